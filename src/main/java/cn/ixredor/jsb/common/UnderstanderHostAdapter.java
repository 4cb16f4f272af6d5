/*
 * Adapts a caller-supplied list of discovered hosts for a list view, one row per host, using the
 * understander_item2 layout. Each row shows the host name, or a label that CommConst derives from
 * the host type when the name is null or empty. The list is held by reference, so the caller's
 * later changes show after the standard BaseAdapter data-set-changed notification.
 */
package cn.ixredor.jsb.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.ixredor.jsb.R;
import cn.ixredor.jsb.network.SearchHostInfo;

import java.util.ArrayList;

public class UnderstanderHostAdapter extends BaseAdapter {
	/**
	 * The initializer is discarded as soon as the constructor assigns the caller's list.
	 */
	private ArrayList<SearchHostInfo> nodesList = new ArrayList<SearchHostInfo>(); // 缓存主机列表
	private LayoutInflater mInflater;
	private Context mContext;
	/**
	 * Shared across getView calls; it only refers to the row currently being bound.
	 */
	private ViewHolder holder;
	
    /**
     * 初始化
     * @param context
     */
    public UnderstanderHostAdapter(Context context, ArrayList<SearchHostInfo> list){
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
     * 获取当前主机项的视图
     */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		SearchHostInfo node =  nodesList.get(position);
		// New rows are inflated and their TextView is cached in a tag holder; recycled rows reuse
		// that tag, so findViewById runs once per row view.
		if(convertView == null) {
			if(nodesList != null){
				holder = new ViewHolder(); 
				v = mInflater.inflate(R.layout.understander_item2, null);
				holder.nameText = (TextView) v.findViewById(R.id.nameTextView);
				v.setTag(holder);
			}
		}else{
			holder = (ViewHolder) convertView.getTag();
		}	
		// Example: a host whose name is "" falls through to the type-based label.
		if ( node.getHostName() !=null && node.getHostName().length() >= 1) {
			holder.nameText.setText(node.getHostName());
		}else{
			holder.nameText.setText(CommConst.getRemoteTypeNameWithType(node.getHostType()));
		}
		return v;
	}
	private class ViewHolder{
		TextView nameText;
	}
}
