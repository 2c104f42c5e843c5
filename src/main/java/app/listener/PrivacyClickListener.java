/*
 * Opens AdConfig.privacyPolicyUrl in a viewing app, started from the settings fragment, when the
 * privacy preference is tapped.
 */
package app.listener;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.preference.Preference;

import app.config.AdConfig;

 public class PrivacyClickListener implements Preference.OnPreferenceClickListener{
    public final SettingsFragment settingsFragment;

    public PrivacyClickListener(SettingsFragment settingsFragment) {
        this.settingsFragment = settingsFragment;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(AdConfig.privacyPolicyUrl));
            settingsFragment.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();

        }
        return true;
    }
}
