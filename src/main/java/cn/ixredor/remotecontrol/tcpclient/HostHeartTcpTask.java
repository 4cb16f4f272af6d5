/*
 * Runs periodically for one host and sends a fixed, length-prefixed heartbeat through the
 * HostTcpSocket held in the shared HostTcpBean. Liveness comes from hostLiveTime, which the
 * constructor sets and HostTcpSocket.recvData refreshes whenever a frame starting with CF arrives.
 * After more than 50 seconds without a refresh, each run counts a timeout and reconnects. The
 * fourth timeout drops the host from the application's list and has TcpEngine close the socket.
 * While the host is live, a host missing from the list triggers a new search.
 */
package cn.ixredor.remotecontrol.tcpclient;

import android.content.Intent;
import android.util.Log;

import cn.ixredor.remotecontrol.IxredorApplication;
import cn.ixredor.remotecontrol.common.CommandUtils;
import cn.ixredor.remotecontrol.common.StringUtils;
import cn.ixredor.remotecontrol.network.Constant;
import cn.ixredor.remotecontrol.network.SearchHostInfo;

import java.util.Iterator;
import java.util.TimerTask;

public class HostHeartTcpTask extends TimerTask {
	private HostTcpBean mHostTcpBean;
	/**
	 * Heartbeat frame: a two-byte length header built from a four-digit hex string, then the
	 * payload, in the layout HostTcpSocket.recvData reads back.
	 */
	private byte[] byteBuffer;
	private IxredorApplication application = IxredorApplication.getInstance();

	public HostHeartTcpTask(HostTcpBean mHostTcpBean) {
		super();
		// Starting the clock here keeps the first run from counting a timeout before any reply
		// could arrive.
		mHostTcpBean.hostLiveTime = System.currentTimeMillis();
		this.mHostTcpBean = mHostTcpBean;
		buildHeartData();
	}

	private void buildHeartData() {
		CommandUtils.initUUID();
		try {
			String jsonResult = "CF10DF";
			byte[] byteBufferJson = StringUtils.hexStringToByte(jsonResult);
			String lenHexStr = Integer.toHexString(byteBufferJson.length);

			// Pads the hex length to four digits so it becomes two bytes: the 3-byte payload gives
			// "3", which is padded to "0003".
			if (lenHexStr.length() == 1) {
				lenHexStr = "000" + lenHexStr;
			} else if (lenHexStr.length() == 2) {
				lenHexStr = "00" + lenHexStr;
			} else if (lenHexStr.length() == 3) {
				lenHexStr = "0" + lenHexStr;
			}
			byte[] byteBufferLength = StringUtils.hexStringToByte(lenHexStr
					.toUpperCase());
			byteBuffer = StringUtils.byteMerger3(byteBufferLength,
					byteBufferJson);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void run() {
		buildHeartData();
		long time = System.currentTimeMillis() - mHostTcpBean.hostLiveTime;

		if (time > 50 * 1000) {
			if ((mHostTcpBean.mHostTcpSocket == null)
					|| (mHostTcpBean.mHostTcpSocket == null)) {
				return;
			}

			// Marking the bean closed lets openSocket connect again, and resetting hostLiveTime
			// means the next timeout counts only after another 50 seconds.
			mHostTcpBean.isOpen = 0;
			mHostTcpBean.hostLiveTime = System.currentTimeMillis();
			mHostTcpBean.timeOutTimes++;
			Log.d("HostHeartTcpTask", "timeOutTimes: "
					+ mHostTcpBean.timeOutTimes + "---hostIp;"
					+ mHostTcpBean.hostIp);
			// Timeouts 1, 2 and 3 reconnect and the fourth removes the host; openSocket resets the
			// count to 0 once a new connection is still up after three seconds.
			if (mHostTcpBean.timeOutTimes > 3) {
				removeHost(mHostTcpBean.hostIp);
				TcpEngine tcpEngine = TcpEngine.getInstance(IxredorApplication.getInstance());
				tcpEngine.closeHostSocket(mHostTcpBean);
			} else {
				reConnectHostSocket();
			}
		} else {
			if (mHostTcpBean.mHostTcpSocket == null) {
				return;
			}

			mHostTcpBean.mHostTcpSocket.sendData(byteBuffer, byteBuffer.length);
			if (mHostTcpBean.isOpen == 1
					&& mHostTcpBean.hostIp != null
					&& !hostHasConnected(mHostTcpBean.hostIp)) {
				Log.d("HostHeartTcpTask", "重新搜索主机===serverIp==="
						+ mHostTcpBean.hostIp);
				CommandUtils.searchHost();
			}
			Log.e("HostHeartTcpTask", "------发送心跳-------"
					+ mHostTcpBean.hostLiveTime + "---" + time + "---hostIp----"
					+ mHostTcpBean.hostIp);
		}
	}

	/**
	 * Removes only hosts whose bean has supportTcp set, which openSocket does on a successful
	 * connect. A removed host of type 10 or 0E that is the current zkHostInfo also clears it and
	 * gets its own broadcast.
	 */
	private synchronized void removeHost(String hostIp) {
		try {
			Iterator<SearchHostInfo> iterator = application.hostList.iterator();
			while (iterator.hasNext()) {
				SearchHostInfo host = iterator.next();
				if (hostIp != null && hostIp.equalsIgnoreCase(host.getHostIp())) {
					if (mHostTcpBean.supportTcp) {
						Log.d("HostHeartTcpTask", "超时IP: " + hostIp + "删除主机");
						Intent intent = new Intent(); // 创建Intent对象
						intent.putExtra("hostIp", hostIp);
						intent.setAction(Constant.MUSIC_ZONE_REFRESH_RECEIVER);
						application.sendBroadcast(intent); // 发送广播
						if ("10".equalsIgnoreCase(host.getHostType())
								|| "0E".equalsIgnoreCase(host.getHostType())) {
							if (application.zkHostInfo != null
									&& hostIp.equalsIgnoreCase(application.zkHostInfo
											.getHostIp())) {
								// 中控主机超时 删除主机 提示
								Log.d("HostHeartTcpTask", "主机超时: hostIp" + hostIp);
								application.zkHostInfo = null;
								Intent intentZk = new Intent();
								intentZk.putExtra("hostIp", hostIp);
								intentZk.setAction(Constant.ZKHOST_REFRESH_RECEIVER);
								application.sendBroadcast(intentZk); // 发送广播
							}
						}
						iterator.remove();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// On any failure, such as the list changing during iteration, the whole pass starts
			// over.
			removeHost(hostIp);
		}
	}

	/**
	 * 主机是否在线,判断条件同局域网ip相同.
	 */
	private boolean hostHasConnected(String hostIp) {
		try {
			Iterator<SearchHostInfo> iterator = IxredorApplication.getInstance().hostList.iterator();
			while (iterator.hasNext()) {
				SearchHostInfo host = iterator.next();
				if (hostIp.equalsIgnoreCase(host.getHostIp())) {
					return true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * isOpen must be 0 here because openSocket only connects when it is; the new socket connects
	 * on a background thread, so this returns before the socket is open.
	 */
	public void reConnectHostSocket() {
		if (mHostTcpBean.mHostTcpSocket != null) {
			mHostTcpBean.isOpen = 0;
			mHostTcpBean.mHostTcpSocket.colseSocket();
			mHostTcpBean.mHostTcpSocket = null;
		}
		if (mHostTcpBean.mHostTcpSocket == null) {
			mHostTcpBean.mHostTcpSocket = new HostTcpSocket();
			mHostTcpBean.mHostTcpSocket.openSocket(mHostTcpBean, null);
		}
	}
}
