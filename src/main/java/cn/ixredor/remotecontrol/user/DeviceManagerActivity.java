/*
 * Shows the signed-in user's bound devices and the devices shared with them in two switchable
 * lists, and lets the user unbind a bound device. Both lists are the application's shared
 * bindDeviceList and shareDeviceList, which the adapters display, so the handler edits those lists
 * in place and then notifies the adapters. Server replies arrive as broadcasts, and the receiver
 * forwards them as messages to mHandler, which does all parsing and list changes. An unbind starts
 * with a long click that stores selectDevice. It continues through the confirmation dialog that
 * sends the command, and ends when the unbind reply removes the device from the application's
 * lists and starts a new LAN host search.
 */
package cn.ixredor.remotecontrol.user;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.ixredor.remotecontrol.R;
import cn.ixredor.remotecontrol.ShareDeviceActivity;
import cn.ixredor.remotecontrol.IxredorApplication;
import cn.ixredor.remotecontrol.common.CommConst;
import cn.ixredor.remotecontrol.common.CommandUtils;
import cn.ixredor.remotecontrol.common.GetBroadAddress;
import cn.ixredor.remotecontrol.common.MyDeviceAdapter;
import cn.ixredor.remotecontrol.mode.SearchHostModel;
import cn.ixredor.remotecontrol.network.BindDevice;
import cn.ixredor.remotecontrol.network.Constant;
import cn.ixredor.remotecontrol.network.SearchHostInfo;
import cn.ixredor.remotecontrol.network.IxredorSocket;
import cn.ixredor.remotecontrol.network.IxredorTimeTask;
import cn.ixredor.remotecontrol.weight.BaseActivity2;
import cn.ixredor.remotecontrol.weight.DividerItemDecoration;

