/*
 * Shows the email address stored under "mail" in the "Email" preferences and offers a masked input
 * field whose submit button is handled by MailSaveClickListener. onCreate applies the locale,
 * styles and masks the input, shows the stored value, and registers the same shake, home-key and
 * screen-off watchers as the other locker screens. onPause, onResume and onDestroy release or
 * restore them, and onStop sends the user to Login after the screen went off. loadBannerAd runs
 * last in onCreate and advances the shared AdConfig counter that triggers interstitials.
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
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.melroVex.mediaLocker.R;
import com.melroVex.mediaLocker.Ramaya_Password_RR.Login;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.google.android.gms.ads.AdRequest;
import com.startapp.android.publish.ads.banner.Banner;

import app.config.AdConfig;
import app.listener.ConfigureMailHomeAction;
import app.listener.ScreenListener;
import app.listener.MailSaveClickListener;
import app.screen.HomeKeyWatcher;
import app.screen.LocaleHelper;
import app.screen.MaskedPasswordTransformation;
import app.screen.ScreenStateReceiver;
import app.screen.ShakeDetector;

public class Ramaya_ConfigureMail_RR extends AppCompatActivity {
	public SensorManager sensorManager;
	public ShakeDetector sensorListener;
	public BroadcastReceiver screenReceiver;
	public int mailSaved;
	public boolean shakeEnabled;
	public HomeKeyWatcher homeWatcher;
	public Button submitButton;
	public EditText emailInput;
	public RelativeLayout adContainer;
	public AdView fbBannerAd;
	public com.google.android.gms.ads.AdView adMobView;
	public RelativeLayout fallbackAdContainer;
	public TextView mailText;
	public RelativeLayout progressOverlay;

	/**
	 * Tries a Facebook banner first; on error it adds an AdMob banner to the same adView
	 * container, and if that fails it adds a StartApp banner centered there.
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
					public void onAdClosed() {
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
		// The strictly-greater test means the interstitial is requested once the counter is past
		// the threshold. The counter is reset to 0 only when an interstitial actually shows.
		if (AdConfig.adCounter > AdConfig.adThreshold) {
			loadInterstitialAd();
		}
		AdConfig.adCounter += 1;
	}

	/**
	 * The overlay stays visible until an interstitial shows or the AdMob fallback fails. Either
	 * show resets adCounter.
	 */
	public void loadInterstitialAd() {
		final InterstitialAd fbInterstitial = new InterstitialAd(getApplicationContext(), AdConfig.facebookInterstitialId);
		fbInterstitial.setAdListener(new com.facebook.ads.InterstitialAdListener() {
			@Override
			public void onInterstitialDisplayed(Ad ad) {
			}

			@Override
			public void onInterstitialDismissed(Ad ad) {

			}

			@Override
			public void onError(Ad ad, final AdError error) {
				// Built only after the Facebook interstitial fails. A failed AdMob load still
				// hides the overlay so the screen does not stay blocked.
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
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ramaya_activity_configure_mail);
		LocaleHelper.applyLocale(this);
		emailInput = (EditText) findViewById(R.id.email_text1);
		// mutate gives this field its own background drawable, so the white tint does not spread
		// to other views that share the same drawable.
		emailInput.getBackground().mutate()
				.setColorFilter(Color.parseColor("#ffffff"), PorterDuff.Mode.SRC_ATOP);
		// The typed address is shown through MaskedPasswordTransformation rather than as plain
		// text.
		emailInput.setTransformationMethod(new MaskedPasswordTransformation());
		mailText = (TextView) findViewById(R.id.mail_text15);
		submitButton = (Button) findViewById(R.id.submit_button1);
		SharedPreferences mailPref = getSharedPreferences("Email", MODE_PRIVATE);
		// When no address has been saved yet, the text view shows the default "0".
		String emailId = mailPref.getString("mail", "0");
		mailText.setText(emailId);
		hideKeyboard();
		// Saving is handled entirely by the listener, which receives this activity.
		submitButton.setOnClickListener(new MailSaveClickListener(
				this));
		SharedPreferences shakePrefs = PreferenceManager
				.getDefaultSharedPreferences(getApplicationContext());
		shakeEnabled = shakePrefs.getBoolean("shake", false);
		// The sensor objects exist only when the shake preference is on; later lifecycle methods
		// check shakeEnabled before using them.
		if (shakeEnabled) {
			sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
			sensorListener = new ShakeDetector();
			sensorListener.listener = new ConfigureMailHomeAction(
					this);
		}
		homeWatcher = new HomeKeyWatcher(this);
		homeWatcher
				.listener = new ScreenListener(
						this);
		homeWatcher.receiver = homeWatcher.new SystemDialogReceiver();
		homeWatcher.register();
		IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		screenReceiver = new ScreenStateReceiver();
		registerReceiver(screenReceiver, filter);
		// Assigned before loadBannerAd because that call may lead to loadInterstitialAd and
		// showProgress.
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
			Intent intent = new Intent(this,
					Login.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(intent);
			finish();
		} else {
			System.out.println("this is when onPause() is called when the screen state has not changed ");
		}
		super.onStop();
	}

	@SuppressLint("WrongConstant")
	public void hideKeyboard() {
		if (getCurrentFocus() != null) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
					0);
		}
	}

	/**
	 * Called from the interstitial callbacks to lift the overlay shown while an interstitial
	 * loads.
	 */
	public void hideProgress() {
		progressOverlay.setVisibility(View.INVISIBLE);
	}

	public void showProgress() {
		progressOverlay.setVisibility(View.VISIBLE);
	}
}
