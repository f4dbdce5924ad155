/*
 * Builds and shows the album grid. After the view is created, a background AsyncTask queries
 * MediaStore for all external images and videos and groups them by bucket id into AlbumItem
 * objects. It then fills an AlbumDataProvider with each album's header followed by the items it
 * shows. On the main thread the result becomes an AlbumAllAdapter, which also serves as the
 * AdapterWatchdog that applies edits returned from CCGalleryMoreActivity and new captures. The
 * host activity must implement ISelectorMediator; it receives the adapter when loading finishes
 * and is told when the fragment is destroyed. mAlbumShowCount is fixed in onAttach, before the
 * parse task's constructor reads it.
 */
package picture.image.photo.gallery.folder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import picture.image.photo.gallery.folder.adapters.AlbumAllAdapter;
import picture.image.photo.gallery.folder.adapters.SelectorAdapter;
import picture.image.photo.gallery.folder.ctrls.AdapterWatchdog;
import picture.image.photo.gallery.folder.ctrls.ISelectorMediator;
import picture.image.photo.gallery.folder.models.AlbumDataProvider;
import picture.image.photo.gallery.folder.models.AlbumItem;
import picture.image.photo.gallery.folder.models.MediaItem;
import picture.image.photo.gallery.folder.models.MoreAlbumItem;
import picture.image.photo.gallery.folder.models.PhotoItem;
import picture.image.photo.gallery.folder.models.VideoItem;
import picture.image.photo.gallery.folder.utils.CCGalleryUtils;
import picture.image.photo.gallery.folder.widgets.DragSelectRecyclerView;
import picture.image.photo.gallery.folder.widgets.list.FastScrollRecyclerView;

/**
 * Grid of every album on the device. Each album shows a header and at most mAlbumShowCount items,
 * with a "more" entry that opens CCGalleryMoreActivity. Media is read from MediaStore on a
 * background task started with each view and cancelled with it.
 */
public class AlbumAllFragment extends CCGalleryBaseFragment {
    private static final String TAG = "AlbumAllFragment";

    /**
     * Set only when loading finishes and null until then, which onActivityResult checks before
     * applying edit results.
     */
    private AdapterWatchdog mAdapterWatchdog;

    private Activity mActivity;
    /**
     * Host activity, cast in onAttach. It receives the adapter in onFinishParserData and
     * onSelectorDestroy in onDestroy.
     */
    private ISelectorMediator mSelectorMediator;

    private LinearLayout mEmptyHint;
    private DragSelectRecyclerView mGridView;
    private GridLayoutManager mGridLayoutManager;

    /**
     * The grid's original animator, kept so onNeedListItemAnimation can restore it after
     * onNeedlessListItemAnimation removes it.
     */
    private RecyclerView.ItemAnimator mListItemAnimator;
    private ProgressBar mProgressBar;

    /**
     * Items shown per album: twice the column count worked out in onAttach. It is passed to the
     * AlbumDataProvider and to each AlbumItem.
     */
    private int mAlbumShowCount;
    /**
     * Task from the latest parseData call; cancelled in onDestroyView.
     */
    private AsyncAlbumDataParser mParserTask;

    /**
     * Image columns read by the parse task; "_id" is the same column as
     * MediaStore.Images.Media._ID.
     */
    final String[] projPhotos = new String[] {
        "_id",
        MediaStore.Images.Media.TITLE,
        MediaStore.Images.Media.BUCKET_ID,
        MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
        MediaStore.Images.Media.DATA,
        MediaStore.Images.Media.DATE_TAKEN,
        MediaStore.Images.Media.SIZE
    };

    /**
     * Video columns. The shared ones reuse the Images constants, and DURATION is added.
     */
    final String[] projVideos = new String[] {
        MediaStore.Images.Media._ID,
        MediaStore.Images.Media.TITLE,
        MediaStore.Images.Media.BUCKET_ID,
        MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
        MediaStore.Video.VideoColumns.DURATION,
        MediaStore.Images.Media.DATA,
        MediaStore.Images.Media.DATE_TAKEN,
        MediaStore.Images.Media.SIZE
    };

