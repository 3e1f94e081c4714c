/*
 * Builds the water effect by decoding five drawable overlays as unscaled ARGB_8888 and blending
 * each in turn onto the running result: multiply, screen, soft light, screen, overlay. Each
 * overlay is recycled right after its blend, so only one decoded overlay is held at a time.
 */
package Filters;

import DalneNia.MultiplyAction;
import DalneNia.OverLayAction;
import DalneNia.ScreenAction;
import DalneNia.SoftLightAction;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import zenronix.screens.R;

//this is water-07
public class WaterFilter07 extends Filter {

	public WaterFilter07(String filterName, int imageId, Context c, int filterId) {
		super(filterName, imageId, c, filterId);
	}

	@Override
	public Bitmap getFilteredImage(Bitmap src) {
		Bitmap base = src;
		Bitmap top;
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inScaled = false;
		opt.inPreferredConfig = Bitmap.Config.ARGB_8888;
		// The check only prints a notice; the decode below still runs either way.
		if(c== null)
		{
			System.out.println("context null");
		}
		top = BitmapFactory.decodeResource(c.getResources(), R.drawable.f07_01_multiply,opt);
		base = doAction(base, top, new MultiplyAction());
		// Recycled only after doAction returns, since doAction is given top to blend; the next
		// decode then replaces the reference.
		top.recycle();
		top = BitmapFactory.decodeResource(c.getResources(), R.drawable.f07_02_screen,opt);
		base = doAction(base, top, new ScreenAction());
		top.recycle();
		top = BitmapFactory.decodeResource(c.getResources(), R.drawable.f07_03_softlight,opt);
		base = doAction(base, top, new SoftLightAction());
		top.recycle();
		top = BitmapFactory.decodeResource(c.getResources(), R.drawable.f07_04_screen,opt);
		base = doAction(base, top, new ScreenAction());
		top.recycle();
		top = BitmapFactory.decodeResource(c.getResources(), R.drawable.f07_05_overlay,opt);
		base = doAction(base, top, new OverLayAction());
		top.recycle();
		

		return base;

	}
}
