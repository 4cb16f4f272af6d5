/*
 * Binds a list of RemoteNode entries to rows showing each remote's name, brand, and a Chinese type
 * label and icon chosen from its numeric type code. Code 0 marks a custom remote. Its icon index
 * is read through MusicZoneUtils.getName, using a key built from the application's number, the
 * remote id and "icon". That index picks an entry from the icon list loaded once in the
 * constructor. Rows are recycled through a ViewHolder kept in each row's tag.
 */
package cn.ixredor.jsb.common;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ixredor.jsb.R;
import cn.ixredor.jsb.IxredorApplication;
import cn.ixredor.jsb.json.RemoteNode;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

public class RemoteListAdapter extends BaseAdapter{
    private Context mContext;
    private List<RemoteNode> nodesList;
    private LayoutInflater mInflater;
    /**
     * Kept in a field rather than a local. getView reassigns it on every call, so it refers only
     * to the row currently being bound.
     */
    private RemoteListAdapter.ViewHolder holder;
    private LinkedList<Integer> iconList;

    public RemoteListAdapter(Context mContext, List<RemoteNode> nodesList){
        this.mContext = mContext;
        this.nodesList = nodesList;
        this.mInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        Integer[] icons = MusicZoneUtils.getRemoteImgId();
        List<Integer> temp = Arrays.asList(icons);
        // A copy of the icon ids in their original order, indexed by the stored custom icon
        // number.
        this.iconList = new LinkedList<Integer>(temp);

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
    public View getView(final int position, View convertView, ViewGroup parent) {

        // A recycled row reuses the holder stored in its tag.
        if(null == convertView){
            if(nodesList != null){
                holder = new RemoteListAdapter.ViewHolder();
                convertView = mInflater.inflate(R.layout.remote_list_items,null);
                holder.nameText = (TextView) convertView.findViewById(R.id.remote_name);
                holder.brandText = (TextView) convertView.findViewById(R.id.remote_brand);
                holder.typeText = (TextView) convertView.findViewById(R.id.remote_type);
                holder.remoteImg = (ImageView) convertView.findViewById(R.id.remote_img);
                convertView.setTag(holder);
            }
        }else {
            holder = (RemoteListAdapter.ViewHolder)convertView.getTag();
        }

        String type = "";

        RemoteNode remoteNode = nodesList.get(position);
        Log.i("RemoteListActivity", "remoteNode.type: "+remoteNode.type);
        // Codes not listed leave the label empty and do not set the image.
        switch (remoteNode.type){
            case 49152:
                type = "空调";
                holder.remoteImg.setImageResource(R.drawable.air_conditioning_s);
                break;
            case 24576:
                type = "DVD";
                holder.remoteImg.setImageResource(R.drawable.dvd_s);
                break;
            case 32768:
                type = "风扇";
                holder.remoteImg.setImageResource(R.drawable.fan_s);
                break;
            case 16384:
                type = "机顶盒";
                holder.remoteImg.setImageResource(R.drawable.stu_s);
                break;
            case 8448:
                type = "盒子";
                holder.remoteImg.setImageResource(R.drawable.box_s);
                break;
            case 8192:
                type = "电视机";
                holder.remoteImg.setImageResource(R.drawable.tv_s);
                break;
            case 40960:
                type = "投影仪";
                holder.remoteImg.setImageResource(R.drawable.projector_s);
                break;
            case 10496:
                type = "音响";
                holder.remoteImg.setImageResource(R.drawable.dvd_s);
                break;
            case 0:
                // 自定义遥控器，图标序号按主机编号和遥控器编号保存
                type = "自定义";
                // The lookup key is the host number, the remote id and "icon" concatenated. With
                // no stored value, the generic other_remote icon set below stays.
                String no = IxredorApplication.getInstance().getNo();
                String remoteInfoId = MusicZoneUtils.getName(mContext, no +
                        remoteNode.remoteId+"icon");
                Log.i("RemoteListActivity", "remoteInfoId: "+remoteInfoId);
                holder.remoteImg.setImageResource(R.drawable.other_remote);
                if(remoteInfoId != null){
                    // The stored string must parse as an integer within the icon list's range, or
                    // Integer.valueOf or get throws.
                    holder.remoteImg.setImageResource(iconList.get(Integer.valueOf(remoteInfoId)));
                }
                break;
        }
        holder.nameText.setText(remoteNode.name);
        holder.typeText.setText(type);
        // The brand is hidden for custom remotes and for empty brands. Both branches set
        // visibility because a recycled row may still show the previous row's state.
        if(remoteNode.type !=0 && !TextUtils.isEmpty(remoteNode.brand)){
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
