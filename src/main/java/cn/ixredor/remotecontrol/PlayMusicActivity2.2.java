/*
 * Runs the playback screen for one music zone. Everything the screen shows is driven through
 * mHandler on the thread that created it. MyTimeTask posts message 1 once a second to move the
 * local elapsed-time display forward. Message 16 carries host notifications: a JSON wrapper whose
 * "msg" field holds hex-encoded UTF-8 JSON, which is decoded and then dispatched by the command
 * name it contains. Message 20 applies zone snapshots, and messages 33 to 39 react to DLNA
 * renderer events. The branches share state such as playedTime, hotalM, isPause, isSingle,
 * musicZoneInfo, curRoom and the timer/task pair. Whenever the tick is restarted, the task and
 * Timer are cancelled before new ones are scheduled.
 */
package cn.ixredor.remotecontrol;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import cn.ixredor.remotecontrol.adapter.PlayMusicListAdapter;
import cn.ixredor.remotecontrol.common.AudioRecordUtils;
import cn.ixredor.remotecontrol.common.CircleImageView;
import cn.ixredor.remotecontrol.common.CommandUtils;
import cn.ixredor.remotecontrol.common.CommonParam;
import cn.ixredor.remotecontrol.common.SpecialAdapter2;
import cn.ixredor.remotecontrol.common.StringUtils;
import cn.ixredor.remotecontrol.common.ToastUtils;
import cn.ixredor.remotecontrol.common.Utils;
import cn.ixredor.remotecontrol.dlna.bean.MusicInfo;
import cn.ixredor.remotecontrol.dlna.dlna.device.DmrDevice;
import cn.ixredor.remotecontrol.dlna.dlna.dmc.ControllerListener;
import cn.ixredor.remotecontrol.dlna.util.IConstants;
import cn.ixredor.remotecontrol.dlna.util.MiniHttpServer;
import cn.ixredor.remotecontrol.dlna.util.MusicProgressTimer;
import cn.ixredor.remotecontrol.fragment.BottomUpFragment;
import cn.ixredor.remotecontrol.json.ShareAddAck;
import cn.ixredor.remotecontrol.json.ShareInfoAck;
import cn.ixredor.remotecontrol.json.ShareInfoArgAck;
import cn.ixredor.remotecontrol.json.SystemInfoAck;
import cn.ixredor.remotecontrol.json.SystemInfoArgAck;
import cn.ixredor.remotecontrol.network.MusicZoneInfo;
import cn.ixredor.remotecontrol.network.SearchHostInfo;
import cn.ixredor.remotecontrol.network.SpecialInfo;
import cn.ixredor.remotecontrol.weight.BaseActivity;
import cn.ixredor.remotecontrol.weight.MarqueeText;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.teleal.cling.model.action.ActionInvocation;
import org.teleal.cling.model.message.UpnpResponse;

/**
 * HandlerLeak is suppressed because mHandler is an anonymous Handler subclass, which keeps a
 * reference to this activity.
 */
