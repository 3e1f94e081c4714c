/*
 * Builds its effect from four layer steps: multiply, normal and two overlays, each drawable paired
 * with the action class of the matching name. The layers are decoded unscaled in ARGB_8888 through
 * the base class's Context. The inherited doAction's return at each step becomes the base for the
 * next, and the fourth return is the result.
 */
package Filters;

import DalneNia.MultiplyAction;
import DalneNia.NormalAction;
import DalneNia.OverLayAction;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import zenronix.screens.R;

public class SunburstFilter01 extends Filter {

	public SunburstFilter01(String filterName, int imageId, Context c , int filterId) {
		super(filterName, imageId, c , filterId);
	}
	
	@Override
	public Bitmap getFilteredImage(Bitmap src) {
		Bitmap resultBitmap = src;
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inPreferredConfig = Bitmap.Config.ARGB_8888;
		opt.inScaled = false;
		Bitmap actionLayerBitmap;
	
		actionLayerBitmap = BitmapFactory.decodeResource(c.getResources(), R.drawable.f01_01_multiply, opt);
			resultBitmap = doAction(resultBitmap, actionLayerBitmap, new MultiplyAction());
		// The normal layer comes after the multiply step, so it is applied to that step's output
		// rather than to src.
		actionLayerBitmap = BitmapFactory.decodeResource(c.getResources(), R.drawable.f01_02_normal, opt);
			resultBitmap = doAction(resultBitmap, actionLayerBitmap, new NormalAction());
		actionLayerBitmap = BitmapFactory.decodeResource(c.getResources(), R.drawable.f01_03_overlay, opt);
			resultBitmap = doAction(resultBitmap, actionLayerBitmap, new OverLayAction());
		actionLayerBitmap = BitmapFactory.decodeResource(c.getResources(), R.drawable.f01_04_overlay, opt);
			resultBitmap = doAction(resultBitmap, actionLayerBitmap, new OverLayAction());
		return resultBitmap;
	}
}
