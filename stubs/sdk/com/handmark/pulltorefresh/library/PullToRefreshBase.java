// Stand-in for Android-PullToRefresh (com.handmark.pulltorefresh.library) PullToRefreshBase: a view that reports pull-down / pull-up gestures on the view it wraps.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * Wraps the refreshable view T (made by the subclass). Children declared in a layout go into T.
 * Pulling T down while it shows its top, or up (Mode.BOTH) while it shows its end, further than
 * a threshold starts a refresh: the listener is told, and the content stays pulled out until
 * onRefreshComplete().
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	/** Which pulls start a refresh. The default is a pull down from the start only. */
	public enum Mode {
		PULL_FROM_START, BOTH
	}

	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	private static final float FRICTION = 2.0f;

	private final T mRefreshableView;
	private final int mTouchSlop;
	private final int mRefreshDistance;
	private Mode mMode = Mode.PULL_FROM_START;
	private OnRefreshListener2<T> mOnRefreshListener2;
	private boolean mRefreshing;
	private boolean mBeingDragged;
	private boolean mPullingDown;
	private float mInitialY;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mRefreshDistance = (int) (64 * context.getResources().getDisplayMetrics().density);
		mRefreshableView = createRefreshableView(context, attrs);
		super.addView(mRefreshableView, -1, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	/** Makes the view that is pulled (a ListView, a ScrollView ...). */
	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	/** Children from a layout go into the refreshable view. */
	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		if (mRefreshableView instanceof ViewGroup) {
			((ViewGroup) mRefreshableView).addView(child, index, params);
		} else {
			throw new UnsupportedOperationException("Refreshable View is not a ViewGroup so can't addView");
		}
	}

	public final void setMode(Mode mode) {
		if (mode != null) {
			mMode = mode;
		}
	}

	public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
		mOnRefreshListener2 = listener;
	}

	/** Ends the refresh that a pull started: the content goes back to its place. */
	public final void onRefreshComplete() {
		mRefreshing = false;
		mBeingDragged = false;
		scrollTo(0, 0);
	}

	private boolean readyForPullStart() {
		return !mRefreshableView.canScrollVertically(-1);
	}

	private boolean readyForPullEnd() {
		return !mRefreshableView.canScrollVertically(1);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (mRefreshing) {
			return false;
		}
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mInitialY = ev.getY();
				mBeingDragged = false;
				break;
			case MotionEvent.ACTION_MOVE:
				startDragIfPulled(ev.getY() - mInitialY);
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				mBeingDragged = false;
				break;
		}
		return mBeingDragged;
	}

	private void startDragIfPulled(float dy) {
		if (mBeingDragged || Math.abs(dy) <= mTouchSlop) {
			return;
		}
		if (dy > 0 && readyForPullStart()) {
			mBeingDragged = true;
			mPullingDown = true;
		} else if (dy < 0 && mMode == Mode.BOTH && readyForPullEnd()) {
			mBeingDragged = true;
			mPullingDown = false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mRefreshing) {
			return true;
		}
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mInitialY = ev.getY();
				return readyForPullStart() || (mMode == Mode.BOTH && readyForPullEnd());
			case MotionEvent.ACTION_MOVE: {
				float dy = ev.getY() - mInitialY;
				startDragIfPulled(dy);
				if (mBeingDragged) {
					int offset = Math.round(dy / FRICTION);
					offset = mPullingDown ? Math.max(offset, 0) : Math.min(offset, 0);
					scrollTo(0, -offset);
					return true;
				}
				return false;
			}
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (mBeingDragged) {
					mBeingDragged = false;
					if (ev.getActionMasked() == MotionEvent.ACTION_UP && Math.abs(getScrollY()) >= mRefreshDistance) {
						startRefresh();
					} else {
						scrollTo(0, 0);
					}
					return true;
				}
				return false;
		}
		return false;
	}

	private void startRefresh() {
		mRefreshing = true;
		scrollTo(0, mPullingDown ? -mRefreshDistance : mRefreshDistance);
		if (mOnRefreshListener2 != null) {
			if (mPullingDown) {
				mOnRefreshListener2.onPullDownToRefresh(this);
			} else {
				mOnRefreshListener2.onPullUpToRefresh(this);
			}
		}
	}
}
