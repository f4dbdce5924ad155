/*
 * Keeps the flat list that a grouped album view shows. Each album header is followed by its tiles:
 * all of its children, or, once it has more children than the show count, show-count minus one
 * children and a trailing more tile. Albums are also indexed by id, so a new or removed media item
 * can find its header. Each edit to the list is reported to the registered observers one position
 * at a time, in the order it happens. Inserting a captured item and removing an item both repair
 * the tile block so that this layout holds.
 */
package picture.image.photo.gallery.folder.models;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AlbumDataProvider implements DataProvider {
    private static final String TAG = "AlbumDataProvider";

    /**
     * Flat adapter list; getAdapterList returns this very object, not a copy.
     */
    private List<DataItem> mData;
    /**
     * Album id to header; filled by addItem and addItemFront but not by addAllItems or
     * setAdapterList.
     */
    private Map<Long, AlbumItem> mAlbumMap;
    /**
     * Created on the first addDataObserver call; each notify method does nothing while this is
     * null.
     */
    private ArrayList<DataObserver> mDataObservers;

    private int mShowItemCount;

    /**
     * @param showItemCount Number of list slots shown for each album
     */
    public AlbumDataProvider(int showItemCount) {
        mData = new ArrayList<>();
        mAlbumMap = new HashMap<>();
        mShowItemCount = showItemCount;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public DataItem getItem(int position) {
        return mData.get(position);
    }

    @Override
    public int getMediaItemAdapterPosition(long id) {
        return 0;
    }

    @Override
    public int getItemPosition(final DataItem item) {
        return mData.indexOf(item);
    }

    @Override
    public void addItem(final DataItem item) {
        // Only album headers are appended and indexed; any other item type is dropped without
        // notice.
        if (item instanceof AlbumItem) {
            mData.add(item);
            AlbumItem album = (AlbumItem) item;
            mAlbumMap.put(album.getAlbumId(), album);
        }
    }

    @Override
    public void addAllItems(final Collection<? extends DataItem> collection) {
        // Appends as given, without indexing albums or notifying observers.
        mData.addAll(collection);
    }

    @Override
    public void addItemFront(final DataItem item) {
        // Only media items are handled; the new item goes right after its header, the slot for the
        // newest child in date order.
        if (item.getDataType() == DataItem.TYPE_MEDIA) {
            // add new media item, e.g. take a photo
            MediaItem mediaItem = (MediaItem) item;
            AlbumItem albumItem = mAlbumMap.get(mediaItem.getAlbumId());
            if (albumItem != null) {
                // add media item to existing album

                int albumItemPos = mData.indexOf(albumItem);
                int insertPos = albumItemPos + 1;
                mData.add(insertPos, item);
                notifyDataAdded(insertPos);

                // The counts here are taken before put adds the item. Above the show count a tile
                // already exists, and the insert pushes one child too many before it. With show 6
                // and the header at 0, children 1..5 and the tile at 6 become children 1..6 and
                // the tile at 7; removing row 6 puts the tile back at 6, which is then refreshed.
                if (albumItem.getChildCount() > mShowItemCount) {
                    int foldPos = albumItemPos + mShowItemCount;
                    mData.remove(foldPos);
                    notifyDataRemoved(foldPos);
                    albumItem.put(mediaItem);
                    notifyDataChanged(foldPos);
                } else if (albumItem.getChildCount() == mShowItemCount) {
                    // Exactly full with no tile: after the insert, children sit at 1..7 (header at
                    // 0); row 6 is removed twice and a tile is added at 6, leaving five children
                    // and the tile.
                    int foldPos = albumItemPos + mShowItemCount;
                    mData.remove(foldPos);
                    notifyDataRemoved(foldPos);
                    mData.remove(foldPos);
                    notifyDataRemoved(foldPos);
                    albumItem.put(mediaItem);
                    mData.add(foldPos, albumItem.getFold());
                    notifyDataAdded(foldPos);
                } else {
                    // Still below the show count, so the inserted row simply stays.
                    albumItem.put(mediaItem);
                }

            } else {
                // add media item to a new album
                AlbumItem album = new AlbumItem(mediaItem.getAlbumId(), mediaItem.getAlbumName());
                // Unknown album: a new header goes to the very top with the item right below it.
                mAlbumMap.put(album.getAlbumId(), album);
                mData.add(0, album);
                notifyDataAdded(0);

                album.put(mediaItem);
                mData.add(1, mediaItem);
                notifyDataAdded(1);
            }
        }
    }

    @Override
    public void removeItemFromProvider(final int position) {
        // Not implemented.
    }

    @Override
    public void removeItemFromProvider(final DataItem item) {
        if (item.getDataType() == DataItem.TYPE_MEDIA) {
            MediaItem mediaItem = (MediaItem) item;
            AlbumItem albumItem = mAlbumMap.get(mediaItem.getAlbumId());
            // The header position is read before anything is removed; the item's row lies after
            // the header, so this index stays valid afterwards.
            int albumItemPos = mData.indexOf(albumItem);
            // removeChild returns the stored instance, which is then found in the flat list; -1
            // means the child had no row because it sat behind the tile.
            MediaItem removed = albumItem.removeChild(mediaItem);
            int removedPos = mData.indexOf(removed);
            if (removedPos != -1) {
                mData.remove(removed);
                notifyDataRemoved(removedPos);
            }

            int remainedCount = albumItem.getChildCount();
            // No children left, so the header row goes too.
            if (remainedCount == 0) {
                mData.remove(albumItemPos);
                notifyDataRemoved(albumItemPos);
            } else if (albumItem.getChildCount() < mShowItemCount) {
                // Fewer than the show count remain, so no tile should follow; a tile found right
                // after the last child is dropped.
                int estimatePos = albumItem.getChildCount() + albumItemPos + 1;
                if (estimatePos < mData.size()) {
                    DataItem dataItem = mData.get(estimatePos);
                    if (dataItem instanceof MoreAlbumItem) {
                        mData.remove(estimatePos);
                        notifyDataRemoved(estimatePos);
                    }
                }
            } else if (albumItem.getChildCount() == mShowItemCount) {
                // remove the more item and then refresh

                MediaItem popup = albumItem.getChild(mShowItemCount - 2);
                // Before this removal there was one child more than the show count, so with show 6
                // the block held five children and a tile. Header at 0, removing row 2: child
                // index 4 is inserted at 5, the tile now at 6 is removed, and child index 5 is
                // added at 6, giving six plain rows.
                if (removedPos != -1 && popup != null) {
                    int popupPos = albumItemPos + (mShowItemCount - 1);
                    mData.add(popupPos, popup);
                    notifyDataAdded(popupPos);
                }

                int estimatePos = albumItemPos + mShowItemCount;
                DataItem dataItem = mData.get(estimatePos);
                if (dataItem instanceof MoreAlbumItem) {
                    mData.remove(estimatePos);
                    notifyDataRemoved(estimatePos);
                }

                mData.add(estimatePos, albumItem.getChild(mShowItemCount - 1));
                notifyDataAdded(estimatePos);
            } else {
                // The tile stays. With show 6, eight children remaining and the header at 0,
                // removing row 3 leaves children at 1..4 and the tile at 5; child index 4 is
                // inserted at 5, which moves the tile to 6.
                if (removedPos != -1) {
                    // The child that was first behind the "more" tile moves into the last slot
                    // before it.
                    MediaItem popup = albumItem.getChild(mShowItemCount - 2);
                    if (popup != null) {
                        int popupPos = albumItemPos + (mShowItemCount - 1);
                        mData.add(popupPos, popup);
                        notifyDataAdded(popupPos);
                    }
                }
                // The tile reads its cover and remainder from the album live, so a change notice
                // at its row is enough to refresh them.
                int estimatePos = albumItemPos + mShowItemCount;
                notifyDataChanged(estimatePos);
            }
        }
    }


    @Override
    public void removeListFromSet(final List<MediaItem> list,
                                  final long id) {
        // Removes the items one at a time, so each removal sends its own notifications against the
        // list as it stands.
        for (MediaItem item : list) {
            removeItemFromProvider(item);
        }
    }

    @Override
    public int getMediaItemCount() {
        return 0;
    }

    @Override
    public ArrayList<MediaItem> getMediaItemList() {
        return null;
    }

    @Override
    public List<DataItem> getAdapterList() {
        return mData;
    }

    public void setAdapterList(List<DataItem> list) {
        mData = list;
    }

    @Override
    public void addDataObserver(final DataObserver dataObserver) {
        if (mDataObservers == null) {
            mDataObservers = new ArrayList<>();
        }
        mDataObservers.add(dataObserver);
    }

    @Override
    public void removeDataObserver(final DataObserver dataObserver) {
        if (mDataObservers != null) {
            mDataObservers.remove(dataObserver);
        }
    }

    public boolean hasAlbum(long albumId) {
        return mAlbumMap.containsKey(albumId);
    }

    public AlbumItem getAlbum(long albumId) {
        return mAlbumMap.get(albumId);
    }

    /**
     * Each notify passes one position to every observer in registration order.
     */
    private void notifyDataRemoved(int position) {
        if (mDataObservers != null) {
            for (DataObserver dataObserver : mDataObservers) {
                dataObserver.onDataDeleted(position);
            }
        }
    }

    private void notifyDataAdded(int position) {
        if (mDataObservers != null) {
            for (DataObserver dataObserver : mDataObservers) {
                dataObserver.onDataAdded(position);
            }
        }
    }

    private void notifyDataChanged(int position) {
        if (mDataObservers != null) {
            for (DataObserver dataObserver : mDataObservers) {
                dataObserver.onDataChanged(position);
            }
        }
    }

}
