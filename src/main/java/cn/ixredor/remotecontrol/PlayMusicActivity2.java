/*
 * Holds the state of a music-control screen that drives a remote host and, for one sound source, a
 * UPnP media renderer. When the bound UPnP service connects, the renderer list is emptied and
 * searchDMR is called; a failed renderer action cancels the shared progress timer and calls
 * searchDMR again. Releasing the seek bar sends the chosen position either to the renderer in
 * milliseconds or to the host as a minutes and seconds command, at most one per second. A timer
 * task hands playback UI refreshes to mHandler as message 1.
 */
package cn.ixredor.remotecontrol;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.ServiceConnection;
import android.media.MediaPlayer;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import cn.ixredor.remotecontrol.adapter.PlayMusicListAdapter;
import cn.ixredor.remotecontrol.common.AudioRecordUtils;
import cn.ixredor.remotecontrol.common.CircleImageView;
import cn.ixredor.remotecontrol.common.CommandUtils;
import cn.ixredor.remotecontrol.common.MusicEntryReceiver;
import cn.ixredor.remotecontrol.common.ProtocolUtils;
import cn.ixredor.remotecontrol.common.RecordHelper;
import cn.ixredor.remotecontrol.common.SpecialAdapter2;
import cn.ixredor.remotecontrol.dlna.bean.MusicInfo;
import cn.ixredor.remotecontrol.dlna.dlna.device.DmrDevice;
import cn.ixredor.remotecontrol.dlna.dlna.device.DmrDeviceManager;
import cn.ixredor.remotecontrol.dlna.dlna.dmc.ControllerListener;
import cn.ixredor.remotecontrol.dlna.util.IConstants;
import cn.ixredor.remotecontrol.dlna.util.MusicProgressTimer;
import cn.ixredor.remotecontrol.fragment.BottomUpFragment;
import cn.ixredor.remotecontrol.mode.BaseTranMode;
import cn.ixredor.remotecontrol.network.MusicZoneInfo;
import cn.ixredor.remotecontrol.network.SearchHostInfo;
import cn.ixredor.remotecontrol.network.SpecialInfo;
import cn.ixredor.remotecontrol.network.IxredorTimeTask;
import cn.ixredor.remotecontrol.pulltorefresh.library.PullToRefreshListView;
import cn.ixredor.remotecontrol.util.musiczone.MusicUtils;
import cn.ixredor.remotecontrol.weight.BaseActivity;
import cn.ixredor.remotecontrol.weight.MarqueeText;
import java.net.DatagramSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;
import org.teleal.cling.android.AndroidUpnpService;
import org.teleal.cling.model.action.ActionInvocation;
import org.teleal.cling.model.message.UpnpResponse;

/**
 * The lint suppressions for NewApi and HandlerLeak cover the whole class, including its anonymous
 * listeners and inner task.
 */
@SuppressLint({"NewApi", "HandlerLeak"})
public class PlayMusicActivity2 extends BaseActivity implements View.OnClickListener, IConstants {


    private static final String TAG = "PlayMusicActivity2";
    private static final int ACTION_SONG_PLAY_FINISH = 2;//歌曲播放完成后,播放下一首的动作ID
    private static final int ACTION_SONG_PLAY_MUTED = 3;//静音
    // Same value as the message code MyTimeTask posts to mHandler.
    private static final int ACTION_SONG_PLAY_UPDATE_UI = 1;//更新播放UI
    private static final int ACTION_SONG_PLAY = 20;//歌曲播放动作ID
    private static final int ACTION_CLOSE_MUSICZONE = 21;//关闭音区
    private static final int ACTION_HOST = 11;//切换音区列表动作ID
    private static final int ACTION_SOUNDSRC1 = 5;//切换音源源动作ID
    private static final int ACTION_CHANGE_SRC = 22;//切换音源动作ID
    private static final int ACTION_QPLAY = 17;//切换音源动作ID
    private static final int ACTION_COLLECT_SONG = 13;
    private static final int ACTION_CEILING_FMSEARCH_START_RECV = 14;
    private static final int ACTION_CEILING_FMSEARCH_END_RECV = 15;
    private static final int SYSTEM_ERROR = 28;
    private AudioRecordUtils recorderUtils;
    private Toast toast;
    private DatagramSocket socket;
    private Thread record;
    private int recordPort;
    private static final int QPLAY_PLAY = 18;//切换音源动作ID
    private IxredorTimeTask timeTask;
    private static final int CLOUD_PLAY = 12;

    private static final int ACTION_WIFI_APLIST = 16;//刷新列表动作ID
    private static final int CHANNEL_STATE = 30;//更新通道状态


    // Copy-on-write list, so an iterator walks a snapshot and clearing it in onServiceConnected
    // cannot throw ConcurrentModificationException in a loop already reading it.
    private List<DmrDevice> dmrDevicesList = new CopyOnWriteArrayList<DmrDevice>();
    private List<MusicInfo> localMusicList = new ArrayList<MusicInfo>();

