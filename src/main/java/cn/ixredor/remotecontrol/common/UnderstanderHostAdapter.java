/*
 * Lists found hosts as single text rows, recycling rows through a holder stored in the view tag.
 * Each row shows the host's name, or a name looked up from its host type when it has none.
 */
package cn.ixredor.remotecontrol.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.ixredor.remotecontrol.R;
import cn.ixredor.remotecontrol.network.SearchHostInfo;

import java.util.ArrayList;

public class UnderstanderHostAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<SearchHostInfo> nodesList = new ArrayList<SearchHostInfo>();
    private LayoutInflater mInflater;
    /**
     * One holder field, reassigned on every bind, so it always points at the row being filled.
     */
    private ViewHolder holder;

    public UnderstanderHostAdapter(Context context, ArrayList<SearchHostInfo> nodesList) {
        mContext = context;
        this.nodesList = nodesList;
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

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The node is read before the row is prepared, so position must lie within the list.
        SearchHostInfo node = nodesList.get(position);
        if (convertView == null) {
            if (nodesList!= null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.understander_item2, null);
                holder.nameText = (TextView)convertView.findViewById(R.id.nameTextView);
                convertView.setTag(holder);
            }
        } else {
            holder = (ViewHolder)convertView.getTag();
        }
        // A null or empty host name falls back to CommConst's name for the host type, so unnamed
        // hosts still get a label.
        if (node.getHostName()!=null && node.getHostName().length()>=1) {
            holder.nameText.setText(node.getHostName());            
        }else{
            holder.nameText.setText(CommConst.getRemoteTypeNameWithType(node.getHostType()));
        }
        
        return convertView;
    }
    
    private class ViewHolder{
        TextView nameText;
    }

}
