// Stand-in for Alibaba HttpDns (com.alibaba.sdk.android.httpdns.service.HttpDnsConfig): the service's settings; start only records that it runs.
package com.alibaba.sdk.android.httpdns.service;

import android.content.Context;

public class HttpDnsConfig {

	private boolean started;

	public HttpDnsConfig() {
	}

	public void start(Context context) {
		started = true;
	}

	public String getConfigString() {
		return "{\"started\":" + started + "}";
	}
}
