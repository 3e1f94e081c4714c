/*
 * Shows the current image scaled down for preview, lets the user pick upload services, an optional
 * venue, an upload size and a filter or crop, then starts the upload screen with the chosen file
 * and a comma-separated provider list. DataStore's current image path and mode decide which file
 * is shown and uploaded, and onActivityResult updates them when the change-photo, crop and filter
 * screens return. The service list is fetched on a background thread, and the icons are built on
 * the UI thread through myHandler. The checked array tracks icon selections by position, and
 * DataStore also keeps each service's flag by name.
 */
package zenronix.screens;

import Extras.Connections;
import Extras.DataStore;
import Extras.JSonParser;
import Extras.Service;
import Extras.Settings;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Vector;

import org.json.JSONObject;
import org.nick.wwwjdic.ocr.crop.CropImage;

public class ShareScreen extends BaseActivity {
	/**
	 * Selection flags for service icons, indexed by list position, which initServices also stores
	 * as each icon's view id. Sized 25.
	 */
	private boolean[]	  	checked = new boolean[25];
	private LayoutInflater 		inflater;
	private EditText 		baloon;
	private String			extra = "";
	/**
	 * True means medium size. The size dialog changes it and a returning change-photo screen
	 * resets it; on share it matters only in mode CURRENT_IMAGE_CLEAN.
	 */
	private boolean			isCompressed = true;
	/**
	 * Venue from the add-location button, sent as the "vid" extra only when the flag is set.
	 */
	private boolean			isVenueSelected = false;
	private String				vid = "";
	/**
	 * Venue chosen when the foursquare service icon is ticked. getServices appends it to that
	 * provider's name as "name:vid". The view and position let a cancelled venue pick untick the
	 * icon.
	 */
	private String fourSquareVid;
	private int 				fourSquarePosition;
	private ImageView 		fourSquareView;
	private Handler 			myHandler = new Handler();
	private CheckBox 			filterTextBox;
	private ImageView 		homeButton;
	private ImageView 		changePhotoButton;
	private ImageView 		shareButton;
	private ImageView 		sizeButton;
	private ImageView 		addLocationButton;
	private ImageView 		changeFilterButton;
	private LinearLayout 		uploadServices;
	/**
	 * Decides whether the change-filter button opens the filter screen (true) or the crop screen
	 * (false).
	 */
	private boolean			imageCanBeFilteredInThisScreen = false;
	private ProgressDialog	dialog;
	private ImageView 		mainImage;
	private Bitmap displayedBitmap;
	private AlertDialog.Builder 			builder;
	private Dialog 		alertDialog;
	private ShareScreen		activityRef;
	private boolean			isfourSquareVenueSelected = false;
	private File 			currentDisplayedImageFile;
	/**
	 * Rebuilt from scratch on each share tap.
	 */
	private StringBuilder	providerString;
	
