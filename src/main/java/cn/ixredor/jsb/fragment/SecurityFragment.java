/*
 * Shows a security control grid with two groups, scenes and devices, and turns taps on its items
 * into commands for the control host held in the application as zkHostInfo. On each resume the
 * grid is rebuilt from three sources: two fixed scene items with ids "10" and "11", the host's
 * devices of types 0x06, 0x07 and 0x13, and camera items for hosts of type "76" collected when the
 * view is created. A broadcast receiver forwards network-failure, scene-list and device-list
 * events as messages to a handler. The handler rebuilds the matching group, or on a network
 * failure returns to the home screen. Commands go through CommandUtils for host type "0F", and for
 * other hosts as model messages sent by an IxredorTimeTask over the shared IxredorSocket.
 */
package cn.ixredor.jsb.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.Toast;

import cn.ixredor.jsb.CameraActivity3;
import cn.ixredor.jsb.R;
import cn.ixredor.jsb.IxredorApplication;
import cn.ixredor.jsb.activity.HomeActivity;
import cn.ixredor.jsb.common.CommandUtils;
import cn.ixredor.jsb.common.GridItem;
import cn.ixredor.jsb.common.SecurityGridAdapter;
import cn.ixredor.jsb.mode.DeleteSceneModel;
import cn.ixredor.jsb.mode.SetDeviceStatusModel;
import cn.ixredor.jsb.network.Constant;
import cn.ixredor.jsb.network.DeviceInfo;
import cn.ixredor.jsb.network.SceneInfo;
import cn.ixredor.jsb.network.SearchHostInfo;
import cn.ixredor.jsb.network.IxredorEngine;
import cn.ixredor.jsb.network.IxredorSocket;
import cn.ixredor.jsb.network.IxredorTimeTask;

import java.io.IOException;
import java.net.DatagramSocket;
import java.util.ArrayList;

/**
 * 安防控制
 */
public class SecurityFragment extends Fragment {

	private GridView gridView;
	private IxredorApplication application;
	/**
	 * Target address for model messages; initData takes it from zkHostInfo and leaves it unchanged
	 * when that host is null.
	 */
	private String ip;
	private int port;
	/**
	 * Both are replaced on every send, so each command gets its own IxredorTimeTask on the socket
	 * from IxredorSocket.
	 */
	private DatagramSocket socket;
	private IxredorTimeTask timeTask;

	private SecurityGridAdapter adapter;
	/**
	 * Group headers: id 1 for scenes and id 2 for devices; each child GridItem's parentId names
	 * one of these.
	 */
	private ArrayList<GridItem> headsList = new ArrayList<GridItem>();
	/**
	 * Children per header, by position: index 0 holds scene items and index 1 holds device and
	 * camera items. refreshCamera and the handler read these indexes directly, so the order of the
	 * two adds in initData must stay.
	 */
	private ArrayList<ArrayList<GridItem>> subMusicList = new ArrayList<ArrayList<GridItem>>();

	/**
	 * Filled once per view creation; its hosts are turned into camera items each time the device
	 * group is built.
	 */
	private ArrayList<SearchHostInfo> cameraList = new ArrayList<SearchHostInfo>();

	@Override
	public void setArguments(Bundle args) {
		super.setArguments(args);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View contextView = inflater
				.inflate(R.layout.zk_security, container, false);
		// Registered here to pair with the unregister in onDestroyView.
		registReceiver();
		application = (IxredorApplication) getActivity().getApplication();
		gridView = (GridView) contextView.findViewById(R.id.security_gridview);

		// host type "76" is a doorbell camera
		cameraList.clear();
		for (int i = 0; i < application.hostList.size(); i++) {
			SearchHostInfo searchHostInfo = application.hostList.get(i);
			String hostType = searchHostInfo.getHostType();
			if ("76".equalsIgnoreCase(hostType)) {
				// The contains check keeps a host already in the list from being added twice.
				if (!cameraList.contains(searchHostInfo)) {
					cameraList.add(searchHostInfo);
				}
			}
		}
		return contextView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Rebuilding on every resume resets both groups to their defaults and reads the current
		// zkHostInfo.
		initData();
	}

	@Override
	public void onDestroyView() {
		if (receiver != null) {
			getActivity().unregisterReceiver(receiver);
			receiver = null;
		}
		// Dropping queued messages keeps a pending grid rebuild, or the network-failure
		// navigation, from running once the view is gone.
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroyView();
	}

	private SecurityReceiver receiver;

