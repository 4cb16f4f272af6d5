/*
 * Resets a forgotten password over the app's TCP command channel: the user enters a phone number,
 * asks for a verification code, then submits the code with a new password. Commands go out through
 * CommandUtils. Replies come back as broadcasts, which RegisterReceiver forwards as messages to
 * mHandler so results are shown on the main thread. A Timer fires every second to drive a
 * 60-second countdown on the code button. After a successful reset the saved password and the
 * login flag are cleared before the screen closes.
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
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import cn.ixredor.remotecontrol.R;
import cn.ixredor.remotecontrol.IxredorApplication;
import cn.ixredor.remotecontrol.common.CommandUtils;
import cn.ixredor.remotecontrol.network.Constant;
import cn.ixredor.remotecontrol.weight.BaseActivity2;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 忘记密码
 */
public class ForgotPWActivity extends BaseActivity2 implements View.OnClickListener {

	private EditText userEditText;
	private EditText verifyEditText;
	private EditText passwordEditText;

	private Button registerBtn;
	private Button verifyBtn;

	private RegisterReceiver receiver;
	/**
	 * Seconds left in the code-request countdown; set back to 60 on each new request and lowered
	 * by one per UPDATE_UI tick.
	 */
	private int num = 60;
	/**
	 * 1 while a countdown runs and 0 otherwise; a second code request is ignored until the
	 * countdown reaches zero.
	 */
	private int isSendVerify = 0;
	private MyTimeTask myTimeTask;
	private Timer timer;
	/**
	 * Message kinds for mHandler: ACTION_REFRESH carries the reset reply, ACTION_GETAUTH the
	 * code-sent reply, UPDATE_UI one countdown tick.
	 */
	private final int ACTION_REFRESH = 1;
	private final int ACTION_GETAUTH = 3;
	private final int UPDATE_UI = 2;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.u_register);
		// The receiver is registered before any command can be sent, so no reply broadcast arrives
		// without a listener.
		registReceiver();
		initView();
	}

	// 注册广播
	private void registReceiver(){
		IntentFilter filter = new IntentFilter();
		filter.addAction(Constant.TCP_USER_UPDATEPW_RECEIVER);
		filter.addAction(Constant.TCP_USER_AUTHCODE_RECEIVER);
		// The null check stops a second call from registering another receiver; on Android 13 and
		// later RECEIVER_NOT_EXPORTED limits it to broadcasts from this app.
		if(receiver == null){
			receiver = new RegisterReceiver(this);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
				registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
			} else {
				registerReceiver(receiver, filter);
			}
		}
	}

	private void initView(){
		registerBtn = (Button)findViewById(R.id.register_btn);
		registerBtn.setOnClickListener(this);
      // 改为‘确定’
		registerBtn.setText(getString(R.string.confirm));

		userEditText = (EditText)findViewById(R.id.user_text);
		passwordEditText = (EditText)findViewById(R.id.pw_text);
		verifyEditText = (EditText)findViewById(R.id.verify_text);
		verifyBtn = (Button)findViewById(R.id.verify_btn);
		verifyBtn.setOnClickListener(this);

		// 改为"请输入新密码"
		passwordEditText.setHint(getString(R.string.input_new_pwd));
	}

	/**
	 * app向服务器发送修改密码请求的命令
	 */
	private void doRegister(){
		// Checks run in order and stop at the first failure: phone, code and new password must be
		// non-empty, then the phone must pass isMobileNO. Only then is the command sent, and its
		// result comes back as the TCP_USER_UPDATEPW_RECEIVER broadcast.
		if(userEditText.getText().toString().length() < 1){
			Toast.makeText(this, getString(R.string.input_phone), 0).show();
		}else if(verifyEditText.getText().toString().length() < 1){
			Toast.makeText(this, getString(R.string.auth_code), 0).show();
		}else if(passwordEditText.getText().toString().length() < 1){
			Toast.makeText(this, getString(R.string.input_new_pwd), 0).show();

		}else if(!isMobileNO(userEditText.getText().toString())){
			Toast.makeText(this, getString(R.string.phone_error), 0).show();
		}else
		{
         //修改密码命令
            CommandUtils.updatePassword("",passwordEditText.getText().toString(),verifyEditText.getText().toString(),userEditText.getText().toString());
		}
	}
	//电话号码利用正则表达式校验
	public boolean isMobileNO(String mobiles) {
		// Eleven digits: a 1, then one of 3 to 9, then nine more, and matches() needs the whole
		// string to fit. For example 13812345678 passes, 12812345678 fails on its second digit,
		// and 1381234567 fails with only ten digits.
		String telRegex = "[1][3456789]\\d{9}";
		// Null or empty input returns false before matches() is reached.
		return TextUtils.isEmpty(mobiles) ? false : mobiles.matches(telRegex);
	}

	@Override
	protected void onDestroy() {
		if(receiver != null){
			unregisterReceiver(receiver);
		}
		if(timer != null){
			timer.cancel();
		}
		// The timer is cancelled first so it posts no new ticks, then ticks already queued are
		// dropped so none touch the button after the activity is gone.
		mHandler.removeMessages(UPDATE_UI);
		super.onDestroy();
	}
   //动作回调
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_btn:
			finish();
			break;
		case R.id.register_btn:
       //从发送修改密码的命令开始
			doRegister();
			break;
		case R.id.verify_btn:
			if(!isMobileNO(userEditText.getText().toString())){
				Toast.makeText(this, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
				return;
			}
			verifyEditText.requestFocus();
			// Taps during a countdown are ignored here, though the phone check above still runs
			// and can show its toast.
			if(isSendVerify == 0){
				isSendVerify = 1;
				num = 60;
				CommandUtils.getVerifyCodeWithPhoneNum(userEditText.getText().toString());
				myTimeTask = new MyTimeTask();
				timer = new Timer();
				// Delay 0 and period 1000 ms: the first tick comes at once, so the button shows 59
				// s right away, and after 60 ticks num is 0.
				timer.schedule(myTimeTask, 0, 1000);
			}
			break;
		}
	}

	/**
	 * Created on the main thread, so handleMessage runs there; the Timer thread and the receiver
	 * reach the views only by posting messages to it.
	 */
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ACTION_GETAUTH:
				Toast.makeText(ForgotPWActivity.this, "验证码已发送", 0).show();
				break;
			case ACTION_REFRESH:
				String data = (String) msg.obj;
				try {
					JSONObject jsonObject = new JSONObject(data);
					//根据命令返回值判断执行成功与否
					if(data.contains("code")){
						JSONObject argObject = jsonObject.optJSONObject("arg");
						Toast.makeText(ForgotPWActivity.this, "密码修改失败"+argObject.getString("msg"), 0).show();
					}else{
						Toast.makeText(ForgotPWActivity.this, "密码已修改", 0).show();
						((IxredorApplication)getApplication()).hasLogined = false;
						SharedPreferences sp = getSharedPreferences("IXREDOR", MODE_PRIVATE);
						SharedPreferences.Editor editor = sp.edit();
						editor.putString("password", null);
						editor.commit();
						CommandUtils.password = null;
						finish();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
				
			case UPDATE_UI:
				// The count stops at 0, so stray ticks after that leave it there; at 0 the timer
				// is cancelled and the button re-enabled for a new request.
				if(num >0){
					num--;
				}
				isSendVerify = 1;
				verifyBtn.setEnabled(false);
				verifyBtn.setText(String.valueOf(num) + " s");
				if(num == 0){
					// 倒计时结束，停止计时器
					if(timer != null){
						timer.cancel();
					}
					isSendVerify = 0;
					verifyBtn.setEnabled(true);
					verifyBtn.setText("重获验证码");
				}
			default:
				break;
			}
		}
	};

	private class RegisterReceiver extends BroadcastReceiver{

		private RegisterReceiver(Context context)
		{ 
			this.mContext = context;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			if (Constant.TCP_USER_UPDATEPW_RECEIVER.equals(action))
			{
				// The reply JSON is read from the String extra "data" and handed to mHandler
				// rather than handled on the receiver.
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

		private Context mContext;
	} 
	// 计时器
	private class MyTimeTask extends TimerTask {     

	    @Override
	    public void run() {
	        // Runs on the Timer's own thread, so it only posts a tick and never touches views.
	        Message msg = mHandler.obtainMessage(UPDATE_UI);
			mHandler.sendMessage(msg);
	    }
	}

}