	/**
	 * Each branch tests its own request and result codes, so a single result is checked against
	 * every branch, including after a HOME result has already called finish.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {// HOME: quit passed back from a child screen
		if (resultCode==Settings.HOME) {
			setResult(Settings.HOME);
			finish();
		}
		// Crop result: the cropped file becomes the current image and goes straight to filtering,
		// whose result returns under REQUEST_FILTER.
		if (requestCode==Settings.CROP_IMAGE && resultCode==RESULT_OK)
		{
			DataStore.setCurrentImagePath(Settings.CROPPED_IMAGE_PATH);
			DataStore.setCroppedBackUpImgeFIlePath(Settings.CROPPED_IMAGE_PATH);
			DataStore.setCurrentImageMode(Settings.CURRENT_IMAGE_CROPPED_ONLY);
			Intent intent = new Intent(this, FiltersScreen.class);
			startActivityForResult(intent, Settings.REQUEST_FILTER);
		}
		
		if (requestCode==Settings.REQUEST_FILTER && resultCode==RESULT_OK)
		{
			
			// If this changes the box's state, it fires the listener set in onCreate, which
			// decodes the current path. The decode below then replaces that bitmap with the edited
			// file.
			setFilterAndBoxON(true);
			this.imageCanBeFilteredInThisScreen = true;
			DataStore.setCurrentImagePath(Settings.EDITTED_PHOTO_PATH);
			DataStore.setCurrentImageMode(Settings.CURRENT_IMAGE_EDITED);
			imageCanBeFilteredInThisScreen = true;
			this.currentDisplayedImageFile = new File(DataStore.getCurrntImagePath());
			// The old bitmap is recycled before being replaced, so its pixel memory is freed
			// instead of waiting for garbage collection.
			if (displayedBitmap!=null && !displayedBitmap.isRecycled()) displayedBitmap.recycle();
			mainImage.invalidate();
			
						mainImage.setImageURI(Uri.fromFile(currentDisplayedImageFile));
			
			
			// Decoded without options, so the edited file is shown at full size.
			displayedBitmap = BitmapFactory.decodeFile(DataStore.getCurrntImagePath());
			mainImage.setImageBitmap(displayedBitmap); 
			this.mainImage.refreshDrawableState();
		}
		// Any result other than cancel counts as a pick, and the returned data must carry
		// "venueId".
		if (requestCode==Settings.VENUES_REQ && resultCode!=RESULT_CANCELED){
			addLocationButton.setImageResource(R.drawable.share_screen_overaddgeo);
			isVenueSelected = true;
			vid = data.getStringExtra("venueId");
		}
		if (requestCode== Settings.VENUES_REQ_FROM_SERVICE  ){
			// Cancelling undoes the foursquare selection everywhere: the tick, the flag at its
			// position and the DataStore flag. getServices then leaves that provider out.
			if ( resultCode==RESULT_CANCELED){
				this.fourSquareVid = "";
				fourSquareView.setVisibility(View.INVISIBLE);
				checked[fourSquarePosition] = false;
				isfourSquareVenueSelected = false;
				DataStore.setServiceChecked("foursquare",false);
			}
			else{
				addLocationButton.setImageResource(R.drawable.share_screen_overaddgeo);
				isfourSquareVenueSelected = true;
				fourSquareVid = data.getStringExtra("venueId");
			}
			
			
		}
		if (requestCode ==Settings.CHANGE_PHOTO ){
			System.out.println(resultCode);
			if (resultCode == Settings.IMAGE_EDITED || resultCode == Settings.IMAGE_ORIGINAL ){
				this.isCompressed = true;
				sizeButton.setImageResource(R.drawable.size_medium_widg);
				BitmapFactory.Options opt = new BitmapFactory.Options();
				// Starting at 0 makes the first loop pass try a sample size of 1.
				opt.inSampleSize = 0;
						
				// IMAGE_ORIGINAL downsamples to fit 700 and disables filtering; IMAGE_EDITED decodes at full
				// size and enables it.
				if (resultCode == Settings.IMAGE_ORIGINAL  ){
					
					opt.inJustDecodeBounds = true;
					setFilterAndBoxON(false);
					// Each pass raises the sample size by one and reads only the bounds, until
					// both sides are at most 700. For example, 1400x1000 gives 1400 wide at 1,
					// then 700x500 at 2, where the loop stops.
					do {          
						opt.inSampleSize++;
						 BitmapFactory.decodeFile(DataStore.getCurrntImagePath(), opt);
						System.out.println(opt.outWidth);
		              } while (opt.outWidth>700||opt.outHeight>700);
						opt.inJustDecodeBounds = false;
					}
				// An edited image is decoded at full size, with no sampling.
				if (resultCode == Settings.IMAGE_EDITED  ){
					opt.inSampleSize = 1;
					this.setFilterAndBoxON(true);
				}
				currentDisplayedImageFile = new File(DataStore.getCurrntImagePath());
				if (displayedBitmap!=null && !displayedBitmap.isRecycled())
						displayedBitmap.recycle();
				
				
							displayedBitmap = BitmapFactory.decodeFile(DataStore.getCurrntImagePath(), opt);
				
				
				mainImage.setImageBitmap(displayedBitmap); 
				System.out.println("HHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHHH");
				mainImage.refreshDrawableState();
				
			}
		}
		

	}
	/**
	 * Keeps the checkbox state, its clickability and the filter flag in step. When the argument is
	 * false, the user cannot tick the box, and the change-filter button falls back to cropping.
	 */
	private void setFilterAndBoxON(boolean b)
	{
		filterTextBox.setChecked(b);
		filterTextBox.setClickable(b);
		imageCanBeFilteredInThisScreen = b;
	}
	
