/*
 * Base for photo filters: each subclass decodes layer images through the context c and folds them
 * onto a 500x500 image with doAction, which mixes every pixel with a BitmapOp weighted by the
 * layer's alpha. Name, image id and filter id are set once at construction.
 */
package Filters;

import DalneNia.BitmapOp;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;

import java.nio.IntBuffer;

public abstract class Filter
{
	/**
	 * name of the filter in order to print it on the screen
	 */
	private String filterName;

	/**
	 * id of the image of the filter
	 */
	private int imageId;
	
	/**
	 * id of the filter
	 */
	private int filterId;
	
	/**
	 * the context used to load the layer resources
	 */
	public Context c;
	
	public Filter(String filterName, int imageId, Context c, int filterId)
	{
		// The name is padded with one space on each side, so "Sepia" is stored and returned as "
		// Sepia ".
		this.filterName = " " + filterName + " ";
		this.imageId = imageId;
		this.c = c;
		this.filterId = filterId;
	}
	
	public int getFilterId()
	{
		return filterId;
	}
	
	/**
	 * @return the filterName
	 */
	public String getFilterName()
	{
		return filterName;
	}

	/**
	 * @return the imageId
	 */
	public int getImageId()
	{
		return imageId;
	}

	public abstract Bitmap getFilteredImage(Bitmap source);
	
	/**
	 * Blends top over bottom (both 500x500) with the given operation, weighted
	 * by the alpha of top. Both inputs are recycled.
	 */
	public Bitmap doAction(Bitmap bottom, Bitmap top, BitmapOp op)
	{
		System.out.println("source size is " + bottom.getHeight() + "  " + bottom.getWidth());
		// 250000 is 500 times 500 ints, one per ARGB_8888 pixel; both bitmaps must be exactly that
		// size for the loop to line up.
		IntBuffer buffBase = IntBuffer.allocate(250000);
		bottom.copyPixelsToBuffer(buffBase);
		bottom.recycle();
		buffBase.rewind();
		
		System.out.println("top is " + top.getHeight() + "  " + top.getWidth());
		IntBuffer buffBlend = IntBuffer.allocate(250000);
		top.copyPixelsToBuffer(buffBlend);
		top.recycle();
		buffBlend.rewind();
		
		int size = buffBlend.capacity();
		
		int filterInt;
		int srcInt;
		
		double redValueFilter, greenValueFilter, blueValueFilter, alfaValueFilter;
		double redValueSrc, greenValueSrc, blueValueSrc;
		
		double redValueFinal, greenValueFinal, blueValueFinal;
		for(int i = 0; i < size; i++)
		{
			filterInt = buffBlend.get();
			srcInt = buffBase.get();
			
			redValueFilter = Color.red(filterInt) / 255.0;
			greenValueFilter = Color.green(filterInt) / 255.0;
			blueValueFilter = Color.blue(filterInt) / 255.0;
			// Dividing each channel by alpha undoes premultiplication: a layer pixel with red 64
			// and alpha 128 gives 0.251 / 0.502 = 0.5 as the colour passed to op.
			alfaValueFilter = Color.alpha(filterInt) / 255.0;
			
			redValueSrc = Color.red(srcInt) / 255.0;
			greenValueSrc = Color.green(srcInt) / 255.0;
			blueValueSrc = Color.blue(srcInt) / 255.0;
			
			// With source red 0.8 that pixel yields op(0.8, 0.5) * 0.502 + 0.498 * 0.8; zero alpha
			// skips op and keeps the source value, avoiding division by zero.
			redValueFinal = (alfaValueFilter != 0 ? op.execute(redValueSrc, redValueFilter / alfaValueFilter) * alfaValueFilter : 0.0) + (1 - alfaValueFilter) * redValueSrc;
			greenValueFinal = (alfaValueFilter != 0 ? op.execute(greenValueSrc, greenValueFilter / alfaValueFilter) * alfaValueFilter : 0.0) + (1 - alfaValueFilter) * greenValueSrc;
			blueValueFinal = (alfaValueFilter != 0 ? op.execute(blueValueSrc, blueValueFilter / alfaValueFilter) * alfaValueFilter : 0.0) + (1 - alfaValueFilter) * blueValueSrc;
			
			int pixel = Color.argb(255, (int)(redValueFinal * 255), (int)(greenValueFinal * 255), (int)(blueValueFinal * 255));
			// The result goes back into the layer buffer at index i, which the relative get above
			// has already read; output alpha is always 255, and the int cast truncates, so 0.999
			// becomes 254.
			buffBlend.put(i, pixel);
		}
		
		buffBlend.rewind();
		
		Bitmap ret =  Bitmap.createBitmap(500, 500 , Bitmap.Config.ARGB_8888);	
		
		ret.copyPixelsFromBuffer(buffBlend);
		
		System.gc();
		
		System.out.println("done with exec of"+ op.toString());
		
		return ret;
	}
}
