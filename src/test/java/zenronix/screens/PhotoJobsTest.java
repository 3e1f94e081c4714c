/*
 * Robolectric tests that drive the photo flow and the venue picker against the test server. The
 * flow runs MiddleScreen, ChangePhoto, the camera or chooser, CropImage, FiltersScreen,
 * ShareScreen and UploadImage, with FourSquare and AddNewVenue for venues. Screens do not start
 * one another here. Each step takes the next started Intent with nextStarted, builds that activity
 * by hand, and hands its result back to the screen that started it with receiveResult. The order
 * of nextStarted calls must therefore follow the order in which the screens start. Photo tests
 * begin with menu(), which mounts storage and registers MediaStandIn before any screen asks for
 * images.
 */
package zenronix.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import Extras.DataStore;
import Extras.Service;
import Extras.Settings;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Gallery;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.Vector;

import org.junit.Test;
import org.nick.wwwjdic.ocr.crop.CropImage;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

public class PhotoJobsTest extends ServerTestBase {

	/**
	 * A single-colour bitmap, so that sampling one pixel is enough to tell whether a filter
	 * changed the image.
	 */
	private static Bitmap photo(int width, int height, int color) {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		return bitmap;
	}

	/**
	 * Writes the bitmap as JPEG at quality 90 to a new temp file and returns it, so a gallery pick
	 * has a real file behind it.
	 */
	private static File jpeg(Bitmap photo) throws IOException {
		File file = File.createTempFile("photo", ".jpg");
		try (FileOutputStream out = new FileOutputStream(file)) {
			photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		return file;
	}

	/**
	 * Storage must be mounted and MediaStandIn registered before MiddleScreen starts, because
	 * image paths and inserts go through the media store.
	 */
	private MiddleScreen menu() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Robolectric.setupContentProvider(MediaStandIn.class, MediaStore.AUTHORITY);
		logIn("dana@example.com", "secret12");
		return Robolectric.buildActivity(MiddleScreen.class).setup().get();
	}

	/** MiddleScreen's share button, then the camera answered with a photo, then the cropper. */
	private ChangePhoto takePhoto(MiddleScreen menu, Intent[] changeIntent) {
		menu.findViewById(R.id.shareonline).performClick();
		// The one-element array hands the ChangePhoto intent back to the caller, which needs it
		// later to deliver ChangePhoto's result to MiddleScreen.
		changeIntent[0] = nextStarted(ChangePhoto.class);
		ChangePhoto change = Robolectric.buildActivity(ChangePhoto.class, changeIntent[0]).setup().get();
		change.findViewById(R.id.take_a_photo).performClick();
		Intent camera = nextStarted();
		assertEquals("android.media.action.IMAGE_CAPTURE", camera.getAction());
		// The camera answers with an 800x600 bitmap in the "data" extra instead of a file.
		shadowOf(change).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", photo(800, 600, Color.rgb(40, 120, 200))));
		return change;
	}

	/**
	 * The image view must hold a BitmapDrawable, or the cast throws ClassCastException.
	 */
	private static Bitmap shown(Activity screen, int id) {
		return ((BitmapDrawable) ((ImageView) screen.findViewById(id)).getDrawable()).getBitmap();
	}

