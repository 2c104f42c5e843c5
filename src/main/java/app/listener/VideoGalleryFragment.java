/*
 * Lists the device's video albums from MediaStore as a grid. onViewCreated finds the grid and
 * starts VideoAlbumLoadTask, which queries every video newest first, keeps the first row of each
 * bucket, counts video-named files in that row's folder on disk and keeps the albums with at least
 * one. onPostExecute swaps the new list in and attaches a fresh adapter; onResume repeats the load
 * only while Ramaya_HiddenVideoView_RR.needsRefresh is set. A tap opens the Video activity on the
 * album's folder, and the options menu hides item_folder.
 */
package app.listener;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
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

import com.melroVex.mediaLocker.R;
import com.melroVex.mediaLocker.Ramaya_Lockerapp_RR.Ramaya_HiddenVideoView_RR;
import com.melroVex.mediaLocker.Ramaya_Lockerapp_RR.Video;

import app.media.model.FolderItem;
import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

public class VideoGalleryFragment extends Fragment implements AdapterView.OnItemClickListener {
    public GridView gridView;
    public VideoAlbumAdapter adapter;
    /**
     * Replaced as a whole by each load rather than changed in place; the adapter and the tap
     * handler read it by grid position.
     */
    public List<FolderItem> videoAlbums = new ArrayList<>();
    @Override
    public void onCreate(Bundle saveInstance) {
        super.onCreate(saveInstance);
        int someInt = getArguments().getInt("someInt", 3);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.ramaya_photo_gallery_view, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        gridView = view.findViewById(R.id.folder_view);
        gridView.setOnItemClickListener(this);

        // Fetch videos using asynctask
        new VideoAlbumLoadTask().execute();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Without this call onCreateOptionsMenu would not run, and item_folder would stay visible.
        setHasOptionsMenu(true);

    }
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // The item may be absent from the menu the activity inflated, hence the null check.
        MenuItem item = menu.findItem(R.id.item_folder);
        if (item != null) {
            item.setVisible(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The static flag is cleared before the reload, so one setting of it triggers one reload.
        if (Ramaya_HiddenVideoView_RR.needsRefresh) {
            Ramaya_HiddenVideoView_RR.needsRefresh = false;
            new VideoAlbumLoadTask().execute();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The stored path is a video file's path; cutting at the last slash turns
        // /storage/DCIM/Camera/a.mp4 into /storage/DCIM/Camera.
        String folderPath = videoAlbums.get(position).path.substring(0, videoAlbums.get(position).path.lastIndexOf("/"));
        Intent intent = new Intent(getActivity(), Video.class);
        intent.putExtra("FOLDER_PATH", folderPath);
        getActivity().startActivity(intent);
    }

    public class VideoAlbumAdapter extends BaseAdapter {

        /**
         * Reassigned on every getView call to the holder of the row being bound.
         */
        public AlbumViewHolder holder;
        @Override
        public int getCount() {
            return videoAlbums.size();
        }

        @Override
        public Object getItem(int i) {
            return videoAlbums.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            if(view == null){
                holder = new AlbumViewHolder();
                view = getActivity().getLayoutInflater().inflate(R.layout.ramaya_hidden_gallery_row, viewGroup, false);
                holder.thumbnail  = view.findViewById(R.id.folder_image);
                holder.albumName = view.findViewById(R.id.folder_name);
                holder.videoCount = view.findViewById(R.id.folder_image_count);
                view.setTag(holder);
            }else{
                holder = (AlbumViewHolder) view.getTag();
            }
            // The thumbnail is the album's newest video by date taken, since that row was the
            // first of its bucket.
            Glide.with(getActivity()).load(Uri.fromFile(new File(videoAlbums.get(i).path))).into(holder.thumbnail);
            holder.albumName.setText(videoAlbums.get(i).name);
            // The count is turned into a string first, because setText with a bare int would treat
            // it as a string resource id.
            holder.videoCount.setText(String.valueOf(videoAlbums.get(i).count));
            return view;
        }
        public class AlbumViewHolder {
            public ImageView thumbnail;
            public TextView videoCount, albumName;
        }
    }

    /**
     * Queries on a worker thread and hands its list to onPostExecute, which AsyncTask runs on the
     * main thread.
     */
    public class VideoAlbumLoadTask extends  AsyncTask<Void,Integer, Void>{

        /** Taken before the task starts, as the fragment may be detached before the query runs. */
        public final Context context = getContext();
        /**
         * A fresh list, filled in the background and swapped in on the main thread, so the list
         * the attached adapter shows never changes under it.
         */
        public final List<FolderItem> loaded = new ArrayList<>();

        @Override
        public void onPreExecute() {
            super.onPreExecute();

            System.out.println("Fetching Video Album Started...");
        }

        @Override
        public Void doInBackground(Void... voids) {
            Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            // Every video, newest first; the first row of each bucket id makes its album, so the
            // newest album comes first.
            Cursor cursor = context.getContentResolver().query(uri, new String[]{
                    MediaStore.Video.VideoColumns.BUCKET_ID,
                    MediaStore.Video.VideoColumns.BUCKET_DISPLAY_NAME,
                    MediaStore.Video.VideoColumns.DATE_TAKEN,
                    MediaStore.Video.VideoColumns.DATA
            }, null, null, "datetaken DESC");
            // Bucket ids already seen; add returns false for a repeat, so every later row of the
            // same bucket is skipped.
            HashSet<Integer> buckets = new HashSet<>();
            if (cursor.getCount() > 0){
                if(cursor.moveToFirst()) {
                    int nameColumnIndex = cursor.getColumnIndex(MediaStore.Video.VideoColumns.BUCKET_DISPLAY_NAME);
                    int dateIndex = cursor.getColumnIndex(MediaStore.Video.VideoColumns.DATE_TAKEN);
                    int dataIndex = cursor.getColumnIndex(MediaStore.Video.VideoColumns.DATA);
                    int bucketIdColumn = cursor.getColumnIndex(MediaStore.Video.VideoColumns.BUCKET_ID);
                    // do-while after moveToFirst, so the first row is read before the cursor
                    // advances.
                    do {
                        if (!buckets.add(cursor.getInt(bucketIdColumn))) continue;
                        String bucketName = cursor.getString(nameColumnIndex);
                        String dateTaken = cursor.getString(dateIndex);
                        String path = cursor.getString(dataIndex);
                        int bucketId = cursor.getInt(bucketIdColumn);
                        // for check the media that can play or not
                        int videoCount = 0;
                        // The count is of files in this folder on disk, not of MediaStore rows in
                        // the bucket, so files the media store has not indexed are counted too.
                        String folder_path = path.substring(0, path.lastIndexOf("/"));
                        File folder = new File(folder_path);
                        String[] fileNames = folder.list();
                        // Only names with exactly one dot are considered, after lowercasing, and
                        // the match uses contains. "clip.MP4" and "clip.mp4a" both count, while
                        // "clip.final.mp4" does not. A folder that cannot be listed counts none.
                        for(int j = 0; fileNames != null && j < fileNames.length; j++){
                            String[] parts = fileNames[j].split("\\.");
                            if(parts.length == 2) {
                                String extension = parts[1].toLowerCase(Locale.getDefault());
                                String lower = extension;
                                if (lower.contains("webm")
                                        || lower.contains("mkv")
                                        || lower.contains("flv")
                                        || lower.contains("gifv")
                                        || lower.contains("avi")
                                        || lower.contains("wmv")
                                        || lower.contains("mp4")
                                        || lower.contains("m4p")
                                        || lower.contains("mpeg")
                                        || lower.contains("mpg")
                                        || lower.contains("m4v")
                                        || lower.contains("svi")
                                        || lower.contains("3gp")
                                        || lower.contains("3g2")) {
                                    videoCount++;
                                }

                            }}
                        // An album whose folder holds no video-named file is dropped.
                        if (videoCount != 0) {
                            FolderItem folderItem = new FolderItem();
                            folderItem.name = bucketName;
                            folderItem.path = path;
                            folderItem.count = videoCount;
                            loaded.add(folderItem);
                        }


                    } while (cursor.moveToNext());

                }
            }
            // The cursor is closed once all rows have been read.
            cursor.close();
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Runs on the main thread, so the swap cannot race a getView call.
            videoAlbums = loaded;
            // The adapter is attached only when albums were found. Otherwise the grid keeps its
            // previous adapter, which is told the list is empty.
            if (videoAlbums != null && videoAlbums.size() > 0) {

                adapter = new VideoAlbumAdapter();
                gridView.setAdapter(adapter);

            } else if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }

    }
}
