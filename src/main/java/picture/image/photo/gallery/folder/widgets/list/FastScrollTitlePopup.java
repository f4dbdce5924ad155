/*
 * Draws a short text label beside the fast-scroll thumb, on a background with rounded left
 * corners, and slides it in from and out to the right edge. setThumbBound and setTitle both feed
 * updateBounds, which places the text baseline and background rectangle relative to the thumb, so
 * the label follows the thumb. show and hide animate the offsetX property, setOffsetX turns each
 * animated value into a horizontal shift and asks the host to redraw, and draw paints the shifted
 * background and text. run calls hide, so posting the object as a Runnable hides the label.
 */
package picture.image.photo.gallery.folder.widgets.list;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.v4.view.animation.FastOutLinearInInterpolator;
import android.support.v4.view.animation.LinearOutSlowInInterpolator;

public class FastScrollTitlePopup implements Runnable {
    private static final String TAG = "FastScrollTitlePopup";

    private static final long ANIM_TIME_SHOW_SCROLL = 150L;
    private static final long ANIM_TIME_HIDE_SCROLL = 200L;

    private Paint mMainPaint;
    private int mTextColor;
    private int mPopupBackground;
    private float mTextPadding;
    private float mThumbTitleSpace;

    private Rect mTitleBound;
    private RectF mThumbBound;
    private PointF mTextStartPoint;

    private Drawable mBackgroundDrawable;
    private Path mBackgroundPath = new Path();
    private RectF mBackgroundRect = new RectF();
    private RectF mBackgroundRectDraw = new RectF();

    private int mHostWidth;
    private int mHostHeight;
    private FastScroller.ScrollHost mScrollHost;

    private String mTitle;
    /**
     * Each flag is true only while its animator runs; the listeners clear it on end or cancel, and
     * show and hide use the flags to skip restarts and to cancel the opposite slide.
     */
    private boolean isShowing;
    private boolean isHiding;
    /**
     * False after a null or empty title, so draw paints nothing while mTitle keeps its previous
     * value.
     */
    private boolean mNeedDraw;

    /**
     * mAnimOffsetX is the shift applied at draw time; mAnimOffsetXValue is the distance from the
     * background's left edge to the host's right edge, captured as each animation starts.
     */
    private int mAnimOffsetX;
    private int mAnimOffsetXValue;

    private ObjectAnimator mShowAnimator;
    private ObjectAnimator mHideAnimator;

    public FastScrollTitlePopup(FastScroller.ScrollHost scrollHost, int textColor, float textSize, float textPadding, float thumbTitleSpace) {
        mMainPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mMainPaint.setTextSize(textSize);
        mTextColor = textColor;
        mTextPadding = textPadding;
        mThumbTitleSpace = thumbTitleSpace;
        mScrollHost = scrollHost;
        mThumbBound = new RectF();
        mTitleBound = new Rect();
        mTextStartPoint = new PointF(0,0);
    }

    /**
     * mHostWidth is read when an animation starts, so before the first measure the slide distance
     * is computed against a width of 0.
     */
    public void afterOnMeasure(int hostWidth, int hostHeight) {
        boolean sizeChanged = mHostWidth != hostWidth || mHostHeight != hostHeight;
        if (sizeChanged) {
            mHostWidth = hostWidth;
            mHostHeight = hostHeight;
        }
    }

    public void setTextColor(int textColor) {
        mTextColor = textColor;
    }

    public void setPopupBackground(int backgroundColor) {
        mPopupBackground = backgroundColor;
    }

    public void setBackgroundDrawable(Drawable background) {
        mBackgroundDrawable = background;
    }

    public void setTitle(String title) {
        if (title == null || title.equals("")) {
            mNeedDraw = false;
            return;
        }
        mNeedDraw = true;

        // Titles over 15 characters keep their first 15 and gain an ellipsis, so a 20-character
        // title becomes 18 characters.
        mTitle = title.length() > 15 ? title.substring(0, 15) + "..." : title;

        mMainPaint.getTextBounds(mTitle, 0, mTitle.length(), mTitleBound);

        updateBounds();
    }

    private void updateBounds() {
        // The text ends mTextPadding plus mThumbTitleSpace left of the thumb, so after padding the
        // background stops mThumbTitleSpace short of it; the baseline centers the text height in
        // the thumb, e.g. a thumb from 100 to 160 and text 20 tall give a baseline of 140.
        float titleX = mThumbBound.left - mTitleBound.width() - mTextPadding - mThumbTitleSpace;
        float titleY = mThumbBound.bottom - (mThumbBound.height() - mTitleBound.height()) / 2;

        mTextStartPoint.set(titleX, titleY);

        mBackgroundRect.set(titleX, titleY - mTitleBound.height(), titleX + mTitleBound.width(), titleY);
        // A negative inset grows the rectangle by mTextPadding on every side.
        mBackgroundRect.inset(-mTextPadding, -mTextPadding);
    }

    /**
     * call this method before drawing
     */
    public void setThumbBound(RectF boundRect) {
        mThumbBound.set(boundRect);
        updateBounds();
    }

