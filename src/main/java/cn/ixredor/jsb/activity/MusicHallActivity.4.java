package cn.ixredor.jsb.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import cn.ixredor.jsb.CloudSongsActivity;
import cn.ixredor.jsb.PlayMusicActivity2;
import cn.ixredor.jsb.R;
import cn.ixredor.jsb.RecommandActivity;
import cn.ixredor.jsb.SettingActivity;
import cn.ixredor.jsb.IxredorApplication;
import cn.ixredor.jsb.bean.CloudMusicVipInfo;
import cn.ixredor.jsb.common.CommConst;
import cn.ixredor.jsb.common.CommandUtils;
import cn.ixredor.jsb.common.ProtocolUtils;
import cn.ixredor.jsb.common.ToastUtils;
import cn.ixredor.jsb.common.IxredorVoiceUtils;
import cn.ixredor.jsb.fragment.AIUIFragment;
import cn.ixredor.jsb.json.QNode;
import cn.ixredor.jsb.network.MusicZoneInfo;
import cn.ixredor.jsb.network.SearchHostInfo;
import cn.ixredor.jsb.util.musiczone.MusicUtils;
import cn.ixredor.jsb.weight.BaseActivity;
import java.util.ArrayList;

/**
 * Music hall screen for one host and zone. Every click is routed through onClick, which applies a
 * single shared debounce before dispatching on the view id.
 */
public class MusicHallActivity extends BaseActivity implements View.OnClickListener {
    private String address;

    public SearchHostInfo curHost;
    private MusicZoneInfo curZoneInfo;
    private int hostPort;
    private String hostIp;
    private long lastClickTime; // 用于点击事件太快
    private IxredorApplication application;
    private Handler mHandler;

    private DrawerLayout mDrawerLayout;
    private LinearLayout mLeftDrawerLayout;
    private ArrayList<QNode> qNodes;

    private String vipUuid;
    private CloudMusicVipInfo cloudMusicVipInfo;

    private boolean refreshCloud;

    private ProgressBar mNodeDirLoading;
    private ProgressBar mRankLoading;
    private ProgressBar mRecommandLoading;
    private TextView mTvNodeDirRefresh;
    private TextView mTvRankRefresh;
    private TextView mTvRecommandRefresh;
    private ProgressBar radioHotLoading;
    private ProgressBar radioLoading;
    private ProgressBar radioSceneLoading;
    private ProgressBar radioStyleLoading;
    private ProgressBar radioThemeLoading;
    private RadioButton rbMusicProtocol;
    private RadioButton rbQqMusicProtocol;
    private ProgressBar songlistLoading;
    private TextView tvRadioHotRefresh;
    private TextView tvRadioRefresh;
    private TextView tvRadioSceneRefresh;
    private TextView tvRadioStyleRefresh;
    private TextView tvRadioThemeRefresh;
    private TextView tvSonglistRefresh;


