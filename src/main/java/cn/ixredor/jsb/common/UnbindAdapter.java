/*
 * Shows bound devices as text rows inflated from unbind_list_item. Each row combines a type name
 * looked up from the device type, the device name, and an online or offline label. Recycled rows
 * reuse a ViewHolder kept in the view's tag.
 */
package cn.ixredor.jsb.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.ixredor.jsb.R;
import cn.ixredor.jsb.network.BindDevice;

import java.util.ArrayList;

public class UnbindAdapter extends BaseAdapter {
	
	private Context mContext;
	private ArrayList<BindDevice> unbindList;
	/**
	 * Shared field that each getView call overwrites with the holder of the row being drawn.
	 */
	private ViewHolder holder;
	private LayoutInflater mInflater;
	public UnbindAdapter(Context ctx,  ArrayList<BindDevice> unbindList){
		this.mContext = ctx;
		this.unbindList = unbindList;
		this.mInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	public int getCount(){
		return unbindList.size();
	}

	public Object getItem(int item){
		return unbindList.get(item);
	}

	public long getItemId(int id){
		return id;
	}
	
	public View getView(int position, View view, ViewGroup parent){
		
		if(view == null){
			if(unbindList != null){
				holder = new ViewHolder();
				view = mInflater.inflate(R.layout.unbind_list_item, null);
				holder.nameText = (TextView) view.findViewById(R.id.textView1);
				view.setTag(holder);
			}
		}else{
			holder = (ViewHolder)view.getTag();
		}
		
		BindDevice node = unbindList.get(position);
        // Turns the numeric type into a two-character uppercase hex key, for example 10 becomes
        // "a", then "A", then "0A", while 255 gives "FF".
        String type = Integer.toHexString(node.getType()).toUpperCase();
        if (type.length() == 1) {
            type = "0" + type;
        }
        // Only the value 1 counts as online; any other value gets the offline label.
        if (node.getOnline() == 1) {
            holder.nameText.setText(CommConst.getRemoteTypeNameWithType(type) + "_"+ node.getName() + "[在线]");
        }
        else{
            holder.nameText.setText(CommConst.getRemoteTypeNameWithType(type) + "_"+ node.getName() + "[离线]");
        }
		return view;
	}
	
	private class ViewHolder{
		TextView nameText;
	}
	
}
