package cn.ixredor.jsb.tcpclient;

import android.content.Intent;
import android.util.Log;

import cn.ixredor.jsb.R;
import cn.ixredor.jsb.IxredorApplication;
import cn.ixredor.jsb.common.StringUtils;
import cn.ixredor.jsb.mode.BaseTranMode;
import cn.ixredor.jsb.mode.SearchHostModel;
import cn.ixredor.jsb.network.Constant;
import cn.ixredor.jsb.network.DeviceInfo;
import cn.ixredor.jsb.network.GroupInfo;
import cn.ixredor.jsb.network.SceneInfo;
import cn.ixredor.jsb.network.SearchHostInfo;
import cn.ixredor.jsb.network.IxredorSocket;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Parses hex-string frames from the controller, two chars per byte, so byte n is chars 2n..2n+2.
 * Results go into the SearchHostInfo found by uuid, and each update is announced by broadcast.
 */
public class TcpEngine {
    //透传协议实体类集合
    private List<BaseTranMode> tranmodes;
    private BaseTranMode searchhost;

    private IxredorApplication application;

    //默认场景列表
    private ArrayList<SceneInfo> commonSceneInfos = new ArrayList<>();

    private IxredorSocket ysocket;

    //获取所有设备状态返回信息解析
    private void parseDevicesStatusData(String revstr,String uuid) {
        // Any parse error, such as a frame shorter than its count implies, ends the method
        // silently and skips the broadcast.
        try{
            SearchHostInfo hostInfo = getHostWithUUID(uuid);
            if (hostInfo == null)   return;
            int index = 7;  //第七个字节开始是设备状态
            // Byte 6 holds the number of status records in this frame.
            int length = Integer.parseInt(revstr.substring(12, 14), 16); //一共有多少个设备
            for (int i = 0; i < length; i++) {
                // Each status record is 4 bytes: a 2-byte zaddr, a 1-byte address and a 1-byte
                // status. Record i starts at byte 7 + 4*i, so the second record's zaddr is chars
                // 22..26.
                String zaddr = revstr.substring(index*2, (index + 2)*2);
                index += 2;
                String address = revstr.substring(index*2, (index+1)*2);
                index += 1;
                String status = revstr.substring(index*2, (index+1)*2);
                //根据地址与ZADDR找到对应的设备，更新状态
                deviceLoop: for (int j = 0; j < hostInfo.deviceInfos.size(); j++) {
                    DeviceInfo devinfo = hostInfo.deviceInfos.get(j);
                    if(devinfo.getDeviceAddress().equals(address) && devinfo.getDeviceZaddr().equals(zaddr)){
                        devinfo.setDeviceStatus(status);
                        hostInfo.deviceInfos.set(j,devinfo);
                        //找到对应设备对应的组
                        for (GroupInfo group:hostInfo.groupInfos) {
                            if(group.getGroupId().equalsIgnoreCase(devinfo.getGroupId())){
                                //找到对应组后更新组内对应设备的状态
                                ArrayList<DeviceInfo> childList = group.getChildList();
                                int pos = FindDeviceIndexInGroup(childList,devinfo);
                                if(pos != -1){
                                    childList.set(pos,devinfo);
                                }
                                group.setChildList(childList);
                                // Leaves the device search after the first matching group, so one
                                // device updates at most one group entry. The plain break below
                                // covers a device whose group id matches no group.
                                break deviceLoop;
                            }
                        }
                        break;
                    }
                }
                index += 1;
            }
            Intent intent = new Intent();
            intent.setAction(Constant.ALL_CONTRL_DEVICE_RECEIVER);
            application.sendBroadcast(intent);
        }catch (Exception e){

        }
    }

