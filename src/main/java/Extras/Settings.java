/*
 * Central holder of constant values read across the app: server addresses, result codes for server
 * replies and handler messages, request and activity codes, image quality levels, mutable screen
 * dimensions and file paths for each photo processing stage. Every member is static, so values are
 * shared process-wide and read without creating an instance.
 */
package Extras;

import android.os.Environment;

public class Settings {

	/**
	 * global server
	 */
	public static final String ZENRONIX_SITE = "https://photosite.example";
	
	/**
	 * Host addresses
	 */
	public static final String HOST_BASE_ADDRESS = "https://api.photosite.example/index.php";
	/**
	 * Same host as the preceding address, without the trailing script path.
	 */
	public static final String HOST_BASE_ADDRESS_SECOND = "https://api.photosite.example";

	/**
	 * A compile-time constant, so Java inlines its value into every class that reads it; changing
	 * it takes effect only once those classes are recompiled.
	 */
	public static final boolean developmentMode = false;
	
	/**
	 * Error Codes
	 */
	public static final int UNKNOWN_ERROR = -1;
	public static final int WRONG_INPUT = 3;
	public static final int NOT_ACTIVATED = 3234;

	/**
	 * CODES TO HANDLER
	 */
	public static final int JSON_EXCEPTION = 0;
	/**
	 * Handler message codes overlap numerically with some request codes below (1, 2 and 3), so a
	 * receiver must know which group a value belongs to.
	 */
	public static final int CONNECTION_FAIL = 1;
	public static final int CONNECTION_SUCCESSFUL = 2;
	public static final int CONNECTION_REPEATS = 3;
	
	/**
	 * Requests
	 */
	public static final int INIT_USER = 1665;
	public static final int NEW_VENUE_CREATED = 13;
	public static final int LOGOUT = 75683445;
	public static final int RESULT_ERROR = 55555123;

	/**
	 * Request code that Ticket passes to Connections.requestServer when polling a ticket's state.
	 */
	public static final int CHECK_TICKET = 15122234;

	public static final int PHOTO_UPLOAD = 1;
	/**
	 * Shares the value 2 with GET_REQUEST, so the two cannot both be case labels in one switch and
	 * a receiver cannot tell them apart by value.
	 */
	public static final int CHECK_USER_AVAILBLE = 2;
	public static final int GET_REQUEST = 2;
	public static final int REGISTER = 3;
	public static final int GET_AVAILBLE_PROVIDERS = 5;
	public static final int GET_USER_PHOTO_ALBUMS = 6;
	public static final int GET_ALBUM_PHOTOS = 7;
	public static final int GET_PHOTO_FEED = 8;
	public static final int GET_NEARBY_FOURSQUARE_VENUES = 9;
	public static final int ADD_NEW_VENUE = 10;
	public static final int URL_UPLOAD = 11;
	public static final int SETTINGS = 43;
	public static final int VENUES_REQ = 60;
	public static final int FORGOT_PASSWORD = 128;
	public static final int AUTHENTICATE = 456732;
	public static final int ADD_FRIEND_REQUEST = 57483324;
	public static final int ADD_FROM_EMAIL = 1233215;
	public static final int ADD_FROM_FACEBOOK = 5435621;
	public static final int ADD_FROM_TWITTER = 73256;
	public static final int ADD_NEW_FRIENDS = 2452677;
	public static final int GET_FRIENDS = 1423425;
	public static final int GET__FACEBOOK_FRIENDS = 97895223;
	public static final int FRIEND_WAS_ADDED = 114587;
	public static final int REMOVE_ZENRONIX_FRIEND = 494993;
	public static final int PUBLISH_TO_FRIENDS = 3673223;
	public static final int BACK_TO_DROP_FRIENDS = 3637773;
	public static final int UPLOAD_FRIENDS = 427853451;
	public static final int UPLOAD_SERVICES = 427853251;
	public static final int VENUES_REQ_FROM_SERVICE = 4255225;
	public static final int REGISTER_SUCCESSFUL = 14454486;
	public static final int RESEND_ACTIVATION_LINK = 1133423;
	public static final int USER_WIZARD_STATUS = 435662;

	/**
	 * Activity results and image states
	 */
	public static final int HOME = -7;
	public static final int QUIT_RESULT = 5;
	public static final int SETTINGS_REQUEST_CODE = 798;
	public static final int BACK_PRESSED = 534657;
	public static final int CALEED_FROM_MIDLE_NO_EDIT = 35413568;
	public static final int CHANGE_PHOTO = 4567338;
	public static final int CROPPED_SUCCESSFUL = 15151;
	public static final int CROP_IMAGE = 42542;
	public static final int CURRENT_IMAGE_CLEAN = 5174262;
	public static final int CURRENT_IMAGE_CROPPED_ONLY = 56672;
	public static final int CURRENT_IMAGE_EDITED = 5662372;
	public static final int FILTER_SUCCESFUL = 76384;
	public static final int IMAGE_EDITED = 98778;
	public static final int IMAGE_ORIGINAL = 645272;
	public static final int REQUEST_FILTER = 154848;
	public static final int REQUEST_FILTERED = 756857;
	public static final int SKIP_FILTER = 14367;
	public static final int WITH_FILTER = 43266;

	/**
	 * Image quality
	 */
	public static final int HIGH_IMG_QUALITY = 100;
	public static final int MEDIUM_HIGH_IMG_QUALITY = 75;
	public static final int MEDIUM_IMG_QUALITY = 50;

	/**
	 * Screen size
	 */
	public static int SCREEN_HEIGHT;
	/**
	 * Not final and 0 by default until some code assigns the real screen size; anything reading
	 * them before that sees zero.
	 */
	public static int SCREEN_WIDTH;

	/**
	 * Image paths
	 */
	public static final String EDITTED_PHOTO_PATH = Environment.getExternalStorageDirectory()
			+ "/Android/data/zenronix.screens/files/filtered_image.jpg";
	/**
	 * Like the path above, built once when the class first loads, from the external storage root
	 * at that moment, so later changes to storage are not reflected; the path above joins the File
	 * through its string form, this one through getAbsolutePath.
	 */
	public static final String ORIGINAL_CAMERA_PHOTO_PATH = Environment.getExternalStorageDirectory().getAbsolutePath()
			+ "/Android/data/zenronix.screens/files/camera_temp.jpg";
	public static final String CROPPED_IMAGE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath()
			+ "/Android/data/zenronix.screens/files/cropped_image.jpg";
	public static final String COMPREESED_IMAGE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath()
			+ "/Android/data/zenronix.screens/files/compressed.jpg";
	
}
