/*
 * Shows the device's video folders as a grid and opens a per-folder video picker when one is
 * tapped, passing the target import folder along. A background task queries MediaStore for every
 * video, newest first, and keeps one row per bucket. For that row it counts the video-like files
 * in the parent directory and fills the shared videoAlbums list, which FolderAdapter reads once
 * the task posts its result. Meanwhile the activity loads a banner that falls back from Facebook
 * to AdMob to StartApp, and shows an interstitial once a shared counter passes a threshold. It
 * also registers an optional shake listener between onResume and onPause, plus screen watchers;
 * onStop sends the user to Login when the screen has turned off.
 */
package com.melroVex.mediaLocker.Ramaya_Lockerapp_RR;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.melroVex.mediaLocker.R;
import com.melroVex.mediaLocker.Ramaya_Password_RR.Login;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdRequest;
import com.startapp.android.publish.ads.banner.Banner;

import app.listener.ImportVideoHomeAction;
import app.listener.ScreenListener;
import app.screen.HomeKeyWatcher;
import app.screen.ScreenStateReceiver;
import app.screen.ShakeDetector;
import app.config.AdConfig;
import app.media.model.FolderItem;
import app.util.AdHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * Implements OnItemClickListener so the folder grid, which registers this activity in onCreate,
 * routes taps to onItemClick.
 */
public class Ramaya_ImportVideoFromGallery_RR extends AppCompatActivity implements AdapterView.OnItemClickListener {

    /**
     * Created only when loading finds at least one folder, so it stays null when the device has no
     * qualifying video folders.
     */
    public FolderAdapter folderAdapter;
    /**
     * Filled on a background thread by LoadFoldersTask and read by FolderAdapter on the UI thread;
     * the adapter is attached only after filling has finished.
     */
    public List<FolderItem> videoAlbums = new ArrayList<FolderItem>();
    /**
     * Taken from the launching intent and forwarded unchanged to the picker; it is null when the
     * extra is absent.
     */
    public String importFolder;
    public GridView folderGrid;
    public Toolbar toolbar;
    public HomeKeyWatcher screenMonitor;
    public BroadcastReceiver screenReceiver;
    /**
     * Read once in onCreate; sensorManager and shakeDetector are assigned only when it is true, so
     * every use of them checks this flag first.
     */
    public boolean shakeEnabled;
    public SensorManager sensorManager;
    public ShakeDetector shakeDetector;
    public RelativeLayout progressOverlay;

    public AdView fb;
    public com.google.android.gms.ads.AdView gAdView;
    /**
     * This and gAdContainer resolve to the same R.id.adView layout, so each fallback banner goes
     * into the same slot.
     */
    public RelativeLayout fbAdContainer;
    public RelativeLayout gAdContainer;


    /**
     * Tries a Facebook banner first; if it errors, builds an AdMob smart banner in the same
     * container, and if that fails to load, adds a StartApp banner there. It also advances the
     * shared interstitial counter.
     */
    public void loadBannerAd(){

        fbAdContainer = findViewById(R.id.adView);
        fb = new AdView(getApplicationContext(), AdConfig.facebookBannerId, AdSize.BANNER_HEIGHT_50);
        fbAdContainer.addView(fb);
        fb.loadAd();

        fb.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {


                gAdContainer = findViewById(R.id.adView);
                gAdView = new com.google.android.gms.ads.AdView(getApplicationContext());
                gAdView.setAdUnitId(AdConfig.admobBannerId);
                gAdView.setAdSize(com.google.android.gms.ads.AdSize.SMART_BANNER);
                String deviceId = "YOUR_TEST_DEVICE_ID";
                // AdHelper.addAdmobBanner supplies the request, which is loaded only after the
                // listener below is attached.
                AdRequest adRequest = AdHelper.addAdmobBanner(gAdContainer, gAdView, deviceId);
                gAdView.setAdListener(new com.google.android.gms.ads.AdListener() {
                    @Override
                    public void onAdLoaded(){}

                    @Override
                    public void onAdFailedToLoad(int errorCode) {

                        RelativeLayout adView = findViewById(R.id.adView);
                        // The StartApp banner is sized to its content and centred horizontally
                        // inside the ad slot.
                        AdHelper.addStartAppBanner(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.CENTER_HORIZONTAL, adView, new Banner(getApplicationContext()));
                    }

                    @Override
                    public void onAdOpened(){
                        super.onAdOpened();
                    }

                    @Override
                    public void onAdLeftApplication(){}

                    @Override
                    public void onAdClosed(){}
                });
                gAdView.loadAd(adRequest);
            }

            @Override
            public void onAdLoaded(Ad ad) {
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });


