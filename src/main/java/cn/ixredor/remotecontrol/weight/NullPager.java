/*
 * Detail pager page whose view is the inflated null_layout; it adds no data handling of its own.
 */
package cn.ixredor.remotecontrol.weight;

import android.app.Activity;
import android.view.View;

import cn.ixredor.jsb.R;

public class NullPager extends BaseDetailPager {

    public NullPager(Activity activity) {
        super(activity);
    }

    @Override
    public View initViews() {
        return View.inflate(mActivity, R.layout.null_layout, null);
    }

}
