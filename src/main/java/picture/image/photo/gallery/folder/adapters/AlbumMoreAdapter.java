/*
 * Displays one folder's media list and tracks what changes in it during the screen's life. mData
 * is the caller's own list, not a copy, and is edited in place. mKeyDataMap maps ids to weakly
 * held items so positions can be found by id. Deletions and additions are recorded in mDeletedList
 * and mAddedList, which getRemovedMediaList and getAddedMediaList expose. An item added and then
 * deleted in the same session is dropped from the added list and is not recorded as deleted. Photo
 * and video taps pass the whole list, unfolded.
 */
package picture.image.photo.gallery.folder.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.ArrayMap;
import android.view.View;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import picture.image.photo.gallery.folder.models.AlbumItem;
import picture.image.photo.gallery.folder.models.DataItem;
import picture.image.photo.gallery.folder.models.MediaItem;
import picture.image.photo.gallery.folder.models.MoreAlbumItem;
import picture.image.photo.gallery.folder.models.PhotoItem;
import picture.image.photo.gallery.folder.models.VideoItem;
import picture.image.photo.gallery.folder.utils.CCGalleryUtils;

/*
* 显示单个文件夹内部的文件
* */
public class AlbumMoreAdapter extends SelectorAdapter {
	private static final String TAG = "AlbumMoreAdapter";
	@Nullable
	private OnMediaItemClickListener mMediaItemClickListener;
	private @Nullable
	ArrayList<MediaItem> mData;
	/**
	 * Maps id to item, filled for the whole list in the constructor, in getItem and in
	 * addMediaList. findMediaItemAdapterPosition finds only items recorded in this map, so ids
	 * that were never in the list return -1.
	 */
	private ArrayMap<Long, WeakReference<MediaItem>> mKeyDataMap;
	/**
	 * Created on the first deleteItem or removeMediaList call; until then getRemovedMediaList
	 * returns null.
	 */
	private @Nullable ArrayList<MediaItem> mDeletedList;
	/**
	 * Created on the first addMediaList call; until then getAddedMediaList returns null.
	 */
	private @Nullable ArrayList<MediaItem> mAddedList;

	public AlbumMoreAdapter(Context context,
                            ArrayList<MediaItem> data,
                            OnMediaItemClickListener l) {
		super(context);
		mData = data;
		mMediaItemClickListener = l;
		mKeyDataMap = new ArrayMap<>();
		// A null list leaves the map empty and both counts at zero.
		if (data != null) {
			for (MediaItem item : data) {
				mKeyDataMap.put(item.getId(), new WeakReference<>(item));
			}
		}
	}

	@Override
	public int getItemCount() {
		return mData != null ? mData.size() : 0;
	}

	@Override
	public int getMediaItemCount() {
		return mData != null ? mData.size() : 0;
	}

	@Override
	public int getItemPosition(DataItem item) {
		// Uses equals, so it gives -1 when the item is not in the list.
		return mData.indexOf(item);
	}

	@Override
	public DataItem getItem(int position) {
		MediaItem item = mData.get(position);
		long key = item.getId();
		// An id already in the map keeps its existing reference.
		if (!mKeyDataMap.containsKey(key)) {
			WeakReference<MediaItem> itemRef = new WeakReference<>(item);
			mKeyDataMap.put(key, itemRef);
		}
		return item;
	}

	@Override
	public void deleteItem(MediaItem item) {
		if (mDeletedList == null) {
			mDeletedList = new ArrayList<>();
		}
		// The position is looked up by id through the map, so an item that is not in the list is
		// not deleted.
		int adapterPos = findMediaItemAdapterPosition(item.getId());
		if (adapterPos > -1) {
			MediaItem removed = mData.remove(adapterPos);
			notifyItemRemoved(adapterPos);
			// Cancels an earlier addition instead of recording a deletion. For example, adding x
			// and then deleting x leaves x in neither change list.
			if (mAddedList != null && mAddedList.contains(item)) {
				mAddedList.remove(item);
			} else {
				mDeletedList.add(removed);
			}
		}
	}

