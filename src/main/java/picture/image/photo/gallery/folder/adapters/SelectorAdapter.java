/*
 * An abstract RecyclerView adapter that shows a gallery grid of section titles, photo and video
 * thumbnails, and "more" tiles, and keeps a multi-selection of media items. Subclasses supply the
 * data through getItem, getItemPosition, getMediaItemCount, deleteItem and the click hooks. This
 * class maps each item to a view type, loads thumbnails with Glide, and sizes cells as squares
 * from the screen width. The selection lives in mSelectedList, keyed by position, which exists
 * from startSelectMode until stopSelectMode; checkbox toggles, long presses, drag ranges and the
 * select-all task write it, and the batch actions read it. A separate map counts how often each
 * media id was picked in multi-picker mode.
 */
package picture.image.photo.gallery.folder.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.v4.util.ArrayMap;
import android.support.v4.util.SimpleArrayMap;
import android.support.v4.view.ViewCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.signature.StringSignature;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import picture.image.photo.gallery.folder.R;
import picture.image.photo.gallery.folder.ctrls.AdapterWatchdog;
import picture.image.photo.gallery.folder.ctrls.ISelector;
import picture.image.photo.gallery.folder.ctrls.ISelectorCallback;
import picture.image.photo.gallery.folder.ctrls.OnDragSelectClient;
import picture.image.photo.gallery.folder.models.AlbumItem;
import picture.image.photo.gallery.folder.models.DataItem;
import picture.image.photo.gallery.folder.models.DataProvider;
import picture.image.photo.gallery.folder.models.FileInfo;
import picture.image.photo.gallery.folder.models.MediaItem;
import picture.image.photo.gallery.folder.models.MoreAlbumItem;
import picture.image.photo.gallery.folder.models.PhotoItem;
import picture.image.photo.gallery.folder.models.SetItem;
import picture.image.photo.gallery.folder.models.TimePoint;
import picture.image.photo.gallery.folder.models.TitleItem;
import picture.image.photo.gallery.folder.models.VideoItem;
import picture.image.photo.gallery.folder.prefs.CrashDBUtil;
import picture.image.photo.gallery.folder.prefs.FavorateDBUtil;
import picture.image.photo.gallery.folder.utils.CCGalleryUtils;
import picture.image.photo.gallery.folder.utils.Utils;
import picture.image.photo.gallery.folder.widgets.DragSelectRecyclerView;
import picture.image.photo.gallery.folder.widgets.WaitingDialog;
import picture.image.photo.gallery.folder.widgets.list.FastScrollRecyclerView;

/**
 * The generic holder type lets one adapter create title, photo, video and "more" holders, and each
 * bind path casts to the holder it expects.
 */
