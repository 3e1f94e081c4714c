/*
 * Shows a progress dialog while MyLocation looks for a fix, then fetches nearby venues for the
 * recorded coordinates on a worker thread and lists them. locationResult records the coordinates
 * and myHandler receives MyLocation's outcome, so the server query uses whatever latitud and
 * longitud hold when the message arrives. The add button opens AddNewVenue with the same
 * coordinates. onActivityResult either restarts the lookup after the 366 round trip, marks the
 * screen so the next onResume skips the lookup, or passes a created venue's id back to the caller.
 */
package zenronix.screens;

import Extras.Connections;
import Extras.DataStore;
import Extras.JSonParser;
import Extras.MyLocation;
import Extras.Settings;
import Extras.Venue;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONObject;

/**
 * Lists venues near the device's location. The result is RESULT_OK with a "venueId" extra, a new
 * venue's id passed through as the result code with that extra, or RESULT_CANCELED.
 */
public class FourSquare extends BaseActivity {

    private MyLocation myLocation = new MyLocation();
    /**
     * Both are 0.0 until gotLocation runs; the server query and the AddNewVenue intent read them
     * as they stand.
     */
    private double latitud, longitud;
    private ListView venueList;
    private ProgressDialog dialog;
    /**
     * Set when AddNewVenue returns -10, so the onResume that follows skips a new lookup; that
     * onResume clears it again.
     */
    private boolean off = false;
    private ImageView add;

