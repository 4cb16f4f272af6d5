/*
 * Shows the third level of a music zone's directory browser on a host and opens a chosen entry in
 * NetSpecialSongsActivity. onCreate reads the host, zone and position from the intent extras, sets
 * the application's layerCount to 3, builds the list and sends a directory request over the shared
 * UDP socket through IxredorTimeTask. List entries arrive as NETSECONDS_SPECIAL_DIRE_RECEIVER
 * broadcasts and are handed to handler, which appends names not yet listed to musicZoneInfos. For
 * an "f" sound source on a net host, the list instead comes from an HTTP request whose
 * DES-encrypted JSON body is parsed into a MediaList. Other broadcasts close the screen or return
 * home, and onDestroy unregisters both receivers and cancels both timers.
 */
package cn.ixredor.jsb;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.ixredor.jsb.activity.HomeActivity;
import cn.ixredor.jsb.common.CommConst;
import cn.ixredor.jsb.common.CommonParam;
import cn.ixredor.jsb.common.EncryptTool;
import cn.ixredor.jsb.common.ListenBookCategoryAdapter;
import cn.ixredor.jsb.common.MusicEntryReceiver;
import cn.ixredor.jsb.common.SpecialAdapter;
import cn.ixredor.jsb.common.Utils;
import cn.ixredor.jsb.conn.ConnectionHelper;
import cn.ixredor.jsb.conn.URLConnectionwrapper;
import cn.ixredor.jsb.json.MediaList;
import cn.ixredor.jsb.mode.BaseTranMode;
import cn.ixredor.jsb.mode.GoBackDirectoryModel;
import cn.ixredor.jsb.mode.SelectedSongsModel;
import cn.ixredor.jsb.mode.SpecialDirectoryModel;
import cn.ixredor.jsb.mode.SpecialSelectedSongModel;
import cn.ixredor.jsb.network.Constant;
import cn.ixredor.jsb.network.MusicZoneInfo;
import cn.ixredor.jsb.network.SearchHostInfo;
import cn.ixredor.jsb.network.SpecialInfo;
import cn.ixredor.jsb.network.IxredorEngine;
import cn.ixredor.jsb.network.IxredorSocket;
import cn.ixredor.jsb.network.IxredorTimeTask;
import cn.ixredor.jsb.weight.BaseActivity2;
import cn.ixredor.jsb.weight.OnSrcollBackListener;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import javax.crypto.SecretKey;

/**
 * Gets the scroll-back callback through OnSrcollBackListener, which onCreate registers with
 * setScrollBackListener.
 */
public class NetThirdSpecialSongsActivity extends BaseActivity2  implements View.OnClickListener,OnSrcollBackListener {
	
	/**
	 * Created and registered only when null in onCreate, and unregistered in onDestroy.
	 */
	private NetThirdSpecialDireReceiver receiver;
	private ImageView leftBtn;
	private TextView titleView;
	private MediaList mediaList;
	
	protected static final String TAG = "NetSecondsSpecialSongsActivity";
	private ListenBookCategoryAdapter adapter;
	
	private SpecialAdapter specialAdapter;
	/**
	 * Backs specialAdapter, which is built over this same list object, so notifyDataSetChanged
	 * after each change is enough to redraw.
	 */
	private ArrayList<SpecialInfo> musicZoneInfos = new ArrayList<SpecialInfo>();
	private ArrayList<SpecialInfo> musicZoneInfos1 = new ArrayList<SpecialInfo>();
	private ImageView rightImg;
	private DatagramSocket socket;
	private BaseTranMode specialDirectoryModel;
	private IxredorTimeTask timeTask;
	
	private String hostIp;
	/**
	 * This default is replaced in onCreate by the intent's hostPort extra, and Bundle.getInt
	 * returns 0 when that key is absent.
	 */
	private int hostPort = CommConst.SERVER_PORT;
	private String setAddress;
	/**
	 * Two-digit hex position sent in the directory request; item clicks overwrite it with the
	 * clicked position.
	 */
	private String value;
	private boolean isDir;
	
	private static final int UPDATE_MUSIC_NAME = 1;
    private static final int CLEAR_LIST = 2;
	private PullToRefreshListView specialListView;
	private String specialName;
	private IxredorApplication application;
	
