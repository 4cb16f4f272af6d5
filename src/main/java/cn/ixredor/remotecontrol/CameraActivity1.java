/*
 * Shows a live video feed from the host and runs a push-to-talk intercom with it. onCreate reads
 * the host passed in the launching Intent and sends a camera request. Replies arrive as broadcasts
 * that CameraReceiver repacks into JSON and posts to mHandler, which decodes the hex payload and
 * acts on the command name: it stores the stream url and starts playback, updates talk state, or
 * sets the audio port on the shared LtRecorder and LtPlayer. Lifecycle callbacks stop playback on
 * pause and rebuild it from the stored url on resume, and a network-failure broadcast returns the
 * user to MainActivity.
 */
package cn.ixredor.remotecontrol;

import cn.ixredor.jsb.network.Constant;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.ixredor.jsb.common.CommConst;
import cn.ixredor.jsb.common.CommandUtils;
import cn.ixredor.remotecontrol.common.CustomVideoView;
import cn.ixredor.remotecontrol.common.LtPlayer;
import cn.ixredor.remotecontrol.common.LtRecorder;
import cn.ixredor.jsb.common.StringUtils;
import cn.ixredor.jsb.network.SearchHostInfo;
import cn.ixredor.jsb.network.IxredorEngine;

import java.io.UnsupportedEncodingException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("deprecation")
public class CameraActivity1 extends Activity implements View.OnClickListener {
    /**
     * Message codes for mHandler: NET_ERROR for a lost connection, and CMD_ACK for a command reply
     * carried as a string in msg.obj.
     */
    private final int NET_ERROR = 100;
    private final int CMD_ACK = 101;
    private SearchHostInfo curHost; //记录当前管家信息
    private String hostIp; //管家ip
    private int hostPort; //管家端口
    private CameraReceiver receiver; //广播接收器
    private ImageView listenPhoneBtn, rejectBtn, talkBtn; //视频接通按钮，挂断按钮，对讲按钮
    private LinearLayout imgLinearLayout; //布局
    private TextView rejectText, listenText, titleText; //挂断文字，接通文字，标题文字
    private CustomVideoView videoView; //视频控件
    /**
     * Stream address taken from the watch.camera reply; it stays null until that reply arrives,
     * and playRtsp does nothing while it is null.
     */
    private String url;
    private int pix = 720, rotate; //视频分辨率，旋转角度
    private int talkAction = 0; //对讲状态
    private Boolean broadcast = false; //对讲和广播连接标志位
    private int peerId = 0; //接口对端通道id
    private String peerIp = null; //对讲对端设备ip
    /**
     * Port taken from the talk.set reply and copied onto LtRecorder and LtPlayer.
     */
    private int recordPort; //本地录音端口
    /**
     * 0 means idle and 1 means recording; each talk-button click flips it and starts or stops
     * recording and playback to match.
     */
    private int recordFlag = 0; //录音标志位

