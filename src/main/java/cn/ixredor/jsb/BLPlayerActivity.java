/*
 * Remote control for a player-type device: its power, navigation, playback, page, volume, mute and
 * menu buttons each become a status code sent over UDP to the resolved host. onCreate takes the
 * host and device from the launching extras, registers a broadcast receiver, then builds the view.
 * The power button's view tag holds the local on/off state, and every other button checks it
 * before any send. A network-failure broadcast returns the user to HomeActivity, a special-close
 * broadcast just closes the screen, and onDestroy unregisters the receiver.
 */
package cn.ixredor.jsb;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.ixredor.jsb.activity.HomeActivity;
import cn.ixredor.jsb.common.CommConst;
import cn.ixredor.jsb.mode.SetDeviceStatusModel;
import cn.ixredor.jsb.network.Constant;
import cn.ixredor.jsb.network.DeviceInfo;
import cn.ixredor.jsb.network.SearchHostInfo;
import cn.ixredor.jsb.network.IxredorSocket;
import cn.ixredor.jsb.network.IxredorTimeTask;
import cn.ixredor.jsb.weight.BaseActivity2;

import java.io.IOException;
import java.net.DatagramSocket;

public class BLPlayerActivity extends BaseActivity2 implements View.OnClickListener{
    
    private ImageView leftBtn;
    private ImageView rightBtn;
    private ImageView powerImg;
    private ImageView muteImg;
    private ImageView pageAddImg;
    private ImageView pageSubImg;
    
    private ImageView leftImg;
    private ImageView rightImg;
    private ImageView okImg;
    private ImageView upImg;
    private ImageView downImg;
    private ImageView volumnAddImg;
    private ImageView volumnSubImg;
    
    private TextView switchBtn;
    private TextView playBtn;
    private TextView pauseBtn;
    private TextView stopBtn;
    private TextView preBtn;
    private TextView nextBtn;
    private TextView fasterBtn;
    private TextView slowerBtn;
    private TextView setingBtn;
    private TextView mainBtn;
    private TextView backBtn;
    private TextView menuBtn;
    
