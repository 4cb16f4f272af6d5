/*
 * Holds one text view and three image views for a grouped list row.
 */
package cn.ixredor.remotecontrol.common;

import android.widget.ImageView;
import android.widget.TextView;

// 分组项的视图持有者
class GroupHolder {
	public TextView txt;
	public ImageView img;
	public ImageView tubiaoimg;
	public ImageView liebiaoimg;
}
