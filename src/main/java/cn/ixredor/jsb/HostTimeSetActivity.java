/*
 * Lets the user pick an hour and minute for a host device and sends that time to it. Starting
 * values come from the launching intent's extras and from the application's host list. Two picker
 * views write the chosen values into the shared hour and minute strings. Saving sends them either
 * through a JSON command or through a UDP datagram task, depending on the host's protocol.
 * Broadcast receivers feed replies into the handler or close the screen once the host confirms.
 */
package cn.ixredor.jsb;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ixredor.jsb.common.CommandUtils;
import cn.ixredor.jsb.common.MusicEntryReceiver;
import cn.ixredor.jsb.common.PickerView;
import cn.ixredor.jsb.mode.SetHostTimeModel;
import cn.ixredor.jsb.network.Constant;
import cn.ixredor.jsb.network.SearchHostInfo;
import cn.ixredor.jsb.network.IxredorSocket;
import cn.ixredor.jsb.network.IxredorTimeTask;
import cn.ixredor.jsb.util.musiczone.MusicUtils;
import cn.ixredor.jsb.weight.BaseActivity;

import java.io.IOException;
import java.net.DatagramSocket;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class HostTimeSetActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "HostTimeSetActivity";
    private TextView hostTimeView, synchroTimeText, titleTextView;
    private ImageView leftBtn, rightBtn;
    private RelativeLayout layout;
    /**
     * hour and minute always hold two-digit strings such as "07", because the picker lists use
     * that form; they stay "00" when hostTime has no colon.
     */
    private String hostTime = "", hour = "00", minute = "00";
    private String[] hours=null;
    private String[] min = null;
    /**
     * Filled in initView with "00".."23" and "00".."59"; the pickers and every index lookup use
     * these lists.
     */
    List<String> hous = new ArrayList<String>();
    List<String> mins = new ArrayList<String>();
    private PickerView hourPv, minPv;
    /**
     * Indexes stay 0 when no entry matches exactly; for example, hostTime "7:5" gives hour "7",
     * which never equals "07".
     */
    private int hoursIndex, minuteIndex;
    /**
     * Starts false, so the first tap on the sync text turns syncing on.
     */
    private boolean isSynchro;
    private MusicEntryReceiver musicEntryReceiver;
    /**
     * Message code for the handler; the screen finishes only when the message carries a non-null
     * obj.
     */
    private final int ACTION_HOST = 11;
    private IxredorTimeTask timeTask;
    private SetHostTimeModel setHostTimeModel;
    private DatagramSocket socket;
    private String hostIp;
    /**
     * Taken from the hostList entry whose getNo() equals the application's number; both stay 0
     * when no entry matches.
     */
    private int hostPort, iphoneId;

    private final int ACTION_HOST_TIME=1;
    private String address,no;
    private ArrayList<SearchHostInfo> hostList;
    private  SearchHostInfo curHost;

    /**
     * Built while the activity is constructed, so messages are handled on the main thread.
     * Returning false lets the handler's own empty handleMessage run afterwards.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {

        public boolean handleMessage(Message msg) {


            switch (msg.what) {

                case ACTION_HOST_TIME:

                    // The host's reply time is shown, and then the screen closes.
                    String hostTime = (String) msg.obj;
                    hostTimeView.setText(hostTime);
                    goBack();
                    break;
                case ACTION_HOST:

                    String finish = (String) msg.obj;
                    if (finish != null) {
                        finish();
                    }
                    break;

            }
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.host_time_set);

        // Receivers are registered before the views exist. This works because they only post to
        // mHandler, whose messages run after onCreate has returned.
        registReceiver();

        initData();
        initView();

        IntentFilter filter = new IntentFilter();

        filter.addAction(Constant.FINISH_ACTIVITY_RECEIVER);

        // The null check stops the same receiver from being registered twice.
        if (musicEntryReceiver == null) {
            musicEntryReceiver = new MusicEntryReceiver(this, mHandler);
            registerReceiver(musicEntryReceiver, filter);
        }

    }

    protected void onResume() {
        // When the application flag is set, a host search is started and this screen closes at
        // once.
        if (IxredorApplication.status) {
            ((IxredorApplication) getApplication()).getSearchHost();
            finish();
        }
        super.onResume();
    }

    protected void onDestroy() {

        // Both receivers registered in onCreate are released here.
        if (musicEntryReceiver != null) {
            unregisterReceiver(musicEntryReceiver);
        }
        if (receiver != null) {
            unregisterReceiver(receiver);
        }

        super.onDestroy();
    }


    private void initData() {
        Intent intent = getIntent();
        // Requires the intent to carry extras. For example, "14:30" splits into hour "14" and
        // minute "30".
        hostTime = intent.getExtras().getString("hostTime");
        address = intent.getExtras().getString("address");
        hostIp=intent.getExtras().getString("hostIp");
        curHost= (SearchHostInfo) intent.getExtras().getParcelable("host");
        if(hostTime!=null&&hostTime.contains(":")){
            hour = hostTime.split(":")[0];
            minute = hostTime.split(":")[1];
        }
        hostList = ((IxredorApplication) getApplication()).hostList;
        no = ((IxredorApplication) getApplication()).getNo();
        if (hostList != null && hostList.size() > 0) {
            for (int i = 0; i < hostList.size(); i++) {
                SearchHostInfo info = hostList.get(i);
                // If several entries share the number, the last one wins.
                if (info.getNo().equals(no)) {
                    hostPort = info.getHostPort();
                    iphoneId=info.getIphoneId();
                }
            }
        }
    }

    /**
     * init view
     */
    private void initView() {
        leftBtn = (ImageView) findViewById(R.id.left_btn);
        rightBtn = (ImageView) findViewById(R.id.right_btn);
        hostTimeView = (TextView) findViewById(R.id.host_time);
        synchroTimeText = (TextView) findViewById(R.id.synchro_switch);
        titleTextView = (TextView) findViewById(R.id.common_header_title);

        titleTextView.setText(getString(R.string.host_time_set));
        hourPv = (PickerView) findViewById(R.id.hour_pv);
        minPv = (PickerView) findViewById(R.id.minute_pv);
        layout = (RelativeLayout) findViewById(R.id.host_time_layout);

        hostTimeView.setText(hostTime);
        leftBtn.setOnClickListener(this);
        rightBtn.setOnClickListener(this);
        synchroTimeText.setOnClickListener(this);
        layout.setOnClickListener(this);

        rightBtn.setImageResource(R.drawable.selector_save);
        // Builds zero-padded labels so that the string comparisons below match padded values.
        for (int i = 0; i < 24; i++) {
            hous.add(i < 10 ? "0"+i : ""+i);
        }
        for (int i = 0; i < 60; i++) {
            mins.add(i < 10 ? "0"+i : ""+i);
        }
        for (int i = 0; i < hous.size(); i++) {
            if(hous.get(i).equals(hour)){
                hoursIndex=i;
                break;
            }
        }
        for (int i = 0; i < mins.size(); i++) {
            if(mins.get(i).equals(minute)){
                minuteIndex=i;
                break;
            }
        }
        hourPv.setData(hous);
        hourPv.setOnSelectListener(new PickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                hour = text;
            }
        });
        minPv.setData(mins);
        minPv.setOnSelectListener(new PickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                minute=text;
            }
        });
        // Selection happens after setData, so the index refers to the loaded list.
        hourPv.setSelected(hoursIndex);
        minPv.setSelected(minuteIndex);

    }


    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_btn:
                goBack();
                break;
            case R.id.right_btn:
                setHostTime();
                break;
            // Tapping the layout loads the device clock into the pickers and sends that time
            // immediately.
            case R.id.host_time_layout:
                getSystemTimes();
                for (int i = 0; i < hous.size(); i++) {
                    if(hous.get(i).equals(hour)){
                        hoursIndex=i;
                        break;
                    }
                }
                for (int i = 0; i < mins.size(); i++) {
                    if(mins.get(i).equals(minute)){
                        minuteIndex=i;
                        break;
                    }
                }
                hourPv.setSelected(hoursIndex);
                minPv.setSelected(minuteIndex);
                setHostTime();
                break;
            // Turning sync on copies the device clock into the pickers without sending it. Turning
            // it off only changes the background.
            case R.id.synchro_switch:
                if(isSynchro){
                    isSynchro=false;
                    synchroTimeText.setBackgroundResource(R.drawable.close);
                }else{
                    isSynchro=true;
                    synchroTimeText.setBackgroundResource(R.drawable.open);
                    getSystemTimes();
                    for (int i = 0; i < hous.size(); i++) {
                        if(hous.get(i).equals(hour)){
                            hoursIndex=i;
                            break;
                        }
                    }
                    for (int i = 0; i < mins.size(); i++) {
                        if(mins.get(i).equals(minute)){
                            minuteIndex=i;
                            break;
                        }
                    }
                    hourPv.setSelected(hoursIndex);
                    minPv.setSelected(minuteIndex);
                }
                break;

            default:
                break;
        }
    }

    private void registReceiver() {


        IntentFilter filter = new IntentFilter();
        filter.addAction(Constant.HOST_TIME_SET_RECEIVER);

        filter.addAction(Constant.WIFI_SET_RECEIVER);
        if (receiver == null) {
            receiver = new HostTimeSetReceiver(this);
            registerReceiver(receiver, filter);
        }

    }


    /**
     * Keeps the low four bits of id and cmd and writes each as one hex digit. For example, id 0x1A
     * with cmd 0 gives "a" + "0" = "a0".
     */
    public String setAddress(int id, int cmd) {
        String add = "";

        int ids = id & 0x0f;
        int cmds = cmd & 0x0f;
        add = Integer.toHexString(ids) + "" + Integer.toHexString(cmds);

        return add;
    }

    private void setHostTime() {
        // Hosts using the JSON protocol receive today's date together with the chosen time. Other
        // hosts receive a binary model over UDP.
        if(MusicUtils.userJsonProtocol(curHost)){
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");//设置日期格式
            String date = sdf.format(new Date());
            // Seconds are always "00". The date comes from the device clock in yyyy-MM-dd form.
            String time = hour + ":" + minute + ":00";
            CommandUtils.setSystemDateTime(curHost.getHostIp(),address,date,time,curHost);

        }else {
            // Uses the socket shared through the IxredorSocket singleton, not a new one.
            socket = IxredorSocket.getInstance().getSocket();

            // The address pairs the phone id with command 0.
            setHostTimeModel = new SetHostTimeModel(setAddress(iphoneId, 0),hour,minute);
            try {
                // Send failures are only printed, so the screen stays open and the user gets no
                // message.
                timeTask = new IxredorTimeTask(socket, hostIp, hostPort, null);

                timeTask.sendMessage(setHostTimeModel.getTranMessage(),curHost);


            } catch (UnknownHostException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }


    private void getSystemTimes() {
        Calendar calendar = Calendar.getInstance();
        // HOUR_OF_DAY runs from 0 to 23. A one-digit value is padded, for example 9 becomes "09",
        // so the list lookup finds it.
        hour = calendar.get(calendar.HOUR_OF_DAY) + "";
        if (hour.length() == 1) {
            hour = "0" + hour;
        }
        minute = calendar.get(calendar.MINUTE) + "";
        if (minute.length() == 1) {
            minute = "0" + minute;
        }

    }

    /**
     * Created in registReceiver and released in onDestroy.
     */
    private HostTimeSetReceiver receiver;

    /**
     * 接收广播
     */
    private class HostTimeSetReceiver extends BroadcastReceiver {
        private Context mContext;

        private HostTimeSetReceiver(Context context) {
            mContext = context;
        }

        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            // A time reply is passed to the handler rather than touching views here, and only when
            // the extras contain hostTime.
            if (Constant.HOST_TIME_SET_RECEIVER.equals(action)) {
                Bundle bundle = intent.getExtras();
                if (bundle.containsKey("hostTime")) {
                    String hostTime = bundle.getString("hostTime");

                    Message msg = mHandler.obtainMessage(ACTION_HOST_TIME);
                    msg.obj = hostTime;
                    mHandler.sendMessage(msg);
                }
            } else if (Constant.WIFI_SET_RECEIVER.equals(action)) {
                Bundle bundle = intent.getExtras();
                if (bundle != null && bundle.containsKey("json")) {
                    // Any JSON reply whose text mentions system.setDateTime counts as confirmation
                    // and closes the screen.
                    if(bundle.getString("json").contains("system.setDateTime")){
                        finish();
                    }

                }

            }
        }
    }

    private void goBack() {
        finish();
        // The slide animation is applied right after finish so the screen leaves left to right.
        overridePendingTransition(R.anim.show_from_left2right, R.anim.dismiss_from_left2right);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back runs goBack and then still passes the key to the superclass.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                goBack();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Builds the same zero-padded hour labels as the hous list, as an array.
     */
    private String[] getHours(){
        String[] hours = new String[24];
        for(int i = 0; i<hours.length; i++){
            hours[i] = String.valueOf(i);
            if(hours[i].length() == 1){
                hours[i] = "0"+ hours[i];
            }
        }
        return hours;
    }

    /**
     * Builds zero-padded minute labels "00".."59" in the same way.
     */
    private String[] getMin(){
        String[] min = new String[60];
        for(int i = 0; i<min.length; i++){
            min[i] = String.valueOf(i);
            if(min[i].length() == 1){
                min[i] = "0"+ min[i];
            }
        }
        return min;
    }
}
