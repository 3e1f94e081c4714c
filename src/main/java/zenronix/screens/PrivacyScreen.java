/*
 * Shows the privacy layout and has no behaviour beyond inflating it.
 */
package zenronix.screens;

import android.os.Bundle;

public class PrivacyScreen extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.privacy);
	}

}
