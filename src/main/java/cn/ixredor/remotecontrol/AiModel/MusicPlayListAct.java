/*
 * Shows a tabbed list of music categories for one remote host and channel, plus a bottom player
 * bar that sends play, pause, previous and next commands to that host. onCreate builds the views,
 * registers CloudSongsReceiver and then sends a directory request. Broadcasts from the network
 * side become Message objects that mHandler handles, and a reply containing list.dirNodeList is
 * turned into the tabs. qNodes and fragments are shared between the handler and
 * TabPageIndicatorAdapter: qNodes holds a fixed recommend tab, the server's categories and a fixed
 * collect tab, and fragments receives each page fragment as the adapter creates it. Other
 * broadcasts close the screen, return to MainActivity, or ring a doorbell and open
 * CameraActivity3.
 */
package cn.ixredor.remotecontrol.AiModel;

import cn.ixredor.jsb.network.Constant;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ixredor.jsb.CameraActivity3;
import cn.ixredor.remotecontrol.MainActivity;
import cn.ixredor.jsb.R;
import cn.ixredor.jsb.SearchSongs4Y4Activity;
import cn.ixredor.jsb.IxredorApplication;
import cn.ixredor.jsb.common.CommConst;
import cn.ixredor.jsb.common.CommandUtils;
import cn.ixredor.jsb.common.ProtocolUtils;
import cn.ixredor.jsb.common.StringUtils;
import cn.ixredor.jsb.fragment.HeaderViewPagerFragment;
import cn.ixredor.jsb.fragment.ItemFragment2;
import cn.ixredor.jsb.fragment.ItemFragment5;
import cn.ixredor.jsb.fragment.ItemRecommendFragment;
import cn.ixredor.jsb.json.QNode;
import cn.ixredor.jsb.network.MusicZoneInfo;
import cn.ixredor.jsb.network.SearchHostInfo;
import cn.ixredor.jsb.network.IxredorEngine;

import com.flyco.tablayout.SlidingTabLayout;
import com.lzy.widget.HeaderViewPager;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 推荐列表页面
 */
@SuppressLint({"HandlerLeak", "NewApi"})
public class MusicPlayListAct extends FragmentActivity implements View.OnClickListener {

	// Connection target read from the launching Intent in initData; hostIp, hostPort and address
	// are passed to every command sent here and to each page fragment.
	private String hostIp, address, channelId;
	// Used when the Intent carries no hostPort extra.
	private int hostPort = CommConst.SERVER_PORT;
	private RelativeLayout bottomPlayer;// 底部播放器
	private ViewPager pager;
	private SlidingTabLayout indicator;
	private HeaderViewPager scrollableLayout;
	private TextView titlTextView, songName, singer;// Title、歌名，歌手
	private ImageView leftBtn, rightBtn;// 左右Title
	private FragmentPagerAdapter adapter;
	private ImageView preIcon, nextIcon, playIcon, albumIcon, looperIcon;// 播放器相应控件

	// path, type and begin are sent unchanged by the directory request in initData.
	private String path = "";// 请求目录路径
	private int type = 1;// 请求目录类型
	private int begin = 0;// 请求目录起始位置
	private int size = 10;// 请求目录的大小 ---该字段没有用

	private final static int ACTION_CHANGE_SRC = 1;// 切换源
	private final static int ACTION_WIFI_APLIST = 4;// Wifi列表信息
	private final static int ACTION_CLOSE_MUSICZONE = 21;// 音乐播放发送关闭广播
	private final static int ROLL_ACK = 104;// 可视对讲被叫信息
	private static final String TAG = "CloudSongsActivity";
	private IxredorApplication application;
	// Looked up in initData from application.musicZoneInfos and may stay null; it is passed as the
	// musicZoneInfo extra when the bottom player is tapped.
	private MusicZoneInfo curRoom;// 当前播放设备信息
	private CloudSongsReceiver receiver;
	// Written by both the receiver and the handler; the receiver copies them into the JSON it
	// posts as ACTION_WIFI_APLIST.
	private String backIp;
	private int backChannelId;
	// Tab model shared by reference with TabPageIndicatorAdapter, so adding to it and calling
	// notifyDataSetChanged changes the tabs; the handler only fills it while it is empty.
	private List<QNode> qNodes = new ArrayList<QNode>();
	// Created on the first ROLL_ACK, reused for later ones, and released in onDestroy.
	private MediaPlayer mediaPlayer;
	// Starts fully transparent and fades in as the header scrolls.
	private View titleBarBg;

