/*
 * Draws and drives a vertical fast-scroll bar for a RecyclerView: a track along the right edge, a
 * draggable thumb and a title popup. The host view passes in measured sizes through
 * afterOnMeasure, touch events through handleTouchEvent and its canvas through draw. Scroll
 * callbacks in onScrolled move the thumb to match the scroll offset and ask the host which
 * position and index name the popup should show. Dragging the thumb turns finger movement into
 * scrollBy calls, which come back through onScrolled once this listener is registered. Showing and
 * hiding slide the track and thumb sideways with ObjectAnimators on the offsetX property, and when
 * auto-hide is on a posted runnable hides them after a delay.
 */
package picture.image.photo.gallery.folder.widgets.list;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v4.view.animation.FastOutLinearInInterpolator;
import android.support.v4.view.animation.LinearOutSlowInInterpolator;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import picture.image.photo.gallery.folder.R;
import picture.image.photo.gallery.folder.utils.Utils;

/**
 * 滚动条
 */
public class FastScroller extends RecyclerView.OnScrollListener {
    // ========================================================================
    // Constants
    // ========================================================================

    private static final String TAG = "FastScroller";
    /**
     * Delay in milliseconds, since it is passed to postDelayed; used when the attribute is absent.
     */
    private static final int DEFAULT_AUTO_HIDE_DELAY = 2000;

    /**
     * Supplies the RecyclerView and receives redraw and show/hide callbacks; every size, scroll
     * and post call goes through it.
     */
    private ScrollHost mScrollHost;

    private FastScrollTitlePopup mTitlePopup;
    private Paint mMainPaint;                       //!< main paint

    private boolean mAutoHideEnabled;               //!< 自动隐藏开关
    private int mAutoHideDelay;                     //!< 自动隐藏时间
    private FastScrollRecyclerView.ScrollIndexAdapter mScrollIndexAdapter;
    private int mHostWidth;                         //!< 绘制区域宽高
    private int mHostHeight;
    private int mTrackColor;                   //!< 滚动轨迹颜色
    private int mThumbColor;
    /**
     * Thumb rectangle in view coordinates without the slide offset: afterOnMeasure sets its
     * horizontal place and onScrolled moves it vertically.
     */
    private RectF mThumbBound;
    /**
     * Copy of mThumbBound shifted by mAnimOffsetX, rebuilt on each draw so the logical bound stays
     * unshifted for hit tests and popup placement.
     */
    private RectF mThumbBoundDraw;
    /**
     * Enlarged hit area, recomputed from mThumbBound on each ACTION_DOWN.
     */
    private RectF mThumbTouchBound;
    private boolean mIsDragging;
    private boolean mIsThumbPressed;

    private ColorStateList mThumbColorState;
    private Drawable mThumbDrawable;
    /**
     * Y of the last ACTION_DOWN; dragging starts only after the finger leaves it by more than the
     * touch slop.
     */
    private int mDownY;
    /**
     * Y of the previous event, so each move scrolls by the delta since the last one rather than
     * since the press.
     */
    private int mLastY;
    private int mThumbWidth;
    private int mThumbHeight;
    private float mThumbPaddingRight;
    private int mTrackWidth;
    /**
     * Horizontal slide distance of track and thumb: 0 when fully shown, thumb width plus right
     * padding when fully hidden.
     */
    private int mAnimOffsetX;
    /**
     * Extra reach added on each side of the thumb so a small thumb still has a touch target near
     * 48dp; only positive values are applied.
     */
    private int mTouchInsetX;
    private int mTouchInsetY;

    /**
     * True while the hide animation runs; blocks a second hide from restarting it.
     */
    private boolean mIsHiding;
    /**
     * True once hidden; show() only animates from this state, so it starts false until the first
     * hide.
     */
    private boolean mIsHide;

    /**
     * True while the show animation runs, so hide() can cancel it.
     */
    private boolean mIsShowing;
    private ObjectAnimator mHideAnimator;
    private ObjectAnimator mShowAnimator;

