package cn.ixredor.jsb;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import cn.ixredor.jsb.adapter.PlayMusicListAdapter;
import cn.ixredor.jsb.adapter.SourceAdapter;
import cn.ixredor.jsb.bean.source.SourceInterface;
import cn.ixredor.jsb.common.CommandUtils;
import cn.ixredor.jsb.common.ProtocolUtils;
import cn.ixredor.jsb.common.SourceUtils;
import cn.ixredor.jsb.common.ToastUtils;
import cn.ixredor.jsb.fragment.BottomUpFragment;
import cn.ixredor.jsb.mode.SoundSourceModel;
import cn.ixredor.jsb.network.MusicZoneInfo;
import cn.ixredor.jsb.network.SearchHostInfo;
import cn.ixredor.jsb.network.SpecialInfo;
import cn.ixredor.jsb.network.IxredorSocket;
import cn.ixredor.jsb.network.IxredorTimeTask;
import cn.ixredor.jsb.pulltorefresh.library.PullToRefreshBase;
import cn.ixredor.jsb.pulltorefresh.library.PullToRefreshListView;
import cn.ixredor.jsb.util.musiczone.MusicUtils;
import cn.ixredor.jsb.weight.BaseActivity;

import java.io.IOException;
import java.net.DatagramSocket;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

/**
 * Playback control screen for one room (music zone) on a host. Each command checks
 * MusicUtils.userJsonProtocol on the host and sends either the JSON command through CommandUtils
 * or the older message through ProtocolUtils.
 */
public class PlayMusicActivity2 extends BaseActivity implements View.OnClickListener {

    private PlayMusicListAdapter musicListAdapter;
    private ArrayList<SpecialInfo> musicList = new ArrayList<>();
    private SeekBar mSeekBar,partySetVolumeSeekbar;
    private int currentVolume;
    private TextView tvVolumeParty;
    private String no;
    private String hostType;
    private String hostIp = "";
    private int iphoneId;
    private int hasCollect;
    private int hostPort;
    private MusicZoneInfo musicZoneInfo;
    private MusicZoneInfo curRoom;
    private SearchHostInfo curHost;
    private String setAddress;
    private ImageView mIvSetMute;
    private FrameLayout mFlCreateParty;
    private FrameLayout mFlJoinParty;
    private FrameLayout mFlDisbandParty;
    private FrameLayout mFlOutParty;
    private BottomUpFragment mPartyFragment;//聚会界面
    private ImageView mIvDisbandParty;
    private ImageView mIvJoinParty;
    private ImageView mIvDismissParty;
    private ImageView mIvCreateParty;
    private ImageView mIvOutParty;
    private int partyState;
    private IxredorApplication application;
    private int total;
    private ArrayList<SearchHostInfo> hostList;

