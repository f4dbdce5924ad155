/*
 * Builds a date-grouped photo list from a MediaStore cursor on a background thread and serves it
 * to the list view. The constructor starts the inherited AsyncDataParser. Its background step
 * walks the cursor rows, publishing a TimePoint header the first time each date string appears and
 * then one PhotoItem per row. Each published item is appended to the TimeLineDataProvider on the
 * main thread. When parsing ends, the cursor is closed and an empty result raises the empty-state
 * notice. Later counts, lookups, removals and insertions all go through that provider, and the
 * onData* methods turn its positions into item notifications.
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

public class AsyncTLPhotoAdapter extends AsyncTaskAdapter {

    private Context mContext;

    private OnMediaItemClickListener mMediaItemClickListener;

    private TimeLineDataProvider mDataProvider;

    /**
     * Source rows for the parser. The adapter closes this cursor when parsing finishes, so the
     * caller must not read it after that.
     */
    private Cursor mPhotoCur;

    public AsyncTLPhotoAdapter(Context context, Cursor photoCur, OnMediaItemClickListener l) {
        super(context);
        mContext = context;
        mPhotoCur = photoCur;
        mMediaItemClickListener = l;
        mDataProvider = new TimeLineDataProvider(this);
        // The cursor, listener and provider must all be assigned before the task starts, because
        // the background step and the progress callbacks use them.
        startAsyncTask();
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
        // A position of -1 or one at or past the end returns null instead of reaching the
        // provider.
        return position == -1 || position >= mDataProvider.getCount() ? null : mDataProvider.getItem(position);
    }

    @Override
    public void deleteItem(MediaItem item) {
        mDataProvider.removeItemFromProvider(item);
    }

    @Override
    protected boolean onMediaItemLongClicked(View view, MediaItem mediaItem) {
        // With no listener, the long click is reported as not handled, so false is returned.
        return mMediaItemClickListener != null
                && mMediaItemClickListener.onItemLongClicked(view, mediaItem);
    }

    @Override
    protected void onPhotoItemClicked(View view, PhotoItem photoItem) {
        if (mMediaItemClickListener != null) {
            // The listener receives the provider's full media list along with the clicked photo,
            // and always the unfold detail type.
            mMediaItemClickListener.onPhotoItemClicked(view, mDataProvider.getMediaItemList(), photoItem,
                    CCGalleryUtils.DETAIL_FOLD_TYPE_UNFOLD);
        }
    }

    @Override
    protected void onVideoItemClicked(View view, VideoItem videoItem) {
        if (mMediaItemClickListener != null) {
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
    public int getItemCount() {
        return mDataProvider.getCount();
    }

    @Override
    void onDataParserPreExecute() {

    }

    @Override
    Boolean onDataParserInBackground(AsyncDataParser asyncTask) {
        int mediaItemCount = mPhotoCur.getCount();
        int pIdColumn = mPhotoCur.getColumnIndex(MediaStore.Files.FileColumns._ID);
        int pTitleCol = mPhotoCur.getColumnIndex(MediaStore.Files.FileColumns.TITLE);
        int pAlbumIdCol = mPhotoCur.getColumnIndex(MediaStore.Images.ImageColumns.BUCKET_ID);
        int pDataColumn = mPhotoCur.getColumnIndex(MediaStore.Files.FileColumns.DATA);
        // "date" is not a MediaStore constant, so the query that built the cursor must supply a
        // column with exactly that name. It holds the string that groups rows under one header.
        int pDateColumn = mPhotoCur.getColumnIndex("date");
        int pDateLongColumn = mPhotoCur.getColumnIndex(MediaStore.Images.Media.DATE_TAKEN);
        int pSizeCol = mPhotoCur.getColumnIndex(MediaStore.Files.FileColumns.SIZE);

        // If the cursor is empty, moveToFirst fails and nothing is published; post-execute then
        // finds a count of zero and reports the empty state.
        if (mPhotoCur.moveToFirst()) {
            ArrayList<String> timeLine = new ArrayList<String>();
            for (int i = 0; i < mediaItemCount; i++) {
                // The same DATE_TAKEN value stamps both the header and the photo, so a header
                // carries the time of the first row of its date.
                long pDateLong = mPhotoCur.getLong(pDateLongColumn);//milliseconds since the epoch
                // add time point
                String pDate = mPhotoCur.getString(pDateColumn);
                // A header is published only the first time a date string is seen. For example,
                // rows dated A, A, B yield TimePoint A, photo, photo, TimePoint B, photo. Rows of
                // a date that are not adjacent in the cursor land under whichever header precedes
                // them.
                if (!timeLine.contains(pDate)) {
                    TimePoint timePoint = new TimePoint(pDate, 0);
                    timePoint.setDateToken(pDateLong);
                    timeLine.add(pDate);
                    asyncTask.publishProgress(timePoint);
                }

                int photoId = mPhotoCur.getInt(pIdColumn);
                String title = mPhotoCur.getString(pTitleCol);
                long albumId = mPhotoCur.getLong(pAlbumIdCol);
                String path = mPhotoCur.getString(pDataColumn);
                long size = mPhotoCur.getLong(pSizeCol);

                PhotoItem photoItem = new PhotoItem(photoId, title, path, albumId, null, size);
                photoItem.setDateToken(pDateLong);
                // The header is published before its first photo, so the provider receives them in
                // display order.
                asyncTask.publishProgress(photoItem);

                // The loop runs getCount() times after moveToFirst, so each row is read exactly
                // once.
                mPhotoCur.moveToNext();
            }
            return true;
        }
        return false;
    }

    @Override
    void onDataParserProgressUpdate(DataItem value) {
        // AsyncTask delivers this on the main thread, so the provider grows one item at a time in
        // publish order.
        mDataProvider.addItem(value);
    }

    @Override
    void onDataParserPostExecute(Boolean aBoolean) {
        // The cursor is closed whether or not parsing succeeded.
        if (mPhotoCur != null)
            mPhotoCur.close();
        if (mDataProvider.getCount() == 0)
            notifyDataSetEmpty();
    }

    @Override
    List<DataItem> getAdapterDataForSelectAllInBackground() {
        return mDataProvider.getAdapterList();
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
        // Walking backwards while inserting at the front keeps the list's order at the top. For
        // [a, b, c], c goes in first, then b, then a, leaving a, b, c.
        for (int index = count - 1; index >= 0; index--) {
            MediaItem mediaItem = mediaList.get(index);
            mDataProvider.addItemFront(mediaItem);
        }
    }

    @Override
    public ArrayList<MediaItem> getRemovedMediaList() {
        // Always null, because this adapter keeps no record of changes; callers must handle null.
        return null;
    }

    @Override
    public ArrayList<MediaItem> getAddedMediaList() {
        return null;
    }

    @Override
    public void addCaptureMediaItem(MediaItem mediaItem) {
        mDataProvider.addItemFront(mediaItem);
        // Clears any empty state that an empty initial parse may have raised.
        notifyDataSetNonEmpty();
    }

    @Override
    public void dismissDialog() {
        if (mWaitingDialog != null) {
            mWaitingDialog.dismiss();
            // Setting the field to null makes a repeated call do nothing.
            mWaitingDialog = null;
        }
    }

    @Override
    public void onDataDeleted(int position) {
        // Each provider position change becomes a single-item notification rather than a full
        // refresh.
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
        // Media items and TimePoints are both labelled as a short month name, two-digit day and
        // four-digit year. Any other item type gets null.
        return dataItem.getDataType() == DataItem.TYPE_MEDIA ? ((MediaItem) dataItem).getDateFormatted("LLL dd, yyyy") :
                dataItem instanceof TimePoint ? ((TimePoint) dataItem).getDateFormatted("LLL dd, yyyy") : null;
    }

}
