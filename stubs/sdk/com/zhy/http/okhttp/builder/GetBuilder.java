// Stand-in for okhttputils (com.zhy:okhttputils) GetBuilder: a GET request, params appended to the url.
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Request;

public class GetBuilder extends OkHttpRequestBuilder<GetBuilder> {
	private Map<String, String> params;

	public GetBuilder params(Map<String, String> params) {
		this.params = params;
		return this;
	}

	@Override
	public RequestCall build() {
		return new RequestCall(tag, headers, id) {
			@Override
			protected Request.Builder request() {
				Request.Builder b = new Request.Builder();
				HttpUrl parsed = url == null ? null : HttpUrl.parse(url);
				if (parsed != null && params != null && !params.isEmpty()) {
					HttpUrl.Builder u = parsed.newBuilder();
					for (Map.Entry<String, String> e : params.entrySet()) {
						u.addQueryParameter(e.getKey(), e.getValue());
					}
					b.url(u.build());
				} else {
					b.url(url);
				}
				return b.get();
			}
		};
	}
}
