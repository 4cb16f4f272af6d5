// Stand-in for youth Banner (com.youth.banner.listener.OnBannerListener): told which image of a Banner was tapped.
package com.youth.banner.listener;

public interface OnBannerListener {
	void OnBannerClick(int position);
}
