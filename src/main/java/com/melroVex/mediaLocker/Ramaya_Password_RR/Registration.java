/*
 * Registers a numeric PIN through a twelve-key grid (digits, Ok and Del) in two stages. On the
 * first Ok the field's text must be 4 to 8 characters long and is kept in firstPassword; the
 * second Ok compares the re-entry with it. A match saves the PIN to the "Password" preferences
 * under "pass" and moves to Mail; a mismatch resets to the first stage. The banner and
 * interstitial ad chain, with its shared counter and progress overlay, mirrors the one in Mail.
 */
package com.melroVex.mediaLocker.Ramaya_Password_RR;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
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
import com.facebook.ads.Ad;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.google.android.gms.ads.AdRequest;
import com.startapp.android.publish.ads.banner.Banner;

import app.config.AdConfig;
import app.util.AdHelper;
import app.screen.LocaleHelper;
import app.screen.MaskedPasswordTransformation;

public class Registration extends AppCompatActivity {
	/**
	 * Digits typed so far; the field text is set from it on every key, so the two stay equal.
	 */
	public String enteredPassword = "";
	public String firstPassword, confirmEntry;
	/**
	 * Grid order, three per row: digits 1 to 9, then Ok, 0 and Del.
	 */
	public final String[] keypadLabels = {"1","2","3","4","5","6","7","8","9","Ok","0","Del"};
	/**
	 * entryStage is 0 while the first PIN is typed and 1 while the confirmation is typed;
	 * authenticated starts at 0 and is set to 1 only once the PIN has been saved.
	 */
	public int authenticated, entryStage = 0;
	public KeypadAdapter keypadAdapter;
	public String selectedKey;
	public RelativeLayout progressOverlay;

	public GridView keypadGrid;
	public EditText passwordField;

	public com.google.android.gms.ads.AdView admobBanner;
	public AdView facebookBanner;
	public RelativeLayout bannerContainer,admobBannerContainer;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Input comes from the keypad grid, so the soft keyboard is kept hidden when the window
		// opens.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		setContentView(R.layout.ramaya_registration);

		progressOverlay = (RelativeLayout) findViewById(R.id.progress_overlay);
		// Runs after progressOverlay is found, because the interstitial path shows the overlay
		// straight away.
		loadBannerAd();
		LocaleHelper.applyLocale(this);
		keypadGrid = (GridView) findViewById(R.id.grid1);
		passwordField = (EditText) findViewById(R.id.editText1);
		// mutate() gives this field its own background drawable, so the white tint does not spread
		// to other views sharing that drawable.
		passwordField.getBackground().mutate().setColorFilter(Color.parseColor("#ffffff"), PorterDuff.Mode.SRC_ATOP);
		// Masks only what is displayed; getText() still returns the real digits compared on Ok.
		passwordField.setTransformationMethod(new MaskedPasswordTransformation());

		TextView msg = (TextView) findViewById(R.id.register_tv_pin);

