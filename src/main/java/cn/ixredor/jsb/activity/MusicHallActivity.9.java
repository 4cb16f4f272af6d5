package cn.ixredor.jsb.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import androidx.recyclerview.widget.RecyclerView;
import cn.ixredor.jsb.R;
import cn.ixredor.jsb.IxredorApplication;
import cn.ixredor.jsb.adapter.MusicHallZoneAdapter;
import cn.ixredor.jsb.bean.CloudMusicVipInfo;
import cn.ixredor.jsb.bean.CreateOrderBean;
import cn.ixredor.jsb.bean.OrderInfoBean;
import cn.ixredor.jsb.bean.PlatApiInfo;
import cn.ixredor.jsb.bean.QrCodeUtil;
import cn.ixredor.jsb.bean.UseGiftCodeBean;
import cn.ixredor.jsb.bean.VipInfoBean;
import cn.ixredor.jsb.common.CommandUtils;
import cn.ixredor.jsb.common.ToastUtils;
import cn.ixredor.jsb.common.IxredorWXPayUtils;
import cn.ixredor.jsb.network.Constant;
import cn.ixredor.jsb.network.NetWorkCallBack;
import cn.ixredor.jsb.network.SearchHostInfo;
import cn.ixredor.jsb.util.SavePhoto;
import cn.ixredor.jsb.util.musiczone.MusicUtils;
import cn.ixredor.jsb.weight.BaseActivity;
import com.google.gson.Gson;
import com.zhangke.zlog.ZLog;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Music hall screen for one host. It handles QR code payment, gift code redemption, QQ music login
 * and VIP info, and reacts to host and zone broadcasts.
 */
