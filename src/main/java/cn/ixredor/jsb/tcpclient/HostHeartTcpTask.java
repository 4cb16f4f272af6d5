/*
 * Runs as a periodic timer task for one host connection. Each tick either sends a length-prefixed
 * heartbeat frame or, when no reply has refreshed hostLiveTime for over 50 seconds, reopens or
 * drops the host's TCP connection. It shares HostTcpBean with HostTcpSocket, whose receive loop
 * updates hostLiveTime when a reply arrives. It also works with TcpEngine, which closes the host
 * after repeated timeouts.
 */
package cn.ixredor.jsb.tcpclient;

import android.content.Intent;
import android.util.Log;

import cn.ixredor.jsb.IxredorApplication;
import cn.ixredor.jsb.common.CommandUtils;
import cn.ixredor.jsb.common.StringUtils;
import cn.ixredor.jsb.network.Constant;
import cn.ixredor.jsb.network.SearchHostInfo;

import java.util.Iterator;
import java.util.TimerTask;

public class HostHeartTcpTask extends TimerTask {
    private IxredorApplication application;
    private HostTcpBean mHostTcpBean;
    private byte[] byteBuffer;

    public HostHeartTcpTask(HostTcpBean mHostTcpBean) {
        application = IxredorApplication.getInstance();
        // Starting the liveness clock here gives a new connection a full 50 seconds before the
        // first timeout can fire.
        mHostTcpBean.hostLiveTime = System.currentTimeMillis();
        this.mHostTcpBean = mHostTcpBean;
        buildHeartData();
    }

    private void buildHeartData() {
        CommandUtils.initUUID();
        try {
            String content="CF10DF";
            byte[] data=StringUtils.hexStringToByte(content);
            // The length is written in hex and left-padded to four digits to fill the two-byte
            // length field that HostTcpSocket.recvData reads: a 3-byte payload gives "3", then
            // "0003".
            String mContentLen=Integer.toHexString(data.length);
            if (mContentLen.length() == 1) {
                mContentLen = "000" + mContentLen;
            } else if (mContentLen.length() == 2) {
                mContentLen = "00" + mContentLen;
            } else if (mContentLen.length()==3){
                mContentLen = "0" + mContentLen;
            }
            byte[] textLen=StringUtils.hexStringToByte(mContentLen.toUpperCase());

            byteBuffer=StringUtils.byteMerger3(textLen,data);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void run() {
        // Rebuilt on every tick, so CommandUtils.initUUID also runs before each heartbeat.
        buildHeartData();
        long diffTime = System.currentTimeMillis() - mHostTcpBean.hostLiveTime;
        // 每台主机一个心跳包，超过50秒未收到心跳时关闭当前TCP连接并重新连接
        if (diffTime > 50 * 1000) {
            if (mHostTcpBean.mHostTcpSocket != null) {
                mHostTcpBean.isOpen = 0;
                // Resetting the clock gives the reconnect another 50 seconds before the next
                // timeout counts; timeOutTimes is only cleared by HostTcpSocket.openSocket once a
                // new socket reports connected.
                mHostTcpBean.hostLiveTime = System.currentTimeMillis();
                mHostTcpBean.timeOutTimes++;
                Log.d("HostHeartTcpTask", "timeOutTimes: "+mHostTcpBean.timeOutTimes+"---hostIp;"+mHostTcpBean.hostIp);
                // Timeouts one to three reconnect; the fourth hands the bean to
                // TcpEngine.closeHostSocket.
                if (mHostTcpBean.timeOutTimes<=3){
                    //重连
                    reConnectHostSocket();
                }else {
                    //移除主机
                    TcpEngine.getInstance(IxredorApplication.getInstance()).closeHostSocket(mHostTcpBean);
                }
            }
        } else {
            //发送心跳
            if (mHostTcpBean.mHostTcpSocket != null) {
                mHostTcpBean.mHostTcpSocket.sendData(mHostTcpBean, byteBuffer, byteBuffer.length);
                // A connected host missing from the application's discovered-host list triggers a
                // new host search.
                if (mHostTcpBean.isOpen == 1) {
                    if (mHostTcpBean.hostIp != null) {
                        if (!hostHasConnected(mHostTcpBean.hostIp)) {
                            Log.d("HostHeartTcpTask", "重新搜索主机===serverIp===" + mHostTcpBean.hostIp);
                            CommandUtils.searchHost();
                        }

                    }
                }
                Log.e("HostHeartTcpTask", "------发送心跳-------" + mHostTcpBean.hostLiveTime + "---" + diffTime + "---hostIp----" + mHostTcpBean.hostIp);

            }
        }
    }

    /**
     * Removes each discovered-host entry whose IP matches case-insensitively while this connection
     * has supportTcp set, and broadcasts a zone refresh for it. For host types "10" or "0E" that
     * match zkHostInfo, it clears zkHostInfo and broadcasts a separate refresh. Removal goes
     * through the iterator so the scan continues; any exception restarts the whole pass.
     */
    private synchronized void removeHost(String hostip) {
        try {
            Iterator<SearchHostInfo> mIterator = application.hostList.iterator();
            while (mIterator.hasNext()) {
                SearchHostInfo mInfo = mIterator.next();
                if (hostip != null && hostip.equalsIgnoreCase(mInfo.getHostIp()) && mHostTcpBean.supportTcp) {
                    Log.d("HostHeartTcpTask", "超时IP: " + hostip + "删除主机");
                    Intent intent = new Intent();
                    intent.putExtra("hostIp", hostip);
                    intent.setAction(Constant.MUSIC_ZONE_REFRESH_RECEIVER);
                    application.sendBroadcast(intent);
                    IxredorApplication.addProtocolList("移除主机---tcpheart心跳超时:---hostIP:"+hostip);
                    if ("10".equalsIgnoreCase(mInfo.getHostType())||"0E".equalsIgnoreCase(mInfo.getHostType())) {
                        if (application.zkHostInfo != null && hostip.equalsIgnoreCase(application.zkHostInfo.getHostIp())) {
                            Log.d("HostHeartTcpTask", "主机超时: hostIp" + hostip);
                            application.zkHostInfo = null;
                            Intent intents = new Intent();
                            intents.putExtra("hostIp", hostip);
                            intents.setAction(Constant.ZKHOST_REFRESH_RECEIVER);
                            application.sendBroadcast(intents);
                        }
                    }
                    mIterator.remove();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            removeHost(hostip);
        }
    }


    /**
     * Any exception while scanning hostList is logged and reported as not found.
     */
    private boolean hostHasConnected(String hostIp) {
        try {
            for (SearchHostInfo mHostBase : IxredorApplication.getInstance().hostList) {
                if (hostIp.equalsIgnoreCase(mHostBase.getHostIp())) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * The old socket is closed, which also shuts its executor, so a fresh HostTcpSocket is needed.
     * isOpen is set to 0 first so openSocket schedules the connect. No handler is passed, so no
     * OPEN_SOCKET_SUCCESS message is sent.
     */
    public void reConnectHostSocket() {
        if (mHostTcpBean.mHostTcpSocket != null) {
            mHostTcpBean.isOpen=0;
            mHostTcpBean.mHostTcpSocket.colseSocket();
            mHostTcpBean.mHostTcpSocket=null;
        }
        if (mHostTcpBean.mHostTcpSocket == null) {
            HostTcpSocket mHostTcpSocket = new HostTcpSocket();
            mHostTcpBean.mHostTcpSocket = mHostTcpSocket;
            mHostTcpSocket.openSocket(mHostTcpBean, null);
        }

    }
}
