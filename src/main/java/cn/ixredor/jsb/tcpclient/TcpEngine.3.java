package cn.ixredor.jsb.tcpclient;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import cn.ixredor.jsb.IxredorApplication;
import cn.ixredor.jsb.common.StringUtils;
import cn.ixredor.jsb.common.Utils;
import cn.ixredor.jsb.conn.BaseTranData;
import cn.ixredor.jsb.conn.ExpansionField;
import cn.ixredor.jsb.mode.BaseTranMode;
import cn.ixredor.jsb.network.Constant;
import cn.ixredor.jsb.network.MusicZoneInfo;
import cn.ixredor.jsb.network.SearchHostInfo;
import cn.ixredor.jsb.network.SpecialInfo;
import cn.ixredor.jsb.network.IxredorTimeTask;
import java.util.List;

/**
 * Holds one NetworkNotify callback per kind of host response. Each callback decodes the response
 * fields into MusicZoneInfo, SpecialInfo or SearchHostInfo and passes them to the UI as
 * broadcasts.
 */
public class TcpEngine {

    private IxredorApplication application;

    /**
     * Written only by playOrPauseNotify.
     */
    private int isPauseFlag; // 最近一次收到的暂停状态：1 暂停，0 播放

    BaseTranMode.NetworkNotify timingPowerOffNotify = new BaseTranMode.NetworkNotify() {
        @Override
        public void NotifyRecvMessage(BaseTranData baseTranData, BaseTranData rspTranData, String hostip, int outport, String uuid) {
            Log.d("TcpEngine", "定时关机  msg: " + rspTranData.getPackMessage());
            // recvMessage gets the first two hex chars of the raw message. A message shorter than
            // two chars throws here.
            IxredorTimeTask.recvMessage(rspTranData.getPackMessage().substring(0, 2));
            List<ExpansionField> list = rspTranData.getFields();
            String musicChannel;
            // A two-char address carries a channel in its second char. Any other length is treated
            // as having no channel, and null is passed on as the channel.
            if (rspTranData.getAddress().length() == 2) {
                musicChannel = rspTranData.getAddress().substring(1);
            } else {
                musicChannel = null;
            }
            // Fields 0 and 1 are joined as "hour:minute", e.g. "07" and "30" give "07:30". Fewer
            // than two fields throws.
            String hour = list.get(0).getValue();
            String minute = list.get(1).getValue();

            Intent intent = new Intent();
            Bundle bundle = new Bundle();

            // 定时关机时间，发送广播给播放设置界面
            MusicZoneInfo info = new MusicZoneInfo();
            info.setHostIP(hostip);
            info.setHostPort(outport);
            info.setChannelId(musicChannel);
            if (uuid != null) {
                // Drops the first two chars of the uuid. A uuid shorter than two chars throws.
                info.setNo(uuid.substring(2));
            }
            info.setPowerOffTime(hour + ":" + minute);
            bundle.putParcelable("info", info);
            bundle.putString("uuid", uuid);
            intent.putExtras(bundle);
            intent.setAction(Constant.MUSIC_PLAY_SET_RECEIVER);
            application.sendBroadcast(intent);

            // 发送广播给分区音乐界面
            MusicZoneInfo zoneInfo = getMusicZoneInfoWithInfo(uuid, musicChannel);
            // The zone object is changed in place before the broadcast, and the zone intent
            // carries no extras. Receivers must read the updated object, so the set has to come
            // first.
            if(zoneInfo != null){
                zoneInfo.setPowerOffTime(hour + ":" + minute);
                Intent intentZone = new Intent();
                intentZone.setAction(Constant.MUSIC_ZONE_PLAY_RECEIVER);
                application.sendBroadcast(intentZone);
            }
            // 发送广播给声道开关机时间界面
            Intent intent1 = new Intent();
            // The bundle already holds info and uuid from the first broadcast, so this intent
            // carries uuid as well.
            bundle.putParcelable("info", info);
            intent1.putExtras(bundle);
            intent1.setAction(Constant.CHANNELBOOTTIME_RECEIVER);
            application.sendBroadcast(intent1);

            // 更新整机状态的主机信息
            SearchHostInfo hostInfo = getHostWithUUID(uuid);
            if(hostInfo != null){
                hostInfo.setPowerOffTime(hour+":"+minute);
            }
        }
    };

