/*
 * Collects a new venue's name and optional address details, sends them with the latitude and
 * longitude from the launching intent to the server, and returns the created venue's id as this
 * activity's result code. The name box clears its placeholder on first tap. On submit, any box
 * still showing its placeholder counts as blank. The request runs on a worker thread, and its JSON
 * answer is handled back on the UI thread, where it either shows an error toast or finishes with
 * the id.
 */
package zenronix.screens;

import Extras.Connections;
import Extras.Settings;
import Extras.TextOnClickListener;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

public class AddNewVenue extends BaseActivity {
	
	/**
	 * Gates the one-time clearing done by the name box's click handler; it starts true and is only
	 * read there.
	 */
	private boolean fistClick = true;
	
	/**
	 * Holds the name text read at submit time; it is also the first request parameter.
	 */
	private String name;

	@Override
	public void onBackPressed() {
		// Backing out returns result code -10. A successful submit instead returns the venue id as
		// the result code.
		setResult(-10);
		finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.addnewvenue);

		final EditText nameBox = (EditText) findViewById(R.id.formname);
		final EditText addressBox = (EditText) findViewById(R.id.formaddres);
		final EditText crossStreetBox = (EditText) findViewById(R.id.formcrosstreet);
		final EditText cityBox = (EditText) findViewById(R.id.formcity);
		final EditText stateBox = (EditText) findViewById(R.id.formstate);
		final EditText zipBox = (EditText) findViewById(R.id.formzip);
		final EditText phoneBox = (EditText) findViewById(R.id.formphone);

		final ImageView addVenu = (ImageView) findViewById(R.id.addnewvenue);
		
		// Each listener carries the same placeholder text that the submit handler later compares
		// against, in box order. Index 0 belongs to the name box and is attached only after its
		// first click.
		final TextOnClickListener[] listeners={
				
				new TextOnClickListener("Enter place name"),
				new TextOnClickListener("Enter address (optional)"),
				new TextOnClickListener("Enter cross street (optional)" ),				
				new TextOnClickListener("Enter city (optional)"),
				new TextOnClickListener("Enter state (optional)"),
				new TextOnClickListener("Enter zip code (optional)"),
				new TextOnClickListener("Enter phone (optional)")
		};
		
		// On the first click the box is emptied, and its click listener is replaced by the focus
		// listener. Later taps then leave typed text alone.
		nameBox.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (fistClick){
					EditText textBox = (EditText) v;
					textBox.setText("");
					nameBox.setOnClickListener(null);
					nameBox.setOnFocusChangeListener(listeners[0]);
				}
				
			}
		});
		
		addressBox.setOnFocusChangeListener(listeners[1]);
		crossStreetBox.setOnFocusChangeListener(listeners[2]);
		cityBox.setOnFocusChangeListener(listeners[3]);
		stateBox.setOnFocusChangeListener(listeners[4]);
		zipBox.setOnFocusChangeListener(listeners[5]);
		phoneBox.setOnFocusChangeListener(listeners[6]);
		

		addVenu.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(final View v) {
				
				name = nameBox.getText().toString();
			
				// Only the untouched placeholder counts as missing. An emptied box gives "", which
				// passes this check and is sent as the name.
				if(name.equals("Enter place name")){
					Toast.makeText(v.getContext(), "name field is missing",
							Toast.LENGTH_LONG).show();
					return;
				}
				
			
				// Slot order is what ADD_NEW_VENUE sends: name, latitude, longitude, address, cross
				// street, city, state, zip, phone. Blank optional fields are sent as "".
				final String params[] = new String[9];
				params[0] = name;
				// getExtras() must not be null here. A missing key makes getDouble return 0.0, so
				// the parameter becomes "0.0".
				params[1] = String.valueOf(getIntent().getExtras().getDouble("latitud"));
				params[2] = String.valueOf(getIntent().getExtras().getDouble("longitud"));
				
				System.out.println(params[0]+params[1]+params[2]);
				
				String temp = addressBox.getText().toString();
				params[3] = temp.equals("Enter address (optional)") ? "" : temp;
				
				temp = crossStreetBox.getText().toString();
				params[4] = temp.equals("Enter cross street (optional)") ? "" : temp;
				
				temp = cityBox.getText().toString();
				params[5] = temp.equals("Enter city (optional)") ? "" : temp;
				
				temp = stateBox.getText().toString();
				params[6] = temp.equals("Enter state (optional)") ? "" : temp;
				
				temp = zipBox.getText().toString();
				params[7] = temp.equals("Enter zip code (optional)") ? "" : temp;
				
				temp = phoneBox.getText().toString();
				params[8] = temp.equals("Enter phone (optional)") ? "" : temp;
				
				// ADD_NEW_VENUE creates a new venue, off the UI thread; its answer is shown on it
				new Thread(new Runnable() {
					@Override
					public void run() {
						// The network call blocks, so it stays on this worker thread. The toasts,
						// setResult and finish below must run on the UI thread, hence
						// runOnUiThread.
						final JSONObject response = Connections.requestServer(Settings.ADD_NEW_VENUE, params);
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								try {
					
									// An empty "err" means success. A missing "err" or "response"
									// key throws JSONException, which falls into the generic
									// failure toast.
									String err = response.getString("err");
					
									if(!err.equals("")) {
										// This is a substring match, so any server error text
										// containing "duplicate" gets the rename hint.
										if(err.contains("duplicate"))
											Toast.makeText(v.getContext(), "duplicated venue,try a diffrent name.",
													Toast.LENGTH_LONG).show();
										else
											Toast.makeText(v.getContext(), "new venue creation failed try again later.",
													Toast.LENGTH_LONG).show();
										}
									else{
						
										JSONObject resp = response.getJSONObject("response");
										int id = resp.getInt("id");
										// The server's venue id becomes the result code that the
										// caller reads in onActivityResult.
										setResult(id);
										finish();
									}
					
								} catch (JSONException e) {
									Toast.makeText(v.getContext(), "new venue creation failed try again later",
											Toast.LENGTH_LONG).show();

								}
							}
						});
					}
				}).start();

			}
		});
	}

}
