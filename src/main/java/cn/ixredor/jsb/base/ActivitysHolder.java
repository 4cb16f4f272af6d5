package cn.ixredor.jsb.base;

import android.content.Intent;
import android.view.View;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Must be Serializable because the holder is put into the intent under INSTANCE_KEY_IN_INTENT and
 * read back by BranchChild.
 */
public interface ActivitysHolder extends Serializable
{
	/**
	 * intent 中获取用的键名
	 */
	public static final String INSTANCE_KEY_IN_INTENT = "OrderActivitys";

	/**
	 * 响应 startActivity(intent) 请求.
	 *
	 * @param group 发起启动Activity请求的AbsActivityGroup
	 * @param intent 目标
	 * @return FALSE AbsActivityGroup.class中的startActivityInOrder()方法会继续尝试下一个链.<br>
	 * TRUE 阻止外部执行启动Activity.
	 */
	public boolean onRequestStartActivity(AbsActivityGroup group, Intent intent);

	/**
	 * 请求结束.
	 *
	 * @param group 发起请求的AbsActivityGroup
	 * @param id 正在结束的目标id
	 * @return FALSE BranchChild.class中的finish()方法会回调super.finish()方法.
	 * TRUE 阻止外部执行结束Activity.
	 */
	public boolean requestFinish(AbsActivityGroup group, String id);

	/**
	 * 获取当前正在显示的Activity的View
	 *
	 * @return
	 */
	public View getActivityView();

	/**
	 * 获取指定id的Activity的View.
	 *
	 * @param actId
	 * @return
	 */
	public View getActivityView(String actId);

	/**
	 * 获取当前任务链中打开的Activity的id.
	 *
	 * @return
	 */
	public ArrayList<String> getOrderActivityTask();

	/**
	 * BranchChild takes this as its parent group during onCreate, so it must be non-null before
	 * any child starts.
	 */
	public AbsActivityGroup getParentActivityGroup();

	/**
	 * 检测Intent中的目标是否是当前链所期望的.
	 *
	 * @param intent
	 * @return FALSE   目标不在当前链
	 * TRUE    目标在当前链
	 */
	public boolean isExpected(Intent intent);
}
