/*
 * Shows one album's full media list, passed in as the "dataSet" fragment argument, in a grid
 * backed by an AlbumMoreAdapter that also acts as the AdapterWatchdog. The adapter tracks removed
 * and added items, including those returned by screens this fragment starts. On back press those
 * lists are set as the activity result, in the form AlbumAllFragment reads them. The host must
 * implement ISelectorMediator and receives the adapter once the view is built. On re-entry from a
 * shared-element screen, it scrolls to the shared item and holds the enter transition until the
 * grid is laid out.
 */
package picture.image.photo.gallery.folder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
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

import picture.image.photo.gallery.folder.adapters.AlbumMoreAdapter;
import picture.image.photo.gallery.folder.adapters.SelectorAdapter;
import picture.image.photo.gallery.folder.ctrls.AdapterWatchdog;
import picture.image.photo.gallery.folder.ctrls.ISelectorMediator;
import picture.image.photo.gallery.folder.models.AlbumItem;
import picture.image.photo.gallery.folder.models.MediaItem;
import picture.image.photo.gallery.folder.models.MoreAlbumItem;
import picture.image.photo.gallery.folder.utils.CCGalleryUtils;

public class AlbumAllMoreFragment extends CCGalleryBaseFragment {

    private AdapterWatchdog mAdapterWatchdog;

    private ArrayList<MediaItem> mAlbumDataSet;
    private LinearLayout mEmptyHint;
    private RecyclerView mGridView;
    private GridLayoutManager mGridLayoutManager;

    private RecyclerView.ItemAnimator mListItemAnimator;

    private ISelectorMediator mSelectorMediator;

    public AlbumAllMoreFragment() {

    }

    /**
     * Stores the list in the arguments under "dataSet", so onCreate can read it back, also when
     * the fragment is recreated from its saved arguments.
     */
    public static AlbumAllMoreFragment getInstance(ArrayList<MediaItem> albumDataSet) {
        AlbumAllMoreFragment f = new AlbumAllMoreFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("dataSet", albumDataSet);
        f.setArguments(bundle);

        return f;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Activity activity = getActivity();
        if (!(activity instanceof ISelectorMediator)) {
            throw new ClassCastException("TimeLineFragment parent activity must impl ISelectorMediator");
        }
        mSelectorMediator = (ISelectorMediator) activity;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read once here; the same list is handed to the adapter in onViewCreated.
        mAlbumDataSet = (ArrayList<MediaItem>) getArguments().getSerializable("dataSet");
    }

    @Override
    int getFilterType() {
        return CCGalleryUtils.DETAIL_FILTER_TYPE_PHOTO_AND_VIDEO;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for any other request code are ignored.
        switch (requestCode) {
            case REQUEST_EDIT_EXECUTE:  {
                // Only an OK result is applied. Deletions are applied before
                // additions, and each list is optional.
                if (resultCode == Activity.RESULT_OK) {
                    if (!CCGalleryUtils.HAS_SCENE_TRANSITION) {
                        data.setExtrasClassLoader(MediaItem.class.getClassLoader());
                    }

                    ArrayList<MediaItem> deletedList = (ArrayList<MediaItem>) data.getSerializableExtra("delete_list");
                    if (deletedList != null) {
                        mAdapterWatchdog.removeMediaList(deletedList);
                    }

                    ArrayList<MediaItem> addedList = (ArrayList<MediaItem>) data.getSerializableExtra("added_list");
                    if (addedList != null) {
                        mAdapterWatchdog.addMediaList(addedList);
                    }
                }
            } break;
        }
    }

    @Override
    View findGridViewItemByTag(Object tag) {
        return mGridView.findViewWithTag(tag);
    }

