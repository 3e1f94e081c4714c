package zenronix.screens;

import static org.junit.Assert.assertEquals;

import Extras.FaceBookFriend;

import Lanravia.ex.DropFriendsDataBaseAdapter;
import Lanravia.ex.FaceBookFriendsDataBaseAdapter;

import android.database.Cursor;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class FriendsSyncTest extends ServerTestBase {

	private static List<String> column(Cursor c, int index) {
		List<String> values = new ArrayList<String>();
		for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
			values.add(c.getString(index));
		}
		c.close();
		return values;
	}

	@Test
	public void friendsListDropsWhatTheServerLostAndAddsWhatItGained() {
		logIn("dana@example.com", "secret12");
		DropFriendsDataBaseAdapter db = new DropFriendsDataBaseAdapter(RuntimeEnvironment.getApplication()).open();
		db.insertFriend(99, "Gone Friend", "gone@example.com", "http://x/y.png", "email");
		db.insertFriend(1, "Avi Levi", "1001", "http://x/z.png", "facebook");
		db.close();
		ZenronixFriends friends = Robolectric.buildActivity(ZenronixFriends.class).setup().get();
		ListView rows = (ListView) friends.findViewById(R.id.zenronix_friends_list);
		waitFor(() -> rows.getAdapter().getCount() == 2 && rows.getAdapter().getItem(1).toString().equals("Ron Shani"));
		assertEquals("Avi Levi", rows.getAdapter().getItem(0).toString());
		db.open();
		assertEquals(List.of("Avi Levi", "Ron Shani"), column(db.getAllTitles(), 2));
		db.close();
	}

	@Test
	public void facebookListFollowsTheServersContactsAndFriendFlags() {
		logIn("dana@example.com", "secret12");
		FaceBookFriendsDataBaseAdapter db = new FaceBookFriendsDataBaseAdapter(RuntimeEnvironment.getApplication()).open();
		db.insertFriend(new FaceBookFriend("Old Contact", "http://x/o.png", "http://x/p", 5000, false));
		db.insertFriend(new FaceBookFriend("Avi Levi", "http://x/a.png", "http://x/p", 1001, false));
		db.close();
		AddFaceBookFriends face = Robolectric.buildActivity(AddFaceBookFriends.class).setup().get();
		ListView rows = (ListView) face.findViewById(R.id.face_friends_list);
		waitFor(() -> rows.getAdapter().getCount() == 3 && !rows.getAdapter().getItem(0).toString().equals("Old Contact"));
		waitFor(() -> ((FaceBookFriend) rows.getAdapter().getItem(0)).isFriend());
		db.open();
		waitFor(() -> column(db.getAllTitles(), 4).equals(List.of("1", "0", "0")));
		assertEquals(List.of("Avi Levi", "Noa Cohen", "Tom Mor"), column(db.getAllTitles(), 2));
		db.close();
	}
}
