/*
 * List adapter for Wi-Fi access points. Each row shows the SSID, a connected mark, a lock unless
 * encryption is "none", and a signal icon picked by banding the quality string. Rows are recycled
 * through a ViewHolder tag, so each visual state is set on every call.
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
import cn.ixredor.remotecontrol.json.WifiInfo;

import java.util.ArrayList;

/**
 * 描述：ssid wifi 列表集合
 */
public class WifiApListAdapter extends BaseAdapter {
	
	private static final String TAG = "WifiApListAdapter";
	
	private ArrayList<WifiInfo> adapterList;
	private Context mContext;
	private LayoutInflater mInflater;
	private ViewHolder holder;
	/**
	 * Holds the item bound most recently by getView.
	 */
	private WifiInfo info;

	public WifiApListAdapter(Context mContext, ArrayList<WifiInfo> listInfos) {
		this.mContext = mContext;
		this.adapterList = listInfos;
		this.mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return this.adapterList.size();
	}

	@Override
	public Object getItem(int position) {
		return this.adapterList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (null == convertView) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.wifi_aplist_items, null);
			holder.wifiNameTextView = (TextView) convertView.findViewById(R.id.wifi_name);
			holder.wifiConnectImg = (ImageView) convertView.findViewById(R.id.wifi_connect);
			holder.wifiLockImg = (ImageView) convertView.findViewById(R.id.wifi_lock);
			holder.wifiSignalImg = (ImageView) convertView.findViewById(R.id.wifi_db);
			holder.deviderImage =  (ImageView) convertView.findViewById(R.id.devider);
			holder.deviderImage2 =  (ImageView) convertView.findViewById(R.id.devider1);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Only the first row shows devider; every row shows devider1.
		if (position == 0) {
			holder.deviderImage.setVisibility(View.VISIBLE);
			holder.deviderImage2.setVisibility(View.VISIBLE);
		} else {
			holder.deviderImage.setVisibility(View.GONE);
			holder.deviderImage2.setVisibility(View.VISIBLE);
		}
		info = adapterList.get(position);
		holder.wifiNameTextView.setText(info.ssid);
		
		// Only connect == 1 shows the connected image. Any other value hides it.
		if (info.connect == 1) {
			holder.wifiConnectImg.setVisibility(View.VISIBLE);
		} else {
			holder.wifiConnectImg.setVisibility(View.GONE);
		}
		
		String encryption = info.encryption;
		// The match is case-insensitive. A null encryption does not equal "none", so the lock is
		// shown.
		if ("none".equalsIgnoreCase(encryption)) {
			holder.wifiLockImg.setVisibility(View.INVISIBLE);
		} else {
			holder.wifiLockImg.setVisibility(View.VISIBLE);
			holder.wifiLockImg.setImageResource(R.drawable.wifi_lock);
		}
		
		// The image is cleared first so that a recycled row with empty or out-of-range quality
		// shows no signal icon.
		holder.wifiSignalImg.setImageDrawable(null);
		if (info.quality != null && !"".equals(info.quality)) {
			// Non-numeric quality text throws NumberFormatException.
			int signal = Integer.valueOf(info.quality);
			// The bands are 80 to 100 for four bars, 61 to 79 for three, 31 to 60 for two, 1 to 30
			// for one, and 0 for zero. For example, 75 gives three bars. A negative value or one
			// above 100 leaves the icon empty.
			if (signal <= 100 && signal >= 80) {
				holder.wifiSignalImg.setImageResource(R.drawable.wifi_four);
			} else if(signal < 80 && signal > 60) {
				holder.wifiSignalImg.setImageResource(R.drawable.wifi_three);
			} else if(signal <= 60 && signal > 30) {
				holder.wifiSignalImg.setImageResource(R.drawable.wifi_two);
			} else if(signal <= 30 && signal > 0) {
				holder.wifiSignalImg.setImageResource(R.drawable.wifi_one);
			} else if (signal == 0) {
				holder.wifiSignalImg.setImageResource(R.drawable.wifi_zero);
			}
		}
		return convertView;
	}

	private class ViewHolder {
		TextView wifiNameTextView;
		ImageView wifiLockImg;
		ImageView wifiSignalImg;
		ImageView wifiConnectImg;
		ImageView deviderImage;
		ImageView deviderImage2;
	}
}
