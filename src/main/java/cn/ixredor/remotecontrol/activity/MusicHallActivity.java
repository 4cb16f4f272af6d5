/*
 * Shows the music hall page for one playing zone of a networked music host: a floating now-playing
 * bar, a banner, a row of sound sources, a cloud-music top-level directory, a recommend grid
 * fetched over HTTP, a rank grid and a drawer listing the zones in application.musicZoneInfos.
 * updateCurMusicZone copies the host address, port, channel and uuid from
 * application.curMusicZoneInfo into fields, and changeMusicZoneUi then builds or refreshes each
 * section from those fields; picking a zone in the drawer reruns both. Commands go out through
 * CommandUtils, ProtocolUtils or a direct UDP send. Host replies arrive as WIFI_SET_RECEIVER
 * broadcasts, which the receiver wraps in JSON and posts to mHandler. mHandler decodes each reply,
 * updates the shared zone list and, for the current host and channel, the directory, rank and play
 * state; 5-second timeout messages show refresh buttons when a list stays empty.
 */
package cn.ixredor.remotecontrol.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ixredor.remotecontrol.CloudSongsActivity;
import cn.ixredor.remotecontrol.FmListActivity;
import cn.ixredor.remotecontrol.MusicDirectoryActivity;
import cn.ixredor.remotecontrol.MusicListActivity;
import cn.ixredor.remotecontrol.NetFmActivity;
import cn.ixredor.remotecontrol.NewSongsListActivity;
import cn.ixredor.remotecontrol.PlayMusicActivity2;
import cn.ixredor.remotecontrol.R;
import cn.ixredor.remotecontrol.RecommandActivity;
import cn.ixredor.remotecontrol.SettingActivity;
import cn.ixredor.remotecontrol.IxredorApplication;
import cn.ixredor.remotecontrol.adapter.MusicHallZoneAdapter;
import cn.ixredor.remotecontrol.adapter.MusicNodeDirAdapter;
import cn.ixredor.remotecontrol.adapter.MusicRecommandAdapter;
import cn.ixredor.remotecontrol.adapter.MusicSecAdapter;
import cn.ixredor.remotecontrol.adapter.SourceAdapter;
import cn.ixredor.remotecontrol.bean.BannerBean;
import cn.ixredor.remotecontrol.bean.source.SourceInterface;
import cn.ixredor.remotecontrol.common.CircleImageView;
import cn.ixredor.remotecontrol.common.CommConst;
import cn.ixredor.remotecontrol.common.CommandUtils;
import cn.ixredor.remotecontrol.common.CommonParam;
import cn.ixredor.remotecontrol.common.ProtocolUtils;
import cn.ixredor.remotecontrol.common.SourceUtils;
import cn.ixredor.remotecontrol.common.StringUtils;
import cn.ixredor.remotecontrol.common.ToastUtils;
import cn.ixredor.remotecontrol.common.Utils;
import cn.ixredor.remotecontrol.common.IxredorVoiceUtils;
import cn.ixredor.remotecontrol.fragment.AIUIFragment;
import cn.ixredor.remotecontrol.json.QNode;
import cn.ixredor.remotecontrol.json.Recommand;
import cn.ixredor.remotecontrol.json.SystemInfoAck;
import cn.ixredor.remotecontrol.json.SystemInfoArgAck;
import cn.ixredor.remotecontrol.mode.SoundSourceModel;
import cn.ixredor.remotecontrol.network.Constant;
import cn.ixredor.remotecontrol.network.MusicZoneInfo;
import cn.ixredor.remotecontrol.network.SearchHostInfo;
import cn.ixredor.remotecontrol.network.IxredorSocket;
import cn.ixredor.remotecontrol.network.IxredorTimeTask;
import cn.ixredor.remotecontrol.util.musiczone.MusicUtils;
import cn.ixredor.remotecontrol.weight.BaseActivity;
import cn.ixredor.remotecontrol.weight.MarqueeText;
import cn.ixredor.remotecontrol.weight.MyBanner;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.DatagramSocket;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every clickable view is wired to this activity in initView, so all taps go through onClick and
 * share its 500 ms debounce.
 */
public class MusicHallActivity extends BaseActivity implements View.OnClickListener {

    private final String TAG = "MusicHallActivity";

    private TextView mCommonHeaderTitle;
    private TextView mTvRight;
    private ImageView mRightBtn;
    private ImageView mIvBack;
    private ImageView mIvSearch;

    private DrawerLayout mDrawerLayout;
    private LinearLayout mLeftDrawerLayout;
    private MyBanner mBanner;
    private RecyclerView mRvSource;
    private MusicNodeDirAdapter mNodeDirAdapter;
    private RecyclerView mNodeDirRecyclerView;
    private RecyclerView mRvRank;
    private RecyclerView mRvRecommand;
    private RecyclerView mRvMusicZone;
    private RelativeLayout mRlLevitateMusic;
    private CircleImageView mIvMusicImg;
    private MarqueeText mTvMusicName;
    private ImageView mIvMusicState;
    private ImageView mIvMusicZone;
    private TextView mTvMusicZone;
    private LinearLayout mLlMusicZone;
    private ImageView mIvSetting;
    private TextView mTvSetting;
    private LinearLayout mLlSetting;
    private MarqueeText mTvHomeName;
    private ImageView mIvVoiceAi;
    private TextView mTvRecommandMore;
    private TextView mTvRecommandRefresh;
    private TextView mTvRankRefresh;
    private TextView mTvNodeDirRefresh;
    private TextView mTvRankMore;
    /**
     * Spinners for the three remote sections. Each is hidden by its check method or by
     * UPDATE_RECOMMAND, and its sibling refresh text is shown only when that section came back
     * empty.
     */
    private ProgressBar mNodeDirLoading, mRecommandLoading, mRankLoading;
    private AnimationDrawable mAnimationDrawable;

    private SourceAdapter mSourceAdapter;


    public SearchHostInfo curHost;//当前家庭
    private MusicZoneInfo curZoneInfo;//当前播放分区信息

    /**
     * Copied from the current zone and its host by updateCurMusicZone. address is the host's
     * iphone id joined as text to the zone's hex channel id, and the commands sent from this class
     * reuse these values.
     */
    private String hostIp, address, hostType, uuid;
    private IxredorApplication application;
    private MusicRecommandAdapter mRecommandAdapter;
    private MusicSecAdapter mMusicSecAdapter;
    /**
     * Created and registered once in registReceiver, and unregistered in onDestroy.
     */
    private MusicHallReceiver mReceiver;
    private MusicHallZoneAdapter mHallZoneAdapter;
    /**
     * Shared by dialogShow and cancelDialog; here only the refresh button shows it.
     */
    private ProgressDialog mDialog;

    /**
     * Each adapter is built once around one of these list objects, so the lists are cleared and
     * refilled in place. Assigning a new list would leave the adapter showing the old one.
     */
    private List<SourceInterface> sources = new ArrayList<>();
    /**
     * Filled only by UPDATE_RECOMMAND from the cached recommend JSON, with entries of type mv left
     * out.
     */
    private ArrayList<Recommand> recommandList = new ArrayList<>();
    /**
     * Cloud-music top-level nodes. After a load, index 0 is the collect entry added by mHandler,
     * followed by the host's own nodes.
     */
    private ArrayList<QNode> qNodes = new ArrayList<>();
    /**
     * Children of the rank node whose id is rankId, shown three per row in the rank grid.
     */
    private ArrayList<QNode> rankNodes = new ArrayList<>();
    /**
     * Starts at the default server port and is replaced by the host's port in updateCurMusicZone.
     */
    private int hostPort = CommConst.SERVER_PORT;
    /**
     * Message codes for mHandler. FIRST_LEVEL_DATA and RANK_DATA also act as 5-second timeouts and
     * are handed to getDirNodeList with each request. UPDATE_RECOMMAND redraws the recommend grid.
     */
    private final int ACTION_WIFI_APLIST = 1;
    private final int UPDATE_RECOMMAND = 2;
    private final int UPDATE_MUSIC_NAME = 3;
    private final int FIRST_LEVEL_DATA = 4;
    private final int RANK_DATA = 5;
    /**
     * channelId is the zone's hex channel id as a number (for example "0A" gives 10) and is
     * compared with the channel of each reply. rankId is the id of the rank node found by
     * getRankData, and stays 0 until then.
     */
    private int channelId, rankId;
    /**
     * At most one channel-choice dialog is kept; showI7ChooseChannel dismisses the previous one
     * before showing a new one.
     */
    private Dialog mI7ChannelChooseDialog;

