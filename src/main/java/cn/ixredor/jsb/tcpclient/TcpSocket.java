/*
 * Maintains one TCP connection to a fixed server and moves length-prefixed frames over it.
 * openSocket and sendData hand their work to a single-thread executor, so connecting, the
 * post-connect login steps and every write run one after another in the order they were submitted.
 * recvData is a blocking loop run on a caller's own thread. It reads a two-byte length header and
 * then a body, completing short reads through checkData, decodes the body to text, puts it on
 * recvQueue and wakes TcpEngine's message thread. isOpen is shared by these paths, and the receive
 * loop ends once colseSocket sets it to 0.
 */
package cn.ixredor.jsb.tcpclient;

import android.text.TextUtils;
import android.util.Log;

import cn.ixredor.jsb.IxredorApplication;
import cn.ixredor.jsb.common.CommandUtils;
import cn.ixredor.jsb.common.StringUtils;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.util.LinkedList;
import java.util.Queue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TcpSocket {

	private static ByteBuffer oddBuf = ByteBuffer.allocate(1024 * 10);
	public int isOpen = 0; // socket 的可用标识

	private int serverPort = 10067;
	private String serverIp = "tcp-server.example";
	
	private Socket socket = null; // socket 对象
	private DataInputStream byteRecv = null; // 接收数据
	private DataOutputStream byteSend = null;// 对外输出数据
 
	private final int ERROR_FALSE = 0x0000;
	private final int ERROR_OK = 0x0001;

	private int dataLength = 0;
	public StringBuffer receiveDataHex = new StringBuffer("");

	public Queue<String> recvQueue = new LinkedList<String>();

	/**
	 * One worker thread runs connect and write tasks; a write submitted before a connect task
	 * finishes waits behind it.
	 */
	private ExecutorService singleThreadExecutor = Executors.newSingleThreadExecutor();

	public int openSocket() {
		// Returns isOpen as it is at call time, before the queued connect has run, so a first call
		// usually returns 0; callers must check isOpen or isConnected later to learn the outcome.
		// A call while isOpen is 1 queues nothing.
		if (isOpen == 0) {
			singleThreadExecutor.execute(new Runnable() {
				@Override
				public void run() {
					try {
						// Closes any earlier socket so a reconnect does not leave the old one
						// open.
						if (null != socket) {
							socket.close();
						}
						socket = new Socket(serverIp, serverPort);
						socket.setKeepAlive(true);
						byteSend = new DataOutputStream(socket.getOutputStream()); // 接收 连接成功后的输出流
						byteRecv = new DataInputStream(socket.getInputStream()); // 接收 连接成功后的 输入流
 						isOpen = 1; //标识socket 已连接上 
						// After a 3 s pause the login flag is cleared, so the link test and
						// auto-login that follow start from a logged-out state.
						Thread.sleep(3000);
						if (CommandUtils.application != null) {
							CommandUtils.application.hasLogined = false;
						}
						CommandUtils.testLinkRemote();
						Thread.sleep(500);
						CommandUtils.autoLogin();
					} catch (Exception e) {
						// Any failure here, from connecting through auto-login, leaves isOpen at 0
						// so a later openSocket call tries again.
						isOpen = 0;
						Log.e("TcpEngine", "socket err1 : " + e.toString());
					}
				}
			});
		}
		return (isOpen);
	}

	public Boolean isConnected(){
		Boolean isConnect = false;
		// Socket.isConnected stays true after the socket is closed, so this is false only before a
		// first connect or after colseSocket has cleared the field.
		if(socket != null && socket.isConnected()){
			isConnect = true;
		}
		return isConnect;
	}




	public static String bytesToHexStr(byte[] data) {
		if (data == null) {
			return "";
		}
		StringBuffer stringBuffer = new StringBuffer(data.length * 3);
		// Each byte is written as unpadded lowercase hex plus a space: {0x0A, 0xFF} gives "a ff ";
		// null gives "".
		for (int i = 0; i < data.length; i++) {
			stringBuffer.append(Integer.toHexString(data[i] & 0xFF)).append(" ");
		}
		return stringBuffer.toString();
	}

	/**
	 * 发送数据
	 * 
	 * @param byteBuffer data byte数组
	 * @param len 数据长度
	 */
	public void sendData(byte[] byteBuffer, int len) {
		// len only gates the send: zero or less sends nothing, and any positive value sends the
		// whole array.
		if (len > 0) {
			final byte[] byteBuff = byteBuffer;
			singleThreadExecutor.execute(new Runnable() {
				@Override
				public void run() {
					try {
						// Data sent before openSocket's task has set the stream is logged and
						// dropped.
						if (byteSend != null) { 
							// 输出
							Log.d("zTcpSocket","SendData : " + new String(byteBuff,"UTF-8"));
							Log.d("zTcpSocket", "startwrite: " + byteSend.size());
							byteSend.write(byteBuff, 0, byteBuff.length);
							Log.d("zTcpSocket", "write: " + byteSend.size());
							byteSend.flush();
							Log.d("zTcpSocket", "flushwrite: " + byteSend.size());
							// The 100 ms pause holds the single worker, so consecutive writes are
							// at least that far apart.
							Thread.sleep(100);
						} else {
							Log.d("zTcpSocket", "---发送byteSend为空---");
						}
					} catch (Exception e) {
						Log.e("zTcpSocket", "socket err2 : " + e.toString());
						e.printStackTrace();
						// Only a "Broken pipe" message triggers a reconnect through TcpEngine;
						// other failures are only logged.
						if(!TextUtils.isEmpty(e.getMessage()) && e.getMessage().contains("Broken pipe")){
							TcpEngine.getInstance(IxredorApplication.getInstance()).reConnectSocket();
						}
					}
				}
			});
		}
	}

	/**
	 * 接收网络返回的数据
	 */
	long deffTime = 0;
	long currentTime;
	/**
	 * Blocks the calling thread until the stream ends, a zero-length header arrives, isOpen drops
	 * to 0 or a read throws.
	 */
	public void recvData(int recvLen) {
		TcpEngine tcpEngine = TcpEngine.getInstance(IxredorApplication.getInstance());
		try {
			if (byteRecv != null) {
				while (isOpen == 1) {
					// 读取消息头部
					byte[] lenBuf = ByteBuffer.allocate(2).array();
					int byteLendth = -1;
					// 通过输入流
					byteLendth = byteRecv.read(lenBuf, 0, 2);
					if (byteLendth < 0) {// read()方法返回-1时表示stream结束，此时break会跳出这个循环
						break;
					}

					// 校验数据
					checkData(lenBuf, 2, byteLendth);
					String stringRecv = StringUtils.bytes2HexString(lenBuf, 2);
					// The header's hex text is cut to four characters and parsed as base 16; for
					// example the text "012C" gives a body length of 300.
					stringRecv = stringRecv.trim().substring(0, 4);

					int len = Integer.parseInt(stringRecv, 16);
					Log.d("TcpSocket", "stringRecv:len " + len);
					// A zero length ends the loop, just as end of stream does.
					if (len == 0) {
						break;
					}
					// 读取消息体
					byte[] infoTemp = ByteBuffer.allocate(len).array();
					byteLendth = byteRecv.read(infoTemp, 0, len);

					// 校验数据
					checkData(infoTemp, len, byteLendth);
					String dataHax = StringUtils.bytes2HexString(infoTemp, len);
					dataHax = dataHax.trim();
					
					stringRecv = StringUtils.hexStr2UtfStr(dataHax);
					
					synchronized (recvQueue) {
						if (len > 0) {
							Log.d("TcpSocket", "stringRecv: " + len);
							Log.d("TcpSocket", "stringRecv: " + stringRecv);
							// 添加进队列，等待处理
							recvQueue.offer(stringRecv);
							// 队列超过1000条时清空
							if (recvQueue.size() > 1000) {
								recvQueue.clear();
							}
							// 唤醒TcpEngine的处理线程对接收到的队列数据进行逻辑处理
							if (null != tcpEngine.tcpDealMsgThread) {
								// notifyAll needs the thread object's monitor, so it is locked
								// here.
								synchronized (tcpEngine.tcpDealMsgThread) {
									tcpEngine.tcpDealMsgThread.notifyAll();
								}
							}
						}
					}
				}
			}
		} catch (Exception e) {
			Log.e("TcpEngine", "socket err3 : " + e.toString());
			e.printStackTrace();
		}
	}

	/**
	 * 校验拿到的socket数据包数据, 数据不完整时继续读取剩余部分填入数据包。
	 *
	 * @param input
	 *            用户发送的数据包
	 * @param exceptLength
	 *            数据包的长度
	 * @param realLength
	 *            用户实际拿到的数据
	 */
	private void checkData(byte[] input, int exceptLength, int realLength) throws IOException {
		Log.d("TcpSocket", "stringRecv: checkData: " + " len:" + exceptLength + "byteLendth" + realLength);
		currentTime = System.currentTimeMillis();
		// 数据包不完整
		if (exceptLength > realLength) {
			int nextReadLength = exceptLength - realLength;
			// 建立缓存读取剩余数据
			byte[] buf = new byte[nextReadLength];
			int byteLendth = -1;

			byteLendth = byteRecv.read(buf, 0, nextReadLength);
			if (byteLendth < 0) {
				throw new IOException("stream ended before the frame was complete");
			} else {
				// input 数组最后的数据是空位，需要填上去。
				for (int i = 0; i < nextReadLength; i++) {
					input[realLength + i] = buf[i];
				}
				String stringRecv = StringUtils.bytes2HexString(input, exceptLength);
				stringRecv = stringRecv.trim();
				deffTime = System.currentTimeMillis() - currentTime;
				Log.d("TcpSocket", "===serverIp===" + serverIp + "stringRecv: checkData:" + "deffTime" + deffTime + "----dataHax---" + stringRecv);
				checkData(input, exceptLength, byteLendth + realLength);
			}
		}
	}

	/**
	 * 关闭socket
	 * 
	 * @return 一个 int 代表处理错误的结果
	 */
	public int colseSocket() {
		Log.e("TcpEngine", "心跳 关闭socket : " + isOpen);
		// Clearing isOpen first lets recvData's loop stop after its current read; closing the
		// socket also ends a blocked read with an exception.
		isOpen = 0;
		try {

			if (socket != null) {
				if (singleThreadExecutor != null) {
					// The executor is shut down only when a socket exists; after that it accepts
					// no new tasks, so this instance cannot connect or send again.
					singleThreadExecutor.shutdown();
				}
				socket.close();
				socket = null;
			}
		} catch (IOException e) {
			Log.e("TcpEngine", "socket err : " + e.toString());
			e.printStackTrace();
			return 0;
		}
		return 1;
	}

	public String getsocket() {
		// Returns "--" when there is no socket.
		if(socket != null){
			return socket.toString();
		}else{
			return "--";
		}
	}
}
