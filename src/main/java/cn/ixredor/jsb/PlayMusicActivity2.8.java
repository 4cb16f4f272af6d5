package cn.ixredor.jsb;
import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import cn.ixredor.jsb.activity.HomeActivity;
import cn.ixredor.jsb.common.AudioRecordUtils;
import cn.ixredor.jsb.common.CommConst;
import cn.ixredor.jsb.common.CommandUtils;
import cn.ixredor.jsb.common.ToastUtils;
import cn.ixredor.jsb.common.Utils;
import cn.ixredor.jsb.network.Constant;
import cn.ixredor.jsb.network.MusicZoneInfo;
import cn.ixredor.jsb.network.SearchHostInfo;
import cn.ixredor.jsb.network.IxredorEngine;
import cn.ixredor.jsb.util.musiczone.MusicUtils;
import cn.ixredor.jsb.weight.BaseActivity;
import java.util.TimerTask;
import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.EasyPermissions;

public class PlayMusicActivity2 extends BaseActivity implements View.OnClickListener {

    private TextView playTime;
    private MusicZoneInfo curRoom;

    private MusicZoneInfo musicZoneInfo;

    private SearchHostInfo curHost;

    private static void recycleImageViewBitMap(ImageView imageView) {
    }

    private int pageNum;

    private int hostPort;

    private String setAddress;

    private String hostType;

    private String hostIp = "";

    private int playPosition;

    private int playedTime;

    private AudioRecordUtils recorderUtils;

    /**
     * 非 0 时发起对讲，为 0 时显示分区列表
     */
    private int talkAction = 0;

    private IxredorApplication application;
    private int channelState1;
    private int channelState2;

