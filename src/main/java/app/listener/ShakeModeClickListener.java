/*
 * Shows a short shake_mode toast centered vertically when the shake preference is tapped, and
 * returns true to mark the click handled; SettingsFragment replaces this listener once an activity
 * result arrives.
 */
package app.listener;

import android.preference.Preference;
import android.view.Gravity;
import android.widget.Toast;

import com.melroVex.mediaLocker.R;

public class ShakeModeClickListener implements Preference.OnPreferenceClickListener{
    public final SettingsFragment settingsFragment;

    public ShakeModeClickListener(SettingsFragment settingsFragment) {
        this.settingsFragment = settingsFragment;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        Toast toast = Toast.makeText(settingsFragment.getActivity(), settingsFragment.getResources().getString(R.string.shake_mode), Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
        toast.show();
        return true;
    }
}
