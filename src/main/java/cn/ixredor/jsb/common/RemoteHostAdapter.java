package cn.ixredor.jsb.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ixredor.jsb.R;
import cn.ixredor.jsb.network.SearchHostInfo;

import java.util.List;

/**
 * 红外（遥控）主机列表：每行一台主机的名称和地址。行号即 id。
 */
public class RemoteHostAdapter extends BaseAdapter {

    private Context mContext;
    private List<SearchHostInfo> hostList;

    public RemoteHostAdapter(Context context, List<SearchHostInfo> hostList) {
        this.mContext = context;
        this.hostList = hostList;
    }

    @Override
    public int getCount() {
        return hostList.size();
    }

    @Override
    public Object getItem(int position) {
        return hostList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.remote_list_items, null);
            holder = new ViewHolder();
            holder.nameText = (TextView) convertView.findViewById(R.id.remote_name);
            holder.brandText = (TextView) convertView.findViewById(R.id.remote_brand);
            holder.typeText = (TextView) convertView.findViewById(R.id.remote_type);
            holder.remoteImg = (ImageView) convertView.findViewById(R.id.remote_img);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        SearchHostInfo host = hostList.get(position);
        holder.nameText.setText(host.getHostName());
        holder.brandText.setText(host.getHostIp());
        holder.typeText.setVisibility(View.GONE);
        holder.remoteImg.setImageResource(R.drawable.other_remote);
        return convertView;
    }

    class ViewHolder {
        TextView nameText;
        TextView brandText;
        TextView typeText;
        ImageView remoteImg;
    }
}
