/*
 * Sends test and search packets to hosts and reports send, reply and timeout events to one
 * listener. The public sendMessage packs a BaseTranData into bytes, bumps the host's send counter,
 * fires listener.timeout once that counter passes six, then sends through CommandUtils.
 * recvMessage clears the static counter and reports which IP answered. The private sendMessage
 * sends a raw packet on the socket and arms a one-shot MyTimer; when it fires, its task posts
 * RESEND or TIMEOUT to mHandler, which resends the stored packet. The listener, timer, task and
 * map are static, so all instances share them, and each constructor replaces the map.
 */
package cn.ixredor.remotecontrol.common;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import cn.ixredor.remotecontrol.conn.BaseTranData;
import cn.ixredor.remotecontrol.network.SearchHostInfo;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class NetTestTimeTask {
	
    public static final String TAG = "NetTestTimeTask";
	/**
	 * Each row pairs a sent command (column 0) with the reply code expected for it (column 1);
	 * searchRecvCmd looks rows up by column 1.
	 */
	public static final String[][] MSGRECV = {
        {ProtocolParse.CMD_Net_Test_str, ProtocolParse.CMD_Net_Test_str},
        {ProtocolParse.Send_Search_Host, ProtocolParse.recv_Search_Host},
        {"ef", "ee"}
        };
    private DatagramSocket socket;
    private String ip;
    private int port;
    private static InetAddress isa;
    private static NetTestTimeoutListener listener;
    private String address;
	static String ads;
    DatagramPacket sendpackage;
    /**
     * Delay in milliseconds before a MyTimer runs its task once.
     */
    public final static int TIMETASK = 3 * 1000;
    private static Map<String,MyTimer> maps;
    private static MyTimer timer;
    private static MyTimerTask mytask;
    public final static int TIMEOUT = 2;
    public final static int REPEAT = 2;
    public final static int RESEND = 1;
    /**
     * Mirrors the send counter of the last host passed to sendMessage and is zeroed by
     * recvMessage.
     */
    private static int times = 0;//检测是否接收到主机返回的信息
    
    public static int getTimes() {
        return times;
    }
    public static void setTimes(int t) {
        times = t;
    }
    
	public NetTestTimeTask(DatagramSocket socket, String ip,int port,String address){
		this.socket = socket;
		this.ip = ip;
		this.port = port;
		this.address = address;
        maps = new HashMap<String,MyTimer>();
	}

	public NetTestTimeTask(DatagramSocket socket, InetAddress isa,int port,String address){
		this.socket = socket;
		NetTestTimeTask.isa = isa;
		this.port = port;
		this.address = address;
        maps = new HashMap<String,MyTimer>();
	}
	
	//发送数据
	public void sendMessage(BaseTranData msg,SearchHostInfo host) throws IOException{
		if(socket != null){
			ads = address;
			String sendmsg = msg.getPackMessage();
			byte[] sendbyte = StringUtils.hexStringToByte(sendmsg); 

			// Worked example: on the seventh call times2 becomes 7, which is greater than 6, so it
			// is reset to 0 and timeout fires; the message is still sent afterwards.
			host.times2 ++;
            times = host.times2;
			if (host.times2 > 6 && listener != null) {
			    host.times2 = 0;
			    listener.timeout(host, host.getHostIp());
            }
			try {
			    CommandUtils.sendMsg(sendbyte, host);
	            // addTestHost is reported only when CommandUtils.sendMsg returns without throwing.
	            if (listener != null)listener.addTestHost(host, host.getHostIp());
			} catch (Exception e) {
			}
		}	
	}
	
	
	private void sendMessage(DatagramPacket sendpackage) throws IOException{
		if(socket != null){
			socket.send(sendpackage);
			// Any pending task and timer are cancelled first, so at most one resend timer is armed
			// at a time.
			if(mytask != null){
				mytask.cancel();
			}
			if(timer != null) {
				timer.cancel();
			}

            mytask = new MyTimerTask(sendpackage);
            timer = new MyTimer(mytask);
            timer.start();
		}	
	}

	/**
	 * recv must have at least four characters, or substring throws
	 * StringIndexOutOfBoundsException.
	 */
	public static void recvMessage(String recv,String ip){
		String header = recv.substring(0, 2);
		String len = recv.substring(2, 4);
        times = 0;
        if(listener != null)listener.addTestBackHost(ip);
	}
	
	/**
	 * Matching ignores case. For example, "ee" matches the third row and returns "ef", and "EF"
	 * matches recv_Search_Host in the second row and returns Send_Search_Host. Unknown codes
	 * return null.
	 */
	public static String searchRecvCmd(String command){
		int size = MSGRECV.length;
		for(int i = 0; i < size; i++){
			if(command.equalsIgnoreCase(MSGRECV[i][1])){
				return MSGRECV[i][0];
			}
		}
		return null;
	}

    public void setListener(NetTestTimeoutListener listener) {
        NetTestTimeTask.listener = listener;
    }

    public interface NetTestTimeoutListener {
        public void timeout(DatagramPacket packet,String ip);
        public void timeout(SearchHostInfo host,String ip);
        public void timeout(String ip, DatagramPacket packet, String address);
        public void addTestHost(SearchHostInfo host,String ip);
        public void addTestBackHost(String ip);
    }
	
	/**
	 * The no-argument Handler binds to the Looper of the thread that constructs this object, so
	 * resends run on that thread, not on the Timer thread.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			DatagramPacket packet = timer.getTimetask().getSendpackage();
			if(timer != null){
				switch (msg.what) {
				case RESEND:
					try {
						sendMessage(packet);
					} catch (IOException e) {
						e.printStackTrace();
					}
					break;
				// TIMEOUT only logs here; no listener callback is made.
				case TIMEOUT:
				    if (listener != null) {
				        Log.d(TAG,"11111TIMEOUT: "+TIMEOUT);
                    }
					break;
				default:
					break;
				}
			}
		}
		
	};
	
	/**
	 * schedule is called with a delay and no period, so the task runs once, TIMETASK ms after
	 * start.
	 */
	class MyTimer extends Timer{
		private MyTimerTask timetask; 
		public MyTimer(MyTimerTask timetask){
			this.timetask = timetask;
		}
		public void start(){
			this.schedule(timetask, TIMETASK);
		}
		
		/**
		 * This overrides Timer.cancel and cancels only the held task, not the Timer itself.
		 */
		public void cancel(){
			if(timetask != null){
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
	
	class MyTimerTask extends TimerTask{
		private String pack_head;
		private DatagramPacket sendpackage;
		/**
		 * Number of RESEND messages this task may post before it posts TIMEOUT instead; each new
		 * task starts again at 2.
		 */
		private int count = 2;
		public MyTimerTask(String pack_head,DatagramPacket sendpackage){
			this.pack_head = pack_head;
			this.sendpackage = sendpackage;
		}
		public MyTimerTask(DatagramPacket sendpackage){
			this.sendpackage = sendpackage;
		}
		
		@Override
		public void run() {	
			// Each run posts one message: RESEND while count is above zero, decrementing it,
			// otherwise TIMEOUT.
			Message msg = new Message();

			if(count > 0){
				msg.what = RESEND;
				count --;
			}else{
				msg.what = TIMEOUT;
			}
			
			if(mHandler != null){
				mHandler.sendMessage(msg);
			}
		}

		public String getPack_head() {
			return pack_head;
		}

		public void setPack_head(String packHead) {
			pack_head = packHead;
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

}
