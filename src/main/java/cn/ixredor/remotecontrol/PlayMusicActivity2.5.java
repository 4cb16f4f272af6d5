/*
 * An activity screen that controls one music zone on a networked host. A single click handler
 * routes each control button to commands sent through CommandUtils or ProtocolUtils, addressed by
 * hostIp, hostPort, setAddress and curHost. Many actions first test
 * MusicUtils.userJsonProtocol(curHost); when it holds they send a JSON-protocol command and
 * return. Otherwise they fall back to ProtocolUtils messages or, for local music (isLocalMusic
 * nonzero and source "7"), handle playback in the app using the shared timer, task, progress bar
 * and playedTime. Talk mode lazily creates one AudioRecordUtils, and the play list opens in a
 * bottom sheet that loads entries ten at a time into musicList.
 */
package cn.ixredor.remotecontrol;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.SeekBar;
import cn.ixredor.remotecontrol.adapter.PlayMusicListAdapter;
import cn.ixredor.remotecontrol.common.AudioRecordUtils;
import cn.ixredor.remotecontrol.common.CommConst;
import cn.ixredor.remotecontrol.common.CommandUtils;
import cn.ixredor.remotecontrol.common.ProtocolUtils;
import cn.ixredor.remotecontrol.common.ToastUtils;
import cn.ixredor.remotecontrol.common.Utils;
import cn.ixredor.remotecontrol.dlna.util.IConstants;
import cn.ixredor.remotecontrol.fragment.BottomUpFragment;
import cn.ixredor.remotecontrol.network.MusicZoneInfo;
import cn.ixredor.remotecontrol.network.SearchHostInfo;
import cn.ixredor.remotecontrol.network.SpecialInfo;
import cn.ixredor.remotecontrol.pulltorefresh.library.PullToRefreshBase;
import cn.ixredor.remotecontrol.pulltorefresh.library.PullToRefreshListView;
import cn.ixredor.remotecontrol.util.musiczone.MusicUtils;
import cn.ixredor.remotecontrol.weight.BaseActivity;
import cn.ixredor.remotecontrol.weight.MarqueeText;
import java.util.ArrayList;
import java.util.Timer;

@SuppressLint({ "NewApi", "HandlerLeak" })
public class PlayMusicActivity2 extends BaseActivity implements View.OnClickListener, IConstants {

    private MarqueeText titleTextView;
    // Starts true, so downloads are refused with the no-SD toast only after this is set to false.
    private boolean hasSd = true;
    private String hostIp = "";
    private int hostPort;
    private String hostType;
    private IxredorApplication application;
    private String setAddress;
    private BottomUpFragment mPartyFragment;
    // A value of 2 makes pause, collect and download refuse with a toast.
    private int partyState;
    private SeekBar progressBar;
    private int currentVolume;
    private String eqValue;
    private int trebleValue;
    private int bassValue;
    // Play mode cycled by the loop button through 0, 1, 2 and back to 0; the legacy protocol only
    // sees it as zero or nonzero.
    private int isSingle;
    private int channelId;
    // Peer id and IP used as the talk target when talkAction is nonzero, and when ending a talk
    // with no room chosen.
    private int peerId = 0;
    private String peerIp = null;
    private SearchHostInfo curHost;
    private MusicZoneInfo curRoom;
    private MusicZoneInfo musicZoneInfo;
    private String qPlay;
    private PlayMusicListAdapter musicListAdapter;
    // Backs the play-list adapter; its size is the offset used when loading more entries.
    private ArrayList<SpecialInfo> musicList = new ArrayList<>();
    // Compared with musicList.size() to decide whether another page can be requested.
    private int total;
    private AlertDialog voiceSearchDialog;
    private AudioRecordUtils recorderUtils;
    // Zero makes the party button show the zone list so a room can be chosen; any other value
    // talks straight to the peer.
    private int talkAction = 0;
    // Room chosen for talk; cancelVoiceSearchDialog ends the session with it and then clears it.
    private MusicZoneInfo speakRoom;
    // For each channel, 0 makes its title button open the channel and 1 close it; any other value
    // makes the button do nothing.
    private int channelState1;
    private int channelState2;