    BaseTranMode.NetworkNotify selectedSongsNotify1 = new BaseTranMode.NetworkNotify() {
        @Override
        public void NotifyRecvMessage(BaseTranData baseTranData, BaseTranData rspTranData, String hostip, int outport, String uuid) {
        }
    };

    BaseTranMode.NetworkNotify selectedSongsNotify = new BaseTranMode.NetworkNotify() {
        @Override
        public void NotifyRecvMessage(BaseTranData baseTranData, BaseTranData rspTranData, String hostip, int outport, String uuid) {

            //收到数据发送给 特色选曲的当前播放文件显示UI
            IxredorTimeTask.recvMessage(rspTranData.getPackMessage().substring(0, 2));
            List<ExpansionField> fields = rspTranData.getFields();
            String src = application.src;
            String specialName;
            // New-net hosts always decode the name with toStringHex1. Older hosts switch to
            // toStringHex2 for src 5, f, d and 8.
            if(Utils.isNewNetHost(application.hostType)) {
                specialName = StringUtils.toStringHex1(fields.get(2).getValue());
            } else {
                if ("5".equals(src) || "f".equalsIgnoreCase(src) || "d".equalsIgnoreCase(src)
                        || "8".equals(src)) {
                    specialName = StringUtils.toStringHex2(fields.get(2).getValue());
                } else {
                    specialName = StringUtils.toStringHex1(fields.get(2).getValue());
                }
            }
            // An undecodable name drops the whole response, so no broadcast is sent.
            if (specialName == null) {
                return;
            }

            // 二进制数据
            String isEnd = StringUtils.hexString2binaryString(fields.get(1).getValue()).substring(0, 1);
            Log.d("TcpEngine", "special: " + specialName);
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            SpecialInfo specialInfo = new SpecialInfo();
            specialInfo.setHostIp(hostip);
            specialInfo.setSpecialName(specialName);
            bundle.putParcelable("info", specialInfo);
            // The end flag is passed on only while src is "3". For every other source receivers
            // always see "0".
            if ("3".equals(src) && isEnd.equals("1")) {
                bundle.putString("isEnd", "1");
            } else {
                bundle.putString("isEnd", "0");
            }
            intent.putExtras(bundle);
            intent.setAction(Constant.SPECIAL_RECEIVER);
            application.sendBroadcast(intent);

            //收到数据发送给 特色选曲的当前播放文件显示UI
            Intent intent1 = new Intent();
            // Reuses the same bundle, so both receivers get identical info and isEnd.
            intent1.putExtras(bundle);
            intent1.setAction(Constant.NETSECONDS_SPECIAL_DIRE_RECEIVER);
            application.sendBroadcast(intent1);
        }
    };

    BaseTranMode.NetworkNotify selectedSongsExitNotify = new BaseTranMode.NetworkNotify() {
        @Override
        public void NotifyRecvMessage(BaseTranData baseTranData, BaseTranData rspTranData, String hostip, int outport, String uuid) {
            List<ExpansionField> fields0 = rspTranData.getFields();
            String status = fields0.get(0).getValue();
            // 退出选歌
            if ("03".equals(status)) {
                Intent intent = new Intent(Constant.SPECIAL_CLOSE_RECEIVER);
                application.sendBroadcast(intent);
            }
        }
    };

    BaseTranMode.NetworkNotify specialDirectoryNotify = new BaseTranMode.NetworkNotify() {

        @Override
        public void NotifyRecvMessage(BaseTranData baseTranData, BaseTranData rspTranData, String hostip, int outport, String uuid) {

            //收到数据发送给 特色选曲的当前收听目录显示UI
            IxredorTimeTask.recvMessage(rspTranData.getPackMessage().substring(0, 2));
            String msg = rspTranData.getPackMessage();
            // The byte at hex chars 4-5 sets where the name ends. For example "0A" is 10, giving
            // end index (10-1)*2 = 18, so the name is chars 8 to 17. An end index below 8 or past
            // the message length makes substring throw.
            String strNum = msg.substring(8, (Integer.parseInt(msg.substring(4, 6), 16) - 1) * 2);
            String specialName;

            String src = application.src;
            if ("5".equals(src) || "f".equalsIgnoreCase(src) || "d".equalsIgnoreCase(src) || "8".equals(src)) {
                specialName = StringUtils.toStringHex2(strNum);
            } else {
                specialName = StringUtils.toStringHex1(strNum);
            }

            // This byte holds two values. Its leading binary digit is the end flag and binary
            // digits 4 to 7 are the directory id.
            String hex = msg.substring(6, 8);
            // 二进制数据
            String bin = StringUtils.hexString2binaryString(hex);
            String specialId = bin.substring(4, 8);
            String isEnd = bin.substring(0, 1);

            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            SpecialInfo specialInfo = new SpecialInfo();
            // The id is kept as a string of binary digits, not as a number.
            specialInfo.setSpecialId(specialId);
            specialInfo.setSpecialName(specialName);
            specialInfo.setHostIp(hostip);
            bundle.putParcelable("info", specialInfo);
            if ("3".equals(src) && isEnd.equals("1")) {
                bundle.putString("isEnd", "1");
            } else {
                bundle.putString("isEnd", "0");
            }
            intent.putExtras(bundle);
            intent.setAction(Constant.SPECIAL_DIRE_RECEIVER);
            application.sendBroadcast(intent);
        }
    };


