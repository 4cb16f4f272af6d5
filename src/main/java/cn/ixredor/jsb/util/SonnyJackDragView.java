package cn.ixredor.jsb.util;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 可拖动的悬浮控件：把一个 View 放在 Activity 的内容层上，手指可以拖着走；
 * 需要靠边时，松手后滑到较近的左边或右边。移动不超过触摸阈值算点击。
 */
public class SonnyJackDragView implements View.OnTouchListener {

    private Builder mBuilder;
    private int mTouchSlop;
    private float mDownX, mDownY;
    private float mLastX, mLastY;
    private boolean mDragging;

    private SonnyJackDragView(Builder builder) {
        mBuilder = builder;
        mTouchSlop = ViewConfiguration.get(builder.activity).getScaledTouchSlop();
    }

    public View getDragView() {
        return mBuilder.view;
    }

    private void addToActivity() {
        FrameLayout root = (FrameLayout) mBuilder.activity.getWindow().getDecorView()
                .findViewById(android.R.id.content);
        View view = mBuilder.view;
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(mBuilder.width, mBuilder.height);
        lp.leftMargin = mBuilder.defaultLeft;
        lp.topMargin = mBuilder.defaultTop;
        root.addView(view, lp);
        view.setOnTouchListener(this);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) v.getLayoutParams();
        ViewGroup parent = (ViewGroup) v.getParent();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = mLastX = event.getRawX();
                mDownY = mLastY = event.getRawY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging && (Math.abs(event.getRawX() - mDownX) > mTouchSlop
                        || Math.abs(event.getRawY() - mDownY) > mTouchSlop)) {
                    mDragging = true;
                }
                if (mDragging && parent != null) {
                    int left = lp.leftMargin + (int) (event.getRawX() - mLastX);
                    int top = lp.topMargin + (int) (event.getRawY() - mLastY);
                    lp.leftMargin = Math.max(0, Math.min(left, parent.getWidth() - v.getWidth()));
                    lp.topMargin = Math.max(0, Math.min(top, parent.getHeight() - v.getHeight()));
                    v.setLayoutParams(lp);
                }
                mLastX = event.getRawX();
                mLastY = event.getRawY();
                break;
            case MotionEvent.ACTION_UP:
                if (!mDragging) {
                    v.performClick();
                } else if (mBuilder.needNearEdge && parent != null) {
                    moveNearEdge(v, parent);
                }
                mDragging = false;
                break;
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                break;
        }
        return true;
    }

    /** 滑到较近的左边或右边 */
    private void moveNearEdge(final View v, ViewGroup parent) {
        final FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) v.getLayoutParams();
        int center = lp.leftMargin + v.getWidth() / 2;
        int target = center < parent.getWidth() / 2 ? 0 : parent.getWidth() - v.getWidth();
        ValueAnimator animator = ValueAnimator.ofInt(lp.leftMargin, target);
        animator.setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                lp.leftMargin = (Integer) animation.getAnimatedValue();
                v.setLayoutParams(lp);
            }
        });
        animator.start();
    }

    public static class Builder {
        private Activity activity;
        private int defaultLeft;
        private int defaultTop;
        private boolean needNearEdge;
        private int width = FrameLayout.LayoutParams.WRAP_CONTENT;
        private int height = FrameLayout.LayoutParams.WRAP_CONTENT;
        private View view;

        public Builder setActivity(Activity activity) {
            this.activity = activity;
            return this;
        }

        public Builder setDefaultLeft(int left) {
            this.defaultLeft = left;
            return this;
        }

        public Builder setDefaultTop(int top) {
            this.defaultTop = top;
            return this;
        }

        public Builder setNeedNearEdge(boolean needNearEdge) {
            this.needNearEdge = needNearEdge;
            return this;
        }

        public Builder setSize(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        public Builder setView(View view) {
            this.view = view;
            return this;
        }

        public SonnyJackDragView build() {
            SonnyJackDragView dragView = new SonnyJackDragView(this);
            dragView.addToActivity();
            return dragView;
        }
    }
}
