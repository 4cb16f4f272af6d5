/*
 * Runs the app's main screen, which switches between a music-zone page and a settings page, and
 * coordinates host discovery, login and per-host channel queries. SearchHostReceiver turns
 * broadcast intents into messages for mHandler. mHandler runs on the main thread and does most of
 * the work: it starts IxredorService for each found host, fills application.musicZoneInfos, stores
 * the access token, decodes Wi-Fi replies and drives the push-to-talk dialog. Shared state lives
 * mostly in the IxredorApplication instance (hostList, musicZoneInfos, hasLogined) and in static
 * fields of CommandUtils and IxredorApplication. onCreate registers the receiver, requests
 * permissions, checks for updates, and takes a screen wake lock and a Wi-Fi sleep policy that
 * onDestroy gives back before it ends the process.
 */
package cn.ixredor.remotecontrol.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.ixredor.remotecontrol.R;
import cn.ixredor.remotecontrol.WifiSetActivity;
import cn.ixredor.remotecontrol.IxredorApplication;
import cn.ixredor.remotecontrol.common.AudioRecordUtils;
import cn.ixredor.remotecontrol.common.CommConst;
import cn.ixredor.remotecontrol.common.CommandUtils;
import cn.ixredor.remotecontrol.common.GetBroadAddress;
import cn.ixredor.remotecontrol.common.MusicZoneUtils;
import cn.ixredor.remotecontrol.common.RecordHelper;
import cn.ixredor.remotecontrol.common.StringUtils;
import cn.ixredor.remotecontrol.common.ToastUtils;
import cn.ixredor.remotecontrol.common.Utils;
import cn.ixredor.remotecontrol.common.VersionCheckAsyncTask;
import cn.ixredor.remotecontrol.common.IxredorVoiceUtils;
import cn.ixredor.remotecontrol.conn.ExpansionField;
import cn.ixredor.remotecontrol.fragment.AIUIFragment;
import cn.ixredor.remotecontrol.fragment.BottomUpFragment;
import cn.ixredor.remotecontrol.fragment.MusicZoneFragment;
import cn.ixredor.remotecontrol.fragment.SettingFragment;
import cn.ixredor.remotecontrol.mode.BaseTranMode;
import cn.ixredor.remotecontrol.mode.GetChannelStatusModel;
import cn.ixredor.remotecontrol.network.BindDevice;
import cn.ixredor.remotecontrol.network.Constant;
import cn.ixredor.remotecontrol.network.MusicZoneInfo;
import cn.ixredor.remotecontrol.network.SearchHostInfo;
import cn.ixredor.remotecontrol.network.IxredorService;
import cn.ixredor.remotecontrol.network.IxredorSocket;
import cn.ixredor.remotecontrol.network.IxredorTimeTask;
import cn.ixredor.remotecontrol.util.musiczone.MusicUtils;
import cn.ixredor.remotecontrol.weight.BaseActivity;

import com.google.gson.Gson;
import com.videogo.EzvizApplication;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.DatagramSocket;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * Implements OnClickListener so that one onClick serves the tab bar, the full-control sheet, the
 * Wi-Fi dialog and the talk dialog; most of those views are inflated later, each time their dialog
 * is built.
 */
public class HomeActivity extends BaseActivity implements View.OnClickListener {
    private FrameLayout mFramelayout;
    private final String TAG = HomeActivity.class.getSimpleName();
    private BottomUpFragment mFullControlFragment;
    private ImageView mIvMusicZone;
    private TextView mTvMusicZone;
    private LinearLayout mLlMusicZone;
    private ImageView mIvSetting;
    private TextView mTvSetting;
    private LinearLayout mLlSetting;
    private ImageView mIvVoiceAi;
    private RelativeLayout mRlTab;
    private MusicZoneFragment mMusicZoneFragment;
    private SettingFragment mSettingFragment;
    /**
     * 0 while the music-zone page is current and 1 while settings is current; onKeyDown reads it
     * to choose between going back to music zone and starting the double-press exit.
     */
    private int isShowMusicZone = 0;
    private ImageView mIvDismissFullControl;
    private FrameLayout mFlOnAllControl;
    private FrameLayout mFlOffAllControl;
    private FrameLayout mFlCallAllControl;
    private RelativeLayout mRlTab2;
    private FragmentManager fragmentManager;
    /**
     * Matched with contains, not as a true prefix, against the phone address in ACTION_HOST_ADD
     * and against the reply Ip in the wifi.info branch; both Wi-Fi setup prompts depend on it.
     */
    private String IP_PREFIXES = "192.168.186";

    // 网络应答消息
    private static final int ACTION_HOST_ADD = 1;
    /**
     * What codes for mHandler; 0 (exit-flag reset) and 168 (volume reading) are also handled
     * without a named constant, so a new code must avoid 0, 1, 2, 3, 102, 103 and 168.
     */
    private static final int ACTION_UPDATE_VERSION = 2;
    private static final int ACTION_ACCESS = 3;
    private static final int ACTION_REFRESH = 102;
    private static final int ACTION_WIFI_APLIST = 103;
    private static final int RC_CAMERA_AND_LOCATION = 124;

    /**
     * Created and registered once by initReceiver and unregistered in onDestroy; the null check
     * there keeps a second registration from happening.
     */
    private SearchHostReceiver receiver;
    private IxredorApplication application;
    private SharedPreferences mSp;
    private BaseTranMode searchhost;
    private BaseTranMode getChannelStatusMode;
    /**
     * fields, socket and timeTask are scratch members that each channel-status send overwrites;
     * getAllChannelName passes socket on as it stands at that moment.
     */
    private List<ExpansionField> fields;
    private DatagramSocket socket;
    private IxredorTimeTask timeTask;
    /**
     * Refreshed in onResume only when Wi-Fi is enabled and read by ACTION_HOST_ADD, so it can hold
     * an older address or null.
     */
    private String phoneIp;
    private Button wifiSetEnterBtn;
    private Button wifiSetCancelBtn;
    private AlertDialog wifiSetDialog;
    /**
     * ipT3 and wifiHost record the host picked for Wi-Fi setup in ACTION_HOST_ADD;
     * change2WifiSetActivity passes both to WifiSetActivity.
     */
    private String ipT3;
    private SearchHostInfo wifiHost;
    private ImageView speakVolumnImg;
    private AlertDialog voiceSearchDialog;
    private Button enterBtn;
    private Button cancelBtn;
    /**
     * Host object with the network broadcast address, port 40000 and type 56, built by talkAll;
     * every talk command from the talk dialog targets it.
     */
    private SearchHostInfo mAllHost;
    /**
     * Set to 1 by talkAll and cleared by a talk.set reply that carries dataPort; while it is 1 the
     * talk dialog's press button starts disabled.
     */
    private int isWaitingPort;
    private RecordHelper mRecordHelper;
    private Thread record;
    /**
     * Keeps the dataPort value from the last talk.set reply; the recorder's port is set to 40000
     * there regardless.
     */
    private int recordPort;
    /**
     * Screen-dim wake lock acquired in wakeLock and released in onDestroy.
     */
    private PowerManager.WakeLock wl;
    /**
     * Created once by talkAll and then reused; the talk branches of ACTION_WIFI_APLIST are skipped
     * while it is null.
     */
    private AudioRecordUtils recorderUtils;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        // fragmentManager and application are set before init and initView because checkVersion
        // reads application.isDownloading and showMusicZoneFragment, called from initView, uses
        // fragmentManager.
        fragmentManager = getSupportFragmentManager();
        application = IxredorApplication.getInstance();
        init();
        initView();
        // Keeps the screen and Wi-Fi awake for as long as the activity lives; onDestroy releases
        // the lock and restores the saved Wi-Fi policy.
        wakeLock();
        setWifiDormancy(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the single registration in initReceiver, so the receiver is removed exactly
        // once.
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
        if (wl != null) {
            wl.release();
        }
        // Puts back the policy saved by setWifiDormancy; it has to run before the process is ended
        // on the next lines.
        restoreWifiDormancy(this);
        // Ends the whole process, so static state in CommandUtils, IxredorApplication and
        // IxredorVoiceUtils is rebuilt from scratch on the next launch.
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Each return to the activity repeats the link test, host search and, if already logged
        // in, the user-info request, but only on Wi-Fi; without Wi-Fi only a network-error toast
        // appears.
        if (Utils.isWifiConnected(this)) {
            // CommandUtils holds the application in a static field, and it is set here before the
            // CommandUtils calls that follow.
            CommandUtils.application = (IxredorApplication) getApplication();
            CommandUtils.testLinkRemote();
            if (Utils.isWifiEnabled(this)) {
                phoneIp = Utils.getLocalIpAddress(this);
            }
            CommandUtils.searchHost();
            IxredorApplication.startSearchHost();
            Log.d(TAG, "onResume: " + application.hasLogined);
            // hasLogined is set by the receiver's login branch and cleared on every connectivity
            // change, so after a network switch this request waits for a new successful login.
            if (application.hasLogined) {
                CommandUtils.getUserInfo();
            }
        } else {
            ToastUtils.showToast(R.string.net_err);
        }
    }