		hideKeyboard();
		keypadAdapter = new KeypadAdapter();
		keypadGrid.setAdapter(keypadAdapter);
	}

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
		if(AdConfig.adCounter > AdConfig.adThreshold) {
			showInterstitialAd();
		}
		AdConfig.adCounter++;
	}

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
				final com.google.android.gms.ads.InterstitialAd admobInterstitial = new com.google.android.gms.ads.InterstitialAd(getApplicationContext());
				admobInterstitial.setAdUnitId(AdConfig.admobInterstitialId);
				AdRequest adRequest = new AdRequest.Builder().build();
				admobInterstitial.loadAd(adRequest);
				admobInterstitial.setAdListener(new com.google.android.gms.ads.AdListener() {
					@Override
					public void onAdLoaded() {
						admobInterstitial.show();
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
	}

    @Override
    public void onPause() {
		if (admobBanner != null) {
			admobBanner.pause();
		}
		super.onPause();
    }

    @Override
    public void onResume() {
    	super.onResume();
		if (admobBanner != null) {
			admobBanner.resume();
		}
    }
	
	
    @SuppressLint("WrongConstant")
	public void hideKeyboard() {
		if(getCurrentFocus() != null) {
			InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(
					Activity.INPUT_METHOD_SERVICE);
			inputMethodManager.hideSoftInputFromWindow(getCurrentFocus()
					.getWindowToken(), 0);
		}
	}
	
	/**
	 * Adapts keypadLabels to the grid, one button per label, and handles each key press.
	 */
	public class KeypadAdapter extends BaseAdapter {

	public class KeypadButtonHolder {
			public Button digitButton;
		}
		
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

		

		 @SuppressLint("WrongConstant")
		public View getView(final int position, View convertView, ViewGroup parent) {
			 
			 // Recycled views keep their holder in the tag, so the button is looked up only once
			 // per inflated row.
			 if (convertView == null)
			 {
				 holder = new KeypadButtonHolder();
				 convertView = getLayoutInflater().inflate(R.layout.ramaya_password_row, parent, false);
				 
				 holder.digitButton = (Button)convertView.findViewById(R.id.button_pass);
				
				 convertView.setTag(holder);
			 }
			 else
			 {
				 holder = (KeypadButtonHolder) convertView.getTag();
			 }
			 
			 
			 holder.digitButton.setText(keypadLabels[position]);
			 // Set again on every bind, because a recycled button may now stand for a different
			 // position; the listener captures this call's position.
			 holder.digitButton.setOnClickListener(new View.OnClickListener() 
			 {
			 public void onClick(View view) 
			 { 
				 selectedKey = keypadLabels[position];
				 System.out.println("Grid View onItemClick");
				 
					// Comparing with == works here because selectedKey always comes from
					// keypadLabels, whose string literals are the same interned objects as "Del"
					// and "Ok".
					if(selectedKey=="Del")
					{
						if(enteredPassword.length()>0)
						{
							// Removes the last digit, for example "1234" becomes "123"; when
							// nothing is entered, Del does nothing.
							enteredPassword = enteredPassword.substring(0, enteredPassword.length()-1);
							passwordField.setText(enteredPassword);
							System.out.println("in X block");
						}
					}
					
					else if(selectedKey=="Ok")
					{ 
						// Second stage: the confirmation must match the first entry
						if(entryStage==1)
						{
								// Reads the field instead of enteredPassword; both hold the same
								// digits because every key press sets the field from
								// enteredPassword.
								confirmEntry = passwordField.getText().toString();
								if(firstPassword.equals(confirmEntry) )
								{	
									SharedPreferences preferences = getSharedPreferences("Password", MODE_PRIVATE);
									SharedPreferences.Editor editor = preferences.edit();
									editor.putString("pass", firstPassword);
									editor.commit();
									System.out.println("Shared Preference Created");

									authenticated = 1;									
									Intent passIntent = new Intent(Registration.this, Mail.class);
									// Finishing first and then starting Mail keeps Registration
									// out of the back stack.
									finish();
									startActivity(passIntent);
								}
								
								else
								{
									Toast toast = Toast.makeText(Registration.this, getResources().getString(R.string.Password_Wrong), Toast.LENGTH_SHORT);
									toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
									toast.show();
									passwordField.setText("");
									passwordField.setHint(getResources().getString(R.string.hint_pin));
									// A mismatch drops the first PIN as well, so the user starts
									// over from the first stage.
									entryStage=0;
									enteredPassword = "";
								} 
					    }
						
						else
						{
							firstPassword = passwordField.getText().toString();

							// PIN must be 4 to 8 characters long
							if(!(3<firstPassword.length() && firstPassword.length()<9))
							{ 
								Toast.makeText(Registration.this, getResources().getString(R.string.Password_min_char), Toast.LENGTH_SHORT).show();
								passwordField.setText(""); 
								enteredPassword = "";
							}
							
							else
							{	 
								passwordField.setText("");
								passwordField.setHint(getResources().getString(R.string.Re_Enter_Password));

								enteredPassword = "";
								// Clearing both the field and enteredPassword lets the
								// confirmation start empty.
								entryStage=1;
								
								
							}
						}
						
					 }
					
					else
					{
						 System.out.println("in Else block");
						 // Digits are appended without any limit; length is checked only when Ok
						 // is pressed.
						 enteredPassword = enteredPassword.concat(selectedKey);
						 System.out.println("in Else block");
						 passwordField.setText(enteredPassword);
					}
					
				}
			});
			return convertView;
		}
		
	}

	/**
	 * Called only from the interstitial callbacks, to hide the overlay raised by
	 * showInterstitialAd.
	 */
	public void hideProgress() {
		progressOverlay.setVisibility(View.INVISIBLE);
	}

	public void showProgress() {
		progressOverlay.setVisibility(View.VISIBLE);
	}

}
