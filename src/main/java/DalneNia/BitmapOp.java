package DalneNia;

/**
 * Blend mode applied per channel to a base and top value.
 */
public interface BitmapOp {
	
	
	/**
	 * every class  implements this Interface method execuete(double, double)
	 * must override this method to calculate  the the base pixels and 
	 * the top pixels using the type of the blending
	 * that the class implement
	 * @param x,y
	 * @return double
	 */
	public double execute(double x, double y);
	

}
