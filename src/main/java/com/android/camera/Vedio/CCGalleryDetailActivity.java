/*
 * Shows a swipeable full-screen pager over a list of media items passed in the launching intent,
 * with photos as plain images and videos as an inline player with a play button and a seek bar.
 * The shared-element enter transition is postponed until Glide finishes loading the starting
 * page's thumbnail, and on return the result intent carries the current item plus any added or
 * deleted items. A tap toggles the system bars and toolbar together, and starting a video
 * schedules a delayed message on a main-looper handler that hides them. The pager adapter writes
 * the current page holder and position into activity fields through setPrimaryItem, and the
 * shared-element callback, back handling, scroll handling and visibility code all read that
 * holder.
 */
package com.android.camera.Vedio;

import android.annotation.TargetApi;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v4.app.SharedElementCallback;
import android.support.v4.util.Pools;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatSeekBar;
import android.support.v7.widget.Toolbar;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.signature.StringSignature;
import com.eftimoff.viewpagertransformers.DepthPageTransformer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import picture.image.photo.gallery.folder.CCGalleryActivity;
import picture.image.photo.gallery.folder.MediaSaveService;
import picture.image.photo.gallery.folder.models.MediaItem;
import picture.image.photo.gallery.folder.models.VideoItem;
import picture.image.photo.gallery.folder.utils.CCGalleryUtils;

/**
 * Besides being the activity, it listens for pager scroll state, system UI visibility changes and
 * saved-media callbacks, so all of these update the same activity fields.
 */
