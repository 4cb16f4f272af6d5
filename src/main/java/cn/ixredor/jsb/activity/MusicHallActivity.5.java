package cn.ixredor.jsb.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import cn.ixredor.jsb.R;
import cn.ixredor.jsb.IxredorApplication;
import cn.ixredor.jsb.adapter.MusicHallZoneAdapter;
import cn.ixredor.jsb.bean.VipInfoBean;
import cn.ixredor.jsb.common.CircleImageView;
import cn.ixredor.jsb.common.CommandUtils;
import cn.ixredor.jsb.common.CommonParam;
import cn.ixredor.jsb.common.ToastUtils;
import cn.ixredor.jsb.common.Utils;
import cn.ixredor.jsb.common.IxredorWXPayUtils;
import cn.ixredor.jsb.network.MusicZoneInfo;
import cn.ixredor.jsb.network.NetWorkCallBack;
import cn.ixredor.jsb.network.SearchHostInfo;
import cn.ixredor.jsb.util.musiczone.MusicUtils;
import cn.ixredor.jsb.weight.BaseActivity;
import cn.ixredor.jsb.weight.MarqueeText;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.zhangke.zlog.ZLog;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MusicHallActivity extends BaseActivity implements View.OnClickListener {

    private ImageView dragFloatActionButton;
    private int channelId;
    private String hostIp;
    private int hostPort;
    private String address;
    private String hostType;
    // 主机uuid
    private String uuid;
    // 运营商uuid
    private String vipUuid;
    /**
     * 左侧推荐文字描述
     */
    private TextView mTvRecommandMore;
    private IxredorApplication application;
    private Dialog mI7ChannelChooseDialog;

    private boolean refreshCloud;
    private LinearLayout llRadio;
    private LinearLayout llVip;

    public SearchHostInfo curHost;
    private MusicZoneInfo curZoneInfo;
    private MusicHallZoneAdapter mHallZoneAdapter;
    private CircleImageView mIvMusicImg;
    private ImageView mIvMusicState;
    private RecyclerView mRvMusicZone;
    private MarqueeText mTvHomeName;
    private MarqueeText mTvMusicName;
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
    private RelativeLayout rlMiguVip;
    private RelativeLayout rlNodeDir;
    private RelativeLayout rlQqVip;
    private RelativeLayout rlRadioContent;
    private RelativeLayout rlRecommandContent;
    private RelativeLayout rlRecommandHead;
    private RecyclerView rvSonglist;
    private RecyclerView rvSonglistClassify;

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

        // Only cloud types 3 and 4 touch the floating button. For other types it keeps whatever
        // visibility it had.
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

        // Branch order matters. An M7 host on cloud type 4 without music VIP is caught here, so
        // the later M7 type-4 branch is reached only by VIP hosts that are not logged in.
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

            // Type 3 hides both VIP entries and checks the account instead. Types 4 and 254 show
            // the QQ entry and refresh the VIP details.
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

            // Each branch returns early, so any section it does not set keeps its previous
            // visibility. In this branch that covers song lists and radio.
            return;
        } else if (Utils.isAndroidHost(hostType) && (curHost.getCloudType() == 254 ||
                (curHost.getCloudType() == 3 && !curHost.isMusicVip()) ||
                (curHost.getCloudType() == 4 && (!curHost.isMusicVip() || curHost.getLogin() != 1)))) {

            // Android hosts keep the node directory but hide every other section, including the
            // VIP entry.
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

            // The login check comes first, so a host that is not logged in and also lacks VIP gets
            // only the login toast.
            if (curHost.getLogin() != 1) {
                ToastUtils.showToast("用户未登录,请在控制屏上,扫码登录");
            } else if (!curHost.isMusicVip()) {
                ToastUtils.showToast("未开通悠达会员,开通后可以聆听更多曲库");
            }
            return;
        } else if (Utils.isM7Host(hostType) && curHost.getCloudType() == 4 && curHost.getLogin() != 1) {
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

            rlNodeDir.setVisibility(View.VISIBLE);
            rlRecommandContent.setVisibility(View.VISIBLE);
            rlRecommandHead.setVisibility(View.VISIBLE);

            rkRankHead.setVisibility(View.VISIBLE);
            rkRankContent.setVisibility(View.VISIBLE);
            llVip.setVisibility(View.GONE);
            getFirLevelData();

            // 免费V1云显示的时候 不显示后面所有内容
            if (curHost.getCloudType() != 1) {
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
                // The radio content block stays hidden in both branches.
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

            // This overrides the rank visibility set above. Types 3 and 254 hide it, 4 shows it,
            // and only other types fetch recommendations from info.json.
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
     * This refreshes the host's cloud music only when the account reports VIP. Errors are only
     * logged.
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
        String url = CommonParam.ISJSB ? (CommonParam.JSB_PREFIX_CLOUD_MUSIC + "info.json") : (CommonParam.PREFIX_CLOUD_MUSIC + "info.json");

        OkHttpUtils
                .get()
                .url(url)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int i) {
                        Log.d("MusicHallActivity", "onError: " + e.getMessage());
                        // On failure the recommendations are still redrawn from whatever the
                        // application already holds.
                        updateRecommand();
                    }

                    @Override
                    public void onResponse(String response, int i) {
                        // A null response leaves the recommendations untouched.
                        if (response != null) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                String cloudType = jsonObject.optString("cloudType");


                                // cloudType arrives as a string and is stored in protocolId as an
                                // int.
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
        for (SearchHostInfo item : application.hostList) {

            // There is no break, so the last host with a matching uuid wins.
            if (item.getUuid().equals(curZoneInfo.getHost().getUuid())) {
                curHost = item;
            }
        }

        // The zone's own host is used only while curHost is still null. If that is also null, the
        // page closes.
        if (curHost == null) {
            curHost = curZoneInfo.getHost();
        }

        if (curHost == null) {
            this.finish();
            return;
        }
        hostIp = curHost.getHostIp();
        hostPort = curHost.getHostPort();
        // Integer plus String concatenates rather than adds: iphoneId 3 and channel "0A" give the
        // address "30A".
        address = (curHost.getIphoneId() + curZoneInfo.getChannelId());
        hostType = curHost.getHostType();
        uuid = curHost.getUuid();

        mTvHomeName.setText(curZoneInfo.getMusicZoneName());

        // The channel id is a hex string, so "0A" becomes 10. A non-hex value throws
        // NumberFormatException here.
        channelId = Integer.parseInt(curZoneInfo.getChannelId(), 16);

        // 查询当前分区播放信息
        if (Utils.isNewNetHost(hostType) || Utils.isAndroidHost(hostType)) {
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
            CommandUtils.getSystemInfo(hostIp, hostPort, curHost);
        }
    }

    private void initMusicZone() {
        // The adapter and its listeners are built once. Later calls only redraw it.
        if (mHallZoneAdapter == null) {
            mHallZoneAdapter = new MusicHallZoneAdapter(this, application.musicZoneInfos);
            mHallZoneAdapter.setOnChannelPowerClickListener(new MusicHallZoneAdapter.OnChannelPowerClickListener() {
                @Override
                public void onPowerClick(View view, int position) {
                    Log.d("MusicHallActivity", "dispatchTouchEvent onPowerClick: " + view.getHeight() + "---Y---" + view.getRotationY());
                    // The position indexes application.musicZoneInfos at click time, so that list
                    // must stay in step with what the adapter shows.
                    MusicZoneInfo musicZoneInfo = application.musicZoneInfos.get(position);
                    int isPowerOn = musicZoneInfo.getIsPowerOn();
                    String channelId = musicZoneInfo.getChannelId();
                    SearchHostInfo searchHostInfo = musicZoneInfo.getHost();
                    int iphoneId = searchHostInfo.getIphoneId();
                    String ip = searchHostInfo.getHostIp();
                    int port = searchHostInfo.getHostPort();
                    // The address is built by setAddress from the channel parsed as hex, so "0A"
                    // is passed as 10.
                    String address = CommandUtils.setAddress(iphoneId, Integer.parseInt(channelId, 16));
                    // 60/63 类型主机关机时，双通道主机需先选择通道
                    if (("60".equalsIgnoreCase(musicZoneInfo.getHost().getHostType())
                            || "63".equalsIgnoreCase(musicZoneInfo.getHost().getHostType())) && isPowerOn == 0) {

                        // A powered-off 60/63 host with two channels asks which channel to open.
                        // With any other count it powers on with 1.
                        if (searchHostInfo.getChannelCount() == 2) {//选择通道
                            showI7ChooseChannel(searchHostInfo);
                        } else {
                            MusicUtils.changeChannelPower(ip, port, address, 1, searchHostInfo);
                        }

                    } else {

                        // Every other press toggles power: 0 sends 1, and any other value sends 0.
                        MusicUtils.changeChannelPower(ip, port, address, isPowerOn == 0 ? 1 : 0, searchHostInfo);

                    }

                    // A zone that was off becomes the current zone and the page reloads at once.
                    // This also happens when the channel dialog is still open and no channel has
                    // been chosen.
                    if (isPowerOn == 0) {
                        application.curMusicZoneInfo = musicZoneInfo;
                        initData();
                    }

                }

                // 对应UI上面的切换分区
                @Override
                public void onChannelChange(int position) {
                    Log.d("MusicHallActivity", "dispatchTouchEvent onChannelChange: ");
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
        Log.d("MusicHallActivity", "dispatchTouchEvent: " + event.getAction() + "---Y---" + event.getY());

        // This only logs. The event is passed on and the result is returned unchanged.
        return super.dispatchTouchEvent(event);
    }

    /**
     * 选择通道
     *
     * @param searchHostInfo
     */
    private void showI7ChooseChannel(SearchHostInfo searchHostInfo) {
        final String[] item = {"双通道全开", "打开通道一", "打开通道二"};
        AlertDialog.Builder builder = new AlertDialog.Builder(MusicHallActivity.this);
        builder.setItems(item, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                String ip = searchHostInfo.getHostIp();
                int port = searchHostInfo.getHostPort();
                // Indexes follow the item array: 0 sends both "00" and "01", 1 sends "00", and 2
                // sends "01".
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
        // Any earlier chooser is dismissed so at most one is on screen. The field is cleared again
        // once a choice is made.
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
        // With no current zone the bar keeps its previous content.
        if (curZoneInfo == null) return;
        // An empty or null URL shows the default cover directly. Otherwise the default cover is
        // the placeholder while Glide loads.
        if (!TextUtils.isEmpty(curZoneInfo.getMusicPicUrl())) {
            Glide.with(this).load(curZoneInfo.getMusicPicUrl()).placeholder(R.drawable.play_album_bg).into(mIvMusicImg);
        } else {
            mIvMusicImg.setImageResource(R.drawable.play_album_bg);
        }
        mTvMusicName.setText(curZoneInfo.getMusicName());

        // Any value other than 0 takes the paused branch.
        if (curZoneInfo.getIsPause() == 0) {// 0播放中
            mIvMusicImg.roatatePause();
            mIvMusicState.setImageResource(R.drawable.selector_hall_pause);
        } else {// 1暂停
            mIvMusicImg.roatateStart();
            mIvMusicState.setImageResource(R.drawable.selector_hall_play);
        }
    }

}
