/*
 * Keeps the app's connections to remote hosts alive in the background and turns network and system
 * events into screen, sound and notification actions. On creation it starts the UDP and TCP
 * engines' receive and handle threads, registers a broadcast receiver, and schedules a TCP
 * heartbeat every 8 seconds. Start intents carry extras that choose the work: download and install
 * an APK, open a Bluetooth chat link, start a repeating UDP liveness probe for a host, or reset
 * and cancel probe counters. Broadcasts and the download thread post messages to one Handler,
 * which rings the doorbell and brings up the camera screen, reconnects TCP, or updates the
 * download notification. Per-host probe timers live in two maps keyed by host IP, and probe
 * timeouts remove hosts from the application's shared host list and broadcast refresh actions.
 */
package cn.ixredor.jsb.network;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.core.content.FileProvider;

import cn.ixredor.jsb.CameraActivity3;
import cn.ixredor.jsb.R;
import cn.ixredor.jsb.IxredorApplication;
import cn.ixredor.jsb.activity.HomeActivity;
import cn.ixredor.jsb.bluetooth.BluetoothChatService;
import cn.ixredor.jsb.common.CommConst;
import cn.ixredor.jsb.common.CommandUtils;
import cn.ixredor.jsb.common.CommonParam;
import cn.ixredor.jsb.common.NetTestTimeTask;
import cn.ixredor.jsb.common.StringUtils;
import cn.ixredor.jsb.common.Utils;
import cn.ixredor.jsb.common.IxredorSearchHostTimeTask;
import cn.ixredor.jsb.mode.NetTestModel;
import cn.ixredor.jsb.tcpclient.HostTcpBean;
import cn.ixredor.jsb.tcpclient.TcpEngine;
import cn.ixredor.jsb.tcpclient.TcpSocket;
import cn.ixredor.jsb.util.SPUtils;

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

/**
 * Bound clients reach this instance through IxredorBinder.getService(). Started clients send work
 * through the extras read in onStart.
 */
public class IxredorService extends Service {
    private static final String TAG = "IxredorService";
    /**
     * These are the what codes that mHandler.handleMessage switches on. Codes 1 to 4 come from the
     * receiver and onCreate, and the 100xx codes come from getFileFromServer on its worker thread.
     */
    private static final int SEARCH_HOST = 1;
    private static final int RECONNET_TCP = 2;
    private static final int LAST_DOWN = 3;
    private static final int ROLL_ACK = 4;
    private static final int ACTION_INSTALL = 10010;
    private static final int ACTION_UPDATE_PERCENT = 10020;
    private static final int ACTION_FINISH = 10030;
    private static final int ACTION_SEARCH_OFF_HOST = 10040;
    public static final String PLAY_TIMER_RECEIVER = "cn.ixredor.musicplayer.PlayService.TimerReceiver";

    /**
     * This is the address code given to the one-shot probe that SEARCH_HOST starts.
     */
    private static final String ADDRESS = "00";
    public static String hostIpTemp;
    private DatagramSocket socket;
    private TcpSocket tcpSocket;
    /**
     * initChannel overwrites this at creation according to CommonParam.ISJSB. Both the foreground
     * notification in onStart and the download notification in initNotification2 are built on this
     * channel.
     */
    public static String CHANNEL_ID = "cn.ixredor.remotecontrol";

    private IxredorApplication application;
    private BluetoothChatService mChatService = null;

    /**
     * Returns null until a start intent with a "device" extra has been handled. Each such intent
     * replaces the instance.
     */
    public BluetoothChatService getmChatService() {
        return mChatService;
    }
    private IxredorEngine engine;
    private TcpEngine tcpEngine;
    private ArrayList<SearchHostInfo> infos = new ArrayList<>();
    /**
     * addTestHost fills this list from probe callbacks, and addTestBackHost clears the times2
     * counter of entries whose IP answered.
     */
    private ArrayList<SearchHostInfo> testLinkHostList = new ArrayList<SearchHostInfo>();
    private ServiceReceiver receiver;
    private NotificationManager nm;
    private Notification notification;
    private Notification.Builder builder;
    private boolean isShow;

    private Timer timer1;
    MyTimeTask myTimeTask;

    private ArrayList<String> IPLists = new ArrayList<String>();

    /**
     * Maps a host IP to the Timer running that host's MyTimeTask every 4 seconds. onStart checks
     * for an entry here so the same IP never gets a second timer. The timeout callbacks remove and
     * cancel entries, and onDestroy cancels whatever is left.
     */
    HashMap<String, Timer> maps = new HashMap<>();
    /**
     * Maps a host IP to its MyTimeTask, filled alongside maps. The timeout callbacks only remove
     * from maps, so an entry here can outlive its cancelled timer.
     */
    HashMap<String, MyTimeTask> map = new HashMap<>();

    //用搜索主机用
    HashMap<String, IxredorSearchHostTimeTask> searchMap = new HashMap<>();

