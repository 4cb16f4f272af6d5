/*
 * Sets the password of a host's Wi-Fi access point. The save button checks the typed password and
 * wraps it in a wifi.set call as JSON. That call is framed as a 4-byte header, the UTF-8 body and
 * a checksum byte before CommandUtils sends it to the host passed in the intent. Replies and
 * network failures arrive as broadcasts to WifiSetReceiver, which forwards them to the main-thread
 * handler. A parsed wifi.set reply shows success or failure, and both a parsed reply and a failure
 * open the home screen and close this one.
 */
package cn.ixredor.jsb;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.ixredor.jsb.activity.HomeActivity;
import cn.ixredor.jsb.common.CommConst;
import cn.ixredor.jsb.common.CommandUtils;
import cn.ixredor.jsb.common.StringUtils;
import cn.ixredor.jsb.json.WifiApListAck;
import cn.ixredor.jsb.json.WifiApListArgAck;
import cn.ixredor.jsb.json.WifiSetArg;
import cn.ixredor.jsb.json.WifiSetAuth;
import cn.ixredor.jsb.json.WifiSetCall;
import cn.ixredor.jsb.json.WifiSetLan;
import cn.ixredor.jsb.json.WifiSetWan;
import cn.ixredor.jsb.network.Constant;
import cn.ixredor.jsb.network.SearchHostInfo;
import cn.ixredor.jsb.network.IxredorEngine;
import cn.ixredor.jsb.weight.BaseActivity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

/**
 * 主要为：配置AP
 *
 */
public class WifiApPwdActivity extends BaseActivity implements View.OnClickListener {
    protected static final String TAG = "WifiPwdActivity";
    private ImageView leftBtn, rightBtn;
    private EditText pwdEdit;
    private WifiSetReceiver receiver;
    //协议
    private static final int WIFI_SET_ACK = 0x0065;
    private SearchHostInfo curHost;
    /**
     * Starts as CommConst.SERVER_PORT and is passed to the send method along with hostIp.
     */
    private int hostPort = CommConst.SERVER_PORT;
    private String hostIp = "";

