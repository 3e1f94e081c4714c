/*
 * Shows the user's Facebook friends from a local database and keeps that list in step with the
 * server. onCreate loads the stored rows into faceFriends, which backs FaceFriendsAdapter. Each
 * onResume starts an updateFaceDB thread, which fetches the server list, then deletes rows,
 * inserts rows and updates friend flags in the database. It hands the friends to remove and to add
 * to the UI thread through the removeFriends and addNewFriends runnables. The syncing flag is set
 * on resume and cleared by addNewFriends, so two syncs never overlap. A search box filters the
 * rows by the typed text.
 */
package zenronix.screens;

import Extras.AddFaceFriendListener;
import Extras.Barrier;
import Extras.Connections;
import Extras.FaceBookFriend;
import Extras.JSonParser;
import Extras.Settings;

import Lanravia.ex.FaceBookFriendsDataBaseAdapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.github.droidfu.widgets.WebImageView;

import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.json.JSONObject;

public class AddFaceBookFriends extends BaseActivity {

	private ImageView doneButton;
	private ImageView cancelButton;

	Barrier br;
	private ProgressDialog dialog;

	private EditText searchFriendBox;

	private ListView friendsListView;
	private FaceFriendsAdapter adapter = null;

	/**
	 * The friends the list shows; the adapter is built on this same vector, and updateFaceDB diffs
	 * a copy of it against the server.
	 */
	private Vector<FaceBookFriend> faceFriends;
	/**
	 * Both are created anew at the start of each sync, filled by the worker, and emptied into the
	 * adapter by the runnables on the UI thread, which then set them to null.
	 */
	private Vector<FaceBookFriend> friendsToAdd;
	private Vector<FaceBookFriend> friendsToRemove;
	private FaceBookFriendsDataBaseAdapter db;

