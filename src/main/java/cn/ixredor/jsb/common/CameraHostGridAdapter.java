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
 * 门铃/摄像头主机的格子：每格是一台主机的图标和名称。行号即 id。
 */
public class CameraHostGridAdapter extends BaseAdapter {

    private Context context;
    private List<SearchHostInfo> cameraList;

    public CameraHostGridAdapter(Context context, List<SearchHostInfo> cameraList) {
        this.context = context;
        this.cameraList = cameraList;
    }

    @Override
    public int getCount() {
        return cameraList.size();
    }

    @Override
    public Object getItem(int position) {
        return cameraList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.main_follow_items, null);
            viewHolder = new ViewHolder();
            viewHolder.nameTextView = (TextView) convertView.findViewById(R.id.item_text);
            viewHolder.typeImageView = (ImageView) convertView.findViewById(R.id.item_image);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.nameTextView.setText(cameraList.get(position).getHostName());
        viewHolder.typeImageView.setImageResource(R.drawable.camera_open_selector);
        return convertView;
    }

    class ViewHolder {
        TextView nameTextView;
        ImageView typeImageView;
    }
}
