/*
 * Shows one level of a music directory tree held by a host device, loads it page by page over the
 * network, and lets the user open a sub-directory (a new instance of this same screen) or start
 * playing a track. initData reads the host and node id from the launch extras, shows any cached
 * list, then requests the first page. The reply comes back as a WIFI_SET_RECEIVER broadcast: the
 * receiver wraps it in JSON and posts it to mHandler, which decodes it, checks the node id and
 * merges the items into musicList. The isEnd and isChanged flags decide whether a screen accepts
 * replies.
 */
package cn.ixredor.jsb;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.ixredor.jsb.activity.HomeActivity;
import cn.ixredor.jsb.common.CommConst;
import cn.ixredor.jsb.common.CommandUtils;
import cn.ixredor.jsb.common.DirMusicAdapter;
import cn.ixredor.jsb.common.StringUtils;
import cn.ixredor.jsb.common.ToastUtils;
import cn.ixredor.jsb.json.QNode;
import cn.ixredor.jsb.manager.MusicResManager;
import cn.ixredor.jsb.network.Constant;
import cn.ixredor.jsb.network.MusicZoneInfo;
import cn.ixredor.jsb.network.SearchHostInfo;
import cn.ixredor.jsb.network.IxredorEngine;
import cn.ixredor.jsb.pulltorefresh.library.PullToRefreshBase;
import cn.ixredor.jsb.pulltorefresh.library.PullToRefreshListView;
import cn.ixredor.jsb.weight.BaseActivity2;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 音乐分类
 */
public class CloudDirListActivity extends BaseActivity2 implements View.OnClickListener {

	private static final String TAG = "MusicDirectoryActivity";

	private TextView titlTextView;
	private ImageView leftBtn, rightBtn;

	/**
	 * Host descriptor from the extras; its uuid is the cache key and is also used to match
	 * broadcasts. initData reads it without a null check, so the launching intent is expected to
	 * carry "host".
	 */
	private SearchHostInfo curHost;

	private MusicDirectoryReceiver receiver;
	private String hostIp;
	private int hostPort = CommConst.SERVER_PORT;
	private String address,backIp;
	/**
	 * Sent unchanged with every request; nothing here assigns it, so it stays empty.
	 */
	private String path = "";
	/**
	 * Directory node this screen lists; replies whose arg.id differs from it are ignored.
	 */
	private long id = 0;
	private int type = 2;
	private int size = 10;
	/**
	 * Offset of the first requested item: 0 for a fresh load, musicList.size() when loading the
	 * next page.
	 */
	private int begin = 0;
	private String name;
	private DirMusicAdapter musicAdapter;
	private PullToRefreshListView refreshListView;
	private ArrayList<QNode> musicList = new ArrayList<QNode>();

	/**
	 * Item count reported by the last accepted reply; onLoadMore stops requesting once musicList
	 * holds this many.
	 */
	private int total;
	private final static int ACTION_WIFI_APLIST = 4;
	private final static int ACTION_CLOSE_MUSICZONE = 21;
	/**
	 * Set to 0 by getDirNodeList and to -1 at creation and in onPause; while it is -1 the handler
	 * discards directory replies.
	 */
	private int isEnd = -1;
	private final static int ACTION_CHANGE_SRC = 1;
	/**
	 * True after an item click or onStop, and false again after onStart. While it is true,
	 * WIFI_SET broadcasts are ignored, so a parent screen covered by a nested one does not consume
	 * the child's replies.
	 */
	private boolean isChanged = false;

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ACTION_CLOSE_MUSICZONE:
				finish();
				overridePendingTransition(R.anim.show_from_left2right,
						R.anim.dismiss_from_left2right);
				break;


