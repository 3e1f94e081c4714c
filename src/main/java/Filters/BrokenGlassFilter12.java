/*
 * A filter that applies four bundled layers in turn to a 500x500 photo with screen, overlay,
 * screen and normal blends, each doAction taking the previous result as its bottom.
 */
package Filters;

import DalneNia.NormalAction;
import DalneNia.OverLayAction;
import DalneNia.ScreenAction;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import zenronix.screens.R;

public class BrokenGlassFilter12 extends Filter
{		
	public BrokenGlassFilter12(String filterName, int imageId, Context c, int filterId)
	{
		super(filterName, imageId, c, filterId);
	}

	@Override
	public Bitmap getFilteredImage(Bitmap source)
	{
		Bitmap base = source;
		
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inPreferredConfig = Bitmap.Config.ARGB_8888;
		opt.inScaled = false;
		
		// Layers decode unscaled in ARGB_8888 so their pixels match the 500x500 int buffers in
		// doAction; the source is recycled by this first call.
		Bitmap layer = BitmapFactory.decodeResource(c.getResources(), R.drawable.brf12_01_screen, opt);
		base = doAction(base, layer, new ScreenAction());

		layer = BitmapFactory.decodeResource(c.getResources(), R.drawable.brf12_02_overlay, opt);
		base = doAction(base, layer, new OverLayAction());

		layer = BitmapFactory.decodeResource(c.getResources(), R.drawable.brf12_03_screen, opt);
		base = doAction(base, layer, new ScreenAction());

		layer = BitmapFactory.decodeResource(c.getResources(), R.drawable.brf12_04_normal, opt);
		base = doAction(base, layer, new NormalAction());

		return base;
	}

}
