/*
 * Lets the user pick one of six equalizer presets for the current host and sends the choice to it.
 * The preset name passed in the intent is mapped to an index from 0 to 5. That index decides which
 * option text is drawn in the main color. Each tap highlights its option at once, stores its index
 * in eq and sends it: as a JSON command when MusicUtils.userJsonProtocol accepts the host, and as
 * an EQModel datagram otherwise. The target host is the entry in the application's host list whose
 * number matches the application's current number. The screen closes from the back button, from a
 * handler message, or on resume when IxredorApplication.status is set.
 */
package cn.ixredor.jsb;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ixredor.jsb.common.CommConst;
import cn.ixredor.jsb.common.CommandUtils;
import cn.ixredor.jsb.common.MusicEntryReceiver;
import cn.ixredor.jsb.common.ToastUtils;
import cn.ixredor.jsb.mode.EQModel;
import cn.ixredor.jsb.network.Constant;
import cn.ixredor.jsb.network.SearchHostInfo;
import cn.ixredor.jsb.network.IxredorSocket;
import cn.ixredor.jsb.network.IxredorTimeTask;
import cn.ixredor.jsb.util.musiczone.MusicUtils;
import cn.ixredor.jsb.weight.BaseActivity2;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.util.ArrayList;

/**
 * 音效设置
 */
public class SoundEffectSetActivity extends BaseActivity2 implements View.OnClickListener {
    private static final String TAG = "SoundEffectSetActivity"; //定义TAG值

    private ImageView leftBtn; //返回按钮
    private ImageView rightBtn; //右侧按钮（隐藏）
    private TextView headerTitle; //标题
    private RelativeLayout normalLayout; //"普通"选项布局
    private TextView normalImageview; //普通选项按钮
    private RelativeLayout popLayout; //"流行"选项布局
    private TextView popView; //流行选项按钮
    private RelativeLayout classicLayout; //"经典"选项布局
    private TextView classicView; //经典选项按钮
    private RelativeLayout rockLayout; //"摇滚"选项布局
    private TextView rockView; //摇滚选项按钮
    private RelativeLayout softLayout; //"轻柔"选项布局
    private TextView softView; //轻柔选项按钮
    private RelativeLayout jazzLayout; //"爵士"选项布局
    private TextView jazzView; //爵士选项按钮

    /**
     * Index of the preset shown as selected, numbered as in onClick: 0 normal, 1 pop, 2 soft, 3
     * classic, 4 jazz, 5 rock. selectSoundEffect redraws from it, so a failed legacy send falls
     * back to this value.
     */
    private int position; //音效设置选项的位置

    private int channelNum = 0; //声音通道
    /**
     * Integer code of the last tapped preset, with the same numbering as position. The JSON path
     * sends this field, while the legacy path sends the matching two-digit string passed into
     * sendSoundEffectSetMsg.
     */
    private int eq = 0; //音效值

    private String no; //当前主机编号

    private ArrayList<SearchHostInfo> hostList; //服务器列表
    private SearchHostInfo curHost;
    /**
     * Target address sent with every preset change. It comes from the intent extra and is "00"
     * when the extra is absent.
     */
    private String address;
    private DatagramSocket socket;
    private IxredorTimeTask timeTask;
    private MusicEntryReceiver musicEntryReceiver;
    private final int ACTION_HOST = 11;
    private int iphoneId; //IPhoneID
    private String hostIp;

    /**
     * Closes the screen when an ACTION_HOST message carries a non-null string; other message codes
     * are ignored. It is handed to the MusicEntryReceiver registered in onCreate.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case ACTION_HOST:
                    String host = (String) msg.obj;
                    if (host != null) finish();
                    break;
            }
        }
    };

    /**
     * onCreate
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sound_effect_set);

        Intent intent = getIntent();
        // getExtras() must be non-null here, so this screen has to be started with extras.
        String soundEffect = intent.getExtras().getString("soundEffect");
        address = intent.getExtras().getString("address", "00");

        // Must run before initView, which calls selectSoundEffect and so reads position to
        // highlight the starting option.
        getSoundEffectPostion(soundEffect);
        initView();
        // Host lookup can follow the views because nothing in initView reads curHost or hostIp,
        // and no send happens before a tap.
        initData();

        IntentFilter filter = new IntentFilter();
        filter.addAction(Constant.FINISH_ACTIVITY_RECEIVER);
        // The null check keeps a single registration per instance, and onDestroy unregisters that
        // same receiver.
        if (musicEntryReceiver == null) {
            musicEntryReceiver = new MusicEntryReceiver(SoundEffectSetActivity.this, mHandler);
            registerReceiver(musicEntryReceiver, filter);
        }
    }

    /**
     * onDestroy
     */
    protected void onDestroy() {
        if (musicEntryReceiver != null) unregisterReceiver(musicEntryReceiver);
        super.onDestroy();
    }