    /*
    ===========播放列表===========
     */
    private void showMusicList() {
        final BottomUpFragment musicListFragment = new BottomUpFragment();
        View view = LayoutInflater.from(PlayMusicActivity2.this).inflate(R.layout.fragment_music_list, null);
        musicListFragment.setContentView(view);
        musicListFragment.setHeightWrapContent(false);
        musicListFragment.setHeightPercent(65);

        final PullToRefreshListView mPullRefreshListView = (PullToRefreshListView) view.findViewById(R.id.pull_refresh_listView);
        // The adapter wraps musicList directly, so pages added to that list show up here. A new
        // adapter is made each time the sheet opens.
        musicListAdapter = new PlayMusicListAdapter(PlayMusicActivity2.this, musicList);
        mPullRefreshListView.getRefreshableView().setAdapter(musicListAdapter);
        //条目点击事件
        mPullRefreshListView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int itemId = (int) id;
                //点击切歌
                String specialId = musicList.get(itemId).getSpecialId();
                CommandUtils.playMusicMsg(hostIp, hostPort, Integer.parseInt(specialId), setAddress, curHost);
            }
        });
        //加载更多
        mPullRefreshListView.setOnLoadMoreListener(new PullToRefreshBase.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Pages are fetched 10 at a time, starting at the current list size. For example,
                // with 20 loaded and total 35, items 20..29 are requested. Nothing is sent once
                // the list holds total items.
                if (total > musicList.size())
                    CommandUtils.getPlayMediaList(musicList.size(), 10, setAddress, hostIp, hostPort,curHost);

                // This runs whether or not a page was requested, so the footer spinner always
                // stops.
                mPullRefreshListView.onRefreshComplete();
            }
        });
        //刷新
        mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mPullRefreshListView.onRefreshComplete();
                // Refresh asks again from offset 0. The spinner is stopped at once instead of
                // waiting for the reply.
                CommandUtils.getPlayMediaList(0, 10, setAddress, hostIp, hostPort,curHost);
            }
        });
        //Error的回调
        mPullRefreshListView.setOnErrorListener(new PullToRefreshListView.OnErrorListener() {
            @Override
            public void onError(String errorMessge) {
                ToastUtils.showToast("播放列表出现异常："+ errorMessge);
                // Any list error shows a toast and closes the whole sheet.
                musicListFragment.dismiss();
            }
        });

        musicListFragment.show(getSupportFragmentManager(), "musicListFragment");
    }

    /**
     * 聚会界面
     */
    private void showPartyFragment() {
        mPartyFragment = new BottomUpFragment();
        View view = LayoutInflater.from(PlayMusicActivity2.this).inflate(R.layout.fragment_party, null);
        mPartyFragment.setContentView(view);
        mPartyFragment.setHeightWrapContent(true);// 设置高度wrap_content
        //关闭
        mIvDismissParty = (ImageView)view.findViewById(R.id.iv_dismiss_party);
        //创建聚会
        mIvCreateParty = (ImageView) view.findViewById(R.id.iv_create_party);
        mFlCreateParty = (FrameLayout) view.findViewById(R.id.fl_create_party);
        //加入聚会
        mIvJoinParty = (ImageView) view.findViewById(R.id.iv_join_party);
        mFlJoinParty = (FrameLayout) view.findViewById(R.id.fl_join_party);
        //结束聚会
        mIvDisbandParty = (ImageView) view.findViewById(R.id.iv_disband_party);
        mFlDisbandParty = (FrameLayout) view.findViewById(R.id.fl_disband_party);
        //退出聚会
        mIvOutParty = (ImageView) view.findViewById(R.id.iv_out_party);
        mFlOutParty = (FrameLayout) view.findViewById(R.id.fl_out_party);
        //聚会音量
        partySetVolumeSeekbar = (SeekBar) view.findViewById(R.id.party_sb_set_volume);
        tvVolumeParty = (TextView) view.findViewById(R.id.tv_party_volume);
        // The bar runs from 0 to 31 volume steps, and the same range is used in the single-room
        // volume dialog. Changing it also changes the ×8 scaling sent to JSON hosts.
        partySetVolumeSeekbar.setMax(31);
        partySetVolumeSeekbar.setProgress(currentVolume);
        tvVolumeParty.setText(currentVolume + "");
        //音量的监听
        partySetVolumeSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                try {
                    // The volume is sent only when the drag ends, not on every progress change.
                    currentVolume = seekBar.getProgress();
                    tvVolumeParty.setText(currentVolume + "");
                    // In party state 2 the volume goes to every zone whose party flag is 1, not
                    // only the current room. Each zone is addressed through its own host and uses
                    // that host's protocol. Any exception stops the zones after it and is only
                    // printed.
                    if (partyState == 2){
                        for (final MusicZoneInfo info : application.musicZoneInfos) {
                            // The address is built from iphoneId and the zone's channel id.
                            // Integer.valueOf throws if the channel id is not numeric, which ends
                            // the loop.
                            String address = ProtocolUtils.setAddress(iphoneId, Integer.valueOf(info.getChannelId()));
                            Log.d("PlayMusicActivity2", "party: " + info.getParty() + "  zoneName:" + info.getMusicZoneName());
                            if (info.getParty() == 1) {
                                if (MusicUtils.userJsonProtocol(info.getHost())) {
                                    // JSON hosts take a scaled volume: the bar position times 8,
                                    // so 0..31 becomes 0..248 (for example, 20 sends 160). Legacy
                                    // hosts take the raw 0..31 step.
                                    CommandUtils.setPlayerVolume(info.getHost().getHostIp(), info.getHost().getHostPort(), address, currentVolume * 8, info.getHost());
                                } else {
                                    ProtocolUtils.sendVolumMsg(info.getHost().getHostIp(), info.getHost().getHostPort(), address, currentVolume, info.getHost());
                                }
                            }
                        }
                    }else {
                        if (MusicUtils.userJsonProtocol(curHost)) {
                            CommandUtils.setPlayerVolume(hostIp, hostPort, setAddress, currentVolume * 8, curHost);
                        } else {
                            ProtocolUtils.sendVolumMsg(hostIp, hostPort, setAddress, currentVolume, curHost);
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
        mIvDismissParty.setOnClickListener(this);
        mIvJoinParty.setOnClickListener(this);
        mIvDisbandParty.setOnClickListener(this);
        mIvCreateParty.setOnClickListener(this);
        mIvOutParty.setOnClickListener(this);

        // Party state picks the buttons shown: 0 shows create only, 1 shows join and disband, and
        // 2 shows disband and leave. Any other value leaves the layout defaults.
        if (partyState == 1){
            mFlCreateParty.setVisibility(View.GONE);
            mFlJoinParty.setVisibility(View.VISIBLE);
            mFlDisbandParty.setVisibility(View.VISIBLE);
            mFlOutParty.setVisibility(View.GONE);
        }else if(partyState == 2){
            mFlCreateParty.setVisibility(View.GONE);
            mFlJoinParty.setVisibility(View.GONE);
            mFlDisbandParty.setVisibility(View.VISIBLE);
            mFlOutParty.setVisibility(View.VISIBLE);
        }else if (partyState == 0){
            mFlCreateParty.setVisibility(View.VISIBLE);
            mFlJoinParty.setVisibility(View.GONE);
            mFlDisbandParty.setVisibility(View.GONE);
            mFlOutParty.setVisibility(View.GONE);
        }
        mPartyFragment.show(getSupportFragmentManager(), "partyFragment");
    }

    /**
     * 调音量的动画框
     */
    private void showVolumeDialog() {
        final BottomUpFragment setMuteFragment = new BottomUpFragment();
        View view = LayoutInflater.from(PlayMusicActivity2.this).inflate(R.layout.fragment_volume, null);
        setMuteFragment.setContentView(view);
        setMuteFragment.setHeightWrapContent(true);// 设置高度wrap_content
        //右上角叉号
        TextView tvCancelVolume = (TextView) view.findViewById(R.id.tv_cancel_volume);
        mSeekBar = (SeekBar) view.findViewById(R.id.sb_set_volume);
        mIvSetMute = (ImageView) view.findViewById(R.id.iv_set_mute);


        setMuteFragment.show(getSupportFragmentManager(), "setMuteFragment");
        mSeekBar.setMax(31);

        mSeekBar.setProgress(currentVolume);
        // The mute icon shows musicZoneInfo's state at the moment the dialog opens.
        if (musicZoneInfo.getIsMute() == 0) {
            mIvSetMute.setImageResource(R.drawable.selector_play_unmute_dialog);
        } else {
            mIvSetMute.setImageResource(R.drawable.selector_play_mute_dialog);
        }
        // 静音操作
        mIvSetMute.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                muteMusic();
            }
        });
        //关闭整个页面
        tvCancelVolume.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setMuteFragment.dismiss();
            }
        });
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The same volume rule applies here: 0..31 steps, ×8 for JSON hosts, sent to this
                // room only.
                currentVolume = seekBar.getProgress();
                if (MusicUtils.userJsonProtocol(curHost)) {
                    CommandUtils.setPlayerVolume(hostIp, hostPort, setAddress, currentVolume * 8, curHost);
                } else {
                    ProtocolUtils.sendVolumMsg(hostIp, hostPort, setAddress, currentVolume, curHost);
                }
            }
        });
    }

    /**
     * 音源的框
     */
    private void showSourceDialog() {
        final BottomUpFragment setSourceFragment = new BottomUpFragment();
        View view = LayoutInflater.from(PlayMusicActivity2.this).inflate(R.layout.fragment_source, null);
        setSourceFragment.setContentView(view);
        setSourceFragment.setHeightWrapContent(true);// 设置高度wrap_content
        TextView tvCancelVolume = (TextView) view.findViewById(R.id.tv_cancel_volume);
        RecyclerView rvSource = (RecyclerView) view.findViewById(R.id.rv_source);

        setSourceFragment.show(getSupportFragmentManager(), "setSourceFragment");
        SourceAdapter mSourceAdapter;
        final List<SourceInterface> sources = new ArrayList<>();
        SourceUtils.getSourceList(hostType, sources);
        mSourceAdapter = new SourceAdapter(PlayMusicActivity2.this, sources, 1);
        rvSource.setAdapter(mSourceAdapter);
        rvSource.setLayoutManager(new LinearLayoutManager(PlayMusicActivity2.this, LinearLayoutManager.HORIZONTAL, false));
        // The current room's source is highlighted when the sheet opens.
        mSourceAdapter.setSelect(curRoom.getSource());
        mSourceAdapter.setOnSourceItemClickListener(new SourceAdapter.OnSourceItemClickListener() {
            @Override
            public void onItemClick(int position) {
                SourceInterface item = sources.get(position);
                mSourceAdapter.setSelect(item.getSourceId());
                if (curRoom != null && curRoom.getSoundSrc() != null) {
                    // The room's current source is compared with the source index minus its first
                    // character. A command is sent only when they differ, so tapping the active
                    // source sends nothing.
                    if (!curRoom.getSoundSrc().equalsIgnoreCase(item.getSourceIdx().substring(1))) {
                        if (MusicUtils.userJsonProtocol(curHost)){
                            // The JSON protocol takes the source id, while the legacy path below
                            // sends the full index string, first character included.
                            CommandUtils.setSource(hostIp, hostPort, setAddress, item.getSourceId(), curHost);
                        }else {
                            sendSoundSrcMsg(item.getSourceIdx());
                        }
                    }
                }
            }
        });
        //关闭整个页面
        tvCancelVolume.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSourceFragment.dismiss();
            }
        });
    }

    //设置音源
    private void sendSoundSrcMsg(String src) {
        // This shares the process-wide socket from IxredorSocket. Host lookup and send errors are
        // only printed.
        DatagramSocket socket = IxredorSocket.getInstance().getSocket();
        SoundSourceModel model = new SoundSourceModel(setAddress, src);
        try {
            IxredorTimeTask task = new IxredorTimeTask(socket, hostIp, hostPort, null);
            task.sendMessage(model.getTranMessage(), curHost);
        } catch (UnknownHostException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }


    }

    //静音
    private void muteMusic() {
        boolean mute;
        if (MusicUtils.userJsonProtocol(curHost)) {
            // For JSON hosts the wanted state is set explicitly: a zone that reports 1 (muted) is
            // unmuted, and any other value mutes.
            if (musicZoneInfo.getIsMute() == 1) {
                mute = false;
            } else {
                mute = true;
            }
            CommandUtils.setPlayerMute(hostIp, hostPort, setAddress, mute, curHost);
        } else {
            // For legacy hosts a single mute message is sent with no target state.
            ProtocolUtils.sendMutedMsg(hostIp, hostPort, setAddress, curHost);
        }
    }

    //从Intent获取房间和主机信息，并确定主机类型
    private void getHostType() {
        Bundle bundle = getIntent().getExtras();

        if (bundle != null && bundle.containsKey("musicZoneInfo")) {
            // musicZoneInfo and curRoom are read separately from the same extra.
            musicZoneInfo = bundle.getParcelable("musicZoneInfo");
            curRoom = bundle.getParcelable("musicZoneInfo");
        }
        if (bundle != null && bundle.containsKey("host")) {
            SearchHostInfo hostInfo = bundle.getParcelable("host");
            curHost = hostInfo;
            hostType = hostInfo.getHostType();
            hasCollect = hostInfo.getHasCollect();
        }

        // Sound source fallback: use the value from the intent, else the application's src, else
        // "f". If the musicZoneInfo extra was missing, curRoom is null and the exception is caught
        // here.
        try {
            if (curRoom.getSoundSrc() == null) {
                if (application.src != null) {
                    curRoom.setSoundSrc(application.src);
                }
            }
            if (curRoom.getSoundSrc() == null) {
                curRoom.setSoundSrc("f");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // From this point on, application refers to the IxredorApplication instance.
        application = (IxredorApplication) getApplication();
        hostList = application.hostList;
        no = application.getNo();
        // A host in the application's list whose number matches the stored no overrides the host
        // from the intent. The first match wins, and if nothing matches the intent values are
        // kept.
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
}
