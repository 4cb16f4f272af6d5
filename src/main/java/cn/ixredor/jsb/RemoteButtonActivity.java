/*
 * Shows an on-screen infrared remote for one stored device and relays its key presses to a host
 * over the network through CommandUtils. onCreate picks a layout from the remote type and binds
 * its key views, whose tags hold keyIds. It then requests the remote's key list page by page. Each
 * reply arrives as a broadcast that RemoteButtonReceiver forwards to mHandler, which decodes it
 * and updates buttonList, moreButtonList, buttonList3 and the key drawables. Tapping a key whose
 * stored state is nonzero sends it; tapping any other key, or long-pressing, opens pop() to learn,
 * rename or delete. Air-conditioner keys instead change a local state model in SetKey and send the
 * whole state.
 */
package cn.ixredor.jsb;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.ixredor.jsb.activity.HomeActivity;
import cn.ixredor.jsb.common.AddButtonAdapter;
import cn.ixredor.jsb.common.CommandUtils;
import cn.ixredor.jsb.common.IRKeyValue;
import cn.ixredor.jsb.common.MusicEntryReceiver;
import cn.ixredor.jsb.common.MyGridView;
import cn.ixredor.jsb.common.PopRemoteListAdapter;
import cn.ixredor.jsb.common.ScreenUtils;
import cn.ixredor.jsb.common.StringUtils;
import cn.ixredor.jsb.common.ToastUtils;
import cn.ixredor.jsb.json.ButtonAddAck;
import cn.ixredor.jsb.json.ButtonAddArgAck;
import cn.ixredor.jsb.json.ButtonLearnAck;
import cn.ixredor.jsb.json.ButtonLearnArgAck;
import cn.ixredor.jsb.json.RemoteInfoAck;
import cn.ixredor.jsb.json.RemoteInfoArgAck;
import cn.ixredor.jsb.json.RemoteInfoArgButtonListAck;
import cn.ixredor.jsb.network.Constant;
import cn.ixredor.jsb.network.MusicZoneInfo;
import cn.ixredor.jsb.network.SearchHostInfo;
import cn.ixredor.jsb.network.IxredorEngine;
import cn.ixredor.jsb.weight.BaseActivity2;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One activity serves every device layout: initView binds only the views of the layout actually
 * shown, and the fields for the other layouts stay null. The activity is also the click listener
 * for keys, dialog buttons and the header back button, so onClick dispatches purely on view id.
 */
@SuppressLint("InflateParams")
public class RemoteButtonActivity extends BaseActivity2 implements OnClickListener{
	/**
	 * Host address, port and host record come from the launching Intent, and every CommandUtils
	 * call passes them on unchanged.
	 */
	private String hostIp;
	private int hostPort;
	/**
	 * remoteType is the code from the Intent extra "type". IRKeyValue.getTypeInId turns it into
	 * the layout index 0 to 8 used by onCreate and initView. Some branches also test remoteType
	 * directly against fixed codes.
	 */
	private int type,remoteType;
	/**
	 * Identifies the stored remote in every request sent to the host.
	 */
	private String remoteId;
	private RemoteButtonReceiver receiver;
	private SearchHostInfo curHost;
	private int layoutResID;
	private ImageView leftBtn,rightBtn;
	private TextView titleTextView;
	/**
	 * Every key received from remote.info replies, appended page by page. getButtonWithKeyId
	 * searches this list, so it is cleared before each full reload; without that, keys would be
	 * held twice.
	 */
	private ArrayList<RemoteInfoArgButtonListAck> buttonList = new ArrayList<RemoteInfoArgButtonListAck>();
	/**
	 * Non-number keys with keyId from 1 to 199, plus keys created through button.add replies. This
	 * list backs the grid in the other-keys dialog, and addButton takes its highest keyId to
	 * number a new key.
	 */
	private ArrayList<RemoteInfoArgButtonListAck> moreButtonList = new ArrayList<RemoteInfoArgButtonListAck>();
	/**
	 * Sorted positive keyIds of moreButtonList, rebuilt on each addButton call to find the largest
	 * one.
	 */
	private ArrayList<Integer> keys;
	/**
	 * keyId sent for the next custom key. It starts at 1 and becomes the largest existing custom
	 * keyId plus one whenever custom keys exist.
	 */
	private int id = 1;
	private String name;
	private TextView airSpeedImg,airModeImg,airValueImg,airManualImg,airAutoImg,airOtherImg;//空调
	private ImageView airPowerImg,airVolumeMinusImg,airVolumePlusImg;
	private TextView audioMenuImg,audioForwardImg,audioBackImg,audioPlayImg,audioRewindImg,audioPauseImg,
		audioLastSongImg,audioStopImg,audioNextSongImg;
	private ImageView audioPowerImg,audioMuteImg,
		audioProgrammeLeftImg,audioProgrammeRightImg,audioProgrammeUpImg,audioProgrammeDownImg,audioProgrammeOkImg,
		audioVolumePlusImg,audioVolumeMinusImg;

	private TextView boxBackImg,boxPlayPauseImg,boxNumberImg,boxOtherImg;//盒子
	private ImageView boxPowerImg,boxMuteImg,boxProgrammAddImg,boxProgrammSubImg,boxLeftImg,boxUpImg,
		boxRightImg,boxDownImg,boxOkImg,boxVolumnSubImg,boxVolumnAddImg;

	private TextView stbBackImg,stbMenuImg,stbNumberImg,stbGuideImg,stbOtherImg;//机顶盒
	private ImageView stbPowerImg,stbProgrammAddImg,stbProgrammSubImg,stbVolumeAddImg,
		stbVolumeSubImg,stbLeftImg,stbUpImg,stbRightImg,stbDownImg,stbOkImg;

	private TextView dvdBackImg,dvdMenuImg,dvdTitleImg,dvdFasterImg,dvdSlowerImg,dvdPreSongImg,dvdNextSongImg,//DVD
		dvdModeImg,dvdPauseImg,dvdStopImg,dvdPlayImg,dvdSwitchImg,dvdOtherImg;
	private ImageView dvdPowerImg,dvdMuteImg,dvdLeftImg,dvdUpImg,dvdRightImg,dvdDownImg,dvdOkImg;

	private TextView fanShakeImg, fanSleepImg, fanNumberImg, fanLightImg, fanTimerImg, fanSpeedImg,//风扇
		fanWindImg, fanLowImg, fanMiddleImg, fanHighImg, fanAnionImg, fanColdImg, fanModeImg, fanOtherImg;
	private ImageView fanPowerImg;

	private TextView oneImg,twoImg,threeImg,fourImg,fiveImg,sixImg,sevenImg,eightImg,nineImg,zeroImg,backNumImg,lineImg;//数字
	private TextView tvExitImg,tvMenuImg,tv123Img,tvAvImg,tvOtherImg;
	private ImageView tvPowerImg,tvMuteImg,tvBack,
		tvProgrammePlusImg,tvProgrammeMinusImg,tvProgrammeLeftImg,tvProgrammeRightImg,tvProgrammeUpImg,
		tvProgrammeDownImg,tvProgrammeOkImg,tvVolumePlusImg,tvVolumeMinusImg;

	private TextView pjtBrightImg,pjtViewSubImg,pjtPauseImg;
	private TextView pjtExitImg,pjtMenuImg,pjtSignalImg,pjtVideoImg,pjtComputerImg,pjtAutoImg,pjtViewAddImg,pjtOtherImg;
	private ImageView pjtOpenImg,pjtCloseImg,pjtMuteImg,
		pjtProgrammAddImg,pjtProgrammSubImg,pjtLeftImg,pjtUpImg,pjtRightImg,pjtDownImg,pjtOkImg,
		pjtVolumnAddImg,pjtVolumnSubImg;

	/**
	 * Image keys of the current layout, filled in initView. isAirAction starts at index 1 when
	 * enabling or disabling them, so the first key added, which for the air layout is power, stays
	 * usable while the unit is off.
	 */
	private ArrayList<ImageView> buttonViewList1 = new ArrayList<>();
	/**
	 * Text keys of the current layout that get long-press menus and state backgrounds. The "other"
	 * and number-pad opener keys are not added here.
	 */
	private ArrayList<TextView> buttonViewList2 = new ArrayList<>();
	/**
	 * Keys of the latest number-pad dialog, rebuilt by initNumberView each time that dialog opens.
	 */
	private ArrayList<TextView> buttonViewList3 = new ArrayList<>();
	PopupWindow mPopupWindow;int[] windowPos;
	private AlertDialog otherDialog;
	private AlertDialog numberDialog;

	/**
	 * Learning dialogs: learnRemoteDialog shows the result of a learn, and cancelLearnDialog shows
	 * that learning is in progress. Both are rebuilt on every open.
	 */
	private AlertDialog learnRemoteDialog,cancelLearnDialog;
	private TextView testInfoTxt,reLearnTxt,saveKeyTxt,cancelLearnTxt,cancelTextView;//红外学习，学习部分
	/**
	 * Number keys (names "0" to "9" and "-/--") taken from remote.info replies. showNumberDialog
	 * matches them to the pad keys by text.
	 */
	private ArrayList<RemoteInfoArgButtonListAck> buttonList3 = new ArrayList<RemoteInfoArgButtonListAck>();//按键列表
	private EditText remoteNameEditText,deviceTypeEditText;
	private String buttonName;
	/**
	 * keyId, as text, of the key being learned. It is set before learning starts and again by
	 * button.learn replies. The test, relearn, save and cancel-relearn handlers in onClick parse
	 * it.
	 */
	private String tag;
	/**
	 * Page size and current page for remote.info requests. pageNum is reset to 1 before every full
	 * reload and increased by mHandler while more keys remain.
	 */
	private int size = 20;
	private int pageNum = 1;

	private ImageView addBtn;
	private MyGridView gridView;
	private AddButtonAdapter addButtonAdapter;
	private Button addButtonEnterBtn,addButtonCancelBtn,relearnButtonEnterBtn,relearnButtonCancelBtn
		,renameButtonEnterBtn,renameButtonCancelBtn;
	private EditText renameEditText,buttonNameEditText;
	private PullToRefreshScrollView mPullRefreshScrollView;
	private AlertDialog addButtonDialog,relearnDialog,renameButtonDialog;
	/**
	 * keyId of the key last tapped in the other-keys grid; button_rename_enter sends the new name
	 * for this key.
	 */
	private int clickKeyId;
	private IxredorApplication application;

	private MusicEntryReceiver musicEntryReceiver;
	private MediaPlayer mediaPlayer;
	
	/**
	 * Message codes for mHandler. REMOTE_INFO_ACK carries the raw reply string from a broadcast,
	 * and ACTION_HOST finishes the activity when its object is non-null.
	 */
	private static final int NET_ERROR = 100;
	private static final int ACTION_CLOSE_MUSICZONE = 21;

	private static final int REMOTE_INFO_ACK = 101;
	private final int ACTION_HOST = 11;
	/***空调相关属性**/
	private ImageView airDirectionImage,airSpeedImage,airModeImage;
	private int mPower = 0;								//0 - 关机，1 - 开机
	private int mTemperature = 25;						//默认25度
	private int mWindRate = 1;							//1 - 自动，2 - 低速，3 - 中速，4 - 高速
	private int mWindDirection = 2;						//1 - 上，2 - 中，3 - 下
	private int mAutomaticWindDirection = 1;			//0 - 手动状态，1 - 自动上下扫风
	private int mMode = 2;								//1 - 自动，2 - 制冷，3 - 除湿，4 - 送风，5 - 制热
	/**
	 * Code of the last air key applied, set by SetKey: 1 with the power toggle, 2 with the mode
	 * step, 3 with the wind-rate step, 4 with the direction step, 5 with automatic swing, 6 with
	 * temperature up and 7 with temperature down. It is sent along with the air state.
	 */
	private int mKey = 1;

	@Override
	protected void onStart() {
		super.onStart();
	}
	
	/**
	 * Reads each launch extra only if present, so an absent key leaves its field at the default
	 * (null or 0). The layout index picks the content view, and indices 0 and 1 share the TV
	 * layout. Receivers are registered before the first remote.info request so the reply broadcast
	 * has a listener. The key lists are emptied so paging starts fresh at pageNum 1.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			if (bundle.containsKey("hostIp")) {
				hostIp = bundle.getString("hostIp");	
			}
			if (bundle.containsKey("hostPort")) {
				hostPort = bundle.getInt("hostPort");		
			}
			if (bundle.containsKey("type")) {
				remoteType = bundle.getInt("type");		
			}
			if (bundle.containsKey("remoteId")) {
				remoteId = bundle.getString("remoteId");		
			}
			if (bundle.containsKey("host")) {
				curHost = bundle.getParcelable("host");
			}
			if (bundle.containsKey("name")) {
				name = bundle.getString("name");
			}
		}
		// Layout index derived from remoteType; it is a local value, separate from the type field.
		int type = IRKeyValue.getTypeInId(remoteType);
		switch (type) {
		case 0:
			layoutResID = R.layout.tv_remote;
			setContentView(R.layout.tv_remote);
			break;
		case 1:
			layoutResID = R.layout.tv_remote;
			setContentView(R.layout.tv_remote);
			break;
		case 2:
			layoutResID = R.layout.air_conditioning_remote;
			setContentView(R.layout.air_conditioning_remote);
			break;
		case 3:
			layoutResID = R.layout.stu_box_remote;
			setContentView(R.layout.stu_box_remote);
			break;
		case 4:
			layoutResID = R.layout.box_remote;
			setContentView(R.layout.box_remote);
			break;
		case 5:
			layoutResID = R.layout.fun_remote;
			setContentView(R.layout.fun_remote);
			break;
		case 6:
			layoutResID = R.layout.projector_remote;
			setContentView(R.layout.projector_remote);
			break;
		case 7:
			layoutResID = R.layout.dvd_remote;
			setContentView(R.layout.dvd_remote);
			break;
		case 8:
			layoutResID = R.layout.audio_remote;
			setContentView(R.layout.audio_remote);
			break;
		default:
			break;
		}

		registerReceiver();
		initView();
		// MusicEntryReceiver listens only for FINISH_ACTIVITY_RECEIVER and is given mHandler. It
		// is created and registered once and unregistered in onDestroy.
		IntentFilter mIntentFilter = new IntentFilter();
		mIntentFilter.addAction(Constant.FINISH_ACTIVITY_RECEIVER);
		if (musicEntryReceiver == null) {
			musicEntryReceiver = new MusicEntryReceiver(RemoteButtonActivity.this, mHandler);
			this.registerReceiver(musicEntryReceiver, mIntentFilter);
		}
		if (buttonList3.size() > 0) {
			buttonList3.clear();
		}
		if (buttonList.size() > 0) {
			buttonList.clear();
		}
		// First page request. The reply comes back through RemoteButtonReceiver and mHandler,
		// which requests any further pages itself.
		CommandUtils.getRemoteInfo(size,pageNum,hostIp,hostPort,"00", remoteId, curHost);

	}

	/**
	 * Registers RemoteButtonReceiver for the four actions handled in onReceive. The null check
	 * limits it to one registration, matching the single unregister in onDestroy.
	 */
	private void registerReceiver(){
		IntentFilter mIntentFilter = new IntentFilter();
		mIntentFilter.addAction(Constant.SPECIAL_CLOSE_RECEIVER);
		mIntentFilter.addAction(Constant.NET_FAILED_RECEIVER);
		mIntentFilter.addAction(Constant.MUSIC_PLAY_CLOSED_RECEIVER);
		mIntentFilter.addAction(Constant.WIFI_SET_RECEIVER);
		if(receiver==null){
			receiver = new RemoteButtonReceiver();
			this.registerReceiver(receiver, mIntentFilter);
		}
	}

