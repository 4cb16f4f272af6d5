/*
 * Runs a music-control screen for one remote host zone and can also stream the phone's local
 * tracks to DLNA renderers. onCreate registers two broadcast receivers and collects the zones
 * whose host is an M7 or Android host. Each onResume loads the local track list, sends status
 * queries chosen by host type, and offers to power the zone on when it is off. Local tracks become
 * MusicInfo entries in localMusicList, and searchDMR fills dmrDevicesList with discovered
 * renderers. The renderer dialog maps choice 0 to "Phone" and choice i to dmrDevicesList[i-1], and
 * playMusic sends the chosen track to that renderer.
 */
package cn.ixredor.remotecontrol;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import cn.ixredor.remotecontrol.common.CommandUtils;
import cn.ixredor.remotecontrol.common.MusicEntryReceiver;
import cn.ixredor.remotecontrol.common.ToastUtils;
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
import cn.ixredor.remotecontrol.network.Constant;
import cn.ixredor.remotecontrol.network.Music;
import cn.ixredor.remotecontrol.network.MusicZoneInfo;
import cn.ixredor.remotecontrol.network.SearchHostInfo;
import cn.ixredor.remotecontrol.util.musiczone.MusicUtils;
import cn.ixredor.remotecontrol.weight.BaseActivity;
import java.net.DatagramSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Suppresses lint's NewApi and HandlerLeak warnings for the whole activity, whose anonymous
 * listeners and callbacks reach into the activity's fields.
 */
@SuppressLint({"NewApi", "HandlerLeak"})
public class PlayMusicActivity2 extends BaseActivity implements View.OnClickListener, IConstants {


