/*
 * Shows the cropped photo from Settings.CROPPED_IMAGE_PATH above a gallery of filter thumbnails.
 * Tapping a thumbnail decodes the cropped file again, runs that filter on a background thread and
 * swaps the result into the main image through myHandler. The worker threads and the UI thread
 * share currentBitmap, backUp and currentFilterId, and the posted runnables recycle the previous
 * bitmap and close the progress dialog. Next writes the current bitmap as a JPEG to
 * Settings.EDITTED_PHOTO_PATH, stores the filter id in DataStore and finishes with RESULT_OK. Skip
 * finishes with RESULT_CANCELED, and a cropped file that cannot be decoded finishes at once with
 * Settings.RESULT_ERROR.
 */
package zenronix.screens;

import Extras.DataStore;
import Extras.Settings;

import Filters.AbuseFilter25;
import Filters.ArticleFilter17;
import Filters.BrokenGlassFilter12;
import Filters.BurntBySunFilter24;
import Filters.CobaltFilter03;
import Filters.ErradicalFilter20;
import Filters.FilmBurn04;
import Filters.Filter;
import Filters.GloriousFilter06;
import Filters.GrungeFilter19;
import Filters.HotFlashFilter02;
import Filters.MauveFilter18;
import Filters.NeonFilter11;
import Filters.NormalFilter;
import Filters.OldPhotoFilter10;
import Filters.OnFilmFilter5;
import Filters.PoisonousFilter13;
import Filters.RainFilter12;
import Filters.ReelFilter21;
import Filters.RetroFilter15;
import Filters.SlideFilter09;
import Filters.SunburstFilter01;
import Filters.TheLionFilter14;
import Filters.VintageFilter10;
import Filters.VioletFilter22;
import Filters.WaterFilter07;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.io.FileOutputStream;

public class FiltersScreen extends BaseActivity {
    private Gallery gallery;
    private ImageView mainImage;
    /**
     * The bitmap on screen and the one next writes out; each filter run replaces it and skip
     * recycles it.
     */
    private Bitmap currentBitmap;
    private Context activityRef;
    private ProgressDialog dialog;
    /**
     * Decode options for every read of the cropped file; onCreate sets them up before the first
     * decode.
     */
    private BitmapFactory.Options opt;
    /**
     * The bitmap shown before the latest filter run, kept only until shutDownLoadingAndSetImage
     * recycles it.
     */
    private Bitmap backUp;
    private ImageView skipButton, nextButton;
    /**
     * Built on the UI thread, so runnables posted from the filter and save threads run back on the
     * UI thread.
     */
    private Handler myHandler = new Handler();
    /**
     * Id reported by the chosen filter's getFilterId rather than the gallery position; stays 0
     * until a filter is tapped.
     */
    private int currentFilterId = 0;

    @Override
    public void onResume() {
        super.onResume();
        System.gc();
    }

