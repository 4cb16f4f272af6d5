/*
 * Shows the home list of music zones, an optional camera entry and five fixed content tiles, and
 * keeps each zone's power, channel, source, playback, mute and volume state in step with what the
 * hosts report. Broadcasts caught by the inner receiver either redraw the list directly or are
 * packed into a Message and posted to mHandler. The handler parses the host reply, finds the
 * matching zones in application.musicZoneInfos, changes them in place and calls updateData to
 * rebuild the list. Taps on music zones go through mListener, which stores the chosen zone in
 * application.curMusicZoneInfo before opening a screen, showing a dialog or sending a power
 * command. Both dialogs read that shared field back when a button is pressed, so it must be set
 * before they appear.
 */
package cn.ixredor.remotecontrol.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ixredor.remotecontrol.CameraActivity3;
import cn.ixredor.remotecontrol.R;
import cn.ixredor.remotecontrol.RingListActivity;
import cn.ixredor.remotecontrol.SettingActivity;
import cn.ixredor.remotecontrol.IxredorApplication;
import cn.ixredor.remotecontrol.activity.LongViewActivty;
import cn.ixredor.remotecontrol.activity.MusicHallActivity;
import cn.ixredor.remotecontrol.activity.WebViewActivity;
import cn.ixredor.remotecontrol.adapter.HomeMusicZoneAdapter;
import cn.ixredor.remotecontrol.bean.home_music_zone.CameraInfo;
import cn.ixredor.remotecontrol.bean.home_music_zone.HomeInfoTypeI;
import cn.ixredor.remotecontrol.bean.home_music_zone.OtherZoneInfo;
import cn.ixredor.remotecontrol.common.CommandUtils;
import cn.ixredor.remotecontrol.common.StringUtils;
import cn.ixredor.remotecontrol.common.ToastUtils;
import cn.ixredor.remotecontrol.common.Utils;
import cn.ixredor.remotecontrol.network.Constant;
import cn.ixredor.remotecontrol.network.MusicZoneInfo;
import cn.ixredor.remotecontrol.network.SearchHostInfo;
import cn.ixredor.remotecontrol.util.musiczone.MusicUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 音乐区Fragment
 */
public class MusicZoneFragment extends BaseFragment2 implements View.OnClickListener{

    private final String TAG = "MusicZoneFragment";

    private ImageView mLeftBtn;                 //左按钮：消息
    private TextView mCommonHeaderTitle;        //标题
    private ImageView mRightBtn;                //右按钮：刷新
    private TextView mTvRight;                  //最右按钮
    private RelativeLayout mCommHeadLayout;     //标题栏
    private RecyclerView mRecyclerView;
    private LinearLayout mLlNoHost;
    private HomeMusicZoneAdapter mAdapter;
    /**
     * Backing list for the adapter. updateData clears and refills this same instance and then
     * notifies the adapter, and every listener callback looks up its position here, so the order
     * built in updateData decides which item a tap refers to.
     */
    private List<HomeInfoTypeI> mHomeTypeIS = new ArrayList<>();
    /**
     * Non-null only while the confirmation dialog built by showAskDialog exists. Its cancel and
     * dismiss listeners reset it to null, which lets the next showAskDialog call build a fresh
     * one.
     */
    private AlertDialog alertDialog;
    /**
     * Holds the current channel-choice dialog. showI7ChooseChannel dismisses any previous one
     * before replacing it, and picking an entry clears the field.
     */
    private Dialog mI7ChannelChooseDialog;
    /**
     * Non-null only while registered. registReceiver and unRegistReceiver use it as their guard
     * against registering twice or unregistering a receiver that is not registered.
     */
    private MusicZoneReceiver receiver;

