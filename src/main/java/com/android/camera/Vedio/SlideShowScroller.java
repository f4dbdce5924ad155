package com.android.camera.Vedio;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * The scroller that SlideShowViewPager swaps in: each scroll lasts its duration times the factor.
 */
public class SlideShowScroller extends Scroller {

    private double mFactor = 1;

    public SlideShowScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }

    public void setFactor(double factor) {
        mFactor = factor;
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        super.startScroll(startX, startY, dx, dy, (int) (duration * mFactor));
    }
}
