/*
 * Shows long-duration toasts through one static Toast. Whichever showToast overload runs first
 * creates it from the application context. Every call, the first included, then sets the new text
 * and shows it, so all messages reuse the same Toast object.
 */
package cn.ixredor.jsb.common;

import android.widget.Toast;

import cn.ixredor.jsb.IxredorApplication;

public class ToastUtils {
    private static Toast mToast;

    public static void showToast(String content){
        if (mToast==null){
            mToast=Toast.makeText(IxredorApplication.getAppContext(), content, Toast.LENGTH_LONG);
            
        }
        mToast.setText(content);
        mToast.show();
    }
    
    public static void showToast(int resid){
        if (mToast==null){
            mToast=Toast.makeText(IxredorApplication.getAppContext(), getString(resid), Toast.LENGTH_LONG);
        }
        mToast.setText(getString(resid));
        mToast.show();
    }
    
    public static void showToast(CharSequence charSequence){
        if (mToast==null){
            mToast=Toast.makeText(IxredorApplication.getAppContext(), charSequence, Toast.LENGTH_LONG);
        }
        mToast.setText(charSequence);
        mToast.show();
    }

    /**
     * 主机或云端回复的错误码
     */
    public static void showErrorToast(int errorCode){
        showToast("操作失败，错误码：" + errorCode);
    }

    /**
     * Resolves a string resource through the application context, so callers need no Context of
     * their own.
     */
    public static String getString(int resId){
        return IxredorApplication.getAppContext().getResources().getString(resId);
    }
}
