/*
 * Normal blend: ignores base and returns the blend value unchanged.
 */
package DalneNia;

public class NormalAction implements BitmapOp{

	@Override
	public double execute(double base, double blend) {
		return blend;
	}

}
