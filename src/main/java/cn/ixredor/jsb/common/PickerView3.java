package cn.ixredor.jsb.common;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 遥控图标的滚动选择器：与 PickerView2 相同，数据是图片资源 id，
 * 选中后通过 onSelectListener 报出资源 id。
 */
public class PickerView3 extends PickerView2 {

    public PickerView3(Context context) {
        super(context);
    }

    public PickerView3(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
