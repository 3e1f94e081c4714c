/*
 * A filter that runs the photo through five bundled layers with normal, multiply, overlay, overlay
 * and soft light blends; each doAction result feeds the next, and the first call recycles the
 * source.
 */
package Filters;

import DalneNia.MultiplyAction;
import DalneNia.NormalAction;
import DalneNia.OverLayAction;
import DalneNia.SoftLightAction;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import zenronix.screens.R;

public class CobaltFilter03 extends Filter
{	
	public CobaltFilter03(String filterName, int imageId, Context c, int filterId)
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
		
		// Each decoded layer is recycled by the doAction that consumes it, so a layer bitmap is
		// only valid for its own step.
		Bitmap layer = BitmapFactory.decodeResource(c.getResources(), R.drawable.f03_01_normal, opt);
		base = doAction(base, layer, new NormalAction());
		
		layer = BitmapFactory.decodeResource(c.getResources(), R.drawable.f03_02_multiply, opt);
		base = doAction(base, layer, new MultiplyAction());

		layer = BitmapFactory.decodeResource(c.getResources(), R.drawable.f03_03_vividlight, opt);
		// This third layer is blended with the overlay operation, as is the next one.
		base = doAction(base, layer, new OverLayAction());

		layer = BitmapFactory.decodeResource(c.getResources(), R.drawable.f03_04_overlay, opt);
		base = doAction(base, layer, new OverLayAction());

		layer = BitmapFactory.decodeResource(c.getResources(), R.drawable.f03_05_softlight, opt);
		base = doAction(base, layer, new SoftLightAction());
		
		return base;
	}

}
