/*
 * Lets the user pick friends from a locally stored list and send them the current photo, along
 * with a caption and, optionally, a venue. onCreate loads the friends from the local database into
 * a filterable list and wires the buttons. Each resume then starts a background thread that
 * fetches the server's list, updates the database and posts UI runnables that update the adapter.
 * Child screens for photo editing, filters, venues and adding friends report back through
 * onActivityResult, which updates the thumbnail and flags. Sending packs the selected ids and the
 * image path into an intent for the upload screen.
 */
package zenronix.screens;

import Extras.AddFriendListener;
import Extras.Connections;
import Extras.DataStore;
import Extras.ZenronixFriend;
import Extras.JSonParser;
import Extras.RemoveFriendListener;
import Extras.Settings;

import Lanravia.ex.DropFriendsDataBaseAdapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.github.droidfu.widgets.WebImageView;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Vector;

import org.json.JSONObject;

public class ZenronixFriends extends BaseActivity{

	private ListView friendsList;
	private ImageView chooseAphoto;
	private ImageView sendToFriends;
	private ImageView selectAllFriends;
	private ImageView unSelectAllFriends;
	private ImageView addFriends;
	private ImageView changeAphoto;
	private ImageView home;
	private RelativeLayout bottoma_bar;
	private EditText textBaloon;
	private EditText searchTextBox;
	private ImageView textImage;
	private ImageView arrow;
	/**
	 * Set when AddFriends returns FRIEND_WAS_ADDED; the next onResume consumes it to run the sync
	 * behind a blocking progress dialog.
	 */
	private boolean shouldResyncFriendsWithServer=false;
	/**
	 * Friends ticked for sending. Select all, unselect all and each row's AddFriendListener change
	 * it, and setFriendsIds reads it to build the id list.
	 */
	private Vector<ZenronixFriend> friendsToSendPhotos=new Vector<ZenronixFriend>();
	/**
	 * Kept so the previous thumbnail can be recycled before a new one replaces it.
	 */
	private Bitmap photoThumb;
	
	private DropFriendsDataBaseAdapter db;
	/**
	 * Backing list that updateDB compares with the server; the adapter is built over this same
	 * vector in loadFromDb.
	 */
	private Vector<ZenronixFriend> dropFriends;
	/**
	 * Set to null in onDestroy; the sync runnables and the worker thread test for null to see
	 * whether the screen is gone.
	 */
	private FriendsAdapter adapter=null;
	
	
	ProgressDialog dialog ;
	ProgressDialog synchFriendsDialog;
	
	/**
	 * Set only by a venue result that was not cancelled; send then adds venuId as the "vid" extra.
	 */
	private boolean isVenueSelected=false;
	private String venuId;
	private boolean resumeFinish=false;
	private Context myCtx;
	
	/**
	 * Set while a sync runs, up to its last runnable on the UI thread, so that a resume in between
	 * starts no second sync on the same vectors and db.
	 */
	private boolean syncing=false;
	
	/**
	 * Runs on the UI thread when the server list could not be parsed. It clears syncing so that a
	 * later resume may try the sync again.
	 */
	private Runnable reportError= new Runnable() {
		
		@Override
		public void run() {
			syncing=false;
			System.out.println("*trouble retrieving friends from server*");
			Toast.makeText(ZenronixFriends.this, "There seems to be a problem connecting to the server", Toast.LENGTH_LONG).show();
				
		}
	};
	
	/**
	 * Only onTextChanged does work. The adapter's add and remove also call it directly to refilter
	 * with the current text.
	 */
	private TextWatcher filterTextWatcher = new TextWatcher() {

	    public void afterTextChanged(Editable s) {
	    }

	    public void beforeTextChanged(CharSequence s, int start,
	            int count, int after) {
	    }

	    public void onTextChanged(CharSequence s, int start,
	            int before, int count) {
	    	System.out.println("startFilter");
	    	// Outside the search the box holds its prompt, which is no query: every friend shows.
	    	adapter.getFilter().filter(searchTextBox.hasFocus() ? s : "", new Filter.FilterListener() {
				
				@Override
				public void onFilterComplete(int count) {
					 adapter.notifyDataSetChanged();
					
				}
			});
	    	System.out.println("ENDFILTER");
	    }

	};
	
	@Override
	public void onBackPressed() {
		// Leaves with HOME, the same code that onActivityResult answers by closing this screen.
		setResult(Settings.HOME);
		finish();
	}

