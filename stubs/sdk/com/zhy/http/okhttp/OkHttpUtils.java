// Stand-in for okhttputils (com.zhy:okhttputils) OkHttpUtils: the builders' requests run on the served okhttp3 client.
package com.zhy.http.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.builder.PostStringBuilder;

import okhttp3.Call;
import okhttp3.OkHttpClient;

/** Holds the one OkHttpClient of the app and the main-thread handler that callbacks are delivered on. */
public class OkHttpUtils {
	private static volatile OkHttpUtils instance;

	private final OkHttpClient client;
	private final Handler delivery = new Handler(Looper.getMainLooper());

	private OkHttpUtils(OkHttpClient client) {
		this.client = client != null ? client : new OkHttpClient();
	}

	/** Sets the client all later requests use (first call wins, as later ones find the instance made). */
	public static OkHttpUtils initClient(OkHttpClient client) {
		if (instance == null) {
			synchronized (OkHttpUtils.class) {
				if (instance == null) {
					instance = new OkHttpUtils(client);
				}
			}
		}
		return instance;
	}

	public static OkHttpUtils getInstance() {
		return initClient(null);
	}

	public OkHttpClient getOkHttpClient() {
		return client;
	}

	/** Runs r on the main thread. */
	public void post(Runnable r) {
		delivery.post(r);
	}

	public static GetBuilder get() {
		return new GetBuilder();
	}

	public static PostFormBuilder post() {
		return new PostFormBuilder();
	}

	public static PostStringBuilder postString() {
		return new PostStringBuilder();
	}

	/** Cancels the queued and running calls whose request carries this tag. */
	public void cancelTag(Object tag) {
		if (tag == null) {
			return;
		}
		for (Call call : client.dispatcher().queuedCalls()) {
			if (tag.equals(call.request().tag())) {
				call.cancel();
			}
		}
		for (Call call : client.dispatcher().runningCalls()) {
			if (tag.equals(call.request().tag())) {
				call.cancel();
			}
		}
	}
}
