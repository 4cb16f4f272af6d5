/*
 * Browses one level of a music directory on a host and lists its entries in a pull-to-refresh
 * list. Pages are requested through CommandUtils.getDirNodeList, and replies come back as
 * WIFI_SET_RECEIVER broadcasts. CategoryReceiver wraps each reply in JSON and posts it to
 * mHandler. mHandler hex-decodes it, parses "list.dirNodeList" replies and appends nodes not
 * already listed. isEnd gates replies: 0 while a request is out, -1 after onPause, when replies
 * are dropped. Tapping a folder opens another instance for that node; tapping a track (type 0)
 * plays it and closes the browsing screens.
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
import cn.ixredor.jsb.json.QNode;
import cn.ixredor.jsb.network.Constant;
import cn.ixredor.jsb.network.MusicZoneInfo;
import cn.ixredor.jsb.network.SearchHostInfo;
import cn.ixredor.jsb.network.IxredorEngine;
import cn.ixredor.jsb.pulltorefresh.library.PullToRefreshBase;
import cn.ixredor.jsb.pulltorefresh.library.PullToRefreshListView;
import cn.ixredor.jsb.weight.BaseActivity2;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MusicDirectoryActivity extends BaseActivity2 implements
		View.OnClickListener {

	private static final String TAG = "MusicDirectoryActivity";
	/**
	 * Default port, replaced by the "hostPort" extra when present.
	 */
	private int hostPort = CommConst.SERVER_PORT;
	private String hostIp;
	private String address;
	private SearchHostInfo curHost;
	private String path = "";
	private long id = 0;
	/**
	 * Overwritten with 2 in initData whenever extras exist; the "type" extra put by item clicks is
	 * not read back.
	 */
	private int type = 1;
	private int begin = 0;
	private int size = 10;
	private String backIp;
	private String name;
	private int total;
	private CategoryReceiver receiver;

	private TextView titlTextView;
	private ImageView leftBtn;
	private ImageView rightBtn;
	private PullToRefreshListView refreshListView;
	private DirMusicAdapter musicAdapter;
	private ArrayList<QNode> musicList = new ArrayList<QNode>();
	/**
	 * 0 once a request is sent, -1 after onPause; mHandler discards directory replies while it is
	 * -1.
	 */
	private int isEnd = -1;
	
	//活动状态更改为不可见
	private boolean isChanged = false;

	private static final int ACTION_CHANGE_SRC = 1;
	private static final int ACTION_WIFI_APLIST = 4;
	private static final int ACTION_CLOSE_MUSICZONE = 21;// 退出分区

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.category);
		initReceive();
		initView();
		initData();
	}

	@Override
	protected void onPause() {
		// Replies that arrive while paused are dropped, and onResume asks again only if the list
		// is still empty.
		isEnd = -1;
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		isChanged = false;
		// Asks again for the first page if its reply was dropped while paused.
		if (isEnd == -1 && musicList.isEmpty()) {
			getDirNodeList(0);
		}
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
			// Set regardless of the extras, so every request from a launched instance uses type 2.
			this.type = 2;
			if (bundle.containsKey("name")) {
				name = bundle.getString("name");
			}
		}
		// name stays null when the extra is absent, leaving the title empty.
		this.titlTextView.setText(name);
		// The dialog stays up until mHandler receives a directory reply and calls cancelDialog.
		this.dialogShow("");
		getDirNodeList(0);
	}

	private void initView() {
		titlTextView = (TextView) this.findViewById(R.id.common_header_title);
		leftBtn = (ImageView) this.findViewById(R.id.left_btn);
		rightBtn = (ImageView) this.findViewById(R.id.right_btn);
		rightBtn.setVisibility(View.INVISIBLE);

		leftBtn.setOnClickListener(this);

		refreshListView = (PullToRefreshListView) this
				.findViewById(R.id.new_listview);

		musicAdapter = new DirMusicAdapter(this, musicList);
		refreshListView.getRefreshableView().setAdapter(musicAdapter);

		refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {

					@Override
					public void onRefresh() {
						// The list is cleared after the request is sent. Replies are handled
						// through mHandler on the main thread, so the clear runs before any new
						// reply is appended.
						begin = 0;
						getDirNodeList(0);
						refreshListView.onRefreshComplete();
						musicList.clear();
						if (musicAdapter != null) {
							musicAdapter.notifyDataSetChanged();
						}
					}
				});

		refreshListView.setOnLoadMoreListener(new PullToRefreshBase.OnLoadMoreListener() {

			@Override
			public void onLoadMore() {
				// total comes from the last reply. With 16 loaded and total 40, the next request
				// starts at offset 16.
				if (musicList.size() < total) {
					begin++;
					// The offset is the current list size, not the begin counter.
					getDirNodeList(musicList.size());
				} else {
					Toast.makeText(MusicDirectoryActivity.this,
							getString(R.string.no_more_data),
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
						// Setting this first makes the receiver ignore wifi replies that arrive
						// after leaving for a child screen or the player.
						isChanged = true;
						// The row id is used as the index into musicList; any non-zero type is
						// opened as a folder.
						if (musicList.get((int) id).type != 0) {
							Intent intent = new Intent(MusicDirectoryActivity.this,
									MusicDirectoryActivity.class);
							Bundle bundle = new Bundle();
							// The child instance requests by this node's id and receives the same
							// host, zone address and port.
							bundle.putLong("id", musicList.get((int) id).id);
							bundle.putInt("type", musicList.get((int) id).type);
							bundle.putString("name",
									musicList.get((int) id).name);
							bundle.putString("address", address);
							bundle.putString("hostIp", hostIp);
							bundle.putInt("hostPort", hostPort);
							bundle.putParcelable("host", curHost);
							intent.putExtras(bundle);
							startActivity(intent);
						} else {
							// The track's parentId tells the host which directory the track comes
							// from.
							CommandUtils.playMusicMsg(hostIp, hostPort,
									musicList.get((int) id).id,
									musicList.get((int) id).parentId,
									0, address, curHost);

							// This screen also receives SPECIAL_CLOSE_RECEIVER, so every open
							// instance, including parent directories, finishes.
							Intent i = new Intent(Constant.SPECIAL_CLOSE_RECEIVER);
							sendBroadcast(i);

							Intent intent = new Intent();
							intent.setAction(Constant.MOVETO_PLAYMUSICACTIVITY_RECEIVER);
							sendBroadcast(intent);
							finish();
						}
					}

				});

	}
	
	@Override
	protected void onStop() {
		super.onStop();
	
		// Stops CategoryReceiver from handling wifi replies once the screen is no longer visible;
		// onResume clears it.
		isChanged = true;
	
	}

	private void getDirNodeList(int begin) {
		isEnd = 0;
		// Asks for up to 16 nodes from offset begin in directory id. The reply arrives later as a
		// broadcast, not as a return value.
		CommandUtils.getDirNodeList(hostIp, hostPort, address, id, path, type,
				begin, 16, 0, curHost);
	}

	private void initReceive() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(Constant.CLOSE_RECEIVER);
		filter.addAction(Constant.NET_FAILED_RECEIVER);
		filter.addAction(Constant.WIFI_SET_RECEIVER);
		filter.addAction(Constant.MUSIC_PLAY_CLOSED_RECEIVER);
		filter.addAction(Constant.SPECIAL_CLOSE_RECEIVER);

		// Registered once here and unregistered in onDestroy.
		if (receiver == null) {
			receiver = new CategoryReceiver();
			registerReceiver(receiver, filter);
		}
	}

	private class CategoryReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (Constant.NET_FAILED_RECEIVER.equals(action)) {
				// Sets IxredorEngine.close before returning to HomeActivity.
				IxredorEngine.close = true;
				Intent intent2 = new Intent(MusicDirectoryActivity.this,
						HomeActivity.class);
				startActivity(intent2);
				overridePendingTransition(R.anim.show_from_left2right,
						R.anim.dismiss_from_left2right);
			} else if (Constant.CLOSE_RECEIVER.equals(action)) {
				finish();
				overridePendingTransition(R.anim.show_from_left2right,
						R.anim.dismiss_from_left2right);
			} else if (Constant.MUSIC_PLAY_CLOSED_RECEIVER.equals(action)) {
				Bundle bundle2 = intent.getExtras();
				IxredorApplication application = IxredorApplication.getInstance();

				// The zone must match on both host IP and channel id. For example, application
				// address 3 matches only channel "3" on the application's current host.
				int zone = application.address;
				if (null != bundle2 && bundle2.containsKey("info")) {
					MusicZoneInfo zoneInfo = bundle2.getParcelable("info");
					if (zoneInfo.getHostIP().equals(application.hostIp)
							&& zoneInfo.getChannelId().equals(
									String.valueOf(zone))) {
						Message message = mHandler
								.obtainMessage(ACTION_CLOSE_MUSICZONE);
						mHandler.sendMessage(message);
					}
				}
			} else if (Constant.SPECIAL_CLOSE_RECEIVER.equals(action)) {
				finish();
				overridePendingTransition(R.anim.show_from_left2right,
						R.anim.dismiss_from_left2right);
			} else if (Constant.WIFI_SET_RECEIVER.equals(action)) {
				// The branch does nothing while isChanged is set, by onStop or an item click.
				Log.i(TAG, "ischanged: "+isChanged);
				
				if(isChanged){
					return;
				}
				
				Bundle bundle = intent.getExtras();
				if (bundle == null) {
					return;
				}
				// A reply is accepted when its "Ip" equals hostIp or its "uuid" equals the current
				// host's uuid.
				if ((bundle.containsKey("Ip") || bundle.containsKey("uuid"))
						&& (hostIp.equals(bundle.getString("Ip")) || TextUtils
								.equals(curHost.getUuid(),
										bundle.getString("uuid")))) {
					if (bundle != null && bundle.containsKey("wifiApList")) {
						String msg = bundle.getString("wifiApList");
						if (bundle.containsKey("Ip")) {
							// backIp keeps its last value when a later broadcast carries only a
							// uuid.
							backIp = bundle.getString("Ip");
						}
						// The raw payload is repacked as {"msg", "Ip", "uuid"}. If the JSON cannot
						// be built, the raw text is posted instead.
						try {
							JSONObject object = new JSONObject();
							object.put("msg", msg);
							if (backIp != null) {
								object.put("Ip", backIp);
							}
							if (bundle.containsKey("uuid")) {
								object.put("uuid", bundle.getString("uuid"));
							}
							msg = object.toString();
						} catch (JSONException e) {
							e.printStackTrace();
						}
						Message message = mHandler
								.obtainMessage(ACTION_WIFI_APLIST);
						message.obj = msg;
						mHandler.sendMessage(message);
					}
				}
			} else if(Constant.SPECIAL_CLOSE_RECEIVER.equals(action)){
				Message message = mHandler.obtainMessage(ACTION_CHANGE_SRC);
				mHandler.sendMessage(message);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.left_btn) {
			finish();
		}
	}

	/**
	 * Linear scan that matches on both id and type, so repeated pages or replies add no duplicate
	 * rows.
	 */
	private Boolean hasExsit(QNode node) {

		for (int i = 0; i < musicList.size(); i++) {
			QNode node1 = musicList.get(i);
			if (node1.id == node.id && node1.type == node.type) {
				return true;
			}

		}
		return false;
	}

	/**
	 * Runs on the thread that creates the activity, so list changes and notifyDataSetChanged
	 * happen there.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ACTION_CHANGE_SRC:
			case ACTION_CLOSE_MUSICZONE:
				finish();
				overridePendingTransition(R.anim.show_from_left2right,
						R.anim.dismiss_from_left2right);
				break;
			case ACTION_WIFI_APLIST:
				String info = (String) msg.obj;
				Log.e("MusicListActivity", "cate 237 wifiRecvData: " + info);
				try {
					// Takes "Ip" and "msg" back out of the wrapper built by CategoryReceiver.
					JSONObject object = new JSONObject(info);
					if (info != null) {
						if (info.contains("Ip")) {
							backIp = object.getString("Ip");
						}

					}

					if (info.contains("msg")) {
						info = object.getString("msg");
						// Drops the first 8 and last 2 characters of msg before hex decoding. A
						// 30-character msg keeps characters 8 to 27, 20 hex digits that give 10
						// bytes.
						info = info.substring(8, info.length() - 2);
						info = info.toUpperCase();
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
				// The decoded bytes are read as UTF-8 JSON text.
				byte[] b = StringUtils.hexStringToByte(info);
				try {
					info = new String(b, "UTF-8");
				} catch (UnsupportedEncodingException e2) {
					e2.printStackTrace();
				}

				// Only directory-list replies are handled, and only while a request is
				// outstanding.
				if (info != null && info.contains("list.dirNodeList")) {
					if (isEnd == -1) {
						return;
					}
						Log.i(TAG, "cate 267 wifiRecvdata: " + info);
						try {
							// Hides the loading dialog shown in initData.
							cancelDialog();
							JSONObject object = new JSONObject(info);
							JSONArray jsonArray = object.optJSONObject("arg")
									.getJSONArray("nodeList");
							JSONObject jst = object.optJSONObject("arg");
							int parentId = 0;
							if (jst != null && jst.has("id")) {
								parentId = jst.optInt("id");
								// A reply whose arg.id differs from this screen's id belongs to
								// another directory level and is skipped. If arg has no id,
								// parentId stays 0 and the reply is accepted.
								if (id != parentId) {
									break;
								}
							}
							// Kept for onLoadMore to decide whether more pages exist.
							total = object.optJSONObject("arg").getInt("total");

							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject jsonObject = jsonArray.getJSONObject(i);
								Log.i("MusicListActivity", "JSONObject: "
										+ jsonObject);

								// Fields missing from the entry keep QNode's defaults. Every node
								// gets the reply's parentId, which playMusicMsg sends later.
								QNode node = new QNode();
								node.parentId = parentId;
								if (jsonObject.has("name")) {
									node.name = jsonObject.getString("name");
								}
								if (jsonObject.has("type")) {
									node.type = jsonObject.getInt("type");
								}
								if (jsonObject.has("picUrl")) {
									node.picUrl = jsonObject.getString("picUrl");
								}
								if (jsonObject.has("id")) {
									node.id = jsonObject.getInt("id");
								}
								if (!hasExsit(node)) {
									musicList.add(node);
								}

							}
							if (musicAdapter != null) {
								musicAdapter.notifyDataSetChanged();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
				}
				break;
			}
		}
	};

}
