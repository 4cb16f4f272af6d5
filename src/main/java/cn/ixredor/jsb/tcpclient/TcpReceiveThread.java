/*
 * Producer loop for TcpEngine: while isRecving is true, it reads through the engine's tcpSocket,
 * then wakes TcpDealMsgThread to process the data.
 */
package cn.ixredor.jsb.tcpclient;

import android.util.Log;

public class TcpReceiveThread extends Thread {
	public String recv = null;
	private TcpEngine tcpEngine = null;
	public static int MAX_LENGTH = 2048;
	/**
	 * Static, so reads are serialized across every TcpReceiveThread instance.
	 */
	private static Object look = new Object();

	public TcpReceiveThread(TcpEngine tcpEngine) {
		this.tcpEngine = tcpEngine;
	}

	@Override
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
				Log.e("TcpDealMsgThread", "socket err : " + e.toString());
			}
		}
		tcpEngine.isRecving = false;

	}

}
