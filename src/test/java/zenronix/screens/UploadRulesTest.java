/*
 * Checks the upload ticket flow and the app's JSON parsers against a freshly seeded server. Upload
 * tests log in with the app's own request and post through the app's shared HTTP client. Each
 * Ticket then runs on its own thread and meets the test thread at a Barrier. Parser tests feed
 * hand-built JSON to JSonParser and read the results back from DataStore or from the returned
 * response. The expected states follow from the services the seed links for the user and from
 * PhotoServer's upload rules.
 */
package zenronix.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import Extras.Barrier;
import Extras.ClientManager;
import Extras.Connections;
import Extras.CountingMultipartEntity;
import Extras.DataStore;
import Extras.JSonParser;
import Extras.ServerUploadServicesResponse;
import Extras.ServiceUpload;
import Extras.Settings;
import Extras.Ticket;
import Extras.TicketState;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import java.util.Vector;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;
import org.junit.Test;

public class UploadRulesTest extends ServerTestBase {

	@Test
	public void ticketsCompleteForLinkedUploadServicesAndFailOtherwise() throws Exception {
		logIn("dana@example.com", "secret12");
		long[] counted = new long[1];
		// The listener keeps only the latest count it is given. After the post that count must
		// equal the whole body length, which shows every byte was reported.
		CountingMultipartEntity body = new CountingMultipartEntity(n -> counted[0] = n);
		body.addPart("act", new StringBody("prepareUpload"));
		// PhotoServer splits this on commas and each entry at its first colon, and issues one
		// ticket per entry in this order. Every entry needs the service linked for the user.
		// foursquare also needs a digits-only suffix such as 101; the others need an upload rule
		// that allows them.
		body.addPart("provider", new StringBody("flickr,twitter,foursquare:101"));
		body.addPart("photo", new StringBody("jpeg bytes"));
		HttpPost post = new HttpPost("https://api.photoapp.example/index.php");
		post.setEntity(body);
		JSONObject answer = new JSONObject(EntityUtils.toString(ClientManager.getInstance().getHttpClient().execute(post).getEntity()));
		assertEquals(body.getContentLength(), counted[0]);

		ServerUploadServicesResponse response = JSonParser.parseUploadToServices(answer);
		Vector<Ticket> tickets = response.getTickets();
		// One party per ticket plus the test thread, which joins at waitForOthers once every
		// ticket has been started.
		Barrier barrier = new Barrier(tickets.size() + 1);
		for (Ticket ticket : tickets) {
			assertEquals(TicketState.UNKNOWN, ticket.getTicketState());
			ticket.setBarrier(barrier);
			ticket.start();
		}
		barrier.waitForOthers();
		// The indexes follow the provider order above. The server marked twitter's ticket as not
		// done when it prepared the upload, so its state query reports 0 rather than 3.
		assertEquals(TicketState.COMPLETED_SUCCESSFULLY, tickets.get(0).getTicketState());
		assertEquals(TicketState.FAILED, tickets.get(1).getTicketState());
		assertEquals(TicketState.COMPLETED_SUCCESSFULLY, tickets.get(2).getTicketState());
		// One failed ticket is enough for isError. The uploads keep ticket order, so index 1 is
		// twitter.
		response.configUploads();
		assertTrue(response.isError());
		Vector<ServiceUpload> uploads = response.getUploads();
		assertEquals("twitter", uploads.get(1).getServiceNAme());
		assertFalse(uploads.get(1).isSuccesUpload());
	}

