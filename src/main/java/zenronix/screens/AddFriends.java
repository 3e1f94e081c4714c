/*
 * Lets the user pick how to add friends. Email opens AddEmailFriend directly. Facebook and Twitter
 * first fetch the available providers on a worker thread, then open AddFaceBookFriends or
 * AddTwitterFriends only if a provider of that name is present; otherwise they toast a hint.
 * onActivityResult passes FRIEND_WAS_ADDED from those screens on to this screen's caller.
 */
package zenronix.screens;

import Extras.Connections;
import Extras.DataStore;
import Extras.JSonParser;
import Extras.Service;
import Extras.Settings;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import java.util.Vector;

import org.json.JSONObject;

public class AddFriends extends BaseActivity {

	private ImageView addFromMail;
	private ImageView addFromFaceBook;
	private ImageView addFromTwitter;
	/**
	 * Shared by both provider buttons; each tap replaces it with a new dialog, which the worker
	 * closes.
	 */
	private ProgressDialog dialog;

	private Handler myHandler = new Handler();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_friends);
		addFromMail = (ImageView) findViewById(R.id.add_from_email);
		addFromFaceBook = (ImageView) findViewById(R.id.add_from_facebook);
		addFromTwitter = (ImageView) findViewById(R.id.add_from_twitter);
		addFromMail.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Email needs no provider check, so its screen opens at once, with its result
				// returned under ADD_FROM_EMAIL.
				Intent addMailIntent = new Intent(AddFriends.this,
						AddEmailFriend.class);
				startActivityForResult(addMailIntent,
						Settings.ADD_FROM_EMAIL);
			}
		});

		addFromFaceBook.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog = ProgressDialog.show(AddFriends.this,
						"Checking accounts", "");
				// final so that the worker's runnable can capture it.
				final String[] params = new String[] { "w" };
				new Thread(new Runnable() {

					@Override
					public void run() {
						JSONObject services = Connections.requestServer(Settings.GET_AVAILBLE_PROVIDERS,
								params);
						// The parsed reply is not kept here; the check reads
						// DataStore.getUploadServices afterwards.
						JSonParser.parseGetServices(services);
						Vector<Service> myServices = DataStore
								.getUploadServices();
						// The match ignores case, so "Facebook" or "FACEBOOK" both count; the
						// first match returns, so the fallback toast is skipped.
						for (Service s : myServices)
							if (s.getName().toLowerCase().equals("facebook")) {
								Intent addMailIntent = new Intent(
										AddFriends.this,
										AddFaceBookFriends.class);
								// Started from the worker thread, while the dialog is still closed
								// on the UI thread through myHandler.
								startActivityForResult(addMailIntent,
										Settings.ADD_FROM_FACEBOOK);
								myHandler.post(new Runnable() {

									@Override
									public void run() {
										if (dialog != null && dialog.isShowing())
											dialog.dismiss();
									}
								});
								return;
							}

						// Reached only when no service matched, including when the list is empty.
						myHandler.post(new Runnable() {

							@Override
							public void run() {
								Toast.makeText(AddFriends.this,
										"Please setup your facebook account",
										Toast.LENGTH_LONG).show();
								if (dialog != null && dialog.isShowing())
									dialog.dismiss();
							}
						});
					}
				}).start();
			}
		});

		addFromTwitter.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog = ProgressDialog.show(AddFriends.this,
						"Checking accounts", "");
				final String[] params = new String[] { "w" };
				new Thread(new Runnable() {

					@Override
					public void run() {
						JSONObject services = Connections.requestServer(Settings.GET_AVAILBLE_PROVIDERS,
								params);
						JSonParser.parseGetServices(services);
						Vector<Service> myServices = DataStore
								.getUploadServices();
						for (Service s : myServices)
							if (s.getName().toLowerCase().equals("twitter")) {
								Intent addFromTwitt = new Intent(
										AddFriends.this,
										AddTwitterFriends.class);
								startActivityForResult(addFromTwitt,
										Settings.ADD_FROM_TWITTER);
								myHandler.post(new Runnable() {

									@Override
									public void run() {
										if (dialog != null && dialog.isShowing())
											dialog.dismiss();
									}
								});
								return;
							}

						myHandler.post(new Runnable() {

							@Override
							public void run() {
								Toast.makeText(AddFriends.this,
										"Please setup your twitter account",
										Toast.LENGTH_LONG).show();
								if (dialog != null && dialog.isShowing())
									dialog.dismiss();
							}
						});
					}
				}).start();
			}
		});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		System.out
				.println("on ACtivity results in add friends result is "
						+ resultCode);
		// AddEmailFriend sets FRIEND_WAS_ADDED on success, and AddFaceBookFriends sets it on every exit.
		// This screen passes it on and closes, so its own caller gets it too.
		if (resultCode == Settings.FRIEND_WAS_ADDED) {
			System.out.println("SSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSSAAAAAAAAAA");
			setResult(Settings.FRIEND_WAS_ADDED);
			finish();
		}
		// Closes this screen without setting a result of its own; any other code, such as a
		// cancel, leaves it open.
		if (resultCode == Settings.BACK_TO_DROP_FRIENDS) {
			finish();

		}
	}

}
