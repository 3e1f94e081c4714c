package Extras;

/**
 * The colled DroidFu library
 * 
 */
public interface DroidFu {

	/** the XML name space */
	static final String XMLNS = "http://github.com/droidfu/schema";

}
