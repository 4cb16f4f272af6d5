/*
 * Main screen of the remote-control app: it finds controllable hosts on the local network and from
 * the user's cloud binding list, and shows one grid tile per feature those hosts support. A UDP
 * search broadcast and server requests are sent through the shared IxredorSocket. Their answers
 * come back as app-internal broadcasts to SearchHostReceiver, which turns each one into a message
 * for mHandler on the main thread. The handler merges hosts, central-control gateways and music
 * zones into lists held by IxredorApplication, then rebuilds the tile labels in
 * application.dataList. A tile tap is matched back to its label and opens the screen for that
 * feature, behind a password dialog when the stored encrypt flag is not 0.
 */
package cn.ixredor.remotecontrol;

import cn.ixredor.jsb.network.Constant;

import cn.ixredor.jsb.CameraActivity3;
import cn.ixredor.jsb.ControlActivity;
import cn.ixredor.jsb.FunctionActivity;
import cn.ixredor.jsb.IxredorApplication;
import cn.ixredor.jsb.RingListActivity;
import cn.ixredor.jsb.TheatherActivity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.content.FileProvider;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.ixredor.jsb.ESP.ESPMainActivity;
import cn.ixredor.jsb.common.CommConst;
import cn.ixredor.jsb.common.CommandUtils;
import cn.ixredor.jsb.common.CommonParam;
import cn.ixredor.jsb.common.GetBroadAddress;
import cn.ixredor.jsb.common.IPInfoConfig;
import cn.ixredor.remotecontrol.common.MainActivityAdapter;
import cn.ixredor.jsb.common.MusicZoneUtils;
import cn.ixredor.jsb.common.PreUtils;
import cn.ixredor.jsb.common.StringUtils;
import cn.ixredor.jsb.common.Utils;
import cn.ixredor.jsb.common.VersionCheckAsyncTask;
import cn.ixredor.jsb.conn.ConnectionHelper;
import cn.ixredor.jsb.conn.ExpansionField;
import cn.ixredor.jsb.mode.BaseTranMode;
import cn.ixredor.jsb.mode.GetChannelStatusModel;
import cn.ixredor.jsb.mode.GetDeviceListModel;
import cn.ixredor.jsb.mode.GetSceneListModel;
import cn.ixredor.jsb.mode.SearchHostModel;
import cn.ixredor.jsb.network.BindDevice;
import cn.ixredor.jsb.network.DeviceInfo;
import cn.ixredor.jsb.network.MusicZoneInfo;
import cn.ixredor.jsb.network.SearchHostInfo;
import cn.ixredor.jsb.network.IxredorService;
import cn.ixredor.jsb.network.IxredorSocket;
import cn.ixredor.jsb.network.IxredorTimeTask;
import cn.ixredor.jsb.user.LoginActivity;
import cn.ixredor.jsb.user.MyActivity;

import com.umeng.analytics.MobclickAgent;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Most state lives in IxredorApplication (hostList, zkHostList, zkHostInfo, musicZoneInfos,
 * dataList, bindDeviceList), so it survives when this activity is finished and recreated. That is
 * why every add to those lists is guarded by a contains or find check. All changes to those lists
 * happen on the main thread, inside mHandler or the lifecycle and click callbacks.
 */
public class MainActivity extends Activity implements View.OnClickListener {
    private final static String TAG = "MainActivity";
    /**
     * Holds the broadcast address that searchHost computes, and the search packet is sent to it.
     * It is static, so one value is shared by every instance of this activity.
     */
    private static String hostMachineIP = null;
    /**
     * The search broadcast goes to this port. The per-host requests further down send to
     * CommConst.SERVER_PORT or to the host's own port instead.
     */
    private static int SERVER_PORT = 10061;
    /**
     * Each message code is matched by a case in mHandler. SearchHostReceiver posts
     * ACTION_HOST_ADD, ACTION_GROUPS_LIST, ACTION_REFRESH, ROLL_ACK and WIFI_INFO_ACK.
     * ACTION_UPDATE_VERSION's case shows the upgrade dialog, and mHandler is handed to
     * VersionCheckAsyncTask.
     */
    private final int ACTION_HOST_ADD = 1;
    private static final int ACTION_UPDATE_VERSION = 2;
    private final int ACTION_GROUPS_LIST = 3;
    private static final int ACTION_REFRESH = 102;
    private static final int SYSTEM_ERROR = 103;
    private static final int ROLL_ACK = 104;
    private static final int WIFI_INFO_ACK = 101;
    /**
     * Device address "00" is placed in the search, device-list, scene-list and camera-info
     * requests, and is the default address for channel-name requests.
     */
    private static final String ADDRESS = "00";

    private IxredorApplication application;

    // 主界面布局
    private RelativeLayout mainLayout;

    // 顶部按钮
    private ImageView userImg;  // 用户登录按钮
    private ImageView websiteImg;  // 网站链接按钮
    private ImageView messageImg;  // 消息提醒按钮
    private ImageView settingImg;  // 设置按钮
    private ImageView audioBtn;  // 语音识别按钮
    private ImageView redPointImg;  //消息提示图标

    // 主界面九宫格
    private GridView gridview;

    /**
     * Feature flags that choose which tiles updateLayout adds. updateFlag only ever sets the first
     * four to 1. updateLayout resets hasSecurity, hasLight and hasCurtion before recomputing, but
     * not hasTheather. hasRing is cleared by searchHost and set when a host of type "76" shows up.
     * hasESP is never changed, so the WENKTXT tile is always added.
     */
    private int hasSecurity = 0;
    private int hasLight = 0;
    private int hasCurtion = 0;
    private int hasTheather = 0;
    private int hasRing = 0;
    private int hasESP = 1;
    /**
     * Filled by loadLocalESPArray from the "espList" preferences, in stored order.
     */
    ArrayList<String> localESPList = new ArrayList<String>();

    /**
     * Kept as a field so the submit and cancel listeners built inside showInputPwdDialog can close
     * the dialog that is currently shown.
     */
    AlertDialog ad;
    private BaseTranMode searchhost;
    private SearchHostReceiver receiver;
    /**
     * Reassigned from the IxredorSocket singleton just before each send, so every request in this
     * class goes out on the same socket.
     */
    private DatagramSocket socket = null;
    private List<ExpansionField> fields;
    private BaseTranMode getChannelStatusMode;

    /**
     * onStop sets this from isRunningForeground. onStart re-runs the search only when it is false,
     * which means the whole app went to the background rather than just this screen to another of
     * its activities. It starts true, so the first onStart after creation does not search.
     */
    private boolean isCurrentRunningForeground = true; // 标识当前app是否在前台
    private MainActivityAdapter adapter;
    /**
     * A new task is built for every request and replaces the previous one here, so only the most
     * recent send is still referenced.
     */
    private IxredorTimeTask timeTask;

    /**
     * JSON text of the "ixredor_recommend" array from the cloud config. It is also copied to the
     * application.
     */
    private String ixredor_recommend_json;

    /**
     * Doorbell player. It is created on the first ROLL_ACK, reused for every later ring, and
     * stopped and released in onDestroy.
     */
    private MediaPlayer mediaPlayer;
    /**
     * info and playCurHost come from the launching intent's "info" and "host" extras. When info is
     * set, the music tile goes straight to PlayMusicActivity with both of them.
     */
    private MusicZoneInfo info;
    private SearchHostInfo playCurHost;

    /**
     * The receiver is registered first, so any host replies or login results broadcast during the
     * rest of start-up reach mHandler. The saved user name and password are copied into
     * CommandUtils' static fields here, but the login itself only happens when an AutoLogin
     * broadcast arrives.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity);

        application = (IxredorApplication) getApplication();
        initReceiver();
        methodRequiresTwoPermission();

        // 控件的初始化和监听设置
        initView();

        // 检查更新
        checkVersion();

        // 获取云端音乐配置数据
        getCloudMusicConfigData();

        // Mode 0 equals Context.MODE_PRIVATE. The credentials are copied only when both keys
        // exist; a login failure later clears only the password.
        SharedPreferences sp=getSharedPreferences("IXREDOR", 0);
        String user = sp.getString("user", null);
        String password = sp.getString("password", null);
        if (user != null && password != null){
            CommandUtils.username = user;
            CommandUtils.password = password;
        }
        // The local IP is refreshed only while Wi-Fi is on. Otherwise application.localIp keeps
        // whatever value it had before.
        if (Utils.isWifiEnabled(this)){
            application.localIp = Utils.getLocalIpAddress(this);
        }

        // 友盟
        MobclickAgent.setCatchUncaughtExceptions(true);

    }

    /**
     * Rebuilds localESPList from the "espList" preferences. The count comes from "esp_size" and
     * each serial from "sn_" plus its index. For example, esp_size 2 reads sn_0 and sn_1. A
     * missing key is added as null, so the list length always equals the stored count.
     */
    public void loadLocalESPArray() {
        if (localESPList.size() > 0) {
            localESPList.clear();
        }
        SharedPreferences mSharedPreference1 = getSharedPreferences("espList", Context.MODE_PRIVATE);
        localESPList.clear();
        int size = mSharedPreference1.getInt("esp_size", 0);

        for(int i=0;i<size;i++)
        {
            localESPList.add(mSharedPreference1.getString("sn_" + i, null));
        }
    }

    // 自动登录
    private void autoLogin() {
        // Called from SearchHostReceiver only while application.hasLogined is false. Without both
        // saved keys it does nothing. The outcome comes back later as a User.LoginReceiver
        // broadcast.
        SharedPreferences sp=getSharedPreferences("IXREDOR", 0);
        String user = sp.getString("user", null);
        String password = sp.getString("password", null);
        if (user != null && password != null){
            CommandUtils.loginWithUserName(user, password);
        }
    }

    /**
     * This re-runs the host search and user-info fetch only after a return from the background.
     * onResume also searches, so both can run on the same return.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (!isCurrentRunningForeground){
            searchHost();
            if (application.hasLogined){
                CommandUtils.getUserInfo();
            }
        }
    }

    /**
     * Records whether any of this app's processes is still in the foreground, so that onStart can
     * tell a background return from a switch between this app's own screens.
     */
    @Override
    protected void onStop() {
        super.onStop();
        isCurrentRunningForeground = isRunningForeground();
        if (!isCurrentRunningForeground){
            Log.d("Login", ">>>>>>>>>>>>>>>>>>>切到后台 activity process");
        }
    }

