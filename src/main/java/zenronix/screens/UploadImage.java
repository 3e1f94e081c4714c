/*
 * Uploads the current photo as a multipart POST and reports the outcome. onCreate reads the intent
 * extras and may save the edited image to the gallery. The friendsPublishRequest extra picks one
 * of two builders; it fills the shared multipartContent field and returns the expected byte count,
 * stored in totalSize. An UploadMultipart thread then sends the body and parses the JSON answer
 * into uploadResponse or upServiceResponse; for service uploads it also waits for ticket threads.
 * Result Runnables on the main thread then update the progress bar, status image and per-service
 * list, and on success finish with Settings.HOME after three seconds.
 */
package zenronix.screens;

import Extras.Barrier;
import Extras.ClientManager;
import Extras.CountingMultipartEntity;
import Extras.DataStore;
import Extras.JSonParser;
import Extras.ServerUploadResponse;
import Extras.ServerUploadServicesResponse;
import Extras.ServiceUpload;
import Extras.Settings;
import Extras.Ticket;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.Vector;

import org.apache.commons.io.FileUtils;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.content.InputStreamBody;
import org.apache.http.entity.mime.content.StringBody;
import org.json.JSONObject;

public class UploadImage extends BaseActivity {
	private ProgressBar myProgressBar;
	private RelativeLayout extras;
	private ImageView mainImage,proceed,goBack;
	protected boolean _active = true;
	protected int _splashTime = 5000;
	private ServerUploadResponse uploadResponse;
	private ServerUploadServicesResponse upServiceResponse;
	private CountingMultipartEntity multipartContent;
	private ProgressBar loadAnim;
	/**
	 * The divisor for progress, set before the upload thread starts: the raw photo bytes plus the
	 * content length of the text parts.
	 */
	private long totalSize;
	private Barrier myBarrier;
	private ListView services;
	private Vector<Ticket> tickets;
	private CountingMultipartEntity.ProgressListener progListener;
	private String vid;
	
