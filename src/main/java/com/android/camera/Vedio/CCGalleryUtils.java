/*
 * Shared constants and small helpers for the gallery code: bundle and map keys, media type codes,
 * MediaStore content URIs, the column projections for image and video queries, a short vibration
 * and a minutes:seconds formatter. VideoItem reads its content URI and info-map keys from here, so
 * changing a key string here changes what its maps contain.
 */
package com.android.camera.Vedio;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Vibrator;
import android.provider.MediaStore;

public class CCGalleryUtils {

    /**
     * These codes have the same values, 1 and 2, as MediaItem's MEDIA_TYPE_PHOTO and
     * MEDIA_TYPE_VIDEO.
     */
    public static final int MEDIA_TYPE_IMAGE = 1;
    public static final int MEDIA_TYPE_VIDEO = 2;

    public static final String DETAIL_DATA_KEY_DATA_SET = "dataSet";
    public static final String DETAIL_DATA_KEY_POSITION = "position";
    public static final String DETAIL_DATA_KEY_SHARE = "shareElement";
    public static final String DETAIL_FOLD_TYPE = "foldType";
    public static final String DETAIL_FILTER_TYPE = "filterType";
    public static final int DETAIL_FILTER_TYPE_PHOTO_AND_VIDEO = 1;
    public static final int DETAIL_FILTER_TYPE_PHOTO = 2;
    public static final int DETAIL_FILTER_TYPE_VIDEO = 3;

    public static final int DETAIL_FOLD_TYPE_UNFOLD = 1;
    public static final int DETAIL_FOLD_TYPE_FOLD = 2;
    /**
     * Same string as DETAIL_DATA_KEY_DATA_SET, and MORE_DATA_KEY_DATA_TITLE equals
     * KEY_INFO_LAYOUT_TITLE, so these keys collide if they are put into one bundle or map.
     */
    public static final String MORE_DATA_KEY_DATA_SET = "dataSet";
    public static final String MORE_DATA_KEY_DATA_TITLE = "title";

    /**
     * Keys of the maps built by VideoItem.getTimeInfo and getVideoInfo.
     */
    public static final String KEY_INFO_LAYOUT_TITLE = "title";
    public static final String KEY_INFO_LAYOUT_SUMMERY = "summery";
    public static final String KEY_INFO_LAYOUT_ICON = "icon";

    public static final String RESULT_KEY_ADDED_LIST = "added_list";
    public static final String RESULT_KEY_DELETE_LIST = "delete_list";
    public static final String RESULT_KEY_MEDIA = "media";

    public static final String TS_NAME_VIDEO = "video_";
    public static final String TS_NAME_PHOTO = "photo_";
    public static final String TS_NAME_SET = "set_";

    public static final Uri THUMBNAIL_URI = MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI;
    public static final Uri CONTENT_URI_IMAGE = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
    public static final Uri CONTENT_URI_VIDEO = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;

    //关于场景切换，Android SDK 版本 >= 21时才有
    public static final boolean HAS_SCENE_TRANSITION = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;

    /**
     * Resolved once when the class loads, as the public DCIM directory with "/Camera" appended.
     */
    public static final String DEFAULT_CAMERA_DIR =
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).toString() + "/Camera";

    /**
     * Returns a new array on every call; its order fixes the cursor column indexes, from _ID at 0
     * through DATE_TAKEN at 5.
     */
    public static final String[] getPhotoDataBaseProject() {
        return new String[]{
                MediaStore.Images.ImageColumns._ID,
                MediaStore.Images.ImageColumns.TITLE,
                MediaStore.Images.ImageColumns.BUCKET_ID,
                MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME,
                MediaStore.Images.ImageColumns.DATA,
                MediaStore.Images.ImageColumns.DATE_TAKEN
        };
    }

    /**
     * In this order DURATION sits at index 4, DATA at 5 and DATE_TAKEN at 6, unlike the image
     * projection, where DATA is at 4.
     */
    public static final String[] getVideoDataBaseProject() {
        return new String[]{
                MediaStore.Video.VideoColumns._ID,
                MediaStore.Video.VideoColumns.TITLE,
                MediaStore.Video.VideoColumns.BUCKET_ID,
                MediaStore.Video.VideoColumns.BUCKET_DISPLAY_NAME,
                MediaStore.Video.VideoColumns.DURATION,
                MediaStore.Video.VideoColumns.DATA,
                MediaStore.Video.VideoColumns.DATE_TAKEN
        };
    }

    /**
     * One 100 ms vibration pulse; the system allows it only if the app holds the VIBRATE
     * permission.
     */
    public static void vibrate(Context context) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(100);
    }

    /**
     * 把时间长格式化成[00:00]的格式
     *
     * @param millisecond 毫秒
     * @return 返回00:00格式的时间字符串
     */
    public static final String timeFormat(long millisecond) {
        StringBuilder builder = new StringBuilder();

        // -1 marks an unknown length and yields "00:00". For 125000 ms: 125 s, m = 2, s = 5,
        // giving "02:05". Minutes are not capped, so 600000 ms gives "10:00" and 3600000 ms gives
        // "60:00".
        if (millisecond != -1) {
            // 换算为S
            int totalSeconds = (int) (millisecond / 1000L);
            // 获得分钟数
            int m = totalSeconds / 60;
            // 获得剩余秒数
            int s = totalSeconds % 60;

            if (m >= 0 && m < 10) {
                builder.append("0");
            }
            builder.append(m).append(":");

            if (s >= 0 && s < 10) {
                builder.append("0");
            }
            builder.append(s);
        } else {
            builder.append("00:00");
        }
        return builder.toString();
    }
}
