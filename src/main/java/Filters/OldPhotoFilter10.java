/*
 * Produces its effect with eight layer steps: normal, a drawable named color run with
 * LightenAction, overlay, two screens, two multiplies and a final overlay. Every layer is decoded
 * through the Context kept by Filter with one Options object that asks for ARGB_8888 and no
 * density scaling. The running result passes through the inherited doAction once per step, with
 * each call taking the previous return. The eighth return goes back to the caller.
 */
package Filters;

import DalneNia.LightenAction;
import DalneNia.MultiplyAction;
import DalneNia.NormalAction;
import DalneNia.OverLayAction;
import DalneNia.ScreenAction;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import zenronix.screens.R;

public class OldPhotoFilter10 extends Filter {

	public OldPhotoFilter10(String filterName, int imageId, Context c , int filterId) {
		super(filterName, imageId, c , filterId);
	}
	
	@Override
	public Bitmap getFilteredImage(Bitmap src) {
		Bitmap resultBitmap = src;
		// The two settings made here are read by all eight decodes below.
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inPreferredConfig = Bitmap.Config.ARGB_8888;
		opt.inScaled = false;
		Bitmap actionLayerBitmap;
		
		actionLayerBitmap = BitmapFactory.decodeResource(c.getResources(), R.drawable.f10_01_normal, opt);
			resultBitmap = doAction(resultBitmap, actionLayerBitmap, new NormalAction());
		actionLayerBitmap = BitmapFactory.decodeResource(c.getResources(), R.drawable.f10_02_color, opt);
			resultBitmap = doAction(resultBitmap, actionLayerBitmap, new LightenAction());
		actionLayerBitmap = BitmapFactory.decodeResource(c.getResources(), R.drawable.f10_03_overlay, opt);
			resultBitmap = doAction(resultBitmap, actionLayerBitmap, new OverLayAction());
		actionLayerBitmap = BitmapFactory.decodeResource(c.getResources(), R.drawable.f10_04_screen, opt);
			resultBitmap = doAction(resultBitmap, actionLayerBitmap, new ScreenAction());
		actionLayerBitmap = BitmapFactory.decodeResource(c.getResources(), R.drawable.f10_05_screen, opt);
			resultBitmap = doAction(resultBitmap, actionLayerBitmap, new ScreenAction());
		actionLayerBitmap = BitmapFactory.decodeResource(c.getResources(), R.drawable.f10_06_multiply, opt);
			resultBitmap = doAction(resultBitmap, actionLayerBitmap, new MultiplyAction());
		actionLayerBitmap = BitmapFactory.decodeResource(c.getResources(), R.drawable.f10_07_multiply, opt);
			resultBitmap = doAction(resultBitmap, actionLayerBitmap, new MultiplyAction());
		// Eight decodes happen per call, one per step, each producing a new bitmap from resources;
		// reassigning actionLayerBitmap drops the reference to the previous layer.
		actionLayerBitmap = BitmapFactory.decodeResource(c.getResources(), R.drawable.f10_08_overlay, opt);
			resultBitmap = doAction(resultBitmap, actionLayerBitmap, new OverLayAction());
		return resultBitmap;
	}
}