public class MusicHallActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "MusicHallActivity";

    //主机IP
    private String hostIp;

    private IxredorApplication application;

    private AlertDialog qrDialog;
    private ImageView qrImg;
    private CreateOrderBean orderDean;

    private AlertDialog qrLoginDialog;

    /**
     * QQ音乐vip信息
     */
    private CloudMusicVipInfo cloudMusicVipInfo;

    private Handler mHandler;
    private Runnable startOrderInfoRunnable;
    private Runnable endOrderInfoRunnable;

    public SearchHostInfo curHost;
    private String vipUuid;

    private AlertDialog giftDialog;
    private EditText giftEditText;
    private Button doneBtn;

    private MusicHallZoneAdapter mHallZoneAdapter;

    private LinearLayout llRadio;
    private LinearLayout llVip;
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

    private boolean refreshCloud;
    private boolean refreshOnresume;

    // region 二维码支付
    private void alertQrDialog(CreateOrderBean orderDean) {
        // The order is kept so checkOrderStatus can look it up by orderId.
        this.orderDean = orderDean;
        ZLog.i(TAG, "二维码：" + orderDean.wxPayApiArg.codeurl);
        qrDialog = new AlertDialog.Builder(this, R.style.common_dialog).create();
        final View qrdialogView = View.inflate(this, R.layout.qr_code_dialog, null);
        qrDialog.setView(qrdialogView);
        qrDialog.show();
        Window window = qrDialog.getWindow();
        // The content is replaced with this layout after show(), so the views below are looked up
        // through the window rather than the inflated qrdialogView.
        window.setContentView(R.layout.qr_code_dialog);
        qrDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Both dismiss and cancel clear the field, so cancelQrDialog sees null once the
                // dialog has closed.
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
        // The payment code URL is drawn as a 200 by 200 bitmap; a long press saves that same
        // bitmap.
        final Bitmap qrBitmap = QrCodeUtil.generateBitmap(orderDean.wxPayApiArg.codeurl, 200, 200);
        qrImg.setImageBitmap(qrBitmap);
        qrImg.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                saveQrCode(qrBitmap);
                return true;
            }
        });
        // The first run is posted after 2000 ms and the second after 60 * 1000 = 60000 ms, counted
        // from when the dialog opens.
        mHandler.postDelayed(startOrderInfoRunnable, 2000);
        mHandler.postDelayed(endOrderInfoRunnable, 60 * 1000);
    }

    private void saveQrCode(final Bitmap qrBitmap) {
        // Writing the bitmap runs on a new thread instead of the UI thread. Failures are only
        // printed, and the toast then does not appear.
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
        if (qrDialog != null && qrDialog.isShowing()) {
            qrDialog.dismiss();
        }
    }

    /**
     * Does nothing until alertQrDialog has stored an order.
     */
    private void checkOrderStatus() {
        ZLog.i(TAG, "==============orderDean===" + orderDean);
        if (orderDean != null) {
            IxredorWXPayUtils.getOrderInfo("WX_APP_ID_PLACEHOLDER", orderDean.orderId, "migu", null,
                    new NetWorkCallBack<OrderInfoBean>() {

                        @Override
                        public void onSuccess(OrderInfoBean result) {
                            int state = result.state;
                            ZLog.i(TAG, "==============state===" + state);
                            // Only state 1 counts as paid. It stops the delayed status runnable,
                            // closes the QR dialog and refreshes the cloud library on the current
                            // host. Any other state leaves the dialog and timers as they are.
                            if (state == 1) {
                                mHandler.removeCallbacks(startOrderInfoRunnable);
                                cancelQrDialog();
                                ToastUtils.showToast("支付成功");
                                CommandUtils.refreshCloud(curHost.getHostIp(), curHost.getHostPort(), curHost.getAddress(), curHost);
                            }
                        }

                        // Query errors are ignored, so a failed lookup leaves the dialog open.
                        @Override
                        public void onError(int errorCode, String message) {

                        }
                    });
        }
    }

    //endregion

    // region VIP兑换
    private void alertGiftDialog(String plat, PlatApiInfo platApiInfo) {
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
                // An empty code does nothing. The text is not trimmed, so spaces alone still get
                // sent.
                if (giftEditText.getText().toString().length() > 0) {
                    String s = giftEditText.getText().toString();

                    IxredorWXPayUtils.useGiftCode(plat, s, vipUuid, platApiInfo, new NetWorkCallBack<UseGiftCodeBean>() {
                        @Override
                        public void onSuccess(UseGiftCodeBean result) {
                            ZLog.i(TAG, "9265:" + new Gson().toJson(result));
                            // errcode 0 means the code was redeemed. Every other value is shown as
                            // a wrong or already used code.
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
        IxredorWXPayUtils.getVipInfo(vipUuid, new NetWorkCallBack<VipInfoBean>() {
            @Override
            public void onSuccess(VipInfoBean result) {
                ZLog.i(TAG, "489:" + new Gson().toJson(result));
                // The result is copied to curHost and to every entry in application.hostList with
                // the same uuid, so the list copies agree with it. Two null uuids also count as
                // equal.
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
        // Cloud type 254 starts a switch to the QQ music library and returns false, so callers
        // have to try again once the switch is done.
        if (curHost.getCloudType() == 254) {
            ToastUtils.showToast("正在为您切换到QQ音乐库,请稍后");
            CommandUtils.refreshCloud("qqmusic", curHost.getHostIp(), curHost.getHostPort(), curHost.getAddress(), curHost);
            return login;
        }
        // Counts as logged in only when VIP info has arrived with userLogin == 1. Otherwise it
        // sends the login command and returns false for now.
        if (cloudMusicVipInfo != null && cloudMusicVipInfo.getUserLogin() == 1) {
            login = true;
        } else {
            CommandUtils.cloudMusicLogin("qqmusic", curHost.getHostIp(), curHost.getHostPort(), curHost.getAddress(), curHost);
            return false;
        }
        return login;
    }

    private void refreshVipInfo() {
        CommandUtils.cloudMusicVipinfo(true, curHost.getHostIp(), curHost.getHostPort(), curHost.getAddress(), curHost);
    }


    private Runnable startLoginRunnable;
    private Runnable endLoginRunnable;

    /**
     * 显示登录信息弹框
     *
     * @param data   二维码内容
     * @param second 超时秒数
     */
    private void showLoginDialog(String data, int second) {
        alertQrLoginDialog(data);
        mHandler.postDelayed(startLoginRunnable, 2000);
        // Seconds become milliseconds here, e.g. 120 gives 120000 ms before endLoginRunnable runs.
        mHandler.postDelayed(endLoginRunnable, second * 1000);
    }

    private void dismissQrLoginDialog() {
        if (qrLoginDialog != null && qrLoginDialog.isShowing()) {
            qrLoginDialog.dismiss();
        }
    }


    private void alertQrLoginDialog(String data) {
        // A dialog is built only when none exists. Calling again while one is open keeps the old
        // QR code and ignores the new data, though showLoginDialog still posts both runnables
        // again.
        if (qrLoginDialog == null) {
            Log.i(TAG, "二维码：" + data);
            qrLoginDialog = new AlertDialog.Builder(this, R.style.common_dialog).create();
            final View qrdialogView = View.inflate(this, R.layout.qr_qqlogin_dialog, null);
            qrLoginDialog.setView(qrdialogView);
            qrLoginDialog.show();
            Window window = qrLoginDialog.getWindow();
            window.setContentView(R.layout.qr_qqlogin_dialog);

            qrLoginDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // Both login runnables are removed on dismiss and on cancel, so no login-state
                    // checks or timeout fire after the dialog is gone.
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

    /**
     * Asks the host for its cloud music login state using the current host's address.
     */
    private void checkLoginStatus() {
        CommandUtils.cloudMusicLoginState("cloud.music.loginState", curHost.getHostIp(), curHost.getHostPort(), curHost.getAddress(), curHost);
    }
    // endregion

    class MusicHallReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // A cloud refresh asks the host for system info again and sets refreshOnresume.
            if (Constant.REFRESH_CLOUD_RECEIVER.equals(action)) {
                CommandUtils.getSystemInfo(curHost.getHostIp(), curHost.getHostPort(), curHost);
                refreshOnresume = true;
            } else if ("cn.ixredor.yodarsmart.wxpay.result".equals(action)) {
                Bundle extras = intent.getExtras();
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
                if (extras != null && extras.containsKey("uuid")) {
                    String uuid = extras.getString("uuid");
                    // Sections are hidden only when the logged-out host is the one whose uuid is
                    // in vipUuid.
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
                // The outer check needs either Ip or uuid; the inner check also needs wifiApList.
                // Without all of that the broadcast is ignored.
                if (extras != null && (extras.containsKey("Ip") || extras.containsKey("uuid"))) {
                    if (extras != null && extras.containsKey("wifiApList")) {
                        String wifiApList = extras.getString("wifiApList");
                        // Ip defaults to an empty string, so the key is written whenever the extra
                        // is absent.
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
                            // The AP list is sent as a JSON object with msg, Ip, ChannelId and
                            // uuid. If building it throws, the raw list string is sent instead.
                            wifiApList = json.toString();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Message what 1 hands the AP list to mHandler, which runs on the
                        // handler's thread.
                        Message message = mHandler.obtainMessage(1);
                        message.obj = wifiApList;
                        mHandler.sendMessage(message);
                    }
                }
            } else if (Constant.MUSIC_ZONE_PLAY_RECEIVER.equalsIgnoreCase(action)) {
                initPlayUi();
                // The zone adapter is redrawn only for channel changes, and only once it exists.
                if (intent.hasExtra("channel_change")) {
                    if (mHallZoneAdapter != null) {
                        mHallZoneAdapter.notifyDataSetChanged();
                    }
                }
            } else if (Constant.MUSIC_ZONE_REFRESH_RECEIVER.equalsIgnoreCase(action)) {
                initPlayUi();
                String sourceIp = intent.getStringExtra("hostIp");
                // If the dropped host is the one this screen uses, the activity finishes.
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
                startPlayMusicActivity();
            }
        }
    }
}
