// Stand-in for Alibaba HttpDns (com.alibaba.sdk.android.httpdns.service.HostCache): the resolved hosts and their listeners.
package com.alibaba.sdk.android.httpdns.service;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class HostCache {

	/** No HttpDns server resolves anything here, so the cache stays empty. */
	private final List<String> hosts = new ArrayList<>();
	private final List<DnsListener> listeners = new CopyOnWriteArrayList<>();

	public synchronized Collection<String> getAll() {
		return new ArrayList<>(hosts);
	}

	public void addListener(DnsListener listener) {
		listeners.add(listener);
	}

	public void removeListener(DnsListener listener) {
		listeners.remove(listener);
	}
}
