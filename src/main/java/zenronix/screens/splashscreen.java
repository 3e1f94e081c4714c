/*
 * Splash activity that sets up DataStore, then starts a thread that counts a progress bar up to
 * _splashTime in 100 ms steps. However that loop ends, the thread finishes this activity and opens
 * Opening.
 */
package zenronix.screens;

import Extras.DataStore;
import Extras.Settings;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ProgressBar;

//an splash screen with an indication that the application is load
public class splashscreen extends Activity  {
	protected boolean _active = true;
	/**
	 * At 0 the wait loop never runs and the thread goes straight to opening the next screen; 2000
	 * would give 20 steps of 100 ms.
	 */
	protected int _splashTime = 0;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Passes a quit result from a child activity back to whoever started this screen.
		if(resultCode==Settings.QUIT_RESULT) {
			setResult(Settings.QUIT_RESULT);
			finish();
		}
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	
		setContentView(R.layout.splash);
		DataStore.initDataStore();
		final ProgressBar prog=(ProgressBar)findViewById(R.id.beer_progressbar);
		// Sends SIGUSR1 to this app's own process.
		android.os.Process.sendSignal(android.os.Process.myPid(), android.os.Process.SIGNAL_USR1);
		// thread for displaying the SplashScreen
		Thread splashTread = new Thread() {
			@Override
			public void run() {
				prog.setMax(_splashTime);
				try {
					int waited = 0;
					while (_active && (waited < _splashTime)) {
						sleep(100);
						if (_active) {
							waited += 100;
							prog.setProgress(waited);
						}
					}
				} catch (InterruptedException e) {
					// do nothing
				} finally {
					// Sits in finally, so an interrupted sleep still moves on to Opening.
					finish();
					Intent i=new Intent(splashscreen.this,Opening.class);
					startActivity(i);
				}

			}
		};
		splashTread.start();

	}

}
