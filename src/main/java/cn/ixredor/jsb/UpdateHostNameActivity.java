/*
 * Lets the user rename the current host and sends the new name to it. initData finds the host
 * whose number matches the application's current number and reads the old name from the intent.
 * initView fills the input with that name and limits it to 20 characters, and the save button
 * calls updateHostName. That method sends a JSON command for type "76" or JSON-protocol hosts, and
 * otherwise a HostNameSetModel through the shared IxredorSocket. sendFailed carries the outcome
 * back to onClick, which closes the screen unless the legacy send threw.
 */
package cn.ixredor.jsb;

import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.ixredor.jsb.common.CommConst;
import cn.ixredor.jsb.common.CommandUtils;
import cn.ixredor.jsb.common.MusicEntryReceiver;
import cn.ixredor.jsb.common.StringUtils;
import cn.ixredor.jsb.common.Utils;
import cn.ixredor.jsb.mode.BaseTranMode;
import cn.ixredor.jsb.mode.HostNameSetModel;
import cn.ixredor.jsb.network.Constant;
import cn.ixredor.jsb.network.SearchHostInfo;
import cn.ixredor.jsb.network.IxredorSocket;
import cn.ixredor.jsb.util.musiczone.MusicUtils;
import cn.ixredor.jsb.weight.BaseActivity2;

import java.io.IOException;
import java.util.ArrayList;

/**
 * 修改主机名称
 */
public class UpdateHostNameActivity extends BaseActivity2 implements View.OnClickListener {
    private static final String TAG = "UpdateHostNameActivity"; //定义TAG值

    private ImageView leftBtn; //返回按钮
    private ImageView rightBtn; //保存按钮
    private TextView titleTextView; //标题
    private EditText updateHostNameView; //修改名字输入框

    private String no; //当前主机编号
    private String hostName = "";
    private String hostType;
    private int channelNum = 0;//设置通道

    private BaseTranMode setHostName;
    private ArrayList<SearchHostInfo> hostList; //服务器列表
    private SearchHostInfo curHost;
    private String hostIP;
    private int iphoneId; //IPhoneID
    private MusicEntryReceiver musicEntryReceiver;
    private final int ACTION_HOST = 11;
    private static final int LIMIT_MAX_COUNT = 20;
    /**
     * Set by updateHostName and read by onClick right after it, to keep the screen open when the
     * legacy send throws.
     */
    private boolean sendFailed; //上次发送是否失败

    /**
     * Closes the screen when an ACTION_HOST message carries a non-null string. It is handed to the
     * MusicEntryReceiver registered in onCreate.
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
        setContentView(R.layout.update_host_name);
        // Must run before initView, which puts hostName into the input field.
        initData();
        initView();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Constant.FINISH_ACTIVITY_RECEIVER);
        // The null check keeps a single registration per instance, matched by the unregister in
        // onDestroy.
        if (musicEntryReceiver == null) {
            musicEntryReceiver = new MusicEntryReceiver(UpdateHostNameActivity.this, mHandler);
            registerReceiver(musicEntryReceiver, filter);
        }
    }

    /**
     * 点击屏幕空白区域隐藏软键盘
     */
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only on ACTION_DOWN: each touch start anywhere hides the keyboard. The event is still
        // passed to super, so the touched view handles it as usual.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (manager.isActive()) {
                //如果开启
                manager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * onDestroy
     */
    protected void onDestroy() {
        if (musicEntryReceiver != null) unregisterReceiver(musicEntryReceiver);
        super.onDestroy();
    }

    /**
     * onResume
     */
    @Override
    protected void onResume() {
        // When the application-wide status flag is set, a new host search is started and this
        // screen closes.
        if (IxredorApplication.status) {
            ((IxredorApplication) getApplication()).getSearchHost();
            finish();
        }
        super.onResume();
    }

