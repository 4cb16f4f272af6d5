package cn.ixredor.jsb.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.ixredor.jsb.CloudDirListActivity;
import cn.ixredor.jsb.CloudSongsActivity;
import cn.ixredor.jsb.MusicListActivity;
import cn.ixredor.jsb.R;
import cn.ixredor.jsb.IxredorApplication;
import cn.ixredor.jsb.adapter.MusicNodeDirAdapter;
import cn.ixredor.jsb.adapter.MusicRecommandAdapter;
import cn.ixredor.jsb.adapter.MusicSecAdapter;
import cn.ixredor.jsb.bean.CreateOrderBean;
import cn.ixredor.jsb.bean.PackageInfoBean;
import cn.ixredor.jsb.bean.PayPackageInfo;
import cn.ixredor.jsb.bean.WXPayApiArg;
import cn.ixredor.jsb.common.CommandUtils;
import cn.ixredor.jsb.common.ToastUtils;
import cn.ixredor.jsb.common.IxredorWXPayUtils;
import cn.ixredor.jsb.json.QNode;
import cn.ixredor.jsb.json.Recommand;
import cn.ixredor.jsb.manager.MusicResManager;
import cn.ixredor.jsb.network.Constant;
import cn.ixredor.jsb.network.MusicZoneInfo;
import cn.ixredor.jsb.network.NetWorkCallBack;
import cn.ixredor.jsb.network.SearchHostInfo;
import cn.ixredor.jsb.weight.BaseActivity;
import cn.ixredor.jsb.weight.GallerySnapHelper;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.zhangke.zlog.ZLog;
import java.util.ArrayList;
import java.util.List;

/**
 * Music hall screen showing the host's first-level nodes, a recommendation row and three radio
 * rows (hot, theme, scene). Every item click needs curHost to be set; otherwise a toast says no
 * music host was found.
 */
public class MusicHallActivity extends BaseActivity implements View.OnClickListener {

    private RecyclerView rvRadioHot;
    private ArrayList<QNode> radioHotNodes;
    private MusicSecAdapter mRadioHotAdapter;

    private RecyclerView rvRadioTheme;
    private ArrayList<QNode> radioThemeNodes;
    private MusicSecAdapter mRadioThemeAdapter;

    private RecyclerView rvRadioScene;
    private ArrayList<QNode> radioSceneNodes;
    private MusicSecAdapter mRadioSceneAdapter;

