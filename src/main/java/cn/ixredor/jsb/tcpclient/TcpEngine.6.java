package cn.ixredor.jsb.tcpclient;

import cn.ixredor.jsb.IxredorApplication;
import cn.ixredor.jsb.common.CommConst;
import cn.ixredor.jsb.common.Utils;
import cn.ixredor.jsb.conn.BaseTranData;
import cn.ixredor.jsb.mode.AddGroupModel;
import cn.ixredor.jsb.mode.AllCloseModel;
import cn.ixredor.jsb.mode.AllOpenModel;
import cn.ixredor.jsb.mode.AllSoundSourceModel;
import cn.ixredor.jsb.mode.BaseTranMode;
import cn.ixredor.jsb.mode.BindSceneModel;
import cn.ixredor.jsb.mode.BluetoothModel;
import cn.ixredor.jsb.mode.CeilingFmListModel;
import cn.ixredor.jsb.mode.CeilingFmSearchEndModel;
import cn.ixredor.jsb.mode.CeilingFmSearchStartModel;
import cn.ixredor.jsb.mode.DeleteGroupModel;
import cn.ixredor.jsb.mode.DeleteSceneModel;
import cn.ixredor.jsb.mode.DeleteStepModel;
import cn.ixredor.jsb.mode.EditDeviceOfGroupModel;
import cn.ixredor.jsb.mode.EditSceneModel;
import cn.ixredor.jsb.mode.ExitSelectedSongsModel;
import cn.ixredor.jsb.mode.FavoriteSongListModel;
import cn.ixredor.jsb.mode.FavoriteSongModel;
import cn.ixredor.jsb.mode.FmModel;
import cn.ixredor.jsb.mode.GetChannelStatusModel;
import cn.ixredor.jsb.mode.GetDeviceListModel;
import cn.ixredor.jsb.mode.GetGroupListModel;
import cn.ixredor.jsb.mode.GetHostTimeModel;
import cn.ixredor.jsb.mode.GetSceneInfoModel;
import cn.ixredor.jsb.mode.GetSceneListModel;
import cn.ixredor.jsb.mode.GoBackDirectoryModel;
import cn.ixredor.jsb.mode.HighbassModel;
import cn.ixredor.jsb.mode.HostNameSetModel;
import cn.ixredor.jsb.mode.LightModel;
import cn.ixredor.jsb.mode.LockHostModel;
import cn.ixredor.jsb.mode.MutedModel;
import cn.ixredor.jsb.mode.NewBindSceneModel;
import cn.ixredor.jsb.mode.NewEditSceneModel;
import cn.ixredor.jsb.mode.NewGetSceneListModel;
import cn.ixredor.jsb.mode.PlayOrPauseModel;
import cn.ixredor.jsb.mode.PlayTotalTimeModel;
import cn.ixredor.jsb.mode.PowerOnModel;
import cn.ixredor.jsb.mode.PreNextSongModel;
import cn.ixredor.jsb.mode.QplayModel;
import cn.ixredor.jsb.mode.SearchHostModel;
import cn.ixredor.jsb.mode.SearchNetSongsModel;
import cn.ixredor.jsb.mode.SelectedSongsModel;
import cn.ixredor.jsb.mode.SelectedSongsModel1;
import cn.ixredor.jsb.mode.SetDeviceNameModel;
import cn.ixredor.jsb.mode.SetDeviceStatusModel;
import cn.ixredor.jsb.mode.SetGroupNameModel;
import cn.ixredor.jsb.mode.SetHostTimeModel;
import cn.ixredor.jsb.mode.SingleSongModel;
import cn.ixredor.jsb.mode.SongNameModel;
import cn.ixredor.jsb.mode.SongPlayTimeModel;
import cn.ixredor.jsb.mode.SoundSourceModel;
import cn.ixredor.jsb.mode.SoundSrc1Model;
import cn.ixredor.jsb.mode.SpecialDirectoryModel;
import cn.ixredor.jsb.mode.TimingBootModel;
import cn.ixredor.jsb.mode.TimingPowerOffModel;
import cn.ixredor.jsb.mode.UsbModel;
import cn.ixredor.jsb.mode.VolumeModel;
import cn.ixredor.jsb.mode.WifiApListModel;
import cn.ixredor.jsb.mode.ZigbeeModel;
import cn.ixredor.jsb.network.BindDevice;
import cn.ixredor.jsb.network.SearchHostInfo;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns the server's bound and shared device lists into entries in application.hostList, keeps the
 * central-control host list in step, and wires each transfer mode to its receive callback.
 */