    @Override
    RecyclerView.ViewHolder getGridViewChildViewHolder(@NonNull View child) {
        return mGridView.getChildViewHolder(child);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_album_more, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mGridView = (RecyclerView) view.findViewById(R.id.grid);
        // The span count of 3 is replaced by the adapter's value below, and no span lookup is set.
        mGridLayoutManager = new GridLayoutManager(getContext(), 3);
        mGridLayoutManager.setOrientation(GridLayoutManager.VERTICAL); // 设置为纵向滑动
        mGridView.setLayoutManager(mGridLayoutManager);
        // Only the photo view type gets a larger recycled pool here.
        mGridView.getRecycledViewPool().setMaxRecycledViews(SelectorAdapter.VIEW_TYPE_PHOTO, 25);

        mListItemAnimator = mGridView.getItemAnimator();
        if (mListItemAnimator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) mListItemAnimator).setSupportsChangeAnimations(false);
        }

        mEmptyHint = (LinearLayout) view.findViewById(R.id.empty_hint);

        // The adapter is built directly from the argument list, so no loading task is needed. It
        // then becomes the watchdog used by results and back press.
        AlbumMoreAdapter adapter = new AlbumMoreAdapter(getContext(), mAlbumDataSet, this);
        mGridLayoutManager.setSpanCount(adapter.getSpanCount());
        mGridView.setAdapter(adapter);

        mAdapterWatchdog = adapter;
        if (mSelectorMediator != null) {
            mSelectorMediator.onSelectorCreate(adapter);
        }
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

    /**
     * Both album callbacks do nothing in this single-album list.
     */
    @Override
    public void onMediaMoreClicked(View item, MoreAlbumItem moreItem, boolean isPickerMode) {

    }

    @Override
    public void onAlbumTitleClicked(View item, AlbumItem albumItem, boolean isPickerMode) {

    }

    @Override
    public void onActivityReenter(int resultCode, Intent data) {
        // Only an OK re-entry with data is handled. The "media" extra names the item that was
        // shown on the other screen.
        if (resultCode == Activity.RESULT_OK && data != null) {
            data.setExtrasClassLoader(MediaItem.class.getClassLoader());
            // INFO know what media has been shared or viewed
            MediaItem shareResult = data.getParcelableExtra("media");
            long mediaId = shareResult.getId();

            // scroll to attached item for app transition
            int sharedPos = mAdapterWatchdog.findMediaItemAdapterPosition(mediaId);
            // If the item's adapter position is outside the visible range, the grid jumps to it so
            // its cell exists for the transition. For example, position 40 while 12 to 29 are
            // shown triggers the jump.
            int first = mGridLayoutManager.findFirstVisibleItemPosition();
            int last = mGridLayoutManager.findLastVisibleItemPosition();
            if (sharedPos < first || sharedPos > last) {
                mGridView.scrollToPosition(sharedPos);
            }

            // for shared element transition
            getActivity().supportPostponeEnterTransition();
            // The enter transition is postponed and a fresh layout requested. The listener below
            // starts the transition after that layout, once the target cell is in place.
            mGridView.requestLayout();
            mGridView.getViewTreeObserver()
                    .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            // removeOnGlobalLayoutListener exists only from Jelly Bean; older
                            // versions use removeGlobalOnLayoutListener.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                mGridView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            } else {
                                mGridView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                            }
                            // Because the listener has removed itself, only the first layout after
                            // the request starts the transition.
                            getActivity().supportStartPostponedEnterTransition();
                        }
                    });
        }
    }

    @Override
    public void onActivityBackPressed() {
        // The result is always RESULT_OK. Each list is added only when non-null and non-empty, so
        // a missing extra means no change of that kind. The keys match those
        // AlbumAllFragment.onActivityResult reads.
        Intent data = new Intent();
        ArrayList<MediaItem> deletedList = mAdapterWatchdog.getRemovedMediaList();
        if (deletedList != null && deletedList.size() != 0) {
            data.putExtra("delete_list", deletedList);
        }

        ArrayList<MediaItem> addedList = mAdapterWatchdog.getAddedMediaList();
        if (addedList != null && addedList.size() != 0) {
            data.putExtra("added_list", addedList);
        }

        getActivity().setResult(Activity.RESULT_OK, data);
    }

    @Override
    public void onNoMediaItemToSelect() {
        mEmptyHint.setVisibility(View.VISIBLE);
    }

    @Override
    public void onHasMediaItemToSelect() {

    }

    @Override
    public void onNeedlessListItemAnimation() {
        // Removing the animator stops item animations; onNeedListItemAnimation restores the one
        // saved in onViewCreated.
        mGridView.setItemAnimator(null);
    }

    @Override
    public void onNeedListItemAnimation() {
        mGridView.setItemAnimator(mListItemAnimator);
    }
}
