/*
 * Holds the process-wide state that the app's activities, service and network engines read and
 * write: host lists, music and scene selection, device and brand lists, login and feature flags.
 * onCreate starts the third-party SDKs, registers a private broadcast receiver and installs
 * activity lifecycle callbacks. Two counters drive those callbacks: appCount tracks started
 * activities and flips isRunInBackground, so returning to the foreground rescans hosts in
 * back2App, while activityCount tracks live activities and triggers the service, TCP and UDP
 * teardown when it reaches zero. The push, speech and service startup waits until the stored
 * privacy flag is true. getInstance and getAppContext return the instance stored in onCreate.
 */
package cn.ixredor.jsb;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.multidex.MultiDex;

import cn.jpush.android.api.JPushInterface;
import cn.ixredor.jsb.activity.HomeActivity;
import cn.ixredor.jsb.bean.BannerBean;
import cn.ixredor.jsb.common.CommandUtils;
import cn.ixredor.jsb.common.RIDeviceBrand;
import cn.ixredor.jsb.common.Utils;
import cn.ixredor.jsb.json.QNode;
import cn.ixredor.jsb.mode.MyCrashHandler;
import cn.ixredor.jsb.network.BindDevice;
import cn.ixredor.jsb.network.Constant;
import cn.ixredor.jsb.network.Music;
import cn.ixredor.jsb.network.RIDevice;
import cn.ixredor.jsb.network.MusicZoneInfo;
import cn.ixredor.jsb.network.SceneInfo;
import cn.ixredor.jsb.network.SearchHostInfo;
import cn.ixredor.jsb.network.IxredorEngine;
import cn.ixredor.jsb.network.IxredorService;
import cn.ixredor.jsb.tcpclient.TcpEngine;

import com.hjq.toast.ToastUtils;
import com.iflytek.cloud.Setting;
import com.iflytek.cloud.SpeechUtility;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.videogo.openapi.EZOpenSDK;
import com.zhy.http.okhttp.OkHttpUtils;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import org.json.JSONArray;
import org.videolan.libvlc.MediaPlayer;

/**
 * Most fields are public and other classes set them directly as well as through the getters and
 * setters below; both routes reach the same field, so a value written one way is read back the
 * other way.
 */
public class IxredorApplication extends Application {

    private static final String TAG = "ZYP";
    public static final String WeChatAppId = "YOUR_WECHAT_APP_ID";
    public static IWXAPI wx_api;
    /**
     * Created in onCreate with the no-argument Handler constructor, so it posts to the main
     * thread's looper; startSearchHost needs it and fails with a null handler if called before
     * onCreate.
     */
    public static Handler mainHandler ;
    /**
     * Number of activities started but not yet stopped; when onActivityStopped brings it to zero,
     * the app is marked as running in the background.
     */
    private int appCount = 0;
    /**
     * Number of activities created but not yet destroyed; it only drives the teardown in
     * onActivityDestroyed and is independent of appCount.
     */
    private int activityCount = 0 ;
    /**
     * Built lazily by showDialog on the first alert and reused for every later alert.
     */
    private AlertDialog warningDialog ;

    private Handler handler;

    // 推送服务
    public static final String UPDATE_STATUS_ACTION = "com.umeng.message.example.action.UPDATE_STATUS";
    /**
     * JPush registration ID, written by initServiceAndAiui only when the ID it gets back is
     * non-empty.
     */
    private static String deviceToken;
    public static boolean status = false;

    public static ArrayList<Map<String, Object>> weatherList = new ArrayList<Map<String, Object>>();

    public String localIp;//本机ip(用来判断是否APP和主机是否在同一网段，在就本地启动，不在就远程启动)

    public ArrayList<SearchHostInfo> hostList = new ArrayList<SearchHostInfo>();

    public ArrayList<SearchHostInfo> zkHostList = new ArrayList<SearchHostInfo>();

    public ArrayList<MusicZoneInfo> musicZoneInfos = new ArrayList<MusicZoneInfo>();

    public ArrayList<BindDevice> bindDeviceList = new ArrayList<BindDevice>();

    public ArrayList<BindDevice> shareDeviceList = new ArrayList<BindDevice>();

    public int layerCount;

    public int address;

    public String usbValue;

    public String hostIp;

    public String hostType;

    public String src = "";

    public IxredorService service;

    public ArrayList<Music> localMusicList = new ArrayList<>();

