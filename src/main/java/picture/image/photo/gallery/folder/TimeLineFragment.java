/*
 * Shows the device's photos and videos together in a grid, newest change first. onViewCreated sets
 * up a three-column vertical grid and starts AsyncLoadDataTask, which queries images and videos on
 * a pool thread into two cursor fields. updateGridViewAdapter then builds an AsyncTimeLineAdapter
 * from both cursors, takes its span count and span sizes, passes it to the host activity's
 * ISelectorMediator and keeps it as mAdapterWatchdog. Edit and capture results and the return from
 * another screen all go through that watchdog. The onNoMediaItemToSelect, onHasMediaItemToSelect
 * and animation callbacks switch the empty hint and the grid's item animator.
 */
package picture.image.photo.gallery.folder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import java.util.ArrayList;

import picture.image.photo.gallery.folder.adapters.AsyncTimeLineAdapter;
import picture.image.photo.gallery.folder.adapters.SelectorAdapter;
import picture.image.photo.gallery.folder.ctrls.AdapterWatchdog;
import picture.image.photo.gallery.folder.ctrls.ISelectorMediator;
import picture.image.photo.gallery.folder.models.AlbumItem;
import picture.image.photo.gallery.folder.models.MediaItem;
import picture.image.photo.gallery.folder.models.MoreAlbumItem;
import picture.image.photo.gallery.folder.utils.CCGalleryUtils;
import picture.image.photo.gallery.folder.widgets.DragSelectRecyclerView;
import picture.image.photo.gallery.folder.widgets.list.FastScrollRecyclerView;

public class TimeLineFragment extends CCGalleryBaseFragment {

    private static final String TAG = "TimeLineFragment";

    private Activity mActivity;

    private GridLayoutManager mGridLayoutManager;
    private DragSelectRecyclerView mGridView;

    private RecyclerView.ItemAnimator mListItemAnimator;
    private AdapterWatchdog mAdapterWatchdog;

    private ISelectorMediator mSelectorMediator;
    private LinearLayout mEmptyHint;
    private AsyncLoadDataTask mLoadTask;

    private Cursor mAllPhotosCur;
    private Cursor mAllVideoCur;
    /**
     * Image columns for the query; the "date" column is built by SQLite's date() from
     * DATE_MODIFIED seconds in local time as a YYYY-MM-DD string, so every photo changed on the
     * same local day shares one value.
     */
    final String[] projPhotos = new String[]{
            MediaStore.Images.Media._ID,
            MediaStore.Images.Media.TITLE,
            MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.BUCKET_ID,
            MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
            "date(" + MediaStore.MediaColumns.DATE_MODIFIED + ", 'unixepoch', 'localtime') AS " + "date",
            MediaStore.Images.Media.DATE_TAKEN,
            MediaStore.Images.Media.ORIENTATION,
            MediaStore.MediaColumns.SIZE
    };

    /**
     * Video columns: DURATION takes the place of ORIENTATION and comes before "date", so a
     * column's index is not the same in this cursor as in the photo cursor.
     */
    final String[] projVideos = new String[]{
            MediaStore.Video.Media._ID,
            MediaStore.Video.Media.TITLE,
            MediaStore.Video.Media.DATA,
            MediaStore.Video.Media.BUCKET_ID,
            MediaStore.Video.Media.BUCKET_DISPLAY_NAME,
            MediaStore.Video.Media.DURATION,
            "date(" + MediaStore.MediaColumns.DATE_MODIFIED + ", 'unixepoch', 'localtime') AS " + "date",
            MediaStore.Video.Media.DATE_TAKEN,
            MediaStore.MediaColumns.SIZE
    };


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        mActivity = getActivity();
        if (!(mActivity instanceof ISelectorMediator)) {
            throw new ClassCastException("TimeLineFragment parent activity must impl ISelectorMediator");
        }

