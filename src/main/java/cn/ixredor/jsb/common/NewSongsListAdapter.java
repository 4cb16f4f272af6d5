/*
 * Feeds a ListView with one row per Music entry from the list given to the constructor, showing
 * the title and a singer/album line. Each getView call lays out a row from
 * R.layout.newsongslist_items and attaches a holder of its child views as the tag. setIsSearchMode
 * turns on a highlight for the first row only: green text plus a peak image that moves through
 * four drawables each time that row is drawn. The counter for that image, imageIndex, lives on the
 * adapter, so it carries over between calls.
 */
package cn.ixredor.jsb.common;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ixredor.jsb.R;
import cn.ixredor.jsb.network.Music;

import java.util.ArrayList;

/**
 * 
 * 音频文件适配器
 *
 */
public class NewSongsListAdapter extends BaseAdapter {
	/** 当前转换的View */
	private View curConvertView;

	private LocalViewHolder localViewHolder;

	/**
	 * The caller's list itself is kept, not a copy, and getCount and getView read it directly, so
	 * it must be non-null.
	 */
	private ArrayList<Music> articleTitles;
	private Context mContext;
	private Boolean rotateImag = true;
	/**
	 * Runs from 0 to 4 across draws of row 0 in search mode and drops back to 0 as soon as it
	 * reaches 4.
	 */
	private int imageIndex;
	/**
	 * Set through setIsSearchMode; only the value 1 turns on the row-0 highlight.
	 */
	private int isSearchList = 0;

	/** 构造方法 */
	public NewSongsListAdapter(Context context, ArrayList<Music> titles) {
		this.articleTitles = titles;
		this.mContext = context;
	}

	/** 获取条目的个数 */
	@Override
	public int getCount() {
		return this.articleTitles.size();
	}

	@Override
	public Object getItem(int position) {
		return this.articleTitles.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the row position itself, so ids follow the order of the list.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh row is inflated on every call; convertView is not read.
		curConvertView = LayoutInflater.from(this.mContext).inflate(R.layout.newsongslist_items, null);
		localViewHolder = new LocalViewHolder();
		localViewHolder.titleView = (TextView) curConvertView.findViewById(R.id.music_article_title);
		localViewHolder.artistView = (TextView) curConvertView.findViewById(R.id.music_artist);
		localViewHolder.deviderImage = (ImageView) curConvertView.findViewById(R.id.devider);
		localViewHolder.deviderImage2 = (ImageView) curConvertView.findViewById(R.id.devider1);
		localViewHolder.peakImage = (ImageView) curConvertView.findViewById(R.id.peakImage);
		curConvertView.setTag(localViewHolder);
		// Both branches show deviderImage2 and hide deviderImage. The peak image is hidden on
		// every later row and shown on row 0 only in search mode.
		if (position == 0) {
			localViewHolder.deviderImage.setVisibility(View.GONE);
			localViewHolder.deviderImage2.setVisibility(View.VISIBLE);
			if (isSearchList == 1) {
				localViewHolder.peakImage.setVisibility(View.VISIBLE);
				localViewHolder.titleView.setTextColor(Color.GREEN);
				localViewHolder.artistView.setTextColor(Color.GREEN);
				
				// 峰值图片在 peak1 到 peak4 之间循环
				if (imageIndex < 4) {
					// Trace: 0 becomes 1 and shows peak1, then 2 shows peak2, 3 shows peak3 and 4
					// shows peak4. The 4 is reset to 0 below, so the fifth draw shows peak1 again.
					imageIndex++;
				}
				if (imageIndex == 1) {
					localViewHolder.peakImage.setImageResource(R.drawable.peak1);
				} else if (imageIndex == 2) {
					localViewHolder.peakImage.setImageResource(R.drawable.peak2);
				} else if (imageIndex == 3) {
					localViewHolder.peakImage.setImageResource(R.drawable.peak3);
				} else if (imageIndex == 4) {
					localViewHolder.peakImage.setImageResource(R.drawable.peak4);
				}
				if (imageIndex == 4) {
					imageIndex = 0;
				}
			}
		} else {
			localViewHolder.deviderImage.setVisibility(View.GONE);
			localViewHolder.deviderImage2.setVisibility(View.VISIBLE);
			localViewHolder.peakImage.setVisibility(View.GONE);
		}
		// 得到这一项（第position项）数据
		Music music = this.articleTitles.get(position);

		// 取得标题
		String musicName = music.getMusicName();
		localViewHolder.titleView.setText(musicName);
		// This runs after the green highlight, so a disabled title on row 0 turns black while its
		// artist line stays green.
		if (music.getDisabled()) {
			localViewHolder.titleView.setTextColor(Color.BLACK);
		}
		// Singer "A" with album "B" gives "A · B". A singer alone gives "A" and an album alone
		// gives "B". With neither, the R.string.singer_null text is shown.
		if (music.getSinger() != null) {
			localViewHolder.artistView.setText(music.getSinger());
			if(music.getAlbum()!=null){
				localViewHolder.artistView.setText(music.getSinger()+" · "+music.getAlbum());
			}
		} else {
			if (music.getAlbum() != null) {
				localViewHolder.artistView.setText(music.getAlbum());
			} else {
				localViewHolder.artistView.setText(mContext.getString(R.string.singer_null));
			}
		}

		return curConvertView;
	}

	/**
	 * ViewHolder类，包含每个条目的显示内容
	 *
	 */
	class LocalViewHolder {
		/** 在ListView每个条目上显示的图标 */
		public ImageView iconView;
		/** 在ListView每个条目上显示的标题 */
		public TextView titleView;
		/** 在ListView每个条目上显示的 艺术家 */
		public TextView artistView;
		/** 分隔线 */
		public ImageView deviderImage;
		public ImageView deviderImage2;
		/** 峰值图片 */
		public ImageView peakImage;
	}

	public void setIsSearchMode(int modeFlag) {
		isSearchList = modeFlag;
	}
}
