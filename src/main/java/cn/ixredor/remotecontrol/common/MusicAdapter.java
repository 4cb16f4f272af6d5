/*
 * Binds Music entries into special_items rows with a name, an optional singer line, a type or
 * cover image and a delete button. Three int switches shape each row: isSearch == 1 shows the
 * singer, isCollect == 1 shows the delete button (otherwise the text block gets a fixed left
 * margin), and flagView == 2 hides the image. Cover art is loaded through Universal Image Loader
 * with the music drawable as placeholder. Taps on the delete button report the row position
 * through MusicItemButtonClicker.
 */
package cn.ixredor.remotecontrol.common;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ixredor.remotecontrol.R;
import cn.ixredor.remotecontrol.network.Music;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class MusicAdapter extends BaseAdapter implements View.OnClickListener {
	private Context mContext;
	/**
	 * Set only by the constructor. Only the value 2 changes rendering, by hiding the image.
	 */
	private int flagView;
	/**
	 * Both switches default to 0 (off), so set them before the list is first drawn.
	 */
	private int isSearch;
	private int isCollect;
	private ArrayList<Music> adapterList;
	private MusicItemButtonClicker onItemButtonClicker;
	private ViewHolder holder;
	private DisplayImageOptions options;

	public MusicAdapter(Context context, ArrayList<Music> listInfos, int flag) {
		mContext = context;
		adapterList = listInfos;
		flagView = flag;
		// The same music drawable stands in while loading, for an empty URI and on failure. Loaded
		// images are cached in memory and on disk, and EXIF orientation is applied.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.music)
				.showImageForEmptyUri(R.drawable.music)
				.showImageOnFail(R.drawable.music)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.build();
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
		if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.special_items, null);
			holder = new ViewHolder();
			holder.layout = (LinearLayout) convertView.findViewById(R.id.special_layout);
			holder.specialNameView = (TextView) convertView.findViewById(R.id.special_name);
			holder.typeImageView = (ImageView) convertView.findViewById(R.id.special_type);
			holder.deleteBtnView = (ImageView) convertView.findViewById(R.id.collect_delete);
			// Attached once at inflation. The tag updated on every bind tells onClick which row
			// the button belongs to.
			holder.deleteBtnView.setOnClickListener(this);
			holder.deviderImage2 = (ImageView) convertView.findViewById(R.id.devider1);
			holder.specialSingerNameView = (TextView) convertView.findViewById(R.id.special_singername);
			convertView.setTag(holder);
        }
		// 复用的行也要更新删除按钮对应的位置
		holder.deleteBtnView.setTag(position);
		holder.deviderImage2.setVisibility(View.VISIBLE);
		Music music = adapterList.get(position);
		// Hidden here and then shown or hidden again by the flagView check at the end, so that
		// check decides the final visibility.
		holder.typeImageView.setVisibility(View.GONE);
		if(music.getType() == 1) {
			holder.typeImageView.setImageResource(R.drawable.file);
		}else {
			holder.typeImageView.setImageResource(R.drawable.music);
		}
		// With a non-empty URL the loader replaces the type icon set above. Otherwise any pending
		// load on this recycled view is cancelled, so a cover requested for an earlier row does
		// not land here.
		if(music.getPic() != null && music.getPic().length() > 0) {
			ImageLoader imageLoader = ImageLoader.getInstance();
			imageLoader.displayImage(music.getPic(), holder.typeImageView, options);
		} else {
			ImageLoader.getInstance().cancelDisplayTask(holder.typeImageView);
		}
		String musicName = music.getMusicName();

		holder.specialNameView.setText(musicName);
		// Only search mode shows the singer. A null singer clears the text, so a recycled row
		// shows no stale name.
		if(isSearch == 1) { //搜索界面歌手显示
			holder.specialSingerNameView.setVisibility(View.VISIBLE);
			// A null singer clears the text.
			if(adapterList.get(position).getSinger() != null) {
				holder.specialSingerNameView.setText(music.getSinger());
			} else {
				holder.specialSingerNameView.setText("");
			}
		}else {
			// INVISIBLE keeps the singer line's space, so row height stays the same.
			holder.specialSingerNameView.setVisibility(View.INVISIBLE);
		}
		if (isCollect == 1) {
			holder.deleteBtnView.setVisibility(View.VISIBLE);
		} else {
			// Non-collect rows get a 125-pixel left margin. LayoutParams margins are raw pixels
			// and are not scaled by density.
			RelativeLayout.LayoutParams linearParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			linearParams.setMargins(125, 0, 0, 0);
			holder.layout.setLayoutParams(linearParams);
			holder.deleteBtnView.setVisibility(View.GONE);
		}
		// Both branches use the same color, so flagView only changes whether the image is visible.
		if (flagView == 2) {
			holder.specialNameView.setTextColor(Color.parseColor("#333333"));
			holder.typeImageView.setVisibility(View.GONE);
		} else {
			holder.specialNameView.setTextColor(Color.parseColor("#333333"));
			holder.typeImageView.setVisibility(View.VISIBLE);
		}
		return convertView;

	}
	/**
	 * 设置查询的界面
	 */
	public void setISSearch(int isSearch) {
		this.isSearch = isSearch;
	}

	public void setIsCollect(int isCollect) {
		this.isCollect = isCollect;
	}

	/**
	 * Scales the image to fill, tags it with the URL, and asks Utils for a rounded icon. The width
	 * argument is 10 dp in pixels, for example 20 at density 2.0, with music as the fallback
	 * drawable.
	 */
	public void loadImage(Context context, ImageView img, String url) {
		if (img != null) {
			img.setScaleType(ImageView.ScaleType.FIT_XY);
			img.setTag(url);
			int ICON_TARGET_WITDH = (int) (10 * context.getResources().getDisplayMetrics().density);
			Utils.loadRoundCornerIcon(img, url,ICON_TARGET_WITDH, R.drawable.music);
		}
	}

	private class ViewHolder {
		TextView specialNameView;
		TextView specialSingerNameView;
		ImageView deviderImage2;
		ImageView typeImageView;
		ImageView deleteBtnView;
		LinearLayout layout;
	}
	
	@Override
	public void onClick(View view) {
		// Only the delete button is handled. Its tag holds the row position written in getView.
		switch (view.getId()) {
		case R.id.collect_delete: 
			if (onItemButtonClicker != null) {				
				onItemButtonClicker.deleteItem((Integer) view.getTag());
			}
			break;
		}		
	}
	
	/**
	 * Receives the position of the row whose delete button was tapped.
	 */
	public interface MusicItemButtonClicker {
    	public void deleteItem(int Position);
    }
    public void setOnItemButtonClick(MusicItemButtonClicker loadNewsItem) {
    	this.onItemButtonClicker = loadNewsItem;
    }
	
}
