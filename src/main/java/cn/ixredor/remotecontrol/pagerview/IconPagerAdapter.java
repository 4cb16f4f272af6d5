package cn.ixredor.remotecontrol.pagerview;

/**
 * 可以添加小图标的pageview
 *
 */
public interface IconPagerAdapter {
    /**
     * Get icon representing the page at {@code index} in the adapter.
     */
    int getIconResId(int index);

    // From PagerAdapter
    int getCount();
}
