/*
 * Settings screen. onCreate applies the saved locale and sets up the toolbar, then puts the
 * fragment from newFragment into settings_container and, when shake is enabled, creates a
 * ShakeDetector whose listener comes from newShakeAction. Both factories are called only from
 * onCreate and are the hooks a subclass overrides, so they must not rely on fields that onCreate
 * sets after them. The shake listener is registered in onResume and removed in onPause and
 * onDestroy. The screen receivers live from onCreate to onDestroy, and onStop reopens Login as a
 * new task when ScreenStateReceiver.screenOff is set.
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
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.melroVex.mediaLocker.R;
import com.melroVex.mediaLocker.Ramaya_Password_RR.Login;

import app.listener.SettingsFragment;
import app.listener.SettingsHomeAction;
import app.listener.ScreenListener;
import app.screen.HomeKeyWatcher;
import app.screen.LocaleHelper;
import app.screen.ScreenStateReceiver;
import app.screen.ShakeDetector;
import app.util.AdHelper;

/**
 * Hosts a framework PreferenceFragment (SettingsFragment here) under a toolbar with a back arrow.
 */
public class Settings extends AppCompatActivity {

	public Toolbar toolbar;
	public BroadcastReceiver screenReceiver;
	public HomeKeyWatcher screenStateHelper;
	public boolean shakeEnabled;
	public SensorManager sensorManager;
	/**
	 * Set only when shakeEnabled is true.
	 */
	public ShakeDetector shakeListener;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ramaya_activity_settings);
		LocaleHelper.applyLocale(this);

		toolbar = (Toolbar) findViewById(R.id.toolbar);
		toolbar.setTitle(getResources().getString(R.string.settings_title));
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		// The framework fragment manager is used because PreferenceFragment is an android.app
		// fragment. replace keeps exactly one fragment in the container.
		getFragmentManager().beginTransaction().replace(R.id.settings_container, newFragment()).commit();

		shakeEnabled = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean("shake", false);
		if (shakeEnabled) {
			sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
			shakeListener = new ShakeDetector();
			// newShakeAction is only called when shake is enabled, so a subclass's action is never
			// built otherwise.
			shakeListener.listener = newShakeAction();
		}

		screenStateHelper = new HomeKeyWatcher(this);
		screenStateHelper.listener = new ScreenListener(this);
		screenStateHelper.receiver = screenStateHelper.new SystemDialogReceiver();
		IntentFilter screenStateFilter = AdHelper.screenStateFilter(screenStateHelper, Intent.ACTION_SCREEN_ON, Intent.ACTION_SCREEN_OFF);
		screenReceiver = new ScreenStateReceiver();
		registerReceiver(screenReceiver, screenStateFilter);
	}

	/**
	 * The hosted preference screen; the fragment reads someInt from its arguments, so it must have them.
	 */
	public PreferenceFragment newFragment() {
		SettingsFragment fragment = new SettingsFragment();
		Bundle args = new Bundle();
		// The real settings pass 10 and the decoy settings pass 11.
		args.putInt("someInt", 10);
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * Shake listener for this screen; Ramaya_SettingsFake_RR overrides it.
	 */
	public ShakeDetector.ShakeListener newShakeAction() {
		return new SettingsHomeAction(this);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			finish();
			// Returning true marks the up press as handled, so it is not passed to the superclass.
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onResume() {
		super.onResume();
		if (shakeEnabled) {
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
		// Mirrors registerReceiver in onCreate; unregisterReceiver throws if the two get out of
		// step.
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
}
