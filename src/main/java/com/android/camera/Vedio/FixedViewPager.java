/*
 * SlideShowViewPager whose swiping can be switched off: with enableScroll false, both touch hooks
 * return false without consulting the pager, and exceptions from the pager's own handling are
 * swallowed and reported as not handled.
 */
package com.android.camera.Vedio;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class FixedViewPager extends SlideShowViewPager {

    private boolean enableScroll = true;

    public FixedViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setEnableScroll(boolean enableScroll) {
        this.enableScroll = enableScroll;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent motionEvent) {
        try {
            return enableScroll && super.onInterceptTouchEvent(motionEvent);
        } catch (Exception e) {
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        try {
            // Only IllegalArgumentException is caught here, unlike the interception hook above.
            return enableScroll && super.onTouchEvent(event);
        } catch (IllegalArgumentException e) {
        }
        return false;
    }
}
