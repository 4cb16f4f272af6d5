/*
 * Remote control for an amplifier-type device: every input-source, volume and power button becomes
 * a status code sent over UDP to the resolved host through sendSetDeviceStatusMsg. onCreate
 * resolves the target host and device from the launching extras, registers a broadcast receiver,
 * then builds the view. The power button's view tag holds the local on/off state, and every other
 * button checks it before sending. The receiver closes the screen on a special-close or
 * network-failure broadcast, and onDestroy unregisters it.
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

public class AmplifierActivity extends BaseActivity2 implements View.OnClickListener {
    
    private ImageView leftBtn;
    private ImageView volumnAddImg;
    private ImageView volumnSubImg;
    private ImageView powerImg;
    private TextView cblBtn;
    private TextView bdBtn;
    private TextView tvBtn;
    private TextView netBtn;
    private TextView gameBtn;
    private TextView aux1Btn;
    private TextView aux2Btn;
    private TextView mplayBtn;
    private TextView cdBtn;
    private TextView tunBtn;
    private TextView usbBtn;
    private TextView surroundBtn;
    private TextView titleTextView;
    private IxredorApplication application;
    private DeviceInfo deviceInfo;
    private DatagramSocket socket;
    /**
     * Target host for every command. It stays null if none of the three lookups in onCreate finds
     * one, and then no command is sent.
     */
    private SearchHostInfo curHost;
    /**
     * Replaced on every send, so it only ever refers to the most recent send.
     */
    private IxredorTimeTask timeTask;
    private BLPlayerReceiver receiver;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.amplifier);
        application = (IxredorApplication) getApplication();
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if(bundle.containsKey("host")){
                curHost = bundle.getParcelable("host");
            }
            if(bundle.containsKey("device")){
                deviceInfo = bundle.getParcelable("device");
                // Falls back to the host stored inside the device only when no explicit "host"
                // extra was given.
                if(curHost == null && deviceInfo.getHost() != null){
                    curHost = deviceInfo.getHost();
                }
            }
            // Last resort for the host is the first entry in application.hostList whose uuid
            // matches case-insensitively; for example, uuid "ab12" matches a host with uuid
            // "AB12". If nothing matches, curHost stays null.
            if(bundle.containsKey("uuid")){
                String uuid = bundle.getString("uuid");
                if(curHost == null){
                    for(int i = 0; i < application.hostList.size(); i++){
                        if(application.hostList.get(i).getUuid().equalsIgnoreCase(uuid)){
                            curHost = application.hostList.get(i);
                            break;
                        }
                    }
                }
            }
        }
        
        // The receiver registered here is released only in onDestroy.
        registerReceiver();
        initView();
    }
    
    private void initView() {
        titleTextView = (TextView) findViewById(R.id.common_header_title);
        // initView needs deviceInfo, so the "device" extra is required; without it this first
        // dereference throws.
        titleTextView.setText(deviceInfo.getDeviceName());
        leftBtn = (ImageView) findViewById(R.id.left_btn);
        leftBtn.setOnClickListener(this);
        powerImg = (ImageView) findViewById(R.id.am_power);
        powerImg.setOnClickListener(this);
        // The device status string is read as hexadecimal and any non-zero value counts as on.
        // "00" gives tag "0", while "0A" parses to 10 and gives tag "1". A non-hex string throws
        // NumberFormatException.
        if(Integer.parseInt(deviceInfo.getDeviceStatus(),16) == 0){
            powerImg.setTag("0");
        }else {
            powerImg.setTag("1");
        }
        volumnAddImg = (ImageView) findViewById(R.id.am_plus_img);
        volumnAddImg.setOnClickListener(this);
        volumnSubImg = (ImageView) findViewById(R.id.am_sub_img);
        volumnSubImg.setOnClickListener(this);
        
        cblBtn = (TextView) findViewById(R.id.am_cbl);
        cblBtn.setOnClickListener(this);
        
        bdBtn = (TextView) findViewById(R.id.am_bd);
        bdBtn.setOnClickListener(this);
        
        tvBtn = (TextView) findViewById(R.id.am_tv);
        tvBtn.setOnClickListener(this);
        
        netBtn = (TextView) findViewById(R.id.am_net);
        netBtn.setOnClickListener(this);
        
        gameBtn = (TextView) findViewById(R.id.am_game);
        gameBtn.setOnClickListener(this);
        
        aux1Btn = (TextView) findViewById(R.id.am_aux1);
        aux1Btn.setOnClickListener(this);
        
        aux2Btn = (TextView) findViewById(R.id.am_aux2);
        aux2Btn.setOnClickListener(this);
        
        mplayBtn = (TextView) findViewById(R.id.am_mpplay);
        mplayBtn.setOnClickListener(this);
        
        cdBtn = (TextView) findViewById(R.id.am_cd);
        cdBtn.setOnClickListener(this);
        
        tunBtn = (TextView) findViewById(R.id.am_tun);
        tunBtn.setOnClickListener(this);
        
        usbBtn = (TextView) findViewById(R.id.am_usb);
        usbBtn.setOnClickListener(this);
        surroundBtn = (TextView) findViewById(R.id.am_surround);
        surroundBtn.setOnClickListener(this);
        
    }
    
    // 注册广播
    private void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Constant.SPECIAL_CLOSE_RECEIVER);
        filter.addAction(Constant.NET_FAILED_RECEIVER);
        // The null check makes a repeated call a no-op, so the same receiver is never registered
        // twice.
        if (receiver == null) {
            receiver = new BLPlayerReceiver();
            registerReceiver(receiver, filter);
        }
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters only when registration happened, matching the guarded registration in
        // registerReceiver.
        if(receiver != null){
            unregisterReceiver(receiver);
        }
        
    }
    class BLPlayerReceiver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // On network failure the home screen is started before this one finishes, so the user
            // lands there instead of on the previous screen. A special-close broadcast only
            // finishes.
            if (Constant.NET_FAILED_RECEIVER.equals(action)) {
                Intent i = new Intent(AmplifierActivity.this, HomeActivity.class);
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
        // The message packs the device address, the zaddr and the status code. When curHost is
        // null the method returns without sending. Otherwise a new IxredorTimeTask is created on
        // the socket shared through IxredorSocket, aimed at the host's IP on
        // CommConst.SERVER_PORT, and it sends the message together with application.zkHostInfo.
        SetDeviceStatusModel setDeviceStatusModel = new SetDeviceStatusModel(deviceInfo.getDeviceAddress(),deviceInfo.getDeviceZaddr(),status);
        if (curHost == null) {
            return;
        }
        socket = IxredorSocket.getInstance().getSocket();
        try {
            timeTask = new IxredorTimeTask(socket, curHost.getHostIp(), CommConst.SERVER_PORT, null);
            timeTask.sendMessage(setDeviceStatusModel.getTranMessage(),application.zkHostInfo);
        } catch (IOException e) {
            // A failed send is only printed. The caller is not told, and a power tag already
            // flipped by onClick stays flipped.
            e.printStackTrace();
        }
    }

    private void goBack() {
        finish();
        overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
    }

    @Override
    public void onClick(View v) {
        // The twelve source buttons have no statements of their own and fall through into the
        // volume case, so all fourteen buttons share the handler below.
        switch (v.getId()) {
            case R.id.am_cbl:
            case R.id.am_bd:
            case R.id.am_tv:
            case R.id.am_net:
            case R.id.am_game:
            case R.id.am_aux1:
            case R.id.am_aux2:
            case R.id.am_mpplay:
            case R.id.am_cd:
            case R.id.am_tun:
            case R.id.am_usb:
            case R.id.am_surround:
                
            case R.id.am_plus_img:
            case R.id.am_sub_img:{
                // While the power tag reads "0", nothing is sent and a toast asks the user to
                // power on first. Otherwise the clicked view's own tag is parsed as a decimal
                // integer and sent as the status, so each of these views must carry a numeric tag
                // or parseInt throws.
                if(Integer.parseInt(powerImg.getTag().toString()) == 0){
                    Toast.makeText(this, "请先按电源开机", Toast.LENGTH_SHORT).show();
                }else{
                    sendSetDeviceStatusMsg(deviceInfo, Integer.parseInt(v.getTag().toString()));
                }
                break;
            }
            
            case R.id.am_power : {//开关
                // Power toggles on its tag: "0" sends 1 and sets "1", and "1" sends 0 and sets
                // "0". Any other tag value does nothing. The tag is set right after the call
                // whatever the send's outcome, so it records the last request rather than a
                // confirmed device state.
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

            // The switch has no default branch, so clicks from any view ID not listed are ignored.
            case R.id.left_btn: {
                goBack();
                break;
            }
        }
    }
}
