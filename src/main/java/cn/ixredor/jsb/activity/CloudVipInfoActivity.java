/*
 * Shows the cloud-music VIP state a host device reports and lets the user log that host in or out,
 * redeem gift codes, pay for a package and switch its music library. Commands go out through
 * CommandUtils. Replies come back as broadcasts that CloudVipInfoReceiver turns into WIFI_SET_ACK
 * messages for mHandler, which decodes the hex payload into JSON and dispatches on the method name
 * it contains. Timed work also runs on mHandler as pairs of runnables: one repeats a query and one
 * stops it after a deadline. The pairs poll login state every 2 s, order state every 2 s and VIP
 * info every 3 s during a library switch. Broadcasts that arrive between onStop and onResume are
 * dropped through the isStop flag.
 */
package cn.ixredor.jsb.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ixredor.jsb.R;
import cn.ixredor.jsb.IxredorApplication;
import cn.ixredor.jsb.bean.CloudMusicVipInfo;
import cn.ixredor.jsb.bean.CreateOrderBean;
import cn.ixredor.jsb.bean.OrderInfoBean;
import cn.ixredor.jsb.bean.PackageInfoBean;
import cn.ixredor.jsb.bean.PayPackageInfo;
import cn.ixredor.jsb.bean.PlatApiInfo;
import cn.ixredor.jsb.bean.QrCodeUtil;
import cn.ixredor.jsb.bean.UseGiftCodeBean;
import cn.ixredor.jsb.bean.WXPayApiArg;
import cn.ixredor.jsb.common.CommandUtils;
import cn.ixredor.jsb.common.StringUtils;
import cn.ixredor.jsb.common.ToastUtils;
import cn.ixredor.jsb.common.IxredorWXPayUtils;
import cn.ixredor.jsb.network.Constant;
import cn.ixredor.jsb.network.NetWorkCallBack;
import cn.ixredor.jsb.network.SearchHostInfo;
import cn.ixredor.jsb.tcpclient.HostTcpBean;
import cn.ixredor.jsb.tcpclient.TcpEngine;
import cn.ixredor.jsb.util.SavePhoto;
import cn.ixredor.jsb.weight.BaseActivity2;

import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener so a single onClick switch serves every view that initView
 * registers.
 */
public class CloudVipInfoActivity extends BaseActivity2 implements View.OnClickListener {

    /**
     * Marks a handler message whose obj is the raw reply text that the receiver forwarded from a
     * WIFI_SET_RECEIVER broadcast.
     */
    private static final int WIFI_SET_ACK = 101;
    private static final String TAG = CloudVipInfoActivity.class.getSimpleName();
    private RelativeLayout commHeadLayout;

    private ImageView leftBtn;
    private TextView commonHeaderTitle;
    private ImageView rightBtn;
    private TextView tvIsIxredorVip;
    private TextView tvPlat;
    private TextView tvVipName;
    private TextView tvIxredorVipExpires;
    private TextView tvIsVip;
    private TextView tvUserName;
    private TextView tvLoginState;
    private TextView tvVipExpires;
    private TextView vipTitle;
    private TextView vip1;
    private RadioButton rbMusicProtocol;
    private TextView tvMusicProtocol;
    private ImageView tvGift;
    private TextView tvOpenVip;
    private RelativeLayout rlMiguPay;
    private TextView vip2;
    private RadioButton rbQqMusicProtocol;
    private TextView tvQqMusicProtocol;
    private ImageView tvQqGift;
    private TextView tvQqOpenVip;
    private RelativeLayout rlQqPay;
    private TextView tvSwitchCloud;
    private LinearLayout llVip;
    /**
     * Host read from the "curHost" intent extra; every command sent from this screen uses its IP,
     * port and address.
     */
    private SearchHostInfo curHost;
    /**
     * The host's number, taken from curHost.getNo(). VIP replies whose uuid differs are ignored,
     * and it is passed as the device id when creating orders and redeeming gift codes.
     */
    private String uuid;
    /**
     * Last VIP info accepted from this host. It stays null until the first matching reply, which
     * is why the login, QQ gift and QQ open-VIP clicks check it first.
     */
    private CloudMusicVipInfo cloudMusicVipInfo;
    /**
     * Cloud type in use: 4 when the reply's plat is "qqmusic", 3 for any other plat, and -1 until
     * initData copies the host's cloud type.
     */
    private int curCloud = -1;
    private boolean startWxPay = false;
    /**
     * Cloud type recorded when a switch starts; -1 means no switch is pending. The handler
     * compares each new curCloud against it to detect that the switch finished.
     */
    private int lastCloud = -1;
    /**
     * Runs 90 s after switchCloud if the switch was never confirmed. It closes the progress
     * dialog, stops the 3 s VIP poll and still broadcasts REFRESH_CLOUD_RECEIVER so other screens
     * reload.
     */
    private Runnable switchTimerOutRunnable = new Runnable() {
        @Override
        public void run() {
            cancelDialog();
            mHandler.removeCallbacks(switchCloudRunnable);
            ToastUtils.showToast("请返回主界面重试");
            Intent intent = new Intent();
            intent.setAction(Constant.REFRESH_CLOUD_RECEIVER);
            sendBroadcast(intent);
        }
    };

