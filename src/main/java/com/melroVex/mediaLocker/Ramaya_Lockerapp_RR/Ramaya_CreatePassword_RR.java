/*
 * Runs a two-step PIN creation screen: the user types a 4 to 8 digit code on an on-screen keypad,
 * then types it again to confirm, and a matching pair is saved to the "Password" shared
 * preferences under "pass" or "fakepass" depending on a flag in "FakePassword". The keypad
 * adapter's click handler drives this, using enteredPin as the typing buffer and inputStage to
 * tell the first entry from the confirmation. Alongside, the activity loads a banner with
 * cascading fallbacks and sometimes an interstitial, gated by a counter shared through AdConfig.
 * It also watches the home key, screen on/off and, optionally, device shakes, and returns to the
 * login screen from onStop when the screen has turned off.
 */
package com.melroVex.mediaLocker.Ramaya_Lockerapp_RR;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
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
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import app.listener.CreatePasswordHomeAction;
import app.listener.ScreenListener;
import app.screen.HomeKeyWatcher;
import app.screen.LocaleHelper;
import app.screen.MaskedPasswordTransformation;
import app.screen.ScreenStateReceiver;
import app.screen.ShakeDetector;

public class Ramaya_CreatePassword_RR extends AppCompatActivity {


    public PadAdapter padAdapter;
    public ShakeDetector shakeDetector;
    public boolean shakeEnabled;
    public SensorManager sensorManager;
    public com.google.android.gms.ads.AdView googleBannerView;
    public AdView bannerAdView;
    public RelativeLayout bannerContainer,googleBannerContainer;
    public RelativeLayout progressOverlay;
    public GridView keypadGrid;
    /**
     * Digits typed so far in the current stage, kept in step with pinEditText, which shows them
     * masked; it is cleared whenever a stage ends or an entry is rejected.
     */
    public String enteredPin = "";
    /**
     * 0 while the first entry is typed and 1 while it is being confirmed; only the Ok branch in
     * PadAdapter moves it between the two.
     */
    public int inputStage = 0;
    public EditText pinEditText;
    public String selectedKey;
    public TextView messageView;
    /**
     * firstPassword holds the accepted first entry once inputStage becomes 1; confirmPassword is
     * read only at the confirming Ok press.
     */
    public String firstPassword, confirmPassword;

	/**
	 * Set to 1 just before the activity finishes after a password was saved.
	 */
	public int ResultCode;

	public HomeKeyWatcher mHomeWatcher ;
	public BroadcastReceiver receiver;
	/**
	 * Keypad labels indexed by adapter position; the click handler matches "Ok" and "Del", and
	 * every other label is appended as a digit.
	 */
	public final String[] keyLabels = { "1", "2", "3", "4", "5", "6", "7", "8", "9", "Ok", "0","Del" };