	/**
	 * Redraws the air-conditioner panel from mPower, mTemperature, mWindRate, mWindDirection,
	 * mAutomaticWindDirection and mMode. It posts to the UI thread because both clicks and
	 * mHandler call it. A value outside the listed cases leaves the previous indicator image in
	 * place.
	 */
	@SuppressLint("ResourceAsColor")
	private void isAirAction() {
		this.runOnUiThread(new Runnable() {
			@SuppressLint("ResourceAsColor")
			@Override
			public void run() {
				airValueImg.setText(String.valueOf(mTemperature));
				// Power off hides the three indicators, disables every image key from index 1 on,
				// and greys all text keys. Only the first image key (power) still responds, so the
				// unit can be turned back on.
				if(mPower == 0) {
					airDirectionImage.setVisibility(View.INVISIBLE);
					airSpeedImage.setVisibility(View.INVISIBLE);
					airModeImage.setVisibility(View.INVISIBLE);
					for (int i = 1; i < buttonViewList1.size(); i++) {
						ImageView btn = buttonViewList1.get(i);
						btn.setEnabled(false);
					}
					for (int i = 0; i < buttonViewList2.size(); i++) {
						TextView textView = buttonViewList2.get(i);
						textView.setEnabled(false);
						textView.setTextColor(Color.GRAY);
					}
				} else {
					airDirectionImage.setVisibility(View.VISIBLE);
					airSpeedImage.setVisibility(View.VISIBLE);
					airModeImage.setVisibility(View.VISIBLE);
					for (int i = 1; i < buttonViewList1.size(); i++) {
						ImageView btn = buttonViewList1.get(i);
						btn.setEnabled(true);
					}
					for (int i = 0; i < buttonViewList2.size(); i++) {
						TextView textView = buttonViewList2.get(i);
						textView.setEnabled(true);
						textView.setTextColor(Color.WHITE);
					}
					// Automatic swing overrides the direction image. mWindDirection is kept but
					// not shown while mAutomaticWindDirection is 1.
					if(mAutomaticWindDirection == 1) {
						airDirectionImage.setImageResource(R.drawable.img_zidong);
					} else {
						switch (mWindDirection) {
							case 1:
								airDirectionImage.setImageResource(R.drawable.img_fengxiang_shang);
								break;
							case 2:
								airDirectionImage.setImageResource(R.drawable.img_fengxiang_zhong);
								break;
							case 3:
								airDirectionImage.setImageResource(R.drawable.img_fengxiang_xia);
								break;
							default:
								break;
						}
					}
					switch (mWindRate) {
						case 1:
							airSpeedImage.setImageResource(R.drawable.img_zidong);
							break;
						case 2:
							airSpeedImage.setImageResource(R.drawable.img_fengliang_di);
							break;
						case 3:
							airSpeedImage.setImageResource(R.drawable.img_fengliang_zhong);
							break;
						case 4:
							airSpeedImage.setImageResource(R.drawable.img_fengliang_gao);
							break;
						default:
							break;
					}
					switch (mMode) {
						case 1:
							airModeImage.setImageResource(R.drawable.img_zidong);
							break;
						case 2:
							airModeImage.setImageResource(R.drawable.img_zhileng);
							break;
						case 3:
							airModeImage.setImageResource(R.drawable.img_choushi);
							break;
						case 4:
							airModeImage.setImageResource(R.drawable.img_songfeng);
							break;
						case 5:
							airModeImage.setImageResource(R.drawable.img_zhire);
							break;
						default:
							break;
					}
				}
			}
		});
	}

	//根据按钮遍历寻找数字键
	private Boolean isNumberKey(RemoteInfoArgButtonListAck button) {
		// Number keys are recognised by name alone: exactly "0" to "9" or "-/--". A null name, or
		// any other text such as "10", returns false.
		if (button.name != null) {
			if (button.name.equals("0") || button.name.equals("1")
					|| button.name.equals("2") || button.name.equals("3") || button.name.equals("4")
					|| button.name.equals("5") || button.name.equals("6") || button.name.equals("7")
					|| button.name.equals("8") || button.name.equals("9") || button.name.equals("-/--")) {
				return true;
			} else {
				return false;
			}
		}
		return false;
	}

	/**
	 * Binds the number pad inside a freshly shown dialog window and rebuilds buttonViewList3 in
	 * pad order. Every pad key uses this activity's onClick, where the remote_* cases either send
	 * the key or open pop() according to the view's tag.
	 */
	private void initNumberView(Window window){
		buttonViewList3.clear();
		oneImg = (TextView) window.findViewById(R.id.remote_one);
		oneImg.setOnClickListener(this);
		buttonViewList3.add(oneImg);
		twoImg = (TextView) window.findViewById(R.id.remote_two);
		twoImg.setOnClickListener(this);
		buttonViewList3.add(twoImg);
		threeImg = (TextView) window.findViewById(R.id.remote_three);
		threeImg.setOnClickListener(this);
		buttonViewList3.add(threeImg);
		fourImg = (TextView) window.findViewById(R.id.remote_four);
		fourImg.setOnClickListener(this);
		buttonViewList3.add(fourImg);
		fiveImg = (TextView) window.findViewById(R.id.remote_five);
		fiveImg.setOnClickListener(this);
		buttonViewList3.add(fiveImg);
		sixImg = (TextView) window.findViewById(R.id.remote_six);
		sixImg.setOnClickListener(this);
		buttonViewList3.add(sixImg);
		sevenImg = (TextView) window.findViewById(R.id.remote_seven);
		sevenImg.setOnClickListener(this);
		buttonViewList3.add(sevenImg);
		eightImg = (TextView) window.findViewById(R.id.remote_eight);
		eightImg.setOnClickListener(this);
		buttonViewList3.add(eightImg);
		nineImg = (TextView) window.findViewById(R.id.remote_nine);
		nineImg.setOnClickListener(this);
		buttonViewList3.add(nineImg);
		lineImg = (TextView) window.findViewById(R.id.remote_lines);
		lineImg.setOnClickListener(this);
		// For remoteType 16384, 32768 and 8448, the -/-- key is hidden and left out of
		// buttonViewList3. showNumberDialog therefore never tags or colours it.
		if (remoteType == 16384 || remoteType == 32768 || remoteType == 8448) {
			lineImg.setVisibility(View.INVISIBLE);
		} else {
			lineImg.setVisibility(View.VISIBLE);
			buttonViewList3.add(lineImg);
		}
		zeroImg = (TextView) window.findViewById(R.id.remote_zero);
		zeroImg.setOnClickListener(this);
		buttonViewList3.add(zeroImg);
		backNumImg = (TextView) window.findViewById(R.id.back_see);
		backNumImg.setOnClickListener(this);
		buttonViewList3.add(backNumImg);
		// Long presses on pad keys are consumed by returning true. They open no menu and do not
		// also fire a click.
		for (int i = 0; i < buttonViewList3.size(); i++) {
			TextView btn = buttonViewList3.get(i);
			btn.setOnLongClickListener(new OnLongClickListener() {
				@Override
				public boolean onLongClick(View arg0) {
					return true;
				}
			});
		}
	}
	
