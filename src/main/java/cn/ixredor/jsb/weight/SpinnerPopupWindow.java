package cn.ixredor.jsb.weight;

import android.content.Context;
import android.widget.PopupWindow;

/**
 * 下拉选择用的弹出窗
 */
public class SpinnerPopupWindow extends PopupWindow {

    public SpinnerPopupWindow(Context context) {
        super(context);
    }
}
