/*
 * Builds a preference screen from the ramaya_settingsfake XML and wires click listeners on its
 * ChangePassword, Rate and Feedback entries. During onCreate it also gathers the app's version
 * name and the device model, product and SDK level into public fields. These fields, and the three
 * preferences it looks up, can be reached through the fragment reference that each listener
 * receives. All setup runs once, in onCreate, after the XML has been loaded.
 */
package app.listener;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;

import com.melroVex.mediaLocker.R;

import app.screen.LocaleHelper;

public class FakeSettingsFragment extends PreferenceFragment {

    public Preference changePasswordPref;
    public Preference ratePref;
    public Preference feedbackPref;
    public String versionName;
    public String deviceModel;
    public String deviceProduct;
    public int sdkVersion;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment must be created with an arguments Bundle: getArguments() returns null
        // otherwise, and this line would throw.
        getArguments().getInt("someInt", 11);
        addPreferencesFromResource(R.xml.ramaya_settingsfake);
        LocaleHelper.applyLocale(getActivity());
        getActivity().getSharedPreferences("com.melroVex.mediaLocker.locker_preferences", Context.MODE_PRIVATE);
        // findPreference returns null for a key that is absent from the XML, so these three keys
        // must exist there or the listener wiring at the end throws.
        changePasswordPref = findPreference("ChangePassword");
        ratePref = findPreference("Rate");
        feedbackPref = findPreference("Feedback");


        findPreference("Facebook");
        try {
            versionName = getActivity().getPackageManager().
                    getPackageInfo(getActivity().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            versionName = "?";
        }

        String deviceManufacturer = Build.MANUFACTURER;
        System.out.println("Manufacturer of the product : " + deviceManufacturer);

        deviceModel = Build.MODEL;
        System.out.println("Product Name : " + deviceModel);


        deviceProduct = Build.PRODUCT;
        System.out.println("Model Number of the product : " + deviceProduct);

        sdkVersion = Build.VERSION.SDK_INT;

        getActivity().getSharedPreferences("Password", Context.MODE_PRIVATE).getString("fakepass", "0");
        changePasswordPref.setOnPreferenceClickListener(new FakeSettingsPasswordClickListener(this));
        ratePref.setOnPreferenceClickListener(new RateAppClickListener(this));
        feedbackPref.setOnPreferenceClickListener(new FeedbackClickListener(this));
    }
}