	@Test
	public void takePhotoCropsFiltersAndSharesTheEditedImage() {
		MiddleScreen menu = menu();
		Intent[] changeIntent = new Intent[1];
		ChangePhoto change = takePhoto(menu, changeIntent);
		Intent cropIntent = nextStarted(CropImage.class);
		CropImage crop = Robolectric.buildActivity(CropImage.class, cropIntent).setup().get();
		crop.findViewById(R.id.save).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
		// The saved crop is read back from the shared crop path. The 800x600 photo came out
		// 500x500.
		Bitmap cropped = BitmapFactory.decodeFile(Settings.CROPPED_IMAGE_PATH);
		assertEquals(500, cropped.getWidth());
		assertEquals(500, cropped.getHeight());
		shadowOf(change).receiveResult(cropIntent, Activity.RESULT_OK, null);

		Intent filtersIntent = nextStarted(FiltersScreen.class);
		FiltersScreen filters = Robolectric.buildActivity(FiltersScreen.class, filtersIntent).setup().get();
		Gallery gallery = (Gallery) filters.findViewById(R.id.filtersGallery);
		// The filters gallery offers 25 entries.
		assertEquals(25, gallery.getAdapter().getCount());
		// Samples the centre pixel before a filter is picked, so the change after picking position
		// 1 can be seen.
		int before = shown(filters, R.id.main_image_filters).getPixel(250, 250);
		gallery.performItemClick(null, 1, 1);
		// Polled rather than checked once, because the filtered image may reach the view after the
		// click returns.
		waitFor(() -> shown(filters, R.id.main_image_filters).getPixel(250, 250) != before);
		filters.findViewById(R.id.next_from_filters).performClick();
		waitFor(filters::isFinishing);
		// Next records filter 1 and writes the edited photo, which ChangePhoto then reports as
		// IMAGE_EDITED.
		assertEquals(1, DataStore.getCurrentFilterId());
		assertTrue(new File(Settings.EDITTED_PHOTO_PATH).length() > 0);
		shadowOf(change).receiveResult(filtersIntent, Activity.RESULT_OK, null);
		assertEquals(Settings.IMAGE_EDITED, shadowOf(change).getResultCode());

		shadowOf(menu).receiveResult(changeIntent[0], Settings.IMAGE_EDITED, null);
		ShareScreen share = open(ShareScreen.class);
		assertTrue(((CheckBox) share.findViewById(R.id.share_filter_checkbox)).isChecked());
		// The share screen starts with the filter box checked, and its centre pixel matches the
		// edited file on disk.
		assertEquals(BitmapFactory.decodeFile(Settings.EDITTED_PHOTO_PATH).getPixel(250, 250), shown(share, R.id.main_back_img).getPixel(250, 250));
	}

	/** A photo taken, cropped (saved or discarded) and, when saved, the filters skipped: ShareScreen opens. */
	private ShareScreen shareScreen(boolean cropSaved, Intent[] shareIntent) {
		MiddleScreen menu = menu();
		Intent[] changeIntent = new Intent[1];
		ChangePhoto change = takePhoto(menu, changeIntent);
		Intent cropIntent = nextStarted(CropImage.class);
		CropImage crop = Robolectric.buildActivity(CropImage.class, cropIntent).setup().get();
		crop.findViewById(cropSaved ? R.id.save : R.id.discard).performClick();
		shadowOf(change).receiveResult(cropIntent, shadowOf(crop).getResultCode(), null);
		if (cropSaved) {
			Intent filtersIntent = nextStarted(FiltersScreen.class);
			FiltersScreen filters = Robolectric.buildActivity(FiltersScreen.class, filtersIntent).setup().get();
			// Skipping the filters answers RESULT_CANCELED, and that is passed straight on to
			// ChangePhoto.
			filters.findViewById(R.id.skip_from_filters).performClick();
			assertEquals(Activity.RESULT_CANCELED, shadowOf(filters).getResultCode());
			shadowOf(change).receiveResult(filtersIntent, Activity.RESULT_CANCELED, null);
		}
		assertTrue(change.isFinishing());
		shadowOf(menu).receiveResult(changeIntent[0], shadowOf(change).getResultCode(), null);
		shareIntent[0] = nextStarted(ShareScreen.class);
		ShareScreen share = Robolectric.buildActivity(ShareScreen.class, shareIntent[0]).setup().get();
		// Waits until the services gallery holds three icons, the layout that serviceIcon's index
		// lookups rely on.
		waitFor(() -> ((LinearLayout) share.findViewById(R.id.share_sc_gallery_services)).getChildCount() == 3);
		return share;
	}

	/**
	 * Maps a service name to its index in DataStore's service list and returns the icon at that
	 * index, assuming the icons follow the list order. An unknown name fails with an
	 * AssertionError carrying the name.
	 */
	private static View serviceIcon(ShareScreen share, String name) {
		Vector<Service> services = DataStore.getUploadServices();
		for (int i = 0; i < services.size(); i++) {
			if (services.get(i).getName().equals(name)) {
				return ((LinearLayout) share.findViewById(R.id.share_sc_gallery_services)).getChildAt(i);
			}
		}
		throw new AssertionError(name);
	}

