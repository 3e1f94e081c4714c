/*
 * Acts as the entry screen: it records the display size in Settings and offers login and sign-up
 * buttons. On every resume it tries a silent login with the "userFile" credentials that Login
 * saves, running the server check on a worker thread. On success, initUser and wizardRunner run in
 * parallel, and wizardRunner opens MiddleScreen or InternetSettings depending on whether the
 * account wizard is done. A refused login or a missing file leaves the screen for manual use.
 * Results from child screens can clear the saved file or pass a quit result up.
 */
package zenronix.screens;

import Extras.Connections;
import Extras.JSonParser;
import Extras.Settings;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.FileInputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class Opening extends BaseActivity {
	private ProgressDialog dialog;
	private boolean wizardOk = false;
	private Handler myHandler = new Handler();

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// LOGOUT from a child removes the saved credentials, so the next resume does not log in
		// again.
		if (resultCode == Settings.LOGOUT) {
			deleteFile("userFile");
		}

		// QUIT_RESULT is passed on to this screen's own caller before it finishes.
		if (resultCode == Settings.QUIT_RESULT) {
			setResult(Settings.QUIT_RESULT);
			finish();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.opening);

		// begin initialize static screen constants
		Display display = getWindowManager().getDefaultDisplay();
		// The display size is written into Settings' static fields.
		Settings.SCREEN_HEIGHT = display.getHeight();
		Settings.SCREEN_WIDTH = display.getWidth();
		ImageView logIn = (ImageView) findViewById(R.id.loginbuttona);
		ImageView signUp = (ImageView) findViewById(R.id.signupbutton);

		logIn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(Opening.this, Login.class));
				overridePendingTransition(R.anim.popin, R.anim.popin);

			}

		});

		signUp.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(Opening.this, SignIn.class));

			}

		});

	}

	@Override
	public void onResume() {

		super.onResume();
		// If the file is missing, or its JSON lacks "userName" or "password", the exception is
		// caught and the screen just waits for a button press.
		try {
			System.out.println("on opening getting user");
			FileInputStream fis;
			fis = openFileInput("userFile");

			System.out.println("file exists");

			StringBuffer strContent = new StringBuffer("");
			int ch;
			// Each byte becomes one char, so the file is read as single-byte text.
			while ((ch = fis.read()) != -1) {
				strContent.append((char) ch);
			}
			fis.close();

			String input = strContent.toString();

			JSONObject userDetails = new JSONObject(input);
			final String[] params = { userDetails.getString("userName"),
					userDetails.getString("password") };
			dialog = ProgressDialog
					.show(this, "", "authenticating user", true);
			dialog.show();
			new Thread(new Runnable() {

				@Override
				public void run() {
					// Authenticates on a worker thread; authenticate makes its UI changes through
					// myHandler.
					JSONObject response = Connections.requestServer(
							Settings.AUTHENTICATE, params);
					authenticate(params, response, true);

				}
			}).start();

		} catch (Exception e) {
			e.printStackTrace();

		}

	}

	private void authenticate(String[] params, JSONObject response,
			boolean resume) {
		int log = JSonParser.parseLoginResponse(response);
		switch (log) {
		case Settings.CONNECTION_SUCCESSFUL:

			myHandler.post(new Runnable() {

				@Override
				public void run() {
					Toast.makeText(Opening.this, "login successful",
							Toast.LENGTH_LONG).show();

				}
			});
			// initUser and wizardRunner start together; the user init is not awaited.
			new Thread(initUser).start();
			new Thread(wizardRunner).start();

			break;
		default:
			// the saved login was refused: the screen is free again
			myHandler.post(new Runnable() {

				@Override
				public void run() {
					dialog.dismiss();

				}
			});
			break;
		}
	}

	private Runnable initUser = new Runnable() {

		@Override
		public void run() {
			Connections.requestServer(Settings.INIT_USER, null);

		}
	};

	private Runnable wizardRunner = new Runnable() {

		@Override
		public void run() {
			JSONObject answer = Connections.requestServer(
					Settings.USER_WIZARD_STATUS, null);
			try {
				// If the reply cannot be parsed, wizardOk keeps its previous value, false at
				// first, and the account wizard opens.
				wizardOk = answer.getBoolean("response");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// The dialog is closed on the UI thread before either screen opens.
			myHandler.post(new Runnable() {

				@Override
				public void run() {
					dialog.dismiss();

				}
			});
			if (wizardOk) {
				goToMainScreen(1);
			} else {
				goToAccountWizzard();
			}

		}

		// Uses the SETTINGS reply's "response" string as the InternetSettings url; an unreadable
		// reply leaves the user on this screen.
		private void goToAccountWizzard() {
			JSONObject response = Connections.requestServer(
					Settings.SETTINGS, null);
			String httpLink;
			try {
				httpLink = response.getString("response");
			} catch (JSONException e) {
				e.printStackTrace();
				return;
			}
			Intent settingsIntent = new Intent(Opening.this,
					InternetSettings.class);
			settingsIntent.putExtra("url", httpLink);
			startActivityForResult(settingsIntent, Settings.SETTINGS_REQUEST_CODE);

		}
	};

	private void goToMainScreen(int reqCode) {

		Intent intent = new Intent(Opening.this, MiddleScreen.class);
		// Auto-login passes request code 1; the child's result comes back through
		// onActivityResult.
		startActivityForResult(intent, reqCode);
	}

}
