package app.listener;

import android.content.Intent;
import android.preference.Preference;

import com.melroVex.mediaLocker.Ramaya_Lockerapp_RR.Ramaya_CreatePassword_RR;
import com.melroVex.mediaLocker.Ramaya_Lockerapp_RR.Settings;

/**
 * Handles clicks on Create Password button.
 */
public class CreatePasswordClickListener implements Preference.OnPreferenceClickListener {

    public final SettingsFragment settings;

    public CreatePasswordClickListener(SettingsFragment settings) {
        this.settings = settings;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // The cast requires the fragment to be hosted by Settings. Returning true marks the click
        // as handled.
        Intent intent = new Intent((Settings) settings.getActivity(),
                Ramaya_CreatePassword_RR.class);
        settings.startActivity(intent);
        return true;
    }
}
