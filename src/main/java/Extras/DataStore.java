/*
 * Keeps process-wide static state that screens and the JSON parser share: the parsed service array
 * and its upload and view subsets, venues, friends, image file paths, the image mode, a filter id
 * and a venue id. The parser writes into these holders and callers read them back later, so each
 * value lasts until it is overwritten. A separate map links lowercase service keys to drawable
 * resource ids, and it stays empty until initDataStore fills it. getErrorJson builds a failure
 * object in the same shape that the parsers read.
 */
package Extras;

import zenronix.screens.R;

import java.util.HashMap;
import java.util.Vector;

import org.json.JSONException;
import org.json.JSONObject;

public class DataStore {
	private static boolean refreshOccuredInZenronixFriends = false;
	private static Service[] services=null;
	/**
	 * Keys are lowercase and values are drawable resource ids. The map is empty until
	 * initDataStore runs, so any lookup before then returns null.
	 */
	private static HashMap<String, Integer> photos = new HashMap<String, Integer>();
	/**
	 * This is the same vector instance that parseGetServices clears and refills, unless
	 * setUploadServices has swapped in another vector.
	 */
	private static Vector<Service> uploadServices= new Vector<Service>();
	private static Vector<ZenronixFriend> sampleFriends=new Vector<ZenronixFriend>();
	private static Vector<ZenronixFriend> zenronixFriends;
	private static String currentImageFilePath = "";
	private static String croppedBackUpImgeFIlePath = "";
	private static String originalImageFilePath = "";
	/**
	 * Stays -1 until setCurrentImageMode is called, because nothing else in this class assigns it.
	 */
	private static int currentImageMode = -1;
	private static Vector<Service> viewServices = new Vector<Service>();
	private static Venue[] venues;
	private static String vid="";
	/**
	 * Defaults to 0, which is the same value resetFilter restores.
	 */
	private static int currentFilterId;

	public static void resetFilter()
	{
		currentFilterId = 0;
	}
	public static int getCurrentFilterId() {
		return currentFilterId;
	}
	public static void setCurrentFilterId(int currentFilterId) {
		DataStore.currentFilterId = currentFilterId;
	}
	public static boolean isRefreshOccuredInZenronixFriends() {
		return refreshOccuredInZenronixFriends;
	}
    public static void setRefreshOccuredInZenronixFriends(
			boolean refreshOccuredInZenronixFriends) {
		DataStore.refreshOccuredInZenronixFriends = refreshOccuredInZenronixFriends;
	}
	public static int getCurrentImageMode() {
    	return currentImageMode;
    }
    public static void setCurrentImageMode(int paraCurrentImageMode) {
    	DataStore.currentImageMode = paraCurrentImageMode;
    }

	public static String getOriginalImageFilePath() {
		return originalImageFilePath;
	}

	public static void setOriginalImageFilePath(String aoriginalImageFilePath) {
		DataStore.originalImageFilePath = aoriginalImageFilePath;
	}

	public static Vector<Service> getUploadServices() {
		return uploadServices;
	}

