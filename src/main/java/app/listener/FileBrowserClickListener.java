/*
 * Starts Ramaya_FileBrowserActivity_RR for a result, with a select-directory action string and the
 * external storage root as the starting path.
 */
package app.listener;

import android.content.Intent;
import android.os.Environment;
import android.preference.Preference;

import com.melroVex.mediaLocker.Ramaya_Utils_RR.Ramaya_FileBrowserActivity_RR;

/**
 * Handles clicks for Open File Browser button on setting screen.
 */
public class FileBrowserClickListener implements Preference.OnPreferenceClickListener {

    public final SettingsFragment settings;

    public FileBrowserClickListener(SettingsFragment settings) {
        this.settings = settings;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        Intent intent = new Intent(settings.getActivity(), Ramaya_FileBrowserActivity_RR.class);
        intent.setAction("com.melroVex.mediaLocker.locker.activity.SELECT_DIRECTORY_ACTION");
        intent.putExtra("com.melroVex.mediaLocker.locker.activity.directoryPath", Environment.getExternalStorageDirectory().getAbsolutePath());
        // The result comes back to the settings fragment's onActivityResult with request code 112,
        // the value to match there.
        settings.startActivityForResult(intent, 112);
        return true;
    }
}
