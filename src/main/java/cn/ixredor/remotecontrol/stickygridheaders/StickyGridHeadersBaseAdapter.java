/*
 * Extends ListAdapter with header calls: a header count, a view for each header, and an item count
 * for each header.
 */
package cn.ixredor.remotecontrol.stickygridheaders;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

/**
 * 表格项的回调接口
 */
public interface StickyGridHeadersBaseAdapter extends ListAdapter {

	int getNumHeaders();

	View getHeaderView(int position, View convertView, ViewGroup parent);

	int getCountForHeader(int header);

}
