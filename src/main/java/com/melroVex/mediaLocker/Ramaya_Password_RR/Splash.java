/*
 * On every launch, reads the stored PIN from the "Password" preferences, opens Registration or
 * Login, then finishes, so Back never returns to this screen.
 */
package com.melroVex.mediaLocker.Ramaya_Password_RR;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Routes to Registration while no PIN is stored ("0", as SettingsFragment reads it), else to Login.
 */
public class Splash extends AppCompatActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SharedPreferences preferences = getSharedPreferences("Password", 0);
		if (preferences.getString("pass", "0").equals("0")) {
			startActivity(new Intent(Splash.this, Registration.class));
		} else {
			startActivity(new Intent(Splash.this, Login.class));
		}
		finish();
	}
}
