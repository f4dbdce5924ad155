/*
 * Receives selection events: mode toggling, selected count against total, delete and select-all
 * progress, and whether anything is selectable.
 */
package picture.image.photo.gallery.folder.ctrls;

public interface ISelectorCallback extends IMediaPicker {
    void toggleSelectMode();
    void onSelectedCount(int count, int total);
    void notifyBeginDeleteSelection();
    void notifyFinishDeleteSelection();
    void notifyNoMediaItemToSelect();
    void notifyHasMediaItemToSelect();
    void onSelectAllTaskBegin();
    void onSelectAllTaskCompleted();
}