    /**
     * Heartbeat timer and task are created once in onCreate and cancelled in onDestroy.
     */
    private Timer heartTcpTimer;
    private HeartTcpTask heartTcpTask;
    /**
     * Last host chosen, either by an "info" start extra or by the ServiceReceiver broadcast. The
     * SEARCH_HOST case probes this address.
     */
    private String hostIP;
    private int hostPort;
    private MediaPlayer mediaPlayer;
    /**
     * Time of the last progress message. Because it starts at 0, the first chunk read always posts
     * one, and after that at most one is posted per second.
     */
    private long preDownloadTimes = 0;
    private long currDownloadTimes = 0;
    /**
     * The no-argument Handler binds to the looper of the thread creating the service, so every
     * case below runs one at a time on that thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case SEARCH_HOST:
                    // Sends a single probe, with no repeat, to the last hostIP on the fixed server
                    // port. The fresh Timer is not stored in maps, so onDestroy does not track it.
                    String ip1 = hostIP;
                    int port1 = CommConst.SERVER_PORT;
                    MyTimeTask task = new MyTimeTask(ADDRESS, ip1, port1);
                    task.init(ADDRESS);
                    new Timer().schedule(task, 0);
                    break;
                case RECONNET_TCP:
                    // Posted on connectivity broadcasts. Setting remoteLiveTime to now before
                    // reconnecting stops the heartbeat, which reconnects after 20 seconds of
                    // silence, from starting a second reconnect right away.
                    if (tcpEngine != null) {
                        if (tcpEngine.tcpSocket != null) {
                            tcpEngine.tcpSocket.isOpen = 0;
                            application.remoteLiveTime = System.currentTimeMillis();
                            reConnect();
                            Log.e("TcpEngine", "-------心跳重连-------" + application.remoteLiveTime + "---" + application.remoteLiveTime);
                        }
                    }
                    break;
                case LAST_DOWN:
                    SPUtils.getInstance(IxredorService.this).get("LAST_DOWN_TIME", 1L);
                    break;
                case ROLL_ACK:
                    String str = (String) msg.obj;

                    SearchHostInfo host = null;
                    try {
                        JSONObject json = new JSONObject(str);
                        String ip2 = json.getString("ip");
                        // getString throws JSONException when "ip" or "msg" is absent. In that
                        // case host stays null and no screen is opened, but the doorbell below
                        // still plays.
                        json.getString("msg");
                        String from = json.optString("from");

                        if (application.hostList.size() > 0) {
                            for (SearchHostInfo temp : application.hostList) {
                                if ((temp.getIsLan() == 1 && !TextUtils.equals(CommConst.serverIp, ip2) && temp.getHostIp().equalsIgnoreCase(ip2))
                                        || (temp.getIsLan() == 0 && TextUtils.equals(from, temp.getUuid()))) {

                                    host = temp;
                                    break;
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // The doorbell player is created on the first ring, reused for later rings,
                    // and released in onDestroy.
                    if (mediaPlayer == null) {
                        mediaPlayer = MediaPlayer.create(IxredorService.this, R.raw.doorbell);
                        mediaPlayer.start();
                        mediaPlayer.setVolume(1.0f, 1.0f);
                    } else {
                        mediaPlayer.start();
                        mediaPlayer.setVolume(1.0f, 1.0f);
                    }

                    if (host != null) {

                        // If the camera screen is already the top activity, break stops it from
                        // being relaunched. Otherwise setTopApp brings the app's task forward
                        // before the camera screen is started with the matched host.
                        ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
                        List<ActivityManager.RunningTaskInfo> runningTaskInfos = am.getRunningTasks(1);
                        String className = runningTaskInfos.isEmpty() ? "" : runningTaskInfos.get(0).topActivity.getClassName();
                        if (className.contains("CameraActivity3")) {
                            break;
                        }
                        setTopApp(IxredorService.this);
                        Intent intent1 = new Intent(IxredorService.this, CameraActivity3.class);
                        intent1.putExtra("host", host);
                        // A Service context must use FLAG_ACTIVITY_NEW_TASK to start an activity.
                        // CLEAR_TOP reuses an existing CameraActivity3 in the task and drops the
                        // activities above it.
                        intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent1);

                    }
                    break;
                // Posted only after the whole stream has been written. It shows 100%, makes the
                // notification cancel when tapped, reposts notification 0, and then opens the
                // installer.
                case ACTION_INSTALL:
                    notification.contentView.setTextViewText(R.id.bartext, "100" + "%");
                    notification.contentView.setProgressBar(R.id.progressBar1, 100, 100, false);
                    nm.notify(0, notification);
                    notification.flags |= Notification.FLAG_AUTO_CANCEL;
                    Context context = IxredorService.this;
                    Intent intent = new Intent(IxredorService.this, HomeActivity.class);
                    PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
                    notification.flags = Notification.FLAG_AUTO_CANCEL;// 设置点击清除掉notification bar上的通知
                    nm.notify(0, notification);
                    installApk();
                    break;
                // arg1 is the percentage computed in getFileFromServer, from 0 to 100 while the
                // Content-Length is known.
                case ACTION_UPDATE_PERCENT:
                    notification.contentView.setTextViewText(R.id.msg, "正在下载...");
                    notification.contentView.setTextViewText(R.id.bartext, msg.arg1 + "" + "%");
                    notification.contentView.setProgressBar(R.id.progressBar1, 100, msg.arg1, false);
                    nm.notify(0, notification);
                    break;
                // Posted when the stored file already matches the server length. The installer
                // opens without any progress notification having been built.
                case ACTION_FINISH:
                    installApk();
                    break;
                case ACTION_SEARCH_OFF_HOST:
                    break;
            }
        }

        ;
    };


    @Override
    public IBinder onBind(Intent arg0) {
        return mBinder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Order matters. Each engine singleton starts its own threads before
        // CommandUtils.setTCPSocketInfo runs, and all of this happens before the heartbeat timer
        // first fires.
        application = (IxredorApplication) getApplication();

        engine = IxredorEngine.getInstance((IxredorApplication) getApplication());
        engine.receiveThread(engine);
        engine.handThread(engine);
        registerReceiver();

        tcpEngine = TcpEngine.getInstance((IxredorApplication) getApplication());
        tcpEngine.receiveThread(tcpEngine);
        tcpEngine.handThread(tcpEngine);

        // This runs before heartTcpTimer is scheduled, so the first heartbeat, which fires at
        // delay 0, runs after it.
        CommandUtils.setTCPSocketInfo(application);

        heartTcpTimer = new Timer();
        heartTcpTask = new HeartTcpTask(tcpEngine);
        CommandUtils.testLinkRemote();
        // The first beat fires immediately, then every 8000 ms. If remoteLiveTime is not refreshed
        // elsewhere after a reset at t=0, beats at 8 s and 16 s send data, and the beat at 24 s
        // sees more than 20 s and reconnects instead.
        heartTcpTimer.schedule(heartTcpTask, 0, 8 * 1000);


        initChannel();

        // Stores the start time and arms a single LAST_DOWN message 60 seconds out. removeMessages
        // first means only one is ever pending, and the receiver re-arms it the same way.
        SPUtils.getInstance(this).put("LAST_DOWN_TIME", System.currentTimeMillis());
        mHandler.removeMessages(LAST_DOWN);
        Message msg = Message.obtain();
        msg.what = LAST_DOWN;
        mHandler.sendMessageDelayed(msg, 1000 * 60);
    }

    /**
     * Notification channels exist only from API 26, so on older systems only CHANNEL_ID is set and
     * no channel is registered.
     */
    private void initChannel() {
        if (CommonParam.ISJSB) {
            CHANNEL_ID = "cn.ixredor.jsb";
        } else {
            CHANNEL_ID = "cn.ixredor.remotecontrol";
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                    "Location",
                    NotificationManager.IMPORTANCE_LOW);
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(channel);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The base implementation hands each start intent to onStart below and returns a sticky
        // mode, so the system may restart the service and redeliver with a null intent.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onStart(Intent intent, int startId) {
        // A null intent comes from a sticky restart. It carries no extras, so there is no work to
        // do.
        if (intent == null) return;
        // From API 26 a started service must call startForeground. Id 1 keeps this notification
        // apart from the download notification, which uses id 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Notification notification = new NotificationCompat.Builder(this, CHANNEL_ID).build();
            startForeground(1, notification);
        }
        Bundle param = intent.getExtras();
        // Network I/O cannot run on the main thread, so the download runs on a new thread and
        // reports back only through mHandler messages.
        if (null != param && param.containsKey("download")) {
            new Thread() {
                @Override
                public void run() {
                    getFileFromServer(application, mHandler);
                }
            }.start();
        }

