package cn.ixredor.remotecontrol.AiModel;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Service;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;
import cn.ixredor.remotecontrol.R;
import cn.ixredor.remotecontrol.IxredorApplication;
import cn.ixredor.remotecontrol.common.CircleImageView;
import cn.ixredor.remotecontrol.common.CommandUtils;
import cn.ixredor.remotecontrol.common.GetBroadAddress;
import cn.ixredor.remotecontrol.common.MusicEntryReceiver;
import cn.ixredor.remotecontrol.common.Utils;
import cn.ixredor.remotecontrol.dlna.SimpleHttpService;
import cn.ixredor.remotecontrol.dlna.WireUpnpService;
import cn.ixredor.remotecontrol.dlna.bean.MusicInfo;
import cn.ixredor.remotecontrol.dlna.dlna.device.DmrDevice;
import cn.ixredor.remotecontrol.dlna.dlna.device.DmrDeviceManager;
import cn.ixredor.remotecontrol.dlna.dlna.dmc.ControllerListener;
import cn.ixredor.remotecontrol.dlna.util.IConstants;
import cn.ixredor.remotecontrol.dlna.util.MiniHttpServer;
import cn.ixredor.remotecontrol.dlna.util.MusicProgressTimer;
import cn.ixredor.remotecontrol.network.Music;
import cn.ixredor.remotecontrol.network.MusicZoneInfo;
import cn.ixredor.remotecontrol.network.SearchHostInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import java.net.DatagramSocket;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@SuppressLint({"NewApi", "HandlerLeak"})
public class NewPlayMusicActivity extends Activity implements
View.OnClickListener, View.OnTouchListener, IConstants {
	
	private DisplayImageOptions options;// 设置图片显示相关参数
	private CircleImageView midImg;
	
	private ImageView btRender;//投屏
	private ImageView collectSongBtn;//收藏
	
	private Dialog mRenderDialog = null;// 投屏设备列表提示框
	private MusicEntryReceiver musicEntryReceiver;
	private MusicPlayReceiver receiver;
	private List<DmrDevice> dmrDevicesList = new CopyOnWriteArrayList<DmrDevice>();
	private List<MusicInfo> localMusicList = new ArrayList<MusicInfo>();
	private SearchHostInfo curHost; // 当前主机
	private MusicZoneInfo curRoom;// 当前音乐分区
	private String hostIp = ""; // 主机ip
	private int hostPort; // 主机端口
	private DatagramSocket socket;
	private IxredorApplication application;
	private String setAddress;
	private LoadAsyncTask loadTask;
	private DmrDevice curDmrDevice;
	private DmrDeviceManager dmrDeviceManager;
	private int pageNum;
	
	private String hostType;
	private int channelId;
	private boolean isServiceConnected = false;
	private ArrayList<MusicZoneInfo> talkMusicZoneList = new ArrayList<MusicZoneInfo>();
	private int playPosition;// 当前播放位置
	private int isPause;
	private MyTimeTask myTimeTask;
	private long lastDuration = 0;// 当前播放音频总时长
	private int playedTime;// 当前播放音频已播放的时长
	private int touchFlag = 0;
	long seekBarTimeVoice = 0;
	long seekBarTimeLastVoice = 0;
	long seekBarTimeVoice1 = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_play);
		initReceive();
		getHostType();
		initView();
		// The list is rebuilt each time; the broadcast "all rooms" entry always comes first,
		// followed only by M7 or Android host zones.
		if (talkMusicZoneList.size() > 0) {
			talkMusicZoneList.clear();
		}
		GetBroadAddress getBroadAddress = new GetBroadAddress();
		getBroadAddress.getIP(this);
		String broadcastIP = getBroadAddress.getNetbroadcastaddr();
		SearchHostInfo allHost = new SearchHostInfo();
		allHost.setHostIp(broadcastIP);
		allHost.setHostPort(40000);
		allHost.setHostType("56");
		allHost.setNo("0");
		
		MusicZoneInfo musicZoneinfo = new MusicZoneInfo();
		// curRoom and curHost are dereferenced here, so they must be non-null after getHostType()
		// and initView().
		musicZoneinfo.setChannelId(curRoom.getChannelId());
		musicZoneinfo.setHostIP(broadcastIP);
		musicZoneinfo.setHostPort(curHost.getHostPort());
		musicZoneinfo.setHost(allHost);
		musicZoneinfo.setNo("0");
		musicZoneinfo.setImgId(0);
		musicZoneinfo.setMusicZoneName("所有房间");
		musicZoneinfo.setIsPowerOn(1);
		talkMusicZoneList.add(musicZoneinfo);
		for (int i = 0; i < application.musicZoneInfos.size(); i++) {
			String tmpHostType = application.musicZoneInfos.get(i).getHost()
					.getHostType();
			if (Utils.isM7Host(tmpHostType)
					|| Utils.isAndroidHost(tmpHostType)) {
				talkMusicZoneList.add(application.musicZoneInfos.get(i));
			}
		}
		MobclickAgent.setCatchUncaughtExceptions(true);
	}
	@Override
	protected void onResume() {
		Log.i("PlayMusicActivity", "onResume...");
		openPositionChannel();
		initData();
		initDlna();
		// finish() only schedules closing; the rest of this method still runs.
		if (IxredorApplication.status) {
			application.getSearchHost();
			finish();
		}
		application.setActId(1);
		if (Utils.isNewNetHost(hostType)) {
			// Requests the first page of 10 entries, so the page counter restarts at 1.
			pageNum = 1;
			CommandUtils
			.getPlayMediaList(0, 10, setAddress, hostIp, hostPort, curHost);
			CommandUtils.getPlayerInfo(hostIp, hostPort, setAddress, curHost);
		}
		if (Utils.isYHost(hostType)) {
			CommandUtils.getPartyInfo(channelId, hostIp, hostPort, setAddress, curHost);
		}
		if (Utils.isNetHost(hostType)) {
			// The socket is handed over before getSystemInfo() uses it.
			CommandUtils.setSocketInfo(socket);
			CommandUtils.getSystemInfo(hostIp, hostPort, curHost);
		}				
		CommandUtils.getTalkInfo(hostIp, hostPort, setAddress, curHost);
		getCollectSongState();
		
		super.onResume();
	}
	/**
	 * 注册广播
	 */
	private void initReceive() {
		IntentFilter filterEntry = new IntentFilter();
		filterEntry.addAction("cn.ixredor.remotecontrol.MusicEntryActivity.MusicEntryReceiver");
		filterEntry.addAction("cn.ixredor.remotecontrol.network.NetFailedReceiver");
		// The null checks keep repeated calls from registering a receiver twice.
		if (musicEntryReceiver == null) {
			musicEntryReceiver = new MusicEntryReceiver(this, mHandler);
			registerReceiver(musicEntryReceiver, filterEntry);// 注册广播
		}
		IntentFilter filter = new IntentFilter();
		filter.addAction("cn.ixredor.remotecontrol.PlayMusicActivity.MusicPlayReceiver");
		filter.addAction("cn.ixredor.remotecontrol.PlayMusicActivity.MusicPlayReceiver.finish");
		filter.addAction("cn.ixredor.remotecontrol.PlayMusicActivity.MusicPlayReceiver.muted");
		filter.addAction("cn.ixredor.remotecontrol.network.NetFailedReceiver");
		filter.addAction("cn.ixredor.remotecontrol.PlayMusicActivity.MusicPlaySDCardReceiver");
		filter.addAction("cn.ixredor.remotecontrol.PlayMusicActivity.MusicPlayRestartReceiver");
		filter.addAction("cn.ixredor.musicplayer.PlayActivity.PlayCloudReceiver");
		filter.addAction("cn.ixredor.musicplayer.PlayActivity.PlayQplayReceiver");
		filter.addAction("cn.ixredor.remotecontrol.PlayMusicActivity.MusicPlayCollectSongReceiver");
		filter.addAction("cn.ixredor.remotecontrol.WifiSetActivity.WifiSetReceiver");
		filter.addAction("cn.ixredor.remotecontrol.SpecialDireCtoryActivity.SpecialReceiver.Close");
		filter.addAction("cn.ixredor.remotecontrol.PlayMusicActivity.ChangeSrcToStopQplayReceiver");
		filter.addAction("cn.ixredor.remotecontrol.MusicZoneActivity.MusicPlayClosedReceiver");
		filter.addAction("cn.ixredor.remotecontrol.User.SystemErrorReceiver");
		filter.addAction("cn.ixredor.remotecontrol.PlayMusicActivity.MusicZoneRefreshReceiver");
		filter.addAction("cn.ixredor.remotecontrol.PlayMusicActivity.ChannelStateReceiver");
		filter.addAction("cn.ixredor.remotecontrol.DeviceActivity.RollReceiver");
		
		if (receiver == null) {
			receiver = new MusicPlayReceiver();
			registerReceiver(receiver, filter);// 注册音乐播放广播
		}
	}
	
	
