/*
 * Declares a serializable callback that rotates an indexed item from a start angle to an end
 * angle, plus two module-view tag strings.
 */
package cn.ixredor.remotecontrol.common;

import java.io.Serializable;

/**
 * 抽象一个接口ITabHostMenuHandler.<BR>
 */
public interface ITabHostMenuHandler extends Serializable {

	/**
	 * 设置Rotation属性.<BR>
	 */
	public void applyRotation(int index, float degree_start, float degree_end);

	final static class TabHostSubClazzSimpleName {
		// 自定义模式作为Tab的默认标识
		public static final String TAG_MODULE1 = "ModuleView1";

		public static final String TAG_MODULE2 = "ModuleView2";

	}
}