    BaseTranMode.NetworkNotify goBackDirectoryNotify = new BaseTranMode.NetworkNotify() {
        @Override
        public void NotifyRecvMessage(BaseTranData baseTranData, BaseTranData rspTranData, String hostip, int outport, String uuid) {
            Log.d("TcpEngine", "返回目录msg: " + rspTranData.getPackMessage());

            IxredorTimeTask.recvMessage(rspTranData.getPackMessage().substring(0, 2));
            // Always decoded with toStringHex, whatever the current src.
            String specialName = StringUtils.toStringHex(rspTranData.getFields().get(2).getValue());

            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            SpecialInfo specialInfo = new SpecialInfo();
            specialInfo.setSpecialName(specialName);
            specialInfo.setHostIp(hostip);
            bundle.putParcelable("info", specialInfo);
            intent.putExtras(bundle);
            // Uses the same action as the directory handler, but without a directory id or isEnd.
            intent.setAction(Constant.SPECIAL_DIRE_RECEIVER);
            application.sendBroadcast(intent);
        }
    };

    BaseTranMode.NetworkNotify playOrPauseNotify = new BaseTranMode.NetworkNotify() {
        @Override
        public void NotifyRecvMessage(BaseTranData baseTranData, BaseTranData rspTranData, String hostip, int outport, String uuid) {
            Log.d("TcpEngine", "暂停播放  msg: " + rspTranData.getPackMessage());
            IxredorTimeTask.recvMessage(rspTranData.getPackMessage().substring(0, 2));
            List<ExpansionField> fields = rspTranData.getFields();
            // Unlike the power-off handler, the address length is not checked here. An empty
            // address throws.
            String musicChannel = rspTranData.getAddress().substring(1);
            String isPause = fields.get(1).getValue();
            Intent intent = new Intent();
            Bundle bundle = new Bundle();

            MusicZoneInfo info = new MusicZoneInfo();
            info.setHostIP(hostip);
            info.setHostPort(outport);
            // Each handler sets its own from value (3 here; 12, 2, 1, 6 and 5 in the others).
            info.setFrom(3);
            // Only "02" means playing. Any other value is treated as paused.
            if ("02".equals(isPause)) {
                info.setIsPause(0);
                isPauseFlag = 0;
            } else {
                info.setIsPause(1);
                isPauseFlag = 1;
            }
            info.setType(1);
            info.setChannelId(musicChannel);
            if (uuid != null) {
                info.setNo(uuid.substring(2));
            }

            MusicZoneInfo zoneInfo = getMusicZoneInfoWithInfo(uuid, musicChannel);
            if(zoneInfo != null){
                // The zone's state is updated before its broadcast, because receivers read the
                // object and not the intent.
                zoneInfo.setIsPause(info.getIsPause());
                Intent intentZone = new Intent();
                intentZone.setAction(Constant.MUSIC_ZONE_PLAY_RECEIVER);
                application.sendBroadcast(intentZone);
            }

            //发送给音乐主机的声道
            bundle.putParcelable("info", info);
            bundle.putString("uuid", uuid);
            intent.putExtras(bundle);
            intent.setAction(Constant.MUSIC_PLAY_RECEIVER);
            application.sendBroadcast(intent);
        }
    };

    //蓝牙返回数据

