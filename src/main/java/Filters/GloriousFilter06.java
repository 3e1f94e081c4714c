/*
 * Builds its effect by chaining five layer steps in a fixed order, named normal, softlight,
 * lighten, overlay and multiply after their drawables and action classes. Each step decodes a
 * drawable through the Context kept by the Filter base class. It then passes the running result,
 * that layer and a new action to the inherited doAction, whose return feeds the next step.
 */
package Filters;

import DalneNia.LightenAction;
import DalneNia.MultiplyAction;
import DalneNia.NormalAction;
import DalneNia.OverLayAction;
import DalneNia.SoftLightAction;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import zenronix.screens.R;

public class GloriousFilter06 extends Filter {
	
	public GloriousFilter06(String filterName, int imageId, Context c , int filterId) {
		super(filterName, imageId, c , filterId);
	}
	
	@Override
	public Bitmap getFilteredImage(Bitmap src) {
		Bitmap resultBitmap = src;
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inPreferredConfig = Bitmap.Config.ARGB_8888;
		// Turning off inScaled keeps each layer at the pixel size stored in the resource rather
		// than scaling it for the screen density.
		opt.inScaled = false;
		Bitmap actionLayerBitmap;
		
		actionLayerBitmap = BitmapFactory.decodeResource(c.getResources(), R.drawable.f06_01_normal, opt);
			resultBitmap = doAction(resultBitmap, actionLayerBitmap, new NormalAction());
		actionLayerBitmap = BitmapFactory.decodeResource(c.getResources(), R.drawable.f06_02_softlight, opt);
			resultBitmap = doAction(resultBitmap, actionLayerBitmap, new SoftLightAction());
		actionLayerBitmap = BitmapFactory.decodeResource(c.getResources(), R.drawable.f06_03_lighten, opt);
			resultBitmap = doAction(resultBitmap, actionLayerBitmap, new LightenAction());
		actionLayerBitmap = BitmapFactory.decodeResource(c.getResources(), R.drawable.f06_04_overlay, opt);
			resultBitmap = doAction(resultBitmap, actionLayerBitmap, new OverLayAction());
		actionLayerBitmap = BitmapFactory.decodeResource(c.getResources(), R.drawable.f06_05_multiply, opt);
			resultBitmap = doAction(resultBitmap, actionLayerBitmap, new MultiplyAction());	
		return resultBitmap;
	}
}
