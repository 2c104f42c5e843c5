/*
 * Lists the image files of one folder in a grid, lets the user select cells by tapping, and on the
 * lock menu item moves the selected files into another folder before restarting Start as a fresh
 * task. onCreate scans FOLDER_PATH once into photoPaths. The adapter and onItemClick both index
 * into that list, and selectedPositions holds grid positions rather than paths, so photoPaths must
 * not change after the scan. Shake detection is registered in onResume and dropped in onPause only
 * when the shake preference was on at creation. The screen receivers registered in onCreate are
 * released in onDestroy, and onStop replaces the task with Login when the screen was turned off.
 */
package com.melroVex.mediaLocker.Ramaya_Lockerapp_RR;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.bumptech.glide.Glide;
import com.melroVex.mediaLocker.R;
import com.melroVex.mediaLocker.Ramaya_Password_RR.Login;

import app.listener.ImportPhotoHomeListener;
import app.listener.ScreenListener;
import app.screen.HomeKeyWatcher;
import app.screen.ScreenStateReceiver;
import app.screen.ShakeDetector;
import app.util.AdHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Shows the images of the album in FOLDER_PATH; "lock" moves the selected ones into IMPORT_FOLDER
 * and returns to Start.
 */
public class Ramaya_ImportGalleryPhoto_RR extends AppCompatActivity implements AdapterView.OnItemClickListener {

    public GridView photoGrid;
    public PhotoAdapter adapter;
    public Toolbar toolbar;
    public String folderPath;
    /**
     * Absolute paths of the accepted images, in listFiles order; grid position i always shows
     * photoPaths.get(i).
     */
    public List<String> photoPaths = new ArrayList<>();
    public String importFolder;
    /**
     * Grid positions currently selected, in tap order; onItemClick removes a position that is
     * already present, so none appears twice.
     */
    public List<Integer> selectedPositions = new ArrayList<>();
    /**
     * Made visible only when the scan accepted no image.
     */
    public RelativeLayout noPhotoContainer;

    public SensorManager sensorManager;
    public ShakeDetector shakeDetector;
    /**
     * Read once in onCreate. sensorManager and shakeDetector are set only when it is true, so
     * every use below tests it first.
     */
    public boolean shakeEnabled;

