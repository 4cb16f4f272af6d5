/*
 * Drives the music hall screen for one zone of a networked music host. It reads the current zone
 * from the application object, derives the host's address fields, then asks the host for node
 * lists, player state and system info. Replies come back as broadcasts that MusicHallReceiver
 * wraps into message 1 for mHandler. mHandler fills the per-section node lists, caches them in
 * MusicResManager under the host uuid and node id, and refreshes the adapters. Each section
 * request arms a 5-second handler message that ends its loading state if no reply came. The cloud
 * type, login and VIP flags on curHost decide which sections changeMusicZoneUi shows, and a VIP
 * path covers order payment, gift codes and QR login with polling runnables.
 */
package cn.ixredor.jsb.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import cn.ixredor.jsb.CloudDirListActivity;
import cn.ixredor.jsb.CloudSongsActivity;
import cn.ixredor.jsb.FmListActivity;
import cn.ixredor.jsb.IxredorApplication;
import cn.ixredor.jsb.MusicDirectoryActivity;
import cn.ixredor.jsb.MusicListActivity;
import cn.ixredor.jsb.NetFmActivity;
import cn.ixredor.jsb.PlayMusicActivity2;
import cn.ixredor.jsb.R;
import cn.ixredor.jsb.RecommandActivity;
import cn.ixredor.jsb.SettingActivity;
import cn.ixredor.jsb.adapter.MusicHallZoneAdapter;
import cn.ixredor.jsb.adapter.MusicNodeDirAdapter;
import cn.ixredor.jsb.adapter.MusicRecommandAdapter;
import cn.ixredor.jsb.adapter.MusicSecAdapter;
import cn.ixredor.jsb.adapter.SonglistApdater;
import cn.ixredor.jsb.adapter.SonglistClassifyApdater;
import cn.ixredor.jsb.adapter.SourceAdapter;
import cn.ixredor.jsb.bean.BannerBean;
import cn.ixredor.jsb.bean.CloudMusicVipInfo;
import cn.ixredor.jsb.bean.CreateOrderBean;
import cn.ixredor.jsb.bean.OrderInfoBean;
import cn.ixredor.jsb.bean.PackageInfoBean;
import cn.ixredor.jsb.bean.PayPackageInfo;
import cn.ixredor.jsb.bean.PlatApiInfo;
import cn.ixredor.jsb.bean.QrCodeUtil;
import cn.ixredor.jsb.bean.UseGiftCodeBean;
import cn.ixredor.jsb.bean.VipInfoBean;
import cn.ixredor.jsb.bean.WXPayApiArg;
import cn.ixredor.jsb.bean.source.Mp3Source;
import cn.ixredor.jsb.bean.source.SourceInterface;
import cn.ixredor.jsb.common.CircleImageView;
import cn.ixredor.jsb.common.CommConst;
import cn.ixredor.jsb.common.CommandUtils;
import cn.ixredor.jsb.common.CommonParam;
import cn.ixredor.jsb.common.IxredorVoiceUtils;
import cn.ixredor.jsb.common.IxredorWXPayUtils;
import cn.ixredor.jsb.common.ProtocolUtils;
import cn.ixredor.jsb.common.SourceUtils;
import cn.ixredor.jsb.common.StringUtils;
import cn.ixredor.jsb.common.ToastUtils;
import cn.ixredor.jsb.common.Utils;
import cn.ixredor.jsb.fragment.AIUIFragment;
import cn.ixredor.jsb.json.QNode;
import cn.ixredor.jsb.json.Recommand;
import cn.ixredor.jsb.json.SystemInfoAck;
import cn.ixredor.jsb.json.SystemInfoArgAck;
import cn.ixredor.jsb.manager.MusicResManager;
import cn.ixredor.jsb.mode.SoundSourceModel;
import cn.ixredor.jsb.network.Constant;
import cn.ixredor.jsb.network.IxredorSocket;
import cn.ixredor.jsb.network.IxredorTimeTask;
import cn.ixredor.jsb.network.MusicZoneInfo;
import cn.ixredor.jsb.network.NetWorkCallBack;
import cn.ixredor.jsb.network.SearchHostInfo;
import cn.ixredor.jsb.util.LogUtils;
import cn.ixredor.jsb.util.SavePhoto;
import cn.ixredor.jsb.util.SonnyJackDragView;
import cn.ixredor.jsb.util.musiczone.MusicUtils;
import cn.ixredor.jsb.weight.BaseActivity;
import cn.ixredor.jsb.weight.GallerySnapHelper;
import cn.ixredor.jsb.weight.MarqueeText;
import cn.ixredor.jsb.weight.MyBanner;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.zhangke.zlog.ZLog;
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
 * The screen expects application.curMusicZoneInfo to be set: initData closes it when that is null.
 * It is the click listener for most header, section and VIP views. It owns one broadcast receiver,
 * registered in onCreate and unregistered in onDestroy. Section state lives in parallel fields
 * (node list, adapter, id, spinner, refresh link), and the handler, the get...Data requests and
 * the check methods keep these in step.
 */
public class MusicHallActivity extends BaseActivity implements View.OnClickListener {

    //Activity常量
    private final String TAG = "MusicHallActivity";

    /**
     * Same value as the 555 case in mHandler. That case casts msg.obj to CreateOrderBean and
     * passes it to alertQrDialog, so a message with this id must carry an order.
     */
    public static final int ACTION_QRDIALOG = 555;

    /**
     * ProgressDialog shared by dialogShow and cancelDialog. cancelDialog drops it only when it was
     * showing, so a dialog that closed some other way stays here and dialogShow reuses it.
     */
    private ProgressDialog mDialog;

    private AnimationDrawable mAnimationDrawable;

    /**
     * Application singleton that holds the state this screen shares: the zone and host lists,
     * banners, cached player info, the recommend JSON, the bluetooth flag, and the fields that
     * startPlayMusicActivity fills for the player.
     */
    private IxredorApplication application;

    /**
     * Host of the current zone. updateCurMusicZone takes the application.hostList entry with the
     * same uuid, or the zone's own host object when none matches. Its cloud type, login and VIP
     * flags steer changeMusicZoneUi, the section scheduling in mHandler and the VIP clicks, and
     * the handler writes back login and cloud flags.
     */
    public SearchHostInfo curHost;
    //头布局
    private ImageView mIvMusicZone;
    private TextView mCommonHeaderTitle;
    private TextView mTvRight;
    private ImageView mRightBtn;
    private ImageView mIvSetting;
    //nodedir
    private RelativeLayout rlNodeDir;
    private ProgressBar mNodeDirLoading;
    private TextView mTvNodeDirRefresh;
    /**
     * Two-row grid of first-level nodes, backed by qNodes through mNodeDirAdapter.
     */
    private RecyclerView mNodeDirRecyclerView;
    private RelativeLayout rlRecommandHead;
    //一级页面
    private List<SourceInterface> sources = new ArrayList<>();
    private MusicNodeDirAdapter mNodeDirAdapter;
    //轮播图
    private MyBanner mBanner;
    //推荐列表
    private ArrayList<Object> recommandList = new ArrayList<>();
    private RecyclerView mRvRecommand;
    private MusicRecommandAdapter mRecommandAdapter;
    private ProgressBar mRecommandLoading;
    private TextView mTvRecommandRefresh;
    private TextView mTvRecommandMore;
    private RelativeLayout rlRecommandContent;
    private RelativeLayout rlMiguVip;
    private RelativeLayout rlQqVip;
    private RadioButton rbMusicProtocol;
    private RadioButton rbQqMusicProtocol;
    /**
     * Unlike the other long ids here, which start at -1, this reads 0 until a value is stored.
     */
    private long recommandId;
    //榜单
    private ArrayList<QNode> rankNodes = new ArrayList<QNode>();
    private RecyclerView mRvRank;
    private MusicSecAdapter mMusicSecAdapter;
    private TextView mTvRankRefresh;
    private TextView mTvRankMore;
    private RelativeLayout rkRankContent;
    private RelativeLayout rkRankHead;
    private ProgressBar mRankLoading;
    /**
     * Id of the rank entry in qNodes, found by one of three names in getRankData or
     * getCacheRankData, and -1 until then. A dirNodeList reply whose id equals it refills
     * rankNodes.
     */
    private long rankId = -1;                                   // 排行榜
    //精选歌单
    private ArrayList<QNode> qNodes = new ArrayList<QNode>();
    private RecyclerView rvSonglist;
    private ProgressBar songlistLoading;
    private SonglistApdater songlistApdater;
    private TextView tvSonglistRefresh;
    private RelativeLayout rkSonglistContent;
    private RelativeLayout rkSonglistHead;
    private TextView tvSonglistMore;
    /**
     * Id of the song-list category being shown. getSonglistData and getCacheSonglistData set it,
     * either from the first category after the categories load or from a tapped category. A reply
     * with this id refills songlistNodes.
     */
    private long songlistId = -1;                               // 歌单
    //歌单分类
    private List<QNode> songlistClassifyNodes = new ArrayList<QNode>();
    /**
     * Song lists of the selected category. checkSonglist tests only this list, so the category
     * strip may show while the song-list refresh link is visible.
     */
    private List<QNode> songlistNodes = new ArrayList<QNode>();
    private RecyclerView rvSonglistClassify;
    private SonglistClassifyApdater songlistClassifyApdater;
    /**
     * Id of the 歌单 entry in qNodes. A reply with this id refills songlistClassifyNodes and then
     * requests the first category's song lists.
     */
    private long songlistClassifyId = -1;                       // 歌单标签

    /**
     * Host uuid copied in updateCurMusicZone. For hosts that are not on the LAN, mHandler compares
     * it with the message uuid to decide whether a message belongs to this zone.
     */
    private String uuid;
    /**
     * Set from curHost in updateCurMusicZone. The constant only applies before that runs. Several
     * screens opened from here receive it, though the search screen gets the constant.
     */
    private int hostPort = CommConst.SERVER_PORT;
    /**
     * Device address of the current zone, built in updateCurMusicZone from the host iphoneId and
     * the zone channel. Passed to the per-zone commands and to the screens opened from here.
     */
    private String address;

    /**
     * Message id for a device message forwarded by MusicHallReceiver. Same value as case 1 in
     * mHandler, where the payload is unwrapped and decoded.
     */
    private final int ACTION_WIFI_APLIST = 1;
    /**
     * Posted through updateRecommand after info.json has been read or has failed. The handler
     * rebuilds recommandList from application.ixredor_recommend_json, or shows the refresh link
     * when that is null.
     */
    private final int UPDATE_RECOMMAND = 2;     // 更新热门推荐
    private final int UPDATE_MUSIC_NAME = 3;     // 更新音乐名称
    /**
     * Account id for VIP lookups, order creation and gift codes. changeMusicZoneUi sets it to
     * curHost.getNo(). vipInfo replies carrying another uuid are dropped, and a HOST_LOGOUT
     * broadcast acts only when its uuid equals this value.
     */
    private String vipUuid;
    /**
     * This id and the ones below are per-section timeouts. Each get...Data method sends a node
     * request and schedules its id 5000 ms later. The handler then calls the matching check
     * method, which hides the spinner and shows the refresh link when the list is still empty.
     */
    private final int FIRST_LEVEL_DATA = 4;
    private final int RANK_DATA = 5;
    private final int RECOMMAND_DATA = 6;
    private final int SONGLIST_CLASSIFY_DATA = 7;
    private final int SONGLIST_DATA = 8;
    private final int RADIO_DATA = 9;
    private final int RADIO_HOT_DATA = 10;
    private final int RADIO_STYLE_DATA = 11;
    private final int RADIO_THEME_DATA = 12;
    private final int RADIO_SCENE_DATA = 13;
    /**
     * Host IP from curHost. For LAN hosts mHandler matches messages by comparing it with the Ip
     * field of the message, and MUSIC_ZONE_REFRESH compares it with the IP of the host that
     * dropped.
     */
    private String hostIp;
    /**
     * Host type code from curHost. It is compared with fixed codes to choose the system-info and
     * bluetooth handling, and passed to the Utils host checks that pick layouts and commands.
     */
    private String hostType;

    /**
     * Left drawer. The back key and the home-name text toggle it, and a zone switch toggles it
     * again after reloading.
     */
    private LinearLayout mLeftDrawerLayout;
    /**
     * VIP panel. changeMusicZoneUi shows it in the M7 VIP branch in place of the node sections and
     * hides it in the other layouts.
     */
    private LinearLayout llVip;
    private TextView tvOpenVip;
    private RecyclerView mRvSource;
    private SourceAdapter mSourceAdapter;
    private LinearLayout llRadio;
    /**
     * Drawer container that holds mLeftDrawerLayout. onKeyDown and openLeftLayout ask it whether
     * the left drawer is open.
     */
    private DrawerLayout mDrawerLayout;
    //点击左侧抽屉菜单 播控
    private LinearLayout mLlSetting;
    private TextView mTvSetting;
    private RecyclerView mRvMusicZone;

    /**
     * Adapter over application.musicZoneInfos. Power and pause flags that mHandler sets on those
     * objects appear after notifyDataSetChanged.
     */
    private MusicHallZoneAdapter mHallZoneAdapter;
    /**
     * Created and registered once in registReceiver. It turns device broadcasts into handler
     * messages and also handles pay results, logout and zone refreshes.
     */
    private MusicHallReceiver mReceiver;
    //底部正在播放音乐
    private RelativeLayout mRlLevitateMusic;
    private CircleImageView mIvMusicImg;
    private ImageView mIvMusicState;
    private ImageView mIvSearch;
    private ImageView mIvVoiceAi;
    private ImageView mIvBack;
    private MarqueeText mTvMusicName;
    private MarqueeText mTvHomeName;
    private LinearLayout mLlMusicZone;
    private TextView mTvMusicZone;
    /**
     * Floating VIP button built in code. It starts INVISIBLE, and changeMusicZoneUi makes it
     * visible for M7 hosts on cloud type 3 or 4.
     */
    private ImageView dragFloatActionButton;

    /**
     * @description: 当前播放中的房间，可以联动左下角的正在播放列表
     */
    private MusicZoneInfo curZoneInfo;

    private RelativeLayout rlRadioContent;
    private TextView tvRadioRefresh;

    /**
     * Children of the 电台 node. The four radio sub-sections find their ids in it by name (热门, 曲风,
     * 主题, 场景), so it has to be loaded before those lookups find anything.
     */
    private ArrayList<QNode> radioNodes = new ArrayList<QNode>();
    private MusicSecAdapter mRadioSceneAdapter;
    /**
     * Id of the 电台 entry in qNodes. A reply with this id refills radioNodes and then schedules the
     * four sub-section requests one second apart.
     */
    private long radioId = -1;                                  // 电台
    private ProgressBar radioLoading;

    private ArrayList<QNode> radioHotNodes = new ArrayList<QNode>();
    private MusicSecAdapter mRadioHotAdapter;
    private RecyclerView rvRadioHot;
    private TextView tvRadioHotRefresh;
    private TextView tvRadioHotMore;
    private RelativeLayout rkRadioHotContent;
    private RelativeLayout rkRadioHotHead;
    private ProgressBar radioHotLoading;
    /**
     * Id of the 热门 child inside radioNodes. It stays -1 until getRadioHotData or
     * getCacheRadioHotData finds that name.
     */
    private long radioHotId = -1;                               // 热门电台

    private ArrayList<QNode> radioStyleNodes = new ArrayList<QNode>();
    private MusicSecAdapter mRadioStyleAdapter;
    private RecyclerView rvRadioStyle;
    private TextView tvRadioStyleRefresh;
    private TextView tvRadioStyleMore;
    private RelativeLayout rkRadioStyleContent;
    private RelativeLayout rkRadioStyleHead;
    private ProgressBar radioStyleLoading;
    /**
     * Id of the 曲风 child inside radioNodes, set by the style lookups.
     */
    private long radioStyleId = -1;                             // 风格电台

    private ArrayList<QNode> radioThemeNodes = new ArrayList<QNode>();
    private MusicSecAdapter mRadioThemeAdapter;
    private RecyclerView rvRadioTheme;
    private TextView tvRadioThemeRefresh;
    private TextView tvRadioThemeMore;
    private RelativeLayout rkRadioThemeContent;
    private RelativeLayout rkRadioThemeHead;
    private ProgressBar radioThemeLoading;
    /**
     * Id of the 主题 child inside radioNodes, set by the theme lookups.
     */
    private long radioThemeId = -1;                             // 主题电台

    private ArrayList<QNode> radioSceneNodes = new ArrayList<QNode>();
    private RecyclerView rvRadioScene;
    private TextView tvRadioSceneRefresh;
    private TextView tvRadioSceneMore;
    private RelativeLayout rkRadioSceneContent;
    private RelativeLayout rkRadioSceneHead;
    private ProgressBar radioSceneLoading;
    /**
     * Id of the 场景 child inside radioNodes, set by the scene lookups.
     */
    private long radioSceneId = -1;                             // 场景电台

    //vip
    private CloudMusicVipInfo cloudMusicVipInfo;
    private ImageView ivVip;
    /**
     * Payment QR dialog. Its dismiss and cancel listeners set this field back to null, and
     * cancelQrDialog only dismisses it while it is showing.
     */
    private AlertDialog qrDialog;
    private AlertDialog giftDialog;
    private EditText giftEditText;
    private Button doneBtn;
    private ImageView qrImg;
    /**
     * Current payment order, from createOrder or from the 555 message. checkOrderStatus polls with
     * its orderId and does nothing while it is null.
     */
    private CreateOrderBean orderDean;
    /**
     * Set when a cloud.music.refresh push sends a system-info request. A system.info reply applies
     * cloud type, VIP, login and service flags only while this is true, then clears it, so each
     * refresh round gives one update and extra pushes in between send no more requests.
     */
    private boolean refreshCloud = false;                       // 是否等待刷新云音乐状态

    private ImageView tvGift;
    private TextView tvMusicProtocol;

    private ImageView tvQqGift;
    private TextView tvQqOpenVip;
    private TextView tvQqMusicProtocol;
    /**
     * Login QR dialog. While it exists a new login push reuses it instead of opening another, and
     * its dismiss and cancel listeners clear it.
     */
    private AlertDialog qrLoginDialog;
    /**
     * Read in onResume. When true it is cleared and the payment result query starts.
     */
    private boolean startWxPay = false;
    /**
     * False from onPause until onResume. While false, login QR pushes and dirNodeList error toasts
     * are skipped, and node replies leave alone any section list that already has data.
     */
    private boolean isVisible = true;                       // 界面是否可见

