package cn.ixredor.remotecontrol;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.ixredor.remotecontrol.common.AudioRecordUtils;
import cn.ixredor.remotecontrol.common.CircleImageView;
import cn.ixredor.remotecontrol.common.CommandUtils;
import cn.ixredor.remotecontrol.common.CommonParam;
import cn.ixredor.remotecontrol.common.ProtocolUtils;
import cn.ixredor.remotecontrol.common.SpecialAdapter2;
import cn.ixredor.remotecontrol.common.StringUtils;
import cn.ixredor.remotecontrol.common.Utils;
import cn.ixredor.remotecontrol.common.VerticalSeekBar;
import cn.ixredor.remotecontrol.dlna.bean.MusicInfo;
import cn.ixredor.remotecontrol.dlna.dlna.device.DmrDevice;
import cn.ixredor.remotecontrol.dlna.dlna.dmc.ControllerListener;
import cn.ixredor.remotecontrol.dlna.util.IConstants;
import cn.ixredor.remotecontrol.dlna.util.MiniHttpServer;
import cn.ixredor.remotecontrol.dlna.util.MusicProgressTimer;
import cn.ixredor.remotecontrol.json.ShareAddAck;
import cn.ixredor.remotecontrol.json.ShareInfoAck;
import cn.ixredor.remotecontrol.json.ShareInfoArgAck;
import cn.ixredor.remotecontrol.json.SystemInfoAck;
import cn.ixredor.remotecontrol.json.SystemInfoArgAck;
import cn.ixredor.remotecontrol.network.MusicZoneInfo;
import cn.ixredor.remotecontrol.network.SearchHostInfo;
import cn.ixredor.remotecontrol.network.SpecialInfo;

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
 * Screen for one music zone's playback. Network replies, timer ticks and DLNA events all arrive as
 * Messages on mHandler, so every view update runs on the handler's thread.
 */
