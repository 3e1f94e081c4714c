/*
 * Builds its effect from six layer steps: a normal layer, two color layers, two overlays and a
 * multiply, each paired with the action class of the matching name. Every drawable is decoded
 * through the Context kept by Filter as an unscaled ARGB_8888 bitmap. The inherited doAction
 * receives the previous step's return as its base, so the steps form one chain from src to the
 * returned bitmap.
 */
package Filters;

import DalneNia.ColorAction;
import DalneNia.MultiplyAction;
import DalneNia.NormalAction;
import DalneNia.OverLayAction;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import zenronix.screens.R;

public class RetroFilter15 extends Filter {

	public RetroFilter15(String filterName, int imageId, Context c , int filterId) {
		super(filterName, imageId, c , filterId);
	}
	
	@Override
	public Bitmap getFilteredImage(Bitmap src) {
		Bitmap resultBitmap = src;
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inPreferredConfig = Bitmap.Config.ARGB_8888;
		opt.inScaled = false;
		Bitmap actionLayerBitmap;
		
		actionLayerBitmap = BitmapFactory.decodeResource(c.getResources(), R.drawable.f15_01_normal, opt);
			resultBitmap = doAction(resultBitmap, actionLayerBitmap, new NormalAction());
		actionLayerBitmap = BitmapFactory.decodeResource(c.getResources(), R.drawable.f15_02_color, opt);
			resultBitmap = doAction(resultBitmap, actionLayerBitmap, new ColorAction());
		// The second color layer acts on the output of the first, with its own new ColorAction.
		actionLayerBitmap = BitmapFactory.decodeResource(c.getResources(), R.drawable.f15_03_color, opt);
			resultBitmap = doAction(resultBitmap, actionLayerBitmap, new ColorAction());
		actionLayerBitmap = BitmapFactory.decodeResource(c.getResources(), R.drawable.f15_04_overlay, opt);
			resultBitmap = doAction(resultBitmap, actionLayerBitmap, new OverLayAction());
		actionLayerBitmap = BitmapFactory.decodeResource(c.getResources(), R.drawable.f15_05_overlay, opt);
			resultBitmap = doAction(resultBitmap, actionLayerBitmap, new OverLayAction());
		actionLayerBitmap = BitmapFactory.decodeResource(c.getResources(), R.drawable.f15_06_multiply, opt);
			resultBitmap = doAction(resultBitmap, actionLayerBitmap, new MultiplyAction());
		return resultBitmap;
	}
}
