/*
 * PhotoItem represents one MediaStore image whose file sits at a known path. It can build the
 * image's content URI, delete both the MediaStore row and the file, and write itself to and read
 * itself from a Parcel in one fixed field order. Its info methods each open a new ExifInterface on
 * the file path and turn EXIF tags into display text: a flat list, or maps keyed "title" and
 * "summery". When the EXIF read throws an IOException, each method logs the path and album id and
 * returns what it has built so far: only the title entry for the list, or an empty map.
 */
package picture.image.photo.gallery.folder.models;

import android.content.Context;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import picture.image.photo.gallery.folder.R;
import picture.image.photo.gallery.folder.utils.CCGalleryUtils;

/**
 * A photo entry in the gallery, backed by a MediaStore image row and a file on disk.
 */
public class PhotoItem extends MediaItem {

    private static final String TAG = "PhotoItem";

    public PhotoItem(long id, String title, String filePath, long albumId, String albumName, long size) {
        super(MEDIA_TYPE_PHOTO, id, title, filePath, albumId, albumName, size);
    }

    /**
     * Values are read in exactly the order writeToParcel writes them: the eight super-constructor
     * arguments, then the date token, then the favourite flag as 1 or 0. A change to either method
     * must be mirrored in the other, or every later field is read from the wrong slot.
     */
    private PhotoItem(Parcel in) {
        super(in.readInt(), in.readInt(), in.readLong(), in.readString(), in.readString(), in.readLong(), in.readString(), in.readLong());
        this.setDateToken(in.readLong());
        this.setFavor(in.readInt() == 1);
    }

    /**
     * @return the uri to this item.
     */
    public Uri getContentUri() {
        // The result is the image base URI with the numeric id appended as the last path segment.
        Uri baseUri = CCGalleryUtils.CONTENT_URI_IMAGE;
        return baseUri.buildUpon().appendPath(String.valueOf(getId())).build();
    }

    /**
     * Delete a certain image.
     *
     * @param context context.
     */
    @Override
    public void delete(Context context) {
        // The row is matched through a bound "_ID=?" selection argument holding the id. A count
        // below 1 means no row matched, which is only logged.
        int count = context.getContentResolver().delete(CCGalleryUtils.CONTENT_URI_IMAGE, MediaStore.Images.Media._ID + "=?", new String[]{String.valueOf(getId())});
        if (count < 1) {
            Log.e(TAG, "database: " + getFilePath() + "delete() failed!");
        }
        // The file on disk is removed whether or not the MediaStore delete matched a row, so a
        // missing row does not stop the file being deleted.
        File file = new File(getFilePath());
        if (file.exists()) {
            boolean success = file.delete();
            if (!success) {
                Log.e(TAG, "File: " + getId() + "delete() failed!");
            }
        }
    }

