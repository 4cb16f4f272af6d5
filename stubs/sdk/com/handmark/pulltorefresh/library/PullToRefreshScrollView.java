// Stand-in for Android-PullToRefresh (com.handmark.pulltorefresh.library) PullToRefreshScrollView: a pull-to-refresh wrapper around a real ScrollView.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

public class PullToRefreshScrollView extends PullToRefreshBase<ScrollView> {

	public PullToRefreshScrollView(Context context) {
		super(context);
	}

	public PullToRefreshScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ScrollView createRefreshableView(Context context, AttributeSet attrs) {
		ScrollView sv = new ScrollView(context, attrs);
		sv.setId(View.NO_ID);
		return sv;
	}
}
