/*
 * Consumes received TCP data for TcpEngine. Each pass calls onRecvRun, then waits on this thread's
 * monitor while the engine has no tcpSocket or an empty queue, until TcpReceiveThread's notifyAll
 * wakes it. Clearing isDealing or interrupting the thread ends the loop.
 */
package cn.ixredor.jsb.tcpclient;

import android.util.Log;

public class TcpDealMsgThread extends Thread {
	private TcpEngine tcpEngine = null;

	public static int MAX_LENGTH = 10240;

	public TcpDealMsgThread(TcpEngine tcpEngine)
	{
		this.tcpEngine = tcpEngine;
	}

	@Override
	public void run()
	{
		try{
		tcpEngine.isDealing = true;
		while (tcpEngine.isDealing) {
			if (Thread.currentThread().isInterrupted()) {
				tcpEngine.isDealing = false;
				break;
			}
			tcpEngine.onRecvRun();

			try {
				synchronized (this) {
					// The receiver fills tcpSocket's queue (see onRecvRun), not tcpEngine.recvQueue.
					if (tcpEngine.tcpSocket == null || tcpEngine.tcpSocket.recvQueue.size() == 0) {
						this.wait();
					}
				}
			} catch (InterruptedException e) {
				Log.e("TcpEngine","TCP接收线程异常--------");
				e.printStackTrace();
				// Restoring the interrupt flag makes the next loop check stop the thread.
				Thread.currentThread().interrupt();
			}

		}}catch(Exception e){
			Log.e("TcpEngine","TCP接收线程异常2--------"+e.getMessage());
			e.printStackTrace();
			System.out.println("aaaaaaaaaaaaaaaaa"+e.toString());

		}
		tcpEngine.isDealing = false;
	}
}
