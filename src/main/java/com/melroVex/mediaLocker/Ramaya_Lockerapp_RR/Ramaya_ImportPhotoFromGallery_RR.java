/*
 * Shows the device's photo albums from MediaStore in a grid and, when one is tapped, opens
 * Ramaya_ImportGalleryPhoto_RR for that album's directory, passing on the IMPORT_FOLDER value it
 * received. LoadFoldersTask fills the shared folders list off the UI thread, and its onPostExecute
 * attaches a FolderAdapter that reads the same list. Alongside, a banner is loaded through a
 * Facebook, AdMob, StartApp fallback chain, and the AdConfig counter can trigger an interstitial
 * that shows the progress overlay while it loads. A HomeKeyWatcher, a ScreenStateReceiver and,
 * when the "shake" preference is on, a ShakeDetector are set up in onCreate, and onStop sends the
 * user to Login when ScreenStateReceiver reports the screen off.
 */
package com.melroVex.mediaLocker.Ramaya_Lockerapp_RR;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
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

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.bumptech.glide.Glide;
import com.melroVex.mediaLocker.R;
import com.melroVex.mediaLocker.Ramaya_Password_RR.Login;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdRequest;
import com.startapp.android.publish.ads.banner.Banner;

import app.util.AdHelper;
import app.config.AdConfig;
import app.media.model.AlbumInfo;
import app.listener.ImportPhotoHomeAction;
import app.listener.ScreenListener;
import app.screen.HomeKeyWatcher;
import app.screen.ScreenStateReceiver;
import app.screen.ShakeDetector;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class Ramaya_ImportPhotoFromGallery_RR extends AppCompatActivity implements AdapterView.OnItemClickListener {

    /**
     * The banner containers, set by each loadBannerAd call.
     */
    public RelativeLayout adMobContainer;
    /**
     * Found by the same R.id.adView as adMobContainer, so every banner in the fallback chain ends
     * up in this one layout.
     */
    public RelativeLayout facebookAdContainer;
    public Toolbar toolbar;
    public GridView folderGrid;
    /**
     * Read from the IMPORT_FOLDER extra and only forwarded to the next screen in onItemClick; it
     * is null if the extra was not supplied.
     */
    public String importFolder;
    /**
     * Written by LoadFoldersTask on a background thread and read by FolderAdapter and onItemClick
     * on the UI thread; the adapter is only attached after loading ends.
     */
    public List<AlbumInfo> folders = new ArrayList<>();
    public FolderAdapter folderAdapter;
    /**
     * Made visible while an interstitial loads and hidden again by the interstitial callbacks.
     */
    public RelativeLayout progressOverlay;
    public AdView bannerAdView;
    public com.google.android.gms.ads.AdView adMobView;

    public BroadcastReceiver screenReceiver;

    public SensorManager sensorManager;
    public ShakeDetector shakeDetector;
    /**
     * Read once in onCreate; sensorManager and shakeDetector are only created when it is true, so
     * every later use checks this flag first.
     */
    public boolean shakeEnabled;
    public HomeKeyWatcher screenMonitor;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.ramaya_import_photo_from_gallery);
        Intent intent = this.getIntent();
        this.importFolder = intent.getStringExtra("IMPORT_FOLDER");
        this.toolbar = this.findViewById(R.id.toolbar);
        this.setSupportActionBar(this.toolbar);
        ActionBar actionBar = this.getSupportActionBar();

        // The toolbar was installed as the action bar just above, so it is not null here; the Up
        // press is handled in onOptionsItemSelected.
        actionBar.setDisplayHomeAsUpEnabled(true);
        this.folderGrid = this.findViewById(R.id.folder_view);
        this.folderGrid.setOnItemClickListener(this);
        (new LoadFoldersTask()).execute();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext());
        this.shakeEnabled = prefs.getBoolean("shake", false);
        if (this.shakeEnabled) {
            this.sensorManager = (SensorManager) this.getSystemService(SENSOR_SERVICE);
            this.shakeDetector = new ShakeDetector();
            // Only the listener is attached here; the detector is registered with the
            // accelerometer in onResume and removed in onPause.
            this.shakeDetector.listener = new ImportPhotoHomeAction(this);
        }

        this.screenMonitor = new HomeKeyWatcher(this);
        this.screenMonitor.listener = new ScreenListener(this);
        // SystemDialogReceiver is an inner class, so it is created through the HomeKeyWatcher instance
        // it belongs to.
        this.screenMonitor.receiver = this.screenMonitor.new SystemDialogReceiver();
        IntentFilter filter = AdHelper.screenStateFilter(this.screenMonitor, Intent.ACTION_SCREEN_ON,
                Intent.ACTION_SCREEN_OFF);
        this.screenReceiver = new ScreenStateReceiver();
        // Paired with the unregisterReceiver call in onDestroy; every registration here needs that
        // matching removal.
        this.registerReceiver(this.screenReceiver, filter);
        this.progressOverlay = this.findViewById(R.id.progress_overlay);
        this.loadBannerAd();
    }

    /**
     * Counts gallery rows whose bucket display name equals albumName, so two directories with the
     * same display name share one combined count. The sort order does not change the count. Any
     * exception, including a null cursor from the query, is caught and gives 0.
     */
    public int getImageCount(String albumName) {
        try {
            String selection = MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME + " = ?";
            String sortOrder = MediaStore.Images.ImageColumns.DATE_TAKEN + " DESC";
            Cursor query = this.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, selection,
                    new String[]{albumName}, sortOrder);
            if (query.getCount() > 0) {
                int count = query.getCount();
                query.close();
                return count;
            }
            query.close();
            return 0;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Called once from onCreate. Tries a Facebook banner first; on its error an AdMob banner is
     * tried, and on AdMob's failure a StartApp banner is added, all into the R.id.adView layout.
     */
    public void loadBannerAd() {
        facebookAdContainer = findViewById(R.id.adView);
        bannerAdView = new AdView(this.getApplicationContext(), AdConfig.facebookBannerId, AdSize.BANNER_HEIGHT_50);
        facebookAdContainer.addView(bannerAdView);
        bannerAdView.loadAd();
        bannerAdView.setAdListener(new com.facebook.ads.AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                // Fall back to an AdMob banner, then to a StartApp banner
                adMobContainer = findViewById(R.id.adView);
                adMobView = new com.google.android.gms.ads.AdView(getApplicationContext());
                adMobView.setAdUnitId(AdConfig.admobBannerId);
                adMobView.setAdSize(com.google.android.gms.ads.AdSize.SMART_BANNER);
                AdRequest adRequest = AdHelper.addAdmobBanner(adMobContainer, adMobView, "YOUR_TEST_DEVICE_ID");
                adMobView.setAdListener(new com.google.android.gms.ads.AdListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        // Last fallback: a StartApp banner sized to wrap content and centred
                        // horizontally in the same container.
                        AdHelper.addStartAppBanner(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.CENTER_HORIZONTAL, (RelativeLayout) findViewById(R.id.adView),
                                new Banner(getApplicationContext()));
                    }

                    @Override
                    public void onAdOpened() {
                        super.onAdOpened();

                    }

                    @Override
                    public void onAdClosed() {

                    }

                    @Override
                    public void onAdLeftApplication() {

                    }

                    @Override
                    public void onAdLoaded() {

                    }
                });
                adMobView.loadAd(adRequest);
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

        // The counter grows by one on every banner load and is reset when an interstitial,
        // Facebook or AdMob, loads. With adThreshold 3, the counter must already be 4 or more for
        // this call to show an interstitial.
        if (AdConfig.adCounter > AdConfig.adThreshold) {
            showInterstitialAd();
        }
        // Incremented after the check, so a call that starts an interstitial still adds one; the
        // reset to 0 happens later, when an interstitial actually loads, and overrides this
        // increment.
        AdConfig.adCounter++;
    }

    /**
     * Loads a Facebook interstitial and shows the overlay while it loads. On a Facebook error an
     * AdMob interstitial is requested instead. The overlay is hidden when either ad loads or when
     * AdMob also fails; a loaded ad is shown at once and resets AdConfig.adCounter.
     */
    public void showInterstitialAd() {
        final InterstitialAd interstitialAd = new InterstitialAd(this.getApplicationContext(), AdConfig.facebookInterstitialId);
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                // Fall back to an AdMob interstitial
                final com.google.android.gms.ads.InterstitialAd interstitial = new com.google.android.gms.ads.InterstitialAd(getApplicationContext());
                interstitial.setAdUnitId(AdConfig.admobInterstitialId);
                AdRequest adRequest = new AdRequest.Builder().build();
                interstitial.loadAd(adRequest);
                interstitial.setAdListener(new com.google.android.gms.ads.AdListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        // Both networks failed, so only the overlay is removed and the counter
                        // keeps growing.
                        hideProgress();
                    }

                    @Override
                    public void onAdLoaded() {
                        interstitial.show();
                        // Resetting here means the next interstitial needs the counter to climb
                        // past adThreshold again.
                        AdConfig.adCounter = 0;
                        hideProgress();
                    }

                    @Override
                    public void onAdOpened() {

                    }

                    @Override
                    public void onAdLeftApplication() {

                    }

                    @Override
                    public void onAdClosed() {

                    }
                });
            }

            @Override
            public void onAdLoaded(Ad ad) {
                interstitialAd.show();
                AdConfig.adCounter = 0;
                hideProgress();
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }

            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {

            }
        });

        interstitialAd.loadAd();
        // Shown right after the load starts; only the listener callbacks above hide it again.
        showProgress();
    }

    /**
     * Releases the ad views, the screen monitor, the screen-state receiver and, when enabled, the
     * shake listener that onCreate and onResume set up.
     */
    @Override
    public void onDestroy() {
        if (this.adMobView != null) {
            this.adMobView.destroy();
        }

        if (bannerAdView != null) {
            bannerAdView.destroy();
        }

        super.onDestroy();
        if (this.screenMonitor != null) {
            this.screenMonitor.unregister();
        }

        this.unregisterReceiver(this.screenReceiver);
        if (this.shakeEnabled) {
            this.sensorManager.unregisterListener(this.shakeDetector);
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The grid position indexes straight into folders, because the adapter serves the same
        // list in the same order.
        AlbumInfo imageFolder = this.folders.get(position);

        String folderPath = imageFolder.path;
        // path holds the newest image's file, so cutting at the last '/' gives its directory, e.g.
        // "/storage/emulated/0/DCIM/Camera/IMG_1.jpg" becomes "/storage/emulated/0/DCIM/Camera".
        String albumPath = folderPath.substring(0, folderPath.lastIndexOf("/"));

        Intent intent = new Intent(this, Ramaya_ImportGalleryPhoto_RR.class);
        intent.putExtra("FOLDER_PATH", albumPath);
        intent.putExtra("IMPORT_FOLDER", this.importFolder);

        startActivity(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up arrow closes this screen instead of navigating to a parent activity.
        if (item.getItemId() == android.R.id.home) {
            this.finish();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        if (this.adMobView != null) {
            this.adMobView.pause();
        }
        // Unregistered while paused so the accelerometer is only listened to while this screen is
        // in the foreground; onResume registers it again.
        if (this.shakeEnabled) {
            this.sensorManager.unregisterListener(this.shakeDetector);
        }

        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (this.shakeEnabled) {
            // SENSOR_DELAY_UI sets the sample rate for the shake detector while the screen is
            // resumed.
            this.sensorManager.registerListener(this.shakeDetector, this.sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_UI);
        }
        if (this.adMobView != null) {
            this.adMobView.resume();
        }
    }

    /**
     * ScreenStateReceiver.screenOff is a static flag set outside this class; when it is true the
     * stop is treated as the screen going off and the user must log in again.
     */
    @Override
    @SuppressLint({"WrongConstant"})
    public void onStop() {
        // Back to the login screen once the screen has been turned off
        if (ScreenStateReceiver.screenOff) {
            System.out.println("SCREEN TURNED OFF");
            Intent intent = new Intent(this, Login.class);
            // NEW_TASK with CLEAR_TASK drops the whole back stack, so Back cannot return here.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            this.finish();
        } else {
            // Any other stop, such as switching apps, keeps the activity and back stack as they
            // are.
            System.out.println("this is when onPause() is called when the screen state has not changed ");
        }

        super.onStop();
    }

    public void hideProgress() {
        // INVISIBLE keeps the overlay's space in the layout while hiding it.
        this.progressOverlay.setVisibility(View.INVISIBLE);
    }

    public void showProgress() {
        this.progressOverlay.setVisibility(View.VISIBLE);
    }

    /**
     * Builds one AlbumInfo per image bucket. onPreExecute empties folders so a repeated run does
     * not duplicate albums, doInBackground queries MediaStore and fills the list, and
     * onPostExecute attaches the adapter on the UI thread.
     */
    public class LoadFoldersTask extends AsyncTask<Void, Void, Void> {
        @Override
        public void onPreExecute() {
            super.onPreExecute();
            if (folders != null && folders.size() > 0) {
                folders.clear();
            }

        }

        @Override
        public Void doInBackground(Void... voids) {
            Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            String[] projection = new String[]{MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                    MediaStore.Images.Media.DATE_TAKEN, MediaStore.Images.Media.DATA};
            // Every photo, newest first; the first row of each bucket makes its album, so
            // recently used albums come first.
            String selection = null;
            String sortOrder = "datetaken DESC";
            // Bucket ids already turned into albums during this scan.
            HashSet<Integer> buckets = new HashSet<>();
            Cursor cursor = getContentResolver().query(uri, projection, selection, null, sortOrder);
            // An empty result skips the loop, leaving folders empty; the cursor is closed on both
            // branches.
            if (cursor.getCount() > 0 && cursor.moveToFirst()) {

                int nameColumn = cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
                int dateColumn = cursor.getColumnIndex(MediaStore.Images.Media.DATE_TAKEN);
                int pathColumn = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                int bucketIdColumn = cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_ID);

                do {
                    // add returns false for a bucket id already seen, so only the first, newest
                    // row of each bucket is used; rows with bucket ids 7, 7, 3 give two albums, 7
                    // then 3.
                    if (!buckets.add(cursor.getInt(bucketIdColumn))) continue;
                    String imgFolder = cursor.getString(nameColumn);
                    String dateTaken = cursor.getString(dateColumn);
                    String imgPath = cursor.getString(pathColumn);

                    AlbumInfo imageFolder = new AlbumInfo();

                    imageFolder.name = imgFolder;
                    cursor.getInt(bucketIdColumn);
                    // The newest image's path serves both as the grid thumbnail and, in
                    // onItemClick, as the source of the album directory.
                    imageFolder.path = imgPath;
                    // Runs one extra count query per album, on this background thread.
                    imageFolder.count = getImageCount(imgFolder);

                    folders.add(imageFolder);

                    System.out.println("Photo Album Path : " + imgPath);

                } while (cursor.moveToNext());
                cursor.close();

            } else {
                cursor.close();
            }

            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // With no albums no adapter is attached, so the grid stays empty.
            if (folders != null && folders.size() > 0) {
                folderAdapter = new FolderAdapter();
                folderGrid.setAdapter(folderAdapter);
            }

        }
    }

    /**
     * Serves folders to the grid, one row per album with thumbnail, name and image count; it reads
     * the activity's list directly, so it must not be used while LoadFoldersTask is filling it.
     */
    public class FolderAdapter extends BaseAdapter {
        public FolderAdapter.ViewHolder holder;

        public FolderAdapter() {
        }

        @Override
        public int getCount() {
            return folders.size();
        }

        @Override
        public Object getItem(int position) {
            return folders.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, since albums have no stable id in this list.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated only when no recycled view is offered; recycled rows carry
            // their ViewHolder in the tag, avoiding repeated findViewById calls.
            if (convertView == null) {
                this.holder = new FolderAdapter.ViewHolder();
                convertView = getLayoutInflater().inflate(R.layout.ramaya_hidden_gallery_row, parent, false);
                this.holder.thumbnail = convertView.findViewById(R.id.folder_image);
                this.holder.nameText = convertView.findViewById(R.id.folder_name);
                this.holder.countText = convertView.findViewById(R.id.folder_image_count);
                convertView.setTag(this.holder);
            } else {
                this.holder = (FolderAdapter.ViewHolder) convertView.getTag();
            }

            // Glide loads the thumbnail from the newest image's file and binds it to the row's
            // ImageView.
            Glide.with(Ramaya_ImportPhotoFromGallery_RR.this)
                    .load(Uri.fromFile(new File(folders.get(position).path)))
                    .into(this.holder.thumbnail);
            holder.nameText.setText(folders.get(position).name);
            // String.valueOf is needed because setText with an int would treat the number as a
            // string resource id.
            holder.countText.setText(String.valueOf(folders.get(position).count));
            return convertView;
        }

        /**
         * Caches a row's three views, stored as the row view's tag.
         */
        public class ViewHolder {
            public ImageView thumbnail;
            public TextView countText;
            public TextView nameText;

            public ViewHolder() {
            }
        }
    }
}
