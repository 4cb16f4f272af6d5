/*
 * Binds a list of ESPObject entries to list rows, each showing a device name and a status line.
 * getView reuses a recycled row through a ViewHolder kept in the row's tag, so the two TextViews
 * are looked up only when a row is first inflated. The status line is either an offline notice in
 * gray or a live and set temperature line that ends in a heating word (green) or a standby word
 * (gray). The adapter holds the list reference it was given, so getCount and getItem read that
 * list at call time.
 */
package cn.ixredor.jsb.ESP;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.ixredor.jsb.R;

import java.util.ArrayList;

public class ESPObjectListAdapter extends BaseAdapter {  
	private Context mContext;  
	private ArrayList<ESPObject> adapterList; //这个是数据集合  
	private LayoutInflater mInflater;  
	/**
	 * Holds the item bound by the latest getView call; it is only meaningful during that call.
	 */
	private ESPObject info; 
      
	public ESPObjectListAdapter(Context context,ArrayList<ESPObject> listInfos){  
		super();  
		this.mContext = context;  
		this.adapterList = listInfos;  
		this.mInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}  
	@Override  
	public int getCount() {  
		return adapterList.size();  
	}  
  
	// 返回指定位置的条目
	@Override  
	public Object getItem(int position) {  
		return adapterList.get(position);  
	}  
  
	@Override  
	public long getItemId(int position) {  
		// The id is just the position, so it changes when items are inserted or removed.
		return position;  
	}  
	@Override  
	public View getView(int position, View convertView, ViewGroup parent) {  
		if(convertView == null){  
			holder=new ViewHolder();  
			convertView = mInflater.inflate(R.layout.esp_item, null);
			holder.espNameTextView = (TextView)convertView.findViewById(R.id.esp_name);
			holder.espTemperTextView = (TextView)convertView.findViewById(R.id.esp_temper);
			convertView.setTag(holder);  
		} else {  
			holder = (ViewHolder)convertView.getTag();  
		}  
		info = adapterList.get(position); 
		holder.espNameTextView.setText(info.getName());
		// Offline is checked first: when getOffline() is 1 the heat flag and temperatures are not
		// shown at all.
		if(info.getOffline() == 1) {
			holder.espTemperTextView.setText("设备离线");
			holder.espTemperTextView.setTextColor(Color.GRAY);
		} else {
			if(info.isIs_heat()) {
				holder.espTemperTextView.setText("实时温度:" + info.getSw() + "℃" + " 设定温度" + info.getTemp_status() + "℃" + " 加热");
				holder.espTemperTextView.setTextColor(Color.GREEN);
			} else {
				holder.espTemperTextView.setText("实时温度:" + info.getSw() + "℃" + " 设定温度" + info.getTemp_status() + "℃" + " 待机");
				holder.espTemperTextView.setTextColor(Color.GRAY);
			}
		}
		return convertView;  
	}  
  
	/**
	 * Shared scratch field: each getView call overwrites it with the holder of the row being
	 * bound.
	 */
	private ViewHolder holder;  
  
	private class ViewHolder{
		TextView espNameTextView;
		TextView espTemperTextView;
	}  
}
