/*
 * A filter that blends five bundled layers onto a 500x500 photo: first lighten, then normal, then
 * three overlays, each doAction working on the previous result.
 */
package Filters;

import DalneNia.LightenAction;
import DalneNia.NormalAction;
import DalneNia.OverLayAction;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import zenronix.screens.R;

public class FlashBackFilter08 extends Filter
{
	public FlashBackFilter08(String filterName, int imageId, Context c, int filterId)
	{
		super(filterName, imageId, c, filterId);
	}

	@Override
	public Bitmap getFilteredImage(Bitmap source)
	{
		Bitmap base = source;
		
		// Options shared by every decode: ARGB_8888 with no density scaling, matching the pixel
		// layout and 500x500 size that doAction copies into its buffers.
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inPreferredConfig = Bitmap.Config.ARGB_8888;
		opt.inScaled = false;
		
		Bitmap layer = BitmapFactory.decodeResource(c.getResources(), R.drawable.f08_01_color, opt);
		base = doAction(base, layer, new LightenAction());

		layer = BitmapFactory.decodeResource(c.getResources(), R.drawable.f08_02_normal, opt);
		base = doAction(base, layer, new NormalAction());

		layer = BitmapFactory.decodeResource(c.getResources(), R.drawable.f08_03_overlay, opt);
		base = doAction(base, layer, new OverLayAction());

		layer = BitmapFactory.decodeResource(c.getResources(), R.drawable.f08_04_overlay, opt);
		base = doAction(base, layer, new OverLayAction());

		layer = BitmapFactory.decodeResource(c.getResources(), R.drawable.f08_05_overlay, opt);
		// The overlay steps repeat the same operation with different layers, so their effects
		// compound on the running image.
		base = doAction(base, layer, new OverLayAction());

		return base;
	}

}
