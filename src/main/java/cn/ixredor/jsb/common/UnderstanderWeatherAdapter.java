/*
 * Shows a weather forecast list taken from the application-wide weatherList, one row per map. Each
 * row shows a date, weather text, temperature range and an icon, read from the map keys date,
 * weather, tempRange and weatherType. Rows are recycled through a tagged ViewHolder.
 */
package cn.ixredor.jsb.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ixredor.jsb.R;
import cn.ixredor.jsb.IxredorApplication;

import java.util.ArrayList;
import java.util.Map;

public class UnderstanderWeatherAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mInflater;
	private ArrayList<Map<String, Object>> weatherList = new ArrayList<Map<String, Object>>();
	private ViewHolder holder;

	public UnderstanderWeatherAdapter(Context context) {
		this.mContext = context;
		// Keeps a reference to the application's list rather than a copy, so the adapter sees
		// whatever that list holds when rows are drawn.
		weatherList = IxredorApplication.getInstance().weatherList; 
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return weatherList.size();
	}

	@Override
	public Object getItem(int position) {
		return weatherList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Map<String, Object> map = weatherList.get(position);
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_weather, null);
			holder.date = (TextView) convertView.findViewById(R.id.date);
			holder.air = (TextView) convertView.findViewById(R.id.air_tx);
			holder.temp = (TextView) convertView.findViewById(R.id.temp);
			holder.iconWeather = (ImageView) convertView.findViewById(R.id.icon_weather);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The ""+ prefix turns any value into text, including "null" for a missing key.
		holder.date.setText(""+map.get("date"));
		// The first three rows override the date just set with relative labels: today, tomorrow
		// and the day after.
		if(position == 0){
			holder.date.setText("今天");
		}
		if(position == 1){
			holder.date.setText("明天");
		}
		if(position == 2){
			holder.date.setText("后天");
		}
		holder.air.setText(""+map.get("weather"));
		holder.temp.setText(""+map.get("tempRange"));
		// weatherType must be stored as an Integer in the map; it is cast and unboxed to int.
		int type = (int)  weatherList.get(position).get("weatherType");
		// Types 0 to 3 each select one drawable; any other value sets no image here.
		switch(type)
		{
		case 0:
			holder.iconWeather.setImageResource(R.drawable.qingtian); break;
		case 1:
			holder.iconWeather.setImageResource(R.drawable.duoyun); break;
		case 2:
			holder.iconWeather.setImageResource(R.drawable.xiayu); break;
		case 3:
			holder.iconWeather.setImageResource(R.drawable.zhenyu); break;
		}
		return convertView;
	}

	class ViewHolder {
		TextView date;
		TextView air;
		TextView temp;
		ImageView iconWeather;
	}

}
