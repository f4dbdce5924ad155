/*
 * The start command (see README): runs the gallery under Robolectric, the stand-in for its Android
 * host. It fills the media provider stand-in from a folder of image and video files, starts
 * CCGalleryActivity (or the pick screen that a CCGallery call opens), waits until the grid has
 * loaded, prints the texts on screen and can write a PNG of the screen. Not a test: surefire does
 * not run it; its arguments come in the system property "gallery":
 *   FOLDER [--pick image|video|multi=N] [--png FILE]
 */
package media;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;

import com.drew.imaging.ImageMetadataReader;
import com.drew.imaging.ImageProcessingException;
import com.drew.metadata.Directory;
import com.drew.metadata.MetadataException;
import com.drew.metadata.mov.QuickTimeDirectory;
import com.drew.metadata.mp4.Mp4Directory;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import picture.image.photo.gallery.folder.CCGallery;
import picture.image.photo.gallery.folder.CCGalleryActivity;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryRunner {

    private static final List<String> VIDEO = Arrays.asList("mp4", "3gp", "mkv", "webm", "avi", "mov");

    public static void main(String[] args) {
        if (args.length > 0) {
            System.setProperty("gallery", String.join(" ", args));
        }
        Result result = JUnitCore.runClasses(GalleryRunner.class);
        if (!result.wasSuccessful()) {
            result.getFailures().forEach(failure -> System.err.println(failure.getTrace()));
            System.exit(1);
        }
        // the host's looper and task threads would keep the JVM alive
        System.exit(0);
    }

    /**
     * The video's length in ms, read from the file as the media scanner does; 0 when it can't be read.
     */
    private static long duration(File file) {
        try {
            for (Directory box : ImageMetadataReader.readMetadata(file).getDirectories()) {
                if (box instanceof Mp4Directory || box instanceof QuickTimeDirectory) {
                    return box.getLong(Mp4Directory.TAG_DURATION) * 1000 / box.getLong(Mp4Directory.TAG_TIME_SCALE);
                }
            }
        } catch (ImageProcessingException | IOException | MetadataException e) {
            // not a format the reader knows
        }
        return 0L;
    }

    @Test
    public void run() throws Exception {
        List<String> args = Arrays.asList(System.getProperty("gallery", "").trim().split("\\s+"));
        if (args.get(0).isEmpty()) {
            throw new IllegalArgumentException("usage: FOLDER [--pick image|video|multi=N] [--png FILE]");
        }
        MediaHost.install();
        File[] files = new File(args.get(0)).listFiles();
        for (File file : files != null ? files : new File[0]) {
            String ext = file.getName().replaceFirst(".*\\.", "").toLowerCase(Locale.US);
            if (VIDEO.contains(ext)) {
                MediaHost.add(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, file, file.lastModified(), "video/" + ext, duration(file));
            } else if (file.isFile()) {
                MediaHost.add(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, file, file.lastModified(), "image/" + ext, null);
            }
        }

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CCGalleryActivity.class);
        int pick = args.indexOf("--pick");
        if (pick != -1) {
            Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
            String kind = args.get(pick + 1);
            if (kind.equals("image")) {
                CCGallery.pickImageFromGallery(caller, 1);
            } else if (kind.equals("video")) {
                CCGallery.pickVideoFromGallery(caller, 1);
            } else {
                CCGallery.pickImageMultiFromGallery(caller, 1, Integer.parseInt(kind.replace("multi=", "")));
            }
            intent = shadowOf(caller).getNextStartedActivityForResult().intent;
        }

        CCGalleryActivity gallery = Robolectric.buildActivity(CCGalleryActivity.class, intent).setup().get();
        for (int i = 0; i < 20; i++) {
            MediaHost.settle();
            Thread.sleep(50);
        }
        View screen = gallery.getWindow().getDecorView();
        System.out.println(String.join("\n", MediaHost.texts((ViewGroup) screen)));

        int png = args.indexOf("--png");
        if (png != -1) {
            Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(bitmap));
            FileOutputStream out = new FileOutputStream(args.get(png + 1));
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
        }
    }
}
