package cn.ixredor.jsb.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * ListView 的下拉刷新：顶部下拉刷新，滑到底部（或在底部上拉）加载更多，
 * 底部显示“正在加载...”直到 onRefreshComplete()。
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	private LinearLayout footerLayout;

	public PullToRefreshListView(Context context) {
		super(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		ListView listView = new InternalListView(context, attrs);
		listView.setId(View.NO_ID);

		footerLayout = new LinearLayout(context);
		footerLayout.setOrientation(LinearLayout.HORIZONTAL);
		footerLayout.setGravity(Gravity.CENTER);
		int padding = (int) (10 * context.getResources().getDisplayMetrics().density + 0.5f);
		footerLayout.setPadding(padding, padding, padding, padding);
		footerLayout.addView(new ProgressBar(context, null, android.R.attr.progressBarStyleSmall));
		TextView footerText = new TextView(context);
		footerText.setText("正在加载...");
		footerText.setPadding(padding, 0, 0, 0);
		footerLayout.addView(footerText);
		footerLayout.setVisibility(View.GONE);
		// 底部不可选中，点击不会走 OnItemClickListener
		listView.addFooterView(footerLayout, null, false);

		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollState == SCROLL_STATE_IDLE && isReadyForPullUp()) {
					loadMore();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});
		return listView;
	}

	@Override
	protected boolean isReadyForPullDown() {
		ListView listView = getRefreshableView();
		if (listView.getChildCount() == 0) {
			return true;
		}
		return listView.getFirstVisiblePosition() == 0
				&& listView.getChildAt(0).getTop() >= listView.getPaddingTop();
	}

	@Override
	protected boolean isReadyForPullUp() {
		ListView listView = getRefreshableView();
		int dataCount = listView.getCount() - listView.getFooterViewsCount();
		if (dataCount <= 0 || listView.getChildCount() == 0) {
			return false;
		}
		// 最后一条数据已完整显示
		int lastData = dataCount - 1;
		int lastVisible = listView.getLastVisiblePosition();
		if (lastVisible > lastData) {
			return true;
		}
		if (lastVisible < lastData) {
			return false;
		}
		View last = listView.getChildAt(lastData - listView.getFirstVisiblePosition());
		return last != null && last.getBottom() <= listView.getHeight() - listView.getPaddingBottom();
	}

	@Override
	protected void showLoadingFooter(boolean show) {
		footerLayout.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	/** 数据在别的线程被修改而未通知适配器时，ListView 布局会抛异常：交给 OnErrorListener */
	private class InternalListView extends ListView {

		InternalListView(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		@Override
		protected void layoutChildren() {
			try {
				super.layoutChildren();
			} catch (IllegalStateException e) {
				if (!reportError(e.getMessage())) {
					throw e;
				}
			}
		}
	}
}
