/*
 * Runs the playback screen for one music zone of a networked host. It reads the zone and host from
 * the launching intent and sends status, playlist, player and talk queries through the protocol
 * helpers. Replies arrive as broadcasts that MusicPlayReceiver turns into numbered messages for
 * mHandler, which runs on the main thread and owns every view update and the one-second progress
 * tick. Phone-side tracks can also be pushed to a DLNA renderer over the bound UPnP service, and
 * renderer events come back into the same handler. A push-to-talk dialog records toward a chosen
 * zone or the peer of an incoming talk, and a doorbell broadcast rings and opens the camera
 * screen. onCreate must read the intent before it builds views, and onResume must resolve the
 * address, IP and port before it sends any command.
 */
package cn.ixredor.remotecontrol;

import cn.ixredor.jsb.network.Constant;

import cn.ixredor.jsb.CameraActivity3;
import cn.ixredor.jsb.CeilingFmListActivity;
import cn.ixredor.jsb.CloudSongsActivity;
import cn.ixredor.jsb.FmListActivity;
import cn.ixredor.jsb.IxredorApplication;
import cn.ixredor.jsb.MusicDirectoryActivity;
import cn.ixredor.jsb.NetFmActivity;
import cn.ixredor.jsb.NetSpecialDirectoryActivity;
import cn.ixredor.jsb.NetSpecialSongsActivity;
import cn.ixredor.jsb.PlayerSetActivity;
import cn.ixredor.jsb.SearchSongs4Y4Activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import cn.ixredor.jsb.util.musiczone.MusicUtils;
import org.teleal.cling.android.AndroidUpnpService;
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

import cn.ixredor.jsb.common.AudioRecordUtils;
import cn.ixredor.jsb.common.CircleImageView;
import cn.ixredor.jsb.common.CommandUtils;
import cn.ixredor.jsb.common.CommonParam;
import cn.ixredor.jsb.common.ProtocolUtils;
import cn.ixredor.jsb.common.SpecialAdapter2;
import cn.ixredor.jsb.common.StringUtils;
import cn.ixredor.jsb.common.Utils;
import cn.ixredor.remotecontrol.common.VerticalSeekBar;
import cn.ixredor.remotecontrol.dlna.bean.MusicInfo;
import cn.ixredor.remotecontrol.dlna.dlna.device.DmrDevice;
import cn.ixredor.remotecontrol.dlna.dlna.dmc.ControllerListener;
import cn.ixredor.remotecontrol.dlna.util.IConstants;
import cn.ixredor.remotecontrol.dlna.util.MiniHttpServer;
import cn.ixredor.remotecontrol.dlna.util.MusicProgressTimer;
import cn.ixredor.jsb.json.ShareAddAck;
import cn.ixredor.jsb.json.ShareInfoAck;
import cn.ixredor.jsb.json.ShareInfoArgAck;
import cn.ixredor.jsb.json.SystemInfoAck;
import cn.ixredor.jsb.json.SystemInfoArgAck;
import cn.ixredor.jsb.network.MusicZoneInfo;
import cn.ixredor.jsb.network.SearchHostInfo;
import cn.ixredor.jsb.network.SpecialInfo;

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
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import cn.ixredor.jsb.common.GetBroadAddress;
import cn.ixredor.jsb.common.MusicEntryReceiver;
import cn.ixredor.remotecontrol.dlna.SimpleHttpService;
import cn.ixredor.remotecontrol.dlna.WireUpnpService;
import cn.ixredor.remotecontrol.dlna.dlna.device.DmrDeviceManager;
import cn.ixredor.jsb.network.Music;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.umeng.analytics.MobclickAgent;
import java.net.DatagramSocket;
import java.util.concurrent.CopyOnWriteArrayList;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import cn.ixredor.jsb.common.CommConst;
import cn.ixredor.jsb.pulltorefresh.library.PullToRefreshBase;
import cn.ixredor.jsb.pulltorefresh.library.PullToRefreshListView;
import android.content.SharedPreferences;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.view.KeyEvent;
import cn.ixredor.jsb.mode.BaseTranMode;
import cn.ixredor.jsb.mode.FavoriteSongModel;
import cn.ixredor.jsb.network.IxredorSocket;
import cn.ixredor.jsb.network.IxredorTimeTask;
import java.io.IOException;
import java.net.UnknownHostException;
import android.content.BroadcastReceiver;
import android.os.AsyncTask;
import cn.ixredor.remotecontrol.dlna.util.MusicLoader;
import cn.ixredor.jsb.network.IxredorEngine;

/**
 * Implements IConstants so the renderer event codes EVENT_PLAYING, EVENT_PAUSED_PLAYBACK,
 * EVENT_STOPPED and EVENT_ERR can be used unqualified as cases of mHandler. The same handler also
 * receives the numbered protocol messages from the broadcast receiver, so any new message number
 * added here must not collide with those event values, or one kind of message would be handled as
 * the other.
 */
