/*
 * Applies two layer steps: a hardlight drawable with HardLightAction, then a normal drawable with
 * NormalAction on top of that result. Both are decoded unscaled in ARGB_8888 via the base class's
 * Context and combined with the running bitmap by the inherited doAction.
 */
package Filters;

import DalneNia.HardLightAction;
import DalneNia.NormalAction;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import zenronix.screens.R;

public class OnFilmFilter5 extends Filter {
	
	public OnFilmFilter5(String filterName, int imageId, Context c , int filterId) {
		super(filterName, imageId, c , filterId);
	}
	
	@Override
	public Bitmap getFilteredImage(Bitmap src) {
		// The running result starts as the caller's own src reference.
		Bitmap resultBitmap = src;
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inPreferredConfig = Bitmap.Config.ARGB_8888;
		opt.inScaled = false;
		Bitmap actionLayerBitmap;
		
		actionLayerBitmap = BitmapFactory.decodeResource(c.getResources(), R.drawable.f05_01_hardlight, opt);
			resultBitmap = doAction(resultBitmap, actionLayerBitmap, new HardLightAction());
		actionLayerBitmap = BitmapFactory.decodeResource(c.getResources(), R.drawable.f05_02_normal, opt);
			resultBitmap = doAction(resultBitmap, actionLayerBitmap, new NormalAction());
		return resultBitmap;
	}

}
