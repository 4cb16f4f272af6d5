/*
 * Each helper turns one control request for a zone address into an outgoing command and sends it
 * to a music or smart-home host. Three send routes appear: CommandUtils calls for hosts that
 * MusicUtils.userJsonProtocol accepts, an IxredorTimeTask wrapped around the shared
 * DatagramSocket, and IxredorSocket.sendMessage directly. Only getChannelStatus,
 * sendSingleSongMsg, sendCollectSong, the five-argument sendPlayPauseMsg and sendPreNextSongMsg
 * test the protocol; every other helper always sends a binary model. Zone addresses come from
 * setAddress. The scene, device-status and channel helpers send to CommConst.SERVER_PORT rather
 * than to a port passed in.
 */
package cn.ixredor.jsb.common;

import android.text.TextUtils;
import android.util.Log;

import cn.ixredor.jsb.IxredorApplication;
import cn.ixredor.jsb.conn.ExpansionField;
import cn.ixredor.jsb.mode.BaseTranMode;
import cn.ixredor.jsb.mode.CeilingFmListModel;
import cn.ixredor.jsb.mode.CeilingFmOperateModel;
import cn.ixredor.jsb.mode.CeilingFmSearchStartModel;
import cn.ixredor.jsb.mode.CurrentPlayTimeModel;
import cn.ixredor.jsb.mode.DeleteSceneModel;
import cn.ixredor.jsb.mode.FavoriteSongModel;
import cn.ixredor.jsb.mode.GetChannelStatusModel;
import cn.ixredor.jsb.mode.MutedModel;
import cn.ixredor.jsb.mode.PlayOrPauseModel;
import cn.ixredor.jsb.mode.PowerOnModel;
import cn.ixredor.jsb.mode.PreNextSongModel;
import cn.ixredor.jsb.mode.SetDeviceStatusModel;
import cn.ixredor.jsb.mode.SingleSongModel;
import cn.ixredor.jsb.mode.SoundSourceModel;
import cn.ixredor.jsb.mode.VolumeModel;
import cn.ixredor.jsb.mode.ZigbeeModel;
import cn.ixredor.jsb.network.DeviceInfo;
import cn.ixredor.jsb.network.MusicZoneInfo;
import cn.ixredor.jsb.network.SearchHostInfo;
import cn.ixredor.jsb.network.IxredorSocket;
import cn.ixredor.jsb.network.IxredorTimeTask;
import cn.ixredor.jsb.util.musiczone.MusicUtils;

import java.io.IOException;
import java.net.DatagramSocket;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

/**
 * Send helpers. Most methods use CommandUtils when MusicUtils.userJsonProtocol(hostInfo) is true.
 * Otherwise they build a binary model and send it over the shared socket from IxredorSocket.
 * IOExceptions are printed and dropped, so callers get no failure signal.
 */
public class ProtocolUtils {
    /**
     * 处理id和地址
     *
     * @param ID
     * @param address
     * @return id与地址各取低4位拼成的十六进制字符串
     */
    public static String setAddress(int ID, int address) {
        // setAddress(1, 10) gives "1a", and setAddress(18, 3) gives "23" because 18 & 0xf is 2.
        // Each part is a single lowercase hex digit, so the result is always two characters.
        String IDString = Integer.toHexString(ID & 0xf);
        String addrssString = Integer.toHexString(address & 0xf);
        return IDString + addrssString;
    }

