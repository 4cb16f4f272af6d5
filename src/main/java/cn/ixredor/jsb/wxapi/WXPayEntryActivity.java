/*
 * Relays WeChat pay results inside the app as a broadcast. The shared application-wide API object
 * is handed each incoming intent, from onCreate or onNewIntent, and calls back into onResp. For a
 * pay response, error codes 0, -1 and -2 become the result extras 0, 1 and 2 on one shared action.
 * The broadcast is limited to this package, so only the app's own receivers get it.
 */
package cn.ixredor.jsb.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import cn.ixredor.jsb.IxredorApplication;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler{
	
	private IWXAPI api;
	
	private static final String TAG = "WXPayEntryActivity";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The API object is kept in a field because onNewIntent uses it again for later intents.
		api = IxredorApplication.wx_api;
		api.handleIntent(getIntent(), this);
		finish();
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent keeps getIntent in step with the newest intent for any later reads.
		setIntent(intent);
        api.handleIntent(intent, this);
        finish();
		Log.d("onNewIntent", "onNewIntent");
	}
 
	@Override
	public void onReq(BaseReq req) {
		Log.d("onReq", "onReq");
		Toast.makeText(this, "openid = " + req.openId, Toast.LENGTH_SHORT).show();
	}
 
	@Override
	public void onResp(BaseResp resp) {
		Log.d("onResp", "onResp");
		// Responses of any other type are ignored and do not reach the finish call below.
		if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
			if (resp.errCode == 0) {
				Log.d("onResp", "支付成功");

				//返回用户支付成功信息，跳回APP
				Intent intent = new Intent();
				intent.setAction("cn.ixredor.yodarsmart.wxpay.result");
				Bundle bundle = new Bundle();
				bundle.putInt("result", 0);
				intent.putExtras(bundle);
				intent.setPackage(getPackageName());
				// For example, a successful payment sends result 0. Receivers can tell the three
				// outcomes apart only by this int, since all branches use the same action.
				sendBroadcast(intent);
			} else if (resp.errCode == -1) {
				Log.d("onResp", "支付失败");
				
				//返回用户支付失败信息，跳回APP
				Intent intent = new Intent();
				intent.setAction("cn.ixredor.yodarsmart.wxpay.result");
				Bundle bundle = new Bundle();
				bundle.putInt("result", 1);
				intent.putExtras(bundle);
				intent.setPackage(getPackageName());
				sendBroadcast(intent);
			} else if (resp.errCode == -2) {
				Log.d("onResp", "取消支付");
				
				//返回用户取消支付信息，跳回APP
				Intent intent = new Intent();
				intent.setAction("cn.ixredor.yodarsmart.wxpay.result");
				Bundle bundle = new Bundle();
				bundle.putInt("result", 2);
				intent.putExtras(bundle);
				intent.setPackage(getPackageName());
				sendBroadcast(intent);
			}
			// Any other pay error code sends no broadcast, but the activity still closes.
			finish();
		}
	}
}
