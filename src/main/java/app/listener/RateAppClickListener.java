package app.listener;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.preference.Preference;
import android.widget.Toast;

import com.melroVex.mediaLocker.R;
import com.melroVex.mediaLocker.Ramaya_Lockerapp_RR.Ramaya_SettingsFake_RR;

/**
 * Listener for Rate This App button.
 */
public class RateAppClickListener implements Preference.OnPreferenceClickListener {
  public final FakeSettingsFragment fragment;

  public RateAppClickListener(FakeSettingsFragment fragment) {
    this.fragment = fragment;
  }

  @SuppressLint("WrongConstant")
  @Override
  public boolean onPreferenceClick(Preference arg0) {

    // Without an app to handle the market: link, startActivity throws ActivityNotFoundException,
    // and the catch shows a toast instead.
    try {
      Intent i = new Intent(Intent.ACTION_VIEW);
      i.setData(Uri.parse("market://details?id="
          + ((Ramaya_SettingsFake_RR) fragment.getActivity()).getPackageName()));
      fragment.startActivity(i);
    } catch (Exception e) {
      // The duration 1 is the value of Toast.LENGTH_LONG.
      Toast.makeText((Ramaya_SettingsFake_RR) fragment.getActivity(),
          fragment.getResources().getString(R.string.google_play), 1).show();
    }
    return true;
  }
}
