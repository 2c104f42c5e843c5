/*
 * Preference click listener that opens Ramaya_CreatePassword_RR. It builds an explicit intent with
 * the fragment's host activity as context and starts it through the fragment itself.
 */
package app.listener;

import android.content.Intent;
import android.preference.Preference;

import com.melroVex.mediaLocker.Ramaya_Lockerapp_RR.Ramaya_CreatePassword_RR;

/**
 * Listener for Change Password button. Launches CreatePassword activity.
 */
public class FakeSettingsPasswordClickListener implements Preference.OnPreferenceClickListener {

  public final FakeSettingsFragment fragment;

  public FakeSettingsPasswordClickListener(FakeSettingsFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public boolean onPreferenceClick(Preference preference) {

    // getActivity must be non-null here, so the fragment has to be attached when clicked.
    Intent i = new Intent(fragment.getActivity(), Ramaya_CreatePassword_RR.class);
    fragment.startActivity(i);
    // True marks the click as handled.
    return true;
  }

}
