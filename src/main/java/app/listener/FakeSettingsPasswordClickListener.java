package app.listener;

import android.content.Intent;
import android.preference.Preference;

import com.melroVex.mediaLocker.Ramaya_Lockerapp_RR.Ramaya_CreatePassword_RR;
import com.melroVex.mediaLocker.Ramaya_Lockerapp_RR.Ramaya_SettingsFake_RR;

/**
 * Listener for Change Password button. Launches CreatePassword activity.
 */
public class FakeSettingsPasswordClickListener implements Preference.OnPreferenceClickListener {

  public final FakeSettingsFragment fragment;

  public FakeSettingsPasswordClickListener(FakeSettingsFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public boolean onPreferenceClick(Preference arg0) {

    // The host activity must be a Ramaya_SettingsFake_RR, or this cast throws ClassCastException.
    Intent i = new Intent((Ramaya_SettingsFake_RR) fragment.getActivity(), Ramaya_CreatePassword_RR.class);
    fragment.startActivity(i);
    // Returning true marks the click as handled, so no default preference action follows.
    return true;
  }

}
