// Stand-in for lzy HeaderViewPager (com.lzy.widget.HeaderScrollHelper): tells a HeaderViewPager which view scrolls below the header.
package com.lzy.widget;

import android.view.View;

public class HeaderScrollHelper {

	/** A page (fragment) of a HeaderViewPager that holds a scrolling view. */
	public interface ScrollableContainer {
		View getScrollableView();
	}

	private ScrollableContainer mCurrentScrollableContainer;

	void setCurrentScrollableContainer(ScrollableContainer container) {
		mCurrentScrollableContainer = container;
	}

	/** True when the current page's view shows its top (or there is none), so the header may come back. */
	boolean isTop() {
		View v = mCurrentScrollableContainer == null ? null : mCurrentScrollableContainer.getScrollableView();
		return v == null || !v.canScrollVertically(-1);
	}
}
