/*
 * On click, a new thread sends the remove request with the friend's network and network id, and
 * treats an empty err as success. On success it deletes the local row by the friend's id, then
 * posts back to the thread that built the listener to update the adapter or show a toast.
 */
package Extras;

import Lanravia.ex.DropFriendsDataBaseAdapter;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Click handler for a friend row's remove button: asks the server to remove the friend and, on
 * success, drops it from the local database and from the list.
 */
public class RemoveFriendListener implements View.OnClickListener {
	private final ZenronixFriend friend;
	private final Context ctx;
	private final ArrayAdapter<ZenronixFriend> adapter;
	/**
	 * Bound to the UI thread that builds the listener.
	 */
	private final Handler myHandler = new Handler();

	public RemoveFriendListener(ZenronixFriend friend, Context ctx, ArrayAdapter<ZenronixFriend> adapter) {
		this.friend = friend;
		this.ctx = ctx;
		this.adapter = adapter;
	}

	@Override
	public void onClick(View v) {
		new Thread() {
			@Override
			public void run() {
				String[] params = { friend.getNetwork(), friend.getNetWorkId() };
				JSONObject response = Connections.requestServer(Settings.REMOVE_ZENRONIX_FRIEND, params);
				boolean removed = false;
				// A reply without an err field throws here and counts as a failure.
				try {
					removed = response.getString("err").equals("");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (removed) {
					// The local row is deleted only after the server confirmed, so a failed
					// request leaves both the list and the database unchanged.
					DropFriendsDataBaseAdapter db = new DropFriendsDataBaseAdapter(ctx);
					db.open();
					db.deleteItemByZenronixId(friend.getId());
					db.close();
				}
				final boolean done = removed;
				// The adapter is changed only inside the posted runnable, on the thread that built
				// the listener.
				myHandler.post(new Runnable() {
					public void run() {
						if (done) {
							adapter.remove(friend);
							adapter.notifyDataSetChanged();
						} else {
							Toast.makeText(ctx, "operation failed please try again", Toast.LENGTH_LONG).show();
						}
					}
				});
			}
		}.start();
	}
}