public abstract class SelectorAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements
        ISelector,
        DragSelectRecyclerView.OnDragSelectedListener,
        AdapterWatchdog,
        DataProvider.DataObserver,
        FastScrollRecyclerView.ScrollIndexAdapter
{

    private static final String TAG = "SelectorAdapter";

    /**
     * Result code passed to setResult by actionCopySelected along with the selected paths, sizes,
     * times and type.
     */
    public static final int RESULT_COPY = 6;

    /**
     * Dialog type for createDialog; setView builds content only for this value and returns null
     * for any other.
     */
    public static final int DIALOG_RENAME = 7;

    /**
     * 占位view
     */
    public static final int VIEW_TYPE_UNKNOWN = 0;
    /**
     * View types are consecutive ints from 0, and onCreateViewHolder and TitleSpanLookup compare
     * against them by value.
     */
    public static final int VIEW_TYPE_TIME_LINE = VIEW_TYPE_UNKNOWN + 1;
    public static final int VIEW_TYPE_ALBUM_TITLE = VIEW_TYPE_TIME_LINE + 1;
    public static final int VIEW_TYPE_PHOTO = VIEW_TYPE_ALBUM_TITLE + 1;
    public static final int VIEW_TYPE_VIDEO = VIEW_TYPE_PHOTO + 1;
    public static final int VIEW_TYPE_MORE = VIEW_TYPE_VIDEO + 1;

    /**
     * Cell width in pixels, screen width divided by mSpanCount; it is also the cell height and the
     * Glide decode size for photos and "more" tiles.
     */
    protected int mItemSize;

    /**
     * Column count chosen once in the constructor; title rows span all of these columns.
     */
    private int mSpanCount;

    private Typeface typeFace;

    private LayoutInflater mInflater;

    /**
     * Host callback. Title taps, "more" taps and the picker branch of media taps call it without a
     * null check, so it has to be set before the grid takes taps.
     */
    private ISelectorCallback mSelectorCallback;

    /**
     * Selected media keyed by position; null outside select mode, so each public action checks it
     * first.
     */
    private ArrayMap<Integer, MediaItem> mSelectedList;

    /**
     * When true, binds show the checkbox overlay and a tap toggles selection instead of opening or
     * picking the item.
     */
    private boolean mIsInSelectMode;

    /**
     * Display width in pixels read at construction; video thumbnails are decoded at a third of it.
     */
    private int mScreenWidth;

    private Context mContext;

    /**
     * When set, a long press on media also starts drag selection from the pressed position.
     */
    private OnDragSelectClient mDragSelectClient;

    /**
     * Posted when a position binds with no item, so that position is notified again after the
     * current bind returns.
     */
    private static final int MSG_FIXED_NO_DISPLAY = 1;

    /**
     * Per media id, how many times the item is in the multi-picker. It is created by the first
     * add, and while it is null binds leave the badge untouched.
     */
    private ArrayMap<Long, Integer> mMultiPickedMap;

    /**
     * A Handler made without a Looper argument uses the looper of the thread that builds the
     * adapter. It re-notifies the position in arg1 outside the bind that posted it.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (MSG_FIXED_NO_DISPLAY == msg.what) {
                notifyItemChanged(msg.arg1);
            }
        }
    };

    /**
     * 初始化函数
     * @param context
     */
    public SelectorAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);

        // The font is loaded once and shared by every TitleHolder.
        typeFace = Typeface.createFromAsset(mContext.getAssets(), "fonts/Roboto-Medium.ttf");

        // Upper bound in pixels for one grid cell; the column loop below picks the fewest columns
        // that stay within it.
        int itemMaxSize = mContext.getResources().getDimensionPixelSize(R.dimen.defaultGridViewMaxSize);

        // The application context's window manager gives the default display's metrics, which are
        // independent of any view being laid out.
        WindowManager windowManager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);

        mScreenWidth = metrics.widthPixels;
        //计算列数，使每项宽度不超过最大尺寸
        for (int i = 1; i < 20; i++) {
            // Tries 1 to 19 columns and stops at the first whose integer cell width fits. For
            // example, width 1080 with a maximum of 400 gives 1080, 540, then 360 at three
            // columns. If no count fits, the loop ends at 19 columns with 1080 / 19 = 56.
            mSpanCount = i;
            mItemSize = mScreenWidth / mSpanCount;
            if (mItemSize <= itemMaxSize) {
                break;
            }
        }
    }

    /**
     * The view type follows the item's title or media type; any set is "more". Everything else
     * maps to VIEW_TYPE_UNKNOWN, and onCreateViewHolder returns null for it.
     */
    @Override
    public int getItemViewType(int position) {
        DataItem item = getItem(position);
        if (item.getDataType() == DataItem.TYPE_TITLE) {
            TitleItem titleItem = (TitleItem) item;
            if (titleItem.getTitleType() == TitleItem.TITLE_TYPE_ALBUM) {
                return VIEW_TYPE_ALBUM_TITLE;
            } else if (titleItem.getTitleType() == TitleItem.TITLE_TYPE_TIME_POINT) {
                return VIEW_TYPE_TIME_LINE;
            }
        } else if (item.getDataType() == DataItem.TYPE_MEDIA) {
            MediaItem mediaItem = (MediaItem) item;
            if (mediaItem.getMediaType() == MediaItem.MEDIA_TYPE_PHOTO) {
                return VIEW_TYPE_PHOTO;
            } else if (mediaItem.getMediaType() == MediaItem.MEDIA_TYPE_VIDEO) {
                return VIEW_TYPE_VIDEO;
            }
        } else if (item.getDataType() == DataItem.TYPE_SET) {
            return VIEW_TYPE_MORE;
        }
        return VIEW_TYPE_UNKNOWN;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // Time-line and album titles share one layout and holder; only the text bound later
        // differs.
        if (VIEW_TYPE_TIME_LINE == viewType
                || VIEW_TYPE_ALBUM_TITLE == viewType)
        {
            View v = inflate(R.layout.fragment_grid_item_title, parent);
            holder = new TitleHolder(v);
        } else if (VIEW_TYPE_PHOTO == viewType) {
            View v = inflate(R.layout.fragment_grid_item_photo, parent);
            // Media and "more" cells get square layout params, while title rows keep their
            // inflated height.
            setGridItemHeight(v);
            holder = new PhotoViewHolder(v);
        } else if (VIEW_TYPE_VIDEO == viewType) {
            View v = inflate(R.layout.fragment_grid_item_video, parent);
            setGridItemHeight(v);
            holder = new VideoViewHolder(v);
        } else if (VIEW_TYPE_MORE == viewType) {
            View v = inflate(R.layout.fragment_album_more_item, parent);
            setGridItemHeight(v);
            holder = new MoreViewHolder(v);
        }
        // Stays null for VIEW_TYPE_UNKNOWN, because no branch above matches it.
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        DataItem dataItem = getItem(position);
        // A missing item leaves the holder as it is and posts a message, so the position is
        // rebound on a later loop pass when getItem may return a value.
        if (null == dataItem) {
            Message msg = Message.obtain();
            msg.what = MSG_FIXED_NO_DISPLAY;
            msg.arg1 = position;
            mHandler.sendMessage(msg);
        } else if (dataItem.getDataType() == DataItem.TYPE_TITLE) {
            TitleItem titleItem = (TitleItem) dataItem;
            if (titleItem.getTitleType() == TitleItem.TITLE_TYPE_TIME_POINT) {
                onBindTimeLineView(holder, (TimePoint) titleItem);
            } else if (titleItem.getTitleType() == TitleItem.TITLE_TYPE_ALBUM) {
                onBindAlbumView(holder, (AlbumItem) titleItem);
            }
        } else if (dataItem.getDataType() == DataItem.TYPE_MEDIA) {
            MediaItem mediaItem = (MediaItem) dataItem;
            if (mediaItem.getMediaType() == MediaItem.MEDIA_TYPE_PHOTO) {
                onBindPhotoView(holder, (PhotoItem) mediaItem, position);
            } else if (mediaItem.getMediaType() == MediaItem.MEDIA_TYPE_VIDEO) {
                onBindVideoView(holder, (VideoItem) mediaItem, position);
            }
        } else if (dataItem.getDataType() == DataItem.TYPE_SET) {
            SetItem setItem = (SetItem) dataItem;
            // Only album sets are bound; a set of any other type leaves the recycled holder
            // showing its old content.
            if (setItem.getSetType() == SetItem.SET_TYPE_ALBUM) {
                onBindMoreView(holder, (MoreAlbumItem) setItem);
            }
        }
    }

    /**
     * Tells the host there is nothing left to select. notifyList and AsyncDelete call it when
     * getItemCount reaches zero.
     */
    protected void notifyDataSetEmpty() {
        if (null != mSelectorCallback) {
            mSelectorCallback.notifyNoMediaItemToSelect();
        }
    }

    protected void notifyDataSetNonEmpty() {
        if (null != mSelectorCallback) {
            mSelectorCallback.notifyHasMediaItemToSelect();
        }
    }

    /**
     * Counts media items only, not titles or sets; notifySelectCount uses it as the total beside
     * the selected count.
     */
    public abstract int getMediaItemCount();

    public abstract DataItem getItem(int position);

    /**
     * Maps an item back to its position so the multi-picker handlers can rebind the row whose
     * badge changed.
     */
    public abstract int getItemPosition(DataItem page);

    public abstract void deleteItem(MediaItem item);

    protected abstract void onPhotoItemClicked(View view, PhotoItem photoItem);

    protected abstract void onVideoItemClicked(View view, VideoItem videoItem);

    protected abstract void onAlbumTitleClicked(View view, AlbumItem albumItem, boolean mMediaPickMode);

    protected abstract void onMediaMoreClicked(View view, MoreAlbumItem moreAlbumItem, boolean mediaPickerMode);

    /**
     * Runs on a long press outside picker mode. It starts drag selection at the position when a
     * drag client exists, adds the pressed item to the selection once, and then asks the subclass
     * hook. The result is true if either the drag client or the subclass consumed the press.
     */
    private boolean onMediaItemLongClicked(View item, MediaItem mediaItem, int position) {
        boolean result = false;
        if (null != mDragSelectClient) {
            result = mDragSelectClient.onToggleDragSelect(position);
            // The containsKey guard keeps a repeated long press on an already selected item from
            // rebinding it and re-reporting the count.
            if (!mSelectedList.containsKey(position)) {
                mSelectedList.put(position, mediaItem);

                notifyItemChanged(position);

                notifySelectCount();
            }
        }

        // The subclass hook runs whether or not a drag client exists, and its result is ORed with
        // the drag result.
        result |= onMediaItemLongClicked(item, mediaItem);
        return result;
    }

    protected abstract boolean onMediaItemLongClicked(View item, MediaItem mediaItem);

    /**
     * Select mode is changed through the host callback, not by setting mIsInSelectMode here;
     * nothing happens when no callback is set.
     */
    private void toggleSelectMode() {
        if (null != mSelectorCallback) {
            mSelectorCallback.toggleSelectMode();
        }
    }

    private void onBindTimeLineView(RecyclerView.ViewHolder holder, TimePoint timePoint) {
        TitleHolder timeLineHolder = (TitleHolder) holder;
        // Time-line rows show the formatted date of the TimePoint.
        timeLineHolder.time.setText(timePoint.getDateFormatted());
    }

    private void onBindAlbumView(RecyclerView.ViewHolder holder, AlbumItem albumItem) {
        TitleHolder titleHolder = (TitleHolder) holder;
        // Album rows reuse the same text view for the album name.
        titleHolder.time.setText(albumItem.getAlbumName());
    }

    private void onBindPhotoView(RecyclerView.ViewHolder holder, PhotoItem photo, int position) {
        if (null != photo) {
            PhotoViewHolder photoViewHolder = (PhotoViewHolder) holder;
            // The image load, transition name and tag are redone only when the holder last showed
            // a different id. A rebind of the same photo, such as after a checkbox change,
            // therefore does not reload the image.
            if (photoViewHolder.getPhotoId() != photo.getId()) {
                // The transformed result is cached on disk with the file path as signature,
                // decoded at mItemSize square and center-cropped. A 5% thumbnail shows first, and
                // the memory cache is skipped.
                Glide.with(mContext)
                        .load(photo.getFilePath())
                        .diskCacheStrategy(
                                DiskCacheStrategy.RESULT)
                        .placeholder(R.mipmap.icon_photo2)
                        .error(R.mipmap.icon_photo6)
                        .signature(new StringSignature(photo.getFilePath()))
                        .override(mItemSize, mItemSize)
                        .thumbnail(0.05f)
                        .centerCrop()
                        .dontAnimate()
                        .skipMemoryCache(true)
                        .into(photoViewHolder.photo);

                // The "photo_<id>" string names the shared-element transition of the thumbnail and
                // is also set as the tag of itemView, so the cell can be found by that tag.
                String viewTag = "photo_"+photo.getId();
                ViewCompat.setTransitionName(photoViewHolder.photo, viewTag);
                photoViewHolder.itemView.setTag(viewTag);
                photoViewHolder.setPhotoId(photo.getId());
            }

            // The checkbox is set from mSelectedList on every bind, since a recycled holder
            // carries the previous position's state. setChecked fires onCheckedChanged, but the
            // state written already matches the map, so the listener's containsKey guards make
            // that call change nothing.
            if (mIsInSelectMode) {
                photoViewHolder.checkboxBg.setVisibility(View.VISIBLE);
                boolean selected = mSelectedList.containsKey(position);
                if (selected) {
                    photoViewHolder.checkBox.setChecked(true);
                    photoViewHolder.checkboxBg.setSelected(true);
                } else {
                    photoViewHolder.checkBox.setChecked(false);
                    photoViewHolder.checkboxBg.setSelected(false);
                }
            } else {
                photoViewHolder.checkboxBg.setVisibility(View.INVISIBLE);
            }
            // The favourite mark is refreshed on every bind, as recycled holders keep the
            // previous item's mark.
            FavorateDBUtil favorateDBUtil = new FavorateDBUtil(mContext);
            photoViewHolder.favor.setVisibility(favorateDBUtil.isFavor(photo.getFilePath())?View.VISIBLE:View.GONE);

            // The badge shows how many times this id is in the multi-picker, for example "2" after
            // two adds; ids not in the map hide it.
            if(null != mMultiPickedMap){
                long key = photo.getId();
                if(mMultiPickedMap.containsKey(key)){
                    int count = mMultiPickedMap.get(key);
                    photoViewHolder.multiPicked.setText(String.valueOf(count));
                    photoViewHolder.multiPicked.setVisibility(View.VISIBLE);
                }else{
                    photoViewHolder.multiPicked.setVisibility(View.GONE);
                }
            }
        }
    }

    private void onBindVideoView(RecyclerView.ViewHolder holder, VideoItem video, int position) {
        if (null != video) {
            VideoViewHolder videoViewHolder = (VideoViewHolder) holder;

            // Same reuse guard as for photos: duration, thumbnail, transition name and tag are set
            // only when the holder last showed another video id.
            if (videoViewHolder.getVideoId() != video.getId()) {
                long duration = video.getDuration();
                videoViewHolder.duration.setText(CCGalleryUtils.timeFormat(duration));
                // The video file itself is loaded when there is no thumbnail path or the thumbnail
                // file does not exist on disk.
                String thumbnailPath = video.getThumbnailPath(mContext);
                if (null == thumbnailPath || !new File(thumbnailPath).exists()) {
                    thumbnailPath = video.getFilePath();
                }

                if (null != thumbnailPath) {
                    // The video file path is the signature even when the thumbnail file is the
                    // source, so both sources share one cache identity per video.
                    Glide.with(mContext)
                            .load(thumbnailPath)
                            .diskCacheStrategy(DiskCacheStrategy.RESULT)
                            .placeholder(R.mipmap.icon_photo)
                            .error(R.mipmap.icon_photo5)
                            .signature(new StringSignature(video.getFilePath()))
                            .override(mScreenWidth / 3, mScreenWidth / 3)
                            .thumbnail(0.1f)
                            .centerCrop()
                            .dontAnimate()
                            .skipMemoryCache(true)
                            .into(videoViewHolder.video);
                }

                String viewTag = "video_"+video.getId();
                ViewCompat.setTransitionName(videoViewHolder.video, viewTag);
                videoViewHolder.itemView.setTag(viewTag);

                videoViewHolder.setVideoId(video.getId());
            }

            // Selection overlay logic matches the photo bind and is redone on every bind for the
            // same recycling reason.
            if (mIsInSelectMode) {
                videoViewHolder.checkboxBg.setVisibility(View.VISIBLE);
                boolean selected = mSelectedList.containsKey(position);
                if (selected) {
                    videoViewHolder.checkBox.setChecked(true);
                    videoViewHolder.checkboxBg.setSelected(true);
                } else {
                    videoViewHolder.checkBox.setChecked(false);
                    videoViewHolder.checkboxBg.setSelected(false);
                }
            } else {
                videoViewHolder.checkboxBg.setVisibility(View.INVISIBLE);
            }
            // The favourite mark is looked up by file path on each bind, like the photo mark.
            FavorateDBUtil favorateDBUtil = new FavorateDBUtil(mContext);

            videoViewHolder.favor.setVisibility(favorateDBUtil.isFavor(video.getFilePath())?View.VISIBLE:View.GONE);
        }
    }

    private void onBindMoreView(RecyclerView.ViewHolder holder, MoreAlbumItem more) {
        MoreViewHolder moreViewHolder = (MoreViewHolder) holder;
        MediaItem cover = more.getCover();

        // instanceof is false for null, so a set without a cover binds nothing, not even the
        // count.
        if (cover instanceof MediaItem) {
            String loadPath = null;
            if (cover instanceof PhotoItem) {
                loadPath = cover.getFilePath();
            } else if (cover instanceof VideoItem) {
                // A video cover uses its thumbnail path when one is returned and the video file
                // otherwise; a photo cover uses its own path.
                String thumbPath = ((VideoItem) cover).getThumbnailPath(mContext);
                if (null != thumbPath) {
                    loadPath = thumbPath;
                } else {
                    loadPath = cover.getFilePath();
                }
            }

            // The remaining-count text is set on every bind, even when the cover image is reused.
            moreViewHolder.more.setText(String.valueOf(more.getRemainderCount()));

            // The image reloads only when the cover id differs from the one this holder last
            // showed and a path was found.
            boolean isSameCover = moreViewHolder.getId() == cover.getId();
            if (!isSameCover && null != loadPath) {
                Glide.with(mContext)
                        .load(loadPath)
                        .diskCacheStrategy(
                                DiskCacheStrategy.RESULT)
                        .placeholder(new ColorDrawable(Integer.MIN_VALUE))
                        .signature(new StringSignature(loadPath))
                        .override(mItemSize, mItemSize)
                        .thumbnail(0.1f)
                        .centerCrop()
                        .dontAnimate()
                        .skipMemoryCache(true)
                        .into(moreViewHolder.thumb);

                moreViewHolder.setId(cover.getId());
            }

            // The transition name and tag use the cover's album id and are set on every bind,
            // including when the image is reused.
            String viewTag = "set_"+cover.getAlbumId();
            ViewCompat.setTransitionName(moreViewHolder.thumb, viewTag);
            moreViewHolder.itemView.setTag(viewTag);
        }
    }

    /**
     * The inflater is recreated if missing. attachToRoot is false because RecyclerView adds each
     * item view to the list itself.
     */
    private View inflate(@LayoutRes int layout, ViewGroup parent) {
        if (null == mInflater) {
            mInflater = LayoutInflater.from(mContext);
        }

        return mInflater.inflate(layout, parent, false);
    }

    /**
     * Holder for both title kinds. Only the text view listens for taps, and only an album title
     * acts on one, and only outside select mode.
     */
    class TitleHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView time;

        public TitleHolder(View itemView) {
            super(itemView);
            time = (TextView) itemView.findViewById(R.id.time);
            time.setTypeface(typeFace);
            time.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition returns NO_POSITION while the row is being removed or laid out,
            // and the tap is ignored then.
            int position = getAdapterPosition();
            if (position != RecyclerView.NO_POSITION) {
                if (mIsInSelectMode) {
                    //NOOP
                } else {
                    DataItem item = getItem(position);
                    if (item instanceof AlbumItem) {
                        // The host's picker flag is passed through so the subclass can open the
                        // album in the same mode.
                        onAlbumTitleClicked(time, (AlbumItem) item, mSelectorCallback.isMediaPickerMode());
                    }
                }
            }
        }
    }

    /**
     * Holds a photo cell's views and routes taps, long presses and checkbox changes into the
     * selection map or the subclass hooks.
     */
    public class PhotoViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener, View.OnLongClickListener, CompoundButton.OnCheckedChangeListener {
        public ImageView photo;

        /**
         * Id of the photo last loaded into this holder, compared in onBindPhotoView to skip
         * reloads.
         */
        long photoId;

        FrameLayout checkboxBg;

        AppCompatCheckBox checkBox;

        AppCompatTextView multiPicked;

        protected ImageView favor;

        public PhotoViewHolder(View itemView) {
            super(itemView);

            favor = (ImageView) itemView.findViewById(R.id.favor);
            photo = (ImageView) itemView.findViewById(R.id.thumb);
            checkboxBg = (FrameLayout) itemView.findViewById(R.id.select_bg);
            checkBox = (AppCompatCheckBox) itemView.findViewById(R.id.select);
            multiPicked = (AppCompatTextView) itemView.findViewById(R.id.multi_picked);
            checkBox.setOnCheckedChangeListener(this);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        public void setPhotoId(long id) {
            photoId = id;
        }

        public long getPhotoId() {
            return photoId;
        }

        @Override
        public void onClick(View v) {
            // Only the cell itself is registered for taps, and this check keeps any other view out
            // of the handler.
            if (v.equals(itemView)) {
                int position = getAdapterPosition();
                if (position != RecyclerView.NO_POSITION) {
                    if (mIsInSelectMode) {
                        // In select mode a tap toggles the checkbox, and onCheckedChanged then
                        // updates the selection.
                        checkBox.toggle();
                    } else {
                        //进入图片详情
                        DataItem item = getItem(position);

                        if (item instanceof PhotoItem) {
                            // Outside picker mode the subclass opens the photo; in picker mode the
                            // host receives the picked item and its image view.
                            if (null != mSelectorCallback && !mSelectorCallback.isMediaPickerMode()) {
                                onPhotoItemClicked(photo, (PhotoItem) item);
                            } else {
                                mSelectorCallback.onPicked((PhotoItem) item, photo);
                            }
                        }
                    }
                }
            }
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Maps the check state to the selection at this position. The containsKey guards mean
            // the count is reported only on a real change, and checkboxBg mirrors the state for
            // the selected background.
            if (buttonView == checkBox) {
                int position = getAdapterPosition();
                if (position != RecyclerView.NO_POSITION) {
                    if (isChecked) {
                        boolean selected = mSelectedList.containsKey(position);
                        if (!selected) {
                            DataItem item = getItem(position);
                            // The cast holds because only photo and video holders have checkboxes,
                            // so the position is a media item.
                            mSelectedList.put(position, (MediaItem) item);

                            checkboxBg.setSelected(true);

                            notifySelectCount();
                        }
                    } else {
                        boolean selected = mSelectedList.containsKey(position);
                        if (selected) {
                            mSelectedList.remove(position);

                            checkboxBg.setSelected(false);

                            notifySelectCount();
                        }
                    }
                }
            }
        }

        @Override
        public boolean onLongClick(View v) {
            // In picker mode a long press is not handled and returns false. Otherwise the first
            // long press also enters select mode and counts as consumed, and the item is then
            // added through the private helper.
            boolean result = false;

            int position = getAdapterPosition();
            if (position != RecyclerView.NO_POSITION) {
                DataItem item = getItem(position);
                if (null != mSelectorCallback && !mSelectorCallback.isMediaPickerMode()) {
                    if (!mIsInSelectMode) {
                        toggleSelectMode();
                        result = true;
                    }

                    result |= onMediaItemLongClicked(v, (MediaItem) item, position);
                }
            }
            return result;

        }
    }

    /**
     * Mirrors PhotoViewHolder for video cells and adds a duration label; it has no multi-pick
     * badge.
     */
    public class VideoViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener, View.OnLongClickListener, CompoundButton.OnCheckedChangeListener {
        public ImageView video;
        TextView duration;
        FrameLayout checkboxBg;
        AppCompatCheckBox checkBox;

        /**
         * Id of the video last loaded, compared in onBindVideoView to skip rebuilding duration and
         * thumbnail.
         */
        long videoId;

        protected ImageView favor;

        public VideoViewHolder(View itemView) {
            super(itemView);

            favor = (ImageView) itemView.findViewById(R.id.favor);
            video = (ImageView) itemView.findViewById(R.id.thumb);
            duration = (TextView) itemView.findViewById(R.id.duration);
            checkboxBg = (FrameLayout) itemView.findViewById(R.id.select_bg);
            checkBox = (AppCompatCheckBox) itemView.findViewById(R.id.select);
            checkBox.setOnCheckedChangeListener(this);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        public void setVideoId(long id){
            videoId = id;
        }

        public long getVideoId(){
            return videoId;
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            if (position != RecyclerView.NO_POSITION) {
                if (mIsInSelectMode) {
                    // As with photos, the toggle goes through onCheckedChanged to change the
                    // selection.
                    checkBox.toggle();
                } else {
                    DataItem item = getItem(position);
                    if (item instanceof VideoItem) {
                        if (null != mSelectorCallback && !mSelectorCallback.isMediaPickerMode()) {
                            // Outside picker mode the subclass opens the video; otherwise the host
                            // gets it as a pick.
                            onVideoItemClicked(video, (VideoItem) item);
                        } else {
                            mSelectorCallback.onPicked((VideoItem) item, video);
                        }
                    }
                }
            }
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Same guarded add or remove by position as the photo holder, so the selected count
            // changes only on a real state change.
            if (buttonView == checkBox) {
                int position = getAdapterPosition();
                if (position != RecyclerView.NO_POSITION) {
                    if (isChecked) {
                        boolean selected = mSelectedList.containsKey(position);
                        if (!selected) {
                            DataItem item = getItem(position);
                            mSelectedList.put(position, (MediaItem) item);

                            checkboxBg.setSelected(true);

                            notifySelectCount();
                        }
                    } else {
                        boolean selected = mSelectedList.containsKey(position);
                        if (selected) {
                            mSelectedList.remove(position);

                            checkboxBg.setSelected(false);

                            notifySelectCount();
                        }
                    }
                }
            }
        }

        @Override
        public boolean onLongClick(View v) {
            boolean result = false;
            int position = getAdapterPosition();
            if (position != RecyclerView.NO_POSITION) {
                // Long press behaves like the photo holder: ignored in picker mode, otherwise it
                // enters select mode and selects the item.
                if (null != mSelectorCallback && !mSelectorCallback.isMediaPickerMode()) {
                    DataItem item = getItem(position);
                    if (!mIsInSelectMode) {
                        toggleSelectMode();
                        result = true;
                    }

                    result |= onMediaItemLongClicked(v, (MediaItem) item, position);
                }
            }
            return result;

        }
    }

    /**
     * Holder for an album's "more" tile, showing a cover and a count; a tap passes the set to the
     * subclass.
     */
    public class MoreViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        /**
         * Cover id last loaded, compared in onBindMoreView to skip reloading the same cover.
         */
        private long coverId;

        public ImageView thumb;
        TextView more;

        public MoreViewHolder(View itemView) {
            super(itemView);
            thumb = (ImageView) itemView.findViewById(R.id.thumb);
            more = (TextView) itemView.findViewById(R.id.more);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            if (position != RecyclerView.NO_POSITION) {
                // The cast relies on this holder being created only for VIEW_TYPE_MORE, which
                // getItemViewType gives to set items.
                MoreAlbumItem more = (MoreAlbumItem) getItem(position);
                onMediaMoreClicked(v, more, mSelectorCallback.isMediaPickerMode());
            }
        }

        public void setId(long id){
            coverId = id;
        }

        public long getId(){
            return coverId;
        }
    }

    /**
     * ArrayMap orders entries by key hash, and an Integer's hash is its value, so index 0 is the
     * lowest selected position; rename acts on that one item.
     */
    private View setView(AlertDialog dialog, int type) {
        View view = null;
        switch (type) {
            case DIALOG_RENAME:
                MediaItem item = mSelectedList.valueAt(0);
                int position = mSelectedList.keyAt(0);
                view = setRenameView(view, dialog, item, position);
                break;
        }

        return view;
    }

    @NonNull
    private View setRenameView(View view, final AlertDialog dialog, final MediaItem item, final int position) {
        // Inflated without a parent because the dialog attaches the view itself in createDialog.
        view = LayoutInflater.from(mContext).inflate(R.layout.dialog_rename, null);
        final EditText rename_etv = (EditText) view.findViewById(R.id.rename_etv);
        View confirm = view.findViewById(R.id.confirm);
        View cancel = view.findViewById(R.id.cancel);

        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String newPathname = rename_etv.getText().toString();
                // An empty name shows a toast and leaves the dialog open.
                if (!newPathname.isEmpty()) {
                    String[] newinfo;
                    if (item.getMediaType() == MediaItem.MEDIA_TYPE_PHOTO) {
                        PhotoItem photo = (PhotoItem) item;
                        // On success renameFile returns the new path at index 0 and the new date
                        // token as a decimal string at index 1; null means it failed, and the
                        // dialog stays open after a toast.
                        newinfo = Utils.renameFile(mContext, photo.getFilePath(), photo.getDateToken(), newPathname, "Photo");
                        if (null != newinfo) {
                            // The item is updated in place before the row is rebound, so the list
                            // shows the new path without a reload.
                            photo.setFilePath(newinfo[0]);
                            photo.setDateToken(Long.parseLong(newinfo[1]));
                            notifyItemChanged(position);
                            dialog.dismiss();
                            // notifyList clears the selection and tells the host the batch action
                            // finished.
                            notifyList();
                        } else {
                            Utils.showToast(mContext, "任务失败");
                        }
                    } else {
                        VideoItem video = (VideoItem) item;
                        newinfo = Utils.renameFile(mContext, video.getFilePath(), video.getDateToken(), newPathname, "Video");
                        if (null != newinfo) {
                            video.setFilePath(newinfo[0]);
                            video.setDateToken(Long.parseLong(newinfo[1]));
                            notifyItemChanged(position);
                            dialog.dismiss();
                            notifyList();
                        } else {
                            Utils.showToast(mContext, "任务失败");
                        }
                    }
                } else {
                    Utils.showToast(mContext, "can not be empty");
                }
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        return view;
    }

    /**
     * The dialog is not cancelable, so it closes only through the confirm or cancel button. It is
     * created before its content so the button listeners can dismiss it.
     */
    public void createDialog(String title,int type) {
        AlertDialog dialog = new AlertDialog.Builder(mContext)
                .setTitle(title)
                .setCancelable(false)
                .create();
        View v = setView(dialog, type);
        dialog.setView(v);
        dialog.show();
    }

    /**
     * Common end of a batch action: it clears the selection, reports count zero, signals the host
     * that the action finished, and reports the empty state when no rows remain.
     */
    private void notifyList() {
        mSelectedList.clear();
        notifySelectCount();
        if (null != mSelectorCallback) {
            mSelectorCallback.notifyFinishDeleteSelection();
        }

        if(getItemCount()==0){
            notifyDataSetEmpty();
        }
    }

    /**
     * The width matches the parent, so the span decides it, and the height is fixed to mItemSize,
     * giving square cells.
     */
    private void setGridItemHeight(View convertView) {
        convertView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mItemSize));
    }

    /**
     * The grid layout manager needs this column count for the square cells and TitleSpanLookup to
     * line up.
     */
    public int getSpanCount() {
        return mSpanCount;
    }

    /**
     * Returns a new lookup on each call; it reads view types through this adapter, so it stays
     * current as data changes.
     */
    public GridLayoutManager.SpanSizeLookup getSpanSizeLookup() {
        return new TitleSpanLookup();
    }

    class TitleSpanLookup extends GridLayoutManager.SpanSizeLookup {
        @Override
        public int getSpanSize(int position) {
            // Titles take a whole row, so each group starts on a new line. With 3 columns, a
            // title, 4 photos and another title fill row 1, rows 2 and 3 with 3 and 1 photos, then
            // row 4.
            int itemViewType = getItemViewType(position);
            if ((VIEW_TYPE_TIME_LINE == itemViewType)
                    || (VIEW_TYPE_ALBUM_TITLE == itemViewType)) {
                return mSpanCount;
            } else if ((VIEW_TYPE_PHOTO == itemViewType)
                    || (VIEW_TYPE_VIDEO == itemViewType)
                    || (VIEW_TYPE_MORE == itemViewType)) {
                return 1;
            }
            // VIEW_TYPE_UNKNOWN gets a span size of 0.
            return 0;
        }
    }

    public void setOnSelectorStateListener(OnDragSelectClient client) {
        // A null client turns off drag selection on long press.
        mDragSelectClient = client;
    }

    @Override
    public void setSelectorCallback(ISelectorCallback cb) {
        mSelectorCallback = cb;
    }

    @Override
    public void startSelectMode() {
        mIsInSelectMode = true;
        // The map is reused if present and emptied, so select mode always starts with nothing
        // selected.
        if (null == mSelectedList) {
            mSelectedList = new ArrayMap<>();
        } else {
            mSelectedList.clear();
        }

        // A full refresh makes every visible row show its checkbox overlay.
        notifyDataSetChanged();

        // The waiting dialog is built per select session and shown by AsyncDelete during deletion.
        mWaitingDialog = WaitingDialog.build(mContext);
    }

    @Override
    public void stopSelectMode() {
        mIsInSelectMode = false;
        // Setting the map to null marks the end of select mode for every action that checks it.
        mSelectedList.clear();
        mSelectedList = null;

        notifyDataSetChanged();

        mWaitingDialog = null;
    }

    @Override
    public void actionSelectAll() {
        // The task runs on the thread pool, so the subclass gathers the full data list off the
        // main thread.
        AsyncSelectAll task = new AsyncSelectAll();
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void cancelSelectAll() {
        // Does nothing outside select mode; otherwise it clears and refreshes all rows and reports
        // count zero.
        if (null != mSelectedList) {
            mSelectedList.clear();
            notifyDataSetChanged();
            notifySelectCount();
        }
    }

    @Override
    public void actionCopySelected(boolean isCopy) {
        // Builds parallel arrays in map order, so path i, size i and time i describe the same
        // item.
        if (null != mSelectedList) {
            int type;
            long[] times;//时间戳数组
            long[] sizes;//body大小数组

            ArrayList<String> path = new ArrayList<>();//存储文件路径
            int length = mSelectedList.size();
            // The media type sent to the result comes from the first selected entry only.
            type = mSelectedList.valueAt(0).getMediaType();
            times = new long[length];
            sizes = new long[length];
            for (int i = 0; i < length; i++) {
                MediaItem item = mSelectedList.valueAt(i);
                times[i] = item.getDateToken();
                sizes[i] = item.getSize();
                path.add(item.getFilePath());
            }

            Intent intent = new Intent();
            intent.putStringArrayListExtra("path", path);
            intent.putExtra("size", sizes);
            intent.putExtra("modifytime", times);
            intent.putExtra("type", type);
            intent.putExtra("isCopy",isCopy);
            // The context has to be an AppCompatActivity; the result is set and that activity
            // finishes, ending this screen.
            AppCompatActivity activity = (AppCompatActivity) mContext;
            activity.setResult(RESULT_COPY, intent);
            activity.finish();
        }
    }

    @Override
    public void actionCancelFavorSelected() {
        if (null != mSelectedList) {
            // Removes each selected path from favourites, then clears the selection and refreshes
            // so the favourite marks disappear.
            FavorateDBUtil favorateDBUtil = new FavorateDBUtil(mContext);
            for (int i = 0; i < mSelectedList.size(); i++) {
                favorateDBUtil.delete(mSelectedList.valueAt(i).getFilePath(), true);
            }
            mSelectedList.clear();
            notifySelectCount();
            notifyDataSetChanged();
        }
    }

    @Override
    public void actionDetailSelected() {
        if (null != mSelectedList) {
            // Details are shown for the first selected entry, the lowest selected position.
            MediaItem item = mSelectedList.valueAt(0);

            if (item.getMediaType() == MediaItem.MEDIA_TYPE_PHOTO) {
                PhotoItem photo = (PhotoItem) item;
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                builder.setTitle(R.string.info);
                // Each map supplies "title" and "summery" values and gets an "icon" added.
                // SimpleAdapter binds those three keys to the icon, title and summery views of
                // each row.
                List<Map<String, Object>> data = new ArrayList<>();

                Map<String, Object> time = photo.getTimeInfo();
                time.put("icon", R.mipmap.details_icon01);
                data.add(time);

                Map<String, Object> photoInfo = photo.getPhotoInfo();
                photoInfo.put("icon", R.mipmap.details_icon02);
                data.add(photoInfo);

                // Photos get a third row with device information; videos show only time and video
                // info.
                Map<String, Object> deviceInfo = photo.getDeviceInfo(mContext);
                deviceInfo.put("icon", R.mipmap.details_icon03);
                data.add(deviceInfo);

                SimpleAdapter adapter = new SimpleAdapter(mContext, data, R.layout.ccgallery_detail_info_item, new String[]{"icon", "title", "summery"}, new int[]{R.id.icon, R.id.title, R.id.summery});
                builder.setAdapter(adapter, null);
                builder.setPositiveButton(R.string.ok, null);
                builder.create().show();
            } else {
                VideoItem video = (VideoItem) item;

                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                builder.setTitle(R.string.info);
                List<Map<String, Object>> data = new ArrayList<>();

                Map<String, Object> time = video.getTimeInfo();
                time.put("icon", R.mipmap.details_icon01);
                data.add(time);

                Map<String, Object> photoInfo = video.getVideoInfo();
                photoInfo.put("icon", R.mipmap.details_icon02);
                data.add(photoInfo);

                SimpleAdapter adapter = new SimpleAdapter(mContext, data, R.layout.ccgallery_detail_info_item, new String[]{"icon", "title", "summery"}, new int[]{R.id.icon, R.id.title, R.id.summery});
                builder.setAdapter(adapter, null);
                builder.setPositiveButton(R.string.ok, null);
                builder.create().show();
            }
        }
    }

    @Override
    public void actionRenameSelected() {
        // Renaming starts from the current selection, so the dialog opens only in select mode.
        if (null != mSelectedList) {
            createDialog("重命名",DIALOG_RENAME);
        }
    }

    //将选中的文件记录到 CrashDBUtil 并从列表中移除
    @Override
    public void actionCrashSelected() {
        // Each selected item is recorded in CrashDBUtil as a FileInfo with path, date token,
        // "Photo" or "Video" label and size, and is passed to deleteItem; notifyList then ends the
        // action.
        ArrayMap<Integer, MediaItem> deleteList = mSelectedList;
        if (null != mSelectedList) {
            int count = deleteList.size();
            MediaItem item;
            for (int i = 0; i < count; i++) {
                item = deleteList.valueAt(i);
                CrashDBUtil crashDBUtil = new CrashDBUtil(mContext);
                FileInfo info = new FileInfo();
                info.setFilePath(item.getFilePath());
                info.setModifiedDate(item.getDateToken());
                info.setFileType(item.getMediaType() == MediaItem.MEDIA_TYPE_PHOTO ? "Photo" : "Video");
                info.setFileSize(item.getSize());
                crashDBUtil.insert(info);

                int position = deleteList.keyAt(i);
                item = deleteList.get(position);
                deleteList.remove(item);
                deleteItem(item);
            }

            notifyList();
        }
    }

    @Override
    public void actionFavorSelected() {
        if (null != mSelectedList) {
            // The selection is copied and cleared first, so the host sees the count drop to zero
            // before the database writes.
            ArrayMap<Integer, MediaItem> favorList = new ArrayMap<>();
            favorList.putAll((SimpleArrayMap<Integer, MediaItem>) mSelectedList);
            mSelectedList.clear();
            notifySelectCount();
            for (int i = 0; i < favorList.size(); i++) {
                MediaItem item = favorList.valueAt(i);
                FavorateDBUtil favorateDBUtil = new FavorateDBUtil(mContext);
                FileInfo info = new FileInfo();
                info.setFilePath(item.getFilePath());
                info.setModifiedDate(item.getDateToken());
                info.setFileType(item.getMediaType() == MediaItem.MEDIA_TYPE_PHOTO ? "Photo" : "Video");
                info.setFileSize(item.getSize());
                favorateDBUtil.insert(info);
                // The refresh inside the loop rebinds rows so the new favourite marks appear.
                notifyDataSetChanged();
            }
        }
    }

    @Override
    public void actionDeleteSelected() {
        if (null != mSelectedList) {
            AsyncDelete task = new AsyncDelete();
            // The live selection map itself is handed to the task and read on the worker thread.
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, mSelectedList);
        }
    }

    @Override
    public int getSelectedCount() {
        // Returns 0 outside select mode instead of reading a null map.
        return null != mSelectedList ? mSelectedList.size() : 0;
    }

    /**
     * Adds every media item between startPosition and endPosition, then trims whichever side of the
     * previous range [minRange, maxRange] is now outside the drag. If the drag shrank from the
     * end, positions after endPosition are dropped; if it shrank from the start, positions before
     * startPosition are dropped.
     */
    @Override
    public void onSelectRange(int startPosition, int endPosition, int minRange, int maxRange) {
        // Example: the previous range was 5 to 9 and the drag is now 5 to 7. Positions 5 to 7 are
        // added, and since minRange equals startPosition, 8 and 9 are removed. Non-media positions
        // are never added.
        for(int pos = startPosition; pos <= endPosition; pos ++){
            if(!mSelectedList.containsKey(pos)){
                DataItem item = getItem(pos);
                if(item.getDataType() == DataItem.TYPE_MEDIA){
                    mSelectedList.put(pos, (MediaItem)item);
                    notifyItemChanged(pos);
                }
            }
        }

        if(minRange == startPosition){
            for(int pos = endPosition+1; pos <= maxRange; pos++){
                // Removing a position that is not in the map leaves the map unchanged, but the row
                // is still rebound.
                mSelectedList.remove(pos);
                notifyItemChanged(pos);
            }
        }else if(endPosition == maxRange){
            for(int pos = minRange; pos <= startPosition - 1; pos++){
                mSelectedList.remove(pos);
                notifyItemChanged(pos);
            }
        }

        notifySelectCount();
    }

    @Override
    public List<MediaItem> getSelected() {
        return null;
    }

    /**
     * Reports the selected count with the total media count, for example 3 of 40; mSelectedList
     * has to be non-null here.
     */
    private void notifySelectCount() {
        if (null != mSelectorCallback) {
            mSelectorCallback.onSelectedCount(mSelectedList.size(), getMediaItemCount());
        }
    }

    /**
     * Exists only during select mode; AsyncDelete shows it while files are deleted and hides it
     * afterwards.
     */
    public WaitingDialog mWaitingDialog;

    /**
     * Deletes files on a worker thread. Each deleted item is published, and onProgressUpdate
     * removes it from the adapter on the main thread, so the list never changes off the main
     * thread.
     */
    private class AsyncDelete extends AsyncTask<ArrayMap<Integer, MediaItem>, MediaItem, Boolean> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (null != mWaitingDialog) {
                mWaitingDialog.show();
            }

            if (null != mSelectorCallback) {
                // The host is told before the work starts, so it can change its UI for the
                // duration of the delete.
                mSelectorCallback.notifyBeginDeleteSelection();
            }
        }

        @Override
        protected void onPostExecute(Boolean result) {
            if (null != mWaitingDialog) {
                mWaitingDialog.dismiss();
            }

            // doInBackground returns true, so the selection is cleared and the count is reported
            // after every run.
            if (result) {
                mSelectedList.clear();

                notifySelectCount();
            }

            if (null != mSelectorCallback) {
                mSelectorCallback.notifyFinishDeleteSelection();
            }

            if(getItemCount()==0){
                notifyDataSetEmpty();
            }
        }

        @Override
        protected void onProgressUpdate(MediaItem... values) {
            super.onProgressUpdate(values);
            // Each publish carries one item, and deleteItem takes it out of the adapter's data.
            MediaItem item = values[0];
            deleteItem(item);
        }

        @Override
        protected Boolean doInBackground(ArrayMap<Integer, MediaItem>... params) {
            ArrayMap<Integer, MediaItem> deleteList = params[0];
            if (null != deleteList) {
                int count = deleteList.size();
                int position;
                MediaItem item;
                for (int i = 0; i < count; i++) {
                    position = deleteList.keyAt(i);
                    item = deleteList.get(position);
                    deleteList.remove(item);

                    // The file is deleted on the worker thread before the item is published for
                    // removal from the list.
                    item.delete(mContext);

                    publishProgress(item);
                }
            }

            return true;
        }
    }

    /**
     * The selection is built off the main thread from the full data list, then put in
     * mSelectedList on the main thread, which binds and clicks read. Keys are indices in that
     * list, so it must line up with adapter positions for the checkboxes to match.
     */
    private class AsyncSelectAll extends AsyncTask<Void, MediaItem, Boolean> {

        /**
         * Built only on the worker thread and read in onPostExecute, so mSelectedList is never
         * changed off the main thread.
         */
        private final ArrayMap<Integer, MediaItem> mAllSelected = new ArrayMap<>();

        @Override
        protected void onPreExecute() {
            if (null != mSelectorCallback) {
                mSelectorCallback.onSelectAllTaskBegin();
            }
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            Boolean result = false;

            // A null list means no data, and the task returns false without selecting anything.
            List<DataItem> data = getAdapterDataForSelectAllInBackground();
            if (null != data) {
                int count = data.size();
                for (int i = 0; i < count; i++) {
                    DataItem item = data.get(i);
                    // Titles and sets are skipped, so only media positions become keys.
                    if (item.getDataType() == DataItem.TYPE_MEDIA) {
                        mAllSelected.put(i, (MediaItem) item);
                    }
                }

                result = true;
            }

            return result;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            // Select mode may have ended while the task ran.
            if (null == mSelectedList) {
                return;
            }
            mSelectedList.clear();
            // The result is copied into the existing map, not assigned, so later reads of
            // mSelectedList see the same object.
            mSelectedList.putAll((SimpleArrayMap<Integer, MediaItem>) mAllSelected);
            if (aBoolean) {
                // The refresh and count report happen only when a callback is set.
                if (null != mSelectorCallback) {
                    notifyDataSetChanged();

                    mSelectorCallback.onSelectAllTaskCompleted();

                    notifySelectCount();
                }
            }
        }
    }

    /**
     * Called on a background thread by AsyncSelectAll; each index in the list becomes a selection
     * key.
     */
    abstract List<DataItem> getAdapterDataForSelectAllInBackground();

    @Override
    public void onMultiPickerClear(){
        // Clears all pick counts and rebinds everything, so every badge hides.
        if(null != mMultiPickedMap){
            mMultiPickedMap.clear();
            notifyDataSetChanged();
        }
    }

    @Override
    public void onMultiPickerItemRemoved(MediaItem item) {
        if(null != mMultiPickedMap){
            long id = item.getId();
            if(mMultiPickedMap.containsKey(id)){
                int itemCount = mMultiPickedMap.get(id);
                // Example: a count of 2 drops to 1 and the badge shows "1"; a count of 1 drops to
                // 0 and the entry is removed, so the bind hides the badge.
                itemCount -= 1;
                if(itemCount <= 0){
                    mMultiPickedMap.remove(id);
                }else{
                    mMultiPickedMap.put(id, itemCount);
                }

                // Only the affected row is rebound, found by mapping the item back to its
                // position.
                int removedPos = getItemPosition(item);
                notifyItemChanged(removedPos);
            }
        }
    }

    @Override
    public void onMultiPickerItemAdd(MediaItem item) {
        // The map is created on the first add, so binds start drawing badges only after something
        // has been picked.
        if(null == mMultiPickedMap){
            mMultiPickedMap = new ArrayMap<>();
        }

        long id = item.getId();
        int itemCount = 0;

        if(mMultiPickedMap.containsKey(id)){
            itemCount = mMultiPickedMap.get(id);
        }

        // The first add of an id stores 1 and a second add stores 2; the badge shows that number
        // after the rebind below.
        itemCount += 1;
        mMultiPickedMap.put(id, itemCount);

        int addPos = getItemPosition(item);
        notifyItemChanged(addPos);
    }
}