import java.net.DatagramSocket;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeviceManagerActivity extends BaseActivity2 implements View.OnClickListener {
    private final String TAG = "DeviceManagerActivity";
    private RecyclerView mRvMyDevice;
    private RecyclerView mRvShareDevice;
    private IxredorApplication application;
    private MyDeviceAdapter mMyDeviceAdapter;
    private MyDeviceAdapter mShareDeviceAdapter;
    /**
     * Row listener for the bound-device list: a tap opens ShareDeviceActivity with the device
     * uuid, and a long tap selects the device and asks whether to unbind it.
     */
    private MyDeviceAdapter.OnItemClickListener mydeviceListener = new MyDeviceAdapter.OnItemClickListener() {
        @Override
        public void onClick(int position, BindDevice info) {
            Intent intent = new Intent(DeviceManagerActivity.this, ShareDeviceActivity.class);
            intent.putExtra("uuid", info.getUuid());
            startActivity(intent);
        }

        @Override
        public boolean onLongClick(int position) {
            // The position indexes bindDeviceList, the same list this adapter shows. The device
            // stays in selectDevice until the unbind reply arrives, because the reply handler
            // reads it.
            selectDevice = application.bindDeviceList.get(position);
            dialog();
            return true;
        }
    };

    private TextView mTvMyDevice;
    private TextView mTvShareDevice;
    private LinearLayout mLlDeviceManager;

    private DeviceManagerReceiver receiver;

    /**
     * ACTION_REFRESH carries an unbind reply and ACTION_REFRESH1 a user-info reply, each as the
     * JSON string taken from the broadcast.
     */
    private final int ACTION_REFRESH = 1;
    private final int ACTION_REFRESH1 = 2;
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case ACTION_REFRESH:
                    String data = (String) msg.obj;
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        JSONObject argObject = jsonObject.optJSONObject("arg");
                        // Failure is decided by whether the raw text contains "code" anywhere, not
                        // by a parsed field. On failure the toast reads arg.msg, so a missing arg
                        // or msg throws JSONException, which is only logged.
                        if (data.contains("code")) {
                            Toast.makeText(DeviceManagerActivity.this, "解绑失败" + argObject.getString("msg"), Toast.LENGTH_SHORT).show();
                        } else {
                            // A success reply changes nothing if no device was selected on this
                            // screen.
                            if (selectDevice != null) {
                                // Bind flags are reset using the uuid sent back by the server,
                                // while the removals below match on the selected device's own
                                // uuid.
                                updateBindStateWithUUid(argObject.getString("deviceUuid"));
                                Toast.makeText(DeviceManagerActivity.this, "已解绑" + selectDevice.getName(), Toast.LENGTH_SHORT).show();
                                for (Iterator<BindDevice> iterator = application.bindDeviceList.iterator(); iterator.hasNext(); ) {
                                    BindDevice deviceInfo = iterator.next();
                                    // Identity comparison, so only the exact object taken at
                                    // long-click time is removed, not another entry with the same
                                    // uuid.
                                    if (deviceInfo == selectDevice) {
                                        iterator.remove();
                                    }
                                }

                                // When the unbound device is the current zk host, it is dropped
                                // and updateZKHost promotes the first remaining entry of
                                // zkHostList, if there is one.
                                if (application.zkHostInfo != null && selectDevice.getUuid().equalsIgnoreCase(application.zkHostInfo.getUuid())) {
                                    application.zkHostList.remove(application.zkHostInfo);
                                    application.zkHostInfo = null;
                                    updateZKHost();
                                }

                                // Removes every discovered host whose uuid matches, ignoring case,
                                // and then broadcasts a new search.
                                for (Iterator<SearchHostInfo> iterator = application.hostList.iterator(); iterator.hasNext(); ) {
                                    SearchHostInfo tempInfo = iterator.next();
                                    if (selectDevice.getUuid().equalsIgnoreCase(tempInfo.getUuid())) {
                                        iterator.remove();
                                    }
                                }
                                searchHost();
                                if (mMyDeviceAdapter != null)
                                    mMyDeviceAdapter.notifyDataSetChanged();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case ACTION_REFRESH1:

                    String data1 = (String) msg.obj;
                    // Both lists are emptied before parsing, so an error reply or a parse failure
                    // leaves them empty. The adapters are still notified at the end, so the screen
                    // shows the emptied lists.
                    application.bindDeviceList.clear();
                    application.shareDeviceList.clear();
                    try {
                        JSONObject jsonObject = new JSONObject(data1);
                        JSONObject argObject = jsonObject.optJSONObject("arg");
                        // Parsing goes ahead only when neither the top level nor arg has a "code"
                        // key.
                        if (!jsonObject.has("code") && (argObject == null || !argObject.has("code"))) {
                            // bindDeviceList is required: getJSONArray throws when it is absent,
                            // which aborts the whole refresh, shares included. shareDeviceList
                            // below is optional.
                            JSONArray jsonArray = argObject.getJSONArray("bindDeviceList");
                            if (jsonArray.length() > 0) {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    BindDevice deviceInfo = new BindDevice();
                                    String uuid = jsonArray.getJSONObject(i).getString("uuid");
                                    try {
                                        // pad the id after the two-character prefix to 16 digits
                                        String content = uuid.substring(2);
                                        int contentLength = content.length();
                                        // Only bodies of 13 to 15 characters are padded, and the
                                        // prefix becomes "d." whatever it was. For example,
                                        // "d.1234567890123" has a 13-character body, gets three
                                        // zeros and becomes "d.0001234567890123". Bodies of 12 or
                                        // fewer, or 16 or more characters, leave the uuid
                                        // unchanged.
                                        if (contentLength < 16 && contentLength > 12) {
                                            int addCount = 16 - contentLength;
                                            for (int j = 0; j < addCount; j++) {
                                                content = "0" + content;
                                            }
                                            uuid = "d." + content;
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                    deviceInfo.setUuid(uuid);
                                    deviceInfo.setType(jsonArray.getJSONObject(i).getInt("type"));
                                    deviceInfo.setName(jsonArray.getJSONObject(i).getString("name"));
                                    deviceInfo.setAppVersion(jsonArray.getJSONObject(i).getString("appVersion"));
                                    deviceInfo.setInfo(jsonArray.getJSONObject(i).getString("info"));
                                    // The JSON boolean online is stored as 1 or 0.
                                    if (jsonArray.getJSONObject(i).getBoolean("online")) {
                                        deviceInfo.setOnline(1);
                                    } else {
                                        deviceInfo.setOnline(0);
                                    }
                                    // vendor is optional and is read only for bound devices;
                                    // shared devices never get it.
                                    if (jsonArray.getJSONObject(i).has("vendor"))
                                        deviceInfo.setVendor(jsonArray.getJSONObject(i).getString("vendor"));
                                    application.bindDeviceList.add(deviceInfo);
                                }
                                if (mMyDeviceAdapter != null)
                                    mMyDeviceAdapter.notifyDataSetChanged();
                            }
                            // optJSONArray returns null when the key is absent, so a reply without
                            // shares leaves the shared list empty.
                            JSONArray shareArray = argObject.optJSONArray("shareDeviceList");
                            if (shareArray != null && shareArray.length() > 0) {
                                for (int i = 0; i < shareArray.length(); i++) {
                                    BindDevice shareDevice = new BindDevice();
                                    String uuid = shareArray.getJSONObject(i).getString("uuid");
                                    // Same padding rule as for bound devices.
                                    try {
                                        String content = uuid.substring(2);
                                        int contentLength = content.length();
                                        if (contentLength < 16 && contentLength > 12) {
                                            int addCount = 16 - contentLength;
                                            for (int j = 0; j < addCount; j++) {
                                                content = "0" + content;
                                            }
                                            uuid = "d." + content;
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    shareDevice.setUuid(uuid);
                                    shareDevice.setType(shareArray.getJSONObject(i).getInt("type"));
                                    shareDevice.setName(shareArray.getJSONObject(i).getString("name"));
                                    shareDevice.setAppVersion(shareArray.getJSONObject(i).getString("appVersion"));
                                    shareDevice.setInfo(shareArray.getJSONObject(i).getString("info"));
                                    if (shareArray.getJSONObject(i).getBoolean("online")) {
                                        shareDevice.setOnline(1);
                                    } else {
                                        shareDevice.setOnline(0);
                                    }
                                    application.shareDeviceList.add(shareDevice);
                                }
                                if (mShareDeviceAdapter != null)
                                    mShareDeviceAdapter.notifyDataSetChanged();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    if (mMyDeviceAdapter != null)
                        mMyDeviceAdapter.notifyDataSetChanged();
                    if (mShareDeviceAdapter != null)
                        mShareDeviceAdapter.notifyDataSetChanged();
                    break;
            }
        }

    };
    private BindDevice selectDevice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_manager);
        // The application singleton holds the device and host lists shared with other screens. It
        // must be set before initView, because the adapters are built on its lists.
        application = IxredorApplication.getInstance();
        initView();
        registReceiver();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Requests fresh user info each time the screen returns to the front while signed in. The
        // lists are rebuilt only when a TCP_USER_INFO_RECEIVER broadcast reaches the receiver.
        if (application.hasLogined) {
            CommandUtils.getUserInfo();
        }
    }

    private void initView() {
        findViewById(R.id.left_btn).setOnClickListener(this);
        mTvMyDevice = (TextView) findViewById(R.id.tv_my_device);
        mTvShareDevice = (TextView) findViewById(R.id.tv_share_device);
        mLlDeviceManager = (LinearLayout) findViewById(R.id.ll_device_manager);
        mRvMyDevice = (RecyclerView) findViewById(R.id.rv_mydevice);
        mRvShareDevice = (RecyclerView) findViewById(R.id.rv_sharedevice);
        mTvMyDevice.setOnClickListener(this);
        mTvShareDevice.setOnClickListener(this);
        // Each adapter is built once per activity instance on the application's list, which the
        // handler edits before calling notifyDataSetChanged.
        if (mMyDeviceAdapter == null) {
            mMyDeviceAdapter = new MyDeviceAdapter(this, application.bindDeviceList);
            mRvMyDevice.addItemDecoration(new DividerItemDecoration(this, 1, R.drawable.line_item));
            mRvMyDevice.setLayoutManager(new LinearLayoutManager(this));
            mRvMyDevice.setAdapter(mMyDeviceAdapter);

        } else {
            mMyDeviceAdapter.notifyDataSetChanged();
        }
        // Only the bound-device adapter gets mydeviceListener; the shared adapter is given none.
        mMyDeviceAdapter.setOnItemClickListener(mydeviceListener);
        if (mShareDeviceAdapter == null) {
            mShareDeviceAdapter = new MyDeviceAdapter(this, application.shareDeviceList);
            mRvShareDevice.addItemDecoration(new DividerItemDecoration(this, 1, R.drawable.line_item));
            mRvShareDevice.setLayoutManager(new LinearLayoutManager(this));
            mRvShareDevice.setAdapter(mShareDeviceAdapter);

        } else {
            mShareDeviceAdapter.notifyDataSetChanged();

        }
        // Starts with the bound-device list showing and the shared list hidden.
        mRvMyDevice.setVisibility(View.VISIBLE);
        mRvShareDevice.setVisibility(View.GONE);
    }

    protected void dialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("确定要解绑吗？");
        builder.setTitle("提示");
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The unbind command is sent only when the selected device has a uuid. Its outcome
                // arrives later as an unbind broadcast, handled under ACTION_REFRESH, so the
                // dialog closes without waiting.
                if (selectDevice.getUuid() != null) {

                    CommandUtils.unbindWithDeviceUuid(selectDevice.getUuid());

                } else {
                    Toast.makeText(DeviceManagerActivity.this, "无效的设备ID号", Toast.LENGTH_SHORT).show();
                }

                dialog.dismiss();
            }
        });

        builder.setNegativeButton("取消",
                new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                    }
                });

        builder.create().show();
    }

    /**
     * 注册广播
     */
    private void registReceiver() {
        // Listens only for the user-info and unbind replies.
        IntentFilter filter = new IntentFilter();
        filter.addAction(Constant.TCP_USER_INFO_RECEIVER);
        filter.addAction(Constant.TCP_USER_UNBIND_RECEIVER);
        // The null check stops a second call from registering a duplicate receiver.
        if (receiver == null) {
            receiver = new DeviceManagerReceiver(this);
            // From TIRAMISU on, the receiver is registered as not exported, so broadcasts from
            // other apps do not reach it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                registerReceiver(receiver, filter);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver registered in onCreate; receiver stays null only if
        // registration never ran.
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
    }

    @Override
    public void onClick(View v) {
        // The two tabs swap the text colours, the header background and which list is visible;
        // left_btn closes the screen.
        switch (v.getId()) {
            case R.id.left_btn:
                this.finish();
                break;
            case R.id.tv_my_device:
                mTvMyDevice.setTextColor(getResources().getColor(R.color.white));
                mTvShareDevice.setTextColor(getResources().getColor(R.color.black));
                mLlDeviceManager.setBackgroundResource(R.drawable.share_device2);
                mRvMyDevice.setVisibility(View.VISIBLE);
                mRvShareDevice.setVisibility(View.GONE);
                break;
            case R.id.tv_share_device:
                mTvMyDevice.setTextColor(getResources().getColor(R.color.black));
                mTvShareDevice.setTextColor(getResources().getColor(R.color.white));
                mLlDeviceManager.setBackgroundResource(R.drawable.share_device);
                mRvMyDevice.setVisibility(View.GONE);
                mRvShareDevice.setVisibility(View.VISIBLE);
                break;
        }

    }

    /**
     * Forwards each reply's "data" string extra to mHandler under the matching message code,
     * without parsing it.
     */
    private class DeviceManagerReceiver extends BroadcastReceiver {

        private Context mContext;

        private DeviceManagerReceiver(Context context) {
            this.mContext = context;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            // Each action is checked on its own, and an intent carries one action, so at most one
            // message is posted per broadcast.
            if (Constant.TCP_USER_UNBIND_RECEIVER.equals(action)) {
                String data = intent.getExtras().getString("data");
                Message msg = mHandler.obtainMessage(ACTION_REFRESH);
                msg.obj = data;
                mHandler.sendMessage(msg);
            }
            if (Constant.TCP_USER_INFO_RECEIVER.equals(action)) {
                String data = intent.getExtras().getString("data");
                Message msg = mHandler.obtainMessage(ACTION_REFRESH1);
                msg.obj = data;
                mHandler.sendMessage(msg);
            }

        }

    }

    /**
     * 更新智控宝链接主机
     */
    private void updateZKHost() {
        // The first entry of zkHostList is promoted only when no host is selected; with an empty
        // list, zkHostInfo stays null.
        if (application.zkHostInfo == null && application.zkHostList.size() > 0) {
            application.zkHostInfo = application.zkHostList.get(0);
        }
    }

    /**
     * Address passed to SearchHostModel when the search message is built.
     */
    private static final String ADDRESS = "00";

    private void updateBindStateWithUUid(String uid) {

        // contains and remove match the uid exactly, case included, unlike the case-insensitive
        // hostList loop below.
        if (application.bindUUidList.contains(uid)) {
            application.bindUUidList.remove(uid);
        }

        // Clears both remote-bind flags on the first host whose uuid matches, ignoring case, and
        // stops there; later duplicates keep their flags.
        for (int i = 0; i < application.hostList.size(); i++) {
            SearchHostInfo tempHost = application.hostList.get(i);
            if (tempHost.getUuid().equalsIgnoreCase(uid)) {
                tempHost.setIsBindRemoteByOther(0);
                tempHost.setIsBindRemote(0);
                break;
            }
        }

    }

    /**
     * 搜索局域网内主机
     */
    private void searchHost() {
        // Sends one search message through the shared socket to the current network's broadcast
        // address on CommConst.SERVER_PORT.
        DatagramSocket socket = IxredorSocket.getInstance().getSocket();
        try {
            GetBroadAddress getBroadAddress = new GetBroadAddress();
            getBroadAddress.getIP(this);
            String hostMachineIP = getBroadAddress.getNetbroadcastaddr();
            IxredorTimeTask timeTask = new IxredorTimeTask(socket, hostMachineIP,
                    CommConst.SERVER_PORT, null);
            // The target record pairs the broadcast IP with the server port for sendMessage.
            SearchHostModel searchhost = new SearchHostModel(ADDRESS);
            SearchHostInfo host = new SearchHostInfo();
            host.setHostIp(hostMachineIP);
            host.setHostPort(CommConst.SERVER_PORT);
            timeTask.sendMessage(searchhost.getTranMessage(), host);
        } catch (Exception e) {
            Log.e(TAG, "Exception  msg: " + e.toString());
        }
    }
}
