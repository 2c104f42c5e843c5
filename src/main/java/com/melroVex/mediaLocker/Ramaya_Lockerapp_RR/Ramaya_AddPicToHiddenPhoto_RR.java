/*
 * Lets the user pick one of the hidden photo folders and moves the photos handed over by the
 * caller into it, then reports back whether any file moved. onCreate reads the selected paths from
 * the intent and picks the real or the decoy vault tree from a stored flag. It makes sure a
 * default folder exists and fills the shared folder list, which the grid adapter and the tap
 * handler both index by position. Tapping a folder does the move, while back and the up button
 * return without moving anything. Alongside this, the activity falls back through several ad
 * networks and ties its shake, home-key and screen-off listeners to its lifecycle, so that a
 * screen turned off sends the user to the login screen.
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
import app.listener.AddPictureHomeAction;
import app.listener.ScreenListener;
import app.media.model.FileEntry;
import app.screen.HomeKeyWatcher;
import app.screen.ScreenStateReceiver;
import app.screen.ShakeDetector;
import app.util.AdHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The activity registers itself as the grid's item-click listener in onCreate, so onItemClick runs
 * for every folder tap.
 */
public class Ramaya_AddPicToHiddenPhoto_RR extends AppCompatActivity implements
		AdapterView.OnItemClickListener {
	public Toolbar toolbar;
	/**
	 * Filled once in onCreate; its order is the grid's position order, which onItemClick relies on
	 * to find the target path.
	 */
	public List<FileEntry> folders = new ArrayList<FileEntry>();
	public GridView folderGrid;
	public FolderAdapter folderAdapter;
	public TextView emptyMessage;
	public SensorManager sensorManager;
	public ShakeDetector shakeListener;
	/**
	 * Read once in onCreate from the default preferences; sensorManager and shakeListener are only
	 * created when it is true, which is why every later use of them is guarded by this flag.
	 */
	public boolean shakeEnabled;
	public HomeKeyWatcher screenMonitor;
	public BroadcastReceiver screenStateReceiver;
	/**
	 * "true1" selects the .SafeBoxfake tree; any other stored value, including the default
	 * "false1", selects .SafeBox1.
	 */
	public String fakePasswordFlag;
	public RelativeLayout progressOverlay;
	/**
	 * Absolute paths of the photos to move, taken from the PHOTO_ARRAY extra.
	 */
	public List<String> selectedPhotoPaths;
	/**
	 * Root directory under which both vault trees are looked up, read from the CURRENT_DIR
	 * preferences.
	 */
	public File currentDir;
	public RelativeLayout smartBannerContainer;
	public com.google.android.gms.ads.AdView smartBannerAd;
	public RelativeLayout bannerContainer;
	public AdView bannerAd;

	/**
	 * Puts a banner into the R.id.adView container, trying the next network only after the
	 * previous one reports an error, then counts this screen toward the interstitial threshold.
	 */
	public void loadBannerAd() {

		bannerContainer = (RelativeLayout) findViewById(R.id.adView);
		bannerAd = new AdView(getApplicationContext(),
				AdConfig.facebookBannerId, AdSize.BANNER_HEIGHT_50);

		// Add the ad view to your activity layout
		bannerContainer.addView(bannerAd);
		bannerAd.loadAd();

		bannerAd.setAdListener(new AdListener() {

			@Override
			public void onError(Ad ad, AdError error) {
				// The fallback banner goes into the same container the failed banner was added to.
				smartBannerContainer = (RelativeLayout) findViewById(R.id.adView);
				smartBannerAd = new com.google.android.gms.ads.AdView(
						getApplicationContext());
				smartBannerAd.setAdUnitId(AdConfig.admobBannerId);
				smartBannerAd.setAdSize(com.google.android.gms.ads.AdSize.SMART_BANNER);
				//Banner Ad
				AdRequest adRequest = AdHelper.addAdmobBanner(smartBannerContainer, smartBannerAd, "B3EEABB8EE11C2BE770B684D95219ECB");
				smartBannerAd.setAdListener(new com.google.android.gms.ads.AdListener() {
					@Override
					public void onAdFailedToLoad(int errorCode) {
						// Last resort: a wrap-content banner, centered horizontally, added to that
						// same container.
						AdHelper.addStartAppBanner(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, RelativeLayout.CENTER_HORIZONTAL, (RelativeLayout)findViewById(R.id.adView), new Banner(getApplicationContext()));
					}

					@Override
					public void onAdClosed() {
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
				smartBannerAd.loadAd(adRequest);
			}

			@Override
			public void onAdLoaded(Ad ad) {

			}

			@Override
			public void onLoggingImpression(Ad ad) {

			}

			@Override
			public void onAdClicked(Ad ad) {

			}
		});

		// The counter is checked before it is raised. Starting from 0 with a threshold of 3, loads
		// one to four see 0 to 3, so the interstitial is first tried on the fifth load.
		if (AdConfig.adCounter > AdConfig.adThreshold) {
			showInterstitialAd();
		}
		AdConfig.adCounter++;
	}

	/**
	 * Tries one interstitial network and falls back to a second if the first errors; the progress
	 * overlay covers the wait and is hidden once either ad loads or the fallback fails.
	 */
	public void showInterstitialAd() {
		final InterstitialAd interstitialAd = new InterstitialAd(
				getApplicationContext(), AdConfig.facebookInterstitialId);

		interstitialAd.setAdListener(new InterstitialAdListener() {

			@Override
			public void onError(Ad ad, AdError error) {
				final com.google.android.gms.ads.InterstitialAd adMobInterstitial = new com.google.android.gms.ads.InterstitialAd(getApplicationContext());
				adMobInterstitial.setAdUnitId(AdConfig.admobInterstitialId);
				com.google.android.gms.ads.AdRequest adRequest = new com.google.android.gms.ads.AdRequest.Builder().build();
				adMobInterstitial.loadAd(adRequest);
				adMobInterstitial.setAdListener(new com.google.android.gms.ads.AdListener() {
					@Override
					public void onAdFailedToLoad(int errorCode) {
						// Without this the overlay would stay visible after both networks failed.
						hideProgress();
					}

					@Override
					public void onAdLeftApplication() {
					}

					@Override
					public void onAdOpened() {
					}

					@Override
					public void onAdLoaded() {
						adMobInterstitial.show();
						// A shown interstitial, this one or the first, sets the counter back to 0.
						AdConfig.adCounter = 0;
						hideProgress();
					}

					@Override
					public void onAdClosed() {
					}
				});
			}

			@Override
			public void onAdLoaded(Ad ad) {
				// The ad is shown only after it has loaded, so a slow load delays it rather than
				// skipping it.
				interstitialAd.show();
				AdConfig.adCounter = 0;
				hideProgress();
			}

			@Override
			public void onInterstitialDisplayed(Ad ad) {
			}

			@Override
			public void onInterstitialDismissed(Ad ad) {
			}

			@Override
			public void onLoggingImpression(Ad ad) {
			}

			@Override
			public void onAdClicked(Ad ad) {
			}

		});

		interstitialAd.loadAd();
		// showProgress needs progressOverlay, which onCreate looks up before it calls
		// loadBannerAd.
		showProgress();
	}

	/**
	 * Every exit returns result code 200; back and the up button report IS_PIC_ADDED false because
	 * nothing was moved.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		Intent in = new Intent();
		in.putExtra("IS_PIC_ADDED", false);
		setResult(200, in);
		finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ramaya_video_hidden_gallary);

		selectedPhotoPaths = getIntent()
				.getStringArrayListExtra("PHOTO_ARRAY");

		toolbar = (Toolbar) findViewById(R.id.toolbar);
		toolbar.setVisibility(View.VISIBLE);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		folderGrid = (GridView) findViewById(R.id.folder_list);
		folderGrid.setOnItemClickListener(this);
		emptyMessage = (TextView) findViewById(R.id.textView1);
		emptyMessage.setVisibility(View.GONE);
		SharedPreferences sharedPreferences = getSharedPreferences("FakePassword", MODE_PRIVATE);
		this.fakePasswordFlag = sharedPreferences.getString("checkfake", "false1");

		SharedPreferences currentDirPrefs = getSharedPreferences("CURRENT_DIR", MODE_PRIVATE);
		// An empty path is used as is if the preference was never written.
		String currentDirPath = currentDirPrefs.getString("current_dir_path", "");
		System.out.println("currentDirPath : " + currentDirPath);
		this.currentDir = new File(currentDirPath);

		// Creating Default Folder before the scan means a fresh vault still lists at least one
		// target folder, whenever mkdirs succeeds.
		if (fakePasswordFlag.equals("true1")) {
			File file = new File(AdHelper.joinPath(new StringBuilder(),
					currentDir, "/.SafeBoxfake/Photos/Default Folder"));
			if (!file.exists()) {
				file.mkdirs();
			}
		} else {
			File file = new File(AdHelper.joinPath(new StringBuilder(),
					currentDir, "/.SafeBox1/Photos/Default Folder"));
			if (!file.exists()) {
				file.mkdirs();
			}
		}
		if(folders != null && folders.size() > 0) {
			folders.clear();
		}

		File file = null;
		if (fakePasswordFlag.equals("true1")) {
			file = new File(AdHelper.joinPath(new StringBuilder(),
					currentDir, "/.SafeBoxfake/Photos"));
		} else {
			file = new File(AdHelper.joinPath(new StringBuilder(),
					currentDir, "/.SafeBox1/Photos"));
		}
		// listFiles returns null when the path is not a readable directory; then no adapter is set
		// and the grid stays empty.
		File[] photoFolders = file.listFiles();
		if (photoFolders != null && photoFolders.length > 0) {
			for (int j = 0; j < photoFolders.length; j++) {
				String folderPath = photoFolders[j].getAbsolutePath();
				System.out.println("folderPath : " + folderPath);
				File folderDir = new File(folderPath);
				File folderFiles[] = folderDir.listFiles();
				// A plain file beside the folders, or an unreadable folder, is skipped.
				if (folderFiles == null) {
					continue;
				}
				String folderName = photoFolders[j].getName();
				FileEntry entry = new FileEntry();
				entry.path = folderPath;
				// A non-empty folder gets its count and thumbnail only from files recognised as
				// images below.
				if (folderFiles.length > 0) {
					entry.name = folderName;
					int imageCount = 0;
					for (int i = 0; i < folderFiles.length; i++) {
						String fileName = folderFiles[i].getName();
						System.out.println("fileName : " + fileName);
						// Only names with exactly one dot are examined: "a.jpg" splits into two
						// parts and is checked, while "a.b.jpg" splits into three and is ignored,
						// as is a name with no dot.
						String[] separated = fileName.split("\\.");
						if (separated.length == 2) {
							final String extension = separated[1];
							System.out.println("extension : " + extension);
							// Only "jpg" is compared exactly; the other types match anywhere
							// inside the extension, so "xpng" is counted too.
							if (extension.equals("jpg")
									|| extension.contains("png")
									|| extension.contains("jpeg")
									|| extension.contains("JPG")
									|| extension.contains("PNG")
									|| extension.contains("JPEG")
									|| extension.contains("gif")
									|| extension.contains("GIF")) {
								imageCount = imageCount + 1;
								// The thumbnail ends as the last matching file in listFiles order,
								// and count ends as the number of matches.
								entry.title = folderFiles[i].getAbsolutePath();
								entry.count = imageCount;
							}
						}
					}
				} else {
					entry.name = folderName;
					// "no_media" tells the adapter to draw the default logo instead of a file.
					entry.title = "no_media";
					entry.count = 0;
				}
				folders.add(entry);
			}
			// Set whenever the Photos directory had entries, even if every entry was skipped and
			// the list is empty.
			folderAdapter = new FolderAdapter();
			folderGrid.setAdapter(folderAdapter);
		}

		/**
		 * This code for Shaking Priorities
		 */
		shakeEnabled = PreferenceManager.getDefaultSharedPreferences(
				getApplicationContext()).getBoolean("shake", false);

		if (shakeEnabled) {
			sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
			shakeListener = new ShakeDetector();
			shakeListener.listener = new AddPictureHomeAction(
					Ramaya_AddPicToHiddenPhoto_RR.this);
		}
		// The watcher gets its listener and dialog receiver here and is unregistered in onDestroy.
		screenMonitor = new HomeKeyWatcher(
				Ramaya_AddPicToHiddenPhoto_RR.this);
		screenMonitor.listener = new ScreenListener(
				Ramaya_AddPicToHiddenPhoto_RR.this);
		screenMonitor.receiver = screenMonitor.new SystemDialogReceiver();

		// The receiver registered with this filter must be unregistered in onDestroy; registering
		// twice without that would leak it.
		IntentFilter filter = AdHelper.screenStateFilter(screenMonitor, Intent.ACTION_SCREEN_ON, Intent.ACTION_SCREEN_OFF);
		// Instantiate the BroadcastReceiver
		screenStateReceiver = new ScreenStateReceiver();
		// Register the BroadcastReceiver
		Ramaya_AddPicToHiddenPhoto_RR.this.registerReceiver(screenStateReceiver, filter);
		// Must run before loadBannerAd, which can reach showProgress through showInterstitialAd.
		progressOverlay = (RelativeLayout) findViewById(R.id.progress_overlay);
		loadBannerAd();
	}

	/**
	 * Releases the ad views, the watcher and the screen receiver set up in onCreate; the shake
	 * listener is unregistered again after onPause already did so.
	 */
	@Override
	public void onDestroy() {

		if (smartBannerAd != null) {
			smartBannerAd.destroy();
		}
		if (bannerAd != null) {
			bannerAd.destroy();
		}
		super.onDestroy();
		if (screenMonitor != null) {
			screenMonitor.unregister();
		}
		// Unregister the receiver.
		this.unregisterReceiver(screenStateReceiver);
		if (shakeEnabled) {
			sensorManager.unregisterListener(shakeListener);
		}
	}

	/**
	 * Example: three paths selected and one of their names already in the tapped folder, so moved
	 * is 2; the toast appears, yet IS_PIC_ADDED is true since 2 > 0.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		// The grid position indexes folders the same way the adapter does.
		String targetDir = folders.get(position).path;

		int moved = 0;
		for (int j = 0; j < selectedPhotoPaths.size(); j++) {
			File sourceFile = new File(selectedPhotoPaths.get(j));
			String name = sourceFile.getName();
			// renameTo reports failure by returning false rather than throwing, so a failed move
			// just leaves moved lower.
			File destFile = new File(AdHelper.joinPath(AdHelper.newBuilder(targetDir), File.separator, name));
			// Each selected file is moved into the tapped folder under its own file name, unless a
			// file of that name is already there.
			if (!destFile.exists() && sourceFile.renameTo(destFile)) {
				moved++;
			}
		}
		if (moved < selectedPhotoPaths.size()) {
			Toast.makeText(this, R.string.move_failed, Toast.LENGTH_SHORT).show();
		}
		Intent in = new Intent();
		in.putExtra("IS_PIC_ADDED", moved > 0);
		setResult(200, in);
		finish();
	}

	/**
	 * The up arrow behaves like back: no move, result false.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		if (item.getItemId() == android.R.id.home) {

			Intent in = new Intent();
			in.putExtra("IS_PIC_ADDED", false);
			setResult(200, in);
			finish();
		}
		// super still runs after finish, so default handling for other items is kept.
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Binds one grid cell per entry of the folders list, reading name, thumbnail path and count
	 * from each.
	 */
	public class FolderAdapter extends BaseAdapter {

		/**
		 * Set on every getView call before use, so its value between calls carries no meaning.
		 */
		public ViewHolder currentHolder;

		public class ViewHolder {
			public TextView nameView;
			public ImageView thumbnail;
			public TextView countView;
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
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// A recycled cell already carries its holder as a tag, which saves repeating the
			// findViewById lookups.
			if (convertView == null) {
				currentHolder = new ViewHolder();
				convertView = getLayoutInflater().inflate(
						R.layout.ramaya_hidden_gallery_row, parent, false);
				currentHolder.thumbnail = (ImageView) convertView
						.findViewById(R.id.folder_image);

				currentHolder.nameView = (TextView) convertView
						.findViewById(R.id.folder_name);
				currentHolder.countView = (TextView) convertView
						.findViewById(R.id.folder_image_count);
				convertView.setTag(currentHolder);
			} else {
				currentHolder = (ViewHolder) convertView.getTag();
			}

			String iconPath = folders.get(position).title;
			// Any title that contains "no_media", not just the exact marker, shows the default
			// logo, and so does a null title (a folder with no countable image).
			if (iconPath == null || iconPath.contains("no_media")) {
				com.bumptech.glide.Glide.with(Ramaya_AddPicToHiddenPhoto_RR.this).load(R.drawable.ramaya_default_logo)
				.into(currentHolder.thumbnail);
			} else {
				com.bumptech.glide.Glide.with(Ramaya_AddPicToHiddenPhoto_RR.this)
				.load(Uri.fromFile(new File(iconPath)))
				.into(currentHolder.thumbnail);
			}
			System.out.println("FName : " + folders.get(position).name);
			currentHolder.nameView.setText(folders.get(position).name);
			// count is an int, so it is converted to text; passing the int directly would be read
			// as a resource id.
			currentHolder.countView.setText(String.valueOf(folders.get(position).count));
			return convertView;
		}
	}

	/*
	 * When the screen was turned off, the user has to enter the password
	 * again on returning to the app.
	 */
	@Override
	@SuppressLint("WrongConstant")
	public void onStop() {
		// A static flag on ScreenStateReceiver records whether the screen went off.
		if (ScreenStateReceiver.screenOff) {
			System.out.println("SCREEN TURNED OFF");
			Intent nextScreen = new Intent(this,
					Login.class);
			// CLEAR_TASK together with NEW_TASK removes every activity of the task, so back from
			// Login cannot return here.
			nextScreen
			.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
					| Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(nextScreen);
			Ramaya_AddPicToHiddenPhoto_RR.this.finish();
		} else {
			System.out.println("this is when onPause() is called "
					+ "when the screen state has not changed ");
		}
		super.onStop();
	}

	/**
	 * The accelerometer only listens while the activity is in the foreground; onResume registers
	 * it again.
	 */
	@Override
	public void onPause() {
		if (smartBannerAd != null) {
			smartBannerAd.pause();
		}
		if (shakeEnabled) {
			sensorManager.unregisterListener(shakeListener);
		}
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();

		if (smartBannerAd != null) {
			smartBannerAd.resume();
		}

		// Register the shake listener while the screen is shown

		if (shakeEnabled) {
			// SENSOR_DELAY_UI is a medium sampling rate, sufficient for shake detection.
			sensorManager.registerListener(shakeListener,
					sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
					SensorManager.SENSOR_DELAY_UI);
		}
	}

	public void hideProgress() {
		// INVISIBLE keeps the overlay's layout space, so the screen does not shift when it hides.
		progressOverlay.setVisibility(View.INVISIBLE);
	}

	public void showProgress() {
		progressOverlay.setVisibility(View.VISIBLE);
	}
}
