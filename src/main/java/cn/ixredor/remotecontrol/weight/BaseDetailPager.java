/*
 * Base for Activity-bound pages: the constructor stores the activity, builds mRootView through the
 * subclass's initViews and then fetches the application. Because of that order, application is
 * still null inside initViews; initData is an empty optional hook.
 */
package cn.ixredor.remotecontrol.weight;

import android.app.Activity;
import android.view.View;

import cn.ixredor.jsb.IxredorApplication;

public abstract class BaseDetailPager {
    public Activity mActivity;
    public View mRootView;
    public BaseDetailPager(Activity activity){
        mActivity = activity;
        mRootView = initViews();
        application = IxredorApplication.getInstance();
    }

    public IxredorApplication application;
    /*
    初始化view
     */
    public abstract View initViews();

    /*
    初始化数据
     */
    public void initData(){

    }
}
