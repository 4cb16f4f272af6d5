/*
 * Lists one level of a remote host's music directory tree and lets the user open subfolders or
 * play a track. initData reads the host, zone, node id and title from the launching intent and
 * calls getDirNodeList, which sends a paged request through CommandUtils. Replies arrive as
 * WIFI_SET_RECEIVER broadcasts in CategoryReceiver, are wrapped as JSON and passed to mHandler,
 * which hex-decodes them and appends new QNode entries to musicList, the list the adapter shows.
 * The isChanged and isEnd flags gate which replies are accepted, and other broadcasts close this
 * screen.
 */
package cn.ixredor.remotecontrol;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.ixredor.remotecontrol.activity.HomeActivity;
import cn.ixredor.remotecontrol.common.CommConst;
import cn.ixredor.remotecontrol.common.CommandUtils;
import cn.ixredor.remotecontrol.common.DirMusicAdapter;
import cn.ixredor.remotecontrol.common.StringUtils;
import cn.ixredor.remotecontrol.json.QNode;
import cn.ixredor.remotecontrol.network.Constant;
import cn.ixredor.remotecontrol.network.MusicZoneInfo;
import cn.ixredor.remotecontrol.network.SearchHostInfo;
import cn.ixredor.remotecontrol.network.IxredorEngine;
import cn.ixredor.remotecontrol.pulltorefresh.library.PullToRefreshBase;
import cn.ixredor.remotecontrol.pulltorefresh.library.PullToRefreshListView;
import cn.ixredor.remotecontrol.weight.BaseActivity2;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MusicDirectoryActivity extends BaseActivity2 implements View.OnClickListener {

	/**
	 * Built over musicList itself, so in-place changes to the list show up after
	 * notifyDataSetChanged.
	 */
	private DirMusicAdapter musicAdapter;
	private TextView titlTextView;
	private ImageView leftBtn;
	private ImageView rightBtn;
	private CategoryReceiver receiver;
	private String hostIp; // 主机IP地址
	private String address; // 分区编号
	private int hostPort = CommConst.SERVER_PORT;// 主机端口
	/**
	 * Always empty here; passed unchanged in every directory request.
	 */
	private String path = ""; // 节点路径
	private int id = 0; // 节点编号
	/**
	 * Starts at 1 but initData sets it to 2 whenever the launching intent carries any extras.
	 */
	private int type = 1; // 节点类型
	private int begin = 0; // 起始位置
	private int size = 10; // 续传大小
	/**
	 * Taken from arg.total in each list reply; onLoadMore compares musicList's size with it to
	 * decide whether another page exists.
	 */
	private int total; // 节点总数
	/**
	 * Holds every node received so far and doubles as the paging offset, because getDirNodeList
	 * sends musicList.size() as the start position.
	 */
	private ArrayList<QNode> musicList = new ArrayList<QNode>();
	private PullToRefreshListView refreshListView;
	/**
	 * Refreshed from both the broadcast extras and the wrapped JSON, so it holds the Ip of the
	 * latest accepted reply.
	 */
	private String backIp;// 处理过的服务端IP地址
	private String name;

	private int backChannelId;// 处理过的服务端分区号

	private SearchHostInfo curHost;// 搜索到的主机

	private static final String TAG="MusicDirectoryActivity";

	private static final int ACTION_CHANGE_SRC = 1;
	private static final int ACTION_CLOSE_MUSICZONE = 21;
	private static final int ACTION_WIFI_APLIST = 4;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.category);
		initReceive();
		this.initView();
		this.initData();
	}

	@Override
	protected void onPause() {
		// Set to -1 so list replies that arrive while paused are not parsed; the next
		// getDirNodeList sets it back to 0.
		isEnd = -1;
		super.onPause();
	}

	private void initData() {
		// 获取父界面传来的值
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			if (bundle.containsKey("hostIp"))
				hostIp = bundle.getString("hostIp");
			if (bundle.containsKey("address"))
				address = bundle.getString("address");
			if (bundle.containsKey("hostPort"))
				hostPort = bundle.getInt("hostPort");
			if (bundle.containsKey("id"))
				id = bundle.getInt("id");
			if (bundle.containsKey("host"))
				curHost = (SearchHostInfo) bundle.getParcelable("host");
            // Set to 2 whenever the intent has extras, whatever "type" value the sender put in the
            // bundle.
            type=2;
            if (bundle.containsKey("name"))
                name = bundle.getString("name");

        }
		// name stays null when no "name" extra was sent, so the title is then blank.
		this.titlTextView.setText(name);
		// The loading dialog stays up until mHandler parses a list reply and calls cancelDialog.
		dialogShow("");
		getDirNodeList();
	}

	private void initView() {
		this.titlTextView = (TextView) this.findViewById(R.id.common_header_title);
		this.leftBtn = (ImageView) this.findViewById(R.id.left_btn);
		this.rightBtn = (ImageView) this.findViewById(R.id.right_btn);
		this.rightBtn.setVisibility(View.INVISIBLE);
		this.leftBtn.setOnClickListener(this);
		refreshListView = (PullToRefreshListView) findViewById(R.id.new_listview);
		musicAdapter = new DirMusicAdapter(this, musicList);
		refreshListView.getRefreshableView().setAdapter(musicAdapter);
		refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// Clearing the list first makes the request start at offset 0, so the whole level
				// is rebuilt from the host's reply.
				begin = 0;
				musicList.clear();
				getDirNodeList();
				refreshListView.onRefreshComplete();
				if (musicAdapter != null) {
					musicAdapter.notifyDataSetChanged();
				}
			}
		});

		refreshListView.setOnLoadMoreListener(new PullToRefreshBase.OnLoadMoreListener() {

			@Override
			public void onLoadMore() {
				// With 16 nodes loaded and total 40, another request is sent starting at offset
				// 16. With 40 of 40, only the toast appears.
				if (musicList.size() < total) {
					begin += 1;
					getDirNodeList();
				} else {
					Toast.makeText(MusicDirectoryActivity.this, MusicDirectoryActivity.this.getString(R.string.no_more_data),
							Toast.LENGTH_SHORT).show();
				}
				refreshListView.onRefreshComplete();
				musicAdapter.notifyDataSetChanged();
			}
		});

		refreshListView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				isChanged = true;
				// Any non-zero node type opens a nested copy of this screen for that node. Type 0
				// is played directly.
				if (musicList.get((int) id).type != 0) {
					Intent intent = new Intent(MusicDirectoryActivity.this, MusicDirectoryActivity.class);
					Bundle bundle = new Bundle();
					bundle.putInt("id", musicList.get((int) id).id);
					bundle.putInt("type", musicList.get((int) id).type);
					bundle.putString("name", musicList.get((int) id).name);
					bundle.putString("address", address);
					bundle.putString("hostIp", hostIp);
					bundle.putParcelable("host", curHost);

					intent.putExtras(bundle);
					MusicDirectoryActivity.this.startActivity(intent);
				} else {
						// Plays the chosen node with its parentId from start position 0. The close
						// broadcast then finishes every screen listening for
						// SPECIAL_CLOSE_RECEIVER, this one included, before the player screen is
						// requested.
						CommandUtils.playMusicMsg(hostIp, hostPort, musicList.get((int) id).id,
								musicList.get((int) id).parentId, 0, address,curHost);
						// 关闭其他界面
						Intent closeIntent = new Intent(Constant.SPECIAL_CLOSE_RECEIVER);
						sendBroadcast(closeIntent);
						// 进入播放界面
						Intent mIntent = new Intent();
						mIntent.setAction(Constant.MOVETO_PLAYMUSICACTIVITY_RECEIVER);
						sendBroadcast(mIntent);
						finish();
				}
			}
		});
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Marks the screen as changed, so replies that arrive while it is not visible are dropped
		// until a new request is sent.
		isChanged = true;
	}

	/**
	 * Is set true on an item click and in onStop, and false again when a request is sent. While it
	 * is true, WIFI_SET_RECEIVER replies are ignored.
	 */
	private boolean isChanged = false;

	/**
	 * 获取下级所有音乐列表信息
	 */
	private void getDirNodeList() {
		// Reopens the gate in mHandler that onPause and the initial -1 value keep closed.
		isEnd = 0;
		isChanged = false;
		// Asks for 16 nodes starting at the current list size. The reply comes back asynchronously
		// through CategoryReceiver, not as a return value.
		CommandUtils.getDirNodeList(hostIp, hostPort, address, id, path, type, musicList.size(), 16, 0,curHost);
	}

	private void initReceive() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(Constant.CLOSE_RECEIVER);
		filter.addAction(Constant.NET_FAILED_RECEIVER);
		filter.addAction(Constant.WIFI_SET_RECEIVER);
		filter.addAction(Constant.MUSIC_PLAY_CLOSED_RECEIVER);
		filter.addAction(Constant.SPECIAL_CLOSE_RECEIVER);
		// The null check keeps the receiver from being registered twice, and onDestroy unregisters
		// it only if it exists.
		if (receiver == null) {
			receiver = new CategoryReceiver();
			registerReceiver(receiver, filter);
		}
	}

	/**
	 * Two nodes count as the same when both id and type match, so a page that overlaps what is
	 * already loaded adds no duplicates.
	 */
	private Boolean hasExsit(QNode mnotify) {
		for (int i = 0; i < musicList.size(); i++) {
			QNode temp = musicList.get(i);
			if (temp.id == mnotify.id && temp.type == mnotify.type) {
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

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.left_btn:
				finish();
				break;
			default:
				break;
		}
	}

	private class CategoryReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// A lost connection sets the engine's global close flag and sends the user to
			// HomeActivity.
			if (Constant.NET_FAILED_RECEIVER.equals(action)) {
				// 断开链接，跳转到主界面
				IxredorEngine.close = true;
				// 开启HomeActivity
				Intent mIntent = new Intent(MusicDirectoryActivity.this, HomeActivity.class);
				MusicDirectoryActivity.this.startActivity(mIntent);
				MusicDirectoryActivity.this.overridePendingTransition(R.anim.show_from_left2right,
						R.anim.dismiss_from_left2right);

			} else if (Constant.CLOSE_RECEIVER.equals(action)) {
				finish();
				MusicDirectoryActivity.this.overridePendingTransition(R.anim.show_from_left2right,
						R.anim.dismiss_from_left2right);
			} else if (Constant.MUSIC_PLAY_CLOSED_RECEIVER.equals(action)) {
				Bundle bundle = intent.getExtras();
				IxredorApplication application = IxredorApplication.getInstance();
				int address = application.address;
				if (bundle != null) {
					if (bundle.containsKey("info")) {
						MusicZoneInfo musicZoneInfo = bundle.getParcelable("info");
						// Closes only when the stopped zone matches the application-wide host IP
						// and zone address; stops on other hosts or zones are ignored.
						if (musicZoneInfo.getHostIP().equals(application.hostIp)
								&& musicZoneInfo.getChannelId().equals(String.valueOf(address))) {
							Message msg = mHandler.obtainMessage(ACTION_CLOSE_MUSICZONE);
							mHandler.sendMessage(msg);
						}
					}
				}
			} else if (Constant.SPECIAL_CLOSE_RECEIVER.equals(action)) {
				finish();
				MusicDirectoryActivity.this.overridePendingTransition(R.anim.show_from_left2right,
						R.anim.dismiss_from_left2right);
			} else if (Constant.WIFI_SET_RECEIVER.equals(action)) {
				Log.i(TAG, "ischanged: " + isChanged);
				// A reply is used only when no click or stop has happened since the last request,
				// and only when its Ip equals this screen's hostIp.
				if (!isChanged) {
					Bundle bundle = intent.getExtras();
					if (bundle != null) {
						if (bundle.containsKey("Ip")) {
							if (hostIp.equals(bundle.getString("Ip"))) {
								if (bundle != null) {
									if (bundle.containsKey("wifiApList")) {
										String apList = bundle.getString("wifiApList");
										if (bundle.containsKey("Ip"))
											backIp = bundle.getString("Ip");
										if (bundle.containsKey("ChannelId"))
											backChannelId = Integer.parseInt(bundle.getString("ChannelId"));
										try {
											// Packs the raw payload together with the sender's Ip,
											// ChannelId and uuid into one JSON string, so the
											// handler gets a single object.
											JSONObject jsonObject = new JSONObject();
											jsonObject.put("msg", apList);
											if (backIp != null)
												jsonObject.put("Ip", backIp);
											if (bundle.getString("ChannelId") != null)
												jsonObject.put("ChannelId", backChannelId);
											if (bundle.containsKey("uuid"))
												jsonObject.put("uuid", bundle.getString("uuid"));
											apList = jsonObject.toString();
										} catch (JSONException e) {
											e.printStackTrace();
										}
										// Parsing is posted to mHandler rather than done inside
										// onReceive.
										Message msg = mHandler.obtainMessage(ACTION_WIFI_APLIST);
										msg.obj = apList;
										mHandler.sendMessage(msg);
									}
								}
							}
						}
					}
				}
			} else if (Constant.SPECIAL_CLOSE_RECEIVER.equals(action)) {
				Message msg = mHandler.obtainMessage(ACTION_CHANGE_SRC);
				mHandler.sendMessage(msg);
			}
		}
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case ACTION_CLOSE_MUSICZONE:
					finish();
					MusicDirectoryActivity.this.overridePendingTransition(R.anim.show_from_left2right,
							R.anim.dismiss_from_left2right);
					break;
				case ACTION_WIFI_APLIST:
					// The string is the JSON object built in CategoryReceiver: the hex payload
					// under "msg", plus Ip and ChannelId.
					String wifiRecvData = (String) msg.obj;
					Log.e("MusicListActivity", "cate 237 wifiRecvData: " + wifiRecvData);
					try {
						JSONObject json = new JSONObject(wifiRecvData);

						if (wifiRecvData != null) {
							if (wifiRecvData.contains("Ip")) {
								backIp = json.getString("Ip");
							}
						}
						if (wifiRecvData != null) {
							if (wifiRecvData.contains("ChannelId")) {
								backChannelId = json.getInt("ChannelId");
							}
						}

						if (wifiRecvData.contains("msg")) {
							wifiRecvData = json.getString("msg");
							// Keeps the text from index 8 up to two characters before the end and
							// upper-cases it before hex decoding. For a 20-character msg that
							// leaves 10 characters.
							wifiRecvData = wifiRecvData.substring(8, wifiRecvData.length() - 2).toUpperCase();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// The hex digits become bytes, which are read as UTF-8 to give the JSON reply
					// text.
					byte[] byteArrays = StringUtils.hexStringToByte(wifiRecvData);
					try {
						wifiRecvData = new String(byteArrays, "UTF-8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					// Only directory-list replies are handled, and only while isEnd is not -1,
					// that is after a request since the last pause.
					if ((wifiRecvData != null) && (wifiRecvData.contains("list.dirNodeList"))) {
						if (isEnd != -1) {
							Log.i(TAG, "cate 267 wifiRecvdata: "+wifiRecvData);
							try {
								cancelDialog();
								JSONObject dataJson = new JSONObject(wifiRecvData);
								// Reads the nodes from arg.nodeList and the overall count from
								// arg.total. If arg is absent, optJSONObject yields null and the
								// next call throws.
								JSONArray nodeList = dataJson.optJSONObject("arg").getJSONArray("nodeList");
								total = dataJson.optJSONObject("arg").getInt("total");
								for (int i = 0; i < nodeList.length(); i++) {
									JSONObject obj = nodeList.getJSONObject(i);
									Log.i("MusicListActivity", "JSONObject: " + obj);
									QNode qNode = new QNode();
									// Fields missing from a node keep the defaults of a new QNode.
									if (obj.has("name"))
										qNode.name = obj.getString("name");
									if (obj.has("type"))
										qNode.type = obj.getInt("type");
									if (obj.has("picUrl"))
										qNode.picUrl = obj.getString("picUrl");
									if (obj.has("id"))
										qNode.id = obj.getInt("id");
									if (!hasExsit(qNode)) {
										musicList.add(qNode);
									}
								}
								if (musicAdapter != null) {
									musicAdapter.notifyDataSetChanged();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
					break;
				case ACTION_CHANGE_SRC:// 更换音源

					// Reached only through an ACTION_CHANGE_SRC message. The receiver's earlier
					// SPECIAL_CLOSE_RECEIVER branch matches the same action first.
					finish();
					MusicDirectoryActivity.this.overridePendingTransition(R.anim.show_from_left2right,
							R.anim.dismiss_from_left2right);
					break;
				default:
					break;
			}
		}
	};

	/**
	 * -1 means list replies are ignored; getDirNodeList sets it to 0 and onPause sets it back to
	 * -1.
	 */
	private int isEnd = -1;
}
