package picture.image.photo.gallery.folder.models;

/**
 * The class which represents a set (which could be an album or a point in time).
 */
public class SetItem extends DataItem {

    /**
     * These are non-final and mutable; callers compare getSetType() against them.
     */
    public static int SET_TYPE_ALBUM = 1;
    public static int SET_TYPE_TIME = 2;

    private final int mSetType;

    public SetItem(int setType) {
        super(TYPE_SET);
        mSetType = setType;
    }

    /**
     * Returns the type of the SetItem.
     * @return The type of the SetItem.
     */
    public int getSetType() { return mSetType; }

    /**
     * Compare two SetItem objects
     * Always returns 0.
     * @param another The SetItem object to be compared.
     * @return 0
     */
    @Override
    public int compareTo(Object another) { return 0; }
}
