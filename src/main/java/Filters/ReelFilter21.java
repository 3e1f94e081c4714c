/*
 * Applies two layer steps: an overlay drawable with OverLayAction, then a hardlight drawable with
 * HardLightAction applied to the first step's output. Layers come from the base class's Context,
 * decoded in ARGB_8888 with density scaling off, and the inherited doAction combines each one with
 * the running result.
 */
package Filters;

import DalneNia.HardLightAction;
import DalneNia.OverLayAction;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import zenronix.screens.R;

public class ReelFilter21 extends Filter {

	public ReelFilter21(String filterName, int imageId, Context c , int filterId) {
		super(filterName, imageId, c , filterId);
	}
	
	@Override
	public Bitmap getFilteredImage(Bitmap src) {
		Bitmap resultBitmap = src;
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inPreferredConfig = Bitmap.Config.ARGB_8888;
		opt.inScaled = false;
		Bitmap actionLayerBitmap;
		
		actionLayerBitmap = BitmapFactory.decodeResource(c.getResources(), R.drawable.f21_01_overlay, opt);
			resultBitmap = doAction(resultBitmap, actionLayerBitmap, new OverLayAction());
		actionLayerBitmap = BitmapFactory.decodeResource(c.getResources(), R.drawable.f21_02_hardlight, opt);
			resultBitmap = doAction(resultBitmap, actionLayerBitmap, new HardLightAction());
		return resultBitmap;
	}
}