    /**
     * Devices are the same when address and zaddr match, ignoring case. An empty list always gives
     * false.
     */
    private Boolean CheckDeviceInLocalList(ArrayList<DeviceInfo> currentList, DeviceInfo currentItem){
        if(currentList.size() > 0){
            boolean isFind = false;
            for(DeviceInfo localInfo:currentList){
                if(localInfo.getDeviceAddress().equalsIgnoreCase(currentItem.getDeviceAddress())
                        && localInfo.getDeviceZaddr().equalsIgnoreCase(currentItem.getDeviceZaddr())){
                    isFind = true;
                    break;
                }
            }
            return isFind ? true : false;
        }else{
            return false;
        }
    }

    /**
     * 设备列表解析
     * */
    private void parseDeviceListData2(String revstr,String uuid) {
        try {
            SearchHostInfo hostInfo = getHostWithUUID(uuid);
            if(hostInfo == null){
                Log.e("TcpEngine","中控设备列表解析出错-----");
                return;
            }
            // Sequence is byte 5, this frame's device count is byte 6, and the round total is 2
            // bytes at 7..8. Records start at byte 9.
            Integer.parseInt(revstr.substring(10, 12), 16);//序列号
            int total = Integer.parseInt(revstr.substring(14, 18), 16);//头信息中的设备总数量
            int newLength = Integer.parseInt(revstr.substring(12, 14), 16);//有多少设备
            // A total no greater than the devices already held means a new listing round has
            // begun. Both the parsed devices and the cached raw frames are dropped before this
            // frame is stored.
            if(total<=hostInfo.deviceInfos.size()){
                hostInfo.deviceInfos.clear();
                hostInfo.deviceInfoList.clear();
            }

            hostInfo.deviceInfoList.add(revstr);
            // Every cached frame is parsed again on each call. Devices from earlier frames are
            // kept once by the address and zaddr check below.
            for (int i = 0; i < hostInfo.deviceInfoList.size(); i++) {
                String revstrMore = hostInfo.deviceInfoList.get(i);
                int num = Integer.parseInt(revstrMore.substring(12, 14), 16);//有多少设备
                int index = 9;
                //device device 一个设备七个字节大小
                if (revstrMore.length() <= 0)   break;
                for (int k = 0; k < num; k++) {
                    // Stops when fewer than the 7 fixed bytes (14 hex chars) remain from this
                    // record's start. The name length is not part of this check.
                    if (index*2 + 7*2 > revstrMore.length())  break;
                    //初始化一个设备对象
                    DeviceInfo info = new DeviceInfo();

                    //设备名称长度:deviceLength，占一个字节 4
                    int deviceLength = Integer.valueOf(revstrMore.substring((index + 4)*2, (index + 4)*2 + 2), 16);
                    //设备类型:deviceType,占一个字节 0
                    String deviceType = revstrMore.substring(index*2, index*2+2);
                    //设备地址：占1个字节  1
                    String address = revstrMore.substring((index+1)*2,(index+1)*2+2);
                    //设备开关状态deviceStatus，占1字节 2
                    String deviceStatus = revstrMore.substring((index+2)*2, (index+2)*2+2);
                    //分组状态和连接状态:占一个字节 3,先转为二进制，再分别取高低位
                    String b = StringUtils.hexString2binaryString(revstrMore.substring((index + 3)*2, (index + 3)*2+2));
                    // 最高位表示连接状态，最高位为1时，表示设备在线，否则为离线
                    String devicecontent = b.substring(0, 1);
                    //分组号  0x00~0x7E  最大为126组 0x7F 表示未分配  0x80~0xFE，表示非法，解析为0x7F
                    b = "0" + b.substring(1);
                    // With the top bit cleared, the group is the low 7 bits; a raw byte of 0x85
                    // gives connection 1 (online) and group 0x05.
                    String devicegroup = StringUtils.binaryString2hexString(b);
                    int len = index+5;//设备名称
                    // 设备名称和设备名称长度 5
                    String deviceName = revstrMore.substring(len*2, (len+deviceLength)*2);
                    deviceName = StringUtils.toStringHex1(deviceName);
                    int zaddrLen = len + deviceLength;
                    //zaddr
                    String zaddr = revstrMore.substring(zaddrLen*2,(zaddrLen+1)*2);
                    info.setDeviceType(deviceType);
                    info.setDeviceAddress(address);
                    info.setDeviceName(deviceName);
                    info.setDeviceStatus(deviceStatus);
                    info.setDeviceConnent(Integer.valueOf(devicecontent));
                    info.setGroupId(devicegroup);
                    info.setHost(hostInfo);
                    // The zaddr is the two bytes after the name joined, 4 hex chars in all, the
                    // same width parseDevicesStatusData reads.
                    info.setDeviceZaddr(zaddr+revstrMore.substring((zaddrLen+1)*2,(zaddrLen+1)*2+2));
                    if(!CheckDeviceInLocalList(hostInfo.deviceInfos,info)){
                        hostInfo.deviceInfos.add(info);
                    }
                    // A record is 7 fixed bytes plus the name, so a 3-byte name moves the next
                    // record from byte 9 to byte 19.
                    index += deviceLength + 7;
                }
            }

            //处理分组数据
            addDeviceToGroup(hostInfo);

            Intent intent = new Intent();
            intent.setAction(Constant.GROUP_GET_LIST_RECEIVER);
            application.sendBroadcast(intent);
        }catch (Exception e){
            Log.e("TcpEngine","中控设备列表解析出错-----");
            e.printStackTrace();
        }
    }

