package cn.ixredor.jsb.fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import cn.ixredor.jsb.CameraActivity3;
import cn.ixredor.jsb.R;
import cn.ixredor.jsb.IxredorApplication;
import cn.ixredor.jsb.common.CommConst;
import cn.ixredor.jsb.common.CommandUtils;
import cn.ixredor.jsb.common.GetBroadAddress;
import cn.ixredor.jsb.common.StringUtils;
import cn.ixredor.jsb.common.ToastUtils;
import cn.ixredor.jsb.common.UnderstanderNode;
import cn.ixredor.jsb.common.Utils;
import cn.ixredor.jsb.common.IxredorVoiceUtils;
import cn.ixredor.jsb.json.RemoteNode;
import cn.ixredor.jsb.json.RemoteNodeAck;
import cn.ixredor.jsb.mode.AllCloseModel;
import cn.ixredor.jsb.mode.AllOpenModel;
import cn.ixredor.jsb.mode.SearchHostModel;
import cn.ixredor.jsb.network.Constant;
import cn.ixredor.jsb.network.DeviceInfo;
import cn.ixredor.jsb.network.SearchHostInfo;
import cn.ixredor.jsb.network.IxredorSocket;
import cn.ixredor.jsb.network.IxredorTimeTask;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.DatagramSocket;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This dialog handles the voice assistant's follow-up choices: doorbell, device and scene pickers.
 * It also searches for LAN hosts and handles host replies and network-change broadcasts.
 */
public class AIUIFragment extends DialogFragment implements View.OnClickListener {

    private static String TAG = AIUIFragment.class.getSimpleName();
    private IxredorApplication application;
    private DatagramSocket socket;
    private ArrayList<SearchHostInfo> cameraList = new ArrayList<SearchHostInfo>();
    private List<DeviceInfo> remoteDevices = new ArrayList<>();
    private List<RemoteNode> remoteNodes = new ArrayList<>();
    private ProgressDialog mDialog;
    private String hostMachineIP;
    private boolean isConnectedAIUI = false;
    private UnderstanderNode tmpRandomNode = null;
    private SearchHostModel searchhost;
    private IxredorTimeTask timeTask;
    private String backIp;
    private int backChannelId;


