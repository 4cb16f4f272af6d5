/*
 * Builds the byte frames of the host control protocol and sends them to the selected host from a
 * worker thread. Shared static fields hold the UDP socket, the target host's IP and port, and the
 * current address byte; the setSocketInfo overloads set them, and several builders overwrite them.
 * Each builder makes a frame of a command byte, a header, a payload (raw hex, UTF-8 URLs or JSON)
 * and a checksum from StringUtils, then passes it to sendMsg. sendMsg picks one route per frame:
 * remote by UUID, an existing TCP link, or UDP on the LAN, where large 0F frames are split into
 * packets.
 */
package cn.ixredor.remotecontrol.common;

import android.util.Log;

import cn.ixredor.remotecontrol.IxredorApplication;
import cn.ixredor.remotecontrol.json.WifiApListArgCall;
import cn.ixredor.remotecontrol.json.WifiInfoCall;
import cn.ixredor.remotecontrol.json.WifiSetArg;
import cn.ixredor.remotecontrol.json.WifiSetAuth;
import cn.ixredor.remotecontrol.json.WifiSetCall;
import cn.ixredor.remotecontrol.json.WifiSetLan;
import cn.ixredor.remotecontrol.json.WifiSetWan;
import cn.ixredor.remotecontrol.mode.SearchHostModel;
import cn.ixredor.remotecontrol.network.DeviceInfo;
import cn.ixredor.remotecontrol.network.SearchHostInfo;
import cn.ixredor.remotecontrol.network.UDPTool;
import cn.ixredor.remotecontrol.network.IxredorSocket;
import cn.ixredor.remotecontrol.network.IxredorTimeTask;
import cn.ixredor.remotecontrol.tcpclient.TcpEngine;

import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import org.json.JSONException;
import org.json.JSONObject;

public class CommandUtils {
    /**
     * Shared by every sender; sendMsg and the builders fetch it from IxredorSocket when it is null
     * or before building a frame.
     */
    public static DatagramSocket socket;            //UDP socket
    public static String hostIp;                    //获取选中目标主机ip地址
    public static int hostPort;                     //获取选中目标主机端口号

    private static final String TAG = "CommandUtils";

    /**
     * Hex string of the current address byte, as built by setAddress(int, int); selectCloudSong
     * puts it straight after the FA command byte.
     */
    public static String setAddress;                //当前地址更新
    private static byte[] byteBuffer;

    public static IxredorApplication application;
    private static String sUuid;
    private static TcpEngine tcpEngine;
    /**
     * Set once when the class loads, from the current time and a UUID joined by an underscore.
     */
    public static String talkTag = getSystemNowTime() + "_" + initUUID();
    //*********************************用户名、密码****************************************
    public static String username = null;
    public static String password = null;

    /**
     * Sets the socket, application, address and target host together; the overloads below set
     * smaller subsets and leave the other fields as they were.
     */
    public static void setSocketInfo(DatagramSocket mSocket, IxredorApplication mApplication, String mSetAddress, String mHostIp, int mHostPort) {
        socket = mSocket;
        application = mApplication;
        setAddress = mSetAddress;
        hostIp = mHostIp;
        hostPort = mHostPort;
    }

    public static void setSocketInfo(IxredorApplication mApplication, String mSetAddress, String mHostIp, int mHostPort) {
        application = mApplication;
        setAddress = mSetAddress;
        hostIp = mHostIp;
        hostPort = mHostPort;
    }

    public static void setSocketInfo(String mSetAddress, String mHostIp, int mHostPort) {
        setAddress = mSetAddress;
        hostIp = mHostIp;
        hostPort = mHostPort;
    }

    public static void setSocketInfo(DatagramSocket mSocket) {
        socket = mSocket;
    }

    /**
     * Keeps only the low 4 bits of each argument and joins them as two lowercase hex digits; e.g.
     * area 0x13 and scene 10 give "3" + "a" = "3a". Higher bits are dropped silently.
     */
    public static String setAddress(int area, int sence_address) {

        int tmp1 = area & 0x0f;//取低4位，转十六进制字符串
        String area_s = Integer.toHexString(tmp1);
        int tmp2 = sence_address & 0x0f;
        String sence_address_s = Integer.toHexString(tmp2);
        String address_tag = area_s + sence_address_s;//拼接
        return address_tag;
    }

