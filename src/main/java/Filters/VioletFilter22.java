/*
 * Applies a fixed three-layer recipe to a bitmap: each drawable is decoded as ARGB_8888 and
 * blended onto the running result with normal, then multiply, then overlay, through the inherited
 * doAction, whose output becomes the next base.
 */
package Filters;

import DalneNia.MultiplyAction;
import DalneNia.NormalAction;
import DalneNia.OverLayAction;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import zenronix.screens.R;

public class VioletFilter22 extends Filter{

	public VioletFilter22(String filterName, int imageId, Context c, int filterId) {
		super(filterName, imageId, c, filterId);
	}

	@Override
	public Bitmap getFilteredImage(Bitmap src) {
		Bitmap top;
		Bitmap base = src;
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inPreferredConfig = Bitmap.Config.ARGB_8888;
		// Turning scaling off keeps each overlay at its stored pixel size instead of resizing it
		// for screen density.
		opt.inScaled = false;
		top = BitmapFactory.decodeResource(c.getResources(), R.drawable.f22_01_normal,opt);
		base = doAction(base, top, new NormalAction() );
		top = BitmapFactory.decodeResource(c.getResources(), R.drawable.f22_02_multiply,opt);
		base = doAction(base, top, new MultiplyAction());
		top = BitmapFactory.decodeResource(c.getResources(), R.drawable.f22_03_overlay,opt);
		base = doAction(base, top, new OverLayAction() );
		
		return base;

	}
}