    /**
     * Handles the four kinds of tap reported by the adapter. Each position-based callback takes
     * the item at that position in mHomeTypeIS and branches on its runtime type, so a position
     * past the end of the list throws IndexOutOfBoundsException.
     */
    private HomeMusicZoneAdapter.OnZoneItemClickListener mListener = new HomeMusicZoneAdapter.OnZoneItemClickListener() {
        @Override
        public void onItemMoreClick(int position, View view) {
            HomeInfoTypeI homeInfoTypeI = mHomeTypeIS.get(position);
            if (homeInfoTypeI instanceof MusicZoneInfo){
                MusicZoneInfo musicZoneInfo = (MusicZoneInfo) homeInfoTypeI;
                // Saves the chosen zone globally and copies its host's number into the application
                // before the settings screen opens.
                application.curMusicZoneInfo = (MusicZoneInfo) homeInfoTypeI;
                SearchHostInfo host = application.curMusicZoneInfo.getHost();
                application.setNo(host.getNo());

                // The address extra is built by string concatenation, not arithmetic: an iphoneId
                // of 3 with a channel id of "0A" gives "30A".
                int iphoneId = host.getIphoneId();
                Intent intent = new Intent(getContext(), SettingActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("address", iphoneId + musicZoneInfo.getChannelId());
                // The host type and host extras are added only when the zone has a host; the zone
                // itself is always passed as a parcelable.
                if (musicZoneInfo.getHost() != null) {
                    bundle.putString("hostType", musicZoneInfo.getHost().getHostType());
                    bundle.putParcelable("host", musicZoneInfo.getHost());
                }
                bundle.putParcelable("musicZoneInfo", musicZoneInfo);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        }

        // Toggles a zone's power. The channel id is parsed as hexadecimal before the command
        // address is built, so "0A" becomes 10; a channel id that is not valid hex throws
        // NumberFormatException from this callback.
        @Override
        public void onItemOffOnClick(int position) {
            HomeInfoTypeI homeInfoTypeI = mHomeTypeIS.get(position);
            if (homeInfoTypeI instanceof MusicZoneInfo){
                MusicZoneInfo musicZoneInfo = (MusicZoneInfo) homeInfoTypeI;
                application.curMusicZoneInfo = musicZoneInfo;

                int isPowerOn = musicZoneInfo.getIsPowerOn();
                String channelId = musicZoneInfo.getChannelId();
                SearchHostInfo host = musicZoneInfo.getHost();
                int iphoneId = host.getIphoneId();
                String hostIp = host.getHostIp();
                int hostPort = host.getHostPort();
                String address = CommandUtils.setAddress(iphoneId, Integer.parseInt(channelId, 16));

                // Turning on a host of type "60" goes through the channel-choice dialog instead of
                // a direct command. Turning such a host off, and switching any other host either
                // way, sends the inverted flag at once: an isPowerOn of 0 sends 1, any other value
                // sends 0.
                if ("60".equalsIgnoreCase(musicZoneInfo.getHost().getHostType()) && isPowerOn == 0){
                    showI7ChooseChannel();
                }else{
                    MusicUtils.changeChannelPower(hostIp, hostPort, address, isPowerOn == 0 ? 1: 0, host);
                }
            }
        }

        // A music zone that is on opens the music hall. One that is off either offers the channel
        // choice, for host type "60", or asks for confirmation before powering on. A fixed tile
        // opens the long-view screen with the tile's file name.
        @Override
        public void onItemZoneClick(int position) {
            HomeInfoTypeI homeInfoTypeI = mHomeTypeIS.get(position);
            if (homeInfoTypeI instanceof MusicZoneInfo){
                application.curMusicZoneInfo = (MusicZoneInfo) homeInfoTypeI;
                if (application.curMusicZoneInfo.getIsPowerOn() == 1){
                    startActivity(new Intent(getContext(), MusicHallActivity.class));
                }else if ("60".equalsIgnoreCase(application.curMusicZoneInfo.getHost().getHostType())){
                    showI7ChooseChannel();
                }else {
                    showAskDialog();
                }
            }else if (homeInfoTypeI instanceof OtherZoneInfo){
                OtherZoneInfo info = (OtherZoneInfo) homeInfoTypeI;
                Intent intent = new Intent(getContext(), LongViewActivty.class);
                Bundle bundle = new Bundle();
                bundle.putString("file", info.getFile());
                intent.putExtras(bundle);
                startActivity(intent);
            }
        }

        // Opens the camera list when more than one camera host is known, or else the single
        // camera's screen with that host passed as a parcelable. A null info, or a null or empty
        // camera list, does nothing.
        @Override
        public void onCameraClick(CameraInfo cameraInfo) {
            if (cameraInfo != null){
                if (cameraInfo.cameras != null && cameraInfo.cameras.size() != 0){
                    if (cameraInfo.cameras.size() > 1){
                        startActivity(new Intent(getContext(), RingListActivity.class));
                    }else{
                        Intent cameraIntent = new Intent(getContext(), CameraActivity3.class);
                        Bundle cameraBundle = new Bundle();
                        cameraBundle.putParcelable("host", cameraInfo.cameras.get(0));
                        cameraIntent.putExtras(cameraBundle);
                        startActivity(cameraIntent);
                    }
                }
            }
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.fragment_music_zone;
    }

    /**
     * Binds the header and list views and wires both header buttons to onClick. The adapter, its
     * item listener and the list's layout manager are set up only on the first call, while
     * mAdapter is still null.
     */
    @Override
    public void initView(View view) {
        mLeftBtn = (ImageView)view.findViewById(R.id.left_btn);
        mCommonHeaderTitle = (TextView) view.findViewById(R.id.common_header_title);
        mRightBtn = (ImageView)view.findViewById(R.id.right_btn);
        mTvRight = (TextView)view.findViewById(R.id.tv_right);
        mCommHeadLayout = (RelativeLayout)view.findViewById(R.id.comm_head_layout);
        mRecyclerView = (RecyclerView)view.findViewById(R.id.recyclerView);
        mLlNoHost = (LinearLayout)view.findViewById(R.id.ll_no_host);

        mCommonHeaderTitle.setText("音乐区控制");
        mLeftBtn.setImageResource(R.drawable.home_message_selector);
        mRightBtn.setImageResource(R.drawable.home_refresh_selector);

        mLeftBtn.setOnClickListener(this);
        mRightBtn.setOnClickListener(this);

        if (mAdapter == null){
            mAdapter = new HomeMusicZoneAdapter(getContext(), mHomeTypeIS);
            mAdapter.setOnZoneItemClickListener(mListener);
            mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            mRecyclerView.setAdapter(mAdapter);
        }
    }

    /**
     * Fills the list from the zone and host data the application already holds.
     */
    @Override
    public void loadData() {
        updateData();
    }

    /**
     * Listens for host setting replies, play-state and refresh events, user info, system errors
     * and channel updates. The receiver is created and registered only when none is held, so
     * repeated calls do not register a second one.
     */
    @Override
    public void registReceiver() {
        super.registReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Constant.WIFI_SET_RECEIVER);
        filter.addAction(Constant.MUSIC_ZONE_PLAY_RECEIVER);
        filter.addAction(Constant.MUSIC_ZONE_REFRESH_RECEIVER);
        filter.addAction(Constant.TCP_USER_INFO_RECEIVER);
        filter.addAction(Constant.TCP_USER_SYSTEM_ERROR_RECEIVER);
        filter.addAction(Constant.CHANNEL_RECEIVER);
        if(receiver == null){
            receiver = new MusicZoneReceiver();
            getContext().registerReceiver(receiver, filter);
        }
    }

    /**
     * Unregisters the receiver and drops the reference, so a later registReceiver creates and
     * registers a new one; with no receiver held this does nothing beyond the super call.
     */
    @Override
    public void unRegistReceiver() {
        super.unRegistReceiver();
        if(receiver != null){
            getContext().unregisterReceiver(receiver);
            receiver = null;
        }
    }

    /**
     * Asks the user to confirm powering on application.curMusicZoneInfo, which the caller must set
     * beforehand. Only one such dialog exists at a time: while alertDialog is non-null, further
     * calls do nothing.
     */
    public void showAskDialog(){
        if(alertDialog == null){
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            //设置提示内容
            builder.setMessage(getResources().getString(R.string.is_open_channel));
            //确定按钮及事件
            builder.setPositiveButton(getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Confirm always sends power value 1, using the same hex-parsed channel
                    // address as the toggle in mListener, and reads the zone at the moment of the
                    // tap.
                    SearchHostInfo host = application.curMusicZoneInfo.getHost();
                    String hostIp = host.getHostIp();
                    int hostPort = host.getHostPort();
                    String channelId = application.curMusicZoneInfo.getChannelId();
                    int iphoneId = host.getIphoneId();
                    String address = CommandUtils.setAddress(iphoneId, Integer.parseInt(channelId, 16));
                    MusicUtils.changeChannelPower(hostIp, hostPort, address, 1, host);
                    // Dismissing fires the dismiss listener, which sets alertDialog to null, so
                    // the next showAskDialog builds a new dialog.
                    alertDialog.dismiss();
                }
            });
            //返回按钮及事件
            builder.setNegativeButton(getResources().getString(R.string.cancel),new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    alertDialog.dismiss();
                }
            });

