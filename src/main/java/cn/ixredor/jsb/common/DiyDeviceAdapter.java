package cn.ixredor.jsb.common;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.ixredor.jsb.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 自定义（DIY）设备的按键格子：每格是主机 diyDevice.info 回复里的一个按键，显示其 "name"。
 * 回复到了用 updateData 换上新的按键表。
 */
public class DiyDeviceAdapter extends BaseAdapter {

    private Context context;
    private List<Map<String, Object>> keyList = new ArrayList<Map<String, Object>>();

    public DiyDeviceAdapter(Context context) {
        this.context = context;
    }

    /** 换上新的按键表并刷新 */
    public void updateData(List<Map<String, Object>> list) {
        this.keyList = list != null ? list : new ArrayList<Map<String, Object>>();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return keyList.size();
    }

    @Override
    public Object getItem(int position) {
        return keyList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.textview2, null);
        }
        TextView name = (TextView) convertView.findViewById(R.id.text_view);
        Object keyName = keyList.get(position).get("name");
        name.setText(keyName == null ? "" : keyName.toString());
        name.setBackgroundResource(R.drawable.infrared_btn_selector);
        return convertView;
    }
}
