/*
 * Builds a date-grouped video list from a MediaStore cursor on a background thread and serves it
 * to the list view. The constructor starts the inherited AsyncDataParser. Its background step
 * walks the rows, emitting a TimePoint header the first time each date string appears and then a
 * VideoItem carrying duration and size. Every emitted item is appended to the TimeLineDataProvider
 * on the main thread. The cursor is closed when parsing ends, and a result with no items raises
 * the empty-state notice. Afterwards, clicks, removals, insertions and index labels all read or
 * change that same provider, and the onData* methods forward its positions as item notifications.
 */
package picture.image.photo.gallery.folder.adapters;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import picture.image.photo.gallery.folder.models.AlbumItem;
import picture.image.photo.gallery.folder.models.DataItem;
import picture.image.photo.gallery.folder.models.MediaItem;
import picture.image.photo.gallery.folder.models.MoreAlbumItem;
import picture.image.photo.gallery.folder.models.PhotoItem;
import picture.image.photo.gallery.folder.models.TimeLineDataProvider;
import picture.image.photo.gallery.folder.models.TimePoint;
import picture.image.photo.gallery.folder.models.VideoItem;
import picture.image.photo.gallery.folder.utils.CCGalleryUtils;

public class AsyncTLVideoAdapter extends AsyncTaskAdapter {
    private Context mContext;

    private OnMediaItemClickListener mMediaItemClickListener;

    private TimeLineDataProvider mDataProvider;

    /**
     * Rows to parse. The adapter takes ownership of this cursor and closes it in post-execute.
     */
    private Cursor mVideoCur;

    public AsyncTLVideoAdapter(Context context, Cursor videoCur, OnMediaItemClickListener l) {
        super(context);
        mContext = context;
        mVideoCur = videoCur;
        mMediaItemClickListener = l;
        mDataProvider = new TimeLineDataProvider(this);
        // Everything the background step reads must be set before this call, since the task may
        // begin at once on the thread pool.
        startAsyncTask();
    }

    @Override
    public int getItemCount() {
        return mDataProvider.getCount();
    }

    @Override
    public int getMediaItemCount() {
        return mDataProvider.getMediaItemCount();
    }

    @Override
    public int getItemPosition(DataItem dataItem) {
        return mDataProvider.getItemPosition(dataItem);
    }

    @Override
    public DataItem getItem(int position) {
        // Out-of-range lookups (-1, or count and above) return null instead of reaching the
        // provider.
        return position == -1 || position >= mDataProvider.getCount() ? null : mDataProvider.getItem(position);
    }

    @Override
    public void deleteItem(MediaItem item) {
        mDataProvider.removeItemFromProvider(item);
    }

    @Override
    protected boolean onMediaItemLongClicked(View view, MediaItem mediaItem) {
        // The event is consumed only if a listener exists and it returns true.
        return mMediaItemClickListener != null
                && mMediaItemClickListener.onItemLongClicked(view, mediaItem);
    }

    @Override
    protected void onPhotoItemClicked(View view, PhotoItem photoItem) {
        if (mMediaItemClickListener != null) {
            mMediaItemClickListener.onPhotoItemClicked(view, mDataProvider.getMediaItemList(), photoItem,
                    CCGalleryUtils.DETAIL_FOLD_TYPE_UNFOLD);
        }
    }

    @Override
    protected void onVideoItemClicked(View view, VideoItem videoItem) {
        if (mMediaItemClickListener != null) {
            // The clicked video is passed together with the provider's complete media list and the
            // unfold detail type.
            mMediaItemClickListener.onVideoItemClicked(view, mDataProvider.getMediaItemList(), videoItem,
                    CCGalleryUtils.DETAIL_FOLD_TYPE_UNFOLD);
        }
    }

    @Override
    protected void onMediaMoreClicked(View view, MoreAlbumItem moreItem, boolean isPickerMode) {

    }

    @Override
    protected void onAlbumTitleClicked(View view, AlbumItem albumItem, boolean isPickerMode) {

    }

    @Override
    List<DataItem> getAdapterDataForSelectAllInBackground() {
        return mDataProvider.getAdapterList();
    }


    @Override
    void onDataParserPreExecute() {

    }

