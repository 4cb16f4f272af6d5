package cn.ixredor.jsb.fragment;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

/**
 * 懒加载Fragment基类：界面已创建并且对用户可见时才调用lazyLoad加载数据，
 * 在ViewPager中每次切换到该页都会重新加载。
 */
public abstract class BaseFragment extends Fragment {

	/**
	 * onActivityCreated之后为true，此时onCreateView已建好控件
	 */
	private boolean isPrepared;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		isPrepared = true;
		onVisible();
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			onVisible();
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		isPrepared = false;
	}

	private void onVisible() {
		if (isPrepared && getUserVisibleHint()) {
			lazyLoad();
		}
	}

	/**
	 * 加载数据，控件已创建且页面可见时调用
	 */
	protected abstract void lazyLoad();
}