    /**
     * Registers the receiver, looks up the views and then loads the current zone. initData closes
     * the activity at once when the application holds no current zone.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_music_hall);
        application = IxredorApplication.getInstance();
        registReceiver();
        initView();
        initData();
    }

    /**
     * True only between onResume and onPause. mHandler applies directory and rank replies only
     * while this is true, so those lists are not rebuilt while another screen is on top.
     */
    private boolean isVisible = false;

    @Override
    protected void onResume() {
        super.onResume();
        isVisible = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        isVisible = false;
    }

    /**
     * Unregisters the receiver and dismisses a showing progress dialog, so neither is left
     * attached after the activity is gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        unRegistReceiver();
        cancelDialog();
        if (mIvMusicImg != null) {
            mIvMusicImg = null;
        }
    }

    public void cancelDialog() {
        // The dialog is dismissed only when it is showing. It is
        // then dropped, so dialogShow builds a new one.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
            mDialog = null;
        }
    }

    /**
     * Reuses the existing dialog and only changes its text, so repeated calls show one dialog.
     * Nothing is shown once the activity is finishing, because a dialog cannot be attached to a
     * closing window.
     */
    public void dialogShow(String content) {
        if (mDialog == null) {
            mDialog = new ProgressDialog(this);
        }
        mDialog.setMessage(content);
        if (!this.isFinishing()) {
            mDialog.show();
        }
    }


    /**
     * Looks up every view and points the click listeners at this activity. It must run before
     * initData, which writes into these views.
     */
    private void initView() {

        mTvHomeName = findViewById(R.id.tv_home_name);
        mCommonHeaderTitle = findViewById(R.id.common_header_title);
        mRightBtn = findViewById(R.id.right_btn);
        mTvRight = findViewById(R.id.tv_right);
        mLeftDrawerLayout = findViewById(R.id.left_drawerLayout);
        mDrawerLayout = findViewById(R.id.drawerLayout);

        mCommonHeaderTitle.setText("音乐馆");
        mTvHomeName.setOnClickListener(this);

        mRightBtn.setOnClickListener(this);

        mBanner = (MyBanner) findViewById(R.id.banner);

        mRvSource = (RecyclerView) findViewById(R.id.rv_source);

        mRvRecommand = (RecyclerView) findViewById(R.id.rv_recommand);

        mNodeDirRecyclerView = (RecyclerView) findViewById(R.id.node_dir_recyclerView);

        mRvRank = (RecyclerView) findViewById(R.id.rv_rank);

        mRvMusicZone = (RecyclerView) findViewById(R.id.rv_music_zone);

        mIvMusicImg = (CircleImageView) findViewById(R.id.iv_music_img);

        mTvMusicName = (MarqueeText) findViewById(R.id.tv_music_name);

        mIvMusicState = (ImageView) findViewById(R.id.iv_music_state);

        mRlLevitateMusic = (RelativeLayout) findViewById(R.id.rl_levitate_music);

        mIvMusicImg.setOnClickListener(this);
        mIvMusicState.setOnClickListener(this);

        mIvMusicZone = (ImageView) findViewById(R.id.iv_music_zone);

        mTvMusicZone = (TextView) findViewById(R.id.tv_music_zone);

        mLlMusicZone = (LinearLayout) findViewById(R.id.ll_music_zone);

        mIvSetting = (ImageView) findViewById(R.id.iv_setting);

        mTvSetting = (TextView) findViewById(R.id.tv_setting);

        mLlSetting = (LinearLayout) findViewById(R.id.ll_setting);

        mLlMusicZone.setOnClickListener(this);
        mLlSetting.setOnClickListener(this);

        mIvVoiceAi = (ImageView) findViewById(R.id.iv_voice_ai);
        mIvVoiceAi.setOnClickListener(this);

        mIvBack = (ImageView) findViewById(R.id.iv_back);

        mIvSearch = (ImageView) findViewById(R.id.iv_search);

        mIvBack.setOnClickListener(this);
        mIvSearch.setOnClickListener(this);


        mTvRecommandMore = (TextView) findViewById(R.id.tv_recommand_more);

        mTvRankMore = (TextView) findViewById(R.id.tv_rank_more);
        mTvRecommandMore.setOnClickListener(this);

        mTvRankMore.setOnClickListener(this);

        mTvMusicName.setOnClickListener(this);
        mTvNodeDirRefresh = (TextView) findViewById(R.id.tv_node_dir_refresh);
        mTvRecommandRefresh = (TextView) findViewById(R.id.tv_recommand_refresh);
        mTvRankRefresh = (TextView) findViewById(R.id.tv_rank_refresh);
        mTvNodeDirRefresh.setOnClickListener(this);
        mTvRecommandRefresh.setOnClickListener(this);
        mTvRankRefresh.setOnClickListener(this);
        mNodeDirLoading = findViewById(R.id.node_dir_loading);
        mRecommandLoading = findViewById(R.id.recommand_loading);
        mRankLoading = findViewById(R.id.rank_loading);

    }

    /**
     * Loads the current zone into fields, then rebuilds the page. With no current zone there is
     * nothing to show, so the activity closes. Choosing a zone in the drawer calls this again.
     */
    private void initData() {
        if (application.curMusicZoneInfo != null) {
            updateCurMusicZone();
            changeMusicZoneUi();
        } else {
            finish();
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
            //isMenu用于判断当前左侧菜单(leftMenuLayout)是否已经打开，如果打开的话，返回键先关闭左侧菜单
            boolean isMenu = mDrawerLayout.isDrawerOpen(mLeftDrawerLayout);
            if (isMenu) {
                mDrawerLayout.closeDrawer(mLeftDrawerLayout);
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Time of the last accepted click. The starting value of -1 lets the first click always pass
     * the 500 ms check.
     */
    private long lastClickTime = -1L;

    @Override
    public void onClick(View v) {
        // A click within 500 ms of the last accepted one is dropped without updating
        // lastClickTime. Example: after a click accepted at 1000, a tap at 1300 is dropped, and a
        // tap at 1600 passes because 600 >= 500.
        if (System.currentTimeMillis() - lastClickTime < 500) {
            Log.d(TAG, "onClick: 操作太快");
            return;
        }
        lastClickTime = System.currentTimeMillis();

        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_music_img:
            case R.id.tv_music_name:
                //播放音乐界面
                startPlayMusicActivity();

                break;
            case R.id.iv_music_state:
                //切换播放/暂停状态
                if (MusicUtils.userJsonProtocol(curHost)) {
                    // isPause is 1 while the zone plays (mHandler sets it for player state 3). So
                    // 1 sends pause, and any other value sends resume.
                    if (curZoneInfo.getIsPause() == 1) {
                        CommandUtils.setPlayerPause(hostIp, hostPort, address, curHost);
                    } else {
                        CommandUtils.setPlayerResume(hostIp, hostPort, address, curHost);
                    }
                } else {
                    // Hosts not on the JSON protocol get one play/pause toggle message. The
                    // exception is a host reporting local music with the zone's source "7", for
                    // which nothing is sent from here.
                    if (curHost.getIsLocalMusic() != 0 && "7".equals(curZoneInfo.getSoundSrc())) {
                        if (application.isLocalPlaying == 1) {
                        }
                    } else { //播放状态非7
                        ProtocolUtils.sendPlayPauseMsg(hostIp, hostPort, address, curHost);
                    }
                }
                break;
            case R.id.iv_search:
                //刷新
                dialogShow("刷新中...");
                // The progress dialog is closed after 2 seconds whether or not any host answers.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        cancelDialog();
                    }
                }, 2000);

                // Both the command helper and the application are asked to search for hosts.
                CommandUtils.searchHost();
                IxredorApplication.startSearchHost();
                break;
            case R.id.iv_voice_ai:
                showAIUIFragment();
                break;
            case R.id.ll_music_zone:
                //切换分区
                finish();
                break;
            case R.id.ll_setting:
                //设置
                application.setNo(curHost.getNo());

                // The settings screen receives the same iphone-id-plus-channel address form as the
                // address field, the host type when a host is set, and the whole zone object.
                Intent intent = new Intent(this, SettingActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("address", curHost.getIphoneId() + curZoneInfo.getChannelId());
                if (curHost != null) {
                    bundle.putString("hostType", curHost.getHostType());
                }
                bundle.putParcelable("musicZoneInfo", curZoneInfo);
                intent.putExtras(bundle);
                startActivity(intent);

                break;
            case R.id.right_btn:
                //搜索

                Intent intentSearch = new Intent(this, SearchSongsActivity.class);
                intentSearch.putExtra("address", address);//分区下地址
                intentSearch.putExtra("hostIp", hostIp);
                // The hostPort extra here is CommConst.SERVER_PORT, not the hostPort field.
                intentSearch.putExtra("hostPort", CommConst.SERVER_PORT);
                intentSearch.putExtra("host", curHost);
                startActivity(intentSearch);

                break;
            case R.id.tv_home_name:
                openLeftLayout();
                break;
            case R.id.tv_node_dir_refresh:
                mNodeDirLoading.setVisibility(View.VISIBLE);
                mTvNodeDirRefresh.setVisibility(View.GONE);
                getFirLevelData();
                break;
            case R.id.tv_rank_more:
                Intent intent1 = new Intent(this, CloudSongsActivity.class);
                Bundle bundle2 = new Bundle();
                // Without loaded directory nodes there is no rank entry to point at, so the tap
                // does nothing and no screen opens.
                if (qNodes.size() == 0) {
                    return;
                }
                // Each node named 排行榜 or 排行 writes position, so the last match wins. With no
                // match, the bundle carries no position at all.
                for (int i = 0; i < qNodes.size(); i++) {
                    if (qNodes.get(i).name.equalsIgnoreCase("排行榜") || qNodes.get(i).name.equalsIgnoreCase("排行")) {
                        bundle2.putInt("position", i);
                    }
                }
                //排行榜列表
                bundle2.putString("hostIp", hostIp);
                bundle2.putInt("hostPort", hostPort);
                bundle2.putString("address", address);
                bundle2.putParcelable("host", curHost);
                bundle2.putParcelableArrayList("qNodes", qNodes);
                intent1.putExtras(bundle2);
                startActivity(intent1);
                break;
            case R.id.tv_rank_refresh:
                mRankLoading.setVisibility(View.VISIBLE);
                mTvRankRefresh.setVisibility(View.GONE);
                // The rank node's id comes from qNodes. With no directory yet, the first level is
                // reloaded instead, and its reply calls getRankData itself.
                if (qNodes.size() > 0) {
                    getRankData();

                } else {
                    // The node spinner is shown as well, because a directory load is being
                    // started.
                    mNodeDirLoading.setVisibility(View.VISIBLE);
                    getFirLevelData();
                }
                break;
            case R.id.tv_recommand_more:
                Intent intent2 = new Intent(this, RecommandActivity.class);
                intent2.putExtra("host", curHost);
                intent2.putExtra("hostIp", hostIp);
                intent2.putExtra("hostPort", hostPort);
                intent2.putExtra("address", address);
                startActivity(intent2);
                break;
            case R.id.tv_recommand_refresh:
                mRecommandLoading.setVisibility(View.VISIBLE);
                mTvRecommandRefresh.setVisibility(View.GONE);
                // Refetches info.json; the recommend spinner is hidden again when UPDATE_RECOMMAND
                // runs.
                initRecommandData();
                break;
            default:
                break;
        }
    }

