package cn.ixredor.jsb.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import cn.ixredor.jsb.IxredorApplication;
import cn.ixredor.jsb.adapter.MusicHallZoneAdapter;
import cn.ixredor.jsb.adapter.MusicNodeDirAdapter;
import cn.ixredor.jsb.adapter.MusicRecommandAdapter;
import cn.ixredor.jsb.adapter.MusicSecAdapter;
import cn.ixredor.jsb.adapter.SonglistApdater;
import cn.ixredor.jsb.adapter.SonglistClassifyApdater;
import cn.ixredor.jsb.adapter.SourceAdapter;
import cn.ixredor.jsb.bean.CloudMusicVipInfo;
import cn.ixredor.jsb.bean.CreateOrderBean;
import cn.ixredor.jsb.bean.source.SourceInterface;
import cn.ixredor.jsb.common.CircleImageView;
import cn.ixredor.jsb.json.QNode;
import cn.ixredor.jsb.network.MusicZoneInfo;
import cn.ixredor.jsb.network.SearchHostInfo;
import cn.ixredor.jsb.weight.BaseActivity;
import cn.ixredor.jsb.weight.MarqueeText;
import cn.ixredor.jsb.weight.MyBanner;
import java.util.ArrayList;
import java.util.List;

/**
 * Being a concrete View.OnClickListener, the activity itself can be passed to setOnClickListener
 * for its own views.
 */
public class MusicHallActivity extends BaseActivity implements View.OnClickListener {

    //Activity常量
    private final String TAG;

    /**
     * Compile-time constant, so other classes that use it copy its value into their own code, and
     * changing it means recompiling them too. It is shared by every instance, unlike the
     * per-instance final codes below.
     */
    public static final int ACTION_QRDIALOG = 555;

    private ProgressDialog mDialog;

    private AnimationDrawable mAnimationDrawable;

    private IxredorApplication application;

    /**
     * Public and mutable, so any class holding this activity can replace the current host at any
     * time.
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
    private RecyclerView mNodeDirRecyclerView;
    private RelativeLayout rlRecommandHead;
    //一级页面
    private List<SourceInterface> sources;
    private MusicNodeDirAdapter mNodeDirAdapter;
    //轮播图
    private MyBanner mBanner;
    //推荐列表
    private ArrayList<Object> recommandList;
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
     * Like the other long ids here, this reads 0 until a value is stored.
     */
    private long recommandId;
    //榜单
    private ArrayList<QNode> rankNodes;
    private RecyclerView mRvRank;
    private MusicSecAdapter mMusicSecAdapter;
    private TextView mTvRankRefresh;
    private TextView mTvRankMore;
    private RelativeLayout rkRankContent;
    private RelativeLayout rkRankHead;
    private ProgressBar mRankLoading;
    private long rankId;
    //精选歌单
    private ArrayList<QNode> qNodes;
    private RecyclerView rvSonglist;
    private ProgressBar songlistLoading;
    private SonglistApdater songlistApdater;
    private TextView tvSonglistRefresh;
    private RelativeLayout rkSonglistContent;
    private RelativeLayout rkSonglistHead;
    private TextView tvSonglistMore;
    private long songlistId;
    //歌单分类
    private List<QNode> songlistClassifyNodes;
    private List<QNode> songlistNodes;
    private RecyclerView rvSonglistClassify;
    private SonglistClassifyApdater songlistClassifyApdater;
    private long songlistClassifyId;

    private String uuid;
    private int hostPort;
    private String address;

    /**
     * Blank final: Java requires this and the other final ints here to be assigned exactly once in
     * each constructor or an instance initializer. They cannot change after that.
     */
    private final int ACTION_WIFI_APLIST;
    private final int UPDATE_RECOMMAND;
    private final int UPDATE_MUSIC_NAME;
    private String vipUuid;
    /**
     * These are per-instance blank finals, not constant expressions, so they cannot be used as
     * switch case labels. They can only be compared with if/else.
     */
    private final int FIRST_LEVEL_DATA;
    private final int RANK_DATA;
    private final int RECOMMAND_DATA;
    private final int SONGLIST_CLASSIFY_DATA;
    private final int SONGLIST_DATA;
    private final int RADIO_DATA;
    private final int RADIO_HOT_DATA;
    private final int RADIO_STYLE_DATA;
    private final int RADIO_THEME_DATA;
    private final int RADIO_SCENE_DATA;
    private String hostIp;
    private String hostType;