    BaseTranMode.NetworkNotify bluetoothNotify = new BaseTranMode.NetworkNotify() {
        @Override
        public void NotifyRecvMessage(BaseTranData baseTranData, BaseTranData rspTranData, String hostip, int outport, String uuid) {
            Log.d("TcpEngine", "蓝牙recv  msg: " + rspTranData.getPackMessage());
            IxredorTimeTask.recvMessage(rspTranData.getPackMessage().substring(0, 2));
            List<ExpansionField> fields = rspTranData.getFields();
            String musicChannel = rspTranData.getAddress().substring(1);
            String isPause = fields.get(1).getValue();

            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            MusicZoneInfo info = new MusicZoneInfo();
            info.setHostIP(hostip);
            info.setHostPort(outport);
            info.setFrom(12);
            // Only "0E" or "10" sets the source to "E". Otherwise the source and the pause state
            // are left unset.
            if ("0E".equalsIgnoreCase(isPause) || "10".equalsIgnoreCase(isPause)) {
                info.setSoundSrc("E");
            }
            info.setType(1);
            info.setChannelId(musicChannel);
            if (uuid != null) {
                info.setNo(uuid.substring(2));
            }
            bundle.putString("uuid", uuid);
            bundle.putParcelable("info", info);
            intent.putExtras(bundle);
            intent.setAction(Constant.MUSIC_PLAY_RECEIVER);
            application.sendBroadcast(intent);
        }
    };

    BaseTranMode.NetworkNotify soundsrcNotify = new BaseTranMode.NetworkNotify() {
        @Override
        public void NotifyRecvMessage(BaseTranData baseTranData, BaseTranData rspTranData, String hostip, int outport, String uuid) {
            Log.d("TcpEngine", "音源设置  msg: " + rspTranData.getPackMessage());
            IxredorTimeTask.recvMessage(rspTranData.getPackMessage().substring(0, 2));
            List<ExpansionField> fields = rspTranData.getFields();
            String musicChannel = rspTranData.getAddress().substring(1);
            String isPause = fields.get(1).getValue();

            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            MusicZoneInfo info = new MusicZoneInfo();
            info.setHostIP(hostip);
            info.setHostPort(outport);
            info.setFrom(2);
            info.setType(1);
            if (uuid != null) {
                info.setNo(uuid.substring(2));
            }
            if ("02".equals(isPause)) {
                info.setIsPause(0);
            } else {
                info.setIsPause(1);
            }

            info.setChannelId(musicChannel);
            bundle.putString("uuid", uuid);
            bundle.putParcelable("info", info);
            intent.putExtras(bundle);
            intent.setAction(Constant.MUSIC_PLAY_RECEIVER);
            application.sendBroadcast(intent);
        }
    };

    BaseTranMode.NetworkNotify singleSongNotify = new BaseTranMode.NetworkNotify() {
        @Override
        public void NotifyRecvMessage(BaseTranData baseTranData, BaseTranData rspTranData, String hostip, int outport, String uuid) {
            List<ExpansionField> fields = rspTranData.getFields();
            String musicChannel = rspTranData.getAddress().substring(1);
            String isSingle = fields.get(1).getValue();
            // The first char is dropped, so "05" gives single 1, "07" gives 0 and "0E" gives 2.
            // Any other value leaves isSingle unset.
            isSingle = isSingle.substring(1);
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            MusicZoneInfo info = new MusicZoneInfo();
            info.setHostIP(hostip);
            info.setHostPort(outport);
            if (uuid != null) {
                info.setNo(uuid.substring(2));
            }
            if ("5".equals(isSingle)) {
                info.setIsSingle(1);
            } else if ("7".equals(isSingle)) {
                info.setIsSingle(0);
            } else if ("e".equalsIgnoreCase(isSingle)) {
                info.setIsSingle(2);
            }


            info.setType(1);
            info.setFrom(1);
            info.setChannelId(musicChannel);
            //发送给音乐主机的声道
            bundle.putParcelable("info", info);
            bundle.putString("uuid", uuid);
            intent.putExtras(bundle);

            intent.setAction(Constant.MUSIC_PLAY_RECEIVER);
            application.sendBroadcast(intent);


            //发送广播给通道设置界面
            Intent intent1 = new Intent();
            intent1.putExtras(bundle);
            intent1.setAction(Constant.CHANNEL_RECEIVER);
            application.sendBroadcast(intent1);
        }
    };

