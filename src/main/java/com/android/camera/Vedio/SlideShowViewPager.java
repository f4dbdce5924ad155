/*
 * ViewPager that turns pages by itself on a timer: a Handler runnable advances one page and
 * reposts itself every mScrollPeriod ms while the state is START. enableAutoScroll must be called
 * first; startAutoScroll then begins the cycle, stopScroll or any touch-down cancels it and
 * records STOP, and resumeScroll restarts it, but only from STOP. Each advance swaps a custom
 * scroller into the pager's private mScroller field by reflection.
 */
package com.android.camera.Vedio;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.animation.AccelerateInterpolator;

import com.eftimoff.viewpagertransformers.AccordionTransformer;
import com.eftimoff.viewpagertransformers.BackgroundToForegroundTransformer;
import com.eftimoff.viewpagertransformers.DefaultTransformer;
import com.eftimoff.viewpagertransformers.DepthPageTransformer;
import com.eftimoff.viewpagertransformers.DrawFromBackTransformer;
import com.eftimoff.viewpagertransformers.FlipHorizontalTransformer;
import com.eftimoff.viewpagertransformers.RotateDownTransformer;
import com.eftimoff.viewpagertransformers.RotateUpTransformer;
import com.eftimoff.viewpagertransformers.TabletTransformer;
import com.eftimoff.viewpagertransformers.ZoomInTransformer;
import com.eftimoff.viewpagertransformers.ZoomOutSlideTransformer;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class SlideShowViewPager extends ViewPager {
	
	/**
	 * 枚举类，用于描述目前所处的状态
	 */
	private enum State {
		/**
		 * IDLE until the first start, START while the runnable is scheduled, and STOP after a
		 * cancel from START.
		 */
		IDLE, START, STOP
	}

	private static final int SCROLL_PERIOD_DEFAULT = 3000;

	private static final String TAG = "AutoScrollViewPager";

	private long mScrollPeriod = SCROLL_PERIOD_DEFAULT;

	private SlideShowScroller mAutoScroller;

	private Handler mHandler;

	private List<PageTransformer> mPageTransformerList;

	private WeakReference<PageTransformer> mUserPageTransformer;

	private boolean mAutoScrollable = false;

	private State mState = State.IDLE;

	// 定时滚动任务
	private Runnable mScrollRunnable = new Runnable() {
		public void run() {
			scrollSelf();
			// mScrollPeriod is read again on every repost, so changeScrollPeriod takes effect from
			// the next tick.
			mHandler.postDelayed(this, mScrollPeriod);
		}
	};

	public SlideShowViewPager(Context context) {
		super(context);
		setUp();
	}

	public SlideShowViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		setUp();
	}

	private void setUp() {
		// Created on the constructing thread, normally the UI thread, so the runnable runs there
		// too.
		mHandler = new Handler();
		mPageTransformerList = new ArrayList<>();
		mPageTransformerList.add(new AccordionTransformer());
		mPageTransformerList.add(new BackgroundToForegroundTransformer());
		mPageTransformerList.add(new DefaultTransformer());
		mPageTransformerList.add(new DepthPageTransformer());
		mPageTransformerList.add(new DrawFromBackTransformer());
		mPageTransformerList.add(new FlipHorizontalTransformer());
		mPageTransformerList.add(new RotateDownTransformer());
		mPageTransformerList.add(new RotateUpTransformer());
		mPageTransformerList.add(new TabletTransformer());
		mPageTransformerList.add(new ZoomInTransformer());
		mPageTransformerList.add(new ZoomOutSlideTransformer());
	}

	public boolean dispatchTouchEvent(MotionEvent event) {
		switch (MotionEventCompat.getActionMasked(event)) {
		case MotionEvent.ACTION_DOWN:
			// A finger down cancels the cycle before the pager sees the event; nothing here
			// restarts it, so callers must use resumeScroll.
			stopScroll();
		}
		return super.dispatchTouchEvent(event);

	}

	public void setPageTransformer(boolean reverseDrawingOrder, PageTransformer transformer) {
		super.setPageTransformer(reverseDrawingOrder, transformer);
		mUserPageTransformer = new WeakReference<PageTransformer>(transformer);
	}

	/**
	* 允许自动滚动
	*/
	public void enableAutoScroll() {
		this.mAutoScrollable = true;
	}

	/**
	* 禁止自动滚动
	*/
	public void disableAutoScroll() {
		// This only blocks later start and resume calls; a cycle that is already running continues
		// until stopScroll.
		this.mAutoScrollable = false;
	}

	/**
	 * 设置自动滚动时间间隔并开始滚动
	 *
	 * @param millisecond 滚动间隔(ms)
	 */
	public void startAutoScroll(int millisecond) {
		// The call is ignored while the cycle is running. Removing pending callbacks first keeps a
		// single runnable scheduled, and posting without a delay makes the first page turn happen
		// at once.
		if (!mAutoScrollable || mState == State.START) {
			return;
		}

		mState = State.START;
		mScrollPeriod = millisecond;
		mHandler.removeCallbacks(mScrollRunnable);
		mHandler.post(mScrollRunnable);
	}

	/**
	 * 重新开始滚动
	 */
	public void resumeScroll() {
		// Only a stopped cycle resumes, and it waits a full period before the next page turn.
		if (!mAutoScrollable || mState != State.STOP) {
			return;
		}

		mState = State.START;
		mHandler.removeCallbacks(mScrollRunnable);
		mHandler.postDelayed(mScrollRunnable, mScrollPeriod);
	}

	/**
	 * 改变滚动时间
	 *
	 * @param millisecond
	 */
	public void changeScrollPeriod(int millisecond) {
		mScrollPeriod = millisecond;
	}

	/**
	 * 停止滚动
	 */
	public void stopScroll() {
		// From IDLE or STOP this does nothing, and the state stays as it was.
		if (mState == State.START) {
			mHandler.removeCallbacks(mScrollRunnable);
			mState = State.STOP;
		}
	}

	/**
	 * 正在滚动？
	 */
	public boolean isAutoScrolling() {
		return mState == State.START;
	}

	private void switchTransformer() {
	}

	/**
	 * 滚动自己
	 */
	protected void scrollSelf() {
		if (mAutoScroller == null) {
			mAutoScroller = new SlideShowScroller(getContext(), new AccelerateInterpolator());
		}

		try {
			Field scrollerField = ViewPager.class.getDeclaredField("mScroller");
			scrollerField.setAccessible(true);
			scrollerField.set(this, mAutoScroller);
			// Factor 6.0 is in place when setCurrentItem below starts the smooth scroll. If
			// reflection fails, the error is only logged and the pager keeps its own scroller.
			mAutoScroller.setFactor(6.0);
		} catch (Exception e) {
			Log.e(TAG, "scrollSelf(): Can't changed scroller, long.", e);
		}

		// 切换到下一页
		final int nextItem = getCurrentItem() + 1;
		// ViewPager clamps the index to the adapter range, so on the last page this leaves the
		// pager where it is while the timer keeps firing.
		this.setCurrentItem(nextItem, true);

		try {
			Field scrollerField = ViewPager.class.getDeclaredField("mScroller");
			scrollerField.setAccessible(true);
			scrollerField.set(this, mAutoScroller);
			// Leaves factor 2.0 in place for page changes made outside this method, such as user
			// swipes.
			mAutoScroller.setFactor(2.0);
		} catch (Exception e) {
			Log.e(TAG, "scrollSelf(): Can't changed scroller, short.", e);
		}


	}
}
