package DalneNia;

/**
 * Example: src 0.25, dest 0.5 gives 2*0.25*0.5 = 0.25.
 */
public class OverLayAction implements  BitmapOp{

	@Override
	public double execute(double src, double dest) {
		return (src<0.5f)?(2*src*dest):(1 -(1-(src-0.5f)*2)*(1-dest));
	}
}
