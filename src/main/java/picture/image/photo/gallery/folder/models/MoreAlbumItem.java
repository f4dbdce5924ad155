/*
 * A set-type tile standing for an album's folded children; its cover and remainder count are read
 * from the album on each call, never cached.
 */
package picture.image.photo.gallery.folder.models;

public class MoreAlbumItem extends SetItem {
    private AlbumItem mAlbumItem;

    public MoreAlbumItem(AlbumItem albumItem) {
        super(SET_TYPE_ALBUM);
        mAlbumItem = albumItem;
    }

    public AlbumItem getAlbumItem() {
        return mAlbumItem;
    }

    public MediaItem getCover() {
        return mAlbumItem.getFoldCover();
    }

    public int getRemainderCount() {
        return mAlbumItem.getFoldCount();
    }

}
