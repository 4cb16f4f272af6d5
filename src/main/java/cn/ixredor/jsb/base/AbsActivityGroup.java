/*
 * Hosts AbsActivity children inside one activity through the platform LocalActivityManager, with
 * each child keyed by a string id. Children are launched with a GIntent, an inner intent that
 * hands them this group as their parent. Ordered chains (ActivitysHolder) are registered here and
 * consulted in registration order by startActivityInOrder. A chain shows its current child by
 * swapping the view bound with bundleRootView through setRootView.
 */
package cn.ixredor.jsb.base;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Map;

/**
 * 由AbsActivity构成的Activity容器.
 */
public abstract class AbsActivityGroup extends ActivityGroup
{

	private ViewGroup mRootView;
	private ArrayList<ActivitysHolder> orders;
	private ChildActivityManager childActManager;

	public abstract void startExternalActivity(Class<? extends AbsActivity> cls, Bundle extras);

	/**
	 * 启动一个新的Activity.
	 *
	 * @param actId Activity ID
	 * @param cls
	 * @param extras
	 * @return
	 */
	public Window startActivity(String actId, Class<? extends AbsActivity> cls, Bundle extras)
	{
		GIntent intent = createGIntent(cls);
		if (extras != null)
		{
			intent.putExtras(extras);
		}
		// Yields null when the manager cannot find the activity, since startUserLocalManager
		// swallows that failure.
		return startUserLocalManager(actId, intent);
	}

	/**
	 * 通过Activity的类名启动窗口， 请传递全路径名称.
	 *
	 * @param actId
	 * @param actCls
	 * @return
	 */
	public Activity startActivity(String actId, String actCls)
	{
		Activity activity = null;
		if (actId != null && actCls != null)
		{
			try
			{
				// An unknown class name is caught below and the method returns null; a null id or
				// class name also returns null without starting anything.
				Class<AbsActivity> cls = (Class<AbsActivity>) Class.forName(actCls);
				GIntent intent = createGIntent(cls);
				startUserLocalManager(actId, intent);
				// Returns the instance the manager now holds under actId rather than its Window.
				activity = getActivity(actId);

			}
			catch (ClassNotFoundException e)
			{
				e.printStackTrace();
			}

		}
		return activity;
	}

	private Window startUserLocalManager(String id, Intent intent)
	{
		LocalActivityManager localActivityManager = getLocalActivityManager();
		Window window = null;
		try
		{
			window = localActivityManager.startActivity(id, intent);
		}
		catch (ActivityNotFoundException e)
		{
			e.printStackTrace();
		}
		return window;
	}

	/**
	 * 创建一个包含父Activity的Intent.
	 *
	 * @param cls
	 * @return
	 */
	public GIntent createGIntent(Class<? extends AbsActivity> cls)
	{
		return new GIntent(this, cls);
	}

	/**
	 * Being a non-static inner class, each GIntent is bound to the group that created it, and
	 * getParentActivity returns that group, not the constructor argument.
	 */
	public class GIntent extends Intent
	{
		public GIntent(AbsActivityGroup parentActivity, Class<? extends AbsActivity> cls)
		{
			super(parentActivity, cls);
		}

		public GIntent(AbsActivityGroup parentActivity, String cls)
		{
			ComponentName componentName = new ComponentName(parentActivity, cls);
			setComponent(componentName);
		}

		public AbsActivityGroup getParentActivity()
		{
			return AbsActivityGroup.this;
		}
	}

	/**
	 * 获取Activity实例.
	 *
	 * @param activityId
	 * @return
	 */
	public Activity getActivity(String activityId)
	{
		return getLocalActivityManager().getActivity(activityId);
	}

