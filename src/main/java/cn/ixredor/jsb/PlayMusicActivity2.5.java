package cn.ixredor.jsb;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.SeekBar;
import cn.ixredor.jsb.common.AudioRecordUtils;
import cn.ixredor.jsb.common.CommConst;
import cn.ixredor.jsb.common.CommandUtils;
import cn.ixredor.jsb.common.ProtocolUtils;
import cn.ixredor.jsb.common.ToastUtils;
import cn.ixredor.jsb.common.Utils;
import cn.ixredor.jsb.fragment.BottomUpFragment;
import cn.ixredor.jsb.network.MusicZoneInfo;
import cn.ixredor.jsb.network.SearchHostInfo;
import cn.ixredor.jsb.util.musiczone.MusicUtils;
import cn.ixredor.jsb.weight.BaseActivity;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Player screen for one music zone. Each click becomes a host command, sent through CommandUtils
 * when MusicUtils.userJsonProtocol(curHost) holds and through ProtocolUtils otherwise.
 */
public class PlayMusicActivity2 extends BaseActivity implements
        View.OnClickListener {
    private AudioRecordUtils recorderUtils;
    /**
     * Loop mode state, stepped 0 -> 1 -> 2 -> 0 by the play_loop button.
     */
    private int isSingle;
    private String hostType;
    private String setAddress;
    private String hostIp = "";
    private int hostPort;
    private BottomUpFragment mPartyFragment;
    private int currentVolume;
    private int bassValue;
    private int trebleValue;
    private String eqValue;
    private String qPlay;
    private int channelState1, channelState2;
    private SeekBar progressBar;
    private int playedTime;
    private IxredorApplication application;
    private MyTimeTask myTimeTask;
    private MusicZoneInfo musicZoneInfo;
    private boolean hasSd = true;
    private int channelId;
    private MusicZoneInfo curRoom;
    private SearchHostInfo curHost;
    private AlertDialog voiceSearchDialog;
    private Timer timer;
    private int peerId = 0;
    private String peerIp = null;
    /**
     * The value 2 blocks collecting and downloading, and blocks play/pause on Android hosts.
     */
    private int partyState;
    private MusicZoneInfo speakRoom;
    /**
     * TimerTask runs on the Timer's background thread, so it only posts message 1 to mHandler and
     * leaves view work to the handler.
     */
    private class MyTimeTask extends TimerTask {
        @Override
        public void run() {
            Message message = mHandler.obtainMessage(1);
            mHandler.sendMessage(message);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.party_btn:
                methodRequiresAudioPermission();
                break;
            case R.id.left_btn:
                finish();
                break;
            case R.id.speak_close:
                voiceSearchDialog.dismiss();
                cancelVoiceSearchDialog();
                break;
            case R.id.play_source:
                showSourceDialog();
                break;
            case R.id.play_song_list:
                // Only sources "f", "d" and "2" get a list request; every other source just shows
                // the toast.
                if ("f".equalsIgnoreCase(musicZoneInfo.getSoundSrc())
                        || "d".equalsIgnoreCase(musicZoneInfo.getSoundSrc())
                        || "2".equalsIgnoreCase(musicZoneInfo.getSoundSrc())) {
                    CommandUtils.getPlayMediaList(0, 10,
                            setAddress, hostIp, hostPort, curHost);
                    showMusicList();
                } else {
                    ToastUtils.showToast("该主机的当前音源不支持播放列表");
                }
                break;
            case R.id.play_song_collect:
                if (partyState == 2) {
                    ToastUtils.showToast("Party状态时不支持收藏");
                    return;
                }
                String order;
                int isLike;
                // An isMark of 0 marks the song (order "01", like); any other value unmarks it
                // (order "00").
                if (musicZoneInfo.getIsMark() == 0) {
                    order = "01";
                    isLike = 1;
                } else {
                    order = "00";
                    isLike = 0;
                }
                if (MusicUtils.userJsonProtocol(curHost)) {
                    if (isLike == 1) {
                        CommandUtils.setPlayerLike(hostIp, hostPort,
                                setAddress, -1, isLike, curHost);
                    } else {
                        CommandUtils.setPlayerUnlike(hostIp, hostPort,
                                setAddress, -1, curHost);
                    }
                } else {
                    ProtocolUtils.sendCollectSong(hostIp, hostPort, setAddress, order,
                            curHost);
                }

                break;
            case R.id.play_playing:
                // Pause is refused in party state 2 only when hostType is non-empty and an Android
                // host.
                if ((partyState == 2) && !TextUtils.isEmpty(hostType) && (Utils.isAndroidHost(hostType))) {
                    ToastUtils.showToast("Party状态时不支持播放暂停");
                    return ;
                }

                // Sources "1" and "5" are refused with the radio message before any protocol is
                // chosen.
                if (TextUtils.equals(curRoom.getSoundSrc(), "1") || TextUtils.equals(curRoom.getSoundSrc(), "5")) {
                    ToastUtils.showToast("电台不支持播放暂停");
                    return;
                } else {
                    if (MusicUtils.userJsonProtocol(curHost)) {
                        // An isPause of 1 sends pause; any other value sends resume.
                        if (musicZoneInfo.getIsPause() == 1) {
                            CommandUtils.setPlayerPause(hostIp, hostPort, setAddress, curHost);
                        } else {
                            CommandUtils.setPlayerResume(hostIp, hostPort, setAddress, curHost);
                        }
                    } else {
                        // On the legacy protocol nothing is sent when the host plays local music
                        // and the source is "7".
                        if (curHost.getIsLocalMusic() == 0 || !"7".equals(curRoom.getSoundSrc())) {
                            ProtocolUtils.sendPlayPauseMsg(hostIp, hostPort,
                                    setAddress, curHost);
                        }
                    }
                }

                break;
            case R.id.play_prev:
                if (MusicUtils.userJsonProtocol(curHost)) {
                    CommandUtils.setPlayerPrev(hostIp, hostPort, setAddress, curHost);
                } else {
                    // Cleared for every legacy prev request, including the local-music branch
                    // below.
                    application.currentMusicPicUrl = null;
                    if (curHost.getIsLocalMusic() == 0 || !"7".equals(curRoom.getSoundSrc())) {
                        // A cancelled java.util.Timer cannot be rescheduled, so it is nulled and a
                        // new one is needed later.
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
                        // Here only the task is cancelled; the Timer stays. Progress and
                        // playedTime restart at 0.
                        if (myTimeTask != null) {
                            myTimeTask.cancel();//结束计时器
                            myTimeTask = null;
                        }
                        progressBar.setMax(0);
                        progressBar.setProgress(0);
                        playedTime = 0;
                    }
                }
                break;
            case R.id.play_next:
                if (MusicUtils.userJsonProtocol(curHost)) {
                    CommandUtils.setPlayerNext(hostIp, hostPort, setAddress, curHost);
                }
                break;
            case R.id.play_volume:
                showVolumeDialog();
                break;
            case R.id.play_loop:
                int playModel;
                // Worked cycle: isSingle 0 sends mode 1, 1 sends mode 2, and 2 sends mode 0. The
                // legacy message carries only on/off, so modes 1 and 2 both send 1.
                if (isSingle == 2) {
                    playModel = 0;
                    isSingle = 0;
                } else if (isSingle == 1) {
                    playModel = 2;
                    isSingle = 2;
                } else {
                    playModel = 1;
                    isSingle = 1;
                }
                if (MusicUtils.userJsonProtocol(curHost)) {
                    CommandUtils.setPlayerMode(hostIp, hostPort, setAddress, playModel, curHost);
                } else {
                    boolean single = isSingle != 0;
                    ProtocolUtils.sendSingleSongMsg(hostIp, hostPort, setAddress,
                            (single?1:0), curHost);
                }
                break;
            case R.id.play_set:
                Intent intent = new Intent(PlayMusicActivity2.this,
                        PlayerSetActivity.class);
                intent.putExtra("address", setAddress);
                intent.putExtra("channelId", channelId);
                intent.putExtra("hostIp", hostIp);
                intent.putExtra("hostPort", hostPort);
                intent.putExtra("hostType", hostType);
                intent.putExtra("voice", currentVolume);
                intent.putExtra("bass", bassValue);
                intent.putExtra("treble", trebleValue);
                intent.putExtra("eqValue", eqValue);
                intent.putExtra("musiczoneName",curRoom.getMusicZoneName());
                intent.putExtra("host", curHost);
                startActivity(intent);
                break;
            case R.id.titleBtn1:
                // State 0 opens and reports "03"; state 1 closes and reports "04"; any other state
                // sends nothing.
                if (channelState1 == 0) {
                    CommandUtils.openChannel(hostIp, hostPort, "00", curHost);
                    CommandUtils.sendChannelState(hostIp, hostPort, "00", "03", curHost);
                } else if (channelState1 == 1) {
                    CommandUtils.closeChannel(hostIp, hostPort, "00", curHost);
                    CommandUtils.sendChannelState(hostIp, hostPort, "00", "04", curHost);
                }
                break;
            case R.id.titleBtn2:
                if (channelState2 == 0) {
                    CommandUtils.openChannel(hostIp, hostPort, "01", curHost);
                    CommandUtils.sendChannelState(hostIp, hostPort, "01", "03", curHost);
                } else if (channelState2 == 1) {
                    CommandUtils.closeChannel(hostIp, hostPort, "01", curHost);
                    CommandUtils.sendChannelState(hostIp, hostPort, "01", "04", curHost);
                }
                break;
            case R.id.iv_party:
                // Party actions are allowed only for M7 hosts or host types "61" and "64". The
                // same gate is repeated in each party case.
                if (Utils.isM7Host(hostType) || "61".equalsIgnoreCase(hostType) || "64".equalsIgnoreCase(hostType)) {
                    showPartyFragment();
                } else {
                    ToastUtils.showToast("此设备无法使用party功能");
                }
                break;
            case R.id.iv_create_party:
                if (Utils.isM7Host(hostType) || "61".equalsIgnoreCase(hostType) || "64".equalsIgnoreCase(hostType)) {
                    // Socket info is set before every setParty call. The first character of
                    // setAddress is dropped and the rest must parse as an int: a tail of "12"
                    // gives 12. An address of length 0, or one with a non-numeric tail, throws.
                    CommandUtils.setSocketInfo(setAddress, hostIp, CommConst.SERVER_PORT);
                    // Create and join send the same code 3; leave sends 0 and disband sends 2.
                    CommandUtils.setParty(Integer.parseInt(setAddress.substring(1)), 3, hostIp, hostPort, setAddress, curHost);
                } else {
                    ToastUtils.showToast("此设备没有party功能");
                }

                break;
            case R.id.iv_dismiss_party:
                mPartyFragment.dismiss();
                break;
            case R.id.iv_join_party:
                if (Utils.isM7Host(hostType) || "61".equalsIgnoreCase(hostType) || "64".equalsIgnoreCase(hostType)) {
                    CommandUtils.setSocketInfo(setAddress, hostIp, CommConst.SERVER_PORT);
                    CommandUtils.setParty(Integer.parseInt(setAddress.substring(1)), 3, hostIp, hostPort, setAddress, curHost);
                } else {
                    ToastUtils.showToast("此设备没有party功能");
                }
                break;
            case R.id.iv_out_party:
                if (Utils.isM7Host(hostType) || "61".equalsIgnoreCase(hostType) || "64".equalsIgnoreCase(hostType)) {
                    CommandUtils.setSocketInfo(setAddress, hostIp, CommConst.SERVER_PORT);
                    CommandUtils.setParty(Integer.parseInt(setAddress.substring(1)), 0, hostIp, hostPort, setAddress, curHost);
                } else {
                    ToastUtils.showToast("此设备没有party功能");
                }
                break;
            case R.id.iv_disband_party:
                if (Utils.isM7Host(hostType) || "61".equalsIgnoreCase(hostType) || "64".equalsIgnoreCase(hostType)) {
                    CommandUtils.setSocketInfo(setAddress, hostIp, CommConst.SERVER_PORT);
                    CommandUtils.setParty(Integer.parseInt(setAddress.substring(1)), 2, hostIp, hostPort, setAddress, curHost);
                } else {
                    ToastUtils.showToast("此设备没有party功能");
                }
                break;
            case R.id.auto_scan:
                showDialog1("搜台中...");
                CommandUtils.radioAutoScan(hostIp, hostPort,
                        setAddress, curHost);
                break;
            case R.id.download:

                // Checks run in order: party state, cloud source on musicZoneInfo, then SD card.
                // Later branches read curRoom's source instead.
                if (partyState == 2) {
                    ToastUtils.showToast("Party状态时不支持下载");
                    return ;
                }

                if (!"f".equalsIgnoreCase(musicZoneInfo.getSoundSrc())) {
                    ToastUtils.showToast("非云音乐不支持下载");
                    return;
                }
                if (!hasSd) {
                    ToastUtils.showToast(getString(R.string.no_sd));
                    return;
                }
                if (MusicUtils.userJsonProtocol(curHost) && "f".equalsIgnoreCase(curRoom.getSoundSrc())) {
                    CommandUtils.setPlayerDownload(hostIp, hostPort, setAddress, -1, curHost);
                } else {
                    if (Utils.isNetHost(hostType)) {
                        if ("f".equalsIgnoreCase(curRoom.getSoundSrc()) || "7".equalsIgnoreCase(curRoom.getSoundSrc())) {
                            // New net hosts get a share-add request and return early, so they skip
                            // the share-info query below. Older net hosts download and can still
                            // reach it.
                            if (Utils.isNewNetHost(hostType)) {
                                ToastUtils.showToast(getString(R.string.start_download));
                                CommandUtils.setShareAdd(hostIp, hostPort, setAddress, "http://", curHost);
                                return;
                            } else {
                                CommandUtils.setPlayerDownload(hostIp, hostPort, setAddress, -1, curHost);
                            }
                        }
                    }
                    // Share info is asked only for the listed host types, and only when the source
                    // is "7" or qPlay is "84".
                    if (("71".equals(hostType) || "7C".equals(hostType)
                            || "7D".equals(hostType) || "7E".equals(hostType)
                            || "7F".equals(hostType) || "90".equals(hostType)
                            || "0F".equals(hostType) || "73".equals(hostType))
                            && ("7".equalsIgnoreCase(curRoom.getSoundSrc())
                            || "84".equals(qPlay))) {
                        CommandUtils.getShareInfo(hostIp, hostPort, curHost);
                    }
                }

                break;
            default:
                break;
        }
    }

    private void cancelVoiceSearchDialog() {
        // runOnUiThread runs at once when called from the UI thread, as it is from onClick, so
        // recording has stopped before setTalk is sent.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (recorderUtils != null && recorderUtils.recording) {
                    recorderUtils.stopRecord();
                }
            }
        });
        // With no chosen room the talk is closed toward the stored peer. recorderUtils must be
        // non-null on both paths, because its fields are written directly.
        if (speakRoom == null) {
            Boolean isAllRooms = false;
            recorderUtils.ip = peerIp;
            CommandUtils.setTalk(0,peerIp,
                    peerId, setAddress, "udp://", 0, CommConst.SAMPLE_RATE_16, isAllRooms,curHost);
        }else {
            if (speakRoom != null) {
                Boolean isAllRooms = false;
                // The all-rooms entry is matched by No "0" plus its display name; only then is the
                // recorder port set to 40000. Otherwise the port keeps its previous value.
                if (speakRoom.getNo().equalsIgnoreCase("0") && speakRoom.getMusicZoneName().equalsIgnoreCase("所有房间")) {
                    isAllRooms = true;
                    //判断是不是所有房间
                    recorderUtils.port = 40000;
                }
                recorderUtils.ip = speakRoom.getHost().getHostIp();
                CommandUtils.setTalk(0, speakRoom.getHost().getHostIp(),
                        Integer.parseInt(speakRoom.getChannelId()), setAddress, "udp://", 0, CommConst.SAMPLE_RATE_16, isAllRooms,speakRoom.getHost());
            }else {
                showMusicZoneListDialog();
            }
        }
    }
}
