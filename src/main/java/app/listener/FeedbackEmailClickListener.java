/*
 * Opens a mail chooser holding a feedback message. Its subject comes from a string resource, and
 * its body appends the app name, version name, device model and SDK level read from the settings
 * fragment.
 */
package app.listener;

import android.content.Intent;
import android.preference.Preference;

import com.melroVex.mediaLocker.R;

public class FeedbackEmailClickListener implements Preference.OnPreferenceClickListener {

    public final SettingsFragment settings;

    public FeedbackEmailClickListener(SettingsFragment settings) {
        this.settings = settings;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{"feedback@mail.example"});
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, settings.getResources().getString(R.string.pic_lock_feedback));
        // The items are joined with no separator between them, and sdkVersion is the numeric API
        // level, e.g. 30. These fragment fields must be filled before any click.
        emailIntent.putExtra(Intent.EXTRA_TEXT, settings.getResources().getString(R.string.your_feedback)
                + "1.App Name : Photo&VideoLocker" + "2.Version : " + settings.versionName + "3.Phone Model : " + settings.deviceModel + "4.Android Version : " + settings.sdkVersion);

        // only mail clients handle this type
        emailIntent.setType("message/rfc822");
        settings.startActivity(Intent.createChooser(emailIntent, settings.getResources().getString(R.string.choose_mail)));
        return true;
    }
}
