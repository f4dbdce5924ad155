package picture.image.photo.gallery.folder.models;

import android.content.Context;
import android.os.Parcelable;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * A media item represents a piece of image or video.
 */
public abstract class MediaItem extends DataItem implements Parcelable {
    /**
     * Media type codes kept separately from the DataItem row type.
     */
    public static final int MEDIA_TYPE_UNKNOWN = 0;
    public static final int MEDIA_TYPE_PHOTO = 1;
    public static final int MEDIA_TYPE_VIDEO = 2;

    private final int mMediaType;
    private final long mId;
    private String mTitle;
    private long mAlbumId;
    private String mAlbumName;
    private String mFilePath;
    private long mSize;

    private long mDateToken;
    private boolean isFavor;

    /**
     * Builds a media row with type TYPE_MEDIA; the date token starts at 0 until setDateToken is
     * called.
     */
    public MediaItem(int mediaType, long id, String title, String path, long bucketId,
              String bucketDisplayName, long size) {
        super(TYPE_MEDIA);

        this.mMediaType = mediaType;
        this.mId = id;
        this.mTitle = title;
        this.mAlbumId = bucketId;
        this.mAlbumName = bucketDisplayName;
        this.mFilePath = path;
        this.mSize = size;
    }

    /**
     * Lets subclasses pick another row type while keeping the media fields.
     */
    public MediaItem(int type, int mediaType, long id, String title, String path, long bucketId,
              String bucketDisplayName, long size) {
        super(type);

        this.mMediaType = mediaType;
        this.mId = id;
        this.mTitle = title;
        this.mAlbumId = bucketId;
        this.mAlbumName = bucketDisplayName;
        this.mFilePath = path;
        this.mSize = size;
    }
    /**
     * Get the type of the media item
     *
     * @return The type of the media item.
     */
    public int getMediaType() {
        return mMediaType;
    }

    /**
     * Get the ID of the media item.
     *
     * @return Id of the media item.
     */
    public long getId() {
        return mId;
    }

    /**
     * Get the Id of the album that contains the media item.
     *
     * @return Id of the album that contains the media item.
     */
    public long getAlbumId() {
        return mAlbumId;
    }

    /**
     * Get the name of the album that contains the media item.
     *
     * @return Name of the album that contains the media item.
     */
    public String getAlbumName() {
        return mAlbumName;
    }

    /**
     * Get the title of the media item.
     *
     * @return Title of the media item.
     */
    public String getTitle() {
        return mTitle;
    }

    /**
     * Get the file path of the media item.
     *
     * @return File path of the media item.
     */
    public String getFilePath() {
        return mFilePath;
    }

    /**
     * Set the file path of the media item.
     * @param path a String value of file path
     */
    public void setFilePath(String path) {
        mFilePath = path;
    }

    public long getSize() {
        return mSize;
    }

    /**
     * Set the date of the media item.
     *
     * @param date A long value of the date.
     */
    public void setDateToken(long date) {
        // Sorting in AlbumItem uses this value, so it should be set before the item is put into an
        // album.
        this.mDateToken = date;
    }

    /**
     * Get the date of the media item.
     *
     * @return A long value of the date.
     */
    public long getDateToken() {
        return mDateToken;
    }

    public boolean isFavor() {
        return isFavor;
    }

    public void setFavor(boolean favor) {
        isFavor = favor;
    }

    /**
     * Get the formatted date of the media item with default template.
     *
     * @return Formatted date of the media item.
     */
    public String getDateFormatted() {
        // Treats the token as milliseconds since the epoch, the unit Date expects.
        Date date = new Date(mDateToken);
        // Output follows the default locale, e.g. a full weekday and month name.
        SimpleDateFormat sdf = new SimpleDateFormat("EEEE, LLLL dd, yyyy", Locale.getDefault());
        return sdf.format(date);
    }

    /**
     * Get the formatted date of the media item with customized template.
     *
     * @param template A format template for SimpleDateFormat
     * @return Formatted date string of this media item.
     */
    public String getDateFormatted(final String template) {
        Date date = new Date(mDateToken);
        SimpleDateFormat sdf = new SimpleDateFormat(template, Locale.getDefault());
        return sdf.format(date);
    }

    /**
     * Delete the media item
     */
    public void delete(final Context context) {
        // Subclasses must override to support deletion.
        throw new UnsupportedOperationException();
    }

    //----------------------------------------------------------------------------------------------
    //                                  Comparable starts here
    //----------------------------------------------------------------------------------------------
    @Override
    public int compareTo(Object another) {
        // Order is newest first, matching the album sort; null or non-media arguments throw.
        if (another == null || !(another instanceof MediaItem)) {
            throw new IllegalArgumentException("another can't null, or must instanceof MediaItem");
        }
        long otherDate = ((MediaItem) another).getDateToken();
        return mDateToken > otherDate ? -1 : (mDateToken < otherDate ? 1 : 0);
    }

    //----------------------------------------------------------------------------------------------
    //                                   Parcelable starts here
    //----------------------------------------------------------------------------------------------

    @Override
    public int describeContents() {
        return 0;
    }

}
