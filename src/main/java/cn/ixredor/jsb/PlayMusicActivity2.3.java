package cn.ixredor.jsb;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import cn.ixredor.jsb.common.AudioRecordUtils;
import cn.ixredor.jsb.common.CircleImageView;
import cn.ixredor.jsb.common.CommConst;
import cn.ixredor.jsb.common.CommandUtils;
import cn.ixredor.jsb.common.MusicEntryReceiver;
import cn.ixredor.jsb.common.ToastUtils;
import cn.ixredor.jsb.common.Utils;
import cn.ixredor.jsb.network.Constant;
import cn.ixredor.jsb.network.MusicZoneInfo;
import cn.ixredor.jsb.network.SearchHostInfo;
import cn.ixredor.jsb.util.musiczone.MusicUtils;
import cn.ixredor.jsb.weight.BaseActivity;
import cn.ixredor.jsb.weight.MarqueeText;

import com.bumptech.glide.Glide;
import java.net.DatagramSocket;
import java.util.ArrayList;

import jp.wasabeef.glide.transformations.BlurTransformation;

public class PlayMusicActivity2 extends BaseActivity implements View.OnClickListener {

    private ImageView playView, preView, nextView, playSource, leftBtn,
            loopImageView, playSet, mutedView, recordImg, playSongList, mIvParty,
            collectSongBtn, downloadImg, mIvAutoScan;

    private CircleImageView midImg;

    private CircleImageView midImgBg;

    private ImageView ivTransformations;

    private SeekBar progressBar;

    private TextView songName, playTime, hotalTime, playSinger;

    private String setAddress;

    private MusicZoneInfo musicZoneInfo;

    private MarqueeText titleTextView;

    private TextView channelBtn1,channelBtn2;

    private RelativeLayout channelBtnsGroup;

    private String hostType;

    private MusicPlayReceiver receiver;

    private String hostIp = "";

    private IxredorApplication application;

    private DatagramSocket socket;

    private SearchHostInfo curHost;

    private MusicZoneInfo curRoom;

    private int channelId;
    private int hostPort;

    private int pageNum;

    private Dialog mI7ChannelChooseDialog; //M7通道选择dialog

    private AudioRecordUtils recorderUtils;

    private int isWaitingPort = 0;

    /**
     * Stays -1 until a talk zone is picked.
     */
    private int currentMusicZoneIndex = -1;

    private ArrayList<MusicZoneInfo> talkMusicZoneList = new ArrayList<MusicZoneInfo>();

    private MusicZoneInfo speakRoom;

    private MusicEntryReceiver musicEntryReceiver;

