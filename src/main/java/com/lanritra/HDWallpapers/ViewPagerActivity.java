/*
 * Shows one category of wallpapers in a swipeable pager and lets the user save or share the image
 * on screen. onCreate turns the "type" extra into a resource array and the "id2" extra into a
 * start page. It then wires a floating menu whose two buttons fetch the visible image over the
 * network on a background thread. Saving and sharing both end on the main thread by inserting the
 * bitmap into MediaStore; sharing then hands the resulting URI to a chooser. A banner ad and an
 * interstitial ad are requested during onCreate, and the interstitial shows itself as soon as it
 * loads.
 */
package com.lanritra.HDWallpapers;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Date;

public class ViewPagerActivity extends AppCompatActivity {
    private MyPager myPager;
    private ViewPager viewPager;
    /**
     * Image entries for the chosen category, handed to the pager adapter; it stays null when
     * "type" matches none of the keys below.
     */
    TypedArray imgs = null;
    private FloatingActionButton fab_main,fab1_save, fab2_share;
    private Animation fab_open,fab_close,fab_clock,fab_anticlock;
    TextView textview_save,textview_share;
    /**
     * Holds whether the save and share buttons are expanded; each click on the main button reads
     * it to choose the open or close steps, then flips it.
     */
    Boolean isOpen = false;
    /**
     * Created anew by each ShareDesign call and dismissed in AsyncTaskLoadImage.onPostExecute on
     * both its failure and success paths.
     */
    private ProgressDialog loading;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_pager);
        // The key is compared case-sensitively against each literal below, and the first match
        // picks the array. For example, "flower" selects R.array.flowers and "bicyle" selects
        // R.array.bicyclesmotorbikes.
        String id = getIntent().getStringExtra("type");
        if(id.equals("nature")){
            imgs = getResources().obtainTypedArray(R.array.nature);
        }else if(id.equals("flower")){
            imgs = getResources().obtainTypedArray(R.array.flowers);
        }else if(id.equals("autumn")) {
            imgs = getResources().obtainTypedArray(R.array.autumn);
        }else if(id.equals("food")) {
            imgs = getResources().obtainTypedArray(R.array.food);
        }else if(id.equals("abstract")){
            imgs = getResources().obtainTypedArray(R.array.abstractw);
        }else if(id.equals("vehicle")){
            imgs = getResources().obtainTypedArray(R.array.vehicles);
        }else if(id.equals("bicyle")){
            imgs = getResources().obtainTypedArray(R.array.bicyclesmotorbikes);
        }else if(id.equals("aircraft")){
            imgs = getResources().obtainTypedArray(R.array.aircrafts);
        }else if(id.equals("aerial")){
            imgs = getResources().obtainTypedArray(R.array.aerialview);
        }else if(id.equals("waterfall")){
            imgs = getResources().obtainTypedArray(R.array.waterfalls);
        }else if(id.equals("fireworks")){
            imgs = getResources().obtainTypedArray(R.array.fireworks);
        }else if(id.equals("candleslight")){
            imgs = getResources().obtainTypedArray(R.array.candleslight);
        }else if(id.equals("architecture")){
            imgs = getResources().obtainTypedArray(R.array.architecture);
        }else if(id.equals("track")){
            imgs = getResources().obtainTypedArray(R.array.trackshighways);
        }else if(id.equals("watercraft")){
            imgs = getResources().obtainTypedArray(R.array.watercrafts);
        }else if(id.equals("texture")){
            imgs = getResources().obtainTypedArray(R.array.texture);
        }else if(id.equals("raindrop")){
            imgs = getResources().obtainTypedArray(R.array.raindrops);
        }else if(id.equals("macro")){
            imgs = getResources().obtainTypedArray(R.array.macro);
        }else if(id.equals("love")){
            imgs = getResources().obtainTypedArray(R.array.love);
        }else if(id.equals("blossom")){
            imgs = getResources().obtainTypedArray(R.array.blossom);
        }else if(id.equals("honeycomb")){
            imgs = getResources().obtainTypedArray(R.array.honeycomb);
        }
        // The start page arrives as a label such as "Image#7". Removing the prefix leaves "7",
        // which parseInt turns into page index 7. Any non-digit text left after the replace makes
        // parseInt throw NumberFormatException.
        String pos = getIntent().getStringExtra("id2");
        pos = pos.replace("Image#","");
        int position = Integer.parseInt(pos);
        // The adapter is set before setCurrentItem so that the pager has pages to jump to.
        myPager = new MyPager(this,imgs);
        viewPager = findViewById(R.id.view_pager);
        viewPager.setAdapter(myPager);
        viewPager.setCurrentItem(position);
        fab_main = findViewById(R.id.fab);
        fab1_save= findViewById(R.id.fab1);
        fab2_share = findViewById(R.id.fab2);
        // Each animation is loaded once here and reused on every toggle of the menu.
        fab_close = AnimationUtils.loadAnimation(getApplicationContext(),R.anim.fab_close);
        fab_open = AnimationUtils.loadAnimation(getApplicationContext(),R.anim.fab_open);
        fab_clock = AnimationUtils.loadAnimation(getApplicationContext(),R.anim.fab_rotate_clock);
        fab_anticlock = AnimationUtils.loadAnimation(getApplicationContext(),R.anim.fab_rotate_anticlock);
        textview_save = findViewById(R.id.textview_save);
        textview_share = findViewById(R.id.textview_share);
        fab_main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing hides both labels, plays the close animation on both child buttons and
                // rotates the main button back. It also makes the child buttons unclickable so
                // that hidden buttons ignore taps. Opening reverses each of these steps.
                if(isOpen){
                    textview_save.setVisibility(View.INVISIBLE);
                    textview_share.setVisibility(View.INVISIBLE);
                    fab2_share.startAnimation(fab_close);
                    fab1_save.startAnimation(fab_close);
                    fab_main.startAnimation(fab_anticlock);
                    fab2_share.setClickable(false);
                    fab1_save.setClickable(false);
                    isOpen = false;
                }
                else{
                    textview_save.setVisibility(View.VISIBLE);
                    textview_share.setVisibility(View.VISIBLE);
                    fab2_share.startAnimation(fab_open);
                    fab1_save.startAnimation(fab_open);
                    fab_main.startAnimation(fab_clock);
                    fab2_share.setClickable(true);
                    fab1_save.setClickable(true);

                    isOpen = true;
                }
            }
        });
        fab2_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The string from getCurrentImageResource is the image's URL. Sharing and saving
                // both load it from there.
                String selectedImage = myPager.getCurrentImageResource(viewPager.getCurrentItem());
                // From API 23 onward, write permission is checked at run time. If it is not
                // granted, this tap only requests it with request code 1 and does not start a
                // share. Below API 23 the share starts at once.
                if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
                    int result = checkSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    if(result!= PackageManager.PERMISSION_GRANTED){
                        requestPermissions(new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},1);
                    }
                    else
                    {
                        ShareDesign(selectedImage);
                    }
                } else {
                    ShareDesign(selectedImage);
                }

            }
        });
        fab1_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the same permission gate as the share button, so a save starts only when
                // the permission is already held or the API level is below 23.
                String selectedImage = myPager.getCurrentImageResource(viewPager.getCurrentItem());
                if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M){
                    int result = checkSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    if(result!= PackageManager.PERMISSION_GRANTED){
                        requestPermissions(new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},1);
                    }
                    else
                    {
                        SaveDesign(selectedImage);
                    }
                } else {
                    SaveDesign(selectedImage);
                }

            }
        });


        ///////////////////FB Adds////////////////////////
        adView = new AdView(this, "YOUR_BANNER_PLACEMENT_ID", AdSize.BANNER_HEIGHT_50);

        // Find the Ad Container
        LinearLayout adContainer = findViewById(R.id.banner_container3);

        // Add the ad view to your activity layout
        adContainer.addView(adView);

        // Request an ad
        adView.loadAd();

        ////////////Interstial Ads///////////////
        interstitialAd = new InterstitialAd(this, "YOUR_INTERSTITIAL_PLACEMENT_ID");
        // Only onAdLoaded acts: it shows the ad at once, so the interstitial appears over the
        // pager as soon as it is ready. The other callbacks are empty.
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial displayed callback
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Interstitial dismissed callback
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Interstitial ad is loaded and ready to be displayed
                interstitialAd.show();
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
            }
        });
        // Loading starts after the listener is set, so that onAdLoaded is in place when the ad
        // arrives.
        interstitialAd.loadAd();
