/*
 * Lets the user pick which devices of the current central host are bound to a scene, and set a
 * backlight flag for each one. On creation it reads the scene id and name, copies the host's
 * devices of certain types into bindDeviceList, requests the existing binding over IxredorSocket,
 * and registers a receiver. Replies arrive as broadcasts that mark matching rows bound and refresh
 * the list. Row taps toggle binding. Save encodes the bound rows into one string and sends it, and
 * the activity closes when the next reply arrives. The adapter, settings dialog, save encoder and
 * receiver all read and change the same bindDeviceList objects.
 */
package cn.ixredor.jsb;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.ixredor.jsb.adapter.SceneBindAdapter;
import cn.ixredor.jsb.common.CommConst;
import cn.ixredor.jsb.common.StringUtils;
import cn.ixredor.jsb.common.ToastUtils;
import cn.ixredor.jsb.mode.NewBindSceneModel;
import cn.ixredor.jsb.network.Constant;
import cn.ixredor.jsb.network.DeviceInfo;
import cn.ixredor.jsb.network.SearchHostInfo;
import cn.ixredor.jsb.network.IxredorSocket;
import cn.ixredor.jsb.weight.BaseActivity2;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 场景绑定界面
 */
public class SceneBindActivity extends BaseActivity2 implements View.OnClickListener {

    private ImageView mLeftBtn;
    private TextView mSceneHeaderTitle;
    private ImageView mSaveBtn;
    private RecyclerView mRecyclerView;

