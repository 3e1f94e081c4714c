/*
 * Drives the friends screens under Robolectric against the test server: the first visit and local
 * storage, the friends list's rows, selection and search, removing a friend, adding by e-mail and
 * Twitter, toggling Facebook contacts, and sending an edited photo to selected friends. Tests log
 * in as server users, build screens from the intents that clicks start, and check list adapters,
 * drawable resource ids, toasts, the local friend tables and the server's own friend list. One
 * activated user has two friends, one from Facebook and one by e-mail; another has none and no
 * Facebook link.
 */
package zenronix.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import Extras.Connections;
import Extras.Settings;

import Lanravia.ex.DropFriendsDataBaseAdapter;
import Lanravia.ex.FaceBookFriendsDataBaseAdapter;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

public class FriendsJobsTest extends ServerTestBase {

	private static ListView list(Activity screen, int id) {
		return (ListView) screen.findViewById(id);
	}

	/**
	 * Builds a fresh row from the adapter with no view to reuse, so it shows the adapter's current
	 * data rather than a recycled row.
	 */
	private static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	private static String name(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/**
	 * Compares icons by the resource id that Robolectric recorded when the drawable was made.
	 */
	private static int resourceOf(ImageView view) {
		return shadowOf(view.getDrawable()).getCreatedFromResId();
	}

	/**
	 * Kept so a test can pause and resume the list screen it built.
	 */
	private ActivityController<ZenronixFriends> shown;

	/** MiddleScreen's send button for a user with friends: NoFriendsYet stores them and opens the list. */
	private ZenronixFriends friendsOfDana(Intent[] listIntent) {
		logIn("dana@example.com", "secret12");
		Robolectric.buildActivity(NoFriendsYet.class).setup();
		listIntent[0] = nextStarted(ZenronixFriends.class);
		shown = Robolectric.buildActivity(ZenronixFriends.class, listIntent[0]).setup();
		ZenronixFriends friends = shown.get();
		// The list fills only after the screen is up, so this wait for two rows guards every later
		// row lookup; listIntent hands the caller the intent so that results can be replayed
		// against it.
		waitFor(() -> list(friends, R.id.zenronix_friends_list).getAdapter().getCount() == 2);
		return friends;
	}

	/**
	 * Counts the rows in the local friends table, opening and closing the adapter and the cursor
	 * on each call.
	 */
	private int storedFriends(Activity screen) {
		DropFriendsDataBaseAdapter db = new DropFriendsDataBaseAdapter(screen).open();
		Cursor c = db.getAllFriends();
		int count = c.getCount();
		c.close();
		db.close();
		return count;
	}

	@Test
	public void firstVisitStaysWithoutFriendsAndStoresThemWhenThereAreSome() {
		// A user with no friends keeps NoFriendsYet open once its loading dialog closes, and its
		// button leads to AddFriends.
		logIn("eli@example.com", "secret34");
		NoFriendsYet empty = Robolectric.buildActivity(NoFriendsYet.class).setup().get();
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertFalse(empty.isFinishing());
		empty.findViewById(R.id.nofriends).performClick();
		nextStarted(AddFriends.class);

		// The user with two friends makes the same screen start the list and store both friends
		// locally.
		logIn("dana@example.com", "secret12");
		NoFriendsYet first = Robolectric.buildActivity(NoFriendsYet.class).setup().get();
		nextStarted(ZenronixFriends.class);
		assertEquals(2, storedFriends(first));
	}

	@Test
	public void friendsListShowsRowsFiltersAndSelects() {
		ZenronixFriends friends = friendsOfDana(new Intent[1]);
		ListView rows = list(friends, R.id.zenronix_friends_list);
		View avi = row(rows, 0);
		assertEquals("Avi Levi", name(avi, R.id.friend_name));
		// The logos tell the networks apart: the first row is a Facebook friend, the second an
		// e-mail friend.
		assertEquals(R.drawable.facebookverysmall, resourceOf((ImageView) avi.findViewById(R.id.friend_logo)));
		assertEquals(R.drawable.emailverysmall, resourceOf((ImageView) row(rows, 1).findViewById(R.id.friend_logo)));
		FrameLayout thumb = (FrameLayout) avi.findViewById(R.id.friend_image);
		// The thumbnail arrives later as the first child of its frame, and must come out 50 pixels
		// wide.
		waitFor(() -> ((ImageView) thumb.getChildAt(0)).getDrawable() != null);
		assertEquals(50, ((ImageView) thumb.getChildAt(0)).getDrawable().getIntrinsicWidth());

		// Select flips one row's icon; unselect all and select all then set every row at once.
		avi.findViewById(R.id.select_friend).performClick();
		assertEquals(R.drawable.unselectfriendfrom, resourceOf((ImageView) avi.findViewById(R.id.select_friend)));
		friends.findViewById(R.id.unselectall).performClick();
		assertEquals(R.drawable.selectfriend, resourceOf((ImageView) row(rows, 0).findViewById(R.id.select_friend)));
		friends.findViewById(R.id.selectall).performClick();
		assertEquals(R.drawable.unselectfriendfrom, resourceOf((ImageView) row(rows, 1).findViewById(R.id.select_friend)));

		EditText search = (EditText) friends.findViewById(R.id.search_friends_box);
		search.requestFocus();
		// Focus on the search box turns the select-all button into a clear button, marked by its
		// search_mode tag.
		assertEquals("search_mode", friends.findViewById(R.id.selectall).getTag());
		// A search text matching one friend leaves one row; the clear click empties the box and
		// brings both rows back.
		search.setText("ron");
		waitFor(() -> rows.getAdapter().getCount() == 1);
		assertEquals("Ron Shani", name(row(rows, 0), R.id.friend_name));
		friends.findViewById(R.id.selectall).performClick();
		waitFor(() -> rows.getAdapter().getCount() == 2);
		assertEquals("", search.getText().toString());

		search.requestFocus();
		search.setText("ron");
		waitFor(() -> rows.getAdapter().getCount() == 1);
		// Moving focus away puts the placeholder text back, and the full list with it.
		friends.findViewById(R.id.textbaloonfriends).requestFocus();
		assertEquals("Search friends", search.getText().toString());
		waitFor(() -> rows.getAdapter().getCount() == 2);
	}

	@Test
	public void removeDropsTheFriendFromServerDatabaseAndList() throws Exception {
		ZenronixFriends friends = friendsOfDana(new Intent[1]);
		ListView rows = list(friends, R.id.zenronix_friends_list);
		EditText search = (EditText) friends.findViewById(R.id.search_friends_box);
		search.requestFocus();
		search.setText("ron");
		waitFor(() -> rows.getAdapter().getCount() == 1);
		// Removing the only row the search left must empty the filtered list, shrink the local
		// table from 2 to 1, and leave one friend on the server.
		row(rows, 0).findViewById(R.id.remove_friend).performClick();
		waitFor(() -> rows.getAdapter().getCount() == 0);
		assertEquals(1, storedFriends(friends));
		assertEquals(1, Connections.requestServer(Settings.GET_FRIENDS, new String[] { "0", "10" }).getJSONObject("response").getJSONArray("list").length());
	}

	@Test
	public void addByEmailChecksTheFieldsAndTheListShowsTheNewFriend() {
		Intent[] listIntent = new Intent[1];
		ZenronixFriends friends = friendsOfDana(listIntent);
		ListView rows = list(friends, R.id.zenronix_friends_list);
		EditText search = (EditText) friends.findViewById(R.id.search_friends_box);
		search.requestFocus();
		search.setText("avi");
		waitFor(() -> rows.getAdapter().getCount() == 1);
		// Select all is clicked while searching, so it clears the search before the add flow
		// starts.
		friends.findViewById(R.id.selectall).performClick();
		friends.findViewById(R.id.add_new_friends).performClick();
		Intent addIntent = nextStarted(AddFriends.class);
		AddFriends add = Robolectric.buildActivity(AddFriends.class, addIntent).setup().get();
		add.findViewById(R.id.add_from_email).performClick();
		Intent mailIntent = nextStarted(AddEmailFriend.class);
		AddEmailFriend mail = Robolectric.buildActivity(AddEmailFriend.class, mailIntent).setup().get();
		// A click with both fields empty gets the wrong-email toast.
		mail.findViewById(R.id.add_email_friend_button).performClick();
		waitForToast("Wrong email/name ");
		((EditText) mail.findViewById(R.id.name_email_field)).setText("Maya Bar");
		((EditText) mail.findViewById(R.id.email_addres_field)).setText("maya@example.com");
		mail.findViewById(R.id.add_email_friend_button).performClick();
		waitForToast("friend was succesfully added");
		// Success sets FRIEND_WAS_ADDED, and AddFriends finishes when that result reaches it.
		assertEquals(Settings.FRIEND_WAS_ADDED, shadowOf(mail).getResultCode());
		shadowOf(add).receiveResult(mailIntent, Settings.FRIEND_WAS_ADDED, null);
		assertTrue(add.isFinishing());
		// back on the list after the search, and once more: the new friend shows and is stored once
		for (int visit = 0; visit < 2; visit++) {
			shadowOf(friends).receiveResult(addIntent, Settings.FRIEND_WAS_ADDED, null);
			shown.pause().resume();
			// Each visit must end with the dialog closed and exactly three rows, so the new friend
			// is never shown twice.
			waitFor(() -> !ShadowDialog.getLatestDialog().isShowing() && rows.getAdapter().getCount() == 3);
		}
		assertEquals("Maya Bar", name(row(rows, 2), R.id.friend_name));
		// The local table holds the three friends, one row each.
		assertEquals(3, storedFriends(friends));
	}

	@Test
	public void addByTwitterNeedsTheServiceLinkedAndBothFields() throws Exception {
		logIn("dana@example.com", "secret12");
		AddFriends add = Robolectric.buildActivity(AddFriends.class).setup().get();
		// Twitter needs a linked account first; once it is linked on the server, the same button
		// opens the add screen.
		add.findViewById(R.id.add_from_twitter).performClick();
		waitForToast("Please setup your twitter account");
		toggleService("twitter");
		add.findViewById(R.id.add_from_twitter).performClick();
		Intent twitterIntent = nextStarted(AddTwitterFriends.class);
		AddTwitterFriends twitter = Robolectric.buildActivity(AddTwitterFriends.class, twitterIntent).setup().get();
		// Empty fields get the wrong-account toast; filled ones add the friend, close the screen
		// and put the account on the server's list.
		twitter.findViewById(R.id.add_twit_friend_button).performClick();
		waitForToast("Wrong twitter account/name ");
		((EditText) twitter.findViewById(R.id.name_twitter_field)).setText("Lior Tal");
		((EditText) twitter.findViewById(R.id.accout_twitter_field)).setText("liortal");
		twitter.findViewById(R.id.add_twit_friend_button).performClick();
		waitForToast("friend was succesfully added");
		assertTrue(twitter.isFinishing());
		assertTrue(Connections.requestServer(Settings.GET_FRIENDS, new String[] { "0", "10" }).toString().contains("liortal"));
	}

	@Test
	public void facebookContactsAreListedMarkedAndToggledAsFriends() throws Exception {
		logIn("eli@example.com", "secret34");
		AddFriends add = Robolectric.buildActivity(AddFriends.class).setup().get();
		// The first user has no Facebook link and gets the setup toast; logging in as the other
		// user on the same screen then opens the contacts list.
		add.findViewById(R.id.add_from_facebook).performClick();
		waitForToast("Please setup your facebook account");

		logIn("dana@example.com", "secret12");
		add.findViewById(R.id.add_from_facebook).performClick();
		Intent faceIntent = nextStarted(AddFaceBookFriends.class);
		AddFaceBookFriends face = Robolectric.buildActivity(AddFaceBookFriends.class, faceIntent).setup().get();
		ListView rows = list(face, R.id.face_friends_list);
		// Three contacts load: the first is already a friend and shows the remove icon, the second
		// is not and shows the add icon.
		waitFor(() -> rows.getAdapter().getCount() == 3);
		View avi = row(rows, 0);
		assertEquals("Avi Levi", name(avi, R.id.face_friend_name));
		assertEquals(R.drawable.remove_face_friend_widg, resourceOf((ImageView) avi.findViewById(R.id.select__face_friend)));
		View noa = row(rows, 1);
		assertEquals(R.drawable.add_face_friend_widg, resourceOf((ImageView) noa.findViewById(R.id.select__face_friend)));
		noa.findViewById(R.id.select__face_friend).performClick();
		// Each click toggles the contact on the server, checked by polling the server's friend
		// list.
		waitFor(() -> Connections.requestServer(Settings.GET_FRIENDS, new String[] { "0", "10" }).toString().contains("Noa Cohen"));
		avi.findViewById(R.id.select__face_friend).performClick();
		waitFor(() -> !Connections.requestServer(Settings.GET_FRIENDS, new String[] { "0", "10" }).toString().contains("Avi Levi"));
		// Once the dialog closes, the local Facebook table must mark only the contact just added.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		FaceBookFriendsDataBaseAdapter db = new FaceBookFriendsDataBaseAdapter(face).open();
		Cursor c = db.getAllFriends();
		int friendsStored = 0;
		// Column 4 is 1 for a friend and column 2 holds the name; the running sum shows that
		// exactly one friend is stored.
		for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
			friendsStored += c.getInt(4);
			assertEquals(c.getString(2).equals("Noa Cohen"), c.getInt(4) == 1);
		}
		c.close();
		db.close();
		assertEquals(1, friendsStored);
		// The added contact's row now shows the remove icon.
		assertEquals(R.drawable.remove_face_friend_widg, resourceOf((ImageView) row(rows, 1).findViewById(R.id.select__face_friend)));

		((EditText) face.findViewById(R.id.search_face_friends_box)).setText("tom");
		// Searching leaves one contact, and done closes the screen with FRIEND_WAS_ADDED.
		waitFor(() -> rows.getAdapter().getCount() == 1);
		face.findViewById(R.id.done_on_facefriends).performClick();
		assertEquals(Settings.FRIEND_WAS_ADDED, shadowOf(face).getResultCode());
		assertTrue(face.isFinishing());
	}

