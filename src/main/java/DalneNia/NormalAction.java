package DalneNia;

/**
 * Returns the top value, replacing the base entirely.
 */
public class NormalAction implements BitmapOp{

	@Override
	public double execute(double src, double dest) {
		return dest;
	}

}
