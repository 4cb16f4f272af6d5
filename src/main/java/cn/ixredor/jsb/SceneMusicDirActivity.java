/*
 * Shows one level of a music host's directory tree as a paged, pull-to-refresh list and lets the
 * user drill into folders or pick a track. Each list request goes out through
 * CommandUtils.getDirNodeList. Replies come back as WIFI_SET_RECEIVER broadcasts; CategoryReceiver
 * wraps each one in JSON and posts it to mHandler. The handler hex-decodes the payload and merges
 * the nodes into musicList, dropping any whose id is already there. Drilling into a folder starts
 * a nested instance of this activity. Picking a track broadcasts MP3_DIR_CLOSE_RECEIVER, which
 * closes every open instance.
 */
package cn.ixredor.jsb;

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
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.ixredor.jsb.activity.HomeActivity;
import cn.ixredor.jsb.common.CommConst;
import cn.ixredor.jsb.common.CommandUtils;
import cn.ixredor.jsb.common.SceneMusicDirAdapter;
import cn.ixredor.jsb.common.StringUtils;
import cn.ixredor.jsb.common.Utils;
import cn.ixredor.jsb.json.QNode;
import cn.ixredor.jsb.network.Constant;
import cn.ixredor.jsb.network.MusicZoneInfo;
import cn.ixredor.jsb.network.SearchHostInfo;
import cn.ixredor.jsb.network.IxredorEngine;
import cn.ixredor.jsb.weight.BaseActivity2;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SceneMusicDirActivity extends BaseActivity2 implements View.OnClickListener{
	
	private static final String TAG = "SceneMusicDirActivity";
	private String hostIp;
	private int hostPort = CommConst.SERVER_PORT;
	private String address;
	private String path = "";
	private int source = 0;
	/**
	 * Folder node id sent with each list request; replaced by the "id" extra when a parent
	 * instance launches this one.
	 */
	private int id = -1;
	/**
	 * Request type; initData forces it to 2 whenever the intent has extras.
	 */
	private int type = 1;
	private int begin = 0;
	private int size = 10;
	private ArrayList<QNode> musicList = new ArrayList<QNode>();
	private SceneMusicDirAdapter musicAdapter;
	private PullToRefreshListView refreshListView;
	private TextView titlTextView;
	private ImageView leftBtn;
	private ImageView rightBtn;
	/**
	 * Node count reported by the host's latest list reply; pull-up loads more only while musicList
	 * is smaller than this.
	 */
	private int total;
	private String name;
	
	private SearchHostInfo curHost;
	/**
	 * -1 means list replies are ignored (set in onPause); 0 means a request is outstanding (set by
	 * getDirNodeList).
	 */
	private int isEnd = -1;
	private CategoryReceiver receiver;
	
	// 标识当前客户端所连接的服务端的IP
	private String backIp;
	// 标识当前客户端所连接的服务端的ChannelId
	private int backChannelId;
	
	/**
	 * Once true, WIFI_SET_RECEIVER broadcasts are ignored until this page sends a new list
	 * request, which sets it back to false.
	 */
	private boolean isChanged = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.scene_music_dir);
		initReceive();
		initView();
		initData();
	}
	
	@Override
	protected void onPause() {
		// Marks the page as not waiting, so list replies that arrive while it is paused are
		// dropped by the handler.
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

	private void initData(){
		Bundle bundle = this.getIntent().getExtras();
		if(bundle != null){
			if(bundle.containsKey("hostIp"))
				hostIp = bundle.getString("hostIp");
			if(bundle.containsKey("address"))
				address = bundle.getString("address");
			
			if(bundle.containsKey("hostPort"))
				hostPort = bundle.getInt("hostPort");
			if(bundle.containsKey("id"))
				id = bundle.getInt("id");
			if(bundle.containsKey("host"))
				curHost = bundle.getParcelable("host");
			if(bundle.containsKey("source"))
				source = bundle.getInt("source");
			// The request type is fixed at 2 here and does not come from the "type" extra.
			type = 2;
			if(bundle.containsKey("name"))
				name = bundle.getString("name");
		}
		titlTextView.setText(name);
		dialogShow("");
		// Sets isEnd to 0 before the first onResume, so onResume does not send a second request.
		getDirNodeList();
	}
	
	// 初始化界面
	private void initView() {
		//标题栏
		titlTextView = (TextView)findViewById(R.id.common_header_title);
		leftBtn = (ImageView)findViewById(R.id.left_btn);
		rightBtn = (ImageView)findViewById(R.id.right_btn);
		rightBtn.setVisibility(View.INVISIBLE);
		leftBtn.setOnClickListener(this);
		// 刷新列表
		refreshListView = (PullToRefreshListView) findViewById(R.id.new_listview);
		
		// The adapter shares musicList, so the handler only has to notify it after changing the
		// list.
		musicAdapter= new SceneMusicDirAdapter(this, musicList);
		refreshListView.getRefreshableView().setAdapter(musicAdapter);
		refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// The request offset comes from musicList.size(), not from begin.
				begin = 0;
				// The list is emptied first, so the request asks for the first page.
				musicList.clear();
				if(musicAdapter != null)
					musicAdapter.notifyDataSetChanged();
				getDirNodeList();
				refreshListView.onRefreshComplete();
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// For example, with 16 of 40 nodes loaded, the next request asks for 16 nodes from
				// offset 16; once 40 are loaded, only a toast is shown.
				if(musicList.size()<total){
					begin++;
					getDirNodeList();
				}
				else
					Toast.makeText(SceneMusicDirActivity.this, getString(R.string.no_more_data), Toast.LENGTH_SHORT).show();
				refreshListView.onRefreshComplete();
				
			}
		});
		refreshListView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				isChanged = true;
				// The row id is used as the index into musicList; a type other than 0 marks a
				// folder.
				if(musicList.get((int) id).type != 0){
					// The nested page gets no hostPort extra, so it falls back to
					// CommConst.SERVER_PORT.
					Intent intent = new Intent(SceneMusicDirActivity.this, SceneMusicDirActivity.class);
					Bundle bundle = new Bundle();  
					bundle.putInt("id", musicList.get((int)id).id);
					bundle.putInt("source", source);
					bundle.putInt("type", musicList.get((int)id).type);
					bundle.putString("name", musicList.get((int)id).name);
					bundle.putString("address", address);
					bundle.putString("hostIp", hostIp);
					bundle.putParcelable("host", curHost);
					intent.putExtras(bundle);
					startActivity(intent);						
				}else{
					((IxredorApplication)getApplication()).selectMusic = musicList.get((int) id);
					if(Utils.isAndroidHost(curHost.getHostType()) || Utils.isM7Host(curHost.getHostType()))
						CommandUtils.getMediaMsg(hostIp, CommConst.SERVER_PORT, address, ((IxredorApplication)getApplication()).selectMusic.id, curHost);
					//发送广播，关闭目录页面
					Intent intent = new Intent(Constant.MP3_DIR_CLOSE_RECEIVER);
					sendBroadcast(intent);
					finish();
				}
			}
			
		});
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// A stopped page, for example one hidden by a nested folder page, stops handling
		// WIFI_SET_RECEIVER replies until it sends a request again.
		isChanged = true;
	}
	
	private void getDirNodeList(){
		isEnd=0;
		isChanged = false;
		// Asks for 16 nodes starting at the current list size, so an empty list always fetches the
		// first page.
		CommandUtils.getDirNodeList(hostIp, hostPort, address, id, path, type, musicList.size(),16, source, curHost);
	}
	
	/** 
	* <p>Description: 注册广播 </p>
	*/
	private void initReceive(){
		IntentFilter filter = new IntentFilter();
		filter.addAction(Constant.CLOSE_RECEIVER);
		filter.addAction(Constant.NET_FAILED_RECEIVER);
		filter.addAction(Constant.WIFI_SET_RECEIVER);
		filter.addAction(Constant.MUSIC_PLAY_CLOSED_RECEIVER);
		filter.addAction(Constant.MP3_DIR_CLOSE_RECEIVER);
		// The null check keeps the receiver from being registered twice; onDestroy unregisters it.
		if(receiver == null){
			receiver = new CategoryReceiver();
			registerReceiver(receiver, filter);
		}
	}
	
	/** 
	* <p>Description: 广播接收器 </p>
	*/
	private class CategoryReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// A network failure sets the engine's close flag and returns to HomeActivity without
			// finishing this page.
			if (Constant.NET_FAILED_RECEIVER.equals(action)) {
				IxredorEngine.close = true;
				Intent intent1 = new Intent(SceneMusicDirActivity.this,HomeActivity.class);
				startActivity(intent1);
				overridePendingTransition(
						R.anim.show_from_left2right,
						R.anim.dismiss_from_left2right);
			}else if(Constant.CLOSE_RECEIVER.equals(action)){
				finish();
				overridePendingTransition(
						R.anim.show_from_left2right,
						R.anim.dismiss_from_left2right);
			}else if(Constant.MUSIC_PLAY_CLOSED_RECEIVER.equals(action)){
				Bundle bundle = intent.getExtras();
				IxredorApplication ixredorApp = IxredorApplication.getInstance();
				// The page closes only when the closed zone matches the application's current host
				// IP and its address as the channel id.
				int address = ixredorApp.address;
				if (null != bundle && bundle.containsKey("info")) {
					MusicZoneInfo musicZoneInfo = (MusicZoneInfo) bundle.getParcelable("info");
					if (musicZoneInfo.getHostIP().equals(ixredorApp.hostIp) 
							&& musicZoneInfo.getChannelId().equals(String.valueOf(address))) {
						Message msg = mHandler.obtainMessage(ACTION_CLOSE_MUSICZONE);
						mHandler.sendMessage(msg);
					}
				}
				
			}else if(Constant.MP3_DIR_CLOSE_RECEIVER.equals(action)){
				finish();
				overridePendingTransition(
						R.anim.show_from_left2right,
						R.anim.dismiss_from_left2right);
			}
			else if(Constant.WIFI_SET_RECEIVER.equals(action)){
				Log.i(TAG, "ischanged: " + isChanged);
				// Only replies whose "Ip" matches this page's host are handled, and only while a
				// request of this page is current.
				if(!isChanged){
					Bundle bundle = intent.getExtras();
					if(bundle != null && bundle.containsKey("Ip")){
						if(hostIp.equals(bundle.getString("Ip"))){
							//获取数据
							String wifiRecvData = null;
							if(bundle != null && bundle.containsKey("wifiApList")){
								wifiRecvData = bundle.getString("wifiApList");
								if(bundle.containsKey("Ip")){
									backIp = bundle.getString("Ip");
								}
								
								if(bundle.containsKey("ChannelId")){
									// A ChannelId that is not numeric makes parseInt throw out of
									// onReceive.
									backChannelId = Integer.parseInt(bundle.getString("ChannelId"));
								}

								try {
									// Wraps the raw hex payload as "msg" together with the
									// sender's IP and channel, so the handler gets them as one
									// string.
									JSONObject jsonObject = new JSONObject();
									jsonObject.put("msg", wifiRecvData);
									// 将客户端所连接的服务端的IP存放到json
									if (backIp != null) {
										jsonObject.put("Ip", backIp);
									}
									// 将客户端所连接的服务端的ChannelId放到json
									if (bundle.getString("ChannelId") != null) {
										jsonObject.put("ChannelId", backChannelId);
									}
									wifiRecvData = jsonObject.toString();

								} catch (JSONException e) {
									e.printStackTrace();
								}
								// 发送到Handler处理
								Message msg = mHandler.obtainMessage(ACTION_WIFI_APLIST);
								msg.obj = wifiRecvData;
								mHandler.sendMessage(msg);
							}
						}
					}
				}

			}
		}
	}
	
	/**
	 * Linear scan by node id; the handler uses it to skip nodes already shown when pages overlap
	 * or replies repeat.
	 */
	private boolean hasExsit(QNode q){
		Boolean result = false;
		for(int i=0; i<musicList.size(); i++){
			QNode tmp = musicList.get(i);
			if(tmp.id == q.id){
				result = true;
				break;
			}
		}
		return result;
	}
	
	/** 
	* <p>Description: 释放接收器 </p>
	*/
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters the receiver registered in initReceive, so broadcasts no longer reach a
		// destroyed page.
		if(receiver != null)
			unregisterReceiver(receiver);
	}
	private static final int ACTION_CHANGE_SRC = 1;

	private static final int ACTION_WIFI_APLIST = 4;
	private static final int ACTION_CLOSE_MUSICZONE = 21;
	
	/**
	 * Runs on the main thread, so list and adapter changes here are made on the UI thread.
	 */
	private Handler mHandler = new Handler() {
		@SuppressWarnings("null")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ACTION_CHANGE_SRC:
				// Finishes the page with the same left-to-right animation that the close
				// broadcasts use.
				finish();
				overridePendingTransition(
						R.anim.show_from_left2right,
						R.anim.dismiss_from_left2right);
				break;
				
			case ACTION_CLOSE_MUSICZONE:
				finish();
				overridePendingTransition(R.anim.show_from_left2right, R.anim.dismiss_from_left2right);
				break;
			case ACTION_WIFI_APLIST:
				
				//接收到wifi applist
				String wifiRecvData = (String) msg.obj;
				
				// Logs the whole payload, including its IP and channel fields, before it is
				// decoded.
				Log.e("MusicListActivity", "cate 237 wifiRecvData: " + wifiRecvData);
				
				
				try {
					JSONObject json = new JSONObject(wifiRecvData);
					if(wifiRecvData != null && wifiRecvData.contains("Ip")){
						backIp = json.getString("Ip");
					}
					
					if(wifiRecvData != null && wifiRecvData.contains("ChannelId")){
						backChannelId = json.getInt("ChannelId");
					}
					
					// Drops 8 leading and 2 trailing characters of "msg" and upper-cases the rest
					// before hex decoding; if the JSON parse fails, the raw string is decoded
					// unchanged.
					if(wifiRecvData.contains("msg")){
						//读取json对象
						wifiRecvData = json.getString("msg");
						//截取数据
						wifiRecvData = wifiRecvData.substring(8,wifiRecvData.length()-2).toUpperCase();
					}

				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				//十六进制字符串转成字节
				byte[] byteArrays = StringUtils.hexStringToByte(wifiRecvData);
				
				//转成字符串
				try {
					// The decoded bytes are read as UTF-8 text, which is then matched by the
					// command name it contains.
					wifiRecvData = new String(byteArrays,"UTF-8");
				} catch (UnsupportedEncodingException e1) {
					e1.printStackTrace();
				}
				
				// List replies are handled only while isEnd is not -1, so those arriving after
				// onPause are dropped and onResume asks again if the list is still empty.
				if(wifiRecvData != null && wifiRecvData.contains("list.dirNodeList") && isEnd != -1){
					try {
						// Closes the loading dialog that initData opened.
						cancelDialog();
						JSONObject json1 = new JSONObject(wifiRecvData);
						// A reply whose arg.begin is 0 is a first page, so it replaces the current
						// entries instead of being appended.
						if(json1.optJSONObject("arg").optInt("begin")==0&&musicList.size()>0)
							musicList.clear();
						
						// total is updated from every reply and is what onPullUpToRefresh compares
						// musicList.size() against.
						JSONArray categoryArray = json1.optJSONObject("arg").getJSONArray("nodeList");
						total=json1.optJSONObject("arg").optInt("total");
						for(int i=0; i<categoryArray.length(); i++){
							JSONObject obj = categoryArray.getJSONObject(i);
							Log.i("MusicListActivity", "JSONObject: " + obj);
							QNode q = new QNode();
							// Missing fields keep the QNode defaults.
							if(obj.has("name"))
								q.name = obj.getString("name");
							if(obj.has("type"))
								q.type = obj.getInt("type");
							if(obj.has("picUrl"))
								q.picUrl = obj.getString("picUrl");
							if(obj.has("id"))
								q.id = obj.getInt("id");
							if(!hasExsit(q))
								musicList.add(q);
						}
						// Notifies the adapter once after the whole page is merged.
						if(musicAdapter != null)
							musicAdapter.notifyDataSetChanged();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}else if(wifiRecvData != null && wifiRecvData.contains("media.info")){
					// A media info reply stores the track URL on the application object.
					try {
						JSONObject json1 = new JSONObject(wifiRecvData);
						JSONObject argObj = json1.getJSONObject("arg");
						((IxredorApplication)getApplication()).selectMusicUrl = argObj.getString("url");
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		};
	};

	@Override
	public void onClick(View v) {
		// Only the header's back button is wired to this listener.
		switch (v.getId()) {
		case R.id.left_btn:
			finish();
			break;
		}
		
	}
}
