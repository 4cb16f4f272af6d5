/*
 * Keeps calling recvData on the bean's current socket while isRecving holds, so a socket replaced
 * by a reconnect is picked up.
 */
package cn.ixredor.remotecontrol.tcpclient;

public class HostTcpReceiveThread extends Thread {
	public String recv = null;
	private HostTcpBean hostTcpBean = null;
	private Object look = new Object();

	public HostTcpReceiveThread(HostTcpBean tcpBean) {
		hostTcpBean = tcpBean;
	}

	public void run() {
		while (hostTcpBean.isRecving) {
			// Holding this thread's monitor lets recvData call notifyAll on it.
			synchronized (this) {
				try {
					if (hostTcpBean.mHostTcpSocket != null) {
						hostTcpBean.mHostTcpSocket.recvData(hostTcpBean);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

}
