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
import android.graphics.RectF;
import android.os.SystemClock;
import android.support.v4.app.FragmentManager;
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
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BrowseTest extends GalleryHost {

    /** the request that openMore made */
    private ShadowActivity.IntentForResult opened;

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

        CCGalleryMoreActivity more = openMore(gallery, albumTitle(gallery, "Alps"));
        assertEquals("Alps", more.getTitle());
        assertEquals(2, grid(more).getAdapter().getItemCount());

        longPress(cell(more, "photo_" + c));
        menu(more, R.id.action_delete);
        more.onBackPressed();
        assertEquals(1, grid(more).getAdapter().getItemCount());
        assertTrue(!more.isFinishing());
        more.onBackPressed();
        assertTrue(more.isFinishing());

        giveResult(gallery, more);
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

        CCGalleryMoreActivity more = openMore(gallery, grid(gallery).getChildAt(6));
        assertEquals(7, grid(more).getAdapter().getItemCount());
        // the oldest photo sits behind the more cell
        deleteAndLeave(more, "photo_" + oldest);
        giveResult(gallery, more);

        CCGalleryActivity fresh = startGallery();
        menu(fresh, R.id.action_albums);
        assertEquals(Arrays.asList("Alps"), texts(grid(fresh)));
        assertEquals(texts(grid(fresh)), texts(grid(gallery)));
        assertEquals(7, grid(gallery).getAdapter().getItemCount());
    }

    @Test
    @Config(qualifiers = "w480dp")
    public void aWideScreensAlbumMovesTheNextHiddenPhotoIntoTheFreedSlot() throws Exception {
        long newest = alps(10)[0];
        CCGalleryActivity gallery = startGallery();
        menu(gallery, R.id.action_albums);
        // four columns: the album shows seven photos and a more cell
        assertEquals(9, grid(gallery).getAdapter().getItemCount());

        CCGalleryMoreActivity more = openMore(gallery, albumTitle(gallery, "Alps"));
        deleteAndLeave(more, "photo_" + newest);
        giveResult(gallery, more);

        CCGalleryActivity fresh = startGallery();
        menu(fresh, R.id.action_albums);
        assertEquals(tags(grid(fresh)), tags(grid(gallery)));
    }

    @Test
    public void selectAllInTheMoreScreenDeletesTheItemsThatWereNeverShownToo() throws Exception {
        long first = alps(30)[0];
        CCGalleryActivity gallery = startGallery();
        menu(gallery, R.id.action_albums);
        CCGalleryMoreActivity more = openMore(gallery, albumTitle(gallery, "Alps"));

        longPress(cell(more, "photo_" + first));
        menu(more, R.id.action_select_all);
        assertEquals("30/30", more.getTitle());
        menu(more, R.id.action_delete);
        assertEquals(0, grid(more).getAdapter().getItemCount());
        more.onBackPressed();
        more.onBackPressed();
        assertEquals(30, shadowOf(more).getResultIntent().getParcelableArrayListExtra("delete_list").size());
    }

    @Test
    public void leavingAViewBeforeItHasLoadedLeavesTheNextOneWorking() throws Exception {
        long photo = addPhoto(CAMERA, "a.jpg", MARCH_5);
        long video = addVideo(CAMERA, "v.mp4", MARCH_5 - DAY, 1000);
        Intent all = new Intent(RuntimeEnvironment.getApplication(), CCGalleryActivity.class);
        Intent photos = new Intent(all).setAction(Intent.ACTION_PICK).setType(CCGallery.MIME_TYPE_IMAGE);
        Intent videos = new Intent(all).setAction(Intent.ACTION_PICK).setType(CCGallery.MIME_TYPE_VIDEO);
        for (Intent intent : Arrays.asList(all, photos, videos)) {
            List<Runnable> held = holdBackgroundWork();
            CCGalleryActivity gallery = Robolectric.buildActivity(CCGalleryActivity.class, intent).setup().get();
            menu(gallery, R.id.action_albums);
            menu(gallery, R.id.action_timeline);
            runHeldWork(held);
            cell(gallery, intent == videos ? "video_" + video : "photo_" + photo);
        }
    }

    @Test
    public void aRecreatedAlbumViewThatGetsTheMoreScreensResultBeforeItHasLoadedShowsTheChange() throws Exception {
        addPhoto(CAMERA, "a.jpg", MARCH_5);
        long c = addPhoto("Pictures/Alps", "c.jpg", MARCH_5 - DAY);
        ActivityController<CCGalleryActivity> controller = Robolectric.buildActivity(CCGalleryActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CCGalleryActivity.class)).setup();
        settle();
        menu(controller.get(), R.id.action_albums);
        CCGalleryMoreActivity more = openMore(controller.get(), albumTitle(controller.get(), "Alps"));
        deleteAndLeave(more, "photo_" + c);

        List<Runnable> held = holdBackgroundWork();
        CCGalleryActivity gallery = controller.recreate().get();
        giveResult(gallery, more);
        runHeldWork(held);
        assertEquals(Arrays.asList("Camera"), texts(grid(gallery)));
    }

    @Test
    public void aGridWhoseViewIsMadeAgainShowsItsItemsAgain() throws Exception {
        long a = addPhoto(CAMERA, "a.jpg", MARCH_5);
        Intent all = new Intent(RuntimeEnvironment.getApplication(), CCGalleryActivity.class);
        Intent photos = new Intent(all).setAction(Intent.ACTION_PICK).setType(CCGallery.MIME_TYPE_IMAGE);
        for (Intent intent : Arrays.asList(all, photos)) {
            CCGalleryActivity gallery = start(CCGalleryActivity.class, intent);
            FragmentManager fragments = gallery.getSupportFragmentManager();
            android.support.v4.app.Fragment timeline = fragments.findFragmentByTag("timeline");
            fragments.beginTransaction().detach(timeline).commitNow();
            fragments.beginTransaction().attach(timeline).commitNow();
            settle();
            cell(gallery, "photo_" + a);
        }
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

    @Test
    public void theFastScrollThumbReachesTheGridsBottomAndFollowsANewWidth() throws Exception {
        for (int i = 0; i < 30; i++) {
            addPhoto(CAMERA, i + ".jpg", MARCH_5 - i * DAY);
        }
        RecyclerView grid = grid(startGallery());
        grid.scrollBy(0, 100000);
        settle();
        RectF thumb = thumb(grid);
        assertEquals(grid.getHeight(), thumb.bottom, 2);
        assertEquals(grid.getWidth(), thumb.right, 0);

        // the thumb's place follows the width that the grid had when it was last measured
        int width = grid.getWidth() - 40;
        for (int i = 0; i < 2; i++) {
            grid.forceLayout();
            grid.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(grid.getHeight(), View.MeasureSpec.EXACTLY));
            grid.layout(grid.getLeft(), grid.getTop(), grid.getLeft() + width, grid.getBottom());
        }
        assertEquals(width, thumb(grid).right, 0);
    }

    /** Adds count photos to the album Alps, a minute apart, and returns their ids, newest first. */
    private static long[] alps(int count) throws Exception {
        long[] ids = new long[count];
        for (int i = 0; i < count; i++) {
            ids[i] = addPhoto("Pictures/Alps", i + ".jpg", MARCH_5 - i * MINUTE);
        }
        return ids;
    }

    /** Taps opener, an album's title or more cell, and starts the more screen that it asks for. */
    private CCGalleryMoreActivity openMore(Activity gallery, View opener) {
        tap(opener);
        opened = shadowOf(gallery).getNextStartedActivityForResult();
        return start(CCGalleryMoreActivity.class, opened.intent);
    }

    /** Deletes the item with this tag in the more screen, then leaves select mode and the screen. */
    private static void deleteAndLeave(CCGalleryMoreActivity more, String tag) {
        longPress(cell(more, tag));
        menu(more, R.id.action_delete);
        more.onBackPressed();
        more.onBackPressed();
    }

    /** Hands the closed more screen's result to the gallery, as the host does. */
    private void giveResult(Activity gallery, CCGalleryMoreActivity more) {
        shadowOf(gallery).receiveResult(opened.intent, shadowOf(more).getResultCode(), shadowOf(more).getResultIntent());
        settle();
    }

    /** The fast scroll thumb, the last rectangle that the grid draws. */
    private static RectF thumb(RecyclerView grid) {
        final RectF thumb = new RectF();
        grid.draw(new Canvas() {
            @Override
            public void drawRect(RectF rect, Paint paint) {
                thumb.set(rect);
            }
        });
        return thumb;
    }

    private static List<Object> tags(RecyclerView grid) {
        List<Object> tags = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            tags.add(grid.getChildAt(i).getTag());
        }
        return tags;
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