        // Each "device" intent builds a new BluetoothChatService, connects it and starts its
        // handler thread, replacing any earlier reference.
        if (null != param && param.containsKey("device")) {
            BluetoothDevice btDev = param.getParcelable("device");
            mChatService = new BluetoothChatService((IxredorApplication) getApplication());
            mChatService.connect(btDev);
            mChatService.handThread(mChatService);
        }

        // Hosts whose IP equals CommConst.serverIp get no UDP probe. Any other new IP gets a
        // MyTimeTask. init must run before scheduling because run() uses the objects that init
        // creates.
        if (null != param && param.containsKey("info")) {
            SearchHostInfo host = param.getParcelable("info");
            hostIP = host.getHostIp();
            hostPort = host.getHostPort();
            if (TextUtils.equals(hostIP, CommConst.serverIp)) {
            } else {
                if (!maps.containsKey(host.getHostIp())) {
                    myTimeTask = new MyTimeTask(host.getAddress(), host.getHostIp(), host.getHostPort());
                    myTimeTask.init(host.getAddress());
                    Timer timer = new Timer();
                    timer.schedule(myTimeTask, 0, 1 * 4000);

                    map.put(host.getHostIp(), myTimeTask);
                    maps.put(host.getHostIp(), timer);

                } else {
                    // NetTestTimeTask.setTimes is static, so this resets the shared counter for
                    // every probe, not only this host's.
                    if (maps.containsKey(host.getHostIp()) && map.get(host.getHostIp()) != null && map.get(host.getHostIp()).getNetTestTimeTask() != null) {
                        NetTestTimeTask.setTimes(0);
                        host.times2 = 0;
                    }
                }
            }
        }

