/*
 * Checks in the background whether a newer app version exists. It downloads version JSON from the
 * url_version string resource and compares version_info.version_code with the installed
 * versionCode. The installed package is chosen by CommonParam.ISJSB. If the remote code is higher,
 * the handler receives message 2 on the UI thread, unless the activity is finishing.
 */
package cn.ixredor.remotecontrol.common;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import cn.ixredor.remotecontrol.R;

import org.json.JSONObject;

/**
 * 描述：检测版本
 */
public class VersionCheckAsyncTask extends AsyncTask<String, Integer, String> {

    private Activity context = null;
    private Handler handler;
    private final static int ACTION_UPDATE_VERSION = 2;
    private String pkgName = "cn.ixredor.remotecontrol";

    public VersionCheckAsyncTask(Activity cont, Handler mHandler) {
        this.context = cont;
        this.handler = mHandler;
        // The flag selects which installed package's version is compared.
        if (CommonParam.ISJSB) {
            pkgName = "cn.ixredor.jsb";
        } else {
            pkgName = "cn.ixredor.remotecontrol";
        }
    }

    /**
     * 获得当前软件的版本
     *
     * @return versionCode 当前软件版本，找不到时为 -1
     */
    public static int getVersionCode(Context cont, String pkg) {
        // -1 is returned when the package is not installed.
        int versionCode = -1;
        try {
            PackageManager manager = cont.getPackageManager();
            PackageInfo info = manager.getPackageInfo(
                    pkg, 0);
            versionCode = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return versionCode;
        }
        return versionCode;
    }

    @Override
    protected String doInBackground(String... params) {
        // "" means no update and "ok" means a newer version exists.
        String reValue = "";
        try {

            String url = context.getString(R.string.url_version);
            String verjson = NetworkConn.connect(url);

            int versionName = getVersionCode(context, pkgName);
            // When the installed version is unknown, the comparison is skipped and no update is
            // reported.
            if (versionName != -1) {
                int vercode = Integer.valueOf(versionName);
                if (verjson != null) {
                    JSONObject updateDetailObj = new JSONObject(verjson);
                    JSONObject updateInfo = updateDetailObj.getJSONObject("version_info");
                    int current = updateInfo.getInt("version_code");
                    // For example, remote 12 and installed 11 give "ok". Equal codes, or a lower
                    // remote code, give "".
                    if (current > vercode) {
                        reValue = "ok";
                    }
                }
            }
        } catch (Exception e) {
            Log.d("HomeActivity", "check version err: " + e.toString());
        }
        return reValue;
    }

    @Override
    protected void onPostExecute(String result) {
        Log.e("更新", result);

        // Skips posting for an activity that is already closing.
        if (!context.isFinishing()) {
            if (!result.equals("")) {
                // obtainMessage takes a pooled Message already targeted at this handler.
                Message message = handler.obtainMessage(ACTION_UPDATE_VERSION);
                handler.sendMessage(message);
            }

        }
    }

}
