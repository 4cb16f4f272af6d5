/*
 * Sends a hex-encoded command as a UDP datagram and starts a one-shot 1 second timer for it. When
 * that timer fires, its task posts a TIMEOUT message to mHandler. The handler cancels the firing
 * timer and passes the command key, the sent packet and the stored address to the listener. The
 * timer field holds only the timer from the latest send. MSGRECV pairs each sent command code with
 * its reply code, and searchRecvCmd maps a reply code back to the sent code; recvMessage only logs
 * that match.
 */
package cn.ixredor.jsb.common;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import cn.ixredor.jsb.conn.BaseTranData;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.Timer;
import java.util.TimerTask;

public class IxredorSearchHostTimeTask {

	// 定时器
	private SearchHostTimer timer; 
	private MyTimeoutListener listener;
	private DatagramSocket socket;
	private InetAddress isa;
	private int port;
	private MyTimerTask mytask;
	private String address; 
	
	/**
	 * Column 0 is the sent code and column 1 the reply code. Lookups take the first row that
	 * matches, so reply "e9" returns "EA", not "A3".
	 */
	public final static String[][] MSGRECV = { { "CE", "EF" },
			{ "ef", "ee" },
			{ "CC", "FC" },
			{ "EA", "E9" },
			{ "A3", "E9" },
			{ "E5", "F4" },
			{ "E2", "FB"}};

	public static final String TAG = "IxredorTimeTask";

	// 超时间隔 1000 = 1s
	public static final int TIMETASK = 1000;

	// 超时提示 1
	public static final int TIMEOUT = 1;
	
	/**
	 * A Handler built with no arguments binds to the looper of the thread that creates this
	 * object. The Timer thread posts here, so listener.timeout runs on that looper thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			MyTimerTask task = (MyTimerTask) msg.obj;
			String key = task.getPack_head();
			DatagramPacket packet = task.getSendpackage();
			// A timeout is dropped when the timer field is null, for example after setTimer(null).
			if(timer != null) {
				switch (msg.what) {
				case TIMEOUT:
					if(timer != null) {
						// Cancelling the task's own Timer ends that Timer's background thread once
						// the one-shot has fired.
						task.owner.cancel();
						if(listener != null) {
							Log.d("IxredorTimeTask","listener:"+listener);
							Log.d("IxredorTimeTask","address:"+address);
							listener.timeout(key,packet,address);
						}
					}
					break;
				}
			}
		}
	};

	public SearchHostTimer getTimer() {
		return timer;
	}

	public void setTimer(SearchHostTimer timer) {
		this.timer = timer;
	}

	// 构造函数
	public IxredorSearchHostTimeTask(DatagramSocket socket , InetAddress isa , int port, String address) {
		this.socket = socket;
		this.isa = isa;
		this.port = port;
		this.address = address;
	}

	/**
	 * 发送报文，并启动超时定时器
	 * @param msg
	 * @throws IOException
	 */
	public void sendMessage(BaseTranData msg) throws IOException {
		if(socket != null) {
			String sendmsg = msg.getPackMessage();
			byte[] sendbyte = StringUtils.hexStringToByte(sendmsg);
			DatagramPacket sendpackage = new DatagramPacket(sendbyte,sendbyte.length,isa,port);
			// A failed send is only printed, and the timer below still starts, so the listener
			// sees it as a timeout.
			try {
				socket.send(sendpackage);
			} catch (IOException e) {
				e.printStackTrace();
			}
			mytask = new MyTimerTask(msg.getCommand(),sendpackage);
			// Each send replaces the field with a new timer. The previous timer is not cancelled
			// here and can still fire its own timeout.
			timer = new SearchHostTimer(mytask);
			timer.start();
		}
	}

	/**
	 * 查找返回命令对应的发送命令并记录日志
	 */
	public static void recvMessage(String command) {
		String key = IxredorSearchHostTimeTask.searchRecvCmd(command);
		Log.d(TAG, "93 command: "+command+" ,94 key: "+key);
		if(key != null) {

			Log.d(TAG, "97 key: "+key);
		}
	}

	/**
	 * Matches the reply case-insensitively and returns null if no row matches. A null command
	 * throws NullPointerException.
	 */
	public static String searchRecvCmd(String command) {
		String key = null;
		int size = IxredorSearchHostTimeTask.MSGRECV.length;
		for(int i=0; i<size; i++) {
			if(command.equalsIgnoreCase(IxredorSearchHostTimeTask.MSGRECV[i][1])) {
				key = IxredorSearchHostTimeTask.MSGRECV[i][0];
				break;
			}
		}
		return key;
	}

	public void setListener(MyTimeoutListener listener) {
		this.listener = listener;
	}

	/**
	 * 超时接口事件
	 */
	public interface MyTimeoutListener {  
		public void timeout(String key,DatagramPacket packet,String address);
	}
	
	/**
	 * The owner field is set by SearchHostTimer.start before scheduling, and handleMessage relies
	 * on it to cancel the timer.
	 */
	class MyTimerTask extends TimerTask {

		private String pack_head;
		private DatagramPacket sendpackage;
		private SearchHostTimer owner;

		public MyTimerTask(String pack_head,DatagramPacket sendpackage) {
			this.pack_head = pack_head;
			this.sendpackage = sendpackage;
		}

		@Override
		public void run() {
			Message msg = new Message();
			msg.obj = this;
			msg.what = TIMEOUT;
			if(mHandler != null) {
				mHandler.sendMessage(msg);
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

	}

	public class SearchHostTimer extends Timer {

		private MyTimerTask timetask;

		public SearchHostTimer(MyTimerTask timetask) {
			this.timetask = timetask;
		}

		/**
		 * Call start once per timer. Timer.schedule throws IllegalStateException if the task was
		 * already scheduled or the timer was cancelled.
		 */
		public void start() {
			timetask.owner = this;
			this.schedule(timetask, TIMETASK);
		}

		public MyTimerTask getTimetask() {
			return timetask;
		}

		public void setTimetask(MyTimerTask timetask) {
			this.timetask = timetask;
		}

	}
}