    BaseTranMode.NetworkNotify volumeNotify = new BaseTranMode.NetworkNotify() {
        @Override
        public void NotifyRecvMessage(BaseTranData baseTranData, BaseTranData rspTranData, String hostip, int outport, String uuid) {
            IxredorTimeTask.recvMessage(rspTranData.getPackMessage().substring(0, 2));
            List<ExpansionField> fields = rspTranData.getFields();
            String musicChannel = rspTranData.getAddress().substring(1);
            String musicVolume = fields.get(0).getValue();
            // Field 1 packs two values: its first char is the EQ and the rest is the source, e.g.
            // "35" gives EQ "3" and source "5".
            String soundEffectType = fields.get(1).getValue().substring(0, 1);
            String soundSrcType = fields.get(1).getValue().substring(1);

            // Drops one leading zero, e.g. "08" becomes "8". The result is read as decimal below,
            // so any hex letter left in it makes Integer.valueOf throw.
            if (musicVolume.substring(0, 1).equals("0")) {
                musicVolume = musicVolume.substring(1);
            }

            Intent intent = new Intent();
            Bundle bundle = new Bundle();

            MusicZoneInfo info = new MusicZoneInfo();
            info.setHostIP(hostip);
            info.setHostPort(outport);
            info.setFrom(6);
            info.setType(1);
            info.setVolume(Integer.valueOf(musicVolume));
            info.setEq(soundEffectType);
            info.setSoundSrc(soundSrcType);
            if (uuid != null) {
                info.setNo(uuid.substring(2));
            }

            info.setChannelId(musicChannel);
            //发送给音乐主机的声道
            bundle.putString("uuid", uuid);
            bundle.putParcelable("info", info);

            intent.putExtras(bundle);

            intent.setAction(Constant.MUSIC_PLAY_RECEIVER);
            application.sendBroadcast(intent);


            // 发送广播给播放设置界面
            Intent intent1 = new Intent();
            // Shares the bundle, so the play-settings screen gets the same info and uuid.
            intent1.putExtras(bundle);
            intent1.setAction(Constant.MUSIC_PLAY_SET_RECEIVER);
            application.sendBroadcast(intent1);
        }
    };

