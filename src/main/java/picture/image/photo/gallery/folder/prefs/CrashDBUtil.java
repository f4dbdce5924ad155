/*
 * Keeps a table of file paths, each with its size, date, icon and type, in the shared SQLite
 * database. insert first checks isCrash, so a path already stored is not added again. query reads
 * the whole table, and delete and updateName find rows by path. Each instance owns its own
 * DBHelper, and every method reopens the database through it and stores the handle in db, so that
 * field holds only the most recent handle.
 */
package picture.image.photo.gallery.folder.prefs;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import picture.image.photo.gallery.folder.models.FileInfo;

public class CrashDBUtil {
    private DBHelper helper;
    private SQLiteDatabase db;


    /**
     * No-argument construction is hidden, so every instance comes from the Context constructor and
     * helper is never null.
     */
    private CrashDBUtil() {
    }

    public CrashDBUtil(Context context) {
        helper = new DBHelper(context);
    }


    /**
     * Returns every row and every column of the table; the caller owns the cursor and must close
     * it.
     */
    public Cursor query() {

        db = helper.getReadableDatabase();
        return db.query(DBHelper.TABLE_NAME_CRASH, null, null,
                null, null, null, null);
    }

    public void insert(FileInfo info) {
        if (!isCrash(info.getFilePath())) {
            db = helper.getWritableDatabase();
            db.insert(DBHelper.TABLE_NAME_CRASH, null, createValues(info));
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
     * Returns true when at least one row's path equals the given path exactly. The path is passed
     * as a bound argument, so quotes in it need no escaping.
     */
    public boolean isCrash(String path) {
        boolean ret = false;
        String selection = DBHelper.FIELD_DATA + "=?";
        String[] selectionArgs = {path};
        db = helper.getReadableDatabase();
        Cursor cursor = db.query(DBHelper.TABLE_NAME_CRASH, null, selection, selectionArgs, null, null, null);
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
     * Removes every row with this path, but only when isCrash is true; otherwise nothing happens.
     * The literal column name here is the value of FIELD_DATA.
     */
    public void delete(String path, boolean isCrash) {
        if (isCrash) {
            db = helper.getWritableDatabase();
            String where = "path=?";
            String[] whereValue = {path};
            db.delete(DBHelper.TABLE_NAME_CRASH, where, whereValue);
        }
    }

    /**
     * Rewrites the path of every row that matches oldpath. Returns true when at least one row
     * changed and false when none matched.
     */
    public boolean updateName(String oldpath, String path) {

        db = helper.getWritableDatabase();
        ContentValues val = new ContentValues();
        val.put(DBHelper.FIELD_DATA, path);
        int result = db.update(DBHelper.TABLE_NAME_CRASH, val, "path=?", new String[]{oldpath});
        return result > 0;
    }
}
