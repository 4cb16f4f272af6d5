package cn.ixredor.jsb.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import cn.ixredor.jsb.R;
import cn.ixredor.jsb.weight.BaseActivity;

/**
 * 网页界面：打开"adUrl"，标题取"title"。"startHome"为1时（启动页点广告进入，启动页已关闭）
 * 关闭本页后进入首页，为0时只关闭本页。
 */
public class WebViewActivity extends BaseActivity implements View.OnClickListener {

	private WebView mWebView;
	private int startHome;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web_view);

		Intent intent = getIntent();
		String url = intent.getStringExtra("adUrl");
		String title = intent.getStringExtra("title");
		startHome = intent.getIntExtra("startHome", 0);

		findViewById(R.id.left_btn).setOnClickListener(this);
		TextView titleView = (TextView) findViewById(R.id.common_header_title);
		if (!TextUtils.isEmpty(title)) {
			titleView.setText(title);
		}

		mWebView = (WebView) findViewById(R.id.web_view);
		mWebView.getSettings().setJavaScriptEnabled(true);
		// 链接在本页内打开
		mWebView.setWebViewClient(new WebViewClient());
		if (!TextUtils.isEmpty(url)) {
			mWebView.loadUrl(url);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.left_btn) {
			close();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			close();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void close() {
		if (startHome == 1) {
			Intent itMain = new Intent(this, HomeActivity.class);
			startActivity(itMain);
		}
		finish();
	}

	@Override
	protected void onDestroy() {
		if (mWebView != null) {
			mWebView.destroy();
			mWebView = null;
		}
		super.onDestroy();
	}
}
