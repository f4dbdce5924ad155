/*
 * Builds a date-grouped timeline of photos and videos for a RecyclerView by merging two MediaStore
 * cursors and feeding the result into a TimeLineDataProvider. The constructor starts the inherited
 * async parse right away. The background hook walks both cursors, emits a TimePoint before the
 * first item of each new date, and then emits the media item itself. Each emitted value is
 * appended to the provider, and the cursors are closed once parsing finishes. Clicks, positions
 * and counts are answered from the provider, and the provider's position callbacks are turned into
 * item notifications.
 */
package picture.image.photo.gallery.folder.adapters;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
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

public class AsyncTimeLineAdapter extends AsyncTaskAdapter {
	private static final String TAG = "AsyncTimeLineAdapter";
	
	private Context mContext;
	private Cursor mPhotoCur;
	private Cursor mVideoCur;
	private OnMediaItemClickListener mMediaItemClickListener;
	
	TimeLineDataProvider mDataProvider;
	
	public AsyncTimeLineAdapter(Context context, 
			Cursor photoCur, Cursor videoCur, OnMediaItemClickListener l) {
		super(context);
		mContext = context;
		mPhotoCur = photoCur;
		mVideoCur = videoCur;
		mMediaItemClickListener = l;
		
		// The provider is handed this adapter, so it must exist before startAsyncTask runs; the
		// parse hooks read both cursors and the provider, so every field is set first.
		mDataProvider = new TimeLineDataProvider(this);
		startAsyncTask();
	}

	@Override
	public int getMediaItemCount() {
		return mDataProvider.getMediaItemCount();
	}
	
	
	@Override
	public int getItemPosition(DataItem item) {
		return mDataProvider.getItemPosition(item);
	}
	
	@Override
	public DataItem getItem(int position) {
		// A position of -1, or one at or past the provider's count, yields null instead of
		// reaching the provider.
		return position != -1 && position < mDataProvider.getCount()
				? mDataProvider.getItem(position)  : null;
	}


	@Override
	public void deleteItem(MediaItem item) {
		mDataProvider.removeItemFromProvider(item);
	}

	@Override
	protected boolean onMediaItemLongClicked(View item, MediaItem mediaItem) {
		return mMediaItemClickListener != null 
				? mMediaItemClickListener.onItemLongClicked(item, mediaItem) : false;
	}

	@Override
	protected void onPhotoItemClicked(View item, PhotoItem photo) {
		if (mMediaItemClickListener != null) {
			// The listener gets the provider's full media list plus the tapped photo, so the
			// receiver can page through every timeline item.
			mMediaItemClickListener.onPhotoItemClicked(item, 
					mDataProvider.getMediaItemList(), photo, CCGalleryUtils.DETAIL_FOLD_TYPE_UNFOLD);
		}
	}

	@Override
	protected void onVideoItemClicked(View item, VideoItem video) {
		if (mMediaItemClickListener != null) {
			mMediaItemClickListener.onVideoItemClicked(item, 
					mDataProvider.getMediaItemList(), video, CCGalleryUtils.DETAIL_FOLD_TYPE_UNFOLD);
		}
	}

	@Override
	protected void onMediaMoreClicked(View item, MoreAlbumItem moreItem,
			boolean isPickerMode) {
	}

	@Override
	protected void onAlbumTitleClicked(View item, AlbumItem albumItem,
			boolean isPickerMode) {
	}

	@Override
	List<DataItem> getAdapterDataForSelectAllInBackground() {
		return mDataProvider.getAdapterList();
	}

	@Override
	void onDataParserPreExecute() {
	}