    /**
     * Handler code for a lost connection; its case only shows the host-offline toast, because the
     * receiver does the navigation.
     */
    private static final int NET_ERROR = 100;
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case NET_ERROR:
                    Toast.makeText(WifiApPwdActivity.this, getString(R.string.host_off_line), Toast.LENGTH_LONG).show();
                    break;
                case WIFI_SET_ACK:
                    // 处理wifi.set的应答
                    String revStr = (String) msg.obj;
                    // The reply uses the same frame as the sent message: the first 8 hex digits
                    // are the 4-byte header and the last 2 are the checksum byte, so only the JSON
                    // body is left to decode.
                    revStr = revStr.substring(8, revStr.length() - 2);
                    byte[] bytes = StringUtils.hexStringToByte(revStr);
                    try {
                        // If decoding fails, revStr keeps the hex body, which cannot contain
                        // wifi.set, so the reply is ignored.
                        revStr = new String(bytes, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    // Replies for other calls fall through without any action.
                    if (revStr != null && revStr.contains("wifi.set")) {
                        WifiApListAck wifiSetAck = new Gson().fromJson(revStr, new TypeToken<WifiApListAck>() {
                        }.getType());
                        if (wifiSetAck != null) {
                            WifiApListArgAck arg = wifiSetAck.arg;
                            // Any errMsg in arg means failure; a missing arg counts as success.
                            if (arg != null && arg.errMsg != null) {
                                Toast.makeText(WifiApPwdActivity.this, getString(R.string.set_pwd_failure), Toast.LENGTH_LONG).show();
                            } else {
                                Toast.makeText(WifiApPwdActivity.this, getString(R.string.set_pwd_success), Toast.LENGTH_LONG).show();
                            }
                        } else {
                            // A null parse result leaves the screen open and shows no message.
                            return;
                        }
                        //跳转页面
                        Intent intent = new Intent(WifiApPwdActivity.this, HomeActivity.class);
                        WifiApPwdActivity.this.startActivity(intent);
                        goBack();
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wifi_pwd);
        initReceiver();
        initView();
        initData();
    }

    /**
     * Listens for both the wifi.set reply and the network failure broadcasts; the null check keeps
     * one registration per instance, which onDestroy undoes.
     */
    private void initReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Constant.WIFI_SET_RECEIVER);
        filter.addAction(Constant.NET_FAILED_RECEIVER);
        if (receiver == null) {
            receiver = new WifiSetReceiver();
            registerReceiver(receiver, filter);
        }
    }

    private TextView titleTextView;

    private void initView() {
        leftBtn = (ImageView) findViewById(R.id.left_btn);
        rightBtn = (ImageView) findViewById(R.id.right_btn);
        titleTextView = (TextView) findViewById(R.id.common_header_title);
        titleTextView.setText(getString(R.string.ap_pwd_set));
        pwdEdit = (EditText) findViewById(R.id.pwd_edit);
        rightBtn.setImageResource(R.drawable.selector_save);
        leftBtn.setOnClickListener(this);
        rightBtn.setOnClickListener(this);
    }

    /**
     * hostIp and the parcelable host come from the launching intent; only curHost addresses the
     * send, while hostIp is only logged.
     */
    private void initData() {
        Intent intent = getIntent();
        hostIp = intent.getStringExtra("hostIp");
        curHost = intent.getParcelableExtra("host");
    }

    private void goBack() {
        finish();
        overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Only the first down event of a back press leaves; repeats from holding the key go to
            // the default handling.
            if (event.getRepeatCount() == 0) {
                goBack();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Builds the wifi.set call with the password as lan.key and freshly made wan and auth objects,
     * then frames and sends it to curHost.
     */
    private void getWifiApListMsg(String hostIp, int port, String pwd) {
        Log.i(TAG, "hostIp: " + hostIp);
        WifiSetLan lan = new WifiSetLan();
        lan.key = pwd;
        WifiSetWan wan = new WifiSetWan();
        WifiSetAuth auth = new WifiSetAuth();
        WifiSetArg arg = new WifiSetArg();
        arg.wan = wan;
        arg.lan = lan;
        arg.auth = auth;
        WifiSetCall call = new WifiSetCall();
        call.call = "wifi.set";
        call.arg = arg;
        Gson gson = new Gson();
        String jsonWifiSetCall = gson.toJson(call);
        Log.i(TAG, "jsonWifiSetCall: " + jsonWifiSetCall);
        int length = jsonWifiSetCall.getBytes(Charset.forName("UTF-8")).length;
        // Example: a 120-byte JSON gives 125, which is "7d", padded to "007D". The header
        // then becomes "0F00007D".
        length += 5; // 包含4字节包头和1字节校验
        // The hex digits are padded to four so the length fills the 2 bytes after the 0F00 prefix.
        String lenHexStr = Integer.toHexString(length);
        if (lenHexStr.length() == 1) {
            lenHexStr = "000" + lenHexStr;
        } else if (lenHexStr.length() == 2) {
            lenHexStr = "00" + lenHexStr;
        } else if (lenHexStr.length() == 3) {
            lenHexStr = "0" + lenHexStr;
        }
        Log.i(TAG, "lenHexStr: " + lenHexStr);
        String msgHexStr = "0F00" + lenHexStr.toUpperCase();
        try {
            byte[] head = StringUtils.hexStringToByte(msgHexStr);
            byte[] body = jsonWifiSetCall.getBytes("UTF-8");
            // The checksum is computed over head and body and appended last, so the frame is head,
            // then body, then check as one array.
            byte[] check = StringUtils.checkSumByte(head, body);
            byte[] bytes = StringUtils.byteMerger(head, body, check);
            CommandUtils.sendMsg(bytes, curHost);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            InputMethodManager inputMethodManager = (InputMethodManager)
                    getSystemService(INPUT_METHOD_SERVICE);
            if (inputMethodManager.isActive()) {
                inputMethodManager.hideSoftInputFromWindow(
                        getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_btn:
                goBack();
                break;
            case R.id.right_btn:
                String pwd = pwdEdit.getText().toString();
                // Empty input is refused first, then anything under 8 characters; for example, a
                // 7-character password only shows the too-short toast and sends nothing.
                if (pwd == null || "".equals(pwd)) {
                    Toast.makeText(WifiApPwdActivity.this, getString(R.string.pwd_no), Toast.LENGTH_LONG).show();
                    return;
                }
                if (pwd != null && pwd.length() < 8) {
                    Toast.makeText(WifiApPwdActivity.this, getString(R.string.pwd_noenough), Toast.LENGTH_LONG).show();
                    return;
                }
                getWifiApListMsg(hostIp, hostPort, pwd);// 设置AP密码
                break;
        }
    }

    /**
     * Joins the low 4 bits of each argument as one lowercase hex digit each; for example, 0x1A and
     * 3 give "a3".
     */
    public String setAddress(int R, int r) {
        return Integer.toHexString(R & 0x0f) + Integer.toHexString(r & 0x0f);
    }

    @Override
    protected void onDestroy() {
        // Unregisters the single receiver set up in initReceiver.
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
        super.onDestroy();
    }

    /**
     * Runs on the main thread and turns each matching broadcast into a handler message.
     */
    class WifiSetReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Constant.WIFI_SET_RECEIVER.equals(action)) {
                Bundle bundle = intent.getExtras();
                // The reply hex string arrives in the wifiApList extra.
                String hexResult = bundle.getString("wifiApList");
                Message msg = handler.obtainMessage(WIFI_SET_ACK);
                msg.obj = hexResult;
                handler.sendMessage(msg);
            } else if (Constant.NET_FAILED_RECEIVER.equals(action)) {
                // Sets the engine's static close flag, queues the offline toast and goes home at
                // once; the toast shows once the queued message is handled.
                IxredorEngine.close = true;
                Message msg = handler.obtainMessage(NET_ERROR);
                handler.sendMessage(msg);
                Intent reIntent = new Intent(WifiApPwdActivity.this, HomeActivity.class);
                startActivity(reIntent);
                goBack();
            }
        }
    }
}