    private Runnable mHideRunnable;

    /**滚动条托管主体
     * @param scrollHost
     * @param context
     * @param attrs
     */
    public FastScroller(@NonNull ScrollHost scrollHost, Context context, AttributeSet attrs) {
        mScrollHost = scrollHost;

        //init paint
        mMainPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mMainPaint.setStyle(Paint.Style.FILL_AND_STROKE);



        // 解析Attrs，初始化参数
        TypedArray a = context.getTheme().obtainStyledAttributes(
                attrs, R.styleable.FastScrollRecyclerView, 0, 0);

        int titleBgColor;
        int titleTextColor;
        float titleTextSize;
        float titleTextPad;
        float thumbToTitleSpace;
        Drawable titleBackground;
        try {
            mAutoHideEnabled = a.getBoolean(R.styleable.FastScrollRecyclerView_fs_autoHide, true);
            mAutoHideDelay = a.getInteger(R.styleable.FastScrollRecyclerView_fs_autoHideDelay, DEFAULT_AUTO_HIDE_DELAY);
            mTrackColor = a.getColor(R.styleable.FastScrollRecyclerView_fs_trackColor, 0x1f000000);

            // Thumb colors come from this state list only when no thumb drawable is set, as draw
            // shows.
            if (mThumbColorState == null) {
                mThumbColorState = context.getResources().getColorStateList(
                        R.color.scroller_thumb_default_color);
            }
            mThumbDrawable = a.getDrawable(R.styleable.FastScrollRecyclerView_fs_thumb);
            mThumbPaddingRight = a.getDimension(R.styleable.FastScrollRecyclerView_fs_thumb_paddingRight, 0);

            titleBgColor = a.getColor(R.styleable.FastScrollRecyclerView_fs_titleBackgroundColor, Color.BLACK);
            titleTextColor = a.getColor(R.styleable.FastScrollRecyclerView_fs_titleTextColor, Color.WHITE);
            titleTextSize = a.getDimension(R.styleable.FastScrollRecyclerView_fs_titleTextSize, 15);
            titleTextPad = a.getDimension(R.styleable.FastScrollRecyclerView_fs_titleTextPadding, 40);
            thumbToTitleSpace = a.getDimension(R.styleable.FastScrollRecyclerView_fs_thumb_title_space, 0);
            titleBackground = a.getDrawable(R.styleable.FastScrollRecyclerView_fs_titleBackground);
            // The popup gets the host so it can draw itself relative to the same view.
            mTitlePopup = new FastScrollTitlePopup(scrollHost, titleTextColor, titleTextSize, titleTextPad, thumbToTitleSpace);
            mTitlePopup.setPopupBackground(titleBgColor);
            if (titleBackground != null) {
                mTitlePopup.setBackgroundDrawable(titleBackground);
            }
        } finally {
            // The TypedArray must be recycled even if reading an attribute throws.
            a.recycle();
        }

        mHostWidth = 0;
        mHostHeight = 0;



        mThumbBound = new RectF();
        mThumbBoundDraw = new RectF();
        mThumbTouchBound = new RectF();
        // A thumb drawable sets the thumb size by its intrinsic size; otherwise the thumb is 10dp
        // wide and 30dp tall.
        if (mThumbDrawable != null) {
            mThumbWidth = mThumbDrawable.getIntrinsicWidth();
            mThumbHeight = mThumbDrawable.getIntrinsicHeight();
        } else {
            mThumbWidth = Utils.dp2px(mScrollHost.getHost().getResources(), 10);
            mThumbHeight = Utils.dp2px(mScrollHost.getHost().getResources(), 10 * 3);
        }
        mTrackWidth = Utils.dp2px(mScrollHost.getHost().getResources(), 10);
        // Example: a 10dp wide thumb gives 48 - 10 = 38dp of extra reach on each side; a thumb
        // wider than 48dp gives a negative value that isThumbTouch ignores.
        mTouchInsetX = Utils.dp2px(mScrollHost.getHost().getResources(), 48) - mThumbWidth;
        mTouchInsetY = Utils.dp2px(mScrollHost.getHost().getResources(), 48) - mThumbHeight;

        mHideRunnable = new Runnable() {

            @Override
            public void run() {
                hide();
            }
        };
        if (mAutoHideEnabled) {
            // The first hide runs 500 ms after construction; since mIsHide starts false, show()
            // has no effect before that.
            mScrollHost.getHost().postDelayed(mHideRunnable, 500);
        }


    }