public class CCGalleryDetailActivity extends AppCompatActivity implements ViewPager.OnPageChangeListener,
        View.OnSystemUiVisibilityChangeListener, MediaSaveService.OnMediaSavedListener {

    private static final String TAG = "CCGalleryDetailActivity";
    private static final int REQUEST_EDIT_OTHER = 101;
    private static final String SAMPLE_CROPPED_IMAGE_NAME = "TempCropImage.jpg";

    /**
     * Delay in milliseconds before the bars hide after playback starts or the video page is
     * tapped.
     */
    private static final int DEFAULT_SYSTEM_UI_DELAY_TIME = 500;
    private static final int MSG_HIDE_STATUS_NAV_BAR = 1;
    private static final int MSG_SHOW_STATUS_NAV_BAR = 2;
    /**
     * MainHandler acts on this code alone, by calling setNavVisibility(false).
     */
    private static final int MSG_DELAY_DISMISS_UI = 3;

    //被修改后需要返回的列表集合
    private ArrayList<MediaItem> mAddedList;
    private ArrayList<MediaItem> mDeletedList;

    //视图区域
    //当前资源图片的Holder
    private ThumbnailHolder mCurrentPage;
    //ActionBar容器
    private ActionBar mActionBar;
    //ViewPager组件
    private FixedViewPager mViewPager;
    //Element Transform标记
    private boolean mIsReturning;
    //动态加载数据集合
    private ArrayList<MediaItem> mDataSet;
    //分享/编辑元素
    private MediaItem mShareItem;
    //需要编辑的原媒体资源
    private MediaItem mEditSourceItem;
    //配置ViewPager的起始MediaItem
    private int mStartingPosition;
    /**
     * Index of the page the adapter last reported as primary; the shared-element callback compares
     * it with mStartingPosition.
     */
    private int mCurrentPosition;
    /**
     * Last flags passed to onSystemUiVisibilityChange, kept so the next call can XOR out which
     * bits changed.
     */
    private int mLastSystemUiVis;
    /**
     * Fold mode from the intent; it picks the transition-name scheme in setTransitionName.
     */
    private int mFoldType;
    /**
     * Whether the toolbar and video controls are shown; photo taps toggle it, and video playback
     * schedules auto-hide only while it is true.
     */
    private boolean mLastWidgetUiVisiable = true;

    private View mRootView;
    /**
     * Created in onCreate on the main looper, so delayed hide messages run on the UI thread.
     */
    private Handler mHandler;

    private MediaSaveService mMediaSaveService;
    private boolean mSaveServiceBound;
    /**
     * Decided once in onCreate; it selects both the root layout and the video page layout.
     */
    private boolean mHasNavBar;

    /**
     * SharedElementCallback : 预请求获取需要动画执行的sharedElement，再组装Map并提供
     */
    private SharedElementCallback mSECallback = new SharedElementCallback() {
        // Runs only while returning. With no current thumbnail both collections are cleared, so
        // nothing animates back. If the user swiped away from the start page, the mapping is
        // replaced by the current page's thumbnail under its own transition name, so the return
        // animation lands on the matching cell. On the starting page the framework's mapping is
        // left as is.
        @Override
        public void onMapSharedElements(List<String> names, Map<String, View> sharedElements) {
            if (mIsReturning) {
                ImageView sharedElement = mCurrentPage != null ? mCurrentPage.thumbnail : null;
                if (sharedElement == null) {
                    names.clear();
                    sharedElements.clear();
                } else if (mStartingPosition != mCurrentPosition) {
                    names.clear();
                    names.add(ViewCompat.getTransitionName(sharedElement));
                    sharedElements.clear();
                    sharedElements.put(ViewCompat.getTransitionName(sharedElement), sharedElement);
                }
            }
        }
    };

    /**
     * Builds the layout, postpones the enter transition, wires the toolbar and pager, then reads
     * the data set, start position and fold type from the intent.
     */
    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Pick the layout variant according to whether the device reports hardware keys.
        mHasNavBar = checkDeviceHasNavigationBar(this);
        if (mHasNavBar) {
            mRootView = LayoutInflater.from(this).inflate(com.pva.ca.requestper.R.layout.notification_action, null);
        } else {
            mRootView = LayoutInflater.from(this).inflate(com.pva.ca.requestper.R.layout.notification_action_tombstone, null);
        }

        setContentView(mRootView);
        // Held back until loadThumbnail's listener sees the starting page's image load or fail, so
        // the animation doesn't start on an empty view.
        supportPostponeEnterTransition();
        setEnterSharedElementCallback(mSECallback);
        mHandler = new MainHandler();

        final Window window = getWindow();
        final View decor = window.getDecorView();
        // Lets the activity react when the bars reappear, e.g. after a user swipe from the screen
        // edge.
        decor.setOnSystemUiVisibilityChangeListener(this);

        final Toolbar toolbar = (Toolbar)findViewById(tools.photo.hd.camera.R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitle(getString(com.pva.ca.requestper.R.string.beginning));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Up starts a new CCGalleryActivity instead of finishing, so no result is set and no
        // return transition runs.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent =new Intent(CCGalleryDetailActivity.this,
                        CCGalleryActivity.class);
                startActivity(intent);
            }
        });
        mActionBar = getSupportActionBar();

        mViewPager = (FixedViewPager)findViewById(tools.photo.hd.camera.R.id.pager);
        // Passing true makes the pager draw pages in reverse order, as this depth-style
        // transformer expects.
        mViewPager.setPageTransformer(true,new DepthPageTransformer());
        mViewPager.enableAutoScroll();
        mViewPager.addOnPageChangeListener(this);
        // Keeps up to two pages on each side alive; each video page built this way is bound, and
        // so starts playing, off screen.
        mViewPager.setOffscreenPageLimit(2);

        // Only a MediaItem is kept; any other Parcelable under this key is ignored.
        final Parcelable element = getIntent().getParcelableExtra("shareElement");
        if (element != null && element instanceof MediaItem) {
            mShareItem = (MediaItem) element;
        }

        mDataSet = getIntent().getParcelableArrayListExtra("dataSet");
        if (mDataSet != null) {
            DetailPagerAdapter adapter = new DetailPagerAdapter(this, mDataSet);
            mViewPager.setAdapter(adapter);

            // -1 marks a missing extra, and the pager then stays on its first page.
            mStartingPosition = getIntent().getIntExtra("position", -1);
            if (mStartingPosition != -1) {
                mViewPager.setCurrentItem(mStartingPosition);
            }
        }

        // A missing extra defaults to the unfolded scheme.
        mFoldType = getIntent().getIntExtra("foldType", CCGalleryUtils.DETAIL_FOLD_TYPE_UNFOLD);
    }

    /**
     * Reports a navigation bar only when the device has neither a permanent menu key nor a
     * hardware back key; a device with a hardware back key returns false.
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public static boolean checkDeviceHasNavigationBar(Context activity) {
        //通过判断设备是否有返回键、菜单键(不是虚拟键,是手机屏幕外的按键)来确定是否有navigation_bar
        boolean hasMenuKey = ViewConfiguration.get(activity).hasPermanentMenuKey();
        boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);

        return (!hasMenuKey && !hasBackKey);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // When the window regains focus the bars return, unless the pager is auto-scrolling.
        if (hasFocus && (mViewPager == null || !mViewPager.isAutoScrolling())) {
            //Show window action bars
            setNavVisibility(true);
        }
    }

    @Override
    public void onSystemUiVisibilityChange(int visibility) {
        // XOR leaves only the changed bits; e.g. going from FULLSCREEN set to cleared gives a diff
        // containing FULLSCREEN while the new value lacks it, which is the one case handled.
        // Entering fullscreen does nothing here.
        final int diff = mLastSystemUiVis ^ visibility;
        mLastSystemUiVis = visibility;
        //只在全屏标记被改变的时候执行
        if ((diff & View.SYSTEM_UI_FLAG_FULLSCREEN) != 0 &&
                (visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
            //全屏->非全屏
            setWidgetVisibility(true);

            //停止轮播
            if (mViewPager != null && mViewPager.isAutoScrolling()) {
                mViewPager.stopScroll();
            }
        }
    }


    /**
     * Show or Hide the Nav Bars
     *
     * @param visible
     */
    void setNavVisibility(boolean visible) {
        // The three layout flags are always set, so content stays laid out behind the bars and
        // doesn't shift when they hide or show.
        int flag;
        flag =  View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;

        if (!visible) {
            flag |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            // SYSTEM_UI_FLAG_FULLSCREEN is only added from Ice Cream Sandwich on. Older releases
            // get low-profile mode alone.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                flag |= View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LOW_PROFILE;
            } else {
                flag |=  View.SYSTEM_UI_FLAG_LOW_PROFILE;
            }
        }

        // Bars and in-app widgets are switched together so they never disagree.
        getWindow().getDecorView().setSystemUiVisibility(flag);
        setWidgetVisibility(visible);
    }

    /**
     * Show or Hide the ActionBars Widgets
     *
     * @param visible
     */
    void setWidgetVisibility(boolean visible) {
        // Recorded first, since photo taps and video auto-hide read it to decide the next action.
        mLastWidgetUiVisiable = visible;
        if (visible) {
            mActionBar.show();
        } else {
            mActionBar.hide();
        }

        // Only video pages have controls; instanceof is false for a null holder as well.
        if (mCurrentPage != null && mCurrentPage instanceof VideoViewHolder) {
            ((VideoViewHolder) mCurrentPage).onControllerVisible(visible);
        }
    }

    @Override
    public void onBackPressed() {

        // Before the return transition, the video surface is hidden and the thumbnail shown, so
        // the shared element that animates back is the still image.
        if(mCurrentPage instanceof VideoViewHolder){
            ((VideoViewHolder)mCurrentPage).video.setVisibility(View.INVISIBLE);
            ((VideoViewHolder) mCurrentPage).thumbnail.setVisibility(View.VISIBLE);
        }
        super.onBackPressed();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Forwards start to this activity's Glide request manager so paused loads resume.
        Glide.with(this).onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // With getItemPosition returning POSITION_NONE, this rebuilds every live page, so list
        // changes show and video pages are bound again.
        mViewPager.getAdapter().notifyDataSetChanged();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Auto-scrolling stops once the activity leaves the foreground.
        if(mViewPager.isAutoScrolling()){
            mViewPager.stopScroll();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        Glide.with(this).onStop();
    }

    @Override
    public void supportFinishAfterTransition() {
        // Set before super so the shared-element callback remaps to the current page during the
        // return.
        mIsReturning = true;
        Intent data = new Intent();
        int currentItem;
        // Guards an empty list; "media" is the item on screen when leaving.
        if(mDataSet.size()>0){
            currentItem = mViewPager.getCurrentItem();
            MediaItem item = mDataSet.get(currentItem);
            data.putExtra("media", item);
        }
        // The change lists go into the result only when non-empty, so the caller sees each key
        // only if something changed.
        if(mDeletedList!=null&&mDeletedList.size()!=0){
            data.putParcelableArrayListExtra("delete_list", mDeletedList);
        }
        if(mAddedList!=null&&mAddedList.size()!=0){
            data.putParcelableArrayListExtra("added_list", mAddedList);
        }
        setResult(RESULT_OK, data);
        super.supportFinishAfterTransition();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {
        //trigger controller
        if (state != ViewPager.SCROLL_STATE_IDLE && ViewPager.SCROLL_STATE_DRAGGING == state) {
            if (mCurrentPage instanceof VideoViewHolder) {
                    ((VideoViewHolder) mCurrentPage).onLeaving();

            }
        }
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // Passes memory pressure on to Glide's caches.
        Glide.get(this).trimMemory(level);
    }

    @Override
    public void onMediaSaved(MediaItem result) {
        // The adapter holds this same list, so inserting at the front and notifying grows the
        // pager. The new item is also recorded in mAddedList for the result, and the pager jumps
        // to it.
        mDataSet.add(0,result);
        mViewPager.getAdapter().notifyDataSetChanged();
        if(mAddedList==null){
            mAddedList = new ArrayList<>();
        }
        mAddedList.add(0, result);
        mViewPager.setCurrentItem(0);
    }

    private class MainHandler extends Handler {

        public MainHandler() {
            // Bound to the main looper regardless of the creating thread, so handleMessage may
            // touch views.
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_DELAY_DISMISS_UI:
                    setNavVisibility(false);
                    break;
            }
        }
    }

    /**
     * itemView is the page view added to the pager and matched in isViewFromObject; thumbnail is
     * the view given a transition name.
     */
    private abstract class ThumbnailHolder {
        ImageView thumbnail;
        final View itemView;

        public ThumbnailHolder(View itemView) {
            this.itemView = itemView;
        }
    }

    private class PhotoViewHolder extends ThumbnailHolder implements View.OnClickListener {

        public PhotoViewHolder(Context context) {
            // A photo page is a bare ImageView, so a tap anywhere on it toggles the bars.
            super(new ImageView(context));
            thumbnail = (ImageView) itemView;
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Flips the shown state: visible widgets get hidden, hidden ones get shown.
            setNavVisibility(!mLastWidgetUiVisiable);
        }
    }

    /**
     * Ties the CompatVideoView callbacks to the play button, whose selected state stands for
     * playing, and to the seek bar and time labels.
     */
    private class VideoViewHolder extends ThumbnailHolder implements View.OnClickListener, MediaPlayer.OnPreparedListener,
            MediaPlayer.OnInfoListener, MediaPlayer.OnCompletionListener, SeekBar.OnSeekBarChangeListener,
            CompatVideoView.OnProgressListener {
        //视频资源
        CompatVideoView video;
        ImageButton ctrl;

        //progress
        RelativeLayout mProgressContainer;
        AppCompatSeekBar mSeekBar;
        TextView mProgressTime;

        //holder end time
        TextView mEndTime;

        /**
         * 拖动进度条进行seek操作
         */
        private boolean isDraging;

        public VideoViewHolder(View itemView) {
            super(itemView);
            thumbnail = (ImageView) itemView.findViewById(tools.photo.hd.camera.R.id.thumb_video);
            video = (CompatVideoView) itemView.findViewById(tools.photo.hd.camera.R.id.detail_video);
            ctrl = (ImageButton) itemView.findViewById(tools.photo.hd.camera.R.id.ctrl_video);
            mProgressContainer = (RelativeLayout) itemView.findViewById(tools.photo.hd.camera.R.id.content_seek);
            mProgressTime = (TextView) itemView.findViewById(tools.photo.hd.camera.R.id.process_time);
            mEndTime = (TextView) itemView.findViewById(tools.photo.hd.camera.R.id.end_time);
            mSeekBar = (AppCompatSeekBar) itemView.findViewById(tools.photo.hd.camera.R.id.ctrl_seekbar);
            // The bar runs from 0 to 1000, parts per thousand of the duration; onProgressChanged
            // scales it back to milliseconds.
            mSeekBar.setMax(1000);

            itemView.setOnClickListener(this);
            ctrl.setOnClickListener(this);

            video.setOnProgressListener(this);
            video.setOnPreparedListener(this);
            video.setOnCompletionListener(this);
            video.setOnInfoListener(this);
            mSeekBar.setOnSeekBarChangeListener(this);
        }

        /**
         * Pauses only if the button shows playing, so an already paused video is left alone.
         */
        public void onLeaving() {
            if (ctrl.isSelected()) {
                ctrl.setSelected(false);
                video.pause();
            }
        }

        public void onControllerVisible(boolean visible) {
            ctrl.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
            mProgressContainer.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }

        public boolean isPlaying() {
            return video.isPlaying();
        }

        /**
         * The play button toggles play and pause. A tap elsewhere on the page only schedules the
         * bars to hide; it never shows them.
         */
        @Override
        public void onClick(View v) {
            if (v.getId() == tools.photo.hd.camera.R.id.ctrl_video) {
                if (ctrl.isSelected()) {
                    ctrl.setSelected(false);
                    video.pause();
                } else {
                    ctrl.setSelected(true);
                    video.start();
                    if (mLastWidgetUiVisiable) {
                        mHandler.sendEmptyMessageDelayed(MSG_DELAY_DISMISS_UI, DEFAULT_SYSTEM_UI_DELAY_TIME);
                    }
                }
            } else {
                if (mLastWidgetUiVisiable) {
                    mHandler.sendEmptyMessageDelayed(MSG_DELAY_DISMISS_UI, DEFAULT_SYSTEM_UI_DELAY_TIME);
                }
            }
        }

        /**
         * Shows the total duration and starts playback as soon as the player is ready.
         */
        @Override
        public void onPrepared(MediaPlayer mp) {
            int duration = mp.getDuration();
            mEndTime.setText(CCGalleryUtils.timeFormat(duration));
            ctrl.setSelected(true);
            video.start();
        }

        @Override
        public boolean onInfo(MediaPlayer mp, int what, int extra) {

            boolean isInfo = false;

            // The thumbnail covers the video surface until the first frame is drawn, then steps
            // aside; only this event reports true as handled.
            if (MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START == what) {
                thumbnail.setVisibility(View.INVISIBLE);
                isInfo = true;
            }
            return isInfo;

        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (fromUser) {
                long duration = video.getDuration();
                long newposition = (duration * progress) / 1000L;
                video.seekTo((int) newposition);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            // While dragging, onProgressUpdate leaves the bar alone so the thumb doesn't jump back
            // under the finger.
            isDraging = true;
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            isDraging = false;
        }

        @Override
        public void onProgressUpdate(int progress, long duration, long current) {
            if (!isDraging) {
                mSeekBar.setProgress(progress);
                mProgressTime.setText(CCGalleryUtils.timeFormat(current));
            }
        }

        @Override
        public void onCompletion(MediaPlayer mp) {
            // Resets the controls, cancels any pending hide and brings the bars back.
            mSeekBar.setProgress(0);
            ctrl.setSelected(false);
            mProgressTime.setText("00:00");
            mHandler.removeMessages(MSG_DELAY_DISMISS_UI);
            setNavVisibility(true);
            // Neighbouring pages play too; only the page on screen closes the screen when it ends.
            if (mCurrentPage == this) {
                finish();
            }
        }
    }

    /**
     * Pages are holder objects, not views. Video holders are recycled through a small pool, while
     * photo holders are built new for each page.
     */
    private class DetailPagerAdapter extends PagerAdapter {
        private static final int VIEW_TYPE_UNKNOWN = 0;
        private static final int VIEW_TYPE_PHOTO = 1;
        private static final int VIEW_TYPE_VIDEO = 2;

        private ArrayList<MediaItem> data;
        private Context context;
        private LayoutInflater inflater;
        Pools.SimplePool<VideoViewHolder> videoViewPool;


        public DetailPagerAdapter(Context context, ArrayList<MediaItem> data) {
            this.context = context;
            this.data = data;
            this.inflater = LayoutInflater.from(context);
            // Keeps at most five released video holders; further releases are not kept.
            videoViewPool = new Pools.SimplePool<>(5);
        }

        @Override
        public int getCount() {
            // A null list gives an empty pager.
            return data != null ? data.size() : 0;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Holders are matched by their root view; any other object is compared with the view
            // directly.
            if (object instanceof ThumbnailHolder) {
                return view == ((ThumbnailHolder) object).itemView;
            } else {
                return view == object;
            }
        }

        private int getItemViewType(int position) {
            int type;
            // A position past the end of the list maps to UNKNOWN, so no page is built or
            // destroyed for it. Any media type other than a photo is treated as video.
            if (position < mDataSet.size()) {
                MediaItem mediaItem = mDataSet.get(position);
                type = mediaItem.getMediaType() == MediaItem.MEDIA_TYPE_PHOTO ? VIEW_TYPE_PHOTO : VIEW_TYPE_VIDEO;
            } else {
                type = VIEW_TYPE_UNKNOWN;
            }
            return type;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Photo items get a new holder. Video items reuse a pooled holder or inflate one, and
            // the holder is added to the container before binding.
            ThumbnailHolder holder = null;
            int type = getItemViewType(position);
            // Photo and video items produce a page. For any other type this returns null.
            if (type == VIEW_TYPE_PHOTO) {
                holder = new PhotoViewHolder(context);
                container.addView(holder.itemView);
                onBindPhotoViewHolder((PhotoViewHolder) holder, position);
            } else if (type == VIEW_TYPE_VIDEO) {
                holder = videoViewPool.acquire();
                if (holder == null) {
                    // Inflated with a null parent because the container adds the view itself.
                    View v = inflater.inflate(mHasNavBar ? tools.photo.hd.camera.R.layout.fragment_photo_detail_video : tools.photo.hd.camera.R.layout.fragment_photo_detail_video_no_nav, null);
                    holder = new VideoViewHolder(v);
                }
                container.addView(holder.itemView);
                onBindVideoViewHolder((VideoViewHolder) holder, position);
            }

            return holder;
        }

        /**
         * Fold types other than these two set no name here.
         */
        private void setTransitionName(ImageView thumbnail, String prefix, MediaItem mediaItem, int position) {
            if (mFoldType == CCGalleryUtils.DETAIL_FOLD_TYPE_UNFOLD) {
                // Transition names must match the ones the gallery list gave its thumbnails,
                // so the shared-element animation finds the same view on entry and on return.
                // Unfolded, each item is keyed by its id.
                ViewCompat.setTransitionName(thumbnail, prefix + mediaItem.getId());
            }else if(mFoldType == CCGalleryUtils.DETAIL_FOLD_TYPE_FOLD){
                // Folded, positions 0 to 4 are keyed by item id and every later
                // position by album id, so from index 5 on the return animation targets the
                // album cell instead of the single item.
                if(position > 4) {
                    // E.g. position 7 in album 12 gets "set_12", while position 3 gets the prefix
                    // plus its item id.
                    ViewCompat.setTransitionName(thumbnail, "set_" + mediaItem.getAlbumId());
                }else{
                    ViewCompat.setTransitionName(thumbnail, prefix + mediaItem.getId());
                }
            }
        }

        private void onBindPhotoViewHolder(PhotoViewHolder holder, int position) {
            MediaItem mediaItem = mDataSet.get(position);
            setTransitionName(holder.thumbnail, "photo_", mediaItem, position);
            // Loads the full file as the image, with a photo placeholder on error.
            loadThumbnail(mediaItem.getFilePath(), tools.photo.hd.camera.R.mipmap.icon_photo6, position, holder.thumbnail);
        }

        private void onBindVideoViewHolder(VideoViewHolder holder, int position) {
            MediaItem mediaItem = mDataSet.get(position);
            // Only true video items are bound; any other non-photo type gets an unbound page.
            if (mediaItem.getMediaType() == MediaItem.MEDIA_TYPE_VIDEO) {

                String path = mediaItem.getFilePath();
                holder.video.setVideoPath(path);
                holder.thumbnail.setVisibility(View.VISIBLE);
                setTransitionName(holder.thumbnail, "video_", mediaItem, position);
                String thumbPath = ((VideoItem) mediaItem).getThumbnailPath(context);
                // With no thumbnail path, or no file at that path, Glide loads from the video file
                // itself.
                if (thumbPath == null || !new File(thumbPath).exists()) {
                    thumbPath = mediaItem.getFilePath();
                }
                loadThumbnail(thumbPath, tools.photo.hd.camera.R.mipmap.icon_photo5, position, holder.thumbnail);

                // Runs the same toggle as a user tap, so an unselected button starts playback at
                // bind time and may schedule the bar hide.
                holder.ctrl.performClick();
            }
        }

        /**
         * The signature keys Glide's cache on the path. Both callbacks release the postponed enter
         * transition only for the starting page, and return false so Glide still sets the image or
         * error drawable itself.
         */
        private void loadThumbnail(String thumbPath, int errorRes, final int position, ImageView thumbnail) {
            Glide.with(context)
                    .load(thumbPath)
                    .signature(new StringSignature(thumbPath))
                    .error(errorRes)
                    .fitCenter()
                    .listener(new RequestListener<String, GlideDrawable>() {
                        @Override
                        public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                            if (mStartingPosition == position) {
                                supportStartPostponedEnterTransition();
                            }

                            return false;
                        }

                        @Override
                        public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            if (mStartingPosition == position) {
                                supportStartPostponedEnterTransition();
                            }

                            return false;
                        }
                    })
                    .into(thumbnail);
        }

        /**
         * The type is worked out again from the current list; video holders are detached, their
         * image request cleared and returned to the pool, while photo holders are detached and
         * cleared.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            int type = getItemViewType(position);
            if (type == VIEW_TYPE_VIDEO) {
                if (object instanceof VideoViewHolder) {
                    VideoViewHolder videoViewHolder = (VideoViewHolder) object;
                    container.removeView(videoViewHolder.itemView);
                    Glide.clear(videoViewHolder.thumbnail);
                    videoViewPool.release(videoViewHolder);
                }
            } else if (object instanceof PhotoViewHolder) {
                container.removeView(((PhotoViewHolder) object).itemView);
                Glide.clear(((PhotoViewHolder) object).thumbnail);
            }
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            super.setPrimaryItem(container, position, object);
            // This is the only place mCurrentPage and mCurrentPosition change, so they always
            // follow the page the pager treats as current.
            mCurrentPosition = position;
            mCurrentPage = (ThumbnailHolder) object;
        }

        @Override
        public int getItemPosition(Object object) {

            // Every page counts as changed, so each notifyDataSetChanged destroys and rebuilds all
            // live pages rather than matching them to new positions.
            return POSITION_NONE;
        }
    }

    private ServiceConnection mSaveServiceConn = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Stores the local service from the binder and marks it bound; disconnection clears
            // both.
            MediaSaveService.LocalBinder binder = (MediaSaveService.LocalBinder) service;
            mMediaSaveService = binder.getService();
            mSaveServiceBound = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mMediaSaveService = null;
            mSaveServiceBound = false;
        }
    };

}
