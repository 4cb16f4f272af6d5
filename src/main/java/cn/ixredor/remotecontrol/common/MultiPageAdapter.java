package cn.ixredor.remotecontrol.common;

import android.view.View;
import android.view.ViewGroup;

/**
 * MultiPageView 的页适配器: 和 ListView 的 Adapter 一样按位置给出页面.
 */
public abstract class MultiPageAdapter {

	/** 页数 */
	public abstract int getCount();

	/** 第 position 页的视图; convertView 是可以重用的旧页, 可能为 null */
	public abstract View getPageView(int position, View convertView, ViewGroup parent);
}
