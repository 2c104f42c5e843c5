/*
 * Shows the hidden photo folders as a grid, one tile per subfolder of a Photos tree under a root
 * directory stored in preferences. loadFolders reads the fake-mode flag and the root, makes sure a
 * Default Folder exists, scans each subfolder for image files to get a count and a cover, and
 * installs a new FolderAdapter. A tap opens Ramaya_HiddenPhotoView_RR for that folder. A long
 * press on any tile but the first offers delete or rename through FolderDeleteListener and
 * FolderRenameListener, which both call loadFolders afterwards. The folders list, currentDir and
 * fakeFlag are shared with those listeners, and the grid must exist before loadFolders runs.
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
import com.melroVex.mediaLocker.Ramaya_Lockerapp_RR.Ramaya_HiddenPhotoView_RR;

import app.media.model.FileEntry;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Grid of the hidden photo folders.
 */
public class HiddenPhotoFolderFragment extends Fragment implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener
{

    public GridView folderGrid;

    /**
     * Folder entries in grid order; the adapter reads this field directly and the listeners index
     * it by grid position.
     */
    public List<FileEntry> folders = new ArrayList<FileEntry>();
    public FolderAdapter folderAdapter;
    public File currentDir;
    /**
     * Holds the value last read by loadFolders; "true1" means the .SafeBoxfake tree is in use.
     */
    public String fakeFlag;

    public HiddenPhotoFolderFragment()
    {
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Needs an arguments Bundle: getArguments() returns null otherwise, and this line throws.
        getArguments().getInt("someInt", 0);
    }

    /**
     * Rebuilds folders from disk and installs a fresh adapter; it uses folderGrid, so it must run
     * after onViewCreated.
     */
    public void loadFolders() {
        SharedPreferences pref = getActivity().getSharedPreferences("FakePassword", Context.MODE_PRIVATE);
        // A stored "true1" selects the .SafeBoxfake tree; any other value, including the default
        // "false1", selects .SafeBox1.
        fakeFlag = pref.getString("checkfake","false1");

        String folderPath = getActivity().getSharedPreferences("CURRENT_DIR", Context.MODE_PRIVATE).getString(
                "current_dir_path", "");

        System.out.println("currentDirPath : "+folderPath);

        currentDir = new File(folderPath);
        // Creating Default Folder on every load gives the Photos tree at least one folder to list
        // whenever mkdirs can create the path.
        if(fakeFlag.equals("true1")){
            File createdDefaultImageFolder = new File(currentDir + "/" + ".SafeBoxfake" + "/" + "Photos" + "/" + "Default Folder");
            if (!createdDefaultImageFolder.exists()) {
                createdDefaultImageFolder.mkdirs();
            }
        }
        else {
            File createdDefaultImageFolder = new File(currentDir + "/" + ".SafeBox1" + "/" + "Photos" + "/" + "Default Folder");
            if (!createdDefaultImageFolder.exists()) {
                createdDefaultImageFolder.mkdirs();
            }
        }
        // Entries from an earlier load are dropped so that a reload does not repeat them.
        if (folders != null && folders.size() > 0) {
            folders.clear();
        }
        File[] folderNames = null;
        if (fakeFlag.equals("true1")) {
            File file = new File(currentDir + "/" + ".SafeBoxfake" + "/" + "Photos");
            folderNames = file.listFiles();
        } else {
            File file = new File(currentDir + "/" + ".SafeBox1" + "/" + "Photos");
            folderNames = file.listFiles();
        }
        // listFiles gives null when Photos cannot be listed, e.g. no stored root; then there is
        // nothing to show.
        if (folderNames != null && folderNames.length > 0) {
            for (int i = 0; i < folderNames.length; i++){
                String folder = folderNames[i].getAbsolutePath();
                System.out.println("folderPath : "+folder);
                File dir = new File(folder);
                File[] imgNames = dir.listFiles();
                // A plain file beside the folders lists as null and is no folder: skip it.
                if (imgNames == null) {
                    continue;
                }

                String fName = folderNames[i].getName();
                FileEntry fileEntry = new FileEntry();
                fileEntry.path = folder;
                // count rises once per image name, and title ends as the path of the last matching
                // image in listing order, which serves as the cover.
                int count = 0;
                if (imgNames.length > 0) {
                    fileEntry.name = fName;
                    for (int j = 0; j < imgNames.length; j++) {
                        String fileName = imgNames[j].getName();
                        System.out.println("fileName : "+fileName);
                        String strSeparator = "\\.";
                        String[] parts = fileName.split(strSeparator);

                        // Example: "a.jpg" splits into a and jpg and is checked; "a.b.jpg" gives
                        // three parts and "noext" gives one, so neither is counted.
                        if (parts.length == 2) {
                            String extension = parts[1];
                           System.out.println("extension : " + extension);
                            // Only jpg must match exactly; the other names are matched as
                            // substrings, so an extension such as "PNG" or "gifx" also counts.
                            if (extension.equals("jpg") || extension.contains("png")||extension.contains("jpeg")
                                    ||extension.contains("JPG")||extension.contains("PNG")||extension.contains("JPEG")
                                    ||extension.contains("gif")||extension.contains("GIF")){
                                count = count+1;
                                fileEntry.title = imgNames[j].getAbsolutePath();
                                fileEntry.count = count;
                            }
                        }
                    }
                } else {
                    // An empty folder gets the "no_media" marker, which the adapter turns into the
                    // default logo, and a count of 0.
                    fileEntry.name = fName;
                    fileEntry.title = "no_media";
                    fileEntry.count = 0;
                }
                folders.add(fileEntry);
            }

            // A new adapter is set only when something was listed; with nothing listed, the grid
            // keeps whatever adapter it had.
            folderAdapter = new FolderAdapter();
            folderGrid.setAdapter(folderAdapter);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);
        // onViewCreated has already set folderGrid by this point, and loadFolders needs it.
        loadFolders();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        folderGrid = (GridView) view.findViewById(R.id.folder_list);
        folderGrid.setOnItemClickListener(this);
        folderGrid.setOnItemLongClickListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.ramaya_video_hidden_gallary, container, false);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes folders directly, because the adapter shows that list in the same
        // order.
        String folder = folders.get(position).path;
        Intent intent = new Intent(getActivity(), Ramaya_HiddenPhotoView_RR.class);
        intent.putExtra("FOLDER_PATH", folder);
        getActivity().startActivity(intent);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {

        // The first tile, in listFiles order, gets no delete or rename menu.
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
        MaterialDialog dialog = builder.build();
        // The positive button leads to the delete confirmation and the negative one to the rename
        // input; both receive the grid position and close this dialog first.
        dialog.getActionButton(DialogAction.POSITIVE).setOnClickListener(new FolderDeleteListener(HiddenPhotoFolderFragment.this, dialog, position));
        dialog.getActionButton(DialogAction.NEGATIVE).setOnClickListener(new FolderRenameListener(HiddenPhotoFolderFragment.this, dialog, position));
        dialog.show();
        return true;
    }

