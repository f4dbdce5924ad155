/*
 * Shows the device's videos as a grid grouped by folder. onAttach works out how many videos each
 * album shows from the screen width, and onViewCreated sets up the grid and starts
 * AsyncAlbumDataParser. That task reads the media store off the main thread and builds an
 * AlbumDataProvider of album headers, each followed by its shown videos. When it finishes,
 * onFinishParserData builds an AlbumAllAdapter over that provider, puts it on the grid and hands
 * it to the host's selector mediator. Taps on an album title or its more item open
 * CCGalleryMoreActivity, and the deleted and added lists it returns are applied to that same
 * adapter.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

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
import picture.image.photo.gallery.folder.models.VideoItem;
import picture.image.photo.gallery.folder.utils.CCGalleryUtils;

/**
 * 默认的video 相册界面
 */
@SuppressWarnings("unused")
public class AlbumVideoFragment extends CCGalleryBaseFragment
{

    private static final String TAG = "AlbumVideoFragment";


    /**
     * Number of videos each album shows, set in onAttach; the parser task reads it when it is
     * created and again for every album.
     */
    private int mAlbumShowCount;

    /**
     * Starts with three columns; onFinishParserData replaces the span count and span lookup with
     * the adapter's.
     */
    private GridLayoutManager mGridLayoutManager;

    private RecyclerView mGridView;
    /**
     * Null until the first scan finishes; from then on it is the same object as the grid's
     * adapter.
     */
    private AdapterWatchdog mAdapterWatchdog;

    private LinearLayout mEmptyHint;
    private ProgressBar mProgressBar;

    /**
     * The host activity, cast in onAttach; it gets the adapter in onFinishParserData and is told
     * of destruction in onDestroy.
     */
    private ISelectorMediator mSelectorMediator;

    /**
     * The grid's own animator, kept so onNeedListItemAnimation can put it back after
     * onNeedlessListItemAnimation removes it.
     */
    private RecyclerView.ItemAnimator mListItemAnimator;
    /**
     * Created in parseData and cancelled in onDestroyView.
     */
    private AsyncAlbumDataParser mParserTask;


    /**
     * Columns read from the video table; the index comments match the projVideos[n] lookups in
     * doInBackground, so the order must stay in step with them.
     */
    final String[] projVideos = { MediaStore.Video.Media._ID, // 0
            MediaStore.Video.Media.TITLE, // 1
            MediaStore.Video.Media.BUCKET_ID, // 2
            MediaStore.Video.Media.BUCKET_DISPLAY_NAME, // 3
            MediaStore.Video.Media.DURATION, // 4
            MediaStore.Video.Media.DATA, // 5
            MediaStore.Video.Media.DATE_TAKEN, // 6
            MediaStore.Video.Media.SIZE // 7
    };




