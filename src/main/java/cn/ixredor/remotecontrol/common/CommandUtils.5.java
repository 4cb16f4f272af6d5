package cn.ixredor.remotecontrol.common;

import android.util.Log;
import cn.ixredor.remotecontrol.json.AlbumListArgCall;
import cn.ixredor.remotecontrol.json.AlbumListCall;
import cn.ixredor.remotecontrol.json.AlbumSongsListArgCall;
import cn.ixredor.remotecontrol.json.AlbumSongsListCall;
import cn.ixredor.remotecontrol.json.ConfigInfoArgCall;
import cn.ixredor.remotecontrol.json.ConfigInfoCall;
import cn.ixredor.remotecontrol.json.DelSongsArgCall;
import cn.ixredor.remotecontrol.json.DelSongsCall;
import cn.ixredor.remotecontrol.json.PlayerPlayArgCall;
import cn.ixredor.remotecontrol.json.PlayerPlayCall;
import cn.ixredor.remotecontrol.json.ShareAddArgCall;
import cn.ixredor.remotecontrol.json.ShareAddCall;
import cn.ixredor.remotecontrol.json.SystemSetArgCall;
import cn.ixredor.remotecontrol.json.SystemSetCall;
import cn.ixredor.remotecontrol.json.TimerAddArgCall;
import cn.ixredor.remotecontrol.json.TimerAddCall;
import cn.ixredor.remotecontrol.network.DeviceInfo;
import cn.ixredor.remotecontrol.network.SearchHostInfo;
import cn.ixredor.remotecontrol.network.IxredorSocket;

import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.net.DatagramSocket;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each public method builds one JSON command and hands it to sendData. The static socket, hostIp
 * and hostPort are shared by all callers and reflect only the latest call.
 */
public class CommandUtils {
    public static String hostIp;
    public static int hostPort;
    public static DatagramSocket socket;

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

