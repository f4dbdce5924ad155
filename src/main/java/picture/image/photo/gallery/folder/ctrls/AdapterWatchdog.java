package picture.image.photo.gallery.folder.ctrls;

import java.util.ArrayList;

import picture.image.photo.gallery.folder.models.MediaItem;

/**
 * Used to observe adapter in order to perform some modification on the fly. e.g., adding new
 * photo, deleting photo ...
 */

public interface AdapterWatchdog {
    /**
     * A callback to indicate that the adapter has removed a new list of media items from the view
     *
     * @param list List of media items that have been removed
     */
    void removeMediaList(final ArrayList<MediaItem> list);

    /**
     * A callback to indicate that the adapter has added a new list of media items to the view
     *
     * @param list List of media items that have been added
     */
    void addMediaList(final ArrayList<MediaItem> list);

    /**
     * A callback to add a captured image to the adapter, and carry this information back to the
     * main content fragment.
     *
     * @param item newly added media item
     */
    void addCaptureMediaItem(final MediaItem item);

    /**
     * A callback to find a media item in adapter by using the item id
     *
     * @param id Id of the Media Item to look up
     * @return N >= 0: Position of the Media Item in the adapter, return -1 if Media Item is not
     * found
     */
    int findMediaItemAdapterPosition(final long id);

    /**
     * Get the list of added media items from adapter
     */
    ArrayList<MediaItem> getAddedMediaList();

    /**
     * Get the list of removed media items from adapter
     */
    ArrayList<MediaItem> getRemovedMediaList();

    /**
     * Dismiss the current dialog.
     */
    void dismissDialog();
}
