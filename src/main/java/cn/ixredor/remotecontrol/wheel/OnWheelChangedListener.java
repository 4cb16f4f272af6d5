package cn.ixredor.remotecontrol.wheel;

/**
 * Wheel changed listener interface.
 * 当滚轮更改时触发滚轮更改侦听器
 * <p>The onChanged() method is called whenever current wheel positions is changed over
 * <p>当前滚轮值变化时，调用 onChanged() 侦听器接口方法
 * <code>oldValue</code> and <code>newValue</code> are wheel values
 * <p><code>oldValue</code> 和 <code>newValue</code> 是滚轮当前值、改变前的值和改变后的值
 */

public interface OnWheelChangedListener {

    /**
     * Callback method to be invoked when current item changed
     * <p>当前 item 发生改变时调用的回调方法
     *
     * @param wheel    the wheel view whose state has changed
     * @param oldValue the old value of current item
     * @param newValue the new value of current item
     */
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