    public ArrayList<String> dataList = new ArrayList<String>();

    /**
     * Assigned at the start of onCreate; getInstance and getAppContext return null before that.
     */
    private static IxredorApplication sInstance;


    public MusicZoneInfo curMusicZoneInfo;

    public int curChildPosition;

    public int curGroupPosition;

    public SceneInfo currentScene;

    public String mainHostIp;

    public String no;//主控的SN号如 SN001044

    public String ZKMainNo;

    public String ixredor_recommend_json;

    public int step;

    public int isPressLastBtn;

    public String lastBtnStr;

    public int totalStep;

    public int actId = 0;//Activity的ID，当前启动的activity的id=actId;

    //登陆之后才能看见的menuItem
    public int isClickSetting = 0;

    //当前的Music id
    public int musicId;

    public String musicName;

    //0:推送至远程 1：播放至本地 控制播放还是视频界面的选择
    public int isLocalMusic = 0;

    //0：没有播放本地 1：正在播放本地 是否在播放本地音乐
    public int isLocalPlaying = 0;

    public int isDownloading = 0;

    //是否强制更新智控，默认强制更新
    public static boolean askDownloadZK = false;


    public MediaPlayer mediaPlayer;

    public String selectAlbumUrl;

    public String selectMusicUrl;

    public QNode selectMusic;

    public String currentSongName;

    public String currentMusicPicUrl;

    public int currentPlayPosition;

    public String resourceUrl;

    //是否支持本地播放列表
    public int isSupportLocalMusic;


    /**
     * Registered once in onCreate; the null check there prevents a second registration of the same
     * receiver.
     */
    private WifiSetReceiver receiver;

    //手机是否联网 标记wifi配网界面是否弹起过
    public boolean wifiSetShowed = false;

    //是否正在学习（是否回到了原位）
    public int isAdvancedLearning = 0;

    //是否产生推送，用于震动
    public int isPushed = 0;

    //判断现在总共学习了多少次
    public Map<Object,Object> choiceMap = new HashMap<>();

    public HashMap<String,String> playerInfos = new HashMap<>();

    //是否有蓝牙遥控器
    public int hasBlueTooth = 0;

    //msg展示的时间
    public String msgShowTime ;

    //msgURL
    public String msgUrl;



    //是langSing还是QPlay
    public int protocolId;

    //QPlay协议的主机Ip
    public String  qplayHostIp;

    public List<BannerBean> mBannerUrls = new ArrayList<>();

    public ArrayList<Activity> activityList = new ArrayList<Activity>();

    public ArrayList<String> deviceInfoList = new ArrayList<String>();

    public ArrayList<RIDevice> deviceTypeList = new ArrayList<RIDevice>();

    public ArrayList<ArrayList<RIDeviceBrand>> deviceBrandList = new ArrayList<ArrayList<RIDeviceBrand>>();

    public ArrayList<ArrayList<RIDeviceBrand>> deviceModelList = new ArrayList<ArrayList<RIDeviceBrand>>();


    public String getSelectMusicUrl() {
        return selectMusicUrl;
    }

    public void setSelectMusicUrl(String selectMusicUrl) {
        this.selectMusicUrl = selectMusicUrl;
    }

    public int getCurrentPlayPosition() {
        return currentPlayPosition;
    }

    public void setCurrentPlayPosition(int currentPlayPosition) {
        this.currentPlayPosition = currentPlayPosition;
    }

    public SceneInfo getScene() {
        return currentScene;
    }

    public void setScene(SceneInfo currentScene) {
        this.currentScene = currentScene;
    }

    public String getSongName() {
        return currentSongName;
    }

    public void setSongName(String currentSongName) {
        this.currentSongName = currentSongName;
    }

    public String getMsgShowTime() {
        return msgShowTime;
    }

    public void setMsgShowTime(String msgShowTime) {
        this.msgShowTime = msgShowTime;
    }

