/*
 * Sends probe requests to hosts, counts the sends per host, and reports through a shared
 * NetTestTimeoutListener when a host is probed, answers, or goes past its send limit. The public
 * sendMessage encodes the request to bytes, raises the host's times2 counter and hands off to
 * CommandUtils.sendMsg. recvMessage resets the counter and reports the answering host. A separate
 * retry path sends a DatagramPacket on the socket and schedules a MyTimerTask that posts RESEND or
 * TIMEOUT to mHandler after TIMETASK ms. The listener, timer, task and counter are static, so all
 * instances share them.
 */
package cn.ixredor.jsb.common;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import cn.ixredor.jsb.conn.BaseTranData;
import cn.ixredor.jsb.network.SearchHostInfo;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Funcationname : NetTestTimeTask.java
 * 功能描述:  定时器
 */
public class NetTestTimeTask {
	public static final String TAG = "NetTestTimeTask";
	public final static int RESEND = 0x01; // 重发
	public final static int TIMEOUT = 0x02; // 超时
	public final static int TIMETASK = 3000; // 定时器延时(毫秒)
	public final static int REPEAT = 0x02; // 发送次数
	/**
	 * searchRecvCmd matches its argument against the second column, ignoring case, and returns the
	 * first. For example, "EF" gives "CE" and "ee" gives "ef".
	 */
	public static final String[][] MSGRECV = { // 命令
	{ "cf", "cf" }, { "CE", "EF" }, { "ef", "ee"} };

	private static MyTimerTask mytask;

	private static MyTimer timer;
	private static NetTestTimeoutListener listener;
	private int port;
	static String ads;
	private static InetAddress isa;
	private DatagramSocket socket;
	DatagramPacket sendpackage; // 发送包
	private String ip;
	private String address;
	/**
	 * Copy of the most recently probed host's times2. recvMessage sets it back to 0.
	 */
	private static int times = 0;

	/**
	 * Each constructor replaces this shared map with a new empty one.
	 */
	private static Map<String, MyTimer> maps = null;

	public NetTestTimeTask(DatagramSocket socket, String ip,int port,String address) {
		this.socket = socket;
		this.ip = ip;
		this.port = port;
		this.address=address;
		maps = new HashMap<String, MyTimer>();
	}
	
	public NetTestTimeTask(DatagramSocket socket, InetAddress isa, int port, String address) {
		this.socket = socket;
		NetTestTimeTask.isa=isa;
		this.port = port;
		this.address=address;
		maps = new HashMap<String, MyTimer>();
	}

	public static int getTimes() {
		return times;
	}

	public static void setTimes(int times) {
		NetTestTimeTask.times = times;
	}

	/**
	 * 发送数据
	 * @throws IOException
	 */
	public void sendMessage(BaseTranData nRequest, SearchHostInfo hostInfo) throws IOException {

		if (socket == null)
			return;
		
		ads = this.address;
		
		byte[] b = StringUtils.hexStringToByte(nRequest.getPackMessage());
		// times2 counts sends since the host last answered or timed out. On the seventh send, if a
		// listener is set, it resets to 0 and timeout is reported, and the send still goes ahead.
		// Without a listener the counter keeps rising.
		hostInfo.times2 += 1;
		times = hostInfo.times2;
		if (hostInfo.times2 > 6) {
			if (listener!= null) {
				hostInfo.times2 = 0;
				listener.timeout(hostInfo,hostInfo.getHostIp());
			}
		}
		
		// Send failures are passed to the caller as IOException. addTestHost is called only when
		// sendMsg returns normally.
		try {

	 		CommandUtils.sendMsg(b,hostInfo);
	 		if (listener!= null) {
	 					listener.addTestHost(hostInfo, hostInfo.getHostIp());
			}
		} catch (Exception e) {
			if (e instanceof IOException)
				throw (IOException) e;
			throw new IOException(e.toString());
		}
	}

	/**
	 * 发送数据包并启动重发定时器
	 * @throws IOException
	 */
	private void sendMessage(DatagramPacket packet) throws IOException {
		// Each call cancels the pending task before scheduling a new one, so only the latest
		// packet has a live retry task.
		if (socket == null)
			return;
		socket.send(packet);
		if (mytask != null)
			mytask.cancel();
		if (timer != null)
			timer.cancel();
		mytask = new MyTimerTask(packet);
		timer = new MyTimer(mytask);
		timer.start();
	}

