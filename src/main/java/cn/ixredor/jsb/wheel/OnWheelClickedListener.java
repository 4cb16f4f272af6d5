package cn.ixredor.jsb.wheel;

/**
 * 车轮点击接口
 *
 */
public interface OnWheelClickedListener {

   /**
    * 当项被单击时调用
    * 
    * @param wheel
    *           轮视图
    * @param itemIndex
    *           单击物件的索引
     */
    void onItemClicked(WheelView wheel, int itemIndex);
}