	/**
	 * Shows a Facebook banner in the adView container; if it errors, a Google banner is added to
	 * the same container, and if that fails too a centred StartApp banner is added. Each call also
	 * counts toward the interstitial gate.
	 */
	public void loadBannerAd() {
		bannerContainer = (RelativeLayout) findViewById(R.id.adView);
		bannerAdView = new AdView(getApplicationContext(), AdConfig.facebookBannerId, AdSize.BANNER_HEIGHT_50);
		bannerContainer.addView(bannerAdView);
		bannerAdView.loadAd();
		bannerAdView.setAdListener(new AdListener() {
			@Override
			public void onError(Ad ad, AdError adError) {
				// Fall back to a Google banner, and to a StartApp banner if that fails too
				googleBannerContainer = (RelativeLayout) findViewById(R.id.adView);
				googleBannerView = new com.google.android.gms.ads.AdView(getApplicationContext());
				googleBannerView.setAdUnitId(AdConfig.admobBannerId);
				googleBannerView.setAdSize(com.google.android.gms.ads.AdSize.SMART_BANNER);
				googleBannerContainer.addView(googleBannerView);
				AdRequest request = new AdRequest.Builder()
						.addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").build();
				googleBannerView.setAdListener(new com.google.android.gms.ads.AdListener() {
					@Override
					public void onAdClosed() {
					}

					@Override
					public void onAdFailedToLoad(int errorCode) {
						RelativeLayout.LayoutParams bannerParams = new RelativeLayout.LayoutParams(
								RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
						bannerParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
						RelativeLayout adContainer = (RelativeLayout) findViewById(R.id.adView);
						Banner startAppAd = new Banner(getApplicationContext());
						adContainer.addView(startAppAd, bannerParams);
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
				googleBannerView.loadAd(request);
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
		// The interstitial is requested only once the shared counter has passed adThreshold. The
		// increment below runs straight after, and a loaded interstitial resets the counter to 0
		// later in its callback. A failed load therefore leaves the counter high, so the next call
		// tries again.
		if(AdConfig.adCounter>AdConfig.adThreshold){
			showInterstitialAd();
		}
		AdConfig.adCounter++;
	}

	/**
	 * Requests a Facebook interstitial and shows the progress overlay until a result arrives; on a
	 * Facebook error it tries a Google interstitial instead. Whichever loads is shown at once and
	 * resets AdConfig.adCounter, and the overlay is hidden on either load or on the Google
	 * failure.
	 */
	public void showInterstitialAd(){
		final InterstitialAd interstitialAd = new InterstitialAd(getApplicationContext(), AdConfig.facebookInterstitialId);
		interstitialAd.setAdListener(new InterstitialAdListener() {
			@Override
			public void onInterstitialDisplayed(Ad ad) {

			}

			@Override
			public void onInterstitialDismissed(Ad ad) {

			}

			@Override
			public void onError(Ad ad, AdError adError) {
				final com.google.android.gms.ads.InterstitialAd interstitial = new com.google.android.gms.ads.InterstitialAd(getApplicationContext());
				interstitial.setAdUnitId(AdConfig.admobInterstitialId);
				interstitial.loadAd(new AdRequest.Builder().build());
				interstitial.setAdListener(new com.google.android.gms.ads.AdListener() {
					@Override
					public void onAdLoaded() {
						interstitial.show();
						AdConfig.adCounter = 0;
						hideProgress();
					}

					@Override
					public void onAdClosed() {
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
				});
			}

			@Override
			public void onAdLoaded(Ad ad) {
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
		showProgress();
	}
	 
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ramaya_activity_create_password);
		LocaleHelper.applyLocale(this);
		keypadGrid = (GridView) findViewById(R.id.grid3);
		pinEditText = (EditText) findViewById(R.id.editText1_create_password);
		// mutate() gives this field its own copy of the background drawable, so the white tint
		// does not reach other views that share it.
		pinEditText.getBackground().mutate()
				.setColorFilter(Color.parseColor("#ffffff"), PorterDuff.Mode.SRC_ATOP);
		pinEditText.setTransformationMethod(new MaskedPasswordTransformation());
		messageView = (TextView) findViewById(R.id.register_tv_pin_create_password);
		hideKeyboard();
		padAdapter = new PadAdapter();
		keypadGrid.setAdapter(padAdapter);
		// Shake handling is set up only when the "shake" preference is true; the same flag guards
		// every later use of sensorManager and shakeDetector, which stay null otherwise.
		shakeEnabled = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean("shake", false);
		if(shakeEnabled) {
			sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
			shakeDetector = new ShakeDetector();
			shakeDetector.listener = new CreatePasswordHomeAction(this);
		}
		
		// Home-key and screen on/off watching last for the whole life of the activity and are both
		// undone in onDestroy; the screen-off state that ScreenStateReceiver records is what
		// onStop reads.
		mHomeWatcher = new HomeKeyWatcher(this);
		mHomeWatcher.listener = new ScreenListener(this);
		mHomeWatcher.receiver = mHomeWatcher.new SystemDialogReceiver();
		mHomeWatcher.register();
		IntentFilter mScreenStateFilter = new IntentFilter();
		mScreenStateFilter.addAction(Intent.ACTION_SCREEN_ON);
		mScreenStateFilter.addAction(Intent.ACTION_SCREEN_OFF);
		receiver = new ScreenStateReceiver();
		registerReceiver(receiver, mScreenStateFilter);
		progressOverlay = (RelativeLayout) findViewById(R.id.progress_overlay);
		loadBannerAd();
	}

	@Override
	public void onDestroy() {
		// Either banner view may be null; the Google one exists only after the Facebook banner has
		// failed.
		if (googleBannerView != null) {
			googleBannerView.destroy();
		}
		if (bannerAdView != null) {
			bannerAdView.destroy();
		}
		super.onDestroy();
		if(mHomeWatcher!=null) {
			mHomeWatcher.unregister();
		}
		// The screen receiver is registered unconditionally in onCreate, so it is always
		// unregistered here.
		unregisterReceiver(receiver);
		if(shakeEnabled) {
			sensorManager.unregisterListener(shakeDetector);
		}
	}

	@Override
	public void onPause() {
		if (googleBannerView != null) {
			googleBannerView.pause();
		}
		// Pairs with the registration in onResume, so the accelerometer is sampled only while the
		// activity is in the foreground.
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
		if (googleBannerView != null) {
			googleBannerView.resume();
		}
	}

	// Sends the user back to the login screen when the screen was turned off
	@SuppressLint("WrongConstant")
	@Override
	public void onStop() {
	// The flag is a static field of ScreenStateReceiver. NEW_TASK together with CLEAR_TASK empties
	// the task before Login starts, so nothing from the old back stack remains under it.
	if(ScreenStateReceiver.screenOff){
			System.out.println("SCREEN TURNED OFF");
			Intent intent=new Intent(this,Login.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK| Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(intent);
			finish();
		}else{ 
			System.out.println("this is when onPause() is called when the screen state has not changed ");
		}
		super.onStop();
	}

	@SuppressLint("WrongConstant")
	public void hideKeyboard() {
		// With no focused view there is no window token to pass, so nothing is hidden.
		if (getCurrentFocus() != null) {
			InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			inputManager.hideSoftInputFromWindow(getCurrentFocus()
					.getWindowToken(), 0);
		}
	}
	public void hideProgress(){
		progressOverlay.setVisibility(View.INVISIBLE);
	}

	public void showProgress(){
		progressOverlay.setVisibility(View.VISIBLE);
	}
	
	public class PadAdapter extends BaseAdapter {
		public ButtonHolder holder;
		@Override
		public int getCount() {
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
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			// Recycled cells keep their Button in a ButtonHolder stored as the view tag, which
			// avoids a findViewById on each bind.
			if (convertView == null) {
				holder = new ButtonHolder();
				convertView = getLayoutInflater().inflate(
						R.layout.ramaya_password_row, parent, false);
				holder.button = (Button) convertView
						.findViewById(R.id.button_pass);
				convertView.setTag(holder);
			} else {
				holder = (ButtonHolder) convertView.getTag();
			}
			holder.button.setText(keyLabels[position]);
			holder.button.setTextSize(24f);
			// A fresh listener is set on every bind so that it captures this position, even when a
			// recycled cell was bound to a different one before.
			holder.button.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					selectedKey = keyLabels[position];

					// Ok press: in stage 1 the two entries are compared; in stage 0 the text is
					// accepted only when its length is 4 to 8. For example, "1234" moves to stage
					// 1, while "123" or "123456789" is rejected and cleared.
					if (selectedKey == "Ok") {
						if (inputStage == 1) {

							confirmPassword = pinEditText.getText().toString();
							if (firstPassword.equals(confirmPassword)) {
								SharedPreferences.Editor passwordEditor = getSharedPreferences(
										"Password", MODE_PRIVATE).edit();

								SharedPreferences fakePrefs = getSharedPreferences(
										"FakePassword", MODE_PRIVATE);
								// The default "false1" means a missing flag saves the main
								// password.
								String checkvalue = fakePrefs.getString("checkfake","false1");
								System.out.println("fake_check : " + checkvalue);
								// When the flag is "true1" in any letter case, the code is stored
								// as "fakepass" instead of "pass"; both keys live in the
								// "Password" file.
								if(checkvalue.equalsIgnoreCase("true1")){
									passwordEditor.putString("fakepass", firstPassword);
									passwordEditor.apply();
								}else {
									passwordEditor.putString("pass", firstPassword);
									passwordEditor.apply();

								}
								Toast sucess = Toast.makeText(Ramaya_CreatePassword_RR.this, getResources().getString(R.string.password_sucessfully_changed), Toast.LENGTH_SHORT);
								sucess.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
								sucess.show();
								
								ResultCode = 1;
								finish();

							} else {
								// On a mismatch both entries are dropped and the user starts over
								// from stage 0. For example, "1234" followed by "1243" returns to
								// the first prompt.
								messageView.setText(getResources().getString(R.string.Password_Wrong));
								pinEditText.setText("");
								inputStage = 0;
								enteredPin = "";
							}

						} else if (!(3 < pinEditText.length() && pinEditText.length() < 9)) {
							Toast.makeText(Ramaya_CreatePassword_RR.this, getResources().getString(R.string.Password_min_char), Toast.LENGTH_SHORT).show();
							pinEditText.setText("");
							enteredPin = "";
						} else {
							firstPassword = pinEditText.getText().toString();
							pinEditText.setText("");
							messageView.setText(getResources().getString(R.string.Re_Enter_Password));
							enteredPin = "";
							inputStage = 1;
						}
					} else if (selectedKey == "Del") {

						// This guard stops a Del press on an empty buffer from calling substring
						// with an end index of -1.
						if (enteredPin.length() > 0) {
							enteredPin = enteredPin.substring(0,
									enteredPin.length() - 1);
							pinEditText.setText(enteredPin);
						}
					} else {
						// There is no length limit while typing; the length is checked only when
						// Ok is pressed.
						enteredPin = enteredPin + selectedKey;
						pinEditText.setText(enteredPin);

					}
				}
			});
			return convertView;
		}

		/**
		 * Holds the keypad Button of one recycled cell.
		 */
		public class ButtonHolder {
			public Button button;
		}

	}

}
