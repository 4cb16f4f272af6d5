/*
 * Static front for an HTTP DNS host cache. init or initWithConfig must run first to create the
 * cache service and the config; after that, listeners can be added or removed and the cached
 * entries read. The enabled flag is false until setEnabled is called. It gates getCacheList, which
 * returns a new list copied from the service, or an empty list while disabled.
 */
package com.alibaba.sdk.android.httpdns.service;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class HttpDns {
    private static HostCache service;
    private static boolean enabled;
    private static HttpDnsConfig config;

    public static List getCacheList(){
    	
    	List list = new ArrayList();
    	if(!enabled) return list;
    	
    	list.addAll(service.getAll());
    	
    	return list;
    }
    
    public static void init(Context context)
    {
        initWithConfig(context, null);
    }

    public static void initWithConfig(Context context, HttpDnsConfig httpdnsconfig)
    {
        service = new DnsServiceImpl(context);
        config = httpdnsconfig;
        // A null config falls back to a default HttpDnsConfig, so startService and getConfigString
        // always have one to use.
        if(config == null)
            config = new HttpDnsConfig();
    }

    public static void addCallback(DnsListener dnslistener)
    {
        // Null listeners are dropped here instead of being passed to the service.
        if(dnslistener == null)
        {
            return;
        } else
        {
            service.addListener(dnslistener);
            return;
        }
    }

    public static boolean isEnabled()
    {
        return enabled;
    }

    public static void startService(Context context)
    {
        // A null context skips starting instead of being passed to the config.
        if(context != null)
            config.start(context);
    }

    public static void removeCallback(DnsListener dnslistener)
    {
        if(dnslistener == null)
        {
            return;
        } else
        {
            service.removeListener(dnslistener);
            return;
        }
    }

    public static void setEnabled(boolean flag)
    {
        enabled = flag;
    }

    public static String getConfigString()
    {
        return config.getConfigString();
    }
}