	@Test
	public void aTicketTheServerRefusesStillReachesTheBarrier() throws Exception {
		logIn("dana@example.com", "secret12");
		// The server only issues ids of the form t plus a number, so this id gets the Unknown
		// ticket error.
		Ticket ticket = new Ticket("flickr", "t-unknown");
		Barrier barrier = new Barrier(2);
		ticket.setBarrier(barrier);
		ticket.start();
		// Waiting on a separate thread bounds the wait. If the ticket never reached the barrier,
		// the thread is still alive after 10 s and the assertion fails, instead of the test
		// hanging.
		Thread upload = new Thread(() -> {
			try {
				barrier.waitForOthers();
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		});
		upload.start();
		upload.join(10000);
		assertFalse(upload.isAlive());
		// Only success is ruled out; the test does not pin which other state the refusal leaves.
		assertNotEquals(TicketState.COMPLETED_SUCCESSFULLY, ticket.getTicketState());
	}

	@Test
	public void imagesComeSampledAtFullQualityAndAFeedWithoutServicesIsAnAnswer() throws Exception {
		String path = "/img/feed/photo.png";
		byte[] jpeg = Connections.getBytePic("http://photos.photoshare.example" + path, 2);
		Bitmap image = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
		// The server always sends 40x40 images, so a width of 20 means the picture came back at
		// half size.
		assertEquals(20, image.getWidth());
		// The expected colour is rebuilt the way PhotoServer.png derives it from the path's hash.
		// For example, a seed of 0x00AB1202 gives red 0xAB, green 0x12 and blue 0x02|0x40 = 0x42.
		// A drift of up to 3 per channel is accepted.
		int seed = path.hashCode(), pixel = image.getPixel(10, 10);
		int[][] channels = { { Color.red(pixel), seed >>> 16 & 0xff }, { Color.green(pixel), seed >>> 8 & 0xff }, { Color.blue(pixel), (seed | 0x40) & 0xff } };
		for (int[] c : channels) {
			assertTrue(Math.abs(c[0] - c[1]) <= 3);
		}

		// An empty service list must parse without throwing.
		JSonParser.parseGetServices(new JSONObject("{\"err\":\"\",\"response\":[]}"));
		// This test never logged in. PhotoServer answers acts that need a session, and acts it
		// does not know, with a non-empty err.
		assertNotEquals("", Connections.requestServer(Settings.GET_PHOTO_FEED, null).getString("err"));
	}

	@Test
	public void uploadAnswersWithAnErrorOrABadEntryAreFatal() throws Exception {
		assertTrue(JSonParser.parseUploadToServices(null).isFatalError());
		assertTrue(JSonParser.parseUploadToServices(new JSONObject("{\"err\":\"No photo was sent\"}")).isFatalError());
		// One entry without an id makes the whole answer fatal and leaves no tickets at all,
		// rather than a partial list.
		ServerUploadServicesResponse bad = JSonParser.parseUploadToServices(new JSONObject("{\"err\":\"\",\"response\":[{\"network\":\"flickr\"}]}"));
		assertTrue(bad.isFatalError());
		assertNull(bad.getTickets());
	}

	@Test
	public void servicesSplitIntoViewAndUploadListsWithFoursquareAlwaysUploading() throws Exception {
		// Only Flickr allows getting photos and only Twitter allows uploading. Foursquare appears
		// twice, differing only in case, and neither entry allows either.
		JSonParser.parseGetServices(new JSONObject("{\"err\":\"\",\"response\":["
				+ "{\"name\":\"Flickr\",\"icon\":\"i\",\"rules\":{\"allow_get_photos\":true,\"allow_upload_photos\":false}},"
				+ "{\"name\":\"Twitter\",\"icon\":\"i\",\"rules\":{\"allow_get_photos\":false,\"allow_upload_photos\":true}},"
				+ "{\"name\":\"Foursquare\",\"icon\":\"i\",\"rules\":{\"allow_get_photos\":false,\"allow_upload_photos\":false}},"
				+ "{\"name\":\"foursquare\",\"icon\":\"i\",\"rules\":{\"allow_get_photos\":false,\"allow_upload_photos\":false}}]}"));
		assertEquals(4, DataStore.getServices().length);
		assertEquals(1, DataStore.getViewServices().size());
		assertEquals("Flickr", DataStore.getViewServices().get(0).getName());
		// Only the capitalised Foursquare joins the upload list, even though its rules forbid
		// uploading; the lowercase duplicate does not.
		assertEquals(2, DataStore.getUploadServices().size());
		assertEquals("Twitter", DataStore.getUploadServices().get(0).getName());
		assertEquals("Foursquare", DataStore.getUploadServices().get(1).getName());
	}

	@Test
	public void venuesJoinAddressAndCityAndAnEmptyListIsNoAnswer() throws Exception {
		assertTrue(JSonParser.parseVenues(new JSONObject("{\"err\":\"\",\"response\":{\"list\":["
				+ "{\"id\":\"1\",\"name\":\"A\",\"distance\":5,\"address\":\"Main 1\",\"city\":\"Haifa\"},"
				+ "{\"id\":\"2\",\"name\":\"B\",\"distance\":9,\"address\":\"\",\"city\":\"Acre\"},"
				+ "{\"id\":\"3\",\"name\":\"C\",\"distance\":12,\"address\":\"Port 2\",\"city\":\"\"}]}}")));
		// Address and city are joined with ", ", and an empty part is dropped along with its
		// separator.
		assertEquals("Main 1, Haifa", DataStore.getVenues()[0].getFullAddress());
		assertEquals("Acre", DataStore.getVenues()[1].getFullAddress());
		assertEquals("Port 2", DataStore.getVenues()[2].getFullAddress());
		// An empty list gives false and leaves the three venues stored by the call above.
		assertFalse(JSonParser.parseVenues(new JSONObject("{\"err\":\"\",\"response\":{\"list\":[]}}")));
		assertEquals(3, DataStore.getVenues().length);
	}
}
