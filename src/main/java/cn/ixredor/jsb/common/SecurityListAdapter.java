/*
 * Binds a list of DeviceInfo records to rows of the device_items layout, with two fixed rows
 * placed before the devices. Rows 0 and 1 pass a fixed state string to swithSecurity when tapped.
 * Every later row shows device index position minus 2, styled by its hex type and status codes,
 * and is greyed out when its connection flag is not 1. Taps on a device row's switch or setting
 * view go through onClick, which reads the device index from the view's tag and forwards it to the
 * registered SecurityDeviceItemButtonClicker.
 */
package cn.ixredor.jsb.common;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ixredor.jsb.R;
import cn.ixredor.jsb.network.DeviceInfo;

import java.util.ArrayList;

public class SecurityListAdapter extends BaseAdapter implements OnClickListener {

	private static final String TAG = "SecurityListAdapter";

	private LayoutInflater mInflater;
	/**
	 * The constructor stores the caller's list as is, and getCount and getView read it on every
	 * call, so changes appear once the list view refreshes.
	 */
	private ArrayList<DeviceInfo> adapterList;
	private Context mContext;

	/**
	 * Each getView call overwrites these fields, so they only ever hold the row bound last.
	 */
	private DeviceInfo info;
	private ViewHolder holder;

	/**
	 * Optional; every callback checks it for null, so without it taps on the rows do nothing.
	 */
	private SecurityDeviceItemButtonClicker onItemButtonClicker;

