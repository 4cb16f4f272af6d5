/*
 * Shows the account screen: the stored user name, entries that open the bind and device-manager
 * screens, a logout button and a change-password dialog. Logout and password changes are sent
 * through CommandUtils. Their replies arrive later as broadcasts, which LoginOutReceiver forwards
 * to mHandler as ACTION_REFRESH or ACTION_UPDATEPW messages carrying the JSON text. On success the
 * handler clears the saved password and the login flag in IxredorApplication; after logout it also
 * drops remotely bound, non-LAN hosts from the application's host lists. The receiver is
 * registered in onCreate and unregistered in onDestroy, so replies are handled only while this
 * screen exists.
 */
package cn.ixredor.jsb.user;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.ixredor.jsb.R;
import cn.ixredor.jsb.IxredorApplication;
import cn.ixredor.jsb.common.CommandUtils;
import cn.ixredor.jsb.network.Constant;
import cn.ixredor.jsb.network.SearchHostInfo;
import cn.ixredor.jsb.weight.BaseActivity2;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class MyActivity extends BaseActivity2 implements View.OnClickListener{
	private TextView userText;
	private ImageView leftBtn;
 	private Button logoutBtn;
 	private LoginOutReceiver receiver;
	
	private RelativeLayout bindLayout,unbindLayout,updatePwLayout;
	private IxredorApplication application;
	
	private AlertDialog updatePWDialog;
	
	private Button comfirmBtn,cancelBtn;
	private EditText oldPw,newPw;
	
	/**
	 * Message codes for mHandler. The receiver picks one per broadcast action, so the two values
	 * must differ.
	 */
	private final int ACTION_REFRESH = 100;
	private final int ACTION_UPDATEPW = 101;
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.u_my);
        application = (IxredorApplication) getApplication();
        registReceiver();
        initView();
    }
	
	/**
	 * Registers for the logout and password-change reply actions. The null check keeps a repeated
	 * call from registering a second receiver. On Android 13 and later the receiver is registered
	 * as not exported, so other apps cannot deliver to it; older versions use the two-argument
	 * form.
	 */
	private void registReceiver() {
		IntentFilter myIntent = new IntentFilter();
		myIntent.addAction(Constant.TCP_USER_LOGOUT_RECEIVER);
		myIntent.addAction(Constant.TCP_USER_UPDATEPW_RECEIVER);
		
		if (receiver == null) {
			receiver = new LoginOutReceiver(MyActivity.this);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
				registerReceiver(receiver, myIntent, Context.RECEIVER_NOT_EXPORTED);
			} else {
				registerReceiver(receiver, myIntent);
			}
		}
	}
	
	private void initView() {
		leftBtn = (ImageView) findViewById(R.id.left_btn);
		leftBtn.setOnClickListener(this);
		
		userText = (TextView) findViewById(R.id.userText);
		logoutBtn = (Button) findViewById(R.id.logout_btn);
		logoutBtn.setOnClickListener(this);
		
		// The "IXREDOR" preferences file is shared with RegisterActivity, which writes "user" after
		// a successful registration. If no name is stored, the layout's default text stays.
		SharedPreferences sp = getSharedPreferences("IXREDOR", Context.MODE_PRIVATE);
		if (sp.getString("user", null) != null) {
			userText.setText(sp.getString("user", null));
		}
		
		bindLayout = (RelativeLayout) findViewById(R.id.layout2);
		bindLayout.setOnClickListener(this);
		
		unbindLayout = (RelativeLayout) findViewById(R.id.layout3);
		unbindLayout.setOnClickListener(this);
		
		updatePwLayout =  (RelativeLayout) findViewById(R.id.layout4);
		updatePwLayout.setOnClickListener(this);
	}
	
	/**
	 * Builds a new dialog on every tap of layout4 and overwrites the stored dialog, button and
	 * field references, so onClick always acts on the latest one. The content is set on the window
	 * after show(), and the buttons and fields are then looked up from that same window.
	 */
	private void updatePwDialog() {
		updatePWDialog = new AlertDialog.Builder(MyActivity.this).create();
		
		View view = View.inflate(this, R.layout.updatepassword_dialog, null);
		
		updatePWDialog.setView(view);
		updatePWDialog.show();
		
		Window window = updatePWDialog.getWindow();
		window.setContentView(R.layout.updatepassword_dialog);
		
		comfirmBtn = (Button) window.findViewById(R.id.update_pw_enter);
		cancelBtn = (Button) window.findViewById(R.id.update_pw_cancel);
		
		oldPw = (EditText) window.findViewById(R.id.old_pw_edit);
		newPw = (EditText) window.findViewById(R.id.new_pw_edit);
		comfirmBtn.setOnClickListener(this);
		cancelBtn.setOnClickListener(this);
	}
	
	/**
	 * Only sends the request. Local state is changed in mHandler's ACTION_REFRESH branch once the
	 * reply broadcast arrives.
	 */
	private void doLogout() {
		CommandUtils.loginOut();
	}
	
	/**
	 * Unregisters before super.onDestroy, so later broadcasts no longer post to mHandler for this
	 * finished screen.
	 */
	@Override
	protected void onDestroy() {
		if (receiver != null) {
			 unregisterReceiver(receiver);  
		}
		super.onDestroy();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_btn:
			finish();
			break;
		case R.id.logout_btn:
			doLogout();
			break;
		case R.id.layout2:
			startActivity(new Intent(MyActivity.this, BindActivity.class));
			break;
		case R.id.layout3:
			startActivity(new Intent(MyActivity.this, DeviceManagerActivity.class));
			break;
		case R.id.layout4:
			updatePwDialog();
			break;
		case R.id.update_pw_cancel:
			updatePWDialog.dismiss();
			break;
			
		case R.id.update_pw_enter:
			// An empty field shows a toast and returns, leaving the dialog open. Only when both
			// fields are filled is the request sent and the dialog closed; the reply is handled
			// later under ACTION_UPDATEPW.
			if(oldPw.getText().toString().length() == 0)
			{
				Toast.makeText(MyActivity.this, "请输入旧密码", Toast.LENGTH_SHORT).show();
				return ;
			}
			if(newPw.getText().toString().length() == 0)
			{
				Toast.makeText(MyActivity.this, "请输入新密码", Toast.LENGTH_SHORT).show();
				return ;
			}
			CommandUtils.updatePassword(oldPw.getText().toString(), newPw.getText().toString(), "", "");
			updatePWDialog.dismiss();
			break;
		default:
			break;
		}
	}
	/**
	 * Created with the activity on the main thread, so handleMessage runs there and may touch
	 * views and application state. Each message carries the raw JSON reply text in msg.obj.
	 */
	private Handler mHandler = new Handler()
	{
		public void handleMessage(android.os.Message msg) {
			JSONObject jsonObject = null;
			switch (msg.what)
			{
			case ACTION_REFRESH:
			
				String data = (String) msg.obj;
				try {
					jsonObject = new JSONObject(data);
					// A reply with an "arg" object counts as a failure when the text "code"
					// appears anywhere in the raw string, and the toast then shows arg's "msg".
					// Without that text it counts as success. A reply with no "arg" at all always
					// counts as success and also opens LoginActivity.
					if (jsonObject.has("arg")) {
						JSONObject jsonAr = jsonObject.optJSONObject("arg");
						if (data.contains("code")) {
							Toast.makeText(MyActivity.this,"登出失败"+jsonAr.getString("msg"), Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(MyActivity.this, "已登出", Toast.LENGTH_SHORT).show();
							((IxredorApplication) getApplication()).hasLogined = false;
							SharedPreferences prefs = getSharedPreferences("IXREDOR", Context.MODE_PRIVATE);
							SharedPreferences.Editor editor = prefs.edit();
							editor.putString("password", null);
							editor.commit();
							CommandUtils.password = null;
							// Walks backwards so that removing index i does not shift the entries
							// still to be checked. For example, with three hosts where indexes 2
							// and 1 match, removing 2 and then 1 leaves index 0 in place. Only
							// hosts that are remote-bound (isBindRemote 1) and not on the LAN
							// (isLan 0) are removed.
							for (int i = application.hostList.size() - 1; i >= 0; i--) {
								SearchHostInfo info = application.hostList.get(i);
								if (info.getIsBindRemote() == 1 && info.getIsLan() == 0) {
									application.hostList.remove(i);
								}
							}
							for (int i = application.zkHostList.size() - 1; i >= 0; i--) {
								SearchHostInfo info = application.zkHostList.get(i);
								if (info.getIsBindRemote() == 1 && info.getIsLan() == 0) {
									// If the selected host is one being removed, the selection is
									// cleared so it cannot refer to a host that is gone from the
									// list.
									if(application.zkHostInfo != null && application.zkHostInfo.getUuid().equalsIgnoreCase(application.zkHostList.get(i).getUuid())){
										application.zkHostInfo = null;
									}
									application.zkHostList.remove(i);
								}
							}
							Iterator<SearchHostInfo> iterator = application.hostList.iterator();
							while (iterator.hasNext()) {
								SearchHostInfo info = iterator.next();
								if (info.getIsBindRemote() == 1 && info.getIsLan() == 0) {
									iterator.remove();
								}
							}
							// A selection that is still not on the LAN is cleared too, even if it
							// was never in zkHostList.
							if (application.zkHostInfo != null && application.zkHostInfo.getIsLan() == 0) {
								application.zkHostInfo = null;
							}
							updateZKHost();
							// This branch closes the screen without opening LoginActivity.
							finish();
						}
					} else {
						Toast.makeText(MyActivity.this, "已登出", Toast.LENGTH_SHORT).show();
						((IxredorApplication) getApplication()).hasLogined = false;
						SharedPreferences prefs = getSharedPreferences("IXREDOR", Context.MODE_PRIVATE);
						SharedPreferences.Editor editor = prefs.edit();
						editor.putString("password", null);
						editor.commit();
						CommandUtils.password = null;
						Iterator<SearchHostInfo> iterator = application.hostList.iterator();
						while (iterator.hasNext()) {
							SearchHostInfo info = iterator.next();
							if (info.getIsBindRemote() == 1 && info.getIsLan() == 0) {
								iterator.remove();
							}
						}
						for (int i = application.zkHostList.size() - 1; i >= 0; i--) {
							SearchHostInfo info = application.zkHostList.get(i);
							if (info.getIsBindRemote() == 1 && info.getIsLan() == 0) {
								if (application.zkHostInfo != null
										&& application.zkHostInfo.getUuid()
												.equalsIgnoreCase(application.zkHostList.get(i).getUuid())) {
									application.zkHostInfo = null;
								}
								application.zkHostList.remove(i);
							}
						}
						if (application.zkHostInfo != null
								&& application.zkHostInfo.getIsLan() == 0) {
							application.zkHostInfo = null;
						}
						updateZKHost();
						startActivity(new Intent(MyActivity.this, LoginActivity.class));
						finish();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
				
			// Uses the same success rule as logout: "arg" together with the text "code" means
			// failure. On success the session is ended locally and the saved password is nulled,
			// both in preferences and in CommandUtils. LoginActivity is then opened with a slide
			// animation.
			case ACTION_UPDATEPW:
				data = (String) msg.obj;
				try {
					jsonObject = new JSONObject(data);
					if (jsonObject.has("arg")) {
						JSONObject jsonAr = jsonObject.optJSONObject("arg");
						if (data.contains("code")) {
							Toast.makeText(MyActivity.this,"修改密码失败"+jsonAr.getString("msg"), Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(MyActivity.this, "密码已修改", Toast.LENGTH_SHORT).show();
							((IxredorApplication) getApplication()).hasLogined = false;
							SharedPreferences prefs = getSharedPreferences("IXREDOR", Context.MODE_PRIVATE);
							SharedPreferences.Editor editor = prefs.edit();
							editor.putString("password", null);
							editor.commit();
							CommandUtils.password = null;
							
							finish();
							Intent intent = new Intent(MyActivity.this, LoginActivity.class);
							startActivity(intent);
							overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
						}
					} else {
						Toast.makeText(MyActivity.this, "密码已修改", Toast.LENGTH_SHORT).show();
						((IxredorApplication) getApplication()).hasLogined = false;
						SharedPreferences prefs = getSharedPreferences("IXREDOR", Context.MODE_PRIVATE);
						SharedPreferences.Editor editor = prefs.edit();
						editor.putString("password", null);
						editor.commit();
						CommandUtils.password = null;
						
						finish();
						Intent intent = new Intent(MyActivity.this, LoginActivity.class);
						startActivity(intent);
						overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				break;
			}
		 };
	};
	/**
	 * Falls back to the first remaining zkHostList entry only when the selection has been cleared.
	 * With an empty list, zkHostInfo stays null.
	 */
	private void updateZKHost() {
		if (application.zkHostInfo == null && application.zkHostList.size() > 0) {
			application.zkHostInfo = application.zkHostList.get(0);
		}
	}
	/**
	 * Copies the "data" extra into a Message and hands it to mHandler, which does all parsing and
	 * UI work. Any other action is ignored.
	 */
	private class LoginOutReceiver extends BroadcastReceiver {

		private Context mContext ;
		private LoginOutReceiver(Context context) {
			this.mContext = context ;
		}
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (Constant.TCP_USER_LOGOUT_RECEIVER.equals(action)) {

				String data = intent.getExtras().getString("data");
				Message msg = mHandler.obtainMessage(ACTION_REFRESH);
				msg.obj = data;
				mHandler.sendMessage(msg);
			}else if (Constant.TCP_USER_UPDATEPW_RECEIVER.equals(action))
			{
				String data = intent.getExtras().getString("data");
				Message msg = mHandler.obtainMessage(ACTION_UPDATEPW);
				msg.obj = data;
				mHandler.sendMessage(msg);
			}

		}

	}
}
