/*
 * Lists weather forecast entries from the application-wide weatherList. Each entry is a map read
 * through the keys date, weather, tempRange and weatherType. Rows 0 to 2 show relative day labels
 * instead of the date, and the weather type selects the icon.
 */
package cn.ixredor.remotecontrol.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ixredor.remotecontrol.R;
import cn.ixredor.remotecontrol.IxredorApplication;

import java.util.ArrayList;
import java.util.Map;

public class UnderstanderWeatherAdapter extends BaseAdapter {
    private ArrayList<Map<String, Object>> weatherList = new ArrayList<Map<String, Object>>();
    private Context mContext;
    private LayoutInflater mInflater;
    private ViewHolder holder;

    public UnderstanderWeatherAdapter(Context context) {
        mContext = context;
        // The adapter keeps the application's list reference, so changes to that list appear after
        // notifyDataSetChanged.
        weatherList = IxredorApplication.getInstance().weatherList;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return weatherList.size();
    }

    @Override
    public Object getItem(int i) {
        return weatherList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        Map<String, Object> object = weatherList.get(i);
        if (null == view) {
            holder = new ViewHolder();
            view = mInflater.inflate(R.layout.item_weather, null);
            holder.date = (TextView) view.findViewById(R.id.date);
            holder.air = (TextView) view.findViewById(R.id.air_tx);
            holder.temp = (TextView) view.findViewById(R.id.temp);
            holder.iconWeather = (ImageView) view.findViewById(R.id.icon_weather);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // Concatenating with "" turns a missing key into the text "null" rather than throwing.
        holder.date.setText(object.get("date") + "");
        // Rows 0, 1 and 2 overwrite the date with the labels for today, tomorrow and the day after
        // tomorrow. Later rows keep the date value.
        if (i == 0) {
            holder.date.setText("今天");
        }
        if (i == 1) {
            holder.date.setText("明天");
        }
        if (i == 2) {
            holder.date.setText("后天");
        }
        holder.air.setText(object.get("weather") + "");
        holder.temp.setText(object.get("tempRange") + "");
        //判断天气类型 根据类型设置图片
        int weatherType = (Integer) weatherList.get(i).get("weatherType");
        // Types 0 to 3 each set an icon. Any other value leaves the icon as it was, so a recycled
        // row can keep the previous row's picture.
        switch (weatherType) {
            case 0:
                holder.iconWeather.setImageResource(R.drawable.qingtian);
                break;
            case 1:
                holder.iconWeather.setImageResource(R.drawable.duoyun);
                break;
            case 2:
                holder.iconWeather.setImageResource(R.drawable.xiayu);
                break;
            case 3:
                holder.iconWeather.setImageResource(R.drawable.zhenyu);
                break;
        }

        return view;
    }

    class ViewHolder {
        TextView date;
        TextView air;
        TextView temp;
        ImageView iconWeather;
    }
}
