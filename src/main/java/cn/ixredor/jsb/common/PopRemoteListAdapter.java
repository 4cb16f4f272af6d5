package cn.ixredor.jsb.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.ixredor.jsb.R;

import java.util.List;

/**
 * 弹出菜单的列表：每行一个操作名。行号即 id，点击时按 id 分辨操作。
 */
public class PopRemoteListAdapter extends BaseAdapter {

    private Context context;
    private List<String> dataList;

    public PopRemoteListAdapter(Context context, List<String> dataList) {
        this.context = context;
        this.dataList = dataList;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.popup_item, parent, false);
        }
        TextView textView = (TextView) convertView.findViewById(R.id.choice_text);
        textView.setText(dataList.get(position));
        return convertView;
    }
}