    /**
     * 获取位置
     *
     * @param soundEffect
     */
    private void getSoundEffectPostion(String soundEffect) {
        // Matching ignores case. A value equal to none of the six strings, including null, leaves
        // position at its default 0, so Normal is highlighted. Example: a string equal to
        // music_source_eq_jazz gives 4.
        if (getString(R.string.music_source_eq_normal).equalsIgnoreCase(soundEffect)) {//普通
            position = 0;
        } else if (getString(R.string.music_source_eq_pop).equalsIgnoreCase(soundEffect)) {//流行
            position = 1;
        } else if (getString(R.string.music_source_eq_soft).equalsIgnoreCase(soundEffect)) {//轻柔
            position = 2;
        } else if (getString(R.string.music_source_eq_classic).equalsIgnoreCase(soundEffect)) {//经典
            position = 3;
        } else if (getString(R.string.music_source_eq_jazz).equalsIgnoreCase(soundEffect)) {//爵士
            position = 4;
        } else if (getString(R.string.music_source_eq_rock).equalsIgnoreCase(soundEffect)) {//摇滚
            position = 5;
        }
    }

    /**
     * onResume
     */
    @Override
    protected void onResume() {
        // When the application-wide status flag is set, a new host search is started and this
        // screen closes instead of showing.
        if (IxredorApplication.status) {
            ((IxredorApplication) getApplication()).getSearchHost();
            finish();
        }
        super.onResume();
    }

    /**
     * 初始化控件
     */
    private void initView() {
        leftBtn = (ImageView) findViewById(R.id.left_btn);
        rightBtn = (ImageView) findViewById(R.id.right_btn);
        headerTitle = (TextView) findViewById(R.id.common_header_title);
        normalImageview = (TextView) findViewById(R.id.sound_effect_normal);
        popView = (TextView) findViewById(R.id.sound_effect_pop);
        classicView = (TextView) findViewById(R.id.sound_effect_classic);
        rockView = (TextView) findViewById(R.id.sound_effect_rock);
        softView = (TextView) findViewById(R.id.sound_effect_soft);
        jazzView = (TextView) findViewById(R.id.sound_effect_jazz);

        // Runs only after all six option views are found, since each select method writes to every
        // one of them.
        selectSoundEffect(); //选中音效位置
        headerTitle.setText(getString(R.string.music_zone_sound_effect));
        rightBtn.setVisibility(View.INVISIBLE);

        leftBtn.setOnClickListener(this);
        normalImageview.setOnClickListener(this);
        popView.setOnClickListener(this);
        classicView.setOnClickListener(this);
        rockView.setOnClickListener(this);
        softView.setOnClickListener(this);
        jazzView.setOnClickListener(this);
    }

    /**
     * 选择音效
     */
    private void selectSoundEffect() {
        // Values outside 0 to 5 match no case and change no colors.
        switch (position) {
            case 0:
                selectNormal();
                break;
            case 1:
                selectPop();
                break;
            case 2:
                selectSoft();
                break;
            case 3:
                selectClassic();
                break;
            case 4:
                selectJazz();
                break;
            case 5:
                selectRock();
                break;
        }
    }

    /**
     * 选择普通
     */
    private void selectNormal() {
        // Each select method paints its own option in main_color and the other five black, so
        // exactly one option looks chosen.
        normalImageview.setTextColor(getResources().getColor(R.color.main_color));
        popView.setTextColor(Color.BLACK);
        classicView.setTextColor(Color.BLACK);
        rockView.setTextColor(Color.BLACK);
        softView.setTextColor(Color.BLACK);
        jazzView.setTextColor(Color.BLACK);
    }

    /**
     * 选择轻柔
     */
    private void selectSoft() {
        normalImageview.setTextColor(Color.BLACK);
        popView.setTextColor(Color.BLACK);
        classicView.setTextColor(Color.BLACK);
        rockView.setTextColor(Color.BLACK);
        softView.setTextColor(getResources().getColor(R.color.main_color));
        jazzView.setTextColor(Color.BLACK);
    }

    /**
     * 选择流行
     */
    private void selectPop() {
        normalImageview.setTextColor(Color.BLACK);
        popView.setTextColor(getResources().getColor(R.color.main_color));
        classicView.setTextColor(Color.BLACK);
        rockView.setTextColor(Color.BLACK);
        softView.setTextColor(Color.BLACK);
        jazzView.setTextColor(Color.BLACK);
    }

    /**
     * 选择爵士
     */
    private void selectJazz() {
        normalImageview.setTextColor(Color.BLACK);
        popView.setTextColor(Color.BLACK);
        classicView.setTextColor(Color.BLACK);
        rockView.setTextColor(Color.BLACK);
        softView.setTextColor(Color.BLACK);
        jazzView.setTextColor(getResources().getColor(R.color.main_color));
    }

