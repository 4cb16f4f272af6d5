/*
 * Lets the user browse a remote host's directory tree and pick one music entry, whose id, parent
 * id and name are returned to the caller through setResult. Each directory level is its own
 * instance of this screen. A level sends a request through CommandUtils.getDirNodeList, and the
 * reply comes back as a WIFI_SET broadcast. CategoryReceiver repackages that broadcast and passes
 * it to mHandler, which decodes it and appends nodes to musicList behind the adapter. Picking a
 * directory starts a child instance for result, and a picked track is passed back up through every
 * level's onActivityResult; other broadcasts close the screen or jump to HomeActivity.
 */
package cn.ixredor.remotecontrol.activity;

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

import cn.ixredor.remotecontrol.R;
import cn.ixredor.remotecontrol.IxredorApplication;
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

public class TimerMusicDirectoryActivity extends BaseActivity2 implements
		View.OnClickListener {

	private static final String TAG = TimerMusicDirectoryActivity.class
			.getSimpleName();

	private TextView titlTextView;
	private ImageView leftBtn;
	private ImageView rightBtn;


	private PullToRefreshListView refreshListView;
	private DirMusicAdapter musicAdapter;
	private CategoryReceiver receiver;
	private String hostIp;
	/**
	 * Used when the extras carry no hostPort; item clicks launch children without a port, so child
	 * levels always fall back to this value.
	 */
	private int hostPort = CommConst.SERVER_PORT;

	private String address;
	/**
	 * Sent with every request; nothing in this class assigns it, so it stays empty.
	 */
	private String path = "";
	/**
	 * Directory id sent in each request and stamped as parentId on every node built from the
	 * reply.
	 */
	private int id = 0;
	/**
	 * Taken from arg.total of the latest accepted reply and compared with musicList.size() in
	 * onLoadMore to decide whether more rows exist.
	 */
	private int total;
	private int type = 1;
	private int begin = 0;
	private int size = 10;
	private ArrayList<QNode> musicList = new ArrayList<QNode>();
	private SearchHostInfo curHost;
	/**
	 * Gate for list replies: -1 makes mHandler ignore dirNodeList data, getDirNodeList sets it to
	 * 0 and onPause puts it back to -1.
	 */
	private int isEnd = -1;
	/**
	 * While true, this screen skips WIFI_SET broadcasts; see the rule inside CategoryReceiver.
	 */
	private boolean isChanged = false;

	private String name;

	/**
	 * Sender IP and channel of the most recent reply, overwritten by the receiver and again by
	 * mHandler for every WIFI_SET broadcast accepted.
	 */
	private String backIp;
	private int backChannelId;

	/* Handler 消息类型 */
	private static final int ACTION_CHANGE_SRC = 1;
	private final static int ACTION_CLOSE_MUSICZONE = 21;
	private final static int ACTION_WIFI_APLIST = 4;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.category);
		initReceive();
		initView();
		initData();

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reopens this screen to WIFI_SET broadcasts once it is back on top, for example after a
		// child level finishes.
		isChanged = false;
	}

	@Override
	protected void onPause() {
		// isEnd is not restored in onResume, so after a pause, replies are ignored until the next
		// getDirNodeList call.
		isEnd = -1;
		super.onPause();

	}

	private void initData() {
		Bundle bundle = getIntent().getExtras();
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
				id = bundle.getInt("id");
			}

			if (bundle.containsKey("host")) {
				curHost = bundle.getParcelable("host");
			}
			// Whenever any extras are present type becomes 2, whatever the "type" extra says;
			// without extras it keeps its initial 1.
			type = 2;
			if (bundle.containsKey("name")) {
				name = bundle.getString("name");
			}
		}

		titlTextView.setText(name);
		// cancelDialog in mHandler pairs with this call and runs on the first accepted list reply.
		dialogShow("");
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

		refreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {

					@Override
					public void onRefresh() {

						// Clearing the list before the request makes getDirNodeList send an offset
						// of 0, so the refresh reloads the directory from its first entry.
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
				// With total 30 and 16 rows held, a request is sent; with 30 of 30 the
				// no-more-data toast is shown instead.
				if (musicList.size() < total) {
					begin++;
					getDirNodeList();

				} else {
					Toast.makeText(TimerMusicDirectoryActivity.this,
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
						isChanged = true;
						// musicList is indexed by the row id cast to int, not by position; nonzero
						// type opens another level, type 0 is a selectable track.
						if (musicList.get((int) id).type != 0) {
							Intent intent = new Intent(
									TimerMusicDirectoryActivity.this,
									TimerMusicDirectoryActivity.class);
							Bundle bundle = new Bundle();
							bundle.putInt("id", musicList.get((int) id).id);
							bundle.putInt("type", musicList.get((int) id).type);
							bundle.putString("name", musicList.get((int) id).name);
							bundle.putString("address", TimerMusicDirectoryActivity.this.address);
							bundle.putString("hostIp", hostIp);
							bundle.putParcelable("host", curHost);
							intent.putExtras(bundle);
							startActivityForResult(intent, 1);
						}else {
							Intent intent =new Intent();
							intent.putExtra("musicId", musicList.get((int)id).id);
							// parentId was set to this level's id when the node was parsed, so the
							// caller receives the directory the track was listed in.
							intent.putExtra("ablumId", musicList.get((int)id).parentId);
							intent.putExtra("name", musicList.get((int)id).name);
							setResult(1,intent);
							TimerMusicDirectoryActivity.this.finish();
						}
					}
				});

	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards a selection made in a child level unchanged, so one pick finishes every nested
		// level in turn back to the original caller.
		if (requestCode==1&&resultCode==1)
		{
			String name=data.getStringExtra("name");
			int musicId=data.getIntExtra("musicId",0);
			int ablumId =data.getIntExtra("ablumId",0);
			Intent intent =new Intent();
			intent.putExtra("musicId", musicId);
			intent.putExtra("ablumId", ablumId);
			intent.putExtra("name", name);
			setResult(1,intent);
			finish();
		}
	}


	@Override
	protected void onStop() {
		super.onStop();
		isChanged = true;
	}

	private void getDirNodeList() {
		isEnd = 0;
		// Passes musicList.size() as the offset, so each load-more continues after the rows
		// already held and a cleared list starts at 0.
		CommandUtils.getDirNodeList(hostIp, hostPort, address, id, path, type,
				musicList.size(), 16, 0, curHost);
	}
	

	private void initReceive() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(Constant.CLOSE_RECEIVER);
		filter.addAction(Constant.NET_FAILED_RECEIVER);
		filter.addAction(Constant.WIFI_SET_RECEIVER);
		filter.addAction(Constant.MUSIC_PLAY_CLOSED_RECEIVER);
		filter.addAction(Constant.SPECIAL_CLOSE_RECEIVER);
		// Registering only once keeps onDestroy's single unregisterReceiver call matched with this
		// registration.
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
				// Sets the shared IxredorEngine.close flag before opening HomeActivity; this
				// screen itself is not finished here.
				IxredorEngine.close = true;
				Intent intent1 = new Intent(TimerMusicDirectoryActivity.this,
						HomeActivity.class);
				startActivity(intent1);
				overridePendingTransition(R.anim.show_from_left2right,
						R.anim.dismiss_from_left2right);
			} else if (Constant.CLOSE_RECEIVER.equals(action)) {
				finish();
				overridePendingTransition(R.anim.show_from_left2right,
						R.anim.dismiss_from_left2right);
			} else if (Constant.MUSIC_PLAY_CLOSED_RECEIVER.equals(action)) {
				Bundle bundle = intent.getExtras();
				IxredorApplication application = IxredorApplication.getInstance();
				int address = application.address;
				if (bundle != null) {
					if (bundle.containsKey("info")) {
						MusicZoneInfo info = bundle.getParcelable("info");
						// Closes the screen only when the closed zone matches the application's
						// current host IP and its address written as a decimal string, for example
						// address 5 matching ChannelId "5".
						if (info.getHostIP().equals(application.hostIp)
								&& info.getChannelId().equals(
										String.valueOf(address))) {
							Message msg = mHandler
									.obtainMessage(ACTION_CLOSE_MUSICZONE);
							mHandler.sendMessage(msg);
						}
					}
				}
			} else if (Constant.SPECIAL_CLOSE_RECEIVER.equals(action)) {
				finish();
				overridePendingTransition(R.anim.show_from_left2right,
						R.anim.dismiss_from_left2right);
			} else if (Constant.WIFI_SET_RECEIVER.equals(action)) {

				Log.i(TAG, "ischanged: " + isChanged);

				// isChanged becomes true on any item click and in onStop and is reset in onResume.
				// A screen that has opened a child directory therefore stops consuming WIFI_SET
				// broadcasts until it resumes, so only the top screen fills its list from the replies.
				if (!isChanged) {
					
					Bundle bundle = intent.getExtras();
					if (bundle != null) {
						if (bundle.containsKey("Ip")) {
							if (hostIp.equals(bundle.getString("Ip"))) {
								if (bundle != null) {
									if (bundle.containsKey("wifiApList")) {
										String wifiApList = bundle
												.getString("wifiApList");
										if (bundle.containsKey("Ip")) {
											backIp = bundle.getString("Ip");
										}
										if (bundle.containsKey("ChannelId")) {
											// ChannelId arrives as hex text, so "1A" becomes 26.
											backChannelId = Integer
													.parseInt(bundle
															.getString("ChannelId"), 16);
										}
										// Wraps the raw payload as msg together with Ip, ChannelId
										// and uuid; if building the JSON fails, the raw payload
										// string is sent on unchanged.
										try {
											JSONObject jsonObject = new JSONObject();
											jsonObject.put("msg", wifiApList);
											if (backIp != null) {
												jsonObject.put("Ip", backIp);
											}
											if (bundle.getString("ChannelId") != null) {
												jsonObject.put("ChannelId",
														backChannelId);
											}
											if (bundle.containsKey("uuid")) {
												jsonObject.put(
														"uuid",
														bundle.getString("uuid"));
											}

											wifiApList = jsonObject.toString();
										} catch (JSONException e) {
											e.printStackTrace();
										}
										Message msg = mHandler
												.obtainMessage(ACTION_WIFI_APLIST);
										msg.obj = wifiApList;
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

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
	}

	/**
	 * Created during activity construction on the main thread, so handleMessage runs on the UI
	 * thread and may touch views and musicList directly.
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
			case ACTION_WIFI_APLIST: {
				String wifiRecvData = (String) msg.obj;
				Log.e("MusicListActivity", "cate 237 wifiRecvData: "
						+ wifiRecvData);
				try {
					JSONObject json1 = new JSONObject(wifiRecvData);
					// Ip and ChannelId are read only when those words appear somewhere in the
					// text, so a reply lacking them keeps the values from earlier broadcasts.
					if (wifiRecvData != null) {
						if (wifiRecvData.contains("Ip")) {
							backIp = json1.getString("Ip");
						}
					}
					if (wifiRecvData != null) {
						if (wifiRecvData.contains("ChannelId")) {
							backChannelId = json1.getInt("ChannelId");
						}
					}
					if (wifiRecvData.contains("msg")) {

						// The inner payload is trimmed by eight leading and two trailing
						// characters; a 20-character msg keeps characters 8 to 17, ten in all.
						wifiRecvData = json1.getString("msg");

						// 过滤掉数据头尾的部分标记
						wifiRecvData = wifiRecvData.substring(8,
								wifiRecvData.length() - 2);
						// Uppercased before StringUtils.hexStringToByte turns the hex text into
						// bytes, which are then decoded as UTF-8.
						wifiRecvData = wifiRecvData.toUpperCase();
					}

				} catch (JSONException e1) {
					e1.printStackTrace();
				}

				byte[] byteArrays = StringUtils.hexStringToByte(wifiRecvData);

				try {
					wifiRecvData = new String(byteArrays, "UTF-8");
				} catch (UnsupportedEncodingException e1) {
					e1.printStackTrace();
				}

				if (wifiRecvData != null) {
					if (wifiRecvData.contains("list.dirNodeList")) {
						// Only replies to a directory listing are used, and only while a request
						// from this screen is outstanding.
						if (isEnd != -1) {
							Log.i(TAG, "cate 267 wifiRecvdata: "
									+ wifiRecvData);
							try {
								cancelDialog();
								JSONObject dataJson = new JSONObject(
										wifiRecvData);
								JSONArray nodeList = dataJson.optJSONObject(
										"arg").getJSONArray("nodeList");
								total = dataJson.optJSONObject("arg").getInt(
										"total");
								for (int i = 0; i < nodeList.length(); i++) {
									JSONObject obj = nodeList.getJSONObject(i);
									Log.i("MusicListActivity", "JSONObject: "
											+ obj);
									QNode qNode = new QNode();
									if (obj.has("name")) {
										qNode.name = obj.getString("name");
									}
									if (obj.has("type")) {
										qNode.type = obj.getInt("type");
									}
									if (obj.has("picUrl")) {
										qNode.picUrl = obj.getString("picUrl");
									}
									if (obj.has("id")) {
										qNode.id = obj.getInt("id");
									}
									// The reply carries no parent id, so the directory id this
									// level asked for is used.
									qNode.parentId = id;
									// Skips a node whose id is already listed, so overlapping or
									// repeated replies do not add duplicate rows.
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
				}
				break;
			}
			default:
				break;
			}
		}
	};

	/**
	 * Linear scan comparing ids only; name and type are not checked, so two nodes with equal ids
	 * count as the same entry.
	 */
	private Boolean hasExsit(QNode qNode) {

		for (int j = 0; j < musicList.size(); j++) {
			QNode qNode1 = musicList.get(j);
			if (qNode1.id == qNode.id) {
				return true;
			}
		}
		return false;

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The back arrow finishes without setResult, so the caller gets no selection from this
		// level.
		case R.id.left_btn:
			finish();
			break;

		default:
			break;
		}
	}

}
