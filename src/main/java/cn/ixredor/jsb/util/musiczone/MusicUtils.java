/*
 * Static helpers for the music zones held in the application singleton. They look up zones by host
 * IP or UUID plus channel id, drop zones whose host number no longer appears in the host list, and
 * send channel power and sound-source commands. Each command method first asks userJsonProtocol
 * which path the host takes. JSON-capable hosts go through CommandUtils, while the rest get a
 * model message built and sent over the shared datagram socket by an IxredorTimeTask. Lookups and
 * pruning read and change application.musicZoneInfos and hostList directly, so they see whatever
 * those lists hold at call time.
 */
package cn.ixredor.jsb.util.musiczone;

import android.util.Log;

import cn.ixredor.jsb.IxredorApplication;
import cn.ixredor.jsb.common.CommandUtils;
import cn.ixredor.jsb.common.Utils;
import cn.ixredor.jsb.conn.ExpansionField;
import cn.ixredor.jsb.mode.PowerOnModel;
import cn.ixredor.jsb.mode.SoundSourceModel;
import cn.ixredor.jsb.network.MusicZoneInfo;
import cn.ixredor.jsb.network.SearchHostInfo;
import cn.ixredor.jsb.network.IxredorSocket;
import cn.ixredor.jsb.network.IxredorTimeTask;

import java.io.IOException;
import java.net.DatagramSocket;
import java.net.UnknownHostException;
import java.util.ArrayList;

public class MusicUtils {

    private static final String TAG = "MusicUtils";

    /**
     * Case-insensitive match that is false whenever value is null, so a zone with no IP, UUID or
     * channel id never matches, even against a null expected value.
     */
    private static boolean sameText(String value, String expected) {
        return value != null && value.equalsIgnoreCase(expected);
    }

    /**
     * Chooses the JSON command path over the legacy datagram one. M7 hosts and host types 61 and
     * 64 always use JSON. Other hosts use it when they report JSON support while off the LAN, or
     * TCP support while on the LAN. For example, type 62 with supportJson 1, supportTcp 0 and
     * isLan 1 matches neither branch and returns false.
     */
    public static boolean userJsonProtocol(SearchHostInfo hostInfo) {
        boolean useJson = false;
        if (Utils.isM7Host(hostInfo.getHostType())) {
            useJson = true;
        } else if ("61".equalsIgnoreCase(hostInfo.getHostType()) || "64".equalsIgnoreCase(hostInfo.getHostType())) {
            useJson = true;
        } else {
            if (hostInfo.getSupportJson() == 1 && hostInfo.getIsLan() == 0) {
                //不在局域网走json
                useJson = true;
            } else if (hostInfo.getSupportTcp() == 1 && hostInfo.getIsLan() == 1) {
                //在局域网走json
                useJson = true;
            }
        }
        return useJson;
    }

