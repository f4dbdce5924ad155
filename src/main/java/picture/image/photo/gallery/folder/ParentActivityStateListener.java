package picture.image.photo.gallery.folder;

import android.content.Intent;

/**
 * Activity events that the gallery activities hand on to their fragment.
 */
public interface ParentActivityStateListener {
    void onActivityReenter(int resultCode, Intent data);

    void onActivityBackPressed();
}
