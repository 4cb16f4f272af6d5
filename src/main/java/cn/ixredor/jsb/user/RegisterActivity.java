/*
 * Registers an account from a phone number, a verification code and a password. Tapping verify_btn
 * asks CommandUtils to send a code and starts a 60-second Timer countdown that disables the
 * button. Tapping register_btn checks the fields and sends the registration. Both requests answer
 * through broadcasts that RegisterReceiver forwards to mHandler; on success the handler stores the
 * returned user name in the "IXREDOR" preferences and closes the screen. Timer ticks also go
 * through mHandler, so the button is only changed on the main thread.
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
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.ixredor.jsb.R;
import cn.ixredor.jsb.common.CommandUtils;
import cn.ixredor.jsb.common.ToastUtils;
import cn.ixredor.jsb.network.Constant;
import cn.ixredor.jsb.weight.BaseActivity2;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends BaseActivity2 implements View.OnClickListener{
	private Button registerBtn;
	private EditText userEditText,passwordEditText,verifyEditText;

	private Button verifyBtn;
	/**
	 * Seconds left in the countdown. It is reset to 60 on each new send and shown on verifyBtn.
	 */
	private int num = 60;
	private Timer timer;
	private MyTimeTask myTimeTask;
	/**
	 * Set to 1 while a countdown runs, which blocks another send, and back to 0 when num reaches
	 * 0.
	 */
	private int isSendVerify = 0;
	
	private RegisterReceiver receiver;
	
	/**
	 * Message codes for mHandler: registration reply, code-sent notice and countdown tick. Each
	 * must be distinct.
	 */
	private final int ACTION_REFRESH = 1;
	private final int ACTION_GETAUTH = 3;
	private final int UPDATE_UI = 2;
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.u_register);
        registReceiver();
        initView();
    }
	
	private void registReceiver() {
		IntentFilter myIntent = new IntentFilter();
		myIntent.addAction(Constant.TCP_USER_REGIST_RECEIVER);
		myIntent.addAction(Constant.TCP_USER_AUTHCODE_RECEIVER);
		if (receiver == null) {
			receiver = new RegisterReceiver(RegisterActivity.this);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
				registerReceiver(receiver, myIntent, Context.RECEIVER_NOT_EXPORTED);
			} else {
				registerReceiver(receiver, myIntent);
			}
		}
	}
	
	private void initView() {
		registerBtn = (Button) findViewById(R.id.register_btn);
		registerBtn.setOnClickListener(RegisterActivity.this);
		
		userEditText = (EditText) findViewById(R.id.user_text);
		passwordEditText = (EditText) findViewById(R.id.pw_text);
		verifyEditText  = (EditText) findViewById(R.id.verify_text);
		//发送验证码
		verifyBtn = (Button) findViewById(R.id.verify_btn);
		verifyBtn.setOnClickListener(RegisterActivity.this);
	}
	
	/**
	 * Checks run in this order: phone, code and password are each non-empty, then the phone format
	 * is checked. The first failure shows its toast and stops. Nothing changes locally here; the
	 * outcome arrives as a TCP_USER_REGIST_RECEIVER broadcast.
	 */
	private void doRegister() {
		if(userEditText.getText().toString().length() < 1)
		{
			ToastUtils.showToast("请输入手机号码");
			return ;
		}
		if(verifyEditText.getText().toString().length() < 1)
		{
			ToastUtils.showToast("请输入验证码");
			return ;
		}
		if(passwordEditText.getText().toString().length() < 1)
		{
			ToastUtils.showToast("请输入密码");
			return ;
		}
		if (!isMobileNO(userEditText.getText().toString()))
		{
			ToastUtils.showToast("请输入正确的手机号码");
			return ;
		}
		CommandUtils.registerWithUserName(userEditText.getText().toString(), passwordEditText.getText().toString(), verifyEditText.getText().toString());
	}
	/**
	 * 验证手机格式
	 */
	public boolean isMobileNO(String mobiles) {
		//"[1]"代表第1位为数字1，"[3456789]"代表第二位可以为3到9中的一个，"\\d{9}"代表后面是可以是0～9的数字，有9位。
		if(TextUtils.isEmpty(mobiles)) return false;
		// matches() requires the whole string to fit, so the input must be exactly 11 digits.
		// "13812345678" passes, while "12812345678" (second digit 2) and any 12-digit input fail.
		String telRegex = "[1][3456789]\\d{9}";
		return mobiles.matches(telRegex);
	}
	/**
	 * Cancels the countdown timer and drops queued messages, so a pending tick cannot update
	 * verifyBtn after the screen is gone.
	 */
	@Override
	protected void onDestroy() {
		if (receiver != null) {
			 unregisterReceiver(receiver);  
		}
		if (timer != null) {
			timer.cancel();
		}
		mHandler.removeCallbacksAndMessages(null);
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
			if (!isMobileNO(userEditText.getText().toString()))
			{
				ToastUtils.showToast("请输入正确的手机号码");
				return ;
			}
			// Guarded by isSendVerify, so taps during a countdown send nothing. The timer fires at
			// once and then every 1000 ms on its own thread; MyTimeTask only posts UPDATE_UI.
			if (isSendVerify == 0) {
				isSendVerify = 1;
				num = 60;
				CommandUtils.getVerifyCodeWithPhoneNum(userEditText.getText().toString());
				myTimeTask = new MyTimeTask();
				timer = new Timer();
				timer.schedule(myTimeTask, 0, 1000);
			}
			break;
		}
	
	}
	
	private class MyTimeTask extends TimerTask{
		
		@Override
		public void run() {
			Message msg = mHandler.obtainMessage(UPDATE_UI);
			mHandler.sendMessage(msg);
		}
	}
	
	private Handler mHandler = new Handler()
	{
		@Override
		 public void handleMessage(android.os.Message msg) {
			JSONObject jsonObject = null ;
			
			 switch (msg.what) {
			case ACTION_REFRESH:
				String data = (String) msg.obj;
				
				try {
					jsonObject = new JSONObject(data);
					
					// optJSONObject returns null when "arg" is absent. The error code is read from
					// the top-level object with optInt, which gives 0 when missing. So a reply
					// whose text contains "code" but holds neither 166 nor 169 gets the generic
					// failure toast with arg's "msg".
					JSONObject jsonAr = jsonObject.optJSONObject("arg");
					
					if (data.contains("code")) {
						if (jsonObject.optInt("code") == 166) {
							ToastUtils.showToast("验证码不正确");
						} 
						else if(jsonObject.optInt("code") == 169){
							ToastUtils.showToast("用户已注册");
						}
						else {
							ToastUtils.showToast("注册失败"+jsonAr.getString("msg"));
						}
					}else {
						SharedPreferences sp = getSharedPreferences("IXREDOR", Context.MODE_PRIVATE);
						SharedPreferences.Editor editor = sp.edit();
						editor.putString("user", jsonAr.getString("user"));
						editor.commit();
						ToastUtils.showToast("注册成功");
						finish();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				break;
				
			case UPDATE_UI:
				// Example: after a send, num is 60. The first tick, at time 0, shows "59 s", and
				// the sixtieth tick, about 59 seconds later, brings num to 0, stops the timer and
				// re-enables the button. The num > 0 check keeps a late tick from going below 0.
				if (num > 0) {
					num --;
				}
				
				isSendVerify = 1;
				verifyBtn.setEnabled(false);
				verifyBtn.setText(String.valueOf(num) + " s");
				if (num == 0) {
					// countdown finished: stop this timer so a later resend doesn't run two at once
					if (timer != null) {
						timer.cancel();
					}
					isSendVerify = 0;
					verifyBtn.setEnabled(true);
					verifyBtn.setText("重获验证码");
				}
				break;
				
			// The reply data is not inspected; every code-sent broadcast shows the same toast.
			case ACTION_GETAUTH:
				ToastUtils.showToast("验证码已发送");
				
				break;
			}
		 };
	};
	/**
	 * Forwards each reply's "data" extra to mHandler under the code for its action, leaving
	 * parsing to the handler.
	 */
	private class RegisterReceiver extends BroadcastReceiver {

		private Context mContext ;
		private RegisterReceiver(Context context) {
			this.mContext = context ;
		}
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (Constant.TCP_USER_REGIST_RECEIVER.equals(action)) {

				String data = intent.getExtras().getString("data");
				Message msg = mHandler.obtainMessage(ACTION_REFRESH);
				msg.obj = data;
				mHandler.sendMessage(msg);
			}else if (Constant.TCP_USER_AUTHCODE_RECEIVER.equals(action)) {
				String data = intent.getExtras().getString("data");
				Message msg = mHandler.obtainMessage(ACTION_GETAUTH);
				msg.obj = data;
				mHandler.sendMessage(msg);
			}

		}

	}

}