	@Override
	protected boolean onMediaItemLongClicked(View item, MediaItem mediaItem) {
		// With no listener the long press is reported as not consumed.
		return mMediaItemClickListener != null ?
				mMediaItemClickListener.onItemLongClicked(item, mediaItem) : false;
	}

	@Override
	protected void onPhotoItemClicked(View item, PhotoItem photo) {
		if (mMediaItemClickListener != null) {
			mMediaItemClickListener.onPhotoItemClicked(item,
					mData, photo, CCGalleryUtils.DETAIL_FOLD_TYPE_UNFOLD);
		}
	}

	@Override
	protected void onVideoItemClicked(View item, VideoItem video) {
		if (mMediaItemClickListener != null) {
			mMediaItemClickListener.onVideoItemClicked(item,
					mData, video, CCGalleryUtils.DETAIL_FOLD_TYPE_UNFOLD);
		}
	}

	@Override
	protected void onMediaMoreClicked(View item, MoreAlbumItem moreItem, boolean isPickerMode) {

	}

	@Override
	protected void onAlbumTitleClicked(View item, AlbumItem albumItem, boolean isPickerMode) {

	}

	@Override
	List<DataItem> getAdapterDataForSelectAllInBackground() {
		// The double cast only changes the element type the compiler sees. It returns mData
		// itself, not a copy.
		return (List<DataItem>) (List<?>)mData;
	}

	@Override
	public int findMediaItemAdapterPosition(long mediaId) {
		// A missing entry or a cleared weak reference both give -1. Otherwise the referenced
		// object's index is looked up in mData, which is also -1 if it has left the list.
		WeakReference<MediaItem> itemRef = mKeyDataMap.get(mediaId);
		if (itemRef != null) {
			MediaItem dataItem = itemRef.get();
			if (dataItem != null) {
				return mData.indexOf(dataItem);
			}
		}
		return -1;
	}

	@Override
	public void removeMediaList(ArrayList<MediaItem> list) {
		if (mDeletedList == null) {
			mDeletedList = new ArrayList<>();
		}
		// Unlike deleteItem, an item that is not found is still recorded as deleted unless it was
		// added in this session.
		for (MediaItem item : list) {
			int adapterPos = findMediaItemAdapterPosition(item.getId());
			if (adapterPos > -1) {
				mData.remove(adapterPos);
				notifyItemRemoved(adapterPos);
			}
			if (mAddedList != null && mAddedList.contains(item)) {
				mAddedList.remove(item);
			} else {
				mDeletedList.add(item);
			}
		}
	}

	// 将添加的多个媒体列表作为一个整体看待
	@Override
	public void addMediaList(ArrayList<MediaItem> list) {
		if (mAddedList == null) {
			mAddedList = new ArrayList<>();
		}
		int count = list.size();
		// Inserting at 0 while walking backwards keeps the incoming order at the head. [a, b, c]
		// is inserted as c, then b, then a, so the list starts a, b, c, while mAddedList receives
		// c, b, a.
		for (int i = count - 1; i >= 0; i--) {
			MediaItem item = list.get(i);
			mData.add(0, item);
			WeakReference<MediaItem> itemRef = new WeakReference<>(item);
			// put replaces any earlier reference stored for the same id.
			mKeyDataMap.put(item.getId(), itemRef);
			notifyItemInserted(0);
			mAddedList.add(item);
		}
	}

	@Override
	public ArrayList<MediaItem> getRemovedMediaList() {
		return mDeletedList;
	}

	@Override
	public ArrayList<MediaItem> getAddedMediaList() {
		return mAddedList;
	}

	@Override
	public void addCaptureMediaItem(MediaItem mediaItem) {

	}

	@Override
	public void dismissDialog() {
		if (mWaitingDialog != null) {
			// The field is cleared only when a dialog was present.
			mWaitingDialog.dismiss();
			mWaitingDialog = null;
		}
	}

	@Override
	public void onDataDeleted(int position) {

	}

	@Override
	public void onDataAdded(int position) {

	}

	@Override
	public void onDataChanged(int position) {

	}

	@NonNull
	@Override
	public String getIndexName(int position) {
		return null;
	}
}
