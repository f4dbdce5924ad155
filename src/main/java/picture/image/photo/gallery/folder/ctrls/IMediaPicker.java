/*
 * Declares a query for picker mode and a callback that receives a picked media item with its
 * ImageView.
 */
package picture.image.photo.gallery.folder.ctrls;

import android.widget.ImageView;

import picture.image.photo.gallery.folder.models.MediaItem;

public interface IMediaPicker {
    boolean isMediaPickerMode();
    void onPicked(MediaItem item, ImageView itemView);
}
