package app.listener;

import android.content.Intent;
import android.net.Uri;
import android.preference.Preference;
import android.widget.Toast;

import com.melroVex.mediaLocker.R;

/**
 * Listener for Rate This App button.
 */
public class RateAppClickListener implements Preference.OnPreferenceClickListener {
  public final FakeSettingsFragment fragment;

  public RateAppClickListener(FakeSettingsFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public boolean onPreferenceClick(Preference preference) {

    try {
      Intent i = new Intent(Intent.ACTION_VIEW);
      i.setData(Uri.parse("market://details?id="
          + fragment.getActivity().getPackageName()));
      // If no installed app handles the market scheme, startActivity throws and the catch shows a
      // long google_play toast instead; the click counts as handled either way.
      fragment.startActivity(i);
    } catch (Exception e) {
      Toast.makeText(fragment.getActivity(),
          fragment.getResources().getString(R.string.google_play), Toast.LENGTH_LONG).show();
    }
    return true;
  }
}