    /**
     * 播放列表相关
     */
    private PullToRefreshListView playListView;
    private SpecialAdapter2 specialAdapter;
    private ArrayList<SpecialInfo> musicList = new ArrayList<SpecialInfo>();
    private PlayMusicListAdapter musicListAdapter;

    private TextView songName;//歌名
    private TextView playSinger;//演唱者
    private int playPosition;//当前播放的位置


    private ImageView playSongList;
    private SeekBar mSeekBar;
    private SeekBar progressBar;
    private TextView playTime;//当前已播放的时间
    private TextView hotalTime;//播放总时长

    private ImageView preView;
    private ImageView playView;
    private ImageView nextView;
    private ImageView loopImageView;//顺序播放
    private ImageView downloadImg;//下载按钮
    private ImageView collectSongBtn;//收藏按钮
    private ImageView playSet;

    private ImageView recordImg;
    private ImageView speakVolumnImg;

    private CircleImageView midImg;
    private CircleImageView midImgBg;
    private MarqueeText titleTextView;

    private MediaPlayer mediaPlayer;
    private MusicPlayReceiver receiver;
    // The timer and its task are cancelled and set to null together before a host seek is sent, so
    // no stale progress tick runs against the new position.
    private Timer timer;
    private MyTimeTask myTimeTask;
    // Millisecond timestamps that throttle host seeks: a release within 1000 ms of the last
    // accepted one is dropped, and the initial 0 lets the first release through.
    private long seekBarTimeLocal = 0L;
    private long seekBarTimeLastLocal = 0L;
    private long lastSeekTime = -1L;

    private int pageNum;
    private int total;
    private int playedTime;//已经播放的时间
    private int iphoneId;
    private int hotalM = 1;
    private String hostIp = "";
    private int hostPort;
    private String errMsg = null;
    private boolean hasSd = true;
    private boolean isPownOn = false;
    private int talkAction = 0;
    private Boolean broadcast = false;
    private int peerId = 0;
    private String peerIp = null;

    private Dialog mRenderDialog;
    private AlertDialog voiceSearchDialog;
    private LoadAsyncTask loadTask;
    /**
     * 获取手机号
     */
    private String no;

    private MusicEntryReceiver musicEntryReceiver;

    private ImageView ivTransformations;
    private Button enterBtn;
    private Button cancelBtn;
    private boolean isDownload;
    private int hasCollect;
    private BaseTranMode favoriteSongModel;
    private DmrDevice curDmrDevice;
    private String qPlay;

    private RelativeLayout channelBtnsGroup;
    private TextView channelBtn1;
    private TextView channelBtn2;
    private int channelId;
    private int isSingle;
    private String usb;
    private ImageView leftBtn;


    private int isPause;
    private IxredorApplication application;
    private ImageView mutedView;

    private String eqValue;
    private int trebleValue;
    private int bassValue;
    private String setAddress;
    private int volumeProgress;
    private int volumeProgressStart;

    private Dialog mI7ChannelChooseDialog;
    private String hostType;
    private int channelState1;
    private int channelState2;
    private SearchHostInfo curHost;
    private int partyState;
    private MusicZoneInfo curRoom;
    private MusicZoneInfo musicZoneInfo;
    private MusicZoneInfo speakRoom;
    private ImageView mIvParty;
    private FrameLayout mFlCreateParty;
    private FrameLayout mFlOutParty;
    private FrameLayout mFlDisbandParty;
    private ImageView mIvJoinParty;
    private FrameLayout mFlJoinParty;
    private ImageView mIvCreateParty;
    private ImageView mIvOutParty;
    private ImageView mIvDisbandParty;
    private BottomUpFragment mPartyFragment;
    private ImageView mIvSetMute;
    private ImageView mIvDismissParty;
    private ImageView mIvAutoScan;
    private int currentVolume;
    private RecordHelper mRecordHelper;

    // Runs on the Timer's own thread, so it does no UI work itself and only posts message 1 to
    // mHandler.
    private class MyTimeTask extends TimerTask {
        @Override
        public void run() {

            Message msg = mHandler.obtainMessage(1);
            mHandler.sendMessage(msg);
        }

    }

    private DmrDeviceManager dmrDeviceManager;

    // Static, so every instance of the activity shares it; set on connect and set to null on
    // disconnect.
    public static AndroidUpnpService upnpService;
    private ArrayList<SearchHostInfo> hostList;


    // Binds the UPnP service; the binder handed over is cast to AndroidUpnpService.
    private ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            Log.i(TAG, "onServiceConnected===========" + " " + dmrDevicesList.size());
            upnpService = (AndroidUpnpService) service;
            isServiceConnected = true;


