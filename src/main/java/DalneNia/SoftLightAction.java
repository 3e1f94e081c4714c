package DalneNia;

public class SoftLightAction implements BitmapOp{

	@Override
	public double execute(double base, double blend) {
		// p is the screen blend; the result mixes multiply and screen weighted by base, e.g. 0.5,0.5
		// give 0.5.
		double p = 1- (1-base)*(1-blend);
		return (1-base)*(blend * base) + base * p;
	}
}
