/*
 * Password-reset screen: the user enters a phone number, a verification code and a new password.
 * The verify button asks CommandUtils for a code and starts a Timer whose task posts UPDATE_UI to
 * mHandler once a second, counting num down from 60 and blocking repeat requests through
 * isSendVerify until it reaches 0. The confirm button validates the fields and calls
 * CommandUtils.updatePassword. RegisterReceiver turns the update-password and auth-code broadcasts
 * into handler messages, and a successful reset clears the saved password, marks the app logged
 * out and closes the screen. onDestroy unregisters the receiver, cancels the timer and drops
 * queued messages.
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
import android.widget.Toast;

import cn.ixredor.jsb.R;
import cn.ixredor.jsb.IxredorApplication;
import cn.ixredor.jsb.common.CommandUtils;
import cn.ixredor.jsb.network.Constant;
import cn.ixredor.jsb.weight.BaseActivity2;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

//找回密码页面
public class ForgotPWActivity extends BaseActivity2 implements View.OnClickListener {

	private EditText userEditText;
	private EditText passwordEditText;
	private EditText verifyEditText;
	private Button registerBtn;
	private Button verifyBtn;
	private RegisterReceiver receiver;
	//定时刷新标志， 验证码60s后才可重新获取
	private int num = 60;
	/**
	 * 1 while a countdown is running, 0 otherwise; onClick only requests a new code when this is
	 * 0.
	 */
	private int isSendVerify = 0;
	private final int ACTION_REFRESH = 1;
	private final int ACTION_GETAUTH = 3;
	private final int UPDATE_UI = 2;
	//定时刷新handler
	private Handler mHandler = new Handler() {
		@Override
	    public void handleMessage(Message msg) {
			switch (msg.what) {
			case ACTION_REFRESH:
				String string = (String) msg.obj;
				// Malformed JSON ends in the catch below, which only prints the stack trace and
				// shows no toast.
				try {
					JSONObject objectData = new JSONObject(string);

					// Failure is detected by the substring "code" anywhere in the raw text, not by
					// a parsed key.
					if (string.contains("code")) {
						JSONObject objectArg = objectData.optJSONObject("arg");
						Toast.makeText(ForgotPWActivity.this, "密码修改失败", Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(ForgotPWActivity.this, "密码已修改", Toast.LENGTH_SHORT).show();
						((IxredorApplication)getApplication()).hasLogined = false;
						// Clearing the stored password stops LoginActivity.initView from
						// auto-logging in with the old password next time.
						SharedPreferences sharedPreferences = getSharedPreferences("IXREDOR", MODE_PRIVATE);
						SharedPreferences.Editor editor = sharedPreferences.edit();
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
				// The guard keeps num from going below 0 if a tick queued before the cancel still
				// arrives. The first tick runs with no delay, so the button shows "59 s" at once,
				// and after 59 more ticks it shows the retry text.
				if (num>0) num--;
				isSendVerify = 1;
				verifyBtn.setEnabled(false);
				verifyBtn.setText(String.valueOf(num)+" s");
				if (num == 0) {
					isSendVerify = 0;
					verifyBtn.setEnabled(true);
					verifyBtn.setText("重获验证码");
					//倒计时结束，停止定时任务
					if (timer != null) {
						timer.cancel();
					}
				}

				break;

			case ACTION_GETAUTH:
				Toast.makeText(ForgotPWActivity.this, "验证码已发送", Toast.LENGTH_SHORT).show();
				break;

			default:
				break;
			}
		};
	};

	private Timer timer;
	private MyTimeTask myTimeTask;//定时任务

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.u_register);

		//注册广播
		registReceiver();
		//界面初始化
		initView();
	}

	//注册广播
	private void registReceiver() {
		  // Both actions share one receiver; the null check keeps registration to a single
		  // instance.
		  IntentFilter intentFilter = new IntentFilter();
		  intentFilter.addAction(Constant.TCP_USER_UPDATEPW_RECEIVER);
		  intentFilter.addAction(Constant.TCP_USER_AUTHCODE_RECEIVER);
		  if (receiver == null)
		  {
			  receiver = new RegisterReceiver(this);
			  // From Android 13 an export flag can be passed; RECEIVER_NOT_EXPORTED keeps
			  // broadcasts from other apps out.
			  if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
				  registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
			  } else {
				  registerReceiver(receiver, intentFilter);
			  }
		  }
	}

	//界面初始化
	private void initView() {
		registerBtn = (Button) findViewById(R.id.register_btn);
		registerBtn.setOnClickListener(this);
		registerBtn.setText(getString(R.string.confirm));
		userEditText = (EditText) findViewById(R.id.user_text);
		passwordEditText = (EditText) findViewById(R.id.pw_text);
		verifyEditText = (EditText) findViewById(R.id.verify_text);
		verifyBtn = (Button) findViewById(R.id.verify_btn);
		verifyBtn.setOnClickListener(this);
		passwordEditText.setHint(getString(R.string.input_new_pwd));
	}

	//找回密码
	private void doRegister(){
		//填写信息检查
		if(userEditText.getText().toString().length()<1){
			Toast.makeText(this, getString(R.string.input_phone), Toast.LENGTH_SHORT).show();
			return;
		}

		if(verifyEditText.getText().toString().length()<1){
			Toast.makeText(this, getString(R.string.auth_code), Toast.LENGTH_SHORT).show();
			return;
		}

		if(passwordEditText.getText().toString().length()<1){
			Toast.makeText(this, getString(R.string.input_new_pwd), Toast.LENGTH_SHORT).show();
			return;
		}

		// The format check comes after the emptiness checks, so an empty field gets its own prompt
		// first.
		if(!isMobileNO(userEditText.getText().toString())){
			Toast.makeText(this, getString(R.string.phone_error), Toast.LENGTH_SHORT).show();
			return;
		}

		String key;
		key = "";
		// The outcome is handled when a TCP_USER_UPDATEPW_RECEIVER broadcast reaches the receiver
		// and then mHandler.
		CommandUtils.updatePassword(key, passwordEditText.getText().toString(), verifyEditText.getText().toString(), userEditText.getText().toString());

	}

	//验证手机号码格式
	public boolean isMobileNO(String mobiles) {
		if (TextUtils.isEmpty(mobiles)) return false;
		String telRegex = "[1][3456789]\\d{9}";//"[1]"代表第1位为数字1，"[3456789]"代表第二位可以为3、4、5、6、7、8、9中的一个，"\\d{9}"代表后面是可以是0～9的数字，有9位。
		// matches() needs the whole string to fit, so "13812345678" passes, while "12812345678"
		// (second digit 2) and a 12-digit number fail.
		return mobiles.matches(telRegex);
	}

	//广播接收处理
	private class RegisterReceiver extends BroadcastReceiver {
		private Context mContext = null;

		  private RegisterReceiver(Context context)
		  {
		    this.mContext =context;
		  }

		  /**
		   * The data extra is handed to mHandler as msg.obj so that parsing and the UI work happen
		   * in handleMessage.
		   */
		  public void onReceive(Context context, Intent intent) {
			  String action = intent.getAction();
			  if (Constant.TCP_USER_UPDATEPW_RECEIVER.equals(action))
			  {
				  Bundle bundle = intent.getExtras();
				  String data = bundle.getString("data");
				  Message msg = mHandler.obtainMessage(ACTION_REFRESH);
				  msg.obj = data;
				  mHandler.sendMessage(msg);
			  }else if (Constant.TCP_USER_AUTHCODE_RECEIVER.equals(action)) {
				  Bundle bundle = intent.getExtras();
				  String data = bundle.getString("data");
				  Message msg = mHandler.obtainMessage(ACTION_GETAUTH);
				  msg.obj = data;
				  mHandler.sendMessage(msg);
			}
		  }
	}

	//注销广播
	@Override
	protected void onDestroy() {
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
		if (timer != null) {
			timer.cancel();
		}
		// Drops UPDATE_UI messages already queued so that none touches verifyBtn after the
		// activity is gone.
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
			if (! isMobileNO(userEditText.getText().toString())) {
				Toast.makeText(this, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
				return;
			}
			verifyEditText.requestFocus();
			// A second tap during the countdown only moves focus; num is reset so every new
			// request starts again from 60.
			if (isSendVerify == 0) {
				isSendVerify = 1;
				num = 60;
				CommandUtils.getVerifyCodeWithPhoneNum(userEditText.getText().toString());
				myTimeTask = new MyTimeTask();
				timer = new Timer();
				// Zero delay and a 1000 ms period: the first tick fires immediately, then one
				// fires each second until the handler cancels the timer at 0.
				timer.schedule(myTimeTask, 0, 1000);
			}
			break;

		default:
			break;
		}
	}

	//定时任务
	private class MyTimeTask extends TimerTask{

		@Override
		public void run() {
			// run() executes on the Timer's own thread; posting to mHandler moves the button
			// updates onto the thread that handles the activity's messages.
			Message msg = mHandler.obtainMessage(UPDATE_UI);
			mHandler.sendMessage(msg);
		}
	}
}
