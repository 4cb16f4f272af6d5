/*
 * Lists the Wi-Fi access points the host device reports and lets the user join one. onCreate
 * registers a receiver for host replies and network failure, binds the pull-to-refresh list, reads
 * hostIp, from and host from the extras, shows a progress dialog and sends a paged wifi.apList
 * request. The receiver hands each reply to the handler, which decodes it to JSON and either adds
 * access points to wifiInfos, the list behind the adapter, or reports the outcome of a wifi.set.
 * Tapping an open network sends the join at once; any other opens WifiPwdActivity. Pulling up asks
 * for the next page of ten, and the refresh button starts again from page one.
 */
package cn.ixredor.jsb;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.ixredor.jsb.activity.HomeActivity;
import cn.ixredor.jsb.common.CommConst;
import cn.ixredor.jsb.common.CommandUtils;
import cn.ixredor.jsb.common.StringUtils;
import cn.ixredor.jsb.common.WifiApListAdapter;
import cn.ixredor.jsb.json.WifiApListAck;
import cn.ixredor.jsb.json.WifiApListArgCall;
import cn.ixredor.jsb.json.WifiApListCall;
import cn.ixredor.jsb.json.WifiInfo;
import cn.ixredor.jsb.json.WifiSetAck;
import cn.ixredor.jsb.network.Constant;
import cn.ixredor.jsb.network.SearchHostInfo;
import cn.ixredor.jsb.network.IxredorEngine;
import cn.ixredor.jsb.weight.BaseActivity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

public class WifiSetActivity extends BaseActivity implements View.OnClickListener {
	protected static final String TAG = "WifiSetActivity";
	private PullToRefreshListView musicZoneListView;
	private ImageView leftBtn;
	private ImageView rightBtn;
	private TextView titleTextView;
	/**
	 * Handler code that closes the screen when the message carries a non-null string.
	 */
	private final int ACTION_HOST = 11;
	/**
	 * Backing list shared with the adapter: the handler appends to it, refresh clears it, and item
	 * clicks index into it.
	 */
	private ArrayList<WifiInfo> wifiInfos = new ArrayList<WifiInfo>();
	private int hostPort = CommConst.SERVER_PORT; //设备端口
	private String hostIp = "";
	/**
	 * Read from the "from" extra; 0, -1 and 1 all close the screen. For any other value the back
	 * key is consumed without closing, and the left button does nothing.
	 */
	private int from = 0; // 消息来源
	/**
	 * Page counter starting at 1; getWifiApListMsg turns it into the request's begin offset.
	 */
	private int pageNum = 1;
	
	/**
	 * Cancelled in onDestroy when it is non-null.
	 */
	private Timer timerDialog; // 定时器
	private ProgressDialog mDialog;
	
	private SearchHostInfo curHost; // 要操作的主机
	
	private WifiApListAdapter wifiApListAdapter;
	
	private static final int NET_ERROR = 100;
	private static final int WIFI_SET_ACK = 101;
	
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			
			case NET_ERROR: //提示断网
				Toast.makeText(WifiSetActivity.this, getString(R.string.host_off_line), Toast.LENGTH_LONG).show();
				break;
			case ACTION_HOST:
				String contrlUuidStr = (String) msg.obj;
				if(contrlUuidStr != null){
					goBack();
				}
				break;
		    case WIFI_SET_ACK:
		    	
		    	// The loading dialog is dismissed on every reply before parsing, whatever the
		    	// reply turns out to be.
		    	cancelDialog();
				
		    	String wifiRecvData = (String) msg.obj;
				// Drops the first eight and last two characters of the hex text and upper-cases
				// the rest for hexStringToByte, then decodes the bytes as UTF-8. If decoding
				// throws, wifiStr keeps the hex text, which matches neither branch below.
				String wifiStr = wifiRecvData.substring(8, wifiRecvData.length()-2).toUpperCase();
				
