/*
 * Browses one directory level of a host's node tree and lets the user pick an item. The list and
 * media requests go out through CommandUtils, and replies come back as WIFI_SET_RECEIVER
 * broadcasts. CategoryReceiver wraps each reply in JSON and posts it to mHandler, which
 * hex-decodes it and then either appends "list.dirNodeList" nodes to musicList or turns a
 * "media.info" reply into the activity result. Opening a node starts a nested instance for a
 * result, and result code 1 is passed up the whole chain. The fields isEnd, isChanged and finish
 * decide which reply the handler acts on.
 */
package cn.ixredor.jsb.activity;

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

import cn.ixredor.jsb.R;
import cn.ixredor.jsb.IxredorApplication;
import cn.ixredor.jsb.common.CommConst;
import cn.ixredor.jsb.common.CommandUtils;
import cn.ixredor.jsb.common.DirMusicAdapter;
import cn.ixredor.jsb.common.StringUtils;
import cn.ixredor.jsb.common.ToastUtils;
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

public class AlbumDirectoryActivity extends BaseActivity2 implements View.OnClickListener {
	private static final String TAG = AlbumDirectoryActivity.class.getSimpleName();

	/**
	 * Message codes for mHandler; each only needs to differ from the other cases in handleMessage.
	 */
	private static final int ACTION_CHANGE_SRC = 1;
	private static final int ACTION_WIFI_APLIST = 4;
	private static final int ACTION_CLOSE_MUSICZONE = 21;

	private TextView titlTextView;
	private ImageView leftBtn;
	private ImageView rightBtn;
	private CategoryReceiver receiver;

	private PullToRefreshListView refreshListView;
	private DirMusicAdapter music_Adapter;

	private String hostIp;
	private String address;
	/**
	 * Default port, replaced by the "hostPort" extra when the caller supplies one.
	 */
	private int hostPort = CommConst.SERVER_PORT;
	private String path = "";
	/**
	 * Node whose children this screen lists; it is sent with every request and copied into each
	 * child's parentId.
	 */
	private int id = 0;
	private int type = 1;
	private int begin = 0;
	private int size = 10;
	/**
	 * The adapter is built on this same list object, so edits here show after
	 * notifyDataSetChanged, and its size is the offset of the next request.
	 */
	private ArrayList<QNode> musicList = new ArrayList<QNode>();
	/**
	 * Total child count from the last list reply; load-more compares musicList.size() with it.
	 */
	private int total;

	/**
	 * -1 means no list request since the last pause; getDirNodeList sets it to 0, and list replies
	 * are only parsed while it is not -1.
	 */
	private int isEnd = -1;
	private int source = 0;
	private String name;
	/**
	 * Set once media info has been requested; it gates media.info handling and stops onResume from
	 * asking for the list again.
	 */
	private boolean finish = false;

	private SearchHostInfo curHost;

