/*
 * Opens Ramaya_ConfigureMail_RR from the settings fragment it was built with whenever its
 * preference is clicked.
 */
package app.listener;

import android.content.Intent;
import android.preference.Preference;

import com.melroVex.mediaLocker.Ramaya_Lockerapp_RR.Ramaya_ConfigureMail_RR;

public class ConfigureMailClickListener implements Preference.OnPreferenceClickListener {

    public final SettingsFragment settings;

    public ConfigureMailClickListener(SettingsFragment settings) {
        this.settings = settings;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // Returning true marks the click as handled.
        Intent intent = new Intent(settings.getActivity(),
                Ramaya_ConfigureMail_RR.class);
        // The fragment starts the activity and getActivity() supplied the intent's context, so the
        // fragment must still be attached when the click arrives.
        settings.startActivity(intent);
        return true;
    }
}
