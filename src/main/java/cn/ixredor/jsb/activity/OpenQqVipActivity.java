/*
 * Sells music membership packages for a device (`curHost`) and tracks the device's account state.
 * On start it fetches packages from the server into a three-column grid, with the first one
 * preselected. Tapping the buy button creates a server order and hands its payment arguments to
 * the WeChat SDK. The payment result comes back as a local broadcast, and success starts polling
 * the order state every two seconds for up to a minute. Device replies arrive as another broadcast
 * and are posted to `mHandler`. They are decoded from hex into JSON and dispatched by action text
 * to show a login QR code, refresh membership info or re-read system info. All polling and
 * timeouts are runnables on the shared main-looper handler, which `onDestroy` clears.
 */
package cn.ixredor.jsb.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.ixredor.jsb.R;
import cn.ixredor.jsb.IxredorApplication;
import cn.ixredor.jsb.bean.CloudMusicVipInfo;
import cn.ixredor.jsb.bean.CreateOrderBean;
import cn.ixredor.jsb.bean.OrderInfoBean;
import cn.ixredor.jsb.bean.PackageInfoBean;
import cn.ixredor.jsb.bean.PayPackageInfo;
import cn.ixredor.jsb.bean.PlatApiInfo;
import cn.ixredor.jsb.bean.QrCodeUtil;
import cn.ixredor.jsb.bean.WXPayApiArg;
import cn.ixredor.jsb.common.CommandUtils;
import cn.ixredor.jsb.common.StringUtils;
import cn.ixredor.jsb.common.ToastUtils;
import cn.ixredor.jsb.common.IxredorWXPayUtils;
import cn.ixredor.jsb.network.Constant;
import cn.ixredor.jsb.network.NetWorkCallBack;
import cn.ixredor.jsb.network.SearchHostInfo;
import cn.ixredor.jsb.util.SavePhoto;
import cn.ixredor.jsb.util.recycler.OnItemClickListener;
import cn.ixredor.jsb.util.recycler.RecyclerAdatper;
import cn.ixredor.jsb.util.recycler.RecyclerHolder;
import cn.ixredor.jsb.weight.BaseActivity2;

import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

;

public class OpenQqVipActivity extends BaseActivity2 implements View.OnClickListener {

    private final String TAG = OpenQqVipActivity.class.getSimpleName();
    private ImageView leftBtn;
    private TextView commonHeaderTitle;
    private ImageView rightBtn;
    private RecyclerView recyclerView;
    /**
     * Device identifier from the launching intent; it is sent with each order and used to drop
     * membership replies meant for other devices.
     */
    private String uuid;
    private DataAdapter adapter;
    /**
     * Backing list handed to the adapter; it is filled in place so the adapter, the click listener
     * and `payInfo` all index the same list.
     */
    private List<PayPackageInfo> data=new ArrayList<>();
    /**
     * Currently chosen package, null until packages load; `createOrder` does nothing while it is
     * null.
     */
    private PayPackageInfo payInfo;
    private TextView tvOpenVip;
    private TextView tvUserProtocol;
    /**
     * One-shot flag read by `onResume`; when set, returning to the screen starts a payment-result
     * query.
     */
    private boolean startWxPay=false;
    private OpenQqVipInfoReceiver receiver;
    private static final int WIFI_SET_ACK=101;
    /**
     * Last successfully created order; `checkOrderStatus` polls by its `orderId` and sends nothing
     * while this is null.
     */
    private CreateOrderBean orderDean;
    private AlertDialog qrDialog;
    private ImageView qrImg;
    private String user;
    private TextView tvUserName;
    private TextView tvSwitch;
    private PlatApiInfo platApiInfo;
    /**
     * Null whenever no login QR dialog is showing; `alertQrLoginDialog` builds a new one only in
     * that case, so repeated login replies don't stack dialogs.
     */
    private AlertDialog qrLoginDialog;
    private TextView tvTip;

    /**
     * Target device from the intent; its IP, port and address feed every device command, and
     * `initView` reads its membership flag.
     */
    private SearchHostInfo curHost;
    private TextView tvQqVipStatus;

