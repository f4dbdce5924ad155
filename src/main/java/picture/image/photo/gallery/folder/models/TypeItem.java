package picture.image.photo.gallery.folder.models;

/**
 * The type for each item.
 */
public class TypeItem {
    /**
     * These are non-final, so reassigning them would change how every item's type is compared.
     */
    public static int TYPE_ITEM = 1;
    public static int TYPE_TITLE = 2;

    private final int mType;

    /**
     * Creates an item of the given type.
     * @param type The item data type.
     */
    public TypeItem(int type) {
        mType = type;
    }

    /**
     * Returns the data type of the item.
     * @return The data type (could be TypeItem.TYPE_ITEM or TYPE_TITLE)
     */
    public int getDataType() {
        return mType;
    }
}
