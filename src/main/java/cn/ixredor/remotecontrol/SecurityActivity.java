/*
 * Shows a security screen as a two-group grid: a scene group that starts with fixed arm and disarm
 * entries, and a device group holding only the host's devices of hex type 06 or 07. onResume
 * rebuilds both groups from the application's host record. Broadcasts about scenes, devices or a
 * lost network become handler messages that either rebuild one group or leave the screen. Taps on
 * the grid come back through onClickListener, which sends a scene command or a toggled device
 * status to the host over the shared socket, using the ip captured in initData.
 */
package cn.ixredor.remotecontrol;

import cn.ixredor.jsb.network.Constant;

import cn.ixredor.jsb.IxredorApplication;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.GridView;
import android.widget.Toast;

import cn.ixredor.jsb.base.AbsActivity;
import cn.ixredor.jsb.common.CommConst;
import cn.ixredor.jsb.common.GridItem;
import cn.ixredor.jsb.common.SecurityGridAdapter;
import cn.ixredor.jsb.mode.DeleteSceneModel;
import cn.ixredor.jsb.mode.SetDeviceStatusModel;
import cn.ixredor.jsb.network.DeviceInfo;
import cn.ixredor.jsb.network.SceneInfo;
import cn.ixredor.jsb.network.IxredorEngine;
import cn.ixredor.jsb.network.IxredorSocket;
import cn.ixredor.jsb.network.IxredorTimeTask;

import java.io.IOException;
import java.net.DatagramSocket;
import java.util.ArrayList;

public class SecurityActivity extends AbsActivity {

	/**
	 * Holds zkHostInfo, the host record whose scene and device lists feed both groups and which
	 * every send passes along.
	 */
	private IxredorApplication application;
	private GridView gridView; 
	
	private SecurityReceiver receiver;
	private SecurityGridAdapter adapter;
	/**
	 * Group headers; their ids 1 and 2 are the parent ids given to the scene items and the device
	 * items.
	 */
	private ArrayList<GridItem> headsList = new ArrayList<GridItem>();
	/**
	 * One item list per header, in header order: index 0 holds scenes and index 1 holds devices,
	 * and the handler relies on this order.
	 */
	private ArrayList<ArrayList<GridItem>> subMusicList = new ArrayList<ArrayList<GridItem>>();
	
