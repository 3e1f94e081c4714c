/*
 * Blend op that ignores the blend value and returns base unchanged.
 */
package DalneNia;

public class ColorAction implements BitmapOp{

	@Override
	public double execute(double base, double blend) {
		return base;
	}
}