	@Override
	public void onPause(){
		super.onPause();
		
	}
	
	@Override
	public void onDestroy(){
		// Nulling the adapter here is the signal that the runnables posted by a sync still in
		// flight must not touch the list.
		adapter.clear();
		friendsList.setAdapter(null);
		adapter=null;
		super.onDestroy();
		
	}
	
	/**
	 * Returns a downsampled bitmap whose sides are at most about maxSize. The first decode only
	 * reads the dimensions, the loop halves them while either side exceeds maxSize, and the second
	 * decode applies the resulting factor. Example: 1600x1200 with maxSize 100 halves four times
	 * (800x600, 400x300, 200x150, 100x75), giving factor 16.
	 */
	private  Bitmap loadBitmap(String path,int maxSize ){
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inJustDecodeBounds=true;
		opt.inSampleSize = 1;
		// Disables density scaling so the computed sample factor alone decides the size.
		opt.inScaled = false;
		Bitmap thumb = BitmapFactory.decodeFile(path,opt);
		int width = opt.outWidth;
	    int height = opt.outHeight;
	    
	    int factor=1;
	    while(width > maxSize || height > maxSize) {
	    	height /= 2;
	        width /= 2;
	        factor*=2;
	    }
		
		System.out.println("loading bitmap in size "+width+" "+height);
		opt.inJustDecodeBounds=false;
		opt.inSampleSize=factor;
		thumb =  BitmapFactory.decodeFile(path,opt);
		return thumb;
		
	}

	private AlertDialog.Builder builder;
	private AlertDialog alertDialog;

