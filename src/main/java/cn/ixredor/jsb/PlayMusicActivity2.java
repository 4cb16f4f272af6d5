/*
 * Shows and controls playback for one zone channel of a networked audio host, and adds a
 * push-to-talk intercom and a party panel. Setup reads the zone and host from the launching intent
 * and the application's host list; onResume then derives hostIp, hostPort, channelId and
 * setAddress, which every later request uses. Host notices arrive as broadcasts in
 * MusicPlayReceiver and MusicEntryReceiver and become Messages for mHandler, which parses them
 * into shared fields such as playedTime, hotalM, isPause, isSingle, currentVolume and the channel
 * and party states before redrawing views. User actions send commands through CommandUtils for
 * JSON-protocol hosts, or through ProtocolUtils and IxredorTimeTask for the others, as
 * MusicUtils.userJsonProtocol decides, while a one-second Timer advances the progress locally
 * between host reports.
 */
package cn.ixredor.jsb;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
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
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import cn.ixredor.jsb.activity.HomeActivity;
import cn.ixredor.jsb.adapter.PlayMusicListAdapter;
import cn.ixredor.jsb.adapter.SourceAdapter;
import cn.ixredor.jsb.bean.source.SourceInterface;
import cn.ixredor.jsb.common.AudioRecordUtils;
import cn.ixredor.jsb.common.CircleImageView;
import cn.ixredor.jsb.common.CommConst;
import cn.ixredor.jsb.common.CommandUtils;
import cn.ixredor.jsb.common.CommonParam;
import cn.ixredor.jsb.common.MusicEntryReceiver;
import cn.ixredor.jsb.common.ProtocolUtils;
import cn.ixredor.jsb.common.RecordHelper;
import cn.ixredor.jsb.common.SourceUtils;
import cn.ixredor.jsb.common.SpecialAdapter2;
import cn.ixredor.jsb.common.StringUtils;
import cn.ixredor.jsb.common.ToastUtils;
import cn.ixredor.jsb.common.Utils;
import cn.ixredor.jsb.fragment.BottomUpFragment;
import cn.ixredor.jsb.json.ShareAddAck;
import cn.ixredor.jsb.json.ShareInfoAck;
import cn.ixredor.jsb.json.ShareInfoArgAck;
import cn.ixredor.jsb.mode.BaseTranMode;
import cn.ixredor.jsb.mode.FavoriteSongModel;
import cn.ixredor.jsb.mode.SoundSourceModel;
import cn.ixredor.jsb.network.Constant;
import cn.ixredor.jsb.network.FtpHelper;
import cn.ixredor.jsb.network.IxredorEngine;
import cn.ixredor.jsb.network.IxredorSocket;
import cn.ixredor.jsb.network.MusicZoneInfo;
import cn.ixredor.jsb.network.SearchHostInfo;
import cn.ixredor.jsb.network.SpecialInfo;
import cn.ixredor.jsb.network.IxredorTimeTask;
import cn.ixredor.jsb.pulltorefresh.library.PullToRefreshBase;
import cn.ixredor.jsb.pulltorefresh.library.PullToRefreshListView;
import cn.ixredor.jsb.util.musiczone.MusicUtils;
import cn.ixredor.jsb.weight.BaseActivity;
import cn.ixredor.jsb.weight.MarqueeText;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.DatagramSocket;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import jp.wasabeef.glide.transformations.BlurTransformation;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * 播放界面
 */
public class PlayMusicActivity2 extends BaseActivity implements View.OnClickListener {
	private static final String TAG = PlayMusicActivity2.class.getSimpleName();
	private MarqueeText titleTextView;
	private MediaPlayer mediaPlayer;
	private SeekBar mSeekBar;
	private SeekBar progressBar;
	private SeekBar partySetVolumeSeekbar;
	private CircleImageView midImg;
	private CircleImageView midImgBg;
	private TextView songName;
	private TextView playSinger;
	private TextView playTime;
	private TextView hotalTime;
	private PullToRefreshListView playListView;
	private MusicZoneInfo musicZoneInfo;
	/**
	 * Entries of the host's play queue, filled from list.mediaList replies in mHandler and shown
	 * by musicListAdapter. A reply whose begin is absent or 0 replaces the contents and any other
	 * begin appends, so pages of 10 build up as the user loads more.
	 */
	private ArrayList<SpecialInfo> musicList=new ArrayList<SpecialInfo>();
	private SpecialAdapter2 specialAdapter;
	private PlayMusicListAdapter musicListAdapter;
	private ImageView collectSongBtn;
	private ImageView nextView;
	private ImageView preView;
	private ImageView playView;
	private ImageView playSet;
	private ImageView playSource;
	private ImageView playSongList;
	private ImageView recordImg;
	private ImageView ivTransformations;
	private Timer timer;
	private MyTimeTask myTimeTask;
	private IxredorTimeTask timeTask;
	/**
	 * Application object holding state shared with the rest of the app that this screen reads and
	 * writes, such as musicZoneInfos, playerInfos, src, currentMusicPicUrl, hostType and the
	 * local-music flags.
	 */
	private IxredorApplication application;
	private MusicEntryReceiver musicEntryReceiver;
	/**
	 * curRoom and musicZoneInfo are both read from the same intent extra in getHostType. Several
	 * handlers write the sound source to both, while pause, mute, mark and volume go to
	 * musicZoneInfo only, and the title and click checks read the source from curRoom.
	 */
	private MusicZoneInfo curRoom;
	/**
	 * Host of this zone. getHostType may replace the intent's copy with the entry in
	 * application.hostList whose number matches the application's number.
	 */
	private SearchHostInfo curHost;
	/**
	 * Elapsed seconds of the current track. Each timer tick adds 1 while playing. player.time,
	 * parsePlayerInfo, setProgress (milliseconds divided by 1000) and the zone time fields set it
	 * outright.
	 */
	private int playedTime;
	/**
	 * Queue length from the last list.mediaList reply; loading more asks for another page only
	 * while this exceeds musicList.size().
	 */
	private int total;
	private int playPosition;
	/**
	 * Times of the latest seek release and of the last seek actually sent. A new seek goes out
	 * only when they are more than 1000 ms apart, so quick drags give at most one request per
	 * second.
	 */
	private long seekBarTimeLocal = 0L;
	private long seekBarTimeLastLocal = 0L;
	private long lastSeekTime = -1L;
	/**
	 * Track length in seconds and the progress bar's maximum. It starts at 1, and every timer
	 * restart is skipped while it still equals 1, so ticking waits until a length arrives from
	 * parsePlayerInfo or the zone time fields.
	 */
	private int hotalM = 1;
	/**
	 * hostIp, hostPort and setAddress go into every command. openPositionChannel fills them from
	 * musicZoneInfo, so hostIp is "" and hostPort 0 until onResume has run.
	 */
	private String hostIp = "";
	private int hostPort;
	private DatagramSocket socket;
	private String setAddress;
	private int pageNum;
	/**
	 * 1 while the zone plays, 0 while paused; the timer tick advances playedTime only when it is
	 * 1. setUiPlay and setUiPause keep it equal to musicZoneInfo's pause value.
	 */
	private int isPause;
	private ImageView leftBtn;
	private Button enterBtn;
	private Button cancelBtn;
	private String no;
	private String errMsg = null;
	private String usb;
	private String hostType;
	/**
	 * Data port from a talk.set reply. It becomes recorderUtils.port, except that when speakRoom
	 * is set and its host's number is "0" the recorder gets port 40000.
	 */
	private int recordPort;
	// 存储主机
	private ArrayList<SearchHostInfo> hostList;
	/**
	 * Created once in methodRequiresAudioPermission, aimed at hostIp. The talk code rewrites its
	 * ip, and sometimes its port, before each setTalk call and before recording starts.
	 */
	private AudioRecordUtils recorderUtils;
	// 重复模式
	private int isSingle;
	/**
	 * Set from the download flag in player.info for the cloud source and in player.download
	 * notices.
	 */
	private boolean isDownload;
	/**
	 * Whether the host has storage for downloads. It starts true. For M7 hosts, system.info sets
	 * it true when sd or usb reports 0 and false otherwise. The download button refuses while it
	 * is false.
	 */
	private boolean hasSd = true;
	// 收藏
	private BaseTranMode favoriteSongModel;
	private int hasCollect;
	/**
	 * Volume on the 0–31 scale of the volume bars. JSON hosts report and accept eight times that
	 * value, so a reported 200 becomes 25 here and a 25 is sent back as 200.
	 */
	private int currentVolume;
	private int volumeProgress;
	private int volumeProgressStart;
	/**
	 * Set once an ACTION_SONG_PLAY snapshot of type 0 has been handled. Until then an
	 * ACTION_SONG_PLAY_FINISH message closes the screen with a zone-closed toast.
	 */
	private boolean isPownOn = false;
	/**
	 * Text from the last ACTION_QPLAY message; the download click compares it with "84".
	 */
	private String qPlay;
	private MusicPlayReceiver receiver;
	private AlertDialog voiceSearchDialog;
	/**
	 * Talk state from talk.info notices for this host and channel. With 0 the intercom button
	 * offers a zone list; with any other value it talks straight to peerIp and peerId.
	 */
	private int talkAction = 0;
	private Boolean broadcast = false;
	private int peerId = 0; // 采集的推送对象的ID号，只对广播采集有效
	private String peerIp = null;
	/**
	 * Open state of the two channels of 60/63 hosts, 0 closed and 1 open. CHANNEL_STATE paints the
	 * channel buttons from them, and a button press opens or closes its channel depending on them.
	 */
	private int channelState1;
	private int channelState2;
	/**
	 * Decimal channel number of this zone, parsed in openPositionChannel. Incoming notices are
	 * matched against it through their ChannelId.
	 */
	private int channelId;
	private int bassValue;
	private int trebleValue;
	private String eqValue;
	/**
	 * Zone picked in the talk zone list. When it is null, talk commands go to peerIp and peerId
	 * from talk.info instead.
	 */
	private MusicZoneInfo speakRoom;
	/**
	 * Kept so that opening a new channel chooser first dismisses the previous one.
	 */
	private Dialog mI7ChannelChooseDialog;
	private ImageView loopImageView;
	private FrameLayout mFlCreateParty;
	private FrameLayout mFlJoinParty;
	private FrameLayout mFlDisbandParty;
	private FrameLayout mFlOutParty;
	private ImageView mIvCreateParty;
	private ImageView mIvJoinParty;
	private ImageView mIvDisbandParty;
	private ImageView mIvOutParty;
	private ImageView mIvAutoScan;
	private ImageView mIvParty;
	private ImageView mIvSetMute;
	private ImageView mutedView;
	/**
	 * The zone's model value. ProtocolUtils.setAddress combines it with a channel number to build
	 * setAddress and the party volume addresses.
	 */
	private int iphoneId;
	/**
	 * Party panel while it exists. The party.info handling updates its rows only when this is
	 * non-null.
	 */
	private BottomUpFragment mPartyFragment;
	/**
	 * Party state from party.info for this host and channel. 0 shows the create row, 1 join and
	 * disband, 2 disband and leave. A party.info without notify or ack and state stores -1. While
	 * it is 2, collecting and downloading are refused, and so is pausing on Android hosts.
	 */
	private int partyState;
	private TextView tvVolumeParty;
	private ImageView mIvDismissParty;
	private ImageView downloadImg;
	/**
	 * 频道1，2按钮
	 */
	private TextView channelBtn1;
	private TextView channelBtn2;
	/**
	 * 频道按钮组
	 */
	private RelativeLayout channelBtnsGroup;
	/**
	 * Level image in the talk dialog, switched by updateVolumn.
	 */
	private ImageView speakVolumnImg;
	/**
	 * Used for hosts whose isLan is 0. A press creates and starts it, and a release stops it
	 * before the FTP upload.
	 */
	private RecordHelper mRecordHelper;
	private Thread record;
	private Toast toast;

	/**
	 * Message codes for mHandler. MusicPlayReceiver turns broadcasts into these messages, the
	 * timer sends ACTION_SONG_PLAY_UPDATE_UI, and a literal 168 case carries a volume level as
	 * text.
	 */
	private static final int ACTION_SONG_PLAY_UPDATE_UI = 1;
	private static final int ACTION_SONG_PLAY_FINISH = 2;
	private static final int ACTION_SONG_PLAY_MUTED = 3;
	private static final int ACTION_SOUNDSRC1 = 5;
	private static final int SYSTEM_ERROR = 28;

	private static final int ACTION_HOST = 11;
	private static final int CLOUD_PLAY = 12;
	private static final int ACTION_COLLECT_SONG = 13;
	private static final int ACTION_CEILING_FMSEARCH_START_RECV = 14;
	private static final int ACTION_CEILING_FMSEARCH_END_RECV = 15;
	private static final int ACTION_WIFI_APLIST = 16;
	private static final int ACTION_QPLAY = 17;
	private static final int QPLAY_PLAY = 18;
	private static final int ACTION_SONG_PLAY = 20;
	private static final int ACTION_CLOSE_MUSICZONE = 21;
	private static final int CHANNEL_STATE = 30;
	private static final int ACTION_CHANGE_SRC = 22;// 改变源类型

	/**
	 * Runs on the timer's thread and only posts ACTION_SONG_PLAY_UPDATE_UI, so the UI
	 * is changed on the handler's thread.
	 */
	private class MyTimeTask extends TimerTask {
		@Override
		public void run() {
			Message message = mHandler.obtainMessage(ACTION_SONG_PLAY_UPDATE_UI);
			mHandler.sendMessage(message);
		}
	}

	/**
	 * Requests channel status once. openPositionChannel posts it with a 500 ms delay, and the
	 * handler calls its run() as a plain Runnable. Hosts that Utils.isI7 accepts are addressed
	 * with "0F", all others with setAddress.
	 */
	private Thread getChannelDataThread = new Thread() {
		public void run() {
			if (Utils.isI7(curHost.getHostType())) {
				ProtocolUtils.getChannelStatus(hostIp, hostPort, "0F",
						curHost);
			} else {
				ProtocolUtils.getChannelStatus(hostIp, hostPort, setAddress,
						curHost);
			}
		}
		
	};

