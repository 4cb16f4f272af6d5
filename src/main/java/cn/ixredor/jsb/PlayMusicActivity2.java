package cn.ixredor.jsb;

import android.app.AlertDialog;
import android.app.Dialog;
import android.media.MediaPlayer;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import cn.ixredor.jsb.adapter.PlayMusicListAdapter;
import cn.ixredor.jsb.common.AudioRecordUtils;
import cn.ixredor.jsb.common.CircleImageView;
import cn.ixredor.jsb.common.CommandUtils;
import cn.ixredor.jsb.common.MusicEntryReceiver;
import cn.ixredor.jsb.common.ProtocolUtils;
import cn.ixredor.jsb.common.RecordHelper;
import cn.ixredor.jsb.common.SpecialAdapter2;
import cn.ixredor.jsb.common.Utils;
import cn.ixredor.jsb.fragment.BottomUpFragment;
import cn.ixredor.jsb.mode.BaseTranMode;
import cn.ixredor.jsb.network.MusicZoneInfo;
import cn.ixredor.jsb.network.SearchHostInfo;
import cn.ixredor.jsb.network.SpecialInfo;
import cn.ixredor.jsb.network.IxredorTimeTask;
import cn.ixredor.jsb.pulltorefresh.library.PullToRefreshListView;
import cn.ixredor.jsb.util.musiczone.MusicUtils;
import cn.ixredor.jsb.weight.BaseActivity;
import cn.ixredor.jsb.weight.MarqueeText;
import java.net.DatagramSocket;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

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
	private IxredorApplication application;
	private MusicEntryReceiver musicEntryReceiver;
	private MusicZoneInfo curRoom;
	private SearchHostInfo curHost;
	private int playedTime;
	private int total;
	private int playPosition;
	/**
	 * Time of the last seek sent to the host, used by the one-second throttle in
	 * onStopTrackingTouch.
	 */
	private long seekBarTimeLocal = 0L;
	private long seekBarTimeLastLocal = 0L;
	private long lastSeekTime = -1L;
	private int hotalM = 1;
	private String hostIp = "";
	private int hostPort;
	private DatagramSocket socket;
	private String setAddress;
	private int pageNum;
	private int isPause;
	private ImageView leftBtn;
	private Button enterBtn;
	private Button cancelBtn;
	private String no;
	private String errMsg = null;
	private String usb;
	private String hostType;
	private int recordPort;
	// 存储主机
	private ArrayList<SearchHostInfo> hostList;
	private AudioRecordUtils recorderUtils;
	// 重复模式
	private int isSingle;
	private boolean isDownload;
	private boolean hasSd = true;
	// 收藏
	private BaseTranMode favoriteSongModel;
	private int hasCollect;
	private int currentVolume;
	private int volumeProgress;
	private int volumeProgressStart;
	private boolean isPownOn = false;
	private String qPlay;
	private MusicPlayReceiver receiver;
	private AlertDialog voiceSearchDialog;
	private int talkAction = 0;
	private Boolean broadcast = false;
	private int peerId = 0; // 采集的推送对象的ID号，只对广播采集有效
	private String peerIp = null;
	private int channelState1;
	private int channelState2;
	private int channelId;
	private int bassValue;
	private int trebleValue;
	private String eqValue;
	private MusicZoneInfo speakRoom;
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
	private int iphoneId;
	private BottomUpFragment mPartyFragment;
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
	private ImageView speakVolumnImg;
	private RecordHelper mRecordHelper;
	private Thread record;
	private Toast toast;

	/**
	 * Message codes for mHandler. Each value must stay unique, since the handler tells messages
	 * apart by these codes.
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
	 * Runs on the timer's thread and only posts message 1 (ACTION_SONG_PLAY_UPDATE_UI), so the UI
	 * is changed on the handler's thread.
	 */
	private class MyTimeTask extends TimerTask {
		@Override
		public void run() {
			Message message = mHandler.obtainMessage(1);
			mHandler.sendMessage(message);
		}
	}

	/**
	 * A Thread object can be started only once, so a second start of this field throws
	 * IllegalThreadStateException. curHost is read when the thread runs and must be set by then.
	 */
	private Thread getChannelDataThread = new Thread() {
		public void run() {
			// I7 hosts are queried with the fixed address "0F" instead of setAddress.
			if (Utils.isI7(curHost.getHostType())) {
				ProtocolUtils.getChannelStatus(hostIp, hostPort, "0F",
						curHost);
			} else {
				ProtocolUtils.getChannelStatus(hostIp, hostPort, setAddress,
						curHost);
			}
		}
		
	};

	private SeekBar.OnSeekBarChangeListener musiceSeekBarListener = new SeekBar.OnSeekBarChangeListener() {
		// 滑动结束后发送进度请求
		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			// The bar's progress is in seconds and is split into minutes and seconds, so 125
			// becomes "02:05" on screen.
			int totalPlayTime = seekBar.getProgress();
			int minutePlayTime = totalPlayTime / 60;
			int secondPlayTime = totalPlayTime % 60;
			// Seeking is sent only for sound sources "3", "2", "f" and "d"; any other source
			// ignores the drag. The letters match in either case.
			if ("3".equals(curRoom.getSoundSrc())
					|| "2".equals(curRoom.getSoundSrc())
					|| "f".equalsIgnoreCase(curRoom.getSoundSrc())
					|| "d".equalsIgnoreCase(curRoom.getSoundSrc())) {
				seekBarTimeLocal = System.currentTimeMillis();
				// Seeks closer than one second to the last accepted one are dropped. The last time
				// starts at 0, so the first seek always passes.
				if (seekBarTimeLocal - seekBarTimeLastLocal > 1000) {
					// The local progress timer is stopped so it no longer advances the time while
					// the host applies the new position.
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
					playTime.setText(strMinute + ":" + strSecond);

					String playTimeMinute = Integer
							.toHexString(minutePlayTime);
					if (String.valueOf(minutePlayTime).length() == 1) {
						playTimeMinute = "0" + minutePlayTime;
					}
					// Seconds go to the host as two hex digits, so 59 becomes "3b" and 5 becomes
					// "05".
					String playTimeSecond = Integer
							.toHexString(secondPlayTime);
					if (playTimeSecond.length() == 1) {
						playTimeSecond = "0" + playTimeSecond;
					}
					// The JSON protocol takes the total seconds in one value. The older protocol
					// takes separate minute and second strings.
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
	private int isWaitingPort = 0;
	private int currentMusicZoneIndex = -1;
	private ArrayList<MusicZoneInfo> talkMusicZoneList = new ArrayList<MusicZoneInfo>();
	private String titleName = null;
	
}
