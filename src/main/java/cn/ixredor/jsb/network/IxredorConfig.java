/*
 * Keeps network and client settings as public static fields with built-in defaults, so any code
 * reads or changes them directly without needing an instance. getInstance creates one object on
 * its first call and returns that same object on later calls.
 */
package cn.ixredor.jsb.network;

import android.app.Application;
import android.content.Context;

public class IxredorConfig extends Application {
    private static IxredorConfig instance = null;
    public static String version = "1.0";        //版本号
    public static String apn = "CMNET";            //apn联接点名称，不能有空格
    public static String spId = "1234";            //项目标识
    public static String spIdPWD = "1234";        //项目标识密码
    public static String contentEncoding = "gzip";        //数据编码，可以有gzip,zip，默认为gzip
    public static String accessNumber = "10000000000";    //接入号码
    public static String gatewayIp = "203.0.113.7";        //网关IP地址
    public static int gatewayPort = 6500;        //网关端口号
    public static String proxyIp = "203.0.113.7";        //代理IP地址
    public static int proxyPort = 6500;        //代理端口号
    public static String dnsIp = "203.0.113.7";        //DNS地址
    public static int dnsPort = 6503;        //DNS端口号
    public static int isDNSReg = 0;            //是否DNS解析1代表是
    /**
     * The two timeouts start at -1 and bufferSize at 0; these are only starting values that
     * callers may overwrite.
     */
    public static int sendTimeout = -1;
    public static int recvTimeout = -1;
    public static int logLevel = 1;
    public static int bufferSize = 0;
    public static int maxLength = 8192;

    /**
     * imsi and mobileType start empty and stay so until some caller assigns them.
     */
    public static String imsi = "";
    public static String mobileType = "";

    public static IxredorConfig getInstance(Context ctx) {
        if (instance == null) {
            instance = new IxredorConfig();
        }
        return instance;
    }
}
