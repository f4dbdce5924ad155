package picture.image.photo.gallery.folder.adapters;

import android.view.View;

import java.util.ArrayList;

import picture.image.photo.gallery.folder.models.AlbumItem;
import picture.image.photo.gallery.folder.models.MediaItem;
import picture.image.photo.gallery.folder.models.MoreAlbumItem;
import picture.image.photo.gallery.folder.models.PhotoItem;
import picture.image.photo.gallery.folder.models.VideoItem;

/**
 * Click callbacks from the media adapters; source tells the receiver which list the click came
 * from.
 */
public interface OnMediaItemClickListener {
	public void onPhotoItemClicked(View item, 
			ArrayList<MediaItem> mediaItems, PhotoItem photo, int source);
	public void onVideoItemClicked(View item, 
			ArrayList<MediaItem> mediaItems, VideoItem video, int source);
	public void onAlbumTitleClicked(View item, AlbumItem netAlbum, boolean isPickerMode);
	public void onMediaMoreClicked(View item, MoreAlbumItem mediaMoreItem, boolean isPickerMode);
	public boolean onItemLongClicked(View item, MediaItem mediaItem);
}
