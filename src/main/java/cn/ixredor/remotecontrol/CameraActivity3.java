package cn.ixredor.remotecontrol;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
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
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.media.session.PlaybackStateCompat;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.ixredor.remotecontrol.activity.HomeActivity;
import cn.ixredor.remotecontrol.common.CommConst;
import cn.ixredor.remotecontrol.common.CommandUtils;
import cn.ixredor.remotecontrol.common.StringUtils;
import cn.ixredor.remotecontrol.common.ToastUtils;
import cn.ixredor.remotecontrol.common.Utils;
import cn.ixredor.remotecontrol.network.Constant;
import cn.ixredor.remotecontrol.network.SearchHostInfo;
import cn.ixredor.remotecontrol.network.IxredorEngine;
import cn.ixredor.remotecontrol.weight.BaseActivity2;
import cn.ixredor.remotecontrol.weight.OnSrcollBackListener;

import com.sinowave.ddp.SyncQueue;

import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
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
 * Hosts the player surface, the camera controls and the PlaybackService client in one activity. It
 * is its own IVLCVout, service and media-event callback, so registering it on the service or the
 * vout routes those events into onMediaPlayerEvent, onNewVideoLayout and onConnected below.
 */
@SuppressLint("NewApi")
public class CameraActivity3 extends BaseActivity2 implements View.OnClickListener,
        IVLCVout.Callback, IVLCVout.OnNewVideoLayoutListener, PlaybackService.Client.Callback, PlaybackService.Callback, OnSrcollBackListener {
    public static final String TAG = "CameraActivity3";

    /**
     * Action strings built through Strings.buildPkgString. PLAY_FROM_SERVICE and EXIT_PLAYER,
     * together with PLAY_VIDEO, are the actions mServiceReceiver listens for, and
     * PLAY_FROM_VIDEOGRID is the default action getIntent puts on a launch intent.
     */
    public final static String PLAY_FROM_VIDEOGRID = Strings.buildPkgString("gui.video.PLAY_FROM_VIDEOGRID");
    public final static String PLAY_FROM_SERVICE = Strings.buildPkgString("gui.video.PLAY_FROM_SERVICE");
    public final static String EXIT_PLAYER = Strings.buildPkgString("gui.video.EXIT_PLAYER");
    public static final String PLAY_VIDEO = "play_video";

    /**
     * Extra keys for the result intent that exit builds: the URI string, the playback position and
     * the media length taken from the service.
     */
    public static final String EXTRA_DURATION = "extra_duration";
    public static final String EXTRA_POSITION = "extra_position";
    public static final String EXTRA_URI = "extra_uri";

    /**
     * Extra keys that getIntent writes on the launch intent; the opened position is added only
     * when it is not -1.
     */
    public static final String PLAY_EXTRA_ITEM_LOCATION = "item_location";
    public static final String PLAY_EXTRA_ITEM_TITLE = "title";
    public static final String PLAY_EXTRA_FROM_START = "from_start";
    public static final String PLAY_EXTRA_OPENED_POSITION = "opened_position";

    /**
     * What codes handled by mHandler. Any of them except AUDIO_SERVICE_CONNECTION_FAILED is
     * dropped while mService is null.
     */
    private static final int START_PLAYBACK = 4;
    private static final int AUDIO_SERVICE_CONNECTION_FAILED = 5;
    private static final int RESET_BACK_LOCK = 6;
    private static final int CHECK_VIDEO_TRACKS = 7;
    private static final int LOADING_ANIMATION = 8;

    /**
     * Delay in milliseconds before the loading spinner is shown, so a stream that starts within a
     * second never shows it.
     */
    private static final int LOADING_ANIMATION_DELAY = 1000;

    /**
     * Result codes passed to exit; RESULT_CONNECTION_FAILED is used when the service disconnects.
     */
    public static final int RESULT_CONNECTION_FAILED = 2;
    public static final int RESULT_PLAYBACK_ERROR = 3;
    public static final int RESULT_VIDEO_TRACK_LOST = 4;
    public static final String ACTION_RESULT = Strings.buildPkgString("player.result");
    /**
     * Static, so a URI set by the static getIntent or startOpened helpers is seen by the next
     * instance. loadMedia loads it or, when it is null, fills it from the service's current media.
     */
    private static Uri mUri;
    /**
     * Port from the RTSP_REQUEST reply, stored next to remoteUrl.
     */
    public static int remotePort = 0;

    /**
     * Set in onConnected and cleared in onDisconnected; most player methods return early or retry
     * while it is null.
     */
    protected PlaybackService mService;

    /**
     * Started in onStart and stopped in onStop; the service connection it manages reaches this
     * class through onConnected and onDisconnected.
     */
    private final PlaybackServiceActivity.Helper mHelper = new PlaybackServiceActivity.Helper(this, this);

    private SurfaceView mSurfaceView = null;
    private View mRootView;
    private LinearLayout mSurfaceFrame;
    private View.OnLayoutChangeListener mOnLayoutChangeListener;

    private ProgressBar mLoading;
    private boolean mIsLoading;
    private boolean mIsPlaying = false;
    private long mSpuDelay = 0;
    private long mAudioDelay = 0;
    private boolean mHasSubItems = false;
    private boolean mPlaybackStarted = false;
    private int mVideoHeight;
    private int mVideoWidth;
    private TextView titleText;
    private TextView headerText;
    /**
     * Overwritten in onCreate from the host extra. Every camera command is sent with hostIp, the
     * "00" address argument and curHost.
     */
    private String hostIp = "192.168.2.241";
    private int hostPort = CommConst.SERVER_PORT;
    private RelativeLayout headLayout;
    private ImageView leftBtn, talkBtn, modeBtn, rejectBtn, listenPhoneBtn;
    /**
     * What codes for the main-thread handler: CameraReceiver posts NET_ERROR, CMD_ACK and
     * RTSP_REQUEST, and openStream posts DELAY_OPEN_STREAM for its retries.
     */
    private final int NET_ERROR = 100;
    private final int RTSP_REQUEST = 105;
    private final int CMD_ACK = 101;
    private final int DELAY_OPEN_STREAM = 102;
    /**
     * Static, so it outlives the activity. onCreate replaces it only when the intent carries a
     * host; otherwise the last host any instance saw is reused.
     */
    public static SearchHostInfo curHost;
    private TextView modeText, listenText, rejectText;
    /**
     * Stream address taken from a camera.view reply; openStream and the retry dialog pass it to
     * MediaUtils.openStream.
     */
    private String url;
    private CameraReceiver receiver;
    private int rotate;
    private int pix = 720;
    /**
     * Static flag that is true while the camera view is on. It is set in onCreate and by
     * camera.info replies, and cleared on each close path.
     */
    public static Boolean isVideoing = false;
    private MessageReceiver mMessageReceiver;
    /**
     * Talk-back URL sent to the camera when the host is not on the LAN; it is replaced by the url
     * field of an RTSP_REQUEST reply.
     */
    private String remoteUrl = "rtsp://media.example:12554/vlc_test.sdp";
    /**
     * Last speakerVoice value from a camera.keep reply, checked once more than 3 seconds have
     * passed since talking started.
     */
    private boolean speakerVoice = false;
    /**
     * Static. It is set true in audioSetup and false in onDestroy, and in the audio callbacks it
     * only gates error logging.
     */
    private static boolean isStart = true;
    public boolean isRunning = false;

    /**
     * Static fields shared with the static audio callbacks. recordVolumm holds the last computed
     * input level, and speaker is true from the first talk press until talking is torn down.
     */
    private static double recordVolumm = 0;
    private static Boolean speaker = false;

    /**
     * Static and toggled by the talk button. While it is false, audioRead replaces each microphone
     * buffer with silence even though recording continues.
     */
    public static Boolean speakerSwitch = false;
    int _aecPCLevel = 2;
    int _aecMobileLevel = 3;
    int _nsLevel = 2;
    int _agcLevel = 0;

    DisplayMetrics mScreen = new DisplayMetrics();

    /**
     * Audio format shared by the callbacks: 8000 Hz mono 16-bit in 10 ms buffers. So
     * BUFFERS_PER_SECOND is 1000 / 10 = 100, and each buffer is 8000 / 1000 × 10 = 80 samples, or
     * 160 bytes.
     */
    private static final int SAMPLE_RATE = 8000;
    private static final int CHANNELS = 1;
    private static final int BITS_PER_SAMPLE = 16;
    private static final int JITTER_STEP_SIZE = (1000 * 80 / 1000);
    private static final int CALLBACK_BUFFER_SIZE_MS = 10;
    private static final int BUFFERS_PER_SECOND = 1000 / CALLBACK_BUFFER_SIZE_MS;
    private static final int AEC_LOOP_COUNT = 1;
    private static final int AEC_BUFFER_SIZE_MS = 10;
    public static boolean isForeground = false;

    private int isOpenTimer = 0;// 1 while the keep-alive timer should run
    private int vlcVideoPlaying = 0;// 1 once the stream has started playing

    /**
     * Static so the static input callback can use it; it is opened in audioOpen and stopped and
     * released in audioClose. vlcRecording is 1 between those calls, and the talk button starts a
     * new recording only while it is 0.
     */
    private static AudioRecord _audioRecord = null;
    private static int vlcRecording = 0;

    private int viewWidth = 720;
    private int viewHeight = 576;
    /**
     * Toggled by the mode button and overwritten by camera.info replies, which also set the
     * matching icon and label.
     */
    private int sensorMode = 0;// 0: day, 1: night
    /**
     * Stamp taken on the first talk press. A camera.keep reply that arrives more than 3000 ms
     * later with speakerVoice still false ends talking.
     */
    private long currentStartSpeakSystemTime = -1;// time when talking was started
    /**
     * Counts delayed openStream retries. It is never reset, so at most five retries happen in the
     * activity's lifetime.
     */
    private int openStreamCount = 0;

    /**
     * Receives the local broadcasts that are registered in onStart and removed in onStop.
     * PLAY_FROM_SERVICE stores the intent, EXIT_PLAYER finishes with RESULT_OK, and PLAY_VIDEO
     * attaches the surface and loads media.
     */
    private BroadcastReceiver mServiceReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (TextUtils.equals(intent.getAction(), PLAY_FROM_SERVICE))
                onNewIntent(intent);
            else if (TextUtils.equals(intent.getAction(), EXIT_PLAYER))
                exitOK();
            else if (TextUtils.equals(intent.getAction(), PLAY_VIDEO)) {
                startPlayback();
            }
        }
    };

    /**
     * Created without a Looper, so it handles messages on the thread that built the activity, the
     * main thread. CameraReceiver and openStream post to it, so camera replies and their UI
     * updates are handled there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                // The command connection failed: show a toast, open HomeActivity and finish this
                // screen.
                case NET_ERROR:
                    Toast.makeText(CameraActivity3.this, getResources().getString(R.string.thehostlost), 0).show();
                    Intent intent = new Intent(CameraActivity3.this, HomeActivity.class);
                    startActivity(intent);
                    finish();
                    break;

                // msg.obj is the JSON text that CameraReceiver built from a WIFI_SET broadcast;
                // its msg field holds the camera's reply as a hex string.
                case CMD_ACK:
                    String wifiRecvData = (String) msg.obj;
                    JSONObject json;
                    JSONObject jsonObject;
                    JSONObject argObject;
                    try {
                        json = new JSONObject(wifiRecvData);
                        if (wifiRecvData != null && wifiRecvData.contains("Ip")) {
                            String Ip = json.getString("Ip");
                        }
                        if (wifiRecvData != null && wifiRecvData.contains("ChannelId")) {
                            int ChannelId = json.getInt("ChannelId");
                        }
                        if (wifiRecvData.contains("msg")) {
                            // strip the frame wrapper around the hex payload
                            wifiRecvData = json.getString("msg");
                            // Keeps the characters from index 8 up to length − 2. For a
                            // 14-character msg that is indices 8 to 11: four hex digits, or two
                            // bytes.
                            wifiRecvData = wifiRecvData.substring(8, wifiRecvData.length() - 2);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // If the text was not valid JSON, the catch above only logs and the raw text
                    // is hex-decoded as it stands. The decoded bytes are read as UTF-8 and
                    // dispatched on the command name they contain, checked in the order info,
                    // view, talk, keep.
                    byte[] byteArrays = StringUtils.hexStringToByte(wifiRecvData.toUpperCase());
                    String str = new String(byteArrays, StandardCharsets.UTF_8);
                    if (str != null) {
                        // A camera.info reply. arg.msg is shown only when the reply also has a
                        // code, but rotate, video and sensorMode are copied into the fields and
                        // the mode button either way.
                        if (str.contains("camera.info")) {
                            try {
                                jsonObject = new JSONObject(str);
                                argObject = jsonObject.optJSONObject("arg");
                                if (jsonObject.has("code") && argObject.has("msg")) {
                                    ToastUtils.showToast(argObject.optString("msg"));
                                }
                                rotate = argObject.optInt("rotate");
                                isVideoing = argObject.optBoolean("video");
                                sensorMode = argObject.optInt("sensorMode");

                                if (sensorMode == 0) {
                                    modeBtn.setImageResource(R.drawable.day_icon);
                                    modeText.setText(getString(R.string.day));
                                } else {
                                    modeBtn.setImageResource(R.drawable.night_icon);
                                    modeText.setText(getString(R.string.night));
                                }

                                Boolean speaker = argObject.optBoolean("speaker");
                                // The local speaker above shadows the static field and holds the
                                // camera's speaker state. When it is false on a notify reply whose
                                // talkTag matches CommandUtils.talkTag, the talk button, both talk
                                // flags and the recording VLC are reset.
                                if (str.contains("talkTag") && str.contains("notify") && !speaker && jsonObject.optJSONObject("arg").optString("talkTag").equalsIgnoreCase(CommandUtils.talkTag)) {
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
                        } else if (str.contains("camera.view")) {
                            try {
                                jsonObject = new JSONObject(str);
                                if (str.contains("url")) {
                                    url = jsonObject.optJSONObject("arg").getString("url");
                                    openStream();
                                } else {
                                    CameraActivity3.this.finish();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else if (str.contains("camera.talk")) {
                            Log.d(TAG, "\u6536\u5230CAMERA_TALK");
                        } else if (str.contains("camera.keep")) {
                            try {
                                jsonObject = new JSONObject(str);
                                if (str.contains("speakerVoice")) {
                                    speakerVoice = jsonObject.optJSONObject("arg").getBoolean("speakerVoice");
                                }
                                // still no voice from the camera 3 seconds after talking started
                                if (speaker && !speakerVoice && (System.currentTimeMillis() - currentStartSpeakSystemTime) > 3 * 1000) {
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
                    }
                    break;

                // Reply to the RTSP URL request that is made when the host is not on the LAN. A
                // reply containing code is an error and its arg.msg is shown; otherwise url is
                // kept in remoteUrl for the talk commands and port in remotePort.
                case RTSP_REQUEST:
                    String data = (String) msg.obj;
                    try {
                        JSONObject json1 = new JSONObject(data);
                        JSONObject arg = json1.optJSONObject("arg");
                        if (data.contains("code")) {
                            Toast.makeText(CameraActivity3.this, "\u83b7\u53d6\u4fe1\u606f\u5931\u8d25" + arg.getString("msg"), Toast.LENGTH_SHORT).show();
                        } else {
                            remoteUrl = arg.getString("url");
                            remotePort = arg.getInt("port");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                // Retry posted by openStream 2 seconds earlier.
                case DELAY_OPEN_STREAM: {
                    openStream();
                }
                break;
            }
        }
    };

    /**
     * Builds the screen and starts a session at once: it reads the host, registers receivers, asks
     * the camera for its info and to start viewing, turns the speakerphone on, schedules the
     * loading spinner and shows the talk button. The stream itself starts later, when a
     * camera.view reply arrives with its URL.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zk_camera3);
        // Without a host extra, hostIp, hostPort and curHost keep their earlier values. curHost is
        // static, so that is the last host any instance saw.
        if (getIntent().getParcelableExtra("host") != null) {
            curHost = getIntent().getParcelableExtra("host");
            hostIp = curHost.getHostIp();
            hostPort = curHost.getHostPort();
        }

        registReceiver();

        rejectBtn = (ImageView) findViewById(R.id.rejectBtn);
        rejectBtn.setOnClickListener(this);

        rejectText = (TextView) findViewById(R.id.rejectText);

        listenPhoneBtn = (ImageView) findViewById(R.id.listenPhoneBtn);
        listenPhoneBtn.setOnClickListener(this);

        listenText = (TextView) findViewById(R.id.listenText);


        findViewById(R.id.iv_openthedoor).setOnClickListener(this);
        titleText = (TextView) findViewById(R.id.titleView1);
        headerText = (TextView) findViewById(R.id.common_header_title);
        headerText.setText(curHost.getHostName());

        talkBtn = (ImageView) findViewById(R.id.talkBtn);
        talkBtn.setOnClickListener(this);
        talkBtn.setVisibility(View.GONE);

        modeBtn = (ImageView) findViewById(R.id.modeBtn);
        modeBtn.setOnClickListener(this);

        modeText = (TextView) findViewById(R.id.modeText);

        headLayout = (RelativeLayout) findViewById(R.id.head);

        // The camera.info reply comes back through CameraReceiver as a CMD_ACK message and sets
        // the mode button and the video state.
        CommandUtils.getCameraInfo(hostIp, hostPort, "00", curHost);

        mRootView = findViewById(R.id.player_root);
        mSurfaceView = (SurfaceView) findViewById(R.id.player_surface);
        // Drawn on top of the window with a translucent pixel format.
        mSurfaceView.setZOrderOnTop(true);
        mSurfaceView.getHolder().setFormat(PixelFormat.TRANSLUCENT);
        mSurfaceFrame = (LinearLayout) findViewById(R.id.player_surface_frame);
        mLoading = (ProgressBar) findViewById(R.id.video_loading_progress);

        // Mode 99 lets the sensor rotate the screen freely; see getScreenOrientation.
        setRequestedOrientation(getScreenOrientation(99));

        getWindowManager().getDefaultDisplay().getMetrics(mScreen);
        registerMessageReceiver();
        setScrollBackListener(this);

        // Asks the camera to start viewing; its camera.view reply carries the URL that openStream
        // plays.
        CommandUtils.setCameraView(hostIp, "00", true, true, curHost);
        onSpeaker(true);
        Start();
        isVideoing = true;

        // The spinner appears after 1 second unless stopLoading removes this message first.
        // mHandler drops the message if the service is still unbound by then.
        mHandler.sendEmptyMessageDelayed(LOADING_ANIMATION,LOADING_ANIMATION_DELAY);

        listenPhoneBtn.setVisibility(View.GONE);
        listenText.setText(getString(R.string.PressAndSpeak));
        talkBtn.setVisibility(View.VISIBLE);
        findViewById(R.id.right_btn).setOnClickListener(this);

        // Only a host that is not on the LAN (getIsLan() == 0) needs the remote RTSP URL. LAN
        // talk-back points the camera at this device's own address instead.
        if (curHost.getIsLan() == 0) {
            CommandUtils.getRtspUrl();
        }
    }

    /**
     * Registers CameraReceiver for the network broadcasts once; the null check keeps a second call
     * from registering it twice. On Android 13 and later a runtime receiver must state whether it
     * is exported, and this one is registered as not exported.
     */
    private void registReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Constant.NET_FAILED_RECEIVER);
        filter.addAction(Constant.WIFI_SET_RECEIVER);
        filter.addAction(Constant.TCP_USER_RTSPURL_RECEIVER);
        filter.addAction(Constant.TCP_USER_OPENTHEDOOR);
        if (receiver == null) {
            receiver = new CameraReceiver();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                registerReceiver(receiver, filter);
            }
        }
    }

    /**
     * isForeground is a static flag set here and cleared in onStop.
     */
    @Override
    protected void onResume() {
        isForeground = true;
        super.onResume();
    }

    /**
     * mServiceReceiver listens only while the activity is started; onStop unregisters it from the
     * same LocalBroadcastManager.
     */
    @Override
    protected void onStart() {
        super.onStart();
        mHelper.onStart();
        IntentFilter filter = new IntentFilter(PLAY_FROM_SERVICE);
        filter.addAction(EXIT_PLAYER);
        filter.addAction(PLAY_VIDEO);
        LocalBroadcastManager.getInstance(this).registerReceiver(mServiceReceiver, filter);
    }

    /**
     * Stopping tears down playback if it had started, which detaches the vout and cancels the
     * keep-alive timer. It also removes this class from the service callbacks before the helper
     * stops.
     */
    @Override
    protected void onStop() {
        super.onStop();
        isForeground = false;
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mServiceReceiver);
        cleanUI();
        stopPlayback();
        if (mService != null) {
            mService.removeCallback(this);
        }
        mHelper.onStop();
    }

    /**
     * Whether this app's process is running in the foreground.
     */
    public boolean isRunningForeground() {
        // Walks the running processes and returns true only when one marked IMPORTANCE_FOREGROUND
        // has this app's process name.
        ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcessInfos = activityManager.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo appProcessInfo : appProcessInfos) {
            if (appProcessInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                if (appProcessInfo.processName.equals(getApplicationInfo().processName)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Registers this activity for service events, so onMediaPlayerEvent receives the stream's
     * events.
     */
    private void addCallback() {
        if (mService != null) {
            mService.addCallback(this);
        }
    }

    /**
     * Opens the stream in url once the service and its MediaPlayer exist, retrying every 2000 ms
     * through DELAY_OPEN_STREAM. Example: while the player is still null, calls with
     * openStreamCount 0 to 4 each schedule a retry, and the sixth call shows the init-failed
     * toast; with no service, the sixth call only logs. After opening it sets isOpenTimer, so
     * cameraLink starts the keep-alive timer.
     */
    private void openStream() {
        if (mService == null) {
            Log.e(TAG, "Service\u6ca1\u521b\u5efa");
            if (openStreamCount < 5) {
                handler.sendEmptyMessageDelayed(DELAY_OPEN_STREAM, 2000);
                openStreamCount++;
            }
        } else if (mService.mMediaPlayer == null) {
            // retry up to 5 times while the player is not ready yet
            if (openStreamCount < 5) {
                handler.sendEmptyMessageDelayed(DELAY_OPEN_STREAM, 2000);
                openStreamCount++;
            } else {
                Log.e(TAG, "MediaPlayer\u521d\u59cb\u5316\u5931\u8d25");
                ToastUtils.showToast("MediaPlayer\u521d\u59cb\u5316\u5931\u8d25");
            }
        } else {
            addCallback();
            MediaUtils.openStream(this, url);
            isOpenTimer = 1;
            cameraLink();
        }
    }

    /**
     * Called when the user scrolls back. It runs the same teardown as the back key: camera view
     * off, talk mode 0 if talking, flags reset, playback stopped and the screen finished.
     */
    @Override
    public void onScrollBack() {
        CommandUtils.setCameraView(hostIp, "00", false, false, curHost);
        if (speaker) {
            if (curHost.getIsLan() == 1) {
                // On the LAN the talk URL is this device's own address on port 8554 with path
                // /audio; otherwise it is remoteUrl from the RTSP_REQUEST reply. Every talk
                // command below makes the same choice.
                CommandUtils.setCameraTalk(hostIp, "00", 0, "rtsp://" + Utils.getLocalIpAddress(this) + ":8554/audio", curHost);
            } else {
                CommandUtils.setCameraTalk(hostIp, "00", 0, remoteUrl, curHost);
            }
        }
        speaker = false;
        isVideoing = false;
        isOpenTimer = 0;
        isRunning = false;
        stopPlayback();
        Start();
        goBack();
    }

    /**
     * Stops playback early only when the activity is finishing; a plain pause leaves the stream
     * running until onStop.
     */
    @Override
    protected void onPause() {
        if (isFinishing()) stopPlayback();
        super.onPause();
    }

    /**
     * Unregisters CameraReceiver, drops pending stream retries and cancels the keep-alive timer so
     * no heartbeat fires after destruction. Setting isStart false silences error logging in the
     * audio callbacks.
     */
    @Override
    protected void onDestroy() {
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
        super.onDestroy();
        handler.removeMessages(DELAY_OPEN_STREAM);
        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        isStart = false;
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            // Sends the door-open command; a later TCP_USER_OPENTHEDOOR broadcast shows a second
            // toast.
            case R.id.iv_openthedoor:
                Toast.makeText(this, getResources().getString(R.string.opendoor), Toast.LENGTH_LONG).show();
                CommandUtils.setOpenthedoor(hostIp, "00", curHost);
                break;
            case R.id.left_btn:
                CommandUtils.setCameraView(hostIp, "00", false, false, curHost);
                if (speaker) {
                    if (curHost.getIsLan() == 1) {
                        CommandUtils.setCameraTalk(hostIp, "00", 0, "rtsp://" + Utils.getLocalIpAddress(CameraActivity3.this) + ":8554/audio", curHost);
                    } else {
                        CommandUtils.setCameraTalk(hostIp, "00", 0, remoteUrl, curHost);
                    }
                }
                speaker = false;
                isVideoing = false;
                isOpenTimer = 0;
                isRunning = false;
                stopPlayback();
                Start();
                goBack();
                break;
            // Repeats the session start from onCreate: view on, speakerphone on, spinner
            // scheduled, talk button shown and, off the LAN, the RTSP URL requested again.
            case R.id.listenPhoneBtn:
                CommandUtils.setCameraView(hostIp, "00", true, true, curHost);
                onSpeaker(true);
                Start();
                isVideoing = true;

                mHandler.sendEmptyMessageDelayed(LOADING_ANIMATION,LOADING_ANIMATION_DELAY);

                listenPhoneBtn.setVisibility(View.GONE);
                listenText.setText(getString(R.string.PressAndSpeak));
                talkBtn.setVisibility(View.VISIBLE);

                if (curHost.getIsLan() == 0) {
                    CommandUtils.getRtspUrl();
                }
                break;
            // Flips between day (0) and night (1). It updates the icon and label and then sends
            // the new mode to the camera.
            case R.id.modeBtn: {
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
            }
            // Same teardown as the back key, plus clearing speakerSwitch and vlcVideoPlaying and
            // detaching the surface from the VLC output if it is still attached. With
            // vlcVideoPlaying at 0, a Stopped event from this stop does not open the retry dialog.
            case R.id.rejectBtn:
                vlcVideoPlaying = 0;
                CommandUtils.setCameraView(hostIp, "00", false, false, curHost);
                if (speaker) {
                    if (curHost.getIsLan() == 1) {
                        CommandUtils.setCameraTalk(hostIp, "00", 0, "rtsp://" + Utils.getLocalIpAddress(CameraActivity3.this) + ":8554/audio", curHost);
                    } else {
                        CommandUtils.setCameraTalk(hostIp, "00", 0, remoteUrl, curHost);
                    }
                }
                speaker = false;
                isVideoing = false;
                speakerSwitch = false;
                isOpenTimer = 0;
                isRunning = false;
                stopPlayback();
                Start();

                if (mService != null) {
                    IVLCVout vlcVout = mService.getVLCVout();
                    if (vlcVout != null && vlcVout.areViewsAttached()) {
                        vlcVout.detachViews();
                        vlcVout.removeCallback(this);
                    }
                }

                goBack();
                break;
            // Opens SettingActivity for the current host. It first stores the host's number in the
            // application, then passes the host with the "00" address and fromRemote 1.
            case R.id.right_btn: {
                if (curHost != null) {
                    intent = new Intent(this, cn.ixredor.remotecontrol.SettingActivity.class);
                    Bundle bundle = new Bundle();
                    IxredorApplication.getInstance().setNo(curHost.getNo());
                    bundle.putString("address", "00");
                    bundle.putInt("fromRemote", 1);
                    bundle.putParcelable("host", curHost);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
                break;
            }
            // The first press starts talking. It stamps the start time, and only when no recording
            // is running it starts the recording VLC and sends talk mode 1 and then mode 2 with
            // the talk URL. A second press clears only speakerSwitch, so the microphone keeps
            // running but audioRead sends silence. speaker stays true, and later presses do not
            // restart recording while vlcRecording is 1.
            case R.id.talkBtn: {
                if (!speakerSwitch) {
                    speaker = true;
                    speakerSwitch = true;
                    currentStartSpeakSystemTime = System.currentTimeMillis();
                    if (vlcRecording == 0) {
                        startRecordRTSP();
                        if (curHost.getIsLan() == 1) {
                            CommandUtils.setCameraTalk(hostIp, "00", 1, "rtsp://" + Utils.getLocalIpAddress(this) + ":8554/audio", curHost);
                            CommandUtils.setCameraTalk(hostIp, "00", 2, "rtsp://" + Utils.getLocalIpAddress(this) + ":8554/audio", curHost);
                        } else {
                            CommandUtils.setCameraTalk(hostIp, "00", 1, remoteUrl, curHost);
                            CommandUtils.setCameraTalk(hostIp, "00", 2, remoteUrl, curHost);
                        }
                    }


                    talkBtn.setImageResource(R.drawable.talkbtn_clicked);
                    listenText.setText(getString(R.string.PressAndStop));
                } else {
                    speakerSwitch = false;
                    talkBtn.setImageResource(R.drawable.talkbtn);
                    listenText.setText(getString(R.string.PressAndSpeak));
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Registers for service events and asks the service to create the recording player; nothing
     * happens while the service is unbound.
     */
    private void startRecordRTSP() {
        if (mService != null) {
            mService.addCallback(this);
            mService.createRecordVLC();
        }
    }

    /**
     * State for the retry dialog. vlcPlayFlag at 1 means a stop or error is being handled and
     * blocks another; vlcPlayRepeatCount counts errors between dialogs; vlcPlaytimer is used by
     * resetFlag.
     */
    private Timer vlcPlaytimer = null;
    private int vlcPlayFlag = 0;
    private int vlcPlayRepeatCount = 0;

    /**
     * When the flag is set, clears it 5000 ms later on a Timer thread, which lets the next Stopped
     * or error event react again.
     */
    private void resetFlag() {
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

    /**
     * Asks whether to try again. Retrying clears vlcPlayFlag and reopens url through MediaUtils;
     * closing runs backCameraView. The dialog is built on this activity, so it has to be shown
     * from the main thread.
     */
    private void showRepeatDialog() {
        AlertDialog.Builder normalDialog =
                new AlertDialog.Builder(this);
        normalDialog.setTitle("\u6e29\u99a8\u63d0\u793a");
        normalDialog.setMessage("\u4f60\u60f3\u518d\u8bd5\u4e00\u6b21\u5417\uff1f");
        normalDialog.setPositiveButton("\u597d\u7684",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        vlcPlayFlag = 0;
                        MediaUtils.openStream(CameraActivity3.this, url);
                    }
                });
        normalDialog.setNegativeButton("\u5173\u95ed",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        backCameraView();
                    }
                });
        normalDialog.show();
    }

    /**
     * Full close used by the retry dialog: camera view off, talk mode 0 while talking, all talk
     * and timer flags cleared, playback stopped and the screen finished.
     */
    private void backCameraView() {
        CommandUtils.setCameraView(hostIp, "00", false, false, curHost);
        if (speaker) {
            if (curHost.getIsLan() == 1) {
                CommandUtils.setCameraTalk(hostIp, "00", 0, "rtsp://" + Utils.getLocalIpAddress(this) + ":8554/audio", curHost);
            } else {
                CommandUtils.setCameraTalk(hostIp, "00", 0, remoteUrl, curHost);
            }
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
     * isFinish stops cameraLink from starting the heartbeat once goBack has run. currentSystemTime
     * is the time of the last TimeChanged event and starts at construction time.
     */
    private boolean isFinish = false;
    private Timer timer = null;// keep-alive heartbeat timer
    private long currentSystemTime = System.currentTimeMillis();

    /**
     * Starts the heartbeat only while isOpenTimer is 1 and the screen is not closing. Any earlier
     * timer is cancelled first, so repeated calls leave one timer running testLink at once and
     * then every 5000 ms.
     */
    private void cameraLink() {
        if (isOpenTimer == 1 && !isFinish) {
            if (timer != null) {
                timer.cancel();
            }
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    testLink();
                }
            }, 0, 5 * 1000);
        }
    }

    /**
     * Runs on the Timer thread and sends the keep-alive only if a TimeChanged event arrived within
     * the last 1000 ms. Example: if the last event was 600 ms ago, it sends with the current
     * speaker state; if it was 1500 ms ago, it only logs the gap.
     */
    private void testLink() {
        if (System.currentTimeMillis() - currentSystemTime < 1000) {
            CommandUtils.setCameraKeep(hostIp, "00", true, true, speaker, curHost);
        }
        Log.e(TAG, "\u5fc3\u8df3=" + (System.currentTimeMillis() - currentSystemTime));
    }

    /**
     * Sets isFinish and cancels the heartbeat before finish, so no keep-alive follows the close,
     * then slides the screen out to the right.
     */
    private void goBack() {
        isFinish = true;

        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        isOpenTimer = 0;
        finish();
        this.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
    }


    /**
     * On a back key press, runs the same teardown as the close button before letting the
     * superclass handle the key; other keys pass straight through.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
            CommandUtils.setCameraView(hostIp, "00", false, false, curHost);
            if (speaker) {
                if (curHost.getIsLan() == 1) {
                    CommandUtils.setCameraTalk(hostIp, "00", 0, "rtsp://" + Utils.getLocalIpAddress(this) + ":8554/audio", curHost);
                } else {
                    CommandUtils.setCameraTalk(hostIp, "00", 0, remoteUrl, curHost);
                }
            }
            speaker = false;
            isVideoing = false;
            isOpenTimer = 0;
            isRunning = false;
            stopPlayback();
            Start();
            goBack();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Only replaces the stored intent; nothing here restarts playback with it.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        setIntent(intent);
    }

    /*************
     * Activity
     *************/

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {}

    /**
     * Each start overload builds a launch intent through getIntent and starts it at once, filling
     * the title, fromStart and openedPosition (-1) it does not take with defaults.
     */
    public static void start(Context context, Uri uri) {
        start(context, uri, null, false, -1);
    }

    public static void start(Context context, Uri uri, boolean fromStart) {
        start(context, uri, null, fromStart, -1);
    }

    public static void start(Context context, Uri uri, String title) {
        start(context, uri, title, false, -1);
    }

    /**
     * Records the URI for the next loadMedia without starting anything; openedPosition is not
     * read.
     */
    public static void startOpened(Context context, Uri uri, int openedPosition) {
        mUri = uri;
    }

    private static void start(Context context, Uri uri, String title, boolean fromStart, int openedPosition) {
        Intent intent = getIntent(context, uri, title, fromStart, openedPosition);
        context.startActivity(intent);
    }

    /**
     * Builds the launch intent from a MediaWrapper's URI and title, using the application's
     * context.
     */
    public static Intent getIntent(String action, MediaWrapper mw, boolean fromStart, int openedPosition) {
        return getIntent(action, IxredorApplication.getAppContext(), mw.getUri(), mw.getTitle(), fromStart, openedPosition);
    }

    public static Intent getIntent(Context context, Uri uri, String title, boolean fromStart, int openedPosition) {
        return getIntent(PLAY_FROM_VIDEOGRID, context, uri, title, fromStart, openedPosition);
    }

    /**
     * Adds FLAG_ACTIVITY_NEW_TASK when a position is given or the context is not an Activity,
     * since starting an activity from a non-Activity context needs a new task. As a side effect it
     * also stores the URI in the static mUri.
     */
    public static Intent getIntent(String action, Context context, Uri uri, String title, boolean fromStart, int openedPosition) {
        final Intent intent = new Intent(context, CameraActivity3.class);
        intent.setAction(action);
        intent.putExtra(PLAY_EXTRA_ITEM_LOCATION, uri);
        intent.putExtra(PLAY_EXTRA_ITEM_TITLE, title);
        intent.putExtra(PLAY_EXTRA_FROM_START, fromStart);
        if (openedPosition != -1 || !(context instanceof Activity))
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (openedPosition != -1)
            intent.putExtra(PLAY_EXTRA_OPENED_POSITION, openedPosition);
        mUri = uri;
        return intent;
    }

    /**
     * The result intent carries the URI, time and length only when both the URI and the service
     * are known; otherwise it holds just the action.
     */
    protected void exit(int resultCode) {
        // exit must only be called once
        if (isFinishing()) {
            return;
        }
        final Intent resultIntent = new Intent(ACTION_RESULT);
        if (mUri != null && mService != null) {
            resultIntent.putExtra(EXTRA_URI, mUri.toString());
            resultIntent.putExtra(EXTRA_POSITION, mService.getTime());
            resultIntent.putExtra(EXTRA_DURATION, mService.getLength());
        }
        setResult(resultCode, resultIntent);
        finish();
    }

    private void exitOK() {
        exit(RESULT_OK);
    }

    /****************
     * Player
     ****************/

    private final Handler mHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Runs on the main looper. While mService is null, every message except
            // AUDIO_SERVICE_CONNECTION_FAILED is dropped, including a pending LOADING_ANIMATION;
            // the callback still returns true, so the message counts as handled.
            if (mService != null || msg.what == AUDIO_SERVICE_CONNECTION_FAILED) {
                switch (msg.what) {
                    case START_PLAYBACK:
                        startPlayback();
                        break;
                    case AUDIO_SERVICE_CONNECTION_FAILED:
                        exit(RESULT_CONNECTION_FAILED);
                        break;
                    case CHECK_VIDEO_TRACKS:
                        if (mService.getVideoTracksCount() < 1 && mService.getAudioTracksCount() > 0) {
                            Log.i(TAG, "No video track, open in audio mode");
                            switchToAudioMode(true);
                        }
                        break;
                    case LOADING_ANIMATION:
                        startLoading();
                        break;
                    default:
                        break;
                }
            }
            return true;
        }
    });


    @Override
    public void update() {}

    @Override
    public void updateProgress() {}

    @Override
    public void onMediaEvent(Media.Event event) {
        // Marks that the media has sub-items, which makes the next EndReached event skip
        // endReached; an Opening event clears the mark.
        switch (event.type) {
            case 6:
                mHasSubItems = true;
                break;
        }
    }

    /**
     * Player events from the service. Playing marks the stream as up, Stopped after playback
     * raises the retry dialog once, TimeChanged feeds the heartbeat clock, and an ES change to a
     * video track lays out the surface again.
     */
    @Override
    public void onMediaPlayerEvent(MediaPlayer.Event event) {
        switch (event.type) {
            case MediaPlayer.Event.Opening:
                mHasSubItems = false;
                break;
            case MediaPlayer.Event.Buffering:
                if (!mIsPlaying)
                    return;
                // Buffering that reaches 100 hides the spinner; buffering events before Playing
                // are ignored by the early return.
                if (event.getBuffering() == 100f) {
                    stopLoading();
                } else {
                    if (!mHandler.hasMessages(LOADING_ANIMATION) && !mIsLoading && !mIsPlaying)
                        mHandler.sendEmptyMessageDelayed(LOADING_ANIMATION, LOADING_ANIMATION_DELAY);
                }
                break;
            // Setting vlcVideoPlaying to 1 arms the retry dialog for a later Stopped event.
            case MediaPlayer.Event.Playing:
                onPlaying();
                vlcVideoPlaying = 1;
                break;
            case MediaPlayer.Event.Paused:
                break;
            case MediaPlayer.Event.Stopped:
                // Acts only after playback has begun and while no dialog is pending; vlcPlayFlag
                // stays 1 until the dialog's retry or resetFlag clears it.
                if (vlcVideoPlaying == 1 && vlcPlayFlag == 0) {
                    vlcPlayFlag = 1;
                    showRepeatDialog();
                }
                break;
            case MediaPlayer.Event.EndReached:
                if (mHasSubItems)
                    break;
                endReached();
                break;
            case MediaPlayer.Event.EncounteredError:
                encounteredError();
                break;
            case MediaPlayer.Event.TimeChanged:
                // Heartbeat clock: testLink sends keep-alives only while this was updated within
                // the last second.
                currentSystemTime = System.currentTimeMillis();
                break;
            case MediaPlayer.Event.PositionChanged:
                break;
            case MediaPlayer.Event.ESSelected:
                if (event.getEsChangedType() == Media.Track.Type.Video) {
                    changeSurfaceLayout();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Marks the stream as playing, pushes any stored audio and subtitle delay and hides the
     * spinner.
     */
    private void onPlaying() {
        mIsPlaying = true;
        setPlaybackParameters();
        stopLoading();
    }

    /**
     * Does nothing in repeat-one mode. When the service expands the current item into a playlist
     * (expand returns 0), the spinner is rescheduled and loadMedia is posted; in repeat-all mode
     * with a single item, the screen exits with RESULT_OK.
     */
    private void endReached() {
        if (mService == null || mService.getRepeatType() == PlaybackStateCompat.REPEAT_MODE_ONE)
            return;
        if (mService.expand(false) == 0) {
            mHandler.removeMessages(LOADING_ANIMATION);
            mHandler.sendEmptyMessageDelayed(LOADING_ANIMATION, LOADING_ANIMATION_DELAY);
            Log.d(TAG, "Found a video playlist, expanding it");
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    loadMedia();
                }
            });
        }
        if (mService.getRepeatType() == PlaybackStateCompat.REPEAT_MODE_ALL && mService.getMediaListSize() == 1) {
            exitOK();
        }
    }


    /**
     * Each error shows a toast. While vlcPlayFlag is 0, it sets the flag and counts the error, and
     * only an error seen with the count already above 2 opens the retry dialog and resets the
     * count. Example: the first error sets both the count and the flag to 1, so later errors only
     * show the toast until something clears the flag.
     */
    private void encounteredError() {
        Toast.makeText(this, "\u6253\u5f00\u89c6\u9891\u65f6\u53d1\u751f\u9519\u8bef", Toast.LENGTH_SHORT).show();
        if (vlcPlayFlag == 0) {
            vlcPlayFlag = 1;

            if (!isFinishing()) {
                if (vlcPlayRepeatCount > 2) {
                    showRepeatDialog();
                    vlcPlayRepeatCount = 0;
                } else {
                    vlcPlayRepeatCount++;
                }
            }
        }
    }

    /************
     * Surface
     ************/


    public void switchToAudioMode(boolean showUI) {
        if (mService == null)
            return;
    }


    /**
     * Sizes the surface from the decor view and only logs when the window size is zero. While the
     * video size is unknown (width × height is 0), it chooses by orientation. Landscape hides the
     * header and title and fixes the buffer at 720 × 576 when the screen height is over 480, else
     * at 720 by the current layout height. Portrait shows them and fixes 720 × 576 when the width
     * is over 480, else makes the surface fill its parent (-1 is MATCH_PARENT). Once the size is
     * known, it only invalidates.
     */
    private void changeSurfaceLayout() {
        int sw = getWindow().getDecorView().getWidth();
        int sh = getWindow().getDecorView().getHeight();

        if (sw * sh == 0) {
            Log.e(TAG, "Invalid surface size");
            return;
        }

        SurfaceView surface = mSurfaceView;

        ViewGroup.LayoutParams lp = surface.getLayoutParams();
        if (mVideoWidth * mVideoHeight == 0) {
            switch (this.getResources().getConfiguration().orientation) {
                case Configuration.ORIENTATION_LANDSCAPE:
                    titleText.setVisibility(View.GONE);
                    headLayout.setVisibility(View.GONE);
                    WindowManager wm = this.getWindowManager();
                    int height = wm.getDefaultDisplay().getHeight();
                    if (height > 480) {
                        surface.getHolder().setFixedSize(viewWidth, viewHeight);
                    } else {
                        surface.getHolder().setFixedSize(viewWidth, lp.height);
                    }
                    break;
                case Configuration.ORIENTATION_PORTRAIT:
                default:
                    headLayout.setVisibility(View.VISIBLE);
                    titleText.setVisibility(View.VISIBLE);
                    WindowManager wm1 = this.getWindowManager();
                    int width = wm1.getDefaultDisplay().getWidth();
                    if (width > 480) {
                        surface.getHolder().setFixedSize(viewWidth, viewHeight);
                    } else {
                        lp.width = -1;
                        lp.height = -1;
                        surface.setLayoutParams(lp);
                    }
                    break;
            }
        } else {
            surface.invalidate();
        }
    }

    /**
     * Adds or removes one layout listener on the surface frame. Comparing add with the current
     * listener makes a second add or remove do nothing, and older platforms or a null frame skip
     * the whole method.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void surfaceFrameAddLayoutListener(boolean add) {
        if (!AndroidUtil.isHoneycombOrLater || mSurfaceFrame == null)
            return;

        if (add == (mOnLayoutChangeListener != null))
            return;

        if (add) {
            mOnLayoutChangeListener = new View.OnLayoutChangeListener() {
                private final Runnable mRunnable = new Runnable() {
                    @Override
                    public void run() {
                        changeSurfaceLayout();
                    }
                };

                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    /* changeSurfaceLayout need to be called after the layout changed */
                    if (left != oldLeft || top != oldTop || right != oldRight || bottom != oldBottom) {
                        // Removing before posting collapses several layout passes in one frame
                        // into one changeSurfaceLayout call, which runs after layout has finished.
                        mHandler.removeCallbacks(mRunnable);
                        mHandler.post(mRunnable);
                    }
                }
            };
            mSurfaceFrame.addOnLayoutChangeListener(mOnLayoutChangeListener);
            // Sizes the surface once now, so it is laid out even if no layout change follows.
            changeSurfaceLayout();
        } else {
            mSurfaceFrame.removeOnLayoutChangeListener(mOnLayoutChangeListener);
            mOnLayoutChangeListener = null;
        }
    }

    /*************
     * Playback
     *************/

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private void startPlayback() {
        // mPlaybackStarted blocks a second attach until stopPlayback clears it, and nothing
        // happens while the service is unbound. If views are already attached, the vout detaches
        // them before it is pointed at this surface.
        if (mPlaybackStarted || mService == null)
            return;

        mPlaybackStarted = true;
        final IVLCVout vlcVout = mService.getVLCVout();
        if (vlcVout != null) {
            if (vlcVout.areViewsAttached())
                vlcVout.detachViews();
            vlcVout.setVideoView(mSurfaceView);
            vlcVout.addCallback(this);
            vlcVout.attachViews(this);
        }
        mService.setVideoTrackEnabled(true);

        initUI();
        loadMedia();
    }

    /**
     * cleanUI removes the old hooks before the layout listener is added and the screen is kept on,
     * so the listener is never added twice.
     */
    private void initUI() {
        cleanUI();
        surfaceFrameAddLayoutListener(true);
        if (mRootView != null) mRootView.setKeepScreenOn(true);
    }


    /**
     * Applies the stored audio and subtitle delays.
     */
    private void setPlaybackParameters() {
        // A delay of 0 means none was stored, so the service's own value is left alone; a stored
        // value is pushed only when it differs.
        if (mAudioDelay != 0 && mAudioDelay != mService.getAudioDelay())
            mService.setAudioDelay(mAudioDelay);
        if (mSpuDelay != 0 && mSpuDelay != mService.getSpuDelay())
            mService.setSpuDelay(mSpuDelay);
    }

    /**
     * Does nothing unless playback was started. It clears the flag first so a repeated call
     * returns at once; if the service is gone it stops there. Otherwise it removes every pending
     * mHandler message and runnable, resets the rate, stops the service, detaches the vout and
     * cancels the heartbeat timer.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void stopPlayback() {
        if (mPlaybackStarted) {
            mPlaybackStarted = false;
            if (mService == null) return;
            mService.setVideoTrackEnabled(false);
            mService.removeCallback(this);
            mHandler.removeCallbacksAndMessages(null);
        } else {
            return;
        }
        mService.setRate(1.0f, false);
        mService.stop();

        if (mService != null) {
            IVLCVout vout = mService.getVLCVout();
            if (vout != null) {
                vout.removeCallback(this);
                vout.detachViews();
            }

            if (timer != null) {
                timer.cancel();
                timer = null;
            }
        }
    }


    /**
     * Stops the recording player in the service and removes this class from its callbacks; the
     * callers reset the talk flags themselves.
     */
    private void stopRecordVLC() {
        if (mService != null) {
            mService.stopRecordVLC();
            mService.removeCallback(this);
        }
    }

    /**
     * Undoes initUI: stops keeping the screen on, removes the layout listener and clears any
     * system-UI visibility listener.
     */
    private void cleanUI() {
        if (mRootView != null) mRootView.setKeepScreenOn(false);
        surfaceFrameAddLayoutListener(false);
        if (AndroidUtil.isICSOrLater)
            getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(null);
    }

    /**
     * Loads mUri into the service as a MediaWrapper flagged as video rather than forced audio, at
     * normal rate. With no URI it takes the service's current media, or finishes and returns at
     * once if there is none. The spinner is hidden on each path that does not finish.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
    protected void loadMedia() {
        if (mService == null)
            return;
        mIsPlaying = false;

        mService.addCallback(this);
        if (mUri != null) {
            final MediaWrapper media = new MediaWrapper(mUri);
            boolean medialoaded = media != null;
            media.removeFlags(MediaWrapper.MEDIA_FORCE_AUDIO);
            media.addFlags(MediaWrapper.MEDIA_VIDEO);
            if (medialoaded)
                mService.load(media);
            else
                mService.loadUri(mUri);
            mService.setRate(1.0f, false);
        } else {
            final MediaWrapper mw = mService.getCurrentMediaWrapper();
            if (mw == null) {
                finish();
                return;
            }
            mUri = mService.getCurrentMediaWrapper().getUri();
        }
        stopLoading();
    }

    /**
     * Reads the display rotation through reflection on getRotation and falls back to ROTATION_0 on
     * any failure.
     */
    private int getScreenRotation() {
        WindowManager wm = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        Display defaultDisplay = wm.getDefaultDisplay();

        int rot;
        try {
            Method getRotation;
            getRotation = defaultDisplay.getClass().getDeclaredMethod("getRotation");
            rot = (Integer) getRotation.invoke(defaultDisplay);
        } catch (Exception e) {
            return Surface.ROTATION_0;
        }
        return rot;
    }

    /**
     * Maps a mode to an ActivityInfo orientation. 99 follows the sensor (full sensor on API 18 and
     * later), 101 and 102 keep sensor landscape or sensor portrait, and other values lock the
     * current orientation. Example: a phone held sideways at ROTATION_90 reports width greater
     * than height, so defaultWide is true; the 90° rotation flips it to false, and ROTATION_90
     * then maps to LANDSCAPE.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    private int getScreenOrientation(int mode) {
        int orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;

        switch (mode) {
            case 99:
                orientation = AndroidUtil.isJellyBeanMR2OrLater ? ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR : ActivityInfo.SCREEN_ORIENTATION_SENSOR;
                break;
            case 101:
                orientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
                break;
            case 102:
                orientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
                break;
            default:
                WindowManager wm = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
                Display display = wm.getDefaultDisplay();
                final int rot = getScreenRotation();
                boolean defaultWide = display.getWidth() > display.getHeight();
                if (rot == Surface.ROTATION_90 || rot == Surface.ROTATION_270)
                    defaultWide = !defaultWide;
                if (defaultWide) {
                    switch (rot) {
                        case Surface.ROTATION_0:
                            orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                            break;
                        case Surface.ROTATION_90:
                            orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                            break;
                        case Surface.ROTATION_180:
                            orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                            break;
                        case Surface.ROTATION_270:
                            orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
                            break;
                    }
                } else {
                    switch (rot) {
                        case Surface.ROTATION_0:
                            orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                            break;
                        case Surface.ROTATION_90:
                            orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                            break;
                        case Surface.ROTATION_180:
                            orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
                            break;
                        case Surface.ROTATION_270:
                            orientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                            break;
                    }
                }
                break;
        }
        return orientation;
    }

    /**
     * Pauses the service unless the activity is finishing; mService must be non-null when this is
     * called.
     */
    public void showConfirmResumeDialog() {
        if (!isFinishing())
            mService.pause();
    }

    /**
     * mIsLoading keeps the spinner calls from repeating work. stopLoading also removes a pending
     * LOADING_ANIMATION, so a spinner that has not appeared yet never does.
     */
    private void startLoading() {
        if (!mIsLoading) {
            mIsLoading = true;
            mLoading.setVisibility(View.VISIBLE);
        }

    }

    private void stopLoading() {
        mHandler.removeMessages(LOADING_ANIMATION);
        if (mIsLoading) {
            mIsLoading = false;
            mLoading.setVisibility(View.INVISIBLE);
        }
    }

    public PlaybackServiceActivity.Helper getHelper() {
        return mHelper;
    }

    /**
     * Connection callbacks from the helper. A disconnect posts AUDIO_SERVICE_CONNECTION_FAILED,
     * which mHandler lets through even with mService null and which exits with
     * RESULT_CONNECTION_FAILED.
     */
    @Override
    public void onConnected(PlaybackService service) {
        mService = service;
    }

    @Override
    public void onDisconnected() {
        mService = null;
        mHandler.sendEmptyMessage(AUDIO_SERVICE_CONNECTION_FAILED);
    }

    /**
     * Stores the video size, so changeSurfaceLayout leaves its orientation-based sizing and only
     * invalidates.
     */
    @Override
    public void onNewVideoLayout(IVLCVout vlcVout, int width, int height, int visibleWidth, int visibleHeight, int sarNum, int sarDen) {
        mVideoWidth = width;
        mVideoHeight = height;
        changeSurfaceLayout();
    }

    @Override
    public void onSurfacesCreated(IVLCVout vlcVout) {}

    @Override
    public void onSurfacesDestroyed(IVLCVout vlcVout) {}

    /**
     * Before Honeycomb the surface is resized here, since the layout listener is attached only on
     * Honeycomb and later; the screen metrics are refreshed on each change.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (!AndroidUtil.isHoneycombOrLater)
            changeSurfaceLayout();
        super.onConfigurationChanged(newConfig);

        getWindowManager().getDefaultDisplay().getMetrics(mScreen);
    }

    void Start() {}

    // Feeds microphone PCM, preceded by a WAV header, to VLC for the talk-back stream
    public static class AudioInputCallbackDebug implements Media.AudioInputCallback {
        private final static int SAMPLE_RATE = 8000;
        private final static int CHANNELS = 1;
        private final static int BITS_PER_SAMPLE = 16;
        private final static int BUFFERS_PER_SECOND = 100;
        private final static int BUFFER_SIZE_FACTOR = 2;
        private int RAW_PACKAGE_SIZE = 160;
        /**
         * pos counts the bytes handed to VLC since audioOpen; the first 44 of them are the WAV
         * header.
         */
        private int pos = 0;
        private byte[] wavHeader = null;

        /**
         * Opens the microphone when VLC starts reading. vlcRecording becomes 1, the thread gets
         * urgent-audio priority, and an AudioRecord at 8000 Hz mono 16-bit is started from the
         * voice-communication source. pos is reset so the header goes out first. Any exception
         * from the constructor or from startRecording returns false.
         */
        @Override
        public boolean audioOpen() {
            vlcRecording = 1;
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);

            // Twice the platform minimum; Math.max turns a negative error code from
            // getMinBufferSize into 0.
            int bufferSizeInBytes = Math.max(AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT) * 2, 0);
            // 80 shorts is one 10 ms frame at 8000 Hz, the unit that audioRead sends after the
            // header.
            processBuffer = new short[80];
            int sampleId = MediaRecorder.AudioSource.VOICE_COMMUNICATION;
            try {
                _audioRecord = new AudioRecord(sampleId, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSizeInBytes);
                if (_audioRecord != null) {
                    Log.i(TAG, "audioOpen startRecording");
                    _audioRecord.startRecording();
                    // byteRate is channels × CommConst.SAMPLE_RATE_8 × 16 / 8, which is two bytes
                    // per sample per second for mono.
                    wavHeader = getWavHeader(CommConst.SAMPLE_RATE_8, CHANNELS, CHANNELS * CommConst.SAMPLE_RATE_8 * BITS_PER_SAMPLE / 8);
                    pos = 0;
                    return true;
                } else {
                    return false;
                }
            } catch (IllegalArgumentException e) {
                Log.e(TAG, e.getMessage());
                return false;
            } catch (Exception ex) {
                Log.e(TAG, ex.getMessage());
                return false;
            }
        }

        private short[] processBuffer;

        /**
         * Fills buffer with at most 160 bytes per call. While pos is inside the header, it copies
         * the header and fills the rest from the microphone; after that it reads one 80-sample
         * frame and returns 160 bytes. Example: the first call (pos 0) copies all 44 header bytes,
         * reads up to 116 more at offset 44 and returns 160; pos is then 160, so each later call
         * takes the frame path. A short or failed frame read returns 0.
         */
        @Override
        public long audioRead(byte[] buffer, int bufferSize) {
            final int readSize = 160;
            int bytesRead = 0;
            RAW_PACKAGE_SIZE = 80;
            if (pos < wavHeader.length) {
                int headerSize = Math.min(wavHeader.length - pos, readSize);
                for (int i = pos; i < wavHeader.length && (i - pos) < headerSize; ++i) {
                    buffer[i] = wavHeader[i];
                }
                if (headerSize < readSize) {
                    bytesRead = _audioRecord.read(buffer, headerSize, readSize - headerSize);
                }
                // A negative result from read is an error code, so only the header bytes are
                // counted.
                if (bytesRead >= 0) {
                    bytesRead = headerSize + bytesRead;
                } else {
                    bytesRead = headerSize;
                }
            } else {
                try {
                    int samplesRead = _audioRecord.read(processBuffer, 0, processBuffer.length);
                    if (samplesRead == processBuffer.length) {
                        for (int i = 0; i < AEC_LOOP_COUNT; i++) {
                            int offset = processBuffer.length * i / AEC_LOOP_COUNT;
                        }
                        // The 80 samples are written little-endian into the first 160 bytes of
                        // buffer.
                        ByteBuffer.wrap(buffer).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().put(processBuffer);
                        long v = 0;
                        double volumn;
                        // Level in decibels: the squares of the first 160 byte values are summed,
                        // divided by the sample count and passed through 10·log10. The result is
                        // only stored in recordVolumm.
                        for (int i = 0; i < readSize; i++) {
                            v += buffer[i] * buffer[i];
                        }
                        volumn = 10 * Math.log10(v / (double) samplesRead);
                        recordVolumm = volumn;
                        // send silence while talking is switched off
                        if (!speakerSwitch) {
                            for (int i = 0; i < readSize; i++) {
                                buffer[i] = 0;
                            }
                        }
                        // samples are 16-bit, so the byte count is twice the sample count
                        bytesRead = samplesRead * 2;
                    } else {
                        Log.d("record", "AudioRecord.read failed: " + samplesRead);
                    }
                } catch (Exception ex) {
                    if (isStart)
                        Log.e(TAG, ex.getMessage());
                }
            }
            // pos only grows, so once it passes the header length the header branch is not taken
            // again until audioOpen resets it.
            if (bytesRead > 0)
                pos += bytesRead;
            return bytesRead;
        }

        @Override
        public boolean audioSeek(long offset) {
            Log.i(TAG, "audioSeek, pos:" + offset);
            return false;
        }

        /**
         * Stops and releases the recorder, clears vlcRecording so the talk button can start a new
         * recording, and ends the talk state.
         */
        @Override
        public void audioClose() {
            Log.i(TAG, "audioClose");
            _audioRecord.stop();
            _audioRecord.release();
            vlcRecording = 0;
            speaker = false;
            speakerSwitch = false;
        }

        /**
         * Builds a 44-byte RIFF/WAVE header with both size fields left at 0, and writes the sample
         * rate and byte rate little-endian. For a rate of 8000 (0x1F40), the rate field is 0x40,
         * 0x1F, 0x00, 0x00.
         */
        private static byte[] getWavHeader(int sampleRate, int channels, int byteRate) {
            final byte[] buffer = {
                    'R', 'I', 'F', 'F',             // four chars, ChunkId, describes this chunk
                    (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00,    // 32-bit, unsigned , ChunkSize, 0
                    'W', 'A', 'V', 'E',
                    'f', 'm', 't', ' ',
                    (byte) 16, (byte) 0x00, (byte) 0x00, (byte) 0x00,       // 32-bit, unsigned, fmt chunk size
                    (byte) 0x01, (byte) 0x00,                               // 16-bit, unsigned, AudioFormat, PCM = 1
                    (byte) channels, (byte) 0,                              // 16-bit, unsigned, NumChannels
                    (byte) (sampleRate & 0xff), (byte) ((sampleRate >> 8) & 0xff), (byte) ((sampleRate >> 16) & 0xff), (byte) ((sampleRate >> 24) & 0xff), // 32-bit, unsigned, SampleRate
                    (byte) (byteRate & 0xff), (byte) ((byteRate >> 8) & 0xff), (byte) ((byteRate >> 16) & 0xff), (byte) ((byteRate >> 24) & 0xff), // 32-bit, unsigned, ByteRate
                    (byte) 4, (byte) 0x00,                                  // 16-bit, unsigned, BlockAlign
                    (byte) BITS_PER_SAMPLE, (byte) 0x00,                    // 16-bit, unsigned, BitsPerSample
                    'd', 'a', 't', 'a',
                    (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00,     // 32-bit, unsigned, data chunk size
            };
            return buffer;
        }
    }

    // Receives decoded audio from VLC and plays it through an AudioTrack
    public static class AudioOutputCallbackDebug implements MediaPlayer.AudioOutputCallback {
        /**
         * Number of sample buffers kept in circulation between audioPlay and the playback thread.
         */
        private final int buffer_count;

        /**
         * The queue is created empty; audioSetup fills it with empty buffers.
         */
        public AudioOutputCallbackDebug() {
            buffer_count = 15;
            _receveQueue = new SyncQueue<short[]>(buffer_count);
        }

        /**
         * Runs only off the main thread. It splits the decoded bytes into 80-sample packages and
         * copies each full one into a buffer taken from the queue with Producer_Get and a 150
         * timeout, then puts that buffer back for the playback thread. When Producer_Get returns
         * null, that package is dropped. Samples after the last full package are not sent.
         * Example: 1000 bytes become 500 samples, which make six packages of 80, and the last 20
         * samples are left out.
         */
        @Override
        public void audioPlay(final byte[] samples, final int size, final long pts) {
            if (!Utils.isMainThread()) {
                // 8000 / 1000 × 10 × 1 × 16 / 8 = 160 bytes per 10 ms, so PLAY_PACKAGE_SIZE is 80
                // samples.
                final int RAW_PACKAGE_SIZE = SAMPLE_RATE / 1000 * CALLBACK_BUFFER_SIZE_MS * CHANNELS * BITS_PER_SAMPLE / 8;

                byte[] sampleBuffer = new byte[size];
                for (int i = 0; i < size; i++) {
                    sampleBuffer[i] = samples[i];
                }

                short[] playBuffer = new short[sampleBuffer.length / 2];

                ByteBuffer.wrap(sampleBuffer).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(playBuffer);

                final int PLAY_PACKAGE_SIZE = RAW_PACKAGE_SIZE / 2;

                int j = 0;// index of the current package

                short[] processBuffer = new short[PLAY_PACKAGE_SIZE];

                for (int i = 0; i < playBuffer.length; i++)
                {
                    // Starts a new package array at each multiple of 80 after the first, so the
                    // index i − j × 80 stays within 0 to 79.
                    if ((i % PLAY_PACKAGE_SIZE == 0) && (i != 0)) {
                        j++;
                        processBuffer = new short[PLAY_PACKAGE_SIZE];
                    }
                    processBuffer[i - j * PLAY_PACKAGE_SIZE] = playBuffer[i];
                    if ((i + 1) % PLAY_PACKAGE_SIZE == 0)// a full package is collected
                    {
                        try {
                            byte[] buffer2 = new byte[PLAY_PACKAGE_SIZE * 2];
                            ByteBuffer.wrap(buffer2).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().put(processBuffer, 0, processBuffer.length);
                            short[] buffer = _receveQueue.Producer_Get(150);
                            if (buffer != null) {
                                ByteBuffer.wrap(buffer2).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(buffer);
                                _receveQueue.Producer_Put(buffer);
                            }
                        } catch (Exception e) {
                            if (isStart)
                                Log.e("recv", "\u63a5\u6536\u6570\u636e\u51fa\u9519");
                        }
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

        /**
         * Preloads the queue through Consumer_Put with 15 empty 80-sample buffers, which audioPlay
         * later takes with Producer_Get. It then starts the playback thread and sets isStart.
         */
        @Override
        public void audioSetup(String format, int rate, int channels) {
            final int PLAY_PACKAGE_SIZE = SAMPLE_RATE / 1000 * CALLBACK_BUFFER_SIZE_MS;
            Log.i(TAG, "audioSetup, format:" + format + " rate:" + rate + " channels:" + channels);

            // fill the queue with empty buffers for the producer to use
            for (int i = 0; i < buffer_count; i++) {
                short[] item = new short[PLAY_PACKAGE_SIZE];
                try {
                    _receveQueue.Consumer_Put(item);
                } catch (InterruptedException e) {
                }
            }
            _trackThread = new TrackThread();
            _trackThread.Start();
            isStart = true;
        }

        /**
         * Signals the playback thread to end and waits for it to exit before dropping the
         * reference.
         */
        @Override
        public void audioCleanup() {
            Log.i(TAG, "audioCleanup");
            _trackThread.Stop();
            _trackThread = null;
        }

        private SyncQueue<short[]> _receveQueue;

        /**
         * Plays buffers taken from the queue on its own thread; _done is the stop signal, set by
         * Stop or by a short write.
         */
        private class TrackThread extends Thread {
            private boolean _done = false;
            private AudioTrack _audioTrack = null;

            /**
             * Start and Stop wrap Thread.start and join. Stop blocks its caller until run returns,
             * which can include one full Consumer_Get wait.
             */
            public void Start() {
                _done = false;
                start();
            }

            public void Stop() {
                _done = true;
                try {
                    join();
                } catch (InterruptedException e) {
                }
            }

            /**
             * Reads an int as an unsigned 32-bit value: -1 becomes 4294967295.
             */
            public long getUnsignedInt(int x) {
                return x & 0x00000000FFFFFFFFL;
            }

            public int getUnsignedShortInt(short x) {
                return x & 0x0000FFFF;
            }

            /**
             * Creates a streaming AudioTrack at 8000 Hz mono 16-bit with the minimum buffer and
             * plays it; if creation fails, the thread ends without playing. Each loop takes a
             * filled buffer with a 150 wait, writes it, and returns it to the queue for audioPlay
             * to reuse. A write that accepts fewer samples than the buffer holds ends the loop,
             * after which the track is stopped and released.
             */
            @Override
            public void run() {
                super.run();

                android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);
                int bufferLength = AudioTrack.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
                try {
                    _audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC,
                            SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferLength, AudioTrack.MODE_STREAM);
                    _audioTrack.play();
                } catch (IllegalArgumentException e) {
                    Log.e("track", e.getMessage());
                    return;
                } catch (Exception exp) {
                    Log.e("track", "AudioTrack init failed", exp);
                    if (_audioTrack != null) _audioTrack.release();
                    return;
                }
                long byteSampleWritten = 0;
                PlayedSamples currentPlayed = new PlayedSamples();

                try {
                    while (!_done) {
                        short[] buffer = _receveQueue.Consumer_Get(150);
                        if (buffer != null) {
                            int lengthInshortbyte = 0;
                            // The loop runs once with i = 0, so the write offset is 0 and the
                            // whole buffer is written.
                            for (int i = 0; i < 1; ++i) {
                                lengthInshortbyte = buffer.length * i / 1;

                            }

                            // Feeds the raw playback head position to PlayedSamples so that its
                            // 32-bit wrap is counted.
                            currentPlayed.setPlayedSamples(_audioTrack.getPlaybackHeadPosition());

                            int count = _audioTrack.write(buffer, lengthInshortbyte, buffer.length);

                            if (count != buffer.length) {
                                _done = true;
                            }
                            byteSampleWritten += count;
                            _receveQueue.Consumer_Put(buffer);
                        }
                    }
                } catch (Exception e) {
                    if (isStart)
                        Log.e("track", "\u64ad\u653e\u51fa\u9519");
                }
                _audioTrack.stop();
                _audioTrack.release();
            }

            /**
             * Extends the 32-bit playback head position. When a new reading is smaller than the
             * last one, the head has wrapped, so _high grows by 0xFFFFFFFF. Example: a reading of
             * 4294967290 followed by one of 10 adds one wrap to _high.
             */
            class PlayedSamples {
                private long _low = 0;
                private long _high = 0;

                public void setPlayedSamples(int low) {
                    long current = getUnsignedInt(low);
                    if (current < _low)
                        _high += 0x00000000FFFFFFFFL;
                    _low = current;
                }
            }
        }

        private TrackThread _trackThread;
    }

    /**
     * Switches the speakerphone on or off.
     */
    public void onSpeaker(boolean speaker) {
        // Communication mode is set before the speakerphone switch; onCreate and the listen button
        // both call this with true.
        AudioManager audiomanager = (AudioManager) getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        audiomanager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        audiomanager.setSpeakerphoneOn(speaker);
    }

    /**
     * Registers MessageReceiver with the local broadcast manager for MESSAGE_RECEIVED_ACTION;
     * onDestroy unregisters it.
     */
    public void registerMessageReceiver() {
        mMessageReceiver = new MessageReceiver();
        IntentFilter filter = new IntentFilter();
        filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
        filter.addAction(MESSAGE_RECEIVED_ACTION);
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver, filter);
    }

    public static final String MESSAGE_RECEIVED_ACTION = "com.example.jpushdemo.MESSAGE_RECEIVED_ACTION";
    public static final String KEY_TITLE = "title";
    public static final String KEY_MESSAGE = "message";
    public static final String KEY_EXTRAS = "extras";

    public class MessageReceiver extends BroadcastReceiver {

        /**
         * Reads the message and extras of a MESSAGE_RECEIVED_ACTION broadcast into a text; any
         * exception is swallowed.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
                    String messge = intent.getStringExtra(KEY_MESSAGE);
                    String extras = intent.getStringExtra(KEY_EXTRAS);
                    StringBuilder showMsg = new StringBuilder();
                    showMsg.append(KEY_MESSAGE + " : " + messge + "\n");
                    if (extras != null && extras.length() != 0 && extras.trim().length() != 0) {
                        showMsg.append(KEY_EXTRAS + " : " + extras + "\n");
                    }

                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Turns network broadcasts into handler messages, so they are processed on the main thread.
     */
    private class CameraReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Marks the engine closed and posts NET_ERROR, which returns to the home screen.
            if (Constant.NET_FAILED_RECEIVER.equals(action)) {
                IxredorEngine.close = true;
                Message msg = handler.obtainMessage(NET_ERROR);
                handler.sendMessage(msg);
            } else if (Constant.TCP_USER_RTSPURL_RECEIVER.equalsIgnoreCase(action)) {
                // Forwards the data extra as the JSON text for RTSP_REQUEST.
                String data = intent.getExtras().getString("data");
                Message msg = handler.obtainMessage(RTSP_REQUEST);
                msg.obj = data;
                handler.sendMessage(msg);
            } else if (Constant.TCP_USER_OPENTHEDOOR.equalsIgnoreCase(action)) {
                Toast.makeText(CameraActivity3.this, "\u95e8\u5f00\u4e86", Toast.LENGTH_LONG).show();
            } else if (Constant.WIFI_SET_RECEIVER.equals(action)) {
                JSONObject jsonObject;
                Bundle bundle = intent.getExtras();
                // Only a bundle with both Ip and wifiApList is forwarded. A ChannelId containing F
                // drops the message; otherwise the reply is wrapped as JSON with msg, Ip, a
                // numeric ChannelId ("12" becomes 12) and uuid, the shape that CMD_ACK parses. If
                // building the JSON fails, the raw wifiApList is sent instead.
                if (bundle != null && bundle.containsKey("Ip")
                        && bundle != null && bundle.containsKey("wifiApList")) {
                    String wifiApList = bundle.getString("wifiApList");
                    try {
                        jsonObject = new JSONObject();
                        jsonObject.put("msg", wifiApList);
                        if (bundle.containsKey("Ip")) {
                            jsonObject.put("Ip", bundle.getString("Ip"));
                        }
                        if (bundle.getString("ChannelId", "").contains("F")) {
                            return;
                        } else {
                            if (bundle.containsKey("ChannelId") && !bundle.getString("ChannelId").contains("F")) {
                                jsonObject.put("ChannelId", Integer.parseInt(bundle.getString("ChannelId")));
                            }
                        }
                        if (bundle.containsKey("uuid")) {
                            jsonObject.put("uuid", bundle.getString("uuid"));
                        }
                        wifiApList = jsonObject.toString();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Message msg = handler.obtainMessage(CMD_ACK);
                    msg.obj = wifiApList;
                    handler.sendMessage(msg);
                }
            }
        }
    }
}