	// Filled by TabPageIndicatorAdapter.getItem as pages are created; the handler reads it by page
	// position to choose the container that HeaderViewPager scrolls.
	public List<HeaderViewPagerFragment> fragments = new ArrayList<HeaderViewPagerFragment>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cloud_song_list2);
		// initView must run first because initData sets the play icon; initReceive runs before
		// initData so the receiver is registered before the directory request goes out.
		initView();
		initReceive();
		initData();
		MobclickAgent.setCatchUncaughtExceptions(true);// 开启异常捕获
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		this.bottomPlayer = ((RelativeLayout) findViewById(R.id.bottom_player));
		this.songName = ((TextView) findViewById(R.id.song_name));
		this.singer = ((TextView) findViewById(R.id.singer));
		this.preIcon = ((ImageView) findViewById(R.id.pre_btn));
		this.playIcon = ((ImageView) findViewById(R.id.play_btn));
		this.nextIcon = ((ImageView) findViewById(R.id.next_btn));
		this.titleBarBg = findViewById(R.id.bg);
		// The title bar background and the title text both start invisible; the scroll listener
		// set up in mHandler raises their alpha.
		this.titleBarBg.setAlpha(0.0F);
		this.albumIcon = ((ImageView) findViewById(R.id.album));
		this.looperIcon = ((ImageView) findViewById(R.id.looper_btn));

		this.titlTextView = ((TextView) findViewById(R.id.common_header_title));
		this.leftBtn = ((ImageView) findViewById(R.id.left_btn));
		this.rightBtn = ((ImageView) findViewById(R.id.right_btn));
		this.titlTextView.setText(getString(R.string.src_cloud));
		this.titlTextView.setAlpha(0.0F);
		this.pager = ((ViewPager) findViewById(R.id.recommand_pager));
		this.indicator = ((SlidingTabLayout) findViewById(R.id.recommand_indicator));
		this.scrollableLayout = ((HeaderViewPager) findViewById(R.id.scrollableLayout));

		this.leftBtn.setOnClickListener(this);
		this.rightBtn.setOnClickListener(this);
		this.preIcon.setOnClickListener(this);
		this.nextIcon.setOnClickListener(this);
		this.playIcon.setOnClickListener(this);
		this.bottomPlayer.setOnClickListener(this);
		this.bottomPlayer.setVisibility(View.VISIBLE);

	}

	private void initData() {

		Bundle bundle = getIntent().getExtras();
		// Every extra is optional, and a missing one leaves the field at its default.
		if (bundle != null) {
			if (bundle.containsKey("hostIp")) {
				this.hostIp = bundle.getString("hostIp");
			}
			if (bundle.containsKey("hostPort")) {
				this.hostPort = bundle.getInt("hostPort");
			}
			if (bundle.containsKey("address")) {
				this.address = bundle.getString("address");
			}
			if (bundle.containsKey("host")) {
				this.curHost = (SearchHostInfo) bundle.getParcelable("host");
			}
			if (bundle.containsKey("channelId")) {
				this.channelId = bundle.getString("channelId");
			}

		}
		// Sends the directory request with path, type and begin and a fixed count of 16 instead of
		// size; tabs are built only when a reply containing list.dirNodeList reaches mHandler.
		CommandUtils.getDirNodeList(this.hostIp, this.hostPort, this.address,
				0L, this.path, this.type, this.begin, 16, 0, this.curHost);

		this.application = IxredorApplication.getInstance();
		// The play icon mirrors the stored zone: isPause 0 shows ai_pause, any other value shows
		// ai_playing; if no zone matches, ispause keeps its default 0 and the icon stays as laid
		// out.
		this.curRoom = getMusicZoneInfoWithInfo(this.hostIp, this.channelId);
		if (this.curRoom != null) {
			this.ispause = this.curRoom.getIsPause();
			if (this.curRoom.getIsPause() == 0) {
				this.playIcon.setImageResource(R.drawable.ai_pause);
			} else {
				this.playIcon.setImageResource(R.drawable.ai_playing);
			}
		}
	}

	private void initReceive() {
		IntentFilter filter = new IntentFilter();
		// Each action is the package name plus a suffix; CloudSongsReceiver compares against the
		// same concatenated strings, so both places must change together.
		filter.addAction(Constant.PACKAGENAME + ".network.CloseReceiver");
		filter.addAction(Constant.PACKAGENAME + ".network.NetFailedReceiver");
		filter.addAction(Constant.PACKAGENAME + ".WifiSetActivity.WifiSetReceiver");
		filter.addAction(Constant.PACKAGENAME + ".MusicZoneActivity.MusicPlayClosedReceiver");
		filter.addAction(Constant.PACKAGENAME + ".SpecialDireCtoryActivity.SpecialReceiver.Close");
		filter.addAction(Constant.PACKAGENAME + ".DeviceActivity.RollReceiver");

		// Prevents registering a second receiver if this is called again.
		if (this.receiver == null) {
			this.receiver = new CloudSongsReceiver();
			registerReceiver(this.receiver, filter);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results without data are ignored, so only request ACTION_CHANGE_SRC returning an id of 1
		// closes this screen.
		if (data == null)
			return;
		switch (requestCode) {
			case ACTION_CHANGE_SRC:
				int id = data.getExtras().getInt("id");
				switch (id) {
					case 1:
						finish();
						break;
				}
				break;
		}
	}

	@Override
	protected void onDestroy() {
		// The doorbell player exists only after a ROLL_ACK; it is stopped if still playing and
		// then released.
		if (this.mediaPlayer != null ) {
			if(this.mediaPlayer.isPlaying()){
				this.mediaPlayer.stop();
			}
			this.mediaPlayer.release();

		}
		// Pairs with the registration in initReceive.
		if (this.receiver != null) {
			unregisterReceiver(this.receiver);
		}

		super.onDestroy();
	}

	// Holds 0 or 1 and is toggled by play_btn, which flips the icon and the flag right after
	// sending the command without waiting for a reply.
	int ispause;// 播放/暂停状态
	// The no-argument Handler binds to the looper of the thread constructing the activity, the
	// main thread, so messages posted by CloudSongsReceiver run where views may be touched.
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			JSONObject jsonObject;
			switch (msg.what) {

				case ACTION_CHANGE_SRC:
					finish();
					break;
				case ACTION_WIFI_APLIST:
					// The payload is the JSON built by the receiver, with the device reply under
					// msg.
					String wifiRecvData = (String) msg.obj;
					try {

						// If this parse fails, the raw string goes on to the hex step unchanged.
						JSONObject jsonObject2 = new JSONObject(wifiRecvData);
						if (wifiRecvData != null
								&& wifiRecvData.contains("Ip")) {
							backIp = jsonObject2.getString("Ip");
						}
						if (wifiRecvData != null
								&& wifiRecvData.contains("ChannelId")) {
							backChannelId = jsonObject2.getInt("ChannelId");
						}
						if (wifiRecvData.contains("msg")) {
							wifiRecvData = jsonObject2.getString("msg");
							// Keeps msg without its first 8 and last 2 characters; for a
							// 30-character msg that is characters 8 through 27.
							wifiRecvData = wifiRecvData.substring(8,
									wifiRecvData.length() - 2);
						}
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
					// The remaining text is treated as hex: it is uppercased for
					// StringUtils.hexStringToByte, and the bytes are read back as UTF-8.
					wifiRecvData = wifiRecvData.toUpperCase();
					byte[] byteArrays = StringUtils.hexStringToByte(wifiRecvData);
					try {
						wifiRecvData = new String(byteArrays, "UTF-8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					Log.e("输出数据", wifiRecvData);
					// Other replies arriving on this action are only logged.
					if(wifiRecvData!=null && wifiRecvData.contains("list.dirNodeList")) {
						try {
							// Tabs are built once, and a later directory reply is ignored while
							// qNodes is not empty.
							if (MusicPlayListAct.this.qNodes.size() <= 0) {
								QNode node = new QNode();
								node.name = getString(R.string.recommand);
								MusicPlayListAct.this.qNodes.add(node);
								Log.e("音乐分类：",wifiRecvData);
								JSONObject dataJson = new JSONObject(wifiRecvData);
								JSONObject argJson = dataJson.optJSONObject("arg");
								JSONArray jsonArray = argJson.optJSONArray("nodeList");
								for (int i = 0; i < jsonArray.length(); i++) {
									JSONObject nodeJson = jsonArray.getJSONObject(i);
									QNode qNode = new QNode();
									// The node with the same label that right_btn sends as
									// currentSpecialName is left out of the tabs; search is
									// reached through right_btn instead.
									if (!nodeJson.getString("name").equals("搜索")) {
										if (nodeJson.getString("name") != null) {
											qNode.name = nodeJson.getString("name");
										}
										if (nodeJson.getString("type") != null) {
											qNode.type = nodeJson.getInt("type");
										}
										qNode.id = nodeJson.getInt("id");
										MusicPlayListAct.this.qNodes.add(qNode);
									}
								}
								// With the fixed first and last entries, a reply of 5 kept nodes
								// yields 7 tabs: recommend, the 5 categories, then collect, and
								// the adapter maps positions 0 and 6 to the fixed pages.
								QNode nodeCollect = new QNode();
								nodeCollect.name = getString(R.string.collect);
								MusicPlayListAct.this.qNodes.add(nodeCollect);
								// The adapter is created once around the shared qNodes list, and
								// the offscreen limit equals the tab count so each page fragment
								// is kept once made.
								if (MusicPlayListAct.this.adapter == null) {
									MusicPlayListAct.this.adapter = new TabPageIndicatorAdapter(
											MusicPlayListAct.this.getSupportFragmentManager(), MusicPlayListAct.this.qNodes);
									MusicPlayListAct.this.pager.setOffscreenPageLimit(MusicPlayListAct.this.qNodes.size());
									MusicPlayListAct.this.pager.setAdapter(MusicPlayListAct.this.adapter);
									MusicPlayListAct.this.indicator.setViewPager(MusicPlayListAct.this.pager);
									MusicPlayListAct.this.indicator.setVisibility(View.VISIBLE);

								}
								MusicPlayListAct.this.adapter.notifyDataSetChanged();

								// Points the scrollable header at the first page, read from
								// fragments[0], which getItem adds when the pager creates page 0.
								MusicPlayListAct.this.scrollableLayout.setCurrentScrollableContainer(MusicPlayListAct.this.fragments.get(0));

								MusicPlayListAct.this.pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

									@Override
									public void onPageSelected(int position) {
										// Switches the scroll container to the selected page so
										// the header scrolls with the visible list.
										MusicPlayListAct.this.scrollableLayout.setCurrentScrollableContainer(
												MusicPlayListAct.this.fragments.get(position));
									}
								});
								MusicPlayListAct.this.scrollableLayout.setOnScrollListener(new HeaderViewPager.OnScrollListener() {
									@Override
									public void onScroll(int currentY, int maxY) {
										// Scroll progress as a fraction: at currentY 150 of maxY
										// 300 the title bar and title are half opaque, and they
										// are fully opaque at maxY.
										float alpha = 1.0F * currentY / maxY;
										MusicPlayListAct.this.titleBarBg.setAlpha(alpha);
										MusicPlayListAct.this.titlTextView.setAlpha(alpha);
									}
								});
							}
						}catch (JSONException e){
							// Clearing the list lets a later reply rebuild the tabs, because
							// building only runs while qNodes is empty.
							MusicPlayListAct.this.qNodes.clear();
							e.printStackTrace();
						}
					}
					break;
				case ACTION_CLOSE_MUSICZONE:
					finish();
					break;
				case ROLL_ACK:
					// Built by the RollReceiver branch of CloudSongsReceiver with ip and msg keys.
					String jsonStr = (String) msg.obj;
					jsonObject= null;
					SearchHostInfo tempHost=null;
					try {
						jsonObject = new JSONObject(jsonStr);
						String tempIp = jsonObject.getString("ip");
						jsonObject.getString("msg");
						// Picks the first known host whose IP matches the caller, ignoring case;
						// tempHost stays null if nothing matches or the JSON fails to parse.
						if (application.hostList.size()>0){
							for (SearchHostInfo host : application.hostList){
								if (host.getHostIp().equalsIgnoreCase(tempIp)){
									tempHost = host;
									break;
								}
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// The doorbell plays on every ROLL_ACK, even when no host matched; the player
					// is created once and rewound for later rings.
					if (mediaPlayer==null){
						mediaPlayer = MediaPlayer.create(MusicPlayListAct.this, R.raw.doorbell);
						mediaPlayer.start();
						mediaPlayer.setVolume(1.0f, 1.0f);
					} else {
						mediaPlayer.seekTo(0);
						mediaPlayer.start();
					}
					// Opens the camera view for the matched host unless the top activity of the
					// most recent task already has CameraActivity3 in its class name.
					if (tempHost!=null){
						ActivityManager mActivityManager = (ActivityManager) MusicPlayListAct.this.getSystemService(Context.ACTIVITY_SERVICE);
						List<ActivityManager.RunningTaskInfo> rti = mActivityManager.getRunningTasks(1);
						if (!rti.get(0).topActivity.getClassName().contains("CameraActivity3")){
							Intent cameraIntent = new Intent(MusicPlayListAct.this, CameraActivity3.class);
							cameraIntent.putExtra("host", tempHost);
							startActivity(cameraIntent);
						}
					}
					break;
			}
		}

	};

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
			case R.id.left_btn:
				finish();
				break;
			case R.id.bottom_player:
				// Opens the full player with the current zone and host; curRoom may be null if
				// initData found no match.
				intent = new Intent(this, NewPlayMusicActivity.class);
				Bundle bundle = new Bundle();
				bundle.putParcelable("musicZoneInfo", this.curRoom);
				bundle.putParcelable("host", this.curHost);
				intent.putExtras(bundle);
				startActivity(intent);
				break;
			case R.id.play_btn:
				// Both branches send the same play/pause command with CommandUtils.setAddress
				// rather than this screen's address; only the icon chosen and the new flag value
				// differ.
				if (MusicPlayListAct.this.ispause == 0) {
					MusicPlayListAct.this.playIcon
							.setImageResource(R.drawable.ai_playing);
					ProtocolUtils.sendPlayPauseMsg(hostIp, hostPort,
							CommandUtils.setAddress, MusicPlayListAct.this.curHost);
					MusicPlayListAct.this.ispause = 1;
				} else if (MusicPlayListAct.this.ispause == 1) {

					ProtocolUtils.sendPlayPauseMsg(hostIp, hostPort,
							CommandUtils.setAddress, MusicPlayListAct.this.curHost);
					MusicPlayListAct.this.playIcon
							.setImageResource(R.drawable.ai_pause);
					MusicPlayListAct.this.ispause = 0;
				}
				break;
			case R.id.pre_btn:
				// pre_btn passes 0 and next_btn passes 1 as the fourth argument.
				ProtocolUtils.sendPreNextSongMsg(hostIp, hostPort, address, 0,
						MusicPlayListAct.this.curHost);
				break;
			case R.id.next_btn:
				ProtocolUtils.sendPreNextSongMsg(hostIp, hostPort, address, 1,
						MusicPlayListAct.this.curHost);
				break;
			case R.id.right_btn:
				// Opens song search with the same connection data this screen received.
				Intent intentSearch = new Intent(MusicPlayListAct.this,
						SearchSongs4Y4Activity.class);
				intentSearch.putExtra("currentSpecialName", "搜索");
				intentSearch.putExtra("address", address);
				intentSearch.putExtra("hostIp", hostIp);
				intentSearch.putExtra("hostPort", hostPort);
				intentSearch.putExtra("host", curHost);
				startActivity(intentSearch);
				break;
		}
	}

	/**
	 * 分类标签页的adapter
	 *
	 */
	class TabPageIndicatorAdapter extends FragmentPagerAdapter {
		/**
		 * The same list object as the activity's qNodes, so the count and titles follow its
		 * contents.
		 */
		private List<QNode> qNodes;

		public TabPageIndicatorAdapter(FragmentManager fm, List<QNode> qNodes) {
			super(fm);
			this.qNodes = qNodes;
		}

		@Override
		public Fragment getItem(int position) {
			// Position decides the page: 0 is the recommend page, the last position is the collect
			// page, and every other position is a category page that also receives its node name
			// and id. With 7 tabs, positions 1 to 5 become ItemFragment2. Each page gets hostIp
			// and address only when non-null, plus hostPort and curHost.
			Fragment fragment = null;
			if (position == 0) {
				fragment = new ItemRecommendFragment();
				Bundle bundle = new Bundle();
				bundle.putString("arg", this.qNodes.get(position).name);
				if (hostIp != null) {
					bundle.putString("hostIp", hostIp);
				}
				if (address != null) {
					bundle.putString("address", address);
				}
				bundle.putInt("hostPort", hostPort);
				bundle.putParcelable("host", curHost);
				fragment.setArguments(bundle);
				// Recorded so the handler can hand this page to HeaderViewPager by position.
				MusicPlayListAct.this.fragments
						.add((HeaderViewPagerFragment) fragment);
			} else if (position == qNodes.size() - 1) {
				fragment = new ItemFragment5(2);
				Bundle bundle = new Bundle();
				if (hostIp != null) {
					bundle.putString("hostIp", hostIp);
				}
				if (address != null) {
					bundle.putString("address", address);
				}
				bundle.putInt("hostPort", hostPort);
				bundle.putParcelable("host", curHost);
				fragment.setArguments(bundle);
				MusicPlayListAct.this.fragments
						.add((HeaderViewPagerFragment) fragment);

			} else {
				fragment = new ItemFragment2(2);
				Bundle bundle = new Bundle();
				bundle.putString("name", this.qNodes.get(position).name);
				if (hostIp != null) {
					bundle.putString("hostIp", hostIp);
				}
				if (address != null) {
					bundle.putString("address", address);
				}
				bundle.putInt("hostPort", hostPort);
				bundle.putInt("id", this.qNodes.get(position).id);
				bundle.putParcelable("host", curHost);
				fragment.setArguments(bundle);
				MusicPlayListAct.this.fragments
						.add((HeaderViewPagerFragment) fragment);
			}

			return fragment;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return this.qNodes.get(position).name;
		}

		@Override
		public int getCount() {
			return this.qNodes.size();
		}
	}

	/**
	 * 接收各种广播
	 *
	 */
	private class CloudSongsReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Actions are matched against the same strings registered in initReceive.
			String action = intent.getAction();
			if ((Constant.PACKAGENAME + ".network.NetFailedReceiver")
					.equals(action)) {
				// A network failure sets the engine's close flag and starts MainActivity without
				// finishing this activity.
				IxredorEngine.close = true;
				Intent intentMain = new Intent(MusicPlayListAct.this,
						MainActivity.class);
				startActivity(intentMain);
			} else if ((Constant.PACKAGENAME + ".network.CloseReceiver")
					.equals(action)) {
				finish();
			} else if ((Constant.PACKAGENAME + ".DeviceActivity.RollReceiver")
					.equals(action)) {
				String hostIp = "";
				String msgStr = "";
				Bundle bundle = intent.getExtras();
				// Repackages the host IP and message as JSON and posts them to mHandler as
				// ROLL_ACK, where the doorbell and camera launch are handled.
				hostIp = bundle.getString("hostIp");
				msgStr = bundle.getString("msg");
				JSONObject jsonObject = new JSONObject();
				try {
					jsonObject.put("ip", hostIp);
					jsonObject.put("msg", msgStr);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				String jsonStr = jsonObject.toString();
				Message message = mHandler.obtainMessage(ROLL_ACK);
				message.obj = jsonStr;
				mHandler.sendMessage(message);
			} else if ((Constant.PACKAGENAME + ".WifiSetActivity.WifiSetReceiver")
					.equals(action)) {
				Bundle bundle = intent.getExtras();
				JSONObject jsonObject = null;
				// Only broadcasts carrying Ip and wifiApList are forwarded. When Ip equals this
				// screen's hostIp the uuid extra is copied too; otherwise the same JSON is sent
				// without it. In both cases the raw text goes under msg, together with Ip and, if
				// present, ChannelId.
				if (bundle != null && bundle.containsKey("Ip")) {
					if (hostIp.equals(bundle.getString("Ip"))) {
						if (bundle != null && bundle.containsKey("wifiApList")) {
							String wifiRecvData = bundle.getString("wifiApList");
							if (bundle.containsKey("Ip")) {
								backIp = bundle.getString("Ip");
							}
							if (bundle.containsKey("ChannelId")) {
								// ChannelId arrives as a string and is parsed to an int.
								backChannelId = Integer.parseInt(bundle
										.getString("ChannelId"));
							}
							try {
								jsonObject = new JSONObject();
								jsonObject.put("msg", wifiRecvData);
								if (backIp != null) {
									jsonObject.put("Ip", backIp);
								}
								if (bundle.getString("ChannelId") != null) {
									jsonObject.put("ChannelId", backChannelId);
								}
								if (bundle.containsKey("uuid")) {
									jsonObject.put("uuid",
											bundle.getString("uuid"));
								}
								wifiRecvData = jsonObject.toString();
							} catch (JSONException e) {
								e.printStackTrace();
							}

							Message msg = mHandler
									.obtainMessage(ACTION_WIFI_APLIST);
							msg.obj = wifiRecvData;
							mHandler.sendMessage(msg);
						}

					} else {
						if (bundle != null && bundle.containsKey("wifiApList")) {

							String wifiRecvData = bundle.getString("wifiApList");
							if (bundle.containsKey("Ip")) {
								backIp = bundle.getString("Ip");
							}
							if (bundle.containsKey("ChannelId")) {
								backChannelId = Integer.parseInt(bundle
										.getString("ChannelId"));
							}
							try {
								jsonObject = new JSONObject();
								jsonObject.put("msg", wifiRecvData);
								if (backIp != null) {
									jsonObject.put("Ip", backIp);
								}
								if (bundle.getString("ChannelId") != null) {
									jsonObject.put("ChannelId", backChannelId);
								}
								wifiRecvData = jsonObject.toString();
							} catch (JSONException e) {
								e.printStackTrace();
							}
							Message msg = mHandler
									.obtainMessage(ACTION_WIFI_APLIST);
							msg.obj = wifiRecvData;
							mHandler.sendMessage(msg);
						}

					}
				}

			} else if ((Constant.PACKAGENAME + ".SpecialDireCtoryActivity.SpecialReceiver.Close")
					.equals(action)) {
				// Routed through ACTION_CHANGE_SRC, whose handler finishes the activity.
				Message msg = mHandler.obtainMessage(ACTION_CHANGE_SRC);
				mHandler.sendMessage(msg);
				Log.i(TAG, "SPECIAL_CLOSE_RECEIVER...");
			} else if ((Constant.PACKAGENAME + ".MusicZoneActivity.MusicPlayClosedReceiver")
					.equals(action)) {
				// 音乐播放发送关闭广播，当前音乐区被关闭时退出界面
				Bundle bundle = intent.getExtras();
				// The match here uses the application's hostIp and address, not this screen's
				// fields: the info's channel id must equal address as a decimal string, so address
				// 3 matches "3".
				IxredorApplication musicApplication = IxredorApplication
						.getInstance();
				int address = musicApplication.address;
				MusicZoneInfo info;
				if (bundle != null && bundle.containsKey("info")) {
					info = (MusicZoneInfo) bundle.getParcelable("info");
					if (info.getHostIP().equals(musicApplication.hostIp)
							&& info.getChannelId().equals(
							String.valueOf(address))) {
						Message closeMessage = mHandler
								.obtainMessage(ACTION_CLOSE_MUSICZONE);
						mHandler.sendMessage(closeMessage);
					}
				}
			}
		}
	}


	// Host parcel read from the launching Intent and passed with each command and page fragment,
	// and to the player and search screens.
	public SearchHostInfo curHost;// 主机值

	/**
	 * 根据主机IP和通道号在musicZoneInfos中查找对应的音乐区
	 *
	 * @param ip
	 */
	private MusicZoneInfo getMusicZoneInfoWithInfo(String ip, String channelId) {
		// Returns the first zone whose host IP and channel id both match ignoring case, or null
		// when none matches or the list is empty.
		if (this.application.musicZoneInfos.size() > 0) {
			for (MusicZoneInfo info : this.application.musicZoneInfos) {
				if (info.getHost().getHostIp().equalsIgnoreCase(ip) && info.getChannelId().equalsIgnoreCase(channelId))
					return info;
			}
		}
		return null;
	}
}
