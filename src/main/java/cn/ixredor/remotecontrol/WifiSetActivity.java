/*
 * Shows the Wi-Fi access points a remote host reports and lets the user pick one to join. Requests
 * go out as framed binary messages asking for ten entries at a time. Replies arrive as broadcasts
 * at WifiSetReceiver, which hands them to the main-thread handler. The handler strips the framing,
 * turns the hex back into UTF-8 JSON, and parses either an access-point list (added to wifiInfos,
 * which backs the adapter) or a set result (toast, and close on success). onCreate registers the
 * receiver before the first request goes out, and builds the views before initData uses the list
 * view.
 */
package cn.ixredor.remotecontrol;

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
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.ixredor.remotecontrol.activity.HomeActivity;
import cn.ixredor.remotecontrol.common.CommConst;
import cn.ixredor.remotecontrol.common.CommandUtils;
import cn.ixredor.remotecontrol.common.StringUtils;
import cn.ixredor.remotecontrol.common.WifiApListAdapter;
import cn.ixredor.remotecontrol.json.WifiApListAck;
import cn.ixredor.remotecontrol.json.WifiApListArgCall;
import cn.ixredor.remotecontrol.json.WifiApListCall;
import cn.ixredor.remotecontrol.json.WifiInfo;
import cn.ixredor.remotecontrol.json.WifiSetAck;
import cn.ixredor.remotecontrol.network.Constant;
import cn.ixredor.remotecontrol.network.SearchHostInfo;
import cn.ixredor.remotecontrol.network.IxredorEngine;
import cn.ixredor.remotecontrol.weight.BaseActivity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

@SuppressLint("ShowToast")
public class WifiSetActivity extends BaseActivity implements View.OnClickListener{
	protected static final String TAG = "WifiSetActivity";
	private ArrayList<WifiInfo> wifiInfos = new ArrayList<WifiInfo>();
	private ImageView leftBtn;
	private ImageView rightBtn;
	private TextView titleTextView;
	private PullToRefreshListView musicZoneListView;
	private int hostPort = CommConst.SERVER_PORT;
	private String hostIp = "";
	/**
	 * Taken from the "from" extra; onKeyDown and the left button finish for 0, -1 and 1.
	 */
	private int from = 0;
	/**
	 * One-based page of ten entries; getWifiApListMsg turns it into the begin offset.
	 */
	private int pageNum = 1;
	private WifiSetReceiver receiver;
	private WifiApListAdapter wifiApListAdapter;
	private SearchHostInfo curHost;
	private ProgressDialog mDialog;
	
