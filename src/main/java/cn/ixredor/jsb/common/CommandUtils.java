/*
 * Builds the control messages this app sends to devices on the network and to its server, and
 * sends them over UDP or TCP. Device commands are JSON call objects that sendData wraps into a
 * frame: the byte 0F, a two-hex-digit address, a four-digit hex length, the UTF-8 body and a
 * checksum. sendMsg then sends each frame on a new thread by one of three routes: as a
 * remote.control request through the cloud, over an open host TCP link, or as UDP datagrams to
 * CommConst.SERVER_PORT. Server requests carry from c.<device id> and to SERVER, get only a
 * two-byte length prefix, and are written to the TcpEngine socket, so setTCPSocketInfo or
 * setHostTCPSocketInfo must run before them. A few builders return the framed hex text instead of
 * sending it. All state is static and shared by every caller: the UDP socket, the last hostIp and
 * hostPort, the TCP engine, the cached device id from initUUID, the talk tag and the remembered
 * login.
 */
package cn.ixredor.jsb.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import cn.ixredor.jsb.IxredorApplication;
import cn.ixredor.jsb.bean.SceneBean;
import cn.ixredor.jsb.bean.TimerBean;
import cn.ixredor.jsb.json.ConfigInfoArgCall;
import cn.ixredor.jsb.json.ConfigInfoCall;
import cn.ixredor.jsb.json.PlayerPlayArgCall;
import cn.ixredor.jsb.json.PlayerPlayCall;
import cn.ixredor.jsb.json.ShareAddArgCall;
import cn.ixredor.jsb.json.ShareAddCall;
import cn.ixredor.jsb.json.SystemInfoCall;
import cn.ixredor.jsb.json.TimerAddArgCall;
import cn.ixredor.jsb.json.TimerAddCall;
import cn.ixredor.jsb.json.WifiApListArgCall;
import cn.ixredor.jsb.json.WifiInfoCall;
import cn.ixredor.jsb.json.WifiSetArg;
import cn.ixredor.jsb.json.WifiSetAuth;
import cn.ixredor.jsb.json.WifiSetCall;
import cn.ixredor.jsb.json.WifiSetLan;
import cn.ixredor.jsb.json.WifiSetWan;
import cn.ixredor.jsb.mode.SearchHostModel;
import cn.ixredor.jsb.network.SearchHostInfo;
import cn.ixredor.jsb.network.UDPTool;
import cn.ixredor.jsb.network.IxredorEngine;
import cn.ixredor.jsb.network.IxredorSocket;
import cn.ixredor.jsb.network.IxredorTimeTask;
import cn.ixredor.jsb.tcpclient.HostTcpBean;
import cn.ixredor.jsb.tcpclient.TcpEngine;
import cn.ixredor.jsb.util.FileUtils;
import cn.ixredor.jsb.util.LogUtils;

import com.google.gson.Gson;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;
import cn.ixredor.jsb.network.DeviceInfo;
import java.util.ArrayList;
import org.json.JSONArray;
import cn.ixredor.jsb.json.AlbumListArgCall;
import cn.ixredor.jsb.json.AlbumListCall;
import cn.ixredor.jsb.json.AlbumSongsListArgCall;
import cn.ixredor.jsb.json.AlbumSongsListCall;
import cn.ixredor.jsb.json.DelSongsArgCall;
import cn.ixredor.jsb.json.DelSongsCall;
import cn.ixredor.jsb.json.SystemSetArgCall;
import cn.ixredor.jsb.json.SystemSetCall;
import java.util.List;
import cn.ixredor.jsb.network.SceneTimerObject;
import android.os.Build;
import java.util.Iterator;

public class CommandUtils {

    private static final String TAG = "CommandUtils";
    /**
     * Datagram socket shared by every UDP send in this class. Most builders overwrite it with
     * IxredorSocket's socket before framing, and the two-argument sendMsg fetches that same socket
     * if it is still null. The four-argument sendMsg uses it as found, so its callers set it
     * first.
     */
    public static DatagramSocket socket;
    /**
     * Application object stored by the first two setSocketInfo overloads. The first
     * selectCloudSong reads its hostType, so one of those overloads has to run before that call;
     * otherwise it throws NullPointerException.
     */
    public static IxredorApplication application;

    /**
     * Address text that the first selectCloudSong places after its FA byte. It is set only through
     * setSocketInfo and is read as hex, so it is expected to be two hex characters, such as the
     * output of setAddress(int, int).
     */
    public static String setAddress;
    /**
     * Target ip of the most recent request. setSocketInfo, sendChannelState, sendData and
     * sendUdpData all overwrite it, so it holds only the latest call's value. changePassword sends
     * to whatever ip is here at that moment.
     */
    public static String hostIp;
    /**
     * Port recorded next to hostIp by the same methods. UDP frames in this class always go to
     * CommConst.SERVER_PORT, not to this port.
     */
    public static int hostPort;
    private static ExecutorService cachedThreadPool = Executors.newCachedThreadPool();
    /**
     * Session tag sent with talk requests: a yyyyMMddHHmmss timestamp, an underscore and the
     * device id. It is first built when the class loads, and that already runs initUUID, which can
     * read or write shared preferences through the application context. setTalk renews it when
     * talkStatus is 1, and setCameraTalk renews it on every call.
     */
    public static String talkTag = getSystemNowTime() + "_" + initUUID();
    /**
     * Login name remembered by loginWithUserName. autoLogin needs it and password to be non-null,
     * loginOut needs it non-null, and unregisterAccount sends it as user. Nothing in this class
     * clears it.
     */
    public static String username = null;
    /**
     * Password remembered in its plain form by loginWithUserName. autoLogin passes it through
     * StringUtils.str2HexStr again each time it repeats the login.
     */
    public static String password = null;
    /**
     * Server TCP engine, null until setTCPSocketInfo or setHostTCPSocketInfo stores the singleton.
     * getRingFacelist and sendHostRemoteControl test it for null. The other server requests use it
     * directly, so they have to run after one of those setup calls.
     */
    private static TcpEngine tcpEngine;

    /**
     * Device id cached by getUUid. initUUID returns it as soon as it is non-empty, so the id stays
     * fixed for the life of the process.
     */
    private static String sUuid;

    /**
     * Replaces all five shared connection fields at once. The overloads below set smaller subsets
     * and leave the other fields as earlier calls left them.
     */
    public static void setSocketInfo(DatagramSocket socket, IxredorApplication application, String setAddress, String hostIp, int hostPort) {
        CommandUtils.socket = socket;
        CommandUtils.application = application;
        CommandUtils.setAddress = setAddress;
        CommandUtils.hostIp = hostIp;
        CommandUtils.hostPort = hostPort;
    }

    /**
     * Same as the full overload but keeps the current socket.
     */
    public static void setSocketInfo(IxredorApplication application, String setAddress, String hostIp, int hostPort) {
        CommandUtils.application = application;
        CommandUtils.setAddress = setAddress;
        CommandUtils.hostIp = hostIp;
        CommandUtils.hostPort = hostPort;
    }

    /**
     * Changes only the address and the target; application and socket keep their earlier values.
     */
    public static void setSocketInfo(String setAddress, String hostIp, int hostPort) {
        CommandUtils.setAddress = setAddress;
        CommandUtils.hostIp = hostIp;
        CommandUtils.hostPort = hostPort;
    }

    /**
     * Installs a socket for later UDP sends. Most builders still replace it with IxredorSocket's
     * socket when they run.
     */
    public static void setSocketInfo(DatagramSocket socket) {
        CommandUtils.socket = socket;
    }


