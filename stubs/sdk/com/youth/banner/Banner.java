// Stand-in for youth Banner (com.youth.banner.Banner): a self-turning pager of images drawn by the app's ImageLoader.
package com.youth.banner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/** setImages(..).setImageLoader(..).start() shows the images; it turns to the next one every 2 s while attached. */
public class Banner extends FrameLayout {
	private static final long DELAY_TIME = 2000;

	private final ViewPager mViewPager;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final List<Object> mImages = new ArrayList<>();
	private ImageLoader mImageLoader;
	private OnBannerListener mListener;
	private boolean mStarted;

	private final Runnable mTurn = new Runnable() {
		@Override
		public void run() {
			if (mImages.size() > 1) {
				mViewPager.setCurrentItem((mViewPager.getCurrentItem() + 1) % mImages.size());
			}
			mHandler.postDelayed(this, DELAY_TIME);
		}
	};

	public Banner(Context context) {
		this(context, null);
	}

	public Banner(Context context, AttributeSet attrs) {
		super(context, attrs);
		mViewPager = new ViewPager(context);
		addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public Banner setImages(List<?> imageUrls) {
		mImages.clear();
		if (imageUrls != null) {
			mImages.addAll(imageUrls);
		}
		return this;
	}

	public Banner setImageLoader(ImageLoader imageLoader) {
		mImageLoader = imageLoader;
		return this;
	}

	public Banner setOnBannerListener(OnBannerListener listener) {
		mListener = listener;
		return this;
	}

	public Banner start() {
		mViewPager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return mImages.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, final int position) {
				ImageView iv = new ImageView(getContext());
				iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
				if (mImageLoader != null) {
					mImageLoader.displayImage(getContext(), mImages.get(position), iv);
				}
				iv.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (mListener != null) {
							mListener.OnBannerClick(position);
						}
					}
				});
				container.addView(iv);
				return iv;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		mStarted = true;
		restartTurning();
		return this;
	}

	private void restartTurning() {
		mHandler.removeCallbacks(mTurn);
		if (mStarted && isAttachedToWindow()) {
			mHandler.postDelayed(mTurn, DELAY_TIME);
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		restartTurning();
	}

	@Override
	protected void onDetachedFromWindow() {
		mHandler.removeCallbacks(mTurn);
		super.onDetachedFromWindow();
	}
}
