/*
 * A filter that blends two bundled image layers over a 500x500 photo, first with the normal blend
 * and then with hard light, through the base class's doAction.
 */
package Filters;

import DalneNia.HardLightAction;
import DalneNia.NormalAction;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import zenronix.screens.R;

public class AbuseFilter25 extends Filter {

	public AbuseFilter25(String filterName, int imageId, Context c, int filterId) {
		super(filterName, imageId, c, filterId);
	}

	@Override
	public Bitmap getFilteredImage(Bitmap source) {
		// The first doAction recycles both of its arguments, so the caller's source bitmap is
		// unusable once this method runs.
		Bitmap base = source;

		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inPreferredConfig = Bitmap.Config.ARGB_8888;
		opt.inScaled = false;

		Bitmap layer = BitmapFactory.decodeResource(c.getResources(),
				R.drawable.f25_01_normal, opt);
		base = doAction(base, layer, new NormalAction());

		layer = BitmapFactory.decodeResource(c.getResources(),
				R.drawable.f25_02_hardlight, opt);
		base = doAction(base, layer, new HardLightAction());

		return base;
	}

}
