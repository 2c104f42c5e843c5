/*
 * Lists the video files of one folder in a selectable grid and moves the chosen ones into an
 * import folder; both folder paths arrive as intent extras. onCreate scans the folder into
 * videoPaths, which backs VideoAdapter, and each tap toggles a grid position in selectedPositions.
 * The lock menu item moves the selected files and restarts at Start with a cleared task. Around
 * this the activity runs a banner with two fallbacks, sometimes an interstitial under a progress
 * overlay, an optional shake listener bound to onResume and onPause, and a screen-off check in
 * onStop that sends the user to Login.
 */
package com.melroVex.mediaLocker.Ramaya_Lockerapp_RR;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import androidx.appcompat.app.AppCompatActivity;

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

import app.config.AdConfig;
import app.listener.ImportVideoHomeListener;
import app.listener.ScreenListener;
import app.screen.HomeKeyWatcher;
import app.screen.ScreenStateReceiver;
import app.screen.ShakeDetector;

import app.util.AdHelper;
import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class Ramaya_ImportGalleryVideo_RR extends AppCompatActivity implements AdapterView.OnItemClickListener {

    public GridView videoGrid;
    public VideoAdapter adapter;
    public Toolbar toolbar;
    public String folderPath;
    /**
     * Absolute paths of the accepted videos; a path's index here is its grid position, and it
     * stays fixed for the activity's life.
     */
    public List<String> videoPaths = new ArrayList<>();
    public String importFolder;
    /**
     * Grid positions the user has ticked, in tap order; the toggle in onItemClick keeps each
     * position in here at most once.
     */
    public List<Integer> selectedPositions = new ArrayList<>();
    public RelativeLayout noVideoContainer;

    public SensorManager sensorManager;
    public ShakeDetector shakeDetector;
    /**
     * Read once in onCreate; sensorManager and shakeDetector are created only when this is true,
     * so every use of them is guarded by this flag.
     */
    public boolean shakeEnabled;

    public BroadcastReceiver screenReceiver;
    public HomeKeyWatcher screenStateMonitor;
    public RelativeLayout progressOverlay;

    public RelativeLayout adContainer;
    public AdView bannerAdView;
    public RelativeLayout adContainerFallback;
    public com.google.android.gms.ads.AdView smartBannerView;

    /**
     * Builds a chain of three banners in the same container: the first banner is added and loaded
     * at once, its onError adds a second banner, and that banner's load failure adds a third. Each
     * step runs only when the one before it fails.
     */
    public void loadBannerAd(){
        /*******
         * Banner Ads
         */
        adContainer = (RelativeLayout) findViewById(R.id.adView);


        bannerAdView = new AdView(getApplicationContext(), AdConfig.facebookBannerId, AdSize.BANNER_HEIGHT_50);

        adContainer.addView(bannerAdView);
        bannerAdView.loadAd();


        bannerAdView.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                // This is the same container as adContainer, looked up again.
                adContainerFallback = (RelativeLayout) findViewById(R.id.adView);


                smartBannerView = new com.google.android.gms.ads.AdView(getApplicationContext());
                smartBannerView.setAdUnitId(AdConfig.admobBannerId);
                smartBannerView.setAdSize(com.google.android.gms.ads.AdSize.SMART_BANNER);
                // AdHelper receives the container and the new view and returns the request that is
                // loaded once the listener below is attached.
                AdRequest adRequest = AdHelper.addAdmobBanner(adContainerFallback, smartBannerView, "B3EEABB8EE11C2BE770B684D95219ECB");

                smartBannerView.setAdListener(new com.google.android.gms.ads.AdListener() {
                    @Override
                    public void onAdLoaded() {
                        // Code to be executed when an ad finishes loading.
                    }

                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        // Last fallback: a plain banner that wraps its content, centred
                        // horizontally in the same container.
                        AdHelper.addStartAppBanner(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT,
                                RelativeLayout.CENTER_HORIZONTAL, (RelativeLayout) findViewById(R.id.adView), new Banner(getApplicationContext()));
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
                        // Code to be executed when the user has left the app.
                    }


                });

                smartBannerView.loadAd(adRequest);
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

        // An interstitial is requested only once the counter exceeds the threshold. The counter
        // rises on every banner load and is reset to zero when an interstitial is shown.
        if (AdConfig.adCounter > AdConfig.adThreshold){
            loadInterstitialAd();
        }

        // The counter is incremented after the check, so a load that requests an interstitial
        // still raises it; only a shown interstitial returns it to zero.
        AdConfig.adCounter++;

    }
    /**
     * Requests a full-screen ad and puts the progress overlay up while it loads. If the first
     * network reports an error, a second interstitial is requested. Whichever ad loads is shown at
     * once and resets the shared counter.
     */
    public void loadInterstitialAd(){

        final InterstitialAd interstitialAd = new InterstitialAd(getApplicationContext(), AdConfig.facebookInterstitialId);
        // Set a listener to get notified on changes or when the user interact with the ad.
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
            }

            @Override
            public void onError(Ad ad, AdError adError) {

                // Interstitial ad failed to load, what to do?
                final com.google.android.gms.ads.InterstitialAd interstitial = new com.google.android.gms.ads.InterstitialAd(getApplicationContext());
                interstitial.setAdUnitId(AdConfig.admobInterstitialId);
                // A plain request, with none of the extra setup the banner fallback gets from
                // AdHelper.
                AdRequest adRequest = new AdRequest.Builder().build();
                interstitial.loadAd(adRequest);
                // Prepare an Interstitial Ad Listener
                interstitial.setAdListener(new com.google.android.gms.ads.AdListener() {
                    @Override
                    public void onAdLoaded() {
                        interstitial.show();
                        AdConfig.adCounter = 0;
                        // The overlay is hidden both here and on a failed load, so it is not left
                        // covering the grid when this second request ends.
                        hideProgress();
                    }
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        hideProgress();
                    }
                    @Override
                    public void onAdLeftApplication() {
                    }

                    @Override
                    public void onAdOpened() {
                    }

                    @Override
                    public void onAdClosed() {
                    }
                });
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Show the ad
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
        });

        interstitialAd.loadAd();
        // Covers the screen with progressOverlay until one of the callbacks above hides it.
        showProgress();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must hold the toolbar, video_view grid, no_video_container, progress_overlay
        // and adView container that are looked up below and in the ad methods.
        setContentView(R.layout.ramaya_video);

        // FOLDER_PATH should name a readable directory; otherwise listFiles returns null and no
        // video is listed.
        folderPath = getIntent().getStringExtra("FOLDER_PATH");
        // Destination directory for the lock action; a file is moved to importFolder, then the
        // separator, then its own file name.
        importFolder = getIntent().getStringExtra("IMPORT_FOLDER");


        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        videoGrid = (GridView) findViewById(R.id.video_view);
        videoGrid.setOnItemClickListener(this);

        noVideoContainer = (RelativeLayout) findViewById(R.id.no_video_container);
        // Kept hidden during the scan; the result below decides whether it is shown.
        noVideoContainer.setVisibility(View.INVISIBLE);

        File videoDir = new File(folderPath);
        File[] videoFiles = videoDir.listFiles();


        // null (the album folder is gone or unreadable) counts as no videos.
        for (int i = 0; videoFiles != null && i < videoFiles.length; i++) {
            String fileName = videoFiles[i].getName();
            // The name must yield exactly two tokens, so with a split at the dot "clip.mp4" gives
            // ["clip", "mp4"] and passes, while "my.clip.mp4" (three tokens) and "clip" (one) are
            // skipped.
            String[] nameTokens = AdHelper.splitLogged("fileName : ", fileName, System.out, "\\.");
            if (nameTokens.length == 2) {
                // Lower-cased first so "MP4" and "mp4" match alike. Each test is a substring test,
                // so an extension that contains one of these names also passes, e.g. "mpeg"
                // matches both "mpeg" and "mpg".
                String extension = nameTokens[1].toLowerCase(Locale.getDefault());
                if (AdHelper.logMatches("extension : ", extension, System.out, "webm") || extension.contains("mkv") || extension.contains("flv") || extension.contains("gifv") || extension.contains("avi") || extension.contains("wmv") || extension.contains("mp4") || extension.contains("m4p") || extension.contains("mpeg") || extension.contains("mpg") || extension.contains("m4v") || extension.contains("svi") || extension.contains("3gp") || extension.contains("3g2")) {
                    String filePath = videoFiles[i].getAbsolutePath();
                    AdHelper.logValue("filePath : ", filePath, System.out);
                    videoPaths.add(filePath);

                }
            }

        }

        // The adapter is set only when at least one video was found; otherwise adapter stays null
        // and the grid is empty, so onItemClick can run only when adapter exists.
        if (videoPaths != null && videoPaths.size() > 0) {
            noVideoContainer.setVisibility(View.INVISIBLE);
            adapter = new VideoAdapter();
            videoGrid.setAdapter(adapter);

        } else {
            noVideoContainer.setVisibility(View.VISIBLE);
        }



        /***********SHAKE*****************/
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // Defaults to off when the "shake" preference was never saved.
        shakeEnabled = sharedPreferences.getBoolean("shake", false);

        if (shakeEnabled) {
            sensorManager = (SensorManager)
                    getSystemService(Context.SENSOR_SERVICE);
            shakeDetector = new ShakeDetector();
            // The detector is built here but only registered with the accelerometer in onResume.
            shakeDetector.listener = new ImportVideoHomeListener(this);
        }

        /**********HOME KEY & SCREEN STATE*************/
        screenStateMonitor = new HomeKeyWatcher(this);
        screenStateMonitor.listener = new ScreenListener(this);
        // The receiver is an inner-class instance, so it is tied to this particular watcher.
        screenStateMonitor.receiver = screenStateMonitor.new SystemDialogReceiver();
        // The filter covers screen-on and screen-off and is built through AdHelper together with
        // the watcher.
        IntentFilter screenStateFilter = AdHelper.screenStateFilter(screenStateMonitor, Intent.ACTION_SCREEN_ON, Intent.ACTION_SCREEN_OFF);
        screenReceiver = new ScreenStateReceiver();
        // Registered here and unregistered in onDestroy; the two calls must stay paired.
        registerReceiver(screenReceiver, screenStateFilter);
        /**********HOME KEY &SCREEN STATE*************/

        progressOverlay = (RelativeLayout) findViewById(R.id.progress_overlay);

        /**********
         * ADS
         *****/
        loadBannerAd();
        /**********
         * ADS
         *****/

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.ramaya_remove_media, menu);
        // Returning true shows the menu; its lock item is handled in onOptionsItemSelected.
        return true;
    }

    @Override
    public void onDestroy() {
        // Both ad views are released before super.onDestroy; either may be null, since the
        // fallback view exists only after the first banner fails.
        if (smartBannerView != null) {
            smartBannerView.destroy();
        }

        if (bannerAdView != null) {
            bannerAdView.destroy();
        }


        super.onDestroy();
        if (screenStateMonitor != null) {
            screenStateMonitor.unregister();
        }
        unregisterReceiver(screenReceiver);

        if (shakeEnabled) {
            // sensorManager is non-null here because it is set in onCreate whenever shakeEnabled
            // is true.
            sensorManager.unregisterListener(shakeDetector);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (selectedPositions.contains(position)) {

            // Removal goes through the index because remove(position) with an int would remove by
            // index, not by value; tapping position 5 when the list is [2, 5] removes index 1 and
            // leaves [2].
            selectedPositions.remove(selectedPositions.indexOf(position));
            // Redraws the rows so that getView shows or hides each check mark from the updated
            // list.
            adapter.notifyDataSetChanged();
            return;
        } else {

            selectedPositions.add(position);
            adapter.notifyDataSetChanged();
        }
    }
    @Override
    @SuppressLint({"WrongConstant"})
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        int id = item.getItemId();
        if (id == android.R.id.home) {
            // No return follows, so the home case still goes on to the super call at the end.
            finish();
        }

        if (id == R.id.lock) {
            if (selectedPositions != null && selectedPositions.size() > 0) {
                if (videoPaths != null && videoPaths.size() > 0) {
                    int moved = 0;
                    // videoPaths is not changed during the loop, so every stored position still
                    // points at the file the user picked.
                    for (int i = 0; i < selectedPositions.size(); i++) {
                        File srcFile = new File(videoPaths.get(selectedPositions.get(i)));
                        System.out.println(AdHelper.newBuilder("source file : ")+srcFile.getAbsolutePath());
                        String fileName = srcFile.getName();
                        File destFile = new File(AdHelper.joinPath(new StringBuilder().append(importFolder), File.separator, fileName
                        ));
                        System.out.println(AdHelper.newBuilder("dest file : ")+destFile.getAbsolutePath());
                        // The file is moved, not copied, into importFolder under the same name, so
                        // it disappears from the source folder. A file of that name already there is
                        // left alone.
                        if (!destFile.exists() && srcFile.renameTo(destFile)) {
                            moved++;
                        }
                    }
                    // Example: three files selected, one name already present in importFolder, so
                    // moved is 2 and the failure toast appears; moved is still above zero, so
                    // videoAdded is set as well.
                    if (moved < selectedPositions.size()) {
                        Toast.makeText(this, R.string.move_failed, Toast.LENGTH_SHORT).show();
                    }


                    if (moved > 0) {
                        // Set only when at least one file actually reached the import folder.
                        Video.videoAdded = true;
                    }
                    Intent intent = new Intent(this, Start.class);
                    // Clears the whole task, so this screen and the ones beneath it are gone and
                    // Start becomes the only activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    finish();


                }
            }
        }

        // If lock is pressed with nothing selected, nothing happens and control falls through to
        // here.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        if (smartBannerView != null) {
            // Only the second banner is paused and resumed; the other banners get no lifecycle
            // calls here.
            smartBannerView.pause();
        }
        if (shakeEnabled) {
            // Paired with the registration in onResume, so the accelerometer is listened to only
            // while the screen is in the foreground.
            sensorManager.unregisterListener(shakeDetector);
        }

        super.onPause();
    }
    @Override
    public void onResume() {
        super.onResume();
        if (shakeEnabled) {
            // Uses the default accelerometer at UI rate; registering again after every pause
            // matches the unregister in onPause.
            sensorManager.registerListener(shakeDetector, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_UI);
        }
        if (smartBannerView != null) {
            smartBannerView.resume();
        }

    } // onResume()
    @Override
    @SuppressLint({"WrongConstant"})
    public void onStop() {
        // Screen was turned off: go back to the login screen
        if (ScreenStateReceiver.screenOff) {
            System.out.println("SCREEN TURNED OFF");
            Intent i = new Intent(this, Login.class);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(i);
            finish();
        } else {
            System.out.println("this is when onPause() is called when the screen state has not changed ");
        }
        super.onStop();
    }
    public class VideoAdapter extends BaseAdapter {
        /**
         * One holder field is shared by all rows; each getView call sets it again before using it.
         */
        public ViewHolder holder;

        @Override
        public int getCount() {
            return videoPaths.size();
        }

        @Override
        public Object getItem(int position) {
            return videoPaths.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressLint({"WrongConstant"})
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated only when there is no recycled view; otherwise its holder
            // comes back from the tag set below.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = getLayoutInflater().inflate(R.layout.ramaya_video_row, parent, false);
                holder.thumbnail = (ImageView) convertView.findViewById(R.id.video);
                holder.checkedImage = (ImageView) convertView.findViewById(R.id.checkedPic);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // The check mark is set on every call, and hidden whenever the position is not
            // selected, because a recycled row may still show the mark from its earlier position.
            if (selectedPositions != null && selectedPositions.size() > 0) {
                if (selectedPositions.contains(position)) {
                    holder.checkedImage.setVisibility(View.VISIBLE);
                } else {
                    holder.checkedImage.setVisibility(View.INVISIBLE);
                }
            } else {
                holder.checkedImage.setVisibility(View.INVISIBLE);
            }


            //-------------------- image loading ---------------------------------------------------------------//

            Glide.with(Ramaya_ImportGalleryVideo_RR.this).
                    load(
                            Uri.fromFile
                                    (
                                            new File
                                                    (
                                                            videoPaths.get(position)
                                                    )
                                    )
                    ).into(holder.thumbnail);


            return convertView;
        }

        public class ViewHolder {
            public ImageView thumbnail;
            public ImageView checkedImage;

        }
    }


    /**
     * Called right after the interstitial request starts; the overlay stays up until a load
     * callback calls hideProgress.
     */
    public void showProgress() {
        progressOverlay.setVisibility(View.VISIBLE);
    }

    /**
     * INVISIBLE rather than GONE, so the overlay keeps its place in the layout.
     */
    public void hideProgress() {
        progressOverlay.setVisibility(View.INVISIBLE);
    }

}
