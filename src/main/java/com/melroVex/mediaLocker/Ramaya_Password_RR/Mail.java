/*
 * Collects an email address on a single-field screen, saves it to the "Email" preferences under
 * "mail" only if it contains both "@" and ".", then opens Start and finishes. onCreate wires the
 * toolbar, the optional shake detector, the home-key watcher and a screen on/off receiver, then
 * starts the ad chain. The banner tries Facebook, then AdMob, then StartApp, and every few screens
 * a Facebook interstitial is tried with an AdMob fallback while the progress overlay is shown. If
 * the activity stops while the screen is off, the stack is cleared and Login opens instead.
 */
package com.melroVex.mediaLocker.Ramaya_Password_RR;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import androidx.appcompat.app.AppCompatActivity;

import com.melroVex.mediaLocker.R;
import com.melroVex.mediaLocker.Ramaya_Lockerapp_RR.Start;
import com.facebook.ads.Ad;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.google.android.gms.ads.AdRequest;
import com.startapp.android.publish.ads.banner.Banner;

import app.config.AdConfig;
import app.listener.ScreenListener;
import app.home.MailHomeAction;
import app.util.AdHelper;
import app.screen.HomeKeyWatcher;
import app.screen.LocaleHelper;
import app.screen.ScreenStateReceiver;
import app.screen.ShakeDetector;

/**
 * Receives clicks for the submit button itself, so onClick has to filter on the view id.
 */
public class Mail extends AppCompatActivity implements View.OnClickListener
{


	 public BroadcastReceiver screenReceiver; // Receiver to detect screen on/off events
	 /**
	  * Gets its listener and its inner SystemDialogReceiver in onCreate and is released through
	  * unregister() in onDestroy.
	  */
	 public HomeKeyWatcher screenStateHelper;

	/**
	 * Read once in onCreate; sensorManager and shakeListener exist only when this is true, so
	 * every sensor call below is guarded by it.
	 */
	public boolean shakeEnabled;
	public SensorManager sensorManager;
	public ShakeDetector shakeListener;

	public RelativeLayout progressOverlay;
	public Button submitButton;
	public EditText emailField;
	public Toolbar toolbar;
	
