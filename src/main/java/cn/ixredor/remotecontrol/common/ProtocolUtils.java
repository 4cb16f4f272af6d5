/*
 * Each public method turns one user action into a message for a host. The target IP and port are
 * usually passed in, a channel address is typically a two-character string from setAddress, and
 * the SearchHostInfo is passed along to the sender. On the binary path, a model object builds a
 * BaseTranData frame, and a fresh IxredorTimeTask wraps the singleton IxredorSocket's
 * DatagramSocket to send it. Some methods never check the JSON flag and always send binary frames,
 * such as play time, mute, FM, volume and sound source. The scene and all-open/close methods use
 * IxredorSocket.sendMessage or loop over the application's host list instead. No method keeps
 * state of its own between calls.
 */
package cn.ixredor.remotecontrol.common;

import android.text.TextUtils;
import android.util.Log;

import cn.ixredor.remotecontrol.IxredorApplication;
import cn.ixredor.remotecontrol.conn.BaseTranData;
import cn.ixredor.remotecontrol.conn.ExpansionField;
import cn.ixredor.remotecontrol.mode.AllCloseModel;
import cn.ixredor.remotecontrol.mode.AllOpenModel;
import cn.ixredor.remotecontrol.mode.BaseTranMode;
import cn.ixredor.remotecontrol.mode.CeilingFmListModel;
import cn.ixredor.remotecontrol.mode.CeilingFmOperateModel;
import cn.ixredor.remotecontrol.mode.CeilingFmSearchStartModel;
import cn.ixredor.remotecontrol.mode.CurrentPlayTimeModel;
import cn.ixredor.remotecontrol.mode.DeleteSceneModel;
import cn.ixredor.remotecontrol.mode.FavoriteSongModel;
import cn.ixredor.remotecontrol.mode.GetChannelStatusModel;
import cn.ixredor.remotecontrol.mode.GoBackDirectoryModel;
import cn.ixredor.remotecontrol.mode.MutedModel;
import cn.ixredor.remotecontrol.mode.PlayOrPauseModel;
import cn.ixredor.remotecontrol.mode.PowerOnModel;
import cn.ixredor.remotecontrol.mode.PreNextSongModel;
import cn.ixredor.remotecontrol.mode.SetDeviceStatusModel;
import cn.ixredor.remotecontrol.mode.SingleSongModel;
import cn.ixredor.remotecontrol.mode.SoundSourceModel;
import cn.ixredor.remotecontrol.mode.VolumeModel;
import cn.ixredor.remotecontrol.mode.ZigbeeModel;
import cn.ixredor.remotecontrol.network.DeviceInfo;
import cn.ixredor.remotecontrol.network.MusicZoneInfo;
import cn.ixredor.remotecontrol.network.SearchHostInfo;
import cn.ixredor.remotecontrol.network.IxredorSocket;
import cn.ixredor.remotecontrol.network.IxredorTimeTask;
import cn.ixredor.remotecontrol.util.musiczone.MusicUtils;

import java.io.IOException;
import java.net.DatagramSocket;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

/**
 * Static senders for host commands. Most methods check MusicUtils.userJsonProtocol(host): if it is
 * true they use the JSON commands in CommandUtils, otherwise they build a binary frame model and
 * send it on the shared IxredorSocket datagram socket. I/O errors are only printed, so callers never
 * learn that a send failed.
 */
public class ProtocolUtils {

    /**
     * Keeps only the low four bits of each argument and joins their hex digits, so the result is
     * two lower-case characters. For example, model 1 and num 10 give "1" + "a" = "1a". Larger
     * values wrap: num 17 keeps 1, and model 0x12 keeps 2. A negative input such as -1 becomes 15,
     * giving "f".
     */
    public static String setAddress(int model, int num) {
        String set;
        String temp = Integer.toHexString(model&0x0F);
        set = temp + Integer.toHexString(num&0x0F);

        return set;
    }