//////////////////FB Adds End here//////////////////////
    }
    /**
     * Loads the image from its URL off the main thread, then inserts it into MediaStore, titled
     * with the current date and time, and toasts whether it was saved.
     */
    private void SaveDesign(String SelectedImage){
        // doInBackground runs on a worker thread because network access on the main thread is not
        // allowed. onPostExecute runs back on the main thread, where showing a Toast is allowed.
        // insertImage returns a URI string on success and null on failure, and that result picks
        // the toast text.
        new AsyncTask<String, String, Bitmap>() {
            @Override
            protected Bitmap doInBackground(String... params) {
                return getBitmapFromURL(params[0]);
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                String saved = MediaStore.Images.Media.insertImage(getContentResolver(), bitmap, new Date().toString(), null);
                Toast.makeText(ViewPagerActivity.this, saved != null ? "Image is saved successfully." : "Image could not be saved.",Toast.LENGTH_LONG).show();
            }
        }.execute(SelectedImage);
    }
    /**
     * Opens an HTTP connection to src, decodes the response body into a bitmap and returns it. It
     * returns null when an IOException occurs, and decodeStream also yields null when the data is
     * not a decodable image. Because it blocks on network I/O, callers must run it off the main
     * thread, as SaveDesign's task does.
     */
    public Bitmap getBitmapFromURL(String src) {
        try {
            java.net.URL url = new java.net.URL(src);
            HttpURLConnection connection = (HttpURLConnection) url
                    .openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            Bitmap bitmap = BitmapFactory.decodeStream(input);
            input.close();
            return bitmap;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
    /**
     * The spinner is cancelable, so the user can dismiss it while the download continues.
     * onPostExecute dismisses it once the image has been handled.
     */
    private void ShareDesign(String SelectedImage){
        loading = new ProgressDialog(this);
        loading.setCancelable(true);
        loading.setMessage("Loading");
        loading.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        loading.show();
        new AsyncTaskLoadImage().execute(SelectedImage);

    }
    /**
     * An inner, non-static class, so that onPostExecute can use the activity's loading dialog,
     * getContentResolver and startActivity. It fetches through URL.getContent and casts the result
     * to InputStream, which is the content type returned for an http URL.
     */
    public class AsyncTaskLoadImage  extends AsyncTask<String, String, Bitmap> {
        private final static String TAG = "AsyncTaskLoadImage";

        @Override
        protected Bitmap doInBackground(String... params) {
            Bitmap bitmap = null;
            try {
                URL url = new URL(params[0]);
                InputStream input = (InputStream)url.getContent();
                bitmap = BitmapFactory.decodeStream(input);
                input.close();

            } catch (IOException e) {
                // The failure is only logged. bitmap stays null, and onPostExecute still receives
                // it.
                Log.e(TAG, e.getMessage());
            }
            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            // This runs on the main thread. The bitmap is first written to MediaStore so that the
            // share intent can point at a content URI instead of raw bytes. Without an image there
            // is nothing to share.
            String path = MediaStore.Images.Media.insertImage(getContentResolver(), bitmap,new Date().toString(),null);
            if (path == null) {
                loading.dismiss();
                Toast.makeText(ViewPagerActivity.this,"Image could not be shared.",Toast.LENGTH_LONG).show();
                return;
            }
            // insertImage returned a content URI as a string, so parsing it gives the Uri the
            // receiving app will read.
            Uri uri = Uri.parse(path);
            Intent share = new Intent(Intent.ACTION_SEND);
            // The wildcard image type lets the chooser list every app that accepts images.
            share.setType("image/*");
            share.putExtra(Intent.EXTRA_STREAM, uri);
            // The spinner is dismissed before the chooser opens, so it does not stay on screen
            // behind it.
            loading.dismiss();
            startActivity(Intent.createChooser(share, "Share Image using"));
        }
    }

    /**
     * Declared here but assigned in onCreate, where both ads are created and loaded.
     */
    private AdView adView;
    private InterstitialAd interstitialAd;
}
