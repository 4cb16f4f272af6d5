/*
 * Tracks whether a sent UDP command gets its reply in time. A MyTimer schedules a MyTimerTask
 * TIMETASK ms after start, and the task posts a TIMEOUT message that mHandler gets 2000 ms later.
 * About three seconds after start, the handler cancels the task and calls the listener with the
 * command head, the sent packet and the address. A reply passed to recvMessage can cancel the task
 * first, and the static timer is shared by every instance.
 */
package cn.ixredor.jsb.network;

import android.os.Handler;
import android.os.Message;

import cn.ixredor.jsb.common.CommandUtils;
import cn.ixredor.jsb.common.StringUtils;
import cn.ixredor.jsb.conn.BaseTranData;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.Timer;
import java.util.TimerTask;

public class IxredorTimeTask {

	public final static String TAG = "IxredorTimeTask";

	public static final int TIMEOUT = 0x01;
	/**
	 * Delay in milliseconds before the scheduled task runs.
	 */
	public static final int TIMETASK = 1000;

	// pairs of { sent command, expected reply command }
	public final static String[][] MSGRECV = { { "CE", "EF" }, { "ef", "ee" }, { "CC", "FC" }, { "EA", "E9" }, { "A3", "E9" }, { "E5", "F4" }, { "E2", "FB" },
			{ "C0", "A3" }, { "A4", "A3" }, { "A3", "A3" } };

	private DatagramSocket socket;
	private String ip;
	private int port;
	private String address;
	private InetAddress isa;
	/**
	 * Static, so the static recvMessage can cancel the pending timeout without an instance.
	 */
	private static MyTimer timer;
	private MyTimeoutListener listener;

	/**
	 * The no-argument Handler binds to the Looper of the thread that builds this object, so
	 * handleMessage runs there and that thread needs a Looper.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			String key = msg.obj.toString();
			if (timer != null) {
				DatagramPacket send = timer.getTimetask().getSendpackage();
				switch (msg.what) {
				case TIMEOUT:
					if (timer != null) {
						// Uses MyTimer's override, so the task is cancelled before the listener
						// hears of the timeout.
						timer.cancel();
						if (listener != null) {
							listener.timeout(key, send, address);
						}
					}
					break;
				}
			}
		}
	};

	public  IxredorTimeTask(DatagramSocket socket, String ip, int port,String address) {
		this.socket = socket;
		this.ip = ip;
		this.port = port;
		this.address = address;
	}

	public  IxredorTimeTask(DatagramSocket socket, InetAddress isa, int port,String address) {
		this.socket = socket;
		this.isa = isa;
		this.port = port;
		this.address = address;
	}

	/**
	 * Sends the packed message as bytes to the given host.
	 *
	 * @param msg
	 * @param currentHost
	 * @throws IOException
	 */
	public void sendMessage(BaseTranData msg, SearchHostInfo currentHost) throws IOException {
		// The socket only decides whether to send; the bytes go out through CommandUtils to
		// currentHost.
		if (socket != null) {
			String sendmsg = msg.getPackMessage();
			// The hex string is upper-cased before decoding.
			sendmsg = sendmsg.toUpperCase();
			byte[] sendbyte = StringUtils.hexStringToByte(sendmsg);
			CommandUtils.sendMsg(sendbyte, currentHost);
		}
	}

	/**
	 * Cancels the pending timeout only when command is a reply listed in MSGRECV; any other
	 * command leaves it running.
	 */
	public static void recvMessage(String command) {
		String key = searchRecvCmd(command);
		if (key != null) {
			if (timer != null) {
				timer.cancel();
			}
		}
	}

	/**
	 * Maps a reply back to the command that expects it, ignoring case, and returns null when
	 * nothing matches. The first matching pair wins, so "A3" gives "C0" and "e9" gives "EA".
	 */
	public static String searchRecvCmd(String command) {
		int size = MSGRECV.length;
		for (int i = 0; i < size; i++) {
			if (command.equalsIgnoreCase(MSGRECV[i][1])) {
				return MSGRECV[i][0];
			}
		}
		return null;
	}

	public void setListener(MyTimeoutListener listener) {
		this.listener = listener;
	}

	class MyTimerTask extends TimerTask {
		private String pack_head;
		private DatagramPacket sendpackage;

		public MyTimerTask(String pack_head, DatagramPacket sendpackage) {
			this.pack_head = pack_head;
			this.sendpackage = sendpackage;
		}

		@Override
		public void run() {

			Message msg = new Message();
			msg.obj = pack_head;
			msg.what = TIMEOUT;
			if (mHandler != null) {
				// The handler gets TIMEOUT 2000 ms after this run.
				mHandler.sendMessageDelayed(msg, 2000L);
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

	class MyTimer extends Timer {

		private MyTimerTask timetask;

		public MyTimer(MyTimerTask timetask) {
			this.timetask = timetask;
		}

		// void to start
		public void start() {
			if (timetask != null) {
				// One-shot: the task runs once, TIMETASK ms from now.
				this.schedule(timetask, TIMETASK);
			}
		}

		// void to cancel
		@Override
		public void cancel() {
			// Cancels only the task; the override never calls super.cancel(), so the Timer's own
			// thread is not stopped here.
			if (timetask != null) {
				timetask.cancel();
			}
		}

		public MyTimerTask getTimetask() {
			return timetask;
		}

		public void setTimetask(MyTimerTask timetask) {
			this.timetask = timetask;
		}

	}

	public interface MyTimeoutListener {
		/**
		 * Called on the handler's thread with the command head and the packet held by MyTimerTask.
		 */
		void timeout(String pack_head, DatagramPacket send, String addrsss);
	}

}