    /**
     * Built with the no-argument constructor while the activity is being constructed, so it runs
     * on that thread's looper. Device replies, section timeouts, staggered requests and the pay
     * and login polling loops all run through it.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The ids are the constants above. The literal cases 555 and 1 have the same values as
            // ACTION_QRDIALOG and ACTION_WIFI_APLIST.
            switch (msg.what) {
                case UPDATE_RECOMMAND:
                    // The spinner is hidden first, so a null JSON still ends loading and falls
                    // through to the refresh link in the else branch.
                    mRecommandLoading.setVisibility(View.GONE);
                    if (application.ixredor_recommend_json != null) {
                        mTvRecommandRefresh.setVisibility(View.GONE);
                        try {
                            // The array replaces the previous list. Fields whose key is missing
                            // keep the Recommand defaults. A JSON error stops the loop, keeps the
                            // items parsed so far, and skips the adapter refresh.
                            JSONArray jsonArray = new JSONArray(application.ixredor_recommend_json);
                            recommandList.clear();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jObject = jsonArray.getJSONObject(i);
                                Recommand pushedResource = new Recommand();
                                if (jObject.has("pictureUrl"))
                                    pushedResource.pictureUrl = jObject.getString("pictureUrl");
                                if (jObject.has("title"))
                                    pushedResource.title = jObject.getString("title");
                                if (jObject.has("resourceName"))
                                    pushedResource.resourceName = jObject.getString("resourceName");
                                if (jObject.has("resourceType"))
                                    pushedResource.resourceType = jObject.getString("resourceType");

                                // Items whose resourceType equals mv, in any letter case, are left
                                // out.
                                if (jObject.optString("resourceName") != null && !"mv".equalsIgnoreCase(pushedResource.resourceType)) {
                                    recommandList.add(pushedResource);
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
                // Timeout path for the first-level request. checkFirLever hides the spinner and,
                // if qNodes is still empty, also shows the rank and recommend refresh links.
                case FIRST_LEVEL_DATA:
                    checkFirLever();
                    break;
                case RANK_DATA:
                    checkRank();
                    break;
                case RECOMMAND_DATA:
                    checkRecommand();
                    break;
                // The category timeout and the song-list timeout both end in checkSonglist, which
                // looks only at songlistNodes.
                case SONGLIST_CLASSIFY_DATA:
                case SONGLIST_DATA:
                    checkSonglist();
                    break;
                case RADIO_DATA:
                    checkRadio();
                    break;
                case RADIO_HOT_DATA:
                    checkRadioHot();
                    break;
                case RADIO_STYLE_DATA:
                    checkRadioStyle();
                    break;
                case RADIO_THEME_DATA:
                    checkRadioTheme();
                    break;
                case RADIO_SCENE_DATA:
                    checkRadioScene();
                    break;
                // The order in the message object opens the payment QR dialog, which also starts
                // the 2-second status poll and the 60-second stop.
                case 555:
                    CreateOrderBean orderDean = (CreateOrderBean) msg.obj;
                    alertQrDialog(orderDean);
                    break;
                // obj is the JSON text that MusicHallReceiver builds from a WIFI_SET_RECEIVER
                // broadcast: the payload under msg, plus optional Ip, ChannelId and uuid. The
                // payload is unwrapped and hex-decoded to UTF-8 JSON. It then passes through one
                // chain that updates any matching zone, and a second chain that runs only for the
                // current zone.
                case 1:     // 设备返回的json消息

                    String stateStringTmp = (String) msg.obj;
                    String ipStr = "";
                    String uuidStr = null;
                    // Stays 0 when ChannelId is missing, equals F, or fails to parse. The zone
                    // matching below compares it with each zone's channel id read as a decimal
                    // number.
                    int userChannelId = 0;
                    JSONObject json;
                    try {
                        json = new JSONObject(stateStringTmp);

                        // Each optional key is read only when its name appears in the raw text. A
                        // JSONException anywhere in this block jumps to the catch, skipping the
                        // later reads and the msg unwrapping, so the defaults above remain.
                        if (stateStringTmp != null && stateStringTmp.contains("Ip")) {
                            ipStr = json.getString("Ip");
                        }

                        if (stateStringTmp != null && stateStringTmp.contains("ChannelId")) {
                            try {
                                if (!"F".equalsIgnoreCase(json.getString("ChannelId"))) {
                                    // ChannelId is hex text, so 0A gives 10 and 1 gives 1.
                                    userChannelId = Integer.parseInt(json.getString("ChannelId"), 16);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                        if (stateStringTmp != null && stateStringTmp.contains("uuid")) {
                            uuidStr = json.getString("uuid");
                        }


                        if (stateStringTmp.contains("msg")) {
                            String veryLongStr = json.getString("msg");
                            // The msg value loses its first 8 and last 2 characters, and the
                            // middle is the hex payload. With a 30-character msg, indexes 8 to 27
                            // remain: 20 hex digits, which become 10 bytes below.
                            stateStringTmp = veryLongStr.substring(8, veryLongStr.length() - 2);
                        }


                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }


                    // The hex text is upper-cased and turned into bytes, and the bytes are read as
                    // UTF-8. From here on stateStringTmp holds the decoded JSON text that every
                    // contains test below looks at.
                    stateStringTmp = stateStringTmp.toUpperCase();
                    byte[] stateStrTmpBytes = StringUtils.hexStringToByte(stateStringTmp);
                    try {
                        stateStringTmp = new String(stateStrTmpBytes, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }

                    // 云音乐刷新
                    if (stateStringTmp.contains("cloud.music.refresh")) {
                        // The 1-second delay applies to both the VIP lookup and the system-info
                        // request. refreshCloud makes a second push within the same round skip the
                        // system-info request until the system.info reply clears the flag.
                        MusicHallActivity.this.mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                searchVipInfo();    // 每次接到刷新去刷新登录提示和vip状态
                                if (!refreshCloud) {
                                    // 先发指令获取音乐计费状态
                                    CommandUtils.getSystemInfo(curHost.getHostIp(), curHost.getHostPort(), curHost);

                                    refreshCloud = true;
                                }
                            }
                        }, 1000);
                    }

                    // The zone to update is matched in the same way in the branches below: its
                    // decimal channel must equal userChannelId, and either no uuid came and its
                    // host IP equals Ip, or its number equals the uuid minus its first two
                    // characters. For uuid d.ABC on channel 1, the zone with number ABC and
                    // channel 1 matches. The loop stops at the first match.
                    if (stateStringTmp != null && stateStringTmp.contains("channel.open")) {
                        // MethodAck 表示消息确认 MethodNotify 表示消息通告
                        // 确保即为消息确认包，或者上线通知： 即为上电应答
                        if (stateStringTmp.contains("notify") || stateStringTmp.contains("ack")) {
                            // Zone ids are parsed with Integer.parseInt here, so a zone whose
                            // channel id is not decimal text throws out of handleMessage.
                            for (int t = 0; t < application.musicZoneInfos.size(); t++) {

                                MusicZoneInfo musicZoneInfo = application.musicZoneInfos.get(t);
                                if ((Integer.parseInt(musicZoneInfo.getChannelId()) == userChannelId) &&
                                        ((uuidStr == null && musicZoneInfo.getHostIP().equalsIgnoreCase(ipStr)) || (uuidStr != null && musicZoneInfo.getNo().equalsIgnoreCase(uuidStr.substring(2))))) {
                                    musicZoneInfo.setIsPowerOn(1);
                                    Log.d(TAG, "handleMessage6: "+musicZoneInfo.getMusicZoneName()+musicZoneInfo.getHostIP());
                                    break;
                                }
                            }
                            if (mHallZoneAdapter != null) {
                                mHallZoneAdapter.notifyDataSetChanged();
                            }
                        }

                    } else if (stateStringTmp != null && stateStringTmp.contains("channel.close")) {
                        // MethodAck 表示消息确认 MethodNotify 表示消息通告
                        // 确保即为消息确认包，或者上线通知： 即为上电应答
                        if (stateStringTmp.contains("notify") || stateStringTmp.contains("ack")) {

                            // Same zone match as channel.open, but the zone is marked powered off.
                            for (int t = 0; t < application.musicZoneInfos.size(); t++) {

                                MusicZoneInfo musicZoneInfo = application.musicZoneInfos.get(t);
                                if ((Integer.parseInt(musicZoneInfo.getChannelId()) == userChannelId) &&
                                        ((uuidStr == null && musicZoneInfo.getHostIP().equalsIgnoreCase(ipStr)) || (uuidStr != null && musicZoneInfo.getNo().equalsIgnoreCase(uuidStr.substring(2))))) {
                                    musicZoneInfo.setIsPowerOn(0);
                                    Log.d(TAG, "handleMessage5: "+musicZoneInfo.getMusicZoneName()+musicZoneInfo.getHostIP());
                                    break;
                                }
                            }
                            if (mHallZoneAdapter != null) {
                                mHallZoneAdapter.notifyDataSetChanged();
                            }
                        }

                    } else if (stateStringTmp != null && stateStringTmp.contains("player.info")) {
                        // 请求信息返回和通知信息推送
                        if (stateStringTmp.contains("notify") || stateStringTmp.contains("ack")) {

                            try {
                                // Stores the decoded text for the matching zone under its number
                                // plus channel id, so number ABC on channel 1 gives key ABC1. Any
                                // zone can match here. The current zone's play bar is handled
                                // separately by the player.info branch after the current-zone
                                // check.
                                for (int i = 0; i < application.musicZoneInfos.size(); i++) {
                                    MusicZoneInfo musicZoneInfo = application.musicZoneInfos.get(i);
                                    if ((Integer.parseInt(musicZoneInfo.getChannelId()) == userChannelId) &&
                                            ((uuidStr == null && musicZoneInfo.getHostIP().equalsIgnoreCase(ipStr)) || (uuidStr != null && musicZoneInfo.getNo().equalsIgnoreCase(uuidStr.substring(2))))) {
                                        application.playerInfos.put(musicZoneInfo.getNo() + musicZoneInfo.getChannelId(), stateStringTmp);
                                        break;
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } else if (stateStringTmp.contains("channel.state")) {
                        // {"MethodNotify":"channel.state","arg":{"state":1}}
                        if (stateStringTmp.contains("notify") || stateStringTmp.contains("ack")) {


                            // state is read from arg with -1 as the default. The zone match is the
                            // same as for channel.open.
                            int state;
                            JSONObject jsonObject = null;
                            try {
                                jsonObject = new JSONObject(stateStringTmp);
                                if (stateStringTmp.contains("notify") || stateStringTmp.contains("ack")) {
                                    if (stateStringTmp.contains("state")) {
                                        JSONObject jsonObjectArg = jsonObject.optJSONObject("arg");
                                        state = jsonObjectArg.optInt("state", -1);

                                        MusicZoneInfo musicZoneInfo2;
                                        for (int t = 0; t < application.musicZoneInfos.size(); t++) {

                                            musicZoneInfo2 = application.musicZoneInfos.get(t);
                                            if ((Integer.parseInt(musicZoneInfo2.getChannelId()) == userChannelId) &&
                                                    ((uuidStr == null && musicZoneInfo2.getHostIP().equalsIgnoreCase(ipStr)) || (uuidStr != null && musicZoneInfo2.getNo().equalsIgnoreCase(uuidStr.substring(2))))) {
                                                // I7 hosts keep one state per channel: channel 0
                                                // writes the first, channel 1 the second, and other
                                                // channels write neither. The zone counts as on when
                                                // either state is non-zero. States 0 and 2 turn it
                                                // on, and two zeros turn it off.
                                                if (musicZoneInfo2 != null && Utils.isI7(musicZoneInfo2.getHost().getHostType())) {  //联网调频
                                                    if (musicZoneInfo2 != null) {
                                                        if (userChannelId == 0) {
                                                            musicZoneInfo2.setI7ChannelState1(state);
                                                        } else if (userChannelId == 1) {
                                                            musicZoneInfo2.setI7ChannelState2(state);
                                                        }
                                                        if (musicZoneInfo2.getI7ChannelState1() == 0 && musicZoneInfo2.getI7ChannelState2() == 0) {
                                                            musicZoneInfo2.setIsPowerOn(0);
                                                            Log.d(TAG, "handleMessage4: " + musicZoneInfo2.getMusicZoneName() + musicZoneInfo2.getHostIP());
                                                        } else {
                                                            musicZoneInfo2.setIsPowerOn(1);
                                                            Log.d(TAG, "handleMessage3: " + musicZoneInfo2.getMusicZoneName() + musicZoneInfo2.getHostIP());
                                                        }
                                                    }
                                                } else {  // 联网PC
                                                    // Other hosts treat state 1 as on. This also clears
                                                    // the pause flag and the music name and redraws the
                                                    // play bar. Any other state, including the -1
                                                    // default, turns the zone off.
                                                    if (state != 1) {
                                                        musicZoneInfo2.setIsPowerOn(0);
                                                        Log.d(TAG, "handleMessage1: " + musicZoneInfo2.getMusicZoneName() + musicZoneInfo2.getHostIP());
                                                    } else {
                                                        musicZoneInfo2.setIsPowerOn(1);
                                                        musicZoneInfo2.setIsPause(0);
                                                        musicZoneInfo2.setMusicName("");
                                                        Log.d(TAG, "handleMessage2: " + musicZoneInfo2.getMusicZoneName() + musicZoneInfo2.getHostIP());
                                                        initPlayUi();
                                                    }
                                                }
                                                break;
                                            }
                                        }
                                        if (mHallZoneAdapter != null) {
                                            mHallZoneAdapter.notifyDataSetChanged();
                                        }

                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    }

                    // 判断是否需要获取更多信息（联网设备id，播放状态，音量大小，用户登录vip信息，qplay）
                    if ((curHost.getIsLan() == 1 && TextUtils.equals(hostIp, ipStr) && channelId == userChannelId)
                            || curHost.getIsLan() == 0 && TextUtils.equals(uuid, uuidStr) && channelId == userChannelId) {

                        // vip信息返回
                        if (stateStringTmp != null && stateStringTmp.contains("cloud.music.vipInfo")) {
                            // Reached only for messages from the current zone: a LAN host must
                            // match hostIp and channelId, any other host uuid and channelId.
                            // cloud.music.vipInfo and cloud.music.loginState are tested before
                            // cloud.music.login because both names contain that text. Gson maps
                            // arg onto CloudMusicVipInfo.
                            try {
                                json = new JSONObject(stateStringTmp);
                                JSONObject jsonObjectArg = json.optJSONObject("arg");
                                CloudMusicVipInfo c = new Gson().fromJson(jsonObjectArg.toString(), CloudMusicVipInfo.class);
                                Log.d(TAG, "handleMessage: " + jsonObjectArg.toString());
                                Log.d(TAG, "handleMessage: "+vipUuid);
                                // 只更新当前UUID的vip信息
                                if (!TextUtils.equals(c.getUuid(), vipUuid)) {
                                    // This returns from handleMessage, so a vipInfo reply for
                                    // another account also skips the volume, node, player and
                                    // playback checks below.
                                    return;
                                }

                                cloudMusicVipInfo = c;
                                // The reply is stored in any case. curHost login and the layout
                                // change only when the user is logged in and holds the VIP flag.
                                if (cloudMusicVipInfo.getUserLogin() == 1 && cloudMusicVipInfo.isIxredorVip()) {
                                    // 更新当前uuid登录状态和vip状态
                                    curHost.setLogin(cloudMusicVipInfo.getUserLogin());
                                    changeMusicZoneUi();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else if (stateStringTmp != null && stateStringTmp.contains("cloud.music.loginState")) {
                            try {
                                json = new JSONObject(stateStringTmp);
                                JSONObject jsonObjectArg = json.optJSONObject("arg");
                                String plat = jsonObjectArg.getString("plat");
                                // State 1 ends the login: both login runnables are removed, the QR
                                // dialog closes, curHost is marked logged in, and a fresh vipInfo
                                // request goes out. Other states change nothing here, so the poll
                                // continues until endLoginRunnable fires at the QR expiry.
                                int state = jsonObjectArg.getInt("state");
                                // 1表示登录成功关闭计时，表示超时会自动关闭 无需处理
                                if (state == 1) {
                                    MusicHallActivity.this.mHandler.removeCallbacks(startLoginRunnable);
                                    MusicHallActivity.this.mHandler.removeCallbacks(endLoginRunnable);
                                    dismissQrLoginDialog();
                                    ToastUtils.showToast("登录成功");

                                    // 获取更新后的vip信息
                                    curHost.setLogin(1);
                                    refreshVipInfo();

                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else if (stateStringTmp != null && stateStringTmp.contains("cloud.music.login")) {
                            // 页面可见时才显示
                            try {
                                // The QR appears only while the screen is visible, and an empty
                                // qrCodeUrl shows nothing. expireSeconds becomes the dialog
                                // timeout in showLoginDialog.
                                if (isVisible) {
                                    json = new JSONObject(stateStringTmp);
                                    JSONObject jsonObjectArg = json.optJSONObject("arg");
                                    String qrCodeUrl = jsonObjectArg.getString("qrCodeUrl");    // 登录二维码
                                    int expireSeconds = jsonObjectArg.getInt("expireSeconds");
                                    if (!TextUtils.isEmpty(qrCodeUrl)) {
                                        showLoginDialog(qrCodeUrl, expireSeconds);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        // A zone is matched as in the channel branches, and the device volume is
                        // divided by 8 with integer division, so 64 becomes 8 and 7 becomes 0. A
                        // missing volume gives 0.
                        if (stateStringTmp.contains("player.volume") || stateStringTmp.contains("player.setVolume")) {
                            if (stateStringTmp.contains("notify") || stateStringTmp.contains("ack")) {
                                for (int i = 0; i < application.musicZoneInfos.size(); i++) {
                                    MusicZoneInfo musicZoneInfo = application.musicZoneInfos.get(i);
                                    int channel = Integer.parseInt(musicZoneInfo.getChannelId());
                                    if (channel == userChannelId) {
                                        if ((uuidStr == null && musicZoneInfo.getHostIP().equalsIgnoreCase(ipStr)) || (uuidStr != null && musicZoneInfo.getNo().equalsIgnoreCase(uuidStr.substring(2)))) {
                                            try {
                                                json = new JSONObject(stateStringTmp);
                                                JSONObject jsonObjectArg = json.optJSONObject("arg");
                                                musicZoneInfo.setVolume(jsonObjectArg.optInt("volume", 0) / 8);
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            break;
                                        }
                                    }
                                }
                            }

                        } else if (stateStringTmp != null && stateStringTmp.contains("list.dirNodeList")) {
                            Log.d(TAG, "list.dirNodeList: "+stateStringTmp);
                            try {
                                json = new JSONObject(stateStringTmp);
                                JSONObject jsonObjectArg = json.optJSONObject("arg");
                                // A reply without arg returns from handleMessage, skipping the
                                // player and playback checks below.
                                if (jsonObjectArg == null) {
                                    return;
                                }
                                // Codes -250 and -251 show an error toast, but only while the
                                // screen is visible. The node list in the reply is still processed
                                // after the toast.
                                if (isVisible && jsonObjectArg.has("errorCode")) {//错误码
                                    int errorCode = jsonObjectArg.getInt("errorCode");
                                    if (errorCode == -250) {
                                        ToastUtils.showErrorToast(errorCode);
                                    } else if (errorCode == -251) {
                                        ToastUtils.showErrorToast(errorCode);
                                    }
                                }
                                // A non-zero id is a section child list. It is routed by comparing
                                // with the section ids stored when each request went out, and an
                                // id that matches no section is ignored. Id 0 is the first-level
                                // list, handled in the else branch.
                                if (jsonObjectArg.getInt("id") != 0) {  // 子菜单数据
                                    if (jsonObjectArg.getInt("id") == rankId) {
                                        JSONArray jsonArray = jsonObjectArg.optJSONArray("nodeList");
                                        if (jsonArray == null) {
                                            Log.d(TAG, "handleMessage: 没找到云音乐数据");
                                            return;
                                        }
                                        // A hidden screen keeps a section that already has data,
                                        // but still fills an empty one. This applies to every
                                        // section below.
                                        if (!isVisible && rankNodes.size() > 0) {
                                            return;
                                        }
                                        if (rankNodes.size() > 0) {
                                            rankNodes.clear();
                                        }
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                                            QNode qnode = new QNode();
                                            if (jsonObject.has("name"))
                                                qnode.name = jsonObject.getString("name");
                                            if (jsonObject.has("type"))
                                                qnode.type = jsonObject.getInt("type");
                                            // id is read with getInt without a has check. An entry
                                            // without id throws JSONException, which drops the
                                            // rest of the reply through the catch at the end,
                                            // leaving the list partly filled.
                                            qnode.id = jsonObject.getInt("id");
                                            if (jsonObject.has("picUrl"))
                                                qnode.picUrl = jsonObject.getString("picUrl");
                                            rankNodes.add(qnode);
                                        }

                                        // The list is written to the cache after the spinner is
                                        // cleared. The next getRankData or getFirLevelData draws
                                        // it from there before the host answers.
                                        checkRank();
                                        // 存到缓存中
                                        MusicResManager.getInstance().setNodeListById(curHost.getUuid(), rankId, rankNodes);
                                        if (mMusicSecAdapter != null) {
                                            mMusicSecAdapter.notifyDataSetChanged();
                                        }
                                    } else if (jsonObjectArg.getInt("id") == recommandId) {
                                        JSONArray jsonArray = jsonObjectArg.optJSONArray("nodeList");
                                        if (jsonArray == null) {
                                            Log.d(TAG, "handleMessage: 没找到云音乐数据");
                                            return;
                                        }
                                        if (!isVisible && recommandList.size() > 0) {
                                            return;
                                        }
                                        if (recommandList.size() > 0) {
                                            recommandList.clear();
                                        }
                                        // listNodes holds the same QNodes so that the cache
                                        // receives a List<QNode>, while recommandList stays an
                                        // Object list that can also hold Recommand items.
                                        List<QNode> listNodes = new ArrayList<>();
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                                            QNode qnode = new QNode();
                                            if (jsonObject.has("name"))
                                                qnode.name = jsonObject.getString("name");
                                            if (jsonObject.has("type"))
                                                qnode.type = jsonObject.getInt("type");
                                            qnode.id = jsonObject.getInt("id");
                                            if (jsonObject.has("picUrl"))
                                                qnode.picUrl = jsonObject.getString("picUrl");
                                            recommandList.add(qnode);
                                            listNodes.add(qnode);
                                        }

                                        checkRecommand();
                                        // 存到缓存中
                                        MusicResManager.getInstance().setNodeListById(curHost.getUuid(), recommandId, listNodes);
                                        // With 9 or fewer items the more link is hidden, and from
                                        // 10 items on it is shown. checkRecommand uses the same
                                        // 3*3 limit.
                                        if (recommandList.size() <= 9) {
                                            mTvRecommandMore.setVisibility(View.GONE);
                                        } else {
                                            mTvRecommandMore.setVisibility(View.VISIBLE);
                                        }
                                        if (mRecommandAdapter != null) {
                                            mRecommandAdapter.notifyDataSetChanged();
                                        }
                                    } else if (jsonObjectArg.getInt("id") == songlistClassifyId) {
                                        JSONArray jsonArray = jsonObjectArg.optJSONArray("nodeList");
                                        if (jsonArray == null) {
                                            Log.d(TAG, "handleMessage: 没找到云音乐数据");
                                            return;
                                        }
                                        // Categories follow the same visibility and refill rule as
                                        // the rank, but checkSonglist is not called here. The
                                        // song-list spinner ends when the first category's reply
                                        // or its timeout arrives.
                                        if (!isVisible && songlistClassifyNodes.size() > 0) {
                                            return;
                                        }
                                        if (songlistClassifyNodes.size() > 0) {
                                            songlistClassifyNodes.clear();
                                        }
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                                            QNode qnode = new QNode();
                                            if (jsonObject.has("name"))
                                                qnode.name = jsonObject.getString("name");
                                            if (jsonObject.has("type"))
                                                qnode.type = jsonObject.getInt("type");
                                            qnode.id = jsonObject.getInt("id");
                                            if (jsonObject.has("picUrl"))
                                                qnode.picUrl = jsonObject.getString("picUrl");
                                            songlistClassifyNodes.add(qnode);
                                        }

                                        // 存到缓存中
                                        MusicResManager.getInstance().setNodeListById(curHost.getUuid(), songlistClassifyId, songlistClassifyNodes);
                                        // 默认拿歌单标签第一个分类去获取歌单列表
                                        if (songlistClassifyNodes.size() > 0) {
                                            // The first category's song lists are requested 500 ms
                                            // later. getSonglistData stores that category's id in
                                            // songlistId, so its reply is the one that fills
                                            // songlistNodes.
                                            MusicHallActivity.this.mHandler.postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    getSonglistData(songlistClassifyNodes.get(0).id);
                                                }
                                            }, 500);
                                        }
                                        if (songlistClassifyApdater != null) {
                                            songlistClassifyApdater.notifyDataSetChanged();
                                        }
                                    } else if (jsonObjectArg.getInt("id") == songlistId) {
                                        JSONArray jsonArray = jsonObjectArg.optJSONArray("nodeList");
                                        if (jsonArray == null) {
                                            Log.d(TAG, "handleMessage: 没找到云音乐数据");
                                            return;
                                        }
                                        // A song-list reply arriving after the user switched
                                        // categories is ignored when its id no longer equals
                                        // songlistId.
                                        if (!isVisible && songlistNodes.size() > 0) {
                                            return;
                                        }
                                        if (songlistNodes.size() > 0) {
                                            songlistNodes.clear();
                                        }
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                                            QNode qnode = new QNode();
                                            if (jsonObject.has("name"))
                                                qnode.name = jsonObject.getString("name");
                                            if (jsonObject.has("type"))
                                                qnode.type = jsonObject.getInt("type");
                                            qnode.id = jsonObject.getInt("id");
                                            if (jsonObject.has("picUrl"))
                                                qnode.picUrl = jsonObject.getString("picUrl");
                                            songlistNodes.add(qnode);
                                        }

                                        checkSonglist();
                                        // 存到缓存中
                                        MusicResManager.getInstance().setNodeListById(curHost.getUuid(), songlistId, songlistNodes);

                                        if (songlistApdater != null) {
                                            songlistApdater.notifyDataSetChanged();
                                        }
                                    } else if (jsonObjectArg.getInt("id") == radioId) {
                                        // Radio parent list. After it is filled, checkRadio shows
                                        // or hides the radio container, and the sub-section
                                        // requests below depend on it.
                                        JSONArray jsonArray = jsonObjectArg.optJSONArray("nodeList");
                                        if (jsonArray == null) {
                                            Log.d(TAG, "handleMessage: 没找到云音乐数据");
                                            return;
                                        }
                                        if (!isVisible && radioNodes.size() > 0) {
                                            return;
                                        }
                                        if (radioNodes.size() > 0) {
                                            radioNodes.clear();
                                        }
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                                            QNode qnode = new QNode();
                                            if (jsonObject.has("name"))
                                                qnode.name = jsonObject.getString("name");
                                            if (jsonObject.has("type"))
                                                qnode.type = jsonObject.getInt("type");
                                            qnode.id = jsonObject.getInt("id");
                                            if (jsonObject.has("picUrl"))
                                                qnode.picUrl = jsonObject.getString("picUrl");
                                            radioNodes.add(qnode);
                                        }
                                        // 更新电台
                                        checkRadio();

                                        // 拿电台子分类
                                        MusicHallActivity.this.mHandler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                getRadioHotData();
                                            }
                                        }, 1000);
                                        // The four sub-sections are requested at 1, 2, 3 and 4
                                        // seconds: hot, style, scene, theme. Each looks up its id
                                        // by name in the radioNodes just filled, so a missing name
                                        // sends no request for that section.
                                        MusicHallActivity.this.mHandler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                getRadioStyleData();
                                            }
                                        }, 2000);
                                        MusicHallActivity.this.mHandler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                getRadioSceneData();
                                            }
                                        }, 3000);
                                        MusicHallActivity.this.mHandler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                getRadioThemeData();
                                            }
                                        }, 4000);
                                        // 存到缓存中
                                        MusicResManager.getInstance().setNodeListById(curHost.getUuid(), radioId, radioNodes);
                                    } else if (jsonObjectArg.getInt("id") == radioHotId) {
                                        // Hot radio child list, filled and cached like the rank
                                        // list.
                                        JSONArray jsonArray = jsonObjectArg.optJSONArray("nodeList");
                                        if (jsonArray == null) {
                                            Log.d(TAG, "handleMessage: 没找到云音乐数据");
                                            return;
                                        }
                                        if (!isVisible && radioHotNodes.size() > 0) {
                                            return;
                                        }
                                        if (radioHotNodes.size() > 0) {
                                            radioHotNodes.clear();
                                        }
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                                            QNode qnode = new QNode();
                                            if (jsonObject.has("name"))
                                                qnode.name = jsonObject.getString("name");
                                            if (jsonObject.has("type"))
                                                qnode.type = jsonObject.getInt("type");
                                            qnode.id = jsonObject.getInt("id");
                                            if (jsonObject.has("picUrl"))
                                                qnode.picUrl = jsonObject.getString("picUrl");
                                            radioHotNodes.add(qnode);
                                        }

                                        checkRadioHot();
                                        // 存到缓存中
                                        MusicResManager.getInstance().setNodeListById(curHost.getUuid(), radioHotId, radioHotNodes);

                                        if (mRadioHotAdapter != null) {
                                            mRadioHotAdapter.notifyDataSetChanged();
                                        }
                                    } else if (jsonObjectArg.getInt("id") == radioStyleId) {
                                        // Style radio child list, filled and cached like the rank
                                        // list.
                                        JSONArray jsonArray = jsonObjectArg.optJSONArray("nodeList");
                                        if (jsonArray == null) {
                                            Log.d(TAG, "handleMessage: 没找到云音乐数据");
                                            return;
                                        }
                                        if (!isVisible && radioStyleNodes.size() > 0) {
                                            return;
                                        }
                                        if (radioStyleNodes.size() > 0) {
                                            radioStyleNodes.clear();
                                        }
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                                            QNode qnode = new QNode();
                                            if (jsonObject.has("name"))
                                                qnode.name = jsonObject.getString("name");
                                            if (jsonObject.has("type"))
                                                qnode.type = jsonObject.getInt("type");
                                            qnode.id = jsonObject.getInt("id");
                                            if (jsonObject.has("picUrl"))
                                                qnode.picUrl = jsonObject.getString("picUrl");
                                            radioStyleNodes.add(qnode);
                                        }

                                        checkRadioStyle();
                                        // 存到缓存中
                                        MusicResManager.getInstance().setNodeListById(curHost.getUuid(), radioStyleId, radioStyleNodes);
                                        if (mRadioStyleAdapter != null) {
                                            mRadioStyleAdapter.notifyDataSetChanged();
                                        }
                                    } else if (jsonObjectArg.getInt("id") == radioThemeId) {
                                        // Theme radio child list, filled and cached like the rank
                                        // list.
                                        JSONArray jsonArray = jsonObjectArg.optJSONArray("nodeList");
                                        if (jsonArray == null) {
                                            Log.d(TAG, "handleMessage: 没找到云音乐数据");
                                            return;
                                        }
                                        if (!isVisible && radioThemeNodes.size() > 0) {
                                            return;
                                        }
                                        if (radioThemeNodes.size() > 0) {
                                            radioThemeNodes.clear();
                                        }
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                                            QNode qnode = new QNode();
                                            if (jsonObject.has("name"))
                                                qnode.name = jsonObject.getString("name");
                                            if (jsonObject.has("type"))
                                                qnode.type = jsonObject.getInt("type");
                                            qnode.id = jsonObject.getInt("id");
                                            if (jsonObject.has("picUrl"))
                                                qnode.picUrl = jsonObject.getString("picUrl");
                                            radioThemeNodes.add(qnode);
                                        }


                                        checkRadioTheme();
                                        // 存到缓存中
                                        MusicResManager.getInstance().setNodeListById(curHost.getUuid(), radioThemeId, radioThemeNodes);

                                        if (mRadioThemeAdapter != null) {
                                            mRadioThemeAdapter.notifyDataSetChanged();
                                        }
                                    } else if (jsonObjectArg.getInt("id") == radioSceneId) {
                                        // Scene radio child list, filled and cached like the rank
                                        // list.
                                        JSONArray jsonArray = jsonObjectArg.optJSONArray("nodeList");
                                        if (jsonArray == null) {
                                            Log.d(TAG, "handleMessage: 没找到云音乐数据");
                                            return;
                                        }
                                        if (!isVisible && radioSceneNodes.size() > 0) {
                                            return;
                                        }
                                        if (radioSceneNodes.size() > 0) {
                                            radioSceneNodes.clear();
                                        }

                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                                            QNode qnode = new QNode();
                                            if (jsonObject.has("name"))
                                                qnode.name = jsonObject.getString("name");
                                            if (jsonObject.has("type"))
                                                qnode.type = jsonObject.getInt("type");
                                            qnode.id = jsonObject.getInt("id");
                                            if (jsonObject.has("picUrl"))
                                                qnode.picUrl = jsonObject.getString("picUrl");
                                            radioSceneNodes.add(qnode);
                                        }


                                        checkRadioScene();
                                        // 存到缓存中
                                        MusicResManager.getInstance().setNodeListById(curHost.getUuid(), radioSceneId, radioSceneNodes);

                                        if (mRadioSceneAdapter != null) {
                                            mRadioSceneAdapter.notifyDataSetChanged();
                                        }

                                    }

                                } else {
                                    // First-level reply. A hidden screen that already has nodes
                                    // keeps them. A reply with a source other than 5 is ignored,
                                    // and a reply without source is accepted.
                                    int id = jsonObjectArg.getInt("id");
                                    JSONArray jsonArray = jsonObjectArg.optJSONArray("nodeList");
                                    if (jsonArray == null) {
                                        Log.d(TAG, "handleMessage: 没找到云音乐数据");
                                        return;
                                    }
                                    if (!isVisible && qNodes.size() > 0) {
                                        return;
                                    }
                                    if (jsonObjectArg.has("source") && jsonObjectArg.getInt("source") != 5) {
                                        return;    // 表示为其他音乐源
                                    }
                                    // The list is rebuilt from scratch, so the local collect entry
                                    // is re-added on each reply.
                                    if (qNodes.size() > 0) {
                                        qNodes.clear();
                                    }

                                    // 添加我的收藏
                                    if ((Utils.isM7Host(curHost.getHostType()) && (curHost.getCloudType() == 3 || curHost.getCloudType() == 4)) || (curHost.getCloudType() != 3 && curHost.getCloudType() != 4)) {

                                        // The collect entry with id -241 leads the list unless the
                                        // host has cloud type 3 or 4 and is not an M7 host. The
                                        // host does not send it; it is added here.
                                        QNode qMyCollect = new QNode();
                                        qMyCollect.name = getString(R.string.collect);
                                        qMyCollect.id = -241;
                                        qNodes.add(qMyCollect);

                                    }

                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                                        QNode qnode = new QNode();
                                        // The 搜索 node is left out. getString throws when name or
                                        // type is missing, which drops the reply through the catch
                                        // below.
                                        if (!jsonObject.getString("name").equals("搜索")) {
                                            if (jsonObject.getString("name") != null)
                                                qnode.name = jsonObject.getString("name");
                                            if (jsonObject.getString("type") != null)
                                                qnode.type = jsonObject.getInt("type");
                                            qnode.id = jsonObject.getInt("id");
                                            qNodes.add(qnode);
                                        }

                                    }
                                    // A list holding only the 试听 node switches to the trial
                                    // layout. The node grid stays, the other sections and the VIP
                                    // panel hide, the list is cached under id 0, and no section
                                    // requests are scheduled.
                                    if (qNodes.size() == 1 && TextUtils.equals(qNodes.get(0).name, "试听")) {
                                        // 显示空界面并隐藏推荐位、排行榜
                                        rlNodeDir.setVisibility(View.VISIBLE);
                                        rlRecommandContent.setVisibility(View.GONE);
                                        rlRecommandHead.setVisibility(View.GONE);
                                        rkRankHead.setVisibility(View.GONE);
                                        rkRankContent.setVisibility(View.GONE);
                                        rvSonglistClassify.setVisibility(View.GONE);
                                        rkSonglistContent.setVisibility(View.GONE);
                                        rkSonglistHead.setVisibility(View.GONE);
                                        rkRadioHotContent.setVisibility(View.GONE);
                                        rkRadioHotHead.setVisibility(View.GONE);
                                        rkRadioSceneContent.setVisibility(View.GONE);
                                        rkRadioSceneHead.setVisibility(View.GONE);
                                        rkRadioStyleContent.setVisibility(View.GONE);
                                        rkRadioStyleHead.setVisibility(View.GONE);
                                        rkRadioThemeContent.setVisibility(View.GONE);
                                        rkRadioThemeHead.setVisibility(View.GONE);
                                        rlRadioContent.setVisibility(View.GONE);
                                        llRadio.setVisibility(View.GONE);
                                        llVip.setVisibility(View.GONE);
                                        mNodeDirLoading.setVisibility(View.GONE);

                                        MusicResManager.getInstance().setNodeListById(curHost.getUuid(), 0l, qNodes);
                                        if (mNodeDirAdapter != null) {
                                            mNodeDirAdapter.notifyDataSetChanged();
                                        }
                                        return;
                                    }
                                    // Cloud types 3 and 4 request recommend after 1 s. Rank,
                                    // categories and radio follow at 2, 3 and 4 s, but only for
                                    // cloud type 4 with login 1. Other cloud types hide the
                                    // song-list and radio sections and request only the rank after
                                    // 1.1 s.
                                    checkFirLever();

                                    // 获取推荐位
                                    if (curHost.getCloudType() == 3 || curHost.getCloudType() == 4) {
                                        MusicHallActivity.this.mHandler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                getRecommandData();
                                            }
                                        }, 1000);
                                        if (curHost.getCloudType() == 4 && curHost.getLogin() == 1) { // 已登陆才获取
                                            MusicHallActivity.this.mHandler.postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    getRankData();
                                                }
                                            }, 2000);
                                        }
                                        if (curHost.getCloudType() == 4 && curHost.getLogin() == 1) { // 已登陆才获取
                                            MusicHallActivity.this.mHandler.postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    getSonglistClassifyData();
                                                }
                                            }, 3000);
                                        }
                                        if (curHost.getCloudType() == 4 && curHost.getLogin() == 1) { // 已登陆才获取
                                            MusicHallActivity.this.mHandler.postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    getRadioData();
                                                }
                                            }, 4000);
                                        }
                                    } else {
                                        rvSonglistClassify.setVisibility(View.GONE);
                                        rkSonglistContent.setVisibility(View.GONE);
                                        rkSonglistHead.setVisibility(View.GONE);
                                        rkRadioHotContent.setVisibility(View.GONE);
                                        rkRadioHotHead.setVisibility(View.GONE);
                                        rkRadioSceneContent.setVisibility(View.GONE);
                                        rkRadioSceneHead.setVisibility(View.GONE);
                                        rkRadioStyleContent.setVisibility(View.GONE);
                                        rkRadioStyleHead.setVisibility(View.GONE);
                                        rkRadioThemeContent.setVisibility(View.GONE);
                                        rkRadioThemeHead.setVisibility(View.GONE);
                                        rlRadioContent.setVisibility(View.GONE);

                                        // 获取排行榜
                                        MusicHallActivity.this.mHandler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                getRankData();
                                            }
                                        }, 1100);
                                    }

                                    // The first level is cached under id 0 after the section
                                    // requests are scheduled, and getFirLevelData reads it from
                                    // there on the next visit.
                                    MusicResManager.getInstance().setNodeListById(curHost.getUuid(), 0l, qNodes);
                                    if (mNodeDirAdapter != null) {
                                        mNodeDirAdapter.notifyDataSetChanged();
                                    }
                                }

                            } catch (JSONException e) {

                                e.printStackTrace();
                            }
                        } else if (stateStringTmp.contains("player.info")) {
                            Log.i(TAG, "2807 playinfo: " + stateStringTmp);
                            try {
                                json = new JSONObject(stateStringTmp);
                                JSONObject jsonObjectArg = json.optJSONObject("arg");
                                if (jsonObjectArg != null) {
                                    // An arg without state is ignored. An arg without name is
                                    // ignored unless its source is 7. Both returns leave
                                    // handleMessage, so the playback checks below do not run for
                                    // that reply.
                                    if (!jsonObjectArg.has("state")) {
                                        return;
                                    }
                                    if (!jsonObjectArg.has("name")) {
                                        if (jsonObjectArg.optInt("source") != 7) {
                                            return;
                                        }
                                    }
                                    int source = jsonObjectArg.optInt("source");  //       音源 1.网络调频 2.aux2 3.bt 4.aux1 5.usb  0.云音乐
                                    String name = jsonObjectArg.optString("name");
                                    // An empty name gets a fixed label for sources 7, 1, 2 and 4.
                                    // Other sources keep the empty name.
                                    if (source == 7 && TextUtils.isEmpty(name)) { //qplay播放并且没有名字
                                        name = "Qplay";   //显示能搜索的固定文字
                                    }
                                    if (source == 1 && TextUtils.isEmpty(name)) { //network fm播放并且没有名字
                                        name = "FM";
                                    }
                                    if (source == 2 && TextUtils.isEmpty(name)) { //aux2播放并且没有名字
                                        name = "aux2";
                                    }
                                    if (source == 4 && TextUtils.isEmpty(name)) { // aux1播放并且没有名字
                                        name = "aux1";
                                    }
                                    curZoneInfo.setMusicName(name);
                                    String mSoundSrc = "";
                                    // Source numbers map to the zone's sound-source codes: 0 gives
                                    // 2 on M7 hosts and d elsewhere, 1 gives 1, 2 gives c, 3 gives
                                    // 5, 4 gives 3, 5 gives F. Any other number leaves an empty
                                    // code.
                                    if (source == 0) {
                                        if (Utils.isM7Host(curZoneInfo.getHost().getHostType())) {
                                            mSoundSrc = "2";
                                        } else {
                                            mSoundSrc = "d";
                                        }
                                    } else if (source == 1) {   //local fm
                                        mSoundSrc = "1";   //fm
                                    } else if (source == 2) {  //line in
                                        mSoundSrc = "c";   //aux2
                                    } else if (source == 3) {  //blue
                                        mSoundSrc = "5";   //bt
                                    } else if (source == 4) {  //line in
                                        mSoundSrc = "3";  //aux1
                                    } else if (source == 5) {  //usb
                                        mSoundSrc = "F";   //usb
                                    }
                                    curZoneInfo.setSoundSrc(mSoundSrc);
                                    String picUrl = jsonObjectArg.optString("picUrl", "");
                                    curZoneInfo.setMusicPicUrl(picUrl);
                                    // State 3 sets the pause flag to 1 and any other state sets 0.
                                    // initPlayUi starts the cover rotation for 1.
                                    if (jsonObjectArg.getInt("state") == 3) {
                                        curZoneInfo.setIsPause(1);    // 正在播放
                                    } else {
                                        curZoneInfo.setIsPause(0);    // 暂停
                                    }
                                    // The volume is scaled like in the volume branch: 40 becomes
                                    // 5.
                                    if (jsonObjectArg.has("volume")) {
                                        int volume =jsonObjectArg.getInt("volume");
                                        curZoneInfo.setVolume(volume / 8);    // 音量大小
                                    }

                                }
                                // This runs even when arg is missing, redrawing the bar from the
                                // zone's current fields.
                                initPlayUi();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else if (stateStringTmp.contains("system.info")) {
                            try {
                                // 重新刷新cloudType
                                SystemInfoAck obj = new Gson().fromJson(stateStringTmp, new TypeToken<SystemInfoAck>() {
                                }.getType());
                                // The cloud fields are applied only inside a refresh round started
                                // by cloud.music.refresh, and a missing vipInfo counts as logged
                                // out. Clearing refreshCloud lets the next push start a new round.
                                // Gson failures are caught below.
                                if (obj != null) {
                                    SystemInfoArgAck arg = obj.getArg();
                                    if (refreshCloud) {
                                        curHost.setCloudType(arg.cloudType);     // 保存音乐标识
                                        curHost.setMusicVip(arg.isMusicVip);
                                        if (arg.vipInfo != null) {
                                            curHost.setLogin(arg.vipInfo.getUserLogin());
                                        } else {
                                            curHost.setLogin(0);
                                        }
                                        // 保存是否可使用咪咕和qq播放
                                        curHost.setMigu(arg.migu);
                                        curHost.setQqmusic(arg.qqmusic);
                                        refreshCloud = false;

                                        // 主机类型切换关于中间图标显示和登录vip摆设
                                        changeMusicZoneUi();
                                    }

                                }

                                // getJSONObject throws when arg is absent, so such replies skip
                                // the bluetooth and internet checks.
                                JSONObject tempJsonObject = new JSONObject(stateStringTmp).getJSONObject("arg");

                                //获取蓝牙开关状态
                                if( "71".equals(hostType) || "7C".equals(hostType) || "7D".equals(hostType)|| "7E".equals(hostType)
                                        || "7F".equals(hostType) || "90".equals(hostType)|| "0F".equals(hostType) || "73".equals(hostType)){
                                    //过渡蓝牙接收处理
                                    if(stateStringTmp.contains("bt")){
                                        // bt may be a number or a boolean. The int read comes
                                        // first and the boolean read is the fallback, with true
                                        // giving 1. A reply whose text lacks bt sets 1. initSource
                                        // then rebuilds the source row for the new flag.
                                        try {
                                            int hasBlue = tempJsonObject.getInt("bt");
                                            application.hasBlueTooth = hasBlue;
                                        }catch (Exception ignored){
                                            boolean  hasBlue = tempJsonObject.getBoolean("bt");
                                            application.hasBlueTooth = hasBlue?1:0;
                                        }
                                    }else{
                                        application.hasBlueTooth = 1;
                                    }
                                    initSource();
                                }

                                // The reply uuid gets a d. prefix when it lacks one, so abc
                                // becomes d.abc and can be compared with curHost.getUuid().
                                String strMusicSourceUUID = tempJsonObject.optString("uuid");

                                if (null != strMusicSourceUUID && !strMusicSourceUUID.contains("d.")) {

                                    strMusicSourceUUID = "d." + strMusicSourceUUID;
                                }

                                if (curHost.getUuid() != null && curHost.getUuid().equalsIgnoreCase(strMusicSourceUUID)) {
                                    if (tempJsonObject.has("internet")) {
                                        // internet 0 for this host shows a toast, except on
                                        // Android hosts, then returns from handleMessage. The
                                        // playback checks below are skipped for this reply.
                                        if (tempJsonObject.getInt("internet") == 0) {     // 联网标识
                                            if (hostType != null && !Utils.isAndroidHost(hostType)) {
                                                ToastUtils.showToast("主机没有连接外网");
                                            }
                                            return;
                                        }
                                    }

                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        // 当前分区的播放状态
                        if ((curHost.getIsLan() == 0 && !TextUtils.isEmpty(curHost.getUuid()) && curHost.getUuid().equalsIgnoreCase(uuid) && userChannelId == channelId)
                                || (curHost.getIsLan() == 1 && ipStr != null && ipStr.equalsIgnoreCase(curHost.getHostIp()) && stateStringTmp != null && userChannelId == channelId)) {
                            // Playback state applies to curZoneInfo only for messages from the
                            // current host and channel. player.state 3 sets the pause flag to 1
                            // and other states set 0, player.pause sets 0, player.resume sets 1,
                            // and each redraws the play bar.
                            if (stateStringTmp.contains("player.state")) {
                                int state;
                                JSONObject jsonObject = null;
                                try {
                                    jsonObject = new JSONObject(stateStringTmp);
                                    JSONObject jsonObjectArg = jsonObject.optJSONObject("arg");
                                    state = jsonObjectArg.optInt("state", 0);
                                    if (state == 3) {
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


                            } else if (stateStringTmp.contains("player.pause")) {
                                curZoneInfo.setIsPause(0);
                                initPlayUi();
                            } else if (stateStringTmp.contains("player.resume")) {
                                curZoneInfo.setIsPause(1);
                                initPlayUi();
                            }
                        }
                    }
                    break;

            }
        }

    };
    /**
     * Time of the last accepted click. onClick drops clicks that come less than 500 ms after it.
     */
    private long lastClickTime = -1;

