/*
 * Sends packed command messages to a host, either as a UDP datagram on the given socket or through
 * CommandUtils.sendRemoteControl, and counts sends that get no reply so a listener can be told of
 * a timeout. The send count, the last address, the listener and the current timer and task are
 * static, so every instance shares them, and each constructor call replaces the map. sendMessage
 * raises the count and recvMessage resets it when a reply matches the address last sent to. A
 * separate resend path schedules a MyTimerTask that posts RESEND or TIMEOUT to mHandler, which
 * then resends the packet on the handler's thread.
 */
package cn.ixredor.remotecontrol.common;

import cn.ixredor.jsb.common.CommandUtils;
import cn.ixredor.jsb.common.StringUtils;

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

public class BtNetTestTimeTask {

    private DatagramSocket socket;
    private InetAddress isa;
    private int port;
    private String address;


    DatagramPacket sendpackage;
    public static final String TAG = "BtNetTestTimeTask";
    /**
     * Delay in milliseconds between starting a MyTimer and its task running.
     */
    public static final int TIMETASK=3000;
    public static final int RESEND=1;
    public static final int TIMEOUT=2;


    private static Map<String, MyTimer> maps;
    private static  MyTimerTask mytask;
    private static  MyTimer timer;
    static String ads;


    public BtNetTestTimeTask(DatagramSocket socket, InetAddress isa, int port, String address) {
        this.socket = socket;
        this.isa = isa;
        this.port = port;
        this.address = address;
        maps=new HashMap<String,MyTimer>();
    }
    private static int times=0;
    /**
     * Sends allowed before a timeout is reported: calls one and two send, and call three calls the
     * listener instead of sending.
     */
    public static final int REPEAT=2;

    public static int getTimes() {
        return times;
    }

    public static void setTimes(int times) {
        BtNetTestTimeTask.times = times;
    }

    public void sendMessage(BaseTranData msg,SearchHostInfo currentHost) throws IOException {
        if(socket!=null){
            // Kept so recvMessage can match a reply against the address of this send.
            ads=address;
            String sendmsg=msg.getPackMessage();
            byte[] sendbyte= StringUtils.hexStringToByte(sendmsg);
            // Built on the first call. Later calls reuse this packet with the current msg's bytes.
            if(sendpackage==null){
                //构建请求包
                sendpackage = new DatagramPacket(sendbyte,sendbyte.length, isa,port);
            }else{
                sendpackage.setData(sendbyte,0,sendbyte.length);
            }
            // Worked example: times goes 1 (send), 2 (send), 3 (listener.timeout, reset to 0).
            // With no listener set, times keeps rising and every later call neither sends nor
            // reports.
            times++;
            if(times>REPEAT){
                if(listener != null){
                    times=0;
                    listener.timeout(msg.getCommand(),sendpackage,address);
                }
            }else{
                try {
                    // 非CE/CF包且主机不在局域网时走远程通道，否则直接发UDP包
                    if(!sendmsg.substring(0,2).equalsIgnoreCase("CE") && !sendmsg.substring(0,2).equalsIgnoreCase("CF") && currentHost!=null && currentHost.getIsLan()==0){
                        // A non-LAN host with a null uuid gets nothing sent, yet the call still
                        // counts toward REPEAT.
                        if(currentHost.getUuid()!=null){
                            CommandUtils.sendRemoteControl(sendmsg,currentHost.getUuid());
                        }
                    }else{
                        socket.send(sendpackage);
                    }

                } catch (Exception e) {
                    Log.d(TAG,"114 times: "+times);
                }
            }

        }

    }

    /**
     * Resend path used only by mHandler: sends the packet at once, cancels the pending task and
     * timer, and schedules a new task TIMETASK ms later in their place.
     */
    private void sendMessage(DatagramPacket sendpackage) throws IOException {
        if (socket != null) {
            socket.send(sendpackage);
            if(mytask!=null){
                mytask.cancel();
            }
            if(timer!=null){
                timer.cancel();
            }
            mytask = new MyTimerTask(sendpackage);
            timer = new MyTimer(mytask);
            timer.start();

        }

    }

    /**
     * Needs at least four characters; characters 2 and 3 are compared case-sensitively with the
     * last send's address, and a match resets the send count.
     */
    public static void recvMessage(String recv){

        String cmd=recv.substring(2,4);
        if(cmd.equals(ads) ){
            setTimes(0);
        }
    }

  public  static  final String[][] MSGRECV=new String[][]{{"cf","cf"},{"CE","EF"},{"ef","ee"}};
    /**
     * Matches column 1 ignoring case and returns column 0: "EF" or "ef" gives "CE", "EE" gives
     * "ef", and an unlisted command gives null.
     */
    public static String searchRecvCmd(String command){
        int size=MSGRECV.length;
        for(int i=0;i<size;i++){
            if(command.equalsIgnoreCase(MSGRECV[i][1])){
                return MSGRECV[i][0];
            }
        }

        return null;

    }

    /**
     * Built with the no-argument constructor, so it runs on the Looper of the thread that creates
     * this object; messages posted from the Timer thread are handled there.
     */
    private Handler mHandler=new Handler(){


        @Override
        public void handleMessage(Message msg) {
            DatagramPacket sendpackage=timer.getTimetask().getSendpackage();
            if(timer!=null){
                 switch (msg.what){
                     case RESEND:
                         try {

                             // Each resend schedules a fresh MyTimerTask, whose count starts again
                             // at 2.
                             BtNetTestTimeTask.this.sendMessage(sendpackage);
                             Log.d(TAG,"RESEND: "+RESEND);
                         } catch (IOException e) {
                             e.printStackTrace();
                         }
                         break;
                     // Only logs; the listener is not called on this path.
                     case TIMEOUT:
                         if(listener!=null){
                             Log.d(TAG,"11111TIMEOUT: "+TIMEOUT);
                         }
                         break;
                 }

            }

        }
    };

    public void setListener(NetTestTimeoutListener listener) {
        // Stored in a static field, so the last listener set applies to every instance, including
        // the timeout check in sendMessage.
        BtNetTestTimeTask.listener = listener;
    }

    private static NetTestTimeoutListener listener;

    public interface NetTestTimeoutListener{
        void timeout(String command, DatagramPacket sendpackage,String address);
    }


    class MyTimerTask extends TimerTask {
        private String pack_head;
        private DatagramPacket sendpackage;

        public MyTimerTask(String pack_head, DatagramPacket sendpackage) {
            this.pack_head = pack_head;
            this.sendpackage = sendpackage;
        }
        /**
         * While count is positive, run posts RESEND and decrements it; once it reaches 0, run
         * posts TIMEOUT.
         */
        private int count=2;



        public MyTimerTask(DatagramPacket sendpackage) {
            this.sendpackage=sendpackage;
        }

        @Override
        public void run() {
            Message msg=new Message();
            if(count>0){
                msg.what=RESEND;
                count--;
            }else{
                msg.what=TIMEOUT;
            }
            if(mHandler!=null){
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

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }


    }
    class MyTimer extends Timer {
        private MyTimerTask timetask;

        public MyTimer(MyTimerTask timetask) {
            this.timetask = timetask;
        }

        public void start(){
            // One-shot schedule: the task runs once, TIMETASK ms after start is called.
            schedule(timetask, TIMETASK);

        }

        /**
         * Cancels only the task; super.cancel is not called, so the Timer's own thread is not
         * ended here.
         */
        @Override
        public void cancel() {
            if(timetask!=null){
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
}
