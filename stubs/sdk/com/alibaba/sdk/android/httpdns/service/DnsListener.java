// Stand-in for Alibaba HttpDns (com.alibaba.sdk.android.httpdns.service.DnsListener): a listener of the host cache (HttpDns only passes it on).
package com.alibaba.sdk.android.httpdns.service;

public interface DnsListener {
}
