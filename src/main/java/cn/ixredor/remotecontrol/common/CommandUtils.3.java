package cn.ixredor.remotecontrol.common;

import cn.ixredor.remotecontrol.json.SystemInfoCall;
import cn.ixredor.remotecontrol.network.SearchHostInfo;
import cn.ixredor.remotecontrol.network.IxredorSocket;
import cn.ixredor.remotecontrol.tcpclient.TcpEngine;

import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.net.DatagramSocket;
import java.sql.Date;
import java.text.SimpleDateFormat;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static helpers that build JSON command payloads for remote devices and send them over the network.
 */
public class CommandUtils {

    /**
     * Public, and reassigned from IxredorSocket at the start of most command builders, so it holds
     * whichever socket the singleton returned last.
     */
    public static DatagramSocket socket;

    private static TcpEngine tcpEngine;

    private static byte[] byteBuffer;
    /**
     * Shared talk session tag: a 14-digit timestamp, an underscore, then the initUUID() value. It
     * is set at class load and replaced by setTalk (action 1) and by setCameraTalk.
     */
    public static String talkTag = getSystemNowTime() + "_" + initUUID();

    public static void getDirNodeList(String hostIp, int hostPort, String address, long id, String path, int type, int begin, int size, int source, SearchHostInfo currentHost) {
        socket = IxredorSocket.getInstance().getSocket();
        String jsonResult = "";
        try {
            JSONObject argObj = new JSONObject();
            argObj.put("id", id);
            // "path" is omitted when null or empty, so the request then has no path key at all
            // rather than an empty one.
            if (path != null && path.length() > 0) {
                argObj.put("path", path);
            }
            argObj.put("source", source);
            argObj.put("type", type);
            argObj.put("begin", begin);
            argObj.put("size", size);

            JSONObject jsonObj = new JSONObject();
            jsonObj.put("call", "list.dirNodeList");
            jsonObj.put("tag", "001");
            jsonObj.put("arg", argObj);
            jsonResult = jsonObj.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendData(hostIp, hostPort, address, jsonResult, currentHost);
    }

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

    //    {"call": "list.search", "tag": "001", "arg": {"key": "曲", "type": 2, "begin": 0,"size": 6}}
    public static void searchSongs(String hostIp, int hostPort, String address, String key, int type, int begin, int size, SearchHostInfo currentHost) {
        socket = IxredorSocket.getInstance().getSocket();
        String jsonResult = "";
        try {
            JSONObject argObj = new JSONObject();
            argObj.put("key", key);
            argObj.put("type", type);
            argObj.put("begin", begin);
            argObj.put("size", size);

            JSONObject jsonObj = new JSONObject();
            jsonObj.put("call", "list.search");
            jsonObj.put("tag", "001");
            jsonObj.put("arg", argObj);
            jsonResult = jsonObj.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendData(hostIp, hostPort, address, jsonResult, currentHost);
    }

    /**
     * 获取系统当前时间
     */
    public static String getSystemNowTime() {
        // A new formatter is made on each call because SimpleDateFormat is not thread-safe. The
        // output is local time as year, month, day, hour (00–23), minute and second: 14 digits
        // with no separators.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
        Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
        String timeStr = formatter.format(curDate);
        return timeStr;
    }

    public static void setTalk(int type, String hostIp, int peerId, String address, String url, int action, int samplerate, Boolean broadcast, SearchHostInfo currentHost) {
        socket = IxredorSocket.getInstance().getSocket();

        String jsonResult = "";
        // Only action 1 starts a new talkTag. Other actions reuse the current tag, so they carry
        // the tag of the last start.
        if (action == 1) {
            talkTag = getSystemNowTime() + "_" + initUUID();
        }
        try {
            JSONObject udpObj = new JSONObject();
            udpObj.put("codec", "");
            udpObj.put("channel", 1);
            udpObj.put("samplerate", samplerate);


            JSONObject argObj = new JSONObject();
            argObj.put("action", action);
            argObj.put("url", url);
            argObj.put("udpInfo", udpObj);
            argObj.put("peerIp", hostIp);
            // The second "peerIp" put replaces the first, so the value sent is currentHost's IP.
            // This means currentHost must not be null.
            argObj.put("peerIp", currentHost.getHostIp());
            // Drops the first character of address to form peerId. address must be at least one
            // character long, or substring throws.
            argObj.put("peerId", address.substring(1).toString());
            argObj.put("broadcast", broadcast);
            argObj.put("talkTag", talkTag);
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("call", "talk.set");
            jsonObj.put("arg", argObj);
            jsonResult = jsonObj.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The target address is "FF" for a broadcast. Otherwise it is the first character of
        // address followed by peerId in decimal, so address "A3" and peerId 12 give "A12". A null
        // broadcast throws NullPointerException when unboxed here.
        String s;
        if (broadcast) {
            s = "FF";
        } else {
            s = (address.substring(0, 1)).toString() + String.valueOf(peerId);
        }
        // Android hosts and broadcasts go out over UDP, and every other host goes through
        // sendData. Both paths use CommConst.SERVER_PORT rather than a caller-given port.
        if (Utils.isAndroidHost(currentHost.getHostType()) || "FF".equalsIgnoreCase(s)) {
            sendUdpData(hostIp, CommConst.SERVER_PORT, s, jsonResult, currentHost);
        } else {
            sendData(hostIp, CommConst.SERVER_PORT, s, jsonResult, currentHost);
        }
    }

    /**
     * 获取对讲状态信息
     */
    public static void getTalkInfo(String hostIp, int hostPort, String address, SearchHostInfo currentHost){
        socket = IxredorSocket.getInstance().getSocket();

        String jsonResult = "";
        try {
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("call", "talk.info");
            jsonResult = jsonObj.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // talk.info always goes over UDP, whatever the host type.
        sendUdpData(hostIp, hostPort, address, jsonResult, currentHost);
    }

    /**
     * 设置摄像头
     */
    public static void setCameraView(String hostIp, String address, Boolean audio, Boolean video, SearchHostInfo currentHost) {
        socket = IxredorSocket.getInstance().getSocket();
        String jsonResult = "";
        String serial = initUUID();
        try {
            JSONObject argObj = new JSONObject();
            argObj.put("audio", audio);
            argObj.put("video", video);
            argObj.put("remote", false);
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("from", serial);
            jsonObj.put("call", "camera.view");
            jsonObj.put("arg", argObj);
            jsonResult = jsonObj.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendData(hostIp, CommConst.SERVER_PORT, address, jsonResult, currentHost);
    }

    /**
     * 摄像头开门
     */
    public static void setOpenthedoor(String hostIp, String address, SearchHostInfo currentHost) {
        socket = IxredorSocket.getInstance().getSocket();
        String jsonResult = "";
        String serial = initUUID();
        try {
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("from", serial);
            jsonObj.put("call", "door.open");
            jsonObj.put("tag", "001");
            jsonResult = jsonObj.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendData(hostIp, CommConst.SERVER_PORT, address, jsonResult, currentHost);
    }

    /**
     * 设置摄像头模式
     */
    public static void setCameraMode(String hostIp, String address, int sensorMode, SearchHostInfo currentHost) {
        socket = IxredorSocket.getInstance().getSocket();
        String jsonResult = "";
        String serial = initUUID();
        try {
            JSONObject argObj = new JSONObject();
            argObj.put("sensorMode", sensorMode);
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("from", serial);
            jsonObj.put("call", "camera.set");
            jsonObj.put("arg", argObj);
            jsonResult = jsonObj.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendData(hostIp, CommConst.SERVER_PORT, address, jsonResult, currentHost);
    }

    /**
     * 获取实时传表地址
     */
    public static void getRtspUrl() {
        String serial = initUUID();
        try {
            JSONObject argObj = new JSONObject();
            argObj.put("codec", "LPCM");
            JSONObject jsonObj = new JSONObject();
            // The sender id is "c." followed by the initUUID() value, and the request is addressed
            // to "SERVER".
            jsonObj.put("from", "c." + serial);
            jsonObj.put("to", "SERVER");
            jsonObj.put("call", "rtsp.requestUrl");
            jsonObj.put("arg", argObj);


            // The length prefix counts the UTF-8 bytes of the JSON, not its characters, so
            // non-ASCII text is measured by its encoded size.
            byte[] byteBufferJson = jsonObj.toString().getBytes("UTF-8");
            String lenHexStr = Integer.toHexString(byteBufferJson.length);

            // Pads the hex length to four digits so it becomes a two-byte big-endian prefix. For
            // example, a 300-byte body gives "12c", then "012C", then bytes 0x01 0x2C. Bodies of
            // 65536 bytes or more give more than four digits, and these are not cut down.
            if (lenHexStr.length() == 1) {
                lenHexStr = "000" + lenHexStr;
            } else if (lenHexStr.length() == 2) {
                lenHexStr = "00" + lenHexStr;
            } else if (lenHexStr.length() == 3) {
                lenHexStr = "0" + lenHexStr;
            }

            byte[] byteBufferLength = StringUtils.hexStringToByte(lenHexStr.toUpperCase());

            byteBuffer = StringUtils.byteMerger3(byteBufferLength, byteBufferJson);

            // When no TCP socket exists yet, this call only builds one. The framed request in
            // byteBuffer is not sent on this call.
            if (tcpEngine.tcpSocket == null) {
                tcpEngine.buildSocket();
            } else {
                tcpEngine.tcpSocket.sendData(byteBuffer, byteBuffer.length);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置对讲参数
     */
    public static void setCameraTalk(String hostIp, String address, int action, String url, SearchHostInfo currentHost) {
        socket = IxredorSocket.getInstance().getSocket();
        String jsonResult = "";
        String serial = initUUID();
        try {
            // Every call replaces the shared talkTag, whatever the action. This also changes the
            // tag that setTalk reuses for its non-start actions.
            talkTag = getSystemNowTime() + "_" + initUUID();
            JSONObject argObj = new JSONObject();
            argObj.put("talkTag", talkTag);
            argObj.put("action", action);
            argObj.put("url", url);
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("from", serial);
            jsonObj.put("call", "camera.talk");
            jsonObj.put("arg", argObj);
            jsonResult = jsonObj.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendData(hostIp, CommConst.SERVER_PORT, address, jsonResult, currentHost);
    }

    /**
     * 设置摄像头保持
     */
    public static void setCameraKeep(String hostIp, String address, Boolean audio, Boolean video, Boolean speaker, SearchHostInfo currentHost) {
        socket = IxredorSocket.getInstance().getSocket();
        String jsonResult = "";
        String serial = initUUID();
        try {
            JSONObject argObj = new JSONObject();
            argObj.put("audio", audio);
            argObj.put("video", video);
            argObj.put("speaker", speaker);
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("from", serial);
            jsonObj.put("call", "camera.keep");
            jsonObj.put("arg", argObj);
            jsonResult = jsonObj.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendData(hostIp, CommConst.SERVER_PORT, address, jsonResult, currentHost);
    }

    /**
     * 获取摄像头信息
     */
    public static void getCameraInfo(String hostIp, int hostPort, String address, SearchHostInfo currentHost) {
        socket = IxredorSocket.getInstance().getSocket();
        String jsonResult = "";
        String serial = initUUID();
        try {
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("from", serial);
            jsonObj.put("call", "camera.info");
            jsonResult = jsonObj.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendData(hostIp, hostPort, address, jsonResult, currentHost);
    }

    /**
     * 设置名字
     */
    public static void setSystemName(String hostIp, String address, String name, SearchHostInfo currentHost) {
        socket = IxredorSocket.getInstance().getSocket();
        String jsonResult = "";
        initUUID();
        try {
            JSONObject argObj = new JSONObject();
            argObj.put("name", name);
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("call", "system.setName");
            jsonObj.put("arg", argObj);
            jsonResult = jsonObj.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendData(hostIp, CommConst.SERVER_PORT, address, jsonResult, currentHost);
    }

    /**
     * 设置时间
     */
    public static void setSystemDateTime(String hostIp, String address, String date, String time, SearchHostInfo currentHost) {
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
     * 获取时间
     */
    public static void getSystemDateTime(String hostIp, String address, SearchHostInfo currentHost) {
        String jsonResult = "";
        initUUID();
        try {
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("call", "system.dateTime");
            jsonResult = jsonObj.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendData(hostIp, CommConst.SERVER_PORT, address, jsonResult, currentHost);
    }

    /**
     * 获取共享信息
     */
    public static void getShareInfo(String hostIp, int hostPort, SearchHostInfo currentHost) {
        socket = IxredorSocket.getInstance().getSocket();
        byte[] sendMsgBuff;
        SystemInfoCall call = new SystemInfoCall();
        call.setCall("share.info");
        call.setTag("12345");
        Gson gson = new Gson();
        String systemInfoCallJson = gson.toJson(call);
        // The length comes from the JSON's character count, which matches its UTF-8 byte count
        // only while the JSON is ASCII. Four of the added 5 are the header bytes assembled below:
        // command, address and two length bytes. For example, 40 characters give 45, hex "2d",
        // padded "002D", header "0F00002D".
        int len = systemInfoCallJson.length() + 5;
        String lenHexStr = Integer.toHexString(len);

        if (lenHexStr.length() == 1) {
            lenHexStr = "000" + lenHexStr;
        } else if (lenHexStr.length() == 2) {
            lenHexStr = "00" + lenHexStr;
        } else if (lenHexStr.length() == 3) {
            lenHexStr = "0" + lenHexStr;
        }

        // The header in hex is "0F", then "00", then the four length digits, which gives four
        // bytes after conversion.
        String cmd = "0F";
        String address = "00";
        // 组装消息头
        String wifiApListCallStr = cmd + address + lenHexStr.toUpperCase();

        try {
            byte[] wifiApListCallByte = StringUtils.hexStringToByte(wifiApListCallStr);
            byte[] wifiApListCallJsonByte = systemInfoCallJson.getBytes("UTF-8");
            // The checksum covers both the header and the JSON bytes, so both must be final before
            // this call.
            byte[] checkSumByte = StringUtils.checkSumByte(wifiApListCallByte, wifiApListCallJsonByte);

            // 合并字节
            sendMsgBuff = StringUtils.byteMerger(wifiApListCallByte, wifiApListCallJsonByte, checkSumByte);
            sendMsg(sendMsgBuff, currentHost);

        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * 获取系统信息 0f00
     */
    public static void getSystemInfo(String hostIp, int hostPort, SearchHostInfo currentHost) {
        socket = IxredorSocket.getInstance().getSocket();
        byte[] sendMsgBuff;
        SystemInfoCall call = new SystemInfoCall();
        call.setCall("system.info");
        call.setTag("123456");
        Gson gson = new Gson();
        String systemInfoCallJson = gson.toJson(call);
        // 组装消息头
        int len = systemInfoCallJson.length() + 5;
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
        // 组装消息头
        String wifiApListCallStr = cmd + address + lenHexStr.toUpperCase();

        try {
            byte[] wifiApListCallByte = StringUtils.hexStringToByte(wifiApListCallStr);
            byte[] wifiApListCallJsonByte = systemInfoCallJson.getBytes("UTF-8");
            byte[] checkSumByte = StringUtils.checkSumByte(wifiApListCallByte, wifiApListCallJsonByte);

            // 合并字节
            sendMsgBuff = StringUtils.byteMerger(wifiApListCallByte, wifiApListCallJsonByte, checkSumByte);
            sendMsg(sendMsgBuff, currentHost);

        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * 获取媒体列表 play
     */
    public static void getPlayMediaList(int begin, int size, String address, String hostIp, int hostPort, SearchHostInfo currentHost) {
        socket = IxredorSocket.getInstance().getSocket();
        String jsonResult = "";
        try {
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("call", "list.mediaList");
            JSONObject argObj = new JSONObject();
            argObj.put("name", "play");
            argObj.put("begin", begin);
            argObj.put("size", size);
            jsonObj.put("arg", argObj);
            jsonResult = jsonObj.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendData(hostIp, hostPort, address, jsonResult, currentHost);
    }

    /**
     * 获取遥控键值列表
     */
    public static void getRemoteList(int size, int pageNum, String address, String hostIp, int hostPort, SearchHostInfo currentHost) {
        socket = IxredorSocket.getInstance().getSocket();
        String jsonResult = "";
        try {
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("call", "remote.list");
            jsonObj.put("tag", "001");
            JSONObject argObj = new JSONObject();
            // pageNum is 1-based, so page 3 with size 10 gives begin 20. A pageNum of 0 gives a
            // negative begin.
            argObj.put("begin", (pageNum - 1) * size);
            argObj.put("size", size);
            jsonObj.put("arg", argObj);
            jsonResult = jsonObj.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendData(hostIp, hostPort, address, jsonResult, currentHost);
    }

    /**
     * 验证uuid
     */
    public static void verifyId(String hostIp, int hostPort, String address, SearchHostInfo currentHost) {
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
     * 本地密码验证
     */
    public static void systemAuth(String hostIp, int hostPort, String address, String pwd, SearchHostInfo currentHost) {
        socket = IxredorSocket.getInstance().getSocket();
        String jsonResult = "";
        try {
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("call", "system.auth");
            JSONObject argObj = new JSONObject();
            argObj.put("uuid", initUUID());
            argObj.put("password", pwd);
            jsonObj.put("arg", argObj);
            jsonResult = jsonObj.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendData(hostIp, hostPort, address, jsonResult, currentHost);
    }


    /**
     * 添加遥控键值
     */
    public static void addRemote(String hostIp, int hostPort, String address, int type, String brand, String name, int row, SearchHostInfo currentHost) {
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
}
