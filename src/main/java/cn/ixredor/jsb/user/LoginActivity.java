/*
 * Login screen backed by the "IXREDOR" preferences: initView pre-fills the saved user and password
 * and, when a password is stored, sends a login at once. The login button checks for empty fields,
 * saves both values, shows a dialog and calls CommandUtils.loginWithUserName. LoginReceiver passes
 * TCP_USER_LOGIN_RECEIVER data to mHandler. There a "code" key means failure and gets a message,
 * while a success stores the user, rebuilds the application's bindDeviceList, sets hasLogined and
 * finishes. Other buttons open registration and password reset, and the scroll-back gesture closes
 * the screen.
 */
package cn.ixredor.jsb.user;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.ixredor.jsb.R;
import cn.ixredor.jsb.IxredorApplication;
import cn.ixredor.jsb.common.CommandUtils;
import cn.ixredor.jsb.common.ToastUtils;
import cn.ixredor.jsb.network.BindDevice;
import cn.ixredor.jsb.network.Constant;
import cn.ixredor.jsb.weight.BaseActivity2;
import cn.ixredor.jsb.weight.OnSrcollBackListener;

import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//登录界面
public class LoginActivity extends BaseActivity2 implements View.OnClickListener,OnSrcollBackListener{

	private EditText userEditText;
	private EditText passwordEditText;
	private TextView registBtn;
	private TextView forgotBtn;
	private Button loginBtn;
	private LoginReceiver receiver;
	private final int ACTION_REFRESH = 1;
	private Handler mHandler = new Handler() {
		@Override
	    public void handleMessage(Message msg) {
			switch (msg.what) {
			case ACTION_REFRESH:
				String string = (String) msg.obj;
				// The dialog is closed before parsing, so it goes away on failure as well as on
				// success.
				cancelDialog();
				try {
					JSONObject objectData = new JSONObject(string);
					JSONObject objectArg = objectData.optJSONObject("arg");
					// Unlike the reset screen, this checks for a parsed "code" key; 250 and 169
					// get specific messages, and any other code shows arg.msg if arg is present.
					if (objectData.has("code")) {
						if (objectData.optInt("code") == 250) {
							ToastUtils.showToast("密码错误或用户不存在");
						}else if (objectData.optInt("code") == 169) {
							ToastUtils.showToast("无效用户或者未注册");
						}else {

							if (objectArg != null) {
								// getString throws if arg has no "msg"; the outer catch then shows
								// a plain "登录失败".
								String objectMsg = objectArg.getString("msg");
								ToastUtils.showToast("登录失败"+objectMsg);
							} else {
								ToastUtils.showToast("登录失败");
							}
							
						}
					} else {
						SharedPreferences sharedPreferences = getSharedPreferences("IXREDOR", MODE_PRIVATE);
						SharedPreferences.Editor editor = sharedPreferences.edit();
						// A success reply must carry "user" and "bindDeviceList" in arg; if either
						// is missing a JSONException is thrown and reported as a login failure.
						editor.putString("user", objectArg.getString("user"));
						editor.commit();
						
						JSONArray deviceJsonArray = objectArg.getJSONArray("bindDeviceList");
						((IxredorApplication)getApplication()).bindDeviceList.clear();
						if(deviceJsonArray.length() > 0){
							 for (int i = 0; i < deviceJsonArray.length(); i++) {
								 BindDevice bind = new BindDevice();
								 //uuid格式补齐
								 String uuid = deviceJsonArray.getJSONObject(i).getString("uuid");
								 try {
									 // The first two characters are dropped; if 13 to 15 remain,
									 // they are left-padded with zeros to 16 and prefixed "d.".
									 // For example, a 13-character rest gets "000" in front. Other
									 // lengths keep the uuid as received, and a uuid shorter than
									 // two characters throws, which is caught and leaves it
									 // unchanged.
									 String subStr = uuid.substring(2);
									 int len = subStr.length();
									 if (len < 16 && (len > 12)) {
										 for (int j=0; j<(16-len); j++) {
											 subStr = "0"+subStr;
										}
										 uuid = "d."+subStr;
									 }
								 } catch (Exception e) {
									 e.printStackTrace();
								 }
								 bind.setUuid(uuid);
								 bind.setType(deviceJsonArray.getJSONObject(i).getInt("type"));
								 bind.setName(deviceJsonArray.getJSONObject(i).getString("name"));
								 bind.setAppVersion(deviceJsonArray.getJSONObject(i).getString("appVersion"));
								 bind.setInfo(deviceJsonArray.getJSONObject(i).getString("info"));
								 try {
									 // "online" may arrive as a boolean or as a number. A number
									 // makes getBoolean throw, so the catch reads it with getInt;
									 // if that also fails, the outer catch reports a login
									 // failure.
									 if (deviceJsonArray.getJSONObject(i).getBoolean("online")) {
										 bind.setOnline(1);
									 }else {
										 bind.setOnline(0);
									 }
								 } catch (Exception e) {
									 bind.setOnline(deviceJsonArray.getJSONObject(i).getInt("online"));
								 }

								 ((IxredorApplication)getApplication()).bindDeviceList.add(bind);
							 }
						 }
						 ToastUtils.showToast("登录成功");
						 ((IxredorApplication)getApplication()).hasLogined = true;
						 finish();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					ToastUtils.showToast("登录失败");
				}
				break;

			default:
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.u_login);

		//注册广播
		registReceiver();
		//界面初始化
		initView();
		
		setScrollBackListener(this);
	}

	//注销广播
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
	}



	//注册广播
	private void registReceiver() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(Constant.TCP_USER_LOGIN_RECEIVER);
		if (receiver == null) {
			receiver = new LoginReceiver(this);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
				registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
			} else {
				registerReceiver(receiver, intentFilter);
			}
		}
	}

	//界面初始化
	private void initView() {
		loginBtn = (Button) findViewById(R.id.login_btn);
		loginBtn.setOnClickListener(this);
		registBtn = (TextView) findViewById(R.id.regist_btn);
		forgotBtn = (TextView) findViewById(R.id.forget_btn);
		registBtn.setOnClickListener(this);
		forgotBtn.setOnClickListener(this);

		userEditText = (EditText) findViewById(R.id.user_text);
		SharedPreferences sharedPreferences = getSharedPreferences("IXREDOR", MODE_PRIVATE);
		if (sharedPreferences.getString("user", null) != null) {
			userEditText.setText(sharedPreferences.getString("user", null));
		}

		passwordEditText = (EditText) findViewById(R.id.pw_text);
		if (sharedPreferences.getString("password", null) != null) {
			passwordEditText.setText(sharedPreferences.getString("password", null));
			// The automatic login shows no dialog; the reply is still handled by mHandler like a
			// manual login.
			CommandUtils.loginWithUserName(sharedPreferences.getString("user", null), sharedPreferences.getString("password", null));
		}
	}

	//登录
	private void doLogin() {
		if (userEditText.getText().length() < 1) {
			ToastUtils.showToast("请输入手机号码");
			return;
		}
		if(passwordEditText.getText().length() < 1){
			ToastUtils.showToast("请输入密码");
			return;
		}
		SharedPreferences sharedPreferences = getSharedPreferences("IXREDOR",MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		// Saved before any reply comes, so a failed attempt still leaves these values for the
		// pre-fill and automatic login next time.
		editor.putString("user", userEditText.getText().toString());
		editor.putString("password", passwordEditText.getText().toString());
		editor.commit();
		dialogShow("");
		CommandUtils.loginWithUserName(userEditText.getText().toString(), passwordEditText.getText().toString());
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		//隐藏输入法
		if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
			InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			if (inputMethodManager != null) {
				inputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_btn:
			//隐藏输入法
			InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			if (inputMethodManager != null) {
				inputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
			}
			doLogin();
			break;

		case R.id.regist_btn:
			// Screens open with a slide from the right, matching the login and reset transitions.
			startActivity(new Intent(this, RegisterActivity.class));
			overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			break;

		case R.id.forget_btn:
			startActivity(new Intent(this, ForgotPWActivity.class));
			overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			break;

		default:
			break;
		}
	}

	private class LoginReceiver extends BroadcastReceiver {
		private Context mContext = null;
		private LoginReceiver(Context context) {
			mContext = context;
		}
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (Constant.TCP_USER_LOGIN_RECEIVER.equals(action)) {
				Bundle bundle = intent.getExtras();
				// The data extra is passed unparsed as msg.obj; all JSON handling happens in
				// mHandler.
				String data = bundle.getString("data");
				Message msg = mHandler.obtainMessage(ACTION_REFRESH);
				msg.obj = data;
				mHandler.sendMessage(msg);
			}
		}
	}

	private void wechatLogin(){
        // Builds a SendAuth request with the "snsapi_userinfo" scope and sends it through the
        // application's shared wx_api.
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "wechat_sdk_demo_test";
        IxredorApplication.wx_api.sendReq(req);
	}

	@Override
	public void onScrollBack() {
		// Reached through the listener set in onCreate; the keyboard is hidden before the activity
		// finishes.
		InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (inputMethodManager != null) {
			inputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
		}
		finish();
	}
}