        // The interstitial is shown only once the shared counter exceeds the interval. For
        // example, with adThreshold 3, a counter of 4 triggers it.
        if (AdConfig.adCounter > AdConfig.adThreshold) {

            showInterstitialAd();
        }

        // The increment comes after the check, and the counter is reset only when an interstitial
        // actually loads, so after a failed load the counter stays above the threshold and the
        // next call tries again.
        AdConfig.adCounter++;
    }


    /**
     * Loads a Facebook interstitial and shows it on load; on error it loads an AdMob interstitial
     * instead. The progress overlay covers the screen from the start of loading until either
     * network shows an ad or the AdMob fallback fails.
     */
    public void showInterstitialAd(){

        final InterstitialAd fbInteAd = new InterstitialAd(getApplicationContext(), AdConfig.facebookInterstitialId);
        fbInteAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
            }

            @Override
            public void onError(Ad ad, AdError adError) {

                // Fallback path: runs only when the Facebook interstitial reports an error.
                final com.google.android.gms.ads.InterstitialAd gAd = new com.google.android.gms.ads.InterstitialAd(getApplicationContext());
                gAd.setAdUnitId(AdConfig.admobInterstitialId);

                AdRequest adRequest = new AdRequest.Builder().build();
                gAd.loadAd(adRequest);
                gAd.setAdListener(new com.google.android.gms.ads.AdListener() {

                    @Override
                    public void onAdLoaded(){

                        gAd.show();
                        // Resetting here starts a new interval, so the next interstitial waits
                        // until the counter again exceeds the threshold.
                        AdConfig.adCounter = 0;
                        hideProgress();
                    }

                    @Override
                    public void onAdOpened(){}

                    @Override
                    public void onAdLeftApplication(){}

                    @Override
                    public void onAdClosed(){}

                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        hideProgress();
                    }
                });

            }

            @Override
            public void onAdLoaded(Ad ad) {
                fbInteAd.show();
                AdConfig.adCounter = 0;
                hideProgress();
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });
        fbInteAd.loadAd();
        // The overlay is shown right after loading starts; the load callbacks above are what hide
        // it again.
        showProgress();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ramaya_import_video_from_gallery);


        // Read before anything else so the value is in place before any folder can be tapped.
        importFolder = getIntent().getStringExtra("IMPORT_FOLDER");
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Enables the Up arrow, which onOptionsItemSelected handles by finishing the activity.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        folderGrid = (GridView) findViewById(R.id.folder_view);
        folderGrid.setOnItemClickListener(this);

        // Runs asynchronously, so the grid stays empty until onPostExecute attaches the adapter.
        new LoadFoldersTask().execute();
        // Defaults to false when the preference was never saved, leaving shake handling off.
        shakeEnabled = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean("shake", false);
        if (shakeEnabled) {
            sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
            shakeDetector = new ShakeDetector();
            // The detector is only configured here; it is registered with the accelerometer in
            // onResume, not yet.
            shakeDetector.listener = new ImportVideoHomeAction(this);
        }

        screenMonitor = new HomeKeyWatcher(this);
        screenMonitor.listener = new ScreenListener(this);
        // The receiver is an inner-class instance bound to this particular screenMonitor.
        screenMonitor.receiver = screenMonitor.new SystemDialogReceiver();

        // create an intent filter for the screen on / screen off broadcasts
        IntentFilter intentFilter = AdHelper.screenStateFilter(screenMonitor, Intent.ACTION_SCREEN_ON,
                Intent.ACTION_SCREEN_OFF);
        // register the receiver to listen to the incoming
        //  broadcast
        screenReceiver = new ScreenStateReceiver();
        // This registration is undone in onDestroy by unregisterReceiver.
        registerReceiver(screenReceiver, intentFilter);

        // Must be looked up before loadBannerAd, because the interstitial path calls showProgress
        // and hideProgress on this view.
        progressOverlay = findViewById(R.id.progress_overlay);

        loadBannerAd();
    }

    @Override
    public void onDestroy() {

        // Ad views are released before super.onDestroy, while the watchers and receivers are
        // released after it.
        if (gAdView != null) gAdView.destroy();
        if(fb != null) fb.destroy();

        super.onDestroy();
        if (screenMonitor != null) {
            screenMonitor.unregister();
        }
        unregisterReceiver(screenReceiver);
        if (shakeEnabled) {
            sensorManager.unregisterListener(shakeDetector);
        }
    }

    /**
     * Serves rows straight from videoAlbums by position, so it always reflects the list as it
     * stands when the grid redraws.
     */
    public class FolderAdapter extends BaseAdapter {

        /**
         * Shared across calls and overwritten on every getView, so it only ever holds the holder
         * of the row most recently bound.
         */
        public ViewHolder viewHolder;

        public FolderAdapter() {
        }

        public class ViewHolder {

            public ImageView thumbnailView;
            public TextView nameView;
            public TextView countView;

            public ViewHolder() {
            }

        }

        @Override
        public int getCount() {
            return videoAlbums.size();
        }

        @Override
        public Object getItem(int position) {
            return videoAlbums.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // A recycled row already carries its holder in its tag; only a new row is inflated and
            // has its child views looked up.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = getLayoutInflater().inflate(R.layout.ramaya_hidden_gallery_row,
                        parent,
                        false);
                viewHolder.thumbnailView = (ImageView) convertView.findViewById(R.id.folder_image);
                viewHolder.nameView = (TextView) convertView.findViewById(R.id.folder_name);
                viewHolder.countView = (TextView) convertView.findViewById(R.id.folder_image_count);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // The thumbnail is the newest video file recorded for the folder, not the folder
            // itself; Glide loads it from a file Uri.
            com.bumptech.glide.Glide.with(Ramaya_ImportVideoFromGallery_RR.this).load(
                    Uri.fromFile(
                            new File(videoAlbums.get(position).path))).into(viewHolder.thumbnailView);
            viewHolder.nameView.setText( videoAlbums.get(position).name);
            // Shows the number of matching files counted in the directory, not the MediaStore row
            // count.
            viewHolder.countView.setText(String.valueOf(videoAlbums.get(position).count));
            return convertView;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // path holds a video file, so cutting at the last slash yields its directory, e.g.
        // /sdcard/DCIM/Camera/a.mp4 becomes /sdcard/DCIM/Camera.
        FolderItem albumItem = videoAlbums.get(position);
        String folderPath = albumItem.path.substring(0, albumItem.path.lastIndexOf("/"));
        Intent intent = new Intent(this, Ramaya_ImportGalleryVideo_RR.class);
        intent.putExtra("FOLDER_PATH", folderPath);
        intent.putExtra("IMPORT_FOLDER", importFolder);
        startActivity(intent);
    }

    /**
     * Builds videoAlbums off the UI thread and attaches the adapter once it is done.
     */
    public class LoadFoldersTask extends AsyncTask<Void, Void, Void> {

        public LoadFoldersTask() {
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // Clearing first keeps a repeated run from appending duplicate folders.
            if(videoAlbums != null && videoAlbums.size()>0){
                videoAlbums.clear();
            }
        }

        @Override
        public Void doInBackground(Void... params) {

            //  get list of video albums, one row per folder

            Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            String[] columns = new String[] {
                    MediaStore.Video.Media.BUCKET_ID, MediaStore.Video.Media.BUCKET_DISPLAY_NAME,
                    MediaStore.Images.Media.DATE_TAKEN,MediaStore.Video.Media.DATA
            };

            // Every video, newest first; the first row of each bucket id makes its folder, so
            // folders holding the newest video come first.
            final Cursor cur = getContentResolver().query(uri, columns,  null,null, MediaStore.Video.Media.DATE_TAKEN + " DESC");
            HashSet<Integer> buckets = new HashSet<>();

            try {
            // An empty result adds nothing, so onPostExecute leaves the grid without an adapter.
            if (cur.getCount() > 0 &&cur.moveToFirst()) {

                int imageBucketNameColumn = cur.getColumnIndex(
                        MediaStore.Images.Media.BUCKET_DISPLAY_NAME);

                int datetakenColumn = cur.getColumnIndex(
                        MediaStore.Video.Media.DATE_TAKEN);

                int dataPathColumn = cur.getColumnIndex(
                        MediaStore.Video.Media.DATA);

                int bucketIdColumn = cur.getColumnIndex(MediaStore.Images.Media.BUCKET_ID);

                do {  // get folder info
                    // HashSet.add returns false for a bucket id already seen, so only the first
                    // row of each bucket (its newest video) is processed and later rows are
                    // skipped.
                    if (!buckets.add(cur.getInt(bucketIdColumn))) continue;
                    String bucketName = cur.getString(imageBucketNameColumn);
                    cur.getString(datetakenColumn);
                    String dataPath = cur.getString(dataPathColumn);
                    cur.getInt(bucketIdColumn);

                        // The folder is derived from the file path rather than the bucket, so the
                        // count below covers every file in that directory.
                        String parentsFolder = dataPath.substring(0, dataPath.lastIndexOf("/"));
                        File file = new File(parentsFolder);

                        // A folder that cannot be listed counts no file and is left out.
                        File[] listFile = file.listFiles();
                        int count = 0;
                        for (int i = 0; listFile != null && i < listFile.length; i++) {

                            // Only names with exactly one dot are checked: "clip.mp4" splits into
                            // two parts and is tested, while "clip.final.mp4" (three parts) and
                            // "notes" (one part) are skipped.
                            String []extension=listFile[i].getName().split("\\.");
                            if(extension.length == 2) {
                                    System.out.println("******************");
                                    AdHelper.logValue("Parent Folder ", parentsFolder, System.out);

                                    // The first test is delegated to AdHelper.logMatches with
                                    // "webm"; each later test is a case-sensitive substring check
                                    // on the extension, so "mp4" passes but "MP4" does not.
                                    if (AdHelper.logMatches("extensions : ", extension[1], System.out, "webm") ||
                                            extension[1].contains("mkv") ||
                                            extension[1].contains("flv") ||
                                            extension[1].contains("gifv") || extension[1].contains("avi") ||
                                            extension[1].contains("wmv") || extension[1].contains("mp4") ||
                                            extension[1].contains("m4p") || extension[1].contains("mpeg") ||
                                            extension[1].contains("mpg") ||
                                            extension[1].contains("m4v") ||
                                            extension[1].contains("svi") ||
                                            extension[1].contains("3gp") ||
                                            extension[1].contains("3g2"))
                                    {

                                        count++;

                                    }
                                }

                        }

                        // A directory where no file matched is dropped, even though MediaStore
                        // listed a video in it.
                        if(count!=0) {
                            FolderItem folderItem = new FolderItem();

                            folderItem.name = bucketName;
                            // Stores the newest video's file path; both getView (thumbnail) and
                            // onItemClick (directory) depend on it being a file path.
                            folderItem.path = dataPath;
                            System.out.println("parentsFolder : " + parentsFolder + " , " + count);
                            folderItem.count = count;
                            videoAlbums.add(folderItem);
                            AdHelper.logValue("Video Album Path : ", dataPath, System.out);
                        }

                } while (cur.moveToNext());
            }
            } finally {
                // The cursor is closed even if reading a row throws.
                cur.close();
            }

            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            super.onPostExecute(result);
                if (videoAlbums != null && videoAlbums.size() > 0) {
                    folderAdapter = new FolderAdapter();
                    folderGrid.setAdapter(folderAdapter);
                }

            }
        }




    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Respond to the action bar's Up/Home button
        if (item.getItemId() == android.R.id.home) {
            // Up closes this screen; the call still falls through to the superclass afterwards.
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Unregistering here pairs with registration in onResume, so the accelerometer is read only
     * while the screen is in the foreground.
     */
    @Override
    public void onPause() {
        if (gAdView != null) gAdView.pause();
        if (shakeEnabled) {
            sensorManager.unregisterListener(shakeDetector);
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (shakeEnabled) {
            // SENSOR_DELAY_UI samples the accelerometer at a rate suited to user-interface updates
            // rather than games.
            sensorManager.registerListener(shakeDetector, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_UI);
        }
        if (gAdView != null) gAdView.resume();
    }

    @SuppressLint("WrongConstant")
    @Override
    public void onStop() {

        // ScreenStateReceiver.screenOff is a static flag shared with the registered screen
        // receiver; it decides whether leaving this screen locks the app.
        if(ScreenStateReceiver.screenOff)
        {
            System.out.println("SCREEN TURNED OFF");
            // send intent to enter into password screen
            Intent startIntent = new Intent(this, Login.class);
            // NEW_TASK together with CLEAR_TASK empties the task, so Login becomes its root and
            // Back cannot return to this screen.
            startIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(startIntent);
            // Finishing also takes this activity out of the back stack, in addition to the task
            // being cleared.
            finish();


        }else{
            System.out.println("this is when onPause() is called when the screen state has not changed ");
        }
        super.onStop();
    }


    /**
     * INVISIBLE hides the overlay but keeps its layout space, unlike GONE.
     */
    public void hideProgress(){

        progressOverlay.setVisibility(View.INVISIBLE);
    }

    public void showProgress(){

        progressOverlay.setVisibility(View.VISIBLE);
    }

}
