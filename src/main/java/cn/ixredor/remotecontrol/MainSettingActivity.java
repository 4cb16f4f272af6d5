/*
 * Shows the current host's IP, name and version, and lets the user toggle a host lock, a locally
 * stored switch and Zigbee pairing. onCreate binds the views and registers AllCtrlReceiver. If
 * application.zkHostInfo is set, it also sends a lock state query and a system info request;
 * without host info it hides the host-specific rows. AllCtrlReceiver updates lockState and the
 * lock switch from lock state broadcasts. It also wraps wifi reply broadcasts into JSON, which
 * handler decodes to fill in the version. The password dialog reads lockState to choose whether to
 * send lock or unlock.
 */
package cn.ixredor.remotecontrol;

import cn.ixredor.jsb.network.Constant;

import cn.ixredor.jsb.AboutActivity;
import cn.ixredor.jsb.IxredorApplication;
import cn.ixredor.jsb.UpdateHostNameActivity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.ixredor.jsb.common.CommConst;
import cn.ixredor.jsb.common.CommandUtils;
import cn.ixredor.jsb.common.PreUtils;
import cn.ixredor.jsb.common.StringUtils;
import cn.ixredor.jsb.mode.GetLockHostStateModel;
import cn.ixredor.jsb.mode.LockHostModel;
import cn.ixredor.jsb.network.IxredorSocket;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Settings screen for the host held in application.zkHostInfo. Lock and system-info requests go
 * out through IxredorSocket. Replies arrive as broadcasts in AllCtrlReceiver and are passed on to
 * handler.
 */
public class MainSettingActivity extends Activity implements View.OnClickListener {
    /*************************************** 控件 ****************************************/
    private TextView titleTextView;
    private RelativeLayout aboutLayout;

    private TextView hostLockSwitch;//视环上锁/解锁
    private TextView ipValueTextView;//视环IP
    private TextView hostNameTextView; //视环名称
    private RelativeLayout hostNameLayout;
    private TextView hostVersionTextView; //视环版本
    private RelativeLayout hostVersionLayout;
    private RelativeLayout hostConfigLayout;
    private RelativeLayout hostLockLayout;
    private RelativeLayout zigbeePairLayout;
    private TextView zkPzSwitch;