    private long lastDuration = 0l;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_play_layout);

        // getHostType() must run before initView(), which reads hostType, curRoom and curHost.
        initReceive();
        getHostType();

        initView();

        // Only zones on M7 or Android hosts are kept. These are the zones offered as talk targets.
        if (talkMusicZoneList.size() > 0) {
            talkMusicZoneList.clear();
        }

        for (int i = 0; i < application.musicZoneInfos.size(); i++) {
            String hostType = application.musicZoneInfos.get(i).getHost().getHostType();
            if (Utils.isM7Host(hostType) || Utils.isAndroidHost(hostType)) {
                application.musicZoneInfos.get(i).getChannelId();
                talkMusicZoneList.add(application.musicZoneInfos.get(i));
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.i("PlayMusicActivity2", "onResume...");
        openPositionChannel();

        // finish() does not return from this method, so the queries below are still sent while the
        // activity is closing.
        if (IxredorApplication.status) {
            application.getSearchHost();
            finish();
        }
        application.setActId(1);
        if (Utils.isNewNetHost(hostType) || Utils.isAndroidHost(hostType)) {
            pageNum = 1;
            CommandUtils.getPlayerInfo(hostIp, hostPort, setAddress, curHost);
            // Player info is asked for now and again after 2000 ms. Both replies go through the
            // same handling.
            mHandler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    CommandUtils.getPlayerInfo(hostIp, hostPort, setAddress, curHost);
                }
            }, 2000);

            // The page is reset to 1 and the first 10 media entries (offset 0) are requested.
            CommandUtils.getPlayMediaList(0, 10, setAddress, hostIp, hostPort, curHost);
        }
        // M7 hosts are asked for party info with the address "FF". Types "61" and "64" use this
        // zone's own address.
        if (Utils.isM7Host(hostType) || "61".equalsIgnoreCase(hostType) || "64".equalsIgnoreCase(hostType)) {
            if (Utils.isM7Host(hostType))
                CommandUtils.getPartyInfo(channelId, hostIp, hostPort, "FF", curHost);
            else
                CommandUtils.getPartyInfo(channelId, hostIp, hostPort, setAddress, curHost);
        }
        if (Utils.isNetHost(hostType)) {
            // The socket is handed to CommandUtils before the system-info query that goes out over
            // it.
            CommandUtils.setSocketInfo(socket);
            CommandUtils.getSystemInfo(hostIp, hostPort, curHost);
        }

        CommandUtils.getTalkInfo(hostIp, hostPort, setAddress, curHost);

        //非JSON协议的主机才查询收藏状态
        if (!MusicUtils.userJsonProtocol(curHost))
            getCollectSongState();

        // This runs after the queries are sent, so a powered-off zone is still asked for its
        // state.
        checkCurZoneState();

        try {
            // The player-info cache key is the two strings joined, so room "3" with channel "1"
            // looks up "31". Any exception, such as no cached entry, is swallowed so resume still
            // finishes.
            parsePlayerInfo(application.playerInfos.get(curRoom.getNo() + curRoom.getChannelId()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * If the zone is powered off, the UI is shown paused and the user must open a channel or
     * leave. Hosts "60" and "63" choose a channel; other hosts switch this address on with value
     * 1.
     */
    private void checkCurZoneState() {
        if (musicZoneInfo.getIsPowerOn() == 0) {
            setUiPause();
            showAskDialog("提示", "当前通道已关闭，是否打开", "打开通道", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    if ("60".equalsIgnoreCase(musicZoneInfo.getHost().getHostType())
                            || "63".equalsIgnoreCase(musicZoneInfo.getHost().getHostType())) {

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

    /**
     * M7 打开通道
     */
    private void showI7ChooseChannel() {
        // Item index maps to channel codes: 0 sends "00" then "01", 1 sends "00", 2 sends "01".
        final String[] items = new String[]{"双通道全开", "打开通道一", "打开通道二"};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // These locals hide the fields and are read from curHost at click time.
                String hostIp = curHost.getHostIp();
                int hostPort = curHost.getHostPort();
                if (which == 0) {
                    //双通道全开
                    CommandUtils.openChannel(hostIp, hostPort, "00", curHost);
                    CommandUtils.openChannel(hostIp, hostPort, "01", curHost);
                } else if (which == 1) {
                    //通道1 开
                    CommandUtils.openChannel(hostIp, hostPort, "00", curHost);
                } else if (which == 2) {
                    //通道2 开
                    CommandUtils.openChannel(hostIp, hostPort, "01", curHost);
                }

                dialog.dismiss();
                // The reference is cleared so the next show does not dismiss a dialog that is
                // already closed.
                mI7ChannelChooseDialog = null;

            }
        });

        // Any previous chooser is dismissed first, so at most one is on screen.
        if (mI7ChannelChooseDialog != null) {
            mI7ChannelChooseDialog.dismiss();
            mI7ChannelChooseDialog = null;
        }
        mI7ChannelChooseDialog = builder.setTitle(getString(R.string.PleaseChoose)).create();
        mI7ChannelChooseDialog.show();
    }

    private void initReceive() {
        IntentFilter intentFilterFinish = new IntentFilter();
        intentFilterFinish.addAction(Constant.FINISH_ACTIVITY_RECEIVER);
        intentFilterFinish.addAction(Constant.NET_FAILED_RECEIVER);

        // The null checks keep each receiver from being registered twice. NET_FAILED_RECEIVER is
        // in both filters, so both receivers get it.
        if (musicEntryReceiver == null) {
            musicEntryReceiver = new MusicEntryReceiver(PlayMusicActivity2.this, mHandler);
            registerReceiver(musicEntryReceiver, intentFilterFinish);
        }

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Constant.MUSIC_PLAY_RECEIVER);
        intentFilter.addAction(Constant.MUSIC_PLAY_FINISH_RECEIVER);
        intentFilter.addAction(Constant.MUSIC_PLAY_MUTED_RECEIVER);
        intentFilter.addAction(Constant.NET_FAILED_RECEIVER);
        intentFilter.addAction(Constant.MUSIC_PLAY_SDCARD_RECEIVER);
        intentFilter.addAction(Constant.MUSIC_PLAY_RESTART_RECEIVER);
        intentFilter.addAction("cn.ixredor.musicplayer.PlayActivity.PlayCloudReceiver");
        intentFilter.addAction("cn.ixredor.musicplayer.PlayActivity.PlayQplayReceiver");
        intentFilter.addAction(Constant.MUSIC_PLAY_COLLECT_RECEIVER);
        intentFilter.addAction(Constant.WIFI_SET_RECEIVER);
        intentFilter.addAction(Constant.SPECIAL_CLOSE_RECEIVER);
        intentFilter.addAction(Constant.CEILING_STOP_QPLAY_RECEIVER);
        intentFilter.addAction(Constant.MUSIC_PLAY_CLOSED_RECEIVER);
        intentFilter.addAction(Constant.TCP_USER_SYSTEM_ERROR_RECEIVER);
        intentFilter.addAction(Constant.MUSIC_ZONE_REFRESH_RECEIVER);
        //通道开关
        intentFilter.addAction(Constant.I7_CHANNEL_RECEIVER);
        if (receiver == null) {
            receiver = new MusicPlayReceiver();
            registerReceiver(receiver, intentFilter);
        }
    }

    /**
     * Posts to the UI thread so it can be called from network or receiver threads.
     */
    private void showToast(final String msg) {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                ToastUtils.showToast(msg);
            }
        });
    }

    private void getDefaultAlbumImage(String imgUrl) {

        // Glide rejects a destroyed activity, so loading stops once the screen is finishing.
        if (isFinishing() || isDestroyed()) {
            return;
        }
        //显示上面的默认封面
        Glide.with(this)
                .load(imgUrl)
                .placeholder(R.drawable.play_album_bg)
                .dontAnimate()
                .into(midImg);

        //显示下面的模糊效果
        if (TextUtils.isEmpty(imgUrl)) {
            ivTransformations.setVisibility(View.GONE);
        } else {
            ivTransformations.setVisibility(View.VISIBLE);

            Glide.with(this)
                    .load(imgUrl)
                    .bitmapTransform(new BlurTransformation(this, 80))
                    .into(ivTransformations);
        }

    }

    private void initView() {

        midImg = (CircleImageView) findViewById(R.id.play_mid);
        midImgBg = (CircleImageView) findViewById(R.id.play_mid_bg);
        ivTransformations = (ImageView) findViewById(R.id.iv_transformations);

        playSinger = (TextView) findViewById(R.id.play_singer);

        playSongList = (ImageView) findViewById(R.id.play_song_list);
        playSongList.setOnClickListener(this);

        leftBtn = (ImageView) findViewById(R.id.left_btn);
        titleTextView = (MarqueeText) findViewById(R.id.common_header_title);

        channelBtnsGroup = (RelativeLayout) findViewById(R.id.i7BtnsLayout);
        channelBtn1 = (TextView) findViewById(R.id.titleBtn1);
        channelBtn1.setOnClickListener(this);
        channelBtn2 = (TextView) findViewById(R.id.titleBtn2);
        channelBtn2.setOnClickListener(this);

        songName = (TextView) findViewById(R.id.play_song_name);

        if (musicZoneInfo != null && musicZoneInfo.getMusicName() != null)
            songName.setText(musicZoneInfo.getMusicName());
        playTime = (TextView) findViewById(R.id.play_playing_time);
        hotalTime = (TextView) findViewById(R.id.play_finished_time);
        progressBar = (SeekBar) findViewById(R.id.play_progress);
        progressBar.setOnSeekBarChangeListener(musiceSeekBarListener);
        loopImageView = (ImageView) findViewById(R.id.play_loop);
        playSet = (ImageView) findViewById(R.id.play_set);
        playView = (ImageView) findViewById(R.id.play_playing);
        preView = (ImageView) findViewById(R.id.play_prev);
        nextView = (ImageView) findViewById(R.id.play_next);
        recordImg = (ImageView) findViewById(R.id.party_btn);
        playSource = (ImageView) findViewById(R.id.play_source);

        recordImg.setOnClickListener(this);
        mutedView = (ImageView) findViewById(R.id.play_volume);
        collectSongBtn = (ImageView) findViewById(R.id.play_song_collect);
        downloadImg = (ImageView) findViewById(R.id.download);
        mIvAutoScan = (ImageView) findViewById(R.id.auto_scan);
        mIvAutoScan.setOnClickListener(this);

        mutedView.setOnClickListener(this);
        leftBtn.setOnClickListener(this);
        loopImageView.setOnClickListener(this);
        playSet.setOnClickListener(this);
        playView.setOnClickListener(this);
        preView.setOnClickListener(this);
        nextView.setOnClickListener(this);
        collectSongBtn.setOnClickListener(this);
        downloadImg.setOnClickListener(this);
        mIvParty = (ImageView) findViewById(R.id.iv_party);
        mIvParty.setOnClickListener(this);
        playSource.setOnClickListener(this);

        // Download stays visible only for net hosts whose room sound source is "f" or "7".
        if (!Utils.isNetHost(hostType)
                || (!"f".equalsIgnoreCase(curRoom.getSoundSrc()) && !"7".equalsIgnoreCase(curRoom.getSoundSrc())))
            downloadImg.setVisibility(View.GONE);

        //是否有双通道的控制按键
        if (hostType.equalsIgnoreCase("60") || "63".equalsIgnoreCase(hostType)) {
            if (curHost != null && curHost.getChannelCount() == 2) {
                channelBtnsGroup.setVisibility(View.VISIBLE);
                titleTextView.setVisibility(View.GONE);
            } else {
                channelBtnsGroup.setVisibility(View.GONE);
                titleTextView.setVisibility(View.VISIBLE);
            }
        } else {
            channelBtnsGroup.setVisibility(View.GONE);
            titleTextView.setVisibility(View.VISIBLE);
        }

        //云类型为3或4时不显示下载按钮
        if (curHost.getCloudType() == 3 || curHost.getCloudType() == 4)
            downloadImg.setVisibility(View.GONE);

    }

    /**
     * Status 1 gives join/close and status 2 gives exit/close. Any other status returns two null
     * entries.
     */
    private String[] getPartyOption(int status) {
        String[] option = new String[2];
        if (status == 1) {
            option[0] = getString(R.string.Join_party);
            option[1] = getString(R.string.Close_party);
        } else if (status == 2) {
            option[0] = getString(R.string.Exit_party);
            option[1] = getString(R.string.Close_party);
        }
        return option;
    }

    private void showMusicZoneListDialog() {
        // Labels are "hostName_zoneName" in talkMusicZoneList order, so the clicked index selects
        // the same zone.
        String[] musicZoneNames = new String[talkMusicZoneList.size()];

        for (int i = 0; i < talkMusicZoneList.size(); i++) {
            musicZoneNames[i] = talkMusicZoneList.get(i).getHost().getHostName() + "_" + talkMusicZoneList.get(i).getMusicZoneName();
        }

        new AlertDialog.Builder(this)
                .setTitle(getResources().getString(R.string.pleaseclickselect))
                .setItems(musicZoneNames, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        currentMusicZoneIndex = which;
                        speakRoom = talkMusicZoneList.get(currentMusicZoneIndex);
                        boolean needZoneCode = false;
                        // Zone "0" named "所有房间" needs a zone code and fixes the recorder port at
                        // 40000. Other zones keep the current port.
                        if (speakRoom.getNo().equalsIgnoreCase("0") && speakRoom.getMusicZoneName().equalsIgnoreCase("所有房间")) {
                            needZoneCode = true;
                            recorderUtils.port = 40000;
                        }

                        recorderUtils.ip = speakRoom.getHost().getHostIp();

                        // The channel id must be numeric, or parseInt throws here.
                        CommandUtils.setTalk(0, speakRoom.getHost().getHostIp(),
                                Integer.parseInt(speakRoom.getChannelId()), setAddress,
                                "udp://", 1, CommConst.SAMPLE_RATE_16, needZoneCode, speakRoom.getHost());

                        dialog.dismiss();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // isWaitingPort goes from 0 to 1 before the voice dialog opens.
                                isWaitingPort = 1;
                                showVoiceSearchDialog();

                            }
                        });
                    }
                }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).create().show();

    }

}