    /**
     * Android needs this public static CREATOR to rebuild a PhotoItem from a Parcel, and it routes
     * to the private Parcel constructor.
     */
    public static final Parcelable.Creator<PhotoItem> CREATOR =
            new Parcelable.Creator<PhotoItem>() {
                @Override
                public PhotoItem createFromParcel(Parcel in) {
                    return new PhotoItem(in);
                }

                @Override
                public PhotoItem[] newArray(int size) {
                    return new PhotoItem[size];
                }
            };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order fixes the read order in the Parcel constructor: data type, media type,
        // id, title, path, album id, album name, size, date token, favourite flag.
        dest.writeInt(getDataType());
        dest.writeInt(getMediaType());
        dest.writeLong(getId());
        dest.writeString(getTitle());
        dest.writeString(getFilePath());
        dest.writeLong(getAlbumId());
        dest.writeString(getAlbumName());
        dest.writeLong(getSize());
        dest.writeLong(getDateToken());
        dest.writeInt(isFavor() ? 1 : 0);
    }

    /**
     * The title entry is added before EXIF is opened, so a file that cannot be read still yields a
     * list of one entry. A tag missing from the file gives a null attribute, and string
     * concatenation turns it into the text "null", as in "Make : null".
     */
    public List<String> getInfoList() {
        List<String> infoList = new ArrayList<>();
        // Title
        String title = "Title : " + getTitle();
        infoList.add(title);
        ExifInterface exif = null;
        try {
            // When this constructor throws, control jumps to the catch and the list keeps the
            // entries added up to this point.
            exif = new ExifInterface(getFilePath());
            // DateTimeDigitized
            String dataTime = exif.getAttribute(ExifInterface.TAG_DATETIME_DIGITIZED);
            infoList.add("DataTime : " + dataTime);
            // Orientation
            String orientation = exif.getAttribute(ExifInterface.TAG_ORIENTATION);
            infoList.add("Orientation : " + orientation);
            // Pixel
            String pixel = exif.getAttribute(ExifInterface.TAG_IMAGE_WIDTH) + " x " + exif.getAttribute(ExifInterface.TAG_IMAGE_LENGTH);
            infoList.add("Pixel : " + pixel);
            // Make
            String make = exif.getAttribute(ExifInterface.TAG_MAKE);
            infoList.add("Make : " + make);
            // Model
            String model = exif.getAttribute(ExifInterface.TAG_MODEL);
            infoList.add("Model : " + model);
            // Flash
            String flash = exif.getAttribute(ExifInterface.TAG_FLASH);
            infoList.add("Flash : " + flash);
            // Focal Length
            String focalLength = exif.getAttribute(ExifInterface.TAG_FOCAL_LENGTH);
            infoList.add("Focal Length : " + focalLength);
            // ISO Sensitivity
            String iso = exif.getAttribute(ExifInterface.TAG_ISO_SPEED_RATINGS);
            infoList.add("ISO : " + iso);
            // White Balance
            String wb = exif.getAttribute(ExifInterface.TAG_WHITE_BALANCE);
            infoList.add("White Balance : " + wb);
            // Exposure Time
            String exposureTime = exif.getAttribute(ExifInterface.TAG_EXPOSURE_TIME);
            infoList.add("Exposure Time : " + exposureTime);
            // Aperture
            String aperture = exif.getAttribute(ExifInterface.TAG_F_NUMBER);
            infoList.add("Aperture : " + aperture);

        } catch (IOException e) {
            Log.e(TAG, "getInfo path = " + getFilePath() + " AlbumId = " + getAlbumId());
        }
        return infoList;
    }

    /**
     * The "title" key holds a date like "2020, March 05"; "summery" holds weekday and time, such
     * as "Thursday, 9:05, AM".
     */
    public Map<String, Object> getTimeInfo() {
        Map<String, Object> timeMap = new HashMap<>();
        // The date token is passed to Date as milliseconds since the epoch. Both patterns use the
        // default locale, so month and weekday names follow the device language.
        Date date = new Date(this.getDateToken());
        timeMap.put("title", new SimpleDateFormat("yyyy, LLLL dd", Locale.getDefault()).format(date));
        timeMap.put("summery", new SimpleDateFormat("EEEE, h:mm, a", Locale.getDefault()).format(date));
        return timeMap;
    }

    public Map<String, Object> getPhotoInfo() {
        Map<String, Object> photoMap = new HashMap<>();
        ExifInterface exif = null;
        try {
            exif = new ExifInterface(getFilePath());
            // The title is the full file path, not the item title.
            String title = getFilePath();
            StringBuilder summary = new StringBuilder();
            String pixel = exif.getAttribute(ExifInterface.TAG_IMAGE_WIDTH) + " x " + exif.getAttribute(ExifInterface.TAG_IMAGE_LENGTH);
            summary.append(pixel);
            summary.append("  ");
            // Sizes under 1024 KB print as whole kilobytes: 500,000 bytes gives 488, shown as
            // "488k". Larger sizes are whole megabytes plus the leftover kilobytes as a fraction
            // rounded to two decimals: 3,670,016 bytes is 3584 KB, which gives 3 plus
            // round(512/1024*100)/100 = 0.5, printed as "3.5m". Exactly 1024 KB prints "1.0m".
            long kilobytes = this.getSize() / 1024;
            if (kilobytes < 1024) {
                summary.append(kilobytes).append("k");
            } else {
                // kilobytes / 1024 is integer division, so this holds whole megabytes only; the
                // fraction comes from the next line.
                float megabytes = kilobytes / 1024;
                float k = Math.round((kilobytes % 1024) / 1024f * 100) / 100f;
                summary.append(megabytes + k).append("m");
            }
            photoMap.put("title", title);
            photoMap.put("summery", summary.toString());
        } catch (IOException e) {
            Log.e(TAG,"getPhotoInfo path = " + getFilePath() + " AlbumId = " + this.getAlbumId());
        }
        return photoMap;
    }

    public Map<String, Object> getDeviceInfo(@NonNull Context context) {
        Map<String, Object> deviceMap = new HashMap<>();
        ExifInterface exif;
        try {
            // The title is built from the camera make and model, and the summary from aperture,
            // focal length, exposure time and ISO. A field that is null or empty is left out,
            // except focal length.
            exif = new ExifInterface(getFilePath());
            String make = exif.getAttribute(ExifInterface.TAG_MAKE);
            String model = exif.getAttribute(ExifInterface.TAG_MODEL);
            StringBuilder titleBuilder = new StringBuilder();
            if (make != null && !make.equals("")) {
                titleBuilder.append(make);
            }
            // When only the model is present, the title starts with the two separator spaces, for
            // example "  Pixel".
            if (model != null && !model.equals("")) {
                titleBuilder.append("  ").append(model);
            }
            StringBuilder summary = new StringBuilder();

            String aperture = exif.getAttribute(ExifInterface.TAG_F_NUMBER);
            if (aperture != null && !aperture.equals("")) {
                summary.append("f/").append(aperture).append("  ");
            }

            // Focal length falls back to 0, so it is always appended and a file without the tag
            // shows "0.0mm". With f-number 1.8, focal length 4.2, exposure "0.01" and ISO 100, the
            // summary is "f/1.8  4.2mm  0.01s  ISO100".
            double focalLength = exif.getAttributeDouble(ExifInterface.TAG_FOCAL_LENGTH, 0);
            summary.append(focalLength).append("mm").append("  ");

            String exposureTime = exif.getAttribute(ExifInterface.TAG_EXPOSURE_TIME);
            if (exposureTime != null && !exposureTime.equals("")) {
                summary.append(exposureTime).append("s").append("  ");
            }

            String iso = exif.getAttribute(ExifInterface.TAG_ISO_SPEED_RATINGS);
            if (iso != null && !iso.equals("")) {
                summary.append("ISO").append(iso);
            }
            // When neither make nor model is present, the title becomes the localized "unknown"
            // string resource.
            if (titleBuilder.length() <= 0) {
                titleBuilder.append(context.getString(R.string.unknown));
            }
            deviceMap.put("title", titleBuilder.toString());
            // The value stored is the StringBuilder itself, unlike the String that getPhotoInfo
            // stores, so readers must call toString or rely on string conversion.
            deviceMap.put("summery", summary);
        } catch (IOException e) {
            Log.e(TAG,"getDeviceInfo path = " + getFilePath() + " AlbumId = " + this.getAlbumId());
        }
        return deviceMap;
    }
}
