/*
 * Callback contract between the media grid adapters and their host, covering taps on media, album
 * titles and "more" cells, plus long presses.
 */
package picture.image.photo.gallery.folder.adapters;

import android.view.View;

import java.util.ArrayList;

import picture.image.photo.gallery.folder.models.AlbumItem;
import picture.image.photo.gallery.folder.models.MediaItem;
import picture.image.photo.gallery.folder.models.MoreAlbumItem;
import picture.image.photo.gallery.folder.models.PhotoItem;
import picture.image.photo.gallery.folder.models.VideoItem;

/**
 * Click callbacks from the media adapters; foldType tells the receiver whether the list came from
 * an album's folded cells.
 */
public interface OnMediaItemClickListener {
	public void onPhotoItemClicked(View item, 
			ArrayList<MediaItem> mediaItems, PhotoItem photo, int foldType);
	public void onVideoItemClicked(View item, 
			ArrayList<MediaItem> mediaItems, VideoItem video, int foldType);
	public void onAlbumTitleClicked(View item, AlbumItem albumItem, boolean isPickerMode);
	public void onMediaMoreClicked(View item, MoreAlbumItem mediaMoreItem, boolean isPickerMode);
	/**
	 * AsyncTimeLineAdapter returns this result from its long-click hook, and returns false when no
	 * listener is set.
	 */
	public boolean onItemLongClicked(View item, MediaItem mediaItem);
}
