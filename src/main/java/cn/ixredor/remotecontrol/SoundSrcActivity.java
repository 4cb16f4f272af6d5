/*
 * Lets the user switch the sound source of one music zone on a networked host, and keeps a small
 * player view in step with status reports about that zone. The zone address, host IP, port, host
 * object and host type come from the launching Intent. The host type picks the layout and decides
 * which source buttons and pop-up entries are shown. Every command builds a model, fetches the
 * shared socket from IxredorSocket and sends the model's message through a new IxredorTimeTask
 * stored in timeTask. Broadcasts are turned into mHandler messages, and handleMessage updates
 * shared fields such as soundSrc, playedTime, hotalM and isSingle. A Timer with MyTimeTask posts a
 * tick once per second to advance the play counter.
 */
package cn.ixredor.remotecontrol;

import cn.ixredor.jsb.network.Constant;

import cn.ixredor.jsb.IxredorApplication;
import cn.ixredor.jsb.PlayerSetActivity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.ixredor.jsb.common.MusicEntryReceiver;
import cn.ixredor.jsb.common.Utils;
import cn.ixredor.jsb.conn.ExpansionField;
import cn.ixredor.jsb.mode.BaseTranMode;
import cn.ixredor.jsb.mode.CurrentPlayTimeModel;
import cn.ixredor.jsb.mode.FavoriteSongModel;
import cn.ixredor.jsb.mode.MutedModel;
import cn.ixredor.jsb.mode.PlayOrPauseModel;
import cn.ixredor.jsb.mode.PreNextSongModel;
import cn.ixredor.jsb.mode.SingleSongModel;
import cn.ixredor.jsb.mode.SoundSourceModel;
import cn.ixredor.jsb.mode.VolumeModel;
import cn.ixredor.jsb.network.MusicZoneInfo;
import cn.ixredor.jsb.network.SearchHostInfo;
import cn.ixredor.jsb.network.IxredorEngine;
import cn.ixredor.jsb.network.IxredorSocket;
import cn.ixredor.jsb.network.IxredorTimeTask;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Fields below hold the zone's connection data (setAddress, hostIp, hostPort, curHost), its view
 * references and the playback state that mHandler keeps up to date.
 */
@SuppressLint({ "NewApi", "HandlerLeak" })
public class SoundSrcActivity extends Activity implements View.OnClickListener {

