/*
 * One request registers the same listener with every enabled provider and posts a timeout on the
 * main looper. The first fix, or the timeout, calls stop, which unregisters the listener and
 * cancels the timer, so the request ends either way. getLocation must run first, since it sets the
 * fields both callbacks use.
 */
package Extras;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

/**
 * Asks the enabled providers (GPS, network) for one fix. The fix goes to the LocationResult, then
 * the handler gets a message; with no fix in time the handler gets what == NO_FIX. With no provider
 * enabled the location settings open for the given request code.
 */
public class MyLocation {
	public static final int NO_FIX = 88;
	/**
	 * Twenty seconds after the listener is registered, the timeout gives up.
	 */
	private static final long FIX_TIMEOUT_MS = 20000;

	public static abstract class LocationResult {
		public abstract void gotLocation(Location location);
	}

	private LocationManager lm;
	private LocationResult result;
	private Handler handler;
	/**
	 * Bound to the main looper, not the caller's thread, so the timeout always runs on the main
	 * thread.
	 */
	private final Handler timer = new Handler(Looper.getMainLooper());

	private final LocationListener listener = new LocationListener() {
		public void onLocationChanged(Location location) {
			// Stopping first cancels the pending timeout and removes the listener from both
			// providers.
			stop();
			result.gotLocation(location);
			handler.sendEmptyMessage(0);
		}

		public void onProviderDisabled(String provider) {
		}

		public void onProviderEnabled(String provider) {
		}

		public void onStatusChanged(String provider, int status, Bundle extras) {
		}
	};

	private final Runnable timeout = new Runnable() {
		public void run() {
			stop();
			handler.sendEmptyMessage(NO_FIX);
		}
	};

	public boolean getLocation(Activity activity, LocationResult result, int requestCode, Handler handler) {
		this.result = result;
		this.handler = handler;
		lm = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
		boolean gps = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
		boolean network = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		// Nothing is registered on this path, so the handler gets no message; the caller learns
		// the outcome only through its activity result for requestCode.
		if (!gps && !network) {
			activity.startActivityForResult(new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS), requestCode);
			return false;
		}
		// Clears a listener and timeout left by an earlier call, so a repeated request cannot
		// leave two timers running.
		stop();
		if (gps) {
			// A minimum time and distance of 0 ask for updates as often as the provider gives
			// them.
			lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, listener);
		}
		if (network) {
			lm.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, listener);
		}
		timer.postDelayed(timeout, FIX_TIMEOUT_MS);
		return true;
	}

	private void stop() {
		timer.removeCallbacks(timeout);
		lm.removeUpdates(listener);
	}
}
