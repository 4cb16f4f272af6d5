/*
 * Registration screen that signs up a phone number using a verification code. The verify button
 * requests a code and starts a Timer that posts UPDATE_UI to mHandler once per second, counting
 * the button down from 60 and blocking new requests until it reaches zero. The register button
 * validates the fields and sends the registration through CommandUtils. Replies come back as
 * broadcasts, which RegisterReceiver forwards to mHandler. On success the user name is saved to
 * the "IXREDOR" preferences and the screen closes.
 */
package cn.ixredor.remotecontrol.user;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import cn.ixredor.remotecontrol.R;
import cn.ixredor.remotecontrol.common.CommandUtils;
import cn.ixredor.remotecontrol.common.ToastUtils;
import cn.ixredor.remotecontrol.network.Constant;
import cn.ixredor.remotecontrol.weight.BaseActivity2;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends BaseActivity2 implements
		android.view.View.OnClickListener {
	private Button registerBtn;
	private EditText userEditText;
	private EditText passwordEditText;
	private EditText verifyEditText;
	private Button verifyBtn;
	private RegisterReceiver receiver;

	/**
	 * Seconds left in the countdown, reset to 60 on each code request. isSendVerify is 1 while a
	 * countdown runs, and blocks further requests.
	 */
	private int num = 60;
	private MyTimeTask myTimeTask;
	private Timer timer;
	private int isSendVerify = 0;

	private final int ACTION_REFRESH = 1;
	private final int ACTION_GETAUTH = 3;
	private final int UPDATE_UI = 2;
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case UPDATE_UI:
				// The first tick fires at delay 0 and takes num from 60 to 59, shown as "59 s".
				// After 59 ticks num is 0, the button is re-enabled with retry text and the timer
				// is cancelled.
				if (num > 0) {
					--num;

				}
				isSendVerify = 1;
				verifyBtn.setEnabled(false);
				verifyBtn.setText(String.valueOf(num) + " s");
				if (num == 0) {
					isSendVerify = 0;
					verifyBtn.setEnabled(true);
					verifyBtn.setText("重获验证码");
					// 倒计时结束，停止计时器
					if (timer != null) {
						timer.cancel();
					}
				}

				break;
			case ACTION_REFRESH:
				String data = (String) msg.obj;
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(data);
					JSONObject argObject = jsonObject.optJSONObject("arg");
					// Failure is detected by "code" appearing in the raw text. Codes 166 and 169
					// get their own messages, and any other code shows arg.msg.
					if (data.contains("code")) {
						if(jsonObject.optInt("code")== 166){
							ToastUtils.showToast("验证码不正确");
						}else if(jsonObject.optInt("code")== 169){
							ToastUtils.showToast("无效用户或者已注册");
						}else{
							ToastUtils.showToast("注册失败" + argObject.getString("msg"));
						}
						

					} else {
						// On success arg.user is saved as "user", which MyActivity later reads to
						// show the name.
						SharedPreferences sp = getSharedPreferences("IXREDOR",
								Context.MODE_PRIVATE);
						SharedPreferences.Editor editor = sp.edit();
						editor.putString("user", argObject.getString("user"));
						editor.commit();
						ToastUtils.showToast("注册成功");

						RegisterActivity.this.finish();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

				break;
			// Only confirms that a code was sent; the reply payload is not read.
			case ACTION_GETAUTH:
				Toast.makeText(RegisterActivity.this, "验证码已发送",
						Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.u_register);
		registReceiver();
		initView();
	}

	private void registReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(Constant.TCP_USER_REGIST_RECEIVER);
		filter.addAction(Constant.TCP_USER_AUTHCODE_RECEIVER);
		if (receiver == null) {
			receiver = new RegisterReceiver(this);
			registerReceiver(receiver, filter);

		}

	}

	private void initView() {
		registerBtn = (Button) findViewById(R.id.register_btn);
		registerBtn.setOnClickListener(this);
		userEditText = (EditText) findViewById(R.id.user_text);
		passwordEditText = (EditText) findViewById(R.id.pw_text);
		verifyEditText = (EditText) findViewById(R.id.verify_text);
		verifyBtn = (Button) findViewById(R.id.verify_btn);
		verifyBtn.setOnClickListener(this);

	}

	/**
	 * Checks the fields in this order: phone empty, code empty, password empty, phone format. The
	 * first failure shows a toast and returns without sending.
	 */
	private void doRegister() {

		if (userEditText.getText().toString().length() < 1) {
			Toast.makeText(this, "请输入手机号码", Toast.LENGTH_SHORT).show();
			return;
		} else if (verifyEditText.getText().toString().length() < 1) {
			Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
			return;
		} else if (passwordEditText.getText().toString().length() < 1) {
			Toast.makeText(this, "请输入密码", Toast.LENGTH_SHORT).show();
			return;
		} else if(!isMobileNO(userEditText.getText().toString())){
			Toast.makeText(this, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
			return;
		}
		CommandUtils.registerWithUserName(userEditText.getText()
				.toString(), passwordEditText.getText().toString(),
				verifyEditText.getText().toString());
	}
	
	/**
	 * matches() must cover the whole string, so "13800000000" passes, while "12800000000" fails on
	 * its second digit and a 12-digit number fails on length.
	 */
	public boolean isMobileNO(String mobiles) {
		String telRegex = "[1][3456789]\\d{9}";// "[1]"代表第1位为数字1，"[3456789]"代表第二位可以为3到9，"\\d{9}"代表后面是可以是0～9的数字，有9位。

		if (TextUtils.isEmpty(mobiles))
			return false;
		else
			return mobiles.matches(telRegex);
	}
	
	

	private class RegisterReceiver extends BroadcastReceiver {

		private Context mContext;

		private RegisterReceiver(Context context) {
			mContext = context;
		}

		@Override
		public void onReceive(Context context, Intent intent) {

			String action = intent.getAction();
			if (Constant.TCP_USER_REGIST_RECEIVER.equals(action)) {
				String data = intent.getExtras().getString("data");
				Message msg = mHandler.obtainMessage(ACTION_REFRESH);
				msg.obj = data;
				mHandler.sendMessage(msg);

			}
			else if (Constant.TCP_USER_AUTHCODE_RECEIVER.equals(action)) {
				String data = intent.getExtras().getString("data");
				Message msg = mHandler.obtainMessage(ACTION_GETAUTH);
				msg.obj = data;
				mHandler.sendMessage(msg);

			}
		}
	}

	@Override
	protected void onDestroy() {
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
		// Cancelling the timer and removing queued UPDATE_UI messages stops pending ticks from
		// touching verifyBtn after the activity is destroyed.
		if (timer != null) {
			timer.cancel();
		}
		mHandler.removeMessages(UPDATE_UI);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.left_btn:
			finish();
			break;

		case R.id.register_btn:
			doRegister();
			break;

		case R.id.verify_btn:
			// A code is requested only for a well-formed number and only when no countdown is
			// running.
			if(!isMobileNO(userEditText.getText().toString())){
				Toast.makeText(this, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
				return;
			}
			if(isSendVerify == 0){
				// Set before the first tick, so a second tap that arrives before that tick cannot
				// send a second request.
				isSendVerify = 1;
				num = 60;
			CommandUtils.getVerifyCodeWithPhoneNum(userEditText.getText().toString());
			myTimeTask = new MyTimeTask();
			timer = new Timer();
			timer.schedule(myTimeTask, 0, 1000);
			}

			break;

		default:
			break;
		}

	}

	/**
	 * Runs on the Timer's background thread, so it only posts UPDATE_UI; the view changes happen
	 * in mHandler on the main thread.
	 */
	private class MyTimeTask extends TimerTask {
		@Override
		public void run() {
			Message msg = mHandler.obtainMessage(UPDATE_UI);
			mHandler.sendMessage(msg);
		}
	}

}
