/*
 * Robolectric tests for the background syncs behind the friends screen and the Facebook-contacts
 * screen, run against the test server. Each test logs in first. The sync tests then hold the
 * server while a screen starts, so that a pause and resume or a search lands in the middle of a
 * sync. They release it, wait in syncsEnd for the sync threads to die, and idle the main looper so
 * that work the syncs posted runs before the local tables are read. The other tests seed the local
 * tables and check that the screens reconcile them with what the server reports.
 */
package zenronix.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import Extras.FaceBookFriend;

import Lanravia.ex.DropFriendsDataBaseAdapter;
import Lanravia.ex.FaceBookFriendsDataBaseAdapter;

import android.database.Cursor;
import android.os.Looper;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class FriendsSyncTest extends ServerTestBase {

	/**
	 * Reads the string at the given index from every row, in cursor order, and closes the cursor,
	 * so callers must not touch it afterwards. For an empty cursor, moveToFirst fails and
	 * isAfterLast is already true, so the result is an empty list.
	 */
	private static List<String> column(Cursor c, int index) {
		List<String> values = new ArrayList<String>();
		for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
			values.add(c.getString(index));
		}
		c.close();
		return values;
	}

	/** Waits, without running the main looper, until no sync thread of the given class runs. */
	private static void syncsEnd(String threadClass) throws InterruptedException {
		long end = System.currentTimeMillis() + 15000;
		// Thread.getAllStackTraces gives a snapshot of the live threads. A suffix such as
		// "$updateDB" matches a nested class of that name inside any outer class. The main looper
		// is not run while polling, so a sync that posts UI work cannot be finished early by this
		// wait.
		while (Thread.getAllStackTraces().keySet().stream().anyMatch(t -> t.getClass().getName().endsWith(threadClass))) {
			// Fails the test once 15 seconds pass with a matching thread still alive.
			assertTrue(System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}

	/**
	 * Counts rows by draining column 0, which also closes the cursor.
	 */
	private static int rows(Cursor c) {
		return column(c, 0).size();
	}

	@Test
	public void aResumeDuringASyncStoresEachFriendOnce() throws Exception {
		logIn("dana@example.com", "secret12");
		// While the server is held, the sync started by setup is still running when pause and
		// resume fire, so the two overlap.
		CountDownLatch release = holdServer();
		ActivityController<ZenronixFriends> friends = Robolectric.buildActivity(ZenronixFriends.class).setup();
		friends.pause().resume();
		release.countDown();
		syncsEnd("$updateDB");
		// Runs whatever the finished syncs posted to the main thread, so their writes are done
		// before the table is read.
		shadowOf(Looper.getMainLooper()).idle();
		DropFriendsDataBaseAdapter db = new DropFriendsDataBaseAdapter(friends.get()).open();
		// Two rows means the overlapping syncs stored each friend once rather than twice.
		assertEquals(2, rows(db.getAllFriends()));
		db.close();

		release = holdServer();
		// The same overlap on the Facebook screen, whose sync runs on a "$updateFaceDB" thread.
		AddFaceBookFriends face = Robolectric.buildActivity(AddFaceBookFriends.class).setup().pause().resume().get();
		release.countDown();
		syncsEnd("$updateFaceDB");
		shadowOf(Looper.getMainLooper()).idle();
		FaceBookFriendsDataBaseAdapter faceDb = new FaceBookFriendsDataBaseAdapter(face).open();
		assertEquals(3, rows(faceDb.getAllFriends()));
		faceDb.close();
	}

	@Test
	public void aSyncEndingAfterTheFriendsScreenClosedChangesNoScreen() throws Exception {
		logIn("dana@example.com", "secret12");
		CountDownLatch release = holdServer();
		// The screen is destroyed while its sync is still held, so the sync can only finish
		// afterwards.
		Robolectric.buildActivity(ZenronixFriends.class).setup().pause().stop().destroy();
		release.countDown();
		syncsEnd("$updateDB");
		// There is no assertion: the test passes if running the dead screen's posted callbacks
		// throws nothing.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void facebookContactsThatArriveDuringASearchAreStoredOnce() throws Exception {
		logIn("dana@example.com", "secret12");
		CountDownLatch release = holdServer();
		ActivityController<AddFaceBookFriends> face = Robolectric.buildActivity(AddFaceBookFriends.class).setup();
		// Focusing the search box puts the screen into searching before the held contacts arrive.
		face.get().findViewById(R.id.search_face_friends_box).requestFocus();
		release.countDown();
		ListView rows = (ListView) face.get().findViewById(R.id.face_friends_list);
		waitFor(() -> rows.getAdapter().getCount() == 3);
		// Pausing and resuming after the list filled starts a second sync over the same contacts.
		face.pause().resume();
		syncsEnd("$updateFaceDB");
		shadowOf(Looper.getMainLooper()).idle();
		FaceBookFriendsDataBaseAdapter db = new FaceBookFriendsDataBaseAdapter(face.get()).open();
		assertEquals(3, rows(db.getAllFriends()));
		db.close();
		// The shown list must also stay at three after the second sync.
		assertEquals(3, rows.getAdapter().getCount());
	}

	@Test
	public void friendsListDropsWhatTheServerLostAndAddsWhatItGained() {
		logIn("dana@example.com", "secret12");
		// Seeds one row the server no longer has (id 99) and one it still has, before the screen's
		// first sync.
		DropFriendsDataBaseAdapter db = new DropFriendsDataBaseAdapter(RuntimeEnvironment.getApplication()).open();
		db.insertFriend(99, "Gone Friend", "gone@example.com", "http://x/y.png", "email");
		db.insertFriend(1, "Avi Levi", "1001", "http://x/z.png", "facebook");
		db.close();
		ZenronixFriends friends = Robolectric.buildActivity(ZenronixFriends.class).setup().get();
		ListView rows = (ListView) friends.findViewById(R.id.zenronix_friends_list);
		// Polled until the stale row is gone and the gained friend shows second.
		waitFor(() -> rows.getAdapter().getCount() == 2 && rows.getAdapter().getItem(1).toString().equals("Ron Shani"));
		assertEquals("Avi Levi", rows.getAdapter().getItem(0).toString());
		db.open();
		// Column 2 holds the names. The table must now match the list: the shared friend kept, the
		// stale one dropped and the new one added.
		assertEquals(List.of("Avi Levi", "Ron Shani"), column(db.getAllFriends(), 2));
		db.close();
	}

	@Test
	public void facebookListFollowsTheServersContactsAndFriendFlags() {
		logIn("dana@example.com", "secret12");
		FaceBookFriendsDataBaseAdapter db = new FaceBookFriendsDataBaseAdapter(RuntimeEnvironment.getApplication()).open();
		// Seeds a contact unknown to the server and one it knows, both stored with the friend flag
		// off.
		db.insertFriend(new FaceBookFriend("Old Contact", "http://x/o.png", "http://x/p", 5000, false));
		db.insertFriend(new FaceBookFriend("Avi Levi", "http://x/a.png", "http://x/p", 1001, false));
		db.close();
		AddFaceBookFriends face = Robolectric.buildActivity(AddFaceBookFriends.class).setup().get();
		ListView rows = (ListView) face.findViewById(R.id.face_friends_list);
		// Waits until three contacts show and the stale contact no longer heads the list.
		waitFor(() -> rows.getAdapter().getCount() == 3 && !rows.getAdapter().getItem(0).toString().equals("Old Contact"));
		waitFor(() -> ((FaceBookFriend) rows.getAdapter().getItem(0)).isFriend());
		db.open();
		// Column 4 holds the friend flag as "1" or "0". It is polled because the table may settle
		// after the list does, and only the first contact ends up flagged.
		waitFor(() -> column(db.getAllFriends(), 4).equals(List.of("1", "0", "0")));
		assertEquals(List.of("Avi Levi", "Noa Cohen", "Tom Mor"), column(db.getAllFriends(), 2));
		db.close();
	}
}
