/*
 * Fills a list of discovered hosts, one row per SearchHostInfo, with a name line and a type line.
 * The host type string decides both. "0E" prefixes the name with the control string and every
 * other type with the backaudio string. A chain of comparisons then turns the type into a
 * localized label. A null list counts as empty.
 */
package cn.ixredor.remotecontrol.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.ixredor.jsb.R;
import cn.ixredor.jsb.network.SearchHostInfo;

import java.util.ArrayList;

public class SearchHostAdapter extends BaseAdapter{
	private static final String TAG = "SearchHostAdapter";
	private Context mContext;
	private LayoutInflater mInflater;
	private ArrayList<SearchHostInfo> adapterList;
	private ViewHolder holder;
	
	public SearchHostAdapter(Context context,ArrayList<SearchHostInfo> listInfos){
		mContext = context;
		adapterList = listInfos;
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	public int getCount() {
		return adapterList == null ? 0 : adapterList.size();
	}

	public Object getItem(int position) {
		return adapterList == null ? null : adapterList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * A row is filled each time it is shown. A recycled convertView reuses its holder and gets
	 * the text of the current position.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		// With a null list and a recycled view, the view is returned with its old text. With a
		// null list and no view, null is returned.
		if (convertView == null || adapterList != null) {
		if(adapterList != null){
			if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.search_host_items, null);
			holder.hostNameTextView = (TextView) convertView.findViewById(R.id.host_name);
			holder.hostTypeTextView = (TextView) convertView.findViewById(R.id.type_name);
			} else {
				// A recycled row carries its holder in the tag set at the end of this block.
				holder = (ViewHolder)convertView.getTag();
			}
			
			// A null type falls to the else branches, giving the backaudio prefix and the default
			// type label, since equalsIgnoreCase on a literal returns false for null.
			String type = adapterList.get(position).getHostType();
			
			// device type
			if ("0E".equalsIgnoreCase(type)) {
				holder.hostNameTextView.setText(mContext.getString(R.string.control) + ":" + adapterList.get(position).getHostName());
			}
			else {
				holder.hostNameTextView.setText(mContext.getString(R.string.backaudio) + ":" + adapterList.get(position).getHostName());
			}
			
			
			// Only "66" is compared case-sensitively, and it gives an empty label. Branches are
			// tried in order and the first match wins, so a type appearing in two conditions takes
			// the earlier label: "57" gets search_host_ixredor_type_android1.
			if ("66".equals(type)) {
				type = "";
			} else if("55".equalsIgnoreCase(type)){
				type = mContext.getString(R.string.search_host_ixredor_type_android);
			} else if ("56".equalsIgnoreCase(type) || "57".equalsIgnoreCase(type)) {
				type = mContext.getString(R.string.search_host_ixredor_type_android1);
			} else if ("57".equalsIgnoreCase(type) || "59".equalsIgnoreCase(type)) {
				type = mContext.getString(R.string.search_host_ixredor_type_android3);
			} else if ("71".equalsIgnoreCase(type)) {
				type = mContext.getString(R.string.search_host_ixredor_type_android2);
			} else if ("7C".equalsIgnoreCase(type)) {
				type = mContext.getString(R.string.search_host_ixredor_type_androidI31);
			} else if ("7D".equalsIgnoreCase(type)) {
				type = mContext.getString(R.string.search_host_ixredor_type_androidI32);
			} else if ("72".equalsIgnoreCase(type)) {
				type = mContext.getString(R.string.search_host_ixredor_type_android4);
			} else if ("79".equalsIgnoreCase(type)) {
				type = mContext.getString(R.string.search_host_ixredor_type_android_y6);
			} else if ("7A".equalsIgnoreCase(type)) {
				type = mContext.getString(R.string.search_host_ixredor_type_android_y8);
			} else if ("74".equalsIgnoreCase(type)) {
				type = mContext.getString(R.string.search_host_ixredor_type_android6);
			} else if ("77".equalsIgnoreCase(type)) {
				type = mContext.getString(R.string.search_host_ixredor_type_android_y1);
			} else if ("73".equalsIgnoreCase(type)) {
				type = mContext.getString(R.string.search_host_ixredor_type_android5);
			} 	else if ("40".equalsIgnoreCase(type)) {
				type = mContext.getString(R.string.search_host_ixredor_type_bt);
			} else if ("0C".equalsIgnoreCase(type) || "0D".equalsIgnoreCase(type)) {
				type = mContext.getString(R.string.search_host_ixredor_type1);
			} else if ("0E".equalsIgnoreCase(type)) {
				type = mContext.getString(R.string.search_host_ixredor_type_zk);
			} else {
				type = mContext.getString(R.string.search_host_ixredor_type);
			}
			holder.hostTypeTextView.setText(type);
			// Stores the holder on the row so the recycled path above can read it back.
			convertView.setTag(holder);
			}
		}else{
			holder = (ViewHolder)convertView.getTag();
		}

		
		return convertView;
	}
	
	private class ViewHolder{
		TextView hostNameTextView;
		TextView hostTypeTextView;
	}
}
