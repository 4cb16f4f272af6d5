/*
 * Loops while tcpEngine.isRecving holds, reading from tcpEngine.tcpSocket and then notifying
 * tcpEngine.tcpDealMsgThread so it processes what arrived.
 */
package cn.ixredor.remotecontrol.tcpclient;

import android.util.Log;

public class TcpReceiveThread extends Thread {
	public static int MAX_LENGTH = 2048;
	public String recv = null;
	private TcpEngine tcpEngine = null;
	/**
	 * Static, so receive calls from every instance of this class run one at a time.
	 */
	private static Object look = new Object();

	public TcpReceiveThread(TcpEngine tcPeng) {
		tcpEngine = tcPeng;
	}

	public void run() {
		tcpEngine.isRecving = true;
		while (tcpEngine.isRecving) {
			try {
				if (Thread.currentThread().isInterrupted()) {
					tcpEngine.isRecving = false;
					break;
				}
				synchronized (look) {
					tcpEngine.tcpSocket.recvData(MAX_LENGTH);
				}

				if (tcpEngine.tcpDealMsgThread != null) {
					synchronized (tcpEngine.tcpDealMsgThread) {
						tcpEngine.tcpDealMsgThread.notifyAll();
					}
				}
			} catch (Exception e) {
				// Errors, including a null tcpSocket, are logged and the loop goes on; only an
				// interrupt or isRecving turning false ends it.
				Log.e("TcpDealMsgThread", "socket err : " + e.toString());
				continue;
			}
		}
		tcpEngine.isRecving = false;
	}

}
