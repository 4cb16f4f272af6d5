package cn.ixredor.jsb.weight;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 能报告按下/抬起的ViewPager：轮播图按下时暂停自动翻页，抬起后恢复
 */
public class CanDownViewPager extends ViewPager {

	private OnViewPagerTouchEvent mOnViewPagerTouchEvent;

	public CanDownViewPager(Context context) {
		super(context);
	}

	public CanDownViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (mOnViewPagerTouchEvent != null) {
			switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mOnViewPagerTouchEvent.onTouchDown();
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				mOnViewPagerTouchEvent.onTouchUp();
				break;
			default:
				break;
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	public void setOnViewPagerTouchEventListener(OnViewPagerTouchEvent onViewPagerTouchEvent) {
		mOnViewPagerTouchEvent = onViewPagerTouchEvent;
	}

	public interface OnViewPagerTouchEvent {
		void onTouchDown();

		void onTouchUp();
	}
}
