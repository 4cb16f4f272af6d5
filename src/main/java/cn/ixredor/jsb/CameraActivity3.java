/*
 * Shows a camera's live video through a bound VLC playback service and lets the user talk back,
 * switch day or night mode, open the door and refresh the stream. onCreate sends commands through
 * CommandUtils, and the replies come back as broadcasts to CameraReceiver. CameraReceiver turns
 * them into messages on `handler`, whose CMD_ACK branch decodes the payload and dispatches on
 * camera.info, camera.view, camera.talk or camera.keep. A camera.view reply carries the stream
 * url, which openStream hands to the service; cameraLink then sends a keep-alive every 5 s until
 * goBack cancels it. Two handlers share the activity's state: mHandler ignores everything until
 * the service is bound, while `handler` drives refresh, retry and network errors. The nested audio
 * callbacks share static fields with the activity: speaker, speakerSwitch, vlcRecording, isStart
 * and _audioRecord.
 */
package cn.ixredor.jsb;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.support.v4.media.session.PlaybackStateCompat;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.ixredor.jsb.activity.HomeActivity;
import cn.ixredor.jsb.camerasetting.cameraface.activity.CameraFaceManagerActivity;
import cn.ixredor.jsb.common.CommConst;
import cn.ixredor.jsb.common.CommandUtils;
import cn.ixredor.jsb.common.PopRemoteListAdapter;
import cn.ixredor.jsb.common.ScreenUtils;
import cn.ixredor.jsb.common.StringUtils;
import cn.ixredor.jsb.common.ToastUtils;
import cn.ixredor.jsb.common.Utils;
import cn.ixredor.jsb.network.Constant;
import cn.ixredor.jsb.network.SearchHostInfo;
import cn.ixredor.jsb.network.IxredorEngine;
import cn.ixredor.jsb.weight.BaseActivity2;
import cn.ixredor.jsb.weight.OnSrcollBackListener;

import com.sinowave.ddp.SyncQueue;

import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;
import org.videolan.libvlc.IVLCVout;
import org.videolan.libvlc.Media;
import org.videolan.libvlc.MediaPlayer;
import org.videolan.libvlc.util.AndroidUtil;
import org.videolan.medialibrary.media.MediaWrapper;
import org.videolan.vlc.PlaybackService;
import org.videolan.vlc.gui.PlaybackServiceActivity;
import org.videolan.vlc.media.MediaUtils;
import org.videolan.vlc.util.Strings;

/**
 * Acts as the VLC video-output callback, the playback-service client and callback, and the
 * scroll-back listener, so VLC and service events arrive on the methods below.
 */
