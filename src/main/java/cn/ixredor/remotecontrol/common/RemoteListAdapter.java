package cn.ixredor.remotecontrol.common;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ixredor.remotecontrol.R;
import cn.ixredor.remotecontrol.IxredorApplication;
import cn.ixredor.remotecontrol.json.RemoteNode;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

/**
 * Lists remote nodes with an icon and a type label chosen from the node's type code.
 */
public class RemoteListAdapter extends BaseAdapter {
	
	private List<RemoteNode> nodesList;
	private Context mContext;
	private LayoutInflater mInflater;
	private ViewHolder holder;
	private LinkedList<Integer> iconList;

	public RemoteListAdapter(Context context,List<RemoteNode> nodeslist) {
		mContext = context;
		nodesList = nodeslist;
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		Integer[] remoteImg = MusicZoneUtils.getRemoteImgId();
		List<Integer> iconList1 = Arrays.asList(remoteImg);
		// Copied because Arrays.asList gives a fixed-size view of the array. Entries are looked up
		// by index below.
		iconList = new LinkedList<>(iconList1);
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView==null){
			if (nodesList!=null) {
				holder=new ViewHolder();
				convertView=mInflater.inflate(R.layout.remote_list_items, null);
	                	holder.nameText=(TextView) convertView.findViewById(R.id.remote_name);
	                	holder.brandText = (TextView) convertView.findViewById(R.id.remote_brand);
	                	holder.typeText=(TextView) convertView.findViewById(R.id.remote_type);
	                	holder.remoteImg=(ImageView) convertView.findViewById(R.id.remote_img);
				convertView.setTag(holder);
			}
		}else{
			// holder is one shared field, reassigned from the row's tag on every call before use.
			holder=(ViewHolder) convertView.getTag();
		}
		RemoteNode remoteNode = nodesList.get(position);
		Log.i("RemoteListActivity", "remoteNode.type: " + remoteNode.type);
		String typeName = "";
		switch (remoteNode.type) {
			case 8448://盒子
				holder.remoteImg.setImageResource(R.drawable.box_s);
				typeName = "盒子";
				break;
			case 8192://电视机
				holder.remoteImg.setImageResource(R.drawable.tv_s);
				typeName = "电视机";
				break;
			case 24576://DVD
				holder.remoteImg.setImageResource(R.drawable.dvd_s);
				typeName = "DVD";
				break;
			case 10496 : // 音响设备
				holder.remoteImg.setImageResource(R.drawable.dvd_s);
				typeName = "音响";
				break;
			case 40960 : // 投影仪
				holder.remoteImg.setImageResource(R.drawable.projector_s);
				typeName = "投影仪";
				break;
			case 16384:// 机顶盒
				holder.remoteImg.setImageResource(R.drawable.stu_s);
				typeName = "机顶盒";
				break;
			case 49152 : // 空调
				holder.remoteImg.setImageResource(R.drawable.air_conditioning_s);
				typeName = "空调";
				break;
			case 32768 : // 风扇

				holder.remoteImg.setImageResource(R.drawable.fan_s);
				typeName = "风扇";
				break;
			case 0 :
				//自定义红外
				String no = IxredorApplication.getInstance().getNo();
				// The stored value is read under no + remoteId + "icon".
				String remoteInfoId = MusicZoneUtils.getName(mContext,no+ remoteNode.remoteId + "icon");
				typeName = "自定义";
				Log.i("RemoteListActivity", "remoteInfoId: " + remoteInfoId);
				holder.remoteImg.setImageResource(R.drawable.other_remote);
				if (remoteInfoId != null) {
					// The stored value is an index into iconList. A non-numeric value throws
					// NumberFormatException, and an out-of-range one throws
					// IndexOutOfBoundsException.
					holder.remoteImg.setImageResource(iconList.get(Integer.valueOf(remoteInfoId)));
				}
			default:
				break;
		}
		holder.nameText.setText(remoteNode.name);
		holder.typeText.setText(typeName);
		// The brand is hidden for custom remotes (type 0) and for empty brands. GONE is set
		// explicitly because a recycled row may still show it.
		if (remoteNode.type != 0 && !TextUtils.isEmpty(remoteNode.brand)) {
			holder.brandText.setVisibility(View.VISIBLE);
			holder.brandText.setText(remoteNode.brand);
		}else {
			holder.brandText.setVisibility(View.GONE);
		}
		return convertView;
	}

	private class ViewHolder {
		TextView nameText;
		TextView brandText;
		TextView typeText;
		ImageView remoteImg;
	}

}