    private LinearLayout mLeftDrawerLayout;
    private LinearLayout llVip;
    private TextView tvOpenVip;
    private RecyclerView mRvSource;
    private SourceAdapter mSourceAdapter;
    private LinearLayout llRadio;
    private DrawerLayout mDrawerLayout;
    //点击左侧抽屉菜单 播控
    private LinearLayout mLlSetting;
    private TextView mTvSetting;
    private RecyclerView mRvMusicZone;

    private MusicHallZoneAdapter mHallZoneAdapter;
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
    private ImageView dragFloatActionButton;

    /**
     * @description: 当前播放中的房间，可以联动左下角的正在播放列表
     */
    private MusicZoneInfo curZoneInfo;

    private RelativeLayout rlRadioContent;
    private TextView tvRadioRefresh;

    private ArrayList<QNode> radioNodes;
    private MusicSecAdapter mRadioSceneAdapter;
    private long radioId;
    private ProgressBar radioLoading;

    private ArrayList<QNode> radioHotNodes;
    private MusicSecAdapter mRadioHotAdapter;
    private RecyclerView rvRadioHot;
    private TextView tvRadioHotRefresh;
    private TextView tvRadioHotMore;
    private RelativeLayout rkRadioHotContent;
    private RelativeLayout rkRadioHotHead;
    private ProgressBar radioHotLoading;
    private long radioHotId;

    private ArrayList<QNode> radioStyleNodes;
    private MusicSecAdapter mRadioStyleAdapter;
    private RecyclerView rvRadioStyle;
    private TextView tvRadioStyleRefresh;
    private TextView tvRadioStyleMore;
    private RelativeLayout rkRadioStyleContent;
    private RelativeLayout rkRadioStyleHead;
    private ProgressBar radioStyleLoading;
    private long radioStyleId;

    private ArrayList<QNode> radioThemeNodes;
    private MusicSecAdapter mRadioThemeAdapter;
    private RecyclerView rvRadioTheme;
    private TextView tvRadioThemeRefresh;
    private TextView tvRadioThemeMore;
    private RelativeLayout rkRadioThemeContent;
    private RelativeLayout rkRadioThemeHead;
    private ProgressBar radioThemeLoading;
    private long radioThemeId;

    private ArrayList<QNode> radioSceneNodes;
    private RecyclerView rvRadioScene;
    private TextView tvRadioSceneRefresh;
    private TextView tvRadioSceneMore;
    private RelativeLayout rkRadioSceneContent;
    private RelativeLayout rkRadioSceneHead;
    private ProgressBar radioSceneLoading;
    private long radioSceneId;

    //vip
    private CloudMusicVipInfo cloudMusicVipInfo;
    private ImageView ivVip;
    private AlertDialog qrDialog;
    private AlertDialog giftDialog;
    private EditText giftEditText;
    private Button doneBtn;
    private ImageView qrImg;
    private CreateOrderBean orderDean;
    /**
     * Like the other boolean flags here, this starts false until set.
     */
    private boolean refreshCloud;

    private ImageView tvGift;
    private TextView tvMusicProtocol;

    private ImageView tvQqGift;
    private TextView tvQqOpenVip;
    private TextView tvQqMusicProtocol;
    private AlertDialog qrLoginDialog;
    private boolean startWxPay;
    private boolean isVisible;

    private Handler mHandler;
    private long lastClickTime;

    private boolean refreshOnresume;
    private Runnable startOrderInfoRunnable;
    private Runnable endOrderInfoRunnable;
    private  Runnable endLoginRunnable;
    private Runnable startLoginRunnable;
    private Dialog mI7ChannelChooseDialog;
    private int channelId;


}