    /**
     * 查找音区是否存在
     * @param ip           音区的ip地址
     * @param channelID    音区的主机号
     *
     * return MusicZoneInfo
     */
    public static MusicZoneInfo getMusicZoneInfoWithIp(String ip, String channelID) {
        IxredorApplication application = IxredorApplication.getInstance();

        //判断当前音区是否已经存在存在(ip与channelId都相同的情况下为同一个音区)
        try {
            // Returns the first zone whose host IP and channel id both match, ignoring case, and
            // skips null zones and zones without a host; returns null when nothing matches or the
            // list is empty.
            if (application.musicZoneInfos.size() > 0) {
                for (MusicZoneInfo zoneInfo : application.musicZoneInfos) {
                    if (zoneInfo != null && zoneInfo.getHost() != null && sameText(zoneInfo.getHost().getHostIp(), ip) && sameText(zoneInfo.getChannelId(), channelID)) {
                        return zoneInfo;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // On any exception during the scan, the whole lookup is retried by calling itself
            // again, so it keeps retrying until a scan finishes without throwing.
            return getMusicZoneInfoWithIp(ip, channelID);
        }
        return null;
    }
    /**
     * 查找音区是否存在
     * @param host         主机的uuid
     * @param channelID    音区的主机号
     *
     * return MusicZoneInfo
     */
    public static MusicZoneInfo getMusicZoneInfoWithUuid(String host, String channelID) {
        IxredorApplication application = IxredorApplication.getInstance();
        //判断当前音区是否已经存在存在(uuid与channelId都相同的情况下为同一个音区)
        try {
            if (application.musicZoneInfos.size() > 0) {
                for (MusicZoneInfo zoneInfo : application.musicZoneInfos) {
                    // Same matching as the IP lookup, but compares the host UUID instead of the
                    // host IP.
                    if (zoneInfo != null && zoneInfo.getHost() != null && sameText(zoneInfo.getHost().getUuid(), host) && sameText(zoneInfo.getChannelId(), channelID)) {
                        return zoneInfo;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return getMusicZoneInfoWithUuid(host, channelID);
        }
        return null;
    }

    /**
     * 刷新音区列表, 将主机列表中不存在的音区删掉
     * */
    public static void refreshMusicZoneList() {

        ArrayList<MusicZoneInfo> removeMusicZoneInfos = new ArrayList<>();
        IxredorApplication application = IxredorApplication.getInstance();

        if (removeMusicZoneInfos.size() > 0 ) {
            removeMusicZoneInfos.clear();
        }
        // A zone is kept only if some non-null host in hostList has the same number, compared
        // ignoring case. For example, zones numbered A1 and B2 checked against hosts A1 and C3
        // leave only A1.
        for (int i = 0; i < application.musicZoneInfos.size(); i++) {
            MusicZoneInfo musicZoneInfo = application.musicZoneInfos.get(i);
            boolean exitHost = false;

            // When hostList is null no zone is marked, so nothing is removed.
            if (application.hostList != null) {
                for (int j = 0; j < application.hostList.size(); j++) {
                    SearchHostInfo hostInfo = application.hostList.get(j);
                    if (hostInfo != null && musicZoneInfo.getNo().equalsIgnoreCase(hostInfo.getNo())){
                        exitHost = true;
                        break;
                    }
                }

                if (!exitHost) {
                    removeMusicZoneInfos.add(musicZoneInfo);
                }
            }
        }

        // Removal happens after the scan so that the index loop above never walks a list that is
        // shrinking under it.
        if (removeMusicZoneInfos.size() > 0 ) {
            for (MusicZoneInfo info: removeMusicZoneInfos) {
                if (application.musicZoneInfos.contains(info)) {
                    application.musicZoneInfos.remove(info);
                    Log.d(TAG,"application.musicZoneInfos: remove..3." + info.getMusicZoneName() + "---" + info);
                }
            }
        }
        Log.d(TAG,"musicZoneInfos: " + application.musicZoneInfos.size());
        Log.d(TAG,"removeMusicZoneInfos: " + removeMusicZoneInfos.size());
    }

    /**
     * 修改开启/关闭声道
     *
     * @param ip
     *            必填项
     * @param port
     *            必填项
     * @param channelId
     *            必填项
     * @param power
     *            必填项 1-开启 0-关闭
     *
     * */

    public static void changeChannelPower(String ip, int port, String channelId, int power, SearchHostInfo searchHostInfo) {
        // On the JSON path power 0 closes the channel and any other value opens it. On the legacy
        // path the value is passed to sendChannelMsg unchanged.
        if (userJsonProtocol(searchHostInfo)) {
            if (power == 0) {
                CommandUtils.closeChannel(ip, port, channelId, searchHostInfo);

                //主机类型为60时, 额外关闭01通道
                if (searchHostInfo.getHostType() != null && "60".equalsIgnoreCase(searchHostInfo.getHostType())) {
                    CommandUtils.closeChannel(ip, port, "01", searchHostInfo);
                }
            } else {
                CommandUtils.openChannel(ip, port, channelId, searchHostInfo);
            }
        } else {
            sendChannelMsg(ip, port, channelId, power, searchHostInfo);
        }
    }

    /**
     * 发送命令
     *
     * @param ip
     * @param port
     * @param channelId
     * @param power
     */
    private static void sendChannelMsg(String ip, int port, String channelId, int power, SearchHostInfo searchHostInfo) {
        // Uses the shared socket from IxredorSocket instead of opening one per command.
        DatagramSocket ds = IxredorSocket.getInstance().getSocket();
        // The power flag is 07 only for power 1; every other value, 0 included, sends 03.
        ArrayList<ExpansionField> arr = new ArrayList<>();
        // 开关机标识
        if (power == 1) {
            arr.add(new ExpansionField("Word1", 2, "07"));
        } else {
            arr.add(new ExpansionField("Word1", 2, "03"));
        }
        // 指令状态
        arr.add(new ExpansionField("Word2", 2, "00"));

        try {
            // A new IxredorTimeTask is made for each command around the shared socket. Send
            // failures are only printed, so callers get no error back.
            IxredorTimeTask yt = new IxredorTimeTask(ds, ip, port, null);
            yt.sendMessage(new PowerOnModel(channelId, arr).getTranMessage(), searchHostInfo);
        } catch (UnknownHostException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 修改声源
     * @param ip
     * @param port
     * @param channelId
     * @param soundSource
     * */
    public static void changeSoundSrc(String ip, int port, String channelId, String soundSource, SearchHostInfo tmpHostInfo) {
        if (userJsonProtocol(tmpHostInfo)) {
            int src;
            // Maps the hex source code to the JSON source number, ignoring case. For example, 0C
            // gives 2, 0B and 0D both give 0, and any code not listed falls back to 5, the same as
            // 0F. soundSource must not be null here.
            if (soundSource.equalsIgnoreCase("0a")) {
                src = 1;
            } else if (soundSource.equalsIgnoreCase("0D") || soundSource.equalsIgnoreCase("0b")) {
                src = 0;
            } else if (soundSource.equalsIgnoreCase("0c")) {
                src = 2;
            } else if (soundSource.equalsIgnoreCase("04")) {
                src = 3;
            } else if (soundSource.equalsIgnoreCase("06")) {
                src = 4;
            } else if (soundSource.equalsIgnoreCase("0F")) {
                src = 5;
            } else if (soundSource.equalsIgnoreCase("0E")) {
                src = 8;
            } else {
                src = 5;
            }
            CommandUtils.setSource(ip, port, channelId, src, tmpHostInfo);
        } else {
            // Legacy hosts get the raw source code wrapped in a SoundSourceModel and sent over the
            // shared socket, with errors only printed.
            DatagramSocket ds = IxredorSocket.getInstance().getSocket();
            SoundSourceModel sourceModel = new SoundSourceModel(channelId, soundSource);

            try {
                IxredorTimeTask yt = new IxredorTimeTask(ds, ip, port, null);
                yt.sendMessage(sourceModel.getTranMessage(), tmpHostInfo);
            } catch (UnknownHostException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
