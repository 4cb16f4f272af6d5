/*
 * Shows and edits the playback settings of one music zone: volume, bass and treble sliders, the
 * sound-effect label, power-on/off timer rows and, on M7 hosts, a list of alarm-style timed plays.
 * Connection details and starting values come from the launching intent's extras. Hosts that are
 * neither M7 nor on the JSON protocol are read from the application's cached zone list and driven
 * with HighbassModel and ProtocolUtils messages. The other hosts are driven through CommandUtils,
 * and their replies come back as WIFI_SET_RECEIVER broadcasts carrying hex-encoded JSON.
 * MusicZoneSetReceiver turns each broadcast into a Message for handler, which updates the views.
 * onResume asks the host for fresh state on every return to the screen, and onDestroy unregisters
 * both receivers registered during creation.
 */
package cn.ixredor.remotecontrol;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.ixredor.remotecontrol.activity.TimerPlayActivity;
import cn.ixredor.remotecontrol.adapter.TimerPlayAdapter;
import cn.ixredor.remotecontrol.bean.TimerBean;
import cn.ixredor.remotecontrol.common.CommConst;
import cn.ixredor.remotecontrol.common.CommandUtils;
import cn.ixredor.remotecontrol.common.MusicEntryReceiver;
import cn.ixredor.remotecontrol.common.ProtocolUtils;
import cn.ixredor.remotecontrol.common.StringUtils;
import cn.ixredor.remotecontrol.common.Utils;
import cn.ixredor.remotecontrol.mode.GetHostTimeModel;
import cn.ixredor.remotecontrol.mode.HighbassModel;
import cn.ixredor.remotecontrol.network.Constant;
import cn.ixredor.remotecontrol.network.MusicZoneInfo;
import cn.ixredor.remotecontrol.network.SearchHostInfo;
import cn.ixredor.remotecontrol.network.Y4TimerObject;
import cn.ixredor.remotecontrol.network.IxredorSocket;
import cn.ixredor.remotecontrol.network.IxredorTimeTask;
import cn.ixredor.remotecontrol.util.musiczone.MusicUtils;
import cn.ixredor.remotecontrol.weight.BaseActivity;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.UnknownHostException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 调节播放器设置
 */
public class PlayerSetActivity extends BaseActivity implements View.OnClickListener {

    /**
     * What codes for handler. UPDATE_MUSIC_SET, UPDATE_TIME_SET, UPDATE_BASS_TREBLE_SET and
     * ACTION_WIFI_APLIST each come from one branch of MusicZoneSetReceiver, so the four values
     * must stay distinct.
     */
    private static final int UPDATE_MUSIC_SET = 0x0001;
    private static final int UPDATE_TIME_SET = 0x0002;
    private static final int UPDATE_BASS_TREBLE_SET = 0x0003;
    private static final String TAG = "PlayerSetActivity";

    /**
     * What code for a wrapped WIFI_SET_RECEIVER payload. It is posted to handler, not mHandler.
     */
    private static final int ACTION_WIFI_APLIST = 0x0a;
    /**
     * Channel of the zone on its host, read from the "channelId" extra. Replies whose channel
     * differs are ignored, and the value is forwarded to every child screen.
     */
    private int channelId;
    /**
     * Host type string, tested with Utils.isM7Host to choose which rows, lists and command path
     * are used.
     */
    private String hostType;
    private int hostPort;
    private String hostIp;
    /**
     * Zone address from the "address" extra, sent with every command and passed on to child
     * screens as "setAddress".
     */
    private String setAddress;
    private MusicZoneSetReceiver receiver;
    private SeekBar volumeSeekBar;
    private ImageView leftBtn ;
    private ImageView rightBtn;
    private TextView titlTextView;

    /**
     * Starting volume from the intent, applied to volumeSeekBar in initView.
     */
    private int voice;
    private String musiczoneName;
    private SearchHostInfo curHost;
    private MusicEntryReceiver musicEntryReceiver;
    /**
     * Slider position read when a volume drag starts and again when it ends. The end value is the
     * one sent to the host.
     */
    private int volumeProgress;
    private int bassProgress;
    private int highsProgress;
    /**
     * Starting bass and treble from the intent. On the legacy path initData runs after initView
     * and overwrites the sliders with the cached zone values.
     */
    private int bass;
    private int treble;
    private SeekBar bassSeekBar;
    private SeekBar highsSeekBar;
    /**
     * Shared UDP socket, fetched again from IxredorSocket before each HighbassModel send.
     */
    private DatagramSocket socket;
    /**
     * Sound-effect index as text. It is parsed with Integer.valueOf in onCreate, and
     * UPDATE_MUSIC_SET replaces it with the value reported by the host.
     */
    private String eqValue;
    private RelativeLayout soundEffectLayout;
    private TextView soundEffectView;
    private RelativeLayout poweronLayout;
    private RelativeLayout poweroffLayout;
    private TextView powerOnView;
    private TextView powerOffView;
    private RelativeLayout poweronLayout2;
    private RelativeLayout poweroffLayout2;
    private RelativeLayout poweronLayout3;
    private RelativeLayout poweroffLayout3;
    private RelativeLayout poweronLayout4;
    private RelativeLayout poweroffLayout4;
    private TextView powerOn1View;
    private TextView powerOff1View;
    private TextView powerOn2View;
    private TextView powerOff2View;
    private TextView powerOn3View;
    private TextView powerOff3View;
    /**
     * Replaced in initData by the application's zone list, so this empty list only holds until the
     * legacy path runs.
     */
    private ArrayList<MusicZoneInfo> musicZoneInfos = new ArrayList<MusicZoneInfo>();
    /**
     * Power-on (type 1) and power-off (type 2) timers from the latest timer.list reply. Index i of
     * each list is shown in view i of the matching view list. Both view lists are filled only on
     * the M7/JSON path.
     */
    private ArrayList<Y4TimerObject> timerOnList = new ArrayList<>();
    private ArrayList<TextView> timerOnViewList = new ArrayList<>();
    private ArrayList<Y4TimerObject> timerOffList = new ArrayList<>();
    private ArrayList<TextView> timerOffViewList = new ArrayList<>();
    private LinearLayout mLl_all_on_off;
    private TextView mTvAddOnOff;

    /**
     * Timed-play entries (type 0) from the latest timer.list reply, handed to mTimerPlayAdapter.
     * They are cleared and refilled on each reply, then the adapter is notified.
     */
    private ArrayList<TimerBean> mTimerBeans = new ArrayList<>();
    private LinearLayout mLLTimerPlay;
    private TextView mTvTimerPlay;
    private RecyclerView mRvTimerPlay;
    private TextView mTvAddTimerPlay;
    private TimerPlayAdapter mTimerPlayAdapter;

