/*
 * Shows devices grouped under headers in an expandable list, with an icon for each device type and
 * a different look for devices that are offline. Group rows show the group name with its child
 * count and an arrow that follows the expanded state. Child rows turn the device's hex type string
 * into an icon and use the device's connection value to set the text colour and whether the row is
 * enabled. Both kinds of row reuse their view and keep a holder in its tag.
 */
package cn.ixredor.remotecontrol.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ixredor.remotecontrol.R;
import cn.ixredor.remotecontrol.network.DeviceInfo;
import cn.ixredor.remotecontrol.network.GroupInfo;

import java.util.ArrayList;

public class SceneAddDeviceAdapter extends BaseExpandableListAdapter {
    private ArrayList<GroupInfo> mdata;
    private Context mContext;
    /**
     * Taken from the system service once, in the constructor, and used only for child rows; group
     * rows use LayoutInflater.from.
     */
    private LayoutInflater mInflater;
    private OnSceneGroupClickListener mOnSceneGroupClickListener;

    public class ViewHolder {
        TextView deviceNameTextView;
        ImageView typeImageView;
    }

    class GroupHolder {
        public ImageView img;
        public TextView txt;
        public ImageView liebiao;
    }

    public SceneAddDeviceAdapter(Context context, ArrayList<GroupInfo> group_list) {
        this.mContext = context;
        this.mdata = group_list;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getGroupCount() {
        return mdata.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Fails with an exception if a group's child list is null.
        return mdata.get(groupPosition).getChildList().size();
    }

    @Override
    public GroupInfo getGroup(int groupPosition) {
        return mdata.get(groupPosition);
    }

    @Override
    public DeviceInfo getChild(int groupPosition, int childPosition) {
        // Assumes every child list holds only DeviceInfo objects, since each element is cast.
        return (DeviceInfo)mdata.get(groupPosition).getChildList().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // A new holder is created every time, but on reuse it is replaced by the one stored in the
        // tag.
        GroupHolder groupHolder = new GroupHolder();
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.group_items1, parent, false);

            groupHolder.img = convertView.findViewById(R.id.img);
            groupHolder.txt = convertView.findViewById(R.id.groupTextView);
            groupHolder.liebiao = convertView.findViewById(R.id.liebiao);
            // The white text colour is set only when the view is inflated, since nothing later
            // changes it.
            groupHolder.txt.setTextColor(0xFFFFFFFF);

            convertView.setTag(groupHolder);
        } else {
            groupHolder = (GroupHolder) convertView.getTag();
        }
        // The liebiao image is hidden on every bind, whatever its state in the layout.
        groupHolder.liebiao.setVisibility(View.GONE);
        // A collapsed group shows the down arrow and an expanded one shows the up arrow, set on
        // each bind because views are reused.
        if (!isExpanded) {
            groupHolder.img.setBackgroundResource(R.drawable.downaccessory);
        } else {
            groupHolder.img.setBackgroundResource(R.drawable.upaccessory);
        }
        // The size check guards against a position past the end of the list; a group named "Room"
        // with three children reads "Room[3]".
        if (mdata.size() > groupPosition) {
            groupHolder.txt.setText(mdata.get(groupPosition).getGroupName() + "[" + mdata.get(groupPosition).getChildList().size() +"]");

        }
        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild,View convertView, ViewGroup parent) {
        final DeviceInfo info = (DeviceInfo) this.getChild(groupPosition, childPosition);
        ViewHolder holder=null;
        if(convertView==null){
            holder=new ViewHolder();
            // Inflated without a parent, so the layout's own root layout params are not applied.
            convertView=mInflater.inflate(R.layout.add_device_list_item, null);
            holder.deviceNameTextView= convertView.findViewById(R.id.device_name);
            holder.typeImageView = convertView.findViewById(R.id.device_type);
            convertView.setTag(holder);
        }else{
            holder=(ViewHolder)convertView.getTag();
        }
        // The type is parsed as hexadecimal: "0A" gives 10 and matches case 0x0A, "14" gives 20
        // and matches 0x14. A null or non-hex string makes parseInt throw NumberFormatException.
        final int type = Integer.parseInt(info.getDeviceType(),16);
        switch (type){
            // Types 0x00 and 0x01 share an icon.
            case 0x00:
            case 0x01:
                holder.typeImageView.setImageResource(R.drawable.yinyue);
                break;
            case 0x02:
                holder.typeImageView.setImageResource(R.drawable.chazuo);
                break;
            case 0x03:
                holder.typeImageView.setImageResource(R.drawable.icon_chuanglian);
                break;
            case 0x04:
                holder.typeImageView.setImageResource(R.drawable.juanlian_icon);
                break;
            case 0x05:
                holder.typeImageView.setImageResource(R.drawable.dengguang);
                break;
            case 0x06:
                holder.typeImageView.setImageResource(R.drawable.doormagnet_icon);
                break;
            case 0x07:
                holder.typeImageView.setImageResource(R.drawable.infrared_icon);
                break;
            case 0x08:
                holder.typeImageView.setImageResource(R.drawable.pwm_icon);
                break;
            case 0x09:
                holder.typeImageView.setImageResource(R.drawable.plm_icon);
                break;
            case 0x0A:
                holder.typeImageView.setImageResource(R.drawable.scene_common);
                break;
            case 0x0B:
                // Shares its icon with type 0x05.
                holder.typeImageView.setImageResource(R.drawable.dengguang);
                break;
            case 0x0C:
                holder.typeImageView.setImageResource(R.drawable.amp_icon);
                break;
            case 0x0D:
                holder.typeImageView.setImageResource(R.drawable.blplay_icon);
                break;
            case 0x0E:
                holder.typeImageView.setImageResource(R.drawable.pjt_icon);
                break;
            // Types 0x14 and 0xF share an icon.
            case 0x14:
            case 0xF:
                holder.typeImageView.setImageResource(R.drawable.air_conditioning_s);
                break;
            case 0x10:
                holder.typeImageView.setImageResource(R.drawable.icon_diy);
                break;
            case 0x13:
                holder.typeImageView.setImageResource(R.drawable.warn_scene);
                break;
            // Types 0x11 and 0x12, anything above 0x14 and negative values have no case, so the
            // image is cleared and no icon from a reused row stays.
            default:
                holder.typeImageView.setImageDrawable(null);
                break;
        }
        holder.deviceNameTextView.setText(info.getDeviceName());
        // Only a connection value of 1 counts as online; any other value shows red text and
        // disables the row.
        if(info.getDeviceConnent() == 1){
            holder.deviceNameTextView.setTextColor(0xFFFFFFFF);
            convertView.setEnabled(true);
        }else{
            holder.deviceNameTextView.setTextColor(0xFFFF0000);
            convertView.setEnabled(false);
        }
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;

    }

    /**
     * The listener set below is stored but never called in this adapter.
     */
    public interface OnSceneGroupClickListener{
        public void onAddSceneClick(int position);
    }

    public void setOnSceneGroupClickListener(OnSceneGroupClickListener onSceneGroupClickListener){
        mOnSceneGroupClickListener = onSceneGroupClickListener;
    }
}