			// msg.obj is the JSON built by the receiver. Its "msg" text loses its first 8 and last
			// 2 characters and the rest is upper-cased, hex-decoded and read as UTF-8. For
			// example, a 30-character msg keeps 20 hex digits, which give 10 bytes.
			case ACTION_WIFI_APLIST:
				String wifiRecvData = (String) msg.obj;
				Log.e("MusicListActivity", "cate 237 wifiRecvData: " + wifiRecvData);
				try {
					JSONObject recvObject = new JSONObject(wifiRecvData);
					if (wifiRecvData != null && wifiRecvData.contains("Ip")) {
						backIp = recvObject.getString("Ip");
					}
					if (wifiRecvData.contains("msg")) {
						wifiRecvData = recvObject.getString("msg");
						int start = 8;
						int end = wifiRecvData.length() - 2;
						wifiRecvData = wifiRecvData.substring(start, end)
								.toUpperCase();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				byte ss[] = StringUtils.hexStringToByte(wifiRecvData);
				try {
					wifiRecvData = new String(ss, "UTF-8");
				} catch (UnsupportedEncodingException e1) {
					e1.printStackTrace();
				}
				if (wifiRecvData != null) {
					// Other device messages arrive through the same broadcast, so only
					// directory-list replies go further.
					if (!wifiRecvData.contains("list.dirNodeList")) {
						return;
					}
					if (isEnd == -1) {
						return;
					}
					Log.i(TAG, "cate 267 wifiRecvdata: " + wifiRecvData);
					try {
						// The loading dialog closes as soon as a directory reply parses, even when
						// the id check below then ignores it.
						cancelDialog();
						JSONObject jsObj = new JSONObject(wifiRecvData);
						JSONArray jsonArr = jsObj.optJSONObject("arg")
								.getJSONArray("nodeList");
						total = jsObj.optJSONObject("arg").getInt("total");
						JSONObject parentNode = jsObj.optJSONObject("arg");
						int itemId1 = 0;
						if (parentNode != null && parentNode.has("id")) {
							itemId1 = parentNode.optInt("id");
						}
						if (id != itemId1) {// 服务器返回id与用户选择不符时，不做相关回应
							return;
						}
						// begin 0 marks a fresh first page, so the old entries (including cached
						// ones) are dropped; later pages are appended.
						if (parentNode != null && parentNode.has("begin")
								&& parentNode.getInt("begin") == 0) {
							musicList.clear();
						}
						for (int i = 0; i < jsonArr.length(); i++) {
							JSONObject obj = jsonArr.getJSONObject(i);
							Log.i("MusicListActivity", "JSONObject: " + obj);
							// Fields are copied only when present. A missing vip or unplayable
							// becomes -1, which keeps it distinct from an explicit 0.
							QNode node = new QNode();
							node.parentId = itemId1;
							if (obj.has("name")) {
								node.name = obj.getString("name");
							}
							if (obj.has("type")) {
								node.type = obj.getInt("type");
							}
							if (obj.has("picUrl")) {
								node.picUrl = obj.getString("picUrl");
							}
							if (obj.has("id")) {
								node.id = obj.getInt("id");
							}
							if (obj.has("artist")) {
								node.singerName = obj.getString("artist");
							}
							// 从返回的数据中获取是否是会员歌曲
							if (obj.has("vip")) {
								node.vip = obj.getInt("vip");
							} else {
								node.vip = -1;
							}
							// 从返回的数据中获取 unplayable (1:无版权，等同于vip) (0或不返回:有版权)
							if (obj.has("unplayable")) {
								node.unplayable = obj.getInt("unplayable");
							} else {
                                node.unplayable = -1;
							}
							// Skips entries already listed. If the same page is requested twice
							// before its reply arrives, the second copy adds nothing.
							if (!hasExsit(node)) {
								musicList.add(node);
							}
						}
						if (musicAdapter != null) {
							musicAdapter.notifyDataSetChanged();
						}

						// 当begin值等于0且refresh更新了之后做数据持久
						if (parentNode != null && parentNode.has("begin")
								&& parentNode.getInt("begin") == 0) {
							// Caches the whole merged list under this host and node, so the next
							// screen opened for this node shows it at once in initData.
							MusicResManager.getInstance().setNodeListById(
									curHost.getUuid(), id, musicList);
						}

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				break;
			case ACTION_CHANGE_SRC:
				finish();
				overridePendingTransition(R.anim.show_from_left2right,
						R.anim.dismiss_from_left2right);
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initView must run before initData, because initData uses titlTextView and musicAdapter.
		setContentView(R.layout.category);
		initReceive();
		initView();
		initData();
	}

	@Override
	protected void onPause() {
		// Replies that arrive while the screen is paused are dropped; onResume asks again if the
		// list is still empty.
		isEnd = -1;
		super.onPause();
	}

	@Override
	protected void onResume() {
		// Asks again for the first page if its reply was dropped while paused.
		if (isEnd == -1 && musicList.isEmpty()) {
			getDirNodeList();
		}
		super.onResume();
	}

	private void initData() {
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			if (bundle.containsKey("hostIp")) {
				hostIp = bundle.getString("hostIp");
			}
			if (bundle.containsKey("address")) {
				address = bundle.getString("address");
			}
			if (bundle.containsKey("hostPort")) {
				hostPort = bundle.getInt("hostPort");
			}
			if (bundle.containsKey("id")) {
				id = bundle.getLong("id");
			}
			if (bundle.containsKey("host")) {
				curHost = bundle.getParcelable("host");
			}
			// Forced to 2 even when the launching intent passed a "type" extra.
			type = 2;
			if (bundle.containsKey("name")) {
				name = bundle.getString("name");
			}
		}
		titlTextView.setText(name);
		// 先从缓存取数据
		List<QNode> cacheList = MusicResManager.getInstance().getNodeListById(
				curHost.getUuid(), id);
		// A cache hit shows its entries without a dialog, and a miss shows the dialog until a
		// reply arrives. Either way a fresh first page is requested so the list gets updated.
		if (cacheList != null) {
			musicList.addAll(cacheList);
			musicAdapter.notifyDataSetChanged();
		} else {
			dialogShow("");
		}
		begin = 0;
		getDirNodeList();
	}

	private void initView() {
		titlTextView = (TextView) findViewById(R.id.common_header_title);
		leftBtn = (ImageView) findViewById(R.id.left_btn);
		rightBtn = (ImageView) findViewById(R.id.right_btn);
		rightBtn.setVisibility(View.INVISIBLE);
		leftBtn.setOnClickListener(this);
		refreshListView = (PullToRefreshListView) findViewById(R.id.new_listview);
		musicAdapter = new DirMusicAdapter(this, musicList);
		refreshListView.getRefreshableView().setAdapter(musicAdapter);
		refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// Restarts from offset 0, so the reply clears the list. onRefreshComplete runs at
				// once, not when the reply arrives.
				begin = 0;
				getDirNodeList();
				refreshListView.onRefreshComplete();
			}
		});

