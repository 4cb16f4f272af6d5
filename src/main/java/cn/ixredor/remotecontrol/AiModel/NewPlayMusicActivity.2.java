package cn.ixredor.remotecontrol.AiModel;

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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.ixredor.remotecontrol.CameraActivity3;
import cn.ixredor.remotecontrol.MusicEntryActivity;
import cn.ixredor.remotecontrol.R;
import cn.ixredor.remotecontrol.IxredorApplication;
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

import com.bumptech.glide.Glide;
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
 * Screen for one music zone's playback. Host replies, timer ticks and DLNA player events all reach
 * mHandler as messages, and every UI change below happens there. HandlerLeak is suppressed for
 * that anonymous handler, which keeps a reference to this activity.
 */
@SuppressLint({"NewApi", "HandlerLeak"})
public class NewPlayMusicActivity extends Activity implements View.OnClickListener,
        View.OnTouchListener, IConstants {
    private ImageView downloadImg;
    private ImageView collectSongBtn;
    private int currentVolume;
    private TextView titleTextView;
    private CircleImageView midImg;
    private ImageView cizhenImg;
    private TextView songName;
    private SeekBar progressBar;
    private TextView playTime;
    private TextView hotalTime;
    private VerticalSeekBar verticalSeekBar;
    private IxredorApplication application;
    private ImageView playView;
    private ImageView loopImageView;
    private ImageView mutedView;
    // 1 while the zone is playing and 0 when stopped, copied from the zone state. The one-second
    // tick only advances the clock while this is 1.
    private int isPause;
    private ImageView btRender;
    private TextView channelBtn1;
    private TextView channelBtn2;
    private int channelState1;
    private int channelState2;
    private Timer timer;
    private MyTimeTask myTimeTask;
    // 1 means single-track loop: at the end of a track the elapsed clock restarts instead of
    // stopping.
    private int isSingle;
    private ArrayList<SearchHostInfo> hostList;
    private String hostIp = "";
    private int hostPort;
    private MusicZoneInfo musicZoneInfo;
    private MediaPlayer mediaPlayer;
    private AudioRecordUtils recorderUtils;
    private String hostType;
    private int recordPort;
    private int channelId;
    private Button enterBtn;
    private String usb;
    private MusicZoneInfo curRoom;
    private String setAddress;
    private SearchHostInfo curHost;
    private String titleName = null;
    private String errMsg = null;
    private ViewPager viewPager;
    // 1 only while the user drags the volume bar, so volume set from host replies is never sent
    // back to the host.
    private int touchFlag = 0;
    // Cleared when the host reports no SD card for source "2". While false, later replies never
    // show the download button.
    private boolean hasSd = true;
    // Set by a type-0 zone state. Message 2 leaves the screen while it is still false.
    private boolean isPownOn = false;
    private String eqValue;
    private int bassValue;
    private int trebleValue;
    private int volumeProgress;
    private ImageView album;
    private Toast toast;
    private SpecialAdapter2 specialAdapter;
    private ArrayList<SpecialInfo> musicList = new ArrayList<SpecialInfo>();
    // Starts at -1 so the first volume change always passes the 100 ms gap check.
    private long lastSeekTime = -1;
    private int pageNum;
    private int hasCollect;
    private int talkAction = 0;
    private Boolean broadcast = false;
    private int peerId = 0;
    private String peerIp = null;
    private int isWaitingPort = 0;
    private EditText rightBtn;
    private MusicZoneInfo speakRoom;
    private String qPlay;
    private AlertDialog voiceSearchDialog;
    private DmrDevice curDmrDevice;
    // Elapsed seconds of the current track. MyTimeTask advances it once a second, and a new song
    // resets it to zero.
    private int playedTime;
    // Track length in the same unit as playedTime. It stays at 1 until a total time arrives, and
    // that 1 is what keeps the tick from being started.
    private int hotalM = 1;
    private int playPosition;
    private List<MusicInfo> localMusicList = new ArrayList<>();
    private long lastDuration = 0L;

    // Runs on the Timer thread and only posts message 1, so the clock and progress bar are updated
    // on the handler's thread.
    private class MyTimeTask extends TimerTask {
        @Override
        public void run() {
            Message msg = mHandler.obtainMessage(1);
            mHandler.sendMessage(msg);
        }
    }

    // The title and rightBtn refresh before the switch run for every message, so curRoom, curHost
    // and the views must be set before the first message is posted.
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The right button only works for source "f" on a net host or for source "1" on a new
            // net host.
            if ((("f".equalsIgnoreCase(curRoom.getSoundSrc())) && (Utils
                    .isNetHost(application.hostType)))
                    || (("1".equalsIgnoreCase(curRoom.getSoundSrc())) && (Utils.isNewNetHost(hostType)))) {
                rightBtn.setEnabled(true);
            } else {
                rightBtn.setEnabled(false);
            }
            // The source code picks the suffix after the title, and unknown codes show the bare
            // title. Nothing changes while titleName is null.
            if (titleName != null) {
                if ("2".equals(curRoom.getSoundSrc())){
                    titleTextView.setText(titleName
                            + "-"+getString(R.string.src_mp32));
                }else if ("f".equalsIgnoreCase(curRoom.getSoundSrc())) {
                    titleTextView.setText(titleName
                            + "-"+getString(R.string.src_cloud));
                } else if ("5".equalsIgnoreCase(curRoom.getSoundSrc())) {
                    titleTextView.setText(titleName
                            + "-"+getString(R.string.src_net_fm));
                }else if ("d".equalsIgnoreCase(curRoom.getSoundSrc())) {
                    titleTextView.setText(titleName
                            +"-"+ getString(R.string.src_sd));
                } else if ("7".equalsIgnoreCase(curRoom.getSoundSrc())) {
                    titleTextView.setText(titleName
                            +"-"+getString(R.string.qplay));
                } else if ("6".equalsIgnoreCase(curRoom.getSoundSrc())) {
                    titleTextView.setText(titleName + "-"
                            + getString(R.string.aplay));
                } else {
                    titleTextView.setText(titleName);
                }
            }

            switch (msg.what) {
                case 1: // 更新进度条
                    if (specialAdapter != null) {
                        specialAdapter.notifyDataSetChanged();
                    }
                    // Ticks that arrive while paused change nothing except the adapter refresh.
                    if (isPause == 1) {
                        playedTime = playedTime + 1;
                        // Formats as mm:ss; e.g. 125 gives "02:05". Minutes past 99 get three
                        // digits.
                        String min = String.valueOf(playedTime / 60);
                        if (min.length() == 1) {
                            min = "0" + min;
                        }
                        String seconds = String.valueOf(playedTime % 60);
                        if (seconds.length() == 1) {
                            seconds = "0" + seconds;
                        }
                        // The text stops at the total so it never reads past the end, while the
                        // bar is still set.
                        if (playedTime <= hotalM) {
                            playTime.setText(min + ":" + seconds);
                        }
                        progressBar.setMax(hotalM);
                        progressBar.setProgress(playedTime);
                        // Reaching the end stops the tick unless single loop is on. With single
                        // loop, the count restarts from 0 and a fresh task is scheduled on the
                        // existing timer.
                        if (playedTime == hotalM) {// 单曲循环
                            if (isSingle == 0) {
                                if (myTimeTask != null) {
                                    myTimeTask.cancel();
                                    myTimeTask = null;
                                }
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
                    // Leaves for the entry screen only if no type-0 zone state has been seen yet.
                    if (!isPownOn) {
                        Toast.makeText(NewPlayMusicActivity.this, "当前音乐区被关闭",
                                Toast.LENGTH_LONG).show();
                        Intent intent = new Intent(NewPlayMusicActivity.this,
                                MusicEntryActivity.class);
                        startActivity(intent);
                        finish();
                    }
                    break;
                case 168:
                    String volumnStr = (String) msg.obj;
                    // The host sends tenths; e.g. "95" becomes 9.5. A non-numeric string throws
                    // here.
                    double volumeValue = Double.valueOf(volumnStr) / 10;
                    updateVolumn(volumeValue);
                    break;
                case 11:
                    // Any non-null host IP closes this screen; the value itself is not compared.
                    String tempHostIp = (String) msg.obj;
                    if (tempHostIp != null) {
                        finish();
                    }
                    break;
                case 12:
                    MusicZoneInfo music = (MusicZoneInfo) msg.obj;
                    songName.setText(music.getMusicName());
                    // A new song resets the clock and stops the tick. The next zone state that
                    // carries times starts it again.
                    playedTime = 0;
                    progressBar.setProgress(playedTime);
                    playTime.setText("00:00");
                    if (myTimeTask != null) {
                        myTimeTask.cancel();
                        myTimeTask = null;
                    }
                    // Album art is only loaded for cloud source "f" on host type "55" or a net
                    // host. Without a picture URL the disc image goes back to the default.
                    if (curRoom.getSoundSrc().equalsIgnoreCase("f")
                            && (curHost.getHostType().equals("55") || Utils.isNetHost(curHost.getHostType()))) {
                        if (application.currentMusicPicUrl != null && application.currentMusicPicUrl.length() > 0) {
                            Glide.with(NewPlayMusicActivity.this).load(application.currentMusicPicUrl).into(album);
                        } else {
                            midImg.setImageResource(R.drawable.play_mid);
                        }
                    }
                    break;
                case 13:
                    if (curRoom.getIsMark() == 0) {
                        collectSongBtn.setImageResource(R.drawable.collect);
                    } else {
                        collectSongBtn.setImageResource(R.drawable.collect_clicked);
                    }
                    break;
                case 14:
                    toast = Toast.makeText(NewPlayMusicActivity.this,getString(R.string.search_fm_start), Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    break;
                case 15:
                    toast = Toast.makeText(NewPlayMusicActivity.this,getString(R.string.search_fm_end), Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    break;
                case 16:
                    application = (IxredorApplication) NewPlayMusicActivity.this.getApplication();
                    String wifiRecvData = (String) msg.obj;
                    // backIp and backChannelId stay null and -1 when the outer JSON lacks those
                    // keys.
                    String backIp = null;
                    int backChannelId = -1;
                    try {
                        JSONObject json = new JSONObject(wifiRecvData);
                        // The key checks are plain substring tests on the raw text. They run
                        // before getString/getInt so that an absent key doesn't throw.
                        if (wifiRecvData != null
                                && wifiRecvData.contains("Ip")) {
                            backIp = json.getString("Ip");
                        }
                        if (wifiRecvData != null
                                && wifiRecvData.contains("ChannelId")) {
                            backChannelId = json.getInt("ChannelId");
                        }

                        // The payload sits inside msg. The first 8 and last 2 characters are
                        // dropped, so a 14-character msg keeps the 4 characters at positions 8 to
                        // 11. The rest is hex text that is turned into UTF-8 JSON below.
                        if (wifiRecvData.contains("msg")) {
                            wifiRecvData = json.getString("msg");
                            wifiRecvData = wifiRecvData.substring(8,
                                    wifiRecvData.length() - 2);
                        }
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }

                    wifiRecvData = wifiRecvData.toUpperCase();
                    byte[] byteArrays = StringUtils.hexStringToByte(wifiRecvData);
                    try {
                        wifiRecvData = new String(byteArrays, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    Gson gson = new Gson();
                    // Only replies from the current host reach the branches below. The talk.info
                    // and talk.set handling after this block runs for any sender.
                    if (backIp.equalsIgnoreCase(curHost.getHostIp())) {
                        // These are substring tests on the whole reply, checked in order, so a
                        // reply that names several commands takes the first matching branch.
                        if (wifiRecvData != null
                                && wifiRecvData.contains("system.info")) {
                            SystemInfoAck systemInfoAck = gson.fromJson(wifiRecvData,
                                    new TypeToken<SystemInfoAck>() {
                                    }.getType());
                            if (systemInfoAck != null) {
                                SystemInfoArgAck arg = systemInfoAck.getArg();
                                if ("60".equals(hostType)) {
                                    channelBtn1.setText(arg.I7name1);
                                    channelBtn2.setText(arg.I7name2);
                                }
                                curRoom.setCloudType(arg.cloudType);
                                if ("71".equals(hostType)
                                        || "7C".equals(hostType)
                                        || "7D".equals(hostType)
                                        || "73".equals(hostType)) {
                                    // For these host types, a reply without "bt" counts as having
                                    // Bluetooth.
                                    if (wifiRecvData.contains("bt")) {
                                        application.hasBlueTooth = arg.bt;
                                    } else {
                                        application.hasBlueTooth = 1;
                                    }
                                }
                                // No internet returns at once, so the SD state and the talk
                                // handling below are skipped for this reply. Android hosts get no
                                // toast.
                                if (arg.internet == 0) { //外网断
                                    if (Utils.isAndroidHost(hostType)) {
                                        return;
                                    }
                                    Toast.makeText(NewPlayMusicActivity.this, "主机没有连接外网", Toast.LENGTH_LONG).show();
                                    return;
                                } else if (arg.sd == 0 && !Utils.isYHost(hostType)
                                        && curRoom.getSoundSrc().equals("2")) {
                                    hasSd = false;
                                    Toast.makeText(NewPlayMusicActivity.this, getString(R.string.no_sd), Toast.LENGTH_LONG).show();
                                    downloadImg.setVisibility(View.GONE);
                                    return;
                                } else {
                                    hasSd = true;
                                }
                            }
                        } else if (wifiRecvData != null && wifiRecvData.contains("list.mediaList")) {
                            try {
                                JSONObject jsonObject = new JSONObject(wifiRecvData);
                                // A change notice does not carry the list. New net hosts
                                // re-request the first page (start 0, count 10), and pageNum
                                // restarts at 1.
                                if (wifiRecvData.contains("notify")) {
                                    if (Utils.isNewNetHost(hostType)) {
                                        pageNum = 1;
                                        CommandUtils.getPlayMediaList(0, 10, setAddress, hostIp, hostPort, curHost);
                                    }
                                    return;
                                } else {
                                    // Replies whose text contains "begin" are appended to the
                                    // current list; any other reply replaces it.
                                    if (!wifiRecvData.contains("begin")) {
                                        musicList.clear();
                                    }
                                    JSONArray nodeList = jsonObject.optJSONObject("arg").optJSONArray("nodeList");
                                    for (int i = 0; i < nodeList.length(); i++) {
                                        JSONObject jo = nodeList.getJSONObject(i);
                                        SpecialInfo info = new SpecialInfo();
                                        info.setSpecialId(jo.getString("id"));
                                        // A node without an id or name throws and ends the loop in
                                        // the catch below. Nodes already added stay in the list.
                                        if (jo.getString("name") != null) {
                                            info.setSpecialName(jo.getString("name"));
                                        }
                                        musicList.add(info);
                                    }
                                    if (specialAdapter != null) {
                                        specialAdapter.notifyDataSetChanged();
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else if (wifiRecvData != null && wifiRecvData.contains("player.info")) {
                            Log.i("PlayMusicActivity", "2807 wifiRecvData: " + wifiRecvData);
                            // The current id and name are stored in the application for sources
                            // "f", "2" and "5" only.
                            if (curRoom.getSoundSrc().equalsIgnoreCase("f") || curRoom.getSoundSrc().equalsIgnoreCase("2") || curRoom.getSoundSrc().equalsIgnoreCase("5")) {
                                try {
                                    JSONObject jsonObject = new JSONObject(
                                            wifiRecvData);
                                    int id = jsonObject.optJSONObject("arg").getInt("id");
                                    String name = jsonObject.optJSONObject("arg").getString("name");
                                    application.musicId = id;
                                    application.musicName = name;
                                    songName.setText(name);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            if (curRoom.getSoundSrc().equalsIgnoreCase("f")) {
                                try {
                                    JSONObject jsonObject = new JSONObject(
                                            wifiRecvData);
                                    // download==1 hides the button. Any other value shows it when
                                    // an SD card is present.
                                    if (wifiRecvData.contains("download")) {
                                        int downloadValue = jsonObject.optJSONObject("arg").getInt("download");
                                        if (downloadValue == 1) {
                                            downloadImg.setVisibility(View.GONE);
                                        } else {
                                            if (hasSd) {
                                                downloadImg.setVisibility(View.VISIBLE);
                                            }
                                        }
                                        // For new net hosts on "f" or "7", this shows the button
                                        // whenever hasSd is true, overriding download==1 from
                                        // above.
                                        if (Utils.isNewNetHost(hostType) && ("f".equalsIgnoreCase(curRoom.getSoundSrc()) || "7".equalsIgnoreCase(curRoom.getSoundSrc()))) {
                                            if (hasSd) {
                                                downloadImg.setVisibility(View.VISIBLE);
                                            }
                                        }else {
                                            if (!hasSd) {
                                                downloadImg.setVisibility(View.GONE);
                                            }
                                        }
                                    }
                                    if (wifiRecvData.contains("like")) {
                                        if (Utils.isNewNetHost(hostType)) {
                                            if (jsonObject.optJSONObject("arg").getInt("like") == 0) {
                                                collectSongBtn.setImageResource(R.drawable.collect);
                                            } else {
                                                collectSongBtn.setImageResource(R.drawable.collect_clicked);
                                            }
                                        }
                                    }

                                    if (wifiRecvData.contains("picUrl")) {
                                        // Art from another channel's reply is ignored. A reply
                                        // without picUrl resets this channel to the default album
                                        // image.
                                        if (backChannelId == channelId) {
                                            application.currentMusicPicUrl = jsonObject
                                                    .getJSONObject("arg")
                                                    .getString("picUrl");
                                            if (application.currentMusicPicUrl != null && application.currentMusicPicUrl.length() > 0) {
                                                getDefaultAlbumImage(application.currentMusicPicUrl);
                                            }
                                        }
                                    } else {
                                        if (backChannelId == channelId) {
                                            getDefaultAlbumImage(CommonParam.ALBUM_IMAGE_URL);
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        } else if (wifiRecvData != null && wifiRecvData.contains("share.add")) {
                            ShareAddAck shareAddAck = gson.fromJson(wifiRecvData, new TypeToken<ShareAddAck>() {
                            }.getType());
                            if (shareAddAck != null) {

                            }
                        } else if (wifiRecvData != null && wifiRecvData.contains("share.info")){
                            // For source "2", an error reply means no SD card and handling stops
                            // here. For other sources it falls through to the size check.
                            if (wifiRecvData.contains("errMsg")){
                                if (curRoom.getSoundSrc().equals("2")){
                                    errMsg = getString(R.string.no_sd);
                                    Toast.makeText(NewPlayMusicActivity.this, errMsg, Toast.LENGTH_LONG).show();
                                    return;
                                }
                            }
                            ShareInfoAck shareInfoAck = gson.fromJson(wifiRecvData, new TypeToken<ShareInfoAck>() {
                            }.getType());
                            if (shareInfoAck != null) {
                                ShareInfoArgAck arg = shareInfoAck.arg;
                                if (arg != null) {
                                    int freeSize = arg.freeSize;
                                    // Sharing is only requested when the host reports a freeSize
                                    // of at least 20.
                                    if (freeSize < 20) {
                                        Toast.makeText(NewPlayMusicActivity.this, "主机SD卡空间不足", Toast.LENGTH_LONG).show();
                                    } else {
                                        CommandUtils.setShareAdd(hostIp,hostPort, "http://", setAddress, curHost);
                                    }
                                }
                            }
                        }
                    }
                    if (wifiRecvData != null
                            && wifiRecvData.contains("talk.info")) {
                        try {
                            JSONObject jsonObject = new JSONObject(wifiRecvData);
                            // A notify carrying this app's talkTag with state 0 ends the voice
                            // session: the dialog is closed, recording stops and speakRoom is
                            // cleared.
                            if (wifiRecvData.contains("talkTag")
                                    && wifiRecvData.contains("notify")
                                    && jsonObject.optJSONObject("arg")
                                    .optString("talkTag")
                                    .equalsIgnoreCase(CommandUtils.talkTag)) {
                                if (jsonObject.optJSONObject("arg").getInt("state") == 0) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (voiceSearchDialog != null) {
                                                voiceSearchDialog.dismiss();
                                            }
                                            if (recorderUtils != null && recorderUtils.recording) {
                                                recorderUtils.stopRecord();
                                            }
                                            speakRoom = null;
                                        }
                                    });
                                    return;
                                }
                            }
                            // Talk state is kept only for this zone's host and channel.
                            if (backIp.equals(hostIp) && backChannelId == channelId) {
                                if (wifiRecvData.contains("state")) {
                                    talkAction = jsonObject
                                            .optJSONObject("arg").getInt("state");
                                }
                                if (wifiRecvData.contains("broadcast")) {
                                    broadcast = jsonObject
                                            .optJSONObject("arg").getBoolean("broadcast");
                                }
                                if (wifiRecvData.contains("peerId")) {
                                    peerId = jsonObject
                                            .optJSONObject("arg").getInt("peerId");
                                }

                                if (wifiRecvData.contains("peerIp")) {
                                    peerIp = jsonObject
                                            .optJSONObject("arg").getString("peerIp");
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else if (wifiRecvData != null && wifiRecvData.contains("talk.set")) {
                        try {
                            JSONObject jsonObject = new JSONObject(wifiRecvData);
                            // A data port ends the wait for it and re-enables the talk button.
                            if (wifiRecvData.contains("dataPort")) {
                                recordPort = jsonObject.optJSONObject("arg").optInt("dataPort");
                                isWaitingPort = 0;
                                enterBtn.setEnabled(true);
                                if (speakRoom != null && ((speakRoom == null) || (speakRoom.getHost().getNo().equals("0")))) {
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
                    }
                    break;
                case 17:
                    // qPlay keeps the string from the message, and the render button is marked
                    // active.
                    qPlay = (String) msg.obj;
                    btRender.setImageResource(R.drawable.qplay_clicked);
                    break;
                case 18:
                    Log.i("PlayMusicActivity", "QPLAY_PLAY=====");
                    // An empty list or a playPosition past the end does nothing.
                    if (localMusicList.size() > 0
                            && playPosition < localMusicList.size()) {
                        MusicInfo playMusic = localMusicList.get(playPosition);
                        MiniHttpServer.curFilePath = playMusic.getUrl();
                        playMusic(playMusic, playMusic.getTitle(), playMusic.getArtist());
                        curHost.setIsLocalMusic(1);
                    }
                    break;
                case 22:
                    if ((("f".equalsIgnoreCase(curRoom.getSoundSrc())) && (Utils
                            .isNetHost(application.hostType)))
                            || (("1".equalsIgnoreCase(curRoom.getSoundSrc())) && (Utils.isNewNetHost(hostType)))) {
                        rightBtn.setVisibility(View.VISIBLE);
                    } else {
                        rightBtn.setVisibility(View.GONE);
                    }
                    // 接着按 case 20 处理音乐区状态
                case 20:
                    // Applies only to this zone. The channel must match, and either the host IP
                    // matches with no number given, or the number matches curHost's number.
                    MusicZoneInfo musicZoneInfo = (MusicZoneInfo) msg.obj;
                    if (musicZoneInfo != null && musicZoneInfo.getChannelId().equals(String.valueOf(channelId)) && (hostIp.equals(musicZoneInfo.getHostIP()) && musicZoneInfo.getNo() == null || (musicZoneInfo.getNo() != null && curHost.getNo().equalsIgnoreCase(musicZoneInfo.getNo())))) {
                        if (musicZoneInfo.getUsb() != null) {
                            curRoom.setUsb(musicZoneInfo.getUsb());
                            usb = curRoom.getUsb();
                            // With source "2", usb "00" shows the no-TF or no-USB text depending
                            // on host type and clears the clock. "01" restores the stored song
                            // name.
                            if ("00".equalsIgnoreCase(usb)
                                    && "2".equals(curRoom.getSoundSrc())) {
                                if (hostType.equals("71")
                                        || hostType.equals("7C")
                                        || hostType.equals("7D")
                                        || hostType.equals("73")) {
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
                                toast = Toast.makeText(NewPlayMusicActivity.this,getString(R.string.play_music_usb), Toast.LENGTH_SHORT);
                                toast.setGravity(Gravity.CENTER, 0, 0);
                                toast.show();
                            } else if ("01".equalsIgnoreCase(usb)
                                    && "2".equals(curRoom.getSoundSrc())) {
                                if (curRoom.getMusicName() != null) {
                                    songName.setText(curRoom.getMusicName());
                                }
                            }
                        }
                        if (musicZoneInfo.getSoundSrc() != null) {
                            curRoom.setSoundSrc(musicZoneInfo.getSoundSrc());
                        }
                        // Type 0 is a full state report and marks the zone as powered on.
                        if (musicZoneInfo.getType() == 0) {
                            isPownOn = true;
                            if ("0".equals(curRoom.getSoundSrc())) {
                                initPlayStatus(getString(R.string.play_music_CD_play));
                            } else if ("3".equals(curRoom.getSoundSrc())) {
                                initPlayStatus(getString(R.string.play_music_Aux_Play));
                            } else if ("4".equalsIgnoreCase(curRoom
                                    .getSoundSrc())) {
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
                            // Bass, treble and EQ are only stored here, not shown.
                            int bass = musicZoneInfo.getBass();
                            bassValue = bass;
                            int highs = musicZoneInfo.getHighs();
                            trebleValue = highs;
                            String eq = musicZoneInfo.getEq();
                            eqValue = eq;

                            // The collect button needs source "f", a net host and hasCollect==1.
                            if ("f".equalsIgnoreCase(curRoom.getSoundSrc()) && (Utils.isNetHost(application.hostType)) && (hasCollect == 1)) {
                                collectSongBtn.setVisibility(View.VISIBLE);
                            } else {
                                collectSongBtn.setVisibility(View.GONE);
                            }

                            if (("f".equalsIgnoreCase(curRoom.getSoundSrc()) || "7".equalsIgnoreCase(curRoom.getSoundSrc())) && (Utils.isNewNetHost(application.hostType))) {
                                if (hasSd) {
                                    downloadImg.setVisibility(View.VISIBLE);
                                }
                            } else {
                                downloadImg.setVisibility(View.GONE);
                            }
                            if ("7".equalsIgnoreCase(curRoom.getSoundSrc())) {
                                btRender.setImageResource(R.drawable.qplay_clicked);
                                getDefaultAlbumImage(CommonParam.ALBUM_IMAGE_URL);
                            } else {
                                btRender.setImageResource(R.drawable.qplay);
                                if (!(("f".equalsIgnoreCase(curRoom.getSoundSrc())) && (Utils.isNewNetHost(application.hostType)))) {
                                    getDefaultAlbumImage(CommonParam.ALBUM_IMAGE_URL);
                                }
                                // Moving from QPlay to a zone on another host stops the DLNA
                                // renderer and turns off local music.
                                if (!"7".equalsIgnoreCase(curRoom.getSoundSrc()) && (curHost != null) && !musicZoneInfo.getHostIP().equals(curHost.getHostIp())) {
                                    if (curDmrDevice != null) {
                                        stopMusic();
                                        setCurDmrDevice(null);
                                        curHost.setIsLocalMusic(0);
                                        application.isSupportLocalMusic = 0;
                                    }
                                }
                            }

                            // Set while touchFlag is 0, so this update is not sent back to the
                            // host.
                            verticalSeekBar
                                    .setProgress(musicZoneInfo.getVolume());
                            verticalSeekBar
                                    .setOnSeekBarChangeListener1(new VerticalSeekBar.OnSeekBarChangeListener() {
                                        @Override
                                        public void onProgressChanged(
                                                SeekBar seekBar, int progress) {
                                            if (touchFlag == 1
                                                    && currentVolume != seekBar
                                                    .getProgress()) {
                                                // Drag updates closer than 100 ms apart are not
                                                // sent. lastSeekTime is refreshed on every change,
                                                // including skipped ones, so a steady fast drag
                                                // sends nothing until the finger lifts.
                                                if ((System.currentTimeMillis()
                                                        - lastSeekTime) > 100) {
                                                    currentVolume = seekBar
                                                            .getProgress();
                                                    ProtocolUtils.sendVolumMsg(
                                                            hostIp, hostPort,
                                                            setAddress,
                                                            currentVolume, curHost);
                                                }
                                                lastSeekTime = System
                                                        .currentTimeMillis();
                                            }
                                        }

                                        @Override
                                        public void onStartTrackingTouch(
                                                SeekBar seekBar) {
                                            touchFlag = 1;
                                        }

                                        @Override
                                        public void onStopTrackingTouch(
                                                SeekBar seekBar) {
                                            // The final position is always sent when the drag
                                            // ends, whatever the throttle skipped.
                                            volumeProgress = seekBar
                                                    .getProgress();
                                            ProtocolUtils
                                                    .sendVolumMsg(hostIp,
                                                            hostPort,
                                                            setAddress,
                                                            volumeProgress,
                                                            curHost);
                                            touchFlag = 0;
                                        }

                                        @Override
                                        public void onStartPageViewTouch(
                                                SeekBar seekBar) {
                                            // Touching the bar on page 0 moves the pager to page
                                            // 1.
                                            if (viewPager.getCurrentItem() == 0) {
                                                viewPager.setCurrentItem(1);
                                            }
                                        }
                                    });
                            if (musicZoneInfo.getIsSingle() == 1) {
                                isSingle = 1;
                                loopImageView
                                        .setImageResource(R.drawable.single_selected_model);
                            } else {
                                isSingle = 0;
                                loopImageView
                                        .setImageResource(R.drawable.loop);
                            }
                            if (musicZoneInfo.getIsMute() == 1) {
                                mutedView
                                        .setImageResource(R.drawable.play_mute_selector);
                            } else {
                                mutedView
                                        .setImageResource(R.drawable.volume_selected);
                            }
                            if (musicZoneInfo.getIsPause() == 1) {// 1播放
                                playView
                                        .setImageResource(R.drawable.play_pause_song_selector);
                                midImg.roatateStart();
                                Animation operatingAnim = AnimationUtils
                                        .loadAnimation(
                                                NewPlayMusicActivity.this,
                                                R.anim.start_play);
                                LinearInterpolator lin = new LinearInterpolator();
                                operatingAnim.setInterpolator(lin);
                                // Fill-after keeps the arm in its end position once the animation
                                // finishes.
                                operatingAnim.setFillAfter(true);
                                if (operatingAnim != null
                                        && cizhenImg != null
                                        && !operatingAnim.hasStarted()) {
                                    cizhenImg.startAnimation(operatingAnim);
                                }
                            } else {
                                playView
                                        .setImageResource(R.drawable.play_play_song_selector);
                                midImg.roatatePause();
                                Animation operatingAnim = AnimationUtils
                                        .loadAnimation(
                                                NewPlayMusicActivity.this,
                                                R.anim.stop_play);
                                LinearInterpolator lin = new LinearInterpolator();
                                operatingAnim.setInterpolator(lin);
                                operatingAnim.setFillAfter(true);
                                if (operatingAnim != null
                                        && cizhenImg != null
                                        && !operatingAnim.hasStarted()) {
                                    cizhenImg.startAnimation(operatingAnim);
                                }
                            }

                            // isPause is updated after the icons, so the tick below follows the
                            // new state.
                            isPause = musicZoneInfo.getIsPause();
                            if (isPause == 0) { // 停止播放
                                if (myTimeTask != null) {
                                    myTimeTask.cancel();
                                    myTimeTask = null;
                                }

                            } else { // 继续播放，更新进度条
                                progressBar.setMax(hotalM);
                                progressBar.setProgress(playedTime);
                                // The tick starts only once a total time is known (hotalM no
                                // longer 1). Any running task is cancelled first, since two tasks
                                // would advance the clock twice a second.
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

                        // The FM frequency comes in tenths; e.g. 875 shows "FM:87.5". A non-zero
                        // value overrides the song name and clears the clock.
                        if (musicZoneInfo.getFm() != 0) {
                            songName.setText("FM:"
                                    + musicZoneInfo.getFm() / 10 + "."
                                    + musicZoneInfo.getFm() % 10);
                            if (myTimeTask != null) {
                                myTimeTask.cancel();
                                myTimeTask = null;
                            }
                            progressBar.setMax(0);
                            progressBar.setProgress(0);
                            playTime.setText("00:00");
                            hotalTime.setText("00:00");
                        }
                        // getFrom picks which part of the state this report reacts to. Each case
                        // below touches only its own part.
                        switch (musicZoneInfo.getFrom()) {
                            case 1:
                                switch (musicZoneInfo.getIsSingle()) { // 是否单曲循环
                                    case 0: // no
                                        loopImageView
                                                .setImageResource(R.drawable.loop);
                                        break;
                                    case 1:
                                        loopImageView
                                                .setImageResource(R.drawable.single_selected_model);
                                        break;
                                    // Loop value 2 is shown as Bluetooth play, with the clock
                                    // cleared.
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
                                if (musicZoneInfo.getIsMute() == 1) { //是否静音
                                    mutedView
                                            .setImageResource(R.drawable.play_mute_selector);
                                    toast = Toast.makeText(NewPlayMusicActivity.this, getString(R.string.play_muted_type), Toast.LENGTH_SHORT);
                                    toast.setGravity(Gravity.CENTER, 0, 0);
                                    toast.show();
                                } else {
                                    mutedView
                                            .setImageResource(R.drawable.volume_selected);
                                    toast = Toast.makeText(NewPlayMusicActivity.this,getString(R.string.play_ismuted_type), Toast.LENGTH_SHORT);
                                    toast.setGravity(Gravity.CENTER, 0, 0);
                                    toast.show();
                                }
                                break;
                            case 3:
                                if (musicZoneInfo.getIsPause() == 1) {// 1播放
                                    playView
                                            .setImageResource(R.drawable.play_pause_song_selector);
                                    midImg.roatateStart();

                                    Animation operatingAnim = AnimationUtils
                                            .loadAnimation(
                                                    NewPlayMusicActivity.this,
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
                                    playView
                                            .setImageResource(R.drawable.play_play_song_selector);
                                    midImg.roatatePause();
                                    Animation operatingAnim = AnimationUtils
                                            .loadAnimation(
                                                    NewPlayMusicActivity.this,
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

                                isPause = musicZoneInfo.getIsPause();
                                if (isPause == 0) { // 停止播放
                                    if (myTimeTask != null) {
                                        myTimeTask.cancel();
                                        myTimeTask = null;
                                    }

                                } else { // 继续播放，更新进度条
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
                                // No break after this case, so the case-5 refresh below also runs,
                                // even after finish() has been called.
                                if (musicZoneInfo.getIsPowerOn() == 0) {
                                    toast = Toast.makeText(NewPlayMusicActivity.this, getString(R.string.play_music_zone_close), Toast.LENGTH_SHORT);
                                    toast.setGravity(Gravity.CENTER, 0, 0);
                                    toast.show();

                                    Intent intent = new Intent(NewPlayMusicActivity.this, MusicEntryActivity.class);
                                    startActivity(intent);
                                    finish();
                                }
                            case 5:
                                String lastSoundSrc = musicZoneInfo
                                        .getLastSoundSrc();
                                String currentSoundSrc = musicZoneInfo
                                        .getSoundSrc();
                                // A source change stops the clock and shows the paused state.
                                if (lastSoundSrc != null
                                        && !lastSoundSrc
                                        .equals(currentSoundSrc)) {
                                    if (myTimeTask != null) {
                                        myTimeTask.cancel();
                                        myTimeTask = null;
                                    }

                                    midImg.roatatePause();
                                    playView
                                            .setImageResource(R.drawable.play_play_song_selector);

                                }

                                verticalSeekBar
                                        .setProgress(musicZoneInfo.getVolume());
                                if (("f".equalsIgnoreCase(curRoom.getSoundSrc())) && (Utils.isNetHost(application.hostType)) && (hasCollect == 1)) {
                                    collectSongBtn.setVisibility(View.VISIBLE);
                                } else {
                                    collectSongBtn.setVisibility(View.GONE);
                                }
                                if (("f".equalsIgnoreCase(curRoom.getSoundSrc()) || "7".equalsIgnoreCase(curRoom.getSoundSrc())) && (Utils.isNewNetHost(hostType))) {
                                    if (hasSd) {
                                        downloadImg.setVisibility(View.VISIBLE);
                                    }
                                }else {
                                    downloadImg.setVisibility(View.GONE);
                                }
                                if ("7".equalsIgnoreCase(curRoom.getSoundSrc())) {
                                    btRender.setImageResource(R.drawable.qplay_clicked);
                                    midImg.setImageResource(R.drawable.play_mid);
                                } else {
                                    if (!(("f".equalsIgnoreCase(curRoom.getSoundSrc())) && (Utils.isNetHost(application.hostType) || "55".equals(application.hostType)))) {
                                        midImg.setImageResource(R.drawable.play_mid);
                                    }
                                    btRender.setImageResource(R.drawable.qplay);
                                }
                                // The reported volume is saved under "volume_progress".
                                saveProgress(
                                        NewPlayMusicActivity.this,
                                        "volume_progress",
                                        String.valueOf(musicZoneInfo
                                                .getVolume()));
                                if (curRoom.getSoundSrc() != null) {
                                    if (curRoom.getSoundSrc().equals("2")) {
                                        String usb = application.getUsbValue();
                                        // The four TF host types get the no-TF text. Host "59"
                                        // gets no text for a missing USB medium.
                                        if ("00".equals(usb)) {
                                            if (hostType.equals("71")
                                                    || hostType.equals("7C")
                                                    || hostType.equals("7D")
                                                    || hostType.equals("73")) {
                                                songName.setText(getString(R.string.music_zone_no_tf));
                                            }else if(!"59".equals(hostType)) {
                                                songName.setText(getString(R.string.music_zone_no_usb));
                                            }
                                        }
                                    } else if ("0".equals(curRoom
                                            .getSoundSrc())) {
                                        songName.setText(getString(R.string.play_music_CD_play));
                                    } else if ("3".equals(curRoom
                                            .getSoundSrc())) {
                                        songName.setText(getString(R.string.play_music_Aux_Play));
                                    } else if ("1".equals(curRoom
                                            .getSoundSrc())) {
                                        if (String.valueOf(curRoom.getFm()) == null) {
                                            songName.setText(getString(R.string.play_music_FM_Play));
                                        }
                                    } else if ("4"
                                            .equalsIgnoreCase(curRoom
                                                    .getSoundSrc())) {
                                        songName.setText(getString(R.string.play_music_Bluetooth_Play));
                                    } else if ("f".equalsIgnoreCase(curRoom.getSoundSrc())) {

                                    } else if ("d".equalsIgnoreCase(curRoom.getSoundSrc())) {

                                    }
                                }
                                break;
                            case 6:
                                // Shows the raw volume as a toast and moves the bar to it.
                                Toast.makeText(NewPlayMusicActivity.this, musicZoneInfo.getVolume() + "", Toast.LENGTH_SHORT).show();
                                verticalSeekBar.setProgress(musicZoneInfo.getVolume());
                                break;
                            case 7:
                                if ("E".equalsIgnoreCase(curRoom.getSoundSrc())) {
                                    songName.setText(getString(R.string.play_music_Bluetooth_Play));
                                }
                                break;
                            case 8:
                                if (musicZoneInfo.getMusicName() != null) {
                                    curRoom.setMusicName(musicZoneInfo
                                            .getMusicName());
                                    songName.setText(curRoom.getMusicName());
                                }
                                if ("7".equalsIgnoreCase(curRoom.getSoundSrc())) {
                                    // For QPlay, the name is matched as a substring of each local
                                    // file URL, and the last match sets the title.
                                    for (MusicInfo musicInfo : localMusicList) {
                                        if (musicInfo.getUrl() != null) {
                                            if (musicInfo.getUrl().contains(curRoom.getMusicName())) {
                                                songName.setText(musicInfo.getTitle());
                                            }
                                        }
                                    }
                                }
                                break;
                            case 10:
                                if ("00".equals(musicZoneInfo.getUsb()) && "2".equalsIgnoreCase(curRoom.getSoundSrc())) {
                                    if (hostType.equals("71") || hostType.equals("7C") || hostType.equals("7D") || hostType.equals("73")) {
                                        songName.setText(getString(R.string.music_zone_no_tf));
                                    } else {
                                        songName.setText(getString(R.string.music_zone_no_usb));
                                    }
                                }
                                break;
                            case 11:
                                if (musicZoneInfo.getFm() != 0) {
                                    songName.setText("FM:" + musicZoneInfo.getFm() / 10 + "." + musicZoneInfo.getFm() % 10);
                                    curRoom.setFm(musicZoneInfo.getFm());
                                }
                                break;
                            case 12:
                                if ("E".equalsIgnoreCase(curRoom.getSoundSrc())) {
                                    songName.setText(getString(R.string.play_music_Bluetooth_Play));
                                }
                                break;
                            default:
                                break;
                        }

                        // These sources have no track time, so the clock is zeroed and the tick
                        // stopped.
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
                            // The pair is read as first*60+second, the unit the one-second tick
                            // counts in; e.g. "3" and "7" show "03:07" and give 187. A non-numeric
                            // part throws and is caught, and the steps after it are not done.
                            if ((musicZoneInfo.getPlayTimeHours() != null)
                                    && (musicZoneInfo.getPlayTimeMin() != null)) {
                                try {
                                    String playTimeHours = musicZoneInfo
                                            .getPlayTimeHours();
                                    if (playTimeHours.length() == 1) {
                                        playTimeHours = "0" + playTimeHours;
                                    }
                                    curRoom.setPlayTimeHours(playTimeHours);
                                    String playTimeMin = musicZoneInfo
                                            .getPlayTimeMin();
                                    if (playTimeMin.length() == 1) {
                                        playTimeMin = "0" + playTimeMin;
                                    }
                                    curRoom.setPlayTimeMin(playTimeMin);

                                    playTime.setText(curRoom.getPlayTimeHours()
                                            + ":" + curRoom.getPlayTimeMin());
                                    playedTime = Integer
                                            .valueOf(playTimeHours)
                                            * 60
                                            + Integer
                                            .valueOf(playTimeMin);
                                    progressBar.setMax(hotalM);
                                    progressBar.setProgress(playedTime);
                                    // This runs before the total time below is parsed. On the
                                    // first report carrying both, hotalM still has its previous
                                    // value (1 at start), so the tick isn't started until a later
                                    // report.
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
                            // The total follows the same rule; e.g. "4" and "30" give 270. A bad
                            // value is ignored and hotalM keeps its old value.
                            if ((musicZoneInfo.getHotalTimeHours() != null)
                                    && (musicZoneInfo.getHotalTimeMin() != null)) {
                                try {
                                    String hotalTimeHours = musicZoneInfo
                                            .getHotalTimeHours();
                                    if (hotalTimeHours.length() == 1) {
                                        hotalTimeHours = "0" + hotalTimeHours;
                                    }
                                    curRoom.setHotalTimeHours(hotalTimeHours);
                                    String hotalTimeMin = musicZoneInfo
                                            .getHotalTimeMin();
                                    if (hotalTimeMin.length() == 1) {
                                        hotalTimeMin = "0" + hotalTimeMin;
                                    }
                                    curRoom.setHotalTimeMin(hotalTimeMin);
                                    hotalTime.setText(curRoom
                                            .getHotalTimeHours()
                                            + ":"
                                            + curRoom.getHotalTimeMin());
                                    hotalM = Integer
                                            .valueOf(hotalTimeHours)
                                            * 60
                                            + Integer
                                            .valueOf(hotalTimeMin);

                                } catch (Exception e) {
                                }

                            }
                        }
                    }
                    break;
                case 21:
                    goBack();
                    break;
                case 28:
                    String data = (String) msg.obj;
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        Integer.toHexString(jsonObject.getJSONObject("arg").getInt("code"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 30:
                    // Only 0 and 1 change the background; other states leave it as it is.
                    if (channelState1 == 0) {
                        channelBtn1
                                .setBackgroundResource(R.drawable.channel_close);
                    } else if (channelState1 == 1) {
                        channelBtn1
                                .setBackgroundResource(R.drawable.channel_open);
                    }
                    if (channelState2 == 0) {
                        channelBtn2
                                .setBackgroundResource(R.drawable.channel_close);
                    } else if (channelState2 == 1) {
                        channelBtn2
                                .setBackgroundResource(R.drawable.channel_open);
                    }
                    break;
                case 39: // 播放出错时播放下一首
                    Log.i("PlayMusicActivity", "EVENT_ERR 39");
                    // A playback error stops the progress timer. It moves to the next local track
                    // only while local music is supported.
                    MusicProgressTimer.getInstance().cancelTimer();
                    if (application.isSupportLocalMusic != 0) {
                        playNextMusic();
                    }
                    break;
                case 33:
                    Log.i("PlayMusicActivity", "EVENT_PLAYING 33");
                    if (curDmrDevice != null) {
                        application.isLocalPlaying = 1;
                        // The reply must print as a whole number, or Long.valueOf throws inside
                        // the callback.
                        curDmrDevice.getProgress(new ControllerListener() {

                            @Override
                            public void onReceived(ActionInvocation invocation,
                                                   Object obj) {
                                setProgress(lastDuration,
                                        Long.valueOf(String.valueOf(obj)), true);
                            }

                            @Override
                            public void onFailare(ActionInvocation invocation,
                                                  UpnpResponse operation, String defaultMsg) {
                            }
                        });
                    }
                    break;
                case 34:
                    application.isLocalPlaying = 0;
                    break;
                case 35:
                    Log.i("PlayMusicActivity", "EVENT_STOPPED 35");
                    MusicProgressTimer.getInstance().cancelTimer();

                    // Stopping always switches the title to the cloud suffix, whatever the source.
                    titleTextView.setText(titleName
                            + "-"+getString(R.string.src_cloud));

                    application.isLocalPlaying = 0;
                    if (curDmrDevice != null) {
                        curDmrDevice.getProgress(new ControllerListener() {

                            @Override
                            public void onReceived(ActionInvocation invocation,
                                                   Object obj) {
                                setProgress(lastDuration,
                                        Long.valueOf(String.valueOf(obj)), true);
                            }

                            @Override
                            public void onFailare(ActionInvocation invocation,
                                                  UpnpResponse operation, String defaultMsg) {
                                Log.i("Dlna", "getProgress ActionCallback failed()");
                            }
                        });
                    }
                    break;
                case 104:
                    String jsonStr = (String) msg.obj;
                    SearchHostInfo tempHost = null;
                    try {
                        JSONObject obj = new JSONObject(jsonStr);
                        String tempIp = obj
                                .getString("ip");
                        // Read only to require the key. Without "ip" or "msg" the lookup is
                        // skipped and no camera screen opens.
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
                    // The doorbell plays only while mediaPlayer is null. The player stays in the
                    // field, so later rings don't start it again.
                    if (mediaPlayer == null) {
                        mediaPlayer = MediaPlayer.create(NewPlayMusicActivity.this,
                                R.raw.doorbell);
                        mediaPlayer.start();
                        mediaPlayer.setVolume(1, 1);
                    }
                    if (tempHost != null) {
                        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
                        // Opens the camera for the ringing host unless the top activity is already
                        // CameraActivity3. On newer Android, getRunningTasks only reports the
                        // caller's own tasks.
                        List<ActivityManager.RunningTaskInfo> runningTasks = manager.getRunningTasks(1);
                        if (!runningTasks.get(0).topActivity.getClassName().contains("CameraActivity3")) {
                            Intent intent = new Intent(NewPlayMusicActivity.this, CameraActivity3.class);
                            intent.putExtra("host", tempHost);
                            startActivity(intent);
                            return;
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };
}
