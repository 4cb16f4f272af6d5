/*
 * Fills a ListView with song entries and colours the entry that matches the song the application
 * is currently playing. getView reuses the row view when it can, builds the label from the song
 * name and singer, then compares the name and numeric id with the values on the IxredorApplication
 * instance to choose the text colour.
 */
package cn.ixredor.remotecontrol.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.ixredor.remotecontrol.R;
import cn.ixredor.remotecontrol.IxredorApplication;
import cn.ixredor.remotecontrol.network.SpecialInfo;

import java.util.ArrayList;
import java.util.List;

public class PlayMusicListAdapter extends BaseAdapter implements View.OnClickListener{
	/**
	 * A single holder field is shared by every getView call and is reassigned on each one.
	 */
	private ViewHolder holder;
	private List<SpecialInfo> mdata;  //定义数据源
	private Context mContext;
	private class ViewHolder {
        public TextView mTvMusicName;
    }

	public PlayMusicListAdapter(Context context,ArrayList<SpecialInfo> musicList){
		this.mContext = context;
		this.mdata = musicList;
	}

	@Override
	public int getCount() {
		return mdata.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, boxed, not the list entry.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		SpecialInfo musicInfo = mdata.get(position);
		// A recycled row already carries its holder as its tag, so the lookup is skipped.
		if(convertView != null){
			holder = (ViewHolder)convertView.getTag();
		}else{
			convertView = LayoutInflater.from(mContext).inflate(R.layout.play_music_list_items, null);
			holder = new ViewHolder();
			holder.mTvMusicName = convertView.findViewById(R.id.tv_music_name);
			convertView.setTag(holder);
		}
		if(!TextUtils.isEmpty(musicInfo.getSpecialName())){
			holder.mTvMusicName.setText(musicInfo.getSpecialName());
		}else{
			holder.mTvMusicName.setText("");
		}
		// A non-empty singer replaces the plain name, so a singer "A" with a song "B" shows "A-B".
		if(!TextUtils.isEmpty(musicInfo.getSinger())){
			holder.mTvMusicName.setText(musicInfo.getSinger()+"-"+musicInfo.getSpecialName());
		}
		try {
			String musicName = musicInfo.getSpecialName();
			// The colour is reset to black before the id is parsed, so a recycled row never keeps
			// an old highlight, and an id that fails to parse leaves it black.
			holder.mTvMusicName.setTextColor(mContext.getResources().getColor(R.color.black));
			// Integer.valueOf throws NumberFormatException on a non-numeric id; the catch below
			// only logs it.
			int musicId = Integer.valueOf(musicInfo.getSpecialId());
			IxredorApplication ixredorApplication = IxredorApplication.getInstance();
			// Both the name and the id must match the current song before the row is highlighted.
			if(musicName!=null && musicName.equals(ixredorApplication.musicName) && musicId == ixredorApplication.musicId){
				holder.mTvMusicName.setTextColor(mContext.getResources().getColor(R.color.main_color));
			}
		}catch (Exception e){
			Log.d("PlayMusicListAdapter", "getView: "+e.getMessage());
		}
		return convertView;


	}

	@Override
	public void onClick(View v) {
		final int position;
		position = (Integer) v.getTag();
		switch (v.getId()) {

		default:
			break;
		}
	}
}