    public AlbumAllFragment() {

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // save Activity
        mActivity = getActivity();
        // Fails at attach time if the host cannot act as ISelectorMediator, because selection is
        // passed through it.
        if (!(mActivity instanceof ISelectorMediator)) {
            throw new ClassCastException("TimeLineFragment parent activity must impl ISelectorMediator");
        }
        mSelectorMediator = (ISelectorMediator) mActivity;

        int itemMaxSize = mActivity.getResources().getDimensionPixelSize(R.dimen.defaultGridViewMaxSize);

        // Screen width in pixels, from the default display of the application's WindowManager.
        WindowManager windowManager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);
        int screenWidth = metrics.widthPixels;

        // Picks the smallest column count from 1 to 19 whose cell width, by integer division, is
        // at most defaultGridViewMaxSize. For a 1080 px screen and a 400 px maximum, 1080 and 540
        // are too wide and 360 fits, so there are 3 columns and 6 shown items. If no count up to
        // 19 fits, the count stays 19, giving 38.
        for (int i = 1; i < 20; ++i) {
            mAlbumShowCount = i;
            int itemSize = screenWidth / mAlbumShowCount;
            if (itemSize <= itemMaxSize) {
                break;
            }
        }

        // show twice the number of items that fit in one row
        mAlbumShowCount *= 2;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    int getFilterType() {
        return CCGalleryUtils.DETAIL_FILTER_TYPE_PHOTO_AND_VIDEO;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with no root, so container gives no layout parameters to the layout's root
        // view.
        return inflater.inflate(R.layout.fragment_album, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mProgressBar = (ProgressBar) view.findViewById(R.id.progress);
        mProgressBar.setVisibility(View.VISIBLE);

        mGridView = (DragSelectRecyclerView) view.findViewById(R.id.grid);
        // Three columns is only a starting value; onFinishParserData replaces it with the
        // adapter's span count and span lookup.
        mGridLayoutManager = new GridLayoutManager(getContext(), 3);
        mGridLayoutManager.setOrientation(GridLayoutManager.VERTICAL); // 设置为纵向滑动
        mGridView.setLayoutManager(mGridLayoutManager);
        // Keeps up to 25 recycled photo and video cells each, so fast scrolling through a large
        // grid inflates fewer new rows.
        mGridView.getRecycledViewPool().setMaxRecycledViews(SelectorAdapter.VIEW_TYPE_PHOTO, 25);
        mGridView.getRecycledViewPool().setMaxRecycledViews(SelectorAdapter.VIEW_TYPE_VIDEO, 25);

        // The original animator is stored. Change animations are turned off, so an item refreshed
        // in place is rebound without a cross-fade.
        mListItemAnimator = mGridView.getItemAnimator();
        if (mListItemAnimator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) mListItemAnimator).setSupportsChangeAnimations(false);
        }

        // The activity hears when the fast-scroll thumb is shown only if it implements that
        // listener; otherwise no listener is set.
        if (mActivity != null && mActivity instanceof FastScrollRecyclerView.OnFastScrollThumbShowListener) {
            mGridView.setThumbShowListener((FastScrollRecyclerView.OnFastScrollThumbShowListener) mActivity);
        }

        mEmptyHint = (LinearLayout) view.findViewById(R.id.empty_hint);