	public SecurityListAdapter(Context context, ArrayList<DeviceInfo> listInfos) {
		mContext = context;
		adapterList = listInfos;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Views found in one inflated row; the holder is stored as the row's tag, though getView
	 * builds a new one on each call instead of reading it back.
	 */
	public class ViewHolder {
		TextView deviceNameTextView;
		TextView switchImageView;
		ImageView ivException;
		TextView deviceSetTextView;
		TextView connectStatusTextView;
		ImageView typeImageView;
		ImageView lowPowerImageView;
	}

	@Override
	public void onClick(View v) {
		
		// Both buttons carry the device index (position minus 2) as their tag from getView, so the
		// callback receives an index into adapterList, not a list position.
		switch (v.getId()) {
			case R.id.device_switch:
				if (onItemButtonClicker != null) {
					onItemButtonClicker.openPositionDevice((Integer) v.getTag());
				}
				break;
			case R.id.device_setting:
				if (onItemButtonClicker != null) {
					onItemButtonClicker.settingPositionDevice((Integer) v.getTag());
				}
				break;
			default:
				break;
		}
	}

	@Override
	public int getCount() {
		// Two fixed rows precede the devices: an empty list gives a count of 2, and 3 devices give
		// 5.
		return adapterList.size() + 2;
	}

	@Override
	public Object getItem(int position) {
		// The fixed rows have no backing item, so positions 0 and 1 return null; position 4
		// returns adapterList element 2.
		return position < 2 ? null : adapterList.get(position - 2);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		holder = new ViewHolder();

		// A fresh row is inflated on every call and convertView is ignored, so each row starts
		// from the layout's default visibility and listeners rather than inheriting state from
		// another row.
		convertView = mInflater.inflate(R.layout.device_items, null);

		holder.deviceNameTextView = (TextView) convertView.findViewById(R.id.device_name);
		holder.switchImageView = (TextView) convertView.findViewById(R.id.device_switch);
		holder.deviceSetTextView = (TextView) convertView.findViewById(R.id.device_setting);
		holder.ivException = (ImageView)convertView.findViewById(R.id.iv_exception);

		// The adapter handles both buttons itself; onClick tells them apart by view id.
		holder.deviceSetTextView.setOnClickListener(this);
		holder.switchImageView.setOnClickListener(this);

		holder.typeImageView = (ImageView) convertView.findViewById(R.id.device_type);
		holder.lowPowerImageView = (ImageView) convertView.findViewById(R.id.device_lowpower);

		convertView.setTag(holder);

		// Fixed row labelled with the Fortification string; its buttons are hidden, and a tap
		// anywhere on it passes "10" to swithSecurity.
		if (position == 0) {
			holder.typeImageView.setImageResource(R.drawable.on_icon);
			holder.deviceNameTextView.setTextColor(0xffffffff);
			holder.switchImageView.setVisibility(View.GONE);
			holder.deviceSetTextView.setVisibility(View.GONE);
			holder.deviceNameTextView.setText(mContext.getResources().getString(R.string.Fortification));
			convertView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (onItemButtonClicker != null) {
						onItemButtonClicker.swithSecurity("10");
					}
				}
			});

		} else if (position == 1) {
			// Second fixed row, built like the first but with the Disarm label, and it passes "11"
			// instead.
			holder.typeImageView.setImageResource(R.drawable.off_icon);
			holder.deviceNameTextView.setTextColor(0xffffffff);
			holder.switchImageView.setVisibility(View.GONE);
			holder.deviceSetTextView.setVisibility(View.GONE);
			holder.deviceNameTextView.setText(mContext.getResources().getString(R.string.Disarm));

			convertView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (onItemButtonClicker != null) {
						onItemButtonClicker.swithSecurity("11");
					}
				}
			});
		} else {
			// Device rows clear the row click listener, so only the switch and setting views
			// respond to taps.
			convertView.setOnClickListener(null);

			// The tags hold the index into adapterList, so onClick can pass it on without redoing
			// the offset of 2.
			holder.deviceSetTextView.setTag(position - 2);
			holder.switchImageView.setTag(position - 2);
			info = adapterList.get(position - 2);
			// The type is parsed as hexadecimal, so the cases match strings such as "6", "7", "13"
			// (19) and "65" (101). A non-hex or null type throws NumberFormatException, and any
			// other type keeps the layout's default icon and buttons.
			switch (Integer.parseInt(info.getDeviceType(), 16)) {
				case 6:
					holder.deviceSetTextView.setVisibility(View.GONE);
					// The status is also hex. A value of 3 hides the switch and shows the
					// low-power icon, 1 and 0 draw the switch in its open or close form, and any
					// other value leaves the switch's default look.
					if (Integer.valueOf(info.getDeviceStatus(), 16) == 3) {
						holder.switchImageView.setVisibility(View.GONE);
						holder.lowPowerImageView.setVisibility(View.VISIBLE);
					} else {
						holder.switchImageView.setVisibility(View.VISIBLE);
						holder.lowPowerImageView.setVisibility(View.GONE);
						if (Integer.valueOf(info.getDeviceStatus(), 16) == 1) {
							//常开 开
							holder.switchImageView.setBackgroundResource(R.drawable.open);
							holder.switchImageView.setGravity(Gravity.LEFT);
							holder.switchImageView.setPadding(20, 5, 0, 5);
							holder.switchImageView.setTextColor(0xffffffff);
						} else if (Integer.valueOf(info.getDeviceStatus(), 16) == 0) {
							//常开 关
							holder.switchImageView.setBackgroundResource(R.drawable.close);
							holder.switchImageView.setGravity(Gravity.RIGHT);
							holder.switchImageView.setPadding(0, 5, 20, 5);
							holder.switchImageView.setTextColor(0xffffffff);
						}
					}
					holder.typeImageView.setImageResource(R.drawable.doormagnet_icon);

					break;
				// Uses the same open/close switch drawing as type 6, but there is no low-power
				// case here.
				case 7:
					holder.typeImageView.setImageResource(R.drawable.infrared_icon);
					holder.deviceSetTextView.setVisibility(View.GONE);
					if (Integer.valueOf(info.getDeviceStatus(), 16) == 1) {
						//常开 开
						holder.switchImageView.setBackgroundResource(R.drawable.open);
						holder.switchImageView.setGravity(Gravity.LEFT);
						holder.switchImageView.setPadding(20, 5, 0, 5);
						holder.switchImageView.setTextColor(0xffffffff);
					} else if (Integer.valueOf(info.getDeviceStatus(), 16) == 0) {
						//常开 关
						holder.switchImageView.setBackgroundResource(R.drawable.close);
						holder.switchImageView.setGravity(Gravity.RIGHT);
						holder.switchImageView.setPadding(0, 5, 20, 5);
						holder.switchImageView.setTextColor(0xffffffff);
					}
					break;
				case 19:
					holder.typeImageView.setImageResource(R.drawable.warn_scene);
					holder.deviceSetTextView.setVisibility(View.GONE);
					if (Integer.valueOf(info.getDeviceStatus(), 16) == 1) {
						//常开 开
						holder.switchImageView.setBackgroundResource(R.drawable.open);
						holder.switchImageView.setGravity(Gravity.LEFT);
						holder.switchImageView.setPadding(20, 5, 0, 5);
						holder.switchImageView.setTextColor(0xffffffff);
					} else if (Integer.valueOf(info.getDeviceStatus(), 16) == 0) {
						//常开 关
						holder.switchImageView.setBackgroundResource(R.drawable.close);
						holder.switchImageView.setGravity(Gravity.RIGHT);
						holder.switchImageView.setPadding(0, 5, 20, 5);
						holder.switchImageView.setTextColor(0xffffffff);
					}
					break;
				// Hides the switch and shows only the setting view, whose taps reach
				// settingPositionDevice.
				case 101:
					holder.typeImageView.setImageResource(R.drawable.hall_bell);
					holder.switchImageView.setVisibility(View.GONE);
					holder.deviceSetTextView.setVisibility(View.VISIBLE);
					break;
				default:
					break;
			}
			// A connection flag of 1 enables the row and the switch at full opacity. Any other
			// value shows the exception icon, disables the switch and draws it at 30% alpha. The
			// icon is null-checked because findViewById returns null when the layout lacks that
			// id.
			if (info.getDeviceConnent() == 1) {
				holder.deviceNameTextView.setTextColor(0xffffffff);
				if(holder.ivException!=null){
					holder.ivException.setVisibility(View.GONE);
				}
				convertView.setEnabled(true);
				holder.switchImageView.setEnabled(true);
				holder.switchImageView.setClickable(true);
				holder.switchImageView.setAlpha(1f);
			} else {
				holder.deviceNameTextView.setTextColor(0xffffffff);
				if(holder.ivException!=null){
					holder.ivException.setVisibility(View.VISIBLE);
				}
				convertView.setEnabled(false);
				holder.switchImageView.setEnabled(false);
				holder.switchImageView.setClickable(false);
				holder.switchImageView.setAlpha(0.3f);
			}
			holder.deviceNameTextView.setText(info.getDeviceName());
		}
		return convertView;
	}

	/**
	 * Callbacks read this field when a tap happens, so it can be set before or after rows are
	 * bound.
	 */
	public void setOnItemButtonClick(SecurityDeviceItemButtonClicker onItemButtonClicker) {
		this.onItemButtonClicker = onItemButtonClicker;
	}

	/**
	 * Callbacks for the two fixed rows and for the per-device buttons; the int arguments are
	 * adapterList indexes.
	 */
	public interface SecurityDeviceItemButtonClicker {
		void openPositionDevice(int position);

		void settingPositionDevice(int position);

		void swithSecurity(String state);
	}

}
