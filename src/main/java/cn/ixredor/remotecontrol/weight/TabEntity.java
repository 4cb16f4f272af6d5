package cn.ixredor.remotecontrol.weight;

import com.flyco.tablayout.listener.CustomTabEntity;

/**
 * CommonTabLayout 的一个标签: 标题, 选中和未选中时的图标.
 */
public class TabEntity implements CustomTabEntity {
	public String title;
	public int selectedIcon;
	public int unSelectedIcon;

	public TabEntity(String title, int selectedIcon, int unSelectedIcon) {
		this.title = title;
		this.selectedIcon = selectedIcon;
		this.unSelectedIcon = unSelectedIcon;
	}

	@Override
	public String getTabTitle() {
		return title;
	}

	@Override
	public int getTabSelectedIcon() {
		return selectedIcon;
	}

	@Override
	public int getTabUnselectedIcon() {
		return unSelectedIcon;
	}
}