    @Override
    public void onClick(View v) {
        final Intent intent;
        switch (v.getId()) {
            case R.id.left_btn:
                finish();
                break;
            case R.id.titleBtn1:
                // Channel "00" is opened or closed, then its state is sent as "03" after opening
                // or "04" after closing; titleBtn2 does the same for channel "01".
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
            case R.id.party_btn:
                // Created on first use and reused afterwards; its ip is overwritten before each
                // talk command.
                if (recorderUtils == null) {
                    recorderUtils = new AudioRecordUtils(this, mHandler, hostIp, 0, 0);
                }
                if (talkAction == 0) {
                    showMusicZoneListDialog();
                } else {
                    // The recorder is pointed at the peer before setTalk, which passes 1 here and
                    // 0 when cancelVoiceSearchDialog ends the session.
                    recorderUtils.ip = peerIp;
                    CommandUtils.setTalk(0, peerIp, peerId, setAddress, "udp://", 1, CommConst.SAMPLE_RATE_16, false, curHost);
                    showVoiceSearchDialog();
                }

                break;
            case R.id.speak_close:
                // Relies on showVoiceSearchDialog having created voiceSearchDialog; closing it
                // also stops recording and ends the talk.
                voiceSearchDialog.dismiss();
                cancelVoiceSearchDialog();
                break;
            case R.id.play_set:
                // Hands the current zone settings and host to PlayerSetActivity as extras.
                intent = new Intent(PlayMusicActivity2.this, PlayerSetActivity.class);
                intent.putExtra("address", setAddress);
                intent.putExtra("channelId", channelId);
                intent.putExtra("hostIp", hostIp);
                intent.putExtra("hostPort", hostPort);
                intent.putExtra("hostType", hostType);
                intent.putExtra("voice", currentVolume);
                intent.putExtra("bass", bassValue);
                intent.putExtra("treble", trebleValue);
                intent.putExtra("eqValue", eqValue);
                intent.putExtra("musiczoneName", titleTextView.getText().toString());
                intent.putExtra("host", curHost);
                startActivity(intent);
                break;
            case R.id.play_next:// 下一首
                // JSON-protocol hosts get a direct next command and skip every local handling
                // below.
                if (MusicUtils.userJsonProtocol(curHost)) {
                    CommandUtils.setPlayerNext(hostIp, hostPort, setAddress, curHost);
                    return;
                }

                // The cached picture URL is cleared so the next track's cover is not mixed with
                // the old one.
                application.currentMusicPicUrl = null;
                // Remote playback: the local timer and task are stopped so the local progress
                // stops moving, then the host is told to skip, with 1 meaning next here and 0
                // meaning previous below.
                if (curHost.getIsLocalMusic() == 0 || !"7".equals(curRoom.getSoundSrc())) {
                    if (timer != null) {
                        timer.cancel();
                        timer = null;
                    }
                    if (myTimeTask != null) {
                        myTimeTask.cancel();
                        myTimeTask = null;
                    }
                    ProtocolUtils.sendPreNextSongMsg(hostIp, hostPort, setAddress, 1, curHost);
                    return;
                }
                // 本地音乐播放时，下一首
                if (myTimeTask != null) {
                    myTimeTask.cancel();
                    myTimeTask = null;
                }
                // Local playback: progress and playedTime go back to zero before the next track
                // starts.
                progressBar.setMax(0);
                progressBar.setProgress(0);
                playedTime = 0;
                playNextMusic();
                break;
            case R.id.play_prev:// 前一首
                if (MusicUtils.userJsonProtocol(curHost)) {
                    CommandUtils.setPlayerPrev(hostIp, hostPort, setAddress, curHost);
                    return;
                }

                application.currentMusicPicUrl = null;
                if (curHost.getIsLocalMusic() == 0 || !"7".equals(curRoom.getSoundSrc())) {
                    if (timer != null) {
                        timer.cancel();
                        timer = null;
                    }
                    if (myTimeTask != null) {
                        myTimeTask.cancel();
                        myTimeTask = null;
                    }
                    ProtocolUtils.sendPreNextSongMsg(hostIp, hostPort, setAddress, 0, curHost);
                    return;
                }
                // 本地音乐播放时，上一首
                if (myTimeTask != null) {
                    myTimeTask.cancel();
                    myTimeTask = null;
                }
                progressBar.setMax(0);
                progressBar.setProgress(0);
                playedTime = 0;
                playPreMusic();
                break;
            case R.id.play_playing:// 暂停
                // Each refusal shows a toast and returns without sending anything.
                if (partyState == 2) {
                    ToastUtils.showToast("Party状态时不支持播放暂停");
                    return;
                }

                // Sources "1" and "5" are rejected for pause.
                if (TextUtils.equals(curRoom.getSoundSrc(), "1") || TextUtils.equals(curRoom.getSoundSrc(), "5")) {
                    ToastUtils.showToast("电台不支持播放暂停");
                    return;
                }

                if (MusicUtils.userJsonProtocol(curHost)) {
                    // isPause equal to 1 sends pause; any other value sends resume.
                    if (musicZoneInfo.getIsPause() == 1) {
                        CommandUtils.setPlayerPause(hostIp, hostPort, setAddress, curHost);
                    } else {
                        CommandUtils.setPlayerResume(hostIp, hostPort, setAddress, curHost);
                    }
                    return;
                }

                // 判断播放的音乐是否为本地B接口播放的音乐
                if (curHost.getIsLocalMusic() != 0 && "7".equals(curRoom.getSoundSrc())) {
                    // Local playback is paused or resumed in the app according to
                    // application.isLocalPlaying rather than by a host command.
                    if (application.isLocalPlaying == 1) {
                        pauseMusic();
                    } else {
                        resumeMusic();
                    }
                    return;
                }
                ProtocolUtils.sendPlayPauseMsg(hostIp, hostPort, setAddress, curHost);
                break;
            case R.id.play_volume:
                showVolumeDialog();
                break;
            case R.id.play_loop:
                // 播放模式依次切换：0 -> 1 -> 2 -> 0
                int playMode;
                // Example: isSingle 1 becomes 2, then 0, then 1 again; playMode always equals the
                // new isSingle.
                if (isSingle == 2) {
                    isSingle = 0;
                    playMode = 0;
                } else if (isSingle == 1) {
                    isSingle = 2;
                    playMode = 2;
                } else {
                    isSingle = 1;
                    playMode = 1;
                }
                if (MusicUtils.userJsonProtocol(curHost)) {
                    CommandUtils.setPlayerMode(hostIp, hostPort, setAddress, playMode, curHost);
                    return;
                }

                // The legacy message only carries on or off, so modes 1 and 2 both send 1.
                ProtocolUtils.sendSingleSongMsg(hostIp, hostPort, setAddress, isSingle == 0 ? 0 : 1, curHost);
                break;
            case R.id.play_song_collect:// 收藏歌曲
                if (partyState == 2) {
                    ToastUtils.showToast("Party状态时不支持收藏");
                    return;
                }

                String isFavor = "01";
                int mark = 1;
                // Toggles the mark: a nonzero mark sends "00" (unlike), a zero mark sends "01"
                // (like).
                if (musicZoneInfo.getIsMark() != 0) {
                    isFavor = "00";
                    mark = 0;
                }

                if (MusicUtils.userJsonProtocol(curHost)) {
                    if (mark == 1)
                        CommandUtils.setPlayerLike(hostIp, hostPort, setAddress, -1, mark, curHost);
                    else CommandUtils.setPlayerUnlike(hostIp, hostPort, setAddress, -1, curHost);
                    return;
                }

                ProtocolUtils.sendCollectSong(hostIp, hostPort, setAddress, isFavor, curHost);
                break;
            case R.id.download: {// 歌曲下载

                if (partyState == 2) {
                    ToastUtils.showToast("Party状态时不支持下载");
                    return;
                }

                // This check reads musicZoneInfo, while the branches below read curRoom.
                if (!"f".equalsIgnoreCase(musicZoneInfo.getSoundSrc())) {
                    ToastUtils.showToast("非云音乐不支持下载");
                    return;
                }

                if (!hasSd) {
                    ToastUtils.showToast(getString(R.string.no_sd));
                } else {
                    // JSON-protocol hosts playing source "f" download the current track, passed as
                    // -1, and stop here.
                    if (MusicUtils.userJsonProtocol(curHost) && "f".equalsIgnoreCase(curRoom.getSoundSrc())) {
                        CommandUtils.setPlayerDownload(hostIp, hostPort, setAddress, -1, curHost);
                        break;
                    }
                    if (Utils.isNetHost(hostType)
                            && ("f".equalsIgnoreCase(curRoom.getSoundSrc()) || "7".equalsIgnoreCase(curRoom.getSoundSrc()))) {
                        if (Utils.isNewNetHost(hostType)) {
                            ToastUtils.showToast(getString(R.string.start_download));
                            CommandUtils.setShareAdd(hostIp, hostPort, setAddress, "http://", curHost);
                            break;
                        }
                        CommandUtils.setPlayerDownload(hostIp, hostPort, setAddress, -1, curHost);
                    }
                    // These host types playing source "7", or with qPlay "84", also request share
                    // info from the host.
                    if (("71".equals(hostType) || "7C".equals(hostType) || "7D".equals(hostType) || "0F".equals(hostType) || "73".equals(hostType))
                            && ("7".equalsIgnoreCase(curRoom.getSoundSrc()) || "84".equals(qPlay)))
                        CommandUtils.getShareInfo(hostIp, hostPort, curHost);
                }
            }
            break;
            case R.id.play_song_list: {// 播放列表
                // Only sources "f" and "d" have a play list.
                if (!"f".equalsIgnoreCase(musicZoneInfo.getSoundSrc())
                        && !"d".equalsIgnoreCase(musicZoneInfo.getSoundSrc())) {
                    ToastUtils.showToast("该主机的当前音源不支持播放列表");
                    return;
                }

                // The first page (offset 0, ten entries) is requested and the sheet is shown at
                // once with whatever musicList already holds.
                CommandUtils.getPlayMediaList(0, 10, setAddress, hostIp, hostPort, curHost);

                showMusicList();
                break;
            }
            case R.id.iv_create_party:// 创建party
                // Party commands first register the socket info, then call setParty with the
                // number after the first character of setAddress; parseInt throws if that rest is
                // not numeric. Action 3 is used for create and join, 0 for leave and 2 for
                // disband.
                if (Utils.isM7Host(hostType)) {
                    CommandUtils.setSocketInfo(setAddress, hostIp, CommConst.SERVER_PORT);
                    CommandUtils.setParty(Integer.parseInt(setAddress.substring(1)), 3, hostIp, hostPort, setAddress, curHost);
                } else {
                    ToastUtils.showToast("此设备没有party功能");
                }
                break;

            case R.id.iv_out_party:// 离开party
                if (Utils.isM7Host(hostType)) {
                    CommandUtils.setSocketInfo(setAddress, hostIp, CommConst.SERVER_PORT);
                    CommandUtils.setParty(Integer.parseInt(setAddress.substring(1)), 0, hostIp, hostPort, setAddress, curHost);
                } else {
                    ToastUtils.showToast("此设备没有party功能");
                }
                break;
            case R.id.iv_disband_party:// 解散party
                if (Utils.isM7Host(hostType)) {
                    CommandUtils.setSocketInfo(setAddress, hostIp, CommConst.SERVER_PORT);
                    CommandUtils.setParty(Integer.parseInt(setAddress.substring(1)), 2, hostIp, hostPort, setAddress, curHost);
                } else {
                    ToastUtils.showToast("此设备没有party功能");
                }
                break;
            case R.id.iv_join_party:// 加入party
                if (Utils.isM7Host(hostType)) {
                    CommandUtils.setSocketInfo(setAddress, hostIp, CommConst.SERVER_PORT);
                    CommandUtils.setParty(Integer.parseInt(setAddress.substring(1)), 3, hostIp, hostPort, setAddress, curHost);
                } else {
                    ToastUtils.showToast("此设备没有party功能");
                }
                break;
            case R.id.iv_dismiss_party:// 关闭party

                // Only closes the party sheet; no command is sent.
                mPartyFragment.dismiss();
                break;
            case R.id.iv_party:
                if (Utils.isM7Host(hostType)) {
                    showPartyFragment();
                } else {
                    ToastUtils.showToast("此设备无法使用party功能");
                }
                break;
            case R.id.auto_scan:
                // Shows a progress dialog before asking the host to scan for radio stations.
                showDialog1("搜台中...");
                CommandUtils.radioAutoScan(hostIp, hostPort, setAddress, curHost);
                break;
        }
    }

