/*
 * Stateless static helpers that wrap small setup steps. They build an intent with one category,
 * register the home-key watcher while building a two-action filter, and add banner views to a
 * RelativeLayout. Others print a labelled value before splitting it, substring-testing it or
 * joining it into a builder.
 */
package app.util;

import android.content.Intent;
import android.content.IntentFilter;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.startapp.android.publish.ads.banner.Banner;

import java.io.PrintStream;

import app.screen.HomeKeyWatcher;

/**
 * Small helpers the screens share: the home intent, the screen on/off filter, the banner
 * fallbacks, logged file-name checks and string joins.
 */
public class AdHelper {

    public static Intent newIntent(String action, String category) {
        Intent intent = new Intent(action);
        intent.addCategory(category);
        return intent;
    }

    /**
     * Starts the home-key watcher, then returns a filter for both screen actions.
     */
    public static IntentFilter screenStateFilter(HomeKeyWatcher watcher, String onAction, String offAction) {
        // The watcher is registered as a side effect of building the filter. Each call must
        // therefore be matched by a later unregister, as the screens do in onDestroy.
        watcher.register();
        IntentFilter filter = new IntentFilter(onAction);
        filter.addAction(offAction);
        return filter;
    }

    /**
     * Adds the AdMob view to its container and returns the request to load it with.
     */
    public static AdRequest addAdmobBanner(RelativeLayout container, AdView view, String testDeviceId) {
        container.addView(view);
        // The view is attached to the container before the request exists. The caller still has to
        // load the returned request into the view.
        return new AdRequest.Builder().addTestDevice(testDeviceId).build();
    }

    public static void addStartAppBanner(int width, int height, int rule, RelativeLayout container, Banner banner) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
        // RelativeLayout.TRUE switches the given rule on, so the banner sits at that edge of the
        // container with the given width and height.
        params.addRule(rule, RelativeLayout.TRUE);
        container.addView(banner, params);
    }

    public static String[] splitLogged(String label, String name, PrintStream out, String regex) {
        out.println(label + name);
        // split takes a regex, so callers pass "\\." for a literal dot. For example, "a.jpg" gives
        // two parts and "a.b.jpg" gives three.
        return name.split(regex);
    }

    public static boolean logMatches(String label, String value, PrintStream out, String part) {
        out.println(label + value);
        // contains is a substring test, so a part of "jpg" also matches a value of "xjpgx".
        return value.contains(part);
    }

    public static void logValue(String label, String value, PrintStream out) {
        out.println(label + value);
    }

    public static StringBuilder newBuilder(String s) {
        return new StringBuilder(s);
    }

    /**
     * Appends part and tail to sb, e.g. a directory and "/.Intruder".
     */
    public static String joinPath(StringBuilder sb, Object part, String tail) {
        // Both appends change sb itself, so reusing the same builder keeps its earlier text.
        return sb.append(part).append(tail).toString();
    }
}