				byte[] wifiData = StringUtils.hexStringToByte(wifiStr);
				try {
					wifiStr = new String(wifiData,"UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				
				// A list reply whose text lacks "begin" empties the list before its entries are added.
				// One containing "begin" appends to what is already shown; other replies leave it.
				if(wifiStr.contains("wifi.apList") && !wifiStr.contains("begin")){
					wifiInfos.clear();
				}
				Log.d(TAG, "259 wifiRecvData: " + wifiStr);
				Gson wifiGson = new Gson();
				// Gson maps the reply onto WifiApListAck, and the entries in arg.wifiInfos are
				// added in the order received.
				if(wifiStr != null && wifiStr.contains("wifi.apList")) {
					Type wifiType = new TypeToken<WifiApListAck>() {}.getType();
					WifiApListAck wifiApListAck = wifiGson.fromJson(wifiStr, wifiType);
					if(wifiApListAck != null) {
						List<WifiInfo> tmpWifiInfos = wifiApListAck.arg.wifiInfos;
						if(tmpWifiInfos != null) {
							
							for(WifiInfo wifiInfo : tmpWifiInfos) {
								wifiInfos.add(wifiInfo);
							}
							wifiApListAdapter.notifyDataSetChanged();
						}
					}
				} else if(wifiStr != null && wifiStr.contains("wifi.set")) {
					Type wifiType = new TypeToken<WifiSetAck>() {}.getType();
					WifiSetAck wifiSetAck = wifiGson.fromJson(wifiStr, wifiType);
					if(wifiSetAck != null) {
						// A code of 1 shows the failure toast and leaves the list open; any other
						// code counts as success and closes the screen.
						if(wifiSetAck.code == 1){
							Toast.makeText(WifiSetActivity.this, getString(R.string.wifi_set_err), Toast.LENGTH_LONG).show();
						}else{
							Toast.makeText(WifiSetActivity.this, getString(R.string.wifi_set_right), Toast.LENGTH_LONG).show();
							goBack();
						}
					}
				}
				// Runs for every reply kind, so a list emptied above is redrawn even when no
				// entries were parsed.
				if(wifiApListAdapter != null)wifiApListAdapter.notifyDataSetChanged();
		    	break;

			default:
				super.handleMessage(msg);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wifi_set);
		
		// The receiver is registered before initData sends the first request, so its reply is not
		// missed.
		initReceiver();
		initView();
		initData();
	}
	
	private WifiSetReceiver receiver;
	
	private void initReceiver() {
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction(Constant.WIFI_SET_RECEIVER);
		myIntentFilter.addAction(Constant.NET_FAILED_RECEIVER);
		// The null check keeps a second call from registering the same receiver twice.
		if (receiver == null) {
			receiver = new WifiSetReceiver();
			// 注册广播
			registerReceiver(receiver, myIntentFilter);
		}
	}

	private void cancelDialog(){
		if(mDialog != null){
			mDialog.dismiss();
			mDialog = null;
		}
	}
	
	public void dialogShow(){
		// Dismisses any dialog already shown, so at most one loading dialog is open at a time.
		cancelDialog();
		mDialog = new ProgressDialog(this);//实例化ProgressDialog对象
		mDialog.setMessage(getResources().getString(R.string.loading));
		mDialog.show();//显示进度条对话框
	}
	
	private void initView() {
		leftBtn = (ImageView) findViewById(R.id.left_btn);
		rightBtn = (ImageView) findViewById(R.id.right_btn);
		titleTextView = (TextView) findViewById(R.id.common_header_title);
		musicZoneListView = (PullToRefreshListView) findViewById(R.id.wifi_set_listview);
		rightBtn.setImageResource(R.drawable.home_refresh_selector);
		leftBtn.setOnClickListener(this);
		rightBtn.setOnClickListener(this);
		
		titleTextView.setText(getString(R.string.wifi_set));
		

	}