        mSelectorMediator = (ISelectorMediator) mActivity;
    }

    @Override
    View findGridViewItemByTag(Object object) {
        return mGridView.findViewWithTag(object);
    }

    @Override
    RecyclerView.ViewHolder getGridViewChildViewHolder(@NonNull View view) {
        return mGridView.getChildViewHolder(view);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_timeline, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        mGridView = (DragSelectRecyclerView) view.findViewById(R.id.grid);
        // Three columns only until the data arrives; updateGridViewAdapter replaces them with the
        // adapter's span count.
        mGridLayoutManager = new GridLayoutManager(getContext(), 3);
        mGridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        mGridView.setLayoutManager(mGridLayoutManager);
        // larger recycle pools for the adapter's photo and video cells
        RecyclerView.RecycledViewPool pool = mGridView.getRecycledViewPool();
        pool.setMaxRecycledViews(SelectorAdapter.VIEW_TYPE_PHOTO, 25);
        pool.setMaxRecycledViews(SelectorAdapter.VIEW_TYPE_VIDEO, 25);

        // The grid's own animator is kept here so onNeedListItemAnimation can put it back after
        // onNeedlessListItemAnimation has set null.
        mListItemAnimator = mGridView.getItemAnimator();
        if (mListItemAnimator instanceof SimpleItemAnimator) {
            // disable update item change animation
            ((SimpleItemAnimator) mListItemAnimator).setSupportsChangeAnimations(false);
        }

        // Fast-scroll thumb events reach the activity only when it implements the listener;
        // otherwise none is set.
        if (mActivity != null && mActivity instanceof FastScrollRecyclerView.OnFastScrollThumbShowListener) {
            mGridView.setThumbShowListener((FastScrollRecyclerView.OnFastScrollThumbShowListener) mActivity);
        }
        mEmptyHint = (LinearLayout) view.findViewById(R.id.empty_hint);

        // Each view loads its own data, so onPostExecute finds this grid and a recreated view gets
        // an adapter too; onDestroyView cancels a load that has not finished.
        mLoadTask = new AsyncLoadDataTask();
        mLoadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    int getFilterType() {
        return CCGalleryUtils.DETAIL_FILTER_TYPE_PHOTO_AND_VIDEO;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed result leaves the grid untouched for both request codes.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        // Deletions are applied before additions, so an item in both lists ends up added. Before
        // the first load has finished there is no list to change: that load reads the media store,
        // which already holds these changes.
        if (requestCode == REQUEST_EDIT_EXECUTE && mAdapterWatchdog != null) {
            ArrayList<MediaItem> delList = data.getParcelableArrayListExtra("delete_list");
            if (delList != null) {
                mAdapterWatchdog.removeMediaList(delList);
            }

            ArrayList<MediaItem> addedList = data.getParcelableArrayListExtra("added_list");
            if (addedList != null) {
                mAdapterWatchdog.addMediaList(addedList);
            }
        } else if (requestCode == REQUEST_CAPTURE_IMAGE) {

            Activity activity = getActivity();
            if (activity instanceof CCGalleryActivity) {
                ((CCGalleryActivity) activity).saveCapturePhotoBackground(getCaptureTempUri(),
                        new MediaSaveService.OnMediaSavedListener() {
                            @Override
                            public void onMediaSaved(MediaItem item) {
                                if (item != null) {
                                    mAdapterWatchdog.addCaptureMediaItem(item);
                                }
                            }
                        });
            }
        }
    }

    @Override
    public void onActivityReenter(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && data != null) {
            data.setExtrasClassLoader(MediaItem.class.getClassLoader());
            MediaItem mediaItem = data.getParcelableExtra("media");
            if (mediaItem != null) {
                long id = mediaItem.getId();
                int position = mAdapterWatchdog.findMediaItemAdapterPosition(id);

                int firstVisibleItem = mGridLayoutManager.findFirstVisibleItemPosition();
                int lastVisibleItem = mGridLayoutManager.findLastVisibleItemPosition();
                if (position < firstVisibleItem || position > lastVisibleItem) {
                    mGridView.scrollToPosition(position);
                }

                getActivity().supportPostponeEnterTransition();
                mGridView.requestLayout();
                mGridView.getViewTreeObserver().addOnGlobalLayoutListener(
                        new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                // The listener removes itself first so it runs for one layout
                                // only; API 16 and later use the new method name, older versions
                                // the old one.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                    mGridView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                } else {
                                    mGridView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                                }
                                getActivity().supportStartPostponedEnterTransition();
                            }
                        }
                );
            }
        }
    }

    @Override
    public void onActivityBackPressed() {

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
        // cancel(false) does not interrupt a running query, but AsyncTask then calls onCancelled
        // instead of onPostExecute, so no adapter is set on a destroyed view.
        mLoadTask.cancel(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with onSelectorCreate in updateGridViewAdapter, telling the activity that its
        // adapter is gone.
        if (mSelectorMediator != null) {
            mSelectorMediator.onSelectorDestroy();
        }
    }

    /**
     * Needs both cursor fields filled by the load task; span count and span size lookup are set
     * before setAdapter so the first layout already uses the adapter's columns.
     */
    private void updateGridViewAdapter() {
        AsyncTimeLineAdapter adapter = new AsyncTimeLineAdapter(getActivity(), mAllPhotosCur, mAllVideoCur, this);
        mGridLayoutManager.setSpanCount(adapter.getSpanCount());
        mGridLayoutManager.setSpanSizeLookup(adapter.getSpanSizeLookup());
        mGridView.setAdapter(adapter);

        if (mSelectorMediator != null) {
            mSelectorMediator.onSelectorCreate(adapter);
        }

        // From here on, onActivityResult and onActivityReenter can use the adapter; before this
        // onActivityResult skips the lists and onActivityReenter would hit a null.
        mAdapterWatchdog = adapter;
    }

    @Override
    public void onMediaMoreClicked(View view, MoreAlbumItem item, boolean isPickMode) {

    }

    @Override
    public void onAlbumTitleClicked(View view, AlbumItem item, boolean isPickMode) {

    }

    @Override
    public void onNoMediaItemToSelect() {
        // The hint is shown over the grid when the adapter reports nothing to select.
        mEmptyHint.setVisibility(View.VISIBLE);
    }

    @Override
    public void onHasMediaItemToSelect() {
        // INVISIBLE rather than GONE, so the hint keeps its place in the layout.
        mEmptyHint.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onNeedlessListItemAnimation() {
        // A null animator turns off all item animations until onNeedListItemAnimation restores the
        // saved one.
        mGridView.setItemAnimator(null);
    }

    @Override
    public void onNeedListItemAnimation() {
        mGridView.setItemAnimator(mListItemAnimator);
    }

    /*********************************** asynctask class ************************************************/

    private class AsyncLoadDataTask extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected Boolean doInBackground(Void... params) {
            // Both queries run one after the other on a pool thread, newest change first. The
            // task is cancelled before the fragment is detached, when getContext() becomes null.
            // Neither cursor is closed in this class.
            mAllPhotosCur = getContext().getContentResolver().query(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    projPhotos,
                    null,
                    null,
                    MediaStore.Images.Media.DATE_MODIFIED + " DESC");

            mAllVideoCur   = getContext().getContentResolver().query(
                    MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    projVideos,
                    null,
                    null,
                    MediaStore.Video.Media.DATE_MODIFIED + " DESC");

            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            // Runs on the main thread only when the task was not cancelled, so the grid views can
            // be touched here.
            updateGridViewAdapter();
        }
    }
}
