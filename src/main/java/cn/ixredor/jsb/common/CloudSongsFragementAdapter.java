/*
 * Fills a ListView of QNode items with a name, an icon and, for type 0 items, a singer line and
 * badges. When name equals the recommand string resource, the icon cycles through nine bundled
 * drawables. Otherwise Glide, and then Universal Image Loader, load the item's picUrl into the
 * same ImageView. flagview 2 hides the icon, and free items get gray text. Clicks on a view with
 * the collect_delete id go to a registered MusicItemButtonClicker, with the view's Integer tag as
 * the index.
 */
package cn.ixredor.jsb.common;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ixredor.jsb.R;
import cn.ixredor.jsb.json.QNode;

import com.bumptech.glide.Glide;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class CloudSongsFragementAdapter extends BaseAdapter implements View.OnClickListener{
	private Context mContext;
	private ArrayList<QNode> adapterList;
	private ViewHolder holder;
	/**
	 * A value of 2 hides the icon and uses a fixed dark text color; any other value shows the
	 * icon.
	 */
	int flagview;
	/**
	 * Nine icons, picked with position % 9 in getView.
	 */
	private List<Integer> imgRes = new ArrayList<>();
	/**
	 * Compared with the recommand string to choose between the bundled icons and picUrl.
	 */
	private String name;

	public CloudSongsFragementAdapter(Context c, ArrayList<QNode> listitem, int flagview, String name) {
		mContext = c;
		adapterList = listitem;
		this.flagview = flagview;
		this.name=name;
		imgRes.add(R.drawable.icon_recommand_0);
		imgRes.add(R.drawable.icon_recommand_1);
		imgRes.add(R.drawable.icon_recommand_2);
		imgRes.add(R.drawable.icon_recommand_3);
		imgRes.add(R.drawable.icon_recommand_4);
		imgRes.add(R.drawable.icon_recommand_5);
		imgRes.add(R.drawable.icon_recommand_6);
		imgRes.add(R.drawable.icon_recommand_7);
		imgRes.add(R.drawable.icon_recommand_8);
		options = new	DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.file)  // 设置图片下载期间显示的图片
				.showImageForEmptyUri(R.drawable.file)  // 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.drawable.file)  // 设置图片加载或解码过程中发生错误显示的图片
				.cacheInMemory(true)  // 设置下载的图片是否缓存在内存中
				.cacheOnDisk(true)  // 设置下载的图片是否缓存在SD卡中
				.considerExifParams(true)  // 是否考虑JPEG图像EXIF参数（旋转，翻转）
				.build(); // 构建完成
	}
	/**
	 * Used only by the Universal Image Loader call in getView: the file drawable shows while
	 * loading, for empty URIs and on failure, and images are cached in memory and on disk.
	 */
	private DisplayImageOptions options;

	@Override
	public int getCount() {
		return adapterList.size();
	}

	@Override
	public Object getItem(int arg0) {
		return adapterList.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int position, View arrview1, ViewGroup arg2) {
		if(arrview1!=null){
			holder=(ViewHolder) arrview1.getTag();
		}else{
			arrview1=LayoutInflater.from(mContext).inflate(R.layout.music_list_items, null);
			holder = new ViewHolder();
			holder.specialNameView =(TextView)arrview1.findViewById(R.id.special_name);
			holder.typeImageView =(ImageView)arrview1.findViewById(R.id.special_type);
			holder.tvUnplayable = (TextView) arrview1.findViewById(R.id.special_unplayable);
			holder.specialVip = (ImageView) arrview1.findViewById(R.id.special_vip);
			holder.deviderImage = arrview1.findViewById(R.id.devider);
			holder.deviderImage2 = arrview1.findViewById(R.id.devider1);
			holder.specialSingerNameView=(TextView) arrview1.findViewById(R.id.special_singername);
			arrview1.setTag(holder);
		}

		// Every row hides the first divider and shows the second, whatever its position.
		if (position == 0) {
			holder.deviderImage.setVisibility(View.GONE);
			holder.deviderImage2.setVisibility(View.VISIBLE);
		} else {
			holder.deviderImage.setVisibility(View.GONE);
			holder.deviderImage2.setVisibility(View.VISIBLE);
		}

		// Reset first so a recycled row does not show the previous item's picture while the new
		// load runs.
		holder.typeImageView.setImageResource(R.drawable.file);
		QNode bindItem =adapterList.get(position);

		if(TextUtils.equals(mContext.getResources().getString(R.string.recommand),name)){
			// For example, row 10 gets icon_recommand_1 and row 9 icon_recommand_0.
			Glide.with(mContext)
					.load(imgRes.get(position%9))
					.placeholder(R.drawable.file)
					.into(holder.typeImageView);
		}else {
			if (bindItem.type == 0) {
				Glide.with(mContext)
						.load(bindItem.picUrl)
						.placeholder(R.drawable.music)
						.into(holder.typeImageView);
				if (!TextUtils.isEmpty(bindItem.singerName)) {
					holder.specialSingerNameView.setText(bindItem.singerName);
					holder.specialSingerNameView.setVisibility(View.VISIBLE);
				} else {
					holder.specialSingerNameView.setVisibility(View.GONE);
				}
				// Badges: both at -1 hides both; unplayable 1 shows only the unplayable label; any
				// other case shows the VIP badge only when vip is 1, so unplayable -1 with vip 1
				// shows it.
				if (bindItem.unplayable == -1 && bindItem.vip == -1) {
					holder.tvUnplayable.setVisibility(View.GONE);
					holder.specialVip.setVisibility(View.GONE);
				} else if (bindItem.unplayable == 1) {
					holder.specialVip.setVisibility(View.GONE);
					holder.tvUnplayable.setVisibility(View.VISIBLE);
				} else if (bindItem.unplayable == 0) {
					if (bindItem.vip == 1) {
						holder.tvUnplayable.setVisibility(View.GONE);
						holder.specialVip.setVisibility(View.VISIBLE);
					} else {
						holder.tvUnplayable.setVisibility(View.GONE);
						holder.specialVip.setVisibility(View.GONE);
					}
				} else {
					if (bindItem.vip == 1) {
						holder.tvUnplayable.setVisibility(View.GONE);
						holder.specialVip.setVisibility(View.VISIBLE);
					} else {
						holder.tvUnplayable.setVisibility(View.GONE);
						holder.specialVip.setVisibility(View.GONE);
					}
				}

			} else {
				Glide.with(mContext)
						.load(bindItem.picUrl)
						.placeholder(R.drawable.file)
						.into(holder.typeImageView);
			}
		}
		holder.specialNameView.setText(bindItem.name);

		// Runs after the Glide call on the same view, only for lists other than the recommend list
		// and only when picUrl is non-empty.
		if(!TextUtils.equals(mContext.getResources().getString(R.string.recommand),name)
				&&bindItem.picUrl!=null&&bindItem.picUrl.length()>0){
			ImageLoader.getInstance().displayImage(bindItem.picUrl, holder.typeImageView,options);
		}

		if (flagview == 2) {
			holder.typeImageView.setVisibility(View.GONE);
			// Free items are drawn gray in both layouts; only the color for other items differs.
			if(bindItem.is_free) {
				holder.specialNameView.setTextColor(mContext.getResources().getColor(R.color.gray));
			} else {
				holder.specialNameView.setTextColor(Color.parseColor("#333333"));
			}

		}else {
			if(bindItem.is_free) {
				holder.specialNameView.setTextColor(mContext.getResources().getColor(R.color.gray));
			} else {
				holder.specialNameView.setTextColor(mContext.getResources().getColor(R.color.c333));
			}
			holder.typeImageView.setVisibility(View.VISIBLE);
		}
		return arrview1;
	}

	/**
	 * The corner radius is 10 dp in pixels, so density 3 gives 30 px; the URL is also stored as
	 * the view's tag.
	 */
	public void loadImage(Context context, ImageView imageView,
						  String url) {
		if (imageView != null) {
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			imageView.setTag(url);
			Utils.loadRoundCornerIcon(imageView, url, (int)(10.0F * context.getResources().getDisplayMetrics().density), R.drawable.music);
		}
	}

	private class ViewHolder{
		ImageView specialVip;
		TextView specialNameView;
		TextView specialSingerNameView;
		ImageView typeImageView;
		TextView tvUnplayable;
		ImageView deleteBtnView;
		View deviderImage;
		View deviderImage2;
	}

	@Override
	public void onClick(View view) {
		switch(view.getId()){
			// The clicked view's tag must hold the Integer index; nothing happens when no clicker
			// is set.
			case R.id.collect_delete://
			{
				if(null != onItemButtonClicker)
					onItemButtonClicker.deleteItem((Integer) view.getTag());
			}
			break;
			default:
				break;
		}

	}

	/**
	 * Callback that receives the index taken from the clicked delete view's tag.
	 */
	public interface MusicItemButtonClicker{
		/**
		 * 删除音乐项目
		 * */
		void deleteItem(int index);

	}

	private MusicItemButtonClicker onItemButtonClicker;

	/**
	 * Replaces any earlier clicker; passing null turns delete clicks into no-ops.
	 */
	public void setOnItemButtonClick(MusicItemButtonClicker buttonClicker){
		this.onItemButtonClicker = buttonClicker;
	}

}
