/*
 * Base for the app's screens. It watches connectivity while the screen is resumed and offers a
 * string helper. A Connection receiver is registered in onResume and unregistered in onPause. When
 * that receiver reports no mobile or wifi link, it calls handler h, which posts alerter to show a
 * non-cancelable dialog whose only button leads to the home screen.
 */
package zenronix.screens;

import Extras.Settings;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.UnsupportedEncodingException;

public class BaseActivity extends Activity{
	
	/**
	 * Static, so one filter for connectivity-change broadcasts is shared by every subclass
	 * instance.
	 */
	private static IntentFilter filter = new IntentFilter(
			"android.net.conn.CONNECTIVITY_CHANGE");
	private AlertDialog.Builder builderA;
	
	
	private Runnable alerter=new Runnable() {
		
		@Override
		public void run() {
			
		    builderA = new AlertDialog.Builder(BaseActivity.this);
		    builderA.setMessage("Zenronix requiers availble internet access")
		           .setCancelable(false)
		           .setNeutralButton("Exit", new DialogInterface.OnClickListener() {
		               public void onClick(DialogInterface dialog, int id) {
		            	   System.out.println("EXITING");
		            	   // The Exit button sets QUIT_RESULT and opens the home screen; this
		            	   // activity itself is not finished here.
		            	   setResult(Settings.QUIT_RESULT);
		            	   Intent HomeIntent = new Intent();  
		            	       HomeIntent.setAction(Intent.ACTION_MAIN);  
		            	       HomeIntent.addCategory(Intent.CATEGORY_HOME);  
		            	       startActivity(HomeIntent);             
		                
		               }
		           });
		    AlertDialog alert = builderA.create();
		    alert.show();
			
		}
		
	};
	
	private Handler h = new Handler() {
		public void handleMessage(Message msg) {
			 // Posting through runOnUiThread makes the dialog show on the UI thread whichever
			 // thread delivered the message.
			 BaseActivity.this.runOnUiThread(alerter);
		}
	};

	// Connection receiver listener
	private Connection myConn = new Connection(h);

	@Override
	protected void onResume() {
		super.onResume();
		System.out.println("onREsume");
		// Each registration here is paired with the unregister in onPause, so the receiver is
		// active only while the screen is in front.
		registerReceiver(myConn, filter);
	}

	@Override
	protected void onPause() {
		super.onPause();
		try{
		// Unregistering a receiver that is not registered throws IllegalArgumentException, which
		// is logged and ignored.
		unregisterReceiver(myConn);
		}
		catch(IllegalArgumentException e){
			Log.e("activity", "reciever was not register exception was caught");
		}
	}

	/**
	 * Encodes the text as UTF-8 bytes and decodes them back as UTF-8. The result is null only if
	 * that charset is unsupported, and a null argument throws NullPointerException.
	 */
	protected String getUtfString(String nonUtf) {

		String utfString = null;
		byte[] utfBytes;

		try {

			utfBytes = nonUtf.getBytes("UTF8");
			utfString = new String(utfBytes, "UTF8");

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		return utfString;

	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	    super.onConfigurationChanged(newConfig);
}

}
