/*
 * TimeLineDataProvider keeps the flat list that a timeline adapter shows, in which TimePoint title
 * rows are mixed with media rows. Two more structures track the media: a separate list of media
 * items only, and a map from media id to a weak reference used to find an item's adapter position.
 * Media can be appended, or put at the front with a new date title when its day differs from the
 * top title. Removal also drops a title that no longer has media beneath it. Every change to the
 * list is reported to the registered observers as an added, changed or deleted position.
 */
package picture.image.photo.gallery.folder.models;

import android.support.v4.util.ArrayMap;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class TimeLineDataProvider implements DataProvider {

    private static final String TAG = "TimeLineDataProvider";

    /**
     * The entire adapter data list (including all the time titles and the media items).
     */
    private ArrayList<DataItem> mTimeLineDataList = new ArrayList<>();
    /**
     * A separate list containing only the media items.
     */
    private ArrayList<MediaItem> mMediaItems = new ArrayList<>();

    /**
     * The map is keyed by media id. It holds weak references, so an entry whose item has been
     * garbage collected behaves like an unknown id.
     */
    private ArrayMap<Long, WeakReference<DataItem>> mTimeLineDataMap = new ArrayMap<>();    //  <id, item>
    private ArrayList<DataObserver> mDataObservers;

    public TimeLineDataProvider(DataProvider.DataObserver dataObserver) {
        addDataObserver(dataObserver);
    }

    @Override
    public int getCount() {
        return mTimeLineDataList.size();
    }

    @Override
    public DataItem getItem(int position) {
        return mTimeLineDataList.get(position);
    }

    @Override
    public int getMediaItemAdapterPosition(long key) {
        // Both an unknown id and a collected reference return 0, which is the position of the
        // first row, usually a title. If the item is still referenced but no longer in the adapter
        // list, indexOf returns -1.
        WeakReference<DataItem> itemRef = mTimeLineDataMap.get(key);
        if (itemRef != null) {
            DataItem dataItem = itemRef.get();
            if (dataItem != null) {
                return mTimeLineDataList.indexOf(dataItem);
            }
        }
        return 0;
    }

    @Override
    public int getItemPosition(DataItem title) {
        return mTimeLineDataList.indexOf(title);
    }

    @Override
    public void addItem(DataItem item) {
        // The new item's index is the old size. Observers get onDataChanged, not onDataAdded, for
        // it. A media item whose id is already in the map replaces the earlier map entry.
        int position = mTimeLineDataList.size();
        mTimeLineDataList.add(item);
        if (item.getDataType() == DataItem.TYPE_MEDIA) {
            MediaItem mediaItem = (MediaItem) item;
            mMediaItems.add(mediaItem);
            WeakReference<DataItem> itemRef = new WeakReference<>(item);
            mTimeLineDataMap.put(mediaItem.getId(), itemRef);
        }
        notifyDataChanged(position);
    }

    @Override
    public void addItemFront(DataItem item) {
        // Only media items are handled; any other item is ignored. When the list is empty, or the
        // first row is a TimePoint whose formatted day differs from the item's, a new TimePoint
        // holding the item's date token is put at index 0. When the first row is a TimePoint for
        // the same day, no title is added. When the first row is not a TimePoint title at all, no
        // title is added either, and the item still goes to index 1 after that row.
        if (item.getDataType() == DataItem.TYPE_MEDIA) {
            if (mTimeLineDataList.size() > 0) {
                DataItem dataItem = mTimeLineDataList.get(0);
                if (dataItem.getDataType() == DataItem.TYPE_TITLE && dataItem instanceof TimePoint) {
                    String formatDate = ((TimePoint) dataItem).getDateFormatted();
                    if (!formatDate.equals(((MediaItem) item).getDateFormatted())) {
                        TimePoint timePoint = new TimePoint(null, 0);
                        timePoint.setDateToken(((MediaItem) item).getDateToken());
                        mTimeLineDataList.add(0, timePoint);
                        notifyDataAdded(0);
                    }
                }
            } else {
                TimePoint timePoint = new TimePoint(null, 0);
                timePoint.setDateToken(((MediaItem) item).getDateToken());
                mTimeLineDataList.add(0, timePoint);
                notifyDataAdded(0);
            }
            // Whether or not a title was just inserted, index 1 is the slot right under the top
            // row.
            mTimeLineDataList.add(1, item);
            notifyDataAdded(1);
            MediaItem mediaItem = (MediaItem) item;
            mMediaItems.add(0, mediaItem);
            WeakReference<DataItem> itemRef = new WeakReference<>(item);
            mTimeLineDataMap.put(mediaItem.getId(), itemRef);
        }
    }

    @Override
    public void addAllItems(Collection<? extends DataItem> collection) {
    }

    @Override
    public void removeItemFromProvider(int position) {
        // A media row whose neighbours on both sides are titles is removed together with its
        // title. For example, in [T1, A, T2, B], removing position 1 deletes A and then T1,
        // leaving [T2, B], and observers get onDataDeleted(1) and then onDataDeleted(0). For the
        // last row, removing A from [T1, A] leaves T1 at position 0 with nothing under it, so T1
        // is removed too. Removing the first row, at position 0, never removes a title.
        DataItem item = mTimeLineDataList.get(position);
        int count = mTimeLineDataList.size();
        /* If the item is not the first or the last one. */
        if (position > 0 && position < count - 1) {
            DataItem prior = getItem(position - 1);
            DataItem next = getItem(position + 1);
            /* If the item is the only one under its title, the title is removed too. */
            if (prior.getDataType() == DataItem.TYPE_TITLE && next.getDataType() == DataItem.TYPE_TITLE) {
                mTimeLineDataList.remove(position);
                notifyDataRemoved(position);
                int priorPos = mTimeLineDataList.indexOf(prior);
                mTimeLineDataList.remove(prior);
                notifyDataRemoved(priorPos);
            } else {
                mTimeLineDataList.remove(position);
                notifyDataRemoved(position);
            }
        } else {
            mTimeLineDataList.remove(position);
            notifyDataRemoved(position);
            // For the last item, count - 1 is still the old index; after removal, position - 1
            // points to the entry just before it, if there is one.
            if (position == count - 1 && position > 0) {
                DataItem prior = getItem(position - 1);
                if (prior.getDataType() == DataItem.TYPE_TITLE) {
                    int priorPos = mTimeLineDataList.indexOf(prior);
                    mTimeLineDataList.remove(prior);
                    notifyDataRemoved(priorPos);
                }
            }
        }
        // The item is removed from the media-only list by equals, and for media rows its id is
        // dropped from the position map. A removed title is not in that list, so nothing changes
        // there for it.
        mMediaItems.remove(item);
        if (item.getDataType() == DataItem.TYPE_MEDIA) {
            mTimeLineDataMap.remove(((MediaItem) item).getId());
        }
    }

    @Override
    public void removeItemFromProvider(DataItem item) {
        if (item.getDataType() == DataItem.TYPE_MEDIA) {
            MediaItem mediaItem = (MediaItem) item;
            // An unknown id would give position 0, a title, so the id is looked up first.
            if (mTimeLineDataMap.containsKey(mediaItem.getId())) {
                int index = getMediaItemAdapterPosition(mediaItem.getId());
                removeItemFromProvider(index);
            }
        }
    }

    @Override
    public void removeListFromSet(List<MediaItem> list, long albumId) {
    }

    @Override
    public int getMediaItemCount() {
        return mMediaItems != null ? mMediaItems.size() : 0;
    }

    @Override
    public ArrayList<MediaItem> getMediaItemList() {
        // This returns the internal list itself, so changes a caller makes to it change the
        // provider's data without notifying the observers.
        return mMediaItems;
    }

    @Override
    public List<DataItem> getAdapterList() {
        return mTimeLineDataList;
    }

    public void setAdapterList(List<DataItem> list) {
        // Only the adapter list is replaced, with a copy of the argument. The media list and the
        // id map are left unchanged and no observer is notified.
        mTimeLineDataList = new ArrayList<>(list);
    }

    @Override
    public void addDataObserver(DataProvider.DataObserver o) {
        // The observer list is created on first use. Null observers and observers already
        // registered are ignored, so each observer is notified at most once per event.
        if (mDataObservers == null)
            mDataObservers = new ArrayList<>();
        if ((o != null) && (!mDataObservers.contains(o)))
            mDataObservers.add(o);
    }

    @Override
    public void removeDataObserver(DataProvider.DataObserver o) {
        if (mDataObservers != null)
            mDataObservers.remove(o);
    }

    /**
     * Observers are called in the order they were registered, each with the same position.
     */
    private void notifyDataRemoved(int start) {
        if (mDataObservers != null) {
            for (DataProvider.DataObserver dataObserver : mDataObservers) {
                dataObserver.onDataDeleted(start);
            }
        }
    }

    private void notifyDataAdded(int start) {
        if (mDataObservers != null) {
            for (DataProvider.DataObserver dataObserver : mDataObservers) {
                dataObserver.onDataAdded(start);
            }
        }
    }

    private void notifyDataChanged(int position) {
        if (mDataObservers != null) {
            for (DataProvider.DataObserver dataObserver : mDataObservers) {
                dataObserver.onDataChanged(position);
            }
        }
    }
}
