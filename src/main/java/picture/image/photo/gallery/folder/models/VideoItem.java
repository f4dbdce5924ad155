/*
 * VideoItem represents one MediaStore video and stores its duration in milliseconds. It builds the
 * video content URI and deletes both the MediaStore row and the file. It can look up the video's
 * thumbnail id and path in the MediaStore thumbnails table and keep the result in fields that both
 * thumbnail getters share. It writes itself to and reads itself from a Parcel, with the duration
 * placed after the date token. It also formats time text and a summary of duration and size for
 * display under the keys "title" and "summery".
 */
package picture.image.photo.gallery.folder.models;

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

import picture.image.photo.gallery.folder.utils.CCGalleryUtils;

/**
 * A video entry in the gallery. The duration is in milliseconds.
 */
public class VideoItem extends MediaItem {

    private static final String TAG = "VideoItem";

    private long mDuration;
    /**
     * A value of -1 means no thumbnail row has been found yet. getThumbnailUri uses it to decide
     * whether to query again.
     */
    private long mThumbnailId = -1;
    private String mThumbnailPath;

    public VideoItem(int id, String title, String filePath, long albumId, String albumName, long duration, long size) {
        super(MEDIA_TYPE_VIDEO, id, title, filePath, albumId, albumName, size);
        mDuration = duration;
    }

    /**
     * Duration and the favourite flag are read last, matching their place after the date token in
     * writeToParcel.
     */
    private VideoItem(Parcel in) {
        super(in.readInt(), in.readInt(), in.readLong(), in.readString(), in.readString(), in.readLong(), in.readString(), in.readLong());
        this.setDateToken(in.readLong());
        mDuration = in.readLong();
        this.setFavor(in.readInt() == 1);
    }

    /**
     * Returns the duration of the video.
     * @return The duration of the video.
     */
    public long getDuration() {
        return mDuration;
    }

    /**
     * @return the uri to this item.
     */
    public Uri getContentUri() {
        Uri baseUri = CCGalleryUtils.CONTENT_URI_VIDEO;
        return baseUri.buildUpon().appendPath(String.valueOf(getId())).build();
    }

    public String getThumbnailPath(Context context) {
        // The path is cached only when the query finds a row, so a video without a thumbnail is
        // queried again on every call. A successful lookup also fills in the thumbnail id, which
        // lets a later getThumbnailUri skip its own query.
        if (mThumbnailPath == null) {
            final String[] PROJECTION = {
                    MediaStore.Video.Thumbnails._ID,
                    MediaStore.Video.Thumbnails.DATA
            };
            // The first row whose VIDEO_ID equals this video's id is used, and column 0 is the
            // thumbnail _ID and column 1 its DATA path, as in the projection. The cursor is closed
            // whether or not a row was found.
            Cursor cr = context.getContentResolver()
                    .query(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI,
                            PROJECTION,
                            MediaStore.Video.Thumbnails.VIDEO_ID + " = " + getId(),
                            null,
                            null);
            if (cr != null && cr.moveToFirst()) {
                mThumbnailId = cr.getLong(0);
                mThumbnailPath = cr.getString(1);
            }
            if (cr != null) {
                cr.close();
            }
        }
        return mThumbnailPath;
    }

    public Uri getThumbnailUri(Context context) {
        Uri thumbnail = null;
        // The query runs only while the thumbnail id is still -1, and it also caches the path.
        // Once an id is known, the URI is built directly from it. When no thumbnail row exists,
        // the method returns null.
        if (mThumbnailId == -1) {
            final String[] PROJECTION = {
                    MediaStore.Video.Thumbnails._ID,
                    MediaStore.Video.Thumbnails.DATA
            };
            Cursor cr = context.getContentResolver()
                    .query(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI,
                            PROJECTION,
                            MediaStore.Video.Thumbnails.VIDEO_ID + " = " + getId(),
                            null,
                            null);
            if (cr != null && cr.moveToFirst()) {
                mThumbnailId = cr.getLong(0);
                mThumbnailPath = cr.getString(1);
                thumbnail = ContentUris.withAppendedId(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI, mThumbnailId);
            }
            if (cr != null) {
                cr.close();
            }
        } else {
            thumbnail = ContentUris.withAppendedId(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI, mThumbnailId);
        }
        return thumbnail;
    }

    /**
     * Delete the video
     *
     * @param context context.
     */
    @Override
    public void delete(Context context) {
        // The row is matched through a bound "_ID=?" selection argument. The file is then deleted
        // on its own, even when no row matched.
        int count = context.getContentResolver().delete(CCGalleryUtils.CONTENT_URI_VIDEO, MediaStore.Video.Media._ID + "=?", new String[]{String.valueOf(getId())});
        if (count < 1) {
            Log.e(TAG, "database: " + getFilePath() + "delete() failed!");
        }
        File file = new File(getFilePath());
        if (file.exists()) {
            boolean success = file.delete();
            if (!success) {
                Log.e(TAG, "File: " + getId() + "delete() failed!");
            }
        }
    }

    public static final Parcelable.Creator<VideoItem> CREATOR =
            new Parcelable.Creator<VideoItem>() {
                @Override
                public VideoItem createFromParcel(Parcel in) {
                    return new VideoItem(in);
                }

                @Override
                public VideoItem[] newArray(int size) {
                    return new VideoItem[size];
                }
            };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(getDataType());
        dest.writeInt(getMediaType());
        dest.writeLong(getId());
        dest.writeString(getTitle());
        dest.writeString(getFilePath());
        dest.writeLong(getAlbumId());
        dest.writeString(getAlbumName());
        dest.writeLong(getSize());
        dest.writeLong(getDateToken());
        // The duration sits between the date token and the favourite flag, the same place the
        // Parcel constructor reads it from.
        dest.writeLong(mDuration);
        dest.writeInt(isFavor() ? 1 : 0);
    }


    public Map<String, Object> getTimeInfo() {
        Map<String, Object> timeMap = new HashMap<>();
        Date date = new Date(this.getDateToken());
        timeMap.put("title", new SimpleDateFormat("yyyy, LLLL dd", Locale.getDefault()).format(date));
        timeMap.put("summery", new SimpleDateFormat("EEEE, h:mm, a", Locale.getDefault()).format(date));
        return timeMap;
    }

    public Map<String, Object> getVideoInfo() {
        Map<String, Object> videoMap = new HashMap<>();
        String title = getFilePath();
        StringBuilder summary = new StringBuilder();

        // Milliseconds are truncated to whole seconds. Under a minute, the text is seconds with
        // "s": 45000 ms gives "45s". Under an hour, it is minutes, "m" and seconds: 95000 ms gives
        // "1m35". From an hour up, it is hours, "h", minutes, "m" and seconds: 3725000 ms gives
        // 3725 s, which is 62 minutes, so "1h2m5". In the last two forms the seconds have no unit
        // after them.
        int duration = (int) (this.getDuration() / 1000);
        StringBuilder dur = new StringBuilder();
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

        summary.append(dur.toString());
        summary.append("  ");
        // The size text uses the same rules as PhotoItem.getPhotoInfo: whole kilobytes under 1024
        // KB, and otherwise megabytes with a two-decimal fraction, so 3584 KB prints "3.5m".
        long kilobytes = this.getSize() / 1024;
        if (kilobytes < 1024) {
            summary.append(kilobytes).append("k");
        } else {
            float megabytes = kilobytes / 1024;
            float k = Math.round((kilobytes % 1024) / 1024f * 100) / 100f;
            summary.append(megabytes + k).append("m");
        }
        videoMap.put("title", title);
        videoMap.put("summery", summary.toString());
        return videoMap;
    }


}