public class CameraActivity3 extends BaseActivity2 implements
        View.OnClickListener, IVLCVout.Callback,
        IVLCVout.OnNewVideoLayoutListener,
        PlaybackService.Client.Callback, PlaybackService.Callback,
        OnSrcollBackListener {
    // 网络错误
    private final int NET_ERROR = 100;
    //拉流地址
    private final int RTSP_REQUEST = 105;
    private final int CMD_ACK = 101;
    private final int DELAY_OPEN_STREAM = 102;
    public final static String TAG = "CameraActivity3";
    /**
     * Set false in onDestroy and true again in audioSetup; the audio threads log their errors only
     * while it is true.
     */
    private static boolean isStart = true;       //模块中所有线程开关
    /**
     * Holds the last capture level in decibels that audioRead computed, shared across instances
     * because it is static.
     */
    private static double recordVolumm = 0.0;
    // 当前客户端的主机
    public static SearchHostInfo curHost;

    /**
     * Action of the Intent built by the getIntent overloads that take no explicit action.
     */
    public final static String PLAY_FROM_VIDEOGRID =
            Strings.buildPkgString("gui.video.PLAY_FROM_VIDEOGRID");
    /**
     * Local broadcast action that mServiceReceiver forwards to onNewIntent.
     */
    public final static String PLAY_FROM_SERVICE =
            Strings.buildPkgString("gui.video.PLAY_FROM_SERVICE");
    /**
     * Local broadcast action that mServiceReceiver answers with exitOK.
     */
    public static final String EXIT_PLAYER =
            Strings.buildPkgString("gui.video.EXIT_PLAYER");
    /**
     * Action of the result Intent that exit puts together.
     */
    public static final String ACTION_RESULT =
            Strings.buildPkgString("player.result");

    public static final String PLAY_EXTRA_ITEM_LOCATION = "item_location";
    public static final String PLAY_EXTRA_ITEM_TITLE = "title";

    public static final String PLAY_EXTRA_FROM_START = "from_start";
    public static final String PLAY_EXTRA_OPENED_POSITION = "opened_position";

    /**
     * Static, so it survives between launches; set by startOpened and getIntent, read by exit and
     * loadMedia, and refilled by loadMedia from the service when null.
     */
    private static Uri mUri;
    public static final String EXTRA_URI = "extra_uri";
    public static final String EXTRA_POSITION = "extra_position";
    public static final String EXTRA_DURATION = "extra_duration";

    /**
     * Local broadcast action on which mServiceReceiver calls startPlayback directly.
     */
    public static final String PLAY_VIDEO = "play_video";     // 播放回话视频

    /**
     * Binds this activity to PlaybackService; onConnected and onDisconnected set and clear
     * mService. Besides onStart and onStop, the refresh cycle in `handler` also calls its onStop
     * and onStart to rebind.
     */
    private final PlaybackServiceActivity.Helper mHelper = new PlaybackServiceActivity.Helper(this, this);

    private SurfaceView mSurfaceView = null;

    /**
     * Set by onPlaying; Buffering events are ignored while it is false, and loadMedia resets it.
     */
    private boolean mIsPlaying = false;
    private long mSpuDelay = 0;
    private long mAudioDelay = 0;
    private boolean mHasSubItems = false;
    /**
     * Pairs startPlayback with stopPlayback so each runs at most once per start and stop cycle.
     */
    private boolean mPlaybackStarted = false;
    //视频返回码
    public static final int RESULT_CONNECTION_FAILED = 2;
    public static final int RESULT_PLAYBACK_ERROR = 3;
    public static final int RESULT_VIDEO_TRACK_LOST = 4;

    /**
     * Codes 4 to 8 are what mHandler acts on; codes 9 to 11 are sent to `handler` instead.
     */
    private static final int START_PLAYBACK = 4;
    private static final int AUDIO_SERVICE_CONNECTION_FAILED = 5;
    private static final int RESET_BACK_LOCK = 6;
    private static final int CHECK_VIDEO_TRACKS = 7;
    private static final int LOADING_ANIMATION = 8;
    private static final int RESTART_PLAYBACK = 9;   //刷新视频
    private static final int INIT_PLAYBACK = 10;   //刷新视频2
    private static final int SURFACEVIEW_GONE = 11;   //surfaceview消失
    private static final int LOADING_ANIMATION_DELAY = 1000;

    private View mRootView;
    /**
     * Final and built in the constructor, so it exists before any lifecycle method runs.
     */
    private final Handler mHandler;
    private LinearLayout mSurfaceFrame;
    private ProgressBar mLoading;
    /**
     * Refilled with the display metrics in onCreate and on every configuration change.
     */
    DisplayMetrics mScreen = new DisplayMetrics();

    /**
     * Taken from a camera.keep reply; if it is false more than 3 s after talking began, the talk
     * session is dropped.
     */
    private boolean speakerVoice = false;
    /**
     * Counts delayed retries of openStream over the activity's life; once it reaches 5, openStream
     * schedules no further attempts.
     */
    private int openStreamCount;
    /**
     * Becomes 1 once openStream has handed the url to VLC; cameraLink starts the heartbeat only
     * while it is 1, and each stop path sets it back to 0.
     */
    private int isOpenTimer = 0;
    public boolean isRunning = false;
    int _aecPCLevel = 2;
    int _aecMobileLevel = 3;
    int _nsLevel = 2;
    int _agcLevel = 0;
    /**
     * Static port from the last successful RTSP_REQUEST reply.
     */
    public static int remotePort = 0;
    /**
     * The default is replaced by the url in an RTSP_REQUEST reply. It is used as the talk-audio
     * url whenever the host is not on the LAN.
     */
    private String remoteUrl = "rtsp://media.example:12554/vlc_test.sdp";

    //分辨率
    private int pix = 720;
    /**
     * Set by onNewVideoLayout; while either is 0, changeSurfaceLayout treats the video size as
     * unknown and uses its fallback sizing.
     */
    private int mVideoHeight, mVideoWidth;
    /**
     * Stream url from the last camera.view reply; openStream and every refresh retry open this
     * value.
     */
    private String url;


    /**
     * Whether talk is toggled on. The talk button flips it, audioRead zeroes each captured frame
     * while it is false, and audioClose and the camera replies clear it.
     */
    public static Boolean speakerSwitch = false;
    /**
     * Whether a talk session was requested. The stop paths send the talk-off command only while it
     * is true, and testLink reports it in each keep-alive.
     */
    private static Boolean speaker = false;
    /**
     * Replaced in onCreate by the address of the "host" extra when one is present.
     */
    private String hostIp = "192.168.2.241";
    private int hostPort = CommConst.SERVER_PORT;
    private ImageView rejectBtn;
    private ImageView listenPhoneBtn;
    private ImageView leftBtn;
    private ImageView rightBtn;
    private ImageView talkBtn;
    private ImageView modeBtn;
    private TextView rejectText;
    private TextView listenText;
    private TextView titleText;
    private TextView modeText;
    private RelativeLayout headLayout;

    /**
     * 0 means day and 1 means night; the mode button flips it and a camera.info reply overwrites
     * it.
     */
    private int sensorMode = 0;

    private int rotate;

    /**
     * Timestamp of the last talk start; the camera.keep check measures its 3 s grace period from
     * it.
     */
    private long currentStartSpeakSystemTime = -1; //开始对讲的时间
    private View.OnLayoutChangeListener mOnLayoutChangeListener;
    private BroadcastReceiver mServiceReceiver;

    /**
     * Static flag set when viewing starts and cleared by each stop path; a camera.info reply also
     * overwrites it.
     */
    public static Boolean isVideoing = false;
    protected PlaybackService mService;
    /**
     * Registered once by registReceiver and unregistered in onDestroy.
     */
    private CameraReceiver receiver;
    /**
     * Buffer size that changeSurfaceLayout fixes on the surface while the video size is unknown.
     */
    private int viewWidth = 720;
    private int viewHeight = 576;


    /**
     * Only records uri in the static mUri; it starts nothing and does not use context or
     * openedPosition.
     */
    public static void startOpened(Context context, Uri uri, int openedPosition) {
        mUri = uri;
    }

    /**
     * Builds the PLAY_FROM_VIDEOGRID Intent and launches it from context.
     */
    private static void start(Context context, Uri uri, String title, boolean fromStart, int openedPosition) {
        Intent intent = getIntent(context, uri, title, fromStart, openedPosition);
        context.startActivity(intent);
    }

    public static Intent getIntent(Context context, Uri uri, String title, boolean fromStart, int openedPosition) {
        return getIntent(PLAY_FROM_VIDEOGRID, context, uri, title, fromStart, openedPosition);
    }

    /**
     * The public start overloads fill in fromStart false and openedPosition -1, the value
     * getIntent reads as "no position".
     */
    public static void start(Context context, Uri uri, String title) {
        start(context, uri, title, false, -1);
    }

    public static void start(Context context, Uri uri, boolean fromStart) {
        start(context, uri, null, fromStart, -1);
    }

    public static void start(Context context, Uri uri) {
        start(context, uri, null, false, -1);
    }

    /**
     * Uses the application context, which is not an Activity, so getIntent adds
     * FLAG_ACTIVITY_NEW_TASK.
     */
    public static Intent getIntent(String action, MediaWrapper mediaWrapper, boolean fromStart, int openedPosition) {
        return getIntent(action, IxredorApplication.getAppContext(), mediaWrapper.getUri(), mediaWrapper.getTitle(), fromStart, openedPosition);
    }

    /**
     * Carries the uri, title and fromStart flag as extras and also stores the uri in the static
     * mUri as a side effect.
     */
    public static Intent getIntent(String action, Context context, Uri mUri, String title, boolean fromStart, int openedPosition) {
        Intent intent = new Intent(context, CameraActivity3.class);
        intent.setAction(action);
        intent.putExtra(PLAY_EXTRA_ITEM_LOCATION, mUri);
        intent.putExtra(PLAY_EXTRA_ITEM_TITLE, title);
        intent.putExtra(PLAY_EXTRA_FROM_START, fromStart);
        // A new task is added when a position is given or the context is not an Activity. With an
        // Activity and -1 no flag is added; with a service context and 30, both the position extra
        // and the flag are set.
        if (openedPosition != -1 || !(context instanceof Activity)) {
            if (openedPosition != -1)
                intent.putExtra(PLAY_EXTRA_OPENED_POSITION, openedPosition);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        CameraActivity3.mUri = mUri;
        return intent;
    }

    /**
     * Creates mHandler and mServiceReceiver at construction time, so neither depends on onCreate
     * having run.
     */
    public CameraActivity3() {
        // Main-looper handler. Every message but a lost connection is consumed and ignored until the
        // playback service is bound.
        mHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                /* Do not handle any message before the service is bound */
                if (mService == null) {
                    // Before binding, a lost connection is the only message that acts, closing the
                    // screen with RESULT_CONNECTION_FAILED; every other message is dropped.
                    if (msg.what == AUDIO_SERVICE_CONNECTION_FAILED)
                        exit(RESULT_CONNECTION_FAILED);
                    return true;
                }
                switch (msg.what) {
                    case CHECK_VIDEO_TRACKS:
                        // A stream with no video track but at least one audio track is routed to
                        // switchToAudioMode.
                        if (mService.getVideoTracksCount() < 1 && mService.getAudioTracksCount() > 0) {
                            Log.i(TAG, "No video track, open in audio mode");
                            switchToAudioMode(true);
                        }
                        break;
                    case START_PLAYBACK:
                        startPlayback();
                        break;
                    case LOADING_ANIMATION:
                        startLoading();
                        break;
                    default:
                        break;
                }
                return true;
            }
        });

        // Registered in onStart and unregistered in onStop through LocalBroadcastManager, so it
        // reacts only while the activity is started.
        mServiceReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (TextUtils.equals(intent.getAction(), PLAY_FROM_SERVICE)) {
                    onNewIntent(intent);
                } else if (TextUtils.equals(intent.getAction(), EXIT_PLAYER)) {
                    exitOK();
                } else if (TextUtils.equals(intent.getAction(), PLAY_VIDEO)) {
                    startPlayback();
                }
            }
        };
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Setup order matters: curHost must be set before headerText reads its name, and the
        // receiver is registered before any command is sent so that no reply is missed.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zk_camera3);
        // curHost is static, so without a "host" extra the host from an earlier launch, together
        // with the default hostIp and hostPort, stays in effect.
        if (getIntent().getParcelableExtra("host") != null) {
            curHost = getIntent().getParcelableExtra("host");
            hostIp = curHost.getHostIp();
            hostPort = curHost.getHostPort();
        }
        registReceiver();

        rejectBtn = findViewById(R.id.rejectBtn);
        rejectBtn.setOnClickListener(this);
        rejectText = findViewById(R.id.rejectText);

        listenPhoneBtn = findViewById(R.id.listenPhoneBtn);
        listenPhoneBtn.setOnClickListener(this);
        listenText = findViewById(R.id.listenText);


        findViewById(R.id.iv_openthedoor).setOnClickListener(this);// 打开
        titleText = findViewById(R.id.titleView1);
        headerText = findViewById(R.id.common_header_title);
        headerText.setText(curHost.getHostName());
        talkBtn = findViewById(R.id.talkBtn);
        mIvRefresh = findViewById(R.id.iv_refresh);

        mIvRefresh.setOnClickListener(this);
        talkBtn.setOnClickListener(this);
        talkBtn.setVisibility(View.GONE);
        modeBtn = findViewById(R.id.modeBtn);
        modeBtn.setOnClickListener(this);
        modeText = findViewById(R.id.modeText);
        headLayout = findViewById(R.id.head);


        // Requests the camera state; the answer comes back through CameraReceiver as CMD_ACK and
        // lands in the camera.info branch, which sets the mode button and rotate.
        CommandUtils.getCameraInfo(hostIp, hostPort, "00", curHost);


        mRootView = findViewById(R.id.player_root);
        mSurfaceView = findViewById(R.id.player_surface);
        // Puts the video surface above the window and makes its pixel format translucent.
        mSurfaceView.setZOrderOnTop(true);
        mSurfaceView.getHolder().setFormat(PixelFormat.TRANSLUCENT);
        Log.d(TAG, "onMediaPlayerEvent: mSurfaceView" + mSurfaceView);
        mSurfaceFrame = findViewById(R.id.player_surface_frame);
        mLoading = findViewById(R.id.video_loading_progress);


        // Code 102 maps to SCREEN_ORIENTATION_SENSOR_PORTRAIT in getScreenOrientation.
        setRequestedOrientation(getScreenOrientation(102));
        getWindowManager().getDefaultDisplay().getMetrics(mScreen);
        registerMessageReceiver();
        setScrollBackListener(this);

        // Asks the camera to start sending video; the camera.view reply carries the url that
        // openStream opens.
        CommandUtils.setCameraView(hostIp, "00", true, true, curHost);
        // Switches audio to communication mode with the speakerphone on.
        onSpeaker(true);
        Start();
        isVideoing = true;
        // mHandler drops this message unless the service is already bound by then.
        mHandler.sendEmptyMessageDelayed(LOADING_ANIMATION, 1000L);
        listenPhoneBtn.setVisibility(View.GONE);
        listenText.setText(getString(R.string.PressAndSpeak));
        talkBtn.setVisibility(View.VISIBLE);

        rightBtn = findViewById(R.id.right_btn);
        rightBtn.setOnClickListener(this);
        // For a non-LAN host (isLan 0), fetches the remote talk url; the reply arrives as
        // TCP_USER_RTSPURL_RECEIVER and RTSP_REQUEST stores it in remoteUrl.
        if (curHost.getIsLan() == 0)
            CommandUtils.getRtspUrl();
    }

    void Start() {

    }

    /**
     * Created by registerMessageReceiver and unregistered in onDestroy.
     */
    private CameraActivity3.MessageReceiver mMessageReceiver;

    /**
     * Subscribes receiver to network failure, Wi-Fi data, remote url and door replies. The null
     * check stops a second registration of the same receiver.
     */
    private void registReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Constant.NET_FAILED_RECEIVER);
        intentFilter.addAction(Constant.WIFI_SET_RECEIVER);
        intentFilter.addAction(Constant.TCP_USER_RTSPURL_RECEIVER);
        intentFilter.addAction(Constant.TCP_USER_OPENTHEDOOR);
        if (receiver == null) {
            receiver = new CameraReceiver();
            // From API 33, registering a receiver from an app needs an explicit export flag;
            // RECEIVER_NOT_EXPORTED keeps these actions app-internal.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                registerReceiver(receiver, intentFilter);
            }
        }
    }

    @Override
    protected void onResume() {
        // Static, so other screens can read whether this one is in front; onStop clears it.
        isForeground = true;
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Starts binding to the playback service, which calls onConnected once connected.
        mHelper.onStart();

        IntentFilter filter = new IntentFilter(PLAY_FROM_SERVICE);
        filter.addAction(EXIT_PLAYER);
        filter.addAction(PLAY_VIDEO);
        LocalBroadcastManager.getInstance(CameraActivity3.this).registerReceiver(mServiceReceiver, filter);
        // Replays a refresh that onStop removed while it was still pending.
        if (restartOnStart) {
            restartOnStart = false;
            handler.sendEmptyMessage(RESTART_PLAYBACK);
        }
    }

    public static boolean isForeground = false;
    /**
     * Carries a RESTART_PLAYBACK pending at onStop over to the next onStart.
     */
    private boolean restartOnStart = false;

    @Override
    protected void onStop() {
        super.onStop();
        isForeground = false;
        // The teardown order follows onStart in reverse: stop service broadcasts, drop the layout
        // listener, then stop playback.
        LocalBroadcastManager.getInstance(CameraActivity3.this).unregisterReceiver(mServiceReceiver);
        cleanUI();
        stopPlayback();
        // A pending refresh is removed so it cannot run while stopped, and is remembered for
        // onStart.
        if (handler.hasMessages(RESTART_PLAYBACK)) {
            handler.removeMessages(RESTART_PLAYBACK);
            restartOnStart = true;
        }
        if (mService != null)
            mService.removeCallback(this);
        mHelper.onStop();
    }

    /**
     * Scans running processes for one with this app's process name and foreground importance.
     */
    public boolean isRunningForeground() {
        ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcessInfos = activityManager.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo appProcessInfo : appProcessInfos) {
            if (appProcessInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                    && appProcessInfo.processName.equals(getApplicationInfo().processName)) {
                return true;
            }
        }
        return false;
    }


    /**
     * Registers for service and player events, which onMediaPlayerEvent and onMediaEvent handle.
     */
    private void addCallback() {
        if (mService != null)
            mService.addCallback(this);
    }


    /**
     * Opens url through the service's player and starts the heartbeat. While the service or its
     * player does not exist yet, it schedules another attempt 2 s later.
     */
    private void openStream() {
        // While the service is unbound, retries through DELAY_OPEN_STREAM 2 s later, up to the
        // 5-attempt limit; after that it gives up silently.
        if (mService == null) {
            Log.e(TAG, "Service没创建");
            if (openStreamCount < 5) {
                handler.sendEmptyMessageDelayed(DELAY_OPEN_STREAM, 2000);
                openStreamCount++;
            }
            return;
        }
        // The service exists but its player does not yet; after five retries the failure is logged
        // and shown as a toast.
        if (mService.mMediaPlayer == null) {
            if (openStreamCount < 5) {
                handler.sendEmptyMessageDelayed(DELAY_OPEN_STREAM, 2000);
                openStreamCount++;
            } else {
                Log.e(TAG, "MediaPlayer初始化失败");
                ToastUtils.showToast("MediaPlayer初始化失败");
            }
        } else {
            // The callback is registered before opening so that Playing and TimeChanged reach this
            // activity. isOpenTimer must be 1 before cameraLink, which checks it.
            addCallback();
            MediaUtils.openStream(CameraActivity3.this, url);
            isOpenTimer = 1;
            cameraLink();
        }
    }

    @Override
    public void onScrollBack() {
        stopCamera();
        Start();
        goBack();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    protected void onPause() {
        // Stops playback early only when the activity is finishing; otherwise onStop does it.
        if (isFinishing()) {/* If the dialog is shown */
            stopPlayback();
        }
        super.onPause();
    }


    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy, paired with registReceiver in onCreate.
        if (receiver != null)
            unregisterReceiver(receiver);
        super.onDestroy();
        // Drops every pending refresh and retry so none runs on a destroyed activity.
        handler.removeMessages(DELAY_OPEN_STREAM);
        handler.removeMessages(RESTART_PLAYBACK);
        handler.removeMessages(INIT_PLAYBACK);
        handler.removeMessages(SURFACEVIEW_GONE);
        // Silences error logs from the audio threads still running after the screen closes.
        isStart = false;
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        LocalBroadcastManager.getInstance(CameraActivity3.this).unregisterReceiver(mMessageReceiver);
    }

    @Override
    public void onClick(View view) {
        String url;
        switch (view.getId()) {
            case R.id.talkBtn:
                // First press: speakerSwitch and speaker become true, the start time is recorded,
                // and if no capture is open (vlcRecording 0) the recorder is created and talk then
                // push are sent. Second press: only speakerSwitch is cleared, so capture keeps
                // running and audioRead sends silence.
                if (!speakerSwitch) {
                    speaker = true;
                    speakerSwitch = true;
                    currentStartSpeakSystemTime = System.currentTimeMillis();
                    if (vlcRecording == 0) {
                        startRecordRTSP();

                        // A LAN host gets an RTSP url on this phone's local address and port 8554;
                        // other hosts get remoteUrl.
                        if (curHost.getIsLan() == 1)
                            url = "rtsp://" + Utils.getLocalIpAddress(CameraActivity3.this) + ":8554/audio";
                        else
                            url = remoteUrl;
                        // Mode 1 then mode 2 are sent in this order with the same url.
                        CommandUtils.setCameraTalk(hostIp, "00", 1, url, curHost);//开启对讲
                        CommandUtils.setCameraTalk(hostIp, "00", 2, url, curHost);//开启推流
                    }
                    //进入听话模式
                    talkBtn.setImageResource(R.drawable.talkbtn_clicked);
                    listenText.setText(getString(R.string.PressAndStop));
                } else {
                    speakerSwitch = false;
                    talkBtn.setImageResource(R.drawable.talkbtn);
                    listenText.setText(getString(R.string.PressAndSpeak));

                }
                break;
            case R.id.rejectBtn:
                // Cleared first so the Stopped event from stopPlayback below does not open the
                // retry dialog.
                vlcVideoPlaying = 0;
                CommandUtils.setCameraView(hostIp, "00", false, false, curHost);//关闭传输
                // The talk-off command (mode 0) is sent only if a talk session was requested.
                if (speaker) {
                    if (curHost.getIsLan() == 1)
                        url = "rtsp://" + Utils.getLocalIpAddress(CameraActivity3.this) + ":8554/audio";
                    else
                        url = remoteUrl;
                    CommandUtils.setCameraTalk(hostIp, "00", 0, url, curHost);//关闭对讲
                }
                speaker = false;
                isVideoing = false;
                speakerSwitch = false;
                isOpenTimer = 0;
                isRunning = false;
                stopPlayback();
                Start();
                // Detaches the VLC views if they are still attached after stopPlayback.
                if (mService != null) {
                    final IVLCVout vlcVout = mService.getVLCVout();
                    if (vlcVout != null && vlcVout.areViewsAttached()) {
                        vlcVout.detachViews();
                        vlcVout.removeCallback(this);
                    }
                }

                goBack();
                break;
            case R.id.left_btn:
                stopCamera();
                Start();
                goBack();
                break;
            case R.id.iv_openthedoor:// 点击开门

                // The toast shows at once; the camera's answer comes back as TCP_USER_OPENTHEDOOR,
                // which shows a second toast.
                ToastUtils.showToast(getResources().getString(R.string.opendoor));
                CommandUtils.setOpenthedoor(hostIp, "00", curHost);
                break;
            case R.id.listenPhoneBtn:
                // Repeats the viewing start sequence from onCreate.
                CommandUtils.setCameraView(hostIp, "00", true, true, curHost);

                onSpeaker(true);
                Start();
                isVideoing = true;
                mHandler.sendEmptyMessageDelayed(LOADING_ANIMATION, 1000L);
                listenPhoneBtn.setVisibility(View.GONE);
                listenText.setText(getString(R.string.PressAndSpeak));
                talkBtn.setVisibility(View.VISIBLE);
                if (curHost.getIsLan() == 0)
                    CommandUtils.getRtspUrl();
                break;
            case R.id.modeBtn:
                // Flips between day (0) and night (1) and sends the new mode; a later camera.info
                // reply can set it again.
                if (sensorMode == 0) {
                    sensorMode = 1;
                    modeBtn.setImageResource(R.drawable.night_icon);
                    modeText.setText(getString(R.string.night));
                    CommandUtils.setCameraMode(hostIp, "00", sensorMode, curHost);
                } else {
                    sensorMode = 0;
                    modeBtn.setImageResource(R.drawable.day_icon);
                    modeText.setText(getString(R.string.day));
                    CommandUtils.setCameraMode(hostIp, "00", sensorMode, curHost);
                }
                break;
            case R.id.right_btn:
                showPopWindow();
                break;
            case R.id.iv_refresh:
                // Removing first leaves one refresh queued even after repeated taps.
                handler.removeMessages(RESTART_PLAYBACK);
                handler.sendEmptyMessage(RESTART_PLAYBACK);
                break;
        }
    }


    /**
     * Shared teardown for the back key, scroll back, the left button and the refresh cycle: camera
     * view off, talk off if it was requested, flags reset, playback stopped.
     */
    private void stopCamera() {
        String url;
        CommandUtils.setCameraView(hostIp, "00", false, false, curHost);//关闭传输
        if (speaker) {
            if (curHost.getIsLan() == 1)
                url = "rtsp://" + Utils.getLocalIpAddress(CameraActivity3.this) + ":8554/audio";
            else
                url = remoteUrl;
            CommandUtils.setCameraTalk(hostIp, "00", 0, url, curHost);//关闭对讲
        }
        speaker = false;
        isVideoing = false;
        speakerSwitch = false;
        isOpenTimer = 0;
        isRunning = false;
        stopPlayback();
    }

    /**
     * Static and set by the input callback: 1 between audioOpen and audioClose. onClick creates a
     * new recorder only while it is 0.
     */
    private static int vlcRecording = 0;

    /**
     * Needs a bound service; asks it to create the VLC capture that drives
     * AudioInputCallbackDebug.
     */
    private void startRecordRTSP() {
        if (mService == null)
            return;
        mService.addCallback(this);
        mService.createRecordVLC();
    }

    /**
     * Becomes 1 on the Playing event; a Stopped event while it is 1 opens the retry dialog.
     */
    private int vlcVideoPlaying = 0;

    private void resetFlag() {
        // Clears vlcPlayFlag on a Timer thread 5 s after an error, so the next error is handled
        // again; each call creates a new Timer.
        if (vlcPlayFlag == 1) {
            vlcPlaytimer = new Timer();
            vlcPlaytimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    vlcPlayFlag = 0;
                }
            }, 5000);
        }
    }

    private void showRepeatDialog() {
        // "Again" clears the flag and queues a refresh; "Close" tears the session down and leaves.
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle("温馨提示");
        dialog.setMessage("你想再试一次吗？");
        dialog.setPositiveButton("好的", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                vlcPlayFlag = 0;
                handler.sendEmptyMessage(RESTART_PLAYBACK);
            }
        });
        dialog.setNegativeButton("关闭", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                backCameraView();
            }
        });
        dialog.show();

    }

    /**
     * The same teardown as stopCamera followed by leaving the screen.
     */
    private void backCameraView() {
        String url;
        CommandUtils.setCameraView(hostIp, "00", false, false, curHost);//关闭传输
        if (speaker) {
            if (curHost.getIsLan() == 1)
                url = "rtsp://" + Utils.getLocalIpAddress(CameraActivity3.this) + ":8554/audio";
            else
                url = remoteUrl;
            CommandUtils.setCameraTalk(hostIp, "00", 0, url, curHost);//关闭对讲
        }
        speaker = false;
        isVideoing = false;
        speakerSwitch = false;
        isOpenTimer = 0;
        isRunning = false;
        stopPlayback();
        Start();
        goBack();
    }

    /**
     * Heartbeat timer; cameraLink replaces it and goBack and onDestroy cancel it.
     */
    private Timer timer = null;

    /**
     * Set by goBack so that a late openStream cannot restart the heartbeat on a finishing screen.
     */
    private boolean isFinish = false;

    private void cameraLink() {
        // Cancelling first keeps a single heartbeat. A 0 delay with a 5000 ms period sends the
        // first keep-alive at once, then every 5 s on the Timer thread.
        if (isOpenTimer == 1 && !isFinish) {
            if (timer != null)
                timer.cancel();
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    testLink();
                }
            }, 0, 5000);
        }
    }

    /**
     * Reset on every TimeChanged event; testLink logs the milliseconds since the last one.
     */
    private long currentSystemTime = System.currentTimeMillis();

    private void testLink() {
        // The keep-alive carries the current speaker flag; its reply is handled by the camera.keep
        // branch.
        CommandUtils.setCameraKeep(hostIp, "00", true, true, speaker, curHost);
        long time = System.currentTimeMillis() - currentSystemTime;
        Log.e(TAG, "心跳=" + time);
    }

    private void goBack() {
        // The heartbeat stops before finish, and isFinish blocks cameraLink afterwards.
        isFinish = true;
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        isOpenTimer = 0;
        finish();
        overridePendingTransition(
                android.R.anim.slide_in_left, android.R.anim.slide_out_right);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // After the teardown the key still goes to super, whose back handling also finishes the
        // activity.
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
            stopCamera();
            Start();
            goBack();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Only swaps the stored Intent; onCreate does not run again, so the host extra is not read
        // again.
        setIntent(intent);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Log.d(TAG, "onConfigurationChanged: ");
        super.onConfigurationChanged(newConfig);
        getWindowManager().getDefaultDisplay().getMetrics(mScreen);
    }

    private void surfaceFrameAddLayoutListener(boolean attach) {
        // Returns when the listener is already in the requested state: attach true with a listener
        // present, or attach false with none.
        if (!AndroidUtil.isHoneycombOrLater || mSurfaceFrame == null
                || attach == (mOnLayoutChangeListener != null))
            return;

        if (attach) {
            mOnLayoutChangeListener = new View.OnLayoutChangeListener() {
                // One shared Runnable, so removeCallbacks below merges a burst of layout changes
                // into a single changeSurfaceLayout on the main looper.
                private final Runnable mRunnable = new Runnable() {
                    @Override
                    public void run() {
                        changeSurfaceLayout();
                    }
                };

                @Override
                public void onLayoutChange(View v, int left, int top, int right,
                                           int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    // relayout only when the frame bounds really changed
                    if (left != oldLeft || top != oldTop || right != oldRight || bottom != oldBottom) {
                        mHandler.removeCallbacks(mRunnable);
                        mHandler.post(mRunnable);
                    }
                }
            };
            mSurfaceFrame.addOnLayoutChangeListener(mOnLayoutChangeListener);
            // Lays out once right away instead of waiting for the first layout change.
            changeSurfaceLayout();
        } else {
            mSurfaceFrame.removeOnLayoutChangeListener(mOnLayoutChangeListener);
            mOnLayoutChangeListener = null;
        }
    }

    private void startPlayback() {
        // Runs once per start cycle and needs the bound service; stopPlayback re-arms it.
        if (mPlaybackStarted || mService == null)
            return;
        mPlaybackStarted = true;
        final IVLCVout vlcVout = mService.getVLCVout();
        if (vlcVout != null) {
            // Detached first so that the current surface is attached fresh with this activity as
            // the layout listener.
            if (vlcVout.areViewsAttached())
                vlcVout.detachViews();
            vlcVout.setVideoView(mSurfaceView);
            vlcVout.addCallback(this);
            vlcVout.attachViews(this);
        }
        mService.setVideoTrackEnabled(true);
        initUI();
    }

    private void initUI() {
        // cleanUI drops any old layout listener first, so the call below installs a new one.
        cleanUI();
        surfaceFrameAddLayoutListener(true);
        if (mRootView != null)
            mRootView.setKeepScreenOn(true);
    }

    private void setPlaybackParameters() {
        // 0 means no override; a delay is pushed only when it differs from the service's current
        // value.
        if (mAudioDelay != 0 && mAudioDelay != mService.getAudioDelay())
            mService.setAudioDelay(mAudioDelay);
        if (mSpuDelay != 0 && mSpuDelay != mService.getSpuDelay())
            mService.setSpuDelay(mSpuDelay);
    }

    private void stopPlayback() {
        // The flag is cleared before the service check, so the next startPlayback can run even
        // when the service is gone.
        if (!mPlaybackStarted)
            return;
        mPlaybackStarted = false;
        // Drops every pending mHandler message and Runnable, including the loading spinner and
        // queued relayouts.
        mHandler.removeCallbacksAndMessages(null);
        if (mService == null)
            return;
        mService.setVideoTrackEnabled(false);
        mService.removeCallback(this);
        mService.setRate(1.0f, false);
        mService.stop();
        final IVLCVout vlcVout = mService.getVLCVout();
        if (vlcVout != null) {
            vlcVout.removeCallback(this);
            vlcVout.detachViews();
        }
    }

    /**
     * Ends the VLC capture, which triggers audioClose, and stops service events to this activity.
     */
    private void stopRecordVLC() {
        if (mService != null) {
            mService.stopRecordVLC();
            mService.removeCallback(this);
        }
    }

    private void cleanUI() {
        if (mRootView != null)
            mRootView.setKeepScreenOn(false);

        surfaceFrameAddLayoutListener(false);

        /* Reset the system UI visibility to let the navigation be restored automatically */
        if (AndroidUtil.isICSOrLater)
            getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(null);
    }

    private TextView headerText;
    private ImageView mIvRefresh;

    public PlaybackServiceActivity.Helper getHelper() {
        return mHelper;
    }

    /**
     * Does nothing if the activity is already finishing. Adds uri, time and length when both are
     * known, then returns resultCode to the caller.
     */
    protected void exit(int resultCode) {
        if (isFinishing())
            return;

        final Intent data = new Intent(ACTION_RESULT);
        if (mUri != null && mService != null) {
            data.putExtra(EXTRA_URI, mUri.toString());
            data.putExtra(EXTRA_POSITION, mService.getTime());
            data.putExtra(EXTRA_DURATION, mService.getLength());
        }

        setResult(resultCode, data);
        finish();
    }

    /**
     * With mUri set, loads it as video with the force-audio flag removed. Without one, adopts the
     * service's current media, or finishes if there is none.
     */
    protected void loadMedia() {
        if (mService == null)
            return;
        mIsPlaying = false;
        mService.addCallback(this);
        if (mUri != null) {
            MediaWrapper mw = new MediaWrapper(mUri);
            mw.removeFlags(MediaWrapper.MEDIA_FORCE_AUDIO);
            mw.addFlags(MediaWrapper.MEDIA_VIDEO);
            boolean hasMedia = true;

            if (hasMedia)
                mService.load(mw);
            else
                mService.loadUri(mUri);
            mService.setRate(1.0f, false);
        } else {
            if (mService.getCurrentMediaWrapper() == null) {
                finish();
                return;
            }
            mUri = mService.getCurrentMediaWrapper().getUri();
        }
        stopLoading();
    }

    /**
     * Codes 99, 101 and 102 select sensor orientations directly. Any other value locks the current
     * orientation from the rotation and whether the display is wide at rotation 0. Example: a
     * 1080x1920 phone turned to ROTATION_90 reports 1920x1080, wide, flipped to not wide, which
     * gives LANDSCAPE.
     */
    private int getScreenOrientation(int value) {
        if (value == 99)
            return AndroidUtil.isJellyBeanMR2OrLater ? ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR : ActivityInfo.SCREEN_ORIENTATION_SENSOR;
        else if (value == 101)
            return ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
        else if (value == 102)
            return ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
        int orientation;
        Display display = ((WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        int rotation = getScreenRotation();
        // whether the display is wide in its natural orientation
        boolean isWide = display.getWidth() > display.getHeight();
        if (rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270)
            isWide = !isWide;
        if (isWide) {
            switch (rotation) {
                case Surface.ROTATION_90:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                    break;
                case Surface.ROTATION_180:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                    break;
                case Surface.ROTATION_270:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
                    break;
                case Surface.ROTATION_0:
                default:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                    break;
            }
        } else {
            switch (rotation) {
                case Surface.ROTATION_0:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                    break;
                case Surface.ROTATION_180:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
                    break;
                case Surface.ROTATION_270:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                    break;
                case Surface.ROTATION_90:
                default:
                    orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                    break;
            }
        }
        return orientation;
    }

    private int getScreenRotation() {
        final Display display = ((WindowManager)getApplicationContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        try {
            // Calls getRotation through reflection; any exception gives 0, which equals
            // Surface.ROTATION_0.
            Method m = display.getClass().getDeclaredMethod("getRotation");
            return (Integer) m.invoke(display);
        } catch (Exception e) {
            return 0;
        }
    }

    @Override
    public void onNewVideoLayout(IVLCVout vlcVout, int width, int height, int visibleWidth, int visibleHeight, int sarNum, int sarDen) {
        mVideoWidth = width;
        mVideoHeight = height;
        changeSurfaceLayout();
    }

    private void changeSurfaceLayout() {
        // A zero width or height means the decor view has not been laid out yet.
        final int sw = getWindow().getDecorView().getWidth();
        final int sh = getWindow().getDecorView().getHeight();

        // sanity check
        if (sw * sh == 0) {
            Log.e(TAG, "Invalid surface size");
            return;
        }

        SurfaceView surface;

        surface = mSurfaceView;

        ViewGroup.LayoutParams lp;
        lp = surface.getLayoutParams();


        // The sizing below runs only while the video size is unknown; once it is known, the
        // surface is only invalidated.
        if (mVideoWidth * mVideoHeight == 0) {
            // Portrait shows the header and title. On displays wider than 480 px it fixes the
            // buffer at viewWidth x viewHeight, otherwise it stretches the surface to its parent.
            if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE) {
                // Video size is not known yet.
                headLayout.setVisibility(View.VISIBLE);
                titleText.setVisibility(View.VISIBLE);
                if (getWindowManager().getDefaultDisplay().getWidth() > 480) {
                    mSurfaceView.getHolder().setFixedSize(viewWidth, viewHeight);
                } else {
                    lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
                    surface.setLayoutParams(lp);
                }
            } else {
                // Landscape hides the header and title to give the video the full height.
                titleText.setVisibility(View.GONE);
                headLayout.setVisibility(View.GONE);
                if (getWindowManager().getDefaultDisplay().getHeight() > 480) {
                    mSurfaceView.getHolder().setFixedSize(viewWidth, viewHeight);
                } else {
                    mSurfaceView.getHolder().setFixedSize(viewWidth, lp.height);
                }
            }
        } else {
            surface.invalidate();
        }
    }

    public void switchToAudioMode(boolean showUI) {
        if (mService == null)
            return;
    }

    /**
     * Pauses the service without showing a dialog; mService must be bound here.
     */
    public void showConfirmResumeDialog() {
        if (isFinishing())
            return;
        mService.pause();
    }

    private boolean mIsLoading;

    /**
     * mIsLoading keeps repeated LOADING_ANIMATION messages from acting twice.
     */
    private void startLoading() {
        if (mIsLoading)
            return;
        mIsLoading = true;
        mLoading.setVisibility(View.VISIBLE);
    }

    private void stopLoading() {
        // The pending spinner message is removed even when no spinner is showing.
        mHandler.removeMessages(LOADING_ANIMATION);
        if (!mIsLoading)
            return;
        mIsLoading = false;
        mLoading.setVisibility(View.INVISIBLE);
    }

    @Override
    public void updateProgress() {
    }

    @Override
    public void update() {

    }

    @Override
    public void onSurfacesCreated(IVLCVout vlcVout) {

    }

    @Override
    public void onSurfacesDestroyed(IVLCVout vlcVout) {

    }

    @Override
    public void onConnected(PlaybackService service) {
        mService = service;
    }

    @Override
    public void onDisconnected() {
        // Cleared first, so the gate in mHandler sees no service and exits with
        // RESULT_CONNECTION_FAILED.
        mService = null;
        mHandler.sendEmptyMessage(AUDIO_SERVICE_CONNECTION_FAILED);
    }

    @Override
    public void onMediaEvent(Media.Event event) {
        switch (event.type) {
            case Media.Event.SubItemTreeAdded:
                // Makes endReached skip its handling while the media has expanded into sub-items;
                // Opening resets the flag.
                mHasSubItems = true;
                break;
        }
    }

    private static final int AEC_BUFFER_SIZE_MS = 10;
    private static final int CALLBACK_BUFFER_SIZE_MS = 10;
    private static final int SAMPLE_RATE = 8000;
    private static final int CHANNELS = 1;
    private static final int AEC_LOOP_COUNT = 1;
    /**
     * 80 samples at 8000 Hz mono is 10 ms, matching BUFFERS_PER_SECOND of 100.
     */
    private static final int JITTER_STEP_SIZE = 80;

    private static final int BITS_PER_SAMPLE = 16;
    private static final int BUFFERS_PER_SECOND = 100;
    /**
     * Static and shared by the input callback's audioOpen, audioRead and audioClose, since that
     * class is static.
     */
    private static AudioRecord _audioRecord = null; // Android 音频录制对象

    @SuppressLint("LongLogTag")
    @Override
    public void onMediaPlayerEvent(MediaPlayer.Event event) {
        switch (event.type) {
            case MediaPlayer.Event.Playing:
                onPlaying();
                vlcVideoPlaying = 1;
                break;
            case MediaPlayer.Event.Paused:
                break;
            case MediaPlayer.Event.Stopped:
                // Only the first Stop after real playback opens the retry dialog. vlcPlayFlag
                // stops repeats, and the queued refresh steps are removed so they do not rebuild
                // the player under the dialog.
                if (vlcVideoPlaying == 1 && vlcPlayFlag == 0) {
                    vlcPlayFlag = 1;
                    handler.removeMessages(RESTART_PLAYBACK);
                    handler.removeMessages(INIT_PLAYBACK);
                    handler.removeMessages(SURFACEVIEW_GONE);
                    showRepeatDialog();
                }
                break;
            case MediaPlayer.Event.EndReached:
                if (!mHasSubItems)
                    endReached();
                break;
            case MediaPlayer.Event.EncounteredError:
                encounteredError();
                break;
            // Works as a watchdog. Each time update pushes the refresh 2 s further away, so it
            // fires only if updates stop; with updates every 500 ms it never runs.
            case MediaPlayer.Event.TimeChanged:
                // restart the stream if no time update arrives within 2s
                currentSystemTime = System.currentTimeMillis();
                handler.removeMessages(RESTART_PLAYBACK);
                handler.sendEmptyMessageDelayed(RESTART_PLAYBACK, 2000);
                break;
            case MediaPlayer.Event.PositionChanged:
                break;
            case MediaPlayer.Event.Vout:
                break;
            case MediaPlayer.Event.ESAdded:
                break;
            case MediaPlayer.Event.ESDeleted:
                break;
            case MediaPlayer.Event.ESSelected:
                // Only a video-track selection changes the surface layout.
                if (event.getEsChangedType() == Media.Track.Type.Video)
                    changeSurfaceLayout();
                break;
            case MediaPlayer.Event.PausableChanged:
                break;
            case MediaPlayer.Event.SeekableChanged:
                break;
            case MediaPlayer.Event.Buffering:
                // Before the first Playing event buffering is ignored. At 100 % the spinner hides;
                // otherwise it is scheduled 1 s later unless one is pending or already shown.
                if (!mIsPlaying)
                    break;
                if (event.getBuffering() == 100f)
                    stopLoading();
                else if (!mHandler.hasMessages(LOADING_ANIMATION) && !mIsLoading)
                    mHandler.sendEmptyMessageDelayed(LOADING_ANIMATION, 1000);
                break;
            case MediaPlayer.Event.Opening:
                // A new open starts with no sub-items.
                mHasSubItems = false;
                break;
            default:
                break;
        }
    }

    private void onPlaying() {
        // Marks playback live, applies the delay overrides and hides the spinner.
        mIsPlaying = true;
        setPlaybackParameters();
        stopLoading();
    }

    private void endReached() {
        if (mService == null)
            return;
        // Repeat-one is left to the service.
        if (mService.getRepeatType() == PlaybackStateCompat.REPEAT_MODE_ONE)
            return;
        else if (mService.expand(false) == 0) {
            mHandler.removeMessages(LOADING_ANIMATION);
            mHandler.sendEmptyMessageDelayed(LOADING_ANIMATION, 1000);
            Log.d(TAG, "Found a video playlist, expanding it");
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    loadMedia();
                }
            });
        }

        // Repeat-all with a single item calls exitOK.
        if (mService.getRepeatType() == PlaybackStateCompat.REPEAT_MODE_ALL && mService.getMediaListSize() == 1) {
            exitOK();
        }
    }

    private void encounteredError() {
        // The toast shows on every error, even while vlcPlayFlag blocks the retry logic below.
        Toast.makeText(this, "打开视频时发生错误", Toast.LENGTH_SHORT).show();
        // Runs only while vlcPlayFlag is 0 and then sets it to 1. Below the dialog threshold,
        // resetFlag clears the flag 5 s later. Once the dialog is shown, only its positive button
        // clears the flag. The dialog appears once the counter has passed 2, and the counter is
        // then reset.
        if (vlcPlayFlag == 0) {
            vlcPlayFlag = 1;
            // If the activity is finishing, vlcPlayFlag stays 1 and no reset timer is set.
            if (isFinishing())
                return;
            // Trace: the first three errors, each 5 s apart, raise the count 0, 1, 2, 3; the
            // fourth sees 3 > 2, shows the dialog and sets the count back to 0.
            if (vlcPlayRepeatCount > 2) {
                showRepeatDialog();
                vlcPlayRepeatCount = 0;
            } else {
                vlcPlayRepeatCount++;
                resetFlag();
            }
        }
    }

    private void exitOK() {
    }

    public void onSpeaker(boolean enable) {
		/*
		 * 用来切换手机扬声器和耳机听筒播放声音设置 参数为true,切换到扬声器播放；为false,切换到听筒播放
		 */
        //扬声器
        AudioManager audioManager = (AudioManager) getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        // Communication mode is set before speaker routing is switched.
        audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);

        // The setting goes to the system AudioManager, so it stays in effect after this screen
        // closes.
        audioManager.setSpeakerphoneOn(enable);//打开扬声器

    }

    /**
     * For MESSAGE_RECEIVED_ACTION, builds a "message : ..." text plus extras when these are not
     * blank. Any exception is caught and dropped.
     */
    public class MessageReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
                    String messge = intent.getStringExtra(KEY_MESSAGE);
                    String extras = intent.getStringExtra(KEY_EXTRAS);
                    StringBuilder showMsg = new StringBuilder();
                    showMsg.append(KEY_MESSAGE + " : " + messge + "\n");
                    // Extras that are null, empty or only whitespace are left out.
                    if (null != extras && extras.length() != 0 && extras.trim().length() != 0) {
                        showMsg.append(KEY_EXTRAS + " : " + extras + "\n");
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    public static final String MESSAGE_RECEIVED_ACTION = "com.example.jpushdemo.MESSAGE_RECEIVED_ACTION";
    public static final String KEY_TITLE = "title";
    public static final String KEY_MESSAGE = "message";
    public static final String KEY_EXTRAS = "extras";

    public void registerMessageReceiver() {
        // Registered with the local broadcast manager, so it only hears broadcasts sent inside
        // this app.
        mMessageReceiver = new CameraActivity3.MessageReceiver();
        IntentFilter filter = new IntentFilter();
        filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
        filter.addAction(MESSAGE_RECEIVED_ACTION);
        LocalBroadcastManager.getInstance(CameraActivity3.this).registerReceiver(mMessageReceiver, filter);
    }

    private int vlcPlayRepeatCount = 0;
    private Timer vlcPlaytimer = null;
    /**
     * 1 while a stop or error is being handled. resetFlag or the dialog's "Again" button set it
     * back to 0.
     */
    private int vlcPlayFlag = 0;

    private void showPopWindow() {
        // Two-item menu: settings and member management.
        final View contentView = LayoutInflater.from(this).inflate(R.layout.pop_remote_list_right, null);
        // 设置按钮的点击事件
        ArrayList<String> diviceName = new ArrayList<>();
        diviceName.add(getString(R.string.music_zone_setting));
        diviceName.add("成员管理");
        // 120 x 125 dp, focusable, so it takes input and dismisses on outside touch.
        final PopupWindow mPopupWindow = new PopupWindow(contentView, Utils.dip2px(CameraActivity3.this, 120), Utils.dip2px(CameraActivity3.this, 125), true);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable());
        ListView remoteListView = contentView.findViewById(R.id.remote_listview);
        remoteListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Ids 0 and 1 stand for the two entries in the order they were added to
                // diviceName.
                switch ((int) id) {
                    case 0: // 设置
                        if (curHost != null) {
                            // 跳转到设置界面
                            Intent intentLeft = new Intent(CameraActivity3.this, SettingActivity.class);
                            Bundle bundle = new Bundle();
                            // The host number is stored on the application before SettingActivity
                            // opens, together with address, origin flag and host extras.
                            IxredorApplication.getInstance().setNo(curHost.getNo());
                            bundle.putString("address", "00");
                            bundle.putInt("fromRemote", 1);
                            bundle.putParcelable("host", curHost);
                            intentLeft.putExtras(bundle);
                            startActivity(intentLeft);
                        }
                        break;
                    case 1:// 成员管理
                        // Member management needs a logged-in session; otherwise only a toast
                        // appears.
                        if (IxredorApplication.getInstance().hasLogined) {
                            CameraFaceManagerActivity.start(CameraActivity3.this, curHost);
                        } else {
                            ToastUtils.showToast("请先登录!");
                        }
                        break;
                }
                // 关闭弹窗
                mPopupWindow.dismiss();
            }
        });
        remoteListView.setAdapter(new PopRemoteListAdapter(this, diviceName));

        int[] location = calculatePopWindowPos(rightBtn, contentView);
        // Raises the popup by 10 px from the computed position.
        location[1] = location[1] - 10;
        mPopupWindow.showAtLocation(rightBtn, Gravity.TOP | Gravity.START, location[0], location[1]);
    }

    /**
     * Opens above the anchor when the space below it is smaller than the popup. Example: screen
     * 1920 high, anchor top 1800 and 100 high, popup 300: 20 < 300, so y = 1500. x is screen
     * center plus half the popup width in both cases, e.g. 540 + 100 = 640.
     */
    private static int[] calculatePopWindowPos(final View anchorView, final View contentView) {
        final int windowPos[] = new int[2];
        final int anchorLoc[] = new int[2];
        // 获取锚点View在屏幕上的左上角坐标位置
        anchorView.getLocationOnScreen(anchorLoc);
        final int anchorHeight = anchorView.getHeight();
        // 获取屏幕的高宽
        final int screenHeight = ScreenUtils.getScreenHeight(anchorView.getContext());
        final int screenWidth = ScreenUtils.getScreenWidth(anchorView.getContext());

        // 计算contentView的高宽
        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        final int windowHeight = contentView.getMeasuredHeight();
        final int windowWidth = contentView.getMeasuredWidth();
        // 判断需要向上弹出还是向下弹出显示
        final boolean isNeedShowUp = (screenHeight - anchorLoc[1] - anchorHeight < windowHeight);
        if (isNeedShowUp) {
            windowPos[0] = screenWidth / 2 + windowWidth / 2;
            windowPos[1] = anchorLoc[1] - windowHeight;
        } else {
            windowPos[0] = screenWidth / 2 + windowWidth / 2;
            windowPos[1] = anchorLoc[1] + anchorHeight;
        }
        return windowPos;
    }


    //////////////////////////////////
    public static class AudioInputCallbackDebug implements Media.AudioInputCallback {
        private final static int SAMPLE_RATE = 8000;
        private final static int CHANNELS = 1; // Number of audio channels expected in each audio buffer.
        private static final int BITS_PER_SAMPLE = 16; // Number of bits in each audio sample.
        private static final int BUFFERS_PER_SECOND = 100;
        private static final int BUFFER_SIZE_FACTOR = 2;
        /**
         * 20 ms at 8000 Hz mono is 160 samples; audioRead replaces it with 80.
         */
        private int RAW_PACKAGE_SIZE = SAMPLE_RATE * CHANNELS * 20 / 1000; // 20ms
        private int pos = 0;

        /**
         * 80 samples is one 10 ms frame, 160 bytes as 16-bit PCM.
         */
        private short[] processBuffer;
        /**
         * Built in audioOpen and sent to VLC ahead of the PCM data.
         */
        private byte[] wavHeader = null;               // wav 文件头

        @Override
        public boolean audioOpen() {
            // Marks capture as open before the recorder is created, so onClick will not start
            // another one.
            vlcRecording = 1;
            Process.setThreadPriority(Process.THREAD_PRIORITY_URGENT_AUDIO);

            int bufferedBytes = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
            // getMinBufferSize returns negative error codes; doubling keeps them negative and max
            // clamps them to 0. The AudioRecord constructor then throws IllegalArgumentException,
            // and audioOpen returns false.
            bufferedBytes = Math.max(bufferedBytes * BUFFER_SIZE_FACTOR, 0);
            processBuffer = new short[80];
            try {
                _audioRecord = new AudioRecord(MediaRecorder.AudioSource.VOICE_COMMUNICATION, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferedBytes);
                if (_audioRecord != null) {
                    Log.i(TAG, "audioOpen startRecording");
                    _audioRecord.startRecording();
                    // The byte rate is rate x channels x 2 bytes per sample.
                    wavHeader = getWavHeader(CommConst.SAMPLE_RATE_8, CHANNELS, CommConst.SAMPLE_RATE_8 * CHANNELS * (BITS_PER_SAMPLE / 8));
                    // Resets the read offset so the header goes out first on the next audioRead
                    // calls.
                    pos = 0;
                    return true;
                }
                return false;
            } catch (IllegalArgumentException e) {
                Log.e(TAG, e.getMessage());
                return false;
            } catch (Exception e) {
                Log.e(TAG, e.getMessage());
                return false;
            }

        }

        @Override
        public long audioRead(byte[] buffer, int size) {
            int bytesRead = 0;
            int bufferSize = 0;
            RAW_PACKAGE_SIZE = 80;
            if (pos < wavHeader.length) {    // 先返回 wav 头信息
                bufferSize = Math.min(wavHeader.length - pos, 160);
                for (int i = pos; i < wavHeader.length && i - pos < bufferSize; i++) {
                    buffer[i] = wavHeader[i];
                }
                if (bufferSize < 160) {
                    bytesRead = _audioRecord.read(buffer, bufferSize, 160 - bufferSize);
                }
                // A negative read (an error code) is ignored and only the header bytes are
                // counted.
                if (bytesRead >= 0) {
                    bytesRead += bufferSize;
                } else {
                    bytesRead = bufferSize;
                }
            } else {
                try {
                    int bytes = _audioRecord.read(processBuffer, 0, processBuffer.length);//读取
                    // Only a full 80-sample read is delivered; a short read returns 0 bytes.
                    if (bytes == processBuffer.length) {  // 读取成功
                        for (int i = 0; i < 1; i++) {
                            int index = processBuffer.length * i / 1;
                        }
                        ByteBuffer byteBuffer = ByteBuffer.wrap(buffer);
                        // VLC receives little-endian 16-bit PCM, 80 shorts making 160 bytes.
                        ShortBuffer shortBuffer = byteBuffer.order(ByteOrder.LITTLE_ENDIAN).asShortBuffer();
                        shortBuffer.put(processBuffer);
                        long v = 0;
                        // Squares the 160 byte values and divides by the sample count. An all-zero
                        // frame gives log10(0), negative infinity.
                        for (int i = 0; i < 160; i++) {
                            v += (buffer[i] * buffer[i]);
                        }
                        double mean = v / (double) bytes;
                        double volume = 10 * Math.log10(mean);

                        recordVolumm = volume;
                        // With talk toggled off, capture continues but each frame is replaced by
                        // silence.
                        if (!speakerSwitch) {
                            for (int i = 0; i < 160; i++) {
                                buffer[i] = 0; //赋0。
                            }
                        }
                        // 80 samples are returned as 160 bytes.
                        bytesRead = bytes * 2;

                    } else {
                        Log.d("record", "AudioRecord.read failed: " + bytes);
                    }

                } catch (Exception e) {
                    if (isStart)
                        Log.e(TAG, e.getMessage());
                }

            }
            if (bytesRead > 0) {
                // Only the header branch uses pos; once it passes the header length, every later
                // call takes the PCM branch.
                pos += bytesRead;
            }
            return bytesRead;
        }

        @Override
        public boolean audioSeek(long position) {
            Log.i(TAG, "audioSeek, pos:" + position);
            return false;
        }

        @Override
        public void audioClose() {
            Log.i(TAG, "audioClose");
            // Releases the shared recorder and resets the talk flags, so the next talk press
            // creates a new capture.
            _audioRecord.stop();
            _audioRecord.release();
            vlcRecording = 0;
            speakerSwitch = false;
            speaker = false;
        }

        /**
         * Builds a 44-byte little-endian RIFF/WAVE header. Both size fields are 0 because a live
         * stream has no known length. A rate of 8000 (0x1F40) is written as 0x40, 0x1F, 0, 0, and
         * block align for mono is 1 x 16 / 8 = 2.
         */
        private static byte[] getWavHeader(int sampleRate, int channels, int byteRate) {
            return new byte[]{
                    'R', 'I', 'F', 'F', // ChunkID
                    0, 0, 0, 0, // ChunkSize
                    'W', 'A', 'V', 'E', // Format
                    'f', 'm', 't', ' ', // Subchunk1ID
                    16, 0, 0, 0, // Subchunk1Size
                    1, 0, // AudioFormat: 1 pcm_s16le
                    (byte) channels, 0, // NumChannels
                    (byte) (sampleRate & 0xFF), (byte) ((sampleRate >> 8) & 0xFF),
                    (byte) ((sampleRate >> 16) & 0xFF), (byte) ((sampleRate >> 24) & 0xFF), // SampleRate
                    (byte) (byteRate & 0xFF), (byte) ((byteRate >> 8) & 0xFF),
                    (byte) ((byteRate >> 16) & 0xFF), (byte) ((byteRate >> 24) & 0xFF), // AvgByteRate
                    (byte) (channels * BITS_PER_SAMPLE / 8), 0, // BlockAlign
                    BITS_PER_SAMPLE, 0, // BitsPerSample
                    'd', 'a', 't', 'a', // Subchunk2ID
                    0, 0, 0, 0                  // Subchunk2Size
            };
        }

    }


    //////////////////////////////////
    public static class AudioOutputCallbackDebug implements MediaPlayer.AudioOutputCallback {
        /**
         * 150 / (1000 / 100) = 15 buffers of 10 ms each, about 150 ms of playback.
         */
        private final int buffer_count = 150 / (1000 / BUFFERS_PER_SECOND);
        /**
         * Going by how the calls below are paired, it acts as a pool: audioSetup fills it with
         * empty buffers, audioPlay takes one, fills it and returns it, and TrackThread takes a
         * filled one, plays it and hands it back empty.
         */
        private SyncQueue<short[]> _receveQueue = new SyncQueue<>(buffer_count);
        private TrackThread _trackThread;

        @Override
        public void audioPlay(byte[] buffer, int size, long pts) {
            // Decoded audio is not processed on the main thread.
            if (Utils.isMainThread())
                return;
            byte[] bytes = new byte[size];
            for (int i = 0; i < size; i++) {
                bytes[i] = buffer[i];
            }
            // The bytes are read as little-endian 16-bit samples and cut into 80-sample frames.
            // Example: 640 bytes give 320 samples and 4 frames; 200 bytes give 100 samples and one
            // frame, leaving the last 20 samples unqueued.
            short[] shorts = new short[size / 2];
            ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(shorts);
            short[] array = new short[JITTER_STEP_SIZE];
            int index = 0;
            for (int i = 0; i < shorts.length; ) {
                if (i % JITTER_STEP_SIZE == 0 && i != 0) {
                    index++;
                    array = new short[JITTER_STEP_SIZE];
                }
                array[i - index * JITTER_STEP_SIZE] = shorts[i];
                i++;
                if (i % JITTER_STEP_SIZE == 0) {
                    try {
                        byte[] build = new byte[160];
                        ByteBuffer.wrap(build).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().put(array);
                        // Waits up to 150 ms for a free buffer; on timeout (null) the frame is
                        // dropped.
                        short[] buf = _receveQueue.Producer_Get(150);
                        if (buf != null) {
                            ByteBuffer.wrap(build).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(buf);
                            _receveQueue.Producer_Put(buf);
                        }
                    } catch (Exception e) {
                        if (isStart)
                            Log.e("recv", "接收数据出错");
                    }


                }
            }
        }

        @Override
        public void audioPause(long pts) {
            Log.i(TAG, "audioPause, pts:" + pts);
        }

        @Override
        public void audioResume(long pts) {
            Log.i(TAG, "audioResume, pts:" + pts);
        }

        @Override
        public void audioFlush(long pts) {
            Log.i(TAG, "audioFlush, pts:" + pts);
        }

        @Override
        public void audioDrain() {
            Log.i(TAG, "audioDrain");
        }

        @Override
        public void audioSetup(String format, int rate, int channels) {
            Log.i(TAG, "audioSetup, format:" + format + " rate:" + rate + " channels:" + channels);
            // Puts buffer_count empty buffers into the pool before the player thread starts taking
            // from it.
            for (int i = 0; i < buffer_count; i++) {
                short[] buf = new short[JITTER_STEP_SIZE];
                try {
                    _receveQueue.Consumer_Put(buf);
                } catch (InterruptedException e) {
                }
            }
            _trackThread = new TrackThread();
            _trackThread.Start();
            // Turns error logging back on after onDestroy of an earlier screen cleared it.
            isStart = true;
        }

        @Override
        public void audioCleanup() {
            Log.i(TAG, "audioCleanup");
            // Blocks until the player thread has stopped and released its AudioTrack.
            _trackThread.Stop();
            _trackThread = null;
        }


        /**
         * Plays queued frames through an AudioTrack until Stop or a short write ends it.
         */
        private class TrackThread extends Thread {
            private boolean _done = false;
            private AudioTrack _audioTrack = null;

            public void Start() {
                _done = false;
                start();
            }

            public void Stop() {
                // The loop checks _done after each wait of up to 150 ms, so join returns within
                // about one wait plus a write.
                _done = true;
                try {
                    join();
                } catch (InterruptedException e) {
                }
            }


            @Override
            public void run() {
                super.run();
                Process.setThreadPriority(Process.THREAD_PRIORITY_URGENT_AUDIO);
                // Uses the minimum stream buffer for 8000 Hz mono 16-bit.
                int bufferedBytes = AudioTrack.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
                try {
                    _audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO,
                            AudioFormat.ENCODING_PCM_16BIT, bufferedBytes, AudioTrack.MODE_STREAM);
                    _audioTrack.play();
                } catch (IllegalArgumentException e) {
                    Log.e("track", e.getMessage());
                    return;
                } catch (Exception e) {
                    Log.e("track", "播放出错", e);
                    // If construction or play fails, any created track is released and the thread
                    // ends without playing.
                    if (_audioTrack != null)
                        _audioTrack.release();
                    return;
                }

                PlayedSamples playedSamples = new PlayedSamples();
                int bytes;
                try {
                    while (!_done) {
                        //写入播放队列
                        short[] buf = _receveQueue.Consumer_Get(150);
                        if (buf != null) {
                            for (int i = 0; i < 1; i++) {
                                int index = buf.length * i / 1;
                            }
                            // Records the playback head so PlayedSamples can follow it across
                            // wrap-around.
                            playedSamples.setPlayedSamples(_audioTrack.getPlaybackHeadPosition());
                            bytes = _audioTrack.write(buf, 0, buf.length);
                            // A write of fewer samples than requested ends the loop after this
                            // buffer.
                            if (bytes != buf.length)
                                _done = true;
                            // Returns the buffer to the pool so audioPlay can fill it again.
                            _receveQueue.Consumer_Put(buf);
                        }
                    }
                } catch (Exception e) {
                    if (isStart)
                        Log.e("track", "播放出错");
                }
                // Reached after normal end or an exception; both paths stop and release the track.
                _audioTrack.stop();
                _audioTrack.release();
            }

            public long getUnsignedInt(int x) {
                // Example: -1 becomes 4294967295.
                return x & 0x00000000ffffffffL;
            }

            public int getUnsignedShortInt(short x) {
                return x & 0x0000ffff;
            }


            /**
             * Follows the 32-bit playback head as an unsigned count. When a new reading is below
             * the previous one, _high grows by 0xffffffff; e.g. 4294967000 followed by 100 counts
             * as one wrap.
             */
            class PlayedSamples {

                private long _low;
                private long _high;

                public PlayedSamples() {
                    this._low = 0;
                    this._high = 0;
                }

                public void setPlayedSamples(int playbackHeadPositor) {
                    long posNew = getUnsignedInt(playbackHeadPositor);

                    if (posNew < this._low) {
                        _high += 0xffffffffL;
                    }
                    this._low = posNew;
                }

                private long getUnsignedInt(int x) {
                    return x & 0x00000000ffffffffL;
                }
            }
        }
    }

    private class CameraReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Marks the engine as closed and sends NET_ERROR, which returns to the home screen.
            if (Constant.NET_FAILED_RECEIVER.equals(action)) { // 网络状态出错
                IxredorEngine.close = true;
                Message m = handler.obtainMessage(NET_ERROR);
                handler.sendMessage(m);

            } else if (Constant.TCP_USER_RTSPURL_RECEIVER.equalsIgnoreCase(action)) {
                Bundle bl = intent.getExtras();//其数据是用类似于Map这样的类型保存。
                // getExtras must not be null here; the "data" string goes to RTSP_REQUEST as
                // msg.obj.
                String message = bl.getString("data");
                Message m = handler.obtainMessage(RTSP_REQUEST); // 外网拉流地址
                m.obj = message;
                handler.sendMessage(m);
            } else if (Constant.TCP_USER_OPENTHEDOOR.equalsIgnoreCase(action)) {
                ToastUtils.showToast("门开了");
            } else if (Constant.WIFI_SET_RECEIVER.equals(action)) { // 获取wifi
                Bundle bl = intent.getExtras();//其数据是用类似于Map这样的类型保存。
                // Only replies whose Ip matches hostIp or whose uuid matches the current host are
                // used; others are ignored.
                if (bl != null && (bl.containsKey("Ip") || bl.containsKey("uuid"))) {
                    if (hostIp.equals(bl.getString("Ip")) || TextUtils.equals(curHost.getUuid(), (bl.getString("uuid")))) {
                        if (bl != null && bl.containsKey("wifiApList")) {
                            String wifiRecvData = bl.getString("wifiApList");
                            try {
                                // Wraps the raw text as {"msg": ...} so CMD_ACK can read it back
                                // with getString("msg").
                                JSONObject jsonObject = new JSONObject();
                                jsonObject.put("msg", wifiRecvData);
                                wifiRecvData = jsonObject.toString();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            Message m = handler.obtainMessage(CMD_ACK);
                            m.obj = wifiRecvData;
                            handler.sendMessage(m);
                        }
                    }
                }

            }
        }
    }

    /**
     * The no-argument Handler binds to the looper of the thread that creates the activity, the
     * main thread, so its cases may touch views.
     */
    private Handler handler = new Handler() {
        @SuppressLint("NewApi")
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SURFACEVIEW_GONE:
                    // Hides the surface 500 ms after a refresh begins.
                    mSurfaceView.setVisibility(View.GONE);
                    break;
                case INIT_PLAYBACK:
                    // One second into a refresh the surface shows again, the service is bound
                    // again, and openStream runs 1 s later with the last url.
                    mSurfaceView.setVisibility(View.VISIBLE);
                    mHelper.onStart();
                    handler.removeMessages(DELAY_OPEN_STREAM);
                    handler.sendEmptyMessageDelayed(DELAY_OPEN_STREAM, 1000);
                    break;
                case RESTART_PLAYBACK:
                    // Starts a refresh: the camera session is stopped, the service unbound and the
                    // surface hidden, then INIT_PLAYBACK and SURFACEVIEW_GONE are queued, each
                    // replacing any pending copy.
                    stopCamera();
                    mHelper.onStop();
                    mSurfaceView.setVisibility(View.GONE);
                    ToastUtils.showToast("正在刷新...");
                    handler.removeMessages(INIT_PLAYBACK);
                    handler.sendEmptyMessageDelayed(INIT_PLAYBACK, 1000);
                    handler.removeMessages(SURFACEVIEW_GONE);
                    handler.sendEmptyMessageDelayed(SURFACEVIEW_GONE, 500);
                    break;
                case DELAY_OPEN_STREAM:
                    openStream();
                    break;
                case NET_ERROR:
                    Toast.makeText(CameraActivity3.this, getResources().getString(R.string.thehostlost), Toast.LENGTH_SHORT).show();
                    // Leaves for the home screen and closes this one.
                    Intent intent = new Intent(CameraActivity3.this, HomeActivity.class);
                    startActivity(intent);
                    finish();
                    break;

                case RTSP_REQUEST: //获取 外网视频路径
                    String rtspMsg = (String) msg.obj;
                    try {

                        JSONObject dataObj = new JSONObject(rtspMsg);
                        JSONObject argObj = dataObj.optJSONObject("arg");
                        // Any "code" in the raw text marks a failure whose reason is in arg.msg;
                        // otherwise arg holds url and port.
                        if (rtspMsg.contains("code")) {
                            Toast.makeText(CameraActivity3.this, "获取信息失败" + argObj.getString("msg"), Toast.LENGTH_SHORT).show();
                        } else {
                            remoteUrl = argObj.getString("url");
                            remotePort = argObj.getInt("port");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case CMD_ACK:
                    String jsonMsg = (String) msg.obj;
                    try {
                        JSONObject jsonObject = new JSONObject(jsonMsg);
                        if (jsonMsg.contains("msg")) {
                            jsonMsg = jsonObject.getString("msg");
                            // Removes the first 8 and last 2 characters. Example: 30 characters
                            // leave positions 8 to 27, 20 hex digits, 10 bytes after decoding.
                            jsonMsg = jsonMsg.substring(8, jsonMsg.length() - 2);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // Upper-cases the text, decodes it from hex to bytes and reads those as UTF-8.
                    // The markers below are tested in order, and the first one found picks the
                    // branch.
                    String content = new String(StringUtils.hexStringToByte(jsonMsg.toUpperCase()), StandardCharsets.UTF_8);
                    if (content.contains("camera.info")) {
                        try {
                            JSONObject noteJson = new JSONObject(content);
                            JSONObject arg = noteJson.optJSONObject("arg");
                            // Shows the camera's message when the reply holds an error code.
                            if (noteJson.has("code") && arg.has("msg")) {
                                ToastUtils.showToast(arg.optString("msg"));
                            }
                            rotate = arg.optInt("rotate");
                            isVideoing = arg.optBoolean("video");
                            sensorMode = arg.optInt("sensorMode");

                            if (sensorMode == 0) {
                                modeBtn.setImageResource(R.drawable.day_icon);
                                modeText.setText(getString(R.string.day));
                            } else {
                                modeBtn.setImageResource(R.drawable.night_icon);
                                modeText.setText(getString(R.string.night));
                            }
                            // This local shadows the static speaker field, hence the
                            // class-qualified assignment below.
                            Boolean speaker = arg.optBoolean("speaker");
                            // A notify whose talkTag matches this client's and reports the speaker
                            // off ends the local talk session and its capture.
                            if (content.contains("talkTag") && content.contains("notify") && !speaker && noteJson.optJSONObject("arg").optString("talkTag").equalsIgnoreCase(CommandUtils.talkTag)) {
                                Toast.makeText(CameraActivity3.this, getString(R.string.zsdk), Toast.LENGTH_SHORT).show();
                                talkBtn.setImageResource(R.drawable.talkbtn);
                                listenText.setText(getString(R.string.PressAndSpeak));
                                CameraActivity3.speaker = false;
                                speakerSwitch = false;
                                stopRecordVLC();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else if (content.contains("camera.view")) {
                        try {
                            JSONObject noteJson = new JSONObject(content);
                            if (content.contains("url")) {
                                // The reply's url becomes the stream that openStream opens and
                                // every refresh reopens.
                                url = noteJson.optJSONObject("arg").getString("url");
                                openStream();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else if (content.contains("camera.talk")) {
                        Log.d(TAG, "收到CAMERA_TALK");
                    } else if (content.contains("camera.keep")) {
                        try {
                            JSONObject noteJson = new JSONObject(content);
                            // Here speaker is the static field. A talk session older than 3 s that
                            // the camera reports silent is dropped and the user asked to retry.
                            if (content.contains("speakerVoice")) {
                                speakerVoice = noteJson.optJSONObject("arg").getBoolean("speakerVoice");
                            }
                            if (speaker && !speakerVoice && (System.currentTimeMillis() - currentStartSpeakSystemTime) > 3000) {
                                Toast.makeText(CameraActivity3.this, getString(R.string.try_again), Toast.LENGTH_SHORT).show();
                                talkBtn.setImageResource(R.drawable.talkbtn);
                                listenText.setText(getString(R.string.PressAndSpeak));
                                speaker = false;
                                speakerSwitch = false;
                                stopRecordVLC();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
            }
        }
    };

}