    // 判断进程是否在前台
    public boolean isRunningForeground(){
        // Returns true only if a running process of importance FOREGROUND has the same process
        // name as this app. Otherwise it returns false.
        ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcessInfos = activityManager.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo appProcessInfo : appProcessInfos){
            if (appProcessInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND){
                if (appProcessInfo.processName.equals(getApplicationInfo().processName)){
                    return true;
                }
            }
        }
        return false;
    }

    // 检查版本号
    private void checkVersion(){
        // A new version check starts only when application.isDownloading is 0. The task gets
        // mHandler, and the handler's ACTION_UPDATE_VERSION case opens the upgrade dialog.
        Log.i(TAG, "isDownloading: "+application.isDownloading);
        if (application.isDownloading==0) {
            VersionCheckAsyncTask vCheckAsyncTask = new VersionCheckAsyncTask(MainActivity.this, mHandler);
            vCheckAsyncTask.execute("");
        }
    }

    // 6.0后权限
    private static final int RC_CAMERA_AND_LOCATION = 124;
    /**
     * EasyPermissions calls this method again under request code 124 once all four permissions are
     * granted. On that second call hasPermissions is true, so nothing more is requested. If any
     * one permission is missing, all four are requested together with the explanatory text.
     */
    @AfterPermissionGranted(RC_CAMERA_AND_LOCATION)
    private void methodRequiresTwoPermission() {
        String[] perms = {Manifest.permission.RECORD_AUDIO, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        if (!EasyPermissions.hasPermissions(this, perms)) {
            // Do not have permissions, request them now
            EasyPermissions.requestPermissions(this,"关闭权限可能会导致某些功能无法正常使用！",RC_CAMERA_AND_LOCATION, perms);
        }
    }

    /**
     * This runs on every resume, including the first one after onCreate, so a cold start does its
     * first search here. Without Wi-Fi it only shows the network-error toast, and the existing
     * lists and tiles stay as they were.
     */
    @Override
    protected void onResume(){
        if(Utils.isWifiConnected(MainActivity.this)){
            CommandUtils.application = (IxredorApplication) this.getApplication();
            CommandUtils.testLinkRemote();
            searchHost();           // 搜索主机，重新发广播
            updateLayout();
            if (application.hasLogined){
                CommandUtils.getUserInfo();
            }
        }else{
            Toast.makeText(this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
        }
        super.onResume();
    }

    /**
     * Nothing is paused here. The receiver stays registered until onDestroy, so broadcasts keep
     * reaching mHandler while other screens are on top.
     */
    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Asks for the cloud music config file "info.json" under PREFIX_CLOUD_MUSIC with request id 0.
     * The answer is delivered to rr.
     */
    private void getCloudMusicConfigData(){
        ConnectionHelper conn = ConnectionHelper.obtainInstance();
        conn.httpGet(CommonParam.PREFIX_CLOUD_MUSIC + "info.json", 0, rr);
    }
    /**
     * Result handler for the cloud config request. Only result code 10200 is parsed. Any other
     * code shows the network-error toast, and a null body under 10200 is ignored. On success,
     * cloudType (sent as a string) becomes application.protocolId and the recommend array is kept
     * as text.
     */
    private ConnectionHelper.RequestReceiver rr = new ConnectionHelper.RequestReceiver() {
        @Override
        public void onResult(int resultCode, int requestId, String rawResponses) {
            if (resultCode == 10200) {
                if (rawResponses != null){
                    try {
                        JSONObject dataJson = new JSONObject(rawResponses);
                        int cloudType = Integer.parseInt(dataJson.optString("cloudType"));
                        application.protocolId = cloudType;

                        JSONArray recommendJson = dataJson.optJSONArray("ixredor_recommend");
                        ixredor_recommend_json = recommendJson.toString();
                        application.ixredor_recommend_json = ixredor_recommend_json;

                    }catch (JSONException e){
                        Log.d(TAG, "Json err: "+e.toString());
                    }
                }
            } else {
                handleFailedRequest();
            }
        }
    };

    /**
     * The request is posted 50 ms later on a Handler bound to the calling thread's looper, which
     * is the main thread here. The previous device list is cleared first, so the replies rebuild
     * it from empty. GetDeviceListModel is built with address "00" and the arguments 0 and 500,
     * and sent to the host's IP on CommConst.SERVER_PORT.
     */
    private void sendGetDeviceListMsg(final SearchHostInfo host) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (application.deviceInfoList.size() > 0) {
                    application.deviceInfoList.clear();
                }
                BaseTranMode devicelistmode = new GetDeviceListModel(ADDRESS, 0, 500);
                socket = IxredorSocket.getInstance().getSocket();
                try {
                    timeTask = new IxredorTimeTask(socket, host.getHostIp(), CommConst.SERVER_PORT, null);
                    timeTask.sendMessage(devicelistmode.getTranMessage(), host);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }, 50);
    }

    /**
     * Same 50 ms deferral as the device-list request. The task is aimed at the given host's IP,
     * but application.zkHostInfo is the host passed to sendMessage.
     */
    private void sendGetSceneListMsg(final SearchHostInfo host) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                BaseTranMode gsmode = new GetSceneListModel(ADDRESS);
                socket = IxredorSocket.getInstance().getSocket();
                try {
                    timeTask = new IxredorTimeTask(socket, host.getHostIp(), CommConst.SERVER_PORT, null);
                    timeTask.sendMessage(gsmode.getTranMessage(), application.zkHostInfo);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }, 50);
    }

    /**
     * Returns the first host whose uuid equals uid exactly, with case counted, or null. A null uid
     * always gives null. Compare findHost below, which ignores case.
     */
    private SearchHostInfo findHostWithUid(String uid){
        SearchHostInfo info = null;
        for (int i = 0; i < application.hostList.size(); i++){
            if (uid != null && uid.equals(application.hostList.get(i).getUuid())){
                info = application.hostList.get(i);
                return info;
            }
        }
        return info;
    }

    /**
     * Returns the index of the first host whose uuid matches uid ignoring case, or -1. Callers use
     * it to replace a host in place instead of adding a duplicate.
     */
    private int findHost(String uid) {
        for (int i = 0; i < application.hostList.size(); i++) {
            if (uid != null && uid.equalsIgnoreCase(application.hostList.get(i).getUuid())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Shows the generic network-error toast. It is used when the cloud config request does not
     * return 10200.
     */
    private void handleFailedRequest() {
        Toast.makeText(this, R.string.networkerror, Toast.LENGTH_SHORT).show();
    }

    /**
     * Marks the first host whose uuid equals the bound device's uuid exactly as bound remotely,
     * then returns 1. If no host matches it returns 0 and changes nothing. Hosts with a null uuid
     * are skipped.
     */
    private int updateBindRemote(BindDevice device){
        int isBindRemote = 0;
        for (int j = 0; j < application.hostList.size(); j++){
            SearchHostInfo host = application.hostList.get(j);
            if (host.getUuid() != null && host.getUuid().equals(device.getUuid())){
                isBindRemote = 1;
                host.setIsBindRemote(isBindRemote);
                return isBindRemote;
            }
        }
        return isBindRemote;
    }

    /**
     * Adds or replaces a gateway in zkHostList, matching on host number with case ignored. When it
     * matches, the incoming object takes the stored entry's number for its uuid, so a stored "AB"
     * and an incoming "ab" give "d.AB". The incoming object then replaces the stored one. When
     * nothing matches it is appended. Either way updateZKHost runs afterwards, so the list is
     * never empty at that point.
     */
    private void synchronizeZKHost(SearchHostInfo info){
        int flag = 0;
        if (application.zkHostList.size() > 0){
            for (int j = 0; j < application.zkHostList.size(); j++){
                if (info.getNo().equalsIgnoreCase(application.zkHostList.get(j).getNo())){
                    flag = 1;
                    info.setUuid("d."+application.zkHostList.get(j).getNo());
                    application.zkHostList.set(j, info);  // 更新网关数据
                    break;
                }
            }
        }
        if (flag == 0){
            application.zkHostList.add(info);
        }
        updateZKHost(info);
    }

    /**
     * Chooses the current gateway. If none is chosen yet, it takes the first list entry. Otherwise
     * it re-points to the list entry with the same uuid, so zkHostInfo follows the newly stored
     * object; if no entry matches, the old object stays. It then sends verifyId to the chosen
     * gateway's IP, port and address.
     */
    private void updateZKHost(SearchHostInfo info){
        if (application.zkHostInfo == null){
            if (application.zkHostList.size() > 0){
                application.zkHostInfo = application.zkHostList.get(0);
            }else{
                application.zkHostInfo = info;
            }
        }else{
            if (application.zkHostList.size() > 0) {
                for (int j = 0; j < application.zkHostList.size(); j++) {
                    if (application.zkHostInfo.getUuid().equalsIgnoreCase(application.zkHostList.get(j).getUuid())) {
                        application.zkHostInfo = application.zkHostList.get(j);
                        break;
                    }
                }
            }
        }
        CommandUtils.verifyId(application.zkHostInfo.getHostIp(), application.zkHostInfo.getHostPort(), application.zkHostInfo.getAddress(), application.zkHostInfo);
    }

    /**
     * Builds one music zone per channel of the host and merges each into
     * application.musicZoneInfos. A zone's key is the pair of host number and channel id, so a
     * zone that already exists is replaced in place rather than added again.
     */
    private void getChannelOfHost(SearchHostInfo info){
        int channelNum = info.getChannelNum(); // getch num
        for (int i = 0; i < channelNum; i++) {
            MusicZoneInfo musicZoneinfo = new MusicZoneInfo();
            musicZoneinfo.setChannelId(String.valueOf(i));
            musicZoneinfo.setNo(info.getNo());
            musicZoneinfo.setModel(info.getIphoneId());
            musicZoneinfo.setHostIP(info.getHostIp()); // getch ip
            musicZoneinfo.setHostPort(info.getHostPort()); // getch port
            musicZoneinfo.setHost(info); // getch host
            String no = info.getNo();
            int imgId = 0;
            // Names and icons that the user saved earlier are looked up by host number plus
            // channel index. For host number "AB12" and channel 0, the keys are "AB120name" and
            // "AB120icon". A stored icon string is parsed to an int; with none, the image id stays
            // 0.
            String musicZoneName = MusicZoneUtils.getName(this, no + i + "name");
            String musicZoneId = MusicZoneUtils.getName(this, no + i + "icon");
            if (musicZoneId != null) {
                imgId = Integer.valueOf(musicZoneId);
            }
            // The default label numbers channels from 1, so channel 0 shows as the zone label
            // followed by 1. A saved name overrides it. On a single-channel host, the host's own
            // name overrides both when it is not null.
            musicZoneinfo.setUpdateMusicZoneName(getString(R.string.music_zone_one) + (i + 1));
            musicZoneinfo.setImgId(imgId);
            if (musicZoneName != null) {
                musicZoneinfo.setMusicZoneName(musicZoneName);
            } else {
                musicZoneinfo.setMusicZoneName(getString(R.string.music_zone_one) + (i + 1));
            }
            if (channelNum == 1) {
                String hostName = info.getHostName();
                if (hostName != null) {
                    musicZoneinfo.setMusicZoneName(hostName);
                }
            }
            musicZoneinfo.setIsPowerOn(musicZoneinfo.getIsPowerOn());
            int flag = 0;
            // Replaces the first zone with the same host number and channel id. Only when none
            // matches is the new zone appended, so repeated discovery of a host does not duplicate
            // its zones.
            for (int j = 0; j < application.musicZoneInfos.size(); j++) {
                // match on both host number and channel id
                if (musicZoneinfo.getNo().equals(application.musicZoneInfos.get(j).getNo()) && musicZoneinfo.getChannelId().equals(application.musicZoneInfos.get(j).getChannelId())){
                    flag = 1;
                    application.musicZoneInfos.set(j, musicZoneinfo);
                    break;
                }
            }
            if (flag == 0) {
                application.musicZoneInfos.add(musicZoneinfo);
            }
        }
    }

    /**
     * After 50 ms, asks for the status of the host's channels. A host of type "55", or
     * application.hostType passing Utils.isNetHost2, gets a single request to its own address, IP
     * and port. Every other host goes through getChannelStatus, which waits another 50 ms, so
     * those requests leave about 100 ms after this call.
     */
    private void getAllChannelStatusOfAllHost(final SearchHostInfo mSearchHostInfo){
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if ("55".equals(mSearchHostInfo.getHostType()) || Utils.isNetHost2(application.hostType)) {
                    // fields and getChannelStatusMode are activity fields, so each call replaces
                    // the values left by the previous host.
                    fields = new ArrayList<ExpansionField>();
                    fields.add(new ExpansionField("Word1", 2, "00"));
                    fields.add(new ExpansionField("Word2", 2, "00"));
                    String setAddress = mSearchHostInfo.getAddress();
                    getChannelStatusMode = new GetChannelStatusModel(setAddress, fields);
                    socket = IxredorSocket.getInstance().getSocket();
                    try {
                        timeTask = new IxredorTimeTask(socket, mSearchHostInfo.getHostIp(), mSearchHostInfo.getHostPort(), null);
                        timeTask.sendMessage(getChannelStatusMode.getTranMessage(), mSearchHostInfo);
                    } catch (Exception e) {
                        Log.d(TAG, "e: "+e.toString());
                    }

                } else {
                    getChannelStatus(mSearchHostInfo);
                }
            }
        }, 50);
    }

    /**
     * The request carries two 2-byte "00" fields. For a host that is not a Y host, one request
     * goes out per channel, addressed by CommandUtils.setAddress(iphoneId, channel). For example,
     * a 4-channel host gets 4 requests. A Y host gets one request to address "FF". All of them go
     * to CommConst.SERVER_PORT, not to the host's own port.
     */
    private void getChannelStatus(final SearchHostInfo mSearchHostInfo){
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ArrayList<ExpansionField> fields = new ArrayList<ExpansionField>();
                fields.add(new ExpansionField("Word1", 2, "00"));
                fields.add(new ExpansionField("Word2", 2, "00"));
                if(!Utils.isYHost(mSearchHostInfo.getHostType())) {
                    int channelNum = mSearchHostInfo.getChannelNum(); // getch num
                    int iphoneId = mSearchHostInfo.getIphoneId();
                    for (int i = 0; i < channelNum; i++) {
                        String setAddress = CommandUtils.setAddress(iphoneId, i);
                        getChannelStatusMode = new GetChannelStatusModel(setAddress, fields);
                        socket = IxredorSocket.getInstance().getSocket();
                        // Each channel's send has its own try block. An exception on one channel
                        // is logged, and the loop still sends to the channels after it.
                        try {
                            timeTask = new IxredorTimeTask(socket, mSearchHostInfo.getHostIp(), CommConst.SERVER_PORT, null); // getch port
                            timeTask.sendMessage(getChannelStatusMode.getTranMessage(), mSearchHostInfo);
                        } catch (Exception e) {
                            Log.d(TAG, "e: "+e.toString());
                        }
                    }
                } else {
                    getChannelStatusMode = new GetChannelStatusModel("FF", fields);
                    socket = IxredorSocket.getInstance().getSocket();
                    try {
                        timeTask = new IxredorTimeTask(socket, mSearchHostInfo.getHostIp(), CommConst.SERVER_PORT, null); // getch port
                        timeTask.sendMessage(getChannelStatusMode.getTranMessage(), mSearchHostInfo);
                    } catch (Exception e) {
                        Log.d(TAG, "e: "+e.toString());
                    }
                }
            }
        }, 50);
    }

    /**
     * Points CommandUtils at the current socket field and the host's IP and port under address
     * "00". It then requests channel names, passing 0 as the first argument. Only Y hosts get
     * here.
     */
    private void getAllChannelName(SearchHostInfo mSearchHostInfo){
        String setAddress = "00";
        CommandUtils.setSocketInfo(socket, application, setAddress, mSearchHostInfo.getHostIp(), mSearchHostInfo.getHostPort());
        CommandUtils.getChannelName(0, mSearchHostInfo.getHostIp(), mSearchHostInfo.getHostPort(), mSearchHostInfo); // getch ip & port
    }

    /**
     * Created during field initialisation on the main thread, so every case below runs on the UI
     * looper. That lets the cases change the shared application lists and call the adapter without
     * locking.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // msg.obj is the SearchHostInfo that a discovery broadcast carried. Every
                // discovered host is forwarded to IxredorService and inserted into hostList, then
                // has its channels and channel status requested.
                case ACTION_HOST_ADD:
                    SearchHostInfo info = (SearchHostInfo) msg.obj;
                    String hostType = info.getHostType();
                    // Hosts of these three types get an uppercased uuid first. For example, number
                    // "ab12" gives "d.AB12". The upsert below may still rewrite it to the stored
                    // entry's number.
                    if("0E".equalsIgnoreCase(hostType) || "75".equalsIgnoreCase(hostType) || "76".equalsIgnoreCase(hostType)) {
                        info.setUuid("d." + info.getNo().toUpperCase());
                        // A "0E" host unlocks the Control and Scene tiles at once and has its
                        // device list requested, before it is inserted into hostList below.
                        if("0E".equalsIgnoreCase(hostType)) {
                            info.setIsLan(1);
                            if (!application.dataList.contains(getString(R.string.ControlTXT))) {
                                application.dataList.add(getString(R.string.ControlTXT));
                            }
                            if (!application.dataList.contains(getString(R.string.SceneTXT))) {
                                application.dataList.add(getString(R.string.SceneTXT));
                            }
                            // get zk device list
                            sendGetDeviceListMsg(info);
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                        } else if("75".equalsIgnoreCase(hostType) || "76".equalsIgnoreCase(hostType)) {
                            // update infrared host
                            application.infraredHost = hostType;
                            // For "75" and "76" hosts, the type is recorded in
                            // application.infraredHost, which the Control tile later checks. The
                            // host is inserted or replaced by uuid with case ignored, then
                            // updateFlag re-reads the current gateway's devices.
                            info.setIsLan(1);
                            int hostIndex = findHost(info.getUuid());
                            if (hostIndex == -1){
                                application.hostList.add(info);
                            }else{
                                application.hostList.set(hostIndex, info);
                            }
                            if (!application.dataList.contains(getString(R.string.ControlTXT))) {
                                application.dataList.add(getString(R.string.ControlTXT));
                            }
                            updateFlag();
                        }
                        // notify layout change
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    }
                    // Each discovered host is passed to IxredorService as the "info" extra,
                    // whatever its type.
                    Intent serviceIntent = new Intent(MainActivity.this, IxredorService.class);
                    serviceIntent.putExtra("info", info);
                    startService(serviceIntent);

                    // Upsert by host number. A match keeps the stored entry's number in the uuid,
                    // so "d.AB12" set above becomes "d.ab12" if the stored number is lowercase.
                    // With no match, the uuid is rebuilt from the incoming number, and findHost
                    // catches a uuid that differs only in case.
                    int flag = 0;
                    for (int i = 0; i < application.hostList.size(); i++) {
                        if (info != null && info.getNo().equals(application.hostList.get(i).getNo())) {
                            flag = 1;
                            info.setIsLan(1);
                            info.setUuid("d."+application.hostList.get(i).getNo());
                            application.hostList.set(i, info);
                            break;
                        }
                    }
                    if (flag == 0) {
                        info.setUuid("d."+info.getNo());
                        info.setIsLan(1);
                        int hostIndex = findHost(info.getUuid());
                        if (hostIndex == -1){
                            application.hostList.add(info);
                        }else{
                            application.hostList.set(hostIndex, info);
                        }
                    }

                    //if reached, update zk network
                    if("0E".equalsIgnoreCase(hostType)) {
                        // The gateway is synchronised only after the hostList upsert, because the
                        // uuid it uses was settled there.
                        synchronizeZKHost(info);
                    }
                    //if it's 76 get camera info
                    if ("76".equalsIgnoreCase(hostType)) {
                        // A "76" host turns on the Ring tile and gets a camera-info request.
                        // searchHost clears hasRing again on every new search, and updateLayout
                        // does not, so the tile appears right away.
                        hasRing = 1;
                        CommandUtils.getCameraInfo(info.getHostIp(), info.getHostPort(),ADDRESS, info);

                        // notify update
                        updateLayout();
                    }

                    //get channels info = host and channel info
                    getChannelOfHost(info);
                    //get all channel status
                    getAllChannelStatusOfAllHost(info);

                    // Channel names are fetched only for Y hosts. For the others, the names come
                    // from saved preferences in getChannelOfHost.
                    if(Utils.isYHost(info.getHostType())) {
                        getAllChannelName(info);
                    }
                    break;
                // Sent by the GroupReceiver broadcast, which only rebuilds the tiles.
                case ACTION_GROUPS_LIST:
                    updateLayout();
                    break;
                case ACTION_UPDATE_VERSION:
                    showUpdateDialog();
                    break;
                // msg.obj is the JSON wrapper built by SearchHostReceiver: "msg" with the raw
                // payload, plus optional "Ip", "ChannelId", "ack" and "uuid", and always "encrypt"
                // and "success". The payload is decoded, then handled as a channel.info report or
                // as a system.info report.
                case WIFI_INFO_ACK:
                    JSONObject json=null;
                    int encrypt=0,success=0;
                    String Ip=null, channelId = null,updateUUid=null;
                    String message=(String) msg.obj;
                    try {
                        json = new JSONObject(message);
                        // The success value is read from stored preferences with a default of 3,
                        // not from the wrapper. With 0 it toasts a failed check. With 1 it stores
                        // encrypt as 0, which makes jumpToActivity open the protected tiles
                        // without asking for the password.
                        if(message.contains("system.info")) {
                            success = PreUtils.getInt(MainActivity.this, "success",3);
                            if (success == 0) {
                                Toast.makeText(MainActivity.this,"验证失败",Toast.LENGTH_SHORT).show();
                            } else if (success == 1) {
                                encrypt = 0;
                                PreUtils.setInt(MainActivity.this, "encrypt", encrypt);
                                Toast.makeText(MainActivity.this,"验证成功",Toast.LENGTH_SHORT).show();
                            }
                        }

                        // The optional fields are read only when their key text occurs in the
                        // wrapper. Absent ones stay null, and null Ip or uuid decides which match
                        // rule applies below.
                        if (message != null && message.contains("Ip")) {
                            Ip = json.getString("Ip");
                        }
                        if (message != null && message.contains("ChannelId")) {
                            channelId = json.getInt("ChannelId") + "";
                        }
                        if (message != null && message.contains("uuid")) {
                            updateUUid = json.getString("uuid");
                        }

                        // The payload is trimmed by dropping its first 8 and last 2 characters,
                        // then uppercased. For a 20-character payload, characters 8 through 17 are
                        // kept. The result is treated as hex text.
                        if (message.contains("msg")){
                            message = json.getString("msg");
                            message = message.substring(8, message.length()-2).toUpperCase();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // Turns the hex text into bytes and reads them as UTF-8. Only this decoded
                    // text is searched for channel.info and system.info below.
                    byte[] bytes_msg = StringUtils.hexStringToByte(message);
                    try {
                        message = new String(bytes_msg, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }

                    /*Music Setting*/
                    if(message!=null&&message.contains("channel.info")) {
                        try {
                            json = new JSONObject(message);
                            if ((message.contains("notify")||message.contains("ack"))&&message.contains("name")) {
                                JSONObject jsonObject = json.optJSONObject("arg");
                                String name = null, musicName = null;
                                int state = jsonObject.getInt("state");
                                int usb = jsonObject.getInt("usb");
                                int sound = jsonObject.getInt("source");
                                if (state == 1) {
                                    if (message.contains("playerInfo")) {
                                        JSONObject objMusic;
                                        objMusic = jsonObject.getJSONObject("playerInfo");
                                        if(objMusic.toString().contains("name")){
                                            musicName = objMusic.getString("name");
                                        }
                                    }
                                }
                                name = jsonObject.getString("name");
                                // A non-empty "from" field overrides the wrapper's ChannelId,
                                // normalised through parseInt. For example, "02" becomes "2".
                                String from = json.optString("from");
                                if (!TextUtils.isEmpty(from)){
                                    channelId = Integer.parseInt(from)+"";
                                }
                                for (int i = 0; i < application.musicZoneInfos.size(); i++) {
                                    MusicZoneInfo tmpMusicZone = application.musicZoneInfos.get(i);
                                    // Channel ids are compared as numbers. The zone must also
                                    // belong to the sender: by host number when a uuid came with
                                    // the message, or by IP when none did. substring(2) drops the
                                    // two-character "d." prefix, so "d.AB12" is compared with
                                    // "AB12".
                                    if (Integer.parseInt(tmpMusicZone.getChannelId()) == Integer.parseInt(channelId)
                                            && ((updateUUid == null && tmpMusicZone.getHostIP().equals(Ip)) || (updateUUid != null &&tmpMusicZone.getNo().equalsIgnoreCase(updateUUid.substring(2))))
                                            ) {
                                        tmpMusicZone.setIsPowerOn(state);
                                        // A source of 0 keeps the zone's previous source. A usb of
                                        // 0 or 1 becomes "00" or "01", and any other value leaves
                                        // the stored usb setting as it was.
                                        if (sound != 0) {
                                            tmpMusicZone.setSoundSrc((sound + ""));
                                        }
                                        if (usb == 0) {
                                            tmpMusicZone.setUsb("00");
                                        } else if (usb == 1) {
                                            tmpMusicZone.setUsb("01");
                                        }
                                        tmpMusicZone.setMusicName(musicName);
                                        tmpMusicZone.setMusicZoneName(name);

                                        if ((updateUUid != null && tmpMusicZone.getNo().equalsIgnoreCase(updateUUid.substring(2))) || updateUUid == null){
                                            application.musicZoneInfos.set(i, tmpMusicZone);
                                        }
                                        break;
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Once a channel.info payload has been handled, the case ends here, so it
                        // never goes on to the system.info handling below.
                        break;
                    }

                    if(message!=null&&message.contains("system.info")) {
                        try {
                            json = new JSONObject(message);
                            // A system.info report renames the matched host's uuid to "d." plus
                            // the uuid in the report. It matches on uuid, case ignored, when one
                            // came with the message, and otherwise on the IP from the report or
                            // the wrapper. Every bound device is then matched against hosts again,
                            // because the uuids used to match them may have just changed.
                            if (message.contains("ip")||Ip != null) {
                                JSONObject jsonObject = json.optJSONObject("arg");
                                String strIP = jsonObject.optString("ip", null);
                                if (strIP == null){
                                    strIP = Ip;
                                }
                                if (application.hostList.size() > 0) {
                                    for (int i = 0; i < application.hostList.size(); i++) {
                                        SearchHostInfo host = application.hostList.get(i);
                                        if ((updateUUid != null && host.getUuid().equalsIgnoreCase(updateUUid)) || (updateUUid == null && host.getHostIp().equals(strIP))){
                                            host.setUuid("d." + jsonObject.getString("uuid"));
                                            application.hostList.set(i, host);
                                            break;
                                        }
                                    }
                                }
                                if (application.bindDeviceList.size() > 0){
                                    for (int j = 0; j < application.bindDeviceList.size(); j++){
                                        BindDevice device = application.bindDeviceList.get(j);
                                        updateBindRemote(device);
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                // Carries user-info or system-error data. Any response text containing "code" is
                // treated as an error: code 160 gets the offline toast, and any other code toasts
                // its msg. Otherwise arg.bindDeviceList describes the hosts bound to the account.
                case ACTION_REFRESH:
                    String msgInfo = (String) msg.obj;
                    try {
                        JSONObject jsonObject = new JSONObject(msgInfo);
                        JSONObject arg = jsonObject.optJSONObject("arg");
                        if (msgInfo.contains("code")){
                            int code = arg.getInt("code");
                            if (code == 160){
                                Toast.makeText(MainActivity.this,"您操作的机器已掉线，请稍后重试",Toast.LENGTH_SHORT).show();
                            }else{
                                String errorMsg = arg.getString("msg");
                                Toast.makeText(MainActivity.this,"获取信息失败"+errorMsg,Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            JSONArray jsonArray = arg.getJSONArray("bindDeviceList");
                            // The old binding list is cleared only when the new array has entries.
                            // An empty array leaves the previous bindings and their hosts in
                            // place.
                            if (jsonArray.length() > 0){
                                ((IxredorApplication)getApplication()).bindDeviceList.clear();
                                for (int i = 0; i < jsonArray.length(); i++){
                                    BindDevice device = new BindDevice();
                                    device.setUuid(jsonArray.getJSONObject(i).getString("uuid"));
                                    device.setType(jsonArray.getJSONObject(i).getInt("type"));
                                    device.setName(jsonArray.getJSONObject(i).getString("name"));
                                    device.setAppVersion(jsonArray.getJSONObject(i).getString("appVersion"));
                                    device.setInfo(jsonArray.getJSONObject(i).getString("info"));
                                    if (jsonArray.getJSONObject(i).getBoolean("online")){
                                        device.setOnline(1);
                                    }else{
                                        device.setOnline(0);
                                    }
                                    application.bindDeviceList.add(device);
                                    updateBindRemote(device);
                                    // An online bound device becomes a remote host reached through
                                    // the cloud server's IP and port. It is marked not on the LAN
                                    // and bound remotely, and its number is the uuid minus its
                                    // first two characters. For example, "d.AB12" gives "AB12".
                                    if (device.getOnline() == 1){
                                        SearchHostInfo hostInfo = new SearchHostInfo();
                                        hostInfo.setHostIp(CommConst.serverIp);
                                        hostInfo.setHostPort(CommConst.serverPort);
                                        // The numeric type becomes two hex digits for the
                                        // channel-count lookup. For example, 14 gives "E", then
                                        // "0E". The separate tmpTypeStr below is uppercased only
                                        // when padded; the type checks after it use
                                        // equalsIgnoreCase.
                                        String type = Integer.toHexString(device.getType()).toUpperCase();
                                        if (type.length() == 1){
                                            type = "0"+type;
                                        }
                                        int channelNum = CommConst.getChannelNumWithType(type);
                                        hostInfo.setChannelNum(channelNum);
                                        hostInfo.setHostName(device.getName());
                                        String tmpTypeStr = Integer.toHexString(device.getType());
                                        if (tmpTypeStr.length() < 2) {
                                            tmpTypeStr = "0" + tmpTypeStr.toUpperCase();
                                        }
                                        hostInfo.setHostType(tmpTypeStr);
                                        hostInfo.setIphoneId(1);
                                        hostInfo.setIsLan(0); // not in lan
                                        hostInfo.setUuid(device.getUuid());
                                        hostInfo.setNo(device.getUuid().substring(2, device.getUuid().length()));
                                        hostInfo.setIsBindRemote(1); // bind remote
                                        // android has collect button
                                        if (Utils.isAndroidHost(hostInfo.getHostType()) || Utils.isM7Host(hostInfo.getHostType())){
                                            hostInfo.setHasCollect(1);
                                        }
                                        // A device not yet in hostList under its exact uuid gets
                                        // the full set-up: upsert, zones, channel status, names,
                                        // then the type-specific tiles. A device already known is
                                        // replaced and gets the type-specific handling, but its
                                        // zones and channel status are not requested again.
                                        if (findHostWithUid(device.getUuid()) == null){
                                            int hostIndex = findHost(hostInfo.getUuid());
                                            if (hostIndex == -1){
                                                application.hostList.add(hostInfo);
                                            }else{
                                                application.hostList.set(hostIndex, hostInfo);
                                            }
                                            //get channels info = host and channel info
                                            getChannelOfHost(hostInfo);
                                            //get all channel status
                                            getAllChannelStatusOfAllHost(hostInfo);

                                            if(Utils.isYHost(hostInfo.getHostType())) {
                                                getAllChannelName(hostInfo);
                                            }
                                            //if reached, update zk network
                                            if ("0E".equalsIgnoreCase(hostInfo.getHostType())) {
                                                // Same gateway handling as for a LAN "0E" host:
                                                // synchronise the gateway, add Control and Scene
                                                // once each, and request its device list.
                                                synchronizeZKHost(hostInfo);
                                                if (!application.dataList.contains(getString(R.string.ControlTXT))) {
                                                    application.dataList.add(getString(R.string.ControlTXT));
                                                }
                                                if (!application.dataList.contains(getString(R.string.SceneTXT))) {
                                                    application.dataList.add(getString(R.string.SceneTXT));
                                                }
                                                sendGetDeviceListMsg(hostInfo);
                                            }else if ("75".equalsIgnoreCase(hostInfo.getHostType()) || "76".equalsIgnoreCase(hostInfo.getHostType())) {
                                                // update infrared host
                                                application.infraredHost = hostInfo.getHostType();
                                                if (!application.dataList.contains(getString(R.string.ControlTXT))) {
                                                    application.dataList.add(getString(R.string.ControlTXT));
                                                }
                                                updateLayout();
                                            }
                                            //if it's 76 get camera info
                                            if ("76".equalsIgnoreCase(hostInfo.getHostType())) {
                                                hasRing = 1;
                                                CommandUtils.getCameraInfo(hostInfo.getHostIp(), hostInfo.getHostPort(), ADDRESS, hostInfo);

                                                // notify update
                                                updateLayout();
                                            }
                                            if (adapter != null) {
                                                adapter.notifyDataSetChanged();
                                            }
                                        }else{
                                            // findHost ignores case, so this replaces the entry
                                            // found above instead of appending a second copy.
                                            int hostIndex = findHost(hostInfo.getUuid());
                                            if (hostIndex == -1){
                                                application.hostList.add(hostInfo);
                                            }else{
                                                application.hostList.set(hostIndex, hostInfo);
                                            }
                                            if ("0E".equalsIgnoreCase(hostInfo.getHostType())) {
                                                synchronizeZKHost(hostInfo);
                                                if (!application.dataList.contains(getString(R.string.ControlTXT))) {
                                                    application.dataList.add(getString(R.string.ControlTXT));
                                                }
                                                if (!application.dataList.contains(getString(R.string.SceneTXT))) {
                                                    application.dataList.add(getString(R.string.SceneTXT));
                                                }
                                                // get zk device list
                                                sendGetDeviceListMsg(hostInfo);
                                            }else if ("75".equalsIgnoreCase(hostInfo.getHostType()) || "76".equalsIgnoreCase(hostInfo.getHostType())) {
                                                // update infrared host
                                                application.infraredHost = hostInfo.getHostType();
                                                if (!application.dataList.contains(getString(R.string.ControlTXT))) {
                                                    application.dataList.add(getString(R.string.ControlTXT));
                                                }
                                                updateLayout();
                                            }
                                            //if it's 76 get camera info
                                            if ("76".equalsIgnoreCase(hostInfo.getHostType())) {
                                                hasRing = 1;
                                                CommandUtils.getCameraInfo(hostInfo.getHostIp(), hostInfo.getHostPort(), ADDRESS, hostInfo);
                                                // notify update
                                                updateLayout();
                                            }
                                            if (adapter != null) {
                                                adapter.notifyDataSetChanged();
                                            }
                                        }
                                    }
                                }
                            }
                        }

                        // One final refresh covers the error branch too, where no earlier notify
                        // ran.
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case SYSTEM_ERROR:
                    String errorData = (String) msg.obj;
                    try {
                        JSONObject jsonObject = new JSONObject(errorData);
                        JSONObject arg = jsonObject.getJSONObject("arg");
                        Integer.toHexString(arg.getInt("code"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                // Triggered by a RollReceiver broadcast carrying the ringing host's IP. The
                // doorbell always plays, even when no host with that IP is known. The camera
                // screen is opened only for a known host.
                case ROLL_ACK:
                    String jsonStr = (String) msg.obj;
                    SearchHostInfo tempHost = null;
                    try {
                        JSONObject jsonObject = new JSONObject(jsonStr);
                        String ip = jsonObject.getString("ip");
                        jsonObject.getString("msg");

                        if (application.hostList.size() > 0) {
                            for (SearchHostInfo host : application.hostList
                                    ) {
                                // Takes the first host whose IP equals the reported one, with case
                                // ignored. If none matches, tempHost stays null and no camera
                                // screen is opened.
                                if (host.getHostIp().equalsIgnoreCase(ip)) {
                                    tempHost = host;
                                    break;
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // MediaPlayer.create returns a prepared player, so the first ring can start
                    // straight away. Later rings call start on the same player again.
                    if(mediaPlayer==null){
                        mediaPlayer = MediaPlayer.create(MainActivity.this,R.raw.doorbell);
                        mediaPlayer.start();
                        mediaPlayer.setVolume(1, 1);
                    }else{
                        mediaPlayer.start();
                        mediaPlayer.setVolume(1, 1);
                    }

                    if (tempHost != null) {
                        // got rolled host
                        boolean isRun = true;
                        // Looks at the top activity of the most recent task. CameraActivity3 is
                        // not started a second time while it is already in front, so repeated
                        // rings do not stack camera screens.
                        ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);//获取activity manager
                        List<ActivityManager.RunningTaskInfo> runningTaskInfos = am.getRunningTasks(1);
                        ActivityManager.RunningTaskInfo taskInfo = runningTaskInfos.get(0);
                        String clsName = taskInfo.topActivity.getClassName();

                        // if camera3 running, then break
                        if(clsName.contains("CameraActivity3")){
                            isRun=false;
                        }

                        if(isRun){
                            Intent intent = new Intent(MainActivity.this, CameraActivity3.class);
                            intent.putExtra("host", tempHost);
                            startActivity(intent);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * When a request times out, this recomputes the broadcast address and then stores the "hostIP"
     * value from IPInfoConfig in hostMachineIP. No task in this class is built with this listener;
     * each passes null.
     */
    private IxredorTimeTask.MyTimeoutListener lisener = new IxredorTimeTask.MyTimeoutListener() {
        @Override
        public void timeout(String msgHead, DatagramPacket sendpackage, String address) {
            GetBroadAddress getBroadAddress = new GetBroadAddress();
            getBroadAddress.getIP(MainActivity.this);
            hostMachineIP = getBroadAddress.getNetbroadcastaddr();
            hostMachineIP = IPInfoConfig.getInstance(application).getValueByName("hostIP");
        }
    };

    // 升级对话框显示
    protected void showUpdateDialog() {
        // Confirming starts downloadApk. Cancelling only closes the dialog, and the next version
        // check can offer the update again.
        AlertDialog.Builder builer = new AlertDialog.Builder(this);
        builer.setTitle("版本升级");
        builer.setMessage("检测到最新版本，是否更新？");

        // 当点确定按钮时从服务器上下载 新的apk 然后安装
        builer.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                downloadApk();
            }
        });
        builer.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        AlertDialog dialog = builer.create();
        dialog.show();
    }

    // 下载apk
    public void downloadApk() {
        // Downloads the package into the external storage root under a timestamped name, so
        // earlier downloads are never overwritten. The progress dialog is created here, shown in
        // onBefore, cannot be cancelled, and is dismissed on both success and error.
        final ProgressDialog pd;    //进度条对话框
        pd = new ProgressDialog(this);
        // OKHTTP下载APK
        OkHttpUtils.get().url(getString(R.string.url_apk)).build()
                .execute(new FileCallBack(Environment.getExternalStorageDirectory().getAbsolutePath(), System.currentTimeMillis() + "_ixredor.apk") {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.e(TAG, "onError :" + e.getMessage());
                        pd.dismiss();

                    }

                    @Override
                    public void onResponse(File fileApk, int id) {
                        pd.dismiss(); //结束掉进度条对话框
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        if (Build.VERSION.SDK_INT >= 24) {//判读版本是否在7.0以上
                            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            // From API 24 on, the installer gets a content URI from this app's
                            // FileProvider authority with a read grant. Older versions get a plain
                            // file URI and a new-task flag instead.
                            Uri contentUri = FileProvider.getUriForFile(MainActivity.this, "cn.ixredor.remotecontrol.fileProvider", fileApk.getAbsoluteFile());
                            intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
                        } else {
                            intent.setDataAndType(Uri.fromFile(fileApk.getAbsoluteFile()), "application/vnd.android.package-archive");
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        }
                        startActivity(intent);
                        // The process is killed right after the installer is launched, so the old
                        // version is not left running while the package is replaced.
                        android.os.Process.killProcess(android.os.Process.myPid());
                    }

                    @Override
                    public void onBefore(Request request, int id) {
                        super.onBefore(request, id);
                        pd.setMax(100);
                        pd.setIcon(R.drawable.icon);
                        pd.setTitle("更新升级");
                        pd.setCancelable(false);
                        pd.show();
                    }

                    @Override
                    public void inProgress(float progress, long total, int id) {
                        super.inProgress(progress, total, id);
                        // progress runs from 0 to 1 and is shown as a whole percentage. For
                        // example, 0.375 shows as 37%. Only the secondary progress bar is moved.
                        pd.setMessage("正在下载 " + (int) (100 * progress) + "%");
                        pd.setSecondaryProgress((int) (100 * progress));
                    }
                });

    }

    /**
     * change light of the system
     *
     * @param brightness
     */
    public void setSysScreenBrightness(int brightness) {
        // Writes the system brightness setting, whose values run from 0 to 255, and notifies
        // observers of its URI so the change takes effect. Any exception, such as missing
        // permission to write settings, is swallowed, and the brightness stays as it was.
        try {
            ContentResolver resolver = MainActivity.this.getContentResolver();
            Uri uri = Settings.System.getUriFor(Settings.System.SCREEN_BRIGHTNESS);
            android.provider.Settings.System.putInt(resolver, android.provider.Settings.System.SCREEN_BRIGHTNESS, brightness);
            resolver.notifyChange(uri, null);
        } catch (Exception e) {}
    }

    @Override
    protected void onDestroy() {
        // The player exists only if a doorbell has rung. The receiver exists only if registration
        // ran in onCreate. Both are checked so that destroy works in either case.
        if(mediaPlayer!=null){
            if(mediaPlayer.isPlaying()){
                mediaPlayer.stop();
            }
            mediaPlayer.release();
        }
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
        super.onDestroy();
    }

    /**
     * All listed actions go to one SearchHostReceiver, which is registered at most once per
     * activity instance. From Android 13 on it is registered as not exported, so broadcasts from
     * other apps do not reach it.
     */
    private void initReceiver() {
        application = (IxredorApplication) getApplication();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Constant.PACKAGENAME + ".network.IxredorMusicReceiver");
        filter.addAction(Constant.PACKAGENAME + ".HostMachineControlerActivity.GroupReceiver");
        filter.addAction(Constant.PACKAGENAME + ".User.InfoReceiver");
        filter.addAction(Constant.PACKAGENAME + ".User.SystemErrorReceiver");
        filter.addAction(Constant.PACKAGENAME + ".AutoLogin.InfoReceiver");
        filter.addAction(Constant.PACKAGENAME + ".User.LoginReceiver");
        filter.addAction(Constant.PACKAGENAME + ".WifiSetActivity.WifiSetReceiver");
        filter.addAction(Constant.PACKAGENAME + ".DeviceActivity.RollReceiver");
        filter.addAction("NOTIFICATION_ERROR");
        if (receiver == null) {
            receiver = new SearchHostReceiver();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                registerReceiver(receiver, filter);
            }
        }
    }

    /**
     * 初始化控件
     */
    private void initView() {
        // The Recommend and Music tiles are always present and come first when dataList starts
        // empty. dataList lives in the application, so the contains checks stop a recreated
        // activity from adding them again.
        if (!application.dataList.contains(getString(R.string.RecommandTXT))) {
            application.dataList.add(getString(R.string.RecommandTXT));
        }
        if (!application.dataList.contains(getString(R.string.MusicTXT))) {
            application.dataList.add(getString(R.string.MusicTXT));
        }

        // 主界面布局 和 九宫格
        mainLayout = (RelativeLayout) findViewById(R.id.main_layout);
        gridview = (GridView) findViewById(R.id.main_gridview);
        // The adapter wraps the same list object, so adding to application.dataList and then
        // calling notifyDataSetChanged is enough to change the grid.
        adapter = new MainActivityAdapter(MainActivity.this, application.dataList);
        adapter.setOnClickListenerBtn(onClickItem);
        gridview.setAdapter(adapter);

        // 语音按钮
        audioBtn = (ImageView) findViewById(R.id.main_audio);
        audioBtn.setOnClickListener(this);

        // 新消息提醒小红点
        redPointImg = (ImageView) findViewById(R.id.redpoint);
        // 人物信息按钮、设置按钮、消息按钮、官网按钮
        userImg = (ImageView) findViewById(R.id.main_person);
        settingImg = (ImageView) findViewById(R.id.main_setting);
        messageImg = (ImageView) findViewById(R.id.main_message);
        websiteImg = (ImageView) findViewById(R.id.main_website);

        // 布局界面的点击事件
        mainLayout.setOnClickListener(this);
        // 为四个按钮添加点击事件
        userImg.setOnClickListener(this);
        settingImg.setOnClickListener(this);
        messageImg.setOnClickListener(this);
        websiteImg.setOnClickListener(this);

        // 设置为主界面
        application.isClickSetting = 0;

        // A previous music screen can pass its zone and host here, so that the music tile returns
        // straight to playback.
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            if (bundle.containsKey("info")) {
                info = bundle.getParcelable("info");
            }
            if(bundle.containsKey("host")) {
                playCurHost = bundle.getParcelable("host");
            }
        }

        SharedPreferences sp=getSharedPreferences("IXREDOR", 0);

        // The red dot is hidden only when the last message-show time is strictly earlier than the
        // last read time. Times are compared to the minute, so equal minutes keep it visible. A
        // show time one minute before the read time hides it. If either value is missing the dot
        // is shown. If parsing fails, the layout's default visibility stays.
        String msgTime = sp.getString("msgShowTime", null);
        String readTime = sp.getString("msgReadTime", null);

        if (msgTime != null && readTime != null){

            SimpleDateFormat sdf = new SimpleDateFormat ("yyyy-MM-dd HH:mm");
            Date msgDate = null;
            Date curDate = null;
            try {
                msgDate = sdf.parse(msgTime);
                curDate = sdf.parse(readTime);
                Calendar c1 = Calendar.getInstance();
                Calendar c2 = Calendar.getInstance();
                c1.setTime(msgDate);
                c2.setTime(curDate);
                if (c1.compareTo(c2) < 0) {
                    redPointImg.setVisibility(View.INVISIBLE);
                }else{
                    redPointImg.setVisibility(View.VISIBLE);
                }

            } catch (ParseException e) {
                e.printStackTrace();
            }
        }else{
            redPointImg.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Reads the current gateway's devices and raises feature flags by device type, which is parsed
     * as hex. Types 6 and 7 raise security; 5, 8 and 9 raise light; 3 and 4 raise curtain; 12, 13
     * and 14 raise theater. For example, "0C" parses to 12. Null entries are skipped. The method
     * never lowers a flag, and with no gateway or no devices it changes nothing.
     */
    private void updateFlag(){
        if (application.zkHostInfo != null && application.zkHostInfo.deviceInfos.size() > 0) {
            for (int i = 0; i < application.zkHostInfo.deviceInfos.size(); i++) {
                DeviceInfo deviceInfo = application.zkHostInfo.deviceInfos.get(i);
                if (deviceInfo == null){
                    continue;
                }
                // refresh main screen
                if (Integer.parseInt(deviceInfo.getDeviceType(),16) == 6 || Integer.parseInt(deviceInfo.getDeviceType(),16) == 7 ){
                    hasSecurity = 1;
                }
                if (Integer.parseInt(deviceInfo.getDeviceType(),16) == 5 || Integer.parseInt(deviceInfo.getDeviceType(),16) == 9|| Integer.parseInt(deviceInfo.getDeviceType(),16) == 8 ){
                    hasLight = 1;
                }
                if (Integer.parseInt(deviceInfo.getDeviceType(),16) == 3 || Integer.parseInt(deviceInfo.getDeviceType(),16) == 4 ){
                    hasCurtion = 1;
                }
                if (Integer.parseInt(deviceInfo.getDeviceType(),16) == 12 || Integer.parseInt(deviceInfo.getDeviceType(),16) == 13 || Integer.parseInt(deviceInfo.getDeviceType(),16) == 14 ){
                    hasTheather = 1;
                }
            }
        }
    }

    /**
     * Rebuilds the tile list from the flags. Tiles are only ever added, each label at most once,
     * and never removed. Any raised flag, including hasRing, adds Control and Scene. Each flag
     * then adds its own tile.
     */
    private void updateLayout() {
        hasSecurity = 0;
        hasLight = 0;
        hasCurtion = 0;

        // esp8266
        if (!application.dataList.contains(getString(R.string.WENKTXT)) && hasESP == 1) {
            application.dataList.add(getString(R.string.WENKTXT));
        }

        updateFlag();

        if ((hasSecurity == 1 || hasLight == 1 || hasCurtion == 1 || hasTheather == 1 || hasRing == 1) ) {
            if (!application.dataList.contains(getString(R.string.ControlTXT))) {
                application.dataList.add(getString(R.string.ControlTXT));
            }
            if (!application.dataList.contains(getString(R.string.SceneTXT))) {
                application.dataList.add(getString(R.string.SceneTXT));
            }
        }

        if (hasSecurity == 1 && !application.dataList.contains(getString(R.string.SecurityTXT))) {
            application.dataList.add(getString(R.string.SecurityTXT));
        }
        if (hasLight == 1 && !application.dataList.contains(getString(R.string.LightTXT))) {
            application.dataList.add(getString(R.string.LightTXT));
        }
        if (hasCurtion == 1 && !application.dataList.contains(getString(R.string.CurtionTXT))) {
            application.dataList.add(getString(R.string.CurtionTXT));
        }

        if (hasTheather == 1 && !application.dataList.contains(getString(R.string.TheaterTXT))) {
            application.dataList.add(getString(R.string.TheaterTXT));
        }

        if (hasRing == 1 && !application.dataList.contains(getString(R.string.RingTXT))) {
            application.dataList.add(getString(R.string.RingTXT));
        }

        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 定时搜索主机
     */
    private void searchHost() {
        // Starts a fresh discovery. Ring state, the gateway list and the infrared host type are
        // cleared first, so they are rebuilt only from hosts that answer this search. The
        // broadcast address is worked out from the current network, and the search packet is sent
        // there on port 10061. The host object passed along carries CommConst.SERVER_PORT. Any
        // exception is logged, and no search goes out.
        hasRing = 0;
        if (application.zkHostList.size() > 0){
            application.zkHostList.clear();
        }
        if (application.infraredHost != null){
            application.infraredHost = null;
        }
        socket = IxredorSocket.getInstance().getSocket();
        try {
            // get broadCast address
            GetBroadAddress getBroadAddress = new GetBroadAddress();
            getBroadAddress.getIP(this);
            hostMachineIP = getBroadAddress.getNetbroadcastaddr();
            Log.i(TAG, "hostMachineIP: "+hostMachineIP);
            timeTask = new IxredorTimeTask(socket, hostMachineIP, SERVER_PORT, null);
            searchhost = new SearchHostModel(ADDRESS);
            SearchHostInfo host = new SearchHostInfo();
            host.setHostIp(hostMachineIP);
            host.setHostPort(CommConst.SERVER_PORT);
            timeTask.sendMessage(searchhost.getTranMessage(), host);
        } catch (Exception e) {
            Log.e(TAG, "Exception  msg: "+e.toString());
        }
    }

    /**
     * 动态判断当前应用程序是否允许获取设备ID
     *
     * @param context:上下文
     * @param permission: 如Android.Manifest.permission.READ_PHONE_STATE
     * @return true:允许 false:不允许
     */

    public static boolean checkPermission(Context context, String permission) {
        // On API 23 and later, the permission is checked by calling Context.checkSelfPermission
        // through reflection, and any reflection failure counts as denied. Earlier versions ask
        // PackageManager for this package's grant. Either way the result is true only when the
        // permission is granted.
        boolean result = false;
        // 6.0及以上判断有没有相应权限
        if (Build.VERSION.SDK_INT >= 23) {
            try {
                Class<?> clazz = Class.forName("android.content.Context");
                Method method = clazz.getMethod("checkSelfPermission", String.class);
                int rest = (Integer) method.invoke(context, permission);
                if (rest == PackageManager.PERMISSION_GRANTED) {
                    result = true;
                } else {
                    result = false;
                }
            } catch (Exception e) {
                result = false;
            }
        } else {
            // 6.0以下判断是否授予相关权限
            PackageManager pm = context.getPackageManager();
            if (pm.checkPermission(permission, context.getPackageName()) == PackageManager.PERMISSION_GRANTED) {
                result = true;
            }
        }

        return result;
    }

    // 获得mac地址
    public static String getDeviceInfo(Context context) {
        // Returns JSON with "mac" and "device_id", or null if anything throws. The MAC is the
        // first line of the wlan0 address file, or of eth0 when wlan0 is absent; if both are
        // absent, the outer catch returns null. device_id is the telephony id when
        // READ_PHONE_STATE is granted, then the MAC, then ANDROID_ID, each used only when the one
        // before is empty.
        try {
            org.json.JSONObject json = new org.json.JSONObject();
            TelephonyManager tm = (TelephonyManager)
                    context.getSystemService(Context.TELEPHONY_SERVICE);

            String device_id = null;
            if (checkPermission(context, Manifest.permission.READ_PHONE_STATE)) {
                device_id = tm.getDeviceId();
            }
            String mac = null;
            FileReader fstream;
            try {
                fstream = new FileReader("/sys/class/net/wlan0/address");
            } catch (FileNotFoundException e) {
                fstream = new FileReader("/sys/class/net/eth0/address");
            }
            BufferedReader in = null;
            if (fstream != null) {
                try {
                    in = new BufferedReader(fstream, 1024);
                    mac = in.readLine();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (fstream != null) {
                        try {
                            fstream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    if (in != null) {
                        try {
                            in.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            json.put("mac", mac);
            if (TextUtils.isEmpty(device_id)) {
                device_id = mac;
            }

            if (TextUtils.isEmpty(device_id)) {
                device_id = android.provider.Settings.Secure.getString(context.getContentResolver(),
                        android.provider.Settings.Secure.ANDROID_ID);
            }
            json.put("device_id", device_id);
            return json.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    // 主界面点击响应事件
    MainActivityAdapter.MainItemClickListenerBtn onClickItem = new MainActivityAdapter.MainItemClickListenerBtn() {
        // Grid taps arrive here as the tapped position and are resolved by jumpToActivity.
        @Override
        public void onClick(int position) {
            jumpToActivity(position);
        }
    };

    /**
     * click item jump to corresponding activity
     */
    private void jumpToActivity(int position) {
        // The tile order depends on which hosts have been found, so a position is matched by
        // comparing the label stored at it with each feature's string. The Recommend and Music
        // tiles finish this screen; the others leave it on the back stack.
        if (application.dataList.get(position).equals(getString(R.string.RecommandTXT))) {
            // 云模板
            Intent intent3 = new Intent(MainActivity.this, MusicEntryActivity.class);
            intent3.putExtra("from","recommand");
            startActivity(intent3);
            finish();
        } else if (application.dataList.get(position).equals(getString(R.string.MusicTXT))) {

            // With the extras from the launching intent, the music tile goes straight to playback
            // of that zone. Without them it opens the music entry screen.
            if (info != null) {
                Intent intent = new Intent(MainActivity.this, PlayMusicActivity.class);
                Bundle bundle = new Bundle();
                bundle.putParcelable("musicZoneInfo", info);
                bundle.putParcelable("host", playCurHost);
                intent.putExtras(bundle);
                startActivity(intent);
                finish();
            } else {
                Intent intent = new Intent(this, MusicEntryActivity.class);
                startActivity(intent);
                finish();
            }
        } else if (application.dataList.get(position).equals(getString(R.string.ControlTXT))) {
            // Without a gateway, Control can still open FunctionActivity for a "75" or "76" host
            // in hostList. Otherwise it toasts, searches again and refreshes the user info so that
            // a host may appear. With a gateway, it opens only when the encrypt flag is 0, and
            // otherwise shows the password dialog.
            if (application.zkHostInfo == null) {
                for (int i = 0; i < application.hostList.size(); i++) {
                    SearchHostInfo host = application.hostList.get(i);
                    if(host.getHostType().equalsIgnoreCase("76") || host.getHostType().equalsIgnoreCase("75")){
                        CommandUtils.application.infraredHost = host.getHostType();
                        break;
                    }
                }
                if (CommandUtils.application.infraredHost != null) {
                    Intent intent = new Intent(this, FunctionActivity.class);
                    startActivity(intent);
                }else{
                    Toast.makeText(this, "正在搜索中控主机", Toast.LENGTH_SHORT).show();
                    searchHost();
                    if (application.hasLogined){
                        CommandUtils.getUserInfo();
                    }
                }
            } else {
                // PreUtils stores encrypt with a default of 3. Only 0 opens these protected
                // screens; 3, the value when nothing is stored, still shows the password dialog.
                if (PreUtils.getInt(this, "encrypt", 3) == 0) {
                    Intent intent = new Intent(this, FunctionActivity.class);
                    startActivity(intent);
                } else {
                    showInputPwdDialog();
                }
            }
        } else if (application.dataList.get(position).equals(getString(R.string.SceneTXT))) {
            if (application.zkHostInfo != null) {
                if (PreUtils.getInt(this, "encrypt", 3) == 0) {
                    Intent intent = new Intent(this, ControlActivity.class);
                    // ControlActivity picks its content from isType: 1 for Scene, 2 for Security,
                    // 3 for Light and 4 for Curtain.
                    intent.putExtra("isType", 1);
                    startActivity(intent);
                } else {
                    showInputPwdDialog();
                }
            } else {
                Toast.makeText(this, "正在搜索中控主机", Toast.LENGTH_SHORT).show();
                searchHost();
                if (application.hasLogined){
                    CommandUtils.getUserInfo();
                }
            }
        } else if (application.dataList.get(position).equals(getString(R.string.SecurityTXT))) {
            if (PreUtils.getInt(this, "encrypt", 3) == 0) {
                Intent intent = new Intent(this, ControlActivity.class);
                intent.putExtra("isType", 2);
                startActivity(intent);
            } else {
                showInputPwdDialog();
            }
        } else if (application.dataList.get(position).equals(getString(R.string.LightTXT))) {
            if (PreUtils.getInt(this, "encrypt", 3) == 0) {
                Intent intent = new Intent(this, ControlActivity.class);
                intent.putExtra("isType", 3);
                startActivity(intent);
            } else {
                showInputPwdDialog();
            }
        } else if (application.dataList.get(position).equals(getString(R.string.CurtionTXT))) {
            if (PreUtils.getInt(this, "encrypt", 3) == 0) {
                Intent intent = new Intent(this, ControlActivity.class);
                intent.putExtra("isType", 4);
                startActivity(intent);
            } else {
                showInputPwdDialog();
           }
        } else if (application.dataList.get(position).equals(getString(R.string.TheaterTXT))) {
            if (application.zkHostInfo != null) {
                if (PreUtils.getInt(this, "encrypt", 3) == 0) {
                    Intent intent = new Intent(this, TheatherActivity.class);
                    intent.putExtra("host",application.zkHostInfo);
                    startActivity(intent);
                } else {
                    showInputPwdDialog();
                }
            } else {
                Toast.makeText(this, "正在搜索中控主机", Toast.LENGTH_SHORT).show();
                searchHost();
                if (application.hasLogined){
                    CommandUtils.getUserInfo();
                }
            }
        } else if(application.dataList.get(position).equals(getString(R.string.RingTXT))){
            Intent intent = new Intent(MainActivity.this,RingListActivity.class);
            startActivity(intent);
        } else if(application.dataList.get(position).equals(getString(R.string.AITXT))){

            // The AI tile also opens when no encrypt value has ever been stored, which is the
            // default 3, unlike the other protected tiles.
            if (PreUtils.getInt(this, "encrypt", 3) == 0 || PreUtils.getInt(this, "encrypt", 3) == 3) {
                Intent intent = new Intent(MainActivity.this, AiModelAct.class);
                startActivity(intent);
            } else {
                showInputPwdDialog();
            }

        } else if(application.dataList.get(position).equals(getString(R.string.WENKTXT))){
            Intent intent = new Intent(MainActivity.this, ESPMainActivity.class);
            startActivity(intent);
        }
    }

    /**
     * The dialog is shown before its content is set, and the window flags that block focus and the
     * input method are cleared. Without that, the password field could not receive the soft
     * keyboard inside an AlertDialog built with no content.
     */
    public void showInputPwdDialog(){
        AlertDialog.Builder bu = new AlertDialog.Builder(this);
        ad = bu.create();
        ad.show();
        ad.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        ad.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        Window window = ad.getWindow();
        View dialodView = View.inflate(this, R.layout.rename_layout, null);
        final EditText reEdtx = (EditText) dialodView.findViewById(R.id.rename_edtx);
        reEdtx.setHint("输入密码...");
        Button reSubmit = (Button) dialodView.findViewById(R.id.rename_submit);
        Button reCancel = (Button) dialodView.findViewById(R.id.rename_cancel);
        reCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ad.cancel();
            }
        });
        reSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty field leaves the dialog open. Otherwise the dialog closes and the
                // trimmed password is sent to the current gateway with CommandUtils.systemAuth.
                if (!reEdtx.getText().toString().isEmpty()){
                    ad.cancel();
                    CommandUtils.systemAuth(application.zkHostInfo.getHostIp(),application.zkHostInfo.getHostPort(),application.zkHostInfo.getAddress(), reEdtx.getText().toString().trim(),application.zkHostInfo);
                }
            }
        });
        window.setContentView(dialodView);
    }

    /**
     * Click handler for the header, voice, background and four top-bar buttons. Tapping the
     * background repeats the onResume refresh: link test, search, tile rebuild and user info.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.header:
                setSysScreenBrightness(200);
                break;
            case R.id.main_audio:
                // 语音识别
                Intent intent = new Intent(this, UnderstanderDemo.class);
                startActivity(intent);
                break;
            case R.id.main_layout:
                if(Utils.isWifiConnected(this)){
                    CommandUtils.application = (IxredorApplication) this.getApplication();
                    CommandUtils.testLinkRemote();
                    searchHost();           // 搜索主机，重新发广播
                    updateLayout();
                    if (application.hasLogined){
                        CommandUtils.getUserInfo();
                    }
                }else{
                    Toast.makeText(this, getString(R.string.net_err), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.main_message:

                SharedPreferences sp1=getSharedPreferences("IXREDOR", 0);
                Uri uri1 = Uri.parse("");
                // The news URL saved in preferences takes priority over the built-in default.
                if (sp1.getString("newsUrl", null) != null){
                    uri1 = Uri.parse(sp1.getString("newsUrl", null));
                }else{
                    uri1 = Uri.parse("http://www.homeaudio.example/mobile/News.aspx");
                }
                redPointImg.setVisibility(View.INVISIBLE);


                // The read time is saved to the minute in the same pattern that initView parses.
                // On the next creation, the red dot then stays hidden until a newer message time
                // is stored.
                SharedPreferences.Editor editor = sp1.edit();
                SimpleDateFormat sdf = new SimpleDateFormat ("yyyy-MM-dd HH:mm");
                Date date = new Date();
                String str = sdf.format(date);
                editor.putString("msgReadTime",str);
                editor.commit();

                // 跳转到系统默认浏览器进行访问
                Intent it1  = new Intent(Intent.ACTION_VIEW,uri1);
                startActivity(it1);
                break;
            case R.id.main_setting:
                // 设置
                startActivity(new Intent(this, MainSettingActivity.class));
                // Marks that the settings screen was opened from here. initView resets the flag to
                // 0 each time this screen is created.
                application.isClickSetting = 1;
                break;
            case R.id.main_person:
                if (application.hasLogined) {
                    startActivity(new Intent(this, MyActivity.class));
                } else {
                    startActivity(new Intent(this, LoginActivity.class));
                }
                break;
            case R.id.main_website:
                // 官网
                SharedPreferences sp=getSharedPreferences("IXREDOR",0);
                Uri uri = Uri.parse("");
                if (sp.getString("officialWebsite", null) != null){
                    uri = Uri.parse(sp.getString("officialWebsite", null));
                }else{
                    uri = Uri.parse("http://www.homeaudio.example/mobile/");
                }

                // 跳转到系统默认浏览器进行访问
                Intent it  = new Intent(Intent.ACTION_VIEW,uri);
                startActivity(it);
                break;
        }
    }

    /**
     * Turns app broadcasts into mHandler messages. onReceive already runs on the main thread, but
     * posting queues the work behind any messages already waiting. Music, group and auto-login
     * actions are tested in the first chain and the rest in the second. Each action string matches
     * at most one branch.
     */
    private class SearchHostReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ((Constant.PACKAGENAME + ".network.IxredorMusicReceiver").equals(action)) {
                Bundle bundle = intent.getExtras();
                SearchHostInfo searchHostInfo = bundle.getParcelable("searchHostInfo");
                Message msg = mHandler.obtainMessage(ACTION_HOST_ADD);
                msg.obj = searchHostInfo;
                mHandler.sendMessage(msg);
            } else if ((Constant.PACKAGENAME + ".HostMachineControlerActivity.GroupReceiver").equals(action)) {
                Message msg = mHandler.obtainMessage(ACTION_GROUPS_LIST);
                msg.obj = "";
                mHandler.sendMessage(msg);
            } else if ((Constant.PACKAGENAME + ".AutoLogin.InfoReceiver").equals(action)) {
                // Auto-login is attempted only while not logged in, so repeated broadcasts cause
                // no second login.
                if(!application.hasLogined){
                    autoLogin();
                }
            }

            // A login response containing "code" anywhere counts as failure: the stored password
            // is cleared, and the user name is kept for next time. Any other valid JSON counts as
            // success and triggers a user-info fetch. Text that is not JSON is logged and changes
            // nothing.
            if ((Constant.PACKAGENAME + ".User.LoginReceiver").equals(action)) {
                Bundle bundle = intent.getExtras();
                String data = bundle.getString("data");
                try {
                    // validates the response format
                    new JSONObject(data);
                    if(data.contains("code")) {
                        application.hasLogined = false;

                        Context ctx = MainActivity.this;
                        SharedPreferences sp=ctx.getSharedPreferences("IXREDOR", 0);
                        SharedPreferences.Editor editor=sp.edit();
                        editor.putString("password",null);
                        editor.commit();
                        CommandUtils.password = null;
                    }else {
                        application.hasLogined = true;
                        CommandUtils.getUserInfo();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if ((Constant.PACKAGENAME + ".User.InfoReceiver").equals(action)) {
                Bundle bundle = intent.getExtras();
                String data = bundle.getString("data");
                Message msg = mHandler.obtainMessage(ACTION_REFRESH);
                msg.obj = data;
                mHandler.sendMessage(msg);
            } else if ((Constant.PACKAGENAME + ".User.SystemErrorReceiver").equals(action)) {
                Bundle bundle = intent.getExtras();
                String data = bundle.getString("data");
                Message msg = mHandler.obtainMessage(ACTION_REFRESH);
                msg.obj = data;
                mHandler.sendMessage(msg);
            } else if ((Constant.PACKAGENAME + ".DeviceActivity.RollReceiver").equals(action)) {
                Bundle bundle = intent.getExtras();
                String hostIp = bundle.getString("hostIp");
                String msg_roll = bundle.getString("msg");

                // The host IP and message are packed into one JSON string, because the handler
                // message carries a single object.
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("ip", hostIp);
                    jsonObject.put("msg", msg_roll);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                String s = jsonObject.toString();
                Message msg = mHandler.obtainMessage(ROLL_ACK);
                msg.obj = s;
                mHandler.sendMessage(msg);
            } else if ((Constant.PACKAGENAME + ".WifiSetActivity.WifiSetReceiver").equals(action)) {
                Bundle bundle = intent.getExtras();
                // Packs the raw payload and its optional extras into one JSON wrapper for the
                // WIFI_INFO_ACK case. ChannelId is stored as a number. encrypt and success are
                // always written, as 0 when absent from the bundle. If building the JSON fails,
                // the raw wifiApList string is posted instead.
                String wifiRecvData = bundle.getString("wifiApList");
                Message msg = mHandler.obtainMessage(WIFI_INFO_ACK);

                try {
                    // 动态生成JSON数据
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("msg", wifiRecvData);
                    if (bundle.getString("Ip") != null){
                        jsonObject.put("Ip",bundle.getString("Ip"));
                    }
                    if (bundle.getString("ChannelId") != null){
                        jsonObject.put("ChannelId",Integer.parseInt(bundle.getString("ChannelId")));
                    }
                    if (bundle.getString("ack") != null){
                        jsonObject.put("ack",bundle.getString("ack"));
                    }
                    jsonObject.put("encrypt",bundle.getInt("encrypt"));
                    jsonObject.put("success",bundle.getInt("success"));
                    if (bundle.containsKey("uuid")) {
                        jsonObject.put("uuid", bundle.getString("uuid"));
                    }
                    wifiRecvData = jsonObject.toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                msg.obj = wifiRecvData;
                mHandler.sendMessage(msg);
            }else if ("NOTIFICATION_ERROR".equals(action)) {
                // Shows the notification-error toast directly, without going through mHandler.
                StringUtils.showToast(MainActivity.this, getString(R.string.noti_error));
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes this screen explicitly. The event is still passed on to the superclass
        // afterwards.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    finish();
                    break;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
