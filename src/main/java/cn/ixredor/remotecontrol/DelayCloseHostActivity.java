/*
 * Lets the user pick a delayed shutdown time for the current host (1, 5, 30 or 60 minutes, or
 * none) and shows which option is active. onCreate builds the views, finds the current host by
 * matching its number in the application's host list, and registers the broadcast receivers.
 * onResume sends a host-time request and a timer-info request. Replies come back as broadcasts,
 * which SettingReceiver turns into mHandler messages. The handler decodes the hex payload and
 * moves the single visible check mark. Tapping an option moves the mark right away and sends an
 * add-timer command with the delay in seconds.
 */
package cn.ixredor.remotecontrol;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.ixredor.remotecontrol.common.CommConst;
import cn.ixredor.remotecontrol.common.CommandUtils;
import cn.ixredor.remotecontrol.common.MusicEntryReceiver;
import cn.ixredor.remotecontrol.common.StringUtils;
import cn.ixredor.remotecontrol.common.ToastUtils;
import cn.ixredor.remotecontrol.json.TimerAddAck;
import cn.ixredor.remotecontrol.json.TimerAddArgAck;
import cn.ixredor.remotecontrol.mode.GetHostTimeModel;
import cn.ixredor.remotecontrol.network.Constant;
import cn.ixredor.remotecontrol.network.SearchHostInfo;
import cn.ixredor.remotecontrol.network.IxredorSocket;
import cn.ixredor.remotecontrol.weight.BaseActivity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.DatagramSocket;
import java.util.ArrayList;