    private Boolean checkGroupWithGroupId(SearchHostInfo hostInfo,String groupId){
        for( GroupInfo groupInfo:hostInfo.groupInfos){
            if(groupInfo.getGroupId().equalsIgnoreCase(groupId)){
                return true;
            }
        }
        return false;
    }

    private void parseGroupListData2(String revstr,String uuid) {
        try {
            SearchHostInfo hostInfo = getHostWithUUID(uuid);
            if(hostInfo == null)    return;
            //获取分组个数
            int groupNum = Integer.parseInt(revstr.substring(12, 14),16);
            // The list is cleared first, so the id check below only catches an id repeated within
            // this frame. The later name then replaces the first.
            hostInfo.groupInfos.clear();
            int index = 8;
            for (int i = 0; i < groupNum; i++) {
                GroupInfo groupInfo = new GroupInfo();
                // Groups start at byte 8, each as id, name length, then name.
                String groupId = revstr.substring(index*2, index*2+2);
                groupInfo.setGroupId(groupId);
                //分组名字长度
                int groupNameLength = Integer.valueOf(revstr.substring((index + 1)*2, (index + 1)*2 +2), 16);
                //分组名
                String groupName = revstr.substring((index + 2)*2, (index + 2 +groupNameLength)*2);
                groupName = StringUtils.toStringHex1(groupName);
                groupInfo.setGroupName(groupName);
                groupInfo.setChildList(new ArrayList<DeviceInfo>());
                if(!checkGroupWithGroupId(hostInfo,groupId)){
                    hostInfo.groupInfos.add(groupInfo);
                }else{
                    updateGroupWithGroupId(hostInfo,groupId,groupName);
                }
                // A group record is 2 fixed bytes plus the name; a 4-byte name moves the next
                // record from byte 8 to byte 14.
                index += 2 + groupNameLength;
            }
            //加一个“其他”分组
            GroupInfo groupOtherItem = new GroupInfo();
            groupOtherItem.setGroupId("7f");
            groupOtherItem.setGroupName("其他");
            groupOtherItem.setChildList(new ArrayList<DeviceInfo>());
            // Group ids compare ignoring case, so a "7F" sent by the controller keeps this default
            // group from being added twice.
            if(!checkGroupWithGroupId(hostInfo,"7f")){
                hostInfo.groupInfos.add(groupOtherItem);
            }

            // Groups were just rebuilt with empty child lists, so devices are placed again from
            // deviceInfos.
            addDeviceToGroup(hostInfo);

            Intent intent = new Intent();
            intent.setAction(Constant.GROUP_GET_LIST_RECEIVER);
            application.sendBroadcast(intent);
        }catch (Exception e){
            Log.e("TcpEngine","解析分组列表异常----");
            return;
        }
    }

