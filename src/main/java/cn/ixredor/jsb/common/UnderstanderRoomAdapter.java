/*
 * Binds a caller-supplied list of music zones (rooms) to list rows. Each name is coloured by power
 * state, and at most one selected row is marked with a dot icon. setSelectIndex records the
 * selected position and asks the list to redraw, and getView compares each position against it.
 */
package cn.ixredor.jsb.common;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ixredor.jsb.R;
import cn.ixredor.jsb.network.MusicZoneInfo;

import java.util.ArrayList;

public class UnderstanderRoomAdapter extends BaseAdapter {
	private ArrayList<MusicZoneInfo> nodesList = new ArrayList<MusicZoneInfo>(); // 缓存房间列表
	private LayoutInflater mInflater; 
	private Context mContext;
	private ViewHolder holder; 
	/**
	 * -1 means no row is selected; any negative value behaves the same way.
	 */
	private int selectRow = -1;
	
    /**
     * 初始化
     * @param context
     */
    public UnderstanderRoomAdapter(Context context, ArrayList<MusicZoneInfo> list){
    	this.mContext = context;
    	this.nodesList = list;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

	@Override
	public int getCount() {
		return nodesList.size();
	}

	@Override
	public Object getItem(int position) {
		return nodesList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
     * 获取当前房间项的视图
     */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		MusicZoneInfo node =  nodesList.get(position);
		if(convertView == null) {
			if(nodesList != null){
				holder = new ViewHolder(); 
				v = mInflater.inflate(R.layout.understander_item2, null);
				holder.nameText = (TextView) v.findViewById(R.id.nameTextView);
				holder.selectIcon = (ImageView) v.findViewById(R.id.music_zone_dot);
				v.setTag(holder);	           
			}
		}
		else{
			holder = (ViewHolder) convertView.getTag();
		}		
		// A recycled row may still show the dot from its previous position, so the dot is hidden
		// before the selection check.
		holder.selectIcon.setVisibility(View.INVISIBLE);   //不可少
		// Power state 1 gives the teal name colour; any other value gives dark grey.
		if ( node.getIsPowerOn() == 1) {
			holder.nameText.setTextColor(Color.parseColor("#6cded2"));
		}else{
			holder.nameText.setTextColor(Color.parseColor("#333333"));
		}
		// Example: after setSelectIndex(2), only the row at position 2 shows the dot.
		if(selectRow > -1 && position == selectRow){
			holder.selectIcon.setVisibility(View.VISIBLE);
		}
		holder.nameText.setText(node.getMusicZoneName());
		return v;
	}
	
	// 设置选中的行
	public void setSelectIndex(int position) {
		this.selectRow = position;	
		// Without this call, visible rows keep their old dot state until something else triggers a
		// redraw.
		this.notifyDataSetChanged();//必须
	}

	private class ViewHolder{
		TextView nameText;	
		ImageView selectIcon;
	}
}
