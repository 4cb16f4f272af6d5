/*
 * Shows and controls the playback state of one music zone on a networked host, and can also stream
 * the phone's own songs to a DLNA renderer and run a push-to-talk intercom. MusicPlayReceiver
 * turns incoming broadcasts into messages for mHandler. Its handleMessage updates the shared
 * fields (curRoom, playedTime, hotalM, isPause, isSingle) and the widgets, while onClick and the
 * dialogs send commands through ProtocolUtils and CommandUtils. onCreate must read the intent in
 * getHostType before initView, because initView dereferences curRoom and hostType. onResume must
 * call openPositionChannel first, because it fills hostIp, hostPort, channelId and setAddress for
 * the requests that follow. Between host updates, a Timer running MyTimeTask posts a one-second
 * tick that advances the progress display locally.
 */
package cn.ixredor.remotecontrol.AiModel;

import cn.ixredor.jsb.network.Constant;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.ServiceConnection;
import android.media.MediaPlayer;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import cn.ixredor.jsb.R;
import cn.ixredor.jsb.IxredorApplication;
import cn.ixredor.jsb.common.AudioRecordUtils;
import cn.ixredor.jsb.common.CircleImageView;
import cn.ixredor.jsb.common.MusicEntryReceiver;
import cn.ixredor.jsb.common.ProtocolUtils;
import cn.ixredor.jsb.common.SpecialAdapter2;
import cn.ixredor.remotecontrol.common.VerticalSeekBar;
import cn.ixredor.remotecontrol.dlna.bean.MusicInfo;
import cn.ixredor.remotecontrol.dlna.dlna.device.DmrDevice;
import cn.ixredor.remotecontrol.dlna.dlna.device.DmrDeviceManager;
import cn.ixredor.remotecontrol.dlna.dlna.dmc.ControllerListener;
import cn.ixredor.remotecontrol.dlna.util.IConstants;
import cn.ixredor.remotecontrol.dlna.util.MusicProgressTimer;
import cn.ixredor.jsb.mode.BaseTranMode;
import cn.ixredor.jsb.network.MusicZoneInfo;
import cn.ixredor.jsb.network.SearchHostInfo;
import cn.ixredor.jsb.network.SpecialInfo;
import cn.ixredor.jsb.network.IxredorTimeTask;
import cn.ixredor.jsb.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;
import org.teleal.cling.android.AndroidUpnpService;
import org.teleal.cling.model.action.ActionInvocation;
import org.teleal.cling.model.message.UpnpResponse;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.Gravity;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import cn.ixredor.jsb.CameraActivity3;
import cn.ixredor.remotecontrol.MusicEntryActivity;
import cn.ixredor.jsb.common.CommandUtils;
import cn.ixredor.jsb.common.CommonParam;
import cn.ixredor.jsb.common.StringUtils;
import cn.ixredor.jsb.common.Utils;
import cn.ixredor.remotecontrol.dlna.util.MiniHttpServer;
import cn.ixredor.jsb.json.ShareAddAck;
import cn.ixredor.jsb.json.ShareInfoAck;
import cn.ixredor.jsb.json.ShareInfoArgAck;
import cn.ixredor.jsb.json.SystemInfoAck;
import cn.ixredor.jsb.json.SystemInfoArgAck;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import java.io.UnsupportedEncodingException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import android.app.Service;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.os.Bundle;
import cn.ixredor.jsb.common.GetBroadAddress;
import cn.ixredor.remotecontrol.dlna.SimpleHttpService;
import cn.ixredor.remotecontrol.dlna.WireUpnpService;
import cn.ixredor.jsb.network.Music;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import java.util.Iterator;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.Window;
import android.widget.AdapterView;
import cn.ixredor.jsb.common.CommConst;
import cn.ixredor.jsb.pulltorefresh.library.PullToRefreshBase;
import cn.ixredor.jsb.CeilingFmListActivity;
import cn.ixredor.jsb.CloudSongsActivity;
import cn.ixredor.jsb.FmListActivity;
import cn.ixredor.remotecontrol.MainActivity;
import cn.ixredor.jsb.MusicDirectoryActivity;
import cn.ixredor.jsb.NetFmActivity;
import cn.ixredor.jsb.NetSpecialDirectoryActivity;
import cn.ixredor.jsb.NetSpecialSongsActivity;
import cn.ixredor.jsb.PlayerSetActivity;
import cn.ixredor.remotecontrol.QplaySongsActivity;
import cn.ixredor.jsb.SearchSongs4Y4Activity;
import cn.ixredor.remotecontrol.SoundSrcActivity;
import cn.ixredor.remotecontrol.SpecialDirectoryActivity;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.view.KeyEvent;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import cn.ixredor.jsb.mode.FavoriteSongModel;
import cn.ixredor.jsb.network.IxredorSocket;
import java.io.IOException;
import java.net.UnknownHostException;
import android.content.BroadcastReceiver;
import android.os.AsyncTask;
import cn.ixredor.remotecontrol.dlna.util.MusicLoader;
import cn.ixredor.jsb.network.IxredorEngine;

@SuppressLint({ "NewApi", "HandlerLeak" })
public class NewPlayMusicActivity extends Activity implements View.OnClickListener,View.OnTouchListener,IConstants {
	// Message codes for mHandler. MusicPlayReceiver posts most of them, and handleMessage switches
	// on them together with CHANNEL_STATE, ROLL_ACK, the literal 168 and the EVENT_ codes
	// inherited from IConstants. All of these are case labels of one switch, so giving two of them
	// the same value would stop the class from compiling.
	private static final int ACTION_CEILING_FMSEARCH_END_RECV = 15;
	private static final int ACTION_CEILING_FMSEARCH_START_RECV = 14;
	private static final int ACTION_CHANGE_SRC = 22;
	private static final int ACTION_CLOSE_MUSICZONE = 21;
	private static final int ACTION_COLLECT_SONG = 13;
	private static final int ACTION_HOST = 11;
	private static final int ACTION_QPLAY = 17;
	private static final int ACTION_SONG_PLAY = 20;
	private static final int ACTION_SONG_PLAY_FINISH = 2;
	private static final int ACTION_SONG_PLAY_MUTED = 3;
	private static final int ACTION_SONG_PLAY_UPDATE_UI = 1;
	private static final int ACTION_SOUNDSRC1 = 5;
	private static final int ACTION_WIFI_APLIST = 16;
	private static final int CLOUD_PLAY = 12;
	private static final int QPLAY_PLAY = 18;
	private static final int SYSTEM_ERROR = 28;
	private static final String TAG = "PlayMusicActivity";
	private ImageView musicMenu;

	// Each holds the dialog currently shown by showPartyDialog or showRenderDialog. Opening the
	// same kind again dismisses the held dialog first, and picking an item clears the field, so at
	// most one dialog of each kind is on screen.
	private Dialog mPartyDialog;
	private Dialog mRenderDialog;
	
	// Copied from the host record in getHostType. The collect button is made visible only when
	// this is 1, the source is f and Utils.isNetHost accepts application.hostType.
	private int hasCollect;
	// Request object built in getCollectSongState and sent through timeTask to ask the host for
	// the favourite state of the current song.
	private BaseTranMode favoriteSongModel;
	private IxredorApplication application;
	
	// Last volume sent while the vertical bar is being dragged. A drag step is sent only when the
	// bar's progress differs from it, so repeated events at the same level cause no traffic.
	private int currentVolume ;
	
	// Level the vertical bar falls back to when volumeListener reports that a volume command got
	// no answer in time.
	private int volumeProgressStart;

	private DisplayImageOptions options;

	// Static, so the binder received by serviceConnection can be reached outside this instance.
	// onServiceDisconnected clears it again.
	public static AndroidUpnpService upnpService;

	// A copy-on-write list lets onDeviceRemove call remove while it is iterating, because the
	// iterator walks a snapshot and cannot throw ConcurrentModificationException. initDlna may
	// replace this list with the one DmrDeviceManager holds.
	private List<DmrDevice> dmrDevicesList = new CopyOnWriteArrayList<DmrDevice>();

	// The phone's songs for renderer playback. initData copies them from
	// application.localMusicList, or LoadAsyncTask fills both lists when the application holds
	// none.
	private List<MusicInfo> localMusicList = new ArrayList<MusicInfo>();
	// Index into localMusicList of the song sent to the renderer. Every change is mirrored into
	// application.currentPlayPosition, which initDlna reads back on the next resume.
	private int playPosition;
	// Transport buttons. They send host commands, or drive the renderer when curHost plays local
	// music in source 7.
	private ImageView nextView, preView, playView;
	// playTime shows the elapsed time and hotalTime the track length, both as two-digit "mm:ss"
	// text.
	private TextView playTime, hotalTime, songName;
	private SeekBar progressBar;
	// Rows of the playlist page. list.mediaList replies in ACTION_WIFI_APLIST fill it,
	// specialAdapter shows it, and a row id indexes it on tap.
	private ArrayList<SpecialInfo> musicList = new ArrayList<SpecialInfo>();

	// Pages of viewPager: the player page always, plus the playlist page only when
	// Utils.isNewNetHost accepts hostType.
	private ArrayList<View> pageViews;
	private ViewPager viewPager;
	// initData creates a new manager on every onResume, and searchDMR starts its device search.
	private DmrDeviceManager dmrDeviceManager;
	// Renderer the phone is streaming to, or null when the host plays by itself. setCurDmrDevice
	// keeps it equal to the static DmrDeviceManager.curDmrDevice.
	private DmrDevice curDmrDevice;
	private ImageView album;
	private ImageView mutedView;
	
	// midImg is the rotating album disc on the player page and midImgBg its background. Both are
	// found in page v01, not in the activity layout.
	private CircleImageView midImg,midImgBg;
	private SpecialAdapter2 specialAdapter;
	// Exists only for isNewNetHost hosts. Pull-to-refresh reloads page 1 and load-more appends the
	// next page of 10 rows.
	private PullToRefreshListView playListView;

	// Track length in seconds: the host's first total-time field times 60, plus the second field.
	// It starts at 1 so the progress bar never gets a max of 0. The three places that start the
	// tick from a state message treat 1 as "no length yet" and skip it.
	private int hotalM = 1;
	// Host play flag, 1 while playing and 0 otherwise. The tick only advances playedTime while it
	// is 1.
	private int isPause;
	// Seconds played so far. The tick adds one per second, state messages overwrite it with the
	// host's play time, and renderer progress sets it to milliseconds divided by 1000.
	private int playedTime;

	private ImageView loopImageView;
	// Target of every host command. openPositionChannel fills hostIp and hostPort from
	// musicZoneInfo; until then hostIp is empty and hostPort is 0.
	private String hostIp = "";
	private int hostPort;
	// Type code of curHost, set in getHostType. It is compared against fixed codes and passed to
	// the Utils host checks throughout the class.
	private String hostType;
	private ArrayList<SearchHostInfo> hostList;
	// Address field for host commands, built by ProtocolUtils.setAddress from the zone's model
	// number and channelId.
	private String setAddress;
	private String errMsg = null;
	// Cleared when a system.info reply reports sd 0 while the source is 2, and set again by a
	// later reply that passes both the internet and SD checks. The download button is only made
	// visible while it is true.
	private boolean hasSd = true;
	private IxredorTimeTask timeTask;
	// Runs myTimeTask every second. Host-driven next/previous and the seek path cancel it and set
	// it to null. Each start site creates a new Timer when this is null, because a cancelled Timer
	// accepts no further tasks.
	private Timer timer;
	private MyTimeTask myTimeTask;
	// Wall-clock times in milliseconds used to throttle seeks. seekBarTimeLastLocal holds the time
	// of the last seek that was actually sent.
	private long seekBarTimeLocal = 0L;
	private long seekBarTimeLastLocal = 0L;
	// Time of the last volume-bar change event. It starts at -1 so the first drag step is never
	// throttled.
	private long lastSeekTime = -1L;
	// Model number taken from musicZoneInfo; together with channelId it forms setAddress.
	private  int iphoneId;
	private int channelId;
	// Created on the first party-button press with hostIp and two zeros. Its ip and port are
	// rewritten for each talk target before recording starts.
	private AudioRecordUtils recorderUtils;
	private Thread record;
	// Data port from the last talk.set reply.
	private int recordPort;
	// Shared socket from IxredorSocket, fetched in getCollectSongState and passed to CommandUtils
	// and IxredorTimeTask.
	private DatagramSocket socket;
	// Plays the doorbell sound for ROLL_ACK and is released in onDestroy.
	private MediaPlayer mediaPlayer;
	// Set once a type-0 state message arrives for this zone. While it is false,
	// ACTION_SONG_PLAY_FINISH sends the user back to MusicEntryActivity.
	private boolean isPownOn = false;
	// Talk state, broadcast flag and peer taken from talk.info replies addressed to this host and
	// channel. A non-zero talkAction makes the party button reopen the talk with peerId at peerIp
	// instead of offering the zone list.
	private int talkAction = 0;
	private Boolean broadcast = false;
	private int peerId = 0;
	private String peerIp = null;
	
	// Code for doorbell messages, which MusicPlayReceiver posts with a JSON string.
	private static final int ROLL_ACK = 0x68;
	
	// Used only as a Runnable. openPositionChannel posts it to a main-thread Handler with a 500 ms
	// delay, so run executes on the main thread, and this class never starts the Thread. It reads
	// hostIp, hostPort and setAddress when it runs, after openPositionChannel has filled them.
	private Thread getChannelDataThread = new Thread(){
		@Override
		public void run() {
			ProtocolUtils.getChannelStatus(hostIp, hostPort, setAddress , curHost);
		}
	};
	
	//更新频道状态;
	private static final int CHANNEL_STATE = 0x1e;
	private TextView channelBtn1 ,channelBtn2;
	// Shown in place of the title only when hostType is "60". Each state is 0 or 1 as parsed in
	// the ChannelStateReceiver branch. CHANNEL_STATE repaints the buttons, and a tap sends the
	// command for the other state.
	private RelativeLayout channelBtnsGroup;
	private int channelState1,channelState2;
	
	// cizhenImg is the arm drawn over the disc; the play/pause branches swing it with the
	// start_play and stop_play animations.
	private ImageView menuImg ,homeImg ,leftBtn ,cizhenImg ,downloadImg ,recordImg ,playSet ,playSoundSource ,speakVolumnImg;
	private ImageView collectSongBtn,btRender;
	private Button cancelBtn, enterBtn;
	private EditText rightBtn;
	// Intercom dialog from showVoiceSearchDialog. It is closed by speak_close or by a talk.info
	// notify with state 0.
	private AlertDialog voiceSearchDialog;
	// Last shown toast, reused by several cases so each new message builds a fresh centred toast.
	private Toast toast;
	// Volume bar on the player page. It also receives touches forwarded from the whole first page
	// and from onTouch.
	private VerticalSeekBar verticalSeekBar;
	// Loads the phone's songs when the application has none cached.
	private LoadAsyncTask loadTask;
	private MusicPlayReceiver receiver;
	// Both receivers are registered once in initReceive and unregistered in onDestroy.
	private MusicEntryReceiver musicEntryReceiver;
	
	// Timeout callback that tells the user the zone is closed and finishes the activity.
	IxredorTimeTask.MyTimeoutListener openChannelLisener = new IxredorTimeTask.MyTimeoutListener(){

		@Override
		public void timeout(String msgHead, DatagramPacket sendpackage,
				String address) {
			Toast.makeText(NewPlayMusicActivity.this,
					getString(R.string.music_zone_closed), Toast.LENGTH_LONG)
					.show();
			finish();
		}
	};
	
