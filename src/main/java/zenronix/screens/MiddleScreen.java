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
	private static final int SELECT_PICTURE = 1;
	ImageView profile;
	ImageView account;
	ImageView logout;
	ImageView shareOnline;
	ImageView sendToFriends;
	private ProgressDialog dialog;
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
				new Thread(logOut).start();
				deleteFile("userFile");
				System.out.println("file deleted");
				setResult(75683445);
				finish();
			}

		});

		profile.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent profileIntent = new Intent(MiddleScreen.this,
						ProfilePage.class);
				startActivityForResult(profileIntent, 798);
			}

		});
		account.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog = ProgressDialog.show(MiddleScreen.this,
						"Initilize user account", "");
				new Thread(new Runnable() {

					@Override
					public void run() {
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
						startActivityForResult(settingsIntent, 798);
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
						4567338);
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

		if (requestCode == 4567338) {

			switch (resultCode) {
			case 98778:
			case 645272:
				Intent intent = new Intent(this, ShareScreen.class);
				startActivityForResult(intent,
						756857);

				break;

			}

		}

		switch (requestCode) {
		case SELECT_PICTURE:
			switch (resultCode) {
			case RESULT_OK:
				Intent callCropImageIntent = new Intent(this, CropImage.class);
				Uri selectedImageUri = data.getData();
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
						42542);

				break;
			default:
				break;
			}

		}

		if (requestCode == 42542) {

			// if picture was crooped sucessfully
			if (resultCode == RESULT_OK) {
				Bitmap croppedBitmap = BitmapFactory.decodeFile(Environment
						.getExternalStorageDirectory().getAbsolutePath()
						+ "/cropped_image.jpg");
				System.out.println("image size is after crop :"
						+ croppedBitmap.getHeight() + " "
						+ croppedBitmap.getWidth());
				Intent intent = new Intent(MiddleScreen.this,
						FiltersScreen.class);
				startActivityForResult(intent,
						154848);
			} else {
				Intent intent = new Intent(MiddleScreen.this,
						ShareScreen.class);
				startActivityForResult(intent,
						+35413568);
			}

		} else if (requestCode == 154848) {
			Intent intent = new Intent(MiddleScreen.this, ShareScreen.class);
			startActivityForResult(intent,
					756857);

		}

	}

	private Runnable logOut = new Runnable() {

		@Override
		public void run() {
			Connections.requestServer(Settings.LOGOUT, null);

		}
	};

	private String getPath(Uri uri) {
		String[] projection = { MediaStore.Images.Media.DATA };
		Cursor cursor = managedQuery(uri, projection, null, null, null);
		int column_index = cursor
				.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		cursor.moveToFirst();
		return cursor.getString(column_index);
	}

}
