/*
 * Lets the user create or edit one timed-play entry for a music zone and send it to a host.
 * onCreate reads the zone name, address, host and, for M7 or JSON-protocol hosts, an existing
 * TimerBean and channel id from the intent extras. It also picks the matching host out of the
 * application's host list. Hour and minute pickers, an on/off toggle, two input dialogs and two
 * child activities (repeat days, music) all write into the shared mTimerBean. Saving checks that
 * bean and sends it as an add or update command through CommandUtils. The screen closes itself
 * when the application status flag is set on resume, or when the finish broadcast delivers a host
 * string to mHandler.
 */
package cn.ixredor.remotecontrol.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ixredor.remotecontrol.R;
import cn.ixredor.remotecontrol.IxredorApplication;
import cn.ixredor.remotecontrol.bean.TimerBean;
import cn.ixredor.remotecontrol.common.CommConst;
import cn.ixredor.remotecontrol.common.CommandUtils;
import cn.ixredor.remotecontrol.common.MusicEntryReceiver;
import cn.ixredor.remotecontrol.common.PickerView;
import cn.ixredor.remotecontrol.common.ToastUtils;
import cn.ixredor.remotecontrol.common.Utils;
import cn.ixredor.remotecontrol.network.Constant;
import cn.ixredor.remotecontrol.network.SearchHostInfo;
import cn.ixredor.remotecontrol.util.musiczone.MusicUtils;
import cn.ixredor.remotecontrol.weight.BaseActivity2;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * A single onClick dispatches every clickable view of the screen by its id; the sub-screens report
 * back through onActivityResult with request codes 1 and 2.
 */
