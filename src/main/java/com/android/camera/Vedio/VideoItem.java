/*
 * Video entry of the gallery: it adds a duration and a cached thumbnail to MediaItem, builds its
 * MediaStore content URI, deletes itself from MediaStore and from disk, and produces title/summary
 * maps keyed by CCGalleryUtils's info-layout keys. Parceling writes ten values in a fixed order,
 * and the private constructor reads them back in the same order. The two thumbnail getters share
 * one cache, so whichever runs first fills both the id and the path.
 */
package com.android.camera.Vedio;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.util.Log;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class VideoItem extends MediaItem {

    private static final String TAG = "VideoItem";
    public static final Parcelable.Creator<VideoItem> CREATOR = new Parcelable.Creator<VideoItem>() {
        @Override
        public VideoItem createFromParcel(Parcel source) {
            return new VideoItem(source);
        }

        @Override
        public VideoItem[] newArray(int size) {
            return new VideoItem[size];
        }
    };
    private long mDuration;
    private String mThumbnailPath;
    /**
     * -1 means no thumbnail row has been found yet; getThumbnailUri queries again for as long as
     * it holds.
     */
    private long mThumbnailId = -1;

    public VideoItem(int id, String title, String filePath, long albumId,
                     String albumName, long duration, long size) {
        super(MEDIA_TYPE_VIDEO, id, title, filePath, albumId, albumName, size);
        this.mDuration = duration;
    }

    private VideoItem(Parcel parcel) {
        // Java evaluates these arguments left to right, so they consume the parcel in
        // writeToParcel's order: data type, media type, id, title, path, album id, album name,
        // size; date and duration follow.
        super(parcel.readInt(), parcel.readInt(), parcel.readLong(),
                parcel.readString(), parcel.readString(), parcel.readLong(),
                parcel.readString(), parcel.readLong());

        setDateToken(parcel.readLong());
        this.mDuration = parcel.readLong();
    }

    public long getDuration() {
        return mDuration;
    }

    public Uri getContentUri() {
        Uri baseUri = CCGalleryUtils.CONTENT_URI_VIDEO;
        // For id 42 this yields the video media URI with "/42" appended.
        return baseUri.buildUpon().appendPath(String.valueOf(getId())).build();
    }

    public String getThumbnailPath(Context context) {

        // Queries the video thumbnails table for rows whose VIDEO_ID equals this id and caches the
        // first row's id and path. With no row, the path stays null and the next call queries
        // again.
        if (mThumbnailPath == null) {
            final String[] PROJECTION = new String[]{
                    MediaStore.Video.Thumbnails._ID,
                    MediaStore.Video.Thumbnails.DATA
            };
            ContentResolver cr = context.getContentResolver();
            Cursor cursor = cr.query(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI,
                    PROJECTION, MediaStore.Video.Thumbnails.VIDEO_ID + " = " + getId(),
                    null, null);

            if (cursor != null && cursor.moveToFirst()) {
                mThumbnailId = cursor.getLong(0);
                mThumbnailPath = cursor.getString(1);
            }
            if (cursor != null) {
                cursor.close();
            }
        }

        return mThumbnailPath;
    }

    public Uri getThumbnailUri(Context context) {
        Uri result = null;

        // This also fills mThumbnailPath, so a later getThumbnailPath skips its query. Returns
        // null when no thumbnail row exists.
        if (mThumbnailId == -1) {
            final String[] PROJECTION = new String[]{
                    MediaStore.Video.Thumbnails._ID,
                    MediaStore.Video.Thumbnails.DATA
            };

            ContentResolver cr = context.getContentResolver();
            Cursor cursor = cr.query(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI,
                    PROJECTION, MediaStore.Video.Thumbnails.VIDEO_ID + " = " + getId(),
                    null, null);

            if (cursor != null && cursor.moveToFirst()) {
                mThumbnailId = cursor.getLong(0);
                mThumbnailPath = cursor.getString(1);

                Uri baseUri = MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI;
                result = ContentUris.withAppendedId(baseUri, mThumbnailId);
            }

            if (cursor != null) {
                cursor.close();
            }
        } else {
            Uri baseUri = MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI;
            result = ContentUris.withAppendedId(baseUri, mThumbnailId);
        }
        return result;
    }

    @Override
    public void delete(Context context) {
        ContentResolver cr = context.getContentResolver();

        // Removes the MediaStore row by id, then the file at the stored path. Each failure is only
        // logged, and the file is removed even when no row was deleted.
        int delResult = cr.delete(CCGalleryUtils.CONTENT_URI_VIDEO,
                MediaStore.Video.VideoColumns._ID + "=?",
                new String[]{String.valueOf(getId())});
        if (delResult < 1) {
            Log.e(TAG, "database: " + getFilePath() + "delete() failed!");
        }

        File file = new File(getFilePath());
        if (file.exists() && !file.delete()) {
            // 日志表示文件未删除成功
            Log.e(TAG, "File: " + getId() + "delete() failed!");
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in the Parcel constructor; changing one
        // without the other shifts every later field.
        dest.writeInt(getDataType());
        dest.writeInt(getMediaType());
        dest.writeLong(getId());
        dest.writeString(getTitle());
        dest.writeString(getFilePath());
        dest.writeLong(getAlbumId());
        dest.writeString(getAlbumName());
        dest.writeLong(getSize());
        dest.writeLong(getDateToken());
        dest.writeLong(this.mDuration);
    }

    public Map<String, Object> getTimeInfo() {
        Map<String, Object> map = new HashMap<String, Object>();
        Date date = new Date(getDateToken());
        // The title becomes year, month name and day; the summary becomes weekday, 12-hour time
        // and the AM/PM marker, both in the default locale.
        SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy, LLLL dd", Locale.getDefault());
        SimpleDateFormat timeFormat = new SimpleDateFormat("EEEE, h:mm, a", Locale.getDefault());
        map.put(CCGalleryUtils.KEY_INFO_LAYOUT_TITLE, dayFormat.format(date));
        map.put(CCGalleryUtils.KEY_INFO_LAYOUT_SUMMERY, timeFormat.format(date));

        return map;
    }

    public Map<String, Object> getVideoInfo() {
        Map<String, Object> map = new HashMap<String, Object>();

        // The title is the full file path, not the media title.
        String title = getFilePath();

        StringBuilder summary = new StringBuilder();
        StringBuilder dur = new StringBuilder();
        // Durations are truncated to whole seconds. 45000 ms gives "45s"; 125000 ms gives minutes
        // 2 and s 5, written "2m5"; 3725000 ms gives h 1, m 2 and s 5, written "1h2m5".
        int duration = (int) (getDuration() / 1000);

        if (duration < 60) {
            dur.append(duration).append("s");
        } else {
            long minutes = duration / 60;
            if (minutes < 60) {
                int s = duration % 60;
                dur.append(minutes).append("m").append(s);
            } else {
                int h = (int) minutes / 60;
                int m = (int) minutes % 60;
                int s = duration % 60;
                dur.append(h).append("h").append(m).append("m").append(s);
            }
        }

        summary.append(dur.toString()).append("  ");

        // Below 1024 KB the size is shown in whole kilobytes, so 512000 bytes gives "500k".
        // Otherwise, whole megabytes come from integer division, and the remainder is added as a
        // fraction rounded to two places: 1536 KB gives 1 + 0.5, written "1.5m".
        long kilobytes = getSize() / 1024;
        if (kilobytes < 1024) {
            summary.append(kilobytes).append("k");
        } else {
            float megabytes = kilobytes / 1024;
            float k = Math.round(kilobytes % 1024 / 1024f * 100f) / 100f;
            summary.append(megabytes + k).append("m");
        }

        map.put(CCGalleryUtils.KEY_INFO_LAYOUT_TITLE, title);
        map.put(CCGalleryUtils.KEY_INFO_LAYOUT_SUMMERY, summary.toString());

        return map;
    }

}
