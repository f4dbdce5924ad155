/*
 * Toggles drag selection at an item position, returning a boolean.
 */
package picture.image.photo.gallery.folder.ctrls;

public interface OnDragSelectClient {
    boolean onToggleDragSelect(int itemPosition);
}