	@Test
	public void aFacebookToggleTheServerDidntTakeIsUndone() throws Exception {
		logIn("dana@example.com", "secret12");
		AddFaceBookFriends face = Robolectric.buildActivity(AddFaceBookFriends.class).setup().get();
		ListView rows = list(face, R.id.face_friends_list);
		waitFor(() -> rows.getAdapter().getCount() == 3);
		View noa = row(rows, 1);
		// With the server unreachable the toggle fails, so both the row's icon and the contact's
		// friend flag must be back to not-a-friend.
		serverUnreachable();
		noa.findViewById(R.id.select__face_friend).performClick();
		waitForToast("operation failed please try again");
		assertEquals(R.drawable.add_face_friend_widg, resourceOf((ImageView) noa.findViewById(R.id.select__face_friend)));
		assertFalse(((Extras.FaceBookFriend) rows.getAdapter().getItem(1)).isFriend());
	}

	@Test
	public void sendPhotoToSelectedFriendsReportsEachNetwork() throws Exception {
		// Mounted storage and a media provider registered under MediaStore's authority let the
		// photo flow run under Robolectric.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Robolectric.setupContentProvider(MediaStandIn.class, MediaStore.AUTHORITY);
		ZenronixFriends friends = friendsOfDana(new Intent[1]);
		ImageView send = (ImageView) friends.findViewById(R.id.send_to_friends_b);
		send.performClick();
		// Sending before a photo is chosen only shows a toast.
		waitForToast("First click on the camera icon to select a photo.");
		friends.findViewById(R.id.cam).performClick();
		Intent changeIntent = nextStarted(ChangePhoto.class);
		Bitmap photo = Bitmap.createBitmap(500, 500, Bitmap.Config.ARGB_8888);
		photo.eraseColor(Color.GREEN);
		// The test writes the edited photo itself as a green JPEG and sets DataStore's path and
		// mode, then delivers IMAGE_EDITED to the list screen.
		try (FileOutputStream out = new FileOutputStream(Settings.EDITTED_PHOTO_PATH)) {
			photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		Extras.DataStore.setCurrentImagePath(Settings.EDITTED_PHOTO_PATH);
		Extras.DataStore.setCurrentImageMode(Settings.CURRENT_IMAGE_EDITED);
		shadowOf(friends).receiveResult(changeIntent, Settings.IMAGE_EDITED, null);
		// The result puts the photo on the camera view, shows the arrow and swaps the send icon.
		assertNotNull(((ImageView) friends.findViewById(R.id.cam)).getDrawable());
		assertEquals(View.VISIBLE, friends.findViewById(R.id.arrow).getVisibility());
		assertEquals(R.drawable.send_widg, resourceOf(send));
		send.performClick();
		// With a photo but nobody selected, send still refuses.
		waitForToast("You have to select at least one friend in order to send a photo.");

		friends.findViewById(R.id.cam).performClick();
		// Clicking the photo opens a dialog whose buttons lead to the filters screen and to the
		// venue screen.
		View dialogRoot = ShadowDialog.getLatestDialog().findViewById(R.id.root_id);
		dialogRoot.findViewById(R.id.change_filter).performClick();
		nextStarted(FiltersScreen.class);
		friends.findViewById(R.id.cam).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.add_geo_loc).performClick();
		nextStarted(FourSquare.class);

		// With everyone selected, send starts the upload screen flagged as a publish to friends.
		friends.findViewById(R.id.selectall).performClick();
		send.performClick();
		Intent uploadIntent = nextStarted(UploadImage.class);
		assertTrue(uploadIntent.getBooleanExtra("friendsPublishRequest", false));
		UploadImage upload = Robolectric.buildActivity(UploadImage.class, uploadIntent).setup().get();
		ListView rows = list(upload, R.id.services_upload_list);
		waitFor(() -> rows.getAdapter() != null);
		// The report has two rows, each must show success, and the logo must show the finished
		// state.
		assertEquals(2, rows.getAdapter().getCount());
		for (int i = 0; i < 2; i++) {
			assertEquals(R.drawable.success, resourceOf((ImageView) row(rows, i).findViewById(R.id.report_status_image)));
		}
		assertEquals(R.drawable.upload_finished, resourceOf((ImageView) upload.findViewById(R.id.upload_logo)));

		// a friend removed meanwhile: the server refuses the publish
		Connections.requestServer(Settings.REMOVE_ZENRONIX_FRIEND, new String[] { "email", "ron@example.com" });
		// The refusal shows as the failed logo once the extras bar is visible.
		send.performClick();
		UploadImage refused = open(UploadImage.class);
		waitFor(() -> refused.findViewById(R.id.extras_bar).getVisibility() == View.VISIBLE);
		assertEquals(R.drawable.upload_failed, resourceOf((ImageView) refused.findViewById(R.id.upload_logo)));
	}
}