	/**
	 * Binds the header and the keys of the layout chosen in onCreate, registers click handlers and
	 * fills buttonViewList1 and buttonViewList2. It must run after setContentView, since every
	 * lookup uses the activity's findViewById. Each listed key's tag must hold an integer keyId,
	 * because clicks, long presses and mHandler all parse it with Integer.parseInt.
	 */
	private void initView() {    
		leftBtn = (ImageView) findViewById(R.id.left_btn);
		rightBtn = (ImageView) findViewById(R.id.right_btn);
		titleTextView = (TextView) findViewById(R.id.common_header_title);
		titleTextView.setText(name);
		buttonViewList1.clear();
		buttonViewList2.clear();
		switch (IRKeyValue.getTypeInId(remoteType)) {
		// Index 0 has no break and falls through to the TV setup of index 1.
		case 0:
			layoutResID = R.layout.tv_remote;
		case 1://红外，电视类
			layoutResID = R.layout.tv_remote;
			tvPowerImg = (ImageView) findViewById(R.id.tv_power);
			tvMuteImg = (ImageView) findViewById(R.id.tv_mute);//静音
			tvBack = (ImageView) findViewById(R.id.tv_back);
			tvProgrammePlusImg = (ImageView) findViewById(R.id.tv_programme_plus_img);//频道+
			tvProgrammeMinusImg = (ImageView) findViewById(R.id.tv_programme_minus_img);//频道-
			tvProgrammeLeftImg = (ImageView) findViewById(R.id.tv_programme_left);//左
			tvProgrammeRightImg = (ImageView) findViewById(R.id.tv_programme_right);//右
			tvProgrammeUpImg = (ImageView) findViewById(R.id.tv_programme_up);//上
			tvProgrammeDownImg = (ImageView) findViewById(R.id.tv_programme_down);//下
			tvProgrammeOkImg = (ImageView) findViewById(R.id.tv_programme_ok);//ok
			tvVolumePlusImg = (ImageView) findViewById(R.id.tv_volume_plus_img);//音量+
			tvVolumeMinusImg = (ImageView) findViewById(R.id.tv_volume_minus_img);//音量-
			tvPowerImg.setOnClickListener(this);
			tvMuteImg.setOnClickListener(this);
			tvBack.setOnClickListener(this);
			tvProgrammePlusImg.setOnClickListener(this);
			tvProgrammeMinusImg.setOnClickListener(this);
			tvProgrammeLeftImg.setOnClickListener(this);
			tvProgrammeRightImg.setOnClickListener(this);
			tvProgrammeUpImg.setOnClickListener(this);
			tvProgrammeDownImg.setOnClickListener(this);
			tvProgrammeOkImg.setOnClickListener(this);
			tvVolumePlusImg.setOnClickListener(this);
			tvVolumeMinusImg.setOnClickListener(this);
			buttonViewList1.add(tvPowerImg);//开关
			buttonViewList1.add(tvMuteImg);
			buttonViewList1.add(tvBack);
			buttonViewList1.add(tvProgrammePlusImg);
			buttonViewList1.add(tvProgrammeMinusImg);
			buttonViewList1.add(tvProgrammeLeftImg);
			buttonViewList1.add(tvProgrammeRightImg);
			buttonViewList1.add(tvProgrammeUpImg);
			buttonViewList1.add(tvProgrammeDownImg);
			buttonViewList1.add(tvProgrammeOkImg);
			buttonViewList1.add(tvVolumePlusImg);
			buttonViewList1.add(tvVolumeMinusImg);

			tvExitImg = (TextView) findViewById(R.id.tv_return_text);
			tvMenuImg = (TextView) findViewById(R.id.tv_menu_text);
			tv123Img = (TextView) findViewById(R.id.tv_one_two_three_text);
			tvAvImg = (TextView) findViewById(R.id.tv_av_text);//av
			tvOtherImg = (TextView) findViewById(R.id.tv_Other);
			tvMenuImg.setOnClickListener(this);
			tvExitImg.setOnClickListener(this);
			tv123Img.setOnClickListener(this);
			tvAvImg.setOnClickListener(this);
			tvOtherImg.setOnClickListener(this);
			// tv123Img and tvOtherImg open dialogs rather than sending a key, so they get no
			// long-press menu and no state background.
			buttonViewList2.add(tvMenuImg);
			buttonViewList2.add(tvExitImg);
			buttonViewList2.add(tvAvImg);

			break;
		case 2://红外，空调类
			layoutResID = R.layout.air_conditioning_remote;
			airValueImg = (TextView) findViewById(R.id.air_dushu);
			airValueImg.setText(String.valueOf(mTemperature));

			// Only the power key and the two step keys go into buttonViewList1. Power is added
			// first because isAirAction leaves index 0 enabled when the unit is off.
			airPowerImg = (ImageView) findViewById(R.id.air_power);//开关
			airVolumeMinusImg = (ImageView) findViewById(R.id.air_volume_plus_img);
			airVolumePlusImg = (ImageView) findViewById(R.id.air_volume_minus_img);
			airPowerImg.setOnClickListener(this);
			airVolumeMinusImg.setOnClickListener(this);
			airVolumePlusImg.setOnClickListener(this);
			buttonViewList1.add(airPowerImg);
			buttonViewList1.add(airVolumeMinusImg);
			buttonViewList1.add(airVolumePlusImg);

			airSpeedImg = (TextView) findViewById(R.id.air_flow);
			airModeImg = (TextView) findViewById(R.id.air_model_text);
			airManualImg = (TextView) findViewById(R.id.manual_wind_direction);
			airAutoImg = (TextView) findViewById(R.id.automatic_wind_direction);
			airOtherImg = (TextView) findViewById(R.id.air_other);
			airSpeedImg.setOnClickListener(this);
			airModeImg.setOnClickListener(this);
			airManualImg.setOnClickListener(this);
			airAutoImg.setOnClickListener(this);
			airOtherImg.setOnClickListener(this);
			buttonViewList2.add(airSpeedImg);
			buttonViewList2.add(airModeImg);
			buttonViewList2.add(airManualImg);
			buttonViewList2.add(airAutoImg);

			// Indicator images for swing, wind rate and mode; isAirAction sets their visibility
			// and drawables.
			airDirectionImage = (ImageView) findViewById(R.id.air_directionImg);
			airSpeedImage = (ImageView) findViewById(R.id.air_speedImg);
			airModeImage = (ImageView) findViewById(R.id.air_modeImg);
			break;
		case 3://红外，机顶盒类
			layoutResID = R.layout.stu_box_remote;
			stbPowerImg = (ImageView) findViewById(R.id.stb_power);
			stbPowerImg.setOnClickListener(this);
			buttonViewList1.add(stbPowerImg);

			stbProgrammAddImg = (ImageView) findViewById(R.id.stb_tv_programme_plus_img);
			stbProgrammAddImg.setOnClickListener(this);
			buttonViewList1.add(stbProgrammAddImg);
			stbProgrammSubImg = (ImageView) findViewById(R.id.stb_tv_programme_minus_img);
			stbProgrammSubImg.setOnClickListener(this);
			buttonViewList1.add(stbProgrammSubImg);
			stbVolumeAddImg = (ImageView) findViewById(R.id.stb_volume_plus_img);
			stbVolumeAddImg.setOnClickListener(this);
			buttonViewList1.add(stbVolumeAddImg);
			stbVolumeSubImg = (ImageView) findViewById(R.id.stb_volume_minus_img);
			stbVolumeSubImg.setOnClickListener(this);
			buttonViewList1.add(stbVolumeSubImg);
			stbLeftImg = (ImageView) findViewById(R.id.stb_programme_left);
			stbLeftImg.setOnClickListener(this);
			buttonViewList1.add(stbLeftImg);
			stbUpImg = (ImageView) findViewById(R.id.stb_programme_up);
			stbUpImg.setOnClickListener(this);
			buttonViewList1.add(stbUpImg);
			stbRightImg = (ImageView) findViewById(R.id.stb_programme_right);
			stbRightImg.setOnClickListener(this);
			buttonViewList1.add(stbRightImg);
			stbDownImg = (ImageView) findViewById(R.id.stb_programme_down);
			stbDownImg.setOnClickListener(this);
			buttonViewList1.add(stbDownImg);
			stbOkImg = (ImageView) findViewById(R.id.stb_programme_ok);
			stbOkImg.setOnClickListener(this);
			buttonViewList1.add(stbOkImg);

			stbNumberImg = (TextView) findViewById(R.id.stb_one_two_three);
			stbNumberImg.setOnClickListener(this);
			buttonViewList2.add(stbNumberImg);
			stbGuideImg = (TextView) findViewById(R.id.stb_guide);
			stbGuideImg.setOnClickListener(this);
			buttonViewList2.add(stbGuideImg);
			stbBackImg = (TextView) findViewById(R.id.stb_return);
			stbBackImg.setOnClickListener(this);
			buttonViewList2.add(stbBackImg);
			stbMenuImg = (TextView) findViewById(R.id.stb_menu);
			stbMenuImg.setOnClickListener(this);
			buttonViewList2.add(stbMenuImg);
			// The "other" key is wired for clicks but is not added to either list. It is therefore
			// never disabled, gets no state drawable and has no long-press menu. The same holds
			// for the "other" key in each layout.
			stbOtherImg = (TextView) findViewById(R.id.stb_other);
			stbOtherImg.setOnClickListener(this);

			break;
		case 4://红外，盒子类
			layoutResID = R.layout.box_remote;
			boxPowerImg = (ImageView) findViewById(R.id.box_power);//power
			boxPowerImg.setOnClickListener(this);
			buttonViewList1.add(boxPowerImg);
			boxMuteImg = (ImageView) findViewById(R.id.box_mute);//mute_
			boxMuteImg.setOnClickListener(this);
			buttonViewList1.add(boxMuteImg);
			boxProgrammAddImg = (ImageView) findViewById(R.id.box_channel_plus_img);//+
			boxProgrammAddImg.setOnClickListener(this);
			buttonViewList1.add(boxProgrammAddImg);
			boxProgrammSubImg = (ImageView) findViewById(R.id.box_channel_minus_img);//-
			boxProgrammSubImg.setOnClickListener(this);
			buttonViewList1.add(boxProgrammSubImg);
			boxLeftImg = (ImageView) findViewById(R.id.box_programme_left);
			boxLeftImg.setOnClickListener(this);
			buttonViewList1.add(boxLeftImg);
			boxUpImg = (ImageView) findViewById(R.id.box_programme_up);
			boxUpImg.setOnClickListener(this);
			buttonViewList1.add(boxUpImg);
			boxRightImg = (ImageView) findViewById(R.id.box_programme_right);
			boxRightImg.setOnClickListener(this);
			buttonViewList1.add(boxRightImg);
			boxDownImg = (ImageView) findViewById(R.id.box_programme_down);
			boxDownImg.setOnClickListener(this);
			buttonViewList1.add(boxDownImg);
			boxOkImg = (ImageView) findViewById(R.id.box_programme_ok);
			boxOkImg.setOnClickListener(this);
			buttonViewList1.add(boxOkImg);
			boxVolumnAddImg = (ImageView) findViewById(R.id.box_volume_plus_img);
			boxVolumnAddImg.setOnClickListener(this);
			buttonViewList1.add(boxVolumnAddImg);
			boxVolumnSubImg = (ImageView) findViewById(R.id.box_volume_minus_img);
			boxVolumnSubImg.setOnClickListener(this);
			buttonViewList1.add(boxVolumnSubImg);

			boxBackImg = (TextView) findViewById(R.id.box_return);//返回
			boxBackImg.setOnClickListener(this);
			buttonViewList2.add(boxBackImg);
			boxNumberImg = (TextView) findViewById(R.id.box_one_two_three);//1 2 3
			boxNumberImg.setOnClickListener(this);
			buttonViewList2.add(boxNumberImg);
			boxPlayPauseImg = (TextView) findViewById(R.id.box_play_pause);//play pause
			boxPlayPauseImg.setOnClickListener(this);
			buttonViewList2.add(boxPlayPauseImg);
			boxOtherImg = (TextView) findViewById(R.id.box_other);//other
			boxOtherImg.setOnClickListener(this);
			break;
		case 5://红外，风扇类
			layoutResID = R.layout.fun_remote;
			fanPowerImg = (ImageView) findViewById(R.id.fan_power);//风扇开关
			fanPowerImg.setOnClickListener(this);
			buttonViewList1.add(fanPowerImg);

			fanColdImg = (TextView) findViewById(R.id.fan_cold);//冷
			fanColdImg.setOnClickListener(this);
			buttonViewList2.add(fanColdImg);
			fanAnionImg = (TextView) findViewById(R.id.fan_anion);//阴
			fanAnionImg.setOnClickListener(this);
			buttonViewList2.add(fanAnionImg);
			fanModeImg = (TextView) findViewById(R.id.fan_mode);//mode
			fanModeImg.setOnClickListener(this);
			buttonViewList2.add(fanModeImg);
			fanShakeImg = (TextView) findViewById(R.id.fan_shake);//摇
			fanShakeImg.setOnClickListener(this);
			buttonViewList2.add(fanShakeImg);
			fanSleepImg = (TextView) findViewById(R.id.fan_sleep);//睡眠
			fanSleepImg.setOnClickListener(this);
			buttonViewList2.add(fanSleepImg);
			fanNumberImg = (TextView) findViewById(R.id.fan_number);//数字
			fanNumberImg.setOnClickListener(this);
			buttonViewList2.add(fanNumberImg);
			fanLightImg = (TextView) findViewById(R.id.fan_light);//light
			fanLightImg.setOnClickListener(this);
			buttonViewList2.add(fanLightImg);
			fanTimerImg = (TextView) findViewById(R.id.fan_time);//time
			fanTimerImg.setOnClickListener(this);
			buttonViewList2.add(fanTimerImg);
			fanSpeedImg = (TextView) findViewById(R.id.fan_speed);//speed
			fanSpeedImg.setOnClickListener(this);
			buttonViewList2.add(fanSpeedImg);
			fanWindImg = (TextView) findViewById(R.id.fan_wind);//wind
			fanWindImg.setOnClickListener(this);
			buttonViewList2.add(fanWindImg);
			fanLowImg = (TextView) findViewById(R.id.fan_low);//low
			fanLowImg.setOnClickListener(this);
			buttonViewList2.add(fanLowImg);
			fanMiddleImg = (TextView) findViewById(R.id.fan_middle);//middle
			fanMiddleImg.setOnClickListener(this);
			buttonViewList2.add(fanMiddleImg);
			fanHighImg = (TextView) findViewById(R.id.fan_high);//high
			fanHighImg.setOnClickListener(this);
			buttonViewList2.add(fanHighImg);
			fanOtherImg = (TextView) findViewById(R.id.fan_other);//other
			fanOtherImg.setOnClickListener(this);
			break;
		case 6://红外，投影仪类
			layoutResID = R.layout.projector_remote;
			pjtOpenImg = (ImageView) findViewById(R.id.pjt_open);//open
			pjtOpenImg.setOnClickListener(this);
			buttonViewList1.add(pjtOpenImg);
			pjtCloseImg = (ImageView) findViewById(R.id.pjt_close);//close
			pjtCloseImg.setOnClickListener(this);
			buttonViewList1.add(pjtCloseImg);
			pjtMuteImg = (ImageView) findViewById(R.id.pjt_mute);//静音
			pjtMuteImg.setOnClickListener(this);
			buttonViewList1.add(pjtMuteImg);
			pjtProgrammAddImg = (ImageView) findViewById(R.id.pjt_channel_plus_img);//频道+
			pjtProgrammAddImg.setOnClickListener(this);
			buttonViewList1.add(pjtProgrammAddImg);
			pjtProgrammSubImg = (ImageView) findViewById(R.id.pjt_channel_minus_img);//频道-
			pjtProgrammSubImg.setOnClickListener(this);
			buttonViewList1.add(pjtProgrammSubImg);
			pjtLeftImg = (ImageView) findViewById(R.id.pjt_programme_left);
			pjtLeftImg.setOnClickListener(this);
			buttonViewList1.add(pjtLeftImg);
			pjtUpImg = (ImageView) findViewById(R.id.pjt_programme_up);
			pjtUpImg.setOnClickListener(this);
			buttonViewList1.add(pjtUpImg);
			pjtRightImg = (ImageView) findViewById(R.id.pjt_programme_right);
			pjtRightImg.setOnClickListener(this);
			buttonViewList1.add(pjtRightImg);
			pjtDownImg = (ImageView) findViewById(R.id.pjt_programme_down);
			pjtDownImg.setOnClickListener(this);
			buttonViewList1.add(pjtDownImg);
			pjtOkImg = (ImageView) findViewById(R.id.pjt_programme_ok);
			pjtOkImg.setOnClickListener(this);
			buttonViewList1.add(pjtOkImg);
			pjtVolumnAddImg = (ImageView) findViewById(R.id.pjt_volume_plus_img);
			pjtVolumnAddImg.setOnClickListener(this);
			buttonViewList1.add(pjtVolumnAddImg);
			pjtVolumnSubImg = (ImageView) findViewById(R.id.pjt_volume_minus_img);//音量-
			pjtVolumnSubImg.setOnClickListener(this);
			buttonViewList1.add(pjtVolumnSubImg);

			pjtComputerImg = (TextView) findViewById(R.id.pjt_computer);//电脑
			pjtComputerImg.setOnClickListener(this);
			buttonViewList2.add(pjtComputerImg);
			pjtVideoImg = (TextView) findViewById(R.id.pjt_video);//影像
			pjtVideoImg.setOnClickListener(this);
			buttonViewList2.add(pjtVideoImg);
			pjtSignalImg = (TextView) findViewById(R.id.pjt_signal);//信号
			pjtSignalImg.setOnClickListener(this);
			buttonViewList2.add(pjtSignalImg);
			pjtMenuImg = (TextView) findViewById(R.id.pjt_menu);//菜单
			pjtMenuImg.setOnClickListener(this);
			buttonViewList2.add(pjtMenuImg);
			pjtAutoImg = (TextView) findViewById(R.id.pjt_auto);//自动
			pjtAutoImg.setOnClickListener(this);
			buttonViewList2.add(pjtAutoImg);
			pjtBrightImg = (TextView) findViewById(R.id.pjt_brighten);//提亮
			pjtBrightImg.setOnClickListener(this);
			buttonViewList2.add(pjtBrightImg);
			pjtViewAddImg = (TextView) findViewById(R.id.pjt_view_add);//视图+
			pjtViewAddImg.setOnClickListener(this);
			buttonViewList2.add(pjtViewAddImg);
			pjtViewSubImg = (TextView) findViewById(R.id.pjt_view_sub);//视图-
			pjtViewSubImg.setOnClickListener(this);
			buttonViewList2.add(pjtViewSubImg);
			pjtPauseImg = (TextView) findViewById(R.id.pjt_pause);//pause
			pjtPauseImg.setOnClickListener(this);
			buttonViewList2.add(pjtPauseImg);
			pjtExitImg = (TextView) findViewById(R.id.pjt_exit);//退出
			pjtExitImg.setOnClickListener(this);
			buttonViewList2.add(pjtExitImg);
			pjtOtherImg = (TextView) findViewById(R.id.pjt_other);//other
			pjtOtherImg.setOnClickListener(this);
			break;
		case 7://红外，DVD
			layoutResID = R.layout.dvd_remote;
			dvdPowerImg = (ImageView) findViewById(R.id.dvd_power);//power
			dvdPowerImg.setOnClickListener(this);
			buttonViewList1.add(dvdPowerImg);
			dvdMuteImg = (ImageView) findViewById(R.id.dvd_mute);//静音
			dvdMuteImg.setOnClickListener(this);
			buttonViewList1.add(dvdMuteImg);
			dvdLeftImg = (ImageView) findViewById(R.id.dvd_programme_left);
			dvdLeftImg.setOnClickListener(this);
			buttonViewList1.add(dvdLeftImg);
			dvdUpImg = (ImageView) findViewById(R.id.dvd_programme_up);
			dvdUpImg.setOnClickListener(this);
			buttonViewList1.add(dvdUpImg);
			dvdRightImg = (ImageView) findViewById(R.id.dvd_programme_right);
			dvdRightImg.setOnClickListener(this);
			buttonViewList1.add(dvdRightImg);
			dvdDownImg = (ImageView) findViewById(R.id.dvd_programme_down);
			dvdDownImg.setOnClickListener(this);
			buttonViewList1.add(dvdDownImg);
			dvdOkImg = (ImageView) findViewById(R.id.dvd_programme_ok);
			dvdOkImg.setOnClickListener(this);
			buttonViewList1.add(dvdOkImg);

			dvdSwitchImg = (TextView) findViewById(R.id.dvd_switch);//切换
			dvdSwitchImg.setOnClickListener(this);
			buttonViewList2.add(dvdSwitchImg);
			dvdPlayImg = (TextView) findViewById(R.id.dvd_play);//play
			dvdPlayImg.setOnClickListener(this);
			buttonViewList2.add(dvdPlayImg);
			dvdPauseImg = (TextView) findViewById(R.id.dvd_pause);//pause
			dvdPauseImg.setOnClickListener(this);
			buttonViewList2.add(dvdPauseImg);
			dvdStopImg = (TextView) findViewById(R.id.dvd_stop);//stop
			dvdStopImg.setOnClickListener(this);
			buttonViewList2.add(dvdStopImg);
			dvdPreSongImg = (TextView) findViewById(R.id.dvd_pre_song);//上一曲
			dvdPreSongImg.setOnClickListener(this);
			buttonViewList2.add(dvdPreSongImg);
			dvdNextSongImg = (TextView) findViewById(R.id.dvd_next_song);//下一曲
			dvdNextSongImg.setOnClickListener(this);
			buttonViewList2.add(dvdNextSongImg);
			dvdFasterImg = (TextView) findViewById(R.id.dvd_faster);//快进
			dvdFasterImg.setOnClickListener(this);
			buttonViewList2.add(dvdFasterImg);
			dvdSlowerImg = (TextView) findViewById(R.id.dvd_slower);//快退
			dvdSlowerImg.setOnClickListener(this);
			buttonViewList2.add(dvdSlowerImg);
			dvdTitleImg = (TextView) findViewById(R.id.dvd_title);//标题
			dvdTitleImg.setOnClickListener(this);
			buttonViewList2.add(dvdTitleImg);
			dvdModeImg = (TextView) findViewById(R.id.dvd_mode);//mode
			dvdModeImg.setOnClickListener(this);
			buttonViewList2.add(dvdModeImg);
			dvdMenuImg = (TextView) findViewById(R.id.dvd_menu);//menu
			dvdMenuImg.setOnClickListener(this);
			buttonViewList2.add(dvdMenuImg);
			dvdBackImg = (TextView) findViewById(R.id.dvd_return);//返回
			dvdBackImg.setOnClickListener(this);
			buttonViewList2.add(dvdBackImg);
			dvdOtherImg = (TextView) findViewById(R.id.dvd_other);//other
			dvdOtherImg.setOnClickListener(this);
			break; 
		case 8://红外，音响
			layoutResID = R.layout.audio_remote;

			audioPowerImg = (ImageView) findViewById(R.id.audio_power);//power
			audioMuteImg = (ImageView) findViewById(R.id.audio_mute);//静音
			audioProgrammeLeftImg = (ImageView) findViewById(R.id.audio_programme_left);
			audioProgrammeRightImg = (ImageView) findViewById(R.id.audio_programme_right);
			audioProgrammeUpImg = (ImageView) findViewById(R.id.audio_programme_up);
			audioProgrammeDownImg = (ImageView) findViewById(R.id.audio_programme_down);
			audioProgrammeOkImg = (ImageView) findViewById(R.id.audio_programme_ok);//ok
			audioVolumePlusImg = (ImageView) findViewById(R.id.audio_volume_plus_img);
			audioVolumeMinusImg = (ImageView) findViewById(R.id.audio_volume_minus_img);
			audioPowerImg.setOnClickListener(this);
			audioMuteImg.setOnClickListener(this);
			audioProgrammeLeftImg.setOnClickListener(this);
			audioProgrammeRightImg.setOnClickListener(this);
			audioProgrammeUpImg.setOnClickListener(this);
			audioProgrammeDownImg.setOnClickListener(this);
			audioProgrammeOkImg.setOnClickListener(this);
			audioVolumePlusImg.setOnClickListener(this);
			audioVolumeMinusImg.setOnClickListener(this);
			buttonViewList1.add(audioPowerImg);//开关
			buttonViewList1.add(audioMuteImg);
			buttonViewList1.add(audioProgrammeLeftImg);
			buttonViewList1.add(audioProgrammeRightImg);
			buttonViewList1.add(audioProgrammeUpImg);
			buttonViewList1.add(audioProgrammeDownImg);
			buttonViewList1.add(audioProgrammeOkImg);
			buttonViewList1.add(audioVolumePlusImg);
			buttonViewList1.add(audioVolumeMinusImg);


			audioBackImg =(TextView) findViewById(R.id.audio_back_text);
			audioRewindImg = (TextView) findViewById(R.id.audio_rewind_text);
			audioForwardImg = (TextView) findViewById(R.id.audio_fast_forward_text);
			audioPlayImg = (TextView) findViewById(R.id.audio_play_text);
			audioPauseImg = (TextView) findViewById(R.id.audio_pause_text);
			audioLastSongImg = (TextView) findViewById(R.id.audio_last_song_text);
			audioNextSongImg = (TextView) findViewById(R.id.audio_next_song_text);
			audioStopImg = (TextView) findViewById(R.id.audio_stop_text);
			audioMenuImg = (TextView) findViewById(R.id.audio_menu_text);

			audioBackImg.setOnClickListener(this);
			audioRewindImg.setOnClickListener(this);
			audioForwardImg.setOnClickListener(this);
			audioPlayImg.setOnClickListener(this);
			audioPauseImg.setOnClickListener(this);
			audioLastSongImg.setOnClickListener(this);
			audioNextSongImg.setOnClickListener(this);
			audioStopImg.setOnClickListener(this);
			audioMenuImg.setOnClickListener(this);
			buttonViewList2.add(audioBackImg);
			buttonViewList2.add(audioRewindImg);
			buttonViewList2.add(audioForwardImg);
			buttonViewList2.add(audioPlayImg);
			buttonViewList2.add(audioPauseImg);
			buttonViewList2.add(audioLastSongImg);
			buttonViewList2.add(audioNextSongImg);
			buttonViewList2.add(audioStopImg);
			buttonViewList2.add(audioMenuImg);
			break; 
		}
		// A long press on any listed key opens pop() for the keyId in its tag, whether or not the
		// key has been learned.
		for (int i = 0; i < buttonViewList1.size(); i++) {
			ImageView btn = buttonViewList1.get(i);
			btn.setOnLongClickListener(new OnLongClickListener() {//长按弹出操作菜单
				@Override
				public boolean onLongClick(View v) {
					int id = Integer.parseInt(v.getTag().toString());
					RemoteInfoArgButtonListAck button = getButtonWithKeyId(id);
					pop(v, id);
					return true;
				}
			});
		}
		for (int i = 0; i < buttonViewList2.size(); i++) {
			TextView btn = buttonViewList2.get(i);
			btn.setOnLongClickListener(new OnLongClickListener() {//长按弹出操作菜单
				@Override
				public boolean onLongClick(View v) {
					int id = Integer.parseInt(v.getTag().toString());
					RemoteInfoArgButtonListAck button = getButtonWithKeyId(id);
					pop(v, id);
					return true;
				}
			});
		}

		// The left header button leaves through goBack, and the right one is hidden.
		leftBtn.setOnClickListener(this);
		rightBtn.setVisibility(View.INVISIBLE);
	}

