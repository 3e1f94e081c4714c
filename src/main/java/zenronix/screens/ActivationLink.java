/*
 * Lets the user ask the server to resend the activation link. A tap shows a spinner and starts a
 * worker thread that sends the request. The outcome is posted back to the UI thread, where a toast
 * is shown and the screen closes.
 */
package zenronix.screens;

import Extras.Connections;
import Extras.Settings;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivationLink extends BaseActivity {

	private Handler myHandler;

	private ProgressBar loading;

	private ImageView sendLink;

	public ActivationLink() {
		// Created while the activity is being built on the main thread, so runnables posted from
		// the worker thread run on the UI thread.
		myHandler = new Handler();

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activation_link);
		loading = (ProgressBar) findViewById(R.id.load_loadlink);
		sendLink = (ImageView) findViewById(R.id.sendlink);

		sendLink.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				loading.setVisibility(View.VISIBLE);
				new Thread(new Runnable() {

					@Override
					public void run() {
						// The request gets a one-element array whose only entry is null.
						String[] params = new String[1];
						JSONObject object = Connections.requestServer(
								Settings.RESEND_ACTIVATION_LINK, params);
						try {
							// Only the exact string "true" counts as success. If "response" is
							// missing, the JSONException skips both branches: the spinner goes and
							// the screen stays open.
							if (object.get("response").equals("true")) {
								// Views may only be touched on the UI thread, so each outcome is
								// posted through myHandler.
								myHandler.post(new Runnable() {

									@Override
									public void run() {
										Toast.makeText(ActivationLink.this,
												"Activation link was send to your mail", Toast.LENGTH_LONG)
												.show();
										loading.setVisibility(View.GONE);
										finish();

									}
								});
							} else {
								// Any other value, such as "false", also closes the screen, after
								// a failure toast.
								myHandler.post(new Runnable() {

									@Override
									public void run() {
										Toast.makeText(ActivationLink.this,
												"Re-Activation failed", Toast.LENGTH_LONG)
												.show();
										loading.setVisibility(View.GONE);
										finish();
									}
								});
							}

						} catch (JSONException e) {
							e.printStackTrace();
							myHandler.post(new Runnable() {

								@Override
								public void run() {
									loading.setVisibility(View.GONE);
								}
							});
						}

					}
				}).start();

			}
		});
	}

}
