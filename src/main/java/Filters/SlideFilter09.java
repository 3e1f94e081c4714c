/*
 * Applies five layer steps in a fixed order: normal, screen, two darken layers and a final
 * overlay, each drawable paired with the action class of the matching name. Drawables are decoded
 * unscaled in ARGB_8888 through the base class's Context. Each doAction return replaces the
 * running result that the next step starts from.
 */
package Filters;

import DalneNia.DarkenAction;
import DalneNia.NormalAction;
import DalneNia.OverLayAction;
import DalneNia.ScreenAction;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import zenronix.screens.R;

public class SlideFilter09 extends Filter {
	
	public SlideFilter09(String filterName, int imageId, Context c , int filterId) {
		super(filterName, imageId, c , filterId);
	}
	
	@Override
	public Bitmap getFilteredImage(Bitmap src) {
		Bitmap resultBitmap = src;
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inPreferredConfig = Bitmap.Config.ARGB_8888;
		// With inScaled off, the decoder does not resize the layer for the device density, so the
		// layer keeps the size stored in the resource.
		opt.inScaled = false;
		Bitmap actionLayerBitmap;
	
		actionLayerBitmap = BitmapFactory.decodeResource(c.getResources(), R.drawable.f09_01_normal, opt);
			resultBitmap = doAction(resultBitmap, actionLayerBitmap, new NormalAction());
		actionLayerBitmap = BitmapFactory.decodeResource(c.getResources(), R.drawable.f09_02_screen, opt);
			resultBitmap = doAction(resultBitmap, actionLayerBitmap, new ScreenAction());
		actionLayerBitmap = BitmapFactory.decodeResource(c.getResources(), R.drawable.f09_03_darken, opt);
			resultBitmap = doAction(resultBitmap, actionLayerBitmap, new DarkenAction());
		actionLayerBitmap = BitmapFactory.decodeResource(c.getResources(), R.drawable.f09_04_darken, opt);
			resultBitmap = doAction(resultBitmap, actionLayerBitmap, new DarkenAction());
		actionLayerBitmap = BitmapFactory.decodeResource(c.getResources(), R.drawable.f09_05_overlay, opt);
			resultBitmap = doAction(resultBitmap, actionLayerBitmap, new OverLayAction());
		return resultBitmap;
	}
}
