/*
 * Applies the language stored under key lang in a private preferences file to the context's
 * resources. The value default resets the process default Locale to the system language alone and
 * applies it. Any other value becomes a Locale, and it is split into language and country only for
 * the listed region codes. updateConfiguration applies the result to resources the context loads
 * afterwards.
 */
package app.screen;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;

import java.util.Locale;

public class LocaleHelper {
	
	public static void applyLocale(Context context) {
	    SharedPreferences sp = context.getSharedPreferences("com.xcs.piclock_preferences", Context.MODE_PRIVATE);
        // A missing key falls back to default.
        String rawLang = sp.getString("lang", "default");

        if (!rawLang.equals("default")) {
            String lang;
            String country;

            // These codes carry a region part that is split off as the country
            if (rawLang.equals("zh_TW") || rawLang.equals("zh_HK") || rawLang.equals("zh_CN") ||
                rawLang.equals("pt_PT") || rawLang.equals("pt_BR") || rawLang.equals("hu_HU") ||
                rawLang.equals("el_GR") || rawLang.equals("tr_TR") || rawLang.equals("ja_JP") ||
                rawLang.equals("pl_PL") || rawLang.equals("bg_BG")) {

                // Example: pt_BR splits into language pt and country BR. Any unlisted value, even
                // one containing an underscore, is used whole as the language with an empty
                // country.
                String[] parts = rawLang.split("_");
                lang = parts[0];
                country = parts[1];
            } else {
                lang = rawLang;
                country = "";
            }

            Locale newLocale = new Locale(lang, country);
            Configuration config = new Configuration();
            config.locale = newLocale;
            // This branch does not call Locale.setDefault, so the JVM default locale keeps its
            // value.
            context.getResources().updateConfiguration(config, null);
        } else {
            // Use the system default locale
            Locale systemLocale = new Locale(Locale.getDefault().getLanguage());
            // Only the language of the current default is kept, so a region such as US in en_US is
            // dropped before it becomes the new default.
            Locale.setDefault(systemLocale);
            Configuration systemConfig = new Configuration();
            systemConfig.locale = systemLocale;
            context.getResources().updateConfiguration(systemConfig, null);
        }
	}
}
