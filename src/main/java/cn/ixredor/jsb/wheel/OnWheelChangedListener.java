package cn.ixredor.jsb.wheel;

/**
 * 转轮更改事件
 *
 */
public interface OnWheelChangedListener {

    /**
     * 当前项改变时被调用
     *
     * @param wheel
     * @param oldValue
     * @param newValue
     */
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
