/*
 * Shows and edits one music zone's player settings on a networked host: volume, bass, treble,
 * sound effect, power-on and power-off timers, timed-play entries and scenes. Intent extras name
 * the host and channel, and commands go out through CommandUtils, ProtocolUtils or UDP models.
 * Replies arrive as broadcasts that MusicZoneSetReceiver turns into messages for the main-thread
 * handler, which updates the views and the shared lists. Behaviour depends on the kind of host: M7
 * and JSON-protocol hosts get timer lists parsed from JSON replies, while other hosts read times
 * and tone values from the application's cached zone list. The slider positions taken at each
 * touch start are kept in a small SharedPreferences file.
 */
package cn.ixredor.jsb;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.ixredor.jsb.activity.SceneEditActivity;
import cn.ixredor.jsb.activity.TimerPlayActivity;
import cn.ixredor.jsb.adapter.SceneAdapter;
import cn.ixredor.jsb.adapter.TimerPlayAdapter;
import cn.ixredor.jsb.bean.Album;
import cn.ixredor.jsb.bean.Media;
import cn.ixredor.jsb.bean.SceneBean;
import cn.ixredor.jsb.bean.TimerBean;
import cn.ixredor.jsb.common.CommConst;
import cn.ixredor.jsb.common.CommandUtils;
import cn.ixredor.jsb.common.MusicEntryReceiver;
import cn.ixredor.jsb.common.ProtocolUtils;
import cn.ixredor.jsb.common.StringUtils;
import cn.ixredor.jsb.common.ToastUtils;
import cn.ixredor.jsb.common.Utils;
import cn.ixredor.jsb.mode.GetHostTimeModel;
import cn.ixredor.jsb.mode.HighbassModel;
import cn.ixredor.jsb.network.Constant;
import cn.ixredor.jsb.network.MusicZoneInfo;
import cn.ixredor.jsb.network.SearchHostInfo;
import cn.ixredor.jsb.network.Y4TimerObject;
import cn.ixredor.jsb.network.IxredorSocket;
import cn.ixredor.jsb.network.IxredorTimeTask;
import cn.ixredor.jsb.util.musiczone.MusicUtils;
import cn.ixredor.jsb.weight.BaseActivity;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.UnknownHostException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlayerSetActivity extends BaseActivity implements View.OnClickListener{
	private static final String TAG = "PlayerSetActivity";
	private ImageView leftBtn;
	private ImageView rightBtn;
	private TextView titlTextView;
	/**
	 * First fixed power-on row. With the three numbered rows below it, it forms the four slots
	 * that timerOnViewList fills for M7 and JSON-protocol hosts.
	 */
	private TextView powerOnView;//开机设置
	private TextView powerOffView;//关机设置
	private TextView powerOn1View;//开机设置1
	private TextView powerOff1View;//关机设置1
	private TextView powerOn2View;//开机设置2
	private TextView powerOff2View;//关机设置2
	private TextView powerOn3View;//开机设置3
	private TextView powerOff3View;//关机设置3
	private TextView soundEffectView;//音效设置
	private SeekBar volumeSeekBar;
	private SeekBar bassSeekBar;
	private SeekBar highsSeekBar;
	private SearchHostInfo  curHost;
	private MusicZoneSetReceiver receiver;
	private RelativeLayout poweronLayout;
	private RelativeLayout poweroffLayout;
	private RelativeLayout poweronLayout2;
	private RelativeLayout poweroffLayout2;
	private RelativeLayout poweronLayout3;
	private RelativeLayout poweroffLayout3;
	private RelativeLayout poweronLayout4;
	private RelativeLayout poweroffLayout4;
	private RelativeLayout soundEffectLayout;
	private ImageView lineOn1;
	private ImageView lineOff1;
	private ImageView lineOn2;
	private ImageView lineOff2;
	private ImageView lineOn3;
	private ImageView lineOff3;
	/**
	 * Zone address sent with every command and handed to child screens as "setAddress". hostIp,
	 * hostPort and curHost name the target host.
	 */
	private String setAddress;
	private String musiczoneName;
	private String hostIp;
	private int hostPort;
	private int channelId;
	/**
	 * Starting volume, bass and treble from the intent. bass and treble are overwritten by later
	 * UPDATE_BASS_TREBLE_SET messages.
	 */
	private int voice;
	private int bass;
	private int treble;
	/**
	 * Sound-effect index as text, mapped to a label by soundEffect; "0" through "5" have labels.
	 */
	private String eqValue;
	private String hostType;
	/**
	 * Replaced by the application's shared list whenever initData runs.
	 */
	private ArrayList<MusicZoneInfo> musicZoneInfos = new ArrayList<MusicZoneInfo>();
	/**
	 * Type-1 timers from the latest timer.list reply, in reply order; entry i feeds fixed power-on
	 * row i.
	 */
	private ArrayList<Y4TimerObject> timerOnList = new ArrayList<Y4TimerObject>();//开机时间,从服务器获取
	/**
	 * Holds four rows for M7 and JSON-protocol hosts and stays empty for other hosts, so the fill
	 * loops in the handler do nothing for those hosts.
	 */
	private ArrayList<TextView> timerOnViewList = new ArrayList<TextView>();
	private ArrayList<Y4TimerObject> timerOffList = new ArrayList<Y4TimerObject>();//关机时间,从服务器获取
	private ArrayList<TextView> timerOffViewList = new ArrayList<TextView>();
	private TextView mTvTimerPlay;
	private TextView mTvAddTimerPlay;
	private TextView mTvAddOnOff;
	private RecyclerView mRvTimerPlay;
	private LinearLayout mLLTimerPlay;
	/**
	 * Shared with mTimerPlayAdapter and cleared and refilled in place, so the adapter always holds
	 * this same list object.
	 */
	private ArrayList<TimerBean> mTimerBeans = new ArrayList<>();
	private TimerPlayAdapter mTimerPlayAdapter;
	private TextView mTvScene;
	private TextView mTvAddScene;
	private RecyclerView mRvScene;
	private LinearLayout mLLScene;
	/**
	 * Shared with sceneAdapter the same way. The add button keeps it at 16 entries or fewer.
	 */
	private ArrayList<SceneBean> mSceneBeans = new ArrayList<>();
	private SceneAdapter sceneAdapter;
	private MusicEntryReceiver musicEntryReceiver;
	/**
	 * What codes for the main-looper handler below; ACTION_HOST is the only code mHandler reacts
	 * to.
	 */
	private static final int UPDATE_MUSIC_SET =1;
	private static final int UPDATE_TIME_SET =2;
	private static final int UPDATE_BASS_TREBLE_SET =3;
	private static final int ACTION_WIFI_APLIST = 10;
	/**
	 * Slider values read at the last touch start or stop; the start values are also written to
	 * preferences.
	 */
	private int volumeProgress;
	private int bassProgress;
	private int highsProgress;
	private LinearLayout mLl_all_on_off;
	private final int ACTION_HOST = 11;
	/**
	 * Receives messages from the MusicEntryReceiver registered in initView and closes the screen
	 * when an ACTION_HOST message carries a non-null string. Built with no Looper argument, it
	 * binds to the thread that creates the activity.
	 */
	private Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case ACTION_HOST:
					String obj = (String) msg.obj;
					if (obj != null) {
						finish();
					}
					break;
			}
		}
	};
	/**
	 * Set true on the first touch start and never reset, so it blocks a volume send only when a
	 * stop arrives with no earlier start.
	 */
	private boolean volumeIsStop = false;
	private int timerId = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.music_setting);
		IntentFilter mFilter=new IntentFilter(); 
		mFilter.addAction(Constant.MUSIC_PLAY_SET_RECEIVER);//音乐服务状态改变
		mFilter.addAction(Constant.MUSIC_PLAY_SET_BASS_TREBLE_RECEIVER);//音乐服务状态改变
		mFilter.addAction(Constant.CHANNELBOOTTIME_RECEIVER);
		mFilter.addAction(Constant.WIFI_SET_RECEIVER);//WiFi设置项
		if (receiver == null){
			receiver = new MusicZoneSetReceiver(PlayerSetActivity.this);
			registerReceiver(receiver, mFilter);
		}
		Intent intent=getIntent();
		// Every value below comes from the launching intent; missing int extras read as 0.
		setAddress=intent.getExtras().getString("address");
		channelId = intent.getExtras().getInt("channelId");
		hostIp = intent.getExtras().getString("hostIp");
		hostPort = intent.getExtras().getInt("hostPort");
		hostType = intent.getExtras().getString("hostType");
		curHost =intent.getExtras().getParcelable("host");
		musiczoneName=intent.getExtras().getString("musiczoneName");
		voice=intent.getExtras().getInt("voice");
		bass=intent.getExtras().getInt("bass");
		treble=intent.getExtras().getInt("treble");
		eqValue = intent.getExtras().getString("eqValue");
		initView();
		// A non-numeric value such as "abc" throws and falls back to index 0; a number with no
		// label, such as 9, shows an empty string.
		if(null != eqValue){
			try {
				int eqIndex=Integer.valueOf(eqValue);
				soundEffectView.setText(soundEffect(eqIndex));
			}catch (Exception e){
				soundEffectView.setText(soundEffect(0));
			}
		}else{
			soundEffectView.setText(soundEffect(0));
		}
		// Hosts that are neither M7 nor JSON-protocol take their power times and tone values from
		// the cached zone list.
		if(!Utils.isM7Host(hostType)&&!MusicUtils.userJsonProtocol(curHost)){
			initData();
		}
		// The host-time request goes to every kind of host; its reply is not handled in this
		// class.
		getHostTime();
		// M7 and Android hosts are asked for the first 10 timers and the first 16 scenes; the
		// handler's ACTION_WIFI_APLIST branch parses the replies that contain timer.list and
		// scene.list.
		if (Utils.isM7Host(hostType)||Utils.isAndroidHost(hostType)){
			int start = 0;//起始下标
			int count = 10;//获取数量
			CommandUtils.getPowerOnAndOffList(channelId,start,count,hostIp,hostPort,setAddress,curHost);
			start = 0;
			count = 16;
			CommandUtils.getSceneList(channelId,start,count,hostIp,hostPort,setAddress,curHost);
		}


		mTvTimerPlay = (TextView) findViewById(R.id.tv_timer_play);
		mTvAddTimerPlay = (TextView) findViewById(R.id.tv_add_timer_play);
		mRvTimerPlay = (RecyclerView) findViewById(R.id.rv_timer_play);
		mLLTimerPlay = (LinearLayout) findViewById(R.id.ll_timer_play);
		mTvScene = (TextView) findViewById(R.id.tv_scene);
		mTvAddScene = (TextView) findViewById(R.id.tv_add_scene);
		mRvScene = (RecyclerView) findViewById(R.id.rv_scene);
		mLLScene = (LinearLayout) findViewById(R.id.ll_scene);
		// The timed-play section shows only for M7 and Android hosts, and it is hidden again when
		// the host reports system version "4.2.2". The scene section always shows.
		if (!Utils.isM7Host(hostType)&&!Utils.isAndroidHost(hostType)){
			mLLTimerPlay.setVisibility(View.GONE);
		}
		mLLScene.setVisibility(View.VISIBLE);
		if ("4.2.2".equals(curHost.getSystemVersion())) {
			mLLTimerPlay.setVisibility(View.GONE);
		}
		mTvAddTimerPlay.setOnClickListener(this);
		mTvAddScene.setOnClickListener(this);
		// Both adapter fields start null, so a new activity instance takes the first branch; the
		// else branch only refreshes an adapter that already exists.
		if (mTimerPlayAdapter==null) {
			mTimerPlayAdapter = new TimerPlayAdapter(this, mTimerBeans);
			mTimerPlayAdapter.setOnTimerPlayItemClickListener(new TimerPlayAdapter.OnTimerPlayItemClickListener() {
				@Override
				public void onItemClick(int index) {
					try {
						// Opens the timed-play editor for this entry with request code 0. On
						// return, onResume asks M7 and JSON-protocol hosts for the timer list
						// again, and that reply refreshes the list.
						TimerBean timerBean = mTimerBeans.get(index);
						Intent intent = new Intent(PlayerSetActivity.this, TimerPlayActivity.class);
						intent.putExtra("setAddress", setAddress);
						intent.putExtra("musiczoneName", musiczoneName);
						Bundle bundle = new Bundle();
						bundle.putParcelable("timer", timerBean);
						intent.putExtras(bundle);
						intent.putExtra("host", curHost);
						intent.putExtra("channelId", channelId);
						startActivityForResult(intent, 0);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onItemLongClick(int index) {
					try {
							TimerBean timerBean = mTimerBeans.get(index);
							// After confirmation, only the delete command is sent; the list
							// changes when a reply containing timer.del makes the handler request
							// the timer list again.
							showAskDialog("", "是否删除闹钟-" + timerBean.getName(), getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									CommandUtils.delTimer(channelId, timerBean.getId(), hostIp, hostPort, setAddress, curHost);
									dialog.dismiss();
								}
							}, getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							});
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			mRvTimerPlay.setLayoutManager(new LinearLayoutManager(this));
			mRvTimerPlay.setAdapter(mTimerPlayAdapter);
			if (mTimerBeans.size() > 0) {
				mRvTimerPlay.setVisibility(View.VISIBLE);
			} else {
				mRvTimerPlay.setVisibility(View.GONE);
			}
		}else {
			if (mTimerBeans.size() > 0) {
				mRvTimerPlay.setVisibility(View.VISIBLE);
			} else {
				mRvTimerPlay.setVisibility(View.GONE);
			}
			mTimerPlayAdapter.notifyDataSetChanged();
		}
		if (sceneAdapter==null) {
			sceneAdapter = new SceneAdapter(this, mSceneBeans);
			sceneAdapter.setOnTimerPlayItemClickListener(new SceneAdapter.OnSceneItemClickListener() {
				@Override
				public void onItemClick(int index) {
					try {
						SceneBean sceneBean = mSceneBeans.get(index);
						// Type-3 scenes cannot be edited here; a toast is shown and no editor
						// opens.
						if (sceneBean.getType()==3){
							ToastUtils.showToast("此指令不支持在手机端编辑!");
							return;
						}
						Intent intent = new Intent(PlayerSetActivity.this, SceneEditActivity.class);
						intent.putExtra("setAddress", setAddress);
						intent.putExtra("musiczoneName", musiczoneName);
						Bundle bundle = new Bundle();
						bundle.putParcelable("scene", sceneBean);
						intent.putExtras(bundle);
						intent.putExtra("host", curHost);
						intent.putExtra("channelId", channelId);
						startActivityForResult(intent, 0);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onItemRun(int index) {
					SceneBean sceneBean = mSceneBeans.get(index);
					// The scene runs at once, and the toast appears as soon as the command is
					// sent, with no wait for a reply.
					CommandUtils.runScene(sceneBean.getId(), -1, hostIp, hostPort, setAddress, curHost);
					ToastUtils.showToast("已执行");
				}

				@Override
				public void onItemLongClick(int index) {
					try {
						SceneBean sceneBean = mSceneBeans.get(index);
						// The list is refreshed later, when a reply containing scene.del makes the
						// handler request the scene list again.
						showAskDialog("", "是否删除音乐场景-" + sceneBean.getName(), getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								CommandUtils.delScene(sceneBean.getId(), hostIp, hostPort, setAddress, curHost);
								dialog.dismiss();
							}
						}, getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			mRvScene.setLayoutManager(new LinearLayoutManager(this));
			mRvScene.setAdapter(sceneAdapter);
			if (mSceneBeans.size() > 0) {
				mRvScene.setVisibility(View.VISIBLE);
			} else {
				mRvScene.setVisibility(View.GONE);
			}
		}else {
			if (mSceneBeans.size() > 0) {
				mRvScene.setVisibility(View.VISIBLE);
			} else {
				mRvScene.setVisibility(View.GONE);
			}
			sceneAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Finds the first cached zone whose IP and channel match this screen and copies its power
	 * times and tone values into the views. It runs from onCreate, onResume and onActivityResult,
	 * but only for hosts that are neither M7 nor JSON-protocol. When nothing matches, the views
	 * stay as they were.
	 */
	private void initData() {
		IxredorApplication app = (IxredorApplication) getApplication();
		musicZoneInfos = app.musicZoneInfos;
		if(musicZoneInfos!=null && musicZoneInfos.size()>0){
			for (int i = 0; i < musicZoneInfos.size(); i ++){
				// Reads from the application list again by index; it is the same list assigned to
				// musicZoneInfos above.
				MusicZoneInfo info = ((IxredorApplication)getApplication()).musicZoneInfos.get(i);
				if (info.getHostIP().equals(hostIp)&&Integer.valueOf(info.getChannelId()).equals(channelId)) {
					Log.i(TAG, "111 info.getPowerOnTime(): "+info.getPowerOnTime());
					Log.i(TAG, "222 info.getPowerOffTime(): "+info.getPowerOffTime());

					if(info.getPowerOnTime()!=null){
						// Any of these four exact strings, or a null time, shows the not-started
						// text; anything else is shown as received, for example "07:30".
						if(info.getPowerOnTime().equals("88:08") || info.getPowerOnTime().equals("136:136") || info.getPowerOnTime().equals("88:88")|| info.getPowerOnTime().equals("40:40")){
							powerOnView.setText(getString(R.string.boottime_no_start));
						}else {
							powerOnView.setText(info.getPowerOnTime());
						}
					}else {
						powerOnView.setText(getString(R.string.boottime_no_start));
					}
					if(info.getPowerOffTime()!=null){
						if(info.getPowerOffTime().equals("88:08") || info.getPowerOffTime().equals("136:136") || info.getPowerOffTime().equals("88:88") || info.getPowerOffTime().equals("40:40")){
							powerOffView.setText(getString(R.string.boottime_no_start));
						}else {
							powerOffView.setText(info.getPowerOffTime());
						}
					}else {
						powerOffView.setText(getString(R.string.boottime_no_start));
					}
					// Bass and treble sliders take the cached values; the volume slider keeps the
					// intent's value.
					bassSeekBar.setProgress(info.getBass());
					highsSeekBar.setProgress(info.getHighs());
					break;
				}
			}
		}
	}

	//获取主机时间
	private void getHostTime(){
		// Sent to CommConst.SERVER_PORT rather than hostPort. An IOException is only logged.
		GetHostTimeModel getHostTimeModel = new GetHostTimeModel(setAddress);
		IxredorSocket ixredorSocket = IxredorSocket.getInstance();
		try {
			ixredorSocket.sendMessage(getHostTimeModel,hostIp, CommConst.SERVER_PORT,curHost);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	/**
	 * 音效选项
	 */
	private String soundEffect(int val){
		// Indexes 0 to 5 map to the six effect labels; any other index, such as -1 or 6, returns
		// an empty string.
		switch (val){
			case 0:
				return getString(R.string.music_source_eq_normal);
			case 1:
				return getString(R.string.music_source_eq_pop);
			case 2:
				return getString(R.string.music_source_eq_soft);
			case 3:
				return getString(R.string.music_source_eq_classic);
			case 4:
				return getString(R.string.music_source_eq_jazz);
			case 5:
				return getString(R.string.music_source_eq_rock);
			default:
				return "";
		}
	}

	/**
	 * Registers the finish receiver, looks up every view, builds the four-slot row lists for M7
	 * and JSON-protocol hosts, hides the extra rows for other hosts and wires the three sliders.
	 * It must run before any code that touches these views.
	 */
	private void initView() {
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction(Constant.FINISH_ACTIVITY_RECEIVER);
		if (musicEntryReceiver == null) {
			musicEntryReceiver = new MusicEntryReceiver(PlayerSetActivity.this, mHandler);
			registerReceiver(musicEntryReceiver, mFilter);
		}
		leftBtn=(ImageView) findViewById(R.id.left_btn);
		rightBtn=(ImageView) findViewById(R.id.right_btn);
		titlTextView = (TextView) findViewById(R.id.common_header_title);
		powerOnView = findViewById(R.id.host_time_set_poweron);
		powerOffView = findViewById(R.id.host_time_set_poweroff);
		powerOn1View = findViewById(R.id.host_time_set_poweron1);
		powerOff1View = findViewById(R.id.host_time_set_poweroff1);
		powerOn2View = findViewById(R.id.host_time_set_poweron2);
		powerOff2View = findViewById(R.id.host_time_set_poweroff2);
		powerOn3View = findViewById(R.id.host_time_set_poweron3);
		powerOff3View = findViewById(R.id.host_time_set_poweroff3);
		// Each list gets its four rows in top-to-bottom order, so index i in the handler's loops
		// matches timer i.
		if(Utils.isM7Host(hostType) || MusicUtils.userJsonProtocol(curHost)){
			timerOnViewList.add(powerOnView);
			timerOnViewList.add(powerOn1View);
			timerOnViewList.add(powerOn2View);
			timerOnViewList.add(powerOn3View);

			timerOffViewList.add(powerOffView);
			timerOffViewList.add(powerOff1View);
			timerOffViewList.add(powerOff2View);
			timerOffViewList.add(powerOff3View);
		}
		soundEffectView = (TextView) findViewById(R.id.music_zone_sound_effect);
		titlTextView.setText(getString(R.string.music_zone_play_set));
		rightBtn.setVisibility(View.INVISIBLE);
		leftBtn.setOnClickListener(this);
		volumeSeekBar = (SeekBar) findViewById(R.id.play_seek_bar_volume);
		bassSeekBar = (SeekBar) findViewById(R.id.play_seek_bar_bass);
		highsSeekBar = (SeekBar) findViewById(R.id.play_seek_bar_highs);
		
		soundEffectLayout = (RelativeLayout) findViewById(R.id.sound_effect_layout);
		poweronLayout = (RelativeLayout) findViewById(R.id.music_zone_set_boottime_layout);
		poweroffLayout = (RelativeLayout) findViewById(R.id.music_zone_set_poweroff_layout);
		poweronLayout.setOnClickListener(this);
		poweroffLayout.setOnClickListener(this);
		poweronLayout2 = (RelativeLayout) findViewById(R.id.music_zone_set_boottime_layout2);
		poweroffLayout2 = (RelativeLayout) findViewById(R.id.music_zone_set_poweroff_layout2);
		lineOn1 = (ImageView) findViewById(R.id.play_set_line_on1);
		lineOff1 = (ImageView) findViewById(R.id.play_set_line_off1);
		poweronLayout2.setOnClickListener(this);
		poweroffLayout2.setOnClickListener(this);
		poweronLayout3 = (RelativeLayout) findViewById(R.id.music_zone_set_boottime_layout3);
		poweroffLayout3 = (RelativeLayout) findViewById(R.id.music_zone_set_poweroff_layout3);
		lineOn2 = (ImageView) findViewById(R.id.play_set_line_on2);
		lineOff2 = (ImageView) findViewById(R.id.play_set_line_off2);
		poweronLayout3.setOnClickListener(this);
		poweroffLayout3.setOnClickListener(this);
		poweronLayout4 = (RelativeLayout) findViewById(R.id.music_zone_set_boottime_layout4);
		poweroffLayout4 = (RelativeLayout) findViewById(R.id.music_zone_set_poweroff_layout4);
		lineOn3 = (ImageView) findViewById(R.id.play_set_line_on3);
		lineOff3 = (ImageView) findViewById(R.id.play_set_line_off3);
		poweronLayout4.setOnClickListener(this);
		poweroffLayout4.setOnClickListener(this);
		// Other hosts keep only the first power-on and power-off rows; the extra rows and their
		// divider lines are hidden.
		if(!Utils.isM7Host(hostType)&&!MusicUtils.userJsonProtocol(curHost)){
			poweronLayout2.setVisibility(View.GONE);
			poweroffLayout2.setVisibility(View.GONE);
			poweronLayout3.setVisibility(View.GONE);
			poweroffLayout3.setVisibility(View.GONE);
			poweronLayout4.setVisibility(View.GONE);
			poweroffLayout4.setVisibility(View.GONE);
			lineOn1.setVisibility(View.GONE);
			lineOff1.setVisibility(View.GONE);
			lineOn2.setVisibility(View.GONE);
			lineOff2.setVisibility(View.GONE);
			lineOn3.setVisibility(View.GONE);
			lineOff3.setVisibility(View.GONE);
		}
		soundEffectLayout.setOnClickListener(this);
		volumeSeekBar.setProgress(voice);
		volumeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				// Stores the value from before the drag under "volume_progress_set".
				volumeIsStop = true;
				volumeProgress = seekBar.getProgress();
				saveProgress(PlayerSetActivity.this, "volume_progress_set",String.valueOf(volumeProgress));
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				if (volumeIsStop){
					volumeProgress = seekBar.getProgress();
					String volumeStr = String.valueOf(volumeProgress);
					int vLength = volumeStr.length();
					// JSON-protocol hosts get the slider value times eight, for example 5 becomes
					// 40. Other hosts get the raw slider value through ProtocolUtils.
					if(MusicUtils.userJsonProtocol(curHost)) {
						CommandUtils.setPlayerVolume(hostIp,hostPort,setAddress,volumeProgress*8,curHost);
					}else {
						ProtocolUtils.sendVolumMsg(hostIp, hostPort, setAddress, volumeProgress, curHost);
					}
				}
			}
		});

		// The two listeners are field initializers, which run when the instance is built, before
		// onCreate, so they are not null here.
		bassSeekBar.setProgress(bass);
		bassSeekBar.setOnSeekBarChangeListener(bOnSeekBarChangeListener);
		highsSeekBar.setProgress(treble);
		highsSeekBar.setOnSeekBarChangeListener(hOnSeekBarChangeListener);
		mTvAddOnOff = (TextView) findViewById(R.id.tv_add_on_off);
		mTvAddOnOff.setVisibility(View.GONE);
		mTvAddOnOff.setOnClickListener(this);
		// mLl_all_on_off is assigned only for M7 and JSON-protocol hosts. addBootTimeLayout runs
		// only under the same condition, so it never sees this field as null. The add-timer button
		// shows only for M7 hosts.
		if (Utils.isM7Host(hostType)||MusicUtils.userJsonProtocol(curHost)) {
			if (Utils.isM7Host(hostType)){
				mTvAddOnOff.setVisibility(View.VISIBLE);
			}
			mLl_all_on_off = (LinearLayout) findViewById(R.id.ll_all_on_off);
			mLl_all_on_off.removeAllViews();
		}
	}

	private boolean bassIsStop = false;
	private boolean highsIsStop = false;
	/**
	 * The touch start saves the value from before the drag under "bass_progress_set". The touch
	 * stop sends the new value: JSON-protocol hosts get the int, and other hosts get a two-digit
	 * string with command type 3, for example 7 becomes "07" while 12 stays "12".
	 */
	SeekBar.OnSeekBarChangeListener bOnSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			bassIsStop = true;
			bassProgress = seekBar.getProgress();
			saveProgress(PlayerSetActivity.this, "bass_progress_set",String.valueOf(bassProgress));
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			if (bassIsStop){
				bassProgress = seekBar.getProgress();
				String bassStr = String.valueOf(bassProgress);
				int bLength = bassStr.length();
				if(bLength == 1){
					bassStr = "0"+bassStr;
				}
				if (MusicUtils.userJsonProtocol(curHost)){
					CommandUtils.setPlayerBass(hostIp,hostPort,setAddress,bassProgress,curHost);
				}else {
					sendHighsBassMsg(bassStr,3);
				}
			}
		}
	};

	/**
	 * The same flow as the bass listener, using the key "highs_progress_set" and command type 4.
	 */
	SeekBar.OnSeekBarChangeListener hOnSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			highsIsStop = true;
			highsProgress = seekBar.getProgress();
			saveProgress(PlayerSetActivity.this, "highs_progress_set",String.valueOf(highsProgress));
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			if (highsIsStop){
				highsProgress = seekBar.getProgress();
				String highsStr = String.valueOf(highsProgress);
				int hLength = highsStr.length();
				if(hLength == 1){
					highsStr = "0"+highsStr;
				}
				if (MusicUtils.userJsonProtocol(curHost)){
					CommandUtils.setPlayerTreb(hostIp,hostPort,setAddress,highsProgress,curHost);
				}else {
					sendHighsBassMsg(highsStr,4);
				}
			}
		}
	};

	/**
	 * Every child screen opens for a result. Request code 0 is used for editing and for power
	 * rows, and 1 for adding timed play or a scene; onActivityResult does not check either code. A
	 * "status" of 0 marks power-on and 1 marks power-off.
	 */
	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.left_btn:
			finish();
			break;
		case R.id.sound_effect_layout:
			intent.setClass(PlayerSetActivity.this, SoundEffectSetActivity.class);
			intent.putExtra("soundEffect", soundEffectView.getText());
			intent.putExtra("host",curHost);
			intent.putExtra("address",setAddress);
			startActivity(intent);
			break;
		case R.id.music_zone_set_boottime_layout:
			intent.setClass(PlayerSetActivity.this,BootTimeActivity.class);
			intent.putExtra("status", 0);
			intent.putExtra("setAddress", setAddress);
				intent.putExtra("host",curHost);
			intent.putExtra("musiczoneName", musiczoneName);
			// The first power-on row attaches the first stored timer and the channel only for M7
			// hosts; other hosts open the editor with address, host and zone name alone.
			if(Utils.isM7Host(hostType)){
				Bundle bundle=new Bundle();
				if(timerOnList.size()>0){
					bundle.putParcelable("timer", timerOnList.get(0));
					intent.putExtras(bundle);
				}
				intent.putExtra("channelId", channelId);
			}
			startActivityForResult(intent,0);
			break;
		case R.id.music_zone_set_boottime_layout2:
			intent.setClass(PlayerSetActivity.this,BootTimeActivity.class);
			intent.putExtra("status", 0);
			intent.putExtra("setAddress", setAddress);
			intent.putExtra("musiczoneName", musiczoneName);
			Bundle bundle=new Bundle();
			// Power-on rows two to four attach the timer at the same index when one exists and
			// always send the channel; initView hides these rows for hosts that are neither M7 nor
			// JSON-protocol.
			if(timerOnList.size()>1){
				bundle.putParcelable("timer", timerOnList.get(1));
				intent.putExtras(bundle);
			}
			intent.putExtra("channelId", channelId);
			intent.putExtra("host",curHost);
			startActivityForResult(intent,0);
			break;
		case R.id.music_zone_set_boottime_layout3:
			intent.setClass(PlayerSetActivity.this,BootTimeActivity.class);
			intent.putExtra("status", 0);
			intent.putExtra("setAddress", setAddress);
			intent.putExtra("musiczoneName", musiczoneName);
			bundle=new Bundle();
			if(timerOnList.size()>2){
				bundle.putParcelable("timer", timerOnList.get(2));
				intent.putExtras(bundle);
			}
			intent.putExtra("channelId", channelId);
			intent.putExtra("host",curHost);
			startActivityForResult(intent,0);
			break;
		case R.id.music_zone_set_boottime_layout4:
			intent.setClass(PlayerSetActivity.this,BootTimeActivity.class);
			intent.putExtra("status", 0);
			intent.putExtra("setAddress", setAddress);
			intent.putExtra("musiczoneName", musiczoneName);
			bundle=new Bundle();
			if(timerOnList.size()>3){
				bundle.putParcelable("timer", timerOnList.get(3));
				intent.putExtras(bundle);
			}
			intent.putExtra("host",curHost);
			intent.putExtra("channelId", channelId);
			startActivityForResult(intent,0);
			break;
		case R.id.music_zone_set_poweroff_layout:
			intent.setClass(PlayerSetActivity.this,BootTimeActivity.class);
			intent.putExtra("status", 1);
			intent.putExtra("musiczoneName", musiczoneName);
			intent.putExtra("setAddress", setAddress);
			intent.putExtra("host",curHost);
			if(Utils.isM7Host(hostType)){
				bundle=new Bundle();
				if(timerOffList.size()>0){
					bundle.putParcelable("timer", timerOffList.get(0));
					intent.putExtras(bundle);
				}
				intent.putExtra("channelId", channelId);
			}
			startActivityForResult(intent,0);
			break;
		case R.id.music_zone_set_poweroff_layout2:
			intent.setClass(PlayerSetActivity.this,BootTimeActivity.class);
			intent.putExtra("status", 1);
			intent.putExtra("musiczoneName", musiczoneName);
			intent.putExtra("setAddress", setAddress);
			intent.putExtra("host",curHost);
			bundle=new Bundle();
			// Power-off rows two to four attach a timer and channel only for M7 hosts, so a
			// JSON-protocol host that is not M7 opens them without a stored timer.
			if(Utils.isM7Host(hostType)){
				if(timerOffList.size()>1){
					bundle.putParcelable("timer", timerOffList.get(1));
					intent.putExtras(bundle);
				}
				intent.putExtra("channelId", channelId);
			}
			startActivityForResult(intent,0);
			break;
		case R.id.music_zone_set_poweroff_layout3:
			intent.setClass(PlayerSetActivity.this,BootTimeActivity.class);
			intent.putExtra("status", 1);
			intent.putExtra("musiczoneName", musiczoneName);
			intent.putExtra("setAddress", setAddress);
			intent.putExtra("host",curHost);
			bundle=new Bundle();
			if(Utils.isM7Host(hostType)){
				if(timerOffList.size()>2){
					bundle.putParcelable("timer", timerOffList.get(2));
					intent.putExtras(bundle);
				}
				intent.putExtra("channelId", channelId);
			}
			startActivityForResult(intent,0);
			break;
		case R.id.music_zone_set_poweroff_layout4:
			intent.setClass(PlayerSetActivity.this,BootTimeActivity.class);
			intent.putExtra("status", 1);
			intent.putExtra("musiczoneName", musiczoneName);
			intent.putExtra("setAddress", setAddress);
			intent.putExtra("host",curHost);
			bundle=new Bundle();
			if(Utils.isM7Host(hostType)){
				if(timerOffList.size()>3){
					bundle.putParcelable("timer", timerOffList.get(3));
					intent.putExtras(bundle);
				}
				intent.putExtra("channelId", channelId);
			}
			startActivityForResult(intent,0);
			break;
			case R.id.tv_add_on_off:
				// Opens the power-timer editor with no "timer" extra, as a new power-on entry.
				intent.setClass(PlayerSetActivity.this,BootTimeActivity.class);
				intent.putExtra("status", 0);
				intent.putExtra("setAddress", setAddress);
				intent.putExtra("host", curHost);
				intent.putExtra("musiczoneName", musiczoneName);
				intent.putExtra("channelId", channelId);
				startActivityForResult(intent, 0);
				break;
			case R.id.tv_add_timer_play:
				intent.setClass(PlayerSetActivity.this,TimerPlayActivity.class);
				intent.putExtra("setAddress", setAddress);
				intent.putExtra("host", curHost);
				intent.putExtra("musiczoneName", musiczoneName);
				intent.putExtra("channelId", channelId);
				startActivityForResult(intent, 1);
				break;
			case R.id.tv_add_scene:
				// The check allows at most 16 scenes: with 16 already listed, size 16 > 15 shows
				// the toast and nothing opens.
				if(mSceneBeans.size()>15){
					ToastUtils.showToast("最多只能添加16个音乐场景");
					return;
				}
				intent.setClass(PlayerSetActivity.this,SceneEditActivity.class);
				intent.putExtra("setAddress", setAddress);
				intent.putExtra("host", curHost);
				intent.putExtra("musiczoneName", musiczoneName);
				intent.putExtra("channelId", channelId);
				startActivityForResult(intent, 1);
				break;
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Runs on every return from a child screen, whatever the codes or data. M7 and
		// JSON-protocol hosts refresh through the timer request in onResume instead.
		if(!Utils.isM7Host(hostType)&&!MusicUtils.userJsonProtocol(curHost)){
			initData();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Each call takes the shared socket from IxredorSocket and sends one HighbassModel message with
	 * no reply listener. Failures are only logged.
	 */
	private void getHigtsBassState(int cmdtype){
		socket = IxredorSocket.getInstance().getSocket();
		HighbassModel model = new HighbassModel(setAddress,cmdtype);
		try {
			IxredorTimeTask task = new IxredorTimeTask(socket, hostIp, hostPort, null);
			task.sendMessage(model.getTranMessage(),curHost);
		} catch (UnknownHostException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends one bass (type 3) or treble (type 4) value over the shared socket with no reply
	 * listener; failures are only logged. The fetched socket is also stored in the socket field.
	 */
	private void sendHighsBassMsg(String value, int cmdtype) {
		socket = IxredorSocket.getInstance().getSocket();
		HighbassModel model = new HighbassModel(setAddress,cmdtype,value);
		try {
			IxredorTimeTask task = new IxredorTimeTask(socket, hostIp, hostPort, null);
			task.sendMessage(model.getTranMessage(),curHost);
		} catch (UnknownHostException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void sendHighsBassMsg1(String value, int cmdtype) {
		socket = IxredorSocket.getInstance().getSocket();
		HighbassModel model = new HighbassModel(setAddress,cmdtype,value);
		try {
			IxredorTimeTask task = new IxredorTimeTask(socket, hostIp, hostPort, null);
			task.setListener(highsBassListener);
			task.sendMessage(model.getTranMessage(),curHost);
		} catch (UnknownHostException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Holds the socket fetched most recently from IxredorSocket by the send helpers.
	 */
	private DatagramSocket socket;
	IxredorTimeTask.MyTimeoutListener volumeListener = new IxredorTimeTask.MyTimeoutListener() {
		@Override
		public void timeout(String ip, DatagramPacket successPacket, String key) {
			volumeProgress = Integer.valueOf(getProgress(PlayerSetActivity.this,"volume_progress_set"));
			volumeSeekBar.setProgress(volumeProgress);
		}
	};

	IxredorTimeTask.MyTimeoutListener highsBassListener = new IxredorTimeTask.MyTimeoutListener() {
		@Override
		public void timeout(String ip, DatagramPacket successPacket, String key) {
			String bytes = StringUtils.toHexString1(successPacket.getData());
			String substring = bytes.substring(0, 2);
			if("03".equalsIgnoreCase(substring)){
				bassProgress = Integer.valueOf(getProgress(PlayerSetActivity.this,"bass_progress_set"));
				bassSeekBar.setProgress(bassProgress);
			}else {
				highsProgress = Integer.valueOf(getProgress(PlayerSetActivity.this,"highs_progress_set"));
				highsSeekBar.setProgress(highsProgress);
			}
		}
	};




	@Override
	protected void onDestroy() {
		if (receiver!=null) {
			unregisterReceiver(receiver);
		}
		if (musicEntryReceiver !=null){
			unregisterReceiver(musicEntryReceiver);
		}
		super.onDestroy();
	}
	@Override
	protected void onResume() {
		if(IxredorApplication.status){
			IxredorApplication app = (IxredorApplication) getApplication();
			app.getSearchHost();
			finish();
		}
		try {
			Thread.sleep(100);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		if(!Utils.isM7Host(hostType)&&!MusicUtils.userJsonProtocol(curHost)){
			initData();
		}
		if(!Utils.isM7Host(hostType)&&!MusicUtils.userJsonProtocol(curHost)){
			getHigtsBassState(0);
			getHigtsBassState(1);
		}else{
			CommandUtils.getPowerOnAndOffList(channelId,0,10,hostIp,hostPort,setAddress,curHost);
		}

		super.onResume();
	}

    /**
     * All three slider keys share one preferences file named "volume_progress". commit writes at
     * once, and its result is ignored.
     */
    public static void saveProgress(Context context, String saveKey, String saveValue) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("volume_progress",Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(saveKey, saveValue);
        editor.commit();
    }

    /**
     * Returns null when the key has never been saved.
     */
    public static String getProgress(Context context, String saveKey) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("volume_progress",Context.MODE_PRIVATE);
        return sharedPreferences.getString(saveKey, null);
    }
	/**
	 * Runs on the main thread and turns each of the four registered actions into a message for
	 * handler; the stored context is not used by onReceive.
	 */
	private class MusicZoneSetReceiver extends BroadcastReceiver{
		private Context mContext;
		private MusicZoneSetReceiver(Context mContext){
			this.mContext=mContext;
		}
		@Override
		public void onReceive(Context mContext, Intent intent) {
			String action = intent.getAction();
			if (Constant.MUSIC_PLAY_SET_RECEIVER.equals(action)) {
				Bundle bundle = intent.getExtras();
				MusicZoneInfo info = (MusicZoneInfo) bundle.getParcelable("info");
				
				// The first two characters of the uuid are dropped before it is stored, so a
				// 10-character uuid keeps its last 8.
				if(bundle.containsKey("uuid")){
					info.setNo(bundle.getString("uuid").substring(2));
				}
				Message msg = handler.obtainMessage();
				msg.what = UPDATE_MUSIC_SET;
				msg.obj = info;
				handler.sendMessage(msg);
			}else if(Constant.MUSIC_PLAY_SET_BASS_TREBLE_RECEIVER.equals(action)){
				Bundle bundle = intent.getExtras();
				MusicZoneInfo info = (MusicZoneInfo) bundle.getParcelable("info");

				if(bundle.containsKey("uuid")){
					info.setNo(bundle.getString("uuid").substring(2));
				}
				Message msg = handler.obtainMessage();
				msg.what = UPDATE_BASS_TREBLE_SET;
				msg.obj = info;
				handler.sendMessage(msg);
			}else if(Constant.CHANNELBOOTTIME_RECEIVER.equals(action)){
				Bundle bundle = intent.getExtras();
				MusicZoneInfo info = (MusicZoneInfo) bundle.getParcelable("info");
				Message msg = handler.obtainMessage();
				msg.what = UPDATE_TIME_SET;
				msg.obj = info;
				handler.sendMessage(msg);
			}else if (Constant.WIFI_SET_RECEIVER.equals(action)){
				Bundle extras = intent.getExtras();
				// The broadcast must carry an Ip or a uuid, and at least one of them must match
				// this host. TextUtils.equals accepts a null on either side, so a missing uuid
				// simply does not match.
				if(extras!=null && (extras.containsKey("Ip") || extras.containsKey("uuid"))){
					if(!(hostIp.equals(extras.getString("Ip")) || TextUtils.equals(curHost.getUuid(), extras.getString("uuid")))){
						return;
					}
				}else {
					return;
				}
				// This is always true here, because the check above already returned for null
				// extras.
				if(extras != null){//请求wifi列表返回数据
					if(extras.containsKey("wifiApList")){
						String msg = extras.getString("wifiApList");
						try {
							JSONObject object1 =new JSONObject();
							object1.put("msg", msg);
							if (extras.containsKey("Ip")){
								object1.put("Ip", extras.getString("Ip"));
							}
							// A ChannelId containing f or F stops the broadcast here, so no
							// message is sent; a missing ChannelId reads as "" and passes. A kept
							// ChannelId is parsed as base 16, so "0a" becomes 10 and "12" becomes
							// 18.
							if(extras.getString("ChannelId", "").contains("f")|| extras.getString("ChannelId", "").contains("F")){
								return;
							}else {
								if (extras.containsKey("ChannelId") && !extras.getString("ChannelId").contains("f") && !extras.getString("ChannelId").contains("F")) {//判断是否为整型
									object1.put("ChannelId", Integer.parseInt(extras.getString("ChannelId"), 16));
								}
								if(extras.containsKey("uuid")){
									object1.put("uuid", extras.getString("uuid"));
								}
								// msg becomes a JSON wrapper holding the raw payload and any Ip,
								// ChannelId and uuid. If building the wrapper throws, msg stays
								// the raw payload string.
								msg =object1.toString();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						Message md = handler.obtainMessage();
						md.what = ACTION_WIFI_APLIST;
						md.obj = msg;
						handler.sendMessage(md);
					}
				}
			}
		}
	}

	/**
	 * Bound to the main looper, so every branch can touch views. The message's what value picks
	 * among music state, bass/treble, power times and JSON command replies.
	 */
	private Handler handler = new Handler(Looper.getMainLooper()){
		public void handleMessage(android.os.Message msg) {
			MusicZoneInfo musicZoneInfo = null;
			switch (msg.what) {
				case UPDATE_MUSIC_SET:
					musicZoneInfo = (MusicZoneInfo) msg.obj;
					if(musicZoneInfo == null){
						return;
					}
					// eqValue is updated before the switch, whatever the source value is.
					eqValue = musicZoneInfo.getEq();
					// The source value picks what to update. 3 updates bass when it is not -1, and
					// otherwise treble, saving the value to preferences. 5 updates the effect when
					// eq is present, then sets the volume and saves it. Any other source value
					// changes only eqValue.
					switch (musicZoneInfo.getFrom()) {
						case 3:
							if (musicZoneInfo.getBass()!=-1)
							{
								bassSeekBar.setProgress(musicZoneInfo.getBass());
								saveProgress(PlayerSetActivity.this,"bass_progress_set",String.valueOf(musicZoneInfo.getBass()));
							}else if (musicZoneInfo.getHighs()!=-1)
							{
								highsSeekBar.setProgress(musicZoneInfo.getHighs());
								saveProgress(PlayerSetActivity.this,"highs_progress_set",String.valueOf(musicZoneInfo.getHighs()));
							}
							break;
						// Case 4 has no break: after finish() for a powered-off zone, control
						// continues into case 6, which still sets volume and effect. In case 6 a
						// non-numeric eq falls back to index 0.
						case 4:
							if(musicZoneInfo.getIsPowerOn()==0){
								finish();
							}
						case 6:
							volumeSeekBar.setProgress(musicZoneInfo.getVolume());
							int eqIndex;
							try {
								eqIndex =Integer.valueOf(musicZoneInfo.getEq());
							}catch (Exception e){
								eqIndex = 0;
								Log.d(TAG,"Eq err: "+e.toString());
							}
							soundEffectView.setText(soundEffect(eqIndex));
							break;
						case 5:
							if(musicZoneInfo.getEq() != null){
								int i=Integer.valueOf(musicZoneInfo.getEq());
								soundEffectView.setText(soundEffect(i));
							}
							volumeSeekBar.setProgress(musicZoneInfo.getVolume());
							saveProgress(PlayerSetActivity.this,"volume_progress_set",String.valueOf(musicZoneInfo.getVolume()));
							break;
					}
					break;
				// A value of -1 means the field is absent. Unlike source 3 above, bass and treble
				// can both update from one message.
				case UPDATE_BASS_TREBLE_SET:
					musicZoneInfo = (MusicZoneInfo) msg.obj;
					if(musicZoneInfo == null){
						return;
					}
					if (musicZoneInfo.getBass()!=-1)
					{
						bass = musicZoneInfo.getBass();
						bassSeekBar.setProgress(bass);
					}
					if (musicZoneInfo.getHighs()!=-1)
					{
						treble = musicZoneInfo.getHighs();
						highsSeekBar.setProgress(treble);
					}
					break;
				// Messages for another channel are ignored, and the same four placeholder strings,
				// or null, show the not-started text.
				case UPDATE_TIME_SET:
					musicZoneInfo = (MusicZoneInfo) msg.obj;
					if(musicZoneInfo == null){
						return;
					}
					if (Integer.valueOf(musicZoneInfo.getChannelId()) != channelId) {
						return;
					}
					if (musicZoneInfo!=null) {
						if(musicZoneInfo.getPowerOffTime()!=null){
							if(musicZoneInfo.getPowerOffTime().equals("88:08") || musicZoneInfo.getPowerOffTime().equals("88:88") || musicZoneInfo.getPowerOffTime().equals("40:40")|| musicZoneInfo.getPowerOffTime().equals("136:136")){
								powerOffView.setText(getString(R.string.boottime_no_start));
							}else {
								powerOffView.setText(musicZoneInfo.getPowerOffTime());
							}
						}else {
							powerOffView.setText(getString(R.string.boottime_no_start));
						}
						if(musicZoneInfo.getPowerOnTime()!=null){
							if(musicZoneInfo.getPowerOnTime().equals("88:08") || musicZoneInfo.getPowerOnTime().equals("88:88") || musicZoneInfo.getPowerOnTime().equals("40:40") || musicZoneInfo.getPowerOnTime().equals("136:136")){
								powerOnView.setText(getString(R.string.boottime_no_start));
							}else {
								powerOnView.setText(musicZoneInfo.getPowerOnTime());
							}
						}else {
							powerOnView.setText(getString(R.string.boottime_no_start));
						}
					}else {
						powerOnView.setText(getString(R.string.boottime_no_start));
						powerOffView.setText(getString(R.string.boottime_no_start));
					}
					break;
				// The payload is the JSON wrapper built by the receiver. Its "msg" loses its first
				// 8 and last 2 characters; the remaining hex is uppercased, turned into bytes and
				// read as UTF-8, so 10 hex characters left give 5 bytes. If the payload is not
				// JSON, the exception is caught and the whole raw string is hex-decoded instead.
				case ACTION_WIFI_APLIST://wifi列表返回
					String result = (String) msg.obj;
					String host = "";
					String channel = "";
					String uuid = "";
					JSONObject json = null;
					try {
						json = new JSONObject(result);
						if(result !=null && result.contains("Ip")){
							host = json.getString("Ip");
						}
						if(result !=null && result.contains("ChannelId")){
							channel = String.valueOf(json.getInt("ChannelId"));
						}
						if(result.contains("uuid")){
							uuid = json.getString("uuid");
						}
						if(result.contains("msg")){
							String data = json.getString("msg");
							result = data.substring(8, data.length()-2);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					result = result.toUpperCase();
					byte[] res = StringUtils.hexStringToByte(result);
					String backInfo = result;
					try {
						backInfo = new String(res,"UTF-8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					if(backInfo !=null){
						Log.i(TAG,"wifirecvdata: "+backInfo);
						// The first matching substring wins, in this order: timer.list,
						// scene.list, eq, bass, treble, timer.del, then scene changes. A reply
						// whose text contains "timer.list" never reaches the later branches.
						if(backInfo.contains("timer.list")){
							try {
								JSONObject timerJson = new JSONObject(backInfo);
								// All three lists are emptied before parsing, so each reply
								// replaces the old entries. If "arg" or "nodeList" is missing, the
								// lists stay empty while the fixed rows keep their old text,
								// because the row loops sit inside the nodeList check.
								timerOnList.clear();
								timerOffList.clear();
								mTimerBeans.clear();
								JSONObject jsonObject = timerJson.optJSONObject("arg");
								if (jsonObject!=null) {
									JSONArray jsonArray = jsonObject.optJSONArray("nodeList");
									if (jsonArray != null) {
										for (int i = 0; i < jsonArray.length(); i++) {
											JSONObject data = jsonArray.getJSONObject(i);
											// Types 0, 3, 4, 5 and 6 become timed-play entries.
											// Missing fields take the opt defaults of 0, "" or
											// false, Media and Album are always set and stay empty
											// when absent, and an entry that throws is skipped on
											// its own.
											if(data.getInt("type") == 0||data.getInt("type") == 3||data.getInt("type") == 4||data.getInt("type") == 5||data.getInt("type") == 6){
												try {
													TimerBean timerBean = new TimerBean();
													timerBean.setId(data.optInt("id"));
													timerBean.setName(data.optString("name"));
													timerBean.setSource(data.optInt("source"));
													timerBean.setType(data.optInt("type"));
													timerBean.setTime(data.optString("time"));
													timerBean.setEnable(data.optBoolean("enable"));
													timerBean.setCircleDay(data.optInt("circleDay"));
													timerBean.setDate(data.optString("date"));
													timerBean.setRunTime(data.optInt("runTime"));
													timerBean.setVolume(data.optInt("volume"));
													timerBean.setChannelId(data.optInt("channelId"));
													Media media = new Media();
													Album album = new Album();
													timerBean.setTtsText(data.optString("ttsText"));
													timerBean.setAiText(data.optString("aiText"));
													timerBean.setHexCmd(data.optString("hexCmd"));
													timerBean.setSearchKey(data.optString("searchKey"));
													if (data.optJSONObject("media")!=null) {
														media.setName(data.optJSONObject("media").optString("name"));
														media.setUrl(data.optJSONObject("media").optString("url"));
													}
													if (data.optJSONObject("album")!=null){
														album.setName(data.optJSONObject("album").optString("name"));
														album.setUrl(data.optJSONObject("album").optString("url"));
													}
													timerBean.setAlbum(album);
													timerBean.setMedia(media);
													mTimerBeans.add(timerBean);
												} catch (Exception e) {
													e.printStackTrace();
												}
											}else{
												// Every other type becomes a power timer. getInt,
												// getString and getBoolean throw when a field is
												// missing, which stops the whole parse in the outer
												// catch and leaves the lists partly filled. enable
												// maps to 1 or 0, and source defaults to -1.
												Y4TimerObject timerObject = new Y4TimerObject();
												timerObject.setId(data.getInt("id"));
												timerObject.setType(data.getInt("type"));
												timerObject.setTime(data.getString("time"));
												timerObject.setCircleDay(data.optInt("circleDay"));
												timerObject.setDate(data.optString("date"));
												timerObject.setChannelId(data.optInt("channelId"));
												timerObject.setSource(data.optInt("source", -1));
												if(data.getBoolean("enable")){
													timerObject.setEnable(1);
												}else {
													timerObject.setEnable(0);
												}
												// Type 1 goes to the power-on list and type 2 to the
												// power-off list; any other type is dropped.
												if (data.getInt("type") == 1) {
													timerOnList.add(timerObject);
												} else if (data.getInt("type") == 2) {
													timerOffList.add(timerObject);
												}
											}
										}
										// Only the first four timers of each kind reach the fixed
										// rows. The view lists hold four entries for M7 and
										// JSON-protocol hosts and none for other hosts. Rows past the
										// last timer of their kind show none set.
										for (int i = 0; i < timerOnViewList.size(); i++) {
											if (i >= timerOnList.size()) {
												timerOnViewList.get(i).setText(R.string.music_zone_set_no_start);
											} else {
												if(timerOnList.get(i).getEnable()==0){
													timerOnViewList.get(i).setText(R.string.music_zone_set_no_start);
												}else {

													// Needs a time of at least five characters;
													// "07:30:00" shows as "07:30".
													timerOnViewList.get(i).setText(timerOnList.get(i).getTime().substring(0, 5));
												}
											}
										}
										for (int j = 0; j < timerOffViewList.size(); j++) {
											if (j >= timerOffList.size()) {
												timerOffViewList.get(j).setText(R.string.music_zone_set_no_start);
											} else {
												if(timerOffList.get(j).getEnable()==0){
													timerOffViewList.get(j).setText(R.string.music_zone_set_no_start);
												}else {
													timerOffViewList.get(j).setText(timerOffList.get(j).getTime().substring(0, 5));
												}
											}
										}
										// Rebuilds the scrollable row list from the new
										// power-timer lists.
										if (Utils.isM7Host(hostType)||MusicUtils.userJsonProtocol(curHost))
										addBootTimeLayout();
									}
								}
								// An empty list hides the timed-play RecyclerView; the adapter is
								// then told that its list changed in place.
								if (mTimerPlayAdapter != null) {
									if (mTimerBeans.size() > 0) {
										mRvTimerPlay.setVisibility(View.VISIBLE);
									} else {
										mRvTimerPlay.setVisibility(View.GONE);
									}
									mTimerPlayAdapter.notifyDataSetChanged();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}else if(backInfo.contains("scene.list")){
							try {
								JSONObject sceneJson = new JSONObject(backInfo);
								mSceneBeans.clear();
								JSONObject jsonObject = sceneJson.optJSONObject("arg");
								if (jsonObject!=null) {
									JSONArray jsonArray = jsonObject.optJSONArray("nodeList");
									if (jsonArray != null) {
										for (int i = 0; i < jsonArray.length(); i++) {
											JSONObject data = jsonArray.getJSONObject(i);
											// Scene types 0 to 6 are kept and any other type is
											// skipped, so a type-7 node does not appear. Field
											// defaults work as in the timer branch.
											if(data.getInt("type") == 0||data.getInt("type") == 1||data.getInt("type") == 2||data.getInt("type") == 3||data.getInt("type") == 4||data.getInt("type") == 5||data.getInt("type") == 6){
												try {
													SceneBean sceneBean = new SceneBean();
													sceneBean.setId(data.optInt("id"));
													sceneBean.setName(data.optString("name"));
													sceneBean.setSource(data.optInt("source"));
													sceneBean.setType(data.optInt("type"));
													sceneBean.setVolume(data.optInt("volume"));
													Media media = new Media();
													Album album = new Album();
													sceneBean.setTtsText(data.optString("ttsText"));
													sceneBean.setAiText(data.optString("aiText"));
													sceneBean.setHexCmd(data.optString("hexCmd"));
													sceneBean.setSearchKey(data.optString("searchKey"));
													if (data.optJSONObject("media")!=null) {
														media.setName(data.optJSONObject("media").optString("name"));
														media.setUrl(data.optJSONObject("media").optString("url"));
													}
													if (data.optJSONObject("album")!=null){
														album.setName(data.optJSONObject("album").optString("name"));
														album.setUrl(data.optJSONObject("album").optString("url"));
													}
													sceneBean.setAlbum(album);
													sceneBean.setMedia(media);
													mSceneBeans.add(sceneBean);
												} catch (Exception e) {
													e.printStackTrace();
												}
											}
										}
									}
								}
								if (sceneAdapter != null) {
									if (mSceneBeans.size() > 0) {
										mRvScene.setVisibility(View.VISIBLE);
									} else {
										mRvScene.setVisibility(View.GONE);
									}
									sceneAdapter.notifyDataSetChanged();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}else if(backInfo.contains("player.eq") || backInfo.contains("player.setEq")){
							try{
								JSONObject playerEqJson = new JSONObject(backInfo);
								JSONObject arg = playerEqJson.optJSONObject("arg");
								int eqIndex = arg.optInt("eq",0);
								soundEffectView.setText(soundEffect(eqIndex));
							} catch (JSONException e) {
								e.printStackTrace();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}else if(backInfo.contains("player.bass") || backInfo.contains("player.setBass")){
							try{
								JSONObject playerBassJson = new JSONObject(backInfo);
								JSONObject arg = playerBassJson.optJSONObject("arg");
								// The reply's bass value moves the slider directly and is not
								// written to preferences; the treble branch below does the same.
								int bassValue = arg.optInt("bass",0);
								bassProgress = bassValue;
								bassSeekBar.setProgress(bassProgress);
							} catch (JSONException e) {
								e.printStackTrace();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}else if(backInfo.contains("player.treb") || backInfo.contains("player.setTreb")){
							try{
								JSONObject playerTrebJson = new JSONObject(backInfo);
								JSONObject arg = playerTrebJson.optJSONObject("arg");
								int trebValue = arg.optInt("treb",0);
								highsProgress = trebValue;
								highsSeekBar.setProgress(highsProgress);
							} catch (JSONException e) {
								e.printStackTrace();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}else if (backInfo.contains("timer.del")){
							int start = 0;//起始下标
							int count = 10;//获取数量
							CommandUtils.getPowerOnAndOffList(channelId,start,count,hostIp,hostPort,setAddress,curHost);
						}else if (backInfo.contains("scene.add")||backInfo.contains("scene.del")||backInfo.contains("scene.set")){
							int start = 0;
							int count = 16;
							CommandUtils.getSceneList(channelId,start,count,hostIp,hostPort,setAddress,curHost);
						}
					}
					break;
			}
		}
	};

	/**
	 * Clears the container and inflates one row per stored timer, all power-on timers first and
	 * then all power-off timers, each group in reply order.
	 */
	private void addBootTimeLayout() {
		mLl_all_on_off.removeAllViews();
		for (Y4TimerObject y4TimerObject : timerOnList) {
			addBootTimeOffOn(y4TimerObject,0);
		}
		for (Y4TimerObject y4TimerObject : timerOffList) {
			addBootTimeOffOn(y4TimerObject,1);
		}
	}

	/**
	 * A bootType of 0 labels the row as power-on and 1 as power-off; the same value goes to the
	 * editor as "status", matching the fixed rows in onClick.
	 */
	private void addBootTimeOffOn(Y4TimerObject y4TimerObject, int bootType) {
		View view = LayoutInflater.from(PlayerSetActivity.this).inflate(R.layout.time_boot_item, null);
		TextView tvBootTimeName = view.findViewById(R.id.tv_boot_time_name);
		TextView tvBootTimeTime = view.findViewById(R.id.tv_boot_time_time);
		if(bootType==1){
			tvBootTimeName.setText("定时关机");
		}else {
			tvBootTimeName.setText("定时开机");
		}
		// The repeat days are turned into text by Utils, with that character removed, and appended
		// in parentheses only when something is left.
		String circleDay = Utils.circleDayInt2String(y4TimerObject.getCircleDay()).replace("周", "");
		if (!TextUtils.isEmpty(circleDay)) {
			tvBootTimeName.setText(tvBootTimeName.getText().toString() + "(" + circleDay + ")");
		}
		// A disabled timer shows the not-started text; an enabled one shows the first five
		// characters of its time.
		if (y4TimerObject.getEnable() == 0) {
			tvBootTimeTime.setText(R.string.music_zone_set_no_start);
		} else {
			tvBootTimeTime.setText(y4TimerObject.getTime().substring(0, 5));
		}
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping a row edits this exact timer with request code 0.
				Intent intent = new Intent(PlayerSetActivity.this, BootTimeActivity.class);
				intent.putExtra("status", bootType);
				intent.putExtra("setAddress", setAddress);
				intent.putExtra("musiczoneName", musiczoneName);
				Bundle bundle = new Bundle();
				bundle.putParcelable("timer", y4TimerObject);
				intent.putExtras(bundle);
				intent.putExtra("host", curHost);
				intent.putExtra("channelId", channelId);
				startActivityForResult(intent, 0);
			}
		});
		view.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				// After confirmation only the delete command is sent; the row goes away when the
				// timer.del reply makes the handler request and rebuild the list. Returning true
				// consumes the long press, so no tap fires.
				showAskDialog("", "是否删除此定时操作-" + y4TimerObject.getTime(), getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						CommandUtils.delTimer(channelId,y4TimerObject.getId(),hostIp, hostPort, setAddress, curHost);
						dialog.dismiss();
					}
				}, getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				return true;
			}
		});
		// Rows are appended in call order, so the container keeps the power-on-then-power-off
		// order.
		mLl_all_on_off.addView(view);
	}
}
