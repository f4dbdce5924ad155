/*
 * Extends RecyclerView with a fast-scroll thumb and title popup driven by a FastScroller, which it
 * builds from its own layout attributes. The view registers the scroller as a scroll listener and
 * forwards its measured size, touches, detachment and drawing to it. It also implements
 * FastScroller.ScrollHost, so the scroller can request redraws, map a y coordinate to an adapter
 * position and report thumb visibility. Adapters must implement ScrollIndexAdapter, which is
 * handed to the scroller, and a grid's span count is tracked so position lookups probe every
 * column.
 */
package picture.image.photo.gallery.folder.widgets.list;

import android.content.Context;
import android.graphics.Canvas;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * 具有 滚动条的 RecyclerView
 */
public class FastScrollRecyclerView extends RecyclerView implements FastScroller.ScrollHost{
    private static final String TAG = "FastScrollRecyclerView";

    /**
     * Supplies the non-null index name for an adapter position; setAdapter rejects any non-null
     * adapter that lacks it.
     */
    public interface ScrollIndexAdapter {
        @NonNull
        String getIndexName(int position);
    }

    public interface OnFastScrollThumbShowListener {
        void onFastScrollThumbShowed();
        void onFastScrollThumbHide();
    }

    private OnFastScrollThumbShowListener mThumbShowListener;

    private Context mContext;
    private FastScroller mFastScroller;

    /**
     * Column count used by scrollToPositionInProcess; it stays 1 unless a GridLayoutManager is
     * seen in setLayoutManager or setAdapter, and it is not re-read if the grid's span count
     * changes afterwards.
     */
    private int mSpanCount;

    public FastScrollRecyclerView(Context context) {
        this(context, null);
    }

    public FastScrollRecyclerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FastScrollRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
        mFastScroller = new FastScroller(this, mContext, attrs);
        addOnScrollListener(mFastScroller);
        mSpanCount = 1;
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        super.onMeasure(widthSpec, heightSpec);
        mFastScroller.afterOnMeasure(getWidth(), getHeight());
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The scroller sees each event first; when it claims one, RecyclerView's own dispatch, and
        // with it normal scrolling and child touches, is skipped for that event.
        boolean isThumbTouch = mFastScroller.handleTouchEvent(ev, ViewConfiguration.get(mContext));
        if (!isThumbTouch) {
            isThumbTouch = super.dispatchTouchEvent(ev);
        }
        return isThumbTouch;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mFastScroller.onDetachedFromWindow();
    }


    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
    }

    /**
     * 在子 View 之后绘制 {@link FastScroller}，使其位于最上层
     */
    @Override
    public void draw(Canvas c) {
        super.draw(c);
        mFastScroller.draw(c);
    }

    @Override
    public void setLayoutManager(LayoutManager layout) {
        super.setLayoutManager(layout);
        // Switching to a non-grid manager leaves the previous span count in place.
        if (layout instanceof GridLayoutManager) {
            mSpanCount = ((GridLayoutManager) layout).getSpanCount();
        }
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // Null is allowed and clears the scroller's adapter; any other adapter must implement
        // ScrollIndexAdapter, so the cast below cannot fail.
        if (adapter != null && !(adapter instanceof ScrollIndexAdapter)) {
            throw new IllegalArgumentException("Adapter must impl SectionedAdapter");
        }
        super.setAdapter(adapter);
        if (adapter != null) {
            mFastScroller.setScrollIndexAdapter((ScrollIndexAdapter) adapter);
        } else {
            mFastScroller.setScrollIndexAdapter(null);
        }
        // Re-reads the span count from whichever grid manager is current when the adapter arrives.
        LayoutManager layout = getLayoutManager();
        if (layout instanceof GridLayoutManager) {
            mSpanCount = ((GridLayoutManager) layout).getSpanCount();
        }
    }

    @Override
    public RecyclerView getHost() {
        return this;
    }

    @Override
    public void reDrawByScroller() {
        // Invalidation leads to draw, which paints the scroller over the children.
        invalidate();
    }

    @Override
    public int scrollToPositionInProcess(float y) {
        View child = null;
        int childCenter;
        //grid layout start from left
        for (int i = 1; i <= mSpanCount; i++) {
            // Probes at the right edge of each column in turn, e.g. width 900 and 3 spans gives x
            // of 300, 600 and 900, stopping at the first row hit at height y.
            childCenter = getWidth() * i / mSpanCount;
            child = findChildViewUnder(childCenter, y);
            if (child != null) break;
        }
        // Returns -1 when no probe hits a child, for example when y falls in padding or below the
        // last row.
        return child != null ? getChildAdapterPosition(child) : -1;
    }

    public void setThumbShowListener(OnFastScrollThumbShowListener l) {
        mThumbShowListener = l;
    }

    @Override
    public void onThumbShowed() {
        if (mThumbShowListener != null) {
            mThumbShowListener.onFastScrollThumbShowed();
        }
    }

    @Override
    public void onThumbHide() {
        if (mThumbShowListener != null) {
            mThumbShowListener.onFastScrollThumbHide();
        }
    }

}
