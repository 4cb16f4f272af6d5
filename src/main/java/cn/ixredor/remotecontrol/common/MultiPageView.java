package cn.ixredor.remotecontrol.common;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * 左右翻页的视图, 页面由 MultiPageAdapter 给出.
 */
public class MultiPageView extends ViewPager {

	public MultiPageView(Context context) {
		super(context);
	}

	public MultiPageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdapter(final MultiPageAdapter adapter) {
		super.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return adapter.getCount();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				View page = adapter.getPageView(position, null, container);
				container.addView(page);
				return page;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
	}
}