	/**
	 * Constructed along with the activity on the main thread, so Runnables posted to it run there.
	 */
	private Handler myHandler=new Handler();

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.upload_screen);
		
		proceed=(ImageView)findViewById(R.id.proceed);
		goBack=(ImageView)findViewById(R.id.goback);
		proceed.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				setResult(Settings.HOME);
				finish();
				
			}
		});
		goBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		
		myProgressBar = (ProgressBar)findViewById(R.id.upload_progress);
		extras=(RelativeLayout)findViewById(R.id.extras_bar);
		mainImage=(ImageView)findViewById(R.id.upload_logo);
		services=(ListView)findViewById(R.id.services_upload_list);
		loadAnim=(ProgressBar)findViewById(R.id.load_anim);
		
		progListener=new CountingMultipartEntity.ProgressListener() {
			
			@Override
			public void transferred(long num) {
				System.out.println("recieved "+num+" out of ");
				// The integer division happens before the conversion to double: 700 bytes sent of
				// 1000 gives 70, drawn as 70/1.75 = 40. A full transfer therefore reaches about
				// 57, and the result Runnables set 100.
				double prog=(num*100)/totalSize;
				System.out.println((int)prog);
				System.out.println(prog);
				myProgressBar.setProgress((int)(prog/1.75));
				
			}
		};
		
		Bundle extras = getIntent().getExtras(); 

		myProgressBar.setMax(100);
		// With the extras absent this defaults to a services upload with no venue.
		boolean friendsPublisgRequest=extras.getBoolean("friendsPublishRequest", false);
		vid=extras.getString("vid", "");
		

		// photos taken with the camera are also saved to the gallery
		if(DataStore.getCurrentImageMode()==Settings.CURRENT_IMAGE_EDITED) { 
			String filePath=extras.getString("filePath");
			Bitmap sourceBitmap=loadBitmap(filePath);
			// The current time in milliseconds becomes the gallery title, so each saved copy gets
			// its own name.
			String timestamp=Long.toString(System.currentTimeMillis());
			MediaStore.Images.Media.insertImage(getContentResolver(), sourceBitmap, timestamp, "");
		}
			
		
		
		   
		
		if(friendsPublisgRequest) {
			

			// The builder must run first: it fills multipartContent, which the upload thread
			// posts, and returns the size the progress listener divides by.
			totalSize=setFriendsRequest(extras);
			new UploadMultipart(multipartContent, Settings.UPLOAD_FRIENDS).start();
		}
		
		else { 
			
			totalSize=setServicsUpload(extras);
			new UploadMultipart(multipartContent, Settings.UPLOAD_SERVICES).start();
		}
				
	}
	
	//load down sampled version of the picture from sdcard
	private Bitmap loadBitmap(String filePath) {
		// With inJustDecodeBounds set, decodeFile only fills outWidth and outHeight without
		// allocating pixels.
		BitmapFactory.Options opt=new BitmapFactory.Options();
		opt.inJustDecodeBounds=true;
		opt.inSampleSize=0;
		opt.inSampleSize = 1;
		Bitmap mBitmap = BitmapFactory.decodeFile(filePath, opt);
		
		// The sample size doubles until both sides fit in 2000 pixels. A 5000×3000 image gives
		// 2500×1500 at 2, then 1250×750 at 4, and the final full decode uses 4.
		while(opt.outHeight>2000||opt.outWidth>2000) {
			opt.inSampleSize=opt.inSampleSize*2;
			mBitmap = BitmapFactory.decodeFile(filePath, opt);
		}
		opt.inJustDecodeBounds=false;
		mBitmap=BitmapFactory.decodeFile(filePath, opt);

		return mBitmap;
	}
	
	/**
	 * Builds the services body in this order: act prepareUpload, the provider list, the title, an
	 * optional venue, the filter id, and the photo last. A read or encoding failure is printed and
	 * the size gathered so far is returned.
	 */
	private long setServicsUpload(Bundle extras) {
		long dataSize=0;
		try {
			StringBody actType=new StringBody("prepareUpload");
			byte[] data=FileUtils.readFileToByteArray(new File(extras.getString("filePath")));
			dataSize+=data.length;
			
			final InputStreamBody isb = new InputStreamBody(new ByteArrayInputStream(data), "photo.jpg");
			StringBody sb1=new StringBody(extras.getString("providersList"));
			String title=extras.getString("title");
			multipartContent=new CountingMultipartEntity(progListener);
			multipartContent.addPart("act", actType);
			multipartContent.addPart("provider", sb1);
			System.out.println("title is"+title);
			StringBody sb2=new StringBody(title);
			
			multipartContent.addPart("title", sb2);
			// vid falls back to an empty string when the extra is absent; only a non-empty id adds
			// venue, geoLat and geoLong, and both coordinates are always 0.
			if(!"".equals(vid)) { 
				StringBody venueId=new StringBody(String.valueOf(vid));
				StringBody geoLat=new StringBody(String.valueOf(0));
				StringBody geoLong=new StringBody(String.valueOf(0));
				
				multipartContent.addPart("venue", venueId);
				multipartContent.addPart("geoLat", geoLat);
				multipartContent.addPart("geoLong", geoLong);}

			StringBody filterID=new StringBody(String.valueOf(DataStore.getCurrentFilterId()));
			
			multipartContent.addPart("filter", filterID);
			System.out.println("uploading with filter id : "+DataStore.getCurrentFilterId());
			// Measured before the photo part is added, so the raw file bytes counted above are not
			// counted a second time through the entity.
			dataSize+=multipartContent.getContentLength();
			multipartContent.addPart("photo", isb);
			
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return dataSize;
		
	}
	
	/**
	 * Same layout as the services body, but with act publishToFriends and a friends part in place
	 * of provider; it catches every Throwable.
	 */
	private long setFriendsRequest(Bundle extras) {
		long dataSize=0;
		try {
			// made first, so that a photo that can't be read still leaves an entity to count
			multipartContent=new CountingMultipartEntity(progListener);
			StringBody actType=new StringBody("publishToFriends");
			byte[] data=FileUtils.readFileToByteArray(new File(extras.getString("filePath")));
			dataSize+=data.length;
			System.out.println("source length is  "+data.length);
			
			final InputStreamBody isb = new InputStreamBody(new ByteArrayInputStream(data), "photo.jpg");
			StringBody sb1=new StringBody(extras.getString("friendsIds"));
			String title=extras.getString("title");
			multipartContent.addPart("act", actType);
			multipartContent.addPart("friends", sb1);
			System.out.println("title is :"+title);
			StringBody sb2=new StringBody(title);
			
			multipartContent.addPart("title", sb2);
			if(!"".equals(vid)) { 
				StringBody venueId=new StringBody(String.valueOf(vid));
				StringBody geoLat=new StringBody(String.valueOf(0));
				StringBody geoLong=new StringBody(String.valueOf(0));
				
				
				multipartContent.addPart("venue", venueId);
				multipartContent.addPart("geoLat", geoLat);
				multipartContent.addPart("geoLong", geoLong);
			
			}
			StringBody filterID=new StringBody(String.valueOf(DataStore.getCurrentFilterId()));
			
			multipartContent.addPart("filter", filterID);
			dataSize+=multipartContent.getContentLength();
			System.out.println("uploading with filter id : "+DataStore.getCurrentFilterId());
			multipartContent.addPart("photo", isb);
		} catch (Throwable e1) {
			e1.printStackTrace();
		}
		System.out.println("size 1 is "+multipartContent.getContentLength());
		System.out.println("size 1 is ");
		
		return dataSize;
		
	}
	
	
	/**
	 * Runs on the main thread after a friends publish with neither error flag set. It fills the
	 * bar, shows the finished image and the per-upload list, then a helper thread waits three
	 * seconds before closing the screen.
	 */
	private Runnable friendsUploadComplete=new Runnable() {
		public void run() {
			loadAnim.setVisibility(View.INVISIBLE);
			myProgressBar.setProgress(100);
			mainImage.setImageResource(R.drawable.upload_finished);
			services.setAdapter(new UploadsAdapter(UploadImage.this, uploadResponse.getUploads()));

			new Thread(new Runnable() {
				public void run() {
					try {
						synchronized(this){
							// wait needs the monitor of the object it is called on, here the inner
							// Runnable; nothing notifies that object, so the call acts as a
							// three-second pause.
							wait(3000);
						}
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					// finish and setResult are posted back to the main thread rather than called
					// from this helper thread.
					myHandler.post(new Runnable() {
						
						@Override
						public void run() {
							setResult(Settings.HOME);
							finish();
							
						}
					});
					
				}
			}).start();
		}
	};

	/**
	 * Runs on the main thread after the ticket threads finish. An isError answer shows the failed
	 * image and the extras bar and keeps the screen open; otherwise the screen closes with
	 * Settings.HOME after three seconds. Both paths fill the list from upServiceResponse.
	 */
	private Runnable servicesUploadComplete=new Runnable() {
		public void run() {
			myProgressBar.setProgress(100);
			loadAnim.setVisibility(View.INVISIBLE);
			if(upServiceResponse.isError()){
				mainImage.setImageResource(R.drawable.upload_failed);
				myHandler.post(new Runnable() {
					
					@Override
					public void run() {
						extras.setVisibility(View.VISIBLE);
						
					}
				});
			}
			else {
				mainImage.setImageResource(R.drawable.upload_finished);
				new Thread(new Runnable() {
					public void run() {
						try {
							synchronized(this){
								wait(3000);
							}
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						myHandler.post(new Runnable() {
							
							@Override
							public void run() {
								setResult(Settings.HOME);
								finish();
								
							}
						});
						
					}
				}).start();
			}
			services.setAdapter(new UploadsAdapter(UploadImage.this, upServiceResponse.getUploads())); 
		}
	};
	
	/**
	 * Used for a fatal services answer and for any exception in the upload thread; it leaves the
	 * list alone, since there may be no parsed answer to show.
	 */
	private Runnable servicesUploadFailed=new Runnable() {
		public void run() {
			loadAnim.setVisibility(View.INVISIBLE);
			myProgressBar.setProgress(100);
			mainImage.setImageResource(R.drawable.upload_failed);
			extras.setVisibility(View.VISIBLE);
		}
	};
	/**
	 * Still lists uploadResponse, which was parsed before this Runnable was chosen.
	 */
	private Runnable friendsUploadFailed=new Runnable() {
		public void run() {
			loadAnim.setVisibility(View.INVISIBLE);
			myProgressBar.setProgress(100);
			mainImage.setImageResource(R.drawable.upload_failed);
			myHandler.post(new Runnable() {
				
				@Override
				public void run() {
					extras.setVisibility(View.VISIBLE);
					
				}
			});
			services.setAdapter(new UploadsAdapter(UploadImage.this, uploadResponse.getUploads()));
		}
	};

	
	/**
	 * The body sent is the activity's multipartContent field, so a builder must have filled it
	 * before start is called.
	 */
	private class UploadMultipart extends Thread {
		private int uploadType;
		public UploadMultipart(CountingMultipartEntity multipartContent, int uploadType) {
			this.uploadType=uploadType;
		}
		@Override
		public void run() {
			
			try {
				HttpPost postRequest=new HttpPost("https://api.photoapp.example/index.php");
			
				postRequest.setEntity(multipartContent);
					HttpResponse res=ClientManager.getInstance().getHttpClient().execute(postRequest);
					BufferedReader in = new BufferedReader(
					new InputStreamReader(res.getEntity().getContent()));
					StringBuffer sb = new StringBuffer("");
					String line = "";
					String NL = System.getProperty("line.separator");
					// Joins the response lines with the platform line separator before the JSON
					// parse.
					while ((line = in.readLine()) != null) {
					sb.append(line + NL);
					}
					in.close();
					String result = sb.toString();
					System.out.println("answer from photo upload is :"+result);
					JSONObject answer=new JSONObject(result);
					if(uploadType==Settings.UPLOAD_FRIENDS) {
						uploadResponse=JSonParser.parsePublishToFriends(answer);
						// A friends answer with either the fatal or the error flag goes to the
						// failed view.
						if(uploadResponse.isFatalError() || uploadResponse.isError()){ 
								runOnUiThread(friendsUploadFailed);
						}
						else runOnUiThread(friendsUploadComplete);
						}
					if(uploadType==Settings.UPLOAD_SERVICES) {
						upServiceResponse=JSonParser.parseUploadToServices(answer);
						tickets=upServiceResponse.getTickets();
						// Only a fatal answer skips the tickets; a plain error still runs them and
						// is shown later by servicesUploadComplete.
						boolean serverError=upServiceResponse.isFatalError(); 
						if(serverError) {
							runOnUiThread(servicesUploadFailed);
							return;
						}
						System.out.println("start ticket threads");
						// wait until every ticket thread and this one reach the barrier
						myBarrier=new Barrier(tickets.size()+1);
						for(Ticket ticket : tickets) {
							// Each ticket gets the barrier before it starts, so it can arrive
							// there when its own work ends.
							ticket.setBarrier(myBarrier);
							ticket.start();
						}
						myBarrier.waitForOthers();
						// Called only once the barrier releases, so configUploads sees every
						// ticket's finished state before the list is built.
						upServiceResponse.configUploads();
						runOnUiThread(servicesUploadComplete);
					}

			
			} catch (Throwable e) {
				e.printStackTrace();
				// no answer came to report on: the upload shows as failed
				runOnUiThread(servicesUploadFailed);
			}
		}
	}

	
	


	/**
	 * Shows one row per ServiceUpload: the service's icon from DataStore and a success or failed
	 * mark.
	 */
	private class UploadsAdapter extends BaseAdapter implements ListAdapter {
		private List<ServiceUpload> uploads;
		private LayoutInflater inflater = null;
		public UploadsAdapter(Context context, List<ServiceUpload> uploads) {
			this.uploads=uploads;
			inflater= (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View vi = convertView;
			ViewHolder holder;
			// A row is inflated only when no recycled view is passed in; the holder kept as the
			// view's tag avoids repeated findViewById calls when rows are reused.
			if (convertView == null) {
				vi = inflater.inflate(R.layout.upload_report, null);
	            holder = new ViewHolder();
	            holder.serviceImage=(ImageView)vi.findViewById(R.id.report_service_image);
	            holder.reportImage=(ImageView)vi.findViewById(R.id.report_status_image);
	            vi.setTag(holder);
	        } else {
	            holder = (ViewHolder)vi.getTag();
	        }
			ServiceUpload current=uploads.get(position);
			if(current.isSuccesUpload()) holder.reportImage.setImageResource(R.drawable.success);
			else holder.reportImage.setImageResource(R.drawable.failed);
			holder.serviceImage.setImageResource(DataStore.getPhotoByService(current.getServiceNAme()));
		
			return vi;
		}
		
		
		private class ViewHolder {
			public ImageView serviceImage;
			public ImageView reportImage;
		
		}
		@Override
		public int getCount() {
			return uploads.size();
		}


		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}
		
	}
	


}
