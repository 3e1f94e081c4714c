/*
 * A filter that turns the photo grey and then stacks eight bundled layers over it with normal,
 * multiply, lighten and overlay blends in a fixed order through doAction, each step consuming the
 * previous result.
 */
package Filters;

import DalneNia.LightenAction;
import DalneNia.MultiplyAction;
import DalneNia.NormalAction;
import DalneNia.OverLayAction;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

import zenronix.screens.R;

public class ArticleFilter17 extends Filter
{
	public ArticleFilter17(String filterName, int imageId, Context c, int filterId)
	{
		super(filterName, imageId, c, filterId);
	}

	@Override
	public Bitmap getFilteredImage(Bitmap source)
	{
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inPreferredConfig = Bitmap.Config.ARGB_8888;
		opt.inScaled = false;
		
		//greyscale
		Bitmap bmpGrayscale = Bitmap.createBitmap(500, 500, Bitmap.Config.ARGB_8888);
		Canvas can = new Canvas(bmpGrayscale);
		Paint paint = new Paint();
		ColorMatrix cm = new ColorMatrix();
		cm.setSaturation(0);
		ColorMatrixColorFilter f = new ColorMatrixColorFilter(cm);
		paint.setColorFilter(f);
		can.drawBitmap(source, 0, 0, paint);
		// The source is recycled here rather than inside doAction, since it is not passed on; the
		// caller must not touch it afterwards.
		source.recycle();
		
		Bitmap layer = BitmapFactory.decodeResource(c.getResources(), R.drawable.f17_01_normal, opt);
		Bitmap base = doAction(bmpGrayscale, layer, new NormalAction());
		
		layer = BitmapFactory.decodeResource(c.getResources(), R.drawable.f17_02_multiply, opt);
		base = doAction(base, layer, new MultiplyAction());

		layer = BitmapFactory.decodeResource(c.getResources(), R.drawable.f17_03_color, opt);
		base = doAction(base, layer, new LightenAction());

		layer = BitmapFactory.decodeResource(c.getResources(), R.drawable.f17_04_overlay, opt);
		base = doAction(base, layer, new OverLayAction());

		layer = BitmapFactory.decodeResource(c.getResources(), R.drawable.f17_05_overlay, opt);
		base = doAction(base, layer, new OverLayAction());

		layer = BitmapFactory.decodeResource(c.getResources(), R.drawable.f17_06_multiply, opt);
		// Steps run in sequence on the running result, so moving a layer earlier or later changes
		// the output.
		base = doAction(base, layer, new MultiplyAction());

		layer = BitmapFactory.decodeResource(c.getResources(), R.drawable.f17_07_multiply, opt);
		base = doAction(base, layer, new MultiplyAction());

		layer = BitmapFactory.decodeResource(c.getResources(), R.drawable.f17_08_multiply, opt);
		base = doAction(base, layer, new MultiplyAction());
		
		return base;
	}

}
