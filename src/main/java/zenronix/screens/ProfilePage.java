/*
 * Inflates profile_page and wires its two image buttons to start the privacy screen and the terms
 * screen.
 */
package zenronix.screens;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

/**
 * The user's profile, opened from MiddleScreen: leads to the privacy and terms screens.
 */
public class ProfilePage extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The content view must be set first; before it, findViewById finds no views and the
		// listener setup below fails.
		setContentView(R.layout.profile_page);
		ImageView privacy = (ImageView) findViewById(R.id.privacy);
		ImageView terms = (ImageView) findViewById(R.id.terms);
		privacy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(ProfilePage.this, PrivacyScreen.class));
			}
		});
		terms.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(ProfilePage.this, TermsOfServiceScreen.class));
			}
		});
	}
}
