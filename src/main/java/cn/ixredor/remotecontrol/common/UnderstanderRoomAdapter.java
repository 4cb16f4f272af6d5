/*
 * List adapter that shows music zone names, coloured by power state, with a dot on the one
 * selected row. setSelectIndex stores the row and asks the list to redraw.
 */
package cn.ixredor.remotecontrol.common;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ixredor.remotecontrol.R;
import cn.ixredor.remotecontrol.network.MusicZoneInfo;

import java.util.ArrayList;

public class UnderstanderRoomAdapter extends BaseAdapter {
	private ArrayList<MusicZoneInfo> nodesList = new ArrayList<MusicZoneInfo>();
	private Context mContext;
	private LayoutInflater mInflater;
	private ViewHolder holder;
	/**
	 * -1 means no row is selected.
	 */
	private int selectRow = -1;

	public UnderstanderRoomAdapter(Context mContext,
								   ArrayList<MusicZoneInfo> nodesList) {
		this.mContext = mContext;
		this.nodesList = nodesList;
		this.mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return nodesList.size();
	}

	@Override
	public Object getItem(int position) {
		return nodesList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MusicZoneInfo node = nodesList.get(position);
		// The row is inflated once, and its child views are cached in a ViewHolder stored as the
		// view's tag. Recycled rows fetch the holder instead of searching the layout again.
		if (null == convertView) {
			if (null != nodesList) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.understander_item2, null);

				holder.nameText = (TextView) convertView.findViewById(R.id.nameTextView);
				holder.selectIcon = (ImageView) convertView
						.findViewById(R.id.music_zone_dot);
				convertView.setTag(holder);
			}
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Recycled views must be refreshed too, so state is applied on every call
		holder.selectIcon.setVisibility(View.INVISIBLE);

		// Only getIsPowerOn() == 1 gets the highlight colour. Any other value gets grey, which
		// also resets recycled rows.
		if (node.getIsPowerOn() == 1) {
			holder.nameText.setTextColor(Color.parseColor("#6cded2"));
		} else {
			holder.nameText.setTextColor(Color.parseColor("#333333"));
		}

		// For example, after setSelectIndex(2) only row 2 shows the dot. Every other row keeps the
		// INVISIBLE set above.
		if (selectRow > -1) {
			if (position == selectRow)
				holder.selectIcon.setVisibility(View.VISIBLE);
		}
		holder.nameText.setText(node.getMusicZoneName());
		return convertView;
	}

	/**
	 * Any value below 0 clears the dot from every row.
	 */
	public void setSelectIndex(int i) {
		selectRow = i;
		notifyDataSetChanged();
	}

	private class ViewHolder {
		TextView nameText;
		ImageView selectIcon;
	}
}