	private Handler myHandler = new Handler();
	/**
	 * Set while a sync runs, up to its last runnable on the UI thread, so that a resume in between
	 * starts no second sync on the same vectors and db.
	 */
	private boolean syncing = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.facebook_friends);
		// Set up front so that leaving through back also returns FRIEND_WAS_ADDED, which makes AddFriends
		// finish too.
		setResult(Settings.FRIEND_WAS_ADDED);

		br = new Barrier(3);

		doneButton = (ImageView) findViewById(R.id.done_on_facefriends);
		cancelButton = (ImageView) findViewById(R.id.cancel_buttona);
		friendsListView = (ListView) findViewById(R.id.face_friends_list);
		searchFriendBox = (EditText) findViewById(R.id.search_face_friends_box);
		searchFriendBox.clearFocus();
		searchFriendBox.addTextChangedListener(filterTextWatcher);

		db = new FaceBookFriendsDataBaseAdapter(this);
		faceFriends = new Vector<FaceBookFriend>();
		loadFromDb();

		ColorDrawable divcolor = new ColorDrawable(Color.GRAY);
		friendsListView.setDivider(divcolor);
		friendsListView.setDividerHeight(2);

		cancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Setting empty text fires filterTextWatcher, so all rows show again; the keyboard
				// is then hidden.
				searchFriendBox.setText("");
				searchFriendBox.clearFocus();
				InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				mgr.hideSoftInputFromWindow(searchFriendBox.getWindowToken(), 0);
			}
		});
		
		searchFriendBox.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// The cancel button shows only while the box has focus, and gaining focus clears
				// any earlier search text.
				if (hasFocus) {
					cancelButton.setVisibility(View.VISIBLE);
					searchFriendBox.setText("");
				} else
					cancelButton.setVisibility(View.INVISIBLE);
			}
		});
		doneButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setResult(Settings.FRIEND_WAS_ADDED);
				finish();
			}
		});
	}

	@Override
	public void onPause() {
		super.onPause();

	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, including the first one after onCreate, unless a sync still runs.
		// It diffs against a copy of faceFriends, the friends the adapter holds.
		if (!syncing) {
			syncing = true;
			new updateFaceDB(faceFriends).start();
		}
	}

	private void loadFromDb() {
		db.open();
		Cursor c = db.getAllFriends();
		String[] vals = c.getColumnNames();
		for (String s : vals) {
			System.out.println(s);
		}
		// On an empty table moveToFirst fails and isAfterLast is already true, so the loop adds
		// nothing.
		c.moveToFirst();
		while (!c.isAfterLast()) {
			// Columns are read by position, so the column order of getAllFriends must match. Column
			// 4 equal to 1 maps to true; any other value maps to false.
			faceFriends.add(new FaceBookFriend(c.getString(2), c.getString(3), c
					.getString(5), c.getInt(1), c.getInt(4) == 1));
			c.moveToNext();
		}
		c.deactivate();
		c.close();
		db.close();
		friendsListView.setTextFilterEnabled(true);
		friendsListView.setAdapter(adapter = new FaceFriendsAdapter(getApplication(),
				R.id.drop_friend_item, R.id.face_friend_name, faceFriends));
		// With no stored friends, the first sync fills the list, so a cancelable dialog covers the
		// wait. Cancelling it closes the screen, and addNewFriends dismisses it when the sync
		// ends.
		if (faceFriends.isEmpty()) {
			dialog = ProgressDialog.show(AddFaceBookFriends.this, "",
					"Loading facebook friends", true, true,
					new DialogInterface.OnCancelListener() {

						@Override
						public void onCancel(DialogInterface dialog) {

							finish();

						}
					});
		}
	}

	public class FaceFriendsAdapter extends ArrayAdapter<FaceBookFriend> implements
			ListAdapter, Filterable {

		private LayoutInflater inflater = null;

		// Once a search has filtered, ArrayAdapter adds and removes in a copy of its own, so
		// faceFriends, which updateFaceDB compares with the server, follows here, and the rows are
		// filtered again with the current text to show the change.
		@Override
		public void add(FaceBookFriend friend) {
			super.add(friend);
			if (!faceFriends.contains(friend)) {
				faceFriends.add(friend);
			}
			filterTextWatcher.onTextChanged(searchFriendBox.getText(), 0, 0, 0);
		}

		@Override
		public void remove(FaceBookFriend friend) {
			super.remove(friend);
			// Vector.remove drops the first element equal to friend, so FaceBookFriend equality
			// decides which entry goes.
			faceFriends.remove(friend);
			filterTextWatcher.onTextChanged(searchFriendBox.getText(), 0, 0, 0);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View vi = convertView;
			ViewHolder holder;
			// Rows are recycled: a row is inflated and its views are cached in a ViewHolder on its
			// tag only when convertView is null.
			if (convertView == null) {

				vi = inflater.inflate(R.layout.facebook_friend_item, null);
				holder = new ViewHolder();
				holder.friendName = (TextView) vi
						.findViewById(R.id.face_friend_name);
				holder.selectFriend = (ImageView) vi
						.findViewById(R.id.select__face_friend);
				holder.friendImage = (WebImageView) vi
						.findViewById(R.id.face_friend_image);
				vi.setTag(holder);
			} else {
				holder = (ViewHolder) vi.getTag();
			}
			FaceBookFriend current = getItem(position);
			// Linked friends show white text on blue with the remove icon; others show black on
			// white with the add icon. Both branches set all three, because a recycled row would
			// otherwise keep the last friend's look.
			if (current.isFriend()) {
				holder.friendName.setTextColor(Color.WHITE);
				vi.setBackgroundResource(R.color.blue);
				holder.selectFriend
						.setImageResource(R.drawable.remove_face_friend_widg);
			} else {
				holder.friendName.setTextColor(Color.BLACK);
				vi.setBackgroundResource(R.color.white);
				holder.selectFriend
						.setImageResource(R.drawable.add_face_friend_widg);
			}

			// A new listener is bound to the current item on each call, so a recycled row never
			// acts on the friend it showed before.
			holder.selectFriend.setOnClickListener(new AddFaceFriendListener(
					current, AddFaceBookFriends.this));
			holder.friendName.setText(current.getName());
			// a recycled row shows no earlier friend's picture
			holder.friendImage.setVisibility(current.getImageUrl() != null ? View.VISIBLE : View.INVISIBLE);
			if (current.getImageUrl() != null) {
				holder.friendImage.setTag(current.getImageUrl());
				holder.friendImage.setImageUrl(current.getImageUrl());
				// The inner image view is sized to 50 by 50 pixels and added only when
				// imageViewLoaded reports false; later binds just change the URL and load.
				if (!holder.friendImage.imageViewLoaded()) {
					holder.friendImage.setSizeInPxWillBeScaled(50, 50);
					holder.friendImage.addImageView();
				}
				holder.friendImage.loadImage();
			}
			return vi;
		}

		public FaceFriendsAdapter(Context context, int resource,
				int textViewResourceId, List<FaceBookFriend> objects) {
			super(context, resource, textViewResourceId, objects);
			inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		private class ViewHolder {
			public TextView friendName;
			public ImageView selectFriend;
			WebImageView friendImage;

		}

	}

	private class updateFaceDB extends Thread {
		private Vector<FaceBookFriend> currentDblist;

		public updateFaceDB(Vector<FaceBookFriend> friends) {
			// a copy: the UI thread changes the list while this thread walks it
			currentDblist = new Vector<FaceBookFriend>(friends);
		}

		@Override
		public void run() {
			String[] params = new String[] { "0", "1000" };
			friendsToAdd = new Vector<FaceBookFriend>();
			friendsToRemove = new Vector<FaceBookFriend>();
			JSONObject response = Connections.requestServer(
					Settings.GET__FACEBOOK_FRIENDS, params);
			Vector<FaceBookFriend> newFriendsList = JSonParser
					.parseUSerFaceFriends(response);
			if (newFriendsList == null) {
				// no list from the server: nothing changes, and the sync ends as usual
				runOnUiThread(addNewFriends);
				return;
			}
			System.out.println("performin update to friends");
			// First pass: a stored friend missing from the server list, judged by contains and so
			// by FaceBookFriend equality, is deleted from the db by uid and queued for removal.
			for (int i = 0; i < currentDblist.size(); i++) {

				FaceBookFriend temp = currentDblist.get(i);
				if (newFriendsList.contains(temp)== false) {
					friendsToRemove.add(currentDblist.get(i));

					db.open();
					db.deleteItemByZenronixId(currentDblist.get(i).getUid());
					db.close();
					System.out.println("remove "
							+ currentDblist.get(i).getName() + " with id "
							+ currentDblist.get(i).getUid());
				}
			}
			
			// Posted once the remove queue is complete; this thread does not touch friendsToRemove
			// again.
			runOnUiThread(removeFriends);
			

			// Second pass: server friends absent from the snapshot are inserted and queued. For
			// example, with snapshot {A, B} and server list {B, C}, A is deleted and removed, C is
			// inserted and added, and B goes on to the flag pass.
			for (FaceBookFriend fr : newFriendsList) {
				if (currentDblist.contains(fr) == false) {
					friendsToAdd.add(fr);
					db.open();
					db.insertFriend(fr);
					db.close();
					System.out.println("add "
							+ fr.getName() + " with id "
							+ fr.getUid());
				}
			}

			// Third pass: for each snapshot friend still on the server, matched by uid, a changed
			// isFriend flag is written to the db and to the same object the adapter holds. The
			// snapshot copies references, so the notifyDataSetChanged in addNewFriends redraws
			// that row in its new colors.
			for (int i=0;i<currentDblist.size();i++) {
				FaceBookFriend fr = currentDblist.get(i);
				FaceBookFriend updatedVersionFriend = getFriendById(newFriendsList,fr.getUid());
				// friends no longer in the server list have nothing to sync
				if (updatedVersionFriend == null) continue;
				boolean isFriend = updatedVersionFriend.isFriend();
				if (isFriend != fr.isFriend()) {
					System.out.println("zenronix friend inconsistency");
					fr.setFriend(isFriend);
					db.open();
					db.updateIsZenronixFriend(fr.getUid(),isFriend ? 1 : 0);
					
					db.close();
				}
			}
			// last, so that the next sync starts only once this one is done with the db
			runOnUiThread(addNewFriends);
		}
		
		/**
		 * Linear search by uid; returns the first match, or null if there is none.
		 */
		private FaceBookFriend getFriendById(final Vector<FaceBookFriend> friends,int uid) {
			for (final FaceBookFriend fr : friends) {
				if (fr.getUid() == uid) return fr;
			}
			return null;
		}

	}
	private Runnable removeFriends = new Runnable() {

		@Override
		public void run() {
		
			for (FaceBookFriend fr : friendsToRemove) {
				System.out.println("remove "+fr.getName());
				adapter.remove(fr);
			}
			
			
			// Nulled after use; the next sync creates a new vector before posting this again.
			friendsToRemove = null;
			adapter.notifyDataSetChanged();
			System.gc();
		}
	};

	private Runnable addNewFriends = new Runnable() {

		@Override
		public void run() {
			for (FaceBookFriend fr : friendsToAdd) {
				System.out.println("add "+fr.getName());
				adapter.add(fr);
			}
			friendsToAdd = null;
			System.gc();
			adapter.notifyDataSetChanged();
			try {
				br.release();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			if (dialog!= null && dialog.isShowing()) {
				dialog.dismiss();
			}
			// Cleared here on the UI thread, where onResume reads it, so the next resume may start
			// a sync.
			syncing = false;
			
		
		}
	};
	private Runnable dissmissDialog = new Runnable() {

		@Override
		public void run() {
			if (dialog!= null && dialog.isShowing()) {
			dialog.dismiss();
			}
		}
	};

	private TextWatcher filterTextWatcher = new TextWatcher() {

		@Override
		public void afterTextChanged(Editable s) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			System.out.println("startFilter");
			// Filtering runs asynchronously; the listener refreshes the list once the new rows are
			// ready.
			adapter.getFilter().filter(s, new Filter.FilterListener() {

				@Override
				public void onFilterComplete(int count) {
					adapter.notifyDataSetChanged();

				}
			});
			System.out.println("ENDFILTER");
		}
	};

}
