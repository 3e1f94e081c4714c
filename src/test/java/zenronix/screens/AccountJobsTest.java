/*
 * Walks the account flows screen by screen under Robolectric against the test server: sign-up with
 * activation, login with and without remembering, password recovery, the activation-link screen,
 * account setup in its web page, the main menu, the profile and the offline alert. Each test
 * clicks real views, follows the intent each click starts, and checks toasts, dialogs, result
 * codes, saved files or later server answers. Separate server users cover an activated user with a
 * linked service, one with no linked service and one not yet activated.
 */
package zenronix.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import Extras.Connections;
import Extras.Settings;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.PrintStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

public class AccountJobsTest extends ServerTestBase {

	/**
	 * Sets up the splash screen first, then takes the Opening screen that holds the login and
	 * sign-up buttons.
	 */
	private Opening opening() {
		Robolectric.buildActivity(splashscreen.class).setup();
		return open(Opening.class);
	}

	private void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private Login loginScreen() {
		opening().findViewById(R.id.loginbuttona).performClick();
		return open(Login.class);
	}

	/**
	 * Fills both fields and the remember-me box, then clicks login without waiting, so each caller
	 * waits for the toast, dialog or screen its case expects.
	 */
	private Login logInThroughScreen(String email, String password, boolean remember) {
		Login login = loginScreen();
		type(login, R.id.user_name, email);
		type(login, R.id.user_password, password);
		((CheckBox) login.findViewById(R.id.rememberMe)).setChecked(remember);
		login.findViewById(R.id.button_loginb).performClick();
		return login;
	}

	/**
	 * Polls until the latest alert dialog is showing with exactly this message, since it can
	 * appear after the triggering call returns; the one-slot array lets the lambda hand the dialog
	 * out.
	 */
	private AlertDialog latestDialogSaying(String message) {
		AlertDialog[] dialog = new AlertDialog[1];
		waitFor(() -> (dialog[0] = ShadowAlertDialog.getLatestAlertDialog()) != null && dialog[0].isShowing()
				&& message.equals(String.valueOf(shadowOf(dialog[0]).getMessage())));
		return dialog[0];
	}

	@Test
	public void signUpChecksTheFormCreatesTheAccountAndLogsInOnceActivated() throws Exception {
		opening().findViewById(R.id.signupbutton).performClick();
		SignIn signIn = open(SignIn.class);
		// Each invalid case must end in its own toast on the same form: a mismatched retype, a
		// 3-character password, and an e-mail the server already has.
		String[][] cases = { { "new@example.com", "abcdefg", "abcdefh", "Retyped password does not match password" },
				{ "new@example.com", "abc", "abc", "Password must be at least 6 characters long" },
				{ "dana@example.com", "secret99", "secret99", "This e-mail is already being used by another user." } };
		for (String[] c : cases) {
			type(signIn, R.id.signup_username, c[0]);
			type(signIn, R.id.signup_password, c[1]);
			type(signIn, R.id.signup_retypepassword, c[2]);
			signIn.findViewById(R.id.signupbutton).performClick();
			waitForToast(c[3]);
		}
		type(signIn, R.id.signup_username, "new@example.com");
		type(signIn, R.id.signup_password, "newpass1");
		type(signIn, R.id.signup_retypepassword, "newpass1");
		signIn.findViewById(R.id.signupbutton).performClick();
		// Valid details start Login with autologin set.
		Intent autologin = nextStarted(Login.class);
		assertTrue(autologin.getBooleanExtra("autologin", false));
		ActivityController<Login> login = Robolectric.buildActivity(Login.class, autologin).setup();
		// The new account is not active yet, so that login ends in the activation dialog.
		AlertDialog dialog = latestDialogSaying("Please check your email and press on the Activation link");
		// System.out is captured while the positive button resends the link, because the link is
		// read from what gets printed; the finally block restores it even if the toast never
		// comes.
		ByteArrayOutputStream mail = new ByteArrayOutputStream();
		PrintStream out = System.out;
		System.setOut(new PrintStream(mail, true));
		try {
			dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			waitForToast("Activation link was send to your mail");
		} finally {
			System.setOut(out);
		}

		// the mailed link activates the account; back in the app, Login logs in and the new user
		// sets up an account
		Matcher link = Pattern.compile("http\\S+/activate\\?code=\\S+").matcher(mail.toString());
		assertTrue(link.find());
		try (InputStream in = new URL(link.group()).openStream()) {
			in.readAllBytes();
		}
		// Resuming makes Login try again. The now active user has no linked service, so account
		// setup opens, and linking flickr before the OK result lets Login go on to the main menu.
		login.pause().resume();
		Intent settings = nextStarted(InternetSettings.class);
		toggleService("flickr");
		shadowOf(login.get()).receiveResult(settings, Activity.RESULT_OK, null);
		nextStarted(MiddleScreen.class);
		login.pause().resume();
		// no second login, which would open a second main menu
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void logInWithWrongThenRightPasswordRemembersTheUserAndOpensTheMainMenu() throws Exception {
		// The remember box is checked, so after the right password the user file in app storage
		// must hold the user's e-mail.
		Login login = logInThroughScreen("dana@example.com", "wrong-one", true);
		waitForToast("wrong user name or password");
		((EditText) login.findViewById(R.id.user_password)).setText("secret12");
		login.findViewById(R.id.button_loginb).performClick();
		nextStarted(MiddleScreen.class);
		waitForToast("login successful");
		String saved = new String(Files.readAllBytes(login.getFileStreamPath("userFile").toPath()), StandardCharsets.UTF_8);
		assertTrue(saved.contains("dana@example.com"));
	}

	@Test
	public void logInWithoutLinkedServiceOpensTheAccountSetup() {
		// A user with no linked service is sent to account setup, with a token-bearing page URL in
		// the url extra.
		logInThroughScreen("eli@example.com", "secret34", false);
		Intent settings = nextStarted(InternetSettings.class);
		assertTrue(settings.getStringExtra("url").startsWith("https://photos.photoshare.example/mobileam.php?token="));
	}

	/**
	 * Writes a user file like the one Login saves, so Opening finds a remembered user; the
	 * password argument lets a test store one the server refuses.
	 */
	private static void remember(String password) throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		Files.write(new File(app.getFilesDir(), "userFile").toPath(),
				("{\"userName\":\"dana@example.com\",\"password\":\"" + password + "\"}").getBytes(StandardCharsets.UTF_8));
	}

