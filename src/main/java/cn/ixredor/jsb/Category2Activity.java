/*
 * Shows one level of a host's category tree as a grid of nodes, and opens NewSongsListActivity for
 * a tapped node. The launch extras name the host, node id and type; a progress dialog is shown and
 * a directory request goes out through CommandUtils. The reply is not read from that call; it
 * arrives as a WIFI_SET_RECEIVER broadcast, which Category2Receiver wraps as JSON and posts to
 * mHandler, where it is decoded and merged into musicList behind the grid adapter. The onStop and
 * isEnd flags, set by the lifecycle methods, decide whether a reply is used, and the other
 * registered broadcasts close the screen.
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
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.ixredor.jsb.activity.HomeActivity;
import cn.ixredor.jsb.common.CommConst;
import cn.ixredor.jsb.common.CommandUtils;
import cn.ixredor.jsb.common.MyGridView;
import cn.ixredor.jsb.common.NewSongsGridAdapter;
import cn.ixredor.jsb.common.StringUtils;
import cn.ixredor.jsb.json.QNode;
import cn.ixredor.jsb.network.Constant;
import cn.ixredor.jsb.network.MusicZoneInfo;
import cn.ixredor.jsb.network.SearchHostInfo;
import cn.ixredor.jsb.network.IxredorEngine;
import cn.ixredor.jsb.weight.BaseActivity;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Handler below is an anonymous inner class that holds a reference to the activity, and this
 * lint warning is suppressed for it.
 */
@SuppressLint("HandlerLeak")
public class Category2Activity extends BaseActivity implements View.OnClickListener {
	/**
	 * Message codes for mHandler: 4 carries a directory reply, while 1 and 21 both finish the
	 * activity.
	 */
	private static final int ACTION_WIFI_APLIST = 4;
	private static final int ACTION_CHANGE_SRC = 1;
	private static final int ACTION_CLOSE_MUSICZONE = 21;
	private String hostIp;
	private String address;
	/**
	 * backIp and backChannelId hold the Ip and ChannelId of the latest reply and are written by
	 * both the receiver and the handler.
	 */
	private String backIp;
	private int backChannelId; 
	/**
	 * Default port, replaced when the launch extras carry hostPort.
	 */
	private int hostPort = CommConst.SERVER_PORT;
	/**
	 * id, path and type identify the node whose children are listed; path is not assigned anywhere
	 * here, so every request sends an empty path.
	 */
	private int id = 0;
	private String path = "";
	private int type = 1;
	/**
	 * Offset reported by the last applied reply; pull-down also resets it to 0.
	 */
	private int begin = 0;
	private int size = 10;
	private ProgressDialog mDialog;
	private Category2Receiver receiver; 
	
	private TextView titlTextView;
	private String titleName; 
	private MyGridView gridView;
	private PullToRefreshScrollView mPullRefreshScrollView;
	private List<QNode> musicList = new ArrayList<QNode>();
	private NewSongsGridAdapter gridAdapter;
	private SearchHostInfo curHost;