    private final int ACTION_HOST = 0x0b;
    /**
     * Handler passed to MusicEntryReceiver in initView. An ACTION_HOST message whose payload is a
     * non-null String closes this screen.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case ACTION_HOST:
                    String finish = (String) msg.obj;
                    if (finish != null) {
                        finish();
                    }
                    break;
            }
        }
    };
    /**
     * Divider images between timer rows. They are hidden together with rows 2 to 4 on the legacy
     * path.
     */
    private ImageView lineOn1;
    private ImageView lineOff1;
    private ImageView lineOn2;
    private ImageView lineOff2;
    private ImageView lineOn3;
    private ImageView lineOff3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Extras are read before initView because initView uses hostType, curHost, voice, bass and
        // treble. initView must also run before soundEffectView is used.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.music_setting);
        // One receiver covers zone state, bass/treble, boot time and WIFI_SET_RECEIVER replies.
        // The null check keeps it from being registered twice, and onDestroy unregisters it.
        IntentFilter filter = new IntentFilter();
        filter.addAction(Constant.MUSIC_PLAY_SET_RECEIVER);
        filter.addAction(Constant.MUSIC_PLAY_SET_BASS_TREBLE_RECEIVER);
        filter.addAction(Constant.CHANNELBOOTTIME_RECEIVER);
        filter.addAction(Constant.WIFI_SET_RECEIVER);
        if (receiver == null) {
            receiver = new MusicZoneSetReceiver(this);
            registerReceiver(receiver, filter);
        }
        Intent intent = getIntent();
        // The launching intent must carry extras, since getExtras() is dereferenced directly for
        // every value.
        setAddress = intent.getExtras().getString("address");
        channelId = intent.getExtras().getInt("channelId");
        hostIp = intent.getExtras().getString("hostIp");
        hostPort = intent.getExtras().getInt("hostPort");
        hostType = intent.getExtras().getString("hostType");
        curHost = intent.getExtras().getParcelable("host");
        musiczoneName = intent.getExtras().getString("musiczoneName");
        voice = intent.getExtras().getInt("voice");
        bass = intent.getExtras().getInt("bass");
        treble = intent.getExtras().getInt("treble");
        eqValue = intent.getExtras().getString("eqValue");
        initView();
        // A non-numeric eqValue throws inside Integer.valueOf and falls back to index 0. A missing
        // one also shows index 0.
        if (eqValue != null) {
            try {
                soundEffectView.setText(soundEffect(Integer.valueOf(eqValue)));
            } catch (Exception e) {
                soundEffectView.setText(soundEffect(0));
            }
        } else {
            soundEffectView.setText(soundEffect(0));
        }
        // Only the legacy path has cached zone data. M7 and JSON-protocol hosts are filled by the
        // timer.list reply that onResume requests.
        if(!Utils.isM7Host(hostType)&&!MusicUtils.userJsonProtocol(curHost)) {
            initData();
        }
        // The host-time query is sent for every host type.
        getHostTime();


        // The timed-play section is looked up here, after initView, and is visible only for M7
        // hosts. JSON-protocol hosts that are not M7 keep it hidden.
        mTvTimerPlay = (TextView) findViewById(R.id.tv_timer_play);
        mTvAddTimerPlay = (TextView) findViewById(R.id.tv_add_timer_play);
        mRvTimerPlay = (RecyclerView) findViewById(R.id.rv_timer_play);
        mLLTimerPlay = (LinearLayout) findViewById(R.id.ll_timer_play);

        if (!Utils.isM7Host(hostType)) {
            mLLTimerPlay.setVisibility(View.GONE);
        }

