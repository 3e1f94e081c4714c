/*
 * Stand-in for the cropping activity of an outside library that no registry serves. It shows the
 * image at DataStore.getCurrntImagePath(); save crops the largest centred rectangle of the
 * aspectX:aspectY ratio (a square without them), scales it to outputX x outputY (500x500 without
 * them, the size the filters work on), writes it as JPEG to Settings.CROPPED_IMAGE_PATH and
 * finishes with RESULT_OK; discard or back finishes with RESULT_CANCELED.
 */
package org.nick.wwwjdic.ocr.crop;

import Extras.DataStore;
import Extras.Settings;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import zenronix.screens.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class CropImage extends Activity {
	private static final int DEFAULT_SIZE = 500;
	private Bitmap source;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cropimage);
		source = BitmapFactory.decodeFile(DataStore.getCurrntImagePath());
		((ImageView) findViewById(R.id.image)).setImageBitmap(source);
		findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				setResult(save() ? RESULT_OK : RESULT_CANCELED);
				finish();
			}
		});
		findViewById(R.id.discard).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});
	}

	@Override
	public void onBackPressed() {
		setResult(RESULT_CANCELED);
		finish();
	}

	private boolean save() {
		if (source == null) {
			return false;
		}
		int aspectX = getIntent().getIntExtra("aspectX", 1);
		int aspectY = getIntent().getIntExtra("aspectY", 1);
		int outX = getIntent().getIntExtra("outputX", DEFAULT_SIZE);
		int outY = getIntent().getIntExtra("outputY", DEFAULT_SIZE);
		int w = source.getWidth();
		// The crop box here is fixed: centred and as large as the ratio allows. The library's
		// cropping screen instead lets the user move and resize the box before saving.
		int h = Math.round((float) w * aspectY / aspectX);
		if (h > source.getHeight()) {
			h = source.getHeight();
			w = Math.round((float) h * aspectX / aspectY);
		}
		Bitmap cropped = Bitmap.createBitmap(source, (source.getWidth() - w) / 2, (source.getHeight() - h) / 2, w, h);
		Bitmap scaled = Bitmap.createScaledBitmap(cropped, outX, outY, true);
		File out = new File(Settings.CROPPED_IMAGE_PATH);
		out.getParentFile().mkdirs();
		try (FileOutputStream stream = new FileOutputStream(out)) {
			return scaled.compress(Bitmap.CompressFormat.JPEG, 100, stream);
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}
}
