/*
 * Turns server JSON replies into result codes, booleans or response objects. For services, venues
 * and friends it also stores the parsed result in DataStore. Most methods read the "err" string
 * first: an empty string means success, any other text means failure, and each method handles a
 * missing key its own way. Most methods catch JSONException, so a malformed reply produces a
 * default value, null or a fatal flag rather than an exception.
 */
package Extras;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSonParser {

	/*
	 * Result codes: CONNECTION_FAIL no response, CONNECTION_SUCCESSFUL success, WRONG_INPUT invalid
	 * credentials, NOT_ACTIVATED user not activated, UNKNOWN_ERROR other error, JSON_EXCEPTION
	 * response without "err".
	 */
	public static int parseLoginResponse(JSONObject response){
		
		// This default survives only when the response has no "err" key: getString then throws,
		// the empty catch swallows it, and the method returns this value.
		int result = Settings.JSON_EXCEPTION;
		
		if(response==null){
			result=Settings.CONNECTION_FAIL;
			return result;
		}
		
		try {
			String err=response.getString("err");
			
			// Messages are matched exactly and case-sensitively. Any other text, such as
			// "connection failure", gives UNKNOWN_ERROR.
			if (err.equals(""))
				result=Settings.CONNECTION_SUCCESSFUL;
				else if(err.equals("Your username and/or password are invalid")||err.equals("The Requested User Doesn't exist"))
					result=Settings.WRONG_INPUT;
				else if(err.equals("This user was not yet activated"))
						result=Settings.NOT_ACTIVATED;
				else
						result=Settings.UNKNOWN_ERROR;
			
		} catch (JSONException e) {
		}
		return result;
	}
	/**
	 * Both shared vectors are cleared before parsing, so a failed parse leaves them empty or
	 * partly filled. A service goes into views when it allows getting photos. It goes into uploads
	 * when it allows uploading or when its name is exactly "Foursquare", compared
	 * case-sensitively. The array and both vectors hold the same Service objects.
	 */
	public static void parseGetServices( JSONObject response)
	{
		Vector<Service> uploads=DataStore.getUploadServices();
		Vector<Service> views=DataStore.getViewServices();
		uploads.clear();
		views.clear();
		
		Service[] services=null;
		
		JSONArray jsonServices=null;
		JSONObject tempService;
		String serviceName;
		String icon;
		boolean allowGetPhotos;
		boolean allowPhotoUpload;
		try {
			// If "response" is missing, the array is never built and null goes to setServices. If
			// a later entry fails, the array keeps null from that index onward.
			jsonServices = response.getJSONArray("response");
			
			int amountServices=jsonServices.length();
			services = new Service[amountServices];
			for( int i=0;i<amountServices;i++)
			{
			    tempService=jsonServices.getJSONObject(i);
				serviceName=tempService.getString("name");
				icon=tempService.getString("icon");
				tempService=tempService.getJSONObject("rules");
				allowGetPhotos=tempService.getBoolean("allow_get_photos");
				allowPhotoUpload=tempService.getBoolean("allow_upload_photos");
				
			    services[i] =new Service(serviceName, icon, allowPhotoUpload, allowGetPhotos);
			    if (allowGetPhotos)
			    	views.add(services[i]);
			    if (allowPhotoUpload||serviceName.equals("Foursquare"))
			    	uploads.add(services[i]);
			   
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		DataStore.setServices(services);
		
		
	}
	/**
	 * True only for a non-null result that has no "err" key at all. Any "err" value, even an empty
	 * one, makes it false.
	 */
	public static boolean isSuccessfulUpload(JSONObject result) {
		boolean successUpload=true;
		if (result==null)
			successUpload=false;
		else
			try {
				String err=result.getString("err");
				successUpload=false;
			} catch (JSONException e) {
			}
		return successUpload;
	}
	
	/**
	 * False when "response" is missing or isn't a boolean.
	 */
	public static boolean availableEmail(JSONObject json) {
		boolean res=false;
		try {
			res=json.getBoolean("response");
		} catch (JSONException e) {
			
		}
		return res;
	}
	/**
	 * Starts as true, so a missing "err" counts as success. Otherwise success means "err" is
	 * empty.
	 */
	public static boolean succesRegistration(JSONObject json) {
		
		boolean res=true;
		try {
			res=json.getString("err").equals("");
		} catch (JSONException e) {
		}
		return res;
	}
	
	
	/**
	 * Returns true only when the list parses completely and holds at least one venue, and in that
	 * case DataStore's venues are replaced.
	 */
	public static boolean parseVenues(JSONObject response) {
		boolean result=false;
		JSONArray myVenues = null;
		try {
			JSONObject venues=response.getJSONObject("response");
			myVenues = venues.getJSONArray("list");
			int len = myVenues.length();
			System.out.println("venue is ");
			// On an empty list this get throws JSONException, so the method returns false and
			// DataStore keeps its previous venues.
			System.out.println(myVenues.get(0));
			Venue[] list=new Venue[len];
			for (int i = 0; i < len; i++) {
			    JSONObject venue=myVenues.getJSONObject(i);
			    String name=venue.getString("name");
			    int distance=venue.getInt("distance");
			    String vid=venue.getString("id");
			    String address=venue.getString("address");
			    String city=venue.getString("city");
			    // Joins address and city with ", " when both are set, and otherwise uses whichever
			    // one is non-empty. For example, address "A" and city "B" give "A, B"; address ""
			    // and city "B" give "B"; both empty give "".
			    String fullAddress="";
			    if (!address.equals("") && ! city.equals(""))
			    	fullAddress=address+", "+city;
			    else{
			    	if (address.equals(""))
			    		fullAddress=city;
			    	else if (city.equals(""))
			    		fullAddress=address;
			    }
			    list[i]=new Venue(name,distance,vid,fullAddress);
			}
			DataStore.setVenues(list);
			result=len!=0;
			return result;
		
			
			
		}catch (JSONException e){
			
			return false;
			
		}catch(Exception ex)
		{
			ex.printStackTrace();
			result=false;
			
		}
		
		return result;
	
		
	}
	
	
	
	/**
	 * Returns null when "err" is non-empty or the list is missing. A missing "err" is only logged
	 * and parsing goes on. An entry lacking any field is skipped.
	 */
	public static Vector<ZenronixFriend> parseUSerFriends(JSONObject response) {
		JSONArray jsonFriendsArray=null;
		Vector<ZenronixFriend> dropFriends=new Vector<ZenronixFriend>();
		try {
			if (!response.getString("err").equals(""))
				return null;
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		try {
			jsonFriendsArray=response.getJSONObject("response").getJSONArray("list");
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		
		
		JSONObject friend=null;
		for(int i=0;i<jsonFriendsArray.length();i++)
		{
			try {
				friend=jsonFriendsArray.getJSONObject(i);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			try {
				dropFriends.add(new ZenronixFriend(friend.getInt("id"), friend.getString("network"),friend.getString("name"),friend.getString("thumb"),friend.getString("networkID")));
			} catch (JSONException e) {
				e.printStackTrace();
			}		
		}
		// Only a list that was built successfully reaches DataStore. The early null returns leave
		// the stored friends untouched.
		DataStore.setZenronixFriends(dropFriends);
		return dropFriends;
	}
	/**
	 * A missing "err" is only logged, and the object keeps its initial state. When "err" is empty
	 * but "response" is missing, the error flag has already been set to false and no response
	 * message is set.
	 */
	public static ServerResponse parseAddMailFriend(JSONObject response) {
		 ServerResponse sr= new ServerResponse();
		  try {
			String err=response.getString("err");
			 if (!err.equals("")){
				 sr.setError(true);
				 sr.setErrorMsg(err);
			 }else{
				 sr.setError(false);
				 sr.setResponseMsg(response.getString("response"));
			 }
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return sr;
	}
	public static Vector<FaceBookFriend> parseUSerFaceFriends(JSONObject response) {
		if(response==null)
			return null;
		Vector<FaceBookFriend> dropFaceFriends=new Vector<FaceBookFriend>();
		JSONArray jsonFaceFriendsArray=null;
		try {
			if (!response.getString("err").equals(""))
				return null;
			jsonFaceFriendsArray=response.getJSONObject("response").getJSONArray("list");
			JSONObject friend=null;
			for(int i=0;i<jsonFaceFriendsArray.length();i++)
			{
					friend=jsonFaceFriendsArray.getJSONObject(i);
					dropFaceFriends.add(new FaceBookFriend(friend.getString("name"), "http://"+friend.getString("pic"), friend.getString("profileUrl"), friend.getInt("uid"),friend.getBoolean("isFriend")));
			}
			
			
			
		} catch (JSONException e1) {
			System.out.println("error in facefriend parsing");
			e1.printStackTrace();
			// a part of the list is no list to sync with
			return null;
		}
		
			return dropFaceFriends;
	}
	/**
	 * A null answer, a non-empty or missing "err", or a missing "response" object each set
	 * fatalError and return at once.
	 */
	public static ServerUploadResponse parsePublishToFriends(JSONObject answer) {
		ServerUploadResponse response=new ServerUploadResponse();
		
		if (answer==null){
			response.setFatalError(true);
			return response;
		}
		
		JSONObject services;
		try {
			if (answer.getString("err").equals("")){
				services=answer.getJSONObject("response");
			}else{
				response.setFatalError(true);
				return response;
			}
			
		} catch (JSONException e) {
			//error occured
			response.setFatalError(true);
			return response;
			
		}
		// Each key that holds a boolean adds one ServiceUpload. A missing or non-boolean key adds
		// nothing and counts as success in the check below.
		boolean faceBookSuccess=true;
		boolean twitterSuccess=true;
		boolean emailSucces=true;
		try{
			faceBookSuccess=services.getBoolean("facebook");
		

			response.addUpload(new ServiceUpload("facebook", faceBookSuccess));
		}catch(JSONException e){
			
			faceBookSuccess=true;
		}
		
		try{
			twitterSuccess=services.getBoolean("twitter");
		 
			response.addUpload(new ServiceUpload("twitter", twitterSuccess));
		}catch(JSONException e){
			
			twitterSuccess=true;
		}
		try{
			emailSucces=services.getBoolean("email");
			
			response.addUpload(new ServiceUpload("email", emailSucces));
		}catch(JSONException e){
			
			emailSucces=true;
		}
		
		// The general error is set only when the first service failed and the other two didn't. So
		// "facebook" false with "twitter" true and "email" absent sets it, but "facebook" false
		// with "twitter" false does not.
		if ((!faceBookSuccess)&&twitterSuccess&&emailSucces){
			System.out.println("error");
			
			response.setError(true);
			
		}
		
		
		 
		return response;
	}
		
	/**
	 * The result is fatal on a null answer, a non-empty or missing "err", a missing "response"
	 * array, or any entry that lacks "network" or "id". In each of those cases tickets is never
	 * set and stays null. An empty array gives an empty ticket vector and no fatal flag.
	 */
	public static ServerUploadServicesResponse parseUploadToServices(JSONObject answer) {
		Vector<Ticket> myTickets=new Vector<Ticket>();
		ServerUploadServicesResponse response=new ServerUploadServicesResponse();
	
		if (answer==null){
			response.setFatalError(true);
			return response;
		}
		
		JSONArray array;
		try {
			if (answer.getString("err").equals("")){
				array=answer.getJSONArray("response");
			}else{
				response.setFatalError(true);
				return response;
			}
				
			
		} catch (JSONException e) {
			//error occured
			response.setFatalError(true);
			return response;
			
		}
		String networId;
		String networkName;
		for (int i=0;i<array.length();i++){
			JSONObject obj;
			try {
				obj = array.getJSONObject(i);
				networkName=obj.getString("network");
				networId=obj.getString("id");
				myTickets.add(new Ticket(networkName, networId));
			} catch (JSONException e) {
				response.setFatalError(true);
				return response;
			} 
			 
			
			
		}
		response.setTickets(myTickets);
		return response;
	}
	
}
