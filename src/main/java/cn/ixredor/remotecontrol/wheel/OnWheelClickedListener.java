package cn.ixredor.remotecontrol.wheel;

/**
 * 滚轮单击侦听器接口
 *
 */
public interface OnWheelClickedListener {
    /**
     * Callback method to be invoked when current item clicked
     *
     *  item:当前item 点击时调用的回调方法
     *
     * @param wheel the wheel view
     * @param itemIndex the index of clicked item
     * 
     *               itemIndex 被单击项目的索引
     */
    void onItemClicked(WheelView wheel, int itemIndex);
}
