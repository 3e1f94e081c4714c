/*
 * Screen: inverts both, multiplies, inverts back, e.g. 0.5,0.5 gives 0.75.
 */
package DalneNia;

public class ScreenAction implements BitmapOp{

	@Override
	public double execute(double base, double blend) {
		return (1-((1-base)*(1-blend)));
	}
}
