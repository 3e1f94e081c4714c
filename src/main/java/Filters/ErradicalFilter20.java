/*
 * A filter that blends four bundled layers onto a 500x500 photo using color, overlay, multiply and
 * overlay operations in sequence through doAction.
 */
package Filters;

import DalneNia.ColorAction;
import DalneNia.MultiplyAction;
import DalneNia.OverLayAction;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import zenronix.screens.R;

public class ErradicalFilter20 extends Filter
{	
	public ErradicalFilter20(String filterName, int imageId, Context c, int filterId)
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
		
		Bitmap layer = BitmapFactory.decodeResource(c.getResources(), R.drawable.f20_01_color, opt);
		// The color blend comes first and acts on the untouched photo; each later blend sees the
		// output of the one before, and the source is recycled by this call.
		base = doAction(base, layer, new ColorAction());
		
		layer = BitmapFactory.decodeResource(c.getResources(), R.drawable.f20_02_overlay, opt);
		base = doAction(base, layer, new OverLayAction());

		layer = BitmapFactory.decodeResource(c.getResources(), R.drawable.f20_03_multiply, opt);
		base = doAction(base, layer, new MultiplyAction());

		layer = BitmapFactory.decodeResource(c.getResources(), R.drawable.f20_04_overlay, opt);
		base = doAction(base, layer, new OverLayAction());
		
		return base;
	}

}
