// Stand-in for FlycoTabLayout (com.flyco.tablayout.SlidingTabLayout): a scrolling row of titled tabs that follows a ViewPager (support or androidx).
package com.flyco.tablayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flyco.tablayout.listener.OnTabSelectListener;

/**
 * One tab per page of the pager, titled by the adapter's page titles (or by the titles given to
 * setViewPager). Tapping a tab shows its page; the selected tab is underlined and follows the
 * pager. The tabs are made when setViewPager is called.
 */
public class SlidingTabLayout extends HorizontalScrollView {

	/** What the tabs need of a pager; made for both the support and the androidx ViewPager. */
	private interface Pager {
		int getCount();

		CharSequence getPageTitle(int position);

		int getCurrentItem();

		void setCurrentItem(int position);
	}

	private final LinearLayout mTabsContainer;
	private final Paint mIndicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final int mIndicatorHeight;
	private final int mTabPadding;
	private Pager mPager;
	private String[] mTitles;
	private int mCurrentTab;
	private OnTabSelectListener mListener;

	public SlidingTabLayout(Context context) {
		this(context, null);
	}

	public SlidingTabLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setFillViewport(true);
		setWillNotDraw(false);
		setHorizontalScrollBarEnabled(false);
		float density = context.getResources().getDisplayMetrics().density;
		mIndicatorHeight = (int) (2 * density);
		mTabPadding = (int) (15 * density);
		mIndicatorPaint.setColor(0xFFFFFFFF);
		mTabsContainer = new LinearLayout(context);
		addView(mTabsContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	public void setViewPager(final androidx.viewpager.widget.ViewPager vp) {
		if (vp == null || vp.getAdapter() == null) {
			throw new IllegalStateException("ViewPager or ViewPager adapter can not be NULL !");
		}
		vp.addOnPageChangeListener(new androidx.viewpager.widget.ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				updateTabSelection(position);
			}
		});
		bind(new Pager() {
			public int getCount() {
				return vp.getAdapter() == null ? 0 : vp.getAdapter().getCount();
			}

			public CharSequence getPageTitle(int position) {
				return vp.getAdapter() == null ? null : vp.getAdapter().getPageTitle(position);
			}

			public int getCurrentItem() {
				return vp.getCurrentItem();
			}

			public void setCurrentItem(int position) {
				vp.setCurrentItem(position);
			}
		}, null);
	}

	public void setViewPager(android.support.v4.view.ViewPager vp) {
		setViewPager(vp, null);
	}

	/** titles name the pages in order (instead of the adapter's page titles). */
	public void setViewPager(final android.support.v4.view.ViewPager vp, String[] titles) {
		if (vp == null || vp.getAdapter() == null) {
			throw new IllegalStateException("ViewPager or ViewPager adapter can not be NULL !");
		}
		if (titles != null && titles.length != vp.getAdapter().getCount()) {
			throw new IllegalStateException("Titles length must be the same as the page count !");
		}
		vp.addOnPageChangeListener(new android.support.v4.view.ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				updateTabSelection(position);
			}
		});
		bind(new Pager() {
			public int getCount() {
				return vp.getAdapter() == null ? 0 : vp.getAdapter().getCount();
			}

			public CharSequence getPageTitle(int position) {
				return vp.getAdapter() == null ? null : vp.getAdapter().getPageTitle(position);
			}

			public int getCurrentItem() {
				return vp.getCurrentItem();
			}

			public void setCurrentItem(int position) {
				vp.setCurrentItem(position);
			}
		}, titles);
	}

	private void bind(Pager pager, String[] titles) {
		mPager = pager;
		mTitles = titles;
		mTabsContainer.removeAllViews();
		int count = titles != null ? titles.length : pager.getCount();
		for (int i = 0; i < count; i++) {
			CharSequence title = titles != null ? titles[i] : pager.getPageTitle(i);
			addTab(i, title == null ? "" : title);
		}
		mCurrentTab = pager.getCurrentItem();
		updateTabSelection(mCurrentTab);
	}

	private void addTab(final int position, CharSequence title) {
		TextView tv = new TextView(getContext());
		tv.setText(title);
		tv.setGravity(Gravity.CENTER);
		tv.setSingleLine(true);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		tv.setTextColor(0xFFFFFFFF);
		tv.setPadding(mTabPadding, 0, mTabPadding, 0);
		tv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mPager == null) {
					return;
				}
				if (mPager.getCurrentItem() != position) {
					mPager.setCurrentItem(position);
					if (mListener != null) {
						mListener.onTabSelect(position);
					}
				} else if (mListener != null) {
					mListener.onTabReselect(position);
				}
			}
		});
		mTabsContainer.addView(tv, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	/** Shows page currentTab and selects its tab. */
	public void setCurrentTab(int currentTab) {
		mCurrentTab = currentTab;
		if (mPager != null) {
			mPager.setCurrentItem(currentTab);
		}
		updateTabSelection(currentTab);
	}

	public void setOnTabSelectListener(OnTabSelectListener listener) {
		mListener = listener;
	}

	private void updateTabSelection(int position) {
		mCurrentTab = position;
		for (int i = 0; i < mTabsContainer.getChildCount(); i++) {
			TextView tab = (TextView) mTabsContainer.getChildAt(i);
			boolean selected = i == position;
			tab.setSelected(selected);
			tab.setTypeface(null, selected ? Typeface.BOLD : Typeface.NORMAL);
			tab.setAlpha(selected ? 1f : 0.6f);
		}
		View tab = mTabsContainer.getChildAt(position);
		if (tab != null) {
			smoothScrollTo(Math.max(0, tab.getLeft() - (getWidth() - tab.getWidth()) / 2), 0);
		}
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		View tab = mTabsContainer.getChildAt(mCurrentTab);
		if (tab != null) {
			int bottom = getHeight() - getPaddingBottom();
			canvas.drawRect(tab.getLeft() + mTabPadding, bottom - mIndicatorHeight, tab.getRight() - mTabPadding, bottom, mIndicatorPaint);
		}
	}
}
