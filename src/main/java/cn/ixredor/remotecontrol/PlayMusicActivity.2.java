package cn.ixredor.remotecontrol;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;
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
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.umeng.analytics.MobclickAgent;
import java.net.DatagramSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/*
 * Playback screen: activity lifecycle hooks, local music list setup, DLNA
 * render device selection and playback control, and album image loading.
 */
@SuppressLint({"NewApi", "HandlerLeak"})
public class PlayMusicActivity extends Activity implements View.OnClickListener,
		View.OnTouchListener, IConstants {
	private IxredorApplication application;
	private CircleImageView midImg;
	private DisplayImageOptions options;
	private SearchHostInfo curHost;
	private MusicZoneInfo curRoom;
	private int channelId;
	private int hostPort;
	private int pageNum;
	private String hostType;
	private String hostIp = "";
	private LoadAsyncTask loadTask;
	private boolean isServiceConnected = false;
	private String setAddress;
	private DatagramSocket socket;
	private ImageView collectSongBtn;
	private MusicPlayReceiver receiver;
	private ArrayList<MusicZoneInfo> talkMusicZoneList = new ArrayList<MusicZoneInfo>();
	private int touchFlag = 0;
	long seekBarTimeVoice = 0;
	long seekBarTimeLastVoice = 0;
	long seekBarTimeVoice1 = 0;

	private long lastDuration = 0;
	private DmrDeviceManager dmrDeviceManager;
	private List<DmrDevice> dmrDevicesList = new CopyOnWriteArrayList<DmrDevice>();
	private DmrDevice curDmrDevice;
	private Dialog mRenderDialog;
	private List<MusicInfo> localMusicList = new ArrayList<MusicInfo>();
	private ImageView btRender;
	private int isPause;
	private MyTimeTask myTimeTask;
	private int playedTime;
	private int playPosition;
	private MusicEntryReceiver musicEntryReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.play);
		initReceive();
		getHostType();
		initView();
		// Clear before rebuilding so a second onCreate on the same instance does not duplicate
		// entries.
		if (talkMusicZoneList.size() > 0) {
			talkMusicZoneList.clear();
		}
		// Index 0 becomes an "all rooms" entry aimed at the subnet broadcast address on port
		// 40000. The rooms added after it keep their own hosts.
		GetBroadAddress getBroadAddress = new GetBroadAddress();
		getBroadAddress.getIP(PlayMusicActivity.this);
		String broadcastIP = getBroadAddress.getNetbroadcastaddr();
		SearchHostInfo allHost = new SearchHostInfo();
		allHost.setHostIp(broadcastIP);
		allHost.setHostPort(40000);
		allHost.setHostType("56");
		allHost.setNo("0");

		MusicZoneInfo musicZoneinfo = new MusicZoneInfo();
		// curRoom and curHost are dereferenced here, so the calls above must already have set
		// them.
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
		// Only zones whose host is an M7 or Android type are added to the talk list.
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
		Log.i("PlayMusicActivity", "onResume...");
		openPositionChannel();
		initData();
		initDlna();
		// finish() only schedules closing. The requests below still run in this call.
		if (IxredorApplication.status) {
			application.getSearchHost();
			finish();
		}
		application.setActId(1);
		if (Utils.isNewNetHost(hostType)) {
			// New-net hosts get the first page of the media list again: offset 0, 10 items.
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

	private void initReceive() {
		IntentFilter filterEntry = new IntentFilter();
		filterEntry.addAction("cn.ixredor.remotecontrol.MusicEntryActivity.MusicEntryReceiver");
		filterEntry.addAction("cn.ixredor.remotecontrol.network.NetFailedReceiver");
		// The null checks keep a repeated call from registering the same receiver twice.
		if (musicEntryReceiver == null) {
			musicEntryReceiver = new MusicEntryReceiver(this, mHandler);
			registerReceiver(musicEntryReceiver, filterEntry);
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
			registerReceiver(receiver, filter);
		}

	}

	private void initDlna() {
		if (application.curDmrDevice != null) {
			curDmrDevice = application.curDmrDevice;
		}
		if (application.getDmrDevicesList().size() > 0) {
			// The application's list replaces the field only when it is non-empty.
			dmrDevicesList = application.getDmrDevicesList();
		}
		// Restore the saved position and duration only for the same host, and only if the index is
		// inside the list.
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
		dmrDeviceManager = new DmrDeviceManager();
		if (application.localMusicList != null
				&& application.localMusicList.size() >= 1) {
			// The application's tracks are copied only once, while the local list is still empty.
			// Non-numeric ids or album ids make Integer.parseInt throw.
			if (localMusicList.size() < 1) {
				for (int i = 0; i < application.localMusicList.size(); i++) {
					Music sourceMusic = application.localMusicList.get(i);
					MusicInfo musicInfo = new MusicInfo();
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
						// The current device is matched by identity. List entries are matched by
						// UDN.
						if (device == curDmrDevice) {
							stopMusic();
							curHost.setIsLocalMusic(0);
							application.isSupportLocalMusic = 0;
							curDmrDevice = null;
							application.curDmrDevice = null;
						}
						// Removing inside the loop is allowed on the CopyOnWriteArrayList, because
						// its iterator reads a snapshot. A plain ArrayList would throw
						// ConcurrentModificationException.
						for (DmrDevice dmrDevice : dmrDevicesList) {
							if (device.getUdn().equals(dmrDevice.getUdn())) {
								dmrDevicesList.remove(dmrDevice);
							}
						}
					}

					@Override
					public void onDeviceAdd(DmrDevice device) {
						// contains() uses DmrDevice.equals, so repeated announcements do not add
						// duplicates.
						if (!dmrDevicesList.contains(device)) {
							dmrDevicesList.add(device);
						}
						if (curDmrDevice == null) {
							// The search callback may not run on the UI thread, so the view change
							// is posted.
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

				@Override
				public void onReceive(Object info) {

				}

				@Override
				public void onFail(String err) {
				}
			});
		}

	}

	public void onGetInfo(View v) {
		if (curDmrDevice != null) {
			curDmrDevice.getMediaInfo(new ControllerListener() {

				@Override
				public void onFail(String err) {
				}

				@Override
				public void onReceive(Object info) {

				}
			});
		}
	}

	private void startHttpService() {
		SimpleHttpService.initIpAddr(PlayMusicActivity.this);
		startService(new Intent(this, SimpleHttpService.class));

		// The bind is skipped while isServiceConnected is true. The service start runs on every
		// call.
		if (!isServiceConnected) {
			bindService(new Intent(PlayMusicActivity.this, WireUpnpService.class),
					serviceConnection, Context.BIND_AUTO_CREATE);
		}
		if (curHost != null && curHost.getIsLocalMusic() == 1) {
			collectSongBtn.setVisibility(View.GONE);
		}
	}


	private void playNextMusic() {
		if (localMusicList.size() > 0) {
			// Past the end the position wraps to 0. With 3 tracks, position 2 goes to 3 and then
			// resets to 0. The application copy is kept in step.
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
		if (localMusicList.size() > 0) {
			// Going back from 0 clamps at 0 rather than wrapping to the last track. With 3 tracks,
			// position 0 goes to -1 and then back to 0.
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
		builder.setSingleChoiceItems(getRenderName(), getCheckedId(),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						Log.i("PlayMusicActivity", "showRenderDialog onClick which = " + which);
						// Choice 0 is "Phone", and choice n maps to dmrDevicesList index n-1,
						// matching getRenderName.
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
								// The list can shrink while the dialog is open, so indexes past
								// its size are ignored.
								if (which <= dmrDevicesList.size()) {
									DmrDevice device = dmrDevicesList
											.get(which - 1);
									Log.i("PlayMusicActivity", "device: " + device.toString());
									setCurDmrDevice(device);
									if (localMusicList.size() > 0
											&& playPosition < localMusicList
													.size()) {
										// Resume only when this phone is already playing locally,
										// the room source is "7" and the host is in local-music
										// mode. Otherwise restart the track at playPosition.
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
		// Keep at most one render dialog open.
		if (mRenderDialog != null) {
			mRenderDialog.dismiss();
			mRenderDialog = null;
		}
		mRenderDialog = builder.setTitle(getString(R.string.PleaseChoose))
				.create();
		mRenderDialog.show();

	}

	private String[] getRenderName() {
		// One slot longer than the device list, because slot 0 is always "Phone".
		String result[] = new String[dmrDevicesList.size()+1];
		result[0]="Phone";
		for (int i = 1; i < result.length; i++){
			result[i] = dmrDevicesList.get(i-1).getName();
		}
		return result;
	}

	private int getCheckedId() {
		if (curDmrDevice != null) {
			// The checked index is offset by 1 for the "Phone" slot. A current device that is no
			// longer listed is cleared, and "Phone" is checked.
			int index = dmrDevicesList.indexOf(curDmrDevice);
			if (index != -1) {
				return index+1;
			}
			setCurDmrDevice(null);
		}
		return 0;
	}

	public void setCurDmrDevice(DmrDevice device) {
		// Setting the same device again is a no-op, so its subscription is not set up twice.
		if (device != curDmrDevice) {
			curDmrDevice = device;
			application.curDmrDevice = curDmrDevice;
			if (curDmrDevice != null) {
				curDmrDevice.initSubscriptCallback(mHandler);
			}
		}
	}

	private void showToast(final String msg) {
		// Posted to the UI thread so callbacks on other threads can call it.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				Toast.makeText(PlayMusicActivity.this, msg, Toast.LENGTH_SHORT)
						.show();
			}
		});
	}

	private void playMusic(MusicInfo playMusic, String songName, String singer) {
		// lastDuration is updated even when nothing is sent to a device.
		lastDuration = playMusic.getDuration();
		// Retry the address lookup once. Without it the track URL cannot be built.
		if (SimpleHttpService.getWifiIpAddr() == null) {
			SimpleHttpService.initIpAddr(PlayMusicActivity.this);
		}

		if (curDmrDevice != null && SimpleHttpService.getWifiIpAddr() != null) {
			// The URL is the phone's address prefix followed by the track path. The progress timer
			// and display restart from 0 up to lastDuration.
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
		// A pause is sent only while the application marks local playback as active.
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
		// The progress timer stops even when no device is selected or no address is known.
		MusicProgressTimer.getInstance().cancelTimer();
		if (curDmrDevice != null && SimpleHttpService.getWifiIpAddr() != null) {
			curDmrDevice.stop(null);

		}
	}

	// 显示专辑图，加载失败时显示默认图
	private void getDefaultAlbumImage(String imgUrl) {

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
						// On a load failure the default album image replaces whatever the view was
						// showing.
						midImg.setImageResource(R.drawable.play_mid);

					}
				});
	}

}
