/*
 * Applies five layer steps: multiply, screen, softlight, overlay and a second screen, each
 * drawable paired with the action class of the matching name. Every layer is decoded through the
 * Context kept by Filter as an unscaled ARGB_8888 bitmap and handed with the running result to the
 * inherited doAction. Each return replaces the running result, so the final screen layer acts on
 * the output of all four earlier steps.
 */
package Filters;

import DalneNia.MultiplyAction;
import DalneNia.OverLayAction;
import DalneNia.ScreenAction;
import DalneNia.SoftLightAction;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import zenronix.screens.R;

public class TheLionFilter14 extends Filter {

	public TheLionFilter14(String filterName, int imageId, Context c , int filterId) {
		super(filterName, imageId, c , filterId);
	}
	
	@Override
	public Bitmap getFilteredImage(Bitmap src) {
		// The chain starts from the caller's own src reference.
		Bitmap resultBitmap = src;
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inPreferredConfig = Bitmap.Config.ARGB_8888;
		opt.inScaled = false;
		Bitmap actionLayerBitmap;
	
		actionLayerBitmap = BitmapFactory.decodeResource(c.getResources(), R.drawable.f14_01_multiply, opt);
			resultBitmap = doAction(resultBitmap, actionLayerBitmap, new MultiplyAction());
		actionLayerBitmap = BitmapFactory.decodeResource(c.getResources(), R.drawable.f14_02_screen, opt);
			resultBitmap = doAction(resultBitmap, actionLayerBitmap, new ScreenAction());
		actionLayerBitmap = BitmapFactory.decodeResource(c.getResources(), R.drawable.f14_03_softlight, opt);
			resultBitmap = doAction(resultBitmap, actionLayerBitmap, new SoftLightAction());
		actionLayerBitmap = BitmapFactory.decodeResource(c.getResources(), R.drawable.f14_04_overlay, opt);
			resultBitmap = doAction(resultBitmap, actionLayerBitmap, new OverLayAction());
		actionLayerBitmap = BitmapFactory.decodeResource(c.getResources(), R.drawable.f14_05_screen, opt);
			resultBitmap = doAction(resultBitmap, actionLayerBitmap, new ScreenAction());
		return resultBitmap;
	}
}
