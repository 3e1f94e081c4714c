/*
 * Builds its effect from three layer steps: one overlay drawable with OverLayAction, then two
 * softlight drawables, each with a new SoftLightAction. Layers are decoded at their stored pixel
 * size in ARGB_8888 via the base class's Context, and each doAction return is the base for the
 * next step.
 */
package Filters;

import DalneNia.OverLayAction;
import DalneNia.SoftLightAction;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import zenronix.screens.R;

public class NeonFilter11 extends Filter {

	public NeonFilter11(String filterName, int imageId, Context c , int filterId) {
		super(filterName, imageId, c , filterId);
	}
	
	@Override
	public Bitmap getFilteredImage(Bitmap src) {
		Bitmap resultBitmap = src;
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inPreferredConfig = Bitmap.Config.ARGB_8888;
		opt.inScaled = false;
		Bitmap actionLayerBitmap;
		
		actionLayerBitmap = BitmapFactory.decodeResource(c.getResources(), R.drawable.f11_01_overlay, opt);
			resultBitmap = doAction(resultBitmap, actionLayerBitmap, new OverLayAction());
		actionLayerBitmap = BitmapFactory.decodeResource(c.getResources(), R.drawable.f11_02_softlight, opt);
			resultBitmap = doAction(resultBitmap, actionLayerBitmap, new SoftLightAction());
		// The second softlight layer works on the output of the first, not on src.
		actionLayerBitmap = BitmapFactory.decodeResource(c.getResources(), R.drawable.f11_03_softlight, opt);
			resultBitmap = doAction(resultBitmap, actionLayerBitmap, new SoftLightAction());
		return resultBitmap;
	}
}
