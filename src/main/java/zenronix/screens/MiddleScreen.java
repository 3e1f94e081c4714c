/*
 * Serves as the hub after login, with buttons for logout, profile, account settings, photo sharing
 * and friends, each opening another screen for a result. onActivityResult chains the photo flow.
 * An edited or original image from ChangePhoto goes to ShareScreen. A picked image is sent to
 * CropImage, which writes cropped_image.jpg on external storage. A successful crop then goes to
 * FiltersScreen and on to ShareScreen, while a failed crop goes to ShareScreen directly. Logging
 * out returns Settings.LOGOUT so that the calling screen can clear the saved login.
 */
package zenronix.screens;

import Extras.Connections;
import Extras.DataStore;
import Extras.Settings;

import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;
import org.nick.wwwjdic.ocr.crop.CropImage;

public class MiddleScreen extends BaseActivity {
	/**
	 * Request code for a picked image, handled in onActivityResult by resolving its path and
	 * starting the crop.
	 */
	private static final int SELECT_PICTURE = 1;
	ImageView profile;
	ImageView account;
	ImageView logout;
	ImageView shareOnline;
	ImageView sendToFriends;
	private ProgressDialog dialog;
	/**
	 * Where CropImage is told to write its result; the CROP_IMAGE branch reads the same path back.
	 */
	private Uri outputFileUri;
	private String capturedImagePath;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.middle_screen);
		shareOnline = (ImageView) findViewById(R.id.shareonline);
		sendToFriends = (ImageView) findViewById(R.id.send);
		logout = (ImageView) findViewById(R.id.logout);
		profile = (ImageView) findViewById(R.id.profile);
		account = (ImageView) findViewById(R.id.acountts);

		logout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The server logout runs on its own thread and is not awaited; the local file is
				// deleted at once.
				new Thread(logOut).start();
				deleteFile("userFile");
				System.out.println("file deleted");
				// The LOGOUT result lets Login and Opening also delete "userFile" when this screen
				// returns to them.
				setResult(Settings.LOGOUT);
				finish();
			}

		});

		profile.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent profileIntent = new Intent(MiddleScreen.this,
						ProfilePage.class);
				startActivityForResult(profileIntent, Settings.SETTINGS_REQUEST_CODE);
			}

		});
		account.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The dialog is shown on the UI thread before the worker starts, and both the
				// error path and the success path dismiss it.
				dialog = ProgressDialog.show(MiddleScreen.this,
						"Initilize user account", "");
				new Thread(new Runnable() {

					@Override
					public void run() {
						// The SETTINGS reply's "response" string is the address passed to
						// InternetSettings as "url"; an unreadable reply just closes the dialog.
						JSONObject response = Connections.requestServer(
								Settings.SETTINGS, null);
						String httpLink;
						try {
							httpLink = response.getString("response");
						} catch (JSONException e) {
							e.printStackTrace();
							if (dialog != null && dialog.isShowing()) {
								dialog.dismiss();
							}
							return;
						}
						Intent settingsIntent = new Intent(MiddleScreen.this,
								InternetSettings.class);
						settingsIntent.putExtra("url", httpLink);
						startActivityForResult(settingsIntent, Settings.SETTINGS_REQUEST_CODE);
						if (dialog != null && dialog.isShowing()) {
							dialog.dismiss();
						}

					}
				}).start();
			}

		});
		shareOnline.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent changePhotoScreen = new Intent(MiddleScreen.this,
						ChangePhoto.class);
				startActivityForResult(changePhotoScreen,
						Settings.CHANGE_PHOTO);
			}

		});

		sendToFriends.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MiddleScreen.this,
						NoFriendsYet.class);
				startActivityForResult(intent, 0);
			}

		});

	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		System.out.println("son");
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == Settings.CHANGE_PHOTO) {

			switch (resultCode) {
			// Both result codes fall through to the same ShareScreen start; any other result from
			// ChangePhoto is ignored.
			case Settings.IMAGE_EDITED:
			case Settings.IMAGE_ORIGINAL:
				Intent intent = new Intent(this, ShareScreen.class);
				startActivityForResult(intent,
						Settings.REQUEST_FILTERED);

				break;

			}

		}

		switch (requestCode) {
		case SELECT_PICTURE:
			switch (resultCode) {
			case RESULT_OK:
				// The crop is requested at 700x700 output with a 10:10, that is square, aspect,
				// scaled and without face detection, and the picker's result intent is forwarded
				// as "data".
				Intent callCropImageIntent = new Intent(this, CropImage.class);
				Uri selectedImageUri = data.getData();
				// The picked image's file path is also stored in DataStore.
				capturedImagePath = getPath(selectedImageUri);
				DataStore.setCurrentImagePath(capturedImagePath);
				callCropImageIntent.putExtra("data", data);
				callCropImageIntent.putExtra("outputX", 700);
				callCropImageIntent.putExtra("outputY", 700);
				callCropImageIntent.putExtra("aspectX", 10);
				callCropImageIntent.putExtra("aspectY", 10);
				callCropImageIntent.putExtra("scale", true);
				callCropImageIntent.putExtra("noFaceDetection", true);
				// the file that a successful crop is read from below
				outputFileUri = Uri.fromFile(new File(Environment
						.getExternalStorageDirectory(), "cropped_image.jpg"));
				callCropImageIntent.putExtra(MediaStore.EXTRA_OUTPUT,
						outputFileUri);
				System.out.println("calling crop");

				startActivityForResult(callCropImageIntent,
						Settings.CROP_IMAGE);

				break;
			default:
				break;
			}

		}

		if (requestCode == Settings.CROP_IMAGE) {

			// if picture was crooped sucessfully
			if (resultCode == RESULT_OK) {
				// Decodes the file CropImage wrote, only to log its size before FiltersScreen
				// opens.
				Bitmap croppedBitmap = BitmapFactory.decodeFile(Environment
						.getExternalStorageDirectory().getAbsolutePath()
						+ "/cropped_image.jpg");
				System.out.println("image size is after crop :"
						+ croppedBitmap.getHeight() + " "
						+ croppedBitmap.getWidth());
				Intent intent = new Intent(MiddleScreen.this,
						FiltersScreen.class);
				startActivityForResult(intent,
						Settings.REQUEST_FILTER);
			} else {
				// A cancelled or failed crop skips filtering and goes to ShareScreen with the
				// no-edit request code.
				Intent intent = new Intent(MiddleScreen.this,
						ShareScreen.class);
				startActivityForResult(intent,
						Settings.CALEED_FROM_MIDLE_NO_EDIT);
			}

		} else if (requestCode == Settings.REQUEST_FILTER) {
			// Any result from FiltersScreen, whatever its code, leads to ShareScreen.
			Intent intent = new Intent(MiddleScreen.this, ShareScreen.class);
			startActivityForResult(intent,
					Settings.REQUEST_FILTERED);

		}

	}

	private Runnable logOut = new Runnable() {

		@Override
		public void run() {
			Connections.requestServer(Settings.LOGOUT, null);

		}
	};

	private String getPath(Uri uri) {
		// Resolves a content URI to a file path by reading the DATA column of the first row of a
		// managed MediaStore query; the cursor's lifecycle is tied to this activity.
		String[] projection = { MediaStore.Images.Media.DATA };
		Cursor cursor = managedQuery(uri, projection, null, null, null);
		int column_index = cursor
				.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		cursor.moveToFirst();
		return cursor.getString(column_index);
	}

}
