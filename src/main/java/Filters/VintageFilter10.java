/*
 * Runs the source through six layer steps: three screen layers, two multiply layers and a closing
 * overlay, each drawable paired with the action class of the matching name. The drawables are
 * decoded via the base class's Context in ARGB_8888 without density scaling. Each inherited
 * doAction call receives the previous return as its base, so the steps form a single chain and the
 * sixth return is the result.
 */
package Filters;

import DalneNia.MultiplyAction;
import DalneNia.OverLayAction;
import DalneNia.ScreenAction;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import zenronix.screens.R;

public class VintageFilter10 extends Filter {

	public VintageFilter10(String filterName, int imageId, Context c , int filterId) {
		super(filterName, imageId, c , filterId);
	}
	
	@Override
	public Bitmap getFilteredImage(Bitmap src) {
		Bitmap resultBitmap = src;
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inPreferredConfig = Bitmap.Config.ARGB_8888;
		opt.inScaled = false;
		Bitmap actionLayerBitmap;
	
		actionLayerBitmap = BitmapFactory.decodeResource(c.getResources(), R.drawable.f23_01_screen, opt);
			resultBitmap = doAction(resultBitmap, actionLayerBitmap, new ScreenAction());
		actionLayerBitmap = BitmapFactory.decodeResource(c.getResources(), R.drawable.f23_02_screen, opt);
			resultBitmap = doAction(resultBitmap, actionLayerBitmap, new ScreenAction());
		actionLayerBitmap = BitmapFactory.decodeResource(c.getResources(), R.drawable.f23_03_screen, opt);
			resultBitmap = doAction(resultBitmap, actionLayerBitmap, new ScreenAction());
		// The multiply steps start only after all three screen layers have been applied.
		actionLayerBitmap = BitmapFactory.decodeResource(c.getResources(), R.drawable.f23_04_multiply, opt);
			resultBitmap = doAction(resultBitmap, actionLayerBitmap, new MultiplyAction());
		actionLayerBitmap = BitmapFactory.decodeResource(c.getResources(), R.drawable.f23_05_multiply, opt);
			resultBitmap = doAction(resultBitmap, actionLayerBitmap, new MultiplyAction());
		actionLayerBitmap = BitmapFactory.decodeResource(c.getResources(), R.drawable.f23_06_overlay, opt);
			resultBitmap = doAction(resultBitmap, actionLayerBitmap, new OverLayAction());
		return resultBitmap;
	}
}
