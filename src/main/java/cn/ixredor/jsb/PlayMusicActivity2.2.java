package cn.ixredor.jsb;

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
import cn.ixredor.jsb.adapter.PlayMusicListAdapter;
import cn.ixredor.jsb.common.AudioRecordUtils;
import cn.ixredor.jsb.common.CircleImageView;
import cn.ixredor.jsb.common.CommandUtils;
import cn.ixredor.jsb.common.CommonParam;
import cn.ixredor.jsb.common.SpecialAdapter2;
import cn.ixredor.jsb.common.StringUtils;
import cn.ixredor.jsb.common.ToastUtils;
import cn.ixredor.jsb.common.Utils;
import cn.ixredor.jsb.fragment.BottomUpFragment;
import cn.ixredor.jsb.json.ShareAddAck;
import cn.ixredor.jsb.json.ShareInfoAck;
import cn.ixredor.jsb.json.ShareInfoArgAck;
import cn.ixredor.jsb.network.MusicZoneInfo;
import cn.ixredor.jsb.network.SearchHostInfo;
import cn.ixredor.jsb.network.SpecialInfo;
import cn.ixredor.jsb.util.musiczone.MusicUtils;
import cn.ixredor.jsb.weight.BaseActivity;
import cn.ixredor.jsb.weight.MarqueeText;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlayMusicActivity2 extends BaseActivity implements View.OnClickListener {
	private IxredorApplication application;
	private AlertDialog voiceSearchDialog;
	private int isSingle;
	private ArrayList<SpecialInfo> musicList = new ArrayList<SpecialInfo>();
	private int currentVolume;
	private int channelState1;
	private int channelState2;
	private SearchHostInfo curHost;
	private MusicZoneInfo curRoom;
	private MusicZoneInfo musicZoneInfo;
	private MusicZoneInfo speakRoom;
	private PlayMusicListAdapter musicListAdapter;
	private SpecialAdapter2 specialAdapter;
	private int pageNum;
	private int total;
	private String usb;
	private boolean isDownload;
	private int playedTime;
	private int hotalM = 1;
	private String hostIp = "";
	private int hostPort;
	private String setAddress;
	private String eqValue;
	private int trebleValue;
	private int bassValue;
	private String hostType;
	private int isPause;
	private String errMsg = null;
	private boolean hasSd = true;
	private boolean isPownOn = false;
	private int talkAction = 0;
	private Boolean broadcast = false;
	private int peerId = 0;
	private String peerIp = null;
	private int recordPort;
	private AudioRecordUtils recorderUtils;
	private int isWaitingPort = 0;
	private BottomUpFragment mPartyFragment;
	private int partyState;
	private int channelId;
	private String titleName = null;
	private String qPlay;

	private MarqueeText titleTextView;
	private TextView songName;
	private TextView playSinger;
	private TextView playTime;
	private TextView hotalTime;
	private SeekBar progressBar;
	private CircleImageView midImg;
	private ImageView playView;
	private ImageView loopImageView;
	private ImageView mutedView;
	private ImageView mIvSetMute;
	private ImageView collectSongBtn;
	private ImageView downloadImg;
	private ImageView mIvAutoScan;
	private ImageView mIvParty;
	private TextView channelBtn1;
	private TextView channelBtn2;
	private Button enterBtn;
	private FrameLayout mFlCreateParty;
	private FrameLayout mFlJoinParty;
	private FrameLayout mFlDisbandParty;
	private FrameLayout mFlOutParty;

	private MyTimeTask myTimeTask;
	private Timer timer;

	/**
	 * TimerTask runs on the Timer's own thread, so it only posts message 1 and leaves all view
	 * updates to mHandler.
	 */
	private class MyTimeTask extends TimerTask {

		public void run() {
			Message message = mHandler.obtainMessage(1);
			mHandler.sendMessage(message);
		}
	}

	// Updates the playback screen from the progress timer and from zone, channel, party, talk and player notices.
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Runs before every message, so curRoom must be set whenever titleName is non-null.
			// The suffix follows the current sound source code.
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
				case 1:

					if (specialAdapter != null) {
						specialAdapter.notifyDataSetChanged();
					}
					// isPause 1 is the playing state, the one that shows the playing icon, so the
					// clock advances only while playing.
					if (isPause == 1) {
						playedTime = playedTime + 1;
						// Minutes and seconds are zero-padded, e.g. 125 seconds shows "02:05".
						String m = String.valueOf(playedTime / 60);
						if (m.length() == 1) {
							m = "0" + m;
						}
						String s = String.valueOf(playedTime % 60);
						if (s.length() == 1) {
							s = "0" + s;
						}
						// Past the total, the text stops changing but the bar keeps being set.
						if (playedTime <= hotalM) {
							playTime.setText(m + ":" + s);
						}
						progressBar.setMax(hotalM);
						progressBar.setProgress(playedTime);
						// At the end of the track, order mode (isSingle 0) just stops ticking.
						// Other modes restart the count from zero.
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
								// A cancelled Timer cannot schedule again, and a TimerTask cannot
								// be reused, so both are recreated.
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
				case 2:
					// isPownOn is only set true by a type-0 zone update. Until then this message
					// closes the screen.
					if (!isPownOn) {
						ToastUtils.showToast("当前音乐区被关闭");
						finish();
					}
					break;
				case 11:
					String rebootCodeM = (String) msg.obj;
					// Any non-null payload closes the screen.
					if (rebootCodeM != null) {
						PlayMusicActivity2.this.finish();
					}
					break;
				case 12:
					MusicZoneInfo zoneInfo = (MusicZoneInfo) msg.obj;
					songName.setText(zoneInfo.getMusicName());
					// A new track resets the clock to zero and stops ticking until a later update
					// restarts it.
					playedTime = 0;
					progressBar.setProgress(playedTime);
					playTime.setText("00:00");
					if (myTimeTask != null) {
						myTimeTask.cancel();
						myTimeTask = null;
					}
					// Cloud-source album art is refreshed on a track change only for these host
					// types. Without a stored picture URL, the default art is shown.
					if ("f".equalsIgnoreCase(curRoom.getSoundSrc()) && ("55".equals(curHost.getHostType()) || "62".equalsIgnoreCase(hostType) || Utils.isNetHost(curHost.getHostType()))) {
						if (application.currentMusicPicUrl != null && application.currentMusicPicUrl.length() > 0) {
							getDefaultAlbumImage(application.currentMusicPicUrl);
						} else {
							midImg.setImageResource(R.drawable.play_album_bg);
						}
					}
					break;
				case 13:
					if (musicZoneInfo.getIsMark() == 0) {
						collectSongBtn.setImageResource(R.drawable.play_collect);
					} else {
						collectSongBtn.setImageResource(R.drawable.play_collect_press);
					}
					break;
				case 14:
					ToastUtils.showToast(getString(R.string.search_fm_start));
					break;
				case 15:
					ToastUtils.showToast(getString(R.string.search_fm_end));
					break;
				case 16:
					String wifiRecvData = (String) msg.obj;
					// Every read in this block sits in one try, so a JSONException skips any field
					// not yet read and leaves it at its default (null or -1).
					application = (IxredorApplication) getApplication();
					String wifiIp = null, wifiUuid = null;
					int wifiChannelId = -1;
					try {
						JSONObject jsonObject = new JSONObject(wifiRecvData);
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
							wifiRecvData = jsonObject.getString("msg");
							// Keeps the "msg" text minus its first 8 and last 2 characters, so it
							// needs at least 10 characters. The remainder is treated as hex text
							// below.
							wifiRecvData = wifiRecvData.substring(8, wifiRecvData.length() - 2);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					wifiRecvData = wifiRecvData.toUpperCase();

					// The payload is hex text, upper-cased and turned into bytes, then read as
					// UTF-8. Every check after this point works on the decoded text, not on the
					// outer JSON.
					byte[] WifiByte = StringUtils.hexStringToByte(wifiRecvData);
					try {
						wifiRecvData = new String(WifiByte, "UTF-8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					Gson gson = new Gson();
					Log.d("PlayMusicActivity2", "handleMessage: "+wifiRecvData);
					// A dataPort reply lets the user press enter again and points the recorder at
					// the reported port.
					if (wifiRecvData.contains("talk.set")) {
						try {
							JSONObject jsonObject = new JSONObject(wifiRecvData);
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
									// Only notices carrying this app's own talkTag are acted on.
									// State 0 closes the voice dialog and stops any recording in
									// progress.
									if (talkTag1.equalsIgnoreCase(CommandUtils.talkTag)) {
										int state1 = jsonObject.getJSONObject("arg").getInt("state");
										if (state1 == 0) {
											// When called on the UI thread, runOnUiThread runs the
											// Runnable at once.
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
							// Talk fields are taken only from the current host IP and channel.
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
							// Party state drives the sheet: 0 shows create; 1 shows join and
							// disband; 2 shows disband and out, and also selects the party icon.
							if ((wifiRecvData.contains("notify") || wifiRecvData.contains("ack")) && wifiRecvData.contains("state")) {
								int state1 = jsonObject.optJSONObject("arg").optInt("state");
								if (curHost.getIsLan() == 0 && !TextUtils.isEmpty(curHost.getUuid()) && curHost.getUuid().equalsIgnoreCase(wifiUuid) && wifiChannelId == channelId
										|| curHost.getIsLan() == 1 && wifiIp != null && wifiIp.equalsIgnoreCase(curHost.getHostIp()) && wifiRecvData != null && wifiChannelId == channelId) {
									partyState = state1;
									if (partyState == 2) {
										mIvParty.setSelected(true);
									} else {
										mIvParty.setSelected(false);
									}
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
								// Zone channel ids are parsed as hex, e.g. "0a" is channel 10.
								// Every matching known zone is marked as in a party only for state
								// 2.
								for (MusicZoneInfo zone : application.musicZoneInfos) {
									if ((zone.getHost().getIsLan() == 0 && !TextUtils.isEmpty(zone.getHost().getUuid()) && zone.getHost().getUuid().equalsIgnoreCase(
											wifiUuid) && wifiChannelId == Integer.parseInt(zone.getChannelId(), 16))
											|| (zone.getHost().getIsLan() == 1 && wifiIp != null && wifiIp.equalsIgnoreCase(zone.getHost().getHostIp()) && wifiRecvData != null
											&& wifiChannelId == Integer.parseInt(zone.getChannelId(), 16))) {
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
					// The notice must be for this zone: by IP when it carries no uuid, otherwise
					// by uuid minus its first two characters, e.g. "d.1234" is compared as "1234".
					if ((wifiUuid == null && musicZoneInfo.getHostIP().equalsIgnoreCase(wifiIp)) || (wifiUuid != null && musicZoneInfo.getNo().equalsIgnoreCase(wifiUuid.substring(2)))) {
						// For host types other than "60" and "63", only channel.state changes
						// power. For "60"/"63" each channel is tracked on its own, and the zone
						// counts as powered while either channel state is non-zero.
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
								// The zone counts as off only when both channels report 0.
								if (musicZoneInfo.getI7ChannelState1() == 0 && musicZoneInfo.getI7ChannelState2() == 0) {
									musicZoneInfo.setIsPowerOn(0);
								} else {
									musicZoneInfo.setIsPowerOn(1);
								}
								Message msg0 = mHandler.obtainMessage(30);
								mHandler.sendMessage(msg0);
								checkCurZoneState();
								// Queues message 30 to repaint the channel buttons. The return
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
								Message msg0 = mHandler.obtainMessage(30);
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
											Message msg0 = mHandler.obtainMessage(30);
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
											// Same test as wifiChannelId == 0, done on the text
											// form.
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
											Message msg0 = mHandler.obtainMessage(30);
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
					// The rest applies only to the current host and channel: matched by uuid when
					// isLan is 0, by IP when isLan is 1.
					if ((curHost.getIsLan() == 0 && !TextUtils.isEmpty(curHost.getUuid()) && curHost.getUuid().equalsIgnoreCase(wifiUuid) && wifiChannelId == channelId)
							|| (curHost.getIsLan() == 1 && wifiIp != null && wifiIp.equalsIgnoreCase(curHost.getHostIp()) && wifiRecvData != null && wifiChannelId == channelId)) {
						if (wifiRecvData.contains("system.info")) {
							try {
								JSONObject jsonObject = new JSONObject(wifiRecvData);
								jsonObject = jsonObject.getJSONObject("arg");
								// Only "60" and "63" hosts report the two channel names. Empty
								// names keep the current labels.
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
									// "bt" may arrive as a number or a boolean. getInt throws on a
									// boolean, so the catch reads it as one. When the key is
									// absent, the host counts as having bluetooth.
									if (wifiRecvData.contains("bt")) {
										try {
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

								String hostUuid = jsonObject.optString("uuid");
								// Adds the "d." prefix so the value can be compared with
								// curHost.getUuid(). A missing uuid becomes just "d.".
								if (hostUuid != null && !hostUuid.contains("d.")) {
									hostUuid = "d." + hostUuid;
								}
								if (curHost.getUuid() != null && curHost.getUuid().equalsIgnoreCase(hostUuid)) {
									if (jsonObject.has("internet")) {
										int internet = jsonObject.getInt("internet");
										if (internet == 0) {
											if (hostType != null && !Utils.isAndroidHost(hostType)) {
												ToastUtils.showToast("主机没有连接外网");
											}
											// This break leaves the whole message, so a host with
											// no internet never reaches the sd/usb check below.
											break;
										}
									}
									// On M7 hosts hasSd becomes true if either "sd" or "usb"
									// reports 0, and false otherwise. hasSd later decides whether
									// the download button may appear.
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
									// On new net Android hosts, a list notice restarts at page 1
									// and asks for the list again from position 0.
									if (hostType != null && Utils.isNewNetHost(hostType)) {
										if (Utils.isAndroidHost(hostType)) {
											pageNum = 1;
											CommandUtils.getPlayMediaList(0, 10, setAddress, hostIp, hostPort, curHost);
										}
									}
								} else {
									// A reply with no "begin", or begin 0, starts a new list.
									// Replies with a later begin are appended as further pages.
									if (!wifiRecvData.contains("begin") || jsonObject.optJSONObject("arg").optInt("begin") == 0) {
										musicList.clear();
									}
									JSONArray nodeList = jsonObject.optJSONObject("arg").optJSONArray("nodeList");
									String jsonName = jsonObject.getJSONObject("arg").optString("name");
									total = jsonObject.getJSONObject("arg").optInt("total");
									// "qtplay" lists carry "title" instead of "name" and have no
									// artist or album.
									if (jsonName != null && jsonName.equalsIgnoreCase("qtplay")) {
										if (nodeList != null) {
											for (int i = 0; i < nodeList.length(); i++) {
												JSONObject idJson = nodeList.getJSONObject(i);
												SpecialInfo special = new SpecialInfo();
												special.setSpecialId(idJson.getString("id"));
												if (idJson.getString("title") != null) {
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
								boolean result = parsePlayerInfo(wifiRecvData);
								if (result) {
									// When parsePlayerInfo reports the notice handled, the
									// cloud-source handling below is skipped.
									break;
								}
							}
							if (curRoom.getSoundSrc() == null) {
								break;
							}
							if (curRoom.getSoundSrc().equalsIgnoreCase("f")) {

								try {
									JSONObject jsonObject = new JSONObject(wifiRecvData);
									jsonObject = jsonObject.optJSONObject("arg");
									if (jsonObject == null) {
										break;
									}
									// The download flag is only read for the cloud source "f".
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


									if (wifiRecvData.contains("picUrl")) {
										if (wifiChannelId == channelId) {
											application.currentMusicPicUrl = jsonObject.getString("picUrl");
											if (application.currentMusicPicUrl != null && application.currentMusicPicUrl.length() > 0) {
												getDefaultAlbumImage(application.currentMusicPicUrl);
											}
										}
										// Once a picUrl is present, the default album image below
										// is not applied.
										break;
									}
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
									// Below 20 free, the code only shows a toast and sends no
									// share add request.
									if (shareInfoArgAck.freeSize < 20) {
										ToastUtils.showToast("主机SD卡空间不足");
										break;
									}
									CommandUtils.setShareAdd(hostIp, hostPort, "http://", setAddress, curHost);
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
								// Only state 3 shows the playing UI; every other state, including
								// a missing one, shows paused.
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
								// Volume is scaled down by 8 with integer division, e.g. 80 and 87
								// both give 10.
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
								// Mode 2 shows single, mode 1 random; any other value falls back
								// to order mode 0.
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
								// A missing source counts as 5, the cloud source "F". Values this
								// chain does not list leave soundSrc empty and the title
								// unchanged.
								int source = jsonObject.optInt("source", 5);
								titleName = musicZoneInfo.getMusicZoneName();
								String soundSrc = "";
								// Source 0 maps to "2" on M7 hosts and to "d" on others, each with
								// its own title suffix.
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
								// The zone, the screen and the application all take the same
								// source code, so later messages see it.
								musicZoneInfo.setSoundSrc(soundSrc);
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
								// "mute" may be a boolean or a number. getBoolean throws
								// JSONException on a number, so the catch re-reads it as an int
								// where 1 means muted.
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
				case 17:
					qPlay = (String) msg.obj;
					break;

				case 20:
					// Hosts for which MusicUtils.userJsonProtocol is true skip this message
					// entirely.
					if (curHost != null && MusicUtils.userJsonProtocol(curHost)) {
						return;
					}

					MusicZoneInfo zInfo = (MusicZoneInfo) msg.obj;
					if (zInfo == null) {
						return;
					}

					// Drops zone updates for another channel or host. Without a number, the host
					// is matched by IP; otherwise by the host number.
					if (!(zInfo.getChannelId().equals(String.valueOf(channelId))
							&& ((hostIp.equals(zInfo.getHostIP()) && zInfo.getNo() == null) || (zInfo.getNo() != null && curHost.getNo().equalsIgnoreCase(zInfo.getNo()))))) {
						return;
					}
					// "00" means no USB/TF media. With source "2", this stops ticking, clears the
					// bar and names the missing medium by host type.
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
					}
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
								if (String.valueOf(curRoom.getFm()) == null) {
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
						// The collect button is shown only for the cloud source on net hosts.
						if ("f".equalsIgnoreCase(curRoom.getSoundSrc()) && Utils.isNetHost(application.hostType)) {
							collectSongBtn.setVisibility(View.VISIBLE);
						} else {
							collectSongBtn.setVisibility(View.GONE);
						}
						if (("f".equalsIgnoreCase(curRoom.getSoundSrc()) || "7".equalsIgnoreCase(curRoom.getSoundSrc())) && Utils.isNetHost(application.hostType)) {
							// Download also needs hasSd, and is never shown for cloud types 3 or
							// 4.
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
						// isPause 0 stops ticking. Otherwise the bar is redrawn and ticking
						// restarts from the current playedTime.
						isPause = zInfo.getIsPause();
						if (isPause == 0) {
							if (myTimeTask != null) {
								myTimeTask.cancel();
								myTimeTask = null;
							}
						} else {
							progressBar.setMax(hotalM);
							progressBar.setProgress(playedTime);
							// hotalM starts at 1, so ticking only starts once a real total has
							// been parsed.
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
					if (zInfo != null && zInfo.getFm() != 0 && "1".equalsIgnoreCase(curRoom.getSoundSrc())) {
						// The frequency is stored in tenths, e.g. 1015 is shown as "FM:101.5".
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
					// From here on, only the part named by zInfo.getFrom() is updated.
					if (zInfo != null) {
						int from = zInfo.getFrom();
						switch (from) {
							case 1:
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
								if (zInfo.getIsPowerOn() == 0) {
									ToastUtils
											.showToast(getString(R.string.play_music_zone_close));
									PlayMusicActivity2.this.finish();
								}
							// Case 4 has no break. After the power-off check (and finish), the
							// case 5 source, volume and button handling below also runs.
							case 5:
								String lastSoundSrc = zInfo.getLastSoundSrc();
								String currentSoundSrc = zInfo.getSoundSrc();
								Log.d("PlayMusicActivity2", "currentSoundSrc: " + currentSoundSrc + "---lastSoundSrc---" + lastSoundSrc);
								// A change of source stops ticking and shows the paused state.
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
								// Stores the zone volume under "volume_progress" as text.
								PlayMusicActivity2.saveProgress
										(PlayMusicActivity2.this, "volume_progress",
												String.valueOf(zInfo.getVolume()));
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
										if (String.valueOf(curRoom.getFm()) == null) {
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
						// Sources 0, 1, 3, 4 and 5 have no track time, so the clock and bar are
						// zeroed.
						if ("0".equalsIgnoreCase(curRoom.getSoundSrc()) || "1".equalsIgnoreCase(curRoom.getSoundSrc()) ||
								"3".equalsIgnoreCase(curRoom.getSoundSrc()) || "4".equalsIgnoreCase(curRoom.getSoundSrc()) || "5".equalsIgnoreCase(curRoom.getSoundSrc())) {
							playTime.setText("00:00");
							hotalTime.setText("00:00");
							progressBar.setProgress(0);
							if (myTimeTask != null) {
								myTimeTask.cancel();
								myTimeTask = null;
							}
							// This break sits outside the inner switch, so it leaves the whole
							// message. For sources 0, 1, 3, 4 and 5 the elapsed-time and
							// total-time fields below are never read, and the ticking stays
							// stopped.
							break;
						}
						if (zInfo != null && zInfo.getPlayTimeHours() != null && zInfo.getPlayTimeMin() != null) {
							try {
								String s = zInfo.getPlayTimeHours();
								// Single-digit fields are padded so the text reads as "mm:ss",
								// e.g. "5" becomes "05".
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
								// The first field is multiplied by 60 and added to the second,
								// e.g. "3" and "25" show "03:25" and give 205. That is the same
								// unit the one-second timer adds to playedTime.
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
								// Same scale as playedTime, e.g. "4" and "10" give 250. A parse
								// failure leaves the previous hotalM in place.
								hotalM = Integer.valueOf(s) * 60 + Integer.valueOf(p);
								progressBar.setMax(hotalM);
							} catch (Exception e) {
							}
						}

					}
					break;
				case 21:
					finish();
					break;

				case 28:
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
				case 30:
					// Only states 0 and 1 change the button background; any other value leaves it
					// as it was.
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
				case 168:
					String volumValue = (String) msg.obj;
					// The value is in tenths, e.g. "75" gives 7.5. A non-numeric string throws
					// NumberFormatException.
					double volume = Double.valueOf(volumValue) / 10;
					updateVolumn(volume);
					break;
				default:
					break;
			}
		}
	};
}
