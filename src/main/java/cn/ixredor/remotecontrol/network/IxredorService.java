/*
 * Runs as the app's long-lived background service. It starts the UDP engine and the TCP engine,
 * keeps the TCP link alive with a heartbeat that reconnects when the link goes stale, probes LAN
 * hosts on timers and drops hosts that stop answering, and downloads and installs an APK update.
 * onCreate starts the engines, schedules HeartTcpTask and registers ServiceReceiver. onStart then
 * handles work requests carried as intent extras. Receiver callbacks and the download thread post
 * messages to mHandler, which runs them on the main thread. The probe timers share maps, map and
 * application.hostList, all keyed or matched by host IP.
 */
package cn.ixredor.remotecontrol.network;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.Toast;

import cn.ixredor.remotecontrol.CameraActivity3;
import cn.ixredor.remotecontrol.R;
import cn.ixredor.remotecontrol.IxredorApplication;
import cn.ixredor.remotecontrol.activity.HomeActivity;
import cn.ixredor.remotecontrol.bluetooth.BluetoothChatService;
import cn.ixredor.remotecontrol.common.CommConst;
import cn.ixredor.remotecontrol.common.CommandUtils;
import cn.ixredor.remotecontrol.common.CommonParam;
import cn.ixredor.remotecontrol.common.IPInfoConfig;
import cn.ixredor.remotecontrol.common.NetTestTimeTask;
import cn.ixredor.remotecontrol.common.StringUtils;
import cn.ixredor.remotecontrol.common.Utils;
import cn.ixredor.remotecontrol.common.IxredorSearchHostTimeTask;
import cn.ixredor.remotecontrol.mode.NetTestModel;
import cn.ixredor.remotecontrol.tcpclient.HostTcpBean;
import cn.ixredor.remotecontrol.tcpclient.TcpEngine;
import cn.ixredor.remotecontrol.tcpclient.TcpSocket;
import cn.ixredor.remotecontrol.util.SPUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class IxredorService extends Service {

    /**
     * nm and notification are assigned only in initNotification2, which runs when a download
     * starts, so ACTION_UPDATE_PERCENT and ACTION_INSTALL rely on a download having begun.
     */
    private NotificationManager nm;
    private Notification notification;
    private Notification.Builder builder;
    /**
     * Set once in onCreate from isWifiConnected and not refreshed by the connectivity broadcast,
     * which only triggers a TCP reconnect.
     */
    public boolean isNetConnected = true;
    private IxredorEngine engine;
    private TcpEngine tcpEngine;

    private boolean isShow;

    private ServiceReceiver receiver;

    /**
     * what-codes handled by mHandler; the values only need to be distinct from the download codes
     * below.
     */
    private static final int SEARCH_HOST = 1;
    private static final int RECONNET_TCP = 2;// 更新TCP Socket
    private static final int LAST_DOWN = 3;
    private static final int ROLL_ACK = 4;//摇一摇确定

    private static final int ACTION_INSTALL = 10010;//下载完成，去安装
    private static final int ACTION_UPDATE_PERCENT = 10020;//更新下载进度
    private static final int ACTION_FINISH = 10030;//下载完成，去安装
    public static final String PLAY_TIMER_RECEIVER = "cn.ixredor.musicplayer.PlayService.TimerReceiver";
    private static final int ACTION_SEARCH_OFF_HOST = 10040;//搜索不在线的主机


    private TcpSocket tcpSocket;

    /**
     * Progress throttle state: a progress message is posted only when at least 1000 ms have passed
     * since preDownloadTimes. It starts at 0, so the first chunk of the first download always
     * reports. The field keeps its value between downloads.
     */
    private long preDownloadTimes = 0;
    private long currDownloadTimes = 0;
    /**
     * Built in onCreate and run by heartTcpTimer every 8000 ms; cancelled only through
     * heartTcpTimer in onDestroy.
     */
    private HeartTcpTask heartTcpTask;

    /**
     * TCP连接超时的定时器
     */
    private Timer heartTcpTimer;
    private Timer timer1;

    /**
     * Target of the next SEARCH_HOST probe. It is overwritten by an "info" extra in onStart and by
     * the hostIP extra of the service broadcast.
     */
    private String hostIP;
    private int hostPort;

    private MediaPlayer mediaPlayer;
    private DatagramSocket socket;

    MyTimeTask myTimeTask;

    private ArrayList<SearchHostInfo> infos = new ArrayList<SearchHostInfo>();
    /**
     * netTestModels(测试链接的主机)列表
     */
    private ArrayList<SearchHostInfo> testLinkHostList = new ArrayList<SearchHostInfo>();


    /**
     * IPs that have sent a heartbeat response, each added once.
     */
    private ArrayList<String> IPLists = new ArrayList<String>();
    /**
     * Host IP to the Timer running that host's MyTimeTask every 4 s. A key here means probing is
     * active, which is why onStart checks it before starting a second timer. Timeout callbacks
     * remove and cancel the entry.
     */
    HashMap<String, Timer> maps = new HashMap<String, Timer>();
    /**
     * Host IP to its MyTimeTask, used to reach the task's NetTestTimeTask and placeholder host so
     * their counters can be reset when the host answers.
     */
    HashMap<String, MyTimeTask> map = new HashMap<String, MyTimeTask>();

    private static final String TAG = "IxredorService";
    /**
     * Static and reassigned by initChannel, so every instance uses whichever id was chosen last.
     */
    public static String CHANNEL_ID = "cn.ixredor.remotecontrol";

    /**
     * Keyed by the two-character host type cut from a search reply; onStart cancels the matching
     * task's timer when that host type answers.
     */
    HashMap<String, IxredorSearchHostTimeTask> searchMap = new HashMap<>();
    private static final String ADDRESS = "00";//地址

    private IxredorApplication application;
    /**
     * Replaced with a new instance each time onStart receives a "device" extra.
     */
    private BluetoothChatService mChatService = null;

    /**
     * Returns null until a "device" extra has been handled.
     */
    public BluetoothChatService getmChatService() {
        return mChatService;
    }

    @Override
    public IBinder onBind(Intent arg0) {
        // Returns the local binder so bound clients in the same process can call getService and
        // use this instance directly.
        return mBinder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        application = (IxredorApplication) getApplication();

        isNetConnected = isWifiConnected(this);

        // Both engines are singletons obtained through the application, and each starts its
        // receive and handling threads here. Heartbeat data is sent through tcpEngine.tcpSocket,
        // so these threads are started first.
        engine = IxredorEngine.getInstance((IxredorApplication) getApplication());
        engine.receiveThread(engine);
        engine.handThread(engine);
        registerReceiver();

        // TCP连接初始化
        tcpEngine = TcpEngine.getInstance((IxredorApplication) getApplication());
        tcpEngine.receiveThread(tcpEngine);
        tcpEngine.handThread(tcpEngine);

        // Called before the heartbeat timer is created so the TCP socket settings are in place
        // when the first tick runs at delay 0.
        CommandUtils.setTCPSocketInfo(application);

        heartTcpTimer = new Timer();
        heartTcpTask = new HeartTcpTask(tcpEngine);

        CommandUtils.testLinkRemote();

        // The first tick runs at once, then one runs every 8 s. Each tick reconnects instead of
        // sending when remoteLiveTime is over 20 s old. With no refresh, the ticks at 0, 8 and 16
        // s send, and the tick at 24 s reconnects.
        heartTcpTimer.schedule(heartTcpTask, 0, 8000);
        // Must run before onStart posts its foreground notification on CHANNEL_ID, and onCreate
        // precedes onStart.
        initChannel();
        // Records the start time under "LAST_DOWN_TIME", the same key the LAST_DOWN message reads.
        SPUtils.getInstance(this).put("LAST_DOWN_TIME", System.currentTimeMillis());

        // Removing any pending LAST_DOWN first keeps at most one queued, and the new one fires 60
        // s later. ServiceReceiver re-arms it the same way.
        mHandler.removeMessages(LAST_DOWN);
        Message message = Message.obtain();
        message.what = LAST_DOWN;
        mHandler.sendMessageDelayed(message,  60 * 1000);


    }

    /**
     * Picks the channel id from CommonParam.ISJSB and, on API 26 and above, registers a
     * low-importance channel with that id. Notifications built with NotificationCompat.Builder
     * below use this id.
     */
    private void initChannel() {
        if (CommonParam.ISJSB) {
            CHANNEL_ID = "cn.ixredor.jsb";
        } else {
            CHANNEL_ID = "cn.ixredor.remotecontrol";
        }

        if (Build.VERSION.SDK_INT >= 26) {
            NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID,
                    "Location",
                    NotificationManager.IMPORTANCE_LOW);
            NotificationManager notificationManager = (NotificationManager)
                    getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(mChannel);
        }

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        return super.onStartCommand(intent, flags, startId);
    }

    @SuppressWarnings("static-access")
    @Override
    public void onStart(Intent mIntent, int startId) {
        // A null intent arrives when the system restarts the service; the method returns before
        // any foreground call or extra handling.
        if (mIntent == null) {
            return;
        }

        Bundle bundle;
        // On API 26 and above the service moves itself to the foreground with an empty
        // notification, id 1, on CHANNEL_ID.
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationCompat.Builder builder2 = new NotificationCompat.Builder(this, CHANNEL_ID);
            startForeground(1, builder2.build());
        }
        if (mIntent != null) {
            // Each extra key below is checked independently, so one bundle can carry several
            // requests and they are handled in this order.
            bundle = mIntent.getExtras();
            if (bundle != null) {
                if (bundle.containsKey("download")) {
                    // The download does network and file I/O, so it runs on its own thread;
                    // progress and completion come back through mHandler.
                    Thread downTask = new Thread() {
                        @Override
                        public void run() {
                            getFileFromServer(application, mHandler);
                        }
                    };
                    downTask.start();
                }

                if (bundle.containsKey("device")) {
                    BluetoothDevice btDev = bundle.getParcelable("device");
                    // The new service is connected to the given device, then its handling thread
                    // is started. The older instance is simply replaced.
                    mChatService = new BluetoothChatService((IxredorApplication) getApplication());
                    mChatService.connect(btDev);
                    mChatService.handThread(mChatService);
                }

                if (bundle.containsKey("info")) {
                    SearchHostInfo info = bundle.getParcelable("info");

                    hostIP = info.getHostIp();
                    hostPort = info.getHostPort();

                    // The server address is never probed here; only other IPs are saved as
                    // "hostIP" and get a probe timer.
                    if (!TextUtils.equals(hostIP, CommConst.serverIp)) {
                        IPInfoConfig.getInstance(this).setValueByName("hostIP", hostIP);

                        if (!maps.containsKey(info.getHostIp())) {
                            //每4秒再次打开
                            myTimeTask = new MyTimeTask(info.getAddress(), info.getHostIp(), info.getHostPort());
                            myTimeTask.init(info.getAddress());
                            Timer t = new Timer();
                            t.schedule(myTimeTask, 0, 4000);
                            map.put(info.getHostIp(), myTimeTask);
                            maps.put(info.getHostIp(), t);
                        } else {
                            if (maps.containsKey(info.getHostIp())) {
                                MyTimeTask task = map.get(info.getHostIp());
                                if (task != null) {
                                    NetTestTimeTask netTestTimeTask = task.getNetTestTimeTask();
                                    if (netTestTimeTask != null) {
                                        // The IP is already being probed, so no second timer
                                        // starts; the existing task's timeout count is reset to 0
                                        // instead, along with times2 on the info object from this
                                        // intent.
                                        netTestTimeTask.setTimes(0);
                                        info.times2 = 0;
                                    }
                                }
                            }
                        }
                    }
                }

                // 收到心跳响应,reset circlecount
                if (bundle.containsKey("recv")) {
                    String recv = bundle.getString("recv");
                    String IP = bundle.getString("IP");
                    if (!IPLists.contains(IP)) {
                        IPLists.add(IP);
                    }

                    // A reply resets both the NetTestTimeTask count and the stored placeholder
                    // host's times2, so the timeout count for that IP starts again from zero.
                    if (map.get(IP) != null) {
                        MyTimeTask task = map.get(IP);
                        if (task != null) {
                            NetTestTimeTask netTestTimeTask = task.getNetTestTimeTask();
                            if (netTestTimeTask != null) {
                                netTestTimeTask.setTimes(0);
                                map.get(IP).host.times2 = 0;
                            }
                        }
                    }
                }

                //搜索不在线的主机
                if (bundle.containsKey("searchHostRecv")) {
                    String recv = bundle.getString("searchHostRecv");
                    // The host type is characters 2 and 3 of the reply string; for "AB0E12" it is
                    // "0E". A reply shorter than four characters makes substring throw.
                    String hostType = recv.substring(2, 4);
                    if (searchMap.get(hostType) != null) {
                        IxredorSearchHostTimeTask task = searchMap.get(hostType);
                        IxredorSearchHostTimeTask.SearchHostTimer timer = task.getTimer();
                        if (timer != null) {
                            timer.cancel();
                        }
                    }
                }
            }
        }
    }

    /**
     * Keeps only the low four bits of each argument and writes each as one lowercase hex digit,
     * address first. For address 0x1A and area 3: 0x1A & 0x0f = 0xA and 3 & 0x0f = 3, giving "a3".
     */
    public String setAddress(int address, int area) {
        int tmp = address & 0x0f;
        int tmp1 = area & 0x0f;
        String str = "" + Integer.toHexString(tmp) + Integer.toHexString(tmp1);
        return str;
    }

    /**
     * Built with the no-argument constructor while the service object is created, so it is bound
     * to the main thread's looper. Every case below, including notification updates and activity
     * starts, runs there.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {


                case SEARCH_HOST:
                    // One-shot probe to hostIP on CommConst.SERVER_PORT with address "00".
                    // schedule(task, 0) runs it once, and the task is not stored in maps or map,
                    // so timeout callbacks find no timer to cancel for it.
                    MyTimeTask task = new MyTimeTask(ADDRESS, hostIP, CommConst.SERVER_PORT);
                    task.init(ADDRESS);
                    Timer t = new Timer();
                    t.schedule(task, 0);


                    break;

                case RECONNET_TCP:
                    // Triggered by a connectivity change. remoteLiveTime is reset before
                    // reconnecting so the heartbeat tick does not start a second reconnect within
                    // the next 20 s.
                    if (tcpEngine != null && tcpEngine.tcpSocket != null) {
                        tcpEngine.tcpSocket.isOpen = 0;
                        application.remoteLiveTime = System.currentTimeMillis();
                        reConnect();
                        Log.e("TcpEngine", "-------心跳重连-------" + application.remoteLiveTime + "---" + application.remoteLiveTime);
                    }
                    break;
                case LAST_DOWN:
                    SPUtils.getInstance(IxredorService.this).get("LAST_DOWN_TIME", 1L);
                    break;
                case ROLL_ACK:
                    // msg.obj is the JSON string ServiceReceiver builds from the ROLL_TOUCH
                    // broadcast, with keys "ip", "msg" and optional "from".
                    String obj = (String) msg.obj;
                    SearchHostInfo info = null;
                    try {
                        JSONObject jsonObject = new JSONObject(obj);
                        String actionIp = jsonObject.getString("ip");
                        String command = jsonObject.getString("msg");
                        String address = jsonObject.optString("from");
                        if (application.hostList.size() > 0) {
                            List<SearchHostInfo> hostInfos = application.hostList;
                            for (SearchHostInfo hostInfo : hostInfos) {
                                // A LAN host matches by IP, ignoring case, unless the IP is the
                                // server address. A non-LAN host matches when its uuid equals
                                // "from". The first match in hostList wins.
                                if (hostInfo.getIsLan() == 1 &&
                                        !TextUtils.equals(CommConst.serverIp, actionIp)
                                        && hostInfo.getHostIp().equalsIgnoreCase(actionIp)) {
                                    info = hostInfo;
                                    break;
                                }

                                if (hostInfo.getIsLan() == 0 && TextUtils.equals(address, hostInfo.getUuid())) {
                                    info = hostInfo;
                                    break;
                                }
                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // 播放声音
                    if (mediaPlayer == null) {
                        mediaPlayer = MediaPlayer.create(IxredorService.this, R.raw.doorbell);
                        mediaPlayer.start();
                        mediaPlayer.setVolume(1, 1);
                    } else {
                        mediaPlayer.start();
                        mediaPlayer.setVolume(1, 1);
                    }

                    if (info != null) {
                        ActivityManager manager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
                        List<ActivityManager.RunningTaskInfo> runningTasks = manager.getRunningTasks(1);
                        // Opens the camera screen for the matched host unless an activity whose
                        // class name contains "CameraActivity3" is already on top. A new task flag
                        // is needed because a service has no activity stack.
                        if (runningTasks.isEmpty() || !runningTasks.get(0).topActivity.getClassName().contains("CameraActivity3")) {

                            Intent intent = new Intent(IxredorService.this, CameraActivity3.class);
                            intent.putExtra("host", info);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        }
                    }
                    break;
                case ACTION_INSTALL:
                    // Notification id 0 is the same one the progress updates use, so this replaces
                    // the progress bar with a full bar. The second notify posts it again with the
                    // auto-cancel flag set.
                    notification.contentView.setTextViewText(R.id.bartext, "100%");
                    notification.contentView.setProgressBar(R.id.progressBar1, 100, 100, false);
                    nm.notify(0, notification);
                    notification.flags |= Notification.FLAG_AUTO_CANCEL;
                    // 通知
                    Intent updateinte = new Intent(IxredorService.this, HomeActivity.class);
                    PendingIntent.getService(IxredorService.this, 0, updateinte, PendingIntent.FLAG_IMMUTABLE);

                    notification.flags = Notification.FLAG_AUTO_CANCEL;

                    nm.notify(0, notification);

                    installApk();
                    break;
                case ACTION_UPDATE_PERCENT:
                    notification.contentView.setTextViewText(R.id.msg, "正在下载...");
                    // arg1 carries the whole-number percent computed in getFileFromServer.
                    notification.contentView.setTextViewText(R.id.bartext, msg.arg1 + "%");
                    notification.contentView.setProgressBar(R.id.progressBar1, 100, msg.arg1,
                            false);
                    nm.notify(0, notification);
                    break;
                case ACTION_FINISH:
                    // Sent when the APK on disk already has the server's length, so installation
                    // starts without any progress notification.
                    installApk();
                    break;
                default:
                    break;

            }
        }

    };

    /**
     * Sends a network-test packet over Bluetooth only when the chat service exists and is in state
     * 3. The hex string from NetTestModel is converted to bytes before writing. Otherwise it shows
     * a "not connected" toast and sends nothing.
     */
    private void netTest4Bt(String address) {
        // 3: 已连接
        if (mChatService == null || mChatService.getState() != 3) {
            Toast.makeText(this, R.string.not_connected, Toast.LENGTH_SHORT).show();
            return;
        }
        NetTestModel netTestModel = new NetTestModel(address);
        String sendmsg = netTestModel.getTranMessage().getPackMessage();
        byte[] sendbyte = StringUtils.hexStringToByte(sendmsg);
        mChatService.write(sendbyte);
    }

    /*扫描到主机,发网络检测,整体逻辑见接收广播的方法*/
    private class MyTimeTask extends TimerTask {

        /**
         * Per-host probe: init must run once before the task is scheduled. Each run sends the
         * model's message through the shared IxredorSocket via timeTask. The listener callbacks
         * decide when the host is dropped.
         */
        private NetTestModel netTestModel;
        private NetTestTimeTask timeTask;
        private DatagramSocket socket;
        private String address;
        private int hostPort;
        private String msg;
        private String hostIP;

        /**
         * Placeholder for the probed host, holding its IP and CommConst.SERVER_PORT. The
         * NetTestTimeTask itself is built with the port passed to the constructor.
         */
        private SearchHostInfo host = null;

        public MyTimeTask(String address, String hostIP, int hostPort) {
            super();
            this.address = address;
            this.hostIP = hostIP;
            this.hostPort = hostPort;
        }

        public NetTestTimeTask getNetTestTimeTask() {
            return timeTask;
        }

        public void init(String address) {
            netTestModel = new NetTestModel(address);
            try {
                socket = IxredorSocket.getInstance().getSocket();

                // All probes share the one socket returned by IxredorSocket.getInstance().
                timeTask = new NetTestTimeTask(socket, hostIP, hostPort, address);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (host == null) {
                host = new SearchHostInfo();
            }
            host.setHostIp(hostIP);
            host.setHostPort(CommConst.SERVER_PORT);
            timeTask.setListener(new NetTestTimeTask.NetTestTimeoutListener() {

                /*测试超时*/
                @Override
                public void timeout(String msg, DatagramPacket sendpackage, String hostIp) {
                    // Removing the IP from maps before cancelling ends the 4 s probing. It also
                    // lets a later "info" extra for this IP start a fresh timer.
                    if (maps.get(hostIp) != null) {
                        Timer timer = maps.remove(hostIp);
                        timer.cancel();
                    }
                    Message msgs = new Message();
                    msgs.obj = hostIp;
                    mHandler.sendMessage(msgs);
                }

                @Override
                public void timeout(DatagramPacket sendpackage, String IP) {
                    Log.d(TAG, "超时IP: " + IP + "删除主机");
                    // Stops probing, then removes the entry nearest the end of hostList whose IP
                    // matches, ignoring case. It broadcasts a zone refresh and, for the selected
                    // central-control host, a control-host refresh without clearing zkHostInfo.
                    // The break means only one entry is removed.
                    if (maps.get(IP) != null) {
                        Timer timer = maps.remove(IP);
                        timer.cancel();
                    }
                    List<SearchHostInfo> hostList = ((IxredorApplication) getApplication()).hostList;
                    for (int j = hostList.size() - 1; j >= 0; j--) {
                        SearchHostInfo info = hostList.get(j);
                        if (!info.getHostIp().equalsIgnoreCase(IP)) {
                            continue;
                        }
                        if (hostList.size() > j) {
                            hostList.remove(j);
                        } else {
                            hostList.remove(info);
                        }
                        Intent myIntent = new Intent();
                        myIntent.putExtra("hostIp", IP);
                        myIntent.setAction(Constant.MUSIC_ZONE_REFRESH_RECEIVER);
                        getApplication().sendBroadcast(myIntent);
                        // Host types "10" and "0E" are the central-control panel types; the extra
                        // broadcast goes out only when that panel is the one currently selected.
                        if (("10".equalsIgnoreCase(info.getHostType()) || info.getHostType().equalsIgnoreCase("0E")) &&
                                application.zkHostInfo != null &&
                                application.zkHostInfo.getHostIp().equalsIgnoreCase(IP)) {
                            Intent intent = new Intent();
                            intent.putExtra("hostIp", IP);
                            intent.setAction(Constant.ZKHOST_REFRESH_RECEIVER);
                            getApplication().sendBroadcast(intent);
                        }
                        break;
                    }
                }

                /*主机超时*/
                @Override
                public void timeout(SearchHostInfo host, String IP) {
                    Log.d(TAG, "主机超时: hostIp" + IP);
                    // The probe timer is cancelled even when the host is kept below, so a
                    // TCP-capable host stays listed but is no longer probed.
                    if (maps.get(IP) != null) {
                        Timer timer = maps.remove(IP);
                        timer.cancel();
                    }
                    // Walks hostList from the end. The extra j < size check keeps the index valid
                    // if the list is smaller than when the loop began.
                    for (int j = application.hostList.size() - 1; j >= 0 && j < application.hostList.size(); j--) {

                        SearchHostInfo info = (SearchHostInfo) application.hostList.get(j);
                        if (info == null) {
                            continue;
                        }
                        // Non-LAN hosts (isLan 0) are never removed by a UDP timeout.
                        if (info.getIsLan() == 0) {
                            continue;
                        }

                        if (info.getHostIp().equals(IP)) {
                            if (IP != null) {
                                // If the TCP engine has a bean for this IP that supports TCP, the
                                // method returns and the host stays in hostList.
                                for (HostTcpBean r : tcpEngine.mHostTcpBeans) {
                                    if (IP.equalsIgnoreCase(r.hostIp)) {
                                        if (r.supportTcp) {
                                            return;
                                        }
                                    }
                                }
                            }
                            application.hostList.remove(info);
                            Intent myIntent = new Intent();
                            myIntent.putExtra("hostIp", IP);
                            myIntent.setAction(Constant.MUSIC_ZONE_REFRESH_RECEIVER);
                            getApplication().sendBroadcast(myIntent);
                            // 如果是中控面板退出的,则去除选择的中控面板
                            if (("10".equalsIgnoreCase(info.getHostType()) || info.getHostType().equalsIgnoreCase("0E")) &&
                                    application.zkHostInfo != null &&
                                    application.zkHostInfo.getHostIp().equalsIgnoreCase(IP)) {
                                Log.d(TAG, "主机超时: hostIp" + IP);
                                // Unlike the packet timeout above, this path also clears the
                                // selected central-control host before broadcasting.
                                application.zkHostInfo = null;

                                Intent intent = new Intent();
                                intent.putExtra("hostIp", IP);
                                intent.setAction(Constant.ZKHOST_REFRESH_RECEIVER);
                                getApplication().sendBroadcast(intent);
                            }
                            break;
                        }
                    }
                }

                @Override
                public void addTestHost(SearchHostInfo host, String IP) {

                    // Adds the host only if the list does not already hold an equal entry.
                    if (!testLinkHostList.contains(host)) {
                        testLinkHostList.add(host);
                    }
                }

                @Override
                public void addTestBackHost(String IP) {
                    // Resets times2 on every listed host whose IP matches, ignoring case;
                    // duplicates are all reset.
                    for (int i = 0; i < testLinkHostList.size(); i++) {
                        if (testLinkHostList.get(i).getHostIp().equalsIgnoreCase(IP)) {
                            testLinkHostList.get(i).times2 = 0;
                        }
                    }
                }

            });
            msg = netTestModel.getTranMessage().getPackMessage();
        }

        @Override
        public void run() {

            try {
                // A send failure is only printed. The timer stays alive, so the next 4 s tick
                // tries again.
                timeTask.sendMessage(netTestModel.getTranMessage(), host);
            } catch (UnknownHostException e1) {
                e1.printStackTrace();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Cancels the heartbeat timer and every per-host probe timer so no task runs after the
        // service is gone, then releases the player and unregisters the receiver.
        if (heartTcpTimer != null) {
            heartTcpTimer.cancel();
            heartTcpTimer = null;
        }
        for (Timer timer : maps.values()) {
            timer.cancel();
        }
        maps.clear();

        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        if (receiver != null)
            unregisterReceiver(receiver);

    }

    /**
     * TCP轮询
     */
    private class HeartTcpTask extends TimerTask {

        /**
         * The engine passed in from onCreate; each tick checks its tcpSocket before sending or
         * reconnecting.
         */
        private TcpEngine tcpEngine;
        private byte[] byteBuffer;

        /**
         * Resetting remoteLiveTime here starts the 20 s staleness window when the task is created,
         * so early ticks send instead of reconnecting.
         */
        public HeartTcpTask(TcpEngine tcpEngine) {
            this.tcpEngine = tcpEngine;
            application.remoteLiveTime = System.currentTimeMillis();
            buildHeartData();
        }

        /**
         * Builds the "remote.live" heartbeat frame. It is a big-endian length header from the body
         * length padded to four hex digits, followed by the UTF-8 JSON body. For a 90-byte body,
         * the hex "5a" becomes "005A", giving header bytes 0x00 0x5A.
         */
        private void buildHeartData() {

            String serial = CommandUtils.initUUID();
            try {
                // packet body
                JSONObject argObj = new JSONObject();
                argObj.put("needNotify", true);
                JSONObject jsonObj = new JSONObject();
                // The sender id is "c." followed by the value from CommandUtils.initUUID.
                jsonObj.put("from", "c." + serial);// 客户端唯一索
                jsonObj.put("to", "SERVER");
                jsonObj.put("call", "remote.live");
                jsonObj.put("arg", argObj);

                // The length is taken from the encoded bytes, not the string, so multi-byte
                // characters are counted correctly.
                byte[] byteBufferJson = jsonObj.toString().getBytes("UTF-8");

                /* pakcet header */
                String lenHexStr = Integer.toHexString(byteBufferJson.length);
                if (lenHexStr.length() == 1) {
                    lenHexStr = "000" + lenHexStr;
                } else if (lenHexStr.length() == 2) {
                    lenHexStr = "00" + lenHexStr;
                } else if (lenHexStr.length() == 3) {
                    lenHexStr = "0" + lenHexStr;
                }

                byte[] byteBufferLength = StringUtils.hexStringToByte(lenHexStr.toUpperCase());
                byteBuffer = StringUtils.byteMerger3(byteBufferLength, byteBufferJson);
            } catch (Exception e) {
                // On failure byteBuffer keeps whatever it held before this call.
                e.printStackTrace();
            }
        }

        @Override
        public void run() {

            // The frame is rebuilt on every tick before it is sent.
            buildHeartData();

            long time = System.currentTimeMillis() - application.remoteLiveTime;
            // Older than 20 s means the link is treated as stale. The socket is marked closed and
            // remoteLiveTime reset, so the next reconnect can come only after another 20 s.
            if(time > 20000){
                if (tcpEngine != null && tcpEngine.tcpSocket != null) {
                    tcpEngine.tcpSocket.isOpen = 0;
                    application.remoteLiveTime = System.currentTimeMillis();
                    reConnect();
                }
            }else{
                if (tcpEngine.tcpSocket != null) {
                    tcpEngine.tcpSocket.sendData(byteBuffer, byteBuffer.length);
                    Log.e("TcpEngine","------发送心跳-------"+application.remoteLiveTime+"---"+time);
                }
            }
        }

    }

    public void reConnect() {
        // Does nothing until the engine has a socket; otherwise it marks the socket closed before
        // asking the engine to reconnect.
        if (tcpEngine != null) {
            if (tcpEngine.tcpSocket != null) {
                tcpEngine.tcpSocket.isOpen = 0;
                tcpEngine.reConnectSocket();
            }
        }
    }

    public void closeTCPSocket() {
        if (tcpSocket != null) {
            tcpSocket.colseSocket();
            tcpSocket = null;
            tcpEngine.tcpSocket.isOpen = 0;
        }
    }

    private void installApk() {
        Intent intents = new Intent();
        // Same path and file name that getFileFromServer writes to.
        File file = new File(Utils.getStorage(), "ixredor.apk");
        // Android 7.0 起不能把 file:// 交给别的应用，经清单里的 FileProvider 给出
        Uri uri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? FileProvider.getUriForFile(this, "cn.ixredor.remotecontrol.fileprovider", file) : Uri.fromFile(file);
        intents.setAction("android.intent.action.VIEW");
        intents.addCategory("android.intent.category.DEFAULT");
        intents.setType("application/vnd.android.package-archive");
        intents.setData(uri);
        // setData clears the type and setType clears the data, so only this combined call leaves
        // both set.
        intents.setDataAndType(uri, "application/vnd.android.package-archive");
        // The read grant lets the installer open the content URI used on API 24 and above.
        intents.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(intents);
    }

    /**
     * 下载文件
     *
     * @param handler
     */
    public void getFileFromServer(IxredorApplication application, Handler handler) {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            HttpURLConnection conn = null;
            FileOutputStream fos = null;
            BufferedInputStream bis = null;
            InputStream is = null;
            try {
                String path = getString(R.string.url_apk);
                URL url = new URL(path);
                conn = (HttpURLConnection) url.openConnection();
                conn.setConnectTimeout(10000);
                conn.setReadTimeout(10000);
                // getContentLength gives -1 when the server sends no length, so an existing file
                // never matches and is downloaded again.
                int fileLength = conn.getContentLength();//网络获取的文件长度
                is = conn.getInputStream();

                File file = new File(Utils.getStorage(), "ixredor.apk");
                if (file.exists()) {
                    long fileSize = file.length();
                    if (fileLength == fileSize) {
                        handler.sendEmptyMessage(ACTION_FINISH);
                        return;
                    } else {
                        new File(Utils.getStorage(), "ixredor.apk").delete();
                    }
                }
                // The notification objects must exist before the first progress message reaches
                // mHandler.
                initNotification2();
                fos = new FileOutputStream(file);
                bis = new BufferedInputStream(is);
                byte[] buffer = new byte[5 * 1024];
                int len;
                int sumResulteNumber = 0;
                // isDownloading is 1 only while the copy loop may run. The finally block sets it
                // back to 0 on success, on error and on the early return above.
                application.isDownloading = 1;
                while ((len = bis.read(buffer)) != -1) {
                    fos.write(buffer, 0, len);
                    sumResulteNumber += len;
                    //此处判断判断一下，过于频繁更新进度条会变卡
                    currDownloadTimes = System.currentTimeMillis();
                    if (currDownloadTimes - preDownloadTimes >= 1000) {
                        // Percent of bytes received: 1,500,000 of 3,000,000 gives (int)(0.5 * 100)
                        // = 50.
                        int result = (int) (sumResulteNumber / (double) fileLength * 100);
                        Message msg = handler.obtainMessage(ACTION_UPDATE_PERCENT);
                        msg.arg1 = result;
                        handler.sendMessage(msg);
                        preDownloadTimes = currDownloadTimes;
                    }
                }

                // Posted only after the stream is fully read; an exception skips it and is only
                // logged.
                handler.sendEmptyMessage(ACTION_INSTALL);
            } catch (Exception e) {
                Log.e("HomeActivity", "download err: " + e.toString());
            } finally {
                application.isDownloading = 0;
                try {
                    if (fos != null) {
                        fos.close();
                    }
                    if (bis != null) {
                        bis.close();
                    }
                    if (is != null) {
                        is.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void initNotification2() {
        nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Built on CHANNEL_ID; icon, ticker, time and the custom progress layout are then set
        // directly on the Notification fields.
        notification = new NotificationCompat.Builder(this, CHANNEL_ID).build();
        notification.icon = R.drawable.icon;// 图标
        notification.tickerText = "开始下载";
        notification.when = System.currentTimeMillis();
        notification.contentView = new RemoteViews(getPackageName(), R.layout.download_notification);
    }

    /**
     * 注册接收者
     */
    private void registerReceiver() {
        // Senders of the first action must use exactly this string for SEARCH_HOST probes to be
        // triggered.
        IntentFilter filter = new IntentFilter();
        filter.addAction("cn.ixredor.remotelcontrol.IxredorService.ServiceReceiver");
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Constant.APP_LAST_DOWN_TIME);
        filter.addAction(Constant.ROLL_TOUCH_RECEIVER);
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // Registers at most once; the same receiver instance is unregistered in onDestroy.
        if (receiver == null) {
            receiver = new ServiceReceiver();
            registerReceiver(receiver, filter);
        }
    }

    private class ServiceReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, android.content.Intent intent) {
            // Runs on the main thread and only updates state or posts messages to mHandler. The
            // first two checks are independent ifs, while the remaining actions form one else-if
            // chain.
            String action = intent.getAction();

            if ("cn.ixredor.remotelcontrol.IxredorService.ServiceReceiver".equals(action)) {

                Bundle bundle = intent.getExtras();

                if (bundle != null) {
                    // Without extras, the previous hostIP is probed again.
                    hostIP = bundle.getString("hostIP");
                }
                Message msg = mHandler.obtainMessage(SEARCH_HOST);
                mHandler.sendMessage(msg);
            }

            if (ConnectivityManager.CONNECTIVITY_ACTION.equalsIgnoreCase(action)) {// 网络连接发生变化
                Message msg = mHandler.obtainMessage(RECONNET_TCP);
                mHandler.sendMessage(msg);
            }
            if (Intent.ACTION_SCREEN_ON.equalsIgnoreCase(action)) {// 打开屏幕
                application.isScreenOn = true;
                Log.d(TAG, "onReceive: " + application.isScreenOn);
            } else if (Intent.ACTION_SCREEN_OFF.equalsIgnoreCase(action)) {// 关闭屏幕
                application.isScreenOn = false;
                Log.d(TAG, "onReceive: " + application.isScreenOn);
                // Screen off and the app's last-down broadcast both restart the single 60 s
                // LAST_DOWN message.
                mHandler.removeMessages(LAST_DOWN);
                Message message = Message.obtain();
                message.what = LAST_DOWN;
                mHandler.sendMessageDelayed(message, 60 * 1000);
            } else if (Constant.APP_LAST_DOWN_TIME.equalsIgnoreCase(action)) {
                mHandler.removeMessages(LAST_DOWN);
                Message message = Message.obtain();
                message.what = LAST_DOWN;
                mHandler.sendMessageDelayed(message, 60 * 1000);
            } else if (Constant.ROLL_TOUCH_RECEIVER.equals(action)) {
                // 播放声音
                Bundle bundle = intent.getExtras();
                String hostIp = bundle.getString("hostIp");
                String str = bundle.getString("msg");
                // Packs the broadcast extras into JSON for ROLL_ACK. "from" is added only when the
                // extra is present, so matching non-LAN hosts depends on it.
                JSONObject obj = new JSONObject();
                try {
                    obj.put("ip", hostIp);
                    obj.put("msg", str);
                    if (bundle.containsKey("from")) {
                        String from = bundle.getString("from", "");
                        obj.put("from", from);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                String s = obj.toString();

                Message msg = mHandler.obtainMessage(ROLL_ACK);
                msg.obj = s;
                mHandler.sendMessage(msg);
            }
        }

    }

    /**
     * 判断网络是否连接
     *
     * @param ctx
     * @return
     */
    public static boolean isWifiConnected(Context ctx) {
        // Checks Wi-Fi first and falls back to mobile data only when Wi-Fi info exists but is not
        // connected. If the device reports no Wi-Fi info at all, the result is false without
        // checking mobile.
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netWorkinfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        boolean isConnected = false;
        if (netWorkinfo != null) {
            isConnected = netWorkinfo.isConnected();
            if (!isConnected) {
                netWorkinfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                isConnected = netWorkinfo != null && netWorkinfo.isConnected();
            }
        }
        return isConnected;
    }

    /**
     * Exposed through onBind; binding clients call getService on it.
     */
    public IxredorBinder mBinder = new IxredorBinder();

    public class IxredorBinder extends Binder {

        public IxredorService getService() {
            return IxredorService.this;
        }
    }

    public static String hostIpTemp;


}
