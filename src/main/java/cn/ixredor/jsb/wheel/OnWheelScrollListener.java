package cn.ixredor.jsb.wheel;

/**
 * 滚动车轮的接口
 */
public interface OnWheelScrollListener {

    /**
     * 滚动开始时调用
     *
     * @param wheel
     */
    void onScrollingStarted(WheelView wheel);

    /**
     * 滚动结束时调用
     *
     * @param wheel
     */
    void onScrollingFinished(WheelView wheel);
}
