package cn.ixredor.jsb.common;

import java.io.Serializable;

/**
 * 
 * 底部菜单切换的处理接口
 * 
 */
public interface ITabHostMenuHandler extends Serializable {

	/**
	 * applyRotation
	 * @param position
	 * @param start
	 * @param end
	 */
	void applyRotation(int position, float start, float end);

	/**
	 * 
	 * 各模块视图的标签名
	 * 
	 */
	final class TabHostSubClazzSimpleName {
		/* 第一个modules的名称 */
		public static final String TAG_MODULE1 = "ModuleView1";

		/* 第二个modules的名称 */
		public static final String TAG_MODULE2 = "ModuleView2";
	}
	

}
