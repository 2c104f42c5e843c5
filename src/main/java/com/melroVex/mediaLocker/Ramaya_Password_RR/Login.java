/*
 * PIN entry screen. A grid of twelve keypad buttons builds enteredPassword: Del removes the last
 * digit and Ok passes the entry to checkPassword. checkPassword compares the entry with pass and
 * then with fakepass in the Password preferences; on a match openVault records checkfake, clears
 * the screen-off flag and replaces this screen with Start. A mismatch clears the entry, shows a
 * toast and calls takeIntruderPhoto, which writes a front-camera JPEG into .Intruder under the
 * CURRENT_DIR root.
 */
package com.melroVex.mediaLocker.Ramaya_Password_RR;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Environment;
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
import com.melroVex.mediaLocker.Ramaya_Lockerapp_RR.Start;

import app.home.LoginHomeAction;
import app.screen.LocaleHelper;
import app.screen.MaskedPasswordTransformation;
import app.screen.ScreenStateReceiver;
import app.screen.ShakeDetector;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The lock screen. The real PIN opens the vault, the fake PIN the decoy vault; a wrong PIN is
 * refused and the front camera takes a photo into .Intruder.
 */
public class Login extends AppCompatActivity {
	/**
	 * The digits typed so far; passwordField shows the same text, masked by
	 * MaskedPasswordTransformation.
	 */
	public String enteredPassword = "";
	/**
	 * Positions 9 and 11 hold the Ok and Del keys; every other label is appended to the entry as
	 * typed.
	 */
	public final String[] keypadLabels = {"1","2","3","4","5","6","7","8","9","Ok","0","Del"};
	public KeypadAdapter keypadAdapter;
	public GridView keypadGrid;
	public EditText passwordField;

