/*
 * Adds a twitter friend. The user's account and display name are checked for non-emptiness, and a
 * progress dialog is shown while a worker thread sends ADD_FRIEND_REQUEST. The worker parses the
 * reply into the shared field sr and then posts 1 for success or 0 for error to mHandler. On the
 * UI thread, mHandler dismisses the dialog and either finishes with FRIEND_WAS_ADDED or shows sr's
 * error message. Because sr is written before the message is sent, the handler always sees the
 * parsed reply for the latest request.
 */
package zenronix.screens;

import Extras.Connections;
import Extras.JSonParser;
import Extras.ServerResponse;
import Extras.Settings;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import org.json.JSONObject;

public class AddTwitterFriends extends BaseActivity {

	private ImageView addFriendButton;
	private EditText account;
	private EditText name;
	private ProgressDialog dialog;
	private ServerResponse sr;
	private Toast respMsg;
	private Activity activityRef;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.twitter_friends);

		activityRef = this;
		name = (EditText) this.findViewById(R.id.name_twitter_field);
		account = (EditText) this.findViewById(R.id.accout_twitter_field);
	
		addFriendButton = (ImageView) this.findViewById(R.id.add_twit_friend_button);
		addFriendButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				
				// Slot order for ADD_FRIEND_REQUEST is service name, account, display name. Both
				// user fields must be non-empty.
				String params[] = new String[3];
				params[0] = "twitter";
				// The display name goes through getUtfString, while the account is sent exactly as
				// typed.
				params[2] = getUtfString(name.getText().toString());
				params[1] = account.getText().toString();
				
				// Both fields must be non-empty; whitespace alone passes this check.
				if(params[1].equals("") || params[2].equals("")){
					Toast.makeText(activityRef, "Wrong twitter account/name ", Toast.LENGTH_LONG).show();
					return;
				}
				
				System.out.println("adding new friend "+params[0]+" "+params[2]);
				
				// The dialog is kept in a field so that mHandler can dismiss it when the worker
				// reports back.
				dialog = ProgressDialog.show(activityRef, "","Updating user friends. Please wait.", true);
				new addNewTwitterFriend(mHandler, params).start();
			}
		});

	}
	/**
	 * Created during field initialisation on the UI thread, so handleMessage runs there and may
	 * touch views and finish the activity.
	 */
	private Handler mHandler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			
			if((dialog!=null) && dialog.isShowing())
				dialog.dismiss();
	
         if (msg.what == 1) {
				
				respMsg = Toast.makeText(getApplication(), "friend was succesfully added", Toast.LENGTH_LONG);
				respMsg.setGravity(Gravity.CENTER, 0, 0);
				respMsg.show();
				
				try {
					// Sleeps one second on the handler's thread after showing the success toast,
					// then sets the result and finishes.
					Thread.sleep(1000);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
				// result code telling the caller to refresh the twitter friends
				setResult(Settings.FRIEND_WAS_ADDED);
				finish();
				
			} else {
				// Safe to read sr here because the worker assigned it before sending message 0.
				respMsg = Toast.makeText(getApplication(), sr.getErrorMsg(), Toast.LENGTH_LONG);
				respMsg.setGravity(Gravity.CENTER, 0, 0);
				respMsg.show();
			}			
			
		}
	};
	
	private class addNewTwitterFriend extends Thread {

		private String[] params;

		private Handler h;

		public addNewTwitterFriend(Handler h, String params[]) {
			this.h = h;
			this.params = params;
		}

		public void run() {

			System.out.println(params[0]+" "+params[1]+" "+params[2]);
			
			// ADD_FRIEND_REQUEST adds a new twitter friend
			JSONObject response = Connections.requestServer(Settings.ADD_FRIEND_REQUEST, params);

			// sr is assigned before either message is sent, which is the order the handler relies
			// on.
			sr = JSonParser.parseAddMailFriend(response);

			if (sr.isError())
				h.sendEmptyMessage(0);
			else
				h.sendEmptyMessage(1);
		}
	}
}