		refreshListView.setOnLoadMoreListener(new PullToRefreshBase.OnLoadMoreListener() {

			@Override
			public void onLoadMore() {
				// With total 40 and 16 entries loaded, begin becomes 16 and the next 16 items are
				// requested; the page size comes from getDirNodeList, not from the size field.
				if (musicList.size() < total) {
					begin = musicList.size();
					getDirNodeList();

				} else {
					Toast.makeText(CloudDirListActivity.this, getString(R.string.no_more_data),
							Toast.LENGTH_SHORT).show();
				}
				refreshListView.onRefreshComplete();
				musicAdapter.notifyDataSetChanged();
			}
		});

		refreshListView.getRefreshableView().setOnItemClickListener(
				new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Stops this screen from taking broadcast replies from now on, whether a
						// child screen opens or playback starts.
						isChanged = true;
						// Any type other than 0 is treated as a directory and opens a nested
						// screen; type 0 is a playable track.
						if (musicList.get((int) id).type != 0) {
							Intent itemIntent = new Intent(
									CloudDirListActivity.this,
									CloudDirListActivity.class);
							Bundle bundle = new Bundle();// 封装参数
							bundle.putLong("id", musicList.get((int) id).id);
							bundle.putInt("type", musicList.get((int) id).type);
							bundle.putString("name",
									musicList.get((int) id).name);
							bundle.putString("address", address);
							// hostPort is passed on so the nested screen uses the same port.
							bundle.putInt("hostPort", hostPort);
							bundle.putString("hostIp", hostIp);
							bundle.putParcelable("host", curHost);
							itemIntent.putExtras(bundle);// 放入intent参数中
							startActivity(itemIntent);
						} else {
						    // unplayable 1 blocks playback. vip 1 on a host without a VIP
						    // subscription only shows a warning, and playback still goes ahead.
						    if (musicList.get((int) id).unplayable == 1) {
                                ToastUtils.showToast("版权正在争取中...");
                                return;
                            }
                            if (!curHost.isPayMusicVip() && musicList.get((int) id).vip == 1) {
                                ToastUtils.showToast("会员已过期,当前歌曲为试听");
                            }

							// After asking the host to play, SPECIAL_CLOSE_RECEIVER closes every
							// directory screen that registered for it, and the second broadcast
							// asks for the player screen.
							CommandUtils.playMusicMsg(
									hostIp,
									hostPort,
									musicList.get((int) id).id,
									musicList.get((int) id).parentId,
									5, address, curHost);
							Intent intent = new Intent(
									Constant.SPECIAL_CLOSE_RECEIVER);
							sendBroadcast(intent);
							Intent intent2 = new Intent();
							intent2.setAction(Constant.MOVETO_PLAYMUSICACTIVITY_RECEIVER);
							sendBroadcast(intent2);
							finish();
						}

					}

				});
	}

	@Override
	protected void onStart() {
		super.onStart();
		isChanged = false;
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Marks a hidden screen so it ignores broadcast replies until onStart clears the flag.
		isChanged = true;
	}

	/**
	 * Marks a request as outstanding and sends it with the current begin offset, asking for 16
	 * items.
	 */
	private void getDirNodeList() {
		isEnd = 0;
		CommandUtils.getDirNodeList(hostIp, hostPort, address, id, path, type,
				begin, 16, 5, curHost);
	}

	private void initReceive() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(Constant.CLOSE_RECEIVER);
		filter.addAction(Constant.NET_FAILED_RECEIVER);
		filter.addAction(Constant.WIFI_SET_RECEIVER);
		filter.addAction(Constant.MUSIC_PLAY_CLOSED_RECEIVER);
		filter.addAction(Constant.SPECIAL_CLOSE_RECEIVER);
		// The receiver is created and registered only once, and onDestroy unregisters it.
		if (receiver == null) {
			receiver = new MusicDirectoryReceiver();
			registerReceiver(receiver, filter);
		}
	}

	/**
	 * Linear scan matching on both id and type, because a directory and a track may share an id.
	 */
	private Boolean hasExsit(QNode musicNode) {
		for (int i = 0; i < musicList.size(); i++) {
			QNode item = musicList.get(i);
			if (item.id == musicNode.id && item.type == musicNode.type) {
				return true;
			}
		}
		return false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
	}

	private class MusicDirectoryReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Sets the shared close flag and opens the home screen, but does not finish this one.
			if (Constant.NET_FAILED_RECEIVER.equals(action)) {
				IxredorEngine.close = true;
				Intent intent1 = new Intent(CloudDirListActivity.this,
						HomeActivity.class);
				startActivity(intent1);
				overridePendingTransition(R.anim.show_from_left2right,
						R.anim.dismiss_from_left2right);
			} else if (Constant.CLOSE_RECEIVER.equals(action)) {
				finish();
				overridePendingTransition(R.anim.show_from_left2right,
						R.anim.dismiss_from_left2right);
			} else if (Constant.MUSIC_PLAY_CLOSED_RECEIVER.equals(action)) {
				Bundle bd = intent.getExtras();
				IxredorApplication application = IxredorApplication.getInstance();
				int musicZone = application.address;
				if (bd != null && bd.containsKey("info")) {
					MusicZoneInfo zoneInfo = bd.getParcelable("info");
					// Closes only when the stopped playback is on the same host IP and on the
					// channel matching the application's current zone address.
					if (zoneInfo.getHostIP().equals(application.hostIp)
							&& zoneInfo.getChannelId().equals(
									String.valueOf(musicZone))) {
						/*---同一主机同一分区的点播关闭时，关闭本页面---*/
						Message msg = mHandler
								.obtainMessage(ACTION_CLOSE_MUSICZONE);
						mHandler.sendMessage(msg);
					}
				}
			} else if (Constant.SPECIAL_CLOSE_RECEIVER.equals(action)) {
				finish();
				overridePendingTransition(R.anim.show_from_left2right,
						R.anim.dismiss_from_left2right);
			} else if (Constant.WIFI_SET_RECEIVER.equals(action)) {
				Log.i(TAG, "ischanged: " + isChanged);
				if (isChanged)
					return;
				Bundle bundle = intent.getExtras();
				if (bundle == null)
					return;
				// A match on either the IP or the uuid is enough to accept the broadcast.
				if ((bundle.containsKey("Ip") || bundle.containsKey("uuid"))
						&& (hostIp.equals(bundle.getString("Ip")) || TextUtils.equals(
								curHost.getUuid(), bundle.getString("uuid")))) {
					if (bundle != null && bundle.containsKey("wifiApList")) {
						String wifiRecvData = bundle.getString("wifiApList");
						if (bundle.containsKey("Ip")) {
							backIp = bundle.getString("Ip");
						}
						try {
							// Re-wraps the raw payload in JSON together with the sender's Ip and
							// uuid, which the handler then takes apart.
							JSONObject object = new JSONObject();
							object.put("msg", wifiRecvData);
							if (backIp != null) {
								object.put("Ip", backIp);
							}
							if (bundle.containsKey("uuid")) {
								object.put("uuid", bundle.getString("uuid"));
							}
							wifiRecvData = object.toString();
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// The handler does the parsing and list updates, so musicList and the
						// adapter change only there.
						Message msg = mHandler.obtainMessage(ACTION_WIFI_APLIST);
						msg.obj = wifiRecvData;
						mHandler.sendMessage(msg);
					}

				}
			} else if (Constant.SPECIAL_CLOSE_RECEIVER.equals(action)) {
				Message msg = mHandler.obtainMessage(ACTION_CHANGE_SRC);
				mHandler.sendMessage(msg);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_btn:
			// Finishes without the slide animation that the other close paths use.
			finish();
			break;

		default:
			break;
		}
	}
}