@SuppressLint({"NewApi","HandlerLeak"})
public class PlayMusicActivity extends Activity implements View.OnClickListener,
		View.OnTouchListener, IConstants {
	private Timer timer;
	private MyTimeTask myTimeTask;
	private SeekBar progressBar;
	private TextView playTime, hotalTime, songName, titleTextView, channelBtn1, channelBtn2;
	private ImageView mutedView, loopImageView, playView, cizhenImg, downloadImg,
			btRender, collectSongBtn, rightBtn;
	private CircleImageView midImg;
	private ViewPager viewPager;
	private VerticalSeekBar verticalSeekBar;
	private int playedTime, isSingle, bassValue, trebleValue;
	private MusicZoneInfo musicZoneInfo;
	private Toast toast;
	// hotalM starts at 1, which every timer start treats as "total length not yet known". The
	// progress timer is only scheduled when hotalM differs from 1. isPause == 1 means playing: the
	// tick only advances then, and the pause icon is shown.
	private int hotalM = 1, isPause, volumeProgress;
	private String hostIp = "", setAddress, qPlay, hostType;
	private IxredorApplication application;
	private String errMsg = null;
	private int pageNum;
	private MediaPlayer mediaPlayer;// 播放门铃声
	private ArrayList<SearchHostInfo> hostList;
	private boolean hasSd = true;
	private boolean isPownOn = false;// 音乐区默认为关闭状态
	// 语音对讲
	private Button enterBtn;
	private int talkAction = 0;
	private Boolean broadcast = false;
	private int peerId = 0, channelId, hostPort, recordPort;
	private String peerIp = null;// 执行对讲的主机ip
	private AlertDialog voiceSearchDialog;
	private AudioRecordUtils recorderUtils;
	private int isWaitingPort = 0, channelState1, channelState2;
	private String titleName = null;
	private MusicZoneInfo speakRoom;// 执行广播的音乐区域
	private List<MusicInfo> localMusicList = new ArrayList<MusicInfo>();// 播放的手机本地音乐
	private int currentVolume;
	// Time of the last volume change during a drag, used to space out sends.
	private long lastSeekTime = -1;
	private ArrayList<SpecialInfo> musicList = new ArrayList<SpecialInfo>();
	private SpecialAdapter2 specialAdapter;
	private SearchHostInfo curHost;// 当前的主机
	private MusicZoneInfo curRoom;
	private int hasCollect;
	private String usb;
	private DmrDevice curDmrDevice;
	private long lastDuration = 0;
	private String eqValue;
	// 是否正在调节音量
	private int touchFlag = 0;
	// Index into localMusicList of the track to play on message 18.
	private int playPosition;
	
	// 每秒触发一次播放进度刷新
	private class MyTimeTask extends TimerTask {

		@Override
		public void run() {
			Message msg = mHandler.obtainMessage(1);
			mHandler.sendMessage(msg);
		}
	}

	private Handler mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// The extra button is shown only for source f on net hosts, or source 1 on new net
				// hosts. This is re-checked on every message.
				if(("f".equalsIgnoreCase(curRoom.getSoundSrc()) && Utils.isNetHost(application.hostType))||("1".equalsIgnoreCase(curRoom.getSoundSrc()) && Utils.isNewNetHost(hostType))) {
					rightBtn.setVisibility(View.VISIBLE);
				} else {
					rightBtn.setVisibility(View.GONE);
				}
				
				// The title gets a suffix naming the current source. Unknown sources show the bare
				// title.
				if(titleName!=null) {
					if("2".equals(curRoom.getSoundSrc())) {
						titleTextView.setText(titleName+"-"+getString(R.string.src_mp32));
					} else if("f".equalsIgnoreCase(curRoom.getSoundSrc())) {
						titleTextView.setText(titleName+"-"+getString(R.string.src_cloud));
					} else if("5".equalsIgnoreCase(curRoom.getSoundSrc())) {
						titleTextView.setText(titleName+"-"+getString(R.string.src_net_fm));
					} else if("d".equalsIgnoreCase(curRoom.getSoundSrc())) {
						titleTextView.setText(titleName+"-"+getString(R.string.src_sd));
					} else if("7".equalsIgnoreCase(curRoom.getSoundSrc())) {
						titleTextView.setText(titleName+"-"+getString(R.string.qplay));
					} else if("6".equalsIgnoreCase(curRoom.getSoundSrc())) {
						titleTextView.setText(titleName+"-"+getString(R.string.aplay));
					} else {
						titleTextView.setText(titleName);
					}
				}
				
				switch (msg.what) {
				case 1:// 时间控制音乐播放进度
					// The list adapter is refreshed on every tick, even while paused.
					if (specialAdapter != null) {
						specialAdapter.notifyDataSetChanged();
					}

					if (isPause == 1) {
						playedTime = playedTime + 1;
						String min = String.valueOf(playedTime / 60);
						if (min.length() == 1) {
							min = "0" + min;
						}
						String sec = String.valueOf(playedTime % 60);
						if (sec.length() == 1) {
							sec = "0" + sec;
						}

						// The clock text stops at the total length, although the bar is still set
						// below.
						if (playedTime <= hotalM) {
							playTime.setText(min + ":" + sec);
						}

						progressBar.setMax(hotalM);
						progressBar.setProgress(playedTime);

						// At the end of the track, loop mode 0 stops ticking. Any other isSingle
						// value restarts the count from 0 with a fresh task.
						if (playedTime == hotalM) {
							if (isSingle == 0) {
								if (myTimeTask != null) {
									myTimeTask.cancel();
									myTimeTask = null;
								}
								return;

							} else {
								playedTime = 0;
								progressBar.setMax(hotalM);
								progressBar.setProgress(playedTime);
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
					// When the zone is not powered on, the screen returns to the entry screen.
					if(!isPownOn) {
						Toast.makeText(PlayMusicActivity.this, "当前音乐区被关闭", Toast.LENGTH_LONG).show();
						Intent infoIntent = new Intent(
								PlayMusicActivity.this,
								MusicEntryActivity.class);
						startActivity(infoIntent);
						finish();	
					}
					break;
				case 11:
					String mediaId = (String) msg.obj;
					// Any non-null media id closes this screen.
					if (mediaId != null) {
						finish();
					}
					break;
				case 12:
					MusicZoneInfo musicZoneInfo123 = (MusicZoneInfo) msg.obj;
					songName.setText(musicZoneInfo123.getMusicName());
					
					// A new track restarts the clock at zero and stops the tick until the next
					// zone state arrives.
					playedTime = 0;
					progressBar.setProgress(playedTime);
					playTime.setText("00:00");
					
					if (myTimeTask != null) {
						myTimeTask.cancel();
						myTimeTask = null;
					}
					
					// New album art is only loaded for source f on host type 55 or net hosts.
					if (curRoom.getSoundSrc()
							.equalsIgnoreCase("f")
							&& (curHost.getHostType().equals("55") ||Utils.isNetHost(curHost
									.getHostType()))) {

						if (application.currentMusicPicUrl != null
								&& application.currentMusicPicUrl.length() > 0) {
							getDefaultAlbumImage(application.currentMusicPicUrl);
						} else {
							midImg.setImageResource(R.drawable.play_mid);
						}
					}
					break;
				case 13:
					// 我的收藏
					if (curRoom.getIsMark() == 0) {
						collectSongBtn
								.setImageResource(R.drawable.collect);
					} else {
						collectSongBtn
								.setImageResource(R.drawable.collect_clicked);
					}
					break;
				case 14:
					// 开始扫描
					toast = Toast.makeText(PlayMusicActivity.this,
							getString(R.string.search_fm_start),
							Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
					break;

				case 15:// 扫描完成
					toast = Toast.makeText(PlayMusicActivity.this,
							getString(R.string.search_fm_end),
							Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
					break;
				case 16:
					application = (IxredorApplication) getApplication();
					String wifiRecvData = (String) msg.obj;
					String backIp = null;
					int backChannelId = -1;
					try {
						JSONObject json = new JSONObject(wifiRecvData);
						if (wifiRecvData != null&&wifiRecvData.contains("Ip")) {
							backIp = json.getString("Ip");
						}
						if (wifiRecvData != null&&wifiRecvData.contains("ChannelId")) {
							backChannelId = json.getInt("ChannelId");
						}
						if (wifiRecvData.contains("msg")) {
							wifiRecvData = json.getString("msg");
							// Keeps the characters from index 8 up to two before the end. A
							// 30-character msg leaves its 20 characters at indices 8 to 27, which
							// are then decoded from hex.
							wifiRecvData = wifiRecvData.substring(8,
									wifiRecvData.length() - 2);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// Upper-cased before the hex decode, and the decoded bytes are read as UTF-8
					// JSON. If the charset is rejected, wifiRecvData keeps the hex text.
					wifiRecvData = wifiRecvData.toUpperCase();
					// 将十六进制的数据流转换为字符串
					byte[] data = StringUtils.hexStringToByte(wifiRecvData);
					try {
						wifiRecvData = new String(data, "UTF-8");
					} catch (UnsupportedEncodingException e2) {
						e2.printStackTrace();
					}
					Gson gson = new Gson();
					// Only replies from the current host update zone, list and share state. The
					// talk.info and talk.set blocks below run for any sender.
					if (backIp.equalsIgnoreCase(curHost.getHostIp())) {
						if (wifiRecvData != null
								&& wifiRecvData.contains("system.info")) {
							SystemInfoAck systemInfoAck = gson.fromJson(
									wifiRecvData,
									new TypeToken<SystemInfoAck>() {
									}.getType());
							if (systemInfoAck != null) {
								SystemInfoArgAck arg = systemInfoAck.getArg();
								if ("60".equals(hostType)) {
									channelBtn1.setText(arg.I7name1);
									channelBtn2.setText(arg.I7name2);
								}
								curRoom.setCloudType(arg.cloudType);
								
								if("71".equals(hostType)||"7C".equals(hostType)
										||"7D".equals(hostType)||"73".equals(hostType)) {
									// If the reply has no "bt" field, these host types are assumed
									// to have Bluetooth.
									if(wifiRecvData.contains("bt")) {
										application.hasBlueTooth = arg.bt;
									} else {
										application.hasBlueTooth = 1;
									}
								}
								// With no internet the handler returns here, so the SD check below
								// is skipped and hasSd keeps its previous value.
								if (arg.internet == 0) {
									if(!Utils.isAndroidHost(hostType)) {
										Toast.makeText(PlayMusicActivity.this, "主机没有连接外网", Toast.LENGTH_LONG).show();
									}
									return;
								}

								// Missing SD only matters on non-Y hosts playing source "2". It
								// clears hasSd, which later checks use to keep the download icon
								// hidden.
								if (arg.sd == 0&&!Utils.isYHost(hostType)
										&& curRoom.getSoundSrc().equals("2")) {
									hasSd = false;
									Toast.makeText(PlayMusicActivity.this,
											getString(R.string.no_sd),
											Toast.LENGTH_LONG).show();
									downloadImg.setVisibility(View.GONE);
									return;
								}
								hasSd = true;
							}
						} else if (wifiRecvData != null
								&& wifiRecvData.contains("list.mediaList")) {
							try {
								JSONObject jsonObject = new JSONObject(
										wifiRecvData);
								// A notify only triggers a fresh fetch of the first 10 items on
								// new net hosts. It never changes the list itself.
								if (wifiRecvData.contains("notify")) {
									if (Utils.isNewNetHost(hostType)) {
										pageNum = 1;
										CommandUtils.getPlayMediaList(0, 10, setAddress,hostIp, hostPort, curHost);
									}
									return;
								}
								// begin 0, or a reply without "begin", starts the list over. Any
								// other begin value appends, so pages accumulate.
								if (wifiRecvData.contains("begin")) {
									int begin = jsonObject
											.optJSONObject("arg").optInt(
													"begin");
									if (begin == 0) {
										musicList.clear();
									}
								} else {
									musicList.clear();
								}
								JSONArray nodeList = jsonObject.optJSONObject(
										"arg").optJSONArray("nodeList");
								for (int i = 0; i < nodeList.length(); i++) {
									JSONObject jo = nodeList.getJSONObject(i);
									SpecialInfo info = new SpecialInfo();
									info.setSpecialId(jo.getString("id"));
									if (jo.getString("name") != null) {
										info.setSpecialName(jo
												.getString("name"));
									}
									musicList.add(info);
								}

								if (specialAdapter != null) {
									specialAdapter.notifyDataSetChanged();
								}

							} catch (JSONException e) {
								e.printStackTrace();
							}

						} else if (wifiRecvData != null
								&& wifiRecvData.contains("player.info")) {
							Log.i("PlayMusicActivity", "2807 wifiRecvData: "
									+ wifiRecvData);
							if(curRoom.getSoundSrc()==null) {
								return;
							}
							// Track id and name are only taken for sources f, 2 and 5.
							if(curRoom.getSoundSrc()
									.equalsIgnoreCase("f") || curRoom.getSoundSrc()
									.equalsIgnoreCase("2") || curRoom.getSoundSrc()
									.equalsIgnoreCase("5")) {
								try {
									JSONObject jsonObject = new JSONObject(wifiRecvData);
									int id = jsonObject.optJSONObject("arg").getInt("id");
									String name = jsonObject.optJSONObject("arg")
											.getString("name");
									application.musicId = id;
									application.musicName = name;
									songName.setText(name);
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
							
							// 下载、收藏与专辑图片状态
							if (curRoom.getSoundSrc()
									.equalsIgnoreCase("f")) {

								try {
									JSONObject jsonObject = new JSONObject(
											wifiRecvData);
									if (wifiRecvData.contains("download")) {
										int downloadValue = jsonObject
												.optJSONObject("arg").getInt(
														"download");
										if (downloadValue == 1) {
											downloadImg
													.setVisibility(View.GONE);
										} else {
											if (hasSd) {
												downloadImg
														.setVisibility(View.VISIBLE);
											}
										}
										
										// This overrides the visibility set just above from the
										// download flag. On new net hosts playing f or 7, the icon
										// is shown whenever an SD card is present.
										if(Utils.isNewNetHost(hostType)&&("f".equalsIgnoreCase(curRoom.getSoundSrc()) || "7".equalsIgnoreCase(curRoom.getSoundSrc()))) {
											if(hasSd) {
												downloadImg.setVisibility(View.VISIBLE);
											}
										} else {
											if(!hasSd) {
												downloadImg.setVisibility(View.GONE);
											}
										}
									}
									if (wifiRecvData.contains("like")&&Utils.isNewNetHost(hostType)) {
										int isSave = jsonObject.optJSONObject(
												"arg").getInt("like");
										if (isSave == 0) {
											collectSongBtn
													.setImageResource(R.drawable.collect);
										} else {
											collectSongBtn
													.setImageResource(R.drawable.collect_clicked);
										}
									}

									if(wifiRecvData.contains("picUrl")) {
										// Album art is only changed for replies about this
										// channel. Without a picUrl the default album image is
										// loaded.
										if(backChannelId==channelId) {
											application.currentMusicPicUrl = jsonObject.getJSONObject("arg").getString("picUrl");
											if(application.currentMusicPicUrl!=null&&application.currentMusicPicUrl.length()>0) {
												getDefaultAlbumImage(application.currentMusicPicUrl);
											}
										}
									} else {
										if(backChannelId==channelId) {
											getDefaultAlbumImage(CommonParam.ALBUM_IMAGE_URL);
										}
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						} else if (wifiRecvData != null
								&& wifiRecvData.contains("share.add")) {
							ShareAddAck shareAddAck = gson.fromJson(
									wifiRecvData,
									new TypeToken<ShareAddAck>() {
									}.getType());
							if (shareAddAck != null) {
							}
						} else if (wifiRecvData != null
								&& wifiRecvData.contains("share.info")) {
							if (wifiRecvData.contains("errMsg") && curRoom.getSoundSrc().equals("2")) {
								errMsg = getString(R.string.no_sd);
								Toast.makeText(PlayMusicActivity.this, errMsg,
										Toast.LENGTH_LONG).show();
								return;
							}

							ShareInfoAck shareInfoAck = gson.fromJson(
									wifiRecvData,
									new TypeToken<ShareInfoAck>() {
									}.getType());
							if (shareInfoAck != null) {
								ShareInfoArgAck arg = shareInfoAck.arg;
								if (arg != null) {
									int freeSize = arg.freeSize;
									// Below 20 free units only a toast is shown; otherwise the
									// share is added on the host.
									if (freeSize < 20) {
										Toast.makeText(PlayMusicActivity.this,
												"主机SD卡空间不足",
												Toast.LENGTH_LONG).show();
									} else {
										CommandUtils.setShareAdd(hostIp,
												hostPort, "http://", setAddress,curHost);
									}
								}
							}
						}

					}
					if (wifiRecvData != null
							&& wifiRecvData.contains("talk.info")) {
						try {
							JSONObject jsonObject = new JSONObject(wifiRecvData);
							// 对讲结束
							if (wifiRecvData.contains("talkTag") &&wifiRecvData.contains("notify")) {
								String tag = jsonObject.getJSONObject("arg")
										.getString("talkTag");
								if (tag.equalsIgnoreCase(CommandUtils.talkTag)) {
									int state = jsonObject.getJSONObject("arg")
											.getInt("state");
									if (state == 0) {
										// 释放资源
										runOnUiThread(new Runnable() {

											@Override
											public void run() {
												if (voiceSearchDialog != null) {
													voiceSearchDialog.dismiss();
												}
												if (recorderUtils != null
														&& recorderUtils.recording) {
													recorderUtils.stopRecord();
												}

												speakRoom=null;
											}
										});
										return;
									}
								}
							}
							// Talk state is taken only from this zone's host and channel. Each
							// field is read only if its key appears in the text.
							if(backIp.equals(hostIp)&&backChannelId==(channelId)) {
								if (wifiRecvData.contains("state")) {
									talkAction = jsonObject.optJSONObject("arg")
											.getInt("state");
								}
								if (wifiRecvData.contains("broadcast")) {
									broadcast = jsonObject.optJSONObject("arg")
											.getBoolean("broadcast");
								}
								if (wifiRecvData.contains("peerId")) {
									peerId = jsonObject.optJSONObject("arg")
											.getInt("peerId");
								}
								if (wifiRecvData.contains("peerIp")) {
									peerIp = jsonObject.optJSONObject("arg")
											.getString("peerIp");
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					} else if (wifiRecvData != null
							&& wifiRecvData.contains("talk.set")) {
						try {
							JSONObject jsonObject = new JSONObject(wifiRecvData);
							// A dataPort reply ends the wait for a port and re-enables the talk
							// button.
							if (wifiRecvData.contains("dataPort")) {
								recordPort = jsonObject.optJSONObject("arg")
										.optInt("dataPort");
								isWaitingPort = 0;

								enterBtn.setEnabled(true);
								// When the broadcasting zone's host number is "0", the recorder
								// uses the fixed port 40000 instead of the reported dataPort.
								if (speakRoom != null
										&& speakRoom.getHost().getNo()
												.equals("0")) {
									recorderUtils.port = 40000;
								} else if (recorderUtils != null) {
									recorderUtils.port = recordPort;
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
					break;
				case 17:
					qPlay = (String) msg.obj;
					btRender.setImageResource(R.drawable.qplay_clicked);
					break;
				case 18:
					Log.i("PlayMusicActivity", "QPLAY_PLAY=====");
					// 播放本地音乐
					if (localMusicList.size() > 0 && playPosition < localMusicList.size()) {
						MusicInfo info = localMusicList.get(playPosition);
						// The file path is set before playMusic so it is in place when playback
						// starts.
						MiniHttpServer.curFilePath = info.getUrl();
						playMusic(info, info.getTitle(), info.getArtist());
						curHost.setIsLocalMusic(1);
					}

					break;
				case 168:
					String position = (String) msg.obj;
					// The value arrives scaled by 10: "75" becomes a volume of 7.5.
					double position1 = Double.valueOf(position);
					double volumn = position1 / 10;
					updateVolumn(volumn);// 更新音量显示状态
					break;
				case 22:
					if(("f".equalsIgnoreCase(curRoom.getSoundSrc()) && Utils.isNetHost(application.hostType))||("1".equalsIgnoreCase(curRoom.getSoundSrc()) && Utils.isNewNetHost(hostType))) {
						rightBtn.setVisibility(View.VISIBLE);
					} else {
						rightBtn.setVisibility(View.GONE);
					}
					// 继续按音乐区状态更新界面
				case 20:// 音乐区状态更新
					MusicZoneInfo musicZoneInfo1 = (MusicZoneInfo) msg.obj;
					// A zone update applies only to this channel. It must also come from the
					// current host IP with no number, or carry the current host's number.
					if (musicZoneInfo1 != null
							&& musicZoneInfo1.getChannelId().equals(
									String.valueOf(channelId))) {
						if ((hostIp.equals(musicZoneInfo1.getHostIP())
								&&musicZoneInfo1.getNo()==null) || (musicZoneInfo1.getNo()!=null&&curHost.getNo().equalsIgnoreCase(musicZoneInfo1.getNo()))) {
							if(musicZoneInfo1.getUsb()!=null) {
								curRoom.setUsb(musicZoneInfo1.getUsb());
								usb = curRoom.getUsb();
								// Usb "00" with source "2" means no media is present. Playback
								// progress is cleared and the timer stopped.
								if ("00".equalsIgnoreCase(usb)
										&& "2".equals(curRoom.getSoundSrc())) {
									if(hostType.equals("71")||hostType.equals("7C")||hostType.equals("7D")||hostType.equals("73")) {
										songName.setText(getString(R.string.music_zone_no_tf));	
									} else {
										downloadImg.setVisibility(View.GONE);
										songName.setText(getString(R.string.music_zone_no_usb));	
									}
									
									if (myTimeTask != null) {
										myTimeTask.cancel();
										myTimeTask = null;
									}
									progressBar.setMax(0);
									progressBar.setProgress(0);
									playTime.setText("00:00");
									toast = Toast.makeText(PlayMusicActivity.this,
											getString(R.string.play_music_usb),
											Toast.LENGTH_SHORT);
									toast.setGravity(Gravity.CENTER, 0, 0);
									toast.show();
								} else if ("01".equalsIgnoreCase(usb)
										&& "2".equals(curRoom.getSoundSrc())) {
									if (curRoom.getMusicName() != null) {
										songName.setText(curRoom.getMusicName());
									}
								}
							}
							
							if(musicZoneInfo1.getSoundSrc()!=null) {
								curRoom.setSoundSrc(musicZoneInfo1.getSoundSrc());
							}

							
							// Type 0 is a full zone state. It marks the zone powered on and
							// rebuilds every control from the message.
							if (musicZoneInfo1.getType() == 0) {
								isPownOn = true;
								if ("0".equals(curRoom.getSoundSrc())) {
									initPlayStatus(getString(R.string.play_music_CD_play));
								} else if ("3".equals(curRoom.getSoundSrc())) {
									initPlayStatus(getString(R.string.play_music_Aux_Play));
								} else if ("4".equalsIgnoreCase(curRoom
										.getSoundSrc())) {
									initPlayStatus(getString(R.string.play_music_Bluetooth_Play));
								} 
								else if ("2".equalsIgnoreCase(curRoom
										.getSoundSrc())) {

								} else if ("5".equalsIgnoreCase(curRoom
										.getSoundSrc())) {
									playTime.setText("00:00");
									hotalTime.setText("00:00");
									if (myTimeTask != null) {
										myTimeTask.cancel();
										myTimeTask = null;
									}
								}  else if ("1".equalsIgnoreCase(curRoom
										.getSoundSrc())) {
									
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

								bassValue = musicZoneInfo1.getBass();
								
								trebleValue = musicZoneInfo1.getHighs();
								eqValue = musicZoneInfo1.getEq();
								
								if ("f".equalsIgnoreCase(curRoom.getSoundSrc())&&Utils.isNetHost(application.hostType)&&hasCollect == 1) {
									collectSongBtn.setVisibility(View.VISIBLE);
								} else {
									collectSongBtn.setVisibility(View.GONE);
								}
								if(("f".equalsIgnoreCase(curRoom.getSoundSrc())|| "7".equalsIgnoreCase(curRoom.getSoundSrc()))&&Utils.isNewNetHost(application.hostType)) {
									if(hasSd) {
										downloadImg.setVisibility(View.VISIBLE);
									}
								} else {
									downloadImg.setVisibility(View.GONE);
								}
								if("7".equalsIgnoreCase(curRoom.getSoundSrc())) {
									btRender.setImageResource(R.drawable.qplay_clicked);
									getDefaultAlbumImage(CommonParam.ALBUM_IMAGE_URL);
								} else {
									btRender.setImageResource(R.drawable.qplay);
									if(!("f".equalsIgnoreCase(curRoom
											.getSoundSrc())&&Utils.isNewNetHost(application.hostType))) {
										getDefaultAlbumImage(CommonParam.ALBUM_IMAGE_URL);
									}
									if(!"7".equalsIgnoreCase(curRoom.getSoundSrc())) {
										// A zone on another host than the current one stops local
										// DLNA playback and drops the renderer.
										if(curHost!=null&&!musicZoneInfo1.getHostIP().equals(curHost.getHostIp())) {
											if(curDmrDevice!=null) {
												stopMusic();
												setCurDmrDevice(null);
												curHost.setIsLocalMusic(0);
												application.isSupportLocalMusic = 0;
											}
										}
									}
								}
								
								verticalSeekBar.setProgress(musicZoneInfo1.getVolume());
								// The volume listener is reinstalled on every full update,
								// replacing the previous one.
								verticalSeekBar.setOnSeekBarChangeListener1(new VerticalSeekBar.OnSeekBarChangeListener() {
									@Override
									public void onStopTrackingTouch(SeekBar seekBar) {
										volumeProgress = seekBar.getProgress();
										ProtocolUtils.sendVolumMsg(hostIp,
												hostPort, setAddress, volumeProgress,curHost);
										touchFlag=0;
									}

									@Override
									public void onStartTrackingTouch(SeekBar seekBar) {
										touchFlag = 1;
									}

									@Override
									public void onProgressChanged(SeekBar seekBar,
											int progress) {
										if (touchFlag == 1) {
											if (currentVolume != seekBar.getProgress()) {
												// 拖动中最多每100毫秒发送一次音量
												if(System.currentTimeMillis() - lastSeekTime > 100) {
													currentVolume = seekBar.getProgress();
													ProtocolUtils.sendVolumMsg(hostIp,
															hostPort, setAddress,
															currentVolume,curHost);
												}
												
												lastSeekTime = System.currentTimeMillis();
											}
										}
									}
									
									@Override
									public void onStartPageViewTouch(SeekBar seekBar) {
										// Touching the volume bar while on the first page switches
										// the pager to page 1.
										if(viewPager.getCurrentItem()==0) {
											viewPager.setCurrentItem(1);	
										}
									}
								});

								// Loop icon: 1 is single-track repeat, anything else shows the
								// loop icon.
								if(musicZoneInfo1.getIsSingle() == 1) {
									isSingle = 1;
									loopImageView.setImageResource(R.drawable.single_selected_model);
								} else {
									isSingle = 0;	
									loopImageView.setImageResource(R.drawable.loop);
								}
								
								if (musicZoneInfo1.getIsMute() == 1) {
									mutedView.setImageResource(R.drawable.play_mute_selector);
								} else {
									mutedView.setImageResource(R.drawable.volume_selected);
								}

								if (musicZoneInfo1.getIsPause() == 1) {
									playView.setImageResource(R.drawable.play_pause_song_selector);

									midImg.roatateStart();
									Animation operatingAnim = AnimationUtils.loadAnimation(PlayMusicActivity.this,
											R.anim.start_play);
									LinearInterpolator lin = new LinearInterpolator();
									operatingAnim.setInterpolator(lin);
									operatingAnim.setFillAfter(true);
									if (operatingAnim != null && cizhenImg != null && !operatingAnim.hasStarted()) {
										cizhenImg.startAnimation(operatingAnim);
									}
								} else {
									playView.setImageResource(R.drawable.play_play_song_selector);
									midImg.roatatePause();
									Animation operatingAnim = AnimationUtils.loadAnimation(PlayMusicActivity.this,
											R.anim.stop_play);
									LinearInterpolator lin = new LinearInterpolator();
									operatingAnim.setInterpolator(lin);
									operatingAnim.setFillAfter(true);
									if (operatingAnim != null && cizhenImg != null && !operatingAnim.hasStarted()) {
										cizhenImg.startAnimation(operatingAnim);
									}
								}

								// isPause 0 stops the tick. Otherwise the bar is redrawn and the
								// tick restarted, but only once a total length is known.
								isPause = musicZoneInfo1.getIsPause();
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
										timer.schedule(myTimeTask, 0, 1000);
									}
								}
							}

							// FM frequency is kept in tenths. 1017 shows as "FM:101.7", and FM
							// never shows progress.
							if (musicZoneInfo1.getFm() != 0) {
								songName.setText("FM:" + musicZoneInfo1.getFm() / 10 + "." + musicZoneInfo1.getFm() % 10);

								if (myTimeTask != null) {
									myTimeTask.cancel();
									myTimeTask = null;
								}
								progressBar.setMax(0);
								progressBar.setProgress(0);
								playTime.setText("00:00");
								hotalTime.setText("00:00");
							}

							// getFrom names which single field changed. Each case updates only
							// that part of the screen.
							switch (musicZoneInfo1.getFrom()) {
							case 1:
								switch (musicZoneInfo1.getIsSingle()) {
								case 0:
									loopImageView.setImageResource(R.drawable.loop);
									break;
								case 1:
									loopImageView
											.setImageResource(R.drawable.single_selected_model);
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
								if (musicZoneInfo1.getIsMute() == 1) {
									mutedView
											.setImageResource(R.drawable.play_mute_selector);
									toast = Toast.makeText(PlayMusicActivity.this,
											getString(R.string.play_muted_type),
											Toast.LENGTH_SHORT);
									toast.setGravity(Gravity.CENTER, 0, 0);
									toast.show();
								} else {
									mutedView
											.setImageResource(R.drawable.volume_selected);
									toast = Toast.makeText(PlayMusicActivity.this,
											getString(R.string.play_ismuted_type),
											Toast.LENGTH_SHORT);
									toast.setGravity(Gravity.CENTER, 0, 0);
									toast.show();
								}
								break;
							case 3:
								if (musicZoneInfo1.getIsPause() == 1) {
									playView.setImageResource(R.drawable.play_pause_song_selector);
									midImg.roatateStart();
									Animation operatingAnim = AnimationUtils.loadAnimation(
											PlayMusicActivity.this,
											R.anim.start_play);
									LinearInterpolator lin = new LinearInterpolator();
									operatingAnim.setInterpolator(lin);
									operatingAnim.setFillAfter(true);
									if (operatingAnim != null
											&& cizhenImg != null
											&& !operatingAnim.hasStarted()) {
										cizhenImg
												.startAnimation(operatingAnim);
									}

								} else {
									playView.setImageResource(R.drawable.play_play_song_selector);
									midImg.roatatePause();
									Animation operatingAnim = AnimationUtils.loadAnimation(
											PlayMusicActivity.this,
											R.anim.stop_play);
									LinearInterpolator lin = new LinearInterpolator();
									operatingAnim.setInterpolator(lin);
									operatingAnim.setFillAfter(true);
									if (operatingAnim != null
											&& cizhenImg != null
											&& !operatingAnim.hasStarted()) {
										cizhenImg
												.startAnimation(operatingAnim);
									}
								}

								isPause = musicZoneInfo1.getIsPause();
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
							case 4:
								if (musicZoneInfo1.getIsPowerOn() == 0) {
									toast = Toast.makeText(PlayMusicActivity.this,
											getString(R.string.play_music_zone_close),
											Toast.LENGTH_SHORT);
									toast.setGravity(Gravity.CENTER, 0, 0);
									toast.show();

									Intent infoIntent = new Intent(
											PlayMusicActivity.this,
											MusicEntryActivity.class);
									startActivity(infoIntent);
									finish();
								}
							case 5:
								 String lastSoundSrc = musicZoneInfo1.getLastSoundSrc();
							        String currentSoundSrc = musicZoneInfo1.getSoundSrc();

							        if(lastSoundSrc!=null&&!lastSoundSrc.equals(currentSoundSrc)) {
							        	if (myTimeTask != null) {
							        		myTimeTask.cancel();
							        		myTimeTask = null;
							        	}	
							        	midImg.roatatePause();
							        	playView.setImageResource(R.drawable.play_play_song_selector);
							        }
							        
								verticalSeekBar.setProgress(musicZoneInfo1
										.getVolume());
								
								if ("f".equalsIgnoreCase(curRoom.getSoundSrc())&&Utils.isNetHost(application.hostType)&&hasCollect == 1) {
									collectSongBtn.setVisibility(View.VISIBLE);
								} else {
									collectSongBtn.setVisibility(View.GONE);
								}
								if(("f".equalsIgnoreCase(curRoom.getSoundSrc())|| "7".equalsIgnoreCase(curRoom.getSoundSrc()))&&Utils.isNewNetHost(hostType)) {
									if(hasSd) {
										downloadImg.setVisibility(View.VISIBLE);
									}
								} else {
									downloadImg.setVisibility(View.GONE);
								}
								
								if("7".equalsIgnoreCase(curRoom.getSoundSrc())) {
									btRender.setImageResource(R.drawable.qplay_clicked);
									midImg.setImageResource(R.drawable.play_mid);
								} else {
									btRender.setImageResource(R.drawable.qplay);
									// The centre image is reset unless a source-f stream from a
									// net or type-55 host is showing its own album art.
									if(!"f".equalsIgnoreCase(curRoom.getSoundSrc())||(!Utils.isNetHost(application.hostType)&&!"55".equals(application.hostType))) {
										midImg.setImageResource(R.drawable.play_mid);
									}
								}
								// The volume is saved as text under "volume_progress" on every
								// source refresh.
								saveProgress(PlayMusicActivity.this,
										"volume_progress", String
												.valueOf(musicZoneInfo1
														.getVolume()));
								if(curRoom.getSoundSrc()!=null) {
									if (curRoom.getSoundSrc().equals("2")) {
										// On source 2 the stored usb value, not the message,
										// decides the "no media" text. Host type 59 keeps its
										// current text.
										String usbValue = application.getUsbValue();
										if("00".equals(usbValue)) {
											if(hostType.equals("71")||hostType.equals("7C")||hostType.equals("7D")||hostType.equals("73")) {
												songName.setText(getString(R.string.music_zone_no_tf));
											} else if(!"59".equals(hostType)){
												songName.setText(getString(R.string.music_zone_no_usb));
											}
										}
									} else if ("0".equals(curRoom.getSoundSrc())) {
										songName
												.setText(getString(R.string.play_music_CD_play));
									} else if ("3".equals(curRoom.getSoundSrc())) {
										songName
												.setText(getString(R.string.play_music_Aux_Play));
									}
									 else if ("1".equals(curRoom.getSoundSrc())) {
										if (String.valueOf(curRoom.getFm()) == null) {
											songName.setText(getString(R.string.play_music_FM_Play));
										}
									} else if ("4".equalsIgnoreCase(curRoom
											.getSoundSrc())) {
										songName.setText(getString(R.string.play_music_Bluetooth_Play));
									} else if ("f".equalsIgnoreCase(curRoom
											.getSoundSrc())) {
										
									} else if ("d".equalsIgnoreCase(curRoom
											.getSoundSrc())) {

									}
								}

								break;

							case 6:
								Toast.makeText(PlayMusicActivity.this,
										String.valueOf(musicZoneInfo1.getVolume()),
										Toast.LENGTH_SHORT).show();
								verticalSeekBar.setProgress(musicZoneInfo1
										.getVolume());

								break;
							case 7:
								String soundSrc = curRoom.getSoundSrc();
								if ("E".equalsIgnoreCase(soundSrc)) {
									songName.setText(getString(R.string.play_music_Bluetooth_Play));
								}
								break;
							case 8:
								if (musicZoneInfo1.getMusicName() != null) {
									curRoom.setMusicName(musicZoneInfo1
											.getMusicName());
									songName.setText(curRoom.getMusicName());
								}
								if ("7".equalsIgnoreCase(curRoom.getSoundSrc())) {
									// For local playback (source 7), a track whose URL contains
									// the reported name shows its title instead.
									for (MusicInfo musicInfo : localMusicList) {
										if (musicInfo.getUrl() != null
												&& musicInfo
														.getUrl()
														.contains(
																curRoom.getMusicName())) {
											songName.setText(musicInfo
													.getTitle());
										}
									}
								}
								break;
							case 10:
								// Usb "00" on source 2 shows the no-TF text on these host types
								// and the no-USB text on the others.
								if ("00".equals(musicZoneInfo1.getUsb())
										&& "2".equalsIgnoreCase(curRoom
												.getSoundSrc())) {
									if(hostType.equals("71")||hostType.equals("7C")||hostType.equals("7D")||hostType.equals("73")) {
										songName.setText(getString(R.string.music_zone_no_tf));	
									} else {
										songName.setText(getString(R.string.music_zone_no_usb));
									}
								}
								break;
							case 11:// FM
								// Stores the new frequency so later refreshes show it; 0 leaves
								// the old value.
								if (musicZoneInfo1.getFm() != 0) {
									songName.setText("FM:"
											+ musicZoneInfo1.getFm()
											/ 10
											+ "."
											+ musicZoneInfo1.getFm() % 10);
									curRoom.setFm(musicZoneInfo1.getFm());
								}
								break;
							case 12:
								if ("E".equalsIgnoreCase(curRoom.getSoundSrc())) {
									songName.setText(getString(R.string.play_music_Bluetooth_Play));
								}
								break;
							}
							
							// Sources 0, 1, 3, 4 and 5 carry no track times, so their clocks are
							// zeroed and the timer stopped.
							if (!"0".equalsIgnoreCase(curRoom
									.getSoundSrc())
									&& !"1".equalsIgnoreCase(curRoom
											.getSoundSrc())
									&& !"3".equalsIgnoreCase(curRoom
											.getSoundSrc())
									&& !"4".equalsIgnoreCase(curRoom
											.getSoundSrc())
									&& !"5".equalsIgnoreCase(curRoom
											.getSoundSrc())) {
								// 当前播放时间
								if (musicZoneInfo1.getPlayTimeHours() != null
										&& musicZoneInfo1.getPlayTimeMin() != null) {
									try {
										String hourPlay = musicZoneInfo1.getPlayTimeHours();
										if(hourPlay.length()==1) {
											hourPlay = "0"+hourPlay;
										}
										curRoom.setPlayTimeHours(hourPlay);
										String minPlay = musicZoneInfo1.getPlayTimeMin();
										if(minPlay.length()==1) {
											minPlay = "0"+minPlay;
										}
										curRoom.setPlayTimeMin(minPlay);
										playTime.setText(curRoom.getPlayTimeHours()
												+ ":" + curRoom.getPlayTimeMin());
										// Both fields are joined as two units, the larger counted
										// as 60 of the smaller, and the 1-second tick then
										// advances the smaller one. Hours "3" and minutes "5" show
										// "03:05" and set playedTime to 185.
										playedTime = Integer
												.valueOf(hourPlay) * 60
												+ Integer.valueOf(minPlay);
	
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
										e.printStackTrace();
									}
	
								}
	
								// 歌曲总时长
								if (musicZoneInfo1.getHotalTimeHours() != null
										&& musicZoneInfo1.getHotalTimeMin() != null) {
									try {
										String hourHotal = musicZoneInfo1.getHotalTimeHours();
										if(hourHotal.length()==1) {
											hourHotal = "0"+hourHotal;
										}
										curRoom.setHotalTimeHours(hourHotal);
										String minHotal= musicZoneInfo1.getHotalTimeMin();
										if(minHotal.length()==1) {
											minHotal = "0"+minHotal;
										}
										curRoom.setHotalTimeMin(minHotal);
										
										hotalTime.setText(curRoom.getHotalTimeHours()
												+ ":" + curRoom.getHotalTimeMin());
										// Same scheme as playedTime: "4" and "20" show "04:20" and
										// give hotalM 260. If either part fails to parse, the
										// exception is swallowed and hotalM keeps its previous
										// value.
										hotalM = Integer.valueOf(hourHotal) * 60
												+ Integer.valueOf(minHotal);
									} catch (Exception e) {
									}
								}
							} else {
								playTime.setText("00:00");
								hotalTime.setText("00:00");
								progressBar.setProgress(0);
								if (myTimeTask != null) {
									myTimeTask.cancel();
									myTimeTask = null;
								}
							}
						}
					}
					break;
				case 21:
					goBack();
					break;
				case 28:
					String data1 = (String) msg.obj;
					try {
						JSONObject jsonObject1 = new JSONObject(data1);
						Integer.toHexString(jsonObject1.getJSONObject("arg").getInt("code"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				case 30:
					if (channelState1 == 0) {
						channelBtn1.setBackgroundResource(R.drawable.channel_close);
					} else if (channelState1 == 1) {
						channelBtn1.setBackgroundResource(R.drawable.channel_open);
					}
					if (channelState2 == 0) {
						channelBtn2.setBackgroundResource(R.drawable.channel_close);
					} else if (channelState2 == 1) {
						channelBtn2.setBackgroundResource(R.drawable.channel_open);
					}
					break;
				case 33:
					Log.i("PlayMusicActivity", "EVENT_PLAYING 33");
					if (curDmrDevice != null) {
						application.isLocalPlaying = 1;
						curDmrDevice.getProgress(new ControllerListener() {
							@Override
							public void onFailare(ActionInvocation invocation, UpnpResponse response,
									String errorMsg) {
								Log.d("Dlna", "getProgress ActionCallback failed()");
							}

							@Override
							public void onReceived(ActionInvocation invocation, Object result) {
								Log.d("Dlna", "当前Received:"
										+ formatDuration(Integer.valueOf(String.valueOf(result)).intValue()));
								// The reported position is parsed from the result's text and
								// passed with the last known duration.
								setProgress(lastDuration, Long.valueOf(String.valueOf(result)).longValue(), true);
							}
						});
					}
					break;
				case 34:
					// Message 34 only marks local playback as stopped.
					application.isLocalPlaying = 0;
					break;
				case 35:
					Log.i("PlayMusicActivity", "EVENT_STOPPED 35");
					// Stopping halts the shared progress timer. The title goes back to the cloud
					// suffix, and one last position is fetched.
					MusicProgressTimer.getInstance().cancelTimer();
					titleTextView.setText(titleName+"-"+getString(R.string.src_cloud));
					application.isLocalPlaying = 0;
					if (curDmrDevice != null) {
						curDmrDevice.getProgress(new ControllerListener() {
							@Override
							public void onFailare(ActionInvocation invocation, UpnpResponse response,
									String errorMsg) {
								Log.i("Dlna", "getProgress ActionCallback failed()");
							}

							@Override
							public void onReceived(ActionInvocation invocation, Object result) {
								Log.d("Dlna", "当前Received:"
										+ formatDuration(Integer.valueOf(String.valueOf(result)).intValue()));
								setProgress(lastDuration, Long.valueOf(String.valueOf(result)).longValue(), true);
							}
						});
					}
					break;
				case 39:
					Log.i("PlayMusicActivity", "EVENT_ERR 39");
					MusicProgressTimer.getInstance().cancelTimer();
					// After a playback error the next track is played only when local music is
					// supported.
					if (application.isSupportLocalMusic != 0) {
						playNextMusic();
					}
					break;
				case 104:// 门铃呼叫
					String jsonStr = (String) msg.obj;
					SearchHostInfo tempHost = null;
					try {
						JSONObject obj = new JSONObject(jsonStr);
						String tempIp = obj.getString("ip");
						obj.getString("msg");
						// The caller is looked up by IP among the known hosts; with no match,
						// tempHost stays null and only the bell rings.
						if (application.hostList.size() > 0) {
							for (SearchHostInfo host : application.hostList) {
								if (host.getHostIp().equalsIgnoreCase(tempIp)) {
									tempHost = host;
									break;
								}
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// The doorbell sound is created and started only while mediaPlayer is null.
					// This handler never clears it, so only the first call rings.
					if (mediaPlayer == null) {
						mediaPlayer = MediaPlayer.create(PlayMusicActivity.this, R.raw.doorbell);
						mediaPlayer.start();
						mediaPlayer.setVolume(1.0f, 1.0f);
					}
					if (tempHost != null) {
						ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
						List<ActivityManager.RunningTaskInfo> runningTasks = manager.getRunningTasks(1);
						// The camera screen is opened only for a known host, and only if it is not
						// already the top activity.
						if (!runningTasks.get(0).topActivity.getClassName().contains("CameraActivity3")) {
							Intent cameraIntent = new Intent(PlayMusicActivity.this, CameraActivity3.class);
							cameraIntent.putExtra("host", tempHost);
							startActivity(cameraIntent);
						}
					}
					break;
				}
			}
		};
}
