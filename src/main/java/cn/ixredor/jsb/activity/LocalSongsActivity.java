/*
 * Lists the directory nodes of one host in a pull-to-refresh list and lets the user pick one to
 * play. onCreate reads the intent extras, registers two receivers, builds the list and sends the
 * first request. Replies arrive as broadcasts, which NetSpecialDireReceiver turns into handler
 * messages, and the handler changes musicZoneInfos, the list the adapter shows, on the main
 * thread. A JSON-protocol reply is a hex-encoded dirNodeList page carrying begin and total, which
 * drive paging on load-more, while each SPECIAL_DIRE_RECEIVER broadcast adds one SpecialInfo
 * unless its name is already listed. Picking an item sends a play command, then broadcasts that
 * close this page and open the player.
 */
package cn.ixredor.jsb.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.ixredor.jsb.R;
import cn.ixredor.jsb.IxredorApplication;
import cn.ixredor.jsb.common.CommConst;
import cn.ixredor.jsb.common.CommandUtils;
import cn.ixredor.jsb.common.MusicEntryReceiver;
import cn.ixredor.jsb.common.SpecialAdapter;
import cn.ixredor.jsb.common.StringUtils;
import cn.ixredor.jsb.mode.BaseTranMode;
import cn.ixredor.jsb.mode.SpecialDirectoryModel;
import cn.ixredor.jsb.mode.SpecialSelectedSongModel;
import cn.ixredor.jsb.network.Constant;
import cn.ixredor.jsb.network.Music;
import cn.ixredor.jsb.network.MusicZoneInfo;
import cn.ixredor.jsb.network.SearchHostInfo;
import cn.ixredor.jsb.network.SpecialInfo;
import cn.ixredor.jsb.network.IxredorEngine;
import cn.ixredor.jsb.network.IxredorSocket;
import cn.ixredor.jsb.network.IxredorTimeTask;
import cn.ixredor.jsb.pulltorefresh.library.PullToRefreshBase;
import cn.ixredor.jsb.pulltorefresh.library.PullToRefreshListView;
import cn.ixredor.jsb.util.musiczone.MusicUtils;
import cn.ixredor.jsb.weight.BaseActivity;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the album/directory nodes of one host. Hosts using the JSON protocol are asked through
 * CommandUtils in pages of 10; other hosts get a SpecialDirectoryModel sent through IxredorTimeTask.
 * Replies arrive as broadcasts and are applied on the handler.
 */
public class LocalSongsActivity extends BaseActivity implements View.OnClickListener{

	protected static final String TAG = "LocalSongsActivity";
	private static final boolean DEBUG = true ;
	/** 网络异常 */
	private static final int NET_ERROR = 100;
	
	private TextView titleView;
	private PullToRefreshListView specialListView;
	private ImageView leftBtn;
	private ImageView rightBtn;
	private String currentSpecialName;
	private String value;
	private DatagramSocket socket;
	private BaseTranMode specialDirectoryModel;
	private BaseTranMode specialSelectedSongModel;
	private ArrayList<SpecialInfo> musicZoneInfos = new ArrayList<SpecialInfo>();
	private SpecialAdapter specialAdapter;
	/**
	 * Paging state from the last dirNodeList reply: begin is where that page started and total is
	 * the host's node count. Load-more asks for more only while total exceeds the list size.
	 */
	private int begin = 0 ;
	private int total = 0;
	private String singerId;
	private String cloudType ;
	private IxredorTimeTask timeTask;
	private ProgressDialog mDialog;
	private NetSpecialDireReceiver receiver;
	private static final int UPDATE_MUSIC_NAME = 1;
	private static final int CLEAR_LIST = 2 ;
	private static final int UPDATE_COLLECT_MUSIC = 3;
	private static final int ACTION_CLOSE_MUSICZONE = 0X15;
	/**当前所处的专辑的ID**/
	private int ablumId = 0;
	/**上一个专辑的ID*/
	private int lastAblumId = 0xFFFFFFFF;
	
