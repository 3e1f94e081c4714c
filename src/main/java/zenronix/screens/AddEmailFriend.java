/*
 * Adds a friend by name and email. A tap checks both fields, shows a progress dialog and starts
 * addNewFriend, which sends the request and stores the parsed reply in sr. The thread then signals
 * mHandler, which toasts the result and, on success, returns FRIEND_WAS_ADDED to the caller.
 */
package zenronix.screens;

import Extras.Connections;
import Extras.JSonParser;
import Extras.ServerResponse;
import Extras.Settings;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.UnsupportedEncodingException;

import org.json.JSONObject;

public class AddEmailFriend extends BaseActivity {

	private EditText friendName;
	private EditText friendMail;

	private ImageView addFriendButton;
	private ServerResponse sr;

	private ProgressDialog dialog;

	/**
	 * Runs on the UI thread. A what of 1 means success and any other value means failure; the
	 * failure text is read from sr, which the worker set before sending the message.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (dialog != null && dialog.isShowing())
				dialog.dismiss();
			if (msg.what == 1) {

				respMsg = Toast.makeText(AddEmailFriend.this,
						"friend was succesfully added", Toast.LENGTH_LONG);
				respMsg.setGravity(Gravity.CENTER, 0, 0);
				respMsg.show();
				try {

					// Blocks the UI thread for one second before the result is set and the screen
					// closes.
					Thread.sleep(1000);
				} catch (InterruptedException e) {

					e.printStackTrace();
				}
				setResult(Settings.FRIEND_WAS_ADDED);
				finish();

			} else {
				respMsg = Toast
						.makeText(AddEmailFriend.this, sr.getErrorMsg(),
								Toast.LENGTH_LONG);
				respMsg.setGravity(Gravity.CENTER, 0, 0);
				respMsg.show();
			}
		}

	};
	private Toast respMsg;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.email_friends);

		addFriendButton = (ImageView) findViewById(R.id.add_email_friend_button);
		friendName = (EditText) findViewById(R.id.name_email_field);
		friendMail = (EditText) findViewById(R.id.email_addres_field);
		addFriendButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog = ProgressDialog
						.show(AddEmailFriend.this, "",
								"Updating user friends. Please wait.", true);
				// In order, params holds the literal "email", the address, then the name, and is
				// sent to the server as is.
				String[] params = new String[3];
				params[0] = "email";

				String temp = friendName.getText().toString();
				byte[] utf8;
				String utf8_string = null;
				// Round-trips the name through UTF-8 bytes; if the encoding throws, utf8_string
				// stays null.
				try {
					utf8 = temp.getBytes("UTF8");
					// Here is our UTF-8 String
					utf8_string = new String(utf8, "UTF8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				params[1] = friendMail.getText().toString();
				params[2] = utf8_string;
				// An empty address or name stops here: the dialog closes and no request is sent.
				// Text made only of spaces still goes through.
				if (params[1].equals("") || params[2].equals("")) {
					dialog.dismiss();
					Toast.makeText(getApplicationContext(),
							"Wrong email/name ", Toast.LENGTH_LONG).show();
				} else
					new addNewFriend(mHandler, params).start();
			}
		});
	}

	/**
	 * Must write sr before sending its message, since the handler reads sr on failure.
	 */
	private class addNewFriend extends Thread {

		private Handler h;
		private String[] params;

		public addNewFriend(Handler h, String[] s) {
			this.h = h;
			params = s;
		}

		@Override
		public void run() {
			System.out.println(params[0] + " " + params[1] + " " + params[2]);
			JSONObject response = Connections.requestServer(
					Settings.ADD_FRIEND_REQUEST, params);
			sr = JSonParser.parseAddMailFriend(response);
			if (sr.isError()) {
				h.sendEmptyMessage(0);
			} else {
				h.sendEmptyMessage(1);
			}

		}

	}

}
