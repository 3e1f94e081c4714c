/*
 * Static network helpers that share one HTTP client from ClientManager. Two image downloaders
 * fetch a URL with up to three attempts and decode it at a chosen sample size: one returns a
 * Bitmap, the other JPEG bytes. getPic only adds the http scheme before delegating. requestServer
 * turns a request type and a positional string array into a UTF-8 form POST to a single API
 * endpoint, keyed by an act field, and parses the reply as JSON. Network, state and JSON failures
 * return the shared errorObject rather than throwing.
 */
package Extras;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class Connections {

	/**
	 * Shared by both image decoders; each call overwrites inSampleSize (and getPicWithHeader also
	 * inScaled) before decoding, so settings from one call carry into the next.
	 */
	private static BitmapFactory.Options opts = new BitmapFactory.Options();
	/**
	 * One instance handed back for every failed request, so callers receive the same object each
	 * time.
	 */
	private static JSONObject errorObject = DataStore.getErrorJson();
	private static ClientManager cm = ClientManager.getInstance();

	/* Downloads the image at the given host path over http.
	 * 
	 *  sampleSize - the sample size used when decoding the image
	 * */
	
	public static synchronized Bitmap getPic(String src ,int sampleSize ) {
		String url = "http://"+src;

		return getPicWithHeader(url, sampleSize);
	}
	
	/**
	 * Downloads an image and returns it re-encoded as JPEG bytes, trying up to three times.
	 */
	public static byte[] getBytePic(String url , int sampleSize)
	{
		InputStream is = null;
		byte[] bitmapdata=null;
		// Each pass either breaks on success or logs the exception and counts down, so at most
		// three requests are sent and null is returned if all three fail.
		int triesLeft=3;
		while ( triesLeft > 0)
		{
			try
			{
				HttpGet  request=new HttpGet();
				request.setURI(new URI(url));
				HttpResponse response = cm.getHttpClient().execute(request);     
				HttpEntity entity = response.getEntity();
				// Reads the body into memory before it is handed to the decoder.
				BufferedHttpEntity bufHttpEntity = new BufferedHttpEntity(entity);
				is=bufHttpEntity.getContent();
				// A sample size of 4 decodes at a quarter of the width and height; values below 1
				// act as 1.
				opts.inSampleSize=sampleSize;
				// decodeStream returns null for data it cannot decode; the compress call below
				// then throws, and the catch counts that as a failed try.
				Bitmap bmp=(BitmapFactory.decodeStream(is,null,opts));
				is.close();
				ByteArrayOutputStream bos=new ByteArrayOutputStream();
				// Re-encodes as JPEG whatever the downloaded format was, at the quality
				// Settings.HIGH_IMG_QUALITY.
				bmp.compress(Bitmap.CompressFormat.JPEG  , Settings.HIGH_IMG_QUALITY, bos);
				bitmapdata = bos.toByteArray();
				break;
			}       
			catch (Exception e)
			{
				e.printStackTrace();
			}
			finally{
				try {
					if (is!=null)
						is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			triesLeft--;
		}

		return bitmapdata;
	}
	
	
	public static Bitmap getPicWithHeader(String url ,int sampleSize ) {
		
		InputStream is = null;
		Bitmap bmp = null;
		// Same three-attempt loop as getBytePic; a null bitmap fails at setDensity and is retried.
		int triesLeft=3;
		while ( triesLeft > 0)
		{
			try
			{
				HttpGet  request=new HttpGet();
				request.setURI(new URI(url));
				HttpResponse response = cm.getHttpClient().execute(request);     
				HttpEntity entity = response.getEntity();
				BufferedHttpEntity bufHttpEntity = new BufferedHttpEntity(entity);
				is=bufHttpEntity.getContent();
				opts.inSampleSize=sampleSize;
				opts.inScaled=true;
				bmp=(BitmapFactory.decodeStream(is,null,opts));
				// Tags the bitmap with whatever inTargetDensity the shared options currently hold.
				bmp.setDensity(opts.inTargetDensity);
				is.close();
				break;
			}       
			catch (Exception e)
			{
			e.printStackTrace();
		}
		finally{
			try {
				if (is!=null)
					is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		triesLeft--;
	}
		return bmp;
	}

	

	/**
	 * Builds one POST per call: the switch adds act and the fields for requestType, reading params
	 * by position, and the reply body is then parsed as a JSON object. A requestType with no case
	 * sends an empty form. Only the cases that need params read it, so null is fine for LOGOUT,
	 * INIT_USER, GET__FACEBOOK_FRIENDS, SETTINGS, GET_PHOTO_FEED and USER_WIZARD_STATUS. An array
	 * shorter than its case reads throws ArrayIndexOutOfBoundsException out of the method, since
	 * only IllegalStateException and IOException are caught.
	 */
	public static JSONObject requestServer(int requestType, String[] params) {
		BufferedReader in = null;
		try {
			HttpPost req = new HttpPost("https://api.photoshare.example/index.php");
			List<NameValuePair> postParams = new ArrayList <NameValuePair>();
			switch(requestType){
				//login 
				case Settings.AUTHENTICATE:
					postParams.add(new BasicNameValuePair("act" , "authenticate"));
					postParams.add(new BasicNameValuePair("email",params[0]));
					// Login sends the password through Base64.encode; register (case REGISTER) sends it
					// as given.
					postParams.add(new BasicNameValuePair("pass",Base64.encode(params[1])));
					System.out.println("trying to login username :"+params[0]);
					break;
					//logout
				case Settings.LOGOUT:
					postParams.add(new BasicNameValuePair("act" , "logout"));
					break;
				case Settings.CHECK_USER_AVAILBLE:
					postParams.add(new BasicNameValuePair("act" , "checkUserAvailable"));
					postParams.add(new BasicNameValuePair("email",params[0]));
					break;
				case Settings.REGISTER:
					postParams.add(new BasicNameValuePair("act" , "register"));
					postParams.add(new BasicNameValuePair("email",params[0]));
					postParams.add(new BasicNameValuePair("pass",params[1]));
					break;
					
				case Settings.INIT_USER:
					postParams.add(new BasicNameValuePair("act" , "initZenronix"));
					break;
				case Settings.GET_FRIENDS:
					postParams.add(new BasicNameValuePair("act" , "getFriends"));
					//always required
					postParams.add(new BasicNameValuePair("startFrom",params[0]));
					postParams.add(new BasicNameValuePair("numitems",params[1]));
					break;
				case Settings.ADD_FRIEND_REQUEST:
					postParams.add(new BasicNameValuePair("act" , "addFriend"));
					//always required
					postParams.add(new BasicNameValuePair("network",params[0]));
					// networkID carries the uid as text; the Facebook friend listener passes
					// String.valueOf(uid).
					postParams.add(new BasicNameValuePair("networkID",params[1]));
					postParams.add(new BasicNameValuePair("name",params[2]));
					break;
				case Settings.GET__FACEBOOK_FRIENDS:
					postParams.add(new BasicNameValuePair("act" , "getFacebookFriends"));
					break;
				case Settings.GET_AVAILBLE_PROVIDERS:
					postParams.add(new BasicNameValuePair("act" , "getServices"));
					postParams.add(new BasicNameValuePair("filter",params[0]));
					break;
				case Settings.RESEND_ACTIVATION_LINK:
					postParams.add(new BasicNameValuePair("act" , "resendActivation"));
					postParams.add(new BasicNameValuePair("email",params[0]));
					break;
				case Settings.FORGOT_PASSWORD:
					postParams.add(new BasicNameValuePair("act" , "sendPasswordReset"));
					postParams.add(new BasicNameValuePair("email",params[0]));
					break;
				case Settings.REMOVE_ZENRONIX_FRIEND:
					postParams.add(new BasicNameValuePair("act" , "removeFriend"));
					//always required
					postParams.add(new BasicNameValuePair("network",params[0]));
					postParams.add(new BasicNameValuePair("networkID",params[1]));
					break;
				case Settings.GET_USER_PHOTO_ALBUMS:
					postParams.add(new BasicNameValuePair("act" , "getAlbums"));
					postParams.add(new BasicNameValuePair("provider",params[0]));
					System.out.println("getting albums for provider "+params[0]);
					break;
				case Settings.GET_ALBUM_PHOTOS:
					postParams.add(new BasicNameValuePair("act" , "getPhotos"));
					postParams.add(new BasicNameValuePair("provider",params[0]));
					postParams.add(new BasicNameValuePair("aid",params[1]));
					break;
				case Settings.SETTINGS:
					postParams.add(new BasicNameValuePair("act" , "createStandaloneToken"));
					postParams.add(new BasicNameValuePair("goto" , "https://photos.photoshare.example/mobileam.php"));
	                break;
				case Settings.GET_PHOTO_FEED:
					postParams.add(new BasicNameValuePair("act" , "getPhotoFeed"));
					// Computed per request, so the providers field follows DataStore's services at
					// the time of the call.
					String allProviders = buildAllProvidersString();
					postParams.add(new BasicNameValuePair("providers" , allProviders));
					break;
				case Settings.GET_NEARBY_FOURSQUARE_VENUES:
					postParams.add(new BasicNameValuePair("act" , "getNearbyVenues"));
					postParams.add(new BasicNameValuePair("provider" , "Foursquare"));
					postParams.add(new BasicNameValuePair("geoLat" , params[0]));
					postParams.add(new BasicNameValuePair("geoLong" , params[1]));
					break;
				case Settings.ADD_NEW_VENUE:

					// Expects nine entries: name, latitude and longitude, then address, cross
					// street, city, state, zip and phone at indices 3 to 8. An optional entry is
					// sent only when non-empty, so params[5] = "" leaves city out; a null entry
					// throws NullPointerException from equals.
					postParams.add(new BasicNameValuePair("act" , "addVenue"));
					postParams.add(new BasicNameValuePair("provider" , "foursquare"));
					//required
					postParams.add(new BasicNameValuePair("name" , params[0]));
					//required
					postParams.add(new BasicNameValuePair("geoLat" , params[1]));
					//required
					postParams.add(new BasicNameValuePair("geoLong" , params[2]));
					//optional
					String value = params[3];
					if(!value.equals(""))
					{
						postParams.add(new BasicNameValuePair("address" , value));
					}
					//optional
					value = params[4];
					if(!value.equals(""))
					{
						postParams.add(new BasicNameValuePair("crossstreet" , value));
					}
					value = params[5];
					//optional
					if(!value.equals(""))
					{
						postParams.add(new BasicNameValuePair("city" , value));
					}
					value = params[6];
					//optional
					if(!value.equals(""))
					{
						postParams.add(new BasicNameValuePair("state" , value));
					}
					value = params[7];
					//optional
					if(!value.equals(""))
					{
						postParams.add(new BasicNameValuePair("zip" , value));
					}
					value = params[8];
					//optional
					if(!value.equals(""))
					{
						postParams.add(new BasicNameValuePair("phone" , value));
					}
					break;
				case Settings.CHECK_TICKET:
					postParams.add(new BasicNameValuePair("act" , "photosUpload"));
					postParams.add(new BasicNameValuePair("tickets" , params[0]));
					break;
				case Settings.USER_WIZARD_STATUS:
					postParams.add(new BasicNameValuePair("act" , "userWizardStatus"));
					break;
					case Settings.URL_UPLOAD:
						postParams.add(new BasicNameValuePair("act" , "urlUpload"));
						postParams.add(new BasicNameValuePair("url" , params[0])); // media url
						postParams.add(new BasicNameValuePair("provider" , params[1])); // user provider
						postParams.add(new BasicNameValuePair("extra" , params[2])); // type/ext
						postParams.add(new BasicNameValuePair("pageUrl" , params[3])); // post url
						postParams.add(new BasicNameValuePair("pageTitle" , params[4])); // post title
					break;
				}
			// Whatever the case, the fields go out form-urlencoded in UTF-8.
			UrlEncodedFormEntity ent = new UrlEncodedFormEntity(postParams,"UTF-8");
			req.setEntity(ent);
			// passwords are masked before the parameters are logged
			List<NameValuePair> loggedParams = new ArrayList <NameValuePair>();
			for (NameValuePair param : postParams) {
				// Matches on the field name only, so both the login's encoded password and
				// register's plain one are hidden.
				loggedParams.add("pass".equals(param.getName()) ? new BasicNameValuePair("pass", "***") : param);
			}
			System.out.println("trying "+loggedParams.toString());
			
			// Connection failures here surface as IOException and fall through to the errorObject
			// return at the end.
			HttpResponse response = cm.getHttpClient().execute(req);
			// Reads the whole body as UTF-8 text before parsing.
			String json = EntityUtils.toString(response.getEntity(),"UTF-8");
			System.out.println("response from server is "+json);
			try {
				// A body that is not a JSON object, such as an HTML error page, fails here and
				// yields errorObject.
				JSONObject object = new JSONObject(json);
				response = null;
				System.gc();
				return object;
				
			} catch (JSONException e) {
				e.printStackTrace();
				return errorObject;
			}
			
		}
		catch(IllegalStateException e)
		{
			// Logged only; control then reaches the shared errorObject return below.
			e.printStackTrace();
		}
		catch(IOException e)
		{
			e.printStackTrace();
		}
		finally
		{
			if(in != null)
			{
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// Reached only after a caught IllegalStateException or IOException.
		return errorObject;
	}


	/**
	 * Joins lower-cased service names with commas, e.g. "Alpha" and "Beta" become "alpha,beta".
	 * With no services the string is empty.
	 */
	private static String buildAllProvidersString() {
		Service[] providers = DataStore.getServices();
		String allProviders ="";
		for (int i = 0; i < providers.length; i++)
		{
			// Each name is lowercased and followed by a comma, so three names leave one trailing
			// comma to strip.
			allProviders = allProviders.concat(providers[i].getName().toLowerCase() + ",");
		}
		// Drops the trailing comma left by the loop, where it left one.
		if (providers.length > 0)
			allProviders = allProviders.substring(0 , allProviders.length() - 1);
		System.out.println("all providers are "+allProviders);
		return allProviders;

	}

}
