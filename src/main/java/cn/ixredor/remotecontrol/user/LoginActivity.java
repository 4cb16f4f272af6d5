/*
 * Signs a user in over the app's TCP command channel and keeps the phone number and password in
 * the IXREDOR shared preferences, so later launches log in without input. initView fills the
 * fields from those preferences and sends the login command at once when a password is saved.
 * doLogin saves what was typed and sends the same command behind a progress dialog. The reply
 * arrives as a broadcast that LoginReceiver forwards to mHandler, which either shows an error or
 * rebuilds the application's bound-device list, marks it logged in and closes. The register and
 * forgot-password screens open from here.
 */
package cn.ixredor.remotecontrol.user;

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

import cn.ixredor.remotecontrol.R;
import cn.ixredor.remotecontrol.IxredorApplication;
import cn.ixredor.remotecontrol.common.CommandUtils;
import cn.ixredor.remotecontrol.common.ToastUtils;
import cn.ixredor.remotecontrol.network.BindDevice;
import cn.ixredor.remotecontrol.network.Constant;
import cn.ixredor.remotecontrol.weight.BaseActivity2;
import cn.ixredor.remotecontrol.weight.OnSrcollBackListener;

import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登陆界面，Activity
 *
 */
public class LoginActivity extends BaseActivity2 implements View.OnClickListener, OnSrcollBackListener{

	private EditText userEditText;
	private EditText passwordEditText;

	private Button loginBtn;
	private TextView registBtn;
	private TextView forgotBtn;

