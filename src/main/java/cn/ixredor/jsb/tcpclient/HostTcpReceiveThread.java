/*
 * Drives receiving for one host: while isRecving is true it keeps calling recvData, which loops
 * while the connection is open.
 */
package cn.ixredor.jsb.tcpclient;

public class HostTcpReceiveThread extends Thread {

    public String recv = null;
    private HostTcpBean hostTcpBean = null;
    private Object look = new Object();

    public HostTcpReceiveThread(HostTcpBean hostTcpBean) {
        this.hostTcpBean = hostTcpBean;
    }

    @Override
    public void run() {
        while (hostTcpBean.isRecving) {
            // Holding this monitor lets recvData call notifyAll on the bean's tcpReceiveThread
            // when that is this thread.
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
