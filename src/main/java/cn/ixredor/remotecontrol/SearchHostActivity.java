/*
 * Finds music hosts on the local Wi-Fi network and lets the user pick one to control. On resume it
 * derives a target address from the phone's Wi-Fi IP and netmask, then sends a host-search message
 * over the shared UDP socket. Replies arrive as broadcasts; SearchHostReceiver passes each one to
 * mHandler, which skips repeated host IPs, adds the host to the list and hands it to
 * IxredorService. Choosing a row fills the application's zone list with one entry per channel of
 * that host, stores the host in the application and opens MusicEntryActivity. A progress dialog
 * covers each search and closes on the first reply or after three seconds.
 */
package cn.ixredor.remotecontrol;

import cn.ixredor.jsb.network.Constant;

import cn.ixredor.jsb.IxredorApplication;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import cn.ixredor.jsb.bluetooth.BluetoothChatService;
import cn.ixredor.jsb.common.CommConst;
import cn.ixredor.jsb.common.IPInfoConfig;
import cn.ixredor.jsb.common.MusicEntryReceiver;
import cn.ixredor.remotecontrol.common.SearchHostAdapter;
import cn.ixredor.jsb.common.StringUtils;
import cn.ixredor.jsb.mode.BaseTranMode;
import cn.ixredor.jsb.mode.SearchHostModel;
import cn.ixredor.jsb.network.MusicZoneInfo;
import cn.ixredor.jsb.network.SearchHostInfo;
import cn.ixredor.jsb.network.IxredorService;
import cn.ixredor.jsb.network.IxredorSocket;
import cn.ixredor.jsb.network.IxredorTimeTask;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class SearchHostActivity extends Activity implements View.OnClickListener{
	
	private static final String TAG = "SearchHostActivity";
	private SearchHostAdapter searchHostAdapter;
	private ListView hostList;
	private Button searchBtn;
	
	/**
	 * Shared UDP socket taken from IxredorSocket on every search; this activity neither opens nor
	 * closes it.
	 */
	private DatagramSocket socket;
	private IxredorTimeTask timeTask;

	private IxredorApplication application;
	/**
	 * Rebuilt from all listed hosts after each new reply, and pointed at the application's zone
	 * list when a row is chosen.
	 */
	public ArrayList<MusicZoneInfo> musicZoneInfos;
	
	private IxredorService ixredorService;
	private MusicEntryReceiver musicEntryReceiver;
	
	private SearchHostReceiver receiver;

	/**
	 * Search message model, created on every wired search and reused by the Bluetooth search when
	 * already present.
	 */
	private BaseTranMode searchhost;
	private Timer timer;
	ImageView img;
	private ProgressDialog mDialog;
	/**
	 * Address argument given to every SearchHostModel built here.
	 */
	private static final String ADDRESS = "00";

	private static int SERVER_PORT = CommConst.SERVER_PORT;
	
	/**
	 * Static, so these addresses outlive the activity instance; searchHostMachineIP refreshes them
	 * and startService passes two of them to IxredorService.
	 */
	private static String ipAdress;
	private static String netmask;
	private static String hostMachineIP;
	
	/**
	 * Backing list of the adapter and the source of rows picked in itemListener; mHandler keeps
	 * each host IP in it at most once.
	 */
	private ArrayList<SearchHostInfo> adapterList = new ArrayList<SearchHostInfo>();
	/**
	 * Message codes for mHandler: 1 adds a reported host, 11 empties the list.
	 */
	private final int ACTION_HOST_ADD = 1;
	private final int ACTION_HOST = 11;
	
	/**
	 * 设置系统的亮度
	 * @param brightness
	 */
	public  void setSysScreenBrightness(int brightness) {  
		
        // Writes the system brightness setting, then notifies observers of its URI so the change
        // is picked up; any exception is swallowed, so a failed write silently leaves brightness
        // as it was.
        try {  
            ContentResolver resolver = getContentResolver();  
            Uri uri = android.provider.Settings.System  
                    .getUriFor(Settings.System.SCREEN_BRIGHTNESS);  
            //值为0--255     
            boolean res =  Settings.System.putInt(resolver,  
                    Settings.System.SCREEN_BRIGHTNESS, brightness);  
            Log.d(TAG, "res: "+ res);
            resolver.notifyChange(uri, null);  
        } catch (Exception e) {  
        }  
    }  
	
	@Override
	protected void onResume() {
		
		// When the application's status flag is set, every host it already knows is re-announced
		// on the MusicEntryReceiver action, one broadcast per address, and the flag is cleared so
		// this runs once per setting.
		if(IxredorApplication.status){
			dialogShow();
			ArrayList<SearchHostInfo> hostList1 = ((IxredorApplication)this.getApplication()).hostList;
			if(hostList1!=null&&hostList1.size()>0){
				for(int i=0;i<hostList1.size();i++){
					SearchHostInfo info=hostList1.get(i);
					String address=info.getAddress();
			        Intent intent = new Intent();
					Bundle bundle = new Bundle();
					bundle.putString("address", address);
					intent.putExtras(bundle);
					intent.setAction(Constant.PACKAGENAME + ".MusicEntryActivity.MusicEntryReceiver");
					this.sendBroadcast(intent);
				}
			}
			IxredorApplication.status=false;
		}
		
		// Recomputes the addresses before each search, since the Wi-Fi network may have changed
		// while paused.
		searchHostMachineIP();
		if(isWifiConnected(this)){
			searchHost();
		}else{
			// The second argument 0 equals Toast.LENGTH_SHORT.
			Toast.makeText(this, "请检查手机网络,稍后再试", 0).show();
		}
		super.onResume();
	}
	
	/**
	 * Dismisses and drops the dialog only while it is showing; called by the first host reply and
	 * by the three-second timer.
	 */
	private void cancelDialog(){
		if(null != mDialog && mDialog.isShowing()){
			mDialog.dismiss();
			mDialog = null;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_host);
		
		// Receives host-search replies; registered once here and unregistered in onDestroy.
		IntentFilter filter = new IntentFilter();
		filter.addAction(Constant.PACKAGENAME + ".network.IxredorMusicReceiver");
		if(null == receiver){
			receiver = new SearchHostReceiver(this);
			registerReceiver(receiver, filter);
		}
		
		// Runs before onResume calls searchHostMachineIP, so the extras carry whatever the static
		// address fields already hold, which is null on the first launch of the process.
		startService();
		initView();
	}
	@Override
	protected void onDestroy() {
		cancelDialog();
		if(receiver!=null){
			unregisterReceiver(receiver);
		}
		if(null !=timer){
		  timer.cancel();
		}
		if(musicEntryReceiver!=null){
			unregisterReceiver(musicEntryReceiver);
		}
		super.onDestroy();
	}

	
	/**
	 * 开启YodarService
	 */
	private void startService() {
		Intent service = new Intent(SearchHostActivity.this,IxredorService.class);
		service.putExtra("ipAdress", ipAdress);
		service.putExtra("hostMachineIP", hostMachineIP);
        startService(service);
        application = (IxredorApplication) this.getApplication();
	}
	
	/**
	 * Registers the MusicEntryReceiver with mHandler so its posts reach the same handler, wires
	 * the button, header image and list, then sizes the list to the screen.
	 */
	private void initView() {
		
		IntentFilter filter = new IntentFilter();
		filter.addAction(Constant.PACKAGENAME + ".MusicEntryActivity.MusicEntryReceiver");
		if(null == musicEntryReceiver){
			musicEntryReceiver = new MusicEntryReceiver(this,mHandler);
			registerReceiver(musicEntryReceiver, filter);
		}
		hostList = (ListView) findViewById(R.id.search_host_list);
		searchBtn = (Button) findViewById(R.id.search_btn);
		searchBtn.setOnClickListener(this);
		// 添加绑定点击事件
		img = (ImageView) findViewById(R.id.header);
		img.setOnClickListener(this);
		searchHostAdapter = new SearchHostAdapter(this, adapterList);
		hostList.setAdapter(searchHostAdapter);
		hostList.setOnItemClickListener(itemListener);
		
		// 获取屏幕的高度
		ViewGroup.LayoutParams params = hostList.getLayoutParams();
		WindowManager wm = getWindowManager();
		int height = wm.getDefaultDisplay().getHeight();
		int hostHeight = hostList.getLayoutParams().height;
		// 给相应的控件重新设置尺寸
		params.height = height - hostHeight - 50;
		hostList.setLayoutParams(params);
	}
	
	/**
	 * Flattens every listed host into zone entries, one per channel with channel ids "0" to
	 * channelNum-1; two hosts with 2 and 3 channels give five entries.
	 */
	private void getMusicZoneListOfHost() {
		musicZoneInfos = new ArrayList<MusicZoneInfo>();
		for (int i = 0; i < adapterList.size(); i++) {
			for (int j = 0; j < adapterList.get(i).getChannelNum(); j++) {
				MusicZoneInfo info = new MusicZoneInfo();
				info.setChannelId(String.valueOf(j));
				info.setNo(adapterList.get(i).getNo());
				info.setHostIP(adapterList.get(i).getHostIp());
				info.setHostPort(adapterList.get(i).getHostPort());
				musicZoneInfos.add(info);
			}
		}
	}

	/**
	 * Starts a fresh search: forgets previously found hosts in both the application and the
	 * adapter, then sends one search message to hostMachineIP on SERVER_PORT; replies come back
	 * asynchronously through SearchHostReceiver.
	 */
	private void searchHost() {
		if(application.hostList!=null && application.hostList.size()>0){
			application.hostList.clear();
		}
			adapterList.clear();
			if(searchHostAdapter != null){
				searchHostAdapter.notifyDataSetChanged();
			}
			
			socket=IxredorSocket.getInstance().getSocket();
				
		Log.d(TAG, "hostMachineIP: "+hostMachineIP);
		try {

			searchHostMachineIP();
			timeTask = new IxredorTimeTask(socket, hostMachineIP, SERVER_PORT, null);
			searchhost = new SearchHostModel(ADDRESS);
			// UnknownHostException is caught apart only to log a distinct message; any other
			// failure is logged and the search just yields no hosts.
			timeTask.sendMessage(searchhost.getTranMessage(), null);
		} catch (UnknownHostException ex) {
			Log.d(TAG, "UnknownHostException: " +ex.toString());
		} catch (Exception msg) {
			Log.d(TAG, "IOException  msg: " + msg.toString());
		}
	}

	/**
	 * Bluetooth counterpart of searchHost: sends the same search packet, converted from its hex
	 * string to bytes, over the service's chat connection, only when getState() returns 3;
	 * otherwise the not_connected toast is shown.
	 */
	private void searchHost4Bt() {
		BluetoothChatService mChatService = ixredorService.getmChatService();
		Log.d(TAG, "bt mChatService.getState(): " + mChatService.getState());
		if (mChatService != null) {
			if (mChatService.getState() != 3) {
				Toast.makeText(this, R.string.not_connected, Toast.LENGTH_SHORT).show();
			} else {
				if (searchhost == null) {
					 searchhost = new SearchHostModel(ADDRESS);
				}
						
				// 发送消息
				String sendmsg = searchhost.getTranMessage().getPackMessage();
				byte[] sendbyte = StringUtils.hexStringToByte(sendmsg);
				mChatService.write(sendbyte);
			}
		}
	}
	
	private class SearchHostReceiver extends BroadcastReceiver {

		private Context mContext;

		private SearchHostReceiver(Context context) {
			this.mContext = context;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ((Constant.PACKAGENAME + ".network.IxredorMusicReceiver").equals(action)) {
				// The reply is read as a SearchHostInfo parcelable under "searchHostInfo" and
				// handed to mHandler, so the list changes on the main thread.
				SearchHostInfo info = intent.getExtras().getParcelable("searchHostInfo");
				Message msg = mHandler.obtainMessage(ACTION_HOST_ADD);
				msg.obj = info;
				Log.d(TAG, info.toString());
				mHandler.sendMessage(msg);
			}
		}
	}
	
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case ACTION_HOST_ADD:
				// Any reply, even a repeated one, closes the progress dialog.
				cancelDialog();
				SearchHostInfo info = (SearchHostInfo) msg.obj;
				// A host whose IP is already listed ends handling here, so the list, the zone
				// entries and the service each see an IP once.
				for (int i = 0; i < adapterList.size(); i++) {
					if ((info != null) && (info.getHostIp().equals(adapterList.get(i).getHostIp())))
						return;
				}

				adapterList.add(info);
				getMusicZoneListOfHost();
				if (searchHostAdapter != null) {
					searchHostAdapter.notifyDataSetChanged();
				}
				// Each newly listed host is also passed to IxredorService under "info".
				Intent service = new Intent(SearchHostActivity.this,IxredorService.class);
				service.putExtra("info", info);
		        startService(service);
				break;

			case ACTION_HOST:
				// Empties only the adapter list; the application's hostList is left untouched.
				adapterList.clear();
				if (searchHostAdapter != null) {
					searchHostAdapter.notifyDataSetChanged();
				}
				break;
			default:
				break;
			}
		}
	};

	IxredorTimeTask.MyTimeoutListener lisener = new IxredorTimeTask.MyTimeoutListener() {

		@Override
		public void timeout(String msgHead, DatagramPacket sendpackage, String address) {
			// Recomputes the derived address, then replaces hostMachineIP with the "hostIP" value
			// saved in IPInfoConfig.
			searchHostMachineIP();
			hostMachineIP = IPInfoConfig.getInstance(application).getValueByName("hostIP");
			Log.d(TAG, "1112 myTimeoutListener " + hostMachineIP);
		}
	};

	public boolean isWifiConnected(Context context) {

		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifiNetworkInfo = connectivityManager
				.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		if (wifiNetworkInfo != null) {
			// Returns true when Wi-Fi is available; otherwise it answers with the mobile network's
			// availability (none on a device without a mobile radio).
			NetworkInfo mobileNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			return wifiNetworkInfo.isAvailable() ? wifiNetworkInfo.isAvailable()
					: mobileNetworkInfo != null && mobileNetworkInfo.isAvailable();
		}

		return false;
	}

	// 获取广播IP地址
	private void searchHostMachineIP() {
		WifiManager wifiService = (WifiManager) this.getApplicationContext()
				.getSystemService(WIFI_SERVICE);

		ipAdress = getLocalIpAddress();
		DhcpInfo dhcpinfo = wifiService.getDhcpInfo();
		netmask = FormatString(dhcpinfo.netmask);

		hostMachineIP = ipAdress.substring(0, ipAdress.lastIndexOf(".") + 1) + netmask.substring(0, netmask.indexOf("."));
	}

	// 获取主机IP地址
	public String getLocalIpAddress() {
		WifiManager wifimanage = (WifiManager) this.getApplicationContext()
				.getSystemService(WIFI_SERVICE);// 获取WifiManager

		// 检查wifi是否开启
		if (!wifimanage.isWifiEnabled()) {
			wifimanage.setWifiEnabled(true);
		}

		WifiInfo wifiinfo = wifimanage.getConnectionInfo();
		return intToIp(wifiinfo.getIpAddress());
	}

	/**
	 * The address int holds its first octet in the lowest byte, so bytes are read from low to
	 * high: 0x1701A8C0 becomes 192.168.1.23.
	 */
	private String intToIp(int i) {

		return (i & 0xFF) + "." + ((i >> 8) & 0xFF) + "." + ((i >> 16) & 0xFF)
				+ "." + (i >> 24 & 0xFF);
	}

	public String FormatString(int i) {
		String str = "";
		byte[] arr = this.intToByteArray(i);
		for (int j = arr.length - 1; j >= 0; j--) {
			str += (arr[j] & 0xFF);
			if (j > 0)
				str += ".";
		}
		return str;
	}

	/**
	 * Splits an int into four bytes, most significant first: 0x01020304 gives {1, 2, 3, 4}.
	 */
	public byte[] intToByteArray(int res) {
		byte[] targets = new byte[4];
		for (int i = 0; i < targets.length; i++) {
			int offset = (targets.length - 1 - i) * 8;
			targets[i] = (byte) ((res >>> offset) & 0xFF);
		}
		return targets;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.header:
			// Tapping the header image sets system brightness to 200 of the 0–255 range.
			setSysScreenBrightness(200);
			break;
		case R.id.search_btn:
			// The dialog is shown even when Wi-Fi is unavailable and then closes on its
			// three-second timer.
			dialogShow();
			if (isWifiConnected(this)) {
				searchHost();
			} else {
				Toast.makeText(this, "请检查手机网络,稍后再试", 0).show();
			}
			break;
		default:
			break;
		}
	}

	AdapterView.OnItemClickListener itemListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int id, long arg3) {
			
			((IxredorApplication) getApplication()).musicZoneInfos.clear();
			
			musicZoneInfos = ((IxredorApplication) getApplication()).musicZoneInfos;
			Intent intent = new Intent(SearchHostActivity.this, MusicEntryActivity.class);
			intent.putExtra("hostInfo", (Parcelable) adapterList.get(id));
			
			for (int i = 0; i < adapterList.get(id).getChannelNum(); i++) {

				MusicZoneInfo info = new MusicZoneInfo();
				info.setChannelId(String.valueOf(i));
				info.setNo(adapterList.get(id).getNo());
				info.setHostIP(adapterList.get(id).getHostIp());
				musicZoneInfos.add(info);
			}
			application.hostIp = adapterList.get(id).getHostIp();
			application.hostType = adapterList.get(id).getHostType();
			// For a zkHostInfo host type of "0E" the chosen host number is also stored as the main
			// number; in both branches it becomes the current number.
			if(application.zkHostInfo.getHostType().equals("0E")){
				((IxredorApplication)SearchHostActivity.this.getApplication()).setZKMainNo(adapterList.get(id).getNo());
				((IxredorApplication)SearchHostActivity.this.getApplication()).setNo(adapterList.get(id).getNo());
			}else{
				((IxredorApplication)SearchHostActivity.this.getApplication()).setNo(adapterList.get(id).getNo());
			}
			intent.putExtra("from", "host");
			SearchHostActivity.this.startActivity(intent);
			// Closes this search screen right after launching MusicEntryActivity, with a
			// slide-in-left, slide-out-right transition.
			SearchHostActivity.this.finish();
			SearchHostActivity.this.overridePendingTransition(
					android.R.anim.slide_in_left, android.R.anim.slide_out_right);
		}

	};
    
 
	/**
	 * Each call starts a new Timer whose task closes the dialog after 3000 ms, then creates and
	 * shows a new dialog; the fields keep only the latest timer and dialog.
	 */
	private void dialogShow(){
		timer = new Timer();
		timer.schedule(new TimerTask(){
				@Override
				public void run() {
					cancelDialog();
				}
			}, 3000);
		mDialog = new ProgressDialog(this);
		mDialog.setMessage(getResources().getString(R.string.search_host));
		mDialog.show();
	}
	
	/**
	 * 返回上一界面
	*/
	private void goBack() {
		this.finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the activity, and the event is still passed on to the superclass.
		if (event.getAction() == KeyEvent.ACTION_DOWN)
		{
			if (keyCode == KeyEvent.KEYCODE_BACK)
			 {
				goBack();
			}
		}
		return super.onKeyDown(keyCode, event);
	}

}