    private void updateGroupWithGroupId(SearchHostInfo hostInfo,String groupId,String groupName){
        for( GroupInfo groupInfo:hostInfo.groupInfos){
            if(groupInfo.getGroupId().equalsIgnoreCase(groupId)){
                groupInfo.setGroupName(groupName);
                break;
            }
        }
    }

    /**
     * 场景列表解析
     * */
    private void parseSceneListData2(String revstr,String uuid) {
        try {
            SearchHostInfo hostInfo = getHostWithUUID(uuid);
            if(hostInfo == null)    return;
            int sceneNum = Integer.parseInt(revstr.substring(12,14),16);
            int sceneTotal = Integer.parseInt(revstr.substring(14,16),16);
            // The stored count includes the two default scenes added below.
            if(hostInfo.sceneInfos.size()>=sceneTotal){
                hostInfo.sceneInfos.clear();
            }
            //添加“全开”“全关”场景
            initCommonSceneInfos();
            commonSceneInfos.get(0).setHost(hostInfo);
            commonSceneInfos.get(1).setHost(hostInfo);
            hostInfo.sceneInfos.add(commonSceneInfos.get(0));
            hostInfo.sceneInfos.add(commonSceneInfos.get(1));
            //一共有多少场景 场景编号（1Byte）+状态（1Byte）+场景名称长度（1Byte）+场景名称（N*Byte）
            int index = 8;
            for (int i = 0; i < sceneNum; i++) {
                if(revstr.length()<=0)  break;
                int sceneNameLength = Integer.valueOf(revstr.substring((index + 2)*2, (index + 2)*2+2),16);
                SceneInfo sceneInfo = new SceneInfo();
                //场景编号
                String sceneId = revstr.substring(index*2,index*2+2);
                sceneInfo.setSceneId(sceneId);
                //场景状态
                String sceneState =  revstr.substring((index+1)*2,(index+1)*2+2);
                sceneInfo.setSceneState(sceneState);

                //场景名称
                String sceneName = revstr.substring((index+3)*2, (index+3+sceneNameLength)*2);
                sceneName = StringUtils.toStringHex1(sceneName);
                sceneInfo.setSceneName(sceneName);
                sceneInfo.setSceneBindState("00");
                sceneInfo.setHost(hostInfo);
                hostInfo.sceneInfos.add(sceneInfo);
                // A scene record is 3 fixed bytes plus the name; a 4-byte name moves the next
                // record from byte 8 to byte 15.
                index = index + 3 + sceneNameLength;
            }
            Intent intent = new Intent();
            intent.setAction(Constant.SCENE_GET_LIST_RECEIVER);
            application.sendBroadcast(intent);
        }catch (Exception e){
            Log.e("TcpEngine","解析场景列表异常----");
        }
    }
    /**
     * 获取场景状态数据返回信息解析
     * 只更新场景状态
     * */
    private void parseSceneStatusData(String revstr,String uuid) {
        try{
            SearchHostInfo hostInfo = getHostWithUUID(uuid);
            if(hostInfo == null)    return;
            String sceneId = revstr.substring(8,  10);
            // Only the first scene with this id is updated. The broadcast goes out even when none
            // matches.
            for (SceneInfo sec:hostInfo.sceneInfos){
                if(sec.getSceneId().equals(sceneId)){
                    sec.setSceneState(revstr.substring(10,12));
                    break;
                }
            }
            Intent intent = new Intent();
            intent.setAction(Constant.SCENE_GET_LIST_RECEIVER);
            application.sendBroadcast(intent);
        }catch (Exception e){

        }
    }

