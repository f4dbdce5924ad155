/*
 * Base for list entries, carrying a fixed type code (media, title or set) set at construction.
 */
package picture.image.photo.gallery.folder.models;

public abstract class DataItem implements Comparable {
    public static int TYPE_MEDIA = 1;
    public static int TYPE_TITLE = 2;
    public static int TYPE_SET = 3;

    private final int mType;

    public DataItem(int type) {
        mType = type;
    }

    public int getDataType() {
        return mType;
    }
}
