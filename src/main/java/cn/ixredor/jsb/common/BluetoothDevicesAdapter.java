package cn.ixredor.jsb.common;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * 已配对蓝牙设备的列表：每行是设备名和地址。
 */
public class BluetoothDevicesAdapter extends BaseAdapter {

    private Context context;
    private List<BluetoothDevice> devices;

    public BluetoothDevicesAdapter(Context context, List<BluetoothDevice> devices) {
        this.context = context;
        this.devices = devices;
    }

    @Override
    public int getCount() {
        return devices.size();
    }

    @Override
    public Object getItem(int position) {
        return devices.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
        }
        BluetoothDevice device = devices.get(position);
        TextView name = (TextView) convertView.findViewById(android.R.id.text1);
        TextView address = (TextView) convertView.findViewById(android.R.id.text2);
        name.setText(device.getName());
        address.setText(device.getAddress());
        return convertView;
    }
}
