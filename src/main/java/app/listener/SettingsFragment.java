/*
 * Builds the settings screen from the ramaya_settings XML, looks each preference up by key and
 * gives it a click listener class that holds this fragment. It also reads the version name, some
 * device details and the saved password into fields. onActivityResult handles request 112: on
 * success it takes the chosen directory and runs BackupPvlockerData, which zips the stored root
 * folder into pvlockerBackup/pvlockerBackup.zip there on a background thread, behind a
 * non-cancelable progress dialog. Every result also replaces the shake preference's listener.
 */
package app.listener;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.view.Gravity;
import android.widget.Toast;

import com.melroVex.mediaLocker.R;

import app.screen.LocaleHelper;
import compress.ZipUtils;
import app.util.AdHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipOutputStream;

public class SettingsFragment extends PreferenceFragment {
    public Preference changePasswordPreference;
    public CheckBoxPreference shakePreference;
    public Preference emailPreference;
    public Preference ratePreference;
    public Preference feedbackPreference;
    public Preference privacyPreference;
    public Preference fakePasswordPreference;
    public Preference backupPreference;
    public String versionName;
    public String savedPassword;

    public String deviceModel;
    public String productName;
    public int sdkVersion;

    @Override
    public void onCreate(Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);
        int someInt = getArguments().getInt("someInt", 10);
        LocaleHelper.applyLocale(getActivity());
        addPreferencesFromResource(R.xml.ramaya_settings);
        // findPreference returns null for a key absent from the XML, and every result here is
        // dereferenced below, so these keys must match ramaya_settings.
        shakePreference = (CheckBoxPreference) findPreference("shake");
        changePasswordPreference = findPreference("ChangePassword");
        emailPreference = findPreference("Email");
        ratePreference = findPreference("Rate");
        feedbackPreference = findPreference("Feedback");
        privacyPreference = findPreference("privacy");
        fakePasswordPreference = findPreference("fakePassword");
        backupPreference = findPreference("databackup");

        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("com.melroVex.mediaLocker.locker_preferences", Context.MODE_PRIVATE);
        try {
            // Falls back to "?" when the package lookup fails.
            versionName = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException ignored) {
            versionName = "?";
        }

        //To get the Manufacturer of the product
        AdHelper.logValue("Manufacturer of the product : ", Build.MANUFACTURER.toString(), System.out);

        //To get the Model device of the product
        deviceModel = Build.MODEL.toString();
        AdHelper.logValue("Product Name : ", deviceModel, System.out);

        //To get the Product Name of the product
        productName = Build.PRODUCT.toString();
        AdHelper.logValue("Model Number of the product : ", productName, System.out);

        //To get the SDK Version.
        sdkVersion = Build.VERSION.SDK_INT;

        SharedPreferences passwordPrefs = getActivity().getSharedPreferences("Password", Context.MODE_PRIVATE);
        // "0" is the value used when no password has been stored.
        savedPassword = (passwordPrefs.getString("pass", "0"));

        // Every listener gets this fragment, through which it reaches the activity and resources.
        changePasswordPreference.setOnPreferenceClickListener(new CreatePasswordClickListener(this));
        fakePasswordPreference.setOnPreferenceClickListener(new FakeActivityClickListener(this));
        emailPreference.setOnPreferenceClickListener(new ConfigureMailClickListener(this));
        ratePreference.setOnPreferenceClickListener(new SettingsRateClickListener(this));
        feedbackPreference.setOnPreferenceClickListener(new FeedbackEmailClickListener(this));

        backupPreference.setOnPreferenceClickListener(new FileBrowserClickListener(this));