    public AlbumVideoFragment() {

    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    int getFilterType() {
        return CCGalleryUtils.DETAIL_FILTER_TYPE_VIDEO;
    }

    /**
     * Throws ClassCastException unless the host activity implements ISelectorMediator, then sizes
     * albums from the screen width.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        Activity activity = getActivity();


        if ( !(activity instanceof ISelectorMediator) ) {
            throw new ClassCastException( "TimeLineFragment parent activity must impl ISelectorMediator");
        }

        mSelectorMediator = (ISelectorMediator)activity;



        int itemMaxSize = activity.getResources().getDimensionPixelSize( R.dimen.defaultGridViewMaxSize );


        WindowManager windowManager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();

        windowManager.getDefaultDisplay().getMetrics(metrics);

        int screenWidth = metrics.widthPixels;

        // Picks the smallest column count from 1 to 19 whose cell width is at most itemMaxSize;
        // for example, a width of 1080 with a maximum of 400 gives 1080, 540, then 360, so the
        // count is 3. If no count fits, the loop ends at 19.
        for( int i=1; i<20; i++) {
            mAlbumShowCount = i;
            int itemSize = screenWidth / mAlbumShowCount;
            if ( itemSize <= itemMaxSize) {
                break;
            }
        }

        // The column count is doubled, so 3 becomes 6 videos per album.
        mAlbumShowCount = 2 * mAlbumShowCount;

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_album, null);

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mProgressBar = (ProgressBar) view.findViewById(R.id.progress);
        // Stays visible until onFinishParserData hides it.
        mProgressBar.setVisibility( View.VISIBLE);

        mGridView = (RecyclerView) view.findViewById(R.id.grid);
        mGridLayoutManager = new GridLayoutManager(getContext(), 3);
        mGridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        mGridView.setLayoutManager(mGridLayoutManager);
        // Up to 25 recycled photo cells are kept in the pool.
        mGridView.getRecycledViewPool().setMaxRecycledViews(SelectorAdapter.VIEW_TYPE_PHOTO, 25);

        mListItemAnimator = mGridView.getItemAnimator();
        // Change animations are turned off, so an item rebound in place is not cross-faded.
        if (mListItemAnimator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator)mListItemAnimator).setSupportsChangeAnimations(false);
        }


        mEmptyHint = (LinearLayout) view.findViewById(R.id.empty_hint);

        // The scan starts once the views exist, as onFinishParserData touches mProgressBar and
        // mGridLayoutManager; onDestroyView cancels it if it has not finished.
        parseData();

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // cancel(false) does not interrupt a running query; it marks the task so its result goes
        // to onCancelled and onFinishParserData is not run against destroyed views.
        mParserTask.cancel(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Called whether or not onSelectorCreate was ever reached.
        if ( mSelectorMediator != null) {
            mSelectorMediator.onSelectorDestroy();
        }
    }


    @Override
    View findGridViewItemByTag(Object tag) {

        // Used by the base class's shared-element callback to find the cell tagged with a
        // transition name; null when no laid-out cell has that tag.
        return mGridView.findViewWithTag( tag);
    }

    @Override
    RecyclerView.ViewHolder getGridViewChildViewHolder(@NonNull View child) {
        return mGridView.getChildViewHolder( child );
    }


    /**
     * Opens the whole album behind a more item; a more item without an album does nothing. The
     * result comes back to onActivityResult under REQUEST_EDIT_EXECUTE.
     */
    @Override
    public void onMediaMoreClicked(View item, MoreAlbumItem moreItem, boolean isPickerMode)
    {

        AlbumItem album = moreItem.getAlbumItem();
        if ( album != null) {
            ArrayList<MediaItem> children = album.getChildren();

            Intent i = new Intent(getContext(), CCGalleryMoreActivity.class);

            i.putParcelableArrayListExtra("dataSet", children);
            i.putExtra("title", album.getAlbumName() );
            if ( isPickerMode) {
                i.setAction(Intent.ACTION_PICK);
            }
            startActivityForResult(i, REQUEST_EDIT_EXECUTE);
        }
    }

    /**
     * Same launch as onMediaMoreClicked, with the album given directly; a null album does nothing.
     */
    @Override
    public void onAlbumTitleClicked(View item, AlbumItem albumItem, boolean isPickerMode)
    {
        if ( albumItem != null) {

            ArrayList<MediaItem> children = albumItem.getChildren();
            Intent i = new Intent(getContext(), CCGalleryMoreActivity.class);
            i.putParcelableArrayListExtra("dataSet", children);
            i.putExtra("title", albumItem.getAlbumName() );
            if ( isPickerMode) {
                i.setAction(Intent.ACTION_PICK);
            }
            startActivityForResult(i, REQUEST_EDIT_EXECUTE);

        }


    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_EDIT_EXECUTE:
                // Before the first load has finished there is no list to change: that load reads
                // the media store, which already holds these changes.
                if (resultCode == Activity.RESULT_OK && mAdapterWatchdog != null) {
                    // The returned lists hold MediaItem objects, so without scene transitions the
                    // extras get MediaItem's class loader before they are read.
                    if (!CCGalleryUtils.HAS_SCENE_TRANSITION) {
                        data.setExtrasClassLoader(MediaItem.class.getClassLoader());
                    }
                    // Deletions are applied before additions, and either list may be absent.
                    ArrayList<MediaItem> deletedList = data.getParcelableArrayListExtra("delete_list");
                    if(deletedList != null) {
                        mAdapterWatchdog.removeMediaList( deletedList);
                    }

                    // 添加列表
                    ArrayList<MediaItem> addedList = data.getParcelableArrayListExtra("added_list");
                    if(addedList != null) {

                        mAdapterWatchdog.addMediaList(addedList);

                    }
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onActivityReenter(int resultCode, Intent data) {
        // 该方法是从详情页返回调用
    }

    @Override
    public void onActivityBackPressed() {

    }


    @Override
    public void onNoMediaItemToSelect()
    {
        // Shows the hint with the video icon and video text.
        mEmptyHint.setVisibility( View.VISIBLE);

        ImageView emptyHintIcon = (ImageView) mEmptyHint.findViewById(R.id.empty_hint_icon);
        emptyHintIcon.setImageResource( R.mipmap.empty_icon03);

        TextView emptyHintTitle = (TextView) mEmptyHint.findViewById(R.id.empty_hint_title);
        emptyHintTitle.setText( R.string.empty_hint_video);

    }

    @Override
    public void onHasMediaItemToSelect() {
        // INVISIBLE rather than GONE, so the hint keeps its place in the layout.
        mEmptyHint.setVisibility( View.INVISIBLE );
    }

    @Override
    public void onNeedlessListItemAnimation() {

        // With no animator, item changes are not animated until onNeedListItemAnimation restores
        // the saved one.
        mGridView.setItemAnimator( null);
    }

    @Override
    public void onNeedListItemAnimation() {

        mGridView.setItemAnimator( mListItemAnimator);

    }




    private void parseData()
    {
        // Uses the shared thread pool rather than AsyncTask's default serial executor, so the scan
        // does not wait behind other tasks.
        mParserTask = new AsyncAlbumDataParser();
        mParserTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }

    /**
     * 数据解析完
     */
    private void onFinishParserData(AlbumDataProvider  provider) {

        // Runs on the main thread from onPostExecute. Span count and lookup come from the adapter,
        // so it decides how many columns each entry spans.
        mProgressBar.setVisibility( View.INVISIBLE);

        AlbumAllAdapter  adapter = new AlbumAllAdapter( getContext(), provider, AlbumVideoFragment.this);


        mGridLayoutManager.setSpanCount( adapter.getSpanCount());
        mGridLayoutManager.setSpanSizeLookup( adapter.getSpanSizeLookup());

        mGridView.setAdapter( adapter);
        // The adapter doubles as the watchdog. onActivityResult uses it once loading has
        // finished.
        mAdapterWatchdog = adapter;


        // The mediator later gets onSelectorDestroy from onDestroy.
        if ( mSelectorMediator != null) {
            mSelectorMediator.onSelectorCreate( adapter);
        }


        // An empty scan shows the hint, while the grid keeps its empty adapter.
        if ( provider.getCount() == 0) {
            onNoMediaItemToSelect();
        }


    }




    /**
     * Builds the album list on a pool thread and passes it to onFinishParserData on the main
     * thread unless the task was cancelled.
     */
    private class AsyncAlbumDataParser extends AsyncTask<Void, Void, AlbumDataProvider> {

        /**
         * Albums keyed by bucket id, so each bucket gets one AlbumItem however many videos it has.
         */
        private Map<Long, AlbumItem> albumMap = new HashMap<>();
        /**
         * mAlbumShowCount is read when the task is created. parseData runs in onViewCreated, after
         * onAttach has set the value.
         */
        private AlbumDataProvider mAlbumDataProvider = new AlbumDataProvider( mAlbumShowCount);

        public AsyncAlbumDataParser() {

        }

        @Override
        protected AlbumDataProvider doInBackground(Void... params) {


            Cursor videoCur = null;
            int i, vItemCount;
            long albumId;
            String albumName;
            int videoId;
            String title;
            String path;
            long dateLong;
            long duration;
            long size;


            int vIdCol;
            int vTitleCol;
            int vDataCol;
            int vDateLongCol;
            int vDurationCol;
            int vAlbumIdCol;
            int vAlbumNameCol;
            int vSizeCol;

            // Rows come ordered by folder name and, within a name, newest modification first.
            videoCur = getContext().getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projVideos, null, null,
                    MediaStore.Video.Media.BUCKET_DISPLAY_NAME  + " ASC, " + MediaStore.Video.Media.DATE_MODIFIED + " DESC" );

            // Indexes are looked up by column name rather than taken from their position in
            // projVideos.
            vIdCol = videoCur.getColumnIndex(MediaStore.Video.Media._ID);
            vTitleCol = videoCur.getColumnIndex(projVideos[1]);
            vDataCol = videoCur.getColumnIndex(projVideos[5]);
            vDateLongCol = videoCur.getColumnIndex(projVideos[6]);
            vDurationCol = videoCur.getColumnIndex(projVideos[4]);
            vAlbumIdCol = videoCur.getColumnIndex(projVideos[2]);
            vAlbumNameCol = videoCur.getColumnIndex(projVideos[3]);
            vSizeCol = videoCur.getColumnIndex(projVideos[7]);

            AlbumItem currentAlbum = null;

            List<Long> albumIdList = new ArrayList<>();

            // moveToFirst is false for an empty result, which leaves albumIdList empty and the
            // provider with no items.
            if (videoCur.moveToFirst()) {
                vItemCount = videoCur.getCount();

                for (i = 0; i < vItemCount; i++) {


                    albumId = videoCur.getLong(vAlbumIdCol);
                    albumName = videoCur.getString(vAlbumNameCol);

                    videoId = videoCur.getInt(vIdCol);
                    title = videoCur.getString(vTitleCol);
                    path = videoCur.getString(vDataCol);
                    dateLong = videoCur.getLong(vDateLongCol);
                    duration = videoCur.getLong(vDurationCol);
                    size = videoCur.getLong(vSizeCol);

                    // The first video seen from a bucket creates its album and fixes its place in
                    // albumIdList.
                    if (!albumMap.containsKey(albumId)) {
                        currentAlbum = new AlbumItem(albumId, albumName);
                        albumMap.put(albumId, currentAlbum);

                        // 把相机 摄像机 相机到上面
                        if (CCGalleryUtils.DEFAULT_CAMERA_DIR.equals(path.substring(0, path.lastIndexOf("/")))) {
                            albumIdList.add(0, albumId);
                        } else {
                            albumIdList.add(albumId);
                        }


                    } else {
                        currentAlbum = albumMap.get(albumId);
                    }


                    VideoItem video = new VideoItem( videoId, title, path, albumId, albumName, duration, size);
                    video.setDateToken( dateLong );

                    // Every video is added to its album, whether or not the album will show it.
                    currentAlbum.put( video );

                    videoCur.moveToNext();
                }

            }

            // 放到最终的列表里
            for (i = 0; i < albumIdList.size(); i++) {

                albumId = albumIdList.get(i);
                currentAlbum = albumMap.get(albumId);
                currentAlbum.setShowItemCount(mAlbumShowCount);
                mAlbumDataProvider.addItem(currentAlbum);
                mAlbumDataProvider.addAllItems( currentAlbum.getShowList());
            }


            videoCur.close();

            return mAlbumDataProvider;
        }

        @Override
        protected void onPostExecute(AlbumDataProvider provider) {
            super.onPostExecute(provider);

            // Checks cancellation again before touching the views.
            if ( !isCancelled()) {
                onFinishParserData( provider );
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
