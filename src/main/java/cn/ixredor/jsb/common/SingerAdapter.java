/*
 * Shows a list of Singer records as rows of the special_items layout. Each row holds the singer's
 * name and a picture that Universal Image Loader loads from the record's pic address. Rows are
 * recycled through a ViewHolder kept in the row tag. The adapter also offers a helper that loads a
 * rounded icon through Utils, a stored selection id, and a position callback that onClick reads
 * from the name view's tag.
 */
package cn.ixredor.jsb.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ixredor.jsb.R;
import cn.ixredor.jsb.json.Singer;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

public class SingerAdapter extends BaseAdapter implements OnClickListener{

	private static final String TAG = "SingerAdapter";
	private Context context;
	/**
	 * Used directly as given; setListItem replaces it.
	 */
	private List<Singer> listMusic;
	private String selectItem;
	private SingerOnClickListenerBtn onClickListenerBtn;
	private DisplayImageOptions options;
	
	public SingerAdapter(Context context, List<Singer> listMusic) {
		this.context = context;
		this.listMusic = listMusic;

		// The music drawable stands in while loading, for an empty address and after a failure.
		// Loaded images are cached in memory and on disk, and their EXIF orientation is applied.
		options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.music)
			.showImageForEmptyUri(R.drawable.music)
			.showImageOnFail(R.drawable.music)
			.cacheInMemory(true)
			.cacheOnDisk(true)
			.considerExifParams(true)
			.build();
	}

	/**
	 * Swaps the backing list without notifying anyone; rows show the new list after
	 * notifyDataSetChanged or another refresh.
	 */
	public void setListItem(List<Singer> list) {
		listMusic = list;
	}

	@Override
	public int getCount() {
		return listMusic.size();
	}

	@Override
	public Object getItem(int position) {
		return listMusic.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A recycled row already carries its holder in the tag, so the view lookups run only for
		// newly inflated rows.
		if (convertView != null) {
			viewHolder = (ViewHolder) convertView.getTag();
		} else {
			convertView = LayoutInflater.from(context).inflate(R.layout.special_items, null);
			viewHolder = new ViewHolder();
			viewHolder.singerName = (TextView) convertView.findViewById(R.id.special_name);
			viewHolder.singerImg = (ImageView) convertView.findViewById(R.id.special_type);
			convertView.setTag(viewHolder);
			viewHolder.deviderImage2 = (ImageView) convertView.findViewById(R.id.devider1);
		}
		if (position == 0) {
			viewHolder.deviderImage2.setVisibility(View.VISIBLE);
		} else {
			viewHolder.deviderImage2.setVisibility(View.VISIBLE);
		}
		// Stores the position so onClick can report which row the name view belongs to.
		viewHolder.singerName.setTag(position);
		Singer singer = listMusic.get(position);
		viewHolder.singerName.setText(singer.singerName);
		ImageLoader imageLoader = ImageLoader.getInstance();
		// The listener methods are empty, so loading results are handled only through the
		// placeholder options.
		imageLoader.displayImage(singer.pic,viewHolder.singerImg,options, new ImageLoadingListener() {
			@Override
			public void onLoadingStarted(String imageUri, View view) {

			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {

			}
		});

		return convertView;
	}

	class ViewHolder{
		TextView singerName;
		ImageView singerImg;
		ImageView deviderImage2;
	}
	/**
	 * Scales the image to fill the view and tags the view with the path. It then asks Utils for a
	 * rounded icon 30 dp wide converted to pixels, for example 60 px at density 2.0, with parlour
	 * as the fallback drawable. A null view does nothing.
	 */
	public void loadImage(Context context, ImageView img, String path) {
		if (img != null) {
			img.setScaleType(ImageView.ScaleType.FIT_XY); // FIT_XY 支持图片拉伸
			img.setTag(path);
			int ICON_TARGET_WITDH = (int) (30 * context.getResources().getDisplayMetrics().density);
			Utils.loadRoundCornerIcon(img, path, ICON_TARGET_WITDH, R.drawable.parlour);
		}
}
	/**
	 * The id is only stored and returned; nothing here uses it to mark a row.
	 */
	public void setSelectItem(String id) {
		this.selectItem = id;
	}

	public String getSelectItem() {
		return selectItem;
	}

	/**
	 * Reads the position tag set in getView; the callback is skipped when none is registered.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.special_name:
				if(onClickListenerBtn!=null){
					onClickListenerBtn.onClick((Integer)v.getTag());
				}
			break;
		default:
			break;
		}
	}
	public void setOnClickListenerBtn(SingerOnClickListenerBtn onClickListenerBtn){
		this.onClickListenerBtn = onClickListenerBtn;
	}
	
	public interface SingerOnClickListenerBtn{
		void onClick(int position);
	}
}
