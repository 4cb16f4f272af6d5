/*
 * Edits one timed-playback entry for the current host, held in mTimerBean, and sends it to the
 * host when the user saves. onCreate registers a local finish-broadcast receiver. It then runs
 * initData, which takes host details from the application's host list and builds or receives the
 * TimerBean, and initView, which binds the views and shows the rows that fit the bean's type.
 * Click handlers, input dialogs, child-activity results and the date and time pickers all write
 * into the same mTimerBean and update the matching TextViews. The start time is kept in separate
 * hour and minute strings until save. Save then calls CommandUtils to add or update the entry,
 * depending on whether the id is -1.
 */
package cn.ixredor.jsb.activity;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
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
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.ixredor.jsb.R;
import cn.ixredor.jsb.IxredorApplication;
import cn.ixredor.jsb.bean.Album;
import cn.ixredor.jsb.bean.Media;
import cn.ixredor.jsb.bean.TimerBean;
import cn.ixredor.jsb.common.CommConst;
import cn.ixredor.jsb.common.CommandUtils;
import cn.ixredor.jsb.common.MusicEntryReceiver;
import cn.ixredor.jsb.common.PickerView;
import cn.ixredor.jsb.common.ToastUtils;
import cn.ixredor.jsb.common.Utils;
import cn.ixredor.jsb.network.Constant;
import cn.ixredor.jsb.network.SearchHostInfo;
import cn.ixredor.jsb.util.musiczone.MusicUtils;
import cn.ixredor.jsb.weight.BaseActivity2;
import cn.ixredor.jsb.weight.MyTimePickerDialog;
import cn.ixredor.jsb.weight.TimePicker;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class TimerPlayActivity extends BaseActivity2 implements View.OnClickListener {
    private static final String TAG = "BootTimeActivity";
    /**
     * Filled from the application's getNo() in initData and compared with each host's getNo() to
     * pick the current host.
     */
    private String no;
    private ImageView leftBtn;
    private ImageView rightBtn;
    private TextView titleTextView;
    private RelativeLayout layout;
    private TextView bootTextView;
    private TextView bootTimeView;
    private TextView setTimeView;
    private TextView musicZoneNameView;
    private PickerView hourPv;
    private PickerView minPv;
    /**
     * Filled by getHours and getMin in initView and used there only to look up the index of the
     * current hour and minute.
     */
    private String[] hours = null;
    private String[] min = null;
    /**
     * Zero-padded parts of the start time; the picker listeners change hour and minute, and save
     * joins all three as "HH:mm:ss". Nothing in this class changes second, so saved times end in
     * ":00".
     */
    private String hour = "00";
    private String minute = "00";
    private String second = "00";
    private String musiczoneName;
    private String hostIp;
    private String setAddress;
    /**
     * Starts as CommConst.SERVER_PORT and is not reassigned here; it is passed on to the child
     * activities and to CommandUtils.
     */
    private int hostPort = CommConst.SERVER_PORT;
    private ArrayList<SearchHostInfo> hostList;
    private String hostTime;
    private String hostType;
    /**
     * Picker positions for the start time; if no label matches, they stay at 0 and the picker
     * opens at "00".
     */
    private int hoursIndex;
    private TextView mTvTimerPlayName;
    private RelativeLayout mRlTimerPlayName;
    private TextView mTvTimerPlayVolume;
    private RelativeLayout mRlTimerPlayVolume;
    private TextView mTvTimerPlayMusic;
    private RelativeLayout mRlTimerPlayMusic;
    private AlertDialog mSetNameDialog;
    private TextView mTvName;
    private EditText mEtName;
    private TextView mTvCancel;
    private TextView mTvConfirm;
    private TextView mTvTimerPlayRepeat;
    private RelativeLayout mRlTimerPlayRepeat;
    /**
     * Working copy of the timer that every handler edits; save sends it as it stands.
     */
    private TimerBean mTimerBean;
    private int minuteIndex;
    private RelativeLayout rlTimerAlbum;
    private TextView tvTimerAlbum;
    private String powerOnTime;
    private String powerOffTime;
    private TextView tvTimerSource;
    private RelativeLayout rlTimerSource;
    private AlertDialog mSetSourceDialog;
    private RelativeLayout rlText;
    private TextView tvTextName;
    private TextView tvTextContent;
    private TextView dataSetText;//日期显示textview
    private RelativeLayout layoutDateset;//日期设置
    /**
     * Seed values for the DatePickerDialog. mMonth is zero-based, like Calendar and DatePicker, so
     * it is one less than the month written in the date string.
     */
    private int mYear;
    private int mMonth;
    private int mDay;
    private TextView tvKeyMusic;
    private RelativeLayout rlKeyMusic;
    private TextView tvRunTime;
    private RelativeLayout rlRunTime;

    /**
     * A true IxredorApplication.status makes this screen start a new host search and close itself.
     * This check runs before super.onResume.
     */
    @Override
    protected void onResume() {
        if (IxredorApplication.status) {
            IxredorApplication ydApp = (IxredorApplication) this.getApplication();
            ydApp.getSearchHost();
            this.finish();
        }
        super.onResume();
    }

    /**
     * Created once by registReceiver and unregistered in onDestroy, but only if it was created.
     */
    private MusicEntryReceiver musicEntryReceiver;

    /**
     * Listens for Constant.FINISH_ACTIVITY_RECEIVER through LocalBroadcastManager on the
     * application context. The receiver gets this activity and mHandler. The null check stops a
     * second registration of the same receiver.
     */
    private void registReceiver() {
        IntentFilter entryfilter = new IntentFilter();
        entryfilter.addAction(Constant.FINISH_ACTIVITY_RECEIVER);
        if (null == musicEntryReceiver) {
            musicEntryReceiver = new MusicEntryReceiver(this, mHandler);
            LocalBroadcastManager.getInstance(IxredorApplication.getInstance()).registerReceiver(musicEntryReceiver,
                    entryfilter);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView must come before initView, because initView looks up every view by id.
        // initData must also run before initView, because initView reads mTimerBean, hostType,
        // curHost and musiczoneName.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.timer_play);
        Calendar c = null;
        Log.i(TAG, "setAddress:   " + setAddress);
        registReceiver();
        c = Calendar.getInstance();
        initData();
        initView();

    }

    @Override
    protected void onDestroy() {
        // Unregisters with the same LocalBroadcastManager instance used to register, so the
        // receiver is not left attached to the application context after the activity goes away.
        if (null != musicEntryReceiver) {
            LocalBroadcastManager.getInstance(IxredorApplication.getInstance()).unregisterReceiver(musicEntryReceiver);
        }
        super.onDestroy();
    }

    /**
     * Message code that mHandler reacts to; other message codes are ignored.
     */
    private final int ACTION_HOST = 0X0B;
    /**
     * Bound to the thread that creates the activity, so handleMessage runs on the UI thread.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Closes the screen only for ACTION_HOST messages whose obj is a non-null String; the
            // cast assumes obj is a String.
            if (msg.what == ACTION_HOST) {
                String result = (String) msg.obj;
                if (result != null) {
                    TimerPlayActivity.this.finish();
                }
            }
        }
    };

    /**
     * Starts from the "host" extra and is replaced by a matching entry from the application's host
     * list, if one is found.
     */
    private SearchHostInfo curHost;
    /**
     * Read from the extras only when the host check in initData passes; otherwise it stays 0 and 0
     * is what CommandUtils receives.
     */
    private int channelId;

    /**
     * Expects the launching intent to carry extras, because the first containsKey call runs on
     * whatever getExtras() returns. It sets host fields first, because the later checks on
     * hostType and curHost decide whether the passed-in timer is used.
     */
    private void initData() {
        Bundle bundle = this.getIntent().getExtras();
        if (bundle.containsKey("musiczoneName")) {
            musiczoneName = bundle.getString("musiczoneName");
        }
        if (bundle.containsKey("setAddress")) {
            setAddress = bundle.getString("setAddress");
        }
        if (bundle.containsKey("host")) {
            curHost = bundle.getParcelable("host");
        }
        hostList = ((IxredorApplication) this.getApplication()).hostList;
        no = ((IxredorApplication) this.getApplication()).getNo();
        // Scans every host and keeps the last one whose number equals no. If none matches, hostIp
        // and hostType stay null and curHost keeps the value from the extras.
        if (null != hostList && hostList.size() > 0) {
            for (int i = 0; i < hostList.size(); i++) {
                SearchHostInfo sb1 = hostList.get(i);
                if (sb1.getNo().equals(no)) {
                    powerOnTime = sb1.getPowerOnTime();
                    powerOffTime = sb1.getPowerOffTime();
                    hostTime = sb1.getHostTime();
                    hostIp = sb1.getHostIp();
                    hostType = sb1.getHostType();
                    curHost = sb1;
                }
            }
        }
        // The "timer" and "channelId" extras are read only when Utils.isM7Host(hostType) or
        // MusicUtils.userJsonProtocol(curHost) is true. Otherwise a default timer is built even if
        // the intent carried one.
        if (Utils.isM7Host(hostType) || MusicUtils.userJsonProtocol(curHost)) {
            if (bundle.containsKey("timer")) {
                mTimerBean = bundle.getParcelable("timer");
            }
            if (bundle.containsKey("channelId")) {
                channelId = bundle.getInt("channelId");
            }
        }
        // Default entry for a new timer. Id -1 makes save call addTimerPlay. Volume 64 shows as 8
        // on the 0–31 scale (64 / 8). Run time -1 shows as not set. Source -1 blocks the album and
        // track pickers until a source is chosen. Type 0 is music playback.
        if (mTimerBean == null) {
            mTimerBean = new TimerBean();
            Media media = new Media();
            mTimerBean.setMedia(media);
            Album album = new Album();
            mTimerBean.setAlbum(album);
            mTimerBean.setId(-1);
            mTimerBean.setVolume(64);
            mTimerBean.setRunTime(-1);
            mTimerBean.setName("定时播放器");
            mTimerBean.setSource(-1);
            mTimerBean.setType(0);
            mTimerBean.setEnable(true);

            // Formats the current time with the default locale and time zone: "HH:mm" for the time
            // and "yyyy-MM-dd" for the date, which is the layout initView later parses by fixed
            // offsets.
            SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm");
            String time = dateFormat.format(new Date());
            mTimerBean.setTime(time);

            SimpleDateFormat dateFormat2 = new SimpleDateFormat("yyyy-MM-dd");
            String dateTime = dateFormat2.format(new Date());
            mTimerBean.setDate(dateTime);
        }

    }

    private void initView() {
        leftBtn = findViewById(R.id.left_btn);
        rightBtn = findViewById(R.id.right_btn);
        // The right header button becomes the save button, handled by the right_btn case in
        // onClick.
        rightBtn.setImageResource(R.drawable.selector_save);
        titleTextView = findViewById(R.id.common_header_title);
        hourPv = findViewById(R.id.hour_pv);
        minPv = findViewById(R.id.minute_pv);
        layout = findViewById(R.id.boot_time_layout1);
        bootTextView = findViewById(R.id.boot_time_statusview);
        bootTimeView = findViewById(R.id.boot_time_status);
        setTimeView = findViewById(R.id.boot_time_current_set_time);
        musicZoneNameView = findViewById(R.id.boot_time_current_music_zone);
        musicZoneNameView.setText(musiczoneName);
        setTimeView.setText(mTimerBean.getTime());
        titleTextView.setText("定时播放");
        bootTextView.setText("是否开启");
        leftBtn.setOnClickListener(this);
        rightBtn.setOnClickListener(this);
        bootTimeView.setOnClickListener(this);
        // Takes the first two colon-separated parts, so "07:05" and "07:05:00" both give hour "07"
        // and minute "05". A time with no colon leaves both at "00".
        String[] times = this.mTimerBean.getTime().split(":");
        if (null != times && times.length >= 2) {
            hour = this.mTimerBean.getTime().split(":")[0];
            minute = this.mTimerBean.getTime().split(":")[1];
        }
        // The on/off image is set only under the same host check used in initData; otherwise
        // bootTimeView keeps its layout background until it is tapped.
        if (Utils.isM7Host(hostType) || MusicUtils.userJsonProtocol(curHost)) {
            setTimeView.setText(this.mTimerBean.getTime());
            if (mTimerBean.isEnable()) {
                bootTimeView.setBackgroundResource(R.drawable.open);
            } else {
                bootTimeView.setBackgroundResource(R.drawable.close);
            }
        }


        // Matches against zero-padded labels. Hour "07" is found at index 7, but "7" matches
        // nothing and the index stays 0.
        hours = getHours();
        min = getMin();
        for (int i = 0; i < hours.length; i++) {
            if (hours[i].equals(hour)) {
                hoursIndex = i;
                break;
            }
        }
        for (int i = 0; i < min.length; i++) {
            if (min[i].equals(minute)) {
                minuteIndex = i;
                break;
            }
        }
        // The picker data lists hold the same labels, "00" to "23" and "00" to "59", so the
        // indexes found against them line up with what setSelected selects.
        List<String> strings = new ArrayList<String>();
        List<String> strings2 = new ArrayList<String>();
        for (int i = 0; i < 24; i++) {
            strings.add((i < 10 ? "0" : "") + i);
        }
        for (int i = 0; i < 60; i++) {
            strings2.add((i < 10 ? "0" : "") + i);
        }
        for (int i = 0; i < strings.size(); i++) {
            if (strings.get(i).equals(hour)) {
                hoursIndex = i;
                break;
            }
        }
        for (int i = 0; i < strings2.size(); i++) {
            if (strings2.get(i).equals(minute)) {
                minuteIndex = i;
                break;
            }
        }
        hourPv.setData(strings);
        // Changes only the hour string and the preview label; mTimerBean's time is rewritten from
        // these strings when save is pressed.
        hourPv.setOnSelectListener(new PickerView.onSelectListener() {

            @Override
            public void onSelect(String text) {
                hour = text;
                setTimeView.setText(hour + ":" + minute);
            }
        });
        minPv.setData(strings2);
        // Same as the hour listener; the preview always shows the current hour with the newly
        // picked minute.
        minPv.setOnSelectListener(new PickerView.onSelectListener() {

            @Override
            public void onSelect(String text) {
                minute = text;
                setTimeView.setText(hour + ":" + minute);
            }
        });
        Log.d(TAG, "hoursIndex: " + hoursIndex + " minuteIndex: " + minuteIndex);
        // Must follow setData, because the index refers to a position in the list just loaded.
        hourPv.setSelected(hoursIndex);
        minPv.setSelected(minuteIndex);
        Log.d(TAG, "hoursIndex: " + hoursIndex + " minuteIndex: " + minuteIndex);


        mTvTimerPlayRepeat = findViewById(R.id.tv_timer_play_repeat);
        mRlTimerPlayRepeat = findViewById(R.id.rl_timer_play_repeat);
        mTvTimerPlayMusic = findViewById(R.id.tv_timer_play_music);
        mRlTimerPlayMusic = findViewById(R.id.rl_timer_play_music);

        tvTimerAlbum = findViewById(R.id.tv_timer_album);
        rlTimerAlbum = findViewById(R.id.rl_timer_album);
        tvTextName = findViewById(R.id.tv_text_name);
        tvTextContent = findViewById(R.id.tv_text_content);
        rlText = findViewById(R.id.rl_text);
        dataSetText = findViewById(R.id.data_set_text);
        tvKeyMusic = findViewById(R.id.tv_key_music);
        tvRunTime = findViewById(R.id.tv_runTime);
        layoutDateset = findViewById(R.id.layout_dateset);
        rlKeyMusic = findViewById(R.id.rl_key_music);
        rlRunTime = findViewById(R.id.rl_runTime);
        // These rows all go through the single onClick switch below, keyed by view id.
        rlRunTime.setOnClickListener(this);


        mRlTimerPlayRepeat.setOnClickListener(this);
        rlKeyMusic.setOnClickListener(this);
        mRlTimerPlayMusic.setOnClickListener(this);
        rlTimerAlbum.setOnClickListener(this);
        rlText.setOnClickListener(this);


        // A null media or album shows an empty label; a present object shows its name, which may
        // itself be empty after a keyword search or after picking the other kind.
        if (mTimerBean.getMedia() != null) {
            mTvTimerPlayMusic.setText(mTimerBean.getMedia().getName());
        } else {
            mTvTimerPlayMusic.setText("");
        }
        if (mTimerBean.getAlbum() != null) {
            tvTimerAlbum.setText(mTimerBean.getAlbum().getName());
        } else {
            tvTimerAlbum.setText("");
        }
        // The repeat value is an int that Utils.circleDayInt2String turns into the label; 0 is
        // treated elsewhere in this class as a one-time timer with a date.
        String stateStr = Utils.circleDayInt2String(mTimerBean.getCircleDay());
        mTvTimerPlayRepeat.setText(stateStr);


        mTvTimerPlayName = findViewById(R.id.tv_timer_play_name);
        mRlTimerPlayName = findViewById(R.id.rl_timer_play_name);
        mTvTimerPlayVolume = findViewById(R.id.tv_timer_play_volume);
        mRlTimerPlayVolume = findViewById(R.id.rl_timer_play_volume);

        mRlTimerPlayName.setOnClickListener(this);
        mRlTimerPlayVolume.setOnClickListener(this);
        mTvTimerPlayName.setText(mTimerBean.getName());
        // Volume is stored at 8 times the value the user types; a stored 64 shows as "8", and -1
        // leaves the label as laid out.
        if (mTimerBean.getVolume() != -1) {
            mTvTimerPlayVolume.setText("" + mTimerBean.getVolume() / 8);
        }

        //这里对定时播放的音源进行赋值
        tvTimerSource = findViewById(R.id.tv_timer_source);

        rlTimerSource = findViewById(R.id.rl_timer_source);
        rlTimerSource.setOnClickListener(this);

        // The type decides which rows are visible. 0 is music, where source 0 is local, -1 is
        // unselected and any other source shows the cloud label and keyword row. 3, 4 and 5 show
        // the text row with the hex, AI or speech text. 6 is keyword search, which shows the
        // keyword with the album and track rows.
        if (mTimerBean.getType() == 0) {
            //那就是服务器或者本地
            if (mTimerBean.getSource() == 0) {
                tvTimerSource.setText("本地音源");
                rlKeyMusic.setVisibility(View.GONE);
            } else if (mTimerBean.getSource() == -1) {
                tvTimerSource.setText("未选择");
                rlKeyMusic.setVisibility(View.GONE);
            } else {
                tvTimerSource.setText("云音乐");
                rlKeyMusic.setVisibility(View.VISIBLE);
            }
            rlTimerAlbum.setVisibility(View.VISIBLE);
            mRlTimerPlayMusic.setVisibility(View.VISIBLE);
            rlRunTime.setVisibility(View.VISIBLE);
            // Run time is in seconds and is split into hours, minutes and seconds. For example,
            // 7200 gives "2小时", 3660 gives "1小时1分钟" and 3725 gives "1小时2分钟5秒". Because the minute
            // branch needs more than 60, exactly 60 falls to the seconds branch and shows "60秒".
            // Zero or -1 shows "未设置".
            if (mTimerBean.getRunTime() >= 3600) {
                if (mTimerBean.getRunTime() % 3600 == 0) {
                    tvRunTime.setText(mTimerBean.getRunTime() / 3600 + "小时");
                } else if ((mTimerBean.getRunTime() % 60) == 0) {
                    tvRunTime.setText(mTimerBean.getRunTime() / 3600 + "小时" + (mTimerBean.getRunTime() % 3600) / 60 + "分钟");
                } else {
                    tvRunTime.setText(mTimerBean.getRunTime() / 3600 + "小时" + (mTimerBean.getRunTime() % 3600) / 60 + "分钟" + (mTimerBean.getRunTime() % 60) + "秒");
                }
            } else if (mTimerBean.getRunTime() > 60) {
                if (mTimerBean.getRunTime() % 60 == 0) {
                    tvRunTime.setText(mTimerBean.getRunTime() / 60 + "分钟");
                } else {
                    tvRunTime.setText(mTimerBean.getRunTime() / 60 + "分钟" + mTimerBean.getRunTime() % 60 + "秒");
                }
            } else if (mTimerBean.getRunTime() > 0) {
                tvRunTime.setText(mTimerBean.getRunTime() + "秒");
            } else {
                tvRunTime.setText("未设置");
            }
            rlText.setVisibility(View.GONE);
        } else if (mTimerBean.getType() == 3) {
            tvTimerSource.setText("HEX文本");
            rlTimerAlbum.setVisibility(View.GONE);
            mRlTimerPlayMusic.setVisibility(View.GONE);
            rlText.setVisibility(View.VISIBLE);
            rlKeyMusic.setVisibility(View.GONE);
            rlRunTime.setVisibility(View.GONE);
            tvTextName.setText("HEX文本");
            tvTextContent.setText(mTimerBean.getHexCmd());
        } else if (mTimerBean.getType() == 4) {
            tvTimerSource.setText("AI指令");
            rlTimerAlbum.setVisibility(View.GONE);
            mRlTimerPlayMusic.setVisibility(View.GONE);
            rlText.setVisibility(View.VISIBLE);
            rlKeyMusic.setVisibility(View.GONE);
            rlRunTime.setVisibility(View.GONE);
            tvTextName.setText("AI指令");
            tvTextContent.setText(mTimerBean.getAiText());
        } else if (mTimerBean.getType() == 5) {
            tvTimerSource.setText("语音播报");
            rlTimerAlbum.setVisibility(View.GONE);
            mRlTimerPlayMusic.setVisibility(View.GONE);
            rlRunTime.setVisibility(View.GONE);
            rlText.setVisibility(View.VISIBLE);
            rlKeyMusic.setVisibility(View.GONE);
            tvTextName.setText("语音播报");
            tvTextContent.setText(mTimerBean.getTtsText());
        } else if (mTimerBean.getType() == 6) {
            tvTimerSource.setText("云音乐");
            tvKeyMusic.setText(mTimerBean.getSearchKey());
            rlKeyMusic.setVisibility(View.VISIBLE);
            rlTimerAlbum.setVisibility(View.VISIBLE);
            mRlTimerPlayMusic.setVisibility(View.VISIBLE);
            rlText.setVisibility(View.GONE);
            rlRunTime.setVisibility(View.GONE);
        }
        layoutDateset.setOnClickListener(this);
        // A date is shown and parsed only for a non-repeating timer. The parse uses fixed offsets
        // into "yyyy-MM-dd": chars 0–3 are the year, 5–6 the month, lowered by 1 for DatePicker,
        // and 8–9 the day. Any other layout makes substring or parseInt throw.
        if (mTimerBean.getCircleDay() == 0) {//当定时器的选择重复播放的设置为，周日到周六之间的时候，是没有单独的日期的可显示的
            String dateTime = mTimerBean.getDate();
            if (!TextUtils.isEmpty(dateTime)) {
                dataSetText.setText(dateTime);
                mYear = Integer.parseInt(dateTime.substring(0, 4));
                mMonth = Integer.parseInt(dateTime.substring(5, 7)) - 1;
                mDay = Integer.parseInt(dateTime.substring(8, 10));
            }
        }
    }

    /**
     * Builds "00" to "23" by prefixing a zero to one-digit values, matching the "HH" part of the
     * stored time.
     */
    private String[] getHours() {
        String[] hours = new String[24];
        for (int i = 0; i < 24; i++) {
            hours[i] = String.valueOf(i);
            if (hours[i].length() == 1) {
                hours[i] = "0" + hours[i];
            }
        }
        return hours;
    }

    /**
     * Builds "00" to "59" the same way, matching the "mm" part of the stored time.
     */
    private String[] getMin() {
        String[] minute = new String[60];
        for (int i = 0; i < 60; i++) {
            minute[i] = String.valueOf(i);
            if (minute[i].length() == 1) {
                minute[i] = "0" + minute[i];
            }
        }
        return minute;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.right_btn:

                // Time is written into the bean before the checks below, so it is updated even
                // when a check stops the save; the format gains seconds, for example "07:05:00".
                mTimerBean.setTime(hour + ":" + minute + ":" + second);
                if (TextUtils.isEmpty(mTimerBean.getName())) {
                    ToastUtils.showToast("请输入闹钟名称");
                    return;
                }
                // A one-time timer takes the date shown on screen, or today's date if none is
                // shown; repeating timers keep whatever date the bean holds.
                if (mTimerBean.getCircleDay() == 0) {
                    if (TextUtils.isEmpty(dataSetText.getText().toString())) {
                        SimpleDateFormat dateFormat2 = new SimpleDateFormat("yyyy-MM-dd");
                        String dateTime = dateFormat2.format(new Date());
                        mTimerBean.setDate(dateTime);
                    } else {
                        mTimerBean.setDate(dataSetText.getText().toString());
                    }
                }
                // Only the AI and speech types require their text here; the hex and keyword types
                // are not checked on save.
                if (mTimerBean.getType() == 4 && TextUtils.isEmpty(mTimerBean.getAiText())) {
                    ToastUtils.showToast("请填写语音指令");
                    return;
                }
                if (mTimerBean.getType() == 5 && TextUtils.isEmpty(mTimerBean.getTtsText())) {
                    ToastUtils.showToast("请填写语音播报内容");
                    return;
                }
                //新建或更新闹钟
                if (this.mTimerBean.getId() == -1) {
                    CommandUtils.addTimerPlay(channelId, mTimerBean, hostIp, hostPort, setAddress, curHost);
                } else {
                    CommandUtils.updateTimerPlay(channelId, mTimerBean, hostIp, hostPort, setAddress, curHost);
                }
                this.finish();
                break;
            case R.id.left_btn:
                this.finish();
                break;
            // Flips the enable flag and its image together. This runs for every host, while
            // initView sets the image only under the host check.
            case R.id.boot_time_status:
                if (mTimerBean.isEnable() == false) {
                    bootTimeView.setBackgroundResource(R.drawable.open);
                    mTimerBean.setEnable(true);
                } else {
                    bootTimeView.setBackgroundResource(R.drawable.close);
                    mTimerBean.setEnable(false);
                }
                break;
            // Request code 1. The current repeat value goes out as "state", and onActivityResult
            // reads the new value and its label back.
            case R.id.rl_timer_play_repeat:
                Intent intent1 = new Intent(TimerPlayActivity.this, TimerRepeatActivity.class);
                if (mTimerBean != null) {
                    intent1.putExtra("state", mTimerBean.getCircleDay());
                }
                startActivityForResult(intent1, 1);
                break;
            // A source must be chosen first, because the track list is fetched for that source.
            // Request code 2 sends type 2 and id 0, and the result is handled in onActivityResult.
            case R.id.rl_timer_play_music:
                if (mTimerBean.getSource() == -1) {
                    ToastUtils.showToast("请选择音源");
                    return;
                }
                Intent intent2 = new Intent(TimerPlayActivity.this, TimerMusicDirectoryActivity.class);
                intent2.putExtra("address", setAddress);
                intent2.putExtra("hostIp", hostIp);
                intent2.putExtra("type", 2);
                intent2.putExtra("name", "专辑列表");
                intent2.putExtra("hostPort", hostPort);
                intent2.putExtra("id", 0);
                intent2.putExtra("host", curHost);
                intent2.putExtra("source", mTimerBean.getSource());
                startActivityForResult(intent2, 2);
                break;
            // showSetNameDialog uses mode 1 to edit the name and mode 2 to edit the volume.
            case R.id.rl_timer_play_name:
                showSetNameDialog(1);
                break;
            case R.id.rl_timer_play_volume:
                showSetNameDialog(2);
                break;
            case R.id.rl_timer_album:
                selectAlbum();
                break;
            case R.id.rl_timer_source:
                showSetSourceDialog();
                break;
            // Opens the text editor in the mode matching the current text type; any other type
            // only shows a toast.
            case R.id.rl_text:
                if (mTimerBean.getType() == 3) {
                    showSetNameDialog(3);
                } else if (mTimerBean.getType() == 4) {
                    showSetNameDialog(4);
                } else if (mTimerBean.getType() == 5) {
                    showSetNameDialog(5);
                } else {
                    ToastUtils.showToast("异常");
                }
                break;
            case R.id.rl_key_music:
                showSetNameDialog(6);
                break;
            // Seeds the picker from today's date when the bean has no date; otherwise it uses the
            // values initView parsed or the last date picked.
            case R.id.layout_dateset:
                if (TextUtils.isEmpty(mTimerBean.getDate())) {
                    Calendar c = Calendar.getInstance();
                    mYear = c.get(Calendar.YEAR); //获取当前年份
                    mMonth = c.get(Calendar.MONTH);//获取当前月份
                    mDay = c.get(Calendar.DAY_OF_MONTH);//获取当前月份的日期号码
                }
                DatePickerDialog dialog = new DatePickerDialog(this, mDateSetListener, mYear, mMonth,
                        mDay);
                dialog.show();
                break;
            // Splits the stored seconds for the picker. For the unset value -1, integer division
            // gives 0 hours and 0 minutes and the remainder gives -1 seconds, so s is reset and
            // the picker opens at 0:00:00.
            case R.id.rl_runTime:
                int h = mTimerBean.getRunTime() / 3600;
                int m = (mTimerBean.getRunTime() % 3600) / 60;
                int s = mTimerBean.getRunTime() % 60;
                if (s == -1) {
                    s = 0;
                }
                MyTimePickerDialog timePickerDialog = new MyTimePickerDialog(this, new MyTimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hour, int minute, int second) {
                        // Stores the total in seconds, for example 1 h 2 min 5 s as 3725. The
                        // label is then rebuilt with the same rules used in initView.
                        mTimerBean.setRunTime(hour * 3600 + minute * 60 + second);
                        if (mTimerBean.getRunTime() >= 3600) {
                            if (mTimerBean.getRunTime() % 3600 == 0) {
                                tvRunTime.setText(mTimerBean.getRunTime() / 3600 + "小时");
                            } else if ((mTimerBean.getRunTime() % 60) == 0) {
                                tvRunTime.setText(mTimerBean.getRunTime() / 3600 + "小时" + (mTimerBean.getRunTime() % 3600) / 60 + "分钟");
                            } else {
                                tvRunTime.setText(mTimerBean.getRunTime() / 3600 + "小时" + (mTimerBean.getRunTime() % 3600) / 60 + "分钟" + (mTimerBean.getRunTime() % 60) + "秒");
                            }
                        } else if (mTimerBean.getRunTime() > 60) {
                            if (mTimerBean.getRunTime() % 60 == 0) {
                                tvRunTime.setText(mTimerBean.getRunTime() / 60 + "分钟");
                            } else {
                                tvRunTime.setText(mTimerBean.getRunTime() / 60 + "分钟" + mTimerBean.getRunTime() % 60 + "秒");
                            }
                        } else if (mTimerBean.getRunTime() > 0) {
                            tvRunTime.setText(mTimerBean.getRunTime() + "秒");
                        } else {
                            tvRunTime.setText("未设置");
                        }
                    }
                }, h, m, s, true);
                timePickerDialog.show();
                break;
            default:
                break;
        }
    }

    /**
     * 选择音源
     */
    private void showSetSourceDialog() {
        // setContentView on the window runs after show(), so it replaces the layout the
        // AlertDialog installs while it is shown. The option views are then looked up on that
        // window.
        mSetSourceDialog = new AlertDialog.Builder(this, R.style.common_dialog).create();
        View view1 = View.inflate(this, R.layout.set_timer_source_dialog, null);
        mSetSourceDialog.setView(view1);
        mSetSourceDialog.show();
        Window window = mSetSourceDialog.getWindow();
        window.setContentView(R.layout.set_timer_source_dialog);
        // Local source: source 0 and type 0. The album, track and run-time rows are shown and the
        // keyword row is hidden.
        window.findViewById(R.id.tv_local).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvTimerSource.setText("本地音源");
                mTimerBean.setSource(0);
                mTimerBean.setType(0);
                rlTimerAlbum.setVisibility(View.VISIBLE);
                mRlTimerPlayMusic.setVisibility(View.VISIBLE);
                rlKeyMusic.setVisibility(View.GONE);
                rlText.setVisibility(View.GONE);
                mSetSourceDialog.dismiss();
                rlRunTime.setVisibility(View.VISIBLE);

            }
        });
        // Cloud source: source 5 and type 0. The keyword row is shown and run time is hidden.
        window.findViewById(R.id.tv_cloud).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvTimerSource.setText("云音乐");
                mTimerBean.setSource(5);
                mTimerBean.setType(0);
                rlTimerAlbum.setVisibility(View.VISIBLE);
                mRlTimerPlayMusic.setVisibility(View.VISIBLE);
                rlKeyMusic.setVisibility(View.VISIBLE);
                rlText.setVisibility(View.GONE);
                rlRunTime.setVisibility(View.GONE);
                mSetSourceDialog.dismiss();
            }
        });

        // The text options set source 5 with type 3, 5 or 4. They clear only the shown content;
        // the bean's stored texts stay until the editor dialog saves one and clears the other two.
        window.findViewById(R.id.tv_hexcmd).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvTimerSource.setText("HEX文本");
                tvTextName.setText("HEX文本");
                mTimerBean.setSource(5);
                mTimerBean.setType(3);
                rlTimerAlbum.setVisibility(View.GONE);
                mRlTimerPlayMusic.setVisibility(View.GONE);
                rlKeyMusic.setVisibility(View.GONE);
                rlText.setVisibility(View.VISIBLE);
                rlRunTime.setVisibility(View.GONE);
                tvTextContent.setText("");
                mSetSourceDialog.dismiss();
            }
        });

        window.findViewById(R.id.tv_ttsText).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvTimerSource.setText("语音播报");
                tvTextName.setText("语音播报");
                mTimerBean.setSource(5);
                mTimerBean.setType(5);
                rlTimerAlbum.setVisibility(View.GONE);
                mRlTimerPlayMusic.setVisibility(View.GONE);
                rlKeyMusic.setVisibility(View.GONE);
                rlRunTime.setVisibility(View.GONE);
                rlText.setVisibility(View.VISIBLE);
                tvTextContent.setText("");
                mSetSourceDialog.dismiss();
            }
        });

        window.findViewById(R.id.tv_aiText).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvTimerSource.setText("AI指令");
                tvTextName.setText("AI指令");
                mTimerBean.setSource(5);
                mTimerBean.setType(4);
                rlTimerAlbum.setVisibility(View.GONE);
                mRlTimerPlayMusic.setVisibility(View.GONE);
                rlKeyMusic.setVisibility(View.GONE);
                rlText.setVisibility(View.VISIBLE);
                rlRunTime.setVisibility(View.GONE);
                tvTextContent.setText("");
                mSetSourceDialog.dismiss();
            }
        });

    }

    /**
     * 选择专辑
     */
    private void selectAlbum() {
        // Same guard as the track picker, because the album list depends on the source. Request
        // code 3 sends type 1, and the chosen album arrives in onActivityResult.
        if (mTimerBean.getSource() == -1) {
            ToastUtils.showToast("请先选择音源");
            return;
        }
        Intent intent2 = new Intent(TimerPlayActivity.this, AlbumDirectoryActivity.class);
        intent2.putExtra("address", setAddress);
        intent2.putExtra("hostIp", hostIp);
        intent2.putExtra("type", 1);
        intent2.putExtra("name", "专辑列表");
        intent2.putExtra("hostPort", hostPort);
        intent2.putExtra("id", 0);
        intent2.putExtra("host", curHost);
        intent2.putExtra("source", mTimerBean.getSource());
        startActivityForResult(intent2, 3);
    }

    /**
     * One input dialog serves several modes picked by type, and the mode decides the title, hint,
     * input type and which bean field is read and written. The dialog fields are rebound on each
     * call, so the listeners below refer to the newest dialog.
     */
    private void showSetNameDialog(final int type) {
        mSetNameDialog = new AlertDialog.Builder(this, R.style.common_dialog).create();
        View view1 = View.inflate(this, R.layout.set_timer_name_dialog, null);
        mSetNameDialog.setView(view1);
        mSetNameDialog.show();
        Window window = mSetNameDialog.getWindow();
        window.setContentView(R.layout.set_timer_name_dialog);
        mTvName = window.findViewById(R.id.tv_name);
        mEtName = window.findViewById(R.id.et_name);
        mTvCancel = window.findViewById(R.id.tv_cancel);
        mTvConfirm = window.findViewById(R.id.tv_confirm);

        if (type == 1) {
            mTvName.setText("设置闹钟名称");
            mEtName.setText(mTimerBean.getName());
            mEtName.setHint("请输入闹钟名称");
        } else if (type == 2) {
            // The volume box shows and accepts 0–31, and the bean keeps that value times 8.
            mTvName.setText("请输入铃声音量");
            mEtName.setHint("音量值在0~31之间");
            mEtName.setInputType(InputType.TYPE_CLASS_NUMBER);
            if (mTimerBean.getVolume() != -1) {
                mEtName.setText("" + mTimerBean.getVolume() / 8);
            } else {
                mEtName.setText("");
            }
        } else if (type == 3) {
            mTvName.setText("HEX文本");
            mEtName.setHint("请输入HEX文本内容");
            mEtName.setText(mTimerBean.getHexCmd());
        } else if (type == 4) {
            mTvName.setText("AI指令");
            mEtName.setHint("请输入AI指令内容");
            mEtName.setText(mTimerBean.getAiText());
        } else if (type == 5) {
            mTvName.setText("语音播报");
            mEtName.setHint("请输入语音播报内容");
            mEtName.setText(mTimerBean.getTtsText());
        } else if (type == 6) {
            mTvName.setText("搜索播放");
            mEtName.setHint("请输入搜索播放内容");
            mEtName.setText(mTimerBean.getSearchKey());
        } else if (type == 7) {
            mTvName.setText("请输入播放时长");
            mEtName.setHint("1~3600(单位秒)");
            mEtName.setInputType(InputType.TYPE_CLASS_NUMBER);
            if (mTimerBean.getRunTime() > 0) {
                mEtName.setText("" + mTimerBean.getRunTime());
            } else {
                mEtName.setText("");
            }

        }

        // Hides the soft keyboard with the tapped view's window token before closing, so the
        // keyboard does not stay up over the activity.
        mTvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0); // 隐藏输入法
                mSetNameDialog.dismiss();
            }
        });
        mTvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0); // 隐藏输入法
                // The dialog closes only on a valid entry; empty or rejected input shows a toast
                // and leaves it open for another try.
                String name = mEtName.getText().toString();
                if (!TextUtils.isEmpty(name)) {
                    if (type == 1) {
                        mTvTimerPlayName.setText(name);
                        mTimerBean.setName(name);
                        mSetNameDialog.dismiss();
                    } else if (type == 2) {
                        try {
                            // Input that is not a number, or is too large for an int, lands in the
                            // catch block with the same range message. Valid input is stored times
                            // 8, so 31 becomes 248.
                            int valume = Integer.parseInt(name);
                            if (valume >= 0 && valume <= 31) {
                                mTvTimerPlayVolume.setText(name);
                                mTimerBean.setVolume(valume * 8);
                                mSetNameDialog.dismiss();
                            } else {
                                ToastUtils.showToast("音量值在0~31之间");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastUtils.showToast("音量值在0~31之间");
                        }
                    } else if (type == 3) {
                        // Each text mode stores its own text and blanks the other two, so at most
                        // one of the hex, AI and speech texts is set when the timer is saved.
                        tvTextContent.setText(name);
                        mTimerBean.setHexCmd(name);
                        mTimerBean.setAiText("");
                        mTimerBean.setTtsText("");
                        mSetNameDialog.dismiss();

                    } else if (type == 4) {
                        tvTextContent.setText(name);
                        mTimerBean.setAiText(name);
                        mTimerBean.setHexCmd("");
                        mTimerBean.setTtsText("");
                        mSetNameDialog.dismiss();
                    } else if (type == 5) {
                        tvTextContent.setText(name);
                        mTimerBean.setTtsText(name);
                        mTimerBean.setAiText("");
                        mTimerBean.setHexCmd("");
                        mSetNameDialog.dismiss();
                    } else if (type == 6) {
                        // A keyword search replaces any chosen track and album with empty ones,
                        // switches the type to 6 and hides the run-time row, so only the keyword
                        // decides what plays.
                        Media media = new Media();
                        media.setName("");
                        media.setUrl("");
                        mTimerBean.setMedia(media);
                        Album album = new Album();
                        album.setName("");
                        album.setUrl("");
                        mTimerBean.setAlbum(album);
                        mTimerBean.setType(6);
                        mTvTimerPlayMusic.setText("");
                        tvTimerAlbum.setText("");
                        tvKeyMusic.setText(name);
                        mTimerBean.setSearchKey(name);
                        rlRunTime.setVisibility(View.GONE);
                        mSetNameDialog.dismiss();
                    } else if (type == 7) {
                        try {
                            int runTime = Integer.parseInt(name);
                            if (runTime>86400){
                                ToastUtils.showToast("超出范围");
                                return;
                            }
                            mTimerBean.setRunTime(runTime);
                            mSetNameDialog.dismiss();
                            if (mTimerBean.getRunTime() >= 3600) {
                                if (mTimerBean.getRunTime() % 3600 == 0) {
                                    tvRunTime.setText(mTimerBean.getRunTime() / 3600 + "小时");
                                } else if ((mTimerBean.getRunTime() % 60) == 0) {
                                    tvRunTime.setText(mTimerBean.getRunTime() / 3600 + "小时" + mTimerBean.getRunTime() / 60 + "分钟");
                                } else {
                                    tvRunTime.setText(mTimerBean.getRunTime() / 3600 + "小时" + mTimerBean.getRunTime() / 60 + "分钟" + mTimerBean.getRunTime() % 60 + "秒");
                                }
                            } else if (mTimerBean.getRunTime() > 60) {
                                if (mTimerBean.getRunTime() % 60 == 0) {
                                    tvRunTime.setText(mTimerBean.getRunTime() / 60 + "分钟");
                                } else {
                                    tvRunTime.setText(mTimerBean.getRunTime() / 60 + "分钟" + mTimerBean.getRunTime() % 60 + "秒");
                                }
                            } else if (mTimerBean.getRunTime() > 0) {
                                tvRunTime.setText(mTimerBean.getRunTime() + "秒");
                            } else {
                                tvRunTime.setText("未设置");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastUtils.showToast("内容无效");
                        }
                    }
                } else {
                    if (type == 1) {
                        ToastUtils.showToast("闹钟名称不为空");
                    } else if (type == 2) {
                        ToastUtils.showToast("音量值不可为空");
                    } else if (type == 3) {
                        ToastUtils.showToast("内容不可为空");
                    } else if (type == 4) {
                        ToastUtils.showToast("内容不可为空");
                    } else if (type == 5) {
                        ToastUtils.showToast("内容不可为空");
                    } else if (type == 6) {
                        ToastUtils.showToast("内容不可为空");
                    } else if (type == 6) {
                        ToastUtils.showToast("内容不可为空");
                    }
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result code of 1 is how the child screens report a choice, and data is read without a
        // null check in that case. A non-zero repeat value clears the date, and 0 sets the date to
        // today.
        if (requestCode == 1 && resultCode == 1) {
            int state = data.getIntExtra("state", 0);
            String stateStr = data.getStringExtra("circleDay");
            mTvTimerPlayRepeat.setText(stateStr);
            mTimerBean.setCircleDay(state);
            if (state != 0) {
                mTimerBean.setDate("");
                dataSetText.setText("");
            } else {
                SimpleDateFormat dateFormat2 = new SimpleDateFormat("yyyy-MM-dd");
                String dateTime = dateFormat2.format(new Date());
                mTimerBean.setDate(dateTime);
                dataSetText.setText(dateTime);
            }
        } else if (requestCode == 2 && resultCode == 1) {
            // The track name comes from the result intent, but its URL is read from the
            // application object's selectMusicUrl field.
            String top_title = data.getStringExtra("name");
            Media media = new Media();
            media.setName(top_title);
            media.setUrl(((IxredorApplication) this.getApplication()).selectMusicUrl);
            mTimerBean.setMedia(media);
            if (mTvTimerPlayMusic != null && !TextUtils.isEmpty(top_title)) {
                mTvTimerPlayMusic.setText(top_title);
            }
            // Picking a track clears the album and search keyword and returns the type to 0, so
            // track, album and keyword stay mutually exclusive.
            Album album = new Album();
            album.setName("");
            album.setUrl("");
            mTimerBean.setAlbum(album);
            tvKeyMusic.setText("");
            mTimerBean.setSearchKey("");
            mTimerBean.setType(0);
            rlRunTime.setVisibility(View.VISIBLE);
            if (tvTimerAlbum != null) {
                tvTimerAlbum.setText("");
            }
        } else if (requestCode == 3 && resultCode == 1) {
            // Mirrors the track case: the album URL comes from the application's selectAlbumUrl,
            // and the track and keyword are cleared.
            String albumName = data.getStringExtra("name");
            String albumUrl = IxredorApplication.getInstance().selectAlbumUrl;
            Album album = new Album();
            album.setUrl(albumUrl);
            album.setName(albumName);
            mTimerBean.setAlbum(album);
            if (tvTimerAlbum != null && !TextUtils.isEmpty(albumName)) {
                tvTimerAlbum.setText(albumName);
            }
            Media media = new Media();
            media.setName("");
            media.setUrl("");
            mTimerBean.setMedia(media);
            tvKeyMusic.setText("");
            mTimerBean.setSearchKey("");
            mTimerBean.setType(0);
            rlRunTime.setVisibility(View.VISIBLE);
            if (mTvTimerPlayMusic != null) {
                mTvTimerPlayMusic.setText("");
            }
        }

    }


    /**
     * 时间设置
     */
    private DatePickerDialog.OnDateSetListener mDateSetListener =
            new DatePickerDialog.OnDateSetListener() {
                ///获取月份，天数等时间
                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear,
                                      int dayOfMonth) {
                    // Pads month and day to two digits, turning month index 0 and day 5 into "01"
                    // and "05", to keep the "yyyy-MM-dd" layout that initView parses by offset.
                    mYear = year;
                    mMonth = monthOfYear;//从0开始
                    mDay = dayOfMonth;
                    String month = mMonth + 1 > 9 ? String.valueOf(mMonth + 1) : "0" + (mMonth + 1);
                    String day = mDay > 9 ? String.valueOf(mDay) : "0" + mDay;
                    dataSetText.setText(mYear + "-" + month + "-" + day);
                    mTimerBean.setDate(mYear + "-" + month + "-" + day);
                    // Picking a date makes the timer one-time: circleDay is set to 0 and the
                    // repeat label is cleared.
                    mTimerBean.setCircleDay(0);
                    mTvTimerPlayRepeat.setText("");
                }
            };
}