	/**
	 * Binds the views, previews the current image and starts loading the service list. It then
	 * attaches the filter checkbox listener and the button handlers.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share_screen);
	        // buildDialog uses activityRef as its context, so this assignment must come first.
	        activityRef = this;
		buildDialog();
		BitmapFactory.Options opt = new BitmapFactory.Options();
		filterTextBox = (CheckBox)findViewById(R.id.share_filter_checkbox);
		inflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);		// Get the layout inflater
		homeButton = (ImageView)findViewById(R.id.home_on_share_screen);
		changePhotoButton = (ImageView)findViewById(R.id.change_photo_on_share_screen);
		shareButton = (ImageView)findViewById(R.id.share_sc_share);
		sizeButton = (ImageView)findViewById(R.id.share_sc_size);
		addLocationButton = (ImageView)findViewById(R.id.share_sc_add_geo);
		changeFilterButton = (ImageView)findViewById(R.id.share_sc_change_filter);
		uploadServices = (LinearLayout) findViewById(R.id.share_sc_gallery_services);
		mainImage = (ImageView) findViewById(R.id.main_back_img);
		// inScaled false keeps the reported bounds in file pixels, without density scaling.
		opt.inJustDecodeBounds = true;
		opt.inSampleSize = 0;
		opt.inScaled = false;
		do {          
		opt.inSampleSize++;
		 BitmapFactory.decodeFile(DataStore.getCurrntImagePath(), opt);
		System.out.println(opt.outWidth);
	                       
	              } while (opt.outWidth>700||opt.outHeight>700);
		System.out.println("share screen uses sizes width"+opt.outWidth+" height "+opt.outHeight);
		opt.inJustDecodeBounds = false;
		displayedBitmap =BitmapFactory.decodeFile(DataStore.getCurrntImagePath(), opt);
		mainImage.setImageBitmap(displayedBitmap);    
		baloon = (EditText) findViewById(R.id.share_sc_baloon);
		// A tag of "text" marks the placeholder balloon. The first tap clears both the tag and the
		// background, so this happens once.
		baloon.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (v.getTag().equals("text"))
				{
					v.setTag("");
					v.setBackgroundResource(R.drawable.share_screen_textballoon_clear); 
				}
			}
		});
		dialog = ProgressDialog.show(activityRef, "",
				"Loading user services...", true);
		// Start lengthy operation in a background thread
		new Thread(new Runnable() {
			public void run() {
				String[] params= {"wg"};
				JSONObject res = Connections.requestServer(Settings.GET_AVAILBLE_PROVIDERS,params);
				JSonParser.parseGetServices(res);
				myHandler.post(new Runnable() {
					public void run() {
						initServices();
						if (dialog!= null && dialog.isShowing()){
							dialog.dismiss();
						}
					}
				});
			}
		}).start();
		// Edited or cropped images enable filtering. This runs before the listener below is
		// attached, so it does not trigger a reload.
		if (DataStore.getCurrentImageMode()==Settings.CURRENT_IMAGE_EDITED || DataStore.getCurrentImageMode()==Settings.CURRENT_IMAGE_CROPPED_ONLY  )setFilterAndBoxON(true);
		filterTextBox.setOnCheckedChangeListener(new OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Checking the box loads the current path at full size. Unchecking switches to
				// mode CURRENT_IMAGE_CLEAN and shows the original file, sampled down to fit 700
				// with the same loop as above.
				if (isChecked)
				{
					System.out.println("checked");
					if (displayedBitmap!=null && !displayedBitmap.isRecycled())
						displayedBitmap.recycle();
					DataStore.setCurrentImageMode(Settings.CURRENT_IMAGE_EDITED);
					mainImage.setImageBitmap(displayedBitmap = BitmapFactory.decodeFile(DataStore.getCurrntImagePath()));	/*Load filtered image*/
					sizeButton.setImageResource(R.drawable.size_medium_widg);
				
					
				}
				else
				{
					System.out.println("unchecked");
					DataStore.setCurrentImageMode(Settings.CURRENT_IMAGE_CLEAN);
					if (displayedBitmap!=null && !displayedBitmap.isRecycled())
					displayedBitmap.recycle();
					// Reuses the options object from onCreate, so every field the loop depends on
					// is reset first.
					opt.inJustDecodeBounds = true;
					opt.inSampleSize = 0;
					opt.inScaled = false;
					do {          
					opt.inSampleSize++;
					 BitmapFactory.decodeFile(DataStore.getOriginalImageFilePath(), opt);
					System.out.println(opt.outWidth);
				                       
				              } while (opt.outWidth>700||opt.outHeight>700);
					opt.inJustDecodeBounds = false;
									
					mainImage.setImageBitmap(displayedBitmap = BitmapFactory.decodeFile(DataStore.getOriginalImageFilePath(), opt));	/*Load unfiltered image*/
				}
			}
		});
		// In modes other than CURRENT_IMAGE_CLEAN, the decode below runs at full size.
		opt.inSampleSize =1;
		// Images in mode CURRENT_IMAGE_CLEAN get a looser 1300 limit. If that overshoots below 700 the
		// step is undone: 1350x600 samples to 675x300 at 2, so it decodes at 1 instead.
		if (DataStore.getCurrentImageMode()==Settings.CURRENT_IMAGE_CLEAN)
		{
			opt.inJustDecodeBounds = true;
			opt.inSampleSize = 0;
			do {          
			opt.inSampleSize++;
			 BitmapFactory.decodeFile(DataStore.getCurrntImagePath(), opt);
			System.out.println(opt.outWidth);
		                       
		              } while (opt.outWidth>1300||opt.outHeight>1300);
			if (opt .outHeight< 700 && opt.outWidth< 700 &&opt.inSampleSize>1 )  opt.inSampleSize--;
			opt.inJustDecodeBounds = false;
		}
		mainImage.setImageBitmap(displayedBitmap =BitmapFactory.decodeFile(DataStore.getCurrntImagePath(), opt));
		
		
		
		homeButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The caller receives HOME as the result code.
				setResult(Settings.HOME);	/*signal quit to the caller*/
				finish();
			}
		});

		changePhotoButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent changePhotoScreen = new Intent(ShareScreen.this, ChangePhoto.class);
				startActivityForResult(changePhotoScreen, Settings.CHANGE_PHOTO);
			}
		});
		
		
		
		shareButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// A null result means no service is ticked.
				String services = getServices();
				if (services == null) {
					Toast.makeText(getApplicationContext(), "At least one service needs to be selected.", Toast.LENGTH_LONG).show();
				} else {/*Service selected. upload*/
					Intent photoUploadToServices = new Intent(ShareScreen.this, UploadImage.class);
					if (isVenueSelected){
						photoUploadToServices.putExtra("vid", vid);
					}
					// Marks this as a plain photo upload, not a friends publish request.
					photoUploadToServices.putExtra("friendsPublishRequest", false);
					photoUploadToServices.putExtra("providersList", services);/*comma-separated provider names*/
					 // Only mode CURRENT_IMAGE_CLEAN is compressed, by scaling the original to 700 wide; other
					 // modes upload the current file as is.
					 if(isCompressed&& DataStore.getCurrentImageMode()==Settings.CURRENT_IMAGE_CLEAN)
					 {
						 System.out.println("uploding with compression");
						 scaleToFile(DataStore.getOriginalImageFilePath(),700.0F);
							photoUploadToServices.putExtra("filePath", Settings.COMPREESED_IMAGE_PATH);

					 }
					 else{
							photoUploadToServices.putExtra("filePath", DataStore.getCurrntImagePath());
							System.out.println("uploding without compression");
					 }
					photoUploadToServices.putExtra("act", "photosUpload");
					photoUploadToServices.putExtra("title", getPhotoTitle());
					
					
					startActivityForResult(photoUploadToServices, Settings.PHOTO_UPLOAD);
				}
			}
			 
			private String getPhotoTitle() {
				return getUtfString(baloon.getText().toString());
				
			}
			// Joins the name of each ticked service with trailing commas; foursquare also gets ":"
			// and its venue id. The last comma is then cut and the whole string lowercased, venue
			// id included. For example, ticked "Alpha" and "foursquare" with venue "Xy1" give
			// "alpha,foursquare:xy1". It returns null when nothing is ticked.
			private String getServices() {
				System.out.println("getting providers");
				Vector<Service> myServices = DataStore.getUploadServices();
				providerString = new StringBuilder();
				for (Service sr:myServices){
					System.out.println("**service  :"+ sr.getName()+ "checked :"+ sr.isChecked()+" upload "+ sr.isAllowPhotoUpload());
					if (sr.isChecked()){
						if (sr.getName().toLowerCase().equals("foursquare")){
							providerString = providerString.append(sr.getName()+":"+fourSquareVid+","); 
						}
						else providerString = providerString.append(sr.getName()+","); 
						
					}
				}
				
				String st;
				if ((providerString.toString().equals(""))){
					System.out.println("no availble providers");
					st = null;
				}
				else{
					st = providerString.substring(0,providerString.length()-1);
					st = st.toLowerCase();
					System.out.println(st);
				}
				return st;
			}
		
		});

		sizeButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The size choice only applies in mode CURRENT_IMAGE_CLEAN, matching the compression check on
				// share.
				if(DataStore.getCurrentImageMode()!=Settings.CURRENT_IMAGE_CLEAN)
				{
					// In other modes the size dialog never opens, and isCompressed keeps its last
					// value.
					Toast.makeText(getApplicationContext(), "Edited photos are medium size by default.", Toast.LENGTH_LONG).show();
				}
				else alertDialog.show();
				
			}
		});

		addLocationButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent foursquare = new Intent(ShareScreen.this,FourSquare.class);
				// Opens the venue picker with "addEnabled" false. The result returns under
				// VENUES_REQ.
				foursquare.putExtra("addEnabled", false);
				startActivityForResult(foursquare,Settings.VENUES_REQ);
							
			}
		});

		changeFilterButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The flag comes from setFilterAndBoxON or from a returning filter screen.
				if(imageCanBeFilteredInThisScreen)
				{
					Intent intent = new Intent(ShareScreen.this, FiltersScreen.class);
					startActivityForResult(intent, Settings.REQUEST_FILTER);
				}
				else/*crop*/ 
					{	
					// Without filtering the image is cropped square first; the result returns
					// under CROP_IMAGE.
					Intent intent = new Intent(ShareScreen.this, CropImage.class);
			           intent.putExtra("aspectX", 10);
			           intent.putExtra("aspectY", 10);
			           intent.putExtra("scale", true);
			           intent.putExtra("noFaceDetection",true);
			           
					startActivityForResult(intent, Settings.CROP_IMAGE);
				}
			
				
			}
		});
	}  
	
	/**
	 * Samples down while the width minus 300 exceeds the target, which stops once the width is at
	 * most target plus 300. It steps back one size if the width dropped below the target, then
	 * scales to exactly the target width, keeping the aspect ratio. For example, 1600x1200 with
	 * 700 stops at sample 2 with 800x600. The ratio is 800/700, so the new height is 525.
	 */
	private String scaleToFile(String srcImagePath,float scaleTo)
	{
		 BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inJustDecodeBounds = true;
		opt.inSampleSize = 0;
		do {          
		opt.inSampleSize++;
		 BitmapFactory.decodeFile(srcImagePath, opt);
		System.out.println(opt.outWidth);
	                       
	              } while (opt.outWidth-300>scaleTo);
		if( opt.outWidth< scaleTo  )  opt.inSampleSize--;
		opt.inJustDecodeBounds = false;
		// Both the sampled decode and the scaled copy stay in memory until the method returns.
		Bitmap decodeFile =BitmapFactory.decodeFile(srcImagePath, opt);
		float width = decodeFile.getWidth();
		float hight = decodeFile.getHeight();
		float ratio = width/scaleTo;
		int newH = Math.round(hight / ratio);
		Bitmap larger = Bitmap.createScaledBitmap(decodeFile, Math.round(scaleTo), newH, true);
		System.out.println(String.valueOf(scaleTo)+"  "+newH);
		try {
			FileOutputStream out = new FileOutputStream(Settings.COMPREESED_IMAGE_PATH);
			// Written as JPEG at HIGH_IMG_QUALITY to the fixed compressed path. An IOException is
			// only printed, and the path is still returned.
			larger.compress(CompressFormat.JPEG, Settings.HIGH_IMG_QUALITY, out);
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
				// The preview switches to the scaled copy that was just written.
				mainImage.setImageBitmap(larger);

	return Settings.COMPREESED_IMAGE_PATH;
	}

	/**
	 * Builds the size dialog once. Medium sets isCompressed true and large sets it false; each
	 * choice also updates the size button icon and closes the dialog.
	 */
	private void buildDialog() {
		Context mContext = activityRef;
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.extra_size_dialog, (ViewGroup)findViewById(R.id.root_id));
		ImageView mediumSize = (ImageView)layout.findViewById(R.id.medium_size);
		ImageView highSize = (ImageView)layout.findViewById(R.id.full_size);
		mediumSize.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				isCompressed = true;
				sizeButton.setImageResource(R.drawable.size_medium_widg);
				alertDialog.dismiss();
			}
		});

		highSize.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				sizeButton.setImageResource(R.drawable.size_large_widg);
				isCompressed = false;
				if(alertDialog!= null && alertDialog.isShowing()) alertDialog.dismiss();
			}
		});

		builder = new AlertDialog.Builder(mContext);
		builder.setView(layout);
		alertDialog = builder.create();
	}

	/**
	 * Rebuilds the icon row from DataStore's service list, one icon per service. All flags are
	 * cleared first, so each icon starts unticked.
	 */
	private void initServices()
	{
		for (int k = 0; k<checked.length;k++) checked[k] = false;
		System.out.println("init services");
		uploadServices.removeAllViews(); // Clear all icons and frames from the layout
		Vector<Service> myServices = DataStore.getUploadServices();
		for (int i = 0; i < myServices.size(); i++) {	/*One icon per upload service*/
			final Service service = myServices.get(i);
			final FrameLayout serviceView = (FrameLayout)inflater.inflate(R.layout.service_icon, null);
			// The view id equals the list position, and the click handler uses it to index both
			// checked and the service list.
			serviceView.setId(i);
			ImageView iconImg = (ImageView)serviceView.findViewById(R.id.iconview);
			ImageView vbox = (ImageView)serviceView.findViewById(R.id.vboxview);
			uploadServices.addView(serviceView);
			iconImg.setTag(service.getIcon());
			final boolean checkedService =  checked[i];
			iconImg.setImageResource(DataStore.getPhotoByService(service.getName()));
			if (!checkedService) vbox.setVisibility(View.INVISIBLE);
			else vbox.setVisibility(View.VISIBLE);
			serviceView.setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					ImageView vbox = (ImageView) v.findViewById(R.id.vboxview);
					// The flag is toggled only after the view is updated, so checked[pos] here
					// still holds the old state.
					final int pos = v.getId();
					//toggles the selection box; selecting foursquare also opens venue selection
					if(checked[pos]) 
					{
						vbox.setVisibility(View.INVISIBLE);
					}
					else{
						vbox.setVisibility(View.VISIBLE);
						System.out.println(myServices.get(pos).getName());
						// Ticking foursquare also remembers its tick view and position, then opens
						// the venue picker. A cancelled pick reverses the tick in
						// onActivityResult.
						if (myServices.get(pos).getName().toLowerCase().equals("foursquare")){
							fourSquareView = vbox;
							fourSquarePosition = pos;
							Intent foursquare = new Intent(ShareScreen.this,FourSquare.class);
							startActivityForResult(foursquare,Settings.VENUES_REQ_FROM_SERVICE);

						}

					}

					checked[pos] = !checked[pos];

					// Records the new state in DataStore under the lowercase service name.
					DataStore.setServiceChecked(myServices.get(pos).getName().toLowerCase(), checked[pos]);
				}
			});
		}
		uploadServices.setGravity(Gravity.CENTER_HORIZONTAL);
		// The posted runnable in onCreate also dismisses the dialog. The isShowing check makes the
		// second dismiss a no-op.
		if(dialog!= null && dialog.isShowing()) dialog.dismiss();
	}
}
