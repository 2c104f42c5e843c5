/*
 * Main vault screen. A ViewPager shows two tabs, either for photos or for videos, chosen by the
 * photos and videos buttons. The menu creates a folder of the shown type, opens the real or the
 * decoy settings, or opens the intruder list. onCreate reads checkfake to know which vault was
 * opened, and it stores the external storage root under CURRENT_DIR, which Login's intruder photo
 * reads. videosShown, set by the two tab builders, picks the folder creator that the new-folder
 * dialog uses. Shake, screen-state and lock-on-screen-off handling follow the same lifecycle as
 * Settings.
 */
package com.melroVex.mediaLocker.Ramaya_Lockerapp_RR;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.afollestad.materialdialogs.MaterialDialog;
import com.melroVex.mediaLocker.R;
import com.melroVex.mediaLocker.Ramaya_Password_RR.Login;

import app.listener.HiddenPhotoFolderFragment;
import app.listener.HiddenVideoFolderFragment;
import app.listener.PhotoFolderCreator;
import app.listener.PhotoFolderFragment;
import app.listener.ScreenListener;
import app.listener.ShakeToastAction;
import app.listener.StartFinishAction;
import app.listener.VideoFolderCreator;
import app.listener.VideoGalleryFragment;
import app.screen.HomeKeyWatcher;
import app.screen.LocaleHelper;
import app.screen.ScreenStateReceiver;
import app.screen.ShakeDetector;
import app.util.AdHelper;

/**
 * The hub: photo tabs (hidden folders, device albums) or video tabs (hidden folders, device
 * albums), a menu to create a folder, open settings and the intruder list.
 */
public class Start extends AppCompatActivity implements View.OnClickListener {

	/** The checkfake value: "true1" in the decoy vault. */
	public String fakePasswordState;
	/** The storage root the vault lives under, saved as CURRENT_DIR/current_dir_path. */
	public String mediaFolder;
	/**
	 * True while the video tabs are shown; only setupPhotoTabs and setupVideoTabs set it.
	 */
	public boolean videosShown;
	public ViewPager viewPager;
	public Toolbar toolbar;