    /**
     * 初始化数据
     */
    private void initData() {

        // getExtras() must be non-null, so the caller has to pass extras.
        hostName = getIntent().getExtras().getString("hostName");
        hostList = ((IxredorApplication) getApplication()).hostList;
        no = ((IxredorApplication) getApplication()).getNo();

        // The last matching host wins. With no match, hostIP, hostType and curHost stay null and
        // iphoneId stays 0.
        if (hostList != null && hostList.size() > 0) {
            for (int i = 0; i < hostList.size(); i++) {
                SearchHostInfo hostInfo = hostList.get(i);
                if (hostInfo.getNo().equals(no)) {
                    hostIP = hostInfo.getHostIp();
                    iphoneId = hostInfo.getIphoneId();
                    hostType = hostInfo.getHostType();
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
        // Example: iphoneId 18 (0x12) keeps 2 and channelNum 0 gives 0, so the result is "20". The
        // result is always two lowercase hex digits.
        int tmp1 = iphoneId & 0x0F;
        int tmp2 = channelNum & 0x0F;
        String add1 = Integer.toHexString(tmp1);
        String add2 = Integer.toHexString(tmp2);
        return add1 + add2;
    }

    /**
     * 初始化控件
     */
    private void initView() {
        leftBtn = (ImageView) findViewById(R.id.left_btn);
        rightBtn = (ImageView) findViewById(R.id.right_btn);
        titleTextView = (TextView) findViewById(R.id.common_header_title);
        updateHostNameView = (EditText) findViewById(R.id.update_host_name_edit);
        updateHostNameView.setText(hostName);
        titleTextView.setText(getString(R.string.update_host_name));

        leftBtn.setOnClickListener(this);
        rightBtn.setOnClickListener(this);
        rightBtn.setImageResource(R.drawable.selector_save);
        // Caps the input at 20 characters, so longer typed or pasted text is cut to that length.
        updateHostNameView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.left_btn:
                goBack();
                break;
            case R.id.right_btn:
                // The screen closes after a save attempt whether the name was sent or rejected as
                // empty; it stays open if the name failed to send.
                updateHostName();
                if (!sendFailed) goBack();
                break;
        }
    }

    /**
     * 返回键
     */
    private void goBack() {
        finish();
        overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
    }

    /**
     * 物理返回键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key closes the screen with the slide animation before super handles the same
        // event.
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) goBack();
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 更改主机名
     */
    private void updateHostName() {
        // Reset on each save so that a failure from an earlier attempt does not keep the screen
        // open.
        sendFailed = false;
        String updateName = updateHostNameView.getText().toString().trim();
        // Whitespace-only input trims to empty and is rejected with a toast. The screen still
        // closes, because sendFailed stays false.
        if (!"".equals(updateName) && updateName != null) {
            //隐藏输入法
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(updateHostNameView.getWindowToken(), 0);
            // A null hostType always takes the legacy branch, even for a host that would pass
            // userJsonProtocol. Type "76" matches in any letter case.
            if (hostType != null && (hostType.equalsIgnoreCase("76") || MusicUtils.userJsonProtocol(curHost))) {
                // The JSON call is given the fixed address "00" and does not touch sendFailed, so
                // the screen closes afterwards.
                CommandUtils.setSystemName(hostIP, "00", updateName, curHost);
            } else {
                // channelNum is always 0 here, so the second hex digit of the address is 0.
                String address = setAddress(iphoneId, channelNum);
                String host_name = "";
                //判断主机类型
                if (Utils.isNewNetHost(hostType)) {
                    host_name = StringUtils.str2HexStr1(updateName);
                } else {
                    host_name = StringUtils.str2HexStr2(updateName);
                }
                setHostName = new HostNameSetModel(address, host_name);
                IxredorSocket mIxredorSocket = IxredorSocket.getInstance();
                try {
                    // Send failures are shown to the user and keep the screen open.
                    mIxredorSocket.sendMessage(setHostName, hostIP, CommConst.SERVER_PORT, this.curHost);
                } catch (IOException e) {
                    e.printStackTrace();
                    sendFailed = true;
                    Toast.makeText(UpdateHostNameActivity.this, getString(R.string.save_failed), Toast.LENGTH_LONG).show();
                }
            }
        } else {
            Toast.makeText(UpdateHostNameActivity.this, getString(R.string.host_name_null), Toast.LENGTH_LONG).show();
        }
    }
}
