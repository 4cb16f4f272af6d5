/*
 * Holds the mutable state of one host connection, shared by HostHeartTcpTask, HostTcpSocket and
 * HostTcpReceiveThread; isOpen is 1 when connected.
 */
package cn.ixredor.jsb.tcpclient;

import java.util.Timer;

public class HostTcpBean {

    public boolean supportTcp=false;
    public HostTcpSocket mHostTcpSocket;

    public HostTcpReceiveThread tcpReceiveThread;

    public String hostIp;

    public int hostPort;

    public int isOpen = 0;

    public boolean isRecving;

    public int timeOutTimes = 0;

    public long hostLiveTime;

    public Timer heartTcpTimer;

}
