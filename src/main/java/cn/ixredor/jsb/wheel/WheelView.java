package cn.ixredor.jsb.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Scroller;

import java.util.LinkedList;
import java.util.List;

import cn.ixredor.jsb.wheel.adapter.AbstractWheelTextAdapter;

/**
 * 转轮：竖直滚动的选择器，中间一行是当前项。项的视图由适配器给出，
 * 当前项改变时通知 OnWheelChangedListener。
 */
public class WheelView extends FrameLayout {

    /** 可见的项数（奇数，中间一项为当前项） */
    private static final int VISIBLE_ITEMS = 5;
    /** 视图测不出高度时每项的高度(dp) */
    private static final int DEF_ITEM_HEIGHT_DP = 40;

    private AbstractWheelTextAdapter viewAdapter;
    private int currentItem = 0;
    private int itemHeight = 0;
    /** 滚动中当前项相对中间的偏移(px) */
    private int scrollingOffset = 0;
    private boolean isScrollingPerformed;
    private int lastScrollY;

    private final List<OnWheelChangedListener> changingListeners = new LinkedList<OnWheelChangedListener>();
    private final List<View> itemViews = new LinkedList<View>();

    private GestureDetector gestureDetector;
    private Scroller scroller;
    private final Paint linePaint = new Paint();

    public WheelView(Context context) {
        super(context);
        init(context);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        setWillNotDraw(false);
        scroller = new Scroller(context);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                if (isScrollingPerformed) {
                    scroller.forceFinished(true);
                    return true;
                }
                return false;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                isScrollingPerformed = true;
                doScroll((int) -distanceY);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                lastScrollY = currentItem * getItemHeight() + scrollingOffset;
                int maxY = viewAdapter == null ? 0 : (viewAdapter.getItemsCount() - 1) * getItemHeight();
                scroller.fling(0, lastScrollY, 0, (int) -velocityY, 0, 0, 0, maxY);
                isScrollingPerformed = true;
                postInvalidate();
                return true;
            }
        });
        gestureDetector.setIsLongpressEnabled(false);
        linePaint.setColor(Color.parseColor("#CCCCCC"));
        linePaint.setStrokeWidth(2);
    }

    public void setViewAdapter(AbstractWheelTextAdapter viewAdapter) {
        this.viewAdapter = viewAdapter;
        itemViews.clear();
        removeAllViews();
        itemHeight = 0;
        scrollingOffset = 0;
        if (viewAdapter != null && currentItem >= viewAdapter.getItemsCount()) {
            currentItem = 0;
        }
        requestLayout();
        invalidate();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    protected void notifyChangingListeners(int oldValue, int newValue) {
        for (OnWheelChangedListener listener : changingListeners) {
            listener.onChanged(this, oldValue, newValue);
        }
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /** 设置当前项；超出范围的值不理会 */
    public void setCurrentItem(int index) {
        if (viewAdapter == null || viewAdapter.getItemsCount() == 0) {
            return;
        }
        if (index < 0 || index >= viewAdapter.getItemsCount()) {
            return;
        }
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            scrollingOffset = 0;
            notifyChangingListeners(old, currentItem);
            invalidate();
        }
    }

    private int getItemHeight() {
        if (itemHeight != 0) {
            return itemHeight;
        }
        View first = getItemView(currentItem);
        if (first != null) {
            first.measure(MeasureSpec.makeMeasureSpec(Math.max(getWidth(), 1), MeasureSpec.AT_MOST),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            itemHeight = first.getMeasuredHeight();
        }
        if (itemHeight <= 0) {
            itemHeight = (int) (DEF_ITEM_HEIGHT_DP * getResources().getDisplayMetrics().density);
        }
        return itemHeight;
    }

    /** 取第 index 项的视图，视图按项缓存 */
    private View getItemView(int index) {
        if (viewAdapter == null || index < 0 || index >= viewAdapter.getItemsCount()) {
            return null;
        }
        while (itemViews.size() <= index) {
            itemViews.add(null);
        }
        View cached = itemViews.get(index);
        View view = viewAdapter.getItem(index, cached, this);
        itemViews.set(index, view);
        return view;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = getItemHeight() * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom();
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        if (heightMode == MeasureSpec.EXACTLY) {
            height = MeasureSpec.getSize(heightMeasureSpec);
        } else if (heightMode == MeasureSpec.AT_MOST) {
            height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (viewAdapter == null || viewAdapter.getItemsCount() == 0) {
            return;
        }
        int h = getItemHeight();
        int centerTop = (getHeight() - h) / 2;
        int half = VISIBLE_ITEMS / 2 + 1;
        for (int i = currentItem - half; i <= currentItem + half; i++) {
            View view = getItemView(i);
            if (view == null) {
                continue;
            }
            if (view.getLayoutParams() == null) {
                view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, h));
            }
            view.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
            view.layout(0, 0, getWidth(), h);
            int top = centerTop + (i - currentItem) * h + scrollingOffset;
            canvas.save();
            canvas.translate(0, top);
            view.draw(canvas);
            canvas.restore();
        }
        // 中间当前项的上下两条线
        canvas.drawLine(0, centerTop, getWidth(), centerTop, linePaint);
        canvas.drawLine(0, centerTop + h, getWidth(), centerTop + h, linePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || viewAdapter == null) {
            return true;
        }
        if (event.getAction() == MotionEvent.ACTION_MOVE && getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        if (!gestureDetector.onTouchEvent(event) && event.getAction() == MotionEvent.ACTION_UP) {
            justify();
        }
        if (event.getAction() == MotionEvent.ACTION_UP && scroller.isFinished()) {
            justify();
        }
        return true;
    }

    /** 按偏移滚动，越过半项即换当前项 */
    private void doScroll(int delta) {
        scrollingOffset += delta;
        int h = getItemHeight();
        int count = scrollingOffset / h;
        int pos = currentItem - count;
        int itemCount = viewAdapter.getItemsCount();
        if (pos < 0) {
            count = currentItem;
            pos = 0;
        } else if (pos >= itemCount) {
            count = currentItem - itemCount + 1;
            pos = itemCount - 1;
        }
        int offset = scrollingOffset;
        if (pos != currentItem) {
            setCurrentItem(pos);
        }
        scrollingOffset = offset - count * h;
        if (scrollingOffset > getHeight()) {
            scrollingOffset = scrollingOffset % getHeight() + getHeight();
        }
        invalidate();
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            int y = scroller.getCurrY();
            int delta = lastScrollY - y;
            lastScrollY = y;
            if (delta != 0) {
                doScroll(delta);
            }
            if (scroller.isFinished()) {
                justify();
            } else {
                postInvalidate();
            }
        }
    }

    /** 停下时回到整项 */
    private void justify() {
        if (viewAdapter == null) {
            return;
        }
        int h = getItemHeight();
        if (Math.abs(scrollingOffset) > h / 2) {
            int step = scrollingOffset > 0 ? -1 : 1;
            int pos = currentItem + step;
            if (pos >= 0 && pos < viewAdapter.getItemsCount()) {
                setCurrentItem(pos);
            }
        }
        scrollingOffset = 0;
        isScrollingPerformed = false;
        invalidate();
    }
}
