package cn.ixredor.jsb.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 轮播图的页：每个图片地址一页，点击报告页的位置
 */
public class BannerAdapter extends PagerAdapter {

	private Context mContext;

	/**
	 * 调用者的列表（按引用保存），改动后调用notifyDataSetChanged
	 */
	private List<String> mBanners;

	private OnItemClickListener mOnItemClickListener;

	public BannerAdapter(Context context, List<String> banners) {
		this.mContext = context;
		this.mBanners = banners;
	}

	@Override
	public int getCount() {
		return mBanners.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		ImageView imageView = new ImageView(mContext);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		ImageLoader.getInstance().displayImage(mBanners.get(position), imageView);
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mOnItemClickListener != null) {
					mOnItemClickListener.onItemClick(position);
				}
			}
		});
		container.addView(imageView);
		return imageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	// 数据变化后重建所有页
	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}

	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		mOnItemClickListener = onItemClickListener;
	}

	public interface OnItemClickListener {
		void onItemClick(int position);
	}
}
