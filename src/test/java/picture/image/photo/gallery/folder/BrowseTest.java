package picture.image.photo.gallery.folder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BrowseTest extends GalleryHost {

    @Test
    public void timelineGroupsDaysNewestFirstAndAlbumsPutTheCameraFirst() throws Exception {
        long a = addPhoto(CAMERA, "a.jpg", MARCH_5);
        long b = addPhoto(CAMERA, "b.jpg", MARCH_5 + MINUTE);
        long c = addPhoto("Pictures/Alps", "c.jpg", MARCH_5 - 2 * DAY);
        long d = addVideo("Pictures/Alps", "d.mp4", MARCH_5 - 2 * DAY + MINUTE, 61000);

        CCGalleryActivity gallery = startGallery();
        RecyclerView grid = grid(gallery);
        assertEquals("Timeline", gallery.getTitle());
        assertEquals(Arrays.asList("Tuesday, March 05, 2024", "Sunday, March 03, 2024", "01:01"), texts(grid));
        assertEquals(Arrays.asList(1, 2, 4, 5), Arrays.asList(position(gallery, "photo_" + b),
                position(gallery, "photo_" + a), position(gallery, "video_" + d), position(gallery, "photo_" + c)));

        menu(gallery, R.id.action_albums);
        assertEquals("Albums", gallery.getTitle());
        assertEquals(Arrays.asList("Camera", "Alps", "01:01"), texts(grid(gallery)));

        menu(gallery, R.id.action_timeline);
        assertEquals(6, grid(gallery).getAdapter().getItemCount());
    }

    @Test
    public void anAlbumOpensInTheMoreScreenAndItsDeletionsComeBack() throws Exception {
        addPhoto(CAMERA, "a.jpg", MARCH_5);
        long c = addPhoto("Pictures/Alps", "c.jpg", MARCH_5 - DAY);
        long e = addPhoto("Pictures/Alps", "e.jpg", MARCH_5 - DAY + MINUTE);
        CCGalleryActivity gallery = startGallery();
        menu(gallery, R.id.action_albums);

        tap(albumTitle(gallery, "Alps"));
        ShadowActivity.IntentForResult opened = shadowOf(gallery).getNextStartedActivityForResult();
        CCGalleryMoreActivity more = start(CCGalleryMoreActivity.class, opened.intent);
        assertEquals("Alps", more.getTitle());
        assertEquals(2, grid(more).getAdapter().getItemCount());

        longPress(cell(more, "photo_" + c));
        menu(more, R.id.action_delete);
        more.onBackPressed();
        assertEquals(1, grid(more).getAdapter().getItemCount());
        assertTrue(!more.isFinishing());
        more.onBackPressed();
        assertTrue(more.isFinishing());

        shadowOf(gallery).receiveResult(opened.intent, shadowOf(more).getResultCode(), shadowOf(more).getResultIntent());
        settle();
        assertEquals(Arrays.asList("Camera", "Alps"), texts(grid(gallery)));
        assertEquals(4, grid(gallery).getAdapter().getItemCount());
        cell(gallery, "photo_" + e);
    }

    @Test
    public void aFullAlbumFoldsIntoAMoreCellWhoseScreenDeletesAsAFreshStartShows() throws Exception {
        long oldest = 0;
        for (int i = 0; i < 7; i++) {
            oldest = addPhoto("Pictures/Alps", i + ".jpg", MARCH_5 - i * MINUTE);
        }
        CCGalleryActivity gallery = startGallery();
        menu(gallery, R.id.action_albums);
        assertEquals(Arrays.asList("Alps", "2"), texts(grid(gallery)));
        assertEquals(7, grid(gallery).getAdapter().getItemCount());

        tap(grid(gallery).getChildAt(6));
        ShadowActivity.IntentForResult opened = shadowOf(gallery).getNextStartedActivityForResult();
        CCGalleryMoreActivity more = start(CCGalleryMoreActivity.class, opened.intent);
        assertEquals(7, grid(more).getAdapter().getItemCount());
        // the oldest photo sits behind the more cell
        longPress(cell(more, "photo_" + oldest));
        menu(more, R.id.action_delete);
        more.onBackPressed();
        more.onBackPressed();
        shadowOf(gallery).receiveResult(opened.intent, shadowOf(more).getResultCode(), shadowOf(more).getResultIntent());
        settle();

        CCGalleryActivity fresh = startGallery();
        menu(fresh, R.id.action_albums);
        assertEquals(Arrays.asList("Alps"), texts(grid(fresh)));
        assertEquals(texts(grid(fresh)), texts(grid(gallery)));
        assertEquals(7, grid(gallery).getAdapter().getItemCount());
    }

    @Test
    public void aRecreatedGalleryKeepsItsViewAndTitleAndStillSwitches() throws Exception {
        addPhoto(CAMERA, "a.jpg", MARCH_5);
        ActivityController<CCGalleryActivity> controller = Robolectric.buildActivity(CCGalleryActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CCGalleryActivity.class)).setup();
        settle();
        menu(controller.get(), R.id.action_albums);

        CCGalleryActivity gallery = controller.recreate().get();
        settle();
        assertEquals("Albums", gallery.getTitle());
        assertEquals(Arrays.asList("Camera"), texts(grid(gallery)));
        Menu bar = ((Toolbar) gallery.findViewById(R.id.toolbar)).getMenu();
        assertTrue(bar.findItem(R.id.action_timeline).isVisible());
        assertFalse(bar.findItem(R.id.action_albums).isVisible());

        menu(gallery, R.id.action_timeline);
        assertEquals("Timeline", gallery.getTitle());
        assertEquals(Arrays.asList("Tuesday, March 05, 2024"), texts(grid(gallery)));
    }

    @Test
    public void noMediaShowsTheEmptyHint() {
        CCGalleryActivity gallery = startGallery();
        assertEquals(View.VISIBLE, gallery.findViewById(R.id.empty_hint).getVisibility());
        assertEquals(0, grid(gallery).getAdapter().getItemCount());
    }

    @Test
    public void draggingTheFastScrollThumbMovesTheGridAndNamesTheDay() throws Exception {
        for (int day = 0; day < 10; day++) {
            for (int i = 0; i < 3; i++) {
                addPhoto(CAMERA, day + "_" + i + ".jpg", MARCH_5 - day * DAY + i * MINUTE);
            }
        }
        CCGalleryActivity gallery = startGallery();
        RecyclerView grid = grid(gallery);
        int x = grid.getWidth() - 5;
        long now = SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 10, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, x, 60, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_MOVE, x, 120, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now + 30, MotionEvent.ACTION_UP, x, 120, 0));
        settle();

        assertNotEquals(0, grid.computeVerticalScrollOffset());
        final List<String> drawn = new ArrayList<>();
        grid.draw(new Canvas() {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                drawn.add(text);
            }
        });
        assertEquals(1, drawn.size());
        assertTrue(drawn.get(0), drawn.get(0).matches("Mar 0[1-4], 2024|Feb 2[4-9], 2024"));
    }

    private static int position(Activity activity, String tag) {
        return grid(activity).getChildAdapterPosition(cell(activity, tag));
    }

    private static View albumTitle(Activity activity, String name) {
        RecyclerView grid = grid(activity);
        for (int i = 0; i < grid.getChildCount(); i++) {
            View child = grid.getChildAt(i);
            if (child instanceof TextView && ((TextView) child).getText().toString().equals(name)) {
                return grid.getChildAt(i);
            }
        }
        throw new AssertionError("no album " + name);
    }
}
