package picture.image.photo.gallery.folder;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import media.MediaProviderStandIn;
import picture.image.photo.gallery.folder.utils.CCGalleryUtils;

/**
 * What the host gives the gallery in a test: the media provider stand-in, the bound save service,
 * media files, and a main looper run until the background work has settled.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GalleryHost {

    /** the camera folder, which the albums put first */
    protected static final String CAMERA = CCGalleryUtils.DEFAULT_CAMERA_DIR;
    protected static final long MINUTE = 60 * 1000;
    protected static final long DAY = 24 * 60 * MINUTE;
    /** 2024-03-05 12:00 UTC */
    protected static final long MARCH_5 = 1709640000000L;

    @Before
    public void setUpHost() {
        Robolectric.setupContentProvider(MediaProviderStandIn.class, "media");
        MediaSaveService service = Robolectric.setupService(MediaSaveService.class);
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), MediaSaveService.class), service.onBind(null));
    }

    protected static File mediaFile(String folder, String name) throws IOException {
        File dir = folder.startsWith("/") ? new File(folder) : new File(Environment.getExternalStorageDirectory(), folder);
        dir.mkdirs();
        File file = new File(dir, name);
        FileOutputStream out = new FileOutputStream(file);
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        return file;
    }

    protected static long addPhoto(String folder, String name, long taken) throws IOException {
        return insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, mediaFile(folder, name), taken, "image/jpeg", null);
    }

    protected static long addVideo(String folder, String name, long taken, long duration) throws IOException {
        return insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, mediaFile(folder, name), taken, "video/mp4", duration);
    }

    private static long insert(Uri table, File file, long taken, String mime, Long duration) {
        ContentValues values = new ContentValues();
        values.put("_data", file.getPath());
        values.put("title", file.getName().replaceFirst("\\.[^.]*$", ""));
        values.put("datetaken", taken);
        values.put("date_modified", taken / 1000);
        values.put("_size", file.length());
        values.put("mime_type", mime);
        if (duration != null) {
            values.put("duration", duration);
        }
        Uri uri = RuntimeEnvironment.getApplication().getContentResolver().insert(table, values);
        return Long.parseLong(uri.getLastPathSegment());
    }

    protected static <T extends Activity> T start(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        settle();
        return controller.get();
    }

    protected static CCGalleryActivity startGallery() {
        return start(CCGalleryActivity.class, new Intent(RuntimeEnvironment.getApplication(), CCGalleryActivity.class));
    }

    /**
     * Runs the main looper and waits for the AsyncTask pool until neither has work left.
     */
    protected static void settle() {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        for (int quiet = 0; quiet < 3; ) {
            shadowOf(Looper.getMainLooper()).idle();
            boolean busy = pool.getActiveCount() > 0 || !pool.getQueue().isEmpty();
            quiet = busy || !shadowOf(Looper.getMainLooper()).isIdle() ? 0 : quiet + 1;
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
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

    /**
     * The texts the grid shows, in order, from its title and "more" cells.
     */
    protected static List<String> texts(ViewGroup group) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child.getVisibility() != View.VISIBLE) {
                continue;
            }
            if (child instanceof TextView) {
                texts.add(((TextView) child).getText().toString());
            } else if (child instanceof ViewGroup) {
                texts.addAll(texts((ViewGroup) child));
            }
        }
        return texts;
    }

    /**
     * The cell that shows the media item with this id ("photo_id" or "video_id").
     */
    protected static View cell(Activity activity, String tag) {
        View cell = grid(activity).findViewWithTag(tag);
        if (cell == null) {
            throw new AssertionError("no cell " + tag);
        }
        return cell;
    }
}
