package cn.ixredor.remotecontrol.AiModel;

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
import cn.ixredor.remotecontrol.R;
import cn.ixredor.remotecontrol.IxredorApplication;
import cn.ixredor.remotecontrol.common.AudioRecordUtils;
import cn.ixredor.remotecontrol.common.CircleImageView;
import cn.ixredor.remotecontrol.common.MusicEntryReceiver;
import cn.ixredor.remotecontrol.common.ProtocolUtils;
import cn.ixredor.remotecontrol.common.SpecialAdapter2;
import cn.ixredor.remotecontrol.common.VerticalSeekBar;
import cn.ixredor.remotecontrol.dlna.bean.MusicInfo;
import cn.ixredor.remotecontrol.dlna.dlna.device.DmrDevice;
import cn.ixredor.remotecontrol.dlna.dlna.device.DmrDeviceManager;
import cn.ixredor.remotecontrol.dlna.dlna.dmc.ControllerListener;
import cn.ixredor.remotecontrol.dlna.util.IConstants;
import cn.ixredor.remotecontrol.dlna.util.MusicProgressTimer;
import cn.ixredor.remotecontrol.mode.BaseTranMode;
import cn.ixredor.remotecontrol.network.MusicZoneInfo;
import cn.ixredor.remotecontrol.network.SearchHostInfo;
import cn.ixredor.remotecontrol.network.SpecialInfo;
import cn.ixredor.remotecontrol.network.IxredorTimeTask;
import cn.ixredor.remotecontrol.pulltorefresh.library.PullToRefreshListView;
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

@SuppressLint({ "NewApi", "HandlerLeak" })
public class NewPlayMusicActivity extends Activity implements View.OnClickListener,View.OnTouchListener,IConstants {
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

	private Dialog mPartyDialog;
	private Dialog mRenderDialog;
	
	private int hasCollect;
	private BaseTranMode favoriteSongModel;
	private IxredorApplication application;
	
	private int currentVolume ;
	
	private int volumeProgressStart;

	private DisplayImageOptions options;

	// Static, so the binding is shared by every instance of this activity. It is set on connect
	// and nulled on disconnect, so callers must check for null.
	public static AndroidUpnpService upnpService;

	// Copy-on-write, so an iteration works on a snapshot while other threads add or remove
	// devices.
	private List<DmrDevice> dmrDevicesList = new CopyOnWriteArrayList<DmrDevice>();

	private List<MusicInfo> localMusicList = new ArrayList<MusicInfo>();
	private int playPosition;
	private ImageView nextView, preView, playView;
	private TextView playTime, hotalTime, songName;
	private SeekBar progressBar;
	private ArrayList<SpecialInfo> musicList = new ArrayList<SpecialInfo>();

	private ArrayList<View> pageViews;
	private ViewPager viewPager;
	private DmrDeviceManager dmrDeviceManager;
	private DmrDevice curDmrDevice;
	private ImageView album;
	private ImageView mutedView;
	
	private CircleImageView midImg,midImgBg;
	private SpecialAdapter2 specialAdapter;
	private PullToRefreshListView playListView;

	private int hotalM = 1;
	private int isPause;
	private int playedTime;

	private ImageView loopImageView;
	private String hostIp = "";
	private int hostPort;
	private String hostType;
	private ArrayList<SearchHostInfo> hostList;
	private String setAddress;
	private String errMsg = null;
	private boolean hasSd = true;
	private IxredorTimeTask timeTask;
	private Timer timer;
	private MyTimeTask myTimeTask;
	private long seekBarTimeLocal = 0L;
	// Starts at 0, so the first seek after opening always passes the one-second gate.
	private long seekBarTimeLastLocal = 0L;
	private long lastSeekTime = -1L;
	private  int iphoneId;
	private int channelId;
	private AudioRecordUtils recorderUtils;
	private Thread record;
	private int recordPort;
	private DatagramSocket socket;
	private MediaPlayer mediaPlayer;
	private boolean isPownOn = false;
	private int talkAction = 0;
	private Boolean broadcast = false;
	private int peerId = 0;
	private String peerIp = null;
	
	private static final int ROLL_ACK = 0x68;
	
	// A single Thread object, so start() may succeed only once. A second call throws
	// IllegalThreadStateException. hostIp, hostPort, setAddress and curHost are read when run()
	// executes, not when the thread is created.
	private Thread getChannelDataThread = new Thread(){
		@Override
		public void run() {
			ProtocolUtils.getChannelStatus(hostIp, hostPort, setAddress , curHost);
		}
	};
	
	//更新频道状态;
	private static final int CHANNEL_STATE = 0x1e;
	private TextView channelBtn1 ,channelBtn2;
	private RelativeLayout channelBtnsGroup;
	private int channelState1,channelState2;
	
	private ImageView menuImg ,homeImg ,leftBtn ,cizhenImg ,downloadImg ,recordImg ,playSet ,playSoundSource ,speakVolumnImg;
	private ImageView collectSongBtn,btRender;
	private Button cancelBtn, enterBtn;
	private EditText rightBtn;
	private AlertDialog voiceSearchDialog;
	private Toast toast;
	private VerticalSeekBar verticalSeekBar;
	private LoadAsyncTask loadTask;
	private MusicPlayReceiver receiver;
	private MusicEntryReceiver musicEntryReceiver;
	
