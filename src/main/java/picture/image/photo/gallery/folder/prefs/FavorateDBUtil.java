/*
 * Keeps the favourites table of file paths with their size, date, icon and type. insert skips a
 * path that isFavor already finds, query returns the whole table, and delete and updateName find
 * rows by path. Each instance owns its own DBHelper and reopens the database on every call,
 * keeping only the latest handle in db. Callers must close the cursor that query returns.
 */
package picture.image.photo.gallery.folder.prefs;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import picture.image.photo.gallery.folder.models.FileInfo;

public class FavorateDBUtil {
    private DBHelper helper;
    private SQLiteDatabase db;


    private FavorateDBUtil() {
    }

    public FavorateDBUtil(Context context) {
        helper = new DBHelper(context);
    }


    /**
     * Returns all rows and columns of the favourites table; the caller must close the cursor.
     */
    public Cursor query() {

        db = helper.getReadableDatabase();
        return db.query(DBHelper.TABLE_NAME_FAVOR, null, null,
                null, null, null, null);
    }

    public void insert(FileInfo info) {
        if (!isFavor(info.getFilePath())) {
            db = helper.getWritableDatabase();
            db.insert(DBHelper.TABLE_NAME_FAVOR, null, createValues(info));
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

    /**
     * Counts rows whose path matches exactly and returns true for one or more. A null cursor
     * simply yields false.
     */
    public boolean isFavor(String path) {
        boolean ret = false;
        String selection = DBHelper.FIELD_DATA + "=?";
        String[] selectionArgs = {path};
        db = helper.getReadableDatabase();
        Cursor cursor = db.query(DBHelper.TABLE_NAME_FAVOR, null, selection, selectionArgs, null, null, null);
        if (cursor != null) {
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
        }
        return ret;
    }


    /**
     * Logs the location at error level before the check, so it is logged even when isFavor is
     * false and nothing is deleted.
     */
    public void delete(String location, boolean isFavor) {
        Log.e("path", "==" + location);
        if (isFavor) {
            db = helper.getWritableDatabase();
            String where = "path=?";
            String[] whereValue = {location};
            db.delete(DBHelper.TABLE_NAME_FAVOR, where, whereValue);
        }
    }

    /**
     * Points every favourite row for oldpath at the new path. Returns false when no row matched,
     * for example when the file was never a favourite.
     */
    public boolean updateName(String oldpath, String path) {

        db = helper.getWritableDatabase();
        ContentValues val = new ContentValues();
        val.put(DBHelper.FIELD_DATA, path);
        int result = db.update(DBHelper.TABLE_NAME_FAVOR, val, "path=?", new String[]{oldpath});
        return result > 0;
    }

}