        mTvAddTimerPlay.setOnClickListener(this);
        // Item clicks open TimerPlayActivity with request code 0 to edit the tapped entry. Long
        // clicks ask for confirmation and send delTimer. The host's "timer.del" reply then makes
        // handler re-request the list, and that reply refreshes this adapter.
        if (mTimerPlayAdapter == null) {
            mTimerPlayAdapter = new TimerPlayAdapter(this, mTimerBeans);
            mTimerPlayAdapter.setOnTimerPlayItemClickListener(new TimerPlayAdapter.OnTimerPlayItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    // position indexes mTimerBeans directly, so the adapter must be built on this
                    // same list.
                    TimerBean timerBean = mTimerBeans.get(position);
                    Intent mIntent = new Intent(PlayerSetActivity.this, TimerPlayActivity.class);
                    mIntent.putExtra("setAddress", setAddress);
                    mIntent.putExtra("musiczoneName", musiczoneName);

                    Bundle bundle = new Bundle();
                    bundle.putParcelable("timer", timerBean);
                    mIntent.putExtras(bundle);
                    mIntent.putExtra("host", curHost);
                    mIntent.putExtra("channelId", channelId);
                    startActivityForResult(mIntent, 0);
                }

                @Override
                public void onItemLongClick(int position) {
                    final TimerBean timerBean = mTimerBeans.get(position);
                    showAskDialog("", "是否删除闹钟-" + timerBean.getName(), getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Only the delete command is sent here. The entry stays in mTimerBeans
                            // until a fresh timer.list reply rebuilds the list.
                            CommandUtils.delTimer(channelId, timerBean.getId(), hostIp, hostPort, setAddress, curHost);
                            dialog.dismiss();
                        }
                    }, getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                }
            });
            mRvTimerPlay.setLayoutManager(new LinearLayoutManager(this));
            mRvTimerPlay.setAdapter(mTimerPlayAdapter);
        } else {
            mTimerPlayAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Fills the first power-on/off row and the bass/treble sliders from the application's cached
     * zone list. The first zone whose host IP and channel id both match wins, and the method
     * returns right after it. If nothing matches, the views keep their current values.
     */
    private void initData() {
        musicZoneInfos = ((IxredorApplication)getApplication()).musicZoneInfos;
        if(musicZoneInfos != null && musicZoneInfos.size()>0){
            for(int i = 0;i<musicZoneInfos.size();i++){
                MusicZoneInfo info = ((IxredorApplication)getApplication()).musicZoneInfos.get(i);
                if(info.getHostIP().equals(hostIp) && Integer.valueOf(info.getChannelId()).equals(channelId)){
                    Log.i("PlayerSetActivity", "111 info.getPowerOnTime(): "+info.getPowerOnTime());
                    Log.i("PlayerSetActivity", "222 info.getPowerOffTime(): "+info.getPowerOffTime());
                    // A null time, or any of four fixed sentinel strings, shows the "not started"
                    // text. Any other string is shown unchanged.
                    if(info.getPowerOnTime() != null){
                        if(info.getPowerOnTime().equals("88:08") || info.getPowerOnTime().equals("136:136") || info.getPowerOnTime().equals("88:88") || info.getPowerOnTime().equals("40:40")){
                            powerOnView.setText(getString(R.string.boottime_no_start));
                        }else {
                            powerOnView.setText(info.getPowerOnTime());
                        }
                    }else {
                        powerOnView.setText(getString(R.string.boottime_no_start));
                    }

                    if(info.getPowerOffTime() != null){
                        if(info.getPowerOffTime().equals("88:08") || info.getPowerOffTime().equals("136:136") || info.getPowerOffTime().equals("88:88")|| info.getPowerOffTime().equals("40:40")){
                            powerOffView.setText(getString(R.string.boottime_no_start));
                        }else {
                            powerOffView.setText(info.getPowerOffTime());
                        }
                    }else {
                        powerOffView.setText(getString(R.string.boottime_no_start));
                    }


                    // Cached bass and highs replace the values the intent supplied.
                    bassSeekBar.setProgress(info.getBass());
                    highsSeekBar.setProgress(info.getHighs());
                    return;
                }
            }
        }
    }

    /**
     * Sends a host-time query for setAddress to CommConst.SERVER_PORT rather than hostPort. An
     * IOException is only logged, and no reply is handled in this method.
     */
    private void getHostTime(){
        GetHostTimeModel getHostTime = new GetHostTimeModel(setAddress);
        IxredorSocket socket = IxredorSocket.getInstance();
        try {
            socket.sendMessage(getHostTime, hostIp, CommConst.SERVER_PORT,curHost);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps an equalizer index to its label: 0 normal, 1 pop, 2 soft, 3 classic, 4 jazz, 5 rock.
     * Any other key, such as 7, falls through the switch and returns the initial value, which
     * leaves the label blank.
     */
    private String soundEffect(int key) {
        String value = "";
        switch (key) {
            case 0:// 标准
                value = getString(R.string.music_source_eq_normal);
                break;
            case 1:// 流行
                value = getString(R.string.music_source_eq_pop);
                break;
            case 2:// 柔和
                value = getString(R.string.music_source_eq_soft);
                break;
            case 3:// 古典
                value = getString(R.string.music_source_eq_classic);
                break;
            case 4:// 爵士
                value = getString(R.string.music_source_eq_jazz);
                break;
            case 5:// 摇滚
                value = getString(R.string.music_source_eq_rock);
                break;
        }
        return value;
    }

    private void initView() {
        // MusicEntryReceiver listens for FINISH_ACTIVITY_RECEIVER and reports back through
        // mHandler. The null check prevents a second registration.
        IntentFilter filter = new IntentFilter();
        filter.addAction(Constant.FINISH_ACTIVITY_RECEIVER);
        if (musicEntryReceiver == null) {
            musicEntryReceiver = new MusicEntryReceiver(this, mHandler);
            registerReceiver(musicEntryReceiver, filter);
        }
        leftBtn = (ImageView) findViewById(R.id.left_btn);
        rightBtn = (ImageView) findViewById(R.id.right_btn);
        titlTextView = (TextView) findViewById(R.id.common_header_title);
        powerOnView = (TextView) findViewById(R.id.host_time_set_poweron);
        powerOffView = (TextView) findViewById(R.id.host_time_set_poweroff);
        powerOn1View = (TextView) findViewById(R.id.host_time_set_poweron1);
        powerOff1View = (TextView) findViewById(R.id.host_time_set_poweroff1);
        powerOn2View = (TextView) findViewById(R.id.host_time_set_poweron2);
        powerOff2View = (TextView) findViewById(R.id.host_time_set_poweroff2);
        powerOn3View = (TextView) findViewById(R.id.host_time_set_poweron3);
        powerOff3View = (TextView) findViewById(R.id.host_time_set_poweroff3);
        // Only the M7/JSON path fills the view lists, in row order (first, second, third, fourth).
        // On the legacy path both lists stay empty, so handler's timer loops update nothing.
        if (Utils.isM7Host(hostType)||MusicUtils.userJsonProtocol(curHost)) {
            timerOnViewList.add(powerOnView);
            timerOnViewList.add(powerOn1View);
            timerOnViewList.add(powerOn2View);
            timerOnViewList.add(powerOn3View);
            timerOffViewList.add(powerOffView);
            timerOffViewList.add(powerOff1View);
            timerOffViewList.add(powerOff2View);
            timerOffViewList.add(powerOff3View);
        }
        soundEffectView = (TextView) findViewById(R.id.music_zone_sound_effect);
        titlTextView.setText(getString(R.string.music_zone_play_set));
        rightBtn.setVisibility(View.INVISIBLE);
        leftBtn.setOnClickListener(this);

        volumeSeekBar = (SeekBar) findViewById(R.id.play_seek_bar_volume);
        bassSeekBar = (SeekBar) findViewById(R.id.play_seek_bar_bass);
        highsSeekBar = (SeekBar) findViewById(R.id.play_seek_bar_highs);
        soundEffectLayout = (RelativeLayout) findViewById(R.id.sound_effect_layout);
        poweronLayout = (RelativeLayout) findViewById(R.id.music_zone_set_boottime_layout);
        poweroffLayout = (RelativeLayout) findViewById(R.id.music_zone_set_poweroff_layout);
        poweronLayout.setOnClickListener(this);
        poweroffLayout.setOnClickListener(this);
        poweronLayout2 = (RelativeLayout) findViewById(R.id.music_zone_set_boottime_layout2);
        poweroffLayout2 = (RelativeLayout) findViewById(R.id.music_zone_set_poweroff_layout2);
        lineOn1 = (ImageView) findViewById(R.id.play_set_line_on1);
        lineOff1 = (ImageView) findViewById(R.id.play_set_line_off1);
        poweronLayout2.setOnClickListener(this);
        poweroffLayout2.setOnClickListener(this);
        poweronLayout3 = (RelativeLayout) findViewById(R.id.music_zone_set_boottime_layout3);
        poweroffLayout3 = (RelativeLayout) findViewById(R.id.music_zone_set_poweroff_layout3);
        lineOn2 = (ImageView) findViewById(R.id.play_set_line_on2);
        lineOff2 = (ImageView) findViewById(R.id.play_set_line_off2);
        poweronLayout3.setOnClickListener(this);
        poweroffLayout3.setOnClickListener(this);
        poweronLayout4 = (RelativeLayout) findViewById(R.id.music_zone_set_boottime_layout4);
        poweroffLayout4 = (RelativeLayout) findViewById(R.id.music_zone_set_poweroff_layout4);
        lineOn3 = (ImageView) findViewById(R.id.play_set_line_on3);
        lineOff3 = (ImageView) findViewById(R.id.play_set_line_off3);
        poweronLayout4.setOnClickListener(this);
        poweroffLayout4.setOnClickListener(this);
        // Hosts that are neither M7 nor on the JSON protocol keep only the first power-on/off
        // pair. The three extra pairs and their dividers are removed from layout.
        if (Utils.isM7Host(hostType)  || MusicUtils.userJsonProtocol(curHost) ) {
        }else {
            poweronLayout2.setVisibility(View.GONE);
            poweroffLayout2.setVisibility(View.GONE);
            poweronLayout3.setVisibility(View.GONE);
            poweroffLayout3.setVisibility(View.GONE);
            poweronLayout4.setVisibility(View.GONE);
            poweroffLayout4.setVisibility(View.GONE);
            lineOn1.setVisibility(View.GONE);
            lineOff1.setVisibility(View.GONE);
            lineOn2.setVisibility(View.GONE);
            lineOff2.setVisibility(View.GONE);
            lineOn3.setVisibility(View.GONE);
            lineOff3.setVisibility(View.GONE);
        }
        soundEffectLayout.setOnClickListener(this);
        volumeSeekBar.setProgress(voice);
        volumeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // volumeIsStop turns true on the first touch and is never cleared in this class,
                // so every release after the first drag sends a command.
                if (volumeIsStop) {
                    volumeProgress = seekBar.getProgress();

                    String progress = String.valueOf(volumeProgress);
                    if (progress.length() == 1) {
                        progress = "0" + progress;

                    }
                    // JSON-protocol hosts get the slider value times 8, so progress 5 is sent as
                    // 40. Legacy hosts get the raw progress through ProtocolUtils.
                    if (MusicUtils.userJsonProtocol(curHost)) {
                        CommandUtils.setPlayerVolume(hostIp,hostPort,setAddress,volumeProgress * 8, curHost);
                    }else {
                        ProtocolUtils.sendVolumMsg(hostIp, hostPort, setAddress, volumeProgress, curHost);
                    }
                }

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // The position at the start of the drag is stored under "volume_progress_set".
                // volumeListener reads that key to put the slider back after a timeout.
                volumeIsStop = true;
                volumeProgress = seekBar.getProgress();
                saveProgress(PlayerSetActivity.this, "volume_progress_set", String.valueOf(volumeProgress));
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
            }
        });

        // Listeners are attached after the initial setProgress calls, so setting the starting
        // values sends nothing to the host.
        bassSeekBar.setProgress(bass);
        bassSeekBar.setOnSeekBarChangeListener(bOnSeekBarChangeListener);
        highsSeekBar.setProgress(treble);
        highsSeekBar.setOnSeekBarChangeListener(hOnSeekBarChangeListener);
        // The add button is hidden by default and shown only for M7 hosts. mLl_all_on_off is found
        // and emptied only on the M7/JSON path, which is also the only path that calls
        // addBootTimeLayout.
        mTvAddOnOff = (TextView) findViewById(R.id.tv_add_on_off);
        mTvAddOnOff.setVisibility(View.GONE);
        mTvAddOnOff.setOnClickListener(this);
        if (Utils.isM7Host(hostType) || MusicUtils.userJsonProtocol(curHost)) {
            if (Utils.isM7Host(hostType) ) {
                mTvAddOnOff.setVisibility(View.VISIBLE);
            }
            mLl_all_on_off = (LinearLayout) findViewById(R.id.ll_all_on_off);
            mLl_all_on_off.removeAllViews();
        }
    }

    @Override
    public void onClick(View v) {
        // Every timer row opens BootTimeActivity with status 0 for power-on or 1 for power-off,
        // using request code 0 so onActivityResult runs on return. Row n (counting from 1) passes
        // timerOnList or timerOffList entry n-1 as "timer" only when that list has more than n-1
        // entries. Otherwise the screen opens without a timer.
        switch (v.getId()) {
            case R.id.left_btn:
                finish();
                break;
            case R.id.music_zone_set_boottime_layout:
                Intent mIntent = new Intent(this, BootTimeActivity.class);
                mIntent.putExtra("status", 0);
                mIntent.putExtra("setAddress", setAddress);
                mIntent.putExtra("host",curHost);
                mIntent.putExtra("musiczoneName", musiczoneName);
                // On the first power-on row, the timer and channel id are attached only for M7
                // hosts.
                if (Utils.isM7Host(hostType)) {
                    Bundle bundle = new Bundle();
                    if (timerOnList.size() > 0) {
                        bundle.putParcelable("timer",timerOnList.get(0));
                        mIntent.putExtras(bundle);
                    }
                    mIntent.putExtra("channelId", channelId);
                }
                startActivityForResult(mIntent,0);
                break;
            case R.id.music_zone_set_boottime_layout2:
                mIntent = new Intent(this, BootTimeActivity.class);
                mIntent.putExtra("status", 0);
                mIntent.putExtra("setAddress", setAddress);
                mIntent.putExtra("musiczoneName", musiczoneName);
                // Rows 2 to 4 of power-on always attach the channel id and any existing timer.
                // Rows 2 to 4 of power-off do so only for M7 hosts.
                Bundle bundle = new Bundle();
                if (timerOnList.size() > 1) {
                    bundle.putParcelable("timer",timerOnList.get(1));
                    mIntent.putExtras(bundle);
                }
                mIntent.putExtra("channelId", channelId);
                mIntent.putExtra("host",curHost);
                startActivityForResult(mIntent, 0);
                break;
            case R.id.music_zone_set_boottime_layout3:
                mIntent = new Intent(this, BootTimeActivity.class);
                mIntent.putExtra("status", 0);
                mIntent.putExtra("setAddress", setAddress);
                mIntent.putExtra("musiczoneName", musiczoneName);
                bundle = new Bundle();
                if (timerOnList.size() > 2) {
                    bundle.putParcelable("timer",timerOnList.get(2));
                    mIntent.putExtras(bundle);
                }
                mIntent.putExtra("channelId", channelId);
                mIntent.putExtra("host",curHost);
                startActivityForResult(mIntent,0);
                break;
            case R.id.music_zone_set_boottime_layout4:
                mIntent = new Intent(this, BootTimeActivity.class);
                mIntent.putExtra("status", 0);
                mIntent.putExtra("setAddress", setAddress);
                mIntent.putExtra("musiczoneName", musiczoneName);
                bundle = new Bundle();
                if (timerOnList.size() > 3) {
                    bundle.putParcelable("timer",timerOnList.get(3));
                    mIntent.putExtras(bundle);
                }
                mIntent.putExtra("host",curHost);
                mIntent.putExtra("channelId", channelId);
                startActivityForResult(mIntent,0);
                break;
            case R.id.music_zone_set_poweroff_layout:
                mIntent = new Intent(this, BootTimeActivity.class);
                mIntent.putExtra("status", 1);
                mIntent.putExtra("musiczoneName", musiczoneName);
                mIntent.putExtra("setAddress", setAddress);
                mIntent.putExtra("host",curHost);
                if (Utils.isM7Host(hostType)) {
                    bundle = new Bundle();
                    if (timerOffList.size() > 0) {
                        bundle.putParcelable("timer",timerOffList.get(0));
                        mIntent.putExtras(bundle);
                    }
                    mIntent.putExtra("channelId", channelId);
                }
                startActivityForResult(mIntent,0);
                break;
            case R.id.music_zone_set_poweroff_layout2:
                mIntent = new Intent(this, BootTimeActivity.class);
                mIntent.putExtra("status", 1);
                mIntent.putExtra("musiczoneName", musiczoneName);
                mIntent.putExtra("setAddress", setAddress);
                mIntent.putExtra("host",curHost);
                bundle = new Bundle();
                if (Utils.isM7Host(hostType)) {
                    if (timerOffList.size() > 1) {
                        bundle.putParcelable("timer",timerOffList.get(1));
                        mIntent.putExtras(bundle);
                    }
                    mIntent.putExtra("channelId", channelId);
                }
                startActivityForResult(mIntent,0);
                break;
            case R.id.music_zone_set_poweroff_layout3:
                mIntent = new Intent(this, BootTimeActivity.class);
                mIntent.putExtra("status", 1);
                mIntent.putExtra("musiczoneName", musiczoneName);
                mIntent.putExtra("setAddress", setAddress);
                mIntent.putExtra("host",curHost);
                bundle = new Bundle();
                if (Utils.isM7Host(hostType)) {
                    if (timerOffList.size() > 2) {
                        bundle.putParcelable("timer",timerOffList.get(2));
                        mIntent.putExtras(bundle);
                    }
                    mIntent.putExtra("channelId", channelId);
                }
                startActivityForResult(mIntent,0);
                break;
            case R.id.music_zone_set_poweroff_layout4:
                mIntent = new Intent(this, BootTimeActivity.class);
                mIntent.putExtra("musiczoneName", musiczoneName);
                mIntent.putExtra("status", 1);
                mIntent.putExtra("setAddress", setAddress);
                mIntent.putExtra("host",curHost);
                bundle = new Bundle();
                if (Utils.isM7Host(hostType)) {
                    if (timerOffList.size() > 3) {
                        bundle.putParcelable("timer",timerOffList.get(3));
                        mIntent.putExtras(bundle);
                    }
                    mIntent.putExtra("channelId", channelId);
                }
                startActivityForResult(mIntent,0);
                break;
            case R.id.sound_effect_layout:
                Intent intent = new Intent(this, SoundEffectSetActivity.class);
                // The current label text is sent, not the numeric index.
                intent.putExtra("soundEffect", soundEffectView.getText());
                intent.putExtra("host",curHost);
                intent.putExtra("address", setAddress);
                startActivity(intent);
                break;
            case R.id.tv_add_on_off:
                // Opens BootTimeActivity in power-on mode with no timer, so the child screen
                // starts a new entry.
                mIntent = new Intent(this, BootTimeActivity.class);
                mIntent.putExtra("status", 0);
                mIntent.putExtra("setAddress", setAddress);
                mIntent.putExtra("host",curHost);
                mIntent.putExtra("musiczoneName", musiczoneName);
                startActivityForResult(mIntent, 0);
                break;
            case R.id.tv_add_timer_play:
                // Opens TimerPlayActivity with request code 1 and no "timer" extra, unlike an item
                // click, which edits an existing entry.
                mIntent = new Intent(this, TimerPlayActivity.class);
                mIntent.putExtra("setAddress", setAddress);
                mIntent.putExtra("host",curHost);
                mIntent.putExtra("musiczoneName", musiczoneName);
                startActivityForResult(mIntent, 1);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // On the legacy path, the first row and sliders are reloaded from the application cache
        // when any child screen returns. onResume, which follows, also re-queries the host.
        if(!Utils.isM7Host(hostType)&& !MusicUtils.userJsonProtocol(curHost)) {
            initData();
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Bass slider listener. The first touch arms bassIsStop and saves the starting position under
     * "bass_progress_set". Each release sends the final value.
     */
    SeekBar.OnSeekBarChangeListener bOnSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            if (bassIsStop) {
                bassProgress = seekBar.getProgress();
                // Legacy hosts receive the value as a two-character string with id 0x03, so 7
                // becomes "07" and 12 stays "12". JSON-protocol hosts receive the integer through
                // setPlayerBass.
                String progress = String.valueOf(bassProgress);
                if (progress.length() == 1) {
                    progress = "0" + progress;
                }
                if (MusicUtils.userJsonProtocol(curHost)) {
                    CommandUtils.setPlayerBass(hostIp,hostPort,setAddress,bassProgress, curHost);
                }else {
                    sendHighsBassMsg(progress, 0x03);
                }

            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            bassIsStop = true;
            bassProgress = seekBar.getProgress();
            saveProgress(PlayerSetActivity.this, "bass_progress_set", String.valueOf(bassProgress));
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress,
                                      boolean fromUser) {
        }
    };

    /**
     * Treble slider listener, built like the bass one. It saves under "highs_progress_set" and
     * sends with id 0x04 on the legacy path or setPlayerTreb on the JSON path.
     */
    SeekBar.OnSeekBarChangeListener hOnSeekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            if (highsIsStop) {
                highsProgress = seekBar.getProgress();
                String progress = String.valueOf(highsProgress);
                if (progress.length() == 1) {
                    progress = "0" + progress;
                }
                if (MusicUtils.userJsonProtocol(curHost)) {
                    CommandUtils.setPlayerTreb( hostIp,hostPort,setAddress,highsProgress, curHost);
                }else {
                    sendHighsBassMsg(progress, 0x04);
                }

            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            highsIsStop = true;
            highsProgress = seekBar.getProgress();
            saveProgress(PlayerSetActivity.this, "highs_progress_set", String.valueOf(highsProgress));
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress,
                                      boolean fromUser) {

        }
    };
    /**
     * Set on the first drag of each slider and not cleared afterward. Until then, a release does
     * not send anything.
     */
    private boolean volumeIsStop = false;

    private boolean bassIsStop = false;

    private boolean highsIsStop = false;

    /**
     * Sends a HighbassModel query built only from setAddress and id, with no timeout listener.
     * onResume calls it with ids 0 and 1 on the legacy path. Unknown-host and I/O errors are only
     * logged.
     */
    private void getHigtsBassState(int id) {
        socket = IxredorSocket.getInstance().getSocket();
        HighbassModel highbassModel = new HighbassModel(setAddress, id);
        try {
            IxredorTimeTask timeTask = new IxredorTimeTask(socket, hostIp, hostPort, null);
            timeTask.sendMessage(highbassModel.getTranMessage(), curHost);
        } catch (UnknownHostException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Sends a bass (id 0x03) or treble (id 0x04) value as a zero-padded string. The
     * IxredorTimeTask gets no listener, so a timeout does not restore the slider.
     */
    private void sendHighsBassMsg(String volume, int id) {
        socket = IxredorSocket.getInstance().getSocket();
        HighbassModel highbassModel = new HighbassModel(setAddress, id, volume);
        try {
            IxredorTimeTask timeTask = new IxredorTimeTask(socket, hostIp, hostPort, null);
            timeTask.sendMessage(highbassModel.getTranMessage(), curHost);
        } catch (UnknownHostException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Same message as sendHighsBassMsg, but highsBassListener is attached, so a timeout puts the
     * slider back to the position saved at drag start.
     */
    private void sendHighsBassMsg1(String volume, int id) {
        socket = IxredorSocket.getInstance().getSocket();
        HighbassModel highbassModel = new HighbassModel(setAddress, id, volume);
        try {
            IxredorTimeTask timeTask = new IxredorTimeTask(socket, hostIp, hostPort, null);
            timeTask.setListener(highsBassListener);
            timeTask.sendMessage(highbassModel.getTranMessage(), curHost);
        } catch (UnknownHostException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Receives every action registered in onCreate and hands each payload to handler as a Message,
     * so all view updates go through handler.handleMessage.
     */
    private class MusicZoneSetReceiver extends BroadcastReceiver {
        private Context mContext;

        private MusicZoneSetReceiver(Context context) {
            mContext = context;
        }


        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Constant.MUSIC_PLAY_SET_RECEIVER.equals(action)) {
                Bundle bundle = intent.getExtras();
                MusicZoneInfo info = bundle.getParcelable("info");
                if (bundle.containsKey("uuid")) {
                    String uuid = bundle.getString("uuid");
                    // When a "uuid" extra is present, its first two characters are dropped before
                    // it is stored as the zone number. The string must therefore have at least two
                    // characters.
                    info.setNo(uuid.substring(2));
                }
                Message msg = handler.obtainMessage(UPDATE_MUSIC_SET);
                msg.obj = info;
                handler.sendMessage(msg);
            } else if (Constant.MUSIC_PLAY_SET_BASS_TREBLE_RECEIVER.equals(action)) {
                Bundle bundle = intent.getExtras();
                MusicZoneInfo info = bundle.getParcelable("info");
                if (bundle.containsKey("uuid")) {
                    String uuid = bundle.getString("uuid");
                    info.setNo(uuid.substring(2));
                }
                Message msg = handler.obtainMessage(UPDATE_BASS_TREBLE_SET);
                msg.obj = info;
                handler.sendMessage(msg);
            } else if (Constant.CHANNELBOOTTIME_RECEIVER.equals(action)) {
                // Boot-time broadcasts skip the uuid step, and handler filters them by channel.
                MusicZoneInfo info = intent.getExtras().getParcelable("info");
                Message msg = handler.obtainMessage(UPDATE_TIME_SET);
                msg.obj = info;
                handler.sendMessage(msg);
            } else if (Constant.WIFI_SET_RECEIVER.equals(action)) {
                Bundle bundle = intent.getExtras();
                // only data from the current host is handled
                if (bundle != null && bundle.containsKey("Ip") && hostIp.equals(bundle.getString("Ip"))
                        && bundle.containsKey("wifiApList")) {
                    String wifiApList = bundle.getString("wifiApList");
                    try {
                        // The raw reply is wrapped as a JSON object with "msg", "Ip", an optional
                        // decimal "ChannelId" and "uuid". handler later reads these fields back.
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("msg", wifiApList);
                        if (bundle.containsKey("Ip")) {
                            jsonObject.put("Ip", bundle.getString("Ip"));
                        }
                        // A ChannelId containing f or F drops the whole broadcast before anything
                        // is posted.
                        if (bundle.containsKey("ChannelId") && (bundle.getString("ChannelId").contains("f") || bundle.getString("ChannelId").contains("F"))) {
                            return;
                        }
                        if (bundle.containsKey("ChannelId") && !bundle.getString("ChannelId").contains("f")
                                && !bundle.getString("ChannelId").contains("F")) {
                            // ChannelId arrives as hex and is stored as decimal, so "0A" becomes
                            // 10. Without a ChannelId extra the key is absent, and handler
                            // compares channelId with -1 instead.
                            int channelId = Integer.parseInt(bundle.getString("ChannelId"), 16);
                            jsonObject.put("ChannelId", channelId);
                        }
                        if (bundle.containsKey("uuid")) {
                            jsonObject.put("uuid", bundle.getString("uuid"));
                        }
                        // If a JSONException happens partway through, the unwrapped reply string
                        // is posted instead of the wrapper.
                        wifiApList = jsonObject.toString();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    Message msg = handler.obtainMessage(ACTION_WIFI_APLIST);
                    msg.obj = wifiApList;
                    handler.sendMessage(msg);
                }

            }
        }
    }
    /**
     * Applies host replies to the views. Every case reads the MusicZoneInfo or String that
     * MusicZoneSetReceiver put into msg.obj.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case UPDATE_MUSIC_SET:
                    MusicZoneInfo info = (MusicZoneInfo) msg.obj;
                    if (info != null) {
                        eqValue = info.getEq();
                        // getFrom() selects which fields the report carries. From 4 closes the
                        // screen when the zone reports powered off, then still falls into the 6
                        // branch. From 5 also saves the volume. From 3 updates only bass, or
                        // treble if bass is -1.
                        switch (info.getFrom()) {
                            case 4:
                                if (info.getIsPowerOn() == 0) {
                                    finish();
                                }
                                // falls through to refresh volume and eq
                            case 6:
                                volumeSeekBar.setProgress(info.getVolume());
                                // An eq that cannot be parsed is logged and shows index 0.
                                int eq = 0;
                                try {
                                    eq = Integer.valueOf(info.getEq());
                                } catch (Exception e) {
                                    Log.d(TAG, "Eq err: " + e.toString());
                                }
                                soundEffectView.setText(soundEffect(eq));
                                break;
                            case 5:
                                if (info.getEq() != null) {
                                    soundEffectView.setText(soundEffect(Integer.valueOf(info.getEq())));
                                }
                                volumeSeekBar.setProgress(info.getVolume());
                                saveProgress(PlayerSetActivity.this, "volume_progress_set", String.valueOf(info.getVolume()));
                                break;
                            case 3:
                                if (info.getBass() != -1) {
                                    bassSeekBar.setProgress(info.getBass());
                                    saveProgress(PlayerSetActivity.this, "bass_progress_set", String.valueOf(info.getBass()));
                                } else if (info.getHighs() != -1) {
                                    highsSeekBar.setProgress(info.getHighs());
                                    saveProgress(PlayerSetActivity.this, "highs_progress_set", String.valueOf(info.getHighs()));
                                }
                                break;
                        }
                    }
                    break;
                case UPDATE_TIME_SET:
                    MusicZoneInfo info1 = (MusicZoneInfo) msg.obj;

                    // Boot-time reports for other channels are ignored. The shown times use the
                    // same sentinel rules as initData.
                    if (info1 != null && Integer.valueOf(info1.getChannelId()) == channelId) {
                        if (info1 != null) {
                            if (info1.getPowerOffTime() != null) {
                                if (info1.getPowerOffTime().equals("88:08") || info1.getPowerOffTime().equals("88:88") || info1.getPowerOffTime().equals("40:40") || info1.getPowerOffTime().equals("136:136")) {
                                    powerOffView.setText(getString(R.string.boottime_no_start));
                                } else {
                                    powerOffView.setText(info1.getPowerOffTime());
                                }
                            } else {
                                powerOffView.setText(getString(R.string.boottime_no_start));
                            }
                            if (info1.getPowerOnTime() != null) {
                                if (info1.getPowerOnTime().equals("88:08") || info1.getPowerOnTime().equals("88:88") || info1.getPowerOnTime().equals("40:40") || info1.getPowerOnTime().equals("136:136")) {
                                    powerOnView.setText(getString(R.string.boottime_no_start));
                                } else {
                                    powerOnView.setText(info1.getPowerOnTime());
                                }
                            } else {
                                powerOnView.setText(getString(R.string.boottime_no_start));
                            }
                        } else {
                            powerOnView.setText(getString(R.string.boottime_no_start));
                            powerOffView.setText(getString(R.string.boottime_no_start));
                        }
                    }
                    break;
                case UPDATE_BASS_TREBLE_SET:
                    MusicZoneInfo info2 = (MusicZoneInfo) msg.obj;
                    if (info2 != null) {
                        // -1 marks a band the report does not carry, so that slider keeps its
                        // position. The stored bass or treble is updated along with the slider.
                        if (info2.getBass() != -1) {
                            bass = info2.getBass();
                            bassSeekBar.setProgress(bass);
                        }
                        if (info2.getHighs() != -1) {
                            treble = info2.getHighs();
                            highsSeekBar.setProgress(treble);
                        }
                    }
                    break;
                case ACTION_WIFI_APLIST:

                    // Unwraps the JSON made by MusicZoneSetReceiver. Ip and ChannelId are read
                    // only if their names appear in the text. "msg" has its first 8 and last 2
                    // characters cut, so a 20-character msg keeps characters 8 to 17.
                    String wifiRecvData = (String) msg.obj;
                    String backIp = null;

                    int backChannelId = -1;
                    try {
                        JSONObject json = new JSONObject(wifiRecvData);

                        if (wifiRecvData != null && wifiRecvData.contains("Ip")) {
                            backIp = json.getString("Ip");
                        }
                        if (wifiRecvData != null && wifiRecvData.contains("ChannelId")) {
                            backChannelId = json.getInt("ChannelId");
                        }
                        if (wifiRecvData.contains("msg")) {
                            wifiRecvData = json.getString("msg");
                            wifiRecvData = wifiRecvData.substring(8, wifiRecvData.length() - 2);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The remaining hex text is uppercased, turned into bytes and decoded as
                    // UTF-8, which gives the host's JSON reply.
                    wifiRecvData = wifiRecvData.toUpperCase();
                    byte[] byteArrays = StringUtils.hexStringToByte(wifiRecvData);
                    try {
                        wifiRecvData = new String(byteArrays, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    // A reply is used only when its Ip equals hostIp (ignoring case) and its
                    // decoded channel equals channelId. A missing ChannelId leaves backChannelId
                    // at -1, so such replies fail the check.
                    if (backIp != null && backIp.equalsIgnoreCase(hostIp) && backChannelId == channelId && wifiRecvData != null) {
                        Log.i(TAG, "wifirecvdata: " + wifiRecvData);
                        // Replies are sorted by substring in a fixed order: timer.list first, then
                        // eq, bass and treble, then timer.del. A reply containing more than one
                        // name is handled by the first branch it matches.
                        if (wifiRecvData.contains("timer.list")) {
                            try {
                                JSONObject jsonObject = new JSONObject(wifiRecvData);
                                // The three lists are cleared before the nodes are read, so each
                                // timer.list reply replaces everything shown.
                                timerOnList.clear();
                                timerOffList.clear();
                                mTimerBeans.clear();
                                JSONObject arg = jsonObject.optJSONObject("arg");
                                if (arg != null) {
                                    JSONArray nodeList = arg.optJSONArray("nodeList");
                                    if (nodeList != null) {
                                        for (int i = 0; i < nodeList.length(); i++) {
                                            JSONObject jo = nodeList.getJSONObject(i);
                                            Y4TimerObject ob = new Y4TimerObject();
                                            ob.setId(jo.getInt("id"));
                                            ob.setType(jo.getInt("type"));
                                            ob.setTime(jo.getString("time"));
                                            if (jo.getBoolean("enable")) {
                                                ob.setEnable(1);
                                            } else {
                                                ob.setEnable(0);
                                            }
                                            // Type 1 goes to the power-on list and type 2 to the
                                            // power-off list. Type 0 becomes a TimerBean for the
                                            // timed-play list, and other types are skipped. The
                                            // boolean enable is stored as 1 or 0.
                                            if (jo.getInt("type") == 0x01) {
                                                timerOnList.add(ob);
                                            } else if (jo.getInt("type") == 0x02) {
                                                timerOffList.add(ob);
                                            } else if (jo.getInt("type") == 0x00) {
                                                //闹钟数据
                                                try {
                                                    TimerBean timerBean = new TimerBean();
                                                    timerBean.setId(jo.optInt("id"));
                                                    timerBean.setName(jo.optString("name"));
                                                    timerBean.setSource(jo.optInt("source"));
                                                    timerBean.setType(0);
                                                    timerBean.setTime(jo.optString("time"));
                                                    timerBean.setEnable(jo.optBoolean("enable"));
                                                    timerBean.setCircleDay(jo.optInt("circleDay"));
                                                    timerBean.setDate(jo.optString("date"));
                                                    timerBean.setRunTime(jo.optInt("runTime"));
                                                    timerBean.setVolume(jo.optInt("volume"));
                                                    TimerBean.Media media = new TimerBean.Media();
                                                    TimerBean.Album album = new TimerBean.Album();
                                                    if (jo.optJSONObject("media") != null) {
                                                        media.setName(jo.optJSONObject("media").optString("name"));
                                                    }
                                                    if (jo.optJSONObject("album") != null) {
                                                        album.setId(jo.optJSONObject("album").optInt("id"));
                                                    }
                                                    timerBean.setAlbum(album);
                                                    timerBean.setMedia(media);

                                                    mTimerBeans.add(timerBean);
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        }
                                        // View i shows timer i, or "not started" when there is no
                                        // timer i or it is disabled. With two power-on timers and
                                        // four views, views 2 and 3 show "not started". An enabled
                                        // time keeps its first five characters, so "07:30:00"
                                        // shows as "07:30".
                                        for (int i = 0; i < timerOnViewList.size(); i++) {
                                            if (i >= timerOnList.size()) {
                                                timerOnViewList.get(i).setText(R.string.music_zone_set_no_start);
                                            } else {
                                                if (timerOnList.get(i).getEnable() == 0) {
                                                    timerOnViewList.get(i).setText(R.string.music_zone_set_no_start);
                                                } else {
                                                    timerOnViewList.get(i).setText(timerOnList.get(i).getTime().substring(0, 5));
                                                }
                                            }

                                        }
                                        for (int i = 0; i < timerOffViewList.size(); i++) {
                                            if (i >= timerOffList.size()) {
                                                timerOffViewList.get(i).setText(R.string.music_zone_set_no_start);
                                            } else {
                                                if (timerOffList.get(i).getEnable() == 0) {
                                                    timerOffViewList.get(i).setText(R.string.music_zone_set_no_start);
                                                } else {
                                                    timerOffViewList.get(i).setText(timerOffList.get(i).getTime().substring(0, 5));
                                                }
                                            }

                                        }

                                        // Runs only when nodeList is present. A reply without arg
                                        // or nodeList still clears the lists but does not refresh
                                        // any view.
                                        if (mTimerPlayAdapter != null) {
                                            mTimerPlayAdapter.notifyDataSetChanged();
                                        }

                                        // The dynamic rows in mLl_all_on_off are rebuilt from the
                                        // new lists. This view only exists on this path.
                                        if (Utils.isM7Host(hostType) || MusicUtils.userJsonProtocol(curHost)) {
                                            addBootTimeLayout();
                                        }
                                    }
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else if (wifiRecvData.contains("player.eq") || wifiRecvData.contains("player.setEq")) {
                            try {
                                JSONObject jsonObject = new JSONObject(wifiRecvData);
                                // A missing "arg" object throws inside the optInt chain and is
                                // caught by the general catch, leaving the label unchanged. A
                                // missing "eq" shows index 0.
                                int eq = jsonObject.optJSONObject("arg").optInt("eq", 0);
                                soundEffectView.setText(soundEffect(eq));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        } else if (wifiRecvData.contains("player.bass") || wifiRecvData.contains("player.setBass")) {
                            try {
                                JSONObject jsonObject = new JSONObject(wifiRecvData);
                                // The reported bass sets both bassProgress and the slider. A
                                // missing value defaults to 0.
                                int bass = jsonObject.optJSONObject("arg").optInt("bass", 0);
                                bassProgress = bass;
                                bassSeekBar.setProgress(bassProgress);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        } else if (wifiRecvData.contains("player.treb") || wifiRecvData.contains("player.setTreb")) {
                            try {
                                JSONObject jsonObject = new JSONObject(wifiRecvData);
                                // The reported treble sets both highsProgress and the slider. A
                                // missing value defaults to 0.
                                int treb = jsonObject.optJSONObject("arg").optInt("treb", 0);
                                highsProgress = treb;
                                highsSeekBar.setProgress(highsProgress);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else if (wifiRecvData.contains("timer.del")) {
                            // After a deletion, the timer list is requested again with the same
                            // arguments onResume uses, and that reply refreshes both timer views.
                            CommandUtils.getPowerOnAndOffList(channelId, 0,10,hostIp,hostPort,setAddress,curHost);
                        }
                    }
                    break;
            }
        }
    };
    /**
     * Rebuilds the dynamic timer rows: all power-on timers first, then all power-off timers.
     * mLl_all_on_off must already be set, which initView does only on the M7/JSON path.
     */
    private void addBootTimeLayout() {
        mLl_all_on_off.removeAllViews();
        for (Y4TimerObject y4TimerObject :
                timerOnList) {
            addBootTimeOffOn(y4TimerObject, 0);
        }
        for (Y4TimerObject y4TimerObject :
                timerOffList) {
            addBootTimeOffOn(y4TimerObject, 1);
        }

    }

    /**
     * @param y4TimerObject
     * @param bootType  0是开机 1是关机
     */
    private void addBootTimeOffOn(final Y4TimerObject y4TimerObject, final int bootType) {
        // One row is inflated per timer without a parent and appended to mLl_all_on_off. bootType
        // 1 gives the power-off label and anything else gives power-on. The row's time uses the
        // same five-character rule as handler.
        View view = LayoutInflater.from(this).inflate(R.layout.time_boot_item, null);
        TextView tvBootTimeName = (TextView) view.findViewById(R.id.tv_boot_time_name);
        TextView tvBootTimeTime = (TextView) view.findViewById(R.id.tv_boot_time_time);
        if (bootType == 1) {
            tvBootTimeName.setText("定时关机");
        } else {
            tvBootTimeName.setText("定时开机");
        }
        if (y4TimerObject.getEnable() == 0) {
            tvBootTimeTime.setText(R.string.music_zone_set_no_start);
        } else {
            tvBootTimeTime.setText(y4TimerObject.getTime().substring(0, 5));
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row's own timer and bootType are passed, so BootTimeActivity edits exactly
                // that entry. Request code 0 makes onActivityResult run on return.
                Intent mIntent = new Intent(PlayerSetActivity.this, BootTimeActivity.class);
                mIntent.putExtra("status", bootType);
                mIntent.putExtra("setAddress", setAddress);
                mIntent.putExtra("musiczoneName", musiczoneName);
                Bundle bundle = new Bundle();
                bundle.putParcelable("timer",y4TimerObject);
                mIntent.putExtras(bundle);
                mIntent.putExtra("host", curHost);
                mIntent.putExtra("channelId", channelId);
                startActivityForResult(mIntent, 0);
            }
        });
        mLl_all_on_off.addView(view);
    }

    @Override
    protected void onDestroy() {
        // Both receivers registered during onCreate and initView are unregistered here. Each is
        // non-null only if its registration ran.
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
        if (musicEntryReceiver != null) {
            unregisterReceiver(musicEntryReceiver);
        }
        super.onDestroy();
    }
    @Override
    protected void onResume() {
        // When the application-wide status flag is set, a host search is started and the screen is
        // closed. The code below still runs for this call.
        if (IxredorApplication.status) {
            ((IxredorApplication) getApplication()).getSearchHost();
            finish();
        }
        try {
            // The UI thread pauses for 100 ms before the host is queried.
            Thread.sleep(100);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // The legacy path reloads the cached zone values and queries both sliders (ids 0 and 1).
        // Other hosts request the timer list, whose reply fills the timer views.
        if(!Utils.isM7Host(hostType)&& !MusicUtils.userJsonProtocol(curHost)) {
            initData();
        }

        if(!Utils.isM7Host(hostType)&&!MusicUtils.userJsonProtocol(curHost)) {
            getHigtsBassState(0);
            getHigtsBassState(1);
        } else {
            CommandUtils.getPowerOnAndOffList(channelId, 0, 10, hostIp, hostPort, setAddress, curHost);
        }

        super.onResume();
    }


    /**
     * Saves a slider position as text in the private "volume_progress" preferences. commit()
     * writes synchronously before returning.
     */
    public static void saveProgress(Context mContext, String key, String value) {
        SharedPreferences sp = mContext.getSharedPreferences("volume_progress", 0);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * Returns null for a key never saved. Integer.valueOf in the timeout listeners needs a key
     * saved by an earlier onStartTrackingTouch or handler update.
     */
    public static String getProgress(Context mContext, String key) {
        SharedPreferences sp = mContext.getSharedPreferences("volume_progress", 0);
        String volumeProgress = sp.getString(key, null);
        return volumeProgress;
    }

    /**
     * On a send timeout, the volume slider returns to the position saved at the start of the last
     * drag.
     */
    IxredorTimeTask.MyTimeoutListener volumeListener = new IxredorTimeTask.MyTimeoutListener() {

        @Override
        public void timeout(String msgHead, DatagramPacket sendpackage, String address) {
            volumeProgress = Integer.valueOf(getProgress(PlayerSetActivity.this, "volume_progress_set"));
            volumeSeekBar.setProgress(volumeProgress);

        }
    };
    /**
     * The first byte of the sent packet, as two hex characters, picks the slider. "03", the id
     * used for bass, restores bass, and anything else restores treble from its saved key.
     */
    IxredorTimeTask.MyTimeoutListener highsBassListener = new IxredorTimeTask.MyTimeoutListener() {

        @Override
        public void timeout(String msgHead, DatagramPacket sendpackage, String address) {
            if ("03".equalsIgnoreCase(StringUtils.toHexString1(sendpackage.getData()).substring(0, 2))) {
                bassProgress = Integer.valueOf(getProgress(PlayerSetActivity.this, "bass_progress_set"));
                bassSeekBar.setProgress(bassProgress);
            } else {
                highsProgress = Integer.valueOf(getProgress(PlayerSetActivity.this, "highs_progress_set"));
                highsSeekBar.setProgress(highsProgress);
            }


        }
    };
}
