/*
 * Keeps one TCP connection to a fixed host and port and reads length-prefixed frames into a shared
 * queue. openSocket connects on a background thread and then, after fixed pauses, clears the
 * application's login flag, runs a link test and logs in automatically through CommandUtils.
 * recvData runs once the streams exist. It loops while isOpen is 1: it reads a two-byte length
 * header and that many body bytes, decodes them to text, queues the text and wakes the TcpEngine's
 * message thread. colseSocket clears isOpen, which stops that loop, and closes the socket, while
 * sendData writes each message from a new thread.
 */
package cn.ixredor.remotecontrol.tcpclient;

import android.util.Log;

import cn.ixredor.remotecontrol.IxredorApplication;
import cn.ixredor.remotecontrol.common.CommandUtils;
import cn.ixredor.remotecontrol.common.StringUtils;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.util.LinkedList;
import java.util.Queue;

public class TcpSocket {
	private static ByteBuffer oddBuf = ByteBuffer.allocate(5120 * 2);
    /**
     * Set to 1 once the background connect has built both streams, and to 0 before that, after a
     * failed connect and after colseSocket; recvData keeps reading only while it is 1.
     */
    public int isOpen = 0;
    private int serverPort = 10067;
	private String serverIp = "server.example";
	private Socket socket = null;
	private DataInputStream byteRecv = null;
	private DataOutputStream byteSend = null;
	private final int ERROR_FALSE = 0;
	private final int ERROR_OK = 1;
    private int dataLength = 0;
    
    public StringBuffer receiveDataHex = new StringBuffer("");
    public Queue<String> recvQueue = new LinkedList<String>();
    
	// 开启socket数据
	public int openSocket() {
		// The connect runs on a new thread, so the value returned is the state at call time: a
		// first call returns 0, and later calls return 1 only once that thread has set it.
		if (isOpen == 0) {
			new Thread() {
				public void run() {
					try {
						if(socket != null){
							socket.close();
						}
						socket = new Socket(serverIp, serverPort);
						socket.setKeepAlive(true);
						byteSend = new DataOutputStream(socket.getOutputStream());
						byteRecv = new DataInputStream(socket.getInputStream());
						isOpen = 1;
						sleep(3000);
						if(CommandUtils.application!=null){
							CommandUtils.application.hasLogined = false;
						}
						CommandUtils.testLinkRemote();
						// 登陆到远程服务器
						sleep(500);
						CommandUtils.autoLogin();
					} catch (Exception e) {
						isOpen = 0;
						Log.e("TcpEngine", "socket err1 : " + e.toString());
					}
				}
			}.start();
		}
		return isOpen;
	}

    public Boolean isConnected() {
        if (socket != null) {
            return socket.isConnected();
        }
        return false;
    }
	
	public static String bytesToHexStr(byte[] bytes) {
		if (bytes == null) {
			return "";
		}
		StringBuffer strBuffer = new StringBuffer(bytes.length * 3);
		for (int i = 0; i < bytes.length; i++) {
			// Bytes are masked to 0 to 255 and not zero-padded, so {0x0A, 0xFF} gives "a ff ".
			strBuffer.append(Integer.toHexString(bytes[i] & 0xff));
			strBuffer.append(" ");
		}
		return strBuffer.toString();
	}
	
	// 发送socket数据
	public void sendData(final byte[] byteBuffer, final int length) {
		if (length > 0) {
			// Each call starts its own thread, so two quick calls are not guaranteed to reach the
			// socket in call order.
			new Thread() {
				public void run() {
					try {
						if (byteSend != null) {
							Log.d("TcpSocket", "SendData : " + new String(byteBuffer, "UTF-8"));
							byteSend.write(byteBuffer, 0, byteBuffer.length);
							byteSend.flush();
						} else {
							Log.d("TcpEngine", "---发送byteSend为空---");
						}
					} catch (Exception e) {
						Log.e("TcpEngine", "socket err2 : " + e.toString());
						e.printStackTrace();
					}
				}
			}.start();
		}
	}
	