    /**
     * 选择经典
     */
    private void selectClassic() {
        normalImageview.setTextColor(Color.BLACK);
        popView.setTextColor(Color.BLACK);
        classicView.setTextColor(getResources().getColor(R.color.main_color));
        rockView.setTextColor(Color.BLACK);
        softView.setTextColor(Color.BLACK);
        jazzView.setTextColor(Color.BLACK);
    }

    /**
     * 选择摇滚
     */
    private void selectRock() {
        normalImageview.setTextColor(Color.BLACK);
        popView.setTextColor(Color.BLACK);
        classicView.setTextColor(Color.BLACK);
        rockView.setTextColor(getResources().getColor(R.color.main_color));
        softView.setTextColor(Color.BLACK);
        jazzView.setTextColor(Color.BLACK);
    }

    /**
     * 点击事件
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_btn:
                finish();
                break;
            case R.id.sound_effect_normal:
                selectNormal();
                // The highlight changes before sending; the legacy path re-highlights the option
                // at position if the send throws.
                eq = 0;
                sendSoundEffectSetMsg("00");
                break;
            case R.id.sound_effect_pop:
                selectPop();
                eq = 1;
                sendSoundEffectSetMsg("01");
                break;
            case R.id.sound_effect_soft:
                selectSoft();
                eq = 2;
                sendSoundEffectSetMsg("02");
                break;
            case R.id.sound_effect_classic:
                selectClassic();
                eq = 3;
                sendSoundEffectSetMsg("03");
                break;
            case R.id.sound_effect_jazz:
                selectJazz();
                eq = 4;
                sendSoundEffectSetMsg("04");
                break;
            case R.id.sound_effect_rock:
                selectRock();
                eq = 5;
                sendSoundEffectSetMsg("05");
                break;
        }
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // If several hosts share the current number, the last one in the list wins. If none match,
        // curHost stays null, so the first tap shows the not-found toast and closes the screen.
        hostList = ((IxredorApplication) getApplication()).hostList;
        no = ((IxredorApplication) getApplication()).getNo();

        Log.d(TAG, "no: " + no);

        if (hostList != null && hostList.size() > 0) {
            for (int i = 0; i < hostList.size(); i++) {
                SearchHostInfo hostInfo = hostList.get(i);
                if (hostInfo.getNo().equals(no)) {
                    Log.d(TAG, "iphoneId: " + iphoneId);
                    Log.d(TAG, "hostIp: " + hostIp);
                    iphoneId = hostInfo.getIphoneId();
                    hostIp = hostInfo.getHostIp();
                    curHost = hostInfo;
                }
            }
        }
    }

    /**
     * 取主机地址和子地址各自的低4位，拼接为十六进制字符串
     *
     * @param iphoneId   (主机地址)
     * @param channelNum （子地址 ）
     * @return 拼接后的字符串
     */
    public String setAddress(int iphoneId, int channelNum) {
        // Each masked part is 0 to 15, so each gives exactly one lowercase hex digit and the
        // result is always two characters. Example: iphoneId 26 (0x1A) gives "a" and channelNum 3
        // gives "3", so the result is "a3".
        int tmp1 = iphoneId & 0x0F;
        int tmp2 = channelNum & 0x0F;
        String add1 = Integer.toHexString(tmp1);
        String add2 = Integer.toHexString(tmp2);
        return add1 + add2;
    }

    /**
     * 发送音效设置
     */
    private void sendSoundEffectSetMsg(String eq) {

        // Without a matched host nothing is sent and the screen closes.
        if (curHost == null) {
            ToastUtils.showToast("未找到主机!");
            finish();
            return;
        }
        if (MusicUtils.userJsonProtocol(curHost)) {
            // This path sends the integer field this.eq rather than the string parameter, and
            // position is not changed here.
            CommandUtils.setPlayerEq(hostIp, CommConst.SERVER_PORT, address, this.eq, curHost);
        } else {
            // Here eq is the two-digit string parameter, which shadows the integer field.
            EQModel eqModel = new EQModel(address, eq);
            // Uses the shared socket. When sending fails, the previous option is highlighted
            // again and the user is told.
            socket = IxredorSocket.getInstance().getSocket();
            try {
                timeTask = new IxredorTimeTask(socket, hostIp, CommConst.SERVER_PORT, null);
                timeTask.sendMessage(eqModel.getTranMessage(), curHost);
                // Reached only when sendMessage did not throw, so position now records the
                // accepted preset for later rollbacks.
                position = this.eq;
            } catch (IOException e) {
                e.printStackTrace();
                selectSoundEffect();
                ToastUtils.showToast("设置失败!");
            }
        }

    }

    /**
     * Timeout callback whose body is empty.
     */
    private IxredorTimeTask.MyTimeoutListener listener = new IxredorTimeTask.MyTimeoutListener() {

        @Override
        public void timeout(String message, DatagramPacket recPacket, String destIp) {
        }
    };
}
