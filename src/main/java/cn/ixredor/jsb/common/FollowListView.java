package cn.ixredor.jsb.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 分组列表里跟随内容的按键格子（GridView）：高度随内容撑开到全部行，不自己滚动。
 */
public class FollowListView extends GridView {

    public FollowListView(Context context) {
        super(context);
    }

    public FollowListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FollowListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
