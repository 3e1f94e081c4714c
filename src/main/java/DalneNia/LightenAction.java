/*
 * Lighten: returns the larger of base and blend, e.g. 0.3,0.7 gives 0.7.
 */
package DalneNia;

public class LightenAction implements BitmapOp{

	@Override
	public double execute(double base, double blend) {
		return (blend > base)?blend:base;
	}
}
