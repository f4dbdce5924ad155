/*
 * Checks the three pick requests a caller can make through CCGallery: one image, one video, or
 * several images up to a limit. A bare Activity plays the caller. After the request,
 * openedByCaller takes the intent the caller started for a result, keeps it in request and starts
 * the gallery with it. The test then reads the gallery's result code and intent through its
 * shadow. The album path needs a second hop: the gallery starts CCGalleryMoreActivity, and the
 * test hands that screen's result back to the gallery by hand.
 */
package picture.image.photo.gallery.folder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

public class PickTest extends GalleryHost {

    /**
     * Set by each test before openedByCaller is called.
     */
    private Activity caller;
    private ShadowActivity.IntentForResult request;

    private CCGalleryActivity openedByCaller() {
        // Must follow the pick call, which queues the request on the caller.
        request = shadowOf(caller).getNextStartedActivityForResult();
        return start(CCGalleryActivity.class, request.intent);
    }

    private static Uri uri(Uri table, long id) {
        // The expected result: the table URI with the row id as its last path segment.
        return table.buildUpon().appendPath(String.valueOf(id)).build();
    }

    @Test
    public void pickingAnImageReturnsItsUriFromThePhotoOnlyView() throws Exception {
        long photo = addPhoto(CAMERA, "a.jpg", MARCH_5);
        // The video is newer, but the photo-only view must leave it out.
        addVideo(CAMERA, "v.mp4", MARCH_5 + MINUTE, 1000);
        caller = Robolectric.buildActivity(Activity.class).setup().get();
        CCGallery.pickImageFromGallery(caller, 7);
        CCGalleryActivity gallery = openedByCaller();
        // One header and the photo; the video row is filtered out.
        assertEquals(2, grid(gallery).getAdapter().getItemCount());

        // In pick mode a long press does not start selecting, so the title stays the timeline's.
        longPress(cell(gallery, "photo_" + photo));
        assertEquals("Timeline", gallery.getTitle());
        menu(gallery, R.id.action_albums);
        // The album view keeps the same filter and still shows two rows.
        assertEquals(2, grid(gallery).getAdapter().getItemCount());
        // A tap picks the photo instead of opening the detail: the gallery finishes with RESULT_OK
        // and the photo's URI.
        tap(cell(gallery, "photo_" + photo));
        assertTrue(gallery.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(gallery).getResultCode());
        assertEquals(uri(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, photo), shadowOf(gallery).getResultIntent().getData());
    }

    @Test
    public void pickingAVideoReturnsItsUriAndSoDoesAPickInAnAlbum() throws Exception {
        addPhoto(CAMERA, "a.jpg", MARCH_5);
        long video = addVideo("Movies/Alps", "v.mp4", MARCH_5 + MINUTE, 1000);
        caller = Robolectric.buildActivity(Activity.class).setup().get();
        CCGallery.pickVideoFromGallery(caller, 7);
        CCGalleryActivity gallery = openedByCaller();
        // Header plus video; the photo is filtered out.
        assertEquals(2, grid(gallery).getAdapter().getItemCount());
        tap(cell(gallery, "video_" + video));
        assertEquals(uri(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, video), shadowOf(gallery).getResultIntent().getData());

        // The same request intent opens a second gallery, as if the caller had asked again.
        gallery = start(CCGalleryActivity.class, request.intent);
        menu(gallery, R.id.action_albums);
        // With the photo filtered out, the first album cell holds this video and opens the album
        // screen for a result.
        tap(grid(gallery).getChildAt(0));
        ShadowActivity.IntentForResult opened = shadowOf(gallery).getNextStartedActivityForResult();
        CCGalleryMoreActivity more = start(CCGalleryMoreActivity.class, opened.intent);
        tap(cell(more, "video_" + video));
        // Results do not pass between these controllers on their own, so the album screen's code
        // and intent are handed to the gallery here; the gallery then returns the URI as its own
        // result.
        shadowOf(gallery).receiveResult(opened.intent, shadowOf(more).getResultCode(), shadowOf(more).getResultIntent());
        assertTrue(gallery.isFinishing());
        assertEquals(uri(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, video), shadowOf(gallery).getResultIntent().getData());
    }

    @Test
    public void multiPickCollectsUpToTheMaximumAndTheCallerReadsThem() throws Exception {
        long a = addPhoto(CAMERA, "a.jpg", MARCH_5);
        long b = addPhoto(CAMERA, "b.jpg", MARCH_5 - MINUTE);
        long c = addPhoto(CAMERA, "c.jpg", MARCH_5 - 2 * MINUTE);
        caller = Robolectric.buildActivity(Activity.class).setup().get();
        // Request code 8, with at most 2 items.
        CCGallery.pickImageMultiFromGallery(caller, 8, 2);
        CCGalleryActivity gallery = openedByCaller();
        RecyclerView panel = (RecyclerView) gallery.findViewById(R.id.multi_pick_list);
        // In multi-pick the panel listing the picks is shown from the start.
        assertEquals(View.VISIBLE, gallery.findViewById(R.id.multi_pick_panel).getVisibility());

        tap(cell(gallery, "photo_" + a));
        tap(cell(gallery, "photo_" + b));
        // Picks accumulate, and the gallery finishes only on confirm.
        assertEquals(false, gallery.isFinishing());
        // A cell's badge shows its place in the pick order, 1 for the first pick.
        assertEquals("1", ((TextView) cell(gallery, "photo_" + a).findViewById(R.id.multi_picked)).getText().toString());
        tap(cell(gallery, "photo_" + c));
        // A third pick past the limit of 2 is refused with a toast, and the panel keeps 2 entries.
        assertEquals("At most 2 items", ShadowToast.getTextOfLatestToast());
        assertEquals(2, panel.getAdapter().getItemCount());

        // Tapping the first panel entry, a, unpicks it and hides the badge on its grid cell.
        tap(panel.getChildAt(0));
        assertEquals(1, panel.getAdapter().getItemCount());
        assertEquals(View.GONE, cell(gallery, "photo_" + a).findViewById(R.id.multi_picked).getVisibility());

        tap(gallery.findViewById(R.id.multi_pick_confirm));
        assertTrue(gallery.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(gallery).getResultCode());
        // getMultiPickedResult reads the confirmed URIs back out of the result intent, and only b
        // is left.
        assertEquals(Collections.singletonList(uri(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, b)),
                CCGallery.getMultiPickedResult(shadowOf(gallery).getResultIntent()));
    }
}
