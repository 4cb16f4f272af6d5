/*
 * Shows the live camera picture from the host passed in the intent and lets the user accept or
 * reject a talk session with it. onCreate reads the host, registers CameraReceiver and sends a
 * camera info request. CameraReceiver wraps each matching broadcast as JSON and posts it to
 * mHandler, which unwraps and hex-decodes it, then acts on watch.camera, talk.info or talk.set
 * text. A watch.camera reply stores url and calls playRtsp, which schedules initVideoView on the
 * video view. Lifecycle callbacks restart playback on resume, stop it on pause and unregister the
 * receiver on destroy, while a network failure broadcast sends the user back to MainActivity.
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
import android.os.Build;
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

public class CameraActivity2 extends Activity implements View.OnClickListener {

	/**
	 * Set only from the "host" intent extra; onCreate reads its IP and port right away, so the
	 * activity relies on that extra being present.
	 */
	private SearchHostInfo curHost; // 当前主机
	private ImageView rejectBtn;
	private TextView rejectText;
	private ImageView listenPhoneBtn;
	private TextView listenText;
	private CameraReceiver receiver;
	private TextView titleText;
	private int rotate;
	private int pix = 720;
	/**
	 * Stays null until a watch.camera message arrives; while it is null, playRtsp does nothing.
	 */
	private String url;
	/**
	 * This field and the three below it are written only from talk.info messages whose Ip equals
	 * hostIp.
	 */
	private int talkAction = 0;
	private Boolean broadcast = false;
	private CustomVideoView videoView;
	private LinearLayout imgLinearLayout;
	private ImageView talkBtn;
	private int peerId = 0;
	private String peerIp = null;
	private String hostIp;
	private int hostPort;
	/**
	 * Taken from the dataPort of a talk.set message and copied into both the LtRecorder and
	 * LtPlayer singletons.
	 */
	private int recordPort;
	/**
	 * Toggles between 0 and 1 so that successive talkBtn clicks alternate between starting and
	 * stopping recording and playback.
	 */
	private int recordFlag = 0;

	/**
	 * Recomputed in each onStop from isRunningForeground.
	 */
	private boolean isCurrentRunningForeground = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zk_camera1);

		// 获取当前的主机
		if (getIntent().getParcelableExtra("host") != null) {
			curHost = getIntent().getParcelableExtra("host");
		}

		hostIp = curHost.getHostIp();
		hostPort = curHost.getHostPort();

		// 注册广播
		registReceiver();

		rejectBtn = (ImageView) findViewById(R.id.rejectBtn);
		rejectBtn.setOnClickListener(this);

		rejectText = (TextView) findViewById(R.id.rejectText);
		listenPhoneBtn = (ImageView) findViewById(R.id.listenPhoneBtn);
		listenPhoneBtn.setOnClickListener(this);

		listenText = (TextView) findViewById(R.id.listenText);
		titleText = (TextView) findViewById(R.id.titleView1);
		imgLinearLayout = (LinearLayout) findViewById(R.id.linearlayout1);

		talkBtn = (ImageView) findViewById(R.id.talkBtn);
		talkBtn.setOnTouchListener(new View.OnTouchListener() {// 按住说话按键

					@Override
					public boolean onTouch(View v, MotionEvent event) {
						return true;
					}
				});
		// Stays hidden until the listen button is pressed, and is hidden again when another user
		// takes over the talk session.
		talkBtn.setVisibility(View.GONE);

		videoView = (CustomVideoView) findViewById(R.id.videoView);
		videoView.setZOrderOnTop(true);// 置于窗口顶层
		videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				// Sets both channels to full volume once the stream is prepared.
				mp.setVolume(1.0f, 1.0f);
			}
		});
		// Sends a camera info request for channel "00" of the current host; no video can start
		// until a watch.camera message reaches mHandler and sets url.
		CommandUtils.getCameraInfo(hostIp, hostPort, "00", curHost);
	}

	/**
	 * 注册广播
	 */
	private void registReceiver() {
		IntentFilter filter = new IntentFilter();
		// 主机断开连接时，返回首页
		filter.addAction(Constant.PACKAGENAME + ".network.NetFailedReceiver");
		filter.addAction(Constant.PACKAGENAME + ".WifiSetActivity.WifiSetReceiver");

		// The null check means the receiver is created and registered only once, even if this
		// method is called again.
		if (receiver == null) {
			// 接收网络状态
			receiver = new CameraReceiver();
			// From Tiramisu on, the receiver is registered as not exported, so other apps cannot
			// deliver these actions to it.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
				registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
			} else {
				registerReceiver(receiver, filter);
			}
		}
	}

	private class CameraReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			if ((Constant.PACKAGENAME + ".network.NetFailedReceiver")
					.equals(action)) {

				// Raises the engine's close flag before the handler shows the toast and leaves
				// this screen.
				IxredorEngine.close = true;
				Message msg = mHandler.obtainMessage(NET_ERROR);
				mHandler.sendMessage(msg);

			} else if ((Constant.PACKAGENAME + ".WifiSetActivity.WifiSetReceiver")
					.equals(action)) {

				Bundle bundle = intent.getExtras();
				if (bundle != null && bundle.containsKey("Ip")
						&& bundle != null && bundle.containsKey("wifiApList")) {
					String wifiRecvData = bundle.getString("wifiApList");
					try {
						JSONObject jsonObject = new JSONObject();
						jsonObject.put("msg", wifiRecvData);
						if (bundle.containsKey("Ip")) {
							jsonObject.put("Ip", bundle.getString("Ip"));
						}
						// A ChannelId containing "F" drops the whole broadcast; any other value is
						// parsed as an int, so "02" is stored as 2.
						if (bundle.containsKey("ChannelId")
								&& bundle.getString("ChannelId").contains("F")) {
							return;
						} else if (bundle.containsKey("ChannelId")
								&& !bundle.getString("ChannelId")
										.contains("F")) {
							jsonObject.put("ChannelId",
									Integer.parseInt(bundle
											.getString("ChannelId")));
						}
						if (bundle.containsKey("uuid")) {
							jsonObject.put("uuid", bundle.getString("uuid"));
						}
						// On success the handler gets the wrapper, such as
						// {"msg":...,"Ip":...,"ChannelId":2}; if a JSONException is thrown, the
						// raw wifiApList text is posted instead.
						wifiRecvData = jsonObject.toString();
					} catch (JSONException e) {
						e.printStackTrace();
					}
					Message msg = mHandler.obtainMessage(CMD_ACK);
					msg.obj = wifiRecvData;
					mHandler.sendMessage(msg);
				}
			}
		}
	}

	private final int NET_ERROR = 100;
	private final int CMD_ACK = 101;

	/**
	 * Created with no Looper, so it binds to the thread that builds the activity and handles
	 * messages on the UI thread.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case NET_ERROR:
				// A duration of 0 is the same as Toast.LENGTH_SHORT.
				Toast.makeText(
						CameraActivity2.this,
						CameraActivity2.this.getResources().getString(
								R.string.thehostlost), 0).show();

				Intent intent1 = new Intent(CameraActivity2.this,
						MainActivity.class);
				CameraActivity2.this.startActivity(intent1);
				CameraActivity2.this.finish();
				CameraActivity2.this.overridePendingTransition(
						R.anim.show_from_left2right,
						R.anim.dismiss_from_left2right);
				break;
			case CMD_ACK:
				String wifiRecvData = (String) msg.obj;
				String backIp = null;
				try {
					JSONObject json = new JSONObject(wifiRecvData);
					// These checks test the raw text with contains, not the JSON keys, so a value
					// that merely includes "Ip" also passes.
					if (wifiRecvData != null && wifiRecvData.contains("Ip")) {
						backIp = json.getString("Ip");
					}

					if (wifiRecvData != null
							&& wifiRecvData.contains("ChannelId")) {
						json.getInt("ChannelId");
					}

					if (wifiRecvData.contains("msg")) {
						wifiRecvData = json.getString("msg");
						// Drops the first eight and the last two characters of msg, leaving the
						// hex text decoded below.
						wifiRecvData = wifiRecvData.substring(8,
								wifiRecvData.length() - 2);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

				// Uppercased before hex conversion; the bytes are then read as UTF-8 to get the
				// JSON command text.
				wifiRecvData = wifiRecvData.toUpperCase();
				byte[] byteArrays = StringUtils.hexStringToByte(wifiRecvData);
				try {
					wifiRecvData = new String(byteArrays, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				if (null != wifiRecvData) {
					// Only one branch runs per message, chosen by substring in the order
					// watch.camera, talk.info, talk.set.
					if (wifiRecvData.contains("watch.camera")) {
						try {
							JSONObject obj = new JSONObject(wifiRecvData);
							JSONObject argObject = obj.getJSONObject("arg");

							// The stream URL from the reply is stored and played at once; onResume
							// reuses it to replay later.
							pix = argObject.getInt("pix");
							rotate = argObject.getInt("rotate");
							url = argObject.getString("url");

							playRtsp();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else if (wifiRecvData.contains("talk.info")) {
						try {
							JSONObject jsonObject = new JSONObject(wifiRecvData);
							// A notify carrying a different talkTag from CommandUtils.talkTag and
							// a state other than 1 means another user has joined, so the UI goes
							// back to showing the listen button.
							if (wifiRecvData.contains("talkTag")
									&& wifiRecvData.contains("notify")
									&& !jsonObject.getJSONObject("arg")
											.getString("talkTag")
											.equalsIgnoreCase(CommandUtils.talkTag)
									&& jsonObject.getJSONObject("arg")
											.getInt("state") != 1) {
								Toast.makeText(CameraActivity2.this,
										"有用户接入，暂时断开", Toast.LENGTH_SHORT)
										.show();
								listenPhoneBtn.setVisibility(View.VISIBLE);
								talkBtn.setVisibility(View.GONE);
								listenText.setText("查看");
								return;
							} else {
								// Talk state is updated only when the reply came from the current
								// host; replies from other IPs are ignored.
								if (backIp.equals(hostIp)) {
									if (wifiRecvData.contains("state")) {
										talkAction = jsonObject
												.getJSONObject("arg").getInt(
														"state");
									}
									if (wifiRecvData.contains("broadcast")) {
										broadcast = jsonObject
												.getJSONObject("arg")
												.getBoolean("broadcast");
									}
									if (wifiRecvData.contains("peerId")) {
										peerId = jsonObject.getJSONObject(
												"arg").getInt("peerId");
									}
									if (wifiRecvData.contains("peerIp")) {
										peerIp = jsonObject.getJSONObject(
												"arg").getString("peerIp");
									}
								} else {
									return;
								}
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}

					} else if (wifiRecvData.contains("talk.set")) {
						try {
							JSONObject jsonObject = new JSONObject(wifiRecvData);
							if (wifiRecvData.contains("dataPort")) {
								recordPort = jsonObject.getJSONObject("arg")
										.getInt("dataPort");
								// Both singletons share one data port, so the recorder and the
								// player talk to the same port.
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

	@Override
	protected void onStart() {
		super.onStart();
		if (!isCurrentRunningForeground) {
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Pauses only when no process of this app is in the foreground, so switching between this
		// app's own screens keeps the video running.
		isCurrentRunningForeground = isRunningForeground();
		if (!isCurrentRunningForeground && videoView.isPlaying()) {
			videoView.pause();
		}
	}

	/**
	 * Scans the running processes and returns true only if one has foreground importance and the
	 * same process name as this application.
	 */
	public boolean isRunningForeground() {
		ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> appProcessInfos = activityManager
				.getRunningAppProcesses();
		// 枚举进程
		for (ActivityManager.RunningAppProcessInfo appProcessInfo : appProcessInfos) {
			if (appProcessInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
				if (appProcessInfo.processName.equals(this
						.getApplicationInfo().processName)) {
					return true;
				}
			}
		}
		return false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume once url is known, re-creating the media controller and resetting
		// the URI each time.
		playRtsp();
	}

	@Override
	protected void onPause() {
		super.onPause();

		if (videoView.isPlaying()) {
			// Playback is fully stopped here; onResume starts it again from the URI through
			// playRtsp.
			videoView.stopPlayback();
		}
	}

	@Override
	protected void onDestroy() {
		// Unregisters before super.onDestroy; the null check covers the case where registration
		// never happened.
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_btn:
			goBack();
			break;
		// Starts the video, swaps the listen button for talkBtn and sends setTalk with 1 as the
		// sixth argument; the reject case below sends 0 and then closes the screen.
		case R.id.listenPhoneBtn: {
			playRtsp();
			listenPhoneBtn.setVisibility(View.GONE);
			listenText.setText("按住说话");
			talkBtn.setVisibility(View.VISIBLE);
			CommandUtils.setTalk(1, hostIp, 0, "00", "udp://", 1,
					CommConst.SAMPLE_RATE_8, false, curHost);
			break;
		}
		case R.id.rejectBtn: {
			CommandUtils.setTalk(1, hostIp, 0, "00", "udp://", 0,
					CommConst.SAMPLE_RATE_8, false, curHost);
			goBack();

			break;
		}

		case R.id.talkBtn:
			if (recordFlag == 0) {
				recordFlag = 1;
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
		}
	}

	/**
	 * Does nothing until url is set, and otherwise posts initVideoView to the video view's queue
	 * so it runs on the UI thread.
	 */
	private void playRtsp() {
		if (null != url) {
			videoView.post(new Runnable() {
				@Override
				public void run() {
					initVideoView();
				}
			});
		}
	}

	private void initVideoView() {
		// A new MediaController is attached on each call, because playRtsp can run several times.
		videoView.setMediaController(new MediaController(this));
		videoView.setVideoURI(Uri.parse(url));

		// 显示视频播放位置
		setVideoViewPosition();

		videoView.requestFocus();
		videoView.start();
	}

	/**
	 * In landscape the video fills the space below the title; in any other orientation it sits
	 * between the title and the button row, with a height of 320 px and a top margin of 20.
	 */
	private void setVideoViewPosition() {
		switch (this.getResources().getConfiguration().orientation) {
		case Configuration.ORIENTATION_LANDSCAPE: {// 横屏
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.MATCH_PARENT);
			params.addRule(RelativeLayout.BELOW, titleText.getId());
			videoView.setLayoutParams(params);
			break;
		}
		default: {// 竖屏
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.MATCH_PARENT);
			params.height = 320;
			params.addRule(RelativeLayout.BELOW, titleText.getId());
			params.addRule(RelativeLayout.ABOVE, imgLinearLayout.getId());
			params.topMargin = 20;
			params.leftMargin = 0;
			videoView.setLayoutParams(params);
			break;
		}
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// 横竖屏切换时调整视频位置
		setVideoViewPosition();
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * 返回
	 */
	private void goBack() {
		// Closes the screen with the platform slide animations; the network error path instead
		// starts MainActivity and uses the app's own animations.
		this.finish();
		this.overridePendingTransition(android.R.anim.slide_in_left,
				android.R.anim.slide_out_right);
	}
}
