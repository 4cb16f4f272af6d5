// Stand-in for FlycoTabLayout (com.flyco.tablayout.listener.CustomTabEntity): one tab of a CommonTabLayout (title and two icons).
package com.flyco.tablayout.listener;

public interface CustomTabEntity {
	String getTabTitle();

	/** drawable resource shown while the tab is selected */
	int getTabSelectedIcon();

	/** drawable resource shown while it is not */
	int getTabUnselectedIcon();
}