	/**
	 * Uses the Robolectric shadow to find which drawable resource the image was created from, so
	 * it can be compared with R.drawable ids.
	 */
	private static int resourceOf(Activity screen, int id) {
		return shadowOf(((ImageView) screen.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void choosePhotoFromGalleryAndDiscardTheCropSharesTheOriginal() throws Exception {
		MiddleScreen menu = menu();
		File picked = jpeg(photo(900, 600, Color.rgb(200, 80, 40)));
		menu.findViewById(R.id.shareonline).performClick();
		Intent changeIntent = nextStarted(ChangePhoto.class);
		ChangePhoto change = Robolectric.buildActivity(ChangePhoto.class, changeIntent).setup().get();
		change.findViewById(R.id.choose_a_photo).performClick();
		Intent chooser = nextStarted();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser answers with a media-store Uri from MediaStandIn, so ChangePhoto finds the
		// file path through a query, as the next check shows.
		shadowOf(change).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(MediaStandIn.add(picked.getPath())));
		Intent cropIntent = nextStarted(CropImage.class);
		assertEquals(picked.getPath(), DataStore.getCurrntImagePath());
		CropImage crop = Robolectric.buildActivity(CropImage.class, cropIntent).setup().get();
		crop.findViewById(R.id.discard).performClick();
		shadowOf(change).receiveResult(cropIntent, shadowOf(crop).getResultCode(), null);
		// A discarded crop makes ChangePhoto answer IMAGE_ORIGINAL, and the share screen then
		// shows the full 900-pixel-wide original with the filter box unchecked.
		assertEquals(Settings.IMAGE_ORIGINAL, shadowOf(change).getResultCode());
		shadowOf(menu).receiveResult(changeIntent, Settings.IMAGE_ORIGINAL, null);
		ShareScreen share = open(ShareScreen.class);
		assertFalse(((CheckBox) share.findViewById(R.id.share_filter_checkbox)).isChecked());
		assertEquals(900, shown(share, R.id.main_back_img).getWidth());

		// a picker outside the media store names no file: the photo is copied for the cropper
		menu.findViewById(R.id.shareonline).performClick();
		ChangePhoto again = open(ChangePhoto.class);
		again.findViewById(R.id.choose_a_photo).performClick();
		// A plain file Uri has no media-store row, so the image reaches the cropper as a copy. It
		// keeps the original 900-pixel width.
		shadowOf(again).receiveResult(nextStarted(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		nextStarted(CropImage.class);
		assertEquals(900, BitmapFactory.decodeFile(DataStore.getCurrntImagePath()).getWidth());
	}

	/**
	 * The extras bar becoming visible marks the end of the upload. The logo must then be the
	 * failed drawable.
	 */
	private void failureShown(Intent intent) {
		UploadImage upload = Robolectric.buildActivity(UploadImage.class, intent).setup().get();
		waitFor(() -> upload.findViewById(R.id.extras_bar).getVisibility() == View.VISIBLE);
		assertEquals(R.drawable.upload_failed, resourceOf(upload, R.id.upload_logo));
	}

	@Test
	public void uploadsThatCantGoShowTheFailure() throws Exception {
		logIn("dana@example.com", "secret12");
		DataStore.setCurrentImageMode(Settings.CURRENT_IMAGE_CROPPED_ONLY);
		File photo = jpeg(photo(500, 500, Color.BLUE));
		// Base request: one provider, a readable photo and a title. The two cases that follow each
		// break one part of it.
		Intent services = new Intent().putExtra("providersList", "flickr").putExtra("filePath", photo.getPath()).putExtra("title", "t");
		// a venue the server doesn't know: it refuses the whole upload
		failureShown(new Intent(services).putExtra("vid", "999"));
		// a photo that can't be read
		failureShown(new Intent().putExtra("friendsPublishRequest", true).putExtra("friendsIds", "1")
				.putExtra("filePath", photo.getPath() + ".gone").putExtra("title", "t"));
		// With the server unreachable, even the unchanged base request must fail.
		serverUnreachable();
		failureShown(services);
	}

	@Test
	public void filtersScreenReportsAMissingCrop() {
		ChangePhoto change = takePhoto(menu(), new Intent[1]);
		Intent cropIntent = nextStarted(CropImage.class);
		// The crop is reported saved without the cropper ever running, and deleting the crop file
		// then leaves FiltersScreen nothing to load.
		shadowOf(change).receiveResult(cropIntent, Activity.RESULT_OK, null);
		Intent filtersIntent = nextStarted(FiltersScreen.class);
		new File(Settings.CROPPED_IMAGE_PATH).delete();
		FiltersScreen filters = Robolectric.buildActivity(FiltersScreen.class, filtersIntent).setup().get();
		// FiltersScreen finishes during setup with RESULT_ERROR. Passed back, this makes
		// ChangePhoto show the problem toast.
		assertTrue(filters.isFinishing());
		assertEquals(Settings.RESULT_ERROR, shadowOf(filters).getResultCode());
		shadowOf(change).receiveResult(filtersIntent, Settings.RESULT_ERROR, null);
		waitForToast("There seems to be a problem,please try again.");
	}

	@Test
	public void shareNeedsAServiceThenUploadsAndReportsEachService() {
		Intent[] shareIntent = new Intent[1];
		ShareScreen share = shareScreen(true, shareIntent);
		// Sharing with no service selected is refused with a toast.
		share.findViewById(R.id.share_sc_share).performClick();
		waitForToast("At least one service needs to be selected.");
		// For an edited photo, the size button only shows a toast. For an unedited one, it opens a
		// dialog, as the later test shows.
		share.findViewById(R.id.share_sc_size).performClick();
		waitForToast("Edited photos are medium size by default.");
		serviceIcon(share, "Flickr").performClick();
		serviceIcon(share, "Facebook").performClick();
		share.findViewById(R.id.share_sc_share).performClick();
		Intent uploadIntent = nextStarted(UploadImage.class);
		// The providers are joined in this order even though Flickr was clicked first.
		assertEquals("facebook,flickr", uploadIntent.getStringExtra("providersList"));
		UploadImage upload = Robolectric.buildActivity(UploadImage.class, uploadIntent).setup().get();
		ListView rows = (ListView) upload.findViewById(R.id.services_upload_list);
		// no venue was chosen, so the upload names none: the server refuses a venue it doesn't know
		waitFor(() -> rows.getAdapter() != null);
		assertEquals(R.drawable.upload_finished, resourceOf(upload, R.id.upload_logo));
		// Builds each of the two report rows from the adapter and checks that both carry the
		// success drawable.
		for (int i = 0; i < 2; i++) {
			View row = rows.getAdapter().getView(i, null, rows);
			assertEquals(R.drawable.success, shadowOf(((ImageView) row.findViewById(R.id.report_status_image)).getDrawable()).getCreatedFromResId());
		}
		waitFor(upload::isFinishing);
		// UploadImage finishes with HOME. Passed back, it makes ShareScreen finish with HOME too,
		// closing the flow.
		assertEquals(Settings.HOME, shadowOf(upload).getResultCode());
		shadowOf(share).receiveResult(uploadIntent, Settings.HOME, null);
		assertEquals(Settings.HOME, shadowOf(share).getResultCode());
		assertTrue(share.isFinishing());
	}

	@Test
	public void aServiceUnlinkedMeanwhileFailsItsTicket() throws Exception {
		Intent[] shareIntent = new Intent[1];
		ShareScreen share = shareScreen(true, shareIntent);
		serviceIcon(share, "Flickr").performClick();
		// The service is toggled after it was selected on the screen, so the upload asks for a
		// service that is no longer linked.
		toggleService("flickr");
		share.findViewById(R.id.share_sc_share).performClick();
		UploadImage upload = open(UploadImage.class);
		waitFor(() -> upload.findViewById(R.id.extras_bar).getVisibility() == View.VISIBLE);
		assertEquals(R.drawable.upload_failed, resourceOf(upload, R.id.upload_logo));
		ListView rows = (ListView) upload.findViewById(R.id.services_upload_list);
		View row = rows.getAdapter().getView(0, null, rows);
		// The single report row carries the failed drawable.
		assertEquals(R.drawable.failed, shadowOf(((ImageView) row.findViewById(R.id.report_status_image)).getDrawable()).getCreatedFromResId());
	}

	@Test
	public void unEditedPhotoOffersSizesAndTheFilterBoxSwitchesImages() {
		Intent[] shareIntent = new Intent[1];
		ShareScreen share = shareScreen(false, shareIntent);
		// An unedited photo gets the size dialog, and its change-filter button goes back to the
		// cropper instead of the filters.
		share.findViewById(R.id.share_sc_size).performClick();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		share.findViewById(R.id.share_sc_change_filter).performClick();
		nextStarted(CropImage.class);
		share.findViewById(R.id.change_photo_on_share_screen).performClick();
		nextStarted(ChangePhoto.class);

		Intent[] edited = new Intent[1];
		// A second flow with a saved crop, used to check the filter box.
		ShareScreen editedShare = shareScreen(true, edited);
		CheckBox box = (CheckBox) editedShare.findViewById(R.id.share_filter_checkbox);
		box.setChecked(false);
		// Unchecking the box shows a 400-pixel-wide image, and checking it again shows the
		// 500-pixel edited crop.
		assertEquals(400, shown(editedShare, R.id.main_back_img).getWidth());
		box.setChecked(true);
		assertEquals(500, shown(editedShare, R.id.main_back_img).getWidth());
		editedShare.findViewById(R.id.share_sc_change_filter).performClick();
		nextStarted(FiltersScreen.class);
	}

	/**
	 * Builds the venue picker, feeds it one GPS fix and waits until the venue list has an adapter.
	 */
	private FourSquare venuesWithFix(Intent intent) {
		FourSquare venues = Robolectric.buildActivity(FourSquare.class, intent).setup().get();
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(32.0850);
		fix.setLongitude(34.7815);
		shadowOf((LocationManager) venues.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		waitFor(() -> ((ListView) venues.findViewById(R.id.myvenues)).getAdapter() != null);
		return venues;
	}

	@Test
	public void venuesAreAskedForWithoutHoldingTheScreen() throws Exception {
		logIn("dana@example.com", "secret12");
		FourSquare venues = Robolectric.buildActivity(FourSquare.class).setup().get();
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		// The server is held before the fix arrives, so the venue request cannot finish while the
		// main looper is idled.
		CountDownLatch release = holdServer();
		long start = System.currentTimeMillis();
		shadowOf((LocationManager) venues.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		shadowOf(Looper.getMainLooper()).idle();
		// Delivering the fix and idling must return within 5 seconds, so the request must not
		// block the main looper.
		assertTrue(System.currentTimeMillis() - start < 5000);
		release.countDown();
		waitFor(() -> ((ListView) venues.findViewById(R.id.myvenues)).getAdapter() != null);
	}

	private static View venueRow(FourSquare venues, int position) {
		ListView list = (ListView) venues.findViewById(R.id.myvenues);
		return list.getAdapter().getView(position, null, list);
	}

	@Test
	public void venuesNearTheFixAreListedAndTheChosenOneGoesWithTheUpload() {
		Intent[] shareIntent = new Intent[1];
		ShareScreen share = shareScreen(true, shareIntent);
		share.findViewById(R.id.share_sc_add_geo).performClick();
		Intent pickIntent = nextStarted(FourSquare.class);
		FourSquare venues = venuesWithFix(pickIntent);
		// Four venues are listed with the nearest first, and its row shows the name, address and
		// distance text.
		assertEquals(4, ((ListView) venues.findViewById(R.id.myvenues)).getAdapter().getCount());
		View nearest = venueRow(venues, 0);
		assertEquals("Cafe Noir", ((TextView) nearest.findViewById(R.id.venuename)).getText().toString());
		assertEquals("Ahad Ha'Am 43, Tel Aviv", ((TextView) nearest.findViewById(R.id.venueaddress)).getText().toString());
		assertEquals("44 meters", ((TextView) nearest.findViewById(R.id.venuedistance)).getText().toString());
		assertTrue(((TextView) venueRow(venues, 3).findViewById(R.id.venuename)).getText().toString().equals("Western Wall"));
		nearest.findViewById(R.id.selectvenue).performClick();
		// The picker's result code and intent are passed back. Afterwards the geo button shows the
		// share_screen_overaddgeo drawable.
		shadowOf(share).receiveResult(pickIntent, shadowOf(venues).getResultCode(), shadowOf(venues).getResultIntent());
		assertEquals(R.drawable.share_screen_overaddgeo, resourceOf(share, R.id.share_sc_add_geo));

		// Checking Foursquare opens the picker a second time, and this pick is the venue for the
		// check-in.
		serviceIcon(share, "Foursquare").performClick();
		Intent checkIntent = nextStarted(FourSquare.class);
		FourSquare picker = venuesWithFix(checkIntent);
		venueRow(picker, 1).findViewById(R.id.selectvenue).performClick();
		shadowOf(share).receiveResult(checkIntent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		share.findViewById(R.id.share_sc_share).performClick();
		Intent uploadIntent = nextStarted(UploadImage.class);
		// The check-in venue (102) rides in providersList, while the geo-tag venue from the first
		// pick (101) goes as "vid".
		assertEquals("foursquare:102", uploadIntent.getStringExtra("providersList"));
		assertEquals("101", uploadIntent.getStringExtra("vid"));
	}

	@Test
	public void cancellingThePickerUnchecksFoursquareAndMissingFixOrProvidersAreHandled() {
		Intent[] shareIntent = new Intent[1];
		ShareScreen share = shareScreen(true, shareIntent);
		serviceIcon(share, "Foursquare").performClick();
		Intent checkIntent = nextStarted(FourSquare.class);
		FourSquare picker = Robolectric.buildActivity(FourSquare.class, checkIntent).setup().get();
		// With no fix delivered, 30 seconds of looper time make the picker give up with
		// RESULT_CANCELED.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
		assertTrue(picker.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(picker).getResultCode());
		shadowOf(share).receiveResult(checkIntent, Activity.RESULT_CANCELED, null);
		// After the cancel, no service stays checked, Foursquare included.
		for (Service s : DataStore.getUploadServices()) {
			assertFalse(s.isChecked());
		}

		LocationManager lm = (LocationManager) share.getSystemService(Context.LOCATION_SERVICE);
		// With both location providers off, the picker sends the user to the location source
		// settings.
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
		Robolectric.buildActivity(FourSquare.class).setup();
		assertEquals(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS, nextStarted().getAction());
	}

	@Test
	public void addVenueChecksTheNameAndHandsTheNewIdBack() throws Exception {
		Intent[] shareIntent = new Intent[1];
		ShareScreen share = shareScreen(true, shareIntent);
		serviceIcon(share, "Foursquare").performClick();
		Intent pickIntent = nextStarted(FourSquare.class);
		FourSquare venues = venuesWithFix(pickIntent);
		venues.findViewById(R.id.addbutton).performClick();
		Intent addIntent = nextStarted(AddNewVenue.class);
		AddNewVenue add = Robolectric.buildActivity(AddNewVenue.class, addIntent).setup().get();
		// An empty name is refused with a toast, and so is a name that is already taken.
		add.findViewById(R.id.addnewvenue).performClick();
		waitForToast("name field is missing");
		((EditText) add.findViewById(R.id.formname)).setText("Cafe Noir");
		add.findViewById(R.id.addnewvenue).performClick();
		waitForToast("duplicated venue,try a diffrent name.");
		((EditText) add.findViewById(R.id.formname)).setText("Rothschild Kiosk");
		CountDownLatch release = holdServer();
		long start = System.currentTimeMillis();
		// The server is held while the add request goes out, and the click must still return
		// within 5 seconds.
		add.findViewById(R.id.addnewvenue).performClick();
		// a slow server doesn't hold the screen
		assertTrue(System.currentTimeMillis() - start < 5000);
		release.countDown();
		waitFor(add::isFinishing);
		// AddNewVenue returns the new venue's id as its result code. Passed through the picker, it
		// ends up in the Foursquare entry of providersList.
		int id = shadowOf(add).getResultCode();
		assertEquals(105, id);
		shadowOf(venues).receiveResult(addIntent, id, null);
		shadowOf(share).receiveResult(pickIntent, shadowOf(venues).getResultCode(), shadowOf(venues).getResultIntent());
		share.findViewById(R.id.share_sc_share).performClick();
		assertEquals("foursquare:105", nextStarted(UploadImage.class).getStringExtra("providersList"));
	}
}