	public boolean shakeEnabled;
	public SensorManager sensorManager;
	public ShakeDetector shakeDetector;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ramaya_registration);
		LocaleHelper.applyLocale(this);
		((TextView) findViewById(R.id.register_tv_pin)).setText(R.string.login_enter_pin);
		keypadGrid = (GridView) findViewById(R.id.grid1);
		passwordField = (EditText) findViewById(R.id.editText1);
		// mutate gives this field its own background drawable, so the white tint does not reach
		// other views that share it.
		passwordField.getBackground().mutate().setColorFilter(Color.parseColor("#ffffff"), PorterDuff.Mode.SRC_ATOP);
		passwordField.setTransformationMethod(new MaskedPasswordTransformation());
		keypadAdapter = new KeypadAdapter();
		keypadGrid.setAdapter(keypadAdapter);

		shakeEnabled = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean("shake", false);
		if (shakeEnabled) {
			sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
			shakeDetector = new ShakeDetector();
			shakeDetector.listener = new LoginHomeAction(this);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (shakeEnabled) {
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

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (shakeEnabled) {
			sensorManager.unregisterListener(shakeDetector);
		}
	}

	public void checkPassword(String entry) {
		SharedPreferences preferences = getSharedPreferences("Password", MODE_PRIVATE);
		// The real PIN is tested first, so if pass and fakepass held the same value the real vault
		// would open. When nothing is stored, getString returns null and equals(null) is false, so
		// the entry never matches.
		if (entry.equals(preferences.getString("pass", null))) {
			openVault("false1");
		} else if (entry.equals(preferences.getString("fakepass", null))) {
			openVault("true1");
		} else {
			Toast toast = Toast.makeText(Login.this, getResources().getString(R.string.login_wrong_pin), Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
			toast.show();
			// Both the field and enteredPassword are cleared, so the next digits start a new
			// entry.
			passwordField.setText("");
			enteredPassword = "";
			takeIntruderPhoto();
		}
	}

	// "true1" opens the decoy vault, "false1" the real one; every vault screen reads checkfake.
	public void openVault(String checkfake) {
		getSharedPreferences("FakePassword", MODE_PRIVATE).edit().putString("checkfake", checkfake).commit();
		// Unlocked, so the screen is on: the vault screens must not send the user back here.
		ScreenStateReceiver.screenOff = false;
		// Login finishes after starting Start, so Back from Start does not return to the keypad.
		startActivity(new Intent(Login.this, Start.class));
		finish();
	}

	/**
	 * Takes one picture with the front camera and writes it to .Intruder under the vault root.
	 */
	public void takeIntruderPhoto() {
		try {
			// Starts at camera 0 and keeps the last front-facing index found. With no front
			// camera, index 0 is used whatever way it faces.
			int cameraId = 0;
			Camera.CameraInfo info = new Camera.CameraInfo();
			for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
				Camera.getCameraInfo(i, info);
				if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
					cameraId = i;
				}
			}
			Camera camera = Camera.open(cameraId);
			// The preview gets a SurfaceTexture target because takePicture needs a running
			// preview.
			camera.setPreviewTexture(new SurfaceTexture(0));
			camera.startPreview();
			// Only the JPEG callback is given; the shutter and raw callbacks are null.
			camera.takePicture(null, null, new Camera.PictureCallback() {
				@Override
				public void onPictureTaken(byte[] data, Camera camera) {
					// Falls back to the external storage root when Start has never stored
					// CURRENT_DIR.
					String root = getSharedPreferences("CURRENT_DIR", MODE_PRIVATE).getString("current_dir_path",
							Environment.getExternalStorageDirectory().getAbsolutePath());
					File intruderDir = new File(root + "/.Intruder");
					// If the folder cannot be made, the FileOutputStream below throws and only the
					// stack trace is printed.
					intruderDir.mkdirs();
					try {
						// Names the file from the current time in milliseconds, as
						// intruder_<millis>.jpg, so that separate failed attempts get separate
						// files.
						FileOutputStream out = new FileOutputStream(new File(intruderDir, "intruder_" + System.currentTimeMillis() + ".jpg"));
						out.write(data);
						out.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
					// Released inside the callback because the picture arrives asynchronously;
					// this line also runs after a failed write.
					camera.release();
				}
			});
		} catch (Exception e) {
			// No camera, no permission or the camera is busy: the PIN is refused all the same.
			e.printStackTrace();
		}
	}

	public class KeypadAdapter extends BaseAdapter {

		public class KeypadButtonHolder {
			public Button digitButton;
		}

		/**
		 * Holds the cell bound most recently and is reassigned on every getView call.
		 */
		public KeypadButtonHolder holder;

		@Override
		public int getCount() {
			return keypadLabels.length;
		}

		@Override
		public Object getItem(int position) {
			return keypadLabels[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				holder = new KeypadButtonHolder();
				convertView = getLayoutInflater().inflate(R.layout.ramaya_password_row, parent, false);
				holder.digitButton = (Button) convertView.findViewById(R.id.button_pass);
				convertView.setTag(holder);
			} else {
				holder = (KeypadButtonHolder) convertView.getTag();
			}
			holder.digitButton.setText(keypadLabels[position]);
			// A new listener is set on every bind and captures this cell's position, so a recycled
			// button acts on its current label.
			holder.digitButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					String selectedKey = keypadLabels[position];
					if (selectedKey.equals("Del")) {
						// Del on an empty entry does nothing.
						if (enteredPassword.length() > 0) {
							enteredPassword = enteredPassword.substring(0, enteredPassword.length() - 1);
							passwordField.setText(enteredPassword);
						}
					} else if (selectedKey.equals("Ok")) {
						// Ok with no digits still checks the empty string, which counts as a wrong
						// PIN unless an empty PIN is stored.
						checkPassword(enteredPassword);
					} else {
						// Digits accumulate with no length limit; the field mirrors the whole
						// entry.
						enteredPassword = enteredPassword.concat(selectedKey);
						passwordField.setText(enteredPassword);
					}
				}
			});
			return convertView;
		}
	}
}