    @Override
    public void onClick(View v) {
        // Clicks that arrive within 500 ms of the last accepted click are dropped. Only accepted
        // clicks update lastClickTime, so a steady stream of fast taps still lets one through
        // every 500 ms.
        if (System.currentTimeMillis() - lastClickTime < 500) {
            Log.d("MusicHallActivity", "onClick: 操作太快");
        } else {
            lastClickTime = System.currentTimeMillis();
            switch (v.getId()){
                case R.id.tv_open_vip:
                    // When the host reports cloud type 254, this button does not open the migu VIP
                    // flow. It asks the host to switch its library to qqmusic instead.
                    if (curHost.getCloudType() == 254 ){
                        ToastUtils.showToast("正在为您切换到QQ音乐库,请稍后");
                        CommandUtils.refreshCloud("qqmusic",curHost.getHostIp(),curHost.getHostPort(),curHost.getAddress(),curHost);
                    }else {
                        // The migu VIP flow opens only after the music protocol box is checked.
                        // Otherwise the user is asked to read and agree to it first.
                        if (rbMusicProtocol.isChecked()) {
                            openVip("migu");
                        } else {
                            ToastUtils.showToast(getString(R.string.read_and_agree_music_protocol));
                        }
                    }

                    break;
                case R.id.tv_gift:
                    // Same rule as the open-VIP button: cloud type 254 switches to qqmusic, and
                    // any other type needs the protocol box checked.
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
                    // The application's host number is set before the settings screen starts, so
                    // that screen can read the current host from it.
                    application.setNo(curHost.getNo());
                    Intent intent = new Intent(this, SettingActivity.class);
                    Bundle bundle = new Bundle();
                    // The address extra is the host's iphoneId and the zone's channelId joined as
                    // strings.
                    bundle.putString("address",curHost.getIphoneId()+curZoneInfo.getChannelId());
                    if (curHost != null) {
                        bundle.putString("hostType", curHost.getHostType());
                    }
                    bundle.putParcelable("musicZoneInfo", curZoneInfo);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    break;
                }
                case R.id.iv_search:
                    // The progress dialog is closed after a fixed 2000 ms, whether or not the host
                    // search has finished by then.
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
                    Intent intent = new Intent(this, SearchSongsActivity.class);
                    intent.putExtra("address", address);
                    intent.putExtra("hostIp", hostIp);
                    // The search screen gets the fixed CommConst.SERVER_PORT rather than the
                    // hostPort field.
                    intent.putExtra("hostPort", CommConst.SERVER_PORT);
                    intent.putExtra("host",curHost);
                    startActivity(intent);
                    break;
                }
                case R.id.tv_rank_more: {
                    Intent intent = new Intent(this, CloudSongsActivity.class);
                    Bundle bundle = new Bundle();
                    // With no first-level nodes loaded, nothing opens. The click still counts for
                    // the debounce, because lastClickTime was already updated.
                    if (qNodes.size() == 0) {
                        return;
                    }
                    // The loop does not stop at the first match, so the last node named 排行榜, 排行 or
                    // 榜单 wins. If none matches, "position" is left out of the bundle.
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
                    // Cloud types 3 and 4 show recommendations through the "推荐" node of
                    // CloudSongsActivity. All other types use RecommandActivity, which receives no
                    // node list.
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
                // All four radio "more" buttons open the same "电台" node. The button that was
                // clicked is not passed on.
                case R.id.tv_radio_scene_more:
                case R.id.tv_radio_theme_more:
                case R.id.tv_radio_style_more:
                case R.id.tv_radio_hot_more: {
                    Intent intent = new Intent(this, CloudSongsActivity.class);
                    Bundle bundle = new Bundle();
                    if (qNodes.size() == 0) {
                        return;
                    }
                    // The last node named 电台 wins. If none matches, "position" is absent.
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
                    // Once the node list exists, only the rank section is fetched again. Without
                    // it, the first-level directory must be loaded first, so its spinner is shown
                    // as well.
                    if (qNodes.size() > 0) {
                        getRankData();
                    }else{
                        mNodeDirLoading.setVisibility(View.VISIBLE);
                        getFirLevelData();
                    }

                    break;
                case R.id.tv_recommand_refresh:
                    mRecommandLoading.setVisibility(View.VISIBLE);
                    mTvRecommandRefresh.setVisibility(View.GONE);
                    // Same rule as the rank refresh: fetch recommendations directly only when
                    // nodes are already loaded.
                    if (qNodes.size() > 0) {
                        getRecommandData();
                    }else{
                        mNodeDirLoading.setVisibility(View.VISIBLE);
                        getFirLevelData();
                    }
                    break;
                case R.id.tv_node_dir_refresh:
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
                    // The last node named 歌单 wins. If none matches, "position" is absent.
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
                    // Hosts on the JSON protocol get an explicit command chosen from the zone's
                    // isPause flag: 1 sends pause, and any other value sends resume.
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
                                // Hosts not on the JSON protocol get a single play/pause message,
                                // and the host decides which state to enter.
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
                    // The same WebViewActivity is used for both protocol pages. startHome 0 is
                    // passed to it along with the page address.
                    intent.putExtra("adUrl", "http://data.example/user-policy.html");
                    intent.putExtra("startHome", 0);
                    startActivity(intent);
                    break;
                }
                case R.id.tv_qq_open_vip: {

                    // The QQ VIP screen needs two things: the QQ protocol box checked and
                    // isQQLogin() returning true. When isQQLogin() is false, nothing is started
                    // from here.
                    if (rbQqMusicProtocol.isChecked()) {
                        if (isQQLogin()) {
                            Intent intent = new Intent(this, OpenQqVipActivity.class);
                            intent.putExtra("uuid", vipUuid);
                            intent.putExtra("curHost", curHost);
                            // platApiInfo and user come from cloudMusicVipInfo, so that object
                            // must already be set when this button is used.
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
                    // The QQ gift dialog has the same preconditions as the QQ VIP screen. Unlike
                    // the migu gift, it is also given the platform API info.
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
                    songlistLoading.setVisibility(View.VISIBLE);
                    tvSonglistRefresh.setVisibility(View.GONE);
                    getSonglistClassifyData();
                    break;
                case R.id.tv_home_name:
                    openLeftLayout();
                    break;
                case R.id.tv_radio_refresh:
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
     * The voice helpers are pointed at the current zone and its host each time the AIUI dialog is
     * shown.
     */
    private void showAIUIFragment(){
        AIUIFragment aiuiFragment = new AIUIFragment();
        aiuiFragment.show(getSupportFragmentManager(),"aiuiFragment");
        IxredorVoiceUtils.curRoom = curZoneInfo;
        IxredorVoiceUtils.setMusicZoneInfo(curZoneInfo);
        IxredorVoiceUtils.setSearchHostInfo(curZoneInfo.getHost());
    }

    /**
     * The application-wide playback fields are filled from the current zone before the player
     * screen starts. mainHostIp keeps this screen's hostIp, while hostIp takes the zone's own host
     * IP.
     */
    private void startPlayMusicActivity(){
        Intent intent = new Intent(this, PlayMusicActivity2.class);
        Bundle bundle = new Bundle();
        application.no = curZoneInfo.getNo();
        application.mainHostIp = hostIp;
        application.hostIp = curZoneInfo.getHostIP();
        application.src = curZoneInfo.getSoundSrc();
        // The zone's channelId is stored on the application as an Integer under the name address.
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
        // Tapping the home name toggles the left drawer: it closes the drawer if open and opens it
        // otherwise.
        if (mDrawerLayout.isDrawerOpen(mLeftDrawerLayout)){
            mDrawerLayout.closeDrawer(mLeftDrawerLayout);
        }else {
            mDrawerLayout.openDrawer(mLeftDrawerLayout);
        }
    }

}
