/*
 * Darken: returns the smaller of base and blend, e.g. 0.3,0.7 gives 0.3.
 */
package DalneNia;

public class DarkenAction implements BitmapOp{

	@Override
	public double execute(double base, double blend) {
		return (blend > base)?base:blend;
	}
}
