/*
 * Shows and edits the settings of one host from the application's host list, for one of its
 * channels. onCreate registers the broadcast receivers first. initData then finds the host, labels
 * its type, shows or hides each row by type code and sends the first queries. onResume sends the
 * time, date, update and config queries again each time the screen returns. Replies come in as
 * broadcasts; SettingReceiver turns them into messages for mHandler, which parses each JSON reply
 * by its call name and writes views and curHost. The senders, the handler and onClick share
 * curHost, type, hostIp, address, state, romVersion and delayTime.
 */
package cn.ixredor.jsb;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.ixredor.jsb.activity.CloudVipInfoActivity;
import cn.ixredor.jsb.activity.wifi.WifiConfigActivity;
import cn.ixredor.jsb.common.CommConst;
import cn.ixredor.jsb.common.CommandUtils;
import cn.ixredor.jsb.common.MusicEntryReceiver;
import cn.ixredor.jsb.common.ProtocolUtils;
import cn.ixredor.jsb.common.StringUtils;
import cn.ixredor.jsb.common.ToastUtils;
import cn.ixredor.jsb.common.Utils;
import cn.ixredor.jsb.json.ConfigInfoAck;
import cn.ixredor.jsb.json.ConfigInfoArgAck;
import cn.ixredor.jsb.json.SystemSetArgCall;
import cn.ixredor.jsb.json.SystemSetCall;
import cn.ixredor.jsb.json.TimerAddAck;
import cn.ixredor.jsb.json.TimerAddArgAck;
import cn.ixredor.jsb.mode.GetHostTimeModel;
import cn.ixredor.jsb.mode.LightModel;
import cn.ixredor.jsb.network.Constant;
import cn.ixredor.jsb.network.MusicZoneInfo;
import cn.ixredor.jsb.network.SearchHostInfo;
import cn.ixredor.jsb.network.IxredorSocket;
import cn.ixredor.jsb.weight.BaseActivity;
import cn.ixredor.jsb.weight.MarqueeText;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener so one onClick switch serves every settings row, the doorbell
 * commit button and the cancel text inside the advanced learning dialog.
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Divider images that sit under the rows; initData hides or shows each one together with its
     * row, so a hidden row leaves no stray line behind.
     */
    private ImageView rightBtn, leftBtn, wifiSetLineImg, hostTimeLingImg,
            rebootLineImg, apPwdSetLineImg, factoryLineImg, delayLineImg,
            lightCtrlLingImg, ledDelayLineImg, updateLineImg, advancedLearningImg,remoteControlLineImg,
            channelsLineImg, registLineImg, zigbeeLineImg, uploadLogLineImg, updateRedPointImg,uuidLineImg;
    private RelativeLayout setHostNameLayout, getHostTimeLayout, wifiLayout,
            apPwdSetLayout, factoryLayout, rebootLayout, registerLayout,hostIsVip, nameUpdateLayout;
    private RelativeLayout delayLayout, lightCtrlLayout, updateLayout,remotecontrolLayout, pushLayout,
            advancedLearningLayout, channelsLayout, zigbeeLayout,
            uploadLogLayout, ledDelayLayout,uuidLayout,mRlChannelName;
    private TextView delayTextView, hostNameView, hostChannelNumView,
            hostVersionView, hostTypeView, hostTimeView, registerView,
            remotecontrolSwitchView, zigbeeTextView, lightSwitchView, hostTimeTextView,ledDelayView,tvIsVip,hostUUIDView,advancedLearningSwithView,
            titleTextView, hostIpView,mTvChannelName;
    private ImageView pushImg;
    private IxredorApplication application;
    private TextView mTvCommitDoorconfig;
    private RelativeLayout mCameraOpenTimeLayout, mCameraOpenValueLayout,mCameraLayout;
    private EditText mEtOpenTime,mEtOpenValue;
    private final static String TAG = "SettingActivity";
    /**
     * The what-code of the handler message built from a WIFI_SET_RECEIVER broadcast. handleMessage
     * switches on it, on ACTION_HOST_NAME to ACTION_LIGHT_CTRL (1 to 4) and on the countdown's
     * 1001, so it must not equal any of those.
     */
    private static final int WIFI_SET_ACK = 101;
    private ArrayList<SearchHostInfo> hostList;
    /**
     * The host entry this screen works on: the list entry whose number matches the application's
     * current number, or else the "host" extra. Most senders pass it along, and the handler writes
     * name, cloud type, VIP, login and music-service fields into it from replies.
     */
    private SearchHostInfo curHost;
    /**
     * Host type code as a string, read from curHost. Every visibility rule in initData depends on
     * it. It stays null when no host is found, and it is set to empty for code "66".
     */
    private String type;
    /**
     * Two-character address built by setAddress(int,int) inside getHostTime and setLightCtrl.
     * onResume calls getHostTime before the commands that read this field, and the zone-rename and
     * remote-switch clicks pass its current value on.
     */
    private String address;
    private String mHostType;
    /**
     * setAddress holds the "address" extra and is a different thing from the setAddress method.
     * status is the last light state reported, "80" or "81"; it starts at "80", so a first tap on
     * the light switch sends ("01","01"). no is the application's current host number.
     */
    private String setAddress, status = "80", no;

    /**
     * channelId comes from the musicZoneInfo extra and stays 0 without one. fromRemote picks the
     * back path. isRemoteOpen mirrors the remote-control switch. state is the last update.info
     * state; it is -1 until a reply arrives, and while it is -1 taps on the update row do nothing.
     */
    private int channelId = 0, iphoneId, hostPort = CommConst.SERVER_PORT, fromRemote = 0, isRemoteOpen = 0, state = -1;
    private String hostIp;
    /**
     * Progress dialog shown while an update is requested from checkDialog. The handler closes it
     * when the update.set acknowledgement arrives.
     */
    private ProgressDialog mDialog;
    private AlertDialog updateTipsDialog;

    /**
     * Formats the countdown text. The tasks below shift their value by the zone offset first, so
     * this local-time formatter shows elapsed hours, minutes and seconds.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
    private MediaPlayer mediaPlayer;
    /**
     * Channel passed in as the musicZoneInfo extra, or null without one. The channel-name row
     * opens its editor only while this is set, and channel.name replies write the new name into
     * it.
     */
    private MusicZoneInfo curRoom = null;
    /**
     * Kept across replies, so an update.info reply can still show the "(rom)" suffix learned from
     * an earlier system.info reply. Each time it is read from a reply it is cut at its first dot.
     */
    private String romVersion = null;

    /**
     * Creates a new progress dialog on each call and keeps only the newest one in mDialog.
     * cancelDialog closes it when the handler sees the update.set acknowledgement.
     */
    private void dialogShow() {
        mDialog = new ProgressDialog(this);
        mDialog.setMessage("");
        mDialog.show();
    }

    /**
     * The reference is cleared only when the dialog is still showing. A dialog the user already
     * dismissed keeps its reference until the next dialogShow replaces it.
     */
    private void cancelDialog() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
            mDialog = null;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The receiver is registered before initData sends its first queries, so no broadcast
        // reply to them can arrive while nothing is listening.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting);
        registReceiver();
        Intent intent = getIntent();
        // The host type given by the caller. It is used for the cloud VIP row and the
        // systemVersion suffix, separately from type, which is read from the host entry.
        mHostType = intent.getStringExtra("hostType");
        initView();
        initData();

        // MusicEntryReceiver listens for FINISH_ACTIVITY_RECEIVER and is given mHandler. It is
        // created once for this activity and unregistered in onDestroy.
        IntentFilter filter = new IntentFilter();
        filter.addAction(Constant.FINISH_ACTIVITY_RECEIVER);
        if (musicEntryReceiver == null) {
            musicEntryReceiver = new MusicEntryReceiver(this, mHandler);
            registerReceiver(musicEntryReceiver, filter);
        }

    }

    @Override
    protected void onDestroy() {
        // The player is stopped and released only while it is playing.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
            mediaPlayer.release();
        }
        // Both receivers were registered in onCreate. Unregistering them here keeps them from
        // outliving the activity, which Android would otherwise report as a leaked receiver.
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
        if (musicEntryReceiver != null) {
            unregisterReceiver(musicEntryReceiver);
        }
        // Cancelling the timer stops the countdown task, which would otherwise keep posting 1001
        // messages after the views are gone.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }

        super.onDestroy();
    }


    @Override
    protected void onResume() {
        //判断主机是否处于配网模式
        if (IxredorApplication.status) {
            //如果上个界面正处于配网模式需要重新搜索配网后主机信息
            ((IxredorApplication)getApplication()).getSearchHost();
            // finish() only schedules the close, so the queries below are still sent during this
            // call.
            finish();
        }
        // getHostTime must run first, because it sets address, and getSystemDateTime below reads
        // that field.
        getHostTime();
        CommandUtils.getSystemDateTime(hostIp, address, curHost);
        // Sent on every resume, so the version text and update state refresh after the user comes
        // back from another screen.
        getUpdateInfo(hostIp, hostPort);
        CommandUtils.getConfigInfo(hostIp, hostPort, address,curHost);
        super.onResume();
    }

    private void goBack() {
        finish();
        // The slide transition is applied right after finish so it animates this screen's exit.
        overridePendingTransition(R.anim.show_from_left2right, R.anim.dismiss_from_left2right);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back key event is handled; repeats fall through to the default. Both
        // branches end in goBack, since change2MusicEntryUi only calls goBack.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            if (fromRemote == 0) {
                change2MusicEntryUi();
            } else {
                goBack();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    // 控制层
    private void initView() {
        // Looks up every view once. The visibility that depends on the host type is set later in
        // initData, because the host must be found first.
        leftBtn = (ImageView) findViewById(R.id.left_btn);
        rightBtn = (ImageView) findViewById(R.id.right_btn);
        mRlChannelName=(RelativeLayout) findViewById(R.id.channel_name_layout);
        mTvChannelName=(TextView)findViewById(R.id.channel_name_textview);
        wifiSetLineImg = (ImageView) findViewById(R.id.wifi_set_line);
        hostTimeLingImg = (ImageView) findViewById(R.id.host_time_line);
        rebootLineImg = (ImageView) findViewById(R.id.reboot_line);
        apPwdSetLineImg = (ImageView) findViewById(R.id.ap_pwd_set_line);
        factoryLineImg = (ImageView) findViewById(R.id.factory_line);
        delayLineImg = (ImageView) findViewById(R.id.delay_set_line);
        lightCtrlLingImg = (ImageView) findViewById(R.id.light_ctrl_line);
        ledDelayLineImg = (ImageView) findViewById(R.id.led_delay_set_line);
        advancedLearningImg = (ImageView) findViewById(R.id.advanced_learning_line);
        channelsLineImg = (ImageView) findViewById(R.id.channels_line);
        titleTextView = (TextView) findViewById(R.id.common_header_title);
        delayTextView = (TextView) findViewById(R.id.dalay_info);
        ledDelayView = (TextView) findViewById(R.id.led_dalay_info);
        zigbeeTextView = (TextView) findViewById(R.id.zigbee_text);
        zigbeeLineImg = (ImageView) findViewById(R.id.zigbee_line);
        uploadLogLineImg = (ImageView) findViewById(R.id.upload_log_line);
        hostIpView = (TextView) findViewById(R.id.host_ip_textview);
        hostNameView = (TextView) findViewById(R.id.host_name_textview);
        hostTypeView = (TextView) findViewById(R.id.host_type_textview);
        hostChannelNumView = (TextView) findViewById(R.id.host_channel_num_view);
        hostVersionView = (MarqueeText) findViewById(R.id.ceiling_host_version_view);
        hostTimeTextView = (TextView) findViewById(R.id.host_time_text);
        advancedLearningSwithView = (TextView) findViewById(R.id.advanced_learning_switch);
        channelsLayout = (RelativeLayout) findViewById(R.id.channels_layout);
        uuidLayout = (RelativeLayout) findViewById(R.id.uuid_layout);
        // The UUID row starts visible while its value and divider start hidden. initData shows
        // both for the host types it handles.
        uuidLayout.setVisibility(View.VISIBLE);
        hostUUIDView = (TextView) findViewById(R.id.ceiling_host_uuid_view);
        hostUUIDView.setVisibility(View.GONE);
        uuidLineImg = (ImageView) findViewById(R.id.host_uuid_line);
        uuidLineImg.setVisibility(View.GONE);
        registerView = (TextView) findViewById(R.id.register_info);
        registLineImg = (ImageView) findViewById(R.id.host_register_line);
        // 事件层
        setHostNameLayout = (RelativeLayout) findViewById(R.id.host_name_layout);
        getHostTimeLayout = (RelativeLayout) findViewById(R.id.host_get_time);
        registerLayout = (RelativeLayout) findViewById(R.id.host_register_layout);
        hostIsVip = (RelativeLayout) findViewById(R.id.host_is_vip);
        tvIsVip = (TextView) findViewById(R.id.tv_is_vip);
        nameUpdateLayout = (RelativeLayout) findViewById(R.id.host_musiczone_nameupdate);
        wifiLayout = (RelativeLayout) findViewById(R.id.wifi_set_layout);
        apPwdSetLayout = (RelativeLayout) findViewById(R.id.ap_pwd_set);
        factoryLayout = (RelativeLayout) findViewById(R.id.factory_layout);
        zigbeeLayout = (RelativeLayout) findViewById(R.id.zigbee_layout);
        rebootLayout = (RelativeLayout) findViewById(R.id.reboot_layout);
        uploadLogLayout = (RelativeLayout) findViewById(R.id.upload_log_layout);
        delayLayout = (RelativeLayout) findViewById(R.id.delay_set_layout);
        lightCtrlLayout = (RelativeLayout) findViewById(R.id.light_ctrl_layout);

        remotecontrolLayout = (RelativeLayout) findViewById(R.id.host_remotecontrol_layout);
        remoteControlLineImg = (ImageView) findViewById(R.id.host_remotecontrol_line);

        pushLayout = (RelativeLayout) findViewById(R.id.host_push_layout);
        pushImg = (ImageView) findViewById(R.id.host_push_line);

        ledDelayLayout = (RelativeLayout) findViewById(R.id.led_delay_set_layout);
        updateLayout = (RelativeLayout) findViewById(R.id.update_layout);
        advancedLearningLayout = (RelativeLayout) findViewById(R.id.advanced_learning_layout);

        updateRedPointImg = (ImageView) findViewById(R.id.updateRedPoint);
        // The red point stays hidden until an update.info reply reports state 1 or 3.
        updateRedPointImg.setVisibility(View.GONE);
        updateLineImg = (ImageView) findViewById(R.id.update_line);
        hostTimeView = (TextView) findViewById(R.id.host_time_set);
        lightSwitchView = (TextView) findViewById(R.id.light_switch);
        remotecontrolSwitchView = (TextView) findViewById(R.id.remote_switch);
        //门铃相关
        mCameraLayout = (RelativeLayout)findViewById(R.id.camera_layout);
        mCameraOpenTimeLayout = (RelativeLayout) findViewById(R.id.camera_open_time_layout);
        mCameraOpenValueLayout = (RelativeLayout) findViewById(R.id.camera_open_value_layout);
        mEtOpenTime = (EditText) findViewById(R.id.et_open_time);
        mEtOpenValue = (EditText) findViewById(R.id.et_open_value);
        mTvCommitDoorconfig = (TextView) findViewById(R.id.tv_commit_door_config);
        // The commit button sends the doorbell open time and signal value. initData shows its rows
        // only for type 76.
        mTvCommitDoorconfig.setOnClickListener(this);

        titleTextView.setText(getString(R.string.setting));
        // INVISIBLE, unlike GONE, keeps the button's space in the header.
        rightBtn.setVisibility(View.INVISIBLE);
        // Every row and switch sends its clicks to onClick. The VIP row is wired later in
        // initData, and only for cloud hosts.
        setHostNameLayout.setOnClickListener(this);
        getHostTimeLayout.setOnClickListener(this);
        nameUpdateLayout.setOnClickListener(this);
        pushLayout.setOnClickListener(this);
        leftBtn.setOnClickListener(this);
        uuidLayout.setOnClickListener(this);
        registerLayout.setOnClickListener(this);
        wifiLayout.setOnClickListener(this);
        factoryLayout.setOnClickListener(this);
        zigbeeLayout.setOnClickListener(this);
        updateLayout.setOnClickListener(this);
        apPwdSetLayout.setOnClickListener(this);
        hostTimeView.setOnClickListener(this);
        rebootLayout.setOnClickListener(this);
        ledDelayLayout.setOnClickListener(this);
        delayLayout.setOnClickListener(this);
        lightSwitchView.setOnClickListener(this);
        remotecontrolSwitchView.setOnClickListener(this);
        uploadLogLayout.setOnClickListener(this);
        advancedLearningSwithView.setOnClickListener(this);
        mRlChannelName.setOnClickListener(this);
        if (Utils.isM7Host(mHostType)) {

        } else if (Utils.isAndroidHost(mHostType)) {

        }
    }

    private void initData() {
        // Extras may be missing. In that case channelId and fromRemote stay 0 and curRoom stays
        // null.
        Bundle data = getIntent().getExtras();

        if (data != null) {
            if (data.containsKey("fromRemote")) {
                fromRemote = data.getInt("fromRemote");
            }
            if (data.containsKey("musicZoneInfo")) {
                curRoom = (MusicZoneInfo) data.getParcelable("musicZoneInfo");
                // The channel id string is parsed as decimal here. Replies carry ChannelId as hex
                // and are parsed with radix 16 before being compared with this value.
                channelId = Integer.valueOf(curRoom.getChannelId());
            }
        }

        application = (IxredorApplication) getApplication();
        hostList = application.hostList;
        no = application.getNo();// 获取当前的需要显示的主机列表中的第几个
        // Picks the list entry whose number equals the application's current number. The loop does
        // not stop at a match, so if several entries match, the last one sets the fields.
        if (hostList != null && hostList.size() > 0)
            for (int i = 0; i < hostList.size(); i++) {
                SearchHostInfo searchHostInfo = hostList.get(i);
                if (searchHostInfo.getNo().equals(no)) {
                    iphoneId = searchHostInfo.getIphoneId();
                    hostIp = searchHostInfo.getHostIp();
                    // A non-empty LAN IP is shown instead of the host IP, but all commands still
                    // go to hostIp.
                    if (!TextUtils.isEmpty(searchHostInfo.getLanHostIp())) {
                        hostIpView.setText(searchHostInfo.getLanHostIp());
                    } else {
                        hostIpView.setText(hostIp);
                    }

                    curHost = searchHostInfo;
                    if (searchHostInfo.getHostName() != null) {
                        hostNameView.setText(searchHostInfo.getHostName());
                    } else {
                        hostNameView.setText("");
                    }
                    if (curRoom != null && !TextUtils.isEmpty(curRoom.getMusicZoneName())) {
                        mTvChannelName.setText(curRoom.getMusicZoneName());
                    }
                    // The channel count from the host entry is followed by the localized suffix
                    // string.
                    hostChannelNumView.setText(searchHostInfo.getChannelNum()
                            + getString(R.string.setting_road));
                    if (searchHostInfo.getHostTime() != null) {
                        hostTimeView.setText(searchHostInfo.getHostTime());
                    }

                    // Maps the type code to a display label. Most codes are compared ignoring
                    // case, but "7A" is compared exactly, so "7a" falls through to the default
                    // label. For codes 58, 59, 64, 72, 79 and 7A, a customMade value equal to the
                    // brand string in the test picks the alternative label.
                    type = searchHostInfo.getHostType();
                    // Code 66 gets no label and type becomes empty. Empty is not null, so the
                    // fallback below is skipped and the later checks run on the empty code.
                    if ("66".equals(type)) {
                        type = "";
                    } else if ("55".equalsIgnoreCase(type)) {
                        hostTypeView.setText(getString(R.string.search_host_ixredor_type_android));
                    } else if ("62".equalsIgnoreCase(type)) {
                        hostTypeView.setText(getString(R.string.search_host_ixredor_type_android1_p));
                    } else if ("56".equalsIgnoreCase(type) || "57".equalsIgnoreCase(type)) {
                        hostTypeView.setText(getString(R.string.search_host_ixredor_type_android1));
                    } else if ("58".equalsIgnoreCase(type) || "59".equalsIgnoreCase(type)) {
                        if ("J.S.Bach".equalsIgnoreCase(curHost.getCustomMade())) {
                            hostTypeView.setText(getString(R.string.search_host_s810));
                        } else {
                            hostTypeView.setText(getString(R.string.search_host_ixredor_type_android3));
                        }
                    } else if ("60".equalsIgnoreCase(type)) {
                        hostTypeView.setText(getString(R.string.search_host_ixredor_type_android_i7));
                    } else if ("63".equalsIgnoreCase(type)) {
                        hostTypeView.setText(getString(R.string.search_host_ixredor_type_android_i10));
                    } else if ("61".equalsIgnoreCase(type)) {
                        hostTypeView.setText(getString(R.string.search_host_ixredor_type_android_i72));
                    } else if ("64".equalsIgnoreCase(type)) {
                        if ("J.S.Bach".equalsIgnoreCase(curHost.getCustomMade())) {
                            hostTypeView.setText(getString(R.string.search_host_s820));
                        } else {
                            hostTypeView.setText(getString(R.string.search_host_ixredor_type_android_i12));
                        }
                    } else if ("71".equalsIgnoreCase(type)) {
                        hostTypeView.setText(getString(R.string.search_host_ixredor_type_android2));
                    } else if ("7C".equalsIgnoreCase(type)) {
                        hostTypeView.setText(getString(R.string.search_host_ixredor_type_androidI31));
                    } else if ("7D".equalsIgnoreCase(type) || "0F".equalsIgnoreCase(type)) {
                        hostTypeView.setText(getString(R.string.search_host_ixredor_type_androidI32));
                    } else if ("72".equals(type)) {
                        if ("J.S.Bach".equalsIgnoreCase(curHost.getCustomMade())) {
                            hostTypeView.setText(getString(R.string.search_host_s840));
                        } else {
                            hostTypeView.setText(getString(R.string.search_host_ixredor_type_android4));
                        }
                    } else if ("79".equals(type)) {
                        if ("J.S.Bach".equalsIgnoreCase(curHost.getCustomMade())) {
                            hostTypeView.setText(getString(R.string.search_host_s860));
                        } else {
                            hostTypeView.setText(getString(R.string.search_host_ixredor_type_android_y6));
                        }
                    } else if ("7A".equals(type)) {
                        if ("J.S.Bach".equalsIgnoreCase(curHost.getCustomMade())) {
                            hostTypeView.setText(getString(R.string.search_host_s880));
                        } else {
                            hostTypeView.setText(getString(R.string.search_host_ixredor_type_android_y8));
                        }
                    } else if ("74".equals(type)) {
                        hostTypeView.setText(getString(R.string.search_host_ixredor_type_android6));
                    } else if ("77".equals(type)) {
                        hostTypeView.setText(getString(R.string.search_host_ixredor_type_android_y1));
                    } else if ("73".equalsIgnoreCase(type)) {
                        hostTypeView.setText(getString(R.string.search_host_ixredor_type_android5));
                    } else if ("40".equalsIgnoreCase(type)) {
                        hostTypeView.setText(getString(R.string.search_host_ixredor_type_bt));
                    } else if ("0C".equalsIgnoreCase(type) || "0D".equalsIgnoreCase(type)) {
                        hostTypeView.setText(getString(R.string.search_host_ixredor_type1));
                    } else if ("0E".equalsIgnoreCase(type) || "10".equalsIgnoreCase(type)) {
                        hostTypeView.setText(getString(R.string.search_host_ixredor_type_zk));
                    } else if ("75".equalsIgnoreCase(type)) {
                        hostTypeView.setText(getString(R.string.search_host_ixredor_type_infrared));
                    } else if ("76".equalsIgnoreCase(type)) {
                        hostTypeView.setText(getString(R.string.search_host_ixredor_type_camera));
                    } else if ("7E".equalsIgnoreCase(type)) {
                        hostTypeView.setText(getString(R.string.search_host_ixredor_type_ai));
                    } else if ("7F".equalsIgnoreCase(type)) {
                        hostTypeView.setText(getString(R.string.search_host_ixredor_type_i36));
                    } else if ("90".equalsIgnoreCase(type)) {
                        hostTypeView.setText(getString(R.string.search_host_ixredor_type_i37));
                    } else {
                        hostTypeView.setText(getString(R.string.search_host_ixredor_type));
                    }

                }
            }
        // If no list entry matched, type is still null. Then the "host" parcelable extra becomes
        // curHost and type is read from it.
        if (type == null) {
            if (data != null && data.containsKey("host")) {
                curHost = (SearchHostInfo) data.getParcelable("host");
            }
            if (curHost != null) {
                type = curHost.getHostType();
            }
        }

        // Without a type or a host, the layout keeps its defaults and no type-specific query is
        // sent. The blocks below run in order, and a later block can undo an earlier one. For
        // example, a Y host that is not also a new-network host first shows the register row and
        // then hides it again.
        if (type == null)
            return;
        if (curHost == null)
            return;
        // Y系列主机隐藏无线配置功能
        if (Utils.isYHost(type)) {
            registerLayout.setVisibility(View.VISIBLE);
            registerView.setVisibility(View.VISIBLE);
            registLineImg.setVisibility(View.VISIBLE);
            wifiLayout.setVisibility(View.GONE);
            wifiSetLineImg.setVisibility(View.GONE);
            apPwdSetLayout.setVisibility(View.GONE);
            apPwdSetLineImg.setVisibility(View.GONE);
            zigbeeLayout.setVisibility(View.GONE);
            zigbeeLineImg.setVisibility(View.GONE);
        }
        // 非新网络主机隐藏注册、无线配置、恢复出厂等功能
        if (!Utils.isNewNetHost(type)) {
            registerLayout.setVisibility(View.GONE);
            registerView.setVisibility(View.GONE);
            registLineImg.setVisibility(View.GONE);
            wifiLayout.setVisibility(View.GONE);
            wifiSetLineImg.setVisibility(View.GONE);
            apPwdSetLineImg.setVisibility(View.GONE);
            apPwdSetLayout.setVisibility(View.GONE);
            factoryLayout.setVisibility(View.GONE);
            factoryLineImg.setVisibility(View.GONE);
            zigbeeLayout.setVisibility(View.GONE);
            zigbeeLineImg.setVisibility(View.GONE);
            delayTextView.setVisibility(View.GONE);
            ledDelayView.setVisibility(View.GONE);
            ledDelayLineImg.setVisibility(View.GONE);
            uuidLayout.setVisibility(View.VISIBLE);
            uuidLineImg.setVisibility(View.VISIBLE);
            hostUUIDView.setVisibility(View.VISIBLE);
            delayLineImg.setVisibility(View.GONE);
            delayLayout.setVisibility(View.GONE);
        } else {
            uuidLayout.setVisibility(View.VISIBLE);
            uuidLineImg.setVisibility(View.VISIBLE);
            hostUUIDView.setVisibility(View.VISIBLE);
            // Only when an "address" extra is present: the socket info is set, the timer and
            // system info are requested, and the zigbee query is posted 200 ms later on a Handler
            // created on this thread.
            Bundle extras = getIntent().getExtras();
            if (extras != null && extras.containsKey("address")) {
                setAddress = extras.getString("address");
                CommandUtils.setSocketInfo(setAddress, hostIp, hostPort);
                CommandUtils.getTimerInfo(hostIp, hostPort, setAddress, curHost);
                getSystemInfo(hostIp, hostPort);
                //延时获取信息
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ProtocolUtils.getZigbee(hostIp, hostPort, setAddress, curHost);
                    }
                }, 200);

            }
        }
        // Android hosts get the register row and the same timer and system info queries, but not
        // the zigbee query. A host that also passed the new-network branch above sends these
        // queries a second time.
        if (Utils.isAndroidHost(type)) {
            registerLayout.setVisibility(View.VISIBLE);
            registerView.setVisibility(View.VISIBLE);
            registLineImg.setVisibility(View.VISIBLE);
            Bundle extras = getIntent().getExtras();
            if (extras != null && extras.containsKey("address")) {
                setAddress = extras.getString("address");
                CommandUtils.setSocketInfo(setAddress, hostIp, hostPort);
                CommandUtils.getTimerInfo(hostIp, hostPort, setAddress, curHost);
                getSystemInfo(hostIp, hostPort);
            }

        }

        // 只有m7主机才显示上传日志功能(75、76除外)
        if (Utils.isM7Host(type) && (!type.equalsIgnoreCase("75") && !type.equalsIgnoreCase("76"))) {
            uploadLogLayout.setVisibility(View.VISIBLE);
            uploadLogLineImg.setVisibility(View.VISIBLE);
        } else {
            uploadLogLayout.setVisibility(View.GONE);
            uploadLogLineImg.setVisibility(View.GONE);
        }

        // Type 75 hides the channels and host-time rows and shows register, UUID, reboot and
        // upload log. It also reflects the application-wide advanced learning flag and requests
        // system info with socket address "00". Every other type hides the advanced learning row.
        if ("75".equals(type)) {
            channelsLayout.setVisibility(View.GONE);
            lightCtrlLingImg.setVisibility(View.GONE);
            registerLayout.setVisibility(View.VISIBLE);
            registerView.setVisibility(View.VISIBLE);
            registLineImg.setVisibility(View.VISIBLE);

            uuidLayout.setVisibility(View.VISIBLE);
            uuidLineImg.setVisibility(View.VISIBLE);
            hostUUIDView.setVisibility(View.VISIBLE);

            getHostTimeLayout.setVisibility(View.GONE);
            hostTimeLingImg.setVisibility(View.GONE);
            channelsLineImg.setVisibility(View.GONE);
            if (application.isAdvancedLearning == 1) {
                advancedLearningSwithView.setBackgroundResource(R.drawable.open);
            } else {
                advancedLearningSwithView.setBackgroundResource(R.drawable.close);
            }
            CommandUtils.setSocketInfo("00", hostIp, hostPort);
            getSystemInfo(hostIp, hostPort);

            rebootLayout.setVisibility(View.VISIBLE);
            rebootLineImg.setVisibility(View.VISIBLE);
            uploadLogLayout.setVisibility(View.VISIBLE);
            uploadLogLineImg.setVisibility(View.VISIBLE);
        } else {
            advancedLearningImg.setVisibility(View.GONE);
            advancedLearningLayout.setVisibility(View.GONE);
        }
        //只有m7主机有升级功能
        if (!Utils.isM7Host(type)) {
            // Hides the update row and its divider for non-M7 hosts. A tap there would need an
            // update.info state, and getUpdateInfo is still sent on each resume.
            updateLayout.setVisibility(View.GONE);
            updateLineImg.setVisibility(View.GONE);
        }

        // The remote switch starts closed. A system.info reply that carries remoteControl sets its
        // real state.
        remotecontrolSwitchView.setBackgroundResource(R.drawable.close);
        //如果为远程则禁用此开关
        if (curHost != null && curHost.getIsLan() == 0) {
            // A host with isLan 0 keeps the switch picture but ignores taps.
            remotecontrolSwitchView.setEnabled(false);
        }
        // Code "616" hides the remote-control row, its divider and the switch.
        if ("616".equalsIgnoreCase(type)) {
            remotecontrolLayout.setVisibility(View.GONE);
            remoteControlLineImg.setVisibility(View.GONE);
            remotecontrolSwitchView.setVisibility(View.GONE);
        }

        // The push row is shown only for M7 hosts other than 75 and 76.
        if (Utils.isM7Host(type)) {
            if ("76".equalsIgnoreCase(type) || "75".equalsIgnoreCase(type)) {
                pushLayout.setVisibility(View.GONE);
                pushImg.setVisibility(View.GONE);
            } else {
                pushLayout.setVisibility(View.VISIBLE);
                pushImg.setVisibility(View.VISIBLE);
            }
        } else {
            pushLayout.setVisibility(View.GONE);
            pushImg.setVisibility(View.GONE);
        }

        // The LED delay, Wi-Fi and AP password rows stay only for types 71, 7C, 7D, 0F and 73. For
        // every other type this overrides any VISIBLE set above.
        if (!"71".equalsIgnoreCase(type) && !"7C".equalsIgnoreCase(type) && !"7D".equalsIgnoreCase(type)
                && !"0F".equalsIgnoreCase(type) && !"73".equalsIgnoreCase(type)) {
            ledDelayLayout.setVisibility(View.GONE);
            ledDelayLineImg.setVisibility(View.GONE);
            wifiLayout.setVisibility(View.GONE);
            wifiSetLineImg.setVisibility(View.GONE);
            apPwdSetLineImg.setVisibility(View.GONE);
            apPwdSetLayout.setVisibility(View.GONE);
        }

        // Only type 73 keeps the light row. For it, setLightCtrl("00","00") is sent right away;
        // the switch picture changes only when an ACTION_LIGHT_CTRL message arrives.
        if (!"73".equalsIgnoreCase(type)) {
            lightCtrlLingImg.setVisibility(View.GONE);
            lightCtrlLayout.setVisibility(View.GONE);
        } else {
            setLightCtrl("00", "00");
        }

        //只有主机为门铃时
        if ("76".equalsIgnoreCase(type)) {
            // Type 76 turns many rows off and shows factory reset, reboot and UUID. It also shows
            // the two doorbell fields with their commit button, overriding the earlier blocks.
            wifiLayout.setVisibility(View.GONE);
            wifiSetLineImg.setVisibility(View.GONE);
            apPwdSetLineImg.setVisibility(View.GONE);
            apPwdSetLayout.setVisibility(View.GONE);
            factoryLayout.setVisibility(View.VISIBLE);
            factoryLineImg.setVisibility(View.VISIBLE);
            zigbeeLayout.setVisibility(View.GONE);
            zigbeeLineImg.setVisibility(View.GONE);
            rebootLayout.setVisibility(View.VISIBLE);
            rebootLineImg.setVisibility(View.VISIBLE);
            delayTextView.setVisibility(View.GONE);
            ledDelayView.setVisibility(View.GONE);

            uuidLayout.setVisibility(View.VISIBLE);
            uuidLineImg.setVisibility(View.VISIBLE);
            hostUUIDView.setVisibility(View.VISIBLE);
            delayLineImg.setVisibility(View.GONE);
            delayLayout.setVisibility(View.GONE);
            getHostTimeLayout.setVisibility(View.GONE);
            hostTimeLingImg.setVisibility(View.GONE);
            pushLayout.setVisibility(View.GONE);
            pushImg.setVisibility(View.GONE);
            uploadLogLayout.setVisibility(View.GONE);
            uploadLogLineImg.setVisibility(View.GONE);
            channelsLayout.setVisibility(View.GONE);
            channelsLineImg.setVisibility(View.GONE);
            mCameraLayout.setVisibility(View.VISIBLE);
            mCameraOpenTimeLayout.setVisibility(View.VISIBLE);
            mCameraOpenValueLayout.setVisibility(View.VISIBLE);
            mTvCommitDoorconfig.setVisibility(View.VISIBLE);
            // Asks for the stored door settings. The door.info reply fills the open time and
            // signal value fields.
            CommandUtils.getDoorInfo(curHost);
        }


        //如果为云版主机，显示云会员相关内容
        if (Utils.isM7Host(mHostType)) {
            // This check uses mHostType from the intent, not type. Cloud types 3 and 4 show the
            // VIP row; both branches enable it and attach the click listener, and only the yes/no
            // text differs. A later system.info reply can change curHost's cloud type, but this
            // row is not evaluated again.
            if (curHost.getCloudType() == 3 || curHost.getCloudType() == 4) {
                hostIsVip.setVisibility(View.VISIBLE);
                if (curHost.isMusicVip()) {
                    tvIsVip.setText("是");
                    hostIsVip.setEnabled(true);
                    hostIsVip.setOnClickListener(this);
                } else {
                    tvIsVip.setText("否");
                    hostIsVip.setEnabled(true);
                    hostIsVip.setOnClickListener(this);
                }
            }
        }
    }


    private void registReceiver() {
        // One receiver covers both the settings and the Wi-Fi-set actions. The null check keeps a
        // second registration from creating another instance.
        IntentFilter filter = new IntentFilter();
        filter.addAction(Constant.SETTING_RECEIVER);
        filter.addAction(Constant.WIFI_SET_RECEIVER);
        if (receiver == null) {
            receiver = new SettingReceiver(this);
            registerReceiver(receiver, filter);
        }
    }

    private SettingReceiver receiver;
    private MusicEntryReceiver musicEntryReceiver;


    private final int ACTION_HOST = 11;

    /**
     * Seconds left on the host's delay timer, taken from a timer.info reply. The timer thread
     * decrements it on each tick while the main thread can replace it when a new reply arrives.
     */
    private int delayTime;

    /**
     * A new Timer is created for each timer.info reply with a positive delay. The previous one is
     * cancelled first, and the current one is cancelled in onDestroy.
     */
    private Timer timer;

    /**
     * Each tick on the Timer thread lowers delayTime by one and posts the formatted rest to
     * mHandler as what 1001, because views may only be changed on the main thread. Subtracting the
     * raw zone offset lets the local formatter show the rest as elapsed time: with delayTime 3661
     * in UTC+8 the value is 3661000 − 28800000 ms, which formats as 01:01:01.
     */
    private TimerTask task = new TimerTask() {
        @Override
        public void run() {
            if (delayTime > 0) {
                --delayTime;
                int raawOffset = TimeZone.getDefault().getRawOffset();
                long l = delayTime * 1000 - raawOffset;

                String str = sdf.format(l);
                Log.d(TAG, "(delayTime: " + delayTime + " str: " + str);

                Message msg = new Message();
                msg.obj = str;
                msg.what = 1001;
                mHandler.sendMessage(msg);
            }
        }
    };

    /**
     * Only forwards broadcasts and touches no views. For SETTING_RECEIVER the extras decide the
     * message code, tested in this order: hostName, then zigbee, then status; any other bundle is
     * taken as host time.
     */
    private class SettingReceiver extends BroadcastReceiver {
        private static final String TAG = "SettingReceiver";
        private Context mContext;

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Constant.SETTING_RECEIVER.equals(action)) {
                Bundle bundle = intent.getExtras();
                if (bundle != null && bundle.containsKey("hostName")) {
                    String hostName = bundle.getString("hostName");
                    Message msg = mHandler.obtainMessage(ACTION_HOST_NAME);
                    msg.obj = hostName;
                    mHandler.sendMessage(msg);
                } else {
                    if (bundle != null && bundle.containsKey("zigbee")) {
                        String zigbee = bundle.getString("zigbee");
                        Message msg = mHandler.obtainMessage(ACTION_ZIGBEE);
                        msg.obj = zigbee;
                        mHandler.sendMessage(msg);
                    } else if (bundle != null && bundle.containsKey("status")) {
                        String status = bundle.getString("status");
                        Message msg = mHandler.obtainMessage(ACTION_LIGHT_CTRL);
                        msg.obj = status;
                        mHandler.sendMessage(msg);
                    } else {
                        String hostTime = bundle.getString("hostTime");// 7-1-36127-0008-0001-11-11-31-95
                        Message msg = mHandler.obtainMessage(ACTION_HOST_TIME);
                        msg.obj = hostTime;
                        mHandler.sendMessage(msg);
                    }

                }
            } else if (Constant.WIFI_SET_RECEIVER.equals(action)) {
                // Wi-Fi-set broadcasts pass their whole bundle on. The handler reads the hex frame
                // and the sender's Ip, ChannelId and uuid from it.
                Bundle bundle = intent.getExtras();
                Message msg = mHandler.obtainMessage(WIFI_SET_ACK);
                msg.obj = bundle;
                mHandler.sendMessage(msg);
            }
        }

        private SettingReceiver(Context context) {
            mContext = context;
        }
    }

    /**
     * Message codes for the four kinds of SETTING_RECEIVER broadcast. They must stay distinct from
     * WIFI_SET_ACK (101) and the countdown's 1001.
     */
    private final int ACTION_HOST_NAME = 1;
    private final int ACTION_HOST_TIME = 2;
    private final int ACTION_ZIGBEE = 3;
    private final int ACTION_LIGHT_CTRL = 4;
    /**
     * Created on the main thread while the activity's fields are initialized, so it is bound to
     * the main looper and may update views directly.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case ACTION_HOST_NAME: // socket
                    String hostRecvData = (String) msg.obj;
                    // Uses StringUtils.toStringHex1 for hosts that Utils.isNewNetHost2 accepts,
                    // and toStringHex for the others, to turn the received hex into the name text.
                    String reci = Utils.isNewNetHost2(type) ? StringUtils.toStringHex1(hostRecvData) : StringUtils.toStringHex(hostRecvData);
                    hostNameView.setText(reci);
                    break;
                case WIFI_SET_ACK:
                    Bundle bundle = (Bundle) msg.obj;
                    String wifiRecvData = bundle.getString("wifiApList");
                    String tempIp = "";
                    String tempChannelId = "";
                    String tempUuid = "";
                    // These extras identify the sender. They are compared later with hostIp,
                    // channelId and curHost's uuid before channel.name and system.name replies are
                    // applied.
                    if (bundle.containsKey("Ip")) {
                        tempIp = bundle.getString("Ip");
                    }
                    if (bundle.containsKey("ChannelId")) {
                        tempChannelId = bundle.getString("ChannelId");
                    }
                    if (bundle.containsKey("uuid")) {
                        tempUuid = bundle.getString("uuid");
                    }
                    // Frames shorter than 8 characters are ignored. Otherwise 8 hex characters at
                    // the start and 2 at the end are dropped, which lines up with the "0F00" plus
                    // four-digit header the send methods build. For example, a 30-character frame
                    // keeps characters 8 to 27, which are 20 hex digits or 10 bytes of UTF-8 JSON.
                    if (wifiRecvData == null || wifiRecvData.length() < 8) {
                        return;
                    }
                    String jsonInfo = wifiRecvData.substring(8, wifiRecvData.length() - 2).toUpperCase();
                    byte[] jsonBytes = StringUtils.hexStringToByte(jsonInfo);
                    try {
                        jsonInfo = new String(jsonBytes, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    Log.d(TAG, "1345 wifiRecvData: " + jsonInfo);
                    //解析主机返回的数据
                    Gson gson = new Gson();

                    // A reply with code -1 shows a toast and stops all further handling of this
                    // frame. Text that is not valid JSON only logs here and still reaches the
                    // checks below.
                    try {
                        JSONObject object = new JSONObject(jsonInfo);
                        if (object.has("code")) {
                            int code = object.getInt("code");
                            if (code == -1) {
                                ToastUtils.showToast("设备未注册");
                                return;
                            }
                        }
                    }catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The checks below do not exclude each other. Each one only tests whether the
                    // text contains a call name, so a single reply can match several blocks.
                    if (jsonInfo != null && jsonInfo.contains("timer.info")) {
                        TimerAddAck ack = gson.fromJson(jsonInfo, new TypeToken<TimerAddAck>() {
                        }.getType());
                        if (ack != null) {
                            TimerAddArgAck arg = ack.arg;
                            if (arg == null) {
                                return;
                            }
                            delayTime = arg.delayTime;
                            // A delay of 0 or -1 shows the closed text and does not touch a
                            // running countdown.
                            if (delayTime == 0 || delayTime == -1) {
                                delayTextView.setText(getString(R.string.delay_set_close));
                            } else {
                                // Any other value restarts the one-second countdown. The old Timer
                                // and task are cancelled and a new pair is created, because a
                                // cancelled Timer or TimerTask cannot be scheduled again.
                                if (timer != null) {
                                    timer.cancel();
                                }
                                if (task != null) {
                                    task.cancel();
                                }
                                // Same tick logic as the field task. The first tick comes one
                                // second after scheduling, so the text first appears showing one
                                // second less than the reply gave.
                                task = new TimerTask() {
                                    @Override
                                    public void run() {
                                        if (delayTime > 0) {
                                            --delayTime;
                                            int raawOffset = TimeZone.getDefault().getRawOffset();
                                            long l = delayTime * 1000 - raawOffset;
                                            String str = sdf.format(l);
                                            Message msg = new Message();
                                            msg.obj = str;
                                            msg.what = 1001;
                                            mHandler.sendMessage(msg);
                                        }
                                    }
                                };
                                timer = new Timer();
                                timer.schedule(task, 1000, 1000);
                            }

                        }
                    }
                    if (jsonInfo != null && jsonInfo.contains("system.info")) {
                        JSONObject object = null;
                        try {
                            object = new JSONObject(jsonInfo);
                            JSONObject argObj = object.optJSONObject("arg");
                            // The uuid is brought to a "d."-prefixed form, for example "abc123"
                            // becomes "d.abc123". It is then compared with curHost's uuid ignoring
                            // case, so system.info replies from other hosts are skipped entirely.
                            String uuid = object.getJSONObject("arg").optString("uuid");
                            if (uuid != null && uuid.length() > 5) {
                                if (uuid.substring(0, 5).equalsIgnoreCase("ixredor")) {
                                    uuid = "d." + uuid.substring(5) + "00000";
                                }
                            }
                            if (uuid != null && uuid.length() > 2) {
                                if (!uuid.substring(0, 2).equalsIgnoreCase("d.")) {
                                    uuid = "d." + uuid;
                                }
                            }
                            if (uuid != null && curHost != null && uuid.equalsIgnoreCase(curHost.getUuid())) {
                                // The UUID row shows the uuid as received, not the prefixed form
                                // built above.
                                String hostNickName = object.getJSONObject("arg").optString("uuid");
                                hostUUIDView.setText(hostNickName);

                                // Only the part before the first dot is kept: "3.2.1" is shown as
                                // "3".
                                String version = object.getJSONObject("arg").optString("version");
                                if (version != null && version.length() > 0) {
                                    String[] strings = version.split("\\.");
                                    if (strings.length > 0) {
                                        version = strings[0];
                                    }
                                }

                                if (argObj != null && argObj.has("name")) {
                                    String name = argObj.getString("name");
                                    if (!TextUtils.isEmpty(name) && hostNameView != null) {
                                        hostNameView.setText(name);
                                    }
                                }
                                // These values are written into curHost. Screens opened later with
                                // curHost, such as the VIP info screen, receive the updated
                                // values.
                                if (argObj != null && argObj.has("cloudType")) {
                                    int cloudType = argObj.getInt("cloudType");
                                    curHost.setCloudType(cloudType);
                                }
                                if (argObj != null && argObj.has("isMusicVip")) {
                                    boolean musicVip = argObj.getBoolean("isMusicVip");
                                    curHost.setMusicVip(musicVip);
                                }
                                if (argObj != null && argObj.has("migu")) {
                                    int migu = argObj.getInt("migu");
                                    curHost.setMigu(migu);
                                }
                                if (argObj != null && argObj.has("qqmusic")) {
                                    int qqmusic = argObj.getInt("qqmusic");
                                    curHost.setQqmusic(qqmusic);
                                }

                                if (argObj != null && argObj.has("vipInfo")) {
                                    JSONObject vipInfoObj = argObj.getJSONObject("vipInfo");
                                    if (vipInfoObj.has("userLogin")) {
                                        int userLogin = vipInfoObj.getInt("userLogin");
                                        curHost.setLogin(userLogin);
                                    }
                                }

                                // romVersion is replaced only when this reply carries one;
                                // otherwise the value from an earlier reply is reused. With
                                // version "3" and romVersion "12.4", the text reads "3(12)".
                                if (jsonInfo.contains("romVersion")) {
                                    romVersion = object.getJSONObject("arg").optString("romVersion");
                                }
                                if (romVersion != null && romVersion.length() > 0) {
                                    String[] strings = romVersion.split("\\.");
                                    if (strings.length > 0) {
                                        romVersion = strings[0];
                                    }
                                    hostVersionView.setText(version + "(" + romVersion + ")");
                                }else{
                                    hostVersionView.setText(version);
                                }

                                // remoteControl may arrive as a boolean or as a number. getBoolean
                                // throws for a number such as 1, and the catch then reads it with
                                // getInt.
                                if (jsonInfo.contains("remoteControl")) {
                                    try {
                                        if (object.getJSONObject("arg").getBoolean("remoteControl")) {
                                            isRemoteOpen = 1;
                                        } else {
                                            isRemoteOpen = 0;
                                        }
                                    } catch (Exception e) {
                                        isRemoteOpen = object.getJSONObject("arg").getInt("remoteControl");
                                    }
                                    if (isRemoteOpen == 1) {
                                        remotecontrolSwitchView
                                                .setBackgroundResource(R.drawable.open);
                                    } else {
                                        remotecontrolSwitchView
                                                .setBackgroundResource(R.drawable.close);
                                    }
                                }

                                //根据主机返回的customMade改变设备类型名称
                                try {
                                    // Swaps the brand words in the type label to match customMade,
                                    // in either direction. A label that holds neither word keeps
                                    // its text.
                                    if (argObj != null && argObj.has("customMade")) {
                                        String customMade = argObj.getString("customMade");
                                        String deviceType = hostTypeView.getText().toString();
                                        if ("Ixredor".equalsIgnoreCase(customMade)) {
                                            if (deviceType.contains("圣巴赫")) {
                                                deviceType = deviceType.replace("圣巴赫", "悠达");
                                            } else if (deviceType.contains("J.S.Bach")) {
                                                deviceType = deviceType.replace("J.S.Bach", "Ixredor");
                                            }
                                        }else if ("J.S.Bach".equalsIgnoreCase(customMade)) {
                                            if (deviceType.contains("悠达")) {
                                                deviceType = deviceType.replace("悠达", "圣巴赫");
                                            } else if (deviceType.contains("Ixredor")) {
                                                deviceType = deviceType.replace("Ixredor", "J.S.Bach");
                                            }

                                        }
                                        hostTypeView.setText(deviceType);
                                    }
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                                // A non-empty deviceTypeName replaces the label, unless the
                                // current label contains "B5".
                                if (!TextUtils.isEmpty(object.getJSONObject("arg").optString("deviceTypeName"))) {
                                    String deviceTypeName = object.getJSONObject("arg").optString("deviceTypeName");
                                    String deviceType = hostTypeView.getText().toString();
                                    if (deviceType == null || !deviceType.contains("B5")) {
                                        if (!TextUtils.isEmpty(deviceTypeName)) {
                                            hostTypeView.setText(deviceTypeName);
                                        }
                                    }

                                }
                                //Android主机在设备类型后追加系统版本
                                try {
                                    // For Android hosts the system version is appended as
                                    // "label(version)". The contains check keeps it from being
                                    // appended again on every later system.info reply.
                                    if (argObj != null && argObj.has("systemVersion")) {
                                        if (Utils.isAndroidHost(mHostType)) {
                                            String systemVersion = argObj.getString("systemVersion");
                                            String deviceType = hostTypeView.getText().toString();
                                            if (!deviceType.contains(systemVersion)) {
                                                deviceType = deviceType + "(" + systemVersion + ")";
                                                hostTypeView.setText(deviceType);
                                            }
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // optString never returns null, so this branch always runs. A
                                // missing isRegister reads as 0 through optInt and shows the
                                // register_0 text. Values other than -1, 0 and 1 leave the text as
                                // it was.
                                String registerTip = object.getJSONObject("arg").optString("isRegister");
                                if (registerTip != null) {
                                    int register = object.getJSONObject("arg").optInt("isRegister");
                                    if (register == 0) {
                                        registerView.setText(R.string.register_0);
                                    } else if (register == 1) {
                                        registerView.setText(R.string.register_1);
                                    } else if (register == -1) {
                                        registerView.setText(R.string.register_null);
                                    }
                                }
                                // When the host has isLan 0, a bound marker is shown after the IP.
                                if (object.getJSONObject("arg").has("ip")) {
                                    String ip = object.getJSONObject("arg").optString("ip");
                                    if (curHost != null && curHost.getIsLan() == 0) {
                                        hostIpView.setText(ip + "(已绑定)");
                                    } else {
                                        hostIpView.setText(ip);
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // An upload.log reply counts as success when errMsg is absent or empty; any
                    // other errMsg shows the failure toast.
                    if (jsonInfo != null && jsonInfo.contains("upload.log")) {
                        JSONObject object = null;
                        try {
                            object = new JSONObject(jsonInfo);
                            if (jsonInfo.contains("errMsg")) {
                                if ("".equals(object.getJSONObject("arg").optString("errMsg"))) {
                                    Toast.makeText(SettingActivity.this, getString(R.string.upload_log_success),
                                            Toast.LENGTH_LONG).show();
                                } else {
                                    Toast.makeText(SettingActivity.this,
                                            getString(R.string.upload_log_failure),
                                            Toast.LENGTH_LONG).show();
                                }
                            } else {
                                Toast.makeText(SettingActivity.this,
                                        getString(R.string.upload_log_success), Toast.LENGTH_LONG)
                                        .show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    // The update.set acknowledgement closes the progress dialog opened by
                    // checkDialog and asks for update.info again, so state and the red point
                    // refresh.
                    if (jsonInfo != null && jsonInfo.contains("update.set") && jsonInfo.contains("ack")) {
                        getUpdateInfo(hostIp, hostPort);
                        cancelDialog();
                    }

                    // An empty time field leaves the shown host time unchanged.
                    if (jsonInfo != null && jsonInfo.contains("system.dateTime")) {
                        String time;
                        try {
                            JSONObject object = new JSONObject(jsonInfo);
                            time = object.getJSONObject("arg").optString("time");
                            if (!TextUtils.isEmpty(time)) {
                                hostTimeView.setText(time);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // A code of -1 shows a toast and ends handling of the frame, the same as the
                    // early check above.
                    if (jsonInfo != null && jsonInfo.contains("update.info")) {
                        try {
                            JSONObject object = new JSONObject(jsonInfo);
                            if (object.has("code")) {
                                int code = object.getInt("code");
                                if (code == -1) {
                                    ToastUtils.showToast("设备未注册");
                                    return;
                                }
                            }
                            String version = object.getJSONObject("arg").optString("version");
                            if (version != null && version.length() > 0) {
                                String[] strings = version.split("\\.");
                                if (strings.length > 0) {
                                    version = strings[0];
                                }
                            }
                            // Builds the version text the same way as the system.info block, using
                            // the romVersion kept from an earlier reply.
                            if (romVersion != null && romVersion.length() > 0) {
                                String[] strings = romVersion.split("\\.");
                                if (strings.length > 0) {
                                    romVersion = strings[0];
                                }
                                hostVersionView.setText(version + "(" + romVersion + ")");
                            }else{
                                hostVersionView.setText(version);
                            }

                            // A missing or non-numeric state makes parseInt throw, and the generic
                            // catch leaves state unchanged. State 3 opens the tips dialog only
                            // when the cloud type is 1. States 1 and 3 show the red point, while
                            // states 0 and 2 hide it.
                            state = Integer.parseInt(object.getJSONObject("arg").optString("state"));
                            if (state == 0) {
                                ToastUtils.showToast(getString(R.string.newestversion));
                                updateRedPointImg.setVisibility(View.GONE);
                            } else if (state == 1) {
                                updateRedPointImg.setVisibility(View.VISIBLE);
                            } else if (state == 2) {
                                ToastUtils.showToast(getString(R.string.checkandupdate));
                                updateRedPointImg.setVisibility(View.GONE);
                            } else if (state == 3) {
                                //云类型为1时弹出升级提示
                                if (curHost.getCloudType() == 1) {
                                    showUpdateTipsDialog();
                                }
                                ToastUtils.showToast(getString(R.string.CheckANewVersionAndNoUpdated));
                                updateRedPointImg.setVisibility(View.VISIBLE);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // Fills the doorbell fields with the stored open time and signal value. A
                    // reply that lacks either key throws and changes neither field.
                    if (jsonInfo != null && jsonInfo.contains("door.info")) {
                        try {
                            JSONObject object = new JSONObject(jsonInfo);
                            JSONObject arg = object.getJSONObject("arg");
                            int openTime = arg.getInt("openTime");
                            int openValue = arg.getInt("openValue");
                            mEtOpenTime.setText(String.valueOf(openTime));
                            mEtOpenValue.setText(String.valueOf(openValue));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    //根据其channel信息修改频道名
                    if (!TextUtils.isEmpty(tempChannelId) && Integer.parseInt(tempChannelId, 16) == channelId && (TextUtils.equals(hostIp, tempIp) || TextUtils.equals(tempUuid, curHost.getUuid()))) {
                        // Applied only when the hex ChannelId equals this screen's channel and the
                        // sender's IP or uuid matches the current host. For example, "0A" matches
                        // channel 10. The new name also goes into curRoom.
                        if (jsonInfo != null && jsonInfo.contains("channel.name")) {
                            try {
                                JSONObject object = new JSONObject(jsonInfo);
                                JSONObject arg = object.optJSONObject("arg");
                                if (arg != null && arg.has("name")) {
                                    mTvChannelName.setText(arg.getString("name"));
                                    curRoom.setMusicZoneName(arg.getString("name"));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }


                    //更改主机名称
                    if (!TextUtils.isEmpty(tempChannelId) && (Integer.parseInt(tempChannelId, 16) == channelId || "F".equalsIgnoreCase(tempChannelId)) && (TextUtils.equals(hostIp, tempIp) || TextUtils.equals(tempUuid, curHost.getUuid()))) {
                        // Host names also accept ChannelId "F" whatever this screen's channel is.
                        // The IP or uuid must still match before the name is written to the view
                        // and to curHost.
                        if (jsonInfo != null && jsonInfo.contains("system.name")) {
                            try {
                                JSONObject object = new JSONObject(jsonInfo);
                                JSONObject arg = object.optJSONObject("arg");
                                if (arg != null && arg.has("name")) {
                                    hostNameView.setText(arg.getString("name"));
                                    curHost.setHostName(arg.getString("name"));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    // Only a reply whose ack equals door.config, ignoring case, shows the saved
                    // toast.
                    if (jsonInfo != null && jsonInfo.contains("door.config")) {
                        try {
                            JSONObject object = new JSONObject(jsonInfo);
                            if (object.has("ack"))
                                if ("door.config".equalsIgnoreCase(object.getString("ack"))) {
                                    ToastUtils.showToast("门铃配置保存成功");
                                }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    if (jsonInfo != null && jsonInfo.contains("config.info")) {
                        ConfigInfoAck ack = gson.fromJson(jsonInfo, new TypeToken<ConfigInfoAck>() {
                        }.getType());
                        if (ack != null) {
                            ConfigInfoArgAck configInfo = ack.arg;
                            if (configInfo != null) {
                                // LED delay seconds map to fixed texts. Values not listed in the
                                // cases leave the current text unchanged.
                                int ledDelayTime = configInfo.ledDelayTime;
                                // -1：常亮 0：立即灭  60： 1分钟后灭 300：5分钟后灭   1800: 30分钟后灭 3600：60分钟后灭
                                switch (ledDelayTime) {
                                    case -1:
                                        ledDelayView.setText(getString(R.string.led_delay_set_always));
                                        break;
                                    case 0:
                                        ledDelayView.setText(getString(R.string.led_delay_set_close));
                                        break;
                                    case 60:
                                        ledDelayView.setText(getString(R.string.delay_set_close_one));
                                        break;
                                    case 300:
                                        ledDelayView.setText(getString(R.string.delay_set_close_five));
                                        break;
                                    case 1800:
                                        ledDelayView.setText(getString(R.string.delay_set_close_thirty));
                                        break;
                                    case 3600:
                                        ledDelayView.setText(getString(R.string.delay_set_close_sixty));
                                        break;
                                    default:
                                        break;
                                }
                            }
                        }

                    }
                    break;
                case ACTION_HOST_TIME:
                    String time = (String) msg.obj;
                    hostTimeView.setText(time);
                    break;
                case ACTION_ZIGBEE:
                    String zigbee = (String) msg.obj;
                    Log.d(TAG, "zigbee: " + zigbee);
                    // Needs more than 8 characters. Hex characters 4 to 7 are shown as a decimal
                    // number, for example "0F3C" becomes 3900; a parse failure is only logged.
                    if (zigbee != null && zigbee.length() > 8) {
                        try {
                            zigbeeTextView.setText("" + Integer.valueOf(zigbee.substring(4, 8), 16));
                        } catch (Exception e) {
                            Log.e(TAG, "err : " + e.toString());
                        }
                    }
                    break;
                case ACTION_LIGHT_CTRL:
                    String hostStatus = (String) msg.obj;
                    // Every reported status is stored, but only "80" and "81" change the switch
                    // picture.
                    status = hostStatus;
                    if ("80".equals(status)) {
                        lightSwitchView.setBackgroundResource(R.drawable.close);
                    } else if ("81".equals(status)) {
                        lightSwitchView.setBackgroundResource(R.drawable.open);
                    }

                    break;
                // Countdown text posted by the timer tasks.
                case 1001:
                    String str = (String) msg.obj;
                    delayTextView.setText(str);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Builds the address from the low four bits of each id as lowercase hex digits. iphoneId 0x13
     * and channelId 12 give "3" and "c", so "3c". Ids above 15 wrap, so channel 17 shares channel
     * 1's address.
     */
    public String setAddress(int iphoneId, int channelId) {
        String src = Integer.toHexString(iphoneId & 0x0f);
        String des = Integer.toHexString(channelId & 0x0f);
        return src + des;
    }

    /**
     * 开关灯控制信息
     */
    private void setLightCtrl(String openFlag, String openValue) {
        // Refreshes address, then sends the light model to CommConst.SERVER_PORT. An IOException
        // is only logged, and the shown switch state does not change here.
        address = setAddress(iphoneId, channelId);
        Log.i(TAG, "address: " + address + " ip: " + hostIp);
        LightModel model = new LightModel(address, openFlag, openValue);
        IxredorSocket instance = IxredorSocket.getInstance();
        try {
            instance.sendMessage(model, hostIp, CommConst.SERVER_PORT,curHost);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void getHostTime() {
        // Also refreshes the shared address field, which onResume relies on before calling
        // getSystemDateTime.
        address = setAddress(iphoneId, channelId);
        GetHostTimeModel model = new GetHostTimeModel(address);
        IxredorSocket instance = IxredorSocket.getInstance();
        try {
            instance.sendMessage(model, hostIp, CommConst.SERVER_PORT,curHost);
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    private void setSystem(String host, int port, String action) {
        // Builds the call with Gson: call "system.set", with the action used both as tag and as
        // arg.action. The frame then goes to curHost through sendMsg.
        SystemSetArgCall systemSetArgCall = new SystemSetArgCall();
        systemSetArgCall.setAction(action);

        SystemSetCall systemSetCall = new SystemSetCall();
        systemSetCall.setCall("system.set");
        systemSetCall.setTag(action);
        systemSetCall.setArg(systemSetArgCall);

        Gson gson = new Gson();
        String json = gson.toJson(systemSetCall);

        // The length field is json.length() + 5 in hex, padded to four digits. For example, 38
        // characters give 43, which is "2b", then "002B", so the header is "0F00002B". The header
        // bytes, the UTF-8 JSON and the checksum bytes from StringUtils.checkSumByte are joined
        // and sent.
        String string = Integer.toHexString(json.length() + 5);
        if (string.length() == 1) {
            string = "000" + string;
        } else if (string.length() == 2) {
            string = "00" + string;
        } else if (string.length() == 3) {
            string = "0" + string;
        }
        String header = "0F00" + string.toUpperCase();

        try {
            byte[] headerBytes = StringUtils.hexStringToByte(header);
            byte[] jsonBytes = json.getBytes("UTF-8");
            byte[] checkSumByte = StringUtils.checkSumByte(headerBytes, jsonBytes);
            byte[] byteMerger = StringUtils.byteMerger(headerBytes, jsonBytes, checkSumByte);
            sendMsg(byteMerger);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

    }

    /**
     * 上传日志
     */
    private void uploadLog(String host, int port) {
        // Uses the fixed tag "123456". If building the JSON fails, json stays empty and a frame
        // with length field "0005" is still sent.
        String json = "";
        try {
            JSONObject obj = new JSONObject();
            obj.put("call", "upload.log");
            obj.put("tag", "123456");
            json = obj.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String string = Integer.toHexString(json.length() + 5);
        if (string.length() == 1) {
            string = "000" + string;
        } else if (string.length() == 2) {
            string = "00" + string;
        } else if (string.length() == 3) {
            string = "0" + string;
        }
        String header = "0F00" + string.toUpperCase();
        try {
            byte[] headerBytes = StringUtils.hexStringToByte(header);
            byte[] jsonBytes = json.getBytes("UTF-8");
            byte[] checkSumByte = StringUtils.checkSumByte(headerBytes, jsonBytes);
            byte[] byteMerger = StringUtils.byteMerger(headerBytes, jsonBytes, checkSumByte);
            sendMsg(byteMerger);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取systeminfo
     */
    private void getSystemInfo(String host, int port) {
        // Asks for system info with vipInfo and moreInfo set. The handler reads uuid, version,
        // name, cloudType, VIP and login fields, register state and IP from the reply.
        Log.d(TAG, "getSystemInfo: " + curHost);
        String json = "";
        try {
            JSONObject obj = new JSONObject();
            obj.put("call", "system.info");
            JSONObject arg = new JSONObject();
            arg.put("vipInfo", true);
            arg.put("moreInfo", true);
            obj.put("arg", arg);
            obj.put("tag", "016");
            json = obj.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String string = Integer.toHexString(json.length() + 5);
        if (string.length() == 1) {
            string = "000" + string;
        } else if (string.length() == 2) {
            string = "00" + string;
        } else if (string.length() == 3) {
            string = "0" + string;
        }
        String header = "0F00" + string.toUpperCase();

        try {
            byte[] headerBytes = StringUtils.hexStringToByte(header);
            byte[] jsonBytes = json.getBytes("UTF-8");
            byte[] checkSumByte = StringUtils.checkSumByte(headerBytes, jsonBytes);
            byte[] byteMerger = StringUtils.byteMerger(headerBytes, jsonBytes, checkSumByte);
            sendMsg(byteMerger);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

    }

    /**
     * 获取升级信息
     */
    private void getUpdateInfo(String host, int port) {
        // Uses tag "017", the same as setUpdateInfo. The handler tells the two replies apart by
        // the call names update.info and update.set, not by the tag.
        String json = "";
        try {
            JSONObject obj = new JSONObject();
            obj.put("call", "update.info");
            obj.put("tag", "017");
            json = obj.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String string = Integer.toHexString(json.length() + 5);
        if (string.length() == 1) {
            string = "000" + string;
        } else if (string.length() == 2) {
            string = "00" + string;
        } else if (string.length() == 3) {
            string = "0" + string;
        }
        String header = "0F00" + string.toUpperCase();
        try {
            byte[] headerBytes = StringUtils.hexStringToByte(header);
            byte[] jsonBytes = json.getBytes("UTF-8");
            byte[] checkSumByte = StringUtils.checkSumByte(headerBytes, jsonBytes);
            byte[] byteMerger = StringUtils.byteMerger(headerBytes, jsonBytes, checkSumByte);
            sendMsg(byteMerger);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

    }

    /**
     * 设置升级信息
     */
    private void setUpdateInfo(String host, int port, String action) {
        // action is "UPDATE" from checkDialog, or "RUN" from updateDialog and the tips dialog. The
        // frame is built like the other senders.
        String json = "";
        try {
            JSONObject argObj = new JSONObject();
            argObj.put("action", action);
            JSONObject obj = new JSONObject();
            obj.put("call", "update.set");
            obj.put("tag", "017");
            obj.put("arg", argObj);
            json = obj.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String string = Integer.toHexString(json.length() + 5);
        if (string.length() == 1) {
            string = "000" + string;
        } else if (string.length() == 2) {
            string = "00" + string;
        } else if (string.length() == 3) {
            string = "0" + string;
        }
        String header = "0F00" + string.toUpperCase();
        try {
            byte[] headerBytes = StringUtils.hexStringToByte(header);
            byte[] jsonBytes = json.getBytes("UTF-8");
            byte[] checkSumByte = StringUtils.checkSumByte(headerBytes, jsonBytes);
            byte[] byteMerger = StringUtils.byteMerger(headerBytes, jsonBytes, checkSumByte);
            sendMsg(byteMerger);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * 发送消息
     *
     * @param msg
     */
    private void sendMsg(byte[] msg) {
        // Every framed request on this screen goes out through this method to
        // CommandUtils.sendMsg, addressed by curHost.
        CommandUtils.sendMsg(msg, curHost);
    }

    private void uploadLogDialog() {
        // Uploading starts only after the user confirms; the result arrives as an upload.log
        // reply.
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setMessage("您确定要上传日志?");
        dialog.setPositiveButton(getString(R.string.confirm),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        uploadLog(hostIp, hostPort);
                    }
                });
        dialog.setNegativeButton(getString(R.string.cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        dialog.create().show();
    }

    private void factoryDialog() {
        // After confirmation, FACTORY is sent and the screen closes at once, without waiting for
        // any reply.
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setMessage("您确定要恢复出厂设置?");
        dialog.setPositiveButton(getString(R.string.confirm),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        setSystem(hostIp, hostPort, "FACTORY");
                        Toast.makeText(SettingActivity.this, getString(R.string.host_factoring),
                                Toast.LENGTH_LONG).show();
                        change2MusicEntryUi();
                    }
                });
        dialog.setNegativeButton(getString(R.string.cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        dialog.create().show();
    }

    private void rebootDialog() {
        // Sends REBOOT and leaves right away, like the factory reset dialog.
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setMessage("您确定要重新启动主机?");
        dialog.setPositiveButton(getString(R.string.confirm),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        setSystem(hostIp, hostPort, "REBOOT");
                        Toast.makeText(SettingActivity.this, getString(R.string.host_rebooting),
                                Toast.LENGTH_LONG).show();
                        change2MusicEntryUi();
                    }
                });
        dialog.setNegativeButton(getString(R.string.cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        dialog.create().show();
    }

    private void checkDialog() {
        // On confirmation the progress dialog is shown before UPDATE is sent. It stays up until
        // the handler sees the update.set acknowledgement.
        android.app.AlertDialog.Builder builder2 = new android.app.AlertDialog.Builder(this);
        builder2.setTitle(getResources().getString(R.string.Areyousuretoupdatetonew));
        builder2.setPositiveButton(getResources().getString(R.string.enter), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                dialogShow();
                setUpdateInfo(hostIp, hostPort, "UPDATE");
            }
        });
        builder2.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder2.show();
    }

    private void updateDialog() {
        // Sends RUN without a progress dialog. Only the later update.set acknowledgement refreshes
        // the update state.
        android.app.AlertDialog.Builder builder2 = new android.app.AlertDialog.Builder(this);
        builder2.setTitle(getResources().getString(R.string.Areyousuretorestarttoupdate));
        builder2.setPositiveButton(getResources().getString(R.string.enter), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                setUpdateInfo(hostIp, hostPort, "RUN");
            }
        });
        builder2.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder2.show();
    }

    /**
     * Only calls goBack, so both back paths on this screen behave the same way.
     */
    private void change2MusicEntryUi() {
        goBack();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // 修改主机名
            case R.id.host_name_layout:
                // Opens the name editor with the current text. The name shown here changes only
                // when a system.name reply or a hostName broadcast arrives.
                Bundle bundle = new Bundle();
                bundle.putString("hostName", hostNameView.getText().toString());
                Intent intent = new Intent(this, UpdateHostNameActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
                break;

            //音源名称修改
            case R.id.host_musiczone_nameupdate:
                // Zone editing needs a channel of at least 1. It passes the address set by
                // getHostTime in onResume, then closes this screen.
                if (channelId < 1) {
                    Toast.makeText(SettingActivity.this,
                            getString(R.string.host_no_zone),
                            Toast.LENGTH_LONG).show();
                } else {
                    Bundle data = new Bundle();
                    data.putString("hostTime", hostTimeView.getText().toString());
                    data.putString("address", address);
                    data.putString("hostIp", hostIp);
                    Intent intent1 = new Intent(this,
                            UpdateMusicZoneActivity.class);
                    intent1.putExtras(data);
                    startActivity(intent1);
                    goBack();
                }
                break;
            case R.id.left_btn:
                if (fromRemote == 0) {
                    change2MusicEntryUi();
                } else {
                    goBack();
                }
                break;
            case R.id.wifi_set_layout:
                Log.d(TAG, "type: " + type);
                // The Wi-Fi screen opens only for new-network hosts, even when the row is visible.
                if (Utils.isNewNetHost(type)) {
                    Intent intent2 = new Intent(this, WifiConfigActivity.class);
                    startActivity(intent2);
                }
                break;
            case R.id.ap_pwd_set:
                //AP密码设置
                Intent intent3 = new Intent(this, WifiApPwdActivity.class);
                intent3.putExtra("hostIp", hostIp);
                // 将当前解析获得的主机对象传入
                intent3.putExtra("host", curHost);
                startActivity(intent3);

                break;
            case R.id.factory_layout:
                factoryDialog();
                break;
            case R.id.zigbee_layout:
                // The zigbee query uses a freshly computed address rather than the setAddress
                // extra. The reply sets the zigbee text through ACTION_ZIGBEE.
                ProtocolUtils.getZigbee(hostIp, hostPort, setAddress(iphoneId, channelId), curHost);
                break;
            case R.id.update_layout:
                // Acts on the last update.info state. States 0, 2 and 3 offer checkDialog, and
                // state 1 offers updateDialog; at -1, before any reply, nothing happens.
                if (state == 0) {
                    updateRedPointImg.setVisibility(View.GONE);
                    checkDialog();
                } else if (state == 1) {
                    updateRedPointImg.setVisibility(View.VISIBLE);
                    updateDialog();
                } else if (state == 2) {
                    updateRedPointImg.setVisibility(View.GONE);
                    checkDialog();
                } else if (state == 3) {
                    updateRedPointImg.setVisibility(View.VISIBLE);
                    checkDialog();
                }
                break;
            case R.id.reboot_layout:
                rebootDialog();
                break;
            case R.id.channel_name_layout:
                // Needs curRoom. Its channel id is parsed as decimal for both "id" and
                // "channelId", and the host type comes from curHost.
                if (curRoom != null) {
                    Intent intent9 = new Intent(this, UpdateMusicZoneInfoActivity.class);
                    Bundle data = new Bundle();
                    data.putInt("id", Integer.valueOf(curRoom.getChannelId()));
                    data.putInt("iphoneId", iphoneId);
                    data.putInt("musicZoneId", curRoom.getImgId());
                    data.putString("musicZoneName", curRoom.getUpdateMusicZoneName());
                    data.putString("title", curRoom.getMusicZoneName());
                    data.putString("hostIp", curRoom.getHostIP());
                    data.putString("hostType", curHost.getHostType());
                    data.putInt("channelId", Integer.valueOf(curRoom.getChannelId()));
                    data.putParcelable("host", curHost);
                    intent9.putExtras(data);
                    startActivity(intent9);
                }
                break;
            case R.id.delay_set_layout:
                Intent intent1 = new Intent(this,
                        DelayCloseHostActivity.class);
                Bundle data1 = new Bundle();
                // Passes the setAddress extra, which is null when the screen was opened without an
                // address.
                data1.putString("address", setAddress);
                intent1.putExtras(data1);
                startActivity(intent1);
                break;
            case R.id.led_delay_set_layout:
                //主机指示灯延时设置
                showLedDelayActivity();
                break;
            case R.id.light_switch:
                // Sends the toggle request only. status and the switch picture change when the
                // host's reply arrives as ACTION_LIGHT_CTRL.
                if ("80".equals(status)) {
                    setLightCtrl("01", "01");
                } else if ("81".equals(status)) {
                    setLightCtrl("01", "00");
                }
                break;
            case R.id.remote_switch:
                // Flips the local state and picture before sending the command on channel 0 with
                // the current address. Nothing reverts them if the host rejects the command.
                if (isRemoteOpen == 1) {
                    isRemoteOpen = 0;
                    remotecontrolSwitchView.setBackgroundResource(R.drawable.close);
                    CommandUtils.setRemoteControl(hostIp, hostPort, 0, false, address, curHost);
                } else {
                    isRemoteOpen = 1;
                    remotecontrolSwitchView.setBackgroundResource(R.drawable.open);
                    CommandUtils.setRemoteControl(hostIp, hostPort, 0, true, address, curHost);
                }
                break;
            case R.id.upload_log_layout:
                uploadLogDialog();
                break;
            case R.id.advanced_learning_switch:
                // The flag lives on the application object, so it outlasts this screen. Turning it
                // on also shows the learning dialog.
                if (application.isAdvancedLearning == 0) {
                    application.isAdvancedLearning = 1;
                    advancedLearningSwithView.setBackgroundResource(R.drawable.open);
                    cancelLearnRemoteDialog();
                } else {
                    application.isAdvancedLearning = 0;
                    advancedLearningSwithView.setBackgroundResource(R.drawable.close);
                }
                break;
            case R.id.cancel_learn_text:
                // This click comes from the dialog's cancel text, because cancelLearnRemoteDialog
                // sets this activity as its listener.
                cancelLearnDialog.dismiss();
                break;
            case R.id.change_psw:
                Intent intent6 = new Intent(this, ChangePswActivity.class);
                Bundle bundle6 = new Bundle();
                bundle6.putString("hostName", hostNameView.getText().toString());
                intent6.putExtras(bundle6);
                startActivity(intent6);
                break;
            case R.id.host_push_layout:
                // Passes the host, IP, setAddress extra and channel to the advanced settings
                // screen.
                Intent intent8 = new Intent(this, AdvancedSetActivity.class);
                intent8.putExtra("hostIp", hostIp);
                intent8.putExtra("host", curHost);
                intent8.putExtra("address", setAddress);
                intent8.putExtra("channelId", channelId);
                startActivity(intent8);
                break;
            //显示主机是否是vip的信息
            case R.id.host_is_vip:
                // Passes curHost with the cloud, VIP and login values the latest system.info reply
                // wrote into it.
                Intent intent10 = new Intent(this, CloudVipInfoActivity.class);
                Bundle bundle10 = new Bundle();
                bundle10.putParcelable("curHost", curHost);
                intent10.putExtras(bundle10);
                startActivity(intent10);
                break;
            case R.id.tv_commit_door_config:
                // Both fields must hold integers before anything is sent. The open time must be 2
                // to 120, so "150" is rejected and "abc" gets the parse error toast; the signal
                // value must be 0 or 1.
                String openTime = mEtOpenTime.getText().toString();
                if (TextUtils.isEmpty(openTime)) {
                    ToastUtils.showToast("请输入开门保持时间");
                    return;
                }
                int openT = 0;
                try {
                    openT = Integer.parseInt(openTime);
                    if (openT < 2 || openT > 120) {
                        ToastUtils.showToast("开门保持时间在2~120秒");
                        return;
                    }
                } catch (Exception e) {
                    ToastUtils.showToast("请填写正确的时间");
                    return;
                }
                String openValue = mEtOpenValue.getText().toString();
                if (TextUtils.isEmpty(openValue)) {
                    ToastUtils.showToast("请输入开门信号值");
                    return;
                }
                int openV = 0;
                try {
                    openV = Integer.parseInt(openValue);
                    if (openV ==0||openV==1) {

                    }else{
                        ToastUtils.showToast("信号值必须是0或1");
                        return;
                    }
                } catch (Exception e) {
                    ToastUtils.showToast("请填写正确的信号值");
                    return;
                }
                // The config is sent only when a host was found.
                if(curHost != null){
                    CommandUtils.setDoorConfig(openT,openV,curHost);
                }
                break;
            default:
                break;
        }

    }

    /**
     * Kept as fields so the cancel click in onClick can dismiss the learning dialog.
     */
    private View inflate;
    private Window window;
    private TextView cancelTextView;
    private AlertDialog cancelLearnDialog;

    /**
     * Each call creates a new dialog and replaces the previous reference. The content is set on
     * the window after show(), and the cancel view is looked up in that window, so the listener
     * goes on the view actually displayed.
     */
    private void cancelLearnRemoteDialog() {
        cancelLearnDialog = new android.app.AlertDialog.Builder(this).create();
        inflate = View.inflate(this, R.layout.advanced_learn_remote_dialog, null);
        cancelLearnDialog.setView(inflate);
        cancelLearnDialog.show();
        window = cancelLearnDialog.getWindow();
        window.setContentView(R.layout.advanced_learn_remote_dialog);
        cancelTextView = (TextView) window.findViewById(R.id.cancel_learn_text);
        cancelTextView.setOnClickListener(this);

    }
    /**
     * Passes the setAddress extra, as the delay screen does.
     */
    private void showLedDelayActivity() {
        //主机指示灯延时设置
        Intent intent = new Intent(this, LedDelayActivity.class);
        Bundle data = new Bundle();
        data.putString("address", setAddress);
        intent.putExtras(data);
        startActivity(intent);
    }
    private void showUpdateTipsDialog() {
        // Only one tips dialog exists at a time. The dismiss and cancel listeners reset the field
        // to null, so a later state-3 reply can show it again.
        if (updateTipsDialog == null) {
            updateTipsDialog = new AlertDialog.Builder(this, R.style.common_dialog).create();
            View inflate = View.inflate(this, R.layout.update_tips_dialog, null);
            updateTipsDialog.setView(inflate);
            updateTipsDialog.show();
            Window window = updateTipsDialog.getWindow();
            window.setContentView(R.layout.update_tips_dialog);
            View tvCancel = window.findViewById(R.id.tv_cancel);
            View tvUpdate = window.findViewById(R.id.tv_update);
            updateTipsDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    updateTipsDialog = null;
                }
            });

            updateTipsDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    updateTipsDialog = null;
                }
            });
            tvCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    updateTipsDialog.dismiss();
                }
            });
            // Sends RUN, the same request as updateDialog, then closes the tips dialog.
            tvUpdate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setUpdateInfo(hostIp, hostPort, "RUN");
                    updateTipsDialog.dismiss();
                }
            });
        }
    }

}