    public static void getChannelStatus(String hostIp, int hostPort, String addr, SearchHostInfo hostInfo) {
        if (MusicUtils.userJsonProtocol(hostInfo)) {
            // The JSON request goes to the host's own stored IP and port, not to the hostIp and
            // hostPort arguments; those are used only by the extra binary send below.
            CommandUtils.getChannelInfo(addr, hostInfo.getHostIp(), hostInfo.getHostPort(), hostInfo);
            // Host types 60 and 63, matched ignoring case, also get the binary channel-status
            // packet. It is sent through CommandUtils.sendMsg as bytes decoded from its uppercased
            // hex text.
            if ("60".equalsIgnoreCase(hostInfo.getHostType()) || "63".equalsIgnoreCase(hostInfo.getHostType())) {
                ArrayList<ExpansionField> fields = new ArrayList<ExpansionField>();
                fields.add(new ExpansionField("Word1", 2, "00"));
                fields.add(new ExpansionField("Word2", 2, "00"));
                BaseTranMode baseModeNew = new GetChannelStatusModel(addr, fields);
                String sendMsg = baseModeNew.getTranMessage().getPackMessage().toUpperCase();
                byte[] d1 = StringUtils.hexStringToByte(sendMsg);
                CommandUtils.sendMsg(d1, hostIp, hostPort, hostInfo);
            }
            // Returning here keeps JSON hosts from also getting the IxredorTimeTask send below.
            return;
        }
        try {
            DatagramSocket socket = IxredorSocket.getInstance().getSocket();
            ArrayList<ExpansionField> fields = new ArrayList<ExpansionField>();
            // Both extension fields are two characters wide and zero, the same pair the JSON
            // branch builds.
            fields.add(new ExpansionField("Word1", 2, "00"));
            fields.add(new ExpansionField("Word2", 2, "00"));
            BaseTranMode baseTranModeNew = new GetChannelStatusModel(addr, fields);
            IxredorTimeTask task = new IxredorTimeTask(socket, hostIp, hostPort, null);
            task.sendMessage(baseTranModeNew.getTranMessage(), hostInfo);
        } catch (UnknownHostException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void sendPlayTimeMsg(String hostIp, int hostPort, String addr, String cTime, String tTime, SearchHostInfo hostInfo) {
        // There is no protocol check, so every host gets this binary play-time model.
        DatagramSocket socket = IxredorSocket.getInstance().getSocket();
        BaseTranMode baseTranMode = new CurrentPlayTimeModel(addr, cTime, tTime);
        IxredorTimeTask task = null;
        try {
            task = new IxredorTimeTask(socket, hostIp, hostPort, null);
            task.sendMessage(baseTranMode.getTranMessage(), hostInfo);
        } catch (UnknownHostException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    public static void sendMutedMsg(String hostIp, int hostPort, String addr, SearchHostInfo hostInfo) {
        String ipAddr = hostIp;
        MutedModel sourceModel = new MutedModel(addr);
        DatagramSocket socket = IxredorSocket.getInstance().getSocket();
        IxredorTimeTask task = null;
        try {
            task = new IxredorTimeTask(socket, ipAddr, hostPort, null);
            task.sendMessage(sourceModel.getTranMessage(), hostInfo);
            // Logs the packed message as uppercase hex once the send has been issued.
            Log.d("under", "sendMutedMsg: " + sourceModel.getTranMessage().getPackMessage().toUpperCase());
        } catch (UnknownHostException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 发送单曲循环
     *
     * @param hostIp
     * @param hostPort
     * @param addr
     * @param repFlag
     */
    public static void sendSingleSongMsg(String hostIp, int hostPort, String addr, int repFlag, SearchHostInfo hostInfo) {
        String ipAddr = hostIp;
        // Only repFlag 1 maps to mode 2. Any other value, 0 included, maps to mode 0, so mode 1 is
        // never requested from here.
        int playMode = 0;
        // 0 循环
        // 1 单曲
        // 2 play_one
        if (repFlag == 1) {
            playMode = 2;
        }
        if (MusicUtils.userJsonProtocol(hostInfo)) {
            // The JSON path sends the mapped playMode to the hostIp and hostPort arguments.
            CommandUtils.setPlayerMode(hostIp, hostPort, addr, playMode, hostInfo);
            return;
        }

        DatagramSocket socket = IxredorSocket.getInstance().getSocket();
        // The binary path passes repFlag unchanged rather than the mapped playMode.
        BaseTranMode baseTranMode = new SingleSongModel(addr, repFlag);
        IxredorTimeTask task = null;
        try {
            task = new IxredorTimeTask(socket, ipAddr, hostPort, null);
            task.sendMessage(baseTranMode.getTranMessage(), hostInfo);
        } catch (UnknownHostException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void sendCollectSong(String hostIp, int hostPort, String addr, String songNameEncode, SearchHostInfo hostInfo) {
        if (MusicUtils.userJsonProtocol(hostInfo)) {
            // Only the exact text "01" sends a like, with -1 and 1 as the extra arguments. Any
            // other value, null included, sends unlike.
            if(TextUtils.equals("01",songNameEncode)){
                CommandUtils.setPlayerLike(hostIp, hostPort, addr, -1, 1, hostInfo);
            }else{
                CommandUtils.setPlayerUnlike(hostIp, hostPort, addr, -1, hostInfo);
            }
            return;
        }
        DatagramSocket socket = IxredorSocket.getInstance().getSocket();
        // The binary model gets a fixed "01" and an empty last field, with songNameEncode between
        // them.
        BaseTranMode baseTranMode = new FavoriteSongModel(addr, "01", songNameEncode, "");
        IxredorTimeTask task = null;
        try {
            task = new IxredorTimeTask(socket, hostIp, hostPort, null);
            task.sendMessage(baseTranMode.getTranMessage(), hostInfo);
        } catch (UnknownHostException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Always sends the binary toggle model, with no protocol check.
     */
    public static void sendPlayPauseMsg(String hostIp, int hostPort, String addr, SearchHostInfo hostInfo) {

        DatagramSocket socket = IxredorSocket.getInstance().getSocket();
        BaseTranMode baseTranMode = new PlayOrPauseModel(addr);
        IxredorTimeTask task = null;
        try {
            task = new IxredorTimeTask(socket, hostIp, hostPort, null);
            task.sendMessage(baseTranMode.getTranMessage(), hostInfo);
        } catch (UnknownHostException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void sendPlayPauseMsg(String hostIp, int hostPort, String addr, int playFlag, SearchHostInfo hostInfo) {
        if (MusicUtils.userJsonProtocol(hostInfo)) {
            // A playFlag of 0 pauses; any other value resumes.
            if (playFlag == 0) {
                CommandUtils.setPlayerPause(hostIp, hostPort, addr, hostInfo);
            } else {
                CommandUtils.setPlayerResume(hostIp, hostPort, addr, hostInfo);
            }
            return;
        }

        DatagramSocket socket = IxredorSocket.getInstance().getSocket();
        // This binary path ignores playFlag and sends the same model as the four-argument
        // overload.
        BaseTranMode baseTranMode = new PlayOrPauseModel(addr);
        IxredorTimeTask task = null;
        try {
            task = new IxredorTimeTask(socket, hostIp, hostPort, null);
            task.sendMessage(baseTranMode.getTranMessage(), hostInfo);
        } catch (UnknownHostException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void sendPreNextSongMsg(String hostIp, int hostPort, String addr, int direction, SearchHostInfo hostInfo) {
        if (MusicUtils.userJsonProtocol(hostInfo)) {
            // A direction of 1 means next and any other value means previous; the binary model
            // below receives direction unchanged.
            if (direction == 1) {
                CommandUtils.setPlayerNext(hostIp, hostPort, addr, hostInfo);
            } else {
                CommandUtils.setPlayerPrev(hostIp, hostPort, addr, hostInfo);
            }
            return;
        }

        DatagramSocket socket = IxredorSocket.getInstance().getSocket();
        PreNextSongModel mode = new PreNextSongModel(addr, direction);
        IxredorTimeTask task = null;
        try {
            task = new IxredorTimeTask(socket, hostIp, hostPort, null);
            task.sendMessage(mode.getTranMessage(), hostInfo);
        } catch (UnknownHostException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void sendChannelMsg(String hostIp, String addr, int channelFlag, SearchHostInfo hostInfo) {
        String ipAddr = hostIp;
        DatagramSocket socket = IxredorSocket.getInstance().getSocket();
        List<ExpansionField> fields = new ArrayList<ExpansionField>();
        // A channelFlag of 1 puts 07 in Word1 and any other value puts 03. Word2 is always 00, and
        // the pair is sent as a PowerOnModel.
        if (channelFlag == 1) {
            fields.add(new ExpansionField("Word1", 2, "07"));
        } else {
            fields.add(new ExpansionField("Word1", 2, "03"));
        }
        fields.add(new ExpansionField("Word2", 2, "00"));

        try {
            IxredorTimeTask task;
            // Both branches target CommConst.SERVER_PORT, so the host type does not change where
            // the packet goes; the method has no port parameter.
            if ("10".equalsIgnoreCase(hostInfo.getHostType()) || "0E".equals(hostInfo.getHostType())) {
                task = new IxredorTimeTask(socket, ipAddr, CommConst.SERVER_PORT, null);
            } else {
                task = new IxredorTimeTask(socket, ipAddr, CommConst.SERVER_PORT, null);
            }
            task.sendMessage(new PowerOnModel(addr, fields).getTranMessage(), hostInfo);
        } catch (UnknownHostException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void sendAllChannelMsg(int channelFlag, List<MusicZoneInfo> onlineZChannels) {
        for (MusicZoneInfo channelInfo : onlineZChannels) {
            // The channel id is parsed as a decimal int, so model 1 with channel "3" gives address
            // "13". A non-numeric id throws NumberFormatException, which ends the loop and leaves
            // the later zones unsent.
            String addr = setAddress(channelInfo.getModel(), Integer.valueOf(channelInfo.getChannelId()));
            // Each zone goes to its own host, so one call can reach zones spread over several
            // hosts.
            ProtocolUtils.sendChannelMsg(channelInfo.getHost().getHostIp(), addr, channelFlag, channelInfo.getHost());
        }
    }

    public static void sendSoundSrcMsg(String hostIp, int hostPort, String addr, String sourceFlag, SearchHostInfo hostInfo) {
        DatagramSocket socket = IxredorSocket.getInstance().getSocket();
        BaseTranMode baseTranMode = new SoundSourceModel(addr, sourceFlag);
        IxredorTimeTask task = null;
        try {
            task = new IxredorTimeTask(socket, hostIp, hostPort, null);
            task.sendMessage(baseTranMode.getTranMessage(), hostInfo);
        } catch (UnknownHostException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void sendVolumMsg(String hostIp, int hostPort, String addr, int v, SearchHostInfo hostInfo) {
        DatagramSocket socket = IxredorSocket.getInstance().getSocket();
        // v goes into the binary model as given; no range check happens here.
        BaseTranMode baseTranMode = new VolumeModel(addr, v);
        IxredorTimeTask task = null;
        try {
            task = new IxredorTimeTask(socket, hostIp, hostPort, null);
            task.sendMessage(baseTranMode.getTranMessage(), hostInfo);
        } catch (UnknownHostException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void getZigbee(String ipAddr, int port, String addr, SearchHostInfo hostInfo) {

        DatagramSocket socket = IxredorSocket.getInstance().getSocket();
        BaseTranMode baseTranMode = new ZigbeeModel(addr);
        IxredorTimeTask task = null;
        try {
            task = new IxredorTimeTask(socket, ipAddr, port, null);
            task.sendMessage(baseTranMode.getTranMessage(), hostInfo);
        } catch (UnknownHostException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取吸顶音响的FM列表
     * @param ipAddr
     * @param port
     * @param addr
     * @param host
     */
    public static void getCeilingFmList(String ipAddr,int port,String addr,SearchHostInfo host){
        DatagramSocket socket = IxredorSocket.getInstance().getSocket();
        CeilingFmListModel ceilingFmListModel = new CeilingFmListModel(addr);
        try {
            IxredorTimeTask timeTask = new IxredorTimeTask(socket,ipAddr,port,null);
            timeTask.sendMessage(ceilingFmListModel.getTranMessage(),host);
        } catch (UnknownHostException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 吸顶fm的增减
     * @param ipAddr
     * @param port
     * @param addr
     * @param host
     * @param fm_no
     * @param type
     */
    public static void operateFm(String ipAddr, int port, String addr, String host, String fm_no, String type,String fmflag, SearchHostInfo hostInfo) {
        DatagramSocket socket = IxredorSocket.getInstance().getSocket();
        // host is a plain string handed to the model, separate from hostInfo, which goes to the
        // send task.
        CeilingFmOperateModel ceilingFmOperateModel = new CeilingFmOperateModel(addr, host, fm_no, type,fmflag);
        try {
            IxredorTimeTask timeTask = new IxredorTimeTask(socket, ipAddr, port, null);
            timeTask.sendMessage(ceilingFmOperateModel.getTranMessage(), hostInfo);
        } catch (UnknownHostException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 打开情景
     *
     * @param sceneId
     * @param hostInfo
     */
    public static void OpenSceneMsg(String sceneId, SearchHostInfo hostInfo) {

        // Opening a scene reuses DeleteSceneModel, with "00" first and "02" last.
        DeleteSceneModel delateSceneModel = new DeleteSceneModel("00", sceneId, "02");
        DatagramSocket socket = IxredorSocket.getInstance().getSocket();
        IxredorTimeTask task = null;
        try {
            task = new IxredorTimeTask(socket, hostInfo.getHostIp(), CommConst.SERVER_PORT, null);
            task.sendMessage(delateSceneModel.getTranMessage(), hostInfo);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void sendSetDeviceStatusMsg(DeviceInfo deviceInfo, int status, SearchHostInfo hostInfo) {
        // This goes straight through IxredorSocket.sendMessage, not IxredorTimeTask, always to
        // CommConst.SERVER_PORT.
        SetDeviceStatusModel sourceModel = new SetDeviceStatusModel(deviceInfo.getDeviceAddress(), deviceInfo.getDeviceZaddr(), status);
        IxredorSocket ixredorSocket = IxredorSocket.getInstance();
        try {
            // Both addresses in the model come from deviceInfo; hostInfo supplies only the target
            // IP and is passed on to the socket.
            ixredorSocket.sendMessage(sourceModel, hostInfo.getHostIp(), CommConst.SERVER_PORT, hostInfo);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void openAllScene(String sceneId) {
        IxredorApplication application = IxredorApplication.getInstance();
        List<DeviceInfo> list = new ArrayList<>();
        for (SearchHostInfo searchHostInfo : application.zkHostList) {
            //广域网下只处理当前控制的主机
            if(searchHostInfo.getIsLan() == 0 && !searchHostInfo.getUuid().equalsIgnoreCase(application.zkHostInfo.getUuid())){
                continue;
            }
            //智能家居
            if(searchHostInfo.getHostType().equalsIgnoreCase("0F")){
                // Each smart-home host in the loop is driven directly. Scene ids other than 0c, 0d,
                // 10 and 11 send nothing, and the matching ignores case.
                if(sceneId.equalsIgnoreCase("0c")){//回家
                    // The first argument is 1 for 0c and 0d and 0x05 for 10 and 11, and 255 is
                    // passed for all four. The last argument is 1 for 0c and 10 and 0 for 0d and
                    // 11.
                    CommandUtils.controlAllSmart(1,255,1,searchHostInfo);
                }else if(sceneId.equalsIgnoreCase("0d")){//离家
                    CommandUtils.controlAllSmart(1,255,0,searchHostInfo);
                } else if(sceneId.equalsIgnoreCase("10")){//全开
                    CommandUtils.controlAllSmart(0x05,255,1,searchHostInfo);
                } else if(sceneId.equalsIgnoreCase("11")){//全关
                    CommandUtils.controlAllSmart(0x05,255,0,searchHostInfo);
                }
                continue;
            }else{
                // Other host types get the same binary scene packet as OpenSceneMsg, on
                // CommConst.SERVER_PORT.
                DeleteSceneModel model=new DeleteSceneModel("00", sceneId, "02");
                DatagramSocket socket = IxredorSocket.getInstance().getSocket();
                try {
                    IxredorTimeTask timeTask = new IxredorTimeTask(socket, searchHostInfo.getHostIp(), CommConst.SERVER_PORT,null);
                    timeTask.sendMessage(model.getTranMessage(),searchHostInfo);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 控制吸顶音响自动搜台
     * @param ipAddr
     * @param port
     * @param addr
     * @param host
     */
    public static void getCeilingFmSearchStart(String ipAddr, int port, String addr, SearchHostInfo host) {
        DatagramSocket socket = IxredorSocket.getInstance().getSocket();
        BaseTranMode ceilingFmSearchStartModel = new CeilingFmSearchStartModel(addr);
        try {
            IxredorTimeTask timeTask = new IxredorTimeTask(socket, ipAddr, port, null);
            timeTask.sendMessage(ceilingFmSearchStartModel.getTranMessage(), host);
        } catch (UnknownHostException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
