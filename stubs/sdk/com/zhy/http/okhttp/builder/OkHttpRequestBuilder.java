// Stand-in for okhttputils (com.zhy:okhttputils) OkHttpRequestBuilder: the common part of the request builders.
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import java.util.Map;

/** url, tag, headers and id of a request; T is the concrete builder so that chained calls keep their type. */
@SuppressWarnings("unchecked")
public abstract class OkHttpRequestBuilder<T extends OkHttpRequestBuilder<T>> {
	protected String url;
	protected Object tag;
	protected Map<String, String> headers;
	protected int id;

	public T url(String url) {
		this.url = url;
		return (T) this;
	}

	public T tag(Object tag) {
		this.tag = tag;
		return (T) this;
	}

	public T headers(Map<String, String> headers) {
		this.headers = headers;
		return (T) this;
	}

	public abstract RequestCall build();
}
