/*
 * Lists bound devices one per line, each built from the device's type name, its name and an online
 * or offline marker.
 */
package cn.ixredor.remotecontrol.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.ixredor.remotecontrol.R;
import cn.ixredor.remotecontrol.network.BindDevice;

import java.util.ArrayList;

public class UnbindAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater mInflater;
    private ViewHolder holder;
    private ArrayList<BindDevice> unbindList;
    
    public UnbindAdapter(Context context, ArrayList<BindDevice> unbindList){
        mContext = context;
        this.unbindList = unbindList;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    @Override
    public int getCount() {
        return unbindList.size();
    }

    @Override
    public Object getItem(int position) {
        return unbindList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are recycled: a new row and holder are made only when convertView is null;
        // otherwise the holder comes from its tag.
        if (convertView == null) {
            if (unbindList!= null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.unbind_list_item, null);
                holder.nameText = (TextView)convertView.findViewById(R.id.textView1);
                convertView.setTag(holder);
            }
        } else {
            holder = (ViewHolder)convertView.getTag();
        }
        
        BindDevice node = unbindList.get(position);
        
        // The type becomes upper-case hex padded to at least two digits for the CommConst lookup:
        // 10 gives "0A", 255 gives "FF", and 256 stays "100".
        String type = Integer.toHexString(node.getType()).toUpperCase();
        if(type.length()==1){
            type="0"+type;
        }
        // Only an online value of 1 shows the online marker; any other value shows the device as
        // offline.
        if (node.getOnline()==1) {
            holder.nameText.setText(CommConst.getRemoteTypeNameWithType(type)+"_"+node.getName()+"[在线]");
        }else{
            holder.nameText.setText(CommConst.getRemoteTypeNameWithType(type)+"_"+node.getName()+"[离线]");
        }

        
        return convertView;
    }
    
    private class ViewHolder{
        TextView nameText;
    }

}