    public void show() {
        if (isShowing) return;

        if (isHiding) {
            mHideAnimator.cancel();
        }

        // Host width 1080 and background left 800 give 280, the shift that puts the background's
        // left edge exactly on the right edge.
        mAnimOffsetXValue = (int) (mHostWidth - mBackgroundRect.left);

        if (mShowAnimator == null) {
            // With a single target value the animator reads its start from getOffsetX, which
            // returns 0, so in the example show animates 0 to -280 and hide animates 0 to 280.
            mShowAnimator = ObjectAnimator.ofInt(this, "offsetX", -mAnimOffsetXValue);
            mShowAnimator.setInterpolator(new LinearOutSlowInInterpolator());
            mShowAnimator.setDuration(ANIM_TIME_SHOW_SCROLL);
            mShowAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationCancel(Animator animation) {
                    super.onAnimationCancel(animation);
                    isShowing = false;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    isShowing = false;
                }
            });
        } else {
            mShowAnimator.setIntValues(-mAnimOffsetXValue);
        }
        mShowAnimator.start();

        isShowing = true;
    }

    public void hide() {
        if (isHiding) return;
        // Cancelling fires the show listener, which clears isShowing before the hide starts.
        if (isShowing) {
            mShowAnimator.cancel();
        }

        mAnimOffsetXValue = (int) (mHostWidth - mBackgroundRect.left);

        if (mHideAnimator == null) {
            mHideAnimator = ObjectAnimator.ofInt(this, "offsetX", mAnimOffsetXValue);
            mHideAnimator.setInterpolator(new FastOutLinearInInterpolator());
            mHideAnimator.setDuration(ANIM_TIME_HIDE_SCROLL);
            mHideAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationCancel(Animator animation) {
                    super.onAnimationCancel(animation);
                    isHiding = false;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    isHiding = false;
                }
            });
        } else {
            mHideAnimator.setIntValues(mAnimOffsetXValue);
        }
        mHideAnimator.start();

        isHiding = true;
    }

    public void setOffsetX(int x) {
        // Negative values come from show: the shift is the distance plus x, so x = -100 with
        // distance 280 shifts by 180, and x = -280 lands at 0, fully in place; zero changes
        // nothing.
        if (x < 0) {
            mAnimOffsetX = mAnimOffsetXValue + x;
        } else if (x > 0) {
            // Positive values come from hide and add the thumb's distance to the right edge plus
            // mThumbTitleSpace: width 1080, thumb left 1040 and space 10 add 50, so x from 1 to
            // 280 shifts by 51 to 330, ending past the right edge.
            mAnimOffsetX = x;
            if (mAnimOffsetX != 0 && mThumbBound != null) {
                mAnimOffsetX += (mHostWidth - mThumbBound.left + mThumbTitleSpace);
            }
        }
        // Each animation frame becomes visible only through this redraw request.
        mScrollHost.reDrawByScroller();
    }

    // fake
    public int getOffsetX() {
        return 0;
    }

    public void draw(Canvas canvas) {
        if (!mNeedDraw || mThumbBound == null) return;

        final int saveCount = canvas.save(Canvas.MATRIX_SAVE_FLAG);

        // One paint serves both background and text, so its color is set before each.
        mMainPaint.setColor(mPopupBackground);

        mBackgroundRectDraw.set(mBackgroundRect);
        // Works on a copy so the animation shift never accumulates in mBackgroundRect.
        mBackgroundRectDraw.offset(mAnimOffsetX, 0f);

        if (mBackgroundDrawable != null) {
            mBackgroundDrawable.setBounds((int) mBackgroundRectDraw.left, (int) mBackgroundRectDraw.top, (int) mBackgroundRectDraw.right, (int) mBackgroundRectDraw.bottom);
            mBackgroundDrawable.draw(canvas);
        } else {
            // A radius of half the height turns the two left corners into a semicircular end and
            // keeps the right corners square; radii holds x,y pairs for top-left, top-right,
            // bottom-right and bottom-left.
            float r = mBackgroundRectDraw.height() / 2;
            float leftTopRadius = r;
            float leftBottomRadius = r;
            float rightTopRadius = 0;
            float rightBottomRadius = 0;
            float[] radii = new float[8];

            radii[0] = leftTopRadius;
            radii[1] = radii[0];

            radii[2] = rightTopRadius;
            radii[3] = radii[2];

            radii[4] = rightBottomRadius;
            radii[5] = radii[4];

            radii[6] = leftBottomRadius;
            radii[7] = radii[6];

            mBackgroundPath.reset();
            mBackgroundPath.addRoundRect(mBackgroundRectDraw, radii, Path.Direction.CW);

            canvas.drawPath(mBackgroundPath, mMainPaint);
        }

        mMainPaint.setColor(mTextColor);
        canvas.drawText(mTitle, mTextStartPoint.x + mAnimOffsetX, mTextStartPoint.y, mMainPaint);

        canvas.restoreToCount(saveCount);
    }

    @Override
    public void run() {
        hide();
    }
}
