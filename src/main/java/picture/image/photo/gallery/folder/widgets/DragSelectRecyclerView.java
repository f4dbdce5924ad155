package picture.image.photo.gallery.folder.widgets;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import picture.image.photo.gallery.folder.adapters.SelectorAdapter;
import picture.image.photo.gallery.folder.ctrls.OnDragSelectClient;
import picture.image.photo.gallery.folder.widgets.list.FastScrollRecyclerView;

/**
 * A grid whose long press starts a drag: each cell the finger reaches after it extends the
 * selection from the pressed cell, until the finger is lifted.
 */
public class DragSelectRecyclerView extends FastScrollRecyclerView implements OnDragSelectClient {

    public interface OnDragSelectedListener {
        /**
         * The drag now covers startPosition to endPosition; minRange and maxRange are the lowest
         * and highest positions it has reached.
         */
        void onSelectRange(int startPosition, int endPosition, int minRange, int maxRange);
    }

    private OnDragSelectedListener mDragSelectedListener;
    private boolean mDragSelectActive;
    private int mInitialPosition;
    private int mLastPosition;
    private int mMinReached;
    private int mMaxReached;

    public DragSelectRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setAdapter(Adapter adapter) {
        super.setAdapter(adapter);
        if (adapter instanceof SelectorAdapter) {
            ((SelectorAdapter) adapter).setOnSelectorStateListener(this);
        }
        mDragSelectedListener = adapter instanceof OnDragSelectedListener ? (OnDragSelectedListener) adapter : null;
    }

    @Override
    public boolean onToggleDragSelect(int itemPosition) {
        mDragSelectActive = true;
        mInitialPosition = itemPosition;
        mLastPosition = itemPosition;
        mMinReached = itemPosition;
        mMaxReached = itemPosition;
        return true;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (!mDragSelectActive) {
            return super.dispatchTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                View child = findChildViewUnder(ev.getX(), ev.getY());
                int position = child != null ? getChildAdapterPosition(child) : NO_POSITION;
                if (position != NO_POSITION && position != mLastPosition) {
                    mLastPosition = position;
                    mMinReached = Math.min(mMinReached, position);
                    mMaxReached = Math.max(mMaxReached, position);
                    if (mDragSelectedListener != null) {
                        mDragSelectedListener.onSelectRange(Math.min(mInitialPosition, position),
                                Math.max(mInitialPosition, position), mMinReached, mMaxReached);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragSelectActive = false;
                break;
        }
        return true;
    }
}