    /**
     * Set by a REFRESH_CLOUD_RECEIVER broadcast. The next onResume reapplies the layout once and
     * clears it.
     */
    private boolean refreshOnresume = false;
    /**
     * 定时查询微信支付订单状态参数
     */
    private Runnable startOrderInfoRunnable = new Runnable() {
        @Override
        public void run() {

            // The next run is queued before the check, so polling repeats every 2 s until a paid
            // state or endOrderInfoRunnable removes it.
            mHandler.postDelayed(this, 2000);
            checkOrderStatus();
        }
    };
    /**
     * 微信支付二维码消失及登录二维码消失
     */
    private Runnable endOrderInfoRunnable = new Runnable() {
        @Override
        public void run() {
            // Posted 60 s after polling starts. Besides stopping the poll it dismisses the
            // progress dialog from queryResult. It stays queued after a paid state and still runs
            // then.
            mHandler.removeCallbacks(startOrderInfoRunnable);
            cancelDialog();
        }
    };
    private Runnable endLoginRunnable = new Runnable() {
        @Override
        public void run() {
            // Posted at the login QR's expiry. Stopping the poll and closing the dialog ends that
            // login attempt, and the dialog's dismiss listener removes the remaining callbacks.
            mHandler.removeCallbacks(startLoginRunnable);
            dismissQrLoginDialog();
        }
    };
    /**
     * 检查登录二维码定时器，轮询2s
     */
    private Runnable startLoginRunnable = new Runnable() {
        @Override
        public void run() {
            // Sends a login-state query, whose reply reaches the cloud.music.loginState branch.
            // The loop reschedules itself after sending, and stops only when a callback removal
            // cancels it.
            checkLoginStatus();
            mHandler.postDelayed(this, 2000);
        }
    };
    /**
     * Channel chooser for two-channel hosts. A new chooser dismisses any previous one, and a
     * selection sets this back to null.
     */
    private Dialog mI7ChannelChooseDialog;
    /**
     * Decimal channel of the current zone, set in updateCurMusicZone. mHandler compares it with
     * the decoded ChannelId to keep only messages for this zone.
     */
    private int channelId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_music_hall);
        application = IxredorApplication.getInstance();
        registReceiver();
        // initView must run before initData, because changeMusicZoneUi and the check methods use
        // the views and adapters it creates.
        initView();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Coming back after onPause reloads the sections that are still empty. The first resume
        // after onCreate finds isVisible true and skips this.
        if(!isVisible){
            checkShowDatas();
        }
        isVisible=true;
        if(refreshOnresume){
            changeMusicZoneUi();
            refreshOnresume=false;
        }
        if(startWxPay){
            startWxPay=false;
            queryResult();
        }
    }

    /**
     * With no first-level nodes, an M7 host on cloud type 4 without login hides every section
     * instead of asking, and any other host requests the first level. With nodes present,
     * recommend is requested again when empty, and rank, radio and categories when empty and
     * logged in.
     */
    private void checkShowDatas() {
        if(qNodes.size()==0){
            if(Utils.isM7Host(hostType)&&curHost.getCloudType()==4&&curHost.getLogin()!=1){
                rlNodeDir.setVisibility(View.GONE);
                rlRecommandContent.setVisibility(View.GONE);
                rlRecommandHead.setVisibility(View.GONE);
                rkRankHead.setVisibility(View.GONE);
                rkRankContent.setVisibility(View.GONE);
                rvSonglistClassify.setVisibility(View.GONE);
                rkSonglistContent.setVisibility(View.GONE);
                rkSonglistHead.setVisibility(View.GONE);
                rkRadioHotContent.setVisibility(View.GONE);
                rkRadioHotHead.setVisibility(View.GONE);
                rkRadioSceneContent.setVisibility(View.GONE);
                rkRadioSceneHead.setVisibility(View.GONE);
                rkRadioStyleContent.setVisibility(View.GONE);
                rkRadioStyleHead.setVisibility(View.GONE);
                rkRadioThemeContent.setVisibility(View.GONE);
                rkRadioThemeHead.setVisibility(View.GONE);
                rlRadioContent.setVisibility(View.GONE);
                llRadio.setVisibility(View.GONE);
                llVip.setVisibility(View.GONE);
            }else{
                getFirLevelData();
            }
        }else{
            if(recommandList.size()==0){
                getRecommandData();
            }
            // 第三方服务页面刷新
            if (curHost.getLogin() == 1) {
                if(rankNodes.size()==0){
                    getRankData();
                }
                if(radioNodes.size()==0){
                    getRadioData();
                }
                if(songlistClassifyNodes.size()==0){
                    getSonglistClassifyData();
                }
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Set back to true in onResume. Node replies, error toasts and login QR pushes check it.
        isVisible=false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unRegistReceiver();
        cancelDialog();
        if (mIvMusicImg != null) {
            mIvMusicImg = null;
        }
        // Passing null removes every pending message and runnable, so staggered requests, timeouts
        // and the polling loops do not run after destroy.
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * The dialog is dismissed and dropped only while it is showing. Otherwise the instance is kept
     * and reused by dialogShow.
     */
    public void cancelDialog(){
        if(mDialog!=null&&mDialog.isShowing()){
            mDialog.dismiss();
            mDialog=null;
        }
    }

    /**
     * The same dialog is reused while the field holds it, with only the text changed. show is
     * skipped while the activity is finishing.
     */
    public void dialogShow(String showText){
        if(mDialog==null){
            mDialog=new ProgressDialog(MusicHallActivity.this);
        }
        mDialog.setMessage(showText);
        if(!isFinishing()){
            mDialog.show();
        }
    }

    /**
     * Binds views and click listeners, builds the floating VIP button, then creates the section
     * adapters over the shared lists. Later code calls notifyDataSetChanged on several of them
     * without a null check.
     */
    private void initView() {
        mTvHomeName=findViewById(R.id.tv_home_name);
        mCommonHeaderTitle=  findViewById(R.id.common_header_title);
        mRightBtn= findViewById(R.id.right_btn);
        mTvRight=findViewById(R.id.tv_right);
        mLeftDrawerLayout= findViewById(R.id.left_drawerLayout);
        mDrawerLayout= findViewById(R.id.drawerLayout);

        mCommonHeaderTitle.setText("音乐馆");
        mTvHomeName.setOnClickListener(this);
        mRightBtn.setOnClickListener(this);

        mBanner= findViewById(R.id.banner);
        mRvSource= findViewById(R.id.rv_source);

        mRvRecommand= findViewById(R.id.rv_recommand);
        mNodeDirRecyclerView= findViewById(R.id.node_dir_recyclerView);
        mRvRank= findViewById(R.id.rv_rank);

        rkRankHead= findViewById(R.id.rk_rank_head);
        rkRankContent= findViewById(R.id.rk_rank_content);
        rlRecommandHead= findViewById(R.id.rl_recommand_head);
        rlRecommandContent= findViewById(R.id.rl_recommand_connent);
        rlNodeDir= findViewById(R.id.rl_node_dir);
        llVip= findViewById(R.id.ll_vip);

        tvGift= findViewById(R.id.tv_gift);
        tvOpenVip= findViewById(R.id.tv_open_vip);
        rbMusicProtocol= findViewById(R.id.rb_music_protocol);
        tvMusicProtocol= findViewById(R.id.tv_music_protocol);
        tvMusicProtocol.setOnClickListener(this);
        mRvMusicZone= findViewById(R.id.rv_music_zone);
        tvOpenVip.setOnClickListener(this);
        tvGift.setOnClickListener(this);

        rbQqMusicProtocol= findViewById(R.id.rb_qq_music_protocol);
        tvQqMusicProtocol= findViewById(R.id.tv_qq_music_protocol);
        tvQqGift= findViewById(R.id.tv_qq_gift);
        tvQqOpenVip= findViewById(R.id.tv_qq_open_vip);
        tvQqGift.setOnClickListener(this);
        tvQqOpenVip.setOnClickListener(this);

        rlMiguVip= findViewById(R.id.rl_migu_vip);
        rlQqVip= findViewById(R.id.rl_qq_vip);
        ivVip= findViewById(R.id.iv_vip);

        mIvMusicImg= findViewById(R.id.iv_music_img);
        mTvMusicName= findViewById(R.id.tv_music_name);
        mIvMusicState= findViewById(R.id.iv_music_state);
        mRlLevitateMusic= findViewById(R.id.rl_levitate_music);
        ivVip.setOnClickListener(this);
        mIvMusicImg.setOnClickListener(this);
        mIvMusicState.setOnClickListener(this);
        mIvMusicZone= findViewById(R.id.iv_music_zone);
        mTvMusicZone= findViewById(R.id.tv_music_zone);
        mLlMusicZone= findViewById(R.id.ll_music_zone);
        mIvSetting= findViewById(R.id.iv_setting);
        mTvSetting= findViewById(R.id.tv_setting);
        mLlSetting= findViewById(R.id.ll_setting);
        mLlMusicZone.setOnClickListener(this);
        mLlSetting.setOnClickListener(this);

        mIvVoiceAi= findViewById(R.id.iv_voice_ai);
        mIvVoiceAi.setOnClickListener(this);
        mIvBack= findViewById(R.id.iv_back);
        mIvSearch= findViewById(R.id.iv_search);
        mIvBack.setOnClickListener(this);
        mIvSearch.setOnClickListener(this);
        mTvRecommandMore= findViewById(R.id.tv_recommand_more);
        mTvRankMore= findViewById(R.id.tv_rank_more);
        mTvRecommandMore.setOnClickListener(this);
        mTvRankMore.setOnClickListener(this);
        mTvMusicName.setOnClickListener(this);

        mTvNodeDirRefresh= findViewById(R.id.tv_node_dir_refresh);
        mTvRecommandRefresh= findViewById(R.id.tv_recommand_refresh);
        mTvRankRefresh= findViewById(R.id.tv_rank_refresh);
        mTvNodeDirRefresh.setOnClickListener(this);
        mTvRecommandRefresh.setOnClickListener(this);
        mTvRankRefresh.setOnClickListener(this);

        mNodeDirLoading= findViewById(R.id.node_dir_loading);
        mRecommandLoading=findViewById(R.id.recommand_loading);
        mRankLoading= findViewById(R.id.rank_loading);
        // Built in code with the application context and placed by SonnyJackDragView at 30, 100
        // with a 60 by 30 dp size. A tap opens the VIP info screen with curHost.
        dragFloatActionButton = new ImageView(getApplicationContext());
        dragFloatActionButton.setScaleType(ImageView.ScaleType.CENTER);
        dragFloatActionButton.setImageResource(R.drawable.hall_vip);
        dragFloatActionButton.setPadding(3, 3, 3, 3);
        dragFloatActionButton.setBackgroundResource(R.drawable.hall_vip_bg);
        dragFloatActionButton.setVisibility(View.INVISIBLE);
        dragFloatActionButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MusicHallActivity.this, CloudVipInfoActivity.class);
                Bundle bundle = new Bundle();
                bundle.putParcelable("curHost", curHost);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        new SonnyJackDragView.Builder()
                .setActivity(this)//要放哪个activity的布局上
                .setDefaultLeft(30)//默认左上角x轴的距离
                .setDefaultTop(100)//默认左上角y轴的距离
                .setNeedNearEdge(true)//是否需要靠边界
                .setSize(Utils.dip2px(this, 60.0F), Utils.dip2px(this, 30.0F))//控件的宽度高度
                .setView(dragFloatActionButton)//要显示的控件
                .build();

        tvSonglistMore= findViewById(R.id.tv_songlist_more);
        rkSonglistHead= findViewById(R.id.rk_songlist_head);
        rvSonglistClassify= findViewById(R.id.rv_songlist_classify);
        rvSonglist= findViewById(R.id.rv_songlist);
        tvSonglistRefresh= findViewById(R.id.tv_songlist_refresh);
        songlistLoading= findViewById(R.id.songlist_loading);
        rkSonglistContent= findViewById(R.id.rk_songlist_content);
        tvSonglistMore.setOnClickListener(this);
        tvSonglistRefresh.setOnClickListener(this);
        tvRadioHotMore= findViewById(R.id.tv_radio_hot_more);
        rkRadioHotHead= findViewById(R.id.rk_radio_hot_head);
        rvRadioHot= findViewById(R.id.rv_radio_hot);
        tvRadioHotRefresh= findViewById(R.id.tv_radio_hot_refresh);
        radioHotLoading= findViewById(R.id.radio_hot_loading);
        rkRadioHotContent= findViewById(R.id.rk_radio_hot_content);
        tvRadioHotMore.setOnClickListener(this);
        tvRadioHotRefresh.setOnClickListener(this);
        tvRadioStyleMore= findViewById(R.id.tv_radio_style_more);
        rkRadioStyleHead= findViewById(R.id.rk_radio_style_head);
        rvRadioStyle= findViewById(R.id.rv_radio_style);
        tvRadioStyleRefresh= findViewById(R.id.tv_radio_style_refresh);
        radioStyleLoading= findViewById(R.id.radio_style_loading);
        rkRadioStyleContent= findViewById(R.id.rk_radio_style_content);
        tvRadioStyleMore.setOnClickListener(this);
        tvRadioStyleRefresh.setOnClickListener(this);
        tvRadioThemeMore= findViewById(R.id.tv_radio_theme_more);
        rkRadioThemeHead= findViewById(R.id.rk_radio_theme_head);
        rvRadioTheme= findViewById(R.id.rv_radio_theme);
        tvRadioThemeRefresh= findViewById(R.id.tv_radio_theme_refresh);
        radioThemeLoading= findViewById(R.id.radio_theme_loading);
        rkRadioThemeContent= findViewById(R.id.rk_radio_theme_content);
        tvRadioThemeMore.setOnClickListener(this);
        tvRadioThemeRefresh.setOnClickListener(this);
        tvRadioSceneMore= findViewById(R.id.tv_radio_scene_more);
        rkRadioSceneHead= findViewById(R.id.rk_radio_scene_head);
        rvRadioScene= findViewById(R.id.rv_radio_scene);
        tvRadioSceneRefresh= findViewById(R.id.tv_radio_scene_refresh);
        radioSceneLoading= findViewById(R.id.radio_scene_loading);
        rkRadioSceneContent= findViewById(R.id.rk_radio_scene_content);
        tvRadioSceneMore.setOnClickListener(this);
        tvRadioSceneRefresh.setOnClickListener(this);
        llRadio= findViewById(R.id.ll_radio);
        tvRadioRefresh= findViewById(R.id.tv_radio_refresh);
        radioLoading= findViewById(R.id.radio_loading);
        tvRadioRefresh.setOnClickListener(this);
        // The radio container starts hidden, and checkRadio shows it once radio nodes arrive.
        llRadio.setVisibility(View.GONE);
        rlRadioContent= findViewById(R.id.rl_radio_content);

        // Each init method creates its adapter only when the field is null, so these calls build
        // the views once.
        initRecommend();
        initFirLevel();
        initSonglist();
        initRadioHot();
        initRadioScene();
        initRadioSytle();
        initRadioTheme();
        initRank();
    }

    /**
     * Also called after a zone switch or power-on. It reloads the zone fields and the layout from
     * application.curMusicZoneInfo, or closes the screen when none is set.
     */
    private void initData() {
        if(application.curMusicZoneInfo!=null){
            updateCurMusicZone();
            changeMusicZoneUi();
        }else {
            finish();
        }
    }

    // 返回键用于开关侧边栏
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back toggles the drawer and is consumed, so it does not leave the screen. Leaving goes
        // through the back icon or the zone entry.
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
            if (mDrawerLayout.isDrawerOpen(mLeftDrawerLayout)) {
                mDrawerLayout.closeDrawer(mLeftDrawerLayout);
            } else {
                mDrawerLayout.openDrawer(mLeftDrawerLayout);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        // Clicks within 500 ms of the last accepted click are dropped. lastClickTime moves only on
        // accepted clicks, so taps at 0, 300 and 600 ms run the first and the third.
        if (System.currentTimeMillis() - lastClickTime < 500) {
            Log.d("MusicHallActivity", "onClick: 操作太快");
        } else {
            lastClickTime = System.currentTimeMillis();
            switch (v.getId()){
                case R.id.tv_open_vip:
                    // On cloud type 254 both migu buttons first switch the host library to
                    // qqmusic. Otherwise the protocol box must be checked before a migu package is
                    // bought or a gift code is entered.
                    if (curHost.getCloudType() == 254 ){
                        ToastUtils.showToast("正在为您切换到QQ音乐库,请稍后");
                        CommandUtils.refreshCloud("qqmusic",curHost.getHostIp(),curHost.getHostPort(),curHost.getAddress(),curHost);
                    }else {
                        if (rbMusicProtocol.isChecked()) {
                            openVip("migu");
                        } else {
                            ToastUtils.showToast(getString(R.string.read_and_agree_music_protocol));
                        }
                    }

                    break;
                case R.id.tv_gift:
                    if (curHost.getCloudType() == 254 ){
                        ToastUtils.showToast("正在为您切换到QQ音乐库,请稍后");
                        CommandUtils.refreshCloud("qqmusic",curHost.getHostIp(),curHost.getHostPort(),curHost.getAddress(),curHost);
                    }else {
                        if (rbMusicProtocol.isChecked()) {
                            alertGiftDialog("migu", null);
                        } else {
                            ToastUtils.showToast(getString(R.string.read_and_agree_music_protocol));
                        }
                    }

                    break;
                case R.id.iv_back:
                    finish();
                    break;
                case R.id.ll_music_zone:
                    finish();
                    break;
                case R.id.ll_setting: {
                    // The host number goes into the application before SettingActivity opens with
                    // the zone, host type and address.
                    application.setNo(curHost.getNo());
                    Intent intent = new Intent(this, SettingActivity.class);
                    Bundle bundle = new Bundle();
                    // The address extra is built by setAddress from the host's iphoneId and the
                    // zone's channelId, as two hex digits.
                    bundle.putString("address",CommandUtils.setAddress(curHost.getIphoneId(), Integer.parseInt(curZoneInfo.getChannelId())));
                    if (curHost != null) {
                        bundle.putString("hostType", curHost.getHostType());
                    }
                    bundle.putParcelable("musicZoneInfo", curZoneInfo);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    break;
                }
                case R.id.iv_search:
                    // The progress dialog closes after 2 s whatever the search finds. The search
                    // is started through both CommandUtils and the application.
                    dialogShow("刷新中...");
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            cancelDialog();
                        }
                    }, 2000);
                    CommandUtils.searchHost();
                    IxredorApplication.startSearchHost();
                    break;
                case R.id.right_btn: {
                    // The search screen gets the constant server port rather than hostPort, along
                    // with the address, IP and host.
                    Intent intent = new Intent(this, SearchSongsActivity.class);
                    intent.putExtra("address", address);
                    intent.putExtra("hostIp", hostIp);
                    intent.putExtra("hostPort", CommConst.SERVER_PORT);
                    intent.putExtra("host",curHost);
                    startActivity(intent);
                    break;
                }
                case R.id.tv_rank_more: {
                    Intent intent = new Intent(this, CloudSongsActivity.class);
                    Bundle bundle = new Bundle();
                    // With no first-level nodes nothing opens. The loop does not break, so
                    // position ends at the last rank-like name. With no match the bundle has no
                    // position key.
                    if (qNodes.size() == 0) {
                        return;
                    }
                    for (int i = 0; i < qNodes.size(); i++) {
                        if (qNodes.get(i).name.equalsIgnoreCase("排行榜")
                                || qNodes.get(i).name.equalsIgnoreCase("排行")
                                || qNodes.get(i).name.equalsIgnoreCase("榜单")) {
                            bundle.putInt("position", i);
                        }
                    }
                    bundle.putString("hostIp", hostIp);
                    bundle.putInt("hostPort", hostPort);
                    bundle.putString("address", address);
                    bundle.putParcelable("host", curHost);
                    bundle.putParcelable("zone", curZoneInfo);
                    bundle.putParcelableArrayList("qNodes", qNodes);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    break;
                }
                case R.id.tv_recommand_more:
                    // Cloud types 3 and 4 open the 推荐 node in CloudSongsActivity. Other types open
                    // the screen for the info.json recommendations.
                    if(curHost.getCloudType()==3||curHost.getCloudType()==4){
                        Intent intent = new Intent(this, CloudSongsActivity.class);
                        Bundle bundle = new Bundle();
                        if (qNodes.size() == 0) {
                            return;
                        }
                        for (int i = 0; i < qNodes.size(); i++) {
                            if (qNodes.get(i).name.equalsIgnoreCase("推荐")) {
                                bundle.putInt("position", i);
                            }
                        }
                        bundle.putString("hostIp", hostIp);
                        bundle.putInt("hostPort", hostPort);
                        bundle.putString("address", address);
                        bundle.putParcelable("host", curHost);
                        bundle.putParcelable("zone", curZoneInfo);
                        bundle.putParcelableArrayList("qNodes", qNodes);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }else {
                        Intent intent = new Intent(this, RecommandActivity.class);
                        intent.putExtra("host",curHost);
                        intent.putExtra("hostIp",hostIp);
                        intent.putExtra("hostPort",hostPort);
                        intent.putExtra("address",address);
                        startActivity(intent);
                    }
                    break;
                case R.id.tv_radio_scene_more:
                case R.id.tv_radio_theme_more:
                case R.id.tv_radio_style_more:
                // All four radio more links open CloudSongsActivity at the 电台 node.
                case R.id.tv_radio_hot_more: {
                    Intent intent = new Intent(this, CloudSongsActivity.class);
                    Bundle bundle = new Bundle();
                    if (qNodes.size() == 0) {
                        return;
                    }
                    for (int i = 0; i < qNodes.size(); i++) {
                        if (qNodes.get(i).name.equalsIgnoreCase("电台")) {
                            bundle.putInt("position", i);
                        }
                    }
                    bundle.putString("hostIp", hostIp);
                    bundle.putInt("hostPort", hostPort);
                    bundle.putString("address", address);
                    bundle.putParcelable("host", curHost);
                    bundle.putParcelable("zone", curZoneInfo);
                    bundle.putParcelableArrayList("qNodes", qNodes);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    break;
                }
                case R.id.tv_rank_refresh:
                    mRankLoading.setVisibility(View.VISIBLE);
                    mTvRankRefresh.setVisibility(View.GONE);
                    // Without first-level nodes no rank id can be found, so the first level is
                    // requested again, and its reply schedules the rank.
                    if (qNodes.size() > 0) {
                        getRankData();
                    }else{
                        mNodeDirLoading.setVisibility(View.VISIBLE);
                        getFirLevelData();
                    }

                    break;
                case R.id.tv_recommand_refresh:
                    // The same fallback as the rank refresh: with no first-level nodes, recommend
                    // reloads through the first level.
                    mRecommandLoading.setVisibility(View.VISIBLE);
                    mTvRecommandRefresh.setVisibility(View.GONE);
                    if (qNodes.size() > 0) {
                        getRecommandData();
                    }else{
                        mNodeDirLoading.setVisibility(View.VISIBLE);
                        getFirLevelData();
                    }
                    break;
                case R.id.tv_node_dir_refresh:
                    // The node-grid refresh always goes through getFirLevelData, which draws any
                    // cached list before sending the request.
                    mNodeDirLoading.setVisibility(View.VISIBLE);
                    mTvNodeDirRefresh.setVisibility(View.GONE);
                    getFirLevelData();
                    break;
                case R.id.tv_songlist_more: {
                    Intent intent = new Intent(this, CloudSongsActivity.class);
                    Bundle bundle = new Bundle();
                    if (qNodes.size() == 0) {
                        return;
                    }
                    for (int i = 0; i < qNodes.size(); i++) {
                        if (qNodes.get(i).name.equalsIgnoreCase("歌单")) {
                            bundle.putInt("position", i);
                        }
                    }
                    bundle.putString("hostIp", hostIp);
                    bundle.putInt("hostPort", hostPort);
                    bundle.putString("address", address);
                    bundle.putParcelable("host", curHost);
                    bundle.putParcelable("zone", curZoneInfo);
                    bundle.putParcelableArrayList("qNodes", qNodes);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    break;
                }
                case R.id.iv_music_state:
                    // Hosts on the JSON protocol get an explicit command from the zone's pause
                    // flag: 1 sends pause and 0 sends resume. Other hosts get the play/pause
                    // packet from ProtocolUtils.
                    if (MusicUtils.userJsonProtocol(curHost)) {
                        if (curZoneInfo.getIsPause() == 1) {
                            CommandUtils.setPlayerPause(hostIp, hostPort, address, curHost);
                        } else {
                            CommandUtils.setPlayerResume(hostIp, hostPort, address, curHost);
                        }
                    }else {
                        if(curHost.getIsLocalMusic()!=0){
                            if("7".equals(curZoneInfo.getSoundSrc())){
                                switch (application.isLocalPlaying){

                                }
                            }else {
                                ProtocolUtils.sendPlayPauseMsg(hostIp, hostPort,
                                        address, curHost);
                            }
                        }else {
                            ProtocolUtils.sendPlayPauseMsg(hostIp, hostPort,
                                    address, curHost);
                        }
                    }
                    break;
                case R.id.iv_music_img:
                case R.id.tv_music_name: {
                    startPlayMusicActivity();
                    break;
                }
                case R.id.iv_vip: {
                    Intent intent = new Intent(this, CloudVipInfoActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("curHost", curHost);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    break;
                }
                case R.id.iv_voice_ai: {
                    showAIUIFragment();
                    break;
                }
                case R.id.tv_music_protocol: {
                    Intent intent = new Intent(this, WebViewActivity.class);
                    intent.putExtra("adUrl", "http://data.example/user-policy.html");
                    intent.putExtra("startHome", 0);
                    startActivity(intent);
                    break;
                }
                case R.id.tv_qq_open_vip: {

                    // The protocol box must be checked, and isQQLogin must report a logged-in
                    // account. When it does not, it has already sent a library switch or a login
                    // request.
                    if (rbQqMusicProtocol.isChecked()) {
                        if (isQQLogin()) {
                            Intent intent = new Intent(this, OpenQqVipActivity.class);
                            intent.putExtra("uuid", vipUuid);
                            intent.putExtra("curHost", curHost);
                            intent.putExtra("platApiInfo", cloudMusicVipInfo.getPlatApiInfo());
                            intent.putExtra("user", cloudMusicVipInfo.getUser());
                            startActivity(intent);
                        }
                    } else {
                        ToastUtils.showToast(R.string.read_and_agree_music_protocol);
                    }
                    break;
                }
                case R.id.tv_qq_gift: {
                    // Same gate as the qqmusic VIP button. The gift dialog then redeems against
                    // the qqmusic platform with the stored plat API info.
                    if (rbQqMusicProtocol.isChecked()) {
                        if (isQQLogin()) {
                            alertGiftDialog("qqmusic", cloudMusicVipInfo.getPlatApiInfo());
                        }
                    } else {
                        ToastUtils.showToast(R.string.read_and_agree_music_protocol);
                    }

                    break;
                }
                case R.id.tv_qq_music_protocol:{
                    Intent intent = new Intent(this, WebViewActivity.class);
                    intent.putExtra("adUrl", "https://y.qq.com/jzt/service_terms/1e602e.html");
                    intent.putExtra("startHome", 0);
                    startActivity(intent);
                    break;
                }
                case R.id.tv_songlist_refresh:
                    // Refreshing the song lists starts again from the categories, whose reply then
                    // requests the first category.
                    songlistLoading.setVisibility(View.VISIBLE);
                    tvSonglistRefresh.setVisibility(View.GONE);
                    getSonglistClassifyData();
                    break;
                case R.id.tv_home_name:
                    openLeftLayout();
                    break;
                case R.id.tv_radio_refresh:
                    // Refreshing radio repeats the whole chain, since the radio reply schedules
                    // the four sub-sections again.
                    radioLoading.setVisibility(View.VISIBLE);
                    tvRadioRefresh.setVisibility(View.GONE);
                    getRadioData();
                    break;
                case R.id.tv_radio_hot_refresh:
                    radioHotLoading.setVisibility(View.VISIBLE);
                    tvRadioHotRefresh.setVisibility(View.GONE);
                    getRadioHotData();
                    break;
                case R.id.tv_radio_style_refresh:
                    radioStyleLoading.setVisibility(View.VISIBLE);
                    tvRadioStyleRefresh.setVisibility(View.GONE);
                    getRadioStyleData();
                    break;
                case R.id.tv_radio_theme_refresh:
                    radioThemeLoading.setVisibility(View.VISIBLE);
                    tvRadioThemeRefresh.setVisibility(View.GONE);
                    getRadioThemeData();
                    break;
                case R.id.tv_radio_scene_refresh:
                    radioSceneLoading.setVisibility(View.VISIBLE);
                    tvRadioSceneRefresh.setVisibility(View.GONE);
                    getRadioSceneData();
                    break;
            }
        }
    }

    /**
     * Opens the voice dialog and passes the current zone and its host to IxredorVoiceUtils.
     */
    private void showAIUIFragment(){
        AIUIFragment aiuiFragment = new AIUIFragment();
        aiuiFragment.show(getSupportFragmentManager(),"aiuiFragment");
        IxredorVoiceUtils.curRoom = curZoneInfo;
        IxredorVoiceUtils.setMusicZoneInfo(curZoneInfo);
        IxredorVoiceUtils.setSearchHostInfo(curZoneInfo.getHost());
    }

    /**
     * Copies the zone's number, IPs, source, channel and host type into application fields, and
     * passes the zone and host in the bundle. Integer.valueOf reads the channel as decimal text.
     */
    private void startPlayMusicActivity(){
        Intent intent = new Intent(this, PlayMusicActivity2.class);
        Bundle bundle = new Bundle();
        application.no = curZoneInfo.getNo();
        application.mainHostIp = hostIp;
        application.hostIp = curZoneInfo.getHostIP();
        application.src = curZoneInfo.getSoundSrc();
        application.address = Integer.valueOf(curZoneInfo.getChannelId());
        application.hostType = curZoneInfo.getHost().getHostType();
        bundle.putParcelable("musicZoneInfo", curZoneInfo);
        bundle.putParcelable("host", curZoneInfo.getHost());
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * 左侧导航,点击主页名称时打开/隐藏
     */
    public void openLeftLayout(){
        // Shared by the home-name click and the zone switch. It toggles, so a call while the
        // drawer is open closes it.
        if (mDrawerLayout.isDrawerOpen(mLeftDrawerLayout)){
            mDrawerLayout.closeDrawer(mLeftDrawerLayout);
        }else {
            mDrawerLayout.openDrawer(mLeftDrawerLayout);
        }
    }

    /**
     * 点击分区之后，改变大厅分区
     */
    private void changeMusicZoneUi() {
        // 更新播放状态栏的内容
        initPlayUi();
        // 更新广播
        initBanner();
        //更新音乐资源按钮
        initSource();
        //更新音乐分区
        initMusicZone();

        // The float button changes only for cloud types 3 and 4. Other types keep whatever
        // visibility it had before.
        if (curHost.getCloudType() == 3 || curHost.getCloudType() == 4) {
            // 仅M7主机显示悬浮按钮
            if (Utils.isM7Host(hostType)) {
                dragFloatActionButton.setVisibility(View.VISIBLE);
            } else {
                dragFloatActionButton.setVisibility(View.INVISIBLE);
            }
        }

        Log.d("MusicHallActivity", "changeMusicZoneUi: 11");
        // 获取用户联合登录的主Id
        vipUuid = curHost.getNo();

        // The four layouts are tried in order. An M7 host on cloud type 254, or on 3 or 4 without
        // the VIP flag, gets only the VIP panel. No node request goes out in this branch.
        if (Utils.isM7Host(hostType) && (curHost.getCloudType() == 254 ||
                (curHost.getCloudType() == 3 && !curHost.isMusicVip()) ||
                (curHost.getCloudType() == 4 && !curHost.isMusicVip()))) {
            Log.d("MusicHallActivity", "changeMusicZoneUi: 22");
            // 隐藏节点目录、推荐与排行榜，显示会员入口
            rlNodeDir.setVisibility(View.GONE);
            rlRecommandContent.setVisibility(View.GONE);
            rlRecommandHead.setVisibility(View.GONE);

            rkRankHead.setVisibility(View.GONE);
            rkRankContent.setVisibility(View.GONE);

            llVip.setVisibility(View.VISIBLE);

            // Type 3 hides both offers and checks the server VIP state. Types 4 and 254 show the
            // qqmusic offer and ask the host for vip info, whose reply lands in the vipInfo
            // branch.
            if (curHost.getCloudType() == 3 && !curHost.isMusicVip()) {
                rlQqVip.setVisibility(View.GONE);
                rlMiguVip.setVisibility(View.GONE);
                // 同步会员开通状态
                syncMusicVip();
            } else if (curHost.getCloudType() == 4 && !curHost.isMusicVip()) {
                rlMiguVip.setVisibility(View.GONE);
                rlQqVip.setVisibility(View.VISIBLE);
                // 刷新用户已经开通会员详情
                CommandUtils.cloudMusicVipinfo(true, curHost.getHostIp(), curHost.getHostPort(), curHost.getAddress(), curHost);
            } else if (curHost.getCloudType() == 254) {
                rlQqVip.setVisibility(View.VISIBLE);
                rlMiguVip.setVisibility(View.GONE);
                // 刷新用户已经开通会员详情
                CommandUtils.cloudMusicVipinfo(true, curHost.getHostIp(), curHost.getHostPort(), curHost.getAddress(), curHost);
            }

            return;
        } else if (Utils.isAndroidHost(hostType) && (curHost.getCloudType() == 254 ||
                (curHost.getCloudType() == 3 && !curHost.isMusicVip()) ||
                (curHost.getCloudType() == 4 && (!curHost.isMusicVip() || curHost.getLogin() != 1)))) {

            // An Android host on cloud type 254, on 3 without VIP, or on 4 without VIP or login
            // keeps only the node grid, requests the first level, and a toast names the missing
            // login or VIP.
            rlNodeDir.setVisibility(View.VISIBLE);
            rlRecommandContent.setVisibility(View.GONE);
            rlRecommandHead.setVisibility(View.GONE);

            rkRankHead.setVisibility(View.GONE);
            rkRankContent.setVisibility(View.GONE);
            rvSonglistClassify.setVisibility(View.GONE);
            rkSonglistContent.setVisibility(View.GONE);
            rkSonglistHead.setVisibility(View.GONE);

            rkRadioHotContent.setVisibility(View.GONE);
            rkRadioHotHead.setVisibility(View.GONE);
            rkRadioSceneContent.setVisibility(View.GONE);
            rkRadioSceneHead.setVisibility(View.GONE);
            rkRadioStyleContent.setVisibility(View.GONE);
            rkRadioStyleHead.setVisibility(View.GONE);
            rkRadioThemeContent.setVisibility(View.GONE);
            rkRadioThemeHead.setVisibility(View.GONE);
            rlRadioContent.setVisibility(View.GONE);
            llRadio.setVisibility(View.GONE);

            llVip.setVisibility(View.GONE);

            getFirLevelData();

            if (curHost.getLogin() != 1) {
                ToastUtils.showToast("用户未登录,请在控制屏上,扫码登录");
            } else if (!curHost.isMusicVip()) {
                ToastUtils.showToast("未开通悠达会员,开通后可以聆听更多曲库");
            }
            return;
        } else if (Utils.isM7Host(hostType) && curHost.getCloudType() == 4 && curHost.getLogin() != 1) {
            // An M7 host on cloud type 4 without login shows the node grid and recommend. Only
            // hosts with the VIP flag reach here, because the first branch catches the others.
            rlNodeDir.setVisibility(View.VISIBLE);
            rlRecommandContent.setVisibility(View.VISIBLE);
            rlRecommandHead.setVisibility(View.VISIBLE);

            rkRankHead.setVisibility(View.GONE);
            rkRankContent.setVisibility(View.GONE);
            rvSonglistClassify.setVisibility(View.GONE);
            rkSonglistContent.setVisibility(View.GONE);
            rkSonglistHead.setVisibility(View.GONE);

            rkRadioHotContent.setVisibility(View.GONE);
            rkRadioHotHead.setVisibility(View.GONE);
            rkRadioSceneContent.setVisibility(View.GONE);
            rkRadioSceneHead.setVisibility(View.GONE);
            rkRadioStyleContent.setVisibility(View.GONE);
            rkRadioStyleHead.setVisibility(View.GONE);
            rkRadioThemeContent.setVisibility(View.GONE);
            rkRadioThemeHead.setVisibility(View.GONE);
            rlRadioContent.setVisibility(View.GONE);
            llRadio.setVisibility(View.GONE);

            llVip.setVisibility(View.GONE);

            getFirLevelData();
            return;
        } else {

            // The remaining cases show the full page and request the first level.
            rlNodeDir.setVisibility(View.VISIBLE);
            rlRecommandContent.setVisibility(View.VISIBLE);
            rlRecommandHead.setVisibility(View.VISIBLE);

            rkRankHead.setVisibility(View.VISIBLE);
            rkRankContent.setVisibility(View.VISIBLE);
            llVip.setVisibility(View.GONE);
            getFirLevelData();

            // 免费V1云显示的时候 不显示后面所有内容
            if (curHost.getCloudType() != 1) {
                // Cloud type 1 hides the song-list and radio sections. Other types show them, with
                // the radio placeholder hidden until checkRadio runs.
                rkSonglistContent.setVisibility(View.VISIBLE);
                rkSonglistHead.setVisibility(View.VISIBLE);
                rvSonglistClassify.setVisibility(View.VISIBLE);
                rvSonglist.setVisibility(View.VISIBLE);

                rkRadioHotContent.setVisibility(View.VISIBLE);
                rkRadioHotHead.setVisibility(View.VISIBLE);
                rkRadioSceneContent.setVisibility(View.VISIBLE);
                rkRadioSceneHead.setVisibility(View.VISIBLE);
                rkRadioStyleContent.setVisibility(View.VISIBLE);
                rkRadioStyleHead.setVisibility(View.VISIBLE);
                rkRadioThemeContent.setVisibility(View.VISIBLE);
                rkRadioThemeHead.setVisibility(View.VISIBLE);
                rlRadioContent.setVisibility(View.GONE);
            } else {
                rkSonglistContent.setVisibility(View.GONE);
                rkSonglistHead.setVisibility(View.GONE);
                rvSonglistClassify.setVisibility(View.GONE);
                rvSonglist.setVisibility(View.GONE);

                rkRadioHotContent.setVisibility(View.GONE);
                rkRadioHotHead.setVisibility(View.GONE);
                rkRadioSceneContent.setVisibility(View.GONE);
                rkRadioSceneHead.setVisibility(View.GONE);
                rkRadioStyleContent.setVisibility(View.GONE);
                rkRadioStyleHead.setVisibility(View.GONE);
                rkRadioThemeContent.setVisibility(View.GONE);
                rkRadioThemeHead.setVisibility(View.GONE);
                rlRadioContent.setVisibility(View.GONE);
            }

            // Cloud types 3, 4 and 254 keep the rank only for type 4. Any other type loads the
            // info.json recommendations and shows the rank.
            if (curHost.getCloudType() == 3 || curHost.getCloudType() == 4 || curHost.getCloudType() == 254) {
                mTvRecommandMore.setVisibility(View.VISIBLE);
                // 排行榜入口 仅云类型4显示
                if (curHost.getCloudType() == 4) {
                    rkRankHead.setVisibility(View.VISIBLE);
                    rkRankContent.setVisibility(View.VISIBLE);
                } else {
                    rkRankHead.setVisibility(View.GONE);
                    rkRankContent.setVisibility(View.GONE);
                }
            } else {
                mTvRecommandMore.setVisibility(View.VISIBLE);
                initRecommandData();
                rkRankHead.setVisibility(View.VISIBLE);
                rkRankContent.setVisibility(View.VISIBLE);
            }

        }

    }

    /**
     * Asks the VIP service about vipUuid. When the account is VIP, the host is told to refresh its
     * cloud library. Errors are only logged.
     */
    private void syncMusicVip() {
        // 已开通会员时刷新主机云音乐
        IxredorWXPayUtils.getVipInfo(vipUuid, new NetWorkCallBack<VipInfoBean>() {
            @Override
            public void onSuccess(VipInfoBean vipInfoBean) {
                Log.d("MusicHallActivity", "onSuccess: " + new Gson().toJson(vipInfoBean));
                if (vipInfoBean.isVip) {
                    CommandUtils.refreshCloud(curHost.getHostIp(), curHost.getHostPort(), curHost.getAddress(), curHost);
                }

            }

            @Override
            public void onError(int code, String desc) {
                ZLog.e("MusicHallActivity", "20013:" + code + ":" + desc);
            }
        });
    }

    // 从云端 info.json 读取推荐信息
    private void initRecommandData() {
        // The base prefix depends on CommonParam.ISJSB, and both variants read info.json.
        String url = CommonParam.ISJSB ? (CommonParam.JSB_PREFIX_CLOUD_MUSIC + "info.json") : (CommonParam.PREFIX_CLOUD_MUSIC + "info.json");

        OkHttpUtils
                .get()
                .url(url)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        Log.d("MusicHallActivity", "onError: " + e.getMessage());
                        // updateRecommand is called on a network error, on success and on a JSON
                        // error, so the recommend spinner is reset in those cases.
                        updateRecommand();
                    }

                    @Override
                    public void onResponse(String response, int i) {
                        if (response != null) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                String cloudType = jsonObject.optString("cloudType");


                                // cloudType is stored as the protocol id. The ixredor_recommend
                                // array is kept as text in the application for UPDATE_RECOMMAND to
                                // parse on the main thread.
                                int cloudTypeInt = Integer.parseInt(cloudType);
                                application.protocolId = cloudTypeInt;

                                JSONArray ixredor_recommend = jsonObject.optJSONArray("ixredor_recommend");

                                application.ixredor_recommend_json = ixredor_recommend.toString();
                                updateRecommand();


                            } catch (JSONException e) {
                                updateRecommand();
                                Log.d("MusicHallActivity", "Json err: " + e.toString());
                            }
                        }
                    }
                });
    }

    /**
     * 更新当前分区信息
     */
    private void updateCurMusicZone() {
        // 更新服务器、地址、当前分区名称
        curZoneInfo = application.curMusicZoneInfo;
        // 优先使用 hostList 中的主机信息
        curHost = null;
        // Matches by uuid. When several entries match, the last one wins.
        for (SearchHostInfo item : application.hostList) {

            if (item.getUuid().equals(curZoneInfo.getHost().getUuid())) {
                curHost = item;
            }
        }

        // Without a match in hostList, the host object stored in the zone is used.
        if (curHost == null) {
            curHost = curZoneInfo.getHost();
        }

        // Without any host the screen closes. The fields below need it.
        if (curHost == null) {
            this.finish();
            return;
        }
        // These fields are derived from curHost and reused by the commands and intents throughout
        // the class. They change only when this method runs again on a zone switch.
        hostIp = curHost.getHostIp();
        hostPort = curHost.getHostPort();
        // The address is built by setAddress as two hex digits: iphoneId 3 and channel "10" give
        // "3a".
        address = CommandUtils.setAddress(curHost.getIphoneId(), Integer.parseInt(curZoneInfo.getChannelId()));
        hostType = curHost.getHostType();
        uuid = curHost.getUuid();

        mTvHomeName.setText(curZoneInfo.getMusicZoneName());

        // The channel id is decimal text, so "10" becomes 10. A non-numeric value throws
        // NumberFormatException here.
        channelId = Integer.parseInt(curZoneInfo.getChannelId());

        // 查询当前分区播放信息
        if (Utils.isNewNetHost(hostType) || Utils.isAndroidHost(hostType)) {
            // Only new-net and Android hosts are asked for player info. The reply updates the play
            // bar through the current-zone player.info branch.
            CommandUtils.getPlayerInfo(hostIp, hostPort, address, curHost);
        }
        // 查询主机系统信息
        if ("71".equalsIgnoreCase(hostType) ||
                "7C".equalsIgnoreCase(hostType) ||
                "7D".equalsIgnoreCase(hostType) ||
                "7E".equalsIgnoreCase(hostType) ||
                "7F".equalsIgnoreCase(hostType) ||
                "90".equalsIgnoreCase(hostType) ||
                "0F".equalsIgnoreCase(hostType) ||
                "73".equalsIgnoreCase(hostType)) {
            // For these host types the system.info reply sets the bluetooth flag and may warn
            // about missing internet. Outside a refresh round it does not change the cloud flags.
            CommandUtils.getSystemInfo(hostIp, hostPort, curHost);
        }
    }

    private void initMusicZone() {
        // The zone list is built once, and later calls refresh it.
        if (mHallZoneAdapter == null) {
            mHallZoneAdapter = new MusicHallZoneAdapter(this, application.musicZoneInfos);
            mHallZoneAdapter.setOnChannelPowerClickListener(new MusicHallZoneAdapter.OnChannelPowerClickListener() {
                @Override
                public void onPowerClick(View view, int position) {
                    Log.d("MusicHallActivity", "dispatchTouchEvent onPowerClick: " + view.getHeight() + "---Y---" + view.getRotationY());
                    // Power click: on 60 or 63 hosts that are off, a two-channel host asks which
                    // channel to open and a one-channel host powers on. All other cases toggle, 0
                    // becoming 1 and 1 becoming 0. The address passes the channel as a decimal
                    // number.
                    MusicZoneInfo musicZoneInfo = application.musicZoneInfos.get(position);
                    int isPowerOn = musicZoneInfo.getIsPowerOn();
                    String channelId = musicZoneInfo.getChannelId();
                    SearchHostInfo searchHostInfo = musicZoneInfo.getHost();
                    int iphoneId = searchHostInfo.getIphoneId();
                    String ip = searchHostInfo.getHostIp();
                    int port = searchHostInfo.getHostPort();
                    // The address is built by setAddress from the channel parsed as decimal, as
                    // the zone ids are stored, so "10" is passed as 10.
                    String address = CommandUtils.setAddress(iphoneId, Integer.parseInt(channelId));
                    // 60/63 类型主机关机时，双通道主机需先选择通道
                    if (("60".equalsIgnoreCase(musicZoneInfo.getHost().getHostType())
                            || "63".equalsIgnoreCase(musicZoneInfo.getHost().getHostType())) && isPowerOn == 0) {

                        if (searchHostInfo.getChannelCount() == 2) {//选择通道
                            showI7ChooseChannel(searchHostInfo);
                        } else {
                            MusicUtils.changeChannelPower(ip, port, address, 1, searchHostInfo);
                        }

                    } else {

                        MusicUtils.changeChannelPower(ip, port, address, isPowerOn == 0 ? 1 : 0, searchHostInfo);

                    }

                    // Powering a zone on also makes it the current zone and reloads the screen.
                    // Powering off leaves the current zone as it is.
                    if (isPowerOn == 0) {
                        application.curMusicZoneInfo = musicZoneInfo;
                        initData();
                    }

                }

                // 对应UI上面的切换分区
                @Override
                public void onChannelChange(int position) {
                    Log.d("MusicHallActivity", "dispatchTouchEvent onChannelChange: ");
                    // Switching zones reloads the fields and layout for the tapped zone, then
                    // toggles the drawer.
                    MusicZoneInfo musicZoneInfo = application.musicZoneInfos.get(position);
                    application.curMusicZoneInfo = musicZoneInfo;
                    // 更新所有数据
                    initData();
                    openLeftLayout();
                }
            });
            mRvMusicZone.setLayoutManager(new LinearLayoutManager(this));
            mRvMusicZone.setAdapter(mHallZoneAdapter);
        } else {
            // 刷新分区列表
            mHallZoneAdapter.notifyDataSetChanged();
        }

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Logs each touch and passes it on unchanged.
        Log.d("MusicHallActivity", "dispatchTouchEvent: " + event.getAction() + "---Y---" + event.getY());

        return super.dispatchTouchEvent(event);
    }

    /**
     * 选择通道
     *
     * @param searchHostInfo
     */
    private void showI7ChooseChannel(SearchHostInfo searchHostInfo) {
        // Item 0 opens channel 00 and then 01, item 1 opens 00, item 2 opens 01.
        final String[] item = {"双通道全开", "打开通道一", "打开通道二"};
        AlertDialog.Builder builder = new AlertDialog.Builder(MusicHallActivity.this);
        builder.setItems(item, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                String ip = searchHostInfo.getHostIp();
                int port = searchHostInfo.getHostPort();
                if (which == 0) {
                    // 双通道全开，先开通道一再开通道二
                    CommandUtils.openChannel(ip, port, "00", searchHostInfo);
                    CommandUtils.openChannel(ip, port, "01", searchHostInfo);
                } else if (which == 1) {
                    // 打开通道一
                    CommandUtils.openChannel(ip, port, "00", searchHostInfo);
                } else if (which == 2) {
                    // 打开通道二
                    CommandUtils.openChannel(ip, port, "01", searchHostInfo);
                }

                dialog.dismiss();
                mI7ChannelChooseDialog = null;
            }
        });
        // A chooser still showing is dismissed first, so at most one is on screen.
        if (mI7ChannelChooseDialog != null) {
            mI7ChannelChooseDialog.dismiss();
            mI7ChannelChooseDialog = null;
        }
        mI7ChannelChooseDialog = builder.setTitle(getString(R.string.PleaseChoose)).create();
        mI7ChannelChooseDialog.show();
    }

    /**
     * 初始化播放信息栏
     */
    private void initPlayUi() {
        // Does nothing until updateCurMusicZone has set the zone.
        if (curZoneInfo == null) return;
        if (!TextUtils.isEmpty(curZoneInfo.getMusicPicUrl())) {
            Glide.with(this).load(curZoneInfo.getMusicPicUrl()).placeholder(R.drawable.play_album_bg).into(mIvMusicImg);
        } else {
            mIvMusicImg.setImageResource(R.drawable.play_album_bg);
        }
        mTvMusicName.setText(curZoneInfo.getMusicName());

        // A pause flag of 0 stops the cover rotation and shows the pause selector. A flag of 1
        // starts the rotation and shows the play selector.
        if (curZoneInfo.getIsPause() == 0) {// 0播放中
            mIvMusicImg.roatatePause();
            mIvMusicState.setImageResource(R.drawable.selector_hall_pause);
        } else {// 1暂停
            mIvMusicImg.roatateStart();
            mIvMusicState.setImageResource(R.drawable.selector_hall_play);
        }
    }

    /**
     * Banner赋值初始化
     */
    private void initBanner() {
        // Banner images come from application.mBannerUrls. When there are none, one fixed image
        // fills the banner.
        List<BannerBean> bannerUrls = application.mBannerUrls;
        List<String> list = new ArrayList<String>();
        for (BannerBean bean : bannerUrls) {
            list.add(bean.getAdImageUrl());
        }
        if (list.size() == 0) {
            list.add("http://y.gtimg.cn/music/photo_new/T002R300x300M000000VdKwH1Bl13Y.jpg");
        }
        mBanner.setBanners(list);
        mBanner.setOnBannerItemClickListener(new MyBanner.OnBannerItemClickListener() {
            @Override
            public void onBannerItemClick(int position) {
                // The bounds check keeps the fallback image from opening a page: with no banners,
                // position 0 fails 0 < 0.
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
        // The list depends on hostType, and is rebuilt here whenever a system.info reply arrives
        // for the listed host types.
        SourceUtils.getSourceList(hostType, sources);
        if (mSourceAdapter == null) {
            mSourceAdapter = new SourceAdapter(this, sources);
            mRvSource.setAdapter(mSourceAdapter);
            mRvSource.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

            mSourceAdapter.setOnSourceItemClickListener(new SourceAdapter.OnSourceItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    // A tapped source is switched on the device first, then its screen opens.
                    SourceInterface si = sources.get(position);
                    if(curZoneInfo!=null) {

                    // A switch is sent only when the zone's source code differs from the tapped
                    // source index without its first character. JSON hosts get setSource with the
                    // numeric id, other hosts the full index. A zone with no source code is not
                    // switched.
                    if (curZoneInfo.getSoundSrc() != null &&
                            !curZoneInfo.getSoundSrc().equalsIgnoreCase(si.getSourceIdx().substring(1))) {
                        if (MusicUtils.userJsonProtocol(curHost)) {
                            CommandUtils.setSource(hostIp, hostPort, address, si.getSourceId(), curHost);
                        } else {
                            sendSoundSrcMsg(si.getSourceIdx());
                        }
                    }
                    }
                    Intent intent = null;
                    // Source id 5 is cloud music. With first-level nodes it opens at position 0,
                    // except that an M7 host on cloud 4 without login gets the login prompt.
                    // Without nodes, M7 hosts get a login prompt, a VIP hint or a network hint,
                    // and nothing opens.
                    if (si.getSourceId() == 5) {
                        if (qNodes.size() > 0) {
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
                                    ToastUtils.showToast("网络异常,未获取到云音乐列表");
                                }
                            }
                        }
                    } else if (si.getSourceId() == 1) {//本地电台
                        // Source id 1 opens the FM list with the zone's current music name.
                        intent = new Intent(MusicHallActivity.this, FmListActivity.class);
                        intent.putExtra("musicName", curZoneInfo.getMusicName());
                        intent.putExtra("address", address);
                        intent.putExtra("hostIp", hostIp);
                        intent.putExtra("hostPort", hostPort);
                        intent.putExtra("host", curHost);
                        intent.putExtra("musicZoneInfo", curZoneInfo);
                    } else if (si.getSourceId() == 0) {//mp3或者SD卡
                        // B5 hosts get an explicit source packet before the directory opens. The
                        // Mp3Source index is sent as 0b and any other index as it is.
                        if (Utils.isB5Host(curHost.getHostType())) {//B5主机先切换到对应输入源
                            IxredorSocket.getInstance().getSocket();
                            String mp3 = new Mp3Source().getSourceIdx();
                            String sourceIdx = si.getSourceIdx();
                            String s = new SoundSourceModel(address, sourceIdx.equals(mp3) ? "0b" : sourceIdx).getTranMessage().getPackMessage().toUpperCase();
                            byte[] bytes = StringUtils.hexStringToByte(s);
                            LogUtils.d("MusicHallActivity","source = MP3 or SD" + s);
                            CommandUtils.sendMsg(bytes, curHost.getHostIp(), curHost.getHostPort(), curHost);
                        }
                        intent = new Intent(MusicHallActivity.this, MusicDirectoryActivity.class);
                        intent.putExtra("address", address);
                        intent.putExtra("hostIp", hostIp);
                        intent.putExtra("type", 2);
                        intent.putExtra("name", "专辑列表");
                        intent.putExtra("hostPort", hostPort);
                        intent.putExtra("id", 0);
                        intent.putExtra("host", curHost);

                    } else if (si.getSourceId() == 3) {//网络电台
                        // Source id 3 opens the network radio screen.
                        intent = new Intent(MusicHallActivity.this, NetFmActivity.class);
                        intent.putExtra("currentSpecialName", "网络电台");
                        intent.putExtra("cloudAlbumType", "网络电台");
                        intent.putExtra("address", address);
                        intent.putExtra("hostIp", hostIp);
                        intent.putExtra("hostPort", hostPort);
                        intent.putExtra("host", curHost);

                    } else if(si.getSourceId()==2||si.getSourceId()==4||si.getSourceId()==8){
                        // Sources 2, 4 and 8 open the player screen directly, and no intent is set
                        // here.
                        startPlayMusicActivity();
                    }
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

    private void sendSoundSrcMsg(String sourceId) {
        // Legacy path: wraps the source change in a message and sends it over the shared UDP
        // socket to hostIp and hostPort. Network errors are printed and dropped.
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
        // Cache-only version of getRankData, used when the first level comes from the cache. It
        // finds the rank node by one of three names, stores its id and draws any cached list, but
        // sends nothing.
        for (QNode qNode : qNodes) {
            if(qNode.name.equalsIgnoreCase("排行榜") || qNode.name.equalsIgnoreCase("排行") || qNode.name.equalsIgnoreCase("榜单")){
                rankId = qNode.id;
                List<QNode> qNodeList = MusicResManager.getInstance().getNodeListById( curHost.getUuid(), (int) rankId);
                if (qNodeList != null) {
                    rankNodes.clear();
                    rankNodes.addAll(qNodeList);
                    checkRank();
                    if (mMusicSecAdapter != null) {
                        mMusicSecAdapter.notifyDataSetChanged();
                    }
                }
                break;
            }

        }

    }

    private void getRankData() {
        // Finds the rank node by name and draws any cached list at once. It then requests fresh
        // children with the fixed paging arguments shared by every node request here. Nothing
        // happens when no such node exists.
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
                // The reply is matched by rankId in mHandler, and the timeout below covers the
                // case where none comes.
                CommandUtils.getDirNodeList(hostIp, hostPort, address, rankId, "", 1, 0, 16, 5, curHost);
                // RANK_DATA is the 5 s follow-up for this request. Removing it first keeps a
                // single one pending when this runs repeatedly.
                mHandler.removeMessages(RANK_DATA);
                mHandler.sendEmptyMessageDelayed(RANK_DATA, 5000);
                break;
            }

        }
    }

    /**
     * 从缓存中获取歌单数据
     */
    private void getCacheSonglistClassifyData() {
        // The cache is used only when it holds at least one category. The cached song lists of the
        // first category are then loaded.
        for (QNode qNode : qNodes) {
            if(qNode.name.equalsIgnoreCase("歌单")){
                songlistClassifyId = qNode.id;
                List<QNode> qNodeList = MusicResManager.getInstance().getNodeListById( curHost.getUuid(), (int) songlistClassifyId);
                if (qNodeList != null && qNodeList.size() > 0) {
                    songlistClassifyNodes.clear();
                    songlistClassifyNodes.addAll(qNodeList);
                    checkSonglist();
                    if (songlistClassifyApdater != null)
                        songlistClassifyApdater.notifyDataSetChanged();
                    // The first cached category becomes songlistId, matching what the network path
                    // does after a category reply.
                    getCacheSonglistData(songlistClassifyNodes.get(0).id);
                }
                break;
            }

        }
    }

    private void getSonglistClassifyData() {
        // The category reply schedules the first category's song-list request, so this call starts
        // a chain that ends in songlistNodes.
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
                // SONGLIST_CLASSIFY_DATA is the 5 s follow-up for the song-list category request.
                CommandUtils.getDirNodeList(hostIp, hostPort, address, songlistClassifyId, "", 1, 0, 16, 5, curHost);
                mHandler.removeMessages(SONGLIST_CLASSIFY_DATA);
                mHandler.sendEmptyMessageDelayed(SONGLIST_CLASSIFY_DATA, 5000);
                break;
            }

        }
    }

    /**
     * 从缓存中获取电台数据
     */
    private void getCacheRadioData() {
        // The sub-sections are read from the cache only after the radio list itself came from the
        // cache, because their ids are looked up in radioNodes.
        for (QNode qNode : qNodes) {
            if(qNode.name.equalsIgnoreCase("电台")){
                radioId = qNode.id;
                List<QNode> qNodeList = MusicResManager.getInstance().getNodeListById( curHost.getUuid(), (int) radioId);
                if (qNodeList != null) {
                    radioNodes.clear();
                    radioNodes.addAll(qNodeList);
                    checkRadio();
                    // The order of these four calls does not matter. Each searches radioNodes for
                    // its own name.
                    getCacheRadioHotData();
                    getCacheRadioSceneData();
                    getCacheRadioStyleData();
                    getCacheRadioThemeData();

                }
                break;
            }

        }
    }

    private void getRadioData() {
        // The radio reply schedules the four sub-section requests, so this call starts the whole
        // radio chain.
        for (QNode qNode : qNodes) {
            if(qNode.name.equalsIgnoreCase("电台")){
                radioId = qNode.id;
                List<QNode> qNodeList = MusicResManager.getInstance().getNodeListById( curHost.getUuid(), (int) radioId);
                if (qNodeList != null) {
                    radioNodes.clear();
                    radioNodes.addAll(qNodeList);
                    checkRadio();
                }
                // Sent even when the cache filled radioNodes, so the host's answer replaces the
                // cached list.
                CommandUtils.getDirNodeList(hostIp, hostPort, address, radioId, "", 1, 0, 16, 5, curHost);
                mHandler.removeMessages(RADIO_DATA);
                mHandler.sendEmptyMessageDelayed(RADIO_DATA, 5000);
                break;
            }

        }
    }

    /**
     * 获取热门数据
     */
    private void getCacheRadioHotData() {
        // Searches radioNodes, not qNodes, so it finds nothing until the radio list is loaded.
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

    private void getRadioHotData() {
        // The mRadioHotAdapter call needs no null check, since initView built the adapter in
        // onCreate.
        for (QNode qNode : radioNodes) {
            if(qNode.name.equalsIgnoreCase("热门")){
                radioHotId = qNode.id;
                Log.d("MusicHallActivity","getRadioHotData: " + radioHotId);
                List<QNode> qNodeList = MusicResManager.getInstance().getNodeListById( curHost.getUuid(), (int) radioHotId);
                if (qNodeList != null) {
                    radioHotNodes.clear();
                    radioHotNodes.addAll(qNodeList);
                    checkRadioHot();
                    mRadioHotAdapter.notifyDataSetChanged();
                }
                CommandUtils.getDirNodeList(hostIp, hostPort, address, radioHotId, "", 1, 0, 16, 5, curHost);
                mHandler.removeMessages(RADIO_HOT_DATA);
                mHandler.sendEmptyMessageDelayed(RADIO_HOT_DATA, 5000);
                break;
            }

        }
    }

    /**
     * 获取曲风数据
     */
    private void getCacheRadioStyleData() {
        // Cache read for the 曲风 child, drawn only when the cache has a list for its id.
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

    private void getRadioStyleData() {
        // Request path for the 曲风 child, with the same cache-first drawing as the other radio
        // sections.
        for (QNode q : radioNodes) {
            if (q.name.equalsIgnoreCase("曲风")) {
                radioStyleId = q.id;
                Log.d("MusicHallActivity", "getRadioStyleData: " + radioStyleId);
                List<QNode> styleNodes = MusicResManager.getInstance().getNodeListById(curHost.getUuid(), (int)radioStyleId);
                if (styleNodes != null) {
                    radioStyleNodes.clear();
                    radioStyleNodes.addAll(styleNodes);
                    checkRadioStyle();
                    mRadioStyleAdapter.notifyDataSetChanged();
                }
                CommandUtils.getDirNodeList(hostIp, hostPort, address, radioStyleId, "",
                        1, 0, 16, 5, curHost);
                // removeMessages before sendEmptyMessageDelayed means repeated calls leave exactly
                // one pending RADIO_STYLE_DATA, fired 5000 ms after the latest request rather than the
                // first.
                mHandler.removeMessages(RADIO_STYLE_DATA);
                mHandler.sendEmptyMessageDelayed(RADIO_STYLE_DATA, 5000);
            }
        }
    }

    private void getCacheRadioThemeData() {
        // Cache read for the 主题 child. It returns at the first match.
        for (QNode q : radioNodes) {
            if (q.name.equalsIgnoreCase("主题")) {
                radioThemeId = q.id;
                Log.d("MusicHallActivity", "getRadioThemeData: " + radioThemeId);
                List<QNode> themeNodes = MusicResManager.getInstance().getNodeListById(curHost.getUuid(), (int)radioThemeId);
                if (themeNodes != null) {
                    radioThemeNodes.clear();
                    radioThemeNodes.addAll(themeNodes);
                    checkRadioTheme();
                    if (mRadioThemeAdapter != null) {
                        mRadioThemeAdapter.notifyDataSetChanged();
                    }
                }
                return;
            }
        }
    }

    private void getRadioThemeData() {
        // Request path for the 主题 child. It returns after the first match.
        for (QNode q : radioNodes) {
            if (q.name.equalsIgnoreCase("主题")) {
                radioThemeId = q.id;
                Log.d("MusicHallActivity", "getRadioThemeData: " + radioThemeId);
                List<QNode> themeNodes = MusicResManager.getInstance().getNodeListById(curHost.getUuid(), (int)radioThemeId);
                if (themeNodes != null) {
                    radioThemeNodes.clear();
                    radioThemeNodes.addAll(themeNodes);
                    checkRadioTheme();
                    mRadioThemeAdapter.notifyDataSetChanged();
                }
                CommandUtils.getDirNodeList(hostIp, hostPort, address, radioThemeId, "",
                        1, 0, 16, 5, curHost);
                mHandler.removeMessages(RADIO_THEME_DATA);
                mHandler.sendEmptyMessageDelayed(RADIO_THEME_DATA, 5000);
                return;
            }
        }
    }

    private void getCacheRadioSceneData() {
        // Cache read for the 场景 child.
        for (QNode q : radioNodes) {
            if (q.name.equalsIgnoreCase("场景")) {
                radioSceneId = q.id;
                Log.d("MusicHallActivity", "getRadioSceneData: " + radioSceneId);
                // This local list hides the qNodes field inside the method.
                List<QNode> qNodes = MusicResManager.getInstance().getNodeListById(curHost.getUuid(), (int)radioSceneId);
                if (qNodes != null) {
                    radioSceneNodes.clear();
                    radioSceneNodes.addAll(qNodes);
                    checkRadioScene();
                    if (mRadioSceneAdapter != null) {
                        mRadioSceneAdapter.notifyDataSetChanged();
                    }
                }
                return;
            }
        }
    }

    private void getRadioSceneData() {
        // Request path for the 场景 child, with the same 5-second timeout scheme.
        for (QNode q : radioNodes) {
            if (q.name.equalsIgnoreCase("场景")) {
                radioSceneId = q.id;
                Log.d("MusicHallActivity", "getRadioSceneData: " + radioSceneId);
                List<QNode> qNodes = MusicResManager.getInstance().getNodeListById(curHost.getUuid(), (int)radioSceneId);
                if (qNodes != null) {
                    radioSceneNodes.clear();
                    radioSceneNodes.addAll(qNodes);
                    checkRadioScene();
                    mRadioSceneAdapter.notifyDataSetChanged();
                }
                CommandUtils.getDirNodeList(hostIp, hostPort, address, radioSceneId, "",
                        1, 0, 16, 5, curHost);
                mHandler.removeMessages(RADIO_SCENE_DATA);
                mHandler.sendEmptyMessageDelayed(RADIO_SCENE_DATA, 5000);
                return;
            }
        }
    }

    private void getCacheSonglistData(long id) {
        // songlistId is set even when the cache has nothing, so a later reply with that id is
        // still accepted.
        songlistId = id;
        List<QNode> songLists = MusicResManager.getInstance().getNodeListById(curHost.getUuid(), (int)songlistId);
        if (songLists != null) {
            songlistNodes.clear();
            songlistNodes.addAll(songLists);
            checkSonglist();
            if (songlistApdater != null){
                songlistApdater.notifyDataSetChanged();
            }
        }
    }

    private void getSonglistData(long id) {
        // Called by category taps and by the first-category load. The id stored here decides which
        // reply fills songlistNodes.
        songlistId = id;
        List<QNode> songLists = MusicResManager.getInstance().getNodeListById(curHost.getUuid(), (int)songlistId);
        if (songLists != null) {
            songlistNodes.clear();
            songlistNodes.addAll(songLists);
            checkSonglist();
            songlistApdater.notifyDataSetChanged();
        }
        //获取节点列表
        CommandUtils.getDirNodeList(hostIp, hostPort, address, songlistId, "",
                1, 0, 16, 5, curHost);
        // SONGLIST_DATA is re-armed on every category switch, so only the latest switch's 5-second
        // timer remains.
        mHandler.removeMessages(SONGLIST_DATA);
        mHandler.sendEmptyMessageDelayed(SONGLIST_DATA, 5000);
    }

    private void getLocolRecommandData() {
        // Cache-only recommend load used by getFirLevelData. Unlike getRecommandData it leaves
        // recommandId unchanged.
        for (QNode q : qNodes) {
            if (q.name.equalsIgnoreCase("推荐")) {
                List<QNode> recoms = MusicResManager.getInstance().getNodeListById(curHost.getUuid(), q.id);
                if (recoms != null) {
                    recommandList.clear();
                    recommandList.addAll(recoms);
                    checkRecommand();
                    mRecommandAdapter.notifyDataSetChanged();
                }
                break;
            }

        }
    }

    private void getRecommandData() {
        // recommandId starts at 0 rather than -1, so it stays 0 until the 推荐 node is found here.
        for (QNode q : qNodes) {
            if (q.name.equalsIgnoreCase("推荐")) {
                recommandId = q.id;
                List<QNode> recoms = MusicResManager.getInstance().getNodeListById(curHost.getUuid(), (int)recommandId);
                if (recoms != null) {
                    recommandList.clear();
                    recommandList.addAll(recoms);
                    checkRecommand();
                    mRecommandAdapter.notifyDataSetChanged();
                }
                CommandUtils.getDirNodeList(hostIp, hostPort, address, recommandId, "",
                        1, 0, 16, 5, curHost);
                mHandler.removeMessages(RECOMMAND_DATA);
                mHandler.sendEmptyMessageDelayed(RECOMMAND_DATA, 5000);
                break;
            }
        }
    }

    private void checkRank() {
        // Shared end step for a rank reply, timeout or cache read: the spinner goes off, and the
        // refresh link shows only while the list is empty.
        mRankLoading.setVisibility(View.GONE);
        if (rankNodes.size() > 0) {
            mTvRankRefresh.setVisibility(View.GONE);
        } else {
            mTvRankRefresh.setVisibility(View.VISIBLE);
        }
    }

    private void checkRecommand() {
        // An empty list shows the refresh link and leaves the more link as it was.
        mRecommandLoading.setVisibility(View.GONE);
        if (recommandList.size() > 0) {
            mTvRecommandRefresh.setVisibility(View.GONE);
            // Ten or more items show the more link, nine or fewer hide it.
            if (recommandList.size() <= 3*3) {
                mTvRecommandMore.setVisibility(View.GONE);
            } else {
                mTvRecommandMore.setVisibility(View.VISIBLE);
            }
        } else {
            mTvRecommandRefresh.setVisibility(View.VISIBLE);
        }
    }

    private void checkSonglist() {
        // The spinner and refresh link are shared by the category and song-list steps, and only
        // songlistNodes is checked.
        songlistLoading.setVisibility(View.GONE);
        if (songlistNodes.size() > 0) {
            tvSonglistRefresh.setVisibility(View.GONE);
        } else {
            tvSonglistRefresh.setVisibility(View.VISIBLE);
        }
    }

    private void checkRadio() {
        // Radio also has a placeholder. With nodes, llRadio shows and the placeholder hides.
        // Without nodes, the placeholder and the refresh link show.
        radioLoading.setVisibility(View.GONE);

        if (radioNodes.size() > 0) {
            tvRadioRefresh.setVisibility(View.GONE);
            rlRadioContent.setVisibility(View.GONE);
            llRadio.setVisibility(View.VISIBLE);

        } else {
            llRadio.setVisibility(View.GONE);
            tvRadioRefresh.setVisibility(View.VISIBLE);
            rlRadioContent.setVisibility(View.VISIBLE);
        }
    }

    private void checkRadioHot() {
        // Same rule for the hot radio section.
        radioHotLoading.setVisibility(View.GONE);
        if (radioHotNodes.size() > 0) {
            tvRadioHotRefresh.setVisibility(View.GONE);
        } else {
            tvRadioHotRefresh.setVisibility(View.VISIBLE);
        }
    }

    private void checkRadioTheme() {
        // Same rule for the theme radio section.
        radioThemeLoading.setVisibility(View.GONE);
        if (radioThemeNodes.size() > 0) {
            tvRadioThemeRefresh.setVisibility(View.GONE);
        } else {
            tvRadioThemeRefresh.setVisibility(View.VISIBLE);
        }
    }

    private void checkRadioStyle() {
        // Same rule for the style radio section.
        radioStyleLoading.setVisibility(View.GONE);
        if (radioStyleNodes.size() > 0) {
            tvRadioStyleRefresh.setVisibility(View.GONE);
        } else {
            tvRadioStyleRefresh.setVisibility(View.VISIBLE);
        }
    }

    private void checkRadioScene() {
        // Same rule for the scene radio section.
        radioSceneLoading.setVisibility(View.GONE);
        if (radioSceneNodes.size() > 0) {
            tvRadioSceneRefresh.setVisibility(View.GONE);
        } else {
            tvRadioSceneRefresh.setVisibility(View.VISIBLE);
        }
    }

    private void initRank() {
        // Shown by default, then changeMusicZoneUi hides or shows it by cloud type.
        rkRankHead.setVisibility(View.VISIBLE);
        rkRankContent.setVisibility(View.VISIBLE);
        if (mMusicSecAdapter == null) {
            mMusicSecAdapter = new MusicSecAdapter(this, rankNodes);
            // Three-row horizontal grid with a snap helper, the same setup as the radio and
            // recommend grids.
            GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3, LinearLayoutManager.HORIZONTAL, false);
            mRvRank.setLayoutManager(gridLayoutManager);
            GallerySnapHelper mGallerySnapHelper = new GallerySnapHelper();
            mGallerySnapHelper.attachToRecyclerView(mRvRank);
            mRvRank.setAdapter(mMusicSecAdapter);
            mMusicSecAdapter.setOnClickListener(new MusicSecAdapter.OnClickListener() {
                @Override
                public void onItemClick(int position) {
                    // A tap opens the rank child in CloudDirListActivity, with 排行榜 as the parent
                    // name.
                    if (curHost != null) {
                        Intent intent = new Intent(MusicHallActivity.this, CloudDirListActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putLong("id",rankNodes.get(position).id);
                        bundle.putInt("type",rankNodes.get(position).type);
                        bundle.putString("name",rankNodes.get(position).name);
                        bundle.putString("parentName","排行榜");
                        bundle.putString("address",address);
                        bundle.putString("hostIp", hostIp);
                        bundle.putParcelable("host",curHost);
                        intent.putExtras(bundle);
                        startActivity(intent);
                        overridePendingTransition(
                                R.anim.slide_in_right,
                                R.anim.slide_out_left
                        );
                    } else {
                        ToastUtils.showToast("未找到音乐主机");
                    }

                }
            });
        } else {
            mMusicSecAdapter.notifyDataSetChanged();
        }

    }

    private void initSonglist() {
        // The category strip and the song-list grid start visible, and changeMusicZoneUi may hide
        // them.
        rkSonglistContent.setVisibility(View.VISIBLE);
        rkSonglistHead.setVisibility(View.VISIBLE);

        rvSonglistClassify.setVisibility(View.VISIBLE);
        rvSonglist.setVisibility(View.VISIBLE);

        if (songlistClassifyApdater == null) {
            LinearLayoutManager manager = new LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,false);
            manager.setOrientation(LinearLayoutManager.HORIZONTAL);
            rvSonglistClassify.setLayoutManager(manager);
            songlistClassifyApdater = new SonglistClassifyApdater(this,songlistClassifyNodes);
            rvSonglistClassify.setAdapter(songlistClassifyApdater);
            songlistClassifyApdater.setOnClickListener(new SonglistClassifyApdater.OnClickListener() {

                @Override
                public void onItemClick(int position) {
                    // The tapped category is marked selected and its song lists are requested.
                    // songlistId then points at it, so only its reply fills the grid.
                    songlistClassifyApdater.setSelectPos(position);
                    QNode qNode = songlistClassifyNodes.get(position);
                    getSonglistData(qNode.id);//获取分类数据
                }
            });
        } else {
            songlistClassifyApdater.notifyDataSetChanged();
        }

        if (songlistApdater == null) {
            // Three-row horizontal grid of song lists for the selected category.
            GridLayoutManager manager = new GridLayoutManager(this,3,GridLayoutManager.HORIZONTAL,false);
            manager.setOrientation(LinearLayoutManager.HORIZONTAL);
            rvSonglist.setLayoutManager(manager);
            GallerySnapHelper mGallerySnapHelper = new GallerySnapHelper();
            mGallerySnapHelper.attachToRecyclerView(rvSonglist);
            songlistApdater = new SonglistApdater(this,songlistNodes);
            rvSonglist.setAdapter(songlistApdater);
            songlistApdater.setOnClickListener(new SonglistApdater.OnClickListener() {
                @Override
                public void onItemClick(int position) {
                    if (curHost != null) {
                        Intent intent = new Intent(MusicHallActivity.this, CloudDirListActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putLong("id",songlistNodes.get(position).id);
                        bundle.putInt("type",songlistNodes.get(position).type);
                        bundle.putString("name",songlistNodes.get(position).name);
                        // Song lists pass their own name as the parent name too.
                        bundle.putString("parentName",songlistNodes.get(position).name);
                        bundle.putString("address",address);
                        bundle.putString("hostIp", hostIp);
                        bundle.putParcelable("host",curHost);
                        intent.putExtras(bundle);
                        startActivity(intent);
                        overridePendingTransition(
                                R.anim.slide_in_right,
                                R.anim.slide_out_left
                        );
                    }else {
                        ToastUtils.showToast("未找到音乐主机");
                    }
                }
            });
        } else {
            songlistApdater.notifyDataSetChanged();
        }
    }

    private void initRadioSytle() {

                // Style radio grid, set up like the rank grid. A tap opens the tapped child with
                // its own name as parent name.
                if (mRadioStyleAdapter == null) {
                    mRadioStyleAdapter = new MusicSecAdapter(this, radioStyleNodes);
                    GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3, LinearLayoutManager.HORIZONTAL, false);
                    rvRadioStyle.setLayoutManager(gridLayoutManager);
                    GallerySnapHelper mGallerySnapHelper = new GallerySnapHelper();
                    mGallerySnapHelper.attachToRecyclerView(rvRadioStyle);
                    rvRadioStyle.setAdapter(mRadioStyleAdapter);
                    mRadioStyleAdapter.setOnClickListener(new MusicSecAdapter.OnClickListener() {
                        @Override
                        public void onItemClick(int position) {
                            if (curHost != null) {
                                Intent intent = new Intent(MusicHallActivity.this, CloudDirListActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putLong("id", radioStyleNodes.get(position).id);
                                bundle.putInt("type", radioStyleNodes.get(position).type);
                                bundle.putString("name", radioStyleNodes.get(position).name);
                                bundle.putString("parentName", radioStyleNodes.get(position).name);
                                bundle.putString("address",address);
                                bundle.putString("hostIp", hostIp);
                                bundle.putParcelable("host", curHost);
                                intent.putExtras(bundle);
                                startActivity(intent);

                                overridePendingTransition(
                                        R.anim.slide_in_right,
                                        R.anim.slide_out_left
                                );
                            } else {
                                ToastUtils.showToast("未找到音乐主机");
                            }

                        }
                    });
                } else {
                    mRadioStyleAdapter.notifyDataSetChanged();
                }


    }

    private void initRadioTheme() {
        // Theme radio grid, with the same tap handling as the style grid.
        if (mRadioThemeAdapter == null) {
            mRadioThemeAdapter = new MusicSecAdapter(MusicHallActivity.this, radioThemeNodes);
            GridLayoutManager layoutManager = new GridLayoutManager(MusicHallActivity.this, 3, GridLayoutManager.HORIZONTAL, false);
            rvRadioTheme.setLayoutManager(layoutManager);
            GallerySnapHelper calendarSnapHelper = new GallerySnapHelper();
            calendarSnapHelper.attachToRecyclerView(rvRadioTheme);
            rvRadioTheme.setAdapter(mRadioThemeAdapter);
            mRadioThemeAdapter.setOnClickListener(new MusicSecAdapter.OnClickListener() {
                @Override
                public void onItemClick(int position) {
                    if (curHost != null) {
                        Intent intent = new Intent(MusicHallActivity.this, CloudDirListActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putLong("id", radioThemeNodes.get(position).id);
                        bundle.putInt("type", radioThemeNodes.get(position).type);
                        bundle.putString("name", radioThemeNodes.get(position).name);
                        bundle.putString("parentName", radioThemeNodes.get(position).name);
                        bundle.putString("address", address);
                        bundle.putString("hostIp", hostIp);
                        bundle.putParcelable("host",curHost);
                        intent.putExtras(bundle);
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                    } else {
                        ToastUtils.showToast("未找到音乐主机");
                    }
                }
            });
        } else {
            mRadioThemeAdapter.notifyDataSetChanged();
        }
    }

    private void initRadioScene() {
        // Scene radio grid, with the same tap handling as the style grid.
        if (mRadioSceneAdapter == null) {
            mRadioSceneAdapter = new MusicSecAdapter(MusicHallActivity.this, radioSceneNodes);
            GridLayoutManager layoutManager = new GridLayoutManager(MusicHallActivity.this, 3, GridLayoutManager.HORIZONTAL, false);
            rvRadioScene.setLayoutManager(layoutManager);
            GallerySnapHelper calendarSnapHelper = new GallerySnapHelper();
            calendarSnapHelper.attachToRecyclerView(rvRadioScene);
            rvRadioScene.setAdapter(mRadioSceneAdapter);
            mRadioSceneAdapter.setOnClickListener(new MusicSecAdapter.OnClickListener() {
                @Override
                public void onItemClick(int position) {
                    if (curHost != null) {
                        Intent intent = new Intent(MusicHallActivity.this, CloudDirListActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putLong("id", radioSceneNodes.get(position).id);
                        bundle.putInt("type", radioSceneNodes.get(position).type);
                        bundle.putString("name", radioSceneNodes.get(position).name);
                        bundle.putString("parentName", radioSceneNodes.get(position).name);
                        bundle.putString("address", address);
                        bundle.putString("hostIp",hostIp);
                        bundle.putParcelable("host",curHost);
                        intent.putExtras(bundle);
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                    } else {
                        ToastUtils.showToast("未找到音乐主机");
                    }
                }
            });
        } else {
            mRadioSceneAdapter.notifyDataSetChanged();
        }
    }

    private void initRadioHot() {
        // Hot radio grid, with the same tap handling as the style grid.
        if (mRadioHotAdapter == null) {
            mRadioHotAdapter = new MusicSecAdapter(MusicHallActivity.this, radioHotNodes);
            GridLayoutManager layoutManager = new GridLayoutManager(MusicHallActivity.this, 3, GridLayoutManager.HORIZONTAL, false);
            rvRadioHot.setLayoutManager(layoutManager);
            GallerySnapHelper calendarSnapHelper = new GallerySnapHelper();
            calendarSnapHelper.attachToRecyclerView(rvRadioHot);
            rvRadioHot.setAdapter(mRadioHotAdapter);
            mRadioHotAdapter.setOnClickListener(new MusicSecAdapter.OnClickListener() {
                @Override
                public void onItemClick(int position) {
                    if (curHost != null) {
                        Intent intent = new Intent(MusicHallActivity.this, CloudDirListActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putLong("id", radioHotNodes.get(position).id);
                        bundle.putInt("type", radioHotNodes.get(position).type);
                        bundle.putString("name", radioHotNodes.get(position).name);
                        bundle.putString("parentName", radioHotNodes.get(position).name);
                        bundle.putString("address", address);
                        bundle.putString("hostIp",hostIp);
                        bundle.putParcelable("host",curHost);
                        intent.putExtras(bundle);
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                    } else {
                        ToastUtils.showToast("未找到音乐主机");
                    }
                }
            });
        } else {
            mRadioHotAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Removing any pending UPDATE_RECOMMAND before sending a new one merges rapid repeat calls into a
     * single refresh.
     */
    private void updateRecommand() {
        mHandler.removeMessages(UPDATE_RECOMMAND);
        mHandler.sendEmptyMessage(UPDATE_RECOMMAND);
    }

    private void initRecommend() {
        // Recommend grid. Its items may be QNode or Recommand objects, depending on which path
        // filled recommandList.
        if (mRecommandAdapter == null) {
            mRecommandAdapter = new MusicRecommandAdapter(MusicHallActivity.this, recommandList);
            GridLayoutManager layoutManager = new GridLayoutManager(MusicHallActivity.this, 3, GridLayoutManager.HORIZONTAL, false);
            mRvRecommand.setLayoutManager(layoutManager);
            GallerySnapHelper calendarSnapHelper = new GallerySnapHelper();
            calendarSnapHelper.attachToRecyclerView(mRvRecommand);
            mRvRecommand.setAdapter(mRecommandAdapter);
            mRecommandAdapter.setOnClickListener(new MusicRecommandAdapter.OnClickListener() {
                @Override
                public void onItemClick(int position) {
                    if (curHost != null) {
                        // Host QNodes need login 1, otherwise the login prompt appears.
                        if (recommandList.get(position) instanceof QNode) {
                            if (curHost.getLogin() == 1) {
                                QNode qNode = (QNode) recommandList.get(position);
                                Intent intent = new Intent(MusicHallActivity.this, CloudDirListActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putLong("id", qNode.id);
                                bundle.putInt("type", qNode.type);
                                bundle.putString("name", qNode.name);
                                bundle.putString("address", address);
                                bundle.putString("hostIp",hostIp);
                                bundle.putParcelable("host",curHost);
                                intent.putExtras(bundle);
                                startActivity(intent);
                                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                            } else {
                                askLogin();
                            }
                        } else {
                            // Recommand items open MusicListActivity with the resource name, the
                            // picture and the item itself.
                            Recommand recommand = (Recommand) recommandList.get(position);
                            Intent intent = new Intent(MusicHallActivity.this, MusicListActivity.class);
                            String musicListJson = new Gson().toJson(recommandList.get(position));
                            intent.putExtra("host",curHost);
                            intent.putExtra("hostIp",hostIp);
                            intent.putExtra("hostPort",hostPort);
                            intent.putExtra("address", address);
                            intent.putExtra("ablum", recommand.getResourceName());
                            intent.putExtra("pic", recommand.getPictureUrl());
                            intent.putExtra("recommand", recommand);
                            Log.d("MusicHallActivity", "onItemClick: "+musicListJson);
                            startActivity(intent);
                        }
                    } else {
                        ToastUtils.showToast("未找到音乐主机");
                    }
                }
            });
        } else {
            mRecommandAdapter.notifyDataSetChanged();
        }
    }

    private void askLogin() {
        // Confirm asks the host to start a qqmusic login. The host answers with a
        // cloud.music.login push whose QR code the handler shows while the screen is visible.
        showAskDialog("登录提示", "是否去登录获取更多的音乐资源?", "确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                CommandUtils.cloudMusicLogin("qqmusic", curHost.getHostIp(),curHost.getHostPort(), curHost.getAddress(),curHost);
                ToastUtils.showToast("用户未登录");
                dialog.dismiss();
            }
        }, "取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
    }

    private void getFirLevelData() {
            // Draws the cached first level at once, then always requests node 0 and arms the
            // 5-second timeout.
            List<QNode> firLevelNodeList = MusicResManager.getInstance().getNodeListById(curHost.getUuid(), 0L);
            if (firLevelNodeList != null) {
                qNodes.clear();
                qNodes.addAll(firLevelNodeList);
                checkFirLever();
                if (mNodeDirAdapter != null) {
                    mNodeDirAdapter.notifyDataSetChanged();
                }

                getLocolRecommandData();

                //登陆了才去获取榜单数据
                if (curHost.getLogin() == 1) {
                    // Rank, categories and radio are read from the cache only when logged in. The
                    // recommend cache read above runs regardless.
                    getCacheRankData();

                    getCacheSonglistClassifyData();

                    getCacheRadioData();

                }
            }

        // The reply goes to the id-0 branch of dirNodeList, which rebuilds qNodes and schedules
        // the section requests.
        CommandUtils.getDirNodeList(hostIp, hostPort, address, 0L, ""
                , 1, 0, 16, 5
                , curHost);
        // FIRST_LEVEL_DATA: first-level node list request timed out
        mHandler.removeMessages(FIRST_LEVEL_DATA);
        mHandler.sendEmptyMessageDelayed(FIRST_LEVEL_DATA, 5000);
    }

    private void checkFirLever() {
        // Ends the first-level loading state, from a reply, a cache read or the timeout.
        mNodeDirLoading.setVisibility(View.GONE);
        if (qNodes.size() > 0) {
            mTvNodeDirRefresh.setVisibility(View.GONE);
        } else {
            // An empty first level also ends the rank and recommend loading states, since their
            // requests need node ids from it.
            mTvNodeDirRefresh.setVisibility(View.VISIBLE);
            mTvRecommandRefresh.setVisibility(View.VISIBLE);
            checkRank();
            checkRecommand();
        }
    }

    private void initFirLevel() {
        // Two-row horizontal grid of first-level nodes.
        if (mNodeDirAdapter == null) {
            mNodeDirAdapter = new MusicNodeDirAdapter(this, qNodes);
            GridLayoutManager nodeDirLayoutManager = new GridLayoutManager(this, 2, GridLayoutManager.HORIZONTAL, false);
            mNodeDirRecyclerView.setLayoutManager(nodeDirLayoutManager);
            mNodeDirRecyclerView.setAdapter(mNodeDirAdapter);
            mNodeDirAdapter.setOnClickListener(new MusicNodeDirAdapter.OnClickListener() {
                @Override
                public void onPlayClick(View convertView, int position) {
                    // everything except the trial node requires login
                    if (qNodes.size() > position
                            && !TextUtils.equals(qNodes.get(position).name, "试听")
                            && curHost.getLogin() != 1) {
                        askLogin();
                        return;
                    }
                    // The tapped position is passed with the whole qNodes list, so when the
                    // collect entry is present it is position 0.
                    Intent intent = new Intent(MusicHallActivity.this, CloudSongsActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("position", position);
                    bundle.putString("hostIp", hostIp);
                    bundle.putInt("hostPort",hostPort);
                    bundle.putString("address", address);
                    bundle.putParcelable("host",curHost);
                    bundle.putParcelable("zone",curZoneInfo);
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
        // Listens for device replies, zone play and refresh events, the player shortcut, host
        // logout, cloud refresh and the pay result.
        IntentFilter filter = new IntentFilter();
        filter.addAction(Constant.WIFI_SET_RECEIVER);
        filter.addAction(Constant.MUSIC_ZONE_PLAY_RECEIVER);
        filter.addAction(Constant.MUSIC_ZONE_REFRESH_RECEIVER);
        filter.addAction(Constant.MOVETO_PLAYMUSICACTIVITY_RECEIVER);
        filter.addAction(Constant.HOST_LOGOUT_RECEIVER);
        filter.addAction(Constant.REFRESH_CLOUD_RECEIVER);
        filter.addAction("cn.ixredor.yodarsmart.wxpay.result");

        // The null check keeps a second call from registering again.
        if (mReceiver == null) {
            mReceiver = new MusicHallReceiver();
            registerReceiver(mReceiver, filter);
        }
    }

    public void unRegistReceiver() {
        // Unregisters the receiver registered in onCreate.
        if (mReceiver != null) {
            unregisterReceiver(mReceiver);
        }
    }

    private void queryResult(){
        // Shows a progress dialog, polls the order after 2 s and every 2 s after that, and stops
        // after 60 s.
        dialogShow("支付结果查询中...");
        mHandler.postDelayed(startOrderInfoRunnable,2000);
        mHandler.postDelayed(endOrderInfoRunnable,60000);
    }

    private void openVip(final String plat) {
        // Asks the pay service for packages for plat and buys the first one.
        IxredorWXPayUtils.getPackageInfo(plat, new NetWorkCallBack<PackageInfoBean>() {
            @Override
            public void onSuccess(PackageInfoBean bean) {
                ZLog.i("MusicHallActivity", "93:"+new Gson().toJson(bean));
                // The first entry of miguPackageInfoList is used whatever plat is. An empty list
                // does nothing.
                ArrayList<PayPackageInfo> qqPackageInfoList = bean.miguPackageInfoList;
                if (qqPackageInfoList.size()>0){
                    createOrder(plat,qqPackageInfoList.get(0));
                }
            }

            @Override
            public void onError(int errcode, String errmsg) {
                ZLog.i("MusicHallActivity", "91:"+errmsg);
            }
        });
    }

    private void createOrder(String plat,PayPackageInfo payPackageInfo){
        // A null package does nothing. Errors are only logged.
        if (payPackageInfo != null){
            IxredorWXPayUtils.createOrder("YOUR_WX_APP_ID",vipUuid,payPackageInfo.getId(),payPackageInfo.getPrice(),payPackageInfo.getTitle(),payPackageInfo.getDetail(),"",plat,null,new NetWorkCallBack<CreateOrderBean>() {

                @Override
                public void onSuccess(CreateOrderBean bean) {
                    ZLog.i("MusicHallActivity", "75:"+new Gson().toJson(bean));
                    // A non-zero errcode shows the service message. Otherwise the order is kept in
                    // orderDean for status polling and the pay request goes to the WeChat app.
                    if (bean.getErrcode() != 0){
                        ToastUtils.showToast(bean.errmsg);
                    }else {
                        bean.getOrderId();
                        WXPayApiArg wxPayApiArg = bean.getWxPayApiArg();
                        orderDean = bean;
                        startWePay(wxPayApiArg);
                    }
                }

                @Override
                public void onError(int errcode, String errmsg) {
                    ZLog.e("MusicHallActivity", errcode+":"+errmsg);
                }
            });
        }
    }

    private void startWePay(WXPayApiArg wxPayApiArg){
        // Uses the WeChat API object held by the application.
        IWXAPI wx_api = IxredorApplication.wx_api;
        // Pay needs the WeChat app installed and a supported API level at or above the fixed
        // value. Otherwise an upgrade toast appears.
        if (wx_api.isWXAppInstalled() && wx_api.getWXAppSupportAPI()>=570425345){
            PayReq req = new PayReq();
            req.appId = wxPayApiArg.appid;
            req.partnerId = wxPayApiArg.partnerid;
            req.prepayId = wxPayApiArg.prepayId;
            req.packageValue = wxPayApiArg.payPackage;
            req.nonceStr = wxPayApiArg.noncestr;
            req.timeStamp = wxPayApiArg.timestamp;
            req.sign = wxPayApiArg.sign;
            wx_api.sendReq(req);
            return;
        }
        ToastUtils.showToast("微信版本过低，请去升级微信");
    }

    // region 二维码支付
    private void alertQrDialog(CreateOrderBean orderDean) {
        // The order is stored first, so checkOrderStatus polls this one.
        this.orderDean = orderDean;
        ZLog.i(TAG, "二维码：" + orderDean.wxPayApiArg.codeurl);
        qrDialog = new AlertDialog.Builder(this, R.style.common_dialog).create();
        final View qrdialogView = View.inflate(this, R.layout.qr_code_dialog, null);
        qrDialog.setView(qrdialogView);
        qrDialog.show();
        Window window = qrDialog.getWindow();
        window.setContentView(R.layout.qr_code_dialog);
        qrDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                qrDialog = null;
            }
        });
        qrDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                qrDialog = null;
            }
        });
        qrImg = window.findViewById(R.id.qrImg);
        // The order's code URL is shown as a 200 by 200 QR code, and a long press saves it.
        final Bitmap qrBitmap = QrCodeUtil.generateBitmap(orderDean.wxPayApiArg.codeurl, 200, 200);
        qrImg.setImageBitmap(qrBitmap);
        qrImg.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                saveQrCode(qrBitmap);
                return true;
            }
        });
        // Same 2-second poll and 60-second stop as queryResult, without the progress dialog.
        mHandler.postDelayed(startOrderInfoRunnable, 2000);
        mHandler.postDelayed(endOrderInfoRunnable, 60 * 1000);
    }

    private void saveQrCode(final Bitmap qrBitmap) {
        // The bitmap is saved on a new thread, and the toast is shown from that thread through
        // ToastUtils.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Log.d(TAG, "saveQrCode: ");
                    SavePhoto.saveBitmap(qrBitmap, MusicHallActivity.this);
                    ToastUtils.showToast("二维码已保存至相册,请前往扫码支付");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    private void cancelQrDialog() {
        // Only a showing dialog is dismissed, and the dismiss listener then clears qrDialog.
        if (qrDialog != null && qrDialog.isShowing()) {
            qrDialog.dismiss();
        }
    }

    private void checkOrderStatus() {
        ZLog.i(TAG, "==============orderDean===" + orderDean);
        // Asks the pay service about orderDean with plat migu. Errors are ignored, and the next
        // 2-second run tries again.
        if (orderDean != null) {
            IxredorWXPayUtils.getOrderInfo("WX_APP_ID_PLACEHOLDER", orderDean.orderId, "migu", null,
                    new NetWorkCallBack<OrderInfoBean>() {

                        @Override
                        public void onSuccess(OrderInfoBean result) {
                            int state = result.state;
                            ZLog.i(TAG, "==============state===" + state);
                            // Only state 2 (订单已支付) counts as paid. It stops the delayed status runnable,
                            // closes the QR dialog and refreshes the cloud library on the current
                            // host. Any other state leaves the dialog and timers as they are.
                            if (state == 2) {
                                mHandler.removeCallbacks(startOrderInfoRunnable);
                                cancelQrDialog();
                                ToastUtils.showToast("支付成功");
                                CommandUtils.refreshCloud(curHost.getHostIp(), curHost.getHostPort(), curHost.getAddress(), curHost);
                            }
                        }

                        @Override
                        public void onError(int errorCode, String message) {

                        }
                    });
        }
    }

    //endregion

    // region VIP兑换
    private void alertGiftDialog(String plat, PlatApiInfo platApiInfo) {
        // Redeems a gift code for plat under vipUuid.
        giftDialog = new AlertDialog.Builder(this).create();
        final View giftdialogView = View.inflate(this, R.layout.gift_code_dialog, null);
        giftDialog.setView(giftdialogView);
        giftDialog.show();
        Window window = giftDialog.getWindow();
        window.setContentView(R.layout.gift_code_dialog);

        giftDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                giftDialog = null;
            }
        });

        giftEditText = window.findViewById(R.id.gift_editText);
        doneBtn = window.findViewById(R.id.doneBtn);
        doneBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty code does nothing.
                if (giftEditText.getText().toString().length() > 0) {
                    String s = giftEditText.getText().toString();

                    IxredorWXPayUtils.useGiftCode(plat, s, vipUuid, platApiInfo, new NetWorkCallBack<UseGiftCodeBean>() {
                        @Override
                        public void onSuccess(UseGiftCodeBean result) {
                            ZLog.i(TAG, "9265:" + new Gson().toJson(result));
                            // On errcode 0 the dialog closes and the host refreshes its cloud
                            // library. Any other code shows a wrong-or-used toast. Network errors
                            // are ignored.
                            if (result.errcode == 0) {
                                giftDialog.dismiss();
                                ToastUtils.showToast("兑换成功");
                                CommandUtils.refreshCloud(curHost.getHostIp(), curHost.getHostPort(),
                                        curHost.getAddress(), curHost);
                            } else {
                                ToastUtils.showToast("礼品码不正确或已使用");
                            }
                        }

                        @Override
                        public void onError(int errorCode, String message) {
                        }
                    });
                }
            }
        });
    }

    //endregion


    // region QQ音乐VIP登录
    private void searchVipInfo() {
        ZLog.i(TAG, "获取VIP信息");
        // Writes the VIP flag to curHost and to each hostList entry with the same uuid, then
        // reapplies the layout. Errors are only logged.
        IxredorWXPayUtils.getVipInfo(vipUuid, new NetWorkCallBack<VipInfoBean>() {
            @Override
            public void onSuccess(VipInfoBean result) {
                ZLog.i(TAG, "489:" + new Gson().toJson(result));
                curHost.setMusicVip(result.isVip);
                for (SearchHostInfo host : application.hostList) {
                    if (TextUtils.equals(curHost.getUuid(), host.getUuid())) {
                        host.setMusicVip(result.isVip);
                    }
                }
                changeMusicZoneUi();
            }

            @Override
            public void onError(int errorCode, String message) {
                ZLog.e(TAG, "20013:" + errorCode + ":" + message);
            }
        });
    }

    /**
     * 判断是否登录qq音乐
     *
     * @return boolean
     */
    private boolean isQQLogin() {
        boolean login = false;
        // Cloud type 254 switches the host library and returns false.
        if (curHost.getCloudType() == 254) {
            ToastUtils.showToast("正在为您切换到QQ音乐库,请稍后");
            CommandUtils.refreshCloud("qqmusic", curHost.getHostIp(), curHost.getHostPort(), curHost.getAddress(), curHost);
            return login;
        }
        // A stored vipInfo with login 1 returns true. Otherwise a login request goes out, its QR
        // arrives through mHandler, and false is returned.
        if (cloudMusicVipInfo != null && cloudMusicVipInfo.getUserLogin() == 1) {
            login = true;
        } else {
            CommandUtils.cloudMusicLogin("qqmusic", curHost.getHostIp(), curHost.getHostPort(), curHost.getAddress(), curHost);
            return false;
        }
        return login;
    }

    private void refreshVipInfo() {
        // The reply arrives as cloud.music.vipInfo in mHandler.
        CommandUtils.cloudMusicVipinfo(true, curHost.getHostIp(), curHost.getHostPort(), curHost.getAddress(), curHost);
    }

    /**
     * 显示登录信息弹框
     *
     * @param data   二维码内容
     * @param second 超时秒数
     */
    private void showLoginDialog(String data, int second) {
        // Polling starts 2 s after the dialog appears, and the close runs at the expiry: 120 s
        // gives 120000 ms.
        alertQrLoginDialog(data);
        mHandler.postDelayed(startLoginRunnable, 2000);
        // When a dialog is already showing, these runnables are posted again, so earlier copies
        // may also still be queued.
        mHandler.postDelayed(endLoginRunnable, second * 1000);
    }

    private void dismissQrLoginDialog() {
        // Only a showing dialog is dismissed, and its dismiss listener stops the login timers.
        if (qrLoginDialog != null && qrLoginDialog.isShowing()) {
            qrLoginDialog.dismiss();
        }
    }

    private void alertQrLoginDialog(String data) {
        // A dialog that already exists is reused and its QR is not replaced.
        if (qrLoginDialog == null) {
            Log.i(TAG, "二维码：" + data);
            qrLoginDialog = new AlertDialog.Builder(this, R.style.common_dialog).create();
            final View qrdialogView = View.inflate(this, R.layout.qr_qqlogin_dialog, null);
            qrLoginDialog.setView(qrdialogView);
            qrLoginDialog.show();
            Window window = qrLoginDialog.getWindow();
            window.setContentView(R.layout.qr_qqlogin_dialog);

            // Both dismiss and cancel stop the login poll and timeout and clear the field, so a
            // later push builds a new dialog.
            qrLoginDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    mHandler.removeCallbacks(startLoginRunnable);
                    mHandler.removeCallbacks(endLoginRunnable);
                    qrLoginDialog = null;
                }
            });
            qrLoginDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    mHandler.removeCallbacks(startLoginRunnable);
                    mHandler.removeCallbacks(endLoginRunnable);
                    qrLoginDialog = null;
                }
            });

            // The login QR is drawn at 200 by 200, and a long press saves it like the pay QR.
            final ImageView qrImageView = window.findViewById(R.id.qrImg);
            final Bitmap qrBitmap = QrCodeUtil.generateBitmap(data, 200, 200);
            qrImageView.setImageBitmap(qrBitmap);
            qrImageView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    saveQrCode(qrBitmap);
                    return true;
                }
            });
        }
    }

    private void checkLoginStatus() {
        // The answer is handled in the cloud.music.loginState branch of mHandler.
        CommandUtils.cloudMusicLoginState("cloud.music.loginState", curHost.getHostIp(), curHost.getHostPort(), curHost.getAddress(), curHost);
    }

    // endregion

    class MusicHallReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Dispatches on the action. Device traffic arrives under WIFI_SET_RECEIVER and is
            // passed on to mHandler as message 1.
            String action = intent.getAction();
            // A cloud refresh asks for system info and marks the layout to be reapplied on the
            // next resume.
            if (Constant.REFRESH_CLOUD_RECEIVER.equals(action)) {
                CommandUtils.getSystemInfo(curHost.getHostIp(), curHost.getHostPort(), curHost);
                refreshOnresume = true;
            } else if ("cn.ixredor.yodarsmart.wxpay.result".equals(action)) {
                Bundle extras = intent.getExtras();
                // Pay result 0 starts the order query. 1 and 2 show failure and cancel toasts.
                if (extras != null && extras.containsKey("result")) {
                    int result = extras.getInt("result");
                    if (result == 0) {
                        queryResult();
                    } else if (result == 1) {
                        ToastUtils.showToast("支付失败");
                    } else if (result == 2) {
                        ToastUtils.showToast("取消支付");
                    }
                }


            } else if (Constant.HOST_LOGOUT_RECEIVER.equals(action)) {
                Bundle extras = intent.getExtras();
                // A logout for this VIP id clears login and hides the sections and the VIP panel
                // until the layout is reapplied.
                if (extras != null && extras.containsKey("uuid")) {
                    String uuid = extras.getString("uuid");
                    if (TextUtils.equals(vipUuid, uuid)) {
                        curHost.setLogin(0);
                        rlNodeDir.setVisibility(View.GONE);
                        rlRecommandContent.setVisibility(View.GONE);
                        rlRecommandHead.setVisibility(View.GONE);
                        rkRankHead.setVisibility(View.GONE);
                        rkRankContent.setVisibility(View.GONE);
                        rvSonglistClassify.setVisibility(View.GONE);
                        rkSonglistContent.setVisibility(View.GONE);
                        rkSonglistHead.setVisibility(View.GONE);
                        rkRadioHotContent.setVisibility(View.GONE);
                        rkRadioHotHead.setVisibility(View.GONE);
                        rkRadioSceneContent.setVisibility(View.GONE);
                        rkRadioSceneHead.setVisibility(View.GONE);
                        rkRadioStyleContent.setVisibility(View.GONE);
                        rkRadioStyleHead.setVisibility(View.GONE);
                        rkRadioThemeContent.setVisibility(View.GONE);
                        rkRadioThemeHead.setVisibility(View.GONE);
                        rlRadioContent.setVisibility(View.GONE);

                        llRadio.setVisibility(View.GONE);
                        llVip.setVisibility(View.GONE);
                    }
                }
            } else if (Constant.WIFI_SET_RECEIVER.equals(action)) {
                Bundle extras = intent.getExtras();
                // Needs Ip or uuid and wifiApList. The fields are wrapped as msg, Ip, ChannelId
                // and uuid, the shape case 1 unwraps. If wrapping fails, the raw list is sent
                // unchanged.
                if (extras != null && (extras.containsKey("Ip") || extras.containsKey("uuid"))) {
                    if (extras != null && extras.containsKey("wifiApList")) {
                        String wifiApList = extras.getString("wifiApList");
                        String ip = "";
                        if (extras.containsKey("Ip")) {
                            ip = extras.getString("Ip");
                        }
                        try {
                            JSONObject json = new JSONObject();
                            json.put("msg", wifiApList);
                            if (ip != null) {
                                json.put("Ip", ip);
                            }
                            if (extras.getString("ChannelId") != null) {
                                json.put("ChannelId", extras.getString("ChannelId"));
                            }
                            if (extras.containsKey("uuid")) {
                                json.put("uuid", extras.getString("uuid"));
                            }
                            wifiApList = json.toString();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Sent to mHandler so the decoding and UI updates run on its thread.
                        Message message = mHandler.obtainMessage(1);
                        message.obj = wifiApList;
                        mHandler.sendMessage(message);
                    }
                }
            } else if (Constant.MUSIC_ZONE_PLAY_RECEIVER.equalsIgnoreCase(action)) {
                // A play-state broadcast redraws the bar, and a channel_change extra also
                // refreshes the zone list.
                initPlayUi();
                if (intent.hasExtra("channel_change")) {
                    if (mHallZoneAdapter != null) {
                        mHallZoneAdapter.notifyDataSetChanged();
                    }
                }
            } else if (Constant.MUSIC_ZONE_REFRESH_RECEIVER.equalsIgnoreCase(action)) {
                initPlayUi();
                String sourceIp = intent.getStringExtra("hostIp");
                // When the host that went offline is this screen's host, the screen closes.
                // Otherwise the zone list is rebuilt and redrawn.
                if (hostIp.equalsIgnoreCase(sourceIp)) {
                    ToastUtils.showToast("当前音乐主机已掉线");
                    finish();
                } else {
                    MusicUtils.refreshMusicZoneList();
                    if (mHallZoneAdapter != null) {
                        mHallZoneAdapter.notifyDataSetChanged();
                    }
                }
            } else if (Constant.MOVETO_PLAYMUSICACTIVITY_RECEIVER.equalsIgnoreCase(action)) {
                // Opens the player for the current zone.
                startPlayMusicActivity();
            }
        }
    }
}