    private ImageView collectSongBtn;
    private int playedTime;
    // Index into localMusicList, always changed together with application.currentPlayPosition so
    // that another instance of this screen can restore it in initDlna.
    private int playPosition;//播放列表进度
    // While this is still the copy-on-write list created here, onDeviceRemove can remove from it
    // inside its for-each loop without a ConcurrentModificationException.
    private List<DmrDevice> dmrDevicesList = new CopyOnWriteArrayList<>();
    // Filled once from application.localMusicList, and only while empty, so repeated onResume
    // calls do not add the tracks twice.
    private List<MusicInfo> localMusicList = new ArrayList<>();
    private String setAddress;
    private DatagramSocket socket;
    private IxredorApplication application;
    private LoadAsyncTask loadTask;
    // Reset to 1 whenever the first page of the play list (offset 0, 10 items) is requested in
    // onResume.
    private int pageNum;//下一页传递到发送命令的用的页数
    private String hostIp = "";
    // Guards bindService in startHttpService so the UPnP service is bound only while this flag is
    // false.
    private boolean isServiceConnected = false;
    private DmrDeviceManager dmrDeviceManager;
    private DmrDevice curDmrDevice;
    // Holds the open renderer dialog so a new one replaces rather than stacks on it; set back to
    // null once a choice is made.
    private Dialog mRenderDialog;
    private SearchHostInfo curHost;
    private MusicZoneInfo curRoom;
    private MusicZoneInfo musicZoneInfo;
    private String hostType;
    private Dialog mI7ChannelChooseDialog;
    private int channelId;
    private int hostPort;
    private MusicEntryReceiver musicEntryReceiver;
    private MusicPlayReceiver receiver;
    // Reset to 0 when playback is moved back to the phone.
    private int isPause;
    private MyTimeTask myTimeTask;//进度自增timeTask
    private ArrayList<MusicZoneInfo> talkMusicZoneList = new ArrayList<>();
    // Duration of the track last sent to a renderer; used as the end value of the progress timer
    // and restored in initDlna.
    private long lastDuration = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_play_layout);
        // Receivers are registered before the view is built, and the null checks in initReceive
        // keep a second call from registering them again.
        initReceive();
        getHostType();
        initView();
        // Clears the list first so the zones added below appear exactly once.
        if (talkMusicZoneList.size() > 0) {
            talkMusicZoneList.clear();
        }
        // Keeps only zones whose host type is an M7 or Android host; for example, with three zones
        // where only the second is an Android host, the list ends with that one zone.
        for (int i = 0; i < application.musicZoneInfos.size(); i++) {
            String tmpHostType = application.musicZoneInfos.get(i).getHost().getHostType();
            if (Utils.isM7Host(tmpHostType) || Utils.isAndroidHost(tmpHostType)) {
                talkMusicZoneList.add(application.musicZoneInfos.get(i));
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.i("PlayMusicActivity2", "onResume...");
        openPositionChannel();
        initData();
        // finish() only schedules closing, so the queries below are still sent during this same
        // call.
        if (IxredorApplication.status) {
            application.getSearchHost();
            finish();
        }
        application.setActId(1);
        // New-net and Android hosts get two requests: the first page of the play list (offset 0,
        // 10 entries) and the player state.
        if (Utils.isNewNetHost(hostType) || Utils.isAndroidHost(hostType)) {//发送两条信息
            pageNum = 1;
            CommandUtils.getPlayMediaList(0, 10, setAddress, hostIp, hostPort, curHost);//更新播放列表
            CommandUtils.getPlayerInfo(hostIp, hostPort, setAddress, curHost);
        }
        // Y hosts are asked for party info on the current channelId.
        if (Utils.isYHost(hostType)) {
            CommandUtils.getPartyInfo(channelId, hostIp, hostPort, setAddress, curHost);
        }
        // Net hosts need the socket handed to CommandUtils before the system info request is sent.
        if (Utils.isNetHost(hostType)) {
            CommandUtils.setSocketInfo(socket);
            CommandUtils.getSystemInfo(hostIp, hostPort, curHost);
        }
        CommandUtils.getTalkInfo(hostIp, hostPort, setAddress, curHost);
        // The collect-song state is queried only for hosts that do not use the JSON protocol.
        if (!MusicUtils.userJsonProtocol(curHost)) {
            getCollectSongState();
        }
        checkCurZoneState();
    }

    private void checkCurZoneState() {
        // A power value of 0 means the zone is off; the user either opens it or leaves the screen.
        if (musicZoneInfo.getIsPowerOn() == 0) {//当前回路关闭
            showAskDialog("提示", "当前通道已关闭，是否打开", "打开通道",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // Host type "60" has two channels, so the user picks which to open;
                            // every other host type gets a single power-on command with value 1.
                            if ("60".equalsIgnoreCase(musicZoneInfo.getHost().getHostType())) {//I7 主机先选择要打开的通道
                                showI7ChooseChannel();
                            } else {
                                MusicUtils.changeChannelPower(hostIp, hostPort, setAddress, 1, curHost);
                            }
                        }
                    }, "退出", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            finish();
                        }
                    }, false);
        }
    }

    private void showI7ChooseChannel() {
        String[] strings = {"双通道全开", "打开通道一", "打开通道二"};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setItems(strings, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // These locals shadow the fields and take the address straight from curHost.
                String hostIp = curHost.getHostIp();
                int hostPort = curHost.getHostPort();
                // Choice 0 opens both channels "00" and "01", choice 1 only "00", and choice 2
                // only "01".
                if (which == 0) {
                    CommandUtils.openChannel(hostIp, hostPort, "00", curHost);
                    CommandUtils.openChannel(hostIp, hostPort, "01", curHost);
                } else if (which == 1) {
                    CommandUtils.openChannel(hostIp, hostPort, "00", curHost);
                } else if (which == 2) {
                    CommandUtils.openChannel(hostIp, hostPort, "01", curHost);
                }
                dialog.dismiss();
                mI7ChannelChooseDialog = null;

            }
        });


        // Dismisses any earlier chooser so only one is on screen.
        if (mI7ChannelChooseDialog != null) {
            mI7ChannelChooseDialog.dismiss();
            mI7ChannelChooseDialog = null;
        }
        mI7ChannelChooseDialog = builder.setTitle(getString(R.string.PleaseChoose)).create();
        mI7ChannelChooseDialog.show();
    }

    private void initReceive() {

        IntentFilter filterEntry = new IntentFilter();
        // Only finish and network-failure actions go to MusicEntryReceiver, which reports through
        // mHandler.
        filterEntry.addAction(Constant.FINISH_ACTIVITY_RECEIVER);
        filterEntry.addAction(Constant.NET_FAILED_RECEIVER);
        if (musicEntryReceiver == null) {
            musicEntryReceiver = new MusicEntryReceiver(this, mHandler);
            registerReceiver(musicEntryReceiver, filterEntry);
        }

        IntentFilter filter = new IntentFilter();
        // NET_FAILED_RECEIVER is also added below, so both receivers get that broadcast.
        filter.addAction(Constant.MUSIC_PLAY_RECEIVER);
        //添加播放完成广播接收器filter
        filter.addAction(Constant.MUSIC_PLAY_FINISH_RECEIVER);
        //添加静音广播接收器filter
        filter.addAction(Constant.MUSIC_PLAY_MUTED_RECEIVER);
        //添加网络失败广播接收器filter
        filter.addAction(Constant.NET_FAILED_RECEIVER);
        //sd卡拔出广播接收器filter
        filter.addAction(Constant.MUSIC_PLAY_SDCARD_RECEIVER);
        //断开连接重新创建
        filter.addAction(Constant.MUSIC_PLAY_RESTART_RECEIVER);
        filter.addAction("cn.ixredor.musicplayer.PlayActivity.PlayCloudReceiver");
        filter.addAction("cn.ixredor.musicplayer.PlayActivity.PlayQplayReceiver");
        //添加收藏状态变化filter
        filter.addAction(Constant.MUSIC_PLAY_COLLECT_RECEIVER);
        //特殊场景wifi设置断开广播接收器filter
        filter.addAction(Constant.WIFI_SET_RECEIVER);
        filter.addAction(Constant.SPECIAL_CLOSE_RECEIVER);
        //添加启动CeiLing 模式 关闭qplay 音乐播放；
        filter.addAction(Constant.CEILING_STOP_QPLAY_RECEIVER);
        //全部关闭广播filter
        filter.addAction(Constant.MUSIC_PLAY_CLOSED_RECEIVER);
        filter.addAction(Constant.TCP_USER_SYSTEM_ERROR_RECEIVER);
         /*刷新区域时使用的广播*/
        filter.addAction(Constant.MUSIC_ZONE_REFRESH_RECEIVER);
        filter.addAction(Constant.I7_CHANNEL_RECEIVER);
        // Registered only once per instance, because receiver stays non-null after the first call.
        if (receiver == null) {
            receiver = new MusicPlayReceiver();
            registerReceiver(receiver, filter);
        }
    }

    //初始化dlna内容
    private void initDlna() {
        // Takes the renderer and device list from the application object so a selection made on an
        // earlier screen carries over.
        if (application.curDmrDevice != null) {
            curDmrDevice = application.curDmrDevice;
        }
        // When the application's list has entries, this activity uses that same list object from
        // then on, so devices added or removed here change the shared list too.
        if (application.getDmrDevicesList().size() > 0) {
            dmrDevicesList = application.getDmrDevicesList();
        }
        // The saved play position is restored only when curHost has the same IP as this screen's
        // host; lastDuration is read only when that index is inside localMusicList.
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

    /**
     * 初始化本地播放列表数据
     */
    private void initData() {
        // A new manager is created on each onResume, so searchDMR always works on the latest
        // instance.
        dmrDeviceManager = new DmrDeviceManager();

        // With no tracks cached in the application, LoadAsyncTask loads them in the background;
        // otherwise the cached Music entries are converted here.
        if (application.localMusicList == null || application.localMusicList.size() < 1) {
            loadTask = new LoadAsyncTask();
            loadTask.execute();
        } else {  //如果列表有数据，直接从application 里面获取

            if (localMusicList.size() < 1) {
                for (int i = 0; i < application.localMusicList.size(); i++) {
                    Music music1 = application.localMusicList.get(i);
                    MusicInfo music2 = new MusicInfo();
                    // Integer.parseInt throws NumberFormatException when an id or album id is not
                    // a decimal integer, and nothing in this loop catches it.
                    music2.setId(Integer.parseInt(music1.getId()));
                    music2.setTitle(music1.getMusicName());
                    music2.setUrl(music1.getPath());
                    music2.setAlbumid(Integer.parseInt(music1.getAlbumId()));
                    music2.setAlbum(music1.getAlbum());
                    music2.setDuration(music1.getDuration());
                    localMusicList.add(music2);
                }
            }
        }
    }

    /**
     * 手机搜索dLNA设备
     */
    private void searchDMR() {
        // Clears devices left from an earlier search before a new search starts.
        dmrDeviceManager.removeAllDevices();
        dmrDeviceManager.searchDmrDevices(new DmrDeviceManager.OnSearchDmrDeviceListener() {
            @Override
            public void onDeviceRemove(DmrDevice device) {
                // Reference equality; when the selected renderer disappears, playback stops and
                // both the host and application flags for local music are cleared.
                if (device == curDmrDevice) {
                    stopMusic();
                    curHost.setIsLocalMusic(0);
                    application.isSupportLocalMusic = 0;
                    curDmrDevice = null;
                    application.curDmrDevice = null;
                }
                try {
                    // Devices are matched by UDN because the removed object may be a different
                    // instance, and the loop returns after the first match.
                    for (DmrDevice dmrDevice : dmrDevicesList) {
                        if (device.getUdn().equals(dmrDevice.getUdn())) {
                            dmrDevicesList.remove(dmrDevice);
                            return;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onDeviceAdd(DmrDevice device) {
                // contains() uses equals, so a device reported twice is listed once.
                if (!dmrDevicesList.contains(device)) {
                    dmrDevicesList.add(device);
                }
                if (curDmrDevice == null) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (dmrDevicesList.size() > 0) {
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * 刷新DLNA设备
     */
    public void onRefresh(View v) {
        searchDMR();
    }

    public void onGetTransportInfo(View v) {
        // Queries are sent only when a renderer is selected.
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
        // The Wi-Fi address is set up before the HTTP service starts, because playMusic builds
        // track URLs from it.
        SimpleHttpService.initIpAddr(this);
        startService(new Intent(this, SimpleHttpService.class));
        if (!isServiceConnected) {
            bindService(new Intent(this, WireUpnpService.class), serviceConnection, BIND_AUTO_CREATE);
        }
        // The collect button is hidden while the host is flagged as playing local music.
        if (curHost != null && curHost.getIsLocalMusic() == 1) {
            collectSongBtn.setVisibility(View.GONE);
        }
    }

    /**
     * 播放下一首歌
     */
    private void playNextMusic() {
        // Advances with wrap-around: with 5 tracks and position 4, the position becomes 5, which
        // is past the end, so both counters reset to 0.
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
            // Records the track path in MiniHttpServer.curFilePath before the renderer is asked to
            // play it.
            MiniHttpServer.curFilePath = playMusic.getUrl();
            playMusic(playMusic, playMusic.getTitle(), playMusic.getArtist());
        }
    }

    /**
     * 播放上一首歌
     */
    private void playPreMusic() {
        // There is no backward wrap: at position 0 the decrement gives -1, which is clamped to 0,
        // so "previous" on the first track replays the first track.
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

    /**
     * 显示选择播放源并执行播放音乐
     */
    private void showRenderDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        // The checked item comes from getCheckedId, which also clears a selected device that is no
        // longer listed.
        builder.setSingleChoiceItems(getRenderName(), getCheckedId(), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Log.i("PlayMusicActivity2", "showRenderDialog onClick which = " + which);
                // Any choice from 1 up is a renderer.
                if (which >= 1) {
                    // If the current device is named "Phone", the choice instead turns local
                    // playback off and stops both the progress timer and the local time task.
                    if (curDmrDevice != null && "Phone".equals(curDmrDevice.getName())) {
                        curHost.setIsLocalMusic(0);
                        application.isSupportLocalMusic = 0;
                        stopMusic();
                        application.qplayHostIp = null;
                        MusicProgressTimer.getInstance().cancelTimer();
                        isPause = 0;
                        if (myTimeTask != null) {
                            myTimeTask.cancel();
                            myTimeTask = null;
                        }
                    } else {
                        // Records this host as the QPlay target; the which <= size check keeps
                        // which-1 inside dmrDevicesList even if it shrank while the dialog was
                        // open.
                        application.qplayHostIp = hostIp;
                        if (which <= dmrDevicesList.size()) {
                            DmrDevice device = dmrDevicesList.get(which - 1);
                            Log.i("PlayMusicActivity2", "device: " + device.toString());
                            setCurDmrDevice(device);
                            if (localMusicList.size() > 0 && playPosition < localMusicList.size()) {
                                // Resumes only when local playback is already running, the room's
                                // sound source is "7" and the host is flagged for local music;
                                // otherwise the track at playPosition starts from the beginning.
                                if (application.isLocalPlaying == 1 && "7".equalsIgnoreCase(curRoom.getSoundSrc()) && curHost.getIsLocalMusic() == 1) {
                                    Log.i("PlayMusicActivity2", "resumeMusic which = " + which);
                                    resumeMusic();
                                } else {
                                    for (MusicInfo info : localMusicList) {
                                        Log.i("PlayMusicActivity2", "url " + info.getUrl() + " title: " + info.getTitle() + " ablum: " + info.getAlbum());
                                    }
                                    MusicInfo playMusic = localMusicList.get(playPosition);
                                    MiniHttpServer.curFilePath = playMusic.getUrl();
                                    playMusic(playMusic, playMusic.getTitle(), playMusic.getArtist());
                                }
                                application.isSupportLocalMusic = 1;
                                collectSongBtn.setVisibility(View.GONE);
                            } else {
                                // Reached when there are no local tracks or playPosition is past
                                // the end of the list.
                                showToast(getString(R.string.PleaseAddMusicToIpodLibrary));
                            }
                        }

                    }
                } else {
                    // Choice 0 is "Phone": stops the renderer, clears the selection and turns off
                    // the local music flags.
                    stopMusic();
                    setCurDmrDevice(null);
                    curHost.setIsLocalMusic(0);
                    application.isSupportLocalMusic = 0;
                }
                dialog.dismiss();
                mRenderDialog = null;
            }
        });

        if (mRenderDialog != null) {
            mRenderDialog.dismiss();
            mRenderDialog = null;
        }
        mRenderDialog = builder.setTitle(getString(R.string.PleaseChoose)).create();
        mRenderDialog.show();
    }

    private String[] getRenderName() {
        // One slot more than the device count, for "Phone"; with two devices the result is
        // ["Phone", name0, name1].
        String[] result = new String[dmrDevicesList.size() + 1];
        result[0] = "Phone";
        for (int i = 1; i < result.length; i++) {
            result[i] = dmrDevicesList.get(i - 1).getName();
        }
        return result;
    }

    /**
     * 获取当前选中的DMR设备ID
     */
    private int getCheckedId() {
        if (curDmrDevice != null) {
            int index = dmrDevicesList.indexOf(curDmrDevice);
            if (index != -1) {
                // Adds 1 to match the offset caused by "Phone" at index 0.
                return index + 1;
            } else {
                setCurDmrDevice(null);
            }
        }
        return 0;
    }


    /**
     * 设置选中的DMR设备
     */
    public void setCurDmrDevice(DmrDevice device) {
        // Acts only on a real change, so a device's subscription callback is not set up twice; the
        // choice is mirrored to the application for later screens.
        if (device != curDmrDevice) {
            curDmrDevice = device;
            application.curDmrDevice = curDmrDevice;
            if (curDmrDevice != null) {
                curDmrDevice.initSubscriptCallback(mHandler);
            }
        }
    }

    private void showToast(final String msg) {
        // Posts the toast to the UI thread, so it can be called from background callbacks.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                ToastUtils.showToast(msg);
            }
        });
    }


    /**
     * 播放音乐
     */
    private void playMusic(MusicInfo playMusic, String songName, String singer) {
        // lastDuration is updated even when nothing is sent, so the progress end value always
        // matches the track last chosen.
        lastDuration = playMusic.getDuration();
        // Tries once more to get the Wi-Fi address, because the URL below cannot be built without
        // it.
        if (SimpleHttpService.getWifiIpAddr() == null) {
            SimpleHttpService.initIpAddr(PlayMusicActivity2.this);
        }
        // Without a renderer or an address, the call only updates lastDuration; otherwise the URL
        // is the service's Wi-Fi address prefix followed by the track's path.
        if (null != curDmrDevice && SimpleHttpService.getWifiIpAddr() != null) {
            curDmrDevice.play(SimpleHttpService.getWifiIpAddr() + playMusic.getUrl(), callback);
            //手机播放进度信息
            MusicProgressTimer.getInstance().start(0, lastDuration);
            // The progress timer and display both restart at 0 with the track's duration as the
            // end, and playedTime is reset to match.
            setProgress(lastDuration, 0, false);
            playedTime = 0;
            curHost.setIsLocalMusic(1);
        }
    }
}
