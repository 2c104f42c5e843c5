/*
 * Lists image files of one folder and lets the user add photos by camera or gallery import, or
 * move a selection out. refreshPhotoList is the only place that rebuilds photoPaths, the adapter,
 * the empty view and the menu; onCreate, a camera success and a move all call it.
 * selectedPositions holds grid indices tied to photoPaths. Like the other locker screens, it pairs
 * receivers with onCreate/onDestroy and shake sensing with onResume/onPause. onStop sends the user
 * to Login when the screen went off.
 */
package com.melroVex.mediaLocker.Ramaya_Lockerapp_RR;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.Gravity;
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
import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.melroVex.mediaLocker.R;
import com.melroVex.mediaLocker.Ramaya_Password_RR.Login;
import com.melroVex.mediaLocker.Ramaya_Utils_RR.Ramaya_FileBrowserActivity_RR;

import app.listener.HiddenPhotoHomeAction;
import app.listener.ScreenListener;
import app.screen.HomeKeyWatcher;
import app.screen.ScreenStateReceiver;
import app.screen.ShakeDetector;
import app.util.AdHelper;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Shows the images found in the folder given by the FOLDER_PATH extra as a grid. Taps toggle
 * selection, and "unlock" moves the selected files to a directory the user picks.
 */
public class Ramaya_HiddenPhotoView_RR extends AppCompatActivity implements AdapterView.OnItemClickListener {

    public Toolbar toolbar;
    /**
     * Absolute paths in the order listFiles returned them; a grid position is an index into this
     * list.
     */
    public List<String> photoPaths = new ArrayList<String>();
    /**
     * Comes from the FOLDER_PATH extra. Listing, new camera files and gallery import all build on
     * it.
     */
    public String folderPath;
    public GridView photoGrid;
    public PhotoAdapter adapter;
    /**
     * Starts true and is updated by each scan; onCreateOptionsMenu uses it to show or hide unlock.
     */
    public boolean hasPhotos = true;
    public RelativeLayout noPhotoContainer;
    /**
     * Grid positions, i.e. indices into photoPaths.
     */
    public List<Integer> selectedPositions = new ArrayList<>();
    /**
     * Static so the flags outlive this activity once it finishes after a move: photosMoved makes
     * the hidden folder list rescan, needsRefresh the device album list.
     */
    public static boolean photosMoved = false;

    public static boolean needsRefresh = false;

    public SensorManager sensorManager;
    public ShakeDetector shakeDetector;
    public boolean shakeEnabled;
    public HomeKeyWatcher homeKeyWatcher;
    public BroadcastReceiver screenReceiver;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 88 is the camera, 112 the directory browser.
        if (requestCode == 88) {
            if (resultCode == RESULT_OK) {
                // The photo was written straight into folderPath through EXTRA_OUTPUT.
                refreshPhotoList();
            } else if (resultCode == RESULT_CANCELED) {
                Toast toast = Toast.makeText(this, getResources().getString(R.string.user_cancel_camera), Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                toast.show();
            }
        } else if (requestCode == 112) {
            if (resultCode == RESULT_OK) {
                // On RESULT_OK the picked directory comes back under this extra key, so data must
                // be non-null here.
                String directoryPathRet = data.getStringExtra("com.melroVex.mediaLocker.locker.activity.directoryPathRet");
                System.out.println("Choosed Directory : " + directoryPathRet);
                // With an empty selection nothing moves and the screen stays open.
                if (selectedPositions != null && selectedPositions.size() > 0) {
                    if (photoPaths != null && photoPaths.size() > 0) {
                        // Positions are resolved against photoPaths before refreshPhotoList
                        // rebuilds it. A file of the same name in the chosen directory is kept.
                        int moved = 0;
                        for (int i = 0; i < selectedPositions.size(); i++) {
                            // Positions are taken in the order they were tapped, so a selection of
                            // [2, 0] moves photoPaths[2] first, then photoPaths[0].
                            File photoFile = new File(photoPaths.get(selectedPositions.get(i)));
                            File movedPhoto = new File(directoryPathRet + File.separator + photoFile.getName());
                            // exists() is checked first, so a name clash counts as a failure.
                            // renameTo also returns false when the move itself fails, for example
                            // across file systems.
                            if (!movedPhoto.exists() && photoFile.renameTo(movedPhoto)) {
                                moved++;
                            }
                        }
                        // Any shortfall, such as 2 of 3 moved, shows one toast, and the rest of
                        // the flow still runs.
                        if (moved < selectedPositions.size()) {
                            Toast.makeText(this, R.string.move_failed, Toast.LENGTH_SHORT).show();
                        }
                        refreshPhotoList();
                        // The flags are set only when at least one file actually left the folder.
                        if (moved > 0) {
                            photosMoved = true;
                            needsRefresh = true;
                        }
                        // The screen closes after every move attempt, even when nothing moved.
                        finish();
                    }
                }

            } else {
                // Any non-OK result from the browser, including a cancel, shows this error toast.
                Toast.makeText(this, getResources().getString(R.string.file_browser_error), Toast.LENGTH_LONG).show();
            }
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ramaya_photo);

        folderPath = getIntent().getStringExtra("FOLDER_PATH");
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The toolbar was just installed as the action bar, so getSupportActionBar() returns it
        // here.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        photoGrid = (GridView) findViewById(R.id.photo_view);
        // The activity is its own grid click handler; see onItemClick.
        photoGrid.setOnItemClickListener(this);

        noPhotoContainer = (RelativeLayout) findViewById(R.id.no_photo_container);
        // Hidden first; refreshPhotoList shows it when no image is found.
        noPhotoContainer.setVisibility(View.INVISIBLE);
        // The scan runs before any menu exists. Its invalidateOptionsMenu call lets the menu read
        // hasPhotos when the menu is built.
        refreshPhotoList();
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext());
        shakeEnabled = preferences.getBoolean("shake", false);
        if (shakeEnabled) {
            sensorManager = (SensorManager) this.getSystemService(SENSOR_SERVICE);
            shakeDetector = new ShakeDetector();
            shakeDetector.listener = new HiddenPhotoHomeAction(this);
        }