    /**
     * Turns two keys into a two-character lowercase hex address by keeping only the low four bits
     * of each. For keys 0x1A and 3 the digits are a and 3, giving "a3", and 12 and 5 give "c5".
     * Higher bits are dropped, so 17 and 1 both give the digit 1.
     */
    public static String setAddress(int key1, int key2) {

        return Integer.toHexString(key1 & 0xf) + Integer.toHexString(key2 & 0xf);
    }
    /**
     * Sends one finished frame on a new thread, so it returns at once and two calls are not
     * ordered against each other. The first byte of the frame picks the route. Unless that byte is
     * CE or CF, a host whose isLan is 0 is reached through the cloud; otherwise an open host TCP
     * link is tried. Whatever is left goes out as UDP to CommConst.SERVER_PORT. Every exception
     * ends in printStackTrace, so the caller cannot tell whether the frame left.
     */
    public static void sendMsg(final byte[] sendMsgBuff,final SearchHostInfo currentHost) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                DatagramPacket sendPacket;
                try {
                    // With IxredorApplication.use_set_ip set, the UDP packet targets test_ip
                    // instead of the host's ip. Only the UDP route uses this packet: the cloud
                    // route goes by the host's uuid and the TCP route by its ip.
                    if (IxredorApplication.use_set_ip) {
                        sendPacket = new DatagramPacket(sendMsgBuff, sendMsgBuff.length, InetAddress.getByName(IxredorApplication.test_ip), CommConst.SERVER_PORT);
                    }else{

                        sendPacket = new DatagramPacket(sendMsgBuff, sendMsgBuff.length, InetAddress.getByName(currentHost.getHostIp()), CommConst.SERVER_PORT);

                    }
                    // Uppercase hex text of the whole frame. Its first two characters are the
                    // first byte, which the route tests below compare without regard to case.
                    String str = UDPTool.toHexString(sendMsgBuff, sendMsgBuff.length).toUpperCase();

                    Log.d(TAG, "run: islan:"+currentHost.getIsLan()+"---ip="+currentHost.getHostIp()
                            +"---port="+currentHost.getHostPort()+"---type="+currentHost.getHostType()+"---sendmsg="+str);

                    // Cloud route. When the host has no uuid nothing is sent at all, because this
                    // branch has no fallback to TCP or UDP.
                    if (!str.substring(0, 2).equalsIgnoreCase("CE") &&
                            !str.substring(0, 2).equalsIgnoreCase("CF")
                             && currentHost!=null &&  currentHost.getIsLan() == 0
                    ){
                        //如果是云端直连
                        if (currentHost.getUuid() != null) {
                            sendRemoteControl(str, currentHost.getUuid());
                        }
                    } else if (currentHost !=null&&!str.substring(0, 2).equalsIgnoreCase("CE") && !str.substring(0, 2).equalsIgnoreCase("CF") && sendHostRemoteControl(sendMsgBuff,currentHost.getUuid(),currentHost.getHostIp())) { // host连接
                        Log.d(TAG, "sendHostRemoteControl" + currentHost.getHostIp()+"---port="+currentHost.getHostPort()+":协议已经tcp发送，发送成功---sendmsg="+str);

                    } else {
                        // Reached when TCP was not used. The extra log is written only for hosts
                        // whose supportTcp is 1, and the frame still goes out by UDP below.
                        if (currentHost !=null&&currentHost.getSupportTcp() == 1) {
                            Log.d(TAG, "sendHostRemoteControl" + currentHost.getHostIp()+":没有找到这个tcp连接，发送失败---sendmsg="+str);

                        }
                        //如果不是长连接就是udp发送
                        if (str.substring(0, 2).equalsIgnoreCase("0F") && sendMsgBuff.length > 1400) {
                            //自己手动分包发送
                            int readLength, currentLength = 0;

                            // Frames that start with 0F and exceed 1400 bytes are cut into
                            // consecutive datagrams of at most 1400 bytes, so a 3000-byte frame
                            // goes out as 1400, 1400 and 200 bytes. Smaller frames, and frames
                            // with another first byte, take the single-send branch. UDP itself
                            // does not promise that the pieces arrive in order.
                            while (currentLength < sendMsgBuff.length) {
                                // When fewer than 1400 bytes remain, the last piece takes exactly
                                // the rest. When exactly 1400 remain, the else branch takes 1400
                                // and the loop ends.
                                if (sendMsgBuff.length - currentLength < 1400) {
                                    readLength = sendMsgBuff.length - currentLength;
                                } else {
                                    readLength = 1400;
                                }

                                byte[] sendMsgBack = new byte[readLength];

                                System.arraycopy(sendMsgBuff, currentLength, sendMsgBack, 0, readLength);

                                // Each piece reuses the address chosen at the top, so the pieces
                                // follow use_set_ip the same way a whole frame would.
                                sendPacket = new DatagramPacket(sendMsgBack, readLength, sendPacket.getAddress(), CommConst.SERVER_PORT);
                                // Fetches the shared socket lazily in case no builder has set it.
                                if (socket == null) {
                                    socket = IxredorSocket.getInstance().getSocket();
                                }
                                socket.send(sendPacket);

                                currentLength += readLength;
                            }
                        } else {
                            if (socket == null) {
                                socket = IxredorSocket.getInstance().getSocket();
                            }

                            if(str.substring(0, 2).equalsIgnoreCase("05")){
                                Log.e("Lan发送列表协议",str + "IP:" + currentHost.getHostIp());
                            }
                            if(str.substring(0, 2).equalsIgnoreCase("06")){
                                Log.e(TAG, "发送场景UDP内容：" + str + "--" + sendMsgBuff.length+"---"+InetAddress.getByName(currentHost.getHostIp())+"---"+CommConst.SERVER_PORT);
                            }
                            // Sends the packet built at the top as one datagram.
                            socket.send(sendPacket);
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();

    }
    /**
     * Sends through the cloud or as a single UDP datagram, never over a host TCP link and never
     * split. The datagram goes to the hostIp argument on CommConst.SERVER_PORT, and the hostPort
     * argument does not change the port. The shared socket is used as it is, so its callers set it
     * before calling.
     */
    public static void sendMsg(final byte[] sendMsgBuff, String hostIp, int hostPort,final SearchHostInfo currentHost) {
        new Thread() {
            @Override
            public void run() {
                DatagramPacket sendPacket;
                try {
                    // The packet is built first, so an unresolvable hostIp fails here and nothing
                    // is sent by either route.
                    sendPacket = new DatagramPacket(sendMsgBuff, sendMsgBuff.length, InetAddress.getByName(hostIp), CommConst.SERVER_PORT);

                    String str = UDPTool.toHexString(sendMsgBuff, sendMsgBuff.length).toUpperCase();
                    if (!str.substring(0, 2).equalsIgnoreCase("CE") &&
                            !str.substring(0, 2).equalsIgnoreCase("CF")
                            && currentHost!=null &&  currentHost.getIsLan() == 0
                    ){
                        //如果是云端直连
                        if (currentHost.getUuid() != null) {
                            sendRemoteControl(str, currentHost.getUuid());
                        }
                    } else {
                        socket.send(sendPacket);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }.

                start();

    }


    //搜索设备
    public static void searchHost() {

        // Runs the search through Utils.runOnUIThread. It broadcasts the message of a
        // SearchHostModel built with "00" through an IxredorTimeTask on the IxredorSocket socket,
        // to the broadcast address of the current network on CommConst.SERVER_PORT. Any exception
        // is only logged.
        Utils.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                DatagramSocket searchSocket =
                        IxredorSocket.getInstance().getSocket();
                try {
                    String udpBroadcastAddress = "";
                    GetBroadAddress getIP = new GetBroadAddress();
                    getIP.getIP(IxredorApplication.getAppContext());
                    // The address exists only after getIP has read the current network through the
                    // application context. The same value serves as the task's target and as the
                    // host ip handed to sendMessage.
                    udpBroadcastAddress = getIP.getNetbroadcastaddr();
                    String connectIp = udpBroadcastAddress;
                    IxredorTimeTask timeTask = new IxredorTimeTask(searchSocket, udpBroadcastAddress, CommConst.SERVER_PORT, null);
                    SearchHostModel searchHostModel = new SearchHostModel("00");
                    SearchHostInfo searchHostInfo = new SearchHostInfo();
                    searchHostInfo.setHostIp(connectIp);
                    searchHostInfo.setHostPort(CommConst.SERVER_PORT);
                    timeTask.sendMessage(searchHostModel.getTranMessage(), searchHostInfo);

                } catch (Exception e) {
                    Log.e(TAG, "Exception  msg: " + e.toString());
                }
            }
        });
    }



    /*
     *选择云端歌曲
     * */
    public static void selectCloudSong(int albumid, String musicUrl, String musicName,SearchHostInfo currentHost) {

        // Builds an FA binary frame instead of a JSON one, and only when Utils.isNewNetHost
        // accepts application.hostType; otherwise it returns without sending. The address text
        // comes from the shared setAddress field, and the log line prints the shared hostIp, not a
        // parameter.
        Log.i(TAG, "select cloud song: " + hostIp);
        socket = IxredorSocket.getInstance().getSocket();
        // With no application set, reading hostType throws NullPointerException, which nothing
        // here catches.
        if (Utils.isNewNetHost(application.hostType)) {
            byte[] byteHead;
            byte[] byteHead1;
            byte[] byteBegin;

            try {
                // The strings are measured in UTF-8 bytes, so a multibyte character adds more than
                // one to the length.
                byte[] musicUrlByte = musicUrl.getBytes("UTF-8");
                byte[] musicNameByte = musicName.getBytes("UTF-8");

                // The length counts the URL bytes, the name bytes and a fixed 9. A 20-byte URL and
                // a 6-byte name give 35, which is hex "23" and is padded below to "0023".
                String lenHexStr = Integer.toHexString(musicUrlByte.length + 9 + musicNameByte.length).toString();
                // Pads the hex length to four digits. Lengths of 0x10000 or more keep five or more
                // digits.
                if (lenHexStr.length() == 1) {
                    lenHexStr = "000" + lenHexStr;
                } else if (lenHexStr.length() == 2) {
                    lenHexStr = "00" + lenHexStr;
                } else if (lenHexStr.length() == 3) {
                    lenHexStr = "0" + lenHexStr;
                }
                byteHead = StringUtils.hexStringToByte("FA");
                // After FA comes one hex string made of the address text, the four-digit length
                // and 00, turned into bytes in a single step.
                byteHead1 = StringUtils.hexStringToByte(setAddress + lenHexStr.toUpperCase() + "00");

                // The body is one byte of URL length, the URL, two bytes of name length (high byte
                // first), then the name. The single URL-length byte wraps, so a 300-byte URL is
                // written as 44, while a 300-byte name length is written as 1 and 44.
                byteBegin = StringUtils.byteMerger2(new byte[]{(byte) musicUrlByte.length}, musicUrlByte, new byte[]{(byte) (musicNameByte.length / 256), (byte) (musicNameByte.length % 256)}, musicNameByte);

                // The checksum covers the address part and the body but not the leading FA byte.
                byte[] sendMsgBuff = StringUtils.byteMerger2(byteHead, byteHead1, byteBegin, StringUtils.checkSumByte(byteHead1, byteBegin));

                // FA is neither CE nor CF, so sendMsg may send this frame through the cloud or
                // over a host TCP link as well as by UDP.
                sendMsg(sendMsgBuff,currentHost);

            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds the same FA frame as the overload above, but takes the address text as addr and skips
     * the hostType check, so it always builds and sends. The length and body rules, including the
     * wrap of the one-byte URL length, are the same.
     */
    public static void selectCloudSong(String musicUrl, String musicName, String hostType, int hostId, String addr,SearchHostInfo currentHost) {

        IxredorSocket.getInstance().getSocket();
            byte[] byteHead;
            byte[] byteHead1;
            byte[] byteBegin;

            try {
                byte[] musicUrlByte = musicUrl.getBytes("UTF-8");
                byte[] musicNameByte = musicName.getBytes("UTF-8");

                String lenHexStr = Integer.toHexString(musicUrlByte.length + 9 + musicNameByte.length).toString();
                if (lenHexStr.length() == 1) {
                    lenHexStr = "000" + lenHexStr;
                } else if (lenHexStr.length() == 2) {
                    lenHexStr = "00" + lenHexStr;
                } else if (lenHexStr.length() == 3) {
                    lenHexStr = "0" + lenHexStr;
                }
                byteHead = StringUtils.hexStringToByte("FA");
                byteHead1 = StringUtils.hexStringToByte(addr + lenHexStr.toUpperCase() + "00");

                byteBegin = StringUtils.byteMerger2(new byte[]{(byte) musicUrlByte.length}, musicUrlByte, new byte[]{(byte) (musicNameByte.length / 256), (byte) (musicNameByte.length % 256)}, musicNameByte);

                byte[] sendMsgBuff = StringUtils.byteMerger2(byteHead, byteHead1, byteBegin, StringUtils.checkSumByte(byteHead1, byteBegin));

                sendMsg(sendMsgBuff,currentHost);

            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
    }



    /**
     * Sends a wifi.set call whose wan part carries ssid, bssid, key and encryption. lan and auth
     * are the freshly constructed objects, so Gson writes whatever defaults those classes hold and
     * leaves null fields out. The frame is built here rather than in sendData: its header is 0F00
     * plus the length, so the address is always 00, and ip and port appear only in the log.
     */
    public static void getWifiApListMsg(String ip, int port, String key, String ssid, String bssid, String encryption,SearchHostInfo currentHost) {

        Log.i(TAG, "hostIp: " + ip);
        byte[] sendMsgBuff;
        WifiSetWan wifiSetWan = new WifiSetWan();
        WifiSetLan wifiSetLan = new WifiSetLan();
        WifiSetAuth wifiSetAuth = new WifiSetAuth();
        WifiSetArg wifiSetArg = new WifiSetArg();
        wifiSetWan.ssid = ssid;
        wifiSetWan.bssid = bssid;
        wifiSetWan.key = key;
        wifiSetWan.encryption = encryption;
        wifiSetArg.wan = wifiSetWan;
        wifiSetArg.lan = wifiSetLan;
        wifiSetArg.auth = wifiSetAuth;

        WifiSetCall wifiSetCall = new WifiSetCall();
        wifiSetCall.call = "wifi.set";
        wifiSetCall.arg = wifiSetArg;
        //将JavaBean转成JSON字符串
        Gson gsonWifiSetCall = new Gson();
        String jsonWifiSetCall = gsonWifiSetCall.toJson(wifiSetCall);
        Log.i(TAG, "jsonWifiSetCall: " + jsonWifiSetCall);
        // Utils.length of the JSON plus a fixed 5, the same measure sendData uses.
        String lenHexStr = Integer.toHexString(Utils.length(jsonWifiSetCall) + 5);
        if (lenHexStr.length() == 1) {
            lenHexStr = "000" + lenHexStr;
        } else if (lenHexStr.length() == 2) {
            lenHexStr = "00" + lenHexStr;
        } else if (lenHexStr.length() == 3) {
            lenHexStr = "0" + lenHexStr;
        }
        Log.i(TAG, "lenHexStr: " + lenHexStr);
        // For a 95-unit JSON the length is 100, hex 64, so the header text is "0F000064".
        String header = "0F00" + lenHexStr.toUpperCase();
        try {
            byte[] byteHead = StringUtils.hexStringToByte(header);
            byte[] byteBegin = jsonWifiSetCall.getBytes("UTF-8");
            // The frame order is header, JSON bytes, then the checksum over both.
            sendMsgBuff = StringUtils.byteMerger(byteHead, byteBegin, StringUtils.checkSumByte(byteHead, byteBegin));
            sendMsg(sendMsgBuff, currentHost);

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

    }

    public static void getWifiInfo(String ip, int port,SearchHostInfo currentHost) {


        // Sends a wifi.info query with tag "001" in a 0F00 frame built here. It does not go
        // through sendData, so hostIp and hostPort keep their earlier values.
        socket = IxredorSocket.getInstance().getSocket();
        byte[] sendMsgBuff;
        WifiApListArgCall wifiApListArgCall = new WifiApListArgCall();
        wifiApListArgCall.setBegin(0);
        wifiApListArgCall.setSize(10);

        WifiInfoCall wifiInfoCall = new WifiInfoCall();
        wifiInfoCall.call = "wifi.info";
        wifiInfoCall.tag = "001";
        //将JavaBean转成JSON字符串
        Gson gsonWifiInfoCall = new Gson();
        String jsonWifiInfoCall = gsonWifiInfoCall.toJson(wifiInfoCall);
        Log.i(TAG, "jsonWifiInfoCall: " + jsonWifiInfoCall);
        // This length uses String.length(), which counts UTF-16 units. It equals the UTF-8 byte
        // count only when the JSON is ASCII.
        String lenHexStr = Integer.toHexString(jsonWifiInfoCall.length() + 5);
        if (lenHexStr.length() == 1) {
            lenHexStr = "000" + lenHexStr;
        } else if (lenHexStr.length() == 2) {
            lenHexStr = "00" + lenHexStr;
        } else if (lenHexStr.length() == 3) {
            lenHexStr = "0" + lenHexStr;
        }
        String header = "0F00" + lenHexStr.toUpperCase();
        try {
            byte[] byteHead = StringUtils.hexStringToByte(header);
            byte[] byteBegin = jsonWifiInfoCall.getBytes("UTF-8");
            sendMsgBuff = StringUtils.byteMerger(byteHead, byteBegin, StringUtils.checkSumByte(byteHead, byteBegin));
            sendMsg(sendMsgBuff, currentHost);

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

    }

    //发送频道组状态
    public static void sendChannelState(String ip, int port, String group, String state,SearchHostInfo currentHost) {


        // Sends a short B9 binary frame instead of JSON: the B9 byte, the bytes of group followed
        // by state read as hex text, a 00 byte, and a checksum. ip and port are stored as the
        // shared target, but the destination still comes from currentHost.
        socket = IxredorSocket.getInstance().getSocket();
        CommandUtils.hostIp = ip;
        CommandUtils.hostPort = port;
        byte[] byteHead = StringUtils.hexStringToByte("B9");
        // group and state are joined before conversion and read as one hex string, so "01" and
        // "FF" become the two bytes 01 FF.
        String determine = group + state;
        byte[] byteData = StringUtils.hexStringToByte(determine);
        byte[] byteBegin = StringUtils.hexStringToByte("00");

        // Unlike the 0F frames, the checksum here covers only the group and state bytes and the 00
        // byte, not the leading B9.
        byte[] sendMsgBuff = StringUtils.byteMerger(StringUtils.byteMerger3(byteHead, byteData), byteBegin, StringUtils.checkSumByte(byteData, byteBegin));

        sendMsg(sendMsgBuff, currentHost);
    }

    /*
     *播放指定歌曲
     * */
    public static void playMusicMsg(String ip, int port, int songId, String addr,SearchHostInfo currentHost) {

        // Sends player.play by song id with albumId fixed to the string "0" rather than a number,
        // and autoOpen true. If building fails, cmd becomes "" and that empty body is still framed
        // and sent.
        Log.i(TAG, "hostIp: " + ip);

        socket = IxredorSocket.getInstance().getSocket();

        String cmd;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("call", "player.play");
            JSONObject jsonObject1 = new JSONObject();
            jsonObject1.put("id", songId);
            jsonObject1.put("albumId", "0");
            jsonObject1.put("autoOpen", true);
            jsonObject.put("arg", jsonObject1);
            cmd = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            cmd = "";
        }

        // sendData frames the JSON with addr and hands it to sendMsg. Most builders below end the
        // same way.
        sendData(ip, port, addr, cmd,currentHost);

    }

    /*
     *播放指定来源的歌曲
     * */
    public static void playSearchMusicMsg(String ip, int port, int songId, int albumId, int source, String addr,SearchHostInfo currentHost) {

        // Like playMusicMsg by id, but albumId goes out as a number and a source number is added.
        // The six-argument overload further down sends the same call without source, so the
        // argument count picks the variant.
        Log.i(TAG, "hostIp: " + ip);

        socket = IxredorSocket.getInstance().getSocket();

        String cmd;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("call", "player.play");
            JSONObject jsonObject1 = new JSONObject();
            jsonObject1.put("id", songId);
            jsonObject1.put("albumId", albumId);
            jsonObject1.put("source", source);
            jsonObject1.put("autoOpen", true);
            jsonObject.put("arg", jsonObject1);
            cmd = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            cmd = "";
        }

        sendData(ip, port, addr, cmd,currentHost);

    }

    /**
     * 新播放指令
     * @param ip
     * @param port
     * @param songId
     * @param albumId
     */
    public static void playMusicMsg(String ip, int port, long songId, int albumId, int source, String addr, SearchHostInfo currentHost) {
        // Sends player.play with tag "001", source, a long id and autoOpen true. An albumId of -1
        // leaves the albumId key out. Because id is a long, values beyond the int range pass
        // through unchanged.
        Log.i(TAG, "hostIp: " + ip);

        socket = IxredorSocket.getInstance().getSocket();

        JSONObject jsonObject = new JSONObject();
        JSONObject jsonObject1 = new JSONObject();

        try {
            if (albumId != -1) {
                jsonObject1.put("albumId", albumId);
            }

            jsonObject1.put("source", source);
            jsonObject1.put("id", songId);
            jsonObject1.put("autoOpen", true);

            jsonObject.put("arg", jsonObject1);
            jsonObject.put("tag", "001");
            jsonObject.put("call", "player.play");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendData(ip, port, addr, jsonObject.toString(),currentHost);
    }

    /**
     * 推荐音乐播放
     *
     * @param ip
     * @param port
     * @param url
     * @param artworkUrl
     * @param artistName
     * @param albumName
     * @param addr
     */
    public static void playRecommandMusic(String ip, int port, String url, String artworkUrl, String artistName, String albumName, String addr, SearchHostInfo currentHost) {
        // Plays a recommended track by URL. source is fixed at 5, autoOpen is true, the tag is
        // "001", and the meta object with the artist name is nested inside arg rather than placed
        // at the top level.
        Log.i(TAG, "hostIp: " + ip);

        socket = IxredorSocket.getInstance().getSocket();

        JSONObject jsonObject = new JSONObject();
        JSONObject jsonObject1 = new JSONObject();
        JSONObject jsonObject2 = new JSONObject();
        try {

            jsonObject2.put("name", artistName);
            jsonObject2.put("artworkUrl", albumName);
            jsonObject1.put("url", url);
            jsonObject1.put("source", 5);
            jsonObject1.put("albumUrl", artworkUrl);
            jsonObject1.put("meta", jsonObject2);
            jsonObject1.put("autoOpen", true);

            jsonObject.put("arg", jsonObject1);
            jsonObject.put("tag", "001");
            jsonObject.put("call", "player.play");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendData(ip, port, addr, jsonObject.toString(),currentHost);
    }

    //获取媒体信息
    public static void getMediaMsg(String ip, int port, String addr, long marId, int source, SearchHostInfo currentHost) {

        // Requests media.info with type 0, the given source and a long id. getMediaMsg2 below
        // differs only in type 1 and an int id, and the shorter getMediaMsg further down sends no
        // source.
        socket = IxredorSocket.getInstance().getSocket();

        JSONObject jsonObject = new JSONObject();
        JSONObject jsonObject1 = new JSONObject();
        try {
            jsonObject1.put("source", source);
            jsonObject1.put("type", 0);
            jsonObject1.put("id", marId);

            jsonObject.put("call", "media.info");
            jsonObject.put("arg", jsonObject1);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        sendData(ip, port, addr, jsonObject.toString(),currentHost);
    }

    //获取媒体信息
    public static void getMediaMsg2(String ip, int port, String addr, int marId, int source, SearchHostInfo currentHost) {

        // Same request as getMediaMsg, but with type 1 and an int id.
        socket = IxredorSocket.getInstance().getSocket();

        JSONObject jsonObject = new JSONObject();
        JSONObject jsonObject1 = new JSONObject();
        try {
            jsonObject1.put("type", 1);
            jsonObject1.put("source", source);
            jsonObject1.put("id", marId);

            jsonObject.put("call", "media.info");
            jsonObject.put("arg", jsonObject1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendData(ip, port, addr, jsonObject.toString(),currentHost);
    }

    //播放收音机
    public static void playFMMusicMsg(String ip, int port, String addr, String url,SearchHostInfo currentHost) {

        // Plays radio by URL with source fixed at 1 and no autoOpen key. The six-argument
        // playFMMusicMsg further down lets the caller set the source and adds autoOpen true.
        socket = IxredorSocket.getInstance().getSocket();
        JSONObject jsonObj = new JSONObject();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("url", url);
            jsonObject.put("source", 1);

            jsonObj.put("call", "player.play");
            jsonObj.put("arg", jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendData(ip, port, addr, jsonObj.toString(),currentHost);
    }

    //播放收音机
    public static void playFMMusicMsg2(String ip, int port, String addr, int id,SearchHostInfo currentHost) {
        // Plays radio by station id with source fixed at 1 and no autoOpen key.
        socket = IxredorSocket.getInstance().getSocket();
        JSONObject jsonObj = new JSONObject();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("id", id);
            jsonObject.put("source", 1);

            jsonObj.put("call", "player.play");
            jsonObj.put("arg", jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendData(ip, port, addr, jsonObj.toString(),currentHost);
    }

    //add收音机
    public static void addFMMsg(String ip, int port, String addr, int id, String name, int freq,SearchHostInfo currentHost) {
        // Adds a radio frequency entry. id is sent only when it is positive, so an id of 0 or
        // below leaves the key out; name and freq are sent as given.
        socket = IxredorSocket.getInstance().getSocket();
        JSONObject jsonObj = new JSONObject();
        JSONObject jsonObject = new JSONObject();
        try {
            if (id > 0) {
                jsonObject.put("id", id);
            }
            jsonObject.put("name", name);
            jsonObject.put("freq", freq);

            jsonObj.put("call", "radio.addFreq");
            jsonObj.put("arg", jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        sendData(ip, port, addr, jsonObj.toString(),currentHost);
    }

    //del收音机
    public static void delFMMsg(String ip, int port, String addr, int id,SearchHostInfo currentHost) {
        // Deletes a radio frequency entry by id, with no tag.
        socket = IxredorSocket.getInstance().getSocket();
        JSONObject jsonObj = new JSONObject();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("id", id);

            jsonObj.put("call", "radio.delFreq");
            jsonObj.put("arg", jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        sendData(ip, port, addr, jsonObj.toString(),currentHost);
    }

    //获取播放信息
    public static void getPlayerInfo(String ip, int port, String addr,SearchHostInfo currentHost) {
        // player.info has no arg object; the body is only the call name.
        Log.i(TAG, "hostIp: " + ip);
        socket = IxredorSocket.getInstance().getSocket();
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("call", "player.info");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        sendData(ip, port, addr, jsonObj.toString(),currentHost);
    }

    /*
     *设置音源
     * */
    public static void setSource(String ip, int port, String addr, int source,SearchHostInfo currentHost) {
        // Sends player.setSource with the source number as given.
        Log.i(TAG, "hostIp: " + ip);
        socket = IxredorSocket.getInstance().getSocket();
        JSONObject jsonObj = new JSONObject();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("source", source);

            jsonObj.put("call", "player.setSource");
            jsonObj.put("arg", jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendData(ip, port, addr, jsonObj.toString(),currentHost);
    }

    //设置喜欢
    public static void setPlayerLike(String ip, int port, String addr, int id, int like,SearchHostInfo currentHost) {
        // Sends player.like with the song id and the like value as plain numbers. setPlayerUnlike
        // below sends player.unlike with only the id.
        Log.i(TAG, "hostIp: " + ip);
        socket = IxredorSocket.getInstance().getSocket();
        JSONObject jsonObj = new JSONObject();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("id", id);
            jsonObject.put("like", like);

            jsonObj.put("call", "player.like");
            jsonObj.put("arg", jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendData(ip, port, addr, jsonObj.toString(),currentHost);
    }

    //不喜欢
    public static void setPlayerUnlike(String ip, int port, String addr, int id,SearchHostInfo currentHost) {
        // player.unlike carries only the id.
        Log.i(TAG, "hostIp: " + ip);
        socket = IxredorSocket.getInstance().getSocket();

        JSONObject jsonObj = new JSONObject();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("id", id);

            jsonObj.put("call", "player.unlike");
            jsonObj.put("arg", jsonObject);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendData(ip, port, addr, jsonObj.toString(),currentHost);
    }

    //下载歌曲
    public static void setPlayerDownload(String ip, int port, String addr, int id,SearchHostInfo currentHost) {
        // player.download carries only the id.
        Log.i(TAG, "hostIp: " + ip);
        socket = IxredorSocket.getInstance().getSocket();

        JSONObject jsonObj = new JSONObject();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("id", id);

            jsonObj.put("call", "player.download");
            jsonObj.put("arg", jsonObject);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendData(ip, port, addr, jsonObj.toString(),currentHost);
    }

    //设置静音
    public static void setPlayerMute(String ip, int port, String addr, boolean confirm,SearchHostInfo currentHost) {
        // The boolean goes out as JSON true or false under mute.
        Log.i(TAG, "hostIp: " + ip);
        socket = IxredorSocket.getInstance().getSocket();

        JSONObject jsonObj = new JSONObject();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("mute", confirm);

            jsonObj.put("call", "player.setMute");
            jsonObj.put("arg", jsonObject);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendData(ip, port, addr, jsonObj.toString(),currentHost);
    }

    //设置eq
    public static void setPlayerEq(String ip, int port, String addr, int eq,SearchHostInfo currentHost) {
        // Sends player.setEq with the value as given, with no range check here. The bass, treble
        // and volume setters below have the same shape.
        Log.i(TAG, "hostIp: " + ip);
        socket = IxredorSocket.getInstance().getSocket();

        JSONObject jsonObj = new JSONObject();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("eq", eq);

            jsonObj.put("call", "player.setEq");
            jsonObj.put("arg", jsonObject);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendData(ip, port, addr, jsonObj.toString(),currentHost);
    }

    //设置bass
    public static void setPlayerBass(String ip, int port, String addr, int bass,SearchHostInfo currentHost) {
        // Bass value as given under bass, with no range check.
        Log.i(TAG, "hostIp: " + ip);
        socket = IxredorSocket.getInstance().getSocket();

        JSONObject jsonObj = new JSONObject();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("bass", bass);

            jsonObj.put("call", "player.setBass");
            jsonObj.put("arg", jsonObject);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendData(ip, port, addr, jsonObj.toString(),currentHost);
    }

    //设置treb
    public static void setPlayerTreb(String ip, int port, String addr, int treb,SearchHostInfo currentHost) {
        // Treble value as given under treb.
        Log.i(TAG, "hostIp: " + ip);
        socket = IxredorSocket.getInstance().getSocket();

        JSONObject jsonObj = new JSONObject();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("treb", treb);

            jsonObj.put("call", "player.setTreb");
            jsonObj.put("arg", jsonObject);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendData(ip, port, addr, jsonObj.toString(),currentHost);
    }

    //设置声音
    public static void setPlayerVolume(String ip, int port, String addr, int volume,SearchHostInfo currentHost) {
        // Volume as given, with no clamping in this method.
        Log.i(TAG, "hostIp: " + ip);
        socket = IxredorSocket.getInstance().getSocket();

        JSONObject jsonObj = new JSONObject();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("volume", volume);

            jsonObj.put("call", "player.setVolume");
            jsonObj.put("arg", jsonObject);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendData(ip, port, addr, jsonObj.toString(),currentHost);
    }

    //设置播放模式
    public static void setPlayerMode(String ip, int port, String addr, int mode,SearchHostInfo currentHost) {
        // The mode number goes out as given under mode, in a player.setPlayMode call.
        Log.i(TAG, "hostIp: " + ip);
        socket = IxredorSocket.getInstance().getSocket();

        JSONObject jsonObj = new JSONObject();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("mode", mode);

            jsonObj.put("call", "player.setPlayMode");
            jsonObj.put("arg", jsonObject);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendData(ip, port, addr, jsonObj.toString(),currentHost);
    }

    //播放进度
    public static void setPlayerSeek(String ip, int port, String addr, int time,SearchHostInfo currentHost) {
        // The seek position goes out as given under time.
        Log.i(TAG, "hostIp: " + ip);
        socket = IxredorSocket.getInstance().getSocket();

        JSONObject jsonObj = new JSONObject();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("time", time);

            jsonObj.put("call", "player.seek");
            jsonObj.put("arg", jsonObject);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendData(ip, port, addr, jsonObj.toString(),currentHost);
    }

    //Resume
    public static void setPlayerResume(String ip, int port, String addr,SearchHostInfo currentHost) {
        // Resume, pause, next and previous each send only a call name, with no arg.
        Log.i(TAG, "hostIp: " + ip);
        socket = IxredorSocket.getInstance().getSocket();

        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("call", "player.resume");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendData(ip, port, addr, jsonObj.toString(),currentHost);
    }

    //pause
    public static void setPlayerPause(String ip, int port, String addr,SearchHostInfo currentHost) {
        // player.pause, call name only.
        Log.i(TAG, "hostIp: " + ip);
        socket = IxredorSocket.getInstance().getSocket();

        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("call", "player.pause");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendData(ip, port, addr, jsonObj.toString(),currentHost);
    }

    //setNext
    public static void setPlayerNext(String ip, int port, String addr,SearchHostInfo currentHost) {
        // player.playNext, call name only.
        Log.i(TAG, "hostIp: " + ip);
        socket = IxredorSocket.getInstance().getSocket();

        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("call", "player.playNext");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendData(ip, port, addr, jsonObj.toString(),currentHost);
    }

    //setPrev
    public static void setPlayerPrev(String ip, int port, String addr,SearchHostInfo currentHost) {
        // player.playPrev, call name only.
        Log.i(TAG, "hostIp: " + ip);
        socket = IxredorSocket.getInstance().getSocket();

        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("call", "player.playPrev");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendData(ip, port, addr, jsonObj.toString(),currentHost);
    }

    //openChannel
    public static void openChannel(String ip, int port, String addr,SearchHostInfo currentHost) {
        // channel.open with no arg. The Openchannel method further down adds source and mediaId
        // and returns hex instead of sending.
        Log.i(TAG, "hostIp: " + ip);
        socket = IxredorSocket.getInstance().getSocket();

        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("call", "channel.open");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendData(ip, port, addr, jsonObj.toString(),currentHost);
    }

    //closeChannel
    public static void closeChannel(String ip, int port, String addr,SearchHostInfo currentHost) {
        // channel.close with no arg.
        Log.i(TAG, "hostIp: " + ip);
        socket = IxredorSocket.getInstance().getSocket();

        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("call", "channel.close");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendData(ip, port, addr, jsonObj.toString(),currentHost);
    }


    //dirNodeList
    public static void getDirNodeList2(String ip, int port, String addr, long id, String path, int type, int begin, int size, int source,SearchHostInfo currentHost) {

        // Requests a directory listing with tag "001". path is added only when it is non-null and
        // non-empty, and metaLevel is always 3. getDirNodeList below builds the same request, so a
        // change to one belongs in both.
        socket = IxredorSocket.getInstance().getSocket();
        JSONObject jsonObject1 = new JSONObject();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject1.put("id", id);
            if (path != null && path.length() > 0) {
                jsonObject1.put("path", path);
            }
            jsonObject1.put("source", source);
            jsonObject1.put("type", type);
            jsonObject1.put("begin", begin);
            jsonObject1.put("size", size);
            jsonObject1.put("metaLevel", 3);

            jsonObject.put("call", "list.dirNodeList");
            jsonObject.put("tag", "001");
            jsonObject.put("arg", jsonObject1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendData(ip, port, addr, jsonObject.toString(),currentHost);
    }

    //dirNodeList
    public static void getDirNodeList(String ip, int port, String addr, long id, String path, int type, int begin, int size, int source,SearchHostInfo currentHost) {

        // Same request as getDirNodeList2, field for field.
        socket = IxredorSocket.getInstance().getSocket();
        JSONObject jsonObject1 = new JSONObject();
        JSONObject jsonObject = new JSONObject();
        try {

            jsonObject1.put("id", id);
            if (path != null && path.length() > 0) {
                jsonObject1.put("path", path);
            }
            jsonObject1.put("source", source);
            jsonObject1.put("type", type);
            jsonObject1.put("begin", begin);
            jsonObject1.put("size", size);
            jsonObject1.put("metaLevel", 3);

            jsonObject.put("call", "list.dirNodeList");
            jsonObject.put("tag", "001");
            jsonObject.put("arg", jsonObject1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendData(ip, port, addr, jsonObject.toString(),currentHost);
    }

    public static void searchSongs(String ip, int port, String addr, String key, int type, int begin, int size,SearchHostInfo currentHost) {

        // list.search with key, type and begin/size paging, tagged "001".
        socket = IxredorSocket.getInstance().getSocket();
        JSONObject jsonObject1 = new JSONObject();
        JSONObject jsonObject = new JSONObject();
        try {

            jsonObject1.put("key", key);
            jsonObject1.put("type", type);
            jsonObject1.put("begin", begin);
            jsonObject1.put("size", size);

            jsonObject.put("call", "list.search");
            jsonObject.put("tag", "001");
            jsonObject.put("arg", jsonObject1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendData(ip, port, addr, jsonObject.toString(),currentHost);
    }

    /**
     * Formats the current time as fourteen digits, year first, in the default time zone. A new
     * formatter is made on each call, so no SimpleDateFormat instance is shared between threads.
     */
    public static String getSystemNowTime() {
        //获取系统当前时间

        SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");//设置日期格式
        // java.sql.Date is used as a plain Date. The formatter reads its full millisecond value,
        // so hours, minutes and seconds are kept.
        return df.format(new Date(System.currentTimeMillis()));
    }

    /**
     * Starts or updates a talk session. The first character of clientUuid is an address prefix and
     * the rest is sent as peerId, so clientUuid "3abc" with type 2 targets address "32" with
     * peerId "abc". A local talk uses address FF and goes through sendUdpData, which sends a
     * datagram to localServerIp. Otherwise sendData stores localServerIp as the target but sends
     * according to currentHost.
     */
    public static void setTalk(int toId, String localServerIp, int type, String clientUuid, String talkUrl, int talkStatus, int rate, Boolean localTalk,SearchHostInfo currentHost) {
        String cmd = "";

        socket = IxredorSocket.getInstance().getSocket();


        // Only status 1 renews talkTag. Other statuses reuse the tag of the last session started,
        // or the one made at class load.
        if (talkStatus == 1) {
            talkTag = getSystemNowTime() + "_" + initUUID();
        }
        try {
            // codec is empty, channel is 1 and samplerate is the rate argument.
            JSONObject appUdpInfo = new JSONObject();
            appUdpInfo.put("codec", "");
            appUdpInfo.put("channel", 1);
            appUdpInfo.put("samplerate", rate);

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("action", talkStatus);
            jsonObject.put("url", talkUrl);
            jsonObject.put("udpInfo", appUdpInfo);
            jsonObject.put("peerIp", localServerIp);
            jsonObject.put("peerIp", currentHost.getHostIp());

            // substring(1) needs a non-null clientUuid of at least one character. An empty string
            // throws StringIndexOutOfBoundsException, which the JSONException handler does not
            // catch, so nothing is sent.
            jsonObject.put("peerId", clientUuid.substring(1).toString());
            jsonObject.put("broadcast", localTalk);
            jsonObject.put("talkTag", talkTag);

            JSONObject jsonObj = new JSONObject();
            jsonObj.put("call", "talk.set");
            jsonObj.put("arg", jsonObject);
            cmd = jsonObj.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String clientTalkAdd;

        if (localTalk) {
            clientTalkAdd = "FF";
        } else {
            // type is appended in decimal, so type 12 gives a three-character address such as
            // "312", and that shifts the header bytes that follow.
            clientTalkAdd = clientUuid.substring(0, 1).toString() + String.valueOf(type);
        }

        if ("FF".equalsIgnoreCase(clientTalkAdd)) {
            sendUdpData(localServerIp, CommConst.SERVER_PORT, clientTalkAdd, cmd,currentHost);
        } else {
            sendData(localServerIp, CommConst.SERVER_PORT, clientTalkAdd, cmd,currentHost);
        }

    }

    /**
     * Goes through sendUdpData, so it uses neither a host TCP link nor splitting. A UDP datagram
     * targets ip on CommConst.SERVER_PORT, whatever port is passed.
     */
    public static void getTalkInfo(String ip, int port, String addr,SearchHostInfo currentHost) {

        socket = IxredorSocket.getInstance().getSocket();
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("call", "talk.info");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        sendUdpData(ip, port, addr, jsonObj.toString(),currentHost);
    }


    /**
     * Opens a camera view: audio takes openSpeaker, video takes openMic, and remote is always
     * false.
     */
    public static void setCameraView(String ip, String addr, Boolean openSpeaker, Boolean openMic,SearchHostInfo currentHost) {

        socket = IxredorSocket.getInstance().getSocket();

        // uuid is the cached device id. The from key in these device requests carries it without
        // the c. prefix that the server requests add.
        String uuid = initUUID();
        String cmd;
        try {
            JSONObject jsonObject1 = new JSONObject();
            jsonObject1.put("audio", openSpeaker);
            jsonObject1.put("video", openMic);
            jsonObject1.put("remote", false);

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("from", uuid);
            jsonObject.put("call", "camera.view");
            jsonObject.put("arg", jsonObject1);
            cmd = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            cmd = "";
        }
        sendData(ip, CommConst.SERVER_PORT, addr, cmd,currentHost);

    }

    /**
     * door.open carries only from, call and tag "001".
     */
    public static void setOpenthedoor(String ip, String addr,SearchHostInfo currentHost) {

        socket = IxredorSocket.getInstance().getSocket();

        String uuid = initUUID();
        String cmd;
        try {


            JSONObject jsonObject = new JSONObject();
            jsonObject.put("from", uuid);
            jsonObject.put("call", "door.open");
            jsonObject.put("tag", "001");
            cmd = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            cmd = "";
        }
        sendData(ip, CommConst.SERVER_PORT, addr, cmd,currentHost);

    }

    /**
     * camera.set with sensorMode as given and from set to the device id.
     */
    public static void setCameraMode(String ip, String addr, int sensorMode,SearchHostInfo currentHost) {

        socket = IxredorSocket.getInstance().getSocket();

        String uuid = initUUID();
        String cmd;
        try {


            JSONObject jsonObject1 = new JSONObject();
            jsonObject1.put("sensorMode", sensorMode);

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("from", uuid);
            jsonObject.put("call", "camera.set");
            jsonObject.put("arg", jsonObject1);
            cmd = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            cmd = "";
        }
        sendData(ip, CommConst.SERVER_PORT, addr, cmd,currentHost);

    }

    /**
     * Sends rtsp.requestUrl to the server over the TcpEngine socket, not as a device frame. The
     * JSON, from c.<device id> to SERVER, gets only a prefix giving its exact UTF-8 byte count,
     * with no address, no added 5 and no checksum. Every server request below repeats this framing
     * and the same send-or-build step.
     */
    public static void getRtspUrl() {

        String uuid = initUUID();
        try {
            JSONObject jsonObject1 = new JSONObject();
            jsonObject1.put("codec", "LPCM");
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("from", "c." + uuid);
            jsonObject.put("to", "SERVER");

            jsonObject.put("call", "rtsp.requestUrl");
            jsonObject.put("arg", jsonObject1);

            byte[] sendMsgBuff = jsonObject.toString().getBytes("UTF-8");
            // A 300-byte body gives "12c", which is padded to "012C" and becomes the bytes 01 2C.
            String lenHexStr = Integer.toHexString(sendMsgBuff.length);
            if (lenHexStr.length() == 1) {
                lenHexStr = "000" + lenHexStr;
            } else if (lenHexStr.length() == 2) {
                lenHexStr = "00" + lenHexStr;
            } else if (lenHexStr.length() == 3) {
                lenHexStr = "0" + lenHexStr;
            }

            byte[] byteBuffer = StringUtils.hexStringToByte(lenHexStr.toUpperCase());
            byte[] bytes = StringUtils.byteMerger3(byteBuffer, sendMsgBuff);
            // With no socket yet, buildSocket is called and this request is not sent. Nothing
            // keeps it for later, so it is lost unless sent again.
            if (tcpEngine.tcpSocket == null) {
                tcpEngine.buildSocket();
            } else {

                tcpEngine.tcpSocket.sendData(bytes, bytes.length);

            }

        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Sends camera.talk with a fresh talkTag on every call, unlike setTalk, together with the
     * action and the talk SDP under url.
     */
    public static void setCameraTalk(String ip, String addr, int openMic, String talkSdp,SearchHostInfo currentHost) {

        socket = IxredorSocket.getInstance().getSocket();
        String uuid = initUUID();
        String cmd;
        try {
            // The tag is replaced before the JSON is built, so later setTalk calls with a status
            // other than 1 reuse this new tag.
            talkTag = getSystemNowTime() + "_" + initUUID();
            JSONObject jsonObject1 = new JSONObject();
            jsonObject1.put("talkTag", talkTag);
            jsonObject1.put("action", openMic);
            jsonObject1.put("url", talkSdp);

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("from", uuid);
            jsonObject.put("call", "camera.talk");
            jsonObject.put("arg", jsonObject1);
            cmd = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            cmd = "";
        }

        sendData(ip, CommConst.SERVER_PORT, addr, cmd,currentHost);
    }

    /**
     * camera.keep: audio takes openMic, video takes openCloseMic and speaker takes openSpeaker.
     */
    public static void setCameraKeep(String ip, String addr, Boolean openMic, Boolean openCloseMic, Boolean openSpeaker,SearchHostInfo currentHost) {

        socket = IxredorSocket.getInstance().getSocket();
        String uuid = initUUID();
        String cmd;
        try {

            JSONObject jsonObject1 = new JSONObject();
            jsonObject1.put("audio", openMic);
            jsonObject1.put("video", openCloseMic);
            jsonObject1.put("speaker", openSpeaker);

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("from", uuid);
            jsonObject.put("call", "camera.keep");
            jsonObject.put("arg", jsonObject1);
            cmd = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            cmd = "";
        }

        sendData(ip, CommConst.SERVER_PORT, addr, cmd,currentHost);
    }

    /**
     * door.config: openTime takes data and openValue takes engine. ip, port and address all come
     * from currentHost, so currentHost must not be null.
     */
    public static void setDoorConfig(int data, int engine,SearchHostInfo currentHost) {

        socket = IxredorSocket.getInstance().getSocket();
        String cmd;
        try {

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("call", "door.config");

            JSONObject jsonObject1 = new JSONObject();
            jsonObject1.put("openTime", data);
            jsonObject1.put("openValue", engine);

            jsonObject.put("arg", jsonObject1);
            cmd = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            cmd = "";
        }

        sendData(currentHost.getHostIp(), currentHost.getHostPort(), currentHost.getAddress(), cmd,currentHost);
    }

    /**
     * door.info with no arg, addressed entirely from currentHost.
     */
    public static void getDoorInfo(SearchHostInfo currentHost) {

        socket = IxredorSocket.getInstance().getSocket();
        String cmd;
        try {

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("call", "door.info");

            cmd = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            cmd = "";
        }

        sendData(currentHost.getHostIp(), currentHost.getHostPort(), currentHost.getAddress(), cmd,currentHost);
    }

    /**
     * camera.info with from set to the device id and no arg.
     */
    public static void getCameraInfo(String ip, int port, String addr,SearchHostInfo currentHost) {

        socket = IxredorSocket.getInstance().getSocket();
        String uuid = initUUID();
        String cmd;
        try {

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("from", uuid);
            jsonObject.put("call", "camera.info");
            cmd = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            cmd = "";
        }

        sendData(ip, port, addr, cmd,currentHost);
    }

    /*
    重设主机名称
     */
    public static void setSystemName(String ip, String addr, String hostName,SearchHostInfo currentHost) {

        // Renames the host with system.setName. The initUUID call adds nothing to the request; it
        // only makes sure the id is cached, and that can store a new id in shared preferences.
        socket = IxredorSocket.getInstance().getSocket();

        initUUID();
        String cmd;
        try {

            JSONObject jsonObject1 = new JSONObject();
            jsonObject1.put("name", hostName);

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("call", "system.setName");
            jsonObject.put("arg", jsonObject1);
            cmd = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            cmd = "";
        }

        sendData(ip, CommConst.SERVER_PORT, addr, cmd,currentHost);
    }

    /**
     * 获取设备存储的人脸列表
     *
     * @param deviceUuid
     */
    public static void getRingFacelist(String deviceUuid, String ip, int port, String addr,SearchHostInfo currentHost) {

        // Server request for a device's face list, framed like getRtspUrl. It checks tcpEngine for
        // null first, so before setup it does nothing.
        socket = IxredorSocket.getInstance().getSocket();

        String uuid = initUUID();
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("from", "c." + uuid);
            jsonObject.put("to", "SERVER");
            jsonObject.put("call", "ring.faceList");

            JSONObject jsonObject1 = new JSONObject();
            jsonObject1.put("deviceUuid", deviceUuid);
            jsonObject.put("arg", jsonObject1);

            byte[] sendMsgBuff = jsonObject.toString().getBytes("UTF-8");
            String lenHexStr = Integer.toHexString(sendMsgBuff.length);
            if (lenHexStr.length() == 1) {
                lenHexStr = "000" + lenHexStr;
            } else if (lenHexStr.length() == 2) {
                lenHexStr = "00" + lenHexStr;
            } else if (lenHexStr.length() == 3) {
                lenHexStr = "0" + lenHexStr;
            }

            byte[] byteBuffer = StringUtils.hexStringToByte(lenHexStr.toUpperCase());
            byte[] bytes = StringUtils.byteMerger3(byteBuffer, sendMsgBuff);
            // With no engine the method returns without sending and without logging.
            if (tcpEngine != null) {
                if (tcpEngine.tcpSocket == null) {
                    tcpEngine.buildSocket();
                } else {
                    tcpEngine.tcpSocket.sendData(bytes, bytes.length);
                }
            }

        } catch (JSONException | UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除设备上的人脸
     *
     * @param ddeviceUuid
     * @param faceId
     */
    public static void delRingFace(String ddeviceUuid, String faceId, String ip, int port, String addr,SearchHostInfo currentHost) {


        // Server request to delete one face. Only JSON and encoding exceptions are caught here, so
        // a null tcpEngine throws NullPointerException out to the caller.
        socket = IxredorSocket.getInstance().getSocket();

        String uuid = initUUID();

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("from", "c." + uuid);
            jsonObject.put("to", "SERVER");
            jsonObject.put("call", "ring.delFace");

            JSONObject jsonObject1 = new JSONObject();
            jsonObject1.put("deviceUuid", ddeviceUuid);
            jsonObject1.put("faceId", faceId);
            jsonObject.put("arg", jsonObject1);

            byte[] sendMsgBuff = jsonObject.toString().getBytes("UTF-8");
            String lenHexStr = Integer.toHexString(sendMsgBuff.length);
            if (lenHexStr.length() == 1) {
                lenHexStr = "000" + lenHexStr;
            } else if (lenHexStr.length() == 2) {
                lenHexStr = "00" + lenHexStr;
            } else if (lenHexStr.length() == 3) {
                lenHexStr = "0" + lenHexStr;
            }

            byte[] byteBuffer = StringUtils.hexStringToByte(lenHexStr.toUpperCase());
            byte[] bytes = StringUtils.byteMerger3(byteBuffer, sendMsgBuff);
            // Same send-or-build step as getRtspUrl.
            if (tcpEngine.tcpSocket == null) {
                tcpEngine.buildSocket();
            } else {
                tcpEngine.tcpSocket.sendData(bytes, bytes.length);
            }

        } catch (JSONException | UnsupportedEncodingException e) {
            e.printStackTrace();
        }

    }


    /*
    添加人脸
     */
    public static void addRingFace(String ddeviceUuid, String name, String info, String filepath, String featureCode, String isAutoAdded, int systemBrandId, String base64Image,SearchHostInfo currentHost) {
        // Server request to add a face. info, data and feature are sent only when their strings
        // are non-empty, and data is the image file at filepath turned into Base64 by FileUtils.
        // As in delRingFace, a null tcpEngine throws out of the method.
        socket = IxredorSocket.getInstance().getSocket();

        String uuid = initUUID();

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("from", "c." + uuid);
            jsonObject.put("to", "SERVER");
            jsonObject.put("call", "ring.addFace");

            JSONObject jsonObject1 = new JSONObject();
            jsonObject1.put("deviceUuid", ddeviceUuid);
            jsonObject1.put("name", name);
            if (!TextUtils.isEmpty(info)) {
                jsonObject1.put("info", info);
            }
            if (!TextUtils.isEmpty(filepath)) {
                // The whole file is encoded into the request, so the request grows with the image.
                // Past 0xFFFF bytes the length text has more than four digits.
                jsonObject1.put("data", FileUtils.fileToBase64_width_divisible_by_4(new File(filepath)));
            }
            if (!TextUtils.isEmpty(featureCode)) {
                jsonObject1.put("feature", featureCode);
            }

            jsonObject.put("arg", jsonObject1);

            byte[] sendMsgBuff = jsonObject.toString().getBytes("UTF-8");
            String lenHexStr = Integer.toHexString(sendMsgBuff.length);
            if (lenHexStr.length() == 1) {
                lenHexStr = "000" + lenHexStr;
            } else if (lenHexStr.length() == 2) {
                lenHexStr = "00" + lenHexStr;
            } else if (lenHexStr.length() == 3) {
                lenHexStr = "0" + lenHexStr;
            }

            byte[] byteBuffer = StringUtils.hexStringToByte(lenHexStr.toUpperCase());
            byte[] bytes = StringUtils.byteMerger3(byteBuffer, sendMsgBuff);
            LogUtils.d("addRingFace", "信息长度 = " + bytes.length);
            if (tcpEngine.tcpSocket == null) {
                tcpEngine.buildSocket();
            } else {
                tcpEngine.tcpSocket.sendData(bytes, bytes.length);
            }

        } catch (JSONException | UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }


    /**
     * Requests system.dateTime. Unlike most builders it does not refresh the shared socket, and
     * the initUUID call only caches the id.
     */
    public static void getSystemDateTime(String ip, String addr,SearchHostInfo currentHost) {

        initUUID();
        String cmd;
        try {

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("call", "system.dateTime");

            cmd = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            cmd = "";
        }

        sendData(ip, CommConst.SERVER_PORT, addr, cmd,currentHost);
    }

    /**
     * share.info with tag "12345", framed here with the 00 address and passed straight to sendMsg,
     * as in getWifiInfo. The length again uses String.length().
     */
    public static void getShareInfo(String ip, int port,SearchHostInfo currentHost) {


        socket = IxredorSocket.getInstance().getSocket();
        SystemInfoCall shareInfoCall = new SystemInfoCall();
        shareInfoCall.setCall("share.info");
        shareInfoCall.setTag("12345");
        //将JavaBean转成JSON字符串
        Gson gsonShareInfoCall = new Gson();
        String jsonShareInfoCall = gsonShareInfoCall.toJson(shareInfoCall);

        String lenHexStr = Integer.toHexString(jsonShareInfoCall.length() + 5);
        if (lenHexStr.length() == 1) {
            lenHexStr = "000" + lenHexStr;
        } else if (lenHexStr.length() == 2) {
            lenHexStr = "00" + lenHexStr;
        } else if (lenHexStr.length() == 3) {
            lenHexStr = "0" + lenHexStr;
        }
        String header = "0F00" + lenHexStr.toUpperCase();
        try {
            byte[] byteHead = StringUtils.hexStringToByte(header);
            byte[] byteBegin = jsonShareInfoCall.getBytes("UTF-8");

            byte[] sendMsgBuff = StringUtils.byteMerger(byteHead, byteBegin, StringUtils.checkSumByte(byteHead, byteBegin));
            sendMsg(sendMsgBuff, currentHost);

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }


    }

    /*
    获取SystemInfo
     */
    public static void getSystemInfo(String ip, int port,SearchHostInfo currentHost) {

        // system.info with tag "123456", framed here with the 00 address. The object is serialized
        // twice, once for the length and once for the bytes, and nothing changes it in between, so
        // both calls give the same text.
        socket = IxredorSocket.getInstance().getSocket();

        JSONObject jsonObject = new JSONObject();
        JSONObject jsonObject1 = new JSONObject();
        try {
            jsonObject.put("call", "system.info");
            jsonObject.put("tag", "123456");

            // vipInfo is a JSON true inside arg.
            jsonObject1.put("vipInfo", true);
            jsonObject.put("arg", jsonObject1);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        String lenHexStr = Integer.toHexString(jsonObject.toString().length() + 5);
        if (lenHexStr.length() == 1) {
            lenHexStr = "000" + lenHexStr;
        } else if (lenHexStr.length() == 2) {
            lenHexStr = "00" + lenHexStr;
        } else if (lenHexStr.length() == 3) {
            lenHexStr = "0" + lenHexStr;
        }
        String header = "0F00" + lenHexStr.toUpperCase();
        try {
            byte[] byteHead = StringUtils.hexStringToByte(header);
            byte[] byteBegin = jsonObject.toString().getBytes("UTF-8");

            byte[] sendMsgBuff = StringUtils.byteMerger(byteHead, byteBegin, StringUtils.checkSumByte(byteHead, byteBegin));
            sendMsg(sendMsgBuff, currentHost);

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }


    }

    /**
     * channelConfig.set with ringEnable as 1 or 0 and ringVolume as given. A null isOn throws
     * NullPointerException on unboxing, which the JSONException handler does not catch, so nothing
     * is sent.
     */
    public static void setRingConfig(String ip, int port,String addr, Boolean isOn, int value,SearchHostInfo currentHost) {

        socket = IxredorSocket.getInstance().getSocket();

        String cmd;
        try {
            JSONObject jsonObject1 = new JSONObject();
            jsonObject1.put("ringEnable", isOn ? 1 : 0);
            jsonObject1.put("ringVolume", value);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("call", "channelConfig.set");
            jsonObject.put("arg", jsonObject1);

            cmd = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            cmd = "";
        }
        sendData(ip, port, addr, cmd,currentHost);
        Log.d(TAG, "send---channelconfig.set: " + cmd+"---address---"+addr);
    }

    /**
     * list.mediaList for the list named play, with begin and size.
     */
    public static void getPlayMediaList(int begin, int size, String addr, String ip, int port,SearchHostInfo currentHost) {
        socket = IxredorSocket.getInstance().getSocket();

        JSONObject argObj = new JSONObject();
        JSONObject jsonObj = new JSONObject();
        try {
            argObj.put("name", "play");
            argObj.put("begin", begin);

            argObj.put("size", size);
            jsonObj.put("call", "list.mediaList");
            jsonObj.put("arg", argObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        sendData(ip, port, addr, jsonObj.toString(),currentHost);
    }

    /**
     * Lists remotes with tag "001". currentPage is 1-based: pageSize 10 and page 3 give begin 20,
     * and page 0 gives a negative begin.
     */
    public static void getRemoteList(int pageSize, int currentPage, String addr, String ip, int port,SearchHostInfo currentHost) {

        socket = IxredorSocket.getInstance().getSocket();

        JSONObject jsonObj = new JSONObject();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObj.put("call", "remote.list");
            jsonObj.put("tag", "001");
            jsonObject.put("begin", (currentPage - 1) * pageSize);
            jsonObject.put("size", pageSize);
            jsonObj.put("arg", jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        sendData(ip, port, addr, jsonObj.toString(),currentHost);

    }

    /**
     * system.auth with the cached device id and the password exactly as given. The server logins
     * below pass passwords through StringUtils.str2HexStr instead.
     */
    public static void systemAuth(String ip, int port, String addr, String pwd,SearchHostInfo currentHost) {

        socket = IxredorSocket.getInstance().getSocket();

        JSONObject jsonObject = new JSONObject();

        try {
            String uuid = initUUID();
            jsonObject.put("call", "system.auth");
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("uuid", uuid);
            jsonObj.put("password", pwd);

            jsonObject.put("arg", jsonObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        sendData(ip, port, addr, jsonObject.toString(),currentHost);
    }

    /**
     * 设置遥控按钮
     */
    public static void setRemote(String ip, int port, String addr, String OldName, int oldId, String name, int cmd, String codeHex,SearchHostInfo currentHost) {


        // Sets a remote button with tag "001": OldName goes under remoteId and oldId under keyId.
        // codeHex is sent only when non-empty. A null codeHex throws NullPointerException at
        // length(), which is not caught, so nothing is sent.
        socket = IxredorSocket.getInstance().getSocket();
        JSONObject argObj = new JSONObject();
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("call", "button.set");
            jsonObject.put("tag", "001");
            argObj.put("remoteId", OldName);
            argObj.put("keyId", oldId);
            argObj.put("name", name);
            argObj.put("cmd", cmd);
            if (codeHex.length() > 0) {
                argObj.put("codeHex", codeHex);
            }

            jsonObject.put("arg", argObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        sendData(ip, port, addr, jsonObject.toString(),currentHost);
    }

    /*
     * 设置空调遥控按钮
     * */
    public static void setAirRemote(String ip, int port, String addr, String OldName, int oldId, String name, int cmd, String codeHex,
                                    int onOrOff, int temper, int size, int direction, int mode, int power, int upDown, SearchHostInfo currentHost) {


        // Same button.set request as setRemote, with the same codeHex rule, plus seven numeric
        // air-conditioner fields written as given.
        socket = IxredorSocket.getInstance().getSocket();
        JSONObject argObj = new JSONObject();
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("call", "button.set");
            jsonObject.put("tag", "001");
            argObj.put("remoteId", OldName);
            argObj.put("keyId", oldId);
            argObj.put("name", name);
            argObj.put("cmd", cmd);
            if (codeHex.length() > 0) {
                argObj.put("codeHex", codeHex);
            }
            argObj.put("power", onOrOff);
            argObj.put("temperature", temper);
            argObj.put("windRate", size);
            argObj.put("windDirection", direction);
            argObj.put("autoWind", mode);
            argObj.put("mode", power);
            argObj.put("curKey", upDown);

            jsonObject.put("arg", argObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        sendData(ip, port, addr, jsonObject.toString(),currentHost);
    }

    /**
     * Frames s exactly like sendData but passes the frame to the four-argument sendMsg. The frame
     * can go through the cloud or as one UDP datagram to ip, but never over a host TCP link and
     * never split.
     */
    private static void sendUdpData(String ip, int port, String addr, String s, SearchHostInfo currentHost) {
        byte[] sendMsgBuff;
        Log.d(TAG, "sendData: " + s + "---hostip---" + ip);
        // The target is stored first, as in sendData.
        hostIp = ip;
        hostPort = port;
        String lenHexStr = Integer.toHexString(Utils.length(s) + 5);
        if (lenHexStr.length() == 1) {
            lenHexStr = "000" + lenHexStr;
        } else if (lenHexStr.length() == 2) {
            lenHexStr = "00" + lenHexStr;
        } else if (lenHexStr.length() == 3) {
            lenHexStr = "0" + lenHexStr;
        }
        // Address FF with a length of 100 gives the header text "0FFF0064".
        String header = "0F" + addr + lenHexStr.toUpperCase();
        try {
            byte[] byteHead = StringUtils.hexStringToByte(header);
            byte[] byteBegin = s.getBytes("UTF-8");
            sendMsgBuff = StringUtils.byteMerger(byteHead, byteBegin, StringUtils.checkSumByte(byteHead, byteBegin));

            Log.d(TAG, "sendData: sendMsgBuff.length" + sendMsgBuff.length);
            // Here ip does reach sendMsg and becomes the UDP destination; port does not change the
            // port used.
            sendMsg(sendMsgBuff, ip, port,currentHost);

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    //按协议头(0F + 地址 + 长度)封装JSON并发送
    private static void sendData(String ip, int port, String addr, String s, SearchHostInfo currentHost) {
        // Common send path for most builders. It stores ip and port as the shared target, frames s
        // as 0F, the addr text, the four-digit length, the UTF-8 bytes and a checksum, and gives
        // the frame to sendMsg with currentHost. sendMsg routes by currentHost or test_ip, not by
        // ip.
        byte[] sendMsgBuff;
        Log.d(TAG, "sendData: " + s + "---hostip---" + ip);
        // Later readers such as changePassword depend on this stored value.
        hostIp = ip;
        hostPort = port;
        // A 40-unit JSON gives 45, hex "2d", which is padded and uppercased to "002D". An empty s
        // still produces a frame with length "0005".
        String lenHexStr = Integer.toHexString(Utils.length(s) + 5);
        if (lenHexStr.length() == 1) {
            lenHexStr = "000" + lenHexStr;
        } else if (lenHexStr.length() == 2) {
            lenHexStr = "00" + lenHexStr;
        } else if (lenHexStr.length() == 3) {
            lenHexStr = "0" + lenHexStr;
        }
        // addr is inserted as hex text, so its length shifts every byte after it. Callers pass
        // two-character addresses such as "00" and "FF".
        String header = "0F" + addr + lenHexStr.toUpperCase();
        try {
            byte[] byteHead = StringUtils.hexStringToByte(header);
            byte[] byteBegin = s.getBytes("UTF-8");
            sendMsgBuff = StringUtils.byteMerger(byteHead, byteBegin, StringUtils.checkSumByte(byteHead, byteBegin));

            Log.d(TAG, "sendData: sendMsgBuff.length" + sendMsgBuff.length);
            // currentHost decides the route in sendMsg, so changing only ip does not redirect the
            // frame.
            sendMsg(sendMsgBuff , currentHost);

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

    }

    /**
     * share.add with tag "12345" and a pathList that holds only the given path.
     */
    public static void setShareAdd(String ip, int port, String addr, String path,SearchHostInfo currentHost) {


        socket = IxredorSocket.getInstance().getSocket();

        ShareAddArgCall shareAddArgCall = new ShareAddArgCall();
        shareAddArgCall.setPathList(new String[]{path});

        ShareAddCall shareAddCall = new ShareAddCall();
        shareAddCall.setCall("share.add");
        shareAddCall.setTag("12345");
        shareAddCall.setArg(shareAddArgCall);


        Gson gsonShareAddCall = new Gson();
        String jsonShareAddArgCall = gsonShareAddCall.toJson(shareAddCall);

        sendData(ip, port, addr,jsonShareAddArgCall, currentHost);

    }


    /*
     *播放指定歌曲
     * */
    public static void playMusicMsg(String ip, int port, int songId, int albumId, String addr,SearchHostInfo currentHost) {

        // Gson-built player.play with id, albumId, autoOpen true and tag "001". The JSON keys
        // follow PlayerPlayArgCall's fields, and Gson leaves null fields out.
        Log.i(TAG, "hostIp: " + ip);

        socket = IxredorSocket.getInstance().getSocket();

        //play _song_ msg
        PlayerPlayArgCall playMusicArgCall = new PlayerPlayArgCall();
        playMusicArgCall.setId(songId);
        playMusicArgCall.setAlbumId(albumId);
        playMusicArgCall.setAutoOpen(true);

        PlayerPlayCall playMusicCall = new PlayerPlayCall();
        playMusicCall.setCall("player.play");
        playMusicCall.setTag("001");
        playMusicCall.setArg(playMusicArgCall);

        Gson gsonPlayMusicCall = new Gson();
        String jsonPlayMusicCall = gsonPlayMusicCall.toJson(playMusicCall);

        sendData(ip, port, addr, jsonPlayMusicCall,currentHost);
    }

    //收音机自动搜台
    public static void radioAutoScan(String ip, int port, String addr,SearchHostInfo currentHost) {

        // radio.autoScan, call name only.
        Log.i(TAG, "hostIp: " + ip);

        socket = IxredorSocket.getInstance().getSocket();

        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("call", "radio.autoScan");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendData(ip, port, addr, jsonObj.toString(),currentHost);
    }

    /**
     * Queries the delay timer named _SYSTEM_DELAY_TIMER with call timer.info, reusing the
     * timer.add bean classes. The delay time stays at the bean's default value.
     */
    public static void getTimerInfo(String ip, int port, String addr,SearchHostInfo currentHost) {
        socket = IxredorSocket.getInstance().getSocket();
        TimerAddArgCall timerAddArgCall = new TimerAddArgCall();
        timerAddArgCall.setName("_SYSTEM_DELAY_TIMER");

        TimerAddCall timerAddCall = new TimerAddCall();
        timerAddCall.setCall("timer.info");
        timerAddCall.setTag("001");
        timerAddCall.setArg(timerAddArgCall);
        Gson gsonTimerAddCall = new Gson();
        String jsonTimerAddCall = gsonTimerAddCall.toJson(timerAddCall);

        sendData(ip, port, addr, jsonTimerAddCall,currentHost);
    }
    /*
     *添加一个开关定时器
     * */
    public static void addTimer2(int index, int type, String time, boolean enable, String date, int circleDay, int zoneSwitch, int source, String ip, int port, String addr,SearchHostInfo currentHost) {


        // Adds an on/off timer for channel index. zoneSwitch goes under checkChannel. circleDay 0
        // sends date and any other value sends circleDay, so exactly one of the two is present.
        socket = IxredorSocket.getInstance().getSocket();

        String cmd;
        try {
            JSONObject jsonObject1 = new JSONObject();
            jsonObject1.put("type", type);
            jsonObject1.put("time", time);
            jsonObject1.put("enable", enable);

            if (circleDay == 0) {
                jsonObject1.put("date", date);
            } else {
                jsonObject1.put("circleDay", circleDay);
            }
            jsonObject1.put("source", source);
            jsonObject1.put("checkChannel", zoneSwitch);

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("call", "timer.add");
            // to carries the index as text, such as "2", not as a number.
            jsonObject.put("to", String.valueOf(index));
            jsonObject.put("arg", jsonObject1);
            cmd = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            cmd = "";
        }

        sendData(ip, port, addr, cmd,currentHost);
    }

    /**
     * Sets the delay timer named _SYSTEM_DELAY_TIMER to time, through a Gson-built timer.add with
     * tag "001".
     */
    public static void addTimer(String ip, int port, int time, String addr,SearchHostInfo currentHost) {
        socket = IxredorSocket.getInstance().getSocket();
        TimerAddArgCall timerAddArgCall = new TimerAddArgCall();
        timerAddArgCall.setName("_SYSTEM_DELAY_TIMER");
        timerAddArgCall.setDelayTime(time);

        TimerAddCall timerAddCall = new TimerAddCall();
        timerAddCall.setCall("timer.add");
        timerAddCall.setTag("001");
        timerAddCall.setArg(timerAddArgCall);
        Gson gsonTimerAddCall = new Gson();
        String jsonTimerAddCall = gsonTimerAddCall.toJson(timerAddCall);

        sendData(ip, port, addr, jsonTimerAddCall,currentHost);
    }

    /**
     * config.info query with tag "001", built with Gson.
     */
    public static void getConfigInfo(String ip, int port, String addr,SearchHostInfo currentHost) {
        socket = IxredorSocket.getInstance().getSocket();

        ConfigInfoCall searchConfigCall = new ConfigInfoCall();
        searchConfigCall.call = "config.info";
        searchConfigCall.tag = "001";

        Gson gsonConfigInfoCall = new Gson();
        String jsonConfigInfoCall = gsonConfigInfoCall.toJson(searchConfigCall);
        sendData(ip, port, addr, jsonConfigInfoCall,currentHost);

    }


    /**
     * config.set with ledDelayTime as given and tag "001".
     */
    public static void setLedDelay(String ip, int port, int ledDelayTime, String addr,SearchHostInfo currentHost) {
        socket = IxredorSocket.getInstance().getSocket();
        ConfigInfoArgCall configInfoArgCall = new ConfigInfoArgCall();
        configInfoArgCall.ledDelayTime = ledDelayTime;

        ConfigInfoCall searchConfigCall = new ConfigInfoCall();
        searchConfigCall.call = "config.set";
        searchConfigCall.tag = "001";
        searchConfigCall.arg = configInfoArgCall;

        Gson gsonConfigInfoCall = new Gson();
        String jsonConfigInfoCall = gsonConfigInfoCall.toJson(searchConfigCall);
        sendData(ip, port, addr, jsonConfigInfoCall,currentHost);

    }

    /**
     * config.set for one switch. Type 0 and type 1 each write their own switch key, and any other
     * type sends an empty arg. A null status counts as a null value for org.json, which leaves the
     * key out.
     */
    public static void setRemoteControl(String ip, int port, int type, Boolean status, String addr,SearchHostInfo currentHost) {
        socket = IxredorSocket.getInstance().getSocket();

        JSONObject jsonObject1;
        String cmd;
        try {
            jsonObject1 = new JSONObject();
            if (type == 0) {
                jsonObject1.put("remoteControl", status);
            } else if (type == 1) {
                jsonObject1.put("dlan", status);
            }
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("call", "config.set");
            jsonObject.put("arg", jsonObject1);
            cmd = jsonObject.toString();
        } catch (JSONException e) {
            cmd = "";
            e.printStackTrace();
        }

        // The address is always 00 here, whatever the host.
        sendData(ip, port, "00", cmd,currentHost);
    }

    /*
     *设置系统分享相关配置
     * */
    public static void systemConfigSet(String ip, int port, Boolean airPlayShareSwitch, String localSharePassword, Boolean isLocalShare, Boolean isDlanOn, Boolean isShareOut, String addr,SearchHostInfo currentHost) {

        // One config.set that carries all five sharing settings at once. The Boolean values go out
        // as given, and a null one leaves its key out.
        socket = IxredorSocket.getInstance().getSocket();
        String cmd;
        try {
            JSONObject jsonObject1 = new JSONObject();
            jsonObject1.put("airplayParty", airPlayShareSwitch);
            jsonObject1.put("onlyLocalHost", isLocalShare);
            jsonObject1.put("airplayPartyPassword", localSharePassword);

            jsonObject1.put("dlnaParty", isDlanOn);
            jsonObject1.put("master", isShareOut);

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("call", "config.set");
            jsonObject.put("arg", jsonObject1);
            cmd = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            cmd = "";
        }

        sendData(ip, port, addr, cmd,currentHost);
    }

    /**
     * channelConfig.set with two switches and one password, all three as given.
     */
    public static void channelConfigSet(String ip, int port, Boolean airplaySwitch, String airplayPwd, Boolean dlnaSwitch, String addr,SearchHostInfo currentHost) {
        socket = IxredorSocket.getInstance().getSocket();
        String cmd;
        try {
            JSONObject jsonObject1 = new JSONObject();
            jsonObject1.put("airplay", airplaySwitch);
            jsonObject1.put("dlna", dlnaSwitch);
            jsonObject1.put("airplayPassword", airplayPwd);

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("call", "channelConfig.set");
            jsonObject.put("arg", jsonObject1);
            cmd = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            cmd = "";
        }

        sendData(ip, port, addr, cmd,currentHost);
    }

    /**
     * channelConfig.info for channel index, sent as a string under to, with no arg.
     */
    public static void getChannelConfigInfo(int index, String ip, int port, String addr,SearchHostInfo currentHost) {
        socket = IxredorSocket.getInstance().getSocket();
        String cmd;
        try {
            JSONObject jsonObject1 = new JSONObject();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("call", "channelConfig.info");
            jsonObject.put("to", String.valueOf(index));
            cmd = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            cmd = "";
        }

        sendData(ip, port, addr, cmd,currentHost);
    }

    /**
     * Renames channel number channelName through channel.setName; the number goes under to as a
     * string.
     */
    public static void setChannelName(int channelName, String name, String ip, int port, String addr,SearchHostInfo currentHost) {
        socket = IxredorSocket.getInstance().getSocket();
        String cmd;
        try {
            JSONObject jsonObject1 = new JSONObject();
            jsonObject1.put("name", name);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("call", "channel.setName");
            // The channel number is sent as text.
            jsonObject.put("to", String.valueOf(channelName));
            jsonObject.put("arg", jsonObject1);
            cmd = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            cmd = "";
        }

        sendData(ip, port, addr, cmd,currentHost);
    }

    /**
     * channel.info for one channel, always addressed to FF.
     */
    public static void getChannelName(int channelName, String ip, int port,SearchHostInfo currentHost) {
        socket = IxredorSocket.getInstance().getSocket();
        String cmd;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("call", "channel.info");
            jsonObject.put("to", String.valueOf(channelName));
            cmd = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            cmd = "";
        }

        sendData(ip, port, "FF", cmd,currentHost);
    }

    /*
     * channel.info：获取频道信息
     * */
    public static void getChannelInfo(String addr, String ip, int port,SearchHostInfo currentHost) {
        // channel.info with tag "001" and moreInfo true, sent to the given address.
        socket = IxredorSocket.getInstance().getSocket();
        String cmd;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("call", "channel.info");
            jsonObject.put("tag", "001");
            JSONObject jsonObject1 = new JSONObject();
            jsonObject1.put("moreInfo", true);
            jsonObject.put("arg", jsonObject1);
            cmd = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            cmd = "";
        }

        sendData(ip, port, addr, cmd,currentHost);
    }

    /**
     * party.info for index, as a string under to.
     */
    public static void getPartyInfo(int index, String ip, int port, String addr,SearchHostInfo currentHost) {
        socket = IxredorSocket.getInstance().getSocket();
        String cmd;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("call", "party.info");
            jsonObject.put("to", String.valueOf(index));
            cmd = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            cmd = "";
        }

        sendData(ip, port, addr, cmd,currentHost);
    }

    /**
     * party.set with action for channel to. host is the ip that sendData stores as the target.
     */
    public static void setParty(int to, int action, String host, int port, String addr,SearchHostInfo currentHost) {
        socket = IxredorSocket.getInstance().getSocket();
        String cmd;
        try {
            JSONObject jsonObject1 = new JSONObject();
            jsonObject1.put("action", action);

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("call", "party.set");
            jsonObject.put("to", String.valueOf(to));
            jsonObject.put("arg", jsonObject1);
            cmd = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            cmd = "";
        }
        sendData(host, port, addr, cmd,currentHost);
    }


    /*
     * 获取定时器列表
     * */
    public static void getPowerOnAndOffList(int index, int begin, int size, String ip, int port, String addr,SearchHostInfo currentHost) {
        // timer.list for channel index, with begin and size.
        socket = IxredorSocket.getInstance().getSocket();
        String cmd;
        try {
            JSONObject jsonObject1 = new JSONObject();
            jsonObject1.put("begin", begin);
            jsonObject1.put("size", size);

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("call", "timer.list");
            jsonObject.put("to", String.valueOf(index));
            jsonObject.put("arg", jsonObject1);
            cmd = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            cmd = "";
        }

        sendData(ip, port, addr, cmd,currentHost);
    }

    /*
     *添加一个播放定时器
     * */
    public static void addTimerPlay(int source, TimerBean timerBean, String ip, int port, String addr,SearchHostInfo currentHost) {
        // Adds a play timer for channel source. Media takes priority over album: media is filled
        // if its url is non-empty, otherwise album is filled if its url is non-empty, and the
        // other object stays empty. circleDay 0 sends date and any other value sends circleDay.
        socket = IxredorSocket.getInstance().getSocket();
        String cmd;
        try {
            JSONObject jsonObject2 = new JSONObject();
            JSONObject jsonObject3 = new JSONObject();

            // A media object with a null url counts as empty and falls through to the album check.
            if (timerBean.getMedia() != null && !TextUtils.isEmpty(timerBean.getMedia().getUrl())) {
                jsonObject2.put("name", timerBean.getMedia().getName());
                jsonObject2.put("url", timerBean.getMedia().getUrl());
            } else if (timerBean.getAlbum() != null && !TextUtils.isEmpty(timerBean.getAlbum().getUrl())) {
                jsonObject3.put("name", timerBean.getAlbum().getName());
                jsonObject3.put("url", timerBean.getAlbum().getUrl());
            }
            JSONObject jsonObject1 = new JSONObject();
            jsonObject1.put("type", timerBean.getType());
            jsonObject1.put("time", timerBean.getTime());
            jsonObject1.put("enable", timerBean.isEnable());
            if (timerBean.getCircleDay() == 0) {
                jsonObject1.put("date", timerBean.getDate());
            } else {
                jsonObject1.put("circleDay", timerBean.getCircleDay());
            }

            // Type 0 with source >= 0 sends source and both objects, so one of them is an empty
            // {}; runTime is added only when positive. Types 3, 4, 5 and 6 each add one text
            // field, and any other type adds nothing more.
            switch (timerBean.getType()) {
                case 0:
                    // A negative source sends neither source nor the media and album objects.
                    if (timerBean.getSource() >= 0) {
                        jsonObject1.put("source", timerBean.getSource());
                        jsonObject1.put("media", jsonObject2);
                        jsonObject1.put("album", jsonObject3);

                    }
                    if (timerBean.getRunTime() > 0) {
                        jsonObject1.put("runTime", timerBean.getRunTime());
                    }
                    break;
                case 3:
                    jsonObject1.put("hexCmd", timerBean.getHexCmd());
                    break;
                case 4:
                    jsonObject1.put("aiText", timerBean.getAiText());
                    break;
                case 5:
                    jsonObject1.put("ttsText", timerBean.getTtsText());
                    break;
                case 6:
                    jsonObject1.put("searchKey", timerBean.getSearchKey());
                    break;
            }
            jsonObject1.put("name", timerBean.getName());
            // -1 means no volume; 0 and every other value are sent.
            if (timerBean.getVolume() != -1) {
                jsonObject1.put("volume", timerBean.getVolume());
            }
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("call", "timer.add");
            jsonObject.put("to", String.valueOf(source));
            jsonObject.put("arg", jsonObject1);
            cmd = jsonObject.toString();
        } catch (JSONException e) {
            cmd = "";
            e.printStackTrace();
        }

        sendData(ip, port, addr, cmd,currentHost);
    }

    /*
     *删除一个定时器
     * */
    public static void delTimer(int index, int timerId, String ip, int port, String addr,SearchHostInfo currentHost) {
        // timer.del of timerId on channel index.
        socket = IxredorSocket.getInstance().getSocket();
        String cmd;
        try {
            JSONObject jsonObject1 = new JSONObject();
            jsonObject1.put("id", timerId);

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("call", "timer.del");
            jsonObject.put("to", String.valueOf(index));
            jsonObject.put("arg", jsonObject1);
            cmd = jsonObject.toString();
        } catch (JSONException e) {
            cmd = "";
            e.printStackTrace();
        }

        sendData(ip, port, addr, cmd,currentHost);
    }


    /*
     *编辑一个播放定时器
     * */
    public static void updateTimerPlay(int source, TimerBean timerBean, String ip, int port, String addr,SearchHostInfo currentHost) {
        // Edits a play timer with timer.set. Unlike addTimerPlay, id and name are always sent,
        // source is sent whenever it is >= 0 for any type, and the side not chosen goes out with
        // empty name and url. When neither media nor album has a url, neither key is sent.
        socket = IxredorSocket.getInstance().getSocket();
        String cmd = "";
        try {
            JSONObject jsonObject2 = new JSONObject();
            JSONObject jsonObject3 = new JSONObject();
            JSONObject jsonObject1 = new JSONObject();
            jsonObject1.put("id", timerBean.getId());
            jsonObject1.put("type", timerBean.getType());
            jsonObject1.put("time", timerBean.getTime());
            jsonObject1.put("enable", timerBean.isEnable());
            if (timerBean.getCircleDay() == 0) {
                jsonObject1.put("date", timerBean.getDate());
            } else {
                jsonObject1.put("circleDay", timerBean.getCircleDay());
            }
            jsonObject1.put("name", timerBean.getName());
            if (timerBean.getSource() >= 0) {
                jsonObject1.put("source", timerBean.getSource());

            }
            if (timerBean.getVolume() != -1) {
                jsonObject1.put("volume", timerBean.getVolume());
            }
            if (timerBean.getMedia() != null && !TextUtils.isEmpty(timerBean.getMedia().getUrl())) {
                jsonObject2.put("name", timerBean.getMedia().getName());
                jsonObject2.put("url", timerBean.getMedia().getUrl());
                jsonObject1.put("media", jsonObject2);
                jsonObject3.put("name", "");
                jsonObject3.put("url", "");
                jsonObject1.put("album", jsonObject3);
            } else if (timerBean.getAlbum() != null && !TextUtils.isEmpty(timerBean.getAlbum().getUrl())) {
                jsonObject3.put("name", timerBean.getAlbum().getName());
                jsonObject3.put("url", timerBean.getAlbum().getUrl());
                jsonObject1.put("album", jsonObject3);
                jsonObject2.put("name", "");
                jsonObject2.put("url", "");
                jsonObject1.put("media", jsonObject2);

            }

            // Same per-type extras as addTimerPlay, except that type 0 adds only runTime here.
            switch (timerBean.getType()) {
                case 0:
                    if (timerBean.getRunTime() > 0) {
                        jsonObject1.put("runTime", timerBean.getRunTime());
                    }
                    break;
                case 3:
                    jsonObject1.put("hexCmd", timerBean.getHexCmd());
                    break;
                case 4:
                    jsonObject1.put("aiText", timerBean.getAiText());
                    break;
                case 5:
                    jsonObject1.put("ttsText", timerBean.getTtsText());
                    break;
                case 6:
                    jsonObject1.put("searchKey", timerBean.getSearchKey());
                    break;
            }

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("call", "timer.set");
            jsonObject.put("to", String.valueOf(source));
            jsonObject.put("arg", jsonObject1);
            cmd = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        sendData(ip, port, addr, cmd,currentHost);
    }


    /*
     *编辑一个开关定时器
     * */
    public static void updateTimer2(int source, int index, int type, String time, boolean enable, String date, int circleDay, int zoneSwitch, int targetSource, String ip, int port, String addr,SearchHostInfo currentHost) {

        // Edits an on/off timer. time is sent only when enable is true, date only when circleDay
        // is 0, and circleDay always, unlike addTimer2, which sends only one of date and
        // circleDay.
        socket = IxredorSocket.getInstance().getSocket();
        String cmd;
        try {
            JSONObject jsonObject1 = new JSONObject();
            jsonObject1.put("id", index);
            jsonObject1.put("type", type);
            if (enable) {
                jsonObject1.put("time", time);
            }
            jsonObject1.put("enable", enable);
            if (circleDay == 0) {
                jsonObject1.put("date", date);
            }
            jsonObject1.put("circleDay", circleDay);
            jsonObject1.put("source", targetSource);
            jsonObject1.put("checkChannel", zoneSwitch);

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("call", "timer.set");
            jsonObject.put("to", String.valueOf(source));
            jsonObject.put("arg", jsonObject1);
            cmd = jsonObject.toString();
        } catch (JSONException e) {
            cmd = "";
            e.printStackTrace();
        }

        sendData(ip, port, addr, cmd,currentHost);
    }

    /*
     *获取scene 列表
     * */
    public static void getSceneList(int index, int begin, int size, String ip, int port, String addr,SearchHostInfo currentHost) {
        // scene.list for index, with begin and size.
        socket = IxredorSocket.getInstance().getSocket();
        String cmd;
        try {
            JSONObject jsonObject1 = new JSONObject();
            jsonObject1.put("begin", begin);
            jsonObject1.put("size", size);

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("call", "scene.list");
            jsonObject.put("to", String.valueOf(index));
            jsonObject.put("arg", jsonObject1);
            cmd = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            cmd = "";
        }

        sendData(ip, port, addr, cmd,currentHost);
    }

    /**
     * Adds a scene for index. Media takes priority over album as in addTimerPlay.
     */
    public static void addScene(int index, SceneBean sceneBean, String ip, int port, String addr,SearchHostInfo currentHost) {
        socket = IxredorSocket.getInstance().getSocket();
        String cmd;
        try {
            JSONObject jsonObject2 = new JSONObject();
            JSONObject jsonObject3 = new JSONObject();

            // Each side also carries its id here, which addTimerPlay does not send.
            if (sceneBean.getMedia() != null && !TextUtils.isEmpty(sceneBean.getMedia().getUrl())) {
                jsonObject2.put("name", sceneBean.getMedia().getName());
                jsonObject2.put("id", sceneBean.getMedia().getId());
                jsonObject2.put("url", sceneBean.getMedia().getUrl());
            } else if (sceneBean.getAlbum() != null && !TextUtils.isEmpty(sceneBean.getAlbum().getUrl())) {
                jsonObject3.put("name", sceneBean.getAlbum().getName());
                jsonObject3.put("url", sceneBean.getAlbum().getUrl());
                jsonObject3.put("id", sceneBean.getAlbum().getId());
            }
            JSONObject jsonObject1 = new JSONObject();
            jsonObject1.put("type", sceneBean.getType());

            // Type 0 sends source and volume; source 0 adds both objects and source 5 adds only
            // media. Types 1, 5 and 6 also send volume, while 3 and 4 add only their text field.
            switch (sceneBean.getType()) {
                case 0:
                    jsonObject1.put("source", sceneBean.getSource());
                    jsonObject1.put("volume", sceneBean.getVolume());

                    if (sceneBean.getSource() == 0) {
                        jsonObject1.put("media", jsonObject2);
                        jsonObject1.put("album", jsonObject3);
                    } else if (sceneBean.getSource() == 5) {
                        jsonObject1.put("media", jsonObject2);
                    }
                    break;
                case 1:
                    jsonObject1.put("source", sceneBean.getSource());
                    jsonObject1.put("volume", sceneBean.getVolume());
                    break;
                case 3:
                    jsonObject1.put("hexCmd", sceneBean.getHexCmd());
                    break;
                case 4:
                    jsonObject1.put("aiText", sceneBean.getAiText());
                    break;
                case 5:
                    jsonObject1.put("ttsText", sceneBean.getTtsText());
                    jsonObject1.put("volume", sceneBean.getVolume());
                    break;
                case 6:
                    jsonObject1.put("searchKey", sceneBean.getSearchKey());
                    jsonObject1.put("volume", sceneBean.getVolume());
                    break;
            }
            jsonObject1.put("name", sceneBean.getName());
            // Volume is written again when it is not -1, replacing the same value for the types
            // above. For types 3 and 4 this is the only place volume is added.
            if (sceneBean.getVolume() != -1) {
                jsonObject1.put("volume", sceneBean.getVolume());
            }
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("call", "scene.add");
            jsonObject.put("to", String.valueOf(index));
            jsonObject.put("arg", jsonObject1);
            cmd = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            cmd = "";
        }

        sendData(ip, port, addr, cmd,currentHost);
    }

    /**
     * scene.del; the index parameter is the scene id.
     */
    public static void delScene(int index, String ip, int port, String addr,SearchHostInfo currentHost) {
        socket = IxredorSocket.getInstance().getSocket();
        String cmd;
        try {
            JSONObject jsonObject1 = new JSONObject();
            jsonObject1.put("id", index);

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("call", "scene.del");
            jsonObject.put("arg", jsonObject1);
            cmd = jsonObject.toString();
        } catch (JSONException e) {
            cmd = "";
            e.printStackTrace();
        }

        sendData(ip, port, addr, cmd,currentHost);
    }

    /**
     * scene.run; pos is added only when position is not -1.
     */
    public static void runScene(int index, int position, String ip, int port, String addr,SearchHostInfo currentHost) {
        socket = IxredorSocket.getInstance().getSocket();
        String cmd;
        try {
            JSONObject jsonObject1 = new JSONObject();
            jsonObject1.put("id", index);
            if (position != -1) {
                jsonObject1.put("pos", position);
            }

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("call", "scene.run");
            jsonObject.put("arg", jsonObject1);
            cmd = jsonObject.toString();
        } catch (JSONException e) {
            cmd = "";
            e.printStackTrace();
        }

        sendData(ip, port, addr, cmd,currentHost);
    }

    /*
     *编辑一个场景
     * */
    public static void updateScene(int source, SceneBean sceneBean, String ip, int port, String addr,SearchHostInfo currentHost) {
        // Edits a scene with scene.set for source. There is no trailing volume step here, so types
        // 3 and 4 send no volume, unlike addScene.
        socket = IxredorSocket.getInstance().getSocket();

        String cmd = "";
        try {
            JSONObject jsonObject2 = new JSONObject();
            JSONObject jsonObject3 = new JSONObject();
            JSONObject jsonObject1 = new JSONObject();
            jsonObject1.put("id", sceneBean.getId());
            jsonObject1.put("type", sceneBean.getType());
            jsonObject1.put("name", sceneBean.getName());
            // Only one side is filled, media first. The other gets empty name and url and id -1,
            // so when type 0 with source 0 sends both keys, each holds an object.
            if (sceneBean.getMedia() != null && !TextUtils.isEmpty(sceneBean.getMedia().getUrl())) {
                jsonObject2.put("name", sceneBean.getMedia().getName());
                jsonObject2.put("url", sceneBean.getMedia().getUrl());
                jsonObject2.put("id", sceneBean.getMedia().getId());
                jsonObject3.put("name", "");
                jsonObject3.put("url", "");
                jsonObject3.put("id", -1);

            } else if (sceneBean.getAlbum() != null && !TextUtils.isEmpty(sceneBean.getAlbum().getUrl())) {
                jsonObject3.put("name", sceneBean.getAlbum().getName());
                jsonObject3.put("url", sceneBean.getAlbum().getUrl());
                jsonObject3.put("id", sceneBean.getAlbum().getId());
                jsonObject2.put("name", "");
                jsonObject2.put("url", "");
                jsonObject2.put("id", -1);

            }

            switch (sceneBean.getType()) {
                case 0:
                    jsonObject1.put("source", sceneBean.getSource());
                    jsonObject1.put("volume", sceneBean.getVolume());

                    if (sceneBean.getSource() == 0) {
                        jsonObject1.put("media", jsonObject2);
                        jsonObject1.put("album", jsonObject3);
                    } else if (sceneBean.getSource() == 5) {
                        jsonObject1.put("media", jsonObject2);
                    }

                    break;
                case 1:
                    jsonObject1.put("source", sceneBean.getSource());
                    jsonObject1.put("volume", sceneBean.getVolume());
                    break;
                case 3:
                    jsonObject1.put("hexCmd", sceneBean.getHexCmd());
                    break;
                case 4:
                    jsonObject1.put("aiText", sceneBean.getAiText());
                    break;
                case 5:
                    jsonObject1.put("ttsText", sceneBean.getTtsText());
                    jsonObject1.put("volume", sceneBean.getVolume());
                    break;
                case 6:
                    jsonObject1.put("searchKey", sceneBean.getSearchKey());
                    jsonObject1.put("volume", sceneBean.getVolume());
                    break;
            }
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("call", "scene.set");
            jsonObject.put("to", String.valueOf(source));
            jsonObject.put("arg", jsonObject1);
            cmd = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendData(ip, port, addr, cmd,currentHost);
    }

    /*
     *启动线程控制指令
     * */
    public static void setSocketInfo(IxredorApplication application) {
        // Starts the receive and handling threads of the IxredorEngine singleton. None of the
        // shared fields change.
        IxredorEngine ixredorEngine = IxredorEngine.getInstance(application);
        ixredorEngine.receiveThread(ixredorEngine);
        ixredorEngine.handThread(ixredorEngine);
    }

    public static void setTCPSocketInfo(IxredorApplication application) {


        // Stores the TcpEngine singleton, which every server request and sendHostRemoteControl
        // need, then starts its receive and handling threads.
        TcpEngine tcpEngine = TcpEngine.getInstance(application);
        CommandUtils.tcpEngine = tcpEngine;
        tcpEngine.receiveThread(tcpEngine);
        tcpEngine.handThread(tcpEngine);
    }

    /*
     *使用用户名注册
     *user.register
     * */
    public static void registerWithUserName(String phone, String pwd, String authCode) {


        // Registers an account. phone serves as both user and phone, and the password passes
        // through StringUtils.str2HexStr before it is sent.
        String uuid = initUUID();
        try {
            JSONObject jsonObject1 = new JSONObject();
            jsonObject1.put("user", phone);


            jsonObject1.put("password", StringUtils.str2HexStr(pwd));
            jsonObject1.put("phone", phone);
            jsonObject1.put("authCode", authCode);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("from", "c." + uuid);
            jsonObject.put("to", "SERVER");
            jsonObject.put("call", "user.register");
            jsonObject.put("arg", jsonObject1);

            byte[] sendMsgBuff = jsonObject.toString().getBytes("UTF-8");
            String lenHexStr = Integer.toHexString(sendMsgBuff.length);
            if (lenHexStr.length() == 1) {
                lenHexStr = "000" + lenHexStr;
            } else if (lenHexStr.length() == 2) {
                lenHexStr = "00" + lenHexStr;
            } else if (lenHexStr.length() == 3) {
                lenHexStr = "0" + lenHexStr;
            }

            byte[] byteBuffer = StringUtils.hexStringToByte(lenHexStr.toUpperCase());
            byte[] bytes = StringUtils.byteMerger3(byteBuffer, sendMsgBuff);
            if (tcpEngine.tcpSocket == null) {
                tcpEngine.buildSocket();
            } else {
                tcpEngine.tcpSocket.sendData(bytes, bytes.length);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /*
     *请求验证码
     *user.authCode
     * */
    public static void getVerifyCodeWithPhoneNum(String phoneNum) {


        // Asks the server for an auth code for phoneNum.
        String uuid = initUUID();
        try {
            JSONObject jsonObject1 = new JSONObject();
            jsonObject1.put("phone", phoneNum);

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("from", "c." + uuid);
            jsonObject.put("to", "SERVER");
            jsonObject.put("call", "user.authCode");
            jsonObject.put("arg", jsonObject1);

            byte[] sendMsgBuff = jsonObject.toString().getBytes("UTF-8");
            String lenHexStr = Integer.toHexString(sendMsgBuff.length);
            if (lenHexStr.length() == 1) {
                lenHexStr = "000" + lenHexStr;
            } else if (lenHexStr.length() == 2) {
                lenHexStr = "00" + lenHexStr;
            } else if (lenHexStr.length() == 3) {
                lenHexStr = "0" + lenHexStr;
            }

            byte[] byteBuffer = StringUtils.hexStringToByte(lenHexStr.toUpperCase());
            byte[] bytes = StringUtils.byteMerger3(byteBuffer, sendMsgBuff);
            if (tcpEngine.tcpSocket == null) {
                tcpEngine.buildSocket();
            } else {
                tcpEngine.tcpSocket.sendData(bytes, bytes.length);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    public static void controlAllSmart(int command, int cluster, int action, SearchHostInfo currentHost) {
        // smart.controlAll: command goes under type and cluster under group. It always addresses
        // 00 on CommConst.SERVER_PORT at currentHost's ip.
        socket = IxredorSocket.getInstance().getSocket();
        // 遥控所有智能设备
        String cmd;
        try {
            JSONObject jsonObject1 = new JSONObject();
            jsonObject1.put("type", command);
            jsonObject1.put("group", cluster);
            jsonObject1.put("action", action);

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("call", "smart.controlAll");
            jsonObject.put("arg", jsonObject1);
            cmd = jsonObject.toString();
        } catch (JSONException e) {
            cmd = "";
            e.printStackTrace();
        }

        sendData(currentHost.getHostIp(), CommConst.SERVER_PORT, "00", cmd,currentHost);
    }

    public static void testLinkRemote() {
        // Sends remote.live with needNotify true to the server.
        String serialCode = initUUID();
        Log.d(TAG, "serial： " + serialCode);
        try {
            JSONObject jsonObject1 = new JSONObject();
            jsonObject1.put("needNotify", true);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("from", "c." + serialCode);
            jsonObject.put("to", "SERVER");

            jsonObject.put("call", "remote.live");
            jsonObject.put("arg", jsonObject1);

            byte[] sendMsgBuff = jsonObject.toString().getBytes("UTF-8");
            String lenHexStr = Integer.toHexString(sendMsgBuff.length);
            if (lenHexStr.length() == 1) {
                lenHexStr = "000" + lenHexStr;
            } else if (lenHexStr.length() == 2) {
                lenHexStr = "00" + lenHexStr;
            } else if (lenHexStr.length() == 3) {
                lenHexStr = "0" + lenHexStr;
            }
            Log.v("CommandUtils", "lenHexStr： " + lenHexStr);

            byte[] byteBuffer = StringUtils.hexStringToByte(lenHexStr.toUpperCase());
            byte[] bytes = StringUtils.byteMerger3(byteBuffer, sendMsgBuff);
            if (tcpEngine.tcpSocket == null) {
                tcpEngine.buildSocket();
            } else {
                tcpEngine.tcpSocket.sendData(bytes, bytes.length);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /*
     *使用用户名登陆
     * */
    public static void loginWithUserName(String user, String pwd) {

        // Remembers user and pwd before anything is built, so autoLogin can repeat the login even
        // if this send fails or the socket is not built yet.
        username = user;
        password = pwd;

        String uuid = initUUID();
        try {
            JSONObject jsonObject1 = new JSONObject();
            jsonObject1.put("user", user);


            // The remembered password stays in plain form and is converted again on each login.
            jsonObject1.put("password", StringUtils.str2HexStr(pwd));
            // deviceTokens holds IxredorApplication.getDeviceToken(), and os is the fixed text
            // ANDROID.
            jsonObject1.put("deviceTokens", IxredorApplication.getDeviceToken());
            jsonObject1.put("os", "ANDROID");
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("from", "c." + uuid);
            jsonObject.put("to", "SERVER");
            jsonObject.put("call", "user.login");
            jsonObject.put("arg", jsonObject1);

            byte[] sendMsgBuff = jsonObject.toString().getBytes("UTF-8");
            String lenHexStr = Integer.toHexString(sendMsgBuff.length);
            if (lenHexStr.length() == 1) {
                lenHexStr = "000" + lenHexStr;
            } else if (lenHexStr.length() == 2) {
                lenHexStr = "00" + lenHexStr;
            } else if (lenHexStr.length() == 3) {
                lenHexStr = "0" + lenHexStr;
            }

            byte[] byteBuffer = StringUtils.hexStringToByte(lenHexStr.toUpperCase());
            byte[] bytes = StringUtils.byteMerger3(byteBuffer, sendMsgBuff);
            if (tcpEngine.tcpSocket == null) {

                tcpEngine.buildSocket();
            } else {
                tcpEngine.tcpSocket.sendData(bytes, bytes.length);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /*
     * 自动登录
     * */
    public static void autoLogin() {

        // Repeats the login with the remembered values, and returns without sending when either
        // value is null.
        if (username == null || password == null) {
            return;
        }
        String uuid = initUUID();
        try {
            JSONObject jsonObject1 = new JSONObject();
            jsonObject1.put("user", username);


            jsonObject1.put("password", StringUtils.str2HexStr(password));
            jsonObject1.put("deviceTokens", IxredorApplication.getDeviceToken());
            jsonObject1.put("os", "ANDROID");
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("from", "c." + uuid);
            jsonObject.put("to", "SERVER");
            jsonObject.put("call", "user.login");
            jsonObject.put("arg", jsonObject1);

            byte[] sendMsgBuff = jsonObject.toString().getBytes("UTF-8");
            String lenHexStr = Integer.toHexString(sendMsgBuff.length);
            if (lenHexStr.length() == 1) {
                lenHexStr = "000" + lenHexStr;
            } else if (lenHexStr.length() == 2) {
                lenHexStr = "00" + lenHexStr;
            } else if (lenHexStr.length() == 3) {
                lenHexStr = "0" + lenHexStr;
            }

            byte[] byteBuffer = StringUtils.hexStringToByte(lenHexStr.toUpperCase());
            byte[] bytes = StringUtils.byteMerger3(byteBuffer, sendMsgBuff);
            if (tcpEngine.tcpSocket == null) {

                tcpEngine.buildSocket();
            } else {
                tcpEngine.tcpSocket.sendData(bytes, bytes.length);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /*
     * 退出登录
     * */
    public static void loginOut() {

        // Sends user.logout only when a user was remembered; username and password keep their
        // values.
        if (username == null) {
            return;
        }
        String uuid = initUUID();
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("from", "c." + uuid);
            jsonObject.put("to", "SERVER");
            jsonObject.put("call", "user.logout");

            byte[] sendMsgBuff = jsonObject.toString().getBytes("UTF-8");
            String lenHexStr = Integer.toHexString(sendMsgBuff.length);
            if (lenHexStr.length() == 1) {
                lenHexStr = "000" + lenHexStr;
            } else if (lenHexStr.length() == 2) {
                lenHexStr = "00" + lenHexStr;
            } else if (lenHexStr.length() == 3) {
                lenHexStr = "0" + lenHexStr;
            }

            byte[] byteBuffer = StringUtils.hexStringToByte(lenHexStr.toUpperCase());
            byte[] bytes = StringUtils.byteMerger3(byteBuffer, sendMsgBuff);
            if (tcpEngine.tcpSocket == null) {

                tcpEngine.buildSocket();
            } else {
                tcpEngine.tcpSocket.sendData(bytes, bytes.length);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /*
     * 注销账号
     * */
    public static void unregisterAccount(String authcode) {

        // user.unregister with the remembered username. If none was remembered, the null value
        // leaves the user key out.
        String uuid = initUUID();
        try {
            JSONObject jsonObject1 = new JSONObject();
            jsonObject1.put("user", username);

            jsonObject1.put("authCode", authcode);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("from", "c." + uuid);
            jsonObject.put("to", "SERVER");
            jsonObject.put("call", "user.unregister");
            jsonObject.put("arg", jsonObject1);

            byte[] sendMsgBuff = jsonObject.toString().getBytes("UTF-8");
            String lenHexStr = Integer.toHexString(sendMsgBuff.length);
            if (lenHexStr.length() == 1) {
                lenHexStr = "000" + lenHexStr;
            } else if (lenHexStr.length() == 2) {
                lenHexStr = "00" + lenHexStr;
            } else if (lenHexStr.length() == 3) {
                lenHexStr = "0" + lenHexStr;
            }

            byte[] byteBuffer = StringUtils.hexStringToByte(lenHexStr.toUpperCase());
            byte[] bytes = StringUtils.byteMerger3(byteBuffer, sendMsgBuff);
            if (tcpEngine.tcpSocket == null) {

                tcpEngine.buildSocket();
            } else {
                tcpEngine.tcpSocket.sendData(bytes, bytes.length);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /*
     *获取accessToken
     * */
    public static void getAccessToken() {


        // camera.token to the server, with no arg.
        String uuid = initUUID();
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("from", "c." + uuid);
            jsonObject.put("to", "SERVER");

            jsonObject.put("call", "camera.token");

            byte[] sendMsgBuff = jsonObject.toString().getBytes("UTF-8");
            String lenHexStr = Integer.toHexString(sendMsgBuff.length);
            if (lenHexStr.length() == 1) {
                lenHexStr = "000" + lenHexStr;
            } else if (lenHexStr.length() == 2) {
                lenHexStr = "00" + lenHexStr;
            } else if (lenHexStr.length() == 3) {
                lenHexStr = "0" + lenHexStr;
            }

            byte[] byteBuffer = StringUtils.hexStringToByte(lenHexStr.toUpperCase());
            byte[] bytes = StringUtils.byteMerger3(byteBuffer, sendMsgBuff);
            if (tcpEngine.tcpSocket == null) {

                tcpEngine.buildSocket();
            } else {
                tcpEngine.tcpSocket.sendData(bytes, bytes.length);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }


    /*
    *绑定设备
    * */
    public static void bindCameraWithDeviceSerial(String deviceSerial) {

        // camera.bind with deviceSerial. unbindCameraWithDeviceSerial below differs only in the
        // call name.
        String uuid = initUUID();
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("from", "c." + uuid);
            jsonObject.put("to", "SERVER");
            jsonObject.put("call", "camera.bind");

            JSONObject jsonObject1 = new JSONObject();
            jsonObject1.put("deviceSerial", deviceSerial);
            jsonObject.put("arg", jsonObject1);

            byte[] sendMsgBuff = jsonObject.toString().getBytes("UTF-8");
            String lenHexStr = Integer.toHexString(sendMsgBuff.length);
            if (lenHexStr.length() == 1) {
                lenHexStr = "000" + lenHexStr;
            } else if (lenHexStr.length() == 2) {
                lenHexStr = "00" + lenHexStr;
            } else if (lenHexStr.length() == 3) {
                lenHexStr = "0" + lenHexStr;
            }

            byte[] byteBuffer = StringUtils.hexStringToByte(lenHexStr.toUpperCase());
            byte[] bytes = StringUtils.byteMerger3(byteBuffer, sendMsgBuff);
            if (tcpEngine.tcpSocket == null) {
                tcpEngine.buildSocket();
            } else {
                tcpEngine.tcpSocket.sendData(bytes, bytes.length);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /*
     *解绑定设备
     * */
    public static void unbindCameraWithDeviceSerial(String deviceSerial) {


        // camera.unbind with deviceSerial.
        String uuid = initUUID();
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("from", "c." + uuid);
            jsonObject.put("to", "SERVER");

            jsonObject.put("call", "camera.unbind");

            JSONObject jsonObject1 = new JSONObject();
            jsonObject1.put("deviceSerial", deviceSerial);
            jsonObject.put("arg", jsonObject1);

            byte[] sendMsgBuff = jsonObject.toString().getBytes("UTF-8");
            String lenHexStr = Integer.toHexString(sendMsgBuff.length);
            if (lenHexStr.length() == 1) {
                lenHexStr = "000" + lenHexStr;
            } else if (lenHexStr.length() == 2) {
                lenHexStr = "00" + lenHexStr;
            } else if (lenHexStr.length() == 3) {
                lenHexStr = "0" + lenHexStr;
            }

            byte[] byteBuffer = StringUtils.hexStringToByte(lenHexStr.toUpperCase());
            byte[] bytes = StringUtils.byteMerger3(byteBuffer, sendMsgBuff);
            if (tcpEngine.tcpSocket == null) {
                tcpEngine.buildSocket();
            } else {
                tcpEngine.tcpSocket.sendData(bytes, bytes.length);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /*
     *获取用户信息
     * */
    public static void getUserInfo() {


        // user.info with no arg.
        String uuid = initUUID();
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("from", "c." + uuid);
            jsonObject.put("to", "SERVER");
            jsonObject.put("call", "user.info");

            byte[] sendMsgBuff = jsonObject.toString().getBytes("UTF-8");
            String lenHexStr = Integer.toHexString(sendMsgBuff.length);
            if (lenHexStr.length() == 1) {
                lenHexStr = "000" + lenHexStr;
            } else if (lenHexStr.length() == 2) {
                lenHexStr = "00" + lenHexStr;
            } else if (lenHexStr.length() == 3) {
                lenHexStr = "0" + lenHexStr;
            }

            byte[] byteBuffer = StringUtils.hexStringToByte(lenHexStr.toUpperCase());
            byte[] bytes = StringUtils.byteMerger3(byteBuffer, sendMsgBuff);
            if (tcpEngine.tcpSocket == null) {
                tcpEngine.buildSocket();
            } else {
                tcpEngine.tcpSocket.sendData(bytes, bytes.length);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }


    /**
     * 设备共享
     *
     * @param deviceUuid
     * @param userAccount
     */
    public static void shareDevice(String deviceUuid, String userAccount) {


        // device.share with deviceUuid and userAccount. unshareDevice below sends device.unshare
        // with the same fields.
        String uuid = initUUID();
        try {
            JSONObject jsonObject1 = new JSONObject();
            jsonObject1.put("deviceUuid", deviceUuid);
            jsonObject1.put("user", userAccount);

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("from", "c." + uuid);
            jsonObject.put("to", "SERVER");

            jsonObject.put("call", "device.share");
            jsonObject.put("arg", jsonObject1);

            byte[] sendMsgBuff = jsonObject.toString().getBytes("UTF-8");
            String lenHexStr = Integer.toHexString(sendMsgBuff.length);
            if (lenHexStr.length() == 1) {
                lenHexStr = "000" + lenHexStr;
            } else if (lenHexStr.length() == 2) {
                lenHexStr = "00" + lenHexStr;
            } else if (lenHexStr.length() == 3) {
                lenHexStr = "0" + lenHexStr;
            }

            byte[] byteBuffer = StringUtils.hexStringToByte(lenHexStr.toUpperCase());
            byte[] bytes = StringUtils.byteMerger3(byteBuffer, sendMsgBuff);
            if (tcpEngine.tcpSocket == null) {
                tcpEngine.buildSocket();
            } else {
                tcpEngine.tcpSocket.sendData(bytes, bytes.length);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * 取消设备共享
     *
     * @param deviceUuid
     * @param userAccount
     */
    public static void unshareDevice(String deviceUuid, String userAccount) {

        // device.unshare with the same fields as shareDevice.
        String uuid = initUUID();
        try {
            JSONObject jsonObject1 = new JSONObject();
            jsonObject1.put("deviceUuid", deviceUuid);
            jsonObject1.put("user", userAccount);

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("from", "c." + uuid);
            jsonObject.put("to", "SERVER");

            jsonObject.put("call", "device.unshare");
            jsonObject.put("arg", jsonObject1);

            byte[] sendMsgBuff = jsonObject.toString().getBytes("UTF-8");
            String lenHexStr = Integer.toHexString(sendMsgBuff.length);
            if (lenHexStr.length() == 1) {
                lenHexStr = "000" + lenHexStr;
            } else if (lenHexStr.length() == 2) {
                lenHexStr = "00" + lenHexStr;
            } else if (lenHexStr.length() == 3) {
                lenHexStr = "0" + lenHexStr;
            }

            byte[] byteBuffer = StringUtils.hexStringToByte(lenHexStr.toUpperCase());
            byte[] bytes = StringUtils.byteMerger3(byteBuffer, sendMsgBuff);
            if (tcpEngine.tcpSocket == null) {
                tcpEngine.buildSocket();
            } else {
                tcpEngine.tcpSocket.sendData(bytes, bytes.length);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * 获取设备共享信息
     *
     * @param deviceUuid
     */
    public static void deviceShareInfo(String deviceUuid) {
        // device.shareInfo for deviceUuid.
        String uuid = initUUID();
        try {
            JSONObject jsonObject1 = new JSONObject();
            jsonObject1.put("deviceUuid", deviceUuid);

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("from", "c." + uuid);
            jsonObject.put("to", "SERVER");

            jsonObject.put("call", "device.shareInfo");
            jsonObject.put("arg", jsonObject1);

            byte[] sendMsgBuff = jsonObject.toString().getBytes("UTF-8");
            String lenHexStr = Integer.toHexString(sendMsgBuff.length);
            if (lenHexStr.length() == 1) {
                lenHexStr = "000" + lenHexStr;
            } else if (lenHexStr.length() == 2) {
                lenHexStr = "00" + lenHexStr;
            } else if (lenHexStr.length() == 3) {
                lenHexStr = "0" + lenHexStr;
            }

            byte[] byteBuffer = StringUtils.hexStringToByte(lenHexStr.toUpperCase());
            byte[] bytes = StringUtils.byteMerger3(byteBuffer, sendMsgBuff);
            if (tcpEngine.tcpSocket == null) {
                tcpEngine.buildSocket();
            } else {
                tcpEngine.tcpSocket.sendData(bytes, bytes.length);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*
     * 修改密码
     * */
    public static void updatePassword(String oldPassword, String newPassword, String
            authCode, String newPhoneNum) {

        // user.updatePassword. newPassword is always sent. The old password, authCode, and the new
        // phone number as user are sent only when non-empty. A null string throws
        // NullPointerException at length(), which the catch absorbs, so nothing is sent.
        String uuid = initUUID();
        try {
            JSONObject jsonObject1 = new JSONObject();
            // An empty old password leaves the password key out of the request.
            if (oldPassword.length() > 0) {
                jsonObject1.put("password", StringUtils.str2HexStr(oldPassword));
            }
            jsonObject1.put("newPassword", StringUtils.str2HexStr(newPassword));
            if (authCode.length() > 0) {
                jsonObject1.put("authCode", authCode);
            }
            if (newPhoneNum.length() > 0) {
                jsonObject1.put("user", newPhoneNum);
            }

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("from", "c." + uuid);
            jsonObject.put("to", "SERVER");

            jsonObject.put("call", "user.updatePassword");
            jsonObject.put("arg", jsonObject1);

            byte[] sendMsgBuff = jsonObject.toString().getBytes("UTF-8");
            String lenHexStr = Integer.toHexString(sendMsgBuff.length);
            if (lenHexStr.length() == 1) {
                lenHexStr = "000" + lenHexStr;
            } else if (lenHexStr.length() == 2) {
                lenHexStr = "00" + lenHexStr;
            } else if (lenHexStr.length() == 3) {
                lenHexStr = "0" + lenHexStr;
            }

            byte[] byteBuffer = StringUtils.hexStringToByte(lenHexStr.toUpperCase());
            byte[] bytes = StringUtils.byteMerger3(byteBuffer, sendMsgBuff);
            if (tcpEngine.tcpSocket == null) {
                tcpEngine.buildSocket();
            } else {
                tcpEngine.tcpSocket.sendData(bytes, bytes.length);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * 设备绑定
     *
     * @param serialNumber
     */
    public static void bindWithDeviceUuid(String serialNumber) {


        // user.bind with serialNumber sent as deviceUuid. unbindWithDeviceUuid below differs only
        // in the call name.
        String uuid = initUUID();

        try {
            JSONObject jsonObject1 = new JSONObject();
            jsonObject1.put("deviceUuid", serialNumber);

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("from", "c." + uuid);
            jsonObject.put("to", "SERVER");
            jsonObject.put("call", "user.bind");
            jsonObject.put("arg", jsonObject1);

            byte[] sendMsgBuff = jsonObject.toString().getBytes("UTF-8");
            String lenHexStr = Integer.toHexString(sendMsgBuff.length);
            if (lenHexStr.length() == 1) {
                lenHexStr = "000" + lenHexStr;
            } else if (lenHexStr.length() == 2) {
                lenHexStr = "00" + lenHexStr;
            } else if (lenHexStr.length() == 3) {
                lenHexStr = "0" + lenHexStr;
            }

            byte[] byteBuffer = StringUtils.hexStringToByte(lenHexStr.toUpperCase());
            byte[] bytes = StringUtils.byteMerger3(byteBuffer, sendMsgBuff);
            if (tcpEngine.tcpSocket == null) {
                tcpEngine.buildSocket();
            } else {
                tcpEngine.tcpSocket.sendData(bytes, bytes.length);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * user.unbind with serialNumber sent as deviceUuid.
     */
    public static void unbindWithDeviceUuid(String serialNumber) {

        String uuid = initUUID();

        try {
            JSONObject jsonObject1 = new JSONObject();
            jsonObject1.put("deviceUuid", serialNumber);

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("from", "c." + uuid);
            jsonObject.put("to", "SERVER");
            jsonObject.put("call", "user.unbind");
            jsonObject.put("arg", jsonObject1);

            byte[] sendMsgBuff = jsonObject.toString().getBytes("UTF-8");
            String lenHexStr = Integer.toHexString(sendMsgBuff.length);
            if (lenHexStr.length() == 1) {
                lenHexStr = "000" + lenHexStr;
            } else if (lenHexStr.length() == 2) {
                lenHexStr = "00" + lenHexStr;
            } else if (lenHexStr.length() == 3) {
                lenHexStr = "0" + lenHexStr;
            }

            byte[] byteBuffer = StringUtils.hexStringToByte(lenHexStr.toUpperCase());
            byte[] bytes = StringUtils.byteMerger3(byteBuffer, sendMsgBuff);
            if (tcpEngine.tcpSocket == null) {
                tcpEngine.buildSocket();
            } else {
                tcpEngine.tcpSocket.sendData(bytes, bytes.length);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Returns the cached id when it is non-empty; otherwise getUUid computes it, caches it and
     * returns it.
     */
    public static String initUUID() {

        // An empty cached id counts as missing, so getUUid runs again.
        if (!TextUtils.isEmpty(sUuid)){
            return sUuid;
        } else {
            return getUUid();

        }
    }



    /**
     * When Build.SERIAL is empty or "unknown", the id is a random UUID plus a suffix chosen by
     * CommonParam.ISJSB. It is made once and kept under DeviceId in the app's private preferences,
     * so it survives restarts. Otherwise the id is Build.SERIAL plus the same kind of suffix, and
     * nothing is stored.
     */
    public static String getUUid() {
        if (TextUtils.equals(android.os.Build.SERIAL, "unknown") || TextUtils.isEmpty(android.os.Build.SERIAL)) {

            SharedPreferences sp = IxredorApplication.getAppContext().getSharedPreferences("IXREDOR", Context.MODE_PRIVATE);
            // A stored DeviceId from an earlier run is reused as it is, even if it was made with a
            // different suffix setting.
            sUuid = sp.getString("DeviceId", null);
            if (TextUtils.isEmpty(sUuid)) {
                // A random UUID string is 36 characters, and the suffix is appended right after
                // it.
                sUuid = UUID.randomUUID().toString();
                if (CommonParam.ISJSB) {
                    sUuid += "jsb";
                } else {
                    sUuid += "yoodar";
                }
                // commit writes synchronously, so the id is on disk before it is returned.
                sp.edit().putString("DeviceId", sUuid).commit();
            }
            return sUuid;
        } else {
            // Devices with a real serial always get the same id derived from it.
            if (CommonParam.ISJSB) {
                sUuid = android.os.Build.SERIAL + "jsb";
            } else {
                sUuid = android.os.Build.SERIAL + "yoodar";
            }
        }
        return sUuid;
    }

    /**
     * Cloud route of sendMsg. It places a device frame, given as hex text, into a remote.control
     * request addressed to the host uuid in clientTalkAdd, with fixed protocol and codec strings,
     * and writes it to the TcpEngine socket with a length prefix.
     */
    public static void sendRemoteControl(String cmd, String clientTalkAdd) {

        String uuid = initUUID();
        try {
            JSONObject jsonObject1 = new JSONObject();
            JSONObject jsonObject = new JSONObject();
            // cmd holds the whole device frame as uppercase hex text, so the server request
            // carries it as a string.
            jsonObject1.put("protocol", "yd");
            jsonObject1.put("codec", "hex");
            jsonObject1.put("cmd", cmd);
            jsonObject.put("from", "c." + uuid);
            // to is the host uuid here, not SERVER as in the other server requests.
            jsonObject.put("to", clientTalkAdd);

            jsonObject.put("call", "remote.control");
            jsonObject.put("arg", jsonObject1);

            byte[] sendMsgBuff = jsonObject.toString().getBytes("UTF-8");
            String lenHexStr = Integer.toHexString(sendMsgBuff.length);
            if (lenHexStr.length() == 1) {
                lenHexStr = "000" + lenHexStr;
            } else if (lenHexStr.length() == 2) {
                lenHexStr = "00" + lenHexStr;
            } else if (lenHexStr.length() == 3) {
                lenHexStr = "0" + lenHexStr;
            }

            byte[] byteBuffer = StringUtils.hexStringToByte(lenHexStr.toUpperCase());
            byte[] bytes = StringUtils.byteMerger3(byteBuffer, sendMsgBuff);
            // Same send-or-build step as getRtspUrl: with no socket, the frame is dropped after
            // buildSocket.
            if (tcpEngine.tcpSocket == null) {
                tcpEngine.buildSocket();
            } else {
                tcpEngine.tcpSocket.sendData(bytes, bytes.length);
                if (!cmd.substring(0, 2).equalsIgnoreCase("CF")) {
                    Log.e("---tcp协议内容", "SendData : " + new String(bytes, "UTF-8"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * system.updatePassword with the device id and both passwords as given, tag "001".
     */
    public static void changePassword(String oldPw, String newPw, String address,SearchHostInfo currentHost) {
        socket = IxredorSocket.getInstance().getSocket();

        String uuid = initUUID();
        String cmd;
        try {
            JSONObject jsonObject = new JSONObject();
            JSONObject jsonObject1 = new JSONObject();
            jsonObject1.put("uuid", uuid);
            jsonObject1.put("oldPW", oldPw);
            jsonObject1.put("newPW", newPw);
            jsonObject.put("call", "system.updatePassword");
            jsonObject.put("tag", "001");
            jsonObject.put("arg", jsonObject1);
            cmd = jsonObject.toString();
        } catch (JSONException e) {
            cmd = "";
            e.printStackTrace();
        }

        // hostIp is the shared field, so the value depends on the call made before this one;
        // sendMsg still routes by currentHost.
        sendData(hostIp, CommConst.SERVER_PORT, address, cmd,currentHost);
    }

    /**
     * channel.setConfig with the given uuid under 3rdUniqueId, addressed from currentHost's ip and
     * port.
     */
    public static void set3rdUniqueId(String uuid, String address,SearchHostInfo currentHost) {
        socket = IxredorSocket.getInstance().getSocket();


        initUUID();
        String cmd;
        try {
            JSONObject jsonObject = new JSONObject();
            JSONObject jsonObject1 = new JSONObject();
            jsonObject1.put("3rdUniqueId", uuid);
            jsonObject.put("call", "channel.setConfig");
            jsonObject.put("arg", jsonObject1);
            cmd = jsonObject.toString();
        } catch (JSONException e) {
            cmd = "";
            e.printStackTrace();
        }

        sendData(currentHost.getHostIp(), currentHost.getHostPort(), address, cmd,currentHost);
    }

    /**
     * channel.configInfo with no arg, addressed from currentHost.
     */
    public static void getChannelConfigInfo(String address,SearchHostInfo currentHost) {
        socket = IxredorSocket.getInstance().getSocket();


        initUUID();
        String cmd;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("call", "channel.configInfo");
            cmd = jsonObject.toString();
        } catch (JSONException e) {
            cmd = "";
            e.printStackTrace();
        }

        sendData(currentHost.getHostIp(), currentHost.getHostPort(), address, cmd,currentHost);
    }

    /**
     * Host TCP route of sendMsg. It takes the first bean in tcpEngine.mHostTcpBeans whose hostIp
     * equals the given ip (ignoring case) and whose isOpen is 1, and sends the frame with a length
     * prefix if that bean's socket is connected. It returns true only when it sent; no engine, no
     * match, a null socket or an unconnected one all give false.
     */
    public static boolean sendHostRemoteControl(byte[] sendMsgBuff, String clientTalkAdd, String hostIp) {
        // A null engine gives false, so sendMsg falls back to UDP.
        if (tcpEngine != null) {
            for (HostTcpBean hostTcpBean : tcpEngine.mHostTcpBeans) {
                // A bean whose hostIp is null or whose isOpen is not 1 is skipped.
                if (hostTcpBean.hostIp != null &&
                        hostTcpBean.hostIp.equalsIgnoreCase(hostIp) && hostTcpBean.isOpen == 1) {
                    if (hostTcpBean.mHostTcpSocket != null) {
                        // A 70-byte frame gives "46", padded to "0046", so the prefix is the bytes
                        // 00 46.
                        String lenHexStr = Integer.toHexString(sendMsgBuff.length);
                        if (lenHexStr.length() == 1) {
                            lenHexStr = "000" + lenHexStr;
                        } else if (lenHexStr.length() == 2) {
                            lenHexStr = "00" + lenHexStr;
                        } else if (lenHexStr.length() == 3) {
                            lenHexStr = "0" + lenHexStr;
                        }
                        byte[] byteBuffer = StringUtils.hexStringToByte(lenHexStr.toUpperCase());
                        byte[] bytes = StringUtils.byteMerger3(byteBuffer, sendMsgBuff);

                        Log.v("CommandUtils", "sendHostRemoteControl1;lenHexStr： " + lenHexStr);
                        Log.v("CommandUtils", "sendHostRemoteControl1;byteBufferLength： " + byteBuffer.length);
                        Log.v("CommandUtils", "sendHostRemoteControl1;bytes： " + bytes.length);

                        // An unconnected socket returns false at once, even if a later bean with
                        // the same ip would match.
                        if (hostTcpBean.mHostTcpSocket.isConnected()) {

                            hostTcpBean.mHostTcpSocket.sendData(hostTcpBean, bytes, bytes.length);
                            String str = UDPTool.toHexString(sendMsgBuff, sendMsgBuff.length).toUpperCase();
                            Log.e("CommandUtils", "sendHostRemoteControl1" + " : ---hostTcpBean.hostIp---" + hostTcpBean.hostIp + "----hostTcpBean.hostPort----"
                                    + hostTcpBean.hostPort + "---cmd---" + str);
                            if (!str.substring(0, 2).equalsIgnoreCase("CF")) {
                                Log.e("---hosttcp协议内容1", "SendData : " + str);
                            }

                        } else {
                            return false;

                        }
                    }
                    // The first matching bean decides. A null socket gives false and a completed
                    // send gives true.
                    return hostTcpBean.mHostTcpSocket != null;
                }
            }
        }
        return false;
    }

    /**
     * cloud.music.refresh with no arg. The overload that takes a source adds it as plat.
     */
    public static void refreshCloud(String ip, int port, String addr,SearchHostInfo currentHost) {
        Log.i(TAG, "hostIp: " + ip);

        socket = IxredorSocket.getInstance().getSocket();

        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("call", "cloud.music.refresh");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        sendData(ip, port, addr, jsonObj.toString(),currentHost);

    }


    /**
     * cloud.music.vipInfo with the auth flag inside arg.
     */
    public static void cloudMusicVipinfo(boolean auth, String ip, int port, String addr,SearchHostInfo currentHost) {
        Log.i(TAG, "hostIp: " + ip);

        socket = IxredorSocket.getInstance().getSocket();

        JSONObject jsonObj = new JSONObject();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObj.put("call", "cloud.music.vipInfo");
            jsonObject.put("auth", auth);

            jsonObj.put("arg", jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        sendData(ip, port, addr, jsonObj.toString(),currentHost);

    }

    /**
     * cloud.music.refresh for one platform, sent as plat.
     */
    public static void refreshCloud(String source, String ip, int port, String addr,SearchHostInfo currentHost) {
        Log.i(TAG, "hostIp: " + ip);

        socket = IxredorSocket.getInstance().getSocket();

        JSONObject jsonObj = new JSONObject();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObj.put("call", "cloud.music.refresh");
            jsonObject.put("plat", source);

            jsonObj.put("arg", jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        sendData(ip, port, addr, jsonObj.toString(),currentHost);

    }

    /**
     * cloud.music.login for the platform given as plat. The loginState, logout and apiAuthInfo
     * calls below have the same shape.
     */
    public static void cloudMusicLogin(String source, String ip, int port, String addr,SearchHostInfo currentHost) {
        Log.i(TAG, "hostIp: " + ip);

        socket = IxredorSocket.getInstance().getSocket();

        JSONObject jsonObj = new JSONObject();

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObj.put("call", "cloud.music.login");
            jsonObject.put("plat", source);

            jsonObj.put("arg", jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        sendData(ip, port, addr, jsonObj.toString(),currentHost);

    }


    /**
     * cloud.music.loginState for plat.
     */
    public static void cloudMusicLoginState(String source, String ip, int port, String addr,SearchHostInfo currentHost) {
        Log.i(TAG, "hostIp: " + ip);

        socket = IxredorSocket.getInstance().getSocket();

        JSONObject jsonObj = new JSONObject();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObj.put("call", "cloud.music.loginState");
            jsonObject.put("plat", source);
            jsonObj.put("arg", jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendData(ip, port, addr, jsonObj.toString(),currentHost);

    }

    /**
     * cloud.music.logout for plat.
     */
    public static void cloudMusicLogout(String source, String ip, int port, String addr,SearchHostInfo currentHost) {
        Log.i(TAG, "hostIp: " + ip);

        socket = IxredorSocket.getInstance().getSocket();

        JSONObject jsonObj = new JSONObject();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObj.put("call", "cloud.music.logout");

            jsonObject.put("plat", source);
            jsonObj.put("arg", jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        sendData(ip, port, addr, jsonObj.toString(),currentHost);

    }

    /**
     * cloud.music.apiAuthInfo for plat.
     */
    public static void cloudMusicApiAuthInfo(String source, String ip, int port, String addr,SearchHostInfo currentHost) {
        Log.i(TAG, "hostIp: " + ip);

        socket = IxredorSocket.getInstance().getSocket();


        JSONObject jsonObj = new JSONObject();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObj.put("call", "cloud.music.apiAuthInfo");
            jsonObject.put("plat", source);
            jsonObj.put("arg", jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendData(ip, port, addr, jsonObj.toString(),currentHost);

    }


	/**
	 * Builds JSON player and channel commands, wraps them for sending, and hands them to the
	 * shared send routine.
	 */

	/**
	 * This plays a track by id within an album. autoOpen is always true, and no source is sent.
	 */
	public static void playSearchMusicMsg(final String hostIp, final int hostPort, 
			final int musicId, final int albumId, final String address,final SearchHostInfo currentHost) {
		// Differs from the seven-argument playSearchMusicMsg only in the missing source; Java
		// picks the overload by the argument list.
		Log.i("CommandUtils", "hostIp: "+hostIp);
				socket = IxredorSocket.getInstance().getSocket();
				String jsonResult="";
				try {
					JSONObject jsonObj = new JSONObject();
					jsonObj.put("call", "player.play");
					JSONObject argObj = new JSONObject();
					argObj.put("id", musicId);
					argObj.put("albumId", albumId); //专辑id
					argObj.put("autoOpen", true);
					jsonObj.put("arg", argObj);
					jsonResult = jsonObj.toString();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// If building the JSON fails, jsonResult stays empty and sendData is still called
				// with that empty string. The same holds in every builder here.
				sendData(hostIp,hostPort,address,jsonResult,currentHost);
				
	}

	
	/**
	 * Plays by name instead of id and sends no source and no tag.
	 */
	public static void playMusicMsg(final String hostIp, final int hostPort, final String address, 
			final String name, final String albumName, final SearchHostInfo currentHost) {
				socket = IxredorSocket.getInstance().getSocket();
				String jsonResult="";
				try {
					JSONObject jsonObj = new JSONObject();
					jsonObj.put("call", "player.play");
					JSONObject argObj = new JSONObject();
					argObj.put("name", name);
					// An empty albumName leaves the key out of the request. A null albumName
					// throws NullPointerException here, before anything is sent.
					if(albumName.length()>0){
						argObj.put("albumName", albumName);
					}
					// force and autoOpen are always true for name-based play, whatever the caller
					// passes.
					argObj.put("force", true);
					argObj.put("autoOpen", true);
					jsonObj.put("arg", argObj);
					jsonResult = jsonObj.toString();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				sendData(hostIp,hostPort,address,jsonResult,currentHost);
				
	}

	
	/**
	 * The shorter media.info query: type 0 and an int id, with no source key.
	 */
	public static void getMediaMsg(final String hostIp, final int hostPort, final String address, final int id,
			final SearchHostInfo currentHost) {
				socket = IxredorSocket.getInstance().getSocket();
				String jsonResult="";
				try {
					JSONObject jsonObj = new JSONObject();
					jsonObj.put("call", "media.info");
					JSONObject argObj = new JSONObject();
					argObj.put("type",0);
					argObj.put("id", id);
					jsonObj.put("arg", argObj);
					jsonResult = jsonObj.toString();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				sendData(hostIp,hostPort,address,jsonResult,currentHost);
	}

	

	/**
	 * The source number goes into arg next to the url. This source is what the FM request relies
	 * on to pick the stream type.
	 */
	public static void playFMMusicMsg(final String hostIp, final int hostPort, 
			final String address, final String url, final int source, final SearchHostInfo currentHost) {
				// Same call as the four-argument playFMMusicMsg, plus autoOpen true and a source
				// chosen by the caller.
				socket = IxredorSocket.getInstance().getSocket();
				String jsonResult="";
				try {
					JSONObject jsonObj = new JSONObject();
					jsonObj.put("call", "player.play");
					JSONObject argObj = new JSONObject();
					argObj.put("url", url);
					argObj.put("source", source); //fm的source
					argObj.put("autoOpen", true);
					jsonObj.put("arg", argObj);
					jsonResult = jsonObj.toString();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				sendData(hostIp,hostPort,address,jsonResult,currentHost);
				
	}

	/**
	 * This builds a framed player.play request for a URL and returns it as hex. No host, port or
	 * SearchHostInfo is involved.
	 */
	public static String playMusicWithUrlMsg(final String address, final String url) {
				// It sends nothing, yet it still replaces the shared socket field.
				socket = IxredorSocket.getInstance().getSocket();
				String jsonResult="";
				try {
					JSONObject jsonObj = new JSONObject();
					jsonObj.put("call", "player.play");
					JSONObject argObj = new JSONObject();
					argObj.put("autoOpen", true);
					argObj.put("url", url);
					jsonObj.put("arg", argObj);
					jsonResult = jsonObj.toString();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				String sendJsonStr = jsonResult;
				// The length field is Utils.length of the JSON plus a fixed 5. For example, a
				// measured length of 95 gives 100, which is hex "64".
				int len = Utils.length(sendJsonStr) + 5;
				String lenHexStr = Integer.toHexString(len);
				// This left-pads the hex to four digits, so 100 becomes "0064" and 0x1A3 becomes
				// "01A3". Values of 0x10000 and above keep all their digits, so the field grows
				// past four characters.
				if (lenHexStr.length() == 1) {
					lenHexStr = "000" + lenHexStr;
				} else if (lenHexStr.length() == 2) {
					lenHexStr = "00" + lenHexStr;
				} else if (lenHexStr.length() == 3) {
					lenHexStr = "0" + lenHexStr;
				}
				
				// The header is one hex string: the command byte 0F, then the address text as
				// given, then the four-digit uppercase length. It is converted to bytes only after
				// concatenation.
				String cmd = "0F";
				String header = cmd + address + lenHexStr.toUpperCase();
				
				byte[] byteHead;
				String s = null;
				try {
					byteHead = StringUtils.hexStringToByte(header);
					// Every Java platform must support UTF-8, so this call does not throw for this
					// charset. The catch exists only because the checked exception is declared.
					byte[] byteBegin = sendJsonStr.getBytes("UTF-8");
					// The checksum covers the header bytes and JSON bytes together. Any change to
					// either one after this point leaves the checksum stale.
					byte[] checkSumByte = StringUtils.checkSumByte(
							byteHead, byteBegin);
					// The frame order is header, JSON body, then checksum.
					byte[] sendMsgBuff = StringUtils.byteMerger(
							byteHead, byteBegin, checkSumByte);
					
					// The result is the whole frame as uppercase hex text. Nothing is sent here;
					// the caller gets the string.
					s = UDPTool
							.toHexString(sendMsgBuff, sendMsgBuff.length).toUpperCase();
				} catch (UnsupportedEncodingException e1) {
					e1.printStackTrace();
				}
				return s;
				
				}

	/**
	 * The key is spelled "ablumUrl" exactly as the parameter is. Renaming it changes the JSON the
	 * device receives.
	 */
	public static void playMusicWithUrlMsg(final String hostIp, final int hostPort, final String address, final String url,
			final String ablumUrl,final int source,final SearchHostInfo currentHost) {
				// Also sends source and autoOpen true; the URL fields go out as given.
				socket = IxredorSocket.getInstance().getSocket();
				String jsonResult="";
				try {
					JSONObject jsonObj = new JSONObject();
					jsonObj.put("call", "player.play");
					JSONObject argObj = new JSONObject();
					argObj.put("autoOpen", true);
					argObj.put("url", url);
					argObj.put("ablumUrl", ablumUrl);
					argObj.put("source",source);
					jsonObj.put("arg", argObj);
					jsonResult = jsonObj.toString();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				sendData(hostIp,hostPort,address,jsonResult,currentHost);
				
	}

	/**
	 * channel.setName with no to field, so the address alone chooses the target, unlike
	 * setChannelName.
	 */
	public static void setChannelNameSet(final String hostIp, final int hostPort, final String address,
			final String name,final SearchHostInfo currentHost){
		Log.i("CommandUtils", "hostIp: "+hostIp);
		socket = IxredorSocket.getInstance().getSocket();
		String jsonResult = "";
		try {
			JSONObject jsonObj = new JSONObject();
			jsonObj.put("call", "channel.setName");
			JSONObject argObj = new JSONObject();
			argObj.put("name", name);
			jsonObj.put("arg", argObj);
			jsonResult = jsonObj.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	
		sendData(hostIp,hostPort,address,jsonResult,currentHost);
	}

	
	/**
	 * The name differs from openChannel only in letter case. This version adds a source and an
	 * optional mediaId, and it returns the framed hex string instead of passing the JSON to
	 * sendData.
	 */
	public static String Openchannel(final String address,int source,int mediaId){
		// It also replaces the shared socket field although nothing is sent. The result is null
		// only if encoding fails.
		socket = IxredorSocket.getInstance().getSocket();
		String jsonResult="";
				try {
					JSONObject jsonObj = new JSONObject();
					jsonObj.put("call", "channel.open");
					JSONObject argObj =new JSONObject();
					argObj.put("source",source);
					// A mediaId of -1 leaves the key out, so the request carries only the source.
					if(mediaId != -1){
						argObj.put("mediaId",mediaId);
					}
					jsonObj.put("arg",argObj);
					jsonResult = jsonObj.toString();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				String sendJsonStr = jsonResult;
				// This framing is the same as in playMusicWithUrlMsg(address, url). A change to
				// the frame layout has to be made in both places.
				int len = Utils.length(sendJsonStr) + 5;
				String lenHexStr = Integer.toHexString(len);
				if (lenHexStr.length() == 1) {
					lenHexStr = "000" + lenHexStr;
				} else if (lenHexStr.length() == 2) {
					lenHexStr = "00" + lenHexStr;
				} else if (lenHexStr.length() == 3) {
					lenHexStr = "0" + lenHexStr;
				}
				
				String cmd = "0F";
				String header = cmd + address + lenHexStr.toUpperCase();
				
				byte[] byteHead;
				String s = null;
				try {
					byteHead = StringUtils.hexStringToByte(header);
					byte[] byteBegin = sendJsonStr.getBytes("UTF-8");
					byte[] checkSumByte = StringUtils.checkSumByte(
							byteHead, byteBegin);
					byte[] sendMsgBuff = StringUtils.byteMerger(
							byteHead, byteBegin, checkSumByte);
					
					s = UDPTool
							.toHexString(sendMsgBuff, sendMsgBuff.length).toUpperCase();
				} catch (UnsupportedEncodingException e1) {
					e1.printStackTrace();
				}
				
				return s;
				
				}

	/**
	 * Static helpers that build JSON command payloads for remote devices and send them over the network.
	 */


    private static byte[] byteBuffer;


    /**
     * radio.addFreq with tag "001" carrying id, type, begin and size. These are different fields
     * from the name and freq that addFMMsg sends.
     */
    public static void addFMFreq(String hostIp, int hostPort, String address, long id, String path, int type, int begin, int size, SearchHostInfo currentHost) {
        socket = IxredorSocket.getInstance().getSocket();
        String jsonResult = "";
        try {
            JSONObject argObj = new JSONObject();
            argObj.put("id", id);
            argObj.put("type", type);
            argObj.put("begin", begin);
            argObj.put("size", size);

            JSONObject jsonObj = new JSONObject();
            jsonObj.put("call", "radio.addFreq");
            jsonObj.put("tag", "001");
            jsonObj.put("arg", argObj);
            jsonResult = jsonObj.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        sendData(hostIp, hostPort, address, jsonResult, currentHost);
    }


    /**
     * radio.delFreq with tag "001" and the same fields as addFMFreq.
     */
    public static void removeFMFreq(String hostIp, int hostPort, String address, long id, String path, int type, int begin, int size, SearchHostInfo currentHost) {
        socket = IxredorSocket.getInstance().getSocket();
        String jsonResult = "";
        try {
            JSONObject argObj = new JSONObject();
            argObj.put("id", id);
            argObj.put("type", type);
            argObj.put("begin", begin);
            argObj.put("size", size);

            JSONObject jsonObj = new JSONObject();
            jsonObj.put("call", "radio.delFreq");
            jsonObj.put("tag", "001");
            jsonObj.put("arg", argObj);
            jsonResult = jsonObj.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        sendData(hostIp, hostPort, address, jsonResult, currentHost);
    }


    /**
     * 设置时间
     */
    public static void setSystemDateTime(String hostIp, String address, String date, String time, SearchHostInfo currentHost) {
        // system.setDateTime with date and time passed through as text. The port is always
        // CommConst.SERVER_PORT, and the initUUID call only caches the id.
        socket = IxredorSocket.getInstance().getSocket();
        String jsonResult = "";
        initUUID();
        try {
            JSONObject argObj = new JSONObject();
            argObj.put("date", date);
            argObj.put("time", time);
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("call", "system.setDateTime");
            jsonObj.put("arg", argObj);
            jsonResult = jsonObj.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendData(hostIp, CommConst.SERVER_PORT, address, jsonResult, currentHost);
    }


    /**
     * 验证uuid
     */
    public static void verifyId(String hostIp, int hostPort, String address, SearchHostInfo currentHost) {
        // system.info with the cached device id as uuid, always sent to address 00.
        socket = IxredorSocket.getInstance().getSocket();
        String jsonResult = "";
        try {
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("call", "system.info");
            JSONObject argObj = new JSONObject();
            argObj.put("uuid", initUUID());

            jsonObj.put("arg", argObj);
            jsonResult = jsonObj.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendData(hostIp, hostPort, "00", jsonResult, currentHost);
    }



    /**
     * 添加遥控键值
     */
    public static void addRemote(String hostIp, int hostPort, String address, int type, String brand, String name, int row, SearchHostInfo currentHost) {
        // remote.add with tag "001", carrying type, brand and name as given.
        socket = IxredorSocket.getInstance().getSocket();
        String jsonResult = "";
        try {
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("call", "remote.add");
            jsonObj.put("tag", "001");
            JSONObject argObj = new JSONObject();

            argObj.put("type", type);
            argObj.put("brand", brand);
            argObj.put("name", name);
            // A row of -1 means no row, and the "row" key is then left out of the request.
            if (row != -1) {
                argObj.put("row", row);
            }
            jsonObj.put("arg", argObj);
            jsonResult = jsonObj.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendData(hostIp, hostPort, address, jsonResult, currentHost);
    }


    /**
     * 学习遥控控制版
     */
    public static void learnRemote(String hostIp, int hostPort, String address, String remoteId, int keyId, String name, int cmdArg, int type, int brandId, SearchHostInfo currentHost) {
        // button.learn carries no tag, unlike the button.set requests.
        socket = IxredorSocket.getInstance().getSocket();
        String jsonResult = "";
        try {
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("call", "button.learn");
            JSONObject argObj = new JSONObject();

            // A non-empty remoteId sends remoteId, keyId and name. An empty one sends type and
            // brandId instead. "cmd" is sent in both cases. remoteId must not be null, or length()
            // throws.
            if (remoteId.length() > 0) {
                argObj.put("remoteId", remoteId);
                argObj.put("keyId", keyId);
                argObj.put("name", name);
            }
            argObj.put("cmd", cmdArg);
            if (remoteId.length() < 1) {
                argObj.put("type", type);
                argObj.put("brandId", brandId);
            }
            jsonObj.put("arg", argObj);
            jsonResult = jsonObj.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendData(hostIp, hostPort, address, jsonResult, currentHost);
    }

	/**
	 * Static builders for host requests. Each builds a JSON object with "call", usually "tag" "001",
	 * and "arg". The result is either passed to sendData or, in getRemoteCmd, getAirRemoteCmd and
	 * generateSetDiyDeviceInfo, wrapped in a hex frame and returned as text.
	 */




    /**
     * 名称：delButton
     * 描述：删除红外按钮
     */
    public static void delButton(final String hostIp,final int hostPort,final String address,final String remoteId,final int keyId, final SearchHostInfo currentHost) {
        // Every method here re-reads the IxredorSocket instance into the shared static field before
        // building its request.
        socket = IxredorSocket.getInstance().getSocket();
        // button.del with remoteId and keyId, tagged "001".
        String jsonResult = "";
        try {
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("call", "button.del");
            jsonObj.put("tag", "001");
            JSONObject arg = new JSONObject();
            arg.put("remoteId", remoteId);
            arg.put("keyId", keyId);
            jsonObj.put("arg", arg);
            jsonResult = jsonObj.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // This runs even when building the JSON failed, and in that case jsonResult is still
        // empty.
        sendData(hostIp,hostPort,address,jsonResult,currentHost);
    }


    /**
     * 名称：addButton
     * 描述：添加红外按钮
     */
    public static void addButton(final String hostIp,final int hostPort,final String address,final String remoteId,final int keyId, final String code, final String name, final SearchHostInfo currentHost) {
        // remoteId, keyId, name and code all go out together in one request.
        socket = IxredorSocket.getInstance().getSocket();
        String jsonResult = "";
        try {
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("call", "button.add");
            jsonObj.put("tag", "001");
            JSONObject arg = new JSONObject();
            arg.put("remoteId", remoteId);
            arg.put("keyId", keyId);
            arg.put("name", name);
            // The key code goes under "code" here, while the button.set requests use "codeHex".
            arg.put("code", code);
            jsonObj.put("arg", arg);
            jsonResult = jsonObj.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendData(hostIp,hostPort,address,jsonResult,currentHost);
    }


    /**
     * 名称：renameButton
     * 描述：更改红外按钮名
     */
    public static void renameButton(final String hostIp,final int hostPort,final String address,final String remoteId,final int keyId, final String name,final SearchHostInfo currentHost) {
        // Uses call button.set with tag "001", the same call as setRemote.
        socket = IxredorSocket.getInstance().getSocket();
        String jsonResult = "";
        try {
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("call", "button.set");
            jsonObj.put("tag", "001");
            JSONObject arg = new JSONObject();
            arg.put("remoteId", remoteId);
            arg.put("keyId", keyId);
            arg.put("name", name);
            // Unlike setRemote, a rename always sends an empty codeHex and cmd 0 alongside the new
            // name.
            arg.put("codeHex", "");
            arg.put("cmd", 0);
            jsonObj.put("arg", arg);
            jsonResult = jsonObj.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendData(hostIp,hostPort,address,jsonResult,currentHost);
    }


    /**
     * 名称：getRemoteCmd
     * 描述：获取指令  普通按钮
     */
    public static String getRemoteCmd(String address,String remoteId, int keyId, String name, int cmdArg){
        // Builds the same button.set request as setRemote but never adds codeHex, and returns the
        // framed request as uppercase hex text instead of sending it.
        socket = IxredorSocket.getInstance().getSocket();
        String jsonResult = "";
        try {
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("call", "button.set");
            jsonObj.put("tag", "001");
            JSONObject arg = new JSONObject();
            arg.put("remoteId", remoteId);
            arg.put("keyId", keyId);
            arg.put("name", name);
            arg.put("cmd", cmdArg);
            jsonObj.put("arg", arg);
            jsonResult = jsonObj.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The length field is Utils.length of the JSON plus 5. The JSON must be final before this
        // line, because the same text is encoded below and the two must agree.
        int len = Utils.length(jsonResult) + 5;
        String lenHexStr = Integer.toHexString(len);
        // Left-pads the hex length to four digits: len 42 gives "2a", then "002A" after
        // toUpperCase. A length above 0xFFFF yields five or more digits and is passed on unpadded
        // and untruncated.
        if (lenHexStr.length() == 1) {
            lenHexStr = "000" + lenHexStr;
        } else if (lenHexStr.length() == 2) {
            lenHexStr = "00" + lenHexStr;
        } else if (lenHexStr.length() == 3) {
            lenHexStr = "0" + lenHexStr;
        }

        String cmd = "0F";
        // The header text is "0F", then the address as given, then the four-digit length, all as
        // hex characters that hexStringToByte turns into bytes.
        String header = cmd + address + lenHexStr.toUpperCase();

        String sendMsg = null;
        try {
            byte[] byteHead = StringUtils.hexStringToByte(header);
            // UTF-8 is a charset every Java platform must support, so this catch is not reached in
            // practice and sendMsg is not left null.
            byte[] byteBegin = jsonResult.getBytes("UTF-8");
            // The checksum covers the header bytes and the JSON bytes together. It must be
            // computed after both are final. byteMerger keeps the order header, JSON, checksum, so
            // the checksum goes last.
            byte[] checkSumByte = StringUtils.checkSumByte(byteHead, byteBegin);

            byte[] sendMsgBuff = StringUtils.byteMerger(byteHead, byteBegin, checkSumByte);
            sendMsg = UDPTool.toHexString(sendMsgBuff, sendMsgBuff.length).toUpperCase();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return sendMsg;
    }



    /**
     * 名称：getAirRemoteCmd
     * 描述：获取指令  空调遥控器
     */
    public static String getAirRemoteCmd(String address,String remoteId, int keyId, String name, int cmdArg, int power, int temperature,
                                         int windRate, int windDirection,int autoWind,int mode,int curKey, final SearchHostInfo currentHost){
        // Same frame as getRemoteCmd, with the air-conditioner fields added to arg.
        socket = IxredorSocket.getInstance().getSocket();
        // The extra fields are written as given, under the same keys that setAirRemote uses.
        String jsonResult = "";
        try {
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("call", "button.set");
            jsonObj.put("tag", "001");
            JSONObject arg = new JSONObject();
            arg.put("remoteId", remoteId);
            arg.put("keyId", keyId);
            arg.put("name", name);
            arg.put("cmd", cmdArg);
            arg.put("power", power);
            arg.put("temperature", temperature);
            arg.put("windRate", windRate);
            arg.put("windDirection", windDirection);
            arg.put("autoWind", autoWind);
            arg.put("mode", mode);
            arg.put("curKey", curKey);
            jsonObj.put("arg", arg);
            jsonResult = jsonObj.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Length, padding, header and checksum are built as in getRemoteCmd.
        int len = Utils.length(jsonResult) + 5;
        String lenHexStr = Integer.toHexString(len);
        if (lenHexStr.length() == 1) {
            lenHexStr = "000" + lenHexStr;
        } else if (lenHexStr.length() == 2) {
            lenHexStr = "00" + lenHexStr;
        } else if (lenHexStr.length() == 3) {
            lenHexStr = "0" + lenHexStr;
        }

        String cmd = "0F";
        String header = cmd + address + lenHexStr.toUpperCase();

        String sendMsg = null;
        try {
            byte[] byteHead = StringUtils.hexStringToByte(header);
            byte[] byteBegin = jsonResult.getBytes("UTF-8");
            byte[] checkSumByte = StringUtils.checkSumByte(byteHead, byteBegin);

            byte[] sendMsgBuff = StringUtils.byteMerger(byteHead, byteBegin, checkSumByte);
            sendMsg = UDPTool.toHexString(sendMsgBuff, sendMsgBuff.length).toUpperCase();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return sendMsg;
    }


    /**
     * 名称：renameRemote
     * 描述：修改红外遥控器名
     */
    public static void renameRemote(final String hostIp,final int hostPort,final String address,final String remoteId, final String name,final SearchHostInfo currentHost) {
        // remote.set gives remoteId the new name.
        socket = IxredorSocket.getInstance().getSocket();
        String jsonResult = "";
        try {
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("call", "remote.set");
            jsonObj.put("tag", "001");
            JSONObject arg = new JSONObject();
            arg.put("remoteId", remoteId);
            arg.put("name", name);
            jsonObj.put("arg", arg);
            jsonResult = jsonObj.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendData(hostIp,hostPort,address,jsonResult,currentHost);
    }


    /**
     * 名称：delRemote
     * 描述：删除红外遥控器
     */
    public static void delRemote(final String hostIp,final int hostPort,final String address,final String remoteId, final SearchHostInfo currentHost) {
        // remote.del removes remoteId.
        socket = IxredorSocket.getInstance().getSocket();
        String jsonResult = "";
        try {
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("call", "remote.del");
            jsonObj.put("tag", "001");
            JSONObject arg = new JSONObject();
            arg.put("remoteId", remoteId);
            jsonObj.put("arg", arg);
            jsonResult = jsonObj.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendData(hostIp,hostPort,address,jsonResult,currentHost);
    }


    /**
     * 名称：getRemoteInfo
     * 描述：获取红外遥控器的信息
     * 参数：hostIp：设备IP地址    hostPort : ip地址的端口号 address ： 消息中包含的设备地址 remoteId ：红外遥控器的id
     */
    public static void getRemoteInfo(final int size,final int pageNum,final String hostIp,final int hostPort,final String address,final String remoteId, final SearchHostInfo currentHost) {
        socket = IxredorSocket.getInstance().getSocket();
        String jsonResult = "";
        try {
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("call", "remote.info");
            jsonObj.put("tag", "001");
            JSONObject arg = new JSONObject();
            arg.put("remoteId", remoteId);
            // pageNum is 1-based: with size 20, page 1 asks from begin 0 and page 3 from begin 40.
            // pageNum 0 gives a negative begin.
            arg.put("begin",(pageNum-1)*size);
            arg.put("size",size);
            jsonObj.put("arg", arg);
            jsonResult = jsonObj.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendData(hostIp,hostPort,address,jsonResult,currentHost);
    }


    /**
     * 名称：getStageInfo
     * 描述：场景操作，查看场景信息
     * @param address 设备地址
     */
    public static void getStageInfo(final String hostIp,final int hostPort,final String address, final int Id, final SearchHostInfo currentHost){
        socket = IxredorSocket.getInstance().getSocket();
        String jsonResult = "";
        try {
            JSONObject jsonObj = new JSONObject();
            // Stage and scene requests carry no "tag" field, unlike the button and remote
            // requests.
            jsonObj.put("call","stage.info");
            JSONObject arg = new JSONObject();
            arg.put("id",Id);
            jsonObj.put("arg",arg);
            jsonResult = jsonObj.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendData(hostIp,hostPort,address,jsonResult,currentHost);
    }


    /**
     * 名称：editStage
     * 描述：编辑场景方法
     * @param address 设备地址
     */
    public static void editStage(final String hostIp,final int hostPort,final String address, final int Id, final ArrayList<DeviceInfo> cmdArray,final SearchHostInfo currentHost){
        // Edits stage Id with one cmdList entry per DeviceInfo. Each entry holds name, delay, ip,
        // an optional uuid and cmd.
        socket = IxredorSocket.getInstance().getSocket();
        // size is taken before the loop and sent as arg.size next to the list built from the same
        // array.
        final int size = cmdArray.size();
        String jsonResult = "";
        try {
            JSONArray cmdList =new JSONArray();
            for (int i = 0; i < cmdArray.size(); i++) {
                DeviceInfo deviceInfo = cmdArray.get(i);
                JSONObject deviceObject = new JSONObject();
                deviceObject.put("name",deviceInfo.getDeviceName());
                deviceObject.put("delay",deviceInfo.getDelay());

                if (deviceInfo.getIp()!=null&&!deviceInfo.getIp().equalsIgnoreCase("0.0.0.0")) {
                    deviceObject.put("ip",deviceInfo.getIp());
                }else{
                    deviceObject.put("ip",hostIp);
                }

                // uuid is written only when present; entries without it have no uuid key.
                if(deviceInfo.getUuid() != null){
                    deviceObject.put("uuid",deviceInfo.getUuid());
                }

                deviceObject.put("cmd",deviceInfo.getCmd());
                // put(i, ...) fills the indexes in order, so the JSON array keeps the order of
                // cmdArray.
                cmdList.put(i,deviceObject);
            }

            JSONObject jsonObj = new JSONObject();
            jsonObj.put("call","stage.edit");
            JSONObject arg = new JSONObject();
            arg.put("id",Id);
            arg.put("size",size);
            arg.put("cmdList", cmdList);
            jsonObj.put("arg",arg);

            jsonResult = jsonObj.toString();

            // Logs the full request text at debug level.
            Log.d("CommandUtils", "editStage: " + jsonResult);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendData(hostIp,hostPort,address,jsonResult,currentHost);
    }


    /**
     * 名称：getSceneInfo
     * 描述：获取场景信息
     * @param address 设备地址
     */
    public static void getSceneInfo(final String address,final DeviceInfo device, final SearchHostInfo currentHost){
        socket = IxredorSocket.getInstance().getSocket();
        String jsonResult = "";
        try {
            JSONObject jsonObj = new JSONObject();
            // The call sent here is "scene.save".
            jsonObj.put("call","scene.save");
            JSONObject arg = new JSONObject();
            // Both ids are hex strings parsed to ints, so "1A" becomes 26. A null or non-hex value
            // throws NumberFormatException, which escapes this method before anything is sent.
            arg.put("zigbeeId",Integer.parseInt(device.getDeviceZaddr(),16));
            arg.put("adr",Integer.parseInt(device.getDeviceAddress(),16));
            jsonObj.put("arg",arg);
            jsonResult = jsonObj.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Host ip and port come from currentHost rather than from parameters, so currentHost must
        // not be null.
        sendData(currentHost.getHostIp(),currentHost.getHostPort(),address,jsonResult,currentHost);
    }


    /**
     * 名称：setWarnScene
     * 描述：增加/删除报警场景
     * @param address 设备地址
     */
    public static void setWarnScene(final String address,final DeviceInfo device, final SearchHostInfo currentHost){
        socket = IxredorSocket.getInstance().getSocket();
        String jsonResult = "";
        try {
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("call","stageType.set");
            jsonObj.put("tag","001");
            JSONObject arg = new JSONObject();
            arg.put("zigbeeId",Integer.parseInt(device.getDeviceZaddr(),16));
            arg.put("adr",Integer.parseInt(device.getDeviceAddress(),16));
            // type is 1 only when the device type parses to 0x0A, otherwise 0; the type string
            // must also be valid hex.
            arg.put("type",Integer.parseInt(device.getDeviceType(),16) == 0x0A ? 1 : 0);
            jsonObj.put("arg",arg);
            jsonResult = jsonObj.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Uses currentHost for ip and port, as getSceneInfo does.
        sendData(currentHost.getHostIp(),currentHost.getHostPort(),address,jsonResult,currentHost);
    }


    /**
     * 名称：saveSceneInfo
     * 描述：把编辑的场景信息发送到设备，保存
     * @param address 设备地址
     */
    public static void saveSceneInfo(final String hostIp,final int hostPort,final String address, final int sceneId, final ArrayList<DeviceInfo> deviceArray,final SearchHostInfo currentHost){
        // scene.edit for sceneId with one deviceList entry per device, each holding zigbeeId, adr,
        // sta and delay.
        socket = IxredorSocket.getInstance().getSocket();
        final int size = deviceArray.size();
        String jsonResult = "";
        try {
            JSONArray deviceList =new JSONArray();
            // Entries are put by index, so deviceList keeps the order of deviceArray.
            for (int i = 0; i < deviceArray.size(); i++) {
                DeviceInfo deviceInfo = deviceArray.get(i);
                JSONObject deviceObject = new JSONObject();
                // Every entry is parsed from hex; one bad value throws NumberFormatException and
                // no part of the scene is sent.
                deviceObject.put("zigbeeId",Integer.parseInt(deviceInfo.getDeviceZaddr(),16));
                deviceObject.put("adr",Integer.parseInt(deviceInfo.getDeviceAddress(),16));
                // sta is also a hex string, so "FF" is sent as 255.
                deviceObject.put("sta",Integer.parseInt(deviceInfo.getDeviceStatus(),16));
                deviceObject.put("delay",deviceInfo.getDelay());
                deviceList.put(i,deviceObject);
            }

            JSONObject jsonObj = new JSONObject();
            jsonObj.put("call","scene.edit");
            JSONObject arg = new JSONObject();
            arg.put("id",sceneId);
            arg.put("size",size);
            arg.put("deviceList", deviceList);
            jsonObj.put("arg",arg);
            jsonResult = jsonObj.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendData(hostIp,hostPort,address,jsonResult,currentHost);
    }



    /**
     * 名称：getAirconditionInfo
     * 描述：获取空调阵列信息
     * @param address 设备地址
     */
    public static void getAirconditionInfo(final String address,final DeviceInfo device, final SearchHostInfo currentHost){
        socket = IxredorSocket.getInstance().getSocket();
        String jsonResult = "";
        try {
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("call","aircondition.info");
            JSONObject arg = new JSONObject();
            // Hex ids are parsed as in getSceneInfo; a null or non-hex value throws before
            // sending. Without a device the query carries no ids.
            if (device != null) {
                arg.put("zigbeeId",Integer.parseInt(device.getDeviceZaddr(),16));
                arg.put("adr",Integer.parseInt(device.getDeviceAddress(),16));
            }
            jsonObj.put("arg",arg);
            jsonResult = jsonObj.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendData(currentHost.getHostIp(),currentHost.getHostPort(),address,jsonResult,currentHost);
    }


    /**
     * 名称：getDiyDeviceInfo
     * 描述：获取diy设备信息
     * @param address 设备地址
     */
    public static void getDiyDeviceInfo(final String address,final DeviceInfo device, final SearchHostInfo currentHost){
        // diyDevice.info with both hex ids parsed. device must not be null, and a value that is
        // not hex throws before anything is sent.
        socket = IxredorSocket.getInstance().getSocket();
        String jsonResult = "";
        try {
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("call","diyDevice.info");
            JSONObject arg = new JSONObject();
            arg.put("zigbeeId",Integer.parseInt(device.getDeviceZaddr(),16));
            arg.put("adr",Integer.parseInt(device.getDeviceAddress(),16));
            jsonObj.put("arg",arg);
            jsonResult = jsonObj.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendData(currentHost.getHostIp(),currentHost.getHostPort(),address,jsonResult,currentHost);
    }


    /**
     * 名称：setDiyDeviceInfo
     * 描述：设置diy属性方法
     * @param address 设备地址
     */
    public static void setDiyDeviceInfo(final String address,final DeviceInfo device,final int keyCode, final SearchHostInfo currentHost){
        // diyDevice.set. generateSetDiyDeviceInfo builds the same JSON but returns it framed.
        socket = IxredorSocket.getInstance().getSocket();
        String jsonResult = "";
        try {
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("call","diyDevice.set");

            JSONObject arg = new JSONObject();
            arg.put("zigbeeId",Integer.parseInt(device.getDeviceZaddr(),16));
            arg.put("adr",Integer.parseInt(device.getDeviceAddress(),16));
            // keyCode is sent as given, with no range check.
            arg.put("keyCode",keyCode);

            jsonObj.put("arg",arg);
            jsonResult = jsonObj.toString();

        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendData(currentHost.getHostIp(),currentHost.getHostPort(),address,jsonResult,currentHost);
    }



    /**
     * 名称：generateSetDiyDeviceInfo
     * 描述：生成diy阵列设备指令
     * @param address 设备地址
     */
    public static String generateSetDiyDeviceInfo(final String address, final DeviceInfo device, final int keyCode){
        // Frames the same diyDevice.set request that setDiyDeviceInfo sends and returns it as
        // uppercase hex text.
        socket = IxredorSocket.getInstance().getSocket();
        String jsonResult = "";
        try {
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("call","diyDevice.set");

            JSONObject arg = new JSONObject();
            arg.put("zigbeeId",Integer.parseInt(device.getDeviceZaddr(),16));
            arg.put("adr",Integer.parseInt(device.getDeviceAddress(),16));
            arg.put("keyCode",keyCode);

            jsonObj.put("arg",arg);
            jsonResult = jsonObj.toString();

        } catch (JSONException e) {
            e.printStackTrace();
        }

        int len = Utils.length(jsonResult) + 5;
        String lenHexStr = Integer.toHexString(len);
        if (lenHexStr.length() == 1) {
            lenHexStr = "000" + lenHexStr;
        } else if (lenHexStr.length() == 2) {
            lenHexStr = "00" + lenHexStr;
        } else if (lenHexStr.length() == 3) {
            lenHexStr = "0" + lenHexStr;
        }

        String cmd = "0F";
        String header = cmd + address + lenHexStr.toUpperCase();

        String sendMsg = null;
        try {
            byte[] byteHead = StringUtils.hexStringToByte(header);
            byte[] byteBegin = jsonResult.getBytes("UTF-8");
            byte[] checkSumByte = StringUtils.checkSumByte(byteHead, byteBegin);

            byte[] sendMsgBuff = StringUtils.byteMerger(byteHead, byteBegin, checkSumByte);
            sendMsg = UDPTool.toHexString(sendMsgBuff, sendMsgBuff.length).toUpperCase();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return sendMsg;
    }

	/**
	 * Each public method builds one JSON command and hands it to sendData. The static socket, hostIp
	 * and hostPort are shared by all callers and reflect only the latest call.
	 */


    /**
     * 发送查询模块信息
     *
     * @param ContentType
     * @param device
     */
    public static void getMoudleInfo(String ContentType, DeviceInfo device, SearchHostInfo currentHost) {
        // Refreshes the shared static socket from the IxredorSocket instance before building the
        // command. Every public method here does the same.
        socket = IxredorSocket.getInstance().getSocket();
        String jsonResult = "";
        try {
            // create json string
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("call", "module.info");
            JSONObject argObj = new JSONObject();
            // The address is parsed as base 16, so "1A2B" becomes 6699. A null or non-hex address
            // throws NumberFormatException, which the JSONException handler does not catch, so
            // nothing is sent.
            argObj.put("zigbeeId", Integer.parseInt(device.getDeviceZaddr(), 16));
            jsonObj.put("arg", argObj);
            jsonResult = jsonObj.toString();
        } catch (JSONException e) {
            // On JSONException, jsonResult stays "" and an empty body is still framed and sent.
            e.printStackTrace();
        }

        sendData(currentHost.getHostIp(), currentHost.getHostPort(), ContentType, jsonResult, currentHost);
    }


    /**
     * module.edit with the parsed zigbeeId, keyNum, the numeric password and a keyList. A zigbee
     * address that is not hex throws NumberFormatException before anything is sent.
     */
    public static void setMoudleInfo(List<Integer> list, int keynum, String ContentType, DeviceInfo device, SearchHostInfo currentHost, int pwd) {
        socket = IxredorSocket.getInstance().getSocket();
        String jsonResult = "";
        try {
            // create json string
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("call", "module.edit");
            JSONObject argObj = new JSONObject();
            argObj.put("zigbeeId", Integer.parseInt(device.getDeviceZaddr(), 16));
            argObj.put("keyNum", keynum);
            argObj.put("password", pwd);
            JSONArray jsonArray = new JSONArray();
            // Adds one {"type": n} object per list entry, in list order. An empty list sends an
            // empty keyList.
            for (int i = 0; i < list.size(); i++) {
                JSONObject typeJsonObj = new JSONObject();
                typeJsonObj.put("type", list.get(i));
                jsonArray.put(typeJsonObj);
            }
            argObj.put("keyList", jsonArray);
            jsonObj.put("arg", argObj);
            jsonResult = jsonObj.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        sendData(currentHost.getHostIp(), currentHost.getHostPort(), ContentType, jsonResult, currentHost);
    }


    /**
     * 发送设置空调信息
     *
     * @param ContentType
     * @param zigbeeId
     * @param adr
     * @param brand
     * @param count
     * @param power
     * @param setTemp
     * @param roomTemp
     * @param windRate
     * @param mode
     * @param masterCtrl
     * @param flag 为1时发送品牌和数量，否则发送运行状态
     */
    public static void setAircondition(String ContentType, int zigbeeId, int adr, int brand, int count, int power, int setTemp, int roomTemp, int windRate, int mode,
                                       int masterCtrl, int flag, SearchHostInfo currentHost) {
        socket = IxredorSocket.getInstance().getSocket();
        String jsonResult = "";
        try {
            // create json string
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("call", "aircondition.set");
            jsonObj.put("tag", "001");
            JSONObject argObj = new JSONObject();
            argObj.put("zigbeeId", zigbeeId);
            argObj.put("adr", adr);
            // When flag is 1, only brand and count are sent. Any other value sends the run-state
            // fields instead. zigbeeId and adr are sent either way.
            if (flag == 1) {
                argObj.put("brand", brand);
                argObj.put("count", count);
            } else {
                argObj.put("power", power);
                argObj.put("setTemp", setTemp);
                argObj.put("roomTemp", roomTemp);
                argObj.put("windRate", windRate);
                argObj.put("mode", mode);
                argObj.put("masterCtrl", masterCtrl);
            }
            jsonObj.put("arg", argObj);
            jsonResult = jsonObj.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        sendData(currentHost.getHostIp(), currentHost.getHostPort(), ContentType, jsonResult, currentHost);
    }


    /**
     * 发送获取相册数据消息
     *
     * @param size
     * @param pageNum
     * @param ContentType
     * @param hostIp
     * @param hostPort
     * @param currentHost
     */
    public static void getAlbumListMsg(int size, int pageNum, String ContentType, String hostIp, int hostPort, SearchHostInfo currentHost) {
        socket = IxredorSocket.getInstance().getSocket();
        AlbumListArgCall arg = new AlbumListArgCall();
        arg.setName("directory");
        // pageNum is 1-based: size 20 and page 3 give begin 40. A pageNum of 0 gives a negative
        // begin.
        arg.setBegin((pageNum - 1) * size);
        arg.setSize(size);
        AlbumListCall call = new AlbumListCall();
        call.setCall("list.albumList");
        call.setTag("001");
        call.setArg(arg);
        Gson gson = new Gson();
        String jsonResult = gson.toJson(call);
        sendData(hostIp, hostPort, ContentType, jsonResult, currentHost);
    }


    /**
     * 获取专辑内歌曲列表
     *
     * @param albumId
     * @param size
     * @param pageNum
     * @param hostIp
     * @param hostPort
     * @param ContentType
     * @param currentHost
     */
    public static void getAlbumSongsListMsg(int albumId, int size, int pageNum, String hostIp, int hostPort, String ContentType, SearchHostInfo currentHost) {
        Log.i("CommandUtils", "hostIp: " + hostIp);
        socket = IxredorSocket.getInstance().getSocket();
        AlbumSongsListArgCall arg = new AlbumSongsListArgCall();
        arg.setId(albumId);
        // Same 1-based paging: size 10 and page 2 give begin 10.
        arg.setBegin((pageNum - 1) * size);
        arg.setSize(size);
        AlbumSongsListCall call = new AlbumSongsListCall();
        call.setCall("list.albumNodeList");
        call.setTag("001");
        call.setArg(arg);
        Gson gson = new Gson();
        String jsonResult = gson.toJson(call);
        sendData(hostIp, hostPort, ContentType, jsonResult, currentHost);
    }


    public static void playMusicMsg(String hostIp, int hostPort, int musicId, int albumId, int source, String ContentType, SearchHostInfo currentHost) {
        Log.i("CommandUtils", "hostIp: " + hostIp);
        socket = IxredorSocket.getInstance().getSocket();
        JSONObject jsonObject = new JSONObject();
        JSONObject arg = new JSONObject();
        try {
            // An albumId of -1 leaves the albumId key out entirely rather than sending -1.
            if (albumId != -1) {
                arg.put("albumId", albumId);
            }
            arg.put("source", source);
            arg.put("id", musicId);
            arg.put("autoOpen", true);
            jsonObject.put("arg", arg);
            jsonObject.put("tag", "001");
            jsonObject.put("call", "player.play");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // If a put fails, the partly built object is still serialized and sent.
        String jsonResult = jsonObject.toString();
        sendData(hostIp, hostPort, ContentType, jsonResult, currentHost);
    }


    /**
     * 从专辑内删除歌曲
     *
     * @param hostIp
     * @param hostPort
     * @param id
     * @param ContentType
     * @param currentHost
     */
    public static void delSongs(String ContentType, String hostIp, int hostPort, int[] id, SearchHostInfo currentHost) {
        Log.i("CommandUtils", "hostIp: " + hostIp);
        socket = IxredorSocket.getInstance().getSocket();
        DelSongsArgCall arg = new DelSongsArgCall();
        arg.setIdList(id);
        DelSongsCall call = new DelSongsCall();
        // The call name is "share.del", and all ids go out together as one array.
        call.setCall("share.del");
        call.setTag("001");
        call.setArg(arg);
        Gson gson = new Gson();
        String jsonResult = gson.toJson(call);
        sendData(hostIp, hostPort, ContentType, jsonResult, currentHost);
    }


    public static void setSystem(String hostIp, int hostPort, String tag, SearchHostInfo currentHost) {
        socket = IxredorSocket.getInstance().getSocket();
        SystemSetArgCall arg = new SystemSetArgCall();
        // The same tag string serves as both the action and the call tag.
        arg.setAction(tag);
        SystemSetCall call = new SystemSetCall();
        call.setCall("system.set");
        call.setTag(tag);
        call.setArg(arg);
        Gson gson = new Gson();
        String jsonResult = gson.toJson(call);
        // ContentType is always "00" here.
        sendData(hostIp, hostPort, "00", jsonResult, currentHost);

    }


    /**
     * ZigBee配对，新增设备入网
     *
     * @param hostIp
     */
    public static void setSystemZigbeePair(String hostIp, SearchHostInfo currentHost) {
        socket = IxredorSocket.getInstance().getSocket();
        String jsonResult = "";
        // The initUUID result is sent in the "from" field. No tag is set on this call.
        String uuid = initUUID();

        try {
            JSONObject argObj = new JSONObject();
            argObj.put("action", "ZIGBEE_PAIR");

            JSONObject jsonObj = new JSONObject();
            jsonObj.put("from", uuid);
            jsonObj.put("call", "system.set");
            jsonObj.put("arg", argObj);
            jsonResult = jsonObj.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The port is always CommConst.SERVER_PORT. This method takes no port parameter.
        sendData(hostIp, CommConst.SERVER_PORT, "00", jsonResult, currentHost);
    }


    public static void getGwAdvancedInfo(String hostIp, int hostPort, SearchHostInfo currentHost) {

        socket = IxredorSocket.getInstance().getSocket();
        String jsonResult = "";
        try {

            JSONObject argObj = new JSONObject();
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("call", "gwadvanced.info");
            jsonObj.put("arg", argObj);

            jsonResult = jsonObj.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Always sent with ContentType "00" and an empty arg object.
        sendData(hostIp, hostPort, "00", jsonResult, currentHost);

    }

	/**
	 * 1、命令行生成utils 2、根据回调解析utils，统一回调给界面
	 *
	 */



    /**
     * Builds a "gwadvanced.timeSet" call and sends it to address "00". dateTime and week are
     * passed through without any check.
     */
    public static void GwAdvancedTimeSet(String hostIp, int hostPort, String dateTime, int week, SearchHostInfo currentHost) {
        socket = IxredorSocket.getInstance().getSocket();
        String jsonResult = "";
        try {
            JSONObject argObj = new JSONObject();
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("call", "gwadvanced.timeSet");
            argObj.put("dateTime", dateTime);
            argObj.put("week", week);
            jsonObj.put("arg", argObj);
            jsonResult = jsonObj.toString();

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // If building the JSON throws, jsonResult is still the empty string here and that empty
        // string is what gets sent. The same holds for every method in this class.
        sendData(hostIp, hostPort, "00", jsonResult, currentHost);
    }


    public static void GwAdvancedZdelaySet(String hostIp, int hostPort, int stageType, int zdelay, int password, SearchHostInfo currentHost) {
        socket = IxredorSocket.getInstance().getSocket();
        String jsonResult = "";
        try {
            JSONObject argObj = new JSONObject();
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("call", "gwadvanced.zdelaySet");
            // A stageType of -1 leaves "stage-type" out of arg entirely, so the key is never sent
            // with the value -1.
            if (stageType != -1) {
                argObj.put("stage-type", stageType);

            }
            argObj.put("zdelay", zdelay);
            argObj.put("password", password);
            jsonObj.put("arg", argObj);
            jsonResult = jsonObj.toString();

        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendData(hostIp, hostPort, "00", jsonResult, currentHost);
    }


    /**
     * The update flag is fixed at 1, and the password is sent as a JSON number, not a string.
     */
    public static void GwAdvancedUpdate(String hostIp, int hostPort, int password, SearchHostInfo currentHost) {
        socket = IxredorSocket.getInstance().getSocket();
        String jsonResult = "";
        try {
            JSONObject argObj = new JSONObject();
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("call", "gwadvanced.update");
            argObj.put("password", password);
            argObj.put("update", 1);
            jsonObj.put("arg", argObj);
            jsonResult = jsonObj.toString();

        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendData(hostIp, hostPort, "00", jsonResult, currentHost);
    }


    /**
     * This has the same shape as GwAdvancedUpdate, with the fixed flag 1 under "restart" instead
     * of "update".
     */
    public static void GwAdvancedRestart(String hostIp, int hostPort, int password, SearchHostInfo currentHost) {
        socket = IxredorSocket.getInstance().getSocket();
        String jsonResult = "";
        try {
            JSONObject argObj = new JSONObject();
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("call", "gwadvanced.restart");
            argObj.put("password", password);
            argObj.put("restart", 1);
            jsonObj.put("arg", argObj);
            jsonResult = jsonObj.toString();

        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendData(hostIp, hostPort, "00", jsonResult, currentHost);
    }


    /**
     * This has the same layout as GwAdvancedIraccSet: target address and port, enable as the int
     * given, and the password, all inside arg.
     */
    public static void GwAdvancedZHSet(String hostIp, int hostPort, String zhIp, int zhPort, int password, int enable, SearchHostInfo currentHost) {
        socket = IxredorSocket.getInstance().getSocket();
        String jsonResult = "";
        try {
            JSONObject argObj = new JSONObject();
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("call", "gwadvanced.zhonghongSet");
            argObj.put("zh-ip", zhIp);
            argObj.put("zh-port", zhPort);
            argObj.put("enable", enable);
            argObj.put("password", password);
            jsonObj.put("arg", argObj);
            jsonResult = jsonObj.toString();

        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendData(hostIp, hostPort, "00", jsonResult, currentHost);
    }


    public static void GwAdvancedIraccSet(String hostIp, int hostPort, String iraccIp, int iraccPort, int password, int enable, SearchHostInfo currentHost) {
        socket = IxredorSocket.getInstance().getSocket();
        String jsonResult = "";
        try {
            JSONObject argObj = new JSONObject();
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("call", "gwadvanced.iraccSet");
            argObj.put("iracc-ip", iraccIp);
            argObj.put("iracc-port", iraccPort);
            argObj.put("enable", enable);
            argObj.put("password", password);
            jsonObj.put("arg", argObj);
            jsonResult = jsonObj.toString();

        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendData(hostIp, hostPort, "00", jsonResult, currentHost);
    }



    /**
     * 添加开关机定时器
     */
    public static void addTimer(int channelId, int type, String time, int enable,
                                String hostIp, int hostPort, String address, SearchHostInfo currentHost) {
        // enable is an int here, so enable 1 is sent as "enable":1. addTimer1 sends the same call
        // with a JSON boolean, "enable":true.
        socket = IxredorSocket.getInstance().getSocket();
        String jsonResult = "";
        try {
            JSONObject argObj = new JSONObject();
            argObj.put("type", type);
            argObj.put("time", time);
            argObj.put("enable", enable);
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("call", "timer.add");
            jsonObj.put("to", String.valueOf(channelId));
            jsonObj.put("arg", argObj);
            jsonResult = jsonObj.toString();

        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendData(hostIp, hostPort, address, jsonResult, currentHost);
    }


    /**
     * 添加开关机定时器
     */
    public static void addTimer1(int channelId, int type, String time, boolean enable,
                                String hostIp, int hostPort, String address, SearchHostInfo currentHost) {
        // This is identical to addTimer except that enable is written as true or false.
        socket = IxredorSocket.getInstance().getSocket();
        String jsonResult = "";
        try {
            JSONObject argObj = new JSONObject();
            argObj.put("type", type);
            argObj.put("time", time);
            argObj.put("enable", enable);
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("call", "timer.add");
            jsonObj.put("to", String.valueOf(channelId));
            jsonObj.put("arg", argObj);
            jsonResult = jsonObj.toString();

        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendData(hostIp, hostPort, address, jsonResult, currentHost);
    }


    public static void updateTimer(int channelId, int timeId, int type, String time, int enable, String hostIp, int hostPort, String address, SearchHostInfo currentHost) {
        socket = IxredorSocket.getInstance().getSocket();
        String jsonResult = "";
        try {
            JSONObject argObj = new JSONObject();
            argObj.put("id", timeId);
            argObj.put("type", type);
            // When enable is 0 the "time" key is left out, so disabling a timer sends only id,
            // type and enable. For example, enable 1 includes the given time and enable 0 sends
            // none.
            if (enable != 0) {
                argObj.put("time", time);
            }
            argObj.put("enable", enable);
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("call", "timer.set");
            jsonObj.put("to", String.valueOf(channelId));
            jsonObj.put("arg", argObj);
            jsonResult = jsonObj.toString();

        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendData(hostIp, hostPort, address, jsonResult, currentHost);
    }


    public static void updateTimer1(int channelId, int timeId, int type, String time, boolean enable, String hostIp, int hostPort, String address, SearchHostInfo currentHost) {
        socket = IxredorSocket.getInstance().getSocket();
        String jsonResult = "";
        try {
            JSONObject argObj = new JSONObject();
            argObj.put("id", timeId);
            argObj.put("type", type);
            // This works like updateTimer but with a boolean: time is sent only when enable is
            // true.
            if (enable) {
                argObj.put("time", time);
            }
            argObj.put("enable", enable);
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("call", "timer.set");
            jsonObj.put("to", String.valueOf(channelId));
            jsonObj.put("arg", argObj);
            jsonResult = jsonObj.toString();

        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendData(hostIp, hostPort, address, jsonResult, currentHost);
    }



    // ////////////////////////////////////////////////////////定时信息/关联影院////////////////////////////////////////////////////////////////////////

    public static void getCinemaList(int begin, int size, SearchHostInfo currentHost) {
        // Cinema and scene-timer calls take the host address and port from currentHost, so
        // currentHost must be non-null. They always target address "00".
        socket = IxredorSocket.getInstance().getSocket();
        String jsonResult = "";
        try {
            JSONObject argObj = new JSONObject();
            argObj.put("begin", begin);
            argObj.put("size", size);
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("call", "cinema.list");
            jsonObj.put("arg", argObj);
            jsonResult = jsonObj.toString();

        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendData(currentHost.getHostIp(), currentHost.getHostPort(), "00", jsonResult, currentHost);
    }


    /**
     * cinema.add with the given name.
     */
    public static void addCinema(String name, SearchHostInfo currentHost) {
        socket = IxredorSocket.getInstance().getSocket();

        String jsonResult = "";
        try {
            JSONObject argObj = new JSONObject();
            argObj.put("name", name);
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("call", "cinema.add");
            jsonObj.put("arg", argObj);
            jsonResult = jsonObj.toString();

        } catch (JSONException e) {
            e.printStackTrace();
        }

        sendData(currentHost.getHostIp(), currentHost.getHostPort(), "00", jsonResult, currentHost);
    }


    /**
     * ids holds a single id and is sent as "id".
     */
    public static void delCinema(int ids, SearchHostInfo currentHost) {
        socket = IxredorSocket.getInstance().getSocket();

        String jsonResult = "";
        try {
            JSONObject argObj = new JSONObject();
            argObj.put("id", ids);
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("call", "cinema.del");
            jsonObj.put("arg", argObj);
            jsonResult = jsonObj.toString();

        } catch (JSONException e) {
            e.printStackTrace();
        }

        sendData(currentHost.getHostIp(), currentHost.getHostPort(), "00", jsonResult, currentHost);
    }



    /**
     * stage.timerList with begin and size.
     */
    public static void getSceneTimerListWithBegin(int begin, int size, SearchHostInfo currentHost) {
        socket = IxredorSocket.getInstance().getSocket();
        String jsonResult = "";
        try {
            JSONObject argObj = new JSONObject();
            argObj.put("begin", begin);
            argObj.put("size", size);
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("call", "stage.timerList");
            jsonObj.put("arg", argObj);
            jsonResult = jsonObj.toString();

        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendData(currentHost.getHostIp(), currentHost.getHostPort(), "00", jsonResult, currentHost);
    }


    /**
     * itemList must be non-null, since its size is read even when it is empty.
     */
    public static void editSceneTimerWithObj(SceneTimerObject obj, ArrayList<String> itemList, SearchHostInfo currentHost) {
        socket = IxredorSocket.getInstance().getSocket();

        String jsonResult = "";
        try {
            JSONObject argObj = new JSONObject();
            if (obj.getId() != -1) {
                argObj.put("id", obj.getId());
            }
            argObj.put("enable", obj.getEnable());
            argObj.put("type", obj.getType());
            // Unlike the other overload, this one always sends both "date" and "circleDay".
            argObj.put("circleDay", obj.getCircleDay());
            argObj.put("itemNum", obj.getItemNum());
            argObj.put("name", obj.getName());
            argObj.put("time", obj.getTime());
            argObj.put("timeEnd", obj.getTimeEnd());
            argObj.put("date", obj.getDate());
            // An empty itemList leaves "itemList" out. Otherwise each entry becomes its own object
            // with the id kept as a string, so ["5","7"] gives [{"stageId":"5"},{"stageId":"7"}].
            if (itemList.size() > 0) {
                JSONArray jsonArr = new JSONArray();
                for (int i = 0; i < itemList.size(); i++) {
                    JSONObject itemObject = new JSONObject();
                    itemObject.put("stageId", itemList.get(i));
                    jsonArr.put(itemObject);
                }
                argObj.put("itemList", jsonArr);
            }

            JSONObject jsonObj = new JSONObject();
            jsonObj.put("call", "stage.timerEdit");
            jsonObj.put("arg", argObj);
            jsonResult = jsonObj.toString();


        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendData(currentHost.getHostIp(), currentHost.getHostPort(), "00", jsonResult, currentHost);
    }


    /**
     * This overload always sends the timer id, and stage1 and stage2 take the place of an item
     * list.
     */
    public static void editSceneTimerWithObj(SceneTimerObject obj, int dayType, SearchHostInfo currentHost) {
        socket = IxredorSocket.getInstance().getSocket();
        String jsonResult = "";
        try {
            JSONObject argObj = new JSONObject();
            argObj.put("id", obj.getId());
            argObj.put("enable", obj.getEnable());
            argObj.put("type", obj.getType());
            argObj.put("itemNum", obj.getItemNum());
            argObj.put("name", obj.getName());
            argObj.put("time", obj.getTime());
            argObj.put("timeEnd", obj.getTimeEnd());
            // dayType 0 sends only "date" and any other value sends only "circleDay", whatever
            // obj.getCircleDay() holds.
            if (dayType == 0) {
                argObj.put("date", obj.getDate());
            } else {
                argObj.put("circleDay", obj.getCircleDay());
            }
            argObj.put("stage1", obj.getStage1());
            argObj.put("stage2", obj.getStage2());
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("call", "stage.timerEdit");
            jsonObj.put("arg", argObj);
            jsonResult = jsonObj.toString();

        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendData(currentHost.getHostIp(), currentHost.getHostPort(), "00", jsonResult, currentHost);
    }



    /**
     * stage.timerSet changes only the enable value of timer Id. sendData passes the frame to
     * sendMsg, which may still use the cloud or a host TCP link instead of UDP.
     */
    public static void enableSceneTimerWithId(int Id,int enable, SearchHostInfo currentHost){
        socket = IxredorSocket.getInstance().getSocket();
        String jsonResult = "";
        try {
            JSONObject argObj = new JSONObject();
            argObj.put("id", Id);
            argObj.put("enable", enable);
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("call", "stage.timerSet");
            jsonObj.put("arg", argObj);
            jsonResult = jsonObj.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        //发送UDP消息
        sendData(currentHost.getHostIp(), currentHost.getHostPort(), "00", jsonResult, currentHost);
    }


    /**
     * stage.timerInfo for timer Id.
     */
    public static void getSceneTimerInfoWithId(int Id, SearchHostInfo currentHost){
        socket = IxredorSocket.getInstance().getSocket();
        String jsonResult = "";
        try {
            JSONObject argObj = new JSONObject();
            argObj.put("id", Id);
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("call", "stage.timerInfo");
            jsonObj.put("arg", argObj);
            jsonResult = jsonObj.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        //发送UDP消息
        sendData(currentHost.getHostIp(), currentHost.getHostPort(), "00", jsonResult, currentHost);
    }


    /**
     * stage.timerDel for timer Id.
     */
    public static void delSceneTimerWithId(int Id, SearchHostInfo currentHost){
        socket = IxredorSocket.getInstance().getSocket();
        String jsonResult = "";
        try {
            JSONObject argObj = new JSONObject();
            argObj.put("id", Id);
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("call", "stage.timerDel");
            jsonObj.put("arg", argObj);
            jsonResult = jsonObj.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        //发送UDP消息
        sendData(currentHost.getHostIp(), currentHost.getHostPort(), "00", jsonResult, currentHost);
    }


    /**
     * smart.deviceList paging. The smart requests store CommConst.SERVER_PORT as the port rather
     * than currentHost's port, and always use address 00.
     */
    public static void getSmartDeviceList(int begin, int size, SearchHostInfo currentHost){
        socket = IxredorSocket.getInstance().getSocket();
        String jsonResult = "";
        try {
            JSONObject argObj = new JSONObject();
            argObj.put("begin", begin);
            argObj.put("size", size);
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("call", "smart.deviceList");
            jsonObj.put("arg", argObj);
            jsonResult = jsonObj.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        //发送UDP消息
        sendData(currentHost.getHostIp(), CommConst.SERVER_PORT, "00", jsonResult, currentHost);
    }


    /**
     * smart.channelList paging.
     */
    public static void getSmartChannelList(int begin, int size, SearchHostInfo currentHost){
        socket = IxredorSocket.getInstance().getSocket();
        String jsonResult = "";
        try {
            JSONObject argObj = new JSONObject();
            argObj.put("begin", begin);
            argObj.put("size", size);
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("call", "smart.channelList");
            jsonObj.put("arg", argObj);
            jsonResult = jsonObj.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        //发送UDP消息
        sendData(currentHost.getHostIp(), CommConst.SERVER_PORT, "00", jsonResult, currentHost);
    }


    /**
     * smart.open for uniqueId. smart.close and smart.control below use the same key.
     */
    public static void openSmart(String uniqueId, SearchHostInfo currentHost){
        socket = IxredorSocket.getInstance().getSocket();
        String jsonResult = "";
        try {
            JSONObject argObj = new JSONObject();
            argObj.put("uniqueId", uniqueId);
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("call", "smart.open");
            jsonObj.put("arg", argObj);
            jsonResult = jsonObj.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        //发送UDP消息
        sendData(currentHost.getHostIp(), CommConst.SERVER_PORT, "00", jsonResult, currentHost);
    }


    /**
     * smart.close for uniqueId.
     */
    public static void closeSmart(String uniqueId, SearchHostInfo currentHost){
        socket = IxredorSocket.getInstance().getSocket();
        String jsonResult = "";
        try {
            JSONObject argObj = new JSONObject();
            argObj.put("uniqueId", uniqueId);
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("call", "smart.close");
            jsonObj.put("arg", argObj);
            jsonResult = jsonObj.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        //发送UDP消息
        sendData(currentHost.getHostIp(), CommConst.SERVER_PORT, "00", jsonResult, currentHost);
    }


    /**
     * smart.control with an action number.
     */
    public static void controlSmart(String uniqueId, int action, SearchHostInfo currentHost){
        socket = IxredorSocket.getInstance().getSocket();
        String jsonResult = "";
        try {
            JSONObject argObj = new JSONObject();
            argObj.put("uniqueId", uniqueId);
            argObj.put("action", action);
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("call", "smart.control");
            jsonObj.put("arg", argObj);
            jsonResult = jsonObj.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        //发送UDP消息
        sendData(currentHost.getHostIp(), CommConst.SERVER_PORT, "00", jsonResult, currentHost);
    }


    /**
     * smart.setName for uniqueId.
     */
    public static void setSmartName(String uniqueId, String name, SearchHostInfo currentHost){
        socket = IxredorSocket.getInstance().getSocket();
        String jsonResult = "";
        try {
            JSONObject argObj = new JSONObject();
            argObj.put("uniqueId", uniqueId);
            argObj.put("name", name);
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("call", "smart.setName");
            jsonObj.put("arg", argObj);
            jsonResult = jsonObj.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        //发送UDP消息
        sendData(currentHost.getHostIp(), CommConst.SERVER_PORT, "00", jsonResult, currentHost);
    }


    /**
     * smart.channelBind with a type number.
     */
    public static void channelBind(String uniqueId, int type, SearchHostInfo currentHost){
        socket = IxredorSocket.getInstance().getSocket();
        String jsonResult = "";
        try {
            JSONObject argObj = new JSONObject();
            argObj.put("uniqueId", uniqueId);
            argObj.put("type", type);
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("call", "smart.channelBind");
            jsonObj.put("arg", argObj);
            jsonResult = jsonObj.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        //发送UDP消息
        sendData(currentHost.getHostIp(), CommConst.SERVER_PORT, "00", jsonResult, currentHost);
    }


    /**
     * smart.delDevice for uniqueId.
     */
    public static void delDevice(String uniqueId, SearchHostInfo currentHost){
        socket = IxredorSocket.getInstance().getSocket();
        String jsonResult = "";
        try {
            JSONObject argObj = new JSONObject();
            argObj.put("uniqueId", uniqueId);
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("call", "smart.delDevice");
            jsonObj.put("arg", argObj);
            jsonResult = jsonObj.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        //发送UDP消息
        sendData(currentHost.getHostIp(), CommConst.SERVER_PORT, "00", jsonResult, currentHost);
    }


    /**
     * smart.channelInfo for uniqueId and Id.
     */
    public static void getSmartChannelInfo(String uniqueId, int Id, SearchHostInfo currentHost){
        socket = IxredorSocket.getInstance().getSocket();
        String jsonResult = "";
        try {
            JSONObject argObj = new JSONObject();
            argObj.put("uniqueId", uniqueId);
            argObj.put("id", Id);
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("call", "smart.channelInfo");
            jsonObj.put("arg", argObj);
            jsonResult = jsonObj.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        //发送UDP消息
        sendData(currentHost.getHostIp(), CommConst.SERVER_PORT, "00", jsonResult, currentHost);
    }


    /**
     * smart.configDeviceId with the id fixed at 255.
     */
    public static void configDevice(SearchHostInfo currentHost){
        socket = IxredorSocket.getInstance().getSocket();
        String jsonResult = "";
        try {
            JSONObject argObj = new JSONObject();
            argObj.put("id", 255);
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("call", "smart.configDeviceId");
            jsonObj.put("arg", argObj);
            jsonResult = jsonObj.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        //发送UDP消息
        sendData(currentHost.getHostIp(), CommConst.SERVER_PORT, "00", jsonResult, currentHost);
    }


    /**
     * smart.resetDevice with an empty arg.
     */
    public static void resetDevice(SearchHostInfo currentHost){
        socket = IxredorSocket.getInstance().getSocket();
        String jsonResult = "";
        try {
            JSONObject argObj = new JSONObject();
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("call", "smart.resetDevice");
            jsonObj.put("arg", argObj);
            jsonResult = jsonObj.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        //发送UDP消息
        sendData(currentHost.getHostIp(), CommConst.SERVER_PORT, "00", jsonResult, currentHost);
    }



    /**
     * Same steps as setTCPSocketInfo: stores the TcpEngine singleton and starts its threads.
     */
    public static void setHostTCPSocketInfo(IxredorApplication mApplication) {
        tcpEngine = TcpEngine.getInstance(mApplication);
        tcpEngine.receiveThread(tcpEngine);
        tcpEngine.handThread(tcpEngine);

    }

}
