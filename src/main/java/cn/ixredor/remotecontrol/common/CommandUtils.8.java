package cn.ixredor.remotecontrol.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import cn.ixredor.remotecontrol.IxredorApplication;
import cn.ixredor.remotecontrol.network.SearchHostInfo;
import cn.ixredor.remotecontrol.network.UDPTool;
import cn.ixredor.remotecontrol.network.IxredorSocket;
import cn.ixredor.remotecontrol.tcpclient.HostTcpBean;
import cn.ixredor.remotecontrol.tcpclient.TcpEngine;
import java.net.DatagramSocket;
import java.util.Iterator;
import java.util.UUID;
import org.json.JSONException;
import org.json.JSONObject;

public class CommandUtils {


    private static String sUuid;

    private static TcpEngine tcpEngine;

    private static byte[] byteBuffer;

    public static String hostIp;

    public static DatagramSocket socket;

    public static void bindCameraWithDeviceSerial(String deviceSerial) {
        String serial = initUUID();
        try {
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("from", "c." + serial);
            jsonObj.put("to", "SERVER");
            jsonObj.put("call", "camera.bind");
            JSONObject arg = new JSONObject();
            arg.put("deviceSerial", deviceSerial);
            jsonObj.put("arg", arg);
            byte[] byteBufferJson = jsonObj.toString().getBytes("UTF-8");
            String lenHexStr = Integer.toHexString(byteBufferJson.length);
            if (lenHexStr.length() == 1) {
                lenHexStr = "000" + lenHexStr;
            } else if (lenHexStr.length() == 2) {
                lenHexStr = "00" + lenHexStr;
            } else if (lenHexStr.length() == 3) {
                lenHexStr = "0" + lenHexStr;
            }
            byte[] byteBufferLength = StringUtils.hexStringToByte(lenHexStr.toUpperCase());
            byteBuffer = StringUtils.byteMerger3(byteBufferLength, byteBufferJson);

            if (tcpEngine.tcpSocket == null) {
                tcpEngine.buildSocket();
            } else {
                tcpEngine.tcpSocket.sendData(byteBuffer, byteBuffer.length);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void unbindCameraWithDeviceSerial(String deviceSerial) {
        String serial = initUUID();
        try {
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("from", "c." + serial);
            jsonObj.put("to", "SERVER");
            jsonObj.put("call", "camera.unbind");
            JSONObject arg = new JSONObject();
            arg.put("deviceSerial", deviceSerial);
            jsonObj.put("arg", arg);
            byte[] byteBufferJson = jsonObj.toString().getBytes("UTF-8");
            String lenHexStr = Integer.toHexString(byteBufferJson.length);
            if (lenHexStr.length() == 1) {
                lenHexStr = "000" + lenHexStr;
            } else if (lenHexStr.length() == 2) {
                lenHexStr = "00" + lenHexStr;
            } else if (lenHexStr.length() == 3) {
                lenHexStr = "0" + lenHexStr;
            }
            byte[] byteBufferLength = StringUtils.hexStringToByte(lenHexStr.toUpperCase());
            byteBuffer = StringUtils.byteMerger3(byteBufferLength, byteBufferJson);

            if (tcpEngine.tcpSocket == null) {
                tcpEngine.buildSocket();
            } else {
                tcpEngine.tcpSocket.sendData(byteBuffer, byteBuffer.length);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void getUserInfo() {
        String serial = initUUID();
        try {
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("from", "c." + serial);
            jsonObj.put("to", "SERVER");
            jsonObj.put("call", "user.info");
            byte[] byteBufferJson = jsonObj.toString().getBytes("UTF-8");
            String lenHexStr = Integer.toHexString(byteBufferJson.length);
            if (lenHexStr.length() == 1) {
                lenHexStr = "000" + lenHexStr;
            } else if (lenHexStr.length() == 2) {
                lenHexStr = "00" + lenHexStr;
            } else if (lenHexStr.length() == 3) {
                lenHexStr = "0" + lenHexStr;
            }
            byte[] byteBufferLength = StringUtils.hexStringToByte(lenHexStr.toUpperCase());
            byteBuffer = StringUtils.byteMerger3(byteBufferLength, byteBufferJson);

            if (tcpEngine.tcpSocket == null) {
                tcpEngine.buildSocket();
            } else {
                tcpEngine.tcpSocket.sendData(byteBuffer, byteBuffer.length);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void shareDevice(String deviceUuid, String user) {
        String serial = initUUID();
        try {
            JSONObject arg = new JSONObject();
            arg.put("deviceUuid", deviceUuid);
            arg.put("user", user);

            JSONObject jsonObj = new JSONObject();
            jsonObj.put("from", "c." + serial);
            jsonObj.put("to", "SERVER");
            jsonObj.put("call", "device.share");
            jsonObj.put("arg", arg);
            byte[] byteBufferJson = jsonObj.toString().getBytes("UTF-8");
            String lenHexStr = Integer.toHexString(byteBufferJson.length);
            if (lenHexStr.length() == 1) {
                lenHexStr = "000" + lenHexStr;
            } else if (lenHexStr.length() == 2) {
                lenHexStr = "00" + lenHexStr;
            } else if (lenHexStr.length() == 3) {
                lenHexStr = "0" + lenHexStr;
            }
            byte[] byteBufferLength = StringUtils.hexStringToByte(lenHexStr.toUpperCase());
            byteBuffer = StringUtils.byteMerger3(byteBufferLength, byteBufferJson);

            if (tcpEngine.tcpSocket == null) {
                tcpEngine.buildSocket();
            } else {
                tcpEngine.tcpSocket.sendData(byteBuffer, byteBuffer.length);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void unshareDevice(String deviceUuid, String user) {
        String serial = initUUID();
        try {
            JSONObject arg = new JSONObject();
            arg.put("deviceUuid", deviceUuid);
            arg.put("user", user);

            JSONObject jsonObj = new JSONObject();
            jsonObj.put("from", "c." + serial);
            jsonObj.put("to", "SERVER");
            jsonObj.put("call", "device.unshare");
            jsonObj.put("arg", arg);
            byte[] byteBufferJson = jsonObj.toString().getBytes("UTF-8");
            String lenHexStr = Integer.toHexString(byteBufferJson.length);
            if (lenHexStr.length() == 1) {
                lenHexStr = "000" + lenHexStr;
            } else if (lenHexStr.length() == 2) {
                lenHexStr = "00" + lenHexStr;
            } else if (lenHexStr.length() == 3) {
                lenHexStr = "0" + lenHexStr;
            }
            byte[] byteBufferLength = StringUtils.hexStringToByte(lenHexStr.toUpperCase());
            byteBuffer = StringUtils.byteMerger3(byteBufferLength, byteBufferJson);

            if (tcpEngine.tcpSocket == null) {
                tcpEngine.buildSocket();
            } else {
                tcpEngine.tcpSocket.sendData(byteBuffer, byteBuffer.length);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void deviceShareInfo(String deviceUuid) {
        String serial = initUUID();
        try {
            JSONObject arg = new JSONObject();
            arg.put("deviceUuid", deviceUuid);

            JSONObject jsonObj = new JSONObject();
            jsonObj.put("from", "c." + serial);
            jsonObj.put("to", "SERVER");
            jsonObj.put("call", "device.shareInfo");
            jsonObj.put("arg", arg);
            byte[] byteBufferJson = jsonObj.toString().getBytes("UTF-8");
            String lenHexStr = Integer.toHexString(byteBufferJson.length);
            if (lenHexStr.length() == 1) {
                lenHexStr = "000" + lenHexStr;
            } else if (lenHexStr.length() == 2) {
                lenHexStr = "00" + lenHexStr;
            } else if (lenHexStr.length() == 3) {
                lenHexStr = "0" + lenHexStr;
            }
            byte[] byteBufferLength = StringUtils.hexStringToByte(lenHexStr.toUpperCase());
            byteBuffer = StringUtils.byteMerger3(byteBufferLength, byteBufferJson);

            if (tcpEngine.tcpSocket == null) {
                tcpEngine.buildSocket();
            } else {
                tcpEngine.tcpSocket.sendData(byteBuffer, byteBuffer.length);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void updatePassword(String oldPw, String newPw, String verify, String user) {
        String serial = initUUID();
        try {
            JSONObject argObj = new JSONObject();
            if (oldPw.length() > 0) {
                argObj.put("password", StringUtils.str2HexStr(oldPw));
            }
            argObj.put("newPassword", StringUtils.str2HexStr(newPw));
            if (verify.length() > 0) {
                argObj.put("authCode", verify);
            }
            if (user.length() > 0) {
                argObj.put("user", user);
            }

            JSONObject jsonObj = new JSONObject();
            jsonObj.put("from", "c." + serial);
            jsonObj.put("to", "SERVER");
            jsonObj.put("call", "user.updatePassword");
            jsonObj.put("arg", argObj);
            byte[] byteBufferJson = jsonObj.toString().getBytes("UTF-8");
            String lenHexStr = Integer.toHexString(byteBufferJson.length);
            if (lenHexStr.length() == 1) {
                lenHexStr = "000" + lenHexStr;
            } else if (lenHexStr.length() == 2) {
                lenHexStr = "00" + lenHexStr;
            } else if (lenHexStr.length() == 3) {
                lenHexStr = "0" + lenHexStr;
            }
            byte[] byteBufferLength = StringUtils.hexStringToByte(lenHexStr.toUpperCase());
            byteBuffer = StringUtils.byteMerger3(byteBufferLength, byteBufferJson);

            if (tcpEngine.tcpSocket == null) {
                tcpEngine.buildSocket();
            } else {
                tcpEngine.tcpSocket.sendData(byteBuffer, byteBuffer.length);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void bindWithDeviceUuid(String uuid) {
        String serial = initUUID();
        try {
            JSONObject argObj = new JSONObject();
            argObj.put("deviceUuid", uuid);

            JSONObject jsonObj = new JSONObject();
            jsonObj.put("from", "c." + serial);
            jsonObj.put("to", "SERVER");
            jsonObj.put("call", "user.bind");
            jsonObj.put("arg", argObj);
            byte[] byteBufferJson = jsonObj.toString().getBytes("UTF-8");
            String lenHexStr = Integer.toHexString(byteBufferJson.length);
            if (lenHexStr.length() == 1) {
                lenHexStr = "000" + lenHexStr;
            } else if (lenHexStr.length() == 2) {
                lenHexStr = "00" + lenHexStr;
            } else if (lenHexStr.length() == 3) {
                lenHexStr = "0" + lenHexStr;
            }
            byte[] byteBufferLength = StringUtils.hexStringToByte(lenHexStr.toUpperCase());
            byteBuffer = StringUtils.byteMerger3(byteBufferLength, byteBufferJson);

            if (tcpEngine.tcpSocket == null) {
                tcpEngine.buildSocket();
            } else {
                tcpEngine.tcpSocket.sendData(byteBuffer, byteBuffer.length);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void unbindWithDeviceUuid(String uuid) {
        String serial = initUUID();
        try {
            JSONObject argObj = new JSONObject();
            argObj.put("deviceUuid", uuid);

            JSONObject jsonObj = new JSONObject();
            jsonObj.put("from", "c." + serial);
            jsonObj.put("to", "SERVER");
            jsonObj.put("call", "user.unbind");
            jsonObj.put("arg", argObj);
            byte[] byteBufferJson = jsonObj.toString().getBytes("UTF-8");
            String lenHexStr = Integer.toHexString(byteBufferJson.length);
            if (lenHexStr.length() == 1) {
                lenHexStr = "000" + lenHexStr;
            } else if (lenHexStr.length() == 2) {
                lenHexStr = "00" + lenHexStr;
            } else if (lenHexStr.length() == 3) {
                lenHexStr = "0" + lenHexStr;
            }
            byte[] byteBufferLength = StringUtils.hexStringToByte(lenHexStr.toUpperCase());
            byteBuffer = StringUtils.byteMerger3(byteBufferLength, byteBufferJson);

            if (tcpEngine.tcpSocket == null) {
                tcpEngine.buildSocket();
            } else {
                tcpEngine.tcpSocket.sendData(byteBuffer, byteBuffer.length);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String initUUID() {
        return !TextUtils.isEmpty(sUuid) ? sUuid : getUUid();
    }

    private static String getUUid() {
        if (TextUtils.equals(Build.SERIAL, Build.UNKNOWN) || TextUtils.isEmpty(Build.SERIAL)) {
            SharedPreferences sp = IxredorApplication.getAppContext().getSharedPreferences(
                    "IXREDOR", Context.MODE_PRIVATE);
            sUuid = sp.getString("DeviceId", null);
            if (TextUtils.isEmpty(sUuid)) {
                sUuid = UUID.randomUUID().toString();
                if (CommonParam.ISJSB){
                    sUuid += "jsb";
                }else {
                    sUuid = sUuid + "yoodar";
                }
                sp.edit().putString("DeviceId", sUuid).commit();
            }

        } else {
            if (CommonParam.ISJSB){
                sUuid = Build.SERIAL + "jsb";
            }else {
                sUuid = Build.SERIAL + "yoodar";
            }
        }
        return sUuid;
    }

    public static void sendRemoteControl(String cmd, String uuid) {
        String serial = initUUID();
        try {
            JSONObject jsonObj = new JSONObject();
            JSONObject argObj = new JSONObject();
            argObj.put("protocol", "yd");
            argObj.put("codec", "hex");
            argObj.put("cmd", cmd);
            jsonObj.put("from", "c." + serial);
            jsonObj.put("to", uuid);
            jsonObj.put("call", "remote.control");
            jsonObj.put("arg", argObj);
            byte[] byteBufferJson = jsonObj.toString().getBytes("UTF-8");
            String lenHexStr = Integer.toHexString(byteBufferJson.length);
            if (lenHexStr.length() == 1) {
                lenHexStr = "000" + lenHexStr;
            } else if (lenHexStr.length() == 2) {
                lenHexStr = "00" + lenHexStr;
            } else if (lenHexStr.length() == 3) {
                lenHexStr = "0" + lenHexStr;
            }
            byte[] byteBufferLength = StringUtils.hexStringToByte(lenHexStr.toUpperCase());
            byte[] byteBuffer = StringUtils.byteMerger3(byteBufferLength, byteBufferJson);

            if (tcpEngine.tcpSocket == null) {
                tcpEngine.buildSocket();
            } else {
                tcpEngine.tcpSocket.sendData(byteBuffer, byteBuffer.length);
                if (!cmd.substring(0, 2).equalsIgnoreCase("CF")) {
                    Log.e("---tcp协议内容", "SendData : " + new String(byteBuffer,"UTF-8"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public static void changePassword(String oldPsw, String newPsw, String address, SearchHostInfo currentHost) {
        socket = IxredorSocket.getInstance().getSocket();
        String jsonResult = "";
        String serial = initUUID();
        try {
            JSONObject jsonObj = new JSONObject();
            JSONObject arg = new JSONObject();
            arg.put("uuid", serial);
            arg.put("oldPW", oldPsw);
            arg.put("newPW", newPsw);
            jsonObj.put("call", "system.updatePassword");
            jsonObj.put("tag", "001");
            jsonObj.put("arg", arg);
            jsonResult = jsonObj.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendData(hostIp, CommConst.SERVER_PORT, address, jsonResult, currentHost);
    }

    public static void set3rdUniqueId(String trdUniqueId, String address, SearchHostInfo currentHost) {
        socket = IxredorSocket.getInstance().getSocket();
        String jsonResult = "";
        initUUID();
        try {
            JSONObject jsonObj = new JSONObject();
            JSONObject arg = new JSONObject();
            arg.put("3rdUniqueId", trdUniqueId);
            jsonObj.put("call", "channel.setConfig");
            jsonObj.put("arg", arg);
            jsonResult = jsonObj.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendData(currentHost.getHostIp(), currentHost.getHostPort(), address, jsonResult, currentHost);
    }

    public static void getChannelConfigInfo(String address, SearchHostInfo currentHost) {
        socket= IxredorSocket.getInstance().getSocket();
        String jsonResult = "";
        initUUID();
        try {
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("call", "channel.configInfo");
            jsonResult = jsonObj.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendData(currentHost.getHostIp(), currentHost.getHostPort(), address, jsonResult, currentHost);
    }

    public static void setHostTCPSocketInfo(IxredorApplication mApplication) {
        tcpEngine = TcpEngine.getInstance(mApplication);
        tcpEngine.receiveThread(tcpEngine);
        tcpEngine.handThread(tcpEngine);

    }


    public static boolean sendHostRemoteControl(byte[] byteBufferJson, String uuid, String hostIp) {
        if (tcpEngine != null) {
            Iterator iterator = tcpEngine.mHostTcpBeans.iterator();
            // 获取tcp消息列表
            while (iterator.hasNext()) {
                // 获取指令消息信息
                HostTcpBean hostTcpBean = (HostTcpBean) iterator.next();
                if (hostTcpBean.hostIp != null && hostTcpBean.hostIp.equalsIgnoreCase(hostIp) && 1 == hostTcpBean.isOpen) {
                    if (null != hostTcpBean.mHostTcpSocket) {

                        String lenHexStr = Integer.toHexString(byteBufferJson.length);
                        if (lenHexStr.length() == 1) {
                            lenHexStr = "000" + lenHexStr;
                        } else if (lenHexStr.length() == 2) {
                            lenHexStr = "00" + lenHexStr;
                        } else if (lenHexStr.length() == 3) {
                            lenHexStr = "0" + lenHexStr;
                        }
                        byte[] byteBufferLength = StringUtils.hexStringToByte(lenHexStr.toUpperCase());
                        byte[] bytes = StringUtils.byteMerger3(byteBufferLength, byteBufferJson);
                        Log.v("CommandUtils", "sendHostRemoteControl1;lenHexStr： " + lenHexStr);
                        Log.v("CommandUtils", "sendHostRemoteControl1;byteBufferLength： "+byteBufferLength.length);

                        Log.v("CommandUtils", "sendHostRemoteControl1;bytes： "+bytes.length);

                        if (hostTcpBean.mHostTcpSocket.isConnected()) {
                            hostTcpBean.mHostTcpSocket.sendData(bytes, bytes.length);

                            String cmd = UDPTool.toHexString(byteBufferJson, byteBufferJson.length).toUpperCase();
                            Log.e("CommandUtils", "sendHostRemoteControl1 : ---hostTcpBean.hostIp---" + hostTcpBean.hostIp + "----hostTcpBean.hostPort----" + hostTcpBean.hostPort + "---cmd---" + cmd);
                            if (!cmd.substring(0, 2).equalsIgnoreCase("CF")) {
                                Log.e("---hosttcp协议内容1", "SendData : "+cmd);
                            }
                        } else {
                            return false;
                        }
                    }

                    return true;
                }
            }
        }
        return false;
    }

}
