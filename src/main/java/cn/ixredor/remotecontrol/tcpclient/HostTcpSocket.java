/*
 * Holds one TCP connection to a host described by a HostTcpBean. openSocket connects on a
 * background thread and marks the bean open, and sendData writes each frame on a new thread.
 * recvData, driven by the bean's HostTcpReceiveThread, reads frames made of a two-byte length
 * header and a body, and checkData completes short reads. Frames starting with CF only refresh the
 * bean's hostLiveTime, which HostHeartTcpTask watches; all other frames go to IxredorEngine as
 * RecvInfo. The connect thread sets the socket and stream fields, and the send and receive threads
 * read them.
 */
package cn.ixredor.remotecontrol.tcpclient;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import cn.ixredor.remotecontrol.IxredorApplication;
import cn.ixredor.remotecontrol.common.CommandUtils;
import cn.ixredor.remotecontrol.common.StringUtils;
import cn.ixredor.remotecontrol.network.RecvInfo;
import cn.ixredor.remotecontrol.network.SearchHostInfo;
import cn.ixredor.remotecontrol.network.UDPTool;
import cn.ixredor.remotecontrol.network.IxredorEngine;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Queue;

public class HostTcpSocket {
	public Queue<String> recvQueue;
	private final String TAG = "HostTcpSocket";
	private int serverPort = -1;
	private String serverIp = "";
	private Socket socket = null;
	private DataInputStream byteRecv = null;
	private DataOutputStream byteSend = null;
	private final int ERROR_FALSE = 0;
	private final int ERROR_OK = 1;
	/**
	 * Used only by checkData, to time its extra reads for logging.
	 */
	private long currentTime, deffTime;

	public HostTcpSocket() {
		recvQueue = new LinkedList<String>();
	}

	/**
	 * The returned isOpen is read right after the connect thread starts, so it usually shows the
	 * state before connecting. The outcome arrives as handler message 1 carrying the bean, or
	 * through the bean's isOpen.
	 */
	public int openSocket(final HostTcpBean hostTcpBean, final Handler handler) {
		serverIp = hostTcpBean.hostIp;
		serverPort = hostTcpBean.hostPort;
		// A bean already marked open (isOpen 1) gets no new connection.
		if (hostTcpBean.isOpen == 0) {
			new Thread() {
				public void run() {
					try {
						if (socket != null) {
							socket.close();
						}
						socket = new Socket(serverIp, serverPort); // 创建连接
						socket.setKeepAlive(true);
						byteSend = new DataOutputStream(
								socket.getOutputStream());
						byteRecv = new DataInputStream(socket.getInputStream());
						hostTcpBean.isOpen = 1;
						hostTcpBean.supportTcp = true;
						if (handler != null) {
							Message message = handler.obtainMessage(1);
							message.obj = hostTcpBean;
							handler.sendMessage(message);
						}
						// Checks the connection again after three seconds; success resets the
						// heartbeat's timeout count.
						sleep(3000);
						if (isConnected()) {
							hostTcpBean.timeOutTimes = 0;
						} else {
							hostTcpBean.isOpen = 0;
						}

						// A connected host missing from the application's host list starts a new
						// discovery.
						if (!hostHasConnected()) {
							Log.d(TAG, "重新搜索主机===serverIp===" + serverIp);
							CommandUtils.searchHost();
						}
					} catch (Exception e) {
						// Any failure, including a refused or unreachable connect, leaves the bean
						// closed so a later openSocket can retry.
						hostTcpBean.isOpen = 0;
						Log.e("HostTcpEngine", "socket err1 : " + e.toString()
								+ "===serverIp===" + serverIp);
					}
				}
			}.start();
		}
		return hostTcpBean.isOpen;
	}

