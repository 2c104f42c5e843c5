// Stand-in for the phone's media store: the system ContentProvider behind the "media" authority
// (MediaStore.Images/Video.Media.EXTERNAL_CONTENT_URI), which Robolectric does not have.
// It answers each query from the image or video files found on disk under `root` (default: the
// external storage directory), skipping hidden names as the phone's scanner does. The files go into
// an in-memory SQLite table, queried through a strict SQLiteQueryBuilder as the phone's media store
// does for apps that target Android 10 or later: raw SQL such as "1) GROUP BY 1,(2" in the
// selection is refused with an IllegalArgumentException.
// Register it in the host: Robolectric.setupContentProvider(MediaStoreStub.class, "media");
package host.media;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.util.Arrays;
import java.util.List;

public class MediaStoreStub extends ContentProvider {
    public static File root;

    static final List<String> IMAGES = Arrays.asList("jpg", "jpeg", "png", "gif", "bmp", "webp");
    static final List<String> VIDEOS = Arrays.asList("mp4", "m4v", "3gp", "3g2", "mkv", "webm", "avi",
            "flv", "wmv", "mpeg", "mpg");

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        SQLiteDatabase db = SQLiteDatabase.create(null);
        try {
            db.execSQL("CREATE TABLE media (_id INTEGER PRIMARY KEY, _data TEXT, bucket_id INTEGER,"
                    + " bucket_display_name TEXT, datetaken INTEGER)");
            scan(db, root != null ? root : Environment.getExternalStorageDirectory(),
                    uri.getPathSegments().contains("video") ? VIDEOS : IMAGES);
            SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
            builder.setTables("media");
            builder.setStrict(true);
            builder.setStrictGrammar(true);
            Cursor c = builder.query(db, projection, selection, selectionArgs, null, null, sortOrder);
            // copied out, so the cursor outlives the in-memory database
            MatrixCursor result = new MatrixCursor(c.getColumnNames());
            while (c.moveToNext()) {
                Object[] row = new Object[c.getColumnCount()];
                for (int i = 0; i < row.length; i++) {
                    int type = c.getType(i);
                    row[i] = type == Cursor.FIELD_TYPE_INTEGER ? (Object) c.getLong(i)
                            : type == Cursor.FIELD_TYPE_NULL ? null : c.getString(i);
                }
                result.addRow(row);
            }
            c.close();
            return result;
        } finally {
            db.close();
        }
    }

    void scan(SQLiteDatabase db, File dir, List<String> extensions) {
        File[] files = dir.listFiles();
        if (files == null) return;
        for (File f : files) {
            String name = f.getName();
            if (name.startsWith(".")) continue;
            if (f.isDirectory()) {
                scan(db, f, extensions);
                continue;
            }
            String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase();
            if (!extensions.contains(ext)) continue;
            ContentValues values = new ContentValues();
            values.put("_data", f.getAbsolutePath());
            values.put("bucket_id", dir.getAbsolutePath().toLowerCase().hashCode());
            values.put("bucket_display_name", dir.getName());
            values.put("datetaken", f.lastModified());
            db.insert("media", null, values);
        }
    }

    /**
     * Gives null for every Uri, where the phone's media store names the MIME type of the item.
     */
    @Override
    public String getType(Uri uri) {
        return null;
    }

    /**
     * Nothing is stored: insert gives null, and delete and update give 0, while the phone's media
     * store writes the change and returns the new row's Uri or the count changed.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
