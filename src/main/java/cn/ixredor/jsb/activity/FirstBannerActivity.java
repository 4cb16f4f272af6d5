package cn.ixredor.jsb.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import cn.ixredor.jsb.R;
import cn.ixredor.jsb.network.Constant;
import cn.ixredor.jsb.weight.BaseActivity;

/**
 * 首次启动页（"BANNER"为false时由启动页打开）。用户同意隐私协议后记下"IS_AGREE"和"BANNER"，
 * 发AGREE_PRIVACY广播让IxredorApplication初始化服务，然后进入首页；不同意则退出，下次启动再询问。
 */
public class FirstBannerActivity extends BaseActivity implements View.OnClickListener {

	private static final String PRIVACY_URL = "http://data.vendor-site.example/app/privacy_policy.html";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_first_banner);

		findViewById(R.id.tv_privacy_policy).setOnClickListener(this);
		findViewById(R.id.btn_agree).setOnClickListener(this);
		findViewById(R.id.btn_disagree).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_privacy_policy:
			Intent intent = new Intent(this, WebViewActivity.class);
			intent.putExtra("adUrl", PRIVACY_URL);
			intent.putExtra("startHome", 0);
			intent.putExtra("title", getString(R.string.first_banner_privacy_title));
			startActivity(intent);
			break;
		case R.id.btn_agree:
			agree();
			break;
		case R.id.btn_disagree:
			finish();
			break;
		default:
			break;
		}
	}

	private void agree() {
		SharedPreferences preferences = getSharedPreferences("IXREDOR", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean("IS_AGREE", true);
		editor.putBoolean("BANNER", true);
		editor.commit();

		// IxredorApplication收到后初始化推送、语音和IxredorService
		Intent agreeIntent = new Intent(Constant.AGREE_PRIVACY_RECEIVER);
		agreeIntent.setPackage(getPackageName());
		sendBroadcast(agreeIntent);

		Intent itMain = new Intent();
		itMain.setClass(this, HomeActivity.class);
		startActivity(itMain);
		finish();
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	}
}
