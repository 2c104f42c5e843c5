/*
 * Settings.onCreate calls both factories below. Overriding them swaps in the decoy fragment and
 * shake listener, while the toolbar, sensor lifecycle and lock-on-screen-off come unchanged from
 * Settings.
 */
package com.melroVex.mediaLocker.Ramaya_Lockerapp_RR;

import android.os.Bundle;
import android.preference.PreferenceFragment;

import app.listener.FakeSettingsFragment;
import app.listener.FakeSettingsHomeAction;
import app.screen.ShakeDetector;

/**
 * The decoy vault's settings: Settings with FakeSettingsFragment and its shake action.
 */
public class Ramaya_SettingsFake_RR extends Settings {

	@Override
	public PreferenceFragment newFragment() {
		FakeSettingsFragment fragment = new FakeSettingsFragment();
		Bundle args = new Bundle();
		args.putInt("someInt", 11);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public ShakeDetector.ShakeListener newShakeAction() {
		return new FakeSettingsHomeAction(this);
	}
}
