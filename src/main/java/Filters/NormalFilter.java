/*
 * Identity filter: getFilteredImage hands back the same src reference it was given, decoding no
 * layers and never calling doAction.
 */
package Filters;

import android.content.Context;
import android.graphics.Bitmap;

public class NormalFilter extends Filter {
	
	public NormalFilter(String filterName, int imageId, Context c , int filterId) {
		super(filterName, imageId, c , filterId);
	}
	
	@Override
	public Bitmap getFilteredImage(Bitmap src) {
		return src;
	}
}
