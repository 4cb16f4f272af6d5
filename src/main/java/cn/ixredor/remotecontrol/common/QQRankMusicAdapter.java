/*
 * Shows ranked songs as list rows, each row showing the names of the first three songs of one
 * inner list. getView builds each row from scratch and tags the three name views, the type image
 * and the delete image with the row position. onClick reads that tag back and hands it to the
 * MusicItemButtonClicker registered through setOnItemButtonClick. Without a registered clicker,
 * taps do nothing.
 */
package cn.ixredor.remotecontrol.common;

import cn.ixredor.jsb.common.Utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ixredor.jsb.R;
import cn.ixredor.jsb.network.Music;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;

public class QQRankMusicAdapter extends BaseAdapter implements View.OnClickListener{
	
	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * One entry per row. getView reads indices 0, 1 and 2 of each inner list, so an inner list
	 * with fewer than three songs makes get throw IndexOutOfBoundsException.
	 */
	private ArrayList<ArrayList<Music>> adapterList;
	private ViewHolder holder;
	
	private DisplayImageOptions options;
	private MusicItemButtonClicker onItemButtonClicker;
	
	public QQRankMusicAdapter(Context context,ArrayList<ArrayList<Music>> listInfos){
		mContext = context;
		adapterList = listInfos;
		mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.music).showImageForEmptyUri(R.drawable.music)
				.showImageOnFail(R.drawable.music).cacheInMemory(true)
				.cacheOnDisk(true).considerExifParams(true).build();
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
	 * Inflates a new row on every call without reusing convertView, and overwrites the shared
	 * holder field, so holder only ever refers to the most recently built row.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		holder = new ViewHolder();
		view = mInflater.inflate(R.layout.rank_music_item, null);
		holder.rankNameView1 = (TextView) view
				.findViewById(R.id.rankmusic1);
		holder.rankNameView1.setOnClickListener(this);
		// The tag must be an Integer holding the row position, because onClick casts it back with
		// (Integer).
		holder.rankNameView1.setTag(position);
		
		holder.rankNameView2 = (TextView) view
				.findViewById(R.id.rankmusic2);
		holder.rankNameView2.setOnClickListener(this);
		holder.rankNameView2.setTag(position);
		
		holder.rankNameView3 = (TextView) view
				.findViewById(R.id.rankmusic3);
		holder.rankNameView3.setOnClickListener(this);
		holder.rankNameView3.setTag(position);
		
		holder.typeImageView = (ImageView) view
				.findViewById(R.id.special_type);
		holder.typeImageView.setOnClickListener(this);
		holder.typeImageView.setTag(position);
		holder.deleteBtnView = (ImageView) view.findViewById(R.id.collect_delete);
		holder.deleteBtnView.setOnClickListener(this);
		holder.deleteBtnView.setTag(position);
		
		holder.deviderImage = (ImageView) view.findViewById(R.id.devider);
		holder.deviderImage2 = (ImageView) view
				.findViewById(R.id.devider1);
		
		// Only the first row shows the devider image; every later row shows devider1 instead.
		if (position == 0) {
			holder.deviderImage.setVisibility(View.VISIBLE);
			holder.deviderImage2.setVisibility(View.GONE);
		} else {
			holder.deviderImage.setVisibility(View.GONE);
			holder.deviderImage2.setVisibility(View.VISIBLE);
		}
		holder.typeImageView.setImageResource(R.drawable.music);

		holder.rankNameView1.setText(adapterList.get(position).get(0).getMusicName());
		holder.rankNameView2.setText(adapterList.get(position).get(1).getMusicName());
		holder.rankNameView3.setText(adapterList.get(position).get(2).getMusicName());
		return view;
	}
	
	public void loadImage(Context context, ImageView img, String url) {
		if (img != null) {

			img.setScaleType(ImageView.ScaleType.FIT_XY);

			img.setTag(url);
			// Converts 10 dp to whole pixels by truncation: at density 1.5 this is 15, and at
			// density 2.75 it is 27.
			final int ICON_TARGET_WITDH = (int) (10 * context.getResources().getDisplayMetrics().density);
			Utils.loadRoundCornerIcon(img, url, ICON_TARGET_WITDH, R.drawable.music);
		}
	}

	private class ViewHolder{
		TextView rankNameView1;
		TextView rankNameView2;
		TextView rankNameView3;
		ImageView typeImageView;
		ImageView deleteBtnView;
		ImageView deviderImage;
		ImageView deviderImage2;
	}

	@Override
	public void onClick(View v) {
		// All five ids reach the same callback with only the row position, so the listener cannot
		// tell which of the three songs or buttons was tapped. A view with any other id is
		// ignored.
		switch (v.getId()) {
		case R.id.rankmusic1:
		case R.id.rankmusic2:
		case R.id.rankmusic3:
		case R.id.special_type:
		case R.id.collect_delete:
			if (onItemButtonClicker != null){
				onItemButtonClicker.clickItem((Integer)v.getTag());
			}
			break;
		}
	}
	
	/**
	 * Replaces any earlier clicker; passing null turns click forwarding off.
	 */
	public void setOnItemButtonClick(MusicItemButtonClicker onItemButtonClicker){
		this.onItemButtonClicker = onItemButtonClicker;
	}
	
	public interface MusicItemButtonClicker{
		public void clickItem(int position);
	}
}
