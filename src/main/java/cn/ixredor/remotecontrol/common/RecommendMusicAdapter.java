/*
 * Shows a list in which each row holds a FollowListView, and each of those gets a new inner
 * adapter that lists every song in adapterList. The outer and inner adapters share the same list,
 * the inflater and the fields music and childHolder, which the inner getView overwrites on each
 * call.
 */
package cn.ixredor.remotecontrol.common;

import cn.ixredor.jsb.common.FollowListView;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ixredor.jsb.R;
import cn.ixredor.jsb.network.Music;

import java.util.ArrayList;

public class RecommendMusicAdapter extends BaseAdapter{
	
	private Context mContext;
	private LayoutInflater mInflater;
	private ArrayList<Music> adapterList;
	private ViewHolder holder;
	private ChildViewHolder childHolder;
	private FollowListView toolbarGrid;
	private BaseAdapter baseAdapter;
	private Music music;
	
	public RecommendMusicAdapter(Context mContext,ArrayList<Music> musicList){
		this.mContext = mContext;
		adapterList = musicList;
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
	}
	

	public int getCount() {
		return adapterList.size();
	}

	public Object getItem(int position) {
		return adapterList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * Each outer row is inflated fresh and gets its own inner adapter from getMenuAdapter, so n
	 * songs give n rows that each show all n songs.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		view = mInflater.inflate(R.layout.follow_view, null);
		toolbarGrid = (FollowListView) view.findViewById(R.id.GridView_toolbar);
		toolbarGrid.setAdapter(getMenuAdapter());
		
		return view;
	}
	
/**
 * Returns a new adapter on every call and also stores it in baseAdapter, replacing the previous
 * one.
 */
private BaseAdapter getMenuAdapter() {
		
		ArrayList<Music> deviceList = new ArrayList<Music>();
		int size = adapterList.size();
		baseAdapter = new BaseAdapter() {

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// Stores the song for this position in the shared field, which the inner getItem
				// returns.
				music = adapterList.get(position);

				childHolder = new ChildViewHolder();
				convertView = mInflater.inflate(R.layout.follow_items, null);
				childHolder.deviceNameTextView = (TextView) convertView
						.findViewById(R.id.item_text);
				childHolder.typeImageView = (ImageView) convertView
						.findViewById(R.id.item_image);
				convertView.setTag(holder);

				childHolder.typeImageView
						.setImageResource(R.drawable.pingkailian_kai);
				childHolder.deviceNameTextView.setText(music.getMusicName());
				return convertView;
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public Object getItem(int position) {
				// Returns the song last stored by getView, whatever position is asked for.
				return music;
			}

			@Override
			public int getCount() {
				return adapterList.size();
			}
		};
		return baseAdapter;
	}
	
	private class ViewHolder{
		TextView musicZoneNameTextView;
		ImageView typeImageView;
	}
	
	public class ChildViewHolder{
		TextView deviceNameTextView;
		ImageView typeImageView;
	}
}