    /**
     * 分组列表数据解析
     * */
    private void parseGroupListData(String revstr,String uuid) {
        // There is no try block here, so a short or malformed frame throws to the caller and
        // nothing is broadcast.
        SearchHostInfo hostInfo = getHostWithUUID(uuid);
        if(hostInfo == null)    return;
        //清空当前中控的组列表
        hostInfo.groupInfos.clear();
        int num = Integer.parseInt(revstr.substring(10, 12), 16);//有多少组
        int index = 7;
        // Group count is byte 5 and records start at byte 7. No default "7f" group is added here.
        for (int i = 0; i < num; i++) {
            GroupInfo info = new GroupInfo();
            //分组号  0x00~0x7E  0x7F 表示未分配  0x80~0xFE，表示非法，解析为0x7F
            String b = revstr.substring(index*2, (index+1)*2);
            info.setGroupId(b);
            //名字的长度：1
            int nameLen = Integer.valueOf(revstr.substring((index+1)*2, (index+2)*2), 16);
            String groupName = revstr.substring((index+2)*2, (index+2+nameLen)*2);
            groupName = StringUtils.toStringHex1(groupName);
            info.setGroupName(groupName);
            info.setChildList(new ArrayList<DeviceInfo>());
            index = index + nameLen +2;
            if(!checkGroupWithGroupId(hostInfo,b)){
                hostInfo.groupInfos.add(info);
            }
        }

        addDeviceToGroup(hostInfo);

        Intent intent = new Intent();
        intent.setAction(Constant.GROUP_GET_LIST_RECEIVER);
        application.sendBroadcast(intent);
    }

    /**
     * Each device goes into the first group whose id matches its group id, ignoring case. A device
     * already in that group by address and zaddr is not added again. A device with no matching
     * group stays out of every group.
     */
    private void addDeviceToGroup(SearchHostInfo hostInfo){
        for (DeviceInfo dev:hostInfo.deviceInfos){
            for (GroupInfo group:hostInfo.groupInfos){
                if(group.getGroupId().equalsIgnoreCase(dev.getGroupId())){
                    ArrayList<DeviceInfo> childList = group.getChildList();
                    if(!CheckDeviceInGroup(childList,dev)){
                        childList.add(dev);
                    }
                    group.setChildList(childList);
                    break;
                }
            }
        }
    }

