/*
 * Lets the user take or pick a photo, then chains the cropper and the filters screen. Each
 * returned result is routed through onActivityResult. Every stage records the current image mode
 * and path in the static DataStore for the next screen to read. The screen finishes with
 * IMAGE_ORIGINAL when the crop is cancelled, or IMAGE_EDITED once the filters screen returns. A
 * RESULT_ERROR from any child only shows a toast.
 */
package zenronix.screens;

import Extras.DataStore;
import Extras.Settings;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.commons.io.FileUtils;
import org.nick.wwwjdic.ocr.crop.CropImage;

public class ChangePhoto extends BaseActivity {

	private ImageView takeAphoto;
	private ImageView chooseAphoto;

	/**
	 * Request codes this screen passes to startActivityForResult for the camera and gallery
	 * activities.
	 */
	private static final int CAPTURE_PICTURE = 2;
	private static final int SELECT_PICTURE  = 1;
	private static final int SAMPLE_SIZE = 3;

	private Uri outputFileUri;

	File file;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.change_photo);

		outputFileUri = Uri.fromFile(new File(Settings.ORIGINAL_CAMERA_PHOTO_PATH));
		Log.e("on change photo", "outFileUri given"+Settings.ORIGINAL_CAMERA_PHOTO_PATH);
		System.out.println("path given to camera"+Settings.ORIGINAL_CAMERA_PHOTO_PATH);

		takeAphoto = (ImageView) this.findViewById(R.id.take_a_photo);
		chooseAphoto = (ImageView) this.findViewById(R.id.choose_a_photo);

		takeAphoto.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				
				String state = Environment.getExternalStorageState();
				// Capture needs mounted external storage; otherwise an alert shows the current
				// storage state and no camera is started.
				if(state.equals(Environment.MEDIA_MOUNTED)){
					File _photoFile;
					String photoPath; 
					photoPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/data/zenronix.screens/files/camera_temp.jpg";                
					_photoFile = new File(photoPath);
					try {
						// Creates the parent directories and an empty file when none exists. An
						// IOException is only logged, and the camera is still launched.
						if (_photoFile.exists() == false) {
							_photoFile.getParentFile().mkdirs();
							_photoFile.createNewFile();
						}
					} catch (IOException e) {
						Log.e("FILE_ERROR", "Could not create file.", e);
					}
					Log.i("FILE_SUCCESS", photoPath);

					Uri _fileUri = Uri.fromFile(_photoFile);  

					// capture picture
					Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
					// EXTRA_OUTPUT is the standard MediaStore extra asking the camera app to write
					// the full-size image to this URI.
					intent.putExtra(MediaStore.EXTRA_OUTPUT, _fileUri);
					startActivityForResult(intent, CAPTURE_PICTURE); 
				}else{
					AlertDialog.Builder msg = new AlertDialog.Builder(ChangePhoto.this);
					msg.setMessage("External Storeage (SD Card) is required.\n\nCurrent state: " + state)
					.setCancelable(true).create().show();
				}

			}
		});

		chooseAphoto.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {

				Intent intent = new Intent();
				intent.setType("image/*");
				intent.setAction(Intent.ACTION_GET_CONTENT);
				// The chooser accepts any image MIME type and returns the picked item's URI in the
				// result data.
				startActivityForResult(Intent.createChooser(intent, "Select Picture"), SELECT_PICTURE);

			}
		});
		
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		setResult(RESULT_CANCELED);

	}

	/**
	 * Flow: camera or gallery (CAPTURE_PICTURE and SELECT_PICTURE) leads to the cropper
	 * (CROP_IMAGE), which leads to the filters screen (REQUEST_FILTER). Each stage sets the image
	 * mode and path that the next one reads from DataStore.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

		// Result RESULT_ERROR only shows a toast and skips every branch below.
		if (resultCode == Settings.RESULT_ERROR){
			Toast.makeText(this, "There seems to be a problem,please try again.", Toast.LENGTH_LONG).show();
			
		}else{
			
		// After a capture, the filter state is reset and the mode set to clean. If the result
		// carries a bitmap, it is written to ORIGINAL_CAMERA_PHOTO_PATH before cropping.
		if ((requestCode == CAPTURE_PICTURE ) && (resultCode == Activity.RESULT_OK)){
			
			/****** going to crop *****/
			DataStore.resetFilter();
			Intent intent = new Intent(this, CropImage.class);
			DataStore.setCurrentImageMode(Settings.CURRENT_IMAGE_CLEAN);
			DataStore.setCurrentImagePath(Settings.ORIGINAL_CAMERA_PHOTO_PATH);
			setUpGenericDeviceImage(Settings.ORIGINAL_CAMERA_PHOTO_PATH, data);
			DataStore.setOriginalImageFilePath(Settings.ORIGINAL_CAMERA_PHOTO_PATH);
			System.out.println("path given to cropper"+Settings.ORIGINAL_CAMERA_PHOTO_PATH);
			
			// Equal aspectX and aspectY values of 10 ask the cropper for a square frame.
			intent.putExtra("aspectX", 10);
			intent.putExtra("aspectY", 10);
			intent.putExtra("scale", true);
			intent.putExtra("noFaceDetection", true);
			startActivityForResult(intent, Settings.CROP_IMAGE);
			
		}

		if(requestCode == SELECT_PICTURE && resultCode == Activity.RESULT_OK){
			
			/****** going to crop *****/
			DataStore.resetFilter();
			Intent intent = new Intent(this, CropImage.class);
			intent.putExtra("data", data);
			// getPath may return null when copying a non-media-store image fails; that null is
			// then stored as both the original and the current path.
			String path = getPath(data.getData());
			DataStore.setCurrentImageMode(Settings.CURRENT_IMAGE_CLEAN);
			DataStore.setOriginalImageFilePath(path);
			DataStore.setCurrentImagePath(path);				
			
			intent.putExtra("aspectX", 10);
			intent.putExtra("aspectY", 10);
			intent.putExtra("scale", true);
			intent.putExtra("noFaceDetection", true);
			startActivityForResult(intent, Settings.CROP_IMAGE);
			
		}
		// returned from the cropper
		if(requestCode == Settings.CROP_IMAGE){

			if(resultCode == RESULT_OK) {
				
				// The cropper's output path becomes the current image and is also kept as the
				// cropped backup for later stages.
				DataStore.setCurrentImagePath(Settings.CROPPED_IMAGE_PATH);
				DataStore.setCroppedBackUpImgeFIlePath(Settings.CROPPED_IMAGE_PATH);
											
				DataStore.setCurrentImageMode(Settings.CURRENT_IMAGE_CROPPED_ONLY);

				Intent intent = new Intent(this, FiltersScreen.class);
				startActivityForResult(intent, Settings.REQUEST_FILTER);	
				
			}
			// Cancel reports IMAGE_ORIGINAL (photo unchanged) and restores the pre-crop mode. Any
			// other non-OK result leaves this screen open.
			if(resultCode == Activity.RESULT_CANCELED){
				
				setResult(Settings.IMAGE_ORIGINAL); //photo didnt change
				DataStore.setCurrentImageMode(Settings.CURRENT_IMAGE_CLEAN);	
				finish();
			}
			
		}
		
		// returned from the filters screen
		if(requestCode == Settings.REQUEST_FILTER){

			// Either outcome returns IMAGE_EDITED. Without OK, the cropped image stays current instead
			// of the edited one.
			if(resultCode == RESULT_OK) {

				// Only an OK from the filters screen switches the current image to the edited
				// photo path.
				DataStore.setCurrentImagePath(Settings.EDITTED_PHOTO_PATH);
				setResult(Settings.IMAGE_EDITED);
				DataStore.setCurrentImageMode(Settings.CURRENT_IMAGE_EDITED);
				finish();
				
			}else{
				
				setResult(Settings.IMAGE_EDITED);
				DataStore.setCurrentImageMode(Settings.CURRENT_IMAGE_CROPPED_ONLY);
				DataStore.setCurrentImagePath(Settings.CROPPED_IMAGE_PATH);
				finish();
				
			}

			
		}
		}
	}
	


	/**
	 * Delegates to setupImage with the arguments in the opposite order.
	 */
	private void setUpGenericDeviceImage(String uriImage, Intent data){

		setupImage(data, uriImage);
		
	}


	/**
	 * Looks up the file path in the MediaStore DATA column. When the cursor is null or lacks that
	 * column, the picked stream is copied to ORIGINAL_CAMERA_PHOTO_PATH and that path is returned
	 * instead.
	 */
	public String getPath(Uri uri) {
		String[] projection = { MediaStore.Images.Media.DATA };
		Cursor cursor = managedQuery(uri, projection, null, null, null);
		// A provider other than the media store names no file: its image is copied to one.
		if (cursor == null || cursor.getColumnIndex(MediaStore.Images.Media.DATA) == -1) {
			try {
				FileUtils.copyInputStreamToFile(getContentResolver().openInputStream(uri), new File(Settings.ORIGINAL_CAMERA_PHOTO_PATH));
			} catch (IOException e) {
				Log.e("ManageImage-getPath", "problem copying the picked image", e);
				return null;
			}
			return Settings.ORIGINAL_CAMERA_PHOTO_PATH;
		}
		int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		// Reads the DATA value from the first row of the query.
		cursor.moveToFirst();
		return cursor.getString(column_index);
	}

	/**
	 * Saves the bitmap returned in the "data" extra as a JPEG at the given path.
	 */
	public void setupImage(Intent data, String pathToSave) {

		// opts and its sample size are configured here, but the bitmap below comes straight from
		// the intent.
		Bitmap tempBitmap;
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inSampleSize = SAMPLE_SIZE;

		try {

			// When the result has no extras or no "data" bitmap, a NullPointerException follows.
			// It is caught, only logged, and nothing is written to pathToSave.
			tempBitmap = (Bitmap) data.getExtras().get("data");
			Log.v("ManageImage-hero", "the data.getData seems to be valid");

			FileOutputStream out = new FileOutputStream(pathToSave);

			// The quality value is the 0 to 100 JPEG quality parameter of Bitmap.compress.
			tempBitmap.compress(Bitmap.CompressFormat.JPEG, Settings.HIGH_IMG_QUALITY, out);
			out.close();

		} catch(NullPointerException e) {

			Log.v("ManageImage-other", "another phone type");

		} catch(Exception e) {
			Log.e("ManageImage-setupImage", "problem setting up the image", e);
		}
	}
}
