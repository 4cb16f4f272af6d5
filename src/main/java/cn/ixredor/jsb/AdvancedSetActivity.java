/*
 * Shows and edits a host's advanced settings: system AirPlay, DLNA, cascade and master flags,
 * per-channel AirPlay and DLNA, the channel ring switch and volume, a two-part third-party unique
 * ID, and a password-prompted 485 panel. On creation it registers a broadcast receiver, binds
 * views, then sends config queries through CommandUtils using the host, IP and address taken from
 * the launching intent. Each reply arrives as a broadcast whose hex text the receiver queues on
 * mHandler, which decodes it to JSON and updates the state fields and switch drawables. Switch
 * clicks only change those fields locally; the apply buttons, ring controls and unique-ID button
 * send the commands.
 */
package cn.ixredor.jsb;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.ixredor.jsb.common.CommConst;
import cn.ixredor.jsb.common.CommandUtils;
import cn.ixredor.jsb.common.StringUtils;
import cn.ixredor.jsb.common.ToastUtils;
import cn.ixredor.jsb.network.Constant;
import cn.ixredor.jsb.network.MusicZoneInfo;
import cn.ixredor.jsb.network.SearchHostInfo;
import cn.ixredor.jsb.weight.BaseActivity2;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 高级设置
 *
 */
public class AdvancedSetActivity extends BaseActivity2 implements View.OnClickListener {

    private IxredorApplication application;
    private ImageView leftBtn;
    private ImageView rightBtn;
    private TextView titleTextView;
    private TextView systemAirplaySwitch;
    private TextView systemCasecadeSwitch;
    private TextView systemDlanSwitch;
    private TextView isMasterTextView;
    private TextView channelAirplaySwitch;
    private TextView channelDlanSwitch;
    private EditText systemAirplayPw;
    private EditText channelAirplayPw;
    private Button systemApplyBtn;
    private Button channelApplyBtn;
    private TextView channelConfigTextView;
    private EditText mEtTrdUniqueId;
    private EditText mEtTrdUniqueId2;
    private Button mBtnTrdUniqueId;

    /**
     * Host passed to every command; read from the intent's "host" parcelable. While it is null,
     * the immediate channel query in initData and the unique-ID command are not sent.
     */
    private SearchHostInfo curHost = null;
    private ArrayList<SearchHostInfo> hostList = new ArrayList<SearchHostInfo>();
    private String no;//	分区编号
    //广播接收
    private AdvancedSetReceiver receiver;
    /**
     * Message code the receiver uses for each reply broadcast it forwards to mHandler.
     */
    private static final int WIFI_SET_ACK = 0x65;
    //扩展后铃声设置
    private RelativeLayout hostRingLayout, hostRingVolumeLayout;
    private ImageView hostRingLine, hostRingVolumeLine;
    private ImageView ringSwitch;
    private SeekBar ringSeekBar;
    /**
     * Ring volume in the SeekBar's range 0 to 255, from the latest host reply or drag. Each ring
     * command sends it together with isRingSwitch, so changing either one resends both.
     */
    private int mRingVolume = 0;
    private boolean isRingSwitch = false;
    /**
     * Channel address from the intent's "address" extra, passed to every command. When the extra
     * is absent it stays null and neither the config query nor the delayed channel query in
     * initData is sent.
     */
    private String setAddress;//配置通道

    //485配置
    private TextView tvShow485config;
    private LinearLayout ll485Config;

