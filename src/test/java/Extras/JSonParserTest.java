/*
 * Feeds hand-written JSON replies to JSonParser and checks the codes, flags and objects it returns
 * for login, e-mail availability, registration, friend lists, adding a friend and publishing. Each
 * reply has the err string and the response payload that the parser reads.
 */
package Extras;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.json.JSONObject;
import org.junit.Test;

public class JSonParserTest {

	private static JSONObject json(String text) throws Exception {
		return new JSONObject(text);
	}

	@Test
	public void loginResultCodes() throws Exception {
		// A null reply, an empty err, two credential messages, the not-activated message,
		// DataStore's error JSON and a reply with no err each map to their own code.
		assertEquals(1, JSonParser.parseLoginResponse(null));
		assertEquals(2, JSonParser.parseLoginResponse(json("{\"err\":\"\"}")));
		assertEquals(3, JSonParser.parseLoginResponse(json("{\"err\":\"Your username and/or password are invalid\"}")));
		assertEquals(3, JSonParser.parseLoginResponse(json("{\"err\":\"The Requested User Doesn't exist\"}")));
		assertEquals(3234, JSonParser.parseLoginResponse(json("{\"err\":\"This user was not yet activated\"}")));
		assertEquals(-1, JSonParser.parseLoginResponse(DataStore.getErrorJson()));
		assertEquals(0, JSonParser.parseLoginResponse(json("{}")));
	}

	@Test
	public void availabilityAndRegistrationAnswers() throws Exception {
		// Only a true response counts as available; DataStore's error JSON reads as false.
		assertTrue(JSonParser.availableEmail(json("{\"response\":true}")));
		assertFalse(JSonParser.availableEmail(json("{\"response\":false}")));
		assertFalse(JSonParser.availableEmail(DataStore.getErrorJson()));
		// Registration succeeds when err is empty or absent, and fails on any message.
		assertTrue(JSonParser.succesRegistration(json("{\"err\":\"\"}")));
		assertTrue(JSonParser.succesRegistration(json("{}")));
		assertFalse(JSonParser.succesRegistration(json("{\"err\":\"Invalid e-mail address\"}")));
	}

	@Test
	public void friendsAnswersSkipBadEntriesAndFailOnError() throws Exception {
		assertNull(JSonParser.parseUSerFriends(json("{\"err\":\"Please log in\"}")));
		// An empty err with no response payload also yields null, not an empty list.
		assertNull(JSonParser.parseUSerFriends(json("{\"err\":\"\"}")));
		// The second entry has no thumb and is dropped, so one friend remains; the parsed list is
		// also kept in DataStore.
		Vector<ZenronixFriend> friends = JSonParser.parseUSerFriends(json("{\"err\":\"\",\"response\":{\"list\":["
				+ "{\"id\":4,\"network\":\"email\",\"name\":\"Ron\",\"thumb\":\"t\",\"networkID\":\"r@x.com\"},"
				+ "{\"id\":5,\"network\":\"twitter\",\"name\":\"No thumb\",\"networkID\":\"nt\"}]}}"));
		assertEquals(1, friends.size());
		assertEquals("r@x.com", friends.get(0).getNetWorkId());
		assertEquals(friends, DataStore.getZenronixFriends());

		assertNull(JSonParser.parseUSerFaceFriends(json("{\"err\":\"Facebook is not linked\"}")));
		FaceBookFriend contact = JSonParser.parseUSerFaceFriends(json("{\"err\":\"\",\"response\":{\"list\":["
				+ "{\"name\":\"Avi\",\"pic\":\"host/a.png\",\"profileUrl\":\"p\",\"uid\":7,\"isFriend\":true}]}}")).get(0);
		// The pic value comes back with an http scheme put in front.
		assertEquals("http://host/a.png", contact.getImageUrl());
		assertTrue(contact.isFriend());

		// An error reply carries its text in the error message; a success reply leaves the error
		// flag clear.
		ServerResponse failed = JSonParser.parseAddMailFriend(json("{\"err\":\"Already your friend\"}"));
		assertTrue(failed.isError());
		assertEquals("Already your friend", failed.getErrorMsg());
		assertFalse(JSonParser.parseAddMailFriend(json("{\"err\":\"\",\"response\":\"friend 3 added\"}")).isError());
	}

	@Test
	public void publishAnswersRecordEachNetworkAndFlagALoneFacebookFailure() throws Exception {
		// A null reply and a reply with an err message are both fatal.
		assertTrue(JSonParser.parsePublishToFriends(null).isFatalError());
		assertTrue(JSonParser.parsePublishToFriends(json("{\"err\":\"Not your friend: 9\"}")).isFatalError());
		// With err empty, each network in response becomes one upload entry. A failed twitter
		// upload alone leaves isError false, while a failed facebook upload sets it.
		ServerUploadResponse both = JSonParser.parsePublishToFriends(json("{\"err\":\"\",\"response\":{\"email\":true,\"twitter\":false}}"));
		assertFalse(both.isFatalError());
		assertFalse(both.isError());
		assertEquals(2, both.getUploads().size());
		assertEquals("twitter", both.getUploads().get(0).getServiceNAme());
		assertFalse(both.getUploads().get(0).isSuccesUpload());
		assertTrue(JSonParser.parsePublishToFriends(json("{\"err\":\"\",\"response\":{\"facebook\":false,\"email\":true}}")).isError());
	}
}
