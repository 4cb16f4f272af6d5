/*
 * Shows a flat list of songs, one row per Music, with the song name, a cover image loaded from its
 * picture url, an optional singer line and an optional delete button. Two int flags, set by
 * setISSearch and setIsCollect, decide whether the singer and delete views show. They are read
 * while each row is built, so a change only reaches rows built afterwards. Taps on the delete
 * button reach the MusicItemButtonClicker's deleteItem with the row position.
 */
package cn.ixredor.remotecontrol.common;

import cn.ixredor.jsb.common.Utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ixredor.jsb.R;
import cn.ixredor.jsb.network.Music;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;

public class QplayMusicListAdapter extends BaseAdapter implements View.OnClickListener{
	
	private Context mContext;
	private LayoutInflater mInflater;
	private ArrayList<Music> adapterList;
	private ViewHolder holder;	
	private DisplayImageOptions options;
	private MusicItemButtonClicker onItemButtonClicker;
	
	/**
	 * 1 shows the singer line. Any other value, including the default 0, makes it INVISIBLE, so
	 * the row keeps the space for it.
	 */
	private int isSearch = 0;
	/**
	 * 1 shows the delete button; any other value makes it INVISIBLE.
	 */
	private int isCollect = 0;
	
	public QplayMusicListAdapter(Context context,ArrayList<Music> listInfos){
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
	 * Builds a fresh row on each call, ignoring convertView, and stores its views in the shared
	 * holder field.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		holder = new ViewHolder();
		view = mInflater.inflate(R.layout.special_items, null);
		holder.specialNameView = (TextView) view
				.findViewById(R.id.special_name);
		holder.typeImageView = (ImageView) view
				.findViewById(R.id.special_type);
		holder.deviderImage2 = (ImageView) view
				.findViewById(R.id.devider1);
		
		if (position == 0) {
			holder.deviderImage2.setVisibility(View.VISIBLE);
		} else {
			holder.deviderImage2.setVisibility(View.VISIBLE);
		}
		// The music drawable is set first so a row without a picture url still shows an icon. The
		// options built in the constructor use the same drawable while loading, for an empty uri
		// and on failure.
		holder.typeImageView.setImageResource(R.drawable.music);

		// Only a non-null, non-empty picture url starts a load. The listener's callbacks are all
		// empty, so what is shown comes only from displayImage and the options.
		if (adapterList.get(position).getPic() != null  && adapterList.get(position).getPic().length() > 0) {
			ImageLoader imageLoader = ImageLoader.getInstance();
			imageLoader.displayImage(adapterList.get(position).getPic(), holder.typeImageView,
					options, new ImageLoadingListener() {

						@Override
						public void onLoadingStarted(String imageUri,
								View view) {
						}

						@Override
						public void onLoadingFailed(String imageUri,
								View view, FailReason failReason) {
						}

						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
						}

						@Override
						public void onLoadingCancelled(String imageUri,
								View view) {
						}
					});
		}

		holder.specialNameView.setText(adapterList.get(position).getMusicName());
		holder.specialSingerNameView  = (TextView) view.findViewById(R.id.special_singername);
		if(isSearch == 1){
			holder.specialSingerNameView.setVisibility(View.VISIBLE);
			// A null singer leaves the text as inflated from the layout.
			if(adapterList.get(position).getSinger() != null){
				holder.specialSingerNameView.setText(adapterList.get(position).getSinger());
			}
		}else{
			holder.specialSingerNameView.setVisibility(View.INVISIBLE);
		}
		
		holder.deleteBtnView = (ImageView) view.findViewById(R.id.collect_delete);
		holder.deleteBtnView.setOnClickListener(this);
		// The Integer tag is the row position that onClick passes to deleteItem.
		holder.deleteBtnView.setTag(position);
		if(isCollect == 1){
			holder.deleteBtnView.setVisibility(View.VISIBLE);
		}else{
			holder.deleteBtnView.setVisibility(View.INVISIBLE);
		}
		
		return view;
	}
	
	public void setISSearch(int isSearch){
		this.isSearch = isSearch;
	}
	
	public void setIsCollect(int isCollect){
		this.isCollect = isCollect;
	}
	
	public void loadImage(Context context, ImageView img, String url) {
		if (img != null) {

			img.setScaleType(ImageView.ScaleType.FIT_XY);

			img.setTag(url);
			// 10 dp in whole pixels, truncated; at density 2.0 this is 20.
			final int ICON_TARGET_WITDH = (int) (10 * context.getResources().getDisplayMetrics().density);
			Utils.loadRoundCornerIcon(img, url, ICON_TARGET_WITDH, R.drawable.music);
		}
	}

	private class ViewHolder{
		TextView specialNameView;
		TextView specialSingerNameView;
		ImageView typeImageView;
		ImageView deviderImage2;
		ImageView deleteBtnView;
	}

	@Override
	public void onClick(View v) {
		// Only the delete button has this adapter as its listener. Its tap is dropped when no
		// clicker is set.
		switch (v.getId()) {
		case R.id.collect_delete:
			if(onItemButtonClicker != null){
				onItemButtonClicker.deleteItem((Integer)v.getTag());
			}
			break;
		}
	}
	
	public void setOnItemButtonClick(MusicItemButtonClicker onItemButtonClicker){
		this.onItemButtonClicker = onItemButtonClicker;
	}
	
	public interface MusicItemButtonClicker{
		public void deleteItem(int position);
	}
}
