/*
 * Overlay: base below 0.5 multiplies doubled, else screens; base 0.75, blend 0.5 gives 0.75.
 */
package DalneNia;

/**
 * Example: base 0.25, blend 0.5 gives 2*0.25*0.5 = 0.25.
 */
public class OverLayAction implements  BitmapOp{

	@Override
	public double execute(double base, double blend) {
		return (base<0.5f)?(2*base*blend):(1 -(1-(base-0.5f)*2)*(1-blend));
	}
}