    /**
     * Receives messages from MyLocation. what == NO_FIX cancels and closes the screen. Any other
     * message queries the server, on a thread of its own, with the last recorded coordinates.
     */
    private Handler myHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == MyLocation.NO_FIX) {
                setResult(RESULT_CANCELED);
                if (dialog != null && dialog.isShowing())
                    dialog.dismiss();
                finish();
            } else {
                // Coordinates become strings, latitude first, before the thread starts.
                final String[] params = {Double.toString(latitud),
                        Double.toString(longitud)};
                // the server is asked off the UI thread
                new Thread(new Runnable() {
                    public void run() {
                        JSONObject response = Connections.requestServer(Settings.GET_NEARBY_FOURSQUARE_VENUES, params);
                        boolean answer = JSonParser.parseVenues(response);
                        // When parsing fails the list is left as it was and only the dialog is
                        // closed.
                        if (answer) {
                            runOnUiThread(setVenues);
                        }
                        if (dialog != null && dialog.isShowing())
                            dialog.dismiss();
                    }
                }).start();
            }
        }
    };

    @Override
    public void onBackPressed() {
        setResult(RESULT_CANCELED);
        finish();
    }

    /**
     * Runs on the UI thread; the new adapter reads DataStore.getVenues() when it is built.
     */
    private Runnable setVenues = new Runnable() {
        public void run() {
            venueList.setAdapter(new VenuesAdapter());
        }
    };

    public MyLocation.LocationResult locationResult = new MyLocation.LocationResult() {
        @Override
        public void gotLocation(Location location) {
            System.out.println("ss");
            latitud = location.getLatitude();
            longitud = location.getLongitude();

        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.foursquare);
        // Visible by default; a caller passing false makes the button invisible while it keeps its
        // place in the layout.
        final boolean addEnabled = getIntent().getBooleanExtra("addEnabled", true);
        venueList = (ListView) findViewById(R.id.myvenues);
        add = (ImageView) findViewById(R.id.addbutton);
        if (!addEnabled) {
            add.setVisibility(View.INVISIBLE);
        }
        add.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(v.getContext(), AddNewVenue.class);
                intent.putExtra("latitud", latitud);
                intent.putExtra("longitud", longitud);
                startActivityForResult(intent, Settings.ADD_NEW_VENUE);
            }
        });
        // Rows themselves do not take clicks; a venue is chosen only through its select button.
        venueList.setClickable(false);
        ColorDrawable divcolor = new ColorDrawable(Color.MAGENTA);
        venueList.setDivider(divcolor);
        venueList.setDividerHeight(2);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each return to the screen restarts the location lookup unless onActivityResult set off;
        // a dialog still showing is kept, so a second one is not stacked on it.
        if (!off) {
            if (dialog == null || !dialog.isShowing()) {
                // Cancelable: pressing back on the dialog cancels and closes the whole screen.
                dialog = ProgressDialog.show(
                        FourSquare.this,
                        "acquiring geo location.",
                        "Please wait,or press back to cancel.", true, true,
                        new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                setResult(RESULT_CANCELED);
                                dialog.dismiss();
                                finish();
                            }
                        });
            }
            // 366 is also the request code tested in onActivityResult.
            myLocation.getLocation(this, locationResult,
                    366, myHandler);
        } else
            off = false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        System.out.println("request code on fourSwuare is : " + requestCode);
        // The lookup restarts only when both GPS and network providers are enabled; an exception
        // from isProviderEnabled is swallowed and counts as disabled.
        if (requestCode == 366) {
            System.out.println("on request 336");
            LocationManager lm = (LocationManager) getSystemService(LOCATION_SERVICE);
            boolean gps_enabled = false, network_enabled = false;
            try {
                gps_enabled = lm
                        .isProviderEnabled(LocationManager.GPS_PROVIDER);
            } catch (Exception ex) {
            }
            try {
                network_enabled = lm
                        .isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            } catch (Exception ex) {
            }
            if (gps_enabled && network_enabled) {
                dialog.show();
                myLocation.getLocation(this, locationResult,
                        366, myHandler);
            }
        } else if (resultCode == -10) {

            off = true;
            System.out.println("onresult");
        } else {

            System.out.println("new venue created with id = " + resultCode);

            // Hands the new venue's id to this screen's caller as the result code and as the
            // "venueId" extra that the callers read.
            setResult(resultCode, new Intent().putExtra("venueId", String.valueOf(resultCode)));
            System.out.println("finishing on foursquare^^^^^^^^^^^");
            finish();

        }
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    /**
     * Keeps the venue array and its length from the moment it is built, so the row count stays
     * fixed until a new adapter is set.
     */
    private class VenuesAdapter extends BaseAdapter {
        private LayoutInflater inflater = null;
        Venue[] myVenues = DataStore.getVenues();
        int size = myVenues.length;

        public VenuesAdapter() {
            inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        }

        public int getCount() {
            return size;
        }

        public Object getItem(int position) {
            return null;
        }

        public long getItemId(int position) {
            return 0;
        }

        public View getView(final int position, View convertView,
                            ViewGroup parent) {
            View vi = convertView;
            ViewHolder holder;
            // A row is inflated once and its child views cached in a ViewHolder tag; recycled rows
            // reuse that holder.
            if (convertView == null) {
                vi = inflater.inflate(R.layout.venuitem, null);
                holder = new ViewHolder();
                holder.name = (TextView) vi.findViewById(R.id.venuename);
                holder.distance = (TextView) vi.findViewById(R.id.venuedistance);
                holder.address = (TextView) vi.findViewById(R.id.venueaddress);
                holder.selectButton = (ImageView) vi
                        .findViewById(R.id.selectvenue);
                vi.setTag(holder);
            } else
                holder = (ViewHolder) vi.getTag();
            // Attached again on every bind because a recycled row may now show another position;
            // the click reads the id from DataStore.getVenues() again rather than from myVenues.
            holder.selectButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    String id = DataStore.getVenues()[position].getId();
                    Intent resultIntent = new Intent();
                    resultIntent.putExtra("venueId", id);
                    setResult(RESULT_OK, resultIntent);
                    finish();
                }

            });

            holder.address.setText(myVenues[position].getFullAddress());
            holder.name.setText(myVenues[position].getName());
            // Distance is shown as getDistance returns it with " meters" appended, so 120 becomes
            // "120 meters".
            holder.distance.setText(myVenues[position].getDistance() + " meters");

            return vi;

        }

        private class ViewHolder {
            public TextView address, name, distance;
            public ImageView selectButton;
        }
    }
}