	/**
	 * Shows the relearn prompt after a failed learn. The dialog is built on the first call and
	 * only shown again on later calls, so its buttons keep their listeners. In onClick, enter
	 * restarts learning for tag, and cancel sends learnRemote with cmd 2 and closes the prompt.
	 */
	private void relearnDialog() {
		if(relearnDialog==null){
			relearnDialog = new AlertDialog.Builder(RemoteButtonActivity.this).create();
			View view = View.inflate(RemoteButtonActivity.this, R.layout.re_learn_remote_dialog, null);
			relearnDialog.setView(view);
			relearnDialog.show();
			Window window = relearnDialog.getWindow();
			window.setContentView(R.layout.re_learn_remote_dialog);
			TextView relearnFailText = (TextView) window.findViewById(R.id.button_relearn_text);
			relearnFailText.setText(getString(R.string.re_leanrn_key) + getString(R.string.re_leanrn));
			relearnButtonEnterBtn = (Button) window.findViewById(R.id.button_relearn_enter);
			relearnButtonCancelBtn = (Button) window.findViewById(R.id.button_relearn_cancel);
			relearnButtonEnterBtn.setOnClickListener(this);
			relearnButtonCancelBtn.setOnClickListener(this);
		}else{
			relearnDialog.show();
		}
	}

