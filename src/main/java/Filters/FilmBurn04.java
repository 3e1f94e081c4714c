/*
 * A filter that layers seven bundled images over a 500x500 photo, mixing screen, overlay, hard
 * light and normal blends; each doAction takes the running result as bottom and a freshly decoded
 * layer as top.
 */
package Filters;

import DalneNia.HardLightAction;
import DalneNia.NormalAction;
import DalneNia.OverLayAction;
import DalneNia.ScreenAction;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import zenronix.screens.R;

public class FilmBurn04 extends Filter
{
	public FilmBurn04(String filterName, int imageId, Context c, int filterId)
	{
		super(filterName, imageId, c, filterId);
	}

	@Override
	public Bitmap getFilteredImage(Bitmap source)
	{
		// The source is not copied: the first doAction recycles it, so callers must treat it as
		// consumed.
		Bitmap base = source;
		
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inPreferredConfig = Bitmap.Config.ARGB_8888;
		opt.inScaled = false;
		
		// Each step allocates two 250000-int buffers and a new bitmap inside doAction, so seven
		// steps mean seven full passes over every pixel.
		Bitmap layer = BitmapFactory.decodeResource(c.getResources(), R.drawable.f04_01_screen, opt);
		base = doAction(base, layer, new ScreenAction());
		
		layer = BitmapFactory.decodeResource(c.getResources(), R.drawable.f04_02_overlay, opt);
		base = doAction(base, layer, new OverLayAction());
		
		layer = BitmapFactory.decodeResource(c.getResources(), R.drawable.f04_03_overlay, opt);
		base = doAction(base, layer, new OverLayAction());
		
		layer = BitmapFactory.decodeResource(c.getResources(), R.drawable.f04_04_hardlight, opt);
		base = doAction(base, layer, new HardLightAction());
		
		layer = BitmapFactory.decodeResource(c.getResources(), R.drawable.f04_05_screen, opt);
		base = doAction(base, layer, new ScreenAction());
		
		layer = BitmapFactory.decodeResource(c.getResources(), R.drawable.f04_07_overlay, opt);
		base = doAction(base, layer, new OverLayAction());
		
		// The normal-blend layer is applied last, over the result of all earlier blends.
		layer = BitmapFactory.decodeResource(c.getResources(), R.drawable.f04_08_normal, opt);
		base = doAction(base, layer, new NormalAction());
		
		return base;
	}

}
