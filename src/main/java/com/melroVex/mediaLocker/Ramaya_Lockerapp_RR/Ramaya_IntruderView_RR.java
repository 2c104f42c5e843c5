/*
 * Shows one intruder photo full size with its detail text, both taken from the PATH and DETAIL
 * extras the list screen puts in its start intent. Its lifecycle handling mirrors the list screen.
 * The optional shake listener is registered in onResume and removed in onPause. The home-key and
 * screen-state receivers are set up in onCreate and released in onDestroy. onStop returns to Login
 * once the screen has gone off. The same banner chain and counter-driven interstitial run on each
 * creation.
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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.util.AdHelper;
import app.config.AdConfig;
import app.listener.IntruderViewHomeAction;
import app.listener.ScreenListener;
import app.screen.HomeKeyWatcher;
import app.screen.ScreenStateReceiver;
import app.screen.ShakeDetector;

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

import com.bumptech.glide.Glide;

import java.io.File;

/**
 * shows the picture of the intruder together with its details
 */


public class Ramaya_IntruderView_RR extends AppCompatActivity
{
	public HomeKeyWatcher homeKeyWatcher;
	public BroadcastReceiver screenReceiver;
	public Toolbar toolbar;
	/**
	 * Set from the PATH extra in onCreate and passed straight to Glide as a file.
	 */
	public String photoPath;
	public ImageView photoView;
	public String intruderDetail;
	public TextView detailText;
	/**
	 * Null unless the Facebook banner failed; pause, resume and destroy are skipped while it is
	 * null.
	 */
	public com.google.android.gms.ads.AdView admobBannerView;
	/**
	 * From the "shake" preference; sensorManager and shakeListener are created, registered and
	 * unregistered only when it is true.
	 */
	public boolean shakeEnabled;
	public ShakeDetector shakeListener;
	public SensorManager sensorManager;

	public RelativeLayout adContainerFallback;
	public AdView facebookBannerView;
	/**
	 * Shown while an interstitial loads, hidden when one is shown or both networks fail.
	 */
	public RelativeLayout progressOverlay;
	public RelativeLayout adContainer;