	/**
	 * Single dispatcher for every click in the activity and its dialogs, chosen by view id.
	 * Ordinary device keys share one rule: the view tag is the keyId, and the key is sent with
	 * setRemote cmd 1 only when buttonList holds it with a nonzero state. A key that is absent or
	 * has state 0 opens pop() instead. Air keys go through SetKey and setAirRemote.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.add_btn://自定义按键
			addButtonDialog();
			break;
		case R.id.add_button_name_cancel://取消创建按钮
			addButtonDialog.dismiss();
			break;
		case R.id.add_button_name_enter://创建按钮
			addButton();
			break;
		case R.id.air_flow://风量
		case R.id.automatic_wind_direction:
		case R.id.manual_wind_direction:
		case R.id.air_power://空调
		case R.id.air_model_text:
			// SetKey runs first so that setAirRemote carries the new state, and isAirAction
			// redraws afterwards. Example: with mWindRate 4, the key tagged 49157 sets mWindRate
			// to 1 and mKey to 3 before the command is sent.
			SetKey(Integer.parseInt(v.getTag().toString()));
			CommandUtils.setAirRemote(hostIp,hostPort,"00", remoteId, Integer.parseInt(v.getTag().toString()),"",
					1,"",mPower,mTemperature,mWindRate,mWindDirection,mAutomaticWindDirection,mMode,mKey, curHost);
			isAirAction();
			break;
		case R.id.air_other:
		case R.id.box_other:
		case R.id.dvd_other:
		case R.id.fan_other:
		case R.id.pjt_other:
		case R.id.stb_other:
		case R.id.tv_Other:
			showOtherDialog();
			break;
		case R.id.air_volume_minus_img:
			SetKey(Integer.parseInt(v.getTag().toString()));
			// In mode 1 a toast is shown but the command is still sent. SetKey leaves the
			// temperature unchanged in that mode.
			if(mMode == 1) {
				ToastUtils.showToast("自动模式下温度不可调");
			}
			CommandUtils.setAirRemote(hostIp,hostPort,"00", remoteId, Integer.parseInt(v.getTag().toString()),"",
					1,"",mPower,mTemperature,mWindRate,mWindDirection,mAutomaticWindDirection,mMode,mKey, curHost);
			isAirAction();
			break;
		case R.id.air_volume_plus_img:
			SetKey(Integer.parseInt(v.getTag().toString()));
			if(mMode == 1) {
				ToastUtils.showToast("自动模式下温度不可调");
			}
			CommandUtils.setAirRemote(hostIp,hostPort,"00", remoteId, Integer.parseInt(v.getTag().toString()),"",
					1,"",mPower,mTemperature,mWindRate,mWindDirection,mAutomaticWindDirection,mMode,mKey, curHost);
			isAirAction();
			break;
		case R.id.audio_mute:
		case R.id.audio_power:
		case R.id.audio_menu_text:
		case R.id.audio_back_text:
		case R.id.audio_play_text:
		case R.id.audio_rewind_text:
		case R.id.audio_next_song_text:
		case R.id.audio_last_song_text:
		case R.id.audio_pause_text:
		case R.id.audio_fast_forward_text:
		case R.id.audio_stop_text:
		case R.id.audio_programme_down:
		case R.id.audio_programme_left:
		case R.id.audio_programme_up:
		case R.id.audio_programme_right:
		case R.id.audio_programme_ok:
		case R.id.audio_volume_plus_img:
		case R.id.audio_volume_minus_img:
			int id1=Integer.parseInt(v.getTag().toString());
			RemoteInfoArgButtonListAck button1 =getButtonWithKeyId(id1);
			// Only a key held in buttonList with a nonzero state is sent. The break inside leaves
			// the switch so that pop() is skipped. A key with state 0, or one not found, opens the
			// action menu.
			if(button1!=null){
				if(button1.state!=0){
					CommandUtils.setRemote(hostIp,hostPort,"00", remoteId, Integer.parseInt(v.getTag().toString()),
							"",1,"",curHost);
					break;
				}
				pop(v, id1);
			}else{
				pop(v, id1);
			}
			break;
		case R.id.box_power:
		case R.id.box_mute:
		case R.id.box_channel_plus_img:
		case R.id.box_channel_minus_img:
		case R.id.box_programme_left:
		case R.id.box_programme_up:
		case R.id.box_programme_right:
		case R.id.box_programme_down:
		case R.id.box_programme_ok:
		case R.id.box_volume_plus_img:
		case R.id.box_volume_minus_img:
		case R.id.box_return:
		case R.id.box_play_pause:
			int id4 = Integer.parseInt(v.getTag().toString());
			RemoteInfoArgButtonListAck button4 = getButtonWithKeyId(id4);
			if (button4 != null) {
				if (button4.state != 0) {
					CommandUtils.setRemote(hostIp, hostPort, "00", remoteId, Integer.parseInt(v.getTag().toString()),
							"", 1, "", curHost);
					break;
				}
				pop(v, id4);
			} else {
				pop(v, id4);
			}
			break;
		case R.id.box_one_two_three://显示数字
			showNumberDialog();
			break;
		case R.id.button_relearn_cancel://取消从新学习
			// Cancelling a relearn sends learnRemote with cmd 2 for the key in tag. tag must
			// already hold a numeric keyId, or parseInt throws.
			CommandUtils.learnRemote(hostIp,hostPort,"00",remoteId,Integer.parseInt(tag),"",2,-1,-1,curHost);
			relearnDialog.dismiss();
			break;
		case R.id.button_relearn_enter://从新学习按钮
			relearnDialog.dismiss();
			application = IxredorApplication.getInstance();
			int isAdvancedLearning = application.isAdvancedLearning;
			// The learning mode comes from the application's isAdvancedLearning and is passed as
			// the command value. The in-progress dialog follows so that learning can be cancelled.
			CommandUtils.learnRemote(hostIp,hostPort,"00",remoteId,Integer.parseInt(tag),"",isAdvancedLearning,-1,-1,curHost);
			cancelLearnRemoteDialog();
			break;
		case R.id.button_rename_cancel:
			renameButtonDialog.cancel();
			break;
		case R.id.button_rename_enter:
			// An empty name is refused with a toast and the dialog stays open. Otherwise the
			// rename goes to clickKeyId, which is set when a key is tapped in the other-keys grid.
			String rename = renameEditText.getText().toString();
			if(rename!=null&&!"".equals(rename)){
				CommandUtils.renameButton(hostIp, hostPort, "00", remoteId, clickKeyId, rename, curHost);
				renameButtonDialog.cancel();
			}else{
				Toast.makeText(RemoteButtonActivity.this, getString(R.string.button_name_no), Toast.LENGTH_SHORT).show();
			}

			break;
		case R.id.cancel_learn:
			learnRemoteDialog.dismiss();
			break;
		case R.id.cancel_learn_text:
			// The key lists are emptied and paging restarts at page 1 before the keys are
			// requested again, because replies are appended.
			buttonList3.clear();
			pageNum = 1;
			if (buttonList.size() > 0) {
				buttonList.clear();
			}
			if (moreButtonList.size() > 0) {
				moreButtonList.clear();
			}
			CommandUtils.getRemoteInfo(size, pageNum, hostIp, hostPort, "00", remoteId, curHost);
			cancelLearnDialog.dismiss();
			break;
		case R.id.dvd_power:
		case R.id.dvd_mute:
		case R.id.dvd_programme_left:
		case R.id.dvd_programme_up:
		case R.id.dvd_programme_right:
		case R.id.dvd_programme_down:
		case R.id.dvd_programme_ok:
		case R.id.dvd_switch:
		case R.id.dvd_play:
		case R.id.dvd_pause:
		case R.id.dvd_stop:
		case R.id.dvd_pre_song:
		case R.id.dvd_next_song:
		case R.id.dvd_faster:
		case R.id.dvd_slower:
		case R.id.dvd_title:
		case R.id.dvd_mode:
		case R.id.dvd_menu:
		case R.id.dvd_return:
			int id7=Integer.parseInt(v.getTag().toString());
			RemoteInfoArgButtonListAck button7 =getButtonWithKeyId(id7);
			if(button7!=null){
				if(button7.state!=0){
					CommandUtils.setRemote(hostIp,hostPort,"00", remoteId, Integer.parseInt(v.getTag().toString()),
							"",1,"",curHost);
					break;
				}
				pop(v, id7);
			}else{
				pop(v, id7);
			}
			break;
		case R.id.fan_power:
		case R.id.fan_shake:
		case R.id.fan_sleep:
		case R.id.fan_light:
		case R.id.fan_time:
		case R.id.fan_speed:
		case R.id.fan_wind:
		case R.id.fan_low:
		case R.id.fan_middle:
		case R.id.fan_high:
		case R.id.fan_anion:
		case R.id.fan_cold:
		case R.id.fan_mode:
			int id5 = Integer.parseInt(v.getTag().toString());
			RemoteInfoArgButtonListAck button5 = getButtonWithKeyId(id5);
			if (button5 != null) {
				if (button5.state != 0) {
					CommandUtils.setRemote(hostIp, hostPort, "00", remoteId, Integer.parseInt(v.getTag().toString()),
							"", 1, "", curHost);
					break;
				}
				pop(v, id5);
			} else {
				pop(v, id5);
			}
			break;
		case R.id.fan_number:
			showNumberDialog();
			break;
		// Adds a new remote using the device-type field's hint text, not its contents, together
		// with the typed name, then closes this screen.
		case R.id.infrared_remote_enter:
			String deviceType = deviceTypeEditText.getHint().toString();
			String remoteName = remoteNameEditText.getText().toString();
			CommandUtils.addRemote(hostIp,hostPort,"00",type,deviceType,remoteName,-1, curHost);
			learnRemoteDialog.dismiss();
			finish();
			break;
		case R.id.left_btn:
			goBack();
			break;
		case R.id.pjt_open:
		case R.id.pjt_close:
		case R.id.pjt_mute:
		case R.id.pjt_channel_plus_img:
		case R.id.pjt_channel_minus_img:
		case R.id.pjt_computer:
		case R.id.pjt_video:
		case R.id.pjt_signal:
		case R.id.pjt_menu:
		case R.id.pjt_auto:
		case R.id.pjt_brighten:
		case R.id.pjt_view_add:
		case R.id.pjt_view_sub:
		case R.id.pjt_pause:
		case R.id.pjt_exit:
		case R.id.pjt_programme_left:
		case R.id.pjt_programme_up:
		case R.id.pjt_programme_right:
		case R.id.pjt_programme_down:
		case R.id.pjt_programme_ok:
		case R.id.pjt_volume_plus_img:
		case R.id.pjt_volume_minus_img:
			int id6 = Integer.parseInt(v.getTag().toString());
			RemoteInfoArgButtonListAck button6 = getButtonWithKeyId(id6);
			if (button6 != null) {
				if (button6.state != 0) {
					CommandUtils.setRemote(hostIp, hostPort, "00", remoteId, Integer.parseInt(v.getTag().toString()),
							"", 1, "", curHost);
					break;
				}
				pop(v, id6);
			} else {
				pop(v, id6);
			}
			break;
		// Relearn from the result dialog restarts learning for tag with the current mode. It then
		// closes the result dialog and shows the in-progress dialog again.
		case R.id.re_learn:
			application = IxredorApplication.getInstance();
			int advancedLearning = application.isAdvancedLearning;
			CommandUtils.learnRemote(hostIp,hostPort,"00",remoteId,Integer.parseInt(tag),"",advancedLearning,-1,-1,curHost);
			learnRemoteDialog.dismiss();
			cancelLearnRemoteDialog();
			break;
		case R.id.remote_eight:
		case R.id.remote_five:
		case R.id.remote_four:
		case R.id.remote_lines:
		case R.id.remote_nine:
		case R.id.remote_one:
		case R.id.remote_seven:
		case R.id.remote_six:
		case R.id.remote_three:
		case R.id.remote_two:
		case R.id.remote_zero:
			// Where a matching number key exists, showNumberDialog has replaced this pad key's tag
			// with that key's keyId. The lookup therefore uses the device's own keyId.
			int id =Integer.parseInt(v.getTag().toString());
			RemoteInfoArgButtonListAck button =getButtonWithKeyId(id);
			if(button!=null){
				if(button.state!=0){
					CommandUtils.setRemote(hostIp,hostPort,"00", remoteId, Integer.parseInt(v.getTag().toString()),
							"",1,"",curHost);
					break;
				}
				pop(v, id);
			}else{
				pop(v, id);
			}
			break;
		case R.id.save_key:
			// Saving a learned key sends setRemote with cmd 2. A later button.set reply whose arg
			// has cmd 2 makes mHandler reload all keys.
			CommandUtils.setRemote(hostIp,hostPort,"00",remoteId,Integer.parseInt(tag),"",2,"",curHost);
			learnRemoteDialog.dismiss();
			break;
		case R.id.stb_power:
		case R.id.stb_tv_programme_plus_img:
		case R.id.stb_tv_programme_minus_img:
		case R.id.stb_volume_plus_img:
		case R.id.stb_volume_minus_img:
		case R.id.stb_programme_left:
		case R.id.stb_programme_up:
		case R.id.stb_programme_right:
		case R.id.stb_programme_down:
		case R.id.stb_programme_ok:
		case R.id.stb_guide:
		case R.id.stb_return:
		case R.id.stb_menu:
			int id3 = Integer.parseInt(v.getTag().toString());
			RemoteInfoArgButtonListAck button3 = getButtonWithKeyId(id3);
			if (button3 != null) {
				if (button3.state != 0) {
					CommandUtils.setRemote(hostIp, hostPort, "00", remoteId, Integer.parseInt(v.getTag().toString()),
							"", 1, "", curHost);
					break;
				}
				pop(v, id3);
			} else {
				pop(v, id3);
			}
			break;
		case R.id.stb_one_two_three:
			showNumberDialog();
			break;
		case R.id.test_info:
			// Test sends the key in tag with cmd 1, the same command used for normal key presses.
			CommandUtils.setRemote(hostIp,hostPort,"00",remoteId,Integer.parseInt(tag),"",1,"",curHost);
			break;
		case R.id.tv_power:
		case R.id.tv_mute:
		case R.id.tv_back:
		case R.id.tv_programme_plus_img:
		case R.id.tv_programme_minus_img:
		case R.id.tv_programme_left:
		case R.id.tv_programme_right:
		case R.id.tv_programme_up:
		case R.id.tv_programme_down:
		case R.id.tv_programme_ok:
		case R.id.tv_volume_plus_img:
		case R.id.tv_volume_minus_img:
		case R.id.tv_return_text:
		case R.id.tv_menu_text:
		case R.id.tv_av_text:
			int id2 = Integer.parseInt(v.getTag().toString());
			RemoteInfoArgButtonListAck button2 = getButtonWithKeyId(id2);
			if (button2 != null) {
				if (button2.state != 0) {
					CommandUtils.setRemote(hostIp, hostPort, "00", remoteId, Integer.parseInt(v.getTag().toString()),
							"", 1, "", curHost);
					break;
				}
				pop(v, id2);
			} else {
				pop(v, id2);
			}
			break;
			case R.id.tv_one_two_three_text:
				showNumberDialog();
				break;
			default:
				break;
			}
	}

	/**
	 * Linear search of buttonList, returning the first key with this keyId, or null when none
	 * matches; callers then open pop(). Keys added through a button.add reply are held only in
	 * moreButtonList, so this search does not find them.
	 */
	private RemoteInfoArgButtonListAck getButtonWithKeyId(int keyId) {
		RemoteInfoArgButtonListAck button=null;
		for (int i = 0; i < buttonList.size(); i++) {
			RemoteInfoArgButtonListAck btnButtonListAck =buttonList.get(i);
			if(btnButtonListAck.keyId==keyId){
				return btnButtonListAck;
			}
		}
		return button;
	}

	/**
	 * Applies one air-conditioner key to the local state before it is sent; any other code changes
	 * nothing, mKey included. 49153 toggles mPower between 0 and 1. 49155 steps mMode 1, 2, ..., 5
	 * and then back to 1. 49157 steps mWindRate up to 4 and then back to 1. 49159 steps
	 * mWindDirection up to 3, then back to 1, and turns swing off. 49161 turns swing on.
	 */
	private void SetKey(int _key) {
		if (_key == 49153) {
			mKey = 1;
			if(mPower == 0){
				mPower = 1;
			}
			else{
				mPower = 0;
			}
		}
		if (_key == 49155) {
			mKey = 2;
			if(mMode == 5){
				mMode = 1;
			}
			else{
				mMode++;
			}
		}
		// In every mode except 1, temperature up adds one, with a ceiling of 30. Example: mode 3
		// at 25 gives 26, and at 30 it stays 30. Mode 1 leaves the temperature as it is.
		if (_key == 49163) {
			mKey = 6;
			if(mMode == 2 || mMode == 5) {
				if(mTemperature < 30){
					mTemperature++;
				}else{
					mTemperature = 30;
				}
			}else if (mMode != 1){
				if(mTemperature < 30){
					mTemperature++;
				}else{
					mTemperature = 30;
				}
			}
		}
		// Temperature down mirrors this with a floor of 16. Example: mode 2 at 17 gives 16, and at
		// 16 it stays 16. Mode 1 again leaves the value unchanged.
		if (_key == 49165) {
			mKey = 7;
			if(mMode == 2 || mMode == 5) {
				if(mTemperature > 16){
					mTemperature--;
				}else{
					mTemperature = 16;
				}
			}else if (mMode != 1){
				if(mTemperature > 16){
					mTemperature--;
				}else{
					mTemperature = 16;
				}
			}
		}

		if (_key == 49161) {
			mKey = 5;
			mAutomaticWindDirection = 1;
		}
		if (_key == 49157) {
			mKey = 3;
			if (mWindRate >= 4){
				mWindRate = 1;
			} else {
				mWindRate++;
			}
		}
		if (_key == 49159) {
			mKey = 4;
			if(mWindDirection >= 3){
				mWindDirection = 1;
			}else{
				mWindDirection++;
			}
			mAutomaticWindDirection = 0;
		}
	}

