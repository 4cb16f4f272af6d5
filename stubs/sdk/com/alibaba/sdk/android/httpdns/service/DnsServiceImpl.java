// Stand-in for Alibaba HttpDns (com.alibaba.sdk.android.httpdns.service.DnsServiceImpl): the host cache of the service, which asks no HttpDns server.
package com.alibaba.sdk.android.httpdns.service;

import android.content.Context;

public class DnsServiceImpl extends HostCache {

	public DnsServiceImpl(Context context) {
	}
}
