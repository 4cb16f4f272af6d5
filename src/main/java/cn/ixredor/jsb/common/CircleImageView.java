package cn.ixredor.jsb.common;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

/**
 * 圆形图片（唱片封面）：只画出中间的圆，能像唱片一样匀速转动和暂停。
 */
public class CircleImageView extends ImageView {

    /** 转一圈的时长(ms) */
    private static final long ROTATE_DURATION = 20000;

    private final Path mClipPath = new Path();
    private ObjectAnimator mRotateAnimator;

    public CircleImageView(Context context) {
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth() - getPaddingLeft() - getPaddingRight();
        int h = getHeight() - getPaddingTop() - getPaddingBottom();
        float radius = Math.min(w, h) / 2f;
        mClipPath.reset();
        mClipPath.addCircle(getPaddingLeft() + w / 2f, getPaddingTop() + h / 2f, radius, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(mClipPath);
        super.onDraw(canvas);
        canvas.restore();
    }

    /** 开始转动；暂停过的从停下的角度接着转 */
    public void roatateStart() {
        if (mRotateAnimator == null) {
            mRotateAnimator = ObjectAnimator.ofFloat(this, "rotation", 0f, 360f);
            mRotateAnimator.setDuration(ROTATE_DURATION);
            mRotateAnimator.setInterpolator(new LinearInterpolator());
            mRotateAnimator.setRepeatCount(ValueAnimator.INFINITE);
            mRotateAnimator.setRepeatMode(ValueAnimator.RESTART);
            mRotateAnimator.start();
        } else if (mRotateAnimator.isPaused()) {
            mRotateAnimator.resume();
        } else if (!mRotateAnimator.isStarted()) {
            mRotateAnimator.start();
        }
    }

    /** 暂停转动，停在当前角度 */
    public void roatatePause() {
        if (mRotateAnimator != null && mRotateAnimator.isRunning()) {
            mRotateAnimator.pause();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (mRotateAnimator != null) {
            mRotateAnimator.cancel();
            mRotateAnimator = null;
        }
        super.onDetachedFromWindow();
    }
}
