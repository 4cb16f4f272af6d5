/*
 * Shows cloud music categories as tabs of a ViewPager driven by a SlidingTabLayout, each tab's
 * fragment chosen from a QNode. Categories come from the launching intent's qNodes extra, or,
 * while that list is empty, from a list.dirNodeList reply. For that reply, the receiver wraps
 * WIFI_SET_RECEIVER payloads in JSON and posts them to mHandler, which unwraps, hex-decodes and
 * parses them into QNodes, with a recommend tab first and a collect tab last. Other broadcasts
 * close this screen or open HomeActivity. Every fragment gets the host address, port and curHost
 * through its argument bundle, and the receiver lives from onCreate to onDestroy.
 */
package cn.ixredor.remotecontrol;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ixredor.remotecontrol.activity.HomeActivity;
import cn.ixredor.remotecontrol.common.CommConst;
import cn.ixredor.remotecontrol.common.StringUtils;
import cn.ixredor.remotecontrol.fragment.BaseFragment;
import cn.ixredor.remotecontrol.fragment.ItemFragment;
import cn.ixredor.remotecontrol.fragment.ItemFragment2;
import cn.ixredor.remotecontrol.fragment.ItemFragment5;
import cn.ixredor.remotecontrol.json.QNode;
import cn.ixredor.remotecontrol.network.Constant;
import cn.ixredor.remotecontrol.network.MusicZoneInfo;
import cn.ixredor.remotecontrol.network.SearchHostInfo;
import cn.ixredor.remotecontrol.network.IxredorEngine;
import cn.ixredor.remotecontrol.weight.BaseActivity;

import com.flyco.tablayout.SlidingTabLayout;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 云音乐分类列表页面
 */
@SuppressLint({ "HandlerLeak", "NewApi" })
public class CloudSongsActivity extends BaseActivity implements View.OnClickListener{

