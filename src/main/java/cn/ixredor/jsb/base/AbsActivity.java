/*
 * Base for child activities hosted by an AbsActivityGroup: onCreate resolves the parent group from
 * the launching intent and fails fast if there is none. It also keeps a list of lifecycle
 * observers, which are notified on each resume and dropped on destroy. An optional Whisper
 * callback is reached through postWhisper only after activeWhisper has enabled it.
 */
package cn.ixredor.jsb.base;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.Toast;

import cn.ixredor.jsb.weight.BaseActivity;

import java.util.ArrayList;

public abstract class AbsActivity extends BaseActivity implements ActivityLifeCycleObservable
{
	private String TAG = "AbsActivity";

	private AbsActivityGroup mParentActivity;
	private Whisper mWhisper;
	private boolean mSupportWhisper = false;

	private ArrayList<ActivityLifeCycleObsever> observers = new ArrayList<ActivityLifeCycleObsever>();

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Runs on every create, so launching a subclass with a plain Intent throws from
		// obtainParentActivity.
		mParentActivity = obtainParentActivity(getIntent());
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		//刚启动时或从后台切换回来的时候，如果界面没有焦点，监听就不会触发
		getWindow().getDecorView().requestFocusFromTouch();
		notifyLifeCycleChanged(ActivityLifeCycleObsever.RESUME);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event)
	{
		// Key-up is never consumed here; BranchChild overrides this to handle the back key.
		return false;
	}

	/**
	 * 从父窗口过来的Configuration改变了
	 * @param newConfig
	 */
	public void onConfigurationChangedFromParent(Configuration newConfig)
	{
	}

	/**
	 * 获取父窗口的Activity.
	 * @param intent
	 * @return
	 */
	protected AbsActivityGroup obtainParentActivity(Intent intent)
	{
		// Only a GIntent carries the group; any other intent leaves the field as it was.
		if (intent instanceof AbsActivityGroup.GIntent)
		{
			mParentActivity = ((AbsActivityGroup.GIntent) intent).getParentActivity();
		}

		if (mParentActivity == null)
		{
			String ex = TAG + "的子类必须由 AbsActivityGroup中的startActivity(Class<AbsActivity> cls, String actId)方法启动";
			throw new RuntimeException(ex);
		}
		return mParentActivity;
	}

	public AbsActivityGroup getParentActivity()
	{
		return mParentActivity;
	}

	public void showToast(String msg)
	{
		Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
	}

	public final boolean postWhisper(Object... whispers)
	{
		// Returns false unless activeWhisper has installed a non-null Whisper and destroyWhisper
		// has not run since.
		return isSupportWhisper() && mWhisper != null ? mWhisper.executeWhisper(whispers) : false;
	}

	public boolean isSupportWhisper()
	{
		return mSupportWhisper;
	}

	protected void activeWhisper(Whisper whisper)
	{
		mWhisper = whisper;
		mSupportWhisper = true;
	}

	protected void destroyWhisper()
	{
		mWhisper = null;
		mSupportWhisper = false;
	}

	/**
	 * 在附加到父窗口的通知
	 *
	 * @param act 从哪个child过度来的
	 */
	public void onAttachedToParent(AbsActivity act)
	{
	}

	/**
	 * 从父窗口中移除的通知
	 *
	 * @param act
	 */
	public void onRemoveFromParent(AbsActivity act)
	{
	}

	@Override
	public void register(ActivityLifeCycleObsever observer)
	{
		synchronized (observers)
		{
			// Duplicates are ignored, so an observer is notified once per event.
			if (!observers.contains(observer))
			{
				observers.add(observer);
			}
		}
	}

	@Override
	public void unregister(ActivityLifeCycleObsever observer)
	{
		synchronized (observers)
		{
			if (observers.contains(observer))
			{
				observers.remove(observer);
			}
		}
	}

	@Override
	public void notifyLifeCycleChanged(int type)
	{
		ActivityLifeCycleObsever observer;
		for (int i = 0; i < observers.size(); i++)
		{
			observer = observers.get(i);
			if (observer != null)
			{
				//暂时只有一个RESUME状态
				observer.onResume(this);
			}
		}
	}

	@Override
	protected void onDestroy()
	{
		// Observers are released before the platform teardown runs.
		if(observers.size() > 0){
			synchronized (observers)
			{
				observers.clear();
			}
		}

		super.onDestroy();
	}

	/**
	 *
	 * 混合操作
	 * @param address
	 * @param group
	 * @return
	 */
	public String setAddress(int address, int group) {
		// Keeps only the low four bits of each value as one hex digit: address 26 (0x1A) and group
		// 3 give "a3".
		return Integer.toHexString(address & 0xf) + Integer.toHexString(group & 0xf);
	}

	public static interface Whisper
	{
		public boolean executeWhisper(Object... whispers);
	}
}
