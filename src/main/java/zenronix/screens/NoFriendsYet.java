/*
 * Chooses between the friends list and an empty-state screen, based on the local friends database.
 * Each onResume checks the database. If it has rows, ZenronixFriends opens at once. Otherwise a
 * cancelable progress dialog is shown, and getAllUserFriends fetches friends from the server on a
 * worker thread, stores them and sends a message to myHandler. The handler closes the dialog and
 * opens ZenronixFriends only if the database now has rows; if not, the user stays here with the
 * add-friends button.
 */
package zenronix.screens;

import Extras.Connections;
import Extras.Settings;
import Extras.ZenronixFriend;
import Extras.JSonParser;

import Lanravia.ex.DropFriendsDataBaseAdapter;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import java.util.Vector;

import org.json.JSONObject;

public class NoFriendsYet extends BaseActivity {
	ProgressDialog dialog;
	private DropFriendsDataBaseAdapter myDb;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A HOME result from any child also closes this screen.
		if (resultCode == Settings.HOME) {
			finish();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		myDb = new DropFriendsDataBaseAdapter(this);

		super.onCreate(savedInstanceState);
		setContentView(R.layout.no_friends_yet);
		ImageView noFriends = (ImageView) findViewById(R.id.nofriends);
		noFriends.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(NoFriendsYet.this, AddFriends.class);
				startActivityForResult(intent, 1);
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		myDb.open();
		// The database is opened only for the emptiness check and closed again straight away.
		boolean dbIsEmpty = myDb.isEmpty();
		myDb.close();
		if (!dbIsEmpty) {
			moveToFriendsScreen();

		} else {
			// dataBase is empty
			// trying to get user friends from server
			System.out
					.println("dataBase is empty trying to check if user has friens");

			// Avoids stacking a second dialog when onResume runs while one is still showing; the
			// fetch thread is started either way.
			if (dialog == null || !dialog.isShowing()) {
				dialog = ProgressDialog.show(this, "Loading User friends",
						"Please wait,or press back to cancel.", true, true,
						new DialogInterface.OnCancelListener() {

							@Override
							public void onCancel(DialogInterface dialog) {
								// Cancelling reports result -10 to the caller and closes the
								// screen.
								setResult(-10);
								dialog.dismiss();
								finish();

							}
						});
			}
			// The thread reports back through myHandler, whose handleMessage checks the database
			// again.
			new getAllUserFriends(myHandler).start();
		}
	}

	private Runnable moveToFriendsScreen = new Runnable() {

		@Override
		public void run() {
			moveToFriendsScreen();

		}
	};

	private void moveToFriendsScreen() {
		Intent zenronixFriends = new Intent(NoFriendsYet.this,
				ZenronixFriends.class);
		startActivityForResult(zenronixFriends, 0);
	}

	private Handler myHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Runs on the thread that built the activity once the fetch has finished; it closes
			// the dialog and opens the friends list only if rows now exist.
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			myDb.open();
			if (!myDb.isEmpty()) {
				runOnUiThread(moveToFriendsScreen);

			}
			myDb.close();
		}

	};

	private class getAllUserFriends extends Thread {

		private Handler myHandler;

		public getAllUserFriends(Handler h) {
			this.myHandler = h;
		}

		@Override
		public void run() {
			// Fetches with the fixed parameters "0" and "3"; a null or empty result writes nothing
			// but still sends the message.
			String[] params = { "0", "3" };
			JSONObject response = Connections.requestServer(
					Settings.GET_FRIENDS, params);
			Vector<ZenronixFriend> friends = JSonParser
					.parseUSerFriends(response);
			if (friends != null && !friends.isEmpty()) {
				writeToDb(friends);
			}
			Message mgg = new Message();
			mgg.what = 1;
			myHandler.sendMessage(mgg);
		}

		private void writeToDb(Vector<ZenronixFriend> friends) {

			// Inserts every fetched friend, then walks the cursor only to log column 2 and the row
			// count.
			myDb.open();
			for (ZenronixFriend friend : friends) {
				myDb.insertFriend(friend.getId(), friend.getName(),
						friend.getNetWorkId(), friend.getThumbUrl(),
						friend.getNetwork());
			}
			Cursor c = myDb.getAllFriends();
			c.moveToFirst();
			while (!c.isLast()) {
				System.out.println(c.getString(2));
				c.moveToNext();
			}
			System.out.println("should be 40 + " + c.getCount());
			System.out.println(c.isBeforeFirst());
			int size = c.getCount();
			System.out.println("db size is " + size);
			c.deactivate();
			c.close();
			myDb.close();

		}

	}

}