    /**
     * 查询模块的通道状态
     * @param addr
     * @param host
     */
    public static void getChannelStatus(String ipAddr,int port, String addr,
                                  SearchHostInfo host) {
        // On JSON hosts the channel query goes to the host's own IP and port, not to the
        // ipAddr/port arguments. Host type "60" is matched case-insensitively and then also gets
        // the binary frame below. host must be non-null here because getHostType is called on it.
        if(MusicUtils.userJsonProtocol(host)){
            CommandUtils.getChannelInfo(addr,host.getHostIp(),host.getHostPort(),host);
            if ("60".equalsIgnoreCase(host.getHostType())) {
                ArrayList<ExpansionField> fields = new ArrayList<ExpansionField>();
                fields.add(new ExpansionField("Word1", 2, "00"));
                fields.add(new ExpansionField("Word2", 2, "00"));

                BaseTranMode getChannelStatusMode = new GetChannelStatusModel(
                        addr, fields);
                BaseTranData msg = getChannelStatusMode.getTranMessage();
                // The frame's packed hex text is upper-cased, converted to bytes and handed to
                // CommandUtils.sendMsg with the caller's ipAddr and port. This is not the
                // IxredorTimeTask route used in the else branch.
                String sendmsg = msg.getPackMessage().toUpperCase();
                byte[] sendbyte = StringUtils.hexStringToByte(sendmsg);
                CommandUtils.sendMsg(sendbyte,ipAddr, port,host);
            }
        }else{
            try {
                // Non-JSON hosts get the same query frame, built with two two-character fields
                // that are both "00".
                ArrayList<ExpansionField> fields = new ArrayList<ExpansionField>();
                fields.add(new ExpansionField("Word1", 2, "00"));
                fields.add(new ExpansionField("Word2", 2, "00"));

                BaseTranMode getChannelStatusMode = new GetChannelStatusModel(
                        addr, fields);
                DatagramSocket socket = IxredorSocket.getInstance().getSocket();

                // A new IxredorTimeTask is created per call around the shared socket, with null as
                // its last argument. Every binary send in this class follows this pattern.
                IxredorTimeTask timeTask = new IxredorTimeTask(socket,ipAddr, port, null);
                timeTask.sendMessage(getChannelStatusMode.getTranMessage(),host);
            } catch (UnknownHostException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 发送当前时间
     * @param host
     * @param addr
     * @param min
     * @param sec
     */
    public static void sendPlayTimeMsg(String ipAddr, int port, String addr, String min, String sec, SearchHostInfo host) {
        // There is no JSON check, so the play time is always sent as a binary CurrentPlayTimeModel
        // frame. min and sec are passed as strings exactly as given.
        DatagramSocket socket = IxredorSocket.getInstance().getSocket();
        BaseTranMode model = new CurrentPlayTimeModel(addr, min, sec);
        try {
            IxredorTimeTask timeTask = new IxredorTimeTask(socket,ipAddr, port,null);
            timeTask.sendMessage(model.getTranMessage(),host);
        } catch (UnknownHostException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void sendMutedMsg(String ipAddr, int port, String addr, SearchHostInfo host) {
        MutedModel mutedModel = new MutedModel(addr);
        DatagramSocket socket = IxredorSocket.getInstance().getSocket();
        try {
            IxredorTimeTask timeTask = new IxredorTimeTask(socket, ipAddr, port, null);
            timeTask.sendMessage(mutedModel.getTranMessage(),host);
            // This log line calls getTranMessage a second time, building the frame again just to
            // print its upper-cased packed text.
            Log.d("under", "sendMutedMsg: " + mutedModel.getTranMessage().getPackMessage().toUpperCase());
        } catch (UnknownHostException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void sendSingleSongMsg(String ipAddr, int port, String addr, int isSingle, SearchHostInfo host) {
        // This maps the binary flag to a JSON player mode: isSingle 0 gives 0 and 1 gives 2. Any
        // other value leaves playerMode at 0, while the binary branch passes isSingle to
        // SingleSongModel unchanged. For example, isSingle 3 sends mode 0 over JSON but 3 in the
        // frame.
        int playerMode=0;
        if(isSingle==0){
            playerMode=0;
        }else if(isSingle==1){
            playerMode=2;
        }
        if(MusicUtils.userJsonProtocol(host)){
            CommandUtils.setPlayerMode(ipAddr, port, addr,playerMode,host);
        }else{
            DatagramSocket socket = IxredorSocket.getInstance().getSocket();
            BaseTranMode singleSongModel = new SingleSongModel(addr, isSingle);
            try {
                IxredorTimeTask timeTask = new IxredorTimeTask(socket, ipAddr, port, null);
                timeTask.sendMessage(singleSongModel.getTranMessage(), host);
            } catch (UnknownHostException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public static void sendCollectSong(String ipAddr, int port, String addr, String type, SearchHostInfo host) {
        if(MusicUtils.userJsonProtocol(host)){
            // Only type "01" likes the song; any other type, including null, unlikes it, since
            // TextUtils.equals accepts null. Both JSON calls pass -1, and the like call also
            // passes 1.
            if(TextUtils.equals("01", type)){
                CommandUtils.setPlayerLike(ipAddr, port, addr,-1,1,host);
            }else{
                CommandUtils.setPlayerUnlike(ipAddr, port, addr,-1,host);
            }
        }else{
            DatagramSocket socket = IxredorSocket.getInstance().getSocket();
            // The binary frame always carries "01" before type and an empty string after it.
            BaseTranMode favoriteSongModel = new FavoriteSongModel(addr, "01", type, "");
            try {
                IxredorTimeTask timeTask = new IxredorTimeTask(socket, ipAddr, port, null);
                timeTask.sendMessage(favoriteSongModel.getTranMessage(),host);
            } catch (UnknownHostException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * This overload has no open flag and no JSON check, so it always sends the binary
     * PlayOrPauseModel frame.
     */
    public static void sendPlayPauseMsg(String ipAddr, int port, String addr, SearchHostInfo host) {
        DatagramSocket socket = IxredorSocket.getInstance().getSocket();
        BaseTranMode playPauseModel = new PlayOrPauseModel(addr);
        try {
            IxredorTimeTask timeTask = new IxredorTimeTask(socket, ipAddr, port, null);
            timeTask.sendMessage(playPauseModel.getTranMessage(), host);
        } catch (UnknownHostException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    public static void sendPlayPauseMsg(String ipAddr, int port, String addr,int open, SearchHostInfo host) {
        // With JSON, open 0 pauses and any other value resumes. The binary branch ignores open and
        // sends the same PlayOrPauseModel frame as the overload above.
        if(MusicUtils.userJsonProtocol(host)){
            if(open==0){
                CommandUtils.setPlayerPause(ipAddr,port,addr,host);
            }else{
                CommandUtils.setPlayerResume(ipAddr,port,addr,host);
            }
        }else{
            DatagramSocket socket = IxredorSocket.getInstance().getSocket();
            BaseTranMode playPauseModel = new PlayOrPauseModel(addr);
            try {
                IxredorTimeTask timeTask = new IxredorTimeTask(socket, ipAddr, port, null);
                timeTask.sendMessage(playPauseModel.getTranMessage(), host);
            } catch (UnknownHostException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 上一首／下一首
     * @param ipAddr
     * @param port
     * @param addr
     * @param host
     */
    public static void sendPreNextSongMsg(String ipAddr, int port, String addr, int id, SearchHostInfo host) {
        // With JSON, only id 1 moves to the next song; every other id moves to the previous one.
        // The binary branch passes id to PreNextSongModel as is.
        if(MusicUtils.userJsonProtocol(host)){
            if(id==1){
                CommandUtils.setPlayerNext(ipAddr,port,addr,host);
            }else{
                CommandUtils.setPlayerPrev(ipAddr,port,addr,host);
            }
        }else{
            DatagramSocket socket = IxredorSocket.getInstance().getSocket();
            BaseTranMode preNextSongModel = new PreNextSongModel(addr, id);
            try {
                IxredorTimeTask timeTask = new IxredorTimeTask(socket, ipAddr, port, null);
                timeTask.sendMessage(preNextSongModel.getTranMessage(), host);
            } catch (UnknownHostException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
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
        // This is always binary, with no JSON check.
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

    /**
     * 获取吸顶音响的FM列表
     * @param ipAddr
     * @param port
     * @param addr
     * @param host
     */
    public static void getCeilingFmList(String ipAddr,int port,String addr,SearchHostInfo host){
        // This is always binary; the FM list request carries only the channel address.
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
        // There are two different host values here. The String host goes into the frame through
        // CeilingFmOperateModel, while hostInfo is the SearchHostInfo handed to the sender.
        DatagramSocket socket = IxredorSocket.getInstance().getSocket();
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
     * 开关通道
     * @param ipAddr
     * @param addr
     * @param state
     * @param host
     */
    public static void sendChannelMsg(String ipAddr, String addr,
                                int state, SearchHostInfo host) {

        // There is no port parameter; the frame always goes to CommConst.SERVER_PORT on ipAddr.
        DatagramSocket socket = IxredorSocket.getInstance().getSocket();
        List<ExpansionField> controlChannelFields = new ArrayList<ExpansionField>();
        // state 1 puts "07" in Word1 and every other state puts "03"; Word2 is always "00".
        if (state == 1) {
            controlChannelFields.add(new ExpansionField("Word1", 2, "07"));
        } else {
            controlChannelFields.add(new ExpansionField("Word1", 2, "03"));
        }
        controlChannelFields.add(new ExpansionField("Word2", 2, "00"));
        try {
            IxredorTimeTask timeTask=null;
            // Both branches build the same task on CommConst.SERVER_PORT, so the host type does
            // not change where this frame goes. host must be non-null for getHostType.
            if("10".equalsIgnoreCase(host.getHostType())||
                    "0E".equals(host.getHostType())){
                timeTask = new IxredorTimeTask(socket, ipAddr, CommConst.SERVER_PORT,null);
            }else{
                timeTask = new IxredorTimeTask(socket, ipAddr, CommConst.SERVER_PORT, null);
            }
            BaseTranMode powerOnModel = new PowerOnModel(addr, controlChannelFields);
            timeTask.sendMessage(powerOnModel.getTranMessage(),host);
        } catch (UnknownHostException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * For each zone, the channel address comes from its model and channel id through setAddress.
     * For example, model 2 and channel 3 give "23". The frame is then sent to that zone's own host
     * IP. An empty list sends nothing, and there is no JSON branch.
     */
    public static void sendAllChannelMsg(int state,List<MusicZoneInfo> addrList){
        for (MusicZoneInfo musicZoneInfo : addrList) {
            String setAdd = ProtocolUtils.setAddress(musicZoneInfo.getModel(), Integer.valueOf(musicZoneInfo.getChannelId()));
            ProtocolUtils.sendChannelMsg(musicZoneInfo.getHost().getHostIp(), setAdd, state, musicZoneInfo.getHost());
        }
    }

    /**
     * Only hosts from application.zkHostList are visited. Any host with getIsLan() == 0 is skipped
     * unless its uuid matches the currently controlled zkHostInfo (case-insensitive). That means,
     * off the LAN, at most the controlled host is handled.
     */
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
                // Host type "0F" never gets the scene frame. Scene ids "0c", "0d", "10" and "11"
                // (case-insensitive) become controlAllSmart calls with 255 as the second argument.
                // These calls always target application.zkHostInfo rather than the host being
                // looped over. Any other scene id sends nothing for this host.
                if(sceneId.equalsIgnoreCase("0c")){//回家
                    CommandUtils.controlAllSmart(1,255,1,application.zkHostInfo);
                }else if(sceneId.equalsIgnoreCase("0d")){//离家
                    CommandUtils.controlAllSmart(1,255,0,application.zkHostInfo);
                } else if(sceneId.equalsIgnoreCase("10")){//全开
                    CommandUtils.controlAllSmart(0x05,255,1,application.zkHostInfo);
                } else if(sceneId.equalsIgnoreCase("11")){//全关
                    CommandUtils.controlAllSmart(0x05,255,0,application.zkHostInfo);
                }
                continue;
            }else{
                // Every other host gets a DeleteSceneModel frame with "00", the scene id and "02",
                // the same frame OpenSceneMsg sends. It goes to the host's IP on
                // CommConst.SERVER_PORT. A new task and socket lookup happen for each host.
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
     * 全开全关
     * @param ipAddr
     * @param addr
     */
    public static void sendAllOpenMsg(String ipAddr, String addr) {
        // AllOpenModel is given 0 here, while sendPartyMsg gives it 1. The SearchHostInfo is built
        // on the spot with only IP and port set, because callers pass no host. It is sent straight
        // through IxredorSocket.sendMessage rather than an IxredorTimeTask.
        AllOpenModel model=new AllOpenModel(addr,0);
        SearchHostInfo hostInfo = new SearchHostInfo();
        hostInfo.setHostIp(ipAddr);
        hostInfo.setHostPort(CommConst.SERVER_PORT);
        IxredorSocket socket = IxredorSocket.getInstance();
        try {
            socket.sendMessage(model,ipAddr,CommConst.SERVER_PORT,hostInfo);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void sendAllCloseMsg(String ipAddr,String addr){
        // This mirrors sendAllOpenMsg with an AllCloseModel frame and a stand-alone host carrying
        // just IP and CommConst.SERVER_PORT.
        AllCloseModel model=new AllCloseModel(addr);
        SearchHostInfo hostInfo = new SearchHostInfo();
        hostInfo.setHostIp(ipAddr);
        hostInfo.setHostPort(CommConst.SERVER_PORT);
        IxredorSocket socket = IxredorSocket.getInstance();
        try {
            socket.sendMessage(model,ipAddr,CommConst.SERVER_PORT,hostInfo);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void sendPartyMsg(String ipAddr,String addr,SearchHostInfo host){
        // Unlike the all-open and all-close senders, this uses the caller's host object as is, so
        // any other fields it carries are passed to the sender.
        AllOpenModel model=new AllOpenModel(addr,1);
        IxredorSocket socket = IxredorSocket.getInstance();
        try {
            socket.sendMessage(model,ipAddr,CommConst.SERVER_PORT,host);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 切换音源
     * @param ipAddr
     * @param port
     * @param addr
     * @param num
     */
    public static void sendSoundSrcMsg(String ipAddr, int port, String addr,
                                String num, SearchHostInfo host) {
        // This is always binary; num is passed to SoundSourceModel as a string without checks.
        DatagramSocket socket = IxredorSocket.getInstance().getSocket();
        BaseTranMode soundSrcModel = new SoundSourceModel(addr, num);
        try {
            IxredorTimeTask timeTask = new IxredorTimeTask(socket, ipAddr, port, null);
            timeTask.sendMessage(soundSrcModel.getTranMessage(), host);
        } catch (UnknownHostException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void sendVolumMsg(String ipAddr, int port , String addr, int volum, SearchHostInfo host) {
        DatagramSocket socket = IxredorSocket.getInstance().getSocket();
        // volum goes to VolumeModel unchanged; no range is checked here.
        BaseTranMode volumeModel = new VolumeModel(addr, volum);
        try {
            IxredorTimeTask timeTask = new IxredorTimeTask(socket, ipAddr, port , null);
            timeTask.sendMessage(volumeModel.getTranMessage(), host);
        } catch (UnknownHostException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void goBackSpecialList(String ipAddr, int port , String addr, int distype, SearchHostInfo host) {
        DatagramSocket socket = IxredorSocket.getInstance().getSocket();
        // distype goes to GoBackDirectoryModel as given.
        GoBackDirectoryModel goBackDirectoryModel = new GoBackDirectoryModel(addr, distype);
        try {
            IxredorTimeTask timeTask = new IxredorTimeTask(socket, ipAddr, port, null);
            timeTask.sendMessage(goBackDirectoryModel.getTranMessage(), host);
        } catch (UnknownHostException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void getZigbee(String ipAddr, int port , String addr, SearchHostInfo host) {
        DatagramSocket socket = IxredorSocket.getInstance().getSocket();
        // This is always binary; the Zigbee request carries only the channel address.
        ZigbeeModel zigbeeModel = new ZigbeeModel(addr);
        try {
            IxredorTimeTask timeTask = new IxredorTimeTask(socket, ipAddr, port, null);
            timeTask.sendMessage(zigbeeModel.getTranMessage(), host);
        } catch (UnknownHostException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void OpenSceneMsg(String scence,SearchHostInfo host) {
        // This sends the same scene frame as the non-"0F" branch of openAllScene, but to a single
        // given host. It does not check the LAN flag or the host type. host must be non-null for
        // getHostIp.
        DeleteSceneModel model=new DeleteSceneModel("00", scence, "02");
        DatagramSocket socket = IxredorSocket.getInstance().getSocket();
        try {
            IxredorTimeTask timeTask = new IxredorTimeTask(socket, host.getHostIp(), CommConst.SERVER_PORT,null);
            timeTask.sendMessage(model.getTranMessage(),host);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void sendSetDeviceStatusMsg(DeviceInfo deviceInfo, int i,SearchHostInfo curHost) {
        // This sends through IxredorSocket.sendMessage directly instead of a IxredorTimeTask. curHost
        // must not be null.
        SetDeviceStatusModel model = new SetDeviceStatusModel(deviceInfo.getDeviceAddress(),deviceInfo.getDeviceZaddr(),i);
        IxredorSocket socket = IxredorSocket.getInstance();
        try {
            socket.sendMessage(model,curHost.getHostIp(), CommConst.SERVER_PORT,curHost);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