	private void registReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(Constant.NET_FAILED_RECEIVER);
		filter.addAction(Constant.SCENE_GET_LIST_RECEIVER);
		filter.addAction(Constant.GROUP_GET_LIST_RECEIVER);
		filter.addAction(Constant.ALL_CONTRL_DEVICE_RECEIVER);
		// The null check keeps one receiver registered at a time; it is released in onDestroyView.
		if (receiver == null) {
			receiver = new SecurityReceiver();
			getActivity().registerReceiver(receiver, filter);
		}
	}

	private class SecurityReceiver extends BroadcastReceiver {

		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (Constant.NET_FAILED_RECEIVER.equals(action)) {
				// Sets the engine's shared close flag before the handler navigates away.
				IxredorEngine.close = true;
				Message msg = mHandler.obtainMessage(NET_ERROR);
				mHandler.sendMessage(msg);
			} else if (Constant.SCENE_GET_LIST_RECEIVER.equals(action)) {
				Message msg = mHandler.obtainMessage(ACTION_SCENE_LIST);
				msg.obj = "";
				mHandler.sendMessage(msg);
			} else if (Constant.ALL_CONTRL_DEVICE_RECEIVER.equals(action)
					|| Constant.GROUP_GET_LIST_RECEIVER.equals(action)) {
				Message msg = mHandler.obtainMessage(ACTION_DEVICES_LIST);
				msg.obj = "";
				mHandler.sendMessage(msg);
			}
		}

	}

	private void initData() {
		headsList.clear();
		subMusicList.clear();

		GridItem item = new GridItem(null);
		item.setParentId(0);
		item.setId(1);
		item.setName(getResources().getString(R.string.SceneTXT));
		headsList.add(item);

		GridItem item1 = new GridItem(null);
		item1.setParentId(0);
		item1.setId(2);
		item1.setName(getResources().getString(R.string.DeviceTXT));
		headsList.add(item1);

		ArrayList<GridItem> subMusicList1 = new ArrayList<GridItem>();
		ArrayList<GridItem> subMusicList2 = new ArrayList<GridItem>();

		// ip and port keep their previous values when no control host is set.
		if (null != application.zkHostInfo) {
			ip = application.zkHostInfo.getHostIp();
			port = application.zkHostInfo.getHostPort();
		}

		// For host type "0F", OpenSceneMsg maps scene id "10" to controlAllSmart with value 1.
		SceneInfo info1 = new SceneInfo();
		info1.setSceneId("10");
		info1.setSceneName(getString(R.string.Fortification));
		info1.setSceneState("00");
		info1.setSceneBindState("00");

		Object obj = info1;
		GridItem mGridItem = new GridItem(obj);
		mGridItem.setParentId(1);
		mGridItem.setId(3);
		subMusicList1.add(mGridItem);

		// For host type "0F", scene id "11" maps to controlAllSmart with value 0.
		SceneInfo info2 = new SceneInfo();
		info2.setSceneId("11");
		info2.setSceneName(getString(R.string.Disarm));
		info2.setSceneState("00");
		info2.setSceneBindState("00");

		Object obj1 = info2;
		GridItem mGridItem1 = new GridItem(obj1);
		mGridItem1.setParentId(1);
		mGridItem1.setId(4);
		subMusicList1.add(mGridItem1);

		if(application.zkHostInfo != null){
			if (application.zkHostInfo.deviceInfos.size() > 0) {
				for (int i = 0; i < application.zkHostInfo.deviceInfos.size(); i++) {
					DeviceInfo device = application.zkHostInfo.deviceInfos.get(i);
					// Device types are hex strings, so "13" parses to 19 and matches 0x13; a
					// non-hex type throws NumberFormatException. Item ids are the device's index
					// plus 6, so the device at index 2 gets id 8.
					if (Integer.parseInt(
							device.getDeviceType(), 16) == 0x06
							|| Integer.parseInt(
									device.getDeviceType(), 16) == 0x07
							|| Integer.parseInt(
									device.getDeviceType(), 16) == 0x13) {
						GridItem mGridItem2 = new GridItem(device);
						mGridItem2.setParentId(2);
						mGridItem2.setId(i + 6);
						subMusicList2.add(mGridItem2);
					}
				}
			}
		}

		subMusicList.add(subMusicList1);
		subMusicList.add(subMusicList2);

		// Must run after both groups are added, because it appends to subMusicList index 1.
		refreshCamera();
		adapter = new SecurityGridAdapter(getActivity(), headsList, subMusicList);
		adapter.setOnClickBtn(onClickListener);
		if (subMusicList != null) {
			gridView.setAdapter(adapter);
		}
	}

	/**
	 * Appends one built DeviceInfo per camera host to the device group at index 1, so subMusicList
	 * must already hold both groups. It never clears that group itself; both callers rebuild the
	 * group first, otherwise cameras would be listed twice.
	 */
	public void refreshCamera() {
		if (cameraList.size() > 0) {
			for (int i = 0; i < cameraList.size(); i++) {
				SearchHostInfo host = cameraList.get(i);
				DeviceInfo deviceInfo = new DeviceInfo();
				deviceInfo.setDeviceConnent(1);
				if (host.getHostName() != null) {
					deviceInfo.setDeviceName(host.getHostName());
				} else {
					deviceInfo.setDeviceName("门铃");
				}
				deviceInfo.setDeviceStatus("01");
				deviceInfo.setIp(host.getHostIp());
				deviceInfo.setDeviceConnent(1);
				// toHexString(0x65) gives "65", which onClick parses back to 0x65 to open the
				// camera screen instead of sending a status command.
				deviceInfo.setDeviceType(Integer.toHexString(0x65).toUpperCase());
				// onClick reads getHost for the camera intent extra.
				deviceInfo.setObj(host);
				deviceInfo.setHost(host);
				GridItem mGridItem2 = new GridItem(deviceInfo);
				mGridItem2.setParentId(2);
				// Ids count from 6 by camera index, so the first camera gets 6.
				mGridItem2.setId(i + 6);
				subMusicList.get(1).add(mGridItem2);
			}
		}
	}

	/**
	 * Dispatches grid taps by payload type: scenes go to OpenSceneMsg, and devices either toggle
	 * their status or open CameraActivity3.
	 */
	SecurityGridAdapter.SecurityGridOnClickBtn onClickListener = new SecurityGridAdapter.SecurityGridOnClickBtn() {

		public void onClick(Object obj) {

			if (obj instanceof SceneInfo) {
				OpenSceneMsg(((SceneInfo) obj).getSceneId());
			} else if (obj instanceof DeviceInfo) {
				DeviceInfo deviceInfo = (DeviceInfo) obj;
				int type = Integer.parseInt(
						deviceInfo.getDeviceType(), 16);
				switch (type) {
				case 0x07:
				case 0x13:
				case 0x06: {
					// Status "01" parses to 1, so it becomes "00" and 0 is sent. Any other value,
					// such as "00", becomes "01" and 1 is sent.
					if (Integer.valueOf(
							deviceInfo.getDeviceStatus(), 16) == 1) {
						deviceInfo.setDeviceStatus("00");
						// The status changes locally before sending; sendSetDeviceStatusMsg
						// restores it if the model send throws IOException.
						sendSetDeviceStatusMsg(deviceInfo, 0);
					} else {
						deviceInfo.setDeviceStatus("01");
						sendSetDeviceStatusMsg(deviceInfo, 1);
					}
				}
					break;
				// Only camera items built by refreshCamera carry type 0x65 and a host for the
				// intent.
				case 0x65: {
					Intent intent = new Intent(getActivity(),
							CameraActivity3.class);
					intent.putExtra("host", deviceInfo.getHost());
					startActivity(intent);
				}
				}

			}
		}
	};

	/**
	 * Expects application.zkHostInfo to be set, since its host type is read first. A status of 0
	 * maps to closeSmart and any other value to openSmart.
	 */
	private void sendSetDeviceStatusMsg(DeviceInfo info, int status) {

		// Host type "0F" is driven through CommandUtils. Every other host type gets a model
		// message over the shared IxredorSocket.
		if (application.zkHostInfo.getHostType().equalsIgnoreCase("0F")) {
			if (status == 0) {
				CommandUtils.closeSmart(info.getDeviceZaddr(), application.zkHostInfo);
			}else {
				CommandUtils.openSmart(info.getDeviceZaddr(), application.zkHostInfo);
			}
		} else {
			SetDeviceStatusModel model = new SetDeviceStatusModel(info.getDeviceAddress(), info.getDeviceZaddr(), status);
			socket = IxredorSocket.getInstance().getSocket();
			try {
				// ip and port are the values initData last stored.
				timeTask = new IxredorTimeTask(socket, ip, port, null);
				timeTask.sendMessage(model.getTranMessage(), application.zkHostInfo);
			} catch (IOException e) {
				e.printStackTrace();
				// Undoes the toggle from onClick: a failed send of 0 puts the status back to "01".
				// The grid is not redrawn here.
				info.setDeviceStatus(status == 0 ? "01" : "00");
			}
		}
	}

	/**
	 * Does nothing when no control host is set. For host type "0F", only scene ids "10" and "11"
	 * send a command; other ids are ignored there.
	 */
	private void OpenSceneMsg(String sceneId) {

		if(application.zkHostInfo != null){
			if (application.zkHostInfo.getHostType().equalsIgnoreCase("0F")) {
				if (sceneId.equalsIgnoreCase("10")) {
					CommandUtils.controlAllSmart(0x05, 255, 1,
							application.zkHostInfo);
				} else if (sceneId.equalsIgnoreCase("11")) {
					CommandUtils.controlAllSmart(0x05, 255, 0,
							application.zkHostInfo);
				}
			} else {
				// Other hosts get a DeleteSceneModel built from the scene id, sent the same way as
				// device status messages.
				DeleteSceneModel model = new DeleteSceneModel("00", sceneId, "02");
				socket = IxredorSocket.getInstance().getSocket();
				try {
					timeTask = new IxredorTimeTask(socket, ip, port, null);
					timeTask.sendMessage(model.getTranMessage(), application.zkHostInfo);
				} catch (IOException e) {
					e.printStackTrace();
					Toast.makeText(getActivity(), "发送失败", Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	/**
	 * Message codes shared between SecurityReceiver and mHandler.
	 */
	private final int NET_ERROR = 100;
	private final int ACTION_SCENE_LIST = 7;
	private final int ACTION_DEVICES_LIST = 8;

	/**
	 * A Handler built with no Looper binds to the thread that creates the fragment, so grid
	 * rebuilds run there.
	 */
	private Handler mHandler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case ACTION_SCENE_LIST:
				// When the host has no scenes, the grid is left as it is.
				if (application.zkHostInfo != null && application.zkHostInfo.sceneInfos != null && application.zkHostInfo.sceneInfos.size() > 0) {
					// Copying only the first two scene items, the fixed ones from initData, drops
					// scenes added by an earlier message, so repeated broadcasts don't stack. With
					// three host scenes, the new ids are 5, 6 and 7.
					ArrayList<GridItem> subMusicList1 = new ArrayList<GridItem>(subMusicList.get(0).subList(0, 2));
					for (int i = 0; i < application.zkHostInfo.sceneInfos.size(); i++) {
						Object obj = (Object) application.zkHostInfo.sceneInfos.get(i);
						GridItem mGridItem = new GridItem(obj);
						mGridItem.setParentId(1);
						mGridItem.setId(i + 5);
						subMusicList1.add(mGridItem);
					}

					// The items from sceneInfos follow the two default scene items in the scene
					// group, and their ids start at 5.
					subMusicList.set(0, subMusicList1);
					adapter = new SecurityGridAdapter(getActivity(), headsList,
							subMusicList);
					adapter.setOnClickBtn(onClickListener);
					if (subMusicList != null) {
						gridView.setAdapter(adapter);
					}
				}
				break;

			case ACTION_DEVICES_LIST:
				// Clearing first also drops the camera items, which refreshCamera adds back below,
				// so each appears once.
				subMusicList.get(1).clear();
				if (application.zkHostInfo!=null && application.zkHostInfo.deviceInfos != null && application.zkHostInfo.deviceInfos.size() > 0) {
					for (int i = 0; i < application.zkHostInfo.deviceInfos.size(); i++) {
						DeviceInfo device = application.zkHostInfo.deviceInfos
								.get(i);
						if (Integer.parseInt(
								device.getDeviceType(), 16) == 0x06
								|| Integer.parseInt(
										device.getDeviceType(), 16) == 0x07
								|| Integer.parseInt(
										device.getDeviceType(), 16) == 0x13) {
							GridItem mGridItem2 = new GridItem(device);
							mGridItem2.setParentId(2);
							mGridItem2.setId(i + 6);
							subMusicList.get(1).add(mGridItem2);
						}
					}
				}

				refreshCamera();
				// The adapter is rebuilt even when the host has no matching devices, so camera
				// items still show.
				adapter = new SecurityGridAdapter(getActivity(), headsList,
						subMusicList);
				adapter.setOnClickBtn(onClickListener);
				if (subMusicList != null) {
					gridView.setAdapter(adapter);
				}
				break;

			case NET_ERROR:
				// Replaces this screen with HomeActivity, finishes the hosting activity and plays
				// a left-to-right slide.
				Intent intent1 = new Intent(getActivity(), HomeActivity.class);
				startActivity(intent1);
				getActivity().finish();
				getActivity().overridePendingTransition(
						R.anim.show_from_left2right,
						R.anim.dismiss_from_left2right);
				break;
			}
		}
	};
}
