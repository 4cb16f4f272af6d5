/*
 * Mutable per-host state shared by HostTcpSocket, its receive thread and the heartbeat task, which
 * all read and write these public fields directly.
 */
package cn.ixredor.remotecontrol.tcpclient;

import java.util.Timer;

public class HostTcpBean {
	public HostTcpSocket mHostTcpSocket;
	public int hostPort; // 服务端端口
	public String hostIp; // 服务端IP
	public int timeOutTimes;
	public long hostLiveTime;
	public int isOpen;
	public Timer heartTcpTimer;
	public HostTcpReceiveThread tcpReceiveThread;
	public boolean isRecving;
	public boolean supportTcp = false;

}
