package cn.ixredor.jsb.weight;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 中控功能页的分组标签条：每个分组一个标签，标题取自分页适配器的页标题，
 * 跟随 ViewPager 选中，点标签翻到对应分组并通知 OnTabSelectListener。
 * 标签条本身就是 FlycoTabLayout 的 SlidingTabLayout。
 */
public class SlidingTabLayout extends com.flyco.tablayout.SlidingTabLayout {

	public SlidingTabLayout(Context context) {
		super(context);
	}

	public SlidingTabLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
