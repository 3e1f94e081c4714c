/*
 * Before each test a new PhotoServer is built from its seed data and started on a free port, and
 * its address goes into the zenronix.server system property, so every test begins from the same
 * server state. Tests then drive the app through Robolectric and call the helpers here. All of
 * them poll through waitFor: nextStarted and open take intents off the application's queue of
 * started activities, and waitForToast watches the latest toast. logIn and toggleService change
 * server state through the app's client or a plain URL read. holdServer and serverUnreachable
 * shape whether and when the server answers.
 */
package zenronix.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import Extras.Connections;
import Extras.DataStore;
import Extras.Settings;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import zenronix.server.PhotoServer;

/**
 * Starts the server stand-in on a free loopback port for each test and points the app at it, and
 * plays the device: runs the main looper while the app's threads work and opens the screens it
 * starts.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTestBase {
	/**
	 * Replaced in every startServer, so sessions, tickets, friends and venues never carry over
	 * from one test to the next.
	 */
	protected PhotoServer server;

	@Before
	public void startServer() throws Exception {
		server = new PhotoServer();
		server.start(0);
		// Rewritten for every test because each server gets a different port.
		System.setProperty("zenronix.server", server.url());
		DataStore.initDataStore();
		// Settings' paths were fixed by the first test's storage folder, which Robolectric
		// removes after each test; the device keeps it.
		new File(Settings.CROPPED_IMAGE_PATH).getParentFile().mkdirs();
	}

	@After
	public void stopServer() {
		// the property stays, so that image loads still under way end on loopback
		server.stop();
	}

	/** Runs the main looper until the condition holds, as the device would while threads work. */
	protected void waitFor(BooleanSupplier condition) {
		// A wall-clock deadline of 15 s, checked about every 20 ms, so there are roughly 750
		// rounds before the test fails.
		long end = System.currentTimeMillis() + 15000;
		while (System.currentTimeMillis() < end) {
			// Runs what background threads posted to the main thread, such as results handed over
			// through a Handler, before the condition is checked.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		// fail throws AssertionError, so a caller never gets past waitFor unless its condition
		// held.
		fail("timed out");
	}

	/** The next activity the app started, which must be of the given class. */
	protected Intent nextStarted(Class<? extends Activity> expected) {
		Intent next = nextStarted();
		assertEquals(expected.getName(), next.getComponent().getClassName());
		return next;
	}

	/** The next activity intent the app started, whatever it names. */
	protected Intent nextStarted() {
		// A one-element array, because the lambda may only capture effectively final locals.
		// getNextStartedActivity removes the intent it returns, so each call consumes exactly one
		// started activity.
		Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		return next[0];
	}

	/** Opens the next screen the app started, as the device would. */
	protected <T extends Activity> T open(Class<T> expected) {
		// setup takes the activity through create, start, resume and becoming visible, with the
		// intent the app sent, so the extras it put there reach the new screen.
		return Robolectric.buildActivity(expected, nextStarted(expected)).setup().get();
	}

	protected void waitForToast(String text) {
		// Only the most recent toast is compared, so a toast replaced by a later one before a poll
		// is missed. With no toast yet the text is null and equals gives false.
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Points the app at a loopback port where nothing listens, as when the server can't be reached. */
	protected void serverUnreachable() throws IOException {
		// Binding port 0 finds a free port, and the socket closes when the block ends, so nothing
		// listens there afterwards and connections are refused.
		try (ServerSocket free = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			System.setProperty("zenronix.server", "http://127.0.0.1:" + free.getLocalPort());
		}
	}

	/** Keeps the server from answering, as a slow network would, until release (10 s at most). */
	protected CountDownLatch holdServer() throws InterruptedException {
		CountDownLatch held = new CountDownLatch(1), release = new CountDownLatch(1);
		new Thread(() -> {
			// PhotoServer.handle locks this same object around every request, so while this thread
			// holds it, requests are read but not answered.
			synchronized (server) {
				held.countDown();
				try {
					// The wait gives up after 10 s, so the monitor is released even if the test
					// never counts down.
					release.await(10, TimeUnit.SECONDS);
				} catch (InterruptedException e) {
					throw new RuntimeException(e);
				}
			}
		}).start();
		// Once this returns the lock is taken, so no request sent afterwards is answered before
		// release.
		held.await();
		return release;
	}

	/** Logs the user in through the app's own request, so the session is that user's. */
	protected void logIn(String email, String password) {
		// The server's success answer carries an empty err. A wrong password, an unknown user or
		// an inactive user puts a message there instead, and the assertion fails.
		assertTrue(Connections.requestServer(Settings.AUTHENTICATE, new String[] { email, password }).toString().contains("\"err\":\"\""));
	}

	/** Links or unlinks a service of the logged-in user on the account page, as the browser would. */
	protected void toggleService(String service) throws Exception {
		// The response holds a link whose query carries the account token. Only the part from '?'
		// on is kept, and it is sent to this test's server.
		String page = Connections.requestServer(Settings.SETTINGS, null).getString("response");
		// Each request with toggle flips that one service between linked and unlinked, so two
		// calls restore the starting state.
		try (InputStream in = new URL(server.url() + "/mobileam.php" + page.substring(page.indexOf('?')) + "&toggle=" + service).openStream()) {
			// Reading the whole page means the server has applied the toggle before the test goes
			// on.
			in.readAllBytes();
		}
	}
}