	/**
	 * 摧毁指定Activity
	 *
	 * @param id
	 * @return
	 */
	public boolean destroyActivity(String id)
	{
		boolean result = true;
		LocalActivityManager activityManager = getLocalActivityManager();
		if (activityManager != null)
		{
			activityManager.destroyActivity(id, false);

			// 通过反射从LocalActivityManager的内部记录中移除该Activity
			try
			{
				// The manager's private map and list are looked up by field name; if a field is
				// missing or access fails, the exception is printed and the method still returns
				// true.
				Field mActivitiesField = LocalActivityManager.class.getDeclaredField("mActivities");
				if (mActivitiesField != null)
				{
					mActivitiesField.setAccessible(true);
					Map<String, Object> mActivities = (Map<String, Object>) mActivitiesField.get(activityManager);
					if (mActivities != null)
					{
						mActivities.remove(id);
					}
					Field mActivityArrayField = LocalActivityManager.class.getDeclaredField("mActivityArray");
					if (mActivityArrayField != null)
					{
						mActivityArrayField.setAccessible(true);
						ArrayList<Object> mActivityArray = (ArrayList<Object>) mActivityArrayField.get(activityManager);
						if (mActivityArray != null)
						{
							for (Object record : mActivityArray)
							{
								Field idField = record.getClass().getDeclaredField("id");
								if (idField != null)
								{
									idField.setAccessible(true);
									String _id = (String) idField.get(record);
									if (id.equals(_id))
									{
										mActivityArray.remove(record);
										// Leaving the for-each right after the removal avoids a
										// ConcurrentModificationException on the next iteration.
										break;
									}
								}
							}
						}
					}
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		else
		{
			// False only when there is no manager; reflective failures above do not change the
			// result.
			result = false;
		}
		return result;
	}

	/**
	 * 在内部的child产生切换的时候通知.
	 *
	 * @param attachAct 附加到父窗口的child
	 * @param removeAct 从父窗口移除的child
	 */
	public final void notifyChildChange(AbsActivity attachAct, AbsActivity removeAct)
	{
		if (attachAct != null)
		{
			// Each side is told about the other; either may be null, in which case only the
			// non-null one is notified.
			attachAct.onAttachedToParent(removeAct);
		}
		if (removeAct != null)
		{
			removeAct.onRemoveFromParent(attachAct);
		}
	}

	/**
	 * 启动一个有序的Activity链. <br>
	 * 只接受实现了ActivitysHolder接口的活动组的管理.
	 *
	 * @param intent
	 * @return
	 */
	public boolean startActivityInOrder(Intent intent)
	{
		boolean result = false;
		if (orders != null && orders.size() > 0)
		{
			for (ActivitysHolder holder : orders)
			{
				// Holders are tried in registration order; the first matching one that returns
				// true ends the search, otherwise the next match is tried, and false is returned
				// if none accepts.
				if (holder.isExpected(intent))
				{
					// The holder is stored as a Serializable extra so the started BranchChild can
					// read it back in onCreate; a later matching holder overwrites it.
					intent.putExtra(ActivitysHolder.INSTANCE_KEY_IN_INTENT, holder);
					if (holder.onRequestStartActivity(this, intent))
					{
						result = true;
						break;
					}
				}
			}
		}
		return result;
	}

	/**
	 * 注册一个有序的Activity链.
	 *
	 * @param holder
	 * @return
	 */
	public boolean registerActivityOrder(ActivitysHolder holder)
	{
		boolean result = false;
		if (holder == null)
		{
		}
		else
		{
			if (orders == null)
			{
				orders = new ArrayList<ActivitysHolder>();
			}
			// ArrayList.add always returns true, and the same holder may be registered twice, in
			// which case it is consulted twice.
			result = orders.add(holder);
		}
		return result;
	}

	/**
	 * 注销一个有序的Activity链.
	 */
	public boolean unregisterActivityOrder(ActivitysHolder holder)
	{
		// Removes one occurrence and returns false when nothing was registered.
		return orders != null && orders.remove(holder);
	}

	public void bundleRootView(ViewGroup vg)
	{
		mRootView = vg;
	}

	protected boolean setRootView(View view)
	{
		boolean result = false;
		// Without a root bound through bundleRootView, nothing changes and false is returned.
		if (mRootView == null)
		{
		}
		else
		{
			mRootView.removeAllViews();
			mRootView.addView(view);
			result = true;
		}
		return result;
	}

	public ChildActivityManager getChildActivityManager()
	{
		if (childActManager == null)
		{
			// Created once with whatever root view is bound at the first call; a later
			// bundleRootView call does not rebuild it.
			childActManager = new ChildActivityManager(this, mRootView);
		}
		return childActManager;
	}
}
