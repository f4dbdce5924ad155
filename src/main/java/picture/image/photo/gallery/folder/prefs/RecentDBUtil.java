/*
 * Keeps the recent-files table of paths with their size, date, icon and type, using the same flow
 * as the other list tables. insert adds a path only when isRecent finds none, and query returns
 * everything. delete and updateName find rows by path. Each instance opens the database through
 * its own DBHelper on every call, and the caller must close the cursor that query returns.
 */
package picture.image.photo.gallery.folder.prefs;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import picture.image.photo.gallery.folder.models.FileInfo;

public class RecentDBUtil {
    private DBHelper helper;
    private SQLiteDatabase db;


    private RecentDBUtil() {
    }

    public RecentDBUtil(Context context) {
        helper = new DBHelper(context);
    }


    public Cursor query() {

        db = helper.getReadableDatabase();
        return db.query(DBHelper.TABLE_NAME_RECENT, null, null,
                null, null, null, null);
    }

    /**
     * Duplicate paths are skipped, so inserting an existing file does not refresh its stored size
     * or date.
     */
    public void insert(FileInfo info) {
        if (!isRecent(info.getFilePath())) {
            db = helper.getWritableDatabase();
            db.insert(DBHelper.TABLE_NAME_RECENT, null, createValues(info));
        }
    }

    private ContentValues createValues(FileInfo info) {
        ContentValues cv = new ContentValues();
        cv.put(DBHelper.FIELD_ID, info.getDbId());
        cv.put(DBHelper.FIELD_DATA, info.getFilePath());
        cv.put(DBHelper.FIELD_SIZE, info.getFileSize());
        cv.put(DBHelper.FIELD_MODIFYDATE, info.getModifiedDate());
        cv.put(DBHelper.FIELD_RES, info.getIconRes());
        cv.put(DBHelper.FIELD_TYPE, info.getFileType());
        return cv;
    }


    public boolean isRecent(String path) {
        boolean ret = false;
        // The limit clause follows the bound argument inside the WHERE text, so SQLite returns at
        // most one row. Only whether a row exists matters here.
        String selection = DBHelper.FIELD_DATA + "=? limit 0,1";
        String[] selectionArgs = {path};
        db = helper.getReadableDatabase();
        Cursor cursor = db.query(DBHelper.TABLE_NAME_RECENT, null, selection, selectionArgs, null, null, null);
        if (cursor == null) {
            db.close();
            return ret;
        }
        try {
            if (cursor.getCount() > 0) {
                ret = true;
            } else {
                ret = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        cursor.close();
        return ret;
    }

    /**
     * Deletes every row with this location, but only when isRecent is true.
     */
    public void delete(String location, boolean isRecent) {
        if (isRecent) {
            db = helper.getWritableDatabase();
            String where = "path=?";
            String[] whereValue = {location};
            db.delete(DBHelper.TABLE_NAME_RECENT, where, whereValue);
        }
    }

    /**
     * Returns true when at least one recent entry was moved from oldpath to path.
     */
    public boolean updateName(String oldpath, String path) {

        db = helper.getWritableDatabase();
        ContentValues val = new ContentValues();
        val.put(DBHelper.FIELD_DATA, path);
        int result = db.update(DBHelper.TABLE_NAME_RECENT, val, "path=?", new String[]{oldpath});
        return result > 0;
    }
}
