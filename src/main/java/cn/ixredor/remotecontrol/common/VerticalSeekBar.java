/*
 * Vertical seek bar that lays out and draws a platform SeekBar turned a quarter turn, with
 * progress 0 at the bottom. The bar hides itself three seconds after the last touch or progress
 * change. Measurement and size callbacks swap width and height before reaching the superclass, and
 * onDraw rotates the canvas to match. Touches never reach SeekBar's own drag handling:
 * onTouchEvent, or a parent forwarding events through actionDown, actionMove and actionUp, steps
 * progress by one per vertical move of at least 5 px. Those calls report to the custom
 * OnSeekBarChangeListener held in mOnSeekBarChangeListener.
 */
package cn.ixredor.remotecontrol.common;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.SeekBar;

public class VerticalSeekBar extends SeekBar {

    /**
     * Half-height, in dp, of the band around the thumb; isWithinThumb multiplies it by display
     * density to get pixels.
     */
    private static float THUMB_SLOP= 25;

    /**
     * True from a down event until the gesture ends or drifts sideways more than 50 px; move steps
     * are taken only while it is set.
     */
    private boolean mIsMovingThumb=false;
    /**
     * Gates draw; set by any progress change or down event, cleared by runnable after the dismiss
     * delay.
     */
    private boolean isShowable = false;
    /**
     * Y of the last accepted step, not of the original down event, so each 5 px step is measured
     * from the previous one.
     */
    private float touchY = 0;
    private float touchX = 0;
    /**
     * Custom listener, separate from the one the platform setOnSeekBarChangeListener installs;
     * only this one receives the events below.
     */
    private OnSeekBarChangeListener mOnSeekBarChangeListener;

    public VerticalSeekBar(Context context) {
        super(context);
    }

