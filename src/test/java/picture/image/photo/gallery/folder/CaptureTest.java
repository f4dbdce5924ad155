/*
 * Drives the gallery's capture menu item through a full camera round trip, then checks what lands
 * in the media store and the grid. The private camera helper plays the camera app. It checks the
 * capture intent, writes a JPEG at the requested output path or removes it, returns RESULT_OK and
 * settles. Each test therefore only arranges the store before the call and inspects the result
 * after it.
 */
package picture.image.photo.gallery.folder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

import picture.image.photo.gallery.folder.utils.CCGalleryUtils;

public class CaptureTest extends GalleryHost {

    /** The camera app's part: it writes the photo to EXTRA_OUTPUT, or nothing, and returns OK. */
    private static void camera(CCGalleryActivity gallery, boolean takesPhoto) throws Exception {
        // The menu choice must come first, since the capture request is read off the gallery's
        // started-for-result queue.
        menu(gallery, R.id.action_capture);
        ShadowActivity.IntentForResult capture = shadowOf(gallery).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The output must be a captureTemp.jpg inside a ".nomedia" folder under the external cache
        // dir.
        assertEquals(new File(new File(gallery.getExternalCacheDir(), ".nomedia"), "captureTemp.jpg").getPath(),
                output.getPath());
        // The output path is absolute, so mediaFile writes there directly instead of under
        // external storage.
        File written = mediaFile(new File(output.getPath()).getParent(), "captureTemp.jpg");
        if (!takesPhoto) {
            // Deleting the file leaves no output, as when no photo is taken, while the result code
            // is still OK.
            written.delete();
        }
        shadowOf(gallery).receiveResult(capture.intent, Activity.RESULT_OK, null);
        settle();
    }

    @Test
    public void aCapturedPhotoIsSavedIntoTheCameraFolderAndShownFirst() throws Exception {
        addPhoto("Pictures/Alps", "a.jpg", MARCH_5);
        CCGalleryActivity gallery = startGallery();
        camera(gallery, true);

        // The LIKE pattern's % matches the generated name of the saved file, IMG_ followed by
        // anything, in the camera folder.
        Cursor row = RuntimeEnvironment.getApplication().getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{"_id", "_data", "bucket_display_name"},
                "_data LIKE ?", new String[]{CCGalleryUtils.DEFAULT_CAMERA_DIR + "/IMG_%.jpg"}, null);
        assertTrue(row.moveToFirst());
        assertTrue(new File(row.getString(1)).length() > 0);
        assertEquals("Camera", row.getString(2));
        // Position 1 puts the new photo just under the first header; with the Alps photo that
        // makes 4 rows, two photos and two non-photo rows.
        assertEquals(1, grid(gallery).getChildAdapterPosition(cell(gallery, "photo_" + row.getLong(0))));
        assertEquals(4, grid(gallery).getAdapter().getItemCount());
        row.close();
    }

    @Test
    public void anEmptyCaptureAddsNothing() throws Exception {
        addPhoto("Pictures/Alps", "a.jpg", MARCH_5);
        CCGalleryActivity gallery = startGallery();
        camera(gallery, false);
        // Still one header and the Alps photo, and the store gained no row for the missing file.
        assertEquals(2, grid(gallery).getAdapter().getItemCount());
        Cursor rows = RuntimeEnvironment.getApplication().getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, null);
        assertEquals(1, rows.getCount());
        rows.close();
    }
}