    /**
     * Each call starts a new thread, so sends are asynchronous and their order between calls is
     * not fixed; any exception is only printed.
     */
    public static void sendMsg(byte[] sendMsgBuff, SearchHostInfo currentHost) {
        new Thread() {
            @Override
            public void run() {
                try {
                    DatagramPacket dataPacket;
                    /* 使用模拟设置的IP */
                    if (IxredorApplication.use_set_ip) {
                        dataPacket = new DatagramPacket(sendMsgBuff, sendMsgBuff.length, InetAddress.getByName(IxredorApplication.test_ip), CommConst.SERVER_PORT);
                    } else {
                        dataPacket = new DatagramPacket(sendMsgBuff, sendMsgBuff.length, InetAddress.getByName(currentHost.getHostIp()), CommConst.SERVER_PORT);
                    }
                    // The uppercase hex form is used both for logging and to route on the first
                    // byte, which is its first two characters.
                    String sendmsg = UDPTool.toHexString(sendMsgBuff, sendMsgBuff.length).toUpperCase();
                    Log.d(TAG, "run: islan:" + currentHost.getIsLan() + "---ip=" + currentHost.getHostIp() + "---port=" + currentHost.getHostPort()
                            + "---type=" + currentHost.getHostType() + "---sendmsg=" + sendmsg);
                    // Route choice: frames starting with CE or CF always go over LAN UDP. Any
                    // other frame to a host with isLan 0 goes remote by UUID, and nothing is sent
                    // if the UUID is null. Otherwise sendHostRemoteControl is tried, and UDP is
                    // the fallback only when it returns false.
                    if (!sendmsg.substring(0, 2).equalsIgnoreCase("CE") && !sendmsg.substring(0, 2).equalsIgnoreCase("CF") && currentHost != null && currentHost.getIsLan() == 0) {
                        // 远程发送
                        if (currentHost.getUuid() != null) {
                            sendRemoteControl(sendmsg, currentHost.getUuid());
                        }
                    } else if (currentHost != null && !sendmsg.substring(0, 2).equalsIgnoreCase("CE") && !sendmsg.substring(0, 2).equalsIgnoreCase("CF")
                            && sendHostRemoteControl(sendMsgBuff, currentHost.getUuid(), currentHost.getHostIp())) {
                        // Reached only when sendHostRemoteControl reported success, so the frame
                        // is not sent again over UDP.
                        Log.d(TAG, "sendHostRemoteControl" + currentHost.getHostIp() + "---port=" + currentHost.getHostPort() + ":协议已经tcp发送，发送成功---sendmsg=" + sendmsg);
                    } else {
                        //发送指令到局域网
                        if (currentHost != null && currentHost.getSupportTcp() == 1)
                            Log.d(TAG, "sendHostRemoteControl" + currentHost.getHostIp() + ":没有找到这个tcp连接，发送失败---sendmsg=" + sendmsg);
                        //0F命令超过1400字节时分包发送
                        if (sendmsg.substring(0, 2).equalsIgnoreCase("0F") && sendMsgBuff.length > 1400) {
                            // Splits the frame into 1400-byte packets with a shorter last one;
                            // e.g. 3000 bytes are sent as 1400, 1400 and 200.
                            int index = 0;
                            //每1400个字节为一个包，最后不足的为最后一个包
                            while (index < sendMsgBuff.length) {
                                int cCount;
                                if (sendMsgBuff.length - index < 1400) {
                                    cCount = sendMsgBuff.length - index;
                                } else {
                                    cCount = 1400;
                                }
                                byte[] c = new byte[cCount];
                                System.arraycopy(sendMsgBuff, index, c, 0, cCount);
                                // The split packets go to the static hostIp rather than the
                                // current host's IP or the test IP used for the single packet.
                                dataPacket = new DatagramPacket(c, c.length, InetAddress.getByName(hostIp), CommConst.SERVER_PORT);
                                // The socket is fetched lazily, and the fetched socket stays in
                                // the shared field for later sends.
                                if (socket == null) {
                                    socket = IxredorSocket.getInstance().getSocket();
                                }
                                socket.send(dataPacket);
                                index += cCount;
                            }
                        } else {
                            if (socket == null) {
                                socket = IxredorSocket.getInstance().getSocket();
                            }
                            if (sendmsg.substring(0, 2).equalsIgnoreCase("05")) {
                                Log.e("Lan发送列表协议", sendmsg + "IP:" + currentHost.getHostIp());
                            }
                            if (sendmsg.substring(0, 2).equalsIgnoreCase("06")) {
                                Log.e(TAG, "发送场景UDP内容：" + sendmsg + "--" + sendMsgBuff.length + "---" + InetAddress.getByName(currentHost.getHostIp()) + "---" + CommConst.SERVER_PORT);
                            }
                            // A frame that is not split goes to the address chosen at the top of
                            // run().
                            socket.send(dataPacket);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * Sends to an explicit IP and port. It uses the same remote-by-UUID rule as the other overload
     * but has no TCP or split path.
     */
    public static void sendMsg(byte[] sendMsgBuff, String ip, int port, SearchHostInfo currentHost) {
        new Thread() {
            @Override
            public void run() {
                try {
                    DatagramPacket dataPacket = new DatagramPacket(sendMsgBuff, sendMsgBuff.length, InetAddress.getByName(ip), port);
                    String sendmsg = UDPTool.toHexString(sendMsgBuff, sendMsgBuff.length).toUpperCase();
                    if (!sendmsg.substring(0, 2).equalsIgnoreCase("CE") && !sendmsg.substring(0, 2).equalsIgnoreCase("CF") && currentHost != null && currentHost.getIsLan() == 0) {
                        if (currentHost.getUuid() != null) {
                            sendRemoteControl(sendmsg, currentHost.getUuid());
                        }
                    } else {
                        // Uses the shared socket as it is; this overload does not fetch one when
                        // the field is null.
                        socket.send(dataPacket);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * 搜索局域网内可用主机
     */
    public static void searchHost() {
        // Builds and sends a host-search request whose SearchHostModel has code "00", addressed to
        // the LAN broadcast address.
        Utils.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                DatagramSocket socket = IxredorSocket.getInstance().getSocket();
                try {
                    GetBroadAddress getBroadAddress = new GetBroadAddress();
                    getBroadAddress.getIP(IxredorApplication.getAppContext());
                    // The broadcast address is computed from the device's current network by
                    // GetBroadAddress before the request is sent.
                    String hostMachineIP = getBroadAddress.getNetbroadcastaddr();
                    // IxredorTimeTask gets the socket, the broadcast address and the server port;
                    // the request is then sent through it.
                    final IxredorTimeTask timeTask = new IxredorTimeTask(socket, hostMachineIP, CommConst.SERVER_PORT, null);

                    final SearchHostModel searchhost = new SearchHostModel("00");
                    SearchHostInfo host = new SearchHostInfo();
                    host.setHostIp(hostMachineIP);
                    host.setHostPort(CommConst.SERVER_PORT);
                    // A SearchHostInfo is filled with only the broadcast IP and server port so the
                    // task has a target host.
                    timeTask.sendMessage(searchhost.getTranMessage(), host);
                } catch (Exception e) {
                    Log.e(TAG, "Exception  msg: " + e.toString());
                }
            }
        });
    }

    /**
     * Builds an FA cloud-music frame from the static setAddress, and only when the application's
     * hostType counts as a new network host; otherwise nothing is sent.
     */
    public static void selectCloudSong(int position, String listUrl, String songUrl, SearchHostInfo currentHost) {
        Log.i(TAG, "select cloud song: " + hostIp);
        socket = IxredorSocket.getInstance().getSocket();
        boolean newNetHost = Utils.isNewNetHost(application.hostType);
        // 音乐云端协议
        try {
            if (newNetHost) {
                byte[] listUrlHexStrByte = listUrl.getBytes("UTF-8");
                byte[] songUrlHexStrByte = songUrl.getBytes("UTF-8");
                // Length field: 9 plus the byte counts of both URLs. E.g. a 20-byte list URL and a
                // 30-byte song URL give 59, hex "3b", padded to "003b".
                int len = 9 + listUrlHexStrByte.length + songUrlHexStrByte.length;
                String lenHexStr = Integer.toHexString(len).toString();
                // Pads to four hex digits so the length takes two bytes; values of 0x10000 or more
                // stay five digits long and are not padded.
                if (lenHexStr.length() == 1) {
                    lenHexStr = "000" + lenHexStr;
                } else if (lenHexStr.length() == 2) {
                    lenHexStr = "00" + lenHexStr;
                } else if (lenHexStr.length() == 3) {
                    lenHexStr = "0" + lenHexStr;
                }
                String cmd = "FA";
                byte[] cmdByte = StringUtils.hexStringToByte(cmd);
                // Header after the command: address, two-byte length, then a zero byte.
                String begin = setAddress + lenHexStr.toUpperCase() + "00";
                byte[] beginByte = StringUtils.hexStringToByte(begin);
                // The list URL length is written as a single byte, so only its low 8 bits are
                // kept.
                byte[] listUrlHexLenByteTmp = {(byte) listUrlHexStrByte.length};
                // Song URL length in two bytes, high byte first; e.g. 300 bytes becomes 0x01 0x2C.
                byte[] songUrlHexLenByteTmp = {(byte) (songUrlHexStrByte.length / 256), (byte) (songUrlHexStrByte.length % 256)};
                byte[] midByte = StringUtils.byteMerger2(listUrlHexLenByteTmp, listUrlHexStrByte, songUrlHexLenByteTmp, songUrlHexStrByte);
                // The checksum is taken over the header and payload only, not the FA command byte.
                byte[] checkSumByte = StringUtils.checkSumByte(beginByte, midByte);
                // Final layout: FA, header, list length, list URL, song length, song URL,
                // checksum.
                byte[] sendMsgBuff = StringUtils.byteMerger2(cmdByte, beginByte, midByte, checkSumByte);
                sendMsg(sendMsgBuff, currentHost);
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * @param listUrl 云端歌单列表地址
     * @param songUrl 云端歌曲地址
     */
    public static void selectCloudSong(String listUrl, String songUrl, String hostIp, int hostPort, String setAddress, SearchHostInfo currentHost) {
        // Same FA frame as above, built with no host-type check and using the setAddress argument
        // instead of the static field. The frame still goes to currentHost through sendMsg, not to
        // the hostIp and hostPort arguments.
        IxredorSocket.getInstance().getSocket();
        // 音乐云端协议
        try {
            byte[] listUrlHexStrByte = listUrl.getBytes("UTF-8");
            byte[] songUrlHexStrByte = songUrl.getBytes("UTF-8");
            int len = 9 + listUrlHexStrByte.length + songUrlHexStrByte.length;
            String lenHexStr = Integer.toHexString(len).toString();
            if (lenHexStr.length() == 1) {
                lenHexStr = "000" + lenHexStr;
            } else if (lenHexStr.length() == 2) {
                lenHexStr = "00" + lenHexStr;
            } else if (lenHexStr.length() == 3) {
                lenHexStr = "0" + lenHexStr;
            }
            String cmd = "FA";
            byte[] cmdByte = StringUtils.hexStringToByte(cmd);
            String begin = setAddress + lenHexStr.toUpperCase() + "00";
            byte[] beginByte = StringUtils.hexStringToByte(begin);
            byte[] listUrlHexLenByteTmp = {(byte) listUrlHexStrByte.length};
            byte[] songUrlHexLenByteTmp = {(byte) (songUrlHexStrByte.length / 256), (byte) (songUrlHexStrByte.length % 256)};
            byte[] midByte = StringUtils.byteMerger2(listUrlHexLenByteTmp, listUrlHexStrByte, songUrlHexLenByteTmp, songUrlHexStrByte);
            byte[] checkSumByte = StringUtils.checkSumByte(beginByte, midByte);
            byte[] sendMsgBuff = StringUtils.byteMerger2(cmdByte, beginByte, midByte, checkSumByte);
            sendMsg(sendMsgBuff, currentHost);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * 发送WiFi设置（wifi.set）
     */
    public static void getWifiApListMsg(String hostIp, int hostPort, String pwd, String ssid, String bssid, String encryption, SearchHostInfo curHost) {
        Log.i(TAG, "hostIp: " + hostIp);
        // Sends the Wi-Fi credentials as a wifi.set JSON call; only the wan part is filled, while
        // lan and auth are serialized as new, empty objects.
        WifiSetLan wifiSetLan = new WifiSetLan();
        WifiSetWan wifiSetWan = new WifiSetWan();
        wifiSetWan.ssid = ssid;
        wifiSetWan.bssid = bssid;
        wifiSetWan.key = pwd;
        wifiSetWan.encryption = encryption;
        WifiSetAuth wifiSetAuth = new WifiSetAuth();
        WifiSetArg wifiSetArg = new WifiSetArg();
        wifiSetArg.wan = wifiSetWan;
        wifiSetArg.lan = wifiSetLan;
        wifiSetArg.auth = wifiSetAuth;
        WifiSetCall wifiSet = new WifiSetCall();
        wifiSet.call = "wifi.set";
        wifiSet.arg = wifiSetArg;
        Gson gson = new Gson();
        String jsonWifiSetCall = gson.toJson(wifiSet);
        Log.i(TAG, "jsonWifiSetCall: " + jsonWifiSetCall);
        // Length field: the JSON length as counted by Utils.length plus 5, padded to four hex
        // digits.
        int len = Utils.length(jsonWifiSetCall) + 5;
        String lenHexStr = Integer.toHexString(len);
        if (lenHexStr.length() == 1) {
            lenHexStr = "000" + lenHexStr;
        } else if (lenHexStr.length() == 2) {
            lenHexStr = "00" + lenHexStr;
        } else if (lenHexStr.length() == 3) {
            lenHexStr = "0" + lenHexStr;
        }
        Log.i(TAG, "lenHexStr: " + lenHexStr);
        String cmd = "0F";
        String address = "00";
        // Header: command 0F, address 00 and the two-byte length; the JSON follows as UTF-8 bytes
        // and a checksum over header and JSON closes the frame.
        String wifiSetCallStr = cmd + address + lenHexStr.toUpperCase();
        try {
            byte[] wifiSetCallStrByte = StringUtils.hexStringToByte(wifiSetCallStr);
            byte[] wifiSetCallJsonByte = jsonWifiSetCall.getBytes("UTF-8");
            byte[] checkSumByte = StringUtils.checkSumByte(wifiSetCallStrByte, wifiSetCallJsonByte);
            byte[] sendMsgBuff = StringUtils.byteMerger(wifiSetCallStrByte, wifiSetCallJsonByte, checkSumByte);
            // Because the frame starts with 0F, a LAN send of more than 1400 bytes is split into
            // several packets by sendMsg.
            sendMsg(sendMsgBuff, curHost);
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }

    }


    /**
     * Requests Wi-Fi info as a 0F frame with the same layout as getWifiApListMsg, carrying a
     * wifi.info call tagged "001".
     */
    public static void getWifiInfo(String hostIp, int hostPort, SearchHostInfo currentHost) {
        socket = IxredorSocket.getInstance().getSocket();
        WifiApListArgCall arg = new WifiApListArgCall();
        arg.setBegin(0);
        arg.setSize(10);
        WifiInfoCall call = new WifiInfoCall();
        call.call = "wifi.info";
        call.tag = "001";
        Gson gson = new Gson();
        String jsonWifiInfoCall = gson.toJson(call);
        Log.i(TAG, "jsonWifiInfoCall: " + jsonWifiInfoCall);
        // Here the length uses String.length(), the character count, not Utils.length.
        int len = jsonWifiInfoCall.length() + 5;
        String lenHexStr = Integer.toHexString(len);
        if (lenHexStr.length() == 1) {
            lenHexStr = "000" + lenHexStr;
        } else if (lenHexStr.length() == 2) {
            lenHexStr = "00" + lenHexStr;
        } else if (lenHexStr.length() == 3) {
            lenHexStr = "0" + lenHexStr;
        }
        String cmd = "0F";
        String address = "00";
        String wifiApListCallStr = cmd + address + lenHexStr.toUpperCase();
        try {
            byte[] wifiApListCallByte = StringUtils.hexStringToByte(wifiApListCallStr);
            byte[] wifiApListCallJsonByte = jsonWifiInfoCall.getBytes("UTF-8");
            byte[] checkSumByte = StringUtils.checkSumByte(wifiApListCallByte, wifiApListCallJsonByte);
            byte[] sendMsgBuff = StringUtils.byteMerger(wifiApListCallByte, wifiApListCallJsonByte, checkSumByte);
            sendMsg(sendMsgBuff, currentHost);
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }

    }
    /**
     * Also overwrites the shared hostIp and hostPort. The frame is B9, then the address and power
     * hex strings as given, a zero byte and a checksum.
     */
    public static  void sendChannelState(String ip, int port, String address, String powerStr, SearchHostInfo currentHost) {
        socket = IxredorSocket.getInstance().getSocket();
        hostIp = ip;
        hostPort = port;
        String cmd = "B9";
        String centerStr = address + powerStr;
        byte[] cmdByte = StringUtils.hexStringToByte(cmd);
        byte[] centerByte = StringUtils.hexStringToByte(centerStr);
        byte[] lastByte = StringUtils.hexStringToByte("00");
        // The checksum covers the address, power and zero byte, not the B9 command byte.
        byte[] checkSumByte = StringUtils.checkSumByte(centerByte, lastByte);
        byte[] subMsgBuff = StringUtils.byteMerger3(cmdByte, centerByte);
        byte[] sendMsgBuff = StringUtils.byteMerger(subMsgBuff, lastByte, checkSumByte);
        sendMsg(sendMsgBuff,currentHost);
    }

    /**
     * Builds a fixed-length 06 frame; sendMsg logs frames that start with 06 as scene sends.
     */
    public static  void addLightToDiyKey(String ip, int port, DeviceInfo sourceDevice, DeviceInfo directDevice, SearchHostInfo currentHost) {
        socket = IxredorSocket.getInstance().getSocket();
        // 12 becomes hex "c", padded to "0c"; the header is then 06 00 0C 0C.
        int len = 12;
        String lenHexStr = Integer.toHexString(len);
        if (lenHexStr.length() == 1) {
            lenHexStr = "0" + lenHexStr;
        }
        String cmd = "06";
        String address = "00";
        String wifiApListCallStr = cmd + address + lenHexStr.toUpperCase() + "0c";
        // Payload is the device hex strings concatenated: direct device address and Zaddr, then
        // source device address, Zaddr and type. Its size depends on those strings.
        String dataInfo = directDevice.getDeviceAddress() + directDevice.getDeviceZaddr() + sourceDevice.getDeviceAddress() + sourceDevice.getDeviceZaddr() + sourceDevice.getDeviceType();
        byte[] wifiApListCallByte = StringUtils.hexStringToByte(wifiApListCallStr);
        byte[] wifiApListCallJsonByte = StringUtils.hexStringToByte(dataInfo);
            byte[] checkSumByte = StringUtils.checkSumByte(wifiApListCallByte, wifiApListCallJsonByte);
            byte[] sendMsgBuff = StringUtils.byteMerger(wifiApListCallByte, wifiApListCallJsonByte, checkSumByte);
            sendMsg(sendMsgBuff,currentHost);
    }
    /**
     * 发送播放音乐协议
     */
    public static void playMusicMsg(String hostIp, int hostPort, int musicId, String address, SearchHostInfo currentHost) {
        // Builds a player.play JSON call with the music id, albumId "0" and autoOpen true, then
        // passes it to sendData with the host and address.
        Log.i(TAG, "hostIp: " + hostIp);
        socket = IxredorSocket.getInstance().getSocket();
        // If building the JSON throws, jsonResult stays an empty string and is still passed to
        // sendData.
        String jsonResult = "";
        try {
            JSONObject jsonObj = new JSONObject();

            jsonObj.put("call", "player.play");

            JSONObject argObj = new JSONObject();
            argObj.put("id", musicId);
            argObj.put("albumId", "0");
            argObj.put("autoOpen", true);

            jsonObj.put("arg", argObj);
            jsonResult = jsonObj.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendData(hostIp, hostPort, address, jsonResult,currentHost);
    }


}