	/**
	 * Only the release of a drag sends anything. Progress is the position in seconds, since the
	 * bar's maximum is hotalM.
	 */
	private SeekBar.OnSeekBarChangeListener musiceSeekBarListener = new SeekBar.OnSeekBarChangeListener() {
		// 滑动结束后发送进度请求
		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			// Seconds are split for display and for the message: 125 gives minute 2 and second 5.
			int totalPlayTime = seekBar.getProgress();
			int minutePlayTime = totalPlayTime / 60;
			int secondPlayTime = totalPlayTime % 60;
			// Seeks are sent only for sources 3, 2, f and d. With other sources the bar moves but
			// nothing is sent.
			if ("3".equals(curRoom.getSoundSrc())
					|| "2".equals(curRoom.getSoundSrc())
					|| "f".equalsIgnoreCase(curRoom.getSoundSrc())
					|| "d".equalsIgnoreCase(curRoom.getSoundSrc())) {
				seekBarTimeLocal = System.currentTimeMillis();
				// Releases at 10 000 ms and 10 600 ms send only the first, because 600 is not
				// above 1000. The last-sent time moves only when a seek is sent.
				if (seekBarTimeLocal - seekBarTimeLastLocal > 1000) {
					// Local ticking stops so it cannot overwrite the new position. It starts again
					// when the host reports a play state through setUiPlay or an ACTION_SONG_PLAY
					// snapshot.
					if (timer != null) {
						timer.cancel();
						timer = null;
					}
					if (myTimeTask != null) {
						myTimeTask.cancel();
						myTimeTask = null;
					}
					seekBarTimeLastLocal = seekBarTimeLocal;
					String strMinute = String.valueOf(minutePlayTime);
					if (strMinute.length() == 1) {
						strMinute = "0" + strMinute;
					}
					String strSecond = String.valueOf(secondPlayTime);
					if (strSecond.length() == 1) {
						strSecond = "0" + strSecond;
					}
					// The label uses zero-padded decimal, e.g. 2 and 5 show "02:05".
					playTime.setText(strMinute + ":" + strSecond);

					// The non-JSON message takes two-digit hex fields: 750 s gives minute 12 and
					// second 30, sent as "0c" and "1e", while the label reads "12:30".
					String playTimeMinute = Integer
							.toHexString(minutePlayTime);
					if (playTimeMinute.length() == 1) {
						playTimeMinute = "0" + playTimeMinute;
					}
					String playTimeSecond = Integer
							.toHexString(secondPlayTime);
					if (playTimeSecond.length() == 1) {
						playTimeSecond = "0" + playTimeSecond;
					}
					// JSON hosts get the position as plain seconds instead of split hex fields.
					if (MusicUtils.userJsonProtocol(curHost)) {
						CommandUtils.setPlayerSeek(hostIp, hostPort, setAddress,
								totalPlayTime, curHost);
					} else {
						ProtocolUtils.sendPlayTimeMsg(hostIp, hostPort,
								setAddress, playTimeMinute, playTimeSecond,
								curHost);
					}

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
	/**
	 * Set to 1 when a talk zone is picked and back to 0 when a talk.set reply carries dataPort;
	 * showVoiceSearchDialog disables the talk button while it is 1.
	 */
	private int isWaitingPort = 0;
	private int currentMusicZoneIndex = -1;
	/**
	 * Zones of M7 and Android hosts, collected in onCreate; the talk zone list dialog is built
	 * from these entries.
	 */
	private ArrayList<MusicZoneInfo> talkMusicZoneList = new ArrayList<MusicZoneInfo>();
	/**
	 * Zone title without the source suffix. While it is non-null, every message reaching mHandler
	 * rewrites the header from it and the current sound source.
	 */
	private String titleName = null;

	// Updates the playback screen from the progress timer and from zone, channel, party, talk and player notices.
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Runs before the switch for every message. Example: titleName "Room1" with source "c"
			// gives "Room1-AUX2"; sources without a label show the bare title.
			if (titleName != null) {
				if ("2".equals(curRoom.getSoundSrc())) {
					titleTextView.setText(titleName
							+ "-" + getString(R.string.src_mp32));
				} else if ("f".equalsIgnoreCase(curRoom.getSoundSrc())) {
					titleTextView.setText(titleName
							+ "-" + getString(R.string.src_cloud));
				} else if ("5".equalsIgnoreCase(curRoom.getSoundSrc())) {
					titleTextView.setText(titleName
							+ "-" + getString(R.string.src_net_fm));
				} else if ("d".equalsIgnoreCase(curRoom.getSoundSrc())) {// sd
					titleTextView.setText(titleName
							+ "-" + getString(R.string.src_sd));
				} else if ("7".equalsIgnoreCase(curRoom.getSoundSrc())) {// qplay
					titleTextView.setText(titleName
							+ "-" + getString(R.string.qplay));
				} else if ("6".equalsIgnoreCase(curRoom.getSoundSrc())) {// aplay
					titleTextView.setText(titleName
							+ "-" + getString(R.string.aplay));
				} else if ("c".equalsIgnoreCase(curRoom.getSoundSrc())) {
					titleTextView.setText(titleName + "-" + "AUX2");
				} else if ("3".equalsIgnoreCase(curRoom.getSoundSrc())) {
					titleTextView.setText(titleName + "-" + "AUX1");
				} else {
					titleTextView.setText(titleName);
				}
			}
			switch (msg.what) {
				// The local one-second tick posted by MyTimeTask.
				case ACTION_SONG_PLAY_UPDATE_UI:

					if (specialAdapter != null) {
						specialAdapter.notifyDataSetChanged();
					}
					// Counts only while playing: playedTime 64 becomes 65 and the label shows
					// "01:05".
					if (isPause == 1) {
						playedTime = playedTime + 1;
						String m = String.valueOf(playedTime / 60);
						if (m.length() == 1) {
							m = "0" + m;
						}
						String s = String.valueOf(playedTime % 60);
						if (s.length() == 1) {
							s = "0" + s;
						}
						// Past the track end the label stops changing, while the bar is clamped by
						// its maximum.
						if (playedTime <= hotalM) {
							playTime.setText(m + ":" + s);
						}
						progressBar.setMax(hotalM);
						progressBar.setProgress(playedTime);
						// At the track end, order mode (0) stops ticking. Modes 1 and 2 restart
						// from 0, and the new task fires at once, so the next tick makes
						// playedTime 1.
						if (playedTime == hotalM) {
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
									myTimeTask = null;
								}
								if (timer != null) {
									timer.cancel();
									timer = null;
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
				// Closes the screen only while no type-0 snapshot has been handled yet.
				case ACTION_SONG_PLAY_FINISH:
					if (!isPownOn) {
						ToastUtils.showToast("当前音乐区被关闭");
						finish();
					}
					break;
				// Any non-null payload ends the screen.
				case ACTION_HOST:
					String rebootCodeM = (String) msg.obj;
					if (rebootCodeM != null) {
						PlayMusicActivity2.this.finish();
					}
					break;
				// A cloud track change resets the name and progress to zero and stops ticking
				// until a play report starts it again.
				case CLOUD_PLAY:
					MusicZoneInfo zoneInfo = (MusicZoneInfo) msg.obj;
					songName.setText(zoneInfo.getMusicName());
					playedTime = 0;
					progressBar.setProgress(playedTime);
					playTime.setText("00:00");
					if (myTimeTask != null) {
						myTimeTask.cancel();
						myTimeTask = null;
					}
					// Album art is loaded only for the cloud source on host type 55, hostType 62
					// or a net host; an empty or missing picture URL shows the default cover.
					if ("f".equalsIgnoreCase(curRoom.getSoundSrc()) && ("55".equals(curHost.getHostType()) || "62".equalsIgnoreCase(hostType) || Utils.isNetHost(curHost.getHostType()))) {
						if (application.currentMusicPicUrl != null && application.currentMusicPicUrl.length() > 0) {
							getDefaultAlbumImage(application.currentMusicPicUrl);
						} else {
							midImg.setImageResource(R.drawable.play_album_bg);
						}
					}
					break;
				// The icon follows the mark that MusicPlayReceiver stored on musicZoneInfo before
				// sending this message.
				case ACTION_COLLECT_SONG:
					if (musicZoneInfo.getIsMark() == 0) {
						collectSongBtn.setImageResource(R.drawable.play_collect);
					} else {
						collectSongBtn.setImageResource(R.drawable.play_collect_press);
					}
					break;
				case ACTION_CEILING_FMSEARCH_START_RECV:
					ToastUtils.showToast(getString(R.string.search_fm_start));
					break;
				case ACTION_CEILING_FMSEARCH_END_RECV:
					ToastUtils.showToast(getString(R.string.search_fm_end));
					break;
				// The payload is the JSON built by MusicPlayReceiver: msg holds hex text, with Ip,
				// ChannelId and uuid beside it. The inner message is decoded, then handled by the
				// group whose command name it contains.
				case ACTION_WIFI_APLIST:
					String wifiRecvData = (String) msg.obj;
					application = (IxredorApplication) getApplication();
					String wifiIp = null, wifiUuid = null;
					// -1 keeps notices without ChannelId from matching any real channel number.
					int wifiChannelId = -1;
					try {
						JSONObject jsonObject = new JSONObject(wifiRecvData);
						// Each key is looked for in the raw text before it is read, so absent keys
						// are skipped.
						if (wifiRecvData != null && wifiRecvData.contains("Ip")) {
							wifiIp = jsonObject.getString("Ip");
						}
						if (wifiRecvData != null && wifiRecvData.contains("ChannelId")) {
							wifiChannelId = jsonObject.getInt("ChannelId");
						}
						if (wifiRecvData.contains("uuid")) {
							wifiUuid = jsonObject.getString("uuid");
						}
						if (wifiRecvData.contains("msg")) {
							// Keeps characters 8 up to length minus 2 of msg: a 30-character msg
							// leaves 20 hex characters, which decode to 10 bytes.
							wifiRecvData = jsonObject.getString("msg");
							wifiRecvData = wifiRecvData.substring(8, wifiRecvData.length() - 2);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// Uppercased for StringUtils.hexStringToByte; the bytes are then read as UTF-8
					// to give the JSON command text tested below.
					wifiRecvData = wifiRecvData.toUpperCase();

					byte[] WifiByte = StringUtils.hexStringToByte(wifiRecvData);
					try {
						wifiRecvData = new String(WifiByte, "UTF-8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					Gson gson = new Gson();
					Log.d("PlayMusicActivity2", "handleMessage: "+wifiRecvData);
					// Talk, party and radio notices are handled here by their own matching; the
					// channel and player notices further down are filtered by zone, host and
					// channel.
					if (wifiRecvData.contains("talk.set")) {
						try {
							JSONObject jsonObject = new JSONObject(wifiRecvData);
							// A reported dataPort ends the wait and re-enables the talk button
							// before the recorder's port is set.
							if (wifiRecvData.contains("dataPort")) {
								recordPort = jsonObject.optJSONObject("arg").optInt("dataPort");
								isWaitingPort = 0;
								if (enterBtn != null) {
									enterBtn.setEnabled(true);
								}
								if (speakRoom != null && (speakRoom == null || speakRoom.getHost().getNo().equals("0"))) {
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
					} else if (wifiRecvData.contains("talk.info")) {
						try {
							JSONObject jsonObject = new JSONObject(wifiRecvData);
							if (wifiRecvData.contains("talkTag")) {
								if (wifiRecvData.contains("notify")) {
									String talkTag1 = jsonObject.getJSONObject("arg").getString("talkTag");
									if (talkTag1.equalsIgnoreCase(CommandUtils.talkTag)) {
										int state1 = jsonObject.getJSONObject("arg").getInt("state");
										if (state1 == 0) {
											runOnUiThread(new Runnable() {

												@Override
												public void run() {
													if (voiceSearchDialog != null) {
														voiceSearchDialog.dismiss();
													}
													if (recorderUtils != null) {
														if (recorderUtils.recording) {
															recorderUtils.stopRecord();
														}
													}
												}
											});

										}
									}
								}
							}
							// Only for this host's IP and channel, the talk state, broadcast flag
							// and peer are stored for the next intercom press.
							if (wifiIp != null && wifiIp.equals(hostIp) && wifiChannelId == channelId) {
								if (wifiRecvData.contains("state")) {
									talkAction = jsonObject.optJSONObject("arg").getInt("state");
								}
								if (wifiRecvData.contains("broadcast")) {
									broadcast = jsonObject.optJSONObject("arg").getBoolean("broadcast");
								}
								if (wifiRecvData.contains("peerId")) {
									peerId = jsonObject.optJSONObject("arg").getInt("peerId");
								}
								if (wifiRecvData.contains("peerIp")) {
									peerIp = jsonObject.optJSONObject("arg").getString("peerIp");
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else if (wifiRecvData != null && wifiRecvData.contains("party.info")) {
						try {
							JSONObject jsonObject = new JSONObject(wifiRecvData);
							if ((wifiRecvData.contains("notify") || wifiRecvData.contains("ack")) && wifiRecvData.contains("state")) {
								int state1 = jsonObject.optJSONObject("arg").optInt("state");
								if (curHost.getIsLan() == 0 && !TextUtils.isEmpty(curHost.getUuid()) && curHost.getUuid().equalsIgnoreCase(wifiUuid) && wifiChannelId == channelId
										|| curHost.getIsLan() == 1 && wifiIp != null && wifiIp.equalsIgnoreCase(curHost.getHostIp()) && wifiRecvData != null && wifiChannelId == channelId) {
									partyState = state1;
									// State 2 shows the party button as selected.
									if (partyState == 2) {
										mIvParty.setSelected(true);
									} else {
										mIvParty.setSelected(false);
									}
									// Panel rows: state 0 shows create; 1 shows join and disband;
									// 2 shows disband and leave.
									if (mPartyFragment != null) {
										if (partyState == 1) {
											mFlCreateParty.setVisibility(View.GONE);
											mFlJoinParty.setVisibility(View.VISIBLE);
											mFlDisbandParty.setVisibility(View.VISIBLE);
											mFlOutParty.setVisibility(View.GONE);
										} else if (partyState == 2) {
											mFlCreateParty.setVisibility(View.GONE);
											mFlJoinParty.setVisibility(View.GONE);
											mFlDisbandParty.setVisibility(View.VISIBLE);
											mFlOutParty.setVisibility(View.VISIBLE);
										} else if (partyState == 0) {
											mFlCreateParty.setVisibility(View.VISIBLE);
											mFlJoinParty.setVisibility(View.GONE);
											mFlDisbandParty.setVisibility(View.GONE);
											mFlOutParty.setVisibility(View.GONE);
										}
									}
								}
								// Zone channel ids are decimal text, e.g. "10" is channel 10.
								// Every matching known zone is marked as in a party only for state
								// 2.
								for (MusicZoneInfo zone : application.musicZoneInfos) {
									if ((zone.getHost().getIsLan() == 0 && !TextUtils.isEmpty(zone.getHost().getUuid()) && zone.getHost().getUuid().equalsIgnoreCase(
											wifiUuid) && wifiChannelId == Integer.parseInt(zone.getChannelId()))
											|| (zone.getHost().getIsLan() == 1 && wifiIp != null && wifiIp.equalsIgnoreCase(zone.getHost().getHostIp()) && wifiRecvData != null
											&& wifiChannelId == Integer.parseInt(zone.getChannelId()))) {
										if (state1 == 2) {
											zone.setParty(1);
										} else {
											zone.setParty(0);
										}
									}
								}
							} else {
								if (mPartyFragment != null) {
									mPartyFragment.dismiss();
								}
								partyState = -1;
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else if (wifiRecvData != null && wifiRecvData.contains("radio.autoScan")) {
						dismissDialog1();
					}
					// Picks notices for this zone: by IP when no uuid came, or by zone number
					// equal to the uuid after its first two characters, so "d.1234" matches number
					// "1234".
					if ((wifiUuid == null && musicZoneInfo.getHostIP().equalsIgnoreCase(wifiIp)) || (wifiUuid != null && musicZoneInfo.getNo().equalsIgnoreCase(wifiUuid.substring(2)))) {
						// Hosts other than 60 and 63 take channel.state as the zone's power state;
						// 60/63 hosts track two channels below.
						if (!"60".equalsIgnoreCase(curHost.getHostType()) && !"63".equalsIgnoreCase(curHost.getHostType())) {
							if (wifiRecvData.contains("channel.state") && (wifiRecvData.contains("notify") || wifiRecvData.contains("ack"))) {
								try {
									JSONObject jsonObject = new JSONObject(wifiRecvData);
									if ((wifiRecvData.contains("notify") || wifiRecvData.contains("ack")) && wifiRecvData.contains("state")) {
										int state = jsonObject.optJSONObject("arg").optInt("state", -1);
										musicZoneInfo.setIsPowerOn(state);
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						} else if (wifiRecvData.contains("channel.open")) {
							if ((wifiRecvData.contains("notify") || wifiRecvData.contains("ack")) && musicZoneInfo != null) {
								if (wifiChannelId == 0) {
									musicZoneInfo.setI7ChannelState1(1);
									channelState1 = 1;
								} else if (wifiChannelId == 1) {
									musicZoneInfo.setI7ChannelState2(1);
									channelState2 = 1;
								}
								if (musicZoneInfo.getI7ChannelState1() == 0 && musicZoneInfo.getI7ChannelState2() == 0) {
									musicZoneInfo.setIsPowerOn(0);
								} else {
									musicZoneInfo.setIsPowerOn(1);
								}
								Message msg0 = mHandler.obtainMessage(CHANNEL_STATE);
								mHandler.sendMessage(msg0);
								checkCurZoneState();
								// Queues CHANNEL_STATE to repaint the channel buttons. The return
								// then skips all per-host handling below for this notice.
								return;
							}
						} else if (wifiRecvData.contains("channel.close")) {
							if ((wifiRecvData.contains("notify") || wifiRecvData.contains("ack")) && musicZoneInfo != null) {
								if (wifiChannelId == 0) {
									musicZoneInfo.setI7ChannelState1(0);
									channelState1 = 0;
								} else if (wifiChannelId == 1) {
									musicZoneInfo.setI7ChannelState2(0);
									channelState2 = 0;
								}
								if (musicZoneInfo.getI7ChannelState1() == 0 && musicZoneInfo.getI7ChannelState2() == 0) {
									musicZoneInfo.setIsPowerOn(0);
								} else {
									musicZoneInfo.setIsPowerOn(1);
								}
								Message msg0 = mHandler.obtainMessage(CHANNEL_STATE);
								mHandler.sendMessage(msg0);
								checkCurZoneState();
								return;
							}
						} else if (wifiRecvData.contains("channel.state")) {
							if ((wifiRecvData.contains("notify") || wifiRecvData.contains("ack"))) {
								try {
									JSONObject jsonObject = new JSONObject(wifiRecvData);
									if ((wifiRecvData.contains("notify") || wifiRecvData.contains("ack")) && wifiRecvData.contains("state")) {

										int state = jsonObject.optJSONObject("arg").optInt("state", -1);
										if (musicZoneInfo != null) {
											if (wifiChannelId == 0) {
												musicZoneInfo.setI7ChannelState1(state);
												channelState1 = state;
											} else if (wifiChannelId == 1) {
												musicZoneInfo.setI7ChannelState2(state);
												channelState2 = state;
											}
											if (musicZoneInfo.getI7ChannelState1() == 0 && musicZoneInfo.getI7ChannelState2() == 0) {
												musicZoneInfo.setIsPowerOn(0);
											} else {
												musicZoneInfo.setIsPowerOn(1);
											}
											Message msg0 = mHandler.obtainMessage(CHANNEL_STATE);
											mHandler.sendMessage(msg0);
											checkCurZoneState();
											return;
										}
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						} else if (wifiRecvData.contains("channel.info")) {
							if (wifiRecvData.contains("notify") || wifiRecvData.contains("ack")) {
								int state = -1;
								try {
									JSONObject jsonObject = new JSONObject(wifiRecvData);
									if ((wifiRecvData.contains("notify") || wifiRecvData.contains("ack")) && wifiRecvData.contains("state")) {
										state = jsonObject.optJSONObject("arg").optInt("state", -1);
										if (musicZoneInfo != null) {
											if ("0".equalsIgnoreCase(wifiChannelId + "")) {
												musicZoneInfo.setI7ChannelState1(state);
												channelState1 = state;
											} else if ("1".equalsIgnoreCase(wifiChannelId + "")) {
												musicZoneInfo.setI7ChannelState2(state);
												channelState2 = state;
											}
											if (musicZoneInfo.getI7ChannelState1() == 0 && musicZoneInfo.getI7ChannelState2() == 0) {
												musicZoneInfo.setIsPowerOn(0);
											} else {
												musicZoneInfo.setIsPowerOn(1);
											}
											Message msg0 = mHandler.obtainMessage(CHANNEL_STATE);
											mHandler.sendMessage(msg0);
											checkCurZoneState();
											return;
										}
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}
					}
					// Player and system notices are taken only from the current host, by uuid when
					// isLan is 0 or by IP when isLan is 1, and from this channel.
					if ((curHost.getIsLan() == 0 && !TextUtils.isEmpty(curHost.getUuid()) && curHost.getUuid().equalsIgnoreCase(wifiUuid) && wifiChannelId == channelId)
							|| (curHost.getIsLan() == 1 && wifiIp != null && wifiIp.equalsIgnoreCase(curHost.getHostIp()) && wifiRecvData != null && wifiChannelId == channelId)) {
						// system.info: 60/63 hosts get their channel button names, and the listed
						// host types record Bluetooth support.
						if (wifiRecvData.contains("system.info")) {
							try {
								JSONObject jsonObject = new JSONObject(wifiRecvData);
								jsonObject = jsonObject.getJSONObject("arg");
								if ("60".equals(hostType) || "63".equalsIgnoreCase(hostType)) {
									String channelName1 = jsonObject.optString("I7name1");
									String channelName2 = jsonObject.optString("I7name2");
									if (!TextUtils.isEmpty(channelName1)) {
										channelBtn1.setText(channelName1);
									}
									if (!TextUtils.isEmpty(channelName2)) {
										channelBtn2.setText(channelName2);
									}
								}
								if ("71".equals(hostType) || "7C".equals(hostType) || "7D".equals(hostType) || "7E".equals(hostType)
										|| "7F".equals(hostType) || "90".equals(hostType) || "0F".equals(hostType) || "73".equals(hostType)) {
									if (wifiRecvData.contains("bt")) {
										try {
											// bt may be a number or a boolean; the int read is
											// tried first and the boolean read is the fallback. A
											// missing bt counts as present (1).
											int bluetooth = jsonObject.getInt("bt");
											application.hasBlueTooth = bluetooth;
										} catch (Exception e) {
											boolean bt = jsonObject.getBoolean("bt");
											application.hasBlueTooth = bt ? 1 : 0;
										}
									} else {
										application.hasBlueTooth = 1;
									}
								}

								// The uuid is compared in its "d."-prefixed form: "abc" becomes
								// "d.abc".
								String hostUuid = jsonObject.optString("uuid");
								if (hostUuid != null && !hostUuid.contains("d.")) {
									hostUuid = "d." + hostUuid;
								}
								if (curHost.getUuid() != null && curHost.getUuid().equalsIgnoreCase(hostUuid)) {
									// internet 0 ends handling of this message, so the sd and usb
									// checks below are skipped.
									if (jsonObject.has("internet")) {
										int internet = jsonObject.getInt("internet");
										if (internet == 0) {
											if (hostType != null && !Utils.isAndroidHost(hostType)) {
												ToastUtils.showToast("主机没有连接外网");
											}
											break;
										}
									}
									// For M7 hosts, sd or usb equal to 0 sets hasSd true; when
									// neither reports 0, hasSd becomes false.
									if (hostType != null && Utils.isM7Host(hostType)) {
										if (jsonObject.has("sd")) {
											int state = jsonObject.getInt("sd");
											if (state == 0) {
												hasSd = true;
												break;
											}
										}
										if (jsonObject.has("usb")) {
											int state = jsonObject.getInt("usb");
											if (state == 0) {
												hasSd = true;
												break;
											}
										}
										hasSd = false;
									}


								}
							} catch (Exception e) {
								e.printStackTrace();
							}

						} else if (wifiRecvData.contains("list.mediaList")) {
							try {
								JSONObject jsonObject = new JSONObject(wifiRecvData);
								if (wifiRecvData.contains("notify")) {
									if (hostType != null && Utils.isNewNetHost(hostType)) {
										if (Utils.isAndroidHost(hostType)) {
											pageNum = 1;
											CommandUtils.getPlayMediaList(0, 10, setAddress, hostIp, hostPort, curHost);
										}
									}
								} else {
									// begin 0 or absent starts a new list; a reply with begin 10
									// appends its entries after the first page.
									if (!wifiRecvData.contains("begin") || jsonObject.optJSONObject("arg").optInt("begin") == 0) {
										musicList.clear();
									}
									JSONArray nodeList = jsonObject.optJSONObject("arg").optJSONArray("nodeList");
									String jsonName = jsonObject.getJSONObject("arg").optString("name");
									total = jsonObject.getJSONObject("arg").optInt("total");
									// qtplay lists carry id and title only; other lists carry id,
									// name, artist and album.
									if (jsonName != null && jsonName.equalsIgnoreCase("qtplay")) {
										if (nodeList != null) {
											for (int i = 0; i < nodeList.length(); i++) {
												JSONObject idJson = nodeList.getJSONObject(i);
												SpecialInfo special = new SpecialInfo();
												special.setSpecialId(idJson.getString("id"));
												if (idJson.has("title")) {
													special.setSpecialName(idJson.getString("title"));
												}
												musicList.add(special);
											}
										}
									} else if (nodeList != null) {
										for (int i = 0; i < nodeList.length(); i++) {
											JSONObject idJson = nodeList.getJSONObject(i);
											SpecialInfo special = new SpecialInfo();
											special.setSpecialId(idJson.getString("id"));
											if (idJson.getString("name") != null) {
												special.setSpecialName(idJson.getString("name"));
											}
											if (idJson.has("artist")) {
												special.setSinger(idJson.getString("artist"));
											}
											if (idJson.has("album")) {
												special.setAlbumId(idJson.getString("album"));
											}
											musicList.add(special);
										}
									}
									if (musicListAdapter != null) {
										musicListAdapter.notifyDataSetChanged();
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						} else if (wifiRecvData.contains("player.info")) {
							Log.i("PlayMusicActivity2", "2807 wifiRecvData: " + wifiRecvData);
							if (channelId == wifiChannelId) {
								if (parsePlayerInfo(wifiRecvData)) {
									break;
								}
							}
							if (curRoom.getSoundSrc() == null) {
								break;
							}
							// For the cloud source, arg also gives the download flag, the like
							// icon on new net hosts and the album art.
							if (curRoom.getSoundSrc().equalsIgnoreCase("f")) {

								try {
									JSONObject jsonObject = new JSONObject(wifiRecvData);
									jsonObject = jsonObject.optJSONObject("arg");
									if (jsonObject == null) {
										break;
									}
									if (wifiRecvData.contains("download")) {
										int download = jsonObject.getInt("download");
										if (download == 1) {
											isDownload = true;
										} else {
											isDownload = false;
										}
									}
									if (hostType != null && wifiRecvData.contains("like")) {
										if (Utils.isNewNetHost(hostType)) {
											int downloadState = jsonObject.getInt("like");
											if (downloadState == 0) {
												collectSongBtn.setImageResource(R.drawable.play_collect);
											} else {
												collectSongBtn.setImageResource(R.drawable.play_collect_press);
											}
										}
									}


									// A picUrl for this channel loads the cover and the blurred
									// background; the break skips the reset below.
									if (wifiRecvData.contains("picUrl")) {
										if (wifiChannelId == channelId) {
											application.currentMusicPicUrl = jsonObject.getString("picUrl");
											if (application.currentMusicPicUrl != null && application.currentMusicPicUrl.length() > 0) {
												getDefaultAlbumImage(application.currentMusicPicUrl);
											}
										}
										break;
									}
									// Without picUrl, the cover falls back to the default and the
									// blur layer is hidden.
									if (wifiChannelId == channelId) {
										getDefaultAlbumImage("");
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}


						} else if (wifiRecvData.contains("share.add")) {
							ShareAddAck result = gson.fromJson(wifiRecvData, new TypeToken<ShareAddAck>() {
							}.getType());

						} else if (wifiRecvData.contains("share.info")) {
							if (wifiRecvData.contains("errMsg")) {
								if (curRoom.getSoundSrc().equals("2")) {
									errMsg = getString(R.string.no_sd);
									ToastUtils.showToast(errMsg);
									break;
								}
							}
							ShareInfoAck result = gson.fromJson(wifiRecvData, new TypeToken<ShareInfoAck>() {
							}.getType());
							if (result != null) {
								ShareInfoArgAck shareInfoArgAck = result.arg;
								if (shareInfoArgAck != null) {
									if (shareInfoArgAck.freeSize < 20) {
										ToastUtils.showToast("主机SD卡空间不足");
										break;
									}
									CommandUtils.setShareAdd(hostIp, hostPort, setAddress, "http://", curHost);
								}
							}

						} else if (wifiRecvData.contains("player.download")) {
							try {
								JSONObject jsonObject = new JSONObject(wifiRecvData);
								jsonObject = jsonObject.optJSONObject("arg");
								int download = jsonObject.getInt("download");
								if (download == 1) {
									isDownload = true;
									ToastUtils.showToast("已下载");
								} else {
									isDownload = false;
									ToastUtils.showToast("开始下载");
								}
							} catch (JSONException e) {
								e.printStackTrace();
							} catch (Exception e) {
								e.printStackTrace();
							}
						} else if (wifiRecvData.contains("player.state")) {
							try {
								JSONObject jsonObject = new JSONObject(wifiRecvData);
								jsonObject = jsonObject.optJSONObject("arg");
								int state = jsonObject.optInt("state", 0);
								if (state == 3) {
									setUiPlay();
								} else {
									setUiPause();
								}

							} catch (JSONException e) {
								e.printStackTrace();
							} catch (Exception e) {
								e.printStackTrace();
							}
						} else if (wifiRecvData.contains("player.volume") || wifiRecvData.contains("player.setVolume")) {
							try {
								JSONObject jsonObject = new JSONObject(wifiRecvData);
								jsonObject = jsonObject.optJSONObject("arg");
								int volume = jsonObject.optInt("volume", 0);
								currentVolume = volume / 8;
							} catch (JSONException e) {
								e.printStackTrace();
							} catch (Exception e) {
								e.printStackTrace();
							}
						} else if (wifiRecvData.contains("player.time")) {
							try {
								JSONObject jsonObject = new JSONObject(wifiRecvData);
								jsonObject = jsonObject.optJSONObject("arg");
								int time = jsonObject.optInt("time", 0);
								playedTime = time;
								String m = String.valueOf(playedTime / 60);
								if (m.length() == 1) {
									m = "0" + m;
								}
								String s = String.valueOf(playedTime % 60);
								if (s.length() == 1) {
									s = "0" + s;
								}
								if (playedTime <= hotalM) {
									playTime.setText(m + ":" + s);
								}
								progressBar.setMax(hotalM);
								progressBar.setProgress(playedTime);
							} catch (JSONException e) {
								e.printStackTrace();
							} catch (Exception e) {
								e.printStackTrace();
							}
						} else if (wifiRecvData.contains("player.like")) {
							try {
								JSONObject jsonObject = new JSONObject(wifiRecvData);
								jsonObject = jsonObject.optJSONObject("arg");
								int download = jsonObject.optInt("like", 0);
								musicZoneInfo.setIsMark(download);
								if (download == 0) {
									collectSongBtn.setImageResource(R.drawable.play_collect);
								} else {
									collectSongBtn.setImageResource(R.drawable.play_collect_press);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							} catch (Exception e) {
								e.printStackTrace();
							}
						} else if (wifiRecvData.contains("player.mode") || wifiRecvData.contains("player.setPlayMode")) {
							try {
								JSONObject jsonObject = new JSONObject(wifiRecvData);
								jsonObject = jsonObject.optJSONObject("arg");
								int mode = jsonObject.optInt("mode", 0);
								musicZoneInfo.setIsSingle(mode);
								if (mode == 2) {
									isSingle = 2;
									loopImageView.setImageResource(R.drawable.selector_play_single);
								} else if (mode == 1) {
									isSingle = 1;
									loopImageView.setImageResource(R.drawable.selector_play_random);
								} else {
									isSingle = 0;
									loopImageView.setImageResource(R.drawable.selector_play_order);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							} catch (Exception e) {
								e.printStackTrace();
							}
						} else if (wifiRecvData.contains("player.source") ||wifiRecvData.contains("player.setSource")) {
							try {
								JSONObject jsonObject = new JSONObject(wifiRecvData);
								jsonObject = jsonObject.optJSONObject("arg");
								int source = jsonObject.optInt("source", 5);
								titleName = musicZoneInfo.getMusicZoneName();
								String soundSrc = "";
								if (source == 0) {
									if (Utils.isM7Host(curHost.getHostType())) {
										titleTextView.setText(titleName + "-" + getString(R.string.src_mp32));

										soundSrc = "2";
									} else {
										soundSrc = "d";
										titleTextView.setText(titleName + "-" + getString(R.string.src_sd));
									}
								} else if (source == 1) {
									titleTextView.setText(titleName + "-" + "FM");
									soundSrc = "1";
								} else if (source == 2) {
									soundSrc = "c";
									titleTextView.setText(titleName + "-" + "AUX2");
									getDefaultAlbumImage("");
									songName.setText("AUX2");
									playSinger.setText("");
								} else if (source == 3) {
									soundSrc = "5";
									titleTextView.setText(titleName + "-" + getString(R.string.src_net_fm));
								} else if (source == 4) {
									titleTextView.setText(titleName + "-" + "AUX1");
									songName.setText(getString(R.string.play_music_Aux_Play));
									getDefaultAlbumImage("");
									playSinger.setText("");
									soundSrc = "3";
								} else if (source == 5) {
									titleTextView.setText(titleName + "-" + getString(R.string.src_cloud));
									soundSrc = "F";
								} else if (source == 7) {//qplay
									titleTextView.setText(titleName + "-" + getString(R.string.qplay));
									soundSrc = "7";
								}

								// On M7 hosts, source 1 swaps the download button for auto scan;
								// other sources show download unless the cloud type is 3 or 4.
								if (Utils.isM7Host(curHost.getHostType())) {
									if (source == 1) {
										downloadImg.setVisibility(View.GONE);
										mIvAutoScan.setVisibility(View.VISIBLE);
									} else {
										if (curHost.getCloudType() == 3 || curHost.getCloudType() == 4) {
											downloadImg.setVisibility(View.GONE);
										} else {
											downloadImg.setVisibility(View.VISIBLE);
										}
										mIvAutoScan.setVisibility(View.GONE);
									}
								}
								// The code is written to the zone, curRoom and application.src, so
								// later title rewrites and click checks use it.
								musicZoneInfo.setSoundSrc(soundSrc);
								curRoom.setSoundSrc(soundSrc);
								musicZoneInfo.setSource(source);
								application.src = soundSrc;
							} catch (JSONException e) {
								e.printStackTrace();
							} catch (Exception e) {
								e.printStackTrace();
							}
						} else if (wifiRecvData.contains("player.mute") || wifiRecvData.contains("player.setMute")) {
							try {
								JSONObject jsonObject = new JSONObject(wifiRecvData);
								jsonObject = jsonObject.optJSONObject("arg");
								boolean download = jsonObject.getBoolean("mute");
								musicZoneInfo.setIsMute(download ? 1 : 0);
								if (download) {
									mutedView.setImageResource(R.drawable.selector_play_mute);
									if (mIvSetMute != null) {
										mIvSetMute.setImageResource(R.drawable.selector_play_mute_dialog);
									}
									ToastUtils.showToast(getResources().getString(R.string.play_muted_type));
								} else {
									mutedView.setImageResource(R.drawable.selector_play_unmute);
									if (mIvSetMute != null) {
										mIvSetMute.setImageResource(R.drawable.selector_play_unmute_dialog);
									}
									ToastUtils.showToast(getResources().getString(R.string.play_ismuted_type));

								}
							} catch (JSONException e) {
								e.printStackTrace();
								try {
									JSONObject jsonObject = new JSONObject(wifiRecvData);
									jsonObject = jsonObject.optJSONObject("arg");
									int muted = jsonObject.getInt("mute");
									musicZoneInfo.setIsMute(muted);
									if (muted == 1) {
										mutedView.setImageResource(R.drawable.selector_play_mute);
										if (mIvSetMute != null) {
											mIvSetMute.setImageResource(R.drawable.selector_play_mute_dialog);
										}
										ToastUtils.showToast(getResources().getString(R.string.play_muted_type));
									} else {
										mutedView.setImageResource(R.drawable.selector_play_unmute);
										if (mIvSetMute != null) {
											mIvSetMute.setImageResource(R.drawable.selector_play_unmute_dialog);
										}
										ToastUtils.showToast(getResources().getString(R.string.play_ismuted_type));
									}
								} catch (Exception e1) {
									e1.printStackTrace();
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						} else if (wifiRecvData.contains("player.pause")) {
							try {
								setUiPause();
							} catch (Exception e) {
								e.printStackTrace();
							}
						} else if (wifiRecvData.contains("player.resume")) {
							try {
								setUiPlay();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
					break;
				// The value is kept for the download button's check.
				case ACTION_QPLAY:
					qPlay = (String) msg.obj;
					break;

				// Zone snapshot from MusicPlayReceiver for non-JSON hosts; when curHost uses the
				// JSON protocol the message is ignored.
				case ACTION_SONG_PLAY:
					if (curHost != null && MusicUtils.userJsonProtocol(curHost)) {
						return;
					}

					MusicZoneInfo zInfo = (MusicZoneInfo) msg.obj;
					if (zInfo == null) {
						return;
					}

					// Accepts only this channel and either the same IP with no zone number, or a
					// zone number equal to the host's number.
					if (!(zInfo.getChannelId().equals(String.valueOf(channelId))
							&& ((hostIp.equals(zInfo.getHostIP()) && zInfo.getNo() == null) || (zInfo.getNo() != null && curHost.getNo().equalsIgnoreCase(zInfo.getNo()))))) {
						return;
					}
					// USB "00" with source "2" shows the missing-media message and stops progress;
					// the listed host types show the TF message and keep the download button.
					if (zInfo != null && zInfo.getUsb() != null) {
						curRoom.setUsb(zInfo.getUsb());
						usb = curRoom.getUsb();
						if ("00".equalsIgnoreCase(usb) && "2".equals(curRoom.getSoundSrc())) {
							if (!hostType.equals("71") && !hostType.equals("7C") && !hostType.equals("7D") && !hostType.equals("7E") && !hostType.equals("7F") && !hostType.equals("90") && !hostType.equals("0F") && !hostType.equals("73")) {
								downloadImg.setVisibility(View.GONE);
								songName.setText(getString(R.string.music_zone_no_usb));
							} else {
								songName.setText(getString(R.string.music_zone_no_tf));
							}
							if (myTimeTask != null) {
								myTimeTask.cancel();
								myTimeTask = null;
							}
							progressBar.setMax(0);
							progressBar.setProgress(0);
							playTime.setText("00:00");
							ToastUtils.showToast(getString(R.string.play_music_usb));
						} else if ("01".equalsIgnoreCase(usb) && "2".equals(curRoom.getSoundSrc()) && curRoom.getMusicName() != null) {
							songName.setText(curRoom.getMusicName());
						}
					}
					if (zInfo != null && zInfo.getSoundSrc() != null) {
						curRoom.setSoundSrc(zInfo.getSoundSrc());
						musicZoneInfo.setSoundSrc(zInfo.getSoundSrc());
					}
					// Type 0 is a full snapshot: it marks the zone as powered on and resets tone,
					// volume, mode, mute and pause state from it.
					if (zInfo != null && zInfo.getType() == 0) {
						isPownOn = true;
						if ("0".equals(curRoom.getSoundSrc())) {
							initPlayStatus(getString(R.string.play_music_CD_play));
						} else if ("3".equals(curRoom.getSoundSrc())) {
							initPlayStatus(getString(R.string.play_music_Aux_Play));
						} else if ("4".equalsIgnoreCase(curRoom.getSoundSrc())) {
							initPlayStatus(getString(R.string.play_music_Bluetooth_Play));

						} else if (!"2".equalsIgnoreCase(curRoom.getSoundSrc())) {
							if ("5".equalsIgnoreCase(curRoom.getSoundSrc())) {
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
						}
						bassValue = zInfo.getBass();
						trebleValue = zInfo.getHighs();
						eqValue = zInfo.getEq();
						// The collect button needs cloud source on a net host; download also
						// allows qplay, and needs hasSd and a cloud type other than 3 or 4.
						if ("f".equalsIgnoreCase(curRoom.getSoundSrc()) && Utils.isNetHost(application.hostType)) {
							collectSongBtn.setVisibility(View.VISIBLE);
						} else {
							collectSongBtn.setVisibility(View.GONE);
						}
						if (("f".equalsIgnoreCase(curRoom.getSoundSrc()) || "7".equalsIgnoreCase(curRoom.getSoundSrc())) && Utils.isNetHost(application.hostType)) {
							if (hasSd) {
								if (curHost.getCloudType() != 3 && curHost.getCloudType() != 4) {
									downloadImg.setVisibility(View.VISIBLE);
								}
							}
						} else {
							downloadImg.setVisibility(View.GONE);
						}
						if ("7".equalsIgnoreCase(curRoom.getSoundSrc())) {
							getDefaultAlbumImage(CommonParam.ALBUM_IMAGE_URL);
						}
						currentVolume = zInfo.getVolume();
						if (zInfo.getIsSingle() == 2) {
							isSingle = 2;
							loopImageView.setImageResource(R.drawable.selector_play_single);
						} else if (zInfo.getIsSingle() == 1) {
							isSingle = 1;
							loopImageView.setImageResource(R.drawable.selector_play_random);
						} else {
							isSingle = 0;
							loopImageView.setImageResource(R.drawable.selector_play_order);
						}
						if (zInfo.getIsMute() == 1) {
							mutedView.setImageResource(R.drawable.selector_play_mute);
							if (mIvSetMute != null) {
								mIvSetMute.setImageResource(R.drawable.selector_play_mute_dialog);
							}
						} else {
							mutedView.setImageResource(R.drawable.selector_play_unmute);
							if (mIvSetMute != null) {
								mIvSetMute.setImageResource(R.drawable.selector_play_unmute_dialog);
							}
						}
						// getIsPause 1 shows the playing icon and spins the cover.
						if (zInfo.getIsPause() == 1) {
							playView.setImageResource(R.drawable.selector_play_playing);
							midImg.roatateStart();
							Animation operatingAnim = AnimationUtils
									.loadAnimation(PlayMusicActivity2.this,
											R.anim.start_play);
							LinearInterpolator lin = new LinearInterpolator();
							operatingAnim.setInterpolator(lin);
							operatingAnim.setFillAfter(true);
						} else {
							playView.setImageResource(R.drawable.selector_play_pause);
							midImg.roatatePause();
							Animation operatingAnim = AnimationUtils
									.loadAnimation(PlayMusicActivity2.this,
											R.anim.stop_play);
							LinearInterpolator lin = new LinearInterpolator();
							operatingAnim.setInterpolator(lin);
							operatingAnim.setFillAfter(true);
						}
						// Ticking restarts from playedTime unless hotalM still equals 1.
						isPause = zInfo.getIsPause();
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
								if (timer != null) {
									timer.cancel();
									timer = null;
								}
								myTimeTask = new MyTimeTask();
								if (timer == null) {
									timer = new Timer();
								}
								timer.schedule(myTimeTask, 0, 1000);
							}
						}
					}
					// The frequency is in tenths: 1017 shows "FM:101.7", and progress is cleared.
					if (zInfo != null && zInfo.getFm() != 0 && "1".equalsIgnoreCase(curRoom.getSoundSrc())) {
						songName.setText("FM:" + (zInfo.getFm() / 10) + "." + (zInfo.getFm() % 10));
						if (myTimeTask != null) {
							myTimeTask.cancel();
							myTimeTask = null;
						}
						progressBar.setMax(0);
						progressBar.setProgress(0);
						playTime.setText("00:00");
						hotalTime.setText("00:00");
					}
					// from names the field that changed: 1 loop icon, 2 mute, 3 pause, 4 power, 5
					// source, 6 volume, 7 and 12 Bluetooth label, 8 song name, 10 USB, 11 FM
					// frequency.
					if (zInfo != null) {
						int from = zInfo.getFrom();
						switch (from) {
							case 1:
								// Here mode 0 shows order and 1 single; 2 shows the Bluetooth
								// label and stops ticking.
								switch (zInfo.getIsSingle()) {
									case 0:
										loopImageView.setImageResource(R.drawable.selector_play_order);
										break;
									case 1:
										loopImageView.setImageResource(R.drawable.selector_play_single);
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
								}
								break;
							case 2:
								if (zInfo.getIsMute() == 1) {
									mutedView
											.setImageResource(R.drawable.selector_play_mute);
									if (mIvSetMute != null) {
										mIvSetMute.setImageResource(R.drawable.selector_play_mute_dialog);
									}
									ToastUtils
											.showToast(getString(R.string.play_muted_type));
								} else {
									mutedView
											.setImageResource(R.drawable.selector_play_unmute);
									if (mIvSetMute != null) {
										mIvSetMute.setImageResource(R.drawable.selector_play_unmute_dialog);
									}
									ToastUtils
											.showToast(getString(R.string.play_ismuted_type));
								}
								break;
							case 3:
								musicZoneInfo.setIsPause(zInfo.getIsPause());
								if (zInfo.getIsPause() == 1) {
									playView
											.setImageResource(R.drawable.selector_play_playing);
									midImg.roatateStart();
									Animation operatingAnim = AnimationUtils.loadAnimation(
											PlayMusicActivity2.this, R.anim.start_play);
									LinearInterpolator lin = new LinearInterpolator();
									operatingAnim.setInterpolator(lin);
									operatingAnim.setFillAfter(true);
								} else {
									playView
											.setImageResource(R.drawable.selector_play_pause);
									midImg.roatatePause();
									Animation operatingAnim = AnimationUtils.loadAnimation(
											PlayMusicActivity2.this, R.anim.stop_play);
									LinearInterpolator lin = new LinearInterpolator();
									operatingAnim.setInterpolator(lin);
									operatingAnim.setFillAfter(true);
								}
								isPause = zInfo.getIsPause();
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
										if (timer != null) {
											timer.cancel();
											timer = null;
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
								// Power 0 closes the screen with a zone-closed toast.
								if (zInfo.getIsPowerOn() == 0) {
									ToastUtils
											.showToast(getString(R.string.play_music_zone_close));
									PlayMusicActivity2.this.finish();
								}
								break;
							// A real source change stops ticking and shows paused until a new play
							// state arrives.
							case 5:
								String lastSoundSrc = zInfo.getLastSoundSrc();
								String currentSoundSrc = zInfo.getSoundSrc();
								Log.d("PlayMusicActivity2", "currentSoundSrc: " + currentSoundSrc + "---lastSoundSrc---" + lastSoundSrc);
								if (lastSoundSrc != null && !lastSoundSrc.equalsIgnoreCase(currentSoundSrc)) {
									if (myTimeTask != null) {
										myTimeTask.cancel();
										myTimeTask = null;
									}
									midImg.roatatePause();
									playView
											.setImageResource(R.drawable.selector_play_pause);
								}
								currentVolume = zInfo.getVolume();
								if ("f".equalsIgnoreCase(curRoom.getSoundSrc()) && Utils.isNetHost(application.hostType)) {
									collectSongBtn.setVisibility(View.VISIBLE);
								} else {
									collectSongBtn.setVisibility(View.GONE);
								}
								if (("f".equalsIgnoreCase(curRoom.getSoundSrc()) || "7".equalsIgnoreCase(curRoom.getSoundSrc()))
										&& (Utils.isNetHost(hostType) || "61".equalsIgnoreCase(hostType) || "64".equalsIgnoreCase(hostType))) {
									if (hasSd) {
										if (curHost.getCloudType() != 3 && curHost.getCloudType() != 4) {
											downloadImg.setVisibility(View.VISIBLE);
										}
									}
								} else {
									downloadImg.setVisibility(View.GONE);
								}
								if ("7".equalsIgnoreCase(curRoom.getSoundSrc())) {
									midImg.setImageResource(R.drawable.play_album_bg);
								} else if (!"f".equalsIgnoreCase(curRoom.getSoundSrc()) || !Utils.isNetHost(application.hostType) && !"55".equals(application.hostType)) {
									midImg.setImageResource(R.drawable.play_album_bg);
								}
								// Saves the volume as text under key volume_progress in the
								// volume_progress preferences.
								PlayMusicActivity2.saveProgress
										(PlayMusicActivity2.this, "volume_progress",
												String.valueOf(zInfo.getVolume()));
								// Sources without song names get a fixed label; source "2" with
								// USB "00" shows the missing-media message, except on host 59.
								if (curRoom.getSoundSrc() != null) {
									if (curRoom.getSoundSrc().equals("2")) {
										if ("00".equals(application.getUsbValue())) {
											if (!hostType.equals("71") && !hostType.equals("7C") && !hostType.equals("7D") && !hostType.equals("7E") && !hostType.equals("7F") && !hostType.equals("90") && !hostType.equals("0F") && !hostType.equals("73")) {
												if (!"59".equals(hostType)) {
													songName.setText(getString(R.string.music_zone_no_usb));
												}
											} else {
												songName.setText(getString(R.string.music_zone_no_tf));
											}
										}
									} else if ("0".equals(curRoom.getSoundSrc())) {
										songName.setText(getString(R.string.play_music_CD_play));
									} else if ("3".equals(curRoom.getSoundSrc())) {
										songName.setText(getString(R.string.play_music_Aux_Play));
									} else if ("1".equals(curRoom.getSoundSrc())) {
										if (curRoom.getFm() == 0) {
											songName.setText(getString(R.string.play_music_FM_Play));
										}
									} else if ("4".equalsIgnoreCase(curRoom.getSoundSrc())) {
										songName.setText(getString(R.string.play_music_Bluetooth_Play));
									}
								}
								break;
							case 6:
								ToastUtils.showToast(zInfo.getVolume() + "");
								currentVolume = zInfo.getVolume();
								break;
							case 7:
								if ("E".equalsIgnoreCase(curRoom.getSoundSrc())) {
									songName.setText(getString(R.string.play_music_Bluetooth_Play));
								}
								break;
							case 8:
								if (zInfo.getMusicName() != null) {
									curRoom.setMusicName(zInfo.getMusicName());
									songName.setText(curRoom.getMusicName());
								}
								break;
							case 10:
								String usbName = zInfo.getUsb();
								if ("00".equals(usbName) && "2".equalsIgnoreCase(curRoom.getSoundSrc())) {
									if (!hostType.equals("71") && !hostType.equals("7C") && !hostType.equals("7D") && !hostType.equals("0F") && !hostType.equals("7E") && !hostType.equals("7F") && !hostType.equals("90") && !hostType.equals("73")) {

										songName.setText(getString(R.string.music_zone_no_usb));
									} else {
										songName.setText(getString(R.string.music_zone_no_tf));
									}
								}
								break;

							case 11:
								if (zInfo.getFm() != 0 && "1".equalsIgnoreCase(curRoom.getSoundSrc())) {
									songName.setText("FM:" + (zInfo.getFm() / 10) + "." + (zInfo.getFm() % 10));
									curRoom.setFm(zInfo.getFm());
								}
								break;
							case 12:
								if ("E".equalsIgnoreCase(curRoom.getSoundSrc())) {
									songName.setText(getString(R.string.play_music_Bluetooth_Play));
								}
								break;

						}
						// Sources 0, 1, 3, 4 and 5 have no track time: progress is cleared and the
						// break skips the time fields.
						if ("0".equalsIgnoreCase(curRoom.getSoundSrc()) || "1".equalsIgnoreCase(curRoom.getSoundSrc()) ||
								"3".equalsIgnoreCase(curRoom.getSoundSrc()) || "4".equalsIgnoreCase(curRoom.getSoundSrc()) || "5".equalsIgnoreCase(curRoom.getSoundSrc())) {
							playTime.setText("00:00");
							hotalTime.setText("00:00");
							progressBar.setProgress(0);
							if (myTimeTask != null) {
								myTimeTask.cancel();
								myTimeTask = null;
							}
							break;
						}
						// Each part is padded to two digits: "3" and "5" show "03:05" and give
						// playedTime 3 × 60 + 5 = 185.
						if (zInfo != null && zInfo.getPlayTimeHours() != null && zInfo.getPlayTimeMin() != null) {
							try {
								String s = zInfo.getPlayTimeHours();
								if (s.length() == 1) {
									s = "0" + s;
								}
								curRoom.setPlayTimeHours(s);
								String p = zInfo.getPlayTimeMin();
								if (p.length() == 1) {
									p = "0" + p;
								}
								curRoom.setPlayTimeMin(p);
								playTime.setText(curRoom.getPlayTimeHours() + ":" + curRoom.getPlayTimeMin());
								playedTime = Integer.valueOf(s) * 60 + Integer.valueOf(p);
								progressBar.setMax(hotalM);
								progressBar.setProgress(playedTime);
								if (hotalM != 1) {
									if (myTimeTask != null) {
										myTimeTask.cancel();
										myTimeTask = null;
									}
									if (timer != null) {
										timer.cancel();
										timer = null;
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
						// Same for the length: "4" and "0" show "04:00" and set hotalM to 240. A
						// part that is not a number leaves hotalM unchanged, although the label is
						// already set.
						if (zInfo != null && zInfo.getHotalTimeHours() != null && zInfo.getHotalTimeMin() != null) {
							try {

								String s = zInfo.getHotalTimeHours();
								if (s.length() == 1) {
									s = "0" + s;
								}
								curRoom.setHotalTimeHours(s);

								String p = zInfo.getHotalTimeMin();
								if (p.length() == 1) {
									p = "0" + p;
								}
								curRoom.setHotalTimeMin(p);

								hotalTime.setText(curRoom.getHotalTimeHours() + ":" + curRoom.getHotalTimeMin());
								hotalM = Integer.valueOf(s) * 60 + Integer.valueOf(p);
								progressBar.setMax(hotalM);
							} catch (Exception e) {
							}
						}

					}
					break;
				case ACTION_CLOSE_MUSICZONE:
					finish();
					break;

				// Reads arg.code and turns it into hex text, e.g. 26 becomes "1a".
				case SYSTEM_ERROR:
					String curCode = (String) msg.obj;
					int code = -1;
					try {
						JSONObject jsonObject = new JSONObject(curCode);
						jsonObject = jsonObject.getJSONObject("arg");
						code = jsonObject.getInt("code");
						curCode = Integer.toHexString(code);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				// Values other than 0 and 1 leave a button's background as it is.
				case CHANNEL_STATE:
					if (channelState1 == 0) {
						channelBtn1.setBackgroundResource(R.drawable.shape_state_gray_bg);
					} else if (channelState1 == 1) {
						channelBtn1.setBackgroundResource(R.drawable.shape_state_white_bg);
					}
					if (channelState2 == 0) {
						channelBtn2.setBackgroundResource(R.drawable.shape_state_gray_bg);
					} else if (channelState2 == 1) {
						channelBtn2.setBackgroundResource(R.drawable.shape_state_white_bg);
					}
					break;
				// The payload is in tenths: "45" becomes 4.5, which updateVolumn maps to the mid
				// level.
				case 168:
					String volumValue = (String) msg.obj;
					double volume = Double.valueOf(volumValue) / 10;
					updateVolumn(volume);
					break;
				default:
					break;
			}
		}
	};

    /**
     * Last valid total passed to setProgress, in milliseconds.
     */
    private long lastDuration = 0l;

    /**
     * getHostType runs before initView, because initView reads curRoom, curHost and hostType,
     * which getHostType fills; the receivers are registered before both.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_play_layout);

        initReceive();
        getHostType();

        initView();

        if (talkMusicZoneList.size() > 0) {
            talkMusicZoneList.clear();
        }

        // Only zones of M7 and Android hosts can be picked as talk targets.
        for (int i = 0; i < application.musicZoneInfos.size(); i++) {
            String hostType = application.musicZoneInfos.get(i).getHost().getHostType();
            if (Utils.isM7Host(hostType) || Utils.isAndroidHost(hostType)) {
                application.musicZoneInfos.get(i).getChannelId();
                talkMusicZoneList.add(application.musicZoneInfos.get(i));
            }
        }
    }

    /**
     * openPositionChannel runs first because it sets channelId, hostIp, hostPort and setAddress,
     * which every request below uses.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Log.i("PlayMusicActivity2", "onResume...");
        openPositionChannel();

        // When IxredorApplication.status is set, a host search starts and finish() is called; the
        // requests below are still sent in this call.
        if (IxredorApplication.status) {
            application.getSearchHost();
            finish();
        }
        // Marks this screen as the active one; onDestroy sets 0.
        application.setActId(1);
        // New net and Android hosts: player info is requested at once and again 2 s later,
        // together with the first 10 queue entries.
        if (Utils.isNewNetHost(hostType) || Utils.isAndroidHost(hostType)) {
            pageNum = 1;
            CommandUtils.getPlayerInfo(hostIp, hostPort, setAddress, curHost);
            mHandler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    CommandUtils.getPlayerInfo(hostIp, hostPort, setAddress, curHost);
                }
            }, 2000);

            CommandUtils.getPlayMediaList(0, 10, setAddress, hostIp, hostPort, curHost);
        }
        // M7 hosts ask for party info with address "FF", hosts 61 and 64 with setAddress.
        if (Utils.isM7Host(hostType) || "61".equalsIgnoreCase(hostType) || "64".equalsIgnoreCase(hostType)) {
            if (Utils.isM7Host(hostType))
                CommandUtils.getPartyInfo(channelId, hostIp, hostPort, "FF", curHost);
            else
                CommandUtils.getPartyInfo(channelId, hostIp, hostPort, setAddress, curHost);
        }
        if (Utils.isNetHost(hostType)) {
            CommandUtils.setSocketInfo(socket);
            CommandUtils.getSystemInfo(hostIp, hostPort, curHost);
        }

        CommandUtils.getTalkInfo(hostIp, hostPort, setAddress, curHost);

        //非JSON协议的主机才查询收藏状态
        if (!MusicUtils.userJsonProtocol(curHost))
            getCollectSongState();

        // Offers to reopen the channel if the zone is powered off.
        checkCurZoneState();

        // The cached player info is keyed by zone number plus channel id, e.g. "AB12" and "0" give
        // "AB120"; any failure is printed and ignored.
        try {
            parsePlayerInfo(application.playerInfos.get(curRoom.getNo() + curRoom.getChannelId()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called on resume and after each channel notice, so the prompt can come back while the
     * channel stays closed. 60/63 hosts open through the channel chooser; others send power 1 for
     * this address.
     */
    private void checkCurZoneState() {
        if (musicZoneInfo.getIsPowerOn() == 0) {
            setUiPause();
            showAskDialog("提示", "当前通道已关闭，是否打开", "打开通道", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    if ("60".equalsIgnoreCase(musicZoneInfo.getHost().getHostType())
                            || "63".equalsIgnoreCase(musicZoneInfo.getHost().getHostType())) {

                        showI7ChooseChannel();

                    } else {
                        MusicUtils.changeChannelPower(hostIp, hostPort, setAddress, 1, curHost);
                    }
                }
            }, "退出", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    finish();
                }
            }, false);
        }
    }

    /**
     * M7 打开通道
     */
    private void showI7ChooseChannel() {
        // Choice 0 opens both channels "00" and "01", 1 only "00", 2 only "01", using curHost's
        // own address and port.
        final String[] items = new String[]{"双通道全开", "打开通道一", "打开通道二"};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String hostIp = curHost.getHostIp();
                int hostPort = curHost.getHostPort();
                if (which == 0) {
                    //双通道全开
                    CommandUtils.openChannel(hostIp, hostPort, "00", curHost);
                    CommandUtils.openChannel(hostIp, hostPort, "01", curHost);
                } else if (which == 1) {
                    //通道1 开
                    CommandUtils.openChannel(hostIp, hostPort, "00", curHost);
                } else if (which == 2) {
                    //通道2 开
                    CommandUtils.openChannel(hostIp, hostPort, "01", curHost);
                }

                dialog.dismiss();
                mI7ChannelChooseDialog = null;

            }
        });

        // One chooser at a time stays on screen.
        if (mI7ChannelChooseDialog != null) {
            mI7ChannelChooseDialog.dismiss();
            mI7ChannelChooseDialog = null;
        }
        mI7ChannelChooseDialog = builder.setTitle(getString(R.string.PleaseChoose)).create();
        mI7ChannelChooseDialog.show();
    }

    /**
     * MusicEntryReceiver, built with mHandler, gets the finish and network-failure actions;
     * MusicPlayReceiver gets the rest. Each is registered only while its field is null and
     * unregistered in onDestroy.
     */
    private void initReceive() {
        IntentFilter intentFilterFinish = new IntentFilter();
        intentFilterFinish.addAction(Constant.FINISH_ACTIVITY_RECEIVER);
        intentFilterFinish.addAction(Constant.NET_FAILED_RECEIVER);

        if (musicEntryReceiver == null) {
            musicEntryReceiver = new MusicEntryReceiver(PlayMusicActivity2.this, mHandler);
            registerReceiver(musicEntryReceiver, intentFilterFinish);
        }

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Constant.MUSIC_PLAY_RECEIVER);
        intentFilter.addAction(Constant.MUSIC_PLAY_FINISH_RECEIVER);
        intentFilter.addAction(Constant.MUSIC_PLAY_MUTED_RECEIVER);
        // NET_FAILED_RECEIVER is in both filters, so both receivers get it.
        intentFilter.addAction(Constant.NET_FAILED_RECEIVER);
        intentFilter.addAction(Constant.MUSIC_PLAY_SDCARD_RECEIVER);
        intentFilter.addAction(Constant.MUSIC_PLAY_RESTART_RECEIVER);
        intentFilter.addAction("cn.ixredor.musicplayer.PlayActivity.PlayCloudReceiver");
        intentFilter.addAction("cn.ixredor.musicplayer.PlayActivity.PlayQplayReceiver");
        intentFilter.addAction(Constant.MUSIC_PLAY_COLLECT_RECEIVER);
        intentFilter.addAction(Constant.WIFI_SET_RECEIVER);
        intentFilter.addAction(Constant.SPECIAL_CLOSE_RECEIVER);
        intentFilter.addAction(Constant.CEILING_STOP_QPLAY_RECEIVER);
        intentFilter.addAction(Constant.MUSIC_PLAY_CLOSED_RECEIVER);
        intentFilter.addAction(Constant.TCP_USER_SYSTEM_ERROR_RECEIVER);
        intentFilter.addAction(Constant.MUSIC_ZONE_REFRESH_RECEIVER);
        //通道开关
        intentFilter.addAction(Constant.I7_CHANNEL_RECEIVER);
        if (receiver == null) {
            receiver = new MusicPlayReceiver();
            registerReceiver(receiver, intentFilter);
        }
    }

    /**
     * Posts the toast to the UI thread, so it can be called from any thread.
     */
    private void showToast(final String msg) {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                ToastUtils.showToast(msg);
            }
        });
    }

    /**
     * An empty URL shows the default cover and hides the blurred layer; otherwise both the cover
     * and an 80-radius blurred copy load from the URL, with the default cover shown while loading.
     */
    private void getDefaultAlbumImage(String imgUrl) {

        // Glide is not called once the activity is finishing or destroyed.
        if (isFinishing() || isDestroyed()) {
            return;
        }
        //显示上面的默认封面
        Glide.with(this)
                .load(imgUrl)
                .placeholder(R.drawable.play_album_bg)
                .dontAnimate()
                .into(midImg);

        //显示下面的模糊效果
        if (TextUtils.isEmpty(imgUrl)) {
            ivTransformations.setVisibility(View.GONE);
        } else {
            ivTransformations.setVisibility(View.VISIBLE);

            Glide.with(this)
                    .load(imgUrl)
                    .bitmapTransform(new BlurTransformation(this, 80))
                    .into(ivTransformations);
        }

    }

    /**
     * Binds views and listeners. Download and channel controls depend on hostType, curRoom and
     * curHost, so getHostType must have run before this.
     */
    private void initView() {

        midImg = (CircleImageView) findViewById(R.id.play_mid);
        midImgBg = (CircleImageView) findViewById(R.id.play_mid_bg);
        ivTransformations = (ImageView) findViewById(R.id.iv_transformations);

        playSinger = (TextView) findViewById(R.id.play_singer);

        playSongList = (ImageView) findViewById(R.id.play_song_list);
        playSongList.setOnClickListener(this);

        leftBtn = (ImageView) findViewById(R.id.left_btn);
        titleTextView = (MarqueeText) findViewById(R.id.common_header_title);

        channelBtnsGroup = (RelativeLayout) findViewById(R.id.i7BtnsLayout);
        channelBtn1 = (TextView) findViewById(R.id.titleBtn1);
        channelBtn1.setOnClickListener(this);
        channelBtn2 = (TextView) findViewById(R.id.titleBtn2);
        channelBtn2.setOnClickListener(this);

        songName = (TextView) findViewById(R.id.play_song_name);

        if (musicZoneInfo != null && musicZoneInfo.getMusicName() != null)
            songName.setText(musicZoneInfo.getMusicName());
        playTime = (TextView) findViewById(R.id.play_playing_time);
        hotalTime = (TextView) findViewById(R.id.play_finished_time);
        progressBar = (SeekBar) findViewById(R.id.play_progress);
        progressBar.setOnSeekBarChangeListener(musiceSeekBarListener);
        loopImageView = (ImageView) findViewById(R.id.play_loop);
        playSet = (ImageView) findViewById(R.id.play_set);
        playView = (ImageView) findViewById(R.id.play_playing);
        preView = (ImageView) findViewById(R.id.play_prev);
        nextView = (ImageView) findViewById(R.id.play_next);
        recordImg = (ImageView) findViewById(R.id.party_btn);
        playSource = (ImageView) findViewById(R.id.play_source);

        recordImg.setOnClickListener(this);
        mutedView = (ImageView) findViewById(R.id.play_volume);
        collectSongBtn = (ImageView) findViewById(R.id.play_song_collect);
        downloadImg = (ImageView) findViewById(R.id.download);
        mIvAutoScan = (ImageView) findViewById(R.id.auto_scan);
        mIvAutoScan.setOnClickListener(this);

        mutedView.setOnClickListener(this);
        leftBtn.setOnClickListener(this);
        loopImageView.setOnClickListener(this);
        playSet.setOnClickListener(this);
        playView.setOnClickListener(this);
        preView.setOnClickListener(this);
        nextView.setOnClickListener(this);
        collectSongBtn.setOnClickListener(this);
        downloadImg.setOnClickListener(this);
        mIvParty = (ImageView) findViewById(R.id.iv_party);
        mIvParty.setOnClickListener(this);
        playSource.setOnClickListener(this);

        // Download stays visible only on net hosts with cloud or qplay source.
        if (!Utils.isNetHost(hostType)
                || (!"f".equalsIgnoreCase(curRoom.getSoundSrc()) && !"7".equalsIgnoreCase(curRoom.getSoundSrc())))
            downloadImg.setVisibility(View.GONE);

        //是否有双通道的控制按键
        if (hostType.equalsIgnoreCase("60") || "63".equalsIgnoreCase(hostType)) {
            // 60/63 hosts with two channels show the two channel buttons in place of the title.
            if (curHost != null && curHost.getChannelCount() == 2) {
                channelBtnsGroup.setVisibility(View.VISIBLE);
                titleTextView.setVisibility(View.GONE);
            } else {
                channelBtnsGroup.setVisibility(View.GONE);
                titleTextView.setVisibility(View.VISIBLE);
            }
        } else {
            channelBtnsGroup.setVisibility(View.GONE);
            titleTextView.setVisibility(View.VISIBLE);
        }

        //云类型为3或4时不显示下载按钮
        if (curHost.getCloudType() == 3 || curHost.getCloudType() == 4)
            downloadImg.setVisibility(View.GONE);

    }

    /**
     * Status 1 gives join and close, 2 gives exit and close; any other status returns two nulls.
     */
    private String[] getPartyOption(int status) {
        String[] option = new String[2];
        if (status == 1) {
            option[0] = getString(R.string.Join_party);
            option[1] = getString(R.string.Close_party);
        } else if (status == 2) {
            option[0] = getString(R.string.Exit_party);
            option[1] = getString(R.string.Close_party);
        }
        return option;
    }

    private void showMusicZoneListDialog() {
        // Labels read "hostName_zoneName", one per entry of talkMusicZoneList, in the same order
        // as the click index.
        String[] musicZoneNames = new String[talkMusicZoneList.size()];

        for (int i = 0; i < talkMusicZoneList.size(); i++) {
            musicZoneNames[i] = talkMusicZoneList.get(i).getHost().getHostName() + "_" + talkMusicZoneList.get(i).getMusicZoneName();
        }

        new AlertDialog.Builder(this)
                .setTitle(getResources().getString(R.string.pleaseclickselect))
                .setItems(musicZoneNames, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Picking a zone sets speakRoom and the recorder target, sends talk action
                        // 1 and opens the talk dialog with its button disabled until the dataPort
                        // reply.
                        currentMusicZoneIndex = which;
                        speakRoom = talkMusicZoneList.get(currentMusicZoneIndex);
                        boolean needZoneCode = false;
                        // The all-rooms entry (number "0", named 所有房间) uses port 40000 and sets
                        // the zone flag.
                        if (speakRoom.getNo().equalsIgnoreCase("0") && speakRoom.getMusicZoneName().equalsIgnoreCase("所有房间")) {
                            needZoneCode = true;
                            recorderUtils.port = 40000;
                        }

                        recorderUtils.ip = speakRoom.getHost().getHostIp();

                        CommandUtils.setTalk(0, speakRoom.getHost().getHostIp(),
                                Integer.parseInt(speakRoom.getChannelId()), setAddress,
                                "udp://", 1, CommConst.SAMPLE_RATE_16, needZoneCode, speakRoom.getHost());

                        dialog.dismiss();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                isWaitingPort = 1;
                                showVoiceSearchDialog();

                            }
                        });
                    }
                }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).create().show();

    }

    /**
     * The layout is set on the window after show(), and the buttons are looked up on the window.
     */
    private void showVoiceSearchDialog() {
        voiceSearchDialog = new AlertDialog.Builder(this).create();
        View view = View.inflate(this, R.layout.intercom_dialog, null);
        voiceSearchDialog.setView(view);
        voiceSearchDialog.show();
        voiceSearchDialog.setCancelable(true);
        voiceSearchDialog.setCanceledOnTouchOutside(false);
        Window window = voiceSearchDialog.getWindow();
        window.setContentView(R.layout.intercom_dialog);
        enterBtn = window.findViewById(R.id.speak_press);
        cancelBtn = window.findViewById(R.id.speak_close);
        speakVolumnImg = window.findViewById(R.id.intercom_volumn);
        cancelBtn.setOnClickListener(this);
        //监听
        voiceSearchDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                // Back or tapping cancel ends the talk through cancelVoiceSearchDialog.
                cancelVoiceSearchDialog();
            }
        });
        if(isWaitingPort == 1){
            enterBtn.setEnabled(false);
        }
        // Press and release drive the talk. For UDP talk, press sends action 2 and records,
        // release sends 3. Hosts with isLan 0 record to a file instead, upload it over FTP on
        // release, then send actions 1 and 2.
        enterBtn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        enterBtn.setText("松开停止");
                        // For a chosen zone whose host has isLan 0, press sends action 2 with the
                        // FTP path and starts RecordHelper.
                        if(speakRoom != null && speakRoom.getHost().getIsLan() == 0){
                            Boolean isAllRooms = false;
                            if (speakRoom.getNo().equalsIgnoreCase("0") && speakRoom.getMusicZoneName().equalsIgnoreCase("所有房间")) {
                                isAllRooms = true; // 所有房间的标识
                            }
                            CommandUtils.setTalk(0, speakRoom.getHost().getHostIp(), Integer.parseInt(speakRoom.getChannelId()),
                                    setAddress, FtpHelper.ftpFilePath, 2, CommConst.SAMPLE_RATE_16, isAllRooms, speakRoom.getHost());
                            mRecordHelper = new RecordHelper();
                            mRecordHelper.start();
                        }else{
                            // Without a chosen zone, talk goes to the peer from talk.info.
                            if (speakRoom == null) {
                                recorderUtils.ip = peerIp;
                                CommandUtils.setTalk(0, peerIp, peerId,
                                        setAddress, "udp://", 2, CommConst.SAMPLE_RATE_16,false,curHost);
                            } else {
                                Boolean isAllRooms = false;
                                if (speakRoom != null) {
                                    if (speakRoom.getNo().equalsIgnoreCase("0") && speakRoom.getMusicZoneName().equalsIgnoreCase("所有房间")) {
                                        isAllRooms = true; // 所有房间的标识
                                        recorderUtils.port = 40000;
                                    }
                                    // 设置 setTalk
                                    recorderUtils.ip = speakRoom.getHost().getHostIp();
                                    CommandUtils.setTalk(0, speakRoom.getHost().getHostIp(), Integer.parseInt(speakRoom.getChannelId()),
                                            setAddress, "udp://", 2, CommConst.SAMPLE_RATE_16, isAllRooms, speakRoom.getHost());
                                }
                            }
                            // Recording starts on the UI thread after the press command is sent.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    recorderUtils.startRecord();
                                }
                            });
                        }

                        break;
                    // Release, cancel and touches outside all end the talk the same way.
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_OUTSIDE:
                        enterBtn.setText("按住说话");
                        if(speakRoom != null && speakRoom.getHost().getIsLan() == 0){
                            if (mRecordHelper != null) {
                                mRecordHelper.stop();
                                // speakRoom is captured so the upload thread keeps the zone chosen
                                // at press time.
                                final MusicZoneInfo room = speakRoom;
                                // The FTP upload runs off the UI thread; toasts are posted back
                                // with runOnUiThread.
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        FtpHelper ftpHelper = null;
                                        try {
                                            ftpHelper = new FtpHelper();
                                            ftpHelper.openConnect();
                                            if (ftpHelper.isConnect()) {
                                                // When the connection is refused, no command is sent
                                                // and no toast is shown. A failed upload or an I/O
                                                // error reports "发送失败".
                                                boolean b = ftpHelper.uploadFile(FtpHelper.ftpRemoteName, FtpHelper.loaclFileName);
                                                // After a good upload, action 1 is sent with the FTP
                                                // path, then action 2 with the all-rooms flag 1000
                                                // ms later through mHandler.
                                                if (b) {
                                                    ftpHelper.closeConnect();
                                                    Boolean isAllRooms = false;
                                                    Boolean broadcaseValue = false;
                                                    if (room.getNo().equalsIgnoreCase("0") && room.getMusicZoneName().equalsIgnoreCase("所有房间")) {
                                                        isAllRooms = true;
                                                        broadcaseValue = true;
                                                    }
                                                    CommandUtils.setTalk(0, room.getHost().getHostIp(), Integer.parseInt(room.getChannelId()),
                                                            setAddress, FtpHelper.ftpFilePath, 1, CommConst.SAMPLE_RATE_16, isAllRooms, room.getHost());
                                                    final boolean broadcaseValue1 = broadcaseValue;
                                                    final SearchHostInfo chooseHost = room.getHost();
                                                    mHandler.postDelayed(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            Log.d("PlayMusicActivity2", "run: 开始播放"+room+"---"+room.getHost());
                                                            CommandUtils.setTalk(0, room.getHost().getHostIp(), Integer.parseInt(room.getChannelId()),
                                                                    setAddress, FtpHelper.ftpFilePath, 2, CommConst.SAMPLE_RATE_16, broadcaseValue1, chooseHost);
                                                        }
                                                    }, 1000);
                                                }else{
                                                    ftpHelper.closeConnect();
                                                    runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            ToastUtils.showToast("发送失败");
                                                        }
                                                    });
                                                }
                                            }
                                        } catch (IOException e) {
                                            e.printStackTrace();
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    ToastUtils.showToast("发送失败");
                                                }
                                            });
                                            try {
                                                if (ftpHelper != null && ftpHelper.isConnect()) {
                                                    ftpHelper.closeConnect();
                                                }
                                            } catch (Exception e1) {
                                                e1.printStackTrace();
                                            }
                                        }
                                    }
                                }).start();
                            }
                        }else{
                            // UDP talk: recording stops and action 3 goes to the peer or the
                            // chosen zone.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if(recorderUtils != null && recorderUtils.recording){
                                        recorderUtils.stopRecord();
                                    }
                                }
                            });
                            if (speakRoom == null) {
                                recorderUtils.ip = peerIp;
                                CommandUtils.setTalk(0, peerIp, peerId,
                                        setAddress, "udp://", 3, CommConst.SAMPLE_RATE_16,false,curHost);
                            } else {
                                Boolean isAllRooms = false;
                                if (speakRoom != null) {
                                    if (speakRoom.getNo().equalsIgnoreCase("0") && speakRoom.getMusicZoneName().equalsIgnoreCase("所有房间")) {
                                        isAllRooms = true; // 所有房间的标识
                                        recorderUtils.port = 40000;
                                    }
                                    // 设置 setTalk
                                    recorderUtils.ip = speakRoom.getHost().getHostIp();
                                    CommandUtils.setTalk(0, speakRoom.getHost().getHostIp(), Integer.parseInt(speakRoom.getChannelId()),
                                            setAddress, "udp://", 3, CommConst.SAMPLE_RATE_16, isAllRooms, speakRoom.getHost());
                                }
                            }
                        }
                        break;
                }
                // Returning true consumes the whole gesture, so the button gets the later release
                // events.
                return true;
            }
        });
    }

    /**
     * amplitude is divided by 10: below 0.1 little, below 0.3 small, below 0.6 mid, otherwise big;
     * e.g. 4.5 gives 0.45, mid.
     */
    private void updateVolumn(double amplitude) {
        double volumn = amplitude / 10;
        if (volumn < 0.1) {
            speakVolumnImg.setImageResource(R.drawable.little);
        }
        if (volumn >= 0.1 && volumn < 0.3) {
            speakVolumnImg.setImageResource(R.drawable.small);
        } else if (volumn >= 0.3 && volumn < 0.6) {
            speakVolumnImg.setImageResource(R.drawable.mid);
        } else if (volumn >= 0.6) {
            speakVolumnImg.setImageResource(R.drawable.big);
        }
    }

    /**
     * Clicks from the main views, the talk dialog and the party panel share this switch.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.party_btn:
                // The microphone permission is checked before any talk dialog opens.
                methodRequiresAudioPermission();
                break;
            case R.id.left_btn:
                finish();
                break;
            // Closing dismisses the dialog, ends recording and sends talk action 0.
            case R.id.speak_close:
                voiceSearchDialog.dismiss();
                cancelVoiceSearchDialog();
                break;
            case R.id.play_source:
                showSourceDialog();
                break;
            case R.id.play_song_list:
                // The queue exists only for cloud, SD and MP3 sources; the first page is requested
                // before the list opens, and the reply fills it.
                if ("f".equalsIgnoreCase(musicZoneInfo.getSoundSrc())
                        || "d".equalsIgnoreCase(musicZoneInfo.getSoundSrc())
                        || "2".equalsIgnoreCase(musicZoneInfo.getSoundSrc())) {
                    CommandUtils.getPlayMediaList(0, 10,
                            setAddress, hostIp, hostPort, curHost);
                    showMusicList();
                } else {
                    ToastUtils.showToast("该主机的当前音源不支持播放列表");
                }
                break;
            case R.id.play_song_collect:
                // Collecting is refused during a party.
                if (partyState == 2) {
                    ToastUtils.showToast("Party状态时不支持收藏");
                    return;
                }
                String order;
                int isLike;
                // Mark 0 sends like (non-JSON order "01"), otherwise unlike ("00"); the icon
                // changes only when a like or collect notice comes back.
                if (musicZoneInfo.getIsMark() == 0) {
                    order = "01";
                    isLike = 1;
                } else {
                    order = "00";
                    isLike = 0;
                }
                if (MusicUtils.userJsonProtocol(curHost)) {
                    if (isLike == 1) {
                        CommandUtils.setPlayerLike(hostIp, hostPort,
                                setAddress, -1, isLike, curHost);
                    } else {
                        CommandUtils.setPlayerUnlike(hostIp, hostPort,
                                setAddress, -1, curHost);
                    }
                } else {
                    ProtocolUtils.sendCollectSong(hostIp, hostPort, setAddress, order,
                            curHost);
                }

                break;
            case R.id.play_playing:
                if ((partyState == 2) && !TextUtils.isEmpty(hostType) && (Utils.isAndroidHost(hostType))) {
                    ToastUtils.showToast("Party状态时不支持播放暂停");
                    return ;
                }

                // Radio sources 1 and 5 cannot pause.
                if (TextUtils.equals(curRoom.getSoundSrc(), "1") || TextUtils.equals(curRoom.getSoundSrc(), "5")) {
                    ToastUtils.showToast("电台不支持播放暂停");
                    return;
                } else {
                    // JSON hosts get an explicit pause or resume chosen from the stored state;
                    // others get a toggle, which is not sent for qplay on local-music hosts.
                    if (MusicUtils.userJsonProtocol(curHost)) {
                        if (musicZoneInfo.getIsPause() == 1) {
                            CommandUtils.setPlayerPause(hostIp, hostPort, setAddress, curHost);
                        } else {
                            CommandUtils.setPlayerResume(hostIp, hostPort, setAddress, curHost);
                        }
                    } else {
                        if (curHost.getIsLocalMusic() == 0 || !"7".equals(curRoom.getSoundSrc())) {
                            ProtocolUtils.sendPlayPauseMsg(hostIp, hostPort,
                                    setAddress, curHost);
                        }
                    }
                }

                break;
            case R.id.play_prev:
            case R.id.play_next:
                // Prev asks the host for direction 0, next for direction 1.
                int direction = v.getId() == R.id.play_next ? 1 : 0;
                if (MusicUtils.userJsonProtocol(curHost)) {
                    if (direction == 1) {
                        CommandUtils.setPlayerNext(hostIp, hostPort, setAddress, curHost);
                    } else {
                        CommandUtils.setPlayerPrev(hostIp, hostPort, setAddress, curHost);
                    }
                } else {
                    // Cleared for every legacy prev or next request, including the local-music
                    // branch below.
                    application.currentMusicPicUrl = null;
                    // Non-JSON: ticking stops until the next track reports; qplay on a local-music
                    // host only clears the progress.
                    if (curHost.getIsLocalMusic() == 0 || !"7".equals(curRoom.getSoundSrc())) {
                        if (timer != null) {
                            timer.cancel();
                            timer = null;
                        }
                        if (myTimeTask != null) {
                            myTimeTask.cancel();
                            myTimeTask = null;
                        }
                        ProtocolUtils.sendPreNextSongMsg(hostIp, hostPort,
                                setAddress, direction, curHost);
                    } else {
                        if (myTimeTask != null) {
                            myTimeTask.cancel();//结束计时器
                            myTimeTask = null;
                        }
                        progressBar.setMax(0);
                        progressBar.setProgress(0);
                        playedTime = 0;
                    }
                }
                break;
            case R.id.play_volume:
                showVolumeDialog();
                break;
            case R.id.play_loop:
                // isSingle cycles 0 to 1 to 2 and back to 0. Non-JSON hosts get only a single
                // flag: 1 for modes 1 and 2, 0 for mode 0.
                int playModel;
                if (isSingle == 2) {
                    playModel = 0;
                    isSingle = 0;
                } else if (isSingle == 1) {
                    playModel = 2;
                    isSingle = 2;
                } else {
                    playModel = 1;
                    isSingle = 1;
                }
                if (MusicUtils.userJsonProtocol(curHost)) {
                    CommandUtils.setPlayerMode(hostIp, hostPort, setAddress, playModel, curHost);
                } else {
                    boolean single = isSingle != 0;
                    ProtocolUtils.sendSingleSongMsg(hostIp, hostPort, setAddress,
                            (single?1:0), curHost);
                }
                break;
            // The settings screen gets the address, host and the current volume, bass, treble and
            // EQ values.
            case R.id.play_set:
                Intent intent = new Intent(PlayMusicActivity2.this,
                        PlayerSetActivity.class);
                intent.putExtra("address", setAddress);
                intent.putExtra("channelId", channelId);
                intent.putExtra("hostIp", hostIp);
                intent.putExtra("hostPort", hostPort);
                intent.putExtra("hostType", hostType);
                intent.putExtra("voice", currentVolume);
                intent.putExtra("bass", bassValue);
                intent.putExtra("treble", trebleValue);
                intent.putExtra("eqValue", eqValue);
                intent.putExtra("musiczoneName",curRoom.getMusicZoneName());
                intent.putExtra("host", curHost);
                startActivity(intent);
                break;
            case R.id.titleBtn1:
                // A closed channel is opened and state "03" sent; an open one is closed and "04"
                // sent.
                if (channelState1 == 0) {
                    CommandUtils.openChannel(hostIp, hostPort, "00", curHost);
                    CommandUtils.sendChannelState(hostIp, hostPort, "00", "03", curHost);
                } else if (channelState1 == 1) {
                    CommandUtils.closeChannel(hostIp, hostPort, "00", curHost);
                    CommandUtils.sendChannelState(hostIp, hostPort, "00", "04", curHost);
                }
                break;
            case R.id.titleBtn2:
                if (channelState2 == 0) {
                    CommandUtils.openChannel(hostIp, hostPort, "01", curHost);
                    CommandUtils.sendChannelState(hostIp, hostPort, "01", "03", curHost);
                } else if (channelState2 == 1) {
                    CommandUtils.closeChannel(hostIp, hostPort, "01", curHost);
                    CommandUtils.sendChannelState(hostIp, hostPort, "01", "04", curHost);
                }
                break;
            case R.id.iv_party:
                // Party is offered for M7 hosts and hosts 61 and 64.
                if (Utils.isM7Host(hostType) || "61".equalsIgnoreCase(hostType) || "64".equalsIgnoreCase(hostType)) {
                    showPartyFragment();
                } else {
                    ToastUtils.showToast("此设备无法使用party功能");
                }
                break;
            case R.id.iv_create_party:
                if (Utils.isM7Host(hostType) || "61".equalsIgnoreCase(hostType) || "64".equalsIgnoreCase(hostType)) {
                    // Create and join both send party action 3; leave sends 0 and disband 2. The
                    // first argument is setAddress after its first character, parsed as a decimal
                    // number.
                    CommandUtils.setSocketInfo(setAddress, hostIp, CommConst.SERVER_PORT);
                    CommandUtils.setParty(Integer.parseInt(setAddress.substring(1)), 3, hostIp, hostPort, setAddress, curHost);
                } else {
                    ToastUtils.showToast("此设备没有party功能");
                }

                break;
            case R.id.iv_dismiss_party:
                mPartyFragment.dismiss();
                break;
            case R.id.iv_join_party:
                if (Utils.isM7Host(hostType) || "61".equalsIgnoreCase(hostType) || "64".equalsIgnoreCase(hostType)) {
                    CommandUtils.setSocketInfo(setAddress, hostIp, CommConst.SERVER_PORT);
                    CommandUtils.setParty(Integer.parseInt(setAddress.substring(1)), 3, hostIp, hostPort, setAddress, curHost);
                } else {
                    ToastUtils.showToast("此设备没有party功能");
                }
                break;
            case R.id.iv_out_party:
                if (Utils.isM7Host(hostType) || "61".equalsIgnoreCase(hostType) || "64".equalsIgnoreCase(hostType)) {
                    CommandUtils.setSocketInfo(setAddress, hostIp, CommConst.SERVER_PORT);
                    CommandUtils.setParty(Integer.parseInt(setAddress.substring(1)), 0, hostIp, hostPort, setAddress, curHost);
                } else {
                    ToastUtils.showToast("此设备没有party功能");
                }
                break;
            case R.id.iv_disband_party:
                if (Utils.isM7Host(hostType) || "61".equalsIgnoreCase(hostType) || "64".equalsIgnoreCase(hostType)) {
                    CommandUtils.setSocketInfo(setAddress, hostIp, CommConst.SERVER_PORT);
                    CommandUtils.setParty(Integer.parseInt(setAddress.substring(1)), 2, hostIp, hostPort, setAddress, curHost);
                } else {
                    ToastUtils.showToast("此设备没有party功能");
                }
                break;
            case R.id.auto_scan:
                // The searching dialog stays until a radio.autoScan notice arrives.
                showDialog1("搜台中...");
                CommandUtils.radioAutoScan(hostIp, hostPort,
                        setAddress, curHost);
                break;
            case R.id.download:

                // Checks in order: party, cloud source, storage.
                if (partyState == 2) {
                    ToastUtils.showToast("Party状态时不支持下载");
                    return ;
                }

                if (!"f".equalsIgnoreCase(musicZoneInfo.getSoundSrc())) {
                    ToastUtils.showToast("非云音乐不支持下载");
                    return;
                }
                if (!hasSd) {
                    ToastUtils.showToast(getString(R.string.no_sd));
                    return;
                }
                // JSON hosts on cloud source download directly. New net hosts share-add the track;
                // other net hosts download. The listed host types with qplay, or with qPlay "84",
                // ask for share info, whose reply checks free space before share-add.
                if (MusicUtils.userJsonProtocol(curHost) && "f".equalsIgnoreCase(curRoom.getSoundSrc())) {
                    CommandUtils.setPlayerDownload(hostIp, hostPort, setAddress, -1, curHost);
                } else {
                    if (Utils.isNetHost(hostType)) {
                        if ("f".equalsIgnoreCase(curRoom.getSoundSrc()) || "7".equalsIgnoreCase(curRoom.getSoundSrc())) {
                            if (Utils.isNewNetHost(hostType)) {
                                ToastUtils.showToast(getString(R.string.start_download));
                                CommandUtils.setShareAdd(hostIp, hostPort, setAddress, "http://", curHost);
                                return;
                            } else {
                                CommandUtils.setPlayerDownload(hostIp, hostPort, setAddress, -1, curHost);
                            }
                        }
                    }
                    if (("71".equals(hostType) || "7C".equals(hostType)
                            || "7D".equals(hostType) || "7E".equals(hostType)
                            || "7F".equals(hostType) || "90".equals(hostType)
                            || "0F".equals(hostType) || "73".equals(hostType))
                            && ("7".equalsIgnoreCase(curRoom.getSoundSrc())
                            || "84".equals(qPlay))) {
                        CommandUtils.getShareInfo(hostIp, hostPort, curHost);
                    }
                }

                break;
            default:
                break;
        }
    }

    /**
     * Stops recording, then sends talk action 0 to the peer or the chosen zone; for the all-rooms
     * zone the recorder port becomes 40000 first.
     */
    private void cancelVoiceSearchDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (recorderUtils != null && recorderUtils.recording) {
                    recorderUtils.stopRecord();
                }
            }
        });
        if (speakRoom == null) {
            Boolean isAllRooms = false;
            recorderUtils.ip = peerIp;
            CommandUtils.setTalk(0,peerIp,
                    peerId, setAddress, "udp://", 0, CommConst.SAMPLE_RATE_16, isAllRooms,curHost);
        }else {
            if (speakRoom != null) {
                Boolean isAllRooms = false;
                if (speakRoom.getNo().equalsIgnoreCase("0") && speakRoom.getMusicZoneName().equalsIgnoreCase("所有房间")) {
                    isAllRooms = true;
                    //判断是不是所有房间
                    recorderUtils.port = 40000;
                }
                recorderUtils.ip = speakRoom.getHost().getHostIp();
                CommandUtils.setTalk(0, speakRoom.getHost().getHostIp(),
                        Integer.parseInt(speakRoom.getChannelId()), setAddress, "udp://", 0, CommConst.SAMPLE_RATE_16, isAllRooms,speakRoom.getHost());
            }else {
                showMusicZoneListDialog();
            }
        }
    }

    /*
    ===========播放列表===========
     */
    private void showMusicList() {
        // The list fragment takes 65% of the height and shows musicList through musicListAdapter.
        final BottomUpFragment musicListFragment = new BottomUpFragment();
        View view = LayoutInflater.from(PlayMusicActivity2.this).inflate(R.layout.fragment_music_list, null);
        musicListFragment.setContentView(view);
        musicListFragment.setHeightWrapContent(false);
        musicListFragment.setHeightPercent(65);

        final PullToRefreshListView mPullRefreshListView = (PullToRefreshListView) view.findViewById(R.id.pull_refresh_listView);
        musicListAdapter = new PlayMusicListAdapter(PlayMusicActivity2.this, musicList);
        mPullRefreshListView.getRefreshableView().setAdapter(musicListAdapter);
        //条目点击事件
        mPullRefreshListView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row id indexes musicList, and that entry's id text is parsed as a number for
                // the play request.
                int itemId = (int) id;
                //点击切歌
                String specialId = musicList.get(itemId).getSpecialId();
                CommandUtils.playMusicMsg(hostIp, hostPort, Integer.parseInt(specialId), setAddress, curHost);
            }
        });
        //加载更多
        mPullRefreshListView.setOnLoadMoreListener(new PullToRefreshBase.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // The next page starts at musicList.size(): with total 25 and 20 loaded it asks
                // for 10 from 20; once all are loaded nothing is sent.
                if (total > musicList.size())
                    CommandUtils.getPlayMediaList(musicList.size(), 10, setAddress, hostIp, hostPort,curHost);

                mPullRefreshListView.onRefreshComplete();
            }
        });
        //刷新
        mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh reloads from the start; the reply with begin 0 replaces the list.
                mPullRefreshListView.onRefreshComplete();
                CommandUtils.getPlayMediaList(0, 10, setAddress, hostIp, hostPort,curHost);
            }
        });
        //Error的回调
        mPullRefreshListView.setOnErrorListener(new PullToRefreshListView.OnErrorListener() {
            // A list error shows a toast and closes the list.
            @Override
            public void onError(String errorMessge) {
                ToastUtils.showToast("播放列表出现异常："+ errorMessge);
                musicListFragment.dismiss();
            }
        });

        musicListFragment.show(getSupportFragmentManager(), "musicListFragment");
    }

    /**
     * 聚会界面
     */
    private void showPartyFragment() {
        // Panel rows follow partyState as in the party.info handling; the volume bar spans 0–31
        // and starts at currentVolume.
        mPartyFragment = new BottomUpFragment();
        View view = LayoutInflater.from(PlayMusicActivity2.this).inflate(R.layout.fragment_party, null);
        mPartyFragment.setContentView(view);
        mPartyFragment.setHeightWrapContent(true);// 设置高度wrap_content
        //关闭
        mIvDismissParty = (ImageView)view.findViewById(R.id.iv_dismiss_party);
        //创建聚会
        mIvCreateParty = (ImageView) view.findViewById(R.id.iv_create_party);
        mFlCreateParty = (FrameLayout) view.findViewById(R.id.fl_create_party);
        //加入聚会
        mIvJoinParty = (ImageView) view.findViewById(R.id.iv_join_party);
        mFlJoinParty = (FrameLayout) view.findViewById(R.id.fl_join_party);
        //结束聚会
        mIvDisbandParty = (ImageView) view.findViewById(R.id.iv_disband_party);
        mFlDisbandParty = (FrameLayout) view.findViewById(R.id.fl_disband_party);
        //退出聚会
        mIvOutParty = (ImageView) view.findViewById(R.id.iv_out_party);
        mFlOutParty = (FrameLayout) view.findViewById(R.id.fl_out_party);
        //聚会音量
        partySetVolumeSeekbar = (SeekBar) view.findViewById(R.id.party_sb_set_volume);
        tvVolumeParty = (TextView) view.findViewById(R.id.tv_party_volume);
        partySetVolumeSeekbar.setMax(31);
        partySetVolumeSeekbar.setProgress(currentVolume);
        tvVolumeParty.setText(currentVolume + "");
        //音量的监听
        partySetVolumeSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // In a party (state 2) the volume goes to every known zone marked party 1,
                // addressed from iphoneId and that zone's channel; otherwise only to this zone.
                // JSON hosts get the value times 8: 20 becomes 160.
                try {
                    currentVolume = seekBar.getProgress();
                    tvVolumeParty.setText(currentVolume + "");
                    if (partyState == 2){
                        for (final MusicZoneInfo info : application.musicZoneInfos) {
                            String address = ProtocolUtils.setAddress(iphoneId, Integer.valueOf(info.getChannelId()));
                            Log.d("PlayMusicActivity2", "party: " + info.getParty() + "  zoneName:" + info.getMusicZoneName());
                            if (info.getParty() == 1) {
                                if (MusicUtils.userJsonProtocol(info.getHost())) {
                                    CommandUtils.setPlayerVolume(info.getHost().getHostIp(), info.getHost().getHostPort(), address, currentVolume * 8, info.getHost());
                                } else {
                                    ProtocolUtils.sendVolumMsg(info.getHost().getHostIp(), info.getHost().getHostPort(), address, currentVolume, info.getHost());
                                }
                            }
                        }
                    }else {
                        if (MusicUtils.userJsonProtocol(curHost)) {
                            CommandUtils.setPlayerVolume(hostIp, hostPort, setAddress, currentVolume * 8, curHost);
                        } else {
                            ProtocolUtils.sendVolumMsg(hostIp, hostPort, setAddress, currentVolume, curHost);
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
        mIvDismissParty.setOnClickListener(this);
        mIvJoinParty.setOnClickListener(this);
        mIvDisbandParty.setOnClickListener(this);
        mIvCreateParty.setOnClickListener(this);
        mIvOutParty.setOnClickListener(this);

        if (partyState == 1){
            mFlCreateParty.setVisibility(View.GONE);
            mFlJoinParty.setVisibility(View.VISIBLE);
            mFlDisbandParty.setVisibility(View.VISIBLE);
            mFlOutParty.setVisibility(View.GONE);
        }else if(partyState == 2){
            mFlCreateParty.setVisibility(View.GONE);
            mFlJoinParty.setVisibility(View.GONE);
            mFlDisbandParty.setVisibility(View.VISIBLE);
            mFlOutParty.setVisibility(View.VISIBLE);
        }else if (partyState == 0){
            mFlCreateParty.setVisibility(View.VISIBLE);
            mFlJoinParty.setVisibility(View.GONE);
            mFlDisbandParty.setVisibility(View.GONE);
            mFlOutParty.setVisibility(View.GONE);
        }
        mPartyFragment.show(getSupportFragmentManager(), "partyFragment");
    }

    /**
     * 调音量的动画框
     */
    private void showVolumeDialog() {
        // mSeekBar and mIvSetMute are kept in fields so mute notices can update the dialog icon
        // while it is open.
        final BottomUpFragment setMuteFragment = new BottomUpFragment();
        View view = LayoutInflater.from(PlayMusicActivity2.this).inflate(R.layout.fragment_volume, null);
        setMuteFragment.setContentView(view);
        setMuteFragment.setHeightWrapContent(true);// 设置高度wrap_content
        //右上角叉号
        TextView tvCancelVolume = (TextView) view.findViewById(R.id.tv_cancel_volume);
        mSeekBar = (SeekBar) view.findViewById(R.id.sb_set_volume);
        mIvSetMute = (ImageView) view.findViewById(R.id.iv_set_mute);


        setMuteFragment.show(getSupportFragmentManager(), "setMuteFragment");
        mSeekBar.setMax(31);

        // The bar shows the stored volume on 0–31; releasing it sends the value, times 8 for JSON
        // hosts.
        mSeekBar.setProgress(currentVolume);
        if (musicZoneInfo.getIsMute() == 0) {
            mIvSetMute.setImageResource(R.drawable.selector_play_unmute_dialog);
        } else {
            mIvSetMute.setImageResource(R.drawable.selector_play_mute_dialog);
        }
        // 静音操作
        mIvSetMute.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                muteMusic();
            }
        });
        //关闭整个页面
        tvCancelVolume.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setMuteFragment.dismiss();
            }
        });
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                currentVolume = seekBar.getProgress();
                if (MusicUtils.userJsonProtocol(curHost)) {
                    CommandUtils.setPlayerVolume(hostIp, hostPort, setAddress, currentVolume * 8, curHost);
                } else {
                    ProtocolUtils.sendVolumMsg(hostIp, hostPort, setAddress, currentVolume, curHost);
                }
            }
        });
    }

    /**
     * 音源的框
     */
    private void showSourceDialog() {
        // The source list comes from SourceUtils for hostType, and the current source is
        // preselected.
        final BottomUpFragment setSourceFragment = new BottomUpFragment();
        View view = LayoutInflater.from(PlayMusicActivity2.this).inflate(R.layout.fragment_source, null);
        setSourceFragment.setContentView(view);
        setSourceFragment.setHeightWrapContent(true);// 设置高度wrap_content
        TextView tvCancelVolume = (TextView) view.findViewById(R.id.tv_cancel_volume);
        RecyclerView rvSource = (RecyclerView) view.findViewById(R.id.rv_source);

        setSourceFragment.show(getSupportFragmentManager(), "setSourceFragment");
        SourceAdapter mSourceAdapter;
        final List<SourceInterface> sources = new ArrayList<>();
        SourceUtils.getSourceList(hostType, sources);
        mSourceAdapter = new SourceAdapter(PlayMusicActivity2.this, sources, 1);
        rvSource.setAdapter(mSourceAdapter);
        rvSource.setLayoutManager(new LinearLayoutManager(PlayMusicActivity2.this, LinearLayoutManager.HORIZONTAL, false));
        mSourceAdapter.setSelect(curRoom.getSource());
        mSourceAdapter.setOnSourceItemClickListener(new SourceAdapter.OnSourceItemClickListener() {
            @Override
            public void onItemClick(int position) {
                SourceInterface item = sources.get(position);
                mSourceAdapter.setSelect(item.getSourceId());
                // A command is sent only when the chosen source differs: the item's idx without
                // its first character is compared with curRoom's sound source.
                if (curRoom != null && curRoom.getSoundSrc() != null) {
                    if (!curRoom.getSoundSrc().equalsIgnoreCase(item.getSourceIdx().substring(1))) {
                        if (MusicUtils.userJsonProtocol(curHost)){
                            CommandUtils.setSource(hostIp, hostPort, setAddress, item.getSourceId(), curHost);
                        }else {
                            sendSoundSrcMsg(item.getSourceIdx());
                        }
                    }
                }
            }
        });
        //关闭整个页面
        tvCancelVolume.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSourceFragment.dismiss();
            }
        });
    }

    //设置音源
    private void sendSoundSrcMsg(String src) {
        // This shares the process-wide socket from IxredorSocket. Host lookup and send errors are
        // only printed.
        DatagramSocket socket = IxredorSocket.getInstance().getSocket();
        // Builds the non-JSON source message for setAddress.
        SoundSourceModel model = new SoundSourceModel(setAddress, src);
        try {
            IxredorTimeTask task = new IxredorTimeTask(socket, hostIp, hostPort, null);
            task.sendMessage(model.getTranMessage(), curHost);
        } catch (UnknownHostException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }


    }

    //静音
    private void muteMusic() {
        // JSON hosts get the opposite of the stored mute flag; other hosts get a toggle.
        boolean mute;
        if (MusicUtils.userJsonProtocol(curHost)) {
            if (musicZoneInfo.getIsMute() == 1) {
                mute = false;
            } else {
                mute = true;
            }
            CommandUtils.setPlayerMute(hostIp, hostPort, setAddress, mute, curHost);
        } else {
            ProtocolUtils.sendMutedMsg(hostIp, hostPort, setAddress, curHost);
        }
    }

    //从Intent获取房间和主机信息，并确定主机类型
    private void getHostType() {
        // Extras musicZoneInfo and host fill curRoom, musicZoneInfo and curHost.
        Bundle bundle = getIntent().getExtras();

        if (bundle != null && bundle.containsKey("musicZoneInfo")) {
            musicZoneInfo = bundle.getParcelable("musicZoneInfo");
            curRoom = bundle.getParcelable("musicZoneInfo");
        }
        if (bundle != null && bundle.containsKey("host")) {
            SearchHostInfo hostInfo = bundle.getParcelable("host");
            curHost = hostInfo;
            hostType = hostInfo.getHostType();
            hasCollect = hostInfo.getHasCollect();
        }

        application = (IxredorApplication) getApplication();
        try {
            // The sound source falls back to application.src, then to "f".
            if (curRoom.getSoundSrc() == null) {
                if (application.src != null) {
                    curRoom.setSoundSrc(application.src);
                }
            }
            if (curRoom.getSoundSrc() == null) {
                curRoom.setSoundSrc("f");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // From this point on, application refers to the IxredorApplication instance.
        application = (IxredorApplication) getApplication();
        hostList = application.hostList;
        no = application.getNo();
        // A host in application.hostList whose number matches the application's number replaces
        // curHost, hostType and hasCollect.
        if (hostList != null && hostList.size() > 0) {
            for (int i = 0; i < hostList.size(); i++) {
                SearchHostInfo info = hostList.get(i);
                if (info.getNo().equals(no)) {
                    hostType = info.getHostType();
                    hasCollect = info.getHasCollect();
                    curHost = info;
                    break;
                }
            }
        }
    }

	private void openPositionChannel() {
		// Derives channel, address and header text from musicZoneInfo; for non-JSON and 60/63
		// hosts, channel status is then requested half a second later.
		if (musicZoneInfo != null) {
			channelId = Integer.valueOf(musicZoneInfo.getChannelId());
			// Multi-channel hosts title the zone by number, channelId 0 showing the zone text plus
			// "1"; single-channel hosts use the host name when there is one.
			if (curHost != null && curHost.getChannelNum() != 1) {
				titleTextView
						.setText(getString(R.string.music_zone) + (channelId + 1));
			} else if (curHost != null && curHost.getChannelNum() == 1) {
				if (curHost.getHostName() != null) {
					titleTextView.setText(curHost.getHostName());
				} else {
					titleTextView
							.setText(getString(R.string.music_zone) + (channelId + 1));
				}
			}

            //对于  音悦 的直接显示音区名称
            if (Utils.isYHost(hostType) || "61".equalsIgnoreCase(hostType)
                    || "64".equalsIgnoreCase(hostType)){
                titleTextView.setText(musicZoneInfo.getMusicZoneName());
            }


            // 2-mp3,f-云音乐,5-网络电台,d-sd卡,7-qplay,6-aplay
			titleName = titleTextView.getText().toString();
			// The source falls back to application.src, then to "5".
			String src = curRoom.getSoundSrc() != null ? curRoom
					.getSoundSrc() : application.src != null ? application.src
					: "5";
			if ("2".equals(src)) {
				titleTextView.setText(titleName + "-" + getString(R.string.src_mp32));
			} else if ("f".equalsIgnoreCase(src)) {
				titleTextView.setText(titleName + "-" + getString(R.string.src_cloud));
			} else if ("5".equalsIgnoreCase(src)) {
				titleTextView.setText(titleName + "-" + getString(R.string.src_net_fm));
			} else if ("d".equalsIgnoreCase(src)) {
				titleTextView.setText(titleName + "-" + getString(R.string.src_sd));
			} else if ("7".equalsIgnoreCase(src)) {
				titleTextView.setText(titleName + "-" + getString(R.string.qplay));
			}else if ("6".equalsIgnoreCase(src)) {
				titleTextView.setText(titleName + "-" + getString(R.string.aplay));
			}

			// setAddress combines the zone model value with channelId; the commands on this screen
			// use it.
			iphoneId = musicZoneInfo.getModel();
			hostIp = musicZoneInfo.getHostIP();

			hostPort = musicZoneInfo.getHostPort();
			no = musicZoneInfo.getNo();
			setAddress = ProtocolUtils.setAddress(iphoneId, channelId);

		}
		if (curHost != null) {
			// 旧协议设备及 60/63 主机主动获取音区数据
			if (!MusicUtils.userJsonProtocol(curHost)
					|| "60".equalsIgnoreCase(curHost.getHostType())
					|| "63".equalsIgnoreCase(curHost.getHostType())) {
				new Handler().postDelayed(getChannelDataThread,500);
			}

		}

	}

    /**
     * Non-JSON favorite query: the icon is reset to not-collected, and the query goes out over the
     * shared IxredorSocket; errors are printed.
     */
    private void getCollectSongState(){
        collectSongBtn.setImageResource(R.drawable.play_collect);
        socket = IxredorSocket.getInstance().getSocket();
        favoriteSongModel = new FavoriteSongModel(setAddress, "03", "00", "");
        try {
            timeTask = new IxredorTimeTask(socket, hostIp, hostPort, null);
            timeTask.sendMessage(favoriteSongModel.getTranMessage(),curHost);
        }catch (UnknownHostException e1) {
            e1.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the screen, and the key is still passed to the base class.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				finish();
				break;
			default:
				break;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	private void initPlayStatus(String title) {
		// Used for sources with no track: sets the label and clears both times and the ticking.
		songName.setText(title);
		playTime.setText("00:00");
		hotalTime.setText("00:00");
		if (myTimeTask != null){
			myTimeTask.cancel();
			myTimeTask = null;
		}
	}

	/**
	 * Applies a player.info message. Returns true, with nothing changed, when arg has no state, or
	 * no name while source is not 7; returns false otherwise, also when arg is missing or parsing
	 * fails part way.
	 */
	private boolean parsePlayerInfo(String pInfo) {
		{
			try {
				JSONObject info = new JSONObject(pInfo)
						.optJSONObject("arg");
				if (null != info) {

					if (!info.has("state")) {
						return true;
					}

					if (!info.has("name") && info.optInt("source") != 7) {
						return true;
					}

					if (info.has("bass")){
						bassValue = info.getInt("bass");
					}
					if (info.has("treb")){
						trebleValue = info.getInt("treb");
					}
					eqValue = String.valueOf(info.optInt("eq",0));

					// Times are in seconds: duration 245 shows "04:05", playTime 61 shows "01:01".
					hotalM = info.optInt("duration", 0);
					playedTime = info.optInt("playTime", 0);
					String artist = info.optString("artist");
					if (!TextUtils.isEmpty(artist) && playSinger != null){
						playSinger.setText(artist);
					}else {
						playSinger.setText("");
					}

					String min = String.valueOf(hotalM / 60);
					if (min.length() == 1) {
						min = "0" + min;
					}
					String sec = String.valueOf(hotalM % 60);
					if (sec.length() == 1) {
						sec = "0" + sec;
					}
					hotalTime.setText(min + ":" + sec);

					min = String.valueOf(playedTime / 60);
					if (min.length() == 1) {
						min = "0" + min;
					}
					sec = String.valueOf(playedTime % 60);
					if (sec.length() == 1) {
						sec = "0" + sec;
					}
					if (playedTime <= hotalM){
						playTime.setText(min + ":" + sec);
					}

					progressBar.setMax(hotalM);
					progressBar.setProgress(playedTime);


					// Sources 7, 1, 2 and 4 with no name get a fixed label.
					int source = info.optInt("source");
					String name = info.optString("name","");
					if (source == 7 && TextUtils.isEmpty(name)){
						name = "Qplay";
					}
					if (source == 1 && TextUtils.isEmpty(name)){
						name = "FM";
					}
					if (source == 2 && TextUtils.isEmpty(name)){
						name = "aux2";
					}
					if (source == 4 && TextUtils.isEmpty(name)){
						name = "aux1";
					}

					int playId = info.getInt("id");
					String title = name;
					application.musicId = playId;
					application.musicName = title;
					if (musicListAdapter != null){
						musicListAdapter.notifyDataSetChanged();
					}
					songName.setText(title);
					musicZoneInfo.setMusicName(title);
					titleName = musicZoneInfo.getMusicZoneName();
					// Same source mapping as the player.source notice, except that unknown numbers
					// store "" and a missing source reads as 0.
					String sd;
					// 2-mp3,d-sd卡,1-fm,c-aux2,5-网络电台,3-aux1,F-云音乐,7-qplay
					if (source == 0) {
						if (Utils.isM7Host(curHost.getHostType())) {
							sd = "2";
							titleTextView.setText(titleName + "-" + getString(R.string.src_mp32));
						} else {
							sd = "d";
							titleTextView.setText(titleName + "-" + getString(R.string.src_sd));
						}
					} else if (source == 1) {
						sd = "1";
						titleTextView.setText(titleName + "-FM");
					} else if (source == 2) {
						sd = "c";
						titleTextView.setText(titleName + "-AUX2");
					} else if (source == 3) {
						titleTextView.setText(titleName + "-" + getString(R.string.src_net_fm));
						sd = "5";
					} else if (source == 4) {
						sd = "3";
						titleTextView.setText(titleName + "-AUX1");
					} else if (source == 5) {
						titleTextView.setText(titleName + "-" + getString(R.string.src_cloud));
						sd = "F";
					}else if (source == 7) {
						sd = "7";
						titleTextView.setText(titleName + "-" + getString(R.string.qplay));
					} else {
						sd = "";
					}

					if (Utils.isM7Host(curHost.getHostType())) {
						if (source == 1) {
							downloadImg.setVisibility(View.GONE);
							mIvAutoScan.setVisibility(View.VISIBLE);
						}else {
							if (curHost.getCloudType() == 3
									|| curHost.getCloudType() == 4){
								downloadImg.setVisibility(View.GONE);
							}else {
								downloadImg.setVisibility(View.VISIBLE);
							}
							mIvAutoScan.setVisibility(View.GONE);
						}
					}
					// Only the cloud source (5) shows the collect button.
					if (source == 5){
						collectSongBtn.setVisibility(View.VISIBLE);
					}else {
						collectSongBtn.setVisibility(View.GONE);
					}

					musicZoneInfo.setSoundSrc(sd);
					musicZoneInfo.setSource(source);
					application.src = sd;

					// get musicpic from currentplaystate
					if (info.has("picUrl")) {
						String currentMusicPicurl = info.getString("picUrl");
						application.currentMusicPicUrl = currentMusicPicurl;
						getDefaultAlbumImage(application.currentMusicPicUrl);
					} else {
						getDefaultAlbumImage("");
					}
					if (info.has("unplayable")){
						int unplayable = info.getInt("unplayable");
						if (unplayable == 1){
							ToastUtils.showToast("\u5e94\u7248\u6743\u65b9\u8981\u6c42\u6682\u4e0d\u80fd\u64ad\u653e\uff0cQQ\u97f3\u4e50\u6b63\u5728\u4e89\u53d6\u4e2d");
						}
					}

					// Volume is stored on the 0–31 scale, e.g. 160 becomes 20.
					if (info.has("volume")) {
						currentVolume = info.getInt("volume") / 8;
						musicZoneInfo.setVolume(currentVolume);
					}

					if (info.has("playMode")) {
						int mode = info.getInt("playMode");
						musicZoneInfo.setIsSingle(mode);
						if (mode == 2) {
							isSingle = 2;
							loopImageView
									.setImageResource(R.drawable.selector_play_single);
						} else if (mode == 1) {
							isSingle = 1;
							loopImageView
									.setImageResource(R.drawable.selector_play_random);
						}  else {
							isSingle = 0;
							loopImageView
									.setImageResource(R.drawable.selector_play_order);
						}
					}

					if (info.has("mute")) {
						int isMute = info.getInt("mute");
						musicZoneInfo.setIsMute(isMute);
						if (isMute == 1) {
							mutedView
									.setImageResource(R.drawable.selector_play_mute);
                            if (mIvSetMute != null) {
                                mIvSetMute
                                        .setImageResource(R.drawable.selector_play_mute_dialog);
                            }
						} else {
							mutedView
									.setImageResource(R.drawable.selector_play_unmute);
                            if (mIvSetMute != null) {
                                mIvSetMute
                                        .setImageResource(R.drawable.selector_play_unmute_dialog);
                            }
						}
					}

					if (info.has("like")) {
						int like = info.getInt("like");
						musicZoneInfo.setIsMark(like);
						if (like == 0){
							collectSongBtn.setImageResource(R.drawable.play_collect);
						}else {
							collectSongBtn.setImageResource(R.drawable.play_collect_press);
						}
					}


					if (info.has("errorCode")) {
						int code = info.getInt("errorCode");
					}

					// state is known to exist here; 3 plays and anything else pauses.
					int state = info.getInt("state");
					if (state == 3) {
						setUiPlay();
					} else {
						setUiPause();
					}
				}

				// For cloud, MP3 and net radio the name is read again with getString; a missing
				// name throws and is caught.
				if ((curRoom.getSoundSrc().equalsIgnoreCase("f")
						|| curRoom.getSoundSrc().equalsIgnoreCase("2")
						|| curRoom.getSoundSrc().equalsIgnoreCase("5")) && null != info) {
					int playId = info.getInt("id");
					String title = info.getString("name");
					application.musicId = playId;
					application.musicName = title;
					songName.setText(title);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return false;
	}

	/**
	 * Also stops the timer, so the count freezes until play resumes.
	 */
	private void setUiPause() {
		playView.setImageResource(R.drawable.selector_play_pause);
		midImg.roatatePause();
		Animation midanim = AnimationUtils.loadAnimation(PlayMusicActivity2.this,
				R.anim.stop_play);
		LinearInterpolator lin = new LinearInterpolator();
		midanim.setInterpolator(lin);
		midanim.setFillAfter(true);
		musicZoneInfo.setIsPause(0);
		isPause = musicZoneInfo.getIsPause();

		if (myTimeTask != null){
			myTimeTask.cancel();
			myTimeTask = null;
		}
		if (timer != null){
			timer.cancel();
			timer = null;
		}
	}

	/**
	 * Restarts the count from playedTime. The new task fires at once, so playedTime moves up by
	 * one almost at once. Skipped while hotalM is 1.
	 */
	private void setUiPlay() {
		playView.setImageResource(R.drawable.selector_play_playing);
		midImg.roatateStart();
		Animation midanim = AnimationUtils.loadAnimation(PlayMusicActivity2.this,
				R.anim.start_play);
		LinearInterpolator lin = new LinearInterpolator();
		midanim.setInterpolator(lin);
		midanim.setFillAfter(true);

		musicZoneInfo.setIsPause(1);
		isPause = musicZoneInfo.getIsPause();

		progressBar.setMax(hotalM);
		progressBar.setProgress(playedTime);

		if(hotalM != 1){
			if (myTimeTask != null){
				myTimeTask.cancel();
				myTimeTask = null;
			}
			if (timer != null){
				timer.cancel();
				timer = null;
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

	/**
	 * passed and lastDuration are in milliseconds. The bar works in whole seconds, so 95000 ms
	 * sets progress 95. A valid total is stored as lastDuration.
	 */
	public void setProgress(long total, long passed, boolean isTotalValid) {
		Log.v("PlayMusicActivity2", "--- setProgress total = " + total + "     passed = " + passed);

		if (isTotalValid) {
			lastDuration = total;
		}
		final long pass = passed;
		// Label text from milliseconds: 61000 gives "01:01".
		final String progStr = formatDuration((int) passed);

		// View changes are posted to the UI thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				playTime.setText(progStr);

				// 刷新进度条
				if(isTotalValid) {
					progressBar.setMax((int) (lastDuration/1000));
					// A position past the new maximum leaves the bar and playedTime as they were.
					if ((int)pass/1000 <= progressBar.getMax()) {
						progressBar.setProgress((int) pass/1000);
						playedTime = (int) pass/1000;
					}
				}
			}
		});
	}

	/**
	 * 125000 ms gives "02:05"; minutes are not capped, so 6 000 000 gives "100:00".
	 */
	public static String formatDuration(int msecond) {
		int second = msecond / 1000;
		int s = second % 60;
		int m = second / 60;
		return (m >= 10 ? m : ("0" + m)) + ":" + (s >= 10 ? s : ("0" + s));
	}

	/**
	 * commit() writes synchronously to the volume_progress preferences.
	 */
	public static void saveProgress(Context context, String key, String value) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				"volume_progress", MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString(key, value);
		editor.commit();
	}

	/**
	 * Returns null when the key was never saved.
	 */
	public static String getProgress(Context context, String key) {
		SharedPreferences sharedPreferences = context.getSharedPreferences(
				"volume_progress", MODE_PRIVATE);
		return sharedPreferences.getString(key, null);
	}

	@Override
	protected void onDestroy() {
		// Stops and releases the player only while it is playing.
		if (mediaPlayer != null && mediaPlayer.isPlaying()) {
			mediaPlayer.stop();
			mediaPlayer.release();
		}
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
		if (musicEntryReceiver != null) {
			unregisterReceiver(musicEntryReceiver);
		}
		if (timer != null){
			timer.cancel();
			timer = null;
		}
		if (myTimeTask != null){
			myTimeTask.cancel();
			myTimeTask = null;
		}
		midImg.roatatePause();
		// Sets the activity id back to 0, undoing onResume.
		application.setActId(0);

		// 清除图片资源
		recycleImageViewBitMap(midImg);
		recycleImageViewBitMap(midImgBg);
		super.onDestroy();
	}

    private static void recycleImageViewBitMap(ImageView imageView) {
    }

    /**
     * Creates the recorder once, aimed at hostIp. talkAction 0 opens the zone list; otherwise talk
     * action 1 goes to the peer and the talk dialog opens.
     */
    private void methodRequiresAudioPermission() {
        String[] perms = {Manifest.permission.RECORD_AUDIO};
        boolean isHasPermissions = EasyPermissions.hasPermissions(PlayMusicActivity2.this, perms);
        Log.d("PlayMusicActivity2", "methodRequiresAudioPermission: " + isHasPermissions);
        if (isHasPermissions) {
            /**
             * 录音参数
             */
            if (recorderUtils == null) {
                recorderUtils = new AudioRecordUtils(this, mHandler, hostIp, 0, 0);
            }
            if (talkAction == 0) {
                showMusicZoneListDialog();
            } else {
                recorderUtils.ip = peerIp;
                CommandUtils.setTalk(0, peerIp, peerId, setAddress, "udp://", 1,
                        CommConst.SAMPLE_RATE_16, false, curHost);
                showVoiceSearchDialog();
            }

        } else {
            // Request code 200 is checked in onRequestPermissionsResult.
            ActivityCompat.requestPermissions(this, perms, 200);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        String[] perms = {Manifest.permission.RECORD_AUDIO};
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (requestCode == 200) {
                // The first denied result shows a dialog that can open this app's settings page.
                for (int i = 0; i < perms.length && i < grantResults.length; i++) {
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        //权限请求失败
                        showAskDialog("请求麦克风权限", "没有麦克风权限将无法正常使用语音对讲功能", "去设置", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                //跳转到系统的应用详情设置页面
                                Intent intent = new Intent();
                                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                Uri uri = Uri.fromParts("package", getPackageName(), null);
                                intent.setData(uri);
                                startActivityForResult(intent, 200);
                                dialog.dismiss();
                            }
                        }, "取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });

                        break;
                    }
                }
            }
        }
    }

    /**
     * 匹配当前界面和其他界面音乐状态栏播放之间的关系
     */
    private class MusicPlayReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Each action either becomes a handler message or is handled here; most matching to
            // this host and zone happens later in mHandler.
            String action = intent.getAction();
            Bundle bundle = null;
            String songData = null;
            if (Constant.MUSIC_PLAY_RECEIVER.equals(action)) {
                // 主界面切换音源等状态更新
                bundle = intent.getExtras();
                if (bundle != null && bundle.containsKey("info")) {
                    MusicZoneInfo zoneInfo = bundle
                            .getParcelable("info");
                    if (zoneInfo == null) {
                        return;
                    }
                    // The uuid's first two characters are dropped before it becomes the zone
                    // number that ACTION_SONG_PLAY compares.
                    if (bundle.containsKey("uuid")) {
                        zoneInfo.setNo(bundle.getString("uuid").substring(2));
                    }
                    Message msg = mHandler
                            .obtainMessage(ACTION_SONG_PLAY);
                    msg.obj = zoneInfo;
                    mHandler.sendMessage(msg);
                } else if (bundle != null
                        && bundle.containsKey("soundSrc1")) {
                    String soundSrc = bundle.getString("soundSrc1");
                    Message msg = mHandler.obtainMessage(ACTION_SOUNDSRC1);
                    msg.obj = soundSrc;
                    mHandler.sendMessage(msg);
                } else if (bundle != null
                        && bundle.containsKey("ceilingfmSearchStartRecv")) {
                    Message msg = mHandler.obtainMessage(ACTION_CEILING_FMSEARCH_START_RECV);
                    mHandler.sendMessage(msg);
                }
            } else if (Constant.MUSIC_PLAY_FINISH_RECEIVER.equals(action)) {
                Message msg = mHandler.obtainMessage(ACTION_SONG_PLAY_FINISH);
                msg.obj = "";
                mHandler.sendMessage(msg);
            } else if (Constant.MUSIC_PLAY_COLLECT_RECEIVER.equals(action)) {
                // 主界面收藏状态更新
                try {
                    // The collect flag is matched by uuid, after its first two characters, against
                    // curRoom's number, or by Ip against the host.
                    bundle = intent.getExtras();
                    if (bundle != null && bundle.containsKey("collectFlag")) {
                        if (bundle.containsKey("uuid")) {
                            String uuid = bundle.getString("uuid");
                            if (curRoom.getNo().equalsIgnoreCase(uuid.substring(2))) {
                                musicZoneInfo.setIsMark(Integer.parseInt(bundle.getString("collectFlag")));
                            }
                        } else {
                            if (bundle.containsKey("Ip")) {
                                if (curHost.getHostIp().equalsIgnoreCase(bundle.getString("Ip"))) {
                                    musicZoneInfo.setIsMark(Integer.parseInt(bundle.getString("collectFlag")));
                                }
                            }
                        }
                        // ACTION_COLLECT_SONG is sent whenever collectFlag is present, even if no room
                        // matched. Any exception, including a non-numeric flag, shows the failure
                        // toast instead.
                        Message msg = mHandler.obtainMessage(ACTION_COLLECT_SONG);
                        msg.obj = bundle.getString("collectFlag");
                        mHandler.sendMessage(msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.showToast("收藏失败");
                }
            } else if (Constant.MUSIC_ZONE_REFRESH_RECEIVER.equals(action)) {
                // A host-offline broadcast for this host's IP closes the screen.
                bundle = intent.getExtras();
                if (bundle != null
                        && bundle.containsKey("hostIP")) {
                    String hostIp = bundle.getString("hostIP");
                    if (TextUtils.equals(PlayMusicActivity2.this.hostIp, hostIp)) {
                        ToastUtils.showToast("当前主机已掉线...");
                        PlayMusicActivity2.this.finish();
                    }
                }
            } else if (Constant.TCP_USER_SYSTEM_ERROR_RECEIVER.equals(action)) {
                bundle = intent.getExtras();
                songData = bundle.getString("data");
                Message msg1 = mHandler.obtainMessage(SYSTEM_ERROR);
                msg1.obj = songData;
                mHandler.sendMessage(msg1);
            } else if (Constant.NET_FAILED_RECEIVER.equals(action)) {
                // IxredorEngine.close is set before returning to HomeActivity.
                IxredorEngine.close = true;
                Intent intent1 = new Intent(PlayMusicActivity2.this,
                        HomeActivity.class);
                startActivity(intent1);
                finish();
            } else if (Constant.MUSIC_PLAY_RESTART_RECEIVER.equals(action)) {
                playedTime = 0;
                playTime.setText("00:00");
            } else if (Constant.MUSIC_PLAY_SDCARD_RECEIVER.equals(action)) {
                if (curRoom.getSoundSrc().equals("2")) {
                    ToastUtils.showToast(getString(R.string.play_music_No_SD_Play));
                }
            } else if ("cn.ixredor.musicplayer.PlayActivity.PlayCloudReceiver"
                    .equals(action)) {
                // 云音乐播放信息更新
                bundle = intent.getExtras();
                // An empty or missing picture URL is stored as null, so CLOUD_PLAY shows the
                // default cover.
                MusicZoneInfo info = new MusicZoneInfo();
                info.setMusicName(bundle.getString("MusicName"));
                if (bundle.getString("MusicPic") != null) {
                    if (bundle.getString("MusicPic").length() > 0) {
                        application.currentMusicPicUrl = bundle
                                .getString("MusicPic");
                    } else {
                        application.currentMusicPicUrl = null;
                    }
                } else {
                    application.currentMusicPicUrl = null;
                }
                Message msg = mHandler.obtainMessage(CLOUD_PLAY);
                msg.obj = info;
                mHandler.sendMessage(msg);
            } else if ("cn.ixredor.musicplayer.PlayActivity.PlayQplayReceiver"
                    .equals(action)) {
                // 播放进度状态更新
                bundle = intent.getExtras();
                Message msg = mHandler
                        .obtainMessage(QPLAY_PLAY);
                // If PlayPosition is absent, Bundle.getInt yields 0. The value is stored here and
                // in the application before QPLAY_PLAY is sent.
                playPosition = bundle
                        .getInt("PlayPosition");
                application.currentPlayPosition = playPosition;
                mHandler.sendMessage(msg);
            } else if (Constant.I7_CHANNEL_RECEIVER.equals(action)) {
                // JSON hosts ignore this broadcast.
                if (MusicUtils.userJsonProtocol(curHost)) {
                    return;
                }
                // 通道状态更新
                bundle = intent.getExtras();
                Message msg = mHandler.obtainMessage(CHANNEL_STATE);
                // CHANNEL_STATE is sent only if both channel values parse. If channel2 fails,
                // channelState1 may already be updated while the zone info keeps its old states.
                try {
                    channelState1 = Integer.parseInt(bundle.getString("channel1"));
                    channelState2 = Integer.parseInt(bundle.getString("channel2"));
                    musicZoneInfo.setI7ChannelState1(channelState1);
                    musicZoneInfo.setI7ChannelState2(channelState2);
                    mHandler.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (Constant.WIFI_SET_RECEIVER.equals(action)) {
                // 搜索WiFi
                bundle = intent.getExtras();
                if (bundle != null && bundle.containsKey("Ip")) {
                    String wifiRecvData = "";
                    if (bundle != null && bundle.containsKey("wifiApList")) {
                        wifiRecvData = bundle.getString("wifiApList");
                        try {
                            JSONObject obj = new JSONObject();
                            obj.put("msg", wifiRecvData);
                            if (bundle.containsKey("Ip"))
                                obj.put("Ip", bundle.getString("Ip"));
                            // A ChannelId containing 'f' or 'F' ends handling, and no ACTION_WIFI_APLIST
                            // is sent. Otherwise the ChannelId is stored as an int.
                            if (bundle.getString("ChannelId", "").contains("f") || bundle.getString("ChannelId", "").contains("F")) {
                                return;
                            } else if (bundle
                                    .containsKey("ChannelId")) {
                                if (!bundle.getString("ChannelId").contains("f") && !bundle.getString("ChannelId").contains("F")) {
                                    // ChannelId is hex text: "0A" becomes 10 and "1" becomes 1.
                                    obj.put("ChannelId", Integer.parseInt(bundle.getString("ChannelId"), 16));
                                }
                            }
                            if (bundle.containsKey("uuid")) {
                                Log.d("PlayMusicActivity2", "onReceive: " + bundle.getString("uuid"));
                                obj.put("uuid", bundle.getString("uuid"));
                            }
                            // If a JSONException is thrown first, wifiRecvData keeps the raw
                            // wifiApList text, so ACTION_WIFI_APLIST may carry either form.
                            wifiRecvData = obj.toString();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        Message msg = mHandler.obtainMessage(ACTION_WIFI_APLIST);
                        msg.obj = wifiRecvData;
                        mHandler.sendMessage(msg);
                    } else {
                        if (bundle != null && bundle.containsKey("qPlay")) {
                            String qplayList = bundle.getString("qPlay");
                            Message msg = mHandler
                                    .obtainMessage(ACTION_QPLAY);
                            msg.obj = qplayList;
                            mHandler.sendMessage(msg);
                        }
                    }
                }
            } else if (Constant.SPECIAL_CLOSE_RECEIVER.equals(action)) {
                // 关闭或特殊状态切换
                bundle = intent.getExtras();
                // For most host types, or qplay, local playing is set when the message names this
                // host's IP; otherwise, and for the listed types outside qplay, local music is
                // turned off.
                String messageHostIp = "";
                if (bundle != null && bundle.containsKey("hostIp")) {
                    messageHostIp = bundle.getString("hostIp");
                }
                pageNum = 1;
                CommandUtils.getPlayMediaList(0, 10, setAddress, hostIp, hostPort, curHost);
                if ((!"71".equalsIgnoreCase(hostType) && !"7C".equalsIgnoreCase(hostType) &&
                        !"7D".equalsIgnoreCase(hostType) && !"7E".equalsIgnoreCase(hostType) &&
                        !"7F".equalsIgnoreCase(hostType) && !"90".equalsIgnoreCase(hostType) &&
                        !"0F".equalsIgnoreCase(hostType) && !"73".equalsIgnoreCase(hostType) && !Utils.isYHost(hostType))
                        || (curRoom.getSoundSrc() != null && curRoom.getSoundSrc().equalsIgnoreCase("7"))) {
                    if (messageHostIp.equals(hostIp)) {
                        application.isLocalPlaying = 1;
                    } else {
                        application.isLocalPlaying = 0;
                        application.isSupportLocalMusic = 0;
                        curHost.setIsLocalMusic(0);
                    }
                } else {
                    application.isLocalPlaying = 0;
                    application.isSupportLocalMusic = 0;
                    curHost.setIsLocalMusic(0);
                }
                Message msg = mHandler.obtainMessage(ACTION_CHANGE_SRC);
                mHandler.sendMessage(msg);
            } else if (Constant.MUSIC_PLAY_CLOSED_RECEIVER.equals(action)) {
                // A closed-zone broadcast with zone info ends the screen through
                // ACTION_CLOSE_MUSICZONE.
                bundle = intent.getExtras();
                if (bundle != null && bundle.containsKey("info")) {
                    MusicZoneInfo zoneInfo = bundle
                            .getParcelable("info");
                    String uuid = null;
                    if (bundle.containsKey("uuid")) {
                        uuid = bundle.getString("uuid");
                    }
                    if (zoneInfo == null) {
                        return;
                    }
                    // 广播属于当前主机及通道时才处理
                    if ((uuid == null && zoneInfo.getHostIP().equals(curHost.getHostIp()) || (uuid != null && uuid.equalsIgnoreCase(curHost.getUuid()))) && zoneInfo.getChannelId().equals(curHost.getAddress())) {
                        Message msg = mHandler.obtainMessage(ACTION_CLOSE_MUSICZONE);
                        mHandler.sendMessage(msg);
                    }
                }
            } else if (Constant.CEILING_STOP_QPLAY_RECEIVER.equals(action)) {
                // Qplay stop: the first queue page is fetched again and, when the message names
                // this host's IP, the local-play flags are cleared.
                bundle = intent.getExtras();
                String messageHostIp = "";
                if (bundle != null && bundle.containsKey("hostIp")) {
                    messageHostIp = bundle.getString("hostIp");
                }
                pageNum = 1;
                CommandUtils.getPlayMediaList(0, 10, setAddress, hostIp, hostPort, curHost);
                if (messageHostIp.equals(hostIp)) {
                    application.isLocalPlaying = 0;
                    application.isSupportLocalMusic = 0;
                    curHost.setIsLocalMusic(0);
                }
            }
        }
    }
}