	@Override
	Boolean onDataParserInBackground(AsyncDataParser task) {
		// The loop below runs exactly once per row across both cursors, and each pass advances
		// only one cursor. With two empty cursors, nothing is emitted.
		int mediaItemCount = mPhotoCur.getCount() + mVideoCur.getCount();
		
		// 照片数据字段列索引
		int pIdCol = mPhotoCur.getColumnIndex(MediaStore.Images.Media._ID);
		int pTitleCol = mPhotoCur.getColumnIndex(MediaStore.Images.Media.TITLE);
		int pAlbumIdCol = mPhotoCur.getColumnIndex(MediaStore.Images.Media.BUCKET_ID);	
		int pDataCol = mPhotoCur.getColumnIndex(MediaStore.Images.Media.DATA);
		// "date" is not a MediaStore constant, so the cursors' query must supply that column;
		// getColumnIndex returns -1 when it is absent.
		int pDateCol = mPhotoCur.getColumnIndex("date");
		int pDateLongCol = mPhotoCur.getColumnIndex(MediaStore.Images.Media.DATE_TAKEN);
		int pSizeCol = mPhotoCur.getColumnIndex(MediaStore.Images.Media.SIZE);
		
		// 视频数据字段列索引
		int vIdCol = mVideoCur.getColumnIndex(MediaStore.Video.Media._ID);
		int vTitleCol = mVideoCur.getColumnIndex(MediaStore.Video.Media.TITLE);
		int vAlbumIdCol = mVideoCur.getColumnIndex(MediaStore.Video.Media.BUCKET_ID);	
		int vDataCol = mVideoCur.getColumnIndex(MediaStore.Video.Media.DATA);
		int vDurationCol = mVideoCur.getColumnIndex(MediaStore.Video.Media.DURATION);
		int vDateCol = mVideoCur.getColumnIndex("date");
		int vDateLongCol = mVideoCur.getColumnIndex(MediaStore.Video.Media.DATE_TAKEN);
		int vSizeCol = mVideoCur.getColumnIndex(MediaStore.Video.Media.SIZE);
		
		mPhotoCur.moveToFirst();
		mVideoCur.moveToFirst();
		
		ArrayList<String> timeLine = new ArrayList<String>();
		
		for (int i = 0; i < mediaItemCount; i++) {
			long pDateLong = 0;
			long vDateLong = 0;
			boolean isPhotoPrior = false;
			// Two-way merge: once one cursor is exhausted, the other supplies every remaining row.
			// Otherwise the row with the larger DATE_TAKEN goes first, and photos win ties. For
			// example, photo 500 against video 700 emits the video; then photo 500 against the
			// next video at 300 emits the photo. The output is newest-first only if both cursors
			// are already sorted that way.
			if (mVideoCur.isAfterLast()) {
				isPhotoPrior = true;
				pDateLong = mPhotoCur.getLong(pDateLongCol);
			} else if (mPhotoCur.isAfterLast()) {
				isPhotoPrior = false;
				vDateLong = mVideoCur.getLong(vDateLongCol);
			} else {
				pDateLong = mPhotoCur.getLong(pDateLongCol);
				vDateLong = mVideoCur.getLong(vDateLongCol);
				if (pDateLong >= vDateLong) {
					isPhotoPrior = true;
				} else {
					isPhotoPrior = false;
				}
			}
			
			
			if (isPhotoPrior) {
				String pDate = mPhotoCur.getString(pDateCol);
				// Only the first item seen for each date string creates a TimePoint, and it is
				// published before that item, so a header always precedes its group. The header's
				// date token comes from that first item.
				if (!timeLine.contains(pDate)) {
					TimePoint timePoint = new TimePoint(pDate, 0);
					timePoint.setDateToken(pDateLong);
					timeLine.add(pDate);
					task.publishProgress(timePoint);
				}
				
				int photoId = mPhotoCur.getInt(pIdCol);
				long albumId = mPhotoCur.getLong(pAlbumIdCol);
				String title = mPhotoCur.getString(pTitleCol);
				String path = mPhotoCur.getString(pDataCol);
				long size = mPhotoCur.getLong(pSizeCol);
				
				PhotoItem photo = new PhotoItem(photoId, title, path, albumId, null, size);
				photo.setDateToken(pDateLong);
				
				// The cursor is advanced here so that the next pass compares its following row.
				mPhotoCur.moveToNext();
				
				task.publishProgress(photo);
			} else {
				String vDate = mVideoCur.getString(vDateCol);
				if (!timeLine.contains(vDate)) {
					TimePoint timePoint = new TimePoint(vDate, 0);
					timePoint.setDateToken(vDateLong);
					timeLine.add(vDate);
					task.publishProgress(timePoint);
				}
				
				int videoId = mVideoCur.getInt(vIdCol);
				String title = mVideoCur.getString(vTitleCol);
				long albumId = mVideoCur.getLong(vAlbumIdCol);
				String videoPath = mVideoCur.getString(vDataCol);
				long duration = mVideoCur.getLong(vDurationCol);
				long size = mVideoCur.getLong(vSizeCol);
				
				VideoItem video = new VideoItem(videoId, title, videoPath, albumId, null, duration, size);
				video.setDateToken(vDateLong);
				
				mVideoCur.moveToNext();
				
				task.publishProgress(video);
			}
		}
		
		
		return true;
	}

