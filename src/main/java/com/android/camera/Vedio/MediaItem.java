/*
 * Abstract base for media entries held in the gallery's DataItem lists: it stores the MediaStore
 * id, album, title, path, size and date taken, formats that date, and orders items newest first.
 * Subclasses supply parceling and deletion. VideoItem writes these fields through the getters and
 * rebuilds them through the second constructor, which takes the data type explicitly so that a
 * restored item keeps the type it was written with.
 */
package com.android.camera.Vedio;

import android.content.Context;
import android.os.Parcelable;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import picture.image.photo.gallery.folder.models.DataItem;

public abstract class MediaItem extends DataItem implements Parcelable {

    public static final int MEDIA_TYPE_UNKNOWN = 0;
    public static final int MEDIA_TYPE_PHOTO = 1;
    public static final int MEDIA_TYPE_VIDEO = 2;

    private final int mMediaType;
    private final long mId;
    private long mAlbumId;
    private String mAlbumName;
    private long mSize;
    private String mTitle;
    private String mFilePath;
    /**
     * Date taken in milliseconds; it stays 0 until setDateToken is called, and getDateFormatted
     * then renders the epoch date.
     */
    private long mDateToken;
    private boolean isFavor;


    public MediaItem(int mediaType, long id, String title, String filePath,
                     long albumId, String albumName, long size) {
        super(TYPE_MEDIA);
        this.mMediaType = mediaType;
        this.mId = id;
        this.mTitle = title;
        this.mAlbumId = albumId;
        this.mAlbumName = albumName;
        this.mFilePath = filePath;
        this.mSize = size;
    }

    public MediaItem(int dataType, int mediaType, long id, String title, String filePath,
                     long albumId, String albumName, long size) {
        super(dataType);
        this.mMediaType = mediaType;
        this.mId = id;
        this.mTitle = title;
        this.mAlbumId = albumId;
        this.mAlbumName = albumName;
        this.mFilePath = filePath;
        this.mSize = size;
    }

    public int getMediaType() {
        return mMediaType;
    }

    public long getId() {
        return mId;
    }

    public long getAlbumId() {
        return mAlbumId;
    }

    public String getAlbumName() {
        return mAlbumName;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getFilePath() {
        return mFilePath;
    }

    public void setFilePath(String filePath) {
        this.mFilePath = filePath;
    }

    public long getSize() {
        return mSize;
    }

    public void setDateToken(long dateToken){
        this.mDateToken = dateToken;
    }

    public long getDateToken() {
        return mDateToken;
    }

    public boolean isFavor() {
        return isFavor;
    }

    public void setFavor(boolean favor) {
        isFavor = favor;
    }

    public String getDateFormatted() {
        Date date = new Date(mDateToken);
        // Builds a new formatter on each call, in the default locale: weekday, standalone month
        // name, two-digit day and four-digit year.
        SimpleDateFormat df = new SimpleDateFormat("EEEE, LLLL dd, yyyy", Locale.getDefault());
        return df.format(date);
    }

    public String getDateFormatted(String pattern) {
        Date date = new Date(mDateToken);
        SimpleDateFormat df = new SimpleDateFormat(pattern, Locale.getDefault());
        return df.format(date);
    }

    /**
     * The base behaviour rejects deletion; VideoItem overrides it with a MediaStore and file
     * delete.
     */
    public void delete(Context context) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int compareTo(Object another) {
        if (another == null || !(another instanceof MediaItem)) {
            throw new IllegalArgumentException("another can't null, or must instanceof MediaItem");
        }

        long otherDate = ((MediaItem) another).getDateToken();
        // Sorts descending by date, so a sort puts the newest item first: a date of 2000 against
        // 1000 returns -1, and equal dates return 0. A null or non-MediaItem argument throws
        // IllegalArgumentException.
        return mDateToken > otherDate ? -1 :
                mDateToken < otherDate ? 1 : 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

}
