/*
 * Runs a two-step PIN entry on a 12-key grid. The first Ok accepts 4 to 8 digits, and the second
 * Ok must repeat them before they are saved and the screen closes. A mismatch starts over from the
 * first step. Screen and home-key receivers live from onCreate to onDestroy, and shake sensing,
 * when the setting is on, from onResume to onPause. onStop sends the user to Login if the screen
 * went off.
 */
package com.melroVex.mediaLocker.Ramaya_Lockerapp_RR;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.melroVex.mediaLocker.R;
import com.melroVex.mediaLocker.Ramaya_Password_RR.Login;

import app.listener.FakeActivityHomeAction;
import app.listener.ScreenListener;
import app.screen.HomeKeyWatcher;
import app.screen.LocaleHelper;
import app.screen.MaskedPasswordTransformation;
import app.screen.ScreenStateReceiver;
import app.screen.ShakeDetector;
import app.util.AdHelper;

/**
 * Sets the fake PIN (Password/fakepass): entered twice, like Ramaya_CreatePassword_RR. Login opens
 * the decoy vault with it.
 */
public class Ramaya_FakeActivity_RR extends AppCompatActivity {

	public PadAdapter padAdapter;
	public ShakeDetector shakeDetector;
	public boolean shakeEnabled;
	public SensorManager sensorManager;
	public GridView keypadGrid;
	/**
	 * Mirrors the digits shown in pinEditText; every key press rewrites the field from this
	 * string.
	 */
	public String enteredPin = "";
	/**
	 * 0 while the first PIN is typed, 1 while it is being confirmed.
	 */
	public int inputStage = 0;
	public EditText pinEditText;
	public TextView messageView;
	/**
	 * Set by a valid first Ok and compared only when inputStage is 1.
	 */
	public String firstPassword;