	@Override
	void onDataParserProgressUpdate(DataItem value) {
		// Items are appended in the exact order onDataParserInBackground publishes them, headers
		// included.
		mDataProvider.addItem(value);
	}

	@Override
	void onDataParserPostExecute(Boolean aBoolean) {
		// The cursors are fully consumed by now, so they are closed. An empty provider after
		// parsing triggers the empty-state notification.
		if (mPhotoCur != null) {
			mPhotoCur.close();
		}
		if (mVideoCur != null) {
			mVideoCur.close();
		}
		if (mDataProvider.getCount() == 0) {
			notifyDataSetEmpty();
		}
	}

	@Override
	public int getItemCount() {
	    return mDataProvider.getCount();  
	}

	@Override
	public void onViewRecycled(RecyclerView.ViewHolder holder) {
		super.onViewRecycled(holder);  
	}

	@Override
	public int findMediaItemAdapterPosition(long mediaId) {
		return mDataProvider.getMediaItemAdapterPosition(mediaId);
	}

	@Override
	public void removeMediaList(ArrayList<MediaItem> list) {
		for (MediaItem item : list) {
			mDataProvider.removeItemFromProvider(item);
		}
	}

	@Override
	public void addMediaList(ArrayList<MediaItem> list) {
		int count = list.size();
		// Walking the list backward while pushing each item to the front keeps its order at the
		// top. For [a, b, c], c is added, then b, then a, which gives a, b, c.
		for (int i = count-1; i >= 0; i--) {
			MediaItem item = list.get(i);
			mDataProvider.addItemFront(item);
		}
	}

	@Override
	public ArrayList<MediaItem> getRemovedMediaList() {
		return null;
	}

	@Override
	public ArrayList<MediaItem> getAddedMediaList() {
		return null;
	}
	
	@Override
	public void addCaptureMediaItem(MediaItem mediaItem) {
		// The new item is placed at the front, and the empty state is cleared in case the timeline
		// had been empty.
		mDataProvider.addItemFront(mediaItem);
		notifyDataSetNonEmpty();
	}

	@Override
	public void dismissDialog() {
		if (mWaitingDialog != null) {
			mWaitingDialog.dismiss();
			// The field is nulled so that a second call does nothing.
			mWaitingDialog = null;
		}
	}

	@Override
	public void onDataDeleted(int position) {
		// These position callbacks are forwarded to RecyclerView so that only the affected rows
		// animate.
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


	@SuppressWarnings("deprecation")
	@Override
	@NonNull
	public String getIndexName(int position) {
		DataItem dataItem = mDataProvider.getItem(position);
		// Media items and time points are both labeled with their date, using a short month name,
		// a two-digit day and a four-digit year. Any other data type yields null.
		if(dataItem.getDataType() == DataItem.TYPE_MEDIA) {
		   return ((MediaItem) dataItem).getDateFormatted("LLL dd, yyyy"); 
		}else if(dataItem instanceof TimePoint){
			return ((TimePoint) dataItem).getDateFormatted("LLL dd, yyyy");
		}
		return null;
	}
}