    @Override
    Boolean onDataParserInBackground(AsyncDataParser asyncTask) {
        int mediaItemCount = mVideoCur.getCount();
        int vIdCol = mVideoCur.getColumnIndex(MediaStore.Files.FileColumns._ID);
        int vTitleCol = mVideoCur.getColumnIndex(MediaStore.Files.FileColumns.TITLE);
        int vAlbumIdCol = mVideoCur.getColumnIndex(MediaStore.Video.VideoColumns.BUCKET_ID);
        int vDataCol = mVideoCur.getColumnIndex(MediaStore.Files.FileColumns.DATA);
        int vDurationCol = mVideoCur.getColumnIndex(MediaStore.Video.VideoColumns.DURATION);
        // The cursor must expose a column literally named "date"; its string value decides which
        // header a row belongs to.
        int vDateCol = mVideoCur.getColumnIndex("date");
        // The DATE_TAKEN value is read as milliseconds and copied onto both the header and the
        // video item.
        int vDateLongCol = mVideoCur.getColumnIndex(MediaStore.Images.Media.DATE_TAKEN);
        int vSizeCol = mVideoCur.getColumnIndex(MediaStore.Files.FileColumns.SIZE);
        // An empty cursor skips the loop and returns false, leaving the provider empty so
        // post-execute reports the empty state.
        if (mVideoCur.moveToFirst()) {
            ArrayList<String> timeLine = new ArrayList<String>();
            for (int i = 0; i < mediaItemCount; i++) {
                long vDateLong = mVideoCur.getLong(vDateLongCol);//milliseconds since the epoch

                // add time point
                String vDate = mVideoCur.getString(vDateCol);

                // Only the first row of each distinct date string produces a header. Rows dated X,
                // Y, X give TimePoint X, video, TimePoint Y, video, video, with the last video
                // placed under Y.
                if (!timeLine.contains(vDate)) {
                    TimePoint timePoint = new TimePoint(vDate, 0);
                    timePoint.setDateToken(vDateLong);

                    timeLine.add(vDate);
                    asyncTask.publishProgress(timePoint);
                }

                int videoId = mVideoCur.getInt(vIdCol);
                String title = mVideoCur.getString(vTitleCol);
                long albumId = mVideoCur.getLong(vAlbumIdCol);
                String videoPath = mVideoCur.getString(vDataCol);
                // Duration is read from the video column as a long and stored on the item with the
                // size.
                long duration = mVideoCur.getLong(vDurationCol);
                long vSize = mVideoCur.getLong(vSizeCol);
                VideoItem videoItem = new VideoItem(videoId, title, videoPath, albumId, null, duration, vSize);
                videoItem.setDateToken(vDateLong);

                // Moving the cursor before publishing does no harm, because the item already holds
                // this row's values.
                mVideoCur.moveToNext();
                asyncTask.publishProgress(videoItem);
            }
            return true;
        }
        return false;
    }

    @Override
    void onDataParserProgressUpdate(DataItem value) {
        // Runs on the main thread, so the provider receives items in the order they were
        // published.
        mDataProvider.addItem(value);
    }

    @Override
    void onDataParserPostExecute(Boolean aBoolean) {
        // Closed after parsing, so the cursor cannot be read again by this adapter or its caller.
        if (mVideoCur != null)
            mVideoCur.close();
        // A count of zero after parsing, including when no row existed, triggers the empty-state
        // callback.
        if (mDataProvider.getCount() == 0)
            notifyDataSetEmpty();
    }

    @Override
    public int findMediaItemAdapterPosition(long mediaIdForComparing) {
        return mDataProvider.getMediaItemAdapterPosition(mediaIdForComparing);
    }

    @Override
    public void removeMediaList(final ArrayList<MediaItem> mediaItemList) {
        for (MediaItem mediaItem : mediaItemList) {
            mDataProvider.removeItemFromProvider(mediaItem);
        }
    }

    @Override
    public void addMediaList(ArrayList<MediaItem> mediaList) {
        int count = mediaList.size();
        // Inserting from the last element to the first leaves the list in its original order at
        // the front. For [p, q], q is added first, then p, giving p, q.
        for (int index = count - 1; index >= 0; index--) {
            MediaItem mediaItem = mediaList.get(index);
            mDataProvider.addItemFront(mediaItem);
        }
    }

    @Override
    public ArrayList<MediaItem> getRemovedMediaList() {
        // Always null; no added or removed media are tracked here, so callers must check for null.
        return null;
    }

    @Override
    public ArrayList<MediaItem> getAddedMediaList() {
        return null;
    }

    @Override
    public void addCaptureMediaItem(MediaItem mediaItem) {
        mDataProvider.addItemFront(mediaItem);
        // Signals non-empty after the insert, undoing an earlier empty-state notice.
        notifyDataSetNonEmpty();
    }

    @Override
    public void dismissDialog() {
        if (mWaitingDialog != null) {
            mWaitingDialog.dismiss();
            // The reference is cleared so a second call does nothing.
            mWaitingDialog = null;
        }
    }

    @Override
    public void onDataDeleted(int position) {
        // Turns a provider position into a single-row notification.
        notifyItemRemoved(position);
    }

    @Override
    public void onDataAdded(int position) {
        notifyItemInserted(position);
    }

    @Override
    public void onDataChanged(int position) {
        notifyItemChanged(position);
    }

    @NonNull
    @Override
    public String getIndexName(int position) {
        DataItem dataItem = mDataProvider.getItem(position);
        // Both media items and timeline headers are labelled with the pattern "LLL dd, yyyy";
        // other item types return null.
        return dataItem.getDataType() == DataItem.TYPE_MEDIA ? ((MediaItem) dataItem).getDateFormatted("LLL dd, yyyy") :
                dataItem instanceof TimePoint ? ((TimePoint) dataItem).getDateFormatted("LLL dd, yyyy") : null;
    }
}
