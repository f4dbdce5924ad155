/*
 * Keeps a reference to a FastScrollRecyclerView host and does nothing else.
 */
package picture.image.photo.gallery.folder.widgets.list;

public class EFastScroller {
    private FastScrollRecyclerView mListView;

    public EFastScroller(FastScrollRecyclerView host) {
        mListView = host;
    }

}
