package cn.ixredor.jsb.activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import cn.ixredor.jsb.CloudSongsActivity;
import cn.ixredor.jsb.FmListActivity;
import cn.ixredor.jsb.MusicDirectoryActivity;
import cn.ixredor.jsb.NetFmActivity;
import cn.ixredor.jsb.IxredorApplication;
import cn.ixredor.jsb.adapter.MusicSecAdapter;
import cn.ixredor.jsb.adapter.SonglistClassifyApdater;
import cn.ixredor.jsb.adapter.SourceAdapter;
import cn.ixredor.jsb.bean.BannerBean;
import cn.ixredor.jsb.bean.CloudMusicVipInfo;
import cn.ixredor.jsb.bean.source.Mp3Source;
import cn.ixredor.jsb.bean.source.SourceInterface;
import cn.ixredor.jsb.common.CommandUtils;
import cn.ixredor.jsb.common.SourceUtils;
import cn.ixredor.jsb.common.StringUtils;
import cn.ixredor.jsb.common.ToastUtils;
import cn.ixredor.jsb.common.Utils;
import cn.ixredor.jsb.json.QNode;
import cn.ixredor.jsb.manager.MusicResManager;
import cn.ixredor.jsb.mode.SoundSourceModel;
import cn.ixredor.jsb.network.MusicZoneInfo;
import cn.ixredor.jsb.network.SearchHostInfo;
import cn.ixredor.jsb.network.IxredorSocket;
import cn.ixredor.jsb.network.IxredorTimeTask;
import cn.ixredor.jsb.util.LogUtils;
import cn.ixredor.jsb.util.musiczone.MusicUtils;
import cn.ixredor.jsb.weight.BaseActivity;
import cn.ixredor.jsb.weight.MyBanner;

import java.io.IOException;
import java.net.DatagramSocket;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

/**
 * 乐库
 */
public class MusicHallActivity extends BaseActivity implements View.OnClickListener {


    private RecyclerView mRvSource;

    public SearchHostInfo curHost;
    private String hostIp;
    private int hostPort;
    private MusicZoneInfo curZoneInfo;
    private String address;
    private String hostType;
    private IxredorApplication application;
    private MyBanner mBanner;

    //输入源
    private List<SourceInterface> sources;
    private SourceAdapter mSourceAdapter;


    //开通VIP页面使用的uuid
    private String vipUuid;
    //用户qq基本信息
    private CloudMusicVipInfo cloudMusicVipInfo;

