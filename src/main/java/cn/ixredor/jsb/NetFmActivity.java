/*
 * Shows one directory level of a network host's radio listing in a pull-to-refresh list, where the
 * user can play an entry or open a subfolder. When the type extra equals the radio label, onResume
 * asks the host for the first page through CommandUtils.getDirNodeList. The reply comes back as a
 * WIFI_SET_RECEIVER broadcast, which NetSpecialDireReceiver filters by host IP or uuid and wraps
 * into JSON for mHandler. mHandler strips and hex-decodes the reply and fills musicList with
 * parsed Music rows. Load-more asks for the next page from offset musicList.size(), and
 * pendingOffset records whether a request is outstanding. Other broadcasts close the screen, or
 * return to HomeActivity when the network fails.
 */
package cn.ixredor.jsb;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.ixredor.jsb.activity.HomeActivity;
import cn.ixredor.jsb.common.CommConst;
import cn.ixredor.jsb.common.CommandUtils;
import cn.ixredor.jsb.common.MusicAdapter;
import cn.ixredor.jsb.common.MusicEntryReceiver;
import cn.ixredor.jsb.common.StringUtils;
import cn.ixredor.jsb.network.Constant;
import cn.ixredor.jsb.network.Music;
import cn.ixredor.jsb.network.MusicZoneInfo;
import cn.ixredor.jsb.network.SearchHostInfo;
import cn.ixredor.jsb.network.SpecialInfo;
import cn.ixredor.jsb.network.IxredorEngine;
import cn.ixredor.jsb.pulltorefresh.library.PullToRefreshBase;
import cn.ixredor.jsb.pulltorefresh.library.PullToRefreshListView;
import cn.ixredor.jsb.weight.BaseActivity2;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NetFmActivity extends BaseActivity2 implements View.OnClickListener {
	protected static final String TAG = "NetSpecialSongsActivity";
	private static final boolean DEBUG = true;
	private static final int NET_ERROR = 100;
	private TextView titleView;
	private ImageView leftBtn, rightBtn;
	private PullToRefreshListView specialListView;
	private String currentSpecialName;
	private String cloudType;
	private MusicAdapter musicAdapter;
	private ArrayList<SpecialInfo> musicZoneInfos = new ArrayList<SpecialInfo>();
	private String setAddress;
	private String hostIp;
	private SearchHostInfo curHost;
	private int hostPort = CommConst.SERVER_PORT;
	private ArrayList<Music> musicList = new ArrayList<Music>();
	private int id;
	private NetSpecialDireReceiver receiver;
	/**
	 * Set only between onResume and onPause; mHandler drops directory replies that arrive while it
	 * is false.
	 */
	private boolean isResume = false;
	private final static int ACTION_WIFI_APLIST = 3;
	private final static int ACTION_CLOSE_MUSICZONE = 21;
	/**
	 * IP taken from the most recent wifi-list broadcast; both the receiver and mHandler overwrite
	 * it.
	 */
	private String backIp = "";
	/**
	 * Node count reported by the last source-3 reply; load-more fires only while it exceeds
	 * musicList.size().
	 */
	private int total = 0;
	private MusicEntryReceiver musicEntryReceiver;
	private Timer timer;
	/**
	 * -1 means no directory request is outstanding, 0 marks a first-page request whose reply
	 * replaces the list, and a positive value is the offset of a load-more request.
	 */
	private int pendingOffset = -1;
	private IxredorApplication application;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.net_special);
		initReceiver();
		initView();
	}

	private void initReceiver() {
		IntentFilter filter1 = new IntentFilter();
		filter1.addAction(Constant.SPECIAL_CLOSE_RECEIVER);
		filter1.addAction(Constant.NET_FAILED_RECEIVER);
		filter1.addAction(Constant.WIFI_SET_RECEIVER);
		filter1.addAction(Constant.MUSIC_PLAY_CLOSED_RECEIVER);
		// The null checks keep a second call from registering the same receiver twice; onDestroy
		// unregisters both.
		if (receiver == null) {
			receiver = new NetSpecialDireReceiver();
			registerReceiver(receiver, filter1);
		}
		IntentFilter filter2 = new IntentFilter();
		filter2.addAction(Constant.FINISH_ACTIVITY_RECEIVER);
		if (musicEntryReceiver == null) {
			musicEntryReceiver = new MusicEntryReceiver(this, mHandler);
			registerReceiver(musicEntryReceiver, filter2);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed here so the screen closes with the slide animation instead of the
		// default transition.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				goBack();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		isResume = true;
		// 获取音乐列表
		if (cloudType.equals("网络电台")) {
			this.timer = new Timer();
			// Closes the loading dialog after 3000 ms even when no reply arrives; onPause cancels
			// this timer.
			timer.schedule(new TimerTask() {

				@Override
				public void run() {

					cancelDialog();
				}
			}, 3000);
			dialogShow(getResources().getString(R.string.loading));
			pendingOffset = 0;
			CommandUtils.getDirNodeList(hostIp, hostPort, setAddress, id,
					"", 2, 0, 16, 3, curHost);
		}
		// When IxredorApplication.status is set, a host search is started and this screen closes
		// instead of staying open.
		if (IxredorApplication.status) {
			application.getSearchHost();
			this.finish();
		}
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		isResume = false;
		// Keeps the dialog timeout from firing after the screen leaves the foreground; onResume
		// creates a new timer.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}

	@Override
	protected void onDestroy() {
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
		if(musicEntryReceiver!=null){
			unregisterReceiver(musicEntryReceiver);
		}
		super.onDestroy();
	}

	private void initView() {
		Intent intent = getIntent();
		// These extra keys match the ones the subfolder launch below puts, so nested screens read
		// the same host and address.
		currentSpecialName = intent.getExtras().getString("currentSpecialName");
		cloudType = intent.getExtras().getString("cloudAlbumType");
		setAddress = intent.getExtras().getString("address");
		Log.i(TAG, "173 setaddress: " + setAddress);
		hostIp = intent.getExtras().getString("hostIp");
		hostPort = intent.getExtras().getInt("hostPort");
		curHost = (SearchHostInfo) intent.getExtras().getParcelable("host");
		// Directory node id sent with every list request; it defaults to 0 when the extra is
		// absent.
		id = intent.getExtras().getInt("id", 0);
		application = (IxredorApplication) this.getApplication();
		leftBtn = (ImageView) this.findViewById(R.id.left_btn);
		rightBtn = (ImageView) this.findViewById(R.id.right_btn);
		titleView = (TextView) this.findViewById(R.id.common_header_title);
		if (currentSpecialName != null) {
			titleView.setText(currentSpecialName);
		}
		specialListView = (PullToRefreshListView) this
				.findViewById(R.id.special_listview);
		rightBtn.setVisibility(View.GONE);
		leftBtn.setOnClickListener(this);
		musicAdapter = new MusicAdapter(this, musicList, 1);

		if (musicList != null) {
			specialListView.getRefreshableView().setAdapter(musicAdapter);
			specialListView.getRefreshableView().setOnItemClickListener(
					new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							Music music = musicList.get((int) id);
							// Type 0 is a playable entry: the play command is sent with the
							// entry's numeric id, a broadcast asks for the player screen, and this
							// screen closes.
							if (music.getType() == 0) {
								CommandUtils.playMusicMsg(hostIp, hostPort,
										Integer.parseInt(music.id), 0, 3,
										setAddress, curHost);
								Intent intent = new Intent();
								intent.setAction(Constant.MOVETO_PLAYMUSICACTIVITY_RECEIVER);
								sendBroadcast(intent);
								finish();
								overridePendingTransition(
										R.anim.show_from_left2right,
										R.anim.dismiss_from_left2right);
								return;
							}
							// Type 1 opens another instance of this activity for the subfolder,
							// passing the same host data and the folder's id; if that id does not
							// parse, the extra is left out and the child uses 0.
							if (music.getType() == 1) {
								Intent intent = new Intent(NetFmActivity.this,
										NetFmActivity.class);
								intent.putExtra("currentSpecialName",
										music.getMusicName());
								intent.putExtra("cloudAlbumType", "网络电台");
								intent.putExtra("address", setAddress);
								intent.putExtra("hostIp", hostIp);
								intent.putExtra("hostPort", hostPort);
								intent.putExtra("host", curHost);

								try {
									intent.putExtra("id",
											Integer.parseInt(music.getId()));
								} catch (Exception e) {
									e.printStackTrace();
								}
								startActivity(intent);
							}

						}
					});
			specialListView
					.setOnLoadMoreListener(new PullToRefreshBase.OnLoadMoreListener() {

						@Override
						public void onLoadMore() {
							// The pull footer is reset at once, because the page itself arrives
							// later through mHandler.
							specialListView.onRefreshComplete();
							// Example: total 40, 16 rows, pendingOffset -1 gives a request at
							// offset 16 and pendingOffset 16; another pull before the reply is
							// ignored, since pendingOffset is no longer negative.
							if (total > musicList.size() && pendingOffset < 0) {
								pendingOffset = musicList.size();
								CommandUtils
										.getDirNodeList(hostIp, hostPort,
												setAddress, id, "", 2,
												musicList.size(),
												16,
												3,
												curHost);

							}
						}

					});
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_btn:
			goBack();
			break;
		default:
			break;
		}
	}

	private void goBack() {
		this.finish();
		overridePendingTransition(R.anim.show_from_left2right,
				R.anim.dismiss_from_left2right);
	}

	/**
	 * Posts the lost-host toast through the main looper for NET_ERROR messages.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case NET_ERROR:
				Toast.makeText(
						NetFmActivity.this,
						NetFmActivity.this.getResources().getString(
								R.string.thehostlost), Toast.LENGTH_LONG)
						.show();
				break;
			default:
				break;
			}
		}
	};

	private class NetSpecialDireReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (Constant.SPECIAL_CLOSE_RECEIVER.equals(action)) {
				((Activity) context).finish();
				overridePendingTransition(R.anim.show_from_left2right,
						R.anim.dismiss_from_left2right);
			} else if (Constant.NET_FAILED_RECEIVER.equals(action)) {
				// On network failure the engine's close flag is set, a toast is queued, and the
				// app returns to HomeActivity before this screen finishes.
				IxredorEngine.close = true;
				Message message = handler.obtainMessage(NET_ERROR);
				handler.sendMessage(message);
				Intent i = new Intent(NetFmActivity.this, HomeActivity.class);
				startActivity(i);
				NetFmActivity.this.finish();
				overridePendingTransition(R.anim.show_from_left2right,
						R.anim.dismiss_from_left2right);
			} else if (Constant.MUSIC_PLAY_CLOSED_RECEIVER.equals(action)) {
				Bundle bundle = intent.getExtras();
				IxredorApplication application = IxredorApplication.getInstance();
				int address = application.address;
				if (bundle != null && bundle.containsKey("info")) {
					MusicZoneInfo info = (MusicZoneInfo) bundle.getParcelable("info");
					// Closes only when the closed zone belongs to the application's current host
					// and its channel equals application.address as text, for example address 2
					// matching channel "2".
					if (info.getHostIP().equals(application.hostIp)
							&& info.getChannelId().equals(
									String.valueOf(address))) {
						Message msg2 = mHandler
								.obtainMessage(ACTION_CLOSE_MUSICZONE);
						mHandler.sendMessage(msg2);
					}
				}
			} else if (Constant.WIFI_SET_RECEIVER.equals(action)) {
				Bundle data = intent.getExtras();

				// A reply is accepted only if it carries Ip or uuid and either the IP equals
				// hostIp or the uuid equals curHost's uuid, so list replies from other hosts are
				// ignored.
				if (data != null
						&& (data.containsKey("Ip") || data.containsKey("uuid"))
						&& (hostIp.equals(data.getString("Ip")) || TextUtils
								.equals(curHost.getUuid(),
										data.getString("uuid")))) {
					if (data != null && data.containsKey("wifiApList")) {
						String wifiRecvData = data.getString("wifiApList");
						if (data.containsKey("Ip")) {

							backIp = data.getString("Ip");
						}
						// The payload is rewrapped as JSON with msg, Ip and uuid, so one string
						// carries both the data and its origin to mHandler; if building the JSON
						// fails, the raw string is sent unwrapped.
						try {
							JSONObject jb = new JSONObject();
							jb.put("msg", wifiRecvData);
							if (backIp != null) {

								jb.put("Ip", backIp);
							}
							if (data.containsKey("uuid")) {
								jb.put("uuid", data.getString("uuid"));
							}
							wifiRecvData = jb.toString();
						} catch (JSONException e) {
							e.printStackTrace();
						}

						Message msg = mHandler.obtainMessage(ACTION_WIFI_APLIST);
						msg.obj = wifiRecvData;
						mHandler.sendMessage(msg);
					}
				}
			}

		}

	}

	/**
	 * Runs on the main thread, turning wrapped list replies into rows and acting on zone-close
	 * requests.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ACTION_WIFI_APLIST:
				String wifiRecvData = (String) msg.obj;

				try {
					JSONObject jk = new JSONObject(wifiRecvData);
					if (wifiRecvData != null && wifiRecvData.contains("Ip")) {
						backIp = jk.getString("Ip");
					}
					if (wifiRecvData.contains("msg")) {
						// strip the wrapper around the hex payload
						wifiRecvData = jk.getString("msg");
						// The first 8 and last 2 characters of msg are dropped and the rest is
						// upper-cased; for example, a 30-character msg keeps characters 8 to 27,
						// which is 20 hex digits or 10 bytes.
						int beiginIndex = 8;
						int endIndex = wifiRecvData.length() - 2;
						wifiRecvData = wifiRecvData
								.substring(beiginIndex, endIndex)
								.toUpperCase();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

				// Hex pairs become bytes and are read as UTF-8; if that charset were unsupported,
				// res would keep the hex text.
				byte[] buffer = StringUtils.hexStringToByte(wifiRecvData);
				String res = wifiRecvData;
				try {
					res = new String(buffer, "UTF-8");
				} catch (UnsupportedEncodingException e1) {
					e1.printStackTrace();
				}
				// A paused screen ignores the reply; the next onResume asks for the first page
				// again anyway.
				if (!isResume) {
					return;
				}

				// Only dir-node-list replies are parsed, and receiving one also closes the loading
				// dialog.
				if (res != null && res.contains("list.dirNodeList")) {
					try {
						cancelDialog();
						JSONObject jsonObject = new JSONObject(res);
						Log.e("MusicListActivity", "333wifiRecvData:   " + res);

						JSONObject arg = jsonObject.getJSONObject("arg");
						JSONArray arr = arg.getJSONArray("nodeList");
						int media = jsonObject.getJSONObject("arg").getInt(
								"source");
						// Replies with any other source value change nothing, pendingOffset
						// included.
						if (media == 3) {
							total = jsonObject.getJSONObject("arg").getInt(
									"total");
							// Example: with 16 rows, total 40 and pendingOffset 16, the new rows
							// are appended; a first-page reply, or a list already holding total
							// rows, is cleared and replaced. Resetting pendingOffset to -1 allows
							// the next load-more.
							if (musicList.size() >= total || pendingOffset == 0) {
								musicList.clear();
							}
							pendingOffset = -1;
							for (int i = 0; i < arr.length(); i++) {
								JSONObject json = arr.getJSONObject(i);
								Music music = new Music();

								if (json.has("id")) {
									// The id is stored as text; a value optInt cannot convert
									// becomes "2".
									music.setId(String.valueOf(json.optInt("id", 2)));
								}
								if (json.has("name")) {
									music.setMusicName(json.getString("name"));
								}
								if (json.has("type")) {
									music.setType(json.getInt("type"));
								}

								if (json.has("artist")) {
									music.setSinger(json.getString("artist"));
								}
								if (json.has("album")) {
									music.setAlbum(json.getString("album"));
								}
								musicList.add(music);
							}

							if (musicAdapter != null) {
								musicAdapter.notifyDataSetChanged();
							}
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				break;

			case ACTION_CLOSE_MUSICZONE:
				NetFmActivity.this.finish();
				overridePendingTransition(R.anim.show_from_left2right,
						R.anim.dismiss_from_left2right);
				break;
			}
		}
	};
}
