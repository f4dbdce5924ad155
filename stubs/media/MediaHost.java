/*
 * Stand-in for what Android, the host, gives the gallery when it runs under Robolectric: the media
 * provider (MediaProviderStandIn) with its rows, the bound MediaSaveService, and a main loop that
 * runs until the background work has settled. The tests and GalleryRunner share it.
 */
package media;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.ContentValues;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import picture.image.photo.gallery.folder.MediaSaveService;

public final class MediaHost {

    private MediaHost() {
    }

    /**
     * Registers the media provider and lets bindService reach MediaSaveService.
     */
    public static void install() {
        Robolectric.setupContentProvider(MediaProviderStandIn.class, "media");
        MediaSaveService service = Robolectric.setupService(MediaSaveService.class);
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), MediaSaveService.class), service.onBind(null));
    }

    /**
     * Adds a file's row, as the media scanner would, and returns its id.
     */
    public static long add(Uri table, File file, long taken, String mime, Long duration) {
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

    /**
     * Runs the main looper and waits for the AsyncTask pool until neither has work left.
     */
    public static void settle() {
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

    /**
     * The texts that the visible views under group show, in order.
     */
    public static List<String> texts(ViewGroup group) {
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
}
