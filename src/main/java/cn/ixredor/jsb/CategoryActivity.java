/*
 * Shows one level of a host's directory as a pull-to-refresh list and opens a child screen for the
 * chosen entry. Requests go out through CommandUtils.getDirNodeList with an offset. Replies arrive
 * as WIFI_SET_RECEIVER broadcasts, which CategoryReceiver filters by host IP and the isChanged
 * flag, wraps as JSON and posts to mHandler. The handler hex-decodes the payload, keeps only
 * list.dirNodeList replies for this directory id, and fills musicList for the adapter. Other
 * broadcasts close the screen or go back to HomeActivity.
 */
package cn.ixredor.jsb;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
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

import cn.ixredor.jsb.activity.HomeActivity;
import cn.ixredor.jsb.common.CloudSongsFragementAdapter;
import cn.ixredor.jsb.common.CommConst;
import cn.ixredor.jsb.common.CommandUtils;
import cn.ixredor.jsb.common.StringUtils;
import cn.ixredor.jsb.json.QNode;
import cn.ixredor.jsb.network.Constant;
import cn.ixredor.jsb.network.MusicZoneInfo;
import cn.ixredor.jsb.network.SearchHostInfo;
import cn.ixredor.jsb.network.IxredorEngine;
import cn.ixredor.jsb.pulltorefresh.library.PullToRefreshBase;
import cn.ixredor.jsb.pulltorefresh.library.PullToRefreshListView;
import cn.ixredor.jsb.weight.BaseActivity;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class CategoryActivity extends BaseActivity implements View.OnClickListener {
private static final String TAG = "CategoryActivity";
	private ImageView leftBtn, rightBtn;
	private TextView titlTextView;
	private PullToRefreshListView refreshListView;
	private CloudSongsFragementAdapter musicAdapter;
	/** 需要传递的数据 */
	private String hostIp, address;
	/**
	 * Each reply overwrites begin with the offset it reports. total is the server's item count
	 * from the last reply, and load-more checks it.
	 */
	private int hostPort = CommConst.SERVER_PORT, id = 0, type = 1,
			begin = 0, size = 10, total;
	private String name, path = "";
	/**
	 * Holds the displayed nodes in arrival order, with no two sharing an id (see hasExsit). The
	 * same list object is handed to the adapter, so edits show after notifyDataSetChanged.
	 */
	private ArrayList<QNode> musicList = new ArrayList<QNode>();
	private ProgressDialog mDialog;
	private CategoryReceiver receiver;
	private int isEnd = -1;
	private SearchHostInfo curHost;
	private boolean isChanged = false;
	private static final int ACTION_CHANGE_SRC = 1;
	private static final int ACTION_WIFI_APLIST = 4;
	private static final int ACTION_CLOSE_MUSICZONE = 21;
	/**
	 * backChannelId and backIp are overwritten by each broadcast the receiver accepts, and again
	 * when the handler reads the wrapped JSON.
	 */
	private int backChannelId;
	private String backIp;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.category);
		// The receiver is registered before initData sends the first request, so the reply
		// broadcast can be caught. initView runs before initData because initData writes to
		// titlTextView.
		initReceive();
		initView();
		initData();
	}
	
	@Override
	protected void onPause() {
		isEnd = -1;
		super.onPause();
	}

	/**
	 * Nulling mDialog after dismissing makes a repeat call, such as one from a later reply, do
	 * nothing.
	 */
	public void cancelDialog() {
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
			mDialog = null;
		}
	}

	public void dialogShow(String content) {
		mDialog = new ProgressDialog(CategoryActivity.this);
		mDialog.setMessage(content);
		mDialog.show();
	}

	private void initData() {
		// Each extra is optional. A missing key leaves the field default, for example hostPort
		// stays CommConst.SERVER_PORT and id stays 0.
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
			if (bundle.containsKey("type")) {
				type = bundle.getInt("type");
			}
			if (bundle.containsKey("name")) {
				name = bundle.getString("name");
			}
			if (bundle.containsKey("host")) {
				curHost = bundle.getParcelable("host");
			}
		}
		titlTextView.setText(name);
		// The progress dialog stays up until the handler gets a list.dirNodeList reply and calls
		// cancelDialog.
		dialogShow("");
		getDirNodeList(0);
	}

	private void initView() {
		titlTextView = (TextView) findViewById(R.id.common_header_title);
		leftBtn = (ImageView) findViewById(R.id.left_btn);
		rightBtn = (ImageView) findViewById(R.id.right_btn);
		rightBtn.setVisibility(View.INVISIBLE);
		leftBtn.setOnClickListener(this);
		refreshListView = (PullToRefreshListView) findViewById(R.id.new_listview);
		musicAdapter = new CloudSongsFragementAdapter(CategoryActivity.this,
				musicList,1,name);
		refreshListView.getRefreshableView().setAdapter(musicAdapter);
		refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// A reply whose begin is 0 clears musicList, so a refresh replaces the rows
				// instead of appending.
				begin = 0;
				getDirNodeList(0);
				refreshListView.onRefreshComplete();
			}
		});
		refreshListView.setOnLoadMoreListener(new PullToRefreshBase.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				// The current row count is used as the next offset. With total 25 and 16 rows
				// loaded, it requests from 16. With 25 rows loaded, it only shows the toast.
				if (musicList.size() < total) {
					getDirNodeList(musicList.size());
				} else {
					Toast.makeText(CategoryActivity.this,
							getString(R.string.no_more_data), Toast.LENGTH_SHORT)
							.show();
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
						// Setting isChanged makes the receiver ignore list replies until this
						// screen sends its next request.
						isChanged = true;
						 // The live and album entries open CloudDirListActivity. Every other entry
						 // opens Category2Activity. Both receive the same extras.
						 if (name.equalsIgnoreCase(getString(R.string.qingting_fm_live)) || name.equalsIgnoreCase(getString(R.string.qingting_fm_album))) {
							Intent intent = new Intent(CategoryActivity.this,
									CloudDirListActivity.class);
							Bundle bundle = new Bundle();
							// Here id is the row id the click listener receives, not the field.
							// Cast to int, it indexes musicList.
							bundle.putInt("id", musicList.get((int) id).id);
							bundle.putInt("type", musicList.get((int) id).type);
							bundle.putString("name", musicList.get((int) id).name);
							bundle.putString("address", address);
							bundle.putString("hostIp", hostIp);
							bundle.putParcelable("host", curHost);
							intent.putExtras(bundle);
							startActivity(intent);
						} else {
							Intent intent = new Intent(CategoryActivity.this,
									Category2Activity.class);
							Bundle bundle = new Bundle();
							bundle.putInt("id", musicList.get((int) id).id);
							bundle.putInt("type", musicList.get((int) id).type);
							bundle.putString("name", musicList.get((int) id).name);
							bundle.putString("address", address);
							bundle.putString("hostIp", hostIp);
							bundle.putParcelable("host", curHost);
							intent.putExtras(bundle);
							startActivity(intent);
						}
					}
				});
	}

	@Override
	protected void onStop() {
		super.onStop();
		isChanged = true;
	}
	/**
	 * The parameter begin hides the field. Clearing isChanged lets the receiver accept the reply
	 * to this request.
	 */
	private void getDirNodeList(int begin) {
		isEnd = 0;
		isChanged = false;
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
				// Sets the shared IxredorEngine.close flag and then opens HomeActivity. The
				// current screen is not finished here.
				IxredorEngine.close = true;
				Intent intent1 = new Intent(CategoryActivity.this,
						HomeActivity.class);
				startActivity(intent1);
			} else if (Constant.CLOSE_RECEIVER.equals(action)) {
				finish();
			} else if (Constant.MUSIC_PLAY_CLOSED_RECEIVER.equals(action)) {
				Bundle bundle = intent.getExtras();
				IxredorApplication application = IxredorApplication.getInstance();
				int address = application.address;
				if (bundle != null && bundle.containsKey("info")) {
					MusicZoneInfo info = bundle.getParcelable("info");
					// Closes only when the closed zone's host IP and channel id match the
					// application's current hostIp and address.
					if (info.getHostIP().equals(application.hostIp)
							&& info.getChannelId().equals(
									String.valueOf(address))) {
						Message msg = mHandler.obtainMessage(ACTION_CLOSE_MUSICZONE);
						mHandler.sendMessage(msg);
					}
				}
			} else if (Constant.SPECIAL_CLOSE_RECEIVER.equals(action)) {
				finish();
			}  else if (Constant.WIFI_SET_RECEIVER.equals(action)) {
				Log.i(TAG, "ischanged: " + isChanged);
				// isChanged is set when an item is opened or the screen stops and is cleared when
				// this screen sends a new list request.
				if(!isChanged){
				Bundle bundle = intent.getExtras();
				// Only replies from the host this screen queries that carry a wifiApList payload
				// are handled.
				if (bundle != null && bundle.containsKey("Ip")
						 && hostIp.equals(bundle.getString("Ip"))
						&& bundle != null && bundle.containsKey("wifiApList")) {
					String wifiRecvData = bundle.getString("wifiApList");
					if (bundle.containsKey("Ip")) {
						backIp = bundle.getString("Ip");
					}
					if (bundle.containsKey("ChannelId")) {
						// The ChannelId string must hold an integer, or parseInt throws out of
						// onReceive.
						backChannelId = Integer.parseInt(bundle
								.getString("ChannelId"));
					}
					try {
						// The fields are rewrapped into one JSON string so the handler can read
						// msg, Ip, ChannelId and uuid from msg.obj. If this throws, the raw
						// wifiRecvData is sent instead.
						JSONObject jsonObject = new JSONObject();
						jsonObject.put("msg", wifiRecvData);
						if (backIp != null) {
							jsonObject.put("Ip", backIp);
						}
						if (bundle.getString("ChannelId") != null) {
							jsonObject.put("ChannelId", backChannelId);
						}
						if(bundle.containsKey("uuid")){
							jsonObject.put("uuid", bundle.getString("uuid"));
						}
						wifiRecvData = jsonObject.toString();
					} catch (JSONException e) {
						e.printStackTrace();
					}
					Message msg = mHandler.obtainMessage(ACTION_WIFI_APLIST);
					msg.obj = wifiRecvData;
					mHandler.sendMessage(msg);
				}}
			} else if (Constant.SPECIAL_CLOSE_RECEIVER.equals(action)) {
				Message msg = mHandler.obtainMessage(ACTION_CHANGE_SRC);
				mHandler.sendMessage(msg);
			}
		}

	};

	/**
	 * Runs a linear scan comparing ids only, so for each incoming node the cost grows with the
	 * list size. If the list holds ids 3 and 7, a node with id 7 reports true and is skipped.
	 */
	private Boolean hasExsit(QNode qNode) {

		Boolean b = false;
		for (int j = 0; j < musicList.size(); j++) {
			QNode qNode1 = musicList.get(j);
			if (qNode1.id == qNode.id) {
				b = true;
				break;
			}
		}
		return b;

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

	@SuppressWarnings("static-access")
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
		
			case ACTION_WIFI_APLIST:
				String wifiRecvData = (String) msg.obj;
				Log.e("MusicListActivity", "cate 237 wifiRecvData: " + wifiRecvData);
				JSONObject json = null;
				try {
					json = new JSONObject(wifiRecvData);
					// If the JSON parse throws, the raw string is left as it is and is still
					// hex-decoded below.
					if (wifiRecvData != null && wifiRecvData.contains("Ip")) {
						backIp = json.getString("Ip");
					}
					if (wifiRecvData != null && wifiRecvData.contains("ChannelId")) {
						backChannelId = json.getInt("ChannelId");
					}

					if (wifiRecvData.contains("msg")) {
						wifiRecvData = json.getString("msg");
						// The first 8 and last 2 characters are cut from the wrapped message. A
						// 20-character msg keeps characters 8 to 17, which is 10 characters. The
						// result is uppercased before StringUtils.hexStringToByte turns it into
						// bytes.
						wifiRecvData = wifiRecvData.substring(8,
								wifiRecvData.length() - 2);
						wifiRecvData = wifiRecvData.toUpperCase();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				byte[] byteArrays = StringUtils.hexStringToByte(wifiRecvData);
				try {
					wifiRecvData = new String(byteArrays, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				if (wifiRecvData != null
						&& wifiRecvData.contains("list.dirNodeList")) {
					try {
						cancelDialog();

						if (refreshListView != null)
							refreshListView.onRefreshComplete();
						JSONObject dataJson = new JSONObject(wifiRecvData);
						// Replies for other directory ids are skipped, because every open list
						// screen receives the same broadcast.
						if (dataJson.optJSONObject("arg").getInt("id") == id) {
							JSONArray nodeList = dataJson.optJSONObject("arg")
									.getJSONArray("nodeList");
							total = dataJson.optJSONObject("arg").getInt("total");
							begin = dataJson.getJSONObject("arg").optInt("begin");

							// begin 0 means a first page or a refresh, so the old rows go. Any
							// other offset appends to them.
							if (begin == 0)
								musicList.clear();
							for (int i = 0; i < nodeList.length(); i++) {
								JSONObject obj = nodeList.getJSONObject(i);
								Log.i("MusicListActivity", "JSONObject: " + obj);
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

								// Nodes whose id is already listed are dropped, so pages that
								// overlap add no duplicate rows. A node with no id keeps QNode's
								// default id.
								if (!hasExsit(qNode)) {
									musicList.add(qNode);
								}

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
	
			// Finishes the screen and plays the left-to-right exit animation.
			// ACTION_CLOSE_MUSICZONE below does the same.
			case ACTION_CHANGE_SRC:
				CategoryActivity.this.finish();
				CategoryActivity.this.overridePendingTransition(
						R.anim.show_from_left2right,
						R.anim.dismiss_from_left2right);
				break;
			case ACTION_CLOSE_MUSICZONE:
				CategoryActivity.this.finish();
				CategoryActivity.this.overridePendingTransition(
						R.anim.show_from_left2right,
						R.anim.dismiss_from_left2right);
				break;
			default:
				break;
			}
		};
	};
}
