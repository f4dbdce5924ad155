package picture.image.photo.gallery.folder;

/**
 * <br> Description: listener for the actions of a child activity.
 */
public interface ActivityChildController {
    /**
     * Paired with onNoMediaItemToSelect, which reports the opposite selection state.
     */
    void onHasMediaItemToSelect();

    void onNoMediaItemToSelect();

    void onCapturePhotoIntent();

    /**
     * Paired with onNeedlessListItemAnimation, which reports the opposite animation need.
     */
    void onNeedListItemAnimation();

    void onNeedlessListItemAnimation();
}
