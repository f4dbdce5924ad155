/*
 * Shows every video in the device's external media store in a vertical grid, with the most
 * recently modified first. onViewCreated sets up the grid and starts a background query. When the
 * query finishes, the cursor becomes an AsyncTLVideoAdapter, which is handed to the host activity
 * and kept as mAdapterWatchdog. Results from other screens flow into that adapter: edit results,
 * capture results, and shared-element returns. Because of this, those paths only change the list
 * after the first load has finished. The adapter and base class drive the empty hint and the item
 * animator through the callback methods near the end.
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
import android.support.v7.widget.OrientationHelper;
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

import picture.image.photo.gallery.folder.adapters.AsyncTLVideoAdapter;
import picture.image.photo.gallery.folder.adapters.SelectorAdapter;
import picture.image.photo.gallery.folder.ctrls.AdapterWatchdog;
import picture.image.photo.gallery.folder.ctrls.ISelectorMediator;
import picture.image.photo.gallery.folder.models.AlbumItem;
import picture.image.photo.gallery.folder.models.MediaItem;
import picture.image.photo.gallery.folder.models.MoreAlbumItem;
import picture.image.photo.gallery.folder.utils.CCGalleryUtils;

public class TimeLineVideoFragment extends CCGalleryBaseFragment {
    private static final int LOADER_ID_ALL_VIDEO = 102;
    /**
     * Assigned only in onPostExecute, so it stays null until the first query has been turned into
     * an adapter.
     */
    private AdapterWatchdog mAdapterWatchdog;
    /**
     * Holds the grid's default animator so that onNeedListItemAnimation can put it back after
     * onNeedlessListItemAnimation has removed it.
     */
    private RecyclerView.ItemAnimator mListItemAnimator;
    private GridLayoutManager mGridLayoutManager;
    private RecyclerView mGridView;
    /**
     * Set in onAttach. It receives the adapter once it exists and is told when this fragment is
     * destroyed.
     */
    private ISelectorMediator mSelectorMediator;
    private LinearLayout mEmptyHint;
    private AsyncLoadDataTask mLoadTask;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Activity activity = getActivity();
        if (activity instanceof ISelectorMediator) {
            mSelectorMediator = (ISelectorMediator) activity;
        } else {
            throw new ClassCastException("TimeLineFragment parent activity must impl ISelectorMediator");
        }
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // With a null root, the layout_* attributes on the layout's root view are not applied
        // against the container.
        return inflater.inflate(R.layout.fragment_timeline, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        mGridView = (RecyclerView) view.findViewById(R.id.grid);
        // Three columns is only the starting value; onPostExecute replaces both the span count and
        // the span size lookup with the adapter's.
        mGridLayoutManager = new GridLayoutManager(getContext(), 3);
        mGridLayoutManager.setOrientation(OrientationHelper.VERTICAL);
        mGridView.setLayoutManager(mGridLayoutManager);
        // Keeps up to 25 recycled video cells so fast scrolling reuses more of them.
        mGridView.getRecycledViewPool().setMaxRecycledViews(SelectorAdapter.VIEW_TYPE_VIDEO, 25);
        mListItemAnimator = mGridView.getItemAnimator();
        // Without change animations, notifyItemChanged rebinds a cell in place instead of
        // crossfading between an old and a new view.
        if (mListItemAnimator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) mListItemAnimator).setSupportsChangeAnimations(false);
        }

        mEmptyHint = (LinearLayout) view.findViewById(R.id.empty_hint);

        // The query starts with each view, so onPostExecute finds the mGridView and
        // mGridLayoutManager set above; onDestroyView cancels it if it has not finished.
        mLoadTask = new AsyncLoadDataTask();
        mLoadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    int getFilterType() {
        return CCGalleryUtils.DETAIL_FILTER_TYPE_VIDEO;
    }

    @Override
    View findGridViewItemByTag(Object tag) {
        // Only attached children are searched, so a tag on a cell that has scrolled away returns
        // null.
        return mGridView.findViewWithTag(tag);
    }

    @Override
    RecyclerView.ViewHolder getGridViewChildViewHolder(@NonNull View child) {
        return mGridView.getChildViewHolder(child);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Passing false lets a running query finish without interruption; a cancelled AsyncTask
        // then calls onCancelled instead of onPostExecute, so no adapter is built for a view that
        // is gone.
        mLoadTask.cancel(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mSelectorMediator != null) {
            mSelectorMediator.onSelectorDestroy();
        }
    }

    @Override
    public void onMediaMoreClicked(View item, MoreAlbumItem moreItem, boolean isPickerMode) {

    }

    @Override
    public void onAlbumTitleClicked(View item, AlbumItem albumItem, boolean isPickerMode) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result code other than RESULT_OK leaves the list untouched.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_EDIT_EXECUTE && mAdapterWatchdog != null) {
                // Deletions are applied before additions, so an item both removed and re-added
                // ends up present. Before the first load has finished there is no list to change:
                // that load reads the media store, which already holds these changes.
                ArrayList<MediaItem> deleteList = data.getParcelableArrayListExtra("delete_list");
                if (deleteList != null) {
                    mAdapterWatchdog.removeMediaList(deleteList);
                }

                ArrayList<MediaItem> addedList = data.getParcelableArrayListExtra("added_list");
                if (addedList != null) {
                    mAdapterWatchdog.addMediaList(addedList);
                }
            } else if (requestCode == REQUEST_CAPTURE_IMAGE) {
                // The photo is saved in the background by the activity. Only a non-null saved item
                // is passed to the adapter, so a null result leaves the grid unchanged.
                Activity activity = getActivity();
                if (activity instanceof CCGalleryActivity) {
                    ((CCGalleryActivity) activity).saveCapturePhotoBackground(getCaptureTempUri(),
                            new MediaSaveService.OnMediaSavedListener() {
                                @Override
                                public void onMediaSaved(MediaItem result) {
                                    if (result != null) {
                                        mAdapterWatchdog.addCaptureMediaItem(result);
                                    }
                                }
                            });
                }
            }
        }
    }

    @Override
    public void onActivityReenter(int resultCode, Intent data) {
        // Runs when a detail screen started with a shared-element transition returns. The grid
        // must show the returned item's cell before that transition runs.
        if (resultCode == Activity.RESULT_OK) {
            if (data == null) {
                return;
            }
            // Sets the class loader so the app's own Parcelable MediaItem can be unmarshalled from
            // the extras.
            data.setExtrasClassLoader(MediaItem.class.getClassLoader());
            MediaItem shareResult = data.getParcelableExtra("media");
            if (shareResult != null) {
                long mediaId = shareResult.getId();
                int sharedPos = mAdapterWatchdog.findMediaItemAdapterPosition(mediaId);
                int first = mGridLayoutManager.findFirstVisibleItemPosition();
                int last = mGridLayoutManager.findLastVisibleItemPosition();
                // Scrolls only when the item is off screen. With visible positions 12 to 29,
                // sharedPos 40 scrolls the grid, while sharedPos 20 does not.
                if (sharedPos < first || sharedPos > last) {
                    mGridView.scrollToPosition(sharedPos);
                }

                // Holds the return transition until the grid has laid out again, so the target
                // cell exists. The layout listener removes itself on its first call, so it starts
                // the transition once.
                getActivity().supportPostponeEnterTransition();
                mGridView.requestLayout();
                mGridView.getViewTreeObserver().addOnGlobalLayoutListener(
                        new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                // removeOnGlobalLayoutListener exists from API 16; older releases
                                // only have the removeGlobalOnLayoutListener spelling.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                    mGridView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                } else {
                                    mGridView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                                }
                                getActivity().supportStartPostponedEnterTransition();
                            }
                        });
            }
        }
    }

    @Override
    public void onActivityBackPressed() {

    }

    @Override
    public void onNoMediaItemToSelect() {
        // Fills in the shared empty-hint layout with the video icon and text each time it is
        // shown.
        mEmptyHint.setVisibility(View.VISIBLE);
        ImageView emptyHintIcon = (ImageView) mEmptyHint.findViewById(R.id.empty_hint_icon);
        emptyHintIcon.setImageResource(R.mipmap.empty_icon03);
        TextView emptyHintTitle = (TextView) mEmptyHint.findViewById(R.id.empty_hint_title);
        emptyHintTitle.setText(R.string.empty_hint_video);
    }

    @Override
    public void onHasMediaItemToSelect() {
        // INVISIBLE rather than GONE keeps the hint's space in the layout.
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

    /**
     * Runs the media store query off the main thread and builds the adapter on the main thread in
     * onPostExecute, where touching views is allowed.
     */
    private class AsyncLoadDataTask extends AsyncTask<Void, Void, Cursor> {
        @Override
        protected Cursor doInBackground(Void[] params) {
            // With no selection, every external video row is returned, ordered by DATE_MODIFIED
            // descending so the newest comes first.
            return getContext().getContentResolver().query(
                    MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    projVideos,
                    null,
                    null,
                    MediaStore.Video.VideoColumns.DATE_MODIFIED + " DESC");
        }

        @Override
        protected void onPostExecute(Cursor cursor) {
            super.onPostExecute(cursor);
            AsyncTLVideoAdapter adapter = new AsyncTLVideoAdapter(getContext(), cursor,
                    TimeLineVideoFragment.this);
            // Both the column count and the per-row span come from the adapter, so rows can have
            // different widths as the adapter decides.
            mGridLayoutManager.setSpanCount(adapter.getSpanCount());
            mGridLayoutManager.setSpanSizeLookup(adapter.getSpanSizeLookup());
            mGridView.setAdapter(adapter);
            if (mSelectorMediator != null) {
                mSelectorMediator.onSelectorCreate(adapter);
            }
            // Edit, capture and re-enter results reach the list only through this reference, once
            // it is set here.
            mAdapterWatchdog = adapter;
        }
    }

    /**
     * Columns read by the adapter. The date(..., 'unixepoch', 'localtime') expression is a SQLite
     * function that turns DATE_MODIFIED seconds into a local YYYY-MM-DD string under the alias
     * date.
     */
    final String[] projVideos = new String[]{
            MediaStore.Video.VideoColumns._ID,
            MediaStore.Video.VideoColumns.TITLE,
            MediaStore.Video.VideoColumns.DATA,
            MediaStore.Video.VideoColumns.BUCKET_ID,
            MediaStore.Video.VideoColumns.BUCKET_DISPLAY_NAME,
            MediaStore.Video.VideoColumns.DURATION,
            "date(" + MediaStore.Video.VideoColumns.DATE_MODIFIED + ", 'unixepoch', 'localtime') AS date",
            MediaStore.Video.VideoColumns.DATE_TAKEN,
            MediaStore.Video.VideoColumns.SIZE
    };
}
