package cn.ixredor.jsb.tcpclient;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import cn.ixredor.jsb.IxredorApplication;
import cn.ixredor.jsb.common.CommConst;
import cn.ixredor.jsb.common.StringUtils;
import cn.ixredor.jsb.mode.BaseTranMode;
import cn.ixredor.jsb.network.Constant;
import cn.ixredor.jsb.network.DeviceInfo;
import cn.ixredor.jsb.network.GroupInfo;
import cn.ixredor.jsb.network.MusicZoneInfo;
import cn.ixredor.jsb.network.RecvInfo;
import cn.ixredor.jsb.network.SearchHostInfo;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Dispatches hex-text frames from a host, identified by the uuid in from. It updates the host,
 * device and group state kept on IxredorApplication and reports changes through broadcasts.
 */
public class TcpEngine {

    private IxredorApplication application;

    private void parseJson(String from, String music_zone_recv) {
        // getBytes uses the platform default charset. For hex text the byte count equals the
        // character count, so 20 characters give 20 bytes.
        byte[] dateBuffer = music_zone_recv.getBytes();
        int length = dateBuffer.length;

        RecvInfo info = new RecvInfo(CommConst.serverIp, CommConst.serverPort, dateBuffer, length, music_zone_recv, from);

        String msgType = BaseTranMode.getCommandFormMsg(music_zone_recv);

        String command = null;
        // cd, E5, E9 and 90 frames take the third byte (characters 4 to 6) as the command, so they
        // need at least 6 characters or substring throws out of parseJson.
        if(msgType.equalsIgnoreCase("cd")) {
            command = music_zone_recv.substring(4, 6);
        } else if(msgType.equalsIgnoreCase("A3")) {
            // 透传帧的数据

        } else if(msgType.equalsIgnoreCase("90")) {
            if (music_zone_recv != null) {
                command = music_zone_recv.substring(4, 6);
            }

        } else if(msgType.equalsIgnoreCase("E5")) {
            command = music_zone_recv.substring(4, 6);

        } else if(msgType.equalsIgnoreCase("E9")) {
            command = music_zone_recv.substring(4, 6);

        } else if(msgType.equalsIgnoreCase("06")) {
            // Only frames longer than 8 characters get a command. Scene status is parsed for
            // sub-command 82, and the frame still goes on to selectorModel.
            if(music_zone_recv.length() > 8) {
                command = music_zone_recv.substring(6, 8);
            }
            if ("82".equals(command)) {
                parseSceneStatusData(music_zone_recv,from);
            }

        } else if(msgType.equalsIgnoreCase("D6")) {
            // SD卡播放的回包
            Intent intent = new Intent();
            intent.setAction(Constant.MUSIC_PLAY_SDCARD_RECEIVER);
            application.sendBroadcast(intent);

        } else if(msgType.equalsIgnoreCase("05")) {
            // 设备列表数据包
            parseDeviceListData(music_zone_recv, from);


        } else if(msgType.equalsIgnoreCase("07")) {
            // 分组列表数据包
            if(music_zone_recv.length() > 8) {
                command = music_zone_recv.substring(6, 8);
                if(command.equals("06")) {
                    parseGroupListData(music_zone_recv, from);
                }
            }

        // I7主机通道状态列表回复
        } else if(msgType.equalsIgnoreCase("BE")) {
            // This return comes before the handler lookup, so BE frames are handled only here.
            parseChannelState(music_zone_recv, from);
            return;
        }
        // wifi模块操作回复
        else if(msgType.equalsIgnoreCase("0F")) {
            //smart.info smart.setName camera.info等通用Json解析
            String hostIp = CommConst.serverIp;

            parseWifiInfo(music_zone_recv, hostIp, from);

        } else if(msgType.equalsIgnoreCase("08")) {
            // 08 frames need at least 10 characters because the sub-command is the fifth byte.
            // Sub-command 07 leaves command null.
            if(music_zone_recv.substring(8, 10).equals("07")) {

            } else {
                command = music_zone_recv.substring(8, 10);
                if(command.equalsIgnoreCase("0A")) {
                    // 当前设备状态列表
                    Log.d("TcpEngine", "中控状态返回 command: " + music_zone_recv);
                    parseDevicesStatusData(music_zone_recv,from);
                } else if(command.equalsIgnoreCase("0B")) {
                    // 当前设备列表
                    Log.e("TcpEngine", "中控设备列表返回 command: " + music_zone_recv);
                    parseDeviceListData2(music_zone_recv, from);
                } else if(command.equalsIgnoreCase("0C")) {
                    // 当前分组列表
                    Log.e("TcpEngine", "中控分组列表返回 command: " + music_zone_recv);
                    parseGroupListData2(music_zone_recv, from);
                } else if(command.equalsIgnoreCase("0D")) {
                    // 当前场景列表
                    parseSceneListData2(music_zone_recv, from);
                }

            }

        } else if(msgType.equalsIgnoreCase("FA")) {
            command = music_zone_recv.substring(8, 10);
            if(command.equalsIgnoreCase("03")) {
                // 03 按 02 交给解析器处理
                command = "02";
            }
        } else if(msgType.equalsIgnoreCase("9A")) {
            // 窗帘卷帘前推
            parseRollStatusData(music_zone_recv, info.getHostIP(), from);

        } else if (msgType.equalsIgnoreCase("0A")) {
            command = music_zone_recv.substring(6, 8);
            if ("04".equalsIgnoreCase(command)) {
                // Sub-command 04 is handled only here. Other 0A sub-commands go on to
                // selectorModel.
                parseDeviceName(music_zone_recv,from);
                return;
            }
        }

        // 查找消息解析器
        if(msgType.equalsIgnoreCase("09")) {
            // 09包取第8-10位作为子命令字
            command = music_zone_recv.substring(8, 10);
        }
        // command is still null for A3, 05, 0F, 9A and D6 frames, for 06 frames of 8 characters or
        // fewer, for 08 frames with sub-command 07, and for unlisted types other than 09. All of
        // these reach selectorModel with a null command.
        BaseTranMode tranMode = selectorModel(msgType, command);
        if(tranMode != null) {
            tranMode.recvMessage(info);
        } else {
            Log.d("TcpEngine", "err pkg command: " + msgType);
        }
    }

