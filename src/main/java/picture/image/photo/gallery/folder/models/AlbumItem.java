/*
 * An album header that owns its children in a date-sorted list, newest first, and decides how they
 * appear as tiles. Up to the show count are shown, and once the children exceed it, the last slot
 * goes to a more tile. The fold cover and remainder count that the tile shows are computed from
 * the live list. A weak id map lets removal resolve any item with a matching id to the stored
 * instance.
 */
package picture.image.photo.gallery.folder.models;

import android.support.v4.util.ArrayMap;
import android.support.v7.util.SortedList;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class AlbumItem extends TitleItem {
    private static final String TAG = "AlbumItem";

    /**
     * Default show count: six slots per album.
     */
    public static final int SHOW_CHILDREN_SIZE = 6;

    private final long mAlbumId;
    private final String mAlbumName;
    /**
     * The change callbacks are empty, so sorted-list edits are not reported from here;
     * AlbumDataProvider sends its own notices.
     */
    private SortedList<MediaItem> mSortedList;
    /**
     * Id to weak reference of each item put; removeChild reads it to return the stored instance.
     */
    private ArrayMap<Long, WeakReference<MediaItem>> mChildrenRefMap;

    private int mShowItemCount;

    public AlbumItem(long albumId, String albumName) {
        super(TITLE_TYPE_ALBUM);
        mAlbumId = albumId;
        mAlbumName = albumName;
        mSortedList = new SortedList<>(MediaItem.class, new SortedListCallback());
        mChildrenRefMap = new ArrayMap<>();
        mShowItemCount = SHOW_CHILDREN_SIZE;
    }

    public long getAlbumId() {
        return mAlbumId;
    }

    public String getAlbumName() {
        return mAlbumName;
    }

    public int getChildCount() {
        return mSortedList.size();
    }

    public void put(MediaItem item) {
        mSortedList.add(item);
        WeakReference<MediaItem> itemRef = new WeakReference<>(item);
        mChildrenRefMap.put(item.getId(), itemRef);
    }

    /**
     * AlbumDataProvider positions rows with its own count, while fold cover and fold count use
     * this one, so both need the same value.
     */
    public void setShowItemCount(int showItemCount) {
        mShowItemCount = showItemCount;
    }

    public List getShowList() {
        List<DataItem> list = new ArrayList<>();

        int showListSize;
        // With show 6: ten children give five children plus a tile, six give all six, and three
        // give three.
        if (mSortedList.size() > mShowItemCount) {
            showListSize = mShowItemCount;
        } else {
            showListSize = mSortedList.size();
        }

        for (int i = 0; i < showListSize; i++) {
            if (i < mShowItemCount - 1) {
                list.add(mSortedList.get(i));
            } else {
                if (mSortedList.size() == mShowItemCount) {
                    list.add(mSortedList.get(i));
                } else {
                    MoreAlbumItem more = new MoreAlbumItem(this);
                    list.add(more);
                }
            }
        }

        return list;
    }

    public MediaItem removeChild(MediaItem item) {
        // Resolves by id, so the argument need not be the same instance as the stored one.
        WeakReference<MediaItem> itemRef = mChildrenRefMap.get(item.getId());
        MediaItem originItem = itemRef.get();
        int itemPos = -1;
        MediaItem findItem;
        // Scans the whole list and keeps the last index whose id matches, then removes that entry.
        for (int i = 0; i < mSortedList.size(); i++) {
            findItem = mSortedList.get(i);
            if (findItem.getId() == originItem.getId()) {
                itemPos = i;
            }
        }
        mSortedList.removeItemAt(itemPos);

        return originItem;
    }

    public MediaItem getChild(int position) {
        // Yields null for index 0 and for indexes past the end.
        return (position > 0 && position < mSortedList.size()) ? mSortedList.get(position) : null;
    }

    /**
     * Copies the children into a new list, newest first.
     */
    public ArrayList<MediaItem> getChildren() {
        ArrayList<MediaItem> children = new ArrayList<>();
        int count = mSortedList.size();
        MediaItem item;
        for (int i = 0; i < count; i++) {
            item = mSortedList.get(i);
            children.add(item);
        }
        return children;
    }

    public MediaItem getFoldCover() {
        // The first child not shown as a tile: index 5 with show 6, since tiles hold indexes 0..4;
        // null when nothing is folded.
        return mSortedList.size() <= mShowItemCount ? null : mSortedList.get(mShowItemCount - 1);
    }

    public MoreAlbumItem getFold() {
        // Builds a new tile on each call; the tile reads this album live rather than copying
        // counts.
        return new MoreAlbumItem(this);
    }

    public int getFoldCount() {
        int childrenCount = getChildCount();
        // Counts the children behind the tile, including the slot the tile takes: ten children
        // with show 6 give 5, indexes 5..9.
        return childrenCount <= mShowItemCount ? 0
                : getChildCount() - mShowItemCount + 1;
    }

    public class SortedListCallback extends SortedList.Callback<MediaItem> {

        @Override
        public int compare(MediaItem o1, MediaItem o2) {
            // A larger date token sorts first; equal tokens compare as 0.
            return o1.getDateToken() > o2.getDateToken() ? -1 :
                    (o1.getDateToken() < o2.getDateToken() ? 1 : 0);
        }

        @Override
        public void onInserted(int position, int count) {

        }

        @Override
        public void onRemoved(int position, int count) {

        }

        @Override
        public void onMoved(int fromPosition, int toPosition) {

        }

        @Override
        public void onChanged(int position, int count) {

        }

        @Override
        public boolean areContentsTheSame(MediaItem oldItem, MediaItem newItem) {
            return false;
        }

        @Override
        public boolean areItemsTheSame(MediaItem item1, MediaItem item2) {
            return false;
        }
    }

    @Override
    public int compareTo(Object another) {
        return 0;
    }
}
