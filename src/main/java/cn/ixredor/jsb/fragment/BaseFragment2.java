package cn.ixredor.jsb.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import cn.ixredor.jsb.IxredorApplication;

/**
 * 首页标签页的Fragment基类：加载getLayoutId的布局，依次调用initView、registReceiver、loadData，
 * 销毁时unRegistReceiver；提供加载对话框showLoading/cancelDialog。
 */
public abstract class BaseFragment2 extends Fragment {

	protected IxredorApplication application = IxredorApplication.getInstance();

	private ProgressDialog mDialog;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(getLayoutId(), container, false);
		initView(view);
		registReceiver();
		loadData();
		return view;
	}

	@Override
	public void onDestroy() {
		unRegistReceiver();
		super.onDestroy();
	}

	/**
	 * 布局id
	 */
	public abstract int getLayoutId();

	/**
	 * 查找控件、设置监听
	 */
	public abstract void initView(View view);

	/**
	 * 控件建好后填充数据
	 */
	public abstract void loadData();

	/**
	 * 注册广播接收器，子类按需覆盖
	 */
	public void registReceiver() {
	}

	/**
	 * 注销广播接收器，子类按需覆盖
	 */
	public void unRegistReceiver() {
	}

	/**
	 * 显示加载对话框，已有对话框时只更新文字
	 */
	public void showLoading(String content) {
		if (getActivity() == null) {
			return;
		}
		if (mDialog == null) {
			mDialog = new ProgressDialog(getActivity());
		}
		mDialog.setMessage(content);
		if (!getActivity().isFinishing()) {
			mDialog.show();
		}
	}

	/**
	 * 关闭加载对话框
	 */
	public void cancelDialog() {
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
			mDialog = null;
		}
	}
}
