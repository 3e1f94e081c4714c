/*
 * Applies one step: the f19_01_overlay drawable is decoded as an unscaled ARGB_8888 bitmap through
 * the base class's Context, then goes with the source and an OverLayAction to the inherited
 * doAction, whose return is the result.
 */
package Filters;

import DalneNia.OverLayAction;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import zenronix.screens.R;

public class GrungeFilter19 extends Filter {
	
	public GrungeFilter19(String filterName, int imageId, Context c , int filterId) {
		super(filterName, imageId, c , filterId);
	}
	
	@Override
	public Bitmap getFilteredImage(Bitmap src) {
		Bitmap resultBitmap = src;
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inPreferredConfig = Bitmap.Config.ARGB_8888;
		opt.inScaled = false;
		Bitmap actionLayerBitmap;
		
		actionLayerBitmap = BitmapFactory.decodeResource(c.getResources(), R.drawable.f19_01_overlay, opt);
			resultBitmap = doAction(resultBitmap, actionLayerBitmap, new OverLayAction());
		return resultBitmap;
	}
}
