/*
 * Broadcast receiver for connectivity changes that reports loss of connection to the handler given
 * at construction. On each broadcast it checks whether a mobile or wifi network is connected. If
 * neither is, it shows a short toast and hands an empty message to the handler. isOnline is a
 * separate check based on the active network.
 */
package zenronix.screens;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

public class Connection extends BroadcastReceiver
{
	private Handler myHandler;
	
    public Connection(Handler h) {
    	myHandler = h;
	}

	@Override
    public void onReceive(Context context, Intent intent)
    {

         if (!isInternetOn(context))
         {
        	 Toast.makeText(context, "disconnected", Toast.LENGTH_SHORT).show();
        	 // dispatchMessage calls the handler's handleMessage directly on the receiver's thread
        	 // instead of queueing the message.
        	 myHandler.dispatchMessage(new Message());
        }
    }

    /**
     * Returns true when either the mobile or the wifi network is connected. A network type whose
     * info is null counts as not connected.
     */
    public final boolean isInternetOn(Context ctx)
    {
    ConnectivityManager connec = (ConnectivityManager)ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
    
    // either network may be absent on a device
    if ( (connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && connec.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState() == android.net.NetworkInfo.State.CONNECTED) ||
    	 (connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null && connec.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState() == android.net.NetworkInfo.State.CONNECTED))
     {
    	return true;
     }
    return false;
    }

    public final boolean isOnline(Context ctx)
    {
    ConnectivityManager cm = (ConnectivityManager)ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
    NetworkInfo info = cm.getActiveNetworkInfo();
    // A network that is still connecting also counts as online here, unlike isInternetOn, which
    // needs CONNECTED.
    return info != null && info.isConnectedOrConnecting();
    }

}