    public class FolderAdapter extends BaseAdapter
    {

        @Override
        public int getCount() {
            return folders.size();
        }

        @Override
        public Object getItem(int position) {
            return folders.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = getActivity().getLayoutInflater().inflate(R.layout.ramaya_hidden_gallery_row, parent, false);
                holder.folderImage = (ImageView) convertView.findViewById(R.id.folder_image);
                holder.folderName = (TextView) convertView.findViewById(R.id.folder_name);
                holder.imageCount = (TextView) convertView.findViewById(R.id.folder_image_count);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            String loadImg = folders.get(position).title;
            // title stays null when a folder has entries but no image name with exactly one dot,
            // for example only a subfolder. The default logo covers that case.
            if (loadImg == null || loadImg.contains("no_media")) {
                Glide.with(getActivity())
                        .load(R.drawable.ramaya_default_logo)
                        .into(holder.folderImage);
            } else {

                // Glide loads the cover straight from the image file's path.
                Glide.with(getActivity())
                        .load(Uri.fromFile(new File(loadImg)))
                        .into(holder.folderImage);
            }


            System.out.println("FName : "+folders.get(position).name);
            holder.folderName.setText(folders.get(position).name);
            // String.valueOf is needed because setText with an int would be read as a string
            // resource id.
            holder.imageCount.setText(String.valueOf(folders.get(position).count));


            return convertView;
        }

        public class ViewHolder
        {

            public ImageView folderImage;

            public TextView folderName;

            public TextView imageCount;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // photosMoved is a static flag on Ramaya_HiddenPhotoView_RR; clearing it before reloading
        // means later resumes skip the reload until it is set again.
        if(Ramaya_HiddenPhotoView_RR.photosMoved){
            Ramaya_HiddenPhotoView_RR.photosMoved = false;
            loadFolders();
        }
    }
}
