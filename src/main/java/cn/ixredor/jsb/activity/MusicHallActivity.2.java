package cn.ixredor.jsb.activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import cn.ixredor.jsb.R;
import cn.ixredor.jsb.IxredorApplication;
import cn.ixredor.jsb.adapter.MusicHallZoneAdapter;
import cn.ixredor.jsb.adapter.MusicNodeDirAdapter;
import cn.ixredor.jsb.adapter.MusicRecommandAdapter;
import cn.ixredor.jsb.adapter.MusicSecAdapter;
import cn.ixredor.jsb.adapter.SonglistApdater;
import cn.ixredor.jsb.adapter.SonglistClassifyApdater;
import cn.ixredor.jsb.bean.CloudMusicVipInfo;
import cn.ixredor.jsb.bean.CreateOrderBean;
import cn.ixredor.jsb.bean.source.SourceInterface;
import cn.ixredor.jsb.common.CommConst;
import cn.ixredor.jsb.common.CommandUtils;
import cn.ixredor.jsb.common.StringUtils;
import cn.ixredor.jsb.common.ToastUtils;
import cn.ixredor.jsb.common.Utils;
import cn.ixredor.jsb.json.QNode;
import cn.ixredor.jsb.json.Recommand;
import cn.ixredor.jsb.json.SystemInfoAck;
import cn.ixredor.jsb.json.SystemInfoArgAck;
import cn.ixredor.jsb.manager.MusicResManager;
import cn.ixredor.jsb.network.MusicZoneInfo;
import cn.ixredor.jsb.network.SearchHostInfo;
import cn.ixredor.jsb.weight.BaseActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MusicHallActivity extends BaseActivity implements View.OnClickListener {

    private final String TAG = "MusicHallActivity";

    private int channelId;                  // 当前通道号
    private String uuid;                    // 主机UUID
    private String hostType;                // 主机类型
    private String hostIp;                  // 主机IP
    private String vipUuid;                 // vip信息对应的主机UUID
    private CloudMusicVipInfo cloudMusicVipInfo;     // 云音乐vip信息

    private IxredorApplication application;
    private List<SourceInterface> sources = new ArrayList<>();

    public SearchHostInfo curHost;
    private MusicZoneInfo curZoneInfo;

    private MusicHallZoneAdapter mHallZoneAdapter;
    private MusicRecommandAdapter mRecommandAdapter;
    private MusicSecAdapter mMusicSecAdapter;
    private MusicNodeDirAdapter mNodeDirAdapter;
    private MusicSecAdapter mRadioHotAdapter;
    private MusicSecAdapter mRadioStyleAdapter;
    private MusicSecAdapter mRadioThemeAdapter;
    private SonglistClassifyApdater songlistClassifyApdater;
    private MusicSecAdapter mRadioSceneAdapter;
    private SonglistApdater songlistApdater;

    private LinearLayout llRadio;
    private LinearLayout llVip;
    private ProgressBar mNodeDirLoading;
    private ProgressBar mRecommandLoading;
    private TextView mTvRecommandMore;
    private TextView mTvRecommandRefresh;
    private RelativeLayout rkRadioHotContent;
    private RelativeLayout rkRadioHotHead;
    private RelativeLayout rkRadioSceneContent;
    private RelativeLayout rkRadioSceneHead;
    private RelativeLayout rkRadioStyleContent;
    private RelativeLayout rkRadioStyleHead;
    private RelativeLayout rkRadioThemeContent;
    private RelativeLayout rkRadioThemeHead;
    private RelativeLayout rkRankContent;
    private RelativeLayout rkRankHead;
    private RelativeLayout rkSonglistContent;
    private RelativeLayout rkSonglistHead;
    private RelativeLayout rlNodeDir;
    private RelativeLayout rlRadioContent;
    private RelativeLayout rlRecommandContent;
    private RelativeLayout rlRecommandHead;
    private RecyclerView rvSonglistClassify;

    /**
     * Message codes for mHandler. Code 1 is also used for the device json messages handled in the
     * handler.
     */
    private final int ACTION_WIFI_APLIST = 1;
    private final int UPDATE_RECOMMAND = 2;     // 更新热门推荐
    private final int UPDATE_MUSIC_NAME = 3;     // 更新音乐名称

    //一级菜单数据
    private ArrayList<QNode> qNodes = new ArrayList<QNode>();
    private final int FIRST_LEVEL_DATA = 4;

    //排行榜
    private ArrayList<QNode> rankNodes = new ArrayList<QNode>();
    private final int RANK_DATA = 5;

    //推荐位
    private ArrayList<Object> recommandList = new ArrayList<>();
    private final int RECOMMAND_DATA = 6;
    private long recommandId;

    //歌单分类
    private List<QNode> songlistClassifyNodes = new ArrayList<QNode>();
    private final int SONGLIST_CLASSIFY_DATA = 7;

    //歌单列表
    private List<QNode> songlistNodes = new ArrayList<QNode>();
    private final int SONGLIST_DATA = 8;

    //电台
    private ArrayList<QNode> radioNodes = new ArrayList<QNode>();
    private final int RADIO_DATA = 9;
    // 热门电台
    private ArrayList<QNode> radioHotNodes = new ArrayList<QNode>();
    private final int RADIO_HOT_DATA = 10;
    // 风格电台
    private ArrayList<QNode> radioStyleNodes = new ArrayList<QNode>();
    private final int RADIO_STYLE_DATA = 11;
    // 主题电台
    private ArrayList<QNode> radioThemeNodes = new ArrayList<QNode>();
    private final int RADIO_THEME_DATA = 12;
    // 场景电台
    private ArrayList<QNode> radioSceneNodes = new ArrayList<QNode>();
    private final int RADIO_SCENE_DATA = 13;

    // 服务器端口
    private int hostPort = CommConst.SERVER_PORT;

    /**
     * -1 means no request has stored an id yet. An incoming node list whose id equals none of
     * these is ignored.
     */
    private long rankId = -1;                                   // 排行榜
    private long songlistClassifyId = -1;                       // 歌单标签
    private long songlistId = -1;                               // 歌单
    private long radioId = -1;                                  // 电台
    private long radioHotId = -1;                               // 热门电台
    private long radioThemeId = -1;                             // 主题电台
    private long radioStyleId = -1;                             // 风格电台
    private long radioSceneId = -1;                             // 场景电台

    /**
     * Set when a getSystemInfo is sent for a cloud refresh. Cleared once its system.info reply has
     * been applied.
     */
    private boolean refreshCloud = false;                       // 是否等待刷新云音乐状态
    private boolean startWxPay = false;

    /**
     * Controls whether the login QR dialog and error toasts appear. Also controls whether replies
     * overwrite lists that are already filled.
     */
    private boolean isVisible = true;                       // 界面是否可见
    private boolean refreshOnresume = false;

    private long lastClickTime = -1;

    /**
     * A Handler built with no Looper uses the looper of the thread that creates the activity.
     * Every case here, and every posted runnable, therefore runs on that thread and touches views
     * and lists only from it.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case UPDATE_RECOMMAND:
                    mRecommandLoading.setVisibility(View.GONE);
                    // A null recommend JSON shows the refresh link instead of a list. If parsing
                    // throws part way, the list keeps whatever was added before the error.
                    if (application.ixredor_recommend_json != null) {
                        mTvRecommandRefresh.setVisibility(View.GONE);
                        try {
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

                                // Items whose resourceType is "mv", in any case, are never added
                                // to the recommend list.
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
                case FIRST_LEVEL_DATA:
                    checkFirLever();
                    break;
                case RANK_DATA:
                    checkRank();
                    break;
                case RECOMMAND_DATA:
                    checkRecommand();
                    break;
                // Both songlist messages redraw through the same checkSonglist call.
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
                case 555:
                    // For what == 555, msg.obj must be a CreateOrderBean, or the cast throws.
                    CreateOrderBean orderDean = (CreateOrderBean) msg.obj;
                    alertQrDialog(orderDean);
                    break;
                // This literal 1 has the same value as ACTION_WIFI_APLIST. msg.obj must be the raw
                // device string here.
                case 1:     // 设备返回的json消息

                    String stateStringTmp = (String) msg.obj;
                    String ipStr = "";
                    String uuidStr = null;
                    // userChannelId stays 0 when ChannelId is missing, equals "F" in any case, or
                    // does not parse as an int. Such messages are then matched against channel 0
                    // everywhere below.
                    int userChannelId = 0;
                    JSONObject json;
                    try {
                        json = new JSONObject(stateStringTmp);

                        if (stateStringTmp != null && stateStringTmp.contains("Ip")) {
                            ipStr = json.getString("Ip");
                        }

                        if (stateStringTmp != null && stateStringTmp.contains("ChannelId")) {
                            try {
                                if (!"F".equalsIgnoreCase(json.getString("ChannelId"))) {
                                    userChannelId = Integer.parseInt(json.getString("ChannelId"));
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
                            // The device text sits hex-encoded inside "msg". The first 8 and last
                            // 2 characters are cut off, and only the middle is kept as hex.
                            // Example: a 30-character msg keeps characters 8 to 27, which is 20
                            // hex digits, so 10 bytes after decoding. When there is no "msg" key,
                            // the whole raw string goes on to the hex step unchanged.
                            stateStringTmp = veryLongStr.substring(8, veryLongStr.length() - 2);
                        }


                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }


                    // From here on stateStringTmp is the upper-cased hex text turned into bytes
                    // and read as UTF-8. Every keyword test below ("channel.open", "player.info",
                    // "notify", "ack", ...) runs on this decoded text, not on the outer JSON.
                    stateStringTmp = stateStringTmp.toUpperCase();
                    byte[] stateStrTmpBytes = StringUtils.hexStringToByte(stateStringTmp);
                    try {
                        stateStringTmp = new String(stateStrTmpBytes, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }

                    // 云音乐刷新
                    if (stateStringTmp.contains("cloud.music.refresh")) {
                        MusicHallActivity.this.mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                searchVipInfo();    // 每次接到刷新去刷新登录提示和vip状态
                                // refreshCloud stops a second getSystemInfo from being sent while
                                // one is still waiting for its system.info reply. searchVipInfo
                                // still runs on every refresh, each one 1 s after the message.
                                if (!refreshCloud) {
                                    // 先发指令获取音乐计费状态
                                    CommandUtils.getSystemInfo(curHost.getHostIp(), curHost.getHostPort(), curHost);

                                    refreshCloud = true;
                                }
                            }
                        }, 1000);
                    }

                    // A channel.open, channel.close, player.info or channel.state text is used
                    // only if it also contains "notify" or "ack". Texts that are neither are
                    // ignored.
                    if (stateStringTmp != null && stateStringTmp.contains("channel.open")) {
                        // MethodAck 表示消息确认 MethodNotify 表示消息通告
                        // 确保即为消息确认包，或者上线通知： 即为上电应答
                        if (stateStringTmp.contains("notify") || stateStringTmp.contains("ack")) {
                            for (int t = 0; t < application.musicZoneInfos.size(); t++) {

                                MusicZoneInfo musicZoneInfo = application.musicZoneInfos.get(t);
                                // A zone matches when its channel equals userChannelId and one of
                                // two things holds. Either the message has no uuid and the zone's
                                // host IP equals ipStr, ignoring case. Or the message has a uuid
                                // and the zone number equals that uuid without its first two
                                // characters. Only the first matching zone is changed, because of
                                // the break.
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
                                for (int i = 0; i < application.musicZoneInfos.size(); i++) {
                                    MusicZoneInfo musicZoneInfo = application.musicZoneInfos.get(i);
                                    if ((Integer.parseInt(musicZoneInfo.getChannelId()) == userChannelId) &&
                                            ((uuidStr == null && musicZoneInfo.getHostIP().equalsIgnoreCase(ipStr)) || (uuidStr != null && musicZoneInfo.getNo().equalsIgnoreCase(uuidStr.substring(2))))) {
                                        // The raw decoded text is stored under zone number
                                        // followed by channel id. For example, zone "ABC" on
                                        // channel 1 gives key "ABC1". A later player.info for the
                                        // same zone overwrites it.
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


                            int state;
                            JSONObject jsonObject = null;
                            try {
                                jsonObject = new JSONObject(stateStringTmp);
                                if (stateStringTmp.contains("notify") || stateStringTmp.contains("ack")) {
                                    if (stateStringTmp.contains("state")) {
                                        JSONObject jsonObjectArg = jsonObject.optJSONObject("arg");
                                        // optInt gives -1 when "arg" has no "state". If "arg"
                                        // itself is missing, jsonObjectArg is null here.
                                        state = jsonObjectArg.optInt("state", -1);

                                        MusicZoneInfo musicZoneInfo2;
                                        for (int t = 0; t < application.musicZoneInfos.size(); t++) {

                                            musicZoneInfo2 = application.musicZoneInfos.get(t);
                                            if ((Integer.parseInt(musicZoneInfo2.getChannelId()) == userChannelId) &&
                                                    ((uuidStr == null && musicZoneInfo2.getHostIP().equalsIgnoreCase(ipStr)) || (uuidStr != null && musicZoneInfo2.getNo().equalsIgnoreCase(uuidStr.substring(2))))) {
                                                // On I7 hosts each of channels 0 and 1 keeps its own
                                                // state. The zone counts as powered off only when
                                                // both stored states are 0. A state for any other
                                                // channel id is not stored, but it still re-runs the
                                                // power check with the values already held.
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
                                                    // On other hosts, state 1 means powered on. The
                                                    // pause flag and music name are reset and the play
                                                    // UI is redrawn. Any other value, including -1 when
                                                    // "state" is missing, marks the zone as off.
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
                            try {
                                json = new JSONObject(stateStringTmp);
                                JSONObject jsonObjectArg = json.optJSONObject("arg");
                                CloudMusicVipInfo c = new Gson().fromJson(jsonObjectArg.toString(), CloudMusicVipInfo.class);
                                Log.d(TAG, "handleMessage: " + jsonObjectArg.toString());
                                Log.d(TAG, "handleMessage: "+vipUuid);
                                // 只更新当前UUID的vip信息
                                if (!TextUtils.equals(c.getUuid(), vipUuid)) {
                                    // This return leaves handleMessage entirely, not just this
                                    // branch. A vip reply for another uuid therefore also skips
                                    // the volume, node list, player and state handling further
                                    // down for the same message.
                                    return;
                                }

                                cloudMusicVipInfo = c;
                                // The new vip info is always kept, but login state and UI change
                                // only when the user is logged in and is a vip. Other replies
                                // leave curHost as it is.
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
                                int state = jsonObjectArg.getInt("state");
                                // 1表示登录成功关闭计时，表示超时会自动关闭 无需处理
                                if (state == 1) {
                                    // Both the 2 s login poll and the timeout runnable are removed
                                    // before the dialog is closed, so neither runs again after a
                                    // successful login.
                                    MusicHallActivity.this.mHandler.removeCallbacks(startLoginRunnable);
                                    MusicHallActivity.this.mHandler.removeCallbacks(endLoginRunnable);
                                    dismissQrLoginDialog();
                                    ToastUtils.showToast("登录成功");

                                    // 获取更新后的vip信息
                                    curHost.setLogin(1);
                                    // curHost is marked logged in before the vip info is asked for
                                    // again. A later vipInfo reply then only updates the UI when
                                    // the user is also a vip.
                                    refreshVipInfo();

                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else if (stateStringTmp != null && stateStringTmp.contains("cloud.music.login")) {
                            // 页面可见时才显示
                            try {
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
                                                // The device volume is divided by 8 with integer
                                                // division, and remainders are dropped. For example,
                                                // 100 gives 12 and 7 gives 0. A missing volume gives
                                                // 0.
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
                                if (jsonObjectArg == null) {
                                    return;
                                }
                                // Only -250 and -251 show a toast, and only while the page is
                                // visible. Processing of the reply carries on after the toast
                                // either way.
                                if (isVisible && jsonObjectArg.has("errorCode")) {//错误码
                                    int errorCode = jsonObjectArg.getInt("errorCode");
                                    if (errorCode == -250) {
                                        ToastUtils.showErrorToast(errorCode);
                                    } else if (errorCode == -251) {
                                        ToastUtils.showErrorToast(errorCode);
                                    }
                                }
                                // A non-zero id is a reply for a sub-menu. It is handled only if
                                // it equals one of the stored ids (rank, recommend, songlist
                                // classify, songlist, radio and the four radio kinds). Those ids
                                // start at -1, so replies are ignored until an id has been stored.
                                // Id 0 is the top-level menu, handled in the else branch.
                                if (jsonObjectArg.getInt("id") != 0) {  // 子菜单数据
                                    if (jsonObjectArg.getInt("id") == rankId) {
                                        JSONArray jsonArray = jsonObjectArg.optJSONArray("nodeList");
                                        if (jsonArray == null) {
                                            Log.d(TAG, "handleMessage: 没找到云音乐数据");
                                            return;
                                        }
                                        if (!isVisible && radioNodes.size() > 0) {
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
                                            qnode.id = jsonObject.getInt("id");
                                            if (jsonObject.has("picUrl"))
                                                qnode.picUrl = jsonObject.getString("picUrl");
                                            rankNodes.add(qnode);
                                        }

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
                                        // While the page is hidden, a reply does not replace a
                                        // list that already has items. An empty list is still
                                        // filled while hidden. The same rule repeats for every
                                        // list below.
                                        if (!isVisible && recommandList.size() > 0) {
                                            return;
                                        }
                                        if (recommandList.size() > 0) {
                                            recommandList.clear();
                                        }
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
                                        // The "more" link shows only when there are more than 9
                                        // items. For example, 9 items hide it and 10 show it.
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
                                            MusicHallActivity.this.mHandler.postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // The first tag's id is read when the runnable runs,
                                                    // 500 ms later, not when it is posted. A list
                                                    // replaced in that time changes which songlist is
                                                    // requested.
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
                                    int id = jsonObjectArg.getInt("id");
                                    JSONArray jsonArray = jsonObjectArg.optJSONArray("nodeList");
                                    if (jsonArray == null) {
                                        Log.d(TAG, "handleMessage: 没找到云音乐数据");
                                        return;
                                    }
                                    if (!isVisible && qNodes.size() > 0) {
                                        return;
                                    }
                                    // The source check runs before qNodes is cleared. A reply for
                                    // another source therefore leaves the current menu as it is.
                                    if (jsonObjectArg.has("source") && jsonObjectArg.getInt("source") != 5) {
                                        return;    // 表示为其他音乐源
                                    }
                                    if (qNodes.size() > 0) {
                                        qNodes.clear();
                                    }

                                    // 添加我的收藏
                                    if ((Utils.isM7Host(curHost.getHostType()) && (curHost.getCloudType() == 3 || curHost.getCloudType() == 4)) || (curHost.getCloudType() != 3 && curHost.getCloudType() != 4)) {

                                        QNode qMyCollect = new QNode();
                                        qMyCollect.name = getString(R.string.collect);
                                        qMyCollect.id = -241;
                                        qNodes.add(qMyCollect);

                                    }

                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                                        QNode qnode = new QNode();
                                        // Entries named "搜索" are never shown in the top-level
                                        // menu. getString throws if "name" is missing, and the
                                        // catch below then drops the rest of this reply.
                                        if (!jsonObject.getString("name").equals("搜索")) {
                                            if (jsonObject.getString("name") != null)
                                                qnode.name = jsonObject.getString("name");
                                            if (jsonObject.getString("type") != null)
                                                qnode.type = jsonObject.getInt("type");
                                            qnode.id = jsonObject.getInt("id");
                                            qNodes.add(qnode);
                                        }

                                    }
                                    // A menu whose only entry is "试听" shows the empty view and
                                    // hides every section. It is still cached under id 0, and the
                                    // method returns before checkFirLever and before any follow-up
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

                                        // The top-level menu is cached under id 0. Sub-menus are
                                        // cached under their own ids, always keyed by curHost's
                                        // uuid.
                                        MusicResManager.getInstance().setNodeListById(curHost.getUuid(), 0l, qNodes);
                                        if (mNodeDirAdapter != null) {
                                            mNodeDirAdapter.notifyDataSetChanged();
                                        }
                                        return;
                                    }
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
                                    // A player.info reply without "state" is ignored. One without
                                    // "name" is ignored too, unless its source is 7.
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
                                    // The fallback names apply only when the name is empty. A name
                                    // sent by the device is always kept.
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
                                    // For source 0 the sound-src code depends on whether the
                                    // zone's host is M7. A source not listed here stores an empty
                                    // string.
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
                                    // In this class setIsPause(1) goes with state 3,
                                    // "player.resume" and the "正在播放" comment, and 0 goes with
                                    // pause. The flag keeps this meaning in every place it is set.
                                    if (jsonObjectArg.getInt("state") == 3) {
                                        curZoneInfo.setIsPause(1);    // 正在播放
                                    } else {
                                        curZoneInfo.setIsPause(0);    // 暂停
                                    }
                                    if (jsonObjectArg.has("volume")) {
                                        int volume =jsonObjectArg.getInt("volume");
                                        // Same /8 scaling as the volume messages, for example 64
                                        // gives 8. The zone volume is left unchanged when the key
                                        // is absent.
                                        curZoneInfo.setVolume(volume / 8);    // 音量大小
                                    }

                                }
                                initPlayUi();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else if (stateStringTmp.contains("system.info")) {
                            try {
                                // 重新刷新cloudType
                                SystemInfoAck obj = new Gson().fromJson(stateStringTmp, new TypeToken<SystemInfoAck>() {
                                }.getType());
                                if (obj != null) {
                                    SystemInfoArgAck arg = obj.getArg();
                                    // The fields of system.info are copied into curHost only while
                                    // refreshCloud is true. The flag is set when a
                                    // cloud.music.refresh sends its getSystemInfo request, and
                                    // cleared here. So a system.info reply that comes without such
                                    // a refresh does not change cloudType, vip, login, migu or
                                    // qqmusic.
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

                                // Throws if the reply has no "arg". The catch below then skips the
                                // bluetooth, uuid and internet checks.
                                JSONObject tempJsonObject = new JSONObject(stateStringTmp).getJSONObject("arg");

                                //获取蓝牙开关状态
                                if( "71".equals(hostType) || "7C".equals(hostType) || "7D".equals(hostType)|| "7E".equals(hostType)
                                        || "7F".equals(hostType) || "90".equals(hostType)|| "0F".equals(hostType) || "73".equals(hostType)){
                                    //过渡蓝牙接收处理
                                    if(stateStringTmp.contains("bt")){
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

                                // The uuid is given the "d." prefix unless it already contains it.
                                // That makes it comparable with curHost's uuid, compared ignoring
                                // case.
                                String strMusicSourceUUID = tempJsonObject.optString("uuid");

                                // optString gives a non-null string, so the null check always
                                // passes here.
                                if (null != strMusicSourceUUID && !strMusicSourceUUID.contains("d.")) {

                                    strMusicSourceUUID = "d." + strMusicSourceUUID;
                                }

                                if (curHost.getUuid() != null && curHost.getUuid().equalsIgnoreCase(strMusicSourceUUID)) {
                                    if (tempJsonObject.has("internet")) {
                                        // internet == 0 shows the toast for every host type except
                                        // Android hosts, and returns in both cases. The player
                                        // state checks below are then skipped for this message.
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
                                // Pause and resume are read only from the method name, with no
                                // argument. Pause gives 0 and resume gives 1.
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
     * 微信支付二维码消失及登录二维码消失
     */
    private Runnable endOrderInfoRunnable = new Runnable() {
        // The polling is stopped first, so no order check runs after the dialog has been
        // cancelled.
        @Override
        public void run() {
            mHandler.removeCallbacks(startOrderInfoRunnable);
            cancelDialog();
        }
    };
    /**
     * Timeout for the login QR code. It stops the 2 s login poll, then closes the dialog.
     */
    private Runnable endLoginRunnable = new Runnable() {
        @Override
        public void run() {
            mHandler.removeCallbacks(startLoginRunnable);
            dismissQrLoginDialog();
        }
    };

    /**
     * 定时查询微信支付订单状态参数
     */
    private Runnable startOrderInfoRunnable = new Runnable() {
        @Override
        public void run() {

            // The next run is posted before checkOrderStatus is called. A removeCallbacks done
            // from inside checkOrderStatus therefore cancels that next run and stops the polling.
            mHandler.postDelayed(this, 2000);
            checkOrderStatus();
        }
    };

    /**
     * 检查登录二维码定时器，轮询2s
     */
    private Runnable startLoginRunnable = new Runnable() {
        @Override
        public void run() {
            checkLoginStatus();
            // The next run is posted after checkLoginStatus returns. A removeCallbacks done from
            // inside checkLoginStatus therefore cannot stop the polling, because this line posts
            // it again. Stopping has to happen through endLoginRunnable or from outside this run.
            mHandler.postDelayed(this, 2000);
        }
    };
}
