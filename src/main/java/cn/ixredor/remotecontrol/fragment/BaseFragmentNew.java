package cn.ixredor.remotecontrol.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.ixredor.jsb.IxredorApplication;

/**
 * AiModelAct 各页的基类: 子类在 initViews 里建好页面, initData 在页面建好之后加载数据.
 */
public abstract class BaseFragmentNew extends Fragment {
	protected Activity mActivity;
	protected IxredorApplication application;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity = getActivity();
		application = IxredorApplication.getInstance();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		return initViews();
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initData();
	}

	/** 建页面 */
	public abstract View initViews();

	/** 页面建好后加载数据 */
	public void initData() {
	}
}
