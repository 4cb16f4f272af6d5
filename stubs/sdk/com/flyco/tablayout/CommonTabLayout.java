// Stand-in for FlycoTabLayout (com.flyco.tablayout.CommonTabLayout): a row of tabs with icon and title, not tied to a pager.
package com.flyco.tablayout;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;

/** Equal-width tabs, one per entity; the selected one shows its selected icon. */
public class CommonTabLayout extends LinearLayout {
	private final ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();
	private int mCurrentTab;
	private OnTabSelectListener mListener;

	public CommonTabLayout(Context context) {
		this(context, null);
	}

	public CommonTabLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
	}

	public void setTabData(ArrayList<CustomTabEntity> tabEntitys) {
		if (tabEntitys == null || tabEntitys.size() == 0) {
			throw new IllegalStateException("TabEntitys can not be NULL or EMPTY !");
		}
		mTabEntities.clear();
		mTabEntities.addAll(tabEntitys);
		removeAllViews();
		for (int i = 0; i < mTabEntities.size(); i++) {
			addView(makeTab(i), new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
		}
		if (mCurrentTab >= mTabEntities.size()) {
			mCurrentTab = 0;
		}
		updateTabSelection(mCurrentTab);
	}

	private View makeTab(final int position) {
		LinearLayout tab = new LinearLayout(getContext());
		tab.setOrientation(VERTICAL);
		tab.setGravity(Gravity.CENTER);
		ImageView icon = new ImageView(getContext());
		TextView title = new TextView(getContext());
		title.setText(mTabEntities.get(position).getTabTitle());
		title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		title.setGravity(Gravity.CENTER);
		tab.addView(icon);
		tab.addView(title);
		tab.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mCurrentTab != position) {
					updateTabSelection(position);
					if (mListener != null) {
						mListener.onTabSelect(position);
					}
				} else if (mListener != null) {
					mListener.onTabReselect(position);
				}
			}
		});
		return tab;
	}

	private void updateTabSelection(int position) {
		mCurrentTab = position;
		for (int i = 0; i < getChildCount(); i++) {
			LinearLayout tab = (LinearLayout) getChildAt(i);
			CustomTabEntity entity = mTabEntities.get(i);
			boolean selected = i == position;
			int icon = selected ? entity.getTabSelectedIcon() : entity.getTabUnselectedIcon();
			if (icon != 0) {
				((ImageView) tab.getChildAt(0)).setImageResource(icon);
			}
			tab.setSelected(selected);
			tab.getChildAt(1).setAlpha(selected ? 1f : 0.6f);
		}
	}

	public void setOnTabSelectListener(OnTabSelectListener listener) {
		mListener = listener;
	}
}
