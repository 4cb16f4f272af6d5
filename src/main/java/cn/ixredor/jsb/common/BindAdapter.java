/*
 * Fills a ListView with searched hosts, one TextView row each, showing the host's type name, its
 * host name and a bind status. The status comes from two flags on the host, and the application's
 * bindUUidList can then override it to bound.
 */
package cn.ixredor.jsb.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.ixredor.jsb.R;
import cn.ixredor.jsb.IxredorApplication;
import cn.ixredor.jsb.network.SearchHostInfo;

import java.util.ArrayList;

public class BindAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<SearchHostInfo> bindList;
	private ViewHolder holder;
	private LayoutInflater mInflater;
	public BindAdapter(Context c,ArrayList<SearchHostInfo> listitem) {
		mContext = c;
		bindList = listitem;
		mInflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return bindList.size();
	}

	@Override
	public Object getItem(int arg0) {
		return bindList.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A row is inflated only when the list is non-null; the holder keeps its TextView in the
		// row's tag for reuse.
		if (convertView == null) {//没有可利用的converView时
			if (null != bindList) {//有数据
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.unbind_list_item, null);
				holder.nameText = (TextView)convertView.findViewById(R.id.textView1);
				convertView.setTag(holder);
			}
		}else{//有可利用的converview
			holder = (ViewHolder) convertView.getTag();
		}
		//填充数据
		SearchHostInfo hostInfo = bindList.get(position);
		// A host bound by another account shows that state; otherwise isBindRemote 1 means bound
		// and any other value means unbound.
		if(0==hostInfo.getIsBindRemoteByOther()) {
			if(1==hostInfo.getIsBindRemote())
				holder.nameText.setText(getTypeName(hostInfo)+"_" + hostInfo.getHostName() + "(已绑定)");//设置主机名
			else
				holder.nameText.setText(getTypeName(hostInfo)+"_" + hostInfo.getHostName() + "(未绑定)");//设置主机名
		}else
			holder.nameText.setText(getTypeName(hostInfo)+"_" + hostInfo.getHostName() + "(已被其他账号绑定)");//设置主机名
		// A UUID found in the application's list marks the row bound, even over the other-account
		// label.
		if(IxredorApplication.getInstance().bindUUidList.contains(hostInfo.getUuid())){
			holder.nameText.setText(getTypeName(hostInfo)+"_" + hostInfo.getHostName() + "(已绑定)");//设置主机名
		}
		return convertView;
	}

	private String getTypeName(SearchHostInfo hostInfo){

	   // isYankeNet is false only when customMade equals J.S.Bach, ignoring case; a null
	   // customMade gives true.
	   boolean isYankeNet = !("J.S.Bach".equalsIgnoreCase(hostInfo.getCustomMade()));

		return Utils.getTypeName(hostInfo.getHostType(),isYankeNet);

	}
	private class ViewHolder{
		TextView nameText;
	}

}