    BaseTranMode.NetworkNotify allSoundSourceNotify = new BaseTranMode.NetworkNotify() {
        @Override
        public void NotifyRecvMessage(BaseTranData baseTranData, BaseTranData rspTranData, String hostip, int outport, String uuid) {
            IxredorTimeTask.recvMessage(rspTranData.getPackMessage().substring(0, 2));
            List<ExpansionField> fields = rspTranData.getFields();

            String zoneChannel;
            // zoneChannel is null unless the address is two chars long, yet musicChannel below
            // always takes substring(1).
            if (rspTranData.getAddress().length() == 2) {
                zoneChannel = rspTranData.getAddress().substring(1);
            } else {
                zoneChannel = null;
            }

            String musicVolume = fields.get(0).getValue();
            String musicChannel = rspTranData.getAddress().substring(1);
            String soundEffectType = fields.get(1).getValue().substring(0, 1);
            String soundSrcType = fields.get(1).getValue().substring(1);
            Log.e("TcpEngine", "2331 soundSrcType: " + soundSrcType);
            if (musicVolume.substring(0, 1).equals("0")) {
                musicVolume = musicVolume.substring(1);
            }

            // Captured before the mapping below can overwrite application.src, so receivers get
            // both the old and the new source via setLastSoundSrc.
            String lastSoundSrc = application.src;

            // Only a response from the currently selected host (application.hostIp) changes the
            // global src and isLocalPlaying. For any other host the broadcasts below carry the
            // selected host's src, not this host's.
            if (hostip.equalsIgnoreCase(application.hostIp)) {
                if (!"2".equalsIgnoreCase(soundSrcType)) {
                    application.isLocalPlaying = 0;
                }

                // Maps the device's source digit to the app's own src code, e.g. device "5"
                // becomes src "1" and device "4" becomes src "5". Codes not listed are stored
                // unchanged.
                if ("5".equalsIgnoreCase(soundSrcType)) {
                    application.src = "1";
                } else if ("3".equalsIgnoreCase(soundSrcType)) {
                    application.src = "2";
                } else if ("7".equalsIgnoreCase(soundSrcType)) {
                    application.src = "3";
                } else if ("4".equalsIgnoreCase(soundSrcType)) {
                    application.src = "5";
                } else if ("E".equalsIgnoreCase(soundSrcType)) {
                    application.src = "4";
                } else if ("D".equalsIgnoreCase(soundSrcType)) {//分区的白雪
                    application.src = "d";
                } else if ("2".equalsIgnoreCase(soundSrcType)) {//普通的绿雪
                    application.src = "7";
                } else if ("1".equalsIgnoreCase(soundSrcType)) {//魔声的非快捷入口
                    application.src = "6";
                } else if ("6".equalsIgnoreCase(soundSrcType)) {//魔声蓝牙信号
                    application.src = "0";
                } else if (soundSrcType.equalsIgnoreCase("0")){
                    return;//标部音源为0不做处理
                }else {
                    application.src = soundSrcType;
                }
            }

            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putString("soundSrcType", application.src);
            bundle.putString("soundEffectType", soundEffectType);
            bundle.putString("uuid", uuid);

            MusicZoneInfo info = new MusicZoneInfo();
            info.setFrom(5);
            info.setType(1);
            info.setEq(soundEffectType);
            info.setChannelId(musicChannel);
            info.setSoundSrc(application.src);
            // This handler reads the volume as hex, e.g. "1E" gives 30 and "0F" becomes "F",
            // giving 15.
            info.setVolume(Integer.parseInt(musicVolume, 16));
            info.setHostIP(hostip);
            if (uuid != null) {
                info.setNo(uuid.substring(2));
            }
            info.setHostPort(outport);
            //发送给音乐主机的声道
            info.setLastSoundSrc(lastSoundSrc);
            bundle.putParcelable("info", info);
            Intent intent1 = new Intent();
            intent1.putExtras(bundle);
            intent1.setAction(Constant.MUSIC_PLAY_SET_RECEIVER);
            application.sendBroadcast(intent1);

            //首页全屏显示和全屏控制广播接收
            Intent intent2 = new Intent();
            intent2.putExtras(bundle);
            intent2.setAction(Constant.MUSIC_PLAY_RECEIVER);
            application.sendBroadcast(intent2);

            //发送首页通道设置广播
            Intent intent5 = new Intent();
            intent5.putExtras(bundle);
            intent5.setAction(Constant.CHANNEL_RECEIVER);
            application.sendBroadcast(intent5);


            // 给整机状态返回音效音源
            SearchHostInfo hostInfo = getHostWithUUID(uuid);
            if(hostInfo != null){
                hostInfo.setSourceEq(soundEffectType);
            }
            // 更新分区音乐的音源并通知分区音乐界面
            MusicZoneInfo zoneInfo = getMusicZoneInfoWithInfo(uuid, zoneChannel);
            if (zoneInfo != null) {

                // The zone gets the raw device source digit, not the mapped application.src.
                // soundSrcType comes from substring, so it is never null here.
                if(soundSrcType!= null && soundSrcType.equalsIgnoreCase("e")){
                    zoneInfo.setMusicName("蓝牙设备");
                }
                if(soundSrcType != null){
                    zoneInfo.setSoundSrc(soundSrcType);
                }

                Intent intentZone = new Intent();
                intentZone.setAction(Constant.MUSIC_ZONE_PLAY_RECEIVER);
                application.sendBroadcast(intentZone);
            }
        }
    };

    BaseTranMode.NetworkNotify hostNameSetNotify = new BaseTranMode.NetworkNotify() {
        @Override
        public void NotifyRecvMessage(BaseTranData baseTranData, BaseTranData rspTranData, String hostip, int outport, String uuid) {
            List<ExpansionField> fields = rspTranData.getFields();
            // A value of "01" in field 1 ends the handler with no broadcast.
            if ("01".equals(fields.get(1).getValue())) {
                return;
            }
            String musicChannel = rspTranData.getAddress().substring(1);
            String hostName = fields.get(2).getValue();
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            SearchHostInfo hostInfo = getHostWithUUID(uuid);
            if(hostInfo != null){
                // The name decoding depends on the host type. When the host is not found, the raw
                // field value is broadcast undecoded.
                if(Utils.isNewNetHost2(hostInfo.getHostType())){
                    hostName = StringUtils.toStringHex1(hostName);
                }else{
                    hostName = StringUtils.toStringHex(hostName);
                }
                hostInfo.setHostName(hostName);
            }
            bundle.putString("hostName", hostName);
            bundle.putString("channelId", musicChannel);
            bundle.putString("hostIp", hostip);
            if(hostInfo != null){
                // uuid is added only when the host is known.
                bundle.putString("uuid", hostInfo.getUuid());
            }
            intent.putExtras(bundle);
            intent.setAction(Constant.SETTING_RECEIVER);
            // Only the last setAction takes effect, so this intent goes out with
            // SETTING_HOSTNAME_RECEIVER alone.
            intent.setAction(Constant.SETTING_HOSTNAME_RECEIVER);
            application.sendBroadcast(intent);
        }
    };

}
