/*
 * Shows a view supplied by the caller in a dialog that sits at the bottom edge of the screen,
 * fills the full width and closes on a touch outside it. Callers set the content view, and
 * optionally the height mode, before the dialog is created. If no view was set, onCreate dismisses
 * the fragment. The dialog height either wraps the view or is a percentage of the display height.
 */
package cn.ixredor.jsb.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import cn.ixredor.jsb.R;

public class BottomUpFragment extends DialogFragment {

    private View mContentView;
    private boolean wrapContent = true;
    private int heightPercent = 50;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the system recreates it (rotation, process restore) its content view is gone: it closes.
        if (mContentView == null) {
            dismiss();
        }
    }

    /**
     * 默认:高度改变根据view的变化
     * 可以设置高度为屏幕二分之一
     */
    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.BottomDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // mContentView must already hold the view from setContentView, or there is nothing to
        // show.
        dialog.setContentView(mContentView);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.AnimBottom);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.BOTTOM;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        // wrapContent defaults to true, so heightPercent is used only after
        // setHeightWrapContent(false).
        if (wrapContent){
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        }
        else {
            DisplayMetrics outMetrics = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
            // Multiplying before dividing keeps integer precision, for example 1920 * 50 / 100 =
            // 960 px.
            lp.height = outMetrics.heightPixels * heightPercent / 100;
        }

        // The size and gravity changes take effect only when written back to the window.
        window.setAttributes(lp);
        return dialog;
    }

    public void setContentView(View contentView){
        mContentView = contentView;
    }

    public void setHeightWrapContent(boolean wrapContent){
        this.wrapContent = wrapContent;
    }

    /**
     * No range check is done, and the value is read only when the dialog is created.
     */
    public void setHeightPercent(int heightPercent){
        this.heightPercent = heightPercent;
    }
}