public class TcpEngine {

    private IxredorApplication application;

	private List<BaseTranMode> tranmodes;
	/**
	 * Open host connections. Entries are matched to hosts by hostIp, so a host's old connection
	 * must be found before its IP is changed.
	 */
	public List<HostTcpBean> mHostTcpBeans = new ArrayList<HostTcpBean>();

	
	/**
	 * Merges a central-control host into zkHostList, matching on No without regard to case. On a
	 * match, only uuid, name, IP and port are copied onto the existing entry, and the passed
	 * object is not stored. With no match, the passed object itself is appended.
	 */
	private void synchronizeZKHost(SearchHostInfo hostInfo) {
        int zkHostSize = application.zkHostList.size();
        boolean isExit = false;
        if (zkHostSize > 0) {
            for (int i = 0; i < application.zkHostList.size(); i++) {
                SearchHostInfo tempHostInfo = application.zkHostList.get(i);
                if (hostInfo.getNo().equalsIgnoreCase(tempHostInfo.getNo())) {
                    tempHostInfo.setUuid(hostInfo.getUuid());
                    tempHostInfo.setHostName(hostInfo.getHostName());
                    tempHostInfo.setHostIp(hostInfo.getHostIp());
                    tempHostInfo.setHostPort(hostInfo.getHostPort());
                    isExit = true;
                    break;
                }
            }
        }
        if (!isExit) {
            application.zkHostList.add(hostInfo);
        }
        // Runs after the list is updated so that zkHostInfo can be re-pointed at the list's copy.
        updateZKHost(hostInfo);
    }


	
	/**
	 * Keeps zkHostInfo pointing at an object inside zkHostList. When none is chosen yet, the first
	 * list entry wins, not the host just seen. Otherwise it is swapped for the list entry with the
	 * same uuid. With no uuid match it stays as it was.
	 */
	private void updateZKHost(SearchHostInfo tempHostInfo) {
        if (application.zkHostInfo == null) {
            if (application.zkHostList.size() > 0) {
                application.zkHostInfo = application.zkHostList.get(0);
            } else {
                application.zkHostInfo = tempHostInfo;
            }
            return;
        }

        if (application.zkHostList.size() <= 0) {
            return;
        }
        for (int i = 0; i < application.zkHostList.size(); i++) {
            if (application.zkHostInfo.getUuid().equalsIgnoreCase(
                    application.zkHostList.get(i).getUuid())) {
                application.zkHostInfo = application.zkHostList.get(i);
                break;
            }
        }

    }



 

   
	/**
	 * Handles the server's device-list reply. Bound devices are processed before shared ones, so a
	 * shared entry with the same uuid is merged last and leaves share set to true.
	 */
	private void managerAllHost(String message){
        JSONObject resp;
        try {
            resp = new JSONObject(message);
            JSONObject arg = resp.optJSONObject("arg");
            // This is a plain substring test on the whole message text. Any reply containing
            // "code" anywhere is ignored entirely.
            if (!message.contains("code")) {
                // bindDeviceList is required: without it a JSONException is thrown and caught
                // below, and shareDeviceList is then not read. shareDeviceList is optional.
                JSONArray jsonArray = arg.getJSONArray("bindDeviceList");
                managerShareOrBindHost(jsonArray, false);
                JSONArray shareJsonArray = arg.optJSONArray("shareDeviceList");
                if (shareJsonArray != null) {
                    managerShareOrBindHost(shareJsonArray, true);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }



	/**
	 * Builds or updates one host entry per device. uuid, type, name, appVersion, info and online
	 * are required. A missing one throws out of the loop, so the remaining entries are not
	 * processed.
	 */
	private void managerShareOrBindHost(JSONArray jsonArray, boolean isShare) throws JSONException {
        if (jsonArray.length() <= 0) {
            return;
        }
        for (int i = 0; i < jsonArray.length(); i++) {

            String id;

            BindDevice bindDevice = new BindDevice();

            id = jsonArray.getJSONObject(i).getString("uuid");
            
			// Only ids with 13 to 15 characters after the first two are changed, and the first two
			// characters are then replaced by "d.". For example, "d.12345678901234" has 14
			// characters after the prefix, gets 2 zeros and becomes "d.0012345678901234". An id
			// shorter than 2 characters makes substring throw; the exception is caught here and
			// the id is kept as received.
			try {
                // 短 uuid 左补零到 16 位
                String shortId = id.substring(2);
                int idLength = shortId.length();
                if (idLength < 16 && idLength > 12) {
                    int idStartZeros = 16-idLength;
                    for(int j=0; j<idStartZeros; j++)
                    {
                        shortId = "0" + shortId;
                    }
                    id = "d." + shortId;
                }
            }catch (Exception e) {
				e.printStackTrace();
			}
			
            bindDevice.setUuid(id);
            bindDevice.setType(jsonArray.getJSONObject(i).getInt("type"));
            bindDevice.setName(jsonArray.getJSONObject(i).getString("name"));
            bindDevice.setAppVersion(jsonArray.getJSONObject(i).getString("appVersion"));
            bindDevice.setInfo(jsonArray.getJSONObject(i).getString("info"));

            if (jsonArray.getJSONObject(i).getBoolean("online")) {
                bindDevice.setOnline(1);
            } else {
                bindDevice.setOnline(0);
            }
            // Called for every device, including those skipped by the type check below.
            updateBindRemote(bindDevice);
            SearchHostInfo searchHostInfo = new SearchHostInfo();
            // Bound hosts are reached through the server address, not a LAN address.
            searchHostInfo.setHostIp(CommConst.serverIp);
            searchHostInfo.setHostPort(CommConst.serverPort);
            searchHostInfo.setAddress("10");
            // hostType为16进制
            String type = Integer.toHexString(bindDevice.getType()).toUpperCase();
            // A match skips the device: no host entry is added or merged for it.
            if ("76".equalsIgnoreCase(type) || "0E".equalsIgnoreCase(type)
                    || "10".equalsIgnoreCase(type) || "0F".equalsIgnoreCase(type)) {
                continue;
            }
            // Single-digit hex is padded for the channel lookup. For example, 14 gives "e", then
            // "E", then "0E".
            if (type.length() == 1) {
                type = "0" + type;
            }
            // These two types always get 2 channels, whatever the type table says.
            if ("61".equalsIgnoreCase(type) || "64".equalsIgnoreCase(type)) {
                searchHostInfo.setChannelNum(2);
            } else {
                searchHostInfo.setChannelNum(CommConst.getChannelNumWithType(type));
            }

            searchHostInfo.setHostName(bindDevice.getName());
            // Recomputed from the raw int. Only a padded value is upper-cased: 0xab stays "ab",
            // while 0xa becomes "0A".
            type = Integer.toHexString(bindDevice.getType());
            if (type.length() < 2) {
                type = "0" + type.toUpperCase();
            }
            searchHostInfo.setHostType(type);
            searchHostInfo.setIphoneId(1);
            // A device reachable online through the server is marked non-LAN. An offline one is
            // marked LAN.
            if (bindDevice.getOnline() == 1) {
                searchHostInfo.setIsLan(0);
            } else {
                searchHostInfo.setIsLan(1);
            }

            searchHostInfo.setIsOnline(bindDevice.getOnline());
            searchHostInfo.setUuid(bindDevice.getUuid());
            // No is the uuid without its first two characters. synchronizeZKHost matches hosts on
            // this value.
            searchHostInfo.setNo(bindDevice.getUuid().substring(2));
            searchHostInfo.setIsBindRemote(1);
            searchHostInfo.setShare(isShare);

            // vendor is the only optional field in an entry.
            if (jsonArray.getJSONObject(i).has("vendor")) {
                searchHostInfo.setCustomMade(jsonArray.getJSONObject(i).getString("vendor"));
            }
            if (Utils.isAndroidHost(searchHostInfo.getHostType())
                    || Utils.isM7Host(searchHostInfo.getHostType())) {
                searchHostInfo.setHasCollect(1);
            }
            int findIndex = findHost(searchHostInfo.getUuid());
            if (findIndex == -1) {
                application.hostList.add(searchHostInfo);
            } else {
                // Merges into the existing entry in place, so other holders of that object see the
                // change. The existing name and vendor are kept.
                SearchHostInfo tempHost = application.hostList.get(findIndex);
                tempHost.setChannelNum(searchHostInfo.getChannelNum());
                tempHost.setHostType(searchHostInfo.getHostType());
                tempHost.setIphoneId(searchHostInfo.getIphoneId());
                tempHost.setUuid(searchHostInfo.getUuid());
                tempHost.setNo(searchHostInfo.getNo());
                tempHost.setIsBindRemote(searchHostInfo.getIsBindRemote());
                tempHost.setHasCollect(searchHostInfo.getHasCollect());

                //关闭老的连接
                try {
                    // Must run before the IP is replaced below, because the old connection is
                    // found by the entry's current IP. Only the first matching connection is
                    // closed. A failure here is logged, and the merge still goes on.
                    for (HostTcpBean bean : mHostTcpBeans) {
                        if (tempHost.getHostIp().equalsIgnoreCase(bean.hostIp)) {
                            closeHostSocket(bean);
                            break;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // An offline device keeps its previous IP, but the port is still switched to the
                // server port.
                if (bindDevice.getOnline() == 1) {
                    tempHost.setHostIp(CommConst.serverIp);
                }
                tempHost.setIsLan(searchHostInfo.getIsLan());

                tempHost.setHostPort(CommConst.serverPort);
                tempHost.setIsOnline(searchHostInfo.getIsOnline());
                // From here on, the list's own object is used, so the central-control sync stores
                // that object and not the temporary one.
                searchHostInfo = tempHost;
            }

            if ("10".equalsIgnoreCase(searchHostInfo.getHostType())
                    || "0E".equalsIgnoreCase(searchHostInfo.getHostType())
                    || "0F".equalsIgnoreCase(searchHostInfo.getHostType())) {
                //中控
                synchronizeZKHost(searchHostInfo);
            }
        }
    }

   

    /**
     * Sets each mode's receive callback and collects the modes in tranmodes. Calling it again
     * replaces the list. The sound-source, bluetooth and set-host-time modes are added without a
     * callback being set here. The callback fields are instance initialisers, so they are already
     * assigned before any method of this instance runs.
     */
    private void initModel() {
        tranmodes = new ArrayList<BaseTranMode>();

        BaseTranMode searchHostModel = SearchHostModel.getTranMode();
        searchHostModel.setNotify(searchHostNotify);
        BaseTranMode getHostTimeModel = GetHostTimeModel.getTranMode();
        getHostTimeModel.setNotify(getHostTimeNotify);
        BaseTranMode hostNameSetMdeol = HostNameSetModel.getTranMode();
        hostNameSetMdeol.setNotify(hostNameSetNotify);
        BaseTranMode getChannelStatusModel = GetChannelStatusModel.getTranMode();
        getChannelStatusModel.setNotify(getChannelStatusNotify);
        BaseTranMode powerOnOffModel = PowerOnModel.getTranMode();
        powerOnOffModel.setNotify(powerOnOffNotify);
        BaseTranMode usbModel = UsbModel.getTranMode();
        usbModel.setNotify(usbNotify);
        BaseTranMode fmModel = FmModel.getTranMode();
        fmModel.setNotify(fmNotify);
        BaseTranMode songNameModel = SongNameModel.getTranMode();
        songNameModel.setNotify(songNameNotify);
        BaseTranMode searchNetSongsModel = SearchNetSongsModel.getTranMode();
        searchNetSongsModel.setNotify(searchNetSongsNotify);
        BaseTranMode songPlayTimeModel = SongPlayTimeModel.getTranMode();
        songPlayTimeModel.setNotify(songPlayTimeNotify);
        BaseTranMode hotalPlayTimeModel = PlayTotalTimeModel.getTranMode();
        hotalPlayTimeModel.setNotify(hotalPlayTimeNotify);
        BaseTranMode allOpenModel = AllOpenModel.getTranMode();
        allOpenModel.setNotify(allOpenNotify);
        BaseTranMode allCloseModel = AllCloseModel.getTranMode();
        allCloseModel.setNotify(allCloseNotify);
        BaseTranMode allSoundSourceModel = AllSoundSourceModel.getTranMode();
        allSoundSourceModel.setNotify(allSoundSourceNotify);
        BaseTranMode singleSongModel = SingleSongModel.getTranMode();
        singleSongModel.setNotify(singleSongNotify);
        BaseTranMode preNextSongModel = PreNextSongModel.getTranMode();
        preNextSongModel.setNotify(preNextSongNotify);
        BaseTranMode playOrPauseModel = PlayOrPauseModel.getTranMode();
        playOrPauseModel.setNotify(playOrPauseNotify);
        BaseTranMode volumeModel = VolumeModel.getTranMode();
        volumeModel.setNotify(volumeNotify);
        BaseTranMode highbassModel = HighbassModel.getTranMode();
        highbassModel.setNotify(highbassNotify);
        BaseTranMode soundSourceModel = SoundSourceModel.getTranMode();
        BaseTranMode bluetoothModel = BluetoothModel.getTranMode();
        BaseTranMode mutedModel = MutedModel.getTranMode();
        mutedModel.setNotify(mutedNotify);
        BaseTranMode timingBootModel = TimingBootModel.getTranMode();
        timingBootModel.setNotify(timingBootNotify);
        BaseTranMode timingPowerOffModel = TimingPowerOffModel.getTranMode();
        timingPowerOffModel.setNotify(timingPowerOffNotify);
        BaseTranMode selectedSongsModel = SelectedSongsModel.getTranMode();
        selectedSongsModel.setNotify(selectedSongsNotify);
        BaseTranMode exselectedSongsModel1 = SelectedSongsModel1.getTranMode();
        exselectedSongsModel1.setNotify(selectedSongsNotify1);
        BaseTranMode exitSelectedSongsModel = ExitSelectedSongsModel.getTranMode();
        exitSelectedSongsModel.setNotify(selectedSongsExitNotify);
        BaseTranMode specialDirectoryModel = SpecialDirectoryModel.getTranMode();
        specialDirectoryModel.setNotify(specialDirectoryNotify);
        BaseTranMode goBackDirectoryModel = GoBackDirectoryModel.getTranMode();
        goBackDirectoryModel.setNotify(goBackDirectoryNotify);
        BaseTranMode soundSrc1Model = SoundSrc1Model.getTranMode();
        soundSrc1Model.setNotify(soundSrc1Notify);
        BaseTranMode setHostTimeModel = SetHostTimeModel.getTranMode();
        BaseTranMode getDeviceListModel = GetDeviceListModel.getTranMode();
        getDeviceListModel.setNotify(getDeviceListNotify);
        BaseTranMode setDeviceNameModel = SetDeviceNameModel.getTranMode();
        setDeviceNameModel.setNotify(setDeviceNameNotify);
        BaseTranMode setDeviceStatusModel = SetDeviceStatusModel.getTranMode();
        setDeviceStatusModel.setNotify(setDeviceStatusNotify);
        BaseTranMode getSceneListModel = GetSceneListModel.getTranMode();
        getSceneListModel.setNotify(getSceneListNotify);
        BaseTranMode newGetSceneListModel = NewGetSceneListModel.getTranMode();
        newGetSceneListModel.setNotify(newGetSceneListNotify);
        BaseTranMode newEditSceneModel = NewEditSceneModel.getTranMode();
        newEditSceneModel.setNotify(newEditSceneNotify);
        BaseTranMode getSceneInfoModel = GetSceneInfoModel.getTranMode();
        getSceneInfoModel.setNotify(getSceneInfoNotify);
        BaseTranMode editSceneModel = EditSceneModel.getTranMode();
        editSceneModel.setNotify(editSceneNotify);
        BaseTranMode deleteSceneModel = DeleteSceneModel.getTranMode();
        deleteSceneModel.setNotify(deleteSceneNotify);
        BaseTranMode deleteStepModel = DeleteStepModel.getTranMode();
        deleteStepModel.setNotify(deleteStepNotify);
        BaseTranMode addGroupModel = AddGroupModel.getTranMode();
        addGroupModel.setNotify(addGroupNotify);
        BaseTranMode deleteGroupModel = DeleteGroupModel.getTranMode();
        deleteGroupModel.setNotify(deleteGroupNotify);
        BaseTranMode setGroupNameModel = SetGroupNameModel.getTranMode();
        setGroupNameModel.setNotify(setGroupNameNotify);
        BaseTranMode editDeviceOfGroupModel = EditDeviceOfGroupModel.getTranMode();
        editDeviceOfGroupModel.setNotify(editDeviceOfGroupNotify);
        BaseTranMode getGroupListModel = GetGroupListModel.getTranMode();
        getGroupListModel.setNotify(getGroupListNotify);
        BaseTranMode lockHostModel = LockHostModel.getTranMode();
        lockHostModel.setNotify(lockHostNotify);
        BaseTranMode bindSceneModel = BindSceneModel.getTranMode();
        bindSceneModel.setNotify(bindSceneNotify);
        BaseTranMode newBindSceneModel = NewBindSceneModel.getTranMode();
        newBindSceneModel.setNotify(newBindSceneNotify);
        BaseTranMode favoriteSongModel = FavoriteSongModel.getTranMode();
        favoriteSongModel.setNotify(favoriteSongNotify);
        BaseTranMode favoriteSongListModel = FavoriteSongListModel.getTranMode();
        favoriteSongListModel.setNotify(favoriteSongListNotify);
        BaseTranMode wifiApListMode = WifiApListModel.getTranMode();
        wifiApListMode.setNotify(wifiApListNotify);
        BaseTranMode ceilingFmSearchStartMode = CeilingFmSearchStartModel.getTranMode();
        ceilingFmSearchStartMode.setNotify(ceilingFmSearchStartNotify);
        BaseTranMode ceilingFmSearchEndMode = CeilingFmSearchEndModel.getTranMode();
        ceilingFmSearchEndMode.setNotify(ceilingFmSearchEndNotify);
        BaseTranMode ceilingFmListModel = CeilingFmListModel.getTranMode();
        ceilingFmListModel.setNotify(ceilingFmListNotify);
        BaseTranMode zigbeeModel = ZigbeeModel.getTranMode();
        zigbeeModel.setNotify(zigbeeNotify);
        BaseTranMode qplayModel = QplayModel.getTranMode();
        qplayModel.setNotify(qplayNotify);
        BaseTranMode lightModel = LightModel.getTranMode();
        lightModel.setNotify(lightCtrlNotify);

        tranmodes.add(searchHostModel);
        tranmodes.add(getChannelStatusModel);
        tranmodes.add(powerOnOffModel);
        tranmodes.add(usbModel);
        tranmodes.add(songNameModel);
        tranmodes.add(songPlayTimeModel);
        tranmodes.add(hotalPlayTimeModel);
        tranmodes.add(hostNameSetMdeol);//主机名设置
        tranmodes.add(getHostTimeModel);
        tranmodes.add(allOpenModel);
        tranmodes.add(allCloseModel);
        tranmodes.add(allSoundSourceModel);
        tranmodes.add(singleSongModel);
        tranmodes.add(preNextSongModel);//上一首下一首操作
        tranmodes.add(playOrPauseModel);//播放暂停操作
        tranmodes.add(fmModel);
        tranmodes.add(highbassModel);
        tranmodes.add(soundSourceModel);
        tranmodes.add(mutedModel);
        tranmodes.add(timingBootModel);
        tranmodes.add(timingPowerOffModel);
        tranmodes.add(selectedSongsModel);
        tranmodes.add(exselectedSongsModel1);
        tranmodes.add(specialDirectoryModel);
        tranmodes.add(goBackDirectoryModel);
        tranmodes.add(exitSelectedSongsModel);
        tranmodes.add(setHostTimeModel);
        tranmodes.add(bluetoothModel);
        tranmodes.add(volumeModel);
        tranmodes.add(soundSrc1Model);
        tranmodes.add(searchNetSongsModel);
        tranmodes.add(getDeviceListModel);
        tranmodes.add(setDeviceNameModel);
        tranmodes.add(setDeviceStatusModel);
        tranmodes.add(getSceneListModel);
        tranmodes.add(getSceneInfoModel);
        tranmodes.add(editSceneModel);
        tranmodes.add(deleteSceneModel);
        tranmodes.add(deleteStepModel);
        tranmodes.add(addGroupModel);
        tranmodes.add(deleteGroupModel);
        tranmodes.add(setGroupNameModel);
        tranmodes.add(editDeviceOfGroupModel);
        tranmodes.add(getGroupListModel);
        tranmodes.add(lockHostModel);
        tranmodes.add(bindSceneModel);
        tranmodes.add(favoriteSongModel);
        tranmodes.add(favoriteSongListModel);
        tranmodes.add(wifiApListMode);
        tranmodes.add(ceilingFmSearchStartMode);
        tranmodes.add(ceilingFmSearchEndMode);
        tranmodes.add(ceilingFmListModel);
        tranmodes.add(zigbeeModel);
        tranmodes.add(qplayModel);
        tranmodes.add(lightModel);
        tranmodes.add(newEditSceneModel);
        tranmodes.add(newGetSceneListModel);
        tranmodes.add(newBindSceneModel);
    }



    /**
     * Replies for this mode are received and dropped. The handlers below do the same.
     */
    BaseTranMode.NetworkNotify deleteSceneNotify = new BaseTranMode.NetworkNotify() {
        @Override
        public void NotifyRecvMessage(BaseTranData callbackData, BaseTranData saveData, String hostid, int isAandroidDevice, String msgType) {


        }
    };

    BaseTranMode.NetworkNotify deleteStepNotify = new BaseTranMode.NetworkNotify() {
        @Override
        public void NotifyRecvMessage(BaseTranData callbackData, BaseTranData saveData, String hostid, int isAandroidDevice, String msgType) {


        }
    };

    BaseTranMode.NetworkNotify getGroupListNotify = new BaseTranMode.NetworkNotify() {
        @Override
        public void NotifyRecvMessage(BaseTranData callbackData, BaseTranData saveData, String hostid, int isAandroidDevice, String msgType) {


        }
    };

    BaseTranMode.NetworkNotify preNextSongNotify = new BaseTranMode.NetworkNotify() {
        @Override
        public void NotifyRecvMessage(BaseTranData callbackData, BaseTranData saveData, String hostid, int isAandroidDevice, String msgType) {


        }
    };

    BaseTranMode.NetworkNotify selectedSongsNotify1 = new BaseTranMode.NetworkNotify() {
        @Override
        public void NotifyRecvMessage(BaseTranData callbackData, BaseTranData saveData, String hostid, int isAandroidDevice, String msgType) {


        }
    };


}
