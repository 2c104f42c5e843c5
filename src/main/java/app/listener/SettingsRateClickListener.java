/*
 * Handles a click on the rate preference. It first writes two flags to the private "finish"
 * preferences, then opens the app's own store page. If that launch throws, it shows a centered
 * long toast instead.
 */
package app.listener;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.Preference;
import android.view.Gravity;
import android.widget.Toast;

import com.melroVex.mediaLocker.R;

public class SettingsRateClickListener implements Preference.OnPreferenceClickListener {

    public final SettingsFragment settings;
    public SettingsRateClickListener(SettingsFragment settings) {
        this.settings = settings;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {

        // getActivity() must be non-null here, so the fragment has to be attached when the click
        // arrives.
        SharedPreferences prefs = settings.getActivity().getSharedPreferences("finish",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        try {
            // apply() saves these flags asynchronously before the store is opened, so they are
            // kept even if the launch below fails.
            editor.putInt("appsett", 1);
            editor.putBoolean("cleartask", true);
            editor.apply();
            // A market: URI needs a store app. If none can handle it, startActivity throws, and
            // the catch shows a toast instead.
            Intent intentProductView = new Intent(Intent.ACTION_VIEW);
            intentProductView.setData(Uri.parse("market://details?id=" + settings.getActivity().
                    getPackageName()));
            settings.startActivity(intentProductView);
        } catch (Exception e) {
            Toast toast = Toast.makeText(settings.getActivity(), settings.getResources().getString(
                    R.string.google_play), Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
            toast.show();
        }
        // Returning true marks the click as handled on both the success path and the toast path,
        // so the preference does no default action of its own.
        return true;
    }
}
