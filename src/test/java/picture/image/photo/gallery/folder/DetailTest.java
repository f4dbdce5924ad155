/*
 * Opens the detail screen from a gallery cell and checks paging, bar toggling, the up button and
 * video playback. openDetail taps a cell, takes the intent the gallery started for a result, and
 * starts the detail activity from it in its own controller. The two activities are not linked, so
 * results are read through their shadows. Pages are found by transition name because the pager's
 * child views are not in adapter order. The video tests drive the shadow player directly and
 * advance the main looper so the progress update runs.
 */
package picture.image.photo.gallery.folder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.android.camera.Vedio.CCGalleryDetailActivity;
import com.android.camera.Vedio.CompatVideoView;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSeekBar;
import org.robolectric.shadows.ShadowVideoView;

import java.time.Duration;

/**
 * Native graphics makes bitmaps real, so the page image can be decoded into a Glide drawable.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DetailTest extends GalleryHost {

    private static CCGalleryDetailActivity openDetail(CCGalleryActivity gallery, String tag) {
        tap(cell(gallery, tag));
        return start(CCGalleryDetailActivity.class, shadowOf(gallery).getNextStartedActivityForResult().intent);
    }

    @Test
    public void aPhotoOpensOnItsOwnPageAndATapHidesAndShowsTheBars() throws Exception {
        addPhoto(CAMERA, "a.jpg", MARCH_5);
        // b is one minute older than a.jpg, so newest first it comes second and the pager must
        // open at 1.
        long b = addPhoto(CAMERA, "b.jpg", MARCH_5 - MINUTE);
        CCGalleryDetailActivity detail = openDetail(startGallery(), "photo_" + b);

        ViewPager pager = (ViewPager) detail.findViewById(R.id.pager);
        assertEquals(1, pager.getCurrentItem());
        ImageView page = null;
        // The pager also keeps neighbouring pages as children, so the loop matches the tag instead
        // of using the current item's index.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (("photo_" + b).equals(ViewCompat.getTransitionName(pager.getChildAt(i)))) {
                page = (ImageView) pager.getChildAt(i);
            }
        }
        assertEquals("photo_" + b, ViewCompat.getTransitionName(page));
        // The image loads off the main thread. Each of up to 200 rounds sleeps 10 ms, about two
        // seconds in all, and then settles so the posted result is delivered.
        for (int i = 0; i < 200 && !(page.getDrawable() instanceof GlideBitmapDrawable); i++) {
            Thread.sleep(10);
            settle();
        }
        // The message is the drawable's string, which names what was there instead if the check
        // fails.
        assertTrue(String.valueOf(page.getDrawable()), page.getDrawable() instanceof GlideBitmapDrawable);

        assertTrue(detail.getSupportActionBar().isShowing());
        // Each tap on the image flips the action bar between hidden and shown.
        tap(page);
        assertFalse(detail.getSupportActionBar().isShowing());
        tap(page);
        assertTrue(detail.getSupportActionBar().isShowing());

        Toolbar toolbar = (Toolbar) detail.findViewById(R.id.toolbar);
        // The toolbar's navigation button is an ImageButton child, and clicking it must start the
        // gallery.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        assertEquals(CCGalleryActivity.class.getName(),
                shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aNeighbouringVideoThatEndsLeavesTheDetailOpen() throws Exception {
        // Two videos one minute apart, with the shown one first and the other on the neighbouring
        // page.
        long shown = addVideo(CAMERA, "v.mp4", MARCH_5, 60000);
        long next = addVideo(CAMERA, "w.mp4", MARCH_5 - MINUTE, 60000);
        CCGalleryDetailActivity detail = openDetail(startGallery(), "video_" + shown);

        ViewPager pager = (ViewPager) detail.findViewById(R.id.pager);
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            // The neighbour page is matched by the transition name of its thumbnail, and only that
            // page's player reports completion.
            if (("video_" + next).equals(ViewCompat.getTransitionName(page.findViewById(R.id.thumb_video)))) {
                shadowOf((CompatVideoView) page.findViewById(R.id.detail_video)).getOnCompletionListener().onCompletion(null);
            }
        }
        // A completion from a page other than the current one must not close the screen.
        assertFalse(detail.isFinishing());
    }

    @Test
    public void aVideoPlaysReportsProgressPausesSeeksAndClosesWhenDone() throws Exception {
        long video = addVideo(CAMERA, "v.mp4", MARCH_5, 60000);
        CCGalleryDetailActivity detail = openDetail(startGallery(), "video_" + video);

        CompatVideoView videoView = (CompatVideoView) detail.findViewById(R.id.detail_video);
        ShadowVideoView player = shadowOf(videoView);
        SeekBar seekBar = (SeekBar) detail.findViewById(R.id.ctrl_seekbar);
        TextView time = (TextView) detail.findViewById(R.id.process_time);
        // The video starts on its own, and the play control is selected while it plays.
        assertTrue(videoView.isPlaying());
        assertTrue(detail.findViewById(R.id.ctrl_video).isSelected());

        // With a 60000 ms duration the bar maps positions onto 0 to 1000: 15000 ms gives 15000 /
        // 60000 × 1000 = 250, and the time reads 00:15.
        player.setDuration(60000);
        videoView.seekTo(15000);
        // Advancing the main looper by one second lets the progress update posted to it run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(250, seekBar.getProgress());
        assertEquals("00:15", time.getText().toString());

        tap(detail.findViewById(R.id.ctrl_video));
        // Tapping the control pauses playback.
        assertFalse(videoView.isPlaying());
        videoView.seekTo(30000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // While paused the bar is not refreshed, so after a seek to 30000 ms it still shows 250.
        assertEquals(250, seekBar.getProgress());

        ((ShadowSeekBar) shadowOf(seekBar)).getOnSeekBarChangeListener().onProgressChanged(seekBar, 500, true);
        // The listener call above, made as if by the user, seeks the other way: 500 of 1000 of
        // 60000 ms is 30000 ms, and 100 gives 6000 ms.
        assertEquals(30000, videoView.getCurrentPosition());
        ((ShadowSeekBar) shadowOf(seekBar)).getOnSeekBarChangeListener().onProgressChanged(seekBar, 100, true);
        assertEquals(6000, videoView.getCurrentPosition());

        // Completion of the shown video resets the bar to 0 and finishes the screen.
        player.getOnCompletionListener().onCompletion(null);
        assertEquals(0, seekBar.getProgress());
        assertTrue(detail.isFinishing());
    }
}
