/*
 * Opens CCGalleryActivity from the given activity with a plain explicit intent that carries no
 * extras.
 */
package picture.image.photo.gallery.folder.utils;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;

import picture.image.photo.gallery.folder.CCGalleryActivity;

public class CCGalleryIntent {

    public static void startCCGallery(@NonNull Activity activity) {
        Intent intent = new Intent(activity, CCGalleryActivity.class);
        activity.startActivity(intent);
    }
}
