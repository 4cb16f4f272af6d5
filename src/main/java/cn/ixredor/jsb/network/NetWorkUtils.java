/*
 * Sends POST requests through OkHttpUtils and routes each outcome to a NetWorkCallBack. The four
 * post helpers differ only in body and tagging: two send a JSON string and two send form
 * parameters, and the ByTag variants attach a tag that cancelTag can later use. Transport failures
 * go to onError with the exception message. A response body goes to parseNetworkResponse, and any
 * exception it throws also ends in onError with the same request id.
 */
package cn.ixredor.jsb.network;

import android.util.Log;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;

public class NetWorkUtils {
    private static final String TAG = NetWorkUtils.class.getSimpleName();

    /**
     * Runs asynchronously, so the result reaches the caller only through netWorkCallBack, never as
     * a return value; the body is sent with the media type application/json; charset=utf-8.
     */
    public static <T> void okhttpPostJson(String url, Map<String, String> headers, String json, final NetWorkCallBack<T> netWorkCallBack){
        OkHttpUtils
                .postString()
                .headers(headers)
                .url(url)
                .content(json)
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.d(TAG, "onError: "+e.getMessage());
                        // e.getMessage() can be null, so onError implementations must accept a
                        // null message.
                        netWorkCallBack.onError(id, e.getMessage());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.d(TAG, "onResponse: "+response);
                        // This catch also takes any exception thrown inside onSuccess. For that
                        // response the callback gets onError.
                        try {
                            netWorkCallBack.parseNetworkResponse(response,id);
                        } catch (Exception e) {
                            netWorkCallBack.onError(id, e.getMessage());
                        }
                    }
                });

    }

    /**
     * Same as okhttpPostJson, except the request carries tag, so a later cancelTag(tag) can cancel
     * it while it is still queued or running.
     */
    public static <T> void okhttpPostJsonByTag(Object tag, String url, Map<String, String> headers, String json, final NetWorkCallBack<T> netWorkCallBack){
        OkHttpUtils
                .postString()
                .headers(headers)
                .url(url)
                .tag(tag)
                .content(json)
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.d(TAG, "onError: "+e.getMessage());
                        netWorkCallBack.onError(id, e.getMessage());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.d(TAG, "onResponse: "+response);
                        try {
                            netWorkCallBack.parseNetworkResponse(response,id);
                        } catch (Exception e) {
                            netWorkCallBack.onError(id, e.getMessage());
                        }
                    }
                });

    }

    /**
     * Sends params as form fields instead of a JSON body; headers, asynchronous execution and the
     * routing of results to the callback match okhttpPostJson.
     */
    public static <T> void okhttpPostParams(String url, Map<String, String> headers, Map<String, String> params,final NetWorkCallBack<T> netWorkCallBack){
        OkHttpUtils.post()
                .headers(headers)
                .url(url)
                .params(params)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.d(TAG, "onError: "+e.getMessage());
                        netWorkCallBack.onError(id, e.getMessage());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.d(TAG, "onResponse: "+response);
                        try {
                            netWorkCallBack.parseNetworkResponse(response,id);
                        } catch (Exception e) {
                            netWorkCallBack.onError(id, e.getMessage());
                        }
                    }
                });

    }

    /**
     * Form-field variant of the tagged post; setting the tag after params does not change the
     * request that gets built.
     */
    public static <T> void okhttpPostParamsByTag(Object tag, String url, Map<String, String> headers, Map<String, String> params,final NetWorkCallBack<T> netWorkCallBack){
        OkHttpUtils.post()
                .headers(headers)
                .url(url)
                .params(params)
                .tag(tag)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.d(TAG, "onError: "+e.getMessage());
                        netWorkCallBack.onError(id, e.getMessage());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.d(TAG, "onResponse: "+response);
                        try {
                            netWorkCallBack.parseNetworkResponse(response,id);
                        } catch (Exception e) {
                            netWorkCallBack.onError(id, e.getMessage());
                        }
                    }
                });

    }


    /**
     * Cancels, through the shared OkHttpUtils instance, the requests whose tag equals this object;
     * requests sent by the untagged helpers carry none of the caller's tags, so this call does not
     * match them.
     */
    public static void cancelTag(Object tag){
        OkHttpUtils.getInstance().cancelTag(tag);
    }
}
