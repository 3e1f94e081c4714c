package DalneNia;

public class SoftLightAction implements BitmapOp{

	@Override
	public double execute(double src, double dest) {
		// p is the screen blend; the result mixes multiply and screen weighted by src, e.g. 0.5,0.5
		// give 0.5.
		double p = 1- (1-src)*(1-dest);
		return (1-src)*(dest * src) + src * p;
	}
}