	private BaseTranMode specialSelectedSongModel;
	private static final int ACTION_CLOSE_MUSICZONE 		= 21;
	private BaseTranMode goBackDirectoryModel;
	/**
	 * Direction code read by goBackSpecialList and getNextSpecialList: 1 for previous and 2 for
	 * next. It must be assigned before those calls because they read the field, not a parameter.
	 */
	private int id;
	private SearchHostInfo curHost;
	private final int ACTION_HOST = 11;
	private MusicZoneInfo musicZoneInfo;
	private static final int NET_ERROR = 100;
	private String cloudType;
	/**
	 * Read from the intent only for an "f" source on a net host; otherwise it stays 0, so the left
	 * button resets layerCount to 2.
	 */
	private int fromDir;
	/**
	 * Copy of the value this screen was opened with, kept because clicks overwrite value while the
	 * next screen still needs the original.
	 */
	private String currentValue;
	private Timer loadDataTimer;
	
	private Handler mHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch(msg.what) {
			// Finishes only when the message carries a non-null host string.
			case ACTION_HOST:
				String host = (String) msg.obj;
				if(host != null) {
					finish();
				}
				break;
			case ACTION_CLOSE_MUSICZONE:
				finish();
				overridePendingTransition(R.anim.show_from_left2right,R.anim.dismiss_from_left2right);
				break;
			case NET_ERROR:
				// Duration 1 is Toast.LENGTH_LONG.
				Toast.makeText(NetThirdSpecialSongsActivity.this, getResources().getString(R.string.thehostlost), 1).show();
			}
		}
	};
	private MusicEntryReceiver musicEntryReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.net_special_third);
		
		// layerCount is set to 3 before the receiver is registered because
		// NetThirdSpecialDireReceiver accepts list entries only while it is 3; the left button and
		// scroll-back may lower it to 2.
		IntentFilter filter = new IntentFilter();
		((IxredorApplication)getApplication()).layerCount = 3;
		filter.addAction(Constant.NETSECONDS_SPECIAL_DIRE_RECEIVER);
		filter.addAction(Constant.SPECIAL_CLOSE_RECEIVER);
		filter.addAction(Constant.NET_FAILED_RECEIVER);
		filter.addAction(Constant.MUSIC_PLAY_CLOSED_RECEIVER);
		filter.addAction(Constant.CLOSE_RECEIVER);
		if(receiver == null) {
			receiver = new NetThirdSpecialDireReceiver(this);
			registerReceiver(receiver, filter);
		}
		
		application = (IxredorApplication) getApplication();
		
		Intent intent = getIntent();
		// Throws a NullPointerException if the intent carries no extras; musicZoneInfo and, for an
		// "f" source, curHost are dereferenced right after without null checks.
		setAddress = intent.getExtras().getString("setAddress");
		hostIp = intent.getExtras().getString("hostIp");
		hostPort = intent.getExtras().getInt("hostPort");
		curHost = (SearchHostInfo) intent.getExtras().getParcelable("host");
		musicZoneInfo = intent.getExtras().getParcelable("musicZoneInfo");
		specialName = intent.getExtras().getString("specialName");
		value = intent.getExtras().getString("value");
		if(musicZoneInfo.getSoundSrc().equalsIgnoreCase("f")) {
			if(Utils.isNetHost(curHost.getHostType())) {
				cloudType = intent.getExtras().getString("cloudType");
				parentId = intent.getExtras().getString("parentId");
				singerId = intent.getExtras().getString("singerId");
				fromDir = intent.getExtras().getInt("fromDir");
			}
		}
		currentValue = value;
		isDir = intent.getExtras().getBoolean("isDir");
		
		initView();
		// Dismisses the loading dialog after 5000 ms even if no entry or reply arrives;
		// cancelDialog runs on the Timer's own thread, and onDestroy cancels the timer if the
		// screen closes first.
		timer = new Timer();
		timer.schedule(new TimerTask() {
			
			@Override
			public void run() {
				NetThirdSpecialSongsActivity.this.cancelDialog();
			}
		}, 5000);
		dialogShow(getResources().getString(R.string.loading));
		// Sent for every source type, before the HTTP request below.
		getSpecialList1();
		// An "f" source on a net host lists the books of the chosen category from the net.
		if(musicZoneInfo.getSoundSrc().equalsIgnoreCase("f") && Utils.isNetHost(curHost.getHostType())) {
			getListenBookCategoryData();
		}
		setScrollBackListener(this);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		// Only ACTION_DOWN of the back key is consumed; goBack finishes with the slide animation
		// but, unlike the left button, leaves layerCount at 3.
		if(event.getAction()==KeyEvent.ACTION_DOWN && keyCode==KeyEvent.KEYCODE_BACK){
			goBack();
			ret = true;
		}else{
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}
	/**
	 * Replaces mediaList with the parsed result and dismisses the loading dialog; a malformed body
	 * makes Gson throw, and that exception is not caught here.
	 */
	private void parseJsonData(String jsondata) {
		Gson gson = new Gson();
		mediaList = gson.fromJson(jsondata, MediaList.class);
		cancelDialog();
	}
	
	/**
	 * When mediaList.mediaList is null, it shows only a centered no_data toast and leaves the list
	 * as it was. The ListenBookCategoryAdapter is installed only for an "f" source on a net host,
	 * the same case in which getListenBookCategoryData is called.
	 */
	private void showNewsCategoryData() {
		if(mediaList.mediaList == null) {
			Toast toast = Toast.makeText(this, getString(R.string.no_data), Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}else {
			if(musicZoneInfo.getSoundSrc().equalsIgnoreCase("f")) {
				if(Utils.isNetHost(curHost.getHostType())) {
					adapter = new ListenBookCategoryAdapter(this, mediaList.mediaList);
					specialListView.getRefreshableView().setAdapter(adapter);
					specialListView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
						
						@SuppressLint("DefaultLocale")
						@Override
						public void onItemClick(AdapterView<?> parent, View view,
								int position, long id) {
							
							// The field value gets the clicked position in two-digit hex, while
							// the intent's value extra comes from the row id through getValue.
							value = Integer.toHexString(position);
							if(value.length() == 1){
								value = "0" +value;
							}
							Intent intent = new Intent(NetThirdSpecialSongsActivity.this, NetSpecialSongsActivity.class);
							intent.putExtra("fromDir", 3);
							intent.putExtra("fromQQ", 1);
							intent.putExtra("setAddress", setAddress);
							intent.putExtra("hostIp", hostIp);
							intent.putExtra("hostPort", hostPort);
							intent.putExtra("specialName", specialName);
							intent.putExtra("host", curHost);
							intent.putExtra("musicZoneInfo", musicZoneInfo);
							
							// The row id indexes mediaList.mediaList to pick the book's id and
							// name, which go to the next screen as singerId and as singerName and
							// currentSpecialName.
							String listenBookId = String.valueOf(mediaList.mediaList.get((int)id).id);
							intent.putExtra("singerId", listenBookId);
							
							String listenBookNames = String.valueOf(mediaList.mediaList.get((int)id).mediaName);
							intent.putExtra("singerName", listenBookNames);
							intent.putExtra("cloudAlbumType", cloudType);
							intent.putExtra("currentSpecialName", listenBookNames);
							
							intent.putExtra("currentValue", currentValue);
							intent.putExtra("value", getValue((int)id));
							startActivity(intent);
							overridePendingTransition(R.anim.show_from_left2right,R.anim.dismiss_from_left2right);
							
						}
					});
					specialListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

						@Override
						public void onPullDownToRefresh(
								PullToRefreshBase<ListView> refreshView) {
							
						}

						@Override
						public void onPullUpToRefresh(
								PullToRefreshBase<ListView> refreshView) {
							// Pull-up asks for the next page with code 2 and ends the refresh at
							// once, without waiting for the reply.
							id = 2;
							getNextSpecialList();
							specialListView.onRefreshComplete();
							
						}
					});
				}
			}
			
		}
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Swallow touches while a list request is in flight
		if(ev.getAction()==MotionEvent.ACTION_DOWN && loading==1){
			return false;
		}
		return super.dispatchTouchEvent(ev);
	}
	
	private Timer timer;
	private String parentId;
	private String singerId;
	/**
	 * Binds the header and the pull-to-refresh list. The SpecialAdapter with its click and pull-up
	 * handlers is installed for any source other than "f", and for "f" only on a host that is not
	 * a net host; the net-host "f" case is left to showNewsCategoryData.
	 */
	private void initView(){
		IntentFilter filter = new IntentFilter();
		filter.addAction(Constant.FINISH_ACTIVITY_RECEIVER);
		// MusicEntryReceiver is given mHandler and registered once for FINISH_ACTIVITY_RECEIVER;
		// onDestroy unregisters it.
		if(musicEntryReceiver==null)
		{musicEntryReceiver = new MusicEntryReceiver(this,mHandler);
		registerReceiver(musicEntryReceiver, filter);
		}
		leftBtn = (ImageView) findViewById(R.id.left_btn);
		rightImg = (ImageView) findViewById(R.id.right_btn);
		rightImg.setVisibility(View.GONE);
		titleView = (TextView) findViewById(R.id.special_header_title);
		if(specialName != null)
			titleView.setText(specialName);
		specialListView = (PullToRefreshListView) findViewById(R.id.special_listview);
		leftBtn.setOnClickListener(this);
		
		if(!musicZoneInfo.getSoundSrc().equalsIgnoreCase("f")) {
			if(musicZoneInfos != null) {
				specialAdapter = new SpecialAdapter(this, musicZoneInfos, 1);
				specialListView.getRefreshableView().setAdapter(specialAdapter);
				specialListView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@SuppressLint("DefaultLocale")
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						value = Integer.toHexString(position);
						if(value.length() == 1){
							value = "0" +value;
						}
						
						musicZoneInfos.get((int)id).getSpecialName();
						Intent intent = new Intent(NetThirdSpecialSongsActivity.this, NetSpecialSongsActivity.class);
						intent.putExtra("fromDir", 3);
						intent.putExtra("setAddress", setAddress);
						intent.putExtra("hostIp", hostIp);
						intent.putExtra("hostPort", hostPort);
						intent.putExtra("specialName", specialName);
						// The clicked entry's name becomes currentSpecialName, while specialName,
						// this screen's title, is passed on unchanged.
						intent.putExtra("currentSpecialName", musicZoneInfos.get((int)id).getSpecialName());
						intent.putExtra("currentValue", currentValue);
						intent.putExtra("host", curHost);
						intent.putExtra("value", getValue((int)id));
						intent.putExtra("musicZoneInfo", musicZoneInfo);
						startActivity(intent);
						overridePendingTransition(R.anim.show_from_left2right,R.anim.dismiss_from_left2right);
						
					}
				});
				specialListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						id = 2;
						getNextSpecialList();
						specialListView.onRefreshComplete();
						
					}
				});
			}
			
		}else {
			// Same adapter and handlers as the branch above, used for an "f" source on a host that
			// is not a net host.
			if(!Utils.isNetHost(curHost.getHostType())){
				if(musicZoneInfos != null) {
					specialAdapter = new SpecialAdapter(this, musicZoneInfos, 1);
					specialListView.getRefreshableView().setAdapter(specialAdapter);
					specialListView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
						
						@SuppressLint("DefaultLocale")
						@Override
						public void onItemClick(AdapterView<?> parent, View view,
								int position, long id) {
							value = Integer.toHexString(position);
							if(value.length() == 1){
								value = "0" +value;
							}
							
							musicZoneInfos.get((int)id).getSpecialName();
							Intent intent = new Intent(NetThirdSpecialSongsActivity.this, NetSpecialSongsActivity.class);
							intent.putExtra("fromDir", 3);
							intent.putExtra("setAddress", setAddress);
							intent.putExtra("hostIp", hostIp);
							intent.putExtra("hostPort", hostPort);
							intent.putExtra("specialName", specialName);
							intent.putExtra("currentSpecialName", musicZoneInfos.get((int)id).getSpecialName());
							intent.putExtra("currentValue", currentValue);
							intent.putExtra("host", curHost);
							intent.putExtra("value", getValue((int)id));
							intent.putExtra("musicZoneInfo", musicZoneInfo);
							startActivity(intent);
							overridePendingTransition(R.anim.show_from_left2right,R.anim.dismiss_from_left2right);
							
						}
					});
					specialListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

						@Override
						public void onPullDownToRefresh(
								PullToRefreshBase<ListView> refreshView) {
							
						}

						@Override
						public void onPullUpToRefresh(
								PullToRefreshBase<ListView> refreshView) {
							id = 2;
							getNextSpecialList();
							specialListView.onRefreshComplete();
							
						}
					});
				}
			}
		
		}
	}
	
	/**
	 * Formats an index as lowercase hex, left-padded to two digits: 5 gives "05" and 26 gives
	 * "1a", but 300 gives "12c" with no padding or truncation, and -1 gives "ffffffff".
	 */
	private String getValue(int id) {
		String value = Integer.toHexString(id);
		if(value.length() == 1) {
			value = "0" + value;
		}
		return value;
	}
	
	/**
	 * Sets loading to 1 so that dispatchTouchEvent drops touches, and schedules loadData to clear
	 * it after 3 s. It then sends a SpecialDirectoryModel built from setAddress and value.
	 */
	private void getSpecialList() {
		loading = 1;
		loadData();
		socket = IxredorSocket.getInstance().getSocket();
		specialDirectoryModel = new SpecialDirectoryModel(setAddress,value);
		
		try {
			timeTask = new IxredorTimeTask(socket, hostIp, hostPort, null);
			specialDirectoryModel.getTranMessage().getPackMessage();
			timeTask.sendMessage(specialDirectoryModel.getTranMessage(), curHost);
		} catch (UnknownHostException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Builds the category URL from singerId; when URLConnectionwrapper returns null no request is
	 * made, and the loading dialog is left to the 5 s timer.
	 */
	private void getListenBookCategoryData() {
		String url = URLConnectionwrapper.getListenBookCategory(this, singerId);
		if (url != null) {
			ConnectionHelper.obtainInstance().httpGet(url, 0, new ConnectionHelper.RequestReceiver() {
				@Override
				public void onResult(int iRet, int flag, String data) {
					// 10200 means the request succeeded; the body is DES encrypted
					if (iRet == 10200 && data != null) {
						// The DES key is read from CommonParam.PATH on each response; a null or
						// empty decryption result is dropped without any message.
						SecretKey key = EncryptTool.getDESKeyFromFile(NetThirdSpecialSongsActivity.this, CommonParam.PATH);
						String jsonData = EncryptTool.DESDecrypt(data, key);
						if (jsonData != null && jsonData.length() > 0) {
							parseJsonData(jsonData);
							showNewsCategoryData();
						}
					}
				}
			});
		}
	}
	
	/**
	 * Sends the directory request for setAddress and value with the extra argument 2. Unlike
	 * getSpecialSelectedSong and getNextSpecialList, it attaches no timeout listener, and a send
	 * failure is only logged.
	 */
	private void getSpecialList1() {
		socket = IxredorSocket.getInstance().getSocket();
		specialDirectoryModel = new SpecialDirectoryModel(setAddress,value,2);
		
		try {
			timeTask = new IxredorTimeTask(socket, hostIp, hostPort, null);
			timeTask.sendMessage(specialDirectoryModel.getTranMessage(), curHost);
		} catch (UnknownHostException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Requests the song at index with the timeout listener attached, so a timeout dismisses the
	 * loading dialog.
	 */
	private void getSpecialSelectedSong(int index) {
		socket = IxredorSocket.getInstance().getSocket();
		specialSelectedSongModel = new SpecialSelectedSongModel(setAddress,index);
		try {
			timeTask = new IxredorTimeTask(socket, hostIp, hostPort, null);
			timeTask.setListener(lisener);
			timeTask.sendMessage(specialSelectedSongModel.getTranMessage(), curHost);
		} catch (UnknownHostException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_btn:
			// fromDir 3 keeps layerCount as it is; any other origin resets it to 2 before
			// finishing.
			if(fromDir == 3) {
				goBack();
			}else {
				((IxredorApplication)getApplication()).layerCount = 2;
				goBack();
			}
			break;
		case R.id.pre_btn:
			// pre_btn and next_btn act only for an "f" source on a host that is not a net host,
			// and they store the direction in id before goBackSpecialList reads it.
			if(musicZoneInfo.getSoundSrc().equalsIgnoreCase("f")) {
				if(!Utils.isNetHost(curHost.getHostType())){
					id = 1;
					goBackSpecialList();
				}
			}
			break;
		case R.id.next_btn:
			if(musicZoneInfo.getSoundSrc().equalsIgnoreCase("f")) {
				if(!Utils.isNetHost(curHost.getHostType())){
					id = 2;
					goBackSpecialList();
				}
			}
			break;
		}
	}
	
	/**
	 * Sends a GoBackDirectoryModel for setAddress with the current id: 1 from pre_btn or 2 from
	 * next_btn.
	 */
	private void goBackSpecialList() {
		socket = IxredorSocket.getInstance().getSocket();
		goBackDirectoryModel = new GoBackDirectoryModel(setAddress, id);
		try {
			timeTask = new IxredorTimeTask(socket, hostIp, hostPort, null);
			timeTask.sendMessage(goBackDirectoryModel.getTranMessage(), curHost);
		} catch (UnknownHostException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Sends SelectedSongsModel(setAddress, id, 3), and its callers set id to 2 first. The timeout
	 * listener dismisses the dialog if no reply comes.
	 */
	private void getNextSpecialList() {
		socket = IxredorSocket.getInstance().getSocket();
		SelectedSongsModel selectedSongsModel = new SelectedSongsModel(setAddress,id,3);
		try {
			timeTask = new IxredorTimeTask(socket, hostIp, hostPort, null);
			timeTask.setListener(lisener);
			timeTask.sendMessage(selectedSongsModel.getTranMessage(), curHost);
		} catch (UnknownHostException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Timeouts arrive off the main thread; Looper.prepare gives the new thread a message queue
	 * before cancelDialog runs, and the looper is quit so that Looper.loop() returns and the thread
	 * ends.
	 */
	IxredorTimeTask.MyTimeoutListener lisener = new IxredorTimeTask.MyTimeoutListener() {
		@Override
		public void timeout(String msgHead, DatagramPacket sendpackage,
				String address) {
			new Thread(){
				public void run() {
					Looper.prepare();
					cancelDialog();
					Looper.myLooper().quit();
					Looper.loop();
				};
			}.start();
			
		}
	};
	
	/**
	 * Set to 1 by getSpecialList and reset to 0 by loadData 3 s later; while it is 1,
	 * dispatchTouchEvent drops ACTION_DOWN.
	 */
	private int loading;
	@Override
	protected void onDestroy() {
		// Both receivers were registered against this activity, in onCreate and initView, so both
		// are unregistered here.
		if(receiver != null){
			unregisterReceiver(receiver);
		}
		if(musicEntryReceiver!=null){
			unregisterReceiver(musicEntryReceiver);
		}
		// Both timers are cancelled so their delayed cancelDialog does not run after the activity
		// is destroyed.
		if(loadDataTimer!=null){
			loadDataTimer.cancel();
			loadDataTimer=null;
		}
		if(timer!=null){
			timer.cancel();
		}
		super.onDestroy();
	};
	
	@Override
	protected void onResume() {
		// When the application's static status flag is set, a host search is started and this
		// screen closes as soon as it resumes.
		if(IxredorApplication.status) {
			((IxredorApplication)getApplication()).getSearchHost();
			finish();
		}
		super.onResume();
	}
	
	private class NetThirdSpecialDireReceiver extends BroadcastReceiver{

		private Context mContext;
		
		private NetThirdSpecialDireReceiver(Context context) {
			super();
			mContext = context;
		}
		
		@SuppressLint({ "DefaultLocale", "HandlerLeak" })
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if(Constant.NETSECONDS_SPECIAL_DIRE_RECEIVER.equals(action)){
				// Entries are taken only while layerCount is 3, so broadcasts received after
				// layerCount has been changed are ignored.
				if(((IxredorApplication)getApplication()).layerCount==3){
				SpecialInfo info = (SpecialInfo) intent.getExtras().getParcelable("info");
				// The entry is handed to handler rather than added here, so musicZoneInfos is
				// changed only by handler's messages.
				Message msg = handler.obtainMessage(UPDATE_MUSIC_NAME);
				isDir = true;
				msg.obj = info;
				handler.sendMessage(msg);
				}
				
			}else if(Constant.SPECIAL_CLOSE_RECEIVER.equals(action)){
				((Activity) context).finish();
				overridePendingTransition(R.anim.show_from_left2right,R.anim.dismiss_from_left2right);
			}else if(Constant.NET_FAILED_RECEIVER.equals(action)){
					// Marks the engine closed, queues the host-lost toast on mHandler, then opens
					// HomeActivity and finishes this screen.
					IxredorEngine.close = true;
					Message msg = mHandler.obtainMessage(NET_ERROR);
					mHandler.sendMessage(msg);
					Intent it = new Intent(NetThirdSpecialSongsActivity.this,HomeActivity.class);
					startActivity(it);
					finish();
					overridePendingTransition(R.anim.show_from_left2right,R.anim.dismiss_from_left2right);
			}else if(Constant.CLOSE_RECEIVER.equals(action)){
				finish();
				overridePendingTransition(R.anim.show_from_left2right,R.anim.dismiss_from_left2right);
			}else if(Constant.MUSIC_PLAY_CLOSED_RECEIVER.equals(action)) {
				Bundle bundle = intent.getExtras();
				IxredorApplication application = IxredorApplication.getInstance();
		    	int address = application.address;
		    	// Closes only when the broadcast's zone matches the current one: its host IP
		    	// equals application.hostIp and its channel id equals application.address as text.
		    	// For example, address 3 matches channel id "3".
		    	if (bundle != null && bundle.containsKey("info")) {
					MusicZoneInfo updateInfo = bundle.getParcelable("info");
					if (updateInfo.getHostIP().equals(application.hostIp)
							&& updateInfo.getChannelId().equals(String.valueOf(address))) {
						Message msg = mHandler.obtainMessage(ACTION_CLOSE_MUSICZONE);
						mHandler.sendMessage(msg);
					}
		    	}
			}
		}
		
	}
	
	/**
	 * Holds every change to musicZoneInfos: UPDATE_MUSIC_NAME appends one entry and CLEAR_LIST
	 * empties the list. It also runs loadData's delayed reset.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			
			case UPDATE_MUSIC_NAME:
				 SpecialInfo setInfo = (SpecialInfo) msg.obj;
				// An empty name is rejected first; the null check after it also keeps the dedupe
				// loop and the add from seeing a null name.
				if(!"".equals(setInfo.getSpecialName()) && setInfo.getSpecialName() != null && musicZoneInfos!=null){
					
					// Skip entries whose name is already listed
					if(musicZoneInfos.size()>0){
						for(int i=0;i<musicZoneInfos.size();i++){
							if(musicZoneInfos.get(i).getSpecialName().equals(setInfo.getSpecialName())){
								// return leaves handleMessage, so a duplicate causes neither an
								// add nor a redraw.
								return;
							}
						}
						
					}
					if(setInfo.getSpecialName() != null){
						musicZoneInfos.add(setInfo);
					}
					
					if(specialAdapter!=null){
						// Each accepted entry dismisses the loading dialog, so the first entry
						// that arrives ends the spinner before the 5 s timer does.
						cancelDialog();
						specialAdapter.notifyDataSetChanged();
					}

				}
				break;
			// Empties musicZoneInfos in place, keeping the object the adapter holds, and then
			// redraws.
			case CLEAR_LIST:
				if(musicZoneInfos!=null){
					musicZoneInfos.clear();
				}
				if(specialAdapter!=null){
					specialAdapter.notifyDataSetChanged();
				}
				break;
			}
		}
		
	};
	
	// Clears the loading flag after a short delay so touches are accepted again
	private void loadData(){
		// The Thread serves only as a Runnable and is never started: postDelayed runs its run() on
		// handler's main-thread looper after 3000 ms.
		handler.postDelayed(new Thread(){
			public void run() {
				loading = 0;
			};
		}, 3000);
	}
	
	
	/**
	 * Closes with the left-to-right slide used throughout this screen; it does not change
	 * layerCount.
	 */
	private void goBack() {
		finish();
		overridePendingTransition(R.anim.show_from_left2right,R.anim.dismiss_from_left2right);
	}

	/**
	 * Same as the left button but without the slide animation: layerCount drops to 2 unless the
	 * screen was opened with fromDir 3.
	 */
	@Override
	public void onScrollBack() {
		if(fromDir == 3) {
			finish();
		}else {
			((IxredorApplication)getApplication()).layerCount = 2;
			finish();
		}
	}
}
