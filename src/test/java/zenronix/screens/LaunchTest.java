/*
 * Robolectric check that the splash screen leads to the Opening screen, whose log-in and sign-up
 * images both get click listeners.
 */
package zenronix.screens;

import static org.junit.Assert.assertTrue;

import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LaunchTest extends ServerTestBase {

	@Test
	public void splashLeadsToOpeningWithLogInAndSignUp() {
		Robolectric.buildActivity(splashscreen.class).setup();
		Opening opening = open(Opening.class);
		assertTrue(((ImageView) opening.findViewById(R.id.loginbuttona)).hasOnClickListeners());
		assertTrue(((ImageView) opening.findViewById(R.id.signupbutton)).hasOnClickListeners());
	}
}
