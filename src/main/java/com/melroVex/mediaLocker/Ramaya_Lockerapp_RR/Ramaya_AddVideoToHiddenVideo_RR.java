/*
 * Lets the user pick a hidden video folder and moves the videos named in the VIDEO_ARRAY extra
 * into it. onCreate reads the fake-mode flag and base directory from shared preferences, makes
 * sure a "Private videos" folder exists, and scans the Videos directory into FileEntry items that
 * FolderAdapter shows in the grid. A tap on a cell runs onItemClick, which moves the files and
 * finishes with result code 300 and an IS_VIDEO_ADDED flag. Banner loading also advances the
 * shared AdConfig counter that decides when an interstitial is requested. A screen-state receiver,
 * a home-key watcher and an optional shake listener are registered in onCreate and released in
 * onPause or onDestroy; onStop sends the user to Login after the screen went off.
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
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.melroVex.mediaLocker.R;
import com.melroVex.mediaLocker.Ramaya_Password_RR.Login;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdRequest;
import com.startapp.android.publish.ads.banner.Banner;

import app.config.AdConfig;
import app.listener.AddVideoHomeAction;
import app.listener.ScreenListener;
import app.media.model.FileEntry;
import app.screen.HomeKeyWatcher;
import app.screen.ScreenStateReceiver;
import app.screen.ShakeDetector;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Back, the up button and a folder tap each finish with result code 300 and an IS_VIDEO_ADDED
 * extra; only a folder tap can set it to true.
 */