        // A "recv" extra reports a reply from IP. The IP is added to IPLists once, and the
        // counters of that host's probe task are reset so it is not timed out.
        if (null != param && param.containsKey("recv")) {
            param.getString("recv");
            String IP = param.getString("IP");
            if (!IPLists.contains(IP)) {
                IPLists.add(IP);
            }
            if (map.get(IP) != null && map.get(IP).getNetTestTimeTask() != null) {
                NetTestTimeTask.setTimes(0);
                map.get(IP).host.times2 = 0;


            }
        }

        if (null != param && param.containsKey("searchHostRecv")) {
            // substring(2, 4) takes the characters at index 2 and 3, so "AB12CD" gives "12". A
            // string shorter than four characters throws StringIndexOutOfBoundsException.
            String searchAddressCode = param.getString("searchHostRecv").substring(2, 4);
            IxredorSearchHostTimeTask searchTask = searchMap.get(searchAddressCode);
            if (searchTask != null) {

                IxredorSearchHostTimeTask.SearchHostTimer timer = searchTask.getTimer();
                if (null != timer) {
                    timer.cancel();
                }
            }
        }
    }

    /**
     * Packs the low four bits of each argument into one lowercase hex digit each. For example,
     * (0x1A, 0x03) gives "a" + "3" = "a3", always exactly two characters.
     */
    public String setAddress(int a1, int a2) {

        String a11 = Integer.toHexString(a1 & 0x0F);

        String a22 = Integer.toHexString(a2 & 0x0F);

        String address = a11 + a22;

        return address;

    }

    @Override
    public void onDestroy() {
        // Cancels the heartbeat and every per-host timer still in maps, stops and releases the
        // doorbell player, and unregisters the receiver that registerReceiver created.
        super.onDestroy();
        if (heartTcpTimer != null) {
            heartTcpTimer.cancel();
            heartTcpTimer = null;
        }
        for (Timer timer : maps.values()) {
            timer.cancel();
        }
        maps.clear();
        // stop() is called only while playing, and release() is called whenever a player exists,
        // so its resources are freed even after playback has ended.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        if (receiver != null) {
            this.unregisterReceiver(receiver);
        }
    }

    /**
     * Marks the engine's socket as not open before asking it to reconnect. Nothing happens when
     * the engine or its socket is null.
     */
    public void reConnect() {
        if (tcpEngine != null) {
            if (tcpEngine.tcpSocket != null) {
                tcpEngine.tcpSocket.isOpen = 0;
                tcpEngine.reConnectSocket();
            }
        }
    }

    /**
     * Acts only when this service's own tcpSocket field is set. It closes and clears that socket,
     * then marks the engine's socket as not open.
     */
    public void closeTCPSocket() {
        if (tcpSocket != null) {
            tcpSocket.colseSocket();
            tcpSocket = null;
            tcpEngine.tcpSocket.isOpen = 0;
        }
    }

    /**
     * Returns early when the process is already in the foreground. Otherwise it moves forward the
     * first of up to 100 running tasks whose top activity is in this package. moveTaskToFront
     * needs the REORDER_TASKS permission.
     */
    public static void setTopApp(Context context) {

        if (isRunningForeground(context)) {
            return;
        }
        //获取ActivityManager
        ActivityManager mAm = (ActivityManager) context
                .getSystemService(ACTIVITY_SERVICE);
        //获得当前运行的task
        List<ActivityManager.RunningTaskInfo> taskList = mAm.getRunningTasks(100);
        for (ActivityManager.RunningTaskInfo rti : taskList) {

            //找到当前应用的task，并启动task的栈顶activity，达到程序切换到前台
            if (rti.topActivity.getPackageName().equals(context.getPackageName())) {

                mAm.moveTaskToFront(rti.id, 0);
                return;
            }
        }
    }

    /**
     * Reports true only when a running process has the same name as this app's process and
     * IMPORTANCE_FOREGROUND.
     */
    public static boolean isRunningForeground(Context context) {
        String packageName = context.getApplicationInfo().processName;
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcessInfoList = activityManager.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo appProcessInfo : appProcessInfoList) {
            if (appProcessInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND && appProcessInfo.processName.equals(packageName)) {
                return true;
            }
        }
        return false;
    }

    private void installApk() {
        Intent i = new Intent();

        File apk = new File(Utils.getStorage(), "ixredor.apk");
        // Android 7.0 起不能把 file:// 交给别的应用，和 HomeActivity.downloadApk 一样经 FileProvider 给出
        Uri uri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? FileProvider.getUriForFile(this, "cn.ixredor.remotecontrol.fileprovider", apk) : Uri.fromFile(apk);
        // From API 24 the APK is shared through the FileProvider authority as a content URI, and
        // below that as a file URI.
        i.setAction(Intent.ACTION_VIEW);
        i.addCategory(Intent.CATEGORY_DEFAULT);
        i.setType("application/vnd.android.package-archive");
        i.setData(uri);
        // setType and setData each clear the other, so this call is the one that leaves both the
        // URI and the package MIME type on the intent.
        i.setDataAndType(uri,
                "application/vnd.android.package-archive");
        // The read-grant flag lets the installer open the content URI, and NEW_TASK is required
        // when starting an activity from a Service.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(i);
    }

    /**
     * Runs on the worker thread started in onStart and does nothing unless external storage is
     * mounted. It downloads the APK from the R.string.url_apk address with 10-second connect and
     * read timeouts and reports through handler: ACTION_FINISH when the file is already complete,
     * ACTION_UPDATE_PERCENT during the copy, and ACTION_INSTALL at the end.
     */
    public void getFileFromServer(IxredorApplication application, Handler handler) {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            InputStream is = null;
            FileOutputStream fos = null;
            BufferedInputStream bis = null;
            try {
                URL url = new URL(getString(R.string.url_apk));
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setConnectTimeout(10000);
                conn.setReadTimeout(10000);
                // getContentLength returns -1 when the server sends no length header, and then an
                // existing file never matches below.
                int length = conn.getContentLength();
                is = conn.getInputStream();
                File file = new File(Utils.getStorage(), "ixredor.apk");
                // An existing file whose size equals the server length counts as already
                // downloaded, so the transfer is skipped. A file of any other size is deleted and
                // downloaded again.
                if (file.exists()) {
                    if (length == file.length()) {
                        handler.sendEmptyMessage(ACTION_FINISH);
                        return;
                    }
                    File file1 = new File(Utils.getStorage(), "ixredor.apk");
                    file1.delete();
                } else {
                }
                // The notification and nm must exist before the first ACTION_UPDATE_PERCENT
                // message reaches the handler.
                initNotification2();

                fos = new FileOutputStream(file);
                bis = new BufferedInputStream(is);
                byte[] buffer = new byte[5 * 1024];

                int total = 0;
                int len;

                // The flag stays 1 while bytes are copied. The finally block resets it to 0 after
                // success, failure or the early return.
                application.isDownloading = 1;
                while ((len = bis.read(buffer)) != -1) {
                    fos.write(buffer, 0, len);
                    total += len;
                    currDownloadTimes = System.currentTimeMillis();
                    // Progress is throttled to one message per second of wall time, so large
                    // downloads do not flood the main thread with notification updates.
                    if (currDownloadTimes - preDownloadTimes >= 1000) {
                        Message message = handler.obtainMessage(ACTION_UPDATE_PERCENT);
                        // Dividing as double avoids integer truncation to 0. For example,
                        // 1,234,567 of 5,000,000 bytes gives 0.2469 × 100 = 24.
                        message.arg1 = (int) ((total / (double) length) * 100);
                        handler.sendMessage(message);
                        preDownloadTimes = currDownloadTimes;
                    }
                }
                // Reached only at end of stream. Any exception is logged in the catch below and no
                // install starts.
                handler.sendEmptyMessage(ACTION_INSTALL);
            } catch (Exception e) {
                Log.e("HomeActivity", "download err: " + e.toString());
            } finally {
                // Streams are closed in the order output, buffered input, raw input. One
                // IOException stops the remaining closes.
                application.isDownloading = 0;
                try {
                    if (fos != null)
                        fos.close();
                    if (bis != null)
                        bis.close();
                    if (is != null)
                        is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * Turns each filtered action into a handler message or an application flag. The network and UI
     * work itself stays in mHandler.
     */
    private class ServiceReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Message message;
            if ("cn.ixredor.remotelcontrol.IxredorService.ServiceReceiver".equals(action)) {
                Bundle bundle = intent.getExtras();
                if (bundle != null) {
                    // Without extras, the previous hostIP is probed again.
                    hostIP = bundle.getString("hostIP");
                }
                message = mHandler.obtainMessage(SEARCH_HOST);
                mHandler.sendMessage(message);
            } else if (ConnectivityManager.CONNECTIVITY_ACTION.equalsIgnoreCase(action)) {
                message = mHandler.obtainMessage(RECONNET_TCP);
                mHandler.sendMessage(message);
            } else if (Intent.ACTION_SCREEN_ON.equalsIgnoreCase(action)) {
                //屏幕亮起
                application.isScreenOn = true;
                Log.d(TAG, "onReceive: " + application.isScreenOn);
            } else if (Intent.ACTION_SCREEN_OFF.equalsIgnoreCase(action)) {
                //屏幕关闭
                application.isScreenOn = false;
                Log.d(TAG, "onReceive: " + application.isScreenOn);
                // Screen-off re-arms the single pending 60-second LAST_DOWN message, just as
                // APP_LAST_DOWN_TIME does below.
                mHandler.removeMessages(LAST_DOWN);
                Message msg = Message.obtain();
                msg.what = LAST_DOWN;
                mHandler.sendMessageDelayed(msg, 1000 * 60);
            } else if (Constant.APP_LAST_DOWN_TIME.equalsIgnoreCase(action)) {
                //重新计时
                mHandler.removeMessages(LAST_DOWN);
                Message msg = Message.obtain();
                msg.what = LAST_DOWN;
                mHandler.sendMessageDelayed(msg, 1000 * 60);
            } else if (Constant.ROLL_TOUCH_RECEIVER.equals(action)) {
                // Packs the broadcast extras into the JSON that the ROLL_ACK case parses. "from"
                // is written only when present, and the handler then reads it with optString,
                // which gives "" when it is absent.
                Bundle bundle = intent.getExtras();
                String ip = bundle.getString("hostIp");
                String msg1 = bundle.getString("msg");
                JSONObject json = new JSONObject();
                try {
                    json.put("ip", ip);
                    json.put("msg", msg1);
                    if (bundle.containsKey("from")) {
                        String from = bundle.getString("from", "");
                        json.put("from", from);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                String data = json.toString();
                Message msg2 = mHandler.obtainMessage(ROLL_ACK);
                msg2.obj = data;
                mHandler.sendMessage(msg2);
            }
        }
    }

    /**
     * One repeating UDP liveness probe for one host. init must be called before the task is
     * scheduled, because run() uses the NetTestTimeTask and NetTestModel that init creates. Its
     * timeout callbacks are what remove silent hosts from the application's host list.
     */
    private class MyTimeTask extends TimerTask {
        private String address;
        private String hostIP;
        private int hostPort;
        private String msg;
        private NetTestTimeTask timeTask;
        private NetTestModel netTestModel;
        private DatagramSocket socket;
        private SearchHostInfo host = null;

        public NetTestTimeTask getNetTestTimeTask() {
            return timeTask;
        }

        public MyTimeTask(String address, String hostIP, int hostPort) {
            this.address = address;
            this.hostIP = hostIP;
            this.hostPort = hostPort;
        }

        /**
         * The DatagramSocket comes from the IxredorSocket singleton, so all probes share one
         * socket. The NetTestTimeTask targets the constructor's port, while the SearchHostInfo
         * sent with each probe always carries CommConst.SERVER_PORT.
         */
        public void init(String address) {
            netTestModel = new NetTestModel(address);

            try {
                socket = IxredorSocket.getInstance().getSocket();
                timeTask = new NetTestTimeTask(socket, hostIP, hostPort, address);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (host == null) {
                host = new SearchHostInfo();
            }

            host.setHostIp(hostIP);
            host.setHostPort(CommConst.SERVER_PORT);

            // NetTestTimeTask calls these methods when a host stops answering or when test hosts
            // are added or answer. All of them share this service's maps, testLinkHostList and the
            // application's hostList.
            timeTask.setListener(new NetTestTimeTask.NetTestTimeoutListener() {
                @Override
                public void timeout(String ip, DatagramPacket packet, String address) {
                    // remove returns the Timer, and cancelling it stops further probes for that
                    // key.
                    if (maps.get(address) != null) {
                        maps.remove(address).cancel();
                    }
                    Message msg = new Message();
                    msg.obj = address;
                    mHandler.sendMessage(msg);
                }

                @Override
                public void timeout(DatagramPacket packet, String hostIP) {
                    // Walks the host list from the end, so removing by index leaves unvisited
                    // entries in place. It removes the first host whose IP matches ignoring case,
                    // broadcasts a zone refresh, and for hosts of type "10" or "0E" that are the
                    // current zkHostInfo also broadcasts a controller refresh.
                    Log.d(TAG, "超时IP: " + hostIP+"删除主机");
                    if (maps.get(hostIP) != null) {
                        maps.remove(hostIP).cancel();
                    }
                    for (int i = ((IxredorApplication) getApplication()).hostList.size() - 1; i >= 0; i--) {
                        SearchHostInfo remoteHost = ((IxredorApplication) getApplication()).hostList.get(i);
                        if (remoteHost.getHostIp().equalsIgnoreCase(hostIP)) {
                            // The size check guards against the list having shrunk on another
                            // thread since get(i). If it has, the host is removed by object
                            // instead of by index.
                            if (((IxredorApplication) getApplication()).hostList.size() > i) {
                                ((IxredorApplication) getApplication()).hostList.remove(i);
                            } else {
                                ((IxredorApplication) getApplication()).hostList.remove(remoteHost);
                            }


                            Intent hostListIntent = new Intent();
                            hostListIntent.putExtra("hostIp", hostIP);
                            hostListIntent.setAction(Constant.MUSIC_ZONE_REFRESH_RECEIVER);
                            getApplication().sendBroadcast(hostListIntent);

                            IxredorApplication.addProtocolList("移除主机---Yodarservice 430" + "timeout:---hostIP:" + hostIP);
                            //中控主机超时时通知刷新
                            if ("10".equalsIgnoreCase(remoteHost.getHostType()) || remoteHost.getHostType().equalsIgnoreCase("0E")) {
                                // zkHostInfo is left as it is here. Only the other overload below
                                // clears it.
                                if (application.zkHostInfo != null && application.zkHostInfo.getHostIp().equalsIgnoreCase(hostIP)) {
                                    Intent zkIntent = new Intent();
                                    zkIntent.putExtra("hostIp", hostIP);
                                    zkIntent.setAction(Constant.ZKHOST_REFRESH_RECEIVER);
                                    getApplication().sendBroadcast(zkIntent);
                                }
                            }
                            break;
                        }
                    }
                }

                @Override
                public void timeout(SearchHostInfo timeHostInfo, String hostIP) {
                    // Like the overload above, but it skips remote hosts (isLan 0), matches IPs by
                    // exact case, leaves TCP-capable hosts in the list, and clears zkHostInfo for
                    // a matching controller host.
                    Log.d(TAG, "主机超时: hostIp" + hostIP);
                    if (maps.get(hostIP) != null) {
                        maps.remove(hostIP).cancel();
                    }
                    try {
                        for (int i = application.hostList.size() - 1; i >= 0; i--) {
                            // The list can shrink on other threads between iterations. This check
                            // stops get(i) from going past the end, and the outer catch takes any
                            // other failure.
                            if (i >= application.hostList.size()) {
                                break;
                            }
                            SearchHostInfo remoteHost = null;
                            remoteHost = application.hostList.get(i);
                            if (remoteHost != null) {
                                if (remoteHost.getIsLan() == 0) {
                                    continue;
                                }
                                if (remoteHost.getHostIp().equals(hostIP)) {
                                    //支持TCP的主机不移除
                                    if (hostIP != null) {

                                        // A host with a HostTcpBean for the same IP and supportTcp
                                        // set stays in the list. return skips the removal and
                                        // broadcasts, but its UDP timer has already been cancelled
                                        // above.
                                        for (HostTcpBean hostTcpBean : tcpEngine.mHostTcpBeans) {
                                            if (hostIP.equalsIgnoreCase(hostTcpBean.hostIp)
                                                    && hostTcpBean.supportTcp) {
                                                return;
                                            }

                                        }
                                    }
                                    // For a host type other than "10" or "0E", the loop ends after
                                    // this removal and refresh broadcast. Only controller hosts go
                                    // on to the zkHostInfo check.
                                    application.hostList.remove(remoteHost);

                                    Intent hostListIntent = new Intent();
                                    hostListIntent.putExtra("hostIp", hostIP);
                                    hostListIntent.setAction(Constant.MUSIC_ZONE_REFRESH_RECEIVER);
                                    getApplication().sendBroadcast(hostListIntent);

                                    IxredorApplication.addProtocolList("移除主机---yodarservicetimeout484:---hostIP:" + hostIP);
                                    //中控主机超时时清除并通知刷新
                                    if (!"10".equalsIgnoreCase(remoteHost.getHostType()) && !remoteHost.getHostType().equalsIgnoreCase("0E"))
                                        break;
                                    // zkHostInfo is cleared only when it points at the timed-out
                                    // IP, and then a controller refresh is broadcast.
                                    if (application.zkHostInfo != null && application.zkHostInfo.getHostIp().equalsIgnoreCase(hostIP)) {

                                        Log.d(TAG, "主机超时: hostIp" + hostIP);
                                        application.zkHostInfo = null;

                                        Intent zkIntent = new Intent();
                                        zkIntent.putExtra("hostIp", hostIP);
                                        zkIntent.setAction(Constant.ZKHOST_REFRESH_RECEIVER);
                                        getApplication().sendBroadcast(zkIntent);
                                    }
                                    break;

                                }
                            }

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void addTestHost(SearchHostInfo host, String ip1) {
                    // Membership uses SearchHostInfo.equals, so a host already equal to an entry
                    // is not added twice.
                    if (!testLinkHostList.contains(host)) {
                        testLinkHostList.add(host);
                    }
                }

                @Override
                public void addTestBackHost(String ip1) {
                    // Every entry with that IP has its counter reset, not only the first.
                    for (int i = 0; i < testLinkHostList.size(); i++) {
                        if (testLinkHostList.get(i).getHostIp().equalsIgnoreCase(ip1)) {
                            testLinkHostList.get(i).times2 = 0;
                        }
                    }
                }
            });
            msg = netTestModel.getTranMessage().getPackMessage();
        }

        @Override
        public void run() {
            //发送检测消息
            try {
                // Each timer tick sends the model's probe message with this host. IO errors are
                // caught here, because an exception escaping a TimerTask would kill the Timer
                // thread and end the probing.
                timeTask.sendMessage(netTestModel.getTranMessage(), host);

            } catch (UnknownHostException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

        }


    }


    /**
     * Sets nm and notification, which the ACTION_UPDATE_PERCENT and ACTION_INSTALL cases use. It
     * is called once per download, just before the file is written.
     */
    private void initNotification2() {
        nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notification = new NotificationCompat.Builder(this, CHANNEL_ID).build();
        notification.icon = R.drawable.icon;
        notification.tickerText = "开始下载";
        notification.when = System.currentTimeMillis();
        // The custom layout supplies the msg, bartext and progressBar1 views that the handler
        // updates.
        notification.contentView = new RemoteViews(getPackageName(), R.layout.download_notification);
    }


    /**
     * The null check means a second call neither registers a second receiver nor replaces the one
     * that onDestroy unregisters.
     */
    private void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("cn.ixredor.remotelcontrol.IxredorService.ServiceReceiver");
        filter.addAction(Intent.ACTION_SCREEN_ON);//注册开屏广播
        filter.addAction(Intent.ACTION_SCREEN_OFF);//注册息屏广播
        filter.addAction(Constant.APP_LAST_DOWN_TIME);
        filter.addAction(Constant.ROLL_TOUCH_RECEIVER);
        if (receiver == null) {
            receiver = new ServiceReceiver();
            registerReceiver(receiver, filter);
        }


    }

    /**
     * Builds and sends the "remote.live" frame to SERVER over the TCP engine. When remoteLiveTime
     * is more than 20 seconds old, it reconnects instead of sending.
     */
    private class HeartTcpTask extends TimerTask {
        private TcpEngine tcpEngine;
        private byte[] byteBuffer;

        public HeartTcpTask(TcpEngine tcpEngine) {
            this.tcpEngine = tcpEngine;
            // Starting the liveness clock at construction gives the connection 20 seconds before
            // the first reconnect check.
            application.remoteLiveTime = System.currentTimeMillis();
            buildHeartData();
        }

        /**
         * The frame is a hex length prefix followed by the UTF-8 JSON. The uuid is fetched again
         * on every build.
         */
        private void buildHeartData() {
            String uuid = CommandUtils.initUUID();
            String to = "SERVER";

            try {
                JSONObject arg = new JSONObject();
                arg.put("needNotify", true);

                JSONObject sendStr = new JSONObject();
                sendStr.put("from", "c." + uuid);
                sendStr.put("to", to);
                sendStr.put("call", "remote.live");
                sendStr.put("arg", arg);


                byte[] data = sendStr.toString().getBytes("UTF-8");
                String lengthHex = Integer.toHexString(data.length);
                // Pads the hex length to four digits. For example, 300 bytes gives "12c", then
                // "012C". Lengths of 0x10000 bytes or more keep five or more digits with no
                // padding.
                if (lengthHex.length() == 1) {
                    lengthHex = "000" + lengthHex;
                } else if (lengthHex.length() == 2) {
                    lengthHex = "00" + lengthHex;
                } else if (lengthHex.length() == 3) {
                    lengthHex = "0" + lengthHex;
                }
                byte[] length = StringUtils.hexStringToByte(lengthHex.toUpperCase());

                byteBuffer = StringUtils.byteMerger3(length, data);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void run() {
            // The frame is rebuilt on every tick. In the example, a check value of 24,000 ms
            // exceeds the 20,000 limit, so the tick resets remoteLiveTime and reconnects. Smaller
            // values send the frame.
            buildHeartData();
            long endTime = System.currentTimeMillis();
            long check = endTime - application.remoteLiveTime;
            if (check > 20 * 1000) {
                if (tcpEngine != null) {
                    if (tcpEngine.tcpSocket != null) {
                        tcpEngine.tcpSocket.isOpen = 0;
                        application.remoteLiveTime = System.currentTimeMillis();
                        reConnect();
                    }
                }
            } else if (tcpEngine.tcpSocket != null) {
                tcpEngine.tcpSocket.sendData(byteBuffer, byteBuffer.length);
                Log.e("TcpEngine", "------发送心跳-------" + application.remoteLiveTime + "---" + check);
            }
        }
    }

    /**
     * Returned from onBind so that bound components can call this service's public methods
     * directly.
     */
    public class IxredorBinder extends Binder {
        public IxredorService getService() {
            return IxredorService.this;
        }
    }

    /**
     * A single binder instance is shared by every client that binds.
     */
    public IxredorBinder mBinder = new IxredorBinder();


}
