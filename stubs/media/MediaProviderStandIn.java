/*
 * Stand-in for Android's media provider (MediaStore, authority "media"), which Robolectric lacks.
 * It keeps images, video and video thumbnails in SQLite with the MediaStore columns the gallery
 * reads; as on Android, images and video take their ids from one sequence (the files table). It is
 * registered the way the host would: Robolectric.setupContentProvider(this class,
 * "media").
 */
package media;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import java.io.File;
import java.util.List;

public class MediaProviderStandIn extends ContentProvider {

    private static final String MEDIA_COLUMNS = "_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, _data TEXT,"
            + " bucket_id INTEGER, bucket_display_name TEXT, date_modified INTEGER, datetaken INTEGER,"
            + " _size INTEGER, mime_type TEXT";

    private SQLiteOpenHelper mHelper;

    @Override
    public boolean onCreate() {
        // The helper has no file name, so the database lives only in memory and its rows last as
        // long as this provider, unlike Android's media provider, which keeps them on disk.
        mHelper = new SQLiteOpenHelper(getContext(), null, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY AUTOINCREMENT)");
                db.execSQL("CREATE TABLE images (" + MEDIA_COLUMNS + ", orientation INTEGER)");
                db.execSQL("CREATE TABLE video (" + MEDIA_COLUMNS + ", duration INTEGER)");
                db.execSQL("CREATE TABLE video_thumbnails (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT,"
                        + " video_id INTEGER)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    /**
     * content://media/external/images/media[/id], .../video/media[/id], .../video/thumbnails[/id]
     */
    private static String table(Uri uri) {
        List<String> path = uri.getPathSegments();
        // The first segment, the volume, is ignored, so internal and external uris reach the same
        // tables, unlike Android, which keeps each volume apart.
        String kind = path.get(1) + "/" + path.get(2);
        if (kind.equals("images/media")) {
            return "images";
        } else if (kind.equals("video/media")) {
            return "video";
        } else if (kind.equals("video/thumbnails")) {
            return "video_thumbnails";
        }
        throw new IllegalArgumentException("Unknown uri " + uri);
    }

    private static String where(Uri uri, String selection) {
        if (uri.getPathSegments().size() < 4) {
            return selection;
        }
        String byId = "_id = " + ContentUris.parseId(uri);
        return selection == null ? byId : DatabaseUtils.concatenateWhere(byId, selection);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return mHelper.getReadableDatabase().query(table(uri), projection, where(uri, selection), selectionArgs,
                null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String table = table(uri);
        SQLiteDatabase db = mHelper.getWritableDatabase();
        if (!table.equals("video_thumbnails")) {
            // as Android does: images and video take their ids from one sequence, the bucket is the file's folder
            values.put("_id", db.insert("files", "_id", new ContentValues()));
            String data = values.getAsString("_data");
            if (data != null) {
                File folder = new File(data).getParentFile();
                values.put("bucket_id", folder.getPath().toLowerCase().hashCode());
                values.put("bucket_display_name", folder.getName());
            }
        }
        long id = db.insert(table, null, values);
        return id == -1 ? null : ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return mHelper.getWritableDatabase().update(table(uri), values, where(uri, selection), selectionArgs);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return mHelper.getWritableDatabase().delete(table(uri), where(uri, selection), selectionArgs);
    }

    @Override
    public String getType(Uri uri) {
        // Every uri gives null here, unlike Android's media provider, which reports a MIME type
        // for its uris.
        return null;
    }
}