public class Ramaya_AddVideoToHiddenVideo_RR extends AppCompatActivity implements
        AdapterView.OnItemClickListener {
	public Toolbar toolbar;
	public GridView folderGrid;
	public FolderAdapter adapter;
	/**
	 * Filled in onCreate in directory listing order and read by both FolderAdapter and
	 * onItemClick, so a grid position is an index into this list.
	 */
	public List<FileEntry> folders = new ArrayList<FileEntry>();
	public SensorManager sensorManager;
	public ShakeDetector sensorListener;
	public BroadcastReceiver screenReceiver;
	public File currentDir;
	public HomeKeyWatcher homeWatcher;
	/**
	 * "true1" selects the .SafeBoxfake tree and any other value selects .SafeBox1; when nothing is
	 * stored the value is "false1".
	 */
	public String fakeMode;
	public boolean shakeEnabled;
	public RelativeLayout adContainer;
	/**
	 * The paths to move, taken unchanged from the VIDEO_ARRAY extra; onItemClick walks every
	 * entry.
	 */
	public List<String> videoPaths;
	public AdView fbBannerAd;
	public com.google.android.gms.ads.AdView adMobView;
	public RelativeLayout fallbackAdContainer;
	public TextView emptyText;
	public RelativeLayout progressOverlay;

	/**
	 * Adds a Facebook banner to the adView container; on error an AdMob banner goes into the same
	 * container, and if that fails a StartApp banner is added centered. It also advances the
	 * shared AdConfig counter.
	 */
	public void loadBannerAd() {
		adContainer = (RelativeLayout) findViewById(R.id.adView);
		fbBannerAd = new com.facebook.ads.AdView(getApplicationContext(), AdConfig.facebookBannerId, com.facebook.ads.AdSize.BANNER_HEIGHT_50);
		adContainer.addView(fbBannerAd);
		fbBannerAd.loadAd();
		fbBannerAd.setAdListener(new com.facebook.ads.AdListener() {
			@Override
			public void onError(Ad ad, AdError adError) {
				// Fall back to an AdMob banner when the Facebook banner fails
				fallbackAdContainer = (RelativeLayout) findViewById(R.id.adView);
				adMobView = new com.google.android.gms.ads.AdView(getApplicationContext());
				adMobView.setAdUnitId(AdConfig.admobBannerId);
				adMobView.setAdSize(com.google.android.gms.ads.AdSize.SMART_BANNER);
				fallbackAdContainer.addView(adMobView);
				AdRequest adRequest = new AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").build();
				adMobView.setAdListener(new com.google.android.gms.ads.AdListener() {
					@Override
					public void onAdClosed() {
					}

					@Override
					public void onAdFailedToLoad(int errorCode) {
						// Last resort: a StartApp banner centered in the ad container
						RelativeLayout.LayoutParams bannerParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
						bannerParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
						((RelativeLayout) findViewById(R.id.adView)).addView(new Banner(getApplicationContext()), bannerParams);
					}

					@Override
					public void onAdLeftApplication() {
					}

					@Override
					public void onAdOpened() {
						super.onAdOpened();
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
		// The test is strictly greater, so with a threshold of 3 the interstitial is first
		// requested when the counter reads 4. The counter returns to 0 only when an interstitial
		// is shown, so while none shows every later call requests one again.
		if (AdConfig.adCounter > AdConfig.adThreshold) {
			loadInterstitialAd();
		}
		AdConfig.adCounter += 1;
	}

	/**
	 * Shows the progress overlay while an interstitial loads. A Facebook show, an AdMob show or an
	 * AdMob failure each hide it again. Either show resets AdConfig.adCounter to 0.
	 */
	public void loadInterstitialAd() {
		final com.facebook.ads.InterstitialAd fbInterstitial = new com.facebook.ads.InterstitialAd(getApplicationContext(), AdConfig.facebookInterstitialId);
		fbInterstitial.setAdListener(new InterstitialAdListener() {
			@Override
			public void onInterstitialDisplayed(Ad ad) {

			}

			@Override
			public void onInterstitialDismissed(Ad ad) {

			}

			@Override
			public void onError(Ad ad, final AdError error) {
				// The AdMob interstitial is built only after the Facebook interstitial reports an
				// error. Showing it from onAdLoaded means it appears as soon as it is ready.
				final com.google.android.gms.ads.InterstitialAd adMobInterstitial = new com.google.android.gms.ads.InterstitialAd(getApplicationContext());
				adMobInterstitial.setAdUnitId(AdConfig.admobInterstitialId);
				adMobInterstitial.loadAd(new AdRequest.Builder().build());
				adMobInterstitial.setAdListener(new com.google.android.gms.ads.AdListener() {
					@Override
					public void onAdLoaded() {
						adMobInterstitial.show();
						AdConfig.adCounter = 0;
						hideProgress();
					}

					@Override
					public void onAdFailedToLoad(int errorCode) {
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
				fbInterstitial.show();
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
		fbInterstitial.loadAd();
		showProgress();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		Intent returnIntent = new Intent();
		returnIntent.putExtra("IS_VIDEO_ADDED", false);
		setResult(300, returnIntent);
		finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ramaya_video_hidden_gallary);
		videoPaths = getIntent().getStringArrayListExtra("VIDEO_ARRAY");
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		toolbar.setVisibility(View.VISIBLE);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		folderGrid = (GridView) findViewById(R.id.folder_list);
		folderGrid.setOnItemClickListener(this);
		emptyText = (TextView) findViewById(R.id.textView1);
		emptyText.setVisibility(View.GONE);
		SharedPreferences fakePass = getSharedPreferences("FakePassword", MODE_PRIVATE);
		fakeMode = fakePass.getString("checkfake", "false1");
		SharedPreferences currentDirPrefs = getSharedPreferences("CURRENT_DIR", MODE_PRIVATE);
		String currentDirPath = currentDirPrefs.getString("current_dir_path", "");
		System.out.println("currentDirPath : " + currentDirPath);
		currentDir = new File(currentDirPath);
		// Creating "Private videos" before the scan below means that even a first run lists at
		// least that one target folder, provided mkdirs succeeds.
		if (fakeMode.equals("true1")) {
			File fileGenerator = new File(currentDir + "/.SafeBoxfake/Videos/Private videos");
			if (!fileGenerator.exists()) {
				fileGenerator.mkdirs();
			}
		} else {
			File fileGenerator = new File(currentDir + "/.SafeBox1/Videos/Private videos");
			if (!fileGenerator.exists()) {
				fileGenerator.mkdirs();
			}
		}
		if (folders != null && folders.size() > 0) {
			folders.clear();
		}
		File hiddenVideoDir;
		if (fakeMode.equals("true1")) {
			hiddenVideoDir = new File(currentDir + "/.SafeBoxfake/Videos");
		} else {
			hiddenVideoDir = new File(currentDir + "/.SafeBox1/Videos");
		}
		// listFiles gives null for a missing directory. In that case, or when the directory is
		// empty, no adapter is set, the grid stays blank and emptyText stays hidden.
		File[] listFiles = hiddenVideoDir.listFiles();
		if (listFiles != null && listFiles.length > 0) {
			int x = 0;
			while (x < listFiles.length) {
				String folderPath = listFiles[x].getAbsolutePath();
				System.out.println("folderPath : " + folderPath);
				File[] folderListFile = new File(folderPath).listFiles();
				// A plain file beside the folders cannot be listed and is skipped.
				if (folderListFile == null) {
					x++;
					continue;
				}
				String folderName = listFiles[x].getName();
				FileEntry fileEntry = new FileEntry();
				fileEntry.path = folderPath;
				// For a non-empty folder, title and count come only from matching video files. If
				// none match, they keep whatever value FileEntry starts with, which the adapter
				// treats as having no thumbnail.
				if (folderListFile.length > 0) {
					fileEntry.name = folderName;
					int videoCount = 0;
					int vdcount = 0;
					// Count the videos in the folder; the last one found becomes the thumbnail
					while (vdcount < folderListFile.length) {
						System.out.println("fileName : " + folderListFile[vdcount].getName());
						// Only names that split into exactly two parts are checked: "clip.mp4"
						// counts, while "my.clip.mp4" (three parts) and "clip" (one part) are
						// skipped.
						String[] fileFormat = folderListFile[vdcount].getName().split("\\.");
						if (fileFormat.length == 2) {
							String extension = fileFormat[1].toLowerCase(Locale.getDefault());
							System.out.println("extension : " + extension);
							// Matching uses contains rather than equality, so an extension such as
							// "mp4v" also counts because it contains "mp4".
							if (extension.contains("webm") || extension.contains("mkv") || extension.contains("flv") || extension.contains("gifv") || extension.contains("avi") || extension.contains("wmv") || extension.contains("mp4") || extension.contains("m4p") || extension.contains("mpeg") || extension.contains("mpg") || extension.contains("m4v") || extension.contains("svi") || extension.contains("3gp") || extension.contains("3g2")) {
								videoCount++;
								// Each match overwrites title, so the last video in listing order
								// becomes the thumbnail. count ends equal to the number of
								// matches, for example 2 for a folder holding "a.mp4", "b.txt" and
								// "c.mkv".
								fileEntry.title = folderListFile[vdcount].getAbsolutePath();
								fileEntry.count = videoCount;
							}
						}
						vdcount++;
					}
				} else {
					// An empty folder gets the "no_media" marker, which FolderAdapter turns into
					// the default logo.
					fileEntry.name = folderName;
					fileEntry.title = "no_media";
					fileEntry.count = 0;
				}
				folders.add(fileEntry);
				x++;
			}
			// The adapter is attached only after every folder entry has been added, so the grid's
			// first layout already sees the full list.
			adapter = new FolderAdapter();
			folderGrid.setAdapter(adapter);
		}
		SharedPreferences shakePrefs = PreferenceManager
				.getDefaultSharedPreferences(getApplicationContext());
		shakeEnabled = shakePrefs.getBoolean("shake", false);
		// The sensor objects exist only when the shake preference is on. onPause, onResume and
		// onDestroy check shakeEnabled before touching them.
		if (shakeEnabled) {
			sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
			sensorListener = new ShakeDetector();
			sensorListener.listener = new AddVideoHomeAction(this);
		}
		homeWatcher = new HomeKeyWatcher(this);
		homeWatcher.listener = new ScreenListener(this);
		homeWatcher.receiver = homeWatcher.new SystemDialogReceiver();
		homeWatcher.register();
		// ScreenStateReceiver keeps the static screenOff flag that onStop reads to decide whether
		// to go back to Login.
		IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		screenReceiver = new ScreenStateReceiver();
		registerReceiver(screenReceiver, filter);
		// progressOverlay must be assigned before loadBannerAd, because that call may reach
		// loadInterstitialAd, which calls showProgress right away.
		progressOverlay = (RelativeLayout) findViewById(R.id.progress_overlay);
		loadBannerAd();
	}

	@Override
	public void onDestroy() {
		if (adMobView != null) {
			adMobView.destroy();
		}
		if (fbBannerAd != null) {
			fbBannerAd.destroy();
		}
		super.onDestroy();
		if (homeWatcher != null) {
			homeWatcher.unregister();
		}
		unregisterReceiver(screenReceiver);
		if (shakeEnabled == true) {
			sensorManager.unregisterListener(sensorListener);
		}
	}

	/**
	 * Moves each file with File.renameTo and keeps its original name, leaving a file of that name
	 * already in the folder alone. IS_VIDEO_ADDED is true once at least one file was moved.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		// Move every selected video into the chosen hidden folder
		String videoDestinationPath = folders.get(position).path;
		// Example: with three selected videos, one of which already has a namesake in the folder,
		// moved ends at 2. The toast shows, and IS_VIDEO_ADDED is true.
		int moved = 0;
		for (int y = 0; y < videoPaths.size(); y++) {
			File sourceFile = new File(videoPaths.get(y));
			String videoName = sourceFile.getName();
			File destFile = new File(videoDestinationPath + File.separator + videoName);
			// renameTo reports failure by returning false instead of throwing, so a file that
			// cannot be moved is simply not counted.
			if (!destFile.exists() && sourceFile.renameTo(destFile)) {
				moved++;
			}
		}
		if (moved < videoPaths.size()) {
			Toast.makeText(this, R.string.move_failed, Toast.LENGTH_SHORT).show();
		}
		Intent returnIntent = new Intent();
		returnIntent.putExtra("IS_VIDEO_ADDED", moved > 0);
		setResult(300, returnIntent);
		finish();
	}

	/**
	 * Shows one grid cell per folders entry: a thumbnail, the folder name and its video count.
	 * Item ids are just positions.
	 */
	public class FolderAdapter extends BaseAdapter {
		/**
		 * Reassigned on every getView call, so it holds only the holder of the row most recently
		 * bound.
		 */
		public FolderViewHolder holder;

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
			return position;
		}

		@Override
		public View getView(int position, View row, ViewGroup parent) {
			// A recycled row already carries its holder as a tag, so views are looked up only when
			// a row is first inflated.
			if (row == null) {
				holder = new FolderViewHolder();
				row = getLayoutInflater().inflate(R.layout.ramaya_hidden_gallery_row, parent, false);
				holder.thumbnail = (ImageView) row.findViewById(R.id.folder_image);
				holder.nameView = (TextView) row.findViewById(R.id.folder_name);
				holder.countView = (TextView) row.findViewById(R.id.folder_image_count);
				row.setTag(holder);
			} else {
				holder = (FolderViewHolder) row.getTag();
			}
			String title = folders.get(position).title;
			// The "no_media" string set in onCreate, or a null title (a folder with no countable
			// video), shows the default logo instead of a file thumbnail.
			if (title == null || title.contains("no_media")) {
				Glide.with(Ramaya_AddVideoToHiddenVideo_RR.this).load(R.drawable.ramaya_default_logo).into(holder.thumbnail);
			} else {
				Glide.with(Ramaya_AddVideoToHiddenVideo_RR.this).load(Uri.fromFile(new File(title))).into(holder.thumbnail);
			}
			System.out.println("FName : " + folders.get(position).name);
			holder.nameView.setText(folders.get(position).name);
			// The count is converted to a string because passing an int to setText would be read
			// as a string resource id.
			holder.countView.setText(String.valueOf(folders.get(position).count));
			return row;
		}

		public class FolderViewHolder {
			public ImageView thumbnail;
			public TextView nameView;
			public TextView countView;

		}

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home: {
				Intent returnIntent = new Intent();
				returnIntent.putExtra("IS_VIDEO_ADDED", false);
				setResult(300, returnIntent);
				finish();
				break;
			}
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onPause() {
		if (adMobView != null) {
			adMobView.pause();
		}
		if (shakeEnabled == true) {
			sensorManager.unregisterListener(sensorListener);
		}
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		if (shakeEnabled == true) {
			sensorManager.registerListener(sensorListener, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_UI);
		}
		if (adMobView != null) {
			adMobView.resume();
		}
	}

	@SuppressLint("WrongConstant")
	@Override
	public void onStop() {
		// Send the user back to the login screen once the screen has been turned off
		if (ScreenStateReceiver.screenOff) {
			System.out.println("SCREEN TURNED OFF");
			Intent i = new Intent(this,
					Login.class);
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(i);
			finish();
		} else {
			System.out.println("this is when onPause() is called when the screen state has not changed ");
		}
		super.onStop();
	}

	/**
	 * Called from the interstitial callbacks to lift the overlay that showProgress put up.
	 */
	public void hideProgress() {
		progressOverlay.setVisibility(View.INVISIBLE);
	}

	public void showProgress() {
		progressOverlay.setVisibility(View.VISIBLE);
	}
}
