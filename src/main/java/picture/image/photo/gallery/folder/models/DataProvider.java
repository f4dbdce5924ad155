package picture.image.photo.gallery.folder.models;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * DataProvider is used for data operation.
 * <p/>
 * Every adapter of RecyclerView will have a DataProvider for the model data management.
 */
public interface DataProvider {
    /**
     * Get the number of data items
     *
     * @return N >= 0: The total number of data items.
     */
    int getCount();

    /**
     * Get the data item by position
     *
     * @param position Position of the item
     * @return The data item by given position.
     */
    DataItem getItem(int position);

    /**
     * Get the adapter position of the media item by id.
     *
     * @param id Id of the media item
     * @return N >= 0: The position of the media item in the Adapter. Otherwise, return -1
     */
    int getMediaItemAdapterPosition(final long id);

    /**
     * Get the position of the given data item
     *
     * @param item Data item to be looked up
     * @return N >= 0: The position of the data item, return -1 if item is not found.
     */
    int getItemPosition(final DataItem item);

    /**
     * Add a new data item to the DataProvider
     *
     * @param item A new data item
     */
    void addItem(final DataItem item);

    /**
     * Add a list of data items to the DataProvider
     *
     * @param collection Collection of item
     */
    void addAllItems(final Collection<? extends DataItem> collection);

    /**
     * Add an item in front of the list. Please note that this method is for a special function,
     * newly captured item.
     *
     * @param item Data item to be added in front of the list
     */
    void addItemFront(final DataItem item);

    /**
     * Remove an data item from the DataProvider by using the position of the item
     *
     * @param position Position of the data item that will be removed
     */
    void removeItemFromProvider(final int position);

    /**
     * Remove an data item from the DataProvider by using the data item
     *
     * @param item data item that will be removed
     */
    void removeItemFromProvider(final DataItem item);

    /**
     * Remove a list of media items from the given set
     *
     * @param list List of media items that will be removed
     * @param id   The id of the set from which the media items will be removed
     */
    void removeListFromSet(final List<MediaItem> list, final long id);

    /**
     * Get the number of media item in the adapter
     *
     * @return Get the total count of the media items
     */
    int getMediaItemCount();

    /**
     * Get the list of media items from the adapter
     *
     * @return The list of media items
     */
    ArrayList<MediaItem> getMediaItemList();

    /**
     * Get the list of data items from the adapter
     *
     * @return The list of data items
     */
    List<DataItem> getAdapterList();

    /**
     * Add a new data observer
     *
     * @param dataObserver The observer that watches the data changes
     */
    void addDataObserver(final DataObserver dataObserver);

    /**
     * Remove a data observer
     *
     * @param dataObserver The observer that watches the data changes
     */
    void removeDataObserver(final DataObserver dataObserver);

    /**
     * Positions refer to the adapter list at the moment of each single change.
     */
    interface DataObserver {
        void onDataAdded(int position);

        void onDataDeleted(int position);

        void onDataChanged(int position);
    }
}