	/**
	 * 主机是否在线,判断条件同局域网ip相同.
	 */
	private boolean hostHasConnected() {
		try {
			Iterator<SearchHostInfo> iterator = IxredorApplication.getInstance().hostList.iterator();
			while (iterator.hasNext()) {
				SearchHostInfo host = iterator.next();
				if (serverIp.equalsIgnoreCase(host.getHostIp())) {
					return true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 判断连接是否正常
	 */
	public Boolean isConnected() {
		// Socket.isConnected stays true once a connect has succeeded, even after either side
		// closes, so this only reports that a connected socket object is held.
		boolean connectState = false;
		if (socket != null) {
			if (socket.isConnected())// 判断socket是否是连接状态
			{
				connectState = true;
			} else {
				connectState = false;
			}
		} else {
			connectState = false;
		}
		return connectState;
	}

	/**
	 * 将字节数组转换为十六进制字符串
	 * 
	 * @param bytes
	 *            字节数组
	 * @return 十六进制字符串
	 */
	public static String bytesToHexStr(byte[] bytes) {
		// Writes each byte as unpadded lowercase hex followed by a space, so {0x0A, 0xFF} gives "a
		// ff ". Null gives an empty string.
		String strRet = "";
		if (bytes == null) {
			return strRet;
		}
		StringBuffer strBuffer = new StringBuffer(bytes.length * 3);
		for (int i = 0; i < bytes.length; i++) {
			strBuffer.append(Integer.toHexString(bytes[i] & 0xFF));
			strBuffer.append(" ");
		}
		strRet = strBuffer.toString();
		return strRet;
	}

	/**
	 * length only gates the send; the whole array is written. Each call starts its own thread, so
	 * calls made close together are not guaranteed to reach the stream in call order.
	 */
	public void sendData(final byte[] byteBuffer, final int length) {
		if (length > 0) {
			new Thread() {
				public void run() {
					try {
						// byteSend stays null until openSocket's thread has built the streams;
						// data sent before then is dropped after a log line.
						if (byteSend != null) {
							Log.d(TAG,
									"===serverIp==="
											+ serverIp
											+ "SendData : "
											+ UDPTool
													.toHexString(byteBuffer,
															byteBuffer.length)
													.toUpperCase()
											+ "===serverPort===" + serverPort);
							Log.d(TAG,
									"===serverIp==="
											+ serverIp
											+ "SendData : "
											+ new String(byteBuffer, "UTF-8"));
							Log.d(TAG, "===serverIp===" + serverIp
									+ "--socket--" + String.valueOf(socket));
							byteSend.write(byteBuffer, 0, byteBuffer.length);
							byteSend.flush();
						} else {
							Log.d(TAG, "---发送byteSend为空---===serverIp==="
									+ serverIp);
						}
					} catch (Exception e) {
						Log.e(TAG, "socket err2 : " + e.toString()
								+ "===serverIp===" + serverIp);
						Log.e(TAG, "socket err2 : " + "===serverIp==="
								+ serverIp + "--socket--"
								+ String.valueOf(socket));
						e.printStackTrace();
					}
				}
			}.start();
		}
	}

	/**
	 * Runs while isOpen is 1 and stops at end of stream, a zero-length header, isConnected
	 * returning false, or any exception; isOpen is not changed on exit.
	 */
	public void recvData(final HostTcpBean hostTcpBean) {
		IxredorEngine engine = IxredorEngine
				.getInstance(IxredorApplication.getInstance());
		while (hostTcpBean.isOpen == 1) {
			try {
				if (byteRecv == null) {
					Log.d(TAG, "===serverIp===" + serverIp + "---接收byteSend为空---");
				} else {
					long currentTime = System.currentTimeMillis();
					ByteBuffer inBuf = ByteBuffer.allocate(2);
					byte[] lenHex = inBuf.array();

					if (isConnected()) {
						int readLen = byteRecv.read(lenHex, 0, 2);
						if (readLen >= 0) {
							checkData(lenHex, 2, readLen);
							String receiveHex = StringUtils.bytes2HexString(
									lenHex, 2).trim();
							// Header bytes 00 03 become "0003" and give a body length of 3, which
							// matches the padding HostHeartTcpTask uses.
							int len = Integer.parseInt(
									receiveHex.substring(0, 4), 16);
							Log.d(TAG, "===serverIp===" + serverIp
									+ "stringRecv:len " + len);
							if (len != 0) {
								ByteBuffer databuff = ByteBuffer.allocate(len);
								byte[] dataBuff = databuff.array();
								Log.d(TAG,
										"===serverIp==="
												+ serverIp
												+ "stringRecv:  time1--- "
												+ (System.currentTimeMillis() - currentTime));
								currentTime = System.currentTimeMillis();
								int byteLendth = byteRecv.read(dataBuff, 0,
										len);
								checkData(dataBuff, len, byteLendth);
								String dataHax = StringUtils.bytes2HexString(
										dataBuff, len).trim();
								Log.d(TAG,
										"===serverIp==="
												+ serverIp
												+ "stringRecv: time2----"
												+ (System.currentTimeMillis() - currentTime));
								synchronized (recvQueue) {
									if (len > 0) {
										Log.d(TAG, "===serverIp===" + serverIp
												+ "---stringRecv: " + len);
										Log.d(TAG, "===serverIp===" + serverIp
												+ "---stringRecv: " + dataHax);
										// Decodes frames starting with 0F only for logging, and
										// they still go on to the engine below. The text skips the
										// first 4 bytes and the last byte: a 10-byte frame has 20
										// hex digits, and substring(8, 18) keeps bytes 4 to 8.
										if (dataHax.length() > 2
												&& "0F".equalsIgnoreCase(dataHax
														.substring(0, 2))) {
											try {
												String wifiRecvData = dataHax
														.substring(8,
																dataHax.length() - 2)
														.toUpperCase();
												byte[] byteArrays = StringUtils
														.hexStringToByte(wifiRecvData);
												String wifiRecvData1 = new String(
														byteArrays, "UTF-8");
												Log.d(TAG,
														"===serverIp==="
																+ serverIp
																+ "---stringRecv: "
																+ wifiRecvData1);
											} catch (UnsupportedEncodingException e) {
												e.printStackTrace();
											} catch (Exception e) {
											}
										}
										// Frames starting with CF only refresh hostLiveTime, which
										// keeps HostHeartTcpTask from timing out. All others go to
										// IxredorEngine's queue.
										if (dataHax.length() > 2
												&& "CF".equalsIgnoreCase(dataHax
														.substring(0, 2))) {
											hostTcpBean.hostLiveTime = System
													.currentTimeMillis();
										} else {
											RecvInfo recvInfo = new RecvInfo(
													serverIp, serverPort,
													dataBuff, len, dataHax);
											engine.offerRecvInfo(recvInfo);
											// notifyAll needs the receive thread's monitor, which
											// HostTcpReceiveThread.run holds while it calls
											// recvData. Without that monitor it throws
											// IllegalMonitorStateException, which the catch below
											// handles by ending the loop.
											hostTcpBean.tcpReceiveThread
													.notifyAll();
										}
									}
								}
							} else {
								break;
							}
						} else {
							break;
						}
					} else {
						break;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				Log.e(TAG, "===serverIp===" + serverIp + "socket err3 : "
						+ e.toString() + "===serverIp===" + serverIp);
				break;
			}
		}
	}

	private void checkData(byte[] dataBuff, int len, int byteLendth)
			throws IOException {
		// Reads until len bytes fill dataBuff, continuing at byteLendth. It throws EOFException
		// when the stream ends.
		if (byteLendth < 0) {
			throw new EOFException("===serverIp===" + serverIp);
		}
		while (len > byteLendth) {
			Log.d(TAG, "===serverIp===" + serverIp + "stringRecv: checkData:  len:"
					+ len + "byteLendth" + byteLendth);
			currentTime = System.currentTimeMillis();
			// With len 5 and 2 bytes already read, this asks for the remaining 3 at offset 2, and
			// it loops again whenever a read comes back short.
			int endByteLendth = byteRecv.read(dataBuff, byteLendth, len - byteLendth);
			if (endByteLendth < 0) {
				throw new EOFException("===serverIp===" + serverIp);
			}
			byteLendth += endByteLendth;
			String dataHax = StringUtils.bytes2HexString(dataBuff, len)
					.trim();
			deffTime = System.currentTimeMillis() - currentTime;
			Log.d(TAG, "===serverIp===" + serverIp
					+ "stringRecv: checkData:deffTime" + deffTime
					+ "----dataHax---" + dataHax);
		}

	}

	/**
	 * Returns 1 when the socket is closed or there is none, and 0 if close throws, in which case
	 * the socket is kept.
	 */
	public int colseSocket() {
		try {
			if (socket != null) {
				socket.close();
				socket = null;
			}
			return ERROR_OK;
		} catch (IOException e) {
			Log.e(TAG, "===serverIp===" + serverIp + "socket err : "
					+ e.toString());
			e.printStackTrace();
		}
		return ERROR_FALSE;
	}

	/**
	 * Returns "--" when no socket is held.
	 */
	public String getsocket() {
		if (socket != null) {
			return socket.toString();
		}
		return "--";
	}

	public String getServerIp() {
		return serverIp;
	}

	public int getServerPort() {
		return serverPort;
	}
}
