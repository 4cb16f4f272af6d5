// Stand-in for lzy HeaderViewPager (com.lzy.widget.HeaderViewPager): a vertical layout whose first child (the header) scrolls away before the page below scrolls.
package com.lzy.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * The first child is the header; the rest (tabs, pager) fill the height left when the header is
 * scrolled out. A drag up first scrolls the header out; a drag down brings it back once the
 * current page's scrolling view is at its top.
 */
public class HeaderViewPager extends LinearLayout {

	public interface OnScrollListener {
		void onScroll(int currentY, int maxY);
	}

	private final HeaderScrollHelper mScrollHelper = new HeaderScrollHelper();
	private final int mTouchSlop;
	private OnScrollListener onScrollListener;
	private int mMaxY;
	private float mDownX;
	private float mDownY;
	private float mLastY;
	private boolean mDragging;

	public HeaderViewPager(Context context) {
		this(context, null);
	}

	public HeaderViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setCurrentScrollableContainer(HeaderScrollHelper.ScrollableContainer scrollableContainer) {
		mScrollHelper.setCurrentScrollableContainer(scrollableContainer);
	}

	public void setOnScrollListener(OnScrollListener onScrollListener) {
		this.onScrollListener = onScrollListener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		View header = getChildAt(0);
		if (header != null) {
			measureChildWithMargins(header, widthMeasureSpec, 0, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), 0);
			mMaxY = header.getMeasuredHeight();
			int height = MeasureSpec.getSize(heightMeasureSpec);
			super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height + mMaxY, MeasureSpec.EXACTLY));
			setMeasuredDimension(getMeasuredWidth(), height);
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mDownX = ev.getX();
				mDownY = mLastY = ev.getY();
				mDragging = false;
				break;
			case MotionEvent.ACTION_MOVE: {
				float dx = Math.abs(ev.getX() - mDownX);
				float dy = ev.getY() - mDownY;
				if (!mDragging && Math.abs(dy) > mTouchSlop && Math.abs(dy) > dx) {
					boolean up = dy < 0;
					mDragging = up ? getScrollY() < mMaxY : getScrollY() > 0 && mScrollHelper.isTop();
					mLastY = ev.getY();
				}
				break;
			}
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				mDragging = false;
				break;
		}
		return mDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mLastY = ev.getY();
				return true;
			case MotionEvent.ACTION_MOVE: {
				int dy = (int) (mLastY - ev.getY());
				mLastY = ev.getY();
				scrollBy(0, dy);
				return true;
			}
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				mDragging = false;
				return true;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void scrollTo(int x, int y) {
		int clamped = Math.max(0, Math.min(y, mMaxY));
		super.scrollTo(x, clamped);
		if (onScrollListener != null) {
			onScrollListener.onScroll(clamped, mMaxY);
		}
	}
}
