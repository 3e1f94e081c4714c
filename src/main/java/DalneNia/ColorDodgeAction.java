/*
 * Color dodge: base/(1-blend), e.g. base 0.3, blend 0.5 gives 0.6.
 */
package DalneNia;

public class ColorDodgeAction implements BitmapOp{

	@Override
	public double execute(double base, double blend) {
		return (base/(1.0 - blend));
	}
}
