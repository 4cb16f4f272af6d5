/*
 * A plain holder for one text view and three image views of a row.
 */
package cn.ixredor.jsb.common;

import android.widget.ImageView;
import android.widget.TextView;

class GroupHolder {
	public TextView txt;
	public ImageView img;
	public ImageView tubiaoimg;
	public ImageView liebiaoimg;
	GroupHolder(){
		
	}
}
