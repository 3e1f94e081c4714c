/*
 * Multiply blend: product of base and blend, e.g. 0.5,0.4 gives 0.2.
 */
package DalneNia;

public class MultiplyAction implements BitmapOp{

	@Override
	public double execute(double base, double blend) {
		return base*blend;
	}
}
