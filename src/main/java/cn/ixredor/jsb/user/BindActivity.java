/*
 * Lists discovered hosts and binds them to the user's account over the app's TCP command channel.
 * The list is a filtered copy of application.hostList, built in onCreate and rebuilt on
 * pull-to-refresh. A tap binds one host and the right button binds all of them. Each bind sets
 * remote control on the host and then sends the bind command 200 ms later with a "d."-prefixed
 * uuid. Replies arrive as TCP_USER_BIND_RECEIVER broadcasts, which BindReceiver passes to
 * mHandler, and the handler turns the reply code into a toast and updates bindUUidList or a host's
 * bind flag.
 */
package cn.ixredor.jsb.user;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.ixredor.jsb.R;
import cn.ixredor.jsb.IxredorApplication;
import cn.ixredor.jsb.common.BindAdapter;
import cn.ixredor.jsb.common.CommandUtils;
import cn.ixredor.jsb.common.ToastUtils;
import cn.ixredor.jsb.network.Constant;
import cn.ixredor.jsb.network.SearchHostInfo;
import cn.ixredor.jsb.weight.BaseActivity2;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class BindActivity extends BaseActivity2 implements View.OnClickListener {

	private ImageView leftBtn;
	private TextView rightBtn;
	private ListView listView;
	private SwipeRefreshLayout swipeRefresh;
	private BindAdapter adapter;
	private ArrayList<SearchHostInfo> hostList = new ArrayList<SearchHostInfo>();
	private IxredorApplication application;
	/**
	 * Holds the uuid of the host tapped, or of the one most recently started by bindDeviceLater,
	 * without the "d." prefix added for the command; the success branch falls back to it.
	 */
	String uid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.u_bind);
		application = (IxredorApplication) getApplication();
		// Hosts of type "81" and "40" are left out; onRefresh runs the same filter again.
		if (application.hostList.size() > 0) {
			hostList.clear();
			for (SearchHostInfo searchHostInfo : application.hostList) {
				if (!searchHostInfo.getHostType().equalsIgnoreCase("81")
						&& !searchHostInfo.getHostType().equalsIgnoreCase("40")) {
					hostList.add(searchHostInfo);
				}
			}
		}
		registReceiver();
		initView();
	}

	private BindReceiver receiver;

	private void registReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(Constant.TCP_USER_BIND_RECEIVER);
		// The null check keeps a repeated call from registering a second receiver.
		if (receiver == null) {
			receiver = new BindReceiver(this);
			// From Android 13 the export flag must be given; RECEIVER_NOT_EXPORTED keeps
			// broadcasts from other apps out of this receiver.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
				registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
			} else {
				registerReceiver(receiver, filter);
			}
		}
	}

	private class BindReceiver extends BroadcastReceiver {

		private Context mContext;

		private BindReceiver(Context context) {
			mContext = context;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (Constant.TCP_USER_BIND_RECEIVER.equals(action)) {
				Bundle bundle = intent.getExtras();
				String msg = bundle.getString("data");
				// The reply's "data" string is passed to mHandler, which parses the JSON and
				// updates the list.
				Message msg1 = mHandler.obtainMessage(ACTION_REFRESH);
				msg1.obj = msg;
				mHandler.sendMessage(msg1);
			}
		}

	}

	private final int ACTION_REFRESH = 1;

	/**
	 * Created without a looper argument on the thread that builds the activity, so its messages
	 * and delayed runnables run on the UI thread.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == ACTION_REFRESH) {
				String msgObj = (String) msg.obj;
				try {
					JSONObject obj = new JSONObject(msgObj);
					org.json.JSONObject arg = obj.optJSONObject("arg");
					// A reply with a "code" is a failure: 168 means another account holds the
					// host, 167 means remote control is off on it, and any other code is a general
					// failure. A reply without "code" is a success.
					if (obj.has("code")) {
						if (obj.optInt("code") == 168) {
							if (arg != null) {
								// A reply without deviceUuid throws JSONException here, which is
								// only printed, so no toast appears.
								String uid = arg.getString("deviceUuid");
								// findDeviceWithUuid returns "" for an unknown uuid, and the toast
								// then shows only the message text.
								String name = findDeviceWithUuid(uid);
								ToastUtils.showToast(name + "已被其他账号绑定");
								// Marks the host as bound by another account; notifyDataSetChanged
								// below redraws its row.
								updateBindStateWithUUid(arg.getString("deviceUuid"));
							} else {
								ToastUtils.showToast("已被其他账号绑定");
							}
							if (adapter != null) {
								adapter.notifyDataSetChanged();
							}
						} else if (obj.optInt("code") == 167) {
							if (arg != null) {
								String uid = arg.getString("deviceUuid");
								String name = findDeviceWithUuid(uid);
								ToastUtils.showToast(name + "请到设置中开启远程控制");
							} else {
								ToastUtils.showToast("请到设置中开启远程控制");
							}
						} else {
							if (arg != null) {
								String uid = arg.getString("deviceUuid");
								String name = findDeviceWithUuid(uid);
								ToastUtils.showToast(name + "绑定失败" + arg.getString("msg"));
							} else {
								ToastUtils.showToast("绑定失败");
							}
						}
					} else {
						// The reply names the bound host in arg.deviceUuid; the uid field (the host
						// tapped or bound last) stands in only when the reply has none.
						application.bindUUidList.add(arg != null ? arg.optString("deviceUuid", uid) : uid);
						if (arg != null) {
							// A missing "name" throws JSONException after the uuid has been added,
							// so the bind is recorded but no success toast is shown.
							ToastUtils.showToast(arg.getString("name") + "绑定成功");
						} else {
							ToastUtils.showToast("绑定成功");
						}
						if (adapter != null) {
							adapter.notifyDataSetChanged();
						}
					}
				} catch (JSONException e) {
					// JSON errors are only printed; any other exception shows the failure toast.
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
					ToastUtils.showToast("绑定失败");
				}
			}
		}

	};

	private void initView() {
		application = (IxredorApplication) getApplication();
		leftBtn = (ImageView) findViewById(R.id.left_btn);
		leftBtn.setOnClickListener(this);
		rightBtn = (TextView) findViewById(R.id.right_btn);
		rightBtn.setOnClickListener(this);

		listView = (ListView) findViewById(R.id.device_listview2);

		swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipeRefresh);

		adapter = new BindAdapter(this, hostList);
		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The item id is used as an index into hostList; an id past its end shows the
				// invalid-ID toast.
				if (hostList.size() > (int) id) {
					SearchHostInfo hostInfo = hostList.get((int) id);
					uid = hostList.get((int) id).getUuid();
					if (uid != null) {
						// The "d." prefix is added only when it is missing; the test ignores case,
						// so "D.x" is sent unchanged.
						if (uid.substring(0, 2).equalsIgnoreCase("d.")) {
							bindDevice(hostInfo, uid);
						} else {
							String uuid1 = "d." + uid;
							bindDevice(hostInfo, uuid1);
						}
					} else {
						Toast.makeText(BindActivity.this, "无效的设备ID号", Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(BindActivity.this, "无效的设备ID号", Toast.LENGTH_SHORT).show();
				}
			}
		});
		swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				if (application.hostList.size() > 0) {
					hostList.clear();
					for (SearchHostInfo searchHostInfo : application.hostList) {
						if (!searchHostInfo.getHostType().equalsIgnoreCase("81")
								&& !searchHostInfo.getHostType().equalsIgnoreCase("40")) {
							hostList.add(searchHostInfo);
						}
					}
				}
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				// The spinner stops after a fixed second because the refresh only rereads the
				// application's list and has nothing to wait for.
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						swipeRefresh.setRefreshing(false);
					}
				}, 1000);
			}
		});
	}

	private void bindDevice(SearchHostInfo searchHostInfo, String uuid) {
		// Remote control is set on the host's address first, and bindWithDeviceUuid is posted to
		// mHandler to run 200 ms later.
		CommandUtils.setRemoteControl(searchHostInfo.getHostIp(), searchHostInfo.getHostPort(), 0, true,
				searchHostInfo.getAddress(), searchHostInfo);
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				String uuid1 = uuid;
				CommandUtils.bindWithDeviceUuid(uuid1);
			}
		}, 200);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregistering stops broadcasts from reaching a destroyed activity.
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_btn:
			finish();
			break;
		case R.id.right_btn:
			// Binds every listed host in turn, 400 ms apart.
			if (hostList.size() > 0) {
				String uuid;
				for (int i = 0; i < hostList.size(); i++) {
					Toast.makeText(BindActivity.this, "正在绑定-" + hostList.get(i).getHostName(), Toast.LENGTH_SHORT).show();
					SearchHostInfo hostInfo = hostList.get(i);
					uuid = hostList.get(i).getUuid();
					if (uuid != null) {
						if (uuid.substring(0, 2).equalsIgnoreCase("d.")) {
							// With three hosts, host i=2 starts at 800 ms and its bind command
							// goes out at 1000 ms, while the "binding" toasts for all hosts are
							// queued at once.
							bindDeviceLater(hostInfo, uuid, i * 400L);
						} else {
							String uuid1 = "d." + uuid;
							bindDeviceLater(hostInfo, uuid1, i * 400L);
						}
					} else {
						Toast.makeText(BindActivity.this, hostList.get(i).getHostName()+"无效的设备ID号", Toast.LENGTH_SHORT).show();
					}
				}
			}
			break;
		default:
			break;
		}
	}

	private void bindDeviceLater(final SearchHostInfo hostInfo, final String deviceUuid, long delay) {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// uid is reassigned as each delayed bind starts, so a success reply without
				// deviceUuid is credited to the host started most recently.
				uid = hostInfo.getUuid();
				bindDevice(hostInfo, deviceUuid);
			}
		}, delay);
	}

	private String findDeviceWithUuid(String uuid) {
		for (int i = 0; i < hostList.size(); i++) {
			// The match ignores case; the first matching host's name is returned, or "" when none
			// matches.
			if (uuid.equalsIgnoreCase(hostList.get(i).getUuid())) {
				return hostList.get(i).getHostName();
			}
		}
		return "";
	}

	/**
	 * Only the first matching host is marked. Hosts without a uuid are skipped.
	 */
	private void updateBindStateWithUUid(String uuid) {
		for (int i = 0; i < hostList.size(); i++) {
			SearchHostInfo host = hostList.get(i);
			if (uuid.equalsIgnoreCase(host.getUuid())) {
				host.setIsBindRemoteByOther(1);
				return;
			}
		}
	}
}