	public void showProgress()
	{
		progressOverlay.setVisibility(View.VISIBLE);
	}
	public void hideProgress()
	{
		progressOverlay.setVisibility(View.INVISIBLE);
	}
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.ramaya_intruder_view);
		// Both extras are read before any view is filled; DETAIL holds the date text the list
		// screen formatted.
		photoPath = getIntent().getStringExtra("PATH");
		intruderDetail = getIntent().getStringExtra("DETAIL");

		// set the toolbar
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);

		// set the back arrow in the toolbar
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		photoView = (ImageView) findViewById(R.id.intruder_pic);
		detailText = (TextView) findViewById(R.id.intruderDetail);

		// Glide loads the file into photoView in the background, tied to this activity's
		// lifecycle.
		Glide.with(Ramaya_IntruderView_RR.this).load(Uri.fromFile(new File(photoPath))).into(photoView);
		detailText.setText(intruderDetail);

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		shakeEnabled = prefs.getBoolean("shake", false);

		// initialise the sensor manager and bind the shake listener if user has enabled it
		if (shakeEnabled)
		{
			sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
			shakeListener = new ShakeDetector();
			// IntruderViewHomeAction gets this activity; readings arrive only after onResume
			// registers the detector with the accelerometer at UI rate.
			shakeListener.listener = new IntruderViewHomeAction(this);
		}

		// initialise the home key watcher
		this.homeKeyWatcher = new HomeKeyWatcher(this);
		this.homeKeyWatcher.listener = new ScreenListener(this);
		// The inner SystemDialogReceiver has to be created through its watcher instance.
		this.homeKeyWatcher.receiver = homeKeyWatcher.new SystemDialogReceiver();

		// screen receiver to track screen on and off
		IntentFilter filter = AdHelper.screenStateFilter(this.homeKeyWatcher, Intent.ACTION_SCREEN_ON, Intent.ACTION_SCREEN_OFF);
		screenReceiver = new ScreenStateReceiver();
		// Paired with unregisterReceiver in onDestroy.
		registerReceiver(screenReceiver, filter);

		// Bound before loadBannerAd, since the interstitial path calls showProgress as soon as it
		// starts a request.
		progressOverlay = (RelativeLayout) findViewById(R.id.progress_overlay);
		loadBannerAd();


	}
	/**
	 * Same Facebook, AdMob, StartApp banner chain as the list screen. The list screen shares
	 * AdConfig.adCounter, so opening the list and then a photo adds 2 to the count.
	 */
	public void loadBannerAd()
	{
		adContainer = (RelativeLayout) findViewById(R.id.adView);
		facebookBannerView = new AdView(getApplicationContext(), AdConfig.facebookBannerId, AdSize.BANNER_HEIGHT_50);
		adContainer.addView(facebookBannerView);
		facebookBannerView.loadAd();
		facebookBannerView.setAdListener(new AdListener()
		{
			@Override
			public void onError(Ad ad, AdError adError) {
				String testDeviceId = "YOUR_TEST_DEVICE_ID";
				adContainerFallback = (RelativeLayout) findViewById(R.id.adView);
				admobBannerView = new com.google.android.gms.ads.AdView(getApplicationContext());
				admobBannerView.setAdUnitId(AdConfig.admobBannerId);
				admobBannerView.setAdSize(com.google.android.gms.ads.AdSize.SMART_BANNER);
				// addAdmobBanner adds the view to the container and returns the request loaded
				// once the listener is set.
				AdRequest adRequest = AdHelper.addAdmobBanner(adContainerFallback, admobBannerView, testDeviceId);
				admobBannerView.setAdListener(new com.google.android.gms.ads.AdListener()
				{
					@Override
					public void onAdFailedToLoad(int error)
					{
						// Third and last choice, a centred wrap-content StartApp banner in
						// R.id.adView.
						AdHelper.addStartAppBanner(RelativeLayout.LayoutParams.WRAP_CONTENT,
								RelativeLayout.LayoutParams.WRAP_CONTENT,
								RelativeLayout.CENTER_HORIZONTAL, (RelativeLayout) findViewById(R.id.adView),
								new Banner(getApplicationContext()));
					}

					@Override
					public void onAdOpened()
					{
						super.onAdOpened();
					}


					@Override
					public void onAdLoaded(){}
					@Override
					public void onAdClosed(){}
					@Override
					public void onAdLeftApplication(){}
				});

				admobBannerView.loadAd(adRequest);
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

		// Checked before the increment: with adThreshold 2 the interstitial loads on the fourth
		// counted opening.
		if(AdConfig.adCounter > AdConfig.adThreshold)
		{
			loadInterstitialAd();
		}
		AdConfig.adCounter++;

	}

	/**
	 * Facebook interstitial first, AdMob from its error callback; a loaded ad is shown at once and
	 * resets adCounter to 0. If both fail, the overlay is hidden but the counter is kept, so the
	 * next screen opening tries again.
	 */
	public void loadInterstitialAd() {
		final InterstitialAd interstitial = new InterstitialAd(getApplicationContext(), AdConfig.facebookInterstitialId);
		interstitial.setAdListener(new InterstitialAdListener()
		{
			@Override
			public void onError(Ad ad, AdError adError)
			{
				final com.google.android.gms.ads.InterstitialAd admobInterstitial = new
						com.google.android.gms.ads.InterstitialAd(getApplicationContext());
				admobInterstitial.setAdUnitId(AdConfig.admobInterstitialId);
				AdRequest adRequest = new AdRequest.Builder().build();
				admobInterstitial.loadAd(adRequest);
				admobInterstitial.setAdListener(new com.google.android.gms.ads.AdListener()
				{
					@Override
					public void onAdLoaded()
					{
						admobInterstitial.show();
						AdConfig.adCounter = 0;
						hideProgress();
					}
					@Override
					public void onAdFailedToLoad(int errorCode)
					{
						hideProgress();
					}
					@Override
					public void onAdOpened() {}
					@Override
					public void onAdLeftApplication(){}
					@Override
					public void onAdClosed(){}
				});
			}

			@Override
			public void onAdClicked(Ad ad) {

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
			public void onAdLoaded(Ad ad) {

				interstitial.show();
				AdConfig.adCounter = 0;
				hideProgress();
			}

		});
		interstitial.loadAd();
		// The overlay goes up right after the request starts and stays until one of the callbacks
		// above hides it.
		showProgress();

	}
	@Override
	public void onDestroy()
	{
		// Ad views are released first, then the receivers registered in onCreate and, if enabled,
		// the shake listener.
		if (admobBannerView != null)
		{
			admobBannerView.destroy();
		}
		if (facebookBannerView != null)
		{
			facebookBannerView.destroy();
		}
		super.onDestroy();
		if (homeKeyWatcher != null)
		{
			this.homeKeyWatcher.unregister();
		}
		unregisterReceiver(screenReceiver);

		// if shake is enabled, unregister the SensorEventListener
		if (shakeEnabled)
		{
			sensorManager.unregisterListener(shakeListener);
		}
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
		// Returns true once the back arrow finishes the screen; other items go to the default
		// handling.
		case android.R.id.home:
			finish();
			return true;

		default:
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public void onPause()
	{
		// Stops shake readings and pauses the AdMob banner while the screen is not in front;
		// onResume restores both.
		if (admobBannerView != null)
		{
			admobBannerView.pause();
		}
		if (shakeEnabled)
		{
			sensorManager.unregisterListener(shakeListener);
		}
		super.onPause();
	}
	@Override
	public void onResume()
	{
		super.onResume();
		if (shakeEnabled)
		{
			sensorManager.registerListener(shakeListener, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_UI);
		}
		if (admobBannerView != null)
		{
			admobBannerView.resume();
		}
	}

	// goes back to the login screen once the screen has been turned off
	@SuppressLint("WrongConstant")
	@Override
	public void onStop()
	{
		// The static screenOff flag decides: when the screen has gone off, Login starts in a
		// cleared task and this screen finishes, so Back cannot reach the photo.
		if (ScreenStateReceiver.screenOff)
		{
			System.out.println("SCREEN TURNED OFF");
			Intent intent = new Intent(this, Login.class);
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
}
