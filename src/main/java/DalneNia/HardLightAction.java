/*
 * Hard light: blend above 0.5 screens, else multiplies; base 0.5, blend 0.25 gives 0.25.
 */
package DalneNia;

public class HardLightAction implements BitmapOp{

	@Override
	public double execute(double base, double blend) {
		return (blend > 0.5f)?(1.0-(1.0-base)*(1.0-(blend-0.5f)*2.0f)):(2.0f * blend * base);
	}
}
