/*
 * Auto-rotating banner: a CanDownViewPager of string items fed through BannerAdapter, with a row
 * of dot indicators beneath it. A Handler message with what 1 advances the page every 5000 ms and
 * reschedules itself. Touch-down, detach and setBanners cancel pending ticks, while touch-up,
 * attach and setBanners restart them, but only when there are at least two banners. The banners
 * list is handed to the adapter once and refilled in place on later calls. Item clicks from the
 * adapter are relayed to an optional OnBannerItemClickListener.
 */
package cn.ixredor.jsb.weight;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.ixredor.jsb.R;
import cn.ixredor.jsb.adapter.BannerAdapter;
import cn.ixredor.jsb.common.Utils;

import java.util.ArrayList;
import java.util.List;

public class MyBanner extends RelativeLayout implements BannerAdapter.OnItemClickListener {
    private CanDownViewPager mViewPager;
    private LinearLayout mLlPoint;
    private BannerAdapter mBannerAdapter;
    private List<String> banners = new ArrayList<>();
    /**
     * Index of the dot currently enabled, so onPageSelected can disable it before enabling the new
     * one.
     */
    private int prePosition;
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    int currentItem = mViewPager.getCurrentItem();
                    // Wraps past the last page: with three banners the sequence is 0, 1, 2, 0.
                    if (currentItem == banners.size() - 1) {
                        currentItem = 0;
                    } else {
                        currentItem++;
                    }
                    mViewPager.setCurrentItem(currentItem);
                    // Clearing the queue before resending keeps at most one pending tick.
                    mHandler.removeCallbacksAndMessages(null);
                    if (banners.size() > 1) {
                        mHandler.sendEmptyMessageDelayed(1, 5000);
                    }
                    break;
            }
        }
    };

    public MyBanner(Context context) {
        super(context);
        initView();
    }

    public MyBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public MyBanner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_banner, null);
        addView(view);
        // The cast requires the layout's viewPager view to be a CanDownViewPager, which supplies
        // the touch callbacks below.
        mViewPager = (CanDownViewPager) view.findViewById(R.id.viewPager);
        mLlPoint = (LinearLayout) view.findViewById(R.id.ll_point);

        // 按下时暂停自动轮播，抬起后恢复
        mViewPager.setOnViewPagerTouchEventListener(new CanDownViewPager.OnViewPagerTouchEvent() {
            @Override
            public void onTouchDown() {
                mHandler.removeCallbacksAndMessages(null);
            }

            @Override
            public void onTouchUp() {

                if (banners.size() > 1) {
                    mHandler.sendEmptyMessageDelayed(1, 5000);
                }
            }
        });
    }

    public void setBanners(List<String> mdatas) {
        // A null list throws; an empty list is accepted and leaves the pager with no rotation and
        // no dots.
        if (mdatas == null) {
            throw new NullPointerException("banner内容不可以为空");
        }

        // Stops the old timer before the data changes, so a tick cannot advance the pager against
        // stale contents.
        mHandler.removeCallbacksAndMessages(null);

        banners.clear();
        banners.addAll(mdatas);
        // The adapter, offscreen limit and page listener are set up only on the first call, so the
        // listener is never registered twice.
        if (mBannerAdapter == null) {
            mBannerAdapter = new BannerAdapter(getContext(), banners);
            mBannerAdapter.setOnItemClickListener(this);
            mViewPager.setAdapter(mBannerAdapter);
            mViewPager.setOffscreenPageLimit(3);
            initData(banners);
        } else {
            mBannerAdapter.notifyDataSetChanged();
        }

        if (banners.size() > 1) {
            // 如果多于1页，初始化点
            initPoint(banners);
        } else {
            // With one or zero banners, the dots left from a previous list are removed.
            mLlPoint.removeAllViews();
        }

        mBannerAdapter.notifyDataSetChanged();
        // Every new list starts from the first page.
        mViewPager.setCurrentItem(0);

        if (banners.size() > 1) {
            // 首次延迟
            mHandler.sendEmptyMessageDelayed(1, 5000);
        }

    }

    private void initPoint(List<String> banners) {
        mLlPoint.removeAllViews();

        for (int i = 0; i < banners.size(); i++) {
            ImageView point = new ImageView(getContext());
            // Each dot is 10 dp square, with 10 dp below it and, after the first dot, 10 dp to its
            // left.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(Utils.dip2px(getContext(), 10), Utils.dip2px(getContext(), 10));
            // Only the first dot starts enabled, matching page 0; the enabled flag drives the
            // selector background.
            if (i != 0) {
                layoutParams.leftMargin = Utils.dip2px(getContext(), 10);
                point.setEnabled(false);
            }
            layoutParams.bottomMargin = Utils.dip2px(getContext(), 10);

            point.setLayoutParams(layoutParams);
            point.setBackgroundResource(R.drawable.selector_bgabanner_point);
            mLlPoint.addView(point);
        }
    }

    private void initData(final List<String> banners) {

        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Folds the page index into the range of banners; for example, page 4 with three
                // banners maps to dot 1.
                position %= banners.size();
                // 点的数量可能已随数据变化，取不到时跳过
                View prePoint = mLlPoint.getChildAt(prePosition);
                if (prePoint != null) {
                    prePoint.setEnabled(false);
                }
                prePosition = position;
                View point = mLlPoint.getChildAt(position);
                if (point != null) {
                    point.setEnabled(true);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restarts rotation on reattach, clearing any leftover tick first.
        mHandler.removeCallbacksAndMessages(null);
        if (banners.size() > 1) {
            mHandler.sendEmptyMessageDelayed(1, 5000);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancels ticks so the handler does not page a detached view.
        mHandler.removeCallbacksAndMessages(null);
        super.onDetachedFromWindow();
    }

    @Override
    public void onItemClick(int position) {
        // Clicks are dropped when no listener is set.
        if (mOnBannerItemClickListener != null) {
            mOnBannerItemClickListener.onBannerItemClick(position);
        }
    }

    private OnBannerItemClickListener mOnBannerItemClickListener;

    public void setOnBannerItemClickListener(OnBannerItemClickListener onBannerItemClickListener) {
        mOnBannerItemClickListener = onBannerItemClickListener;
    }

    public interface OnBannerItemClickListener {
        void onBannerItemClick(int position);
    }


}
