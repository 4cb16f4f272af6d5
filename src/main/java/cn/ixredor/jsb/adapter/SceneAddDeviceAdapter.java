/*
 * Expandable list adapter over GroupInfo groups whose children are DeviceInfo entries. A group row
 * shows the group name with its child count and an up or down arrow for its expanded state. A
 * child row shows the device name, an icon picked from the device's hex type code, and white
 * enabled text when the device is connected or red disabled text when it is not. Both row methods
 * reuse recycled rows through holders stored in the view tag, and every field that varies is set
 * on each bind so a reused row carries nothing over.
 */
package cn.ixredor.jsb.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ixredor.jsb.R;
import cn.ixredor.jsb.network.DeviceInfo;
import cn.ixredor.jsb.network.GroupInfo;

import java.util.ArrayList;

public class SceneAddDeviceAdapter extends BaseExpandableListAdapter {  
	private Context mContext;  
	/**
	 * The caller's list is kept by reference; counts and lookups read it live.
	 */
	private ArrayList<GroupInfo> mdata; 
	private LayoutInflater mInflater;  
	private OnSceneGroupClickListener mOnSceneGroupClickListener;
	public SceneAddDeviceAdapter(Context context,ArrayList<GroupInfo> group_list){  
		super();  
		this.mContext = context;  
		this.mdata = group_list;  
		this.mInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
	}  
	                 
	@Override  
	public int getGroupCount() {
		return mdata.size();
	}  
  
	@Override  
	public int getChildrenCount(int groupPosition) {  
		// Assumes every group has a non-null child list; a bad position throws
		// IndexOutOfBoundsException.
		return mdata.get(groupPosition).getChildList().size();  
	}  

	@Override  
	public GroupInfo getGroup(int groupPosition) {
		return mdata.get(groupPosition);
	}  
  
	@Override  
	public DeviceInfo getChild(int groupPosition, int childPosition) {
		return mdata.get(groupPosition).getChildList().get(childPosition);
	}  
  
	@Override  
	public long getGroupId(int groupPosition) { 
		return groupPosition;
	}  
  
	@Override  
	public long getChildId(int groupPosition, int childPosition) { 
		// Child ids restart at 0 in each group; hasStableIds reports false, so the list is not
		// told these ids stay fixed.
		return childPosition;
	}  

	@Override  
	public boolean hasStableIds() {  
		return false;  
	}  
  
	/**
	 * Caches the three views of a group row so findViewById runs only when the row is inflated.
	 */
	class GroupHolder {
        public TextView txt;
        public ImageView img;
        public ImageView liebiao;
    }
	
	@Override  
	public View getGroupView(int groupPosition, boolean isExpanded, View view, ViewGroup viewGroup) {
		// A fresh holder is made on every call but is replaced by the tagged one when a view is
		// recycled.
		GroupHolder groupHolder=new GroupHolder();  
        if(view==null){  
            view= LayoutInflater.from(mContext).inflate(R.layout.group_items1, viewGroup,false);  
            groupHolder.img= (ImageView) view.findViewById(R.id.img) ;  
            groupHolder.txt= (TextView) view.findViewById(R.id.groupTextView);
            groupHolder.liebiao= (ImageView) view.findViewById(R.id.liebiao);
            // Set only at inflation, because a recycled row keeps the color it was given.
            groupHolder.txt.setTextColor(Color.WHITE);
            view.setTag(groupHolder);   
        }else{  
            groupHolder= (GroupHolder) view.getTag();  
        }  
        // The list-button image is hidden for every group in this adapter.
        groupHolder.liebiao.setVisibility(View.GONE);
        if(!isExpanded){  
            groupHolder.img.setBackgroundResource(R.drawable.downaccessory);   
        }else{  
            groupHolder.img.setBackgroundResource(R.drawable.upaccessory);  
        }  
        // Guards against a position past the end, leaving the recycled text unchanged in that
        // case.
        if(mdata.size()>groupPosition) {
        	groupHolder.txt.setText(mdata.get(groupPosition).getGroupName()+"["+mdata.get(groupPosition).getChildList().size()+"]");
        }
        return view; 
	}  
  