	// Guards startHttpService so that each onResume does not bind WireUpnpService again while a
	// binding is live.
	private boolean isServiceConnected = false;
	private ServiceConnection serviceConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName className, IBinder service) {
			Log.i(TAG, "onServiceConnected=========== " + dmrDevicesList.size());
			upnpService = (AndroidUpnpService) service;
			isServiceConnected = true;
			// Device tracking restarts from an empty list; searchDMR's onDeviceAdd refills it.
			dmrDevicesList.clear();
		}

		@Override
		public void onServiceDisconnected(ComponentName className) {
			Log.d(TAG, "onServiceDisconnected========");
			upnpService = null;
			isServiceConnected = false;
		}
	};

	// curRoom is the zone state read from the intent and updated by state messages. Most handlers
	// and click paths dereference it without a null check, so the intent must carry
	// "musicZoneInfo". curHost also comes from the intent, and getHostType may replace it with the
	// matching entry of application.hostList.
	private MusicZoneInfo curRoom;
	private SearchHostInfo curHost;

	// 1 when single-track loop is on. At the end of a track the tick restarts the count only when
	// it is 1. The loop button flips it before sending it to the host.
	private int isSingle;
	
	// Progress callbacks for renderer playback; only onFinish acts, by moving to the next local
	// song.
	MusicProgressTimer.MusicProgressListener mListener = new MusicProgressTimer.MusicProgressListener() {
		
		@Override
		public void onStart() {
		}
		
		@Override
		public void onProgress(long duraction, long progress) {
		}
		
		@Override
		public void onFinish() {
			playNextMusic();
		}
	};

	// Shared callback for renderer actions. On failure it stops the renderer progress timer and
	// searches for renderers again, so a device that has gone can be dropped by onDeviceRemove.
	ControllerListener callback = new ControllerListener() {

		@Override
		public void onSuccess(ActionInvocation action) {
			Log.d(TAG, "onSuccess: ");
		}

		@Override
		public void onFailare(ActionInvocation invocation, UpnpResponse operation, String defaultMsg) {
			Log.d(TAG, "onFailare errorMsg " + defaultMsg);
			// Stopping the timer first keeps the elapsed label from running on for a renderer that
			// has failed.
			MusicProgressTimer.getInstance().cancelTimer();
			searchDMR();
		}
		
		
		@Override
		public void onReceived(ActionInvocation action, Object extra) {
		}

		@Override
		public void onExecuted() {
		}
	};

	private float touchY = 0.0F;
	private float touchX = 0.0F;

	// Seeks only when the user releases the track slider; dragging itself sends nothing.
	private SeekBar.OnSeekBarChangeListener musiceSeekBarListener = new SeekBar.OnSeekBarChangeListener() {

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			// The bar's max is hotalM or lastDuration/1000, so progress is in seconds: 125 gives
			// minute 2 and second 5.
			int num = seekBar.getProgress();
			int minute = num / 60;
			int second = num % 60;
			// Only source "7" seeks through the DMR renderer, which takes milliseconds. curRoom
			// must be set before the user can release the slider.
			if("7".equalsIgnoreCase(curRoom.getSoundSrc()) && curDmrDevice != null){  
				curDmrDevice.seek(num*1000, callback);
			}

			// For these sources the host performs the seek. The local tick is stopped and the
			// position is sent as a minute field and a second field.
			if ("3".equals(curRoom.getSoundSrc())||"2".equals(curRoom.getSoundSrc())||"f".equalsIgnoreCase(curRoom.getSoundSrc())||"d".equalsIgnoreCase(curRoom.getSoundSrc())) {
				seekBarTimeLocal = System.currentTimeMillis();
				// Throttle seek commands to at most one per second
				if ((seekBarTimeLocal - seekBarTimeLastLocal) > 1000) {

					// Stops the local tick so the label does not keep counting from the old
					// position. The next state message carrying a play time or play state starts a
					// fresh Timer and task.
					if (timer != null) {
						timer.cancel();
						timer = null;
					}
					if (myTimeTask != null) {
						myTimeTask.cancel();
						myTimeTask = null;
					}
					// Stored only when a seek is actually sent, so a release within one second of
					// the last sent seek is dropped, not queued.
					seekBarTimeLastLocal = seekBarTimeLocal;
					
					String temp,temp2;
					String sMinute =String.valueOf(minute);
					
					// Pads each part to two digits for the label, so 2 minutes 5 seconds shows
					// "02:05".
					if(sMinute.length() ==1){
						temp = "0"+sMinute;
					}else{
						temp = sMinute;
					}
					
					String sSecond =String.valueOf(second);
					
					
					
					if(sSecond.length() ==1){
						temp2 = "0"+sSecond;
					}else{
						temp2 = sSecond;
					}
					
					playTime.setText(temp + ":" + temp2);
					
					String temp3 = Integer.toHexString(minute);
					
					if(String.valueOf(minute).length() ==1){
						temp3 = "0"+minute;
					}else{
						temp3 = Integer.toHexString(minute);
					}
					
					// Seconds go to the host as hex padded to two digits: 5 becomes "05" and 45
					// becomes "2d".
					String temp4 = Integer.toHexString(second);
					if(temp4.length() ==1){
						temp4 = "0"+temp4;
					}
					
					
					ProtocolUtils.sendPlayTimeMsg(hostIp, hostPort, setAddress,temp3 , temp4 ,curHost);
				}
			}
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {

		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,boolean fromUser) {
		}

	};

	private int isWaitingPort = 0;
	private String usb;
	private String qPlay;
	private String no;
	
	private int pageNum;
	private int currentMusicZoneIndex = -1;
	private ArrayList<MusicZoneInfo> talkMusicZoneList = new ArrayList<MusicZoneInfo>();
	private String titleName = null;
	private TextView titleTextView;
	private MusicZoneInfo musicZoneInfo, speakRoom;
	private String eqValue;
	private int trebleValue;
	private int bassValue;

	private int volumeProgress;
	private int partyState;

	// One-second tick. Each start site cancels the previous task first, so only one tick is
	// active. A cancelled TimerTask cannot be scheduled again, hence a new instance every time.
	private class MyTimeTask extends TimerTask {

		@Override
		public void run() {
			// Posts ACTION_SONG_PLAY_UPDATE_UI so the work runs on the handler's thread rather than
			// the Timer thread.
			Message msg = mHandler.obtainMessage(ACTION_SONG_PLAY_UPDATE_UI);
			mHandler.sendMessage(msg);

		}
	}
	
	// Resets the volume bar to volumeProgressStart when a volume command gets no answer in time.
	IxredorTimeTask.MyTimeoutListener volumeListener = new IxredorTimeTask.MyTimeoutListener(){

		@Override
		public void timeout(String msgHead, DatagramPacket sendpackage, String address) {
			verticalSeekBar.setProgress(volumeProgressStart);
		}
	};
    // 1 from the moment a drag on the volume bar starts until it ends. Change events send volume
    // only while it is 1, so the setProgress calls made by state messages send nothing back.
    private int touchFlag = 0;
    // Length in milliseconds of the song on the renderer. setProgress uses it as the bar's max
    // after dividing by 1000.
    private long lastDuration = 0L;

    // Created in a field initializer, so it is bound to the main looper and every case runs on the
    // UI thread. Before the switch, each message refreshes rightBtn and the title suffix from
    // curRoom's source. curRoom must therefore be non-null for every message, renderer events
    // included.
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Search is enabled for source f on a net host or source 1 on an isNewNetHost host.
            // ACTION_CHANGE_SRC applies the same test to the button's visibility.
            if ((("f".equalsIgnoreCase(curRoom.getSoundSrc())) && (Utils
                    .isNetHost(application.hostType)))
                    || (("1".equalsIgnoreCase(curRoom.getSoundSrc())) && (Utils.isNewNetHost(hostType)))) {
                rightBtn.setEnabled(true);
            } else {
                rightBtn.setEnabled(false);
            }
            // titleName is the base title saved by openPositionChannel. The suffix is rebuilt from
            // it each time, so a source change replaces the old suffix instead of adding another.
            if (titleName != null) {
                if ("2".equals(curRoom.getSoundSrc())){
                    titleTextView.setText(titleName
                            + "-"+getString(R.string.src_mp32));
                }else if ("f".equalsIgnoreCase(curRoom.getSoundSrc())) {
                    titleTextView.setText(titleName
                            + "-"+getString(R.string.src_cloud));
                } else if ("5".equalsIgnoreCase(curRoom.getSoundSrc())) {
                    titleTextView.setText(titleName
                            + "-"+getString(R.string.src_net_fm));
                }else if ("d".equalsIgnoreCase(curRoom.getSoundSrc())) {
                    titleTextView.setText(titleName
                            +"-"+ getString(R.string.src_sd));
                } else if ("7".equalsIgnoreCase(curRoom.getSoundSrc())) {
                    titleTextView.setText(titleName
                            +"-"+getString(R.string.qplay));
                } else if ("6".equalsIgnoreCase(curRoom.getSoundSrc())) {
                    titleTextView.setText(titleName + "-"
                            + getString(R.string.aplay));
                } else {
                    titleTextView.setText(titleName);
                }
            }

            switch (msg.what) {
                case ACTION_SONG_PLAY_UPDATE_UI: // 更新进度条
                    // Redraws the playlist rows once per tick.
                    if (specialAdapter != null) {
                        specialAdapter.notifyDataSetChanged();
                    }
                    // Counts only while playing. From 59 the count moves to 60 and the label shows
                    // "01:00".
                    if (isPause == 1) {
                        playedTime = playedTime + 1;
                        String min = String.valueOf(playedTime / 60);
                        if (min.length() == 1) {
                            min = "0" + min;
                        }
                        String seconds = String.valueOf(playedTime % 60);
                        if (seconds.length() == 1) {
                            seconds = "0" + seconds;
                        }
                        // The label stops at the track length, while the bar still receives the
                        // value and clamps it to its max.
                        if (playedTime <= hotalM) {
                            playTime.setText(min + ":" + seconds);
                        }
                        progressBar.setMax(hotalM);
                        progressBar.setProgress(playedTime);
                        if (playedTime == hotalM) {// 单曲循环
                            // Without single loop, the tick stops at the end and waits for the
                            // host's next state. With it, the count restarts at 0 on a new task,
                            // because the running task cannot be scheduled a second time.
                            if (isSingle == 0) {
                                if (myTimeTask != null) {
                                    myTimeTask.cancel();
                                    myTimeTask = null;
                                }
                            } else {
                                playedTime = 0;
                                progressBar.setMax(hotalM);
                                progressBar.setProgress(playedTime);
                                if (myTimeTask != null) {
                                    myTimeTask.cancel();
                                }
                                myTimeTask = new MyTimeTask();
                                if (timer == null) {
                                    timer = new Timer();
                                }
                                timer.schedule(myTimeTask, 0, 1000);
                            }
                        }
                    }
                    break;
                case ACTION_SONG_PLAY_FINISH:
                    // Leaves only while no full (type 0) state message has arrived since the
                    // activity started.
                    if (!isPownOn) {
                        Toast.makeText(NewPlayMusicActivity.this, "当前音乐区被关闭",
                                Toast.LENGTH_LONG).show();
                        Intent intent = new Intent(NewPlayMusicActivity.this,
                                MusicEntryActivity.class);
                        startActivity(intent);
                        finish();
                    }
                    break;
                // msg.obj must be a numeric String. It is divided by 10 here and again in
                // updateVolumn, so "45" becomes 0.45 and selects the mid icon. speakVolumnImg
                // exists only after showVoiceSearchDialog has run.
                case 168:
                    String volumnStr = (String) msg.obj;
                    double volumeValue = Double.valueOf(volumnStr) / 10;
                    updateVolumn(volumeValue);
                    break;
                case ACTION_HOST:
                    String tempHostIp = (String) msg.obj;
                    // Any non-null IP closes the page.
                    if (tempHostIp != null) {
                        finish();
                    }
                    break;
                case CLOUD_PLAY:
                    // Posted by the PlayCloudReceiver branch, which has already stored or cleared
                    // application.currentMusicPicUrl. Progress and the tick are reset for the new
                    // song.
                    MusicZoneInfo music = (MusicZoneInfo) msg.obj;
                    songName.setText(music.getMusicName());
                    playedTime = 0;
                    progressBar.setProgress(playedTime);
                    playTime.setText("00:00");
                    if (myTimeTask != null) {
                        myTimeTask.cancel();
                        myTimeTask = null;
                    }
                    // The cover goes into album only for source f on host type 55 or a net host.
                    // Without a URL, the disc shows the default drawable.
                    if (curRoom.getSoundSrc().equalsIgnoreCase("f")
                            && (curHost.getHostType().equals("55") || Utils.isNetHost(curHost.getHostType()))) {
                        if (application.currentMusicPicUrl != null && application.currentMusicPicUrl.length() > 0) {
                            Glide.with(NewPlayMusicActivity.this).load(application.currentMusicPicUrl).into(album);
                        } else {
                            midImg.setImageResource(R.drawable.play_mid);
                        }
                    }
                    break;
                case ACTION_COLLECT_SONG:
                    // The receiver updated curRoom's mark flag before posting; msg.obj is not read
                    // here.
                    if (curRoom.getIsMark() == 0) {
                        collectSongBtn.setImageResource(R.drawable.collect);
                    } else {
                        collectSongBtn.setImageResource(R.drawable.collect_clicked);
                    }
                    break;
                case ACTION_CEILING_FMSEARCH_START_RECV:
                    toast = Toast.makeText(NewPlayMusicActivity.this,getString(R.string.search_fm_start), Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    break;
                case ACTION_CEILING_FMSEARCH_END_RECV:
                    toast = Toast.makeText(NewPlayMusicActivity.this,getString(R.string.search_fm_end), Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    break;
                case ACTION_WIFI_APLIST:
                    // msg.obj is the JSON built by the WifiSetReceiver branch, with "msg", "Ip"
                    // and optionally "ChannelId". backChannelId stays -1 when the key is missing.
                    application = (IxredorApplication) NewPlayMusicActivity.this.getApplication();
                    String wifiRecvData = (String) msg.obj;
                    String backIp = null;
                    int backChannelId = -1;
                    try {
                        JSONObject json = new JSONObject(wifiRecvData);
                        if (wifiRecvData != null
                                && wifiRecvData.contains("Ip")) {
                            backIp = json.getString("Ip");
                        }
                        if (wifiRecvData != null
                                && wifiRecvData.contains("ChannelId")) {
                            backChannelId = json.getInt("ChannelId");
                        }

                        // The text under "msg" loses its first 8 and last 2 characters. The rest
                        // is read as a hex string, turned into bytes and decoded as UTF-8 into the
                        // JSON reply that the branches below inspect.
                        if (wifiRecvData.contains("msg")) {
                            wifiRecvData = json.getString("msg");
                            wifiRecvData = wifiRecvData.substring(8,
                                    wifiRecvData.length() - 2);
                        }
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }

                    wifiRecvData = wifiRecvData.toUpperCase();
                    byte[] byteArrays = StringUtils.hexStringToByte(wifiRecvData);
                    try {
                        wifiRecvData = new String(byteArrays, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    Gson gson = new Gson();
                    // Only replies from curHost's address reach the system, media-list, player and
                    // share branches. The talk branches further down run for a reply from any
                    // address.
                    if (backIp.equalsIgnoreCase(curHost.getHostIp())) {
                        if (wifiRecvData != null
                                && wifiRecvData.contains("system.info")) {
                            SystemInfoAck systemInfoAck = gson.fromJson(wifiRecvData,
                                    new TypeToken<SystemInfoAck>() {
                                    }.getType());
                            if (systemInfoAck != null) {
                                SystemInfoArgAck arg = systemInfoAck.getArg();
                                // Host type 60 carries the names of its two channel buttons.
                                if ("60".equals(hostType)) {
                                    channelBtn1.setText(arg.I7name1);
                                    channelBtn2.setText(arg.I7name2);
                                }
                                curRoom.setCloudType(arg.cloudType);
                                // For these host types, a reply without a "bt" key counts as
                                // having Bluetooth.
                                if ("71".equals(hostType)
                                        || "7C".equals(hostType)
                                        || "7D".equals(hostType)
                                        || "73".equals(hostType)) {
                                    if (wifiRecvData.contains("bt")) {
                                        application.hasBlueTooth = arg.bt;
                                    } else {
                                        application.hasBlueTooth = 1;
                                    }
                                }
                                if (arg.internet == 0) { //外网断
                                    // Returns before the SD check, so hasSd keeps its previous
                                    // value while the host has no internet; Android hosts skip the
                                    // toast.
                                    if (Utils.isAndroidHost(hostType)) {
                                        return;
                                    }
                                    Toast.makeText(NewPlayMusicActivity.this, "主机没有连接外网", Toast.LENGTH_LONG).show();
                                    return;
                                } else if (arg.sd == 0 && !Utils.isYHost(hostType)
                                        && curRoom.getSoundSrc().equals("2")) {
                                    // Only source 2 needs the card. hasSd stays false, hiding the
                                    // download button, until a later reply passes both checks.
                                    hasSd = false;
                                    Toast.makeText(NewPlayMusicActivity.this, getString(R.string.no_sd), Toast.LENGTH_LONG).show();
                                    downloadImg.setVisibility(View.GONE);
                                    return;
                                } else {
                                    hasSd = true;
                                }
                            }
                        } else if (wifiRecvData != null && wifiRecvData.contains("list.mediaList")) {
                            try {
                                // A notify only says that the list changed. For isNewNetHost hosts
                                // it triggers a fresh request for page 1 (offset 0, 10 rows), and
                                // nothing is parsed. A reply containing "begin" is appended to
                                // musicList; any other reply replaces it.
                                JSONObject jsonObject = new JSONObject(wifiRecvData);
                                if (wifiRecvData.contains("notify")) {
                                    if (Utils.isNewNetHost(hostType)) {
                                        pageNum = 1;
                                        CommandUtils.getPlayMediaList(0, 10, setAddress, hostIp, hostPort, curHost);
                                    }
                                    return;
                                } else {
                                    if (!wifiRecvData.contains("begin")) {
                                        musicList.clear();
                                    }
                                    JSONArray nodeList = jsonObject.optJSONObject("arg").optJSONArray("nodeList");
                                    // Each node supplies "id" and "name". A node missing either
                                    // key throws JSONException, which ends the loop, keeps the
                                    // rows read so far and skips the redraw.
                                    for (int i = 0; i < nodeList.length(); i++) {
                                        JSONObject jo = nodeList.getJSONObject(i);
                                        SpecialInfo info = new SpecialInfo();
                                        info.setSpecialId(jo.getString("id"));
                                        if (jo.getString("name") != null) {
                                            info.setSpecialName(jo.getString("name"));
                                        }
                                        musicList.add(info);
                                    }
                                    if (specialAdapter != null) {
                                        specialAdapter.notifyDataSetChanged();
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else if (wifiRecvData != null && wifiRecvData.contains("player.info")) {
                            Log.i("PlayMusicActivity", "2807 wifiRecvData: " + wifiRecvData);
                            // For sources f, 2 and 5, the song id and name are stored in the
                            // application as well as shown.
                            if (curRoom.getSoundSrc().equalsIgnoreCase("f") || curRoom.getSoundSrc().equalsIgnoreCase("2") || curRoom.getSoundSrc().equalsIgnoreCase("5")) {
                                try {
                                    JSONObject jsonObject = new JSONObject(
                                            wifiRecvData);
                                    int id = jsonObject.optJSONObject("arg").getInt("id");
                                    String name = jsonObject.optJSONObject("arg").getString("name");
                                    application.musicId = id;
                                    application.musicName = name;
                                    songName.setText(name);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            if (curRoom.getSoundSrc().equalsIgnoreCase("f")) {
                                try {
                                    JSONObject jsonObject = new JSONObject(
                                            wifiRecvData);
                                    // download 1 hides the button, and 0 shows it when an SD card
                                    // is present. For an isNewNetHost host in source f, the next
                                    // check shows it again whenever hasSd holds.
                                    if (wifiRecvData.contains("download")) {
                                        int downloadValue = jsonObject.optJSONObject("arg").getInt("download");
                                        if (downloadValue == 1) {
                                            downloadImg.setVisibility(View.GONE);
                                        } else {
                                            if (hasSd) {
                                                downloadImg.setVisibility(View.VISIBLE);
                                            }
                                        }
                                        if (Utils.isNewNetHost(hostType) && ("f".equalsIgnoreCase(curRoom.getSoundSrc()) || "7".equalsIgnoreCase(curRoom.getSoundSrc()))) {
                                            if (hasSd) {
                                                downloadImg.setVisibility(View.VISIBLE);
                                            }
                                        }else {
                                            if (!hasSd) {
                                                downloadImg.setVisibility(View.GONE);
                                            }
                                        }
                                    }
                                    if (wifiRecvData.contains("like")) {
                                        if (Utils.isNewNetHost(hostType)) {
                                            if (jsonObject.optJSONObject("arg").getInt("like") == 0) {
                                                collectSongBtn.setImageResource(R.drawable.collect);
                                            } else {
                                                collectSongBtn.setImageResource(R.drawable.collect_clicked);
                                            }
                                        }
                                    }

                                    if (wifiRecvData.contains("picUrl")) {
                                        // Cover URLs are applied only for this page's channel. A
                                        // player.info for this channel without one shows the
                                        // default cover.
                                        if (backChannelId == channelId) {
                                            application.currentMusicPicUrl = jsonObject
                                                    .getJSONObject("arg")
                                                    .getString("picUrl");
                                            if (application.currentMusicPicUrl != null && application.currentMusicPicUrl.length() > 0) {
                                                getDefaultAlbumImage(application.currentMusicPicUrl);
                                            }
                                        }
                                    } else {
                                        if (backChannelId == channelId) {
                                            getDefaultAlbumImage(CommonParam.ALBUM_IMAGE_URL);
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        } else if (wifiRecvData != null && wifiRecvData.contains("share.add")) {
                            ShareAddAck shareAddAck = gson.fromJson(wifiRecvData, new TypeToken<ShareAddAck>() {
                            }.getType());
                            if (shareAddAck != null) {

                            }
                        } else if (wifiRecvData != null && wifiRecvData.contains("share.info")){
                            if (wifiRecvData.contains("errMsg")){
                                if (curRoom.getSoundSrc().equals("2")){
                                    errMsg = getString(R.string.no_sd);
                                    Toast.makeText(NewPlayMusicActivity.this, errMsg, Toast.LENGTH_LONG).show();
                                    return;
                                }
                            }
                            ShareInfoAck shareInfoAck = gson.fromJson(wifiRecvData, new TypeToken<ShareInfoAck>() {
                            }.getType());
                            if (shareInfoAck != null) {
                                ShareInfoArgAck arg = shareInfoAck.arg;
                                if (arg != null) {
                                    int freeSize = arg.freeSize;
                                    if (freeSize < 20) {
                                        Toast.makeText(NewPlayMusicActivity.this, "主机SD卡空间不足", Toast.LENGTH_LONG).show();
                                    } else {
                                        CommandUtils.setShareAdd(hostIp,hostPort, setAddress, "http://", curHost);
                                    }
                                }
                            }
                        }
                    }
                    if (wifiRecvData != null
                            && wifiRecvData.contains("talk.info")) {
                        // A notify for this app's talk tag with state 0 ends the talk: the dialog
                        // closes, recording stops and speakRoom is cleared.
                        try {
                            JSONObject jsonObject = new JSONObject(wifiRecvData);
                            if (wifiRecvData.contains("talkTag")
                                    && wifiRecvData.contains("notify")
                                    && jsonObject.optJSONObject("arg")
                                    .optString("talkTag")
                                    .equalsIgnoreCase(CommandUtils.talkTag)) {
                                if (jsonObject.optJSONObject("arg").getInt("state") == 0) {
                                    // Already on the main thread, so runOnUiThread runs this block
                                    // immediately.
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (voiceSearchDialog != null) {
                                                voiceSearchDialog.dismiss();
                                            }
                                            if (recorderUtils != null && recorderUtils.recording) {
                                                recorderUtils.stopRecord();
                                            }
                                            speakRoom = null;
                                        }
                                    });
                                    return;
                                }
                            }
                            // Talk fields are stored only for replies from this host and channel.
                            // Each key is read only when its text appears, so a missing key keeps
                            // the earlier value.
                            if (backIp.equals(hostIp) && backChannelId == channelId) {
                                if (wifiRecvData.contains("state")) {
                                    talkAction = jsonObject
                                            .optJSONObject("arg").getInt("state");
                                }
                                if (wifiRecvData.contains("broadcast")) {
                                    broadcast = jsonObject
                                            .optJSONObject("arg").getBoolean("broadcast");
                                }
                                if (wifiRecvData.contains("peerId")) {
                                    peerId = jsonObject
                                            .optJSONObject("arg").getInt("peerId");
                                }

                                if (wifiRecvData.contains("peerIp")) {
                                    peerIp = jsonObject
                                            .optJSONObject("arg").getString("peerIp");
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else if (wifiRecvData != null && wifiRecvData.contains("talk.set")) {
                        try {
                            JSONObject jsonObject = new JSONObject(wifiRecvData);
                            // The data port ends the wait that showMusicZoneListDialog set up and
                            // enables the speak button.
                            if (wifiRecvData.contains("dataPort")) {
                                recordPort = jsonObject.optJSONObject("arg").optInt("dataPort");
                                isWaitingPort = 0;
                                enterBtn.setEnabled(true);
                                if (speakRoom != null && ((speakRoom == null) || (speakRoom.getHost().getNo().equals("0")))) {
                                    recorderUtils.port = 40000;
                                } else {
                                    if (recorderUtils != null) {
                                        recorderUtils.port = recordPort;
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case ACTION_QPLAY:
                    // The download and playlist buttons treat qPlay "84" like source 7.
                    qPlay = (String) msg.obj;
                    btRender.setImageResource(R.drawable.qplay_clicked);
                    break;
                case QPLAY_PLAY:
                    Log.i("PlayMusicActivity", "QPLAY_PLAY=====");
                    // The PlayQplayReceiver branch set playPosition before posting; an index past
                    // the end of the list plays nothing.
                    if (localMusicList.size() > 0
                            && playPosition < localMusicList.size()) {
                        MusicInfo playMusic = localMusicList.get(playPosition);
                        MiniHttpServer.curFilePath = playMusic.getUrl();
                        playMusic(playMusic, playMusic.getTitle(), playMusic.getArtist());
                        curHost.setIsLocalMusic(1);
                    }
                    break;
                case ACTION_CHANGE_SRC:
                    // ACTION_CHANGE_SRC is posted without an obj. After this visibility update,
                    // the fall-through below finds musicZoneInfo null and does nothing more.
                    if ((("f".equalsIgnoreCase(curRoom.getSoundSrc())) && (Utils
                            .isNetHost(application.hostType)))
                            || (("1".equalsIgnoreCase(curRoom.getSoundSrc())) && (Utils.isNewNetHost(hostType)))) {
                        rightBtn.setVisibility(View.VISIBLE);
                    } else {
                        rightBtn.setVisibility(View.GONE);
                    }
                    // 接着按 case 20 处理音乐区状态
                case ACTION_SONG_PLAY:
                    MusicZoneInfo musicZoneInfo = (MusicZoneInfo) msg.obj;
                    // A state is accepted only for this channel, and either for hostIp when it has
                    // no number or for a number equal to curHost's. For example, channel "1" from
                    // this host's IP with no number passes.
                    if (musicZoneInfo != null && musicZoneInfo.getChannelId().equals(String.valueOf(channelId)) && (hostIp.equals(musicZoneInfo.getHostIP()) && musicZoneInfo.getNo() == null || (musicZoneInfo.getNo() != null && curHost.getNo().equalsIgnoreCase(musicZoneInfo.getNo())))) {
                        if (musicZoneInfo.getUsb() != null) {
                            curRoom.setUsb(musicZoneInfo.getUsb());
                            usb = curRoom.getUsb();
                            // In source 2, usb "00" shows the no-TF or no-USB text, stops the tick
                            // and empties the bar; "01" restores the stored song name.
                            if ("00".equalsIgnoreCase(usb)
                                    && "2".equals(curRoom.getSoundSrc())) {
                                if (hostType.equals("71")
                                        || hostType.equals("7C")
                                        || hostType.equals("7D")
                                        || hostType.equals("73")) {
                                    songName.setText(getString(R.string.music_zone_no_tf));
                                } else {
                                    downloadImg.setVisibility(View.GONE);
                                    songName.setText(getString(R.string.music_zone_no_usb));
                                }
                                if (myTimeTask != null) {
                                    myTimeTask.cancel();
                                    myTimeTask = null;
                                }
                                progressBar.setMax(0);
                                progressBar.setProgress(0);
                                playTime.setText("00:00");
                                toast = Toast.makeText(NewPlayMusicActivity.this,getString(R.string.play_music_usb), Toast.LENGTH_SHORT);
                                toast.setGravity(Gravity.CENTER, 0, 0);
                                toast.show();
                            } else if ("01".equalsIgnoreCase(usb)
                                    && "2".equals(curRoom.getSoundSrc())) {
                                if (curRoom.getMusicName() != null) {
                                    songName.setText(curRoom.getMusicName());
                                }
                            }
                        }
                        if (musicZoneInfo.getSoundSrc() != null) {
                            curRoom.setSoundSrc(musicZoneInfo.getSoundSrc());
                        }
                        // Type 0 is a full state: power, tone values, collect and download
                        // buttons, renderer icon, volume, loop, mute and play state all come from
                        // it.
                        if (musicZoneInfo.getType() == 0) {
                            isPownOn = true;
                            // Sources 0, 3 and 4 show a fixed label with zeroed times. Sources 5
                            // and 1 zero the times and stop the tick. Source 2 changes nothing
                            // here.
                            if ("0".equals(curRoom.getSoundSrc())) {
                                initPlayStatus(getString(R.string.play_music_CD_play));
                            } else if ("3".equals(curRoom.getSoundSrc())) {
                                initPlayStatus(getString(R.string.play_music_Aux_Play));
                            } else if ("4".equalsIgnoreCase(curRoom
                                    .getSoundSrc())) {
                                initPlayStatus(getString(R.string.play_music_Bluetooth_Play));
                            } else if ("2".equalsIgnoreCase(curRoom.getSoundSrc())) {
                            } else if ("5".equalsIgnoreCase(curRoom.getSoundSrc())) {
                                playTime.setText("00:00");
                                hotalTime.setText("00:00");
                                if (myTimeTask != null) {
                                    myTimeTask.cancel();
                                    myTimeTask = null;
                                }
                            } else if ("1".equalsIgnoreCase(curRoom.getSoundSrc())) {
                                if (curRoom.getFm() == 0) {
                                    songName.setText(getString(R.string.play_music_FM_Play));
                                }
                                playTime.setText("00:00");
                                hotalTime.setText("00:00");
                                if (myTimeTask != null) {
                                    myTimeTask.cancel();
                                    myTimeTask = null;
                                }
                            }
                            // Cached for the settings screen that play_set opens.
                            int bass = musicZoneInfo.getBass();
                            bassValue = bass;
                            int highs = musicZoneInfo.getHighs();
                            trebleValue = highs;
                            String eq = musicZoneInfo.getEq();
                            eqValue = eq;

                            // Collect is offered only for source f on a net host whose record has
                            // hasCollect 1.
                            if ("f".equalsIgnoreCase(curRoom.getSoundSrc()) && (Utils.isNetHost(application.hostType)) && (hasCollect == 1)) {
                                collectSongBtn.setVisibility(View.VISIBLE);
                            } else {
                                collectSongBtn.setVisibility(View.GONE);
                            }

                            if (("f".equalsIgnoreCase(curRoom.getSoundSrc()) || "7".equalsIgnoreCase(curRoom.getSoundSrc())) && (Utils.isNewNetHost(application.hostType))) {
                                if (hasSd) {
                                    downloadImg.setVisibility(View.VISIBLE);
                                }
                            } else {
                                downloadImg.setVisibility(View.GONE);
                            }
                            if ("7".equalsIgnoreCase(curRoom.getSoundSrc())) {
                                btRender.setImageResource(R.drawable.qplay_clicked);
                                getDefaultAlbumImage(CommonParam.ALBUM_IMAGE_URL);
                            } else {
                                btRender.setImageResource(R.drawable.qplay);
                                if (!(("f".equalsIgnoreCase(curRoom.getSoundSrc())) && (Utils.isNewNetHost(application.hostType)))) {
                                    getDefaultAlbumImage(CommonParam.ALBUM_IMAGE_URL);
                                }
                                // A state from another host IP outside source 7 ends renderer
                                // playback and clears the local-music flags on curHost and the
                                // application.
                                if (!"7".equalsIgnoreCase(curRoom.getSoundSrc()) && (curHost != null) && !musicZoneInfo.getHostIP().equals(curHost.getHostIp())) {
                                    if (curDmrDevice != null) {
                                        stopMusic();
                                        setCurDmrDevice(null);
                                        curHost.setIsLocalMusic(0);
                                        application.isSupportLocalMusic = 0;
                                    }
                                }
                            }

                            verticalSeekBar
                                    .setProgress(musicZoneInfo.getVolume());
                            // Reinstalled on every full state. A change event sends volume only
                            // while touchFlag is set by a drag.
                            verticalSeekBar
                                    .setOnSeekBarChangeListener1(new VerticalSeekBar.OnSeekBarChangeListener() {
                                        @Override
                                        public void onProgressChanged(
                                                SeekBar seekBar, int progress) {
                                            if (touchFlag == 1
                                                    && currentVolume != seekBar
                                                    .getProgress()) {
                                                // lastSeekTime is updated on every change, so during
                                                // a fast drag a value goes out only after a pause of
                                                // more than 100 ms. onStopTrackingTouch always sends
                                                // the final value.
                                                if ((System.currentTimeMillis()
                                                        - lastSeekTime) > 100) {
                                                    currentVolume = seekBar
                                                            .getProgress();
                                                    ProtocolUtils.sendVolumMsg(
                                                            hostIp, hostPort,
                                                            setAddress,
                                                            currentVolume, curHost);
                                                }
                                                lastSeekTime = System
                                                        .currentTimeMillis();
                                            }
                                        }

                                        @Override
                                        public void onStartTrackingTouch(
                                                SeekBar seekBar) {
                                            touchFlag = 1;
                                        }

                                        @Override
                                        public void onStopTrackingTouch(
                                                SeekBar seekBar) {
                                            volumeProgress = seekBar
                                                    .getProgress();
                                            ProtocolUtils
                                                    .sendVolumMsg(hostIp,
                                                            hostPort,
                                                            setAddress,
                                                            volumeProgress,
                                                            curHost);
                                            touchFlag = 0;
                                        }

                                        @Override
                                        public void onStartPageViewTouch(
                                                SeekBar seekBar) {
                                            // A touch that starts on the bar switches the pager to
                                            // page 1 when it is on page 0.
                                            if (viewPager.getCurrentItem() == 0) {
                                                viewPager.setCurrentItem(1);
                                            }
                                        }
                                    });
                            if (musicZoneInfo.getIsSingle() == 1) {
                                isSingle = 1;
                                loopImageView
                                        .setImageResource(R.drawable.single_selected_model);
                            } else {
                                isSingle = 0;
                                loopImageView
                                        .setImageResource(R.drawable.loop);
                            }
                            if (musicZoneInfo.getIsMute() == 1) {
                                mutedView
                                        .setImageResource(R.drawable.play_mute_selector);
                            } else {
                                mutedView
                                        .setImageResource(R.drawable.volume_selected);
                            }
                            if (musicZoneInfo.getIsPause() == 1) {// 1播放
                                playView
                                        .setImageResource(R.drawable.play_pause_song_selector);
                                midImg.roatateStart();
                                // fillAfter keeps the arm in its end pose after the animation, so
                                // it stays on or off the disc.
                                Animation operatingAnim = AnimationUtils
                                        .loadAnimation(
                                                NewPlayMusicActivity.this,
                                                R.anim.start_play);
                                LinearInterpolator lin = new LinearInterpolator();
                                operatingAnim.setInterpolator(lin);
                                operatingAnim.setFillAfter(true);
                                if (operatingAnim != null
                                        && cizhenImg != null
                                        && !operatingAnim.hasStarted()) {
                                    cizhenImg.startAnimation(operatingAnim);
                                }
                            } else {
                                playView
                                        .setImageResource(R.drawable.play_play_song_selector);
                                midImg.roatatePause();
                                Animation operatingAnim = AnimationUtils
                                        .loadAnimation(
                                                NewPlayMusicActivity.this,
                                                R.anim.stop_play);
                                LinearInterpolator lin = new LinearInterpolator();
                                operatingAnim.setInterpolator(lin);
                                operatingAnim.setFillAfter(true);
                                if (operatingAnim != null
                                        && cizhenImg != null
                                        && !operatingAnim.hasStarted()) {
                                    cizhenImg.startAnimation(operatingAnim);
                                }
                            }

                            isPause = musicZoneInfo.getIsPause();
                            if (isPause == 0) { // 停止播放
                                if (myTimeTask != null) {
                                    myTimeTask.cancel();
                                    myTimeTask = null;
                                }

                            } else { // 继续播放，更新进度条
                                progressBar.setMax(hotalM);
                                progressBar.setProgress(playedTime);
                                // hotalM 1 means no length is known yet, so no tick starts; the
                                // bar still gets a max of 1.
                                if (hotalM != 1) {
                                    if (myTimeTask != null) {
                                        myTimeTask.cancel();
                                        myTimeTask = null;
                                    }
                                    myTimeTask = new MyTimeTask();
                                    if (timer == null) {
                                        timer = new Timer();
                                    }
                                    timer.schedule(myTimeTask, 0, 1000);
                                }
                            }
                        }

                        // A non-zero FM value is shown with one decimal, so 1017 gives "FM:101.7".
                        // The times are zeroed and the tick stops.
                        if (musicZoneInfo.getFm() != 0) {
                            songName.setText("FM:"
                                    + musicZoneInfo.getFm() / 10 + "."
                                    + musicZoneInfo.getFm() % 10);
                            if (myTimeTask != null) {
                                myTimeTask.cancel();
                                myTimeTask = null;
                            }
                            progressBar.setMax(0);
                            progressBar.setProgress(0);
                            playTime.setText("00:00");
                            hotalTime.setText("00:00");
                        }
                        // getFrom tells which change this message reports. Each case updates only
                        // the widgets for that change, on top of the full-state block above when
                        // the type is 0.
                        switch (musicZoneInfo.getFrom()) {
                            case 1:
                                switch (musicZoneInfo.getIsSingle()) { // 是否单曲循环
                                    case 0: // no
                                        loopImageView
                                                .setImageResource(R.drawable.loop);
                                        break;
                                    case 1:
                                        loopImageView
                                                .setImageResource(R.drawable.single_selected_model);
                                        break;
                                    // isSingle 2 is shown as the Bluetooth label with zeroed times
                                    // and no tick.
                                    case 2:
                                        songName.setText(getString(R.string.play_music_Bluetooth_Play));
                                        playTime.setText("00:00");
                                        hotalTime.setText("00:00");
                                        if (myTimeTask != null) {
                                            myTimeTask.cancel();
                                            myTimeTask = null;
                                        }
                                        break;
                                    default:
                                        break;
                                }
                                break;
                            case 2:
                                if (musicZoneInfo.getIsMute() == 1) { //是否静音
                                    mutedView
                                            .setImageResource(R.drawable.play_mute_selector);
                                    toast = Toast.makeText(NewPlayMusicActivity.this, getString(R.string.play_muted_type), Toast.LENGTH_SHORT);
                                    toast.setGravity(Gravity.CENTER, 0, 0);
                                    toast.show();
                                } else {
                                    mutedView
                                            .setImageResource(R.drawable.volume_selected);
                                    toast = Toast.makeText(NewPlayMusicActivity.this,getString(R.string.play_ismuted_type), Toast.LENGTH_SHORT);
                                    toast.setGravity(Gravity.CENTER, 0, 0);
                                    toast.show();
                                }
                                break;
                            case 3:
                                // Repeats the play/pause update from the full-state block for
                                // messages that report only this change.
                                if (musicZoneInfo.getIsPause() == 1) {// 1播放
                                    playView
                                            .setImageResource(R.drawable.play_pause_song_selector);
                                    midImg.roatateStart();

                                    Animation operatingAnim = AnimationUtils
                                            .loadAnimation(
                                                    NewPlayMusicActivity.this,
                                                    R.anim.start_play);
                                    LinearInterpolator lin = new LinearInterpolator();
                                    operatingAnim.setInterpolator(lin);
                                    operatingAnim.setFillAfter(true);
                                    if (operatingAnim != null
                                            && cizhenImg != null
                                            && !operatingAnim.hasStarted()) {
                                        cizhenImg
                                                .startAnimation(operatingAnim);
                                    }
                                } else {
                                    playView
                                            .setImageResource(R.drawable.play_play_song_selector);
                                    midImg.roatatePause();
                                    Animation operatingAnim = AnimationUtils
                                            .loadAnimation(
                                                    NewPlayMusicActivity.this,
                                                    R.anim.stop_play);
                                    LinearInterpolator lin = new LinearInterpolator();
                                    operatingAnim.setInterpolator(lin);
                                    operatingAnim.setFillAfter(true);
                                    if (operatingAnim != null
                                            && cizhenImg != null
                                            && !operatingAnim.hasStarted()) {
                                        cizhenImg
                                                .startAnimation(operatingAnim);
                                    }
                                }

                                isPause = musicZoneInfo.getIsPause();
                                if (isPause == 0) { // 停止播放
                                    if (myTimeTask != null) {
                                        myTimeTask.cancel();
                                        myTimeTask = null;
                                    }

                                } else { // 继续播放，更新进度条
                                    progressBar.setMax(hotalM);
                                    progressBar.setProgress(playedTime);
                                    if (hotalM != 1) {
                                        if (myTimeTask != null) {
                                            myTimeTask.cancel();
                                            myTimeTask = null;
                                        }
                                        myTimeTask = new MyTimeTask();
                                        if (timer == null) {
                                            timer = new Timer();
                                        }
                                        if (timer != null) {
                                            timer.schedule(myTimeTask, 0, 1000);
                                        }
                                    }
                                }
                                break;
                            case 4:
                                // Power off leaves for MusicEntryActivity.
                                if (musicZoneInfo.getIsPowerOn() == 0) {
                                    toast = Toast.makeText(NewPlayMusicActivity.this, getString(R.string.play_music_zone_close), Toast.LENGTH_SHORT);
                                    toast.setGravity(Gravity.CENTER, 0, 0);
                                    toast.show();

                                    Intent intent = new Intent(NewPlayMusicActivity.this, MusicEntryActivity.class);
                                    startActivity(intent);
                                    finish();
                                }
                                break;
                            case 5:
                                // On a real source change, the tick stops and the page shows
                                // paused until a state with a play flag arrives.
                                String lastSoundSrc = musicZoneInfo
                                        .getLastSoundSrc();
                                String currentSoundSrc = musicZoneInfo
                                        .getSoundSrc();
                                if (lastSoundSrc != null
                                        && !lastSoundSrc
                                        .equals(currentSoundSrc)) {
                                    if (myTimeTask != null) {
                                        myTimeTask.cancel();
                                        myTimeTask = null;
                                    }

                                    // Pausing the disc here keeps it from spinning on into the new
                                    // source.
                                    midImg.roatatePause();
                                    playView
                                            .setImageResource(R.drawable.play_play_song_selector);

                                }

                                verticalSeekBar
                                        .setProgress(musicZoneInfo.getVolume());
                                if (("f".equalsIgnoreCase(curRoom.getSoundSrc())) && (Utils.isNetHost(application.hostType)) && (hasCollect == 1)) {
                                    collectSongBtn.setVisibility(View.VISIBLE);
                                } else {
                                    collectSongBtn.setVisibility(View.GONE);
                                }
                                if (("f".equalsIgnoreCase(curRoom.getSoundSrc()) || "7".equalsIgnoreCase(curRoom.getSoundSrc())) && (Utils.isNewNetHost(hostType))) {
                                    if (hasSd) {
                                        downloadImg.setVisibility(View.VISIBLE);
                                    }
                                }else {
                                    downloadImg.setVisibility(View.GONE);
                                }
                                if ("7".equalsIgnoreCase(curRoom.getSoundSrc())) {
                                    btRender.setImageResource(R.drawable.qplay_clicked);
                                    midImg.setImageResource(R.drawable.play_mid);
                                } else {
                                    if (!(("f".equalsIgnoreCase(curRoom.getSoundSrc())) && (Utils.isNetHost(application.hostType) || "55".equals(application.hostType)))) {
                                        midImg.setImageResource(R.drawable.play_mid);
                                    }
                                    btRender.setImageResource(R.drawable.qplay);
                                }
                                // The volume is also stored as a string in the "volume_progress"
                                // preferences, under a key of the same name.
                                saveProgress(
                                        NewPlayMusicActivity.this,
                                        "volume_progress",
                                        String.valueOf(musicZoneInfo
                                                .getVolume()));
                                if (curRoom.getSoundSrc() != null) {
                                    if (curRoom.getSoundSrc().equals("2")) {
                                        // Reads the application's stored USB value, not the usb
                                        // field. Host type 59 shows no text for "00".
                                        String usb = application.getUsbValue();
                                        if ("00".equals(usb)) {
                                            if (hostType.equals("71")
                                                    || hostType.equals("7C")
                                                    || hostType.equals("7D")
                                                    || hostType.equals("73")) {
                                                songName.setText(getString(R.string.music_zone_no_tf));
                                            }else if(!"59".equals(hostType)) {
                                                songName.setText(getString(R.string.music_zone_no_usb));
                                            }
                                        }
                                    } else if ("0".equals(curRoom
                                            .getSoundSrc())) {
                                        songName.setText(getString(R.string.play_music_CD_play));
                                    } else if ("3".equals(curRoom
                                            .getSoundSrc())) {
                                        songName.setText(getString(R.string.play_music_Aux_Play));
                                    } else if ("1".equals(curRoom
                                            .getSoundSrc())) {
                                        if (curRoom.getFm() == 0) {
                                            songName.setText(getString(R.string.play_music_FM_Play));
                                        }
                                    } else if ("4"
                                            .equalsIgnoreCase(curRoom
                                                    .getSoundSrc())) {
                                        songName.setText(getString(R.string.play_music_Bluetooth_Play));
                                    } else if ("f".equalsIgnoreCase(curRoom.getSoundSrc())) {

                                    } else if ("d".equalsIgnoreCase(curRoom.getSoundSrc())) {

                                    }
                                }
                                break;
                            case 6:
                                // The toast shows the raw volume number.
                                Toast.makeText(NewPlayMusicActivity.this, musicZoneInfo.getVolume() + "", Toast.LENGTH_SHORT).show();
                                verticalSeekBar.setProgress(musicZoneInfo.getVolume());
                                break;
                            case 7:
                                if ("E".equalsIgnoreCase(curRoom.getSoundSrc())) {
                                    songName.setText(getString(R.string.play_music_Bluetooth_Play));
                                }
                                break;
                            case 8:
                                if (musicZoneInfo.getMusicName() != null) {
                                    curRoom.setMusicName(musicZoneInfo
                                            .getMusicName());
                                    songName.setText(curRoom.getMusicName());
                                }
                                // For source 7 the reported name is matched against local song
                                // paths. When several paths contain it, the title of the last
                                // match is shown.
                                if ("7".equalsIgnoreCase(curRoom.getSoundSrc())) {
                                    for (MusicInfo musicInfo : localMusicList) {
                                        if (musicInfo.getUrl() != null) {
                                            if (musicInfo.getUrl().contains(curRoom.getMusicName())) {
                                                songName.setText(musicInfo.getTitle());
                                            }
                                        }
                                    }
                                }
                                break;
                            case 10:
                                if ("00".equals(musicZoneInfo.getUsb()) && "2".equalsIgnoreCase(curRoom.getSoundSrc())) {
                                    if (hostType.equals("71") || hostType.equals("7C") || hostType.equals("7D") || hostType.equals("73")) {
                                        songName.setText(getString(R.string.music_zone_no_tf));
                                    } else {
                                        songName.setText(getString(R.string.music_zone_no_usb));
                                    }
                                }
                                break;
                            case 11:
                                // Stored in curRoom so that a later source-1 state keeps the
                                // frequency instead of the generic FM label.
                                if (musicZoneInfo.getFm() != 0) {
                                    songName.setText("FM:" + musicZoneInfo.getFm() / 10 + "." + musicZoneInfo.getFm() % 10);
                                    curRoom.setFm(musicZoneInfo.getFm());
                                }
                                break;
                            case 12:
                                if ("E".equalsIgnoreCase(curRoom.getSoundSrc())) {
                                    songName.setText(getString(R.string.play_music_Bluetooth_Play));
                                }
                                break;
                            default:
                                break;
                        }

                        // These sources have no track time, so labels, bar and tick are reset.
                        // Other sources take play and total time from the message when it carries
                        // them.
                        if ("0".equalsIgnoreCase(curRoom.getSoundSrc())
                                || "1".equalsIgnoreCase(curRoom.getSoundSrc())
                                || "3".equalsIgnoreCase(curRoom.getSoundSrc())
                                || "4".equalsIgnoreCase(curRoom.getSoundSrc())
                                || "5".equalsIgnoreCase(curRoom.getSoundSrc())) {
                            playTime.setText("00:00");
                            hotalTime.setText("00:00");
                            progressBar.setProgress(0);
                            if (myTimeTask != null) {
                                myTimeTask.cancel();
                                myTimeTask = null;
                            }
                        } else {
                            // Play time comes as two strings padded to two digits: "3" and "7"
                            // show "03:07" and set playedTime to 187.
                            if ((musicZoneInfo.getPlayTimeHours() != null)
                                    && (musicZoneInfo.getPlayTimeMin() != null)) {
                                try {
                                    String playTimeHours = musicZoneInfo
                                            .getPlayTimeHours();
                                    if (playTimeHours.length() == 1) {
                                        playTimeHours = "0" + playTimeHours;
                                    }
                                    curRoom.setPlayTimeHours(playTimeHours);
                                    String playTimeMin = musicZoneInfo
                                            .getPlayTimeMin();
                                    if (playTimeMin.length() == 1) {
                                        playTimeMin = "0" + playTimeMin;
                                    }
                                    curRoom.setPlayTimeMin(playTimeMin);

                                    playTime.setText(curRoom.getPlayTimeHours()
                                            + ":" + curRoom.getPlayTimeMin());
                                    playedTime = Integer
                                            .valueOf(playTimeHours)
                                            * 60
                                            + Integer
                                            .valueOf(playTimeMin);
                                    progressBar.setMax(hotalM);
                                    progressBar.setProgress(playedTime);
                                    if (hotalM != 1) {
                                        if (myTimeTask != null) {
                                            myTimeTask.cancel();
                                            myTimeTask = null;
                                        }
                                        myTimeTask = new MyTimeTask();
                                        if (timer == null) {
                                            timer = new Timer();
                                        }
                                        if (timer != null) {
                                            timer.schedule(myTimeTask, 0, 1000);
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            // Total time is read the same way: "4" and "30" show "04:30" and set
                            // hotalM to 270. It is read after the play time, so the bar max set
                            // above still uses the previous value until the next tick.
                            if ((musicZoneInfo.getHotalTimeHours() != null)
                                    && (musicZoneInfo.getHotalTimeMin() != null)) {
                                try {
                                    String hotalTimeHours = musicZoneInfo
                                            .getHotalTimeHours();
                                    if (hotalTimeHours.length() == 1) {
                                        hotalTimeHours = "0" + hotalTimeHours;
                                    }
                                    curRoom.setHotalTimeHours(hotalTimeHours);
                                    String hotalTimeMin = musicZoneInfo
                                            .getHotalTimeMin();
                                    if (hotalTimeMin.length() == 1) {
                                        hotalTimeMin = "0" + hotalTimeMin;
                                    }
                                    curRoom.setHotalTimeMin(hotalTimeMin);
                                    hotalTime.setText(curRoom
                                            .getHotalTimeHours()
                                            + ":"
                                            + curRoom.getHotalTimeMin());
                                    hotalM = Integer
                                            .valueOf(hotalTimeHours)
                                            * 60
                                            + Integer
                                            .valueOf(hotalTimeMin);

                                } catch (Exception e) {
                                }

                            }
                        }
                    }
                    break;
                case ACTION_CLOSE_MUSICZONE:
                    goBack();
                    break;
                case SYSTEM_ERROR:
                    // msg.obj must be JSON with arg.code; a malformed string only logs the
                    // JSONException.
                    String data = (String) msg.obj;
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        Integer.toHexString(jsonObject.getJSONObject("arg").getInt("code"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case CHANNEL_STATE:
                    // States other than 0 and 1 leave the backgrounds as they were.
                    if (channelState1 == 0) {
                        channelBtn1
                                .setBackgroundResource(R.drawable.channel_close);
                    } else if (channelState1 == 1) {
                        channelBtn1
                                .setBackgroundResource(R.drawable.channel_open);
                    }
                    if (channelState2 == 0) {
                        channelBtn2
                                .setBackgroundResource(R.drawable.channel_close);
                    } else if (channelState2 == 1) {
                        channelBtn2
                                .setBackgroundResource(R.drawable.channel_open);
                    }
                    break;
                case EVENT_ERR: // 播放出错时播放下一首
                    Log.i("PlayMusicActivity", "EVENT_ERR 39");
                    MusicProgressTimer.getInstance().cancelTimer();
                    // Moves on only while phone-to-renderer playback is active, i.e.
                    // isSupportLocalMusic is non-zero.
                    if (application.isSupportLocalMusic != 0) {
                        playNextMusic();
                    }
                    break;
                case EVENT_PLAYING:
                    Log.i("PlayMusicActivity", "EVENT_PLAYING 33");
                    // Asks the renderer for its position and shows it against lastDuration. The
                    // reply comes through a callback, and setProgress moves the UI work to the
                    // main thread.
                    if (curDmrDevice != null) {
                        application.isLocalPlaying = 1;
                        curDmrDevice.getProgress(new ControllerListener() {

                            @Override
                            public void onReceived(ActionInvocation invocation,
                                                   Object obj) {
                                setProgress(lastDuration,
                                        Long.valueOf(String.valueOf(obj)), true);
                            }

                            @Override
                            public void onFailare(ActionInvocation invocation,
                                                  UpnpResponse operation, String defaultMsg) {
                            }
                        });
                    }
                    break;
                case EVENT_PAUSED_PLAYBACK:
                    application.isLocalPlaying = 0;
                    break;
                case EVENT_STOPPED:
                    Log.i("PlayMusicActivity", "EVENT_STOPPED 35");
                    MusicProgressTimer.getInstance().cancelTimer();

                    // When the renderer stops, the title is rewritten with the cloud suffix.
                    titleTextView.setText(titleName
                            + "-"+getString(R.string.src_cloud));

                    application.isLocalPlaying = 0;
                    if (curDmrDevice != null) {
                        curDmrDevice.getProgress(new ControllerListener() {

                            @Override
                            public void onReceived(ActionInvocation invocation,
                                                   Object obj) {
                                setProgress(lastDuration,
                                        Long.valueOf(String.valueOf(obj)), true);
                            }

                            @Override
                            public void onFailare(ActionInvocation invocation,
                                                  UpnpResponse operation, String defaultMsg) {
                                Log.i("Dlna", "getProgress ActionCallback failed()");
                            }
                        });
                    }
                    break;
                case ROLL_ACK:
                    // msg.obj is the {"ip","msg"} JSON built by the RollReceiver branch. The host
                    // with that IP is looked up in application.hostList; an unknown IP still rings
                    // but opens no camera page.
                    String jsonStr = (String) msg.obj;
                    SearchHostInfo tempHost = null;
                    try {
                        JSONObject obj = new JSONObject(jsonStr);
                        String tempIp = obj
                                .getString("ip");
                        obj.getString("msg");
                        if (application.hostList.size() > 0) {
                            for (SearchHostInfo host : application.hostList) {
                                if (host.getHostIp().equalsIgnoreCase(tempIp)) {
                                    tempHost = host;
                                    break;
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The doorbell plays only while mediaPlayer is null. A player that has
                    // finished ringing is released first, so each call rings.
                    if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
                        // A finished player is released so a new one can be created for this ring.
                        mediaPlayer.release();
                        mediaPlayer = null;
                    }
                    if (mediaPlayer == null) {
                        mediaPlayer = MediaPlayer.create(NewPlayMusicActivity.this,
                                R.raw.doorbell);
                        mediaPlayer.start();
                        mediaPlayer.setVolume(1, 1);
                    }
                    if (tempHost != null) {
                        // Opens CameraActivity3 for that host unless it is already the top
                        // activity, so repeated rings do not stack camera pages.
                        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
                        List<ActivityManager.RunningTaskInfo> runningTasks = manager.getRunningTasks(1);
                        if (!runningTasks.get(0).topActivity.getClassName().contains("CameraActivity3")) {
                            Intent intent = new Intent(NewPlayMusicActivity.this, CameraActivity3.class);
                            intent.putExtra("host", tempHost);
                            startActivity(intent);
                            return;
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };
	long seekBarTimeVoice = 0;
	long seekBarTimeLastVoice = 0;
	long seekBarTimeVoice1 = 0;
	// Order matters. Receivers are registered, then getHostType reads curRoom, curHost and
	// hostType from the intent, and only after that can initView use them. The intercom target
	// list is built last.
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_play);
		initReceive();
		getHostType();
		initView();
		// The list is rebuilt from scratch on every create.
		if (talkMusicZoneList.size() > 0) {
			talkMusicZoneList.clear();
		}
		// The first intercom target is an "所有房间" zone on the subnet broadcast address, with port
		// 40000 and number "0". The talk code recognises it by that number and name and switches
		// to broadcast with port 40000.
		GetBroadAddress getBroadAddress = new GetBroadAddress();
		getBroadAddress.getIP(this);
		String broadcastIP = getBroadAddress.getNetbroadcastaddr();
		SearchHostInfo allHost = new SearchHostInfo();
		allHost.setHostIp(broadcastIP);
		allHost.setHostPort(40000);
		allHost.setHostType("56");
		allHost.setNo("0");
		
		MusicZoneInfo musicZoneinfo = new MusicZoneInfo();
		musicZoneinfo.setChannelId(curRoom.getChannelId());
		musicZoneinfo.setHostIP(broadcastIP);
		musicZoneinfo.setHostPort(curHost.getHostPort());
		musicZoneinfo.setHost(allHost);
		musicZoneinfo.setNo("0");
		musicZoneinfo.setImgId(0);
		musicZoneinfo.setMusicZoneName("所有房间");
		musicZoneinfo.setIsPowerOn(1);
		talkMusicZoneList.add(musicZoneinfo);
		// The remaining targets are the application's zones whose host is accepted by
		// Utils.isM7Host or Utils.isAndroidHost.
		for (int i = 0; i < application.musicZoneInfos.size(); i++) {
			String tmpHostType = application.musicZoneInfos.get(i).getHost()
					.getHostType();
			if (Utils.isM7Host(tmpHostType)
					|| Utils.isAndroidHost(tmpHostType)) {
				talkMusicZoneList.add(application.musicZoneInfos.get(i));
			}
		}
		// Lets the analytics agent record uncaught exceptions.
		MobclickAgent.setCatchUncaughtExceptions(true);
	}
	// Calls openPositionChannel first because it sets channelId, hostIp, hostPort and setAddress
	// for every request below. finish() does not end this method, so when
	// IxredorApplication.status is set the requests still go out before the page closes.
	@Override
	protected void onResume() {
		Log.i("PlayMusicActivity", "onResume...");
		openPositionChannel();
		initData();
		initDlna();
		if (IxredorApplication.status) {
			application.getSearchHost();
			finish();
		}
		// Marks this page as the application's active one; onDestroy sets the value back to 0.
		application.setActId(1);
		// isNewNetHost hosts get page 1 of the playlist and the current player info on every
		// resume.
		if (Utils.isNewNetHost(hostType)) {
			pageNum = 1;
			CommandUtils
			.getPlayMediaList(0, 10, setAddress, hostIp, hostPort, curHost);
			CommandUtils.getPlayerInfo(hostIp, hostPort, setAddress, curHost);
		}
		// isYHost hosts are asked for the party state of this channel.
		if (Utils.isYHost(hostType)) {
			CommandUtils.getPartyInfo(channelId, hostIp, hostPort, setAddress, curHost);
		}
		if (Utils.isNetHost(hostType)) {
			CommandUtils.setSocketInfo(socket);
			CommandUtils.getSystemInfo(hostIp, hostPort, curHost);
		}				
		CommandUtils.getTalkInfo(hostIp, hostPort, setAddress, curHost);
		getCollectSongState();
		
		super.onResume();
	}
	/**
	 * 注册广播
	 */
	private void initReceive() {
		// Two receivers are set up. MusicEntryReceiver gets mHandler plus the entry and
		// network-failure actions; MusicPlayReceiver gets the rest. The network-failure action is
		// in both filters, so both handle it. The null checks prevent registering twice.
		IntentFilter filterEntry = new IntentFilter();
		filterEntry.addAction(Constant.PACKAGENAME + ".MusicEntryActivity.MusicEntryReceiver");
		filterEntry.addAction(Constant.PACKAGENAME + ".network.NetFailedReceiver");
		if (musicEntryReceiver == null) {
			musicEntryReceiver = new MusicEntryReceiver(this, mHandler);
			registerReceiver(musicEntryReceiver, filterEntry);// 注册广播
		}
		IntentFilter filter = new IntentFilter();
		filter.addAction(Constant.PACKAGENAME + ".PlayMusicActivity.MusicPlayReceiver");
		filter.addAction(Constant.PACKAGENAME + ".PlayMusicActivity.MusicPlayReceiver.finish");
		filter.addAction(Constant.PACKAGENAME + ".PlayMusicActivity.MusicPlayReceiver.muted");
		filter.addAction(Constant.PACKAGENAME + ".network.NetFailedReceiver");
		filter.addAction(Constant.PACKAGENAME + ".PlayMusicActivity.MusicPlaySDCardReceiver");
		filter.addAction(Constant.PACKAGENAME + ".PlayMusicActivity.MusicPlayRestartReceiver");
		filter.addAction("cn.ixredor.musicplayer.PlayActivity.PlayCloudReceiver");
		filter.addAction("cn.ixredor.musicplayer.PlayActivity.PlayQplayReceiver");
		filter.addAction(Constant.PACKAGENAME + ".PlayMusicActivity.MusicPlayCollectSongReceiver");
		filter.addAction(Constant.PACKAGENAME + ".WifiSetActivity.WifiSetReceiver");
		filter.addAction(Constant.PACKAGENAME + ".SpecialDireCtoryActivity.SpecialReceiver.Close");
		filter.addAction(Constant.PACKAGENAME + ".PlayMusicActivity.ChangeSrcToStopQplayReceiver");
		filter.addAction(Constant.PACKAGENAME + ".MusicZoneActivity.MusicPlayClosedReceiver");
		filter.addAction(Constant.PACKAGENAME + ".User.SystemErrorReceiver");
		filter.addAction(Constant.PACKAGENAME + ".PlayMusicActivity.MusicZoneRefreshReceiver");
		filter.addAction(Constant.PACKAGENAME + ".PlayMusicActivity.ChannelStateReceiver");
		filter.addAction(Constant.PACKAGENAME + ".DeviceActivity.RollReceiver");
		
		if (receiver == null) {
			receiver = new MusicPlayReceiver();
			registerReceiver(receiver, filter);// 注册音乐播放广播
		}
	}
	
	
/*********************************************DLNA*****************************************/
	private void initDlna() {
		if (DmrDeviceManager.curDmrDevice != null) {
			curDmrDevice = DmrDeviceManager.curDmrDevice;
		}
		
		if (DmrDeviceManager.getDmrDevicesList().size() > 0) {
			dmrDevicesList = DmrDeviceManager.getDmrDevicesList();
		}
		
		// The saved play position and its song length are restored only when curHost is this
		// page's host.
		if (curHost != null && curHost.getHostIp().equals(hostIp)) {
			playPosition = application.currentPlayPosition;
			if (localMusicList.size() > 0 && playPosition < localMusicList.size()) {
				MusicInfo playMusic = localMusicList.get(playPosition);
				lastDuration = playMusic.getDuration();
			}
		}
		
		CommandUtils.setSocketInfo(socket, application, setAddress, hostIp, hostPort);
		
		startHttpService();
	}
	
	// localMusicList is filled only once per activity. When the application holds no songs,
	// LoadAsyncTask loads them in the background.
	private void initData() {
		dmrDeviceManager = new DmrDeviceManager();
		
		if (application.localMusicList != null && application.localMusicList.size() >= 1) {
			if (localMusicList.size() < 1) {
				for (int i = 0; i < application.localMusicList.size(); i++) {
					Music music1 = application.localMusicList.get(i);
					MusicInfo music2 = new MusicInfo();
					// Ids and album ids go through Integer.parseInt, so a non-numeric id throws
					// here.
					music2.setId(Integer.parseInt(music1.getId()));
					music2.setTitle(music1.getMusicName());
					music2.setUrl(music1.getPath());
					music2.setAlbumid(Integer.parseInt(music1.getAlbumId()));
					music2.setAlbum(music1.getAlbum());
					music2.setDuration(music1.getDuration());
					localMusicList.add(music2);
				}
			}
		} else {
			loadTask = new LoadAsyncTask();
			loadTask.execute();
		}
	}
	
	private void searchDMR() {
		// The current renderer is matched by object identity; list entries are matched by UDN.
		dmrDeviceManager.searchDmrDevices(new DmrDeviceManager.OnSearchDmrDeviceListener() {

			@Override
			public void onDeviceRemove(DmrDevice device) {
				if (device == curDmrDevice) { // 正在播放的设备掉线
					stopMusic();
					curHost.setIsLocalMusic(0);
					application.isSupportLocalMusic = 0;
					curDmrDevice = null;
					DmrDeviceManager.curDmrDevice = null;
				}
				for (Iterator<DmrDevice> iterator = dmrDevicesList.iterator(); iterator
						.hasNext();) {
					DmrDevice dmrDevice = iterator.next();
					// remove is safe inside this loop only because the list is copy-on-write.
					if (device.getUdn().equals(dmrDevice.getUdn())) {
						dmrDevicesList.remove(dmrDevice);
					}
				}
			}

			@Override
			public void onDeviceAdd(final DmrDevice device) {
				// contains relies on DmrDevice.equals, so a device reported again is not added
				// twice.
				if (!dmrDevicesList.contains(device)) {
					dmrDevicesList.add(device);
				}
				// Touches btRender, so the work is posted to the UI thread.
				if (curDmrDevice == null) {
					runOnUiThread(new Runnable() {
						public void run() {
							if (dmrDevicesList.size() <= 0) {
								btRender.setVisibility(View.GONE);
							}
						}
					});
				}
			}
		});
	}
	
	// 搜索投屏设备
	public void onRefresh(View v) {
		searchDMR();
	}

	public void onGetTransportInfo(View v) {
		if (curDmrDevice != null) {
			curDmrDevice.getTransportStatus(new ControllerListener() {
			});
		}
	}

	public void onGetInfo(View v) {
		if (curDmrDevice != null) {
			curDmrDevice.getMediaInfo(new ControllerListener() {
			});
		}
	}

	// Starts SimpleHttpService, whose Wi-Fi address playMusic puts in front of each file path, and
	// binds WireUpnpService only while no binding is live.
	private void startHttpService() {
		SimpleHttpService.initIpAddr(this);
		this.startService(new Intent(this, SimpleHttpService.class));
		if (!isServiceConnected) {
			Intent intentService = new Intent(this, WireUpnpService.class);
			this.bindService(intentService, serviceConnection, Service.BIND_AUTO_CREATE);
		}
		// While local music plays on the renderer, the collect button is hidden.
		if (curHost != null && curHost.getIsLocalMusic() == 1) {
			collectSongBtn.setVisibility(View.GONE);
		}
	}
	
	
	// Wraps past the end: with 3 songs, position 2 moves to 0. application.currentPlayPosition is
	// reset with it. MiniHttpServer.curFilePath is set before playMusic, so the file path and the
	// renderer URL name the same song.
	private void playNextMusic() {
		if (localMusicList.size() > 0) {
				playPosition++;
				application.currentPlayPosition++;
				if (playPosition < 0) {
					playPosition = 0;
					application.currentPlayPosition = 0;
				} else if (playPosition >= localMusicList.size()) {
					playPosition = 0;
					application.currentPlayPosition = 0;
				}

				MusicInfo playMusic = localMusicList.get(playPosition);
				MiniHttpServer.curFilePath = playMusic.getUrl();
				playMusic(playMusic, playMusic.getTitle(), playMusic.getArtist());
		}
	}
	
	// Does not wrap at the start: position 0 drops to -1 and is clamped back to 0, which replays
	// the first song.
	private void playPreMusic() {
		if (localMusicList.size() > 0) {
				playPosition--;
				application.currentPlayPosition--;
				if (playPosition < 0) {
					playPosition = 0;
					application.currentPlayPosition = 0;
				} else if (playPosition >= localMusicList.size()) {
					playPosition = 0;
					application.currentPlayPosition = 0;
				}

				MusicInfo playMusic = localMusicList.get(playPosition);
				MiniHttpServer.curFilePath = playMusic.getUrl();
				playMusic(playMusic, playMusic.getTitle(), playMusic.getArtist());
		}
	}

	// Item 0 is "Phone" and items 1 to n are dmrDevicesList entries, so a choice which maps to
	// dmrDevicesList.get(which - 1).
	private void showRenderDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setSingleChoiceItems(getRenderName(), getCheckedId(),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						Log.i("PlayMusicActivity", "showRenderDialog onClick which = "
								+ which);
						if (which >= 1) {// 选择不是手机选项
							// A renderer named "Phone" is handled like the phone choice: playback
							// stops and the local flags clear.
							if (curDmrDevice != null
									&& "Phone".equals(curDmrDevice.getName())) {// 选择手机播放音乐
								// 此处停止播放投屏音乐
								curHost.setIsLocalMusic(0);
								application.isSupportLocalMusic = 0;
								stopMusic();
								btRender.setImageResource(R.drawable.qplay);
								application.qplayHostIp = null;
								MusicProgressTimer.getInstance()
										.cancelTimer();
								isPause = 0;
								if (myTimeTask != null) {
									myTimeTask.cancel();
									myTimeTask = null;
								}
							} else {
								// Records which host the renderer playback belongs to.
								application.qplayHostIp = hostIp; // 投屏的主机ip
								// The list can shrink while the dialog is open, so the index is
								// checked before use.
								if (which <= dmrDevicesList.size()) {
									DmrDevice device = dmrDevicesList
											.get(which - 1); // 得到播放设备
									Log.i("PlayMusicActivity", "device: " + device.toString());
									setCurDmrDevice(device);

									if (localMusicList.size() > 0
											&& playPosition < localMusicList
													.size()) {
										// Resumes instead of restarting when the renderer is
										// already playing source 7 for this host.
										if (application.isLocalPlaying == 1
												&& curRoom
														.getSoundSrc()
														.equalsIgnoreCase("7")
												&& curHost.getIsLocalMusic() == 1){
											Log
											.i("PlayMusicActivity",
											"resumeMusic which = "
											+ which);
											resumeMusic();
										}else
										{
											for(MusicInfo info : localMusicList) {
												Log.i("PlayMusicActivity","url " + info.getUrl() + " title: " + info.getTitle() +" ablum: " + info.getAlbum());
											}
											MusicInfo playMusic = localMusicList
											.get(playPosition);
											MiniHttpServer.curFilePath = playMusic.getUrl();
											playMusic(playMusic,
											playMusic.getTitle(),
											playMusic.getArtist());
										}
										application.isSupportLocalMusic = 1;										
										collectSongBtn.setVisibility(View.GONE);
									} else {
										showToast(getString(R.string.PleaseAddMusicToIpodLibrary));
									}
								}

							}
						} else {// 选择手机播放音乐
							// Picking the phone ends renderer playback and drops the shared
							// renderer.
							stopMusic();
							setCurDmrDevice(null);
							curHost.setIsLocalMusic(0);
							application.isSupportLocalMusic = 0;
							btRender.setImageResource(R.drawable.qplay);
						}
						dialog.dismiss();
						mRenderDialog = null;
					}
				});
		// A dialog still on screen is replaced, not stacked.
		if (mRenderDialog != null) {
			mRenderDialog.dismiss();
			mRenderDialog = null;
		}
		mRenderDialog = builder.setTitle(getString(R.string.PleaseChoose)).create();
		mRenderDialog.show();
	}

	// Builds the item labels in the same order getCheckedId and the click handler expect.
	private String[] getRenderName() {
		String[] result = new String[dmrDevicesList.size() + 1];
		result[0] = "Phone";
		for (int i = 1; i < result.length; i++) {
			result[i] = dmrDevicesList.get(i - 1).getName();
		}
		return result;
	}

	// Returns the dialog index of the current renderer (list index + 1), or 0 for the phone. A
	// current renderer that is no longer in the list is cleared.
	private int getCheckedId() {
		if (curDmrDevice != null) {
			int index = dmrDevicesList.indexOf(curDmrDevice);
			if (index != -1) {
				return index + 1;
			} else {
				setCurDmrDevice(null);
			}
		}
		return 0;
	}

	// Also updates the shared static and subscribes the new device's events to mHandler, which is
	// where the EVENT_ cases come from. Setting the same device again does nothing.
	public void setCurDmrDevice(DmrDevice device) {
		if (device != curDmrDevice) {
			this.curDmrDevice = device;
			DmrDeviceManager.curDmrDevice = curDmrDevice;
			if (curDmrDevice != null) {
				curDmrDevice.initSubscriptCallback(mHandler);
			}
		}
	}

	// Safe to call from callback threads; the toast is posted to the UI thread.
	private void showToast(final String msg) {
		runOnUiThread(new Runnable() {
			public void run() {
				Toast.makeText(NewPlayMusicActivity.this, msg, Toast.LENGTH_SHORT)
						.show();
			}
		});
	}

	// Needs a renderer and a Wi-Fi address, otherwise nothing plays. The URL is the address
	// followed by the song path. The renderer progress timer runs from 0 to lastDuration, and
	// setProgress with false only resets the label to "00:00".
	private void playMusic(MusicInfo playMusic, String songName, String singer) {
		
		lastDuration = playMusic.getDuration();
		// Reads the address again when it is not yet known, e.g. after Wi-Fi came up later.
		if (SimpleHttpService.getWifiIpAddr() == null) {
			SimpleHttpService.initIpAddr(this);
		}
		if (curDmrDevice != null
				&& SimpleHttpService.getWifiIpAddr() != null) {
			curDmrDevice.play(SimpleHttpService.getWifiIpAddr()
					+ playMusic.getUrl(), callback);
			MusicProgressTimer.getInstance().start(0,
					lastDuration);
			setProgress(lastDuration, 0, false);
			playedTime = 0;
			curHost.setIsLocalMusic(1);
		}
	}

	// Pauses only while the renderer is known to be playing.
	private void pauseMusic() {
		if (SimpleHttpService.getWifiIpAddr() == null) {
			SimpleHttpService.initIpAddr(this);
		}
		if (curDmrDevice != null
				&& SimpleHttpService.getWifiIpAddr() != null
				&& application.isLocalPlaying == 1) {
			curDmrDevice.pause(null);
		}
	}

	// Resume is sent whenever a renderer and address exist; isLocalPlaying is updated by the
	// renderer's EVENT_PLAYING.
	private void resumeMusic() {
		if (SimpleHttpService.getWifiIpAddr() == null) {
			SimpleHttpService.initIpAddr(this);
		}
		if (curDmrDevice != null
				&& SimpleHttpService.getWifiIpAddr() != null) {
			curDmrDevice.resume(null);
		}
	}

	// The progress timer is cancelled even when no renderer is set.
	private void stopMusic() {
		if (SimpleHttpService.getWifiIpAddr() == null) {
			SimpleHttpService.initIpAddr(this);
		}
		MusicProgressTimer.getInstance().cancelTimer();
		if (curDmrDevice != null
				&& SimpleHttpService.getWifiIpAddr() != null) {
			curDmrDevice.stop(null);
		}
	}

	// options falls back to the default disc for an empty or failed URL. It is built at the end of
	// initView, so calls must come after that.
	private void getDefaultAlbumImage(String imgUrl) {
		ImageLoader imageLoader = ImageLoader.getInstance();
		imageLoader.displayImage(imgUrl, midImg,
				options);// 加载专辑图片
	}// DisplayImageOptions是用于设置图片显示的类

	// Page changes need no handling; the listener is only attached.
	class GuidePageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int arg0) {
		}
	}

	/**
	 * 初始化View
	 */
	private void initView() {

		// Builds page v01 (disc and volume) and, for isNewNetHost hosts, page v02 (playlist). It
		// then finds the widgets, attaches listeners and sets visibility from hostType and
		// curRoom's source.
		pageViews = new ArrayList<View>();
		LayoutInflater inflater = getLayoutInflater();
		View v01 = inflater.inflate(R.layout.firstpageview, null);
		// Touches anywhere on the first page drive the volume bar, and returning true keeps them
		// from other listeners.
		v01.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent event) {
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						verticalSeekBar.actionDown(event);
						break;
					case MotionEvent.ACTION_UP:
					case MotionEvent.ACTION_CANCEL:
						verticalSeekBar.actionUp(event);
						break;
					case MotionEvent.ACTION_MOVE:
						verticalSeekBar.actionMove(event);

						break;
				}
				return true;
			}
		});
		View v02 = inflater.inflate(R.layout.twopageview, null);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
        int	screenHeight = dm.heightPixels;
        pageViews.add(v01);

        // Only these hosts get the playlist page, so pageViews has one or two entries.
        if (Utils.isNewNetHost(this.hostType)) {
        	pageViews.add(v02);
        	playListView = (PullToRefreshListView) v02.findViewById(R.id.play_listview);
        	if (musicList != null) {
        		specialAdapter = new SpecialAdapter2(this, musicList,0);
        		playListView.getRefreshableView().setAdapter(specialAdapter);
        		playListView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
        			@Override
        			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						//自带歌单
        				if(curRoom.getSoundSrc().equalsIgnoreCase("f")||curRoom.getSoundSrc().equalsIgnoreCase("5")){
        					// The row id indexes musicList. For sources f and 5 the song is sent
        					// as JSON with musicId and musicName; a non-numeric id throws
        					// NumberFormatException.
        					SpecialInfo music = musicList.get((int)id);

							String url = "";
        					String uriJson = "";
        					try {
        						JSONObject json = new JSONObject();
        						json.put("musicId", Integer.parseInt(music.getSpecialId()));
        						json.put("musicName", music.getSpecialName());
        						uriJson = json.toString();
        					} catch (JSONException e) {
        						e.printStackTrace();
        					}
        					CommandUtils.selectCloudSong(((int)id), url, uriJson,curHost);
        				}else if (curRoom.getSoundSrc().equalsIgnoreCase("2")) {
        					SpecialInfo music = musicList.get((int)id);
        					CommandUtils.playMusicMsg(hostIp, hostPort, Integer.parseInt(music.getSpecialId()),
        							setAddress, curHost);
							//电台歌单
        				}else if (curRoom.getSoundSrc().equalsIgnoreCase("1")) {
        					// Source 1 sends the row id as hex padded to an even length: 10 gives
        					// "0a" and 300 gives "012c".
        					String id_string = "";
        					String str = String.valueOf(Integer.toHexString((int)id));
        					int cnt = str.length();
        					if(cnt % 2 != 0) {
        						id_string = "0" + str;
        					}else {
        						id_string = str;
        					}
        					ProtocolUtils.operateFm(hostIp, hostPort, setAddress, "00", "00",
        							id_string,
        							"00"/*operateMode*/, curHost);
						}
					}
				});
				//添加底部
        		playListView.setOnLoadMoreListener(new PullToRefreshBase.OnLoadMoreListener() {
        			@Override
        			public void onLoadMore() {
        				// Page n asks for 10 rows from offset (n-1)*10, so page 3 starts at 20.
        				// Rows are appended when the reply arrives.
        				pageNum++;
        				CommandUtils.getPlayMediaList((pageNum - 1) * 10, 10,
        						setAddress, hostIp, hostPort,curHost);
						playListView.onRefreshComplete();
        			}
        		});
				//刷新界面
        		playListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
        			@Override
        			public void onRefresh() {
        				// Pull-to-refresh clears the rows and asks for page 1 again.
        				if (musicList.size() > 0) {
        					musicList.clear();
        				}
        				pageNum = 1;
        				CommandUtils.getPlayMediaList((pageNum - 1) * 10, 10,
        						setAddress, hostIp, hostPort,curHost);
        				playListView.setRefreshTime(System.currentTimeMillis());
        				playListView.onRefreshComplete();
        			}
        		});
        	}
        }
        album =(ImageView) findViewById(R.id.album);
        musicMenu =(ImageView) findViewById(R.id.music_menu);
        musicMenu.setOnClickListener(this);
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		viewPager.setAdapter(new GuidePageAdapter());
		viewPager.setOnPageChangeListener(new GuidePageChangeListener());
        midImg = (CircleImageView) v01.findViewById(R.id.play_mid);
        midImgBg = (CircleImageView) v01.findViewById(R.id.play_mid_bg);

        cizhenImg = (ImageView) v01.findViewById(R.id.cizhen);

		leftBtn = (ImageView) findViewById(R.id.left_btn);
		rightBtn = (EditText) findViewById(R.id.right_btn);
		homeImg = (ImageView) findViewById(R.id.play_home);
		menuImg = (ImageView) findViewById(R.id.play_song_menu);
		titleTextView = (TextView) findViewById(R.id.common_header_title);
		channelBtnsGroup = (RelativeLayout) findViewById(R.id.i7BtnsLayout);
		channelBtn1 = (TextView) findViewById(R.id.titleBtn1);
		channelBtn1.setOnClickListener(this);
		channelBtn2 = (TextView) findViewById(R.id.titleBtn2);
		channelBtn2.setOnClickListener(this);
		songName = (TextView) findViewById(R.id.play_song_name1);
		// musicZoneInfo is already set by getHostType, which runs before initView.
		if (musicZoneInfo !=null && musicZoneInfo.getMusicName()!=null) {
			songName.setText(musicZoneInfo.getMusicName());
		}

		playTime = (TextView) findViewById(R.id.play_playing_time);
		hotalTime = (TextView) findViewById(R.id.play_finished_time);
		progressBar = (SeekBar) findViewById(R.id.play_progress);
		progressBar.setOnSeekBarChangeListener(musiceSeekBarListener);

		loopImageView = (ImageView) findViewById(R.id.play_loop);
		recordImg =(ImageView) findViewById(R.id.party_btn);
		recordImg.setOnClickListener(this);

		playSet = (ImageView) findViewById(R.id.play_set);
		playSoundSource = (ImageView) findViewById(R.id.play_sound_source);
		playView = (ImageView) findViewById(R.id.play_playing);
		preView = (ImageView) findViewById(R.id.play_prev);
		nextView = (ImageView) findViewById(R.id.play_next);
		mutedView = (ImageView) findViewById(R.id.play_volume);
		verticalSeekBar = (VerticalSeekBar)v01.findViewById(R.id.vertical_Seekbar);
		collectSongBtn = (ImageView) findViewById(R.id.play_song_collect);
		downloadImg = (ImageView) findViewById(R.id.download);
		mutedView.setOnClickListener(this);
		menuImg.setOnClickListener(this);
		rightBtn.setOnClickListener(this);
		leftBtn.setOnClickListener(this);
		loopImageView.setOnClickListener(this);
		playSet.setOnClickListener(this);
		playSoundSource.setOnClickListener(this);
		playView.setOnClickListener(this);
		preView.setOnClickListener(this);
		nextView.setOnClickListener(this);
		homeImg.setOnClickListener(this);
		collectSongBtn.setOnClickListener(this);
		downloadImg.setOnClickListener(this);

		// Download appears only for an isNewNetHost host in source f or 7.
		if (!Utils.isNewNetHost(hostType)||!("f".equalsIgnoreCase(curRoom.getSoundSrc())
                || "7".equalsIgnoreCase(curRoom.getSoundSrc()))) {
			downloadImg.setVisibility(View.GONE);
		}

		// Host type 60 shows two channel buttons in place of the title.
		if (hostType.equalsIgnoreCase("60")) {
			channelBtnsGroup.setVisibility(View.VISIBLE);
			titleTextView.setVisibility(View.GONE);
		}else {
			channelBtnsGroup.setVisibility(View.GONE);
			titleTextView.setVisibility(View.VISIBLE);
		}
        // Same search rule as the one mHandler applies on every message.
        if (("f".equalsIgnoreCase(curRoom.getSoundSrc())
                && Utils.isNetHost(application.hostType))
                || ("1".equalsIgnoreCase(curRoom.getSoundSrc()) && Utils.isNewNetHost(hostType))) {
			rightBtn.setEnabled(true);
		} else {
			rightBtn.setEnabled(false);
		}

		btRender = (ImageView) findViewById(R.id.qplay);
		btRender.setOnClickListener(this);

        // Images are cached in memory and on disk, and fall back to play_mid when the URL is empty
        // or fails.
        options = new DisplayImageOptions.Builder()
        .showImageForEmptyUri(R.drawable.play_mid)
                .showImageOnFail(R.drawable.play_mid)
        .cacheInMemory(true)
        .cacheOnDisk(true)
        .considerExifParams(true)
                .build();

	}

	// Labels for party state 1 or 2; any other value yields two null entries.
	private String[] getPartyOption(int party) {
		String arg[] = new String[2];
		if (party == 1) {
			arg[0] = getString(R.string.Join_party);
			arg[1] = getString(R.string.Close_party);
		}else if (party == 2) {
			arg[0] = getString(R.string.Exit_party);
			arg[1] = getString(R.string.Close_party);
		}
		return arg;
	}

	private void showPartyDialog(final int party) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setItems(getPartyOption(party), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		});

		builder.setSingleChoiceItems(getPartyOption(party), getCheckedId(),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// With party 1 the first item sends 3, and with party 2 it sends 0. The
						// second item always sends 2.
						if (which == 0) {
							if (party == 1) {
								CommandUtils.setParty(channelId, 3, hostIp,
										hostPort, setAddress, curHost);
							}else if (party == 2) {
								CommandUtils.setParty(channelId, 0, hostIp,
										hostPort, setAddress, curHost);
							}
						}else if (which == 1) {
							CommandUtils.setParty(channelId, 2, hostIp,
									hostPort, setAddress, curHost);
						}
						dialog.dismiss();
						mPartyDialog = null;
					}
				});
		// A dialog still on screen is dismissed before the new one appears.
		if (mPartyDialog != null) {
			mPartyDialog.dismiss();
			mPartyDialog = null;
		}
		mPartyDialog = builder.setTitle(getString(R.string.PleaseChoose)).create();
		mPartyDialog.show();
	}

	// The chosen zone becomes speakRoom. A talk request with action 1 goes out, and the speak
	// dialog opens with its button disabled until talk.set returns a port. recorderUtils must
	// already exist, which the party button ensures.
	private void showMusicZoneListDialog() {
		String[] items= new String[talkMusicZoneList.size()];
		for(int j =0;j<talkMusicZoneList.size();j++) {
			items[j] = talkMusicZoneList.get(j).getMusicZoneName();
		}
		new AlertDialog.Builder(this)
		.setTitle(getResources().getString(R.string.pleaseclickselect))
		.setItems(items, new DialogInterface.OnClickListener() {
		    public void onClick(DialogInterface dialog, int which) {
		    	currentMusicZoneIndex = which;
		        speakRoom = talkMusicZoneList.get(currentMusicZoneIndex);
		        Boolean broadcaseValue = false;

		    	// The broadcast entry is recognised by number "0" and its name; it sets the
		    	// broadcast flag and port 40000.
		    	if (speakRoom.getNo().equalsIgnoreCase("0") && speakRoom.getMusicZoneName().equalsIgnoreCase("所有房间")) {
					broadcaseValue = true;
					//broadcase port is 40000
					recorderUtils.port = 40000;
				}

		    	recorderUtils.ip = speakRoom.getHost().getHostIp();
        		CommandUtils.setTalk(0,
        				speakRoom.getHost().getHostIp(),
        				Integer.parseInt(speakRoom.getChannelId()), setAddress, "udp://", 1,CommConst.SAMPLE_RATE_16,broadcaseValue,curHost);

        		dialog.dismiss();

        		// isWaitingPort is set before the dialog is built so its speak button starts
        		// disabled.
        		runOnUiThread(new Runnable() {
					@Override
					public void run() {
						isWaitingPort = 1;
		        		showVoiceSearchDialog();
					}
				});
		    }
		})
		.show();
	}

	// The dialog cannot be closed by back; only speak_close or a talk end notify dismisses it. The
	// window content is replaced after show().
	private void showVoiceSearchDialog() {
		voiceSearchDialog = new AlertDialog.Builder(this).create();

		View view = View.inflate(this, R.layout.intercom_dialog,null);
		voiceSearchDialog.setView(view);
		voiceSearchDialog.show();
		voiceSearchDialog.setCancelable(false);
		// 加载一个页面
		Window window = voiceSearchDialog.getWindow();
		window.setContentView(R.layout.intercom_dialog);

		enterBtn = (Button) window.findViewById(R.id.speak_press);
		cancelBtn = (Button) window.findViewById(R.id.speak_close);
		speakVolumnImg = (ImageView) window.findViewById(R.id.intercom_volumn);


		cancelBtn.setOnClickListener(this);
		// Stays disabled until the talk.set branch enables it with the data port.
		if (isWaitingPort == 1) {
			enterBtn.setEnabled(false);
		}

		enterBtn.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						// Press sends action 2 and starts recording; with no chosen zone, the talk
						// goes to peerIp and peerId.
						enterBtn.setText("松开停止");
						if (speakRoom == null) {
							recorderUtils.ip = peerIp;
							CommandUtils.setTalk(0, peerIp, peerId, setAddress, "udp://", 2,CommConst.SAMPLE_RATE_16,false,curHost);
						}else {
							Boolean broadcaseValue = false;
							if (speakRoom.getNo().equalsIgnoreCase("0") && speakRoom.getMusicZoneName().equalsIgnoreCase("所有房间")) {
								broadcaseValue = true;
								//broadcase port is 40000
								recorderUtils.port = 40000;
							}

							recorderUtils.ip = speakRoom.getHost().getHostIp();
							CommandUtils.setTalk(0,
									speakRoom.getHost().getHostIp(),
									Integer.parseInt(speakRoom.getChannelId()), setAddress, "udp://", 2,CommConst.SAMPLE_RATE_16,broadcaseValue,curHost);
						}

						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								recorderUtils.startRecord();
							}
						});

						break;
					case MotionEvent.ACTION_OUTSIDE:
					case MotionEvent.ACTION_UP:
					case MotionEvent.ACTION_CANCEL:
						enterBtn.setText("按住说话");
						// Release, cancel or outside touch stops recording and sends action 3 to
						// the same target.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if (recorderUtils != null && recorderUtils.recording) {
									recorderUtils.stopRecord();
								}
							}
						});
						if (speakRoom == null) {
							recorderUtils.ip = peerIp;
							CommandUtils.setTalk(0, peerIp, peerId, setAddress, "udp://", 3,CommConst.SAMPLE_RATE_16,false,curHost);
						}else {
							Boolean broadcaseValue = false;
							if (speakRoom!= null) {
								if (speakRoom.getNo().equalsIgnoreCase("0") && speakRoom.getMusicZoneName().equalsIgnoreCase("所有房间")) {
									broadcaseValue = true;
									//broadcase port is 40000
									recorderUtils.port = 40000;
								}

								recorderUtils.ip = speakRoom.getHost().getHostIp();
								CommandUtils.setTalk(0,
										speakRoom.getHost().getHostIp(),
										Integer.parseInt(speakRoom.getChannelId()), setAddress, "udp://", 3,CommConst.SAMPLE_RATE_16,broadcaseValue,curHost);
							}
						}
						break;
				}
				return true;
			}
		});
	}

	// Icon by level after dividing by 10: below 0.1 little, up to 0.3 small, up to 0.6 mid,
	// otherwise big.
	private void updateVolumn(double volumn) {
		double tempVolumn = volumn / 10;
		if(tempVolumn<0.1){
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

	// Dispatches every clickable view on the page, including the intercom dialog's close button.
	@Override
	public void onClick(View v) {
		Intent intent3;
		switch (v.getId()) {
		// Net hosts in source f or 7 request the share straight away (isNewNetHost hosts only).
		// The listed host types first ask for share info, and the share.info reply decides whether
		// to request it.
		case R.id.download: // 下载
			if (Utils.isNetHost(hostType)&&("f".equalsIgnoreCase(curRoom.getSoundSrc())||"7".equalsIgnoreCase(curRoom.getSoundSrc()))) {
				if (Utils.isNewNetHost(hostType)) {
					Toast.makeText(NewPlayMusicActivity.this,
							getString(R.string.start_download), Toast.LENGTH_SHORT)
							.show();
					CommandUtils.setShareAdd(hostIp, hostPort, setAddress,
							"http://", curHost);
				}
			}else if(("71".equals(hostType)||"7C".equals(hostType)||"7D".equals(hostType)||"73".equals(hostType))&&("7".equalsIgnoreCase(curRoom.getSoundSrc())||"84".equals(qPlay))){
				CommandUtils.getShareInfo(hostIp, hostPort, curHost);
			}
			break;
		case R.id.left_btn:
			finish();
			overridePendingTransition(R.anim.show_from_left2right,
					R.anim.dismiss_from_left2right);
			break;
		// The recorder is created once with hostIp. An active talk (talkAction non-zero) reopens
		// it with the peer; otherwise a zone must be chosen.
		case R.id.party_btn:
			// 对话
			if(recorderUtils==null){
				recorderUtils = new AudioRecordUtils(NewPlayMusicActivity.this,mHandler,hostIp,0,0);
			}
			if (talkAction != 0) {
				recorderUtils.ip=peerIp;
				CommandUtils.setTalk(0, peerIp, peerId, setAddress, "udp://",
						1, CommConst.SAMPLE_RATE_16, false, curHost);
				showVoiceSearchDialog();
			} else {
				// 获取在线列表
				showMusicZoneListDialog();
			}
			break;
		case R.id.right_btn:
			Intent intentSearch;
			// The target depends on host kind, cloud type and source: a search page for cloud type
			// 1 in source f, an FM scan for source 1, NetSpecialSongsActivity for source f, and a
			// toast otherwise.
			if (Utils.isNewNetHost(hostType)) {
				if (curRoom.getCloudType() == 1) {
					if ("f".equalsIgnoreCase(curRoom.getSoundSrc())) {
						intentSearch = new Intent(
								NewPlayMusicActivity.this,
								SearchSongs4Y4Activity.class);
						intentSearch.putExtra("currentSpecialName", "搜索");
						intentSearch.putExtra("address", setAddress);
						intentSearch.putExtra("hostIp", hostIp);
						intentSearch.putExtra("hostPort",
								CommConst.SERVER_PORT);
						intentSearch.putExtra("host", curHost);
						startActivity(intentSearch);
						break;
					} else if ("1".equalsIgnoreCase(curRoom.getSoundSrc())){
						ProtocolUtils.getCeilingFmSearchStart(hostIp, hostPort, setAddress, curHost);
						Toast.makeText(NewPlayMusicActivity.this, getString(R.string.Searching), Toast.LENGTH_LONG).show();
						break;
					}
						Toast.makeText(NewPlayMusicActivity.this, getString(R.string.not_net_music), Toast.LENGTH_LONG).show();
						break;
				} else {
					if ("1".equalsIgnoreCase(curRoom.getSoundSrc())){
						ProtocolUtils.getCeilingFmSearchStart(hostIp, hostPort, setAddress, curHost);
						Toast.makeText(NewPlayMusicActivity.this, getString(R.string.Searching), Toast.LENGTH_LONG).show();
						break;
					}else if ("f".equalsIgnoreCase(curRoom.getSoundSrc())) {
						Intent tmpIntent = new Intent(
								NewPlayMusicActivity.this,
								NetSpecialSongsActivity.class);
						tmpIntent.putExtra("fromDir", 4);
						tmpIntent.putExtra("musicZoneInfo", curRoom);
						tmpIntent.putExtra("currentSpecialName", "搜索");
						tmpIntent.putExtra("cloudAlbumType", "搜索");
						tmpIntent.putExtra("setAddress", setAddress);
						tmpIntent.putExtra("hostIp", hostIp);
						tmpIntent.putExtra("hostPort", hostPort);
						tmpIntent.putExtra("value", "06");
						tmpIntent.putExtra("host", curHost);
						startActivity(tmpIntent);
						break;
						}
					Toast.makeText(NewPlayMusicActivity.this, getString(R.string.not_net_music), Toast.LENGTH_LONG).show();
						break;
				}
			} else if (Utils.isAndroidHost(hostType)
					&& (curRoom.getCloudType() == 1)
					&& "f".equalsIgnoreCase(curRoom.getSoundSrc())) {
				// Android hosts with cloud type 1 in source f open the same search page as
				// isNewNetHost hosts.
				Intent intent = new Intent(NewPlayMusicActivity.this,
						SearchSongs4Y4Activity.class);
				intent.putExtra("currentSpecialName", "搜索");
				intent.putExtra("address", setAddress);
				intent.putExtra("hostIp", hostIp);
				intent.putExtra("hostPort", CommConst.SERVER_PORT);
				intent.putExtra("host",curHost);
				startActivity(intent);
			} else if (Utils.isNetHost(hostType)) {
				if ("1".equalsIgnoreCase(curRoom.getSoundSrc())) {
					ProtocolUtils.getCeilingFmSearchStart(hostIp, hostPort, setAddress, curHost);
					Toast.makeText(NewPlayMusicActivity.this, getString(R.string.Searching), Toast.LENGTH_LONG).show();
					break;
				} else if ("f".equalsIgnoreCase(curRoom.getSoundSrc())) {
					Intent tmpIntent = new Intent(NewPlayMusicActivity.this,
							NetSpecialSongsActivity.class);
					tmpIntent.putExtra("fromDir", 4);
					tmpIntent.putExtra("musicZoneInfo", curRoom);
					tmpIntent.putExtra("currentSpecialName", "搜索");
					tmpIntent.putExtra("cloudAlbumType", "搜索");
					tmpIntent.putExtra("setAddress", setAddress);
					tmpIntent.putExtra("hostIp", hostIp);
					tmpIntent.putExtra("hostPort", hostPort);
					tmpIntent.putExtra("value", "06");
					tmpIntent.putExtra("host", curHost);
					startActivity(tmpIntent);
					break;
				}
				Toast.makeText(NewPlayMusicActivity.this, getString(R.string.not_net_music), Toast.LENGTH_LONG).show();
				break;				
			} else if (Utils.isNetHost(application.hostType)) {
				if ("f".equalsIgnoreCase(curRoom.getSoundSrc())) {
					Intent tmpIntent = new Intent(NewPlayMusicActivity.this,
							NetSpecialSongsActivity.class);
					tmpIntent.putExtra("fromDir", 4);
					tmpIntent.putExtra("musicZoneInfo", curRoom);
					tmpIntent.putExtra("currentSpecialName", "搜索");
					tmpIntent.putExtra("cloudAlbumType", "搜索");
					tmpIntent.putExtra("setAddress", setAddress);
					tmpIntent.putExtra("hostIp", hostIp);
					tmpIntent.putExtra("hostPort", hostPort);
					tmpIntent.putExtra("value", "06");
					tmpIntent.putExtra("host", curHost);
					startActivity(tmpIntent);
					break;
				}
				Toast.makeText(NewPlayMusicActivity.this, getString(R.string.not_net_music), Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.qplay: // 渲染器
			showRenderDialog();
			break;
		case R.id.play_song_menu: // 播放列表
			// The playlist target depends on host kind and source. Source 7, or qPlay "84", opens
			// the local library only while curHost plays local music.
			if (Utils.isNewNetHost(hostType)) {
				if ("1".equalsIgnoreCase(curRoom.getSoundSrc())) { // fm
					intent3 = new Intent(NewPlayMusicActivity.this,
							CeilingFmListActivity.class);
					intent3.putExtra("address", setAddress);
					intent3.putExtra("hostIp", hostIp);
					intent3.putExtra("hostPort", hostPort);
					intent3.putExtra("host", curHost);
					startActivity(intent3);
				} else if ("2".equalsIgnoreCase(curRoom.getSoundSrc())) { // usb
					intent3 = new Intent(NewPlayMusicActivity.this,
							MusicDirectoryActivity.class);
					intent3.putExtra("address", setAddress);
					intent3.putExtra("hostIp", hostIp);
					intent3.putExtra("type", 2);
					intent3.putExtra("name", "专辑列表");
					intent3.putExtra("hostPort", hostPort);
					intent3.putExtra("id", 0);
					intent3.putExtra("cloudType", curRoom.getCloudType());
					intent3.putExtra("host", curHost);
					startActivity(intent3);
				} else if ("f".equalsIgnoreCase(curRoom.getSoundSrc())) { // 网络音乐
					intent3 = new Intent(NewPlayMusicActivity.this,
							CloudSongsActivity.class);
					intent3.putExtra("address", setAddress);
					intent3.putExtra("hostIp", hostIp);
					intent3.putExtra("hostPort", hostPort);
					intent3.putExtra("host", curHost);
					intent3.putExtra("cur_room", musicZoneInfo);
					startActivity(intent3);
				} else if (("7".equalsIgnoreCase(curRoom
						.getSoundSrc()) || "84".equals(qPlay))
						&& curHost.getIsLocalMusic() == 1) { // 家庭音乐库
						Intent in = new Intent(NewPlayMusicActivity.this,
								QplaySongsActivity.class);
						in.putExtra("address", setAddress);
						in.putExtra("hostIp", hostIp);
						in.putExtra("hostPort", hostPort);
						in.putExtra("host", curHost);
						startActivity(in);
						overridePendingTransition(R.anim.slide_in_right,
								R.anim.slide_out_left);
				} else if ("5".equalsIgnoreCase(curRoom
						.getSoundSrc())) {
						Intent intentSearch1 = new Intent(
								NewPlayMusicActivity.this,
								NetFmActivity.class);
						intentSearch1.putExtra("currentSpecialName", "网络电台");
						intentSearch1.putExtra("cloudAlbumType", "网络电台");
						intentSearch1.putExtra("address", setAddress);
						intentSearch1.putExtra("hostIp", hostIp);
						intentSearch1.putExtra("hostPort", hostPort);
						intentSearch1.putExtra("value", "06");
						intentSearch1.putExtra("host", curHost);
						startActivity(intentSearch1);
						overridePendingTransition(R.anim.slide_in_right,
								R.anim.slide_out_left);
					}
			} else {
				if ("2".equalsIgnoreCase(curRoom.getSoundSrc())) { // usb
					// usb "00" shows the missing-TF or missing-USB toast instead of opening the
					// directory.
					if ("00".equals(usb)) {
						if(hostType.equals("71")||hostType.equals("7C")||hostType.equals("7D")||hostType.equals("73")){
							Toast toast = Toast.makeText(
									NewPlayMusicActivity.this,
									getString(R.string.music_zone_no_tf),
									Toast.LENGTH_SHORT);
							toast.setGravity(Gravity.CENTER, 0, 0);
							toast.show();
						}else{
							Toast toast = Toast.makeText(
									NewPlayMusicActivity.this,
									getString(R.string.music_zone_no_usb),
									Toast.LENGTH_SHORT);
							toast.setGravity(Gravity.CENTER, 0, 0);
							toast.show();
						}
					} else {
						intent3 = new Intent(NewPlayMusicActivity.this,
								SpecialDirectoryActivity.class);
						intent3.putExtra("address", setAddress);
						intent3.putExtra("hostIp", hostIp);
						intent3.putExtra("hostPort", hostPort);
						intent3.putExtra("host",
								curHost);
						startActivity(intent3);
					}
				} else if ("1".equals(curRoom.getSoundSrc())) { // fm
					intent3 = new Intent(NewPlayMusicActivity.this,
							FmListActivity.class);

					intent3.putExtra("musicName", titleTextView.getText()
							.toString());
					intent3.putExtra("address", setAddress);
					intent3.putExtra("hostIp", hostIp);
					intent3.putExtra("hostPort", hostPort);
					intent3.putExtra("host", curHost);
					startActivity(intent3);
				} else if ("f".equalsIgnoreCase(curRoom.getSoundSrc())) { // 网络音乐
					if (Utils.isAndroidHost(hostType)) {
						intent3 = new Intent(NewPlayMusicActivity.this,
								CloudSongsActivity.class);
						intent3.putExtra("address", setAddress);
						intent3.putExtra("hostIp", hostIp);
						intent3.putExtra("hostPort", hostPort);
						intent3.putExtra("host",
								curHost);
						startActivity(intent3);
					} else {
						intentSearch = new Intent(NewPlayMusicActivity.this,
								NetSpecialDirectoryActivity.class);
						intentSearch.putExtra("address", setAddress);
						intentSearch.putExtra("musicZoneInfo", curRoom);
						intentSearch.putExtra("hostIp", hostIp);
						intentSearch.putExtra("hostPort", hostPort);
						intentSearch.putExtra("host",
								curHost);
						startActivity(intentSearch);
					}
				} else if ("d".equalsIgnoreCase(curRoom.getSoundSrc())) { // dlna
					intentSearch = new Intent(NewPlayMusicActivity.this,
							NetSpecialDirectoryActivity.class);
					intentSearch.putExtra("address", setAddress);
					intentSearch.putExtra("musicZoneInfo", curRoom);
					intentSearch.putExtra("hostIp", hostIp);
					intentSearch.putExtra("hostPort", hostPort);
					intentSearch.putExtra("host", curHost);
					startActivity(intentSearch);
				} else if ("5".equalsIgnoreCase(curRoom
						.getSoundSrc())) {
					Intent intentSearch1 = new Intent(
							NewPlayMusicActivity.this,
							NetFmActivity.class);
					intentSearch1.putExtra("currentSpecialName", "网络电台");
					intentSearch1.putExtra("cloudAlbumType", "网络电台");
					intentSearch1.putExtra("address", setAddress);
					intentSearch1.putExtra("hostIp", hostIp);
					intentSearch1.putExtra("hostPort", hostPort);
					intentSearch1.putExtra("value", "06");
					intentSearch1.putExtra("host", curHost);
					startActivity(intentSearch1);
					overridePendingTransition(R.anim.slide_in_right,
							R.anim.slide_out_left);
				} else if ("7".equalsIgnoreCase(curRoom
						.getSoundSrc())
						&& curHost.getIsLocalMusic() == 1) {
						Intent in = new Intent(NewPlayMusicActivity.this,
								QplaySongsActivity.class);
						in.putExtra("address", setAddress);
						in.putExtra("hostIp", hostIp);
						in.putExtra("hostPort", hostPort);
						in.putExtra("host", curHost);
						startActivity(in);
						overridePendingTransition(R.anim.slide_in_right,
								R.anim.slide_out_left);
				} 
				overridePendingTransition(R.anim.slide_in_right,
						R.anim.slide_out_left);
			}
			break;
		case R.id.play_sound_source:
			Intent srcIntent = new Intent(NewPlayMusicActivity.this,
					SoundSrcActivity.class);
			srcIntent.putExtra("address", setAddress);
			srcIntent.putExtra("hostIp", hostIp);
			srcIntent.putExtra("hostPort", hostPort);
			srcIntent.putExtra("hostType", hostType);
			srcIntent.putExtra("host", curHost);
			startActivity(srcIntent);
			break;
		case R.id.music_menu:
			showDialog();
			break;
		// Passes the zone and host to MainActivity and closes this page.
		case R.id.play_home:
			intent3 = new Intent(NewPlayMusicActivity.this,
					MainActivity.class);
			Bundle bundle = new Bundle();
			bundle.putParcelable("info", curRoom);
			bundle.putParcelable("host", curHost);
			intent3.putExtras(bundle);
			startActivity(intent3);
			finish();
			break;
		case R.id.play_playing: // 播放、暂停
			// For renderer playback in source 7, pauses or resumes the renderer according to
			// isLocalPlaying; otherwise the host toggles play.
			if (curHost.getIsLocalMusic() != 0 && "7".equals(curRoom.getSoundSrc())) {
				if (application.isLocalPlaying == 1) {
					pauseMusic();
				} else {
					resumeMusic();
				}
			} else
				ProtocolUtils.sendPlayPauseMsg(hostIp, hostPort, setAddress, curHost);
			break;
		case R.id.play_song_collect: // 收藏
			String type;
			// Sends the opposite of the current mark: unmarked sends "01" and marked sends "00".
			// The icon changes when the collect broadcast answers.
			if (curRoom.getIsMark() == 0){
				type = "01";
			} else
				type = "00";
			ProtocolUtils.sendCollectSong(hostIp, hostPort, setAddress, type, curHost);
			break;
		// Hands over the cached volume, bass, treble and EQ so the settings screen opens with the
		// zone's values.
		case R.id.play_set: // 设置
			Intent intent4 = new Intent(NewPlayMusicActivity.this,
					PlayerSetActivity.class);
			intent4.putExtra("address", setAddress);
			intent4.putExtra("channelId", channelId);
			intent4.putExtra("hostIp", hostIp);
			intent4.putExtra("hostPort", hostPort);
			intent4.putExtra("hostType", hostType);
			intent4.putExtra("voice", verticalSeekBar.getProgress());
			intent4.putExtra("bass", bassValue);
			intent4.putExtra("treble", trebleValue);
			intent4.putExtra("eqValue", eqValue);
			intent4.putExtra("musiczoneName", titleTextView.getText()
					.toString());
			intent4.putExtra("host", curHost);
			startActivity(intent4);
			break;
		// The icon changes when the host's mute state comes back.
		case R.id.play_volume:
			ProtocolUtils.sendMutedMsg(hostIp, hostPort, setAddress, curHost);
			break;
		case R.id.play_loop:
			// Flipped locally before sending, so the tick's end-of-track rule uses the new value
			// even before the host answers.
			if (isSingle == 1) {
				isSingle = 0;
			} else {
				isSingle = 1;
			}
			ProtocolUtils.sendSingleSongMsg(hostIp, hostPort, setAddress, isSingle, curHost);
			break;
		case R.id.play_next:
			application.currentMusicPicUrl = null;
			// Renderer playback moves through the list itself. Otherwise the Timer is discarded
			// too and the host changes the song; its next state message starts a new tick.
			if (curHost.getIsLocalMusic() != 0 && "7".equals(curRoom.getSoundSrc())) {
				if (myTimeTask != null) {
					myTimeTask.cancel();
					myTimeTask = null;
				}
				progressBar.setMax(0);
				progressBar.setProgress(0);
				playedTime = 0;
				playNextMusic();
			} else {
				if (timer != null) {
					timer.cancel();
					timer = null;
				}
				if (myTimeTask != null) {
					myTimeTask.cancel();
					myTimeTask = null;
				}
				ProtocolUtils.sendPreNextSongMsg(hostIp, hostPort, setAddress, 1, curHost);
			}
			break;
		case R.id.play_prev:
			application.currentMusicPicUrl = null;
			if (curHost.getIsLocalMusic() != 0 && "7".equals(curRoom.getSoundSrc())) {
				if (myTimeTask != null) {
					myTimeTask.cancel();
					myTimeTask = null;
				}
				progressBar.setMax(0);
				progressBar.setProgress(0);
				playedTime = 0;
				playPreMusic();
			} else {
				if (timer != null) {
					timer.cancel();
					timer = null;
				}
				if (myTimeTask != null) {
					myTimeTask.cancel();
					myTimeTask = null;
				}
				ProtocolUtils.sendPreNextSongMsg(hostIp, hostPort, setAddress, 0, curHost);
			}
			break;

		case R.id.speak_close://语音取消
			// Closing ends recording and tells the target with action 0.
			voiceSearchDialog.dismiss();
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// 停止录音
					if (recorderUtils != null && recorderUtils.recording)
						recorderUtils.stopRecord();
				}
			});
			// With no chosen zone, the talk with the peer ends. Otherwise the chosen zone's talk
			// ends, with the broadcast flag for the all-rooms entry.
			if(speakRoom ==null){
				recorderUtils.ip=peerIp;
				CommandUtils.setTalk(0, peerIp, peerId, setAddress, "udp://",
						0, CommConst.SAMPLE_RATE_16, false, curHost);
			}else{			
				Boolean broadcaseValue = false;
				if(speakRoom!=null){
					if(speakRoom.getNo().equalsIgnoreCase("0")&&
							speakRoom.getMusicZoneName().equalsIgnoreCase("所有房间")){
							broadcaseValue = true;
							recorderUtils.port=40000;
					}
					recorderUtils.ip=speakRoom.getHost().getHostIp();
					CommandUtils.setTalk(0, speakRoom.getHost().getHostIp(),
							Integer.parseInt(speakRoom.getChannelId()), setAddress, "udp://", 0,CommConst.SAMPLE_RATE_16, broadcaseValue, curHost);
				}else {
					showMusicZoneListDialog();
				}
			}
			// Cleared so the next talk starts by choosing a zone again.
			speakRoom=null;
			break;
		case R.id.titleBtn1:
			// State 0 sends "03" and state 1 sends "04"; the first button addresses channel "00"
			// and the second "01".
			if (channelState1 == 0) {
				CommandUtils.sendChannelState(hostIp, hostPort, "00", "03", curHost);
			} else if (channelState1 == 1) {
				CommandUtils.sendChannelState(hostIp, hostPort, "00", "04", curHost);
			}
			break;
		case R.id.titleBtn2:
			if (channelState2 == 0) {
				CommandUtils.sendChannelState(hostIp, hostPort, "01", "03", curHost);
			} else if (channelState2 == 1) {
				CommandUtils.sendChannelState(hostIp, hostPort, "01", "04", curHost);
			}
			break;
		}
	}

	// Reads the zone and host from the intent and falls back to application.src when the zone has
	// no source. It then replaces curHost, hostType and hasCollect with the application's host
	// whose number equals application.getNo().
	private void getHostType(){
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		if(bundle != null){
			if(bundle.containsKey("musicZoneInfo")){
				musicZoneInfo = bundle.getParcelable("musicZoneInfo");
				curRoom = bundle.getParcelable("musicZoneInfo");
			}
			if(bundle.containsKey("host")){
				curHost = bundle.getParcelable("host");
				hostType = curHost.getHostType();
				hasCollect = curHost.getHasCollect();
			}
		}
		application = (IxredorApplication)getApplication();
		try{
			// Without "musicZoneInfo" curRoom is null; the exception is caught here, but later
			// code dereferences curRoom without a check.
			if(curRoom.getSoundSrc() == null && application.src != null){
				curRoom.setSoundSrc(application.src);
			}
		}catch(Exception e){
			e.printStackTrace();
		}

		application = (IxredorApplication)getApplication();
		hostList = application.hostList;
		no = application.getNo();
		if (hostList != null && hostList.size() > 0) {
			for (int i = 0; i < hostList.size(); i++) {
				SearchHostInfo tmpHostInfo = hostList.get(i);
				if ( tmpHostInfo.getNo().equals(no) ) {
					hostType = tmpHostInfo.getHostType();
					hasCollect = tmpHostInfo.getHasCollect();
					curHost = tmpHostInfo;
					break;
				}
			}
		}
	}

	// Derives channelId, hostIp, hostPort, no and setAddress from musicZoneInfo and builds the
	// title: the zone label plus channelId + 1 for multi-channel hosts, the host name for
	// single-channel ones, and the zone name for isYHost hosts. Channel 0 therefore shows label +
	// "1".
	private void openPositionChannel(){
		if(Utils.isYHost(hostType)){
			CommandUtils.getPartyInfo(channelId, hostIp, hostPort, setAddress, curHost);
		}
		if (musicZoneInfo != null) {
			channelId = Integer.valueOf(musicZoneInfo
					.getChannelId());

			if (curHost != null&& curHost.getChannelNum() != 1 ) {
				titleTextView.setText(getString(R.string.music_zone)
							+ (channelId + 1));
			} else if(curHost != null && curHost.getChannelNum() == 1){
				if(curHost.getHostName() != null){
					titleTextView.setText(curHost.getHostName());
				}else{
					titleTextView.setText(getString(R.string.music_zone)
							+ (channelId + 1));
				}
			}

			if ( Utils.isYHost(hostType) ) {	//ixredor
				titleTextView.setText(musicZoneInfo.getMusicZoneName());
			}
			titleName = titleTextView.getText().toString();
			//加上音源后
			String tmpSrc = "5";
			// When no source is known, "5" is assumed for the suffix.
			if( curRoom.getSoundSrc() != null ){
				tmpSrc = curRoom.getSoundSrc();
			}else if(application.src != null){
				tmpSrc = application.src;
			}
			if("2".equals(tmpSrc)){
				titleTextView.setText( titleName + "-" + getString(R.string.src_mp32));
			}else if("f".equalsIgnoreCase(tmpSrc) ){
				titleTextView.setText(titleName + "-" + getString(R.string.src_cloud));
			}else if("5".equalsIgnoreCase(tmpSrc)){
				titleTextView.setText(titleName + "-" + getString(R.string.src_net_fm));
			}else if("d".equalsIgnoreCase(tmpSrc) ){
				titleTextView.setText(titleName + "-" + getString(R.string.src_sd));
			}else if("7".equalsIgnoreCase(tmpSrc) ){
				titleTextView.setText(titleName + "-" + getString(R.string.qplay));
			}else if("6".equalsIgnoreCase(tmpSrc)){
				titleTextView.setText(titleName + "-" +getString(R.string.aplay) );
			}


			iphoneId = musicZoneInfo
					.getModel();
			hostIp = musicZoneInfo
					.getHostIP();
			hostPort = musicZoneInfo
					.getHostPort();
			no = musicZoneInfo
					.getNo();
			// Every host command after this uses the address built from the model number and
			// channel.
			setAddress = ProtocolUtils
					.setAddress(iphoneId, channelId);
		}
		Handler handler = new Handler();
		// The channel status request waits 500 ms on the main thread.
		handler.postDelayed(getChannelDataThread, 500);
	}

	/**
	 * 获取收藏的状态
	 */
	private void getCollectSongState(){
		// Shows the not-collected icon until a collect broadcast updates curRoom and posts
		// ACTION_COLLECT_SONG.
		collectSongBtn.setImageResource(R.drawable.collect);
		socket = IxredorSocket.getInstance().getSocket();
		favoriteSongModel = new FavoriteSongModel(setAddress, "03", "00", "");
		try {
			// IxredorTimeTask sends the favourite query ("03", "00") to the host. Failures are
			// only logged.
			timeTask = new IxredorTimeTask(socket, hostIp, hostPort, null);
			timeTask.sendMessage(favoriteSongModel.getTranMessage(),curHost);
		} catch (UnknownHostException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void goBack(){
		Intent intent = new Intent(this, MusicEntryActivity.class);
		startActivity(intent);
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
		// Back always returns to MusicEntryActivity, not to the previous screen.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (keyCode) {
				case KeyEvent.KEYCODE_BACK: // 监控＜Back＞键
					goBack();
					break;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	/**
	 * 初始化播放状态
	 *
	 * @param name
	 */
	private void initPlayStatus(String name) {
		// Used for sources without track time: shows a fixed label, zeroes both times and stops
		// the tick.
		songName.setText(name);
		playTime.setText("00:00");
		hotalTime.setText("00:00");
		if (myTimeTask != null) {
			myTimeTask.cancel();
			myTimeTask = null;
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		return super.dispatchTouchEvent(event);
	}

	// Bottom popup for switching source. The window is dimmed to 0.4 while it shows and restored
	// on dismiss. The constructor shows it, so creating one is enough.
	public class PopupWindowsSwitch extends PopupWindow {
		public PopupWindowsSwitch(Context mContext, View parent) {
			View view = View.inflate(mContext, R.layout.choice_yy, null);
			view.startAnimation(AnimationUtils.loadAnimation(mContext,
					R.anim.push_bottom_in_2));

			setWidth(LayoutParams.FILL_PARENT);
			setHeight(LayoutParams.WRAP_CONTENT);
			setBackgroundDrawable(new BitmapDrawable());
			setFocusable(true);
			setOutsideTouchable(true);
			setContentView(view);
			showAtLocation(parent, Gravity.BOTTOM, 0, 0);
			update();
			Utils.backgroundAlpha(0.4f, NewPlayMusicActivity.this);
			setOnDismissListener(new OnDismissListener() {
				@Override
				public void onDismiss() {
					Utils.backgroundAlpha(1f, NewPlayMusicActivity.this);
				}
			});
		}
	}

	// Can be called from renderer callback threads, so the UI work is posted with runOnUiThread.
	// passed is in milliseconds: 75000 shows "01:15" and, with setProgress true, moves the bar to
	// 75 unless that exceeds lastDuration/1000.
	public void setProgress(long total, long passed, boolean setProgress) {
		Log.v("PlayMusicActivity", "--- setProgress total = " + total
				+ "     passed = " + passed);
		final String progStr = formatDuration((int) passed) ;
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				playTime.setText(progStr);
				if (setProgress) {
					progressBar.setMax((int)(lastDuration/1000));
					if(((int) passed / 1000)<=progressBar.getMax()){
						progressBar.setProgress((int) passed / 1000);
						playedTime = (int) passed / 1000;
					}
				}
			}
		});

	}

	// Turns milliseconds into "mm:ss". Minutes are not capped at 59, so 3,725,000 gives "62:05".
	public static String formatDuration(int isecond) {
		String str = "";
		int second = isecond / 1000;
		int seconds = second % 60;
		int minutes = isecond / 1000 / 60;

		if (minutes < 10) {
			str += "0" + minutes;
		} else {
			str += minutes + "";
		}
		str += ":";
		if (seconds < 10) {
			str += "0" + seconds;
		} else {
			str += seconds + "";
		}
		return str;
	}

	// The views live in pageViews, so destroyItem only detaches one and instantiateItem re-adds
	// the same view.
	class GuidePageAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return pageViews.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// instantiateItem returns the page view itself, so identity is the right test.
			return arg0 == arg1;
		}

		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

		@Override
		public void destroyItem(View arg0, int arg1, Object arg2) {
			((ViewPager) arg0).removeView(pageViews.get(arg1));
		}

		@Override
		public Object instantiateItem(View arg0, int arg1) {
			((ViewPager) arg0).addView(pageViews.get(arg1));
			return pageViews.get(arg1);
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View arg0) {
		}

		@Override
		public void finishUpdate(View arg0) {
		}
	}

	// Sends one volume value off the main thread.
	class SendVolumeThread extends Thread {
		private int volume;

		public SendVolumeThread(int volume) {
			this.volume = volume;
		}

		public void run() {
			ProtocolUtils.sendVolumMsg(hostIp, hostPort,
					setAddress, volume,curHost);
		}
	}

	// commit writes synchronously. getProgress returns null for a missing key.
	public static void saveProgress(Context mContext, String keys, String values) {
		SharedPreferences sp = mContext.getSharedPreferences("volume_progress",
				MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(keys, values);
		editor.commit();
	}

	public static String getProgress(Context mContext, String keys) {
		SharedPreferences sp = mContext.getSharedPreferences("volume_progress",
				MODE_PRIVATE);
		return sp.getString(keys, null);
	}

	// Releases the doorbell player, the service binding, both receivers and the timers, stops the
	// disc rotation and sets the application's active-page flag back to 0.
	@Override
	protected void onDestroy() {
		if (mediaPlayer != null) {
			mediaPlayer.stop();
			mediaPlayer.release();
		}
		if (serviceConnection != null) {
			unbindService(serviceConnection);
		}
		MusicProgressTimer.getInstance().cancelTimer();
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
		if (musicEntryReceiver != null) {
			unregisterReceiver(musicEntryReceiver);
		}
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		if (myTimeTask != null) {
			myTimeTask.cancel();
			myTimeTask = null;
		}
		midImg.roatatePause();
		application.setActId(0);
		recycleImageViewBitMap(midImg);
		recycleImageViewBitMap(midImgBg);
		recycleImageViewBitMap(cizhenImg);
		super.onDestroy();
	}

	private static void recycleImageViewBitMap(ImageView v) {
	}

	// Forwards the touch to the volume bar and returns false so other handling goes on.
	@Override
	public boolean onTouch(View arg0, MotionEvent arg1) {
		verticalSeekBar.onTouchEvent(arg1);
		return false;
	}

	// Menu item 0 opens the source popup anchored at album.
	public void showDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setItems(new String[] { "切换音源", "收藏夹", "收藏夹" },
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
							case 0:
								new PopupWindowsSwitch(NewPlayMusicActivity.this, album);
								break;
							default:
								break;
						}
					}
				});
		builder.create().show();
	}


	// Runs on the main thread and maps each action to an mHandler message. Some actions first set
	// fields that the matching case then reads, and a few act directly.
	private class MusicPlayReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if((Constant.PACKAGENAME + ".PlayMusicActivity.MusicPlayReceiver").equals(action)){
				Bundle bundle = intent.getExtras();
				if(bundle != null && bundle.containsKey("info")){
					MusicZoneInfo info = bundle.getParcelable("info");
					if(bundle.containsKey("uuid")){
						String uuid = bundle.getString("uuid");
						// The number is the uuid without its first two characters, so "xx1234"
						// gives "1234". ACTION_SONG_PLAY compares it with curHost's number.
						info.setNo(uuid.substring(2));
					}

					Message msg = mHandler.obtainMessage(ACTION_SONG_PLAY);
					msg.obj = info;
					mHandler.sendMessage(msg);

				}else if(bundle != null && bundle.containsKey("soundSrc1")){
					String soundSrc1 = bundle.getString("soundSrc1");
					Message msg = mHandler.obtainMessage(ACTION_SOUNDSRC1);
					msg.obj = soundSrc1;
					mHandler.sendMessage(msg);
				}else if(bundle != null && bundle.containsKey("ceilingfmSearchStartRecv")){
					Message msg = mHandler.obtainMessage(ACTION_CEILING_FMSEARCH_START_RECV);
					mHandler.sendMessage(msg);

				}

			}else if((Constant.PACKAGENAME + ".PlayMusicActivity.MusicPlayReceiver.finish").equals(action)){
				Message msg = mHandler.obtainMessage(ACTION_SONG_PLAY_FINISH);
				msg.obj = "";
				mHandler.sendMessage(msg);
			}
			else if((Constant.PACKAGENAME + ".PlayMusicActivity.MusicPlayCollectSongReceiver").equals(action)){
				Bundle bundle = intent.getExtras();
				if(bundle != null && bundle.containsKey("collectFlag")){
				    if(bundle.containsKey("uuid")){
				        String uuid = bundle.getString("uuid");
				        // The mark changes only for this zone's uuid or this host's IP, but the
				        // message is posted either way.
				        if(curRoom.getNo().equalsIgnoreCase(uuid.substring(2))){
				            curRoom.setIsMark(Integer.parseInt(bundle.getString("collectFlag")));
				        }
				    }else if(bundle.containsKey("Ip")){
				        if(curHost.getHostIp().equalsIgnoreCase(bundle.getString("Ip"))){
				            curRoom.setIsMark(Integer.parseInt(bundle.getString("collectFlag")));
				        }
				    }
					Message msg = mHandler.obtainMessage(ACTION_COLLECT_SONG);
					msg.obj = bundle.getString("collectFlag");
					mHandler.sendMessage(msg);
				}
			}
			else if((Constant.PACKAGENAME + ".PlayMusicActivity.MusicZoneRefreshReceiver").equals(action)){
				Bundle bundle = intent.getExtras();
				if(bundle != null && bundle.containsKey("hostIP"))
				{
					// Posts code 28, the value of SYSTEM_ERROR.
					Message msg = mHandler.obtainMessage(28);
					msg.obj = bundle.getString("hostIP");
					mHandler.sendMessage(msg);
				}
			}
			else if((Constant.PACKAGENAME + ".DeviceActivity.RollReceiver").equals(action)){

				Bundle bundle = intent.getExtras();

				// The doorbell's IP and text are wrapped into JSON for ROLL_ACK.
				String hostIp=bundle.getString("hostIp");
				String msgStr=bundle.getString("msg");

		        JSONObject jsonObj=new JSONObject();
		        try {
					jsonObj.put("ip", hostIp);
					jsonObj.put("msg", msgStr);
				} catch (JSONException e) {
					e.printStackTrace();
				}

				String jsonStr=jsonObj.toString();
				Message msg=mHandler.obtainMessage(ROLL_ACK);
				msg.obj=jsonStr;
				mHandler.sendMessage(msg);

			}
			else if((Constant.PACKAGENAME + ".User.SystemErrorReceiver").equals(action)){

				String data = intent.getExtras().getString("data");
				Message msg = mHandler.obtainMessage(SYSTEM_ERROR);
				msg.obj = data;
				mHandler.sendMessage(msg);
			}
			else if ((Constant.PACKAGENAME + ".network.NetFailedReceiver").equals(action)) {
				//关闭网络并跳转首页
				IxredorEngine.close = true;
				// After the engine's close flag is set, returns to MainActivity.
				// MusicEntryReceiver, registered for the same action, receives it too.
				Intent intent1 = new Intent(NewPlayMusicActivity.this,MainActivity.class);
				startActivity(intent1);
				finish();
				overridePendingTransition(R.anim.show_from_left2right, R.anim.dismiss_from_left2right);
			}
			else if ((Constant.PACKAGENAME + ".PlayMusicActivity.MusicPlayRestartReceiver").equals(action)) {
				playedTime = 0;
				playTime.setText("00:00");
			}
			else if((Constant.PACKAGENAME + ".PlayMusicActivity.MusicPlaySDCardReceiver").equals(action)){
				if((curRoom.getSoundSrc()).equals("2")){
					toast = Toast.makeText(
							NewPlayMusicActivity.this,
							getString(R.string.play_music_No_SD_Play),
							Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				}
			}
			else if ("cn.ixredor.musicplayer.PlayActivity.PlayCloudReceiver".equals(action)) {
				Bundle data = intent.getExtras();
				MusicZoneInfo music = new MusicZoneInfo();
				music.setMusicName(data.getString("MusicName"));
				// An empty picture URL is stored as null so CLOUD_PLAY shows the default cover.
				if (data.getString("MusicPic") != null) {
					if (data.getString("MusicPic").length() > 0) {
						application.currentMusicPicUrl = data.getString("MusicPic");
					} else {
						application.currentMusicPicUrl = null;
					}
				} else {
					application.currentMusicPicUrl = null;
				}
				Message msg = mHandler.obtainMessage(CLOUD_PLAY);
				msg.obj = music;
				mHandler.sendMessage(msg);
			}
			else if("cn.ixredor.musicplayer.PlayActivity.PlayQplayReceiver".equals(action)){
				Bundle bundle = intent.getExtras();
				Message msg = mHandler.obtainMessage(QPLAY_PLAY);
				// The position is stored before posting because QPLAY_PLAY reads playPosition.
				playPosition = bundle.getInt("PlayPosition");
				application.currentPlayPosition = playPosition;

				mHandler.sendMessage(msg);
			}
			else if((Constant.PACKAGENAME + ".PlayMusicActivity.ChannelStateReceiver").equals(action)){
				Bundle data = intent.getExtras();
				Message msg = mHandler.obtainMessage(CHANNEL_STATE);
				// Both extras must be decimal strings; anything else throws NumberFormatException
				// inside onReceive.
				channelState1 = Integer.parseInt(data.getString("channel1"));
				channelState2 = Integer.parseInt(data.getString("channel2"));
				mHandler.sendMessage(msg);
			}
			else if((Constant.PACKAGENAME + ".WifiSetActivity.WifiSetReceiver").equals(action)){
				Bundle data = intent.getExtras();
				if(null != data  && data.containsKey("Ip"))
				{
					if(null != data && data.containsKey("wifiApList")){
						String wifiRecvData = data.getString("wifiApList");
						try{
							JSONObject jsonObject=new JSONObject();
							jsonObject.put("msg", wifiRecvData);
							if(data.containsKey("Ip")){
								jsonObject.put("Ip", data.getString("Ip"));
							}
							// Replies whose channel contains "F" are dropped. Other channel
							// strings must be decimal numbers.
							if(data.containsKey("ChannelId") && data.getString("ChannelId").contains("F")){
								return;
							}
							if(data.containsKey("ChannelId") && !data.getString("ChannelId").contains("F")){
								jsonObject.put("ChannelId", Integer.parseInt(data.getString("ChannelId")));
							}
							if(data.containsKey("uuid")){
								jsonObject.put("uuid", data.getString("uuid"));
							}
							wifiRecvData = jsonObject.toString();
						}
						catch (JSONException e) {
							e.printStackTrace();
						}
						Message msg = mHandler.obtainMessage(ACTION_WIFI_APLIST);
						msg.obj = wifiRecvData;
						mHandler.sendMessage(msg);
					}else if(null != data && data.containsKey("qPlay")){
						String qPlay = data.getString("qPlay");
						Message msg = mHandler.obtainMessage(ACTION_QPLAY);
						msg.obj = qPlay;
						mHandler.sendMessage(msg);
					}
				}
			}else if((Constant.PACKAGENAME + ".SpecialDireCtoryActivity.SpecialReceiver.Close").equals(action)){
				Bundle data = intent.getExtras();
				String currentIp = "";
				if(data != null && data.containsKey("hostIp")){
					currentIp = data.getString("hostIp");
				}
				// Reloads the first playlist page after the directory page closes.
				pageNum = 1;
				CommandUtils.getPlayMediaList(0, 10, setAddress, hostIp, hostPort,curHost);
				// Renderer playback continues (isLocalPlaying 1) when the broadcast names this
				// host and either the host is not one of these types or the source is 7. Otherwise
				// renderer playback stops and the local flags clear. ACTION_CHANGE_SRC then
				// updates the search button.
				if((!("71".equalsIgnoreCase(hostType) || "7C".equalsIgnoreCase(hostType) || "7D".equalsIgnoreCase(hostType) || "73".equalsIgnoreCase(hostType) || Utils.isYHost(hostType)) || curRoom.getSoundSrc().equalsIgnoreCase("7")) && currentIp.equals(hostIp)){
					application.isLocalPlaying = 1;
				}else{
					application.isLocalPlaying = 0;
					curHost.setIsLocalMusic(0);

					stopMusic();
					curDmrDevice = null;
					DmrDeviceManager.curDmrDevice = null;
					application.isSupportLocalMusic = 0;
				}

				Message msg = mHandler.obtainMessage(ACTION_CHANGE_SRC);
				mHandler.sendMessage(msg);

			}else if((Constant.PACKAGENAME + ".MusicZoneActivity.MusicPlayClosedReceiver").equals(action)){
				Bundle bundle = intent.getExtras();
				if(bundle != null && bundle.containsKey("info")){
					MusicZoneInfo info = bundle.getParcelable("info");
					String uuid = null;
					if(bundle.containsKey("uuid")){
						uuid = bundle.getString("uuid");
					}
					// Closes only when the message is for this host (by IP when there is no uuid,
					// otherwise by uuid) and its channel equals curHost's address.
					if(((uuid == null && info.getHostIP().equals(curHost.getHostIp())) || (uuid != null && uuid.equalsIgnoreCase(curHost.getUuid()))) && info.getChannelId().equals(curHost.getAddress())){
						Message msg = mHandler.obtainMessage(ACTION_CLOSE_MUSICZONE);
						mHandler.sendMessage(msg);
					}
				}
			}else if((Constant.PACKAGENAME + ".PlayMusicActivity.ChangeSrcToStopQplayReceiver").equals(action)){
				Bundle data = intent.getExtras();
				String currentIp = "";
				pageNum = 1;
				CommandUtils.getPlayMediaList(0, 10, setAddress, hostIp, hostPort, curHost);
				if(data != null && data.containsKey("hostIp")){
					currentIp = data.getString("hostIp");
				}
				// A source change for this host stops renderer playback. The first playlist page
				// is requested again in every case.
				if(currentIp.equals(hostIp)){
					application.isLocalPlaying = 0;

					curHost.setIsLocalMusic(0);
					stopMusic();
					curDmrDevice = null;
					DmrDeviceManager.curDmrDevice = null;
					application.isSupportLocalMusic = 0;
				}
			}
		}

	}

	// Loads the phone's songs off the main thread. onPostExecute runs on the main thread, replaces
	// localMusicList and rebuilds application.localMusicList in the Music form, so initData can
	// copy it next time.
	class LoadAsyncTask extends AsyncTask<Void, Integer, List<MusicInfo>> {
		@Override
		protected List<MusicInfo> doInBackground(Void... params) {
			MusicLoader musicLoader = MusicLoader
					.instance(getContentResolver());
			return musicLoader.getMusicList();
		}

		@Override
		protected void onPostExecute(List<MusicInfo> result) {
			super.onPostExecute(result);
			localMusicList = result;
			application.localMusicList.clear();
			for(int i = 0;i < result.size(); i++){
				MusicInfo tmpMusicInfo = result.get(i);
				Music tmpMusicObject = new Music();
				// The id goes through a String and back to an int to fill the numeric field.
				tmpMusicObject.musicId = Integer.parseInt(String.valueOf(tmpMusicInfo.getId()));
				tmpMusicObject.id = String.valueOf(tmpMusicInfo.getId());
				tmpMusicObject.musicName = tmpMusicInfo.getTitle();
				tmpMusicObject.album = tmpMusicInfo.getAlbum();
				tmpMusicObject.albumId = String.valueOf(tmpMusicInfo.getAlbumid());
				tmpMusicObject.path = tmpMusicInfo.getUrl();
				tmpMusicObject.duration = tmpMusicInfo.getDuration();
				application.localMusicList.add(tmpMusicObject);
			}
		}
	}
}
