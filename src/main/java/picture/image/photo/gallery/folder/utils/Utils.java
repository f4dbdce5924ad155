/*
 * General helpers for toasts, file-name parsing, unit conversion, layout direction and renaming a
 * media file. In renameFile, getNewFilePath builds the target path from the old one, and the file
 * is renamed on disk. On success, the old path is rewritten to the new one in the crash, favourite
 * and recent tables and in the photo or video MediaStore row. The only shared state is the static
 * toast: showToast reuses it, so a new message replaces the one on screen instead of queuing.
 */
package picture.image.photo.gallery.folder.utils;

import android.annotation.TargetApi;
import android.content.ContentValues;
import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import java.io.File;

import picture.image.photo.gallery.folder.prefs.CrashDBUtil;
import picture.image.photo.gallery.folder.prefs.FavorateDBUtil;
import picture.image.photo.gallery.folder.prefs.RecentDBUtil;

public class Utils {
    /**
     * Created by the first showToast call with that call's context, and reused after that.
     */
    public static Toast mToast = null;

    public static void showToast(Context context, CharSequence text) {
        if (mToast == null) {
            mToast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
        } else {
            mToast.setText(text);
        }
        mToast.show();
    }

    /**
     * Returns the text after the last dot, so "a.tar.gz" gives "gz"; a name without a dot gives
     * the empty string.
     */
    public static String getExtFromFilename(String filename) {
        int dotPosition = filename.lastIndexOf('.');
        if (dotPosition != -1) {
            return filename.substring(dotPosition + 1, filename.length());
        }
        return "";
    }

    /**
     * Keeps the folder and extension and swaps in newname; for example "/a/b.jpg" with "c" gives
     * "/a/c.jpg", and "/a/b" gives "/a/c". Returns oldpath unchanged when the name is the same.
     */
    private static String getNewFilePath(String oldpath, String newname) {
        int pos = oldpath.lastIndexOf('/');
        String folderPath = null;
        String baseName = null;
        String fileType = null;
        if (pos != -1) {
            folderPath = oldpath.substring(0, pos);
            String filename = oldpath.substring(pos + 1);
            baseName = getNameFromFilename(filename);
            fileType = getExtFromFilename(filename);
        }
        if (!baseName.equals(newname)) {
            return folderPath + "/" + newname + (fileType.isEmpty() ? "" : "." + fileType);
        } else {
            return oldpath;
        }

    }


    /**
     * Renames the file to newpathname in the same folder and returns {path, date}. On success that
     * is the new path and the current time in seconds. When the target already exists it is the
     * old path and olddate, and when the rename on disk fails it is null. type selects the
     * MediaStore table: "Photo" or "Video".
     */
    public static String[] renameFile(Context context, String oldpath, long olddate, String newpathname, String type) {

        File oldfile = new File(oldpath);
        String newfilepath = getNewFilePath(oldpath, newpathname);
        File newfile = new File(newfilepath);


        // A name clash shows a toast and leaves the file and all records untouched.
        if (newfile.exists()) {
            showToast(context, "该名字已经存在");
            String[] strings = new String[2];
            strings[0] = oldpath;
            strings[1] = olddate + "";
            return strings;
        } else {

            boolean ret = oldfile.renameTo(newfile);
            Log.e("ret", oldpath + "==" + newfilepath + "==" + ret);


            if (ret) {

                CrashDBUtil crashDBUtil = new CrashDBUtil(context);
                FavorateDBUtil favorateDBUtil = new FavorateDBUtil(context);
                RecentDBUtil recentDBUtil = new RecentDBUtil(context);

                // Each table stores paths of its own, so each one is updated to follow the renamed
                // file; a table that lacks the old path is left as it is.
                crashDBUtil.updateName(oldpath, newfilepath);
                favorateDBUtil.updateName(oldpath, newfilepath);
                recentDBUtil.updateName(oldpath, newfilepath);


                // MediaStore DATE_MODIFIED is in seconds, hence the division; the same value is
                // returned to the caller.
                long nowdate = System.currentTimeMillis() / 1000;
                ContentValues values = new ContentValues();
                values.put(MediaStore.Files.FileColumns.DATA, newfilepath);
                values.put(MediaStore.Files.FileColumns.DATE_MODIFIED, nowdate + "");
                // Finds the MediaStore row by its old DATA path and points it at the new file.
                context.getContentResolver().update(getContentUriByType(type), values, MediaStore.Files.FileColumns.DATA + "=?", new String[]{oldpath});

                String[] strings = new String[2];
                strings[0] = newfilepath;
                strings[1] = nowdate + "";
                return strings;
            }

        }
        return null;
    }

    /**
     * Maps "Photo" to the external images table and "Video" to the external videos table; any
     * other type gives null.
     */
    private static Uri getContentUriByType(String type) {
        Uri uri = null;
        String volumeName = "external";
        if ("Photo".equals(type)) {
            uri = MediaStore.Images.Media.getContentUri(volumeName);
        } else if ("Video".equals(type)) {
            uri = MediaStore.Video.Media.getContentUri(volumeName);
        }
        return uri;
    }

    /**
     * Returns the part after the last slash, so "/a/b.jpg" gives "b.jpg". With no slash it returns
     * the empty string, not the input.
     */
    public static String getNameFromFilepath(String filepath) {
        int pos = filepath.lastIndexOf('/');
        if (pos != -1) {
            return filepath.substring(pos + 1);
        }
        return "";
    }

    /**
     * Returns the folder part before the last slash, so "/a/b.jpg" gives "/a"; with no slash it
     * returns the empty string.
     */
    public static String getTypeFromType(String filepath) {
        int pos = filepath.lastIndexOf('/');
        if (pos != -1) {
            return filepath.substring(0, pos);
        }
        return "";
    }

    /**
     * Returns the text before the last dot, so "b.tar.gz" gives "b.tar". A name with no dot gives
     * the empty string rather than the name itself.
     */
    public static String getNameFromFilename(String filename) {
        int dotPosition = filename.lastIndexOf('.');
        if (dotPosition != -1) {
            return filename.substring(0, dotPosition);
        }
        return "";
    }

    public static String ensureNotNull(String value) {
        return value == null ? "" : value;
    }

    /**
     * The cast truncates: 10.3 dp at density 2.0 is 20.6, which becomes 20.
     */
    public static int dp2px(Resources resources, float dp) {
        final float scale = resources.getDisplayMetrics().density;
        return (int) (dp * scale);
    }

    /**
     * Adding 0.5 before the cast rounds to the nearest pixel: 10.3 sp at scaledDensity 2.0 is 20.6
     * + 0.5 = 21.1, which becomes 21.
     */
    public static int sp2px(Resources resources, float spValue) {
        final float fontScale = resources.getDisplayMetrics().scaledDensity;
        return (int) (spValue * fontScale + 0.5f);
    }

    /**
     * Below Jelly Bean MR1 this always returns false.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public static boolean isRtl(Resources resources) {
        // The version check runs first, so getLayoutDirection, which that release added, is never
        // called on older devices.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1
                && resources.getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
    }
}