    public VerticalSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VerticalSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Width and height are passed swapped so the superclass sizes its horizontal track along
        // this view's height.
        super.onSizeChanged(h, w, oldh, oldw);
    }

    public void setOnSeekBarChangeListener1(OnSeekBarChangeListener l) {
        mOnSeekBarChangeListener = l;
    }

    @Override
    protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Measuring with swapped specs and then swapping the result gives a view as tall as a
        // normal bar is wide.
        super.onMeasure(heightMeasureSpec, widthMeasureSpec);
        setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
    }

    /**
     * While isShowable is false nothing is drawn at all, but the view still keeps its measured
     * space and receives touches.
     */
    public void draw(Canvas canvas){
        if (isShowable) {
            super.draw(canvas);
        }
    }

    protected void onDraw(Canvas c) {
        // After rotate(-90) and translate(-height, 0), a superclass point (x, y) lands at (y,
        // height - x), so track start x = 0 is drawn at the bottom edge.
        c.rotate(-90);
        c.translate(-getHeight(),0);
        super.onDraw(c);


    }
    /**
     * Every progress change, including the one-step changes from touch handling, makes the bar
     * visible and restarts the three-second hide timer.
     */
    public synchronized void setProgress(int progress) {
        int oldW = getWidth();
        int oldH = getHeight();
        super.setProgress(progress);
        Log.d("VSeekBar", String.valueOf(progress));
        isShowable = true;
        invalidate();
        scheduleDismiss();
        // Calling onSizeChanged again with the current size makes the superclass recompute its
        // thumb position for the new progress.
        onSizeChanged(getWidth(), getHeight(), oldW, oldH);
    }
    public synchronized void setSecondaryProgress(int secondaryProgress) {
        super.setSecondaryProgress(secondaryProgress);
        isShowable = true;
        invalidate();
        scheduleDismiss();
    }
    private boolean isWithinThumb(MotionEvent event) {
        float progress = (float)getProgress();
        float density = getResources().getDisplayMetrics().density;

        int height = getHeight();
        float eventY = event.getY();

        int tempMax = getMax();
        if(progress >= (tempMax - (int)(((eventY+(THUMB_SLOP*density)) * tempMax)/height))
                && progress <= (tempMax - (int)(((eventY-(THUMB_SLOP*density)) * tempMax)/height)))
            return true;
        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event){
        // Runs before onTouchEvent for every event, so visibility and the hide timer are updated
        // even when onTouchEvent rejects the event.
        switch(event.getAction()){
            case MotionEvent.ACTION_DOWN:
                isShowable = true;
                invalidate();
                scheduleDismiss();
                break;
            case MotionEvent.ACTION_MOVE:
                break;
            // Lifting or cancelling restarts the timer, so the bar stays visible for three seconds
            // after the finger leaves.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE:
                scheduleDismiss();
                break;
        }
        return super.dispatchTouchEvent(event);
    }
    /**
     * Hides the bar; run on the UI thread through the view's message queue after the delay set in
     * scheduleDismiss.
     */
    Runnable runnable = new Runnable() {

        @Override
        public void run() {
            isShowable = false;
            invalidate();
        }
    };
    private synchronized void scheduleDismiss() {
        // Removing any pending run first means repeated calls extend the visible period instead of
        // queuing several hides.
        removeCallbacks(runnable);
        postDelayed(runnable, 3000);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event){
        // A disabled bar returns false for every event, so no gesture starts and no listener is
        // called.
        if (!isEnabled()) {
            return false;
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                Log.d("VSeekBar", "ACTION_DOWN");
                // Stops parents such as a pager or scroll container from taking the vertical drag;
                // released again on up or cancel.
                getParent().requestDisallowInterceptTouchEvent(true);
                mIsMovingThumb = true;
                if (mOnSeekBarChangeListener != null) {
                    mOnSeekBarChangeListener.onStartTrackingTouch(this);
                }
                touchY = event.getY();
                touchX = event.getX();
                return true;

            case MotionEvent.ACTION_MOVE:
                Log.d("VSeekBar", "ACTION_MOVE");
                // Moves after tracking stopped fall through to return false, which lets a parent
                // handle the rest of the gesture.
                if (mIsMovingThumb) {
                    // Horizontal drift of more than 50 px either way ends thumb tracking and tells
                    // the listener a page swipe has begun.
                    if ((event.getX() - touchX) > 50) {
                        mIsMovingThumb = false;
                        if (mOnSeekBarChangeListener != null){
                            mOnSeekBarChangeListener.onStartPageViewTouch(this);
                        }
                        return false;
                    }
                    if ((touchX - event.getX()) > 50) {
                        mIsMovingThumb = false;
                        if (mOnSeekBarChangeListener != null){
                            mOnSeekBarChangeListener.onStartPageViewTouch(this);
                        }
                        return false;
                    }
                    // At most one step per event: finger 7 px lower (touchY 100, y 107) lowers
                    // progress by one and moves touchY to 107.
                    if (event.getY() - touchY >= 5) {
                        touchY = event.getY();
                        // Progress is clamped to 0..31 here, independent of getMax;
                        // onProgressChanged is still called when the clamp leaves progress
                        // unchanged.
                        if (getProgress() > 0)
                            this.setProgress(getProgress()-1);
                        if (mOnSeekBarChangeListener != null) {
                            mOnSeekBarChangeListener.onProgressChanged(this, getProgress());
                        }
                        return true;
                    }
                    if (touchY - event.getY() >= 5) {
                        touchY = event.getY();
                        if (getProgress() < 31)
                            this.setProgress(getProgress()+1);
                        if (mOnSeekBarChangeListener != null) {
                            mOnSeekBarChangeListener.onProgressChanged(this, getProgress());
                        }
                        return true;
                    }
                }
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                Log.d("VSeekBar", "ACTION_CANCEL");
                // A final step is applied on up or cancel without checking mIsMovingThumb, so it
                // happens even after a sideways drift ended tracking.
                if (event.getY() - touchY >= 5) {
                    touchY = event.getY();
                    if (getProgress() > 0)
                        this.setProgress(getProgress()-1);
                    if (mOnSeekBarChangeListener != null) {
                        mOnSeekBarChangeListener.onProgressChanged(this, getProgress());
                    }
                }
                if (touchY - event.getY() >= 5) {
                    touchY = event.getY();
                    if (getProgress() < 31)
                        this.setProgress(getProgress()+1);
                    if (mOnSeekBarChangeListener != null) {
                        mOnSeekBarChangeListener.onProgressChanged(this, getProgress());
                    }
                }
                // Hands interception back to the parent, ends tracking and sends
                // onStopTrackingTouch, matching the start sent on down.
                getParent().requestDisallowInterceptTouchEvent(false);
                mIsMovingThumb = false;
                if (mOnSeekBarChangeListener != null) {
                    mOnSeekBarChangeListener.onStopTrackingTouch(this);
                }
                return true;
        }

        return false;
    }


    /**
     * Entry point for a parent that forwards its own touch stream; unlike onTouchEvent it also
     * shows the bar and starts the hide timer itself.
     */
    public void actionDown(MotionEvent event){
        isShowable = true;
        invalidate();
        scheduleDismiss();
        getParent().requestDisallowInterceptTouchEvent(true);
        mIsMovingThumb = true;
        if (mOnSeekBarChangeListener != null) {
            mOnSeekBarChangeListener.onStartTrackingTouch(this);
        }
        touchY = event.getY();
        touchX = event.getX();
    }
    /**
     * Unlike onTouchEvent, a sideways drift does not return early, so the same event can still
     * take a vertical step; up and down steps are tested in turn.
     */
    public void actionMove(MotionEvent event){
        if (mIsMovingThumb) {
            if ((event.getX() - touchX) > 50) {
                mIsMovingThumb = false;
                if (mOnSeekBarChangeListener != null){
                    mOnSeekBarChangeListener.onStartPageViewTouch(this);
                }
            }
            if ((touchX - event.getX()) > 50) {
                mIsMovingThumb = false;
                if (mOnSeekBarChangeListener != null){
                    mOnSeekBarChangeListener.onStartPageViewTouch(this);
                }
            }
            if (event.getY() - touchY >= 5) {
                touchY = event.getY();
                if (getProgress() > 0)
                    this.setProgress(getProgress()-1);
                if (mOnSeekBarChangeListener != null) {
                    mOnSeekBarChangeListener.onProgressChanged(this, getProgress());
                }

            }
            if (touchY - event.getY() >= 5) {
                touchY = event.getY();
                if (getProgress() < 31)
                    this.setProgress(getProgress()+1);
                if (mOnSeekBarChangeListener != null) {
                    mOnSeekBarChangeListener.onProgressChanged(this, getProgress());
                }
            }
        }
    }
    /**
     * Forwarded counterpart of the up and cancel branch in onTouchEvent, with the hide timer
     * restarted first.
     */
    public void actionUp(MotionEvent event){
        scheduleDismiss();
        if (event.getY() - touchY >= 5) {
            touchY = event.getY();
            if (getProgress() > 0)
                this.setProgress(getProgress()-1);
            if (mOnSeekBarChangeListener != null) {
                mOnSeekBarChangeListener.onProgressChanged(this, getProgress());
            }
        }
        if (touchY - event.getY() >= 5) {
            touchY = event.getY();
            if (getProgress() < 31)
                this.setProgress(getProgress()+1);
            if (mOnSeekBarChangeListener != null) {
                mOnSeekBarChangeListener.onProgressChanged(this, getProgress());
            }
        }
        getParent().requestDisallowInterceptTouchEvent(false);
        mIsMovingThumb = false;
        if (mOnSeekBarChangeListener != null) {
            mOnSeekBarChangeListener.onStopTrackingTouch(this);
        }
    }

    public interface OnSeekBarChangeListener {

        /**
         * Notification that the progress level has changed.
         *
         * @param seekBar the SeekBar whose progress has changed
         * @param progress the current progress level. This will be in the range
         *            0..max where max was set by {@link SeekBar#setMax(int)}.
         *            (The default value for max is 100.)
         */
        void onProgressChanged(SeekBar seekBar, int progress);

        /**
         * Notification that the user has started a touch gesture. Clients may want to use this
         * to disable advancing the seekbar.
         * @param seekBar The SeekBar in which the touch gesture began
         */
        void onStartTrackingTouch(SeekBar seekBar);

        /**
         * Notification that the user has finished a touch gesture. Clients may want to use this
         * to re-enable advancing the seekbar.
         * @param seekBar The SeekBar in which the touch gesture began
         */
        void onStopTrackingTouch(SeekBar seekBar);


        /**
         * Called when horizontal movement exceeding 50 px ends thumb tracking.
         */
        void onStartPageViewTouch(SeekBar seekBar);

    }


}
