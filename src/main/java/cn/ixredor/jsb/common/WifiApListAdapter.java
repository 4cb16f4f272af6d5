/*
 * Binds a list of Wi-Fi access points to rows. Each row shows the SSID, a connected mark, a lock
 * for encrypted networks and a signal-strength icon. Rows are recycled through a tagged
 * ViewHolder, so each call sets every view's state again rather than only in the inflate branch.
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
import cn.ixredor.jsb.json.WifiInfo;

import java.util.ArrayList;

public class WifiApListAdapter extends BaseAdapter {
	private static final String TAG = "WifiApListAdapter";

	private ArrayList<WifiInfo> adapterList; // 缓存列表
	private LayoutInflater mInflater;
	private Context mContext;
	private ViewHolder holder;
	/**
	 * Holds only the entry last bound; it is read right after being assigned in getView.
	 */
	private WifiInfo info;

	/**
	 * 初始化
	 **/
	public WifiApListAdapter(Context context, ArrayList<WifiInfo> list) {
		this.mContext = context;
		this.adapterList = list;
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return adapterList.size();
	}

	@Override
	public Object getItem(int position) {
		return adapterList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.wifi_aplist_items, null);
			holder.wifiNameTextView = (TextView) convertView
					.findViewById(R.id.wifi_name);
			holder.wifiConnectImg = (ImageView) convertView
					.findViewById(R.id.wifi_connect);
			holder.wifiLockImg = (ImageView) convertView
					.findViewById(R.id.wifi_lock);
			holder.wifiSignalImg = (ImageView) convertView
					.findViewById(R.id.wifi_db);
			holder.deviderImage = (ImageView) convertView.findViewById(R.id.devider);
			holder.deviderImage2= (ImageView) convertView.findViewById(R.id.devider1);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Only the first row shows the devider view; the devider1 view shows on every row.
		if (position == 0) {
			holder.deviderImage.setVisibility(View.VISIBLE);
			holder.deviderImage2.setVisibility(View.VISIBLE);
		}else{
			holder.deviderImage.setVisibility(View.GONE);
			holder.deviderImage2.setVisibility(View.VISIBLE);
		}
		info = adapterList.get(position);
		holder.wifiNameTextView.setText(info.ssid);

		// connect equal to 1 marks the access point currently in use; any other value hides the
		// mark.
		if (info.connect == 1) {
			// 已经连接AP
			holder.wifiConnectImg.setVisibility(View.VISIBLE);
		} else {
			holder.wifiConnectImg.setVisibility(View.GONE);
		}

		// A case-insensitive match on "none" means an open network. The lock is made INVISIBLE,
		// which keeps its space in the row.
		if ("none".equalsIgnoreCase(info.encryption)) {
			// 加密方式
			holder.wifiLockImg.setVisibility(View.INVISIBLE);
		} else {
			holder.wifiLockImg.setVisibility(View.VISIBLE);
			holder.wifiLockImg.setImageResource(R.drawable.wifi_lock);
		}

		// Cleared first, so a recycled row shows no signal icon when quality is empty or falls in
		// no band below.
		holder.wifiSignalImg.setImageDrawable(null);
		// quality is held as a decimal string and is parsed to an int before being banded.
		if (info.quality != null && !"".equals(info.quality)) {
			int connectQuality = Integer.valueOf(info.quality);
			// Bands are 80-100 for wifi_four, 61-79 for three, 31-60 for two, 1-30 for one, and
			// exactly 0 for zero. For example, "75" gives wifi_three. Values below 0 or above 100
			// leave the icon cleared.
			if (connectQuality <= 100 && connectQuality >= 80) {
				holder.wifiSignalImg.setImageResource(R.drawable.wifi_four);
			} else if (connectQuality < 80 && connectQuality > 60) {
				holder.wifiSignalImg.setImageResource(R.drawable.wifi_three);
			} else if (connectQuality <= 60 && connectQuality > 30) {
				holder.wifiSignalImg.setImageResource(R.drawable.wifi_two);
			} else if (connectQuality <= 30 && connectQuality > 0) {
				holder.wifiSignalImg.setImageResource(R.drawable.wifi_one);
			} else if (connectQuality == 0) {
				holder.wifiSignalImg.setImageResource(R.drawable.wifi_zero);
			}
		}
		return convertView;
	}

	private class ViewHolder {
		TextView wifiNameTextView;
		ImageView wifiLockImg;
		ImageView wifiConnectImg;
		ImageView deviderImage;
		ImageView deviderImage2;
		ImageView wifiSignalImg;
	}
}
