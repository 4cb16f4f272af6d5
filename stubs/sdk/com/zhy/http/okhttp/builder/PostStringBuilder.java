// Stand-in for okhttputils (com.zhy:okhttputils) PostStringBuilder: a POST of one string body.
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

public class PostStringBuilder extends OkHttpRequestBuilder<PostStringBuilder> {
	private static final MediaType PLAIN = MediaType.parse("text/plain;charset=utf-8");

	private String content;
	private MediaType mediaType;

	public PostStringBuilder content(String content) {
		this.content = content;
		return this;
	}

	public PostStringBuilder mediaType(MediaType mediaType) {
		this.mediaType = mediaType;
		return this;
	}

	@Override
	public RequestCall build() {
		return new RequestCall(tag, headers, id) {
			@Override
			protected Request.Builder request() {
				RequestBody body = RequestBody.create(mediaType != null ? mediaType : PLAIN,
						content == null ? "" : content);
				return new Request.Builder().url(url).post(body);
			}
		};
	}
}