	/**
	 * Builds, but does not show, the options dialog that the camera button opens once a photo is
	 * active. Each option starts a child screen for a result and then dismisses the dialog.
	 */
	private void buildDialog(){
		LayoutInflater inflater = 
				(LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);

		View layout = inflater.inflate(R.layout.extra_dialog, 
				(ViewGroup)findViewById(R.id.root_id));

		ImageView changeFilter = (ImageView)layout.findViewById(R.id.change_filter);
		ImageView addGeoLoc = (ImageView)layout.findViewById(R.id.add_geo_loc);
		changeFilter.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				
				Intent intent = new Intent(ZenronixFriends.this, FiltersScreen.class);
				startActivityForResult(intent,Settings.REQUEST_FILTER);
				if(alertDialog!=null && alertDialog.isShowing()){
					alertDialog.dismiss();
				}
			}


		});
		addGeoLoc.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent foursquare = new Intent(ZenronixFriends.this, FourSquare.class);
				foursquare.putExtra("addEnabled", false);
				startActivityForResult(foursquare, Settings.VENUES_REQ);
				if(alertDialog!=null && alertDialog.isShowing()){
					alertDialog.dismiss();
				}
			}


		});

		builder = new AlertDialog.Builder(this);
		builder.setView(layout);
		alertDialog = builder.create(); 
	}
	
	/**
	 * Shows the current image as a 100 px thumbnail on the camera button, and enables sending.
	 */
	private void replaceButtonWithImage(){
		if(photoThumb!=null){
			// Frees the old thumbnail's pixel memory before the field is overwritten.
			photoThumb.recycle();
		}
		photoThumb=loadBitmap(DataStore.getCurrntImagePath(),100);
		chooseAphoto.setImageBitmap(photoThumb);
		chooseAphoto.setBackgroundDrawable(null);
		arrow.setVisibility(View.VISIBLE);
		activateSendandExtras();
	}
	
	/**
	 * One-way switch from the "noActive" tags to "Active". The send and camera click handlers
	 * branch on these tags, so once activated, camera opens the options dialog instead of
	 * ChangePhoto. Later calls change nothing.
	 */
	private void activateSendandExtras(){
		if(sendToFriends.getTag().equals("noActive")){
			sendToFriends.setTag("Active");
			sendToFriends.setImageResource(R.drawable.send_widg);
		}
		if(chooseAphoto.getTag().equals("noActive")){
			chooseAphoto.setTag("Active");
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		System.out.println("dropcio friends on activity results");
		// HOME is the code this screen also returns on back and home, so a child closing with HOME
		// closes this screen too and passes HOME on up. The checks below still run after finish().
		if( resultCode == Settings.HOME){
			resumeFinish=true;
			setResult(Settings.HOME);
			finish();
		}
		
		// Only an add that reports success sets the flag; onResume runs the sync with the dialog.
		if(requestCode == Settings.ADD_NEW_FRIENDS && resultCode == Settings.FRIEND_WAS_ADDED){
			shouldResyncFriendsWithServer=true;
		}
		
		if(requestCode == Settings.CHANGE_PHOTO ){
			if(resultCode == Settings.IMAGE_EDITED || resultCode == Settings.IMAGE_ORIGINAL) {
				replaceButtonWithImage();
				System.out.println("set image source " + (Environment.getExternalStorageDirectory().getAbsolutePath()+"/cropped_image.jpg"));
			}
			if(resultCode==Settings.IMAGE_ORIGINAL){
				replaceButtonWithImage();
				System.out.println("set image source " + (Environment.getExternalStorageDirectory().getAbsolutePath()+"/tmp_image.jpg"));
			}
			
		}
		// The filter screen's result refreshes the thumbnail whether or not filtering succeeded.
		if(requestCode == Settings.REQUEST_FILTER ){
			if(resultCode == Settings.FILTER_SUCCESFUL){
				replaceButtonWithImage();
				
			}
			else{
				replaceButtonWithImage();
				
			}
		}
		if(requestCode == Settings.CROP_IMAGE){
			// A successful crop chains straight into the filter screen. Its result then arrives as
			// REQUEST_FILTER and refreshes the thumbnail.
			if(resultCode == Settings.CROPPED_SUCCESSFUL){
				Intent intent = new Intent(this, FiltersScreen.class);
				startActivityForResult(intent,Settings.REQUEST_FILTER);
			}
			else{
				replaceButtonWithImage();
			}
		}
		// Any venue result other than cancelled counts as chosen, and the id is read from the
		// returned intent's "venueId" extra.
		if(requestCode==Settings.VENUES_REQ && resultCode != Activity.RESULT_CANCELED){
			isVenueSelected=true;
			venuId = data.getStringExtra("venueId");

		}
	}
	
	private StringBuilder friendsIds;
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		// The DataStore is initialised before anything else here; later steps such as sending and
		// showing service icons read from it.
		DataStore.initDataStore();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zenronix_friends);
		friendsList = (ListView)findViewById(R.id.zenronix_friends_list);
		buildDialog();
		arrow=(ImageView)findViewById(R.id.arrow);
		db = new DropFriendsDataBaseAdapter(this.getApplication());
		bottoma_bar=(RelativeLayout)findViewById(R.id.selector_view);
        dropFriends = new Vector<ZenronixFriend>();
        // Must run before the text watcher is registered and before any button handler can fire,
        // because they all dereference the adapter created inside it.
        loadFromDb(dropFriends);
        searchTextBox= (EditText)findViewById(R.id.search_friends_box);
        searchTextBox.addTextChangedListener(filterTextWatcher);
        changeAphoto= (ImageView)findViewById(R.id.change_photo);
        addFriends= (ImageView)findViewById(R.id.add_new_friends);
        selectAllFriends=(ImageView)findViewById(R.id.selectall);
        unSelectAllFriends=(ImageView)findViewById(R.id.unselectall);
        textImage=(ImageView)findViewById(R.id.whatonmind);
        chooseAphoto=(ImageView)findViewById(R.id.cam);
        sendToFriends=(ImageView)findViewById(R.id.send_to_friends_b);
		home=(ImageView)findViewById(R.id.home_on_dropicofriends);
		textBaloon=(EditText)findViewById(R.id.textbaloonfriends);
		friendsList.setClickable(false);
		myCtx=this;
		
		// When the caption box is tagged "with text", its first focus change removes the image
		// from the bottom bar and retags the box. Later focus changes do nothing.
		textBaloon.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
	
				if(v.getTag().equals("with text")){
					bottoma_bar.removeView(textImage);
					v.setTag("no text");
					
					System.out.println("removed stupid text");
				}
			}
		});
		
		// Focus toggles search mode. The tag on the select-all button decides whether that button
		// selects everyone or cancels the search. Each setText here also fires the text watcher.
		searchTextBox.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
			
				if(hasFocus){
					
					
					searchTextBox.setText("");
					selectAllFriends.setBackgroundResource(R.drawable.cancel_widg);
					unSelectAllFriends.setVisibility(View.GONE);
					addFriends.setVisibility(View.INVISIBLE);
					
					
					selectAllFriends.setTag("search_mode");
				}else{
					searchTextBox.setText("Search friends");
					selectAllFriends.setBackgroundResource(R.drawable.selectall_widg);
					unSelectAllFriends.setVisibility(View.VISIBLE);
					addFriends.setVisibility(View.VISIBLE);
					selectAllFriends.setTag("friends_mode");
				}
			}
		});
		
		
		
	
		textBaloon.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
					
				
			}
		});
		
		home.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				setResult(Settings.HOME);
				finish();
			}
		});
		changeAphoto.setOnClickListener(new OnClickListener() {		
			@Override
			public void onClick(View v) {	
				Intent changePhotoScreen= new Intent(ZenronixFriends.this,ChangePhoto.class);
				startActivityForResult(changePhotoScreen, Settings.CHANGE_PHOTO);
			}
		});
		
		addFriends.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent addNewFriends= new Intent(ZenronixFriends.this,AddFriends.class);
				startActivityForResult(addNewFriends,Settings.ADD_NEW_FRIENDS);
				
			}
		});
		
		selectAllFriends.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {		
				// In friends mode the box is unfocused, so the filter is empty and getCount covers
				// every friend. The contains check keeps a friend from being queued twice.
				if(v.getTag().equals("friends_mode")){
					adapter.notifyDataSetChanged();
					for(int i=0;i<adapter.getCount();i++){
						adapter.getItem(i).setSelected(true);
						if(!friendsToSendPhotos.contains(adapter.getItem(i))){
							friendsToSendPhotos.add(adapter.getItem(i));
						}
					}
					adapter.notifyDataSetChanged();
				}
				else{
					// Cancel in search mode: dropping focus restores friends mode via the focus
					// listener, and the keyboard is hidden explicitly.
					searchTextBox.clearFocus();
					searchTextBox.setText("");
					InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			        mgr.hideSoftInputFromWindow(searchTextBox.getWindowToken(), 0);
				}
			
			}
		});
		
		unSelectAllFriends.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				adapter.notifyDataSetChanged();
				// Clears the selection flag on each shown row and takes those friends out of the
				// send queue.
				for(int i=0;i<adapter.getCount();i++){
					adapter.getItem(i).setSelected(false);
					friendsToSendPhotos.remove(adapter.getItem(i));
				}
				adapter.notifyDataSetChanged();
				
			}
		});
		
		chooseAphoto.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Until a photo is chosen, the camera opens ChangePhoto directly; afterwards it
				// opens the options dialog built in buildDialog.
				if(v.getTag().equals("noActive")){
					Intent changePhotoScreen= new Intent(ZenronixFriends.this,ChangePhoto.class);
					startActivityForResult(changePhotoScreen, Settings.CHANGE_PHOTO);
				}else{
					alertDialog.show();
				}
			}
		});
		
		sendToFriends.setOnClickListener(new OnClickListener() {   
			
			// Downsamples the source image, scales it to the given width and writes it as JPEG
			private String scaleToFile(String srcImagePath,float scaledWidth) {
				
				BitmapFactory.Options opt = new BitmapFactory.Options();
				
				opt.inJustDecodeBounds=true;
				opt.inSampleSize=0;
				// Raises the sample size from 1 while the decoded width still exceeds the target
				// by more than 300 px. If that overshoots below the target, it steps back one.
				// Example: width 1200 with target 700 gives 1200 at sample size 1 (900 > 700, so
				// it loops), then 600 at size 2. Since 600 < 700, it decodes at size 1 and scales
				// 1200 down to 700.
				do{
					opt.inSampleSize++;
					BitmapFactory.decodeFile(srcImagePath, opt);
					System.out.println(opt.outWidth);
				}while((opt.outWidth-300)>scaledWidth);
				
				if(opt.outWidth<scaledWidth){
					opt.inSampleSize--;
				}
				opt.inJustDecodeBounds=false;
				Bitmap large =  BitmapFactory.decodeFile(srcImagePath, opt);
				
				float origWidth = large.getWidth();
			    float origHeight = large.getHeight();

			    int newHeight;

			    // Keeps the aspect ratio: for 1000x750 scaled to 700 wide, the factor is about
			    // 1.4286 and the new height is 525.
			    float scaleFactor = origWidth / scaledWidth;
			    newHeight = Math.round(origHeight / scaleFactor);
			    large = Bitmap.createScaledBitmap(large, Math.round(scaledWidth), newHeight, true);	
			    System.out.println(scaledWidth + "  "+newHeight);
			    // Quality 100 into the fixed path. If the file cannot be written, the error is
			    // printed and no path is returned.
			    try {
					FileOutputStream out = new FileOutputStream(Settings.COMPREESED_IMAGE_PATH);
					large.compress(Bitmap.CompressFormat.JPEG, Settings.HIGH_IMG_QUALITY, out);
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
					return null;
				}
			    return Settings.COMPREESED_IMAGE_PATH;
			}

			@Override
			public void onClick(View v) {
				if(v.getTag().equals("noActive")){
					Toast.makeText(ZenronixFriends.this.getApplication(), "First click on the camera icon to select a photo.", Toast.LENGTH_LONG).show();
				}else{
					// Checking for an empty queue first also guarantees setFriendsIds has at least
					// one id, so its trailing comma removal has a character to delete.
					if(friendsToSendPhotos.isEmpty()){
						Toast.makeText(ZenronixFriends.this.getApplication(), "You have to select at least one friend in order to send a photo.", Toast.LENGTH_LONG).show();
					} else {
						setFriendsIds();
						Intent uploadContent = new Intent(ZenronixFriends.this, UploadImage.class);
						uploadContent.putExtra("friendsPublishRequest",true);
						uploadContent.putExtra("friendsIds",friendsIds.toString());
						// A clean image is sent as a 700 px wide copy of the original, written to
						// the fixed compressed path. Any other mode sends the current image path
						// unchanged.
						if(DataStore.getCurrentImageMode()==Settings.CURRENT_IMAGE_CLEAN){
							uploadContent.putExtra("filePath",scaleToFile(DataStore.getOriginalImageFilePath(), 700));
						}else{
							uploadContent.putExtra("filePath",DataStore.getCurrntImagePath());
						}
						
						uploadContent.putExtra("act", "publishToFriends");
						// The caption goes through getUtfString before being put in the intent.
						uploadContent.putExtra("title", getPhotoTitle());
						if(isVenueSelected) {
							uploadContent.putExtra("vid", venuId);
						}
						
						startActivityForResult(uploadContent,Settings.PUBLISH_TO_FRIENDS);
					}
				}
			}
		});
	}
	
	private String getPhotoTitle() {
		return (getUtfString(textBaloon.getText().toString()));
	}
	
	@Override
	public void onResume(){
		super.onResume();
		// Every resume starts a new sync thread, unless one still runs. Only after returning from
		// AddFriends with a result is the blocking progress dialog shown as well.
		if(shouldResyncFriendsWithServer){
			// The flag is cleared only after the sync has been started, so a dialog-backed sync
			// runs once per successful add.
			synchDbWithServer();
			shouldResyncFriendsWithServer=false;
		}else{
			new updateDB(dropFriends).start();
		}
		
		System.out.println("dropcio friends on activity resume");
	}
	
	/**
	 * Shows a cancellable progress dialog and starts the sync. addNewFriends dismisses the dialog
	 * when the sync ends.
	 */
	private void synchDbWithServer(){
		
		// Cancelling the sync dialog leaves the screen with HOME, like back.
		synchFriendsDialog = ProgressDialog.show(this, "", 
                "Updating friends...", true, true,new DialogInterface.OnCancelListener() {
					
					@Override
					public void onCancel(DialogInterface dialog) {
						
						setResult(Settings.HOME);
						finish();
						
					}
				
				
				});
		
		new updateDB(dropFriends).start();
	}
	
	/**
	 * Builds a comma-separated id list in selection order, for example ids 4 and 9 give "4,9,",
	 * which becomes "4,9" once the last comma is deleted. The caller must ensure the queue is not
	 * empty.
	 */
	private void setFriendsIds() {
		friendsIds= new StringBuilder();
		for(ZenronixFriend friend:friendsToSendPhotos){
			friendsIds.append(String.valueOf(friend.getId())+",");
		}
		friendsIds.deleteCharAt(friendsIds.length()-1);
		System.out.println(friendsIds);
	}

	/**
	 * Fills the given vector from every database row, then creates the adapter over that same
	 * vector and attaches it to the list.
	 */
	private void loadFromDb(Vector<ZenronixFriend> dropFriends) {
		System.out.println("loading data from the db");
		db.open();
		Cursor c = db.getAllFriends();
		String[] vals=c.getColumnNames();
		for(String s:vals){
			System.out.println(s);
		}
		c.moveToFirst();
		while(!c.isAfterLast()) {
			// Columns are read by position, so this depends on the column order returned by
			// getAllFriends.
			dropFriends.add(new ZenronixFriend(c.getInt(1),c.getString(5),c.getString(2),
					c.getString(3),c.getString(4)));
			c.moveToNext();
		}
		c.deactivate();
		c.close();
		db.close();
		friendsList.setTextFilterEnabled(true);
		// Until a filter runs, ArrayAdapter changes this vector directly, so the overrides below
		// check contains before adding it again.
		adapter=new FriendsAdapter(ZenronixFriends.this.getApplication(), R.id.drop_friend_item,R.id.friend_name, dropFriends);
		friendsList.setAdapter(adapter);
	}
	
	
	
	/**
	 * Row adapter over dropFriends. Add and remove also keep dropFriends and the on-screen filter
	 * consistent. Rows reuse recycled views through ViewHolder.
	 */
	private class FriendsAdapter extends ArrayAdapter<ZenronixFriend> implements ListAdapter, Filterable{
		
		
		private LayoutInflater inflater = null;
		
		public FriendsAdapter(Context context, int resource,
				int textViewResourceId, List<ZenronixFriend> objects) {
			super(context, resource, textViewResourceId, objects);
			inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		
		// Once a search has filtered, ArrayAdapter adds and removes in a copy of its own, so
		// dropFriends, which updateDB compares with the server, follows here, and the rows are
		// filtered again with the current text to show the change.
		@Override
		public void add(ZenronixFriend friend) {
			super.add(friend);
			// Before any filtering, super.add has already put the friend into dropFriends, which
			// is the adapter's own list, so this check prevents a duplicate.
			if(!dropFriends.contains(friend)){
				dropFriends.add(friend);
			}
			filterTextWatcher.onTextChanged(searchTextBox.getText(), 0, 0, 0);
		}
		
		@Override
		public void remove(ZenronixFriend friend) {
			super.remove(friend);
			dropFriends.remove(friend);
			filterTextWatcher.onTextChanged(searchTextBox.getText(), 0, 0, 0);
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View vi=null;
			ViewHolder holder=null;
			// A new row view is inflated only when none is recycled. Its child views are looked up
			// once and cached in the tag.
			if(convertView==null){
				vi = inflater.inflate(R.layout.zenronix_friend_item, null);
			
				holder= new ViewHolder();
			
				holder.friendName=(TextView)vi.findViewById(R.id.friend_name);
				holder.selectFriend=(ImageView)vi.findViewById(R.id.select_friend);		
				holder.removeFriend=(ImageView)vi.findViewById(R.id.remove_friend);
				holder.friendsService=(ImageView)vi.findViewById(R.id.friend_logo);
				holder.friendImage=(WebImageView)vi.findViewById(R.id.friend_image);
				vi.setTag(holder);
				
			}else{
				vi=convertView;
				holder=(ViewHolder)vi.getTag();
				
			}
			
			ZenronixFriend current = getItem(position);
			// Selected rows get a pink background, white text and the unselect icon. Because
			// recycled views keep old state, both branches set all three.
			if(current.isSelected()) {
				vi.setBackgroundResource(R.color.pink);
				holder.selectFriend.setImageResource(R.drawable.unselectfriendfrom);
				holder.friendName.setTextColor(Color.WHITE);
			}else{
				vi.setBackgroundResource(R.color.greyfriends);
				holder.selectFriend.setImageResource(R.drawable.selectfriend);
				holder.friendName.setTextColor(Color.BLACK);
			}
			
			// The listeners are recreated on every bind because a recycled view may have shown
			// another friend.
			holder.removeFriend.setOnClickListener(new RemoveFriendListener(current, myCtx, this));
			holder.selectFriend.setOnClickListener(new AddFriendListener(current, friendsToSendPhotos));
			holder.friendName.setText(current.getName());
			// The service icon is looked up by the friend's network name with "verysmall"
			// appended.
			holder.friendsService.setImageResource(DataStore.getPhotoByService(current.getNetwork()+"verysmall"));
			if(current.getThumbUrl()!=null){
				System.out.println(current.getThumbUrl());
				holder.friendImage.setTag(current.getThumbUrl());
				holder.friendImage.setImageUrl(current.getThumbUrl());
				// The inner image view is added only the first time a row's WebImageView is used.
				if(!holder.friendImage.imageViewLoaded()){
					holder.friendImage.setSizeInPxWillBeScaled(50,50);
					
	                holder.friendImage.addImageView();
				}
				holder.friendImage.loadImage();
			}
			vi.setClickable(false);
			return vi;
		
		}
	
	    private class ViewHolder{
	    	public ImageView friendsService;
	    	public TextView friendName;
	    	public ImageView removeFriend;
	    	public ImageView selectFriend;
	    	WebImageView friendImage;
	    	}
	}

	/**
	 * Filled by the worker thread and read by the UI runnables it posts. A new vector is assigned
	 * at the start of each run.
	 */
	private Vector<ZenronixFriend> friendsToAdd;
	private Vector<ZenronixFriend> friendsToRemove;
	// Fetches the friends list from the server and brings the local db and the list in line with it
	private class updateDB extends Thread{
		private Vector<ZenronixFriend> currentDblist;
		public updateDB(Vector<ZenronixFriend> friends){
			currentDblist=friends;
		}
		
		@Override
		public synchronized void start() {
			if(syncing){
				return;
			}
			syncing=true;
			super.start();
		}
		
		@Override
		public void run() {
			// Two fixed string parameters are sent with the GET_FRIENDS request.
			String []params= {"0","1000"};
			friendsToAdd=new Vector<ZenronixFriend>();
			friendsToRemove= new Vector<ZenronixFriend>();
			JSONObject response=Connections.requestServer(Settings.GET_FRIENDS, params);
			
			Vector<ZenronixFriend> newFriendsList= JSonParser.parseUSerFriends(response);
			
			// A null parse result means failure, while an empty list is valid and removes every
			// local friend. Example: local A and B with server B and C deletes A and inserts C.
			if(newFriendsList!=null){
				System.out.println("performin update to friends");
				for(int i=0;i<currentDblist.size();i++){
					
					// Membership uses ZenronixFriend.equals through Vector.contains, so removals
					// and additions depend on how that class defines equality.
					if(!newFriendsList.contains(currentDblist.get(i))){
						friendsToRemove.add(currentDblist.get(i));
						// The database is opened and closed around each single delete or insert.
						db.open();
						db.deleteItemByZenronixId(currentDblist.get(i).getId());
						db.close();
						System.out.println("remove " + currentDblist.get(i).getName() + " with id " + currentDblist.get(i).getId());
					}
				}
				// Posted only after the removal loop has finished, so friendsToRemove is complete
				// by the time it runs on the UI thread.
				runOnUiThread(removefriends);
				for(ZenronixFriend newFriend:newFriendsList){
					if(!currentDblist.contains(newFriend)){
						friendsToAdd.add(newFriend);
						db.open();
						db.insertFriend(newFriend.getId(), newFriend.getName(),newFriend.getNetWorkId(),newFriend.getThumbUrl(),newFriend.getNetwork());
						db.close();
						System.out.println("add " + newFriend.getName() + " with id " + newFriend.getId());
					}
					
				}
				// Posted last; on the UI thread it runs after removefriends and ends the sync.
				runOnUiThread(addNewFriends);
				// the screen may be gone, and its adapter with it
				FriendsAdapter shown=adapter;
				System.out.println("adapter size is "+(shown==null ? 0 : shown.getCount()));
			}else{
				runOnUiThread(reportError);
			}
			
		}
		
	}
	
	/**
	 * Removes each friend that the sync dropped, through the adapter's override, which also
	 * updates dropFriends and refilters.
	 */
	public Runnable removefriends = new Runnable(){
		@Override
		public void run() {
			// the screen may have been closed meanwhile
			if (adapter!=null){
				for(ZenronixFriend fr : friendsToRemove){
					adapter.remove(fr);
				}
				adapter.notifyDataSetChanged();
			}

		}
    };
    /**
     * Adds the new friends through the adapter's override. It then clears syncing and dismisses
     * the sync dialog if it is showing.
     */
    public Runnable addNewFriends = new Runnable(){
		@Override
		public void run() {
			// the screen was closed meanwhile
			if(adapter==null){
				return;
			}
			for(ZenronixFriend fr : friendsToAdd){
				adapter.add(fr);
			}
			
			adapter.notifyDataSetChanged();
			syncing=false;
			
			if(synchFriendsDialog!=null&&synchFriendsDialog.isShowing()){
				synchFriendsDialog.dismiss();
			}
		}
    };


}
