package picture.image.photo.gallery.folder;

import java.util.ArrayList;

import picture.image.photo.gallery.folder.models.MediaItem;

/**
 * Lists every item of one album ("dataSet", under the "title" extra); back returns what was
 * deleted or added here.
 */
public class CCGalleryMoreActivity extends CCGalleryActivity {

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreateContent(boolean restored) {
        if (restored) {
            showTitle(getIntent().getStringExtra("title"));
            return;
        }
        ArrayList<MediaItem> dataSet = (ArrayList<MediaItem>) getIntent().getSerializableExtra("dataSet");
        showFragment(AlbumAllMoreFragment.getInstance(dataSet), "more", getIntent().getStringExtra("title"));
    }
}