        // This listener is replaced by the one set in onActivityResult once any activity result
        // arrives.
        shakePreference.setOnPreferenceClickListener(new ShakeModeClickListener(this));
        privacyPreference.setOnPreferenceClickListener(new PrivacyClickListener(this));


    }

    @SuppressLint("WrongConstant")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 112 must match the request code the directory chooser was started with; other codes skip
        // the backup.
        if (requestCode == 112) {
            if (resultCode == Activity.RESULT_OK) {
                // The chosen directory comes back as a string extra under this key.
                String directoryPath = data.getStringExtra("com.melroVex.mediaLocker.locker.activity.directoryPathRet");
                System.out.println("Choosed Directory : " + directoryPath);
                new BackupPvlockerData(directoryPath).execute();
            } else {
                Toast.makeText(SettingsFragment.this.getActivity(), getResources().getString(R.string.file_browser_error), Toast.LENGTH_LONG).show();
            }

        }
        // Runs for every result, whatever its request code, after which tapping shake shows
        // shake_toast_msg instead of the shake_mode toast of ShakeModeClickListener.
        shakePreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {

                Toast toast = Toast.makeText(getActivity(), getResources().getString(R.string.shake_toast_msg), Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                toast.show();
                return true;
            }
        });
    }


    /**
     * AsyncTask runs onPreExecute on the main thread, then doInBackground on a worker thread, then
     * onPostExecute on the main thread, so the dialog is shown before zipping starts and dismissed
     * after it ends.
     */
    public class BackupPvlockerData extends AsyncTask<Void, Void, Void> {

        public File backupFile;
        public ProgressDialog progressDialog;
        public String backupPath;
        /**
         * Taken before the task starts, as the fragment may be detached, e.g. by a rotation or a
         * relock, before the task ends.
         */
        public final Activity activity = getActivity();
        /** Set only once the whole archive has been written and closed. */
        public boolean zipped;

        public BackupPvlockerData(String directoryPath) {
            this.backupPath = directoryPath;
        }

        /**
         * Works off the main thread with the activity captured at construction rather than
         * getActivity, and posts any error toast back through runOnUiThread.
         */
        @SuppressLint("WrongConstant")
        @Override
        public Void doInBackground(Void... voids) {
            // Uses the same CURRENT_DIR key as the video fragments, so the whole stored root is
            // archived.
            SharedPreferences currentDirPrefs = activity.getSharedPreferences("CURRENT_DIR", Context.MODE_PRIVATE);
            String currentDirPath = currentDirPrefs.getString("current_dir_path", "");
            File currentDir = new File(currentDirPath);

            // For a chosen directory /sdcard/Backup this gives the folder
            // /sdcard/Backup/pvlockerBackup and the archive
            // /sdcard/Backup/pvlockerBackup/pvlockerBackup.zip.
            backupFile = new File(backupPath + "/pvlockerBackup");
            if (!backupFile.exists()) {
                backupFile.mkdirs();
            }

            File pvlockerBackupFile = new File(backupFile, "pvlockerBackup.zip");
            try {
                // createNewFile only creates the file when absent; FileOutputStream then truncates
                // it, so a later backup to the same folder overwrites the earlier archive.
                pvlockerBackupFile.createNewFile();
                // Closing the stream writes the end of the archive; zipped is set only after the
                // try-with-resources block has closed it without error, so an exception while
                // writing or closing leaves zipped false.
                try (ZipOutputStream outputStream = new ZipOutputStream(new FileOutputStream(pvlockerBackupFile))) {
                    ZipUtils.zipDirectory(currentDir, currentDir, outputStream);
                }
                zipped = true;
            } catch (IOException e) {
                // Toasts must be shown from the UI thread
                final String errorMessage = e.getMessage();
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(activity, errorMessage, Toast.LENGTH_SHORT).show();
                    }
                });
            }
            return null;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(SettingsFragment.this.getActivity());
            progressDialog.setMessage(SettingsFragment.this.getResources().getString(R.string.backup));
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        public void onPostExecute(Void aVoid) {

            super.onPostExecute(aVoid);
            progressDialog.dismiss();
            // A failed backup has shown its error toast already.
            if (!zipped) {
                return;
            }
            // The message names the backup folder, not the zip file inside it.
            Toast toast = Toast.makeText(activity,
                    activity.getResources().getString(R.string.backup_data_toast) + " " + backupFile.toString(),
                    Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
            toast.show();
        }
    }
}