        // Loading starts once the views exist. The result is applied to them in
        // onFinishParserData on the main thread.
        parseData();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // cancel(false) does not interrupt a running query. It does keep the result from reaching
        // onFinishParserData, whose views are gone by then.
        mParserTask.cancel(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (mSelectorMediator != null) {
            mSelectorMediator.onSelectorDestroy();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    private void parseData() {
        // A new task is made on every call because an AsyncTask can run only once. The thread pool
        // executor lets it run alongside other AsyncTasks instead of waiting in the serial queue.
        mParserTask = new AsyncAlbumDataParser();
        mParserTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Runs on the main thread from onPostExecute. The adapter supplies the span count and span
     * lookup, so album headers can span a different width from media cells. The adapter then
     * becomes the AdapterWatchdog and is handed to the mediator. An empty provider shows the empty
     * hint; otherwise the hint keeps its layout visibility.
     */
    private void onFinishParserData(AlbumDataProvider provider) {
        mProgressBar.setVisibility(View.INVISIBLE);
        AlbumAllAdapter adapter = new AlbumAllAdapter(getContext(), provider, this);
        mGridLayoutManager.setSpanCount(adapter.getSpanCount());
        mGridLayoutManager.setSpanSizeLookup(adapter.getSpanSizeLookup());
        mGridView.setAdapter(adapter);

        mAdapterWatchdog = adapter;
        if (mSelectorMediator != null) {
            mSelectorMediator.onSelectorCreate(adapter);
        }
        if (provider.getCount() == 0) {
            onNoMediaItemToSelect();
        }
    }

    /**
     * Opens the whole album in CCGalleryMoreActivity, with all its children and not just the shown
     * ones. Nothing happens if the more entry has no album. In picker mode the intent action is
     * ACTION_PICK. "dataSet" is the same key AlbumAllMoreFragment reads its list from.
     */
    @Override
    public void onMediaMoreClicked(View item, MoreAlbumItem moreItem, boolean isPickerMode) {
        AlbumItem album = moreItem.getAlbumItem();
        if (album != null) {
            ArrayList<MediaItem> children = album.getChildren();

            // The request code is matched in onActivityResult so that deletions and additions
            // made in the more screen come back here.
            Intent i = new Intent(getContext(), CCGalleryMoreActivity.class);
            i.putExtra("dataSet", children);

            i.putExtra("title", album.getAlbumName());
            if (isPickerMode) {
                i.setAction(Intent.ACTION_PICK);
            }

            startActivityForResult(i, REQUEST_EDIT_EXECUTE);
        }
    }

    /**
     * Same as onMediaMoreClicked, but started from the album header; a null album does nothing.
     */
    @Override
    public void onAlbumTitleClicked(View item, AlbumItem albumItem, boolean isPickerMode) {
        if (albumItem != null) {
            ArrayList<MediaItem> children = albumItem.getChildren();

            Intent i = new Intent(getContext(), CCGalleryMoreActivity.class);
            i.putExtra("dataSet", children);

            i.putExtra("title", albumItem.getAlbumName());
            if (isPickerMode) {
                i.setAction(Intent.ACTION_PICK);
            }

            startActivityForResult(i, REQUEST_EDIT_EXECUTE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored for both request codes.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_EDIT_EXECUTE: {
                    // Before the first load has finished there is no list to change: that load
                    // reads the media store, which already holds these changes.
                    if (mAdapterWatchdog == null) {
                        break;
                    }
                    // Without scene transitions, the extras' class loader is set to the app's so
                    // MediaItem values can be unpacked.
                    if (!CCGalleryUtils.HAS_SCENE_TRANSITION) {
                        data.setExtrasClassLoader(MediaItem.class.getClassLoader());
                    }

                    // Deletions are applied before additions, and a missing list is skipped. The
                    // keys match those set by AlbumAllMoreFragment.onActivityBackPressed.
                    ArrayList<MediaItem> deletedList = (ArrayList<MediaItem>) data.getSerializableExtra("delete_list");
                    if (deletedList != null) {
                        mAdapterWatchdog.removeMediaList(deletedList);
                    }

                    ArrayList<MediaItem> addedList = (ArrayList<MediaItem>) data.getSerializableExtra("added_list");
                    if (addedList != null) {
                        mAdapterWatchdog.addMediaList(addedList);
                    }
                } break;

                // A capture saves the photo from getCaptureTempUri in the background. The saved
                // item is added only if saving returned a non-null item.
                case REQUEST_CAPTURE_IMAGE: {
                    Activity activity = getActivity();
                    // Only a CCGalleryActivity host can save the capture; with any other host the
                    // result is dropped.
                    if (activity instanceof CCGalleryActivity) {
                        ((CCGalleryActivity) activity).saveCapturePhotoBackground(getCaptureTempUri(), new MediaSaveService.OnMediaSavedListener() {
                            @Override
                            public void onMediaSaved(MediaItem result) {
                                if (result != null) {
                                    mAdapterWatchdog.addCaptureMediaItem(result);
                                }
                            }
                        });
                    }
                } break;
            }
        }
    }

    @Override
    public void onActivityReenter(int resultCode, Intent data) {
    }

    @Override
    public void onActivityBackPressed() {
    }

    @Override
    public void onNoMediaItemToSelect() {
        // Shows the empty hint; onHasMediaItemToSelect hides it again with INVISIBLE.
        mEmptyHint.setVisibility(View.VISIBLE);
    }

    @Override
    public void onHasMediaItemToSelect() {
        mEmptyHint.setVisibility(View.INVISIBLE);
    }

    /**
     * Removing the animator stops item animations; onNeedListItemAnimation puts the saved one
     * back.
     */
    @Override
    public void onNeedlessListItemAnimation() {
        mGridView.setItemAnimator(null);
    }

    @Override
    public void onNeedListItemAnimation() {
        mGridView.setItemAnimator(mListItemAnimator);
    }

    /**
     * Returns the grid view carrying the given tag, or null when the grid has none.
     */
    @Override
    View findGridViewItemByTag(Object tag) {
        return mGridView.findViewWithTag(tag);
    }


    @Override
    RecyclerView.ViewHolder getGridViewChildViewHolder(@NonNull View child) {
        return mGridView.getChildViewHolder(child);
    }

    // 异步解析专辑内的资源
    private class AsyncAlbumDataParser extends AsyncTask<Void, Void, AlbumDataProvider> {

        /**
         * One album per bucket id, so every photo and video with the same BUCKET_ID lands in a
         * single AlbumItem.
         */
        private Map<Long, AlbumItem> albumMap;
        /**
         * Built with mAlbumShowCount when the task is made, filled in doInBackground and returned
         * to onPostExecute.
         */
        private AlbumDataProvider mAlbumDataProvider;

        public AsyncAlbumDataParser() {
            albumMap = new HashMap<>();
            mAlbumDataProvider = new AlbumDataProvider(mAlbumShowCount);
        }

        @Override
        protected AlbumDataProvider doInBackground(Void... params) {
            // Both queries take all rows, sorted by bucket name ascending and, within equal names,
            // newest DATE_MODIFIED first.
            Cursor photoCur = getContext().getContentResolver()
                    .query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            projPhotos, // Which columns to return
                            null,       // Which rows to return (all rows)
                            null,       // Selection arguments (none)
                            // Put the results in ascending order by name
                            MediaStore.Images.Media.BUCKET_DISPLAY_NAME + " ASC, " +
                                    MediaStore.Images.Media.DATE_MODIFIED + " DESC"
                    );

            Cursor videoCur = getContext().getContentResolver()
                    .query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                            projVideos, // Which columns to return
                            null,       // Which rows to return (all rows)
                            null,       // Selection arguments (none)
                            // Put the results in ascending order by name
                            MediaStore.Video.Media.BUCKET_DISPLAY_NAME + " ASC, " +
                                    MediaStore.Video.Media.DATE_MODIFIED + " DESC");

            // --- photos
            int pIdCol = photoCur.getColumnIndex(MediaStore.Images.Media._ID);
            // Column indexes are looked up once, before the row loops.
            int pTitleCol = photoCur.getColumnIndex(MediaStore.Images.Media.TITLE);
            int pDataCol = photoCur.getColumnIndex(MediaStore.Images.Media.DATA);
            int pDateLongCol = photoCur.getColumnIndex(MediaStore.Images.Media.DATE_TAKEN);
            int pAlbumIdCol = photoCur.getColumnIndex(MediaStore.Images.Media.BUCKET_ID);
            int pAlbumNameCol = photoCur.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
            int pSizeCol = photoCur.getColumnIndex(MediaStore.Images.Media.SIZE);
            // --- videos
            int vIdCol = videoCur.getColumnIndex(MediaStore.Video.Media._ID);
            int vTitleCol = videoCur.getColumnIndex(MediaStore.Video.Media.TITLE);
            int vDataCol = videoCur.getColumnIndex(MediaStore.Video.Media.DATA);
            int vDateLongCol = videoCur.getColumnIndex(MediaStore.Video.Media.DATE_TAKEN);
            int vDurationCol = videoCur.getColumnIndex(MediaStore.Video.Media.DURATION);
            int vAlbumIdCol = videoCur.getColumnIndex(MediaStore.Video.Media.BUCKET_ID);
            int vAlbumNameCol = videoCur.getColumnIndex(MediaStore.Video.Media.BUCKET_DISPLAY_NAME);
            int vSizeCol = videoCur.getColumnIndex(MediaStore.Video.Media.SIZE);

            // Album ids in display order: albums appear in the order they are first seen, photos
            // read before videos. That gives bucket-name order, with video-only albums after all
            // photo albums, except camera albums, which are moved to the front.
            List<Long> albumIdList = new ArrayList<>();
            // 开始说明资源是按专辑排序的
            if (photoCur.moveToFirst()) {
                // Reads exactly getCount rows, starting from the first and advancing with
                // moveToNext at the end of each pass.
                int pItemCount = photoCur.getCount();
                for (int i = 0; i < pItemCount; ++i) {
                    long albumId = photoCur.getLong(pAlbumIdCol);
                    String albumName = photoCur.getString(pAlbumNameCol);

                    int photoId = photoCur.getInt(pIdCol);
                    String title = photoCur.getString(pTitleCol);
                    String path = photoCur.getString(pDataCol);
                    long dateLong = photoCur.getLong(pDateLongCol);
                    long size = photoCur.getLong(pSizeCol);

                    AlbumItem currentAlbum;
                    if (!albumMap.containsKey(albumId)) {
                        currentAlbum = new AlbumItem(albumId, albumName);
                        albumMap.put(albumId, currentAlbum);
                        // The folder is the path up to its last slash. A photo whose path is
                        // DEFAULT_CAMERA_DIR followed by "/a.jpg" yields DEFAULT_CAMERA_DIR, so
                        // its album goes to index 0. Only an album's first item decides this, and
                        // if two albums match, the later one ends up first.
                        if (CCGalleryUtils.DEFAULT_CAMERA_DIR.equals(path.substring(0, path.lastIndexOf("/")))) {
                            // INFO 把camera目录置到最前
                            albumIdList.add(0, albumId);
                        } else {
                            albumIdList.add(albumId);
                        }
                    } else {
                        currentAlbum = albumMap.get(albumId);
                    }

                    // 加入到 AlbumItem 中
                    PhotoItem photo = new PhotoItem(photoId, title, path, albumId, albumName, size);
                    // DATE_TAKEN is stored as the item's date token, while the query order uses
                    // DATE_MODIFIED.
                    photo.setDateToken(dateLong);
                    currentAlbum.put(photo);

                    photoCur.moveToNext();
                }
            }

            // 开始说明资源是按专辑排序的
            if (videoCur.moveToFirst()) {
                int vItemCount = videoCur.getCount();
                for (int i = 0; i < vItemCount; ++i) {
                    long albumId = videoCur.getLong(vAlbumIdCol);
                    String albumName = videoCur.getString(vAlbumNameCol);

                    int videoId = videoCur.getInt(vIdCol);
                    String title = videoCur.getString(vTitleCol);
                    String path = videoCur.getString(vDataCol);
                    long dateLong = videoCur.getLong(vDateLongCol);
                    long duration = videoCur.getLong(vDurationCol);
                    long size = videoCur.getLong(vSizeCol);

                    AlbumItem currentAlbum;
                    // Same grouping as for photos: a video whose bucket already holds photos joins
                    // that album and keeps the album's place in albumIdList.
                    if (!albumMap.containsKey(albumId)) {
                        currentAlbum = new AlbumItem(albumId, albumName);
                        albumMap.put(albumId, currentAlbum);
                        if (CCGalleryUtils.DEFAULT_CAMERA_DIR.equals(path.substring(0, path.lastIndexOf("/")))) {
                            // INFO 把camera目录置到最前
                            albumIdList.add(0, albumId);
                        } else {
                            albumIdList.add(albumId);
                        }
                    } else {
                        currentAlbum = albumMap.get(albumId);
                    }

                    // 加入到 AlbumItem 中
                    VideoItem video = new VideoItem(videoId, title, path, albumId, albumName, duration, size);
                    video.setDateToken(dateLong);
                    currentAlbum.put(video);

                    videoCur.moveToNext();
                }
            }

            // For each album in order, the header is added first, followed by its show list, after
            // setShowItemCount limits it to mAlbumShowCount.
            for (int i = 0; i < albumIdList.size(); ++i) {
                long albumId = albumIdList.get(i);
                AlbumItem albumItem = albumMap.get(albumId);

                albumItem.setShowItemCount(mAlbumShowCount);
                mAlbumDataProvider.addItem(albumItem);
                mAlbumDataProvider.addAllItems(albumItem.getShowList());
            }

            // Both cursors are closed only after all rows of both are read.
            photoCur.close();
            videoCur.close();

            return mAlbumDataProvider;
        }

        @Override
        protected void onPostExecute(AlbumDataProvider provider) {
            super.onPostExecute(provider);
            // Skips the view update if the task was cancelled, as onDestroyView does.
            if (!isCancelled()) {
                onFinishParserData(provider);
            }
        }

        @Override
        protected void onCancelled(AlbumDataProvider provider) {
            super.onCancelled(provider);
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
        }
    }
}