    private void dialogCameraList() {
        final String items[] = new String[cameraList.size()];
        for (int i = 0; i < cameraList.size(); i++) {
            items[i] = cameraList.get(i).getHostName();
        }
        final AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), AlertDialog.THEME_HOLO_LIGHT);
        builder.setTitle("请选择门铃");
        // The clicked index selects both the shown name and the entry in cameraList, so cameraList
        // must not change while the dialog is open.
        builder.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Toast.makeText(getContext(), items[which], Toast.LENGTH_SHORT).show();

                if (tmpRandomNode != null) {
                    tmpRandomNode.setAnswer("您选择了" + cameraList.get(which).getHostName());
                }
                refreshListView();

                SearchHostInfo info = cameraList.get(which);
                final Intent intent = new Intent(getContext(), CameraActivity3.class);
                Bundle bundle = new Bundle();
                // CameraActivity3 receives the chosen host as a Parcelable under the key "host".
                bundle.putParcelable("host", info);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                tmpRandomNode.setAnswer("您没有选择门铃");
                Toast.makeText(getContext(), "确定", Toast.LENGTH_SHORT).show();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }
    private void dialogDeviceList(final String service, final String intent, final String data) {
        final String items[] = new String[application.zkHostInfo.deviceInfos.size()];
        for (int i = 0; i < application.zkHostInfo.deviceInfos.size(); i++) {
            items[i] = application.zkHostInfo.deviceInfos.get(i).getDeviceName();
        }
        final AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), AlertDialog.THEME_HOLO_LIGHT);
        builder.setTitle("请选择设备");
        // The clicked index is used again on zkHostInfo.deviceInfos, which must keep the order and
        // size it had when items was built.
        builder.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Toast.makeText(getContext(), items[which], Toast.LENGTH_SHORT).show();

                // The command is sent before the spoken answer is updated and the list refreshed.
                IxredorVoiceUtils.createZKProtocol2(service, intent, data, application.zkHostInfo.deviceInfos.get(which));
                tmpRandomNode.setAnswer("您选择了" + application.zkHostInfo.deviceInfos.get(which).getDeviceName());
                refreshListView();

            }
        });
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                tmpRandomNode.setAnswer("您没有选择设备");
                Toast.makeText(getContext(), "确定", Toast.LENGTH_SHORT).show();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }
    private void dialogSceneList(final String service, final String intent, final String data) {
        final String items[] = new String[application.zkHostInfo.sceneInfos.size()];
        for (int i = 0; i < application.zkHostInfo.sceneInfos.size(); i++) {
            items[i] = application.zkHostInfo.sceneInfos.get(i).getSceneName();
        }
        final AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), AlertDialog.THEME_HOLO_LIGHT);
        builder.setTitle("请选择场景模式");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Toast.makeText(getContext(), items[which], Toast.LENGTH_SHORT).show();

                // The index refers to zkHostInfo.sceneInfos as it was when the dialog was built.
                IxredorVoiceUtils.createZKProtocol2(service, intent, data, application.zkHostInfo.sceneInfos.get(which));
                tmpRandomNode.setAnswer("你选择了" + application.zkHostInfo.sceneInfos.get(which).getSceneName());
                refreshListView();

            }
        });
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                tmpRandomNode.setAnswer("您没有选择场景模式");
                Toast.makeText(getContext(), "确定", Toast.LENGTH_SHORT).show();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }


    /**
     * 关闭加载
     */
    public void cancelDialog() {
        // The dialog is cleared only when it is showing. A dialog that exists but is hidden is
        // kept and reused by dialogShow.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
            mDialog = null;
        }
    }
    /**
     * 显示加载
     */
    public void dialogShow(String msg) {
        // The message is set only when the dialog is created. While a dialog exists, a later msg
        // is not displayed.
        if (mDialog == null) {
            mDialog = new ProgressDialog(getContext());
            mDialog.setMessage(msg);
        }
        mDialog.show();
    }
    public void parseJsonBeMap(String jsonObject) {
        JSONObject obj = null;
        try {
            // The input must hold data.result as an array. On any parse error, weatherList keeps
            // its previous value.
            obj = new JSONObject(jsonObject);
            JSONObject oo = obj.getJSONObject("data");
            JSONArray array = oo.getJSONArray("result");
            ArrayList<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
            for (int i = 0; i < array.length(); i++) {
                Map<String, Object> map1 = new HashMap<>();
                // Missing fields become "" for strings and 0 for weatherType, as optString and
                // optInt return.
                map1.put("date", array.getJSONObject(i).optString("date"));
                map1.put("tempRange", array.getJSONObject(i).optString("tempRange"));
                map1.put("temp", array.getJSONObject(i).optString("temp"));
                map1.put("weather", array.getJSONObject(i).optString("weather"));
                map1.put("weatherType", array.getJSONObject(i).optInt("weatherType"));
                map1.put("wind", array.getJSONObject(i).optString("wind"));
                map1.put("city", array.getJSONObject(i).optString("city"));
                list.add(map1);
            }
            // The whole weather list is replaced rather than merged.
            IxredorApplication.weatherList = list;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public void parseJsonInfareDevice(String json) {
        /**
         * 处理中间
         */
        json = json.substring(8, json.length() - 2);
        json= json.toUpperCase();
        byte[] byteData = null;
        byteData = StringUtils.hexStringToByte(json);
        try {
            json = new String(byteData, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        Gson gson = new Gson();
        // Only payloads containing "remote.list" are parsed. The decoded nodes are merged into
        // remoteNodes, which grows across calls and is not replaced.
        if (json!=null&&json.contains("remote.list")){
            RemoteNodeAck remoteNodeAck= gson.fromJson(json,new TypeToken<RemoteNodeAck>(){}.getType());
            if (remoteNodeAck!=null){
                List<RemoteNode> remoteNodeList=remoteNodeAck.arg.nodesList;
                //遍历从硬件上获取的遥控设备列表
                if (remoteNodeList!=null){
                    for (RemoteNode remoteNode:remoteNodeList){
                        //判断列表里是否存在，不存在，就添加
                        if (!findNode(remoteNode)){
                            remoteNodes.add(remoteNode);
                        }
                    }
                }
            }
        }
    }
    private Boolean findNode(RemoteNode remoteNode) {
        for (RemoteNode r:remoteNodes){
            if (remoteNode.remoteId.equalsIgnoreCase(r.remoteId)){
                return true;
            }
        }
        return false;
    }
    private Boolean findRemoteDeviceInList(DeviceInfo deviceInfo) {
        // The device's obj must be a RemoteNode or null. Any other type fails this cast. A null
        // obj matches nothing, because the check inside the loop skips it.
        RemoteNode remoteNode = (RemoteNode) deviceInfo.getObj();
        for (DeviceInfo d:remoteDevices){
            if (d.getObj()!=null && deviceInfo.getObj()!=null) {
                if ((d.getObj()instanceof RemoteNode)) {
                    RemoteNode r= (RemoteNode) d.getObj();
                    // Two entries match when they share a remoteId and also the same IP when the
                    // host is LAN (isLan 1) or absent. Otherwise they must have the same host
                    // uuid. List entries whose obj is not a RemoteNode are never matches.
                    if (deviceInfo.getHost()!=null ) {
                        if (deviceInfo.getHost().getIsLan()==1){
                            if(r.remoteId.equalsIgnoreCase(remoteNode.remoteId) && deviceInfo.getIp().equalsIgnoreCase(d.getIp())){
                                return true;
                            }
                        }else{
                            if(r.remoteId.equalsIgnoreCase(remoteNode.remoteId)&& deviceInfo.getHost()!=null && deviceInfo.getHost().getUuid()!=null  &&d.getHost()!=null && deviceInfo.getHost().getUuid().equalsIgnoreCase(d.getHost().getUuid())){
                                return true;
                            }
                        }
                    }else {
                        if(r.remoteId.equalsIgnoreCase(remoteNode.remoteId)&&deviceInfo.getIp().equalsIgnoreCase(d.getIp())){
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }
    private class UnderstanderReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Constant.WIFI_SET_RECEIVER.equals(action)) {
                Bundle bundle = intent.getExtras();
                // Any wifiApList payload is fed to the remote-list parser, whatever IP it came
                // from.
                if (bundle.getString("wifiApList") != null )//报文不为空时对其进行json的解析
                {
                    parseJsonInfareDevice(bundle.getString("wifiApList"));
                }
                // Only replies from the currently selected host (IxredorVoiceUtils.hostIp) are
                // wrapped and sent to the handler as message 4.
                if (bundle != null && bundle.containsKey("Ip") && IxredorVoiceUtils.hostIp != null) {
                    if (IxredorVoiceUtils.hostIp.equals(bundle.getString("Ip"))) {
                        if (bundle != null && bundle.containsKey("wifiApList")) {
                            String msg = bundle.getString("wifiApList");
                            Log.e("wifiRecvData", msg);
                            if (bundle.containsKey("Ip")) {
                                backIp = bundle.getString("Ip");
                            }
                            try {
                                if (bundle.containsKey("ChannelId")) {
                                    // A ChannelId of "F" leaves backChannelId unchanged. A
                                    // non-numeric value is caught and also leaves it unchanged.
                                    if (!"F".equalsIgnoreCase(bundle.getString("ChannelId"))) {
                                        backChannelId = Integer.parseInt(bundle.getString("ChannelId"));
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {
                                JSONObject jsonObject = new JSONObject();
                                jsonObject.put("msg", msg);
                                if (backIp!=null){
                                    jsonObject.put("Ip", backIp);
                                }
                                // When ChannelId is present but was "F" or unparsable, the channel
                                // sent is the one kept from an earlier message.
                                if (bundle.getString("ChannelId") != null) {
                                    jsonObject.put("ChannelId", backChannelId);
                                }
                                msg = jsonObject.toString();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // If building the JSON wrapper fails, the raw wifiApList text is sent
                            // instead.
                            if (msg != null) {
                                Message messager = mHandler.obtainMessage(4);
                                messager.obj = msg;
                                mHandler.sendMessage(messager);
                            }
                        }
                    }
                }else if (bundle.containsKey("wifiApList")&&bundle.containsKey("json")){

                    String json= bundle.getString("json");

                    if (json!=null&&json.contains("remote.list")){
                        Message messager = mHandler.obtainMessage(5);
                        messager.setData(bundle);
                        mHandler.sendMessage(messager);
                    }else if (json!=null&&json.contains("button.set")){
                        Message messager = mHandler.obtainMessage(7);
                        messager.setData(bundle);
                        mHandler.sendMessage(messager);
                    }
                }
            } else if (Constant.MUSICINFO_CHANGE.equals(action)) {
                mHandler.sendEmptyMessage(6);
            } else if (ConnectivityManager.CONNECTIVITY_ACTION.equalsIgnoreCase(action)) {
                // Network changes are ignored until isConnectedAIUI is set.
                if (isConnectedAIUI) {
                    Log.d(TAG, "网络连接状态改变: " + action);
                    searchHost();//网络有变化，搜索主机
                    //应该还要重新刷新用户信息
                    if (application.hasLogined) {
                        CommandUtils.getUserInfo();
                    }

                    // Follow-up work runs after the search has had time to get answers: message
                    // 222 at 3 s and message 1234 at 5 s.
                    mHandler.sendEmptyMessageDelayed(222, 3000);
                    mHandler.sendEmptyMessageDelayed(1234, 5000);

                    ToastUtils.showToast("网络发生了变化，请稍后...");
                    // The current host, room and ZK host are cleared so that nothing keeps
                    // pointing at a host from the previous network.
                    IxredorVoiceUtils.curHost = null;
                    IxredorVoiceUtils.curRoom = null;
                    IxredorVoiceUtils.curZKHost = null;
                }
            }
        }
    }

    /**
     * 搜索局域网设备
     */
    private void searchHost() {
        // Known ZK hosts are dropped before the new search, so only hosts that answer on the
        // current network are listed.
        if (application.zkHostList.size() > 0) {
            application.zkHostList.clear();
        }

        socket = IxredorSocket.getInstance().getSocket();
        try {
            // 方法启动计时器任务
            GetBroadAddress getBroadAddress = new GetBroadAddress();
            getBroadAddress.getIP(getContext());
            hostMachineIP = getBroadAddress.getNetbroadcastaddr();
            // The search request is broadcast to the subnet broadcast address on SERVER_PORT. Any
            // failure is only logged, leaving zkHostList empty.
            timeTask = new IxredorTimeTask(socket, hostMachineIP, CommConst.SERVER_PORT, null);
            searchhost = new SearchHostModel("00");
            SearchHostInfo hostInfo = new SearchHostInfo();
            hostInfo.setHostIp(hostMachineIP);
            hostInfo.setHostPort(CommConst.SERVER_PORT);
            timeTask.sendMessage(searchhost.getTranMessage(), hostInfo);

        } catch (Exception e) {
            Log.e(TAG, "Exception  msg: " + e.toString());
        }

        if (application.hasLogined) {
            CommandUtils.getUserInfo();
        }

    }

    public void downloadResource(String downloadUrl, String fileName) {
        // An empty or null URL stops here after showing a tip.
        if (TextUtils.isEmpty(downloadUrl)) {
            showTip("downloaduri is null");
            return;
        }
        String dir = Utils.getStorage().getAbsolutePath();
        String appid = getString(R.string.app_id);
    }



    private void sendAllOpenMsg(int chval) {
        // The address is the channel's low hex digit followed by "0". For example, chval 5 gives
        // "50".
        String mRet = setAddress(chval,0);
        AllOpenModel allOpenModel = new AllOpenModel(mRet,0);
        GetBroadAddress getBroadAddress = new GetBroadAddress();
        getBroadAddress.getIP(getContext());
        String hostMachineIP = getBroadAddress.getNetbroadcastaddr();
        SearchHostInfo hostInfo = new SearchHostInfo();
        hostInfo.setHostIp(hostMachineIP);
        hostInfo.setHostPort(CommConst.SERVER_PORT);

        IxredorSocket ixredorSocket = IxredorSocket.getInstance();
        try {
            // The command is broadcast to the whole subnet on SERVER_PORT. Send errors are only
            // printed.
            ixredorSocket.sendMessage(allOpenModel, hostMachineIP, CommConst.SERVER_PORT, hostInfo);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void sendAllCloseMsg(int chval) {
        // This uses the same address rule as sendAllOpenMsg: the channel's low nibble plus "0".
        String mRet = setAddress(chval,0);

        AllCloseModel allOpenModel = new AllCloseModel(mRet);
        GetBroadAddress getBroadAddress = new GetBroadAddress();
        getBroadAddress.getIP(getContext());
        String hostMachineIP = getBroadAddress.getNetbroadcastaddr();
        SearchHostInfo hostInfo = new SearchHostInfo();
        hostInfo.setHostIp(hostMachineIP);
        hostInfo.setHostPort(CommConst.SERVER_PORT);

        IxredorSocket ixredorSocket = IxredorSocket.getInstance();
        try {
            ixredorSocket.sendMessage(allOpenModel, hostMachineIP, CommConst.SERVER_PORT, hostInfo);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /*
     * 整合hexstring地址 int to hexstring
     * param:page  btnid
     */
    public String setAddress(int page,int btnid) {
        String r = "";
        // Each argument is masked to its low 4 bits and becomes one hex digit, so the result is
        // always two characters. For example, page 3 and btnid 0 give "30", and page 18 (0x12)
        // wraps to "20".
        r = Integer.toHexString(page & 0xf)+Integer.toHexString(btnid & 0xf);
        return r;
    }



    public void queryResource() {
    }

}
