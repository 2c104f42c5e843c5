/*
 * Lists the album folders of a hidden video tree as a grid, each cell showing the folder name, how
 * many of its files are not images, and one such file as thumbnail. loadFolders reads a fake-mode
 * flag and a root path from shared preferences, makes sure the chosen tree holds a Private videos
 * folder, rebuilds the folders list and attaches a fresh FolderAdapter. It runs in
 * onActivityCreated, after onViewCreated has found the grid, and again in onResume only while
 * Ramaya_HiddenVideoView_RR.videosMoved is set. A tap opens Ramaya_HiddenVideoView_RR on the
 * tapped folder; a long press on any cell but the first opens a dialog whose two buttons hand off
 * to VideoFolderDeleteListener and VideoFolderRenameListener.
 */
package app.listener;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.melroVex.mediaLocker.R;
import com.melroVex.mediaLocker.Ramaya_Lockerapp_RR.Ramaya_HiddenVideoView_RR;

import app.media.model.FileEntry;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.DialogAction;
import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class HiddenVideoFolderFragment extends Fragment implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

    /**
     * Found in onViewCreated; loadFolders sets its adapter, so loadFolders must not run before the
     * view has been created.
     */
    public GridView folderGrid;
    /**
     * Rebuilt in place by loadFolders; the adapter and both click handlers index it by grid
     * position, so its order is the order of the cells.
     */
    public List<FileEntry> folders = new ArrayList();
    public HiddenVideoFolderFragment.FolderAdapter adapter;
    public File currentDir;

    /**
     * Holds the checkfake preference; only the exact value "true1" selects the .SafeBoxfake tree,
     * and any other value, including the default "false1", selects .SafeBox1.
     */
    public String fakeMode;
    @Override
    public void onCreate(Bundle saveInstance) {
        super.onCreate(saveInstance);

        int someInt = getArguments().getInt("someInt", 2);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ramaya_video_hidden_gallary, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        folderGrid = view.findViewById(R.id.folder_list);
        folderGrid.setOnItemClickListener(this);
        folderGrid.setOnItemLongClickListener(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);
        // Runs here rather than in onViewCreated's caller chain because folderGrid must already be
        // set when the adapter is attached.
        loadFolders();
    }

    /**
     * Reads both preferences on every call, so a change of root or of fake mode takes effect at
     * the next reload.
     */
    public void loadFolders(){
        SharedPreferences fakePrefs = getActivity().getSharedPreferences("FakePassword", Context.MODE_PRIVATE);
        fakeMode = fakePrefs.getString("checkfake", "false1");
        SharedPreferences currentDirPrefs = getActivity().getSharedPreferences("CURRENT_DIR", Context.MODE_PRIVATE);
        String currentDirPath = currentDirPrefs.getString("current_dir_path", "");
        System.out.println("currentDirPath : " + currentDirPath);
        currentDir = new File(currentDirPath);
        // With fake mode "true1" and root /storage/x this creates
        // /storage/x/.SafeBoxfake/Videos/Private videos; mkdirs also creates the missing Videos
        // parent, so when it succeeds the listing below finds at least this album.
        if(fakeMode.equals("true1")) {
            File hidden_video = new File(String.valueOf(currentDir)+"/.SafeBoxfake/Videos/Private videos");
            if(!hidden_video.exists()){
                hidden_video.mkdirs();
            }
        }else{
            File hidden_video = new File(String.valueOf(currentDir)+"/.SafeBox1/Videos/Private videos");
            if(!hidden_video.exists()){
                hidden_video.mkdirs();
            }
        }
        // Clearing keeps a reload from appending a second copy of each entry.
        if (folders != null && folders.size() > 0) {
            folders.clear();
        }

        File folderList = null;
        if(fakeMode.equals("true1")) {
            folderList = new File(currentDir + "/.SafeBoxfake/Videos");
        }else{
            folderList = new File(currentDir + "/.SafeBox1/Videos");
        }
        File[] AlbumList = folderList.listFiles();
        // listFiles gives null when Videos cannot be listed, e.g. no stored root; then there is
        // nothing to show.
        if (AlbumList != null && AlbumList.length >0) {
            // One entry per album folder, with the number of non-image files and the last one as thumbnail
            for (int i = 0; i < AlbumList.length; i++) {

                String folderPath = AlbumList[i].getAbsolutePath();
                System.out.println("folderPath : " + folderPath);
                File childList = new File(folderPath);

                File[] f = childList.listFiles();
                // A plain file beside the folders lists as null and is no folder: skip it.
                if (f == null) {
                    continue;
                }
                String folderName = AlbumList[i].getName();
                FileEntry entry = new FileEntry();
                entry.path = folderPath;
                // For files a.mp4, b.jpg and c.d.mp4 only a.mp4 counts: b.jpg is an image and
                // c.d.mp4 splits into three parts, so count is 1 and title is the path of a.mp4.
                // Title ends as the last counted file in listing order; if no file counts, title
                // and count are not set here.
                if(f.length >0) {
                    entry.name = folderName;
                    int mediaCount = 0;
                    for (int j = 0; j < f.length; j++) {
                        String fileName = f[j].getName();
                        System.out.println("fileName : " + fileName);
                        String[] parts = fileName.split("\\.");
                        if (parts.length == 2) {

                            String extension = parts[1];
                            System.out.println("extension : " + extension);
                            // Matching uses contains on the extension, so a name such as x.jpgz is
                            // also treated as an image and skipped.
                            if (extension.contains("jpg") ||
                                    extension.contains("png") ||
                                    extension.contains("jpeg") ||
                                    extension.contains("JPG") ||
                                    extension.contains("PNG") ||
                                    extension.contains("JPEG") ||
                                    extension.contains("gif") ||
                                    extension.contains("GIF")) {

                            } else {
                                mediaCount++;
                                entry.title = f[j].getAbsolutePath();
                                entry.count = mediaCount;
                            }
                        }

                    }
                }
                else{
                    // An empty folder gets the marker title no_media, which the adapter checks to
                    // show the default logo.
                    entry.name = folderName;
                    entry.title = "no_media";
                    entry.count = 0;
                }
                // Every folder in Videos becomes an entry, in the same order as the listing.
                folders.add(entry);
            }

            // Each non-empty load attaches a new adapter in place of the old one rather than
            // notifying it.
            adapter = new FolderAdapter();
            folderGrid.setAdapter(adapter);

        }


    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is static and is cleared before the reload, so one setting of it triggers one
        // reload.
        if (Ramaya_HiddenVideoView_RR.videosMoved) {
            Ramaya_HiddenVideoView_RR.videosMoved = false;
            loadFolders();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes folders in the same order the adapter draws the cells.
        String folderPath = folders.get(position).path;
        Intent intent = new Intent(getActivity(), Ramaya_HiddenVideoView_RR.class);
        intent.putExtra("FOLDER_PATH", folderPath);
        getActivity().startActivity(intent);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
        // The first cell gets no dialog; returning false leaves the long press unconsumed.
        if (position == 0) {
            return false;
        }
        String title = getActivity().getString(R.string.rename_dialog_title);
        String message = getActivity().getString(R.string.rename_dialog_msg);
        MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity());
        builder.title(title);
        builder.content(message);
        builder.positiveText(getActivity().getString(R.string.rename_dialog_postivie_btn));
        builder.negativeText(getActivity().getString(R.string.rename_dialog_negative_btn));

        builder.titleColorRes(R.color.primary);

        builder.backgroundColorRes(android.R.color.white);

        builder.positiveColorRes(R.color.primary);

        builder.negativeColorRes(android.R.color.black);

        builder.contentColorRes(R.color.primaryDark);
        // The dialog is built before its action buttons are fetched; each listener receives this
        // fragment, the dialog and the pressed position.
        MaterialDialog dialog = builder.build();

        dialog.getActionButton(DialogAction.POSITIVE).setOnClickListener(new VideoFolderDeleteListener(this, dialog, position));
        dialog.getActionButton(DialogAction.NEGATIVE).setOnClickListener(new VideoFolderRenameListener(this, dialog, position));
        dialog.show();
        return true;
    }

    public class FolderAdapter extends BaseAdapter {

        /**
         * Reassigned on every getView call to the holder of the row being bound.
         */
        public FolderViewHolder holder;
        @Override
        public int getCount() {
            return folders.size();
        }

        @Override
        public Object getItem(int i) {
            return folders.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // A new row is inflated only when no recycled view is passed in; its holder is stored
            // as the tag and read back when the row is reused.
            if(view == null){
                holder = new HiddenVideoFolderFragment.FolderAdapter.FolderViewHolder();
                view = getActivity().getLayoutInflater().inflate(R.layout.ramaya_hidden_gallery_row, viewGroup, false);
                holder.thumbnail  = view.findViewById(R.id.folder_image);
                holder.folderName = view.findViewById(R.id.folder_name);
                holder.imageCount = view.findViewById(R.id.folder_image_count);
                view.setTag(holder);

            }else{
                holder = (HiddenVideoFolderFragment.FolderAdapter.FolderViewHolder) view.getTag();
            }
            // A null title, or one containing no_media, shows the default logo; any other title is
            // taken as a file path, e.g. /root/.SafeBox1/Videos/A/clip.mp4, and loaded by Glide as
            // a file URI.
            String uri = folders.get(i).title;
            if(uri == null ) {
                Glide.with(getActivity()).load(R.drawable.ramaya_default_logo).into(holder.thumbnail);
            }
            else{
                if(uri.contains("no_media")) {
                    Glide.with(getActivity()).load(R.drawable.ramaya_default_logo).into(holder.thumbnail);
                }else {
                    Glide.with(getActivity()).load(Uri.fromFile(new File(uri))).into(holder.thumbnail);
                }
            }
            System.out.println("FName : " + folders.get(i).name);
            holder.folderName.setText(folders.get(i).name);
            // The count is turned into a string first, because setText with a bare int would treat
            // it as a string resource id.
            holder.imageCount.setText(String.valueOf(folders.get(i).count));
            return view;
        }
        public class FolderViewHolder {
            public ImageView thumbnail;
            public TextView folderName, imageCount;
        }
    }
}
