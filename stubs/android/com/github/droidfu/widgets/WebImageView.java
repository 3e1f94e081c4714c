/*
 * Stand-in for the web image view of an outside library that no registry serves. Layouts inflate
 * it; it downloads its image off the UI thread through Extras.Connections.getPicWithHeader (so
 * through ClientManager) and shows it, scaled to the size it is given, in an inner ImageView.
 */
package com.github.droidfu.widgets;

import Extras.Connections;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class WebImageView extends FrameLayout {
	private String imageUrl;
	private ImageView imageView;
	private int width = 50, height = 50;

	public WebImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public boolean imageViewLoaded() {
		return imageView != null;
	}

	public void setSizeInPxWillBeScaled(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public void addImageView() {
		imageView = new ImageView(getContext());
		addView(imageView, new LayoutParams(width, height));
	}

	public void loadImage() {
		final String url = imageUrl;
		new Thread() {
			@Override
			public void run() {
				final Bitmap bitmap = Connections.getPicWithHeader(url, 1);
				if (bitmap == null) {
					return;
				}
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					public void run() {
						// a recycled row may have moved on to another url meanwhile
						if (url.equals(imageUrl)) {
							imageView.setImageBitmap(Bitmap.createScaledBitmap(bitmap, width, height, true));
						}
					}
				});
			}
		}.start();
	}
}
