/*
 * Declares a selector over media items: actions on the current selection (select all, delete,
 * rename, details, copy or move, crash, favor and unfavor), the selected count and items, starting
 * and stopping select mode, and an ISelectorCallback to report to.
 */
package picture.image.photo.gallery.folder.ctrls;

import java.util.List;

import picture.image.photo.gallery.folder.adapters.MultiPickAdapter;
import picture.image.photo.gallery.folder.models.MediaItem;

public interface ISelector extends MultiPickAdapter.OnMultiPickerPanelChangeListener {
    void actionSelectAll();
    void actionDeleteSelected();
    void actionRenameSelected();
    void actionDetailSelected();
    /**
     * One entry point serves both copy and move, told apart by isCopy.
     */
    void actionCopySelected(boolean isCopy);
    void actionCrashSelected();
    void actionFavorSelected();
    void actionCancelFavorSelected();
    void cancelSelectAll();
    int getSelectedCount();
    List<MediaItem> getSelected();
    void startSelectMode();
    void stopSelectMode();
    void setSelectorCallback(ISelectorCallback callback);
}
