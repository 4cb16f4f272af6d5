package cn.ixredor.remotecontrol.common;

import android.util.Log;
import cn.ixredor.remotecontrol.network.DeviceInfo;
import cn.ixredor.remotecontrol.network.SearchHostInfo;
import cn.ixredor.remotecontrol.network.UDPTool;
import cn.ixredor.remotecontrol.network.IxredorSocket;

import java.io.UnsupportedEncodingException;
import java.net.DatagramSocket;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static builders for host requests. Each builds a JSON object with "call", usually "tag" "001",
 * and "arg". The result is either passed to sendData or, in getRemoteCmd, getAirRemoteCmd and
 * generateSetDiyDeviceInfo, wrapped in a hex frame and returned as text.
 */
public class CommandUtils {

    /**
     * Overwritten on every call by each method in this class; it holds the socket last fetched by
     * any of them.
     */
    public static DatagramSocket socket;



    /**
     * 名称：delButton
     * 描述：删除红外按钮
     */
    public static void delButton(final String hostIp,final int hostPort,final String address,final String remoteId,final int keyId, final SearchHostInfo currentHost) {
        // Every method here re-reads the IxredorSocket instance into the shared static field before
        // building its request.
        socket = IxredorSocket.getInstance().getSocket();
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
     * 名称：setRemote
     * 描述：修改红外按钮设置  普通按钮
     */
    public static void setRemote(final String hostIp,final int hostPort,final String address,final String remoteId, final int keyId, final String name,final int cmdArg,final  String codeHex,final SearchHostInfo currentHost) {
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
            // codeHex is left out of the request when it is empty. A null codeHex throws
            // NullPointerException, which the JSONException catch does not handle, so nothing is
            // sent.
            if (codeHex.length()>0){
                arg.put("codeHex", codeHex);
            }
            jsonObj.put("arg", arg);
            jsonResult = jsonObj.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendData(hostIp,hostPort,address,jsonResult,currentHost);
    }

    /**
     * 名称：setAirRemote
     * 描述：修改红外按钮设置  空调遥控器
     */
    public static void setAirRemote(final String hostIp,final int hostPort,final String address,final String remoteId, final int keyId, final String name,final int cmdArg,final String codeHex,final int power,final int temperature,final int windRate,final int windDirection,final int autoWind,final int mode,final int curKey,final SearchHostInfo currentHost) {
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
            // Same rule as setRemote: an empty codeHex is omitted and a null one throws before
            // sending.
            if (codeHex.length()>0){
                arg.put("codeHex", codeHex);
            }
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
        String wifiApListCallStr = cmd + address + lenHexStr.toUpperCase();

        String sendMsg = null;
        try {
            byte[] wifiApListCallByte = StringUtils.hexStringToByte(wifiApListCallStr);
            // UTF-8 is a charset every Java platform must support, so this catch is not reached in
            // practice and sendMsg is not left null.
            byte[] wifiApListCallJsonByte = jsonResult.getBytes("UTF-8");
            // The checksum covers the header bytes and the JSON bytes together. It must be
            // computed after both are final. byteMerger keeps the order header, JSON, checksum, so
            // the checksum goes last.
            byte[] checkSumByte = StringUtils.checkSumByte(wifiApListCallByte, wifiApListCallJsonByte);

            byte[] sendMsgBuff = StringUtils.byteMerger(wifiApListCallByte, wifiApListCallJsonByte, checkSumByte);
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
        String wifiApListCallStr = cmd + address + lenHexStr.toUpperCase();

        String sendMsg = null;
        try {
            byte[] wifiApListCallByte = StringUtils.hexStringToByte(wifiApListCallStr);
            byte[] wifiApListCallJsonByte = jsonResult.getBytes("UTF-8");
            byte[] checkSumByte = StringUtils.checkSumByte(wifiApListCallByte, wifiApListCallJsonByte);

            byte[] sendMsgBuff = StringUtils.byteMerger(wifiApListCallByte, wifiApListCallJsonByte, checkSumByte);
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
        socket = IxredorSocket.getInstance().getSocket();
        final int size = deviceArray.size();
        String jsonResult = "";
        try {
            JSONArray deviceList =new JSONArray();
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
            // sending.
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
     * 名称：getDiyDeviceInfo
     * 描述：获取diy设备信息
     * @param address 设备地址
     */
    public static void getDiyDeviceInfo(final String address,final DeviceInfo device, final SearchHostInfo currentHost){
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
        String wifiApListCallStr = cmd + address + lenHexStr.toUpperCase();

        String sendMsg = null;
        try {
            byte[] wifiApListCallByte = StringUtils.hexStringToByte(wifiApListCallStr);
            byte[] wifiApListCallJsonByte = jsonResult.getBytes("UTF-8");
            byte[] checkSumByte = StringUtils.checkSumByte(wifiApListCallByte, wifiApListCallJsonByte);

            byte[] sendMsgBuff = StringUtils.byteMerger(wifiApListCallByte, wifiApListCallJsonByte, checkSumByte);
            sendMsg = UDPTool.toHexString(sendMsgBuff, sendMsgBuff.length).toUpperCase();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return sendMsg;
    }

}
