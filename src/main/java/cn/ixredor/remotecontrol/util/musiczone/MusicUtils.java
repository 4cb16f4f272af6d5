/*
 * Helpers for the music zones held in the application's shared musicZoneInfos list, and for
 * sending channel commands to hosts. The lookups scan that list by host IP or UUID together with a
 * channel ID. refreshMusicZoneList drops zones whose number matches no entry in hostList. The
 * command methods first ask userJsonProtocol which route to take. The JSON route goes through
 * CommandUtils, and the other route builds a binary model and sends it through IxredorTimeTask
 * over the shared DatagramSocket.
 */
package cn.ixredor.remotecontrol.util.musiczone;

import android.util.Log;

import cn.ixredor.remotecontrol.IxredorApplication;
import cn.ixredor.remotecontrol.common.CommandUtils;
import cn.ixredor.remotecontrol.common.Utils;
import cn.ixredor.remotecontrol.conn.ExpansionField;
import cn.ixredor.remotecontrol.mode.PowerOnModel;
import cn.ixredor.remotecontrol.mode.SoundSourceModel;
import cn.ixredor.remotecontrol.network.MusicZoneInfo;
import cn.ixredor.remotecontrol.network.SearchHostInfo;
import cn.ixredor.remotecontrol.network.IxredorSocket;
import cn.ixredor.remotecontrol.network.IxredorTimeTask;

import java.io.IOException;
import java.net.DatagramSocket;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * 音乐区域的一些方法
 */
public class MusicUtils {

    private static final String TAG = "MusicUtils";

    /**
     * 判断是否使用json协议发送
     */
    public static boolean userJsonProtocol(SearchHostInfo searchHostInfo) {
        // True for M7 hosts, for host types "61" and "64", for JSON-capable hosts when isLan is 0,
        // and for TCP-capable hosts when isLan is 1. For example, supportJson 1 with isLan 1 and
        // supportTcp 0 gives false unless the type matches.
        if (Utils.isM7Host(searchHostInfo.getHostType()) ||
                "61".equalsIgnoreCase(searchHostInfo.getHostType())
                || "64".equalsIgnoreCase(searchHostInfo.getHostType())
                || (searchHostInfo.getSupportJson() == 1 && searchHostInfo.getIsLan() == 0)
                || (searchHostInfo.getSupportTcp() == 1 && searchHostInfo.getIsLan() == 1)
        ) {
            return true;
        }
        return false;
    }



