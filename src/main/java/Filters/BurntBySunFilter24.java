/*
 * A filter that blends four bundled layers onto a 500x500 photo, two with the normal blend and
 * then two with overlay, each through doAction on the previous result.
 */
package Filters;

import DalneNia.NormalAction;
import DalneNia.OverLayAction;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import zenronix.screens.R;

public class BurntBySunFilter24 extends Filter
{		
	public BurntBySunFilter24(String filterName, int imageId, Context c, int filterId)
	{
		super(filterName, imageId, c, filterId);
	}

	@Override
	public Bitmap getFilteredImage(Bitmap source)
	{
		Bitmap base = source;
		
		// Decoding with inScaled off keeps layers at their stored pixel size rather than scaling
		// to screen density, which doAction needs because it assumes exactly 500x500 pixels.
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inPreferredConfig = Bitmap.Config.ARGB_8888;
		opt.inScaled = false;
		
		Bitmap layer = BitmapFactory.decodeResource(c.getResources(), R.drawable.f24_01_normal, opt);
		base = doAction(base, layer, new NormalAction());

		layer = BitmapFactory.decodeResource(c.getResources(), R.drawable.f24_02_normal, opt);
		base = doAction(base, layer, new NormalAction());

		layer = BitmapFactory.decodeResource(c.getResources(), R.drawable.f24_03_overlay, opt);
		base = doAction(base, layer, new OverLayAction());

		layer = BitmapFactory.decodeResource(c.getResources(), R.drawable.f24_04_overlay, opt);
		base = doAction(base, layer, new OverLayAction());

		return base;
	}

}
