/*
 * Lets the user pick which sound source, CD, FM, MP3 or AUX, a host's audio channel uses. The
 * current source arrives as the "sound_src" string extra and is mapped to a position from 0 to 3,
 * and that position decides which of four check images is visible. initData finds the current host
 * in the application's host list. Each tap sends an AllSoundSourceModel for that host through the
 * shared IxredorSocket and keeps position in step with the last source sent. The screen closes on
 * the back button, when the application's status flag is set on resume, or when the registered
 * MusicEntryReceiver posts a message to the handler.
 */
package cn.ixredor.remotecontrol;

import cn.ixredor.jsb.network.Constant;

import cn.ixredor.jsb.IxredorApplication;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ixredor.jsb.base.BranchChild;
import cn.ixredor.jsb.common.CommConst;
import cn.ixredor.jsb.common.MusicEntryReceiver;
import cn.ixredor.jsb.common.ToastUtils;
import cn.ixredor.jsb.mode.AllSoundSourceModel;
import cn.ixredor.jsb.network.SearchHostInfo;
import cn.ixredor.jsb.network.IxredorSocket;

import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.ArrayList;

public class SoundSrcSelectActivity extends BranchChild implements View.OnClickListener {
	private final static String TAG = "SoundSrcSelectActivity";
	private Button leftBtn;
	private ImageView rightBtn;
	private TextView headerTitle;
	private RelativeLayout cdLayout;
	private RelativeLayout fmLayout;
	private RelativeLayout mp3Layout;
	private RelativeLayout auxLayout;
	private ImageView cdView;
	private ImageView fmView;
	private ImageView mp3View;
	private ImageView auxView;