	/**
     * 成员项 View
     * @param groupPosition 组的位置
     * @param childPosition 成员在组中的位置
     * @param isLastChild 是否是组的最后一个成员
     * @param view 原成员项convertView
     * @param viewGroup 父视图
     */
	@Override  
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View view, ViewGroup viewGroup) {
		// The device is looked up before the row is prepared, so a bad position throws before any
		// view work.
		DeviceInfo deviceInfo = getChild(groupPosition, childPosition);
		ViewHolder holder;
		if(view == null){  
			holder=new ViewHolder();  
            // Inflated with no parent, so the root layout parameters in the layout file are not
            // applied.
            view = mInflater.inflate(R.layout.add_device_list_item, null);
            holder.deviceNameTextView = (TextView)view.findViewById(R.id.device_name);
            holder.typeImageView = (ImageView)view.findViewById(R.id.device_type);
            view.setTag(holder);  
        } else {  
        	holder = (ViewHolder)view.getTag();  
		} 
		// The device type is a hex string, so "0C" parses to 12 and shows the amp icon. A non-hex
		// string throws NumberFormatException. A type with no case shows no icon.
		int devicetype = Integer.parseInt(deviceInfo.getDeviceType(),16);
		switch(devicetype) {
			// For example, type "05" gives 5 and the light icon; "0B" gives the same icon.
			case 0x05:	holder.typeImageView.setImageResource(R.drawable.dengguang);break;
			case 0x03:	holder.typeImageView.setImageResource(R.drawable.icon_chuanglian);break;
			case 0x04:	holder.typeImageView.setImageResource(R.drawable.juanlian_icon);break;
			case 0x08:	holder.typeImageView.setImageResource(R.drawable.pwm_icon);break;
			case 0x09:	holder.typeImageView.setImageResource(R.drawable.plm_icon);break;
			case 0x02:	holder.typeImageView.setImageResource(R.drawable.chazuo);break;
			case 0x0C:	holder.typeImageView.setImageResource(R.drawable.amp_icon);break;
			case 0x0D:	holder.typeImageView.setImageResource(R.drawable.blplay_icon);break;
			case 0x0E:	holder.typeImageView.setImageResource(R.drawable.pjt_icon);break;
			// Types 0x00 and 0x01 share one icon.
			case 0x00:	holder.typeImageView.setImageResource(R.drawable.yinyue);break;
			case 0x01:	holder.typeImageView.setImageResource(R.drawable.yinyue);break;
			case 0x10:	holder.typeImageView.setImageResource(R.drawable.icon_diy);break;
			case 0x06:	holder.typeImageView.setImageResource(R.drawable.doormagnet_icon);break;
			case 0x07:	holder.typeImageView.setImageResource(R.drawable.infrared_icon);break;
			case 0x0A:	holder.typeImageView.setImageResource(R.drawable.scene_common);break;
			// 0x0F falls through to the same icon as 0x14.
			case 0x0F:
			case 0x14:	holder.typeImageView.setImageResource(R.drawable.air_conditioning_s);break;
			case 0x13:	holder.typeImageView.setImageResource(R.drawable.warn_scene);break;
			case 0x0B:	holder.typeImageView.setImageResource(R.drawable.dengguang);break;
			// Clearing the drawable stops a recycled row from showing the previous device's icon.
			default:	holder.typeImageView.setImageDrawable(null);break;
		}
        
        holder.deviceNameTextView.setText(deviceInfo.getDeviceName());
        // Only a value of 1 counts as connected; both branches set the color and enabled state
        // because rows are reused.
        if(deviceInfo.getDeviceConnent() == 1) {
			holder.deviceNameTextView.setTextColor(Color.WHITE);
			view.setEnabled(true);
        } else {
			holder.deviceNameTextView.setTextColor(Color.RED);
			view.setEnabled(false);
        }
        
		return view;  
	}  
  
	@Override  
	public boolean isChildSelectable(int groupPosition, int childPosition) {  
		// Every child is reported selectable, even rows disabled above.
		return true;  
	}  
    
	/**
	 * Stores the listener for group add clicks.
	 */
	public void setOnSceneGroupClickListener(OnSceneGroupClickListener onSceneGroupClickListener) {
        this.mOnSceneGroupClickListener = onSceneGroupClickListener;
    }

	public class ViewHolder {
		TextView deviceNameTextView;
		ImageView typeImageView;
	}
	
	/**
	 * Callback carrying a group position.
	 */
	public interface OnSceneGroupClickListener {
        void onAddSceneClick(int position);
    }
}