	public HomeKeyWatcher mHomeWatcher;
	public BroadcastReceiver receiver;
	/**
	 * Labels in grid order. "Ok" and "Del" are matched by text in the click handler, and every
	 * other label is appended as a digit.
	 */
	public final String[] keyLabels = { "1", "2", "3", "4", "5", "6", "7", "8", "9", "Ok", "0", "Del" };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ramaya_activity_create_password);
		LocaleHelper.applyLocale(this);
		keypadGrid = (GridView) findViewById(R.id.grid3);
		pinEditText = (EditText) findViewById(R.id.editText1_create_password);
		// mutate() gives this field its own background drawable, so the white tint does not spread
		// to other views sharing that drawable.
		pinEditText.getBackground().mutate()
				.setColorFilter(Color.parseColor("#ffffff"), PorterDuff.Mode.SRC_ATOP);
		pinEditText.setTransformationMethod(new MaskedPasswordTransformation());
		messageView = (TextView) findViewById(R.id.register_tv_pin_create_password);
		messageView.setText(getResources().getString(R.string.fake_enter_pin));
		padAdapter = new PadAdapter();
		keypadGrid.setAdapter(padAdapter);
		// Read once here. The lifecycle methods test this flag, so sensorManager and shakeDetector
		// are used only when it is true.
		shakeEnabled = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean("shake", false);
		if (shakeEnabled) {
			sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
			shakeDetector = new ShakeDetector();
			shakeDetector.listener = new FakeActivityHomeAction(this);
		}

		// The listener and receiver are set before screenStateFilter, which calls register() on
		// the watcher.
		mHomeWatcher = new HomeKeyWatcher(this);
		mHomeWatcher.listener = new ScreenListener(this);
		mHomeWatcher.receiver = mHomeWatcher.new SystemDialogReceiver();
		IntentFilter mScreenStateFilter = AdHelper.screenStateFilter(mHomeWatcher, Intent.ACTION_SCREEN_ON, Intent.ACTION_SCREEN_OFF);
		receiver = new ScreenStateReceiver();
		// Registered once here and unregistered in onDestroy, so the two calls must stay paired.
		registerReceiver(receiver, mScreenStateFilter);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mHomeWatcher != null) {
			mHomeWatcher.unregister();
		}
		// The receiver is removed unconditionally, which relies on onCreate having registered it.
		unregisterReceiver(receiver);
		if (shakeEnabled) {
			sensorManager.unregisterListener(shakeDetector);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (shakeEnabled) {
			// Registered on each resume and removed on each pause, so shakes are sensed only while
			// this screen is in front.
			sensorManager.registerListener(shakeDetector, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_UI);
		}
	}

	@Override
	public void onPause() {
		if (shakeEnabled) {
			sensorManager.unregisterListener(shakeDetector);
		}
		super.onPause();
	}

	// Sends the user back to the login screen when the screen was turned off
	@SuppressLint("WrongConstant")
	@Override
	public void onStop() {
		if (ScreenStateReceiver.screenOff) {
			System.out.println("SCREEN TURNED OFF");
			Intent intent = new Intent(this, Login.class);
			// NEW_TASK with CLEAR_TASK starts Login in a fresh task and drops the old task's
			// activities, so Back cannot return here.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(intent);
			finish();
		}
		super.onStop();
	}

	public class PadAdapter extends BaseAdapter {
		public ButtonHolder holder;

		@Override
		public int getCount() {
			// Always 12, one cell per label.
			return keyLabels.length;
		}

		@Override
		public Object getItem(int position) {
			return keyLabels[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A recycled cell reuses its tagged holder. The text and click listener are set again
			// on every bind, so a cell never keeps an old key.
			if (convertView == null) {
				holder = new ButtonHolder();
				convertView = getLayoutInflater().inflate(R.layout.ramaya_password_row, parent, false);
				holder.button = (Button) convertView.findViewById(R.id.button_pass);
				convertView.setTag(holder);
			} else {
				holder = (ButtonHolder) convertView.getTag();
			}
			holder.button.setText(keyLabels[position]);
			holder.button.setTextSize(24f);
			holder.button.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// position is final and captured, so each listener resolves the key of its own
					// cell.
					String selectedKey = keyLabels[position];

					if (selectedKey.equals("Ok")) {
						// Second Ok: the typed text must equal firstPassword exactly, and no
						// length check is repeated.
						if (inputStage == 1) {
							if (firstPassword.equals(pinEditText.getText().toString())) {
								SharedPreferences.Editor passwordEditor = getSharedPreferences("Password", MODE_PRIVATE).edit();
								passwordEditor.putString("fakepass", firstPassword);
								passwordEditor.apply();
								Toast sucess = Toast.makeText(Ramaya_FakeActivity_RR.this, getResources().getString(R.string.fake_pin_set), Toast.LENGTH_SHORT);
								sucess.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
								sucess.show();
								// Closes right after the asynchronous save; apply() still
								// completes in the background.
								finish();
							} else {
								messageView.setText(getResources().getString(R.string.Password_Wrong));
								pinEditText.setText("");
								// Going back to stage 0 means both entries must be typed again.
								inputStage = 0;
								enteredPin = "";
							}
						} else if (!(3 < pinEditText.length() && pinEditText.length() < 9)) {
							// Only lengths 4 to 8 pass. With 3 digits, 3 < 3 fails; with 9 digits,
							// 9 < 9 fails. Both show this toast and clear the field.
							Toast.makeText(Ramaya_FakeActivity_RR.this, getResources().getString(R.string.Password_min_char), Toast.LENGTH_SHORT).show();
							pinEditText.setText("");
							enteredPin = "";
						} else {
							// The first PIN is held in memory only; nothing is stored until it is
							// confirmed.
							firstPassword = pinEditText.getText().toString();
							pinEditText.setText("");
							messageView.setText(getResources().getString(R.string.Re_Enter_Password));
							enteredPin = "";
							inputStage = 1;
						}
					} else if (selectedKey.equals("Del")) {
						// Del on an empty PIN does nothing; otherwise it drops the last digit, so
						// "1234" becomes "123".
						if (enteredPin.length() > 0) {
							enteredPin = enteredPin.substring(0, enteredPin.length() - 1);
							pinEditText.setText(enteredPin);
						}
					} else {
						// Typing has no upper cap; length is checked only when Ok is pressed.
						enteredPin = enteredPin + selectedKey;
						pinEditText.setText(enteredPin);
					}
				}
			});
			return convertView;
		}

		public class ButtonHolder {
			public Button button;
		}
	}
}
