package com.android.camera.Vedio;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * A VideoView that, while it plays, reports its progress to a listener.
 */
public class CompatVideoView extends VideoView {

    private static final int PROGRESS_PERIOD = 200;

    public interface OnProgressListener {
        /**
         * @param progress the position in thousandths of the duration
         */
        void onProgressUpdate(int progress, long duration, long current);
    }

    private OnProgressListener mProgressListener;

    private final Runnable mProgressReport = new Runnable() {
        @Override
        public void run() {
            if (isPlaying()) {
                long duration = getDuration();
                long current = getCurrentPosition();
                if (mProgressListener != null && duration > 0) {
                    mProgressListener.onProgressUpdate((int) (current * 1000 / duration), duration, current);
                }
                postDelayed(this, PROGRESS_PERIOD);
            }
        }
    };

    public CompatVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnProgressListener(OnProgressListener listener) {
        mProgressListener = listener;
    }

    @Override
    public void start() {
        super.start();
        removeCallbacks(mProgressReport);
        post(mProgressReport);
    }

    @Override
    public void pause() {
        super.pause();
        removeCallbacks(mProgressReport);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(mProgressReport);
        super.onDetachedFromWindow();
    }
}
