/*
 * Save-button handler for Ramaya_ConfigureMail_RR. It reads the typed address and, if it passes a
 * loose check, stores it under "mail" in the private "Email" preferences, sets mailSaved and
 * finishes the screen. Otherwise it shows a vertically centred toast asking for a valid address.
 */
package app.listener;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.melroVex.mediaLocker.R;
import com.melroVex.mediaLocker.Ramaya_Lockerapp_RR.Ramaya_ConfigureMail_RR;

/**
 * Listener for Mail Address Save button.
 */
public class MailSaveClickListener implements View.OnClickListener {

  public final Ramaya_ConfigureMail_RR configureMail;

  public MailSaveClickListener(Ramaya_ConfigureMail_RR configureMail) {
    this.configureMail = configureMail;
  }

  @Override
  public void onClick(View v) {
    String mail = configureMail.emailInput.getText().toString();
    // The check only needs an "@" and a "." anywhere, so "a@b." passes and "ab.c" fails.
    if (mail.contains("@") && mail.contains(".")) {
      SharedPreferences.Editor mailEditor =
          configureMail.getSharedPreferences("Email", Context.MODE_PRIVATE).edit();
      mailEditor.putString("mail", mail);
      // apply writes asynchronously, so finish does not wait for the disk.
      mailEditor.apply();
      configureMail.mailSaved = 1;
      configureMail.finish();
    } else {
      Toast toast =
          Toast.makeText(configureMail, configureMail.getResources().getString(R.string.valid_email),
              Toast.LENGTH_SHORT);
      toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
      toast.show();
    }
  }
}
