/*
 * Base activity that registers each instance with MyActivityManager on create and calls its
 * finishActivity on destroy. It records the time of the user's last touch-down or leave hint under
 * the "LAST_DOWN_TIME" preference key and broadcasts Constant.APP_LAST_DOWN_TIME each time. It
 * also offers a progress dialog and an ask dialog. Each dialog is held in a field, so repeated
 * calls reuse or skip an existing dialog instead of stacking new windows.
 */
package cn.ixredor.jsb.weight;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import android.text.TextUtils;
import android.view.MotionEvent;

import cn.ixredor.jsb.MyActivityManager;
import cn.ixredor.jsb.network.Constant;
import cn.ixredor.jsb.util.SPUtils;

public abstract class BaseActivity extends FragmentActivity {
    /**
     * Non-null only while an ask dialog is live; the cancel and dismiss listeners reset it so the
     * next showAskDialog call can build a new one.
     */
    private AlertDialog alertDialog;
    /**
     * Progress dialog kept across showDialog1 calls; it is cleared only when dismissDialog1
     * actually dismisses it.
     */
    private ProgressDialog mDialog1;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyActivityManager.getInstance().addActivity(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MyActivityManager.getInstance().finishActivity(this);
    }

    /**
     * 界面暂停时发送Intent广播
     */
    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        // Same timestamp write and broadcast as a touch-down, so leaving the screen also counts as
        // the last user activity.
        SPUtils.getInstance(this).put("LAST_DOWN_TIME",System.currentTimeMillis());
        // 退出的时候发广播
        Intent intent = new Intent();
        intent.setAction(Constant.APP_LAST_DOWN_TIME);
        sendBroadcast(intent);
    }

    /**
     * 按下时记录最后操作时间并发送广播
     * @param ev
     * @return
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            // Only ACTION_DOWN refreshes the time; moves and ups do not, so a long drag counts as
            // one action at its start.
            case MotionEvent.ACTION_DOWN:
                SPUtils.getInstance(this).put("LAST_DOWN_TIME",System.currentTimeMillis());
                Intent intent = new Intent();
                intent.setAction(Constant.APP_LAST_DOWN_TIME);
                sendBroadcast(intent);
                break;
            default:
                break;
        }
        // The event is always passed on, so recording the time never consumes or alters touch
        // handling.
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 关闭dialog
     */
    public void dismissDialog1() {
        // If the dialog is not showing or the activity is finishing, nothing happens and the
        // instance is kept for reuse.
        if (mDialog1 != null && mDialog1.isShowing() && !isFinishing()) {
            mDialog1.dismiss();
            mDialog1 = null;
        }
    }

    /**
     * 显示dialog
     */
    public void showDialog1(String content) {
        if (mDialog1 == null) {
            mDialog1 = new ProgressDialog(this);
        }
        // The message is updated even while finishing; only the show call is skipped then.
        mDialog1.setMessage(content);
        if (!isFinishing()) {
            mDialog1.show();
        }
    }

    /**
     * 简单的提示对话框
     *
     * @param title            标题
     * @param message          内容
     * @param positiveText     右按键的文字描述
     * @param positiveListener 右按键的监听者
     * @param negativeText     左按键的文字描述
     * @param negativeListener 左按键的监听者
     */
    public void showAskDialog(String title, String message, String positiveText, DialogInterface.OnClickListener positiveListener, String negativeText, DialogInterface.OnClickListener negativeListener) {
        // Delegates with cancelable set to true.
        showAskDialog(title, message, positiveText, positiveListener, negativeText, negativeListener, true);
    }

    /**
     * 简单的提示对话框
     *
     * @param title            标题
     * @param message          内容
     * @param positiveText     右按键的文字描述
     * @param positiveListener 右按键的监听者
     * @param negativeText     左按键的文字描述
     * @param negativeListener 左按键的监听者
     * @param cancelable       点击外部是否可以消失,
     */
    public void showAskDialog(String title, String message, String positiveText, DialogInterface.OnClickListener positiveListener, String negativeText, DialogInterface.OnClickListener negativeListener, boolean cancelable) {
        // While a dialog is already up, further calls are ignored along with their texts and
        // listeners.
        if (alertDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            // A null or empty title leaves the dialog without a title.
            if (!TextUtils.isEmpty(title)) {
                builder.setTitle(title);
            }
            builder.setMessage(message);
            builder.setPositiveButton(positiveText, positiveListener);
            builder.setNegativeButton(negativeText, negativeListener);
            alertDialog = builder.create();
            alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    alertDialog = null;
                }
            });
            alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    alertDialog = null;
                }
            });
            // The flag goes to setCancelable, so false stops the back key from cancelling the
            // dialog.
            alertDialog.setCancelable(cancelable);
            alertDialog.show();
        }
    }

}