    /**
     * MultiDex.install runs here, before onCreate, so classes in secondary dex files can be loaded
     * by the time onCreate starts the SDKs.
     */
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);//强行64KB
    }

    @Override
    public void onCreate() {
        super.onCreate();
        ToastUtils.init(this);
        // Toasts sit at the bottom centre, 150 pixels above the edge, with no horizontal offset.
        ToastUtils.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 150);
        // Set before any other initialisation, so code reached from the steps below through
        // getInstance or getAppContext gets this instance and not null.
        sInstance = IxredorApplication.this;
        mainHandler = new Handler();
        //创建微信API对象
        wx_api = WXAPIFactory.createWXAPI(this, WeChatAppId);
        // The API object is created and then registered with the same app ID.
        wx_api.registerApp(WeChatAppId);

        // Reads the feature and test-IP flags from preferences into the static fields before any
        // activity starts.
        initSetting();
        // Starts push, speech and the background service only if the privacy flag is already set;
        // otherwise the AGREE_PRIVACY_RECEIVER broadcast handled below triggers it later.
        initServiceAndAiui();
         //开启萤石云Sdk debug模式
        EZOpenSDK.showSDKLog(true);
        //是否支持p2p取流,详见api
        EZOpenSDK.enableP2P(true);
        //APP_KEY请替换自己申请的
        EZOpenSDK.initLib(this, AppKey);

        //classImageLoader初始化。
        initImageLoader(this);

        // Installs the app's crash handler with this application as its context.
        MyCrashHandler.instance().init(this);

        //okhttp
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(10000L, TimeUnit.MILLISECONDS)
                //其他配置
                .readTimeout(10000L, TimeUnit.MILLISECONDS)
                .build();

        // Every OkHttpUtils request shares this client, with 10-second connect and read timeouts.
        OkHttpUtils.initClient(okHttpClient);

        //注册广播监听器
        IntentFilter filter = new IntentFilter();
        //接受wifi设置

        filter.addAction(Constant.WIFI_SET_RECEIVER);
        filter.addAction("cn.ixredor.remotecontrol.startZk.receiver");
        filter.addAction(Constant.AGREE_PRIVACY_RECEIVER);
        if(receiver==null){
          receiver = new WifiSetReceiver();
          // From Android 13 the receiver is registered with RECEIVER_NOT_EXPORTED, so only
          // broadcasts sent from inside this app reach it; older versions use the two-argument
          // form.
          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
              registerReceiver(receiver,filter,Context.RECEIVER_NOT_EXPORTED);
          } else {
              registerReceiver(receiver,filter);
          }
        }

        // 注册Activity生命周期监听器，计数器activityCount，作销毁Activity依据，可以统计应用启动情况
        //主要为了关闭activity的时候销毁TCP连接
        registerActivityLifecycleCallbacks(new  ActivityLifecycleCallbacks(){

            // 计数器，标记当前activity数量，为0时代表应用程序结束，TCP关闭
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                activityCount ++;

                Log.d(TAG, "onActivityCreated: activityCount"+activityCount);


            }

            @Override
            public void onActivityStarted(Activity activity) {
                // isRunInBackground starts as true, so the very first activity start also runs
                // back2App and performs the initial host search.
                appCount++ ;
                if(isRunInBackground){
                   back2App(activity);
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {
                // MyActivityManager keeps the last resumed activity; showDialog uses it as the
                // parent for the alert dialog.
                MyActivityManager.getInstance().setCurrentActivity(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {
                // Switching from activity A to B starts B before A stops, so the count goes 1, 2,
                // 1 and never reaches zero; only when the last visible activity stops, as after
                // pressing Home, does it hit 0 and call leaveApp.
                appCount--;
          if (appCount==0){
              leaveApp(activity);
          }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                activityCount -- ;
                Log.d(TAG, "onActivityDestroyed: activityCount"+activityCount);
                // activityCount counts activities created but not yet destroyed, which is separate
                // from appCount. Only when the last activity is destroyed and not being recreated
                // is the service, TCP, UDP and host-socket teardown run. Going to the background
                // does not trigger it.
                if(activityCount == 0 && !activity.isChangingConfigurations()){

                    //销毁整个应用服务类
                    try {
                        // Each teardown step has its own try block, so a failure while closing the
                        // service does not skip the TCP and UDP cleanup that follows.
                        if(service!=null){
                            service.closeTCPSocket();
                            service.stopSelf();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.e(TAG, "onActivityDestroyed: service关闭时 异常了" );
                    }

                    //销毁tcp接收线程，这里还有服务器tcp
                    try {
                        if(TcpEngine.getInstance(sInstance)!= null)
                       {   TcpEngine.getInstance(sInstance).closeReceiveThread();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.e(TAG, "onActivityDestroyed: 关闭tcp接收线程" );
                    }

                    //关闭udp接收广播的线程
                    try {
                        if(IxredorEngine.getInstance(sInstance)!=null){
                            if(IxredorEngine.getInstance(sInstance).reciveThread != null){
                                // The receive thread first has its receive flag cleared and is
                                // then interrupted; the message-handling thread is only
                                // interrupted.
                                IxredorEngine.getInstance(sInstance).reciveThread.setRecive(false);
                                IxredorEngine.getInstance(sInstance).reciveThread.interrupt();
                            }

                            if(IxredorEngine.getInstance(sInstance).dealMsgThread != null){
                                IxredorEngine.getInstance(sInstance).dealMsgThread.interrupt();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.e(TAG, "onActivityDestroyed:  关闭udp接收线程");
                    }


                    //关闭所有主机组件
                    removeAllHostTcpBean();


                }
            }
        });

        //去掉docommand方法api 警告弹窗
        if(android.os.Build.VERSION.SDK_INT == android.os.Build.VERSION_CODES.P){
            closeAndroidPDialog();
        }

    }

    /**
     * Nothing here runs until the "IS_AGREE" flag in the "IXREDOR" preferences is true. If the user
     * has not agreed yet, the AGREE_PRIVACY_RECEIVER broadcast calls this again later.
     */
    private void initServiceAndAiui() {

        //所有服务统一在这里初始化
        boolean isAgreePrivacy = getSharedPreferences("IXREDOR", Context.MODE_PRIVATE).getBoolean("IS_AGREE", false);

        // JPush is started in debug mode, and its registration ID is read right after init.
        if(isAgreePrivacy){
            JPushInterface.setDebugMode(true);
            JPushInterface.init(this);
            String registrationID = JPushInterface.getRegistrationID(getApplicationContext());
            if(!registrationID.isEmpty()){
                Log.d(TAG, registrationID);
                setDeviceToken(registrationID);
            }
            // The speech SDK is set up with the app ID taken from the app_id string resource.
            SpeechUtility.createUtility(IxredorApplication.this, "appid=" + getString(R.string.app_id));
            //打开或关闭日志
            Setting.setShowLog(false);





            Intent intent = new Intent(this, IxredorService.class);
            // From Android 8 a background start must go through startForegroundService, after
            // which the service has to call startForeground within the system's time limit; older
            // versions use startService.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForegroundService(intent);
            } else {
                startService(intent);
            }
        }

    }

    private void back2App(Activity activity) {
        // The flag is cleared before anything else, so this runs once per return to the
        // foreground; the broadcast then tells open pages to recheck their music state.
        isRunInBackground = false;
        //回到前台，发广播让相关页面去检测
        Intent intent = new Intent();
        intent.setAction("cn.ixredor.remotecontrol.startMusic.receiver");
        sendBroadcast(intent);

        Log.d(TAG, "back2App: isRunInBackground"+isRunInBackground );
        // Host discovery runs only on Wi-Fi: socket info is refreshed, the remote link is tested,
        // a host search is sent and isSearchHost is held true for ten seconds; user info is
        // fetched only when logged in.
        if (Utils.isWifiConnected(this)){
            CommandUtils.setSocketInfo(this);
            CommandUtils.setTCPSocketInfo(this);
            CommandUtils.testLinkRemote();
            CommandUtils.searchHost();
            startSearchHost();
            if (hasLogined)
                CommandUtils.getUserInfo();
        }

    }

    private void leaveApp(Activity activity) {
        // Only sets the flag; nothing is closed when the app goes to the background.
        isRunInBackground = true;
        Log.d(TAG, "leaveApp: isRunInBackground"+isRunInBackground );
    }


    /**
     * Uses reflection to set ActivityThread's mHiddenApiWarningShown field to true on the current
     * thread object, so the system treats its hidden-API warning as already shown. The first block
     * only looks up PackageParser$Package's String constructor and makes it accessible. Exceptions
     * from either block are printed and ignored.
     */
    private void closeAndroidPDialog() {
        try {
            Class aClass = Class.forName("android.content.pm.PackageParser$Package");
            Constructor declaredConstructor = aClass.getDeclaredConstructor(String.class
            );
            declaredConstructor.setAccessible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            Class cls = Class.forName("android.app.ActivityThread");
            Method declaredMethod = cls.getDeclaredMethod("currentActivityThread");
            declaredMethod.setAccessible(true);
            Object activityThread = declaredMethod.invoke(null);
            Field mHiddenApiWarningShown = cls.getDeclaredField("mHiddenApiWarningShown");
            mHiddenApiWarningShown.setAccessible(true);
            mHiddenApiWarningShown.setBoolean(activityThread, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


   /**
    * Each flag is read from shared preferences through Utils with the same default as its static
    * initialiser, for example SHOW_MUSIC defaults to true and the rest to false; a missing key
    * therefore leaves the static value unchanged.
    */
   private void initSetting() {
        //是否显示登录界面ESP
       showESP = Utils.getBooleanToSp("SHOW_ESP", false);
       //是否显示音乐界面
       showMUSIC = Utils.getBooleanToSp("SHOW_MUSIC", true);
       //是否显示中控界面
       showZK = Utils.getBooleanToSp("SHOW_ZK", false);
       //是否显示遥控界面
       showRemote = Utils.getBooleanToSp("SHOW_REMOTE", false);
       //是否显示远程屏
       showCamera = Utils.getBooleanToSp("SHOW_CAMERA", false);


       use_set_ip =  Utils.getBooleanToSp("SHOW_IP_SET", false);
       test_ip = Utils.getStringToSp("TEST_IP", "");


    }

    //关闭所有主机组件的方法
    private void removeAllHostTcpBean() {
        // Each pass closes the first remaining entry, so the loop ends only once closeHostSocket
        // has removed that bean from mHostTcpBeans.
        TcpEngine tcpEngine = TcpEngine.getInstance(sInstance);
        while (tcpEngine.mHostTcpBeans.size()>0){
            tcpEngine.closeHostSocket(tcpEngine.mHostTcpBeans.get(0));
        }
    }

    /**
     * The dialog is bound to the activity that was on top when it was first built and is reused
     * after that. Its content view, message text and dismiss button are set on the window after
     * show() on every call, so a second alert replaces the text of the one already showing. With
     * no current activity and no existing dialog, nothing is shown.
     */
    private void showDialog(String warnText) {
        Activity topActivity = MyActivityManager.getInstance().getCurrentActivity();
        Log.d("ZYP", "showDialog: "+topActivity);
        if (topActivity!=null&&warningDialog==null){
            warningDialog = new AlertDialog.Builder(topActivity).create();
            View rootView = LayoutInflater.from(topActivity).inflate(R.layout.warning_dialog, null);
            warningDialog.setView(rootView);
        }
        if (warningDialog!=null){
            if(!warningDialog.isShowing())
                warningDialog.show();
            Window window = warningDialog.getWindow();
            window.setContentView(R.layout.warning_dialog);
            TextView tv_msg = window.findViewById(R.id.tv_msg);
            tv_msg.setText(warnText);
            window.findViewById(R.id.btn_sure).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    warningDialog.dismiss();
                }
            });
        }
    }

    /**
     * Type 1 sets the prefix directly, and any other type leaves it empty and falls back to the
     * same prefix, so every type yields that prefix, then the name, then the alarm suffix.
     */
    private String getWarnText( int type,String name) {
        String text = "";
        switch (type){
            case 1:
                text = "门磁";
                break;
            default:

                break;
        }
        if (TextUtils.isEmpty(text)){
            text = "门磁"+name+"发出警报";
        }else
            text+=name+"发出警报";
        return text;
    }

    /**
     * Only returns the field, so it yields null until onCreate has run.
     */
    public static synchronized IxredorApplication getInstance() {
        return sInstance;
    }

    public static Context getAppContext() {
        return sInstance;
    }

    public MediaPlayer getMediaPlayer() {
        return mediaPlayer;
    }

    public void setMediaPlayer(MediaPlayer mediaPlayer) {
        this.mediaPlayer = mediaPlayer;
    }

    /**
     * Loader threads run at NORM_PRIORITY - 2 (5 - 2 = 3). Disk cache files are named by MD5 and
     * capped at 50 × 1024 × 1024 = 52,428,800 bytes. LIFO ordering loads the most recently
     * requested image first, and only one size of each image is kept in memory.
     */
    public static void initImageLoader(Context context) {
        // This configuration tuning is custom. You can tune every option, you
        // may tune some of them,
        // or you can create default configuration by
        // ImageLoaderConfiguration.createDefault(this);
        // method.
        ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(
                context);
        config.threadPriority(Thread.NORM_PRIORITY - 2);
        config.denyCacheImageMultipleSizesInMemory();
        config.diskCacheFileNameGenerator(new Md5FileNameGenerator());
        config.diskCacheSize(50 * 1024 * 1024); // 50 MiB
        config.tasksProcessingOrder(QueueProcessingType.LIFO);
        config.writeDebugLogs(); // Remove for release app

        // Initialize ImageLoader with configuration.
        ImageLoader.getInstance().init(config.build());
    }

    /**
     * Android calls onTerminate only in emulated processes, never on production devices, so this
     * unbind is not part of normal shutdown.
     */
    @Override
    public void onTerminate() {

        if(conn != null){
            unbindService(conn);
        }
        super.onTerminate();
    }

    /**
     * Fills and clears the service field that onActivityDestroyed uses to close the TCP socket and
     * stop the service.
     */
    public ServiceConnection conn = new ServiceConnection() {


        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The binder is cast to IxredorService.IxredorBinder, so conn only works for that service.
            IxredorService.IxredorBinder ixredorBinder = (IxredorService.IxredorBinder) service;
            IxredorApplication.this.service = ixredorBinder.getService();

        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Clearing the field makes the teardown in onActivityDestroyed skip the service step.
            IxredorApplication.this.service = null;
        }
    };


    public int getActId() {
        return actId;
    }

    public void setActId(int actId) {
        this.actId = actId;
    }

    public String getUsbValue() {
        return usbValue;
    }

    public void setUsbValue(String usbValue) {
        this.usbValue = usbValue;
    }

    public String getHostIp() {
        return hostIp;
    }

    public void setHostIp(String hostIp) {
        this.hostIp = hostIp;
    }

    public String getLocalIp() {
        return localIp;
    }

    public void setLocalIp(String localIp) {
        this.localIp = localIp;
    }

    public String getMainHostIp() {
        return mainHostIp;
    }

    public void setMainHostIp(String mainHostIp) {
        this.mainHostIp = mainHostIp;
    }

    public String getHostType() {
        return hostType;
    }

    public void setHostType(String hostType) {
        this.hostType = hostType;
    }

    public String getZKMainNo() {
        return ZKMainNo;
    }

    public void setZKMainNo(String zkMainNo) {
        this.ZKMainNo = zkMainNo;
    }

    public String getNo() {
        return no;
    }

    public void setNo(String no) {
        this.no = no;
    }

    public int getStep() {
        return step;
    }

    public void setStep(int step) {
        this.step = step;
    }

    public int getTotalStep() {
        return totalStep;
    }

    public void setTotalStep(int totalStep) {
        this.totalStep = totalStep;
    }

    public int getIsPressLastBtn() {
        return isPressLastBtn;
    }

    public void setIsPressLastBtn(int isPressLastBtn) {
        this.isPressLastBtn = isPressLastBtn;
    }

    public String getLastBtnStr() {
        return lastBtnStr;
    }

    public void setLastBtnStr(String lastBtnStr) {
        this.lastBtnStr = lastBtnStr;
    }

    public SearchHostInfo getZkHostInfo() {
        return zkHostInfo;
    }

    public void setZkHostInfo(SearchHostInfo zkHostInfo) {
        this.zkHostInfo = zkHostInfo;
    }

    public SearchHostInfo zkHostInfo;

    /**
     * A boxed Boolean that back2App unboxes, so it must not be set to null.
     */
    public Boolean hasLogined = false;//是否登录
    public Boolean getHasLogined() {
        return hasLogined;
    }
    public void setHasLogined(Boolean hasLogined) {
        this.hasLogined = hasLogined;
    }

    /**
     * Defaults used until initSetting overwrites them with the stored preference values in
     * onCreate.
     */
    public static Boolean showESP = false;
    public static Boolean showZK = false;
    public static Boolean showMUSIC = true;
    public static Boolean showCamera = false;
    public static Boolean showRemote = false;

    public String infraredHost;

    //Camera的ip是使用内网的还是外网的
    public static Boolean cameraLanOrWan = true;


    // 是否使用"设置IP"弹出框 true:使用 false:不使用
    public static Boolean use_set_ip = false;
    public static String test_ip = "";


    public long remoteLiveTime = 0;//上次在线时间，判断是否需要发送家庭组检测请求

    public SearchHostInfo mSearchHostInfo;

    public JSONArray airconditionBrandList = new JSONArray();

    public void getSearchHost() {
        //当前顶层activity不是首页时跳转回首页
        ActivityManager mActivityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        // Reads the class name of the top activity in the most recent task; the result decides
        // below whether HomeActivity has to be started.
        List<ActivityManager.RunningTaskInfo> x = mActivityManager.getRunningTasks(1);
        String mActivityName = x.get(0).topActivity.getClassName();

        // 给相关的页面acticity发送finish广播
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        //添加数据
        bundle.putString("finish","finish");
        intent.putExtras(bundle);
        intent.setAction(Constant.FINISH_ACTIVITY_RECEIVER);
        sendBroadcast(intent);

        // The full class name is compared, so only HomeActivity itself counts as the home page.
        // The finish broadcast is sent in every case, before the home page is started.
        if (mActivityName != null && !mActivityName.equals(HomeActivity.class.getName())) {
            Intent mIntent = new Intent(getApplicationContext(), HomeActivity.class);
            mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(mIntent);
        }
        // Clears the static status flag after the redirect, whether or not HomeActivity was
        // started.
        status = false;

    }

    /**
     * Replaces the list reference, so anyone holding the old list keeps the old contents.
     */
    public void setHostList(ArrayList<SearchHostInfo> hostList) {
        this.hostList = hostList;
    }

    public ArrayList<SearchHostInfo> getHostList() {
        return hostList;
    }

    public List<String> bindUUidList = new ArrayList<>();

    public static String AppKey = "YOUR_EZVIZ_APP_KEY";
    public static String EZAccessToken = null;

    public static String getDeviceToken() {
        return deviceToken;
    }

    public static void setDeviceToken(String deviceToken) {
        IxredorApplication.deviceToken = deviceToken;
    }


    /**
     * Handles the three actions registered in onCreate. WIFI_SET_RECEIVER checks the "json" extra
     * for a "STEAL WARNING" marker, the start-control action closes all host sockets, and
     * AGREE_PRIVACY_RECEIVER runs the deferred SDK and service start.
     */
    private class WifiSetReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
// 外部接收广播
            String action = intent.getAction();
            // The Wi-Fi and start-control actions are matched ignoring case, while the privacy
            // action uses an exact match.
            if (Constant.WIFI_SET_RECEIVER.equalsIgnoreCase(action)) {
                Bundle extras = intent.getExtras();
                // getExtras is dereferenced directly, so the sender must attach a bundle to this
                // action.
                String json = extras.getString("json");
                String ip = extras.getString("Ip");
                Log.d(TAG, "onReceive: "+json);
                if(json!=null&&json.contains("STEAL WARNING")){
                    Log.d(TAG, "onReceive: 弹框");
                    Utils.isRunBackground(getAppContext());

                }

            }else if("cn.ixredor.remotecontrol.startZk.receiver".equalsIgnoreCase(action)){
                Log.d("HostTcpSocket", "启动了中控: ");
                removeAllHostTcpBean();
            }else if(Constant.AGREE_PRIVACY_RECEIVER.equals(action)){
               // initServiceAndAiui re-reads the stored flag, so this does nothing unless the
               // agreement has been saved before the broadcast is sent.
               initServiceAndAiui();
            }

        }
    }

    /**
     * Rolling log of recent protocol strings, each prefixed with its local timestamp, holding at
     * most 150 entries.
     */
    public  static List<String> lastProtocols=new ArrayList<>();

    public static void  addProtocolList(String protocol){
        SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = new Date(System.currentTimeMillis());  //获取当前时间
        String data = sdf.format(date);
        // When 150 entries are stored, the oldest one at index 0 is removed before the new one is
        // added, so the size stays at 150. A new date formatter is created on each call.
        if (lastProtocols.size()<150){
            lastProtocols.add(data+":"+protocol);
        }else {
            lastProtocols.remove(0);
            lastProtocols.add(data+":"+protocol);
        }
    }


    public static boolean isScreenOn = true;//屏幕没锁
    /**
     * Starts as true, so the first activity start is treated as a return to the foreground.
     */
    public static boolean isRunInBackground = true;//在后台
    public static boolean isSearchHost = false;//暂停检测主机


    //发送搜索广播
    public static void startSearchHost(){
        // Calls that overlap do not extend the window: calls at 0 s and 6 s post two resets, and
        // the first clears the flag at 10 s, only 4 s after the second call.
        isSearchHost = true;
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                isSearchHost = false;
            }
        },10000);

    }

    public static ArrayList<String> currentConfigEspIPList = new ArrayList<>();

}