    private String mSceneId;
    private String mSceneName;
    private SceneBindAdapter mSceneBindAdapter;
    private SceneBindReceiver receiver;
    private List<DeviceInfo> bindDeviceList = new ArrayList<>();
    private IxredorApplication application;
    private SearchHostInfo curHost;
    private AlertDialog mSetDialog;
    /**
     * Set only by the save button, so the receiver can tell a reply to a save, which closes the
     * screen, from the reply to the initial fetch.
     */
    private boolean isEdit = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scene_bind);
        // initData runs first so bindDeviceList is already filled when initView builds the adapter
        // over it.
        initData();
        initView();
        registReceiver();
    }

    private void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            mSceneId = intent.getStringExtra("sceneId");
            mSceneName = intent.getStringExtra("sceneName");
        }
        application = IxredorApplication.getInstance();
        // Without a central host there is nothing to query or list, so the request and the list
        // build are both skipped.
        if (application.zkHostInfo == null) {
            finish();
            return;
        }
        //获取到中控信息
        curHost = application.zkHostInfo;
        // The fetch is only sent when a scene id was passed in. Its answer comes back
        // asynchronously through SceneBindReceiver, not as a return value.
        if (!TextUtils.isEmpty(mSceneId)) {
            getBindSceneInfo();
        }
        initBindList();
    }

    /**
     * Each row is a new DeviceInfo built from the host's entry, so toggling bind or backlight
     * flags here leaves the host's own objects untouched. Every row starts unbound.
     */
    private void initBindList() {
        if (application.zkHostInfo.deviceInfos.size() > 0) {
            DeviceInfo deviceBean = null;
            for (int i = 0; i < application.zkHostInfo.deviceInfos.size(); i++) {
                deviceBean = new DeviceInfo();
                deviceBean.setDeviceAddress(application.zkHostInfo.deviceInfos.get(i).getDeviceAddress());
                deviceBean.setDeviceConnent(application.zkHostInfo.deviceInfos.get(i).getDeviceConnent());
                deviceBean.setDeviceName(application.zkHostInfo.deviceInfos.get(i).getDeviceName());
                deviceBean.setDeviceNameLen(application.zkHostInfo.deviceInfos.get(i).getDeviceNameLen());
                deviceBean.setDeviceType(application.zkHostInfo.deviceInfos.get(i).getDeviceType());
                deviceBean.setDeviceZaddr(application.zkHostInfo.deviceInfos.get(i).getDeviceZaddr());
                deviceBean.setIsBindScene(0);
                //筛选，过滤设备，只显示这些设备
                if (Integer.parseInt(deviceBean.getDeviceType(), 16) == 11
                        || Integer.parseInt(deviceBean.getDeviceType(), 16) == 10
                        || Integer.parseInt(deviceBean.getDeviceType(), 16) == 19
                        || Integer.parseInt(deviceBean.getDeviceType(), 16) == 6
                        || Integer.parseInt(deviceBean.getDeviceType(), 16) == 7) {
                    bindDeviceList.add(deviceBean);
                }
            }
        }
    }

    private void initView() {
        mLeftBtn = (ImageView) findViewById(R.id.left_btn);
        mSceneHeaderTitle = (TextView) findViewById(R.id.scene_header_title);
        mSaveBtn = (ImageView) findViewById(R.id.save_btn);
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);

        mSceneHeaderTitle.setText("场景绑定-" + mSceneName);
        mLeftBtn.setOnClickListener(this);
        mSaveBtn.setOnClickListener(this);

        // The adapter is created once. A later call only refreshes it, since it already holds the
        // same list.
        if (mSceneBindAdapter == null) {
            mSceneBindAdapter = new SceneBindAdapter(SceneBindActivity.this, bindDeviceList);
            mSceneBindAdapter.setOnSceneBindItemClickListener(listener);
            mRecyclerView.setLayoutManager(new LinearLayoutManager(SceneBindActivity.this));
            mRecyclerView.setAdapter(mSceneBindAdapter);
        }else {
            mSceneBindAdapter.notifyDataSetChanged();
        }
    }

    SceneBindAdapter.OnSceneBindItemClickListener listener = new SceneBindAdapter.OnSceneBindItemClickListener() {

        @Override
        public void onItemClick(int position) {
            DeviceInfo deviceInfo = bindDeviceList.get(position);
            // Devices whose connection state is anything other than 1 cannot be toggled either
            // way.
            if (deviceInfo.getDeviceConnent() != 1) {
                ToastUtils.showToast("当前设备已掉线，不可绑定!");
                return;
            }
            if (deviceInfo.getIsBindScene() == 1) {
                deviceInfo.setIsBindScene(0);
            } else {
                // The bound count is recomputed over the whole list on each tap. With eight
                // already bound, size is 8, so a ninth is refused. Unbinding is never limited.
                int size = getBindSceneSize();
                if(size<8){
                    deviceInfo.setIsBindScene(1);
                }else {
                    ToastUtils.showToast("最多只可绑定8个设备！");
                }
            }
            mSceneBindAdapter.notifyDataSetChanged();
        }

        @Override
        public void onItemSetting(int position) {
            // The dialog edits this DeviceInfo in place, so the chosen backlight is what
            // editBindSceneInfo later encodes.
            DeviceInfo deviceInfo = bindDeviceList.get(position);
            showSettingDialog(deviceInfo);
        }
    };

    /**
     * 显示面板设置弹窗
     *
     * @param info
     */
    private void showSettingDialog(final DeviceInfo info) {
        mSetDialog = new AlertDialog.Builder(this).create();
        View view = View.inflate(this, R.layout.bind_scene_setting, null);
        mSetDialog.setView(view);
        mSetDialog.show();
        Window window = mSetDialog.getWindow();
        // The window's content is replaced with the layout after show(), so the widgets are looked
        // up through the window rather than through the inflated view.
        window.setContentView(R.layout.bind_scene_setting);
        RadioButton rbBackLightOn = (RadioButton) window.findViewById(R.id.rb_backlight_on);
        RadioButton rbBackLightOff = (RadioButton) window.findViewById(R.id.rb_backlight_off);
        TextView tvSure = (TextView) window.findViewById(R.id.tv_sure);

        // 0 means backlight on and any other value means off, matching the 0 and 1 written by the
        // two listeners below. Each radio click writes to info immediately. The confirm button
        // only closes the dialog and reverts nothing.
        if (info.getIsBackLight() == 0) {
            rbBackLightOn.setChecked(true);
        } else {
            rbBackLightOff.setChecked(true);
        }

        //背光开启
        rbBackLightOn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                info.setIsBackLight(0);
            }
        });

        //背光关闭
        rbBackLightOff.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                info.setIsBackLight(1);
            }
        });

        //确定按钮点击
        tvSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSetDialog.cancel();
            }
        });
    }


    /**
     * Counts rows flagged as bound. getBindSceneSize feeds the eight-device limit.
     */
    private int getBindSceneSize(){
        int size = 0;
        for(DeviceInfo info :bindDeviceList){
            if(info.getIsBindScene()==1){
                size++;
            }
        }
        return size;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_btn:
                finish();
                break;
            case R.id.save_btn:
                // isEdit is set before sending, so the reply broadcast both closes the progress
                // dialog and finishes the activity.
                isEdit = true;
                editBindSceneInfo();
                dialogShow("保存中...");
                break;
            default:
                break;
        }
    }

    //获取绑定的场景面板
    private void getBindSceneInfo() {
        // The two-argument model is used as the query. The four-argument one in editBindSceneInfo
        // carries a new binding. An IOException is only printed, so the list keeps its unbound
        // defaults.
        final NewBindSceneModel model = new NewBindSceneModel("00",mSceneId);
        IxredorSocket socket = IxredorSocket.getInstance();
        try {
            socket.sendMessage(model, curHost.getHostIp(), CommConst.SERVER_PORT, curHost);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Each bound row appends its zaddr, then one address byte with its top bit replaced by the
     * backlight flag, then its type. This is the eight-character entry layout the receiver parses.
     * For example, if address "85" converts to 10000101 and backlight is 0, the bits become
     * 00000101 and encode as 05. With zaddr "1A2B" and type "06", the entry is "1A2B0506".
     */
    private void editBindSceneInfo() {
        StringBuffer state = new StringBuffer();
        int num = 0;
        for (DeviceInfo deviceInfo : bindDeviceList) {
            if (deviceInfo.getIsBindScene() == 1) {
                String leAddress = deviceInfo.getDeviceZaddr();
                String deviceType = deviceInfo.getDeviceAddress();
                int addressType = deviceInfo.getIsBackLight();
                // 最高位为背光状态，其余位为设备地址
                String addressBinaryString = String.valueOf(addressType) + StringUtils.hexString2binaryString(deviceType).
                        substring(1);
                String addressValue = StringUtils.binaryString2hexString(addressBinaryString);
                String deviceTypeStr = deviceInfo.getDeviceType();
                num++;
                state.append(leAddress).append(addressValue).append(deviceTypeStr);
            }
        }
        // num counts the appended entries, which the click rule keeps at eight or fewer.
        NewBindSceneModel model = new NewBindSceneModel("00", mSceneId, num, state.toString());
        IxredorSocket socket = IxredorSocket.getInstance();
        try {
            socket.sendMessage(model, curHost.getHostIp(), CommConst.SERVER_PORT, curHost);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void registReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Constant.SCENE_BIND_INFO_RECEIVER);
        // The null check keeps a repeated call from registering a second receiver, and onDestroy
        // unregisters the one instance.
        if (receiver == null) {
            receiver = new SceneBindReceiver();
            registerReceiver(receiver, filter);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (receiver != null) {
            unregisterReceiver(receiver);
            receiver = null;
        }
    }

    class SceneBindReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String actionName = intent.getAction();
            // The action is compared case-insensitively.
            if (Constant.SCENE_BIND_INFO_RECEIVER.equalsIgnoreCase(actionName)) {
                //获取到：场景绑定的设备列表
                cancelDialog();
                intent.getStringExtra("SceneId");
                ArrayList<String> deviceList = intent.getStringArrayListExtra("Devices");
                String leAddress = null;
                String device = null;
                // Every row is checked against all entries. value records whether any entry
                // matched. A row with no match is explicitly unbound, so bindings removed on the
                // host side clear here too.
                for (DeviceInfo info : bindDeviceList) {
                    int value = 0;
                    // Each entry is read as four characters of zaddr, two of address and two of
                    // type. For entry "1A2B8506", that gives zaddr "1A2B", address "85" and type
                    // "06".
                    for (String state : deviceList) {
                        leAddress = state.substring(0, 4);
                        device = state.substring(4,6);
                        // 最高位为背光状态，其余位为设备地址
                        String deviceBinary = StringUtils.hexString2binaryString(device);
                        String backLight = deviceBinary.substring(0,1);
                        String addressBits = deviceBinary.substring(1);
                        // The top bit of both addresses is forced to 0 before comparing, so the
                        // backlight flag never blocks a match. If 85 converts to 10000101, it is
                        // compared as 00000101 against the row's address, also cleared the same
                        // way.
                        String addressBinary = "0"+addressBits;
                        String addressHex = StringUtils.binaryString2hexString(addressBinary);
                        String typeCode = state.substring(6, 8);
                        String deviceAddress =  StringUtils.hexString2binaryString(info.getDeviceAddress());
                        String infoAddressBits = deviceAddress.substring(1);
                        String infoAddressBinary = "0"+infoAddressBits;
                        String infoAddressHex = StringUtils.binaryString2hexString(infoAddressBinary);
                        if (leAddress.equalsIgnoreCase(info.getDeviceZaddr()) && addressHex.equalsIgnoreCase(infoAddressHex)
                                && typeCode.equalsIgnoreCase(info.getDeviceType())) {
                            info.setIsBindScene(1);
                            // The top bit stripped from the reply's address becomes the row's
                            // backlight value, "1" or "0", the inverse of the encoding in
                            // editBindSceneInfo.
                            info.setIsBackLight(Integer.parseInt(backLight));
                            value = 1;
                        }
                    }
                    if (value == 0) {
                        info.setIsBindScene(0);
                    }
                }
                if (mSceneBindAdapter != null) {
                    mSceneBindAdapter.notifyDataSetChanged();
                }
                // Only a reply that follows a save closes the screen. The initial fetch leaves it
                // open for editing.
                if(isEdit){
                    finish();
                }
            }
        }
    }
}