	private static final String TAG = "CloudSongsActivity";
	// What mHandler does for each code; ACTION_CHANGE_SRC also serves as the request code checked
	// in onActivityResult.
	private static final int ACTION_CHANGE_SRC = 0x01;
	private static final int ACTION_WIFI_APLIST = 0x04;
	private static final int ACTION_CLOSE_MUSICZONE = 0x15;// 关闭 音乐提示
	private ImageView leftBtn;
	private ImageView rightBtn;
	private TextView titlTextView;
	private CloudSongsReceiver receiver;
	private SlidingTabLayout tabLayout;
	private ViewPager pager;
	private List<QNode> qNodes = new ArrayList<QNode>();
	private FragmentPagerAdapter adapter;
	private MediaPlayer mediaPlayer;
	private String hostIp;
	// Default port, replaced only when the extras carry hostPort.
	private int hostPort = CommConst.SERVER_PORT;
	// Read from the "host" parcelable extra and handed to every tab fragment and to the search
	// screen.
	public  SearchHostInfo curHost;
	private String address;
	private String path = "";
	// Index of the tab to select once the adapter is attached, taken from the "position" extra.
	private int position;
	private int type = 1;
	private int begin = 0;// 开始
	private int size = 10; // 每页多少条
	private IxredorApplication application;
	private String backIp;// 子控返回的Ip地址
	private int backChannelId;// 子控返回的通道ID
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cloud_song_list);
		
		// initView must precede initData, which uses pager and tabLayout; the receiver is
		// registered before data setup.
		initView();
		initReceive();
		initData();
	}
	private void initView() {
		titlTextView = (TextView) findViewById(R.id.common_header_title);
		leftBtn = (ImageView) findViewById(R.id.left_btn);
		rightBtn = (ImageView) findViewById(R.id.right_btn);
		
		titlTextView.setText(getString(R.string.src_cloud));
		pager = (ViewPager) findViewById(R.id.recommand_pager);
		tabLayout = (SlidingTabLayout) findViewById(R.id.recommand_indicator);
		
		leftBtn.setOnClickListener(this);
		rightBtn.setOnClickListener(this);
		rightBtn.setVisibility(View.GONE);
	}
	// Every extra is optional; without qNodes the adapter is created over an empty list and tabs
	// appear only after mHandler fills it.
	private void initData() {
		Bundle bundle = getIntent().getExtras();
		if(bundle != null){
			if(bundle.containsKey("hostIp"))
				hostIp = bundle.getString("hostIp");
			if(bundle.containsKey("hostPort"))
				hostPort = bundle.getInt("hostPort");
			if(bundle.containsKey("address"))
				address = bundle.getString("address");
			if (bundle.containsKey("host")) {
				curHost = bundle.getParcelable("host");
			}
			if(bundle.containsKey("position"))
				position = bundle.getInt("position");//记录点击位置
			if(bundle.containsKey("qNodes")){
				ArrayList<QNode> nodes = bundle.getParcelableArrayList("qNodes");
				// Nodes go into the same list the adapter holds, so later notifyDataSetChanged
				// calls see them.
				qNodes.addAll(nodes);
			}
		}
		application = IxredorApplication.getInstance();
		
		if(adapter == null){
			adapter = new TabPageIndicatorAdapter(getSupportFragmentManager(),qNodes);
			// The offscreen limit equals the tab count at this moment, e.g. 5 tabs keeps up to 5
			// pages alive on each side of the current one.
			pager.setOffscreenPageLimit(qNodes.size());
			pager.setAdapter(adapter);
			tabLayout.setViewPager(pager);
			tabLayout.setVisibility(View.VISIBLE);
		}
		tabLayout.setCurrentTab(position);
		adapter.notifyDataSetChanged();
	}
	private void initReceive() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(Constant.CLOSE_RECEIVER);
		filter.addAction(Constant.NET_FAILED_RECEIVER);
		filter.addAction(Constant.WIFI_SET_RECEIVER);
		filter.addAction(Constant.MUSIC_PLAY_CLOSED_RECEIVER);
		filter.addAction(Constant.SPECIAL_CLOSE_RECEIVER);
		if(receiver==null){
			receiver = new CloudSongsReceiver();
			registerReceiver(receiver,filter);
		}
	}
	// Holds the activity's qNodes list by reference, so appending nodes and calling
	// notifyDataSetChanged adds tabs without a new adapter.
	class TabPageIndicatorAdapter extends FragmentPagerAdapter{
		private List<QNode> qNodes;
		public TabPageIndicatorAdapter(FragmentManager fm,List<QNode> qNodes) {
			super(fm);
			this.qNodes = qNodes;
		}

		@Override
		public Fragment getItem(int position) {
			BaseFragment fragment = null;
			// The fragment type is chosen by comparing the tab name with localized strings:
			// recommand gives ItemFragment with "arg", collect gives ItemFragment5 with flagView
			// 1, and any other name gives ItemFragment2 with name, id and flag 2.
			if(TextUtils.equals(qNodes.get(position).name, getString(R.string.recommand))){
				fragment = new ItemFragment();
				Bundle bundle = new Bundle();
				bundle.putString("arg", qNodes.get(position).name);
				// hostIp and address are added only when non-null; port and host are always added.
				if(hostIp!=null)
					bundle.putString("hostIp", hostIp);
				if(address!=null)
					bundle.putString("address", address);
				bundle.putInt("hostPort", hostPort);
				bundle.putParcelable("host", curHost);
				fragment.setArguments(bundle);
			}else if(TextUtils.equals(qNodes.get(position).name, getString(R.string.collect))){
				fragment = new ItemFragment5(1);
				Bundle bundle = new Bundle();
				if(hostIp!=null)
					bundle.putString("hostIp", hostIp);
				bundle.putInt("flagView", 1);
				if(address!=null)
					bundle.putString("address", address);
				bundle.putInt("hostPort", hostPort);
				bundle.putParcelable("host", curHost);
				fragment.setArguments(bundle);
			}else{
				fragment = new ItemFragment2(1);
				Bundle bundle = new Bundle();
				bundle.putString("name", qNodes.get(position).name);
				bundle.putInt("flag", 2);
				if(hostIp!=null)
					bundle.putString("hostIp", hostIp);
				if(address!=null)
					bundle.putString("address", address);
				bundle.putInt("hostPort", hostPort);
				bundle.putInt("id", qNodes.get(position).id);
				bundle.putParcelable("host", curHost);
				fragment.setArguments(bundle);
			}
			return fragment;
		}
		@Override
		public CharSequence getPageTitle(int position) {
			return qNodes.get(position).name;
		}
		@Override
		public int getCount() {
			return qNodes.size();
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only an ACTION_CHANGE_SRC result whose extras hold id 1 closes the screen; the extras
		// bundle must exist for that request code.
		if (data != null) {
			switch (requestCode) {
			case ACTION_CHANGE_SRC:
				Bundle bundle = data.getExtras();
				int id = bundle.getInt("id");
				switch (id) {
				case 1:// 返回
					finish();
					break;
				default:
					break;
				}
				break;
			default:
				break;
			}
		}
	}
	@Override
	protected void onDestroy() {
		// The player is stopped and released only while it is playing.
		if (mediaPlayer != null) {
			if(mediaPlayer.isPlaying()){
				mediaPlayer.stop();
				mediaPlayer.release();
			}
		}
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
		super.onDestroy();
	}
	// Sorts incoming broadcasts; WIFI_SET_RECEIVER payloads are handed to mHandler instead of
	// being decoded here.
	private class CloudSongsReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if(Constant.NET_FAILED_RECEIVER.equals(action)){
				// Sets the static close flag on IxredorEngine and opens HomeActivity; this
				// activity itself is not finished here.
				IxredorEngine.close = true;
				Intent intent2 = new Intent(CloudSongsActivity.this,HomeActivity.class);
				startActivity(intent2);
			}else if (Constant.CLOSE_RECEIVER.equals(action)) {
				finish();
			}else if (Constant.WIFI_SET_RECEIVER.equals(action)) {
				Bundle bundle = intent.getExtras();
				if (bundle != null) {
					if (bundle.containsKey("Ip")) {
						// Both branches wrap the raw payload as "msg" with Ip and ChannelId; only
						// a matching Ip also copies uuid. Broadcasts without an Ip extra are
						// ignored.
						if (TextUtils.equals(hostIp, bundle.getString("Ip"))) {
							if (bundle != null) {
								if (bundle.containsKey("wifiApList")) {
									String wifiApList = bundle
											.getString("wifiApList");
									if (bundle.containsKey("Ip"))
										backIp = bundle.getString("Ip");
									JSONObject jsonObject;
									try {
										jsonObject = new JSONObject();
										jsonObject.put("msg", wifiApList);
										if (backIp != null) {
											jsonObject.put("Ip", backIp);
										}
										if (bundle.getString("ChannelId") != null) {
											jsonObject
													.put("ChannelId",
															bundle.getString("ChannelId"));
										}
										if (bundle.containsKey("uuid")) {
											jsonObject
													.put("uuid",
															bundle.getString("uuid"));
										}
										// If building the JSON throws, the raw payload is posted
										// unchanged.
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
						}else{
							if (bundle != null) {
								if (bundle.containsKey("wifiApList")) {
									String wifiApList = bundle
											.getString("wifiApList");
									if (bundle.containsKey("Ip"))
										backIp = bundle.getString("Ip");
									JSONObject jsonObject;
									try {
										jsonObject = new JSONObject();
										jsonObject.put("msg", wifiApList);
										if (backIp != null) {
											jsonObject.put("Ip", backIp);
										}
										if (bundle.getString("ChannelId") != null) {
											jsonObject
													.put("ChannelId",
															bundle.getString("ChannelId"));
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
			}else if (Constant.SPECIAL_CLOSE_RECEIVER.equals(action)) {
				// Passed through mHandler so finish() happens on the handler's thread.
				Message msg = mHandler
						.obtainMessage(ACTION_CHANGE_SRC);
				mHandler.sendMessage(msg);
				Log.i(TAG, "SPECIAL_CLOSE_RECEIVER...");
			}else if (Constant.MUSIC_PLAY_CLOSED_RECEIVER.equals(action)) {
				// 子控告知音乐区停止播放音乐广播
				Bundle bundle = intent.getExtras();
				// The application's address doubles as the channel id: a stop notice closes this
				// screen only when its host IP and channel id both match the application's.
				int channelId = application.address;
				if (bundle != null) {
					if (bundle.containsKey("info")) {
						MusicZoneInfo info = (MusicZoneInfo) bundle
								.getParcelable("info");
						if (info.getHostIP().equals(
								application.hostIp)
								&& info.getChannelId().equals(
										String.valueOf(channelId))) {// 关闭 子控对应的关于音乐提示
							Message msg = mHandler
									.obtainMessage(ACTION_CLOSE_MUSICZONE);
							mHandler.sendMessage(msg);
						}
					}
				}
			}
		}
	}

	// Created without an explicit Looper, so messages run on the thread that built the activity.
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ACTION_CHANGE_SRC:
				finish();
				break;
			case ACTION_WIFI_APLIST:
				String wifiRecvData = (String) msg.obj;
				JSONObject json;
				try {
					// Unwraps the JSON made by the receiver, reading Ip, ChannelId and the raw
					// payload from "msg".
					json = new JSONObject(wifiRecvData);
					if (wifiRecvData != null) {
						if (wifiRecvData.contains("Ip")) {
							backIp = json.getString("Ip");
						}
						if (wifiRecvData.contains("ChannelId")) {
							try {
								// A ChannelId of "F" is not parsed and leaves backChannelId
								// unchanged; other non-numeric values are caught and likewise
								// leave it unchanged.
								if (!"F".equalsIgnoreCase(json
										.getString("ChannelId")))
									backChannelId = Integer.parseInt(json
											.getString("ChannelId"));
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						if (wifiRecvData.contains("msg")) {
							wifiRecvData = json.getString("msg");
							// Same framing strip as elsewhere: e.g. a 26-character message keeps
							// indices 8 to 23, 16 hex digits giving 8 bytes of UTF-8 text.
							wifiRecvData = wifiRecvData.substring(8,
									wifiRecvData.length() - 2);
						}
					}
				} catch (JSONException e2) {
					e2.printStackTrace();
				}
				wifiRecvData = wifiRecvData.toUpperCase();
				byte[] byteArrays = StringUtils.hexStringToByte(wifiRecvData);
				try {
					wifiRecvData = new String(byteArrays, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				if (wifiRecvData != null) {
					if (wifiRecvData.contains("list.dirNodeList")) {
						try {
							// Tabs are built only while the list is empty, so a second reply or
							// nodes from the extras are not duplicated.
							if(qNodes.size()<=0){
							JSONObject jsonObject = new JSONObject(
									wifiRecvData);
							JSONObject argJSONObject = jsonObject
									.optJSONObject("arg");
							JSONArray nodeList = argJSONObject == null ? null : argJSONObject
									.optJSONArray("nodeList");
							// With no nodeList the method returns at once, leaving the tabs as
							// they were.
							if (nodeList == null) {
								// 没找到云音乐
								Log.d(TAG, "handleMessage: 没找到云音乐数据");
								return;
							}
							// Resulting order is recommend, server nodes, then collect; e.g. 4
							// server nodes with one skipped give 5 tabs.
							QNode qNode1 = new QNode();
							qNode1.name = getString(R.string.recommand);
							qNodes.add(qNode1);
							for (int i = 0; i < nodeList.length(); i++) {
								JSONObject obj = nodeList.getJSONObject(i);
								QNode qNode = new QNode();
								// Nodes named like the search literal or the qingting_fm string
								// are skipped and get no tab.
								if(obj.getString("name").equals("搜索") || obj.getString("name").equals(getString(R.string.qingting_fm))){
								}else{
								if (obj.getString("name") != null) {
									qNode.name = obj.getString("name");
								}
								if (obj.getString("type") != null) {
									qNode.type = obj.getInt("type");
								}
								// A node without an int id throws and ends the loop in the catch
								// below, and the tabs already appended stay in qNodes.
								qNode.id = obj.getInt("id");
								qNodes.add(qNode);
								}
							}
							QNode qNode2 = new QNode();
							qNode2.name = getString(R.string.collect);
							qNodes.add(qNode2);
							// The adapter normally already exists from initData, so usually only
							// notifyDataSetChanged runs here.
							if(adapter == null){
								adapter = new TabPageIndicatorAdapter(getSupportFragmentManager(),qNodes);
								pager.setOffscreenPageLimit(qNodes.size());
								pager.setAdapter(adapter);
								tabLayout.setViewPager(pager);
								tabLayout.setVisibility(View.VISIBLE);
							}
							adapter.notifyDataSetChanged();
						}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
				break;
			case ACTION_CLOSE_MUSICZONE://关闭 音乐提示
				finish();
				break;
			}
		}
	};
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_btn:
			finish();
			break;
		// The right button is hidden in initView, so this path runs only if it is made visible; it
		// opens SearchSongs4Y4Activity with the same host details given to the tabs.
		case R.id.right_btn://搜索音乐
			Intent intentSearch = new Intent(CloudSongsActivity.this,SearchSongs4Y4Activity.class);
			intentSearch.putExtra("currentSpecialName", "搜索");
			intentSearch.putExtra("address", address);
			intentSearch.putExtra("hostIp", hostIp);
			intentSearch.putExtra("hostPort", hostPort);
			intentSearch.putExtra("host", curHost);
			startActivity(intentSearch);
			break;
		default:
			break;
		}
	}
}
