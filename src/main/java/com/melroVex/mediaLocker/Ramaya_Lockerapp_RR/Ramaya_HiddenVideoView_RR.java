/*
 * Lists the files kept in one folder as a grid of video thumbnails. Tapping a cell selects or
 * deselects it, and the selected files can be moved by rename into a directory chosen in a file
 * browser activity. New videos come from a camera recording written into a new file in the folder,
 * or from a gallery import screen. refreshVideoList rebuilds the path list after a recording or a
 * move, and the selection, the empty-state view and the unlock menu item all follow from that
 * list. The activity also shows banner and interstitial ads with fallbacks, and ties shake
 * detection, home key watching and screen state to its lifecycle, so a screen-off seen at onStop
 * sends the user to the login screen.
 */
package com.melroVex.mediaLocker.Ramaya_Lockerapp_RR;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.MenuInflater;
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
import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.melroVex.mediaLocker.R;
import com.melroVex.mediaLocker.Ramaya_Password_RR.Login;
import com.melroVex.mediaLocker.Ramaya_Utils_RR.Ramaya_FileBrowserActivity_RR;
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
import app.listener.ScreenListener;
import app.listener.VideoHomeCallback;
import app.screen.HomeKeyWatcher;
import app.screen.ScreenStateReceiver;
import app.screen.ShakeDetector;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class Ramaya_HiddenVideoView_RR extends AppCompatActivity implements AdapterView.OnItemClickListener {

    public Toolbar toolbar;
    /**
     * Absolute paths of the listed files. Adapter positions and selectedPositions indices point
     * into this list, and it is only rebuilt in refreshVideoList.
     */
    public List<String> videoPaths = new ArrayList<String>();
    public String folderPath;
    public GridView videoGrid;
    public VideoAdapter adapter;
    /**
     * Read by onCreateOptionsMenu to show or hide the unlock item. refreshVideoList sets it and
     * then calls invalidateOptionsMenu so the menu is rebuilt.
     */
    public boolean hasVideos = true;
    public RelativeLayout noVideoContainer;
    /**
     * Grid positions of the checked cells, in tap order. onItemClick toggles them, so a position
     * appears at most once.
     */
    public List<Integer> selectedPositions = new ArrayList<>();
    /**
     * Static, so the value outlives this activity after it finishes following a move. It is set
     * only when at least one file was moved.
     */
    public static boolean videosMoved = false;

    public static boolean needsRefresh = false;

    public SensorManager sensorManager;
    public ShakeDetector shakeDetector;
    /**
     * Read once in onCreate from the default preferences key "shake". When it is false,
     * sensorManager and shakeDetector stay null, so every use of them is guarded by this flag.
     */
    public boolean shakeEnabled;
    public HomeKeyWatcher homeKeyWatcher;
    public BroadcastReceiver screenReceiver;
    public RelativeLayout progressOverlay;
    public AdView facebookAdView;
    public RelativeLayout adContainer;
    public RelativeLayout fallbackAdContainer;
    public com.google.android.gms.ads.AdView googleAdView;
    /**
     * The empty file last handed to the camera, deleted again when the capture does not succeed.
     */
    public File cameraVideoFile;


    // Facebook banner first, AdMob as fallback, StartApp banner as last fallback
    public void loadBannerAd() {
        // All three banner tiers are added to this same R.id.adView container.
        adContainer = (RelativeLayout) findViewById(R.id.adView);
        facebookAdView = new AdView(this.getApplicationContext(), AdConfig.facebookBannerId, AdSize.BANNER_HEIGHT_50);
        adContainer.addView(facebookAdView);
        facebookAdView.loadAd();
        facebookAdView.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                // Runs only when the Facebook banner fails. It puts an AdMob smart banner into the
                // same container.
                fallbackAdContainer = (RelativeLayout) findViewById(R.id.adView);
                googleAdView = new com.google.android.gms.ads.AdView(getApplicationContext());
                googleAdView.setAdUnitId(AdConfig.admobBannerId);
                googleAdView.setAdSize(com.google.android.gms.ads.AdSize.SMART_BANNER);
                fallbackAdContainer.addView(googleAdView);
                com.google.android.gms.ads.AdRequest adRequest = new AdRequest.Builder()
                        .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").build();
                googleAdView.setAdListener(new com.google.android.gms.ads.AdListener() {

                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        // Runs only when the AdMob banner also fails. It adds a StartApp banner,
                        // centred horizontally, as the last tier.
                        RelativeLayout bannerContainer = (RelativeLayout) findViewById(R.id.adView);
                        Banner startAppBanner = new Banner(getApplicationContext());
                        RelativeLayout.LayoutParams bannerParams = new RelativeLayout.LayoutParams(
                                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                        bannerParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                        bannerContainer.addView(startAppBanner, bannerParams);
                    }

                    @Override
                    public void onAdLeftApplication() {
                    }

                    @Override
                    public void onAdOpened() {
                        super.onAdOpened();
                    }


                    @Override
                    public void onAdClosed() {
                    }

                    @Override
                    public void onAdLoaded() {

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

        // The check runs before the increment. With a limit of 3, the call that sees a count of 4
        // shows the interstitial. A shown interstitial resets the count to 0.
        if (AdConfig.adCounter > AdConfig.adThreshold) {
            showInterstitialAd();
        }
        AdConfig.adCounter = AdConfig.adCounter + 1;

    }

    public void showInterstitialAd() {
        // Tries a Facebook interstitial first and AdMob second. The progress overlay covers the
        // screen while either one loads.
        final InterstitialAd interstitial = new InterstitialAd(this.getApplicationContext(), AdConfig.facebookInterstitialId);
        interstitial.setAdListener(new InterstitialAdListener() {

            // If the AdMob interstitial also fails, only the overlay is hidden. adCounter is not
            // reset, so the next loadBannerAd call tries again.
            public void onError(Ad ad, AdError adError) {
                final com.google.android.gms.ads.InterstitialAd googleInterstitial = new com.google.android.gms.ads.InterstitialAd(getApplicationContext());

                googleInterstitial.setAdUnitId(AdConfig.admobInterstitialId);

                AdRequest adRequest = new AdRequest.Builder().build();

                googleInterstitial.loadAd(adRequest);

                googleInterstitial.setAdListener(new com.google.android.gms.ads.AdListener() {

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

                    @Override
                    public void onAdLoaded() {
                        googleInterstitial.show();
                        AdConfig.adCounter = 0;
                        hideProgress();
                    }


                });
            }

            public void onAdLoaded(Ad ad) {

                // The ad is shown as soon as it loads. The counter resets to 0 and the overlay is
                // removed.
                interstitial.show();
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

        interstitial.loadAd();
        // The overlay is shown right after loading starts. It stays up until one of the listener
        // paths calls hideProgress.
        showProgress();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 88 is the request code passed when the camera capture is launched, and 112 is the one
        // passed to the directory picker.
        if (requestCode == 88) {
            // The length check keeps a recording the camera did write. Only a placeholder that is
            // still empty is removed.
            if (resultCode != RESULT_OK && cameraVideoFile != null && cameraVideoFile.length() == 0) {
                cameraVideoFile.delete();
            }
            if (resultCode == RESULT_OK) {
                // The new recording appears because createVideoFile placed its file inside
                // folderPath.
                refreshVideoList();
            } else if (resultCode == RESULT_CANCELED) {
                Toast toast = Toast.makeText(this, getResources().getString(R.string.user_cancel_camera), Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                toast.show();
            }
        } else if (requestCode == 112) {
            if (resultCode == RESULT_OK) {
                // The file browser returns the chosen directory under this extra key.
                String directoryPathRet = data.getStringExtra("com.melroVex.mediaLocker.locker.activity.directoryPathRet");
                System.out.println("Choosed Directory : " + directoryPathRet);
                // The positions index the current videoPaths, which has not been rebuilt since the
                // user made the selection.
                if (selectedPositions != null && selectedPositions.size() > 0) {
                    if (videoPaths != null && videoPaths.size() > 0) {
                        int moved = 0;
                        for (int i = 0; i < selectedPositions.size(); i++) {
                            int position = selectedPositions.get(i);
                            File videoFile = new File(videoPaths.get(position));
                            String videoFileName = videoFile.getName();
                            File movedVideo = new File(directoryPathRet + File.separator + videoFileName);
                            // Moves by rename. The file keeps its name in the chosen directory, and a
                            // file of that name already there is left alone.
                            if (!movedVideo.exists() && videoFile.renameTo(movedVideo)) {
                                moved++;
                            }
                        }
                        // Example: with 3 selected files of which 2 rename, moved is 2, which is
                        // less than 3, so one toast reports the failure.
                        if (moved < selectedPositions.size()) {
                            Toast.makeText(this, R.string.move_failed, Toast.LENGTH_SHORT).show();
                        }
                        // The refresh also clears selectedPositions, because its indices no longer
                        // match the shorter list.
                        refreshVideoList();
                        if (moved > 0) {
                            videosMoved = true;
                            needsRefresh = true;
                        }
                        // The activity finishes after any move attempt, even one where nothing
                        // moved. The static flags tell the next screen whether files left.
                        finish();
                    }
                }

            } else {
                // Any result other than OK from the picker, including a cancel, shows this error
                // toast.
                Toast.makeText(this, getResources().getString(R.string.file_browser_error), Toast.LENGTH_LONG).show();
            }
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ramaya_video);

        Intent intent = getIntent();
        // refreshVideoList and createVideoFile both build paths from folderPath, so it must be
        // read before the first refresh below.
        folderPath = intent.getStringExtra("FOLDER_PATH");
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        videoGrid = (GridView) findViewById(R.id.video_view);
        videoGrid.setOnItemClickListener(this);

        noVideoContainer = (RelativeLayout) findViewById(R.id.no_video_container);
        // The empty-state view stays hidden unless refreshVideoList finds no file to list.
        noVideoContainer.setVisibility(View.INVISIBLE);
        refreshVideoList();
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext());
        shakeEnabled = preferences.getBoolean("shake", false);
        // Only the detector is built here. onResume registers it with the accelerometer and
        // onPause unregisters it.
        if (shakeEnabled) {
            sensorManager = (SensorManager) this.getSystemService(SENSOR_SERVICE);
            shakeDetector = new ShakeDetector();
            shakeDetector.listener = new VideoHomeCallback(Ramaya_HiddenVideoView_RR.this);
        }

        homeKeyWatcher = new HomeKeyWatcher(Ramaya_HiddenVideoView_RR.this);
        homeKeyWatcher.listener = new ScreenListener(Ramaya_HiddenVideoView_RR.this);
        // The listener and the receiver are set before register is called.
        homeKeyWatcher.receiver = homeKeyWatcher.new SystemDialogReceiver();
        homeKeyWatcher.register();


        IntentFilter screenFilter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        screenFilter.addAction(Intent.ACTION_SCREEN_OFF);
        screenReceiver = new ScreenStateReceiver();
        // Registered for screen on and off. onDestroy unregisters it.
        registerReceiver(screenReceiver, screenFilter);

        // The overlay must be looked up before loadBannerAd, which can reach showInterstitialAd
        // and then showProgress.
        progressOverlay = (RelativeLayout) findViewById(R.id.progress_overlay);
        loadBannerAd();

    }

    @Override
    public boolean onCreateOptionsMenu(android.view.Menu menu) {

        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.ramaya_add_media, menu);
        // This runs again on each invalidateOptionsMenu from refreshVideoList, so the unlock item
        // follows hasVideos.
        if (hasVideos) {
            MenuItem item = menu.findItem(R.id.unlock);
            if (item != null) {
                item.setVisible(true);
            }
        } else {
            MenuItem item = menu.findItem(R.id.unlock);
            if (item != null) {
                item.setVisible(false);
            }
        }
        return true;
    }

    @Override
    public void onDestroy() {
        // The ad views are destroyed before super.onDestroy. The watcher and receiver are released
        // afterwards.
        if (googleAdView != null) {
            googleAdView.destroy();
        }
        if (facebookAdView != null) {
            facebookAdView.destroy();
        }
        super.onDestroy();
        if (homeKeyWatcher != null) {
            homeKeyWatcher.unregister();

        }
        unregisterReceiver(screenReceiver);


        if (shakeEnabled) {
            sensorManager.unregisterListener(shakeDetector);
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        // remove by the index from indexOf is needed because remove(int) would treat the position
        // as an index. Example: with selection [5], tapping 5 gives indexOf 0 and removes that
        // entry, while remove(5) would look past the end of the list.
        if (selectedPositions.contains(position)) {
            selectedPositions.remove(selectedPositions.indexOf(position));
            // The redraw lets getView update the check marks.
            adapter.notifyDataSetChanged();
        } else {
            selectedPositions.add(position);
            adapter.notifyDataSetChanged();
        }


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.import_from_camera:
                Intent takeVideoIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                // When no app can handle video capture, the menu item does nothing.
                if (takeVideoIntent.resolveActivity(getPackageManager()) != null) {
                    File videoFile = null;
                    try {
                        videoFile = createVideoFile();
                        // The file is stored before the camera launches so that onActivityResult
                        // can delete it if the capture does not succeed.
                        cameraVideoFile = videoFile;
                    } catch (IOException ex) {
                        ex.printStackTrace();
                    }
                    if (videoFile != null) {
                        // The camera app gets a content URI from this FileProvider authority
                        // rather than a raw file path.
                        Uri videoURI = FileProvider.getUriForFile(this,
                                "com.melroVex.mediaLocker.locker.provider", videoFile);
                        takeVideoIntent.putExtra(MediaStore.EXTRA_OUTPUT, videoURI);

                        startActivityForResult(takeVideoIntent, 88);
                    }
                }

                break;

            case R.id.import_from_gallery:
                // The import screen receives folderPath under IMPORT_FOLDER. It is started without
                // a result, so no refresh follows here.
                Intent intent = new Intent(this, Ramaya_ImportVideoFromGallery_RR.class);
                intent.putExtra("IMPORT_FOLDER", folderPath);
                startActivity(intent);
                break;

            case android.R.id.home:
                finish();
                break;

            case R.id.unlock:
                if (selectedPositions != null && selectedPositions.size() > 0) {
                    Intent defaultDir = new Intent(Ramaya_HiddenVideoView_RR.this, Ramaya_FileBrowserActivity_RR.class);
                    defaultDir.setAction("com.melroVex.mediaLocker.locker.activity.SELECT_DIRECTORY_ACTION");
                    // The picker starts at the root of external storage.
                    defaultDir.putExtra("com.melroVex.mediaLocker.locker.activity.directoryPath", Environment.getExternalStorageDirectory().getAbsolutePath());
                    startActivityForResult(defaultDir, 112);

                } else {
                    // With nothing selected, unlock only shows a centred toast.
                    Toast toast = Toast.makeText(this, getResources().getString(R.string.can_not_unlock), Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                    toast.show();
                }
                break;
        }
        // super is called for every item, including the ones handled above.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        if (googleAdView != null) {
            googleAdView.pause();
        }
        if (shakeEnabled) {
            sensorManager.unregisterListener(shakeDetector);
        }

        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (shakeEnabled) {
            sensorManager.registerListener(shakeDetector, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_UI);
        }
        if (googleAdView != null) {
            googleAdView.resume();
        }
    }

    @Override
    public void onStop() {
        // ScreenStateReceiver.screenOff is a static flag. When it is set at stop time, Login
        // starts in a new, cleared task and this activity finishes, so getting back to the videos
        // needs a login.
        if (ScreenStateReceiver.screenOff) {

            System.out.println("SCREEN TURNED OFF");

            Intent mainActivityIntent = new Intent(this, Login.class);

            mainActivityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

            startActivity(mainActivityIntent);

            finish();

        } else {
            System.out.println("this is when onPause() is called when the screen state has not changed ");
        }
        super.onStop();
    }

    public void hideProgress() {

        progressOverlay.setVisibility(View.INVISIBLE);
    }

    public void showProgress() {

        progressOverlay.setVisibility(View.VISIBLE);
    }

    public class VideoAdapter extends BaseAdapter {

        public ViewHolder holder;

        @Override
        public int getCount() {
            // The adapter keeps no copy of the list. It reads videoPaths and selectedPositions
            // live on every call.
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

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled: a new row stores its holder in the tag, and a reused row reads
            // the holder back from it.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = getLayoutInflater().inflate(R.layout.ramaya_video_row, parent, false);
                holder.thumbnailView = (ImageView) convertView.findViewById(R.id.video);
                holder.checkedView = (ImageView) convertView.findViewById(R.id.checkedPic);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();

            }

            // Every path sets the check mark's visibility explicitly. A recycled row therefore
            // never keeps the mark of the position it showed before.
            if (selectedPositions != null && selectedPositions.size() > 0) {
                if (selectedPositions.contains(position)) {
                    holder.checkedView.setVisibility(View.VISIBLE);
                } else {
                    holder.checkedView.setVisibility(View.INVISIBLE);
                }
            } else {
                holder.checkedView.setVisibility(View.INVISIBLE);
            }

            // Glide loads the thumbnail from a file URI built from the stored path.
            Glide.with(Ramaya_HiddenVideoView_RR.this).load(Uri.fromFile(new File(videoPaths.get(position)))).into(holder.thumbnailView);
            return convertView;
        }

        public class ViewHolder {
            public ImageView thumbnailView;
            public ImageView checkedView;

        }
    }

    /**
     * Rebuilds videoPaths from the folder and replaces the adapter. selectedPositions is cleared
     * too, since its indices point into the old list.
     */
    public final void refreshVideoList() {

        videoPaths.clear();
        selectedPositions.clear();
        // The folder is listed directly, and entries are filtered only by how their name splits on
        // dots.
        File file = new File(folderPath);
        File[] files = file.listFiles();
        for (int i = 0; i < files.length; i++) {
            String fileName = files[i].getName();
            System.out.println("fileName : " + fileName);
            // Only names with exactly one dot are kept. Example: "clip.mp4" splits into 2 parts
            // and is listed, "a.b.mp4" splits into 3 parts and "noext" into 1, so both are
            // skipped.
            String[] fileNameArray = fileName.split("\\.");
            if (fileNameArray.length == 2) {
                String extension = fileNameArray[1];
                System.out.println("extension : " + extension);
                // The test is a case-sensitive contains on the extension, so "jpg" or "PNG" are
                // left out while "mp4" is listed. A mixed case such as "Jpg" matches none of these
                // and is listed.
                if (extension.contains("jpg") || extension.contains("png") || extension.contains("jpeg")
                        || extension.contains("JPG") || extension.contains("PNG") || extension.contains("JPEG") || extension.contains("gif") || extension.contains("GIF")) {
                    // image files are not listed as videos
                } else {
                    String filePath = files[i].getAbsolutePath();
                    System.out.println("Video filePath : " + filePath);
                    videoPaths.add(filePath);
                }
            }
        }

        // A new adapter is set only when files were found. An empty folder instead shows the
        // empty-state view and hides the unlock item.
        if (videoPaths != null && videoPaths.size() > 0) {
            noVideoContainer.setVisibility(View.INVISIBLE);
            adapter = new VideoAdapter();
            videoGrid.setAdapter(adapter);
            hasVideos = true;
            invalidateOptionsMenu();
        } else {
            noVideoContainer.setVisibility(View.VISIBLE);
            hasVideos = false;
            invalidateOptionsMenu();
        }


    }

    public final File createVideoFile()
            throws IOException {
        // The timestamp has one-second resolution. Two calls within the same second give the same
        // name, and the existing file is reused because createNewFile runs only when the file is
        // absent.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        // The name is VID_, the timestamp, an underscore and ".mp4". Its single dot lets it pass
        // the two-part filter in refreshVideoList.
        String videoName = "VID_" + timeStamp + "_" + "." + "mp4";
        File videoFile = new File(folderPath + File.separator + videoName);

        if (!videoFile.exists()) {
            videoFile.createNewFile();
        }
        videoFile.getAbsolutePath();
        return videoFile;
    }

}
