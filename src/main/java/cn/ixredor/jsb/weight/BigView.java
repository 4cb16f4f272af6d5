package cn.ixredor.jsb.weight;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import java.io.IOException;
import java.io.InputStream;

/**
 * 长图控件：图片按控件宽度缩放，上下滑动查看。只解码屏幕上看得见的那一段，
 * 很长的图也不会一次占满内存。
 */
public class BigView extends View {

    private BitmapRegionDecoder mDecoder;
    private int mImageWidth;
    private int mImageHeight;
    private final Rect mRect = new Rect();
    private final BitmapFactory.Options mOptions = new BitmapFactory.Options();
    private final Matrix mMatrix = new Matrix();
    private float mScale = 1f;
    /** 已向下滚动的距离(控件像素) */
    private int mOffsetY;
    private Bitmap mBitmap;
    private GestureDetector mGestureDetector;
    private Scroller mScroller;

    public BigView(Context context) {
        this(context, null);
    }

    public BigView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mOptions.inPreferredConfig = Bitmap.Config.RGB_565;
        mScroller = new Scroller(context);
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                if (!mScroller.isFinished()) {
                    mScroller.forceFinished(true);
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                scrollToOffset(mOffsetY + (int) distanceY);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                mScroller.fling(0, mOffsetY, 0, (int) -velocityY, 0, 0, 0, getMaxOffset());
                invalidate();
                return true;
            }
        });
    }

    /** 设置图片；流在返回前已读完，调用者随后可以关掉它 */
    public void setImage(InputStream is) {
        if (is == null) {
            return;
        }
        try {
            if (mDecoder != null) {
                mDecoder.recycle();
            }
            mDecoder = BitmapRegionDecoder.newInstance(is, false);
            mImageWidth = mDecoder.getWidth();
            mImageHeight = mDecoder.getHeight();
        } catch (IOException e) {
            e.printStackTrace();
            mDecoder = null;
        }
        mOffsetY = 0;
        requestLayout();
        invalidate();
    }

    private int getMaxOffset() {
        int max = (int) (mImageHeight * mScale) - getHeight();
        return Math.max(0, max);
    }

    private void scrollToOffset(int offset) {
        mOffsetY = Math.max(0, Math.min(offset, getMaxOffset()));
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (mImageWidth > 0) {
            mScale = w / (float) mImageWidth;
        }
        scrollToOffset(mOffsetY);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mDecoder == null || getWidth() == 0 || mImageWidth == 0) {
            return;
        }
        mScale = getWidth() / (float) mImageWidth;
        int top = (int) (mOffsetY / mScale);
        int bottom = Math.min(mImageHeight, (int) Math.ceil((mOffsetY + getHeight()) / mScale));
        if (bottom <= top) {
            return;
        }
        mRect.set(0, top, mImageWidth, bottom);
        if (mBitmap != null && mBitmap.isMutable() && mBitmap.getWidth() == mRect.width()
                && mBitmap.getHeight() == mRect.height()) {
            mOptions.inBitmap = mBitmap;
        } else {
            mOptions.inBitmap = null;
        }
        try {
            mBitmap = mDecoder.decodeRegion(mRect, mOptions);
        } catch (IllegalArgumentException e) {
            mOptions.inBitmap = null;
            mBitmap = mDecoder.decodeRegion(mRect, mOptions);
        }
        if (mBitmap == null) {
            return;
        }
        mMatrix.setScale(mScale, mScale);
        mMatrix.postTranslate(0, top * mScale - mOffsetY);
        canvas.drawBitmap(mBitmap, mMatrix, null);
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            scrollToOffset(mScroller.getCurrY());
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return mGestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mDecoder != null) {
            mDecoder.recycle();
            mDecoder = null;
        }
    }
}