	public BroadcastReceiver screenReceiver;
	public HomeKeyWatcher screenStateHelper;
	public boolean shakeEnabled;
	public SensorManager sensorManager;
	public ShakeDetector shakeListener;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ramaya_start);
		LocaleHelper.applyLocale(this);

		toolbar = (Toolbar) findViewById(R.id.toolbar);
		toolbar.setTitle(getResources().getString(R.string.pic_lock));
		toolbar.setSubtitle(getResources().getString(R.string.hide_photos_videos));
		setSupportActionBar(toolbar);

		// Falls back to false1 when Login has never written the value, which gives the real-vault
		// behaviour below.
		fakePasswordState = getSharedPreferences("FakePassword", MODE_PRIVATE).getString("checkfake", "false1");
		mediaFolder = Environment.getExternalStorageDirectory().getAbsolutePath();
		// commit writes synchronously, so a screen started right after reads the new path.
		getSharedPreferences("CURRENT_DIR", MODE_PRIVATE).edit().putString("current_dir_path", mediaFolder).commit();

		viewPager = (ViewPager) findViewById(R.id.start_pager);
		findViewById(R.id.photos_button).setOnClickListener(this);
		findViewById(R.id.videos_button).setOnClickListener(this);
		// Set by the screens that lock videos before they reopen Start.
		if (Video.videoAdded) {
			// Cleared at once, so a later recreation of Start shows the photo tabs again.
			Video.videoAdded = false;
			setupVideoTabs();
		} else {
			setupPhotoTabs();
		}

		shakeEnabled = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean("shake", false);
		if (shakeEnabled) {
			sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
			shakeListener = new ShakeDetector();
			// The real vault closes on a shake; the decoy vault only shows that the shake was seen.
			if (fakePasswordState.equals("true1")) {
				// ShakeToastAction is only chosen for checkfake equal to true1; any other stored
				// value gets StartFinishAction.
				shakeListener.listener = new ShakeToastAction(this);
			} else {
				shakeListener.listener = new StartFinishAction(this);
			}
		}

		screenStateHelper = new HomeKeyWatcher(this);
		screenStateHelper.listener = new ScreenListener(this);
		screenStateHelper.receiver = screenStateHelper.new SystemDialogReceiver();
		IntentFilter screenStateFilter = AdHelper.screenStateFilter(screenStateHelper, Intent.ACTION_SCREEN_ON, Intent.ACTION_SCREEN_OFF);
		screenReceiver = new ScreenStateReceiver();
		// The filter covers screen on and off; ScreenStateReceiver.screenOff, read in onStop,
		// decides whether Login is reopened.
		registerReceiver(screenReceiver, screenStateFilter);
	}

	public void setupPhotoTabs() {
		// Set before the adapter, so a new-folder dialog opened afterwards picks the photo
		// creator.
		videosShown = false;
		// A new adapter builds new fragments. The photo tabs get someInt 0 and 1, and the video
		// tabs get 2 and 3.
		viewPager.setAdapter(new TabsAdapter(
				new Fragment[]{withSomeInt(new HiddenPhotoFolderFragment(), 0), withSomeInt(new PhotoFolderFragment(), 1)},
				new int[]{R.string.start_tab_hidden_photos, R.string.start_tab_photo_albums}));
	}

	public void setupVideoTabs() {
		videosShown = true;
		viewPager.setAdapter(new TabsAdapter(
				new Fragment[]{withSomeInt(new HiddenVideoFolderFragment(), 2), withSomeInt(new VideoGalleryFragment(), 3)},
				new int[]{R.string.start_tab_hidden_videos, R.string.start_tab_video_albums}));
	}

	/**
	 * Puts someInt into a fresh arguments Bundle, replacing any arguments the fragment had before.
	 */
	public Fragment withSomeInt(Fragment fragment, int someInt) {
		Bundle args = new Bundle();
		args.putInt("someInt", someInt);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onClick(View v) {
		// Tapping the button of the type already shown still builds a new adapter, which reloads
		// both tabs.
		if (v.getId() == R.id.photos_button) {
			setupPhotoTabs();
		} else if (v.getId() == R.id.videos_button) {
			setupVideoTabs();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The album tabs hide item_folder in their own onCreateOptionsMenu.
		getMenuInflater().inflate(R.menu.ramaya_start_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.item_folder) {
			// The dialog's text goes to a creator chosen by videosShown at the moment the item is
			// tapped.
			MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
			builder.title(R.string.start_new_folder);
			builder.positiveText(R.string.ok);
			builder.negativeText(android.R.string.cancel);
			builder.inputType(InputType.TYPE_CLASS_TEXT);
			if (videosShown) {
				builder.input(R.string.new_folder_name, R.string.empty, new VideoFolderCreator(this));
			} else {
				builder.input(R.string.new_folder_name, R.string.empty, new PhotoFolderCreator(this));
			}
			builder.show();
			return true;
		} else if (item.getItemId() == R.id.item_settings) {
			// true1 opens Ramaya_SettingsFake_RR; any other value, including the default false1,
			// opens Settings.
			if (fakePasswordState.equals("true1")) {
				startActivity(new Intent(this, Ramaya_SettingsFake_RR.class));
			} else {
				startActivity(new Intent(this, Settings.class));
			}
			return true;
		} else if (item.getItemId() == R.id.item_intruder) {
			startActivity(new Intent(this, Ramaya_IntruderActivity_RR.class));
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onResume() {
		super.onResume();
		if (shakeEnabled) {
			// Registered on every resume and removed on every pause, so the detector only runs
			// while Start is in front.
			sensorManager.registerListener(shakeListener, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_UI);
		}
	}

	@Override
	public void onPause() {
		if (shakeEnabled) {
			sensorManager.unregisterListener(shakeListener);
		}
		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (screenStateHelper != null) {
			screenStateHelper.unregister();
		}
		// Pairs with registerReceiver in onCreate and must run exactly once per registration.
		unregisterReceiver(screenReceiver);
		if (shakeEnabled) {
			sensorManager.unregisterListener(shakeListener);
		}
	}

	// Sends the user back to the login screen when the screen was turned off
	@SuppressLint("WrongConstant")
	@Override
	public void onStop() {
		if (ScreenStateReceiver.screenOff) {
			System.out.println("SCREEN TURNED OFF");
			Intent intent = new Intent(this, Login.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(intent);
			finish();
		}
		super.onStop();
	}

	/**
	 * The two tabs of one media type; a new adapter makes new fragments, so a new folder shows.
	 */
	public class TabsAdapter extends FragmentStatePagerAdapter {
		public final Fragment[] fragments;
		public final int[] titles;

		public TabsAdapter(Fragment[] fragments, int[] titles) {
			// With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT only the visible tab is resumed; the
			// other stays started.
			super(getSupportFragmentManager(), BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
			this.fragments = fragments;
			this.titles = titles;
		}

		@Override
		public Fragment getItem(int position) {
			// Hands out the instances built in setupPhotoTabs or setupVideoTabs, indexed by tab
			// position.
			return fragments[position];
		}

		@Override
		public int getCount() {
			// Two tabs in both setups. getPageTitle indexes titles with the same positions, so
			// both arrays must have the same length.
			return fragments.length;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return getString(titles[position]);
		}
	}
}