    private void showAIUIFragment() {
        // A new voice fragment is created and shown on each tap.
        AIUIFragment aiuiFragment = new AIUIFragment();

        aiuiFragment.show(getSupportFragmentManager(), "aiuiFragment");
        // The voice fragment's target zone and host are set through IxredorVoiceUtils static fields.
        IxredorVoiceUtils.curRoom = curZoneInfo;
        IxredorVoiceUtils.setMusicZoneInfo(curZoneInfo);

        IxredorVoiceUtils.setSearchHostInfo(curZoneInfo.getHost());
    }

    /**
     * 进入播放界面
     */
    private void startPlayMusicActivity() {
        Intent intent = new Intent(this, PlayMusicActivity2.class);
        Bundle bundle = new Bundle();
        // This copies the current zone into application fields before the player opens. The
        // channel id here is parsed as hex.
        application.no = curZoneInfo.getNo();
        // mainHostIp comes from the current host, while hostIp comes from the zone's own host IP.
        application.mainHostIp = hostIp;
        application.hostIp = curZoneInfo.getHostIP();
        application.src = curZoneInfo.getSoundSrc();
        application.address = Integer.valueOf(curZoneInfo.getChannelId(), 16);
        application.hostType = curZoneInfo.getHost().getHostType();

        bundle.putParcelable("musicZoneInfo", curZoneInfo);
        bundle.putParcelable("host", curZoneInfo.getHost());
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * 打开/关闭左侧抽屉布局
     */
    public void openLeftLayout() {
        if (mDrawerLayout.isDrawerOpen(mLeftDrawerLayout)) {
            mDrawerLayout.closeDrawer(mLeftDrawerLayout);
        } else {
            mDrawerLayout.openDrawer(mLeftDrawerLayout);
        }
    }

    /**
     * 分区或家庭改变时刷新页面
     */
    private void changeMusicZoneUi() {
        // Rebuilds each section in this order. Adapters are created on the first pass and only
        // notified afterwards. The directory and rank replies come back later through mHandler,
        // which notifies mNodeDirAdapter and mMusicSecAdapter directly, so both adapters exist by
        // the time any reply is handled.
        initPlayUi();
        initBanner();
        initSource();
        initFirLevel();

        // The recommend adapter is created before the HTTP request, so the grid is already wired
        // when UPDATE_RECOMMAND fills recommandList.
        initRecommend();
        initRecommandData();
        initRank();

        // The drawer adapter is built on application.musicZoneInfos itself, so changes mHandler
        // makes to those zones appear after a notify.
        initMusicZone();

    }

    /**
     * 更新当前选中房间信息
     */
    private void updateCurMusicZone() {
        // Must run before changeMusicZoneUi, which reads every field set here. Example: iphone id
        // 3 and channel "0A" give address "30A" and channelId 10.
        curZoneInfo = application.curMusicZoneInfo;
        curHost = curZoneInfo.getHost();
        hostIp = curHost.getHostIp();
        hostPort = curHost.getHostPort();
        address = curHost.getIphoneId() + curZoneInfo.getChannelId();
        hostType = curHost.getHostType();
        uuid = curHost.getUuid();
        mTvHomeName.setText(curZoneInfo.getMusicZoneName());
        channelId = Integer.parseInt(curZoneInfo.getChannelId(), 16);
        // Only new-net and Android hosts are asked for player info here. Their player.info reply
        // is handled in mHandler and redraws the play bar.
        if (Utils.isNewNetHost(hostType) || Utils.isAndroidHost(hostType)) {
            CommandUtils.getPlayerInfo(hostIp, hostPort, address, curHost);
        }

    }

    /**
     * 左侧分区列表
     */
    private void initMusicZone() {
        // Built once; later calls only refresh the rows. The listeners below look up zones by
        // position in the live application list.
        if (mHallZoneAdapter == null) {
            mHallZoneAdapter = new MusicHallZoneAdapter(this, application.musicZoneInfos);

            mHallZoneAdapter.setOnChannelPowerClickListener(new MusicHallZoneAdapter.OnChannelPowerClickListener() {
                @Override
                public void onPowerClick(int position) {
                    MusicZoneInfo musicZoneInfo = application.musicZoneInfos.get(position);
                    // The power state is read before toggling: 0 becomes 1, and any other value
                    // becomes 0.
                    int isPowerOn = musicZoneInfo.getIsPowerOn();
                    String channelId = musicZoneInfo.getChannelId();
                    SearchHostInfo host = musicZoneInfo.getHost();
                    int iphoneId = host.getIphoneId();
                    String hostIp = host.getHostIp();
                    int hostPort = host.getHostPort();
                    // The command address here is built by CommandUtils.setAddress from the iphone
                    // id and the hex-parsed channel, not by joining text as in updateCurMusicZone.
                    String address = CommandUtils.setAddress(iphoneId, Integer.parseInt(channelId, 16));
                    //I7是双通道
                    if ("60".equalsIgnoreCase(musicZoneInfo.getHost().getHostType()) && isPowerOn == 0) {
                        // A host of type "60" that is switched off asks which channels to open
                        // instead of sending a single power command.
                        showI7ChooseChannel(host);

                    } else {
                        MusicUtils.changeChannelPower(hostIp, hostPort, address, isPowerOn == 0 ? 1 : 0, host);
                    }

                }

                // Choosing a zone makes it the application's current zone and reloads the page for
                // it. It then toggles the drawer, which closes it because the drawer is open.
                @Override
                public void onChannelChange(int position) {
                    MusicZoneInfo musicZoneInfo = application.musicZoneInfos.get(position);
                    application.curMusicZoneInfo = musicZoneInfo;
                    initData();
                    openLeftLayout();
                }
            });

            // Vertical list of zones inside the drawer.
            mRvMusicZone.setLayoutManager(new LinearLayoutManager(this));

            mRvMusicZone.setAdapter(mHallZoneAdapter);
        } else {
            mHallZoneAdapter.notifyDataSetChanged();
        }


    }

    /**
     * 当前I7的分区打开时需要选择哪个通道
     */
    private void showI7ChooseChannel(SearchHostInfo host) {
        // Offers three choices that map to channel ids: both "00" and "01", only "00", or only
        // "01". The host is held in a final local for the click callback.
        final SearchHostInfo searchHostInfo = host;
        String[] strings = new String[]{"双通道全开", "打开通道一", "打开通道二"};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        builder.setItems(strings, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String hostIp = searchHostInfo.getHostIp();
                int hostPort = searchHostInfo.getHostPort();
                if (which == 0) {
                    CommandUtils.openChannel(hostIp, hostPort, "00", searchHostInfo);
                    CommandUtils.openChannel(hostIp, hostPort, "01", searchHostInfo);

                } else if (which == 1) {
                    CommandUtils.openChannel(hostIp, hostPort, "00", searchHostInfo);

                } else if (which == 2) {
                    CommandUtils.openChannel(hostIp, hostPort, "01", searchHostInfo);
                }
                // The reference is cleared once a choice is made, so the next call finds no old
                // dialog to dismiss.
                dialog.dismiss();
                mI7ChannelChooseDialog = null;
            }
        });
        // Any dialog still open from an earlier tap is dismissed first, so two dialogs are not
        // stacked.
        if (mI7ChannelChooseDialog != null) {
            mI7ChannelChooseDialog.dismiss();
            mI7ChannelChooseDialog = null;
        }
        mI7ChannelChooseDialog = builder.setTitle(getString(R.string.PleaseChoose)).create();
        mI7ChannelChooseDialog.show();

    }

    /**
     * 初始化悬浮显示播放的音乐信息
     */
    private void initPlayUi() {
        // With no album-art URL the placeholder is set directly. Otherwise Glide loads the URL and
        // shows the same placeholder while loading.
        if (!TextUtils.isEmpty(curZoneInfo.getMusicPicUrl())) {
            Glide.with(this).load(curZoneInfo.getMusicPicUrl()).placeholder(R.drawable.play_album_bg).into(mIvMusicImg);
        } else {
            mIvMusicImg.setImageResource(R.drawable.play_album_bg);
        }

        mTvMusicName.setText(curZoneInfo.getMusicName());
        // isPause 0 stops the disc rotation and shows the paused icon. isPause 1, which is set for
        // player state 3, rotates the disc and shows the playing icon.
        if (curZoneInfo.getIsPause() == 0) {//停止播放或者暂停
            mIvMusicImg.roatatePause();
            mIvMusicState.setImageResource(R.drawable.selector_hall_pause);
        } else {
            mIvMusicImg.roatateStart();
            mIvMusicState.setImageResource(R.drawable.selector_hall_play);
        }
    }

    /**
     * 音乐馆 banner
     */
    private void initBanner() {
        // Reads the banner list kept on the application; only the image URLs are used.
        List<BannerBean> bannerUrls = application.mBannerUrls;

        List<String> banners = new ArrayList<>();
        for (BannerBean bannerUrl : bannerUrls) {
            banners.add(bannerUrl.getAdImageUrl());
        }
        // An empty list falls back to one fixed image, so the banner always has at least one item.
        if (banners.size() == 0) {
            banners.add("http://y.gtimg.cn/music/photo_new/T002R300x300M000000VdKwH1Bl13Y.jpg");
        }
        mBanner.setBanners(banners);
        mBanner.setOnBannerItemClickListener(new MyBanner.OnBannerItemClickListener() {
            @Override
            public void onBannerItemClick(int position) {
            }
        });
    }

    /**
     * 音源选择
     */
    private void initSource() {
        // Passes the shared sources list and the host type to SourceUtils.getSourceList. The
        // adapter below is built on that same list object.
        SourceUtils.getSourceList(hostType, sources);

        if (mSourceAdapter == null) {
            mSourceAdapter = new SourceAdapter(this, sources);
            mRvSource.setAdapter(mSourceAdapter);
            mRvSource.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

            // A tap first switches the zone's source if needed, then opens the screen that belongs
            // to that source id.
            mSourceAdapter.setOnSourceItemClickListener(new SourceAdapter.OnSourceItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    SourceInterface sourceInterface = sources.get(position);
                    Intent intent = null;
                    // The zone's soundSrc is compared with the source index minus its first
                    // character; for example, an index "01" is compared with "1". Only a different
                    // source sends a switch.
                    if (curZoneInfo != null && curZoneInfo.getSoundSrc() != null
                            && !curZoneInfo.getSoundSrc().equalsIgnoreCase(sourceInterface.getSourceIdx().substring(1))) {
                        // JSON-protocol hosts receive the numeric source id. Other hosts get a UDP
                        // sound.src message carrying the full index.
                        if (MusicUtils.userJsonProtocol(curHost)) {
                            CommandUtils.setSource(hostIp, hostPort, address, sourceInterface.getSourceId(), curHost);

                        } else {
                            sendSoundSrcMsg(sourceInterface.getSourceIdx());
                        }
                    }
                    // Id 5 opens the cloud list at position 0, the collect entry. It needs the
                    // directory loaded first, otherwise a toast is shown and nothing opens.
                    if (sourceInterface.getSourceId() == 5) {
                        if (qNodes.size() > 0) {
                            intent = new Intent(MusicHallActivity.this, CloudSongsActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putInt("position", 0);
                            bundle.putString("hostIp", hostIp);
                            bundle.putInt("hostPort", hostPort);
                            bundle.putString("address", address);
                            bundle.putParcelable("host", curHost);
                            bundle.putParcelableArrayList("qNodes", qNodes);
                            intent.putExtras(bundle);
                        } else {
                            ToastUtils.showToast("网络异常,未获取到云音乐列表");
                        }
                    } else if (sourceInterface.getSourceId() == 1) {//fm
                        // The FM list receives the current song name and zone along with the host
                        // details.
                        intent = new Intent(MusicHallActivity.this, FmListActivity.class);
                        intent.putExtra("musicName", curZoneInfo.getMusicName());
                        intent.putExtra("address", address);
                        intent.putExtra("hostIp", hostIp);
                        intent.putExtra("hostPort", hostPort);
                        intent.putExtra("host", curHost);
                        intent.putExtra("musicZoneInfo", curZoneInfo);
                    } else if (sourceInterface.getSourceId() == 0) { //本地音乐
                        // For new-net hosts, local music opens the album directory. Other hosts
                        // open the local directory, which receives the source index.
                        if (Utils.isNewNetHost(hostType)) {
                            intent = new Intent(MusicHallActivity.this, MusicDirectoryActivity.class);
                            intent.putExtra("address", address);
                            intent.putExtra("hostIp", hostIp);
                            intent.putExtra("type", 2);
                            intent.putExtra("name", "专辑列表");
                            intent.putExtra("hostPort", hostPort);
                            intent.putExtra("id", 0);
                            intent.putExtra("host", curHost);
                        } else {
                            intent = new Intent(MusicHallActivity.this, LocalDirectoryActivity.class);

                            intent.putExtra("address", address);
                            intent.putExtra("hostIp", hostIp);
                            intent.putExtra("hostPort", hostPort);
                            intent.putExtra("soundSrc", sourceInterface.getSourceIdx());
                            intent.putExtra("host", curHost);
                            intent.putExtra("musicZoneInfo", curZoneInfo);
                        }
                    } else if (sourceInterface.getSourceId() == 3) { //网络电台
                        intent = new Intent(MusicHallActivity.this, NetFmActivity.class);
                        intent.putExtra("currentSpecialName", "网络电台");
                        intent.putExtra("cloudAlbumType", "网络电台");
                        intent.putExtra("address", address);
                        intent.putExtra("hostIp", hostIp);
                        intent.putExtra("hostPort", hostPort);
                        intent.putExtra("host", curHost);
                    } else if (sourceInterface.getSourceId() == 2 || sourceInterface.getSourceId() == 4 || sourceInterface.getSourceId() == 8) {
                        // Ids 2, 4 and 8 have no list screen and open the player instead. intent
                        // stays null, so nothing else starts.
                        startPlayMusicActivity();
                    }

                    // Any other id only switches the source and opens no screen.
                    if (intent != null) {
                        startActivity(intent);
                    }
                    Log.d(TAG, "onItemClick: " + sourceInterface.toString());
                }
            });
        } else {
            mSourceAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 发送sound.src
     */
    private void sendSoundSrcMsg(String sourceIdx) {
        // Sends through the datagram socket kept by the IxredorSocket singleton. Send failures are
        // only logged, so the caller gets no signal.
        DatagramSocket socket = IxredorSocket.getInstance().getSocket();
        SoundSourceModel soundSrcModel = new SoundSourceModel(address, sourceIdx);

        try {
            IxredorTimeTask timeTask = new IxredorTimeTask(socket, hostIp, hostPort, null);
            timeTask.sendMessage(soundSrcModel.getTranMessage(), curHost);
        } catch (UnknownHostException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    private void getRankData() {

        // Finds the first node named 排行榜 or 排行, keeps its id for matching the reply, requests its
        // children and starts a 5-second timeout. With no such node, nothing is sent and no
        // timeout is queued.
        for (QNode qNode : qNodes) {
            if (qNode.name.equalsIgnoreCase("排行榜") || qNode.name.equalsIgnoreCase("排行")) {
                rankId = qNode.id;
                CommandUtils.getDirNodeList(hostIp, hostPort, address, rankId, "", 1, 0, 16, RANK_DATA, curHost);

                // Removing any pending RANK_DATA first means repeated requests keep a single
                // timeout, counted from the latest request.
                mHandler.removeMessages(RANK_DATA);
                mHandler.sendEmptyMessageDelayed(RANK_DATA, 5000);

                break;
            }
        }
    }

    /**
     * 检查排行榜是否有数据
     */
    private void checkRank() {
        // Runs on reply or on timeout. The spinner always goes away, and the refresh text appears
        // only if no rank item has arrived.
        mRankLoading.setVisibility(View.GONE);
        if (rankNodes.size() > 0) {
            mTvRankRefresh.setVisibility(View.GONE);

        } else {
            mTvRankRefresh.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 初始化排行榜
     */
    private void initRank() {
        // Built once around rankNodes; later zone changes only notify it.
        if (mMusicSecAdapter == null) {
            mMusicSecAdapter = new MusicSecAdapter(this, rankNodes);

            // Three columns. The grid reports that it cannot scroll vertically, so the list does
            // not scroll within itself.
            GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3) {
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            };
            mRvRank.setLayoutManager(gridLayoutManager);
            mRvRank.setAdapter(mMusicSecAdapter);

            mMusicSecAdapter.setOnClickListener(new MusicSecAdapter.OnClickListener() {
                @Override
                public void onItemClick(int positon) {
                    //排行榜列表
                    if (curHost != null) {
                        // Opens the chosen rank's song list with its id, type and name; the parent
                        // name is fixed to 排行榜.
                        Intent intent = new Intent(MusicHallActivity.this, NewSongsListActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putInt("id", rankNodes.get(positon).id);
                        bundle.putInt("type", rankNodes.get(positon).type);
                        bundle.putString("name", rankNodes.get(positon).name);
                        bundle.putString("parentName", "排行榜");
                        bundle.putString("address", address);
                        bundle.putString("hostIp", hostIp);
                        bundle.putParcelable("host", curHost);
                        intent.putExtras(bundle);
                        startActivity(intent);
                        MusicHallActivity.this.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                    } else {
                        ToastUtils.showToast("未找到音乐主机");
                    }


                }
            });
        } else {
            mMusicSecAdapter.notifyDataSetChanged();
        }
    }


    /**
     * 获取推荐列表
     */
    private void initRecommandData() {

        String url;
        // ISJSB picks which cloud-music prefix the info.json URL is built on.
        if (CommonParam.ISJSB) {
            url = CommonParam.JSB_PREFIX_CLOUD_MUSIC + "info.json";
        } else {
            url = CommonParam.PREFIX_CLOUD_MUSIC + "info.json";
        }

        // Both callbacks send the UI work through updateRecommand instead of touching the views
        // directly.
        OkHttpUtils.get()
                .url(url)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A failed request still redraws from the cached recommend JSON, so an
                        // earlier successful response keeps the grid filled.
                        Log.d(TAG, "onError: " + e.getMessage());
                        updateRecommand();
                    }

                    @Override
                    public void onResponse(String response, int id) {

                        if (response != null) {
                            try {
                                JSONObject dataJson = new JSONObject(response);
                                // cloudType is kept in application.protocolId. The recommend array
                                // is cached as text in application.ixredor_recommend_json and parsed
                                // under UPDATE_RECOMMAND.
                                int cloudType = Integer.parseInt(dataJson.optString("cloudType"));

                                application.protocolId = cloudType;
                                JSONArray recommendJson = dataJson.optJSONArray("ixredor_recommend");
                                application.ixredor_recommend_json = recommendJson.toString();

                                // Redraws only after the new cloud type and recommend text are
                                // stored on the application.
                                updateRecommand();
                            } catch (JSONException e) {
                                updateRecommand();
                                Log.d(TAG, "Json err: " + e.toString());
                            }
                        }


                    }
                });
    }

    /**
     * Posts UPDATE_RECOMMAND to mHandler, so the grid is rebuilt on the handler's thread. Any
     * pending message is removed first, so calls in a row redraw once.
     */
    private void updateRecommand() {
        mHandler.removeMessages(UPDATE_RECOMMAND);
        mHandler.sendEmptyMessage(UPDATE_RECOMMAND);
    }

    /**
     * 初始化推荐列表
     */
    private void initRecommend() {
        // Built once around recommandList, with the same fixed three-column grid as the rank
        // section.
        if (mRecommandAdapter == null) {
            mRecommandAdapter = new MusicRecommandAdapter(this, recommandList);


            GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3) {
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            };
            mRvRecommand.setLayoutManager(gridLayoutManager);
            mRvRecommand.setAdapter(mRecommandAdapter);

            mRecommandAdapter.setOnClickListener(new MusicRecommandAdapter.OnClickListener() {
                @Override
                public void onItemClick(int positon) {
                    //进入歌曲列表
                    if (curHost != null) {

                        Intent intent = new Intent(MusicHallActivity.this, MusicListActivity.class);
                        // The Gson copy is only logged. The next activity receives the Recommand
                        // object itself, plus its name and picture as separate extras.
                        String json = new Gson().toJson(recommandList.get(positon));
                        Recommand recommand = recommandList.get(positon);
                        intent.putExtra("host", curHost);
                        intent.putExtra("hostIp", hostIp);
                        intent.putExtra("hostPort", hostPort);
                        intent.putExtra("address", address);
                        intent.putExtra("ablum", recommand.getResourceName());
                        intent.putExtra("pic", recommand.getPictureUrl());
                        intent.putExtra("recommand", recommand);
                        Log.d(TAG, "onItemClick: " + json);
                        startActivity(intent);
                        MusicHallActivity.this.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                    } else {
                        ToastUtils.showToast("未找到音乐主机");
                    }
                }
            });
        } else {
            mRecommandAdapter.notifyDataSetChanged();
        }
    }


    /**
     * 初始化一级目录
     */
    private void getFirLevelData() {
        // Node id 0 asks for the top level; mHandler matches the reply by arg id 0.
        CommandUtils.getDirNodeList(hostIp, hostPort, address, 0, "", 1, 0, 16, FIRST_LEVEL_DATA, curHost);

        // Restarts the 5-second FIRST_LEVEL_DATA timeout, so a missing reply still hides the
        // spinner and shows the refresh text.
        mHandler.removeMessages(FIRST_LEVEL_DATA);
        mHandler.sendEmptyMessageDelayed(FIRST_LEVEL_DATA, 5000);
    }

    /**
     * 检查是否有一级目录数据
     */
    private void checkFirLever() {
        // Runs on reply or on timeout. An empty directory also runs checkRank, because the rank
        // request depends on the directory and is never sent without it.
        mNodeDirLoading.setVisibility(View.GONE);
        if (qNodes.size() > 0) {
            mTvNodeDirRefresh.setVisibility(View.GONE);

        } else {
            mTvNodeDirRefresh.setVisibility(View.VISIBLE);

            checkRank();

        }
    }

    /**
     * 初始化一级目录
     */
    private void initFirLevel() {
        // The request is sent before the adapter is built. Its reply only arrives later through
        // mHandler, after this method has returned.
        getFirLevelData();

        if (mNodeDirAdapter == null) {
            mNodeDirAdapter = new MusicNodeDirAdapter(this, qNodes);

            mNodeDirRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

            mNodeDirRecyclerView.setAdapter(mNodeDirAdapter);

            mNodeDirAdapter.setOnClickListener(new MusicNodeDirAdapter.OnClickListener() {
                @Override
                public void onPlayClick(View view, int position) {

                    Intent intent = new Intent(MusicHallActivity.this, CloudSongsActivity.class);
                    Bundle bundle = new Bundle();
                    // The tapped position indexes the same qNodes list that is sent along, in
                    // which 0 is the collect entry.
                    bundle.putInt("position", position);
                    bundle.putString("hostIp", hostIp);
                    bundle.putInt("hostPort", hostPort);
                    bundle.putString("address", address);
                    bundle.putParcelable("host", curHost);
                    bundle.putParcelableArrayList("qNodes", qNodes);
                    intent.putExtras(bundle);
                    startActivity(intent);


                }
            });
        } else {
            mNodeDirAdapter.notifyDataSetChanged();
        }
    }

    public void registReceiver() {
        // Listens for host replies, play-state changes, zone refreshes and requests to open the
        // player.
        IntentFilter filter = new IntentFilter();
        filter.addAction(Constant.WIFI_SET_RECEIVER);
        filter.addAction(Constant.MUSIC_ZONE_PLAY_RECEIVER);
        filter.addAction(Constant.MUSIC_ZONE_REFRESH_RECEIVER);
        filter.addAction(Constant.MOVETO_PLAYMUSICACTIVITY_RECEIVER);
        // Registers only once per activity; on later calls the filter built above is discarded.
        if (mReceiver == null) {
            mReceiver = new MusicHallReceiver();
            this.registerReceiver(mReceiver, filter);
        }
    }

    public void unRegistReceiver() {
        // Unregisters only when a receiver exists; mReceiver itself is not cleared.
        if (mReceiver != null)
            this.unregisterReceiver(mReceiver);
    }

    /**
     * Runs on the main thread and turns each broadcast into a direct UI update or a handler
     * message.
     */
    class MusicHallReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Constant.WIFI_SET_RECEIVER.equals(action)) {
                Bundle bundle = intent.getExtras();
                // Only replies from the current host's IP that carry wifiApList are passed on.
                if (curHost != null) {
                    if (curHost.getHostIp().equals(bundle.getString("Ip")) && bundle != null && bundle.containsKey("wifiApList")) {
                        String wifiApList = bundle.getString("wifiApList");
                        String backIp = "";
                        if (bundle.containsKey("Ip")) {
                            backIp = bundle.getString("Ip");
                        }
                        // Wraps the raw list as JSON together with its sender's Ip, ChannelId and
                        // uuid, so mHandler can tell which zone it belongs to. If wrapping fails,
                        // the raw list is posted unchanged.
                        try {
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("msg", wifiApList);
                            if (backIp != null) {
                                jsonObject.put("Ip", backIp);

                            }
                            if (bundle.getString("ChannelId") != null) {
                                jsonObject.put("ChannelId", bundle.getString("ChannelId"));
                            }
                            if (bundle.containsKey("uuid")) {
                                jsonObject.put("uuid", bundle.getString("uuid"));
                            }
                            wifiApList = jsonObject.toString();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // The reply is handed to mHandler rather than parsed here, so all reply
                        // parsing happens in handleMessage.
                        Message msg = mHandler.obtainMessage(ACTION_WIFI_APLIST);
                        msg.obj = wifiApList;
                        mHandler.sendMessage(msg);


                    }
                }
            } else if (Constant.MUSIC_ZONE_PLAY_RECEIVER.equalsIgnoreCase(action)) {

                // A play broadcast redraws the play bar from curZoneInfo. The drawer is refreshed
                // only when the broadcast reports a channel change.
                initPlayUi();

                if (intent.hasExtra("channel_change")) {
                    //切换通道
                    if (mHallZoneAdapter != null) {
                        mHallZoneAdapter.notifyDataSetChanged();
                    }
                }
            } else if (Constant.MUSIC_ZONE_REFRESH_RECEIVER.equalsIgnoreCase(action)) {
                initPlayUi();

                // The refresh broadcast names a host that dropped out. If it is this zone's host,
                // the page closes; otherwise the zone list is rebuilt and the drawer redrawn.
                String removeHostIp = intent.getStringExtra("hostIp");
                //当前左侧分区列表有当前播放主机，更新左侧分区列表

                if (hostIp.equalsIgnoreCase(removeHostIp)) { //当前分区主机
                    ToastUtils.showToast("当前音乐主机已掉线");
                    finish();
                } else {
                    // The shared zone list is refreshed through MusicUtils before the drawer
                    // adapter is notified.
                    MusicUtils.refreshMusicZoneList();
                    if (mHallZoneAdapter != null) {
                        mHallZoneAdapter.notifyDataSetChanged();

                    }
                }
            } else if (Constant.MOVETO_PLAYMUSICACTIVITY_RECEIVER.equalsIgnoreCase(action)) {
                // Opens the player for the current zone when another part of the app asks for it.
                startPlayMusicActivity();

            }
        }
    }


    /**
     * Created on the thread that builds the activity, so messages are handled on the main thread,
     * where views may be changed.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Unwraps and decodes one host reply and updates matching zones in the shared
                // list. Replies from this zone's host and channel are then also applied to the
                // page.
                case ACTION_WIFI_APLIST:
                    String wifiRecvData = (String) msg.obj;
                    String backIp = "";
                    int backChannelId = 0;
                    String backUuid = null;
                    try {
                        // The contains checks test the whole wrapped text, not just its keys, so
                        // each field is read only if its name appears somewhere in that text.
                        JSONObject json = new JSONObject(wifiRecvData);
                        if (wifiRecvData != null && wifiRecvData.contains("Ip")) {
                            backIp = json.getString("Ip");
                        }
                        if (wifiRecvData != null && wifiRecvData.contains("ChannelId")) {
                            try {
                                // "F" leaves backChannelId at 0. Other values are read as hex,
                                // and a value that is not a number is logged and also leaves 0.
                                if (!"F".equalsIgnoreCase(json.getString("ChannelId"))) {
                                    backChannelId = Integer.parseInt(json.getString("ChannelId"), 16);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                        // backUuid stays null when the reply has no uuid, and zone matching below
                        // then falls back to the host IP.
                        if (wifiRecvData != null && wifiRecvData.contains("uuid")) {
                            backUuid = json.getString("uuid");
                        }
                        if (wifiRecvData.contains("msg")) {
                            wifiRecvData = json.getString("msg");
                            // The message text loses its first 8 and last 2 characters before
                            // decoding; for a 20-character text, characters 8 through 17 are kept.
                            wifiRecvData = wifiRecvData.substring(8, wifiRecvData.length() - 2);// 只得到json数据
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();

                    }
                    // The text is upper-cased and passed to StringUtils.hexStringToByte, and the
                    // resulting bytes are read as UTF-8. Every check below searches that decoded
                    // text for command names.
                    wifiRecvData = wifiRecvData.toUpperCase();
                    byte[] byteArrays = StringUtils.hexStringToByte(wifiRecvData);
                    try {
                        wifiRecvData = new String(byteArrays, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }

                    if (wifiRecvData.contains("player.volume") || wifiRecvData.contains("player.setVolume")) {
                        if (wifiRecvData.contains("notify") || wifiRecvData.contains("ack")) {
                            // Updates the first zone in the shared list that has the same channel
                            // and matches the sender. With no uuid, its host IP must match. With a
                            // uuid, its No must equal the uuid after the first two characters; for
                            // example, uuid "AB1234" matches No "1234".
                            for (int i = 0; i < application.musicZoneInfos.size(); i++) {

                                MusicZoneInfo tmpMusicZone;
                                tmpMusicZone = application.musicZoneInfos.get(i);
                                if (Integer.parseInt(tmpMusicZone.getChannelId(), 16) == backChannelId) {
                                    if ((backUuid == null && tmpMusicZone.getHostIP().equalsIgnoreCase(backIp)) || (backUuid != null && tmpMusicZone.getNo().equalsIgnoreCase(backUuid.substring(2)))) {
                                        try {
                                            JSONObject jsonObject = new JSONObject(wifiRecvData);
                                            JSONObject arg = jsonObject.optJSONObject("arg");
                                            // The volume is divided by 8 with integer division: 64
                                            // gives 8 and 15 gives 1. A missing volume gives 0.
                                            tmpMusicZone.setVolume(arg.optInt("volume", 0) / 8);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        // Only the first matching zone is changed; the loop stops
                                        // there.
                                        break;
                                    }
                                }
                            }
                        }
                    } else if (wifiRecvData != null && wifiRecvData.contains("channel.open")) {
                        // Open and close replies set isPowerOn on the zone matched by the same
                        // rule, then redraw the drawer.
                        if (wifiRecvData.contains("notify") || wifiRecvData.contains("ack")) {
                            for (int i = 0; i < application.musicZoneInfos.size(); i++) {

                                MusicZoneInfo tmpMusicZone;
                                tmpMusicZone = application.musicZoneInfos.get(i);
                                if (Integer.parseInt(tmpMusicZone.getChannelId(), 16) == backChannelId) {
                                    if ((backUuid == null && tmpMusicZone.getHostIP().equalsIgnoreCase(backIp)) || (backUuid != null && tmpMusicZone.getNo().equalsIgnoreCase(backUuid.substring(2)))) {
                                        tmpMusicZone.setIsPowerOn(1);
                                        break;
                                    }
                                }
                            }

                            if (mHallZoneAdapter != null) {
                                mHallZoneAdapter.notifyDataSetChanged();
                            }
                        }
                    } else if (wifiRecvData != null && wifiRecvData.contains("channel.close")) {
                        if (wifiRecvData.contains("notify") || wifiRecvData.contains("ack")) {
                            for (int i = 0; i < application.musicZoneInfos.size(); i++) {

                                MusicZoneInfo tmpMusicZone;
                                tmpMusicZone = application.musicZoneInfos.get(i);
                                if (Integer.parseInt(tmpMusicZone.getChannelId(), 16) == backChannelId) {
                                    if ((backUuid == null && tmpMusicZone.getHostIP().equalsIgnoreCase(backIp)) || (backUuid != null && tmpMusicZone.getNo().equalsIgnoreCase(backUuid.substring(2)))) {
                                        tmpMusicZone.setIsPowerOn(0);

                                        break;
                                    }
                                }
                            }

                            if (mHallZoneAdapter != null) {
                                mHallZoneAdapter.notifyDataSetChanged();
                            }
                        }
                    } else if (wifiRecvData.contains("channel.state")) {
                        if (wifiRecvData.contains("notify") || wifiRecvData.contains("ack")) {
                            JSONObject jsonObject = null;
                            try {
                                jsonObject = new JSONObject(wifiRecvData);
                                if ((wifiRecvData.contains("notify") || wifiRecvData.contains("ack")) && wifiRecvData.contains("state")) {
                                    JSONObject argObject = jsonObject.optJSONObject("arg");
                                    // state defaults to -1 when missing, which counts as off
                                    // below.
                                    int state = argObject.optInt("state", -1);//分区开启/关闭
                                    for (int i = 0; i < application.musicZoneInfos.size(); i++) {
                                        MusicZoneInfo tmpMusicZone;
                                        tmpMusicZone = application.musicZoneInfos.get(i);
                                        if (Integer.parseInt(tmpMusicZone.getChannelId(), 16) == backChannelId) {
                                            if ((backUuid == null && tmpMusicZone.getHostIP().equalsIgnoreCase(backIp)) || (backUuid != null && tmpMusicZone.getNo().equalsIgnoreCase(backUuid.substring(2)))) {
                                                // Turning on also clears the pause flag and song
                                                // name of the matched zone. initPlayUi then redraws
                                                // the bar from curZoneInfo.
                                                if (state == 1) {
                                                    tmpMusicZone.setIsPowerOn(1);
                                                    tmpMusicZone.setIsPause(0);
                                                    tmpMusicZone.setMusicName("");
                                                    initPlayUi();
                                                } else {
                                                    tmpMusicZone.setIsPowerOn(0);

                                                }
                                                break;
                                            }
                                        }
                                    }
                                    if (mHallZoneAdapter != null) {
                                        mHallZoneAdapter.notifyDataSetChanged();
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    }

                    // LAN hosts are matched by IP, other hosts by uuid, and both by channel. A
                    // break inside this block leaves the whole switch, which skips the play-state
                    // checks further down.
                    if ((curHost.getIsLan() == 1 && TextUtils.equals(hostIp, backIp) && channelId == backChannelId) || (curHost.getIsLan() == 0 && TextUtils.equals(uuid, backUuid) && channelId == backChannelId)) { // 根据设备信息（ip地址和通道号）确定一条数据是否用在当前界面
                        // Directory replies are applied only while the screen is visible.
                        if (wifiRecvData != null && wifiRecvData.contains("list.dirNodeList") && isVisible) {
                            try {
                                JSONObject dataJson = new JSONObject(wifiRecvData);
                                JSONObject arg = dataJson.optJSONObject("arg");
                                // A reply without arg is dropped for this message.
                                if (arg == null) {
                                    break;
                                }
                                // An arg id of 0 means the top-level directory. An id equal to
                                // rankId means the reply holds the rank children.
                                if (arg.getInt("id") == 0) {
                                    JSONArray nodeList = arg.optJSONArray("nodeList");

                                    if (nodeList == null) {
                                        Log.d(TAG, "handleMessage: 没找到云音乐数据");
                                        break;
                                    }
                                    // When a source is given, top-level replies are kept only for
                                    // source 5.
                                    if (arg.has("source")) {
                                        if (arg.getInt("source") != 5) {//主界面只显示云音乐数据
                                            break;
                                        }
                                    }

                                    // qNodes is rebuilt in place: a collect entry carrying only a
                                    // name goes first, then every node except the search and
                                    // qingting_fm entries.
                                    if (qNodes.size() > 0) {
                                        qNodes.clear();
                                    }
                                    // The collect entry gets no id or type from the reply, so it
                                    // keeps QNode's defaults.
                                    QNode nodeCollect = new QNode();
                                    nodeCollect.name = getString(R.string.collect);
                                    qNodes.add(nodeCollect);


                                    for (int i = 0; i < nodeList.length(); i++) {
                                        JSONObject obj = nodeList.getJSONObject(i);
                                        QNode qNode = new QNode();
                                        if (obj.getString("name").equals("搜索") || obj.getString("name").equals(getString(R.string.qingting_fm))) { // 搜索和电台从歌单中去掉
                                            continue;
                                        } else {
                                            if (obj.getString("name") != null) {
                                                qNode.name = obj.getString("name");
                                            }
                                            if (obj.getString("type") != null) {
                                                qNode.type = obj.getInt("type");
                                            }
                                            qNode.id = obj.getInt("id");
                                            qNodes.add(qNode);
                                        }
                                    }

                                    // Once the directory is set, checkFirLever settles its spinner
                                    // and getRankData requests the rank node it can now find.
                                    checkFirLever();
                                    getRankData();

                                    // mNodeDirAdapter wraps qNodes, so this notify shows the
                                    // rebuilt list.
                                    mNodeDirAdapter.notifyDataSetChanged();

                                } else if (arg.getInt("id") == rankId) {
                                    JSONArray nodeList = arg.optJSONArray("nodeList");
                                    if (nodeList == null) {
                                        Log.d(TAG, "handleMessage: 没找到云音乐数据");
                                        break;
                                    }
                                    // rankNodes is rebuilt in place from the reply. name, type and
                                    // picUrl are read only when present. id is required, and a
                                    // missing one ends parsing through JSONException.
                                    if (rankNodes.size() > 0) {
                                        rankNodes.clear();
                                    }
                                    for (int i = 0; i < nodeList.length(); i++) {
                                        JSONObject obj = nodeList.getJSONObject(i);
                                        QNode qNode = new QNode();
                                        if (obj.has("name")) {
                                            qNode.name = obj.getString("name");
                                        }
                                        if (obj.has("type")) {
                                            qNode.type = obj.getInt("type");
                                        }
                                        qNode.id = obj.getInt("id");
                                        if (obj.has("picUrl")) {
                                            qNode.picUrl = obj.getString("picUrl");
                                        }
                                        rankNodes.add(qNode);
                                    }
                                    // Settles the rank spinner before the grid is redrawn.
                                    checkRank();
                                    mMusicSecAdapter.notifyDataSetChanged();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else if (wifiRecvData.contains("player.info")) {
                            Log.i(TAG, "2807 playinfo: " + wifiRecvData);
                            try {
                                JSONObject jsonObject = new JSONObject(wifiRecvData);
                                JSONObject arg = jsonObject.optJSONObject("arg");
                                if (arg != null) {
                                    // A player.info reply is skipped unless it has a state and
                                    // either a name or source 7.
                                    if (!arg.has("state") || (!arg.has("name") && arg.optInt("source") != 7)) {
                                        break;
                                    }
                                    int source = arg.optInt("source");
                                    String name = arg.optString("name");

                                    // Empty names get a label by source: 7 gives Qplay, 1 gives
                                    // FM, 2 gives aux2 and 4 gives aux1.
                                    if (source == 7 && TextUtils.isEmpty(name)) {
                                        name = "Qplay";
                                    }
                                    if (source == 1 && TextUtils.isEmpty(name)) {
                                        name = "FM";
                                    }
                                    if (source == 2 && TextUtils.isEmpty(name)) {
                                        name = "aux2";
                                    }
                                    if (source == 4 && TextUtils.isEmpty(name)) {
                                        name = "aux1";
                                    }

                                    // The name is set on curZoneInfo, which is the object the
                                    // application also holds as its current zone.
                                    curZoneInfo.setMusicName(name);

                                    // The numeric source is mapped to the zone's soundSrc code.
                                    // Source 0 becomes "2" on M7 hosts and "d" otherwise; 1
                                    // becomes "1", 2 "c", 3 "5", 4 "3" and 5 "F". Any other source
                                    // leaves an empty code.
                                    String soundSrc = "";
                                    if (source == 0) {
                                        if (Utils.isM7Host(curZoneInfo.getHost().getHostType())) {
                                            soundSrc = "2";
                                        } else {
                                            soundSrc = "d";

                                        }
                                    } else if (source == 1) {
                                        soundSrc = "1";
                                    } else if (source == 2) {
                                        soundSrc = "c";
                                    } else if (source == 3) {
                                        soundSrc = "5";
                                    } else if (source == 4) {
                                        soundSrc = "3";
                                    } else if (source == 5) {
                                        soundSrc = "F";
                                    }

                                    curZoneInfo.setSoundSrc(soundSrc);
                                    String picUrl = arg.optString("picUrl", "");
                                    curZoneInfo.setMusicPicUrl(picUrl);

                                    // State 3 sets isPause to 1 and every other state sets 0;
                                    // initPlayUi turns this into the rotating or still disc.
                                    int state = arg.getInt("state");
                                    if (state == 3) { //播放中
                                        curZoneInfo.setIsPause(1);
                                    } else {
                                        curZoneInfo.setIsPause(0);
                                    }
                                    if (arg.has("volume")) {
                                        int volume = arg.getInt("volume");
                                        // The stored volume is the reported value divided by 8;
                                        // for example, 80 becomes 10.
                                        curZoneInfo.setVolume(volume / 8);
                                    }
                                }
                                initPlayUi();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        } else if (wifiRecvData.contains("system.info")) {
                            // A system.info reply sets the zone's cloud type and, for the listed
                            // host types, the bluetooth flag.
                            Gson gson = new Gson();
                            SystemInfoAck systemInfoAck = gson.fromJson(wifiRecvData, new TypeToken<SystemInfoAck>() {
                            }.getType());
                            if (systemInfoAck != null) {
                                SystemInfoArgAck arg = systemInfoAck.getArg();
                                curZoneInfo.setCloudType(arg.cloudType);
                                if ("71".equals(hostType) || "7C".equals(hostType) || "7D".equals(hostType) || "0F".equals(hostType) || "73".equals(hostType)) {

                                    // The bt check is a text search, so a reply with no bt
                                    // anywhere sets the flag to 1.
                                    if (wifiRecvData.contains("bt")) {
                                        application.hasBlueTooth = arg.bt;
                                    } else { // 没有返回 默认有蓝牙功能
                                        application.hasBlueTooth = 1;
                                    }
                                }
                                // When this host reports no internet, non-Android hosts show a
                                // toast, and the break skips the play-state handling below.
                                if (curHost.getUuid() != null && curHost.getUuid().equalsIgnoreCase(systemInfoAck.getArg().uuid) && arg.internet == 0) {

                                    if (hostType != null && !Utils.isAndroidHost(hostType)) {
                                        ToastUtils.showToast("主机没有连接外网");
                                    }
                                    break;
                                }
                            }
                        }

                        // For non-LAN hosts, the host uuid must be non-empty and equal the one
                        // cached in updateCurMusicZone, and the channel must match, before
                        // play-state replies are applied.
                        if (curHost.getIsLan() == 0 && !TextUtils.isEmpty(curHost.getUuid()) && curHost.getUuid().equalsIgnoreCase(uuid)) {
                            if (backChannelId == channelId) { // 根据设备信息（包括通道号和外网标识）确定一条数据是否用在当前界面

                                // player.state maps state 3 to isPause 1 and every other state to
                                // 0. player.pause sets 0 and player.resume sets 1 directly, and
                                // each case redraws the bar.
                                if (wifiRecvData.contains("player.state")) {
                                    try {
                                        JSONObject jsonObject = new JSONObject(wifiRecvData);
                                        JSONObject arg = jsonObject.optJSONObject("arg");
                                        int state = arg.optInt("state", 0);
                                        if (state == 3) { //播放中
                                            curZoneInfo.setIsPause(1);
                                        } else {
                                            curZoneInfo.setIsPause(0);
                                        }
                                        initPlayUi();
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                } else if (wifiRecvData.contains("player.pause")) {
                                    curZoneInfo.setIsPause(0);
                                    initPlayUi();

                                } else if (wifiRecvData.contains("player.resume")) {
                                    curZoneInfo.setIsPause(1);
                                    initPlayUi();

                                }
                            }

                        } else if (curHost.getIsLan() == 1 && backIp != null && backIp.equalsIgnoreCase(curHost.getHostIp())) {
                            // LAN hosts use the same three play-state cases, matched by IP and
                            // channel.
                            if (wifiRecvData != null && backChannelId == channelId) {
                                if (wifiRecvData.contains("player.state")) {
                                    try {
                                        JSONObject jsonObject = new JSONObject(wifiRecvData);
                                        JSONObject arg = jsonObject.optJSONObject("arg");
                                        int state = arg.optInt("state", 0);
                                        if (state == 3) { //播放中
                                            curZoneInfo.setIsPause(1);
                                        } else {
                                            curZoneInfo.setIsPause(0);
                                        }
                                        initPlayUi();
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                } else if (wifiRecvData.contains("player.pause")) {
                                    curZoneInfo.setIsPause(0);
                                    initPlayUi();
                                } else if (wifiRecvData.contains("player.resume")) {
                                    curZoneInfo.setIsPause(1);
                                    initPlayUi();
                                }
                            }

                        }
                    }
                    break;
                // Rebuilds recommandList from the application's cached JSON. With nothing cached
                // yet, the refresh text is shown instead.
                case UPDATE_RECOMMAND:
                    mRecommandLoading.setVisibility(View.GONE);
                    if (application.ixredor_recommend_json != null) {
                        mTvRecommandRefresh.setVisibility(View.GONE);
                        try {
                            JSONArray jsonArr = new JSONArray(application.ixredor_recommend_json);
                            // The list is cleared only after the cached text parses as an array,
                            // so unreadable text leaves the old items in place.
                            recommandList.clear();
                            for (int i = 0; i < jsonArr.length(); i++) {
                                JSONObject jsonObject = jsonArr.getJSONObject(i);
                                Recommand recommand = new Recommand();
                                if (jsonObject.has("pictureUrl")) {
                                    recommand.pictureUrl = jsonObject.getString("pictureUrl");
                                }
                                if (jsonObject.has("title")) {
                                    recommand.title = jsonObject.getString("title");
                                }
                                if (jsonObject.has("resourceName")) {
                                    recommand.resourceName = jsonObject.getString("resourceName");
                                }
                                if (jsonObject.has("resourceType")) {
                                    recommand.resourceType = jsonObject.getString("resourceType");
                                }
                                // Items whose resourceType is mv, in any letter case, are left
                                // out. Fields missing from an item stay unset.
                                if (jsonObject.optString("resourceName") != null && !"mv".equalsIgnoreCase(recommand.resourceType)) {
                                    recommandList.add(recommand);
                                }
                            }

                            if (mRecommandAdapter != null) {
                                mRecommandAdapter.notifyDataSetChanged();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        mTvRecommandRefresh.setVisibility(View.VISIBLE);
                    }
                    break;
                // Reached by the directory timeout: settles the directory spinner and refresh
                // text.
                case FIRST_LEVEL_DATA:
                    checkFirLever();
                    break;
                // Reached by the rank timeout: settles the rank spinner and refresh text.
                case RANK_DATA:
                    checkRank();

                    break;
                default:
                    break;
            }
        }
    };

}