	private static final String TAG = "SoundSrcActivity";
	private ImageView leftBtn;
	private ImageView rightBtn;
	private ImageView mp3Img;
	private ImageView localFmImg;
	private ImageView cloudImg;
	private ImageView auxImg;
	private ImageView sdImg;
	private ImageView btImg;
	private ImageView netFmImg;
	private ImageView dvdImg;
	private LinearLayout contentView;
	private PopupWindow windows;
	private TextView mp3View;
	private TextView cdView;
	private TextView fmView;
	private TextView auxView;
	private TextView couldView;
	private TextView sdView;
	private TextView blueboothView;
	private TextView cancleView;
	// Set from the "hostType" extra in initData; getHostType can overwrite it from the
	// application's host list.
	private String hostType;
	private ArrayList<SearchHostInfo> hostList;
	private String no;
	private BaseTranMode getChannelStatusMode;
	private IxredorApplication application;
	private DatagramSocket socket;
	private IxredorTimeTask timeTask;
	// Zone address string from the "address" extra; it is the first argument of every command
	// model built here.
	private String setAddress;
	private String hostIp = "";
	private int hostPort;
	private int channelId;
	private SearchHostInfo curHost;
	private List<ExpansionField> fields;
	// Sends the message of getChannelStatusMode to the current host. A Thread object can be
	// started only once, so this field can serve a single request.
	private Thread getChannelDataThread = new Thread() {
		@Override
		public void run() {
			try {
				timeTask = new IxredorTimeTask(socket, hostIp, hostPort, null);
				timeTask.sendMessage(getChannelStatusMode.getTranMessage(),
						curHost);
			} catch (UnknownHostException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	};
	// Timeout listener with an empty body, attached to the play-time, single-loop and favourite
	// sends so that their timeouts are ignored.
	IxredorTimeTask.MyTimeoutListener lisener = new IxredorTimeTask.MyTimeoutListener() {
		@Override
		public void timeout(String msgHead, DatagramPacket sendpackage,
				String address) {

		}
	};
	// On timeout, shows the zone-closed notice and closes this screen.
	IxredorTimeTask.MyTimeoutListener openChannelLisener = new IxredorTimeTask.MyTimeoutListener() {
		@Override
		public void timeout(String msgHead, DatagramPacket sendpackage,
				String address) {
			Toast.makeText(SoundSrcActivity.this,
					getString(R.string.music_zone_closed), Toast.LENGTH_LONG)
					.show();
			finish();
		}
	};

	private TextView songName;
	private ImageView preView;
	private ImageView playView;
	private ImageView nextView;
	private ImageView collectSongBtn;
	private ImageView mutedView;
	private ImageView loopImageView;
	long seekBarTime = 0L;
	long seekBarTimeLast = 0L;
	// Wall-clock milliseconds of the latest seek release and of the last release that was sent; a
	// release is acted on only if it comes more than 1000 ms after the last sent one.
	long seekBarTimeLocal = 0L;
	long seekBarTimeLastLocal = 0L;

	// Seek bar progress counts seconds. On release it is split into minutes and seconds, shown as
	// decimal text and sent as hex. For example, 750 gives mi 12 and se 30, shown as "12:30" and
	// sent as "0c" and "1e".
	private SeekBar.OnSeekBarChangeListener musiceSeekBarListener = new SeekBar.OnSeekBarChangeListener() {
		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			int musicpos = seekBar.getProgress();
			int mi = musicpos / 60;
			int se = musicpos % 60;
			// Seeking is sent only while soundSrc is "3", "f" or "d" (the letters compared without
			// case).
			if ("3".equals(soundSrc) || "f".equalsIgnoreCase(soundSrc)
					|| "d".equalsIgnoreCase(soundSrc)) {
				seekBarTimeLocal = System.currentTimeMillis();
				if (seekBarTimeLocal - seekBarTimeLastLocal > 1000) {
					// Local ticking is stopped so the counter does not overwrite the new position;
					// the next status message with a play time starts it again.
					if (timer != null) {
						timer.cancel();
						timer = null;
					}
					if (myTimeTask != null) {
						myTimeTask.cancel();
						myTimeTask = null;
					}
					seekBarTimeLastLocal = seekBarTimeLocal;

					// Pads to two decimal digits, so 5 becomes "05".
					String mm = String.valueOf(mi);
					if (mm.length() == 1)
						mm = "0" + mm;
					String ss = String.valueOf(se);
					if (ss.length() == 1)
						ss = "0" + ss;
					playTime.setText(mm + ":" + ss);
					// Hex form for the protocol, padded to two characters: 12 becomes "c" and then
					// "0c".
					String miString = Integer.toHexString(mi);
					if (miString.length() == 1)
						miString = "0" + miString;
					String seString = Integer.toHexString(se);
					if (seString.length() == 1)
						seString = "0" + seString;
					// The minutes and seconds go into the parameters named hourTime and minTime.
					sendPlayTimeMsg(setAddress, miString, seString);
				}

			}

		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {

		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {

		}
	};
	private TextView titleTextView;
	private LinearLayout btLayout;
	private LinearLayout cloudLayout;
	private LinearLayout webFMLayout;
	private LinearLayout aux2Layout;

	private ImageView playSoundSource;
	private ImageView playSet;
	// Loop flag, 1 for single-track loop and 0 otherwise. It is set from status and flipped by the
	// loop button before sendSingleSongMsg reads it.
	private int isSingle;
	String usb;
	Toast toast;
	private SeekBar volumeSeekBar;
	private int volumeProgress;
	// Progress saved when a volume drag starts; volumeListener puts the bar back to this value on
	// timeout.
	private int volumeProgressStart;
	IxredorTimeTask.MyTimeoutListener volumeListener = new IxredorTimeTask.MyTimeoutListener() {
		@Override
		public void timeout(String msgHead, DatagramPacket sendpackage,
				String address) {
			Log.d(TAG, "timeout pro: " + volumeProgressStart);
			volumeSeekBar.setProgress(volumeProgressStart);
		}
	};
	private VolumeModel volumeModel;
	private int bassValue;
	private int trebleValue;
	private String eqValue;
	private int hasCollect;
	// Code of the current source as last reported, sometimes rewritten by mHandler (for example
	// "2" becomes "3" and "5" becomes "f"). It gates seeking and the no-USB label.
	String soundSrc = "0";

	// 消息类型
	private static final int ACTION_SONG_PLAY = 0;
	private static final int ACTION_SONG_PLAY_UPDATE_UI = 1;
	private static final int ACTION_SOUNDSRC1 = 5;
	private static final int ACTION_SONG_PLAY_FINISH = 2;
	private static final int ACTION_SONG_PLAY_MUTED = 3;
	private static final int ACTION_HOST = 11;
	private static final int CLOUD_PLAY = 12;
	private static final int ACTION_COLLECT_SONG = 13;

	private int iphoneId;
	private int isPause;
	// Seconds already played. Status messages set it, and each tick adds one while isPause is 1.
	private int playedTime;
	private TextView playTime;
	private TextView hotalTime;
	private SeekBar progressBar;
	// Track length in seconds, built from the total-time fields. The value 1 marks no known
	// length, and while it is 1 the tick timer is never started.
	private int hotalM = 1;
	private MyTimeTask myTimeTask;
	// Created lazily when a tick task is scheduled. Whenever it is cancelled it is also set to
	// null, because a cancelled Timer cannot schedule again and the `timer == null` checks then
	// create a fresh one.
	private Timer timer;
	// Zone state merged from incoming status: USB flag, track name, FM frequency, mark flag and
	// padded play and total times.
	private MusicZoneInfo info = new MusicZoneInfo();
	private BaseTranMode favoriteSongModel;
	private BaseTranMode playPauseModel;
	private BaseTranMode preNextSongModel;
	private SoundSourceModel soundSrcModel;
	private BaseTranMode singleSongModel;
	// Becomes true at the first full (type 0) status; a finish broadcast closes the screen only
	// while it is still false.
	boolean isPownOn = false;
	private MusicEntryReceiver musicEntryReceiver;

	// The order matters: initData calls setContentView, and only after that can initView find its
	// views.
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		application = (IxredorApplication) getApplication();
		socket = IxredorSocket.getInstance().getSocket();
		initData();
		initView();
	}

	// Packs the low four bits of each argument into one lowercase hex digit, always giving two
	// characters. For example, address 0x13 and value 0x2A give "3" and "a", so "3a".
	public String setAddress(int address, int value) {
		address = address & 0x0f;
		String fString = Integer.toHexString(address);
		value = value & 0x0f;
		String cString = Integer.toHexString(value);
		return fString + cString;

	}

	// Reads the zone data from the Intent extras and picks the layout from hostType. The tests run
	// in order and the first match wins: "57" picks soundsrc3, and an unmatched type falls to
	// soundsrc2.
	private void initData() {
		Intent intent = getIntent();
		setAddress = getIntent().getStringExtra("address");
		channelId = intent.getExtras().getInt("channelId");
		hostIp = intent.getExtras().getString("hostIp");
		hostPort = intent.getExtras().getInt("hostPort");
		curHost = (SearchHostInfo) intent.getExtras().getParcelable("host");

		hostType = intent.getExtras().getString("hostType");
		int layoutId = R.layout.soundsrc;
		// Only "0c" is compared without regard to case; the other types must match exactly, so
		// "7c" does not match the "7C" test.
		if ("0c".equalsIgnoreCase(hostType)) {
			layoutId = R.layout.soundsrc1;
		} else if ("57".equals(hostType)) {
			layoutId = R.layout.soundsrc3;
		} else if ("58".equals(hostType)) {
			layoutId = R.layout.soundsrc5;
		} else if ("59".equals(hostType) || "60".equals(hostType)) {
			layoutId = R.layout.soundsrc6;
		} else if ("71".equals(hostType) || "7C".equals(hostType)
				|| "7D".equals(hostType) || "73".equals(hostType)) {
			layoutId = R.layout.soundsrc4;
		} else if (Utils.isYHost(hostType)) {
			layoutId = R.layout.soundsrc7;
		} else if ("55".equals(hostType) || "56".equals(hostType)
				|| "57".equals(hostType)) {
			layoutId = R.layout.soundsrc;
		} else {
			layoutId = R.layout.soundsrc2;
		}
		setContentView(layoutId);
	}

	/*
	 * 发送当前播放的时间
	 */
	private void sendPlayTimeMsg(String channelNo, String hourTime,
			String minTime) {
		// Each sender fetches the shared socket again and builds a new IxredorTimeTask, which
		// replaces timeTask.
		socket = IxredorSocket.getInstance().getSocket();
		// Called from the seek listener with the zone address and the two-character hex minutes
		// and seconds.
		CurrentPlayTimeModel model = new CurrentPlayTimeModel(channelNo, hourTime,
				minTime);
		try {
			timeTask = new IxredorTimeTask(socket, hostIp, hostPort, null);
			// Timeouts of the play-time command are ignored.
			timeTask.setListener(lisener);
			timeTask.sendMessage(model.getTranMessage(), curHost);
		} catch (UnknownHostException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 发送单曲循环命令
	 */
	private void sendSingleSongMsg() {
		socket = IxredorSocket.getInstance().getSocket();
		// Sends the current isSingle, so the caller must flip it first, as the loop button does.
		singleSongModel = new SingleSongModel(setAddress, isSingle);
		try {
			timeTask = new IxredorTimeTask(socket, hostIp, hostPort, null);
			timeTask.setListener(lisener);
			timeTask.sendMessage(singleSongModel.getTranMessage(), curHost);
		} catch (UnknownHostException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 发送收藏曲目命令
	 */
	private void sendCollectSong() {
		socket = IxredorSocket.getInstance().getSocket();
		// Asks for the opposite of the stored mark: a mark of 0 sends "01" and any other mark
		// sends "00". The initial "01" is always replaced.
		String state = "01";
		if (info.getIsMark() == 0) {
			state = "01";
		} else {
			state = "00";
		}
		favoriteSongModel = new FavoriteSongModel(setAddress, "01", state, "");
		try {
			timeTask = new IxredorTimeTask(socket, hostIp, hostPort, null);
			timeTask.setListener(lisener);
			timeTask.sendMessage(favoriteSongModel.getTranMessage(), curHost);
		} catch (UnknownHostException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 发送播放暂停命令
	 */
	private void sendPlayPauseMsg() {
		socket = IxredorSocket.getInstance().getSocket();
		// Unlike the time, loop and favourite senders, no timeout listener is set here.
		playPauseModel = new PlayOrPauseModel(setAddress);
		try {
			timeTask = new IxredorTimeTask(socket, hostIp, hostPort, null);
			timeTask.sendMessage(playPauseModel.getTranMessage(), curHost);
		} catch (UnknownHostException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 发送上一首、下一首命令
	 * 
	 * @param id
	 */
	private void sendPreNextSongMsg(int id) {
		socket = IxredorSocket.getInstance().getSocket();
		// id 0 is sent for the previous button and 1 for the next button.
		preNextSongModel = new PreNextSongModel(setAddress, id);
		try {
			timeTask = new IxredorTimeTask(socket, hostIp, hostPort, null);
			timeTask.sendMessage(preNextSongModel.getTranMessage(), curHost);
		} catch (UnknownHostException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	// Finds the back buttons and the source buttons, adjusts the rows that only some layouts have,
	// and routes every click to onClick.
	private void initView() {
		leftBtn = (ImageView) findViewById(R.id.left_btn);
		rightBtn = (ImageView) findViewById(R.id.right_btn);
		mp3Img = (ImageView) findViewById(R.id.src_mp3);
		localFmImg = (ImageView) findViewById(R.id.src_fm);
		cloudImg = (ImageView) findViewById(R.id.src_cloud);
		auxImg = (ImageView) findViewById(R.id.src_aux);
		sdImg = (ImageView) findViewById(R.id.src_sd);
		btImg = (ImageView) findViewById(R.id.src_bt);
		netFmImg = (ImageView) findViewById(R.id.src_net_fm);
		dvdImg = (ImageView) findViewById(R.id.src_cd);
		// These four host types use soundsrc4, which has extra rows for bluetooth, cloud and
		// network FM.
		if ("71".equals(hostType) || "7C".equals(hostType)
				|| "7D".equals(hostType) || "73".equals(hostType)) {
			btLayout = (LinearLayout) findViewById(R.id.bt_linearlayout);
			cloudLayout = (LinearLayout) findViewById(R.id.cloud_linearlayout);
			webFMLayout = (LinearLayout) findViewById(R.id.netFM_linearlayout);
			if ("7C".equals(hostType)) {
				cloudLayout.setVisibility(View.INVISIBLE);
				webFMLayout.setVisibility(View.INVISIBLE);
			} else {
				cloudLayout.setVisibility(View.VISIBLE);
				webFMLayout.setVisibility(View.VISIBLE);
			}
			// A hasBlueTooth value other than 0 or 1 leaves the row as the layout sets it.
			if (application.hasBlueTooth == 1) {
				btLayout.setVisibility(View.VISIBLE);
			} else if (application.hasBlueTooth == 0) {
				btLayout.setVisibility(View.INVISIBLE);
			}
		}
		// The aux2 row exists only in the Y-host layout, and it is hidden for type "77".
		if (Utils.isYHost(hostType)) {
			aux2Layout = (LinearLayout) findViewById(R.id.aux2_layout);
			if (hostType.equalsIgnoreCase("77")) {
				aux2Layout.setVisibility(View.INVISIBLE);
			}
		}
		rightBtn.setOnClickListener(this);
		leftBtn.setOnClickListener(this);
		mp3Img.setOnClickListener(this);
		localFmImg.setOnClickListener(this);
		cloudImg.setOnClickListener(this);
		auxImg.setOnClickListener(this);
		sdImg.setOnClickListener(this);
		btImg.setOnClickListener(this);
		netFmImg.setOnClickListener(this);
		dvdImg.setOnClickListener(this);
		netFmImg.setOnClickListener(this);

	}

	// Each source button sends its code and then closes the screen with a slide animation. The
	// codes are: mp3 "0b", fm "0a", aux "0c", sd "0D", bt "0E", cd "06", network FM "04", cloud
	// "0F". The other cases serve the player controls and the settings screen.
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.left_btn:
			finish();
			overridePendingTransition(android.R.anim.slide_in_left,
					android.R.anim.slide_out_right);
			break;
		case R.id.right_btn:
			finish();
			overridePendingTransition(android.R.anim.slide_in_left,
					android.R.anim.slide_out_right);
			break;
		case R.id.src_mp3:
			sendSoundSrcMsg("0b");
			finish();
			overridePendingTransition(android.R.anim.slide_in_left,
					android.R.anim.slide_out_right);
			break;
		case R.id.src_fm:
			sendSoundSrcMsg("0a");
			finish();
			overridePendingTransition(android.R.anim.slide_in_left,
					android.R.anim.slide_out_right);
			break;
		case R.id.src_aux:
			sendSoundSrcMsg("0c");
			finish();
			overridePendingTransition(android.R.anim.slide_in_left,
					android.R.anim.slide_out_right);
			break;
		case R.id.src_sd:
			sendSoundSrcMsg("0D");
			finish();
			overridePendingTransition(android.R.anim.slide_in_left,
					android.R.anim.slide_out_right);
			break;
		case R.id.src_bt:
			sendSoundSrcMsg("0E");
			finish();
			overridePendingTransition(android.R.anim.slide_in_left,
					android.R.anim.slide_out_right);
			break;
		case R.id.src_cd:
			sendSoundSrcMsg("06");
			finish();
			overridePendingTransition(android.R.anim.slide_in_left,
					android.R.anim.slide_out_right);
			break;
		case R.id.src_net_fm:
			sendSoundSrcMsg("04");

			finish();
			overridePendingTransition(android.R.anim.slide_in_left,
					android.R.anim.slide_out_right);
			break;
		case R.id.src_cloud:
			sendSoundSrcMsg("0F");
			finish();
			overridePendingTransition(android.R.anim.slide_in_left,
					android.R.anim.slide_out_right);
			break;

		case R.id.play_volume:
			sendMutedMsg();
			break;
		case R.id.play_sound_source:
			showPopWindow();
			break;
		case R.id.play_song_collect:

			sendCollectSong();
			break;
		// Ticking stops before the track change so that the old counter does not keep running; the
		// next status with times restarts it.
		case R.id.play_prev:
			if (timer != null) {
				timer.cancel();
				timer = null;

			}
			if (myTimeTask != null) {
				myTimeTask.cancel();
				myTimeTask = null;
			}
			sendPreNextSongMsg(0);
			break;
		case R.id.play_playing:
			sendPlayPauseMsg();
			break;
		case R.id.play_next:
			if (timer != null) {
				timer.cancel();
				timer = null;

			}
			if (myTimeTask != null) {
				myTimeTask.cancel();
				myTimeTask = null;
			}
			sendPreNextSongMsg(1);
			break;
		case R.id.play_loop:
			if (isSingle == 1) {
				isSingle = 0;
			} else {
				isSingle = 1;
			}
			sendSingleSongMsg();
			break;
		// Passes the current zone, volume and tone settings to PlayerSetActivity. volumeSeekBar
		// and titleTextView must already be set when this runs.
		case R.id.play_set:
			Intent intent = new Intent(SoundSrcActivity.this,
					PlayerSetActivity.class);
			intent.putExtra("setAddress", setAddress);
			intent.putExtra("channelId", channelId);
			intent.putExtra("hostIp", hostIp);
			intent.putExtra("hostPort", hostPort);
			intent.putExtra("host", curHost);
			intent.putExtra("voice", volumeSeekBar.getProgress());
			intent.putExtra("bass", bassValue);
			intent.putExtra("treble", trebleValue);
			intent.putExtra("eqValue", eqValue);
			intent.putExtra("musiczoneName", titleTextView.getText().toString());
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	// Sends the same mute command on every call; the new mute state comes back as status and is
	// shown by mHandler.
	private void sendMutedMsg() {
		MutedModel mutedModel = new MutedModel(setAddress);
		socket = IxredorSocket.getInstance().getSocket();
		try {
			timeTask = new IxredorTimeTask(socket, hostIp, hostPort, null);
			timeTask.sendMessage(mutedModel.getTranMessage(), curHost);
		} catch (UnknownHostException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	// Looks through application.hostList for entries whose number equals application.getNo(), and
	// takes hostType and hasCollect from the last match. If the list is null or empty, or nothing
	// matches, both fields stay as they are.
	private void getHostType() {
		hostList = application.hostList;
		no = application.getNo();
		if (hostList != null && hostList.size() > 0) {
			for (int i = 0; i < hostList.size(); i++) {
				SearchHostInfo info = hostList.get(i);
				if (info.getNo().equals(no)) {
					hostType = info.getHostType();
					hasCollect = info.getHasCollect();
					Log.d(TAG, "hostType: " + hostType);
				}
			}
		}
	}

	// 声音源设置view
	private void showPopWindow() {
		// Inflates a new source menu on each call and shows it at the bottom of the window. aux is
		// hidden for "0c", SD and cloud are shown only for "55", "56" and "57", and bluetooth is
		// hidden for "57".
		contentView = (LinearLayout) LayoutInflater.from(this).inflate(
				R.layout.sound_src_setting, null);
		mp3View = (TextView) contentView.findViewById(R.id.soundsrc_mp3);
		cdView = (TextView) contentView.findViewById(R.id.soundsrc_cd);
		fmView = (TextView) contentView.findViewById(R.id.soundsrc_fm);
		auxView = (TextView) contentView.findViewById(R.id.soundsrc_aux);
		couldView = (TextView) contentView.findViewById(R.id.soundsrc_could);
		sdView = (TextView) contentView.findViewById(R.id.soundsrc_sd);
		blueboothView = (TextView) contentView
				.findViewById(R.id.soundsrc_bluetooth);
		cancleView = (TextView) contentView.findViewById(R.id.soundsrc_cancle);

		if ("0c".equalsIgnoreCase(hostType)) {
			auxView.setVisibility(View.GONE);
		}
		if ("55".equals(hostType) || "56".equals(hostType)
				|| "57".equals(hostType)) {
		} else {
			sdView.setVisibility(View.GONE);
			couldView.setVisibility(View.GONE);
		}
		if ("57".equals(hostType)) {
			blueboothView.setVisibility(View.GONE);
		}

		// Focus in touch mode lets the content view receive the back key, so back closes the
		// pop-up instead of the activity.
		contentView.setFocusableInTouchMode(true);
		contentView.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean flag = false;
				if ((keyCode == KeyEvent.KEYCODE_BACK) && windows.isShowing()) {
					windows.dismiss();
					flag = true;
				}
				return flag;
			}
		});
		mp3View.setOnClickListener(this);
		cdView.setOnClickListener(this);
		fmView.setOnClickListener(this);
		auxView.setOnClickListener(this);
		blueboothView.setOnClickListener(this);
		couldView.setOnClickListener(this);
		sdView.setOnClickListener(this);
		cancleView.setOnClickListener(this);
		// A focusable PopupWindow, so it takes key events while it is shown.
		windows = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		windows.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
	}

	/***
	 * 返回上一界面
	 */
	private void goBack() {
		finish();
		overridePendingTransition(R.anim.show_from_left2right,
				R.anim.dismiss_from_left2right);
	}

	// On a back key-down it runs goBack, and it still passes every key to super.
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				goBack();
				break;
			default:
				break;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/***
	 * 发送切换声源命令消息
	 * 
	 * @param soundSrc
	 */
	private void sendSoundSrcMsg(String soundSrc) {
		// The local player is told to stop first, and then the new source code is sent to the
		// host.
		stopLocalQplay();
		socket = IxredorSocket.getInstance().getSocket();
		soundSrcModel = new SoundSourceModel(setAddress, soundSrc);
		try {
			timeTask = new IxredorTimeTask(socket, hostIp, hostPort, null);
			timeTask.sendMessage(soundSrcModel.getTranMessage(), curHost);
		} catch (UnknownHostException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 关闭本地音乐播放器
	 */
	private void stopLocalQplay() {
		// Broadcasts the stop request with hostIp as an extra, so the receiver can tell which host
		// it concerns.
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putString("hostIp", hostIp);
		intent.putExtras(bundle);
		intent.setAction(Constant.PACKAGENAME + ".PlayMusicActivity.ChangeSrcToStopQplayReceiver");
		application.sendBroadcast(intent);
	}

	// Unregistered in onDestroy when it is not null.
	private MusicPlayReceiver receiver;

	// Turns player broadcasts into mHandler messages, so the zone state is changed in
	// handleMessage. The network-failed action sets IxredorEngine.close and returns to
	// MainActivity. The restart action resets the play counter, and the SD-card action shows a
	// notice.
	private class MusicPlayReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ((Constant.PACKAGENAME + ".PlayMusicActivity.MusicPlayReceiver")
					.equals(action)) {
				Bundle bundle = intent.getExtras();
				if (bundle != null && bundle.containsKey("info")) {
					MusicZoneInfo info = (MusicZoneInfo) bundle
							.getParcelable("info");
					Message msg = mHandler
							.obtainMessage(ACTION_SONG_PLAY);
					msg.obj = info;
					mHandler.sendMessage(msg);
				} else if (bundle != null && bundle.containsKey("soundSrc1")) {
					String soundsrc1 = bundle.getString("soundSrc1");
					Message msg = mHandler.obtainMessage(ACTION_SOUNDSRC1);
					msg.obj = soundsrc1;
					mHandler.sendMessage(msg);
				}
			} else if ((Constant.PACKAGENAME + ".PlayMusicActivity.MusicPlayReceiver.finish")
					.equals(action)) {
				Message msg = mHandler.obtainMessage(ACTION_SONG_PLAY_FINISH);
				// No local info exists in this branch, so this is the activity's own info field;
				// the finish case does not read msg.obj.
				msg.obj = info;
				mHandler.sendMessage(msg);
			} else if ((Constant.PACKAGENAME + ".PlayMusicActivity.MusicPlayCollectSongReceiver")
					.equals(action)) {
				Bundle bundle = intent.getExtras();
				if (bundle != null && bundle.containsKey("collectFlag")) {
					Message msg = mHandler.obtainMessage(ACTION_COLLECT_SONG);
					msg.obj = bundle.getString("collectFlag");
					mHandler.sendMessage(msg);
				}
			} else if ((Constant.PACKAGENAME + ".network.NetFailedReceiver")
					.equals(action)) {
				IxredorEngine.close = true;
				Intent intent1 = new Intent(SoundSrcActivity.this,
						MainActivity.class);
				startActivity(intent1);
				finish();
				overridePendingTransition(R.anim.show_from_left2right,
						R.anim.dismiss_from_left2right);
			} else if ((Constant.PACKAGENAME + ".PlayMusicActivity.MusicPlayRestartReceiver")
					.equals(action)) {
				playedTime = 0;
				playTime.setText("00:00");
			} else if ((Constant.PACKAGENAME + ".PlayMusicActivity.MusicPlaySDCardReceiver")
					.equals(action)) {

				toast = Toast.makeText(SoundSrcActivity.this,
						getString(R.string.play_music_No_SD_Play),
						Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			} else if ("cn.ixredor.musicplayer.PlayActivity.PlayCloudReceiver"
					.equals(action)) {
				// This action carries only the track name in "MusicName".
				Bundle bundle = intent.getExtras();
				MusicZoneInfo info = new MusicZoneInfo();
				info.setMusicName(bundle.getString("MusicName"));
				Message msg = mHandler.obtainMessage(CLOUD_PLAY);
				msg.obj = info;
				mHandler.sendMessage(msg);

			}
		}
	}

	// Applies each message to the zone state and the views. A status message first passes a
	// channel and host filter, then runs the full-status branch, the FM check, a switch on
	// getFrom() and finally the play and total time updates.
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			MusicZoneInfo info;
			Log.d(TAG, "msg.what: " + msg.what);
			switch (msg.what) {
			case ACTION_SONG_PLAY:

				info = (MusicZoneInfo) msg.obj;
				// channelId is compared in text form, so a channelId of 3 matches only the string
				// "3".
				if (info == null
						|| !info.getChannelId().equals(String.valueOf(channelId))
						|| !hostIp.equals(info.getHostIP())) {
					return; // 通道ID不等于当前播放的通道ID,不刷新
				}
				// 优先显示usb播放的状态
				if (info.getUsb() != null) {
					SoundSrcActivity.this.info.setUsb(info.getUsb());
					usb = SoundSrcActivity.this.info.getUsb();
					if ("00".equalsIgnoreCase(usb) && "3".equals(soundSrc)) {
						Log.d(TAG, "soundSrc: " + soundSrc);
						songName.setText(getString(R.string.music_zone_no_usb));
						if (myTimeTask != null) {
							myTimeTask.cancel();
							myTimeTask = null;
						}
						progressBar.setMax(0);
						progressBar.setProgress(0);
						playTime.setText("00:00");
						toast = Toast.makeText(SoundSrcActivity.this,
								getString(R.string.play_music_usb),
								Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
					} else if ("01".equalsIgnoreCase(usb)
							&& SoundSrcActivity.this.info.getMusicName() != null) {
						songName.setText(SoundSrcActivity.this.info
								.getMusicName());
					}
				}

				// Type 0 is a full status report. soundSrc takes the reported code: "0", "3", "4"
				// and "1" show a fixed label and stop ticking, while "2" is stored as "3" and "5"
				// is stored as "f".
				if (info.getType() == 0) {
					isPownOn = true;
					soundSrc = info.getSoundSrc();
					Log.d(TAG, "782 soundSrc: " + info.getSoundSrc());
					if ("0".equals(soundSrc)) {
						songName.setText(getString(R.string.play_music_CD_play));
						playTime.setText("00:00");
						hotalTime.setText("00:00");
						if (myTimeTask != null) {
							myTimeTask.cancel();
							myTimeTask = null;
						}
					} else if ("3".equals(soundSrc)) {
						songName.setText(getString(R.string.play_music_Aux_Play));
						playTime.setText("00:00");
						hotalTime.setText("00:00");
						if (myTimeTask != null) {
							myTimeTask.cancel();
							myTimeTask = null;
						}

					} else if ("4".equalsIgnoreCase(soundSrc)) {
						songName.setText(getString(R.string.play_music_Bluetooth_Play));
						playTime.setText("00:00");
						hotalTime.setText("00:00");
						if (myTimeTask != null) {
							myTimeTask.cancel();
							myTimeTask = null;
						}
					} else if ("2".equalsIgnoreCase(soundSrc)) {
						soundSrc = "3";
					} else if ("5".equalsIgnoreCase(soundSrc)) {
						soundSrc = "f";
					} else if ("1".equalsIgnoreCase(info.getSoundSrc())) {
						// The FM play label is shown while no frequency is stored.
						if (SoundSrcActivity.this.info.getFm() == 0) {
							songName.setText(getString(R.string.play_music_FM_Play));
						}
						playTime.setText("00:00");
						hotalTime.setText("00:00");
						if (myTimeTask != null) {
							myTimeTask.cancel();
							myTimeTask = null;
						}
					}
					// Kept so the settings button can pass them on to PlayerSetActivity.
					bassValue = info.getBass();
					trebleValue = info.getHighs();
					eqValue = info.getEq();
					// application.src keeps the code as reported, while soundSrc may have been
					// rewritten above. The collect button is shown only for source "f" on host
					// types 56 to 60 when hasCollect is 1.
					application.src = info.getSoundSrc();
					if (application.src != null
							&& application.src.equalsIgnoreCase("f")
							&& ("56".equals(application.hostType)
									|| "57".equals(application.hostType)
									|| "60".equals(application.hostType)
									|| "58".equals(application.hostType)
									|| "59".equals(application.hostType))
							&& hasCollect == 1) {
						collectSongBtn.setVisibility(View.VISIBLE);
					} else {
						collectSongBtn.setVisibility(View.GONE);
					}
					volumeSeekBar.setProgress(info.getVolume());
					// A new listener replaces the old one on each full status. Releasing the bar
					// sends the volume, and starting a drag saves the starting value to
					// preferences.
					volumeSeekBar
							.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
								@Override
								public void onStopTrackingTouch(SeekBar seekBar) {
									volumeProgress = seekBar.getProgress();
									sendVolumMsg(volumeProgress);
								}

								@Override
								public void onStartTrackingTouch(SeekBar seekBar) {
									volumeProgressStart = seekBar.getProgress();
									saveProgress(SoundSrcActivity.this,
											"volume_progress",
											String.valueOf(volumeProgressStart));
								}

								@Override
								public void onProgressChanged(SeekBar seekBar,
										int progress, boolean fromUser) {
									volumeProgress = seekBar.getProgress();
									Log.d(TAG, "680 volumeProgress:"
											+ volumeProgress);
								}
							});
					if (info.getIsSingle() == 1) {
						isSingle = 1;
						loopImageView
								.setImageResource(R.drawable.single_selected_model);
					} else {
						isSingle = 0;
						loopImageView.setImageResource(R.drawable.loop);
					}
					if (info.getIsMute() == 1) {
						mutedView.setImageResource(R.drawable.play_mute_selector);
					} else {
						mutedView.setImageResource(R.drawable.volume);
					}
					if (info.getIsPause() == 1) {
						playView.setImageResource(R.drawable.play_pause_song_selector);
					} else {
						playView.setImageResource(R.drawable.play_play_song_selector);
					}

					// isPause 1 runs the counter and 0 stops it. The counter starts only once a
					// real length is known (hotalM other than 1).
					isPause = info.getIsPause();
					if (isPause == 0) {
						if (myTimeTask != null) {
							myTimeTask.cancel();
							myTimeTask = null;
						}
					} else {
						progressBar.setMax(hotalM);
						progressBar.setProgress(playedTime);
						if (hotalM != 1) {
							if (myTimeTask != null) {
								myTimeTask.cancel();
								myTimeTask = null;

							}
							// A TimerTask can be scheduled only once, so a fresh one is made each
							// time. The old one is cancelled first so that two tasks do not tick
							// together and advance the counter two seconds per second.
							myTimeTask = new MyTimeTask();
							if (timer == null) {
								timer = new Timer();
							}
							timer.schedule(myTimeTask, 0, 1000);
						}
					}

				}
				// The frequency is in tenths: 1015 shows "FM:101.5". This sets soundSrc to "5"
				// even after the type 0 branch has turned "5" into "f".
				if (info.getFm() != 0) {
					soundSrc = "5";
					songName.setText("FM:" + info.getFm() / 10 + "."
							+ info.getFm() % 10);
					if (myTimeTask != null) {
						myTimeTask.cancel();
						myTimeTask = null;

					}
					progressBar.setMax(0);
					progressBar.setProgress(0);
					playTime.setText("00:00");
					hotalTime.setText("00:00");
				}
				Log.d(TAG, "musicZoneInfo.getFrom(): " + info.getFrom());
				// The switch on getFrom() updates only the part the report names: loop mode, mute,
				// play or pause, volume, bluetooth label, track name, USB state, FM frequency, or
				// power and source.
				switch (info.getFrom()) {
				case 1:
					// Values 0 and 1 set the loop icon and show a notice; 2 shows the bluetooth
					// label and stops ticking.
					switch (info.getIsSingle()) {
					case 0:
						loopImageView.setImageResource(R.drawable.loop);
						toast = Toast.makeText(SoundSrcActivity.this,
								getString(R.string.play_order_type),
								Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
						break;
					case 1:
						loopImageView
								.setImageResource(R.drawable.single_selected_model);
						toast = Toast.makeText(SoundSrcActivity.this,
								getString(R.string.play_single_type),
								Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
						break;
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
					if (info.getIsMute() == 1) {
						mutedView
								.setImageResource(R.drawable.play_mute_selector);
						toast = Toast.makeText(SoundSrcActivity.this,
								getString(R.string.play_muted_type),
								Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
					} else {
						mutedView.setImageResource(R.drawable.volume);
						toast = Toast.makeText(SoundSrcActivity.this,
								getString(R.string.play_ismuted_type),
								Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
					}
					break;
				case 3:
					if (info.getIsPause() == 1) {
						playView.setImageResource(R.drawable.play_pause_song_selector);
					} else {
						playView.setImageResource(R.drawable.play_play_song_selector);
					}

					isPause = info.getIsPause();
					if (isPause == 0) {
						if (myTimeTask != null) {
							myTimeTask.cancel();
							myTimeTask = null;

						}
					} else {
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
				// Shows the reported volume as a number and moves the bar to it.
				case 6:
					Toast.makeText(SoundSrcActivity.this,
							info.getVolume() + "", Toast.LENGTH_SHORT).show();
					volumeSeekBar.setProgress(info.getVolume());
					break;
				case 7:
					if ("E".equalsIgnoreCase(info.getSoundSrc())) {
						songName.setText(getString(R.string.play_music_Bluetooth_Play));
					}
					break;
				case 8:
					if (info.getMusicName() != null) {
						SoundSrcActivity.this.info.setMusicName(info
								.getMusicName());
						songName.setText(SoundSrcActivity.this.info
								.getMusicName());
					}
					break;
				case 10:
					Log.d(TAG, "844 soundsrc: " + soundSrc);
					// soundSrc is rewritten from "2" to "3" in type 0 status, so both codes are
					// accepted here.
					if ("00".equals(info.getUsb())
							&& ("2".equalsIgnoreCase(soundSrc) || "3".equals(soundSrc))) {
						songName.setText(getString(R.string.music_zone_no_usb));
					}
					break;
				case 11:
					soundSrc = "5";
					if (info.getFm() != 0) {
						songName.setText("FM:" + info.getFm() / 10 + "."
								+ info.getFm() % 10);
						SoundSrcActivity.this.info.setFm(info.getFm());
					}
					break;
				case 12:
					if ("E".equalsIgnoreCase(info.getSoundSrc())) {
						songName.setText(getString(R.string.play_music_Bluetooth_Play));
					}
					break;
				// When the zone is reported off this opens the entry screen and finishes, and with
				// no break it still runs case 5.
				case 4:
					// 控制面板退出；如果音乐区没有打开，返回音乐区入口界面，否则继续播放
					if (info.getIsPowerOn() == 0) {
						toast = Toast.makeText(SoundSrcActivity.this,
								getString(R.string.play_music_zone_close),
								Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
						Intent intent = new Intent(SoundSrcActivity.this,
								MusicEntryActivity.class);
						startActivity(intent);
						finish();
					}
					// 继续执行 case 5
				case 5:
					// 音量seekbar
					volumeSeekBar.setProgress(info.getVolume());
					// 本地音乐播放收藏音乐是否可以被收藏
					if ("f".equalsIgnoreCase(application.src)
							&& ("56".equals(application.hostType)
									|| "57".equals(application.hostType)
									|| "60".equals(application.hostType)
									|| "58".equals(application.hostType)
									|| "59".equals(application.hostType))
							&& hasCollect == 1) {
						collectSongBtn.setVisibility(View.VISIBLE);
					} else {
						collectSongBtn.setVisibility(View.GONE);
					}
					soundSrc = application.src;
					saveProgress(SoundSrcActivity.this, "volume_progress",
							String.valueOf(info.getVolume()));
					if (info.getSoundSrc() != null) {
						if ("3".equals(info.getSoundSrc())
								|| application.src.equals("2")) {
							String usbvalue = application.getUsbValue();
							if ("00".equals(usbvalue)) {
								Log.d(TAG, "819 soundsrc: " + soundSrc);
								songName.setText(getString(R.string.music_zone_no_usb));
								if (myTimeTask != null) {
									myTimeTask.cancel();
									myTimeTask = null;
								}
								if (timer != null) {
									timer.cancel();
									timer = null;
								}
								progressBar.setMax(0);
								progressBar.setProgress(0);
								playTime.setText("00:00");
								hotalTime.setText("00:00");
							} else if ("01".equals(usbvalue)) {
							}

						} else if ("6".equals(info.getSoundSrc())) {
							songName.setText(getString(R.string.play_music_CD_play));
							if (myTimeTask != null) {
								myTimeTask.cancel();
								myTimeTask = null;
							}
							if (timer != null) {
								timer.cancel();
								timer = null;
							}
							progressBar.setMax(0);
							progressBar.setProgress(0);
							playTime.setText("00:00");
							hotalTime.setText("00:00");
						} else if ("7".equals(info.getSoundSrc())) {
							songName.setText(getString(R.string.play_music_Aux_Play));
							if (myTimeTask != null) {
								myTimeTask.cancel();
								myTimeTask = null;

							}
							if (timer != null) {
								timer.cancel();
								timer = null;
							}
							progressBar.setMax(0);
							progressBar.setProgress(0);
							playTime.setText("00:00");
							hotalTime.setText("00:00");

						} else if ("5".equals(info.getSoundSrc())) {
							// The FM play label is shown while no frequency is stored.
							if (SoundSrcActivity.this.info.getFm() == 0) {
								songName.setText(getString(R.string.play_music_FM_Play));
							}
							if (myTimeTask != null) {
								myTimeTask.cancel();
								myTimeTask = null;

							}
							if (timer != null) {
								timer.cancel();
								timer = null;
							}
							progressBar.setMax(0);
							progressBar.setProgress(0);
							playTime.setText("00:00");
							hotalTime.setText("00:00");

						} else if ("e".equalsIgnoreCase(info.getSoundSrc())) {
							songName.setText(getString(R.string.play_music_Bluetooth_Play));
							if (myTimeTask != null) {
								myTimeTask.cancel();
								myTimeTask = null;

							}
							if (timer != null) {
								timer.cancel();
								timer = null;
							}
							progressBar.setMax(0);
							progressBar.setProgress(0);
							playTime.setText("00:00");
							hotalTime.setText("00:00");
						} else if ("f".equalsIgnoreCase(info.getSoundSrc())) {
							soundSrc = "f";
						} else if ("8".equalsIgnoreCase(info.getSoundSrc())) {
							songName.setText(getString(R.string.play_music_sd_Play));
							if (myTimeTask != null) {
								myTimeTask.cancel();
								myTimeTask = null;

							}
							if (timer != null) {
								timer.cancel();
								timer = null;
							}
							progressBar.setMax(0);
							progressBar.setProgress(0);
							playTime.setText("00:00");
							hotalTime.setText("00:00");
							soundSrc = "f";
						}

					}
					break;
				default:
					break;
				}
				// The "hours" and "min" fields are treated as minutes and seconds: "3" and "7" are
				// padded to "03" and "07", giving playedTime 187. A value that is not a number
				// throws, and the empty catch leaves the updates done so far.
				if (info.getPlayTimeHours() != null
						&& info.getPlayTimeMin() != null) {
					try {
						String playHour = info.getPlayTimeHours();
						if (playHour.length() == 1) {
							playHour = "0" + playHour;
						}
						SoundSrcActivity.this.info.setPlayTimeHours(playHour);

						String playMin = info.getPlayTimeMin();
						if (playMin.length() == 1) {
							playMin = "0" + playMin;
						}
						SoundSrcActivity.this.info.setPlayTimeMin(playMin);

						playedTime = Integer.valueOf(playHour) * 60
								+ Integer.valueOf(playMin);
						playTime.setText(SoundSrcActivity.this.info
								.getPlayTimeHours()
								+ ":"
								+ SoundSrcActivity.this.info.getPlayTimeMin());
						// The bar max here is the hotalM from earlier messages, because the
						// total-time block below runs after this one.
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

					}
				}
				// Total length in seconds, on the same scale: "4" and "05" give hotalM 245. Bad
				// text is ignored by the empty catch.
				if (info.getHotalTimeHours() != null
						&& info.getHotalTimeMin() != null) {
					try {
						String hotalhour = info.getHotalTimeHours();
						if (hotalhour.length() == 1) {
							hotalhour = "0" + hotalhour;
						}
						SoundSrcActivity.this.info.setHotalTimeHours(hotalhour);
						String hotalmin = info.getHotalTimeMin();
						if (hotalmin.length() == 1) {
							hotalmin = "0" + hotalmin;
						}
						SoundSrcActivity.this.info.setHotalTimeMin(hotalmin);
						hotalTime.setText(SoundSrcActivity.this.info
								.getHotalTimeHours()
								+ ":"
								+ SoundSrcActivity.this.info.getHotalTimeMin());

						hotalM = Integer.valueOf(hotalhour) * 60
								+ Integer.valueOf(hotalmin);
					} catch (Exception e) {

					}
				}
				break;
			// One tick from MyTimeTask. While playing it adds a second and updates the text only
			// up to hotalM. When playedTime reaches hotalM, a non-looping track stops its task,
			// while a looping track restarts from 0 with a new task on the same Timer.
			case ACTION_SONG_PLAY_UPDATE_UI:
				if (isPause == 1) {
					playedTime = playedTime + 1;
					String mm = String.valueOf(playedTime / 60);
					if (mm.length() == 1)
						mm = "0" + mm;
					String ss = String.valueOf(playedTime % 60);
					if (ss.length() == 1)
						ss = "0" + ss;
					if (playedTime <= hotalM)
						playTime.setText(mm + ":" + ss);

					progressBar.setMax(hotalM);
					progressBar.setProgress(playedTime);
					if (playedTime == hotalM) {
						if (isSingle == 0) {// 不是单曲循环
							if (myTimeTask != null) {
								myTimeTask.cancel();
							}
							myTimeTask = null;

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
			// Closes to the entry screen only if no full status has arrived yet.
			case ACTION_SONG_PLAY_FINISH:
				if (!isPownOn) {
					Toast.makeText(SoundSrcActivity.this, "当前音乐区被关闭",
							Toast.LENGTH_LONG).show();
					Intent intent = new Intent(SoundSrcActivity.this,
							MusicEntryActivity.class);
					startActivity(intent);
					finish();
				}
				break;
			// "81" and "82" set soundSrc to "3"; "85" sets "f" and shows the cloud label. Any
			// other value changes nothing.
			case ACTION_SOUNDSRC1:
				String soundSrc1 = (String) msg.obj;
				Log.d(TAG, "740 soundSrc1: " + soundSrc1);
				if ("81".equals(soundSrc1) || "82".equals(soundSrc1)) {
					soundSrc = "3";
				} else if ("85".equals(soundSrc1)) {
					soundSrc = "f";
					songName.setText(getString(R.string.play_music_clound_Play));
				}
				break;
			// Any non-null result closes the screen.
			case ACTION_HOST:
				String result = (String) msg.obj;
				if (result != null) {
					finish();
				}
				break;
			// A new cloud track shows its name and resets the counter; ticking waits for the next
			// status with times.
			case CLOUD_PLAY:
				MusicZoneInfo infoCloud = (MusicZoneInfo) msg.obj;
				songName.setText(infoCloud.getMusicName());
				playedTime = 0;
				progressBar.setProgress(playedTime);
				playTime.setText("00:00");
				if (myTimeTask != null) {
					myTimeTask.cancel();
					myTimeTask = null;
				}
				break;
			// The flag must be an integer string, or parseInt throws. The stored mark picks the
			// icon and sets which state sendCollectSong asks for next.
			case ACTION_COLLECT_SONG:
				String flag = (String) msg.obj;
				SoundSrcActivity.this.info.setIsMark(Integer.parseInt(flag));
				if (SoundSrcActivity.this.info.getIsMark() == 0) {
					collectSongBtn.setImageResource(R.drawable.collect);
				} else {
					collectSongBtn.setImageResource(R.drawable.collect_clicked);
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * 发送设置音量大小消息
	 * 
	 * @param volumeProgress
	 */
	private void sendVolumMsg(int volumeProgress) {
		Log.d(TAG, "500 sendmsg: " + "sendVolumMsg");
		socket = IxredorSocket.getInstance().getSocket();
		volumeModel = new VolumeModel(setAddress, volumeProgress);
		try {
			timeTask = new IxredorTimeTask(socket, hostIp, hostPort, null);
			timeTask.sendMessage(volumeModel.getTranMessage(), curHost);
		} catch (UnknownHostException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	// Writes the value to the private preference file "volume_progress". commit writes
	// synchronously, and its result is not checked.
	public static void saveProgress(Context mContext, String key, String value) {
		SharedPreferences sp = mContext.getSharedPreferences("volume_progress",
				MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(key, value);
		editor.commit();
	}

	// Returns null when the key has never been saved.
	public static String getProgress(Context mContext, String key) {
		SharedPreferences sp = mContext.getSharedPreferences("volume_progress",
				MODE_PRIVATE);
		return sp.getString(key, null);
	}

	// Cancelling the timer stops ticks from being posted to mHandler after the activity is gone.
	@Override
	protected void onDestroy() {
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		super.onDestroy();
	}

	// Runs on the Timer's own thread and only posts ACTION_SONG_PLAY_UPDATE_UI, so all view
	// changes happen in handleMessage on mHandler's thread.
	private class MyTimeTask extends TimerTask {

		@Override
		public void run() {
			Message msg = mHandler.obtainMessage(ACTION_SONG_PLAY_UPDATE_UI);
			mHandler.sendMessage(msg);
		}
	}

	// Sends one volume value through sendVolumMsg when started; each instance can be started once.
	class SendVolumeThread extends Thread {
		private int volume;

		public SendVolumeThread(int volumeProgress) {
			volume = volumeProgress;
		}

		@Override
		public void run() {
			sendVolumMsg(volume);
		}
	}
}