	/**
	 * A Handler built with no arguments uses the looper of the thread that constructs this object,
	 * so that thread must have one. TIMEOUT only logs, and RESEND sends the packet again.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			DatagramPacket packet = timer.getTimetask().getSendpackage();
			if (timer != null) {
				switch (msg.what) {
				case TIMEOUT:
					if (listener != null) {
						Log.d(TAG, "11111TIMEOUT: "+ TIMEOUT);
					}
					;
					break;
				case RESEND:
					// 重发数据包
					try {
						NetTestTimeTask.this.sendMessage(packet);
					} catch (IOException e) {
						e.printStackTrace();
					}
					break;
				}
			}
		};
	};

	/****************************************************
	 * 定时器种类
	 * 
	 * 
	 ****************************************************/
	class MyTimerTask extends TimerTask {
		private String pack_head; // 包头
		private DatagramPacket sendpackage; // 发送包
		/**
		 * Starts at REPEAT. Each run posts RESEND while the count is above 0 and lowers it, and
		 * posts TIMEOUT after that.
		 */
		private int count = REPEAT; // 剩余重发次数

		public MyTimerTask(String pack_head, DatagramPacket sendpackage) {
			this.pack_head = pack_head;
			this.sendpackage = sendpackage;
		}

		public MyTimerTask(DatagramPacket sendpackage) {
			this.sendpackage = sendpackage;
		}

		// count>0时通知重发,否则通知超时
		public void run() {
			Message message = new Message();
			if (count > 0) {
				message.what = RESEND;
				count--;
			} else {
				message.what = TIMEOUT;
			}
			if (mHandler != null) {
				mHandler.sendMessage(message);
			}
		}

		public String getPack_head() {
			return pack_head;
		}

		public void setPack_head(String pack_head) {
			this.pack_head = pack_head;
		}

		public DatagramPacket getSendpackage() {
			return sendpackage;
		}

		public void setSendpackage(DatagramPacket sendpackage) {
			this.sendpackage = sendpackage;
		}

		public int getCount() {
			return count;
		}

		public void setCount(int count) {
			this.count = count;
		}
	}

	/****************************************************
	 * 功能描述:定时器
	 * 
	 * 
	 ****************************************************/
	class MyTimer extends Timer {
		private MyTimerTask timetask;

		public MyTimer(MyTimerTask timetask) {
			this.timetask = timetask;
		}

		public void start() {
			// Runs the task once after TIMETASK (3000 ms) and does not repeat it.
			schedule(timetask, TIMETASK);
		}

		/**
		 * Overrides Timer.cancel and cancels only the scheduled task, not the Timer itself.
		 */
		public void cancel() {
			if (timetask != null)
				timetask.cancel();
		}

		public MyTimerTask getTimetask() {
			return timetask;
		}

		public void setTimetask(MyTimerTask timetask) {
			this.timetask = timetask;
		}
	}

	/****************************************************
	 * 功能描述:接收数据处理
	 * 
	 ****************************************************/
	public static void  recvMessage(String sReceiveMessage, String host) {
		// Each reply resets the shared send counter and reports the host back.
		int len = sReceiveMessage.length();
		// Math.min keeps both substrings in range for replies shorter than four characters. For
		// example, "c" gives command "c" and cmd "".
		String command = sReceiveMessage.substring(0, Math.min(2, len));
		String cmd = sReceiveMessage.substring(Math.min(2, len), Math.min(4, len));
		NetTestTimeTask.setTimes(0);
		if (listener != null) {
			listener.addTestBackHost(host);
		}
		return;
		
	}

	/****************************************************
	 * 功能描述:搜索反馈命令
	 * 
	 ****************************************************/
	public static String searchRecvCmd(String cmd) {
		int length = MSGRECV.length;
		for (int i = 0; i < length; i++)
			if (cmd.equalsIgnoreCase(MSGRECV[i][1]))
				return MSGRECV[i][0];
		return null;
	}

	public interface NetTestTimeoutListener {

		void addTestHost(SearchHostInfo hostInfo,String ip);
		
		void addTestBackHost(String ip);

		void timeout(SearchHostInfo hostInfo,String ip);
		
		void timeout(String pack_head, DatagramPacket sendpackage,String ip);

		void timeout(DatagramPacket sendpackage, String ad);
	}

	/**
	 * Writes the static field, so this replaces the listener for every instance.
	 */
	public void setListener(NetTestTimeoutListener listener) {
		NetTestTimeTask.listener = listener;
	}
}