    /**
     * Set in onStop from isRunningForeground and read in onStart.
     */
    private boolean isCurrentRunningForeground = true;
    /**
     * Set by onPause when it stops a playing video, so that onResume knows to rebuild playback
     * from url.
     */
    private boolean resumePlayback = false; //暂停前视频是否在播放

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zk_camera1);
        if (getIntent().getParcelableExtra("host") != null) {
            curHost = getIntent().getParcelableExtra("host"); //获取传递过来的管家信息
        }
        // curHost must be set by this point, because its ip and port address every command and the
        // recorder set up on this screen.
        hostIp = curHost.getHostIp(); //初始化管家ip
        hostPort = curHost.getHostPort(); //初始化管家端口
        // Registered before the camera request goes out, so the reply broadcast can be received.
        registReceiver(); //注册广播
        rejectBtn = (ImageView) findViewById(R.id.rejectBtn); //初始化挂断按钮
        rejectBtn.setOnClickListener(this);
        rejectText = (TextView) findViewById(R.id.rejectText);
        listenPhoneBtn = (ImageView) findViewById(R.id.listenPhoneBtn); //初始化开始视频按钮
        listenPhoneBtn.setOnClickListener(this);
        listenText = (TextView) findViewById(R.id.listenText);
        titleText = (TextView) findViewById(R.id.titleView1);
        imgLinearLayout = (LinearLayout) findViewById(R.id.linearlayout1);
        talkBtn = (ImageView) findViewById(R.id.talkBtn); //初始化对讲按钮
        // Returning true marks every touch on the talk button as handled by this listener.
        talkBtn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        // Hidden until the user accepts the call with listenPhoneBtn.
        talkBtn.setVisibility(View.GONE);
        videoView = (CustomVideoView) findViewById(R.id.videoView); //初始化视频播放控件
        // Places the video surface above the window's other views.
        videoView.setZOrderOnTop(true); //控件悬浮在顶端
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.setVolume(1.0f, 1.0f); //设置播放音量
            }
        });
        // The reply comes back as a broadcast and ends in the watch.camera branch of mHandler,
        // which sets url and starts playback.
        CommandUtils.getCameraInfo(hostIp, hostPort, "00", curHost);  //发送监控视频命令
    }

    /**
     * 注册广播
     */
    private void registReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Constant.PACKAGENAME + ".network.NetFailedReceiver");
        filter.addAction(Constant.PACKAGENAME + ".WifiSetActivity.WifiSetReceiver");
        // The null check stops a second call from registering a second receiver, and onDestroy
        // unregisters the single instance.
        if (receiver == null) {
            receiver = new CameraReceiver();
            registerReceiver(receiver, filter);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (!isCurrentRunningForeground) {
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        isCurrentRunningForeground = isRunningForeground(); //判断app是后台还是前台
        // Pauses only when the whole app, not just this screen, has left the foreground.
        if (!isCurrentRunningForeground && videoView.isPlaying()) { //如果app在后台，并且视频是播放状态
            videoView.pause();
        }
    }

    /**
     * 判断Activity是否运行在前台
     */
    public boolean isRunningForeground() {
        ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcessInfos = activityManager.getRunningAppProcesses();
        //枚举进程
        for (ActivityManager.RunningAppProcessInfo appProcessInfo : appProcessInfos) {
            // Scans each running process and returns true for one that has foreground importance
            // and the same process name as this app; with no match the method returns false.
            if (appProcessInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                if (appProcessInfo.processName.equals(getApplicationInfo().processName)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before replaying, so a later resume with no new pause does not
        // restart playback again.
        if (resumePlayback) { //恢复暂停前的视频播放
            resumePlayback = false;
            playRtsp();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (videoView.isPlaying()) { //如果视频是播放状态
            resumePlayback = true;
            // stopPlayback releases the player, so resuming goes through playRtsp and
            // initVideoView instead of a plain start.
            videoView.stopPlayback();
        }
    }

    @Override
    protected void onDestroy() {
        // receiver is non-null once registReceiver has run in onCreate.
        if (receiver != null) { //注销广播
            unregisterReceiver(receiver);
        }
        super.onDestroy();
    }

    /**
     * 控件点击事件处理
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_btn:
                goBack(); //返回
                break;
            case R.id.listenPhoneBtn:
                playRtsp(); //播放视频
                // Accepting the call swaps the accept button for the talk button and relabels the
                // text under it.
                listenPhoneBtn.setVisibility(View.GONE); //隐藏控件
                listenText.setText("按住说话");
                talkBtn.setVisibility(View.VISIBLE);
                // Sends the talk command with 1 as its sixth argument; the hang-up branch sends
                // the same call with 0 there.
                CommandUtils.setTalk(1, hostIp, 0, "00", "udp://", 1, CommConst.SAMPLE_RATE_8, false, curHost); //发送开启对讲命令
                break;
            case R.id.rejectBtn: //挂断视频
                // Sent before goBack so the host gets the 0 value while this screen still holds
                // hostIp and curHost.
                CommandUtils.setTalk(1, hostIp, 0, "00", "udp://", 0, CommConst.SAMPLE_RATE_8, false, curHost); //发送关闭对讲命令
                goBack(); //返回
                break;
            case R.id.talkBtn:
                // Toggle: the first click starts the recorder and player, the next stops both, and
                // so on.
                if (recordFlag == 0) {
                    recordFlag = 1;
                    // The recorder singleton is given the host ip on every click, while its port
                    // comes from the talk.set reply.
                    LtRecorder.get().ip = hostIp;
                    LtRecorder.get().startRecord();
                    LtPlayer.get().startPlay();
                } else if (recordFlag == 1) {
                    recordFlag = 0;
                    LtRecorder.get().ip = hostIp;
                    LtRecorder.get().stopRecord();
                    LtPlayer.get().stopPlay();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 播放视频
     */
    private void playRtsp() {
        if (url != null) {
            // Posted to the video view's message queue, so setup runs on the UI thread after any
            // pending layout.
            videoView.post(new Runnable() {
                @Override
                public void run() {
                    initVideoView();
                }
            });
        }
    }

    /**
     * 初始化视频播放控件
     */
    private void initVideoView() {
        // Builds playback from scratch each time (controller, uri, layout, focus, then start), so
        // it also works after stopPlayback.
        videoView.setMediaController(new MediaController(this));
        videoView.setVideoURI(Uri.parse(url)); //设置视频地址
        setVideoViewPosition(); //设置视频播放控件位置
        videoView.requestFocus();
        videoView.start(); //开始播放视频
    }

    /**
     * 设置视频播放控件位置
     */
    private void setVideoViewPosition() {
        switch (getResources().getConfiguration().orientation) {
            case Configuration.ORIENTATION_LANDSCAPE:  //横屏
                // Landscape: the video fills the parent below the title.
                RelativeLayout.LayoutParams param2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                param2.addRule(RelativeLayout.BELOW, titleText.getId()); //设置该控件在第一个控件下面
                videoView.setLayoutParams(param2);
                break;
            default:
                // Portrait: full width and 320 px tall, placed between the title and the button
                // row with a 20 px top margin.
                RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 320);
                param.addRule(RelativeLayout.BELOW, titleText.getId()); //设置该控件在第一个控件下面
                param.addRule(RelativeLayout.ABOVE, imgLinearLayout.getId()); //设置该控件在第二个控件上面
                param.topMargin = 20;
                param.leftMargin = 0;
                videoView.setLayoutParams(param);
                break;
        }
    }

    /**
     * 方向改变时调用
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Runs when orientation changes without recreating the activity, so the video layout is
        // recomputed for the new orientation.
        setVideoViewPosition();
        super.onConfigurationChanged(newConfig);
    }

    /**
     * 处理返回按钮点击事件
     */
    private void goBack() {
        this.finish();
        // The new screen slides in from the left while this one slides out to the right.
        overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
    }

    /**
     * 广播接收器
     */
    private class CameraReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ((Constant.PACKAGENAME + ".network.NetFailedReceiver").equals(action)) { //提示断网相关处理
                // Sets the engine's static close flag before the handler returns to MainActivity.
                IxredorEngine.close = true;
                Message msg = CameraActivity1.this.mHandler.obtainMessage(NET_ERROR);
                CameraActivity1.this.mHandler.sendMessage(msg);
            } else if ((Constant.PACKAGENAME + ".WifiSetActivity.WifiSetReceiver").equals(action)) { //数据广播的接收
                Bundle bundle = intent.getExtras();
                String wifiRecvData = null;
                // Only broadcasts whose extras hold both Ip and wifiApList are handled; other
                // broadcasts are dropped.
                if (bundle != null && bundle.containsKey("Ip") && bundle != null && bundle.containsKey("wifiApList")) { //如果广播数据不为空，并且包含源IP和命令数据，则处理广播数据
                    wifiRecvData = bundle.getString("wifiApList");
                    try {
                        // Repacks the extras as JSON: msg holds the raw wifiApList string, plus
                        // Ip, ChannelId as an int and uuid when present; if building throws, the
                        // raw string is passed on instead.
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("msg", wifiRecvData);
                        if (bundle.containsKey("Ip")) {
                            jsonObject.put("Ip", bundle.getString("Ip"));
                        }
                        // A ChannelId containing F drops the whole broadcast; any other ChannelId
                        // is parsed as a decimal integer, so "3" becomes 3.
                        if (bundle.containsKey("ChannelId") && bundle.getString("ChannelId").contains("F")) {
                            return;
                        }
                        if (bundle.containsKey("ChannelId") && !bundle.getString("ChannelId").contains("F")) {
                            jsonObject.put("ChannelId", Integer.parseInt(bundle.getString("ChannelId")));

                        }
                        if (bundle.containsKey("uuid")) { //拼接字符串
                            jsonObject.put("uuid", bundle.getString("uuid"));
                        }
                        wifiRecvData = jsonObject.toString();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Hands the string to mHandler so that parsing and UI updates run on the
                    // handler's thread.
                    Message msg = mHandler.obtainMessage(CMD_ACK);
                    msg.obj = wifiRecvData;
                    mHandler.sendMessage(msg);
                }
            }
        }
    }

    /**
     * 消息处理
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case NET_ERROR: //断网处理
                    // When the host is lost, this shows a toast, opens MainActivity and closes
                    // this screen.
                    Toast.makeText(CameraActivity1.this, getResources().getString(R.string.thehostlost), Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(CameraActivity1.this, MainActivity.class);
                    startActivity(intent);
                    finish();
                    overridePendingTransition(R.anim.show_from_left2right, R.anim.dismiss_from_left2right);
                    break;
                case CMD_ACK: //命令处理
                    String cmdRecvData = (String) msg.obj;
                    String backIp = null;
                    try {
                        JSONObject json = new JSONObject(cmdRecvData);
                        // backIp stays null when the reply has no Ip.
                        if (cmdRecvData != null && cmdRecvData.contains("Ip")) {
                            backIp = json.getString("Ip"); //获取管家ip
                        }
                        if (cmdRecvData != null && cmdRecvData.contains("ChannelId")) {
                            json.getInt("ChannelId");  //获取通道Id
                        }
                        if (cmdRecvData.contains("msg")) {  //获取命令数据
                            cmdRecvData = json.getString("msg");
                            // The msg value is a hex string with its first 8 and last 2 characters
                            // cut off, so a 30-character msg keeps characters 8 through 27 (20 in
                            // all); msg needs at least 10 characters.
                            cmdRecvData = cmdRecvData.substring(8, (cmdRecvData.length() - 2));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The hex is upper-cased for hexStringToByte, then decoded as UTF-8 into the
                    // JSON command text that the branches below match by name.
                    cmdRecvData = cmdRecvData.toUpperCase();
                    byte[] byteArrays = StringUtils.hexStringToByte(cmdRecvData);
                    try {
                        cmdRecvData = new String(byteArrays, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    if (cmdRecvData != null) {
                        JSONObject jsonObject;
                        JSONObject argObject;
                        // A watch.camera reply carries pix, rotate and url in arg; storing url and
                        // calling playRtsp starts the video.
                        if (cmdRecvData.contains("watch.camera")) {  //解析返回的视频数据
                            try {
                                jsonObject = new JSONObject(cmdRecvData);
                                argObject = jsonObject.getJSONObject("arg");
                                pix = argObject.getInt("pix");
                                rotate = argObject.getInt("rotate");
                                url = argObject.getString("url");
                                playRtsp();   //播放视频
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else if (cmdRecvData.contains("talk.info")) { //解析对讲返回数据
                            try {
                                jsonObject = new JSONObject(cmdRecvData);
                                // A notify whose talkTag differs from CommandUtils.talkTag and
                                // whose state is not 1 means another user has joined, so the
                                // screen goes back to its accept state.
                                if (cmdRecvData.contains("talkTag") && cmdRecvData.contains("notify") && !jsonObject.getJSONObject("arg").getString("talkTag").equalsIgnoreCase(CommandUtils.talkTag) && jsonObject.getJSONObject("arg").getInt("state") != 1) {
                                    Toast.makeText(CameraActivity1.this, "有用户接入，暂时断开", Toast.LENGTH_SHORT).show();
                                    listenPhoneBtn.setVisibility(View.VISIBLE);
                                    talkBtn.setVisibility(View.GONE);
                                    listenText.setText("查看");
                                } else if (backIp.equals(hostIp)) {
                                    if (cmdRecvData.contains("state"))    //对讲状态（对讲连接则为1，停止则为0）
                                        talkAction = jsonObject.getJSONObject("arg").getInt("state");
                                    if (cmdRecvData.contains("broadcast"))  //是否广播连接的标志
                                        broadcast = jsonObject.getJSONObject("arg").getBoolean("broadcast");
                                    if (cmdRecvData.contains("peerId"))  //接口对端通道
                                        peerId = jsonObject.getJSONObject("arg").getInt("peerId");
                                    if (cmdRecvData.contains("peerIp"))  //对讲对端设备ip
                                        peerIp = jsonObject.getJSONObject("arg").getString("peerIp");
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else if (cmdRecvData.contains("talk.set")) {    //对讲设置请求返回
                            try {
                                jsonObject = new JSONObject(cmdRecvData);
                                // dataPort is copied to both singletons, so recording and playback
                                // use the port the host assigned.
                                if (cmdRecvData.contains("dataPort")) { //对讲设置本地端口
                                    recordPort = jsonObject.getJSONObject("arg").getInt("dataPort");
                                    LtRecorder.get().port = recordPort;
                                    LtPlayer.get().port = recordPort;
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    break;
            }
        }
    };

}
