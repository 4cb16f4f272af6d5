/*
 * Shows a form for changing the password of the currently selected host and reports the host's
 * reply. onCreate finds the host whose number matches the application's current number, builds the
 * form and registers a receiver for WIFI_SET_RECEIVER broadcasts. The save button checks both
 * field lengths, sends the change command through CommandUtils with curHost and opens a waiting
 * dialog. The receiver hex-decodes each reply, and for a system.updatePassword reply it closes the
 * dialog and shows a toast chosen by arg.success, finishing on "1". The receiver is unregistered
 * in onDestroy.
 */
package cn.ixredor.jsb;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.ixredor.jsb.common.CommandUtils;
import cn.ixredor.jsb.common.StringUtils;
import cn.ixredor.jsb.network.Constant;
import cn.ixredor.jsb.network.SearchHostInfo;
import cn.ixredor.jsb.weight.BaseActivity2;
import cn.ixredor.jsb.weight.OnSrcollBackListener;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改密码页面
 */
public class ChangePswActivity extends BaseActivity2 implements
		View.OnClickListener, OnSrcollBackListener {

	/**
	 * Upper bound on characters for the old-password field; changePsw separately demands at least
	 * 8 in both fields.
	 */
	private static final int LIMIT_MAX_COUNT = 20;

	/** 左边按钮，一般用来返回 */
	private ImageView leftBtn;
	/** 右边按钮 */
	private ImageView rightBtn;
	/** 顶部标题 */
	private TextView titleTextView;
	/**
	 * Both fields are read as plain text in changePsw and sent as the old and new password.
	 */
	private EditText mEtOldPsw;
	private EditText mEtNewPsw;
	/**
	 * These four values are copied from the matching SearchHostInfo in initData.
	 */
	private String hostType;
	private String hostIP;
	private int iphoneId;
	private String uuid;
	/** 主机名字 */
	private String hostName = "";
	/**
	 * Reference to the application's shared host list, searched once in initData.
	 */
	private ArrayList<SearchHostInfo> hostList;
	/** 当前选中的SearchHostInfo参数继续往下带 */
	private SearchHostInfo curHost;
	/**
	 * The application's current host number, compared with SearchHostInfo.getNo() to pick curHost.
	 */
	private String no;
	/**
	 * Created and registered at most once by initReceiver; onDestroy unregisters it only when it
	 * was created.
	 */
	private ChangePswReceiver changePswReceiver;
	private static final String TAG = ChangePswActivity.class.getSimpleName();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_psw);
		// initData runs first so curHost is known before the user can press save;
		// setScrollBackListener routes a scroll-back gesture to onScrollBack.
		initData();
		initView();
		initReceiver();
		setScrollBackListener(this);
	}

	private void initReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(Constant.WIFI_SET_RECEIVER);
		if (changePswReceiver == null) {
			changePswReceiver = new ChangePswReceiver();
			registerReceiver(changePswReceiver, filter);
		}
	}

	private void initData() {
		Intent intent = getIntent();
		// getExtras() is dereferenced directly, so the launching intent must carry extras;
		// hostName may be null if that key is absent.
		hostName = intent.getExtras().getString("hostName");
		hostList = ((IxredorApplication) getApplication()).hostList;
		no = ((IxredorApplication) getApplication()).getNo();
		// The loop does not stop at the first match, so if several hosts share the number the last
		// one wins; if none matches, curHost stays null and is still passed to changePassword.
		if (hostList != null && hostList.size() > 0) {
			for (int i = 0; i < hostList.size(); i++) {
				SearchHostInfo hostInms = hostList.get(i);
				if (hostInms.getNo().equals(no)) {
					hostIP = hostInms.getHostIp();
					iphoneId = hostInms.getIphoneId();
					hostType = hostInms.getHostType();
					uuid = hostInms.getUuid();
					curHost = hostInms;
				}
			}
		}
	}

	private void initView() {
		leftBtn = (ImageView) findViewById(R.id.left_btn);
		rightBtn = (ImageView) findViewById(R.id.right_btn);
		titleTextView = (TextView) findViewById(R.id.common_header_title);
		mEtOldPsw = (EditText) findViewById(R.id.et_old_psw);
		mEtNewPsw = (EditText) findViewById(R.id.et_new_psw);
		titleTextView.setText(getString(R.string.change_pwd));
		leftBtn.setOnClickListener(this);
		rightBtn.setOnClickListener(this);
		rightBtn.setImageResource(R.drawable.selector_save);
		// 用InputFilter限制EditText可输入的长度
		mEtOldPsw.setFilters(new InputFilter[] { new InputFilter.LengthFilter(
				LIMIT_MAX_COUNT) });
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_btn:
			// The soft keyboard is hidden before finish() so it does not remain on screen over the
			// previous activity.
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			if (imm != null) {
				imm.hideSoftInputFromWindow(getWindow().getDecorView()
						.getWindowToken(), 0);
			}
			finish();
			break;
		case R.id.right_btn:
			changePsw();
			break;
		}
	}

	private void changePsw() {
		// Each field needs at least 8 characters, e.g. a 7-character old password is rejected;
		// both failures show the same toast and nothing is sent.
		if (mEtOldPsw.getText().length() < 8) {
			Toast.makeText(this, R.string.pwd_noenough, Toast.LENGTH_SHORT).show();
		}else if (mEtNewPsw.getText().length() < 8) {
			Toast.makeText(this, R.string.pwd_noenough, Toast.LENGTH_SHORT).show();
		}else{
		// The reply arrives later as a broadcast; ChangePswReceiver cancels the dialog opened on
		// the next line.
		CommandUtils.changePassword(mEtOldPsw.getText().toString(), mEtNewPsw.getText().toString(), "00",curHost);
		dialogShow("");
		}
	}

	@Override
	public void onScrollBack() {
		// Same keyboard-hide-then-finish sequence as the back button.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.hideSoftInputFromWindow(getWindow().getDecorView()
					.getWindowToken(), 0);
		}
		finish();
	}

	@Override
	protected void onDestroy() {
		if (changePswReceiver != null) {
			unregisterReceiver(changePswReceiver);
		}
		super.onDestroy();
	}

	/**
	 * Handles the host's reply to the password change; it runs only while the activity is
	 * registered.
	 */
	private class ChangePswReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (Constant.WIFI_SET_RECEIVER.equals(action)) {
				Bundle bundle = intent.getExtras();
				if (bundle != null) {
					if (bundle.containsKey("wifiApList")) {
						String wifiRecvData = bundle.getString("wifiApList");
						// The first 8 and last 2 characters are dropped before hex decoding; e.g.
						// a 30-character string keeps indices 8 to 27, 20 hex digits that become
						// 10 bytes read as UTF-8.
						wifiRecvData = wifiRecvData.substring(8,
								wifiRecvData.length() - 2);
						wifiRecvData = wifiRecvData.toUpperCase();
						byte[] byteArrays = StringUtils
								.hexStringToByte(wifiRecvData);
						try {
				 			wifiRecvData = new String(byteArrays, "UTF-8");
				 		} catch (UnsupportedEncodingException e) {
				 			e.printStackTrace();
				 		}
						// Only replies mentioning system.updatePassword are acted on; other
						// payloads on this action leave the dialog open.
						if (wifiRecvData != null
								&& wifiRecvData
										.contains("system.updatePassword")) {
							cancelDialog();
							try {
								JSONObject argJSONObject =  new JSONObject(wifiRecvData);
								JSONObject arg = argJSONObject.optJSONObject("arg");
								// A reply without an "arg" object yields an empty success and
								// falls to the failure toast.
								String success = arg != null ? arg.optString("success") : "";
								if (!TextUtils.isEmpty(success)) {
									// "1" finishes with a success toast, "2" shows passworderror,
									// "3" shows host_machine_lock; any other non-empty value shows
									// nothing.
									if ("1".equalsIgnoreCase(success)) {
										finish();
										Toast.makeText(context, "修改通过", Toast.LENGTH_LONG).show();
									} else if ("2".equalsIgnoreCase(success)) {
										Toast.makeText(context, R.string.passworderror,
												Toast.LENGTH_LONG).show();
									}else if ("3".equalsIgnoreCase(success)) {
										Toast.makeText(context, R.string.host_machine_lock,
												Toast.LENGTH_LONG).show();
									}
								}else{
									Toast.makeText(context, R.string.set_pwd_failure,
											Toast.LENGTH_LONG).show();
								}
							} catch (JSONException e) {
								// Malformed reply JSON is reported with the same failure toast as
								// a missing success value.
								e.printStackTrace();
								Toast.makeText(context, R.string.set_pwd_failure,
										Toast.LENGTH_LONG).show();
							}

						}
					}
				}
			}
		}
	}
}