public class DelayCloseHostActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "DelayCloseHostActivity";

    /**
     * Message code for raw host replies taken from WIFI_SET_RECEIVER broadcasts. It must differ
     * from the ACTION_* codes below (1, 2, 3, 11), because all of them share one switch in
     * mHandler.
     */
    private static final int WIFI_SET_ACK = 101;
    private ImageView delayOneImg, delayFiveImg, delayThirtyImg, delaySixtyImg, delayNeverImg;

    private RelativeLayout delayOnelayout, delayFivelayout, delayThirtylayout, delaySixtylayout, delayNeverlayout;
    private TextView delayTextView;

    private ImageView leftBtn, rightBtn;
    private TextView titleTextView;
    private int channelNum = 0;
    /**
     * iphoneId, hostIp and type are filled by initData from the matching host entry. They keep
     * their defaults (0 or null) when no entry matches.
     */
    private int iphoneId;
    private String hostIp;
    private String no;
    private ArrayList<SearchHostInfo> hostList;
    private String type;
    /**
     * Taken from the launching intent's "address" extra, both in initData and again in
     * getHostTime, and passed with every command sent to the host.
     */
    private String address;
    private SettingReceiver receiver;
    private int hostPort = CommConst.SERVER_PORT;
    private DatagramSocket socket;
    private MusicEntryReceiver musicEntryReceiver;
    /**
     * The last entry of hostList whose number equals the application's current number. It stays
     * null when nothing matches.
     */
    private SearchHostInfo curHost;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.timer_info);
        initView();
        initData();
        registReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Constant.FINISH_ACTIVITY_RECEIVER);
        // The null check registers the receiver only once. It is given this activity and mHandler.
        if (musicEntryReceiver == null) {
            musicEntryReceiver = new MusicEntryReceiver(this, mHandler);
            registerReceiver(musicEntryReceiver, filter);
        }
    }

    @Override
    protected void onDestroy() {
        // Both receivers are registered in onCreate, so after a normal start both checks pass and
        // both are unregistered before the activity is torn down.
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
        // finish() only schedules the close. The requests below still go out in the same call.
        if (IxredorApplication.status) {
            ((IxredorApplication) getApplication()).getSearchHost();
            finish();
        }
        // The host-time request and the timer-info request are answered asynchronously. The
        // timer-info reply reaches mHandler as a WIFI_SET_ACK message containing "timer.info".
        getHostTime();

        CommandUtils.getTimerInfo(hostIp, hostPort, address, curHost);
        super.onResume();
    }


    private void goBack() {
        finish();
        // Called after finish() so the closing screen uses the left-to-right slide instead of the
        // default transition.
        overridePendingTransition(R.anim.show_from_left2right, R.anim.dismiss_from_left2right);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first key-down event counts, so holding Back triggers goBack once. Returning
        // true consumes the event.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            goBack();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    private void initView() {
        leftBtn = (ImageView) findViewById(R.id.left_btn);
        rightBtn = (ImageView) findViewById(R.id.right_btn);
        delayOneImg = (ImageView) findViewById(R.id.delay_set_close_one_img);
        delayFiveImg = (ImageView) findViewById(R.id.delay_set_close_five_img);
        delayThirtyImg = (ImageView) findViewById(R.id.delay_set_close_thirty_img);
        delaySixtyImg = (ImageView) findViewById(R.id.delay_set_close_sixty_img);
        delayNeverImg = (ImageView) findViewById(R.id.delay_set_close_img);
        titleTextView = (TextView) findViewById(R.id.common_header_title);

        delayOnelayout = (RelativeLayout) findViewById(R.id.delay_set_close_one_layout);
        delayFivelayout = (RelativeLayout) findViewById(R.id.delay_set_close_five_layout);
        delayThirtylayout = (RelativeLayout) findViewById(R.id.delay_set_close_thirty_layout);
        delaySixtylayout = (RelativeLayout) findViewById(R.id.delay_set_close_sixty_layout);
        delayNeverlayout = (RelativeLayout) findViewById(R.id.delay_set_close_layout);

        titleTextView.setText(getString(R.string.delay_set));
        rightBtn.setVisibility(View.INVISIBLE);

        delayOnelayout.setOnClickListener(this);
        delayFivelayout.setOnClickListener(this);
        delayThirtylayout.setOnClickListener(this);
        leftBtn.setOnClickListener(this);
        delaySixtylayout.setOnClickListener(this);
        delayNeverlayout.setOnClickListener(this);
    }

    private void initData() {
        // Requires the launching intent to carry extras. Without them getExtras() returns null and
        // this line throws.
        address = this.getIntent().getExtras().getString("address");
        Log.i(TAG, "143 address: " + address);
        hostList = ((IxredorApplication) getApplication()).hostList;
        no = ((IxredorApplication) getApplication()).getNo();
        // There is no break, so when several entries share the number, the last one wins. An entry
        // whose number is null would throw on equals.
        if (hostList != null && hostList.size() > 0) {
            for (int i = 0; i < hostList.size(); i++) {
                SearchHostInfo hostInfo = hostList.get(i);
                if (hostInfo.getNo().equals(no)) {
                    channelNum = hostInfo.getChannelNum();
                    iphoneId = hostInfo.getIphoneId();
                    hostIp = hostInfo.getHostIp();
                    type = hostInfo.getHostType();
                    curHost = hostInfo;
                }
            }
        }
    }

    /**
     * Created while the activity is being constructed on the main thread, so handleMessage runs
     * there and can update views directly.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // A non-null name in this message closes the screen. No code in this class posts
                // ACTION_HOST.
                case ACTION_HOST:
                    String hostName = (String) msg.obj;
                    if (hostName != null) {
                        finish();
                    }
                    break;
                // The handler first strips the frame. For example, a 14-character reply keeps
                // characters 8 to 11, which are four hex digits, and decodes them to two bytes.
                case WIFI_SET_ACK:
                    String wifiRecvData = (String) msg.obj;
                    // strip the frame header and trailer, then decode the hex payload
                    wifiRecvData = wifiRecvData.substring(8, wifiRecvData.length() - 2).toUpperCase();
                    byte[] ti = StringUtils.hexStringToByte(wifiRecvData);
                    try {
                        // UTF-8 is always supported, so the catch cannot fire in practice. If it
                        // did, wifiRecvData would still hold the hex text.
                        wifiRecvData = new String(ti, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    // The checks run in order and the first substring found wins, so a reply
                    // containing both "FACTORY" and "timer.info" only shows the factory toast.
                    if (wifiRecvData != null && wifiRecvData.contains("FACTORY")) {
                        Toast.makeText(DelayCloseHostActivity.this, getString(R.string.host_factoring), Toast.LENGTH_LONG).show();
                    } else if (wifiRecvData != null && wifiRecvData.contains("REBOOT")) {
                        Toast.makeText(DelayCloseHostActivity.this, getString(R.string.host_rebooting), Toast.LENGTH_LONG).show();
                    } else if (wifiRecvData != null && wifiRecvData.contains("timer.add")) {

                    } else if (wifiRecvData != null && wifiRecvData.contains("timer.info")) {
                        Gson gson = new Gson();
                        // The whole decoded text is parsed as one TimerAddAck. Its arg holds the
                        // delay currently set on the host.
                        TimerAddAck albumListACK = gson.fromJson(wifiRecvData, new TypeToken<TimerAddAck>() {
                        }.getType());
                        TimerAddArgAck argAck;
                        if (albumListACK != null) {
                            if (albumListACK.arg != null) {
                                argAck = albumListACK.arg;
                                // delayTime is in seconds. For example, 1800 maps to the 30-minute
                                // mark. Values other than 3600, 1800, 300, 60, 0 and -1 leave the
                                // marks unchanged.
                                switch (argAck.delayTime) {
                                    case 3600:
                                        setTime4SixtyMin();
                                        break;
                                    case 1800:
                                        setTime4ThirtyMin();
                                        break;
                                    case 300:
                                        setTime4FiveMin();
                                        break;
                                    case 60:
                                        setTime4OneMin();
                                        break;
                                    case 0:
                                    // Both 0 and -1 select the "never" mark. The fall-through into
                                    // default only reaches its break.
                                    case -1:
                                        setTime4Close();
                                    default:
                                        break;
                                }
                            } else {
                                // Shown when a timer.info reply carries no arg object.
                                ToastUtils.showToast("您还没有设置延时关机时间");
                            }
                        }

                    }
                    break;
                default:
                    break;
            }
        }

    };
    /**
     * Message codes that SettingReceiver posts to mHandler. They share one switch with
     * WIFI_SET_ACK (101).
     */
    private final int ACTION_HOST_NAME = 1;
    private final int ACTION_HOST_TIME = 2;
    private final int ACTION_PANEL_SET = 3;
    private final int ACTION_HOST = 11;

    private void registReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Constant.SETTING_RECEIVER);
        filter.addAction(Constant.WIFI_SET_RECEIVER);
        // The null check keeps a repeated call from registering the same receiver twice.
        if (receiver == null) {
            receiver = new SettingReceiver(this);
            registerReceiver(receiver, filter);
        }
    }

    /**
     * Runs on the main thread and forwards each broadcast to mHandler as a Message instead of
     * acting on it directly.
     */
    private class SettingReceiver extends BroadcastReceiver {
        private Context mContext;

        private SettingReceiver(Context context) {
            this.mContext = context;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The extras are checked in priority order: hostName, then panelSet. Any other
            // SETTING_RECEIVER broadcast is treated as carrying hostTime.
            if (Constant.SETTING_RECEIVER.equals(action)) {
                Bundle bundle = intent.getExtras();
                if (bundle != null && bundle.containsKey("hostName")) {
                    String hostName = bundle.getString("hostName");
                    Message msgTitle = mHandler.obtainMessage();
                    msgTitle.what = ACTION_HOST_NAME;
                    msgTitle.obj = hostName;
                    mHandler.sendMessage(msgTitle);
                } else if (bundle != null && bundle.containsKey("panelSet")) {
                    String panelSet = bundle.getString("panelSet");
                    Message msgTitle = mHandler.obtainMessage();
                    msgTitle.what = ACTION_PANEL_SET;
                    msgTitle.obj = panelSet;
                    mHandler.sendMessage(msgTitle);
                } else {
                    String hostTime = bundle.getString("hostTime");
                    Message msgTime = mHandler.obtainMessage();
                    msgTime.what = ACTION_HOST_TIME;
                    msgTime.obj = hostTime;
                    mHandler.sendMessage(msgTime);
                }

            } else if (Constant.WIFI_SET_RECEIVER.equals(action)) {
                Bundle bundle = intent.getExtras();
                // The "wifiApList" extra holds the framed hex reply that the WIFI_SET_ACK case
                // strips and decodes.
                String wifiRecvData = bundle.getString("wifiApList");
                Message msgTime = mHandler.obtainMessage();
                msgTime.what = WIFI_SET_ACK;
                msgTime.obj = wifiRecvData;
                mHandler.sendMessage(msgTime);
            }

        }

    }


    /**
     * Builds two lowercase hex digits from the low four bits of each argument. For example, host
     * 0x12 and client 5 give "25", and host 10 and client 11 give "ab".
     */
    public String setAddress(int host, int client) {
        int channel = host & 0xf;
        StringBuilder builder = new StringBuilder();
        String addressStr = builder.append(Integer.toHexString(channel)).append(Integer.toHexString(client & 0xf)).toString();
        return addressStr;

    }

    private void getHostTime() {
        // Reads the address from the intent again, so it has the same non-null extras precondition
        // as initData.
        address = this.getIntent().getExtras().getString("address");
        GetHostTimeModel model = new GetHostTimeModel(address);
        IxredorSocket ixredorSocket = IxredorSocket.getInstance();
        try {
            // Sent to hostIp on the fixed server port through the shared IxredorSocket instance.
            // An IOException is only logged. The reply, if any, arrives later as a broadcast.
            ixredorSocket.sendMessage(model, hostIp, CommConst.SERVER_PORT, curHost);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    /**
     * Each delay option shows only its own mark and sends addTimer with the delay in seconds: 60,
     * 300, 1800, 3600, or 0 for "never". The mark changes before the host confirms, and a later
     * timer.info reply can move it.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.delay_set_close_one_layout:
                delayOneImg.setVisibility(View.VISIBLE);
                delayFiveImg.setVisibility(View.INVISIBLE);
                delayThirtyImg.setVisibility(View.INVISIBLE);
                delaySixtyImg.setVisibility(View.INVISIBLE);
                delayNeverImg.setVisibility(View.INVISIBLE);
                CommandUtils.addTimer(hostIp, hostPort, 60, address, curHost);
                break;
            case R.id.delay_set_close_five_layout:
                delayOneImg.setVisibility(View.INVISIBLE);
                delayFiveImg.setVisibility(View.VISIBLE);
                delayThirtyImg.setVisibility(View.INVISIBLE);
                delaySixtyImg.setVisibility(View.INVISIBLE);
                delayNeverImg.setVisibility(View.INVISIBLE);
                CommandUtils.addTimer(hostIp, hostPort, 60 * 5, address, curHost);
                break;
            case R.id.delay_set_close_thirty_layout:
                delayOneImg.setVisibility(View.INVISIBLE);
                delayFiveImg.setVisibility(View.INVISIBLE);
                delayThirtyImg.setVisibility(View.VISIBLE);
                delaySixtyImg.setVisibility(View.INVISIBLE);
                delayNeverImg.setVisibility(View.INVISIBLE);
                CommandUtils.addTimer(hostIp, hostPort, 60 * 30, address, curHost);
                break;
            case R.id.delay_set_close_sixty_layout:
                delayOneImg.setVisibility(View.INVISIBLE);
                delayFiveImg.setVisibility(View.INVISIBLE);
                delayThirtyImg.setVisibility(View.INVISIBLE);
                delaySixtyImg.setVisibility(View.VISIBLE);
                delayNeverImg.setVisibility(View.INVISIBLE);
                CommandUtils.addTimer(hostIp, hostPort, 60 * 60, address, curHost);
                break;
            case R.id.delay_set_close_layout:
                delayOneImg.setVisibility(View.INVISIBLE);
                delayFiveImg.setVisibility(View.INVISIBLE);
                delayThirtyImg.setVisibility(View.INVISIBLE);
                delaySixtyImg.setVisibility(View.INVISIBLE);
                delayNeverImg.setVisibility(View.VISIBLE);
                CommandUtils.addTimer(hostIp, hostPort, 0, address, curHost);
                break;
            case R.id.left_btn:
                goBack();
                break;

            default:
                break;
        }
    }

    /**
     * The setTime4* helpers repeat the visibility pattern of onClick without sending anything.
     * mHandler uses them to mirror the delay the host reports, keeping exactly one mark visible.
     */
    private void setTime4OneMin() {
        delayOneImg.setVisibility(View.VISIBLE);
        delayFiveImg.setVisibility(View.INVISIBLE);
        delayThirtyImg.setVisibility(View.INVISIBLE);
        delaySixtyImg.setVisibility(View.INVISIBLE);
        delayNeverImg.setVisibility(View.INVISIBLE);
    }

    private void setTime4FiveMin() {
        delayOneImg.setVisibility(View.INVISIBLE);
        delayFiveImg.setVisibility(View.VISIBLE);
        delayThirtyImg.setVisibility(View.INVISIBLE);
        delaySixtyImg.setVisibility(View.INVISIBLE);
        delayNeverImg.setVisibility(View.INVISIBLE);
    }

    private void setTime4ThirtyMin() {
        delayOneImg.setVisibility(View.INVISIBLE);
        delayFiveImg.setVisibility(View.INVISIBLE);
        delayThirtyImg.setVisibility(View.VISIBLE);
        delaySixtyImg.setVisibility(View.INVISIBLE);
        delayNeverImg.setVisibility(View.INVISIBLE);
    }

    private void setTime4SixtyMin() {
        delayOneImg.setVisibility(View.INVISIBLE);
        delayFiveImg.setVisibility(View.INVISIBLE);
        delayThirtyImg.setVisibility(View.INVISIBLE);
        delaySixtyImg.setVisibility(View.VISIBLE);
        delayNeverImg.setVisibility(View.INVISIBLE);
    }

    /**
     * Used when the host reports a delay of 0 or -1.
     */
    private void setTime4Close() {
        delayOneImg.setVisibility(View.INVISIBLE);
        delayFiveImg.setVisibility(View.INVISIBLE);
        delayThirtyImg.setVisibility(View.INVISIBLE);
        delaySixtyImg.setVisibility(View.INVISIBLE);
        delayNeverImg.setVisibility(View.VISIBLE);
    }


}