    private void init() {
        // The receiver is registered before anything else, so the listed broadcasts sent from this
        // point on reach the activity.
        initReceiver();
        methodRequiresTwoPermission();
        checkVersion();
        mSp = getSharedPreferences("IXREDOR", MODE_PRIVATE);
        // Saved credentials are copied to CommandUtils only when both exist; a failed login nulls
        // the stored password, so later starts skip this until the user logs in again.
        if (mSp.getString("user", null) != null && mSp.getString("password", null) != null) {
            CommandUtils.username = mSp.getString("user", null);
            CommandUtils.password = mSp.getString("password", null);
        }
        // localIp is stored only when Wi-Fi is enabled; otherwise the application keeps its
        // earlier value.
        if (Utils.isWifiEnabled(this)) {
            application.localIp = Utils.getLocalIpAddress(this);
        }
    }

    private void initReceiver() {
        application = (IxredorApplication) getApplication();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Constant.SEARCH_HOST_RECEIVER);
        filter.addAction(Constant.GROUP_GET_LIST_RECEIVER);
        filter.addAction(Constant.TCP_USER_INFO_RECEIVER);
        filter.addAction(Constant.TCP_USER_SYSTEM_ERROR_RECEIVER);
        filter.addAction(Constant.TCP_AUTO_LOGIN_RECEIVER);
        filter.addAction(Constant.TCP_USER_LOGIN_RECEIVER);
        filter.addAction(Constant.WIFI_SET_RECEIVER);
        filter.addAction(Constant.ROLL_TOUCH_RECEIVER);
        filter.addAction(Constant.NOTIFICATION_ERROR);
        filter.addAction(Constant.TCP_ACCESS_TOKEN_RECEIVER);
        filter.addAction(Constant.ZKHOST_REFRESH_RECEIVER);
        filter.addAction(Constant.WIFI_SET_RECEIVER);
        filter.addAction(Constant.SEARCH_ZK_HOST_RECEIVER);
        // CONNECTIVITY_ACTION makes the receiver search again and log in again after each network
        // change.
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // Guards against a second registration if initReceiver is ever called again; the filter
        // built above is then not used.
        if (receiver == null) {
            receiver = new SearchHostReceiver();
            // From Android 13 (TIRAMISU), RECEIVER_NOT_EXPORTED keeps other apps from sending
            // these actions to the receiver, while system broadcasts such as connectivity changes
            // still arrive.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                registerReceiver(receiver, filter);
            }
        }
    }

    private void initView() {
        mFramelayout = (FrameLayout) findViewById(R.id.framelayout);

        mIvMusicZone = (ImageView) findViewById(R.id.iv_music_zone);
        mTvMusicZone = (TextView) findViewById(R.id.tv_music_zone);
        mLlMusicZone = (LinearLayout) findViewById(R.id.ll_music_zone);
        mIvSetting = (ImageView) findViewById(R.id.iv_setting);
        mTvSetting = (TextView) findViewById(R.id.tv_setting);
        mLlSetting = (LinearLayout) findViewById(R.id.ll_setting);
        mIvVoiceAi = (ImageView) findViewById(R.id.iv_voice_ai);

        mRlTab = (RelativeLayout) findViewById(R.id.rl_tab);
        mRlTab2 = (RelativeLayout) findViewById(R.id.rl_tab2);

        // Only the two tab containers and the voice button are wired here; the other ids handled
        // in onClick belong to views inflated later in dialogs and sheets.
        mLlMusicZone.setOnClickListener(this);
        mLlSetting.setOnClickListener(this);
        mIvVoiceAi.setOnClickListener(this);

        // 设置首页
        showMusicZoneFragment();
    }

    /**
     * SCREEN_DIM_WAKE_LOCK keeps the screen on, dimmed if need be, and acquire without a timeout
     * holds it until onDestroy releases it; the annotation silences the lint check on the tag
     * format.
     */
    @SuppressLint("InvalidWakeLockTag")
    private void wakeLock() {
        // 获取电源管理器对象
        PowerManager pm = (PowerManager) this.getSystemService(Context.POWER_SERVICE);
        //获取PowerManager.WakeLock对象,最后的是调试用的Tag
        wl = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "My Tag");
        //点亮屏幕
        wl.acquire();
    }

    /**
     * 在wifi打开状态下将锁屏后的状态设置为不休眠（MODE_DEFAULT：锁屏后会自动关掉wifi，节约电量;MODE_NEVER：锁屏后不关wifi;MODE_WHEN_PLUGGED: 充电时才不会自动关掉wifi）
     */
    public void setWifiDormancy(Context context) {
        // Reads the current policy, or WIFI_SLEEP_POLICY_DEFAULT if it is unset, and saves it so
        // restoreWifiDormancy can put it back later.
        int value = Settings.System.getInt(context.getContentResolver(), Settings.System.WIFI_SLEEP_POLICY, Settings.System.WIFI_SLEEP_POLICY_DEFAULT);
        Log.d(TAG, "setWifiDormancy() returned: " + value);
        SharedPreferences prefs = context.getSharedPreferences("wifi_sleep_policy", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("wifi_sleep_policy", value);
        // commit writes synchronously, so the old policy is saved before the system setting
        // changes below.
        editor.commit();
        // Writes only when the policy is not already NEVER; changing Settings.System needs the
        // WRITE_SETTINGS permission, which is among those listed in methodRequiresTwoPermission.
        if (Settings.System.WIFI_SLEEP_POLICY_NEVER != value) {
            Settings.System.putInt(context.getContentResolver(), Settings.System.WIFI_SLEEP_POLICY, Settings.System.WIFI_SLEEP_POLICY_NEVER);
        }
    }

    /**
     * 恢复设置之前的wifi休眠模式
     */
    public void restoreWifiDormancy(Context context) {
        // Falls back to WIFI_SLEEP_POLICY_DEFAULT if setWifiDormancy never saved a value.
        int defaultPolicy = context.getSharedPreferences("wifi_sleep_policy", Context.MODE_PRIVATE).getInt("wifi_sleep_policy", Settings.System.WIFI_SLEEP_POLICY_DEFAULT);
        Settings.System.putInt(context.getContentResolver(), Settings.System.WIFI_SLEEP_POLICY, defaultPolicy);
    }

    /**
     * Asks for all six permissions at once, with the rationale string, when any one is missing;
     * when all are held it does nothing.
     */
    @AfterPermissionGranted(RC_CAMERA_AND_LOCATION)
    private void methodRequiresTwoPermission() {
        String[] perms = {Manifest.permission.RECORD_AUDIO, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_SETTINGS, Manifest.permission.READ_PHONE_STATE};
        if (!EasyPermissions.hasPermissions(this, perms)) {
            EasyPermissions.requestPermissions(this, getResources().getString(R.string.Turning_off_permissions_may_prevent_some_features_from_working_properly), RC_CAMERA_AND_LOCATION, perms);
        }
    }

    /**
     * 检查版本
     */
    private void checkVersion() {
        Log.i(TAG, "isDownloading: " + application.isDownloading);
        // isDownloading equal to 0 means no download is running; otherwise the check is skipped.
        // The task receives mHandler, whose ACTION_UPDATE_VERSION branch opens showUpdateDialog.
        if (application.isDownloading == 0) {
            VersionCheckAsyncTask task = new VersionCheckAsyncTask(HomeActivity.this, mHandler);
            task.execute("");
        }
    }



    /**
     * Registered without a handler, so onReceive runs on the main thread. Found hosts, user info,
     * offline errors, Wi-Fi data and token replies go to mHandler as messages; connectivity
     * changes, login results and the companion-app prompt are handled here directly.
     */
    private class SearchHostReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Log.d(TAG, "onReceive: " + action);
            // Each found host goes to mHandler as ACTION_HOST_ADD with its parcelable
            // SearchHostInfo.
            if (Constant.SEARCH_HOST_RECEIVER.equals(action)) {
                SearchHostInfo info = (SearchHostInfo) intent.getExtras().getParcelable("searchHostInfo");
                Message msg = mHandler.obtainMessage(ACTION_HOST_ADD);
                msg.obj = info;
                mHandler.sendMessage(msg);
            } else if (ConnectivityManager.CONNECTIVITY_ACTION.equalsIgnoreCase(action)) {
                // 监测网络变化，重新搜索
                Log.d(TAG, ": " + action);
                // A network change ends the session: hasLogined is cleared before autoLogin
                // resends the saved credentials, so ACTION_REFRESH ignores bind lists until a new
                // login succeeds.
                CommandUtils.searchHost();
                application.hasLogined = false;
                autoLogin();
            } else if (Constant.TCP_USER_INFO_RECEIVER.equals(action)) {
                // User info and the offline notice below both use ACTION_REFRESH; the handler
                // tells them apart by whether the data text contains "code".
                String data = intent.getExtras().getString("data");
                Message msg = mHandler.obtainMessage(ACTION_REFRESH);
                msg.obj = data;
                mHandler.sendMessage(msg);
            } else if (Constant.TCP_USER_SYSTEM_ERROR_RECEIVER.equals(action)) {
                // 下线消息
                String data = intent.getExtras().getString("data");
                Message msg = mHandler.obtainMessage(ACTION_REFRESH);
                msg.obj = data;
                mHandler.sendMessage(msg);
            } else if (Constant.WIFI_SET_RECEIVER.equals(action)) {
                // wifi信息数据处理
                Bundle bundle = intent.getExtras();
                // Only intents that carry both Ip and wifiApList are forwarded; anything else is
                // dropped silently.
                if (bundle != null && bundle.containsKey("Ip") && bundle != null && bundle.containsKey("wifiApList")) {
                    String wifiApList = bundle.getString("wifiApList");
                    try {
                        // Wraps the raw list with its sender Ip, ChannelId and uuid into one JSON
                        // string, which ACTION_WIFI_APLIST unpacks again.
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("msg", wifiApList);
                        if (bundle.containsKey("Ip")) {
                            jsonObject.put("Ip", bundle.getString("Ip"));
                        }
                        if (bundle.containsKey("ChannelId")) {
                            // ChannelId arrives as hex and is parsed base 16, so "0a" becomes 10;
                            // a value containing f or F, such as "ff", is left out of the wrapper.
                            if (!bundle.getString("ChannelId").contains("f") && !bundle.getString("ChannelId").contains("F")) {
                                jsonObject.put("ChannelId", Integer.parseInt(bundle.getString("ChannelId"), 16));
                            }
                        }
                        if (bundle.containsKey("uuid")) {
                            Log.d(TAG, "onReceive: " + bundle.getString("uuid"));
                            jsonObject.put("uuid", bundle.getString("uuid"));
                        }
                        wifiApList = jsonObject.toString();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Message msg = mHandler.obtainMessage(ACTION_WIFI_APLIST);
                    msg.obj = wifiApList;
                    mHandler.sendMessage(msg);
                }
            } else if (Constant.TCP_USER_LOGIN_RECEIVER.equals(action)) {
                String data = intent.getExtras().getString("data");
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    // Any reply whose text contains "code" counts as a failure. The toast depends
                    // on the code: 250 wrong password or no such user, 169 invalid or already
                    // registered, anything else the server msg. The stored password is removed, so
                    // autoLogin and init stop reusing it.
                    if (data.contains("code")) {
                        application.hasLogined = false;
                        if (jsonObject.optInt("code") == 250) {
                            ToastUtils.showToast("密码错误或用户不存在");
                        } else if (jsonObject.optInt("code") == 169) {
                            ToastUtils.showToast("无效用户或者已注册");
                        } else {
                            ToastUtils.showToast("登录失败" + jsonObject.getString("msg"));
                        }
                        SharedPreferences.Editor editor = HomeActivity.this.getSharedPreferences("IXREDOR", MODE_PRIVATE).edit();
                        editor.putString("password", null);
                        editor.commit();
                        CommandUtils.password = null;
                    } else {
                        // On success a token request is scheduled for 3 s later, and only if no
                        // token is held by then; this Handler belongs to the main looper because
                        // onReceive runs there.
                        application.hasLogined = true;
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (IxredorApplication.EZAccessToken == null) {
                                    CommandUtils.getAccessToken();
                                }
                            }
                        }, 3000);
                        // Resetting the counter gives the ACTION_ACCESS branch two fresh retries
                        // on code 249 after each successful login.
                        tryCount = 0;
                        CommandUtils.getUserInfo();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (Constant.TCP_ACCESS_TOKEN_RECEIVER.equals(action)) {
                // 获取 access token
                String data = intent.getExtras().getString("data");
                // Token replies, errors included, are decoded by the ACTION_ACCESS branch.
                Message msg = mHandler.obtainMessage(ACTION_ACCESS);
                msg.obj = data;
                mHandler.sendMessage(msg);
            } else if (Constant.SEARCH_ZK_HOST_RECEIVER.equalsIgnoreCase(action)) {
                // The prompt appears at most once per process: the static askDownloadZK flag is
                // set before the dialog opens, and the prompt is skipped when the companion
                // package is already installed.
                if (!IxredorApplication.askDownloadZK && !Utils.isAPKInstall("cn.ixredor.yodarsmart")) {
                    IxredorApplication.askDownloadZK = true;
                    showAskDialog("发现星禾中控设备", "您需要现在下载星禾智能App来控制中控设备？", "马上下载", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Type 2 gives the progress dialog the companion-app title and keeps
                            // this app running after the installer starts.
                            downloadApk(getString(R.string.zk_url_apk), System.currentTimeMillis() + "_xingheZk.apk", 2);
                            ToastUtils.showToast("马上下载");
                        }
                    }, "以后再说", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ToastUtils.showToast("以后再说");
                        }
                    });
                }
            }
        }
    }

    /**
     * Counts access-token retries after code 249; ACTION_ACCESS caps it at 2 and each successful
     * login resets it to 0.
     */
    private int tryCount = 0;
    /**
     * 自动登录
     */
    private void autoLogin() {
        SharedPreferences sp = getSharedPreferences("IXREDOR", MODE_PRIVATE);
        // Sends a login only when both user and password are stored; the receiver's
        // TCP_USER_LOGIN_RECEIVER branch handles login replies.
        if (sp.getString("user", null) != null && sp.getString("password", null) != null) {
            CommandUtils.loginWithUserName(sp.getString("user", null), sp.getString("password", null));
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back on the settings page returns to music zone, and Back on music zone goes through
        // exit's double-press check; returning true consumes the key, so the default Back handling
        // never finishes the activity.
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
            if (isShowMusicZone == 1) {
                showMusicZoneFragment();
            } else {
                exit();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * True during the 2 s window after the first Back press; mHandler's what 0 clears it.
     */
    private boolean isExit = false;

    private void exit() {
        // The first press arms the flag and posts what 0 after 2000 ms; a second press inside that
        // window finishes the activity, which leads to onDestroy ending the process.
        if (!isExit) {
            isExit = true;
            ToastUtils.showToast("再按一次退出程序");
            mHandler.sendEmptyMessageDelayed(0, 2000);
        } else {
            finish();
        }
    }


    /**
     * Makes the music-zone page current and shows the tab bars and voice button that
     * showSettingFragment hides.
     */
    public void showMusicZoneFragment() {
        isShowMusicZone = 0;
        mIvSetting.setImageResource(R.drawable.music_zone_setting);
        mIvMusicZone.setImageResource(R.drawable.music_zone_icon_press);
        mRlTab.setVisibility(View.VISIBLE);
        mRlTab2.setVisibility(View.VISIBLE);
        mIvVoiceAi.setVisibility(View.VISIBLE);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        transaction.setCustomAnimations(R.anim.show_from_left2right, R.anim.dismiss_from_left2right);
        // Each fragment is added once and afterwards only hidden or shown, so it keeps its state
        // across tab switches; the settings fragment may not exist yet, hence the null check.
        if (mSettingFragment != null) {
            transaction.hide(mSettingFragment);
        }
        if (mMusicZoneFragment == null) {
            mMusicZoneFragment = new MusicZoneFragment();
            transaction.add(R.id.framelayout, mMusicZoneFragment);
        } else {
            transaction.show(mMusicZoneFragment);
        }
        // commitAllowingStateLoss lets the switch happen even after state has been saved, but the
        // change is then not kept if the activity is recreated.
        transaction.commitAllowingStateLoss();
    }

    public void showFullControlDialog() {
        // Each call builds a new sheet and binds its four views to onClick again; the fields
        // always point at the latest sheet, and the dismiss case relies on that.
        mFullControlFragment = new BottomUpFragment();
        View view = LayoutInflater.from(this).inflate(R.layout.fragment_full_control, null);
        mFullControlFragment.setContentView(view);
        mFullControlFragment.setHeightWrapContent(true);

        mIvDismissFullControl = (ImageView) view.findViewById(R.id.iv_dismiss_full_control);
        mFlOnAllControl = (FrameLayout) view.findViewById(R.id.fl_on_all_control);
        mFlOffAllControl = (FrameLayout) view.findViewById(R.id.fl_off_all_control);
        mFlCallAllControl = (FrameLayout) view.findViewById(R.id.fl_call_all_control);

        mIvDismissFullControl.setOnClickListener(this);
        mFlOnAllControl.setOnClickListener(this);
        mFlOffAllControl.setOnClickListener(this);
        mFlCallAllControl.setOnClickListener(this);

        mFullControlFragment.show(getSupportFragmentManager(), "fullControlFragment");

    }

    private void showSettingFragment() {
        // Mirror of showMusicZoneFragment: it marks settings as current so Back returns to music
        // zone, and hides the tab bars and voice button while settings is showing.
        isShowMusicZone = 1;
        mIvSetting.setImageResource(R.drawable.music_zone_setting_press);
        mIvMusicZone.setImageResource(R.drawable.music_zone_icon);
        mRlTab.setVisibility(View.GONE);
        mRlTab2.setVisibility(View.GONE);
        mIvVoiceAi.setVisibility(View.GONE);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        transaction.setCustomAnimations(R.anim.base_slide_right_in, R.anim.slide_out_left);
        if (mMusicZoneFragment != null) {
            transaction.hide(mMusicZoneFragment);
        }
        if (mSettingFragment == null) {
            mSettingFragment = new SettingFragment();
            transaction.add(R.id.framelayout, mSettingFragment);
        } else {
            transaction.show(mSettingFragment);
        }
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The music-zone tab opens the full-control sheet instead of switching fragments; the
            // music-zone page comes back only through Back from settings.
            case R.id.ll_music_zone:
                showFullControlDialog();
                break;
            case R.id.ll_setting:
                showSettingFragment();
                break;
            case R.id.iv_dismiss_full_control:
                if (mFullControlFragment != null) {
                    mFullControlFragment.dismiss();
                }
                break;
            case R.id.fl_on_all_control:
                openAllChannel();
                break;
            case R.id.fl_off_all_control:
                closeAllChannel();
                break;
            case R.id.fl_call_all_control:
                talkAll();
                break;
            case R.id.iv_voice_ai:
                showAIUIFragment();
                break;
            // These two ids exist only after wifiSetDialog has built the Wi-Fi dialog, which is
            // also what sets the wifiSetDialog field used here.
            case R.id.wifi_set_cancel:
                // 关闭wifi设置弹窗
                wifiSetDialog.dismiss();
                break;
            case R.id.wifi_set_enter:
                // 确定进入wifi设置页面
                wifiSetDialog.dismiss();
                change2WifiSetActivity();
                break;
            // speak_close exists only in the talk dialog, which talkAll opens after setting
            // recorderUtils and mAllHost. Closing stops recording and sends setTalk with 0 as its
            // sixth argument, where talkAll sends 1, a press sends 2 and a release sends 3.
            case R.id.speak_close:
                voiceSearchDialog.dismiss();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (recorderUtils != null && recorderUtils.recording) {
                            recorderUtils.stopRecord();
                        }
                    }
                });
                recorderUtils.port = 40000;
                recorderUtils.ip = mAllHost.getHostIp();
                CommandUtils.setTalk(0, mAllHost.getHostIp(), 40000, "FF", "udp://", 0, CommConst.SAMPLE_RATE_16, true, mAllHost);
                break;
            default:
                break;
        }
    }

    /**
     * 显示ai语音弹窗
     */
    private void showAIUIFragment() {
        AIUIFragment aiuiFragment = new AIUIFragment();
        aiuiFragment.show(getSupportFragmentManager(), "aiuiFragment");
        // 清空语音控制的当前房间和主机
        IxredorVoiceUtils.curRoom = null;
        // Clears the static room and host selection in IxredorVoiceUtils, so each voice dialog
        // starts with no room or host chosen.
        IxredorVoiceUtils.setMusicZoneInfo(null);
        IxredorVoiceUtils.setSearchHostInfo(null);
    }

    private void closeAllChannel() {
        // Sends power 0 to every known zone. Channel ids come from String.valueOf(i) in
        // getChannelOfHost, so parseInt reads plain decimals such as "3"; the address comes from
        // setAddress with the host's iphoneId.
        for (MusicZoneInfo musicZoneInfo : application.musicZoneInfos) {
            String channelId = musicZoneInfo.getChannelId();
            SearchHostInfo host = musicZoneInfo.getHost();
            int iphoneId = host.getIphoneId();
            String hostIp = host.getHostIp();
            int hostPort = host.getHostPort();
            String address = CommandUtils.setAddress(iphoneId, Integer.parseInt(channelId));
            MusicUtils.changeChannelPower(hostIp, hostPort, address, 0, host);
        }
    }

    private void openAllChannel() {
        // Same loop as closeAllChannel but sends power 1, switching every known zone on.
        for (MusicZoneInfo musicZoneInfo : application.musicZoneInfos) {
            String channelId = musicZoneInfo.getChannelId();
            SearchHostInfo host = musicZoneInfo.getHost();
            int iphoneId = host.getIphoneId();
            String hostIp = host.getHostIp();
            int hostPort = host.getHostPort();
            String address = CommandUtils.setAddress(iphoneId, Integer.parseInt(channelId));
            MusicUtils.changeChannelPower(hostIp, hostPort, address, 1, host);
        }
    }

    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, the main
     * thread, so every branch below runs there; the annotation silences the lint warning about
     * this inner handler.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            String data = null;
            switch (msg.what) {
                // Ends the 2 s double-Back window opened by exit.
                case 0:
                    isExit = false;
                    break;
                case ACTION_HOST_ADD:
                    SearchHostInfo info = (SearchHostInfo) msg.obj;
                    // Every found host starts IxredorService with its info, even when its channels
                    // were fetched earlier.
                    Intent service = new Intent(HomeActivity.this, IxredorService.class);
                    service.putExtra("info", info);
                    // From Android 8 (O), a service started this way must be a foreground service,
                    // and the service then has to call startForeground within the time the
                    // platform allows.
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                        startForegroundService(service);
                    } else {
                        startService(service);
                    }
                    // Queries run when no music zone exists yet for this host (matched by IP on
                    // LAN, by uuid otherwise) or while the static isSearchHost flag is set. The
                    // zone list is built before the status and name queries; the status queries
                    // are posted 50 ms later.
                    if (!isGetChannelInfo(info) || IxredorApplication.isSearchHost) {
                        CommandUtils.getSystemInfo(info.getHostIp(), CommConst.SERVER_PORT, info);
                        // 获取设备通道
                        getChannelOfHost(info);
                        // 获取通道状态
                        getAllChannelStatusOfAllHost(info);
                        if (Utils.isYHost(info.getHostType())) {
                            // 获取通道名称
                            getAllChannelName(info);
                        }
                    }
                    // Only host types 71, 7C, 7D, 0F and 73, compared ignoring case, qualify.
                    // Wi-Fi info is requested at most once per application run, because of
                    // wifiSetShowed, and only when the phone address contains IP_PREFIXES; the
                    // reply arrives via WIFI_SET_RECEIVER.
                    if ("71".equalsIgnoreCase(info.getHostType()) || "7C".equalsIgnoreCase(info.getHostType())
                            || "7D".equalsIgnoreCase(info.getHostType())
                            || "0F".equalsIgnoreCase(info.getHostType())
                            || "73".equalsIgnoreCase(info.getHostType())) {
                        if (!application.wifiSetShowed) {
                            if (phoneIp != null && phoneIp.contains(IP_PREFIXES)) {
                                ipT3 = info.getHostIp();
                                wifiHost = info;
                                CommandUtils.getWifiInfo(ipT3, info.getHostPort(), info);
                                application.wifiSetShowed = true;
                            }
                        }
                    }
                    break;
                case ACTION_UPDATE_VERSION:
                    showUpdateDialog();
                    break;
                case ACTION_ACCESS:
                    //保存access token
                    String data2 = (String) msg.obj;
                    try {
                        JSONObject jsonObject = new JSONObject(data2);
                        JSONObject argObject = jsonObject.optJSONObject("arg");
                        // A reply containing "code" is an error. For code 249 the request is
                        // retried after 3 s, at most twice (tryCount goes 0 to 1 to 2), and then
                        // abandoned until the next successful login resets the counter.
                        if (data2.contains("code")) {
                            if (jsonObject.getInt("code") == 249) {
                                if (tryCount < 2) {
                                    tryCount++;
                                    Handler handler = new Handler();
                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            CommandUtils.getAccessToken();
                                        }
                                    }, 3000);
                                }
                            }
                        } else {
                            // The token is kept in a static field, which the login branch checks
                            // before asking again, and is handed to the Ezviz OpenSDK.
                            String accessToken = argObject.getString("accessToken");
                            IxredorApplication.EZAccessToken = accessToken;
                            EzvizApplication.getOpenSDK().setAccessToken(accessToken);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case ACTION_REFRESH:
                    // 设备掉线提示或刷新绑定主机列表
                    data = (String) msg.obj;
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        JSONObject argObject = jsonObject.optJSONObject("arg");
                        // Text containing "code" is an error report, and only arg.code 160 gives a
                        // toast, naming the host in hostList whose uuid matches toUuid.
                        if (data.contains("code")) {
                            if (argObject.getInt("code") == 160) {
                                String lossUuid = argObject.getString("toUuid");
                                if (lossUuid != null) {
                                    if (application.hostList.size() > 0) {
                                        // Stops at the first matching host; when the list is not
                                        // empty but nothing matches, no toast is shown.
                                        for (int i = 0; i < application.hostList.size(); i++) {
                                            SearchHostInfo tempInfo = application.hostList.get(i);
                                            if (tempInfo.getUuid().equalsIgnoreCase(lossUuid)) {
                                                Toast.makeText(HomeActivity.this, "您操作的远程机器" + tempInfo.getHostName() + "已掉线，请稍后重试", Toast.LENGTH_SHORT).show();
                                                break;
                                            }
                                        }
                                    } else {
                                        Toast.makeText(HomeActivity.this, "您操作的远程机器已掉线，请稍后重试", Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    Toast.makeText(HomeActivity.this, "您操作的远程机器已掉线，请稍后重试", Toast.LENGTH_SHORT).show();
                                }
                            }
                        } else {
                            // 刷新云端获取到的绑定和共享主机列表
                            if (application.hasLogined) {
                                Log.d(TAG, "handleMessage: " + application.hasLogined);
                                // bindDeviceList must be present (getJSONArray throws otherwise,
                                // caught below) while shareDeviceList is optional; bound hosts are
                                // handled first, then shared ones with isShare true.
                                JSONArray jsonArray = argObject.getJSONArray("bindDeviceList");
                                JSONArray shareArray = argObject.optJSONArray("shareDeviceList");
                                if (jsonArray != null) {
                                    checkBindOrShareHost(jsonArray, false);
                                }
                                if (shareArray != null) {
                                    checkBindOrShareHost(shareArray, true);
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case ACTION_WIFI_APLIST:
                    // 获取到WiFi数据
                    application = (IxredorApplication) getApplication();
                    String wifiRecvData = (String) msg.obj;
                    String backIp = null;
                    // Unpacks the wrapper built by the receiver; each key is read only if the raw
                    // text contains its name.
                    try {
                        JSONObject json = new JSONObject(wifiRecvData);
                        if (wifiRecvData != null) {
                            if (wifiRecvData.contains("Ip")) {
                                backIp = json.getString("Ip");
                            }
                        }
                        int backChannelId = 0;
                        if (wifiRecvData != null) {
                            if (wifiRecvData.contains("ChannelId")) {
                                backChannelId = json.getInt("ChannelId");
                            }
                        }
                        String backUuid = null;
                        if (wifiRecvData.contains("uuid")) {
                            backUuid = json.getString("uuid");
                        }
                        if (wifiRecvData.contains("msg")) {
                            wifiRecvData = json.getString("msg");
                            // The inner msg loses its first 8 and last 2 characters before it is
                            // read as hex; a 20-character msg keeps characters 8 to 17, ten in
                            // all.
                            wifiRecvData = wifiRecvData.substring(8, wifiRecvData.length() - 2);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The hex is upper-cased, turned into bytes and decoded as UTF-8, which gives
                    // JSON text that the branches below recognise by substring.
                    wifiRecvData = wifiRecvData.toUpperCase();
                    byte[] byteArrays = StringUtils.hexStringToByte(wifiRecvData);
                    try {
                        wifiRecvData = new String(byteArrays, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }

                    Gson gson = new Gson();
                    Log.d(TAG, "handleMessage: " + wifiRecvData);
                    // A system.info reply updates customMade on the hostList entry whose uuid
                    // matches after normalizing.
                    if (wifiRecvData.contains("system.info")) {
                        try {
                            JSONObject jsonObject = new JSONObject(wifiRecvData);
                            JSONObject arg = jsonObject.optJSONObject("arg");
                            String uuid = jsonObject.getJSONObject("arg").optString("uuid");
                            if (uuid != null) {
                                if (uuid.length() > 5) {
                                    if (uuid.substring(0, 5).equalsIgnoreCase("ixredor")) {
                                        uuid = "d." + uuid.substring(5) + "00000";
                                    }
                                }
                                // A uuid longer than 2 characters without a "d." prefix gets one,
                                // so "abc123" becomes "d.abc123", the form checkBindOrShareHost
                                // also produces.
                                if (uuid.length() > 2) {
                                    if (!uuid.substring(0, 2).equalsIgnoreCase("d.")) {
                                        uuid = "d." + uuid;
                                    }
                                }
                            }
                            for (SearchHostInfo searchHostInfo : application.hostList) {
                                if (uuid != null) {
                                    if (searchHostInfo != null) {
                                        if (uuid.equalsIgnoreCase(searchHostInfo.getUuid())) {
                                            if (arg != null) {
                                                try {
                                                    if (arg.has("customMade")) {
                                                        String customMade = arg.getString("customMade");
                                                        searchHostInfo.setCustomMade(customMade);
                                                        // Stops at the first matching host that has
                                                        // customMade; a match without that key lets the loop
                                                        // go on.
                                                        break;
                                                    }
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // wifi设置数据
                    if (wifiRecvData != null) {
                        if (wifiRecvData.contains("wifi.info")) {
                            try {
                                JSONObject jsonObject = new JSONObject(wifiRecvData);
                                // Only notify or ack replies that mention wan are examined. A
                                // missing ssid key opens the Wi-Fi dialog at once; an empty ssid
                                // opens it only when the reply Ip contains IP_PREFIXES.
                                if ((wifiRecvData.contains("notify") || wifiRecvData.contains("ack")) && wifiRecvData.contains("wan")) {
                                    JSONObject argObject = jsonObject.optJSONObject("arg");
                                    JSONObject wanObject = argObject.optJSONObject("wan");
                                    String ssid = null;
                                    if (wanObject.has("ssid")) {
                                        ssid = jsonObject.optJSONObject("arg").optJSONObject("wan").optString("ssid");
                                        if (ssid == null || "".equals(ssid)) {
                                            if (backIp.contains(IP_PREFIXES)) {
                                                wifiSetDialog();
                                            }
                                        }
                                    } else {
                                        wifiSetDialog();
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    // Talk replies are handled only after talkAll has created recorderUtils.
                    if (recorderUtils != null) {
                        if (wifiRecvData.contains("talk.set")) {
                            //是否可以点击全屏"按住说话"
                            try {
                                JSONObject jsonObject = new JSONObject(wifiRecvData);
                                // A talk.set reply with dataPort ends the wait: the port is
                                // stored, isWaitingPort is cleared and the press button is enabled
                                // if the dialog exists, while the recorder's port stays 40000.
                                if (wifiRecvData.contains("dataPort")) {
                                    recordPort = jsonObject.optJSONObject("arg").optInt("dataPort");
                                    isWaitingPort = 0;
                                    if (enterBtn != null) {
                                        enterBtn.setEnabled(true);
                                    }
                                    recorderUtils.port = 40000;
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else if (wifiRecvData.contains("talk.info")) {
                            //停止录音
                            try {
                                JSONObject jsonObject = new JSONObject(wifiRecvData);
                                if (wifiRecvData.contains("talkTag")) {
                                    if (wifiRecvData.contains("notify")) {
                                        if (jsonObject.getJSONObject("arg").getString("talkTag").equalsIgnoreCase(CommandUtils.talkTag)) {
                                            // A talk.info notify for this session's talkTag with
                                            // state 0 closes the talk dialog and stops any
                                            // recording in progress.
                                            if (jsonObject.getJSONObject("arg").getInt("state") == 0) {
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        if (voiceSearchDialog != null) {
                                                            voiceSearchDialog.dismiss();
                                                        }
                                                        if (recorderUtils != null && recorderUtils.recording) {
                                                            recorderUtils.stopRecord();
                                                        }
                                                    }
                                                });
                                            }
                                        }
                                    }
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    break;
                case 168:
                    // 直接显示对讲频谱值
                    String volumnStr = (String) msg.obj;
                    // The string is divided by 10 here and again in updateVolumn; for example "45"
                    // becomes 4.5 here and 0.45 there, which shows the mid image.
                    double volumeValue = Double.valueOf(volumnStr) / 10;
                    updateVolumn(volumeValue);
                    break;
                default:
                    break;
            }
        }
    };

    protected void showUpdateDialog() {
        // Confirm downloads the app's own APK with type 1, which ends the process once the
        // installer starts; Cancel does nothing. The millisecond prefix gives each download a new
        // file name.
        AlertDialog.Builder builer = new AlertDialog.Builder(HomeActivity.this);
        builer.setTitle(getResources().getString(R.string.version_update));
        builer.setMessage(getResources().getString(R.string.has_new_version_need_update));
        builer.setPositiveButton(getResources().getString(R.string.enter),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        downloadApk(getString(R.string.url_apk), System.currentTimeMillis() + "_xinghe.apk", 1);
                    }

                });
        builer.setNegativeButton(getResources().getString(R.string.cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 取消，不做处理
                    }
                });
        AlertDialog dialog = builer.create();
        dialog.show();
    }

    /**
     * 下载并安装apk
     */
    public void downloadApk(String url, String fileName, final int type) {
        // One progress dialog per call: onBefore shows it, inProgress updates it, and onError or
        // onResponse dismisses it.
        final ProgressDialog pd = new ProgressDialog(HomeActivity.this); //进度条对话框
        OkHttpUtils.get().url(url).build().execute(
                new FileCallBack(Utils.getStorage().getAbsolutePath(), fileName) {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.e(TAG, "onError :" + e.getMessage());
                        pd.dismiss();
                        ToastUtils.showToast(R.string.net_err);

                    }

                    @Override
                    public void onResponse(File fileApk, int id) {
                        pd.dismiss();
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        if (Build.VERSION.SDK_INT >= 24) {
                            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            Uri contentUri = FileProvider.getUriForFile(HomeActivity.this, "cn.ixredor.remotecontrol.fileProvider", fileApk.getAbsoluteFile());
                            intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
                        } else {
                            intent.setDataAndType(Uri.fromFile(fileApk.getAbsoluteFile()),
                                    "application/vnd.android.package-archive");
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        }
                        startActivity(intent);
                        // Type 1, the self-update, kills the process right after the installer
                        // starts; type 2 leaves the app running.
                        if (type == 1) {
                            android.os.Process.killProcess(android.os.Process.myPid());
                        }
                    }

                    @Override
                    public void onBefore(Request request, int id) {
                        super.onBefore(request, id);
                        // Not cancelable, so the dialog stays up until the download ends either
                        // way.
                        pd.setMax(100);
                        pd.setIcon(R.drawable.icon);
                        if (type == 1) {
                            pd.setTitle("更新升级");
                        } else if (type == 2) {
                            pd.setTitle("正在下载星禾智能");
                        }
                        pd.setCancelable(false);
                        pd.show();
                    }

                    @Override
                    public void inProgress(float progress, long total, int id) {
                        super.inProgress(progress, total, id);
                        // progress is a fraction from 0 to 1; 0.375 shows "37%" and secondary
                        // progress 37, because the int cast truncates 37.5.
                        pd.setMessage("正在下载 " + (int) (progress * 100) + "%");
                        pd.setSecondaryProgress((int) (progress * 100));
                    }
                }
        );
    }


    /**
     * wifi设置弹窗
     */
    private void wifiSetDialog() {
        // A new dialog is built on each call. Setting the window content after show() keeps the
        // custom layout in place of the AlertDialog's own; its two buttons lead to onClick, where
        // wifi_set_enter opens WifiSetActivity.
        wifiSetDialog = new AlertDialog.Builder(this).create();
        View view = View.inflate(this, R.layout.wifi_set_music_zone, null);
        wifiSetDialog.setView(view);
        wifiSetDialog.show();
        Window window = wifiSetDialog.getWindow();
        window.setContentView(R.layout.wifi_set_music_zone);
        wifiSetEnterBtn = (Button) window.findViewById(R.id.wifi_set_enter);
        wifiSetCancelBtn = (Button) window.findViewById(R.id.wifi_set_cancel);
        wifiSetEnterBtn.setOnClickListener(this);
        wifiSetCancelBtn.setOnClickListener(this);
    }

    /**
     * 进入wifi设置页面
     */
    private void change2WifiSetActivity() {
        // Passes the IP and host recorded in ACTION_HOST_ADD, and from=1.
        Intent intent = new Intent(this, WifiSetActivity.class);
        intent.putExtra("hostIp", ipT3);
        intent.putExtra("host", wifiHost);
        intent.putExtra("from", 1);
        startActivity(intent);
    }

    /**
     * For each cloud entry, the uuid is normalized. If the device is online and also present in
     * the LAN hostList, the same queries as ACTION_HOST_ADD run for it, with the share flag set. A
     * missing key throws JSONException to the caller and stops the loop.
     */
    private void checkBindOrShareHost(JSONArray jsonArray, boolean isShare) throws JSONException {
        if (jsonArray.length() > 0) {
            for (int i = 0; i < jsonArray.length(); i++) {
                BindDevice device = new BindDevice();
                String uuid = jsonArray.getJSONObject(i).getString("uuid");
                try {
                    // The characters after the 2-character prefix are left-padded with zeros to 16
                    // when there are 13 to 15 of them, and the prefix becomes "d.";
                    // "d.1234567890123" (13) becomes "d.0001234567890123". Other lengths stay as
                    // received.
                    String no = uuid.substring(2, uuid.length());
                    int noLength = no.length();
                    if (noLength < 16 && noLength > 12) {
                        for (int i1 = 0; i1 < 16 - noLength; i1++) {
                            no = "0" + no;
                        }
                        uuid = "d." + no;
                    }
                } catch (Exception e) {
                    // Reached when the uuid is shorter than 2 characters; the entry is then kept
                    // with its uuid unchanged.
                    e.printStackTrace();
                }
                device.setUuid(uuid);
                device.setType(jsonArray.getJSONObject(i).getInt("type"));
                device.setName(jsonArray.getJSONObject(i).getString("name"));
                device.setAppVersion(jsonArray.getJSONObject(i).getString("appVersion"));
                device.setInfo(jsonArray.getJSONObject(i).getString("info"));
                if (jsonArray.getJSONObject(i).getBoolean("online")) {
                    device.setOnline(1);
                } else {
                    device.setOnline(0);
                }
                // 如果设备在线，则进行刷新处理
                if (device.getOnline() == 1) {
                    // Only online devices found in hostList by exact uuid are refreshed; the
                    // others are parsed and then dropped.
                    SearchHostInfo hostInfo = findHostWithUid(device.getUuid());
                    if (hostInfo != null) {
                        hostInfo.setShare(isShare);
                        // 获取设备通道
                        getChannelOfHost(hostInfo);
                        // 获取通道状态
                        getAllChannelStatusOfAllHost(hostInfo);
                        if (Utils.isYHost(hostInfo.getHostType())) {
                            // 获取通道名称
                            getAllChannelName(hostInfo);
                        }
                        // 获取系统信息
                        CommandUtils.getSystemInfo(hostInfo.getHostIp(), CommConst.SERVER_PORT, hostInfo);
                    }
                }
            }
        }
    }

    /**
     * 获取所有主机的通道状态
     *
     * @param mSearchHostInfo
     */
    private void getAllChannelStatusOfAllHost(final SearchHostInfo mSearchHostInfo) {
        // Hosts on the JSON protocol get one getChannelInfo per channel. Each is posted 50 ms
        // later, so all of them fire together after that delay rather than spaced apart.
        if (MusicUtils.userJsonProtocol(mSearchHostInfo)) {
            int channelNum = mSearchHostInfo.getChannelNum();
            for (int i = 0; i < channelNum; i++) {
                final int finalI = i;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        int iphoneId = mSearchHostInfo.getIphoneId();
                        String setAddress = CommandUtils.setAddress(iphoneId, finalI);
                        // 获取通道信息
                        CommandUtils.getChannelInfo(setAddress, mSearchHostInfo.getHostIp(), mSearchHostInfo.getHostPort(), mSearchHostInfo);
                    }
                }, 50);
            }
        } else {
            // Other hosts are handled after 50 ms: type 55 or isNetHost2 hosts get one status
            // frame sent to the host's own address and port, and the rest go to getChannelStatus.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if ("55".equals(mSearchHostInfo.getHostType())
                            || Utils.isNetHost2(mSearchHostInfo.getHostType())) {
                        // Replaces the shared fields list; getChannelStatusMode, socket and
                        // timeTask are overwritten the same way on each send.
                        fields = new ArrayList<ExpansionField>();
                        fields.add(new ExpansionField(
                                "Word1",
                                2,
                                "00"));
                        fields.add(new ExpansionField(
                                "Word2",
                                2,
                                "00"));
                        String setAddress = mSearchHostInfo.getAddress();
                        getChannelStatusMode = new GetChannelStatusModel(
                                setAddress,
                                fields);
                        socket = IxredorSocket.getInstance().getSocket();
                        try {
                            timeTask = new IxredorTimeTask(socket, mSearchHostInfo.getHostIp(),
                                    mSearchHostInfo.getHostPort(), null);
                            timeTask.sendMessage(getChannelStatusMode.getTranMessage(),
                                    mSearchHostInfo);
                        } catch (Exception e) {
                            Log.d(TAG, "e: " + e.toString());
                        }
                    } else {
                        getChannelStatus(mSearchHostInfo);
                    }
                }
            }, 50);
        }
    }

    /**
     * Adds its own 50 ms delay, so this path fires about 100 ms after the caller. Hosts that are
     * not Y hosts get one frame per channel at setAddress(iphoneId, i); Y hosts get a single frame
     * at address FF. Both go to CommConst.SERVER_PORT, not the host port.
     */
    private void getChannelStatus(final SearchHostInfo mSearchHostInfo) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // One local field list shared by every frame sent in this run.
                ArrayList<ExpansionField> fields = new ArrayList<ExpansionField>();
                fields.add(new ExpansionField(
                        "Word1",
                        2,
                        "00"));
                fields.add(new ExpansionField(
                        "Word2",
                        2,
                        "00"));

                if (!Utils.isYHost(mSearchHostInfo.getHostType())) {
                    int channelNum = mSearchHostInfo.getChannelNum();
                    int iphoneId = mSearchHostInfo.getIphoneId();
                    for (int i = 0; i < channelNum; i++) {
                        String setAddress = CommandUtils.setAddress(iphoneId, i);
                        getChannelStatusMode = new GetChannelStatusModel(setAddress, fields);
                        socket = IxredorSocket.getInstance().getSocket();

                        try {
                            timeTask = new IxredorTimeTask(socket, mSearchHostInfo.getHostIp(),
                                    CommConst.SERVER_PORT, null);
                            timeTask.sendMessage(getChannelStatusMode.getTranMessage(),
                                    mSearchHostInfo);
                        } catch (Exception e) {
                            Log.d(TAG, "e: " + e.toString());
                        }
                    }
                } else {
                    String setAddress = "FF";
                    getChannelStatusMode = new GetChannelStatusModel(setAddress, fields);
                    socket = IxredorSocket.getInstance().getSocket();
                    try {
                        timeTask = new IxredorTimeTask(socket, mSearchHostInfo.getHostIp(), CommConst.SERVER_PORT, null);
                        timeTask.sendMessage(getChannelStatusMode.getTranMessage(), mSearchHostInfo);
                    } catch (Exception e) {
                        Log.d(TAG, "e: " + e.toString());
                    }
                }
            }
        }, 50);
    }

    /**
     * 获取所有通道名称
     *
     * @param mSearchHostInfo
     */
    private void getAllChannelName(SearchHostInfo mSearchHostInfo) {
        // Sets the socket info with address 00 before asking for names from channel 0. socket
        // holds its value from earlier runs, because the status queries posted just before run 50
        // ms later.
        String setAddress = "00";
        // 先设置socket
        CommandUtils.setSocketInfo(socket, application, setAddress, mSearchHostInfo.getHostIp(),
                mSearchHostInfo.getHostPort());

        CommandUtils.getChannelName(0, mSearchHostInfo.getHostIp(), mSearchHostInfo.getHostPort(), mSearchHostInfo);
    }

    /**
     * 判断当前获取的主机是否已获取通道信息，防止重复获取。
     *
     * @param info
     * @return
     */
    private synchronized boolean isGetChannelInfo(SearchHostInfo info) {
        // LAN hosts (isLan 1) match by IP and remote hosts (isLan 0) by uuid; null info, other
        // isLan values or no match give false. synchronized locks on the activity.
        if (info != null) {
            for (MusicZoneInfo musicZoneInfo : application.musicZoneInfos) {
                if (musicZoneInfo != null) {
                    if (info.getIsLan() == 1) {
                        if (info.getHostIp().equalsIgnoreCase(musicZoneInfo.getHost().getHostIp())) {
                            return true;
                        }
                    } else if (info.getIsLan() == 0) {
                        if (info.getUuid().equalsIgnoreCase(musicZoneInfo.getHost().getUuid())) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }


    /**
     * 根据uuid查找主机列表中的主机
     *
     * @param uid
     * @return
     */
    private SearchHostInfo findHostWithUid(String uid) {
        // Exact, case-sensitive uuid match, unlike the equalsIgnoreCase matches elsewhere; the
        // first match wins and null means no match.
        for (int i = 0; i < application.hostList.size(); i++) {
            if (uid != null && uid.equals(application.hostList.get(i).getUuid())) {
                return application.hostList.get(i);
            }
        }
        return null;
    }

    /**
     * 将主机包含的通道记录到音乐区域列表
     *
     * @param info
     */
    private void getChannelOfHost(SearchHostInfo info) {
        // Builds one zone per channel, ids "0" up to "n-1". An existing entry with the same no and
        // channel is replaced in place; otherwise the zone is appended and MUSICINFO_CHANGE is
        // broadcast. A host with 0 channels changes nothing.
        int channelNum = info.getChannelNum();
        for (int i = 0; i < channelNum; i++) {
            MusicZoneInfo musicZoneinfo = new MusicZoneInfo();
            musicZoneinfo.setChannelId(String.valueOf(i));
            musicZoneinfo.setNo(info.getNo());
            musicZoneinfo.setModel(info.getIphoneId());
            musicZoneinfo.setHostIP(info.getHostIp());
            musicZoneinfo.setHostPort(info.getHostPort());
            musicZoneinfo.setHost(info);
            int imgId = 0;
            String no = info.getNo();
            // Saved names and icons are looked up by host no, channel index and a suffix; no "A1"
            // with channel 2 uses "A12name" and "A12icon".
            String musicZoneName = MusicZoneUtils.getName(this, no + i + "name");
            String musicZoneId = MusicZoneUtils.getName(this, no + i + "icon");
            // The icon is stored as a string and parsed to an int; with no saved icon, imgId stays
            // 0.
            if (musicZoneId != null) {
                imgId = Integer.valueOf(musicZoneId);
            }
            // The default name is music_zone_one plus i + 1, so channel 0 appears as number 1.
            musicZoneinfo.setUpdateMusicZoneName(getString(R.string.music_zone_one) + (i + 1));
            musicZoneinfo.setImgId(imgId);
            if (musicZoneName != null) {
                musicZoneinfo.setMusicZoneName(musicZoneName);
            } else {
                musicZoneinfo.setMusicZoneName(getString(R.string.music_zone_one) + (i + 1));
            }
            // A single-channel host takes the host name when it has one, replacing both the saved
            // and the default name.
            if (channelNum == 1) {
                String hostName = info.getHostName();
                if (hostName != null) {
                    musicZoneinfo.setMusicZoneName(hostName);
                }
            }
            // Keeps the power state of an existing entry, so a refresh doesn't reset it.
            MusicZoneInfo existMusicZone = findMusicZoneWithInfo(musicZoneinfo);
            if (existMusicZone != null) {
                musicZoneinfo.setIsPowerOn(existMusicZone.getIsPowerOn());
            } else {
                musicZoneinfo.setIsPowerOn(musicZoneinfo.getIsPowerOn());
            }
            // This match compares no and channel id as exact strings, while findMusicZoneWithInfo
            // ignores case and compares channels as numbers.
            boolean flag = false;
            for (int j = 0; j < application.musicZoneInfos.size(); j++) {
                if (musicZoneinfo.getNo().equals(application.musicZoneInfos.get(j).getNo())) {
                    if (musicZoneinfo.getChannelId().equals(application.musicZoneInfos.get(j).getChannelId())) {
                        flag = true;
                        application.musicZoneInfos.set(j, musicZoneinfo);
                        break;
                    }
                }
            }
            if (!flag) {
                application.musicZoneInfos.add(musicZoneinfo);
                // 发送广播，音乐区域改变
                Intent mIntent = new Intent();
                mIntent.setAction(Constant.MUSICINFO_CHANGE);
                sendBroadcast(mIntent);
            }
        }
    }


    /**
     * 检测当前音乐区域信息是否存在。
     *
     * @param info 当前音乐区域对象
     * @return
     */
    private MusicZoneInfo findMusicZoneWithInfo(MusicZoneInfo info) {
        // Returns the first entry with the same no, ignoring case, and the same numeric channel;
        // both channel ids must be decimal integers or parseInt throws.
        for (int j = 0; j < application.musicZoneInfos.size(); j++) {
            if (info.getNo().equalsIgnoreCase(application.musicZoneInfos.get(j).getNo())) {
                if (Integer.parseInt(info.getChannelId()) == Integer.parseInt(application.musicZoneInfos.get(j).getChannelId())) {
                    return application.musicZoneInfos.get(j);
                }
            }
        }
        return null;
    }


    private void talkAll() {
        // Talks to every device through the network broadcast address.
        GetBroadAddress getBroadAddress = new GetBroadAddress();
        getBroadAddress.getIP(this);
        String broadcastIP = getBroadAddress.getNetbroadcastaddr();

        mAllHost = new SearchHostInfo();
        mAllHost.setHostIp(broadcastIP);
        mAllHost.setHostPort(40000);
        mAllHost.setHostType("56");
        Boolean broadcaseValue = true;
        // The recorder is created on the first call and reused afterwards; it gets mHandler, whose
        // what-168 branch updates the volume image.
        if (recorderUtils == null) {
            recorderUtils = new AudioRecordUtils(this, mHandler, broadcastIP, 0, 0);
        }
        // Opens the session with 1 as the sixth argument; the press button stays disabled until a
        // talk.set reply with dataPort clears isWaitingPort.
        CommandUtils.setTalk(0, broadcastIP, 40000, "FF", "udp://", 1, CommConst.SAMPLE_RATE_16, broadcaseValue, mAllHost);
        isWaitingPort = 1;
        showVoiceSearchDialog();
    }

    /**
     * 弹出对讲弹窗
     */
    private void showVoiceSearchDialog() {
        // A new dialog is built on each call, and enterBtn, cancelBtn and speakVolumnImg are
        // looked up again in its window after show().
        voiceSearchDialog = new AlertDialog.Builder(this).create();
        View view = View.inflate(this, R.layout.intercom_dialog, null);
        voiceSearchDialog.setView(view);
        voiceSearchDialog.show();
        // Not cancelable, so the dialog closes only through speak_close or a talk.info notify with
        // state 0.
        voiceSearchDialog.setCancelable(false);
        Window window = voiceSearchDialog.getWindow();
        window.setContentView(R.layout.intercom_dialog);
        enterBtn = (Button) window.findViewById(R.id.speak_press);
        cancelBtn = (Button) window.findViewById(R.id.speak_close);
        speakVolumnImg = (ImageView) window.findViewById(R.id.intercom_volumn);
        cancelBtn.setOnClickListener(this);
        // Set only while waiting for dataPort; if the reply came earlier, the button starts
        // enabled.
        if (isWaitingPort == 1) {
            enterBtn.setEnabled(false);
        }
        // 按住说话
        enterBtn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A press sends setTalk 2 and starts recording; release, cancel or outside stops
                // recording and sends setTalk 3. Returning true keeps the button receiving the
                // rest of the gesture.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        enterBtn.setText("松开停止");
                        recorderUtils.port = 40000;
                        recorderUtils.ip = mAllHost.getHostIp();
                        CommandUtils.setTalk(0, mAllHost.getHostIp(), 40000, "FF", "udp://", 2, CommConst.SAMPLE_RATE_16, true, mAllHost);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                recorderUtils.startRecord();
                            }
                        });
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_OUTSIDE:
                        enterBtn.setText("按住说话");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (recorderUtils != null && recorderUtils.recording) {
                                    recorderUtils.stopRecord();
                                }
                            }
                        });
                        recorderUtils.port = 40000;
                        recorderUtils.ip = mAllHost.getHostIp();
                        CommandUtils.setTalk(0, mAllHost.getHostIp(), 40000, "FF", "udp://", 3, CommConst.SAMPLE_RATE_16, true, mAllHost);
                        break;
                }
                return true;
            }
        });
    }

    /**
     * 音量大小处理
     *
     * @param volumn
     */
    private void updateVolumn(double volumn) {
        // Divides by 10 again and picks one of four images: below 0.1 little, 0.1 up to 0.3 small,
        // 0.3 up to 0.6 mid, 0.6 and above big. Message "70" gives 7.0, then 0.7, and shows big.
        // speakVolumnImg must already exist, so this needs the talk dialog to have been shown.
        double tempVolumn = volumn / 10;
        if (tempVolumn < 0.1) {
            speakVolumnImg.setImageResource(R.drawable.little);
        }
        if (tempVolumn >= 0.1 && tempVolumn < 0.3) {
            speakVolumnImg.setImageResource(R.drawable.small);
        } else if (tempVolumn >= 0.3 && tempVolumn < 0.6) {
            speakVolumnImg.setImageResource(R.drawable.mid);
        } else if (tempVolumn >= 0.6) {
            speakVolumnImg.setImageResource(R.drawable.big);
        }
    }

}