    /**
     * Returns the first zone whose host uuid and channel id equal the arguments, ignoring case.
     * Returns null when the list is empty or nothing matches.
     */
    private MusicZoneInfo getMusicZoneInfoWithInfo(String from,String ChannelId){
        try{
            if(application.musicZoneInfos.size() > 0){
                // The lock is this engine, not the list, so it only serialises lookups made
                // through this object.
                synchronized (this){
                    for(MusicZoneInfo tmpMusicZoneInfo : application.musicZoneInfos) {
                        if(tmpMusicZoneInfo.getHost().getUuid().equalsIgnoreCase(from) && tmpMusicZoneInfo.getChannelId().equalsIgnoreCase(ChannelId)){
                            return tmpMusicZoneInfo;
                        }
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
            getMusicZoneInfoWithInfo(from,ChannelId);
        }
        return null;
    }

    /**
     * Returns the first host whose uuid equals from, ignoring case. Returns null when the list is
     * empty or nothing matches.
     */
    private SearchHostInfo getHostWithUUID(String from){
        try{
            if(application.hostList.size() > 0){
                synchronized (this){
                    for(SearchHostInfo tmpUDPHost : application.hostList) {
                        if(tmpUDPHost.getUuid().equalsIgnoreCase(from)){
                            return tmpUDPHost;
                        }
                    }
                }
            }
        }catch (Exception e){
            e.printStackTrace();
            getHostWithUUID(from);
        }
        return null;
    }

    // I7主机通道状态回复
    private void parseChannelState(String music_zone_recv, String from) {
        try {
            // The channel states are the third and fourth bytes. A shorter frame throws inside the
            // try, and nothing is broadcast.
            String ch1 = music_zone_recv.substring(4, 6);
            String ch2 = music_zone_recv.substring(6, 8);

            Intent intent = new Intent();
            Bundle data = new Bundle();
            data.putString("channel1", ch1);
            data.putString("channel2", ch2);
            intent.putExtras(data);

            intent.setAction(Constant.I7_CHANNEL_RECEIVER);
            application.sendBroadcast(intent);
        } catch (Exception e) {

        }
    }

    // wifi模块操作回复
    private void parseWifiInfo(String music_zone_recv, String hostIp, String from) {
        try {
            // The payload starts after the 4-byte header (8 characters) and stops before the last
            // byte (2 characters). A 30-character frame yields characters 8 to 27, which is 10
            // bytes after hex decoding.
            String strNwtpack = music_zone_recv.substring(8, music_zone_recv.length() - 2);
            strNwtpack = strNwtpack.toUpperCase();
            String stringRecv = strNwtpack;
            byte[] data = null;
            data = StringUtils.hexStringToByte(strNwtpack);

            try {
                // Every Java platform must support UTF-8, so this catch is not reached and
                // stringRecv holds the decoded text, not the hex fallback.
                stringRecv = new String(data, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            Log.e("TcpSocket", "stringRecv: " + stringRecv);
            // This is a single hex character, the low half of the second byte.
            String ChannelId = music_zone_recv.substring(3, 4);
            Intent smartIntent = new Intent();
            Bundle data1 = new Bundle();

            String sendRecv = music_zone_recv;
            data1.putString("wifiApList", sendRecv);
            data1.putString("json", stringRecv);
            // This check comes before the other method names and returns early, so a camera.ring
            // frame never reaches the WIFI_SET_RECEIVER broadcast. parseRollStatusData forwards
            // its decoded JSON, not the hex frame.
            if(stringRecv.contains("camera.ring")){
                parseRollStatusData(stringRecv,hostIp,from);
                return;
            }

            // Method names are matched by substring on the whole JSON text. When the text holds
            // more than one name, including inside a value such as a device name, branch order
            // decides which handler runs. Only system.info, system.auth and smart.channelList set
            // ack; the others broadcast a null ack.
            String ack = null;
            if(stringRecv.contains("camera.info")) {
                JSONObject job = new JSONObject(stringRecv);
                // getJSONObject throws JSONException when "arg" is missing or not an object, so
                // such a frame ends in the outer catch and nothing is broadcast.
                JSONObject arg = job.getJSONObject("arg");
                String name = arg.getString("name");
                SearchHostInfo tmpUDPHost = getHostWithUUID(from);
                if (tmpUDPHost != null) {
                    tmpUDPHost.setHostName(name);
                }
            }
            else if(stringRecv.contains("system.setName")) {
                JSONObject job = new JSONObject(stringRecv);
                JSONObject arg = job.getJSONObject("arg");
                String name = arg.getString("name");
                SearchHostInfo tmpUDPHost = getHostWithUUID(from);
                if (tmpUDPHost != null) {
                    tmpUDPHost.setHostName(name);
                }
            }
            // system.info
            else if(stringRecv.contains("system.info")) {
                JSONObject job = new JSONObject(stringRecv);
                ack = job.optString("ack");
                JSONObject arg = job.getJSONObject("arg");
                if (arg != null) {
                    // optInt gives 0 when jsonSupport is absent or not a number.
                    int support = arg.optInt("jsonSupport");
                    SearchHostInfo tmpUDPHost = getHostWithUUID(from);
                    if (tmpUDPHost != null) {
                        tmpUDPHost.setSupportJson(support);
                    }
                }
            }
            // system.auth
            else if(stringRecv.contains("system.auth")) {
                JSONObject job = new JSONObject(stringRecv);
                ack = job.optString("ack");
                JSONObject arg = job.getJSONObject("arg");
            }
            // smart.channelList
            else if(stringRecv.contains("smart.channelList")) {
                JSONObject job = new JSONObject(stringRecv);
                ack = job.optString("ack");
                JSONObject arg = job.getJSONObject("arg");
                // 解析控制设备列表
                parseNewDeviceList(from,stringRecv);
            }
            // smart.channelInfo
            else if(stringRecv.contains("smart.channelInfo")) {
                // 解析控制设备状态
                parseNewDevicesStatus(stringRecv,from);

            }
            // smart.open
            else if(stringRecv.contains("smart.open")) {

                // smart.open records status 1 and smart.close records status 0 for the device
                // whose zone address equals uniqueId.
                parseNewDevicesStatus2(stringRecv,from,1);

            }
            // smart.close
            else if(stringRecv.contains("smart.close")) {

                parseNewDevicesStatus2(stringRecv,from,0);

            }
            // smart.setName
            else if(stringRecv.contains("smart.setName")) {

                updateDeviceName(from,stringRecv);

            }
            data1.putString("ack", ack);
            data1.putString("Ip", hostIp);
            data1.putString("ChannelId", ChannelId);
            data1.putString("uuid", from);
            smartIntent.putExtras(data1);

            smartIntent.setAction(Constant.WIFI_SET_RECEIVER);
            application.sendBroadcast(smartIntent);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    private void parseDeviceName(String music_zone_recv, String from) {
        try {
            SearchHostInfo tmpHost = getHostWithUUID(from);
            if(tmpHost == null)
                return;

            String pointTypeStr = music_zone_recv.substring(8, 10);
            String pointNumStr = music_zone_recv.substring(10, 12);

            String numThrStr = music_zone_recv.substring(12, 14);
            String numFouStr = music_zone_recv.substring(14, 16);
            String numFivStr = music_zone_recv.substring(16, 18);
            int nameLen = Integer.parseInt(numFivStr, 16);
            int start = 18;
            // The name length is in bytes, and each byte is two hex characters. The fixed header
            // is 9 bytes (18 characters). With nameLen 4, end is 13, so the name is characters 18
            // to 26 and the zone address is the next two bytes, characters 26 to 30.
            int end = 9 + nameLen;
            String deviceName = music_zone_recv.substring(start, end*2);  //得到设备名称
            String numazStr = music_zone_recv.substring(end*2, (end+2)*2);

            deviceName = StringUtils.toStringHex1(deviceName);
                /**
                 * deviceList 中查找设备信息
                 */
                for(int j = 0; j < tmpHost.deviceInfos.size(); j++){
                    DeviceInfo tmpDeviceInfo = tmpHost.deviceInfos.get(j);
                    // In the flat list, only the first device matching type, address and zone
                    // address is renamed. In the groups, only the first group holding a match is
                    // renamed. The broadcast goes out whether or not anything matched.
                    if(tmpDeviceInfo.getDeviceType().equalsIgnoreCase(pointTypeStr)
                            && tmpDeviceInfo.getDeviceAddress().equalsIgnoreCase(pointNumStr)
                            && tmpDeviceInfo.getDeviceZaddr().equalsIgnoreCase(numazStr)) {
                        tmpDeviceInfo.setDeviceName(deviceName);
                        tmpDeviceInfo.setDeviceNameLen(nameLen);
                        break;
                    }
                }
                boolean isFind = false;
                    /**
                     * groupInfo 中查找设备信息
                     */
                    for(int j = 0; j < tmpHost.groupInfos.size(); j++) {
                        GroupInfo tmpGroupInfo = tmpHost.groupInfos.get(j);
                        if (tmpGroupInfo != null && tmpGroupInfo.getChildList() != null) {
                            for (DeviceInfo tmpDeviceInfo : tmpGroupInfo.getChildList()) {
                                if (tmpDeviceInfo.getDeviceType().equalsIgnoreCase(pointTypeStr)
                                        && tmpDeviceInfo.getDeviceAddress().equalsIgnoreCase(pointNumStr)
                                        && tmpDeviceInfo.getDeviceZaddr().equalsIgnoreCase(numazStr)) {
                                    tmpDeviceInfo.setDeviceName(deviceName);
                                    tmpDeviceInfo.setDeviceNameLen(nameLen);
                                    isFind = true;
                                    break;
                                }
                            }
                        }
                        if(isFind){
                            isFind = false;
                            break;
                        }
                    }

            Intent intent = new Intent();
            intent.setAction(Constant.ALL_CONTRL_DEVICE_RECEIVER);
            application.sendBroadcast(intent);
        } catch (Exception exception) {
        }
    }

    /**
     * Renames the first device whose zone address equals arg.uniqueId. SetNameFinished is
     * broadcast even when the JSON fails to parse, but only when the host is known.
     */
    private void updateDeviceName(String from, String stringRecv) {
        SearchHostInfo tmpUDPHost = getHostWithUUID(from);
        if(tmpUDPHost != null) {
            try {
                JSONObject j = new JSONObject(stringRecv);
                JSONObject b = j.getJSONObject("arg");
                String ChannelId = b.getString("uniqueId");
                String name = b.getString("name");
                for(int i = 0;i < tmpUDPHost.deviceInfos.size();i++){
                    DeviceInfo tmpDeviceInfo = tmpUDPHost.deviceInfos.get(i);
                    if(tmpDeviceInfo.getDeviceZaddr().equalsIgnoreCase(ChannelId)){
                        tmpDeviceInfo.setDeviceName(name);
                        for(GroupInfo mGroup : tmpUDPHost.groupInfos){
                            if(mGroup.getGroupId().equalsIgnoreCase(tmpDeviceInfo.getGroupId())){
                                ArrayList<DeviceInfo> childList = mGroup.getChildList();
                                int index = FindDeviceIndexInGroup(childList, tmpDeviceInfo);
                                if (index != -1) {
                                    childList.set(index, tmpDeviceInfo);
                                }
                                mGroup.setChildList(childList);
                                break;
                            }
                        }
                        tmpUDPHost.deviceInfos.set(i,tmpDeviceInfo);
                        break;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Intent intent = new Intent();
            Bundle data = new Bundle();
            data.putString("SetNameFinished", "1");
            intent.putExtras(data);
            intent.setAction(Constant.ALL_CONTRL_DEVICE_RECEIVER);
            // An Intent carries a single action, so this call replaces ALL_CONTRL_DEVICE_RECEIVER
            // set just above, and the broadcast goes out as GROUP_GET_LIST_RECEIVER only.
            intent.setAction(Constant.GROUP_GET_LIST_RECEIVER);
            application.sendBroadcast(intent);
        }
    }

    /**
     * Only the first device with a matching zone address is updated, followed by the first group
     * with its group id. The broadcast is sent even when no device matched, but not when the host
     * is unknown.
     */
    private void parseNewDevicesStatus2(String stringRecv, String from, int status) {
        try {
            SearchHostInfo tmpUDPHost = getHostWithUUID(from);
            if(tmpUDPHost == null)
                return;
            JSONObject j = new JSONObject(stringRecv);
            JSONObject b = j.getJSONObject("arg");
            String ChannelId = b.getString("uniqueId");
            for(int i = 0;i < tmpUDPHost.deviceInfos.size();i++){
                DeviceInfo tmpDeviceInfo = tmpUDPHost.deviceInfos.get(i);
                if(tmpDeviceInfo.getDeviceZaddr().equalsIgnoreCase(ChannelId)){
                    tmpDeviceInfo.setDeviceStatus(String.valueOf(status));
                    tmpUDPHost.deviceInfos.set(i,tmpDeviceInfo);
                    for(GroupInfo mGroup : tmpUDPHost.groupInfos){
                        if(mGroup.getGroupId().equalsIgnoreCase(tmpDeviceInfo.getGroupId())){
                            ArrayList<DeviceInfo> childList = mGroup.getChildList();
                            int index = FindDeviceIndexInGroup(childList, tmpDeviceInfo);
                            if (index != -1) {
                                childList.set(index, tmpDeviceInfo);
                            }
                            mGroup.setChildList(childList);
                            break;
                        }
                    }
                    break;
                }
            }
            Intent intent = new Intent();
            intent.setAction(Constant.ALL_CONTRL_DEVICE_RECEIVER);
            application.sendBroadcast(intent);

        } catch (Exception exception) {

        }
    }

    private void parseNewDevicesStatus(String stringRecv, String from) {
        try {
            SearchHostInfo tmpUDPHost = getHostWithUUID(from);
            if(tmpUDPHost == null)
                return;
            JSONObject j = new JSONObject(stringRecv);
            JSONObject b = j.getJSONObject("arg");
            String ChannelId = b.getString("uniqueId");
            for(int i = 0;i < tmpUDPHost.deviceInfos.size();i++){
                DeviceInfo tmpDeviceInfo = tmpUDPHost.deviceInfos.get(i);
                if(tmpDeviceInfo.getDeviceZaddr().equalsIgnoreCase(ChannelId)){
                    // The status is written before "connect" is read. If "connect" is missing, the
                    // new status stays, the exception is swallowed and nothing is broadcast.
                    tmpDeviceInfo.setDeviceStatus(String.valueOf(b.getInt("status")));
                    if(b.getBoolean("connect"))
                        tmpDeviceInfo.setDeviceConnent(1);
                    else
                        tmpDeviceInfo.setDeviceConnent(0);
                    tmpUDPHost.deviceInfos.set(i,tmpDeviceInfo);
                    for(GroupInfo mGroup : tmpUDPHost.groupInfos){
                        if(mGroup.getGroupId().equalsIgnoreCase(tmpDeviceInfo.getGroupId())){
                            ArrayList<DeviceInfo> childList = mGroup.getChildList();
                            int index = FindDeviceIndexInGroup(childList, tmpDeviceInfo);
                            if (index != -1) {
                                childList.set(index, tmpDeviceInfo);
                            }
                            mGroup.setChildList(childList);
                            break;
                        }
                    }
                    break;
                }
            }
            Intent intent = new Intent();
            intent.setAction(Constant.ALL_CONTRL_DEVICE_RECEIVER);
            application.sendBroadcast(intent);

        } catch (Exception exception) {

        }
    }

    /**
     * Each smart.channelList reply is one page of the host's device list. The raw page is stored
     * in deviceInfoList, and groups are rebuilt after every page.
     */
    private void parseNewDeviceList(String from, String stringRecv) {
        try {
            SearchHostInfo tmpUDPHost = getHostWithUUID(from);
            if(tmpUDPHost == null)
                return;

            JSONObject j = new JSONObject(stringRecv);
            JSONObject b = j.getJSONObject("arg");
            int nListNum = b.getInt("begin");  //获得当前的索引值
            int total = b.getInt("total");  //获得devicelist的总数
            // A reply whose total does not exceed the devices already held starts a new listing,
            // so the device list and the stored raw pages are both cleared before this page is
            // kept. With total 10 and 4 devices held, the page is appended instead.
            if(total <= tmpUDPHost.deviceInfos.size()){
                tmpUDPHost.deviceInfos.clear();
                tmpUDPHost.deviceInfoList.clear();     //清除暂存的所有json包
            }
            tmpUDPHost.deviceInfoList.add(stringRecv);

            for(int i = 0; i < tmpUDPHost.deviceInfoList.size(); i++){
                String tmp = tmpUDPHost.deviceInfoList.get(i);
                // An empty stored page stops the loop, so later pages are not read.
                if(tmp.length() <= 0) break;
                JSONObject tmpJson = new JSONObject(tmp);

                JSONArray jsonnodelist;
                jsonnodelist = b.getJSONArray("nodeList");
                int len2 = jsonnodelist.length();
                for(int j2 = 0; j2 < len2; j2++){
                    JSONObject jnodeitem = jsonnodelist.getJSONObject(j2);

                    //获得设备的属性
                    DeviceInfo info = new DeviceInfo();
                    // Node types map to local device types as 1→5, 2→3, 3→2, 4→10, 5→7 and 6→5.
                    // Any other type leaves the device type unset.
                    if (jnodeitem.getInt("type") == 1) {
                        info.setDeviceType(String.valueOf(5));
                    } else if (jnodeitem.getInt("type") == 2) {
                        info.setDeviceType(String.valueOf(3));
                    } else if (jnodeitem.getInt("type") == 3) {
                        info.setDeviceType(String.valueOf(2));
                    } else if (jnodeitem.getInt("type") == 4) {
                        info.setDeviceType(String.valueOf(10));
                    } else if (jnodeitem.getInt("type") == 5) {
                        info.setDeviceType(String.valueOf(7));
                    } else if (jnodeitem.getInt("type") == 6) {
                        info.setDeviceType(String.valueOf(5));
                    }
                    info.setDeviceAddress("00");
                    info.setDeviceStatus(String.valueOf(jnodeitem.getInt("status")));
                    if(jnodeitem.getBoolean("connect"))
                        info.setDeviceConnent(1);
                    else
                        info.setDeviceConnent(0);
                    info.setHost(tmpUDPHost);
                    info.setGroupId(String.valueOf(jnodeitem.getInt("group")));
                    String m_sDeviceName = jnodeitem.getString("name");
                    info.setDeviceName(m_sDeviceName);
                    info.setHost(tmpUDPHost);
                    // uniqueId becomes the zone address, which is the key that updateDeviceName
                    // and both status parsers match on.
                    info.setDeviceZaddr(jnodeitem.getString("uniqueId"));
                    // Type 6 nodes are never stored. A node for which CheckDeviceInLocalList
                    // returns true is also skipped.
                    if((jnodeitem.getInt("type") == 6) || CheckDeviceInLocalList(tmpUDPHost.deviceInfos, info)) {
                    } else {
                        tmpUDPHost.deviceInfos.add(info);
                    }
                }
            }
            managerNewGroup(tmpUDPHost);
            Intent intent = new Intent();
            intent.setAction(Constant.GROUP_GET_LIST_RECEIVER);
            application.sendBroadcast(intent);

        } catch (Exception e) {
            Log.e("TcpEngine", "中控设备列表解析出错-----");
            e.printStackTrace();
        }
    }

    /**
     * Makes sure a group exists for every groupId among the host's devices. New groups get the
     * name 其他 and an empty child list, and then addDeviceToGroup runs.
     */
    private void managerNewGroup(SearchHostInfo tmpUDPHost){
        for(int i = 0;i<tmpUDPHost.deviceInfos.size();i++){
            GroupInfo groupInfo = new GroupInfo();
            DeviceInfo deviceInfo = tmpUDPHost.deviceInfos.get(i);
            String groupIdStr = deviceInfo.getGroupId();
            groupInfo.setGroupId(groupIdStr);
            groupInfo.setGroupName("其他");
            groupInfo.setChildList(new ArrayList<DeviceInfo>());
            if (!checkGroupWithGroupId(tmpUDPHost, groupIdStr)) {
                tmpUDPHost.groupInfos.add(groupInfo);
            } else {
                updateGroupWithGroupId(tmpUDPHost, groupIdStr, "其他");
            }
        }
        addDeviceToGroup(tmpUDPHost);
    }

    // 关于"窗帘,卷帘,前推"的情况处理
    private void parseRollStatusData(String music_zone_recv, String hostIP, String from) {
        // Forwards the message text unchanged, together with the host IP and uuid.
        Bundle bundle = new Bundle();
        bundle.putString("msg", music_zone_recv);
        bundle.putString("hostIp", hostIP);
        bundle.putString("from", from);

        Intent intent = new Intent();
        intent.putExtras(bundle);
        intent.setAction(Constant.ROLL_TOUCH_RECEIVER);
        application.sendBroadcast(intent);
    }


}
