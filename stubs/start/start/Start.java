/*
 * The app's start: runs the launcher activity, splashscreen, in its host, Robolectric, against the
 * server stand-in (zenronix.server.PhotoServer) on a free loopback port, follows the screens it
 * opens, and prints each screen that shows with the views a user can press. Not a test.
 */
package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import zenronix.screens.splashscreen;
import zenronix.server.PhotoServer;

public class Start {

	public static void main(String[] args) throws Exception {
		PhotoServer server = new PhotoServer();
		int port = server.start(0);
		System.setProperty("zenronix.server", "http://127.0.0.1:" + port);
		System.out.println("server on port " + port);
		Result result = new JUnitCore().run(Device.class);
		server.stop();
		result.getFailures().forEach(f -> System.out.println(f.getTrace()));
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@RunWith(RobolectricTestRunner.class)
	public static class Device {
		@Test
		public void run() throws Exception {
			Activity screen = Robolectric.buildActivity(splashscreen.class).setup().get();
			show(screen);
			long quietSince = System.currentTimeMillis();
			while (System.currentTimeMillis() - quietSince < 2000) {
				shadowOf(Looper.getMainLooper()).idle();
				Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
				if (next != null && next.getComponent() != null) {
					screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
					show(screen);
					quietSince = System.currentTimeMillis();
				}
				Thread.sleep(50);
			}
			System.out.println("reached screen: " + screen.getClass().getSimpleName());
		}

		private static void show(Activity screen) {
			StringBuilder buttons = new StringBuilder();
			collect(screen.getWindow().getDecorView(), buttons);
			System.out.println("screen shown: " + screen.getClass().getSimpleName() + " (buttons:" + buttons + ")");
		}

		private static void collect(View view, StringBuilder buttons) {
			if (view.hasOnClickListeners() && view.getId() != View.NO_ID) {
				buttons.append(' ').append(view.getResources().getResourceEntryName(view.getId()));
			}
			if (view instanceof ViewGroup) {
				for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
					collect(((ViewGroup) view).getChildAt(i), buttons);
				}
			}
		}
	}
}
