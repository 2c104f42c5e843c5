/*
 * Lists the photos in the .Intruder folder under the saved current directory, re-read from disk on
 * each refresh. A tap opens one in Ramaya_IntruderView_RR, and a long press deletes it after a
 * confirmation dialog. onCreate builds the list, wires the optional shake listener and the
 * home-key and screen-state receivers, then starts the banner chain, which may also trigger a
 * full-screen ad through the shared AdConfig.adCounter. onResume registers what onPause removes,
 * and onDestroy releases what onCreate registered. When onStop sees the screen has gone off, Login
 * replaces the task.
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.util.AdHelper;
import app.config.AdConfig;
import app.listener.IntruderHomeAction;
import app.listener.ScreenListener;
import app.media.model.IntruderItem;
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

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class Ramaya_IntruderActivity_RR extends AppCompatActivity implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener
{
	/**
	 * Given its listener and receiver in onCreate; unregistered in onDestroy when non-null.
	 */
	public HomeKeyWatcher homeKeyWatcher;
	/**
	 * Registered in onCreate and unregistered in onDestroy; the two calls must stay paired, since
	 * unregisterReceiver throws for a receiver that is not registered.
	 */
	public BroadcastReceiver screenReceiver;
	public ListView listView;
	public IntruderListAdapter adapter;
	public Toolbar toolbar;
	/**
	 * Backing list for IntruderListAdapter and the click handlers; refreshIntruderList clears and
	 * refills this same object, so they all index one list.
	 */
	public List<IntruderItem> intruderItems = new ArrayList<>();
	public File currentDir;
	/**
	 * Created only inside the Facebook banner's error callback, so it stays null otherwise;
	 * onPause, onResume and onDestroy check for null before using it.
	 */
	public com.google.android.gms.ads.AdView admobBannerView;
	public TextView emptyText;
	/**
	 * Read once in onCreate from the "shake" preference; sensorManager and shakeListener exist
	 * only when it is true, so each use of them is guarded by this flag.
	 */
	public boolean shakeEnabled;
	public ShakeDetector shakeListener;
	public SensorManager sensorManager;


	/**
	 * Overlay shown while an interstitial loads, hidden once one is shown or both Facebook and
	 * AdMob have failed.
	 */
	public RelativeLayout progressOverlay;
	public AdView facebookBannerView;
	/**
	 * Looked up from the same R.id.adView as adContainer, so the AdMob fallback goes into the
	 * container the Facebook banner was added to.
	 */
	public RelativeLayout adContainerFallback;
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
		setContentView(R.layout.ramaya_activity_intruder);

		// set the toolbar
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);

		// set the back arrow in the toolbar
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		// Both listeners are this activity: a tap opens the photo, a long press asks to delete it.
		listView = (ListView) findViewById(R.id.intruder_listView);
		listView.setOnItemClickListener(this);
		listView.setOnItemLongClickListener(this);
		emptyText = (TextView) findViewById(R.id.intruder_textview);
		emptyText.setVisibility(View.INVISIBLE);
		// Needs listView and emptyText bound first, since it sets the adapter and toggles the
		// empty message.
		refreshIntruderList();

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		shakeEnabled = prefs.getBoolean("shake", false);

		// initialise the sensor manager and bind the shake listener if user has enabled it
		if (shakeEnabled)
		{
			sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
			shakeListener = new ShakeDetector();
			// IntruderHomeAction gets this activity; the detector only receives readings once
			// onResume registers it with the accelerometer.
			shakeListener.listener = new IntruderHomeAction(this);
		}

		// initialise the home key watcher
		this.homeKeyWatcher = new HomeKeyWatcher(this);
		this.homeKeyWatcher.listener = new ScreenListener(this);
		// SystemDialogReceiver is an inner class, so it is created through the watcher instance it
		// belongs to.
		this.homeKeyWatcher.receiver = homeKeyWatcher.new SystemDialogReceiver();

		// screen receiver to track screen on and off
		IntentFilter filter = AdHelper.screenStateFilter(this.homeKeyWatcher, Intent.ACTION_SCREEN_ON, Intent.ACTION_SCREEN_OFF);
		// Listens with the filter AdHelper.screenStateFilter builds from the watcher and the
		// screen on and off actions; onStop reads ScreenStateReceiver.screenOff.
		screenReceiver = new ScreenStateReceiver();
		registerReceiver(screenReceiver, filter);

		// Bound before loadBannerAd, because loadInterstitialAd, reached from it, calls
		// showProgress straight away.
		progressOverlay = (RelativeLayout) findViewById(R.id.progress_overlay);
		loadBannerAd();


	}

	/**
	 * Tries a 50-high Facebook banner first; from its error callback an AdMob smart banner is
	 * built into the same container, and from AdMob's failure callback a StartApp banner is added
	 * there. Each fallback starts only from the previous network's failure.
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
				// AdHelper.addAdmobBanner places the view in the container and returns the request
				// passed to loadAd once the listener is attached.
				AdRequest adRequest = AdHelper.addAdmobBanner(adContainerFallback, admobBannerView, testDeviceId);
				admobBannerView.setAdListener(new com.google.android.gms.ads.AdListener()
				{
					@Override
					public void onAdFailedToLoad(int error)
					{
						// Last fallback: a wrap-content StartApp banner centred horizontally in
						// the same R.id.adView container.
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

		// Checked before the increment. With adThreshold 2 and a count starting at 0, calls see 0,
		// 1, 2, 3, so the interstitial loads on the fourth opening.
		if(AdConfig.adCounter > AdConfig.adThreshold)
		{
			loadInterstitialAd();
		}
		// The counter is static and shared with the photo view screen, and is set back to 0 only
		// when an interstitial is shown.
		AdConfig.adCounter++;

	}
	/**
	 * Loads a Facebook interstitial and shows the progress overlay while waiting; on Facebook
	 * error an AdMob interstitial is loaded instead. Whichever loads is shown at once, resets
	 * adCounter to 0 and hides the overlay; if AdMob fails too, only the overlay is hidden, so the
	 * counter stays above the threshold and the next opening tries again.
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
		// Called right after the request starts; one of the callbacks above takes the overlay down
		// again.
		showProgress();

	}




	@Override
	public void onDestroy()
	{
		// Releases the ad views first, then the home-key and screen receivers registered in
		// onCreate and, when enabled, the shake listener.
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



	// called when the user clicks an item on the list
	@Override
	public void onItemClick(AdapterView<?> parent, View view, final int position, long id)
	{
		// The tapped row's absolute path and formatted date become the PATH and DETAIL extras that
		// Ramaya_IntruderView_RR reads in its onCreate.
		String path = intruderItems.get(position).path;
		String detail = intruderItems.get(position).date;
		Intent intent = new Intent(this, Ramaya_IntruderView_RR.class);
		intent.putExtra("PATH", path);
		intent.putExtra("DETAIL", detail);
		startActivity(intent);
	}

	// called when the user long clicks an item on the list
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id)
	{
		// Builds a confirm dialog with OK and Cancel; the button listeners are set on the built
		// dialog so OK can delete the file before closing.
		String title = getResources().getString(R.string.delete_intruder);
		String content = getResources().getString(R.string.delete_dialog_msg);

		MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
		builder.title(title);
		builder.content(content);
		builder.positiveText(getResources().getString(R.string.ok));
		builder.negativeText(getResources().getString(R.string.cancel));
		builder.titleColorRes(R.color.primary);
		builder.backgroundColorRes(android.R.color.white);
		builder.positiveColorRes(R.color.primary);
		builder.negativeColorRes(android.R.color.black);
		builder.contentColorRes(R.color.primaryDark);

		final MaterialDialog dialog = builder.build();
		dialog.getActionButton(DialogAction.POSITIVE).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				dialog.cancel();
				// Uses the long-pressed position, which still matches the row because the list is
				// only rebuilt after the delete.
				String path = intruderItems.get(position).path;
				System.out.println("path : " + path);

				File file = new File(path);
				// A file already gone is skipped; either way the list is rebuilt from disk, so a
				// file that could not be deleted keeps its row.
				if (file.exists())
				{
					file.delete();
				}
				refreshIntruderList();
			}
		});

		dialog.getActionButton(DialogAction.NEGATIVE).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				dialog.cancel();
			}
		});

		dialog.show();
		// Returning true consumes the long press, so onItemClick does not also open the photo.
		return true;
	}

	// the back arrow in the toolbar closes the screen
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
		case android.R.id.home:
			// finish closes the screen; the call still falls through to super, whose result is
			// returned.
			finish();
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onPause()
	{
		// Shake detection and the AdMob banner are paused here and restored in onResume, so the
		// sensor is read only while this screen is in front.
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
		// screenOff is a static flag on ScreenStateReceiver; when set, Login starts with NEW_TASK
		// and CLEAR_TASK, which clears the existing task, so Back cannot return to the list.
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

	/**
	 * Rebuilds intruderItems from the files in the .Intruder folder under the directory saved as
	 * current_dir_path in the CURRENT_DIR preferences. Each file becomes one item holding its
	 * absolute path and its last-modified time as day-month-year hours:minutes.
	 */
	public void refreshIntruderList()
	{
		SharedPreferences prefs = this.getSharedPreferences("CURRENT_DIR", Context.MODE_PRIVATE);
		String currentDirString = prefs.getString("current_dir_path", "");
		currentDir = new File(currentDirString);

		File intruderDir = new File(AdHelper.joinPath(new StringBuilder(), currentDir, "/.Intruder"));
		System.out.println(AdHelper.newBuilder("Intruder Directory : ").append(intruderDir.getAbsolutePath()).toString());
		String date = null;
		String path = null;

		// Emptied in place rather than replaced, since the adapter and click handlers read this
		// same field.
		if (intruderItems != null && intruderItems.size() > 0)
		{
			intruderItems.clear();
		}

		File[] files = intruderDir.listFiles();
		// the folder may be missing or unreadable
		if (files != null)
		{
			for (int i = 0; i < files.length; i++)
			{
				// A fresh formatter per file, using the device's default time zone; rows follow
				// listFiles order, which is unspecified.
				SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy HH:mm");
				date = format.format(files[i].lastModified());
				path = files[i].getAbsolutePath();

				IntruderItem item = new IntruderItem();
				item.date = date;
				item.path = path;
				intruderItems.add(item);
			}
		}

		// A new adapter is set each time, an emptied list too, so the ListView re-reads the list.
		adapter = new IntruderListAdapter();
		listView.setAdapter(adapter);
		// The empty message shows when no file was found, including when the folder is missing or
		// unreadable.
		if (intruderItems != null && intruderItems.size() > 0)
		{
			emptyText.setVisibility(View.INVISIBLE);
		}
		else
		{
			emptyText.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * Adapter over intruderItems; the item id is the row position, and each row shows the file's
	 * image and its date.
	 */
	public class IntruderListAdapter extends BaseAdapter
	{
		public IntruderListAdapter.ViewHolder holder;

		public IntruderListAdapter()
		{ }

		@Override
		public int getCount()
		{
			return intruderItems.size();
		}

		@Override
		public Object getItem(int position)
		{
			return intruderItems.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(final int position, View view, ViewGroup parent)
		{
			// Inflates only when no recycled view is offered and stores the ViewHolder as its tag;
			// recycled rows reuse their holder, so the two lookups run once per row view.
			if (view == null)
			{
				holder = new ViewHolder();
				view = getLayoutInflater().inflate(R.layout.ramaya_intruder_list_row, parent, false);

				holder.thumbnail = (ImageView) view.findViewById(R.id.fb_user_pages_picture);
				holder.dateText = (TextView) view.findViewById(R.id.fb_user_pages_name);

				view.setTag(holder);
			}
			else
			{
				holder = (ViewHolder) view.getTag();
			}

			// Glide is tied to this activity's lifecycle; each bind sets both image and date, so a
			// recycled row never keeps the previous item's content.
			Glide.with(Ramaya_IntruderActivity_RR.this).load(Uri.fromFile(new File(intruderItems.get(position).path))).into(holder.thumbnail);
			holder.dateText.setText(intruderItems.get(position).date);
			return view;
		}

		public class ViewHolder
		{
			public TextView dateText;
			public ImageView thumbnail;
		}
	}


}
