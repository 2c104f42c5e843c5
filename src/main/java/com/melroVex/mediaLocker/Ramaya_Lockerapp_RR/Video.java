/*
 * Lists the video files in one album folder as a grid of thumbnails and lets the user tick some
 * and send their paths to Ramaya_AddVideoToHiddenVideo_RR. onCreate scans the folder once into
 * array, and VideoAdapter draws from array, marking the rows whose positions are in
 * selectedImagePositions. A successful add comes back through onActivityResult, which restarts the
 * app from Start. Banner and interstitial ads each fall back from one network to the next when
 * loading fails. A shake detector is active only between onResume and onPause when the "shake"
 * preference is on, and onStop sends the user to Login when the screen has gone off.
 */
package com.melroVex.mediaLocker.Ramaya_Lockerapp_RR;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.LayoutInflater;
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

import app.listener.VideoHomeAction;
import app.listener.ScreenListener;
import app.screen.HomeKeyWatcher;
import app.screen.ScreenStateReceiver;
import app.screen.ShakeDetector;
import app.config.AdConfig;
import app.util.AdHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class Video extends AppCompatActivity implements AdapterView.OnItemClickListener {
    /**
     * Static, so it outlives this screen; set to true only after a successful add in
     * onActivityResult.
     */
    public static boolean videoAdded = false;
    public AdView bannerAd;
    public RelativeLayout adContainer;
    public RelativeLayout fallbackAdContainer;
    public BroadcastReceiver screenStateReceiver;
    public GridView gridView;
    public String folderPath;
    public RelativeLayout noImage;
    public com.google.android.gms.ads.AdView ad;
    public RelativeLayout progressOverlay;
    public boolean shakeEnabled;
    /**
     * Absolute paths of the matching videos in listFiles order; grid positions are indexes into
     * this list.
     */
    public List<String> array = new ArrayList();
    public VideoAdapter adapter;
    /**
     * Grid positions in the order they were tapped, each at most once; onItemClick keeps them
     * unique by toggling.
     */
    public List<Integer> selectedImagePositions = new ArrayList();
    public ShakeDetector shakeDetector;
    public SensorManager sensorManager;
    public HomeKeyWatcher homeWatcher;
    public Toolbar toolbar;

    public Video() {
    }

    /**
     * Tries a Facebook banner first, then AdMob, then StartApp, each in the same adView container.
     * The interstitial runs only when the shared counter is already above the threshold before
     * this call adds one: with threshold 2 and counter 0, the first three calls raise it to 3 and
     * the fourth call triggers it.
     */
    public void loadBannerAd() {
        adContainer = (RelativeLayout) this.findViewById(R.id.adView);
        bannerAd = new AdView(this.getApplicationContext(), AdConfig.facebookBannerId, AdSize.BANNER_HEIGHT_50);
        adContainer.addView(bannerAd);
        bannerAd.loadAd();
        bannerAd.setAdListener(new AdListener() {
            public void onError(Ad ad, AdError adError) {
                // Reached only when the Facebook banner fails; the AdMob banner goes into the same
                // container.
                Video.this.fallbackAdContainer = (RelativeLayout) Video.this.findViewById(R.id.adView);
                Video.this.ad = new com.google.android.gms.ads.AdView(Video.this.getApplicationContext());
                Video.this.ad.setAdUnitId(AdConfig.admobBannerId);
                Video.this.ad.setAdSize(com.google.android.gms.ads.AdSize.SMART_BANNER);
                AdRequest adRequest = AdHelper.addAdmobBanner(Video.this.fallbackAdContainer, Video.this.ad, "TEST_DEVICE_ID_PLACEHOLDER");
                Video.this.ad.setAdListener(new com.google.android.gms.ads.AdListener() {
                    public void onAdClosed() {
                    }

                    public void onAdFailedToLoad(int errorcode) {
                        // Last fallback in the chain: a StartApp banner placed in the same
                        // container when AdMob also fails.
                        AdHelper.addStartAppBanner(-2, -2, 14, (RelativeLayout) Video.this.findViewById(R.id.adView),
                                                    new Banner(Video.this.getApplicationContext()));
                    }

                    public void onAdLeftApplication() {
                    }

                    public void onAdLoaded() {
                    }

                    public void onAdOpened() {
                        super.onAdOpened();
                    }
                });
                Video.this.ad.loadAd(adRequest);
            }

            public void onAdLoaded(Ad ad) {
            }

            public void onAdClicked(Ad ad) {
            }

            public void onLoggingImpression(Ad ad) {
            }
        });
        // The counter is static in AdConfig, so visits to this screen keep adding to the same
        // count until an interstitial is shown.
        if (AdConfig.adCounter > AdConfig.adThreshold) {
            this.loadInterstitialAd();
        }

        ++AdConfig.adCounter;
    }

    /**
     * The progress overlay stays up until one of the listener paths calls hideProgress. The
     * counter goes back to zero when either interstitial is shown.
     */
    public void loadInterstitialAd() {
        final InterstitialAd interstitialAd;
        (interstitialAd = new InterstitialAd(this.getApplicationContext(), AdConfig.facebookInterstitialId)).setAdListener(new InterstitialAdListener() {
            public void onAdLoaded(Ad ad) {
                // Shown as soon as it loads, so the interstitial appears over this screen with no
                // user action.
                interstitialAd.show();
                AdConfig.adCounter = 0;
                Video.this.hideProgress();
            }

            public void onError(Ad ad, AdError adError) {
                // Loads an AdMob interstitial in place of the failed Facebook one; the overlay
                // stays up until this ad loads or fails.
                final com.google.android.gms.ads.InterstitialAd fallbackAd;
                (fallbackAd = new com.google.android.gms.ads.InterstitialAd(Video.this.getApplicationContext())).setAdUnitId(AdConfig.admobInterstitialId);
                fallbackAd.loadAd((new AdRequest.Builder()).build());
                fallbackAd.setAdListener(new com.google.android.gms.ads.AdListener() {
                    public void onAdClosed() {
                    }

                    public void onAdFailedToLoad(int errorcode) {
                        Video.this.hideProgress();
                    }

                    public void onAdLeftApplication() {
                    }

                    public void onAdLoaded() {
                        fallbackAd.show();
                        AdConfig.adCounter = 0;
                        Video.this.hideProgress();
                    }

                    public void onAdOpened() {
                    }
                });
            }

            public void onAdClicked(Ad ad) {
            }

            public void onLoggingImpression(Ad ad) {
            }

            public void onInterstitialDisplayed(Ad ad) {
            }

            public void onInterstitialDismissed(Ad ad) {
            }
        });
        interstitialAd.loadAd();
        // Called right after the request starts, so the overlay covers the grid during loading;
        // every listener path ends in hideProgress except a Facebook ad that loads but fails to
        // show.
        this.showProgress();
    }

    @SuppressLint("WrongConstant")
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 300 is the request code used when starting the lock screen. The video list is built only
        // in onCreate, so after an add the app restarts from Start. FLAG_ACTIVITY_NEW_TASK with
        // FLAG_ACTIVITY_CLEAR_TASK drops this screen and the rest of the old task.
        if (requestCode == 300 && data != null && data.getBooleanExtra("IS_VIDEO_ADDED", false)) {
            videoAdded = true;
            Intent i = new Intent(this, Start.class);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            this.startActivity(i);
            this.finish();
        }
    }

    /**
     * Builds the video list once from the FOLDER_PATH extra; later changes to the folder are not
     * picked up while this screen is open. Also registers the screen-state receiver here, which
     * onDestroy unregisters.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.ramaya_video);
        Intent intent = this.getIntent();
        this.folderPath = intent.getStringExtra("FOLDER_PATH");
        this.toolbar = (Toolbar) this.findViewById(R.id.toolbar);
        this.setSupportActionBar(this.toolbar);
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.gridView = (GridView) this.findViewById(R.id.video_view);
        this.gridView.setOnItemClickListener(this);
        this.noImage = (RelativeLayout) this.findViewById(R.id.no_video_container);
        // 4 is View.INVISIBLE; the empty-state view is shown below only when the scan finds
        // nothing.
        this.noImage.setVisibility(4);
        // null (the album folder is gone or unreadable) counts as no videos.
        File[] files = (new File(this.folderPath)).listFiles();

        int i;
        String filePath;
        for (i = 0; files != null && i < files.length; ++i) {
            // Only names that give exactly two parts are considered, so "clip.mp4" is checked
            // while "my.clip.mp4" and names with no dot are skipped.
            String[] nameParts = AdHelper.splitLogged("fileName : ", files[i].getName(), System.out, "\\.");
            if (nameParts.length == 2) {
                // The extension is checked with contains rather than equality, so "mp4x" still
                // matches through "mp4", and "mpeg" also matches through "mpg"'s neighbour check
                // being separate.
                String extension = nameParts[1].toLowerCase(Locale.getDefault());
                if (AdHelper.logMatches("extension : ", extension, System.out, "webm") || extension.contains("mkv") || extension.contains("flv") || extension
                    .contains("gifv") || extension.contains("avi") || extension.contains("wmv") || extension.contains("mp4") || extension.contains("m4p") || extension
                    .contains("mpeg") || extension.contains("mpg") || extension.contains("m4v") || extension.contains("svi") || extension.contains("3gp") || extension
                    .contains("3g2")) {
                    filePath = files[i].getAbsolutePath();
                    AdHelper.logValue("filePath : ", filePath, System.out);
                    this.array.add(filePath);
                }
            }
        }

        // The adapter is attached only when at least one video matched, so with an empty folder
        // the grid has no adapter and onItemClick is never reached.
        if (this.array != null && this.array.size() > 0) {
            this.noImage.setVisibility(4);
            this.adapter = new VideoAdapter();
            this.gridView.setAdapter(this.adapter);
        } else {
            this.noImage.setVisibility(0);
        }

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext());
        this.shakeEnabled = prefs.getBoolean("shake", false);
        // The sensor manager and detector exist only when shake is on; onPause, onResume and
        // onDestroy check the same flag before using them.
        if (this.shakeEnabled) {
            this.sensorManager = (SensorManager) this.getSystemService(SENSOR_SERVICE);
            this.shakeDetector = new ShakeDetector();
            this.shakeDetector.listener = new VideoHomeAction(this);
        }

        // The watcher's listener and receiver are set before AdHelper.screenStateFilter receives
        // it, together with the screen on and off actions.
        this.homeWatcher = new HomeKeyWatcher(this);
        this.homeWatcher.listener = new ScreenListener(this);
        this.homeWatcher.receiver = this.homeWatcher.new SystemDialogReceiver();
        IntentFilter filter = AdHelper.screenStateFilter(this.homeWatcher, Intent.ACTION_SCREEN_ON, Intent.ACTION_SCREEN_OFF);
        this.screenStateReceiver = new ScreenStateReceiver();
        this.registerReceiver(this.screenStateReceiver, filter);
        this.progressOverlay = (RelativeLayout) this.findViewById(R.id.progress_overlay);
        this.loadBannerAd();
    }

    public boolean onCreateOptionsMenu(Menu m) {
        this.getMenuInflater().inflate(R.menu.ramaya_remove_media, m);
        return true;
    }

    /**
     * Destroys whichever banners were created, then undoes the registrations made in onCreate and
     * onResume.
     */
    public void onDestroy() {
        if (this.ad != null) {
            this.ad.destroy();
        }

        if (bannerAd != null) {
            bannerAd.destroy();
        }

        super.onDestroy();
        if (this.homeWatcher != null) {
            this.homeWatcher.unregister();
        }

        // Pairs with registerReceiver in onCreate; the receiver is always registered there, so
        // this call always has one to remove.
        this.unregisterReceiver(this.screenStateReceiver);
        if (this.shakeEnabled) {
            this.sensorManager.unregisterListener(this.shakeDetector);
        }

    }

    /**
     * Toggles the tapped position in the selection. indexOf turns the position into a list index,
     * because remove(int) removes by index: with selection [5, 2], tapping 2 gives indexOf 1 and
     * leaves [5]. The adapter is refreshed so every row redraws its check mark.
     */
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (this.selectedImagePositions.contains(position)) {
            this.selectedImagePositions.remove(this.selectedImagePositions.indexOf(position));
            this.adapter.notifyDataSetChanged();
        } else {
            this.selectedImagePositions.add(position);
            this.adapter.notifyDataSetChanged();
        }

    }

    public boolean onOptionsItemSelected(MenuItem m) {
        int id = m.getItemId();
        // android.R.id.home is the toolbar's up arrow.
        if (id == android.R.id.home) {
            this.finish();
        } else if (id == R.id.lock) {
            // Nothing selected shows a centred toast and starts nothing.
            if (this.selectedImagePositions == null || this.selectedImagePositions.size() <= 0) {
                Toast toast = Toast.makeText(this, this.getResources().getString(R.string.can_not_lock), Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                toast.show();
            } else if (this.array != null && this.array.size() > 0) {
                ArrayList selectedPaths = new ArrayList();

                // Paths follow tap order, not grid order: a selection of [3, 0] sends array[3]
                // then array[0].
                for (int i = 0; i < this.selectedImagePositions.size(); ++i) {
                    selectedPaths.add(this.array.get(this.selectedImagePositions.get(i)));
                }

                Intent intent = new Intent(this, Ramaya_AddVideoToHiddenVideo_RR.class);
                intent.putStringArrayListExtra("VIDEO_ARRAY", selectedPaths);
                // 300 is the request code that onActivityResult checks for a successful add.
                this.startActivityForResult(intent, 300);
            }
        }

        // The superclass result is returned even after home or lock was handled here.
        return super.onOptionsItemSelected(m);
    }

    /**
     * The shake listener is removed on every pause, so shakes are detected only while the screen
     * is in the foreground.
     */
    public void onPause() {
        if (this.ad != null) {
            this.ad.pause();
        }
        if (this.shakeEnabled) {
            this.sensorManager.unregisterListener(this.shakeDetector);
        }

        super.onPause();
    }

    public void onResume() {
        super.onResume();
        if (this.shakeEnabled) {
            // Re-registered on every resume, matching the removal in onPause; SENSOR_DELAY_UI sets
            // how often accelerometer readings arrive.
            this.sensorManager.registerListener(this.shakeDetector, this.sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_UI);
        }
        if (this.ad != null) {
            this.ad.resume();
        }

    }

    @SuppressLint("WrongConstant")
    public void onStop() {
        // Reads a static flag from ScreenStateReceiver; when it is set, stopping this screen
        // clears the task and opens Login instead of returning here later.
        if (ScreenStateReceiver.screenOff) {
            System.out.println("SCREEN TURNED OFF");
            Intent i = new Intent(this, Login.class);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            this.startActivity(i);
            this.finish();
        } else {
            System.out.println("this is when onPause() is called when the screen state has not changed ");
        }

        super.onStop();
    }

    public void hideProgress() {
        // INVISIBLE hides the overlay but keeps its space in the layout.
        this.progressOverlay.setVisibility(View.INVISIBLE);
    }

    public void showProgress() {
        this.progressOverlay.setVisibility(View.VISIBLE);
    }

    /**
     * Reads array and selectedImagePositions of the enclosing screen directly, so
     * notifyDataSetChanged after a change to either redraws the grid.
     */
    public class VideoAdapter extends BaseAdapter {
        /**
         * One shared field reassigned on each getView call; it holds only the holder of the row
         * being bound at that moment.
         */
        public VideoAdapter.ViewHolder holder;

        VideoAdapter() {
        }

        public int getCount() {
            return Video.this.array.size();
        }

        public Object getItem(int position) {
            return Video.this.array.get(position);
        }

        public long getItemId(int position) {
            return (long) position;
        }

        @SuppressLint("WrongConstant")
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated only when there is no view to reuse; a reused row carries its
            // holder in its tag.
            if (convertView == null) {
                this.holder = new VideoAdapter.ViewHolder();
                LayoutInflater inflater = Video.this.getLayoutInflater();
                convertView = inflater.inflate(R.layout.ramaya_video_row, parent, false);
                this.holder.videoThumb = (ImageView) convertView.findViewById(R.id.video);
                this.holder.checkedPic = (ImageView) convertView.findViewById(R.id.checkedPic);
                convertView.setTag(this.holder);
            }
            else {
                this.holder = (VideoAdapter.ViewHolder) convertView.getTag();
            }

            // 0 is View.VISIBLE and 4 is View.INVISIBLE; every branch sets the check mark, so a
            // reused row never keeps the mark from its earlier position.
            if (selectedImagePositions != null && selectedImagePositions.size() > 0) {
                if (selectedImagePositions.contains(position)) {
                    holder.checkedPic.setVisibility(0);
                }
                else {
                    holder.checkedPic.setVisibility(4);
                }
            }
            else {
                holder.checkedPic.setVisibility(4);
            }

            // Loads the file by its file URI into the thumbnail view each time a row is bound, so
            // a reused row shows the image for its new position.
            com.bumptech.glide.Glide
                    .with(Video.this)
                    .load(Uri.fromFile(new File(array.get(position))))
                    .into(holder.videoThumb);
            return convertView;
        }

        /**
         * Caches the two image views of a row so getView does not look them up again when the row
         * is reused.
         */
        public class ViewHolder {
            public ImageView videoThumb;
            public ImageView checkedPic;

            ViewHolder() {
            }
        }
    }
}