    public BroadcastReceiver screenReceiver;
    public HomeKeyWatcher screenStateMonitor;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ramaya_photo);

        // When FOLDER_PATH is not a readable directory, listFiles returns null and no photo is shown.
        folderPath = getIntent().getStringExtra("FOLDER_PATH");
        importFolder = getIntent().getStringExtra("IMPORT_FOLDER");

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        photoGrid = (GridView) findViewById(R.id.photo_view);
        photoGrid.setOnItemClickListener(this);

        noPhotoContainer = (RelativeLayout) findViewById(R.id.no_photo_container);
        noPhotoContainer.setVisibility(View.INVISIBLE);

        File[] photoFiles = new File(folderPath).listFiles();
        for (int i = 0; photoFiles != null && i < photoFiles.length; i++) {
            String[] nameTokens = AdHelper.splitLogged("fileName : ", photoFiles[i].getName(), System.out, "\\.");
            // Only names that yield exactly two tokens count; the second is the extension.
            if (nameTokens.length == 2) {
                // Lower-cased so that names ending in JPG and jpg are treated alike; for photo.JPG
                // the second token JPG becomes jpg.
                String extension = nameTokens[1].toLowerCase(Locale.getDefault());
                // Only jpg goes through AdHelper.logMatches; the other three are substring tests,
                // so an extension that merely contains png is also accepted.
                if (AdHelper.logMatches("extension : ", extension, System.out, "jpg") || extension.contains("jpeg") || extension.contains("png") || extension.contains("gif")) {
                    String filePath = photoFiles[i].getAbsolutePath();
                    AdHelper.logValue("filePath : ", filePath, System.out);
                    photoPaths.add(filePath);
                }
            }
        }

        // The adapter is set only when at least one image was found; otherwise the grid stays
        // without an adapter and the empty-state view is shown.
        if (photoPaths.size() > 0) {
            adapter = new PhotoAdapter();
            photoGrid.setAdapter(adapter);
        } else {
            noPhotoContainer.setVisibility(View.VISIBLE);
        }

        shakeEnabled = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean("shake", false);
        if (shakeEnabled) {
            sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
            shakeDetector = new ShakeDetector();
            // The listener is built around this activity; the detector only delivers shakes
            // between onResume and onPause, while it is registered.
            shakeDetector.listener = new ImportPhotoHomeListener(this);
        }

        screenStateMonitor = new HomeKeyWatcher(this);
        screenStateMonitor.listener = new ScreenListener(this);
        screenStateMonitor.receiver = screenStateMonitor.new SystemDialogReceiver();
        // The filter covers screen on and off. ScreenStateReceiver.screenOff, read in onStop,
        // decides whether Login is reopened.
        IntentFilter screenStateFilter = AdHelper.screenStateFilter(screenStateMonitor, Intent.ACTION_SCREEN_ON, Intent.ACTION_SCREEN_OFF);
        screenReceiver = new ScreenStateReceiver();
        registerReceiver(screenReceiver, screenStateFilter);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // This menu supplies the lock item handled in onOptionsItemSelected.
        getMenuInflater().inflate(R.menu.ramaya_remove_media, menu);
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (screenStateMonitor != null) {
            screenStateMonitor.unregister();
        }
        // Pairs with registerReceiver in onCreate; unregisterReceiver throws if the receiver was
        // never registered, so the two must stay matched.
        unregisterReceiver(screenReceiver);
        if (shakeEnabled) {
            sensorManager.unregisterListener(shakeDetector);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Removes by index, not by the int value.
        if (selectedPositions.contains(position)) {
            selectedPositions.remove(selectedPositions.indexOf(position));
        } else {
            selectedPositions.add(position);
        }
        // Redraws the visible cells so getView reapplies each check mark from selectedPositions.
        adapter.notifyDataSetChanged();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            // finish() does not return early; the lock test below simply does not match the home
            // id.
            finish();
        }

        if (id == R.id.lock) {
            // Lock does nothing unless at least one photo is selected.
            if (selectedPositions.size() > 0) {
                // Counts the files actually moved, so the result can be compared with the number
                // selected.
                int moved = 0;
                for (int i = 0; i < selectedPositions.size(); i++) {
                    // Each selected grid position maps back to its path. For selections [3, 0],
                    // photoPaths.get(3) is moved first, then photoPaths.get(0).
                    File srcFile = new File(photoPaths.get(selectedPositions.get(i)));
                    // Keeps the source file name. For example, /a/IMG_1.jpg becomes
                    // importFolder/IMG_1.jpg.
                    File destFile = new File(importFolder + File.separator + srcFile.getName());
                    AdHelper.logValue("dest file : ", destFile.getAbsolutePath(), System.out);
                    // Moved, not copied, under the same name; a file of that name already there is kept.
                    if (!destFile.exists() && srcFile.renameTo(destFile)) {
                        // renameTo reports failure by returning false rather than by throwing, for
                        // example across storage volumes; the file then stays where it was.
                        moved++;
                    }
                }
                // One toast however many moves failed. With 3 selected and 2 moved it shows once,
                // and the navigation below still happens.
                if (moved < selectedPositions.size()) {
                    Toast.makeText(this, R.string.move_failed, Toast.LENGTH_SHORT).show();
                }
                // Start becomes the only screen, so Back cannot return to the moved files.
                Intent intent = new Intent(this, Start.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
            }
        }

        // Every item, including the two handled above, is also passed to the superclass.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        // Unregistering before super.onPause stops shake events as soon as the activity leaves the
        // foreground.
        if (shakeEnabled) {
            sensorManager.unregisterListener(shakeDetector);
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (shakeEnabled) {
            sensorManager.registerListener(shakeDetector, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_UI);
        }
    }

    @Override
    public void onStop() {
        // Screen was turned off: go back to the login screen
        if (ScreenStateReceiver.screenOff) {
            System.out.println("SCREEN TURNED OFF");
            Intent i = new Intent(this, Login.class);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(i);
            finish();
        } else {
            System.out.println("this is when onPause() is called when the screen state has not changed ");
        }
        super.onStop();
    }

    /**
     * Grid adapter over photoPaths. Each cell shows a thumbnail and a check mark when selected.
     */
    public class PhotoAdapter extends BaseAdapter {
        /**
         * Holds the cell bound most recently and is reassigned on every getView call, so it is
         * only meaningful within one call.
         */
        public ViewHolder holder;

        @Override
        public int getCount() {
            return photoPaths.size();
        }

        @Override
        public Object getItem(int position) {
            return photoPaths.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The id is the position itself, matching the index into photoPaths.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new cell is inflated once and its two ImageViews are cached in a ViewHolder tag;
            // recycled cells reuse them without another findViewById.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = getLayoutInflater().inflate(R.layout.ramaya_photo_row, parent, false);
                holder.thumbnail = (ImageView) convertView.findViewById(R.id.photo);
                holder.checkedImage = (ImageView) convertView.findViewById(R.id.checkedPic);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Set on every bind because recycled cells keep their old visibility.
            holder.checkedImage.setVisibility(selectedPositions.contains(position) ? View.VISIBLE : View.INVISIBLE);
            // Glide loads the file asynchronously into the reused ImageView and is tied to this
            // activity's lifecycle.
            Glide.with(Ramaya_ImportGalleryPhoto_RR.this).load(Uri.fromFile(new File(photoPaths.get(position)))).into(holder.thumbnail);
            return convertView;
        }

        /**
         * Caches one cell's thumbnail view and check-mark view.
         */
        public class ViewHolder {
            public ImageView thumbnail;
            public ImageView checkedImage;
        }
    }
}