	private Timer timerDialog;
	private static final int WIFI_SET_ACK = 101;
	private static final int NET_ERROR = 100;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.wifi_set);
		initReceiver();
		this.initView();
		this.initData();
	}
	
	private void initReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(Constant.WIFI_SET_RECEIVER);
		filter.addAction(Constant.NET_FAILED_RECEIVER);
		// The null check keeps the receiver from being registered twice; onDestroy unregisters it.
		if (receiver == null) {
			receiver = new WifiSetReceiver();
			registerReceiver(receiver, filter);
		}
	}
	
	private void cancelDialog() {
		if(mDialog != null) {
			mDialog.dismiss();
			// Clearing the field makes a second call do nothing, so dialogShow and onDestroy can
			// both call this.
			mDialog = null;
		}
	}
	 
    public void dialogShow() {
    	// Dismisses any earlier dialog first, so repeated refreshes never stack progress dialogs.
    	cancelDialog();
		mDialog = new ProgressDialog(this);
		mDialog.setMessage(getResources().getString(R.string.loading));
		mDialog.show();
	}
	
	
	//初始化界面数据
	private void initData(){
		IntentFilter filter = new IntentFilter();
		filter.addAction(Constant.FINISH_ACTIVITY_RECEIVER);
		filter.addAction(Constant.TOAST_ACTIVITY_RECEIVER);
		// Any of the three extras may be missing; the fields then keep their defaults (empty IP,
		// from 0, null host).
		Bundle bundle = this.getIntent().getExtras();
		if(bundle != null && bundle.containsKey("hostIp")){
			this.hostIp = bundle.getString("hostIp");
		}
		if(bundle != null && bundle.containsKey("from")){
			this.from = bundle.getInt("from");
		}
		if(bundle != null && bundle.containsKey("host")){
			this.curHost = (SearchHostInfo) bundle.getParcelable("host");
		}
		dialogShow();
		// Only sends the request; the list is filled later by the handler when the WIFI_SET_ACK
		// message arrives.
		this.getWifiApListMsg(this.hostIp,this.hostPort);
		if(wifiInfos != null){
			wifiApListAdapter = new WifiApListAdapter(WifiSetActivity.this, wifiInfos);
			musicZoneListView.getRefreshableView().setAdapter(wifiApListAdapter);
			musicZoneListView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					WifiInfo wifiInfo = wifiInfos.get((int)id);
					// Open networks need no password, so the join command is sent at once with an
					// empty one; other encryptions first go to WifiPwdActivity with the network
					// and host details.
					if("none".equalsIgnoreCase(wifiInfo.encryption)){
						CommandUtils.getWifiApListMsg(hostIp, hostPort, "", wifiInfo.ssid,wifiInfo.bssid,wifiInfo.encryption,curHost);
					}else{
						Intent intent = new Intent(WifiSetActivity.this, WifiPwdActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("ssid", wifiInfo.ssid);
						bundle.putString("bssid", wifiInfo.bssid);
						bundle.putString("encryption", wifiInfo.encryption);
						bundle.putString("hostIp", hostIp);
						bundle.putParcelable("host", curHost);
						intent.putExtras(bundle);
						startActivity(intent);
					}
				}
			});
			musicZoneListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
				@Override
				public void onPullDownToRefresh(
						PullToRefreshBase<ListView> refreshView) {
				}
				@Override
				public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
					// Each pull-up asks for the next page, and the reply is added to the current
					// list.
					pageNum = pageNum + 1;
					dialogShow();
					getWifiApListMsg(hostIp,hostPort);
					// Ends the pull animation right away; the progress dialog stays up until the
					// reply arrives.
					musicZoneListView.onRefreshComplete();
				}
			});
		}
	}
	
	@Override
	public boolean onKeyDown(
			int keyCode, 
			KeyEvent event) {
		boolean result = true;
		if (keyCode == KeyEvent.KEYCODE_BACK 
				&& event.getRepeatCount() == 0) {
			// A back press with a repeat count of 0 and from of 0, -1 or 1 closes the screen. Any
			// other back press is still consumed (result stays true) but does nothing.
			if(from == 0){
				goBack();
			}else if(from == -1){
				goBack();
			}else if(from == 1){
				goBack();
			}
		}else{
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
	
	//初始化控件
	private void initView(){
		leftBtn = (ImageView) this.findViewById(R.id.left_btn);
		rightBtn = (ImageView) this.findViewById(R.id.right_btn);
		titleTextView = (TextView) this.findViewById(R.id.common_header_title);
		musicZoneListView = (PullToRefreshListView) this.findViewById(R.id.wifi_set_listview);
		
		rightBtn.setImageResource(R.drawable.home_refresh_selector);
		leftBtn.setOnClickListener(this);
		rightBtn.setOnClickListener(this);
		
		titleTextView.setText(getString(R.string.wifi_set));
	}
	
	private void getWifiApListMsg(String hostIp,int hostPort){
		Log.i(TAG, "hostIp: "+hostIp);
		WifiApListArgCall arg = new WifiApListArgCall();
		// Page 3 gives begin = 20 and size 10, i.e. entries 20 to 29.
		arg.setBegin((pageNum -1)*10);
		arg.setSize(10);
		WifiApListCall call = new WifiApListCall();
		call.setCall("wifi.apList");
		call.setTag("001");
		call.setArg(arg);
		Gson gson = new Gson();
		String jsonWifiApListCall = gson.toJson(call);
		Log.i(TAG, "jsonWifiApListCall: "+jsonWifiApListCall);
		// The frame length is 5 plus the JSON character count, written as four hex digits. For 40
		// characters, len = 45 gives "2d", which is padded to "002d" and uppercased to "002D". The
		// header string is then "0F" + "00" + "002D", eight hex characters or four bytes.
		int len = 5 + jsonWifiApListCall.length();
		String lenHexStr = Integer.toHexString(len);
		if(lenHexStr.length() ==1){
			lenHexStr = "000"+lenHexStr;
		}else if(lenHexStr.length() ==2){
			lenHexStr = "00"+lenHexStr;
		}else if(lenHexStr.length() ==3){
			lenHexStr = "0"+lenHexStr;
		}
		Log.i(TAG, "lenHexStr: "+lenHexStr);
		String cmd = "0F";
		String address = "00";
		String wifiApListCallStr = cmd+address+lenHexStr.toUpperCase();
		byte [] wifiApListCallByte;
		try {
			wifiApListCallByte =  StringUtils.hexStringToByte(wifiApListCallStr);
			byte [] wifiApListCallJsonByte = jsonWifiApListCall.getBytes("UTF-8");
			// The checksum covers both the header bytes and the JSON bytes, and goes after them in
			// the buffer that is sent.
			byte [] checkSumByte = StringUtils.checkSumByte(wifiApListCallByte, wifiApListCallJsonByte);
			byte [] sendMsgBuff = StringUtils.byteMerger(wifiApListCallByte,wifiApListCallJsonByte,checkSumByte);
			CommandUtils.sendMsg(sendMsgBuff, this.curHost);
		} catch (UnsupportedEncodingException e) {
			// On an encoding failure nothing is sent and the progress dialog stays open.
			e.printStackTrace();
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_btn:
			if(from == 0){
				goBack();
			}else if(from == -1){
				goBack();
			}else if(from == 1){
				goBack();
			}
			break;
		case R.id.right_btn:
			dialogShow();
			// Refresh restarts at page 1. The list is emptied now and refilled when the reply arrives.
			pageNum = 1;
			wifiInfos.clear();
			wifiApListAdapter.notifyDataSetChanged();
			getWifiApListMsg(hostIp,hostPort);
			break;
		default:
			break;
		}
	}
	
	private void goBack(){
		this.finish();
		this.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
	}
	
	/**
	 * 将地址和数值的低4位拼接成两位十六进制字符串
	 */
	public String setAddress(int address,int value){
		String str = "";
		address = address & 0xF;
		str = Integer.toHexString(address);
		
		value = value & 0xF;
		str += Integer.toHexString(value);
		return str;
	}
	
	private final int ACTION_HOST = 11;
	/**
	 * Runs on the main thread. The receiver posts here so that the list and the toasts are only
	 * changed from the UI thread.
	 */
	private Handler handler = new Handler(){
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ACTION_HOST:
				String finish = (String)msg.obj;
				if(finish != null){
					goBack();
				}
				break;
			case WIFI_SET_ACK:
				cancelDialog();
				String wifiRecvData = (String)msg.obj;
				// Drops the first eight hex characters (four bytes, the same size as the header
				// built in getWifiApListMsg) and the last two (one byte), then decodes the rest as
				// the UTF-8 JSON body.
				wifiRecvData = wifiRecvData.substring(8,wifiRecvData.length()-2).toUpperCase();
				byte [] byteArrays = StringUtils.hexStringToByte(wifiRecvData);
				try {
					wifiRecvData = new String(byteArrays,"UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				
				// A reply with no "begin" in it clears the list before parsing. A reply that has
				// it is added to the entries already shown, which is how later pages build up.
				if (!wifiRecvData.contains("begin")) {
					wifiInfos.clear();
				}
				Log.d(TAG,"259 wifiRecvData: "+ wifiRecvData);
				Gson gson = new Gson();
				if(wifiRecvData != null && wifiRecvData.contains("wifi.apList")){
					WifiApListAck wifiApListAck = gson.fromJson(wifiRecvData, new TypeToken<WifiApListAck>() {}.getType());
					if(wifiApListAck != null){
						List<WifiInfo> wifiInfoList = wifiApListAck.arg.wifiInfos;
						
						if (wifiInfoList != null) {
							for (WifiInfo info : wifiInfoList) {
								wifiInfos.add(info);
							}
							wifiApListAdapter.notifyDataSetChanged();
						}
					}
				}else if(wifiRecvData != null && wifiRecvData.contains("wifi.set")){
					WifiSetAck wifiSetAck = gson.fromJson(wifiRecvData, new TypeToken<WifiSetAck>() {}.getType());
					if(wifiSetAck != null){
						// Code 1 shows the error toast and keeps the screen open so the user can
						// try again. Any other code counts as success and closes the screen.
						if(wifiSetAck.code == 1){
							Toast.makeText(WifiSetActivity.this, WifiSetActivity.this.getString(R.string.wifi_set_err), Toast.LENGTH_LONG).show();
						}else{
							Toast.makeText(WifiSetActivity.this, WifiSetActivity.this.getString(R.string.wifi_set_right), Toast.LENGTH_LONG).show();
							goBack();
						}
					}
				}
				// Refreshes the adapter even when the reply matched neither call, so an emptied
				// list is redrawn.
				if (wifiApListAdapter != null) {
					wifiApListAdapter.notifyDataSetChanged();
				}
				break;
			case NET_ERROR:
				Toast.makeText(WifiSetActivity.this, getString(R.string.host_off_line), Toast.LENGTH_LONG).show();
				break;
			default:
				break;
			}
		}
	};
	
	class WifiSetReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(
				Context context, 
				Intent intent) {
			String action = intent.getAction();
			if (Constant.WIFI_SET_RECEIVER
					.equals(action)) {
				String wifiApList = intent.getExtras().getString("wifiApList");
				// 101 is the value of WIFI_SET_ACK, so every list or set reply goes through that
				// handler case.
				Message msg = handler.obtainMessage(101);
				msg.obj = wifiApList;
				handler.sendMessage(msg);
			} else if (
					Constant.NET_FAILED_RECEIVER
					.equals(action)) {
				// Marks the engine closed, shows the offline toast, opens HomeActivity and
				// finishes this screen.
				IxredorEngine.close = true;
				Message msg = handler.obtainMessage(NET_ERROR);
				handler.sendMessage(msg);
				
				Intent intent1 = new Intent(WifiSetActivity.this,HomeActivity.class);
				startActivity(intent1);
				goBack();
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		// Unregisters the receiver so that late broadcasts cannot reach a destroyed activity. The
		// dialog is dismissed before super.onDestroy so its window does not outlive the activity.
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
		if(timerDialog != null){
			timerDialog.cancel();
		}
		cancelDialog();
		super.onDestroy();
	}
}