    private MusicHallReceiver mReceiver;
    /**
     * Builds the theme row on the first call and only refreshes it after that. The adapter keeps
     * the radioThemeNodes reference it was built with, so new data must be written into that same
     * list, not into a replacement list.
     */
    private void initRadioTheme() {
        if (mRadioThemeAdapter == null) {
            mRadioThemeAdapter = new MusicSecAdapter(MusicHallActivity.this, radioThemeNodes);
            // Three rows scrolling sideways, with a snap helper so the row stops on whole items.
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
                        // At this level the node is its own parent, so parentName repeats the node
                        // name.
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

    /**
     * Same pattern as initRadioTheme. Data must be written into radioSceneNodes in place for the
     * later notifyDataSetChanged calls to show it.
     */
    private void initRadioScene() {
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

    /**
     * Same pattern as initRadioTheme. Data must be written into radioHotNodes in place for the
     * later notifyDataSetChanged calls to show it.
     */
    private void initRadioHot() {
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

    private RecyclerView mRvRecommand;
    private ArrayList<Object> recommandList;
    private MusicRecommandAdapter mRecommandAdapter;

    private TextView mTvRecommandRefresh;
    private TextView mTvNodeDirRefresh;


    /**
     * Removing any pending message 2 before sending a new one merges rapid repeat calls into a
     * single refresh.
     */
    private void updateRecommand() {
        mHandler.removeMessages(2);
        mHandler.sendEmptyMessage(2);
    }


    /**
     * The recommendation list mixes QNode and Recommand entries. A QNode opens a directory and
     * needs a logged-in host. Any other entry is cast to Recommand and opens a track list without
     * a login check.
     */
    private void initRecommend() {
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
                            // Every non-QNode entry is assumed to be a Recommand; another type
                            // here would throw ClassCastException.
                            Recommand recommand = (Recommand) recommandList.get(position);
                            Intent intent = new Intent(MusicHallActivity.this, MusicListActivity.class);
                            // The JSON form is only used for the debug log below. The Recommand
                            // object itself goes to the next screen as an extra.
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

    /**
     * Asks the user to log in. Confirming sends the cloud login command for "qqmusic" to the
     * current host, so curHost must be set whenever this dialog can appear.
     */
    private void askLogin() {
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

    private RecyclerView mNodeDirRecyclerView;
    private MusicNodeDirAdapter mNodeDirAdapter;
    private ArrayList<QNode> qNodes;
    private ProgressBar mNodeDirLoading;
    public SearchHostInfo curHost;
    private MusicZoneInfo curZoneInfo;
    private String hostIp;
    private int hostPort;
    /**
     * Shows cached first-level nodes at once, then always asks the host for fresh ones. Cached
     * rank, songlist classification and radio data are only loaded when the host is logged in. If
     * nothing is cached, the screen keeps its previous content until the reply arrives.
     */
    private void getFirLevelData() {
            List<QNode> firLevelNodeList = MusicResManager.getInstance().getNodeListById(curHost.getUuid(), 0L);
            if (firLevelNodeList != null) {
                // qNodes is cleared and refilled in place because mNodeDirAdapter holds this same
                // list.
                qNodes.clear();
                qNodes.addAll(firLevelNodeList);
                checkFirLever();
                if (mNodeDirAdapter != null) {
                    mNodeDirAdapter.notifyDataSetChanged();
                }

                getLocolRecommandData();

                //登陆了才去获取榜单数据
                if (curHost.getLogin() == 1) {
                    getCacheRankData();

                    getCacheSonglistClassifyData();

                    getCacheRadioData();

                }
            }

        CommandUtils.getDirNodeList(hostIp, hostPort, address, 0L, ""
                , 1, 0, 16, 5
                , curHost);
        // message 4: first-level node list request timed out
        mHandler.removeMessages(4);
        // Removing any pending timeout first means repeated calls leave only one timeout pending,
        // counted from the latest request.
        mHandler.sendEmptyMessageDelayed(4, 5000);
    }

    /**
     * Always hides the loading spinner. An empty node list shows the refresh prompts for both the
     * node row and the recommendation row, then checks the rank and recommendation state.
     */
    private void checkFirLever() {
        mNodeDirLoading.setVisibility(View.GONE);
        if (qNodes.size() > 0) {
            mTvNodeDirRefresh.setVisibility(View.GONE);
        } else {
            mTvNodeDirRefresh.setVisibility(View.VISIBLE);
            mTvRecommandRefresh.setVisibility(View.VISIBLE);
            checkRank();
            checkRecommand();
        }
    }

    /**
     * Two-row horizontal grid of first-level nodes. A click passes the whole qNodes list and the
     * clicked position to CloudSongsActivity, so the position must index that same list.
     */
    private void initFirLevel() {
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

    private Handler mHandler;

    private String address;

    /**
     * The receiver is created and registered only once. Later calls do nothing while mReceiver is
     * set.
     */
    public void registReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Constant.WIFI_SET_RECEIVER);
        filter.addAction(Constant.MUSIC_ZONE_PLAY_RECEIVER);
        filter.addAction(Constant.MUSIC_ZONE_REFRESH_RECEIVER);
        filter.addAction(Constant.MOVETO_PLAYMUSICACTIVITY_RECEIVER);
        filter.addAction(Constant.HOST_LOGOUT_RECEIVER);
        filter.addAction(Constant.REFRESH_CLOUD_RECEIVER);
        filter.addAction("cn.ixredor.yodarsmart.wxpay.result");

        if (mReceiver == null) {
            mReceiver = new MusicHallReceiver();
            registerReceiver(mReceiver, filter);
        }
    }

    public void unRegistReceiver() {
        if (mReceiver != null) {
            unregisterReceiver(mReceiver);
        }
    }

    /**
     * Shows the query dialog, runs the first result check after 2 s, and schedules the end
     * runnable at 60 s.
     */
    private void queryResult(){
        dialogShow("支付结果查询中...");
        mHandler.postDelayed(startOrderInfoRunnable,2000);
        mHandler.postDelayed(endOrderInfoRunnable,60000);
    }

    private String vipUuid;
    /**
     * Only the first entry of the returned package list is ordered. An empty list does nothing,
     * and an error is only logged.
     */
    private void openVip(final String plat) {
        IxredorWXPayUtils.getPackageInfo(plat, new NetWorkCallBack<PackageInfoBean>() {
            @Override
            public void onSuccess(PackageInfoBean bean) {
                ZLog.i("MusicHallActivity", "93:"+new Gson().toJson(bean));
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

    private CreateOrderBean orderDean;
    /**
     * A null package skips the order. A reply with a non-zero errcode only shows its errmsg. On
     * success the order is kept in orderDean before the WeChat pay request is sent.
     */
    private void createOrder(String plat,PayPackageInfo payPackageInfo){
        if (payPackageInfo != null){
            IxredorWXPayUtils.createOrder("YOUR_WX_APP_ID",vipUuid,payPackageInfo.getId(),payPackageInfo.getPrice(),payPackageInfo.getTitle(),payPackageInfo.getDetail(),"",plat,null,new NetWorkCallBack<CreateOrderBean>() {

                @Override
                public void onSuccess(CreateOrderBean bean) {
                    ZLog.i("MusicHallActivity", "75:"+new Gson().toJson(bean));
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

    /**
     * The pay request goes out only when WeChat is installed and reports at least the required API
     * level. Otherwise the user is told to upgrade WeChat. Each PayReq field is copied one to one
     * from the server's pay arguments.
     */
    private void startWePay(WXPayApiArg wxPayApiArg){
        IWXAPI wx_api = IxredorApplication.wx_api;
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

    private Runnable startOrderInfoRunnable;

    private Runnable endOrderInfoRunnable;
}
