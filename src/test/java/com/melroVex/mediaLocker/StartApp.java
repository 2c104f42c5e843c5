/*
 * Runs the app from its launcher intent under Robolectric with native graphics, following up to
 * ten screens. Each step builds the activity that the current intent names, with that intent, lets
 * it settle, draws its decor view into target/screens/N-Name.png and takes the next started intent
 * as the next step. The loop ends after ten screens or at the first screen that starts nothing.
 * MediaStoreStub is rooted at external storage and registered under the "media" authority before
 * launch.
 */
package com.melroVex.mediaLocker;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import host.media.MediaStoreStub;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command: launches the app from its manifest's launcher activity in Robolectric, follows
 * each screen it opens and saves what each shows as target/screens/N-Name.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        // The root is set before the provider is registered.
        MediaStoreStub.root = Environment.getExternalStorageDirectory();
        Robolectric.setupContentProvider(MediaStoreStub.class, "media");
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        File dir = new File("target/screens");
        dir.mkdirs();
        // n numbers the images from 1, and the bound of 10 stops screens that keep starting one
        // another.
        for (int n = 1; intent != null && n <= 10; n++) {
            Activity activity = Robolectric.buildActivity(
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
            // Gives work on other threads real time before the main looper runs up to one second
            // of queued work.
            Thread.sleep(700);
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            String name = activity.getClass().getSimpleName();
            System.out.println("Reached " + activity.getClass().getName());
            View root = activity.getWindow().getDecorView();
            // Sized to the decor view as laid out by setup.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream(new File(dir, n + "-" + name + ".png"))) {
                // PNG is lossless, so the quality argument has no effect.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            // Null when the screen started nothing, which ends the walk.
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
    }
}
