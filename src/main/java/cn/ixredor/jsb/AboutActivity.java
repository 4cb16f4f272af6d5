/*
 * Shows the about screen with the app name and version, and links to the website, the privacy page
 * and more products, closing itself when told to. onCreate loads the layout, wires the views
 * through initView and registers a broadcast receiver for the finish-activity action, handing it
 * mHandler; onDestroy unregisters that receiver. onClick routes taps by view id. onResume closes
 * the page and starts a host search whenever the application status flag is set.
 */
package cn.ixredor.jsb;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ixredor.jsb.activity.WebViewActivity;
import cn.ixredor.jsb.common.CommonParam;
import cn.ixredor.jsb.common.MusicEntryReceiver;
import cn.ixredor.jsb.common.ToastUtils;
import cn.ixredor.jsb.common.Utils;
import cn.ixredor.jsb.network.Constant;
import cn.ixredor.jsb.weight.BaseActivity2;

/**
 * 关于页面
 */
public class AboutActivity extends BaseActivity2 implements View.OnClickListener {
	private ImageView leftBtn, rightBtn;
	private TextView titleTextView;
	private EditText editText;
	private TextView versioName;
	private RelativeLayout rlWebsite, rlPrivacy,rlMoreIxredorProduct;
	/**
	 * Created and registered at most once in onCreate; onDestroy unregisters it only when
	 * non-null, so a receiver that was never registered is not unregistered.
	 */
	private MusicEntryReceiver musicEntryReceiver;

	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
		initView();

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(Constant.FINISH_ACTIVITY_RECEIVER);
		if (musicEntryReceiver == null) {
			// The receiver gets both this activity and mHandler, so it can act on the page
			// directly or post messages to the handler.
			musicEntryReceiver = new MusicEntryReceiver(this,mHandler);
			registerReceiver(musicEntryReceiver, intentFilter);

		}
	}

	private final int ACTION_HOST = 11;
	/**
	 * Only message code 11 (ACTION_HOST) closes the page, and only when msg.obj is a non-null
	 * String; a null obj or any other code is ignored.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case ACTION_HOST:
					String ip = (String) msg.obj;
					if (ip != null) {
						finish();
					}

					break;
			}
		}
	};

	/**
	 *  初始化界面元素
	 */
	private void initView() {
		leftBtn = (ImageView) findViewById(R.id.left_btn);
		rightBtn = (ImageView) findViewById(R.id.right_btn);
		titleTextView = (TextView) findViewById(R.id.common_header_title);
		editText = (EditText) findViewById(R.id.editText_abount);
		versioName = (TextView) findViewById(R.id.version_name);
		// Dropping the key listener keeps the about text displayed while stopping the user from
		// typing into it.
		editText.setKeyListener(null);
		titleTextView.setText(getString(R.string.about));
		leftBtn.setOnClickListener(this);
		rightBtn.setVisibility(View.INVISIBLE);
		// No separator goes before the version, so a version name of 1.2 shows as the app name
		// followed by " 安卓控制端1.2".
		versioName.setText(getResources().getString(R.string.app_name)+" 安卓控制端"+ Utils.getAppVersionName(this));
		titleTextView.setOnLongClickListener(new View.OnLongClickListener() {
             @Override
             public boolean onLongClick(View v) {
                 String versionName = Utils.getAppVersionName(AboutActivity.this);
                 // Returning true marks the long press as handled, so it does not also count as a
                 // click.
                 ToastUtils.showToast(CommonParam.APP_BUILD_TIME+ "VersionName" + versionName);
                 return true;
             }
         });
		rlWebsite = (RelativeLayout) findViewById(R.id.rl_website);
		rlWebsite.setOnClickListener(this);
		rlPrivacy = (RelativeLayout) findViewById(R.id.rl_privacy);
		rlPrivacy.setOnClickListener(this);
		rlMoreIxredorProduct = (RelativeLayout) findViewById(R.id.rl_more_ixredor_product);
		rlMoreIxredorProduct.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.left_btn:
				goBack();
				break;
			case R.id.rl_website:
				// A missing "officialWebsite" entry in the "IXREDOR" preferences reads as null and
				// selects the fixed fallback address; the empty Uri is always replaced before use.
				SharedPreferences sp = getSharedPreferences("IXREDOR", Context.MODE_PRIVATE);
				Uri uri = Uri.parse("");
				if (sp.getString("officialWebsite", null) != null) {
					uri = Uri.parse(sp.getString("officialWebsite", null));
				} else {
					uri = Uri.parse("http://www.vendor-site.example/");
				}
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);
				break;
			case R.id.rl_privacy:
				Intent intentPrivacy = new Intent(this, WebViewActivity.class);
				intentPrivacy.putExtra("adUrl", "http://data.vendor-site.example/app/privacy_policy.html");
				// WebViewActivity receives the page address, the title and a startHome value of 0
				// through these extras.
				intentPrivacy.putExtra("startHome", 0);
				intentPrivacy.putExtra("title", "隐私协议");
				startActivity(intentPrivacy);
				break;
			case R.id.rl_more_ixredor_product:
				// Same lookup as the website branch, so both rows open the same address.
				SharedPreferences spp = getSharedPreferences("IXREDOR", Context.MODE_PRIVATE);
				Uri urii = Uri.parse("");
				if (spp.getString("officialWebsite", null) != null) {
					urii = Uri.parse(spp.getString("officialWebsite", null));
				} else {
					urii = Uri.parse("http://www.vendor-site.example/");
				}
				Intent intenti = new Intent(Intent.ACTION_VIEW, urii);
				startActivity(intenti);
				break;
		}
	}

	private void goBack() {
		this.finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Acting only on a repeat count of 0 means a held back key finishes the page once instead
		// of on every repeat event.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			goBack();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	protected void onResume() {
		// When IxredorApplication.status is set, this page asks the application to search for a host
		// and closes itself; super.onResume() must still run afterwards, or Android throws.
		if (IxredorApplication.status) {
			IxredorApplication app = (IxredorApplication) getApplication();
			app.getSearchHost();
			finish();
		}
		super.onResume();
	}

	@Override
	protected void onDestroy() {

		if (musicEntryReceiver != null) {
			unregisterReceiver(musicEntryReceiver);
		}
		super.onDestroy();
	}



}