    // Ends a talk session: stops recording on the UI thread, then tells either the peer or the
    // chosen room to stop talking.
    private void cancelVoiceSearchDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Recording is stopped only if it is still running.
                if (recorderUtils != null && recorderUtils.recording)
                    recorderUtils.stopRecord();
            }
        });

        // 没有选中房间时结束与对端的对讲
        if (speakRoom == null) {
            // With no room chosen, the stop command goes to the peer saved in peerIp and peerId.
            recorderUtils.ip = peerIp;
            CommandUtils.setTalk(0, peerIp, peerId, setAddress, "udp://", 0, CommConst.SAMPLE_RATE_16, false, curHost);
        } else {
            Boolean broadcaseValue = false;
            if (speakRoom != null) {
                // The room numbered "0" and named "所有房间" means broadcast, so the broadcast flag is
                // set and the recorder port becomes 40000.
                if (speakRoom.getNo().equalsIgnoreCase("0") && speakRoom.getMusicZoneName().equalsIgnoreCase("所有房间")) {
                    broadcaseValue = true;
                    recorderUtils.port = 40000;
                }
                recorderUtils.ip = speakRoom.getHost().getHostIp();
                // The room's own host and its channel id, parsed as an int, address the stop
                // command.
                CommandUtils.setTalk(0, speakRoom.getHost().getHostIp(), Integer.parseInt(speakRoom.getChannelId()),
                        setAddress, "udp://", 0, CommConst.SAMPLE_RATE_16, broadcaseValue, speakRoom.getHost());
            } else {
                showMusicZoneListDialog();
            }
        }
        // Cleared so the next talk starts without a room.
        speakRoom = null;
    }

    // Builds a bottom sheet at 65 percent of the height holding a pull-to-refresh list of the
    // zone's play list.
    private void showMusicList() {
        final BottomUpFragment musicListFragment = new BottomUpFragment();
        View view = LayoutInflater.from(this).inflate(R.layout.fragment_music_list, null);
        musicListFragment.setContentView(view);
        musicListFragment.setHeightWrapContent(false);
        musicListFragment.setHeightPercent(65);
        // 下拉Listview
        final PullToRefreshListView mPullRefreshListView = (PullToRefreshListView) view.findViewById(R.id.pull_refresh_listView);
        // The adapter shares the musicList field, so the sheet shows changes made to that list.
        musicListAdapter = new PlayMusicListAdapter(this, musicList);
        mPullRefreshListView.getRefreshableView().setAdapter(musicListAdapter);
        mPullRefreshListView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row id, cast to int, indexes musicList, and that entry's specialId is parsed
                // to pick the song to play.
                CommandUtils.playMusicMsg(hostIp, hostPort, Integer.parseInt(musicList.get((int) id).getSpecialId()), setAddress, curHost);
            }
        });
        mPullRefreshListView.setOnLoadMoreListener(new PullToRefreshBase.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // More is requested only while loaded entries are fewer than total; for example
                // with 20 loaded and total 35 the next request starts at 20 for 10 entries.
                if (total > musicList.size()) {
                    CommandUtils.getPlayMediaList(musicList.size(), 10, setAddress, hostIp, hostPort, curHost);
                }
                // The loading indicator is cleared whether or not a request was sent.
                mPullRefreshListView.onRefreshComplete();
            }
        });
        mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh always asks again from offset 0.
                mPullRefreshListView.onRefreshComplete();
                CommandUtils.getPlayMediaList(0, 10, setAddress, hostIp, hostPort, curHost);
            }
        });
        mPullRefreshListView.setOnErrorListener(new PullToRefreshListView.OnErrorListener() {
            @Override
            public void onError(String error) {
                // Any list error is shown with its message and closes the sheet.
                ToastUtils.showToast("播放列表出现异常：" + error);
                musicListFragment.dismiss();
            }
        });
        musicListFragment.show(getSupportFragmentManager(), "musicListFragment");
    }

    // Local playback position, reset to zero when the track changes.
    private int playedTime;
    // Timer and task for local progress; on remote track changes both are cancelled and set to
    // null.
    private Timer timer = null;
    private MyTimeTask myTimeTask;

}
