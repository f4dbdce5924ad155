/*
 * Covers select mode on the timeline grid and its menu actions. These are entering by long press,
 * toggling, select all and none, range selection by drag, delete, rename, details, favourite,
 * crash, and copy or move back to a caller. galleryOfSix fills ids, so photo(gallery, i) finds the
 * i-th newest cell, and path reads a row's file path back from the media store. While selecting,
 * the title reads the selected count over the total, and the tests check that title, the check
 * boxes and the media store. One test drives TimeLineDataProvider directly, without a screen.
 */
package picture.image.photo.gallery.folder;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import picture.image.photo.gallery.folder.adapters.SelectorAdapter;
import picture.image.photo.gallery.folder.models.PhotoItem;
import picture.image.photo.gallery.folder.models.TimeLineDataProvider;
import picture.image.photo.gallery.folder.models.TimePoint;
import picture.image.photo.gallery.folder.prefs.CrashDBUtil;
import picture.image.photo.gallery.folder.widgets.WaitingDialog;

public class SelectTest extends GalleryHost {

    /**
     * Media row ids indexed from newest (0) to oldest (5); set by galleryOfSix.
     */
    private long[] ids;

    /** Six photos of one day: the header is at 0, the photos, newest first, at 1 to 6. */
    private CCGalleryActivity galleryOfSix() throws Exception {
        ids = new long[6];
        for (int i = 0; i < 6; i++) {
            // Each photo is one minute older than the one before, so all six share one day and one
            // header.
            ids[i] = addPhoto(CAMERA, "p" + i + ".jpg", MARCH_5 - i * MINUTE);
        }
        return startGallery();
    }

    private View photo(CCGalleryActivity gallery, int index) {
        return cell(gallery, "photo_" + ids[index]);
    }

    private static boolean checked(View cell) {
        // The cell's select check box, which shows whether the cell is selected.
        return ((android.widget.CheckBox) cell.findViewById(R.id.select)).isChecked();
    }