    @Override
    public void onPause() {
        super.onPause();
        System.gc();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        System.out.println("filters screen closeDDDDDDDDDDDDD");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.filters);
        System.gc();
        opt = new BitmapFactory.Options();
        // ARGB_8888 keeps full 32-bit colour, and with inScaled off the bitmap keeps the file's
        // pixel size instead of being scaled for screen density.
        opt.inPreferredConfig = Bitmap.Config.ARGB_8888;
        opt.inScaled = false;
        mainImage = (ImageView) findViewById(R.id.main_image_filters);
        // The adapter constructor fills this array through initFilters, so its thumbnails are
        // ready before getView runs; onCreate fills it again after a successful decode.
        final Filter[] myFilters = new Filter[25];
        gallery = (Gallery) findViewById(R.id.filtersGallery);
        gallery.setAdapter(new ImageAdapter(getApplication(), myFilters));
        // Starts the strip with the item at index 2 selected rather than the first.
        gallery.setSelection(2);
        currentBitmap = BitmapFactory.decodeFile(
                Settings.CROPPED_IMAGE_PATH, opt);
        // A missing or unreadable cropped file makes decodeFile return null; the screen then
        // reports Settings.RESULT_ERROR and closes before any listener is attached.
        if (currentBitmap == null) {
            setResult(Settings.RESULT_ERROR);
            Toast.makeText(this,
                    "There seems to be a problem, please try again.",
                    Toast.LENGTH_LONG).show();
            System.out.println("finish");
            finish();
        } else {

            System.out.println("filter screen out put image is "
                    + currentBitmap.getHeight() + " "
                    + currentBitmap.getWidth());

            mainImage.setBackgroundColor(Color.BLACK);
            mainImage.setImageBitmap(currentBitmap);
            activityRef = this;
            initFilters(myFilters);

            skipButton = (ImageView) findViewById(R.id.skip_from_filters);

            nextButton = (ImageView) findViewById(R.id.next_from_filters);
            skipButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    setResult(RESULT_CANCELED);
                    gallery.setVisibility(View.INVISIBLE);
                    // The view lets go of the bitmap before recycle, so it never draws a recycled
                    // bitmap.
                    mainImage.setImageBitmap(null);
                    currentBitmap.recycle();
                    System.gc();
                    finish();
                }
            });

            gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1,
                                        final int pos, long arg3) {
                    // Modal spinner with no cancel; shutDownLoadingAndSetImage dismisses it.
                    dialog = ProgressDialog.show(activityRef, "",
                            "Filtering image...", true);
                    // Points DataStore at the edited-photo path as soon as a filter is tapped; the
                    // file at that path is written when next is pressed.
                    DataStore
                            .setCurrentImagePath(Settings.EDITTED_PHOTO_PATH);
                    Thread t = new Thread(new Runnable() {

                        @Override
                        public void run() {
                            System.gc();
                            // The filter always runs on a fresh decode of the cropped file, not on
                            // currentBitmap, so filters do not stack: tapping filter 3 and then
                            // filter 5 gives only filter 5 applied to the original. The old bitmap
                            // waits in backUp so the UI thread can recycle it once the view stops
                            // showing it.
                            backUp = currentBitmap;
                            currentFilterId = myFilters[pos].getFilterId();
                            currentBitmap = myFilters[pos]
                                    .getFilteredImage(BitmapFactory
                                            .decodeFile(
                                                    Settings.CROPPED_IMAGE_PATH,
                                                    opt));

                            // Views may only be touched on the UI thread, so the swap is posted to
                            // the handler.
                            myHandler
                                    .post(shutDownLoadingAndSetImage);

                        }
                    });
                    t.setPriority(Thread.MAX_PRIORITY);
                    t.start();
                }
            });

            nextButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // The result is set before saving starts; the catch below replaces it with
                    // RESULT_CANCELED if writing fails.
                    setResult(RESULT_OK);
                    dialog = ProgressDialog.show(activityRef, "",
                            "Please wait...", true);
                    new Thread(new Runnable() {

                        @Override
                        public void run() {
                            try {

                                DataStore
                                        .setCurrentFilterId(currentFilterId);
                                FileOutputStream out = new FileOutputStream(new File(
                                        Settings.EDITTED_PHOTO_PATH));
                                // JPEG at Settings.HIGH_IMG_QUALITY on the 0–100 scale compress
                                // takes; the next screen finds this file through DataStore's
                                // current path.
                                currentBitmap.compress(
                                        Bitmap.CompressFormat.JPEG, Settings.HIGH_IMG_QUALITY,
                                        out);
                                out.close();
                                DataStore
                                        .setCurrentImagePath(Settings.EDITTED_PHOTO_PATH);

                            } catch (IOException e) {
                                e.printStackTrace();
                                // nothing edited was written: the caller keeps the cropped photo
                                setResult(RESULT_CANCELED);
                            }

                            // Posted whether or not the save succeeded, so the dialog is dismissed
                            // if still showing and the screen finishes.
                            myHandler
                                    .post(shutDownLoadingAndQuit);

                        }
                    }).start();

                }
            });
        }
    }

    /**
     * Fills all 25 slots in gallery order, each with a label, a thumbnail drawable and a numeric
     * last argument. That number does not always equal the slot: slot 8 carries 9, slot 9 carries
     * 10 and slot 15 carries 26, while the other slots carry their own index.
     */
    private void initFilters(Filter[] filters) {

        filters[0] = new NormalFilter("normal", R.drawable.normal,
                getApplication(), 0);
        filters[1] = new SunburstFilter01("sun burst", R.drawable.f1,
                getApplication(), 1);
        filters[2] = new HotFlashFilter02("hot flash", R.drawable.f2,
                getApplication(), 2);
        filters[3] = new CobaltFilter03("frozen", R.drawable.f3,
                getApplication(), 3);
        filters[4] = new FilmBurn04("filmBurn", R.drawable.f4,
                getApplication(), 4);

        filters[5] = new OnFilmFilter5("on film", R.drawable.f5,
                getApplication(), 5);

        filters[6] = new GloriousFilter06("glorious", R.drawable.f6,
                getApplication(), 6);
        filters[7] = new WaterFilter07("water", R.drawable.f7,
                getApplication(), 7);

        filters[8] = new SlideFilter09("flashBackFilter", R.drawable.f9,
                getApplication(), 9);
        filters[9] = new OldPhotoFilter10("flashBackFilter", R.drawable.f10,
                getApplication(), 10);
        filters[10] = new NeonFilter11("neon", R.drawable.f11,
                getApplication(), 11);
        filters[11] = new RainFilter12("rain", R.drawable.f12,
                getApplication(), 12);
        filters[12] = new PoisonousFilter13("poisonous", R.drawable.f13,
                getApplication(), 13);
        filters[13] = new TheLionFilter14("the lion", R.drawable.f14,
                getApplication(), 14);
        filters[14] = new RetroFilter15("the lion", R.drawable.f15,
                getApplication(), 15);
        filters[15] = new BrokenGlassFilter12("broken_glass", R.drawable.brf12,
                getApplication(), 26);
        filters[16] = new ArticleFilter17("article", R.drawable.f17,
                getApplication(), 17);
        filters[17] = new MauveFilter18("mauve", R.drawable.f18,
                getApplication(), 18);
        filters[18] = new GrungeFilter19("grunge", R.drawable.f19,
                getApplication(), 19);

        filters[19] = new ErradicalFilter20("stained", R.drawable.f20,
                getApplication(), 20);
        filters[20] = new ReelFilter21("reel", R.drawable.f21,
                getApplication(), 21);

        filters[21] = new VioletFilter22("violet", R.drawable.f22,
                getApplication(), 22);
        filters[22] = new VintageFilter10("vintage", R.drawable.f23,
                getApplication(), 23);
        filters[23] = new BurntBySunFilter24("burnt by the sun",
                R.drawable.f24, getApplication(), 24);
        filters[24] = new AbuseFilter25("abuse", R.drawable.f25,
                getApplication(), 25);
    }

    /**
     * Feeds the gallery one thumbnail per filter slot, taken from each filter's getImageId
     * drawable.
     */
    public class ImageAdapter extends BaseAdapter {
        /**
         * Never assigned, so every item gets setBackgroundResource(0), which leaves it with no
         * background.
         */
        int mGalleryItemBackground;

        public ImageAdapter(Context c, Filter[] filters) {
            mContext = c;
            // Fills the array before keeping it, so getView never meets an empty slot.
            initFilters(filters);
            this.filters = filters;

        }

        public int getCount() {
            return filters.length;
        }

        /**
         * onItemClick in onCreate works from pos directly, not from this value.
         */
        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView i;

            // A recycled view is reused as it is; only its image, size, scale type and background
            // are reset below.
            if (convertView != null) {

                i = (ImageView) convertView;
                System.out.println("ret");

            } else {
                i = new ImageView(mContext);
            }
            i.setImageResource(filters[position].getImageId());

            // Fixed cells of 146 by 164 pixels; CENTER_INSIDE shrinks a larger thumbnail to fit
            // without cropping and centres it.
            i.setLayoutParams(new Gallery.LayoutParams(146, 164));
            i.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            i.setBackgroundResource(mGalleryItemBackground);
            return i;
        }

        private Context mContext;
        private Filter[] filters;
    }

    /**
     * Runs on the UI thread after the save thread; the check keeps dismiss from being called on a
     * dialog that is gone or hidden.
     */
    private Runnable shutDownLoadingAndQuit = new Runnable() {

        @Override
        public void run() {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            finish();
        }
    };
    /**
     * Order matters: the view drops the old bitmap, then backUp is recycled, then the new bitmap
     * is shown, so no frame draws recycled pixels.
     */
    private Runnable shutDownLoadingAndSetImage = new Runnable() {

        @Override
        public void run() {
            mainImage.setImageBitmap(null);
            backUp.recycle();
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
            mainImage.setImageBitmap(currentBitmap);

            System.gc();

        }
    };

}
