package picture.image.photo.gallery.folder;

import android.app.Service;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.IBinder;
import android.provider.MediaStore;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import picture.image.photo.gallery.folder.models.MediaItem;
import picture.image.photo.gallery.folder.models.PhotoItem;
import picture.image.photo.gallery.folder.utils.CCGalleryUtils;

/**
 * Saves a captured photo into the camera folder and the media provider, off the main thread.
 */
public class MediaSaveService extends Service {
    private static final String TAG = "MediaSaveService";

    public interface OnMediaSavedListener {
        /**
         * @param item the saved photo, or null when nothing was saved
         */
        void onMediaSaved(MediaItem item);
    }

    public class LocalBinder extends Binder {
        public MediaSaveService getService() {
            return MediaSaveService.this;
        }
    }

    private final IBinder mBinder = new LocalBinder();

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    public void saveCapturePhoto(final Uri capture, final OnMediaSavedListener listener) {
        new AsyncTask<Void, Void, MediaItem>() {
            @Override
            protected MediaItem doInBackground(Void... params) {
                return savePhoto(new File(capture.getPath()));
            }

            @Override
            protected void onPostExecute(MediaItem item) {
                listener.onMediaSaved(item);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private MediaItem savePhoto(File capture) {
        if (!capture.isFile() || capture.length() == 0) {
            return null;
        }
        long now = System.currentTimeMillis();
        String title = "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date(now));
        File dir = new File(CCGalleryUtils.DEFAULT_CAMERA_DIR);
        File file = new File(dir, title + ".jpg");
        try {
            dir.mkdirs();
            copy(capture, file);
        } catch (IOException e) {
            Log.e(TAG, "saving " + file + " failed", e);
            return null;
        }

        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, file.getPath());
        values.put(MediaStore.Images.Media.TITLE, title);
        values.put(MediaStore.Images.Media.DATE_TAKEN, now);
        values.put(MediaStore.Images.Media.DATE_MODIFIED, now / 1000);
        values.put(MediaStore.Images.Media.SIZE, file.length());
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        Uri uri = getContentResolver().insert(CCGalleryUtils.CONTENT_URI_IMAGE, values);
        if (uri == null) {
            return null;
        }

        long bucketId = 0;
        String bucketName = null;
        Cursor cur = getContentResolver().query(uri, new String[]{
                MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME}, null, null, null);
        if (cur != null) {
            if (cur.moveToFirst()) {
                bucketId = cur.getLong(0);
                bucketName = cur.getString(1);
            }
            cur.close();
        }
        PhotoItem photo = new PhotoItem(ContentUris.parseId(uri), title, file.getPath(), bucketId, bucketName, file.length());
        photo.setDateToken(now);
        return photo;
    }

    private static void copy(File from, File to) throws IOException {
        InputStream in = new FileInputStream(from);
        try {
            OutputStream out = new FileOutputStream(to);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }
}