        homeKeyWatcher = new HomeKeyWatcher(this);
        homeKeyWatcher.listener = new ScreenListener(this);
        homeKeyWatcher.receiver = homeKeyWatcher.new SystemDialogReceiver();
        IntentFilter screenFilter = AdHelper.screenStateFilter(homeKeyWatcher, Intent.ACTION_SCREEN_ON, Intent.ACTION_SCREEN_OFF);
        screenReceiver = new ScreenStateReceiver();
        // Registered once here and unregistered in onDestroy, so the two calls must stay paired.
        registerReceiver(screenReceiver, screenFilter);
    }

    @Override
    public boolean onCreateOptionsMenu(android.view.Menu menu) {
        getMenuInflater().inflate(R.menu.ramaya_add_media, menu);
        // Unlock is hidden when the folder has no photos.
        MenuItem item = menu.findItem(R.id.unlock);
        if (item != null) {
            item.setVisible(hasPhotos);
        }
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (homeKeyWatcher != null) {
            homeKeyWatcher.unregister();
        }
        unregisterReceiver(screenReceiver);
        if (shakeEnabled) {
            sensorManager.unregisterListener(shakeDetector);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        // contains boxes position into an Integer, so it matches by value.
        if (selectedPositions.contains(position)) {
            // Removes by index, not by the int value.
            selectedPositions.remove(selectedPositions.indexOf(position));
        } else {
            selectedPositions.add(position);
        }
        // Re-binding every cell makes the check marks follow selectedPositions.
        adapter.notifyDataSetChanged();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.import_from_camera:
                Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // Skips silently when no app can take a picture.
                if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
                    File photoFile = null;
                    try {
                        // If the file cannot be created, the trace is printed and the camera is
                        // not started.
                        photoFile = createImageFile();
                    } catch (IOException ex) {
                        ex.printStackTrace();
                    }
                    if (photoFile != null) {
                        // The camera app receives a content URI from this provider authority
                        // rather than a raw path. The authority must match the provider the app
                        // configures.
                        Uri photoURI = FileProvider.getUriForFile(this,
                                "com.melroVex.mediaLocker.locker.provider", photoFile);
                        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                        startActivityForResult(takePictureIntent, 88);
                    }
                }
                break;

            case R.id.import_from_gallery:
                // Started without a request code, so onActivityResult is not called when the
                // import returns.
                Intent intent = new Intent(this, Ramaya_ImportPhotoFromGallery_RR.class);
                intent.putExtra("IMPORT_FOLDER", folderPath);
                startActivity(intent);
                break;

            case android.R.id.home:
                finish();
                break;

            case R.id.unlock:
                // Unlock needs at least one selected photo. The browser starts at the external
                // storage root and reports back to the 112 branch.
                if (selectedPositions != null && selectedPositions.size() > 0) {
                    Intent browserIntent = new Intent(this, Ramaya_FileBrowserActivity_RR.class);
                    browserIntent.setAction("com.melroVex.mediaLocker.locker.activity.SELECT_DIRECTORY_ACTION");
                    browserIntent.putExtra("com.melroVex.mediaLocker.locker.activity.directoryPath", Environment.getExternalStorageDirectory().getAbsolutePath());
                    startActivityForResult(browserIntent, 112);
                } else {
                    Toast toast = Toast.makeText(this, getResources().getString(R.string.can_not_unlock), Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                    toast.show();
                }
                break;
        }
        // Every case still defers to the superclass, and its result is what this method returns.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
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
        // When the screen went off, Login replaces this task.
        if (ScreenStateReceiver.screenOff) {
            System.out.println("SCREEN TURNED OFF");
            Intent intent = new Intent(this, Login.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
        } else {
            System.out.println("this is when onPause() is called when the screen state has not changed ");
        }
        super.onStop();
    }

    public class PhotoAdapter extends BaseAdapter {

        public ViewHolder holder;

        @Override
        public int getCount() {
            // Read from photoPaths on each call, so a rescan changes the count without any extra
            // step.
            return photoPaths.size();
        }

        @Override
        public Object getItem(int position) {
            return photoPaths.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = getLayoutInflater().inflate(R.layout.ramaya_photo_row, parent, false);
                holder.photoView = (ImageView) convertView.findViewById(R.id.photo);
                holder.checkedView = (ImageView) convertView.findViewById(R.id.checkedPic);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Set on every bind because recycled cells keep their old visibility.
            holder.checkedView.setVisibility(selectedPositions.contains(position) ? View.VISIBLE : View.INVISIBLE);
            // Glide loads the image off the main thread and ties the load to this activity's
            // lifecycle.
            Glide.with(Ramaya_HiddenPhotoView_RR.this).load(Uri.fromFile(new File(photoPaths.get(position)))).into(holder.photoView);
            return convertView;
        }

        public class ViewHolder {
            public ImageView photoView;
            public ImageView checkedView;
        }
    }

    /**
     * Rebuilds photoPaths from the folder and replaces the adapter. selectedPositions is not
     * cleared here.
     */
    public final void refreshPhotoList() {
        // Cleared first, so a rescan never keeps paths of files that were moved away.
        photoPaths.clear();
        File[] files = new File(folderPath).listFiles();
        // null (not a readable directory) counts as no photos.
        for (int i = 0; files != null && i < files.length; i++) {
            // Only names with exactly one dot count, as in the video twin.
            String[] fileNameArray = AdHelper.splitLogged("fileName : ", files[i].getName(), System.out, "\\.");
            // "IMG_1.jpg" splits into 2 parts and is checked. "a.b.jpg" splits into 3 and "noext"
            // into 1, and both are skipped.
            if (fileNameArray.length == 2) {
                String extension = fileNameArray[1];
                // These are substring tests for jpg, png, jpeg and gif in all-lower or all-upper
                // case. A mixed case such as "Jpg" matches none of them.
                if (AdHelper.logMatches("extension : ", extension, System.out, "jpg") || extension.contains("png") || extension.contains("jpeg")
                        || extension.contains("JPG") || extension.contains("PNG") || extension.contains("JPEG") || extension.contains("gif") || extension.contains("GIF")) {
                    photoPaths.add(files[i].getAbsolutePath());
                }
            }
        }

        // Each scan that finds photos makes a new adapter, so the grid redraws from the new list.
        if (photoPaths.size() > 0) {
            noPhotoContainer.setVisibility(View.INVISIBLE);
            adapter = new PhotoAdapter();
            photoGrid.setAdapter(adapter);
            hasPhotos = true;
        } else {
            noPhotoContainer.setVisibility(View.VISIBLE);
            hasPhotos = false;
        }
        // Rebuilds the menu so that unlock's visibility follows hasPhotos.
        invalidateOptionsMenu();
    }

    public final File createImageFile() throws IOException {
        // Names have one-second resolution. A second capture within the same second reuses the
        // existing file, since the file is only created when absent.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        // The "_" before the dot keeps exactly one dot in the name, so refreshPhotoList lists it.
        File imageFile = new File(folderPath + File.separator + "IMG_" + timeStamp + "_.jpg");
        // An empty file is created so the camera has a target for EXTRA_OUTPUT.
        if (!imageFile.exists()) {
            imageFile.createNewFile();
        }
        // The file is returned whether it was just created or already existed.
        return imageFile;
    }

}