	/**
	 * Looks up the view's keyId in buttonList. A key with state 1 only shows its keyId in a toast.
	 * Any other state, or no match, opens the single-item learn popup from showPop. The view tag
	 * must be a String here, since it is cast before parsing.
	 */
	private void showPopWindow4View(View view) {
		int tag = Integer.valueOf((String) view.getTag());
		if (buttonList != null && buttonList.size() != 0) {
			for (int i = 0; i < buttonList.size(); i++) {
				RemoteInfoArgButtonListAck button = buttonList.get(i);
				if (button != null && button.keyId > -1) {
					int keyId = Integer.valueOf(button.keyId);
					if (tag == keyId) {
						if (button.state == 1) {
							Toast.makeText(RemoteButtonActivity.this, keyId + "", Toast.LENGTH_SHORT).show();
							return;
						} else {
							showPop(view);
							return;
						}
					}
				}
			}
		}
		showPop(view);
	}

	/**
	 * Single-item learn menu anchored below the view. It stores the key in tag so the learn
	 * dialogs that follow act on it. A key whose tag exceeds 12 gets a black background. Choosing
	 * the item starts learning in the current mode and shows the in-progress dialog.
	 */
	private void showPop(View view) {
		ArrayList<String> dataList = new ArrayList<String>();
		dataList.add(getString(R.string.remote_learn));
		LayoutInflater inflater = LayoutInflater.from(RemoteButtonActivity.this);
		View contentView = inflater.inflate(R.layout.pop_remote_list_down, null);
		String tagStr = (String) view.getTag();
		tag=tagStr;
		if (Integer.valueOf(tagStr) > 12) {
			contentView.setBackgroundColor(getResources().getColor(R.color.black));
		}
		// Fixed 80 by 150 pixel focusable popup. A background drawable is set because PopupWindow
		// needs one to close on outside touches on older platform levels.
		final PopupWindow mPopupWindow = new PopupWindow(contentView, 80, 150, true);
		mPopupWindow.setBackgroundDrawable(new ColorDrawable());
		ListView listView = (ListView) contentView.findViewById(R.id.remote_listview);
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				switch ((int) id) {
				case 0:
					application = IxredorApplication.getInstance();
					int isAdvancedLearning = application.isAdvancedLearning;//判断是否是从新学习还是高级学习
					CommandUtils.learnRemote(hostIp, hostPort, "00", remoteId, Integer.parseInt(tagStr), "",
							isAdvancedLearning, -1, -1, curHost);
					cancelLearnRemoteDialog();
					break;
				}
				mPopupWindow.dismiss();
			}
		});
		PopRemoteListAdapter popRemoteListAdapter = new PopRemoteListAdapter(RemoteButtonActivity.this, dataList);
		listView.setAdapter(popRemoteListAdapter);
		int[] windowPos = new int[2];
		int xOff = 10;
		windowPos[0] += 0;
		windowPos[1] -= xOff;
		// Shown 30 px to the left of and 5 px below the anchor's bottom-left corner.
		mPopupWindow.showAsDropDown(view, -30, 5);
	}
	/**  
	 * @Title: calculatePopWindowPos 
	 * @Description: 计算PopWindow的显示方位
	 * @param anchorView 锚点view
	 * @param contentView 内容view
	 */
	private int[] calculatePopWindowPos(final View anchorView, final View contentView) {   
		// Places a popup in screen coordinates but does not choose the direction itself. It reads
		// isUp as left by calculatePopWindowPos2 or calculatePopWindowPos3, so pop() always calls
		// one of those first. Up puts the popup's top windowHeight above the anchor's top; down
		// puts it at the anchor's bottom edge, with x at the anchor's left.
		final int windowPos[] = new int[2];    
		final int anchorLoc[] = new int[2];    // 获取锚点View在屏幕上的左上角坐标位置        
		anchorView.getLocationOnScreen(anchorLoc);   
		final int anchorHeight = anchorView.getHeight();  
		// 获取屏幕的高宽      
		final int screenHeight = ScreenUtils.getScreenHeight(anchorView.getContext());
		final int screenWidth = ScreenUtils.getScreenWidth(anchorView.getContext());    
		// 计算contentView的高宽     
		contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);  
		// The measure call just above, with UNSPECIFIED, gives the content's natural height before
		// the popup exists.
		final int windowHeight = contentView.getMeasuredHeight();       
		final int windowWidth = contentView.getWidth();       
		windowPos[0] = screenWidth - windowWidth;              
		if (screenHeight - anchorLoc[1] + 0 - anchorHeight < windowHeight) {       
		}        
		windowPos[1] = screenHeight - anchorLoc[1] - anchorHeight;       
		if (isUp) {                        
			// 向上显示                  
			windowPos[0] = anchorLoc[0];                 
			windowPos[1] = anchorLoc[1] - windowHeight + 0;               
		} else {                   
			// 否则向下显示                  
			windowPos[0] = anchorLoc[0];                  
			windowPos[1] = anchorLoc[1] + anchorHeight;          
		}        
		return windowPos;        
	}
	/**
	 * Direction of the last computed popup, where true means above the anchor.
	 * calculatePopWindowPos2 and 3 set it; pop() and calculatePopWindowPos read it.
	 */
	boolean isUp = false;     // 默认向下显示
	
	/**
	 * Closes the screen with a slide-in-left, slide-out-right transition.
	 * overridePendingTransition follows finish() so that it applies to this exit.
	 */
	private void goBack() {
		finish();     
		RemoteButtonActivity.this.overridePendingTransition(
				android.R.anim.slide_in_left, android.R.anim.slide_out_right);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back event is handled here. Repeats from a held back key go to the
		// default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onResume() {
		// When IxredorApplication.status is set, the host search restarts and this screen closes.
		if (IxredorApplication.status) {
			IxredorApplication app = (IxredorApplication) getApplication();
			app.getSearchHost();
			finish();
		}
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Stops and releases the player if it is playing, then unregisters both receivers that
		// onCreate registered.
		if(mediaPlayer!=null&&mediaPlayer.isPlaying()){
			mediaPlayer.stop();
			mediaPlayer.release();
		}
		if (musicEntryReceiver != null) {
			unregisterReceiver(musicEntryReceiver);
		}
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
		super.onDestroy();
	}

	/**
	 * Validates the name, picks the new keyId and asks the host to add the key. mHandler handles
	 * the button.add reply: it lists the key and starts learning it. Example: custom keyIds 3, 7
	 * and 5 sort to [3, 5, 7], so id becomes 8. With moreButtonList empty, id keeps its current
	 * value, which is 1 at start.
	 */
	private void addButton(){//添加自定义按键
		String buttonName = buttonNameEditText.getText().toString();
		if(buttonName!=null&&!"".equals(buttonName)){
			if(moreButtonList!=null&&moreButtonList.size()>0){
				keys=new ArrayList<Integer>();
				for (int i = 0; i < moreButtonList.size(); i++) {
					if(moreButtonList.get(i).keyId>0){
						keys.add(moreButtonList.get(i).keyId);
					}
				}
				Collections.sort(keys);
				int maxNum = keys.get(keys.size()-1);
				if (maxNum < 1) {
					id=1;
				}else{
					id=maxNum;
					id++;
				}
			}
			CommandUtils.addButton(hostIp,hostPort,"00",remoteId,id,"",buttonName,curHost);
			addButtonDialog.cancel();
		}else{
			Toast.makeText(RemoteButtonActivity.this, getString(R.string.button_name_no), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Builds a new name dialog on every call. show() comes before window.setContentView so the
	 * window exists and the custom layout replaces the default one. The buttons route to onClick,
	 * where enter calls addButton and cancel dismisses the dialog.
	 */
	private void addButtonDialog() {//创建自定义按键弹窗

			addButtonDialog = new AlertDialog.Builder(RemoteButtonActivity.this).create();
			View view = View.inflate(RemoteButtonActivity.this, R.layout.add_button_dialog, null);
			addButtonDialog.setView(view);
			addButtonDialog.show();
			Window window = addButtonDialog.getWindow();
			window.setContentView(R.layout.add_button_dialog);
			addButtonEnterBtn = (Button) window.findViewById(R.id.add_button_name_enter);
			addButtonCancelBtn = (Button) window.findViewById(R.id.add_button_name_cancel);
			buttonNameEditText = (EditText) window.findViewById(R.id.button_name_edit);
			addButtonEnterBtn.setOnClickListener(this);
			addButtonCancelBtn.setOnClickListener(this);

	}

	/**
	 * Shows moreButtonList in a grid with an add button. Tapping a key with state 1 sends it by
	 * name, and any other state opens pop(); a long press always opens pop(). Both store the key's
	 * name in buttonName for renameButtonDialog to pre-fill, and a tap also sets clickKeyId. The
	 * row id reported by the adapter is used as the index into moreButtonList.
	 */
	private void showOtherDialog() {
		otherDialog = new AlertDialog.Builder(RemoteButtonActivity.this).create();
		View view = View.inflate(RemoteButtonActivity.this, R.layout.other_remote_button_pad, null);
		otherDialog.setView(view);
		otherDialog.show();
		Window window = otherDialog.getWindow();
		window.setContentView(R.layout.other_remote_button_pad);
		addBtn = (ImageView) window.findViewById(R.id.add_btn);
		addBtn.setOnClickListener(this);
		gridView = (MyGridView) window.findViewById(R.id.other_button_gridview);
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		gridView.setOnItemClickListener(new OnItemClickListener() {		//按键点击事件
			@Override
			public void onItemClick(AdapterView<?> arg0, View view, final int position, long id) {
				RemoteInfoArgButtonListAck button=moreButtonList.get((int) id);
				if(button!=null&&button.keyId>-1){
					buttonName = button.name;
					clickKeyId=button.keyId;
				if(button.state == 1) {//按钮状态判断
					CommandUtils.setRemote(hostIp, hostPort, "00", remoteId, button.keyId,
							buttonName, 1, "", curHost);
				}else {
						pop(view, button.keyId);
					}
				}
			}
		});
		gridView.setOnItemLongClickListener(new OnItemLongClickListener() {//长按弹出操作菜单
			@Override
			public boolean onItemLongClick(AdapterView<?> av, View v,
										   int pos, long id) {
				RemoteInfoArgButtonListAck button=moreButtonList.get((int) id);
				if(button!=null&&button.keyId>-1){
					buttonName = button.name;
				pop(v,button.keyId);
				}
				return true;
			}
		});
		mPullRefreshScrollView = (PullToRefreshScrollView) window.findViewById(R.id.pull_refresh_scrollview2);//上下拉刷新
		mPullRefreshScrollView.setMode(Mode.BOTH);
		mPullRefreshScrollView.setOnRefreshListener(new OnRefreshListener2<ScrollView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// The pull handlers in both directions end the refresh at once and request
				// nothing.
				mPullRefreshScrollView.onRefreshComplete();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				mPullRefreshScrollView.onRefreshComplete();
			}
		});

		// mHandler calls notifyDataSetChanged on this adapter after it adds a key to
		// moreButtonList.
		addButtonAdapter = new AddButtonAdapter(RemoteButtonActivity.this, moreButtonList);
		gridView.setAdapter(addButtonAdapter);

	}

	/**
	 * Opens the number pad and links each pad key to the device key of the same name. For each
	 * number key in buttonList3, the first pad view whose text equals the name takes that keyId as
	 * its tag. It also gets a background by state: btn_cir_selector for 0, otherwise
	 * btn_cir_selector2. Pad keys with no match keep the tag from the layout.
	 */
	private void showNumberDialog() {
		numberDialog = new AlertDialog.Builder(RemoteButtonActivity.this).create();
		View view = View.inflate(RemoteButtonActivity.this, R.layout.num_remote_pad, null);
		numberDialog.setView(view);
		numberDialog.show();
		Window window = numberDialog.getWindow();
		window.setContentView(R.layout.num_remote_pad);
		initNumberView(window);
		for (int i = 0; i < buttonList3.size(); i++) {
			RemoteInfoArgButtonListAck button = buttonList3.get(i);//遍历数字按键
			if (button != null && button.keyId > -1) {
				if (isNumberKey(button) == true) {
					for (int j = 0; j < buttonViewList3.size(); j++) {
						TextView view3 = buttonViewList3.get(j);
						if (view3.getText().equals(button.name)) {
							view3.setTag(button.keyId);
							if (button.state == 0) {
								view3.setBackgroundResource(R.drawable.btn_cir_selector);
							} else {
								view3.setBackgroundResource(R.drawable.btn_cir_selector2);
							}
							break;
						}
					}
				}
			}
		}
	}

	/**
	 * Shows the learning-in-progress dialog, rebuilt on each call. Its cancel text
	 * (cancel_learn_text) clears all key lists and reloads from page 1. It must exist before a
	 * successful button.learn reply arrives, because learnRemoteDialog dismisses it first.
	 */
	private void cancelLearnRemoteDialog() {
		cancelLearnDialog = new AlertDialog.Builder(RemoteButtonActivity.this).create();
		View view = View.inflate(RemoteButtonActivity.this, R.layout.learn_remote_dialog, null);
		cancelLearnDialog.setView(view);
		cancelLearnDialog.show();
		Window window = cancelLearnDialog.getWindow();
		window.setContentView(R.layout.learn_remote_dialog);
		cancelTextView = (TextView) window.findViewById(R.id.cancel_learn_text);
		cancelTextView.setOnClickListener(this);
	}

	/**
	 * Replaces the in-progress dialog with the learn result dialog. Its test, relearn, save and
	 * cancel entries are handled in onClick, and all use tag. cancelLearnDialog must already
	 * exist.
	 */
	private void learnRemoteDialog() {
		cancelLearnDialog.dismiss();
		learnRemoteDialog = new AlertDialog.Builder(RemoteButtonActivity.this).create();
		View view = View.inflate(RemoteButtonActivity.this, R.layout.tv_remote_test, null);
		learnRemoteDialog.setView(view);
		learnRemoteDialog.show();
		Window window = learnRemoteDialog.getWindow();
		window.setContentView(R.layout.tv_remote_test);
		testInfoTxt = (TextView) window.findViewById(R.id.test_info);
		reLearnTxt = (TextView) window.findViewById(R.id.re_learn);
		saveKeyTxt = (TextView) window.findViewById(R.id.save_key);
		cancelLearnTxt = (TextView) window.findViewById(R.id.cancel_learn);
		testInfoTxt.setOnClickListener(this);
		reLearnTxt.setOnClickListener(this);
		saveKeyTxt.setOnClickListener(this);
		cancelLearnTxt.setOnClickListener(this);
	}


	/**
	 * Opens the action menu beside a key. Placement uses window coordinates for keyIds 1 to 199
	 * and screen coordinates otherwise. That call also sets isUp, which selects the up or down
	 * layout. A one-item menu uses a different background drawable.
	 */
	private void pop(View view,int keyId){//长按按键操作
		IxredorApplication application=(IxredorApplication)getApplication();
		ArrayList<String> dataList = new ArrayList<String>();
		// Example: keyId 8203 gets only the learn row, while keyId 5 gets rename, learn and
		// delete.
		if(keyId>200){
			dataList.add(getString(R.string.remote_learn));
		}else{
			dataList.add(getString(R.string.update_name));
			dataList.add(getString(R.string.remote_learn));
			dataList.add(getString(R.string.delete));
		}
		LayoutInflater inflater = LayoutInflater.from(RemoteButtonActivity.this);
		View contentView = inflater.inflate(R.layout.pop_add_button_down, null);
		if(dataList.size()==1){
			contentView.setBackgroundResource(R.drawable.pop_dialog_up2);
		}
		int[] location=new int[2];
		int[] windowPos;
		if(keyId>0&&keyId<200){
		view.getLocationInWindow(location);
		windowPos = calculatePopWindowPos3(view, contentView);
		}else{
		view.getLocationOnScreen(location);
		windowPos = calculatePopWindowPos2(view, contentView);
		}
		int xPosition = windowPos[0];
		int yPosition = windowPos[1];
		// The upward branch inflates the up layout and recomputes the position with
		// calculatePopWindowPos, which reads the isUp just set. The popup here is a local
		// variable, while the downward branch stores it in the mPopupWindow field.
		if (isUp) {
			LayoutInflater inflater1 = LayoutInflater.from(RemoteButtonActivity.this);
			View contentView1 = inflater1.inflate(R.layout.pop_add_button_up, null);
			if(dataList.size()==1){
				contentView1.setBackgroundResource(R.drawable.pop_dialog_down2);
			}
			int[] windowPos1 = calculatePopWindowPos(view, contentView1);
			PopupWindow mPopupWindow = new PopupWindow(contentView1,
					contentView1.getMeasuredWidth(), contentView1.getMeasuredHeight(), true);
			mPopupWindow.setFocusable(true);        // 设置PopupWindow可获得焦点    
			mPopupWindow.setOutsideTouchable(true);  // 设置PopupWindow可触摸补充区域    
			mPopupWindow.update();
			mPopupWindow.setBackgroundDrawable(new BitmapDrawable());     // 最好设置下这个背景，否则 setFocusable 设置无效  
			ListView listView = (ListView)contentView1.findViewById(R.id.remote_listview);
			listView.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// The id reported by the adapter serves as the row index. Row 0 renames for
					// keyIds below 200 and learns otherwise, since keyIds above 200 list learn as
					// their only row. Learning stores keyId in tag first so the learn dialogs
					// target it. It sends cmd 1 when isAdvancedLearning is 1, else 0.
					switch ((int)id) {
					case 0:
						if(keyId<200){
						renameButtonDialog();
						}else{
						int cmd=0;
						if(application.isAdvancedLearning==1) {
							cmd=1;
						}
						tag=String.valueOf(keyId);
						CommandUtils.learnRemote(hostIp,hostPort,"00",remoteId,keyId,
							"",cmd,-1,-1,curHost);
						cancelLearnRemoteDialog();
						}
						break;
					case 1://从新学习
						int cmd=0;
						if(application.isAdvancedLearning==1) {
						cmd=1;
						}
						tag=String.valueOf(keyId);
						CommandUtils.learnRemote(hostIp,hostPort,"00",remoteId,keyId,
							"",cmd,-1,-1,curHost);
						cancelLearnRemoteDialog();
						break;
					case 2://删除按键
						// Delete only sends delButton; the key lists are not changed here.
						CommandUtils.delButton(hostIp, hostPort, "00", remoteId, keyId, curHost);
						break;
					}
					mPopupWindow.dismiss();
				}
			});
			PopRemoteListAdapter popRemoteListAdapter = new PopRemoteListAdapter(RemoteButtonActivity.this, dataList);
			listView.setAdapter(popRemoteListAdapter);
			mPopupWindow.showAtLocation(view, Gravity.START|Gravity.TOP, windowPos1[0], windowPos1[1]);
		} else {
			// A downward menu is placed 2 px below the anchor's bottom edge.
			yPosition += 2;
			mPopupWindow = new PopupWindow(contentView, 
					contentView.getMeasuredWidth(), contentView.getMeasuredHeight(), true);
			mPopupWindow.setFocusable(true);        // 设置PopupWindow可获得焦点    
			mPopupWindow.setOutsideTouchable(true);  // 设置PopupWindow可触摸补充区域    
			mPopupWindow.update();
			mPopupWindow.setBackgroundDrawable(new BitmapDrawable());     // 最好设置下这个背景，否则 setFocusable 设置无效  
			ListView listView = (ListView)contentView.findViewById(R.id.remote_listview);
			listView.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					switch ((int)id) {
					case 0:
						if(keyId<200){
						renameButtonDialog();
						}else{
						int cmd=0;
						if(application.isAdvancedLearning==1) {
						cmd=1;
						}
						tag=String.valueOf(keyId);
						CommandUtils.learnRemote(hostIp,hostPort,"00",remoteId,keyId,
									"",cmd,-1,-1,
								curHost);
						cancelLearnRemoteDialog();
						}
						break;
				case 1:
					int cmd=0;
					if(application.isAdvancedLearning==1) {
						cmd=1;
					}
					tag=String.valueOf(keyId);
					CommandUtils.learnRemote(hostIp,hostPort,"00",remoteId,keyId,
							"",cmd,-1,-1,
							curHost);
					cancelLearnRemoteDialog();
					break;
				case 2:
					CommandUtils.delButton(hostIp, hostPort, "00", remoteId, keyId, curHost);
					break;
				}
					mPopupWindow.dismiss();
				}
			});
			PopRemoteListAdapter popRemoteListAdapter = new PopRemoteListAdapter(RemoteButtonActivity.this, dataList);
			listView.setAdapter(popRemoteListAdapter);
			mPopupWindow.showAtLocation(view, Gravity.START|Gravity.TOP, xPosition, yPosition);
		}
	}
	/**
	 * Chooses above or below the anchor from screen coordinates and stores the choice in isUp.
	 * Example: screen height 1920, anchor top 1700 and anchor height 150 leave 70 px below. A 200
	 * px popup does not fit, so isUp is true and y = 1700 − 200 = 1500. x is always the anchor's
	 * left edge.
	 */
	private int[] calculatePopWindowPos2(final View anchorView, final View contentView) {
		final int windowPos[] = new int[2];
		final int anchorLoc[] = new int[2];// 获取锚点View在屏幕上的左上角坐标位置      
		anchorView.getLocationOnScreen(anchorLoc);
		final int anchorHeight = anchorView.getHeight();        // 获取屏幕的高宽 
		final int screenHeight = ScreenUtils.getScreenHeight(anchorView.getContext());
		final int screenWidth = ScreenUtils.getScreenWidth(anchorView.getContext());   
		// 计算contentView的高宽      
		contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);  
		final int windowHeight = contentView.getMeasuredHeight();      
		final int windowWidth = contentView.getMeasuredWidth();
		int statusHeight=getStatusHeight(this);
		int num = screenHeight - anchorLoc[1] - anchorHeight;
		isUp = num < windowHeight ? true : false;
		if (isUp) { // 下方剩余空间不足，向上显示      
			windowPos[0] = anchorLoc[0];
			windowPos[1] = anchorLoc[1] - windowHeight;
		} else {                   // 否则向下显示    
			windowPos[0] = anchorLoc[0];
			windowPos[1] = anchorLoc[1]+anchorHeight;    
			}
		return windowPos;    }

	/**
	 * Makes the same choice as calculatePopWindowPos2, but from the anchor's position in its own
	 * window as given by getLocationInWindow. The comparison still uses the full screen height.
	 */
	private int[] calculatePopWindowPos3(final View anchorView, final View contentView) {
		final int windowPos[] = new int[2];
		final int anchorLoc[] = new int[2];// 获取锚点View在窗口中的左上角坐标位置      
		anchorView.getLocationInWindow(anchorLoc);
		final int anchorHeight = anchorView.getHeight();        // 获取屏幕的高宽
		final int screenHeight = ScreenUtils.getScreenHeight(anchorView.getContext());
		final int screenWidth = ScreenUtils.getScreenWidth(anchorView.getContext());   
		// 计算contentView的高宽      
		contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		final int windowHeight = contentView.getMeasuredHeight();
		final int windowWidth = contentView.getMeasuredWidth();
		int statusHeight=getStatusHeight(this);
		int num = screenHeight - anchorLoc[1] - anchorHeight;
		isUp = num < windowHeight ? true : false;
		if (isUp) { // 下方剩余空间不足，向上显示
			windowPos[0] = anchorLoc[0];
			windowPos[1] = anchorLoc[1] - windowHeight;
		} else {                   // 否则向下显示
			windowPos[0] = anchorLoc[0];
			windowPos[1] = anchorLoc[1]+anchorHeight;
		}
		return windowPos;    }

	/**
	 * Reads the platform's internal status_bar_height dimension id by reflection and converts it
	 * to pixels. Any failure, such as the class not being found, is printed and -1 is returned.
	 */
	public int getStatusHeight(Context context){
		int statusHeight = -1;
		try {
			Class<?> clazz = Class.forName("com.android.internal.R$dimen");
			Object object = clazz.newInstance();
			int height = Integer.parseInt(clazz.getField("status_bar_height").get(object).toString());
			statusHeight = context.getResources().getDimensionPixelSize(height);
		} catch (Exception e) { e.printStackTrace(); }
		return statusHeight;
	}
	/**
	 * Builds a new rename dialog on each call, pre-filled with buttonName, the last key chosen in
	 * the other-keys grid. Enter and cancel are handled in onClick.
	 */
	private void renameButtonDialog() {//重命名按键弹窗
		renameButtonDialog = new AlertDialog.Builder(RemoteButtonActivity.this).create();
		View view = View.inflate(RemoteButtonActivity.this, R.layout.rename_button_dialog, null);
		renameButtonDialog.setView(view);
		renameButtonDialog.show();
		Window window = renameButtonDialog.getWindow();
		window.setContentView(R.layout.rename_button_dialog);
		renameButtonEnterBtn = (Button) window.findViewById(R.id.button_rename_enter);
		renameButtonCancelBtn = (Button) window.findViewById(R.id.button_rename_cancel);
		renameEditText = (EditText) window.findViewById(R.id.button_rename_edit);
		renameEditText.setText(buttonName);
		renameButtonEnterBtn.setOnClickListener(this);
		renameButtonCancelBtn.setOnClickListener(this);
	}

	/**
	 * Turns broadcasts into activity actions. WIFI_SET_RECEIVER carries the raw reply in the
	 * wifiApList extra, which is passed to mHandler as REMOTE_INFO_ACK. A network failure sets
	 * IxredorEngine.close, posts NET_ERROR, opens HomeActivity and closes this screen.
	 * SPECIAL_CLOSE_RECEIVER only closes the screen.
	 */
	class RemoteButtonReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (Constant.WIFI_SET_RECEIVER.equals(action)) {
				Bundle bundle = intent.getExtras();
				String s = bundle.getString("wifiApList");
				Message msg = mHandler.obtainMessage(REMOTE_INFO_ACK);
				msg.obj = s;
				mHandler.sendMessage(msg);
			} else if (Constant.NET_FAILED_RECEIVER.equals(action)) {
				IxredorEngine.close = true;
				Message msg = mHandler.obtainMessage(NET_ERROR);
				mHandler.sendMessage(msg);
				Intent intent1 = new Intent(RemoteButtonActivity.this, HomeActivity.class);
				RemoteButtonActivity.this.startActivity(intent1);
				goBack();
			} else if (Constant.SPECIAL_CLOSE_RECEIVER.equals(action)) {
				goBack();
			} else if (Constant.MUSIC_PLAY_CLOSED_RECEIVER.equals(action)){
				Bundle bundle = intent.getExtras();
				IxredorApplication app = IxredorApplication.getInstance();
				int id = app.address;
				if (bundle != null) {
					if (bundle.containsKey("info")) {
						MusicZoneInfo tempInfo = bundle.getParcelable("info");
						if (tempInfo.getHostIP().equals(app.hostIp) && tempInfo.getChannelId().equals(String.valueOf(id))) {
							Message msg = mHandler.obtainMessage(ACTION_CLOSE_MUSICZONE);
							mHandler.sendMessage(msg);
						}
					}
				}
			}
		}
	}

	/**
	 * Runs on the main thread and processes every reply. REMOTE_INFO_ACK decodes the payload, then
	 * checks the markers button.set, remote.info, button.learn and button.add in that order. The
	 * checks are substring tests on the whole decoded text, so a reply containing two markers is
	 * handled by the first match only.
	 */
	@SuppressLint("ResourceAsColor")
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
				case REMOTE_INFO_ACK:
					RemoteInfoAck remoteInfoAck;
					Gson gson = new Gson();
					String wifiRecvData = (String) msg.obj;
					// Drops the first 8 and last 2 characters of the framed string, upper-cases
					// the hex between them and decodes the bytes as UTF-8 text. The string must be
					// at least 10 characters long for substring to succeed.
					wifiRecvData = wifiRecvData.substring(8,wifiRecvData.length()-2).toUpperCase();
					byte[] byteArrays = StringUtils.hexStringToByte(wifiRecvData);
					try {
						wifiRecvData = new String(byteArrays,"UTF-8");
					} catch (UnsupportedEncodingException e1) {
						e1.printStackTrace();
					}
					JSONObject jsonObject;
					JSONObject argObject;
					if (wifiRecvData != null) {
						// A reply without the word power updates the stored state of one key,
						// matched by keyId, in both buttonList and moreButtonList. Drawables are
						// not redrawn until the next remote.info reply is processed. A reply
						// containing power carries the air-conditioner state, which overwrites the
						// local model before isAirAction redraws.
						if(wifiRecvData.contains("button.set")){
							try {
								jsonObject = new JSONObject(wifiRecvData);
								if(!wifiRecvData.contains("power")){
									argObject = jsonObject.getJSONObject("arg");
									int key=argObject.getInt("keyId");
									for (int i = 0; i < buttonList.size(); i++) {
										RemoteInfoArgButtonListAck button = buttonList.get(i);
										if(button != null && button.keyId > -1){
											int keyId = Integer.valueOf(button.keyId);
											if(keyId==key){
												button.state = argObject.getInt("state");
												break;
											}
										}
									}
									for (int i = 0; i < moreButtonList.size(); i++) {
										RemoteInfoArgButtonListAck button = moreButtonList.get(i);
										if(button != null && button.keyId > -1){
											int keyId = Integer.valueOf(button.keyId);
											if(keyId==key){
												button.state = argObject.getInt("state");
												break;
											}
										}
									}
								}else{
									argObject = jsonObject.getJSONObject("arg");
									mPower = argObject.getInt("power");
									// The reported temperature is applied only when it is above
									// 15. The other air fields are always overwritten.
									int temperature = argObject.getInt("temperature");
									if(temperature > 15) {
										mTemperature = temperature;
									}
									mWindRate  = argObject.getInt("windRate");
									mWindDirection  = argObject.getInt("windDirection");
									mAutomaticWindDirection = argObject.getInt("autoWind");
									mMode = argObject.getInt("mode");
									mKey = argObject.getInt("curKey");
									isAirAction();
								}
								// Separately from the branch above, a cmd of 2 in arg clears all
								// three key lists and reloads from page 1, which refreshes every
								// drawable.
								if(wifiRecvData.contains("cmd")){
									argObject = jsonObject.getJSONObject("arg");
									int cmd=argObject.getInt("cmd");
									if(cmd==2){
										buttonList.clear();
										moreButtonList.clear();
										buttonList3.clear();
										pageNum = 1;
										CommandUtils.getRemoteInfo(size,pageNum,hostIp,hostPort,"00",remoteId, curHost);
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}else if(wifiRecvData.contains("remote.info")){
							// Gson maps the reply into RemoteInfoAck. total is the key count the
							// host reports for this remote and decides below whether another page
							// is requested.
							remoteInfoAck = gson.fromJson(wifiRecvData,new TypeToken<RemoteInfoAck>(){}.getType());
							if (remoteInfoAck != null) {
								RemoteInfoArgAck argAck = remoteInfoAck.arg;
								int total = argAck.total;
								// For remoteType 49152, a reply carrying airInfo also restores the
								// air-conditioner state. A temperature of 15 or below is ignored,
								// so the panel keeps its previous value.
								if (remoteType == 49152 && wifiRecvData.contains("airInfo")) {
									try {
										jsonObject = new JSONObject(wifiRecvData);
										argObject = jsonObject.getJSONObject("arg");
										JSONObject airObject = argObject.getJSONObject("airInfo");
										mPower = airObject.getInt("power");
										int temperature = airObject.getInt("temperature");
										if(temperature > 15) {
											mTemperature = temperature;
										}
										mWindRate  = airObject.getInt("windRate");
										mWindDirection  = airObject.getInt("windDirection");
										mAutomaticWindDirection = airObject.getInt("autoWind");
										mMode = airObject.getInt("mode");
										isAirAction();
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}

								// Every key of the page is appended to buttonList whatever its
								// keyId, so buttonList.size() counts all keys received so far.
								for (int i = 0; argAck.buttonList != null && i < argAck.buttonList.size(); i++) {
									buttonList.add(argAck.buttonList.get(i));
								}
								if (argAck.buttonList != null && argAck.buttonList.size() != 0) {//判断按钮个数，然后遍历按钮
									for (int i = 0; i < argAck.buttonList.size(); i++) {
										RemoteInfoArgButtonListAck button = argAck.buttonList.get(i);
										if(button != null && button.keyId > -1){
											final int keyId = Integer.valueOf(button.keyId);
											// Each key with keyId 0 or more goes into at most one
											// side list: number keys into buttonList3, other keys
											// with keyId 1 to 199 into moreButtonList. The
											// contains check relies on the element type's equals
											// to skip repeats. In every case the key is then
											// matched against the layout's views.
											if(isNumberKey(button) == true){
             				 		    	buttonList3.add(button);//数字按键列表
											}
        				 		    	else if(keyId<200&&keyId>0){//判断是否是更多按键
            				 		    	if(!moreButtonList.contains(button)){
            				 		    	moreButtonList.add(button);
	        				 		    	}
        				 		    }
											// Finds the image key whose tag equals keyId and sets
											// its drawable from state: the plain selector for 0,
											// otherwise the selector suffixed 2. Fixed keyId sets
											// choose the selector family: power, mute, back, plus,
											// minus, arrows, ok, or a circle background for 40961
											// and 40963. A tag in none of these sets keeps its
											// drawable.
											for (int j = 0; j < buttonViewList1.size(); j++) {//界面上实际存在的按钮第一种
												ImageView ImageView = buttonViewList1.get(j);
												if(Integer.parseInt(ImageView.getTag().toString()) == keyId){
													int tag = Integer.parseInt(ImageView.getTag().toString());
													if(tag==8203||tag==24587||tag==32769||tag==49153||tag==8449||tag==16385||tag==10507){
														if(button.state == 0){
															ImageView.setImageResource(R.drawable.infrared_power_selector);
														}else{
															ImageView.setImageResource(R.drawable.infrared_power_selector2);
														}
													}
													if(tag==40961||tag==40963){
														if(button.state == 0){
															ImageView.setBackgroundResource(R.drawable.btn_cir_selector);
														}else{
															ImageView.setBackgroundResource(R.drawable.btn_cir_selector2);
														}
													}else if(tag==8205||tag==10511||tag==8451||tag==40997||tag==24589){
														if(button.state == 0){
															ImageView.setImageResource(R.drawable.infrared_mute_selector);
														}else{
															ImageView.setImageResource(R.drawable.infrared_mute_selector2);
														}
													}else if(tag==8231||tag==8493||tag==24613||tag==16409){
														if(button.state == 0){
															ImageView.setImageResource(R.drawable.back_selector);
														}else{
															ImageView.setImageResource(R.drawable.back_selector2);
														}
													}else if(tag==49163||tag==8195||tag==8201||tag==10509||tag==16421
															||tag==16425||tag==40971||tag==40993||tag==8453||tag==8457){
														if(button.state == 0){
															ImageView.setImageResource(R.drawable.infrared_plus_selector);
														}else{
															ImageView.setImageResource(R.drawable.infrared_plus_selector2);
														}
													}else if(tag==49165||tag==8199||tag==8193||tag==10513||tag==16423
															||tag==16427||tag==40973||tag==40995||tag==8455||tag==8459){
														if(button.state == 0){
															ImageView.setImageResource(R.drawable.infrared_minus_selector);
														}else{
															ImageView.setImageResource(R.drawable.infrared_minus_selector2);
														}
													}else if(tag==8237||tag==10497||tag==16413||tag==24577||tag==40985||tag==8463){
														if(button.state == 0){
															ImageView.setImageResource(R.drawable.infrared_left_selector);
														}else{
															ImageView.setImageResource(R.drawable.infrared_left_selector2);
														}
													}else if(tag==8239||tag==10505||tag==16417||tag==24585||tag==40987||tag==8467){
														if(button.state == 0){
															ImageView.setImageResource(R.drawable.infrared_right_selector);
														}else{
															ImageView.setImageResource(R.drawable.infrared_right_selector2);
														}
													}else if(tag==8235||tag==10499||tag==16411||tag==24579||tag==40983||tag==8461){
														if(button.state == 0){
															ImageView.setImageResource(R.drawable.infrared_up_selector);
														}else{
															ImageView.setImageResource(R.drawable.infrared_up_selector2);
														}
													}else if(tag==8241||tag==10503||tag==16419||tag==24583||tag==40989||tag==8469){
														if(button.state == 0){
															ImageView.setImageResource(R.drawable.infrared_down_selector);
														}else{
															ImageView.setImageResource(R.drawable.infrared_down_selector2);
														}
													}else if(tag==8233||tag==10501||tag==16415||tag==24581||tag==40981||tag==8465){
														if(button.state == 0){
															ImageView.setImageResource(R.drawable.infrared_ok_selector);
														}else{
															ImageView.setImageResource(R.drawable.infrared_ok_selector2);
														}
													}
													break;
												}
											}
											
											// Text keys follow the same state rule. For remoteType
											// 32768, a fixed set of keyIds changes text colour
											// instead of background: red for state 0, otherwise
											// white.
											for (int j = 0; j < buttonViewList2.size(); j++) {//界面上实际存在的按钮
												TextView mbuttonView = buttonViewList2.get(j);
												if(Integer.parseInt(mbuttonView.getTag().toString()) == keyId){
													if(remoteType == 32768){
														if(Integer.parseInt(mbuttonView.getTag().toString()) == 32803
															||Integer.parseInt(mbuttonView.getTag().toString()) == 32773
															||Integer.parseInt(mbuttonView.getTag().toString()) == 32781
															||Integer.parseInt(mbuttonView.getTag().toString()) == 32781
															||Integer.parseInt(mbuttonView.getTag().toString()) == 32775
															||Integer.parseInt(mbuttonView.getTag().toString()) == 32801){
															if(button.state == 0){
																mbuttonView.setTextColor(getResources().getColor(R.color.red));
															}else{
																mbuttonView.setTextColor(getResources().getColor(R.color.white));
															}
															}else {
															if(button.state == 0){
																mbuttonView.setBackgroundResource(R.drawable.infrared_btn_selector);
															}else{
																mbuttonView.setBackgroundResource(R.drawable.infrared_btn_selector2);
															}
														}
													}else{
														if(button.state == 0){
															mbuttonView.setBackgroundResource(R.drawable.infrared_btn_selector);
														}else{
															mbuttonView.setBackgroundResource(R.drawable.infrared_btn_selector2);
														}
													}
													break;
												}
											}
										}
									}
								}
								// Another page is requested while fewer keys are held than total.
								// Example with size 20 and total 45: pages 1 and 2 bring
								// buttonList to 20 and then 40, page 3 brings it to 45, and
								// requests stop.
								if(total>buttonList.size()){
									pageNum++;
									CommandUtils.getRemoteInfo(size,pageNum,hostIp,hostPort,"00",remoteId, curHost);
								}
							}
						}else if(wifiRecvData.contains("button.learn")){
							ButtonLearnAck buttonLearnAck=(ButtonLearnAck) gson.fromJson(wifiRecvData,new TypeToken<ButtonLearnAck>(){}.getType());
							// A busy reply only shows a toast. The break leaves the switch, so no
							// learn dialog changes.
							if(wifiRecvData.contains("busy")){
								Toast.makeText(RemoteButtonActivity.this, "系统繁忙", Toast.LENGTH_SHORT).show();
								break;
							}
							if(buttonLearnAck!=null){
								ButtonLearnArgAck argAck=buttonLearnAck.arg;
								// The reply's keyId replaces tag, so the relearn and result
								// dialogs act on the key the host reports. State 0 closes the
								// in-progress dialog and offers relearning; any other state opens
								// the result dialog.
								tag = buttonLearnAck.arg.keyId;
								int state=argAck.state;
								if(state==0){
									Toast.makeText(RemoteButtonActivity.this, getString(R.string.learn_failed), Toast.LENGTH_SHORT).show();
									if(cancelLearnDialog!=null){
									cancelLearnDialog.dismiss();
									}
									relearnDialog();
								}else{
									learnRemoteDialog();
								}
							}
						}else if(wifiRecvData.contains("button.add")){
							ButtonAddAck buttonAddAck=(ButtonAddAck) gson.fromJson(wifiRecvData,new TypeToken<ButtonAddAck>(){}.getType());
							ButtonAddArgAck argAck=buttonAddAck.arg;
							RemoteInfoArgButtonListAck buttonAddAck2=new RemoteInfoArgButtonListAck();
							buttonAddAck2.name=argAck.name;
							int state=argAck.state;
							
							// State -1 is treated as a failed creation: a toast is shown and
							// nothing is added.
							if(state==-1){
								Toast.makeText(RemoteButtonActivity.this, "按键创建失败", Toast.LENGTH_SHORT).show();
								break;
							}else{
								buttonAddAck2.state=state;
							buttonAddAck2.keyId=argAck.keyId;
							// Otherwise the new key is added to moreButtonList and the grid is
							// refreshed. Learning then starts at once for its keyId, with tag set
							// so the learn dialogs target it.
							if(!moreButtonList.contains(buttonAddAck2)){
							moreButtonList.add(buttonAddAck2);
							}
							if(addButtonAdapter!=null){
							addButtonAdapter.notifyDataSetChanged();
							}
							cancelLearnRemoteDialog();
							application = IxredorApplication.getInstance();
							int isAdvancedLearning = application.isAdvancedLearning;//判断是否是从新学习还是高级学习
							tag=String.valueOf(argAck.keyId);
							CommandUtils.learnRemote(hostIp, hostPort, "00", remoteId, argAck.keyId, "",isAdvancedLearning, -1, -1, curHost);
							}
						}
					}
					break;
				// ACTION_HOST finishes the activity when the message carries any non-null object.
				case ACTION_HOST:
					String finish = (String) msg.obj;
					if(finish!=null) {
						finish();
					}

					break;
				default:
					break;
			}

		}
	};
}