@SuppressLint({ "NewApi", "HandlerLeak" })
public class PlayMusicActivity2 extends BaseActivity
		implements View.OnClickListener, IConstants {

	// Shows the total duration as two zero-padded fields separated by a colon.
	private TextView hotalTime;
	// Shows elapsed time in the same padded format. It is only updated while playedTime does not
	// exceed hotalM.
	private TextView playTime;
	private ImageView loopImageView;
	private ImageView mutedView;
	private SeekBar progressBar;
	private MarqueeText titleTextView;
	private CircleImageView midImg;
	private ImageView playView, mIvSetMute;
	private SpecialAdapter2 specialAdapter;
	private TextView playSinger;
	// Bass, treble and EQ are cached from player.info or from zone snapshots in message 20. The EQ
	// value is kept as a string.
	private int bassValue;
	private int trebleValue;
	private String eqValue;
	private ImageView collectSongBtn, downloadImg;
	private TextView songName;
	private TextView channelBtn1;
	private TextView channelBtn2;
	// Per-channel on/off values, 0 or 1. Message 30 reads them to colour channelBtn1 and
	// channelBtn2.
	private int channelState1;
	private int channelState2;
	private Button enterBtn;
	// Local tracks that message 18 plays by playPosition. Message 20 with from 8 searches their
	// URLs for the current music name.
	private List<MusicInfo> localMusicList = new ArrayList<MusicInfo>();
	private ImageView mIvParty, mIvAutoScan;
	private BottomUpFragment mPartyFragment;
	private FrameLayout mFlCreateParty, mFlJoinParty, mFlDisbandParty, mFlOutParty;
	// Last party state from party.info. Values 0, 1 and 2 each show a different set of party
	// buttons. A party message without a state sets it to -1.
	private int partyState;
	private PlayMusicListAdapter musicListAdapter;
	// Rebuilt from list.mediaList replies. A reply with begin 0, or with no begin, clears it
	// first; any other begin appends, so pages build up.
	private ArrayList<SpecialInfo> musicList = new ArrayList<SpecialInfo>();

	// Total duration, used as the SeekBar maximum. The player.info path sets it in seconds, while
	// message 20 sets it as first field * 60 + second field. Its start value of 1 is the value the
	// hotalM != 1 checks use to skip restarting the tick.
	private int hotalM = 1;
	// Elapsed count. The tick adds 1 to it each time it runs; host messages replace it.
	private int playedTime;
	// 1 is the playing state in this class: the tick only advances when it is 1, and 1 selects the
	// playing icon.
	private int isPause;
	// Play mode 0, 1 or 2. When the tick reaches hotalM, 0 stops the tick and any other value
	// restarts the count from 0.
	private int isSingle;
	private int playPosition;
	private String hostIp = "";
	private String usb;
	// Host messages whose ChannelId differs from this value are dropped by the filter in message
	// 16, and zone snapshots with another channel are skipped.
	private int channelId;
	private MusicZoneInfo musicZoneInfo;
	// Derived from the host volume divided by 8 with integer division, e.g. 100 gives 12.
	private int currentVolume;
	// Its sound source code picks the title suffix, which controls are shown, and whether timing
	// is shown.
	private MusicZoneInfo curRoom;
	private IxredorApplication application;
	private boolean isDownload;
	// DLNA renderer used for local pushing. Messages 33 and 35 query its progress.
	private DmrDevice curDmrDevice;
	private SearchHostInfo curHost;
	private String hostType;
	private int hostPort;
	private String qPlay;
	/**
	 * 时间计时器
	 */
	private Timer timer;
	/**
	 * 任务
	 */
	private MyTimeTask myTimeTask;
	private String errMsg = null;
	// Set to false only when a Utils.isM7Host host reports sd and usb both 0. While it is false,
	// the download button is not made visible.
	private boolean hasSd = true;
	private String setAddress;
	// Becomes true when message 20 carries a zone snapshot of type 0. Message 2 closes the screen
	// if it is still false.
	private boolean isPownOn = false;
	private int total, pageNum;
	// Last talk state from a talk.info message that matched this host and channel.
	private int talkAction = 0;
	private Boolean broadcast = false; // 当前状态广播
	private int peerId = 0; // 对讲设备ID
	private String peerIp = null; // 对讲设备IP
	private AudioRecordUtils recorderUtils;
	// Reset to 0 when a talk.set reply carries dataPort; the same reply enables enterBtn again.
	private int isWaitingPort = 0; // 是否在等待参数返回
	// Copied into recorderUtils.port, except when speakRoom's host number is "0", in which case
	// port 40000 is used instead.
	private int recordPort; // 对讲时的录音数据端口
	private MusicZoneInfo speakRoom; // 对讲时的房间
	// Zone name used as the prefix of the title. Each handled message rebuilds the title from it
	// and the current source code.
	private String titleName = null;
	// Passed as the duration argument to setProgress in the DLNA progress callbacks.
	private long lastDuration = 0L;

	// Dismissed when a talk.info notify with the matching talkTag reports state 0.
	private AlertDialog voiceSearchDialog;

	// Runs on the Timer's own thread, so it only posts message 1. The UI changes happen in
	// mHandler.
	private class MyTimeTask extends TimerTask {
		@Override
		public void run() {
			// obtainMessage takes a Message from the shared pool instead of allocating a new one
			// on every tick.
			Message msg = mHandler.obtainMessage(1);
			mHandler.sendMessage(msg);
		}

	}

	// The no-argument Handler binds to the Looper of the thread that builds the activity. Every
	// branch below therefore runs on that thread, one message at a time.
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Runs before the switch for every message once titleName is known, so the title
			// suffix follows curRoom's source code: "2", "f", "5", "d", "7" and "6" each add a
			// resource label, and any other code shows the bare name.
			if (titleName != null) {
				if ("2".equals(curRoom.getSoundSrc())) {
					titleTextView.setText(titleName + "-" + getString(R.string.src_mp32));
				} else if ("f".equalsIgnoreCase(curRoom.getSoundSrc())) {
					titleTextView.setText(titleName + "-" + getString(R.string.src_cloud));
				} else if ("5".equalsIgnoreCase(curRoom.getSoundSrc())) {
					titleTextView.setText(titleName + "-" + getString(R.string.src_net_fm));
				} else if ("d".equalsIgnoreCase(curRoom.getSoundSrc())) {
					titleTextView.setText(titleName + "-" + getString(R.string.src_sd));
				} else if ("7".equalsIgnoreCase(curRoom.getSoundSrc())) {
					titleTextView.setText(titleName + "-" + getString(R.string.qplay));
				}else if ("6".equalsIgnoreCase(curRoom.getSoundSrc())) {
					titleTextView.setText(titleName + "-" + getString(R.string.aplay));
				} else {
					titleTextView.setText(titleName);
				}
			}
			switch (msg.what) {
			// Local one-second tick posted by MyTimeTask.
			case 1:
				if (specialAdapter != null) {
					specialAdapter.notifyDataSetChanged();
				}
				// Time only advances while isPause is 1, so a paused zone keeps its displayed
				// position.
				if (isPause == 1) {
					// Example: playedTime 74 becomes 75, which gives min "01" and s "15" and shows
					// "01:15".
					playedTime = playedTime + 1;
					String min = String.valueOf(playedTime / 60);
					if (min.length() == 1) {
						min = "0" + min;
					}
					String s = String.valueOf(playedTime % 60);
					if (s.length() == 1) {
						s = "0" + s;
					}
					// The text stops changing past hotalM, but the SeekBar progress is still set.
					if (playedTime <= hotalM) {
						playTime.setText(min + ":" + s);
					}
					progressBar.setMax(hotalM);
					progressBar.setProgress(playedTime);
					// Only exact equality with hotalM ends a pass. Order mode (0) stops the tick;
					// the other modes restart it from zero.
					if (playedTime == hotalM) {
						if (isSingle == 0) {
							if (myTimeTask != null) {
								myTimeTask.cancel();
								myTimeTask = null;
							}
							break;
						} else {
							// Restart order: reset progress, cancel the old task, cancel the old
							// Timer, then create both again. A delay of 0 makes the first tick run
							// at once.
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
			// Safety close: if no type-0 zone snapshot has arrived, the zone is treated as closed.
			case 2:
				if (!isPownOn) {
					ToastUtils.showToast("当前音乐区被关闭");
					finish();
				}
				break;
			// Any non-null string payload closes the screen.
			case 11:
				String result = (String) msg.obj;
				if (result != null) {
					finish();
				}
				break;
			// A new track was announced: the name is replaced, the count is reset to 00:00 and the
			// tick is stopped until new timing arrives.
			case 12:
				MusicZoneInfo msc = (MusicZoneInfo) msg.obj;
				songName.setText(msc.getMusicName());
				playedTime = 0;
				progressBar.setProgress(playedTime);
				playTime.setText("00:00");
				if (myTimeTask != null) {
					myTimeTask.cancel();
					myTimeTask = null;
				}
				// Album art is refreshed only for source "f" on host types "55" or "62", or on
				// hosts where Utils.isNetHost is true.
				if ("f".equalsIgnoreCase(curRoom.getSoundSrc())
						&& ("55".equals(curHost.getHostType())
								|| "62"
										.equalsIgnoreCase(hostType)
								 || Utils
										.isNetHost(curHost.getHostType()))) {
					// A missing or empty picture URL falls back to the bundled album background.
					if (application.currentMusicPicUrl != null
							&& application.currentMusicPicUrl.length() > 0) {
						getDefaultAlbumImage(application.currentMusicPicUrl);
					} else {
						midImg.setImageResource(R.drawable.play_album_bg);
					}
				}
				break;
			// Collect icon follows musicZoneInfo's isMark: 0 shows the plain icon, anything else
			// the pressed icon.
			case 13:
				if (musicZoneInfo.getIsMark() == 0) {
					collectSongBtn.setImageResource(R.drawable.play_collect);
				} else {
					collectSongBtn
							.setImageResource(R.drawable.play_collect_press);
				}
				break;
			case 14:
					// 开始搜索电台
					ToastUtils.showToast(getString(R.string.search_fm_start));
					break;
				case 15:
					//搜索电台结束
					ToastUtils.showToast(getString(R.string.search_fm_end));
					break;
			// Host notification path. First the outer JSON gives Ip, ChannelId, uuid and msg. Then
			// msg is unwrapped and decoded from hex into UTF-8 JSON. Finally the text is matched
			// by command name.
			case 16:
				application = (IxredorApplication) getApplication();
				String wifiRecvData = (String) msg.obj;
				String backIp = null;
				// -1 remains when the wrapper has no ChannelId.
				int backChannelId = -1;
				String uuid = null;

				JSONObject json = null;
				try {
					json = new JSONObject(wifiRecvData);
					// Each key is checked on the raw text before getString or getInt. Those calls
					// throw JSONException on a missing key, and the catch would then skip the
					// remaining fields.
					if (wifiRecvData != null && wifiRecvData.contains("Ip")) {
						backIp = json.getString("Ip");
					}
					if (wifiRecvData != null && wifiRecvData.contains("ChannelId")) {
						backChannelId = json.getInt("ChannelId");
					}

					if (wifiRecvData.contains("uuid")) {
						uuid = json.getString("uuid");
					}
					if (wifiRecvData.contains("msg")) {
						wifiRecvData = json.getString("msg");
						// Drops 8 characters at the front and 2 at the end of msg. For a
						// 30-character msg this keeps characters 8 to 27, which is 20 hex digits.
						wifiRecvData = wifiRecvData.substring(8,wifiRecvData.length()-2);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}


				// Upper-cased before StringUtils.hexStringToByte, so the hex digits reach it in
				// one case.
				wifiRecvData = wifiRecvData.toUpperCase();
				byte[] byteArrays = StringUtils.hexStringToByte(wifiRecvData);
				try {
					// UTF-8 is a charset every Java platform must support, so this catch is not
					// reached in practice.
					wifiRecvData = new String(byteArrays, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}


				Gson gson = new Gson();
				Log.d("PlayMusicActivity2", "handleMessage: "+wifiRecvData);


				// talk.set reply: takes the recording data port and re-enables the talk button.
				if (wifiRecvData.contains("talk.set")) { // 智能设备对讲
					try {
						JSONObject jsonObject = new JSONObject(wifiRecvData);
						if (wifiRecvData.contains("dataPort")) {
							recordPort = jsonObject.optJSONObject("arg").optInt("dataPort");
							isWaitingPort = 0;
							if (enterBtn != null) {
								enterBtn.setEnabled(true);
							}
							// The host-reported port is used unless speakRoom's host number is
							// "0"; that case always gets 40000.
							if (speakRoom == null
									|| (speakRoom != null && !speakRoom.getHost().getNo().equals("0"))) {
								if (recorderUtils != null) {
									recorderUtils.port = recordPort;
								}
							} else {
								recorderUtils.port = 40000;
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else if (wifiRecvData.contains("talk.info")) {//主动开启对讲
					try {
						JSONObject jsonObject = new JSONObject(wifiRecvData);
						if (wifiRecvData.contains("talkTag")&& wifiRecvData.contains("notify")) {
							if (jsonObject.getJSONObject("arg").getString("talkTag").equalsIgnoreCase(CommandUtils.talkTag) &&jsonObject.getJSONObject("arg").getInt("state") == 0) {
								PlayMusicActivity2.this.runOnUiThread(new Runnable() {
									@Override
									public void run() {
										if (voiceSearchDialog != null){
											voiceSearchDialog.dismiss();
										}
										if (recorderUtils != null && recorderUtils.recording) {
											recorderUtils.stopRecord();
										}
										speakRoom =null;
									}
								});
								// This break leaves the whole message-16 branch, so the zone and
								// player parsing below is skipped for this notify.
								break;
							}
						}
						// Other talk.info messages only update the talk fields when they come from
						// this host and channel.
						if (hostIp.equals(backIp) && backChannelId == channelId) {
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
				} else if (wifiRecvData != null && wifiRecvData.contains("party.info")) { // 派对功能
					try {
						JSONObject jsonObject = new JSONObject(wifiRecvData);
						// 带状态的通知或应答
						if ((wifiRecvData.contains("notify") || wifiRecvData.contains("ack"))
								&& wifiRecvData.contains("state")) {
							int state = jsonObject.optJSONObject("arg").optInt("state");
							partyState = state;
							if (partyState == 2){
								mIvParty.setSelected(true);
							} else {
								mIvParty.setSelected(false);
							}

							if (mPartyFragment != null) {
								if (partyState == 1){
									mFlCreateParty.setVisibility(View.GONE);
									mFlJoinParty.setVisibility(View.VISIBLE);
									mFlDisbandParty.setVisibility(View.VISIBLE);
									mFlOutParty.setVisibility(View.GONE);
								} else if (partyState == 2){
									mFlCreateParty.setVisibility(View.GONE);
									mFlJoinParty.setVisibility(View.GONE);
									mFlDisbandParty.setVisibility(View.VISIBLE);
									mFlOutParty.setVisibility(View.VISIBLE);
								} else if (partyState == 0){
									mFlCreateParty.setVisibility(View.VISIBLE);
									mFlJoinParty.setVisibility(View.GONE);
									mFlDisbandParty.setVisibility(View.GONE);
									mFlOutParty.setVisibility(View.GONE);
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
				} else if (wifiRecvData != null && wifiRecvData.contains("radio.autoScan")){
					dismissDialog1();
				}

				// Zone power block. It runs when there is no uuid and the zone IP equals the
				// sender Ip, or when the uuid minus its first two characters equals the zone
				// number, e.g. "d.ABC" becomes "ABC".
				if ((uuid == null && musicZoneInfo.getHostIP().equalsIgnoreCase(backIp))
						|| (uuid != null && musicZoneInfo.getNo().equalsIgnoreCase(uuid.substring(2)))) {
					// Host type "60" tracks two channels. Power counts as on unless both are 0;
					// e.g. channel 0 opens while channel 1 is 0, giving states 1 and 0 and
					// isPowerOn 1.
					if ("60".equalsIgnoreCase(curHost.getHostType())) {
						if (wifiRecvData.contains("channel.open")) {
							if (wifiRecvData.contains("notify") || wifiRecvData.contains("ack")) {
								if (musicZoneInfo != null) {
									if (backChannelId == 0) {
										musicZoneInfo.setI7ChannelState1(1);
										channelState1 = 1;
									} else if (backChannelId == 1) {
										musicZoneInfo.setI7ChannelState2(1);
										channelState2 = 1;
									}
									// 两个通道都关闭
									if (musicZoneInfo.getI7ChannelState1() == 0
											&& musicZoneInfo.getI7ChannelState2() == 0) {
										musicZoneInfo.setIsPowerOn(0);
									} else {
										musicZoneInfo.setIsPowerOn(1);
									}
									// Message 30 repaints both channel buttons from channelState1
									// and channelState2.
									Message message = mHandler.obtainMessage(30);
									mHandler.sendMessage(message);
									// This break ends message 16 here, so the host filter and
									// player parsing below do not run.
									break;
								}
							}
						} else if (wifiRecvData.contains("channel.close")) {
							if (wifiRecvData.contains("notify") || wifiRecvData.contains("ack")) {
								if (musicZoneInfo != null) {
									if (backChannelId == 0) {
										musicZoneInfo.setI7ChannelState1(0);
										channelState1 = 0;
									} else if (backChannelId == 1) {
										musicZoneInfo.setI7ChannelState2(0);
										channelState2 = 0;
									}
									// 两个通道都关闭
									if (musicZoneInfo.getI7ChannelState1() == 0
											&& musicZoneInfo.getI7ChannelState2() == 0) {
										musicZoneInfo.setIsPowerOn(0);
									} else {
										musicZoneInfo.setIsPowerOn(1);
									}
									Message message = mHandler.obtainMessage(30);
									mHandler.sendMessage(message);
									break;
								}
							}
						} else if (wifiRecvData.contains("channel.state")) {
							if (wifiRecvData.contains("notify") || wifiRecvData.contains("ack")) {
								try {
									JSONObject jsonObject = new JSONObject(wifiRecvData);
									if (wifiRecvData.contains("notify") || wifiRecvData.contains("ack")) {
										if (wifiRecvData.contains("state")) {
											// A missing state gives -1. That is non-zero, so the
											// zone still counts as powered on. This branch updates
											// musicZoneInfo only; channelState1 and channelState2
											// keep their values.
											int state = jsonObject.optJSONObject("arg").optInt("state", -1);
											if (musicZoneInfo != null) {
												if (backChannelId == 0) {
													musicZoneInfo.setI7ChannelState1(state);
												} else if (backChannelId == 1) {
													musicZoneInfo.setI7ChannelState2(state);
												}
												// 两个通道都关闭
												if (musicZoneInfo.getI7ChannelState1() == 0 && musicZoneInfo.getI7ChannelState2() == 0) {
													musicZoneInfo.setIsPowerOn(0);
												} else {
													musicZoneInfo.setIsPowerOn(1);
												}
												Message message = mHandler.obtainMessage(30);
												mHandler.sendMessage(message);
												break;
											}
										}
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}
					} else {
						// Other host types have one power state, copied directly from the
						// channel.state value.
						if (wifiRecvData.contains("channel.state")) {
							if (wifiRecvData.contains("notify") || wifiRecvData.contains("ack")) {
								try {
									JSONObject jsonObject = new JSONObject(wifiRecvData);
									if (wifiRecvData.contains("notify") || wifiRecvData.contains("ack")) {
										if (wifiRecvData.contains("state")) {
											int state = jsonObject.optJSONObject("arg").optInt("state", -1);
											musicZoneInfo.setIsPowerOn(state);
										}
									}
								} catch (JSONException e1) {
									e1.printStackTrace();
								}
							}
						}
					}
				}

				// Everything below needs the message to belong to the current host and channel.
				// For a non-LAN host the uuid must match; for a LAN host the Ip must match.
				// Because && binds tighter than ||, each side carries its own ChannelId test.
				if (!(curHost.getIsLan() == 0 && !TextUtils.isEmpty(curHost.getUuid()) && curHost.getUuid().equalsIgnoreCase(uuid) && backChannelId == channelId
						|| (curHost.getIsLan() == 1 && backIp != null && backIp.equalsIgnoreCase(curHost.getHostIp())) && wifiRecvData != null && backChannelId == channelId)) {
					return;
				}
				// system.info: channel names for host types "60" and "63", the cloud type, and a
				// Bluetooth flag for the listed host types. That flag defaults to 1 when the reply
				// has no bt field.
				if (wifiRecvData.contains("system.info")) { // 系统信息
					SystemInfoAck volumnAck = gson.fromJson(wifiRecvData, new TypeToken<SystemInfoAck>() {
					}.getType());
					if (volumnAck != null) {
						SystemInfoArgAck argACK = volumnAck.getArg();
						if ("60".equals(hostType) ||
								"63"
										.equalsIgnoreCase(hostType)) {
							if (argACK.I7name1 != null) {
								channelBtn1.setText(argACK.I7name1);
							}
							if (argACK.I7name2 != null) {
								channelBtn2.setText(argACK.I7name2);
							}
						}
						curRoom.setCloudType(argACK.cloudType);

						// 是否支持蓝牙
						if ("71".equals(hostType) || "7C".equals(hostType) || "7D".equals(hostType)|| "0F".equals(hostType) || "73".equals(hostType)) {
							if (wifiRecvData.contains("bt")) {
								application.hasBlueTooth = argACK.bt;
							} else {
								application.hasBlueTooth = 1;
							}
						}
						// Prefixes "d." unless the uuid already contains it, so it can be compared
						// with curHost's uuid. E.g. "ABC" becomes "d.ABC".
						if (!volumnAck.getArg().uuid.contains("d.")) {
							volumnAck.getArg().uuid = "d." + volumnAck.getArg().uuid;
						}
						if (curHost.getUuid() != null
								&& curHost.getUuid().equalsIgnoreCase(volumnAck.getArg().uuid)) {
							// Without internet, the toast is skipped for Utils.isAndroidHost
							// hosts. The return also skips the hasSd update.
							if (argACK.internet == 0) {
								if (hostType!= null && !Utils.isAndroidHost(hostType)

										) {
									ToastUtils.showToast("主机没有连接外网");
								}

								return;
							}
							if (hostType!= null && Utils.isM7Host(hostType)) {
								if (argACK.sd == 0 && argACK.usb == 0) {
									hasSd = false;
								} else {
									hasSd = true;
								}

							}
						}
					}
				} else if (wifiRecvData.contains("list.mediaList")) {
					JSONObject jsonObject;
					try {
						jsonObject = new JSONObject(wifiRecvData);
						if (wifiRecvData.contains("notify")) {
							if (hostType != null && Utils.isNewNetHost(hostType) &&
									Utils.isAndroidHost(hostType)) {
								pageNum = 1;
								CommandUtils.getPlayMediaList(0, 10, setAddress, hostIp, hostPort,
										curHost);
							}
							return;
						}
						// E.g. begin 0 clears the list; a later reply with begin 10 appends the
						// next items.
						if (!wifiRecvData.contains("begin") ||
								jsonObject.optJSONObject("arg").optInt("begin") == 0) {
							musicList.clear();
						}

						JSONArray nodeList = jsonObject.optJSONObject("arg").optJSONArray("nodeList");
						String name = jsonObject.getJSONObject("arg").optString("name");
						total = jsonObject.getJSONObject("arg").optInt("total");

						// "qtplay" lists give only an id and an optional title; other lists give a
						// name plus optional artist and album.
						if (name != null && name.equalsIgnoreCase("qtplay")) {
							for (int i = 0; nodeList != null && i < nodeList.length(); i++) {
								JSONObject jo = nodeList.getJSONObject(i);
								SpecialInfo info = new SpecialInfo();
								info.setSpecialId(jo.getString("id"));
								if (jo.has("title")) {
									info.setSpecialName(jo.getString("title"));
								}
								musicList.add(info);
							}
						} else {
							for (int i = 0; nodeList != null && i < nodeList.length(); i++) {
								JSONObject jo = nodeList.getJSONObject(i);
								SpecialInfo info = new SpecialInfo();
								info.setSpecialId(jo.getString("id"));
								// getString throws on a missing key rather than returning null. A
								// node without a name ends parsing there, keeps the earlier nodes
								// and skips the adapter refresh.
								if (jo.getString("name") != null) {
									info.setSpecialName(jo.getString("name"));
								}
								if (jo.has("artist")) {
									info.setSinger(jo.getString("artist"));
								}
								if (jo.has("album")) {
									info.setAlbumId(jo.getString("album"));
								}
								musicList.add(info);
							}
						}
						if (musicListAdapter != null) {
							musicListAdapter.notifyDataSetChanged();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else if (wifiRecvData.contains("player.info")) {
					Log.i("PlayMusicActivity2", "2807 wifiRecvData: " + wifiRecvData);
					if (channelId != backChannelId) {
						return;
					}
					try {
						JSONObject jsonObject = new JSONObject(wifiRecvData);
						JSONObject arg = jsonObject.optJSONObject("arg");
						if (arg != null) {
							// By operator precedence this returns when state is missing, or when
							// name is missing and source is not 7. Qplay snapshots may therefore
							// omit the name.
							if (!arg.has("state") || !arg.has("name") && arg.optInt("source") != 7) {
								return;
							}
							if (arg.has("bass")) {
								bassValue = arg.getInt("bass");
							}
							if (arg.has("treb")) {
								trebleValue = arg.getInt("treb");
							}
							eqValue = String.valueOf(arg.optInt("eq", 0));
							// A missing duration or playTime gives 0. E.g. duration 245 shows
							// "04:05".
							hotalM = arg.optInt("duration", 0);
							playedTime = arg.optInt("playTime", 0);
							String singer = arg.optString("artist");
							if (!TextUtils.isEmpty(singer) && playSinger != null) {
								playSinger.setText(singer);
							} else {
								playSinger.setText("");
							}
							String hotalMin = String.valueOf(hotalM / 60);
							if (hotalMin.length() == 1) {
								hotalMin = "0" + hotalMin;
							}
							String hotalS = String.valueOf(hotalM % 60);
							if (hotalS.length() == 1) {
								hotalS = "0" + hotalS;
							}
							hotalTime.setText(hotalMin + ":" + hotalS);


							String min = String.valueOf(playedTime / 60);
							if (min.length() == 1) {
								min = "0" + min;
							}
							String s = String.valueOf(playedTime % 60);
							if (s.length() == 1) {
								s = "0" + s;
							}
							if (playedTime <= hotalM) {
								playTime.setText(min + ":" + s);
							}
							progressBar.setMax(hotalM);
							progressBar.setProgress(playedTime);
							// Source numbers map to the codes used elsewhere: 0 to "2" or "d"
							// depending on Utils.isM7Host, 1 to "1", 2 to "c", 3 to "5", 4 to "3",
							// 5 to "F" and 7 to "7". Any other number leaves the code empty.
							int source = arg.optInt("source");

							String name = arg.optString("name", "");
							// Empty names get a fixed label for sources 7, 1, 2 and 4. Other
							// sources show the host's name as given.
							if (source == 7 && TextUtils.isEmpty(name)) {//音源为qplay并且名字为空时，显示"Qplay"
								name = "Qplay";
							}
							if (source == 1 && TextUtils.isEmpty(name)) {//音源为FM并且名字为空时，显示"FM"，否则显示底层返回的名称
								name = "FM";
							}
                            if (source == 2 && TextUtils.isEmpty(name)) {//音源为2并且名字为空时，显示"aux2"，否则显示底层返回的名称
                                name = "aux2";
                            }
                            if (source == 4 && TextUtils.isEmpty(name)) {//音源为4并且名字为空时，显示"aux1"，否则显示底层返回的名称
                                name = "aux1";
                            }
							// getInt throws when id is missing, which abandons the rest of this
							// snapshot after the timing and name updates above.
							int id = arg.getInt("id");
							application.musicId = id;
							application.musicName = name;
							if (musicListAdapter != null) {
								musicListAdapter.notifyDataSetChanged();
							}
							songName.setText(name);
							musicZoneInfo.setMusicName(name);
							String soundSrc = "";

							 titleName =musicZoneInfo.getMusicZoneName(); // 播放主界面显示当前区名字
							if (source == 0) {
								if (Utils.isM7Host(curHost.getHostType())) {
									soundSrc = "2";
									titleTextView.setText(titleName + "-" + getString(R.string.src_mp32));
								} else {
									soundSrc = "d";
									titleTextView.setText(titleName + "-" + getString(R.string.src_sd));
								}
							} else if (source == 1) {
								soundSrc = "1";
								titleTextView.setText(titleName + "-" + "FM");
							} else if (source == 2) {
                                soundSrc = "c";
								titleTextView.setText(titleName + "-" + "AUX2");
							} else if (source == 3) {
								soundSrc = "5";
								titleTextView.setText(titleName + "-" + getString(R.string.src_net_fm));
							} else if (source == 4) {
                                soundSrc = "3";
								titleTextView.setText(titleName + "-" + "AUX1");

							} else if (source == 5) {
								titleTextView.setText(titleName + "-" + getString(R.string.src_cloud));
								soundSrc = "F";
							} else if (source == 7) {
								soundSrc = "7";
								titleTextView.setText(titleName + "-" + getString(R.string.qplay));
							}

							// On Utils.isM7Host hosts, source 1 swaps the download button for the
							// auto-scan button.
							if (Utils.isM7Host(curHost.getHostType())) {
								if (source == 1) {
									downloadImg.setVisibility(View.GONE);
									mIvAutoScan.setVisibility(View.VISIBLE);
								} else {
									downloadImg.setVisibility(View.VISIBLE);
									mIvAutoScan.setVisibility(View.GONE);
								}
							}
							// The collect button is offered only for source 5.
							if (source == 5) {
								collectSongBtn.setVisibility(View.VISIBLE);
							} else {
								collectSongBtn.setVisibility(View.GONE);
							}
							musicZoneInfo.setSoundSrc(soundSrc);
							application.src = soundSrc;
							if (arg.has("picUrl")) { //更新专辑封面

								String picUrl = arg.getString("picUrl");
								application.currentMusicPicUrl = picUrl;
								if (application.currentMusicPicUrl != null
										&& application.currentMusicPicUrl.length() > 0) {
									getDefaultAlbumImage(application.currentMusicPicUrl);
								}
								getDefaultAlbumImage(application.currentMusicPicUrl);
							}
							if (arg.has("volume")) { //音量
								int volume = arg.getInt("volume");
								currentVolume = volume / 8;
								musicZoneInfo.setVolume(currentVolume);
							}
							// Mode 2 selects the single drawable, 1 the random drawable, and
							// anything else the order drawable; isSingle follows the same values.
							if (arg.has("playMode")) { //播放模式
								int playMode = arg.getInt("playMode");
								musicZoneInfo.setIsSingle(playMode);
								if (playMode == 2) {
									isSingle = 2;
									loopImageView
											.setImageResource(R.drawable.selector_play_single);
								} else if (playMode == 1) {
									isSingle = 1;
									loopImageView
											.setImageResource(R.drawable.selector_play_random);
								} else {
									isSingle = 0;
									loopImageView
											.setImageResource(R.drawable.selector_play_order);
								}
							}

							if (arg.has("mute")) { //是否静音
								int mute = arg.getInt("mute");
								musicZoneInfo.setIsMute(mute);
								if (mute == 1) {
									mutedView
											.setImageResource(R.drawable.selector_play_mute);
									if (mIvSetMute != null) {
										mIvSetMute.setImageResource(R.drawable.selector_play_mute);
									}
								} else {
									mutedView
											.setImageResource(R.drawable.selector_play_unmute);
									if (mIvSetMute != null) {
										mIvSetMute.setImageResource(R.drawable.selector_play_unmute);
									}
								}
							}

							if (arg.has("like")) { //是否收藏
								int like = arg.getInt("like");
								musicZoneInfo.setIsMark(like);
								if (like == 0) {
									collectSongBtn
											.setImageResource(R.drawable.play_collect);
								} else {
									collectSongBtn
											.setImageResource(R.drawable.play_collect_press);
								}
							}
							// State 3 shows the playing UI; any other state shows the paused UI.
							int state = arg.getInt("state");
							if (state == 3) {
								setUiPlay();
							} else {
								setUiPause();
							}

							// For curRoom sources "f", "2" and "5", id and name are read again
							// without the defaults above, so the label shows the host's raw name.
							if (curRoom.getSoundSrc().equalsIgnoreCase("f") || curRoom.getSoundSrc().equalsIgnoreCase("2") || curRoom.getSoundSrc().equalsIgnoreCase("5")) {
								int currentId = arg.getInt("id");
								String currentName = arg.getString("name");
								application.musicId = currentId;
								application.musicName = currentName;
								songName.setText(currentName);
							}
						}

					} catch (JSONException e) {
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					}


					// Second pass for cloud source "f": the download flag, the like icon on
					// Utils.isNewNetHost hosts, and album art. The art comes from picUrl, or the
					// default image when picUrl is absent.
					if (curRoom.getSoundSrc() != null
							&& curRoom.getSoundSrc()
							.equalsIgnoreCase("f")) {
						try {
							JSONObject jsonObject = new JSONObject(
									wifiRecvData);
							if (jsonObject.optJSONObject("arg") != null) {
								if (wifiRecvData.contains("download")) {
									int downloadValue = jsonObject
											.optJSONObject("arg").getInt(
													"download");
									if (downloadValue == 1) {
										isDownload = true;
									} else {
										isDownload = false;
									}
								}
								if (hostType!= null &&
										wifiRecvData.contains("like")) {
									if (Utils.isNewNetHost(hostType)) {
										if (jsonObject.optJSONObject("arg").getInt("like") == 0) {
											collectSongBtn
													.setImageResource(R.drawable.play_collect);
										} else {
											collectSongBtn
													.setImageResource(R.drawable.play_collect_press);
										}
									}
								}
								if (wifiRecvData.contains("picUrl")) {
									if (backChannelId == channelId) {
										application.currentMusicPicUrl = jsonObject
												.getJSONObject("arg").getString("picUrl");
										if (application.currentMusicPicUrl != null
												&& application.currentMusicPicUrl.length() > 0) {
											getDefaultAlbumImage(application.currentMusicPicUrl);
										}
									}
								} else {
									if (backChannelId == channelId) {
										getDefaultAlbumImage(CommonParam.ALBUM_IMAGE_URL);
									}
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				} else if (wifiRecvData.contains("share.add")) { // 设置添加
					ShareAddAck ack = gson
							.fromJson(
									wifiRecvData,
									new TypeToken<ShareAddAck>() {
									}.getType());
					if (ack != null) {
					}
				} else if (wifiRecvData.contains("share.info")) { // 获取share.info
					if (wifiRecvData.contains("errMsg") && curRoom.getSoundSrc().equals("2")) {
						errMsg = getString(R.string.no_sd);
						ToastUtils.showToast(errMsg);
					} else {
						ShareInfoAck ack = gson.fromJson(wifiRecvData,
								new TypeToken<ShareInfoAck>() {
								}.getType());
						if (ack != null) {
							ShareInfoArgAck arg = ack.arg;
							if (arg != null) {
								int freeSize = arg.freeSize;
								if (freeSize < 20) {
									ToastUtils.showToast("主机SD卡空间不足");
								} else {
									CommandUtils.setShareAdd(hostIp,
											hostPort, setAddress, "http://",
											curHost);
								}
							}
						}
					}
				} else if (wifiRecvData.contains("player.download")) {

					try {
						JSONObject jsonObject = new JSONObject(wifiRecvData);

						int downloadValue = jsonObject.optJSONObject("arg")
								.getInt("download");
						if (downloadValue == 1) {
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
						int state = jsonObject.optJSONObject("arg").optInt(
								"state", 0);
						if(state==3){
							setUiPlay();
						} else {
							setUiPause();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}  catch (Exception e) {
						e.printStackTrace();
					}
				}else if (wifiRecvData.contains("player.volume") || wifiRecvData.contains("player.setVolume")) {
					try {
						JSONObject jsonObject = new JSONObject(
								wifiRecvData);
						int volume = jsonObject.optJSONObject("arg").optInt("volume", 0);
						currentVolume = volume / 8;

					} catch (JSONException e) {
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}else if (wifiRecvData.contains("player.time")) {
					try {
						JSONObject jsonObject = new JSONObject(wifiRecvData);
						int time = jsonObject.optJSONObject("arg").optInt("time", 0);
						playedTime = time;
						String min = String.valueOf(playedTime / 60);
						if (min.length() == 1) {
							min = "0" + min;
						}
						String s = String.valueOf(playedTime % 60);
						if (s.length() == 1) {
							s = "0" + s;
						}
						if (playedTime <= hotalM) {
							playTime.setText(min + ":" + s);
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
						int like = jsonObject.optJSONObject("arg").optInt("like", 0);

								musicZoneInfo.setIsMark(like);
								if (like == 0) {
									collectSongBtn.setImageResource(R.drawable.play_collect);
								} else {
									collectSongBtn.setImageResource(R.drawable.play_collect_press);
								}

					} catch (JSONException e) {
						e.printStackTrace();
					}  catch (Exception e) {
						e.printStackTrace();
					}
				}else if (wifiRecvData.contains("player.mode") || wifiRecvData.contains("player.setPlayMode")) {
					try {
						JSONObject jsonObject = new JSONObject(
								wifiRecvData);
						int mode = jsonObject.optJSONObject("arg")
								.optInt("mode", 0);
						musicZoneInfo.setIsSingle(mode);
						if (mode == 2) {
							isSingle = 2;
							loopImageView
									.setImageResource(R.drawable.selector_play_single);
						} else if (mode == 1) {
							isSingle = 1;
							loopImageView
									.setImageResource(R.drawable.selector_play_random);
						} else {
							isSingle = 0;
							loopImageView
									.setImageResource(R.drawable.selector_play_order);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}else if (wifiRecvData.contains("player.source") || wifiRecvData.contains("player.setSource")) {
					try {
						JSONObject jsonObject = new JSONObject(wifiRecvData);
						int source = jsonObject.optJSONObject("arg").optInt("source", 5);
						String soundSrc = "";
                        titleName =musicZoneInfo.getMusicZoneName();
						 if (source == 0) {
							if (Utils.isM7Host(curHost.getHostType())) {
								soundSrc = "2";
								titleTextView.setText(titleName + "-" + getString(R.string.src_mp32));
							} else {
								soundSrc = "d";
								titleTextView.setText(titleName + "-" + getString(R.string.src_sd));
							}
						} else if (source == 1) {
							soundSrc = "1";
							titleTextView.setText(titleName + "-FM");
						} else if (source == 2) {
							soundSrc = "c";
							titleTextView.setText(titleName + "-AUX2");
						} else if (source == 3) {
							soundSrc = "5";
							titleTextView.setText(titleName + "-" + getString(R.string.src_net_fm));
						} else if (source == 4) {
							soundSrc = "3";
							titleTextView.setText(titleName + "-AUX1");

						} else if (source == 5) {
							titleTextView.setText(titleName + "-" + getString(R.string.src_cloud));
							soundSrc = "F";
						} else if (source == 7) {
							soundSrc = "7";
							titleTextView.setText(titleName + "-" + getString(R.string.qplay));
						}
						if (Utils.isM7Host(curHost.getHostType())) {
							if (source == 1) {
								downloadImg.setVisibility(View.GONE);
								mIvAutoScan.setVisibility(View.VISIBLE);
							} else {
								downloadImg.setVisibility(View.VISIBLE);
								mIvAutoScan.setVisibility(View.GONE);
							}
						}
						musicZoneInfo.setSoundSrc(soundSrc);
						application.src = soundSrc;

					} catch (JSONException e) {
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}else if (wifiRecvData.contains("player.mute") || wifiRecvData.contains("player.setMute")) {
					try {
						JSONObject jsonObject = new JSONObject(
								wifiRecvData);
						boolean mute = jsonObject.optJSONObject("arg")
								.getBoolean("mute");
						musicZoneInfo.setIsMute(mute ? 1 : 0);
						if (mute) {
							mutedView
									.setImageResource(R.drawable.selector_play_mute);
							if (mIvSetMute != null) {
								mIvSetMute.setImageResource(R.drawable.selector_play_mute);
							}
							ToastUtils.showToast(getString(R.string.play_muted_type));
						} else {
							mutedView
									.setImageResource(R.drawable.selector_play_unmute);
							if (mIvSetMute != null) {
								mIvSetMute.setImageResource(R.drawable.selector_play_unmute);
							}
							ToastUtils.showToast(getString(R.string.play_ismuted_type));
						}

					} catch (JSONException e) {
						e.printStackTrace();
						try {
							JSONObject jsonObject = new JSONObject(
									wifiRecvData);
							int mute = jsonObject.optJSONObject("arg").getInt(
									"mute");
							musicZoneInfo.setIsMute(mute);
							if (mute == 1) {
								mutedView
										.setImageResource(R.drawable.selector_play_mute);
								if (mIvSetMute != null) {
									mIvSetMute.setImageResource(R.drawable.selector_play_mute);
								}
								ToastUtils.showToast(getString(R.string.play_muted_type));
							} else {
								mutedView
										.setImageResource(R.drawable.selector_play_unmute);
								if (mIvSetMute != null) {
									mIvSetMute.setImageResource(R.drawable.selector_play_unmute);
								}
								ToastUtils.showToast(getString(R.string.play_ismuted_type));
							}

						} catch (Exception e1) {
							e1.printStackTrace();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}else if (wifiRecvData.contains("player.pause")) {
					try{
						setUiPause();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}else if (wifiRecvData.contains("player.resume")) {
					try{
					setUiPlay();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;
			// Stores the string payload as qPlay; nothing else happens here.
			case 17:
				qPlay = (String) msg.obj;
				break;
			// Plays localMusicList[playPosition] when that index exists. Its URL is stored in
			// MiniHttpServer.curFilePath before playMusic is called, and the host is then marked
			// as playing local music.
			case 18:
				Log.i("PlayMusicActivity2", "QPLAY_PLAY=====");
				if (localMusicList.size() > 0
						&& playPosition < localMusicList.size()) {
					MusicInfo playMusic = localMusicList.get(playPosition);
					MiniHttpServer.curFilePath = playMusic.getUrl();
					playMusic(playMusic, playMusic.getTitle(),
							playMusic.getArtist());
					curHost.setIsLocalMusic(1);
				}
				break;
			// Zone snapshot. It applies only to this channel, and only when the IP matches with no
			// number, or the number matches curHost's number; anything else breaks out.
			case 20:
				MusicZoneInfo zoneInfo = (MusicZoneInfo) msg.obj;
				if (zoneInfo != null && zoneInfo.getChannelId().equals(String.valueOf(channelId))) {
					if (hostIp.equals(zoneInfo.getHostIP()) && zoneInfo.getNo() == null ||
							(zoneInfo.getNo() != null && curHost.getNo().equalsIgnoreCase(zoneInfo.getNo()))) {

					} else {
						break;
					}
				} else {
					break;
				}
				// USB value "00" while on source "2": the no-TF or no-USB label is shown
				// (depending on host type), the tick stops and the progress is zeroed. Value "01"
				// restores the music name.
				if (zoneInfo.getUsb() != null ) {
					curRoom.setUsb(zoneInfo.getUsb());
					usb = curRoom.getUsb();
					if ("00".equalsIgnoreCase(usb) && "2".equals(curRoom.getSoundSrc())) {
                            if (hostType.equals("71") || hostType.equals("7C")|| hostType.equals("7D")|| hostType.equals("0F") || hostType.equals("73")){
                              songName.setText(getString(R.string.music_zone_no_tf));
							} else {
								downloadImg.setVisibility(View.GONE);
								songName
										.setText(getString(R.string.music_zone_no_usb));

							}
						if (myTimeTask != null) {
							myTimeTask.cancel();
							myTimeTask = null;
						}
						progressBar.setMax(0);
						progressBar.setProgress(0);
						playTime.setText("00:00");
						ToastUtils.showToast(getString(R.string.play_music_usb));
					} else if ("01".equalsIgnoreCase(usb) && "2".equals(curRoom.getSoundSrc())) {
						if (curRoom.getMusicName() != null) {
							songName
									.setText(curRoom.getMusicName());
						}
					}
				}
				if (zoneInfo.getSoundSrc() != null) {
					curRoom.setSoundSrc(zoneInfo.getSoundSrc());
				}

				// Type-0 snapshots mark the zone as powered and refresh labels, EQ values,
				// buttons, mode, mute and play state.
				if (zoneInfo.getType() == 0) {
					isPownOn = true;
					if ("0".equals(curRoom.getSoundSrc())) {
						initPlayStatus(getString(R.string.play_music_CD_play));
					} else if ("3".equals(curRoom.getSoundSrc())) {
						initPlayStatus(getString(R.string.play_music_Aux_Play));
					} else if ("4".equalsIgnoreCase(curRoom.getSoundSrc())) {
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
							songName
									.setText(getString(R.string.play_music_FM_Play));
						}
						playTime.setText("00:00");
						hotalTime.setText("00:00");
						if (myTimeTask != null) {
							myTimeTask.cancel();
							myTimeTask = null;
						}
					}
					bassValue = zoneInfo.getBass();
					trebleValue = zoneInfo.getHighs();
					eqValue = zoneInfo.getEq();
					if ("f".equalsIgnoreCase(curRoom.getSoundSrc())
							&& Utils.isNetHost(application.hostType)) {
						collectSongBtn.setVisibility(View.VISIBLE);
					} else {
						collectSongBtn.setVisibility(View.GONE);
					}
					// The download button appears for sources "f" or "7" on net hosts only while
					// hasSd is true. Otherwise it is hidden.
					if (("f".equalsIgnoreCase(curRoom.getSoundSrc())|| "7".equalsIgnoreCase(curRoom.getSoundSrc()))&& Utils.isNetHost(application.hostType)) {
						if (hasSd) {
							downloadImg.setVisibility(View.VISIBLE);
						}
					} else {
						downloadImg.setVisibility(View.GONE);
					}
					// When the zone belongs to a different host than curHost and a renderer is
					// active, local pushing stops and the local-music flags are cleared.
					if ("7".equalsIgnoreCase(curRoom.getSoundSrc())) {
						getDefaultAlbumImage(CommonParam.ALBUM_IMAGE_URL);
					} else if (curHost != null && !zoneInfo.getHostIP()
							.equals(curHost.getHostIp()) && curDmrDevice != null) {
						// 区域不属于当前主机时停止本地推送
						stopMusic();
						setCurDmrDevice(null);
						curHost.setIsLocalMusic(0);
						application.isSupportLocalMusic = 0;
					}

					currentVolume = zoneInfo.getVolume();
					if (zoneInfo.getIsSingle() == 2) {
						isSingle = 2;
						loopImageView
								.setImageResource(R.drawable.selector_play_single);
					} else if (zoneInfo.getIsSingle() == 1) {
						isSingle = 1;
						loopImageView
								.setImageResource(R.drawable.selector_play_random);
					} else {
						isSingle = 0;
						loopImageView
								.setImageResource(R.drawable.selector_play_order);
					}
					if (zoneInfo.getIsMute() == 1) {
						mutedView.setImageResource(R.drawable.selector_play_mute);
						if (mIvSetMute != null) {
							mIvSetMute.setImageResource(R.drawable.selector_play_mute);
						}
					} else {
						mutedView
								.setImageResource(R.drawable.selector_play_unmute);
						if (mIvSetMute != null) {
							mIvSetMute.setImageResource(R.drawable.selector_play_unmute);
						}
					}
					if (zoneInfo.getIsPause() == 1) {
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

					// Playing (1) restarts the tick unless hotalM still holds 1; paused (0) stops
					// it.
					isPause = zoneInfo.getIsPause();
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

				// The FM value is in tenths, e.g. 1017 shows "FM:101.7". The tick and timing are
				// cleared.
				if (zoneInfo.getFm() != 0
						&& "1".equalsIgnoreCase(curRoom.getSoundSrc())) {
					songName.setText("FM:" + zoneInfo.getFm() / 10 + "."
							+ zoneInfo.getFm() % 10);
					if (myTimeTask != null) {
						myTimeTask.cancel();
						myTimeTask = null;
					}
					progressBar.setMax(0);
					progressBar.setProgress(0);
					playTime.setText("00:00");
					hotalTime.setText("00:00");
				}

				// getFrom selects which change the snapshot reports. Each case below updates only
				// that part.
				switch (zoneInfo.getFrom()) {
				case 0:
					break;
				case 1:
					// In this branch mode 1 selects the single drawable and mode 2 shows the
					// Bluetooth label. This differs from the mapping above.
					switch (zoneInfo.getIsSingle()) {
					case 0:
						loopImageView.setImageResource(R.drawable.selector_play_order);
						break;
					case 1:
						loopImageView
								.setImageResource(R.drawable.selector_play_single);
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
					if (zoneInfo.getIsMute() == 1) {
						mutedView.setImageResource(R.drawable.selector_play_mute);
						if (mIvSetMute != null) {
							mIvSetMute.setImageResource(R.drawable.selector_play_mute);
						}
						ToastUtils.showToast(getString(R.string.play_muted_type));
					} else {
						mutedView
								.setImageResource(R.drawable.selector_play_unmute);
						if (mIvSetMute != null) {
							mIvSetMute.setImageResource(R.drawable.selector_play_unmute);
						}
						ToastUtils.showToast(getString(R.string.play_ismuted_type));
					}
					break;
				// Play/pause change: same icon and tick handling as the type-0 refresh, and the
				// pause state is also copied into musicZoneInfo.
				case 3:
					musicZoneInfo.setIsPause(zoneInfo.getIsPause());
					if (zoneInfo.getIsPause() == 1) {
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

					isPause = zoneInfo.getIsPause();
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
				// A powered-off zone closes the screen.
				case 4:
					if (zoneInfo.getIsPowerOn() == 0) {
						ToastUtils.showToast(getString(R.string.play_music_zone_close));
						finish();
					}
					break;
				// Source change: if the previous and current sources differ, the tick stops and
				// the paused UI is shown. Button visibility, album background, the saved volume
				// and the source label are then refreshed.
				case 5:
					String lastSoundSrc = zoneInfo.getLastSoundSrc();
					String currentSoundSrc = zoneInfo.getSoundSrc();
					Log.d("PlayMusicActivity2", "currentSoundSrc: " + currentSoundSrc + "---lastSoundSrc---" + lastSoundSrc);
					if (lastSoundSrc != null && !lastSoundSrc.equalsIgnoreCase(currentSoundSrc)) {
						if (myTimeTask != null) {
							myTimeTask.cancel();
							myTimeTask = null;
						}
						midImg.roatatePause();
						playView.setImageResource(R.drawable.selector_play_pause);
					}
					currentVolume = zoneInfo.getVolume();
					if ("f".equalsIgnoreCase(curRoom.getSoundSrc()) && Utils.isNetHost(application.hostType)) {
						collectSongBtn.setVisibility(View.VISIBLE);
					} else {
						collectSongBtn.setVisibility(View.GONE);
					}

					if (("f".equalsIgnoreCase(curRoom.getSoundSrc()) || "7".equalsIgnoreCase(curRoom.getSoundSrc())) && (Utils.isNetHost(hostType) || "61".equalsIgnoreCase(hostType) || "64".equalsIgnoreCase(hostType))) {
						if (hasSd) {
							downloadImg.setVisibility(View.VISIBLE);
						}
					} else {
						downloadImg.setVisibility(View.GONE);
					}

					if ("7".equalsIgnoreCase(curRoom.getSoundSrc())) {
						midImg.setImageResource(R.drawable.play_album_bg);
					} else if (!("f".equalsIgnoreCase(curRoom.getSoundSrc()) && (Utils.isNetHost(application.hostType) || "55".equals(application.hostType)))) {
						midImg.setImageResource(R.drawable.play_album_bg);
					}

					// The zone volume is saved under "volume_progress" as a string.
					saveProgress(PlayMusicActivity2.this,
							"volume_progress",
							String.valueOf(zoneInfo.getVolume()));
					if (curRoom.getSoundSrc() != null) {
						if (curRoom.getSoundSrc().equals("2")) {
							String usb = application.getUsbValue();
							if ("00".equals(usb)) {
								if (hostType.equals("71") || hostType.equals("7C")|| hostType.equals("7D")|| hostType.equals("0F") || hostType.equals("73")){
									songName.setText(getString(R.string.music_zone_no_tf));
								} else if ("59".equals(hostType)) {

								} else {
									songName
											.setText(getString(R.string.music_zone_no_usb));

								}
							}
						} else if ("0".equals(curRoom.getSoundSrc())) {
							songName.setText(getString(R.string.play_music_CD_play));
						} else if ("3".equals(curRoom.getSoundSrc())) {
							songName.setText(getString(R.string.play_music_Aux_Play));
						} else if ("1".equals(curRoom.getSoundSrc())) {
							if (curRoom.getFm() == 0) {
								songName
										.setText(getString(R.string.play_music_FM_Play));
							}
						} else if ("4".equalsIgnoreCase(curRoom.getSoundSrc())) {
							songName.setText(getString(R.string.play_music_Bluetooth_Play));
						} else if (!"f".equalsIgnoreCase(curRoom.getSoundSrc())
								&& "d".equalsIgnoreCase(curRoom.getSoundSrc())) {
						}
					}

					break;
				case 6:
					ToastUtils.showToast("" + zoneInfo.getVolume());
					currentVolume = zoneInfo.getVolume();
					break;
				case 7:
					if ("E".equalsIgnoreCase(curRoom.getSoundSrc())) {
						songName.setText(getString(R.string.play_music_Bluetooth_Play));
					}
					break;
				// For source "7" the name is matched against local track URLs, and the last local
				// track whose URL contains it supplies the title.
				case 8:
					if (zoneInfo.getMusicName() != null) {
						curRoom.setMusicName(zoneInfo.getMusicName());
						songName.setText(curRoom.getMusicName());
					}
					if ("7".equalsIgnoreCase(curRoom.getSoundSrc()) ) {
						for (MusicInfo localMusic: localMusicList) {
							if (localMusic.getUrl() != null && localMusic.getUrl().contains(curRoom.getMusicName())){
								songName
										.setText(localMusic.getTitle());
							}
						}
					}
					break;
				case 10:
					if ("00".equals(zoneInfo.getUsb()) && "2".equalsIgnoreCase(curRoom.getSoundSrc())) {
						if (hostType.equals("71") || hostType.equals("7C")|| hostType.equals("7D")|| hostType.equals("0F") || hostType.equals("73")){
							songName.setText(getString(R.string.music_zone_no_tf));
						} else {
							songName.setText(getString(R.string.music_zone_no_usb));
						}
					}
					break;
				// FM frequency change, same tenths formatting as above, also stored in curRoom.
				case 11:
					if (zoneInfo.getFm() != 0
							&& "1".equalsIgnoreCase(curRoom.getSoundSrc())) {
						songName.setText("FM:" + zoneInfo.getFm() / 10 + "."
								+ zoneInfo.getFm() % 10);
						curRoom.setFm(zoneInfo.getFm());
					}
					break;
				case 12:
					if ("E".equalsIgnoreCase(curRoom.getSoundSrc())) {
						songName.setText(getString(R.string.play_music_Bluetooth_Play));
					}
					break;
				}

				// Sources "0", "1", "3", "4" and "5" carry no track timing, so the display is
				// zeroed and the tick stops. Other sources take timing from the snapshot.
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
					// Each field is padded to two digits, and the count is first * 60 + second,
					// e.g. "1" and "5" give "01:05" and 65.
					if (zoneInfo.getPlayTimeHours() != null
							&& zoneInfo.getPlayTimeMin() != null) {
						try {
							String hours = zoneInfo.getPlayTimeHours();
							if (hours.length() == 1) {
								hours = "0" + hours;
							}
							curRoom.setPlayTimeHours(hours);
							String min = zoneInfo.getPlayTimeMin();
							if (min.length() == 1) {
								min = "0" + min;
							}
							curRoom.setPlayTimeMin(min);
							playTime.setText(curRoom.getPlayTimeHours() + ":"
									+ curRoom.getPlayTimeMin());
							// Non-numeric fields throw here. The catch then leaves the tick as it
							// was.
							playedTime = Integer.valueOf(hours).intValue()
									* 60
									+ Integer.valueOf(min).intValue();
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
					if (zoneInfo.getHotalTimeHours() != null
							&& zoneInfo.getHotalTimeMin() != null) {
						try {
							String hotalHours = zoneInfo.getHotalTimeHours();
							if (hotalHours.length() == 1) {
								hotalHours = "0" + hotalHours;
							}
							curRoom.setHotalTimeHours(hotalHours);
							String hotalMinutes = zoneInfo.getHotalTimeMin();
							if (hotalMinutes.length() == 1) {
								hotalMinutes = "0" + hotalMinutes;
							}
							curRoom.setHotalTimeMin(hotalMinutes);
							hotalTime.setText(curRoom.getHotalTimeHours()
									+ ":" + curRoom.getHotalTimeMin());
							// The same arithmetic sets hotalM. A parse failure is swallowed and
							// keeps the previous hotalM.
							hotalM = Integer.valueOf(hotalHours) * 60
									+ Integer.valueOf(hotalMinutes);
							progressBar.setMax(hotalM);
						} catch (Exception e) {
						}
					}
				}

				break;
			case 21:
					finish();
				break;
			// Reads arg.code from an error reply; a reply without it is only logged by the catch.
			case 28:
				String data = (String) msg.obj;
				try {
					JSONObject jsonObject = new JSONObject(data);
					int err = jsonObject.getJSONObject("arg").getInt("code");
					String strErr = Integer.toHexString(err);
					break;
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			// 0 paints a channel button with the ceee colour and 1 with main_color. Other values
			// leave it unchanged.
			case 30:
				  if (channelState1 == 0) {
					channelBtn1.setBackgroundColor(getResources().getColor(
							R.color.ceee));
				} else if (channelState1 == 1) {
					channelBtn1.setBackgroundColor(getResources().getColor(
							R.color.main_color));
				}

				if (channelState2 == 0) {
					channelBtn2.setBackgroundColor(getResources().getColor(
							R.color.ceee));
				} else if (channelState2 == 1) {
					channelBtn2.setBackgroundColor(getResources().getColor(
							R.color.main_color));
				}
				break;
			// Renderer started playing: the local-playing flag is set and the renderer is asked
			// for its position, which goes to setProgress with lastDuration.
			case 33:
				Log.i("PlayMusicActivity2", "EVENT_PLAYING 33");
				if (curDmrDevice != null) {
					application.isLocalPlaying = 1;
					curDmrDevice.getProgress(new ControllerListener() {
						@Override
						public void onFailare(ActionInvocation invocation, UpnpResponse operation, String strMsg) {
							Log.d("Dlna", "getProgress ActionCallback failed()");
						}

						@Override
						public void onReceived(ActionInvocation invocation, Object mMediaProgress) {
							Log.d("Dlna", "当前Received:"
									+ formatDuration(Integer
									.valueOf(String
											.valueOf(mMediaProgress)).intValue()));
							// The progress object is converted through its string form, so a
							// non-numeric value throws NumberFormatException inside the callback.
							setProgress(lastDuration, Long.valueOf(String.valueOf(mMediaProgress)), true);
						}
					});
				}

				break;
			case 34:
				application.isLocalPlaying = 0;
				break;
			// Renderer stopped: the shared progress timer is cancelled, the title shows the cloud
			// label and the position is read once more.
			case 35:
				Log.i("PlayMusicActivity2", "EVENT_STOPPED 35");
				MusicProgressTimer.getInstance().cancelTimer();
				titleTextView.setText(titleName + "-" + getString(R.string.src_cloud));
				application.isLocalPlaying = 0;
				if (curDmrDevice != null) {

					curDmrDevice.getProgress(new ControllerListener() {
						@Override
						public void onFailare(ActionInvocation invocation, UpnpResponse operation, String strMsg) {
							Log.i("Dlna", "getProgress ActionCallback failed()");
						}

						@Override
						public void onReceived(ActionInvocation invocation, Object mMediaProgress) {
							Log.d("Dlna", "当前Received:"
									+ formatDuration(Integer
									.valueOf(String
											.valueOf(mMediaProgress)).intValue()));
							setProgress(lastDuration, Long.valueOf(String.valueOf(mMediaProgress)), true);
						}
					});
				}

				break;
			// Renderer error: the progress timer is cancelled and, when local music is supported,
			// the next local track is played.
			case 39:
				Log.i("PlayMusicActivity2", "EVENT_ERR 39");
				MusicProgressTimer.getInstance().cancelTimer();
				if (application.isSupportLocalMusic != 0) {
					playNextMusic();
				}
				break;
			// The volume arrives as a string in tenths, e.g. "85" becomes 8.5 before updateVolumn.
			case 168:
				String volumnStr = (String) msg.obj;
				double volumeValue = Double.valueOf(volumnStr) / 10;
				updateVolumn(volumeValue);
				break;
			default:
				break;
			}
		}
	};
}
