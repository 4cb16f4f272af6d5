package cn.ixredor.jsb.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 下拉刷新的基类：头部在可刷新的View之上，下拉超过头部高度松开后刷新；
 * 到底部后上拉松开则加载更多。刷新/加载结束后调用 onRefreshComplete()。
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	/** 下拉刷新回调 */
	public interface OnRefreshListener {
		void onRefresh();
	}

	/** 加载更多回调 */
	public interface OnLoadMoreListener {
		void onLoadMore();
	}

	/** 列表出错回调 */
	public interface OnErrorListener {
		void onError(String error);
	}

	private static final float FRICTION = 2.0f;
	private static final int HEADER_HEIGHT_DP = 60;

	static final int STATE_IDLE = 0;
	static final int STATE_PULL_TO_REFRESH = 1;
	static final int STATE_RELEASE_TO_REFRESH = 2;
	static final int STATE_REFRESHING = 3;
	static final int STATE_LOADING_MORE = 4;

	private static final int DRAG_NONE = 0;
	private static final int DRAG_DOWN = 1;
	private static final int DRAG_UP = 2;

	private final int touchSlop;
	private final int headerHeight;

	private LinearLayout headerLayout;
	private ProgressBar headerProgress;
	private TextView headerText;
	private TextView headerTimeText;

	T refreshableView;

	int state = STATE_IDLE;
	private int dragMode = DRAG_NONE;
	private float initialY;

	private OnRefreshListener onRefreshListener;
	OnLoadMoreListener onLoadMoreListener;
	OnErrorListener onErrorListener;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(LinearLayout.VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		headerHeight = (int) (HEADER_HEIGHT_DP * context.getResources().getDisplayMetrics().density + 0.5f);

		headerLayout = new LinearLayout(context);
		headerLayout.setOrientation(LinearLayout.HORIZONTAL);
		headerLayout.setGravity(Gravity.CENTER);
		headerProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		headerProgress.setVisibility(View.GONE);
		headerLayout.addView(headerProgress);
		LinearLayout textLayout = new LinearLayout(context);
		textLayout.setOrientation(LinearLayout.VERTICAL);
		textLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		textLayout.setPadding(headerHeight / 6, 0, 0, 0);
		headerText = new TextView(context);
		textLayout.addView(headerText);
		headerTimeText = new TextView(context);
		headerTimeText.setVisibility(View.GONE);
		textLayout.addView(headerTimeText);
		headerLayout.addView(textLayout);
		addView(headerLayout, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0));

		refreshableView = createRefreshableView(context, attrs);
		addView(refreshableView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0f));
	}

	/** 创建可刷新的View */
	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** 已到顶部，可以下拉刷新 */
	protected abstract boolean isReadyForPullDown();

	/** 已到底部，可以上拉加载更多 */
	protected abstract boolean isReadyForPullUp();

	/** 显示/隐藏底部“正在加载” */
	protected abstract void showLoadingFooter(boolean show);

	public final T getRefreshableView() {
		return refreshableView;
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		onRefreshListener = listener;
	}

	public void setOnLoadMoreListener(OnLoadMoreListener listener) {
		onLoadMoreListener = listener;
	}

	public void setOnErrorListener(OnErrorListener listener) {
		onErrorListener = listener;
	}

	/** 设置头部显示的上次刷新时间 */
	public void setRefreshTime(long time) {
		headerTimeText.setText("上次更新：" + new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault()).format(new Date(time)));
		headerTimeText.setVisibility(View.VISIBLE);
	}

	/** 刷新或加载更多结束，恢复到初始状态 */
	public void onRefreshComplete() {
		state = STATE_IDLE;
		setHeaderHeight(0);
		headerProgress.setVisibility(View.GONE);
		showLoadingFooter(false);
	}

	/** 开始加载更多（到底部时） */
	void loadMore() {
		if (onLoadMoreListener == null || state != STATE_IDLE) {
			return;
		}
		state = STATE_LOADING_MORE;
		showLoadingFooter(true);
		onLoadMoreListener.onLoadMore();
	}

	/** 列表出错时交给 OnErrorListener，没有设置时返回 false */
	boolean reportError(String error) {
		if (onErrorListener == null) {
			return false;
		}
		onErrorListener.onError(error);
		return true;
	}

	private void setHeaderHeight(int height) {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) headerLayout.getLayoutParams();
		if (lp.height != height) {
			lp.height = height;
			headerLayout.setLayoutParams(lp);
		}
	}

	private void startRefreshing() {
		state = STATE_REFRESHING;
		setHeaderHeight(headerHeight);
		headerProgress.setVisibility(View.VISIBLE);
		headerText.setText("正在刷新...");
		onRefreshListener.onRefresh();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			initialY = ev.getY();
			dragMode = DRAG_NONE;
			break;
		case MotionEvent.ACTION_MOVE:
			if (dragMode == DRAG_NONE && state == STATE_IDLE) {
				float dy = ev.getY() - initialY;
				if (dy > touchSlop && onRefreshListener != null && isReadyForPullDown()) {
					dragMode = DRAG_DOWN;
				} else if (-dy > touchSlop && onLoadMoreListener != null && isReadyForPullUp()) {
					dragMode = DRAG_UP;
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			dragMode = DRAG_NONE;
			break;
		}
		return dragMode != DRAG_NONE;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			initialY = ev.getY();
			return true;
		case MotionEvent.ACTION_MOVE:
			if (dragMode == DRAG_NONE) {
				return onInterceptTouchEvent(ev);
			}
			if (dragMode == DRAG_DOWN) {
				int height = (int) (Math.max(0, ev.getY() - initialY) / FRICTION);
				setHeaderHeight(height);
				if (height >= headerHeight) {
					state = STATE_RELEASE_TO_REFRESH;
					headerText.setText("松开刷新");
				} else {
					state = STATE_PULL_TO_REFRESH;
					headerText.setText("下拉刷新");
				}
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			int mode = dragMode;
			dragMode = DRAG_NONE;
			if (mode == DRAG_DOWN) {
				if (state == STATE_RELEASE_TO_REFRESH && ev.getAction() == MotionEvent.ACTION_UP) {
					startRefreshing();
				} else {
					onRefreshComplete();
				}
			} else if (mode == DRAG_UP && ev.getAction() == MotionEvent.ACTION_UP) {
				loadMore();
			}
			return mode != DRAG_NONE;
		}
		return false;
	}
}