	/**
	 * Stays null unless the Facebook banner reports an error, which is why the lifecycle methods
	 * null-check it before pause, resume and destroy.
	 */
	public com.google.android.gms.ads.AdView admobBanner;
	public AdView facebookBanner;
	public RelativeLayout bannerContainer,admobBannerContainer;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ramaya_mail);
		LocaleHelper.applyLocale(Mail.this);


        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getString(R.string.pic_lock));
        toolbar.setSubtitle(getResources().getString(R.string.hide_photos_videos));


        setSupportActionBar(toolbar);
        // Safe to dereference because setSupportActionBar has just installed the toolbar as the
        // action bar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		
        emailField = (EditText)findViewById(R.id.email_text);
        submitButton = (Button)findViewById(R.id.submit_button);
        submitButton.setOnClickListener(this);

        // Default preferences key "shake" defaults to false, so shake handling is off until that
        // setting has been stored as true.
        shakeEnabled = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean("shake", false);

        if (shakeEnabled) {
            sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
            shakeListener = new ShakeDetector();
            // Only built here; the accelerometer listener is attached in onResume and detached in
            // onPause and onDestroy, so shakes count only while the screen is in front.
            shakeListener.listener = new MailHomeAction(this);
        }

        screenStateHelper = new HomeKeyWatcher(this);

        screenStateHelper.listener =
                new ScreenListener(this);
        // An inner-class instance, so it needs the helper object as its outer instance.
        screenStateHelper.receiver = screenStateHelper.new SystemDialogReceiver();

        // Register a receiver for screen on/off events
        IntentFilter screenStateFilter = AdHelper.screenStateFilter(screenStateHelper, Intent.ACTION_SCREEN_ON, Intent.ACTION_SCREEN_OFF);

        screenReceiver = new ScreenStateReceiver();
        // This registration is matched by the unregisterReceiver call in onDestroy.
        registerReceiver(screenReceiver, screenStateFilter);

        // Must be assigned before loadBannerAd, because that call can reach showInterstitialAd,
        // which makes the overlay visible at once.
        progressOverlay = (RelativeLayout) findViewById(R.id.progress_overlay);

        loadBannerAd();
	}

	/**
	 * Adds a Facebook banner to the adView container; on a Facebook error it adds an AdMob smart
	 * banner to the same container, and if that fails too, a StartApp banner. It also counts
	 * screen opens in the shared AdConfig.adCounter to decide when to show an interstitial.
	 */
	public void loadBannerAd() {
		bannerContainer = (RelativeLayout) findViewById(R.id.adView);
		facebookBanner =  new com.facebook.ads.AdView(getApplicationContext(), AdConfig.facebookBannerId,AdSize.BANNER_HEIGHT_50);
		bannerContainer.addView(facebookBanner);
		facebookBanner.loadAd();
		facebookBanner.setAdListener(new com.facebook.ads.AdListener() {
			@Override
			public void onError(Ad ad, com.facebook.ads.AdError adError) {
				// Facebook banner failed, fall back to AdMob
				admobBannerContainer = (RelativeLayout) findViewById(R.id.adView);

				admobBanner = new com.google.android.gms.ads.AdView(getApplicationContext());
				admobBanner.setAdUnitId(AdConfig.admobBannerId);
				admobBanner.setAdSize(com.google.android.gms.ads.AdSize.SMART_BANNER);

				AdRequest adRequest = AdHelper.addAdmobBanner(
						admobBannerContainer,
						admobBanner, "B3EEABB8EE11C2BE770B684D95219ECB");

				admobBanner.setAdListener(new com.google.android.gms.ads.AdListener() {

					@Override
					public void onAdFailedToLoad(int errorCode) {
						// AdMob failed too, fall back to a StartApp banner
						AdHelper.addStartAppBanner(RelativeLayout.LayoutParams.WRAP_CONTENT,
								RelativeLayout.LayoutParams.WRAP_CONTENT,
								RelativeLayout.CENTER_HORIZONTAL,
								(RelativeLayout) findViewById(R.id.adView),
								new Banner(getApplicationContext()));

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

					@Override
					public void onAdLeftApplication() {

					}

				});

				admobBanner.loadAd(adRequest);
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
		// The counter is static and shared with other screens and is reset only when an
		// interstitial is shown, so with a threshold of 2 the calls with counts 0, 1 and 2 skip
		// and the one with count 3 shows the ad.
		if(AdConfig.adCounter > AdConfig.adThreshold) {
			showInterstitialAd();
		}
		AdConfig.adCounter++;
	}

	/**
	 * Loads a Facebook interstitial and raises the overlay; the overlay is hidden once an ad is
	 * shown, or once the AdMob fallback fails.
	 */
	public void showInterstitialAd() {
		final com.facebook.ads.InterstitialAd interstitialAd = new com.facebook.ads.InterstitialAd(getApplicationContext(), AdConfig.facebookInterstitialId);
		interstitialAd.setAdListener(new com.facebook.ads.InterstitialAdListener() {
			@Override
			public void onInterstitialDisplayed(Ad ad) {

			}

			@Override
			public void onInterstitialDismissed(Ad ad) {

			}

			@Override
			public void onError(Ad ad, com.facebook.ads.AdError adError) {
				// Only reached when the Facebook interstitial fails; the AdMob ad is shown as soon
				// as it loads.
				final com.google.android.gms.ads.InterstitialAd admobInterstitial = new com.google.android.gms.ads.InterstitialAd(getApplicationContext());
				admobInterstitial.setAdUnitId(AdConfig.admobInterstitialId);
				AdRequest adRequest = new AdRequest.Builder().build();
				admobInterstitial.loadAd(adRequest);
				admobInterstitial.setAdListener(new com.google.android.gms.ads.AdListener() {
					@Override
					public void onAdLoaded() {
						admobInterstitial.show();
						// Resetting here, and not when the load starts, means a failed load leaves
						// the counter high, so the next screen tries again.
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
					public void onAdClosed() {
					}

					@Override
					public void onAdLeftApplication() {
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
	public void onDestroy() {
		if (admobBanner != null) {
			admobBanner.destroy();
		}
		if (facebookBanner != null) {
			facebookBanner.destroy();
		}
		super.onDestroy();

        if (screenStateHelper != null) {
            screenStateHelper.unregister();
        }
        unregisterReceiver(screenReceiver);    // Unregister screen receiver

        if (shakeEnabled) {
            sensorManager.unregisterListener(shakeListener);
        }
	}

    @Override
    public void onPause() {
		if (admobBanner != null) {
			admobBanner.pause();
		}
        if (shakeEnabled) {
            sensorManager.unregisterListener(shakeListener);
        }
		super.onPause();
    }

    @Override
    public void onResume() {
    	super.onResume();
		if (admobBanner != null) {
			admobBanner.resume();
		}

        if (shakeEnabled) {
            sensorManager.registerListener(shakeListener, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_UI);
        }
    }
	
	@Override
	@SuppressLint("WrongConstant")
	public void onStop()
	{
		if (ScreenStateReceiver.screenOff) 
		{ 
			System.out.println("SCREEN TURNED OFF");

			Intent intent= new Intent(this, Login.class);
			// NEW_TASK together with CLEAR_TASK removes every activity in the task, so Back cannot
			// return here.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			
			startActivity(intent);
			finish();
		} 
		else 
		{ 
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
	
	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.submit_button) {
			String entry = emailField.getText().toString();
			if(entry.contains("@") && entry.contains(".")) {
				SharedPreferences preferences = getSharedPreferences("Email", MODE_PRIVATE);
				SharedPreferences.Editor editor = preferences.edit();
				editor.putString("mail", entry);
				// commit() writes synchronously, so the address is already stored when Start
				// opens.
				editor.commit();
				System.out.println("Shared Preference Created");

				Intent intent = new Intent(Mail.this, Start.class);
				startActivity(intent);
				finish();
			} else {
				Toast toast = Toast.makeText(this, getResources().getString(R.string.valid_email), Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
				toast.show();
			}
		}
	}
}
