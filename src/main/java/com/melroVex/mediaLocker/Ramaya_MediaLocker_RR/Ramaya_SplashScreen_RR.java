/*
 * Launcher activity. onCreate shows the splash layout and starts a SplashDelayThread, giving it a
 * SplashScreenHolder that wraps this activity; the holder is the thread's only link to the screen.
 */
package com.melroVex.mediaLocker.Ramaya_MediaLocker_RR;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.melroVex.mediaLocker.R;

import app.config.SplashDelayThread;

/**
 * Launcher screen: shows the logo while SplashDelayThread waits, then Splash takes over.
 */
public class Ramaya_SplashScreen_RR extends AppCompatActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ramaya_splash_screen);
		new SplashDelayThread(new SplashScreenHolder(this)).start();
	}

	/**
	 * Declares no members.
	 */
	public interface SplashCallback {
	}

	/**
	 * Hands the splash screen to SplashDelayThread, which opens Splash from it and finishes it.
	 */
	public static class SplashScreenHolder {
		public final Ramaya_SplashScreen_RR splashScreen;

		public SplashScreenHolder(Ramaya_SplashScreen_RR splashScreen) {
			this.splashScreen = splashScreen;
		}
	}
}
