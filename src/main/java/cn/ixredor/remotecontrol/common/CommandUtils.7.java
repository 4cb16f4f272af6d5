package cn.ixredor.remotecontrol.common;
import android.util.Log;

import cn.ixredor.remotecontrol.IxredorApplication;
import cn.ixredor.remotecontrol.network.SearchHostInfo;
import cn.ixredor.remotecontrol.network.IxredorSocket;
import cn.ixredor.remotecontrol.tcpclient.TcpEngine;
import java.net.DatagramSocket;
import org.json.JSONException;
import org.json.JSONObject;

public class CommandUtils {
    public static DatagramSocket socket;

    public static String username = null;
    public static String password = null;

    private static TcpEngine tcpEngine;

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

    private static byte[] byteBuffer;

    public static void setTCPSocketInfo(IxredorApplication mApplication){

        //建立与服务器TCP协议连接的socket对象
        tcpEngine = TcpEngine.getInstance(mApplication);

        //启动线程,监听收到的消息
        tcpEngine.receiveThread(tcpEngine);
        //心跳包的接收发送
        tcpEngine.handThread(tcpEngine);

    }

    //使用用户名注册
    public static void registerWithUserName(String user, String pw, String vetify) {
        String serial = initUUID();
        try {
            JSONObject argObj = new JSONObject();
            argObj.put("user", user);
            argObj.put("password", StringUtils.str2HexStr(pw));
            argObj.put("phone", user);
            argObj.put("authCode", vetify);
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("from", "c." + serial);
            jsonObj.put("to", "SERVER");
            jsonObj.put("call", "user.register");
            jsonObj.put("arg", argObj);

            byte[] byteBufferJson = jsonObj.toString().getBytes("UTF-8");
            String lenHexStr = Integer.toHexString(byteBufferJson.length);
            if(lenHexStr.length() == 1){
                lenHexStr = "000" + lenHexStr;
            }else if(lenHexStr.length() == 2){
                lenHexStr = "00" + lenHexStr;
            }else if(lenHexStr.length() == 3){
                lenHexStr = "0" + lenHexStr;
            }

            byte[] byteBufferLength = StringUtils.hexStringToByte(lenHexStr.toUpperCase());
            byteBuffer = StringUtils.byteMerger3(byteBufferLength,byteBufferJson);
            //发送TCP协议相关的数据
            if (tcpEngine.tcpSocket == null) {
                tcpEngine.buildSocket();
            } else {
                tcpEngine.tcpSocket.sendData(byteBuffer, byteBuffer.length);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //向服务器请求验证码
    public static void getVerifyCodeWithPhoneNum(String phoneNum) {
        String serial = initUUID();
        try {
            JSONObject argObj = new JSONObject();
            argObj.put("phone", phoneNum);
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("from", "c." + serial);
            jsonObj.put("to", "SERVER");
            jsonObj.put("call", "user.authCode");
            jsonObj.put("arg", argObj);

            byte[] byteBufferJson = jsonObj.toString().getBytes("UTF-8");
            String lenHexStr = Integer.toHexString(byteBufferJson.length);
            if(lenHexStr.length() == 1){
                lenHexStr = "000" + lenHexStr;
            }else if(lenHexStr.length() == 2){
                lenHexStr = "00" + lenHexStr;
            }else if(lenHexStr.length() == 3){
                lenHexStr = "0" + lenHexStr;
            }

            byte[] byteBufferLength = StringUtils.hexStringToByte(lenHexStr.toUpperCase());
            byteBuffer = StringUtils.byteMerger3(byteBufferLength,byteBufferJson);
            //发送TCP协议相关的数据
            if (tcpEngine.tcpSocket == null) {
                tcpEngine.buildSocket();
            } else {
                tcpEngine.tcpSocket.sendData(byteBuffer, byteBuffer.length);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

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

    public static void controlAllSmart(int type, int group, int action, SearchHostInfo currentHost){
        socket = IxredorSocket.getInstance().getSocket();
        String jsonResult = "";
        try {
            JSONObject argObj = new JSONObject();
            argObj.put("type", type);
            argObj.put("group", group);
            argObj.put("action", action);
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("call", "smart.controlAll");
            jsonObj.put("arg", argObj);
            jsonResult = jsonObj.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        //发送UDP消息
        sendData(currentHost.getHostIp(), CommConst.SERVER_PORT, "00", jsonResult, currentHost);
    }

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

    public static void testLinkRemote(){
        String serial = initUUID();
        Log.d("CommandUtils", "serial： " + serial);
        try {
            JSONObject argObj = new JSONObject();
            argObj.put("needNotify", true);
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("from", "c." + serial);
            jsonObj.put("to", "SERVER");
            jsonObj.put("call", "remote.live");
            jsonObj.put("arg", argObj);
            //发送TCP协议json数据之前，将json对象先转换为字节数组+字节数组长度表示
            byte[] byteBufferJson = jsonObj.toString().getBytes("UTF-8");
            String lenHexStr = Integer.toHexString(byteBufferJson.length);
            if(lenHexStr.length() == 1){
                lenHexStr = "000" + lenHexStr;
            }else if(lenHexStr.length() == 2){
                lenHexStr = "00" + lenHexStr;
            }else if(lenHexStr.length() == 3){
                lenHexStr = "0" + lenHexStr;
            }
            Log.v("CommandUtils","lenHexStr： " + lenHexStr);
            byte[] byteBufferLength = StringUtils.hexStringToByte(lenHexStr.toUpperCase());
            byteBuffer = StringUtils.byteMerger3(byteBufferLength,byteBufferJson);
            //发送TCP协议相关的数据
            if (tcpEngine.tcpSocket == null) {
                tcpEngine.buildSocket();
            } else {
                tcpEngine.tcpSocket.sendData(byteBuffer, byteBuffer.length);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //使用用户名登录
    public static void loginWithUserName(String user, String pw) {
        username = user;
        password = pw;
        String serial = initUUID();
        try {
            JSONObject argObj = new JSONObject();
            argObj.put("user", user);
            argObj.put("password", StringUtils.str2HexStr(pw));
            argObj.put("deviceTokens", IxredorApplication.getDeviceToken());
            argObj.put("os", "ANDROID");
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("from", "c." + serial);
            jsonObj.put("to", "SERVER");
            jsonObj.put("call", "user.login");
            jsonObj.put("arg", argObj);

            byte[] byteBufferJson = jsonObj.toString().getBytes("UTF-8");
            String lenHexStr = Integer.toHexString(byteBufferJson.length);
            if(lenHexStr.length() == 1){
                lenHexStr = "000" + lenHexStr;
            }else if(lenHexStr.length() == 2){
                lenHexStr = "00" + lenHexStr;
            }else if(lenHexStr.length() == 3){
                lenHexStr = "0" + lenHexStr;
            }

            byte[] byteBufferLength = StringUtils.hexStringToByte(lenHexStr.toUpperCase());
            byteBuffer = StringUtils.byteMerger3(byteBufferLength,byteBufferJson);
            //发送TCP协议相关的数据
            if (tcpEngine.tcpSocket == null) {
                tcpEngine.buildSocket();
            } else {
                tcpEngine.tcpSocket.sendData(byteBuffer, byteBuffer.length);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void autoLogin() {
        if(username != null && password != null)
        {
            String serial = initUUID();
            try {
                JSONObject argObj = new JSONObject();
                argObj.put("user", username);
                argObj.put("password", StringUtils.str2HexStr(password));
                argObj.put("deviceTokens", IxredorApplication.getDeviceToken());
                argObj.put("os", "ANDROID");
                JSONObject jsonObj = new JSONObject();
                jsonObj.put("from", "c." + serial);
                jsonObj.put("to", "SERVER");
                jsonObj.put("call", "user.login");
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
                //发送TCP协议相关的数据
                if (tcpEngine.tcpSocket == null) {
                    tcpEngine.buildSocket();
                } else {
                    tcpEngine.tcpSocket.sendData(byteBuffer, byteBuffer.length);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void loginOut() {
        String serial = initUUID();
        try {
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("from", "c." + serial);
            jsonObj.put("to", "SERVER");
            jsonObj.put("call", "user.logout");

            byte[] byteBufferJson = jsonObj.toString().getBytes("UTF-8");
            String lenHexStr = Integer.toHexString(byteBufferJson.length);
            if(lenHexStr.length() == 1){
                lenHexStr = "000" + lenHexStr;
            }else if(lenHexStr.length() == 2){
                lenHexStr = "00" + lenHexStr;
            }else if(lenHexStr.length() == 3){
                lenHexStr = "0" + lenHexStr;
            }

            byte[] byteBufferLength = StringUtils.hexStringToByte(lenHexStr.toUpperCase());
            byteBuffer = StringUtils.byteMerger3(byteBufferLength,byteBufferJson);
            //发送TCP协议相关的数据
            if (tcpEngine.tcpSocket == null) {
                tcpEngine.buildSocket();
            } else {
                tcpEngine.tcpSocket.sendData(byteBuffer, byteBuffer.length);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void getAccessToken(){
        String serial = initUUID();
        try {
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("from", "c." + serial);
            jsonObj.put("to", "SERVER");
            jsonObj.put("call", "camera.token");

            byte[] byteBufferJson = jsonObj.toString().getBytes("UTF-8");
            String lenHexStr = Integer.toHexString(byteBufferJson.length);
            if(lenHexStr.length() == 1){
                lenHexStr = "000" + lenHexStr;
            }else if(lenHexStr.length() == 2){
                lenHexStr = "00" + lenHexStr;
            }else if(lenHexStr.length() == 3){
                lenHexStr = "0" + lenHexStr;
            }

            byte[] byteBufferLength = StringUtils.hexStringToByte(lenHexStr.toUpperCase());
            byteBuffer = StringUtils.byteMerger3(byteBufferLength,byteBufferJson);
            //发送TCP协议相关的数据
            if (tcpEngine.tcpSocket == null) {
                tcpEngine.buildSocket();
            } else {
                tcpEngine.tcpSocket.sendData(byteBuffer, byteBuffer.length);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