    /**
     * Re-requests VIP info and reposts itself every 3 s until removed. switchCloud posts the first
     * run 6 s after the switch command.
     */
    private Runnable switchCloudRunnable = new Runnable() {
        @Override
        public void run() {
            refreshVipInfo();
            mHandler.postDelayed(this, 3000);
        }
    };
    /**
     * True between onStop and onResume; the receiver drops, rather than queues, any broadcast that
     * arrives while it is set.
     */
    private boolean isStop = false;
    /**
     * Bound to the main looper so every reply is parsed and applied to views on the UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == WIFI_SET_ACK) {
                String wifiRecvData = (String) msg.obj;
                // A length of at least 10 keeps substring(8, length - 2) from throwing: a
                // 10-character reply gives an empty string, and a 30-character reply keeps 20 hex
                // digits, which decode to 10 bytes.
                if (wifiRecvData != null && wifiRecvData.length() >= 10) {
                    wifiRecvData = wifiRecvData.substring(8, wifiRecvData.length() - 2);
                    // Upper-cases the hex digits before StringUtils.hexStringToByte converts each
                    // pair to one byte.
                    wifiRecvData = wifiRecvData.toUpperCase();
                    byte[] bytes = StringUtils.hexStringToByte(wifiRecvData);
                    try {
                        // UTF-8 is a charset every Java runtime must support, so the catch below
                        // is not expected to run; if it did, the hex text would be left in place.
                        wifiRecvData = new String(bytes, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    Log.d(TAG, "1345 wifiRecvData: " + wifiRecvData);
                    try {
                        // A reply carrying code -1 stops with the "not registered" toast. Text
                        // that is not JSON is only logged here and still falls through to the
                        // method checks below.
                        JSONObject jsonObject = new JSONObject(wifiRecvData);
                        if (jsonObject.has("code") && jsonObject.getInt("code") == -1) {
                            ToastUtils.showToast("设备未注册");
                            return;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Dispatch uses contains() on the whole reply text. The
                    // "cloud.music.loginState" branch must stay ahead of "cloud.music.login",
                    // because the shorter name also matches login-state replies.
                    if (wifiRecvData != null && wifiRecvData.contains("cloud.music.vipInfo")) {
                        try {
                            JSONObject jsonObject = new JSONObject(wifiRecvData);
                            JSONObject arg = jsonObject.optJSONObject("arg");
                            // A reply without "arg" makes arg null, so arg.toString() throws; the
                            // catch below then skips the whole update.
                            CloudMusicVipInfo cloudMusicVipInfo = new Gson().fromJson(arg.toString(), CloudMusicVipInfo.class);
                            Log.d(TAG, "handleMessage:  " + uuid + "  getUuid:" + cloudMusicVipInfo.getUuid());
                            Log.d(TAG, "handleMessage:  " + lastCloud + "  curCloud:" + curCloud);
                            // Applies only replies for this screen's host; replies for other hosts
                            // leave every view and field unchanged.
                            if (TextUtils.equals(cloudMusicVipInfo.getUuid(), uuid)) {
                                String plat = cloudMusicVipInfo.getPlat();
                            // Here the switch button is shown only while on cloud 3
                            // (non-"qqmusic"), so a switch can start only from that side.
                            if (TextUtils.equals(plat, "qqmusic")) {
                                    curCloud = 4;
                                    tvSwitchCloud.setText("切换至咪咕音乐库");
                                    tvSwitchCloud.setVisibility(View.GONE);
                            } else {
                                    curCloud = 3;
                                    tvSwitchCloud.setText("切换至QQ音乐库");
                                    tvSwitchCloud.setVisibility(View.VISIBLE);
                            }
                            // Example: switchCloud set lastCloud to 3 and this reply says
                            // "qqmusic", so curCloud becomes 4. The switch is done: the poll and
                            // the timeout are removed, the dialog closes, other screens are told
                            // to refresh and lastCloud returns to -1. A reply still on 3 only
                            // logs, and polling continues.
                            if (lastCloud != -1) {
                                if (lastCloud != curCloud) {
                                        Log.d(TAG, "handleMessage: 已切换" + lastCloud + "  curCloud:" + curCloud);
                                        ToastUtils.showToast("切换成功,若音乐数据未更新,请回主页后重新刷新音乐馆页面!");
                                        lastCloud = -1;
                                        mHandler.removeCallbacks(switchCloudRunnable);
                                        mHandler.removeCallbacks(switchTimerOutRunnable);
                                        cancelDialog();
                                    Intent intent = new Intent();
                                    intent.setAction(Constant.REFRESH_CLOUD_RECEIVER);
                                    sendBroadcast(intent);
                                } else {
                                        Log.d(TAG, "handleMessage: 未切换" + lastCloud + "  curCloud:" + curCloud);
                                }
                            }

                                // The local variable shadows the field, so the field is written
                                // through the qualified this.
                                CloudVipInfoActivity.this.cloudMusicVipInfo = cloudMusicVipInfo;
                                tvVipName.setText(cloudMusicVipInfo.getVipName());
                                tvIsIxredorVip.setText(cloudMusicVipInfo.isIxredorVip() ? "是" : "否");
                                tvPlat.setText(cloudMusicVipInfo.getPlat());
                                // An empty or null expiry string is shown as expired rather than
                                // as a blank field.
                                if (TextUtils.isEmpty(cloudMusicVipInfo.getIxredorVipExpires())) {
                                    tvIxredorVipExpires.setText("已过期");
                                } else {
                                    tvIxredorVipExpires.setText(cloudMusicVipInfo.getIxredorVipExpires());
                                }
                                // Only "qqmusic" shows the account panel and the QQ pay row; any
                                // other plat hides both pay rows and the account panel.
                                if(TextUtils.equals(plat,"qqmusic")){
                                    llQqMsg.setVisibility(View.VISIBLE);
                                    rlMiguPay.setVisibility(View.GONE);
                                    rlQqPay.setVisibility(View.VISIBLE);
                                    tvIsVip.setText(cloudMusicVipInfo.isVip() ? "是" : "否");
                                    if (TextUtils.isEmpty(cloudMusicVipInfo.getVipExpires())) {
                                        tvVipExpires.setText("已过期");
                                    } else {
                                        tvVipExpires.setText(cloudMusicVipInfo.getVipExpires());
                                    }
                                    // userLogin 1 labels the button as log out, and any other
                                    // value as log in; onClick reads the same field to choose the
                                    // action.
                                    tvLoginState.setText(cloudMusicVipInfo.getUserLogin() == 1 ? "退出登录" : "去登录");
                                    tvUserName.setText(cloudMusicVipInfo.getUser());
                                }else{
                                    llQqMsg.setVisibility(View.GONE);
                                    rlMiguPay.setVisibility(View.GONE);
                                    rlQqPay.setVisibility(View.GONE);
                                }
                                // The labels switch to "renew" only when the ixredor VIP flag is
                                // true; a later reply with false does not switch them back.
                                if(cloudMusicVipInfo.isIxredorVip()){
                                    vipTitle.setText("续费会员");
                                    tvQqOpenVip.setText("续费会员");
                                }

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } else if (wifiRecvData != null && wifiRecvData.contains("cloud.music.loginState")) {
                        //登录后回调
                        try {
                            JSONObject jsonObject = new JSONObject(wifiRecvData);
                            JSONObject arg = jsonObject.optJSONObject("arg");
                            String plat = arg.getString("plat");
                            int state = arg.getInt("state");
                            if (state == 1) {
                                mHandler.removeCallbacks(startLoginRunnable);
                                mHandler.removeCallbacks(endLoginRunnable);
                                dismissQrLoginDialog();
                                ToastUtils.showToast("登录成功");
                                refreshVipInfo();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (wifiRecvData != null && wifiRecvData.contains("cloud.music.login")) {
                        // A login reply carries the QR URL to scan and its lifetime in seconds. An
                        // empty URL does nothing; a missing key throws and is only logged.
                        try {
                            JSONObject jsonObject = new JSONObject(wifiRecvData);
                            JSONObject arg = jsonObject.optJSONObject("arg");
                            String qrCodeUrl = arg.getString("qrCodeUrl");
                            int expireSeconds = arg.getInt("expireSeconds");
                            if (TextUtils.isEmpty(qrCodeUrl)) {
                                return;
                            }
                            showLoginDialog(qrCodeUrl, expireSeconds);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (wifiRecvData != null && wifiRecvData.contains("cloud.music.logout")) {
                        // After a logout reply the VIP info is re-requested, and other components
                        // get HOST_LOGOUT_RECEIVER with this host's uuid in the extras.
                        refreshVipInfo();
                        Intent intent = new Intent();
                        intent.setAction(Constant.HOST_LOGOUT_RECEIVER);
                        Bundle bundle = new Bundle();
                        bundle.putString("uuid", uuid);
                        intent.putExtras(bundle);
                        sendBroadcast(intent);
                    }
                }
            }
        }
    };
    /**
     * Posted expireSeconds after the QR dialog opens; it stops the state poll and closes the
     * dialog once the QR code has expired.
     */
    private Runnable endLoginRunnable = new Runnable() {
        @Override
        public void run() {
            mHandler.removeCallbacks(startLoginRunnable);
            dismissQrLoginDialog();
        }
    };
    /**
     * Sends a login-state query every 2 s. It stops only when removed by a state-1 reply, by
     * endLoginRunnable, by closing the dialog or by onDestroy.
     */
    private Runnable startLoginRunnable = new Runnable() {
        @Override
        public void run() {
            checkLoginStatus();
            mHandler.postDelayed(this, 2000);
        }
    };
    /**
     * Polls the order every 2 s until it reports state 2 (paid) or endOrderInfoRunnable stops it at 60 s.
     */
    private Runnable startOrderInfoRunnable = new Runnable() {
        @Override
        public void run() {
            // Reposts before querying, so polling continues whatever the query does, until the
            // runnable is removed.
            mHandler.postDelayed(this, 2000);
            checkOrderStatus();
        }
    };
    /**
     * Posted 60 s after polling starts; it stops the order poll and closes the "querying payment"
     * progress dialog.
     */
    private Runnable endOrderInfoRunnable = new Runnable() {
        @Override
        public void run() {
            mHandler.removeCallbacks(startOrderInfoRunnable);
            cancelDialog();
        }
    };
    private CloudVipInfoReceiver receiver;
    private ImageView qrImg;
    private AlertDialog giftDialog;
    private AlertDialog qrDialog;
    private AlertDialog qrLoginDialog;
    /**
     * Order from the last successful createOrder; checkOrderStatus polls its orderId.
     */
    private CreateOrderBean orderDean;
    private LinearLayout llQqMsg;
    private EditText giftEditText;
    private Button doneBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cloud_vip_info);
        // The receiver is registered before initData sends the first VIP request, so the reply to
        // that request cannot arrive before anything is listening.
        registerReceiver();
        initView();
        initData();
    }

    /**
     * Registers for host replies and for the WeChat pay result action. The null check keeps a
     * second call from registering a second receiver.
     */
    private void registerReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Constant.WIFI_SET_RECEIVER);
        intentFilter.addAction("cn.ixredor.yodarsmart.wxpay.result");
        if (receiver == null) {
            receiver = new CloudVipInfoReceiver();
            registerReceiver(receiver, intentFilter);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
        // Clears every pending runnable and message, so no poll, timeout or reconnect runs against
        // a destroyed activity.
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Reads the host from the extras, sends the first VIP request and lays the screen out from the
     * host's stored cloud type until the reply replaces it.
     */
    private void initData() {
        curHost = getIntent().getExtras().getParcelable("curHost");
        uuid = curHost.getNo();
        if (curHost != null) {
            curCloud = curHost.getCloudType();
            CommandUtils.cloudMusicVipinfo(true, curHost.getHostIp(), curHost.getHostPort(), curHost.getAddress(), curHost);
            updateView();
        }
    }

    /**
     * Pre-reply layout based only on the host's cloud type. Types other than 3 and 4 leave the
     * views as inflated.
     */
    private void updateView() {
        if (curHost.getCloudType() == 3) {
            llQqMsg.setVisibility(View.GONE);
            rlMiguPay.setVisibility(View.VISIBLE);
            rlQqPay.setVisibility(View.GONE);
            tvSwitchCloud.setText("切换至咪咕音乐库");
            tvSwitchCloud.setVisibility(View.GONE);
        } else if (curHost.getCloudType() == 4) {
            llQqMsg.setVisibility(View.VISIBLE);
            rlMiguPay.setVisibility(View.GONE);
            rlQqPay.setVisibility(View.VISIBLE);
            tvSwitchCloud.setText("切换至QQ音乐库");
            tvSwitchCloud.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Binds every view from the layout and registers this activity as the click listener for the
     * header back button, both gift buttons, both open-VIP buttons, both protocol links, the login
     * label and the switch button.
     */
    private void initView() {
        rbQqMusicProtocol = (RadioButton) findViewById(R.id.rb_qq_music_protocol);
        tvQqMusicProtocol = (TextView) findViewById(R.id.tv_qq_music_protocol);
        tvQqGift = (ImageView) findViewById(R.id.tv_qq_gift);
        tvQqOpenVip = (TextView) findViewById(R.id.tv_qq_open_vip);
        tvQqMusicProtocol.setOnClickListener(this);
	tvQqGift.setOnClickListener(this);
	tvQqOpenVip.setOnClickListener(this);
        leftBtn = findViewById(R.id.left_btn);
        commonHeaderTitle = findViewById(R.id.common_header_title);
        rightBtn = findViewById(R.id.right_btn);
        commHeadLayout = findViewById(R.id.comm_head_layout);
        tvIsIxredorVip = findViewById(R.id.tv_is_ixredor_vip);
        tvPlat = findViewById(R.id.tv_plat);
        tvVipName = findViewById(R.id.tv_vip_name);
        tvIxredorVipExpires = findViewById(R.id.tv_ixredor_vip_expires);
        tvIsVip = findViewById(R.id.tv_is_vip);
        tvUserName = findViewById(R.id.tv_user_name);
        tvLoginState = findViewById(R.id.tv_login_state);
        tvVipExpires = findViewById(R.id.tv_vipExpires);
        llQqMsg = findViewById(R.id.ll_qq_msg);
        vipTitle = findViewById(R.id.vip_title);
        vip1 = findViewById(R.id.vip1);
        rbMusicProtocol = findViewById(R.id.rb_music_protocol);
        tvMusicProtocol = findViewById(R.id.tv_music_protocol);
        tvGift = findViewById(R.id.tv_gift);
        tvOpenVip = findViewById(R.id.tv_open_vip);
        rlMiguPay = findViewById(R.id.rl_migu_pay);
        vip2 = findViewById(R.id.vip2);
        rbQqMusicProtocol = findViewById(R.id.rb_qq_music_protocol);
        tvQqMusicProtocol = findViewById(R.id.tv_qq_music_protocol);
        tvQqGift = findViewById(R.id.tv_qq_gift);
        tvQqOpenVip = findViewById(R.id.tv_qq_open_vip);
        rlQqPay = findViewById(R.id.rl_qq_pay);
        llVip = findViewById(R.id.ll_vip);
        tvSwitchCloud = findViewById(R.id.tv_switch_cloud);

        leftBtn.setOnClickListener(this);
        commonHeaderTitle.setText("云音乐VIP信息");
        rightBtn.setVisibility(View.GONE);

        tvGift.setOnClickListener(this);
        tvOpenVip.setOnClickListener(this);

        rbMusicProtocol = findViewById(R.id.rb_music_protocol);
        tvMusicProtocol = findViewById(R.id.tv_music_protocol);
        tvMusicProtocol.setOnClickListener(this);

        tvLoginState.setOnClickListener(this);
        tvSwitchCloud.setOnClickListener(this);
    }



    @Override
    public void onClick(View v) {
        // Gift and open-VIP actions require the matching protocol radio button to be checked,
        // otherwise a toast asks the user to read and agree first.
        switch (v.getId()) {
            case R.id.left_btn:
                finish();
                break;
            case R.id.tv_gift:
                if(checkAgreeProtocol()){
                    // The "migu" gift code is redeemed without platform API info, so it does not
                    // wait for a VIP reply.
                    alertGiftDialog("migu", null);
                }else{
                    ToastUtils.showToast(getString(R.string.read_and_agree_music_protocol));
                }
                break;
            case R.id.tv_login_state:
                if(cloudMusicVipInfo==null){
                    ToastUtils.showToast("网络异常,未获取到数据");
                    return;
                }
                // userLogin 1 asks for confirmation before sending logout. Otherwise a login
                // command is sent, and its reply reaches the handler, which opens the QR login
                // dialog.
                if (cloudMusicVipInfo.getUserLogin() == 1) {
                    showAskDialog("提示", "退出登录后QQ音乐库将无法正常使用,是否退出?", getResources().getString(R.string.confirm),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    CommandUtils.cloudMusicLogout("qqmusic", curHost.getHostIp(), curHost.getHostPort(), curHost.getAddress(), curHost);
                                    dialog.dismiss();
                                }
                            }, getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                } else {
                    CommandUtils.cloudMusicLogin("qqmusic", curHost.getHostIp(), curHost.getHostPort(), curHost.getAddress(), curHost);
                }
                break;
            case R.id.tv_music_protocol: {
                Intent intent = new Intent(this, WebViewActivity.class);
                intent.putExtra("adUrl", "http://data.vendor.example/policy/user-policy.html");
                intent.putExtra("startHome", 0);
                startActivity(intent);
                break;
            }
            case R.id.tv_open_vip:
                if(checkAgreeProtocol()){
                    openVip();
                }else{
                    ToastUtils.showToast(getString(R.string.read_and_agree_music_protocol));
                }
                break;
            case R.id.tv_qq_gift:
                if(checkQQAgreeProtocol()){
                    if(cloudMusicVipInfo==null){
                        ToastUtils.showToast("网络异常,未获取到数据");
                        return;
                    }
                    // QQ gift codes need the platApiInfo from the last VIP reply, which is why vip
                    // info must be present here.
                    alertGiftDialog("qqmusic", cloudMusicVipInfo.getPlatApiInfo());
                }else{
                    ToastUtils.showToast(getString(R.string.read_and_agree_music_protocol));
                }
                break;

            case R.id.tv_qq_music_protocol: {
                Intent intent = new Intent(this, WebViewActivity.class);
                intent.putExtra("adUrl", "https://y.qq.com/jzt/service_terms/1e602e.html");
                intent.putExtra("startHome", 0);
                startActivity(intent);
                break;
            }

	case R.id.tv_qq_open_vip:
                // Opening QQ VIP needs the protocol agreed, VIP info loaded and a logged-in user;
                // a logged-out user gets a login request (and so the QR dialog) instead.
                if(!checkQQAgreeProtocol()){
                    ToastUtils.showToast(getString(R.string.read_and_agree_music_protocol));
                    return;
                }
                if(cloudMusicVipInfo==null){
                    ToastUtils.showToast("网络异常,未获取到数据");
                    return;
                }
                if(cloudMusicVipInfo.getUserLogin()==0){
                    ToastUtils.showToast("用户未登录");
                    CommandUtils.cloudMusicLogin("qqmusic", curHost.getHostIp(), curHost.getHostPort(), curHost.getAddress(), curHost);
                    return;
                }
                // The next screen gets the host, its uuid, the platform API info and the user name
                // taken from the last VIP reply.
                Intent intent = new Intent(this, OpenQqVipActivity.class);
                intent.putExtra("uuid", uuid);
                intent.putExtra("curHost", curHost);
                intent.putExtra("platApiInfo", cloudMusicVipInfo.getPlatApiInfo());
                intent.putExtra("user", cloudMusicVipInfo.getUser());
                startActivity(intent);
                break;

            case R.id.tv_switch_cloud:
                // Nothing is sent until the user confirms; confirming runs switchCloud, which
                // shows its own progress dialog.
                showAskDialog("提示", "切换音乐库需要等待60秒方可切换成功,是否切换?", getResources().getString(R.string.confirm),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                switchCloud();
                                dialog.dismiss();
                            }
                        }, getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                break;

        }
    }

    /**
     * Only a switch from cloud 3 does anything. It sends refreshCloud with "qqmusic", then
     * schedules a VIP poll from 6 s (repeating every 3 s), a LAN socket reconnect at 15 s and the
     * timeout at 90 s. On any other cloud it only shows a toast.
     */
    private void switchCloud() {
        // Recorded before the command goes out, so the first poll reply that shows a different
        // cloud ends the switch.
        lastCloud = curCloud;
        if (lastCloud == 3) {
            dialogShow("音乐库切换中,请耐心等待...");
            CommandUtils.refreshCloud("qqmusic", curHost.getHostIp(), curHost.getHostPort(), curHost.getAddress(), curHost);
            mHandler.postDelayed(switchCloudRunnable, 6 * 1000);
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    TcpEngine instance = TcpEngine.getInstance(IxredorApplication.getInstance());
                    // Only LAN hosts reconnect. The loop stops at the first TCP bean whose IP
                    // matches and reconnects it only if it already has a socket.
                    if (curHost.getIsLan() == 1) {
                        for (HostTcpBean hostTcpBean : instance.mHostTcpBeans) {
                            if (TextUtils.equals(hostTcpBean.hostIp, curHost.getHostIp())) {
                                if (hostTcpBean.mHostTcpSocket != null) {
                                    TcpEngine.getInstance(IxredorApplication.getInstance()).reConnectHostSocket(hostTcpBean);
                                }
                                break;
                            }
                        }
                    }
                }
            }, 15 * 1000);
            mHandler.postDelayed(switchTimerOutRunnable, 90 * 1000);
        } else {
            ToastUtils.showToast("选择音乐库");
        }
    }

    private boolean checkQQAgreeProtocol() {
        return rbQqMusicProtocol.isChecked();
    }



    private boolean checkAgreeProtocol() {
        return rbMusicProtocol.isChecked();
    }



    @Override
    protected void onStop() {
        super.onStop();
        // Tells the receiver to drop broadcasts while the screen is not visible.
        isStop = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        isStop = false;
        // The flag is cleared before querying so each pay hand-off triggers at most one result
        // query on return.
        if (startWxPay) {
            startWxPay = false;
            queryResult();
        }
    }

    /**
     * Shows a progress dialog, starts order polling after 2 s and schedules its stop at 60 s, so
     * about 29 queries run if none reports paid.
     */
    private void queryResult() {
        dialogShow("支付结果查询中...");
        mHandler.postDelayed(startOrderInfoRunnable, 2 * 1000);
        mHandler.postDelayed(endOrderInfoRunnable, 60 * 1000);
    }

    /**
     * Same request initData sends; the answer arrives asynchronously through the receiver and the
     * handler's "cloud.music.vipInfo" branch.
     */
    private void refreshVipInfo() {
        CommandUtils.cloudMusicVipinfo(true, curHost.getHostIp(), curHost.getHostPort(), curHost.getAddress(), curHost);
    }

    /**
     * Opens the QR dialog, starts state polling after 2 s and stops it after expireSeconds; for
     * example, 120 seconds is posted as 120000 ms.
     */
    private void showLoginDialog(String qrCodeUrl, int expireSeconds) {
        alertQrLoginDialog(qrCodeUrl);
        mHandler.postDelayed(startLoginRunnable, 2 * 1000);
        mHandler.postDelayed(endLoginRunnable, expireSeconds * 1000);
    }

    /**
     * Bridges broadcasts to the activity: host replies are forwarded to mHandler, and WeChat pay
     * results start or skip the order query.
     */
    private class CloudVipInfoReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (isStop) {
                return;
            }

            if (Constant.WIFI_SET_RECEIVER.equals(action)) {
                // The host's reply text travels in the "wifiApList" extra. It is handed to the
                // handler rather than parsed here, so all reply parsing stays in one place.
                String wifiApList = intent.getExtras().getString("wifiApList");
                Message msg = mHandler.obtainMessage(WIFI_SET_ACK);
                msg.obj = wifiApList;
                mHandler.sendMessage(msg);
            } else if ("cn.ixredor.yodarsmart.wxpay.result".equals(action)) {
                Bundle bundle = intent.getExtras();

                // Result 0 starts the order query and 1 or 2 only show a toast. Other values, or a
                // bundle without "result", are ignored.
                if (bundle.containsKey("result")) {
                    int result = bundle.getInt("result");
                    if (result == 0) {//支付成功
                        queryResult();
                    } else if (result == 1) {//支付失败
                        ToastUtils.showToast("支付失败");
                    } else if (result == 2) {//取消支付
                        ToastUtils.showToast("取消支付");
                    }
                }
            }
        }
    }

    /**
     * Dismissing fires the dialog's dismiss listener, which also removes both login runnables and
     * clears the field.
     */
    private void dismissQrLoginDialog() {
        if (qrLoginDialog != null && qrLoginDialog.isShowing()) {
            qrLoginDialog.dismiss();
        }
    }

    /**
     * Builds the QR login dialog only if none is open, so a login reply that arrives while one is
     * showing leaves the old code on screen. The window content is set after show() and the image
     * is looked up from that window. Both the dismiss and cancel listeners stop login polling and
     * null the field, so the next login reply builds a fresh dialog. A long press saves the
     * 200×200 QR bitmap.
     */
    private void alertQrLoginDialog(String qrCodeUrl) {
        if (qrLoginDialog == null) {
            Log.i(TAG, "二维码：" + qrCodeUrl);
            qrLoginDialog = new AlertDialog.Builder(this, R.style.common_dialog).create();
            View view = View.inflate(this, R.layout.qr_qqlogin_dialog, null);
            qrLoginDialog.setView(view);
            qrLoginDialog.show();
            Window window = qrLoginDialog.getWindow();
            window.setContentView(R.layout.qr_qqlogin_dialog);
            qrLoginDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {//dialog消失监听

                    mHandler.removeCallbacks(startLoginRunnable);
                    mHandler.removeCallbacks(endLoginRunnable);
                    qrLoginDialog = null;
                }
            });
            qrLoginDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {//dialog取消监听
                    mHandler.removeCallbacks(startLoginRunnable);
                    mHandler.removeCallbacks(endLoginRunnable);
                    qrLoginDialog = null;
                }
            });
            final ImageView qrImg = window.findViewById(R.id.qrImg);
            final Bitmap qrBitmap = QrCodeUtil.generateBitmap(qrCodeUrl, 200, 200);
            qrImg.setImageBitmap(qrBitmap);
            qrImg.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    saveQrCode(qrBitmap);
                    return true;
                }
            });
        }
    }

    private void checkLoginStatus() {
        // The query's reply is handled by the handler's "cloud.music.loginState" branch, which
        // ends polling once the state is 1.
        CommandUtils.cloudMusicLoginState("cloud.music.loginState", curHost.getHostIp(), curHost.getHostPort(), curHost.getAddress(), curHost);
    }

    private void openVip() {
        // Fetches the "migu" packages and always orders the first one. An empty list does nothing,
        // and errors are only logged, so the user sees no message.
        IxredorWXPayUtils.getPackageInfo("migu", new NetWorkCallBack<PackageInfoBean>() {
            @Override
            public void onSuccess(PackageInfoBean json) {
                Log.i(TAG, "93:" + new Gson().toJson(json));
                ArrayList<PayPackageInfo> miguPackageInfoList = json.miguPackageInfoList;
                if (miguPackageInfoList.size() > 0) {
                    createOrder(miguPackageInfoList.get(0));
                }
            }

            @Override
            public void onError(int code, String msg) {
                Log.i(TAG, "91:" + msg);
            }
        });
    }

    private void createOrder(PayPackageInfo packageInfo) {
        // A null package sends nothing. Any nonzero errcode shows the server's errmsg; otherwise
        // the order is kept for status polling and handed to WeChat pay.
        if (packageInfo != null) {
            IxredorWXPayUtils.createOrder("YOUR_WX_APP_ID", uuid, packageInfo.getId(), packageInfo.getPrice(), packageInfo.getTitle(), packageInfo.getDetail(), "",
                    "migu", null, new NetWorkCallBack<CreateOrderBean>() {
                        @Override
                        public void onSuccess(CreateOrderBean json) {
                            Log.i(TAG, "75:" + new Gson().toJson(json));
                            if (json.getErrcode() != 0) {
                                ToastUtils.showToast(json.errmsg);
                                return;
                            }
                            String orderId = json.getOrderId();
                            WXPayApiArg wxPayApiArg = json.getWxPayApiArg();
                            orderDean = json;
                            startWePay(wxPayApiArg);
                        }

                        @Override
                        public void onError(int code, String msg) {
                            Log.e(TAG, code + ":" + msg);
                        }
                    });
        }

    }

    private void startWePay(WXPayApiArg wxPayApiArg) {
        // Uses the application-wide IWXAPI. The pay request is sent only if WeChat is installed
        // and reports at least the required support API level; otherwise the user is told to
        // upgrade.
        IWXAPI api = IxredorApplication.wx_api;
        //判断是否安装了微信及微信版本
        if (api.isWXAppInstalled() && api.getWXAppSupportAPI() >= 570425345) {
            // Each PayReq field is copied unchanged from the server's pay arguments.
            PayReq payReq = new PayReq();
            payReq.appId = wxPayApiArg.appid;
            payReq.partnerId = wxPayApiArg.partnerid;
            payReq.prepayId = wxPayApiArg.prepayId;
            payReq.packageValue = wxPayApiArg.payPackage;
            payReq.nonceStr = wxPayApiArg.noncestr;
            payReq.timeStamp = wxPayApiArg.timestamp;
            payReq.sign = wxPayApiArg.sign;
            api.sendReq(payReq);
        } else {
            ToastUtils.showToast("微信版本过低，请去升级微信");
        }
    }

    /**
     * Shows the order's code URL as a 200×200 QR image that a long press saves, and starts the
     * same 2 s / 60 s order polling as queryResult, without a progress dialog.
     */
    private void alertQrDialog(CreateOrderBean json) {
        orderDean = json;
        Log.i(TAG, "二维码：" + json.wxPayApiArg.codeurl);
        qrDialog = new AlertDialog.Builder(this, R.style.common_dialog).create();
        View view = View.inflate(this, R.layout.qr_code_dialog, null);
        qrDialog.setView(view);
        qrDialog.show();
        Window window = qrDialog.getWindow();
        window.setContentView(R.layout.qr_code_dialog);
        qrDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {//dialog消失监听
                qrDialog = null;
            }
        });
        qrDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {//dialog取消监听
                qrDialog = null;
            }
        });
        qrImg = (ImageView) window.findViewById(R.id.qrImg);
        final Bitmap qrBitmap = QrCodeUtil.generateBitmap(json.wxPayApiArg.codeurl, 200, 200);
        qrImg.setImageBitmap(qrBitmap);
        qrImg.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                saveQrCode(qrBitmap);
                return true;
            }
        });
        mHandler.postDelayed(startOrderInfoRunnable, 2 * 1000);
        mHandler.postDelayed(endOrderInfoRunnable, 60 * 1000);
    }

    /**
     * Saves on a new thread so writing the bitmap does not block the UI thread; a failure is only
     * logged and skips the success toast.
     */
    private void saveQrCode(final Bitmap qrBitmap) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Log.d(TAG, "saveQrCode: ");
                    SavePhoto.saveBitmap(qrBitmap, CloudVipInfoActivity.this);
                    ToastUtils.showToast("二维码已保存至相册,请前往扫码支付");
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }).start();
    }

    /**
     * Dismissing fires the dismiss listener, which nulls qrDialog.
     */
    private void cancelQrDialog() {
        if (qrDialog != null && qrDialog.isShowing()) {
            qrDialog.dismiss();
        }
    }

    /**
     * With no stored order, no request is sent, but the poll keeps running until the 60 s stop.
     * State 2 (订单已支付) means paid: stop polling, close the QR dialog and ask the host to refresh its cloud.
     * Errors are ignored, so the next poll simply retries.
     */
    private void checkOrderStatus() {
        Log.i(TAG, "==============orderDean===" + orderDean);
        if (orderDean != null) {
            // Queries the stored order's id on the "migu" platform, matching the arguments
            // createOrder used.
            IxredorWXPayUtils.getOrderInfo("YOUR_WX_APP_ID", orderDean.orderId, "migu", null, new NetWorkCallBack<OrderInfoBean>() {
                @Override
                public void onSuccess(OrderInfoBean json) {
                    int state = json.state;
                    Log.i(TAG, "==============state===" + state);
                    if (state == 2) {
                        mHandler.removeCallbacks(startOrderInfoRunnable);
                        cancelQrDialog();
                        ToastUtils.showToast("支付成功");
                        CommandUtils.refreshCloud(curHost.getHostIp(), curHost.getHostPort(), curHost.getAddress(), curHost);
                    }
                }

                @Override
                public void onError(int code, String msg) {

                }
            });
        }
    }

    private void alertGiftDialog(final String plat, final PlatApiInfo platApiInfo) {
        // Builds a new gift-code dialog on every call; its dismiss listener nulls giftDialog.
        giftDialog = new AlertDialog.Builder(this).create();
        View view = View.inflate(this, R.layout.gift_code_dialog, null);
        giftDialog.setView(view);
        giftDialog.show();
        Window window = giftDialog.getWindow();
        window.setContentView(R.layout.gift_code_dialog);
        giftDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {//dialog消失监听
                giftDialog = null;
            }
        });
        giftEditText = (EditText) window.findViewById(R.id.gift_editText);
        doneBtn = (Button) window.findViewById(R.id.doneBtn);
        doneBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty input does nothing. The text is sent as typed, and a rejected code keeps
                // the dialog open for another try.
                if (giftEditText.getText().toString().length() > 0) {
                    String trim = giftEditText.getText().toString();
                    IxredorWXPayUtils.useGiftCode(plat, trim, uuid, platApiInfo, new NetWorkCallBack<UseGiftCodeBean>() {
                        @Override
                        public void onSuccess(UseGiftCodeBean json) {
                            Log.i(TAG, "9265:" + new Gson().toJson(json));
                            // errcode 0 closes the dialog and asks the host to refresh its cloud
                            // so the new VIP state is reported. Any other code shows the "invalid
                            // or used code" toast, and a network error does nothing.
                            if (json.errcode == 0) {
                                giftDialog.dismiss();
                                ToastUtils.showToast("兑换成功");
                                CommandUtils.refreshCloud(curHost.getHostIp(), curHost.getHostPort(), curHost.getAddress(), curHost);
                            } else {
                                ToastUtils.showToast("礼品码不正确或已使用");
                            }
                        }

                        @Override
                        public void onError(int code, String msg) {

                        }
                    });
                }
            }
        });
    }
}