    /**
     * This needs RECORD_AUDIO. If it is missing, it requests the permission with code 200. A later
     * grant does not rerun this method, so the user must trigger it again.
     */
    private void methodRequiresAudioPermission() {
        String[] perms = {Manifest.permission.RECORD_AUDIO};
        boolean isHasPermissions = EasyPermissions.hasPermissions(PlayMusicActivity2.this, perms);
        Log.d("PlayMusicActivity2", "methodRequiresAudioPermission: " + isHasPermissions);
        if (isHasPermissions) {
            /**
             * 录音参数
             */
            if (recorderUtils == null) {
                // The recorder is created once and keeps the hostIp it was given then. Each talk
                // sets its target IP anew.
                recorderUtils = new AudioRecordUtils(this, mHandler, hostIp, 0, 0);
            }
            if (talkAction == 0) {
                showMusicZoneListDialog();
            } else {
                // peerIp and peerId are used as they stand. Their defaults are null and 0.
                recorderUtils.ip = peerIp;
                CommandUtils.setTalk(0, peerIp, peerId, setAddress, "udp://", 1,
                        CommConst.SAMPLE_RATE_16, false, curHost);
                showVoiceSearchDialog();
            }

        } else {
            // Request code 200 must match the check in onRequestPermissionsResult.
            ActivityCompat.requestPermissions(this, perms, 200);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        String[] perms = {Manifest.permission.RECORD_AUDIO};
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The permission result may contain several entries, but only the first refusal opens
            // the dialog, and break stops any repeat.
            if (requestCode == 200) {
                for (int i = 0; i < perms.length; i++) {
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        //权限请求失败
                        showAskDialog("请求麦克风权限", "没有麦克风权限将无法正常使用语音对讲功能", "去设置", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                //跳转到系统的应用详情设置页面
                                Intent intent = new Intent();
                                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                Uri uri = Uri.fromParts("package", getPackageName(), null);
                                intent.setData(uri);
                                // This opens this app's system detail page, where the permission
                                // can be granted by hand.
                                startActivityForResult(intent, 200);
                                dialog.dismiss();
                            }
                        }, "取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });

                        break;
                    }
                }
            }
        }
    }

    private class MyTimeTask extends TimerTask {

        @Override
        public void run() {
            // The timer thread only posts message 1, so the work runs on mHandler's thread.
            Message message = mHandler.obtainMessage(1);
            mHandler.sendMessage(message);
        }

    }

    /**
     * 匹配当前界面和其他界面音乐状态栏播放之间的关系
     */
    private class MusicPlayReceiver extends BroadcastReceiver {
        /**
         * Each recognised action is either handled here or turned into an mHandler message.
         * Unknown actions are ignored.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Bundle bundle = null;
            String songData = null;
            if (Constant.MUSIC_PLAY_RECEIVER.equals(action)) {
                // 主界面切换音源等状态更新
                bundle = intent.getExtras();
                if (bundle != null && bundle.containsKey("info")) {
                    MusicZoneInfo zoneInfo = bundle
                            .getParcelable("info");
                    if (zoneInfo == null) {
                        return;
                    }
                    if (bundle.containsKey("uuid")) {
                        // The zone number is the uuid without its first two characters, e.g.
                        // "ab1234" becomes "1234". A uuid shorter than two characters throws here.
                        zoneInfo.setNo(bundle.getString("uuid").substring(2));
                    }
                    Message msg = mHandler
                            .obtainMessage(20);
                    msg.obj = zoneInfo;
                    mHandler.sendMessage(msg);
                } else if (bundle != null
                        && bundle.containsKey("soundSrc1")) {
                    String soundSrc = bundle.getString("soundSrc1");
                    Message msg = mHandler.obtainMessage(5);
                    msg.obj = soundSrc;
                    mHandler.sendMessage(msg);
                } else if (bundle != null
                        && bundle.containsKey("ceilingfmSearchStartRecv")) {
                    Message msg = mHandler.obtainMessage(14);
                    mHandler.sendMessage(msg);
                }
            } else if (Constant.MUSIC_PLAY_FINISH_RECEIVER.equals(action)) {
                Message msg = mHandler.obtainMessage(2);
                msg.obj = "";
                mHandler.sendMessage(msg);
            } else if (Constant.MUSIC_PLAY_COLLECT_RECEIVER.equals(action)) {
                // 主界面收藏状态更新
                try {
                    bundle = intent.getExtras();
                    if (bundle != null && bundle.containsKey("collectFlag")) {
                        if (bundle.containsKey("uuid")) {
                            String uuid = bundle.getString("uuid");
                            // This compares against the uuid cut the same way, so room numbers
                            // match the form stored at the zone update.
                            if (curRoom.getNo().equalsIgnoreCase(uuid.substring(2))) {
                                curRoom.setIsMark(Integer.parseInt(bundle.getString("collectFlag")));
                            }
                        } else {
                            if (bundle.containsKey("Ip")) {
                                if (curHost.getHostIp().equalsIgnoreCase(bundle.getString("Ip"))) {
                                    curRoom.setIsMark(Integer.parseInt(bundle.getString("collectFlag")));
                                }
                            }
                        }
                        // Message 13 is sent whenever collectFlag is present, even if no room
                        // matched. Any exception, including a non-numeric flag, shows the failure
                        // toast instead.
                        Message msg = mHandler.obtainMessage(13);
                        msg.obj = bundle.getString("collectFlag");
                        mHandler.sendMessage(msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.showToast("收藏失败");
                }
            } else if (Constant.MUSIC_ZONE_REFRESH_RECEIVER.equals(action)) {
                bundle = intent.getExtras();
                if (bundle != null
                        && bundle.containsKey("hostIP")) {
                    String hostIp = bundle.getString("hostIP");
                    // TextUtils.equals tolerates null. The screen closes only when the dropped
                    // host is the one shown here.
                    if (TextUtils.equals(PlayMusicActivity2.this.hostIp, hostIp)) {
                        ToastUtils.showToast("当前主机已掉线...");
                        PlayMusicActivity2.this.finish();
                    }
                }
            } else if (Constant.TCP_USER_SYSTEM_ERROR_RECEIVER.equals(action)) {
                bundle = intent.getExtras();
                songData = bundle.getString("data");
                Message msg1 = mHandler.obtainMessage(28);
                msg1.obj = songData;
                mHandler.sendMessage(msg1);
            } else if (Constant.NET_FAILED_RECEIVER.equals(action)) {
                // The close flag is set before HomeActivity is started and this screen finishes.
                IxredorEngine.close = true;
                Intent intent1 = new Intent(PlayMusicActivity2.this,
                        HomeActivity.class);
                startActivity(intent1);
                finish();
            } else if (Constant.MUSIC_PLAY_RESTART_RECEIVER.equals(action)) {
                // On restart, the elapsed counter and the shown time both go back to zero.
                playedTime = 0;
                playTime.setText("00:00");
            } else if (Constant.MUSIC_PLAY_SDCARD_RECEIVER.equals(action)) {
                // The missing-SD toast appears only when the room's source is "2".
                if (curRoom.getSoundSrc().equals("2")) {
                    ToastUtils.showToast(getString(R.string.play_music_No_SD_Play));
                }
            } else if ("cn.ixredor.musicplayer.PlayActivity.PlayCloudReceiver"
                    .equals(action)) {
                // 云音乐播放信息更新
                bundle = intent.getExtras();
                MusicZoneInfo info = new MusicZoneInfo();
                info.setMusicName(bundle.getString("MusicName"));
                // A missing or empty MusicPic clears the cached picture URL to null.
                if (bundle.getString("MusicPic") != null) {
                    if (bundle.getString("MusicPic").length() > 0) {
                        application.currentMusicPicUrl = bundle
                                .getString("MusicPic");
                    } else {
                        application.currentMusicPicUrl = null;
                    }
                } else {
                    application.currentMusicPicUrl = null;
                }
                Message msg = mHandler.obtainMessage(12);
                msg.obj = info;
                mHandler.sendMessage(msg);
            } else if ("cn.ixredor.musicplayer.PlayActivity.PlayQplayReceiver"
                    .equals(action)) {
                // 播放进度状态更新
                bundle = intent.getExtras();
                Message msg = mHandler
                        .obtainMessage(18);
                // If PlayPosition is absent, Bundle.getInt yields 0. The value is stored here and
                // in the application before message 18 is sent.
                playPosition = bundle
                        .getInt("PlayPosition");
                application.currentPlayPosition = playPosition;
                mHandler.sendMessage(msg);
            } else if (Constant.I7_CHANNEL_RECEIVER.equals(action)) {
                // Hosts for which userJsonProtocol returns true ignore this broadcast entirely.
                if (MusicUtils.userJsonProtocol(curHost)) {
                    return;
                }
                // 通道状态更新
                bundle = intent.getExtras();
                Message msg = mHandler.obtainMessage(30);
                // Message 30 is sent only if both channel values parse. If channel2 fails,
                // channelState1 may already be updated while the zone info keeps its old states.
                try {
                    channelState1 = Integer.parseInt(bundle.getString("channel1"));
                    channelState2 = Integer.parseInt(bundle.getString("channel2"));
                    musicZoneInfo.setI7ChannelState1(channelState1);
                    musicZoneInfo.setI7ChannelState2(channelState2);
                    mHandler.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (Constant.WIFI_SET_RECEIVER.equals(action)) {
                // 搜索WiFi
                bundle = intent.getExtras();
                if (bundle != null && bundle.containsKey("Ip")) {
                    String wifiList = "";
                    if (bundle != null && bundle.containsKey("wifiApList")) {
                        wifiList = bundle.getString("wifiApList");
                        try {
                            JSONObject obj = new JSONObject();
                            obj.put("msg", wifiList);
                            if (bundle.containsKey("Ip"))
                                obj.put("Ip", bundle.getString("Ip"));
                            // A ChannelId containing 'f' or 'F' ends handling, and no message 16
                            // is sent. Otherwise the ChannelId is stored as an int.
                            if (bundle.getString("ChannelId").contains("f") || bundle.getString("ChannelId").contains("F")) {
                                return;
                            } else if (bundle
                                    .containsKey("ChannelId")) {
                                if (!bundle.getString("ChannelId").contains("f") && !bundle.getString("ChannelId").contains("F")) {
                                    obj.put("ChannelId", Integer.parseInt(bundle.getString("ChannelId")));
                                }
                            }
                            if (bundle.containsKey("uuid")) {
                                Log.d("PlayMusicActivity2", "onReceive: " + bundle.getString("uuid"));
                                obj.put("uuid", bundle.getString("uuid"));
                            }
                            // If a JSONException is thrown first, wifiList keeps the raw
                            // wifiApList text, so message 16 may carry either form.
                            wifiList = obj.toString();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        Message msg = mHandler.obtainMessage(16);
                        msg.obj = wifiList;
                        mHandler.sendMessage(msg);
                    } else {
                        // qPlay is read only when wifiApList is absent and Ip is present.
                        if (bundle != null && bundle.containsKey("qPlay")) {
                            String qplayList = bundle.getString("qPlay");
                            Message msg = mHandler
                                    .obtainMessage(17);
                            msg.obj = qplayList;
                            mHandler.sendMessage(msg);
                        }
                    }
                }
            } else if (Constant.SPECIAL_CLOSE_RECEIVER.equals(action)) {
                // 关闭或特殊状态切换
                bundle = intent.getExtras();
                String messageHostIp = "";
                if (bundle != null && bundle.containsKey("hostIp")) {
                    messageHostIp = bundle.getString("hostIp");
                }
                // The list restarts at page 1 and requests the first 10 entries from offset 0.
                pageNum = 1;
                CommandUtils.getPlayMediaList(0, 10, setAddress, hostIp, hostPort, curHost);
                // For host types outside this list, or when the room's source is "7", local
                // playing follows whether the broadcast came from this host. Otherwise local
                // playback is always cleared.
                if ((!"71".equalsIgnoreCase(hostType) && !"7C".equalsIgnoreCase(hostType) &&
                        !"7D".equalsIgnoreCase(hostType) && !"7E".equalsIgnoreCase(hostType) &&
                        !"7F".equalsIgnoreCase(hostType) && !"90".equalsIgnoreCase(hostType) &&
                        !"0F".equalsIgnoreCase(hostType) && !"73".equalsIgnoreCase(hostType) && !Utils.isYHost(hostType))
                        || (curRoom.getSoundSrc() != null && curRoom.getSoundSrc().equalsIgnoreCase("7"))) {
                    if (messageHostIp.equals(hostIp)) {
                        application.isLocalPlaying = 1;
                    } else {
                        application.isLocalPlaying = 0;
                        application.isSupportLocalMusic = 0;
                        curHost.setIsLocalMusic(0);
                    }
                } else {
                    application.isLocalPlaying = 0;
                    application.isSupportLocalMusic = 0;
                    curHost.setIsLocalMusic(0);
                }
                Message msg = mHandler.obtainMessage(22);
                mHandler.sendMessage(msg);
            } else if (Constant.MUSIC_PLAY_CLOSED_RECEIVER.equals(action)) {
                bundle = intent.getExtras();
                if (bundle != null && bundle.containsKey("info")) {
                    MusicZoneInfo zoneInfo = bundle
                            .getParcelable("info");
                    String uuid = null;
                    if (bundle.containsKey("uuid")) {
                        uuid = bundle.getString("uuid");
                    }
                    if (zoneInfo == null) {
                        return;
                    }
                    // 广播属于当前主机及通道时才处理
                    if ((uuid == null && zoneInfo.getHostIP().equals(curHost.getHostIp()) || (uuid != null && uuid.equalsIgnoreCase(curHost.getUuid()))) && zoneInfo.getChannelId().equals(curHost.getAddress())) {
                        Message msg = mHandler.obtainMessage(21);
                        mHandler.sendMessage(msg);
                    }
                }
            } else if (Constant.CEILING_STOP_QPLAY_RECEIVER.equals(action)) {
                bundle = intent.getExtras();
                String messageHostIp = "";
                if (bundle != null && bundle.containsKey("hostIp")) {
                    messageHostIp = bundle.getString("hostIp");
                }
                // The page reset and reload happen for any host, but the local-music flags are
                // cleared only when the broadcast's host IP is ours.
                pageNum = 1;
                CommandUtils.getPlayMediaList(0, 10, setAddress, hostIp, hostPort, curHost);
                if (messageHostIp.equals(hostIp)) {
                    application.isLocalPlaying = 0;
                    application.isSupportLocalMusic = 0;
                    curHost.setIsLocalMusic(0);
                }
            }
        }
    }

    private String peerIp = null;

    private int peerId = 0;
}