            // Emptied before searchDMR so renderers from an earlier connection are not kept
            // alongside the new search.
            dmrDevicesList.clear();
            searchDMR();


        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            Log.d(TAG, "onServiceDisconnected========");
            // Clearing both the reference and the flag keeps them in step with the binding.
            upnpService = null;
            isServiceConnected = false;
        }

    };
    // Set true only in onServiceConnected and false only in onServiceDisconnected.
    private boolean isServiceConnected = false;


    // Passed to renderer actions such as curDmrDevice.seek; of its callbacks only onSuccess and
    // onFailare do anything.
    ControllerListener callback = new ControllerListener() {

        @Override
        public void onReceived(ActionInvocation actionInvocation, Object res) {

        }

        @Override
        public void onSuccess(ActionInvocation actionInvocation) {

            Log.d(TAG, "onSuccess: ");

        }

        @Override
        public void onFailare(ActionInvocation actionInvocation, UpnpResponse upnpResponse, String s) {
            /**
             * 返回错误
             */
            Log.d(TAG, "onFailare errorMsg " + s);
            // The singleton progress timer is cancelled so shown progress stops moving, then
            // searchDMR is called to look for renderers again.
            MusicProgressTimer.getInstance().cancelTimer();
            searchDMR();
        }

        @Override
        public void onExecuted() {
        }
    };
    // One Thread object: Java lets a thread be started only once, so a second start() on this
    // field throws IllegalThreadStateException. It reads hostIp, hostPort, setAddress and curHost
    // when it runs, not when the field is created.
    private Thread getChannelDataThread = new Thread() {
        public void run() {
            ProtocolUtils.getChannelStatus(hostIp, hostPort, setAddress, curHost);
        }
    };


    /**
     * 当执行速度条停拖动后（滑动到某个位置点的滑动条停止滑动，或点击滚动条的某个位置点）执行该方法
     **/

    private SeekBar.OnSeekBarChangeListener musiceSeekBarListener = new SeekBar.OnSeekBarChangeListener() {

        // Acts only when the user lets go of the bar; curRoom must be non-null here since its
        // sound source is read unguarded.
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // The progress is in seconds: 185 gives m = 3 and s = 5.
            int progress = seekBar.getProgress();
            int m = progress / 60;
            int s = progress % 60;
            // Source 7, in either case, goes to the selected renderer, which takes milliseconds,
            // so 185 becomes 185000; nothing is sent when no renderer is selected.
            if ("7".equalsIgnoreCase(curRoom.getSoundSrc()) && curDmrDevice != null) {

                curDmrDevice.seek(progress * 1000, callback);
            }
            // Sources 2, 3, f and d go to the host; any other source gets no host command.
            if ("3".equals(curRoom.getSoundSrc()) || "2".equals(curRoom.getSoundSrc()) || "f".equalsIgnoreCase(curRoom.getSoundSrc()) || "d".equalsIgnoreCase(curRoom.getSoundSrc())) {
                seekBarTimeLocal = System.currentTimeMillis();
                // Example: releases at 10000 ms and 10600 ms; the second is dropped because 600 is
                // not more than 1000.
                if (seekBarTimeLocal - seekBarTimeLastLocal > 1000) {
                    if (timer != null) {
                        timer.cancel();
                        timer = null;
                    }
                    if (myTimeTask != null) {
                        myTimeTask.cancel();
                        myTimeTask = null;
                    }
                    // Updated only when a seek is sent, so the one-second window counts from the
                    // last seek sent, not the last release.
                    seekBarTimeLastLocal = seekBarTimeLocal;


                    // Pads to two digits for the time label, so 185 s reads 03:05; 100 minutes or
                    // more show as three digits.
                    String mStr1 = String.valueOf(m);
                    if (mStr1.length() == 1) {
                        mStr1 = "0" + mStr1;
                    }
                    String mStr2 = String.valueOf(s);
                    if (mStr2.length() == 1) {
                        mStr2 = "0" + mStr2;
                    }
                    playTime.setText(mStr1 + ":" + mStr2);

                    // Two-digit lowercase hex for the older protocol: 75 s gives m = 1 as 01 and s
                    // = 15 as 0f.
                    String str = Integer.toHexString(m);
                    if (str.length() == 1) {
                        str = "0" + str;
                    }
                    String str2 = Integer.toHexString(s);
                    if (str2.length() == 1) {
                        str2 = "0" + str2;
                    }
                    // The JSON protocol takes the raw second count; the other path sends the hex
                    // minute and second fields.
                    if (MusicUtils.userJsonProtocol(curHost)) {
                        CommandUtils.setPlayerSeek(hostIp, hostPort, setAddress, progress, curHost);
                    } else {
                        ProtocolUtils.sendPlayTimeMsg(hostIp, hostPort, setAddress, str, str2, curHost);
                    }
                }
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        }
    };
    private int isWaitingPort = 0;
    // Starts at -1, outside any valid list index.
    private int currentMusicZoneIndex = -1;
    private ArrayList<MusicZoneInfo> talkMusicZoneList = new ArrayList<MusicZoneInfo>();
    private String titleName = null;


}