	IxredorTimeTask.MyTimeoutListener openChannelLisener = new IxredorTimeTask.MyTimeoutListener(){

		@Override
		public void timeout(String msgHead, DatagramPacket sendpackage,
				String address) {
			// When the channel-open request times out, the zone counts as closed and this screen
			// is closed.
			Toast.makeText(NewPlayMusicActivity.this,
					getString(R.string.music_zone_closed), Toast.LENGTH_LONG)
					.show();
			finish();
		}
	};
	
	private boolean isServiceConnected = false;
	private ServiceConnection serviceConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName className, IBinder service) {
			Log.i(TAG, "onServiceConnected=========== " + dmrDevicesList.size());
			upnpService = (AndroidUpnpService) service;
			isServiceConnected = true;
			// Found renderers are dropped on each new connection, so the list holds only devices
			// seen through the current binding.
			dmrDevicesList.clear();
		}

		@Override
		public void onServiceDisconnected(ComponentName className) {
			Log.d(TAG, "onServiceDisconnected========");
			upnpService = null;
			isServiceConnected = false;
		}
	};

	private MusicZoneInfo curRoom;
	private SearchHostInfo curHost;

	private int isSingle;
	
	MusicProgressTimer.MusicProgressListener mListener = new MusicProgressTimer.MusicProgressListener() {
		
		@Override
		public void onStart() {
		}
		
		@Override
		public void onProgress(long duraction, long progress) {
		}
		
		@Override
		public void onFinish() {
			// When the progress timer runs out, the next track is started.
			playNextMusic();
		}
	};

	ControllerListener callback = new ControllerListener() {

		@Override
		public void onSuccess(ActionInvocation action) {
			Log.d(TAG, "onSuccess: ");
		}

		@Override
		public void onFailare(ActionInvocation invocation, UpnpResponse operation, String defaultMsg) {
			Log.d(TAG, "onFailare errorMsg " + defaultMsg);
			// After a failed renderer action, progress stops counting and renderers are searched
			// for again.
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

	private SeekBar.OnSeekBarChangeListener musiceSeekBarListener = new SeekBar.OnSeekBarChangeListener() {

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			// Progress is in whole seconds. For example, 125 gives minute 2 and second 5, which
			// shows as "02:05" and, for source "7", seeks to 125000 ms.
			int num = seekBar.getProgress();
			int minute = num / 60;
			int second = num % 60;
			// Only source "7" seeks through the DMR renderer, which takes milliseconds. curRoom,
			// and here curDmrDevice, must be set before the user can release the slider.
			if("7".equalsIgnoreCase(curRoom.getSoundSrc())){  
				curDmrDevice.seek(num*1000, callback);
			}

			// These four sources seek by sending a play-time message to the host instead of going
			// through the renderer.
			if ("3".equals(curRoom.getSoundSrc())||"2".equals(curRoom.getSoundSrc())||"f".equalsIgnoreCase(curRoom.getSoundSrc())||"d".equalsIgnoreCase(curRoom.getSoundSrc())) {
				seekBarTimeLocal = System.currentTimeMillis();
				// Throttle seek commands to at most one per second
				if ((seekBarTimeLocal - seekBarTimeLastLocal) > 1000) {

					// Stops the periodic MyTimeTask posts before the host is told the new time. A
					// cancelled Timer cannot be scheduled again, so the reference is dropped and a
					// new one must be built.
					if (timer != null) {
						timer.cancel();
						timer = null;
					}
					if (myTimeTask != null) {
						myTimeTask.cancel();
						myTimeTask = null;
					}
					seekBarTimeLastLocal = seekBarTimeLocal;
					
					String temp,temp2;
					String sMinute =String.valueOf(minute);
					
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
					
					// The host gets minute and second as text. A one-digit minute keeps its
					// decimal form with a leading zero, which matches hex below 10.
					String temp3 = Integer.toHexString(minute);
					
					if(String.valueOf(minute).length() ==1){
						temp3 = "0"+minute;
					}else{
						temp3 = Integer.toHexString(minute);
					}
					
					// Second goes as two hex digits, so 45 is sent as "2d" and 5 as "05".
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

	private class MyTimeTask extends TimerTask {

		@Override
		public void run() {
			// Posts what 1, the same value as ACTION_SONG_PLAY_UPDATE_UI, so the work runs on the
			// handler's thread rather than the Timer thread.
			Message msg = mHandler.obtainMessage(1);
			mHandler.sendMessage(msg);

		}
	}
	
	IxredorTimeTask.MyTimeoutListener volumeListener = new IxredorTimeTask.MyTimeoutListener(){

		@Override
		public void timeout(String msgHead, DatagramPacket sendpackage, String address) {
			// With no reply to a volume change, the slider goes back to the level it had before
			// the drag.
			verticalSeekBar.setProgress(volumeProgressStart);
		}
	};
}