	// 接收socket数据
	public void recvData(final int recvMaxLength) {
		TcpEngine tcpEngine = TcpEngine.getInstance(IxredorApplication.getInstance());
		try {
			String stringRecv = "";
			int byteLendth;
			String dataHax;
			if (byteRecv == null) {
			    return;
            }
            // colseSocket sets isOpen to 0, and closing the socket makes a blocked read throw,
            // which the catch below turns into a return.
            while (isOpen == 1) {
				// 先读取2个字节的长度头
				ByteBuffer inBuf = ByteBuffer.allocate(2);
				byte[] lenhex;
				lenhex = inBuf.array();
				// read may return a single byte; checkData then keeps reading until both header
				// bytes are in.
				int readlen = byteRecv.read(lenhex, 0, 2);
				if(readlen < 0){
					return;
				}
				checkData(lenhex, 2, readlen);
				String len1 = StringUtils.bytes2HexString(lenhex, 2).trim();
				// The header is a big-endian unsigned length read from its hex text: if that text
				// is "012C", len is 0x012C = 300 and 300 body bytes follow.
				int len = Integer.parseInt(len1.trim().substring(0,4),16);
                Log.d("TcpSocket", "stringRecv:len "+ len);
				// A zero length ends the loop and the method, the same as end of stream.
				if(len==0){
					return;
				}
				ByteBuffer databuff = ByteBuffer.allocate(len);
				byte[] dataBuff = databuff.array();
				byteLendth = byteRecv.read(dataBuff, 0, len);
				checkData(dataBuff, len, byteLendth);
				dataHax = StringUtils.bytes2HexString(dataBuff, len).trim();
                stringRecv = StringUtils.hexStr2UtfStr(dataHax);
				//使用队列做缓存
				synchronized (recvQueue) {
					if (len > 0) {
						Log.d("TcpSocket", "stringRecv: " + len);
						Log.d("TcpSocket", "stringRecv: " + stringRecv);
						recvQueue.offer(stringRecv);
						// Once more than 1000 texts wait unread, every queued text is dropped, not
						// only the oldest.
						if (recvQueue.size() > 1000) {
							recvQueue.clear();
						}
						if (tcpEngine.tcpDealMsgThread != null) {
							// notifyAll needs the monitor of the thread object, hence this inner
							// block; it wakes whatever waits on that object.
							synchronized (tcpEngine.tcpDealMsgThread) {
								tcpEngine.tcpDealMsgThread.notifyAll();
							}
						}
					}
				}
			}
			return;
		} catch (Exception ex) {
			Log.e("TcpEngine", "socket err3 : " + ex.toString());
			ex.printStackTrace();
			return;
		}
	}

    // 读取剩余字节，直到缓冲区填满len个字节
    private void checkData(byte[] dataBuff,int len,int byteLendth) throws IOException {
        Log.d("TcpSocket", "stringRecv: checkData:  len:" + len + "byteLendth" + byteLendth);
        // Worked example: len 300 with 120 bytes read asks for 180 more. If that read brings 100,
        // all 180 slots of endBuff are copied to positions 120 to 299, and the recursion asks for
        // the last 80, which overwrite positions 220 to 299. End of stream throws, which ends
        // recvData.
        if(len>byteLendth){
            byte[] endBuff = new byte[len-byteLendth];
            int endByteLendth = byteRecv.read(endBuff, 0, len-byteLendth);
            if(endByteLendth<0){
                throw new IOException("end of stream");
            } else {
                for(int i=0; i<endBuff.length;i++ ){
                    dataBuff[byteLendth+i]=endBuff[i];
                }
                checkData(dataBuff,len,endByteLendth+byteLendth);
            }
        }
    }

    public int colseSocket(){
        int count = 0;
        Log.e("TcpEngine", "心跳 关闭socket : " + isOpen);
        // Cleared before closing so recvData's loop stops instead of reading again.
        isOpen = 0;
        try {
            if(socket != null){
                socket.close();
                socket = null;
            }
            // Returns 1 when the socket closed or none was open, and 0 only if close threw.
            count = 1;
        } catch (IOException e) {
            Log.e("TcpEngine", "socket err : " + e.toString());
            e.printStackTrace();
        }
        return count;
    }

    public String getsocket(){
        if(socket != null){
            return socket.toString();
        } else {
            // "--" stands for no socket, for example after colseSocket.
            return "--";
        }

    }
}