    /**
     * 设备列表解析
     * */
    private void parseDeviceListData(String revstr,String uuid) {
        // There is no try block here either, so a parse error throws to the caller before the
        // broadcast.
        SearchHostInfo hostInfo = getHostWithUUID(uuid);
        if(hostInfo == null)    return;
        // In this layout the round total is byte 5, the frame's device count is read from byte 4,
        // and records start at byte 6.
        Integer.parseInt(revstr.substring(6, 8), 16);//header长度
        int total = Integer.parseInt(revstr.substring(10, 12), 16);//头信息中的设备总数量
        Integer.parseInt(revstr.substring(8, 10), 16);//序列号
        if(hostInfo.deviceInfos.size()>=total){
            hostInfo.deviceInfoList.clear();
            hostInfo.deviceInfos.clear();
        }

        hostInfo.deviceInfoList.add(revstr);
        for (int i = 0; i < hostInfo.deviceInfoList.size(); i++) {
            String revstrMore = hostInfo.deviceInfoList.get(i);
            int num = Integer.parseInt(revstrMore.substring(8, 10), 16);//有多少设备
            int index = 6;
            //device device 一个设备七个字节大小
            if (revstrMore.length() <= 0)   break;
            for (int k = 0; k < num; k++) {
                //初始化一个设备对象
                DeviceInfo info = new DeviceInfo();

                //设备名称长度:deviceLength，占一个字节 4
                int deviceLength = Integer.valueOf(revstrMore.substring((index + 4)*2, (index + 4)*2 + 2), 16);
                //设备类型:deviceType,占一个字节 0
                String deviceType = revstrMore.substring(index*2, index*2+2);
                //设备地址：占1个字节  1
                String address = revstrMore.substring((index+1)*2,(index+1)*2+2);
                //设备开关状态deviceStatus，占1字节 2
                String deviceStatus = revstrMore.substring((index+2)*2, (index+2)*2+2);
                //分组状态和连接状态:占一个字节 3,先转为二进制，再分别取高低位
                String b = StringUtils.hexString2binaryString(revstrMore.substring((index + 3)*2, (index + 3)*2+2));
                // 最高位表示连接状态，最高位为1时，表示设备在线，否则为离线
                String devicecontent = b.substring(0, 1);
                //分组号  0x00~0x7E  最大为126组 0x7F 表示未分配  0x80~0xFE，表示非法，解析为0x7F
                b = "0" + b.substring(1);
                String devicegroup = StringUtils.binaryString2hexString(b);
                int len = index+5;//设备名称
                // 设备名称和设备名称长度 5
                String deviceName = revstrMore.substring(len*2, (len+deviceLength)*2);
                deviceName = StringUtils.toStringHex1(deviceName);
                int zaddrLen = len + deviceLength;
                //zaddr
                String zaddr = revstrMore.substring(zaddrLen*2,(zaddrLen+1)*2);
                info.setDeviceType(deviceType);
                info.setDeviceAddress(address);
                info.setDeviceName(deviceName);
                info.setDeviceStatus(deviceStatus);
                info.setDeviceConnent(Integer.valueOf(devicecontent));
                info.setGroupId(devicegroup);
                info.setDeviceZaddr(zaddr+revstrMore.substring((zaddrLen+1)*2,(zaddrLen+1)*2+2));

                boolean isFindInDeviceDB = false;
                for(int j=0;j<hostInfo.deviceInfos.size();j++){
                    DeviceInfo localInfo = hostInfo.deviceInfos.get(j);
                    if(localInfo.getDeviceAddress().equalsIgnoreCase(info.getDeviceAddress())
                            && localInfo.getDeviceZaddr().equalsIgnoreCase(info.getDeviceZaddr())){
                        // A device already held is replaced by the new object here, whereas
                        // parseDeviceListData2 keeps the old one.
                        hostInfo.deviceInfos.set(j,info);
                        isFindInDeviceDB = true;
                        break;
                    }
                }
                if(isFindInDeviceDB == false){
                    hostInfo.deviceInfos.add(info);
                }

                //添加到对应组中，并从其他组中移除
                boolean isFindInGroup = false;
                // Adds the device to the group with its id and removes it from every other group,
                // so a device whose group changed moves.
                for (GroupInfo group:hostInfo.groupInfos){
                    if(group.getGroupId().equalsIgnoreCase(info.getGroupId())){
                        ArrayList<DeviceInfo> childList = group.getChildList();
                        if(!CheckDeviceInGroup(childList,info)){
                            childList.add(info);
                        }
                        group.setChildList(childList);
                        isFindInGroup = true;
                    }else{
                        ArrayList<DeviceInfo> childList = group.getChildList();
                        int pos = FindDeviceIndexInGroup(childList,info);
                        if(pos != -1){
                            childList.remove(pos);
                        }
                        group.setChildList(childList);
                    }
                }
                // With no group of that id, a new "其他" group is created under the device's own
                // group id. Later devices with the same id then find it in the loop above.
                if(isFindInGroup == false){
                    GroupInfo newOtherGroup = new GroupInfo();
                    newOtherGroup.setGroupId(devicegroup);
                    newOtherGroup.setGroupName("其他");
                    ArrayList<DeviceInfo> otherChildList = new ArrayList<>();
                    if(!CheckDeviceInGroup(otherChildList,info)){
                        otherChildList.add(info);
                    }
                    newOtherGroup.setChildList(otherChildList);
                    hostInfo.groupInfos.add(newOtherGroup);
                }
                index += deviceLength + 7;
            }
        }
        Intent intent = new Intent();
        intent.setAction(Constant.GROUP_GET_LIST_RECEIVER);
        application.sendBroadcast(intent);
    }

