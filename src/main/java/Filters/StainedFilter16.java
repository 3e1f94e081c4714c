/*
 * Chains three layer steps: an overlay drawable with OverLayAction, a hardlight drawable with
 * HardLightAction and a normal drawable with NormalAction. Each drawable is decoded through the
 * Context kept by Filter in ARGB_8888 with no density scaling, and each inherited doAction call
 * takes the previous return as its base.
 */
package Filters;

import DalneNia.HardLightAction;
import DalneNia.NormalAction;
import DalneNia.OverLayAction;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import zenronix.screens.R;

public class StainedFilter16 extends Filter {

	public StainedFilter16(String filterName, int imageId, Context c , int filterId) {
		super(filterName, imageId, c , filterId);
	}
	
	@Override
	public Bitmap getFilteredImage(Bitmap src) {
		Bitmap resultBitmap = src;
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inPreferredConfig = Bitmap.Config.ARGB_8888;
		opt.inScaled = false;
		Bitmap actionLayerBitmap;
	
		actionLayerBitmap = BitmapFactory.decodeResource(c.getResources(), R.drawable.f02_01_overlay, opt);
			resultBitmap = doAction(resultBitmap, actionLayerBitmap, new OverLayAction());
		actionLayerBitmap = BitmapFactory.decodeResource(c.getResources(), R.drawable.f02_02_hardlight, opt);
			resultBitmap = doAction(resultBitmap, actionLayerBitmap, new HardLightAction());
		// The normal layer is applied last, on top of both earlier steps.
		actionLayerBitmap = BitmapFactory.decodeResource(c.getResources(), R.drawable.f02_03_normal, opt);
			resultBitmap = doAction(resultBitmap, actionLayerBitmap, new NormalAction());
		return resultBitmap;
	}
}
