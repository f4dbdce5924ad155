/*
 * Shared constants and small helpers for the gallery screens. It holds the MediaStore content URIs
 * and column projections for photos and videos, intent extra keys with their int codes, a short
 * vibration and a minutes:seconds formatter. The projections are passed to MediaStore queries, and
 * each key string pairs with the codes listed under it when screens pass data to each other. The
 * only state is the set of values fixed when the class loads.
 */
package picture.image.photo.gallery.folder.utils;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Vibrator;
import android.provider.BaseColumns;
import android.provider.MediaStore;

public class CCGalleryUtils {

    public static final Uri CONTENT_URI_IMAGE = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
    public static final Uri CONTENT_URI_VIDEO = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
    public static final Uri THUMBNAIL_URI = MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI;
    /**
     * Set once when the class loads: true on Lollipop and later, where activity scene transitions
     * are available.
     */
    public static final boolean HAS_SCENE_TRANSITION = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    /**
     * The Camera folder inside the public DCIM directory, resolved once when the class loads.
     */
    public static final String DEFAULT_CAMERA_DIR = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).toString() + "/Camera";

    public static final String KEY_INFO_LAYOUT_TITLE = "title";
    public static final String KEY_INFO_LAYOUT_SUMMERY = "summery";
    public static final String KEY_INFO_LAYOUT_ICON = "icon";

    public static final String TS_NAME_PHOTO = "photo_";
    public static final String TS_NAME_VIDEO = "video_";
    public static final String TS_NAME_SET = "set_";

    public static final int MEDIA_TYPE_IMAGE = 1;
    public static final int MEDIA_TYPE_VIDEO = 2;

    /**
     * Key for the fold state extra, whose value is DETAIL_FOLD_TYPE_UNFOLD or
     * DETAIL_FOLD_TYPE_FOLD.
     */
    public static final String DETAIL_FOLD_TYPE = "foldType";
    public static final int DETAIL_FOLD_TYPE_UNFOLD = 1;
    public static final int DETAIL_FOLD_TYPE_FOLD = 2;
    public static final String DETAIL_DATA_KEY_POSITION = "position";
    public static final String DETAIL_DATA_KEY_DATA_SET = "dataSet";
    public static final String DETAIL_DATA_KEY_SHARE = "shareElement";

    /**
     * Has the same string value as DETAIL_DATA_KEY_DATA_SET, so either constant reads the same
     * intent extra.
     */
    public static final String MORE_DATA_KEY_DATA_SET = "dataSet";
    public static final String MORE_DATA_KEY_DATA_TITLE = "title";

    public static final String RESULT_KEY_MEDIA = "media";
    public static final String RESULT_KEY_DELETE_LIST = "delete_list";
    public static final String RESULT_KEY_ADDED_LIST = "added_list";

    /**
     * Key for the filter extra, which takes one of the three codes below it.
     */
    public static final String DETAIL_FILTER_TYPE = "filterType";
    public static final int DETAIL_FILTER_TYPE_PHOTO_AND_VIDEO = 1;
    public static final int DETAIL_FILTER_TYPE_PHOTO = 2;
    public static final int DETAIL_FILTER_TYPE_VIDEO = 3;

    public static final String DETAIL_FROM_CAMERA = "from_camera";

    /**
     * Builds a new array on each call, so a caller may change it without affecting others. The
     * column order fixes the cursor indexes: DATA is at 4 and DATE_TAKEN at 5.
     */
    public static final String[] getPhotoDataBaseProject() {
        return new String[]{BaseColumns._ID,
                MediaStore.Images.ImageColumns.TITLE,
                MediaStore.Images.ImageColumns.BUCKET_ID,
                MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME,
                MediaStore.Images.ImageColumns.DATA,
                MediaStore.Images.ImageColumns.DATE_TAKEN};
    }

    /**
     * Same columns as the photo projection, with DURATION in milliseconds inserted before DATA, so
     * DATA is at 5 and DATE_TAKEN at 6.
     */
    public static final String[] getVideoDataBaseProject() {
        return new String[]{BaseColumns._ID,
                MediaStore.Video.VideoColumns.TITLE,
                MediaStore.Video.VideoColumns.BUCKET_ID,
                MediaStore.Video.VideoColumns.BUCKET_DISPLAY_NAME,
                MediaStore.Video.VideoColumns.DURATION,
                MediaStore.Video.VideoColumns.DATA,
                MediaStore.Video.VideoColumns.DATE_TAKEN};
    }

    /**
     * Vibrates for 100 ms through the system vibrator service.
     */
    public static void vibrate(Context context) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(100);
    }

    /**
     * Turns a millisecond duration into mm:ss and pads each part to two digits. For example, 75000
     * is 75 s, so m is 1 and s is 15, giving "01:15". Minutes are not folded into hours, so
     * 3725000 gives "62:05". A duration of -1 stands for unknown and gives "00:00".
     */
    public static final String timeFormat(long duration) {
        StringBuilder time = new StringBuilder();
        if (duration != -1) {
            // Integer division drops the partial second, so 59999 ms counts as 59 s.
            int totalSeconds = (int) (duration / 1000);
            int m = totalSeconds / 60;
            int s = totalSeconds % 60;
            if (m >= 0 && m < 10) {
                time.append("0");
            }
            time.append(m).append(":");
            if (s >= 0 && s < 10) {
                time.append("0");
            }
            time.append(s);
        } else {
            time.append("00:00");
        }
        return time.toString();
    }
}