    private Boolean CheckDeviceInGroup(ArrayList<DeviceInfo> currentList,DeviceInfo currentItem){
        boolean isFind = false;
        for(DeviceInfo item:currentList){
            if(item.getDeviceAddress().equalsIgnoreCase(currentItem.getDeviceAddress())
                    && item.getDeviceZaddr().equalsIgnoreCase(currentItem.getDeviceZaddr())){
                isFind = true;
                break;
            }
        }
        return isFind ? true : false;
    }

    /**
     * Uses the same address and zaddr identity as CheckDeviceInGroup and returns -1 when absent.
     */
    private int FindDeviceIndexInGroup(ArrayList<DeviceInfo> currentList,DeviceInfo currentItem){
        for(int i=0;i<currentList.size();i++){
            DeviceInfo item = currentList.get(i);
            if(item.getDeviceAddress().equalsIgnoreCase(currentItem.getDeviceAddress())
                    && item.getDeviceZaddr().equalsIgnoreCase(currentItem.getDeviceZaddr())){
                return i;
            }
        }
        return  (-1);
    }


    //初始化默认场景信息
    private void initCommonSceneInfos(){
        // The list is rebuilt on each call, so SceneInfo objects handed out earlier are no longer
        // the ones held here.
        if (commonSceneInfos.size() > 0) {
            commonSceneInfos.clear();
        }
        SceneInfo scenInfo = new SceneInfo();
        scenInfo.setSceneId("0c");//场景编号
        scenInfo.setSceneName(IxredorApplication.getAppContext().getString(R.string.openall));//场景名称
        scenInfo.setSceneState("00");//场景状态
        scenInfo.setSceneBindState("00");//场景绑定状态
        scenInfo.setGroupId("FF");//场景所属组ID
        commonSceneInfos.add(scenInfo);

        SceneInfo scenInfo1 = new SceneInfo();
        scenInfo1.setSceneId("0d");//场景编号
        scenInfo1.setSceneName(IxredorApplication.getAppContext().getString(R.string.closeall));//场景名称
        scenInfo1.setSceneState("00");//场景状态
        scenInfo1.setSceneBindState("00");//场景绑定状态
        scenInfo1.setGroupId("FF");//场景所属组ID
        commonSceneInfos.add(scenInfo1);
    }

    private void searchHost(String netwayId,int sequense){
        searchhost = new SearchHostModel("00");
        ysocket = IxredorSocket.getInstance();
        try {
            // An IOException is only printed; the caller gets no sign that the search was not
            // sent.
            ysocket.sendMessage(searchhost,netwayId,sequense,null);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /*
    * 获取zaddr
    * 高地址位+ 低地址位
    * */
    public String setAddress(int high,int low){
        // Each argument keeps only its low 4 bits and becomes one lowercase hex digit, so the
        // result is always 2 chars: high 0x1A and low 3 give "a3".
        return Integer.toHexString(high&0x0F)+Integer.toHexString(low&0x0f);
    }

    /**
     * 透传协议处理类
     * @param currentModeCode 透传协议类型
     * @param deviceType 设备类型
     * @return 具体的透传协议对象
     * */
    private BaseTranMode selectorModel(String currentModeCode, String deviceType){
        BaseTranMode Model = null;
        if (tranmodes == null) {
            return null;
        }
        // Returns the first matching mode, or null when tranmodes is null or nothing matches.
        // currentModeCode must not be null.
        for (BaseTranMode mode:tranmodes){
            //透传码相同，并且deviceType相同…
            if(!currentModeCode.equalsIgnoreCase(mode.getCommand())){
                continue;
            }
            // A mode with a null id matches any device type; otherwise its id must equal
            // deviceType, ignoring case.
            if( mode.getId() != null && !mode.getId().equalsIgnoreCase(deviceType)){
                continue;
            }
            Model = mode;
            break;
        }
        return Model;
    }
}
