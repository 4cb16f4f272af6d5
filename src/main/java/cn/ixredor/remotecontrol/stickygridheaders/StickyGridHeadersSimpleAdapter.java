/*
 * Extends ListAdapter so that each item position maps to a header id, and a header view can be
 * built for a position.
 */
package cn.ixredor.remotecontrol.stickygridheaders;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

/**
 * 简单表格项的回调接口
 */
public interface StickyGridHeadersSimpleAdapter extends ListAdapter {
	long getHeaderId(int position);

	View getHeaderView(int position, View convertView, ViewGroup parent);
}