/*********************************************DLNA*****************************************/
	private void initDlna() {
		if (application.curDmrDevice != null) {
			curDmrDevice = application.curDmrDevice;
		}
		
		// An empty application list leaves this activity's own list in place.
		if (application.getDmrDevicesList().size() > 0) {
			dmrDevicesList = application.getDmrDevicesList();
		}
		
		// The saved play position is reused only for the same host IP, and the duration is read
		// only when that position is inside the list.
		if (curHost != null && curHost.getHostIp().equals(hostIp)) {
			playPosition = application.currentPlayPosition;
			if (localMusicList.size() > 0 && playPosition < localMusicList.size()) {
				MusicInfo playMusic = localMusicList.get(playPosition);
				lastDuration = playMusic.getDuration();
			}
		}
		
		CommandUtils.setSocketInfo(socket, application, setAddress, hostIp, hostPort);
		
		startHttpService();
	}
	
	private void initData() {
		dmrDeviceManager = new DmrDeviceManager();
		
		// Copies only into an empty list, so repeated onResume calls do not append duplicates. Id
		// and album id must be decimal strings, or Integer.parseInt throws NumberFormatException.
		if (application.localMusicList != null && application.localMusicList.size() >= 1) {
			if (localMusicList.size() < 1) {
				for (int i = 0; i < application.localMusicList.size(); i++) {
					Music music1 = application.localMusicList.get(i);
					MusicInfo music2 = new MusicInfo();
					music2.setId(Integer.parseInt(music1.getId()));
					music2.setTitle(music1.getMusicName());
					music2.setUrl(music1.getPath());
					music2.setAlbumid(Integer.parseInt(music1.getAlbumId()));
					music2.setAlbum(music1.getAlbum());
					music2.setDuration(music1.getDuration());
					localMusicList.add(music2);
				}
			}
		} else {
			loadTask = new LoadAsyncTask();
			loadTask.execute();
		}
	}
	
	private void searchDMR() {
		dmrDeviceManager.searchDmrDevices(new DmrDeviceManager.OnSearchDmrDeviceListener() {

			@Override
			public void onDeviceRemove(DmrDevice device) {
				// Reference comparison: only the exact object held as current renderer stops
				// playback.
				if (device == curDmrDevice) { // 正在播放的设备掉线
					stopMusic();
					curHost.setIsLocalMusic(0);
					application.isSupportLocalMusic = 0;
					curDmrDevice = null;
					application.curDmrDevice = null;
				}
				// The CopyOnWriteArrayList iterator walks a snapshot, so removing from the list
				// inside this loop does not throw. Every entry with a matching UDN is removed, not
				// only the first.
				for (Iterator<DmrDevice> iterator = dmrDevicesList.iterator(); iterator
						.hasNext();) {
					DmrDevice dmrDevice = iterator.next();
					if (device.getUdn().equals(dmrDevice.getUdn())) {
						dmrDevicesList.remove(dmrDevice);
					}
				}
			}

			@Override
			public void onDeviceAdd(final DmrDevice device) {
				if (!dmrDevicesList.contains(device)) {
					dmrDevicesList.add(device);
				}
				if (curDmrDevice == null) {
					runOnUiThread(new Runnable() {
						public void run() {
							if (dmrDevicesList.size() <= 0) {
								btRender.setVisibility(View.GONE);
							}
						}
					});
				}
			}
		});
	}
	
	// 搜索投屏设备
	public void onRefresh(View v) {
		searchDMR();
	}

	public void onGetTransportInfo(View v) {
		if (curDmrDevice != null) {
			curDmrDevice.getTransportStatus(new ControllerListener() {
			});
		}
	}

	public void onGetInfo(View v) {
		if (curDmrDevice != null) {
			curDmrDevice.getMediaInfo(new ControllerListener() {
			});
		}
	}

	private void startHttpService() {
		SimpleHttpService.initIpAddr(this);
		this.startService(new Intent(this, SimpleHttpService.class));
		// Binds only while not connected, so resumes do not stack bindings.
		if (!isServiceConnected) {
			Intent intentService = new Intent(this, WireUpnpService.class);
			this.bindService(intentService, serviceConnection, Service.BIND_AUTO_CREATE);
		}
		// The collect button is hidden while the host plays local music.
		if (curHost != null && curHost.getIsLocalMusic() == 1) {
			collectSongBtn.setVisibility(View.GONE);
		}
	}
	
	
	// Wraps to the first track after the last one, e.g. size 5, position 4 becomes 5 and then 0.
	// playPosition and application.currentPlayPosition always move together so they stay equal.
	private void playNextMusic() {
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

				// The file path is stored before playMusic() points the renderer at the track URL.
				MusicInfo playMusic = localMusicList.get(playPosition);
				MiniHttpServer.curFilePath = playMusic.getUrl();
				playMusic(playMusic, playMusic.getTitle(), playMusic.getArtist());
		}
	}
	
	// Does not wrap: stepping back from 0 gives -1, which is clamped to 0, so the first track
	// replays.
	private void playPreMusic() {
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
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setSingleChoiceItems(getRenderName(), getCheckedId(),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						Log.i("PlayMusicActivity", "showRenderDialog onClick which = "
								+ which);
						if (which >= 1) {// 选择不是手机选项
							if (curDmrDevice != null
									&& "Phone".equals(curDmrDevice.getName())) {// 选择手机播放音乐
								// 此处停止播放投屏音乐
								curHost.setIsLocalMusic(0);
								application.isSupportLocalMusic = 0;
								stopMusic();
								btRender.setImageResource(R.drawable.qplay);
								application.qplayHostIp = null;
								MusicProgressTimer.getInstance()
										.cancelTimer();
								isPause = 0;
								if (myTimeTask != null) {
									myTimeTask.cancel();
									myTimeTask = null;
								}
							} else {
								application.qplayHostIp = hostIp; // 投屏的主机ip
								if (which <= dmrDevicesList.size()) {
									// Checked at 370 against the live list, because renderers can
									// be removed by the search callback after the dialog was
									// built. A stale index just closes the dialog.
									DmrDevice device = dmrDevicesList
											.get(which - 1); // 得到播放设备
									Log.i("PlayMusicActivity", "device: " + device.toString());
									setCurDmrDevice(device);

									if (localMusicList.size() > 0
											&& playPosition < localMusicList
													.size()) {
										// When the room is already on source "7" with local
										// playback active, the renderer resumes rather than
										// restarting the track from zero.
										if (application.isLocalPlaying == 1
												&& curRoom
														.getSoundSrc()
														.equalsIgnoreCase("7")
												&& curHost.getIsLocalMusic() == 1){
											Log
											.i("PlayMusicActivity",
											"resumeMusic which = "
											+ which);
											resumeMusic();
										}else
										{
											for(MusicInfo info : localMusicList) {
												Log.i("PlayMusicActivity","url " + info.getUrl() + " title: " + info.getTitle() +" ablum: " + info.getAlbum());
											}
											MusicInfo playMusic = localMusicList
											.get(playPosition);
											MiniHttpServer.curFilePath = playMusic.getUrl();
											playMusic(playMusic,
											playMusic.getTitle(),
											playMusic.getArtist());
										}
										application.isSupportLocalMusic = 1;										
										collectSongBtn.setVisibility(View.GONE);
									} else {
										showToast(getString(R.string.PleaseAddMusicToIpodLibrary));
									}
								}

							}
						} else {// 选择手机播放音乐
							// Row 0, the phone, stops the renderer and clears the current device.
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
		// Closes any previous chooser so only one dialog is open at a time.
		if (mRenderDialog != null) {
			mRenderDialog.dismiss();
			mRenderDialog = null;
		}
		mRenderDialog = builder.setTitle(getString(R.string.PleaseChoose)).create();
		mRenderDialog.show();
	}

	private String[] getRenderName() {
		// Index 0 is always the phone entry and renderer i sits at index i+1, which is why the
		// click handler reads get(which - 1) and getCheckedId() returns index + 1.
		String[] result = new String[dmrDevicesList.size() + 1];
		result[0] = "Phone";
		for (int i = 1; i < result.length; i++) {
			result[i] = dmrDevicesList.get(i - 1).getName();
		}
		return result;
	}

	// Returns the dialog row to pre-select, e.g. current renderer at list index 2 gives row 3. If
	// the current renderer is no longer in the list, it is cleared as a side effect and the phone
	// row 0 is selected.
	private int getCheckedId() {
		if (curDmrDevice != null) {
			int index = dmrDevicesList.indexOf(curDmrDevice);
			if (index != -1) {
				return index + 1;
			} else {
				setCurDmrDevice(null);
			}
		}
		return 0;
	}

	// Compares by reference, so re-selecting the same renderer does not subscribe the handler a
	// second time. The choice is mirrored into the application so initDlna() can restore it on the
	// next resume.
	public void setCurDmrDevice(DmrDevice device) {
		if (device != curDmrDevice) {
			this.curDmrDevice = device;
			application.curDmrDevice = curDmrDevice;
			if (curDmrDevice != null) {
				curDmrDevice.initSubscriptCallback(mHandler);
			}
		}
	}

	// Posts to the UI thread, so it can be called from renderer callbacks on other threads.
	private void showToast(final String msg) {
		runOnUiThread(new Runnable() {
			public void run() {
				Toast.makeText(NewPlayMusicActivity.this, msg, Toast.LENGTH_SHORT)
						.show();
			}
		});
	}

	// lastDuration is updated even when nothing is sent. Playback starts only with a renderer and
	// a known Wi-Fi address, and the URL is that address followed directly by the track URL.
	private void playMusic(MusicInfo playMusic, String songName, String singer) {
		
		lastDuration = playMusic.getDuration();
		// Retries the address lookup once if it is null, e.g. when Wi-Fi came up after the service
		// was initialised. The same retry is in pause, resume and stop.
		if (SimpleHttpService.getWifiIpAddr() == null) {
			SimpleHttpService.initIpAddr(this);
		}
		if (curDmrDevice != null
				&& SimpleHttpService.getWifiIpAddr() != null) {
			curDmrDevice.play(SimpleHttpService.getWifiIpAddr()
					+ playMusic.getUrl(), callback);
			MusicProgressTimer.getInstance().start(0,
					lastDuration);
			setProgress(lastDuration, 0, false);
			playedTime = 0;
			curHost.setIsLocalMusic(1);
		}
	}

	private void pauseMusic() {
		if (SimpleHttpService.getWifiIpAddr() == null) {
			SimpleHttpService.initIpAddr(this);
		}
		// Pause is sent only while local playback is flagged active (isLocalPlaying == 1).
		if (curDmrDevice != null
				&& SimpleHttpService.getWifiIpAddr() != null
				&& application.isLocalPlaying == 1) {
			curDmrDevice.pause(null);
		}
	}

	private void resumeMusic() {
		if (SimpleHttpService.getWifiIpAddr() == null) {
			SimpleHttpService.initIpAddr(this);
		}
		if (curDmrDevice != null
				&& SimpleHttpService.getWifiIpAddr() != null) {
			curDmrDevice.resume(null);
		}
	}

	private void stopMusic() {
		if (SimpleHttpService.getWifiIpAddr() == null) {
			SimpleHttpService.initIpAddr(this);
		}
		// The progress timer is cancelled even when no renderer is set or no address is known.
		MusicProgressTimer.getInstance().cancelTimer();
		if (curDmrDevice != null
				&& SimpleHttpService.getWifiIpAddr() != null) {
			curDmrDevice.stop(null);
		}
	}

	private void getDefaultAlbumImage(String imgUrl) {
		ImageLoader imageLoader = ImageLoader.getInstance();
		imageLoader.displayImage(imgUrl, midImg,
				options);// 加载专辑图片
	}
}
