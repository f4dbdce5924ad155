package picture.image.photo.gallery.folder.models;

/**
 * The abstract class represents a title item in the recycleView.
 */

public abstract class TitleItem extends DataItem {

    //Title type constants.
    public static final int TITLE_TYPE_TIME_POINT = 1;
    /**
     * Values must stay distinct because getTitleType() is compared against them.
     */
    public static final int TITLE_TYPE_ALBUM = 2;
    public static final int TITLE_TYPE_MORE = 3;

    private final int mTitleType;

    /**
     * Creates a title item of the given type.
     * @param titleType The title type.
     */
    public TitleItem(int titleType) {
        super(TYPE_TITLE);
        mTitleType = titleType;
    }

    /**
     * Returns the title type of the TitleItem.
     * @return  The title type(could be TitleItem.TITLE_TYPE_TIME_POINT, TITLE_TYPE_ALBUM or TITLE_TYPE_MORE)
     */
    public int getTitleType() {
        return mTitleType;
    }

}
