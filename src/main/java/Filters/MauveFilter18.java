/*
 * Applies five layer steps in a fixed order: screen, two overlays, multiply and finally a normal
 * layer, each drawable decoded unscaled as ARGB_8888 through the Context kept by Filter. Each call
 * to the inherited doAction gets the previous step's return, so the running result threads through
 * all five steps and the fifth return is the filtered image.
 */
package Filters;

import DalneNia.MultiplyAction;
import DalneNia.NormalAction;
import DalneNia.OverLayAction;
import DalneNia.ScreenAction;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import zenronix.screens.R;

public class MauveFilter18 extends Filter {

	public MauveFilter18(String filterName, int imageId, Context c, int filterId) {
		super(filterName, imageId, c , filterId);
	}
	
	@Override
	public Bitmap getFilteredImage(Bitmap src) {
		Bitmap resultBitmap = src;
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inPreferredConfig = Bitmap.Config.ARGB_8888;
		opt.inScaled = false;
		Bitmap actionLayerBitmap;
		
		actionLayerBitmap = BitmapFactory.decodeResource(c.getResources(), R.drawable.f18_01_screen, opt);
			resultBitmap = doAction(resultBitmap, actionLayerBitmap, new ScreenAction());
		actionLayerBitmap = BitmapFactory.decodeResource(c.getResources(), R.drawable.f18_02_overlay, opt);
			resultBitmap = doAction(resultBitmap, actionLayerBitmap, new OverLayAction());
		// A second overlay drawable follows the first with its own fresh OverLayAction instance;
		// it acts on the first overlay's output, not on the original src.
		actionLayerBitmap = BitmapFactory.decodeResource(c.getResources(), R.drawable.f18_03_overlay, opt);
			resultBitmap = doAction(resultBitmap, actionLayerBitmap, new OverLayAction());
		actionLayerBitmap = BitmapFactory.decodeResource(c.getResources(), R.drawable.f18_04_multiply, opt);
			resultBitmap = doAction(resultBitmap, actionLayerBitmap, new MultiplyAction());
		actionLayerBitmap = BitmapFactory.decodeResource(c.getResources(), R.drawable.f18_05_normal, opt);
			resultBitmap = doAction(resultBitmap, actionLayerBitmap, new NormalAction());			
		return resultBitmap;
	}
}