    private static void sendUdpData(String hostIp, int port, String ContentType, String jsonResult, SearchHostInfo currentHost) {
        Log.d("CommandUtils", "sendData: " + jsonResult + "---hostip---" + hostIp);
        CommandUtils.hostIp = hostIp;
        hostPort = port;
        // json长度
        int len = Utils.length(jsonResult) + 5;
        String lenHexStr = Integer.toHexString(len);
        if (lenHexStr.length() == 1) {
            lenHexStr = "000" + lenHexStr;
        } else if (lenHexStr.length() == 2) {
            lenHexStr = "00" + lenHexStr;
        } else if (lenHexStr.length() == 3) {
            lenHexStr = "0" + lenHexStr;
        }
        // 帧头: 0F + 地址 + 长度，后接json和校验和
        String cmd = "0F";
        String wifiApListCallStr = cmd + ContentType + lenHexStr.toUpperCase();
        byte[] wifiApListCallByte;
        try {
            wifiApListCallByte = StringUtils.hexStringToByte(wifiApListCallStr);
            byte[] wifiApListCallJsonByte = jsonResult.getBytes("UTF-8");
            byte[] checkSumByte = StringUtils.checkSumByte(wifiApListCallByte, wifiApListCallJsonByte);
            final byte[] sendMsgBuff = StringUtils.byteMerger(wifiApListCallByte, wifiApListCallJsonByte, checkSumByte);
            Log.d("CommandUtils", "sendData: sendMsgBuff.length" + sendMsgBuff.length);
            // Unlike sendData, this passes hostIp and port on to sendMsg along with currentHost.
            sendMsg(sendMsgBuff, hostIp, port, currentHost);
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
    }

    private static void sendData(String hostIp, int port, String ContentType, String jsonResult, SearchHostInfo currentHost) {
        Log.d("CommandUtils", "sendData: " + jsonResult + "---hostip---" + hostIp);
        // Every send overwrites the shared statics, so they hold only the most recent call's host
        // and port.
        CommandUtils.hostIp = hostIp;
        hostPort = port;
        // json长度
        int len = Utils.length(jsonResult) + 5;
        String lenHexStr = Integer.toHexString(len);
        // Left-pads the hex length to four digits. A value of 0x10000 or more already has five
        // digits and passes through unchanged.
        if (lenHexStr.length() == 1) {
            lenHexStr = "000" + lenHexStr;
        } else if (lenHexStr.length() == 2) {
            lenHexStr = "00" + lenHexStr;
        } else if (lenHexStr.length() == 3) {
            lenHexStr = "0" + lenHexStr;
        }
        // 帧头: 0F + 地址 + 长度，后接json和校验和
        String cmd = "0F";
        // The header string is "0F", then ContentType exactly as given, then the upper-cased
        // length. Callers pass ContentType as hex text such as "00".
        String wifiApListCallStr = cmd + ContentType + lenHexStr.toUpperCase();
        byte[] wifiApListCallByte;
        try {
            wifiApListCallByte = StringUtils.hexStringToByte(wifiApListCallStr);
            byte[] wifiApListCallJsonByte = jsonResult.getBytes("UTF-8");
            // The checksum is taken over the finished header bytes and JSON bytes, so it must come
            // after both are built. It is appended as the last part of the frame.
            byte[] checkSumByte = StringUtils.checkSumByte(wifiApListCallByte, wifiApListCallJsonByte);
            final byte[] sendMsgBuff = StringUtils.byteMerger(wifiApListCallByte, wifiApListCallJsonByte, checkSumByte);
            Log.d("CommandUtils", "sendData: sendMsgBuff.length" + sendMsgBuff.length);
            // Only currentHost reaches sendMsg. The hostIp and port arguments are just logged and
            // stored in the static fields.
            sendMsg(sendMsgBuff, currentHost);
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
    }

    public static void setShareAdd(String hostIp, int hostPort, String ContentType, String currentPath, SearchHostInfo currentHost) {
        socket = IxredorSocket.getInstance().getSocket();
        ShareAddArgCall arg = new ShareAddArgCall();
        String[] strings = new String[1];
        // The single path is wrapped in a one-element array to fill pathList.
        strings[0] = currentPath;
        arg.setPathList(strings);
        ShareAddCall call = new ShareAddCall();
        call.setCall("share.add");
        call.setTag("12345");
        call.setArg(arg);
        Gson gson = new Gson();
        String jsonResult = gson.toJson(call);
        sendData(hostIp, hostPort, ContentType, jsonResult, currentHost);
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

    public static void playMusicMsg(String hostIp, int hostPort, int musicId, int albumId, String ContentType, SearchHostInfo currentHost) {
        Log.i("CommandUtils", "hostIp: " + hostIp);
        socket = IxredorSocket.getInstance().getSocket();
        PlayerPlayArgCall arg = new PlayerPlayArgCall();
        arg.setId(musicId);
        arg.setAlbumId(albumId);
        arg.setAutoOpen(true);
        PlayerPlayCall call = new PlayerPlayCall();
        call.setCall("player.play");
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
     * 根据热门推荐播放音乐
     *
     * @param hostIp
     * @param hostPort
     * @param url
     * @param albumUrl
     * @param name
     * @param artworkUrl
     * @param ContentType
     * @param currentHost
     */
    public static void playRecommandMusic(String hostIp, int hostPort, String url, String albumUrl, String name, String artworkUrl, String ContentType, SearchHostInfo currentHost) {
        Log.i("CommandUtils", "hostIp: " + hostIp);
        socket = IxredorSocket.getInstance().getSocket();
        JSONObject jsonObject = new JSONObject();
        JSONObject arg = new JSONObject();
        JSONObject meta = new JSONObject();
        try {
            // A null name, artworkUrl, url or albumUrl removes that key instead of sending null,
            // as JSONObject.put does with null values.
            meta.put("name", name);
            meta.put("artworkUrl", artworkUrl);
            arg.put("url", url);
            // source is fixed at 5 for this call, whatever the caller has.
            arg.put("source", 5);
            arg.put("albumUrl", albumUrl);
            arg.put("meta", meta);
            arg.put("autoOpen", true);
            jsonObject.put("arg", arg);
            jsonObject.put("tag", "001");
            jsonObject.put("call", "player.play");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String jsonResult = jsonObject.toString();
        sendData(hostIp, hostPort, ContentType, jsonResult, currentHost);
    }

    /**
     * 电台自动搜索
     *
     * @param hostIp
     * @param hostPort
     * @param ContentType
     * @param currentHost
     */
    public static void radioAutoScan(String hostIp, int hostPort, String ContentType, SearchHostInfo currentHost) {
        Log.i("CommandUtils", "hostIp: " + hostIp);
        socket = IxredorSocket.getInstance().getSocket();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("call", "radio.autoScan");
        } catch (JSONException e) {
            e.printStackTrace();
        }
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

    /**
     * 查询延时定时器信息
     *
     * @param hostIp
     * @param hostPort
     * @param ContentType
     */
    public static void getTimerInfo(String hostIp, int hostPort, String ContentType, SearchHostInfo currentHost) {
        socket = IxredorSocket.getInstance().getSocket();
        TimerAddArgCall arg = new TimerAddArgCall();
        // This and addTimer use the same name, "_SYSTEM_DELAY_TIMER", so both address the same
        // timer.
        arg.setName("_SYSTEM_DELAY_TIMER");
        TimerAddCall call = new TimerAddCall();
        call.setCall("timer.info");
        call.setTag("001");
        call.setArg(arg);
        Gson gson = new Gson();
        String jsonResult = gson.toJson(call);
        sendData(hostIp, hostPort, ContentType, jsonResult, currentHost);
    }

    public static void addTimer(String hostIp, int hostPort, int seconds, String ContentType, SearchHostInfo currentHost) {
        socket = IxredorSocket.getInstance().getSocket();
        TimerAddArgCall arg = new TimerAddArgCall();
        arg.setName("_SYSTEM_DELAY_TIMER");
        // The delay is passed through unchanged as delayTime.
        arg.setDelayTime(seconds);
        TimerAddCall call = new TimerAddCall();
        call.setCall("timer.add");
        call.setTag("001");
        call.setArg(arg);
        Gson gson = new Gson();
        String jsonResult = gson.toJson(call);
        sendData(hostIp, hostPort, ContentType, jsonResult, currentHost);
    }

    public static void getConfigInfo(String hostIp, int hostPort, String ContentType, SearchHostInfo currentHost) {
        socket = IxredorSocket.getInstance().getSocket();
        ConfigInfoCall call = new ConfigInfoCall();
        // No arg is set. Gson skips null fields by default, so the request carries only call and
        // tag.
        call.call = "config.info";
        call.tag = "001";
        Gson gson = new Gson();
        String jsonCall = gson.toJson(call);
        sendData(hostIp, hostPort, ContentType, jsonCall, currentHost);
    }

    public static void setLedDelay(String hostIp, int hostPort, int ledDelayTime, String ContentType, SearchHostInfo currentHost) {
        socket = IxredorSocket.getInstance().getSocket();
        ConfigInfoArgCall arg = new ConfigInfoArgCall();
        arg.ledDelayTime = ledDelayTime;
        ConfigInfoCall call = new ConfigInfoCall();
        call.call = "config.set";
        call.tag = "001";
        call.arg = arg;
        Gson gson = new Gson();
        String jsonCall = gson.toJson(call);
        sendData(hostIp, hostPort, ContentType, jsonCall, currentHost);
    }

    /**
     * type为0时设置遥控开关，为1时设置dlan开关
     *
     * @param hostIp
     * @param hostPort
     * @param type
     * @param open
     */
    public static void setRemoteControl(String hostIp, int hostPort, int type, Boolean open, String ContentType, SearchHostInfo currentHost) {
        socket = IxredorSocket.getInstance().getSocket();
        String jsonResult = "";
        try {
            JSONObject argObj = new JSONObject();
            // A type other than 0 or 1 sends an empty arg object.
            if (type == 0) {
                argObj.put("remoteControl", open);
            } else if (type == 1) {
                argObj.put("dlan", open);
            }

            JSONObject jsonObj = new JSONObject();
            jsonObj.put("call", "config.set");
            jsonObj.put("arg", argObj);

            jsonResult = jsonObj.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The ContentType parameter is not used here; "00" is always sent.
        sendData(hostIp, hostPort, "00", jsonResult, currentHost);
    }

    public static void systemConfigSet(String hostIp, int hostPort, Boolean airplayOpen, String pw, Boolean casecadeOpen, Boolean dlanOpen, Boolean master, String ContentType, SearchHostInfo currentHost) {
        socket = IxredorSocket.getInstance().getSocket();
        String jsonResult = "";
        try {

            JSONObject argObj = new JSONObject();
            // A null Boolean or password removes its key instead of sending null.
            argObj.put("airplayParty", airplayOpen);
            // casecadeOpen is written under the key "onlyLocalHost".
            argObj.put("onlyLocalHost", casecadeOpen);
            argObj.put("airplayPartyPassword", pw);
            argObj.put("dlnaParty", dlanOpen);
            argObj.put("master", master);

            JSONObject jsonObj = new JSONObject();
            jsonObj.put("call", "config.set");
            jsonObj.put("arg", argObj);

            jsonResult = jsonObj.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        sendData(hostIp, hostPort, ContentType, jsonResult, currentHost);
    }

    public static void channelConfigSet(String hostIp, int hostPort, Boolean airplayOpen, String airplayPW, Boolean dlanOpen, String ContentType, SearchHostInfo currentHost) {

        socket = IxredorSocket.getInstance().getSocket();
        String jsonResult = "";
        try {

            JSONObject argObj = new JSONObject();
            argObj.put("airplay", airplayOpen);
            argObj.put("dlna", dlanOpen);
            // A null airplayPW leaves the airplayPassword key out.
            argObj.put("airplayPassword", airplayPW);

            JSONObject jsonObj = new JSONObject();
            jsonObj.put("call", "channelConfig.set");
            jsonObj.put("arg", argObj);

            jsonResult = jsonObj.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        sendData(hostIp, hostPort, ContentType, jsonResult, currentHost);

    }

    public static void getChannelConfigInfo(int position, String hostIp,
                                            int hostPort, String ContentType, SearchHostInfo currentHost) {
        socket = IxredorSocket.getInstance().getSocket();
        String jsonResult = "";
        try {

            JSONObject argObj = new JSONObject();

            JSONObject jsonObj = new JSONObject();
            jsonObj.put("call", "channelConfig.info");
            // position is sent as a string in "to", and the request has no arg.
            jsonObj.put("to", String.valueOf(position));

            jsonResult = jsonObj.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The ContentType parameter is not used here; "00" is always sent.
        sendData(hostIp, hostPort, "00", jsonResult, currentHost);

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

}
