/*
 * Shows the image files of one folder, whose path arrives as the FOLDER_PATH intent extra, as a
 * grid where taps toggle a check mark on each picture. The lock menu action sends the checked
 * paths, in the order they were tapped, to Ramaya_AddPicToHiddenPhoto_RR under request code 200,
 * and a positive result restarts the app at Start. Each visit also loads a banner that falls back
 * from Facebook to AdMob to StartApp, and at times an interstitial behind a progress overlay.
 * Optional shake detection and screen-on/off and home-key watchers run alongside, and a screen
 * switched off while the activity stops sends the user to Login.
 */
package com.melroVex.mediaLocker.Ramaya_Lockerapp_RR;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Gravity;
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

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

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
import app.listener.PhotoHomeAction;
import app.listener.ScreenListener;
import app.config.AdConfig;
import app.screen.HomeKeyWatcher;
import app.screen.ScreenStateReceiver;
import app.screen.ShakeDetector;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class Photo extends AppCompatActivity implements AdapterView.OnItemClickListener{

    public AdView facebookAdView;
    public RelativeLayout adContainer;
    public RelativeLayout googleAdContainer;


    /**
     * Absolute paths of the accepted images, filled once in onCreate; the adapter reads it
     * directly, so grid position i shows photoPaths.get(i).
     */
    public List<String> photoPaths = new ArrayList<>();
    /**
     * Grid positions into photoPaths in the order they were tapped; onItemClick toggles
     * membership, so a position appears at most once.
     */
    public List<Integer> selectedPositions = new ArrayList<>();

    public PhotoAdapter adapter;

    public GridView photoGrid;
    public Toolbar toolbar;
    public RelativeLayout noPhotoContainer;
    public String folderPath;
    public HomeKeyWatcher homeKeyWatcher;
    public BroadcastReceiver screenStateReceiver;

    public SensorManager sensorManager;
    public ShakeDetector shakeDetector;
    public boolean shakeEnabled;



    public void loadBannerAd() {
        adContainer = findViewById(R.id.adView);
        // A Facebook banner of height 50 goes into the adView container first; only its onError
        // callback starts the AdMob fallback below.
        facebookAdView = new AdView(getApplicationContext(), AdConfig.facebookBannerId, AdSize.BANNER_HEIGHT_50);
        adContainer.addView(facebookAdView);
        facebookAdView.loadAd();

        facebookAdView.setAdListener(new com.facebook.ads.AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                // The same adView container is reused for the fallback.
                googleAdContainer = findViewById(R.id.adView);
                googleAdView = new com.google.android.gms.ads.AdView(getApplicationContext());
                googleAdView.setAdUnitId(AdConfig.admobBannerId);
                googleAdView.setAdSize(com.google.android.gms.ads.AdSize.SMART_BANNER);
                AdRequest adRequest = AdHelper.addAdmobBanner(googleAdContainer, googleAdView, "YOUR_TEST_DEVICE_ID");
                googleAdView.setAdListener(new com.google.android.gms.ads.AdListener() {
                    @Override
                    public void onAdLoaded() {
                    }

                    @Override
                    public void onAdFailedToLoad(int i) {
                        // Third and last fallback: a StartApp banner added to the adView container
                        // once AdMob also fails.
                        AdHelper.addStartAppBanner(-2, -2, 14, findViewById(R.id.adView), new Banner(getApplicationContext()));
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
                });
                googleAdView.loadAd(adRequest);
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

        // The count rises on every banner load. An interstitial is tried only once it exceeds
        // adThreshold, and a loaded interstitial, Facebook or Google, resets it to 0.
        if (AdConfig.adCounter > AdConfig.adThreshold) {
            loadInterstitialAd();
        }
        AdConfig.adCounter++;
    }

    @Override
    @SuppressLint("WrongConstant")
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 200 is the request code used when the lock action starts the hide screen; a missing
        // IS_PIC_ADDED extra reads as false, so only a reported addition restarts the app.
        if (requestCode == 200 && data != null && data.getBooleanExtra("IS_PIC_ADDED", false)) {
            Intent intent = new Intent(this, Start.class);
            // Start replaces the whole task.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.ramaya_photo);
        this.folderPath = getIntent().getStringExtra("FOLDER_PATH");
        this.toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(this.toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.photoGrid = (GridView) findViewById(R.id.photo_view);
        this.photoGrid.setOnItemClickListener(this);
        this.noPhotoContainer = (RelativeLayout) findViewById(R.id.no_photo_container);
        // 4 is View.INVISIBLE and 0 is View.VISIBLE.
        this.noPhotoContainer.setVisibility(4);
        // File.listFiles() returns null when folderPath is not a readable directory, and that
        // counts as no images.
        File[] listFiles = new File(this.folderPath).listFiles();
        for (int i = 0; listFiles != null && i < listFiles.length; i++) {
            // The name is split on literal dots, and only a name that splits into exactly two
            // parts is considered, so "IMG_1.JPG" passes the length check while "a.b.png" or a
            // name without a dot is skipped.
            String[] nameParts = AdHelper.splitLogged("fileName : ", listFiles[i].getName(), System.out, "\\.");
            if (nameParts.length == 2) {
                String extension = nameParts[1];
                // The first test goes through AdHelper.logMatches with "jpg"; the rest are
                // substring tests, so an extension such as "JPG" or "png" is accepted, while one
                // like "webp" is not.
                if (AdHelper.logMatches("extension : ", extension, System.out, "jpg") || extension.contains("png") || extension.contains("jpeg") || extension.contains("JPG") || extension.contains("PNG") || extension.contains("JPEG") || extension.contains("gif") || extension.contains("GIF")) {
                    String absolutePath = listFiles[i].getAbsolutePath();
                    AdHelper.logValue("filePath : ", absolutePath, System.out);
                    this.photoPaths.add(absolutePath);
                }
            }
        }
        if (this.photoPaths == null || this.photoPaths.size() <= 0) {
            this.noPhotoContainer.setVisibility(0);
        } else {
            this.noPhotoContainer.setVisibility(4);
            // The adapter is only created when at least one image was found; with none, the grid
            // keeps no adapter and onItemClick is never reached.
            this.adapter = new PhotoAdapter();
            this.photoGrid.setAdapter(this.adapter);
        }
        // Shake support is off unless the "shake" preference is set; sensorManager and
        // shakeDetector are only created here, which is why onPause, onResume and onDestroy check
        // shakeEnabled before touching them.
        this.shakeEnabled = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean("shake", false);
        if (this.shakeEnabled) {
            this.sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
            this.shakeDetector = new ShakeDetector();
            this.shakeDetector.listener = new PhotoHomeAction(this);
        }
        this.homeKeyWatcher = new HomeKeyWatcher(this);
        homeKeyWatcher.listener = new ScreenListener(this);
        // SystemDialogReceiver is an inner class, so it must be created through its enclosing watcher.
        homeKeyWatcher.receiver = homeKeyWatcher.new SystemDialogReceiver();
        this.screenStateReceiver = new ScreenStateReceiver();
        registerReceiver(this.screenStateReceiver, AdHelper.screenStateFilter(this.homeKeyWatcher, Intent.ACTION_SCREEN_ON, Intent.ACTION_SCREEN_OFF));  //starting the ScreenStateReceiver
        // progressOverlay must be looked up before loadBannerAd, because that call can reach
        // loadInterstitialAd, which shows the overlay straight away.
        this.progressOverlay = findViewById(R.id.progress_overlay);
        loadBannerAd();

    }

    /**
     * Loads a Facebook interstitial and shows the progress overlay while it loads; on error an
     * AdMob interstitial is tried instead, and each load resets the counter and hides the overlay.
     */
    public void loadInterstitialAd() {
        final InterstitialAd interstitialAd = new InterstitialAd(getApplicationContext(), AdConfig.facebookInterstitialId);
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // The interstitial is shown as soon as it loads, with no separate trigger.
                interstitialAd.show();
                AdConfig.adCounter = 0;
                Photo.this.hideProgress();
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                final com.google.android.gms.ads.InterstitialAd interstitialAd = new com.google.android.gms.ads.InterstitialAd(Photo.this.getApplicationContext());
                interstitialAd.setAdUnitId(AdConfig.admobInterstitialId);
                interstitialAd.loadAd(new AdRequest.Builder().build());
                interstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {
                    @Override
                    public void onAdLoaded() {
                        interstitialAd.show();
                        AdConfig.adCounter = 0;
                        Photo.this.hideProgress();
                    }

                    @Override
                    public void onAdFailedToLoad(int i) {
                        // AdMob failure is the only failure path that hides the overlay; a
                        // Facebook error leaves it visible until the AdMob attempt ends.
                        Photo.this.hideProgress();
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
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
            }
        });
        interstitialAd.loadAd();
        // The overlay is shown after loadAd is requested and stays up until one of the three
        // hideProgress callbacks runs.
        showProgress();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.ramaya_remove_media, menu);
        return true;
    }


    public com.google.android.gms.ads.AdView googleAdView;
    @Override
    public void onDestroy() {
        // Ad views are destroyed before super.onDestroy; googleAdView is only non-null if the
        // Facebook banner failed.
        if (this.googleAdView != null) {
            this.googleAdView.destroy();
        }
        if (facebookAdView != null) {
            facebookAdView.destroy();
        }
        super.onDestroy();
        if (this.homeKeyWatcher != null) {
            this.homeKeyWatcher.unregister();
        }
        // Pairs with the registerReceiver call in onCreate.
        unregisterReceiver(this.screenStateReceiver);  // unregistering the ScreenStateReceiver
        if (this.shakeEnabled) {
            this.sensorManager.unregisterListener(this.shakeDetector);
        }
    }



    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // indexOf boxes position and finds the value. remove then drops by index, so the position
        // itself is removed rather than the element at index position.
        if (this.selectedPositions.contains(position)) {
            this.selectedPositions.remove(this.selectedPositions.indexOf(position));
            this.adapter.notifyDataSetChanged();
            return;
        }
        // Taps build the list in tap order, e.g. tapping 3 then 1 gives [3, 1], so the lock action
        // sends photoPaths[3] before photoPaths[1].
        this.selectedPositions.add(position);
        // Rebinding all visible rows is what updates each row's check icon in getView.
        this.adapter.notifyDataSetChanged();
    }



    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        final int itemId = menuItem.getItemId();
        // android.R.id.home is the toolbar's up arrow.
        if (itemId == android.R.id.home) {
            finish();
        } else if (itemId == R.id.lock) {
            // With nothing selected, a centred toast explains that nothing can be locked and no
            // screen is started.
            if (this.selectedPositions == null || this.selectedPositions.size() <= 0) {
                Toast toast = Toast.makeText(this, getResources().getString(R.string.can_not_lock), Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                toast.show();
            } else if (this.photoPaths != null && this.photoPaths.size() > 0) {
                ArrayList arrayList = new ArrayList();
                for (int i = 0; i < this.selectedPositions.size(); i++) {
                    // Each stored Integer is unboxed to index photoPaths, so the extra holds paths
                    // rather than positions.
                    arrayList.add(this.photoPaths.get(this.selectedPositions.get(i).intValue()));
                }
                Intent intent = new Intent(this, Ramaya_AddPicToHiddenPhoto_RR.class);
                intent.putStringArrayListExtra("PHOTO_ARRAY", arrayList);
                // The result returns through onActivityResult with request code 200.
                startActivityForResult(intent, 200);
            }
        }
        // The superclass result is returned even for the items handled above.
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onPause() {
        if (this.googleAdView != null) {
            this.googleAdView.pause();
        }
        // The shake listener is removed on pause and added again in onResume, so shakes are only
        // detected while the activity is in the foreground.
        if (this.shakeEnabled) {
            this.sensorManager.unregisterListener(this.shakeDetector);
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (this.shakeEnabled) {
            // SENSOR_DELAY_UI sets the accelerometer sampling rate passed to shakeDetector.
            this.sensorManager.registerListener(this.shakeDetector, this.sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_UI);
        }
        if (this.googleAdView != null) {
            this.googleAdView.resume();
        }
    }

    @Override
    @SuppressLint("WrongConstant")
    public void onStop() {
        // ScreenStateReceiver.screenOff is a static flag read here; when it is set, the task is
        // cleared and restarted at Login, so the activity finishes rather than remaining under it.
        if (ScreenStateReceiver.screenOff) {
            System.out.println("SCREEN TURNED OFF");
            Intent intent = new Intent(this, Login.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
        } else {
            System.out.println("this is when onPause() is called when the screen state has not changed ");
        }
        super.onStop();
    }

    public RelativeLayout progressOverlay;

    public void hideProgress() {
        progressOverlay.setVisibility(View.INVISIBLE);
    }

    public void showProgress() {
        progressOverlay.setVisibility(View.VISIBLE);
    }

    /**
     * Binds photoPaths to the grid; getCount, getItem and getView all index the outer activity's
     * list, and the item id is just the position.
     */
    public class PhotoAdapter extends BaseAdapter {

        /**
         * Holds the holder of the row being bound; it is reassigned on each getView call, so it is
         * only meaningful during that call.
         */
        public ViewHolder holder;

        public PhotoAdapter() {
        }

        @Override
        public int getCount() {
            return Photo.this.photoPaths.size();
        }

        @Override
        public Object getItem(int i) {
            return Photo.this.photoPaths.get(i);
        }

        @Override
        public long getItemId(int i) {
            return (long) i;
        }


        @Override
        @SuppressLint("WrongConstant")
        public View getView(final int position, View view, ViewGroup viewGroup) {
            // A null view means a new row: it is inflated and its holder stored as the tag; a
            // recycled row reuses the tagged holder, so its icon visibility must be reset below
            // every time.
            if (view == null) {
                this.holder = new ViewHolder();
                view = Photo.this.getLayoutInflater().inflate(R.layout.ramaya_photo_row, viewGroup, false);
                this.holder.photoView = view.findViewById(R.id.photo);
                this.holder.checkIcon = view.findViewById(R.id.checkedPic);
                view.setTag(this.holder);
            } else {
                this.holder = (ViewHolder) view.getTag();
            }
            // Every branch sets the check icon explicitly, because a recycled row could still show
            // the icon from the position it held before.
            if (Photo.this.selectedPositions == null || Photo.this.selectedPositions.size() <= 0) {
                this.holder.checkIcon.setVisibility(View.INVISIBLE);
            } else if (Photo.this.selectedPositions.contains(position)) {
                this.holder.checkIcon.setVisibility(View.VISIBLE);
            } else {
                this.holder.checkIcon.setVisibility(View.INVISIBLE);
            }
            // Glide loads the file asynchronously into the row's image view, so a recycled row
            // receives the image for its current position.
            com.bumptech.glide.Glide.with(Photo.this).load(Uri.fromFile(new File(Photo.this.photoPaths.get(position)))).into(this.holder.photoView);
            return view;
        }

        public class ViewHolder {
            public ImageView checkIcon;
            public ImageView photoView;

            public ViewHolder() {
            }
        }
    }
}
