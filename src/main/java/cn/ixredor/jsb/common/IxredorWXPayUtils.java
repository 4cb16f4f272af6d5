package cn.ixredor.jsb.common;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import cn.ixredor.jsb.bean.CreateOrderBean;
import cn.ixredor.jsb.bean.OrderInfoBean;
import cn.ixredor.jsb.bean.PackageInfoBean;
import cn.ixredor.jsb.bean.PlatApiInfo;
import cn.ixredor.jsb.bean.UseGiftCodeBean;
import cn.ixredor.jsb.bean.VipInfoBean;
import cn.ixredor.jsb.network.NetWorkCallBack;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * 会员支付服务器的客户端：查套餐、下单、查订单、兑换礼品码、查会员信息。
 * 每个请求以 JSON POST 到 {@link #PAY_URL} 下的接口，服务器的回复原样交给
 * NetWorkCallBack 解析（onSuccess）；连不上或 HTTP 出错时调 onError。回调都在主线程。
 * <pre>
 * getPackageInfo  {plat}
 * createOrder     {appId, uuid, packageId, price, title, detail, attach, plat, platApiInfo}
 * getOrderInfo    {appId, orderId, plat, platApiInfo}
 * useGiftCode     {plat, giftCode, uuid, platApiInfo}
 * getVipInfo      {uuid}
 * </pre>
 * platApiInfo 为 {authorization, dsn, userId}，没有时不带。
 */
public class IxredorWXPayUtils {

    private static final String TAG = "IxredorWXPayUtils";

    /** 支付服务器 */
    public static final String PAY_URL = "http://data.vendor-site.example:18080/pay/";

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private static OkHttpClient client;
    private static Handler mainHandler;

    private static synchronized OkHttpClient getClient() {
        if (client == null) {
            client = new OkHttpClient.Builder()
                    .connectTimeout(10, TimeUnit.SECONDS)
                    .readTimeout(10, TimeUnit.SECONDS)
                    .writeTimeout(10, TimeUnit.SECONDS)
                    .build();
        }
        return client;
    }

    private static synchronized Handler getMainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    /** 查某个平台（migu、qqmusic ...）的会员套餐 */
    public static void getPackageInfo(String plat, NetWorkCallBack<PackageInfoBean> callBack) {
        JSONObject arg = new JSONObject();
        try {
            arg.put("plat", plat);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        post("getPackageInfo", arg, callBack);
    }

    /** 为设备 uuid 下单购买套餐，回复里有订单号和微信支付参数 */
    public static void createOrder(String appId, String uuid, int packageId, int price, String title,
                                   String detail, String attach, String plat, PlatApiInfo platApiInfo,
                                   NetWorkCallBack<CreateOrderBean> callBack) {
        JSONObject arg = new JSONObject();
        try {
            arg.put("appId", appId);
            arg.put("uuid", uuid);
            arg.put("packageId", packageId);
            arg.put("price", price);
            arg.put("title", title);
            arg.put("detail", detail);
            arg.put("attach", attach);
            arg.put("plat", plat);
            putPlatApiInfo(arg, platApiInfo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        post("createOrder", arg, callBack);
    }

    /** 查订单的支付状态 */
    public static void getOrderInfo(String appId, String orderId, String plat, PlatApiInfo platApiInfo,
                                    NetWorkCallBack<OrderInfoBean> callBack) {
        JSONObject arg = new JSONObject();
        try {
            arg.put("appId", appId);
            arg.put("orderId", orderId);
            arg.put("plat", plat);
            putPlatApiInfo(arg, platApiInfo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        post("getOrderInfo", arg, callBack);
    }

    /** 用礼品码为设备 uuid 兑换会员 */
    public static void useGiftCode(String plat, String giftCode, String uuid, PlatApiInfo platApiInfo,
                                   NetWorkCallBack<UseGiftCodeBean> callBack) {
        JSONObject arg = new JSONObject();
        try {
            arg.put("plat", plat);
            arg.put("giftCode", giftCode);
            arg.put("uuid", uuid);
            putPlatApiInfo(arg, platApiInfo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        post("useGiftCode", arg, callBack);
    }

    /** 查设备 uuid 的会员信息 */
    public static void getVipInfo(String uuid, NetWorkCallBack<VipInfoBean> callBack) {
        JSONObject arg = new JSONObject();
        try {
            arg.put("uuid", uuid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        post("getVipInfo", arg, callBack);
    }

    private static void putPlatApiInfo(JSONObject arg, PlatApiInfo platApiInfo) throws JSONException {
        if (platApiInfo != null) {
            JSONObject info = new JSONObject();
            info.put("authorization", platApiInfo.getAuthorization());
            info.put("dsn", platApiInfo.getDsn());
            info.put("userId", platApiInfo.getUserId());
            arg.put("platApiInfo", info);
        }
    }

    private static void post(String api, JSONObject arg, final NetWorkCallBack<?> callBack) {
        Request request = new Request.Builder()
                .url(PAY_URL + api)
                .post(RequestBody.create(JSON, arg.toString()))
                .build();
        Log.d(TAG, api + ": " + arg);
        getClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                Log.e(TAG, "request failed: " + e);
                getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (callBack != null) {
                            callBack.onError(-1, String.valueOf(e.getMessage()));
                        }
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final int code = response.code();
                final boolean ok = response.isSuccessful();
                final String body = response.body().string();
                getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (callBack == null) {
                            return;
                        }
                        if (!ok) {
                            callBack.onError(code, body);
                            return;
                        }
                        try {
                            callBack.parseNetworkResponse(body, code);
                        } catch (Exception e) {
                            Log.e(TAG, "bad reply: " + body, e);
                            callBack.onError(code, String.valueOf(e.getMessage()));
                        }
                    }
                });
            }
        });
    }
}