    /**
     * 用于onMeasure方法中，用于初始化大小
     * @param width 宽
     * @param height 高
     */
    public void afterOnMeasure(int width, int height) {

        // A change in either dimension stores the new host size and repositions the thumb.
        boolean sizeChanged = (mHostWidth != width) || (mHostHeight != height);
        if (sizeChanged) {
            mHostWidth = width;
            mHostHeight = height;

            // Pins the thumb to the right edge at the top; onScrolled moves it down later.
            // Example: width 1080, thumb 30, padding 12 gives left 1038 and right 1068.
            mThumbBound.set(width - mThumbWidth - mThumbPaddingRight, 0, width - mThumbPaddingRight, mThumbHeight);
        }

        // The popup is told the size on every call, even when nothing changed.
        mTitlePopup.afterOnMeasure(width, height);
    }

    public void onDetachedFromWindow(){
        // Drops a pending auto-hide so the runnable doesn't run after the view leaves the window.
        mScrollHost.getHost().removeCallbacks(mHideRunnable);
    }

    public void setScrollIndexAdapter(FastScrollRecyclerView.ScrollIndexAdapter indexAdapter) {
        mScrollIndexAdapter = indexAdapter;
    }

    public boolean handleTouchEvent(MotionEvent event, ViewConfiguration viewConfig) {


        int action = event.getAction();
        int x = (int) event.getX();
        int y = (int) event.getY();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                mLastY = y;
                mDownY = y;
                // A press outside the enlarged thumb area leaves the event to the list, since the
                // method then returns false.
                if (isThumbTouch(x, y)) {
                    mIsThumbPressed = true;
                    mScrollHost.reDrawByScroller();
                } else {
                    mIsThumbPressed = false;
                }
                break;

            case MotionEvent.ACTION_MOVE:
                // Only a press that began on the thumb can turn into a drag, and only after moving
                // past the slop, so a tap never scrolls.
                if (!mIsDragging && mIsThumbPressed && (Math.abs(y - mDownY) > viewConfig.getScaledTouchSlop())) {
                    mIsDragging = true;
                }
                if (mIsDragging) {
                    int vertScrollRange = mScrollHost.getHost().computeVerticalScrollRange();
                    int vertScrollExtent = mScrollHost.getHost().computeVerticalScrollExtent();

                    // Scales finger movement by content length over viewport length, as the thumb
                    // moves that much slower than the content. Example: range 3000, extent 1000, a
                    // 10 px move scrolls 30 px.
                    int scrollY = (y - mLastY) * vertScrollRange / vertScrollExtent;
                    // Stops any running fling so it does not fight the drag.
                    mScrollHost.getHost().stopScroll();
                    mScrollHost.getHost().scrollBy(0, scrollY);
                }
                mLastY = y;
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mIsDragging = false;
                mIsThumbPressed = false;
                // Redraws so the thumb leaves its pressed look.
                mScrollHost.reDrawByScroller();
                break;
        }
        // True while the thumb is pressed or dragged, which tells the caller to consume the event.
        return mIsThumbPressed | mIsDragging;
    }

    private boolean isThumbTouch(int x, int y) {
        if (mThumbTouchBound != null) {
            mThumbTouchBound.set(mThumbBound);
            // Negative insets grow the rectangle outward by that amount on each side.
            mThumbTouchBound.inset(mTouchInsetX > 0 ? -mTouchInsetX : 0, mTouchInsetY > 0 ? -mTouchInsetY : 0);
            return mThumbTouchBound.contains(x, y);
        }
        return false;
    }

    /**是否正在拖动
     * @return true 拖动中
     */
    public boolean isDragging() {
        return mIsDragging;
    }

    /**显示ScrollBar（带动画）
     *
     */
    public void show() {

        // Acts only when fully hidden or hiding and not already showing; a running hide is
        // cancelled so the two animators do not both drive offsetX.
        if (!mIsShowing && mIsHide) {
            // 取消正在进行的隐藏动画
            if (mIsHiding) {
                mHideAnimator.cancel();
            }
            if (mShowAnimator == null) {
                // With a single value the animator reads its start from getOffsetX, which is
                // always 0, so it runs 0 to minus the thumb width; setOffsetX maps that onto a
                // slide from hidden back to 0.
                mShowAnimator = ObjectAnimator.ofInt(this, "offsetX", -(int) (mThumbBound.width()));
                mShowAnimator.setInterpolator(new LinearOutSlowInInterpolator());
                mShowAnimator.setDuration(150);
                mShowAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationCancel(Animator animation) {
                        super.onAnimationCancel(animation);
                        mIsShowing = false;
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        mIsShowing = false;
                    }
                });
            }
            mIsHide = false;
            mIsShowing = true;
            mShowAnimator.start();
            mTitlePopup.show();
            mScrollHost.onThumbShowed();
        }
        // Every call, including each scroll through onScrolled, restarts the countdown, so the bar
        // hides mAutoHideDelay after the last scroll.
        if (mAutoHideEnabled) {
            postAutoHideDelayed();
        } else {
            cancelAutoHide();
        }
    }

    /**隐藏（带动画）
     *  正在拖动时不起作用
     *
     */
    private void hide() {
        // Has no effect while dragging or already hiding; the runnable is not reposted here, but
        // the scroll events a drag causes call show() and repost it.
        if (!mIsDragging && !mIsHiding) {
            // 取消正在进行的显示动画
            if (mIsShowing) {
                mShowAnimator.cancel();
            }
            if (mHideAnimator == null) {
                // Runs 0 to the thumb width, read from getOffsetX as in show().
                mHideAnimator = ObjectAnimator.ofInt(this, "offsetX", (int) mThumbBound.width());
                mHideAnimator.setInterpolator(new FastOutLinearInInterpolator());
                mHideAnimator.setDuration(200);
                mHideAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationCancel(Animator animation) {
                        super.onAnimationCancel(animation);
                        mIsHiding = false;
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        mIsHiding = false;
                    }
                });
            }
            mHideAnimator.start();
            mTitlePopup.hide();
            mIsHiding = true;
            mIsHide = true;
            mScrollHost.onThumbHide();
        }
    }
    /**
     * Negative values come from the show animator and count down from the hidden offset; positive
     * ones come from the hide animator and are used as they are; 0 leaves the current offset. Any
     * nonzero result gets the right padding added, so a fully hidden thumb's left edge lands on
     * the view's right edge. Example: width 30, padding 12, value -10 gives 20 + 12 = 32.
     */
    public void setOffsetX(int offsetX) {
        if (offsetX < 0) {
            mAnimOffsetX = (int) mThumbBound.width() + offsetX;
        } else if (offsetX > 0){
            mAnimOffsetX = offsetX;
        }
        if(mAnimOffsetX != 0){
            mAnimOffsetX += mThumbPaddingRight;
        }
        mScrollHost.reDrawByScroller();
    }

    public int getOffsetX() {
        // Fixed start value for both animators, which makes every animation begin from 0.
        return 0;
    }

    protected void postAutoHideDelayed() {

        if (mScrollHost.getHost() != null) {
            // Clears a pending hide before posting, so only one is queued.
            cancelAutoHide();
            mScrollHost.getHost().postDelayed(mHideRunnable, mAutoHideDelay);
        }
    }
    protected void cancelAutoHide() {
        if (mScrollHost.getHost() != null) {
            mScrollHost.getHost().removeCallbacks(mHideRunnable);
        }
    }
    /**
     * Canvas绘图用函数
     * @param canvas 直接调用onDraw(Canvas)中的Canvas对象
     */
    public void draw(Canvas canvas) {

        mMainPaint.setColor(mTrackColor);
        // The track spans the full height and slides with the same offset as the thumb.
        canvas.drawRect(mScrollHost.getHost().getWidth() - mTrackWidth + mAnimOffsetX, 0, mScrollHost.getHost().getWidth() + mAnimOffsetX, mScrollHost.getHost().getHeight(), mMainPaint);

        // The popup is drawn before the thumb, so the thumb paints over any overlap.
        mTitlePopup.draw(canvas);
        mThumbBoundDraw.set(mThumbBound);
        mThumbBoundDraw.offset(mAnimOffsetX, 0);
        if (mThumbDrawable != null) {
            // The drawable state is set on every draw so a pressed thumb shows its pressed look.
            if (mIsThumbPressed) {
                mThumbDrawable.setState(new int[]{android.R.attr.state_pressed});
            } else {
                mThumbDrawable.setState(new int[]{android.R.attr.state_enabled});
            }
            mThumbDrawable.setBounds((int) mThumbBoundDraw.left, (int) mThumbBoundDraw.top, (int) mThumbBoundDraw.right, (int) mThumbBoundDraw.bottom);
            mThumbDrawable.draw(canvas);
        } else {
            if (mIsThumbPressed) {
                // Falls back to 0 (transparent) when the state list has no pressed entry.
                mMainPaint.setColor(mThumbColorState.getColorForState(new int[]{android.R.attr.state_pressed}, 0));
            } else {
                mMainPaint.setColor(mThumbColorState.getDefaultColor());
            }
            canvas.drawRect(mThumbBoundDraw, mMainPaint);
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        // Every scroll shows the bar and restarts the auto-hide countdown.
        show();
        int fullRange = mScrollHost.getHost().computeVerticalScrollRange();
        int currentEnd = mScrollHost.getHost().computeVerticalScrollExtent();
        int currentStart = mScrollHost.getHost().computeVerticalScrollOffset();
        // The thumb moves only when the content is longer than the viewport; otherwise it stays
        // where it was.
        if (fullRange > currentEnd) {
            if (mThumbBound != null) {

                // Both spans are in the view's own coordinates, wherever it sits on screen.
                // realEnd is the pixel travel left for the thumb inside the viewport.
                int realRange = fullRange - currentEnd;
                int realEnd = currentEnd - (int) mThumbBound.height();
                // Guards the integer division.
                if (realRange != 0) {
                    // Maps the scroll offset linearly onto thumb travel. Example: range 3000,
                    // extent 1000, thumb 90: realRange 2000, realEnd 910, offset 1000 puts the
                    // thumb top at 455.
                    int thumbTop = currentStart * realEnd / realRange;
                    mThumbBound.offsetTo(mThumbBound.left, thumbTop);
                }

                // The host maps the thumb's center to an item position; -1 means none, and without
                // an index adapter the popup text is left unchanged.
                int pos = mScrollHost.scrollToPositionInProcess(mThumbBound.centerY());
                if (pos != -1 && mScrollIndexAdapter != null) {
                    String name = mScrollIndexAdapter.getIndexName(pos);
                    mTitlePopup.setThumbBound(mThumbBound);
                    mTitlePopup.setTitle(name);
                }

            }
        }
    }


    /**
     * Lets the scroller reach its RecyclerView and report state changes without holding a
     * reference to the view class.
     */
    public interface ScrollHost {
        /**获取滚动条所在的RecyclerView
         * @return RecyclerView
         */
        public RecyclerView getHost();


        public void onThumbHide();

        public void onThumbShowed();

        /** 由内部调用，告诉外部需要重绘
         *
         */
        public void reDrawByScroller();

        /**根据滑动到的y坐标计算对于的要滚动到的position
         * @param y y坐标
         * @return 滚动到该y后显示的position
         */
        public int scrollToPositionInProcess(float y);
    }
}