    private Boolean systemAirplayOpen = false;
    private Boolean systemDlanOpen = false;
    /**
     * Holds the host's onlyLocalHost value, so true means cascade is off and its switch shows the
     * close drawable, the reverse of the other flags.
     */
    private Boolean systemCasecadeOpen = false;
    private Boolean channelAirplayOpen = false;
    private Boolean channelDlanOpen = false;
    /**
     * Zero-based channel of the current zone, found in initData; it stays 0 when no zone matches.
     */
    private int channelId;// 通道Id
    private String hostIp;
    /**
     * Local master flag; it changes on clicks and replies and reaches the host only through the
     * system apply button.
     */
    private Boolean master = false;
    private String mUniqueId;
    private LinearLayout llHostSet;
    //处理主机返回的配置指令
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            String msgInfo = "";
            switch (msg.what) {
                case WIFI_SET_ACK:
                    msgInfo = (String) msg.obj;
                    // At least 10 characters keeps substring(8, len - 2) in bounds. A 10-character
                    // string gives an empty payload, and a 14-character one keeps 4 hex
                    // characters, which decode to 2 bytes.
                    if (msgInfo != null && msgInfo.length() >= 10) {
                        int len = msgInfo.length();
                        // Drops the leading 8 and trailing 2 characters and uppercases the rest
                        // before it goes to hexStringToByte.
                        msgInfo = msgInfo.substring(8, len - 2).toUpperCase();
                        byte[] data = StringUtils.hexStringToByte(msgInfo);
                        try {
                            // UTF-8 is guaranteed on every Java platform, so in practice the catch
                            // does not run and msgInfo becomes the decoded JSON text.
                            msgInfo = new String(data, "UTF-8");
                        } catch (UnsupportedEncodingException e2) {
                            e2.printStackTrace();
                        }

                        JSONObject json = null;
                        // Replies are routed by plain substring match on the command name, and
                        // these checks are case-sensitive. The ack checks below run whatever this
                        // block does.
                        if (null != msgInfo && msgInfo.contains("config.info")) {
                            try {
                                json = new JSONObject(msgInfo);
                                // Each key is first checked in the raw text. The value may come as
                                // a boolean or as 0/1, so getBoolean is tried first and getInt ==
                                // 1 is the fallback. For example, "airplayParty":1 makes
                                // getBoolean throw, then getInt returns 1, giving true. A missing
                                // key disables the switch and the password field.
                                if (msgInfo.contains("airplayParty")) {
                                    try {
                                        systemAirplayOpen = json.optJSONObject("arg").getBoolean("airplayParty");
                                    } catch (Exception e) {
                                        systemAirplayOpen = json.optJSONObject("arg").getInt("airplayParty") == 1;
                                    }
                                    if (systemAirplayOpen) {
                                        // 打开状态
                                        systemAirplaySwitch.setBackgroundResource(R.drawable.open);
                                    } else {
                                        systemAirplaySwitch.setBackgroundResource(R.drawable.close);
                                    }
                                } else {
                                    systemAirplaySwitch.setBackgroundResource(R.drawable.close);
                                    systemAirplaySwitch.setEnabled(false);
                                    systemAirplayPw.setEnabled(false);
                                }
                                if (msgInfo.contains("master")) {
                                    int isMaster;
                                    try {
                                        // Here the int form is tried first and a boolean is mapped
                                        // to 1 or 0, so master ends up true only for 1 or true.
                                        isMaster = json.optJSONObject("arg").getInt("master");
                                    } catch (Exception e) {
                                        isMaster = json.optJSONObject("arg").getBoolean("master") ? 1 : 0;
                                    }
                                    master = isMaster == 1;
                                    if (isMaster == 1) {
                                        isMasterTextView.setBackgroundResource(R.drawable.open);
                                    } else {
                                        isMasterTextView.setBackgroundResource(R.drawable.close);
                                    }
                                    // Recomputes which system controls are enabled as soon as
                                    // master is known; it runs again after all keys are read.
                                    checkMasterOrCasecade();
                                }
                                if (msgInfo.contains("onlyLocalHost")) {
                                    try {
                                        // The switch shows open when this value is false, because
                                        // onlyLocalHost true means cascade is off.
                                        systemCasecadeOpen = json.getJSONObject("arg").getBoolean("onlyLocalHost");
                                    } catch (Exception e) {
                                        systemCasecadeOpen = json.getJSONObject("arg").getInt("onlyLocalHost") == 1;
                                    }
                                    // onlyLocalHost 为真时级联关闭
                                    if (!systemCasecadeOpen) {
                                        systemCasecadeSwitch.setBackgroundResource(R.drawable.open);
                                    } else {
                                        systemCasecadeSwitch.setBackgroundResource(R.drawable.close);
                                    }
                                }
                                // As with airplayParty, a missing dlnaParty key shows the switch
                                // closed and disables it.
                                if (msgInfo.contains("dlnaParty")) {
                                    try {
                                        systemDlanOpen = json.optJSONObject("arg").getBoolean("dlnaParty");
                                    } catch (Exception e) {
                                        systemDlanOpen = json.optJSONObject("arg").getInt("dlnaParty") == 1;
                                    }
                                    if (systemDlanOpen) {
                                        systemDlanSwitch.setBackgroundResource(R.drawable.open);
                                    } else {
                                        systemDlanSwitch.setBackgroundResource(R.drawable.close);
                                    }
                                } else {
                                    systemDlanSwitch.setBackgroundResource(R.drawable.close);
                                    systemDlanSwitch.setEnabled(false);
                                }

                                // Runs after every key is read, so the enabled state matches the
                                // final master and systemCasecadeOpen. When either is true it sets
                                // both system switches and the password field enabled, even if a
                                // missing-key branch above disabled them.
                                checkMasterOrCasecade();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        // Acknowledgement of a system config set; the host sends no settings to
                        // display.
                        if (null != msgInfo && msgInfo.contains("config.set")) {
                            Toast.makeText(AdvancedSetActivity.this, "保存成功", Toast.LENGTH_SHORT).show();
                        }
                        if (null != msgInfo && msgInfo.contains("channelConfig.set")) {
                            Toast.makeText(AdvancedSetActivity.this, "保存成功", Toast.LENGTH_SHORT).show();
                        }
                        // The ring, AirPlay and DLNA channel values come in this reply; the
                        // else-if chain below is only tried when this name is absent.
                        if (null != msgInfo && msgInfo.contains("channelConfig.info")) {
                            try {
                                json = new JSONObject(msgInfo);
                                if (msgInfo.contains("airplay")) {
                                    try {
                                        channelAirplayOpen = json.getJSONObject("arg").getBoolean("airplay");
                                    } catch (Exception e) {
                                        channelAirplayOpen = json.getJSONObject("arg").getInt("airplay") == 1;
                                    }
                                    if (channelAirplayOpen) {
                                        channelAirplaySwitch.setBackgroundResource(R.drawable.open);
                                    } else {
                                        channelAirplaySwitch.setBackgroundResource(R.drawable.close);
                                    }
                                }
                                if (msgInfo.contains("dlna")) {
                                    try {
                                        channelDlanOpen = json.getJSONObject("arg").getBoolean("dlna");
                                    } catch (Exception e) {
                                        channelDlanOpen = json.getJSONObject("arg").getInt("dlna") == 1;
                                    }
                                    if (channelDlanOpen) {
                                        channelDlanSwitch.setBackgroundResource(R.drawable.open);
                                    } else {
                                        channelDlanSwitch.setBackgroundResource(R.drawable.close);
                                    }
                                }
                                // The ring rows and their divider lines are shown only when both
                                // keys are present; otherwise all four are hidden.
                                if (msgInfo.contains("ringEnable") && msgInfo.contains("ringVolume")) {//通道的铃声开启开关和音量
                                    hostRingLayout.setVisibility(View.VISIBLE);
                                    hostRingVolumeLayout.setVisibility(View.VISIBLE);
                                    hostRingLine.setVisibility(View.VISIBLE);
                                    hostRingVolumeLine.setVisibility(View.VISIBLE);
                                    try {
                                        // getInt throws when the host sends ringEnable as a
                                        // boolean, so the catch reads the values again with
                                        // optBoolean and optInt, which default to false and 0. If
                                        // that also fails, the ring state stays as it was.
                                        JSONObject arg = new JSONObject(msgInfo).getJSONObject("arg");
                                        int isOpen = arg.getInt("ringEnable");
                                        int Volume = arg.getInt("ringVolume");

                                        isRingSwitch = isOpen == 1;
                                        mRingVolume = Volume;
                                        setRingStatu();
                                        // The max is set before the progress so that values above
                                        // the default max of 100 are not clamped. For example, a
                                        // volume of 200 shows as 200 of 255.
                                        ringSeekBar.setMax(255);
                                        ringSeekBar.setProgress(mRingVolume);
                                    } catch (Exception e) {
                                        try {
                                            JSONObject arg = new JSONObject(msgInfo).getJSONObject("arg");
                                            boolean isOpen = arg.optBoolean("ringEnable", false);
                                            int Volume = arg.optInt("ringVolume", 0);
                                            isRingSwitch = isOpen;
                                            mRingVolume = Volume;
                                            setRingStatu();
                                            ringSeekBar.setMax(255);
                                            ringSeekBar.setProgress(mRingVolume);
                                        } catch (Exception ex) {

                                        }
                                    }
                                } else {
                                    hostRingLayout.setVisibility(View.GONE);
                                    hostRingVolumeLayout.setVisibility(View.GONE);
                                    hostRingLine.setVisibility(View.GONE);
                                    hostRingVolumeLine.setVisibility(View.GONE);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        } else if (null != msgInfo && msgInfo.contains("channel.configInfo")) {
                            try {
                                JSONObject json2 = new JSONObject(msgInfo);
                                JSONObject arg = json2.optJSONObject("arg");
                                if (arg != null) {
                                    // The ID is split only when "_" yields exactly two parts.
                                    // "3_7" fills the fields with 3 and 7, while "37" or "3_7_1"
                                    // leaves them unchanged.
                                    String id = arg.optString("3rdUniqueId");
                                    if (id.contains("_")) {
                                        String[] split = id.split("_");
                                        if (split.length == 2) {
                                            mEtTrdUniqueId.setText(split[0]);
                                            mEtTrdUniqueId2.setText(split[1]);
                                        }
                                    }
                                    if (msgInfo.contains("airplay")) {
                                        // optBoolean gives false for a numeric 1, so optInt == 1
                                        // covers the numeric form. true gives true through the
                                        // first test, and 1 gives true through the second.
                                        channelAirplayOpen = arg.optBoolean("airplay") || arg.optInt("airplay") == 1;
                                        if (channelAirplayOpen) {
                                            channelAirplaySwitch.setBackgroundResource(R.drawable.open);
                                        } else {
                                            channelAirplaySwitch.setBackgroundResource(R.drawable.close);
                                        }
                                    }
                                    if (msgInfo.contains("dlna")) {
                                        channelDlanOpen = arg.optBoolean("dlna") || arg.optInt("dlna") == 1;
                                        if (channelDlanOpen) {
                                            channelDlanSwitch.setBackgroundResource(R.drawable.open);
                                        } else {
                                            channelDlanSwitch.setBackgroundResource(R.drawable.close);
                                        }
                                    }
                                }

                            } catch (Exception e) {
                            }
                        } else if (null != (msgInfo) && msgInfo.contains("channel.setConfig")) {
                            try {
                                ToastUtils.showToast("保存成功！");
                            } catch (Exception e) {
                            }
                        }
                    }
                    break;
            }
        }
    };

    /**
     * The receiver is registered before initData sends its queries, so that their replies are
     * caught. initView must run before initData, which writes channelConfigTextView and llHostSet.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.advanced_set);
        //注册广播接收
        registReceiver();

        initView();
        initData();
    }

    /**
     * Binds every view and click listener. The ring SeekBar only acts when a drag ends.
     */
    private void initView() {
        leftBtn = (ImageView) findViewById(R.id.left_btn);
        rightBtn = (ImageView) findViewById(R.id.right_btn);

        leftBtn.setOnClickListener(this);
        rightBtn.setOnClickListener(this);

        rightBtn.setVisibility(View.GONE);
        titleTextView = (TextView) findViewById(R.id.common_header_title);
        titleTextView.setText("高级设置");
        llHostSet = (LinearLayout) findViewById(R.id.ll_host_set);

        systemAirplaySwitch = (TextView) findViewById(R.id.systemairplay_switch);
        systemAirplaySwitch.setOnClickListener(this);
        systemCasecadeSwitch = (TextView) findViewById(R.id.systemcasecade_switch);
        systemCasecadeSwitch.setOnClickListener(this);
        systemDlanSwitch = (TextView) findViewById(R.id.systemdlan_switch);
        systemDlanSwitch.setOnClickListener(this);
        isMasterTextView = (TextView) findViewById(R.id.isMaster_textView);
        isMasterTextView.setOnClickListener(this);
        channelAirplaySwitch = (TextView) findViewById(R.id.channelairplay_switch);
        channelAirplaySwitch.setOnClickListener(this);
        channelDlanSwitch = (TextView) findViewById(R.id.channeldlan_switch);
        channelDlanSwitch.setOnClickListener(this);

        systemAirplayPw = (EditText) findViewById(R.id.system_pw_edit);
        channelAirplayPw = (EditText) findViewById(R.id.channel_pw_edit);

        systemApplyBtn = (Button) findViewById(R.id.systemApplyBtn);
        systemApplyBtn.setOnClickListener(this);
        channelApplyBtn = (Button) findViewById(R.id.channelApplyBtn);
        channelApplyBtn.setOnClickListener(this);
        channelConfigTextView = (TextView) findViewById(R.id.channelConfigTxt);
        mEtTrdUniqueId = ((EditText) findViewById(R.id.et_trdUniqueId));
        mEtTrdUniqueId2 = ((EditText) findViewById(R.id.et_trdUniqueId2));
        mBtnTrdUniqueId = (Button) findViewById(R.id.btn_trdUniqueId);
        mBtnTrdUniqueId.setOnClickListener(this);

        hostRingLayout = (RelativeLayout) findViewById(R.id.host_ring_layout);
        hostRingVolumeLayout = (RelativeLayout) findViewById(R.id.host_ring_volume_layout);
        hostRingLine = (ImageView) findViewById(R.id.host_ring_line);
        hostRingVolumeLine = (ImageView) findViewById(R.id.host_ring_volume_line);
        ringSwitch = (ImageView) findViewById(R.id.ring_switch);
        ringSeekBar = (SeekBar) findViewById(R.id.ring_seekBar);
        // The max is set here as well as on each reply, so drags before any reply already cover 0
        // to 255.
        ringSeekBar.setMax(255);
        ringSwitch.setOnClickListener(this);
        ringSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // One ring command per drag, sent on release with the current switch state,
                // instead of one for every progress step.
                mRingVolume = seekBar.getProgress();
                CommandUtils.setRingConfig(hostIp, CommConst.SERVER_PORT, setAddress, isRingSwitch, mRingVolume, curHost);//音量
            }
        });