@SuppressLint({"NewApi","HandlerLeak"})
public class PlayMusicActivity extends Activity implements View.OnClickListener,
		View.OnTouchListener, IConstants {
	// One Timer is shared by every progress task. Seek, next and previous cancel it and set it to
	// null, and the next place that starts a tick creates a new one lazily, because a cancelled
	// java.util.Timer rejects any further schedule call.
	private Timer timer;
	// At most one tick task should be live. Every site that starts one cancels the old task first,
	// so the elapsed counter advances only once per second; two live tasks would double the speed
	// of the displayed time.
	private MyTimeTask myTimeTask;
	private SeekBar progressBar;
	private TextView playTime, hotalTime, songName, titleTextView, channelBtn1, channelBtn2;
	private ImageView mutedView, loopImageView, playView, cizhenImg, downloadImg,
			btRender, collectSongBtn, rightBtn;
	private CircleImageView midImg;
	private ViewPager viewPager;
	private VerticalSeekBar verticalSeekBar;
	// playedTime is the elapsed position in the same units as hotalM, advanced by one on each tick
	// or set from a status update. isSingle 1 makes the tick restart from zero at the end instead
	// of stopping. bassValue and trebleValue are only passed on to the settings screen.
	private int playedTime, isSingle, bassValue, trebleValue;
	private MusicZoneInfo musicZoneInfo;
	private Toast toast;
	// hotalM is the track length. Its starting value 1 acts as "length unknown", and the tick is
	// only started once hotalM differs from 1. isPause 1 means the zone reports playing and the
	// counter runs, while 0 stops it.
	private int hotalM = 1, isPause, volumeProgress;
	// hostIp, setAddress and hostPort are filled by openPositionChannel from the zone, and almost
	// every command is sent to them. Nothing should be sent before onResume has called that
	// method.
	private String hostIp = "", setAddress, qPlay, hostType;
	private IxredorApplication application;
	private String errMsg = null;
	private int pageNum;
	private MediaPlayer mediaPlayer;// 播放门铃声
	private ArrayList<SearchHostInfo> hostList;
	// Cleared only when system.info reports no SD card while the source is 2. Every branch that
	// would show the download button checks this flag first.
	private boolean hasSd = true;
	private boolean isPownOn = false;// 音乐区默认为关闭状态
	// 语音对讲
	private Button enterBtn;
	// Last talk state the host reported for this zone and channel. A non-zero value makes the talk
	// button join the peer in peerId and peerIp instead of offering the zone list.
	private int talkAction = 0;
	private Boolean broadcast = false;
	private int peerId = 0, channelId, hostPort, recordPort;
	private String peerIp = null;// 执行对讲的主机ip
	private AlertDialog voiceSearchDialog;
	private AudioRecordUtils recorderUtils;
	// isWaitingPort is 1 from asking a zone to talk until talk.set returns its data port. While it
	// is set, a newly shown talk dialog keeps its speak button disabled. channelState1 and
	// channelState2 come from the channel-state broadcast.
	private int isWaitingPort = 0, channelState1, channelState2;
	private String titleName = null;
	// While null, talk commands go to the peer in peerIp and peerId reported by talk.info. Once a
	// zone is picked from the list, the commands go to that zone's host instead.
	private MusicZoneInfo speakRoom;// 执行广播的音乐区域
	private List<MusicInfo> localMusicList = new ArrayList<MusicInfo>();// 播放的手机本地音乐
	private int currentVolume;
	// Time of the last volume change seen during a drag. The volume listener compares it with the
	// clock to space out the volume commands it sends.
	private long lastSeekTime = -1;
	private ArrayList<SpecialInfo> musicList = new ArrayList<SpecialInfo>();
	private SpecialAdapter2 specialAdapter;
	private SearchHostInfo curHost;// 当前的主机
	private MusicZoneInfo curRoom;
	private int hasCollect;
	private String usb;
	private DmrDevice curDmrDevice;
	// Length in milliseconds of the local track on the renderer. setProgress divides it by 1000 to
	// get the maximum of the progress bar.
	private long lastDuration = 0;
	private String eqValue;
	// 是否正在调节音量
	private int touchFlag = 0;
	// Index into localMusicList of the track sent to the renderer. It is kept equal to
	// application.currentPlayPosition, so initDlna can restore it when the screen is shown again.
	private int playPosition;
	
	// 每秒触发一次播放进度刷新
	private class MyTimeTask extends TimerTask {

		@Override
		public void run() {
			// Runs on the Timer's own thread, so it only posts message 1. The counting and all
			// view changes then happen on the main thread in mHandler.
			Message msg = mHandler.obtainMessage(1);
			mHandler.sendMessage(msg);
		}
	}

	// Main-thread dispatcher for every screen update. Messages come from MusicPlayReceiver, the
	// tick task, the renderer subscription set up in setCurDmrDevice, and the recorder that
	// receives this handler. Before the switch, each message reapplies the search button's
	// visibility and the source suffix of the title, so both follow the latest
	// curRoom.getSoundSrc().
	private Handler mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if(("f".equalsIgnoreCase(curRoom.getSoundSrc()) && Utils.isNetHost(application.hostType))||("1".equalsIgnoreCase(curRoom.getSoundSrc()) && Utils.isNewNetHost(hostType))) {
					rightBtn.setVisibility(View.VISIBLE);
				} else {
					rightBtn.setVisibility(View.GONE);
				}
				
				// titleName is the bare zone title captured in openPositionChannel. A source code
				// with no matching resource leaves just that title, and titleName stays null until
				// a zone has been read.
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
					if (specialAdapter != null) {
						specialAdapter.notifyDataSetChanged();
					}

					// Counts only while the zone reports playing. For example, playedTime 64
					// becomes 65 and shows "01:05". Once the count passes hotalM the label stops
					// changing, but the bar still receives the value.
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

						if (playedTime <= hotalM) {
							playTime.setText(min + ":" + sec);
						}

						progressBar.setMax(hotalM);
						progressBar.setProgress(playedTime);

						// At the end of the track, with isSingle 0 the tick task is cancelled and
						// the count stays at the end. With single repeat the count goes back to 0
						// and a fresh task replaces the cancelled one, reusing the Timer or
						// creating one if it was cleared.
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
								if (myTimeTask != null) {
									myTimeTask.cancel();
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
					// isPownOn is only set true by a status update of type 0 in case 20. So a
					// finish broadcast that arrives before any such update sends the user back to
					// the entry screen with a closed-zone notice.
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
					// Any non-null object closes the screen, and a null object is ignored.
					if (mediaId != null) {
						finish();
					}
					break;
				case 12:
					// Posted by the cloud-play branch of the receiver after it has stored the
					// picture URL in the application, so the art below uses that stored URL. The
					// elapsed count, label and tick are reset because a new song has started.
					MusicZoneInfo musicZoneInfo123 = (MusicZoneInfo) msg.obj;
					songName.setText(musicZoneInfo123.getMusicName());
					
					playedTime = 0;
					progressBar.setProgress(playedTime);
					playTime.setText("00:00");
					
					if (myTimeTask != null) {
						myTimeTask.cancel();
						myTimeTask = null;
					}
					
					// Album art is only reloaded for source f on host type "55" or a net host.
					// With no stored URL the default disc image play_mid is shown.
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
					// Handles protocol replies wrapped by the WifiSetReceiver branch: a JSON
					// object with the hex payload in msg plus the sender's Ip and ChannelId.
					// backChannelId stays -1 when ChannelId is absent, so the channel checks below
					// then fail.
					application = (IxredorApplication) getApplication();
					String wifiRecvData = (String) msg.obj;
					String backIp = null;
					int backChannelId = -1;
					try {
						JSONObject json = new JSONObject(wifiRecvData);
						// Each field is read only if its name occurs in the raw text, because
						// getString and getInt throw for absent keys. A throw would also skip the
						// fields read after it.
						if (wifiRecvData != null&&wifiRecvData.contains("Ip")) {
							backIp = json.getString("Ip");
						}
						if (wifiRecvData != null&&wifiRecvData.contains("ChannelId")) {
							backChannelId = json.getInt("ChannelId");
						}
						// Keeps only the characters from index 8 up to two before the end of msg
						// before the hex decoding. A parse failure above leaves the string as it
						// was, and decoding then works on that text.
						if (wifiRecvData.contains("msg")) {
							wifiRecvData = json.getString("msg");
							wifiRecvData = wifiRecvData.substring(8,
									wifiRecvData.length() - 2);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// The payload is upper-cased, decoded from hex and read as UTF-8 text. The
					// branches below then match that text by substring against method names, so a
					// name that merely occurs inside another field also matches.
					wifiRecvData = wifiRecvData.toUpperCase();
					// 将十六进制的数据流转换为字符串
					byte[] data = StringUtils.hexStringToByte(wifiRecvData);
					try {
						wifiRecvData = new String(data, "UTF-8");
					} catch (UnsupportedEncodingException e2) {
						e2.printStackTrace();
					}
					Gson gson = new Gson();
					// System, list, player and share replies are handled only when they come from
					// the current host. Talk replies further down are checked separately against
					// hostIp and the channel.
					if (backIp.equalsIgnoreCase(curHost.getHostIp())) {
						if (wifiRecvData != null
								&& wifiRecvData.contains("system.info")) {
							SystemInfoAck systemInfoAck = gson.fromJson(
									wifiRecvData,
									new TypeToken<SystemInfoAck>() {
									}.getType());
							if (systemInfoAck != null) {
								SystemInfoArgAck arg = systemInfoAck.getArg();
								// Only host type "60" shows the two channel buttons, and they take
								// the names sent in this reply.
								if ("60".equals(hostType)) {
									channelBtn1.setText(arg.I7name1);
									channelBtn2.setText(arg.I7name2);
								}
								curRoom.setCloudType(arg.cloudType);
								
								// For these four host types, a reply without a bt field counts as
								// having Bluetooth (1).
								if("71".equals(hostType)||"7C".equals(hostType)
										||"7D".equals(hostType)||"73".equals(hostType)) {
									if(wifiRecvData.contains("bt")) {
										application.hasBlueTooth = arg.bt;
									} else {
										application.hasBlueTooth = 1;
									}
								}
								// With internet 0 the handler returns before the SD check, so
								// hasSd keeps its previous value. Android hosts get no notice.
								if (arg.internet == 0) {
									if(!Utils.isAndroidHost(hostType)) {
										Toast.makeText(PlayMusicActivity.this, "主机没有连接外网", Toast.LENGTH_LONG).show();
									}
									return;
								}

								// hasSd becomes false only for source 2 on hosts that are not Y
								// hosts when sd is 0. Any other reply that reaches the next line
								// sets it true again.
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
								// A notify only signals that the list changed. New net hosts then
								// reload the first ten entries from offset 0, and pageNum is reset
								// so load-more continues from page 2.
								if (wifiRecvData.contains("notify")) {
									if (Utils.isNewNetHost(hostType)) {
										pageNum = 1;
										CommandUtils.getPlayMediaList(0, 10, setAddress,hostIp, hostPort, curHost);
									}
									return;
								}
								// Pages are appended. Only a reply whose begin is 0, or one
								// without begin, clears musicList first. For example, load-more
								// with pageNum 3 asks for offset 20, and the reply with begin 20
								// is appended.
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
								// Each node becomes a SpecialInfo with its id and name. The id is
								// parsed as an int later, when the row is tapped.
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
							// The song id and name are only taken for sources f, 2 and 5. They are
							// stored in the application as well as shown.
							if(curRoom.getSoundSrc()==null) {
								return;
							}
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
									// A download flag of 1 hides the button; otherwise it shows
									// only when hasSd is true. The second check then overrides
									// this: for new net hosts on f or 7 the button shows if hasSd,
									// and elsewhere it hides whenever hasSd is false.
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
									// The like flag drives the collect icon only on new net hosts:
									// 0 shows the plain icon and any other value the marked one.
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

									// Album art follows only replies for this zone's channel.
									// Without a picUrl the default album URL is loaded, and a
									// failed load falls back to play_mid through the image
									// listener.
									if(wifiRecvData.contains("picUrl")) {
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
							// An errMsg while the source is 2 is reported as a missing SD card,
							// and handling stops there.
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
									// A freeSize below 20 only shows a low-space warning.
									// Otherwise the download is requested through setShareAdd.
									// This is the second step of the download button for the
									// listed host types.
									if (freeSize < 20) {
										Toast.makeText(PlayMusicActivity.this,
												"主机SD卡空间不足",
												Toast.LENGTH_LONG).show();
									} else {
										CommandUtils.setShareAdd(hostIp,
												hostPort, setAddress, "http://", curHost);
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
							// Other talk state is kept only for this host IP and channel.
							// talkAction, peerId and peerIp then decide whether the talk button
							// joins a peer's talk.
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
							// The data port ends the wait: the speak button is enabled and the
							// recorder is aimed at that port. The exception is the all-rooms zone,
							// whose recorder port is forced to 40000.
							if (wifiRecvData.contains("dataPort")) {
								recordPort = jsonObject.optJSONObject("arg")
										.optInt("dataPort");
								isWaitingPort = 0;

								enterBtn.setEnabled(true);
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
					// Remembers the qPlay value and marks the renderer button active. The menu and
					// download buttons compare this value with "84".
					qPlay = (String) msg.obj;
					btRender.setImageResource(R.drawable.qplay_clicked);
					break;
				case 18:
					Log.i("PlayMusicActivity", "QPLAY_PLAY=====");
					// 播放本地音乐
					if (localMusicList.size() > 0 && playPosition < localMusicList.size()) {
						MusicInfo info = localMusicList.get(playPosition);
						MiniHttpServer.curFilePath = info.getUrl();
						playMusic(info, info.getTitle(), info.getArtist());
						curHost.setIsLocalMusic(1);
					}

					break;
				case 168:
					// The level arrives as text and is scaled twice. For example, "45" gives 4.5
					// here and 0.45 in updateVolumn, which picks the mid icon.
					String position = (String) msg.obj;
					double position1 = Double.valueOf(position);
					double volumn = position1 / 10;
					updateVolumn(volumn);// 更新音量显示状态
					break;
				case 22:
					// Posted after a list screen closes. It refreshes the search button and then
					// falls through into case 20, which does nothing more for this message because
					// it carries no zone.
					if(("f".equalsIgnoreCase(curRoom.getSoundSrc()) && Utils.isNetHost(application.hostType))||("1".equalsIgnoreCase(curRoom.getSoundSrc()) && Utils.isNewNetHost(hostType))) {
						rightBtn.setVisibility(View.VISIBLE);
					} else {
						rightBtn.setVisibility(View.GONE);
					}
					// 继续按音乐区状态更新界面
				case 20:// 音乐区状态更新
					// An update applies only to this zone. Its channel must equal channelId, and
					// it must either come from hostIp without a No, or carry the current host's
					// No.
					MusicZoneInfo musicZoneInfo1 = (MusicZoneInfo) msg.obj;
					if (musicZoneInfo1 != null
							&& musicZoneInfo1.getChannelId().equals(
									String.valueOf(channelId))) {
						if ((hostIp.equals(musicZoneInfo1.getHostIP())
								&&musicZoneInfo1.getNo()==null) || (musicZoneInfo1.getNo()!=null&&curHost.getNo().equalsIgnoreCase(musicZoneInfo1.getNo()))) {
							// usb "00" with source 2 shows the no-TF text for the four listed host
							// types and the no-USB text otherwise, then stops the tick and empties
							// the bar. usb "01" restores the stored song name.
							if(musicZoneInfo1.getUsb()!=null) {
								curRoom.setUsb(musicZoneInfo1.getUsb());
								usb = curRoom.getUsb();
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
							
							// A null source in the update keeps the current one, so all the checks
							// below use curRoom's source.
							if(musicZoneInfo1.getSoundSrc()!=null) {
								curRoom.setSoundSrc(musicZoneInfo1.getSoundSrc());
							}

							
							// Type 0 marks the zone as powered on and refreshes the whole screen
							// from this snapshot. Other types skip straight to the FM and
							// per-event handling further down.
							if (musicZoneInfo1.getType() == 0) {
								isPownOn = true;
								// Sources 0, 3 and 4 show a fixed label with zeroed times. Sources
								// 5 and 1 zero the times and stop the tick, and source 1 also
								// shows the FM label while no frequency is set.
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

								bassValue = musicZoneInfo1.getBass();
								
								trebleValue = musicZoneInfo1.getHighs();
								eqValue = musicZoneInfo1.getEq();
								
								// The collect button appears only for source f on a net host whose
								// entry allows collecting, that is, hasCollect 1.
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
								// Source 7 marks the renderer button and shows the default art.
								// For other sources, if the update comes from a host IP other than
								// curHost's while a renderer is selected, the phone's renderer
								// session is stopped and cleared.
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
								
								// The listener is installed again on every update. touchFlag marks
								// a drag in progress, so only user drags send volume, and
								// releasing the bar always sends the final value.
								verticalSeekBar.setProgress(musicZoneInfo1.getVolume());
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
												
												// The timestamp moves on every changed value, sent
												// or not, so the 100 ms gap is measured from the
												// previous change. Steady fast dragging therefore
												// sends few commands until release.
												lastSeekTime = System.currentTimeMillis();
											}
										}
									}
									
									@Override
									public void onStartPageViewTouch(SeekBar seekBar) {
										// Touching the volume bar while the first page is showing
										// switches the pager to the second page.
										if(viewPager.getCurrentItem()==0) {
											viewPager.setCurrentItem(1);	
										}
									}
								});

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

								// isPause 1 shows the pause button, spins the disc and plays
								// start_play on cizhenImg. isPause 0 shows the play button, pauses
								// the spin and plays stop_play.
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

								// The tick restarts only once the length is known, that is, when
								// hotalM is not 1. The old task is cancelled first, so two tasks
								// never count at once.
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

							// A non-zero FM value replaces the song name and is split into whole
							// and tenth parts. For example, 985 shows "FM:98.5". The tick stops
							// and both times read 00:00.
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

							// getFrom picks one of the partial refreshes below. A value with no
							// case changes nothing more here.
							switch (musicZoneInfo1.getFrom()) {
							case 1:
								// For event 1, an isSingle of 2 is shown as Bluetooth playback
								// rather than as a loop mode, and the times are cleared.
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
								// Event 4 with the power off shows a closed notice and returns to
								// the music entry screen.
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
								break;
							case 5:
								 // If the source changed, the tick stops and the screen shows
								 // stopped playback until a later update restarts it. The buttons
								 // and art are then set for the new source, and the volume is
								 // saved under volume_progress.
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
									if(!"f".equalsIgnoreCase(curRoom.getSoundSrc())||(!Utils.isNetHost(application.hostType)&&!"55".equals(application.hostType))) {
										midImg.setImageResource(R.drawable.play_mid);
									}
								}
								saveProgress(PlayMusicActivity.this,
										"volume_progress", String
												.valueOf(musicZoneInfo1
														.getVolume()));
								if(curRoom.getSoundSrc()!=null) {
									if (curRoom.getSoundSrc().equals("2")) {
										// The no-storage text here is driven by the application's
										// stored USB value, not by this update. Host type "59"
										// keeps its song name.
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
										if (curRoom.getFm() == 0) {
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
								// Event 6 shows the new volume as a short notice and moves the bar
								// to it.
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
								// For source 7, each local track whose path contains the reported
								// name replaces it with its title. When several tracks match, the
								// last one wins.
								if (musicZoneInfo1.getMusicName() != null) {
									curRoom.setMusicName(musicZoneInfo1
											.getMusicName());
									songName.setText(curRoom.getMusicName());
								}
								if ("7".equalsIgnoreCase(curRoom.getSoundSrc())) {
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
							
							// Time fields apply only to sources other than 0, 1, 3, 4 and 5. Those
							// five sources get zeroed times and a stopped tick.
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
										// Each part is zero-padded and combined as
										// first*60+second, the same units the tick counts. For
										// example, "3" and "7" show "03:07" and set playedTime to
										// 187.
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
										playedTime = Integer
												.valueOf(hourPlay) * 60
												+ Integer.valueOf(minPlay);
	
										// The tick restarts from this position when the length is
										// known. This block runs before the total below is parsed,
										// so it still sees the previous hotalM, and a non-numeric
										// part is caught after the label is set.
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
										// The total is parsed the same way into hotalM. A failure
										// is ignored, so hotalM keeps its previous value, possibly
										// the starting 1.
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
					// The states are set by the channel-state broadcast. 0 shows the closed
					// background, 1 the open one, and any other value leaves the background
					// unchanged.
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
				case EVENT_PLAYING:
					Log.i("PlayMusicActivity", "EVENT_PLAYING 33");
					// The renderer reports playing, so the flag read by the play button is set and
					// the position is fetched once. The result is in milliseconds and is passed to
					// setProgress with the stored lastDuration.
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
								setProgress(lastDuration, Long.valueOf(String.valueOf(result)).longValue(), true);
							}
						});
					}
					break;
				case EVENT_PAUSED_PLAYBACK:
					application.isLocalPlaying = 0;
					break;
				case EVENT_STOPPED:
					Log.i("PlayMusicActivity", "EVENT_STOPPED 35");
					// On a stop, the shared progress timer is cancelled, the title falls back to
					// the cloud suffix, the playing flag is cleared and the final position is
					// fetched.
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
				case EVENT_ERR:
					Log.i("PlayMusicActivity", "EVENT_ERR 39");
					MusicProgressTimer.getInstance().cancelTimer();
					// While local playback is enabled, a renderer error skips to the next local
					// track, wrapping at the end of the list.
					if (application.isSupportLocalMusic != 0) {
						playNextMusic();
					}
					break;
				case 104:// 门铃呼叫
					// The JSON built by the roll broadcast names the ringing host by IP, which is
					// looked up among the application's known hosts.
					String jsonStr = (String) msg.obj;
					SearchHostInfo tempHost = null;
					try {
						JSONObject obj = new JSONObject(jsonStr);
						String tempIp = obj.getString("ip");
						obj.getString("msg");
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
					// A player that has finished ringing is released first, so each call rings.
					if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
						mediaPlayer.release();
						mediaPlayer = null;
					}
					if (mediaPlayer == null) {
						mediaPlayer = MediaPlayer.create(PlayMusicActivity.this, R.raw.doorbell);
						mediaPlayer.start();
						mediaPlayer.setVolume(1.0f, 1.0f);
					}
					if (tempHost != null) {
						// The camera screen opens only for a known host, and only when it is not
						// already on top. getRunningTasks(1) returns just the top task.
						ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
						List<ActivityManager.RunningTaskInfo> runningTasks = manager.getRunningTasks(1);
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
	private DisplayImageOptions options;
	private LoadAsyncTask loadTask;
	// Guards bindService in startHttpService, so a repeated onResume does not bind again while the
	// connection is up.
	private boolean isServiceConnected = false;
	private DatagramSocket socket;
	private MusicPlayReceiver receiver;
	// Talk targets: the synthetic all-rooms entry first, then zones on M7 or Android hosts. The
	// list is built once in onCreate.
	private ArrayList<MusicZoneInfo> talkMusicZoneList = new ArrayList<MusicZoneInfo>();
	long seekBarTimeVoice = 0;
	long seekBarTimeLastVoice = 0;
	long seekBarTimeVoice1 = 0;
	// Host seeks are accepted only when more than 1000 ms have passed since the last accepted one.
	// Quicker seeks are dropped without moving the label.
	private long seekBarTimeLocal = 0L;
	private long seekBarTimeLastLocal = 0L;

	private static final String TAG = "PlayMusicActivity";
	// Holds the bound UPnP service while it is connected and null otherwise; serviceConnection
	// sets and clears it.
	public static AndroidUpnpService upnpService;


	private ServiceConnection serviceConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName className, IBinder service) {
			Log.i(TAG, "onServiceConnected===========" + " " + dmrDevicesList.size());
			upnpService = (AndroidUpnpService) service;
			isServiceConnected = true;


			dmrDevicesList.clear();
			searchDMR();


		}

		@Override
		public void onServiceDisconnected(ComponentName className) {
			Log.d(TAG, "onServiceDisconnected========");
			upnpService = null;
			isServiceConnected = false;
		}

	};


	// Shared listener for renderer play and seek. A failure cancels the progress timer and
	// searches for renderers again.
	ControllerListener callback = new ControllerListener() {

		@Override
		public void onReceived(ActionInvocation actionInvocation, Object res) {

		}

		@Override
		public void onSuccess(ActionInvocation actionInvocation) {

			Log.d(TAG, "onSuccess: ");

		}

		@Override
		public void onFailare(ActionInvocation actionInvocation, UpnpResponse upnpResponse, String s) {
			/**
			 * 返回错误
			 */
			Log.d(TAG, "onFailare errorMsg " + s);
			MusicProgressTimer.getInstance().cancelTimer();
			searchDMR();
		}

		@Override
		public void onExecuted() {
		}
	};


	/**
	 * 当执行速度条停拖动后（滑动到某个位置点的滑动条停止滑动，或点击滚动条的某个位置点）执行该方法
	 **/

	private SeekBar.OnSeekBarChangeListener musiceSeekBarListener = new SeekBar.OnSeekBarChangeListener() {

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			// The position is in seconds. For source 7 with a renderer, it seeks to progress*1000
			// ms. For sources 3, 2, f and d it sends a host seek, stopping the Timer and tick
			// until a later status update restarts them.
			int progress = seekBar.getProgress();
			int m = progress / 60;
			int s = progress % 60;
			if ("7".equalsIgnoreCase(curRoom.getSoundSrc()) && curDmrDevice != null) {

				curDmrDevice.seek(progress * 1000, callback);
			}
			if ("3".equals(curRoom.getSoundSrc()) || "2".equals(curRoom.getSoundSrc()) || "f".equalsIgnoreCase(curRoom.getSoundSrc()) || "d".equalsIgnoreCase(curRoom.getSoundSrc())) {
				seekBarTimeLocal = System.currentTimeMillis();
				if (seekBarTimeLocal - seekBarTimeLastLocal > 1000) {
					if (timer != null) {
						timer.cancel();
						timer = null;
					}
					if (myTimeTask != null) {
						myTimeTask.cancel();
						myTimeTask = null;
					}
					seekBarTimeLastLocal = seekBarTimeLocal;


					// For example, progress 125 shows "02:05". The older command takes minutes and
					// seconds in two-digit hex, so 700 seconds sends "0b" and "28".
					String mStr1 = String.valueOf(m);
					if (mStr1.length() == 1) {
						mStr1 = "0" + mStr1;
					}
					String mStr2 = String.valueOf(s);
					if (mStr2.length() == 1) {
						mStr2 = "0" + mStr2;
					}
					playTime.setText(mStr1 + ":" + mStr2);

					String str = Integer.toHexString(m);
					if (str.length() == 1) {
						str = "0" + str;
					}
					String str2 = Integer.toHexString(s);
					if (str2.length() == 1) {
						str2 = "0" + str2;
					}
					// Hosts on the JSON protocol receive the raw second count, and other hosts
					// receive the two hex fields.
					if (MusicUtils.userJsonProtocol(curHost)) {
						CommandUtils.setPlayerSeek(hostIp, hostPort, setAddress, progress, curHost);
					} else {
						ProtocolUtils.sendPlayTimeMsg(hostIp, hostPort, setAddress, str, str2, curHost);
					}
				}
			}
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {

		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

		}
	};

	private DmrDeviceManager dmrDeviceManager;
	// A copy-on-write list, so the search callbacks can remove entries while iterating it.
	// initDlna may replace it with the list shared by DmrDeviceManager.
	private List<DmrDevice> dmrDevicesList = new CopyOnWriteArrayList<DmrDevice>();
	private Dialog mRenderDialog;
	private MusicEntryReceiver musicEntryReceiver;

	private ImageView leftBtn, menuImg, preView, nextView, homeImg, playSet, playSoundSource, recordImg, speakVolumnImg;
	private RelativeLayout channelBtnsGroup;
	private CircleImageView midImgBg;
	private ArrayList<View> pageViews;
	private PullToRefreshListView playListView;
	private Dialog mPartyDialog;
	private Button cancelBtn;
	private int currentMusicZoneIndex = -1;// 记录有效平台不为0的总时长
	// Never started as a thread. openPositionChannel posts it to a main-thread Handler, so run
	// executes on the main thread 500 ms later, reading hostIp, hostPort and setAddress as they
	// are at that moment.
	private Thread getChannelDataThread = new Thread() {
		public void run() {
			ProtocolUtils.getChannelStatus(hostIp, hostPort, setAddress,
					curHost);
		};
	};
	private IxredorTimeTask timeTask;
	private int iphoneId;
	private BaseTranMode favoriteSongModel;
	private String no;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Receivers are registered first so replies to later commands are caught. getHostType must
		// run before initView, which reads hostType and curRoom to choose the pages and buttons.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.play);
		initReceive();
		getHostType();
		initView();
		if (talkMusicZoneList.size() > 0) {
			talkMusicZoneList.clear();
		}
		// The all-rooms talk target is a synthetic host at the subnet broadcast address with port
		// 40000, type "56" and No "0". The talk code recognises it by No "0" together with its
		// name.
		GetBroadAddress getBroadAddress = new GetBroadAddress();
		getBroadAddress.getIP(PlayMusicActivity.this);
		String broadcastIP = getBroadAddress.getNetbroadcastaddr();
		SearchHostInfo allHost = new SearchHostInfo();
		allHost.setHostIp(broadcastIP);
		allHost.setHostPort(40000);
		allHost.setHostType("56");
		allHost.setNo("0");

		MusicZoneInfo musicZoneinfo = new MusicZoneInfo();
		musicZoneinfo.setChannelId(curRoom.getChannelId());
		musicZoneinfo.setHostIP(broadcastIP);
		musicZoneinfo.setHostPort(curHost.getHostPort());
		musicZoneinfo.setHost(allHost);
		musicZoneinfo.setNo("0");
		int imgId = 0;
		musicZoneinfo.setImgId(imgId);
		musicZoneinfo.setMusicZoneName("所有房间");
		musicZoneinfo.setIsPowerOn(1);
		talkMusicZoneList.add(musicZoneinfo);
		// Only zones whose hosts pass isM7Host or isAndroidHost are added to the talk list.
		for (int i = 0; i < application.musicZoneInfos.size(); i++) {
			String tmpHostType = application.musicZoneInfos.get(i).getHost()
					.getHostType();
			if (Utils.isM7Host(tmpHostType) || Utils.isAndroidHost(tmpHostType)) {
				talkMusicZoneList.add(application.musicZoneInfos.get(i));

			}
		}
		MobclickAgent.setCatchUncaughtExceptions(true);
	}

	@Override
	protected void onResume() {
		// openPositionChannel fills hostIp, hostPort, channelId and setAddress, so it must come
		// before initDlna and every command below. When IxredorApplication.status is set, the
		// screen starts a host search and finishes, but the remaining calls still run.
		Log.i("PlayMusicActivity", "onResume...");
		openPositionChannel();
		initData();
		initDlna();
		if (IxredorApplication.status) {
			application.getSearchHost();
			finish();
		}
		application.setActId(1);
		// New net hosts get the first ten playlist entries and the current player info. pageNum
		// restarts so load-more continues from page 2.
		if (Utils.isNewNetHost(hostType)) {
			pageNum = 1;
			CommandUtils.getPlayMediaList(0, 10, setAddress, hostIp, hostPort,
					curHost);
			CommandUtils.getPlayerInfo(hostIp, hostPort, setAddress, curHost);
		}
		if (Utils.isYHost(hostType)) {
			CommandUtils.getPartyInfo(channelId, hostIp, hostPort, setAddress,
					curHost);
		}
		if (Utils.isNetHost(hostType)) {
			CommandUtils.setSocketInfo(socket);
			CommandUtils.getSystemInfo(hostIp, hostPort, curHost);
		}
		CommandUtils.getTalkInfo(hostIp, hostPort, setAddress, curHost);
		getCollectSongState();
		super.onResume();
	}

	// Each receiver is created and registered once, so a second call does not register duplicates,
	// and onDestroy unregisters both. MusicEntryReceiver also posts into mHandler.
	private void initReceive() {
		IntentFilter filterEntry = new IntentFilter();
		filterEntry.addAction(Constant.PACKAGENAME + ".MusicEntryActivity.MusicEntryReceiver");
		filterEntry.addAction(Constant.PACKAGENAME + ".network.NetFailedReceiver");
		if (musicEntryReceiver == null) {
			musicEntryReceiver = new MusicEntryReceiver(this, mHandler);
			registerReceiver(musicEntryReceiver, filterEntry);
		}
		IntentFilter filter = new IntentFilter();
		filter.addAction(Constant.PACKAGENAME + ".PlayMusicActivity.MusicPlayReceiver");
		filter.addAction(Constant.PACKAGENAME + ".PlayMusicActivity.MusicPlayReceiver.finish");
		filter.addAction(Constant.PACKAGENAME + ".PlayMusicActivity.MusicPlayReceiver.muted");
		filter.addAction(Constant.PACKAGENAME + ".network.NetFailedReceiver");
		filter.addAction(Constant.PACKAGENAME + ".PlayMusicActivity.MusicPlaySDCardReceiver");
		filter.addAction(Constant.PACKAGENAME + ".PlayMusicActivity.MusicPlayRestartReceiver");
		filter.addAction("cn.ixredor.musicplayer.PlayActivity.PlayCloudReceiver");
		filter.addAction("cn.ixredor.musicplayer.PlayActivity.PlayQplayReceiver");
		filter.addAction(Constant.PACKAGENAME + ".PlayMusicActivity.MusicPlayCollectSongReceiver");
		filter.addAction(Constant.PACKAGENAME + ".WifiSetActivity.WifiSetReceiver");
		filter.addAction(Constant.PACKAGENAME + ".SpecialDireCtoryActivity.SpecialReceiver.Close");
		filter.addAction(Constant.PACKAGENAME + ".PlayMusicActivity.ChangeSrcToStopQplayReceiver");
		filter.addAction(Constant.PACKAGENAME + ".MusicZoneActivity.MusicPlayClosedReceiver");
		filter.addAction(Constant.PACKAGENAME + ".User.SystemErrorReceiver");
		filter.addAction(Constant.PACKAGENAME + ".PlayMusicActivity.MusicZoneRefreshReceiver");
		filter.addAction(Constant.PACKAGENAME + ".PlayMusicActivity.ChannelStateReceiver");
		filter.addAction(Constant.PACKAGENAME + ".DeviceActivity.RollReceiver");
		if (receiver == null) {
			receiver = new MusicPlayReceiver();
			registerReceiver(receiver, filter);
		}

	}

	private void initDlna() {
		// Takes over the renderer and device list kept statically in DmrDeviceManager, so a
		// renderer chosen on an earlier screen is still used. lastDuration is restored only when
		// curHost is the host this screen shows.
		if (DmrDeviceManager.curDmrDevice != null) {
			curDmrDevice = DmrDeviceManager.curDmrDevice;
		}
		if (DmrDeviceManager.getDmrDevicesList().size() > 0) {
			dmrDevicesList = DmrDeviceManager.getDmrDevicesList();
		}
		if (curHost != null && curHost.getHostIp().equals(hostIp)) {
			playPosition = application.currentPlayPosition;
			if (localMusicList.size() > 0
					&& playPosition < localMusicList.size()) {
				MusicInfo playMusic = localMusicList.get(playPosition);
				lastDuration = playMusic.getDuration();
			}
		}
		CommandUtils.setSocketInfo(socket, application, setAddress, hostIp,
				hostPort);
		startHttpService();
	}

	// 查询本地音乐
	private void initData() {
		// Copies the application's cached tracks into MusicInfo objects, but only while the local
		// list is empty. With no cache it loads the tracks through LoadAsyncTask, which also fills
		// the cache.
		dmrDeviceManager = new DmrDeviceManager();
		if (application.localMusicList != null
				&& application.localMusicList.size() >= 1) {
			if (localMusicList.size() < 1) {
				for (int i = 0; i < application.localMusicList.size(); i++) {
					Music sourceMusic = application.localMusicList.get(i);
					MusicInfo musicInfo = new MusicInfo();
					// Ids and album ids are stored as text in Music and parsed back here, so a
					// non-numeric value throws NumberFormatException.
					musicInfo.setId(Integer.parseInt(sourceMusic.getId()));
					musicInfo.setTitle(sourceMusic.getMusicName());
					musicInfo.setUrl(sourceMusic.getPath());
					musicInfo.setAlbumid(Integer.parseInt(sourceMusic
							.getAlbumId()));
					musicInfo.setAlbum(sourceMusic.getAlbum());
					musicInfo.setDuration(sourceMusic.getDuration());
					localMusicList.add(musicInfo);
				}
			}
		} else {
			loadTask = new LoadAsyncTask();
			loadTask.execute();
		}
	}

	// 搜索DMR
	private void searchDMR() {
		dmrDeviceManager
				.searchDmrDevices(new DmrDeviceManager.OnSearchDmrDeviceListener() {

					@Override
					public void onDeviceRemove(DmrDevice device) {
						// Losing the active renderer stops playback and clears every copy of the
						// selection, including the static one in DmrDeviceManager. Matching
						// entries are then removed by UDN, which the copy-on-write list allows
						// during iteration.
						if (device == curDmrDevice) {
							stopMusic();
							curHost.setIsLocalMusic(0);
							application.isSupportLocalMusic = 0;
							curDmrDevice = null;
							DmrDeviceManager.curDmrDevice = null;
						}
						for (DmrDevice dmrDevice : dmrDevicesList) {
							if (device.getUdn().equals(dmrDevice.getUdn())) {
								dmrDevicesList.remove(dmrDevice);
							}
						}
					}

					@Override
					public void onDeviceAdd(DmrDevice device) {
						// Adds each new renderer once. While none is selected, the renderer button
						// is hidden on the UI thread if the list is empty.
						if (!dmrDevicesList.contains(device)) {
							dmrDevicesList.add(device);
						}
						if (curDmrDevice == null) {
							runOnUiThread(new Runnable() {

								@Override
								public void run() {
									if (dmrDevicesList.size() > 0) {

									} else {
										btRender.setVisibility(View.GONE);
									}
								}
							});
						}
					}
				});
	}

	public void onRefresh(View v) {
		searchDMR();
	}

	public void onGetTransportInfo(View v) {
		if (curDmrDevice != null) {
			curDmrDevice.getTransportStatus(new ControllerListener() {

				public void onReceive(Object info) {

				}

				public void onFail(String err) {
				}
			});
		}

	}

	public void onGetInfo(View v) {
		if (curDmrDevice != null) {
			curDmrDevice.getMediaInfo(new ControllerListener() {

				public void onFail(String err) {
				}

				public void onReceive(Object info) {

				}
			});
		}
	}

	// Resolves the phone's Wi-Fi address used in renderer URLs, starts SimpleHttpService and binds
	// the UPnP service only when it is not already bound. While the phone is playing local music,
	// the collect button stays hidden.
	private void startHttpService() {
		SimpleHttpService.initIpAddr(PlayMusicActivity.this);
		startService(new Intent(this, SimpleHttpService.class));

		if (!isServiceConnected) {
			bindService(new Intent(PlayMusicActivity.this, WireUpnpService.class),
					serviceConnection, Context.BIND_AUTO_CREATE);
		}
		if (curHost != null && curHost.getIsLocalMusic() == 1) {
			collectSongBtn.setVisibility(View.GONE);
		}
	}


	private void playNextMusic() {
		// Advances and wraps around. For example, with 5 tracks at index 4, the next index 5 wraps
		// to 0, and the application's position moves in step.
		if (localMusicList.size() > 0) {
			playPosition++;
			application.currentPlayPosition++;
			if (playPosition < 0) {
				playPosition = 0;
				application.currentPlayPosition = 0;
			} else if (playPosition >= localMusicList.size()) {
				playPosition = 0;
				application.currentPlayPosition = 0;
			}
			MusicInfo playMusic = localMusicList.get(playPosition);
			MiniHttpServer.curFilePath = playMusic.getUrl();
			playMusic(playMusic, playMusic.getTitle(), playMusic.getArtist());

		}
	}

	private void playPreMusic() {
		// Steps back without wrapping: from index 0 it stays at 0.
		if (localMusicList.size() > 0) {
			playPosition--;
			application.currentPlayPosition--;
			if (playPosition < 0) {
				playPosition = 0;
				application.currentPlayPosition = 0;
			} else if (playPosition >= localMusicList.size()) {
				playPosition = 0;
				application.currentPlayPosition = 0;
			}
			MusicInfo playMusic = localMusicList.get(playPosition);
			MiniHttpServer.curFilePath = playMusic.getUrl();
			playMusic(playMusic, playMusic.getTitle(), playMusic.getArtist());
		}
	}

	private void showRenderDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(
				PlayMusicActivity.this);
		// Entry 0 is the phone and entry i is renderer i-1. Picking a renderer while the
		// phone-named device is active only stops playback. Otherwise the chosen renderer either
		// resumes a track already playing on source 7 or starts the track at playPosition.
		builder.setSingleChoiceItems(getRenderName(), getCheckedId(),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						Log.i("PlayMusicActivity", "showRenderDialog onClick which = " + which);
						if (which >= 1) {
							if (curDmrDevice != null
									&& "Phone".equals(curDmrDevice.getName())) {
								curHost.setIsLocalMusic(0);
								application.isSupportLocalMusic = 0;
								stopMusic();
								btRender.setImageResource(R.drawable.qplay);
								application.qplayHostIp = null;
								MusicProgressTimer.getInstance().cancelTimer();
								isPause = 0;
								if(myTimeTask != null) {
									myTimeTask.cancel();
									myTimeTask = null;
								}
							} else {
								application.qplayHostIp = hostIp;
								// The dialog was built from this list, so which maps to the device
								// at index which-1.
								if (which <= dmrDevicesList.size()) {
									DmrDevice device = dmrDevicesList
											.get(which - 1);
									Log.i("PlayMusicActivity", "device: " + device.toString());
									setCurDmrDevice(device);
									if (localMusicList.size() > 0
											&& playPosition < localMusicList
													.size()) {
										if (application.isLocalPlaying == 1
												&& curRoom
														.getSoundSrc()
														.equalsIgnoreCase("7")
												&& curHost.getIsLocalMusic() == 1) {// 当前本地有音乐在放且为自己播放，则只需继续播放
											Log.i("PlayMusicActivity", "resumeMusic which = " + which);
											resumeMusic();
										} else { // 否则播放默认音乐
											for (MusicInfo info : localMusicList) {
												Log.i("PlayMusicActivity", "url " + info.getUrl() + " title: " + info.getTitle() + " ablum: " + info.getAlbum());
											}
											MusicInfo playMusic = localMusicList
													.get(playPosition);
											MiniHttpServer.curFilePath = playMusic.getUrl();
											playMusic(playMusic,
													playMusic.getTitle(),
													playMusic.getArtist());
										}
										application.isSupportLocalMusic = 1;
										collectSongBtn
										.setVisibility(View.GONE);
									} else {
										showToast(getString(R.string.PleaseAddMusicToIpodLibrary));
									}
								}
							}
						} else {// 关闭DLNA,当前在播放，则停止播放
							stopMusic();
							setCurDmrDevice(null);
							curHost.setIsLocalMusic(0);
							application.isSupportLocalMusic = 0;
							btRender.setImageResource(R.drawable.qplay);
						}
						dialog.dismiss();
						mRenderDialog = null;
					}
				});
		// Any open selection dialog is dismissed before the new one is shown, so only one is
		// visible at a time.
		if (mRenderDialog != null) {
			mRenderDialog.dismiss();
			mRenderDialog = null;
		}
		mRenderDialog = builder.setTitle(getString(R.string.PleaseChoose))
				.create();
		mRenderDialog.show();

	}

	// Builds the choice labels with "Phone" at index 0, shifting each renderer by one.
	// getCheckedId and the dialog use the same offset.
	private String[] getRenderName() {
		String result[] = new String[dmrDevicesList.size()+1];
		result[0]="Phone";
		for (int i = 1; i < result.length; i++){
			result[i] = dmrDevicesList.get(i-1).getName();
		}
		return result;
	}

	// Returns the dialog position of the active renderer. If that renderer has left the list, the
	// selection is cleared and the phone entry is checked.
	private int getCheckedId() {
		if (curDmrDevice != null) {
			int index = dmrDevicesList.indexOf(curDmrDevice);
			if (index != -1) {
				return index+1;
			}
			setCurDmrDevice(null);
		}
		return 0;
	}

	// Keeps the field and DmrDeviceManager's static copy in step, and subscribes the new renderer
	// to mHandler, which then receives the EVENT_ codes. Setting the same device again does
	// nothing.
	public void setCurDmrDevice(DmrDevice device) {
		if (device != curDmrDevice) {
			curDmrDevice = device;
			DmrDeviceManager.curDmrDevice = curDmrDevice;
			if (curDmrDevice != null) {
				curDmrDevice.initSubscriptCallback(mHandler);
			}
		}
	}

	private void showToast(final String msg) {
		// Posts through runOnUiThread, so the toast can be requested from renderer callbacks
		// running on other threads.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				Toast.makeText(PlayMusicActivity.this, msg, Toast.LENGTH_SHORT)
						.show();
			}
		});
	}

	private void playMusic(MusicInfo playMusic, String songName, String singer) {
		// Acts only with both a renderer and the phone's Wi-Fi address. The renderer gets that
		// address joined with the track path, and the shared progress timer and bar start at zero
		// for the track's length. Callers set MiniHttpServer.curFilePath to the same path first.
		lastDuration = playMusic.getDuration();
		if (SimpleHttpService.getWifiIpAddr() == null) {
			SimpleHttpService.initIpAddr(PlayMusicActivity.this);
		}

		if (curDmrDevice != null && SimpleHttpService.getWifiIpAddr() != null) {
			curDmrDevice.play(
					SimpleHttpService.getWifiIpAddr() + playMusic.getUrl(),
					callback);
			MusicProgressTimer.getInstance().start(0, lastDuration);
			setProgress(lastDuration, 0, false);
			playedTime = 0;
			curHost.setIsLocalMusic(1);


		}
	}

	private void pauseMusic() {
		if (SimpleHttpService.getWifiIpAddr() == null) {
			SimpleHttpService.initIpAddr(PlayMusicActivity.this);
		}
		// Pauses only while the renderer is known to be playing (isLocalPlaying 1). That flag
		// changes only when the renderer reports back through mHandler.
		if (curDmrDevice != null && SimpleHttpService.getWifiIpAddr() != null
				&& application.isLocalPlaying == 1) {
			curDmrDevice.pause(null);

		}
	}

	private void resumeMusic() {
		if (SimpleHttpService.getWifiIpAddr() == null) {
			SimpleHttpService.initIpAddr(PlayMusicActivity.this);
		}
		if (curDmrDevice != null && SimpleHttpService.getWifiIpAddr() != null) {
			curDmrDevice.resume(null);
		}
	}

	private void stopMusic() {
		if (SimpleHttpService.getWifiIpAddr() == null) {
			SimpleHttpService.initIpAddr(PlayMusicActivity.this);
		}
		// The shared progress timer is cancelled even when there is no renderer to stop.
		MusicProgressTimer.getInstance().cancelTimer();
		if (curDmrDevice != null && SimpleHttpService.getWifiIpAddr() != null) {
			curDmrDevice.stop(null);

		}
	}

	// 显示专辑图，加载失败时显示默认图
	private void getDefaultAlbumImage(String imgUrl) {

		// Loads into midImg with the options from initView, which show play_mid for an empty or
		// failed URI. The failure callback sets play_mid again itself.
		ImageLoader imageLoader = ImageLoader.getInstance();

		imageLoader.displayImage(imgUrl, midImg, options,
				new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String imageUri, View view) {
						Log.d("PlayMusicActivity", "onLoadingStarted: ");

					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {

					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						Log.d("PlayMusicActivity", "onLoadingComplete: ");

					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
						Log.d("PlayMusicActivity", "onLoadingFailed: ");
						midImg.setImageResource(R.drawable.play_mid);

					}
				});
	}

	class GuidePageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int state) {}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

		@Override 
		public void onPageSelected(int position) {}
	}

	// Builds the pager pages: page 1 hands its touches to the vertical volume bar, and page 2,
	// holding the host playlist, exists only for new net hosts. It then finds the views, makes
	// this activity their click listener and sets the visibility of the download, channel and
	// search buttons from the host type and source.
	private void initView() {
		pageViews = new ArrayList<View>();
		LayoutInflater inflater = getLayoutInflater();
		
		View page01 = inflater.inflate(R.layout.firstpageview, null);
		page01.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						verticalSeekBar.actionDown(event);
						break;
					case MotionEvent.ACTION_UP:
					case MotionEvent.ACTION_CANCEL:
						verticalSeekBar.actionUp(event);
						break;
					case MotionEvent.ACTION_MOVE:
						verticalSeekBar.actionMove(event);
						break;
				}
				return true;
			}
		});

		View page02 = inflater.inflate(R.layout.twopageview, null);
		
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenHeight = dm.heightPixels; 

		pageViews.add(page01);
		// Without the second page, playListView and specialAdapter stay null, and the handler
		// checks specialAdapter before refreshing the list.
		if(Utils.isNewNetHost(hostType)){
			pageViews.add(page02);
			playListView = (PullToRefreshListView)page02.findViewById(R.id.play_listview);
			if(musicList != null){
				specialAdapter = new SpecialAdapter2(PlayMusicActivity.this, musicList, 0);
				playListView.getRefreshableView().setAdapter(specialAdapter);
				playListView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
						// What a tap does depends on the source. f and 5 send the row's id and
						// name as a cloud selection, and 2 plays the row's id on the host. Source
						// 1 tunes the FM entry whose index is sent as an even-length hex string,
						// so index 10 becomes "0a".
						if(curRoom.getSoundSrc().equalsIgnoreCase("f") || curRoom.getSoundSrc().equalsIgnoreCase("5")){
							SpecialInfo music = musicList.get((int)id);
							JSONObject jsonObj;
							String tempShortUrl = "";
							String jsonStr = "";
							try {
								jsonObj = new JSONObject();
								jsonObj.put("musicId", Integer.parseInt(music.getSpecialId()));
								jsonObj.put("musicName", music.getSpecialName());
								jsonStr = jsonObj.toString();
							} catch (JSONException e) {
								e.printStackTrace();
							}
							CommandUtils.selectCloudSong((int)id, tempShortUrl, jsonStr, curHost); 
						}else if(curRoom.getSoundSrc().equalsIgnoreCase("2")){
							SpecialInfo music = musicList.get((int)id);
							CommandUtils.playMusicMsg(hostIp, hostPort, Integer.parseInt(music.getSpecialId()), setAddress, curHost);
						}else if(curRoom.getSoundSrc().equalsIgnoreCase("1")){
							String defaultValue = "00";
							String tempId = String.valueOf(Integer.toHexString((int)id));
							if(tempId.length()%2 != 0){
								tempId = "0" + tempId;
							}
							ProtocolUtils.operateFm(hostIp, hostPort, setAddress, defaultValue, defaultValue, tempId, defaultValue, curHost);
						}
					}
				});

				playListView.setOnLoadMoreListener(new PullToRefreshBase.OnLoadMoreListener() {
					
					@Override
					public void onLoadMore() {
						// Each page holds ten entries, so page 3 asks for offset 20. The replies
						// are appended in case 16.
						pageNum++;
						CommandUtils.getPlayMediaList((pageNum - 1) * 10, 10, setAddress, hostIp, hostPort, curHost);
						playListView.onRefreshComplete();
					}
				});

				playListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
					
					@Override
					public void onRefresh() {
						if(musicList.size() > 0){
							musicList.clear();
						}
						pageNum = 1;
						CommandUtils.getPlayMediaList((pageNum - 1) * 10, 10, setAddress, hostIp, hostPort, curHost);
						playListView.setRefreshTime(System.currentTimeMillis());
						playListView.onRefreshComplete();
					}
				});
			}
		}


		viewPager = (ViewPager) findViewById(R.id.viewPager);  

		viewPager.setAdapter(new GuidePageAdapter());
		viewPager.setOnPageChangeListener(new GuidePageChangeListener());
		midImg = (CircleImageView) page01.findViewById(R.id.play_mid);
		midImgBg = (CircleImageView) page01.findViewById(R.id.play_mid_bg);
		cizhenImg = (ImageView)page01. findViewById(R.id.cizhen);
		// On screens 960 pixels tall or more, the pager is pushed 40 pixels further down.
		if(screenHeight >= 960){
			RelativeLayout.LayoutParams Linear = (RelativeLayout.LayoutParams) viewPager.getLayoutParams();
			Linear.topMargin += 40;
			viewPager.setLayoutParams(Linear);
		}

		leftBtn = (ImageView)findViewById(R.id.left_btn);
		rightBtn = (ImageView)findViewById(R.id.right_btn);
		homeImg = (ImageView)findViewById(R.id.play_home);
		menuImg = (ImageView)findViewById(R.id.play_song_menu);
		titleTextView = (TextView)findViewById(R.id.common_header_title);
		
		channelBtnsGroup = (RelativeLayout)findViewById(R.id.i7BtnsLayout);
		channelBtn1 = (TextView)findViewById(R.id.titleBtn1);
		channelBtn1.setOnClickListener(this);
		channelBtn2 = (TextView)findViewById(R.id.titleBtn2);
		channelBtn2.setOnClickListener(this);
		songName = (TextView)findViewById(R.id.play_song_name1);
		if(musicZoneInfo != null  && musicZoneInfo.getMusicName() != null ){
			songName.setText(musicZoneInfo.getMusicName());
		}

		playTime = (TextView)findViewById(R.id.play_playing_time);
		hotalTime = (TextView)findViewById(R.id.play_finished_time);
		progressBar = (SeekBar)findViewById(R.id.play_progress);
		progressBar.setOnSeekBarChangeListener(musiceSeekBarListener);
		loopImageView = (ImageView)findViewById(R.id.play_loop);
		playSet = (ImageView)findViewById(R.id.play_set);
		playSoundSource = (ImageView)findViewById(R.id.play_sound_source);

		playView = (ImageView)findViewById(R.id.play_playing);
		preView = (ImageView)findViewById(R.id.play_prev);
		nextView = (ImageView)findViewById(R.id.play_next);
		recordImg = (ImageView)findViewById(R.id.party_btn);
		recordImg.setOnClickListener(this);
		mutedView = (ImageView)findViewById(R.id.play_volume);

		verticalSeekBar = (VerticalSeekBar)page01.findViewById(R.id.vertical_Seekbar);
		
		collectSongBtn = (ImageView)findViewById(R.id.play_song_collect);
		downloadImg = (ImageView)findViewById(R.id.download);
		
		mutedView.setOnClickListener(this);
		menuImg.setOnClickListener(this);
		rightBtn.setOnClickListener(this);
		leftBtn.setOnClickListener(this);
		loopImageView.setOnClickListener(this);
		playSet.setOnClickListener(this);
		playSoundSource.setOnClickListener(this);
		playView.setOnClickListener(this);
		preView.setOnClickListener(this);
		nextView.setOnClickListener(this);
		homeImg.setOnClickListener(this);
		collectSongBtn.setOnClickListener(this);
		downloadImg.setOnClickListener(this);
		
		// The download button shows only on new net hosts playing f or 7. Later status updates
		// change it again.
		if(Utils.isNewNetHost(hostType)){
			if(!"f".equalsIgnoreCase(curRoom.getSoundSrc()) && !"7".equalsIgnoreCase(curRoom.getSoundSrc())){
				downloadImg.setVisibility(View.GONE);
			}
		}else{
			downloadImg.setVisibility(View.GONE);
		}
		
		// Host type "60" replaces the title with the two channel buttons.
		if(hostType.equalsIgnoreCase("60")){
			channelBtnsGroup.setVisibility(View.VISIBLE);
			titleTextView.setVisibility(View.GONE);
		}else{
			channelBtnsGroup.setVisibility(View.GONE);
			titleTextView.setVisibility(View.VISIBLE);
		}

		if(("f".equalsIgnoreCase(curRoom.getSoundSrc()) && Utils.isNetHost(application.hostType)) || ("1".equalsIgnoreCase(curRoom.getSoundSrc()) && Utils.isNewNetHost(hostType))){
			rightBtn.setVisibility(View.VISIBLE);
		}else{
			rightBtn.setVisibility(View.GONE);
		}

		btRender = (ImageView)findViewById(R.id.qplay);
		btRender.setOnClickListener(this);

		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.play_mid)
				.showImageOnFail(R.drawable.play_mid)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.build();

	}

	// State 1 offers join and close, state 2 offers exit and close. Any other state returns two
	// null labels.
	private String[] getPartyOption(int state){
		String[] partyOptions = new String[2];
		if(state == 1){
			partyOptions[0] = getString(R.string.Join_party);
			partyOptions[1] = getString(R.string.Close_party);
		}else if(state == 2){
			partyOptions[0] = getString(R.string.Exit_party);
			partyOptions[1] = getString(R.string.Close_party);
		}
		return partyOptions;
	}

	private void showPartyDialog(final int state){
		AlertDialog.Builder builder = new AlertDialog.Builder(this);   
		builder.setItems(getPartyOption(state), new DialogInterface.OnClickListener() {  
			@Override  
			public void onClick(DialogInterface dialog, int which) {  
			}
		});  
		builder.setSingleChoiceItems(getPartyOption(state), getCheckedId(),  
				new DialogInterface.OnClickListener() {  
			@Override  
			public void onClick(DialogInterface dialog,int which) {

				// Item 0 sends party code 3 from state 1 or code 0 from state 2, and item 1 sends
				// code 2. The codes go unchanged to CommandUtils.setParty.
				if (which == 0) { 
					if(state == 1){
						CommandUtils.setParty(channelId, 3, hostIp, hostPort, setAddress, curHost);
					}else if(state == 2){
						CommandUtils.setParty(channelId, 0, hostIp, hostPort, setAddress, curHost);
					}

				} else if (which == 1) { 
					CommandUtils.setParty(channelId, 2, hostIp, hostPort, setAddress, curHost);
				}
				dialog.dismiss();
				mPartyDialog = null;
			}  
		});

		if(mPartyDialog != null){
			mPartyDialog.dismiss();
			mPartyDialog = null;
		}
		mPartyDialog = builder.setTitle(getString(R.string.PleaseChoose)).create();
		mPartyDialog.show();
	}

	private void showMusicZoneListDialog(){
		// Picking a zone makes it speakRoom, aims the recorder at its host and sends talk code 1.
		// The speak dialog then opens with its button disabled until talk.set returns a data port.
		String[] items = new String[talkMusicZoneList.size()];
		for(int i = 0;i < talkMusicZoneList.size();i++){
			items[i] = talkMusicZoneList.get(i).getMusicZoneName();
		}
		new AlertDialog.Builder(PlayMusicActivity.this).setTitle(getResources().getString(R.string.pleaseclickselect)).setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) { 
				
				currentMusicZoneIndex = which;
				speakRoom = talkMusicZoneList.get(currentMusicZoneIndex);
				Boolean broadcaseValue = false;
				// the "all rooms" zone is a broadcast on its own port
				if(speakRoom.getNo().equalsIgnoreCase("0") && speakRoom.getMusicZoneName().equalsIgnoreCase("所有房间")){
					broadcaseValue = true;
					recorderUtils.port = 40000;
				}
				recorderUtils.ip = speakRoom.getHost().getHostIp();
				CommandUtils.setTalk(0, speakRoom.getHost().getHostIp(), Integer.parseInt(speakRoom.getChannelId()), setAddress, "udp://",1,CommConst.SAMPLE_RATE_16,broadcaseValue, curHost);
				dialog.dismiss();
				
				runOnUiThread(new Runnable() {
					public void run() {
						// isWaitingPort is set before the dialog is built, so the speak button
						// starts out disabled.
						isWaitingPort = 1;
						showVoiceSearchDialog();
					}
				});
				
			}

		}).show();
	}

	// The layout is set again on the window after show, and the buttons are looked up from that
	// window. The dialog cannot be cancelled, so the close button is the way out.
	private void showVoiceSearchDialog() {
		voiceSearchDialog = new AlertDialog.Builder(this).create();
		View view = View.inflate(this, R.layout.intercom_dialog, null);
		voiceSearchDialog.setView(view);
		voiceSearchDialog.show();
		voiceSearchDialog.setCancelable(false);
		Window window = voiceSearchDialog.getWindow();
		window.setContentView(R.layout.intercom_dialog);
		enterBtn = (Button)window.findViewById(R.id.speak_press);
		cancelBtn = (Button)window.findViewById(R.id.speak_close);
		speakVolumnImg = (ImageView)window.findViewById(R.id.intercom_volumn);


		cancelBtn.setOnClickListener(this);

		if(isWaitingPort == 1){
			enterBtn.setEnabled(false);
		}


		enterBtn.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				// Pressing sends talk code 2 to the target and starts recording. Release, cancel
				// or a touch outside stops recording and sends code 3. Without speakRoom, the
				// target is the peer reported by talk.info.
				case MotionEvent.ACTION_DOWN:
					enterBtn.setText("松开停止");

					if(speakRoom == null){
						recorderUtils.ip = peerIp;
						CommandUtils.setTalk(0, peerIp, peerId, setAddress, "udp://", 2, CommConst.SAMPLE_RATE_16, false, curHost);
					}else{
						Boolean broadcaseValue = false;
						if(speakRoom != null){
							if(speakRoom.getNo().equalsIgnoreCase("0") && speakRoom.getMusicZoneName().equalsIgnoreCase("所有房间")){
								broadcaseValue = true;
								recorderUtils.port = 40000;
							}
							recorderUtils.ip = speakRoom.getHost().getHostIp();
							CommandUtils.setTalk(0, speakRoom.getHost().getHostIp(), Integer.parseInt(speakRoom.getChannelId()), setAddress, "udp://", 2, CommConst.SAMPLE_RATE_16, broadcaseValue, curHost);
						}
					}
					runOnUiThread(new Runnable() {
						public void run() {
							recorderUtils.startRecord();
						}
					});

					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
				case MotionEvent.ACTION_OUTSIDE:

					enterBtn.setText("按住说话");
					runOnUiThread(new Runnable() {
						public void run() {
							if(recorderUtils != null){
								if(recorderUtils.recording){
									recorderUtils.stopRecord();
								}
							}
						}
					});
					if(speakRoom == null){
						recorderUtils.ip = peerIp;
						CommandUtils.setTalk(0, peerIp, peerId, setAddress, "udp://", 3, CommConst.SAMPLE_RATE_16, false, curHost);
					}else{
						Boolean broadcaseValue = false;
						if(speakRoom != null){
							if(speakRoom.getNo().equalsIgnoreCase("0") && speakRoom.getMusicZoneName().equalsIgnoreCase("所有房间")){
								broadcaseValue = true;
								recorderUtils.port = 40000;
							}
							recorderUtils.ip = speakRoom.getHost().getHostIp();
							CommandUtils.setTalk(0, speakRoom.getHost().getHostIp(), Integer.parseInt(speakRoom.getChannelId()), setAddress, "udp://", 3, CommConst.SAMPLE_RATE_16, broadcaseValue, curHost);
						}
					}

					break;

				default:;
				}
				return true;
			}
		});
	}

	private void updateVolumn(double volumn) {
		// Scales a 0 to 10 level to 0 to 1 and picks an icon: below 0.1 little, below 0.3 small,
		// below 0.6 mid, otherwise big.
		volumn = volumn / 10;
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

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.right_btn:
			// Starts an FM scan for source 1 or opens a song search for source f. Which search
			// screen opens depends on the host family and cloudType, and other sources get a
			// not-net-music notice.
			if (Utils.isNewNetHost(hostType)) {
				if (curRoom.getCloudType() == 1) {
					if ("f".equalsIgnoreCase(curRoom.getSoundSrc())) {
						Intent searchIntent = new Intent(PlayMusicActivity.this,
								SearchSongs4Y4Activity.class);
						searchIntent.putExtra("currentSpecialName", "搜索");
						searchIntent.putExtra("address", setAddress);
						searchIntent.putExtra("hostIp", hostIp);
						searchIntent.putExtra("hostPort", CommConst.SERVER_PORT);
						searchIntent.putExtra("host", curHost);
						startActivity(searchIntent);
					} else if ("1".equalsIgnoreCase(curRoom.getSoundSrc())) {
						ProtocolUtils.getCeilingFmSearchStart(hostIp, hostPort,
								setAddress, curHost);
						Toast.makeText(PlayMusicActivity.this,
								getString(R.string.Searching), Toast.LENGTH_LONG)
								.show();
					} else {
						Toast.makeText(PlayMusicActivity.this,
								getString(R.string.not_net_music), Toast.LENGTH_LONG).show();
					}
				} else {
					if ("1".equalsIgnoreCase(curRoom.getSoundSrc())) {
						ProtocolUtils.getCeilingFmSearchStart(hostIp, hostPort,
								setAddress, curHost);
						Toast.makeText(PlayMusicActivity.this,
								getString(R.string.Searching), Toast.LENGTH_LONG)
								.show();
					} else if ("f".equalsIgnoreCase(curRoom.getSoundSrc())) {
						Intent searchIntent = new Intent(PlayMusicActivity.this,
								NetSpecialSongsActivity.class);
						searchIntent.putExtra("fromDir", 4);
						searchIntent.putExtra("musicZoneInfo", curRoom);
						searchIntent.putExtra("currentSpecialName", "搜索");
						searchIntent.putExtra("cloudAlbumType", "搜索");
						searchIntent.putExtra("setAddress", setAddress);
						searchIntent.putExtra("hostIp", hostIp);
						searchIntent.putExtra("hostPort", hostPort);
						searchIntent.putExtra("value", "06");
						searchIntent.putExtra("host", curHost);
						startActivity(searchIntent);
					} else {
						Toast.makeText(PlayMusicActivity.this,
								getString(R.string.not_net_music), Toast.LENGTH_LONG).show();
					}
				}
			} else if (Utils.isAndroidHost(hostType) && curRoom.getCloudType() == 1
					&& "f".equalsIgnoreCase(curRoom.getSoundSrc())) {
				Intent searchIntent = new Intent(PlayMusicActivity.this,
						SearchSongs4Y4Activity.class);
				searchIntent.putExtra("currentSpecialName", "搜索");
				searchIntent.putExtra("address", setAddress);
				searchIntent.putExtra("hostIp", hostIp);
				searchIntent.putExtra("hostPort", CommConst.SERVER_PORT);
				searchIntent.putExtra("host", curHost);
				startActivity(searchIntent);
			} else if (Utils.isNetHost(hostType)) {
				if ("1".equalsIgnoreCase(curRoom.getSoundSrc())) {
					ProtocolUtils.getCeilingFmSearchStart(hostIp, hostPort,
							setAddress, curHost);
					Toast.makeText(PlayMusicActivity.this,
							getString(R.string.Searching), Toast.LENGTH_LONG)
							.show();
				} else if ("f".equalsIgnoreCase(curRoom.getSoundSrc())) {
					Intent searchIntent = new Intent(PlayMusicActivity.this,
							NetSpecialSongsActivity.class);
					searchIntent.putExtra("fromDir", 4);
					searchIntent.putExtra("musicZoneInfo", curRoom);
					searchIntent.putExtra("currentSpecialName", "搜索");
					searchIntent.putExtra("cloudAlbumType", "搜索");
					searchIntent.putExtra("setAddress", setAddress);
					searchIntent.putExtra("hostIp", hostIp);
					searchIntent.putExtra("hostPort", hostPort);
					searchIntent.putExtra("value", "06");
					searchIntent.putExtra("host", curHost);
					startActivity(searchIntent);
				} else {
					Toast.makeText(PlayMusicActivity.this,
							getString(R.string.not_net_music), Toast.LENGTH_LONG).show();
				}
			} else {
				if (Utils.isNetHost(application.hostType)) {
					if ("f".equalsIgnoreCase(curRoom.getSoundSrc())) {
						Intent searchIntent = new Intent(PlayMusicActivity.this,
								NetSpecialSongsActivity.class);
						searchIntent.putExtra("fromDir", 4);
						searchIntent.putExtra("musicZoneInfo", curRoom);
						searchIntent.putExtra("currentSpecialName", "搜索");
						searchIntent.putExtra("cloudAlbumType", "搜索");
						searchIntent.putExtra("setAddress", setAddress);
						searchIntent.putExtra("hostIp", hostIp);
						searchIntent.putExtra("hostPort", hostPort);
						searchIntent.putExtra("value", "06");
						searchIntent.putExtra("host", curHost);
						startActivity(searchIntent);
					} else {
						Toast.makeText(PlayMusicActivity.this,
								getString(R.string.not_net_music), Toast.LENGTH_LONG).show();
					}
				}
			}
			break;
		case R.id.left_btn:
			finish();
			break;
		case R.id.play_home:
			Intent intentHome = new Intent(PlayMusicActivity.this,
					MainActivity.class);
			Bundle bundle = new Bundle();
			bundle.putParcelable("info", curRoom);
			bundle.putParcelable("host", curHost);
			intentHome.putExtras(bundle);
			startActivity(intentHome);
			finish();
			break;
		case R.id.play_set: {
			// The settings screen receives the current volume, bass, treble and EQ from the last
			// status update, plus the shown title.
			Intent intent3 = new Intent(PlayMusicActivity.this,
					PlayerSetActivity.class);
			intent3.putExtra("address", setAddress);
			intent3.putExtra("channelId", channelId);
			intent3.putExtra("hostIp", hostIp);
			intent3.putExtra("hostPort", hostPort);
			intent3.putExtra("hostType", hostType);
			intent3.putExtra("voice", verticalSeekBar.getProgress());
			intent3.putExtra("bass", bassValue);
			intent3.putExtra("treble", trebleValue);
			intent3.putExtra("eqValue", eqValue);
			intent3.putExtra("musiczoneName", titleTextView.getText().toString());
			intent3.putExtra("host", curHost);
			startActivity(intent3);
			break;
		}
		case R.id.play_song_menu:
			// The song list screen depends on the host family and the source. For source 2 on
			// other hosts, a usb value of "00" shows a no-storage notice instead.
			if (Utils.isNewNetHost(hostType)) {
				if ("1".equalsIgnoreCase(curRoom.getSoundSrc())) {
					Intent intentCeilingFM = new Intent(PlayMusicActivity.this,
							CeilingFmListActivity.class);
					intentCeilingFM.putExtra("address", setAddress);
					intentCeilingFM.putExtra("hostIp", hostIp);
					intentCeilingFM.putExtra("hostPort", hostPort);
					intentCeilingFM.putExtra("host", curHost);
					startActivity(intentCeilingFM);
				} else if ("2".equalsIgnoreCase(curRoom.getSoundSrc())) {
					Intent intent = new Intent(PlayMusicActivity.this,
							MusicDirectoryActivity.class);
					intent.putExtra("address", setAddress);
					intent.putExtra("hostIp", hostIp);
					intent.putExtra("type", 2);
					intent.putExtra("name", "专辑列表");
					intent.putExtra("hostPort", hostPort);
					intent.putExtra("id", 0);
					intent.putExtra("cloudType", curRoom.getCloudType());
					intent.putExtra("host", curHost);
					startActivity(intent);
				} else if ("f".equalsIgnoreCase(curRoom.getSoundSrc())) {
					Intent cloudSongs = new Intent(PlayMusicActivity.this,
							CloudSongsActivity.class);
					cloudSongs.putExtra("address", setAddress);
					cloudSongs.putExtra("hostIp", hostIp);
					cloudSongs.putExtra("hostPort", hostPort);
					cloudSongs.putExtra("host", curHost);
					cloudSongs.putExtra("cur_room", musicZoneInfo);
					startActivity(cloudSongs);
				} else if (("7".equalsIgnoreCase(curRoom.getSoundSrc()) || "84"
						.equals(qPlay)) && curHost.getIsLocalMusic() == 1) {
					Intent qMusic = new Intent(PlayMusicActivity.this,
							QplaySongsActivity.class);
					qMusic.putExtra("address", setAddress);
					qMusic.putExtra("hostIp", hostIp);
					qMusic.putExtra("hostPort", hostPort);
					qMusic.putExtra("host", curHost);
					startActivity(qMusic);
				} else if ("5".equalsIgnoreCase(curRoom.getSoundSrc())) {
					Intent searchIntent = new Intent(PlayMusicActivity.this,
							NetFmActivity.class);
					searchIntent.putExtra("currentSpecialName", "网络电台");
					searchIntent.putExtra("cloudAlbumType", "网络电台");					
					searchIntent.putExtra("address", setAddress);
					searchIntent.putExtra("hostIp", hostIp);
					searchIntent.putExtra("hostPort", hostPort);
					searchIntent.putExtra("value", "06");
					searchIntent.putExtra("host", curHost);
					startActivity(searchIntent);
				}
			} else {
				if ("2".equalsIgnoreCase(curRoom.getSoundSrc())) {
					if ("00".equals(usb)) {
						if (hostType.equals("71") || hostType.equals("7C") || hostType.equals("7D") || hostType.equals("73")) {
							Toast toast = Toast.makeText(PlayMusicActivity.this,
									getString(R.string.music_zone_no_tf), Toast.LENGTH_SHORT);
							toast.setGravity(Gravity.CENTER, 0, 0);
							toast.show();
						} else {
							Toast toast = Toast.makeText(PlayMusicActivity.this,
									getString(R.string.music_zone_no_usb), Toast.LENGTH_SHORT);
							toast.setGravity(Gravity.CENTER, 0, 0);
							toast.show();
						}
					} else {
						Intent intent2 = new Intent(PlayMusicActivity.this,
								SpecialDirectoryActivity.class);
						intent2.putExtra("address", setAddress);
						intent2.putExtra("hostIp", hostIp);
						intent2.putExtra("hostPort", hostPort);
						intent2.putExtra("host", curHost);
						startActivity(intent2);
					}
				} else if ("1".equals(curRoom.getSoundSrc())) {
					Intent intent3 = new Intent(PlayMusicActivity.this,
							FmListActivity.class);
					intent3.putExtra("musicName", titleTextView.getText()
							.toString());
					intent3.putExtra("address", setAddress);
					intent3.putExtra("hostIp", hostIp);
					intent3.putExtra("hostPort", hostPort);
					intent3.putExtra("host", curHost);
					startActivity(intent3);
				} else if ("f".equalsIgnoreCase(curRoom.getSoundSrc())) {
					if(Utils.isAndroidHost(hostType)){
						Intent cloudSongs = new Intent(PlayMusicActivity.this,
								CloudSongsActivity.class);
						cloudSongs.putExtra("address", setAddress);
						cloudSongs.putExtra("hostIp", hostIp);
						cloudSongs.putExtra("hostPort", hostPort);
						cloudSongs.putExtra("host", curHost);
						startActivity(cloudSongs);
					} else {
						Intent cloudSongs = new Intent(PlayMusicActivity.this,
								NetSpecialDirectoryActivity.class);
						cloudSongs.putExtra("address", setAddress);
						cloudSongs.putExtra("musicZoneInfo", curRoom);
						cloudSongs.putExtra("hostIp", hostIp);
						cloudSongs.putExtra("hostPort", hostPort);
						cloudSongs.putExtra("host", curHost);
						startActivity(cloudSongs);
					}
				} else if ("d".equalsIgnoreCase(curRoom.getSoundSrc())) {
					Intent cloudSongs = new Intent(PlayMusicActivity.this,
							NetSpecialDirectoryActivity.class);
					cloudSongs.putExtra("address", setAddress);
					cloudSongs.putExtra("musicZoneInfo", curRoom);
					cloudSongs.putExtra("hostIp", hostIp);
					cloudSongs.putExtra("hostPort", hostPort);
					cloudSongs.putExtra("host", curHost);
					startActivity(cloudSongs);
				} else if ("5".equalsIgnoreCase(curRoom.getSoundSrc())) {
					Intent searchIntent = new Intent(PlayMusicActivity.this,
							NetFmActivity.class);
					searchIntent.putExtra("currentSpecialName", "网络电台");
					searchIntent.putExtra("cloudAlbumType", "网络电台");					
					searchIntent.putExtra("address", setAddress);
					searchIntent.putExtra("hostIp", hostIp);
					searchIntent.putExtra("hostPort", hostPort);
					searchIntent.putExtra("value", "06");
					searchIntent.putExtra("host", curHost);
					startActivity(searchIntent);
				}else if ("7".equalsIgnoreCase(curRoom.getSoundSrc())
						&& curHost.getIsLocalMusic() == 1) {
					Intent qMusic = new Intent(PlayMusicActivity.this,
							QplaySongsActivity.class);
					qMusic.putExtra("address", setAddress);
					qMusic.putExtra("hostIp", hostIp);
					qMusic.putExtra("hostPort", hostPort);
					qMusic.putExtra("host", curHost);
					startActivity(qMusic);
				}
			}
			break;
		case R.id.party_btn:
			// The recorder is created once with the host IP and zero ports, and talk.set supplies
			// the real port. A non-zero talkAction joins the peer's talk at once; otherwise the
			// user picks a zone.
			if(recorderUtils == null){
				recorderUtils = new AudioRecordUtils(PlayMusicActivity.this, mHandler, hostIp, 0, 0);
			}
			if (talkAction != 0) {
				recorderUtils.ip = peerIp;
				CommandUtils.setTalk(0, peerIp, peerId,
						setAddress,
						"udp://", 1,
						CommConst.SAMPLE_RATE_16,false, curHost);
				showVoiceSearchDialog();
			} else {
				showMusicZoneListDialog();
			}
			break;
		case R.id.speak_close:
			// Closing stops recording, sends talk code 0 to the current target, and clears
			// speakRoom.
			voiceSearchDialog.dismiss();

			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					if (recorderUtils != null && recorderUtils.recording) {
						recorderUtils.stopRecord();
					}
				}
			});

			if (speakRoom == null) {
				recorderUtils.ip = peerIp;
				CommandUtils.setTalk(0, peerIp, peerId,
						setAddress,
						"udp://", 0,
						CommConst.SAMPLE_RATE_16,false, curHost);
			} else {
				Boolean broadcaseValue = false;
				if(speakRoom != null){
					if(speakRoom.getNo().equalsIgnoreCase("0")
							&& speakRoom.getMusicZoneName().equalsIgnoreCase("所有房间")){
						broadcaseValue = true;
						recorderUtils.port = 40000;
					}
					recorderUtils.ip = speakRoom.getHost().getHostIp();
					CommandUtils.setTalk(0, speakRoom.getHost().getHostIp(),
							Integer.parseInt(speakRoom.getChannelId()),
							setAddress,
							"udp://", 0,
							CommConst.SAMPLE_RATE_16,broadcaseValue, curHost);
				} else {
					showMusicZoneListDialog();
				}
			}
			speakRoom = null;
			break;
		case R.id.play_volume:
			ProtocolUtils.sendMutedMsg(hostIp, hostPort, setAddress, curHost);
			break;
		case R.id.play_sound_source:
			Intent sIntent = new Intent(PlayMusicActivity.this,
					SoundSrcActivity.class);
			sIntent.putExtra("address", setAddress);
			sIntent.putExtra("hostIp", hostIp);
			sIntent.putExtra("hostPort", hostPort);
			sIntent.putExtra("hostType", hostType);
			sIntent.putExtra("host", curHost);
			startActivity(sIntent);
			break;
		case R.id.titleBtn1:
			// Each channel button toggles: state 0 sends "03" and state 1 sends "04", with "00"
			// for the first channel and "01" for the second. The background changes only when the
			// next channel-state broadcast arrives.
			if (channelState1 == 0) {
				CommandUtils.sendChannelState(hostIp, hostPort, "00", "03", curHost);
			} else if (channelState1 == 1) {
				CommandUtils.sendChannelState(hostIp, hostPort, "00", "04", curHost);
			}
			break;
		case R.id.titleBtn2:
			if (channelState2 == 0) {
				CommandUtils.sendChannelState(hostIp, hostPort, "01", "03", curHost);
			} else if (channelState2 == 1) {
				CommandUtils.sendChannelState(hostIp, hostPort, "01", "04", curHost);
			}
			break;
		case R.id.qplay:
			showRenderDialog();
			break;
		case R.id.play_song_collect:
			String songState;
			// Asks the host to flip the mark: an unmarked song sends "01", a marked one "00".
			// curRoom's mark changes only when the collect-state broadcast arrives.
			if (curRoom.getIsMark() == 0) {
				songState = "01";
			} else {
				songState = "00";
			}
			ProtocolUtils.sendCollectSong(hostIp, hostPort, setAddress,
					songState, curHost);
			break;
		case R.id.download:
			// New net hosts playing f or 7 start a download at once. The four listed host types
			// first ask for share info, and case 16 requests the download only when freeSize is 20
			// or more.
			if(Utils.isNetHost(hostType)
					&& ("f".equalsIgnoreCase(curRoom.getSoundSrc()) || "7".equalsIgnoreCase(curRoom.getSoundSrc()))) {
				if(Utils.isNewNetHost(hostType)) {
					Toast.makeText(PlayMusicActivity.this, getString(R.string.start_download), Toast.LENGTH_SHORT).show();
					CommandUtils.setShareAdd(hostIp, hostPort,
							setAddress, "http://", curHost);
				}
			} else if("71".equals(hostType) || "7C".equals(hostType) || "7D".equals(hostType) || "73".equals(hostType)) {
				if("7".equalsIgnoreCase(curRoom.getSoundSrc()) || "84".equals(qPlay)) {
					CommandUtils.getShareInfo(hostIp, hostPort, curHost);
				}
			}
			break;
		case R.id.play_loop:
			// The new loop mode is sent, but the icon waits for the next status update.
			if (isSingle == 1) {
				isSingle = 0;
			} else {
				isSingle = 1;
			}
			ProtocolUtils.sendSingleSongMsg(hostIp, hostPort, setAddress,
					isSingle, curHost);
			break;
		case R.id.play_playing:
			// The host handles play and pause unless the phone is the player on source 7. In that
			// case the renderer is paused or resumed according to isLocalPlaying.
			if(curHost.getIsLocalMusic() == 0 || !"7".equals(curRoom.getSoundSrc())) {
				ProtocolUtils.sendPlayPauseMsg(hostIp, hostPort, setAddress, curHost);
			} else {
				if(application.isLocalPlaying == 1) {
					pauseMusic();
				}else {
					resumeMusic();
				}
			}
			break;
		case R.id.play_next:
			// The picture URL is cleared so the next update loads new art. For host playback, the
			// Timer and tick stop until status restarts them; for local playback, the bar is
			// zeroed and the position moves in localMusicList.
			application.currentMusicPicUrl = null;
			if(curHost.getIsLocalMusic() == 0 || !"7".equals(curRoom.getSoundSrc())) {
				if (timer != null) {
					timer.cancel();
					timer = null;
				}
				if (myTimeTask != null) {
					myTimeTask.cancel();
					myTimeTask = null;
				}
				ProtocolUtils.sendPreNextSongMsg(hostIp, hostPort,
						setAddress, 1, curHost);
			} else {
				if (myTimeTask != null) {
					myTimeTask.cancel();
					myTimeTask = null;
				}
				progressBar.setMax(0);
				progressBar.setProgress(0);
				playedTime = 0;
				playNextMusic();
			}
			break;
		case R.id.play_prev:
			application.currentMusicPicUrl = null;
			if(curHost.getIsLocalMusic() == 0 || !"7".equals(curRoom.getSoundSrc())) {
				if (timer != null) {
					timer.cancel();
					timer = null;
				}
				if (myTimeTask != null) {
					myTimeTask.cancel();
					myTimeTask = null;
				}
				ProtocolUtils.sendPreNextSongMsg(hostIp, hostPort,
						setAddress, 0, curHost);
			} else {
				if (myTimeTask != null) {
					myTimeTask.cancel();
					myTimeTask = null;
				}
				progressBar.setMax(0);
				progressBar.setProgress(0);
				playedTime = 0;
				playPreMusic();
			}
			break;
		default:
			break;
		}
	}

	private void getHostType() {
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// Reads the zone and host from the intent extras. hostType and hasCollect come from the
		// host parcel, if present.
		if (bundle != null && bundle.containsKey("musicZoneInfo")) {
			musicZoneInfo = bundle.getParcelable("musicZoneInfo");
			curRoom = bundle.getParcelable("musicZoneInfo");
		}
		if (bundle != null && bundle.containsKey("host")) {
			curHost = bundle.getParcelable("host");
			hostType = curHost.getHostType();
			hasCollect = curHost.getHasCollect();
			
		}
		application = (IxredorApplication) getApplication();
		try{
			// A zone with no source takes the application's src. The catch covers a missing zone.
			if(curRoom.getSoundSrc() == null && application.src != null){
				curRoom.setSoundSrc(application.src);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		
		
		application = (IxredorApplication) getApplication();
		hostList = application.hostList;
		no = application.getNo();
		// 再检查当前的,以防用公用变量取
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
		if (Utils.isYHost(hostType)) {
			CommandUtils.getPartyInfo(channelId, hostIp, hostPort, setAddress,
					curHost);
		}
		// Titles the screen from the channel or the host name and sets the fields every command
		// needs. For example, channelId 2 on a multi-channel host gives the music_zone text
		// followed by 3, and Y hosts use the zone name instead.
		if (musicZoneInfo != null) {
			channelId = Integer.valueOf(musicZoneInfo.getChannelId());
			if (curHost != null && curHost.getChannelNum() != 1) {
				titleTextView.setText(getString(R.string.music_zone)
						+ (channelId + 1));
			} else if (curHost != null && curHost.getChannelNum() == 1) {
				if (curHost.getHostName() != null) {
					titleTextView.setText(curHost.getHostName());
				} else {
					titleTextView.setText(getString(R.string.music_zone)
							+ (channelId + 1));
				}
			}
			if (Utils.isYHost(hostType)) {
				titleTextView.setText(musicZoneInfo.getMusicZoneName());
			}
			titleName = titleTextView.getText().toString();
			
			// Without a source on the zone or in the application, the suffix for source 5 is used.
			String tmpSrc = "5";
			if(curRoom.getSoundSrc() != null)
			{
				tmpSrc =  curRoom.getSoundSrc() ;
			}else if(application.src != null)
			{
				tmpSrc =  application.src;
			}
			
			if("2".equals(tmpSrc)){
				titleTextView.setText(titleName + "-" + getString(R.string.src_mp32));
			}else if("f".equalsIgnoreCase(tmpSrc)){
				titleTextView.setText(titleName + "-" + getString(R.string.src_cloud));
			}else if("5".equalsIgnoreCase(tmpSrc)){
				titleTextView.setText(titleName + "-" + getString(R.string.src_net_fm));
			}else if("d".equalsIgnoreCase(tmpSrc)){
				titleTextView.setText(titleName + "-" + getString(R.string.src_sd));
			}else if("7".equalsIgnoreCase(tmpSrc)){
				titleTextView.setText(titleName + "-" + getString(R.string.qplay));
			}else if("6".equalsIgnoreCase(tmpSrc)){
				titleTextView.setText(titleName + "-" + getString(R.string.aplay));
			}
			
			iphoneId = musicZoneInfo.getModel();// 模块
			hostIp = musicZoneInfo.getHostIP();// 主机IP
			hostPort = musicZoneInfo.getHostPort();
			no = musicZoneInfo.getNo();
			// setAddress is derived from the zone's model and channel and sent with most zone
			// commands.
			setAddress = ProtocolUtils.setAddress(iphoneId, channelId);// 计算分区
		}
		Handler handler = new Handler();
		handler.postDelayed(getChannelDataThread, 500);
	}

	private void getCollectSongState() {
		// Resets the icon to the unmarked image and sends a favourite-song query on the shared
		// socket. case 13 later sets the icon from curRoom's mark.
		collectSongBtn.setImageResource(R.drawable.collect);
		socket = IxredorSocket.getInstance().getSocket();
		favoriteSongModel = new FavoriteSongModel(setAddress,
				"03",
				"00", "");
		try {
			timeTask = new IxredorTimeTask(socket, hostIp, hostPort, null);
			timeTask.sendMessage(favoriteSongModel.getTranMessage(), curHost);
		} catch (UnknownHostException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private void goBack() {
		// 返回音乐入口界面
		Intent intent = new Intent(this, MusicEntryActivity.class);
		startActivity(intent);
		finish();
	}

	// Back goes to the music entry screen through goBack, which finishes this screen; the super
	// call still runs.
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				goBack();
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	// Shows a fixed label for an external source, zeroes both times and stops the tick.
	private void initPlayStatus(String name) {
		songName.setText(name);
		playTime.setText("00:00");
		hotalTime.setText("00:00");
		if (myTimeTask != null) {
			myTimeTask.cancel();
			myTimeTask = null;
		}

	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {

		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Forwards the touch to the vertical volume bar and returns false, so the touched view
		// also handles it.
		verticalSeekBar.onTouchEvent(event);
		return false;
	}

	/**
	 * 指引页面适配器
	 * 
	 */
	class GuidePageAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return pageViews.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

		@Override
		public void destroyItem(View arg0, int arg1, Object arg2) {
			((ViewPager) arg0).removeView(pageViews.get(arg1));
		}

		/**
		 * Pages are built once in initView, and the pager only attaches and detaches those same
		 * views. saveState returns null, so no pager state is kept.
		 */
		@Override
		public Object instantiateItem(View arg0, int arg1) {
			((ViewPager) arg0).addView(pageViews.get(arg1));
			return pageViews.get(arg1);
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View arg0) {
		}

		@Override
		public void finishUpdate(View arg0) {
		}
	}

	// passed and total are in milliseconds. The label always updates, but the bar only when
	// setProgress is true, and its maximum comes from lastDuration, not total. For example, passed
	// 125000 shows "02:05" and, with lastDuration 240000, sets 125 of 240.
	public void setProgress(final long total, final long passed,
			final boolean setProgress) {
		Log.v("PlayMusicActivity", "--- setProgress total = " + total
				+ "     passed = " + passed);
		final String progStr = formatDuration((int) passed);
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				playTime.setText(progStr);
				if (setProgress) {
					progressBar.setMax((int) (lastDuration / 1000));
					if ((int) passed / 1000 <= progressBar.getMax()) {
						progressBar.setProgress((int) passed / 1000);
						playedTime = ((int) passed / 1000);
					}
				}
			};
		});
	}

	// Minutes are not wrapped into hours, so 3725000 ms gives "62:05".
	public static String formatDuration(int mDuration) {
		int totalSeconds = mDuration / 1000;
		int sec = totalSeconds % 60;
		int min = totalSeconds / 60;
		StringBuilder mTime = new StringBuilder();
		mTime.append(min >= 10 ? min : ("0" + min));
		mTime.append(":");
		mTime.append(sec >= 10 ? sec : ("0" + sec));
		return mTime.toString();
	}

	// Writes to the private volume_progress preferences file, and commit writes synchronously.
	public static void saveProgress(Context mContext, String key, String value) {
		SharedPreferences sp = mContext.getSharedPreferences("volume_progress",
				Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(key, value);
		editor.commit();
	}

	// Returns null when the key has never been saved.
	public static String getProgress(Context mContext, String key) {
		SharedPreferences sp = mContext.getSharedPreferences("volume_progress",
				Activity.MODE_PRIVATE);
		return sp.getString(key, null);
	}

	/**
	 * 发送音量指令
	 * 
	 */
	class SendVolumeThread extends Thread {
		private int volume;

		public SendVolumeThread(int volume) {
			this.volume = volume;
		}

		@Override
		public void run() {
			// Sends one volume command to the current zone from its own thread.
			ProtocolUtils.sendVolumMsg(hostIp, hostPort, setAddress, volume,
					curHost);
		}
	}

	@Override
	protected void onDestroy() {
		// Releases everything this screen set up: the doorbell player, the service binding, both
		// receivers, the Timer and tick, and the shared progress timer. actId goes back to 0,
		// matching the 1 set in onResume.
		if (mediaPlayer != null) {
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.stop();
			}
			mediaPlayer.release();
			mediaPlayer = null;
		}

		if (serviceConnection != null) {
			unbindService(serviceConnection);
		}
		MusicProgressTimer.getInstance().cancelTimer();
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
		if (musicEntryReceiver != null) {
			unregisterReceiver(musicEntryReceiver);
		}
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		if (myTimeTask != null) {
			myTimeTask.cancel();
			myTimeTask = null;
		}
		midImg.roatatePause();
		application.setActId(0);
		recycleImageViewBitMap(midImg);
		recycleImageViewBitMap(midImgBg);
		recycleImageViewBitMap(cizhenImg);
		super.onDestroy();
	}

	private static void recycleImageViewBitMap(ImageView imageView) {
	}
	/** 接收广播的类 */
	private class MusicPlayReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			// Runs on the main thread and turns each broadcast action into a numbered handler
			// message, so view changes go through mHandler. A few branches change fields or stop
			// local playback directly.
			String action = intent.getAction();
			if ((Constant.PACKAGENAME + ".PlayMusicActivity.MusicPlayReceiver").equals(action)) {
				Bundle bundle = intent.getExtras();
				// 更新状态，更新歌词
				if (null != bundle && bundle.containsKey("info")) {
					MusicZoneInfo mzi = (MusicZoneInfo) bundle.getParcelable("info");
					// The uuid's first two characters are dropped to give the zone's No, which
					// case 20 compares with the current host's No.
					if (bundle.containsKey("uuid")) {
						String uuid = bundle.getString("uuid");
						mzi.setNo(uuid.substring(2));
					}

					Message msg = mHandler.obtainMessage(20);
					msg.obj = mzi;
					mHandler.sendMessage(msg);

				} else if (null != bundle && bundle.containsKey("soundSrc1")) {
					String soundSrc1 = bundle.getString("soundSrc1");
					Message msg = mHandler.obtainMessage(5);
					msg.obj = soundSrc1;
					mHandler.sendMessage(msg);

				} else if(null != bundle && bundle.containsKey("ceilingfmSearchStartRecv")){
					Message msg = mHandler.obtainMessage(14);
					mHandler.sendMessage(msg);
				}
			}
			// 停止当前播放状态
			else if ((Constant.PACKAGENAME + ".PlayMusicActivity.MusicPlayReceiver.finish").equals(action)) {
				Message msg = mHandler.obtainMessage(2);
				msg.obj = "";
				mHandler.sendMessage(msg);
			}
			// 当前收藏状态
			else if ((Constant.PACKAGENAME + ".PlayMusicActivity.MusicPlayCollectSongReceiver").equals(action)) {
				Bundle bundle = intent.getExtras();

				if (null != bundle && bundle.containsKey("collectFlag")) {
					if (bundle.containsKey("uuid")) {
						String uuid = bundle.getString("uuid");
						// The mark only changes for the matching zone, found by uuid or else by
						// host IP. Message 13 is posted either way and shows curRoom's current
						// mark.
						if (curRoom.getNo().equalsIgnoreCase(uuid.substring(2))) {
							curRoom.setIsMark(Integer.parseInt(bundle.getString("collectFlag")));
						}
					} else {
						if (bundle.containsKey("Ip")) {
							if (curHost.getHostIp().equalsIgnoreCase(bundle.getString("Ip"))) {
								curRoom.setIsMark(Integer.parseInt(bundle.getString("collectFlag")));
							}
						}
					}

					Message msg = mHandler.obtainMessage(13);
					msg.obj = bundle.getString("collectFlag");
					mHandler.sendMessage(msg);
				}
			}
			// 刷新分区信息
			else if ((Constant.PACKAGENAME + ".PlayMusicActivity.MusicZoneRefreshReceiver").equals(action)) {
				Bundle bundle = intent.getExtras();
				if (null != bundle && bundle.containsKey("hostIP")) {
					Message msg = mHandler.obtainMessage(28);
					msg.obj = bundle.getString("hostIP");
					mHandler.sendMessage(msg);
				}
			}
			else if ((Constant.PACKAGENAME + ".DeviceActivity.RollReceiver").equals(action)) {
				// Repackages the ringing host's IP and message as JSON for the doorbell case 104.
				Bundle bundle = intent.getExtras();
				String hostIp = bundle.getString("hostIp");
				String msgStr = bundle.getString("msg");
				JSONObject jsonObj = new JSONObject();
				try {
					jsonObj.put("ip", hostIp);
					jsonObj.put("msg", msgStr);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				String jsonStr = jsonObj.toString();
				Message msg = mHandler.obtainMessage(104);
				msg.obj = jsonStr;
				mHandler.sendMessage(msg);
			}
			else if ((Constant.PACKAGENAME + ".User.SystemErrorReceiver").equals(action)){
				String data = intent.getExtras().getString("data");
				Message msg = mHandler.obtainMessage(28);
				msg.obj = data;
				mHandler.sendMessage(msg);
			}
			else if((Constant.PACKAGENAME + ".network.NetFailedReceiver").equals(action)){
				// A network failure sets IxredorEngine.close and returns to the main screen.
				IxredorEngine.close = true;
				Intent intent1 = new Intent(PlayMusicActivity.this, MainActivity.class);
				startActivity(intent1);
				PlayMusicActivity.this.finish();
			}
			else if((Constant.PACKAGENAME + ".PlayMusicActivity.MusicPlayRestartReceiver").equals(action)){
				playedTime = 0;
				playTime.setText("00:00");

			}
			else if((Constant.PACKAGENAME + ".PlayMusicActivity.MusicPlaySDCardReceiver").equals(action)){
				if(curRoom.getSoundSrc().equals("2")){
						toast = Toast.makeText(PlayMusicActivity.this, getString(R.string.play_music_No_SD_Play), Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
				}
			}
			else if("cn.ixredor.musicplayer.PlayActivity.PlayCloudReceiver".equals(action)){
				Bundle bundle = intent.getExtras();
				MusicZoneInfo current = new MusicZoneInfo();
				current.setMusicName(bundle.getString("MusicName"));
				// An empty or missing MusicPic clears the stored URL, so case 12 shows the default
				// disc image.
				if(bundle.getString("MusicPic") != null){
					if(bundle.getString("MusicPic").length()>0){
						application.currentMusicPicUrl = bundle.getString("MusicPic");
					}else{
						application.currentMusicPicUrl = null;
					}
				}else{
					application.currentMusicPicUrl = null;
				}
				Message msg = mHandler.obtainMessage(12);
				msg.obj = current;
				mHandler.sendMessage(msg);
			}
			else if("cn.ixredor.musicplayer.PlayActivity.PlayQplayReceiver".equals(action)){
				Bundle bundle = intent.getExtras();
				Message msg = mHandler.obtainMessage(18);
				// playPosition is set here before message 18 is posted, so the handler plays that
				// track.
				playPosition = bundle.getInt("PlayPosition");
				application.currentPlayPosition = playPosition;
				mHandler.sendMessage(msg);
			}
			//麦克风状态广播接收
			else if((Constant.PACKAGENAME + ".PlayMusicActivity.ChannelStateReceiver").equals(action)){
				Bundle bundle = intent.getExtras();
				Message msg = mHandler.obtainMessage(30);
				// Both states arrive as text and are parsed before message 30 redraws the channel
				// buttons.
				channelState1 = Integer.parseInt(bundle.getString("channel1"));
				channelState2 = Integer.parseInt(bundle.getString("channel2"));
				mHandler.sendMessage(msg);
			}
			else if ((Constant.PACKAGENAME + ".WifiSetActivity.WifiSetReceiver").equals(action)) {
				Bundle bundle = intent.getExtras();

				if (null != bundle && bundle.containsKey("Ip")) {

					if (null != bundle && bundle.containsKey("wifiApList")) {
						// Wraps the hex reply with its sender's Ip, ChannelId and uuid for case
						// 16.
						String wifiRecvData = bundle.getString("wifiApList");
						try {
							JSONObject jsonObject = new JSONObject();
							jsonObject.put("msg", wifiRecvData);
							if (bundle.containsKey("Ip")) {
								jsonObject.put("Ip", bundle.getString("Ip"));
							}
							String ChanelId = bundle.getString("ChannelId");
							// Replies whose ChannelId contains "F" are dropped before anything is
							// posted.
							if (ChanelId != null && ChanelId.contains("F")){
								return;
							}
							if (bundle.containsKey("ChannelId")
									&& !bundle.getString("ChannelId").contains("F")) {
								jsonObject.put("ChannelId", Integer.parseInt(bundle.getString("ChannelId")));
							}
							if(bundle.containsKey("uuid"))
								jsonObject.put("uuid", bundle.getString("uuid"));
							
							wifiRecvData = jsonObject.toString();
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// If building the JSON fails, the raw wifiRecvData string is posted instead.
						Message msg = mHandler.obtainMessage(16);
						msg.obj = wifiRecvData;
						mHandler.sendMessage(msg);
					}
					// qPlay音乐信息
					else if (null != bundle && bundle.containsKey("qPlay")) {
						String qPlay = bundle.getString("qPlay");
						Message msg = mHandler.obtainMessage(17);
						msg.obj = qPlay;
						mHandler.sendMessage(msg);
					}
				}
			}else if ((Constant.PACKAGENAME + ".SpecialDireCtoryActivity.SpecialReceiver.Close").equals(action)){
				// Reloads the first playlist page, then decides whether the phone stays the
				// player. It stops and clears the renderer for the listed host types and Y hosts
				// not on source 7, or when the closing screen was for another host IP; otherwise
				// it marks local playback as running.
				Bundle bundle = intent.getExtras();
				String currentIp = "";
				if (null != bundle && bundle.containsKey("hostIp"))
					currentIp = bundle.getString("hostIp");
				pageNum = 1;
				CommandUtils.getPlayMediaList(0, 10,
						setAddress, hostIp, hostPort, curHost);
				if((("71".equalsIgnoreCase(hostType) || "7C".equalsIgnoreCase(hostType) || "7D".equalsIgnoreCase(hostType)
						|| "73".equalsIgnoreCase(hostType) || Utils.isYHost(hostType)) && !curRoom.getSoundSrc().equalsIgnoreCase("7"))
						|| !currentIp.equals(hostIp)){
					application.isLocalPlaying = 0;
					curHost.setIsLocalMusic(0);
					stopMusic();
					curDmrDevice = null;
					DmrDeviceManager.curDmrDevice = null;
					application.isSupportLocalMusic = 0;
				}else{
					application.isLocalPlaying = 1;
				}
				Message msg = mHandler.obtainMessage(22);
				mHandler.sendMessage(msg);
			} else if ((Constant.PACKAGENAME + ".MusicZoneActivity.MusicPlayClosedReceiver").equals(action)) {
				Bundle bundle = intent.getExtras();
				if(null != bundle && bundle.containsKey("info")){
					MusicZoneInfo info = (MusicZoneInfo) bundle.getParcelable("info");
					String uuid = null;
					if (bundle.containsKey("uuid")) 
						uuid = bundle.getString("uuid");
					
					// Returns to the entry screen only when the closed zone matches this host, by
					// uuid when one is given or else by IP, and its channel equals the host's
					// address field.
					if ( (uuid == null && info.getHostIP().equals(curHost.getHostIp()) || 
							(uuid != null && uuid.equalsIgnoreCase(curHost.getUuid()))) 
							&& info.getChannelId().equals(curHost.getAddress())) {
						Message msg = mHandler.obtainMessage(21);
						mHandler.sendMessage(msg);
					}
				}
			} else if ((Constant.PACKAGENAME + ".PlayMusicActivity.ChangeSrcToStopQplayReceiver").equals(action)) {
				// 切换输入源后停止本地播放
				Bundle bundle = intent.getExtras();
				String currentIp = "";
				pageNum = 1;
				CommandUtils.getPlayMediaList(0, 10,
						setAddress, hostIp, hostPort, curHost);
				if (null != bundle && bundle.containsKey("hostIp")){
					currentIp = bundle.getString("hostIp");
				}
				// Local playback stops only when the source change was for this screen's host IP.
				// The playlist reload above happens either way.
				if(currentIp.equals(hostIp)){
					application.isLocalPlaying = 0;
					curHost.setIsLocalMusic(0);
					stopMusic();
					curDmrDevice = null;
					DmrDeviceManager.curDmrDevice = null;
					application.isSupportLocalMusic = 0;
				}
			}
		}
		
	}
	
	// Loads local tracks off the main thread. onPostExecute replaces localMusicList and rebuilds
	// the application's cached list, which initData copies from on later screens.
	class LoadAsyncTask extends AsyncTask<Void, Integer, List<MusicInfo>>{

		@Override
		protected List<MusicInfo> doInBackground(Void... params) {
			MusicLoader musicLoader = MusicLoader.instance(getContentResolver());
			//获取歌曲列表
			return musicLoader.getMusicList();
		}
		
		@Override
		protected void onPostExecute(List<MusicInfo> result) {
			super.onPostExecute(result);
			localMusicList = result;
			application.localMusicList.clear();
			Music tmpMusicObject;
			MusicInfo tmpMusicInfo;
			for (int i = 0; i < result.size(); i++) {
				tmpMusicInfo = result.get(i);
				tmpMusicObject = new Music();

				tmpMusicObject.musicId = Integer
						.parseInt(String.valueOf(tmpMusicInfo.getId()));
				tmpMusicObject.id = String.valueOf(tmpMusicInfo.getId());
				tmpMusicObject.musicName = tmpMusicInfo.getTitle();
				tmpMusicObject.album = tmpMusicInfo.getAlbum();
				tmpMusicObject.albumId = String.valueOf(tmpMusicInfo.getAlbumid());
				tmpMusicObject.path = tmpMusicInfo.getUrl();
				tmpMusicObject.duration = tmpMusicInfo.getDuration();
				application.localMusicList.add(tmpMusicObject);
			}
		}
	}
}
