/*
 * Holds the media items a user has picked and shows them as square grid cells. Tapping a cell
 * removes that item. Every change through addItem, clear or a tap updates the RecyclerView and
 * then tells each registered panel listener. Listeners are held through weak references, so
 * registering does not keep them alive; cleared references are skipped but stay in the list.
 * getMultiPicked turns the picked photos and videos into their content URIs.
 */
package picture.image.photo.gallery.folder.adapters;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.LayoutRes;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.signature.StringSignature;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

import picture.image.photo.gallery.folder.R;
import picture.image.photo.gallery.folder.models.MediaItem;
import picture.image.photo.gallery.folder.models.PhotoItem;
import picture.image.photo.gallery.folder.models.VideoItem;
import picture.image.photo.gallery.folder.utils.CCGalleryUtils;

public class MultiPickAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	private Context mContext;
	private LayoutInflater mInflater;
	
	protected int mItemSize;
	/**
	 * The backing list for every position-based method. setData swaps it in without notifying
	 * RecyclerView or any listener, and getData returns the live list, not a copy.
	 */
	private ArrayList<MediaItem> data = new ArrayList<MediaItem>();
	
	public void setData(ArrayList<MediaItem> data) {
		this.data = data;
	}
	
	public ArrayList<MediaItem> getData() {
		return data;
	}

	private ArrayList<WeakReference<OnMultiPickerPanelChangeListener>> mListeners;
	
	public MultiPickAdapter(Context context) {
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
		
		// Each cell is a square of this pixel size, and Glide decodes thumbnails to the same size.
		mItemSize = mContext.getResources().getDimensionPixelSize(R.dimen.gallery_multi_pick_item_size);
		
		mListeners = new ArrayList<WeakReference<MultiPickAdapter.OnMultiPickerPanelChangeListener>>();
	}

	public void registerMultiPickerPanelChangeListener(
			OnMultiPickerPanelChangeListener l) {
		boolean hasRegistered = false;
		// Matching is by identity, so the same listener registered twice is stored once.
		for (WeakReference<OnMultiPickerPanelChangeListener> item : mListeners) {
			OnMultiPickerPanelChangeListener listener = item.get();
			if (listener != null && listener == l) {
				hasRegistered = true;
				break;
			}
		}
		if (!hasRegistered) {
			WeakReference<OnMultiPickerPanelChangeListener> listener =
					new WeakReference<MultiPickAdapter.OnMultiPickerPanelChangeListener>(l);
			mListeners.add(listener);
		}
	}
	
	public void unRegisterMultiPickerPanelChangeListener(OnMultiPickerPanelChangeListener l) {
		for (WeakReference<OnMultiPickerPanelChangeListener> item : mListeners) {
			OnMultiPickerPanelChangeListener listener = item.get();
			if (listener != null && listener == l) {
				// The loop must stop right after the removal, because continuing the for-each over
				// a modified ArrayList would throw ConcurrentModificationException.
				mListeners.remove(item);
				break;
			}
		}
	}
	
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		RecyclerView.ViewHolder holder = null;
		// Any view type other than the two that getItemViewType gives returns a null holder.
		if (SelectorAdapter.VIEW_TYPE_PHOTO == viewType) {
			View v = inflate(R.layout.multi_picker_item_photo, parent);
			setGridItemSize(v);
			holder = new PhotoViewHolder(v);
		} else if (SelectorAdapter.VIEW_TYPE_VIDEO == viewType) {
			View v = inflate(R.layout.multi_picker_item_video, parent);
			setGridItemSize(v);
			holder = new VideoViewHolder(v);
		}
		return holder;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		MediaItem mediaItem = data.get(position);

		if (mediaItem.getMediaType() == MediaItem.MEDIA_TYPE_PHOTO) {
			onBindPhotoView(holder, (PhotoItem) mediaItem, position);
		} else if (mediaItem.getMediaType() == MediaItem.MEDIA_TYPE_VIDEO) {
			onBindVideoView(holder, (VideoItem) mediaItem, position);
		}
	}

	private void onBindPhotoView(final RecyclerView.ViewHolder holder, 
			final PhotoItem photo, @SuppressWarnings("unused") int position) {
		if (photo != null) {
			PhotoViewHolder photoViewHolder = (PhotoViewHolder) holder;
			// The holder remembers the id it last loaded, so rebinding the same item skips a new
			// Glide request.
			if (photoViewHolder.getPhotoId() != photo.getId()) {
				Glide.with(mContext)
				.load(photo.getFilePath())
				.diskCacheStrategy(DiskCacheStrategy.RESULT)
				.placeholder(R.mipmap.icon_photo2)
				.error(R.mipmap.icon_photo6)
				.signature(new StringSignature(photo.getFilePath()))
				.override(mItemSize, mItemSize)
				.thumbnail(0.05f)
				.centerCrop()
				.dontAnimate()
				.skipMemoryCache(true)
				.into(photoViewHolder.photo);
				photoViewHolder.setPhotoId(photo.getId());
			}
		}
	}

	private void onBindVideoView(final RecyclerView.ViewHolder holder, 
			final VideoItem video, @SuppressWarnings("unused") int position) {
		if (video != null) {
			VideoViewHolder videoViewHolder = (VideoViewHolder) holder;
			if (videoViewHolder.getVideoId() != video.getId()) {
				long duration = video.getDuration();
				videoViewHolder.duration.setText(CCGalleryUtils.timeFormat(duration));
				String thumbnailPath = video.getThumbnailPath(mContext);
				// When the video has no thumbnail path, or that file is gone, the video file
				// itself is loaded instead.
				if (thumbnailPath == null || !new File(thumbnailPath).exists()) {
					thumbnailPath = video.getFilePath();
				}
				if (thumbnailPath != null) {
					Glide.with(mContext)
					.load(thumbnailPath)
					.diskCacheStrategy(DiskCacheStrategy.RESULT)
					.placeholder(R.mipmap.icon_photo)
					.error(R.mipmap.icon_photo5)
					.signature(new StringSignature(video.getFilePath()))
					.override(mItemSize, mItemSize)
					.thumbnail(0.1f)
					.centerCrop()
					.dontAnimate()
					.skipMemoryCache(true)
					.into(videoViewHolder.video);
				}
				videoViewHolder.setVideoId(video.getId());
			}
		}
	}

	@Override
	public int getItemViewType(int position) {
		MediaItem item = data.get(position);
		// Other media types give 0, which onCreateViewHolder does not handle.
		return item.getMediaType() == MediaItem.MEDIA_TYPE_PHOTO ?
				SelectorAdapter.VIEW_TYPE_PHOTO : item.getMediaType() == MediaItem.MEDIA_TYPE_VIDEO ?
				SelectorAdapter.VIEW_TYPE_VIDEO : 0;
	}

	@Override
	public int getItemCount() {
		return data.size();
	}

	private class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
		ImageView photo;
		long photoId;

		public PhotoViewHolder(View itemView) {
			super(itemView);
			photo = (ImageView) itemView.findViewById(R.id.thumb);
			itemView.setOnClickListener(this);
		}

		@Override
		public void onClick(View v) {
			// getAdapterPosition can be -1 while a layout is pending; onItemRemove ignores any
			// position outside the list.
			int position = getAdapterPosition();
			onItemRemove(position);
		}

		public void setPhotoId(long id) {
			photoId = id;
		} 
		
		public long getPhotoId() {
			return photoId;
		}
	}
	
	private class VideoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
		public ImageView video;
		long videoId;
		TextView duration;

		public VideoViewHolder(View itemView) {
			super(itemView);
			video = (ImageView) itemView.findViewById(R.id.thumb);
			duration = (TextView) itemView.findViewById(R.id.duration);
			itemView.setOnClickListener(this);
		}

		@Override
		public void onClick(View v) {
			int position = getAdapterPosition();
			onItemRemove(position);
		}

		public void setVideoId(long id) {
			videoId = id;
		} 
		
		public long getVideoId() {
			return videoId;
		}
	}

	public void addItem(MediaItem item) {
		data.add(item);
		// The item is appended without a duplicate check, and the insertion is announced at its
		// new last index before listeners are told.
		notifyItemInserted(data.size()-1);
		
		for (WeakReference<OnMultiPickerPanelChangeListener> listenerRef : mListeners) {
			OnMultiPickerPanelChangeListener listener = listenerRef.get();
			if (listener != null) {
				listener.onMultiPickerItemAdd(item);
			}
		}
	}
	
	public void clear() {
		data.clear();
		notifyDataSetChanged();
		
		for (WeakReference<OnMultiPickerPanelChangeListener> item : mListeners) {
			OnMultiPickerPanelChangeListener listener = item.get();
			if (listener != null) {
				listener.onMultiPickerClear();
			}
		}
	}
	
	public ArrayList<Uri>getMultiPicked() {
		ArrayList<Uri> list = null;
		// Returns null, not an empty list, when nothing is picked. Items that are neither photos
		// nor videos add no URI.
		if (!data.isEmpty()) {
			list = new ArrayList<Uri>();
			int count = data.size();
			for (int i = 0; i < count; i++) {
				MediaItem item = data.get(i);
				if (item.getMediaType() == MediaItem.MEDIA_TYPE_PHOTO) {
					list.add(((PhotoItem) item).getContentUri());
				} else if (item.getMediaType() == MediaItem.MEDIA_TYPE_VIDEO) {
					list.add(((VideoItem) item).getContentUri());
				}
			}
		}
		return list;
	}
	
	private void setGridItemSize(View convertView) {
		convertView.setLayoutParams(new RecyclerView.LayoutParams(mItemSize, mItemSize));
	}
	
	private View inflate(@LayoutRes int layout, ViewGroup parent) {
		// The inflater is rebuilt from the context if it has been lost. The view is inflated
		// without attaching, because RecyclerView attaches it itself.
		if (mInflater == null) {
			mInflater = LayoutInflater.from(mContext);
		}
		return mInflater.inflate(layout, parent, false);
	}
	
	private void onItemRemove(int position) {
		// The range check lets stale or -1 positions through without effect. After a valid
		// removal, each listener receives the removed item.
		if (position > -1 && position < data.size()) {
			MediaItem removed = data.remove(position);
			notifyItemRemoved(position);

			for (WeakReference<OnMultiPickerPanelChangeListener> item : mListeners) {
				OnMultiPickerPanelChangeListener listener = item.get();
				if (listener != null) {
					listener.onMultiPickerItemRemoved(removed);
				}
			}
		}
	}
	
	/**
	 * Callbacks that MultiPickAdapter sends after its picked list grows by one item, shrinks by
	 * one item, or is emptied.
	 */
	public interface OnMultiPickerPanelChangeListener {
		void onMultiPickerItemAdd(MediaItem item);
		void onMultiPickerItemRemoved(MediaItem item);
		void onMultiPickerClear();
	}
}
