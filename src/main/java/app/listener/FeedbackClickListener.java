/*
 * Preference click listener that opens a mail chooser for feedback. The recipient is fixed, the
 * subject comes from a string resource, and the body carries the version, device model and SDK
 * values kept on FakeSettingsFragment.
 */
package app.listener;

import android.content.Intent;
import android.preference.Preference;

import com.melroVex.mediaLocker.R;

/**
 * Listener for Feedback button.
 */

public class FeedbackClickListener implements Preference.OnPreferenceClickListener {

  public final FakeSettingsFragment fragment;

  public FeedbackClickListener(FakeSettingsFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public boolean onPreferenceClick(Preference preference) {
    Intent intent = new Intent(Intent.ACTION_SEND);
    intent.putExtra(Intent.EXTRA_EMAIL, new String[] { "support@mail.example" });
    intent.putExtra(Intent.EXTRA_SUBJECT,
        fragment.getResources().getString(R.string.pic_lock_feedback));
    // The body is the feedback prompt, then one line each for app name, version, phone model and
    // Android version, then blank lines for the user's text.
    intent.putExtra(Intent.EXTRA_TEXT,
        fragment.getResources().getString(R.string.your_feedback)
            + "\nApp Name : Pic Lock" + "\nVersion : " + fragment.versionName
            + "\nPhone Model : " + fragment.deviceModel + "\nAndroid Version : "
            + fragment.sdkVersion + "\n\n\n\n");
    // The message/rfc822 type narrows the chooser to mail apps rather than every ACTION_SEND
    // target.
    intent.setType("message/rfc822");
    fragment
        .startActivity(Intent.createChooser(intent, fragment.getResources().getString(
                R.string.choose_mail)));
    // True consumes the click.
    return true;
  }
}
