/*
 * A folder picker: onCreate reads the start folder from the intent, and loadFiles fills the shared
 * files list with its subfolders. The adapter shows that same list, so each move into or up a
 * folder refills it in place and calls notifyDataSetChanged. pathSegments counts the levels
 * entered below the start, so "up" stops there, and returnPath hands the chosen folder back as the
 * activity result. An optional shake listener, a home-key watcher and a screen on/off receiver are
 * set up in onCreate and released in onPause and onDestroy. onStop sends the user to Login when
 * the screen went off.
 */
package com.melroVex.mediaLocker.Ramaya_Utils_RR;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.format.Formatter;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.melroVex.mediaLocker.R;
import com.melroVex.mediaLocker.Ramaya_Password_RR.Login;

import app.listener.ScreenListener;
import app.screen.FileBrowserHomeAction;
import app.screen.FileItemClickListener;
import app.screen.FileListAdapter;
import app.screen.HomeKeyWatcher;
import app.screen.ScreenStateReceiver;
import app.screen.ScrollLogger;
import app.screen.ShakeDetector;
import app.util.AdHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Directory browser started with SELECT_DIRECTORY_ACTION and the start folder in the
 * "...directoryPath" extra. It lists the folders of currentDirectory; "select" returns
 * currentDirectory in "...directoryPathRet" with RESULT_OK.
 */
public class Ramaya_FileBrowserActivity_RR extends AppCompatActivity {

    /** Name of the last tapped entry. */
    public String title;
    /**
     * The adapter wraps this exact list object, so loadFiles must clear and refill it rather than
     * assign a new list.
     */
    public List<FileItem> files = new ArrayList<>();
    public File currentDirectory;
    /** True while files holds only the placeholder row of an empty folder. */
    public boolean emptyDirectory;
    /** The folders entered below the start folder; "up" pops them. */
    public List<String> pathSegments = new ArrayList<>();
    public FileListAdapter adapter;
    public TextView storageInfo;

    public SensorManager sensorManager;
    public ShakeDetector shakeDetector;
    public boolean shakeEnabled;
    public HomeKeyWatcher homeKeyWatcher;
    public BroadcastReceiver screenReceiver;

    public static class FileItem {
        public String name;
        public int iconResId;

        public FileItem(String name, int iconResId) {
            this.name = name;
            this.iconResId = iconResId;
        }

        /** The row text the adapter shows. */
        @Override
        public String toString() {
            return name;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ramaya_file_browser);

        // The extra is required: a missing path makes new File(null) throw NullPointerException.
        currentDirectory = new File(getIntent().getStringExtra("com.melroVex.mediaLocker.locker.activity.directoryPath"));
        storageInfo = (TextView) findViewById(R.id.storage_info);
        loadFiles();
        adapter = new FileListAdapter(this, this, android.R.layout.simple_list_item_1, android.R.id.text1, files);
        ListView fileList = (ListView) findViewById(R.id.file_list);
        fileList.setAdapter(adapter);
        fileList.setOnItemClickListener(new FileItemClickListener(this));
        fileList.setOnScrollListener(new ScrollLogger(this));
        // Runs after storageInfo is looked up and the first load, so the label shows the start
        // folder and its free space.
        updateStorageInfo();