	private DatagramSocket socket;
	private IxredorTimeTask timeTask;
	/**
	 * Copied from the host record in initData; when that record is absent it keeps its earlier
	 * value, null at first.
	 */
	private String ip;
	private int port;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zk_security);
		// Registered here and unregistered in onDestroy, so broadcasts still reach the screen
		// while it is paused.
		registReceiver();
		application	= (IxredorApplication) getApplication();
		gridView	= (GridView) findViewById(R.id.security_gridview);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Rebuilding on each resume drops scenes added by an earlier scene broadcast until the
		// next such broadcast arrives.
		initData();
	}

	@Override
	protected void onDestroy() {
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
		super.onDestroy();
	}
	
	private void registReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(Constant.PACKAGENAME + ".network.NetFailedReceiver");// 网络异常广播
		filter.addAction(Constant.PACKAGENAME + ".HostMachineControlerActivity.SceneReceiver");//场景广播
		filter.addAction(Constant.PACKAGENAME + ".HostMachineControlerActivity.GroupReceiver");//情景广播
		filter.addAction(Constant.PACKAGENAME + ".HostMachineControlerActivity.AllCtrlDeviceReceiver");//设备广播
		// The null check keeps a second call from registering a second receiver.
		if (receiver == null) {
			receiver = new SecurityReceiver();
			registerReceiver(receiver, filter);
		}
	}
	
	private void initData() {
		// Both lists are cleared first because initData runs on every resume and would otherwise
		// append duplicate headers and groups.
		headsList.clear();
		subMusicList.clear();

		GridItem item1 = new GridItem(null);
		item1.setParentId(0);
		item1.setId(1);
		item1.setName("场景");
		headsList.add(item1);
		GridItem item2 = new GridItem(null);
		item2.setParentId(0);
		item2.setId(2);
		item2.setName("设备");
		headsList.add(item2);

		ArrayList<GridItem> subMusicList1 = new ArrayList<GridItem>();
		ArrayList<GridItem> subMusicList2 = new ArrayList<GridItem>();
		if(application.zkHostInfo != null){
			ip = application.zkHostInfo.getHostIp();
			port = application.zkHostInfo.getHostPort();
		}
		SceneInfo sceneInfo = new SceneInfo();
		// Fixed arm entry with scene id 10, followed by the disarm entry with 11; these ids are
		// what OpenSceneMsg sends when the entries are tapped.
		sceneInfo.setSceneId("10");
		sceneInfo.setSceneName(this.getString(R.string.Fortification));
		sceneInfo.setSceneState("00");
		sceneInfo.setSceneBindState("00");
		GridItem mGridItem = new GridItem(sceneInfo);
		mGridItem.setParentId(1);
		mGridItem.setId(3);
		subMusicList1.add(mGridItem);
		
		SceneInfo sceneInfo1 = new SceneInfo();
		sceneInfo1.setSceneId("11");
		sceneInfo1.setSceneName(this.getString(R.string.Disarm));
		sceneInfo1.setSceneState("00");
		sceneInfo1.setSceneBindState("00");
		GridItem mGridItem1 = new GridItem(sceneInfo1);
		mGridItem1.setParentId(1);
		mGridItem1.setId(4);
		subMusicList1.add(mGridItem1);
		
		if (application.zkHostInfo != null && application.zkHostInfo.deviceInfos.size() > 0) {
			for (int i = 0; i < application.zkHostInfo.deviceInfos.size(); i++) {
				DeviceInfo deviceInfo = application.zkHostInfo.deviceInfos.get(i);
				// Device type is a hex string: "07" parses to 7 and is kept, "0A" parses to 10 and
				// is skipped, and a string that is not hex throws NumberFormatException. The item
				// id is i+6, so it follows the device's index in the host list, not its place in
				// the group.
				if (Integer.parseInt(deviceInfo.getDeviceType(), 16) == 0x06 || Integer.parseInt(deviceInfo.getDeviceType(), 16) == 0x07) {
					GridItem mGridItem2 = new GridItem(deviceInfo);
					mGridItem2.setParentId(2);
					mGridItem2.setId(i+6);
					subMusicList2.add(mGridItem2);
				}
			}
		}
		subMusicList.add(subMusicList1);
		subMusicList.add(subMusicList2);
		
		// A new adapter is built each time instead of updating the old one, so the click listener
		// has to be set on each new adapter.
		adapter = new SecurityGridAdapter(this,headsList,subMusicList);
		adapter.setOnClickBtn(onClickListener);
		if (subMusicList != null) {
			gridView.setAdapter(adapter);
		}
	}
	
	/**
	 * 发送设备状态
	 */
	private void sendSetDeviceStatusMsg(DeviceInfo deviceInfo,int status) {	
		// The model carries the device's address, zaddr and new status and is handed with the host
		// record to a new IxredorTimeTask on the shared socket. An IOException is only printed, so
		// the status the caller already set on deviceInfo stays changed even though nothing was
		// sent.
		SetDeviceStatusModel mode = new SetDeviceStatusModel(deviceInfo.getDeviceAddress(),deviceInfo.getDeviceZaddr(),status);
		socket = IxredorSocket.getInstance().getSocket();
		try {
			timeTask = new IxredorTimeTask(socket,ip, CommConst.SERVER_PORT,null);
			timeTask.sendMessage(mode.getTranMessage(),application.zkHostInfo);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	//布防撤防
	private void OpenSceneMsg(String sceneId) {
		// The arm or disarm scene id goes in the middle field; "00" and "02" are the same for
		// every scene sent. Errors are handled as in sendSetDeviceStatusMsg.
		DeleteSceneModel mode = new DeleteSceneModel("00",sceneId,"02");
		socket = IxredorSocket.getInstance().getSocket();
		try {
			timeTask = new IxredorTimeTask(socket,ip, CommConst.SERVER_PORT,null);
			timeTask.sendMessage(mode.getTranMessage(),application.zkHostInfo);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// The host is treated as lost: a notice appears, MainActivity is opened and this
			// screen finishes.
			case NET_ERROR:
				Toast.makeText(SecurityActivity.this, getResources().getString(R.string.thehostlost), Toast.LENGTH_SHORT).show();
				Intent mIntent = new Intent(SecurityActivity.this,MainActivity.class);
		        startActivity(mIntent);
		        finish();
		        overridePendingTransition(R.anim.show_from_left2right,R.anim.dismiss_from_left2right);
				break;
			case ACTION_SCENE_LIST:
				// The host's scenes replace those of an earlier list after the arm and disarm
				// entries of group 0. If the host reports no scenes, the adapter is not rebuilt.
				subMusicList.get(0).subList(2, subMusicList.get(0).size()).clear();
				if (application.zkHostInfo.sceneInfos.size() > 0) {
					ArrayList<GridItem> subMusicList1 = new ArrayList<GridItem>();
					for (int i = 0; i < application.zkHostInfo.sceneInfos.size(); i++) {
						// Scene items get ids from 5 up by list index. Elements are wrapped as
						// plain objects, so a tap reaches OpenSceneMsg only when the element is a
						// SceneInfo.
						Object sceneInfo = application.zkHostInfo.sceneInfos.get(i);
						GridItem mGridItem = new GridItem(sceneInfo);
						mGridItem.setParentId(1);
						mGridItem.setId(i+5);
						subMusicList1.add(mGridItem);
					}
					subMusicList.get(0).addAll(subMusicList1);
					adapter = new SecurityGridAdapter(SecurityActivity.this,headsList,subMusicList);
					adapter.setOnClickBtn(onClickListener);
					if (subMusicList != null) {
						gridView.setAdapter(adapter);
					}
				}
				break;
			case ACTION_DEVICES_LIST:
				// Uses the same type filter as initData. Unlike the scene case, the adapter is
				// rebuilt even when the host reports no devices, so an emptied device group is
				// shown as empty.
				subMusicList.get(1).clear();
				if (application.zkHostInfo.deviceInfos.size() > 0) {
					for (int i = 0; i < application.zkHostInfo.deviceInfos.size(); i++) {
						DeviceInfo deviceInfo = application.zkHostInfo.deviceInfos.get(i);
						if (Integer.parseInt(deviceInfo.getDeviceType(), 16) == 0x06 || Integer.parseInt(deviceInfo.getDeviceType(), 16) == 0x07) {
							GridItem mGridItem = new GridItem(deviceInfo);
							mGridItem.setParentId(2);
							mGridItem.setId(i+6);
							subMusicList.get(1).add(mGridItem);
						}
					}
				}
				adapter = new SecurityGridAdapter(SecurityActivity.this,headsList,subMusicList);
				adapter.setOnClickBtn(onClickListener);
				if (subMusicList != null) {
					gridView.setAdapter(adapter);
				}
				break;
			}
		}
	};
	
	/**
	 * Message codes passed from SecurityReceiver to mHandler; as finals with constant values they
	 * can serve as case labels.
	 */
	private  final int NET_ERROR = 100;
	private  final int ACTION_SCENE_LIST = 7;
	private  final int ACTION_DEVICES_LIST = 8;
	
	private class SecurityReceiver extends BroadcastReceiver {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if((Constant.PACKAGENAME + ".network.NetFailedReceiver").equals(action)){
				// Set before the message is queued; IxredorEngine.close is a static flag shared
				// with the network classes.
				IxredorEngine.close = true;
				Message msg = mHandler.obtainMessage(NET_ERROR);
				mHandler.sendMessage(msg);
			}else if((Constant.PACKAGENAME + ".HostMachineControlerActivity.SceneReceiver").equals(action)){
				Message msg = mHandler.obtainMessage(ACTION_SCENE_LIST);
				msg.obj = "";
				mHandler.sendMessage(msg);
			}
			else if((Constant.PACKAGENAME + ".HostMachineControlerActivity.AllCtrlDeviceReceiver").equals(action)||
	        		(Constant.PACKAGENAME + ".HostMachineControlerActivity.GroupReceiver").equals(action)){
	        		Message msg = mHandler.obtainMessage(ACTION_DEVICES_LIST);
	        		msg.obj = "";
	        		mHandler.sendMessage(msg);
	        	} 
		}

	}
	
	SecurityGridAdapter.SecurityGridOnClickBtn onClickListener = new SecurityGridAdapter.SecurityGridOnClickBtn() {

		@Override
		public void onClick(Object object) {
			if (object instanceof SceneInfo) {
				SceneInfo sceneInfo = (SceneInfo)object;
				OpenSceneMsg(sceneInfo.getSceneId());
			} else if (object instanceof DeviceInfo) {
				DeviceInfo deviceInfo = (DeviceInfo)object;
				int i = Integer.parseInt(deviceInfo.getDeviceType(), 16);
				switch (i) {
				case 0x06:
				case 0x07:
					// The status is read as hex: "01" turns the device off with "00" and status 0,
					// while "00" or any other value turns it on with "01" and status 1. The local
					// status changes before the message is sent.
					if(Integer.valueOf(deviceInfo.getDeviceStatus(),16)==0x01){
						deviceInfo.setDeviceStatus("00");
						sendSetDeviceStatusMsg(deviceInfo,0);
					}
					else{
						deviceInfo.setDeviceStatus("01");
						sendSetDeviceStatusMsg(deviceInfo,0x01);
					}				
					break;
				}
			}
		}
	};
}