        tvShow485config = (TextView) findViewById(R.id.tv_show_485config);
        ll485Config = (LinearLayout) findViewById(R.id.ll_485config);
        tvShow485config.setOnClickListener(this);
    }

    /**
     * Reads the zone number and host details, works out channelId, then sends the queries whose
     * replies fill the screen through mHandler.
     */
    private void initData() {
        application = (IxredorApplication) getApplication();
        hostList = application.hostList;
        no = application.getNo();  //获得分区编号
        List list = application.musicZoneInfos;

        // Every zone is scanned without breaking, so if several match no, the last one sets
        // channelId.
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                MusicZoneInfo musicZoneInfo = (MusicZoneInfo) list.get(i);
                if (no != null && no.equals(musicZoneInfo.getNo())) {
                    // Integer.valueOf throws NumberFormatException if the zone's channel ID is not
                    // numeric.
                    channelId = Integer.valueOf(musicZoneInfo.getChannelId());
                }
            }
        }

        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            // Each value is taken from the bundle only while it is still null.
            if (curHost == null) {
                curHost = bundle.getParcelable("host");
            }
            if (hostIp == null) {
                hostIp = bundle.getString("hostIp");
            }
            if (bundle.containsKey("address")) {
                setAddress = bundle.getString("address");
                // The system config query goes first and the channel query follows 100 ms later on
                // the main looper, so the two requests do not go out together.
                CommandUtils.getConfigInfo(hostIp, CommConst.SERVER_PORT, setAddress, curHost);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        CommandUtils.getChannelConfigInfo(channelId, hostIp,
                                CommConst.SERVER_PORT, setAddress, curHost);
                    }
                }, 100);//增加0.1秒过度
            }
        }
        // Shown one-based: channelId 0 appears as "通道配置:1".
        channelConfigTextView.setText("通道配置:" + String.valueOf(channelId + 1));
        // 获取通道配置
        if (curHost != null) {
            // A second channel query form, sent whenever a host is present, even without an
            // address extra.
            CommandUtils.getChannelConfigInfo(setAddress, curHost);
        }

        // Host type codes 7E, 7F, 90 and 77 are compared case-insensitively; a match hides
        // llHostSet.
        if (curHost != null && ("7E".equalsIgnoreCase(curHost.getHostType()) || "7F".equalsIgnoreCase(curHost.getHostType())
                || "90".equalsIgnoreCase(curHost.getHostType()) || "77".equalsIgnoreCase(curHost.getHostType()))) {//特殊设备，没有扩展控制
            llHostSet.setVisibility(View.GONE);
        }
    }

    /**
     * 注册广播
     */
    private void registReceiver() {
        // Both actions are added, but onReceive acts on WIFI_SET_RECEIVER only.
        IntentFilter filter = new IntentFilter();
        filter.addAction(Constant.SETTING_RECEIVER);
        filter.addAction(Constant.WIFI_SET_RECEIVER);
        // The null check keeps the receiver from being registered twice. onDestroy uses the same
        // field to unregister it.
        if (null == receiver) {
            receiver = new AdvancedSetReceiver(AdvancedSetActivity.this);
            // From Android 13 the export flag is passed, and RECEIVER_NOT_EXPORTED limits delivery
            // to broadcasts from this app; older versions use the two-argument call.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                registerReceiver(receiver, filter);
            }
        }
    }

    /**
     * 返回
     */
    private void goBack() {
        // overridePendingTransition is called right after finish so the closing screen uses the
        // left-to-right slide animation.
        this.finish();
        overridePendingTransition(R.anim.show_from_left2right,
                R.anim.dismiss_from_left2right);
    }

    @Override
    public void onClick(View v) {
        // Switch clicks only change the local fields and drawables; the host is changed by the
        // apply, ring and unique-ID branches.
        switch (v.getId()) {
            case R.id.left_btn:
                goBack();
                break;
            case R.id.isMaster_textView:
                // Toggling master changes which system controls are enabled at once, through
                // checkMasterOrCasecade.
                if (master) {
                    master = false;
                    isMasterTextView.setBackgroundResource(R.drawable.close);
                } else {
                    master = true;
                    isMasterTextView.setBackgroundResource(R.drawable.open);
                }
                checkMasterOrCasecade();
                break;
            case R.id.systemairplay_switch:
                if (systemAirplayOpen) {
                    systemAirplayOpen = false;
                    systemAirplaySwitch.setBackgroundResource(R.drawable.close);
                } else {
                    systemAirplayOpen = true;
                    systemAirplaySwitch.setBackgroundResource(R.drawable.open);
                }
                break;
            case R.id.systemcasecade_switch:
                // Inverted like the reply handling: setting systemCasecadeOpen to true shows the
                // close drawable, since the field holds onlyLocalHost.
                if (!systemCasecadeOpen) {
                    systemCasecadeOpen = true;
                    systemCasecadeSwitch.setBackgroundResource(R.drawable.close);
                } else {
                    systemCasecadeOpen = false;
                    systemCasecadeSwitch.setBackgroundResource(R.drawable.open);
                }
                checkMasterOrCasecade();
                break;
            case R.id.systemdlan_switch:
                if (systemDlanOpen) {
                    systemDlanOpen = false;
                    systemDlanSwitch.setBackgroundResource(R.drawable.close);
                } else {
                    systemDlanOpen = true;
                    systemDlanSwitch.setBackgroundResource(R.drawable.open);
                }
                break;
            case R.id.systemApplyBtn:
                String pw = "";
                // Password rule: empty sends "", more than 4 characters shows a toast and sends
                // nothing, and 1 to 4 characters are sent as typed. For example, "12345" is
                // rejected and "1234" is sent.
                if (systemAirplayPw.getText().toString().length() < 1) {
                    pw = "";
                } else if (systemAirplayPw.getText().toString().length() > 4) {
                    Toast.makeText(AdvancedSetActivity.this, "密码已超出4位", Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    pw = systemAirplayPw.getText().toString();
                }
                // One command carries all system values together: AirPlay, password,
                // onlyLocalHost, DLNA and master.
                CommandUtils.systemConfigSet(hostIp, CommConst.SERVER_PORT, systemAirplayOpen
                        , pw, systemCasecadeOpen, systemDlanOpen, master,
                        setAddress, curHost);
                break;
            case R.id.channelairplay_switch:
                if (channelAirplayOpen) {
                    channelAirplayOpen = false;
                    channelAirplaySwitch.setBackgroundResource(R.drawable.close);
                } else {
                    channelAirplayOpen = true;
                    channelAirplaySwitch.setBackgroundResource(R.drawable.open);
                }
                break;
            case R.id.channeldlan_switch:
                if (channelDlanOpen) {
                    channelDlanOpen = false;
                    channelDlanSwitch.setBackgroundResource(R.drawable.close);
                } else {
                    channelDlanOpen = true;
                    channelDlanSwitch.setBackgroundResource(R.drawable.open);
                }
                break;
            case R.id.channelApplyBtn:
                String pw1 = "";
                // Same 4-character password rule as the system apply button, here for the channel
                // AirPlay password.
                if (channelAirplayPw.getText().toString().length() < 1) {
                    pw1 = "";
                } else if (channelAirplayPw.getText().toString().length() > 4) {
                    Toast.makeText(AdvancedSetActivity.this, "密码已超出4位", Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    pw1 = channelAirplayPw.getText().toString();
                }
                // Sends the channel's AirPlay flag, password and DLNA flag in one command.
                CommandUtils.channelConfigSet(hostIp, CommConst.SERVER_PORT, channelAirplayOpen
                        , pw1, channelDlanOpen, setAddress, curHost);
                break;
            case R.id.ring_switch: //铃声开关
                // The new switch state is sent at once with the current mRingVolume; the system
                // and channel apply buttons are not needed.
                isRingSwitch = !isRingSwitch;
                setRingStatu();
                CommandUtils.setRingConfig(hostIp, CommConst.SERVER_PORT, setAddress, isRingSwitch, mRingVolume, curHost);//铃声
                break;
            case R.id.btn_trdUniqueId:
                // An empty field counts as 0. Each part must be an integer from 0 to 14, and
                // non-numeric input reaches the catch and shows a toast.
                String s1 = mEtTrdUniqueId.getText().toString();
                if (TextUtils.isEmpty(s1)) {
                    s1 = "0";
                }
                String s2 = mEtTrdUniqueId2.getText().toString();
                if (TextUtils.isEmpty(s2)) {
                    s2 = "0";
                }
                try {
                    int parseInt = Integer.parseInt(s1);
                    int parseInt1 = Integer.parseInt(s2);
                    if (parseInt > 14 || parseInt < 0) {
                        ToastUtils.showToast("请输入1~14(包含1~14)的整数");
                        return;
                    }
                    if (parseInt1 > 14 || parseInt1 < 0) {
                        ToastUtils.showToast("请输入1~14(包含1~14)的整数");
                        return;
                    }
                    // Joined with "_" in the same form that the channel.configInfo reply splits:
                    // inputs "3" and "" give "3_0".
                    mUniqueId = parseInt + "_" + parseInt1;
                    if (curHost != null) {
                        CommandUtils.set3rdUniqueId(mUniqueId, setAddress, curHost);
                    } else {
                        ToastUtils.showToast("当前主机丢失了，请重新搜索主机");
                    }
                } catch (Exception e) {
                    ToastUtils.showToast("请输入正确的值");
                }
                break;
            case R.id.tv_show_485config:
                dialog();
                break;
            default:
                break;
        }
    }

    /**
     * Prompts for a password in a masked text field. Confirming hides the keyboard, hides the
     * trigger text and shows the 485 panel; cancelling only hides the keyboard.
     */
    public void dialog() {
        final EditText editText = new EditText(this);
        editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        editText.setHint("密码");
        AlertDialog.Builder inputDialog = new AlertDialog.Builder(this);
        inputDialog.setTitle(getResources().getString(R.string.pleaseinputpassword)).setIcon(android.R.drawable.ic_dialog_info).setView(editText);
        inputDialog.setPositiveButton(getResources().getString(R.string.enter), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        ((InputMethodManager) AdvancedSetActivity.this.getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(editText.getWindowToken(), 0);
                        tvShow485config.setVisibility(View.GONE);
                        ll485Config.setVisibility(View.VISIBLE);
                    }
                })
                .setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        ((InputMethodManager) AdvancedSetActivity.this.getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(editText.getWindowToken(), 0);
                    }
                }).show();
    }

    private void checkMasterOrCasecade() {
        // The AirPlay and DLNA switches and the AirPlay password are disabled only when master is
        // false and systemCasecadeOpen (onlyLocalHost) is false; any other combination enables
        // them.
        if (!master && !systemCasecadeOpen) {
            systemAirplaySwitch.setEnabled(false);
            systemDlanSwitch.setEnabled(false);
            systemAirplayPw.setEnabled(false);
        } else {
            systemAirplaySwitch.setEnabled(true);
            systemDlanSwitch.setEnabled(true);
            systemAirplayPw.setEnabled(true);
        }
    }

    /**
     * 广播接收器
     */
    private class AdvancedSetReceiver extends BroadcastReceiver {
        private static final String TAG = "SettingReceiver";
        private Context mContext;

        private AdvancedSetReceiver(Context context) {
            mContext = context;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only WIFI_SET_RECEIVER is handled. Its "wifiApList" extra holds the hex reply, which
            // is queued on mHandler so that decoding happens in handleMessage.
            String action = intent.getAction();

            //接收WIFI返回指令广播
            if (Constant.WIFI_SET_RECEIVER.equals(action)) {
                Bundle extras = intent.getExtras();
                String wifiRecvData = extras.getString("wifiApList");
                Message msg = mHandler.obtainMessage(WIFI_SET_ACK);
                msg.obj = wifiRecvData;
                mHandler.sendMessage(msg);
            }
        }
    }


    @Override
    protected void onDestroy() {
        // Unregisters the receiver from registReceiver so no reply reaches mHandler after the
        // activity is gone; it runs before super.onDestroy.
        if (null != receiver) {
            unregisterReceiver(receiver);
        }
        super.onDestroy();
    }

    /**
     * 刷新铃声开关图标
     */
    private void setRingStatu() {
        // Only the icon is changed here; the callers send the ring command themselves.
        if (isRingSwitch) {
            ringSwitch.setImageResource(R.drawable.open);
        } else {
            ringSwitch.setImageResource(R.drawable.close);
        }
    }
}
