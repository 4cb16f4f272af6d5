/*
 * Detail pager page whose view is the inflated lyric layout; it adds no data handling of its own.
 */
package cn.ixredor.remotecontrol.weight;

import android.app.Activity;
import android.view.View;

import cn.ixredor.jsb.R;

public class LyricPager extends BaseDetailPager {

    public LyricPager(Activity activity) {
        super(activity);
    }


    @Override
    public View initViews() {
        return View.inflate(mActivity, R.layout.lyric_layout, null);
    }
}