	/**
	 * Ip and ChannelId of the last reply; both the receiver and the handler write them.
	 */
	private String backIp;
	private int backChannelId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.category);

		// The receiver is registered before initData sends the first request, so the reply
		// broadcast cannot arrive unheard.
		initReceive();
		initView();
		initData();
	}

	@Override
	protected void onPause() {
		// Marks the request as stale, so a list reply that lands while paused is dropped and
		// onResume asks again.
		isEnd = -1;
		super.onPause();
	}

	@Override
	protected void onResume() {
		// Asks again for the first page if its reply was dropped while paused.
		if (isEnd == -1 && musicList.isEmpty() && !finish) {
			getDirNodeList();
		}
		super.onResume();
	}
	/**
	 * When true, the handler ignores list replies; it is cleared only by sending a new list
	 * request.
	 */
	private boolean isChanged = false;

	/**
	 * Reads the caller's extras, so it must run after initView because it sets the title view.
	 */
	private void initData() {
		Bundle intent_data = getIntent().getExtras();
		if (null != intent_data) {
			if (intent_data.containsKey("hostIp")) {
				hostIp = intent_data.getString("hostIp");
			}
			if (intent_data.containsKey("address")) {
				address = intent_data.getString("address");
			}

			if (intent_data.containsKey("hostPort")) {
				hostPort = intent_data.getInt("hostPort");
			}
			if (intent_data.containsKey("id")) {
				id = intent_data.getInt("id");
			}
			if (intent_data.containsKey("host")) {
				curHost = intent_data.getParcelable("host");
			}
			if (intent_data.containsKey("source")) {
				source = intent_data.getInt("source");
			}
			if (intent_data.containsKey("name")) {
				name = intent_data.getString("name");
			}
		}
		titlTextView.setText(name);
		// The progress dialog stays up until the handler calls cancelDialog on a reply.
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
		music_Adapter = new DirMusicAdapter(this, musicList);
		refreshListView.getRefreshableView().setAdapter(music_Adapter);
		refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {

					@Override
					public void onRefresh() {
						// Clearing musicList is what restarts paging, because the request offset
						// is the list size; onRefreshComplete runs at once, and new rows appear
						// only when the handler gets the reply.
						begin = 0;
						musicList.clear();
						getDirNodeList();
						refreshListView.onRefreshComplete();
						if (music_Adapter != null) {
							music_Adapter.notifyDataSetChanged();
						}
					}

				});

		refreshListView.setOnLoadMoreListener(new PullToRefreshBase.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				// Example: with total 40 and 16 nodes held, the next request starts at offset 16;
				// at 40 held only the toast shows.
				if (musicList.size() < total) {
					begin++;
					getDirNodeList();
				} else {
					Toast.makeText(AlbumDirectoryActivity.this, getString(R.string.no_more_data), Toast.LENGTH_SHORT)
							.show();
				}
				refreshListView.onRefreshComplete();
				music_Adapter.notifyDataSetChanged();
			}
		});

		refreshListView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				isChanged = true;
				// The row id is used as the index into musicList; nodes of type 0 do not open a
				// nested screen.
				if (musicList.get((int) id).type != 0) {
					Intent intent_search = new Intent(AlbumDirectoryActivity.this, AlbumDirectoryActivity.class);
					Bundle intentData = new Bundle();
					intentData.putInt("id", musicList.get((int) id).id);
					intentData.putInt("type", musicList.get((int) id).type);
					intentData.putString("name", musicList.get((int) id).name);
					intentData.putString("address", address);
					intentData.putString("hostIp", hostIp);
					intentData.putInt("hostPort", hostPort);
					intentData.putInt("source", source);
					intentData.putParcelable("host", curHost);
					intent_search.putExtras(intentData);
					// Request code 1 is the one onActivityResult matches.
					startActivityForResult(intent_search, 1);
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A child that picked an item returns code 1 with name and id; this screen copies both
		// into its own result and finishes, so the pick climbs through every nested level.
		if (requestCode == 1 && resultCode == 1) {
			String selectAlbumName = data.getStringExtra("name");
			int selectAlbumId = data.getIntExtra("id", 0);
			Intent intent = new Intent();
			intent.putExtra("name", selectAlbumName);
			intent.putExtra("id", selectAlbumId);
			setResult(1, intent);
			finish();
			sendBroadcast(intent);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// While a child screen is on top, replies meant for it also reach this receiver; this flag
		// makes this screen ignore them.
		isChanged = true;
	}

	private void getDirNodeList() {
		isEnd = 0;
		isChanged = false;
		// The offset is the number of nodes already held, and 16 nodes are asked for each time.
		CommandUtils.getDirNodeList(hostIp, hostPort, address, id, path, type, musicList.size(), 16, source, curHost);
	}

	private void initReceive() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(Constant.CLOSE_RECEIVER);
		filter.addAction(Constant.NET_FAILED_RECEIVER);
		filter.addAction(Constant.WIFI_SET_RECEIVER);
		filter.addAction(Constant.MUSIC_PLAY_CLOSED_RECEIVER);
		filter.addAction(Constant.SPECIAL_CLOSE_RECEIVER);
		// Registered only once and removed in onDestroy.
		if (receiver == null) {
			receiver = new CategoryReceiver();
			registerReceiver(receiver, filter);
		}
	}

	private class CategoryReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Sets a static flag on IxredorEngine that is shared across the app.
			if (Constant.NET_FAILED_RECEIVER.equals(action)) {
				IxredorEngine.close = true;
			} else if (Constant.CLOSE_RECEIVER.equals(action)) {
				AlbumDirectoryActivity.this.finish();
				overridePendingTransition(R.anim.show_from_left2right, R.anim.dismiss_from_left2right);
			} else if (Constant.MUSIC_PLAY_CLOSED_RECEIVER.equals(action)) {
				Bundle bundle = intent.getExtras();
				IxredorApplication app = IxredorApplication.getInstance();
				int address = app.address;
				if (bundle != null && bundle.containsKey("info")) {
					MusicZoneInfo musicZoneInfo = bundle.getParcelable("info");
					String hostIP = musicZoneInfo.getHostIP();
					String channelId = musicZoneInfo.getChannelId();

					// Closes only when the closed zone has the app's host IP and a channel id
					// equal to the app's address as a decimal string.
					if (hostIP.equals(app.hostIp) && channelId.equals(String.valueOf(address))) {
						Message closeMusicZoneMsg = mHandler.obtainMessage(ACTION_CLOSE_MUSICZONE);
						mHandler.sendMessage(closeMusicZoneMsg);
					}
				}
			} else if (Constant.SPECIAL_CLOSE_RECEIVER.equals(action)) {
				AlbumDirectoryActivity.this.finish();
				overridePendingTransition(R.anim.show_from_left2right, R.anim.dismiss_from_left2right);
			} else if (Constant.WIFI_SET_RECEIVER.equals(action)) {
				Bundle bundle = intent.getExtras();
				if (bundle != null && (bundle.containsKey("Ip") || bundle.containsKey("uuid")))
				{
					// Accepts a reply only if its Ip matches this screen's host or its uuid
					// matches the current host's uuid.
					if (hostIp.equals(bundle.getString("Ip"))
							|| TextUtils.equals(curHost.getUuid(), bundle.getString("uuid"))) {
						if (bundle != null && bundle.containsKey("wifiApList")) {
							String wifiRecvdata = "";
							wifiRecvdata = bundle.getString("wifiApList");
							if (bundle.containsKey("Ip")) {
								backIp = bundle.getString("Ip");
							}
							if (bundle.containsKey("ChannelId")) {
								// ChannelId arrives as text and must be hex, or parsing throws
								// NumberFormatException.
								backChannelId = Integer.parseInt(bundle.getString("ChannelId"), 16);
							}
							try {
								// Packs the raw reply and its Ip, ChannelId and uuid into one JSON
								// string, so the handler gets everything in msg.obj.
								JSONObject JsonData = new JSONObject();
								JsonData.put("msg", wifiRecvdata);
								if (backIp != null) {
									JsonData.put("Ip", backIp);
								}
								if (bundle.getString("ChannelId") != null) {
									JsonData.put("ChannelId", (backChannelId));
								}
								if (bundle.containsKey("uuid")) {
									JsonData.put("uuid", bundle.getString("uuid"));
								}
								wifiRecvdata = JsonData.toString();

							} catch (JSONException e) {
								e.printStackTrace();
							}
							// The receiver only posts the string; all parsing and UI changes
							// happen in the handler.
							Message message = mHandler.obtainMessage(ACTION_WIFI_APLIST);
							message.obj = wifiRecvdata;
							mHandler.sendMessage(message);
						}
					}
				}
			} else if (Constant.SPECIAL_CLOSE_RECEIVER.equals(action)) {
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
		int id = v.getId();
		if (id == R.id.left_btn) {
			AlbumDirectoryActivity.this.finish();
		}
	}

	/**
	 * Linear search by id, so a node already in the list is not added twice when a page is fetched
	 * again.
	 */
	private Boolean hasExsit(QNode data) {
		for (int i = 0; i < musicList.size(); i++) {
			if (musicList.get(i).id == data.id) {
				return true;
			}

		}
		return false;
	}

	/**
	 * Created on the main thread during construction, so its messages run on the UI thread where
	 * the views and musicList are touched.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ACTION_CHANGE_SRC:
				AlbumDirectoryActivity.this.finish();
				overridePendingTransition(R.anim.show_from_left2right, R.anim.dismiss_from_left2right);
				break;
			case ACTION_CLOSE_MUSICZONE:
				AlbumDirectoryActivity.this.finish();
				overridePendingTransition(R.anim.show_from_left2right, R.anim.dismiss_from_left2right);
				break;
			case ACTION_WIFI_APLIST:
				String recvdata = (String) msg.obj;
				Log.e("MusicListActivity", "cate 237 wifiRecvData: " + recvdata);
				String wifiRecvdata = recvdata;
				try {
					JSONObject json = new JSONObject(recvdata);
					// Fields are read only when their names appear in the raw text, which avoids
					// exceptions from getString or getInt on missing keys.
					if (recvdata != null && recvdata.contains("Ip")) {
						backIp = json.getString("Ip");
					}
					if (recvdata != null && recvdata.contains("ChannelId")) {
						backChannelId = json.getInt("ChannelId");
					}
					if (recvdata.contains("msg")) {
						// strip the wrapper around the hex-encoded payload
						recvdata = json.getString("msg");
						// Drops the first 8 and last 2 characters of msg; for a 20-character msg
						// it keeps characters 8 through 17.
						wifiRecvdata = recvdata.substring(8, recvdata.length() - 2);
						wifiRecvdata = wifiRecvdata.toUpperCase();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				byte[] bytes;
				// The upper-case hex text becomes bytes and is decoded as UTF-8; the result's
				// content decides which branch below runs.
				bytes = StringUtils.hexStringToByte(wifiRecvdata);
				String wifiRecvdatas = wifiRecvdata;
				try {
					wifiRecvdatas = new String(bytes, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				if (wifiRecvdatas != null && wifiRecvdatas.contains("list.dirNodeList") && isEnd != -1) {
					Log.i(TAG, "cate 267 wifiRecvdata: " + wifiRecvdatas);
					try {
						Log.i(TAG, "ischanged: " + isChanged);
						// isChanged becomes true on an item click and in onStop. Until this screen
						// sends its next list request, list replies are ignored here, since a nested
						// AlbumDirectoryActivity receives the same broadcasts.
						if (isChanged) {
							return;
						}
						cancelDialog();
						JSONObject object = new JSONObject(wifiRecvdatas);
						// Needs arg.nodeList and arg.total; if either is missing, a JSONException
						// is thrown and caught below, and the list stays as it was.
						JSONArray arry = object.optJSONObject("arg").getJSONArray("nodeList");
						total = object.optJSONObject("arg").getInt("total");
						// With source 0 or 5, an empty directory is treated as a leaf: media info
						// for this node is requested, and finish makes the handler wait for that
						// reply.
						if ((source == 5 || source == 0) && total == 0) {
							CommandUtils.getMediaMsg2(hostIp, hostPort, address, id, source, curHost);
							dialogShow("");
							finish = true;
							return;
						}
						// The flag becomes true if any held or incoming node has type 1, so a
						// later page cannot clear it.
						boolean canNotPlay = false;
						for (QNode held : musicList) {
							if (held.type == 1) {
								canNotPlay = true;
							}
						}
						for (int i = 0; i < arry.length(); i++) {
							JSONObject json_music = arry.getJSONObject(i);
							Log.i("MusicListActivity", "JSONObject: " + json_music);

							QNode nodedata = new QNode();
							if (json_music.has("name")) {
								nodedata.name = json_music.getString("name");
							}
							if (json_music.has("type")) {
								nodedata.type = json_music.getInt("type");
								if (nodedata.type == 1) {
									canNotPlay = true;
								}
							}

							if (json_music.has("picUrl")) {
								nodedata.picUrl = json_music.getString("picUrl");
							}
							if (json_music.has("id")) {
								nodedata.id = json_music.getInt("id");
							}
							nodedata.parentId = id;
							// Duplicate ids from an overlapping page are skipped.
							if (!hasExsit(nodedata)) {
								musicList.add(nodedata);
							}
						}
						// no node of type 1 in this directory: request the media info of this node
						if (!canNotPlay) {
							CommandUtils.getMediaMsg2(hostIp, hostPort, address, id, source, curHost);
							dialogShow("");
							finish = true;
							return;
						}
						if (null != music_Adapter) {
							music_Adapter.notifyDataSetChanged();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else if (wifiRecvdatas != null && wifiRecvdatas.contains("media.info")) {
					try {
						// A media.info reply is used only after this screen has asked for it
						// itself.
						if (finish) {
							cancelDialog();
							JSONObject object = new JSONObject(wifiRecvdatas);
							// A reply with a code field is shown as a toast and produces no
							// result.
							if (object.has("code")) {
								ToastUtils.showToast(object.getInt("code"));
								return;
							}
							JSONObject obj = object.getJSONObject("arg");
							((IxredorApplication) getApplication()).selectAlbumUrl = obj.getString("url");
							int selectAlbumId = obj.optInt("id", 0);
							String selectAlbumName = obj.has("name") ? obj.getString("name") : name;
							Intent intent = new Intent();
							intent.putExtra("id", selectAlbumId);
							intent.putExtra("name", selectAlbumName);
							// Result code 1 is what the parent's onActivityResult forwards on up
							// the chain.
							setResult(1, intent);
							finish();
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
