/*
 * Feeds a grid from an AlbumDataProvider whose flat list mixes album rows with media rows. Counts,
 * items, positions and index names are all read from the provider. The adapter registers as the
 * provider's observer, and the provider's position callbacks become RecyclerView notifications.
 * Taps go to an optional listener; photo and video taps pass the item's whole album. Edit and
 * capture results are written straight into the provider. No change lists are kept, so
 * getRemovedMediaList and getAddedMediaList return null.
 */
package picture.image.photo.gallery.folder.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import picture.image.photo.gallery.folder.models.AlbumDataProvider;
import picture.image.photo.gallery.folder.models.AlbumItem;
import picture.image.photo.gallery.folder.models.DataItem;
import picture.image.photo.gallery.folder.models.MediaItem;
import picture.image.photo.gallery.folder.models.MoreAlbumItem;
import picture.image.photo.gallery.folder.models.PhotoItem;
import picture.image.photo.gallery.folder.models.VideoItem;
import picture.image.photo.gallery.folder.utils.CCGalleryUtils;

public class AlbumAllAdapter extends SelectorAdapter {
    private Context mContext;
    private @Nullable
    OnMediaItemClickListener mMediaItemClickListener;
    private AlbumDataProvider mProvider;

    public AlbumAllAdapter(Context context, AlbumDataProvider provider,
                           OnMediaItemClickListener l) {
        super(context);
        mContext = context;
        mProvider = provider;
        mMediaItemClickListener = l;
        // Registration ties the provider's onDataDeleted, onDataAdded and onDataChanged calls to
        // this adapter's notify methods.
        mProvider.addDataObserver(this);
    }

    @Override
    public int getItemCount() {
        // Counts every provider row, album rows included. getMediaItemCount instead reports the
        // provider's own media count, so the two can differ.
        return mProvider != null ? mProvider.getCount() : 0;
    }

    @Override
    public int getMediaItemCount() {
        return mProvider != null ? mProvider.getMediaItemCount() : 0;
    }

    @Override
    public int getItemPosition(DataItem item) {
        return mProvider.getItemPosition(item);
    }

    @Override
    public DataItem getItem(int position) {
        return mProvider.getItem(position);
    }

    @Override
    public void deleteItem(MediaItem item) {
        mProvider.removeItemFromProvider(item);
    }

    @Override
    protected boolean onMediaItemLongClicked(View item, MediaItem mediaItem) {
        // With no listener the long press is reported as not consumed.
        return mMediaItemClickListener != null ? mMediaItemClickListener.onItemLongClicked(item, mediaItem) : false;
    }

    @Override
    protected void onPhotoItemClicked(View item, PhotoItem photo) {
        if (mMediaItemClickListener != null) {
            // The album is found by the photo's album id, so the detail screen can page through
            // that album's children.
            AlbumItem album = mProvider.getAlbum(photo.getAlbumId());
            // Photo and video taps pass the whole album's children as the browse list, folded;
            // AlbumMoreAdapter passes them unfolded.
            mMediaItemClickListener.onPhotoItemClicked(item,
                    album.getChildren(), photo,
                    CCGalleryUtils.DETAIL_FOLD_TYPE_FOLD);
        }
    }

    @Override
    protected void onVideoItemClicked(View item, VideoItem video) {
        if (mMediaItemClickListener != null) {
            AlbumItem album = mProvider.getAlbum(video.getAlbumId());
            mMediaItemClickListener.onVideoItemClicked(item,
                    album.getChildren(), video,
                    CCGalleryUtils.DETAIL_FOLD_TYPE_FOLD);
        }
    }

    @Override
    protected void onMediaMoreClicked(View item, MoreAlbumItem moreItem, boolean isPickerMode) {
        if (mMediaItemClickListener != null) {
            // A null more-item or a missing listener makes the tap do nothing.
            if (moreItem != null) {
                mMediaItemClickListener.onMediaMoreClicked(item, moreItem, isPickerMode);
            }
        }
    }

    @Override
    protected void onAlbumTitleClicked(View item, AlbumItem albumItem, boolean isPickerMode) {
        if (mMediaItemClickListener != null) {
            if (albumItem != null) {
                mMediaItemClickListener.onAlbumTitleClicked(item, albumItem, isPickerMode);
            }
        }
    }

    // 将会在子线程中调用
    @Override
    List<DataItem> getAdapterDataForSelectAllInBackground() {
        // Returns the provider's own list object.
        return mProvider.getAdapterList();
    }

    @Override
    public int findMediaItemAdapterPosition(long mediaId) {
        return 0;
    }

    @Override
    public void removeMediaList(ArrayList<MediaItem> list) {
        // A null or empty list removes nothing.
        if (list != null && list.size() > 0) {
            // 整个列表按第一个媒体文件所在的文件夹移除
            MediaItem firstItem = list.get(0);
            mProvider.removeListFromSet(list, firstItem.getAlbumId());
        }
    }

    @Override
    public void addMediaList(ArrayList<MediaItem> list) {
        int count = list.size();
        // Walking backwards makes the list's first item the last one placed. If addItemFront
        // prepends, adding [a, b, c] places c, then b, then a, leaving a, b, c in order at the
        // front.
        for (int i = count - 1; i >= 0; i--) {
            MediaItem item = list.get(i);
            mProvider.addItemFront(item);
        }
    }

    @Override
    public ArrayList<MediaItem> getRemovedMediaList() {
        return null;
    }

    @Override
    public ArrayList<MediaItem> getAddedMediaList() {
        return null;
    }

    @Override
    public void addCaptureMediaItem(MediaItem mediaItem) {
        mProvider.addItemFront(mediaItem);
        // A captured item is placed at the front like an added one, and the base class is then
        // told the set is non-empty.
        notifyDataSetNonEmpty();
    }

    @Override
    public void dismissDialog() {
        // The field is cleared whether or not a dialog was shown.
        if (mWaitingDialog != null) {
            mWaitingDialog.dismiss();
        }
        mWaitingDialog = null;
    }

    @Override
    public void onDataDeleted(int position) {
        // The provider reports changes by position, so each maps straight to a single-item
        // notification.
        notifyItemRemoved(position);
    }

    @Override
    public void onDataAdded(int position) {
        notifyItemInserted(position);
    }

    @Override
    public void onDataChanged(int position) {
        notifyItemChanged(position);
    }

    @NonNull
    @Override
    public String getIndexName(int position) {
        DataItem dataItem = mProvider.getItem(position);
        // A media row is indexed by its album name and an album row by its own name; any other row
        // gives null.
        return dataItem.getDataType() == DataItem.TYPE_MEDIA ?
                ((MediaItem) dataItem).getAlbumName() :
                (dataItem instanceof AlbumItem ?
                        ((AlbumItem) dataItem).getAlbumName() : null);
    }

}
