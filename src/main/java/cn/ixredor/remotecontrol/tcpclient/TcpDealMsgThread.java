/*
 * Calls tcpEngine.onRecvRun repeatedly while tcpEngine.isDealing holds. Whenever
 * tcpEngine.recvQueue and the socket queue are both empty, it waits on its own monitor until
 * TcpReceiveThread notifies it after a read.
 */
package cn.ixredor.remotecontrol.tcpclient;

import android.util.Log;

public class TcpDealMsgThread extends Thread {
	private TcpEngine tcpEngine = null;
	public static int MAX_LENGTH = 1024 * 10;

	public TcpDealMsgThread(TcpEngine tcPeng) {
		tcpEngine = tcPeng;
	}

	public void run() {
		try {
			tcpEngine.isDealing = true;
			while (tcpEngine.isDealing) {
				if (Thread.currentThread().isInterrupted()) {
					tcpEngine.isDealing = false;
					break;
				}
				tcpEngine.onRecvRun();

				if (tcpEngine.recvQueue.size() == 0) {
					try {
						synchronized (this) {
							// The receiver fills tcpSocket's queue (see onRecvRun), not tcpEngine.recvQueue.
							if (tcpEngine.tcpSocket == null || tcpEngine.tcpSocket.recvQueue.size() == 0) {
								wait();
							}
						}
					} catch (InterruptedException e) {
						Log.e("TcpEngine", "TCP接收线程异常--------");
						e.printStackTrace();
						// Restoring the interrupt flag lets the check at the top of the loop end
						// the thread on its next pass.
						Thread.currentThread().interrupt();
					}
				}
			}
		} catch (Exception e) {
			Log.e("TcpEngine", "TCP接收线程异常2--------" + e.getMessage());
			e.printStackTrace();
			System.out.println("aaaaaaaaaaaaaaaaa" + e.toString());
		}
		// isDealing is cleared however the loop ends, including after an exception.
		tcpEngine.isDealing = false;
	}
}
