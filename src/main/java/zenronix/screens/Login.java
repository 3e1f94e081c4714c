/*
 * Runs the login screen, where one button either authenticates a user name and password or, when
 * the forgot-password toggle is in pass mode, asks the server for a password reset mail. Every
 * server call goes through Connections.requestServer on a new thread. Results come back to the UI
 * thread through myHandler or runOnUiThread, and the shared myLoading dialog is closed at the end
 * of each path. A successful login may save the credentials to "userFile" and then asks whether
 * the account wizard is finished, opening MiddleScreen or InternetSettings. onResume can start the
 * whole login from intent extras.
 */
package zenronix.screens;

import Extras.Connections;
import Extras.JSonParser;
import Extras.Settings;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class Login extends BaseActivity {

	/**
	 * Progress dialog shared by the login, password-reset and resend-activation flows; each flow
	 * replaces it when it starts, and every finishing path dismisses it only if it is still
	 * showing.
	 */
	private ProgressDialog myLoading;
	/**
	 * userName and userPassword are set from the text boxes on the worker thread just before
	 * authenticating, so that authenticate can write the same values to the saved file.
	 */
	private String userName = "";
	private String userPassword = "";
	private Toast toastSuccess;
	private Toast toastFail;
	private EditText userNameBox;
	private EditText passwordBox;
	private CheckBox rememberMe;
	private ImageView forgotPassword;
	private ImageView loginButton;
	/**
	 * Created when the activity is built, so posted runnables run on the UI thread; background
	 * threads use it to touch dialogs and toasts.
	 */
	private Handler myHandler = new Handler();
	/**
	 * Keeps its last value if the wizard-status reply cannot be parsed; it starts false, so a
	 * first failed parse leads to the account wizard.
	 */
	private boolean wizardOk = false;
	private AlertDialog.Builder activateErrorBuilder;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		forgotPassword = (ImageView) findViewById(R.id.forgot);
		toastSuccess = Toast.makeText(this, "login successful",
				Toast.LENGTH_LONG);
		toastFail = Toast.makeText(this, "wrong user name or password",
				Toast.LENGTH_LONG);
		rememberMe = (CheckBox) findViewById(R.id.rememberMe);
		final TextView pass = (TextView) findViewById(R.id.pass);

		userNameBox = (EditText) findViewById(R.id.user_name);
		passwordBox = (EditText) findViewById(R.id.user_password);
		activateErrorBuilder = new AlertDialog.Builder(this);
		// Dialog for unactivated accounts; it is not cancelable, so the user must pick one of the
		// two buttons.
		activateErrorBuilder
				.setMessage(
						"Please check your email and press on the Activation link")
				.setCancelable(false)
				.setPositiveButton("Resend activation",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								myLoading = ProgressDialog.show(Login.this, "",
										"Loading...");
								new Thread(new Runnable() {

									@Override
									public void run() {
										// The resend request sends the current user name box value
										// as its only parameter, read on the worker thread.
										String user = userNameBox.getText()
												.toString();
										String[] params = { user };
										JSONObject object = Connections
												.requestServer(
														Settings.RESEND_ACTIVATION_LINK,
														params);
										try {
											// Only the exact string "true" under "response" counts
											// as success; any other value shows the failure toast.
											if (object.getString("response")
													.equals("true")) {
												myHandler
														.post(new Runnable() {

															@Override
															public void run() {
																Toast.makeText(
																		Login.this,
																		"Activation link was send to your mail",
																		Toast.LENGTH_LONG)
																		.show();
																if (myLoading != null
																		&& myLoading
																				.isShowing()) {
																	myLoading
																			.dismiss();
																}
															}
														});
											} else {
												myHandler
														.post(new Runnable() {

															@Override
															public void run() {
																Toast.makeText(
																		Login.this,
																		"Re-Activation failed",
																		Toast.LENGTH_LONG)
																		.show();
																if (myLoading != null
																		&& myLoading
																				.isShowing()) {
																	myLoading
																			.dismiss();
																}
															}
														});
											}
										} catch (JSONException e) {
											e.printStackTrace();
											// A reply without "response" only closes the loading
											// dialog, with no message to the user.
											myHandler.post(shutDownLoading);
										}
									}
								}).start();
							}
						});
		// Declining just closes the dialog; nothing else happens.
		activateErrorBuilder.setNegativeButton("Do nothing",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {

					}
				});

		forgotPassword.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Toggles between the tags "log_mode" and "pass_mode"; any tag other than
				// "log_mode" takes the else branch and returns to login mode. In pass mode the
				// password field and the remember-me box are hidden, and the login button shows
				// the retrieve image.
				if (v.getTag().equals("log_mode")) {
					v.setTag("pass_mode");

					// loginButton is assigned further down in onCreate, before any click can reach
					// this listener.
					forgotPassword.setImageResource(R.drawable.back_button_widg);
					rememberMe.setVisibility(View.INVISIBLE);
					loginButton.setImageResource(R.drawable.retrievebutton);
					pass.setVisibility(View.INVISIBLE);
					passwordBox.setVisibility(View.INVISIBLE);
				} else {
					v.setTag("log_mode");
					rememberMe.setVisibility(View.VISIBLE);
					loginButton.setImageResource(R.drawable.loginbutton);
					pass.setVisibility(View.VISIBLE);
					passwordBox.setVisibility(View.VISIBLE);
					forgotPassword
							.setImageResource(R.drawable.forgot_password_widg);

				}

			}
		});

		loginButton = (ImageView) findViewById(R.id.button_loginb);
		loginButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				myLoading = ProgressDialog.show(Login.this, "", "Loading...");
				new Thread(new Runnable() {

					@Override
					public void run() {
						// The same button serves two flows, chosen by forgotPassword's tag at the
						// moment the worker runs.
						if (forgotPassword.getTag().equals(
								"pass_mode")) {
							String mail = userNameBox.getText().toString();
							String[] params = { mail };
							JSONObject object = Connections
									.requestServer(
											Settings.FORGOT_PASSWORD,
											params);
							try {
								// The request is sent even for an empty address; a non-empty "err"
								// or an empty address both show the not-found message.
								if (!object.getString("err").equals("")
										|| mail.equals("")) {
									runOnUiThread(new Runnable() {

										@Override
										public void run() {
											Toast.makeText(
													Login.this,
													"The e-mail used for your password reset request doesn't exist in our records.",
													Toast.LENGTH_LONG).show();
											if (myLoading != null
													&& myLoading.isShowing()) {
												myLoading.dismiss();
											}
										}
									});
								} else {
									runOnUiThread(new Runnable() {

										@Override
										public void run() {
											Toast.makeText(
													Login.this,
													"A recovery link was sent to your email",
													Toast.LENGTH_LONG).show();
											// Clicking forgotPassword while in pass mode takes its
											// else branch, switching the screen back to login
											// mode.
											forgotPassword.performClick();
											if (myLoading != null
													&& myLoading.isShowing()) {
												myLoading.dismiss();
											}
										}
									});
								}
							} catch (JSONException e) {
								e.printStackTrace();
								myHandler.post(shutDownLoading);
							}
						} else {
							userName = userNameBox.getText().toString();
							System.out.println(userName);
							userPassword = passwordBox.getText().toString();

							String[] params = { userName, userPassword };
							JSONObject resposne = Connections.requestServer(
									Settings.AUTHENTICATE, params);
							// authenticate runs on this worker thread and starts its own thread
							// for the wizard check, so the loading dialog closes here without
							// waiting for navigation.
							authenticate(params, resposne);

							myHandler.post(shutDownLoading);
						}
					}
				}).start();

			}
		});
	}

	@Override
	public void onResume() {

		super.onResume();
		// A caller can pass "autologin" with "username" and "password" extras; the fields are
		// filled and the button is clicked as if by the user. authenticate removes "autologin" on
		// success so later resumes do not log in again.
		Intent myIntent = getIntent();

		if (myIntent != null
				&& myIntent.getBooleanExtra("autologin", false)) {
			userNameBox.setText(myIntent.getStringExtra("username"));
			passwordBox.setText(myIntent.getStringExtra("password"));
			loginButton.performClick();
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// RESULT_OK from any child reopens MiddleScreen; this check and the logout check below are
		// independent.
		if (resultCode == RESULT_OK) {
			Intent middleScreen = new Intent(this, MiddleScreen.class);
			startActivity(middleScreen);
		}
		// On logout the saved credentials file is removed and this screen closes.
		if (resultCode == Settings.LOGOUT) {
			deleteFile("userFile");
			finish();
		}

	}

	private void authenticate(String[] params, JSONObject response) {
		// Branches on the code JSonParser derives from the server reply; codes other than the
		// three handled here do nothing.
		int log = JSonParser.parseLoginResponse(response);
		switch (log) {
		case Settings.CONNECTION_SUCCESSFUL:
			getIntent().removeExtra("autologin");
			toastSuccess.show();

			// Saves {"userName": ..., "password": ...} to the private file "userFile", overwriting
			// it; Opening reads these same keys back to log in on its next resume.
			if (rememberMe.isChecked()) {
				try {
					JSONObject userDetails = new JSONObject();
					try {
						userDetails.put("userName", userName);
						userDetails.put("password", userPassword);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					FileOutputStream fos = openFileOutput(
							"userFile", Context.MODE_PRIVATE);
					try {
						fos.write(userDetails.toString().getBytes());
						fos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
			}
			// wizardRunner makes further network calls, so it runs on its own thread and decides
			// which screen comes next.
			new Thread(wizardRunner).start();

			break;
		case Settings.WRONG_INPUT:
			toastFail.show();
			break;
		case Settings.NOT_ACTIVATED:
			// The dialog must be created and shown on the UI thread, hence the post.
			myHandler.post(new Runnable() {

				@Override
				public void run() {
					AlertDialog alert = activateErrorBuilder.create();
					alert.show();
				}
			});
			break;
		default:
			break;

		}

	}

	private Runnable initUser = new Runnable() {

		@Override
		public void run() {
			// The reply is ignored; callers start this and do not wait for it.
			Connections.requestServer(Settings.INIT_USER, null);

		}
	};

	private Runnable shutDownLoading = new Runnable() {

		@Override
		public void run() {
			if (myLoading != null && myLoading.isShowing()) {
				myLoading.dismiss();
			}

		}
	};
	
	/**
	 * Asks the server whether the account wizard is done: true opens MiddleScreen, while false or
	 * an unparsed reply opens InternetSettings.
	 */
	private Runnable  wizardRunner = new Runnable() {
		
		@Override
		public void run() {
			JSONObject answer = Connections.requestServer(Settings.USER_WIZARD_STATUS, null);
			try {
				wizardOk = answer.getBoolean("response");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if (wizardOk) {
				goToMainScreen();
			}else{
				goToAccountWizzard();
			}

		}

		private void goToAccountWizzard() {
			// The "response" string of the SETTINGS request becomes the "url" extra; if it cannot
			// be read, no screen is opened.
			JSONObject response = Connections.requestServer(Settings.SETTINGS, null);
			String httpLink;
			try {
				httpLink = response.getString("response");
			} catch (JSONException e) {
				e.printStackTrace();
				return;
			}
			Intent settingsIntent = new Intent(Login.this, InternetSettings.class);
			settingsIntent.putExtra("url", httpLink);
			startActivityForResult(settingsIntent,Settings.SETTINGS_REQUEST_CODE);
			
			
		}
	};

	private void goToMainScreen() {
		// initUser runs in parallel and is not awaited before MiddleScreen opens with request code
		// 4, whose result comes back to onActivityResult.
		new Thread(initUser).start();
		Intent intent = new Intent(Login.this,
				MiddleScreen.class);
		startActivityForResult(intent, 4);
	}

}
