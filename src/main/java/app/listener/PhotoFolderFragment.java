/*
 * Shows device photo albums in a grid and opens one on tap. Once the view exists, LoadFoldersTask
 * queries MediaStore for all images newest first. It keeps the first row of each bucket as an
 * AlbumInfo, with that bucket's newest photo as its path, and counts each bucket's photos. Back on
 * the main thread the result replaces folders and a FolderAdapter, which reads that field
 * directly, is bound to the grid. A tap passes the album's directory to the Photo activity, and
 * onResume reloads only when Ramaya_HiddenPhotoView_RR.needsRefresh is set.
 */
package app.listener;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore.Images;
import android.provider.MediaStore.Images.ImageColumns;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.media.model.AlbumInfo;
import com.bumptech.glide.Glide;
import com.melroVex.mediaLocker.R;
import com.melroVex.mediaLocker.Ramaya_Lockerapp_RR.Photo;
import com.melroVex.mediaLocker.Ramaya_Lockerapp_RR.Ramaya_HiddenPhotoView_RR;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public  class PhotoFolderFragment extends Fragment implements AdapterView.OnItemClickListener {


    /**
     * Albums in display order. LoadFoldersTask replaces this list wholesale; FolderAdapter and
     * onItemClick read it by position.
     */
    public List<AlbumInfo> folders = new ArrayList<AlbumInfo>();

    /**
     * Set in onViewCreated from the inflated layout; each load binds its adapter here.
     */
    public GridView folderGrid;

    /**
     * The adapter on the grid, or null until a load finds at least one album.
     */
    public FolderAdapter adapter;

    public PhotoFolderFragment() {

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);




        // Without this call onCreateOptionsMenu would not run, so item_folder could not be hidden.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getArguments().getInt("someInt", 1);


    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        super.onCreateOptionsMenu(menu, menuInflater);

        // The item comes from the host's menu and may be absent, hence the null check.
        final MenuItem item = menu.findItem(R.id.item_folder);

        if (item != null) {
            item.setVisible(false);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated without attaching; the framework adds the returned view to the container.
        View rootView = inflater.inflate(
                R.layout.ramaya_photo_gallery_view, container, false);



        return rootView;
    }



    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {

        // The stored path is a photo file, so cutting at the last slash gives its directory, e.g.
        // "/sdcard/DCIM/Camera/a.jpg" becomes "/sdcard/DCIM/Camera".
        String folderPath = this.folders.get(position).path
                .substring(0,
                        this.folders.get(position).path.lastIndexOf("/"));
        Intent intent = new Intent(getActivity(), Photo.class);
        intent.putExtra("FOLDER_PATH", folderPath);
        getActivity().startActivity(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The static flag is cleared before reloading, so one request causes one reload; the first
        // load comes from onViewCreated.
        if (Ramaya_HiddenPhotoView_RR.needsRefresh) {
            Ramaya_HiddenPhotoView_RR.needsRefresh = false;
            new LoadFoldersTask()
                    .execute();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);





        folderGrid = (GridView) view.findViewById(R.id.folder_view);
        folderGrid.setOnItemClickListener(this);

        // Loading starts only after folderGrid is set, because onPostExecute binds the adapter to
        // it.
        new LoadFoldersTask().execute();



    }

    /**
     * Counts external images whose bucket display name equals folderName, taken from the row count
     * of a MediaStore query. Any exception, including one from a null cursor, is printed and
     * yields 0. LoadFoldersTask calls it once per album on its background thread.
     */
    public int countPhotos(String folderName) {
        try {
            int sumOfFiles = 0;
            Uri images = Images.Media.EXTERNAL_CONTENT_URI;
            Cursor imagecursor = getContext()
                    .getContentResolver()
                    .query(images, null,
                            "bucket_display_name" + " = ?",
                            new String[]{folderName},
                            Images.Media.DATE_TAKEN + " DESC");

            if (imagecursor.getCount() > 0) {

                sumOfFiles = imagecursor.getCount();

            }
            imagecursor.close();

            return sumOfFiles;

        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }



    /**
     * Loads the album list off the main thread. An AsyncTask runs only once, so a new instance is
     * created for every load.
     */
    public class LoadFoldersTask extends AsyncTask<Void, Void, Void> {

        /** Taken before the task starts, as the fragment may be detached before the query runs. */
        public final Context context = getContext();
        /**
         * A fresh list, filled in the background and swapped in on the main thread, so the list
         * the attached adapter shows never changes under it.
         */
        public final List<AlbumInfo> loaded = new ArrayList<AlbumInfo>();

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public Void doInBackground(Void... params) {


            Uri images = Images.Media.EXTERNAL_CONTENT_URI;

            String[] projection = {ImageColumns.BUCKET_ID,
                    ImageColumns.BUCKET_DISPLAY_NAME,
                    ImageColumns.DATE_TAKEN, ImageColumns.DATA};

            // Newest photo first; the first row of each bucket makes its album, so the album with
            // the most recent photo comes first.
            Cursor cursor = context.getContentResolver().query(images,
                    projection, // Which columns to return
                    null, // Every photo; one album per bucket is kept below
                    null, // Selection arguments (none)
                    "datetaken DESC"); // Ordering
            // Bucket ids already turned into albums.
            HashSet<Integer> buckets = new HashSet<>();

            // Rows are read only when the query returned some, and the column indexes are looked
            // up once before the loop.
            if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                final int dispNameColumn = cursor
                        .getColumnIndex(ImageColumns.BUCKET_DISPLAY_NAME);
                final int timeColumn = cursor
                        .getColumnIndex(ImageColumns.DATE_TAKEN);
                final int dataColumn = cursor
                        .getColumnIndex(ImageColumns.DATA);
                final int folderId = cursor
                        .getColumnIndex(ImageColumns.BUCKET_ID);

                do {
                    // Rows come newest first, so the first row of a bucket holds its latest photo.
                    // For buckets 7, 7, 3 this gives albums 7 and 3, with album 7 taken from the
                    // first row.
                    if (!buckets.add(cursor.getInt(folderId))) continue;
                    String name = cursor.getString(dispNameColumn);
                    cursor.getString(timeColumn);
                    String data = cursor.getString(dataColumn);

                    AlbumInfo album = new AlbumInfo();
                    album.name = name;
                    cursor.getInt(folderId);
                    album.path = data;
                    // An extra MediaStore query per album, run here off the main thread.
                    album.count = countPhotos(name);
                    loaded.add(album);

                    System.out.println("Photo Album Path : " + data);

                } while (cursor.moveToNext());
                cursor.close();
            } else {
                cursor.close();

            }

            return null;
        }

        @Override
        public void onPostExecute(Void result) {

            super.onPostExecute(result);
            // Assigned on the main thread, so FolderAdapter never sees a half-filled list.
            folders = loaded;

            // With no albums found, no new adapter is set; the one shown is told the list is empty.
            if (folders != null && folders.size() > 0) {

                // A new adapter each load, reading the new list through the fragment.
                adapter = new FolderAdapter();
                folderGrid.setAdapter(adapter);
            } else if (adapter != null) {
                adapter.notifyDataSetChanged();
            }


        }

    }

    /**
     * Grid adapter over the fragment's folders field, so its count, items and ids (positions)
     * follow whatever list the fragment holds.
     */
    public class FolderAdapter extends BaseAdapter {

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
        public View getView(int i, View view, ViewGroup viewgroup) {
            // A row is inflated only when there is no view to recycle. Its three child views are
            // cached in a holder kept as the view's tag, so recycled rows skip findViewById.
            if (view == null) {
                holder = new FolderViewHolder();
                view = getActivity().getLayoutInflater().inflate(
                        R.layout.ramaya_hidden_gallery_row, viewgroup, false);
                holder.image = (ImageView) view.findViewById(R.id.folder_image);
                holder.name = (TextView) view.findViewById(R.id.folder_name);
                holder.count = (TextView) view.findViewById(R.id.folder_image_count);

                view.setTag(holder);
            } else
                holder = (FolderViewHolder) view.getTag();

            // Glide loads the thumbnail from the album's path, its newest photo.
            Glide.with(getActivity()).load(
                    Uri.fromFile(new File(folders.get(i).path))).into(holder.image);

            holder.name.setText(folders.get(i).name);
            holder.count.setText(String.valueOf(folders.get(i).count));

            return view;
        }

        /**
         * Caches one inflated row's child views.
         */
        public class FolderViewHolder {
            public ImageView image;
            public TextView count;
            public TextView name;

        }
    }


}