    private TextView titleTextView;
    private IxredorApplication application;
    private DeviceInfo deviceInfo;
    private DatagramSocket socket;
    /**
     * Target host for every command. It is either the "host" extra or the device's own host, and
     * it can stay null, in which case sends are skipped.
     */
    private SearchHostInfo curHost;
    private IxredorTimeTask timeTask;
    /**
     * Created and registered at most once per activity in registerReceiver and released in
     * onDestroy.
     */
    private BLPlayerReceiver receiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.blplayer);
        application = (IxredorApplication) getApplication();
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // The explicit "host" extra wins. The device's stored host is used only when that
            // extra is absent.
            if(bundle.containsKey("host")){
                curHost = bundle.getParcelable("host");
            }
            if(bundle.containsKey("device")){
                // The "device" extra is required: initView reads its name and status without a
                // null check.
                deviceInfo = bundle.getParcelable("device");
                if(curHost == null && deviceInfo.getHost() != null){
                    curHost = deviceInfo.getHost();
                }
            }
        }
        registerReceiver();
        initView();
    }
    
    private void initView() {
        titleTextView = (TextView) findViewById(R.id.common_header_title);
        titleTextView.setText(deviceInfo.getDeviceName());
        leftBtn = (ImageView) findViewById(R.id.left_btn);
        leftBtn.setOnClickListener(this);
        powerImg = (ImageView) findViewById(R.id.bl_power);
        powerImg.setOnClickListener(this);
        // The status string is parsed as hexadecimal, and only zero means off. "00" gives power
        // tag "0", while "1F" parses to 31 and gives tag "1". Non-hex text throws
        // NumberFormatException before any listener below is attached.
        if(Integer.parseInt(deviceInfo.getDeviceStatus(),16) == 0){
            powerImg.setTag("0");
        }else {
            powerImg.setTag("1");
        }
        muteImg = (ImageView) findViewById(R.id.bl_mute);
        muteImg.setOnClickListener(this);
        pageAddImg = (ImageView) findViewById(R.id.bl_page_plus_img);
        pageAddImg.setOnClickListener(this);
        pageSubImg = (ImageView) findViewById(R.id.bl_page_minus_img);
        pageSubImg.setOnClickListener(this);
        
        leftImg = (ImageView) findViewById(R.id.bl_left);
        leftImg.setOnClickListener(this);
        upImg = (ImageView) findViewById(R.id.bl_up);
        upImg.setOnClickListener(this);
        rightImg = (ImageView) findViewById(R.id.bl_right);
        rightImg.setOnClickListener(this);
        downImg = (ImageView) findViewById(R.id.bl_down);
        downImg.setOnClickListener(this);
        okImg = (ImageView) findViewById(R.id.bl_ok);
        okImg.setOnClickListener(this);
        volumnAddImg = (ImageView) findViewById(R.id.bl_volume_plus_img);
        volumnAddImg.setOnClickListener(this);
        volumnSubImg = (ImageView) findViewById(R.id.bl_volume_minus_img);
        volumnSubImg.setOnClickListener(this);
        
        switchBtn = (TextView) findViewById(R.id.bl_switch);
        switchBtn.setOnClickListener(this);
        playBtn = (TextView) findViewById(R.id.bl_play);
        playBtn.setOnClickListener(this);
        pauseBtn = (TextView) findViewById(R.id.bl_pause);
        pauseBtn.setOnClickListener(this);
        stopBtn = (TextView) findViewById(R.id.bl_stop);
        stopBtn.setOnClickListener(this);
        preBtn = (TextView) findViewById(R.id.bl_pre_song);
        preBtn.setOnClickListener(this);
        nextBtn = (TextView) findViewById(R.id.bl_next_song);
        nextBtn.setOnClickListener(this);
        fasterBtn = (TextView) findViewById(R.id.bl_faster);
        fasterBtn.setOnClickListener(this);
        slowerBtn = (TextView) findViewById(R.id.bl_slower);
        slowerBtn.setOnClickListener(this);
        setingBtn = (TextView) findViewById(R.id.bl_setting);
        setingBtn.setOnClickListener(this);
        mainBtn = (TextView) findViewById(R.id.bl_main);
        mainBtn.setOnClickListener(this);
        backBtn = (TextView) findViewById(R.id.bl_back);
        backBtn.setOnClickListener(this);
        menuBtn = (TextView) findViewById(R.id.bl_menu);
        menuBtn.setOnClickListener(this);
    }
    
    // 注册广播
    private void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Constant.SPECIAL_CLOSE_RECEIVER);
        filter.addAction(Constant.NET_FAILED_RECEIVER);
        // Guarding on the field keeps a repeated call from registering a second receiver.
        if (receiver == null) {
            receiver = new BLPlayerReceiver();
            registerReceiver(receiver, filter);
        }
    }
    
    class BLPlayerReceiver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // On network failure HomeActivity is started first and this screen then finishes with
            // the slide transition. A special-close broadcast only finishes.
            if (Constant.NET_FAILED_RECEIVER.equals(action)) {
                Intent i = new Intent(BLPlayerActivity.this, HomeActivity.class);
                startActivity(i);
                goBack();
            }
            else if (Constant.SPECIAL_CLOSE_RECEIVER.equals(action)) {
                goBack();
            }
        }
        
    }
    
    /**
     * 
      * @Title: sendSetDeviceStatusMsg
      * @Description: 发送控制设备消息
      * @param deviceInfo
      * @param status void
     */
    private void sendSetDeviceStatusMsg(DeviceInfo deviceInfo,int status){
        // The status is packed with the device address and zaddr, then sent to curHost's IP on
        // CommConst.SERVER_PORT. If curHost is not set, nothing is sent. A failed send only prints the
        // IOException.
        if (curHost == null) {
            return;
        }
        // Each send builds a fresh model and a fresh IxredorTimeTask on the socket shared through
        // IxredorSocket. The timeTask field keeps only the latest one.
        SetDeviceStatusModel setDeviceStatusModel = new SetDeviceStatusModel(deviceInfo.getDeviceAddress(),deviceInfo.getDeviceZaddr(),status);
        socket = IxredorSocket.getInstance().getSocket();
        try {
            timeTask = new IxredorTimeTask(socket, curHost.getHostIp(), CommConst.SERVER_PORT, null);
            // The model's transfer message is sent together with application.zkHostInfo, so each
            // command carries the application's current value of that field.
            timeTask.sendMessage(setDeviceStatusModel.getTranMessage(),application.zkHostInfo);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void goBack() {
        finish();
        overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
    }

    @Override
    public void onClick(View v) {
        // The fifteen playback, menu, mute and page buttons fall through into the seven navigation
        // and volume cases, so all twenty-two share the single handler below.
        switch (v.getId()) {
            case R.id.bl_switch :
            case R.id.bl_play :
            case R.id.bl_pause :
            case R.id.bl_stop :
            case R.id.bl_pre_song :
            case R.id.bl_next_song :
            case R.id.bl_faster :
            case R.id.bl_slower :
            case R.id.bl_setting :
            case R.id.bl_main :
            case R.id.bl_back :
            case R.id.bl_menu :
            case R.id.bl_mute:
            case R.id.bl_page_plus_img:
            case R.id.bl_page_minus_img:
            
            case R.id.bl_left:
            case R.id.bl_up:
            case R.id.bl_right:
            case R.id.bl_down:
            case R.id.bl_ok:
            case R.id.bl_volume_plus_img:
            case R.id.bl_volume_minus_img:{
                // Nothing is sent while the power tag is "0"; the user gets a toast instead. When
                // the tag is on, the clicked view's tag must hold a decimal integer, which becomes
                // the status code sent for that key.
                if(Integer.parseInt(powerImg.getTag().toString()) == 0){
                    Toast.makeText(this, "请先按电源开机", Toast.LENGTH_SHORT).show();
                }else{
                    sendSetDeviceStatusMsg(deviceInfo, Integer.parseInt(v.getTag().toString()));
                }
                break;
            }
            
            case R.id.bl_power : {//开关
                // The tag flips only for the values "0" and "1": "0" sends 1 and becomes "1", and
                // "1" sends 0 and becomes "0". The flip happens whatever the send's outcome,
                // including when curHost is null, so later key presses follow the last requested
                // state.
                if(Integer.parseInt(v.getTag().toString()) == 0){ //关->开
                    sendSetDeviceStatusMsg(deviceInfo, 1);
                    v.setTag("1");
                    Toast.makeText(this, "开机了", Toast.LENGTH_SHORT).show();
                    
                }else if(Integer.parseInt(v.getTag().toString()) == 1){ //开->关
                    sendSetDeviceStatusMsg(deviceInfo, 0);
                    v.setTag("0");
                    Toast.makeText(this, "关机了", Toast.LENGTH_SHORT).show();
                    
                }
                break;
            }

            // Back arrow closes the screen with the same slide transition used when a broadcast
            // closes it.
            case R.id.left_btn: {
                goBack();
                break;
            }

            // Clicks from any other view ID are ignored.
            default :
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null guard covers the case where no receiver was ever created, so unregisterReceiver
        // is only called for the one registered in onCreate.
        if(receiver != null){
            unregisterReceiver(receiver);
        }
    }
}