    /*************************************** 常量 ****************************************/
    private final int CMD_ACK = 101;
    /*************************************** 按钮控件 **************************************/
    private ImageView rightBtn;
    private ImageView leftBtn;
    /*************************************** 界面数据对象 *********************************/
    private int lockState;//视环的锁状态
    /*************************************** 网络数据对象 *********************************/
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // Handles CMD_ACK, whose obj is the string AllCtrlReceiver built. That string is
            // either a JSON object with msg, Ip, and optionally ChannelId and uuid, or the raw
            // wifiApList text if building the JSON failed.
            switch (msg.what) {
                case CMD_ACK:
                    String wifiRecvData = (String)msg.obj;
                    // 解析反馈信息
                    try {
                        // If the text isn't JSON, the exception is printed and the raw text goes
                        // on unchanged to the hex decode below.
                        JSONObject json = new JSONObject(wifiRecvData);
                        String IpAddress = null;

                        //得到APIP
                        if (wifiRecvData != null && wifiRecvData.contains("Ip")) {
                            // Ip and ChannelId are only read into locals. The presence checks use
                            // contains, a plain substring test, so they match the word anywhere in
                            // the text.
                            IpAddress = json.getString("Ip");
                        }
                        int ChannelId;
                        //得到ChannelId
                        if (wifiRecvData != null && wifiRecvData.contains("ChannelId")) {
                            ChannelId = json.getInt("ChannelId");
                        }
                        // The msg value replaces the whole string, then the first 8 and the last 2
                        // characters are cut off and the rest is treated as hex. For example, a
                        // 30-character msg keeps characters 8 through 27, which is 20 characters.
                        if (wifiRecvData.contains("msg")) {
                            wifiRecvData = json.getString("msg");

                            wifiRecvData = wifiRecvData.substring(8, wifiRecvData.length() - 2);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The text is upper-cased before StringUtils.hexStringToByte turns it into
                    // bytes, and those bytes are read as UTF-8 to get the host's reply text.
                    wifiRecvData = wifiRecvData.toUpperCase();
                    byte[] idbyte = StringUtils.hexStringToByte(wifiRecvData);
                    //将id值解析出来.
                    try {
                        wifiRecvData = new String(idbyte, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    // Only replies containing system.info are parsed again as JSON; the integer
                    // version inside the arg object is shown in hostVersionTextView.
                    if (wifiRecvData != null && wifiRecvData.contains("system.info")) {
                        try {
                            JSONObject jsonObject = new JSONObject(wifiRecvData);
                            JSONObject jsonObjectData = jsonObject.optJSONObject("arg");
                            int version = jsonObjectData.getInt("version");
                            //将版本号放到界面
                            hostVersionTextView.setText(String.valueOf(version));

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
            }
        }
    };
    /*************************************** 全局变量 ****************************************/
    private IxredorApplication application;
    /*************************************** 广播接收器 ****************************************/
    private AllCtrlReceiver receiver;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_second_view);
        // 获取全局实例
        application = (IxredorApplication)getApplication();

        //系统设置
        aboutLayout = (RelativeLayout) findViewById(R.id.about_layout);
        aboutLayout.setOnClickListener(this);

        leftBtn = (ImageView)findViewById(R.id.left_btn);
        rightBtn = (ImageView)findViewById(R.id.right_btn);
        titleTextView=(TextView) findViewById(R.id.common_header_title);
        titleTextView.setText(getString(R.string.setting));
        leftBtn.setOnClickListener(this);
        // The header's right button has no role on this screen; INVISIBLE hides it but keeps its
        // space in the layout.
        rightBtn.setVisibility(View.INVISIBLE);

        // 主机锁
        hostLockLayout = (RelativeLayout) findViewById(R.id.host_lock_layout);
        hostLockLayout.setOnClickListener(this);
        hostLockSwitch = (TextView) findViewById(R.id.host_lock_switch);
        hostLockSwitch.setOnClickListener(this);
        ipValueTextView = (TextView) findViewById(R.id.host_ip_value);
        //智控品字开关
        zkPzSwitch = (TextView) findViewById(R.id.zk_pz_switch);
        zkPzSwitch.setOnClickListener(this);

        // 设置主机TextView并监听主机TextView
        hostNameTextView = (TextView) findViewById(R.id.host_name_value);
        hostNameLayout = (RelativeLayout) findViewById(R.id.host_name_layout);
        hostNameLayout.setOnClickListener(this);
        hostVersionTextView = (TextView) findViewById(R.id.host_version_value);
        hostVersionLayout = (RelativeLayout) findViewById(R.id.host_version_layout);

        hostVersionLayout.setOnClickListener(this);
        hostConfigLayout = (RelativeLayout) findViewById(R.id.zk_pz);
        zigbeePairLayout = (RelativeLayout) findViewById(R.id.zk_zigbeepair);
        //设置配对按钮的点击事件
        zigbeePairLayout.setOnClickListener(this);


        // 初始化广播接收器
        this.registReceiver();

        // Requests go out only when host info exists. Their answers come back later as broadcasts
        // to AllCtrlReceiver, so the lock switch and version are filled in after onCreate returns.
        if (application.zkHostInfo != null) {
            //判断应用内存中是否有值
            ipValueTextView.setText(application.zkHostInfo.getHostIp());
            // 得到视环名称并且是否显示
            hostNameTextView.setText(application.zkHostInfo.getHostName());
            //获取视环的状态
            this.GetHostLockState();
            // 获取视环版本，将版本号显示在控件上
            CommandUtils.getSystemInfo(application.zkHostInfo.getHostIp(), CommConst.SERVER_PORT,application.zkHostInfo);
            //如果是中控才显示锁屏按钮
            if (!"0E".equalsIgnoreCase(application.zkHostInfo.getHostType())) {
                // The lock row stays visible only when the host type equals 0E, compared
                // case-insensitively.
                hostLockLayout.setVisibility(View.GONE);
                hostLockSwitch.setVisibility(View.GONE);
            }
        } else {
            // Without host info, the lock, name, configuration and pairing rows are hidden; the IP
            // and version rows stay but are not filled in here.
            hostLockLayout.setVisibility(View.GONE);
            hostLockSwitch.setVisibility(View.GONE);
            hostNameLayout.setVisibility(View.GONE);
            hostConfigLayout.setVisibility(View.GONE);
            zigbeePairLayout.setVisibility(View.GONE);
        }

        // The zk_pz switch is a local preference only. A stored lockstate of 1 shows it open; any
        // other value shows it closed, including the default 0 when the key is unset. onClick
        // flips the same key.
        if (PreUtils.getInt(this, "lockstate", 0) == 1) {
            zkPzSwitch.setBackgroundResource(R.drawable.open);
        } else {
            zkPzSwitch.setBackgroundResource(R.drawable.close);
        }
    }

    /**
     * 注册广播接收器
     */
    private void registReceiver(){
        IntentFilter filter = new IntentFilter();
        // Both actions go to one receiver, which tells them apart by the action string.
        filter.addAction(Constant.PACKAGENAME + ".HostMachineControlerActivity.HostLockStateReceiver");
        filter.addAction(Constant.PACKAGENAME + ".WifiSetActivity.WifiSetReceiver");
        // The null check keeps the receiver from being registered twice; onDestroy unregisters it.
        if(receiver == null){
            receiver = new AllCtrlReceiver(this);
            this.registerReceiver(receiver, filter);
        }
    }

    /**
     * 重写按键事件
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back on key down goes to MainActivity through goBack, and the event is still passed to
        // the superclass afterwards.
        if (event.getAction() == event.ACTION_DOWN) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:
                    goBack();
                    break;
                default:
                    break;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // 释放接收器
        if(receiver != null){
            this.unregisterReceiver(receiver);
        }
        super.onDestroy();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.about_layout:
                Intent intent = new Intent(this,
                        AboutActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
                break;
            //返回键
            case R.id.left_btn:
                // The header back button does the same as goBack.
                Intent intent1 = new Intent(this, MainActivity.class);
                startActivity(intent1);
                this.finish();
                overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                break;
            //点击锁屏按钮控制视环锁屏的开关
            case R.id.host_lock_switch:
                // The lock switch opens a password dialog rather than sending a command directly.
                dialog();
                break;
            case R.id.host_name_layout:
                // Stores the host number on the application and passes the current host name to
                // UpdateHostNameActivity. Any exception, such as missing host info, is printed and
                // the screen is not opened.
                try {
                    application.setNo(application.zkHostInfo.getNo());
                    Bundle bundle = new Bundle();
                    bundle.putString("hostName", application.zkHostInfo.getHostName());
                    Intent intent2 =  new Intent(this,UpdateHostNameActivity.class);
                    intent2.putExtras(bundle);
                    startActivity(intent2);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            //品字软件设置的开关
            case R.id.zk_pz_switch:
                // Reads the stored value and writes its opposite, so the background and the
                // preference always change together; nothing is sent to the host.
                if(PreUtils.getInt(this, "lockstate", 0) == 1){
                    zkPzSwitch.setBackgroundResource(R.drawable.close);
                    PreUtils.setInt(this, "lockstate",0);
                }else{
                    zkPzSwitch.setBackgroundResource(R.drawable.open);
                    PreUtils.setInt(this, "lockstate",1);
                }
                break;
            //设置中控的zigbee配对功能
            case R.id.zk_zigbeepair:
                //打开配对状态
                CommandUtils.setSystemZigbeePair(application.zkHostInfo.getHostIp(), application.zkHostInfo);
                break;
        }
    }

    /**
     * 锁屏按钮对话框
     */
    public void dialog() {
        // Builds a password dialog around a single text field; both buttons dismiss it and hide
        // the soft keyboard using the field's window token.
        final EditText editText = new EditText(this);
        //密码输入
        editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.pleaseinputpassword));
        builder.setIcon(android.R.drawable.ic_dialog_info);
        builder.setView(editText);
        builder.setPositiveButton(getResources().getString(R.string.enter), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int arg1) {
                dialog.dismiss();
                //登陆密码
                // 隐藏软键盘
                InputMethodManager imm = (InputMethodManager) getSystemService(MainSettingActivity.this.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);

                // On a matching password, the command sent is the opposite of the last lockState
                // received. A lockState of 1 sends 0; any other value sends 1, including the
                // field's initial 0 before any reply has arrived. A wrong password only shows a
                // toast.
                if (editText.getText().toString().equals("2012") ) {
                    if (lockState == 1) {
                        hostOnOrOff(0);
                    } else {
                        hostOnOrOff(1);
                    }
                } else {
                    Toast.makeText(MainSettingActivity.this, MainSettingActivity.this.getResources().getString(R.string.passworderror), Toast.LENGTH_LONG).show();
                }
            }
        });
        builder.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // 隐藏软键盘
                InputMethodManager imm = (InputMethodManager) getSystemService(MainSettingActivity.this.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
            }
        });
        builder.show();
    }

    /**
     * 获取视环的状态
     */
    private void GetHostLockState(){
        // Does nothing without host info. Otherwise it sends the query over the shared
        // IxredorSocket instance, and the switch changes only when a HostLockStateReceiver
        // broadcast arrives.
        if(application.zkHostInfo!=null){
            // 主机指令模型
            GetLockHostStateModel lockHostModel = new GetLockHostStateModel("00");
            IxredorSocket udpSocket = IxredorSocket.getInstance();
            try {
                udpSocket.sendMessage(lockHostModel, application.zkHostInfo.getHostIp(), CommConst.SERVER_PORT,application.zkHostInfo);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 主机上锁/解锁
     * @param state
     */
    private void hostOnOrOff(int state) {
        // Shows a toast instead of sending when no host is known, and a send IOException also
        // shows a toast. The switch is not changed here; it follows lockState broadcasts.
        if (application.zkHostInfo == null) {
            Toast.makeText(this, "没有发现中控主机", Toast.LENGTH_LONG).show();
        } else {
            // 主机指令模型
            LockHostModel lockHostModel = new LockHostModel("00", state);
            IxredorSocket udpSocket = IxredorSocket.getInstance();
            try {
                udpSocket.sendMessage(lockHostModel, application.zkHostInfo.getHostIp(), CommConst.SERVER_PORT,application.zkHostInfo);
            } catch (IOException e) {
                e.printStackTrace();
                Toast.makeText(this, "发送失败", Toast.LENGTH_LONG).show();
            }
        }

    }

    /**
     * 返回到主界面
     */
    private void goBack() {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        this.finish();
        overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
    }

    /**
     * 广播接收器
     *
     */
    private class AllCtrlReceiver extends BroadcastReceiver {
        private Context mContext;

        private AllCtrlReceiver(Context context){
            this.mContext = context;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle;
            String action = intent.getAction();
            // Lock state broadcasts set lockState, which dialog reads, and restyle the switch. A
            // value of 1 gives the open background with white text on the left; any other value
            // gives the closed background with black text on the right.
            if((Constant.PACKAGENAME + ".HostMachineControlerActivity.HostLockStateReceiver").equals(action)){
                bundle = intent.getExtras();// 读取intent
                if(bundle.containsKey("lockState")){ // 判断BundleKey如果是"lockState"
                    lockState = bundle.getInt("lockState");
                    if (lockState == 1) {
                        hostLockSwitch.setBackgroundResource(R.drawable.open);
                        hostLockSwitch.setGravity(Gravity.LEFT);
                        hostLockSwitch.setPadding(20, 5, 0, 5);
                        hostLockSwitch.setTextColor(Color.WHITE);
                    } else {
                        hostLockSwitch.setBackgroundResource(R.drawable.close);
                        hostLockSwitch.setGravity(Gravity.RIGHT);
                        hostLockSwitch.setPadding(0, 5, 20, 5);
                        hostLockSwitch.setTextColor(Color.BLACK);
                    }
                }
            }
            else if((Constant.PACKAGENAME + ".WifiSetActivity.WifiSetReceiver").equalsIgnoreCase(action)){
                //得到返回的内容
                bundle = intent.getExtras();// 读取intent
                // Needs both the Ip and the wifiApList extras; without them nothing is sent to
                // handler.
                if(bundle != null && bundle.containsKey("Ip") && bundle != null && bundle.containsKey("wifiApList")){
                    // 获取DiscAp数据包和IP地址
                    String wifiRecvData = bundle.getString("wifiApList");
                    // 解析反馈信息
                    try {
                        // Repackages the extras into the JSON shape that handler parses:
                        // wifiApList goes under msg, plus Ip, ChannelId as an integer and uuid
                        // when they are present.
                        JSONObject json = new JSONObject();
                        json.put("msg", wifiRecvData);
                        //得到APIP
                        if(bundle.containsKey("Ip")){
                            json.put("Ip", bundle.getString("Ip"));
                        }

                        //如果wifi收到的协议里的ChannelId包含F的话，不予处理
                        if(bundle.getString("ChannelId") != null && bundle.getString("ChannelId").contains("F")) {
                            return;
                        }else
                            //得到ChannelId
                            if(bundle.containsKey("ChannelId")){
                                if(!bundle.getString("ChannelId").contains("F")) {
                                    json.put("ChannelId", Integer.parseInt(bundle.getString("ChannelId")));
                                }
                            }

                        //得到uuid
                        if(bundle.containsKey("uuid")){
                            json.put("uuid", bundle.getString("uuid"));
                        }
                        // If a put fails, the raw wifiRecvData is sent on instead of the JSON.
                        wifiRecvData = json.toString();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    Message msg;
                    // The string goes to handler as the obj of a CMD_ACK message, and handler
                    // parses it when that message is dispatched rather than here.
                    msg = handler.obtainMessage(CMD_ACK);
                    msg.obj = wifiRecvData;
                    handler.sendMessage(msg);
                }
            }
        }

    }
}