            alertDialog = builder.create();
            // Both ways of leaving the dialog reset the field; without this the null check in
            // showAskDialog would keep the dialog from ever showing again.
            alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    alertDialog = null;
                }
            });
            alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    alertDialog = null;
                }
            });
            alertDialog.show();
        }
    }

    /**
     * Lets the user open one or both channels of the current zone's host. Host address and port
     * are read from application.curMusicZoneInfo when an entry is tapped, not when the dialog is
     * built.
     */
    private void showI7ChooseChannel(){
        String[] strings = {"双通道全开", "打开通道一", "打开通道二"};
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setItems(strings, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                SearchHostInfo host = application.curMusicZoneInfo.getHost();
                String hostIp = host.getHostIp();
                int hostPort = host.getHostPort();
                // Entry 0 sends two open commands, channel "00" first and then "01"; entries 1 and
                // 2 send one each.
                if (which == 0){
                    CommandUtils.openChannel(hostIp, hostPort, "00", host);
                    CommandUtils.openChannel(hostIp, hostPort, "01", host);
                }else if (which == 1){
                    CommandUtils.openChannel(hostIp, hostPort, "00", host);
                }else if (which == 2){
                    CommandUtils.openChannel(hostIp, hostPort, "01", host);
                }
                dialog.dismiss();
                mI7ChannelChooseDialog = null;
            }
        });

        // A previous dialog still on screen is dismissed first, so only one choice dialog is shown
        // and tracked at a time.
        if (mI7ChannelChooseDialog != null){
            mI7ChannelChooseDialog.dismiss();
            mI7ChannelChooseDialog = null;
        }
        mI7ChannelChooseDialog = builder.setTitle(getString(R.string.PleaseChoose)).create();
        mI7ChannelChooseDialog.show();
    }

    /**
     * Message codes for mHandler; these and BIND_DEVICE must stay distinct because the handler's
     * switch dispatches on them. ACTION_HOST_ADD is accepted but has no effect.
     */
    final private int ACTION_WIFI_APLIST = 1;                   //获取WiFi列表
    private final int ACTION_HOST_ADD = 4;

    /**
     * Runs on the looper of the thread that created the fragment, so replies posted from the
     * receiver are applied one at a time in arrival order. In both message kinds handled here,
     * msg.obj carries the reply as a String.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Reports a bind result. A reply whose text contains "code" counts as a failure:
                // 168 marks the host as bound by another account and says so, 167 asks the user to
                // enable remote control, and any other code shows the host's msg. A reply without
                // "code" is a success and, when logged in, refreshes user info.
                case BIND_DEVICE:{
                    String data = (String)msg.obj;
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        JSONObject argObject = jsonObject.optJSONObject("arg");
                        if (data.contains("code")){
                            if (jsonObject.optInt("code") == 168){
                                //已被绑定
                                ToastUtils.showToast(findDeviceWithUuid(argObject.getString("deviceUuid")) + "已被其他账号绑定");
                                updateBindStateWithUUid(argObject.getString("deviceUuid"));
                            }else if (jsonObject.optInt("code") == 167){
                                ToastUtils.showToast(findDeviceWithUuid(argObject.getString("deviceUuid")) + "请到设置中开启远程控制");
                            }else{
                                ToastUtils.showToast(findDeviceWithUuid(argObject.getString("deviceUuid")) + "绑定失败" + argObject.getString("msg"));
                            }
                        }else{
                            argObject.getString("uuid");
                            ToastUtils.showToast(argObject.getString("name") + "绑定成功");
                            if (application.hasLogined){
                                CommandUtils.getUserInfo();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                }
                case ACTION_HOST_ADD:
                    break;
                // Handles a host setting reply that the receiver repacked as JSON with msg, Ip,
                // ChannelId and uuid. It pulls out the sender's address, channel and uuid, turns
                // msg into command text, then walks every zone and updates those that belong to
                // the sender.
                case ACTION_WIFI_APLIST: {
                    String wifiRecvData = (String) msg.obj;
                    // backIp and backChannelId default to empty and backUuid to null; a null
                    // backUuid makes zone matching fall back to comparing host IPs.
                    String backIp = "";
                    String backChannelId = "";
                    String backUuid = null;
                    try {
                        JSONObject json = new JSONObject(wifiRecvData);
                        if(wifiRecvData != null){
                            // Each key is read only when its name appears anywhere in the raw
                            // text, since these checks are plain substring searches.
                            if(wifiRecvData.contains("Ip")){
                                backIp = json.getString("Ip");
                            }
                        }
                        if(wifiRecvData != null){
                            if(wifiRecvData.contains("ChannelId")){
                                try{
                                    // A ChannelId of "F", in any case, is ignored and leaves
                                    // backChannelId empty.
                                    if(!"F".equalsIgnoreCase(json.getString("ChannelId"))){
                                        backChannelId = json.getString("ChannelId");
                                    }
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                            }
                        }
                        if(wifiRecvData != null){
                            if(wifiRecvData.contains("uuid")){
                                backUuid = json.getString("uuid");
                            }
                        }

                        // When msg is present it replaces the whole text and then loses its first
                        // eight and last two characters; a msg of length 20 keeps characters 8
                        // through 17. A msg shorter than ten characters throws
                        // StringIndexOutOfBoundsException, which the JSONException catch does not
                        // handle.
                        if(wifiRecvData.contains("msg")){
                            wifiRecvData = json.getString("msg");
                            wifiRecvData = wifiRecvData.substring(8, wifiRecvData.length() - 2);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // What remains is read as hex text: it is upper-cased, converted to bytes and
                    // decoded as UTF-8, and the checks below search the decoded text. If the JSON
                    // parse above failed, the original reply string goes through this step
                    // unchanged.
                    wifiRecvData = wifiRecvData.toUpperCase();
                    byte[] byteArrays = StringUtils.hexStringToByte(wifiRecvData);
                    try {
                        wifiRecvData = new String(byteArrays, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }

                    // Each zone gets two independent passes: one for type "60" hosts that tracks
                    // two channel flags, and one for any zone whose channel id equals
                    // backChannelId. A zone can be updated by both. A break inside either pass
                    // leaves this loop, so later zones are not examined.
                    for (int i = 0; i < application.musicZoneInfos.size(); i++) {
                        MusicZoneInfo tmpMusicZone = application.musicZoneInfos.get(i);
                        // A zone belongs to the sender when, with no uuid in the reply, its host
                        // IP equals backIp ignoring case, or, with a uuid, its number equals the
                        // uuid without its first two characters; a uuid of "xx1234" matches number
                        // "1234".
                        if ("60".equalsIgnoreCase(tmpMusicZone.getHost().getHostType())) {
                            //是i7主机
                            if ((backUuid == null && tmpMusicZone.getHostIP().equalsIgnoreCase(backIp)) ||
                                    (backUuid != null && tmpMusicZone.getNo().equalsIgnoreCase(backUuid.substring(2)))) {
                                // An open notify or ack sets the flag for channel "0" or "1",
                                // marks the zone as on, redraws and stops scanning zones.
                                if (wifiRecvData.contains("channel.open")) {
                                    if(wifiRecvData.contains("notify") || wifiRecvData.contains("ack")){
                                        if (tmpMusicZone != null) {
                                            if(backChannelId.equalsIgnoreCase("0")){
                                                tmpMusicZone.setI7ChannelState1(1);
                                            }else if(backChannelId.equalsIgnoreCase("1")){
                                                tmpMusicZone.setI7ChannelState2(1);
                                            }
                                            tmpMusicZone.setIsPowerOn(1);
                                            updateData();
                                            break;
                                        }
                                    }
                                } else if (wifiRecvData.contains("channel.close")) {
                                    // A close notify or ack clears that channel's flag. The zone
                                    // is turned off, its title cleared and its pause flag reset
                                    // only when both flags are then 0; with both flags at 1,
                                    // closing channel "0" leaves the second at 1, so the zone
                                    // stays on and nothing is redrawn. The loop ends either way.
                                    if(wifiRecvData.contains("notify") || wifiRecvData.contains("ack")){
                                    if (tmpMusicZone != null) {
                                            if(backChannelId.equalsIgnoreCase("0")){
                                                tmpMusicZone.setI7ChannelState1(0);
                                            }else if(backChannelId.equalsIgnoreCase("1")){
                                                tmpMusicZone.setI7ChannelState2(0);
                                            }
                                            if(tmpMusicZone.getI7ChannelState1() == 0 && tmpMusicZone.getI7ChannelState2() == 0){
                                                tmpMusicZone.setIsPowerOn(0);
                                                tmpMusicZone.setMusicName("");
                                                tmpMusicZone.setIsPause(0);
                                                updateData();
                                            }
                                            break;
                                    }
                                    }
                                } else if (wifiRecvData.contains("channel.state")) {
                                    // A state report stores the reported value, or -1 when arg has
                                    // no state, in the channel's flag. The zone counts as on
                                    // unless both flags are exactly 0, so a -1 keeps it on; after
                                    // redrawing, the zone scan stops.
                                    if(wifiRecvData.contains("notify") || wifiRecvData.contains("ack")){
                                        try {
                                            JSONObject jsonObject = new JSONObject(wifiRecvData);
                                            if(wifiRecvData.contains("state")){
                                                JSONObject argObject = jsonObject.optJSONObject("arg");
                                                int state = argObject.optInt("state", -1);
                                                if (tmpMusicZone != null) {
                                                    if(backChannelId.equalsIgnoreCase("0")){
                                                        tmpMusicZone.setI7ChannelState1(state);
                                                    }else if(backChannelId.equalsIgnoreCase("1")){
                                                        tmpMusicZone.setI7ChannelState2(state);
                                                    }
                                                    if(tmpMusicZone.getI7ChannelState1() == 0 && tmpMusicZone.getI7ChannelState2() == 0){
                                                        tmpMusicZone.setIsPowerOn(0);
                                                    }else{
                                                        tmpMusicZone.setIsPowerOn(1);
                                                    }
                                                    updateData();
                                                    break;
                                                }
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            }
                        }

                        //只有通道相同的时候才需要进一步判断
                        if (TextUtils.equals(tmpMusicZone.getChannelId(), backChannelId)) {
                            //判断是否是同一台设备
                            if ((backUuid == null && tmpMusicZone.getHostIP().equalsIgnoreCase(backIp)) ||
                                    (backUuid != null && tmpMusicZone.getNo().equalsIgnoreCase(backUuid.substring(2)))) {
                                // Second pass, for a sender matching on both channel id and
                                // identity. Each test is a substring search and only the first
                                // keyword found in this chain, in the order written, is handled.
                                // Open and close switch the zone's power, and close also clears
                                // the title and pause flag.
                                if (wifiRecvData.contains("channel.open")) {
                                    if(wifiRecvData.contains("notify") || wifiRecvData.contains("ack")){
                                        if (tmpMusicZone != null) {
                                            tmpMusicZone.setIsPowerOn(1);
                                            updateData();
                                        }
                                    }
                                } else if (wifiRecvData.contains("channel.close")) {
                                    if(wifiRecvData.contains("notify") || wifiRecvData.contains("ack")){
                                        if (tmpMusicZone != null) {
                                            tmpMusicZone.setIsPowerOn(0);
                                            tmpMusicZone.setMusicName("");
                                            tmpMusicZone.setIsPause(0);
                                            updateData();
                                        }
                                    }
                                } else if (wifiRecvData.contains("channel.state")) {
                                    //state: 1打开  0关闭
                                    if(wifiRecvData.contains("notify") || wifiRecvData.contains("ack")){
                                        // Only state 0 and 1 change the zone; the -1 from a
                                        // missing state, or any other value, leaves it as it is.
                                        try {
                                            JSONObject jsonObject = new JSONObject(wifiRecvData);
                                            if(wifiRecvData.contains("notify") || wifiRecvData.contains("ack")){
                                                if(wifiRecvData.contains("state")){
                                                    JSONObject argObject = jsonObject.optJSONObject("arg");
                                                    int state = argObject.optInt("state", -1);
                                                    if (tmpMusicZone != null) {
                                                        if(state == 0){
                                                            tmpMusicZone.setIsPowerOn(0);
                                                            tmpMusicZone.setIsPause(0);
                                                            tmpMusicZone.setMusicName("");
                                                            updateData();
                                                        }else if(state == 1){
                                                            tmpMusicZone.setIsPowerOn(1);
                                                            updateData();
                                                        }
                                                    }
                                                }
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                } else if (wifiRecvData.contains("channel.name")) {
                                    // Zone name report: the name is set even when empty, since
                                    // optString returns an empty string for a missing key.
                                    try{
                                        JSONObject jsonObject = new JSONObject(wifiRecvData);
                                        if(wifiRecvData.contains("notify") || wifiRecvData.contains("ack")){
                                            if(wifiRecvData.contains("name")){
                                                JSONObject argObject = jsonObject.optJSONObject("arg");
                                                String zoneName = argObject.optString("name");
                                                if (tmpMusicZone != null) {
                                                    tmpMusicZone.setMusicZoneName(zoneName);
                                                    updateData();
                                                }
                                            }
                                        }
                                    }catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                } else if (wifiRecvData.contains("system.setName")) {
                                    // A host-wide rename changes the zone name only when the host
                                    // has exactly one channel; zones of hosts with any other
                                    // channel count keep their names.
                                    try{
                                        JSONObject jsonObject = new JSONObject(wifiRecvData);
                                        if(wifiRecvData.contains("notify") || wifiRecvData.contains("ack")){
                                            if(wifiRecvData.contains("name")){
                                                JSONObject argObject = jsonObject.optJSONObject("arg");
                                                String zoneName = argObject.optString("name");
                                                if (tmpMusicZone != null && tmpMusicZone.getHost() != null && tmpMusicZone.getHost().getChannelNum() == 1) {
                                                    tmpMusicZone.setMusicZoneName(zoneName);
                                                    updateData();
                                                }
                                            }
                                        }
                                    }catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                                //state 为3时表示播放中
                                // usb       0关闭,1开启
                                else if (wifiRecvData != null && wifiRecvData.contains("channel.info")){
                                    // Full channel snapshot. state gives power; only when it is 1
                                    // and playerInfo is present are title, bass, treble, play
                                    // state, artwork, mute and volume read. Otherwise those stay
                                    // at their defaults (null title, -1 tone values, -1 state,
                                    // empty artwork) and are still written to the zone below.
                                    try{
                                        JSONObject jsonObject = new JSONObject(wifiRecvData);
                                        if(wifiRecvData.contains("notify") || wifiRecvData.contains("ack")){
                                            if(wifiRecvData.contains("name")){
                                                JSONObject argObject = jsonObject.optJSONObject("arg");
                                                String musicName = null, zoneName;
                                                int powerOn = argObject.optInt("state");
                                                int usb = argObject.optInt("usb");
                                                int source = argObject.optInt("source", -1);
                                                int bass = -1;
                                                int highs = -1;
                                                int state = -1;
                                                String picUrl="";
                                                if (powerOn == 1){
                                                    if (wifiRecvData.contains("playerInfo")){
                                                        JSONObject playerInfoObject = argObject.optJSONObject("playerInfo");
                                                        // Player fields are taken when the playerInfo text
                                                        // mentions "name" or the source is 7.
                                                        if (playerInfoObject.toString().contains("name") || source == 7){
                                                            musicName = playerInfoObject.optString("name");
                                                            bass = playerInfoObject.optInt("bass");
                                                            highs = playerInfoObject.optInt("treb");
                                                            state = playerInfoObject.optInt("state");
                                                            picUrl = playerInfoObject.optString("picUrl");
                                                            // mute may arrive as a number or a boolean: the int
                                                            // read is tried first, and a failure falls back to
                                                            // getBoolean, mapping true to 1.
                                                            if (playerInfoObject.has("mute")){
                                                                try {
                                                                    int mute = playerInfoObject.getInt("mute");
                                                                    tmpMusicZone.setIsMute(mute);
                                                                }catch (Exception e){
                                                                    boolean mute = playerInfoObject.getBoolean("mute");
                                                                    tmpMusicZone.setIsMute(mute ? 1 : 0);
                                                                }
                                                            }

                                                            if (playerInfoObject.has("volume")){
                                                                // Volume is stored divided by 8 using integer
                                                                // division: 64 becomes 8, and 7 becomes 0.
                                                                tmpMusicZone.setVolume(playerInfoObject.getInt("volume") / 8);
                                                            }
                                                        }
                                                    }
                                                }else{
                                                    tmpMusicZone.setIsPause(0);
                                                }

                                                // Source 7 with no title shows the fixed label
                                                // "Qplay".
                                                if (source == 7 && TextUtils.isEmpty(musicName)){
                                                    musicName = "Qplay";
                                                }

                                                zoneName = argObject.optString("name");

                                                // A two-character from field replaces backChannelId
                                                // with its second character, so "A1" gives "1".
                                                // backChannelId is shared across loop iterations, so
                                                // this also changes which later zones pass the
                                                // channel test.
                                                String from = jsonObject.optString("from");
                                                if(!TextUtils.isEmpty(from) && from.length() == 2){
                                                    backChannelId = from.substring(1);
                                                }

                                                // Source codes map to sound-source letters: 0 to
                                                // "d", 1 to "1", 2 to "c", 4 to "3", 5 to "F", 7 to
                                                // "7". Any other non-negative code, including 3 and
                                                // 6, stores an empty string; a missing source (-1)
                                                // leaves both fields untouched.
                                                if (source != -1){
                                                    String soundStr = "";
                                                    if (source == 0){
                                                        soundStr = "d";
                                                    } else  if (source == 1){
                                                        soundStr = "1";
                                                    }else  if (source == 2){
                                                        soundStr = "c";
                                                    }else if (source == 4){
                                                        soundStr = "3";
                                                    }else if (source == 5){
                                                        soundStr = "F";
                                                    }else if (source == 7){
                                                        soundStr = "7";
                                                    }

                                                    tmpMusicZone.setSoundSrc(soundStr);
                                                    tmpMusicZone.setSource(source);
                                                }

                                                // usb is stored as a two-digit string; a missing usb
                                                // reads as 0 and gives "00", while values other than
                                                // 0 and 1 leave the stored value unchanged.
                                                if (usb == 0){
                                                    tmpMusicZone.setUsb("00");
                                                }else if (usb == 1){
                                                    tmpMusicZone.setUsb("01");
                                                }

                                                // Play state 3 sets the pause flag to 1; anything
                                                // else, including the -1 default, sets it to 0.
                                                if(state == 3){
                                                    tmpMusicZone.setIsPause(1);
                                                }else{
                                                    tmpMusicZone.setIsPause(0);
                                                }

                                                // These writes happen whatever the power state, so a
                                                // zone that is off with a source other than 7 gets a
                                                // null title and -1 bass and treble.
                                                tmpMusicZone.setMusicPicUrl(picUrl);
                                                tmpMusicZone.setMusicName(musicName);
                                                tmpMusicZone.setBass(bass);
                                                tmpMusicZone.setHighs(highs);
                                                tmpMusicZone.setIsPowerOn(powerOn);
                                                // cloudType defaults to 1 when absent.
                                                tmpMusicZone.setCloudType(argObject.optInt("cloudType", 1));
                                                // The zone name from this message is applied only
                                                // for hosts with more than one channel, the
                                                // counterpart of the single-channel rule for
                                                // system.setName above.
                                                if (!TextUtils.isEmpty(zoneName) && tmpMusicZone.getHost() != null && tmpMusicZone.getHost().getChannelNum() > 1) {
                                                    tmpMusicZone.setMusicZoneName(zoneName);
                                                }
                                                updateData();
                                            }
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }else if (wifiRecvData.contains("player.source") || wifiRecvData.contains("player.setSource")) {
                                    try{
                                        JSONObject jsonObject = new JSONObject(wifiRecvData);
                                        JSONObject arg = jsonObject.optJSONObject("arg");
                                        int source = arg.optInt("source", 5);
                                        String soundStr = "";
                                        if (source == 0){
                                            if (Utils.isM7Host(tmpMusicZone.getHost().getHostType()))
                                                soundStr = "2";
                                            else
                                                soundStr = "d";
                                        } else  if (source == 1){
                                            soundStr = "1";
                                        }else  if (source == 2){
                                            soundStr = "c";
                                        }else if (source == 3){
                                            soundStr = "5";
                                        }else if (source == 4){
                                            soundStr = "3";
                                        }else if (source == 5){
                                            soundStr = "F";
                                        }else if (source == 7){
                                            soundStr = "7";
                                        }
                                        tmpMusicZone.setSoundSrc(soundStr);
                                        tmpMusicZone.setSource(source);
                                        updateData();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                else if (wifiRecvData.contains("player.pause")) {
                                    // Pause stores 0 and resume stores 1 in the pause flag, the
                                    // same values the play-state-3 rule above produces.
                                    try{
                                        tmpMusicZone.setIsPause(0);
                                        updateData();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else if (wifiRecvData.contains("player.resume")) {
                                    try{
                                        tmpMusicZone.setIsPause(1);
                                        updateData();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                else if (wifiRecvData.contains("player.state")) {
                                    // A missing state counts as 0 and so sets the pause flag to 0.
                                    try{
                                    JSONObject jsonObject = new JSONObject(wifiRecvData);
                                    JSONObject arg = jsonObject.optJSONObject("arg");
                                    int state = arg.optInt("state", 0);
                                    if(state == 3){
                                        tmpMusicZone.setIsPause(1);
                                    }else{
                                        tmpMusicZone.setIsPause(0);
                                    }
                                    updateData();
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                else  if (wifiRecvData.contains("player.info")) {
                                    // A player.info without state is dropped: the break leaves the
                                    // zone loop, so neither this zone nor later ones are updated
                                    // and no redraw runs. Otherwise title, source letter, mute,
                                    // volume and play state are applied, and artwork is replaced
                                    // only by a non-empty URL. A null arg skips the updates but
                                    // still redraws.
                                    Log.i(TAG, "2807 playinfo: "+wifiRecvData);
                                    try{
                                        JSONObject jsonObject = new JSONObject(wifiRecvData);
                                        JSONObject arg = jsonObject.optJSONObject("arg");
                                        if (arg != null) {
                                            if (!arg.has("state"))
                                                break;

                                            int source = arg.optInt("source");
                                            String name = arg.optString("name");
                                            if (source == 7 && TextUtils.isEmpty(name)) {
                                                name = "Qplay";
                                            }
                                            tmpMusicZone.setMusicName(name);

                                            String soundStr = "";
                                            if (source == 0){
                                                if (Utils.isM7Host(tmpMusicZone.getHost().getHostType()))
                                                    soundStr = "2";
                                                else
                                                    soundStr = "d";
                                            } else  if (source == 1){
                                                soundStr = "1";
                                            }else  if (source == 2){
                                                soundStr = "c";
                                            }else if (source == 3){
                                                soundStr = "5";
                                            }else if (source == 4){
                                                soundStr = "3";
                                            }else if (source == 5){
                                                soundStr = "F";
                                            }else if (source == 7){
                                                soundStr = "7";
                                            }

                                            if (arg.has("mute")){
                                                try {
                                                    int mute = arg.getInt("mute");
                                                    tmpMusicZone.setIsMute(mute);
                                                }catch (Exception e){
                                                    boolean mute = arg.getBoolean("mute");
                                                    tmpMusicZone.setIsMute(mute ? 1 : 0);
                                                }
                                            }
                                            if (arg.has("volume")){
                                                tmpMusicZone.setVolume(arg.getInt("volume") / 8);
                                            }

                                            tmpMusicZone.setSoundSrc(soundStr);
                                            tmpMusicZone.setSource(source);
                                            String picUrl = arg.optString("picUrl");
                                            if (!TextUtils.isEmpty(picUrl)){
                                                tmpMusicZone.setMusicPicUrl(picUrl);
                                            }
                                            if (arg.has("state")){
                                                int state = arg.optInt("state");
                                                if(state == 3){
                                                    tmpMusicZone.setIsPause(1);
                                                }else{
                                                    tmpMusicZone.setIsPause(0);
                                                }
                                            }
                                        }
                                        updateData();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                //静音、音量变化通知
                                else if (wifiRecvData.contains("player.mute") || wifiRecvData.contains("player.setMute")) {
                                    // Here the boolean read is tried first; a JSONException, such
                                    // as getBoolean raises for a numeric mute, retries with getInt
                                    // on a fresh parse.
                                    try{
                                        JSONObject jsonObject = new JSONObject(wifiRecvData);
                                        JSONObject arg = jsonObject.optJSONObject("arg");
                                        boolean bMute = arg.getBoolean("mute");
                                        int mute = bMute?1:0;
                                        tmpMusicZone.setIsMute(mute);
                                        updateData();
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        try{
                                        JSONObject jsonObject = new JSONObject(wifiRecvData);
                                        JSONObject arg = jsonObject.optJSONObject("arg");
                                        int mute = arg.getInt("mute");
                                        tmpMusicZone.setIsMute(mute);
                                        updateData();
                                        }catch (Exception e2){
                                            e2.printStackTrace();
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else if (wifiRecvData.contains("player.volume") || wifiRecvData.contains("player.setVolume")) {
                                    // A missing volume counts as 0. This branch does not call
                                    // updateData, so the stored value appears the next time the
                                    // list is rebuilt.
                                    try{
                                    JSONObject jsonObject = new JSONObject(wifiRecvData);
                                    JSONObject arg = jsonObject.optJSONObject("arg");
                                    int volume = arg.optInt("volume", 0);
                                    tmpMusicZone.setVolume(volume / 8);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    }
                    break;
                }
            }
        }

    };
    /**
     * The left header button opens the message page only when application.msgUrl is non-empty. The
     * right button starts a host search both by command and through the application, and refreshes
     * user info when logged in.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.left_btn:{
                if(!TextUtils.isEmpty(application.msgUrl)){
                    Intent intent = new Intent(getContext(), WebViewActivity.class);
                    intent.putExtra("adUrl", application.msgUrl);
                    intent.putExtra("startHome", 0);
                    startActivity(intent);
                }
            }
            break;
            case R.id.right_btn:{
                CommandUtils.searchHost();
                if(application.hasLogined){
                    CommandUtils.getUserInfo();
                }
                IxredorApplication.startSearchHost();
            }
            break;
        }
    }

    /**
     * Rebuilds the whole list: an optional camera entry first, then every music zone in
     * application order, then five fixed tiles, and notifies the adapter. With two zones and one
     * camera host it holds 8 items: camera at 0, zones at 1 and 2, tiles at 3 to 7. Other code
     * changes zone objects first and then calls this to redraw.
     */
    private void updateData(){
        mHomeTypeIS.clear();
        mRecyclerView.setVisibility(View.VISIBLE);

        CameraInfo cameraInfo = updateCameraData();
        // updateCameraData adds hosts only to the cameras list.
        if ((cameraInfo.cameras.size() > 0 || cameraInfo.monitors.size() > 0)) {
            //有摄像头或监控时才去显示摄像头
            mHomeTypeIS.add(cameraInfo);
        }

        mHomeTypeIS.addAll(application.musicZoneInfos);
        // Each fixed tile carries an icon, a title and a file name that onItemZoneClick passes to
        // the long-view screen.
        mHomeTypeIS.add(new OtherZoneInfo(R.drawable.home_accompany, "点滴陪伴", "accompany.png"));
        mHomeTypeIS.add(new OtherZoneInfo(R.drawable.home_happy_life, "愉悦生活", "happy_life.png"));
        mHomeTypeIS.add(new OtherZoneInfo(R.drawable.home_pass_feel, "传递情感", "pass_feel.png"));
        mHomeTypeIS.add(new OtherZoneInfo(R.drawable.home_recuperate, "疗养身心", "recuperate.png"));
        mHomeTypeIS.add(new OtherZoneInfo(R.drawable.home_share_mood, "分享心情", "share_mood.png"));
        if (mAdapter != null){
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 查询摄像头
     */
    private CameraInfo updateCameraData(){
        // Collects every known host whose type equals "76", ignoring case, as a camera; with no
        // such host the entry is empty and updateData omits it unless it has monitors.
        CameraInfo cameraInfo = new CameraInfo();
        for (SearchHostInfo info : application.hostList){
            if (info.getHostType().equalsIgnoreCase("76")){
                cameraInfo.cameras.add(info);
            }
        }
        return cameraInfo;
    }
    /**
     * Runs on the main thread for each matching broadcast. Plain state events simply redraw the
     * list. A host setting reply is repacked and posted to mHandler, and a bind result is posted
     * as BIND_DEVICE, so parsing happens in the handler rather than here.
     */
    class MusicZoneReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Log.d(TAG, "onReceive: "+action);
            if (Constant.MUSIC_ZONE_PLAY_RECEIVER.equalsIgnoreCase(action)) {
                updateData();
            } else if (Constant.WIFI_SET_RECEIVER.equals(action)) {
                //接收到主机返回的设置应答
                Bundle bundle = intent.getExtras();
                if (bundle != null) {
                    // Only replies that carry wifiApList are forwarded. The text is wrapped with
                    // whichever of Ip, ChannelId and uuid the extras hold, giving the JSON the
                    // ACTION_WIFI_APLIST branch expects; if building the JSON fails, the bare list
                    // is posted instead.
                    if(bundle.containsKey("wifiApList")) {
                        String wifiApList = bundle.getString("wifiApList");
                        String backIp = "";
                        if(bundle.containsKey("Ip")){
                            backIp = bundle.getString("Ip");
                        }
                        try {
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("msg", wifiApList);
                            // An Ip extra holding null is left out of the JSON.
                            if (backIp != null) {
                                jsonObject.put("Ip", backIp);
                            }
                            if (bundle.getString("ChannelId") != null){
                                jsonObject.put("ChannelId", bundle.getString("ChannelId"));
                            }
                            if(bundle.containsKey("uuid")){
                                jsonObject.put("uuid", bundle.getString("uuid"));
                            }
                            wifiApList = jsonObject.toString();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // sendMessage queues the reply, so the handler processes replies one at a
                        // time in arrival order.
                        Message msg = mHandler.obtainMessage(ACTION_WIFI_APLIST);
                        msg.obj = wifiApList;
                        mHandler.sendMessage(msg);
                    }
                }
            } else if (Constant.MUSIC_ZONE_REFRESH_RECEIVER.equals(action)) {
                //刷新接收
                MusicUtils.refreshMusicZoneList();
                // Called before updateData, so any change refreshMusicZoneList makes to the zones
                // before it returns is shown by this redraw.
                updateData();
            }  else if(Constant.TCP_USER_BIND_RECEIVER.equals(action)){
                // The data string becomes msg.obj for the BIND_DEVICE case of the handler.
                Bundle bundle = intent.getExtras();
                String data = bundle.getString("data");

                Message msg = mHandler.obtainMessage(BIND_DEVICE);
                msg.obj = data;
                mHandler.sendMessage(msg);
            } else if (Constant.CHANNEL_RECEIVER.equals(action)) {
                updateData();
            } else if (Constant.TCP_USER_INFO_RECEIVER.equals(action)) {
                updateData();
            } else if (Constant.TCP_USER_SYSTEM_ERROR_RECEIVER.equals(action)) {
                updateData();
            }
        }
    }
    /**
     * Bind result code; it must differ from ACTION_WIFI_APLIST (1) and ACTION_HOST_ADD (4) for the
     * handler's switch to tell them apart.
     */
    private static final int BIND_DEVICE = 106;                        //绑定设备结果

    /**
     * 根据uuid查找主机名
     */
    private String findDeviceWithUuid(String uuid) {
        // Returns the name of the first host whose uuid equals the given one ignoring case, or an
        // empty string when none does, in which case the bind toasts start with the message text
        // alone. A null uuid throws NullPointerException.
        String name = "";
        for (int i = 0; i < application.hostList.size(); i++) {
            if (uuid.equalsIgnoreCase(application.hostList.get(i).getUuid())) {
                name = application.hostList.get(i).getHostName();
                return name;
            }
        }
        return name;
    }

    /**
     * 根据UUID更改绑定状态  绑定时发现要绑定的设备已被其他账号绑定了
     */
    private void updateBindStateWithUUid(String uid){
        // Flags only the first host with a matching uuid as bound by another account, then stops;
        // a host whose uuid is null throws NullPointerException here.
        for (int i = 0; i < application.hostList.size(); i++) {
            SearchHostInfo tempHost = application.hostList.get(i);
            if(tempHost.getUuid().equalsIgnoreCase(uid)){
                tempHost.setIsBindRemoteByOther(1);
                break;
            }
        }
    }
}
