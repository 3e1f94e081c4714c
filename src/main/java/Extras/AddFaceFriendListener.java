/*
 * A click changes the friend flag and the row first. A worker thread then sends the matching
 * request through Connections.requestServer, and if the reply's err field is empty it writes the
 * same flag into the local Facebook friends table as 1 or 0. Worker threads never touch views;
 * they post runnables to myHandler, whose queue runs the dialog dismissal, the undo and the
 * failure toast in that order. The dialog field is replaced on each click, so a worker dismisses
 * whichever dialog was shown most recently.
 */
package Extras;

import Lanravia.ex.FaceBookFriendsDataBaseAdapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.database.SQLException;
import android.graphics.Color;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import zenronix.screens.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Click handler for one Facebook friend row. Each click flips the friend flag, restyles the row at
 * once, and sends the add or remove request on a background thread while a progress dialog blocks
 * the screen. A refusal flips both back.
 */
public class AddFaceFriendListener implements View.OnClickListener{
	
	/**
	 * Opened and closed around each single update in the worker threads, not held open between
	 * clicks.
	 */
	FaceBookFriendsDataBaseAdapter faceDb;
	private ProgressDialog dialog;
	private Context ctx;
	private FaceBookFriend friend;
	/**
	 * Local copy of the friend flag, seeded from the friend in the constructor; each flip sets
	 * both this field and friend.setFriend together.
	 */
	private boolean zenronixFriend ;
	/**
	 * Bound to the looper of the thread that builds the listener, so the listener must be
	 * constructed on the UI thread for the posted runnables to touch views.
	 */
	private Handler myHandler = new Handler();
	private Runnable dissmisDialog = new Runnable(){
		@Override
		public void run() {
			dialog.dismiss();
			
		}
		
	};
	/** The button last clicked, in its row. */
	private View clicked;
	/**
	 * Puts the flag and the row back as they were before a click that the server refused. The
	 * dialog kept the list still meanwhile, so the row still shows this friend.
	 */
	private Runnable undoClick = new Runnable(){
		@Override
		public void run() {
			zenronixFriend = !zenronixFriend;
			friend.setFriend(zenronixFriend);
			// The name label is found through the button's parent, the same row view that onClick
			// restyled.
			TextView text = (TextView)((View)clicked.getParent()).findViewById(R.id.face_friend_name);
			text.setTextColor(zenronixFriend ? Color.WHITE : Color.BLACK);
			((View)clicked.getParent()).setBackgroundResource(zenronixFriend ? R.color.blue : R.color.white);
			((ImageView)clicked).setImageResource(zenronixFriend ? R.drawable.remove_face_friend_widg : R.drawable.add_face_friend_widg);
		}
	};
	public AddFaceFriendListener(FaceBookFriend current,Context ctx) {
		this.zenronixFriend = current.isFriend();
		this.friend = current;
		this.ctx = ctx;
		faceDb = new FaceBookFriendsDataBaseAdapter(ctx);
	}

	
	
	@Override
	public void onClick(View v)
	{
		
		// Kept so undoClick can find the same button and row after the worker replies.
		clicked = v;
		zenronixFriend = !zenronixFriend;
		friend.setFriend(zenronixFriend);
		// Shown before the worker starts, so dissmisDialog never runs on a null dialog; this
		// overload makes the dialog non-cancelable, which blocks further taps until it is
		// dismissed.
		dialog = ProgressDialog.show(ctx,"","Updating user friends. Please wait.",true);
		TextView text = (TextView)((View)v.getParent()).findViewById(R.id.face_friend_name);
		// The flag was already flipped, so true here means the tap makes them a friend: blue row,
		// white name, remove icon, then the add request.
		if (zenronixFriend){
			((View)v.getParent()).setBackgroundResource(R.color.blue);
			text.setTextColor(Color.WHITE);
			((ImageView)v).setImageResource(R.drawable.remove_face_friend_widg);
			new addFriendToServer().start();
		}else{
			text.setTextColor(Color.BLACK);
			((View)v.getParent()).setBackgroundResource(R.color.white);
			((ImageView)v).setImageResource(R.drawable.add_face_friend_widg);
			new removeFriendFromServer().start();
		}
	}
	
	private class addFriendToServer extends Thread{
		@Override
		public void run(){
		
			// Three entries in the order the ADD_FRIEND_REQUEST case reads them: network,
			// networkID, name.
			String[] params = {"facebook",String.valueOf(friend.getUid()),friend.getName()};
			JSONObject response = Connections.requestServer(Settings.ADD_FRIEND_REQUEST, params);
			Log.i("ON_ADD_FACE_FRIEND","trying to add to server "+friend.getName()+" \n response is "+response.toString());
			try {
				// An empty err string counts as success; any other text is a refusal and triggers
				// the undo.
				if (response.getString("err").equals("")){
					faceDb.open();
					faceDb.updateIsZenronixFriend(friend.getUid(), 1);
					faceDb.close();
					myHandler.post(dissmisDialog);
					
				}else{
					// Posted in order on one queue: the dialog closes, the row reverts, then the
					// toast appears.
					myHandler.post(dissmisDialog);
					myHandler.post(undoClick);
					myHandler.post(new Runnable(){
						@Override
						public void run() {
							Toast t = Toast.makeText(ctx,"operation failed please try again",Toast.LENGTH_LONG);
							t.setGravity(Gravity.CENTER, 0, 0);
							t.show();
							
						}
						
					});
					
				}
			} catch (SQLException e) {
				// On a database or JSON error only the dialog is dismissed; the flag and row keep
				// their new state.
				myHandler.post(dissmisDialog);
				e.printStackTrace();
			} catch (JSONException e) {
				myHandler.post(dissmisDialog);
				e.printStackTrace();
			}
		}
	}

	private class removeFriendFromServer extends Thread{
		@Override
		public void run(){
			
			// Only network and networkID, the two entries the REMOVE_ZENRONIX_FRIEND case reads.
			String[] params = {"facebook",String.valueOf(friend.getUid())};
			JSONObject response = Connections.requestServer(Settings.REMOVE_ZENRONIX_FRIEND, params);
			Log.i("ON_ADD_FACE_FRIEND","trying to remove from server" +friend.getName()+" \n response is "+response.toString());
			try {
				if (response.getString("err").equals("")){
					faceDb.open();
					// 0 marks the friend as removed in the local table, mirroring the 1 written by
					// the add thread.
					faceDb.updateIsZenronixFriend(friend.getUid(), 0);
					faceDb.close();
					myHandler.post(dissmisDialog);
					
				}else{
					myHandler.post(dissmisDialog);
					myHandler.post(undoClick);
					myHandler.post(new Runnable(){
						@Override
						public void run() {
							Toast t = Toast.makeText(ctx,"operation failed please try again",Toast.LENGTH_LONG);
							t.setGravity(Gravity.CENTER, 0, 0);
							t.show();
							
						}
						
					});
					
				}
			} catch (SQLException e) {
				myHandler.post(dissmisDialog);
				e.printStackTrace();
			} catch (JSONException e) {
				myHandler.post(dissmisDialog);
				e.printStackTrace();
			}
		}
	}




}
