/*
 * Base for the gallery tests: runs them under Robolectric and installs MediaHost before each one.
 * Its helpers write real JPEG files, register them as media rows, start screens and play a user's
 * touches. Every start and touch ends with settle, which leaves the wait for pending work to
 * MediaHost, so a test reads the screen only after the work a touch set off is done. Background
 * AsyncTask work can be held and released later to act out a slow media store.
 */
package picture.image.photo.gallery.folder;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import media.MediaHost;
import picture.image.photo.gallery.folder.utils.CCGalleryUtils;

/**
 * The host's part in a test (MediaHost), media files, and a user's touches.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GalleryHost {

    /** the camera folder, which the albums put first */
    protected static final String CAMERA = CCGalleryUtils.DEFAULT_CAMERA_DIR;
    /**
     * Millisecond spans used to space out taken times: a few MINUTEs keep photos in one day, while
     * a DAY moves one to the day before.
     */
    protected static final long MINUTE = 60 * 1000;
    protected static final long DAY = 24 * 60 * MINUTE;
    /** 2024-03-05 12:00 UTC */
    protected static final long MARCH_5 = 1709640000000L;

    @Before
    public void setUpHost() {
        // Installed before each test, so every test's media rows and settling go through
        // MediaHost.
        MediaHost.install();
    }

    protected static File mediaFile(String folder, String name) throws IOException {
        // A folder starting with "/" is taken as absolute; any other folder is placed under
        // external storage.
        File dir = folder.startsWith("/") ? new File(folder) : new File(Environment.getExternalStorageDirectory(), folder);
        // The mkdirs result is ignored, so an existing folder is fine.
        dir.mkdirs();
        File file = new File(dir, name);
        // An existing file with that name is overwritten.
        FileOutputStream out = new FileOutputStream(file);
        // A real 8×8 blue JPEG gives the file bytes that decode; video entries get the same JPEG
        // data.
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        return file;
    }

    protected static long addPhoto(String folder, String name, long taken) throws IOException {
        // Returns the row id that MediaHost.add gives the new row; a photo passes no duration.
        return MediaHost.add(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, mediaFile(folder, name), taken, "image/jpeg", null);
    }

    protected static long addVideo(String folder, String name, long taken, long duration) throws IOException {
        return MediaHost.add(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, mediaFile(folder, name), taken, "video/mp4", duration);
    }

    protected static <T extends Activity> T start(Class<T> screen, Intent intent) {
        // setup() takes the activity through create, start, post-create, resume and visible before
        // the settle.
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        settle();
        return controller.get();
    }

    protected static CCGalleryActivity startGallery() {
        return start(CCGalleryActivity.class, new Intent(RuntimeEnvironment.getApplication(), CCGalleryActivity.class));
    }

    protected static void settle() {
        MediaHost.settle();
    }

    /**
     * Holds the background work of the AsyncTasks started from now on, as a slow media store
     * would, until runHeldWork.
     */
    protected static List<Runnable> holdBackgroundWork() {
        final List<Runnable> held = new ArrayList<>();
        // From here on Robolectric hands each AsyncTask's background runnable to the list instead
        // of running it.
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        return held;
    }

    protected static void runHeldWork(List<Runnable> held) {
        // The override is cleared first, so tasks started by the held work run normally instead of
        // joining the list.
        ShadowPausedAsyncTask.overrideExecutor(null);
        for (Runnable work : held) {
            work.run();
        }
        // Settling afterwards delivers the results that the released work posted.
        settle();
    }

    /** A user's long press, tap or menu choice, after which the screen settles as between touches. */
    protected static void longPress(View view) {
        view.performLongClick();
        settle();
    }

    protected static void tap(View view) {
        view.performClick();
        settle();
    }

    protected static void menu(Activity activity, int item) {
        shadowOf(activity).clickMenuItem(item);
        settle();
    }

    protected static RecyclerView grid(Activity activity) {
        return (RecyclerView) activity.findViewById(R.id.grid);
    }

    protected static List<String> texts(ViewGroup group) {
        return MediaHost.texts(group);
    }

    /**
     * The cell that shows the media item with this id ("photo_id" or "video_id").
     */
    protected static View cell(Activity activity, String tag) {
        // Cells are tagged "photo_" or "video_" followed by the media row id.
        View cell = grid(activity).findViewWithTag(tag);
        if (cell == null) {
            // Fails with the tag named, instead of passing a null view to a later call.
            throw new AssertionError("no cell " + tag);
        }
        return cell;
    }
}
