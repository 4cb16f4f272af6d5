/*
 * Checks in the background whether a newer build of the app is published, and tells the caller's
 * Handler if so. doInBackground fetches JSON from the URL in the url_version string resource and
 * compares version_info.version_code with the installed versionCode of pkgName. It returns "ok"
 * only when the remote code is greater. onPostExecute runs on the UI thread and sends message 2 to
 * the handler unless the result is empty or the activity is finishing.
 */
package cn.ixredor.jsb.common;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import cn.ixredor.jsb.R;

import com.zhy.http.okhttp.OkHttpUtils;

import org.json.JSONObject;

public class VersionCheckAsyncTask extends AsyncTask<String, Integer, String>{
	private Activity context;
	/**
	 * The what value of the message sent to the handler; the handler's owner must test for this
	 * code.
	 */
	private static final int ACTION_UPDATE_VERSION=2;
    private Handler handler;
    private String pkgName="cn.ixredor.remotecontrol";
    
    public VersionCheckAsyncTask(Activity context,Handler handler){
  	  this.context = context;
  	  this.handler = handler;
  	  // CommonParam.ISJSB selects which installed package's version is compared.
  	  if (CommonParam.ISJSB) {
  		pkgName = "cn.ixredor.jsb";
      }else{
      	pkgName = "cn.ixredor.remotecontrol";
      }
    }

    
    /**
     * Returns -1 when the package is not installed, which makes doInBackground skip the
     * comparison.
     */
    public static int getVersionCode(Context context,String packageName) {
    	int versionCode = -1;
		try {
			PackageManager pInfo = context.getPackageManager();
			PackageInfo info = pInfo.getPackageInfo(packageName, 0);
			versionCode=info.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;
	}
    
 	@Override
	 protected String doInBackground(String... arg0) {
 		String string = "";
       try {
      	    String url_version = context.getString(R.string.url_version);
      	    
			// A blocking network call, which is allowed here because doInBackground runs off the
			// UI thread.
			String result = OkHttpUtils.get().url(url_version).build().execute().body().string();
			//get current version code;
			int current_version_code = getVersionCode(context,pkgName);
			if(current_version_code !=-1){
				int version_code_now = Integer.valueOf(current_version_code);
				if(result != null){
					JSONObject jsonObj = new JSONObject(result);  
			        JSONObject version_info = jsonObj.getJSONObject("version_info");  
			        int version_code = version_info.getInt("version_code");
			        // Example: installed 12 and remote 13 gives "ok"; a remote value of 12 or
			        // lower leaves the empty string.
			        if(version_code > version_code_now){
			        	string = "ok";
			        }
				}
			}
			
              } catch (Exception e) {
            	  // Any network or JSON failure is logged and treated as "no update".
            	  Log.d("HomeActivity", "check version err: " + e.toString());
              }		
		return string;
 		}

   @Override
    protected void onPostExecute(String result) {
        Log.e("更新",result);
        // Skipping a finishing activity avoids sending work to a screen that is closing.
        if(context.isFinishing())
            return;
       
        if(result.equals(""))
            return;
        
     // 发送消息
        Message msg = handler.obtainMessage(ACTION_UPDATE_VERSION);
        handler.sendMessage(msg);
    }
}