    private MusicSecAdapter mMusicSecAdapter;
    private SonglistClassifyApdater songlistClassifyApdater;
    private MusicSecAdapter mRadioHotAdapter;
    private MusicSecAdapter mRadioStyleAdapter;
    //云音乐一级目录
    private ArrayList<QNode> qNodes;
    //排行榜数据
    private ArrayList<QNode> rankNodes;
    //歌单列表
    private List<QNode> songlistClassifyNodes;
    //电台列表
    private ArrayList<QNode> radioNodes;
    //热门电台
    private ArrayList<QNode> radioHotNodes;
    //曲风电台
    private ArrayList<QNode> radioStyleNodes;
    private long rankId;
    private long songlistClassifyId;
    private long radioId;
    private long radioHotId;
    private long radioStyleId;
    private Handler mHandler;
    /**
     * Banner赋值初始化
     */
    private void initBanner() {
        // Banner entries come from the application's shared list, and the click handler below
        // reads that same list, so positions line up one to one.
        List<BannerBean> bannerUrls = application.mBannerUrls;
        List<String> list = new ArrayList<String>();
        for (BannerBean bean : bannerUrls) {
            list.add(bean.getAdImageUrl());
        }
        // With no banner entries, a single placeholder image is shown so the banner is never
        // empty.
        if (list.size() == 0) {
            list.add("http://y.gtimg.cn/music/photo_new/T002R300x300M000000VdKwH1Bl13Y.jpg");
        }
        mBanner.setBanners(list);
        mBanner.setOnBannerItemClickListener(new MyBanner.OnBannerItemClickListener() {
            @Override
            public void onBannerItemClick(int position) {
                // The placeholder has no entry in bannerUrls, so clicks at or past its size are
                // ignored rather than indexing out of range.
                if (position < bannerUrls.size()) {
                    String adUrl = bannerUrls.get(position).getAdUrl();
                    Intent intent = new Intent(MusicHallActivity.this, WebViewActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("adUrl", adUrl);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        });
    }


    /**
     * 输入源赋值初始化
     */
    private void initSource() {
        // Fills the sources list for this host type; the adapter holds the same list, so later
        // calls only need a refresh.
        SourceUtils.getSourceList(hostType, sources);
        // The adapter, layout manager and click listener are set up once; repeat calls fall
        // through to notifyDataSetChanged.
        if (mSourceAdapter == null) {
            mSourceAdapter = new SourceAdapter(this, sources);
            mRvSource.setAdapter(mSourceAdapter);
            mRvSource.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

            mSourceAdapter.setOnSourceItemClickListener(new SourceAdapter.OnSourceItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    // Clicking first switches the zone to the chosen source when it differs, then
                    // opens that source's screen.
                    SourceInterface si = sources.get(position);
                    if(curZoneInfo!=null) {

                    // The zone reports its source without the first character of sourceIdx, so the
                    // comparison drops that character; a null zone source skips the switch.
                    if (curZoneInfo.getSoundSrc() != null &&
                            !curZoneInfo.getSoundSrc().equalsIgnoreCase(si.getSourceIdx().substring(1))) {
                        // JSON-protocol hosts take the numeric source id, while the others take
                        // the full sourceIdx in a SoundSourceModel packet.
                        if (MusicUtils.userJsonProtocol(curHost)) {
                            CommandUtils.setSource(hostIp, hostPort, address, si.getSourceId(), curHost);
                        } else {
                            sendSoundSrcMsg(si.getSourceIdx());
                        }
                    }
                    }
                    Intent intent = null;
                    // Id 5 opens the cloud library, but only once its top-level nodes have arrived
                    // in qNodes.
                    if (si.getSourceId() == 5) {
                        if (qNodes.size() > 0) {
                            // An M7 host with cloud type 4 that is not logged in is asked to log
                            // in, and no screen is opened.
                            if (Utils.isM7Host(curHost.getHostType())) {
                                if(curHost.getLogin() != 1&&curHost.getCloudType()==4) {
                                    askLogin();
                                    return;
                                }
                            }
                            intent = new Intent(MusicHallActivity.this, CloudSongsActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putInt("position", 0);
                            bundle.putString("hostIp", hostIp);
                            bundle.putInt("hostPort", hostPort);
                            bundle.putString("address", address);
                            bundle.putParcelable("host", curHost);
                            bundle.putParcelable("zone", curZoneInfo);
                            bundle.putParcelableArrayList("qNodes", qNodes);
                            intent.putExtras(bundle);
                        } else {
                            // With no cloud nodes, an M7 host gets a login prompt, a VIP prompt or
                            // a network-error toast; other hosts get nothing.
                            if (Utils.isM7Host(curHost.getHostType())) {
                                if(curHost.getLogin() != 1){
                                    if(curHost.getCloudType()== 4){
                                        askLogin();
                                    }
                                } else if (!curHost.isMusicVip()) {
                                    if(curHost.getCloudType()== 4){
                                       ToastUtils.showToast("请点击右下角VIP按钮");
                                        if(isQQLogin()){
                                            Intent vipIntent = new Intent(MusicHallActivity.this, OpenQqVipActivity.class);
                                            vipIntent.putExtra("uuid", vipUuid);
                                            vipIntent.putExtra("curHost", curHost);
                                            vipIntent.putExtra("platApiInfo", cloudMusicVipInfo.getPlatApiInfo());
                                            vipIntent.putExtra("user", cloudMusicVipInfo.getUser());
                                            startActivity(vipIntent);
                                        }
                                    }
                                } else {
                                    // This toast is reached only when the host is logged in and is
                                    // a VIP, but the node list is still empty.
                                    ToastUtils.showToast("网络异常,未获取到云音乐列表");
                                }
                            }
                        }
                    } else if (si.getSourceId() == 1) {//本地电台
                        intent = new Intent(MusicHallActivity.this, FmListActivity.class);
                        intent.putExtra("musicName", curZoneInfo.getMusicName());
                        intent.putExtra("address", address);
                        intent.putExtra("hostIp", hostIp);
                        intent.putExtra("hostPort", hostPort);
                        intent.putExtra("host", curHost);
                        intent.putExtra("musicZoneInfo", curZoneInfo);
                    } else if (si.getSourceId() == 0) {//mp3或者SD卡
                        // On a B5 host the source is switched with a raw hex packet before the
                        // directory opens. The Mp3 source's index is replaced by "0b" in that
                        // packet, and other indexes are sent as they are.
                        if (Utils.isB5Host(curHost.getHostType())) {//B5主机先切换到对应输入源
                            IxredorSocket.getInstance().getSocket();
                            String mp3 = new Mp3Source().getSourceIdx();
                            String sourceIdx = si.getSourceIdx();
                            String s = new SoundSourceModel(address, sourceIdx.equals(mp3) ? "0b" : sourceIdx).getTranMessage().getPackMessage().toUpperCase();
                            byte[] bytes = StringUtils.hexStringToByte(s);
                            LogUtils.d("MusicHallActivity","source = MP3 or SD" + s);
                            CommandUtils.sendMsg(bytes, curHost.getHostIp(), curHost.getHostPort(), curHost);
                        }
                        // Every id 0 source opens the album list at directory id 0, whether or not
                        // a packet was sent.
                        intent = new Intent(MusicHallActivity.this, MusicDirectoryActivity.class);
                        intent.putExtra("address", address);
                        intent.putExtra("hostIp", hostIp);
                        intent.putExtra("type", 2);
                        intent.putExtra("name", "专辑列表");
                        intent.putExtra("hostPort", hostPort);
                        intent.putExtra("id", 0);
                        intent.putExtra("host", curHost);

                    } else if (si.getSourceId() == 3) {//网络电台
                        intent = new Intent(MusicHallActivity.this, NetFmActivity.class);
                        intent.putExtra("currentSpecialName", "网络电台");
                        intent.putExtra("cloudAlbumType", "网络电台");
                        intent.putExtra("address", address);
                        intent.putExtra("hostIp", hostIp);
                        intent.putExtra("hostPort", hostPort);
                        intent.putExtra("host", curHost);

                    } else if(si.getSourceId()==2||si.getSourceId()==4||si.getSourceId()==8){
                        startPlayMusicActivity();
                    }
                    // Intent stays null on a login prompt with no cloud nodes, on ids 2, 4 and 8,
                    // and on unknown ids.
                    if (intent != null) {
                        startActivity(intent);
                    }

                    Log.d("MusicHallActivity", "onItemClick: " + si.toString());
                }
            });
        } else {
            mSourceAdapter.notifyDataSetChanged();
        }

    }


    /**
     * Sends the source change through the shared socket, with no retry. Host or IO errors are only
     * printed, so the zone may keep its old source.
     */
    private void sendSoundSrcMsg(String sourceId) {
        DatagramSocket socket = IxredorSocket.getInstance().getSocket();
        SoundSourceModel ssm = new SoundSourceModel(address, sourceId);
        try {
            IxredorTimeTask timerTask = new IxredorTimeTask(socket, hostIp, hostPort, null);
            timerTask.sendMessage(ssm.getTranMessage(),curHost);
        } catch (UnknownHostException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 从缓存中获取排行榜数据
     */
    private void getCacheRankData() {
        // Only the first top-level node named one of the three ranking titles is used; with no
        // match, rankId and rankNodes are left unchanged.
        for (QNode qNode : qNodes) {
            if(qNode.name.equalsIgnoreCase("排行榜") || qNode.name.equalsIgnoreCase("排行") || qNode.name.equalsIgnoreCase("榜单")){
                rankId = qNode.id;
                // Ids are longs but the cache key is an int, so ids above the int range wrap, e.g.
                // 2^32 + 5 becomes 5.
                List<QNode> qNodeList = MusicResManager.getInstance().getNodeListById( curHost.getUuid(), (int) rankId);
                if (qNodeList != null) {
                    rankNodes.clear();
                    rankNodes.addAll(qNodeList);
                    checkRank();
                    if (mMusicSecAdapter != null) {
                        mMusicSecAdapter.notifyDataSetChanged();
                    }
                }
                // Cache-only lookup, with no request sent to the host.
                break;
            }

        }

    }

    /**
     * Shows any cached ranking at once, then asks the host for a fresh list. Unlike the cache
     * variant, this requires mMusicSecAdapter to be set already.
     */
    private void getRankData() {
        for (QNode qNode : qNodes) {
            if(qNode.name.equalsIgnoreCase("排行榜") || qNode.name.equalsIgnoreCase("排行") || qNode.name.equalsIgnoreCase("榜单")){
                rankId = qNode.id;
                List<QNode> qNodeList = MusicResManager.getInstance().getNodeListById( curHost.getUuid(), (int) rankId);
                if (qNodeList != null) {
                    rankNodes.clear();
                    rankNodes.addAll(qNodeList);
                    checkRank();
                    mMusicSecAdapter.notifyDataSetChanged();
                }
                // Requests the ranking children from the host, with 16 as the count argument.
                CommandUtils.getDirNodeList(hostIp, hostPort, address, rankId, "", 1, 0, 16, 5, curHost);
                // Message 5 is the 5 s follow-up for this request. Removing it first keeps a
                // single one pending when this runs repeatedly.
                mHandler.removeMessages(5);
                mHandler.sendEmptyMessageDelayed(5, 5000);
                break;
            }

        }
    }


    /**
     * 从缓存中获取歌单数据
     */
    private void getCacheSonglistClassifyData() {
        // Matches the first top-level node named "歌单".
        for (QNode qNode : qNodes) {
            if(qNode.name.equalsIgnoreCase("歌单")){
                songlistClassifyId = qNode.id;
                List<QNode> qNodeList = MusicResManager.getInstance().getNodeListById( curHost.getUuid(), (int) songlistClassifyId);
                // This requires a non-empty list, because the first category's id is used below to
                // load its song lists from the cache.
                if (qNodeList != null && qNodeList.size() > 0) {
                    songlistClassifyNodes.clear();
                    songlistClassifyNodes.addAll(qNodeList);
                    checkSonglist();
                    if (songlistClassifyApdater != null)
                        songlistClassifyApdater.notifyDataSetChanged();
                    // The first category is the default one whose song lists are shown.
                    getCacheSonglistData(songlistClassifyNodes.get(0).id);
                }
                break;
            }

        }
    }
    /**
     * Network variant: an empty cached list is still accepted here, and no default category is
     * loaded.
     */
    private void getSonglistClassifyData() {
        for (QNode qNode : qNodes) {
            if(qNode.name.equalsIgnoreCase("歌单")){
                songlistClassifyId = qNode.id;
                List<QNode> qNodeList = MusicResManager.getInstance().getNodeListById( curHost.getUuid(), (int) songlistClassifyId);
                if (qNodeList != null) {
                    songlistClassifyNodes.clear();
                    songlistClassifyNodes.addAll(qNodeList);
                    checkSonglist();
                    if (songlistClassifyApdater != null)
                        songlistClassifyApdater.notifyDataSetChanged();
                }
                // Message 7 is the 5 s follow-up for the song-list category request.
                CommandUtils.getDirNodeList(hostIp, hostPort, address, songlistClassifyId, "", 1, 0, 16, 5, curHost);
                mHandler.removeMessages(7);
                mHandler.sendEmptyMessageDelayed(7, 5000);
                break;
            }

        }
    }

    /**
     * 从缓存中获取电台数据
     */
    private void getCacheRadioData() {
        // The radio sub-sections are read only when the radio list itself is cached, since each
        // one searches radioNodes for its own title.
        for (QNode qNode : qNodes) {
            if(qNode.name.equalsIgnoreCase("电台")){
                radioId = qNode.id;
                List<QNode> qNodeList = MusicResManager.getInstance().getNodeListById( curHost.getUuid(), (int) radioId);
                if (qNodeList != null) {
                    radioNodes.clear();
                    radioNodes.addAll(qNodeList);
                    checkRadio();
                    // These must run after radioNodes is filled; otherwise they find no match and
                    // do nothing.
                    getCacheRadioHotData();
                    getCacheRadioSceneData();
                    getCacheRadioStyleData();
                    getCacheRadioThemeData();

                }
                break;
            }

        }
    }
    /**
     * Fetches the radio list from the host, with message 9 as its 5 s follow-up. Sub-sections are
     * not loaded here.
     */
    private void getRadioData() {
        for (QNode qNode : qNodes) {
            if(qNode.name.equalsIgnoreCase("电台")){
                radioId = qNode.id;
                List<QNode> qNodeList = MusicResManager.getInstance().getNodeListById( curHost.getUuid(), (int) radioId);
                if (qNodeList != null) {
                    radioNodes.clear();
                    radioNodes.addAll(qNodeList);
                    checkRadio();
                }
                CommandUtils.getDirNodeList(hostIp, hostPort, address, radioId, "", 1, 0, 16, 5, curHost);
                mHandler.removeMessages(9);
                mHandler.sendEmptyMessageDelayed(9, 5000);
                break;
            }

        }
    }

    /**
     * 获取热门数据
     */
    private void getCacheRadioHotData() {
        // Searches second-level radio nodes, so radioNodes must already be filled. Only the first
        // "热门" entry is used.
        for (QNode qNode : radioNodes) {
            if(qNode.name.equalsIgnoreCase("热门")){
                radioHotId = qNode.id;
                Log.d("MusicHallActivity","getRadioHotData: " + radioHotId);
                List<QNode> qNodeList = MusicResManager.getInstance().getNodeListById( curHost.getUuid(), (int) radioHotId);
                if (qNodeList != null) {
                    radioHotNodes.clear();
                    radioHotNodes.addAll(qNodeList);
                    checkRadioHot();
                    if (mRadioHotAdapter != null) {
                        mRadioHotAdapter.notifyDataSetChanged();
                    }
                }
                break;
            }

        }
    }
    /**
     * Uses the cached hot list if present, then requests it from the host, with message 10 as its
     * 5 s follow-up.
     */
    private void getRadioHotData() {
        for (QNode qNode : radioNodes) {
            if(qNode.name.equalsIgnoreCase("热门")){
                radioHotId = qNode.id;
                Log.d("MusicHallActivity","getRadioHotData: " + radioHotId);
                List<QNode> qNodeList = MusicResManager.getInstance().getNodeListById( curHost.getUuid(), (int) radioHotId);
                if (qNodeList != null) {
                    radioHotNodes.clear();
                    radioHotNodes.addAll(qNodeList);
                    checkRadioHot();
                    // Requires mRadioHotAdapter to be set before this runs; the cache variant
                    // checks for null instead.
                    mRadioHotAdapter.notifyDataSetChanged();
                }
                CommandUtils.getDirNodeList(hostIp, hostPort, address, radioHotId, "", 1, 0, 16, 5, curHost);
                mHandler.removeMessages(10);
                mHandler.sendEmptyMessageDelayed(10, 5000);
                break;
            }

        }
    }

    /**
     * 获取曲风数据
     */
    private void getCacheRadioStyleData() {
        // Same pattern as the hot section for the "曲风" entry, read from the cache only.
        for (QNode qNode : radioNodes) {
            if(qNode.name.equalsIgnoreCase("曲风")){
                radioStyleId = qNode.id;
                Log.d("MusicHallActivity","getRadioStyleData: " + radioStyleId);
                List<QNode> qNodeList = MusicResManager.getInstance().getNodeListById( curHost.getUuid(), (int) radioStyleId);
                if (qNodeList != null) {
                    radioStyleNodes.clear();
                    radioStyleNodes.addAll(qNodeList);
                    checkRadioStyle();
                    if (mRadioStyleAdapter != null) {
                        mRadioStyleAdapter.notifyDataSetChanged();
                    }
                }
                break;
            }

        }
    }

}