	/**
	 * Index from 0 to 3 of the shown source, in the order CD, FM, MP3, AUX; after a send it equals
	 * the numeric value of the code sent.
	 */
	private int position;
	/**
	 * Never changed in this class, so every message addresses channel 0.
	 */
	private int channelNum = 0;
	/**
	 * iphoneId, hostIp and curHost come from the host whose number matches the application's; with
	 * no match they stay 0, null and null.
	 */
	private int iphoneId;
	private String hostIp;
	private MusicEntryReceiver musicEntryReceiver;
	private ArrayList<SearchHostInfo> hostList;
	private String no;
	private SearchHostInfo curHost;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sound_src_select);

		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		String soundSrc = bundle.getString("sound_src");
		getSoundSrcPostion(soundSrc);

		initView();
		initData();

		IntentFilter filter = new IntentFilter();
		filter.addAction(Constant.PACKAGENAME + ".MusicEntryActivity.MusicEntryReceiver");
		// MusicEntryActivity广播
		if (musicEntryReceiver == null) {
			// The receiver is given mHandler, whose ACTION_HOST case closes this screen; it is
			// unregistered in onDestroy.
			musicEntryReceiver = new MusicEntryReceiver(this, mHandler);
			registerReceiver(musicEntryReceiver, filter);
		}
		// 异常上报
		MobclickAgent.setCatchUncaughtExceptions(true);
	}

	private final int ACTION_HOST = 11;

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ACTION_HOST:
				String isExit = (String) msg.obj;
				// Any non-null object closes the screen; only its presence is checked, not its
				// text.
				if (isExit != null) {
					finish();
				}
				break;
			}
		}
	};

	@Override
	protected void onResume() {
		// When the application's status flag is set, a host search starts and this screen closes;
		// super.onResume still runs afterwards.
		if (IxredorApplication.status) {
			((IxredorApplication) getApplication()).getSearchHost();
			finish();
		}
		super.onResume();
	}

	private void getSoundSrcPostion(String soundSrc) {
		// The extra is compared case-insensitively with the localized names; anything else,
		// including a missing value, counts as AUX, position 3.
		if (this.getString(R.string.sound_src_cd).equalsIgnoreCase(soundSrc)) {
			position = 0;
		} else if (this.getString(R.string.sound_src_fm).equalsIgnoreCase(soundSrc)) {
			position = 1;
		} else if (this.getString(R.string.sound_src_mp3).equalsIgnoreCase(soundSrc)) {
			position = 2;
		} else {
			position = 3;
		}
	}

	private void initView() {
		leftBtn = (Button) findViewById(R.id.left_btn);
		rightBtn = (ImageView) findViewById(R.id.right_btn);
		headerTitle = (TextView) findViewById(R.id.common_header_title);
		cdView = (ImageView) findViewById(R.id.sound_src_cd);
		fmView = (ImageView) findViewById(R.id.sound_src_fm);
		mp3View = (ImageView) findViewById(R.id.sound_src_mp3);
		auxView = (ImageView) findViewById(R.id.sound_src_aux);
		cdLayout = (RelativeLayout) findViewById(R.id.sound_src_layout1);
		// The click handler works by view id, not by these field names: sound_src_layout2 selects
		// FM and sound_src_layout3 selects MP3.
		mp3Layout = (RelativeLayout) findViewById(R.id.sound_src_layout2);
		fmLayout = (RelativeLayout) findViewById(R.id.sound_src_layout3);
		auxLayout = (RelativeLayout) findViewById(R.id.sound_src_layout4);
		// Reads position, so getSoundSrcPostion has to run before initView.
		selectSoundSrc();

		headerTitle.setText(this.getString(R.string.sound_src_select));
		leftBtn.setText(this.getString(R.string.host_return));
		rightBtn.setVisibility(View.INVISIBLE);
		leftBtn.setOnClickListener(this);
		cdLayout.setOnClickListener(this);
		mp3Layout.setOnClickListener(this);
		fmLayout.setOnClickListener(this);
		auxLayout.setOnClickListener(this);
	}

	private void selectSoundSrc() {
		switch (position) {
		case 0:
			selectCd();
			break;
		case 1:
			selectFm();
			break;
		case 2:
			selectMp3();
			break;
		case 3:
			selectAux();
			break;
		}
	}

	/**
	 * Each select method shows exactly one of the four check images and hides the other three.
	 */
	private void selectCd() {
		cdView.setVisibility(View.VISIBLE);
		fmView.setVisibility(View.GONE);
		mp3View.setVisibility(View.GONE);
		auxView.setVisibility(View.GONE);
	}

	private void selectFm() {
		cdView.setVisibility(View.GONE);
		fmView.setVisibility(View.VISIBLE);
		mp3View.setVisibility(View.GONE);
		auxView.setVisibility(View.GONE);
	}

	private void selectMp3() {
		cdView.setVisibility(View.GONE);
		fmView.setVisibility(View.GONE);
		mp3View.setVisibility(View.VISIBLE);
		auxView.setVisibility(View.GONE);
	}

	private void selectAux() {
		cdView.setVisibility(View.GONE);
		fmView.setVisibility(View.GONE);
		mp3View.setVisibility(View.GONE);
		auxView.setVisibility(View.VISIBLE);
	}

	@Override
	public void onClick(View v) {
		// The codes are CD "00", FM "01", MP3 "02" and AUX "03". The view changes before the
		// message is sent, and goes back to the previous choice, with a notice, if sending fails.
		switch (v.getId()) {
		case R.id.left_btn:
			finish();
			break;
		case R.id.sound_src_layout1:
			selectCd();
			sendSoundSrcSelectedMsg("00");
			break;
		case R.id.sound_src_layout2:
			selectFm();
			sendSoundSrcSelectedMsg("01");
			break;
		case R.id.sound_src_layout3:
			selectMp3();
			sendSoundSrcSelectedMsg("02");
			break;
		case R.id.sound_src_layout4:
			selectAux();
			sendSoundSrcSelectedMsg("03");
			break;
		}
	}

	private void initData() {
		hostList = ((IxredorApplication) getApplication()).hostList;
		no = ((IxredorApplication) getApplication()).getNo();
		if (hostList != null && hostList.size() > 0) {
			for (int i = 0; i < hostList.size(); i++) {
				SearchHostInfo searchHostInfo = hostList.get(i);
				// A later matching host overwrites an earlier one, so the last match in the list
				// wins.
				if (searchHostInfo.getNo().equals(no)) {
					iphoneId = searchHostInfo.getIphoneId();
					hostIp = searchHostInfo.getHostIp();
					curHost = searchHostInfo;
				}
			}
		}
	}

	private void sendSoundSrcSelectedMsg(String soundSrc) {
		// The inherited setAddress builds the address from the host's iphoneId and channel 0.
		String address = setAddress(iphoneId, channelNum);
		AllSoundSourceModel mode = new AllSoundSourceModel(address, soundSrc);
		IxredorSocket socket = IxredorSocket.getInstance();
		try {
			socket.sendMessage(mode, hostIp, CommConst.SERVER_PORT, curHost);
			// Position takes the new code only after a send that throws no IOException; for
			// example, "02" gives 2, which matches the MP3 case of selectSoundSrc.
			position = Integer.parseInt(soundSrc);
		} catch (IOException e) {
			e.printStackTrace();
			// Redraws the check images from the unchanged position, undoing the selection that the
			// click had shown.
			selectSoundSrc();
			ToastUtils.showToast("设置失败!");
		}
	}

	@Override
	protected void onDestroy() {
		// The receiver is created once in onCreate, so it is unregistered once here.
		if (musicEntryReceiver != null) {
			unregisterReceiver(musicEntryReceiver);
		}
		super.onDestroy();
	}

}