	private LoginReceiver receiver;
	private final int ACTION_REFRESH = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.u_login);
		// Registered before initView because initView may already send the login command, and its
		// reply must find a listener.
		registReceiver();
		initView();
		setScrollBackListener(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(receiver != null){
			unregisterReceiver(receiver);
		}
	}

	private void registReceiver(){
		IntentFilter filter = new IntentFilter();
		filter.addAction(Constant.TCP_USER_LOGIN_RECEIVER);
		if(receiver == null){
			receiver = new LoginReceiver(this);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
				// From Android 13 a runtime receiver must say whether other apps may send to it;
				// this one accepts only the app's own broadcasts.
				registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
			} else {
				registerReceiver(receiver, filter);
			}
		}
	}

	private void initView(){
		loginBtn = (Button)findViewById(R.id.login_btn);
		loginBtn.setOnClickListener(this);
		registBtn = (TextView)findViewById(R.id.regist_btn);
		forgotBtn = (TextView)findViewById(R.id.forget_btn);
		registBtn.setOnClickListener(this);
		forgotBtn.setOnClickListener(this);
		userEditText = (EditText)findViewById(R.id.user_text);

		SharedPreferences sp = getSharedPreferences("IXREDOR", MODE_PRIVATE);
		// The stored phone number is shown whether or not a password is saved.
		if(sp.getString("user", null) != null){
			userEditText.setText(sp.getString("user", null));
		} 
		passwordEditText = (EditText)findViewById(R.id.pw_text);
		// A saved password triggers login at once; ForgotPWActivity removes this key after a
		// reset. No dialog is shown on this path, but the reply still goes through mHandler.
		if(sp.getString("password", null) != null)
		{
			// 使用已保存的密码登录
			passwordEditText.setText(sp.getString("password", null));

			CommandUtils.loginWithUserName(sp.getString("user", null), sp.getString("password", null));
		} 
	}


	//登录命令
	private void doLogin(){
		// Only emptiness is checked here, not the phone format.
		if(userEditText.getText().length() < 1){
			ToastUtils.showToast("请输入手机号码");
		}else if(passwordEditText.getText().length() < 1){
			ToastUtils.showToast("请输入密码");

		}else{
			// Both values are saved before any reply, so a failed login still leaves them stored
			// for the next launch's auto-login; commit() writes synchronously.
			SharedPreferences sp = getSharedPreferences("IXREDOR", MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			editor.putString("user", userEditText.getText().toString());
			editor.putString("password", passwordEditText.getText().toString());
			editor.commit();
			// The dialog stays up until mHandler calls cancelDialog on the login reply.
			dialogShow("");
			CommandUtils.loginWithUserName(userEditText.getText().toString(), passwordEditText.getText().toString());

		}
	}


	/**
	 * 监听返回键 并隐藏软键盘
	 * 
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back only triggers hiding the keyboard here; super still receives the event, so Back
		// otherwise behaves as usual.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			if (KeyEvent.KEYCODE_BACK == keyCode) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm != null) {
					imm.hideSoftInputFromWindow(getWindow().getDecorView()
							.getWindowToken(), 0);

				}
			}
		}
		return super.onKeyDown(keyCode, event);

	}

	//按钮的动作回调
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_btn:
			// 先隐藏软键盘
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			if(imm!=null){
				imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
			}
			doLogin();
			break;
		case R.id.regist_btn:
			Intent intent2 = new Intent(LoginActivity.this, RegisterActivity.class);
			startActivity(intent2);
			overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			break;
		case R.id.forget_btn:
			Intent intent3 = new Intent(LoginActivity.this, ForgotPWActivity.class);
			startActivity(intent3);
			overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			break;
		}
	}
   //微信登录选项
	private void wechatLogin(){
		SendAuth.Req req = new SendAuth.Req();
		req.scope = "snsapi_userinfo";
		req.state = "wechat_sdk_demo_test";
		IxredorApplication.wx_api.sendReq(req);
	}

   //处理返回的动作
	private final Handler mHandler = new Handler() {
       
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {       
			//根据返回值的类型执行动作
			case ACTION_REFRESH:
				String data = (String) msg.obj;
				// Dismissed first so the dialog goes away on every outcome, including a parse
				// error.
				cancelDialog();
				try {
					JSONObject jsonObject = new JSONObject(data);
					JSONObject argObject = jsonObject.optJSONObject("arg");
					// Any code field means failure; codes 250 and 169 get their own messages, and
					// other codes show arg.msg when arg is present.
					if(jsonObject.has("code")){
					     
						if (jsonObject.optInt("code") == 250) {
							ToastUtils.showToast("密码错误或用户不存在");
						} else if (jsonObject.optInt("code") == 169) {
							ToastUtils.showToast("无效用户或者已注册");
						} else {
							ToastUtils.showToast("登录失败" + (argObject != null ? argObject.optString("msg") : ""));
						}
					}else{
						SharedPreferences sp = getSharedPreferences("IXREDOR", MODE_PRIVATE);
						SharedPreferences.Editor editor = sp.edit();
						// The user name stored is the one the server returns, replacing what was
						// typed.
						editor.putString("user", argObject.getString("user"));
						editor.commit();
						JSONArray jsonArray = argObject.getJSONArray("bindDeviceList");
						((IxredorApplication) getApplication()).bindDeviceList.clear();
						if(jsonArray.length() > 0){
							for (int i=0; i<jsonArray.length(); i++)
							{
								BindDevice device = new BindDevice();
                                //解析UUID
								String uuid = jsonArray.getJSONObject(i).getString("uuid");
								try {
									// Drops the first two characters and, when 13 to 15 remain,
									// left-pads them with zeros to 16 and prefixes "d.". For
									// example d.12345678901234 leaves 14 digits and becomes
									// d.0012345678901234. Lengths of 16, or of 12 and below, keep
									// the uuid as received, and a uuid shorter than two characters
									// throws here, is caught, and is kept too.
									String no = uuid
											.substring(2);// 数字部分
									int noLength = no.length();

									if (noLength < 16 && noLength > 12) {
										for (int i1 = 0; i1 < 16 - noLength; i1++) {// 不足16位时在前面补0
											no = "0" + no;
										}
										uuid = "d." + no;
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
								
								device.setUuid(uuid);
								device.setType(jsonArray.getJSONObject(i).getInt("type"));
								device.setName(jsonArray.getJSONObject(i).getString("name"));
								device.setAppVersion(jsonArray.getJSONObject(i).getString("appVersion"));
								device.setInfo(jsonArray.getJSONObject(i).getString("info"));
								// The JSON boolean online flag is stored as 1 or 0.
								if(jsonArray.getJSONObject(i).getBoolean("online")){
									device.setOnline(1);
								}else{
									device.setOnline(0);
								}
								((IxredorApplication) getApplication()).bindDeviceList.add(device);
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
		}
	};
     
   //监听当有广播发送时候的动作
	private class LoginReceiver extends BroadcastReceiver{

		private LoginReceiver(Context context)
		{ 
			this.mContext = context;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
            //判断广播类型是否为登录的广播
			if (Constant.TCP_USER_LOGIN_RECEIVER.equals(action))
			{
				// The reply JSON comes in the String extra "data" and is parsed later on the main
				// thread by mHandler.
				String data = intent.getExtras().getString("data");
				Message msg = mHandler.obtainMessage(ACTION_REFRESH);
				msg.obj = data;
				mHandler.sendMessage(msg);
			}
		}

		private Context mContext;
	} 

	@Override
	public void onScrollBack() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if(imm!=null){
			imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
		}
		finish();
	}
}