public class TimerPlayActivity extends BaseActivity2 implements
        View.OnClickListener {

    private static final String TAG = "BootTimeActivity";

    private ImageView leftBtn;
    private ImageView rightBtn;

    private TextView titleTextView;
    private PickerView hourPv, minPv;

    /**
     * Filled by getHours/getMin in initView and searched for the current hour and minute; the
     * pickers themselves are fed from separate lists holding the same strings.
     */
    private String[] hours = null;
    private String[] min = null;
    /**
     * Positions of hour and minute in the 24- and 60-entry lists, passed to the pickers so they
     * open on the current time; they stay 0 when no entry matches.
     */
    private int hoursIndex;
    private int minuteIndex;

    /**
     * Always two-digit strings, because they come either from the bean's time or from picker
     * entries such as "07". The second stays "00" and is only appended when the time is saved.
     */
    private String hour = "00";
    private String minute = "00";
    private String second = "00";

    private RelativeLayout layout;

    private TextView bootTextView, bootTimeView;

    private TextView setTimeView;
    /**
     * Copied from the host-list entry whose number equals the application's current number; hostIp
     * and hostType are the values this screen goes on to use.
     */
    private String powerOnTime, powerOffTime;
    private String hostTime, hostIp, hostType;
    private String no;
    /**
     * Passed unchanged to the add/update commands and to the music directory screen.
     */
    private String setAddress;
    private ArrayList<SearchHostInfo> hostList;

    private TextView mTvTimerPlayRepeat;
    private RelativeLayout mRlTimerPlayRepeat;
    private TextView mTvTimerPlayMusic;
    private RelativeLayout mRlTimerPlayMusic;
    private TextView mTvTimerPlayName;
    private RelativeLayout mRlTimerPlayName;
    private TextView mTvTimerPlayVolume;
    private RelativeLayout mRlTimerPlayVolume;

    private AlertDialog mSetNameDialog;

    private TextView mTvName;
    private EditText mEtName;
    private TextView mTvCancel;
    private TextView mTvConfirm;
    /**
     * The entry being edited: the toggle, the pickers (at save), both dialogs and both child
     * results write into it, and the save button sends it.
     */
    private TimerBean mTimerBean;

    /**
     * Starts at the common server port and is never changed here; it goes to every command and to
     * the music picker.
     */
    private int hostPort = CommConst.SERVER_PORT;

    private SearchHostInfo curHost;

    /**
     * Read from the extras only for M7 or JSON-protocol hosts; otherwise it stays 0 when the
     * commands are sent.
     */
    private int channelId;

    private TextView musicZoneNameView;

    private String musiczoneName;

    /**
     * 返回操作的action
     */
    private final int ACTION_HOST = 11;

    /**
     * 接收广播
     */
    private MusicEntryReceiver musicEntryReceiver;

    @Override
    protected void onResume() {
        // Checked before super.onResume: when the global status flag is set, a new host search is
        // started and this screen is closed.
        if (IxredorApplication.status) {
            ((IxredorApplication) getApplication()).getSearchHost();
            finish();
        }
        super.onResume();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.timer_play);
        Log.i(TAG, "setAddress:   " + setAddress);
        // Registered before initData, so a finish broadcast that arrives while the screen is being
        // built can still reach mHandler.
        registReceiver();
        initData();
        initView();
    }

    /**
     * 注册结束页面的广播
     */
    private void registReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Constant.FINISH_ACTIVITY_RECEIVER);
        // The null check keeps the receiver from being registered twice; the same instance is
        // unregistered in onDestroy.
        if (musicEntryReceiver == null) {
            musicEntryReceiver = new MusicEntryReceiver(this, mHandler);
            registerReceiver(musicEntryReceiver, filter);
        }
    }

    @Override
    protected void onDestroy() {
        if (musicEntryReceiver != null) {
            unregisterReceiver(musicEntryReceiver);
        }

        super.onDestroy();
    }

    @SuppressWarnings("unchecked")
    private void initData() {
        // The extras bundle is expected to exist; each key inside it is optional and read only
        // when present.
        Bundle bundle = getIntent().getExtras();

        if (bundle.containsKey("musiczoneName")) {
            musiczoneName = bundle.getString("musiczoneName");
        }

        if (bundle.containsKey("setAddress")) {
            setAddress = bundle.getString("setAddress");
        }

        // The host from the extras is replaced below if the application's host list has an entry
        // with the current number.
        if (bundle.containsKey("host")) {
            curHost = bundle.getParcelable("host");
        }

        hostList = ((IxredorApplication) getApplication()).hostList;
        no = ((IxredorApplication) getApplication()).getNo();

        // The loop does not stop at the first match, so when several entries share the number the
        // last one supplies the times, IP, type and curHost.
        if (hostList != null && hostList.size() > 0) {
            for (int i = 0; i < hostList.size(); i++) {
                SearchHostInfo info = hostList.get(i);

                if (info.getNo().equals(no)) {
                    powerOnTime = info.getPowerOnTime();
                    powerOffTime = info.getPowerOffTime();
                    hostTime = info.getHostTime();
                    hostIp = info.getHostIp();
                    hostType = info.getHostType();
                    curHost = info;
                }
            }
        }

        // A passed-in timer and channel id are only taken for M7 hosts or hosts using the JSON
        // protocol; for any other host a fresh bean is built below.
        if (Utils.isM7Host(hostType) || MusicUtils.userJsonProtocol(curHost)) {
            if (bundle.containsKey("timer")) {
                mTimerBean = bundle.getParcelable("timer");
            }

            if (bundle.containsKey("channelId")) {
                channelId = bundle.getInt("channelId");
            }
        }

        // Defaults for a new entry. Id -1 makes save call addTimerPlay, and volume -1 makes save
        // refuse until a volume is entered. Source and type are 0, the entry is enabled, and the
        // time is now in HH:mm, for example "14:05".
        if (mTimerBean == null) {
            mTimerBean = new TimerBean();
            mTimerBean.setId(-1);
            mTimerBean.setVolume(-1);
            mTimerBean.setSource(0x00);
            mTimerBean.setType(0);
            mTimerBean.setEnable(true);

            SimpleDateFormat format = new SimpleDateFormat("HH:mm");
            String time = format.format(new Date());
            mTimerBean.setTime(time);
        }
    }

    private void initView() {

        leftBtn = (ImageView) findViewById(R.id.left_btn);
        rightBtn = (ImageView) findViewById(R.id.right_btn);
        rightBtn.setImageResource(R.drawable.selector_save);

        titleTextView = (TextView) findViewById(R.id.common_header_title);

        hourPv = (PickerView) findViewById(R.id.hour_pv);
        minPv = (PickerView) findViewById(R.id.minute_pv);

        layout = (RelativeLayout) findViewById(R.id.boot_time_layout1);

        bootTextView = (TextView) findViewById(R.id.boot_time_statusview);
        bootTimeView = (TextView) findViewById(R.id.boot_time_status);

        setTimeView = (TextView) findViewById(R.id.boot_time_current_set_time);

        musicZoneNameView = (TextView) findViewById(R.id.boot_time_current_music_zone);

        musicZoneNameView.setText(musiczoneName);

        titleTextView.setText("定时播放");

        bootTextView.setText("是否开启");

        leftBtn.setOnClickListener(this);
        rightBtn.setOnClickListener(this);
        bootTimeView.setOnClickListener(this);

        // For an enabled entry the pickers start at the bean's time: "07:30" or "07:30:00" both
        // split into hour "07" and minute "30". A disabled entry, or any other host type, leaves
        // hour and minute at "00", so the pickers open at midnight.
        if (Utils.isM7Host(hostType) || MusicUtils.userJsonProtocol(curHost)) {
            if (mTimerBean.isEnable()) {
                hour = mTimerBean.getTime().split(":")[0];
                minute = mTimerBean.getTime().split(":")[1];
                setTimeView.setText(mTimerBean.getTime());
                bootTimeView.setBackgroundResource(R.drawable.open);
                bootTimeView.setText(getString(R.string.music_zone_on));
                bootTimeView.setTextColor(android.graphics.Color.BLACK);
            } else {
                setTimeView.setText(getString(R.string.boottime_no_set));
                bootTimeView.setBackgroundResource(R.drawable.close);
                bootTimeView.setText(getString(R.string.music_zone_off));
                bootTimeView.setTextColor(getResources().getColor(R.color.c666));
            }
        }
        hours = getHours();
        min = getMin();

        // The array search and the later list search give the same positions; it is the second one
        // that is handed to the pickers.
        int i = 0, j = 0;
        for (i = 0; i < hours.length; i++) {

            if (hours[i].equals(hour)) {
                hoursIndex = i;
                break;
            }
        }

        for (j = 0; j < min.length; j++) {
            if (min[j].equals(minute)) {
                minuteIndex = j;
                break;
            }
        }


        List<String> hous = new ArrayList<String>();
        List<String> mins = new ArrayList<String>();

        // Zero-padded labels "00".."23" and "00".."59", so they compare equal to the two-digit
        // hour and minute strings; a value such as "7" would match nothing and leave the index at
        // 0.
        for (i = 0; i < 24; i++) {
            hous.add(i < 10 ? "0" + i : "" + i);
        }

        for (j = 0; j < 60; j++) {
            mins.add(j < 10 ? "0" + j : "" + j);
        }

        for (i = 0; i < hous.size(); i++) {
            if (hous.get(i).equals(hour)) {
                hoursIndex = i;
                break;
            }
        }

        for (j = 0; j < mins.size(); j++) {
            if (mins.get(j).equals(minute)) {
                minuteIndex = j;
                break;
            }
        }

        hourPv.setData(hous);
        // Each picker callback updates its own half of the time and redraws the label from both
        // halves, for example "08" plus "15" gives "08:15".
        hourPv.setOnSelectListener(new PickerView.onSelectListener() {

            @Override
            public void onSelect(String text) {
                hour = text;
                setTimeView.setText(hour + ":" + minute);
            }
        });

        minPv.setData(mins);
        minPv.setOnSelectListener(new PickerView.onSelectListener() {

            @Override
            public void onSelect(String text) {
                minute = text;
                setTimeView.setText(hour + ":" + minute);
            }
        });

        Log.d(TAG, "hoursIndex: " + hoursIndex + " minuteIndex: " + minuteIndex);
        // Selection is set after setData and after the listeners are attached, so the pickers open
        // on the bean's time.
        hourPv.setSelected(hoursIndex);
        minPv.setSelected(minuteIndex);
        Log.d(TAG, "hoursIndex: " + hoursIndex + " minuteIndex: " + minuteIndex);

        mTvTimerPlayRepeat = (TextView) findViewById(R.id.tv_timer_play_repeat);
        mRlTimerPlayRepeat = (RelativeLayout) findViewById(R.id.rl_timer_play_repeat);
        mTvTimerPlayMusic = (TextView) findViewById(R.id.tv_timer_play_music);
        mRlTimerPlayMusic = (RelativeLayout) findViewById(R.id.rl_timer_play_music);
        mRlTimerPlayRepeat.setOnClickListener(this);
        mRlTimerPlayMusic.setOnClickListener(this);

        // The music row shows the media name of an existing entry, or stays blank until a track is
        // picked.
        if (mTimerBean.getMedia() != null) {
            mTvTimerPlayMusic.setText(mTimerBean.getMedia().getName());
        } else {
            mTvTimerPlayMusic.setText("");
        }

        // The repeat row shows the day names decoded from the bean's bit mask; a new entry with
        // mask 0 shows an empty text.
        String circleDayStr = circleDayInt2String(mTimerBean.getCircleDay());

        mTvTimerPlayRepeat.setText(circleDayStr);

        mTvTimerPlayName = (TextView) findViewById(R.id.tv_timer_play_name);
        mRlTimerPlayName = (RelativeLayout) findViewById(R.id.rl_timer_play_name);
        mTvTimerPlayVolume = (TextView) findViewById(R.id.tv_timer_play_volume);
        mRlTimerPlayVolume = (RelativeLayout) findViewById(R.id.rl_timer_play_volume);
        mRlTimerPlayName.setOnClickListener(this);
        mRlTimerPlayVolume.setOnClickListener(this);

        mTvTimerPlayName.setText(mTimerBean.getName());
        // Volume -1 means unset, so the volume row keeps whatever text the layout gives it.
        if (mTimerBean.getVolume() != -1) {
            mTvTimerPlayVolume.setText(mTimerBean.getVolume() + "");
        }
    }

    /**
     * Turns the repeat bit mask into day names. The binary form is left-padded to 8 characters;
     * character 1 (bit 6) is Monday through character 7 (bit 0) Sunday, and character 0 (bit 7) is
     * never read. For example 65 gives "1000001", padded to "01000001", which yields "周一周日".
     */
    private String circleDayInt2String(int state) {
        String stateBitStr = Integer.toBinaryString(state);
        int len = 8 - stateBitStr.length();
        for (int i = 0; i < len; i++) {
            stateBitStr = "0" + stateBitStr;
        }

        StringBuffer sb = new StringBuffer();

        if (Integer.parseInt(stateBitStr.substring(1, 2)) == 1) {
            sb.append("周一");
        }

        if (Integer.parseInt(stateBitStr.substring(2, 3)) == 1) {
            sb.append("周二");
        }

        if (Integer.parseInt(stateBitStr.substring(3, 4)) == 1) {
            sb.append("周三");
        }

        if (Integer.parseInt(stateBitStr.substring(4, 5)) == 1) {
            sb.append("周四");
        }

        if (Integer.parseInt(stateBitStr.substring(5, 6)) == 1) {
            sb.append("周五");
        }
        if (Integer.parseInt(stateBitStr.substring(6, 7)) == 1) {
            sb.append("周六");
        }

        if (Integer.parseInt(stateBitStr.substring(7, 8)) == 1) {
            sb.append("周日");
        }

        return sb.toString();
    }


    /**
     * Builds "00".."23" by prefixing a zero to single-digit values.
     */
    private String[] getHours() {
        String[] hoursArray = new String[24];

        for (int i = 0; i < hoursArray.length; i++) {
            hoursArray[i] = String.valueOf(i);
            if (hoursArray[i].length() == 1) {
                hoursArray[i] = "0" + hoursArray[i];
            }
        }
        return hoursArray;
    }

    /**
     * Builds "00".."59" the same way as getHours.
     */
    private String[] getMin() {
        String[] min = new String[60];
        for (int i = 0; i < min.length; i++) {
            min[i] = String.valueOf(i);
            if (min[i].length() == 1) {
                min[i] = "0" + min[i];
            }
        }
        return min;
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            // The toggle's state is held only in the label text: comparing it with the off string
            // decides which way to flip, and the bean's enable flag is flipped with it.
            case R.id.boot_time_status:
                if (bootTimeView.getText().toString()
                        .equals(getString(R.string.music_zone_off))) {
                    bootTimeView.setBackgroundResource(R.drawable.open);
                    bootTimeView.setText(getString(R.string.music_zone_on));
                    bootTimeView.setTextColor(android.graphics.Color.BLACK);
                    mTimerBean.setEnable(true);
                } else {
                    bootTimeView.setBackgroundResource(R.drawable.close);
                    bootTimeView.setText(getString(R.string.music_zone_off));
                    bootTimeView.setTextColor(getResources().getColor(R.color.c666));
                    mTimerBean.setEnable(false);
                }

                break;
            case R.id.left_btn:
                finish();
                break;
            case R.id.right_btn:
                // Starts from the picker values; saving always sends an hour, minute and second,
                // for example "08:15:00".
                String sendHour = hour;
                String sendMinute = minute;
                // While the toggle shows off, the time is sent as "40:40:00" whatever the pickers
                // show.
                if (bootTimeView.getText().toString()
                        .equals(getString(R.string.music_zone_off))) {
                    sendHour = "40";
                    sendMinute = "40";
                }
                mTimerBean.setTime(sendHour + ":" + sendMinute + ":" + second);

                // Checks run in order (music, then name, then volume). The first failure shows a
                // toast and stops the save while the screen stays open, but the new time has
                // already been written into the bean.
                if (mTimerBean.getAlbum() == null && mTimerBean.getMedia() == null) {
                    ToastUtils.showToast("请选择音乐!");
                    break;
                }

                if (TextUtils.isEmpty(mTimerBean.getName())) {
                    ToastUtils.showToast("请输入闹钟名称");
                    break;
                }

                if (mTimerBean.getVolume() == -1) {
                    ToastUtils.showToast("请设置闹钟音量");
                    break;
                }

                // Mask 0 means no repeat day, so today's date in yyyy-MM-dd form is attached to
                // the entry.
                if (mTimerBean.getCircleDay() == 0) {
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                    String date = format.format(new Date());
                    mTimerBean.setDate(date);
                }

                // Id -1 marks an entry built in initData, which is added; an entry passed in with
                // its own id is updated.
                if (mTimerBean.getId() == -1) {
                    CommandUtils.addTimerPlay(channelId, mTimerBean, hostIp,
                            hostPort, setAddress, curHost);
                } else {
                    CommandUtils.updateTimerPlay(channelId, mTimerBean, hostIp,
                            hostPort, setAddress, curHost);
                }

                // The screen closes straight after the command is handed to CommandUtils, without
                // waiting for a reply.
                finish();
                break;
            case R.id.rl_timer_play_name:
                showSetNameDialog(1);
                break;
            case R.id.rl_timer_play_repeat:
                // Request code 1 carries the current mask so the repeat screen can preselect days;
                // its answer is handled in onActivityResult.
                Intent intent = new Intent(this, TimerRepeatActivity.class);
                if (mTimerBean != null) {
                    intent.putExtra("state", mTimerBean.getCircleDay());
                }
                startActivityForResult(intent, 1);
                break;
            case R.id.rl_timer_play_music:
                // Request code 2 opens the music directory with this host's address, IP, port and
                // host object; the chosen track comes back in onActivityResult.
                Intent intent1 = new Intent(this, TimerMusicDirectoryActivity.class);
                intent1.putExtra("address", setAddress);
                intent1.putExtra("hostIp", hostIp);
                intent1.putExtra("type", 2);
                intent1.putExtra("name", "专辑列表");
                intent1.putExtra("hostPort", hostPort);
                intent1.putExtra("id", 0);
                intent1.putExtra("host", curHost);
                startActivityForResult(intent1, 2);
                break;
            case R.id.rl_timer_play_volume:
                showSetNameDialog(2);
                break;
            default:
                break;
        }
    }

    /**
     * Shows one shared dialog layout for two fields: type 1 edits the entry name and type 2 the
     * volume. Only a valid confirm writes the value into the bean and its row and closes the
     * dialog.
     */
    private void showSetNameDialog(final int type) {
        mSetNameDialog = new AlertDialog.Builder(this).create();
        View view = View.inflate(this, R.layout.set_timer_name_dialog, null);
        mSetNameDialog.setView(view);
        // The dialog is shown before its window content is replaced, and the views are looked up
        // from the window, not from the inflated view.
        mSetNameDialog.show();
        mSetNameDialog.setCancelable(true);
        mSetNameDialog.setCanceledOnTouchOutside(false);

        Window window = mSetNameDialog.getWindow();
        window.setContentView(R.layout.set_timer_name_dialog);

        mTvName = (TextView) window.findViewById(R.id.tv_name);
        mEtName = (EditText) window.findViewById(R.id.et_name);
        mTvCancel = (TextView) window.findViewById(R.id.tv_cancel);
        mTvConfirm = (TextView) window.findViewById(R.id.tv_confirm);

        if (type == 1) {
            mTvName.setText("设置闹钟名称");
            mEtName.setText(mTimerBean.getName());
            mEtName.setHint("请输入闹钟名称");
        } else if (type == 2) {
            mTvName.setText("请输入铃声音量");
            mEtName.setHint("音量值在0~255之间");
            mEtName.setInputType(InputType.TYPE_CLASS_NUMBER);
            // The field opens with the stored volume, or with "0" when none is set yet.
            if (mTimerBean.getVolume() != -1) {
                mEtName.setText(mTimerBean.getVolume() + "");
            } else {
                mEtName.setText("0");
            }
        }

        mTvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The soft keyboard is hidden before the dialog closes, in both the cancel and the
                // confirm handler.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0); //隐藏键盘

                mSetNameDialog.dismiss();
            }
        });

        mTvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0); //隐藏键盘
                String name = mEtName.getText().toString();
                // An empty field never closes the dialog; a toast matching the dialog type is
                // shown instead.
                if (!TextUtils.isEmpty(name)) {
                    if (type == 1) {
                        mTvTimerPlayName.setText(name);
                        mTimerBean.setName(name);
                        mSetNameDialog.dismiss();
                    } else if (type == 2) {
                        try {
                            // Only 0 to 255 is accepted, so "300" shows the range toast and keeps
                            // the dialog open; text that does not parse as a number shows the same
                            // toast.
                            int volume = Integer.parseInt(name);
                            if (volume >= 0 && volume <= 255) {
                                mTvTimerPlayVolume.setText(name);
                                mTimerBean.setVolume(volume);
                                mSetNameDialog.dismiss();
                            } else {
                                ToastUtils.showToast("音量值在0~255之间");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastUtils.showToast("音量值在0~255之间");
                        }
                    }
                } else {
                    if (type == 1) {
                        ToastUtils.showToast("闹钟名称不为空");
                    } else if (type == 2) {
                        ToastUtils.showToast("音量值不可为空");
                    }
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both child screens report success with result code 1. Request 1 returns the new mask
        // together with its ready-made day text.
        if (requestCode == 1 && resultCode == 1) {
            int state = data.getIntExtra("state", 0);
            String circleDay = data.getStringExtra("circleDay");
            mTvTimerPlayRepeat.setText(circleDay);
            mTimerBean.setCircleDay(state);
        } else if (requestCode == 2 && resultCode == 1) {
            String name = data.getStringExtra("name");
            int musicId = data.getIntExtra("musicId", 0);
            int ablumId = data.getIntExtra("ablumId", 0);
            // A new media (id and name) and album (id) replace any earlier choice. A missing extra
            // falls back to id 0, and only a non-empty name updates the music row.
            TimerBean.Media media = new TimerBean.Media();
            TimerBean.Album album = new TimerBean.Album();
            media.setId(musicId);
            media.setName(name);
            album.setId(ablumId);
            mTimerBean.setMedia(media);
            mTimerBean.setAlbum(album);

            if (mTvTimerPlayMusic != null && !TextUtils.isEmpty(name)) {
                mTvTimerPlayMusic.setText(name);
            }
        }
    }

    /**
     * Created when the field is initialised, before onCreate runs, so registReceiver can hand it
     * to the receiver. An ACTION_HOST message with a non-null host string closes the screen, and
     * any other message is ignored.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case ACTION_HOST:
                    String host = (String) msg.obj;
                    if (null != host) {
                        finish();
                    }
                    break;
                default:
                    break;
            }
        }
    };
}
