/*
 * Shows only the device's photos in a grid, newest change first. onViewCreated sets up a
 * three-column vertical grid and starts AsyncLoadDataTask, which queries the images on a pool
 * thread and hands the cursor straight to onPostExecute. There an AsyncTLPhotoAdapter is built,
 * its span count and span sizes are applied, it is passed to the host activity's ISelectorMediator
 * and kept as mAdapterWatchdog. Edit and capture results and the return from another screen go
 * through that watchdog. The empty hint gets a photo-specific icon and title when there is nothing
 * to select.
 */
package picture.image.photo.gallery.folder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import picture.image.photo.gallery.folder.adapters.AsyncTLPhotoAdapter;
import picture.image.photo.gallery.folder.adapters.SelectorAdapter;
import picture.image.photo.gallery.folder.ctrls.AdapterWatchdog;
import picture.image.photo.gallery.folder.ctrls.ISelectorMediator;
import picture.image.photo.gallery.folder.models.AlbumItem;
import picture.image.photo.gallery.folder.models.MediaItem;
import picture.image.photo.gallery.folder.models.MoreAlbumItem;
import picture.image.photo.gallery.folder.utils.CCGalleryUtils;
import picture.image.photo.gallery.folder.widgets.DragSelectRecyclerView;
import picture.image.photo.gallery.folder.widgets.list.FastScrollRecyclerView;

/**
 * Host activity must implement ISelectorMediator; onAttach enforces it.
 */
public class TimeLinePhotoFragment extends CCGalleryBaseFragment {
    private Activity mActivity;

    private GridLayoutManager mGridLayoutManager;
    private DragSelectRecyclerView mGridView;

    private RecyclerView.ItemAnimator mListItemAnimator;
    private AdapterWatchdog mAdapterWatchdog;

    private ISelectorMediator mSelectorMediator;
    private LinearLayout mEmptyHint;
    private AsyncLoadDataTask mLoadTask;

    /**
     * Image columns for the query; the "date" column is SQLite's date() of DATE_MODIFIED in local
     * time, a YYYY-MM-DD string shared by all photos changed on the same local day.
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
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    int getFilterType() {
        return CCGalleryUtils.DETAIL_FILTER_TYPE_PHOTO;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_timeline, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        mGridView = (DragSelectRecyclerView) view.findViewById(R.id.grid);
        // Three columns only until onPostExecute applies the adapter's span count.
        mGridLayoutManager = new GridLayoutManager(getContext(), 3);
        mGridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        mGridView.setLayoutManager(mGridLayoutManager);
        // larger recycle pool for the adapter's photo cells
        mGridView.getRecycledViewPool().setMaxRecycledViews(SelectorAdapter.VIEW_TYPE_PHOTO, 25);

        // Kept so onNeedListItemAnimation can restore the animator after it has been set to null.
        mListItemAnimator = mGridView.getItemAnimator();
        if (mListItemAnimator instanceof SimpleItemAnimator) {
            // disable update item change animation
            ((SimpleItemAnimator) mListItemAnimator).setSupportsChangeAnimations(false);
        }

        // Only a host implementing the listener gets fast-scroll thumb events.
        if (mActivity != null && mActivity instanceof FastScrollRecyclerView.OnFastScrollThumbShowListener) {
            mGridView.setThumbShowListener((FastScrollRecyclerView.OnFastScrollThumbShowListener) mActivity);
        }
        mEmptyHint = (LinearLayout) view.findViewById(R.id.empty_hint);

        // The query starts with each view, so onPostExecute finds the mGridLayoutManager and
        // mGridView set up above; onDestroyView cancels it if it has not finished.
        mLoadTask = new AsyncLoadDataTask();
        mLoadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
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
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // cancel(false) leaves a running query to finish, but then onCancelled runs instead of
        // onPostExecute, so no adapter is set on a destroyed view.
        mLoadTask.cancel(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Tells the activity that the adapter given in onSelectorCreate is gone.
        if (mSelectorMediator != null) {
            mSelectorMediator.onSelectorDestroy();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    View findGridViewItemByTag(Object object) {
        // Returns null when no grid view carries the tag.
        return mGridView.findViewWithTag(object);
    }

    @Override
    RecyclerView.ViewHolder getGridViewChildViewHolder(@NonNull View view) {
        // RecyclerView throws IllegalArgumentException when the view is not a direct child of the
        // grid.
        return mGridView.getChildViewHolder(view);
    }

    @Override
    public void onMediaMoreClicked(View view, MoreAlbumItem item, boolean isPickMode) {

    }

    @Override
    public void onAlbumTitleClicked(View view, AlbumItem item, boolean isPickMode) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK is ignored for both request codes.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        // Before the first load has finished there is no list to change: that load reads the
        // media store, which already holds these changes.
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
                                // The listener removes itself first so it runs once; the method
                                // name depends on the API level.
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
    public void onNoMediaItemToSelect() {
        mEmptyHint.setVisibility(View.VISIBLE);
        ImageView image = (ImageView) mEmptyHint.findViewById(R.id.empty_hint_icon);
        image.setImageResource(R.mipmap.empty_icon02);
        TextView title = (TextView) mEmptyHint.findViewById(R.id.empty_hint_title);
        title.setText(R.string.empty_hint_photo);
    }

    @Override
    public void onHasMediaItemToSelect() {
        // INVISIBLE keeps the hint's space in the layout.
        mEmptyHint.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onNeedlessListItemAnimation() {
        // A null animator turns off item animations until onNeedListItemAnimation.
        mGridView.setItemAnimator(null);
    }

    @Override
    public void onNeedListItemAnimation() {
        mGridView.setItemAnimator(mListItemAnimator);
    }

    /*********************************** asynctask class ************************************************/
    private class AsyncLoadDataTask extends AsyncTask<Void, Void, Cursor> {

        @Override
        protected Cursor doInBackground(Void... params) {
            // Runs on a pool thread; the cursor is not closed in this class.
            return getContext().getContentResolver().query(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    projPhotos,
                    null,
                    null,
                    MediaStore.Images.Media.DATE_MODIFIED + " DESC");
        }

        @Override
        protected void onPostExecute(Cursor cursor) {
            super.onPostExecute(cursor);
            // Runs on the main thread, so the grid can be changed here.
            AsyncTLPhotoAdapter adapter = new AsyncTLPhotoAdapter(getContext(), cursor, TimeLinePhotoFragment.this);
            // Span settings come before setAdapter so the first layout uses the adapter's columns.
            mGridLayoutManager.setSpanCount(adapter.getSpanCount());
            mGridLayoutManager.setSpanSizeLookup(adapter.getSpanSizeLookup());
            mGridView.setAdapter(adapter);

            if (mSelectorMediator != null) {
                mSelectorMediator.onSelectorCreate(adapter);
            }

            // Set last: before this, onActivityResult skips the edit lists and onActivityReenter
            // has no adapter to search.
            mAdapterWatchdog = adapter;
        }
    }
}