    /**
     * Bound to the main looper, so device messages and all four polling and timeout runnables run
     * on the UI thread and can touch views directly.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == WIFI_SET_ACK) {
                handlerWifiMsg((String) msg.obj);
            }
        }
    };

    @Override

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_open_qq_vip);
        // Registered before any device command is sent, so replies triggered from this screen are
        // not missed.
        registerReceiver();
        Intent intent = getIntent();
        uuid = intent.getStringExtra("uuid");
        user = intent.getStringExtra("user");
        curHost = (SearchHostInfo) intent.getParcelableExtra("curHost");
        platApiInfo = (PlatApiInfo) intent.getParcelableExtra("platApiInfo");

        // `initView` must run before `initData`, because the data callback writes to `adapter`,
        // `tvTip` and `tvOpenVip`.
        initView();
        initData();
    }

    private void initData() {
        IxredorWXPayUtils.getPackageInfo("qqmusic", new NetWorkCallBack<PackageInfoBean>() {
            @Override
            public void onSuccess(PackageInfoBean bean) {
                Log.i(TAG, "93:" + new Gson().toJson(bean));
                List<PayPackageInfo> qqmusicPackageInfoList = bean.qqmusicPackageInfoList;
                String qqmusicTips = bean.qqmusicTips;
                // An empty tip from the server keeps whatever text the layout already shows.
                if (!TextUtils.isEmpty(qqmusicTips)) {
                    tvTip.setText(qqmusicTips);
                }
                if (qqmusicPackageInfoList != null && qqmusicPackageInfoList.size() > 0) {
                    // The packages are appended, not replaced, and the first becomes the default
                    // choice, matching the adapter's initial `selectPosition` of 0.
                    data.addAll(qqmusicPackageInfoList);
                    adapter.notifyDataSetChanged();
                    payInfo = data.get(0);
                    // Prices are in cents and are shown as a double, e.g. 1990 / 100.00 gives
                    // "¥19.9  立即开通" and 1500 gives "¥15.0  立即开通".
                    tvOpenVip.setText("¥" + String.valueOf(payInfo.getPrice() / 100.00) + "  立即开通");
                }
            }

            @Override
            public void onError(int resCode, String errormsg) {
                // A failure is only logged, so the grid stays empty and `payInfo` stays null,
                // which makes the buy button do nothing.
                Log.i(TAG, "71:" + errormsg);
            }
        });
    }

    private void initView() {
        leftBtn = (ImageView) findViewById(R.id.left_btn);
        commonHeaderTitle = (TextView) findViewById(R.id.common_header_title);
        rightBtn = (ImageView) findViewById(R.id.right_btn);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        tvQqVipStatus = (TextView) findViewById(R.id.tv_qq_vip_status);
        tvOpenVip = (TextView) findViewById(R.id.tv_open_vip);
        tvUserProtocol = (TextView) findViewById(R.id.tv_user_protocol);
        tvUserName = (TextView) findViewById(R.id.tv_user_name);
        tvSwitch = (TextView) findViewById(R.id.tv_switch);
        tvTip = (TextView) findViewById(R.id.tv_tips);
        tvUserName.setText(user);

        tvSwitch.setOnClickListener(this);
        leftBtn.setOnClickListener(this);
        tvOpenVip.setOnClickListener(this);
        tvUserProtocol.setOnClickListener(this);

        commonHeaderTitle.setText("开通QQ音乐会员");

        rightBtn.setVisibility(View.GONE);
        adapter = new DataAdapter(this, data);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerHolder holder, int position) {
                // A tap updates the chosen package, the grid highlight and the price on the button
                // together, so all three stay in step.
                payInfo = data.get(position);
                adapter.setSelect(position);
                tvOpenVip.setText("¥" + String.valueOf(payInfo.getPrice() / 100.00) + "  立即开通");

            }
        });

        // The status text is set from the device flag, but the view is then made INVISIBLE, so it
        // keeps its layout space without showing.
        if (curHost.isMusicVip()) {
            tvQqVipStatus.setText("已开通");
        } else {

            tvQqVipStatus.setText("未开通");
        }
        tvQqVipStatus.setVisibility(View.INVISIBLE);
    }


    @Override
    protected void onResume() {
        super.onResume();
        if(startWxPay){
            // Cleared before querying, so a later resume does not start a second polling round.
            startWxPay=false;
            queryResult();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_btn:
                finish();
                break;
            case R.id.tv_open_vip:
                // Without platform API info no order is created, and the tap is ignored.
                if(platApiInfo==null){
                    return;
                }
                createOrder();
                break;
            case R.id.tv_switch:
                // Asks the device to start a login; its reply comes back through the receiver as a
                // "cloud.music.login" message carrying the QR URL.
                CommandUtils.cloudMusicLogin("qqmusic", curHost.getHostIp(), curHost.getHostPort(), curHost.getAddress(), curHost);
                break;
            case R.id.tv_user_protocol:
                Intent intent = new Intent(this, WebViewActivity.class);
                intent.putExtra("adUrl", "https://y.qq.com/jzt/service_terms/1e602e.html");
                intent.putExtra("startHome", 0);
                startActivity(intent);

                break;
        }
    }

    /**
     * Listens for device data and payment results. The null check stops a second registration, and
     * `RECEIVER_NOT_EXPORTED` keeps other apps from delivering to it.
     */
    private void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Constant.WIFI_SET_RECEIVER);
        filter.addAction("cn.ixredor.yodarsmart.wxpay.result");
        if (receiver == null) {
            receiver = new OpenQqVipInfoReceiver();
            ContextCompat.registerReceiver(this, receiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (receiver != null) {
            // Paired with the registration in `onCreate`, since the receiver lives only as long as
            // this activity.
            unregisterReceiver(receiver);
        }
        // Drops every pending runnable and message, which stops order polling, login polling and
        // their timeouts after the screen is gone.
        mHandler.removeCallbacksAndMessages(null);
    }

    private class OpenQqVipInfoReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Constant.WIFI_SET_RECEIVER.equals(action)) {
                Bundle bundle = intent.getExtras();
                String wifiApList = bundle.getString("wifiApList");
                // Device data is queued to `mHandler` under `WIFI_SET_ACK` instead of being parsed
                // here, so `handlerWifiMsg` always runs from the handler.
                Message message = mHandler.obtainMessage(WIFI_SET_ACK);
                message.obj = wifiApList;
                mHandler.sendMessage(message);
            } else if ("cn.ixredor.yodarsmart.wxpay.result".equals(action)) {
                Bundle bundle = intent.getExtras();
                // Result codes: 0 starts the server-side order query, 1 and 2 only show a toast,
                // and any other value is ignored.
                if (bundle.containsKey("result")) {
                    int result = bundle.getInt("result");
                    if (result == 0) {
                        //微信支付成功
                        queryResult();
                    } else if (result == 1) {
                        ToastUtils.showToast("支付失败");
                    } else if (result == 2) {
                        ToastUtils.showToast("取消支付");
                    }
                }
            }
        }
    }

    /**
     * Shows a progress dialog, then checks the order after 2 s and every 2 s after that until the
     * 60 s timeout, which gives up to about thirty checks.
     */
    private void queryResult() {
        dialogShow("支付结果查询中...");
        mHandler.postDelayed(startOrderInfoRunnable, 2000);
        mHandler.postDelayed(endOrderInfoRunnable, 60000);
    }

    /**
     * Strips the first 8 and last 2 characters, reads the rest as hex and decodes it as UTF-8
     * JSON. The length check of at least 10 keeps `substring(8, len - 2)` valid; a 30-character
     * frame yields 20 hex digits, or 10 bytes.
     */
    private void handlerWifiMsg(String wifiApList) {
        if (wifiApList != null && wifiApList.length() >= 10) {
            String hexStr = wifiApList.substring(8, wifiApList.length() - 2);
            String str = hexStr.toUpperCase();
            byte[] bitmapArray = StringUtils.hexStringToByte(str);
            // Falls back to the upper-cased hex text if decoding throws, so later checks still
            // have a non-null string.
            String data = str;
            try {
                data = new String(bitmapArray, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            Log.d(TAG, "1345 wifiRecvData: " + data);
            try {
                JSONObject obj = new JSONObject(data);
                if (obj.has("code")) {
                    int code = obj.getInt("code");
                    // A code of -1 ends processing with a toast. A payload that is not valid JSON
                    // is only logged here and still goes through the action checks below.
                    if (code == -1) {
                        ToastUtils.showToast("设备未注册");
                        return;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Matching is by substring, so order matters: "cloud.music.loginState" also contains
            // "cloud.music.login" and must be tested first, or state replies would be handled as
            // QR login requests.
            if (null == data || !data.contains("cloud.music.vipInfo")) {
                if (data != null && data.contains("cloud.music.loginState")) {
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        JSONObject argjson = jsonObject.optJSONObject("arg");
                        String plat = argjson.getString("plat");
                        int state = argjson.getInt("state");
                        // Only state 1 triggers a membership refresh; other states are ignored,
                        // and a missing `arg` or field throws into the catch.
                        if (state == 1) {
                            refreshVipInfo();
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                } else if (data != null && data.contains("cloud.music.login")) {
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        JSONObject argjson = jsonObject.optJSONObject("arg");
                        // `getString` and `getInt` throw when a field is absent, which skips the
                        // dialog. `expireSeconds` becomes the login timeout.
                        String qrCodeUrl = argjson.getString("qrCodeUrl");
                        int expireSeconds = argjson.getInt("expireSeconds");
                        if (!TextUtils.isEmpty(qrCodeUrl)) {
                            showLoginDialog(qrCodeUrl, expireSeconds);
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                } else if (data != null && data.contains("cloud.music.logout")) {
                   refreshVipInfo();
                }
                return;

            } else {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    JSONObject argjson = jsonObject.optJSONObject("arg");
                    String msg = argjson.toString();
                    CloudMusicVipInfo cloudMusicVipInfo = new Gson().fromJson(msg, CloudMusicVipInfo.class);
                    String tempUuid = cloudMusicVipInfo.getUuid();
                    // Replies for a different uuid are ignored; a matching one makes the device
                    // re-send its system info.
                    if (!TextUtils.equals(tempUuid, uuid)) {
                        return;
                    }
                    CommandUtils.getSystemInfo(curHost.getHostIp(), curHost.getHostPort(), curHost);
                }catch (Exception e){
                    e.printStackTrace();
                }


            }

        }
    }

    /**
     * Re-posts itself before checking, so polling continues whether the request succeeds or fails.
     * It stops only through the timeout runnable, a paid state or `onDestroy`.
     */
    private Runnable startOrderInfoRunnable =new Runnable() {
        @Override
        public void run() {
            mHandler.postDelayed(this,2000);
            checkOrderStatus();
        }
    };

    /**
     * Ends the polling window and closes the progress dialog opened by `queryResult`'s
     * `dialogShow`.
     */
    private Runnable endOrderInfoRunnable =new Runnable() {
        @Override
        public void run() {
            mHandler.removeCallbacks(startOrderInfoRunnable);
            cancelDialog();
        }
    };

    private void createOrder(){
        if(payInfo!=null){
            // Sends the chosen package's id, price in cents, title and detail, plus an empty
            // string and the "qqmusic" type. A nonzero `errcode` shows the server message and
            // keeps no order.
            IxredorWXPayUtils.createOrder("WX_APP_ID_PLACEHOLDER", uuid, payInfo.getId(), payInfo.getPrice(), payInfo.getTitle(), payInfo.getDetail(), "", "qqmusic", platApiInfo,new NetWorkCallBack<CreateOrderBean>() {
                @Override
                public void onSuccess(CreateOrderBean bean) {
               Log.i(TAG,"75:"+new Gson().toJson(bean));
                    int errcode = bean.getErrcode();
                    if(errcode!=0){
                        ToastUtils.showToast(bean.errmsg);
                        return;
                    }
                    WXPayApiArg wxPayApiArg = bean.getWxPayApiArg();
                    // Stored before payment starts, so the polling started when the payment
                    // broadcast arrives has an order id to query.
                    orderDean=bean;
                    startWePay(wxPayApiArg);
                }

                @Override
                public void onError(int resCode, String errormsg) {
                    ToastUtils.showToast(errormsg);
                }
            });
        }

    }

    private void startWePay(WXPayApiArg wxPayApiArg){
        IWXAPI wx_api = IxredorApplication.wx_api;
        boolean wxAppInstalled = wx_api.isWXAppInstalled();
        if(wxAppInstalled){
            int wxAppSupportAPI = wx_api.getWXAppSupportAPI();
            // The installed app must report at least this SDK API level; below it, no request is
            // sent and the user is told to upgrade.
            if(wxAppSupportAPI>=0x22000001){
                // Each field is copied one for one from the server's payment arguments. `sendReq`
                // only hands off, and the outcome arrives later as the payment-result broadcast.
                PayReq request = new PayReq();
                request.appId = wxPayApiArg.appid;
                request.partnerId = wxPayApiArg.partnerid;
                request.prepayId= wxPayApiArg.prepayId;
                request.packageValue = wxPayApiArg.payPackage;
                request.nonceStr= wxPayApiArg.noncestr;
                request.timeStamp= wxPayApiArg.timestamp;
                request.sign= wxPayApiArg.sign;
                wx_api.sendReq(request);

            }else{
                ToastUtils.showToast("微信版本过低，请去升级微信");
            }
        }else{
            ToastUtils.showToast("微信版本过低，请去升级微信");
        }
    }

    /**
     * Scan-to-pay variant: it shows the order's `codeurl` as a 200×200 QR bitmap that can be saved
     * with a long press, and starts the same 2 s / 60 s polling as `queryResult` without a
     * progress dialog.
     */
    private void alertQrDialog(CreateOrderBean dean) {
        orderDean=dean;
        String codeUrl = dean.wxPayApiArg.codeurl;
        Log.i(TAG,"二维码："+codeUrl);

        qrDialog = new AlertDialog.Builder(this,R.style.common_dialog).create();
        View inflate = View.inflate(this, R.layout.qr_code_dialog, null);
        qrDialog.setView(inflate);
        qrDialog.show();
        Window window = qrDialog.getWindow();
        // The window's content is replaced after `show`, so the views are looked up on the window,
        // not on the inflated view.
        window.setContentView(R.layout.qr_code_dialog);
        TextView tvMsg = (TextView) window.findViewById(R.id.tv_msg);
        // Dismiss and cancel only clear the field; order polling keeps running until it succeeds,
        // times out or the activity is destroyed.
        qrDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
             qrDialog=null;
            }
        });
        qrDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                qrDialog=null;
            }
        });
        qrImg = (ImageView) window.findViewById(R.id.qrImg);
        final Bitmap createImage = QrCodeUtil.generateBitmap(codeUrl, 200, 200);
        qrImg.setImageBitmap(createImage);
        qrImg.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                saveQrCode(createImage);
                return true;
            }
        });

        mHandler.postDelayed(startOrderInfoRunnable,2000);
        mHandler.postDelayed(endOrderInfoRunnable,60000);
    }

    private void checkOrderStatus() {
        Log.i(TAG,"=============="+"orderDean==="+orderDean);
        // While no order exists the poll sends nothing, but the runnable keeps rescheduling. A
        // network error shows a toast on every failed poll.
        if(orderDean!=null){
            IxredorWXPayUtils.getOrderInfo("WX_APP_ID_PLACEHOLDER", orderDean.orderId, "qqmusic",platApiInfo, new NetWorkCallBack<OrderInfoBean>() {
                @Override
                public void onSuccess(OrderInfoBean bean) {
                    int state = bean.state;
                    Log.i(TAG,"=============="+"state==="+state);
                    // State 2 (订单已支付) means paid. The activity finishes, and onDestroy removes the
                    // still-pending timeout runnable. Any other state leaves polling running.
                    if(state==2){
                        mHandler.removeCallbacks(startOrderInfoRunnable);
                        cancelQrDialog();
                        ToastUtils.showToast("支付成功");
                        // After payment the device is told to refresh its cloud data before the
                        // screen closes.
                        CommandUtils.refreshCloud(curHost.getHostIp(), curHost.getHostPort(), curHost.getAddress(), curHost);
                        finish();
                    }
                }

                @Override
                public void onError(int resCode, String errormsg) {
                    ToastUtils.showToast("网络异常");
                }
            });
        }
    }

    /**
     * Does nothing when no QR dialog exists or it is hidden; a real dismiss fires the listener
     * that nulls `qrDialog`.
     */
    private void cancelQrDialog(){
        if(qrDialog!=null){
            if(qrDialog.isShowing()){
                qrDialog.dismiss();
            }
        }
    }

    private void saveQrCode(Bitmap createImage) {
        // The bitmap is written on a background thread to keep the file work off the UI thread.
        // The success toast sits in the same try block, so a failed save only logs.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Log.d(TAG, "saveQrCode: ");
                    SavePhoto.saveBitmap(createImage,OpenQqVipActivity.this);

                    ToastUtils.showToast("二维码已保存至相册,请前往微信扫码支付");
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }).start();
    }


    /**
     * Every 2 s it asks the device for its login state; the replies come back as
     * "cloud.music.loginState" messages, and state 1 refreshes membership info.
     */
    private Runnable startLoginRunnable =new Runnable() {
        @Override
        public void run() {
            mHandler.postDelayed(this,2000);
            checkLoginStatus();
        }
    };

    /**
     * Runs at the QR code's expiry, stops login polling and closes the login dialog.
     */
    private Runnable endLoginRunnable =new Runnable() {
        @Override
        public void run() {
            mHandler.removeCallbacks(startLoginRunnable);
            dismissQrLoginDialog();
        }
    };


    private void showLoginDialog(String qrCodeUrl, int expireSeconds) {

        alertQrLoginDialog(qrCodeUrl);

        mHandler.postDelayed(startLoginRunnable,2000);
        // Converts the device's expiry to milliseconds, e.g. 120 seconds becomes 120000 ms.
        mHandler.postDelayed(endLoginRunnable,expireSeconds*1000);

    }


    private void dismissQrLoginDialog() {
        if(qrLoginDialog!=null){
            if(qrLoginDialog.isShowing()){
                qrLoginDialog.dismiss();
            }
        }
    }

    /**
     * The dismiss and cancel listeners remove both login runnables, so closing the dialog by any
     * route also ends login polling and its timeout.
     */
    private void alertQrLoginDialog(String qrCodeUrl) {
        if(qrLoginDialog==null){
            Log.i(TAG,"二维码："+qrCodeUrl);

            qrLoginDialog = new AlertDialog.Builder(this,R.style.common_dialog).create();
            View inflate = View.inflate(this, R.layout.qr_qqlogin_dialog, null);
            qrLoginDialog.setView(inflate);
            qrLoginDialog.show();
            Window window = qrLoginDialog.getWindow();
            window.setContentView(R.layout.qr_qqlogin_dialog);
            qrLoginDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    mHandler.removeCallbacks(startLoginRunnable);
                    mHandler.removeCallbacks(endLoginRunnable);
                    qrLoginDialog=null;
                }
            });
            qrLoginDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    mHandler.removeCallbacks(startLoginRunnable);
                    mHandler.removeCallbacks(endLoginRunnable);
                    qrLoginDialog=null;
                }
            });
            ImageView top_image = (ImageView) window.findViewById(R.id.qrImg);
            final Bitmap createImage = QrCodeUtil.generateBitmap(qrCodeUrl, 200, 200);
            top_image.setImageBitmap(createImage);
            top_image.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    saveQrCode(createImage);
                    return true;
                }
            });
        }

    }

    private void checkLoginStatus() {
        // Sends the "cloud.music.loginState" query to the device; the answer is handled
        // asynchronously in `handlerWifiMsg`.
        CommandUtils.cloudMusicLoginState("cloud.music.loginState", curHost.getHostIp(), curHost.getHostPort(), curHost.getAddress(),  curHost);
    }

    /**
     * Binds packages into grid cells and highlights one position. The default of 0 matches the
     * activity preselecting `data.get(0)`.
     */
    class DataAdapter extends RecyclerAdatper<PayPackageInfo> {
        private int selectPosition=0;
        public DataAdapter(Context context, List<PayPackageInfo> data) {
            super(context, data);
        }

        @Override
        public void onInitView(RecyclerHolder viewHolder, PayPackageInfo payPackageInfo, int position) {

            TextView tvTitle = (TextView) viewHolder.getView(R.id.tv_title);
            TextView tvDetail = (TextView) viewHolder.getView(R.id.tv_detail);
            TextView tvPrice = (TextView) viewHolder.getView(R.id.tv_price);
            TextView tvOldPrice = (TextView) viewHolder.getView(R.id.tv_old_price);

            tvTitle.setText(payPackageInfo.getTitle());
            tvDetail.setText(payPackageInfo.getDetail());
            // Current and original prices are cents shown as doubles, e.g. 2500 shows as "25.0".
            tvPrice.setText(String.valueOf(payPackageInfo.getPrice()/100.00));
            tvOldPrice.setText(String.valueOf(payPackageInfo.getOrigPrice()/100.00));
            tvOldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); //中划线
            // This second `setFlags` replaces the first, adding anti-aliasing while keeping the
            // strike-through on the original price.
            tvOldPrice.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG|Paint.STRIKE_THRU_TEXT_FLAG);//中划线
            if(selectPosition==position){
                viewHolder.itemView.setBackgroundResource(R.drawable.vip_package_item_bg_check);
            }else{
                viewHolder.itemView.setBackgroundResource(R.drawable.vip_package_item_bg);
            }

        }
        public void setSelect(int position){
            this.selectPosition=position;
            // Rebinds every cell, so the old highlight is cleared and the new one drawn.
            notifyDataSetChanged();
        }
        @Override
        public int getContentView(int viewType) {
            return R.layout.vip_package_item;
        }
    }


    private void refreshVipInfo() {
        // Asks the device to re-send membership info with the flag set to true; any reply is
        // handled through the receiver.
        CommandUtils.cloudMusicVipinfo(true,   curHost.getHostIp(), curHost.getHostPort(), curHost.getAddress(), curHost);
    }
}
