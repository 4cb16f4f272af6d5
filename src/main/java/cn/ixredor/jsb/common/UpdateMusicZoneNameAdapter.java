/*
 * Lists music zones for renaming. Each row shows the zone's current name, the pending new name
 * from getUpdateMusicZoneName and an optional icon. Every call inflates a fresh row and builds a
 * new holder, so convertView from the list is never reused.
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
import cn.ixredor.jsb.network.MusicZoneInfo;

import java.util.ArrayList;

public class UpdateMusicZoneNameAdapter extends BaseAdapter {
	private static final String TAG = "UpdateMusicZoneNameAdapter";
	private ArrayList<MusicZoneInfo> adapterList; // 缓存列表
	private LayoutInflater mInflater;
	private Context mContext;
	private ViewHolder holder;

	/**
	 * 初始化
	 **/
	public UpdateMusicZoneNameAdapter(Context context, ArrayList<MusicZoneInfo> list) {
		this.mContext = context;
		this.adapterList = list;
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
		// Because the row is reinflated on every call, no view state carries over from another
		// position.
		holder = new ViewHolder();
		convertView = mInflater.inflate(R.layout.update_music_zone_items, null);
		holder.musicZoneNameTextView = (TextView) convertView.findViewById(R.id.music_zone_name);
		holder.updateNameTextView = (TextView) convertView.findViewById(R.id.music_zone_name_update);
		holder.iconView = (ImageView) convertView.findViewById(R.id.music_zone_type);
		MusicZoneInfo info = adapterList.get(position);
		// An image id of 0 means no icon, and the layout's default image is kept.
		if (info.getImgId()!= 0) {
			holder.iconView.setImageResource(info.getImgId());
		}
		holder.musicZoneNameTextView.setText(info.getMusicZoneName());
		holder.updateNameTextView.setText(info.getUpdateMusicZoneName());
		// The tag is set before the divider views are looked up; the holder is the same object, so
		// it still receives them.
		convertView.setTag(holder);
		holder.deviderImage = (ImageView) convertView.findViewById(R.id.devider);
		holder.deviderImage2= (ImageView) convertView.findViewById(R.id.devider1);
		// Only position 0 shows the devider view; the devider1 view is visible on every row.
		if (position == 0) {
			holder.deviderImage.setVisibility(View.VISIBLE);
			holder.deviderImage2.setVisibility(View.VISIBLE);
		}else{
			holder.deviderImage.setVisibility(View.GONE);
			holder.deviderImage2.setVisibility(View.VISIBLE);
		}		
		return convertView;
	}

	private class ViewHolder {
		TextView musicZoneNameTextView;
		TextView updateNameTextView;
		ImageView iconView;
		ImageView deviderImage;
		ImageView deviderImage2;
	}
}