	private String lastTitleName;
	private String currentValue;
	private MusicEntryReceiver musicEntryReceiver;
	private String specialName;
	private MusicZoneInfo musicZoneInfo;
	private IxredorApplication application;
	
	/**
	 * Hides the soft keyboard on every touch-down before passing the event on, so a tap anywhere
	 * on the page closes the keyboard.
	 */
	public boolean dispatchTouchEvent(MotionEvent event) {
		if(event.getAction() == MotionEvent.ACTION_DOWN){    
		    InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		    if(imm.isActive())
		         imm.hideSoftInputFromWindow(this.getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
		return super.dispatchTouchEvent(event);    
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Order matters: initData sets the layout and host fields that later steps read, receivers
		// are registered before getData sends the request so replies can be received, and initView
		// builds specialAdapter before the handler notifies it.
		initData();
		initReceiver();
		initView();
		getData();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed here so the page closes with the same left-to-right animation as the
		// header button.
		if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
			goBack();
			return true ;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 初始化接受的数据
	 */
	private void initData() {
		// Every extra is optional, and a missing one leaves its field at its default; for example
		// hostPort stays CommConst.SERVER_PORT and ablumId stays 0.
		Bundle bd = this.getIntent().getExtras();
		if (bd != null) {
			if (bd.containsKey("cloudAlbumType")) {
				cloudType = bd.getString("cloudAlbumType");
			}
			if (bd.containsKey("setAddress")) {
				setAddress = bd.getString("setAddress");
			}
			if (bd.containsKey("hostIp")) {
				hostIp = bd.getString("hostIp");
			}
			if (bd.containsKey("host")) {
				curHost = bd.getParcelable("host");
			}
			if (bd.containsKey("hostPort")) {
				hostPort = bd.getInt("hostPort");
			}
			if (bd.containsKey("specialName")) {
				specialName = bd.getString("specialName");
				Log.i(TAG, "specialName: "+specialName);
			}
			if (bd.containsKey("value")) {
				value = bd.getString("value");
			}
			if (bd.containsKey("ablumId")) {
				ablumId = bd.getInt("ablumId");
			}
			if (bd.containsKey("lastAblumId")) {
				lastAblumId = bd.getInt("lastAblumId");
			}
			if (bd.containsKey("lastTitleName")) {
				lastTitleName = bd.getString("lastTitleName");
			}
			if (bd.containsKey("currentValue")) {
				currentValue = bd.getString("currentValue");
			}
			if (bd.containsKey("currentSpecialName")) {
				currentSpecialName = bd.getString("currentSpecialName");
			}
			if (bd.containsKey("singerId")) {
				singerId = bd.getString("singerId");
			}
			if (bd.containsKey("musicZoneInfo")) {
				musicZoneInfo = bd.getParcelable("musicZoneInfo");
			}
		}
		application = (IxredorApplication) getApplication();
		// The layout is set here rather than in onCreate, so initView's findViewById calls depend
		// on initData running first.
		setContentView(R.layout.net_special);
		rightBtn = (ImageView) findViewById(R.id.right_btn);
		rightBtn.setVisibility(View.GONE);
	}

	private void initReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(Constant.SPECIAL_DIRE_RECEIVER);
		filter.addAction(Constant.SPECIAL_CLOSE_RECEIVER);
		filter.addAction(Constant.NET_FAILED_RECEIVER);
		filter.addAction(Constant.WIFI_SET_RECEIVER);
		/** 歌曲或专辑收藏 */
		filter.addAction(Constant.MUSIC_PLAY_COLLECT_RECEIVER);
		/** 当前主机关闭 */
		filter.addAction(Constant.MUSIC_PLAY_CLOSED_RECEIVER);
		/** 不同页面跳转前关闭前一个页面**/
		filter.addAction(Constant.CLOSE_RECEIVER);
		// The null check keeps a repeated call from registering the receiver twice; onDestroy
		// unregisters it.
		if (receiver == null) {
			receiver = new NetSpecialDireReceiver();
			registerReceiver(receiver, filter);
		}
	}


	private void getData() {
		// Shows the loading dialog, which the timer in dialogShow dismisses after one second, then
		// sends the request for the first page.
		dialogShow();
		getSpecialList();
	}

	private Handler handler = new Handler() {

		// Runs on the main thread, so every change to musicZoneInfos and every adapter refresh
		// happens here rather than inside the receivers.
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case UPDATE_MUSIC_NAME:// 当收到新的专辑/歌曲的时候 更新view
				SpecialInfo info = (SpecialInfo) msg.obj;
				// equals is called on the literal, so a null name does not throw here and is
				// caught by the second test.
				if ("".equals(info.getSpecialName()) || info.getSpecialName() == null) {// 如果为空则不更新
					return;
				}
				if (musicZoneInfos != null) {
					if(musicZoneInfos.size()>0){
					// Linear scan by name: a node whose name is already listed is ignored, so
					// repeated broadcasts for the same album add it once, and two different nodes
					// sharing a name also collapse into one row.
					for (int i = 0; i < musicZoneInfos.size(); i++) {
						if (musicZoneInfos.get(i).getSpecialName()
								.equals(info.getSpecialName())) {
							return;
						}
					}
					}
					if (info.getSpecialName() != null) {
						musicZoneInfos.add(info);
					}
					if (specialAdapter != null) {
						specialAdapter.notifyDataSetChanged();
					}
					
				}
				break;
			case ACTION_CLOSE_MUSICZONE:
				finish();
				overridePendingTransition(R.anim.show_from_left2right,R.anim.dismiss_from_left2right);
				break;
			case CLEAR_LIST:
				if (musicZoneInfos != null) {
					musicZoneInfos.clear();
				}
				if (specialAdapter != null) {
					specialAdapter.notifyDataSetChanged();
				}
				break;
			case NET_ERROR:
					Toast.makeText(LocalSongsActivity.this,getResources().getString(R.string.thehostlost), Toast.LENGTH_LONG).show();
				break;
			case UPDATE_COLLECT_MUSIC:
					
				break;
			// Closes the page whenever the message carries any non-null string.
			case ACTION_HOST:
				if (((String) msg.obj) != null) {
					finish();
				}
				break;
			// msg.obj is the JSON built in the WIFI_SET_RECEIVER branch; its msg field is trimmed,
			// read as hex, and decoded as UTF-8 into the reply text.
			case ACTION_WIFI_APLIST:// wifi列表回执
				application = (IxredorApplication) getApplication();
				String str = (String) msg.obj;

				JSONObject json_;
				try {
					// If str is not valid JSON, the catch leaves it unchanged and the whole string
					// goes to the hex conversion.
					json_ = new JSONObject(str);
					if (str.contains("msg")) {
						str = json_.getString("msg");
						// Keeps the characters from index 8 up to two before the end; for a
						// 20-character msg that is indices 8 through 17, ten characters, and text
						// shorter than 10 characters makes substring throw.
						str = str.substring(8, str.length() - 2);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				str = str.toUpperCase();
				String btest = null;
				byte[] strs = StringUtils.hexStringToByte(str);
				try {
					btest = new String(strs, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				if (btest != null) {
					// Only decoded replies that name list.dirNodeList are parsed; any other text
					// is ignored.
					if (btest.contains("list.dirNodeList")) {
						JSONObject dirNodeListObject;
						try {
							dirNodeListObject = new JSONObject(btest);
							JSONObject argobj = dirNodeListObject.optJSONObject("arg");
							if (argobj != null) {
								begin = argobj.optInt("begin", 0);
								total = argobj.optInt("total", 0);

								// begin 0 marks a first page, so the old rows are dropped and
								// replaced, while later pages append. Example: with total 25,
								// pages at begin 0, 10 and 20 leave 10, 20 and then 25 rows.
								if (begin == 0 && musicZoneInfos != null) {
									musicZoneInfos.clear();
								}
								JSONArray array = dirNodeListObject.optJSONObject("arg")
										.optJSONArray("nodeList");
								if (array != null && array.length() > 0) {
									for (int i = 0; i < array.length(); i++) {
										SpecialInfo special = new SpecialInfo();
										// Ids are kept as strings and parsed back to int when an
										// item is played; a node without id or name throws
										// JSONException, and nodes from that page added before it
										// stay in the list.
										special.setSpecialId("" + array.getJSONObject(i).getInt("id"));
										special.setSpecialName(""+ array.getJSONObject(i).getString("name"));
										musicZoneInfos.add(special);
									}
								}
								// specialAdapter comes from initView, which runs before any
								// request is sent.
								specialAdapter.notifyDataSetChanged();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
				break;
			}
		};
	};
	private String hostIp;
	private int hostPort = CommConst.SERVER_PORT;
	private final int ACTION_HOST = 11;
	private final int ACTION_WIFI_APLIST = 12;
	private String setAddress;
	private SearchHostInfo curHost;
	/**
	 * Registered only by getSpecialSelectedSong: when that request times out, a new thread
	 * dismisses the loading dialog. Quitting the looper before loop makes loop return at once, so
	 * the thread ends right after cancelDialog.
	 */
	IxredorTimeTask.MyTimeoutListener lisener=new IxredorTimeTask.MyTimeoutListener() {
		public void timeout(String ip, DatagramPacket packet, String message) {
			new Thread(){ 
	          public void run(){ 
	              Looper.prepare(); 
	              cancelDialog();
	              Looper.myLooper().quit();
	              Looper.loop(); 
	          } 
	        	}.start();
		}
	};
	/**
	 * 获取专辑列表
	 */
	private void getSpecialList() {
		try {
			// The socket comes from the shared IxredorSocket instance and is passed to
			// IxredorTimeTask on the legacy path.
			socket = IxredorSocket.getInstance().getSocket();
			// Only the legacy branch sets specialDirectoryModel, so only that path sends through
			// IxredorTimeTask. The JSON request asks for 10 nodes from begin.
			if(MusicUtils.userJsonProtocol(curHost)){
				// begin is still 0 when onCreate makes this call, so the first page covers nodes 0
				// to 9.
				CommandUtils.getDirNodeList(hostIp, hostPort, setAddress, ablumId, "", 0, begin, 10, 0, curHost);
			}else{
				specialDirectoryModel = new SpecialDirectoryModel(setAddress,value);
			}
			if (specialDirectoryModel != null) {
				timeTask = new IxredorTimeTask(socket, hostIp, hostPort, null);
				timeTask.sendMessage(specialDirectoryModel.getTranMessage(),
						curHost);
			}
			
		} catch (UnknownHostException e) {
			// Failures are only printed; the dialog still closes through its one-second timer.
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取专辑选定的歌曲
	 */
	private void getSpecialSelectedSong(int position) {
		// Legacy-protocol play: the row id is sent in a SpecialSelectedSongModel, and the timeout
		// listener dismisses the dialog if no reply comes.
		socket = IxredorSocket.getInstance().getSocket();
		specialSelectedSongModel = new SpecialSelectedSongModel(setAddress,position);
		try {
			timeTask = new IxredorTimeTask(socket, hostIp, hostPort, null);
			timeTask.setListener(lisener);
			timeTask.sendMessage(specialSelectedSongModel.getTranMessage(),
					curHost);
		} catch (UnknownHostException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	private void initView() {
		
		// MusicEntryReceiver gets this activity and the handler for FINISH_ACTIVITY_RECEIVER; it
		// is registered once and released in onDestroy.
		IntentFilter filter = new IntentFilter();
		filter.addAction(Constant.FINISH_ACTIVITY_RECEIVER);
		if(musicEntryReceiver == null){
			musicEntryReceiver = new MusicEntryReceiver(this,handler);
			registerReceiver(musicEntryReceiver, filter);
		}
		leftBtn = (ImageView) findViewById(R.id.left_btn);
		titleView = (TextView) findViewById(R.id.common_header_title);
		if(currentSpecialName != null){
			titleView.setText(currentSpecialName);
		}
		specialListView = (PullToRefreshListView) findViewById(R.id.special_listview);
		leftBtn.setOnClickListener(this);
		if (musicZoneInfos != null) {
			specialAdapter = new SpecialAdapter(this, musicZoneInfos, 0);
			specialListView.getRefreshableView().setAdapter(specialAdapter);
			specialListView.getRefreshableView().setOnItemClickListener(
					new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view,
								int position, long id) {
							if(MusicUtils.userJsonProtocol(curHost)){
								// The row id selects the entry, and its string specialId is parsed
								// back into the int the play command takes.
								SpecialInfo info = musicZoneInfos.get((int) id);
								CommandUtils.playMusicMsg(curHost.getHostIp(), curHost.getHostPort(), Integer.parseInt(info.getSpecialId()), ablumId, setAddress, curHost);
							}else{
								getSpecialSelectedSong((int) id);
							}
							// After the play command, SPECIAL_CLOSE_RECEIVER closes this page
							// through its own receiver, and MOVETO_PLAYMUSICACTIVITY_RECEIVER asks
							// for the player page.
							Intent close = new Intent(Constant.SPECIAL_CLOSE_RECEIVER);
							sendBroadcast(close);
							Intent intent = new Intent();
							intent.setAction(Constant.MOVETO_PLAYMUSICACTIVITY_RECEIVER);
							sendBroadcast(intent);
						}
					});
			specialListView
					.setOnLoadMoreListener(new PullToRefreshBase.OnLoadMoreListener() {
						@Override
						public void onLoadMore() {
							// The footer spinner stops at once; new rows appear later, when the
							// handler applies the reply.
							specialListView.onRefreshComplete();
							/**判断数据是否已经完全接受完了*/
							if (total > musicZoneInfos.size()) {
								if(MusicUtils.userJsonProtocol(curHost)){
									CommandUtils.getDirNodeList(hostIp, hostPort, setAddress, ablumId, "", 0, musicZoneInfos.size(), 10, 0, curHost);
								}
							}
						}
					});
		}
	}
	
	private Timer timer;

	/**
	 * The Timer fires on its own thread after 1000 ms, whether or not a reply has arrived, and
	 * ends once it has run.
	 */
	private void dialogShow() {
		final Timer dismissTimer = new Timer();
		timer = dismissTimer;
		timer.schedule(new TimerTask() {
			public void run() {
				cancelDialog();
				dismissTimer.cancel();
			}
		}, 1000);

		mDialog = new ProgressDialog(this);
		mDialog.setMessage(getResources().getString(R.string.loading));
		mDialog.show();
	}

	/**
	 * mDialog is nulled after dismissing, so a later call from the timer or the timeout listener
	 * does nothing.
	 */
	private void cancelDialog() {
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
			mDialog = null;
		}
	}
	
	@Override 
	protected void onPause() { 
		super.onPause(); 
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_btn:
			goBack();
			break;
		case R.id.right_btn:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		Log.d(TAG, "netSpecialsongsactivity onDestroy().....");
		// Both receivers, from initReceiver and initView, are released here.
		if(receiver != null){
			unregisterReceiver(receiver);
		}
		if(musicEntryReceiver != null){
			unregisterReceiver(musicEntryReceiver);
		}
		super.onDestroy();
	}
	
	@Override
	protected void onResume() {
			// When IxredorApplication.status is set, returning to this page starts a new host search
			// and closes the page.
			if(IxredorApplication.status){
				application.getSearchHost();
				this.finish();
			}
		super.onResume();
	}
	
	private void goBack(){
		finish();
		overridePendingTransition(R.anim.show_from_left2right,R.anim.dismiss_from_left2right);
	}
	
	private class NetSpecialDireReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Most actions only forward data to the handler as messages; the close actions finish
			// the page directly.
			String action = intent.getAction();
			if (Constant.SPECIAL_DIRE_RECEIVER.equals(action)) {// 收到新的专辑
				Bundle bl = intent.getExtras();
				SpecialInfo info = bl.getParcelable("info");
				Message msg = handler.obtainMessage(UPDATE_MUSIC_NAME);
				msg.obj = info;
				handler.sendMessage(msg);
			} else if (Constant.SPECIAL_CLOSE_RECEIVER.equals(action)) {//关闭页面
				((Activity) context).finish();
				overridePendingTransition(R.anim.show_from_left2right,R.anim.dismiss_from_left2right);
			} else if (Constant.NET_FAILED_RECEIVER.equals(action)) {
				// Sets the engine's shared close flag, shows the lost-host toast through the
				// handler, and returns to HomeActivity.
				IxredorEngine.close = true;
				Message msg = handler.obtainMessage(NET_ERROR);
				handler.sendMessage(msg);
				Intent netIntent = new Intent(LocalSongsActivity.this, HomeActivity.class);
				startActivity(netIntent);
				finish();
				LocalSongsActivity.this.overridePendingTransition(R.anim.show_from_left2right, R.anim.dismiss_from_left2right);
			} else if (Constant.MUSIC_PLAY_COLLECT_RECEIVER.equals(action)) {
				Bundle bundle = intent.getExtras();
				Music music = null;
				Message msg = handler.obtainMessage(UPDATE_COLLECT_MUSIC);
				music = bundle.getParcelable("musicObj");
				msg.obj = music;
				handler.sendMessage(msg);
			} else if(Constant.CLOSE_RECEIVER.equals(action)){//关闭页面
				finish();
				overridePendingTransition(R.anim.show_from_left2right, R.anim.dismiss_from_left2right);
			}else if (Constant.MUSIC_PLAY_CLOSED_RECEIVER.equals(action)) {
				int address ;
				Bundle bl = intent.getExtras();
				IxredorApplication application = IxredorApplication.getInstance();
				address = application.address ;
				MusicZoneInfo currentInfo_ = null;
				if (bl != null &&bl.containsKey("info")) {
				currentInfo_ = bl.getParcelable("info");
				// The page closes only when the closed zone matches the application's current
				// hostIp and address; for address 3 the channel id must be "3".
				if(currentInfo_.getHostIP().equals(application.hostIp)&&currentInfo_.getChannelId().equals(String.valueOf(address))){
					Message message = handler.obtainMessage(ACTION_CLOSE_MUSICZONE);
					handler.sendMessage(message);
					}
				}
			} else if (Constant.WIFI_SET_RECEIVER.equals(action)) {
				Bundle b = intent.getExtras();
				String str = null;
				// Both Ip and wifiApList must be present; the list is repacked under msg, which
				// the handler's ACTION_WIFI_APLIST case unwraps.
				if (b != null && b.containsKey("Ip")) {
					if (b != null && b.containsKey("wifiApList")) {
						str = b.getString("wifiApList");
						JSONObject json = new JSONObject();
						try {
							json.put("msg", str);
							if (b.containsKey("Ip")) {
								json.put("Ip", b.getString("Ip"));
							}
							// A ChannelId containing f or F drops the broadcast. Any other
							// ChannelId is stored as a decimal int, so "3" becomes 3; a missing
							// one is left out.
							if ((b.getString("ChannelId", "").contains("f") || (b
									.getString("ChannelId", "").contains("F")))) {
								return;
							} else {
								if (b.containsKey("ChannelId")
										&& (!b.getString("ChannelId").contains(
												"f") && !b.getString("ChannelId")
												.contains("F"))) {
									json.put("ChannelId",
											Integer.parseInt(b
													.getString("ChannelId")));
								}

							}
							if (b.containsKey("uuid")) {
								json.put("uuid", b.getString("uuid"));
							}
							// If a JSONException occurs, str keeps the raw wifiApList text and is
							// still posted.
							str = json.toString();
						} catch (JSONException e) {
							e.printStackTrace();
						}

						Message msg = handler.obtainMessage(ACTION_WIFI_APLIST);
						msg.obj = str;
						handler.sendMessage(msg);
					}
				}
			}
		}
	}
}