	@Test
	public void rememberedLoginReachesTheMainMenuOnResume() throws Exception {
		remember("secret12");
		opening();
		nextStarted(MiddleScreen.class);
	}

	@Test
	public void refusedRememberedLoginFreesTheScreen() throws Exception {
		// The stored password is wrong; the test asks only that the progress dialog closes, so the
		// screen is usable again.
		remember("changed1");
		opening();
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void forgottenPasswordSwitchesModeAndSendsTheRecoveryLink() {
		Login login = loginScreen();
		View forgot = login.findViewById(R.id.forgot);
		// The forgot view switches modes through its tag, and recovery mode hides the password
		// field and its label.
		forgot.performClick();
		assertEquals("pass_mode", forgot.getTag());
		assertEquals(View.INVISIBLE, login.findViewById(R.id.user_password).getVisibility());
		assertEquals(View.INVISIBLE, login.findViewById(R.id.pass).getVisibility());
		type(login, R.id.user_name, "nobody@example.com");
		login.findViewById(R.id.button_loginb).performClick();
		// An unknown e-mail keeps recovery mode; a known one sends the link and switches back to
		// login mode.
		waitForToast("The e-mail used for your password reset request doesn't exist in our records.");
		type(login, R.id.user_name, "dana@example.com");
		login.findViewById(R.id.button_loginb).performClick();
		waitForToast("A recovery link was sent to your email");
		assertEquals("log_mode", forgot.getTag());
		assertEquals(View.VISIBLE, login.findViewById(R.id.user_password).getVisibility());
	}

	@Test
	public void activationLinkScreenResendsToTheUserLastTried() {
		// A user not yet activated leaves the activation dialog up. ActivationLink then resends to
		// that user, shows its loader while the request runs, and finishes on success.
		logInThroughScreen("gil@example.com", "secret56", false);
		latestDialogSaying("Please check your email and press on the Activation link");
		ActivationLink screen = Robolectric.buildActivity(ActivationLink.class).setup().get();
		screen.findViewById(R.id.sendlink).performClick();
		assertEquals(View.VISIBLE, screen.findViewById(R.id.load_loadlink).getVisibility());
		waitForToast("Activation link was send to your mail");
		assertTrue(screen.isFinishing());

		// Authenticating an activated user directly makes that user the one last tried, so a
		// second resend is refused.
		Connections.requestServer(Settings.AUTHENTICATE, new String[] { "dana@example.com", "secret12" });
		ActivationLink again = Robolectric.buildActivity(ActivationLink.class).setup().get();
		again.findViewById(R.id.sendlink).performClick();
		waitForToast("Re-Activation failed");
	}

	@Test
	public void accountSetupWaitsForALinkedServiceThenOpensTheMainMenu() throws Exception {
		Login login = logInThroughScreen("eli@example.com", "secret34", false);
		Intent intent = nextStarted(InternetSettings.class);
		String page = intent.getStringExtra("url");
		InternetSettings settings = Robolectric.buildActivity(InternetSettings.class, intent).setup().get();
		assertEquals(page, shadowOf((WebView) settings.findViewById(R.id.webview)).getLastLoadedUrl());
		// Done, pressed before any service is linked, only toasts and keeps the screen open.
		settings.findViewById(R.id.done).performClick();
		waitForToast("Time to setup your accounts");

		// The query from '?' on is reused, so this request carries the page's token plus
		// toggle=flickr; an answer offering to unlink shows the service is now linked.
		String link = server.url() + "/mobileam.php" + page.substring(page.indexOf('?')) + "&toggle=flickr";
		try (InputStream in = new URL(link).openStream()) {
			assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("Unlink Flickr"));
		}
		// Now done finishes with RESULT_OK, and handing that result to Login opens the main menu.
		settings.findViewById(R.id.done).performClick();
		waitFor(settings::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());
		shadowOf(login).receiveResult(intent, Activity.RESULT_OK, null);
		nextStarted(MiddleScreen.class);

		InternetSettings again = Robolectric.buildActivity(InternetSettings.class, intent).setup().get();
		again.findViewById(R.id.home_on_intenet).performClick();
		waitFor(again::isFinishing);
	}

