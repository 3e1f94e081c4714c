/*
 * Runs the source through two layer steps, an overlay drawable with OverLayAction and then a
 * softlight drawable with SoftLightAction. Both layers are decoded unscaled in ARGB_8888 via the
 * base class's Context, and whatever doAction returns from the first step becomes the base for the
 * second.
 */
package Filters;

import DalneNia.OverLayAction;
import DalneNia.SoftLightAction;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import zenronix.screens.R;

public class HotFlashFilter02 extends Filter {
	
	public HotFlashFilter02(String filterName, int imageId, Context c , int filterId) {
		super(filterName, imageId, c , filterId);
	}
	
	@Override
	public Bitmap getFilteredImage(Bitmap src) {
		Bitmap resultBitmap = src;
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inPreferredConfig = Bitmap.Config.ARGB_8888;
		opt.inScaled = false;
		Bitmap actionLayerBitmap;
		
		actionLayerBitmap = BitmapFactory.decodeResource(c.getResources(), R.drawable.f16_01_overlay, opt);
			resultBitmap = doAction(resultBitmap, actionLayerBitmap, new OverLayAction());
		actionLayerBitmap = BitmapFactory.decodeResource(c.getResources(), R.drawable.f16_02_softlight, opt);
			resultBitmap = doAction(resultBitmap, actionLayerBitmap, new SoftLightAction());
		return resultBitmap;
	}

}
