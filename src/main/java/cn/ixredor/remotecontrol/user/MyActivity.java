/*
 * Account screen that shows the saved user name and lets the user log out, open the bind or
 * device-manager screens, or change the password in a dialog. Logout and password changes are sent
 * through CommandUtils, and their replies come back as broadcasts. LoginOutReceiver forwards each
 * reply's JSON string to mHandler, which parses it on the main thread. A successful logout clears
 * the stored password and the login flag, drops remotely bound non-LAN hosts from the
 * application's host lists, and reselects a zk host. A successful password change clears the same
 * credentials and sends the user to LoginActivity.
 */
package cn.ixredor.remotecontrol.user;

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

import cn.ixredor.remotecontrol.R;
import cn.ixredor.remotecontrol.IxredorApplication;
import cn.ixredor.remotecontrol.common.CommandUtils;
import cn.ixredor.remotecontrol.network.Constant;
import cn.ixredor.remotecontrol.network.SearchHostInfo;
import cn.ixredor.remotecontrol.weight.BaseActivity2;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class MyActivity extends BaseActivity2 implements
		android.view.View.OnClickListener {

	/**
	 * Message codes for mHandler: LoginOutReceiver tags logout replies with ACTION_REFRESH and
	 * password-change replies with ACTION_UPDATEPW.
	 */
	private final int ACTION_REFRESH = 100;
	private final int ACTION_UPDATEPW = 101;

	private ImageView leftBtn;
	private TextView userText;
	private Button logoutBtn;
	/**
	 * Created at most once in registReceiver and unregistered in onDestroy.
	 */
	private LoginOutReceiver receiver;
	private RelativeLayout bindLayout;
	private RelativeLayout unbindLayout;
	private RelativeLayout updatePwLayout;
	private IxredorApplication application;

	private AlertDialog updatePWDialog;
	private Button comfirmBtn;
	private Button cancelBtn;
	private EditText oldPw;
	private EditText newPw;

	/**
	 * Built with no explicit Looper while the activity is constructed, so it is bound to the main
	 * thread; toasts, finish() and host-list edits driven by broadcasts all run there.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ACTION_REFRESH:
				String data = (String) msg.obj;
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(data);
					// A reply with an "arg" object counts as a failure if the raw text contains
					// "code" anywhere, and then shows arg.msg. Otherwise it is a success. A reply
					// with no "arg" at all is also treated as a success.
					if (jsonObject.has("arg")) {
						JSONObject argObject = jsonObject.optJSONObject("arg");
						if (data.contains("code")) {
							Toast.makeText(MyActivity.this,
									"登出失败" + argObject.getString("msg"),
									Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(MyActivity.this, "已登出",
									Toast.LENGTH_SHORT).show();
							((IxredorApplication) getApplication()).hasLogined = false;
							// The password is cleared both in the "IXREDOR" preferences and in
							// CommandUtils' static copy. The "user" entry is kept, so initView
							// still shows the name next time.
							SharedPreferences sp = getSharedPreferences(
									"IXREDOR", Context.MODE_PRIVATE);
							SharedPreferences.Editor editor = sp.edit();
							editor.putString("password", null);
							editor.commit();
							CommandUtils.password = null;

							// Walks backwards so removing index i does not shift items not yet
							// visited. With three hosts where indexes 1 and 2 match, i=2 and then
							// i=1 are removed and index 0 stays.
							for (int i = application.hostList.size() - 1; i >= 0; i--) {
								SearchHostInfo host = application.hostList
										.get(i);
								// Only hosts bound remotely (isBindRemote 1) and not on the LAN
								// (isLan 0) are dropped; LAN hosts survive logout.
								if (host.getIsBindRemote() == 1
										&& host.getIsLan() == 0) {
									application.hostList.remove(i);
								}
							}
							for (int i = application.zkHostList.size() - 1; i >= 0; i--) {
								SearchHostInfo host = application.zkHostList
										.get(i);
								if (host.getIsBindRemote() == 1
										&& host.getIsLan() == 0) {
									// If the selected zk host is the one being removed (UUIDs
									// compared ignoring case), the selection is cleared first so
									// it does not point at a host no longer in the list.
									if (application.zkHostInfo != null
											&& application.zkHostInfo
													.getUuid()
													.equalsIgnoreCase(
															application.zkHostList
																	.get(i)
																	.getUuid())) {
										application.zkHostInfo = null;
									}
									application.zkHostList.remove(i);
								}
							}
							Iterator<SearchHostInfo> iterator = application.hostList
									.iterator();
							while (iterator.hasNext()) {
								SearchHostInfo host = (SearchHostInfo) iterator
										.next();
								if (host.getIsBindRemote() == 1
										&& host.getIsLan() == 0) {
									iterator.remove();
								}
							}
							// A selected non-LAN host is dropped even when it was not found in
							// zkHostList.
							if (application.zkHostInfo != null
									&& application.zkHostInfo.getIsLan() == 0) {
								application.zkHostInfo = null;
							}
							// Must run after the selection may have been cleared, so that a
							// remaining zk host can be picked.
							updateZKHost();
							finish();

						}
					} else {
						// Same cleanup as the success branch above. This path also opens
						// LoginActivity before finishing.
						Toast.makeText(MyActivity.this, "已登出",
								Toast.LENGTH_SHORT).show();
						((IxredorApplication) getApplication()).hasLogined = false;
						SharedPreferences sp = getSharedPreferences("IXREDOR",
								Context.MODE_PRIVATE);
						SharedPreferences.Editor editor = sp.edit();
						editor.putString("password", null);
						editor.commit();
						CommandUtils.password = null;

						Iterator<SearchHostInfo> iterator = application.hostList
								.iterator();
						while (iterator.hasNext()) {
							SearchHostInfo host = (SearchHostInfo) iterator
									.next();
							if (host.getIsBindRemote() == 1
									&& host.getIsLan() == 0) {
								iterator.remove();
							}
						}

						for (int i = application.zkHostList.size() - 1; i >= 0; i--) {
							SearchHostInfo host = application.zkHostList.get(i);
							if (host.getIsBindRemote() == 1
									&& host.getIsLan() == 0) {
								if (application.zkHostInfo != null
										&& application.zkHostInfo.getUuid()
												.equalsIgnoreCase(
														application.zkHostList
																.get(i)
																.getUuid())) {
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

						Intent intent = new Intent(MyActivity.this,
								LoginActivity.class);
						startActivity(intent);
						finish();
					}
				} catch (JSONException e) {
					// Malformed JSON is only logged; no state changes and the screen stays open.
					e.printStackTrace();
				}
				break;
			case ACTION_UPDATEPW:
				String data2 = (String) msg.obj;
				JSONObject jsonObject2;
				try {
					jsonObject2 = new JSONObject(data2);
					// Uses the same success and failure rule as the logout reply.
					if (jsonObject2.has("arg")) {
						JSONObject argObject = jsonObject2.optJSONObject("arg");
						if (data2.contains("code")) {
							Toast.makeText(MyActivity.this,
									"修改密码失败" + argObject.getString("msg"),
									Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(MyActivity.this, "密码已修改",
									Toast.LENGTH_SHORT).show();
							((IxredorApplication) getApplication()).hasLogined = false;
							SharedPreferences sp = getSharedPreferences(
									"IXREDOR", Context.MODE_PRIVATE);
							SharedPreferences.Editor editor = sp.edit();
							editor.putString("password", null);
							editor.commit();
							CommandUtils.password = null;
							finish();

							Intent intent3 = new Intent(MyActivity.this,
									LoginActivity.class);
							startActivity(intent3);
							// Called right after startActivity so the slide animation applies to
							// this transition.
							overridePendingTransition(R.anim.slide_in_right,
									R.anim.slide_out_left);
						}
					} else {
						Toast.makeText(MyActivity.this, "密码已修改",
								Toast.LENGTH_SHORT).show();
						((IxredorApplication) getApplication()).hasLogined = false;
						SharedPreferences sp = getSharedPreferences("IXREDOR",
								Context.MODE_PRIVATE);
						SharedPreferences.Editor editor = sp.edit();
						editor.putString("password", null);
						editor.commit();
						CommandUtils.password = null;
						finish();
						Intent intent3 = new Intent(MyActivity.this,
								LoginActivity.class);
						startActivity(intent3);
						overridePendingTransition(R.anim.slide_in_right,
								R.anim.slide_out_left);
					}
				} catch (JSONException e) {
					e.printStackTrace();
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
		setContentView(R.layout.u_my);
		application = (IxredorApplication) getApplication();
		registReceiver();
		initView();
	}

	/**
	 * On API 33 and above (TIRAMISU) the receiver is registered as not exported, so it only gets
	 * broadcasts from this app; older versions have no flag parameter.
	 */
	private void registReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(Constant.TCP_USER_LOGOUT_RECEIVER);
		filter.addAction(Constant.TCP_USER_UPDATEPW_RECEIVER);
		if (receiver == null) {
			receiver = new LoginOutReceiver(this);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
				registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
			} else {
				registerReceiver(receiver, filter);
			}
		}

	}

	private void initView() {
		leftBtn = (ImageView) findViewById(R.id.left_btn);

		leftBtn.setOnClickListener(this);
		userText = (TextView) findViewById(R.id.userText);
		logoutBtn = (Button) findViewById(R.id.logout_btn);
		logoutBtn.setOnClickListener(this);
		// The "user" entry is the one RegisterActivity writes after a successful registration.
		SharedPreferences sp = getSharedPreferences("IXREDOR",
				Context.MODE_PRIVATE);
		if (sp.getString("user", null) != null) {
			userText.setText(sp.getString("user", null));
		}
		bindLayout = (RelativeLayout) findViewById(R.id.layout2);
		bindLayout.setOnClickListener(this);
		unbindLayout = (RelativeLayout) findViewById(R.id.layout3);
		unbindLayout.setOnClickListener(this);
		updatePwLayout = (RelativeLayout) findViewById(R.id.layout4);
		updatePwLayout.setOnClickListener(this);

	}

	/**
	 * Builds a new dialog on each open, shows it, then replaces its window content with the
	 * layout. The buttons and fields are therefore looked up through the window, after show(), and
	 * the fields are overwritten each time.
	 */
	private void updatePwDialog() {
		updatePWDialog = new AlertDialog.Builder(this).create();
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
	 * Only sends the command; the result arrives later as a TCP_USER_LOGOUT_RECEIVER broadcast
	 * handled in mHandler.
	 */
	private void doLogout() {
		CommandUtils.loginOut();
	}

	@Override
	protected void onDestroy() {
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
		super.onDestroy();
	}

	private class LoginOutReceiver extends BroadcastReceiver {

		private Context mContext;

		private LoginOutReceiver(Context context) {
			mContext = context;
		}

		@Override
		public void onReceive(Context context, Intent intent) {

			String action = intent.getAction();
			if (Constant.TCP_USER_LOGOUT_RECEIVER.equals(action)) {
				// Passes the "data" extra as the message object unchanged; parsing is left to
				// mHandler.
				String data = intent.getExtras().getString("data");
				Message msg = mHandler.obtainMessage(ACTION_REFRESH);
				msg.obj = data;
				mHandler.sendMessage(msg);

			} else if (Constant.TCP_USER_UPDATEPW_RECEIVER.equals(action)) {
				String data = intent.getExtras().getString("data");
				Message msg = mHandler.obtainMessage(ACTION_UPDATEPW);
				msg.obj = data;
				mHandler.sendMessage(msg);

			}
		}
	}

	@Override
	public void onClick(View v) {
		// Handles clicks for both the main layout and the password dialog, which share this
		// listener.
		switch (v.getId()) {

		case R.id.left_btn:
			finish();
			break;
		case R.id.logout_btn:
			doLogout();
			break;
		case R.id.layout2:
			Intent intent1 = new Intent(this, BindActivity.class);
			startActivity(intent1);
			break;
		case R.id.layout3:
			Intent intent2 = new Intent(this, DeviceManagerActivity.class);
			startActivity(intent2);
			break;
		case R.id.layout4:
			updatePwDialog();
			break;
		case R.id.update_pw_enter:
			// The old and new passwords must both be non-empty before anything is sent. The first
			// empty one shows a toast and leaves the dialog open.
			if (oldPw.getText().toString().length() == 0) {
				Toast.makeText(this, "请输入旧密码", Toast.LENGTH_SHORT).show();
				break;
			} else if (newPw.getText().toString().length() == 0) {
				Toast.makeText(this, "请输入新密码", Toast.LENGTH_SHORT).show();
				break;
			}
			// Sends the change with two empty trailing arguments and closes the dialog at once;
			// success or failure arrives as an ACTION_UPDATEPW message.
			CommandUtils.updatePassword(oldPw.getText().toString(), newPw
					.getText().toString(), "", "");
			updatePWDialog.dismiss();
			break;
		case R.id.update_pw_cancel:
			updatePWDialog.dismiss();
			break;
		default:
			break;
		}

	}

	/**
	 * Selects the first zk host only when nothing is selected and the list is non-empty; otherwise
	 * the selection is kept.
	 */
	private void updateZKHost() {
		if (application.zkHostInfo == null && application.zkHostList.size() > 0) {
			application.zkHostInfo = application.zkHostList.get(0);
		}
	}
}
