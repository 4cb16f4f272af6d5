/*
 * Thin wrappers over android.util.Log: each method passes the tag unchanged and puts a newline and
 * a fixed label in front of the message, so every level reads the same.
 */
package cn.ixredor.remotecontrol.util;

import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;

public class LogUtils {
    private static final boolean isinput = true;
    /**
     * 日志输出级别
     */
    private static final int logLevel = 2;

    public static void d(String tag,String message)
    {
        Log.d(tag,"\n 日志信息:"+message);
    }

    public static void e(String tag,String message)
    {
        Log.e(tag,"\n 日志信息:"+message);
    }

    public static void i(String tag,String message)
    {
        Log.i(tag,"\n 日志信息:"+message);
    }

    public static void v(String tag,String message)
    {
        Log.v(tag,"\n 日志信息:"+message);
    }

    public static void w(String tag,String message)
    {
        // w queries PhoneMessage and AppUtils before writing, so the warning is logged only if
        // those calls return normally.
        String phoneMessage = PhoneMessage.getPhoneMessage();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String format = sdf.format(new Date());
        String appMessage = AppUtils.getAppMessage();
        String erroMessage= "\n 接口信息:"+appMessage+"\n错误信息为:"+message+"\n错误时间:"+format;
        Log.w(tag,"\n 日志信息:"+message);
    }
}
