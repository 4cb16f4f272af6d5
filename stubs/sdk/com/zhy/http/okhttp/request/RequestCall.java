// Stand-in for okhttputils (com.zhy:okhttputils) RequestCall: runs the built request on okhttp3, callbacks on the main thread.
package com.zhy.http.okhttp.request;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public abstract class RequestCall {
	private final Object tag;
	private final Map<String, String> headers;
	private final int id;
	private Call call;

	protected RequestCall(Object tag, Map<String, String> headers, int id) {
		this.tag = tag;
		this.headers = headers;
		this.id = id;
	}

	/** The method, url and body of the request. */
	protected abstract Request.Builder request();

	private Request buildRequest() {
		Request.Builder b = request();
		if (headers != null) {
			for (Map.Entry<String, String> e : headers.entrySet()) {
				if (e.getKey() != null && e.getValue() != null) {
					b.header(e.getKey(), e.getValue());
				}
			}
		}
		if (tag != null) {
			b.tag(tag);
		}
		return b.build();
	}

	public Call getCall() {
		return call;
	}

	public void cancel() {
		if (call != null) {
			call.cancel();
		}
	}

	/** Runs the request on the calling thread and returns okhttp's response. */
	public Response execute() throws IOException {
		call = OkHttpUtils.getInstance().getOkHttpClient().newCall(buildRequest());
		return call.execute();
	}

	/**
	 * Sends the request on okhttp's threads. callback.onBefore, onResponse/onError and onAfter run on
	 * the main thread; the body is read (parseNetworkResponse) on okhttp's thread.
	 */
	public <T> void execute(final Callback<T> callback) {
		final OkHttpUtils utils = OkHttpUtils.getInstance();
		final Request request;
		try {
			request = buildRequest();
		} catch (final RuntimeException e) {
			// a bad url: reported as an error, as a failed call would be
			if (callback != null) {
				utils.post(new Runnable() {
					@Override
					public void run() {
						callback.onError(null, e, id);
						callback.onAfter(id);
					}
				});
			}
			return;
		}
		if (callback != null) {
			callback.onBefore(request, id);
		}
		call = utils.getOkHttpClient().newCall(request);
		call.enqueue(new okhttp3.Callback() {
			@Override
			public void onFailure(Call c, IOException e) {
				deliverError(utils, c, e, callback);
			}

			@Override
			public void onResponse(Call c, Response response) {
				try {
					if (c.isCanceled()) {
						deliverError(utils, c, new IOException("Canceled!"), callback);
						return;
					}
					if (!response.isSuccessful()) {
						deliverError(utils, c, new IOException("request failed , reponse's code is : " + response.code()), callback);
						return;
					}
					if (callback == null) {
						return;
					}
					final T result = callback.parseNetworkResponse(response, id);
					utils.post(new Runnable() {
						@Override
						public void run() {
							callback.onResponse(result, id);
							callback.onAfter(id);
						}
					});
				} catch (Exception e) {
					deliverError(utils, c, e, callback);
				} finally {
					if (response.body() != null) {
						response.body().close();
					}
				}
			}
		});
	}

	private void deliverError(OkHttpUtils utils, final Call c, final Exception e, final Callback<?> callback) {
		if (callback == null) {
			return;
		}
		utils.post(new Runnable() {
			@Override
			public void run() {
				callback.onError(c, e, id);
				callback.onAfter(id);
			}
		});
	}
}