        findViewById(R.id.up_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes no higher than the start folder.
                if (pathSegments.size() > 0) {
                    pathSegments.remove(pathSegments.size() - 1);
                    // Each segment stands for one level entered below the start folder, so while
                    // one is left the parent is still at or below the start folder.
                    currentDirectory = currentDirectory.getParentFile();
                    loadFiles();
                    // loadFiles refilled the list the adapter holds, so this is all the adapter
                    // needs to redraw.
                    adapter.notifyDataSetChanged();
                    updateStorageInfo();
                }
            }
        });
        findViewById(R.id.select_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                returnPath(currentDirectory.getAbsolutePath());
            }
        });

        // sensorManager and shakeDetector exist only when this is true, so every later use of them
        // checks shakeEnabled first.
        shakeEnabled = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean("shake", false);
        if (shakeEnabled) {
            sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
            shakeDetector = new ShakeDetector();
            shakeDetector.listener = new FileBrowserHomeAction(this);
        }

        homeKeyWatcher = new HomeKeyWatcher(this);
        homeKeyWatcher.listener = new ScreenListener(this);
        // The receiver is an inner-class instance, so it is created through homeKeyWatcher itself;
        // unregister() in onDestroy is its counterpart.
        homeKeyWatcher.receiver = homeKeyWatcher.new SystemDialogReceiver();
        IntentFilter screenFilter = AdHelper.screenStateFilter(homeKeyWatcher, Intent.ACTION_SCREEN_ON, Intent.ACTION_SCREEN_OFF);
        screenReceiver = new ScreenStateReceiver();
        // Paired with the unregisterReceiver call in onDestroy.
        registerReceiver(screenReceiver, screenFilter);
    }

    /**
     * Fills files with the folders of currentDirectory, by name; an empty or unreadable folder
     * gets one placeholder row.
     */
    public void loadFiles() {
        files.clear();
        // listFiles returns null for a folder that cannot be read or is not a folder; then no rows
        // are added and only the placeholder remains.
        File[] list = currentDirectory.listFiles();
        if (list != null) {
            // File compares by pathname, and all entries share one parent, so they end up in name
            // order, e.g. "z", "a" give "a", "z"; plain files such as "f.txt" are skipped below.
            Arrays.sort(list);
            for (File file : list) {
                if (file.isDirectory()) {
                    files.add(new FileItem(file.getName(), R.drawable.ramaya_folder_icon));
                }
            }
        }
        emptyDirectory = files.isEmpty();
        if (emptyDirectory) {
            // -1 takes the place of the icon resource a folder row has.
            files.add(new FileItem(getString(R.string.browser_empty), -1));
        }
    }

    public void updateStorageInfo() {
        // Fills browser_storage_info with the absolute path and the free space of the shown
        // folder, formatted as a short size such as "1.2 GB".
        storageInfo.setText(getString(R.string.browser_storage_info, currentDirectory.getAbsolutePath(),
                Formatter.formatShortFileSize(this, currentDirectory.getFreeSpace())));
    }

    public void returnPath(String path) {
        Intent result = new Intent();
        // The result is set before finish so it is the one delivered to the caller.
        result.putExtra("com.melroVex.mediaLocker.locker.activity.directoryPathRet", path);
        setResult(RESULT_OK, result);
        finish();
    }

    public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (shakeEnabled) {
            // Registered here and removed in onPause, so shake events arrive only while the screen
            // is in front; SENSOR_DELAY_UI sets the event rate.
            sensorManager.registerListener(shakeDetector, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_UI);
        }
    }

    @Override
    public void onPause() {
        if (shakeEnabled) {
            sensorManager.unregisterListener(shakeDetector);
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (homeKeyWatcher != null) {
            homeKeyWatcher.unregister();
        }
        // Releases the receiver registered in onCreate.
        unregisterReceiver(screenReceiver);
        if (shakeEnabled) {
            sensorManager.unregisterListener(shakeDetector);
        }
    }

    @Override
    public void onStop() {
        // screenOff is a static flag shared by all screens; when the screen went off, stopping
        // relaunches Login and ends this screen, so returning passes through Login.
        if (ScreenStateReceiver.screenOff) {
            System.out.println("SCREEN TURNED OFF");
            Intent intent = new Intent(this, Login.class);
            // NEW_TASK with CLEAR_TASK removes every activity of the task, not just this one,
            // before Login starts.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
        } else {
            System.out.println("this is when onPause() is called when the screen state has not changed ");
        }
        super.onStop();
    }
}
