/*
 * Wraps one TCP connection to a host for a HostTcpBean. Connecting and sending are queued on a
 * private single-thread executor, so they run one at a time in call order. A send queued right
 * after openSocket therefore waits for the connect and its 3-second pause. Receiving runs on the
 * caller's thread: recvData reads frames made of a two-byte hex length and a payload until isOpen
 * drops, using checkData to finish short reads. After colseSocket the executor is shut down, so
 * reconnecting needs a new instance.
 */
package cn.ixredor.jsb.tcpclient;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import cn.ixredor.jsb.IxredorApplication;
import cn.ixredor.jsb.common.CommandUtils;
import cn.ixredor.jsb.common.StringUtils;
import cn.ixredor.jsb.network.RecvInfo;
import cn.ixredor.jsb.network.SearchHostInfo;
import cn.ixredor.jsb.network.UDPTool;
import cn.ixredor.jsb.network.IxredorEngine;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.util.LinkedList;
import java.util.Queue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HostTcpSocket {

    private final String TAG = "HostTcpSocket";// log tag
    private int serverPort = -1;
    private String serverIp = "";
    private Socket socket = null;
    private DataInputStream byteRecv = null;
    private DataOutputStream byteSend = null;
    private final int ERROR_FALSE = 0;
    private final int ERROR_OK = 1;
    /**
     * In the code here this queue only serves as the lock around dispatching each frame; frames go
     * to IxredorEngine.
     */
    public Queue<String> recvQueue = new LinkedList<String>();
    private ExecutorService singleThreadExecutor;

    public HostTcpSocket() {
        singleThreadExecutor = Executors.newSingleThreadExecutor();
    }

    /**
     * 异步打开socket连接
     *
     * @return 当前的连接状态
     */
    public int openSocket(final HostTcpBean hostTcpBean, final Handler handler) {
        // The target is copied before the isOpen check, so it updates even when no connect is
        // scheduled.
        serverIp = hostTcpBean.hostIp;
        serverPort = hostTcpBean.hostPort;
        // Only a bean at isOpen 0 schedules a connect; one already at 1 just returns 1.
        if (hostTcpBean.isOpen == 0) {
            singleThreadExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (socket != null) {
                            socket.close();
                        }
                        socket = new Socket(serverIp, serverPort);
                        socket.setKeepAlive(true);
                        byteSend = new DataOutputStream(
                                socket.getOutputStream());
                        byteRecv = new DataInputStream(socket.getInputStream());
                        hostTcpBean.isOpen = 1;
                        hostTcpBean.supportTcp=true;
                        if (handler != null) {
                            Message msg = handler.obtainMessage(TcpEngine.OPEN_SOCKET_SUCCESS);
                            msg.obj = hostTcpBean;
                            handler.sendMessage(msg);
                        }
                        // The pause holds the single worker, so queued sends wait 3 seconds;
                        // afterwards a connected socket clears the timeout counter that
                        // HostHeartTcpTask uses.
                        Thread.sleep(3000);
                        if (isConnected()) {
                            hostTcpBean.timeOutTimes=0;
                        }else {
                            hostTcpBean.isOpen = 0;
                        }
                        if (!hostHasConnected()) {
                            Log.d(TAG, "重新搜索主机===serverIp===" + serverIp);
                            CommandUtils.searchHost();
                        }
                    } catch (Exception e) {
                        // Any failure, connect refusal included, leaves the bean closed so a later
                        // openSocket can retry.
                        hostTcpBean.isOpen = 0;
                        Log.e("HostTcpEngine", "socket err1 : " + e.toString() + "===serverIp===" + serverIp);
                    }
                }
            });
        }
        // Returns the state at call time, not the outcome of the queued connect, so a first call
        // normally returns 0.
        return hostTcpBean.isOpen;
    }

    private boolean hostHasConnected() {
        try {
            for (SearchHostInfo mHostBase : IxredorApplication.getInstance().hostList) {
                if (serverIp.equalsIgnoreCase(mHostBase.getHostIp())) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * False only before a socket exists; Socket.isConnected stays true after a successful connect
     * even once the stream has ended.
     */
    public Boolean isConnected() {
        Boolean result = false;
        if (socket != null) {
            result = socket.isConnected();
        }
        return result;
    }

    /**
     * @param bytes
     * @return 将字节数组转换为16进制字符串
     */
    @SuppressWarnings("unused")
    public static String bytesToHexStr(byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        // Each byte is masked to 0..255 and written as lowercase hex without zero padding plus a
        // space: bytes 0A FF give "a ff ".
        StringBuffer buffer = new StringBuffer(bytes.length * 3);
        for (int i = 0; i < bytes.length; ++i) {
            buffer.append(Integer.toHexString(0xFF & bytes[i]));
            buffer.append(" ");
        }
        return buffer.toString();
    }

    public void sendData(final HostTcpBean hostTcpBean, final byte[] byteBuffer, int len) {
        // len only gates the call; the whole byteBuffer is written. After colseSocket, execute
        // throws RejectedExecutionException to the caller.
        if (len > 0) {
            singleThreadExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        // byteSend stays null until a queued connect succeeds, so data sent
                        // earlier is logged and dropped.
                        if (byteSend != null) {
                            Log.d(TAG, "===serverIp===" + serverIp + "SendData : " + UDPTool.toHexString(byteBuffer, byteBuffer.length).toUpperCase() + "===serverPort===" + serverPort);
                            Log.d(TAG, "===serverIp===" + serverIp + "SendData : " + new String(byteBuffer, "UTF-8"));
                            Log.d(TAG, "===serverIp===" + serverIp + "--socket--" + socket);
                            byteSend.write(byteBuffer, 0, byteBuffer.length);
                            byteSend.flush();
                            // Holding the single worker for 100 ms spaces consecutive frames at
                            // least that far apart.
                            Thread.sleep(100);
                        } else {
                            Log.d(TAG, "---发送byteSend为空---" + "===serverIp===" + serverIp);
                        }
                    } catch (Exception e) {
                        Log.e(TAG, "socket err2 : " + e.toString() + "===serverIp===" + serverIp);
                        Log.e(TAG, "socket err2 : " + "===serverIp===" + serverIp + "--socket--" + socket);
                        e.printStackTrace();
                        if (!TextUtils.isEmpty(e.getMessage())) {
                            // Only a broken-pipe failure tears the host down through TcpEngine;
                            // other errors are just logged.
                            if (e.getMessage().contains("Broken pipe")) {
                                TcpEngine.getInstance(IxredorApplication.getInstance()).closeHostSocket(hostTcpBean);
                            }
                        }
                    }

                }
            });

        }

    }

    /**
     * Timing values used only by checkData's log output.
     */
    long currentTime, deffTime;

    //接收
    public void recvData(HostTcpBean hostTcpBean) {
        String stringRecv;
        byte[] byteRecv1;
        int len, byteLendth;
        IxredorEngine mIxredorEngine = IxredorEngine.getInstance(IxredorApplication.getInstance());
        // Keeps reading frames until isOpen leaves 1, a read throws, the stream ends or a zero
        // length arrives.
        while (hostTcpBean.isOpen == 1) {
            try {
                if (byteRecv == null) {
                    Log.d(TAG, "===serverIp===" + serverIp + "---接收byteSend为空---");
                } else {
                    long timeStart1 = System.currentTimeMillis();
                    byte[] bytes = ByteBuffer.allocate(2).array();//长度位
                    if (isConnected()) {
                        if ((byteLendth = byteRecv.read(bytes, 0, bytes.length)) >= 0) {
                            checkData(bytes, bytes.length, byteLendth);
                            // Length bytes 00 1A give hex "001A", parsed base 16 as 26 payload
                            // bytes.
                            stringRecv = StringUtils.bytes2HexString(bytes, bytes.length).trim().substring(0, 4);
                            len = Integer.parseInt(stringRecv, 16);
                            Log.d(TAG, "===serverIp===" + serverIp + "stringRecv:len "+len);
                            if (len != 0) {
                                byteRecv1 = ByteBuffer.allocate(len).array();
                                Log.d(TAG, "===serverIp===" + serverIp + "stringRecv:  time1--- " + (System.currentTimeMillis() - timeStart1));
                                long timeStart = System.currentTimeMillis();
                                // read may return fewer than len bytes; checkData reads the rest
                                // before the payload is used.
                                byteLendth = byteRecv.read(byteRecv1, 0, byteRecv1.length);
                                checkData(byteRecv1, byteRecv1.length, byteLendth);
                                stringRecv = StringUtils.bytes2HexString(byteRecv1, byteRecv1.length).trim();
                                Log.d(TAG, "===serverIp===" + serverIp + "stringRecv: time2----" + (System.currentTimeMillis() - timeStart));

                                synchronized (recvQueue) {
                                    if (len > 0) {
                                        Log.d(TAG, "===serverIp===" + serverIp + "---stringRecv: " + len);
                                        Log.d(TAG, "===serverIp===" + serverIp + "---stringRecv: " + stringRecv);
                                        if (stringRecv.length() > 2) {
                                            // 0F frames are decoded to text for logging only,
                                            // using hex from index 8 to two before the end: the
                                            // first four bytes and the last byte are skipped.
                                            // Errors are ignored and dispatch below still runs.
                                            if ("0F".equalsIgnoreCase(stringRecv.substring(0, 2))) {
                                                try {
                                                    byte[] contentBytes = StringUtils.hexStringToByte(stringRecv.substring(8, stringRecv.length() - 2).toUpperCase());
                                                    try {
                                                        String content = new String(contentBytes, "UTF-8");
                                                        Log.d(TAG, "===serverIp===" + serverIp + "---stringRecv: " + content);
                                                    } catch (UnsupportedEncodingException e) {
                                                        e.printStackTrace();
                                                    }
                                                } catch (Exception e) {
                                                }
                                            }
                                        }
                                        // A payload starting with CF only refreshes hostLiveTime,
                                        // which HostHeartTcpTask compares with 50 s. All other
                                        // payloads go to the IxredorEngine queue.
                                        if (stringRecv.length() > 2 && "CF".equalsIgnoreCase(stringRecv.substring(0, 2))) {
                                            //心跳
                                            hostTcpBean.hostLiveTime = System.currentTimeMillis();
                                        } else {
                                            mIxredorEngine.offerRecvInfo(new RecvInfo(serverIp, serverPort, byteRecv1, byteRecv1.length, stringRecv));
                                            // notifyAll needs the receive thread's monitor, which
                                            // HostTcpReceiveThread holds around its recvData call.
                                            hostTcpBean.tcpReceiveThread.notifyAll();
                                        }

                                    }
                                }
                                // A complete frame restarts the loop; every other path reaches the
                                // break.
                                continue;
                            }

                        }

                    }
                    // 未连接、读到流结束或长度为0时停止接收
                    break;
                }
            } catch (Exception e) {
                // Any read error, including checkData's end-of-stream IOException or a socket
                // closed by colseSocket, ends this call.
                e.printStackTrace();
                Log.e(TAG, "===serverIp===" + serverIp + "socket err3 : " + e.toString() + "===serverIp===" + serverIp);
                break;
            }
        }
    }

    /**
     * Completes a short read: len bytes are wanted and byteLendth are already in byte1. It reads
     * up to the missing count, copies the temporary buffer in at offset byteLendth and recurses
     * with the new total. For example, with 10 wanted and 6 held it asks for 4, gets 3, recurses
     * with 9, then fetches the last byte. End of stream throws IOException.
     */
    private void checkData(byte[] byte1, int len, int byteLendth) throws IOException {
        Log.d(TAG, "===serverIp===" + serverIp + "stringRecv: checkData:  len:" + len + "byteLendth" + byteLendth);
        currentTime = System.currentTimeMillis();
        if (len > byteLendth) {
            int buffLen = len - byteLendth;
            byte[] buffer = ByteBuffer.allocate(buffLen).array();
            int read = byteRecv.read(buffer, 0, buffer.length);
            if (read < 0) {
                throw new IOException("end of stream");
            } else {
                for (int i = 0; i < buffer.length; i++) {
                    byte1[byteLendth + i] = buffer[i];
                }
                String hex = StringUtils.bytes2HexString(byte1, len).trim();
                deffTime = System.currentTimeMillis() - currentTime;
                Log.d(TAG, "===serverIp===" + serverIp + "stringRecv: checkData:deffTime" + deffTime + "----dataHax---" + hex);
                checkData(byte1, len, read + byteLendth);
            }
        }
    }


    /**
     * 关闭socket，成功返回1，失败返回0
     *
     * @return
     */
    public int colseSocket() {
        int isSuc = 0;

        try {
            {
                if (singleThreadExecutor!=null){
                    try {
                        singleThreadExecutor.shutdown();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            if (socket != null) {
                socket.close();
                socket = null;
            }
            isSuc = ERROR_OK;
        } catch (IOException e) {
            isSuc = ERROR_FALSE;
            Log.e(TAG, "===serverIp===" + serverIp + "socket err : " + e.toString());
            e.printStackTrace();
        }

        return isSuc;
    }

    /**
     * Returns "--" when no socket exists.
     */
    public String getsocket() {
        String str = "--";
        if (socket != null) {
            str = socket.toString();
        }
        return str;
    }

    public String getServerIp() {
        return serverIp;
    }

    public int getServerPort() {
        return serverPort;
    }
}