	private ImageView leftBtn;
	private ImageView rightBtn;
	/**
	 * -1 means replies are ignored, as after onPause; getDirNodeList sets it to 0 so that the next
	 * directory reply is applied.
	 */
	private int isEnd = -1; 
	/**
	 * Node count reported by the host, which pull-up compares with the list length to decide
	 * whether more pages remain.
	 */
	private int total;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.category2);
		//---加入注册广播---
		initReceive();
		initView();
		initData();
	
	}
	
	private void initView(){
		titlTextView = (TextView) findViewById(R.id.common_header_title);

		leftBtn = (ImageView) findViewById(R.id.left_btn);
		rightBtn = (ImageView) findViewById(R.id.right_btn);
		rightBtn.setVisibility(View.INVISIBLE);
		leftBtn.setOnClickListener(this);
		
		mPullRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.pull_refresh_scrollview);
		gridView = (MyGridView) findViewById(R.id.grid_view);
		gridAdapter = new NewSongsGridAdapter(this, musicList);
		gridAdapter.setOnClickListenerBtn(onClickListener);
		gridView.setAdapter(gridAdapter);

		// BOTH enables pull-down to reload from the start and pull-up to load the next page.
		mPullRefreshScrollView.setMode(PullToRefreshBase.Mode.BOTH);
		mPullRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				begin = 0;
				getDirNodeList(begin);
				// The indicator is closed at once, not on arrival; the handler closes it again
				// when the reply is applied.
				mPullRefreshScrollView.onRefreshComplete();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// The next page starts at the current list length: with 16 loaded and total 40 the
				// request begins at 16, and once 40 are loaded a toast reports there is no more
				// data.
				if (musicList.size() < total) {
					getDirNodeList(musicList.size());
				} else {
					Toast.makeText(Category2Activity.this, getString(R.string.no_more_data), Toast.LENGTH_SHORT).show();
				}
				mPullRefreshScrollView.onRefreshComplete();
			}
		});
	}
	
	
	private void initData(){
		// Every extra is optional; absent keys keep the field defaults, so titleName can stay
		// null.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			if(bundle.containsKey("hostIp")){
				hostIp = bundle.getString("hostIp");
			}
			if(bundle.containsKey("address")){
				address = bundle.getString("address");
			}
			if(bundle.containsKey("hostPort")){
				hostPort = bundle.getInt("hostPort");
			}
			if(bundle.containsKey("id")){
				id = bundle.getInt("id");
			}
			if(bundle.containsKey("type")){
				type = bundle.getInt("type");
			}
			if(bundle.containsKey("name")){
				titleName = bundle.getString("name");
			}
			if (bundle.containsKey("host")) {
				curHost = bundle.getParcelable("host");
			}
		}
		titlTextView.setText(titleName);
		// The dialog stays up until the first accepted reply calls cancelDialog, and onResume
		// resends this request while it is still showing.
		dialogShow("");
		getDirNodeList(0);
	}

	/**
	 * The reference is cleared only when the dialog was showing; a hidden dialog is kept.
	 */
	public void cancelDialog() {
		if (mDialog != null) {
			if (mDialog.isShowing()) {
				mDialog.dismiss();
				mDialog = null;
			}
		}
	}

	/**
	 * Each call builds a new dialog and overwrites the reference in mDialog.
	 */
	public void dialogShow(String content) {
		mDialog = new ProgressDialog(Category2Activity.this);
		mDialog.setMessage(content);
		mDialog.show();
	}
	
	/**
	 * The parameter shadows the begin field, which changes only when a reply reports its own
	 * begin.
	 */
	private void getDirNodeList(int begin) {
		isEnd = 0;
		CommandUtils.getDirNodeList(hostIp, hostPort, address, id, path, type,
				begin, 16, 5, curHost);
	}

	/**
	 * The tapped node's id, type and name, plus this screen's host data, become the extras of the
	 * next screen.
	 */
	NewSongsGridAdapter.NewSongsOnClickListenerBtn onClickListener = new NewSongsGridAdapter.NewSongsOnClickListenerBtn() {
		@Override
		public void onClick(int position) {
			// Guards against a position beyond the list, for example after a reload has cleared
			// it.
			if (musicList.size() > position) {
				Intent intent = new Intent(Category2Activity.this, NewSongsListActivity.class);
				Bundle bundle = new Bundle();
				bundle.putInt("id", musicList.get(position).id);
				bundle.putInt("type", musicList.get(position).type);
				bundle.putString("name", musicList.get(position).name);
				bundle.putString("address", address);
				bundle.putString("hostIp", hostIp);
				bundle.putParcelable("host", curHost);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		}
	};
	
	private void initReceive() {
		IntentFilter filter = new IntentFilter();
		// --加入接收网络中断广播--
		filter.addAction(Constant.NET_FAILED_RECEIVER);
		// --加入监听关闭广播---
		filter.addAction(Constant.CLOSE_RECEIVER);
		// --加入接收配置wifi广播--
		filter.addAction(Constant.WIFI_SET_RECEIVER);
		
		//播放关闭事件，发送此广播关闭页面
		filter.addAction(Constant.MUSIC_PLAY_CLOSED_RECEIVER);
		// --加入监听退出事件---
		filter.addAction(Constant.SPECIAL_CLOSE_RECEIVER);

		// The null check keeps the receiver from being registered twice; onDestroy unregisters it.
		if (receiver == null) {
			receiver = new Category2Receiver();
			registerReceiver(receiver, filter);
		}
	}
	/*
	 * 判断该选择清单是否在歌曲列表中已存在
	 */
	private Boolean hasExsit(QNode qNode){
		// Linear scan by id that returns true at the first node with the same id, so a reply
		// overlapping pages already shown adds no duplicates.
		Boolean b ;
		for (int j = 0; j < musicList.size(); j++) {
			QNode qNode1 = musicList.get(j);
			if (qNode1.id == qNode.id) {
				b = true;
				return b ;
			}
		}		
		b = false;
		return b;
	}
	

	/**
	 * Runs on the main thread, so the list and views are updated here rather than in the receiver.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ACTION_WIFI_APLIST:
				// Replies that arrive while the activity is paused or stopped are dropped.
				if(!onStop){
					String wifiRecvData = (String) msg.obj;
					Log.e("MusicListActivity", "cate 237 wifiRecvData: " + wifiRecvData);
					// 收到消息之后开始解析恢复出来的json字符串,取出各字段内容
					try {
						// Parses the wrapper built by the receiver: Ip and ChannelId are copied
						// and msg becomes the payload. If parsing fails, the raw string goes on to
						// hex decoding unchanged.
						JSONObject json = new JSONObject(wifiRecvData);
						if (wifiRecvData != null) {
							if (wifiRecvData.contains("Ip")) {
								backIp = json.getString("Ip");
							}
							if (wifiRecvData.contains("ChannelId")) {
								backChannelId = json.getInt("ChannelId");
							}
							if (wifiRecvData.contains("msg")) {
								wifiRecvData = json.getString("msg");
								//截取掉前8位和后2位字符
								if (wifiRecvData.length() >= 10) {
									// For a msg of 30 characters this keeps indices 8 through 27,
									// which is 20 characters; shorter strings are only
									// upper-cased.
									wifiRecvData = wifiRecvData.substring(8,
											wifiRecvData.length() - 2);
								}
								wifiRecvData = wifiRecvData.toUpperCase();
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// The payload is a hex string turned into bytes and read as UTF-8 text, which
					// holds the host's JSON reply.
					byte[] byteArrays = StringUtils.hexStringToByte(wifiRecvData);
					try {
						wifiRecvData = new String(byteArrays,"UTF-8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					// 获取歌曲分类目录以及具体数据，加载到gridview中去
					if(wifiRecvData != null && wifiRecvData.contains("list.dirNodeList")){
						if(isEnd == -1){
							return;
						}
						try {
							cancelDialog();
							if(null != mPullRefreshScrollView) {
								mPullRefreshScrollView.onRefreshComplete();
							}
							JSONObject dataJson = new JSONObject(wifiRecvData);
							JSONArray nodeList = dataJson.optJSONObject("arg").optJSONArray("nodeList");
							// total and begin are both read from the arg object.
							total = dataJson.optJSONObject("arg").getInt("total");
							begin = dataJson.getJSONObject("arg").optInt("begin");
							// A reply starting at 0 replaces the list, so pull-down reloads it
							// instead of appending.
							if (begin == 0) {
								musicList.clear();
							}
							for (int i = 0; i < nodeList.length(); i++) {
								JSONObject obj = nodeList.getJSONObject(i);
								Log.i("MusicListActivity","JSONObject: " + obj);
								QNode qNode = new QNode();
								// Keys missing from a node leave the QNode defaults in place.
								if(obj.has("name")){
									qNode.name = obj.getString("name");
								}
								if(obj.has("type")){
									qNode.type = obj.getInt("type");
								}
								if(obj.has("picUrl")){
									qNode.picUrl = obj.getString("picUrl");
								}
								if(obj.has("id")){
									qNode.id = obj.getInt("id");
								}
								Boolean b = hasExsit(qNode);
								if (!b)
									musicList.add(qNode);
							}
							Log.i("MusicListActivity", "musicList size: " + musicList.size());
							if (gridAdapter != null) {
								gridAdapter.notifyDataSetChanged();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
				break;
				
			// Both codes finish the activity; they are posted for the special-close and
			// music-zone-closed broadcasts.
			case ACTION_CHANGE_SRC:
				finish();
				break;
			case ACTION_CLOSE_MUSICZONE:
				finish();
				break;
			}
		}
	};
	
	/**
	 * Set by onPause and onStop and cleared by onResume; the handler reads it to drop replies
	 * while the screen is not in front.
	 */
	private boolean onStop = false;

	@Override
	protected void onDestroy() {
		// The dialog is dismissed before super.onDestroy so it is not left on a window that is
		// going away.
		cancelDialog();
		super.onDestroy();
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
	}
	
	@Override
	protected void onStop() {
		onStop = true;
		super.onStop();
	}
	
	@Override
	protected void onPause() {
		onStop = true;
		// Closes the handler to replies until a new request is sent.
		isEnd = -1;
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		// The onStop flag is reset here. isEnd is reopened only by resending the initial request if
		// it is still pending; otherwise replies are dropped until a pull triggers a new request.
		onStop = false;
		// A dialog that is still showing means the first reply was never applied.
		if (isEnd == -1 && mDialog != null && mDialog.isShowing()) {
			getDirNodeList(0);
		}
		super.onResume();
	}

	/**
	 * Receives each registered action on the main thread; for WIFI_SET_RECEIVER it only filters
	 * and wraps data and leaves parsing to mHandler.
	 */
	private class Category2Receiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (Constant.NET_FAILED_RECEIVER.equals(action)) {
				// Sets the engine's close flag and starts HomeActivity without finishing this
				// activity.
				IxredorEngine.close = true;
				startActivity(new Intent(Category2Activity.this, HomeActivity.class));
			} else if (Constant.CLOSE_RECEIVER.equals(action)) {
				finish();
			} else if (Constant.WIFI_SET_RECEIVER.equals(action)) {
				Bundle bundle = intent.getExtras();
				//---- 获取bundle 内容之前需先判断bundle内是否含有 “Ip” 字段，否则会报错 ---//
				if (bundle != null && bundle.containsKey("Ip")) {
					// Replies from any host other than hostIp are discarded.
					if (hostIp.equals(bundle.getString("Ip"))) {
						if (bundle != null && bundle.containsKey("wifiApList")) {
							String wifiRecvData = bundle.getString("wifiApList");
							if (bundle.containsKey("Ip")) {
								backIp = bundle.getString("Ip");
							}
							if (bundle.containsKey("ChannelId")) {
								// ChannelId arrives as a string and is stored as an int.
								backChannelId = Integer.parseInt(bundle
										.getString("ChannelId"));
							}
							try {
								// Rewraps the reply with Ip, ChannelId and uuid into the JSON shape
								// that ACTION_WIFI_APLIST expects.
								JSONObject jsonObject = new JSONObject();
								jsonObject.put("msg", wifiRecvData);
								if (backIp != null) {
									jsonObject.put("Ip", backIp);
								}
								// ChannelId is written only when the bundle holds a non-null
								// string for it.
								if (bundle.getString("ChannelId") != null) {
									jsonObject.put("ChannelId", backChannelId);
								}
								if (bundle.containsKey("uuid")) { 
									jsonObject.put("uuid", bundle.getString("uuid"));
								}
								wifiRecvData = jsonObject.toString();
							} catch (JSONException e) {
								e.printStackTrace();
							}
							// Parsing is passed to mHandler as the raw JSON string.
							Message msg = mHandler.obtainMessage(ACTION_WIFI_APLIST);
							msg.obj = wifiRecvData;
							mHandler.sendMessage(msg);
						}
					} else {
						return;
					}
				} else {
					return;
				}
			} else if (Constant.SPECIAL_CLOSE_RECEIVER.equals(action)) {
				Message msg = mHandler.obtainMessage(ACTION_CHANGE_SRC);
				mHandler.sendMessage(msg);
				
			}else if(Constant.MUSIC_PLAY_CLOSED_RECEIVER.equals(action)){
				Bundle bundle = intent.getExtras();
				IxredorApplication application = IxredorApplication.getInstance();
				int address = application.address;
				if(null != bundle){
					if(bundle.containsKey("info")){
						MusicZoneInfo info = bundle.getParcelable("info");
						// The zone is matched against the application's hostIp and address, not
						// against this activity's fields; the channel id must equal the address as
						// text, so address 3 matches "3".
						if(info.getHostIP().equals(application.hostIp) && info.getChannelId().equals(String.valueOf(address)) ){
							// 特殊处理，通知关闭该页面
							Message msg = mHandler.obtainMessage(ACTION_CLOSE_MUSICZONE);
							mHandler.sendMessage(msg);
						}
					}
					
				}	
			}
		}
	}

	/**
	 * Only the left header button is handled, and it closes the screen.
	 */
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
}
