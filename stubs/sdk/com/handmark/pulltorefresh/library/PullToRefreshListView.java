// Stand-in for Android-PullToRefresh (com.handmark.pulltorefresh.library) PullToRefreshListView: a pull-to-refresh wrapper around a real ListView.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	public PullToRefreshListView(Context context) {
		super(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		// the list takes the layout's list attributes (divider, selector ...), not the wrapper's id
		ListView lv = new ListView(context, attrs);
		lv.setId(android.R.id.list);
		return lv;
	}
}
