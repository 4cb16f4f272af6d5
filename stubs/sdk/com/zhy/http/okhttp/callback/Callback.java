// Stand-in for okhttputils (com.zhy:okhttputils) Callback: what RequestCall.execute(Callback) reports to.
package com.zhy.http.okhttp.callback;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/** onBefore, inProgress, onResponse/onError and onAfter run on the main thread; parseNetworkResponse on okhttp's thread. */
public abstract class Callback<T> {

	public void onBefore(Request request, int id) {
	}

	public void onAfter(int id) {
	}

	/** progress 0..1 of total bytes. */
	public void inProgress(float progress, long total, int id) {
	}

	public abstract T parseNetworkResponse(Response response, int id) throws Exception;

	public abstract void onError(Call call, Exception e, int id);

	public abstract void onResponse(T response, int id);
}