	private void initData() {
		
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction(Constant.FINISH_ACTIVITY_RECEIVER);
		myIntentFilter.addAction(Constant.TOAST_ACTIVITY_RECEIVER);
		
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null && bundle.containsKey("hostIp")) {
			hostIp = bundle.getString("hostIp");
		}
		if (bundle != null && bundle.containsKey("from")) {
			from = bundle.getInt("from");
		}
		if (bundle != null && bundle.containsKey("host")) {
			curHost = bundle.getParcelable("host");
		}
		
		// The dialog stays up until the handler receives a reply.
		dialogShow();
		getWifiApListMsg(hostIp, hostPort);
		
		// The adapter is attached after the request is sent. Replies reach the handler only after
		// onCreate returns, so the adapter exists by then.
		if(wifiInfos != null) {
			wifiApListAdapter = new WifiApListAdapter(this, wifiInfos);
			musicZoneListView.getRefreshableView().setAdapter(wifiApListAdapter);
			musicZoneListView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// The row's id, as the adapter reports it, is used as the index into
					// wifiInfos.
					WifiInfo wifiInfo = wifiInfos.get((int)id);
					// A network whose encryption is "none", in any letter case, is joined at once
					// with an empty password. The screen stays open, and the outcome arrives later
					// as a wifi.set reply.
					if("none".equalsIgnoreCase(wifiInfo.encryption)){
						CommandUtils.getWifiApListMsg(hostIp, hostPort, "", wifiInfo.ssid, wifiInfo.bssid, wifiInfo.encryption, curHost);
					}else{
						// Passes the same extras WifiPwdActivity reads in initData, keyed by the
						// same names.
						Intent i = new Intent(WifiSetActivity.this,WifiPwdActivity.class);  
						Bundle b = new Bundle();  
						b.putString("ssid", wifiInfo.ssid);
						b.putString("bssid", wifiInfo.bssid);
						b.putString("encryption", wifiInfo.encryption);
						b.putString("hostIp", hostIp);
						b.putParcelable("host", curHost);
						i.putExtras(b);  
						startActivity(i);
					}
				}
				
			});
			
			musicZoneListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

				@Override
				public void onPullDownToRefresh(
						PullToRefreshBase<ListView> refreshView) {}

				@Override
				public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
					// Moves to the next page before sending, so the request's begin advances by
					// ten. onRefreshComplete is called at once rather than when the reply arrives.
					pageNum++;
					dialogShow();
					getWifiApListMsg(hostIp, hostPort);
					musicZoneListView.onRefreshComplete();
				}
			});
		}
	}
	
	private void goBack(){
		finish();
		overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right); 
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getRepeatCount() == 0) {
			switch (from) {
			case 0:
				goBack();
				break;
			case -1:
				goBack();
				break;
			case 1:
				goBack();
				break;
			}
				return true;
			}
		return super.onKeyDown(keyCode, event);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_btn: // 返回
			switch (from) {
			case 0:
				goBack();
				break;
			case -1:
				goBack();
				break;
			case 1:
				goBack();
				break;
			}
			break;
		case R.id.right_btn:
			dialogShow();
			// Refresh goes back to page one. The list is emptied now and refilled when the reply
			// arrives.
			this.pageNum = 1;
			wifiInfos.clear();
			wifiApListAdapter.notifyDataSetChanged();
			getWifiApListMsg(hostIp, hostPort);
			break;
		default:
			break;
		}
	}
	
	private void getWifiApListMsg(String hostIp, int hostPort) {
		Log.i(TAG, "hostIp: " + hostIp);
		WifiApListArgCall wifiApListArgCall = new WifiApListArgCall();
		// Zero-based offset for the page: page 1 gives 0 and page 3 gives 20, each request asking
		// for 10 entries.
		int begin = (this.pageNum-1)*10;
		wifiApListArgCall.setBegin(begin);
		wifiApListArgCall.setSize(10);
		WifiApListCall wifiApListCall = new WifiApListCall();
		wifiApListCall.setCall("wifi.apList");
		// Every list request carries the fixed tag "001".
		wifiApListCall.setTag("001");
		wifiApListCall.setArg(wifiApListArgCall);
		Gson wifiApListGson = new Gson();
		String jsonWifiApListCall = wifiApListGson.toJson(wifiApListCall);
		Log.i(TAG, "jsonWifiApListCall: " + jsonWifiApListCall);
		// The length field is 5 plus the JSON's character count, in hex, left-padded to four
		// digits. A 40-character JSON gives 45, which is "2d", padded to "002D", and the header
		// becomes "0F00002D". Values above 0xFFFF keep their extra digits without padding.
		String lenHexStr = Integer.toHexString(5+jsonWifiApListCall.length());
		if(lenHexStr.length() == 1) {
			lenHexStr = "000"+lenHexStr;
		} else if(lenHexStr.length() == 2) {
			lenHexStr = "00"+lenHexStr;
		} else if(lenHexStr.length() == 3) {
			lenHexStr = "0"+lenHexStr;
		}
		Log.i(TAG, "lenHexStr: " + lenHexStr);
		String connectHeader = "0F00" + lenHexStr.toUpperCase(); //单播用
		byte[] connectHeaderBytes;
		try {
			connectHeaderBytes = StringUtils.hexStringToByte(connectHeader);
			byte[] jsonWifiApListCallBytes = jsonWifiApListCall.getBytes("UTF-8");
			// StringUtils computes the checksum from the header and JSON bytes; the frame sent to
			// curHost is the header, then the JSON, then the checksum.
			byte[] sumBytes = StringUtils.checkSumByte(connectHeaderBytes, jsonWifiApListCallBytes);
			byte[] connectHeaderAndJsonWifiApListCallByteArray = StringUtils.
					byteMerger(connectHeaderBytes, jsonWifiApListCallBytes, sumBytes);
			
			CommandUtils.sendMsg(connectHeaderAndJsonWifiApListCallByteArray, curHost);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		

	}
	
	/**
	 * Same as WifiPwdActivity.setAddress: the low four bits of each argument become one lowercase
	 * hex digit each, so 0x1A and 3 give "a3".
	 */
	public String setAddress(int aDevices, int aSubnet) {
		String hexAddress;
		String hexDevices = Integer.toHexString(aDevices & 0x0F);
		String hexSubnet = Integer.toHexString(aSubnet & 0x0F);
		hexAddress = hexDevices + hexSubnet;
		return hexAddress;
	}
	
	@Override
	protected void onDestroy() {
		// Undoes the registration made in initReceiver and cancels the timer. It also dismisses
		// any open dialog so it does not outlive the activity's window.
		if(receiver != null){
			unregisterReceiver(receiver);
		}
		if(timerDialog != null){
			timerDialog.cancel();
		}
		cancelDialog();
		super.onDestroy();
	}

	/**
	 * 接收Host的广播；
	 */
	class WifiSetReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// A WIFI_SET_RECEIVER broadcast forwards its "wifiApList" extra to the handler as
			// WIFI_SET_ACK. NET_FAILED_RECEIVER sets the engine's close flag, queues the offline
			// toast and returns to HomeActivity.
			if (Constant.WIFI_SET_RECEIVER.equals(action)) {
				Bundle extras = intent.getExtras();
				String wifiApList = extras.getString("wifiApList");
				//发送消息到handler。
				Message msg = handler.obtainMessage(WIFI_SET_ACK);
				msg.obj = wifiApList;
				handler.sendMessage(msg);
			} else if (Constant.NET_FAILED_RECEIVER.equals(action)) {
				IxredorEngine.close = true;
				// 发送消息到handler。
				Message msg = handler.obtainMessage(NET_ERROR);
				handler.sendMessage(msg);
				
				Intent mIntent = new Intent(WifiSetActivity.this, HomeActivity.class);
				startActivity(mIntent);
				goBack();
			}
		}
	}
	
}