    private static String path(long id) {
        Cursor cur = RuntimeEnvironment.getApplication().getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{"_data"}, "_id = ?",
                new String[]{String.valueOf(id)}, null);
        // null once the row no longer exists; the delete and rename tests rely on this.
        String path = cur.moveToFirst() ? cur.getString(0) : null;
        cur.close();
        return path;
    }

    @Test
    public void longPressEntersSelectModeTapsToggleAndBackLeaves() throws Exception {
        CCGalleryActivity gallery = galleryOfSix();
        // A long press selects the pressed photo and enters select mode, and the title counts
        // selected photos over six.
        longPress(photo(gallery, 0));
        assertEquals("1/6", gallery.getTitle());
        assertTrue(checked(photo(gallery, 0)));

        // In select mode a tap toggles, so a second tap on the same photo unselects it.
        tap(photo(gallery, 3));
        assertEquals("2/6", gallery.getTitle());
        tap(photo(gallery, 3));
        assertEquals("1/6", gallery.getTitle());

        menu(gallery, R.id.action_select_all);
        assertEquals("6/6", gallery.getTitle());
        menu(gallery, R.id.action_cancel_all);
        // Cancel all clears the selection but stays in select mode, showing 0/6.
        assertEquals("0/6", gallery.getTitle());

        // Back leaves select mode instead of closing the screen, restoring the title and hiding
        // each cell's selection background.
        gallery.onBackPressed();
        settle();
        assertFalse(gallery.isFinishing());
        assertEquals("Timeline", gallery.getTitle());
        assertEquals(View.INVISIBLE, photo(gallery, 0).findViewById(R.id.select_bg).getVisibility());
    }

    @Test
    public void draggingAfterTheLongPressSelectsTheRangeAndShrinksBack() throws Exception {
        CCGalleryActivity gallery = galleryOfSix();
        RecyclerView grid = grid(gallery);
        longPress(photo(gallery, 0));
        // All move events share one time; only their positions matter.
        long now = SystemClock.uptimeMillis();
        // Moving over 1 to 3 grows the range from the pressed photo 0 to 3, four items; moving
        // back to 2 shrinks it to 0..2, three items.
        for (int index : new int[]{1, 2, 3, 2}) {
            View cell = photo(gallery, index);
            // Each move lands on the centre of a cell, worked out from its layout bounds.
            grid.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE,
                    cell.getLeft() + cell.getWidth() / 2, cell.getTop() + cell.getHeight() / 2, 0));
            if (index == 3) {
                assertEquals("4/6", gallery.getTitle());
            }
        }
        // The up event ends the drag wherever it lands and keeps the last range selected.
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 0, 0));
        settle();
        assertEquals("3/6", gallery.getTitle());
        assertTrue(checked(photo(gallery, 2)));
        assertFalse(checked(photo(gallery, 3)));
    }

    @Test
    public void deleteRemovesRowsAndFilesAndTheLastShowsTheEmptyHint() throws Exception {
        long a = addPhoto(CAMERA, "a.jpg", MARCH_5);
        // b is a day older and gets its own header, while the video shares a's day.
        long b = addPhoto(CAMERA, "b.jpg", MARCH_5 - DAY);
        long video = addVideo(CAMERA, "v.mp4", MARCH_5 - MINUTE, 1000);
        String pathA = path(a);
        CCGalleryActivity gallery = startGallery();
        // Selects a and then the video, so the selection spans both media tables.
        longPress(cell(gallery, "photo_" + a));
        tap(cell(gallery, "video_" + video));
        menu(gallery, R.id.action_delete);
        // The delete runs behind a waiting dialog, which is closed again once the work has
        // settled.
        assertTrue(ShadowDialog.getLatestDialog() instanceof WaitingDialog);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Both rows are gone, and a's file is removed from disk.
        assertEquals(null, path(a));
        Cursor videos = RuntimeEnvironment.getApplication().getContentResolver().query(
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null, null, null);
        assertEquals(0, videos.getCount());
        videos.close();
        assertFalse(new File(pathA).exists());
        // What remains is b under its header, two rows, so the empty hint stays hidden.
        assertEquals(2, grid(gallery).getAdapter().getItemCount());
        assertEquals(View.INVISIBLE, gallery.findViewById(R.id.empty_hint).getVisibility());

        // The screen is still selecting after the delete, so a tap selects b.
        tap(cell(gallery, "photo_" + b));
        menu(gallery, R.id.action_delete);
        // With the last photo deleted the grid is empty and the hint shows.
        assertEquals(0, grid(gallery).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, gallery.findViewById(R.id.empty_hint).getVisibility());
    }

    @Test
    public void theTimelineListKeepsItsRowsForAnUnknownItemAndCanLoseItsOnlyRow() {
        // Built with null and filled by hand.
        TimeLineDataProvider provider = new TimeLineDataProvider(null);
        provider.addItem(new TimePoint("2024-03-05", 1));
        provider.addItem(new PhotoItem(1, "a", "/a.jpg", 1, "Camera", 8));
        // An item whose id the provider does not hold leaves both rows in place.
        provider.removeItemFromProvider(new PhotoItem(2, "b", "/b.jpg", 1, "Camera", 8));
        assertEquals(2, provider.getCount());

        // Removing with 1 and then adding a second TimePoint sets up the last step: a removal with
        // 0 must leave no rows, the second TimePoint included.
        provider.removeItemFromProvider(1);
        provider.addItem(new TimePoint("2024-03-05", 0));
        provider.removeItemFromProvider(0);
        assertEquals(0, provider.getCount());
    }

    private static void rename(String name) {
        // Fills the latest dialog's name field and taps its confirm button.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.rename_etv)).setText(name);
        tap(dialog.findViewById(R.id.confirm));
    }

    @Test
    public void renameMovesTheFileAndItsRowButRefusesAnEmptyName() throws Exception {
        long a = addPhoto(CAMERA, "a.jpg", MARCH_5);
        addPhoto(CAMERA, "taken.jpg", MARCH_5 - MINUTE);
        File old = new File(path(a));
        CCGalleryActivity gallery = startGallery();
        longPress(cell(gallery, "photo_" + a));
        menu(gallery, R.id.action_rename);

        // An empty name is refused with a toast, the dialog stays open and the file is untouched.
        rename("");
        assertEquals("can not be empty", ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(old.exists());

        // taken.jpg already exists in the folder, so this name changes neither the file nor the
        // row's path.
        rename("taken");
        assertTrue(old.exists());
        assertEquals(old.getPath(), path(a));

        // A tap selects a again, so select mode is still on after the rename.
        tap(cell(gallery, "photo_" + a));
        menu(gallery, R.id.action_rename);
        // The new name keeps the .jpg extension; the file moves and the same row id now points at
        // b.jpg.
        rename("b");
        File renamed = new File(old.getParent(), "b.jpg");
        assertFalse(old.exists());
        assertTrue(renamed.exists());
        assertEquals(renamed.getPath(), path(a));
    }

    @Test
    public void detailsShowTimeSizeAndCameraRows() throws Exception {
        long a = addPhoto(CAMERA, "a.jpg", MARCH_5);
        CCGalleryActivity gallery = startGallery();
        longPress(cell(gallery, "photo_" + a));
        menu(gallery, R.id.action_detail);

        ListAdapter rows = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().getAdapter();
        // Three rows: the taken time, the file path and a camera row.
        assertEquals(3, rows.getCount());
        assertEquals("2024, March 05", ((Map<?, ?>) rows.getItem(0)).get("title"));
        assertEquals(path(a), ((Map<?, ?>) rows.getItem(1)).get("title"));
        // The generated JPEG carries no camera data, so the camera row reads Unknown.
        assertEquals("Unknown", ((Map<?, ?>) rows.getItem(2)).get("title"));
    }

    @Test
    public void favouriteMarksTheCellsAndCancelRemovesTheMark() throws Exception {
        CCGalleryActivity gallery = galleryOfSix();
        longPress(photo(gallery, 1));
        tap(photo(gallery, 2));
        // Favouriting clears the selection but stays in select mode.
        menu(gallery, R.id.action_favor);
        assertEquals("0/6", gallery.getTitle());
        gallery.onBackPressed();
        settle();
        // Only the two favourited cells show the mark.
        assertEquals(View.VISIBLE, photo(gallery, 1).findViewById(R.id.favor).getVisibility());
        assertEquals(View.VISIBLE, photo(gallery, 2).findViewById(R.id.favor).getVisibility());
        assertEquals(View.GONE, photo(gallery, 3).findViewById(R.id.favor).getVisibility());

        longPress(photo(gallery, 1));
        // Cancelling the favourite on photo 1 alone leaves photo 2 marked.
        menu(gallery, R.id.action_cancel_favor);
        gallery.onBackPressed();
        settle();
        assertEquals(View.GONE, photo(gallery, 1).findViewById(R.id.favor).getVisibility());
        assertEquals(View.VISIBLE, photo(gallery, 2).findViewById(R.id.favor).getVisibility());
    }

    @Test
    public void crashRecordsTheItemAndTakesItOffTheGrid() throws Exception {
        CCGalleryActivity gallery = galleryOfSix();
        String crashed = path(ids[4]);
        longPress(photo(gallery, 4));
        menu(gallery, R.id.action_crash);
        // The crashed photo's path is recorded in CrashDBUtil.
        assertTrue(new CrashDBUtil(gallery).isCrash(crashed));
        // One header plus six photos made seven rows; the crashed photo's cell is gone, leaving
        // six.
        assertEquals(6, grid(gallery).getAdapter().getItemCount());
        assertEquals(null, grid(gallery).findViewWithTag("photo_" + ids[4]));
    }

    @Test
    public void copyAndMoveReturnTheSelectionToTheCaller() throws Exception {
        CCGalleryActivity gallery = galleryOfSix();
        longPress(photo(gallery, 0));
        // The selection order is 0 then 5, and every list in the result follows it.
        tap(photo(gallery, 5));
        menu(gallery, R.id.action_copy);

        assertTrue(gallery.isFinishing());
        // Copy finishes the gallery with the result code SelectorAdapter.RESULT_COPY.
        assertEquals(SelectorAdapter.RESULT_COPY, shadowOf(gallery).getResultCode());
        Intent result = shadowOf(gallery).getResultIntent();
        assertEquals(new ArrayList<>(Arrays.asList(path(ids[0]), path(ids[5]))), result.getStringArrayListExtra("path"));
        // The modify times equal the taken times passed to addPhoto, and the sizes equal the
        // files' lengths.
        assertArrayEquals(new long[]{MARCH_5, MARCH_5 - 5 * MINUTE}, result.getLongArrayExtra("modifytime"));
        assertArrayEquals(new long[]{new File(path(ids[0])).length(), new File(path(ids[5])).length()},
                result.getLongArrayExtra("size"));
        // Type 1 for these photos, with isCopy set to true.
        assertEquals(1, result.getIntExtra("type", 0));
        assertTrue(result.getBooleanExtra("isCopy", false));

        // A second gallery is needed because the first is finishing; Move returns the same kind of
        // result with isCopy false.
        CCGalleryActivity second = startGallery();
        longPress(grid(second).findViewWithTag("photo_" + ids[0]));
        menu(second, R.id.action_move);
        assertFalse(shadowOf(second).getResultIntent().getBooleanExtra("isCopy", true));
    }
}