	public static void setCurrentImagePath(String path){
		DataStore.currentImageFilePath=path;
		
	}
    public static String getCroppedBackUpImgeFIlePath() {
		return croppedBackUpImgeFIlePath;
	}
	public static void setCroppedBackUpImgeFIlePath(
			String paramCroppedBackUpImgeFIlePath) {
		DataStore.croppedBackUpImgeFIlePath = paramCroppedBackUpImgeFIlePath;
	}
	public static String getCurrntImagePath(){
		return DataStore.currentImageFilePath;
	}
	/**
	 * The key is lowercased before the lookup, so "PicasaSelected" finds "picasaselected". An
	 * unknown key gives null, and a null argument throws NullPointerException at toLowerCase.
	 */
	public static Integer getPhotoByService(String service) {
		
		Integer pho=photos.get(service.toLowerCase());
		System.out.println(service+" "+pho);
		return pho;
	}
	public static void setUploadServices(Vector<Service> paramUploadServices) {
		DataStore.uploadServices = paramUploadServices;
	}
	public static Vector<Service> getViewServices() {
		return viewServices;
	}
	public static void setViewServices(Vector<Service> paramViewServices) {
		DataStore.viewServices = paramViewServices;
	}
	public synchronized String getVid() {
		return vid;
	}
	public static Service[] getServices() {
		return services;
	}
	public static void setServices(Service[] paramServices) {
		DataStore.services = paramServices;
	}
	/**
	 * Must run before getPhotoByService can find anything. Calling it again writes the same keys
	 * with the same ids.
	 */
	public static void initDataStore(){
		initHash();
	}
	private static void initHash()
	{
		photos.put("picasa", R.drawable.picasaserviceicon);
		photos.put("picasaselected", R.drawable.picasaselected);
		photos.put("facebookselected", R.drawable.facebookselected);
		photos.put("facebook", R.drawable.facebookserviceicon);
		photos.put("twitter", R.drawable.twitterserviceicon);
		photos.put("twitterselected", R.drawable.twitterselected);
		
		photos.put("photobucket",   R.drawable.photobucketserviceicon);
		photos.put("photobucketselected",   R.drawable.photobucketselected);
		
		
        photos.put("myspace",  R.drawable.myspaceserviceicon);
        photos.put("myspaceselected",  R.drawable.myspaceselected);
	

		photos.put("foursquare",  R.drawable.foursquareserviceicon);
		photos.put("foursquareselected",  R.drawable.foursquareselected);

	    photos.put("flickr",  R.drawable.flickrserviceicon);
	    photos.put("flickrselected",  R.drawable.flickrselected);
		
	    photos.put("mobile",  R.drawable.mobiserviceicon);
	    photos.put("mobileselected",  R.drawable.mobileselected);

	   
		photos.put("tumblr", R.drawable.tumblrserviceicon);
		
		photos.put("posterous", R.drawable.posterousserviceicon);
		
		photos.put("imageshack",  R.drawable.imageshackserviceicon);
		photos.put("gowalla",  R.drawable.gowallaserviceicon);
		photos.put("dropbox", R.drawable.dropboxserviceicon);
		
		photos.put("dailybooth", R.drawable.dailyboothserviceicon);
		
		
		// big one...
		photos.put("picasabig", R.drawable.picasaservicebig);
		photos.put("facebookbig", R.drawable.facebookservicebig);
		photos.put("twitterbig", R.drawable.twitterservicebig);
		photos.put("photobucketbig", R.drawable.photobucketservicebig);
		photos.put("flickrbig", R.drawable.flickrservicebig);
		
		//social media
		
		photos.put("facebookverysmall", R.drawable.facebookverysmall);
		photos.put("emailverysmall", R.drawable.emailverysmall);
		// "email" and "emailverysmall" both map to the same drawable.
		photos.put("email", R.drawable.emailverysmall);
		photos.put("twitterverysmall",R.drawable.twitterverysmall);
	}
	/**
	 * Indexes uploadServices directly, so position must lie in 0..size-1 or Vector throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public static void setServiceChecked(int position, boolean checked) {
		
		uploadServices.get(position).setChecked(checked);
		
	}
	public static void setVenues(Venue[] venues) {
		DataStore.venues = venues;
	}
	
	public static Venue[] getVenues() {
		return venues;
	}
	/**
	 * Reads the full services array rather than uploadServices, so setServices must first have
	 * stored a non-null array. parseGetServices puts the same Service objects into both, so a flag
	 * set here also shows through uploadServices. Entries that don't match keep their current
	 * flag.
	 */
	public static void CheckFourSquare() {
		for(Service s  : services)
		{
			if (s.getName().toLowerCase().equals("foursquare"))
				s.setChecked(true);
		}
		
	}
	public static void setVid(String string) {
		vid=string;
		
	}
	/**
	 * Only the stored names are lowercased, so name must already be lowercase to match. Every
	 * matching entry is updated, and when nothing matches, nothing changes.
	 */
	public static void setServiceChecked(String name, boolean checked) {
		for(int i=0;i<uploadServices.size();i++)
		{
			if (uploadServices.get(i).getName().toLowerCase().equals(name)){
				uploadServices.get(i).setChecked(checked);
			}
		}
		
	}
	/**
	 * Stores the vector as given. parseUSerFriends passes in the list it has just built.
	 */
	public static void setZenronixFriends(Vector<ZenronixFriend> dropFriends) {
		
		zenronixFriends=dropFriends;
		
	}
	public static Vector<ZenronixFriend> getZenronixFriends()
	{
		return zenronixFriends;
	}
	/**
	 * Nothing in this class fills sampleFriends, so it stays empty unless a caller adds to the
	 * vector this returns.
	 */
	public static Vector<ZenronixFriend> getSampleFriends(){
		return sampleFriends;
	}

	
	
	/**
	 * Builds {"err":"connection failure"}. The parsers treat any non-empty "err" as failure;
	 * parseLoginResponse returns UNKNOWN_ERROR for it.
	 */
	public static JSONObject getErrorJson() {
		JSONObject error=new JSONObject();
		try {
			error.put("err", "connection failure");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return error;
	}
	
}
