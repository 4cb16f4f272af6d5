// Stand-in for okhttputils (com.zhy:okhttputils) PostFormBuilder: a POST of form fields.
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Request;

public class PostFormBuilder extends OkHttpRequestBuilder<PostFormBuilder> {
	private Map<String, String> params;

	public PostFormBuilder params(Map<String, String> params) {
		this.params = params;
		return this;
	}

	@Override
	public RequestCall build() {
		return new RequestCall(tag, headers, id) {
			@Override
			protected Request.Builder request() {
				FormBody.Builder form = new FormBody.Builder();
				if (params != null) {
					for (Map.Entry<String, String> e : params.entrySet()) {
						form.add(e.getKey(), e.getValue() == null ? "" : e.getValue());
					}
				}
				return new Request.Builder().url(url).post(form.build());
			}
		};
	}
}
