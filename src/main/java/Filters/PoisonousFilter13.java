/*
 * Builds its effect from four layer steps: one multiply drawable with MultiplyAction, followed by
 * three overlay drawables, each with a new OverLayAction. Each layer is decoded at its stored size
 * in ARGB_8888 through the Context kept by Filter, and the inherited doAction's return at each
 * step is the input to the next.
 */
package Filters;

import DalneNia.MultiplyAction;
import DalneNia.OverLayAction;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import zenronix.screens.R;

public class PoisonousFilter13 extends Filter {

	public PoisonousFilter13(String filterName, int imageId, Context c , int filterId) {
		super(filterName, imageId, c , filterId);
	}
	
	@Override
	public Bitmap getFilteredImage(Bitmap src) {
		Bitmap resultBitmap = src;
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inPreferredConfig = Bitmap.Config.ARGB_8888;
		opt.inScaled = false;
		Bitmap actionLayerBitmap;
		
		actionLayerBitmap = BitmapFactory.decodeResource(c.getResources(), R.drawable.f13_01_multiply, opt);
			resultBitmap = doAction(resultBitmap, actionLayerBitmap, new MultiplyAction());
		actionLayerBitmap = BitmapFactory.decodeResource(c.getResources(), R.drawable.f13_02_overlay, opt);
			resultBitmap = doAction(resultBitmap, actionLayerBitmap, new OverLayAction());
		// The overlay steps stack, so the third overlay sees the result of the first two.
		actionLayerBitmap = BitmapFactory.decodeResource(c.getResources(), R.drawable.f13_03_overlay, opt);
			resultBitmap = doAction(resultBitmap, actionLayerBitmap, new OverLayAction());
		actionLayerBitmap = BitmapFactory.decodeResource(c.getResources(), R.drawable.f13_04_overlay, opt);
			resultBitmap = doAction(resultBitmap, actionLayerBitmap, new OverLayAction());
		return resultBitmap;
	}
}
