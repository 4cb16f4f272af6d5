package cn.ixredor.jsb.activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import cn.ixredor.jsb.R;
import cn.ixredor.jsb.IxredorApplication;
import cn.ixredor.jsb.common.CircleImageView;
import cn.ixredor.jsb.common.Utils;
import cn.ixredor.jsb.json.QNode;
import cn.ixredor.jsb.network.SearchHostInfo;
import cn.ixredor.jsb.util.SonnyJackDragView;
import cn.ixredor.jsb.weight.BaseActivity;
import cn.ixredor.jsb.weight.MarqueeText;
import cn.ixredor.jsb.weight.MyBanner;
import java.util.ArrayList;
import java.util.List;

/**
 * Music hall screen. The back key toggles a side drawer, and each content section (recommend, node
 * directory, rank, songlist, radio) is fetched on resume only while its list is still empty.
 */
public class MusicHallActivity extends BaseActivity implements View.OnClickListener {
    private DrawerLayout mDrawerLayout;
    private MarqueeText mTvHomeName;
    private TextView mCommonHeaderTitle,mTvRecommandMore,mTvRankMore;
    private ImageView mRightBtn;
    private TextView mTvRight;
    private LinearLayout mLeftDrawerLayout;

    private ArrayList<QNode> qNodes;
    private MyBanner mBanner;

    private ImageView mIvVoiceAi,mIvBack,mIvSearch;
    private TextView mTvNodeDirRefresh,mTvRecommandRefresh,mTvRankRefresh;
    private ProgressBar mNodeDirLoading,mRecommandLoading,mRankLoading;
    private RecyclerView rvSonglistClassify,rvSonglist,rvRadioHot,rvRadioScene,rvRadioTheme,rvRadioStyle;
    private RecyclerView mRvSource,mRvRecommand,mNodeDirRecyclerView,mRvRank,mRvMusicZone;
    private RelativeLayout rlRecommandHead,rlRecommandContent,rlNodeDir, rkRankHead, rkRankContent;
    public SearchHostInfo curHost;

    private TextView tvSonglistMore,tvSonglistRefresh,tvRadioHotMore,tvRadioHotRefresh,tvRadioSceneMore,tvRadioSceneRefresh;
    private TextView tvRadioThemeMore,tvRadioThemeRefresh,tvRadioStyleMore,tvRadioStyleRefresh,tvRadioRefresh;
    private ProgressBar songlistLoading,radioHotLoading,radioSceneLoading,radioThemeLoading,radioStyleLoading,radioLoading;
    private LinearLayout llRadio,llVip;
    private RelativeLayout rkSonglistHead,rkRadioHotHead,rkRadioSceneHead,rkRadioStyleHead,rkRadioThemeHead,rkSonglistContent,rkRadioHotContent,rkRadioSceneContent,rkRadioThemeContent,rkRadioStyleContent,rlRadioContent;

    private TextView tvOpenVip;
    private RadioButton rbMusicProtocol,rbQqMusicProtocol;
    private TextView tvMusicProtocol,tvQqMusicProtocol,tvQqOpenVip;
    private ImageView tvGift,tvQqGift;
    private RelativeLayout rlMiguVip,rlQqVip;
    private ImageView ivVip;

    private CircleImageView mIvMusicImg;
    private MarqueeText mTvMusicName;
    private ImageView mIvMusicState;
    private RelativeLayout mRlLevitateMusic;
    private ImageView mIvMusicZone;
    private TextView mTvMusicZone;
    private LinearLayout mLlMusicZone;
    private ImageView mIvSetting;
    private TextView mTvSetting;
    private LinearLayout mLlSetting;
    private ImageView dragFloatActionButton;

    /**
     * isVisible is false before the first resume and after every pause, so each return to the
     * foreground runs checkShowDatas once. The other two flags are one-shot requests that onResume
     * consumes.
     */
    private boolean isVisible,refreshOnresume,startWxPay;
    private ProgressDialog mDialog;
    private String hostType;
    private ArrayList<Object> recommandList;
    private ArrayList<QNode> rankNodes;
    private ArrayList<QNode> radioNodes;

    private Handler mHandler;
    private IxredorApplication application;
    private List<QNode> songlistClassifyNodes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_music_hall);
        application = IxredorApplication.getInstance();
        registReceiver();
        initView();
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on the first resume and after every pause, not on every resume call while already
        // visible.
        if(!isVisible){
            checkShowDatas();
        }
        isVisible=true;
        if(refreshOnresume){
            changeMusicZoneUi();
            refreshOnresume=false;
        }
        // The flag is cleared before queryResult so a later resume does not query the same payment
        // again.
        if(startWxPay){
            startWxPay=false;
            queryResult();
        }
    }

    /**
     * qNodes, recommandList, rankNodes, radioNodes, songlistClassifyNodes and curHost are
     * dereferenced without null checks, so they must be assigned before the first onResume. Only
     * empty lists trigger a fetch; data already loaded is kept.
     */
    private void checkShowDatas() {
        if(qNodes.size()==0){
            // With an M7 host on cloud type 4 that is not logged in, every section is hidden and
            // nothing is fetched. Any other host with no first-level nodes fetches them.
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
                // Rank, radio and songlist-classify data are requested only when login is 1.
                // Recommend data is requested regardless of login.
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
        // Clearing this makes the next onResume re-check and refill empty sections.
        isVisible=false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unRegistReceiver();
        if (mIvMusicImg != null) {
            mIvMusicImg = null;
        }
        // Passing null removes every pending callback and message, so nothing posted to mHandler
        // runs after destroy. mHandler must be non-null here.
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * The dialog is dismissed and dropped only while it is showing and the activity is not
     * finishing. Otherwise the instance is kept and reused by dialogShow.
     */
    public void cancelDialog(){
        if(mDialog!=null&&mDialog.isShowing()&&!isFinishing()){
            mDialog.dismiss();
            mDialog=null;
        }
    }

    /**
     * The existing dialog is reused and only its message changes. This lets repeated calls update
     * the text instead of stacking dialogs.
     */
    public void dialogShow(String showText){
        if(mDialog==null){
            mDialog=new ProgressDialog(MusicHallActivity.this);
        }
        mDialog.setMessage(showText);
        // Showing a dialog on a finishing activity can throw a BadTokenException, so show is
        // skipped then. The message is still set.
        if(!isFinishing()){
            mDialog.show();
        }
    }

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
        // The floating VIP button starts INVISIBLE and is added by SonnyJackDragView rather than
        // by the layout. It opens CloudVipInfoActivity with curHost as the "curHost" parcelable,
        // which is null if curHost was never set.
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
        // The radio block stays hidden until radio data is available.
        llRadio.setVisibility(View.GONE);
        rlRadioContent= findViewById(R.id.rl_radio_content);

        // These section initialisers run last, so every view field above is already bound when
        // they run.
        initRecommend();
        initFirLevel();
        initSonglist();
        initRadioHot();
        initRadioScene();
        initRadioSytle();
        initRadioTheme();
        initRank();
    }

    private void initData() {
        // Without a current music zone the screen has nothing to show and closes. When finish() is
        // called from onCreate, Android goes straight to onDestroy without onResume, so
        // checkShowDatas never runs in that case.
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
        // Returning true consumes the back key, so back never finishes this activity. Leaving the
        // screen has to go through another control.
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


}
