package picture.image.photo.gallery.folder.models;

import android.support.annotation.NonNull;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The class which represents a title for a time point in the timeline.
 */
public class TimePoint extends TitleItem {

    private static final String TAG = "TimePoint";
    /**
     * The date description of current photo items shown below this TimePoint.
     */
    private String mDate;

    private int mPhotoCount;
    private long mDateToken;


    /**
     * Constructor
     * @param date The description of the time point.
     * @param photoCount the photo number
     */
    public TimePoint(@NonNull String date, int photoCount) {
        super(TITLE_TYPE_TIME_POINT);
        mDate = date;
        mPhotoCount = photoCount;
    }

    /**
     * Returns the description of the TimePoint.
     * @return The description of the TimePoint.
     */
    public String getDate() {
        return mDate;
    }

    public void setDateToken(long date) { mDateToken = date; }

    public long getDateToken() {
        return mDateToken;
    }

    /**
     * Gives the full date, for example "Monday, March 05, 2020"; addItemFront compares this string
     * to decide whether a new header is needed.
     */
    public String getDateFormatted() {
        Date date = new Date(mDateToken);
        SimpleDateFormat sdf = new SimpleDateFormat("EEEE, LLLL dd, yyyy", Locale.getDefault());
        return sdf.format(date);
    }

    public String getDateFormatted(String datePattern) {
        Date date = new Date(mDateToken);
        SimpleDateFormat sdf = new SimpleDateFormat(datePattern, Locale.getDefault());
        return sdf.format(date);
    }

    /**
     * Compare two TimePoint objects
     * Sub-classes which need a comparison should override this method.
     * @param another The item to be compared.
     * @return 0
     */
    @Override
    public int compareTo(Object another) {
        return 0;
    }
}