    /**
     * 根据ip和通道id获取musicZone，不存在为null
     */
    public static MusicZoneInfo getMusicZoneInfoWithIp(String hostIp, String channelId) {
        IxredorApplication app = IxredorApplication.getInstance();
        try {
            // Host IP and channel ID are compared case-insensitively, and the first match is
            // returned. If an exception is thrown, for example because the list changes during
            // iteration, the method calls itself again to restart the scan.
            if (app.musicZoneInfos.size() > 0) {
                for (MusicZoneInfo zoneInfo : app.musicZoneInfos) {
                    if (zoneInfo.getHost() != null && zoneInfo.getHost().getHostIp() != null &&
                            zoneInfo.getHost().getHostIp().equalsIgnoreCase(hostIp) &&
                            zoneInfo.getChannelId() != null && zoneInfo.getChannelId().equalsIgnoreCase(channelId)) {
                        return zoneInfo;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return getMusicZoneInfoWithIp(hostIp, channelId);
        }
        return null;
    }

    /**
     * 根据uuid和通道id获取musicZone，不存在为null
     */
    public static MusicZoneInfo getMusicZoneInfoWithUuid(String hostUuid, String channelId) {
        // Works like the IP lookup but matches on host UUID. The break keeps the first match, and
        // an exception restarts the scan by calling the method again.
        IxredorApplication app = IxredorApplication.getInstance();
        MusicZoneInfo musicZoneInfoInfo = null;
        try {
            if (app.musicZoneInfos.size() > 0) {
                for (MusicZoneInfo zoneInfo : app.musicZoneInfos) {
                    if (zoneInfo.getHost() != null && zoneInfo.getHost().getUuid() != null &&
                            zoneInfo.getHost().getUuid().equalsIgnoreCase(hostUuid) &&
                            zoneInfo.getChannelId() != null && zoneInfo.getChannelId().equalsIgnoreCase(channelId)) {
                        musicZoneInfoInfo = zoneInfo;
                        break;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            musicZoneInfoInfo = getMusicZoneInfoWithUuid(hostUuid, channelId);
        }
        return musicZoneInfoInfo;
    }

    /**
     * 刷新音乐区域
     */
    public static void refreshMusicZoneList() {
        boolean isExit = false;
        ArrayList<MusicZoneInfo> removeMusicZoneInfos = new ArrayList<>();
        IxredorApplication app = IxredorApplication.getInstance();
        if (removeMusicZoneInfos.size() > 0) {
            removeMusicZoneInfos.clear();
        }
        for (int i = 0; i < app.musicZoneInfos.size(); i++) {
            MusicZoneInfo musicZoneInfo = app.musicZoneInfos.get(i);
            isExit = false;
            // When hostList is null, every zone is skipped, so nothing is marked for removal.
            if (app.hostList == null) {
                continue;
            }
            for (int j = 0; j < app.hostList.size(); j++) {
                SearchHostInfo searchHostInfo = app.hostList.get(j);
                //设备是否存在
                if (musicZoneInfo.getNo().equalsIgnoreCase(searchHostInfo.getNo())) {
                    isExit = true;
                    break;
                }
            }
            if (!isExit) {
                removeMusicZoneInfos.add(musicZoneInfo);
            }
        }
        // Zones are removed after the scan so that the list is not shrunk while it is being walked
        // by index.
        if (removeMusicZoneInfos.size() > 0) {
            for (MusicZoneInfo zoneInfo : removeMusicZoneInfos) {
                if (app.musicZoneInfos.contains(zoneInfo)) {
                    app.musicZoneInfos.remove(zoneInfo);
                }
            }
        }
        Log.d(TAG, "musicZoneInfos: " + app.musicZoneInfos.size());
        Log.d(TAG, "removeMusicZoneInfos: " + removeMusicZoneInfos.size());
    }

    /**
     * 设置通道开关状态
     */
    public static void changeChannelPower(String host, int port, String channelId, int powerState, SearchHostInfo searchHostInfo) {
        if (userJsonProtocol(searchHostInfo)) {
            // On the JSON route, powerState 0 closes the channel and any other value opens it. On
            // the binary route, only 1 counts as on.
            if (powerState == 0) {
                CommandUtils.closeChannel(host, port, channelId, searchHostInfo);
                // For host type "60", closing a channel also closes channel "01".
                if (null != searchHostInfo.getHostType() && "60".equalsIgnoreCase(searchHostInfo.getHostType())) {
                    CommandUtils.closeChannel(host, port, "01", searchHostInfo);
                }
            } else {
                CommandUtils.openChannel(host, port, channelId, searchHostInfo);
            }
        } else {
            sendChannelMsg(host, port, channelId, powerState, searchHostInfo);
        }
    }

    private static void sendChannelMsg(String hostIp, int hostPort, String channelId, int powerState, SearchHostInfo searchHostInfo) {
        DatagramSocket socket = IxredorSocket.getInstance().getSocket();
        ArrayList<ExpansionField> fieldList = new ArrayList<>();
        // Word1 is "07" for on and "03" for any other state, and Word2 is always "00".
        // PowerOnModel combines them with the channel ID into the message that is sent.
        if (powerState == 1) {
            ExpansionField word1 = new ExpansionField("Word1", 2, "07");
            fieldList.add(word1);
        } else {
            ExpansionField word1 = new ExpansionField("Word1", 2, "03");
            fieldList.add(word1);
        }
        ExpansionField word2 = new ExpansionField("Word2", 2, "00");
        fieldList.add(word2);

        try {
            IxredorTimeTask timeTask = new IxredorTimeTask(socket, hostIp, hostPort, null);
            PowerOnModel model = new PowerOnModel(channelId, fieldList);
            // IOException and UnknownHostException are only printed, so the caller gets no signal
            // that the send failed.
            timeTask.sendMessage(model.getTranMessage(), searchHostInfo);

        } catch (UnknownHostException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 更改通道声音源
     * @param channelId 通道id
     * @param sourceId  声音源id
     */
    public static void changeSoundSrc(String host, int port, String channelId, String sourceId, SearchHostInfo searchHostInfo) {
        //使用json协议
        if (userJsonProtocol(searchHostInfo)) {

            //将声音源id映射为json协议的声音源编号
            int id = 5;
            // Maps the binary source ID to a JSON source number, ignoring case. For example, "0C"
            // gives 2, and both "0D" and "0b" give 0. An unlisted ID keeps the default of 5, the
            // same as "0F".
            if (sourceId.equalsIgnoreCase("0a")) {
                id = 1;
            } else if (sourceId.equalsIgnoreCase("0D") || sourceId.equalsIgnoreCase("0b")) {
                id = 0;
            } else if (sourceId.equalsIgnoreCase("0c")) {
                id = 2;
            } else if (sourceId.equalsIgnoreCase("04")) {
                id = 3;
            } else if (sourceId.equalsIgnoreCase("06")) {
                id = 4;
            } else if (sourceId.equalsIgnoreCase("0F")) {
                id = 5;
            } else if (sourceId.equalsIgnoreCase("0E")) {
                id = 8;
            }
            CommandUtils.setSource(host, port, channelId, id, searchHostInfo);
            return;
        }

        // The binary route sends the raw sourceId unchanged, wrapped in SoundSourceModel with the
        // channel ID.
        DatagramSocket socket = IxredorSocket.getInstance().getSocket();
        SoundSourceModel sourceModel = new SoundSourceModel(channelId, sourceId);
        try {
            IxredorTimeTask ixredorTimeTask = new IxredorTimeTask(socket, host, port, null);
            ixredorTimeTask.sendMessage(sourceModel.getTranMessage(), searchHostInfo);
        } catch (UnknownHostException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

}
