/*
 * Defines the SQLite database behind the favourite, recent and crash lists: one file at schema
 * version 1 holding three tables with the same six columns. SQLiteOpenHelper calls onCreate the
 * first time the file is opened, and onCreate builds all three tables through createTable.
 */
package picture.image.photo.gallery.folder.prefs;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {
    public static final String DB_NAME = "fenvaro_filemanager.db";

    public static final String TABLE_NAME_FAVOR = "favorate";
    public static final String TABLE_NAME_RECENT = "recent";
    public static final String TABLE_NAME_CRASH = "crash";

    /**
     * Column names shared by all three tables; FIELD_DATA holds the file path that every lookup,
     * delete and rename matches on.
     */
    public static final String FIELD_ID = "_ID";
    public static final String FIELD_DATA = "path";
    public static final String FIELD_SIZE = "size";
    public static final String FIELD_MODIFYDATE = "modifydate";
    public static final String FIELD_RES = "res";
    public static final String FIELD_TYPE = "type";

    private static final int version = 1;

    public DBHelper(Context context) {
        super(context, DB_NAME, null, version);

    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createTable(db, TABLE_NAME_FAVOR);
        createTable(db, TABLE_NAME_CRASH);
        createTable(db, TABLE_NAME_RECENT);

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {


    }

    /**
     * The table has no primary key or unique constraint, so only the isX checks in the DB utility
     * classes prevent duplicate paths. IF NOT EXISTS makes a repeated call for the same table
     * harmless.
     */
    private void createTable(SQLiteDatabase db, String tableName) {

        String create_sql = "create table IF NOT EXISTS "
                + tableName
                + "("
                + FIELD_ID + " integer,"
                + FIELD_DATA + " text,"
                + FIELD_SIZE + " integer,"
                + FIELD_MODIFYDATE + " integer,"
                + FIELD_RES + " integer,"
                + FIELD_TYPE + " text"
                + ")";


        db.execSQL(create_sql);
    }

}
