package cn.ixredor.jsb.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ixredor.jsb.R;
import cn.ixredor.jsb.network.GroupInfo;

import java.util.List;

/**
 * 影院列表的格子：每格是一个影院（分组）的图标和名称。行号即 id。
 */
public class TheatherAdapter extends BaseAdapter {

    private Context context;
    private List<GroupInfo> cinemaList;

    public TheatherAdapter(Context context, List<GroupInfo> cinemaList) {
        this.context = context;
        this.cinemaList = cinemaList;
    }

    @Override
    public int getCount() {
        return cinemaList.size();
    }

    @Override
    public Object getItem(int position) {
        return cinemaList.get(position);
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
        viewHolder.nameTextView.setText(cinemaList.get(position).getGroupName());
        viewHolder.typeImageView.setImageResource(R.drawable.main_theather_selector);
        return convertView;
    }

    class ViewHolder {
        TextView nameTextView;
        ImageView typeImageView;
    }
}
