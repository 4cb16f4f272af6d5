package cn.ixredor.jsb.common;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片滚动选择器：数据是图片资源 id，竖直排列，中间一项最大最亮，为选中项。
 * 数据循环滚动：滑过一项时把表尾移到表头（或表头移到表尾），所以 setData 给的 List 会被改动顺序。
 * 手指抬起、回到整项后，通过 onSelectListener 报出选中的图片资源 id。
 */
public class PickerView2 extends View {

    /** 相邻两项的间距与最小图片边长之比 */
    public static final float MARGIN_ALPHA = 2.8f;
    /** 回到整项的动画时长(ms) */
    private static final long BACK_DURATION = 150;

    private List<Integer> mDataList = new ArrayList<Integer>();
    /** 选中项在 mDataList 里的位置 */
    private int mCurrentSelected;

    /** 选中项与两端项的图片边长 */
    private float mMaxSize = 80;
    private float mMinSize = 40;
    private float mMaxAlpha = 255;
    private float mMinAlpha = 120;

    private int mViewHeight;
    private int mViewWidth;
    private float mLastDownY;
    /** 滑动的距离 */
    private float mMoveLen = 0;
    private boolean isInit = false;
    private onSelectListener mSelectListener;
    private ValueAnimator mBackAnimator;
    private final SparseArray<Drawable> mDrawables = new SparseArray<Drawable>();

    public PickerView2(Context context) {
        super(context);
    }

    public PickerView2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnSelectListener(onSelectListener listener) {
        mSelectListener = listener;
    }

    private void performSelect() {
        if (mSelectListener != null && mCurrentSelected >= 0 && mCurrentSelected < mDataList.size()) {
            mSelectListener.onSelect(mDataList.get(mCurrentSelected));
        }
    }

    public void setData(List<Integer> datas) {
        mDataList = datas;
        mCurrentSelected = datas.size() / 2;
        invalidate();
    }

    /** 选中第 selected 项：转动数据，让它停在中间 */
    public void setSelected(int selected) {
        mCurrentSelected = selected;
        int distance = mDataList.size() / 2 - mCurrentSelected;
        if (distance < 0) {
            for (int i = 0; i < -distance; i++) {
                moveHeadToTail();
                mCurrentSelected--;
            }
        } else if (distance > 0) {
            for (int i = 0; i < distance; i++) {
                moveTailToHead();
                mCurrentSelected++;
            }
        }
        invalidate();
    }

    private void moveHeadToTail() {
        if (mDataList.isEmpty()) {
            return;
        }
        Integer head = mDataList.get(0);
        mDataList.remove(0);
        mDataList.add(head);
    }

    private void moveTailToHead() {
        if (mDataList.isEmpty()) {
            return;
        }
        Integer tail = mDataList.get(mDataList.size() - 1);
        mDataList.remove(mDataList.size() - 1);
        mDataList.add(0, tail);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        mViewHeight = getMeasuredHeight();
        mViewWidth = getMeasuredWidth();
        // 图片大小随控件高度
        mMaxSize = mViewHeight / 4.0f;
        mMinSize = mMaxSize / 2f;
        isInit = true;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isInit && !mDataList.isEmpty()) {
            drawData(canvas);
        }
    }

    private void drawData(Canvas canvas) {
        // 先画选中项，再向上、向下各画几项
        drawImage(canvas, mCurrentSelected, mMoveLen);
        for (int i = 1; (mCurrentSelected - i) >= 0; i++) {
            drawImage(canvas, mCurrentSelected - i, -(MARGIN_ALPHA * mMinSize * i) + mMoveLen);
        }
        for (int i = 1; (mCurrentSelected + i) < mDataList.size(); i++) {
            drawImage(canvas, mCurrentSelected + i, MARGIN_ALPHA * mMinSize * i + mMoveLen);
        }
    }

    /** 把第 index 项的图片画在离中间 offset 处，离得越远越小越淡 */
    private void drawImage(Canvas canvas, int index, float offset) {
        Drawable drawable = getDrawable(mDataList.get(index));
        if (drawable == null) {
            return;
        }
        float scale = parabola(mViewHeight / 4.0f, offset);
        float size = (mMaxSize - mMinSize) * scale + mMinSize;
        int alpha = (int) ((mMaxAlpha - mMinAlpha) * scale + mMinAlpha);
        float cx = mViewWidth / 2.0f;
        float cy = mViewHeight / 2.0f + offset;
        int half = (int) (size / 2);
        drawable.setBounds((int) cx - half, (int) cy - half, (int) cx + half, (int) cy + half);
        drawable.setAlpha(alpha);
        drawable.draw(canvas);
    }

    private Drawable getDrawable(int resId) {
        Drawable drawable = mDrawables.get(resId);
        if (drawable == null) {
            try {
                drawable = getResources().getDrawable(resId).mutate();
            } catch (Resources.NotFoundException e) {
                return null;
            }
            mDrawables.put(resId, drawable);
        }
        return drawable;
    }

    /** 抛物线：离中间越远越小，0 到 1 */
    private float parabola(float zero, float x) {
        float f = (float) (1 - Math.pow(x / zero, 2));
        return f < 0 ? 0 : f;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (mBackAnimator != null) {
                    mBackAnimator.cancel();
                    mBackAnimator = null;
                }
                mLastDownY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                mMoveLen += (event.getY() - mLastDownY);
                float step = MARGIN_ALPHA * mMinSize;
                if (mMoveLen > step / 2) {
                    // 往下滑超过半项
                    moveTailToHead();
                    mMoveLen = mMoveLen - step;
                } else if (mMoveLen < -step / 2) {
                    // 往上滑超过半项
                    moveHeadToTail();
                    mMoveLen = mMoveLen + step;
                }
                mLastDownY = event.getY();
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                doUp();
                break;
        }
        return true;
    }

    /** 抬起后回到整项，然后报出选中项 */
    private void doUp() {
        if (Math.abs(mMoveLen) < 0.0001) {
            mMoveLen = 0;
            performSelect();
            return;
        }
        mBackAnimator = ValueAnimator.ofFloat(mMoveLen, 0);
        mBackAnimator.setDuration(BACK_DURATION);
        mBackAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mMoveLen = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        mBackAnimator.addListener(new AnimatorListenerAdapter() {
            private boolean canceled;

            @Override
            public void onAnimationCancel(Animator animation) {
                canceled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!canceled) {
                    mMoveLen = 0;
                    performSelect();
                }
            }
        });
        mBackAnimator.start();
    }

    public interface onSelectListener {
        void onSelect(int text);
    }
}
