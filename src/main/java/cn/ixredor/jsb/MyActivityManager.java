package cn.ixredor.jsb;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 记录应用中打开的Activity和当前前台的Activity。
 * BaseActivity在创建时加入、销毁时移除；IxredorApplication在onActivityResumed时设置当前Activity，
 * 报警弹框显示在当前Activity上。
 */
public class MyActivityManager {

	private static final MyActivityManager sInstance = new MyActivityManager();

	private final List<Activity> activityList = new ArrayList<>();

	// 弱引用，不阻止已销毁的Activity被回收
	private WeakReference<Activity> sCurrentActivityWeakRef;

	private MyActivityManager() {
	}

	public static MyActivityManager getInstance() {
		return sInstance;
	}

	public Activity getCurrentActivity() {
		Activity currentActivity = null;
		if (sCurrentActivityWeakRef != null) {
			currentActivity = sCurrentActivityWeakRef.get();
		}
		return currentActivity;
	}

	public void setCurrentActivity(Activity activity) {
		sCurrentActivityWeakRef = new WeakReference<Activity>(activity);
	}

	public void addActivity(Activity activity) {
		if (!activityList.contains(activity)) {
			activityList.add(activity);
		}
	}

	/**
	 * 从列表移除并关闭该Activity
	 */
	public void finishActivity(Activity activity) {
		if (activity == null) {
			return;
		}
		activityList.remove(activity);
		if (getCurrentActivity() == activity) {
			sCurrentActivityWeakRef = null;
		}
		if (!activity.isFinishing() && !activity.isDestroyed()) {
			activity.finish();
		}
	}
}
