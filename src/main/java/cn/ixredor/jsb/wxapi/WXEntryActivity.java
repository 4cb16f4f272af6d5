/*
 * Receives WeChat OpenSDK callbacks for this package. onCreate hands the launching intent to the
 * shared application-wide API object, and that object calls back into onResp. onResp only logs the
 * outcome, including whether a sign-in response carried an auth code and its openId, and then
 * closes the activity.
 */
package cn.ixredor.jsb.wxapi;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import cn.ixredor.jsb.IxredorApplication;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler{

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		IxredorApplication.wx_api.handleIntent(getIntent(), this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		// Each known error code is logged with its own message. Any other code falls to the
		// default branch, which logs the number itself.
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_OK:
			Log.i("WXTest", "onResp OK");
			if (resp instanceof SendAuth.Resp) {
				SendAuth.Resp resp2 = (SendAuth.Resp) resp;
				String code = resp2.code;
				String openId = resp2.openId;
				// the auth code is a credential, so only its presence is logged
				Log.i("WXTest", "onResp code received = " + (code != null));
				Log.i("WXTest", "onResp openId = " + openId);
			}
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			Log.i("WXTest", "onResp ERR_USER_CANCEL ");
			break;
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			Log.i("WXTest", "onResp ERR_AUTH_DENIED");
			break;
		default:
			Log.i("WXTest", "onResp default errCode " + resp.errCode);
			break;
		}
		// This is reached from every branch, so the activity closes once any result has been
		// handled.
		finish();
	}
}
