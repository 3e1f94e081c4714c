/*
 * Checks each blend action's execute(base, top) on channel values in 0..1 against hand-worked
 * numbers, within 1e-9.
 */
package DalneNia;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class BlendOperationsTest {
	private static final double E = 1e-9;

	@Test
	public void eachModeCombinesBaseAndTop() {
		assertEquals(0.7, new NormalAction().execute(0.2, 0.7), E);
		// Color keeps the base value and Normal keeps the top; Screen gives 1 - 0.5 * 0.5 = 0.75.
		assertEquals(0.2, new ColorAction().execute(0.2, 0.7), E);
		assertEquals(0.25, new MultiplyAction().execute(0.5, 0.5), E);
		assertEquals(0.75, new ScreenAction().execute(0.5, 0.5), E);
		assertEquals(0.2, new DarkenAction().execute(0.2, 0.7), E);
		assertEquals(0.2, new DarkenAction().execute(0.7, 0.2), E);
		assertEquals(0.7, new LightenAction().execute(0.2, 0.7), E);
		assertEquals(0.7, new LightenAction().execute(0.7, 0.2), E);
		// Color dodge lifts a base of 0.25 to 0.5 when the top is 0.5.
		assertEquals(0.5, new ColorDodgeAction().execute(0.25, 0.5), E);
		assertEquals(0.5, new SoftLightAction().execute(0.5, 0.5), E);
	}

	@Test
	public void overlayAndHardLightSwitchAtOneHalf() {
		// Overlay switches on the base value and hard light on the top; each second case takes the
		// screen branch with (v - 0.5) * 2.
		assertEquals(2 * 0.25 * 0.6, new OverLayAction().execute(0.25, 0.6), E);
		assertEquals(1 - (1 - (0.75 - 0.5) * 2) * (1 - 0.6), new OverLayAction().execute(0.75, 0.6), E);
		assertEquals(2 * 0.25 * 0.6, new HardLightAction().execute(0.6, 0.25), E);
		assertEquals(1 - (1 - 0.6) * (1 - (0.75 - 0.5) * 2), new HardLightAction().execute(0.6, 0.75), E);
	}
}
