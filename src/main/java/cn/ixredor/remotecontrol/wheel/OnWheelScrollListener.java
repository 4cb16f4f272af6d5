package cn.ixredor.remotecontrol.wheel;

/** Wheel scrolled listener interface. */
public interface OnWheelScrollListener {
    /** Callback method to be invoked when scrolling started.
     *  滚动开始时调用的回调方法
     * @param wheel the wheel view
     * wheel 滚轮控件*/
    void onScrollingStarted(WheelView wheel);

    /** Callback method to be invoked when scrolling ended.
     *  滚动结束时调用的回调方法
     * @param wheel the wheel view
     * wheel 滚轮控件*/
    void onScrollingFinished(WheelView wheel);
}