	@Test
	public void aWindowThePageOpensLoadsInTheAccountSetup() {
		Intent intent = new Intent().putExtra("url", "https://photos.photoshare.example/mobileam.php?token=t");
		WebView web = (WebView) Robolectric.buildActivity(InternetSettings.class, intent).setup().get().findViewById(R.id.webview);
		WebView[] window = new WebView[1];
		// The handler's callback takes the WebView that onCreateWindow put into the transport;
		// idling the main looper below delivers that message.
		Message created = Message.obtain(new Handler(Looper.getMainLooper(), m -> (window[0] = ((WebView.WebViewTransport) m.obj).getWebView()) != null));
		created.obj = web.new WebViewTransport();
		assertTrue(web.getWebChromeClient().onCreateWindow(web, false, true, created));
		shadowOf(Looper.getMainLooper()).idle();
		// the engine's first load in the new window
		window[0].getWebViewClient().shouldOverrideUrlLoading(window[0], "http://photos.photoshare.example/help.php");
		// The new window's first URL ends up loaded in the main WebView.
		assertEquals("http://photos.photoshare.example/help.php", shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void accountButtonWithoutAnAnswerFreesTheMainMenu() throws Exception {
		// With the server unreachable, the account button gets no answer; the test passes once the
		// progress dialog closes.
		MiddleScreen menu = Robolectric.buildActivity(MiddleScreen.class).setup().get();
		serverUnreachable();
		menu.findViewById(R.id.acountts).performClick();
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void mainMenuButtonsOpenTheirScreensAndLogoutEndsTheSession() {
		Login login = logInThroughScreen("dana@example.com", "secret12", false);
		Intent menuIntent = nextStarted(MiddleScreen.class);
		MiddleScreen menu = Robolectric.buildActivity(MiddleScreen.class, menuIntent).setup().get();
		// The two arrays pair each menu button with the screen it must start, in the same order.
		int[] buttons = { R.id.shareonline, R.id.send, R.id.profile, R.id.acountts };
		Class<?>[] screens = { ChangePhoto.class, NoFriendsYet.class, ProfilePage.class, InternetSettings.class };
		for (int i = 0; i < buttons.length; i++) {
			menu.findViewById(buttons[i]).performClick();
			nextStarted(screens[i].asSubclass(Activity.class));
		}
		menu.findViewById(R.id.logout).performClick();
		assertTrue(menu.isFinishing());
		assertEquals(Settings.LOGOUT, shadowOf(menu).getResultCode());
		// Polled, because the session may end only after the click returns; a non-empty err from
		// the wizard status request shows that it has.
		waitFor(() -> !Connections.requestServer(Settings.USER_WIZARD_STATUS, null).optString("err").equals(""));
		shadowOf(login).receiveResult(menuIntent, Settings.LOGOUT, null);
		assertTrue(login.isFinishing());
	}

	@Test
	public void profileOpensPrivacyTextAndTermsPage() {
		ProfilePage profile = Robolectric.buildActivity(ProfilePage.class).setup().get();
		profile.findViewById(R.id.privacy).performClick();
		PrivacyScreen privacy = open(PrivacyScreen.class);
		assertEquals(privacy.getString(R.string.privacy), textOf(privacy));
		profile.findViewById(R.id.terms).performClick();
		TermsOfServiceScreen terms = open(TermsOfServiceScreen.class);
		assertEquals("http://static.photoapp.example/site/terms-of-use",
				shadowOf((WebView) terms.findViewById(R.id.webview)).getLastLoadedUrl());
		terms.findViewById(R.id.home_on_intenet).performClick();
		assertTrue(terms.isFinishing());
	}

	/**
	 * Reads the first child of the content view's root, so it relies on that layout putting its
	 * text view first.
	 */
	private static String textOf(Activity a) {
		android.view.ViewGroup root = (android.view.ViewGroup) ((android.view.ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
		return ((TextView) root.getChildAt(0)).getText().toString();
	}

	@Test
	public void offlineAlertExitsWithResultFive() {
		Opening screen = opening();
		ConnectivityManager cm = (ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Both mobile and Wi-Fi are marked disconnected before the connectivity broadcast, so
		// Opening sees no network at all.
		for (int type : new int[] { ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI }) {
			shadowOf(cm).setNetworkInfo(type, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, type, 0, true,
					NetworkInfo.State.DISCONNECTED));
		}
		screen.sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
		AlertDialog alert = latestDialogSaying("Zenronix requiers availble internet access");
		// The neutral button sets result 5 and starts the home screen.
		alert.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		// Idling runs what the click posted to the main looper before the result is read.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(5, shadowOf(screen).getResultCode());
		Intent home = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
	}
}
