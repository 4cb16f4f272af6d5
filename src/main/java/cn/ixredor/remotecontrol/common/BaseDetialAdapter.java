package cn.ixredor.remotecontrol.common;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import cn.ixredor.remotecontrol.weight.BaseDetailPager;

import java.util.List;

/**
 * 以 BaseDetailPager 为页的 ViewPager 适配器: 页放进 ViewPager 时加载它的数据.
 */
public class BaseDetialAdapter extends PagerAdapter {
	private List<? extends BaseDetailPager> mPagerList;

	public BaseDetialAdapter(List<? extends BaseDetailPager> pagerList) {
		mPagerList = pagerList;
	}

	@Override
	public int getCount() {
		return mPagerList.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		BaseDetailPager pager = mPagerList.get(position);
		container.addView(pager.mRootView);
		pager.initData();
		return pager.mRootView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
