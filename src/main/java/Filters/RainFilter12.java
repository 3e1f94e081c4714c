/*
 * Runs the source through six layer steps in a fixed order: multiply, screen, multiply and three
 * overlays, each drawable paired with the action class of the matching name. Layers are decoded
 * through the base class's Context as unscaled ARGB_8888 bitmaps. Each doAction return replaces
 * the running result, so every step works on the output of the one before, and the sixth return is
 * the filtered image.
 */
package Filters;

import DalneNia.MultiplyAction;
import DalneNia.OverLayAction;
import DalneNia.ScreenAction;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import zenronix.screens.R;

public class RainFilter12 extends Filter {

	public RainFilter12(String filterName, int imageId, Context c , int filterId) {
		super(filterName, imageId, c , filterId);
	}
	
	@Override
	public Bitmap getFilteredImage(Bitmap src) {
		Bitmap resultBitmap = src;
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inPreferredConfig = Bitmap.Config.ARGB_8888;
		opt.inScaled = false;
		Bitmap actionLayerBitmap;
	
		// decodeResource yields null when a resource cannot be decoded, and that value goes to
		// doAction unchanged.
		actionLayerBitmap = BitmapFactory.decodeResource(c.getResources(), R.drawable.f34_02_multiply, opt);
			resultBitmap = doAction(resultBitmap, actionLayerBitmap, new MultiplyAction());
		actionLayerBitmap = BitmapFactory.decodeResource(c.getResources(), R.drawable.f34_03_screen, opt);
			resultBitmap = doAction(resultBitmap, actionLayerBitmap, new ScreenAction());
		actionLayerBitmap = BitmapFactory.decodeResource(c.getResources(), R.drawable.f34_04_multiply, opt);
			resultBitmap = doAction(resultBitmap, actionLayerBitmap, new MultiplyAction());
		actionLayerBitmap = BitmapFactory.decodeResource(c.getResources(), R.drawable.f34_05_overlay, opt);
				resultBitmap = doAction(resultBitmap, actionLayerBitmap, new OverLayAction());
		actionLayerBitmap = BitmapFactory.decodeResource(c.getResources(), R.drawable.f34_06_overlay, opt);
			resultBitmap = doAction(resultBitmap, actionLayerBitmap, new OverLayAction());
		actionLayerBitmap = BitmapFactory.decodeResource(c.getResources(), R.drawable.f34_08_overlay, opt);
			resultBitmap = doAction(resultBitmap, actionLayerBitmap, new OverLayAction());
		return resultBitmap;
	}
}
