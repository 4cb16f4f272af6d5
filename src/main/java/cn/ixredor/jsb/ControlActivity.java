/*
 * Drives one control screen for the current central host (application.zkHostInfo), showing its
 * scenes, a filtered set of its devices, or the devices of one group, as chosen by the isType
 * extra. initData builds GridItem sections into subMusicList, flattens them into sceneList and
 * hands them to ControlGridAdapter. It then sends a scene-list or device-list request and posts a
 * five-second SEARCH_SCENE retry. Replies arrive as broadcasts, which ControlReceiver turns into
 * mHandler messages that rebuild the same sections from the host's refreshed deviceInfos or
 * sceneInfos. Taps and dialogs record the chosen device in clickDevice and send commands through
 * sendSetDeviceStatusMsg, whose transport depends on the host type; for groups, hosts of type "75"
 * are also paged for remote-list entries.
 */
package cn.ixredor.jsb;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.ixredor.jsb.activity.HomeActivity;
import cn.ixredor.jsb.common.CommConst;
import cn.ixredor.jsb.common.CommandUtils;
import cn.ixredor.jsb.common.ControlGridAdapter;
import cn.ixredor.jsb.common.GridItem;
import cn.ixredor.jsb.common.PopRemoteListAdapter;
import cn.ixredor.jsb.common.ProtocolUtils;
import cn.ixredor.jsb.common.ScreenUtils;
import cn.ixredor.jsb.common.StringUtils;
import cn.ixredor.jsb.json.RemoteNode;
import cn.ixredor.jsb.json.RemoteNodeAck;
import cn.ixredor.jsb.json.RemoteNodeArgAck;
import cn.ixredor.jsb.mode.DeleteSceneModel;
import cn.ixredor.jsb.mode.EditDeviceOfGroupModel;
import cn.ixredor.jsb.mode.GetDeviceListModel;
import cn.ixredor.jsb.mode.GetSceneListModel;
import cn.ixredor.jsb.mode.SetDeviceNameModel;
import cn.ixredor.jsb.mode.SetDeviceStatusModel;
import cn.ixredor.jsb.network.Constant;
import cn.ixredor.jsb.network.DeviceInfo;
import cn.ixredor.jsb.network.SceneInfo;
import cn.ixredor.jsb.network.SearchHostInfo;
import cn.ixredor.jsb.network.IxredorEngine;
import cn.ixredor.jsb.network.IxredorSocket;
import cn.ixredor.jsb.network.IxredorTimeTask;
import cn.ixredor.jsb.weight.BaseActivity2;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.DatagramSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen activity and the click target for its header buttons and every dialog button, which all
 * funnel into onClick. Most state is shared between the UI thread paths: clickDevice is the device
 * that dialog buttons act on, and subMusicList/sceneList must stay in step with what the adapter
 * shows.
 */
@SuppressLint("NewApi")
public class ControlActivity extends BaseActivity2 implements View.OnClickListener {
    private final String TAG = "ControlActivity";
    private TextView titleText;
    private ImageView rightBtn;
    private ImageView leftBtn;
    private ImageButton stop_btn, open_btn, close_btn;
    private Button doneBtn;
    private Button close, cancel2, openlight, closelight;
    private GridView gridView;
    /**
     * Heading items rebuilt on every initData call: a scene heading unless isType is 5, and a
     * device heading unless isType is 1. Each heading carries parent id 0 and id 1 or 2.
     */
    private ArrayList<GridItem> headsList = new ArrayList<GridItem>();
    /**
     * Sections handed to ControlGridAdapter, and their positions matter. For isType 2 to 4, index
     * 0 holds the two fixed scene items and index 1 the devices. For isType 5, index 0 holds only
     * the group's devices. For isType 1 there is a single scene list, or two lists (fixed items,
     * then type-10 devices) on a "0F" host. The handler indexes into these positions directly.
     */
    private ArrayList<ArrayList<GridItem>> subMusicList = new ArrayList<ArrayList<GridItem>>();
    /**
     * Flattened copy of subMusicList in section order. The grid listeners look up the tapped item
     * here by row id, so it is rebuilt every time subMusicList changes.
     */
    private ArrayList<GridItem> sceneList = new ArrayList<GridItem>();
    private ControlGridAdapter adapter;
    private DatagramSocket socket;
    private IxredorTimeTask timeTask;
    private String ip;
    /**
     * Taken from the host in initData, but every send in this class passes CommConst.SERVER_PORT
     * rather than this value.
     */
    private int port;
    private IxredorApplication application;
    private Dialog dialog;
    private int isType;//1为场景，2为安防，3为照明，4为窗帘，5为分组
    private AlertDialog switchDialog, pickerColorDialog, pickerBrightDialog,addGroupDialog;
    private ImageView sourceImageView, resultImageView;
    private TextView mTvPickerColorValue, brightValueText;
    private SeekBar brightSeekbar;
    private ControlReceiver receiver;
    private Button closeLightBtn, openLightBtn, openColorBtn, closeColorBtn, doneBrightBtn;
    private Timer timer1;
    private TextView tvDeviceName;
    int [] windowPos;
    PopupWindow mPopupWindow;
    /**
     * Remote nodes collected across all pages of remote-list replies, without duplicates by
     * contains(). Its size is compared with the reply's total to decide whether another page is
     * requested.
     */
    private List<RemoteNode> remoteNodes = new ArrayList<>();
    /**
     * Message codes for mHandler. Together with ACTION_* (7, 8, 9), REMOTE_LIST_ACK (101) and
     * SEARCH_SCENE (333), they must all stay distinct, because handleMessage switches on msg.what
     * alone.
     */
    private final int NET_ERROR = 100;
    private MediaPlayer mediaPlayer;
    private final int ACTION_SCENE_LIST = 7;
    private final int ACTION_DEVICES_LIST = 8;
    private final int ACTION_BACK = 9;
    private final int SEARCH_SCENE = 333; //搜索时间超时-主机没有反应

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The receiver is registered before initData runs, so broadcasts caused by the list
        // requests that initData sends are not missed.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zk_control);
        registReceiver();
        application = (IxredorApplication) getApplication();
        gridView = (GridView) findViewById(R.id.new_songs_gridview);
        // A transparent selector hides the default press highlight on grid cells.
        gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1,
                                    int arg2, long arg3) {
                // The row id the grid reports is used as an index into sceneList, which relies on
                // sceneList holding the items in the same flattened order the adapter shows.
                Object obj = sceneList.get((int)arg3).getObject();
                if (obj instanceof SceneInfo) {
                    ProtocolUtils.openAllScene(((SceneInfo) obj).getSceneId());

                } else if (obj instanceof DeviceInfo) {
                    final DeviceInfo deviceInfo = (DeviceInfo) obj;
                    clickDevice = (DeviceInfo) obj;
                    // Device types are hex strings parsed in base 16. For example "0C" gives 12
                    // and opens the amplifier screen, while "0A" gives 10 and falls into the plain
                    // on/off group.
                    switch (Integer.parseInt(deviceInfo.getDeviceType(), 16)) {
                        case 0:
                        case 1:
                        case 2:
                        case 5:
                        case 6:
                        case 7:
                        case 10:

                            // On/off toggle. A status of 1 sends 0 and anything else sends 1. The
                            // local status is not changed here, so the tile keeps its old state
                            // until a refreshed device list arrives.
                            if (Integer.valueOf(deviceInfo.getDeviceStatus(), 16) == 1) {
                                sendSetDeviceStatusMsg(deviceInfo, 0);
                            } else {
                                sendSetDeviceStatusMsg(deviceInfo, 1);
                            }
                            break;
                        case 3://窗帘控制
                        case 4:
                            alertCurtionView(clickDevice);
                            break;
                        case 8:
                            // For type 8, any non-zero status sends 0, and a zero status sends the
                            // literal value 40.
                            if (Integer.valueOf(deviceInfo.getDeviceStatus(), 16) != 0) {
                                sendSetDeviceStatusMsg((DeviceInfo) obj, 0);
                            } else {
                                sendSetDeviceStatusMsg((DeviceInfo) obj, 40);
                            }
                            break;
                        case 9:
                            // For type 9, any non-zero status sends 0, and a zero status sends the
                            // literal value 51.
                            if (Integer.valueOf(deviceInfo.getDeviceStatus(), 16) != 0) {
                                sendSetDeviceStatusMsg((DeviceInfo) obj, 0);
                            } else {
                                sendSetDeviceStatusMsg((DeviceInfo) obj, 51);
                            }
                            break;
                        case 12://电影功放
                            // The next screen receives the current host and the tapped device as
                            // parcelables under the keys "host" and "device".
                            Intent amplifierIntent = new Intent(ControlActivity.this, AmplifierActivity.class);
                            Bundle amplifierBundle = new Bundle();
                            amplifierBundle.putParcelable("host", application.zkHostInfo);
                            amplifierBundle.putParcelable("device", deviceInfo);
                            amplifierIntent.putExtras(amplifierBundle);
                            startActivity(amplifierIntent);
                            break;
                        case 13://蓝光盒子
                            Intent blPlayerIntent = new Intent(ControlActivity.this, BLPlayerActivity.class);
                            Bundle blPlayerBundle = new Bundle();
                            blPlayerBundle.putParcelable("host", application.zkHostInfo);
                            blPlayerBundle.putParcelable("device", deviceInfo);
                            blPlayerIntent.putExtras(blPlayerBundle);
                            startActivity(blPlayerIntent);
                            break;
                        case 14://电影投影仪
                            if (Integer.valueOf(deviceInfo.getDeviceStatus(), 16) == 1) {
                                // The local status is flipped before sending, so a second tap
                                // toggles the other way even before the host reports back.
                                deviceInfo.setDeviceStatus("00");
                                sendSetDeviceStatusMsg(deviceInfo, 0);
                            } else {
                                deviceInfo.setDeviceStatus("01");
                                sendSetDeviceStatusMsg(deviceInfo, 1);
                            }
                            break;

                        default:
                            break;
                    }

                }

            }
        });

        gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
                                           int arg2, long arg3) {
                // Positions 0 and 1 are ignored for long presses. Returning true consumes the
                // event, so no short click follows a long press.
                if (arg2 > 1) {
                    Object obj = sceneList.get((int)arg3).getObject();
                    if (obj instanceof DeviceInfo) {
                        clickDevice = (DeviceInfo) obj;
                        int deviceType = Integer.parseInt(clickDevice.getDeviceType(), 16);
                        switch (deviceType) {
                            case 3://窗帘控制
                            case 4:
                                alertCurtionView(clickDevice);
                                break;
                            case 8:
                                showPickerColorDialog(clickDevice);
                                break;
                            case 9:
                                showPickerBrightDialog(clickDevice);
                                break;

                            default:
                                break;
                        }

                    }

                }
                return true;
            }
        });

        initData();
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only logs. initData itself checks for a missing host and skips building.
        if (application.zkHostInfo == null) {
            Log.d(TAG, "onResume: ip" + ip + "application.zkHostInfo" + application.zkHostInfo);
        }

        // Searches for hosts now and again after four seconds, then rebuilds the grid. The delayed
        // runnable is posted on mHandler, so onDestroy's removeCallbacksAndMessages cancels it if
        // the screen closes first.
        CommandUtils.searchHost();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                CommandUtils.searchHost();
                initData();
            }
        },4 * 1000);

    }

    private void registReceiver() {
        // Covers network failure, scene and group/device list replies, host refresh, and the
        // replies that carry remote-list data.
        IntentFilter filter = new IntentFilter();
        filter.addAction(Constant.NET_FAILED_RECEIVER);
        filter.addAction(Constant.SCENE_GET_LIST_RECEIVER);
        filter.addAction(Constant.GROUP_GET_LIST_RECEIVER);
        filter.addAction(Constant.ALL_CONTRL_DEVICE_RECEIVER);
        filter.addAction(Constant.ZKHOST_REFRESH_RECEIVER);//刷新
        filter.addAction(Constant.WIFI_SET_RECEIVER);
        // Registers at most once per instance. onDestroy unregisters the receiver and sets it back
        // to null.
        if (receiver == null) {
            receiver = new ControlReceiver();
            registerReceiver(receiver, filter);
        }
    }

    private void initData() {
        // Runs on create, on resume, and on a SEARCH_SCENE retry. isType keeps its previous value
        // (0 at first) when the extra is absent.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // 1为场景，2为安防，3为照明，4为窗帘
            if (bundle.containsKey("isType")) {
                isType = bundle.getInt("isType");
            }
            if (isType == 5) {
                groupId = bundle.getString("groupId");
                // A single-character group id is padded, e.g. "3" becomes "03", so it matches
                // getGroupId() in the equalsIgnoreCase filters below.
                if (groupId.length() == 1) {
                    groupId = "0" + groupId;
                }
                groupName = bundle.getString("groupName");

                /**
                 * 红外搜索数据
                 */
                initInfraredList();
                /**
                 * 更新红外信息
                 */
                refreshInfrared();

            }

        }
        // Both lists are cleared on every call, so repeated calls replace the sections instead of
        // appending duplicates.
        headsList.clear();
        subMusicList.clear();
        if (isType != 5) {
            GridItem item0 = new GridItem(null);
            item0.setParentId(0);
            item0.setId(1);
            item0.setName("场景");
            headsList.add(item0);

        }

        if (isType != 1) {
            GridItem item0 = new GridItem(null);
            item0.setParentId(0);
            item0.setId(2);
            item0.setName("设备");
            headsList.add(item0);
        }

        ArrayList<GridItem> subList1 = new ArrayList<GridItem>();
        ArrayList<GridItem> subList2 = new ArrayList<GridItem>();
        // All grid building needs a current host. Without one, only the log line in the else
        // branch runs and the adapter is left as it was.
        if (application.zkHostInfo != null) {
            ip = application.zkHostInfo.getHostIp();
            port = application.zkHostInfo.getHostPort();

            if (isType == 1) {
                // A "0F" host with isType 1 sends no scene request. It shows two fixed items with
                // scene ids "0c" and "0d", plus every device of type 10.
                if (application.zkHostInfo.getHostType().equalsIgnoreCase("0F")) {
                    SceneInfo sceneInfo1 = new SceneInfo();
                    sceneInfo1.setSceneId("0c");
                    sceneInfo1.setSceneName(IxredorApplication.getAppContext().getString(R.string.openall));
                    sceneInfo1.setSceneState("00");
                    sceneInfo1.setSceneBindState("00");
                    Object sceneObj1 = (Object) sceneInfo1;
                    GridItem fourthItem1 = new GridItem(sceneObj1);
                    fourthItem1.setParentId(1);
                    // Fixed items take ids 3 and 4. Devices use their index in deviceInfos plus 6,
                    // so the device at index 2 gets id 8, and scenes use index plus 5.
                    fourthItem1.setId(2 + 1);
                    subList1.add(fourthItem1);
                    SceneInfo sceneInfo2 = new SceneInfo();
                    sceneInfo2.setSceneId("0d");
                    sceneInfo2.setSceneName(IxredorApplication.getAppContext().getString(R.string.closeall));
                    sceneInfo2.setSceneState("00");
                    sceneInfo2.setSceneBindState("00");
                    Object sceneObj2 = (Object) sceneInfo2;
                    GridItem fourthItem2 = new GridItem(sceneObj2);
                    fourthItem2.setParentId(1);
                    fourthItem2.setId(3 + 1);
                    subList1.add(fourthItem2);
                    if (application.zkHostInfo.deviceInfos.size() > 0) {
                        for (int i = 0; i < application.zkHostInfo.deviceInfos.size(); i++) {
                            DeviceInfo info = application.zkHostInfo.deviceInfos.get(i);
                            if (Integer.parseInt(info.getDeviceType(), 16) == 10) {
                                GridItem sixthItem = new GridItem(info);
                                sixthItem.setParentId(2);
                                sixthItem.setId(i + 5 + 1);
                                subList2.add(sixthItem);
                            }
                        }

                    }
                    subMusicList.add(subList1);
                    subMusicList.add(subList2);

                    if (sceneList.size() > 0) {
                        sceneList.clear();
                    }
                    // The same nested loop appears after every rebuild. It copies section 0, then
                    // section 1, into sceneList in order.
                    for (int i = 0; i < subMusicList.size(); i++) {
                        for (int z = 0; z < subMusicList.get(i).size(); z++) {
                            sceneList.add(subMusicList.get(i).get(z));

                        }

                    }

                } else {
                    // Any other host shows its cached sceneInfos at once, then asks for a fresh
                    // list. The reply is handled as ACTION_SCENE_LIST. If the cache is empty,
                    // subMusicList stays empty and sceneList is left untouched here.
                    subMusicList.clear();
                    if (application.zkHostInfo.sceneInfos.size() > 0) {
                        ArrayList<GridItem> thirdList = new ArrayList<GridItem>();
                        for (int i = 0; i < application.zkHostInfo.sceneInfos.size(); i++) {
                            Object sceneObj = application.zkHostInfo.sceneInfos.get(i);
                            GridItem fourthItem = new GridItem(sceneObj);
                            fourthItem.setParentId(1);
                            fourthItem.setId(i + 4 + 1);
                            if (isType == 1) {
                                thirdList.add(fourthItem);
                            }
                        }
                        subMusicList.add(thirdList);
                        if (sceneList.size() > 0) {
                            sceneList.clear();
                        }
                        for (int i = 0; i < subMusicList.size(); i++) {
                            for (int z = 0; z < subMusicList.get(i).size(); z++) {
                                sceneList.add(subMusicList.get(i).get(z));

                            }

                        }
                    }
                    // The request and the five-second SEARCH_SCENE timeout are paired, so an
                    // unanswered request leads to another initData call.
                    sendGetSceneListMsg();
                    /**
                     * 获取场景超时无回复
                     */
                    mHandler.sendEmptyMessageDelayed(SEARCH_SCENE,1000 * 5);
                }
            } else {
                // Every isType other than 1 asks for the full device list on each call. The reply
                // is broadcast as ALL_CONTRL_DEVICE_RECEIVER and rebuilt in ACTION_DEVICES_LIST.
                sendGetDeviceListMsg(ip);
                /**
                 * 获取超时无回复
                 */
                mHandler.sendEmptyMessageDelayed(SEARCH_SCENE,1000 * 5);
            }

            // isType 2 uses fixed scene ids "10" and "11", plus devices of type 6 or 7.
            if (isType == 2) {
                SceneInfo sceneInfo1 = new SceneInfo();
                sceneInfo1.setSceneId("10");
                sceneInfo1.setSceneName(getString(R.string.Fortification));
                sceneInfo1.setSceneState("00");
                sceneInfo1.setSceneBindState("00");
                Object sceneObj1 = (Object) sceneInfo1;
                GridItem fourthItem1 = new GridItem(sceneObj1);
                fourthItem1.setParentId(1);
                fourthItem1.setId(2 + 1);
                subList1.add(fourthItem1);
                SceneInfo sceneInfo2 = new SceneInfo();
                sceneInfo2.setSceneId("11");
                sceneInfo2.setSceneName(getString(R.string.Disarm));
                sceneInfo2.setSceneState("00");
                sceneInfo2.setSceneBindState("00");
                Object sceneObj2 = (Object) sceneInfo2;
                GridItem fourthItem2 = new GridItem(sceneObj2);
                fourthItem2.setParentId(1);
                fourthItem2.setId(3 + 1);
                subList1.add(fourthItem2);
                if (application.zkHostInfo.deviceInfos.size() > 0) {
                    for (int i = 0; i < application.zkHostInfo.deviceInfos.size(); i++) {
                        DeviceInfo info = application.zkHostInfo.deviceInfos.get(i);
                        if (Integer.parseInt(info.getDeviceType(), 16) == 6 || Integer.parseInt(info.getDeviceType(), 16) == 7) {
                            GridItem sixthItem = new GridItem(info);
                            sixthItem.setParentId(2);
                            sixthItem.setId(i + 5 + 1);
                            subList2.add(sixthItem);
                        }

                    }

                }
                subMusicList.add(subList1);
                subMusicList.add(subList2);

                if (sceneList.size() > 0) {
                    sceneList.clear();
                }
                for (int i = 0; i < subMusicList.size(); i++) {
                    for (int z = 0; z < subMusicList.get(i).size(); z++) {
                        sceneList.add(subMusicList.get(i).get(z));

                    }

                }
            } else if (isType == 3) {
                // isType 3 uses fixed scene ids "0c" and "0d", plus devices of type 5, 8 or 9.
                // Only this branch also checks deviceInfos for null.
                SceneInfo sceneInfo1 = new SceneInfo();
                sceneInfo1.setSceneId("0c");
                sceneInfo1.setSceneName(getString(R.string.all_open));
                sceneInfo1.setSceneState("00");
                sceneInfo1.setSceneBindState("00");
                Object sceneObj1 = (Object) sceneInfo1;
                GridItem fourthItem1 = new GridItem(sceneObj1);
                fourthItem1.setParentId(1);
                fourthItem1.setId(2 + 1);
                subList1.add(fourthItem1);
                SceneInfo sceneInfo2 = new SceneInfo();
                sceneInfo2.setSceneId("0d");
                sceneInfo2.setSceneName(getString(R.string.all_close));
                sceneInfo2.setSceneState("00");
                sceneInfo2.setSceneBindState("00");
                Object sceneObj2 = (Object) sceneInfo2;
                GridItem fourthItem2 = new GridItem(sceneObj2);
                fourthItem2.setParentId(1);
                fourthItem2.setId(3 + 1);
                subList1.add(fourthItem2);
                if (application.zkHostInfo.deviceInfos != null && application.zkHostInfo.deviceInfos.size() > 0) {
                    for (int i = 0; i < application.zkHostInfo.deviceInfos.size(); i++) {

                        DeviceInfo info = application.zkHostInfo.deviceInfos.get(i);
                        if (Integer.parseInt(info.getDeviceType(), 16) == 5 ||
                                Integer.parseInt(info.getDeviceType(), 16) == 8 ||
                                Integer.parseInt(info.getDeviceType(), 16) == 9) {
                            GridItem sixthItem = new GridItem(info);
                            sixthItem.setParentId(2);
                            sixthItem.setId(i + 5 + 1);
                            subList2.add(sixthItem);
                        }

                    }

                }
                subMusicList.add(subList1);
                subMusicList.add(subList2);

                if (sceneList.size() > 0) {
                    sceneList.clear();
                }
                for (int i = 0; i < subMusicList.size(); i++) {
                    for (int z = 0; z < subMusicList.get(i).size(); z++) {
                        sceneList.add(subMusicList.get(i).get(z));

                    }

                }

            } else if (isType == 4) {
                // isType 4 uses fixed scene ids "12" and "13", plus devices of type 3 or 4.
                SceneInfo sceneInfo1 = new SceneInfo();
                sceneInfo1.setSceneId("12");
                sceneInfo1.setSceneName(getString(R.string.all_open));
                sceneInfo1.setSceneState("00");
                sceneInfo1.setSceneBindState("00");
                Object sceneObj1 = (Object) sceneInfo1;
                GridItem fourthItem1 = new GridItem(sceneObj1);
                fourthItem1.setParentId(1);
                fourthItem1.setId(2 + 1);
                subList1.add(fourthItem1);
                SceneInfo sceneInfo2 = new SceneInfo();
                sceneInfo2.setSceneId("13");
                sceneInfo2.setSceneName(getString(R.string.all_close));
                sceneInfo2.setSceneState("00");
                sceneInfo2.setSceneBindState("00");
                Object sceneObj2 = (Object) sceneInfo2;
                GridItem fourthItem2 = new GridItem(sceneObj2);
                fourthItem2.setParentId(1);
                fourthItem2.setId(3 + 1);
                subList1.add(fourthItem2);
                if (application.zkHostInfo.deviceInfos.size() > 0) {
                    for (int i = 0; i < application.zkHostInfo.deviceInfos.size(); i++) {
                        DeviceInfo info = application.zkHostInfo.deviceInfos.get(i);
                        if (Integer.parseInt(info.getDeviceType(), 16) == 3 || Integer.parseInt(info.getDeviceType(), 16) == 4) {
                            GridItem sixthItem = new GridItem(info);
                            sixthItem.setParentId(2);
                            sixthItem.setId(i + 5 + 1);
                            subList2.add(sixthItem);
                        }

                    }

                }
                subMusicList.add(subList1);
                subMusicList.add(subList2);

                if (sceneList.size() > 0) {
                    sceneList.clear();
                }
                for (int i = 0; i < subMusicList.size(); i++) {
                    for (int z = 0; z < subMusicList.get(i).size(); z++) {
                        sceneList.add(subMusicList.get(i).get(z));

                    }

                }

            } else if (isType == 5) {
                // Only devices whose group id matches are kept, and they are bucketed so the
                // section lists type 10 first, then 13, then 14 or 12, then everything else. For
                // example, group devices of types 5, 12 and 10 appear in the order 10, 12, 5.
                cinemaStageList.clear();
                cinemaPlayerList.clear();
                cinemaPjtOrAmpList.clear();
                cinemaOtherList.clear();
                if (application.zkHostInfo.deviceInfos.size() > 0) {
                    for (int i = 0; i < application.zkHostInfo.deviceInfos.size(); i++) {
                        DeviceInfo info = application.zkHostInfo.deviceInfos.get(i);


                        if (info.getGroupId().equalsIgnoreCase(groupId)) {
                            GridItem sixthItem = new GridItem(info);
                            sixthItem.setParentId(2);
                            sixthItem.setId(i + 5 + 1);
                            if (Integer.parseInt(info.getDeviceType(), 16) == 10) {
                                cinemaStageList.add(sixthItem);
                            } else if (Integer.parseInt(info.getDeviceType(), 16) == 13) {
                                cinemaPlayerList.add(sixthItem);
                            } else if (Integer.parseInt(info.getDeviceType(), 16) == 14
                                    || Integer.parseInt(info.getDeviceType(), 16) == 12) {
                                cinemaPjtOrAmpList.add(sixthItem);
                            } else {
                                cinemaOtherList.add(sixthItem);
                            }
                        }
                    }

                    if (cinemaStageList.size() > 0) {
                        subList2.addAll(cinemaStageList);
                    }
                    if (cinemaPlayerList.size() > 0) {
                        subList2.addAll(cinemaPlayerList);
                    }
                    if (cinemaPjtOrAmpList.size() > 0) {
                        subList2.addAll(cinemaPjtOrAmpList);
                    }
                    if (cinemaOtherList.size() > 0) {
                        subList2.addAll(cinemaOtherList);
                    }

                }
                // A group shows just this one device section, so the handler later refers to it as
                // index 0.
                subMusicList.add(subList2);
                if (sceneList.size() > 0) {
                    sceneList.clear();
                }
                for (int i = 0; i < subMusicList.size(); i++) {
                    for (int z = 0; z < subMusicList.get(i).size(); z++) {
                        sceneList.add(subMusicList.get(i).get(z));

                    }

                }

            }
            // The adapter is created once and reused afterwards through setData. Here the
            // long-press callback is attached for any group screen, while the handler's creation
            // path also requires host type "10" or "0E".
            if (adapter == null) {
                adapter = new ControlGridAdapter(this, subMusicList, isType);
                adapter.setOnClickBtn(onClickListener);
                if (isType == 5) {
                    adapter.setOnLongClickBtn(onLongClickListener);
                }
                if (subMusicList != null)
                    gridView.setAdapter(adapter);
            } else {
                adapter.setData(subMusicList);
                adapter.notifyDataSetChanged();
            }
        } else {
            Log.d(TAG, "initData: 当前中控为空" + ip);
        }
    }

    /**
     * Requests page 1 with a page size of 20 from each collected "75" host. Replies come back as
     * WIFI_SET_RECEIVER broadcasts and are handled as REMOTE_LIST_ACK.
     */
    private void refreshInfrared() {
        if (infraredList.size() > 0) {
            for (int i=0; i< infraredList.size(); i++) {
                SearchHostInfo info = infraredList.get(i);
                CommandUtils.getRemoteList(20, 1, "00", info.getHostIp(), info.getHostPort(), info);
            }
        }
    }


    /**
     * Requests the given page from one host, using the same page size of 20 and the same "00"
     * argument as the first request.
     */
    public void nextPage(int page, SearchHostInfo tmpHost) {
        CommandUtils.getRemoteList(20, page, "00", tmpHost.getHostIp(), tmpHost.getHostPort(), tmpHost);

    }

    /**
     * A single page counter shared by all infrared hosts. It starts at 1, only grows, and is never
     * reset within this activity.
     */
    private int pageNum = 1;
    private void initInfraredList() {
        // Collects hosts of type "75" from application.hostList. contains() keeps a host from
        // being added twice across repeated initData calls.
        for (int i=0; i< application.hostList.size(); i++) {
            SearchHostInfo info = application.hostList.get(i);
            String type = info.getHostType();
            if ("75".equalsIgnoreCase(type)) {
                if (!infraredList.contains(info)) {
                    infraredList.add(info);
                }
            }
        }
    }

    /**
     * Popup with two choices, rename and delete. Its layout and position depend on whether the
     * popup fits below anchorView.
     */
    private void pop(View anchorView) {
        ArrayList<String> list1 = new ArrayList<>();
        list1.add(getString(R.string.update_name));
        list1.add(getString(R.string.delete));



        //自定义布局，为PopupWindow添加一个布局
        View contentView = LayoutInflater.from(this).inflate(R.layout.pop_add_button_down2, null);

        int [] anchorPos = new int[2];
        anchorView.getLocationOnScreen(anchorPos);
        // This call sets isUp, which both the layout choice below and calculatePopWindowPos read,
        // so it has to run before either of them.
        int [] windowPos = calculatePopWindowPos2(anchorView, contentView);
        int ypop = windowPos[1];

        if (isUp) {
            View contentView2 = LayoutInflater.from(this).inflate(R.layout.pop_add_button_up2, null);
            int [] windowPos2 = calculatePopWindowPos(anchorView, contentView2);
            int yPop2 = windowPos2[1];
            final PopupWindow mPopupWindow = new PopupWindow(contentView2, contentView2.getMeasuredWidth(), contentView2.getMeasuredHeight(), true);
            mPopupWindow.setFocusable(true); //设置PopupWindow可获得焦点
            mPopupWindow.setOutsideTouchable(true); //设置PopupWindow外部可触摸
            mPopupWindow.update();
            mPopupWindow.setBackgroundDrawable(new BitmapDrawable());

            ListView listView = (ListView) contentView2.findViewById(R.id.remote_listview);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    // Item id 0 opens the rename dialog and id 1 removes clickDevice from the
                    // group. clickDevice must already hold the target device.
                    switch ((int) id) {
                        case 0:
                            addButtonDialog();
                            break;
                        case 1:
                            sendDeleteDeviceToGroupMsg(clickDevice);
                            break;
                        default:
                            break;
                    }
                    if (!isFinishing())
                        mPopupWindow.dismiss();


                }
            });

            PopRemoteListAdapter popRemoteListAdapter = new PopRemoteListAdapter(this, list1);
            listView.setAdapter(popRemoteListAdapter);
            //第一个参数是父节点，第二个参数是位置参数，第三个参数和第四个参数是屏幕上的x和y的坐标
            mPopupWindow.showAtLocation(anchorView, Gravity.START | Gravity.TOP, windowPos2[0], yPop2);

        } else {
            // Shifts the popup 2 px further below the anchor.
            ypop = ypop + 2;
            mPopupWindow = new PopupWindow(contentView, contentView.getMeasuredWidth(), contentView.getMeasuredHeight(), true);
            mPopupWindow.setFocusable(true); //设置PopupWindow可获得焦点
            mPopupWindow.setOutsideTouchable(true); //设置PopupWindow外部可触摸
            mPopupWindow.update();
            mPopupWindow.setBackgroundDrawable(new BitmapDrawable());

            ListView listView = (ListView) contentView.findViewById(R.id.remote_listview);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    switch ((int) id) {
                        case 0:
                            addButtonDialog();
                            break;
                        case 1:
                            sendDeleteDeviceToGroupMsg(clickDevice);
                            break;
                        default:
                            break;
                    }
                    if (!isFinishing())
                        mPopupWindow.dismiss();


                }
            });

            PopRemoteListAdapter popRemoteListAdapter = new PopRemoteListAdapter(this, list1);
            listView.setAdapter(popRemoteListAdapter);
            //第一个参数是父节点，第二个参数是位置参数，第三个参数和第四个参数是屏幕上的x和y的坐标
            mPopupWindow.showAtLocation(anchorView, Gravity.START | Gravity.TOP, windowPos[0], ypop);
        }


    }



    boolean isUp = false;
    /**
     * Places the popup directly under the anchor, or directly above it when there is not enough
     * room below. For example, on a 1920 px screen an anchor at y=1700 with a height of 100 leaves
     * 120 px below, and a 200 px popup sets isUp and is placed at y=1500; with enough room it
     * would be placed at y=1800.
     */
    private int[] calculatePopWindowPos2(final View anchorView, final  View contentView) {
        final int windowPos[] = new int[2];
        final int anchorLoc[] = new int[2];
        // 获取锚点View在屏幕上的左上角坐标位置
        anchorView.getLocationOnScreen(anchorLoc);
        final int anchorHeight = anchorView.getHeight();
        // 获取屏幕的高宽
        final int screenHeight = ScreenUtils.getScreenHeight(anchorView.getContext());
        final int screenWidth = ScreenUtils.getScreenWidth(anchorView.getContext());
        // measure(0, 0) asks for the unspecified size, so the content reports its natural width
        // and height before it is ever shown.
        contentView.measure(0, 0);
        // 计算contentView的高宽
        final int windowHeight = contentView.getMeasuredHeight();
        final  int windowWidth = contentView.getMeasuredWidth();
        int and = getStatusHeight(this);
        int bottomDialog = screenHeight - anchorLoc[1] - anchorHeight;
        // Stored in a field, so later position and layout decisions reuse this result.
        isUp = bottomDialog < windowHeight;
        if (isUp) {
            windowPos[0] = anchorLoc[0];
            windowPos[1] = anchorLoc[1] - windowHeight ;
        } else {
            windowPos[0] = anchorLoc[0];
            windowPos[1] = anchorLoc[1] + anchorHeight;
        }
        return windowPos;
    }

    /**
     * Same placement as calculatePopWindowPos2 for a second layout, except that it does not
     * recompute isUp and takes the direction from the earlier call.
     */
    private int[] calculatePopWindowPos( final View anchorView, final View contentView) {
        final int windowPos[] = new int[2];
        final int anchorLoc[] = new int[2];
        // 获取锚点View在屏幕上的左上角坐标位置
        anchorView.getLocationOnScreen(anchorLoc);
        final int anchorHeight = anchorView.getHeight();
        // 获取屏幕的高宽
        final int screenHeight = ScreenUtils.getScreenHeight(anchorView.getContext());
        final int screenWidth = ScreenUtils.getScreenWidth(anchorView.getContext());
        contentView.measure(0, 0);
        // 计算contentView的高宽
        final int windowHeight = contentView.getMeasuredHeight();
        final  int windowWidth = contentView.getWidth();
        int bottomDialog = screenHeight + 0 - anchorLoc[1] - anchorHeight;
        if ((bottomDialog < windowHeight)) {
        }
        int bottomDialog2 = screenHeight - anchorLoc[1] - anchorHeight;
        if (isUp) {
            windowPos[0] = anchorLoc[0];
            windowPos[1] = anchorLoc[1] - windowHeight + 0 ;
        } else {
            windowPos[0] = anchorLoc[0];
            windowPos[1] = anchorLoc[1] + anchorHeight;
        }
        return windowPos;
    }

    /**
     * Reads the status bar height in pixels through reflection on com.android.internal.R$dimen. It
     * returns -1 if any step of that lookup throws.
     */
    public int  getStatusHeight(Context context){

        int statusHeight = -1;
        try {
            Class<?> clazz = Class.forName("com.android.internal.R$dimen");
            Object object = clazz.newInstance();
            int height = Integer.parseInt(clazz.getField("status_bar_height")
                    .get(object).toString());
            statusHeight = context.getResources().getDimensionPixelSize(height);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return statusHeight;
    }


    /**
     * Turns each broadcast into an mHandler message, so list rebuilding and navigation all happen
     * in handleMessage.
     */
    private class ControlReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Log.d("ControlReceiver", "onReceive: " + action);
            if (Constant.NET_FAILED_RECEIVER.equals(action)) {
                // Sets the engine's static close flag before the handler shows the error and
                // leaves the screen.
                IxredorEngine.close = true;
                Message msg = mHandler.obtainMessage(NET_ERROR);
                mHandler.sendMessage(msg);
            } else if (Constant.SCENE_GET_LIST_RECEIVER.equals(action)) {
                Message msg = mHandler.obtainMessage(ACTION_SCENE_LIST);
                msg.obj = "";
                mHandler.sendMessage(msg);
            } else if (Constant.ALL_CONTRL_DEVICE_RECEIVER.equals(action)
                    || Constant.GROUP_GET_LIST_RECEIVER.equals(action)) {
                Message msg = mHandler.obtainMessage(ACTION_DEVICES_LIST);
                msg.obj = "";
                mHandler.sendMessage(msg);
            } else if (Constant.ZKHOST_REFRESH_RECEIVER.equals(action)) {
                Bundle bundle = intent.getExtras();
                // ZKHOST_REFRESH broadcasts carry the refreshed host's IP under "hostIp", and
                // ACTION_BACK compares it with the current host.
                String hostIp = bundle.getString("hostIp");
                Message msg = mHandler.obtainMessage(ACTION_BACK);
                msg.obj = hostIp;
                mHandler.sendMessage(msg);
            } else if (Constant.WIFI_SET_RECEIVER.equals(action)) {

                Bundle bundle = intent.getExtras();
                String data = bundle.getString("wifiApList");
                String ip = bundle.getString("Ip");
                // Repackages the reply (the data string, the sender IP and an optional uuid) into
                // a JSONObject. If put() throws, the message is still sent with whatever keys were
                // set.
                final Message msg = mHandler.obtainMessage(REMOTE_LIST_ACK);
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("wifiApList", data);
                    jsonObject.put("Ip", ip);
                    if (bundle.containsKey("uuid")) {
                        jsonObject.put("uuid", bundle.getString("uuid"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                msg.obj = jsonObject;
                mHandler.sendMessage(msg);
            }
        }
    }


    /**
     * Sent by ControlReceiver for WIFI_SET_RECEIVER broadcasts, which carry the remote-list
     * payload.
     */
    private static final int REMOTE_LIST_ACK = 101;
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Every message is dropped while there is no current host, including network errors.
            if (application.zkHostInfo == null)
                return;
            switch (msg.what) {
                case ACTION_DEVICES_LIST:
                    Log.d(TAG, "ACTION_DEVICES_LIST: 8" + "----ip---" + ip);
                    // Clears the device section at the position initData gave it: index 1 for
                    // isType 2 to 4, index 0 for a group. This relies on initData having built
                    // those sections already, because get() on a missing index throws
                    // IndexOutOfBoundsException.
                    if (isType == 2 || isType == 3 || isType == 4) {
                        subMusicList.get(1).clear();
                    } else if (isType == 5) {
                        subMusicList.get(0).clear();
                        cinemaStageList.clear();
                        cinemaPlayerList.clear();
                        cinemaPjtOrAmpList.clear();
                        cinemaOtherList.clear();
                    }
                    // Applies the same type filters and group bucketing as initData, so a
                    // refreshed list looks like the first one.
                    if (application.zkHostInfo.deviceInfos.size() > 0) {
                        for (int i = 0; i < application.zkHostInfo.deviceInfos.size(); i++) {
                            DeviceInfo info = application.zkHostInfo.deviceInfos.get(i);
                            if (isType == 2
                                    && (Integer.parseInt(info.getDeviceType(), 16) == 6 ||
                                    Integer.parseInt(info.getDeviceType(), 16) == 7)) {
                                GridItem sixthItem = new GridItem(info);
                                sixthItem.setParentId(2);
                                sixthItem.setId(i + 5 + 1);
                                subMusicList.get(1).add(sixthItem);

                            } else if (isType == 3
                                    && (Integer.parseInt(info.getDeviceType(), 16) == 5 ||
                                    Integer.parseInt(info.getDeviceType(), 16) == 8 ||
                                    Integer.parseInt(info.getDeviceType(), 16) == 9)) {
                                GridItem sixthItem = new GridItem(info);
                                sixthItem.setParentId(2);
                                sixthItem.setId(i + 5 + 1);
                                subMusicList.get(1).add(sixthItem);

                            } else if (isType == 4
                                    && (Integer.parseInt(info.getDeviceType(), 16) == 3 || Integer.parseInt(info.getDeviceType(), 16) == 4)) {
                                GridItem sixthItem = new GridItem(info);
                                sixthItem.setParentId(2);
                                sixthItem.setId(i + 5 + 1);
                                subMusicList.get(1).add(sixthItem);

                            } else if (isType == 5 && info.getGroupId().equalsIgnoreCase(groupId)) {
                                GridItem sixthItem = new GridItem(info);
                                sixthItem.setParentId(2);
                                sixthItem.setId(i + 5 + 1);
                                if (Integer.parseInt(info.getDeviceType(), 16) == 10) {
                                    cinemaStageList.add(sixthItem);
                                } else if (Integer.parseInt(info.getDeviceType(), 16) == 13) {
                                    cinemaPlayerList.add(sixthItem);
                                } else if (Integer.parseInt(info.getDeviceType(), 16) == 14
                                        || Integer.parseInt(info.getDeviceType(), 16) == 12) {
                                    cinemaPjtOrAmpList.add(sixthItem);
                                } else {
                                    cinemaOtherList.add(sixthItem);
                                }
                            }

                        }
                        if (isType == 5) {
                            if (cinemaStageList.size() > 0) {
                                subMusicList.get(0).addAll(cinemaStageList);
                            }
                            if (cinemaPlayerList.size() > 0) {
                                subMusicList.get(0).addAll(cinemaPlayerList);
                            }
                            if (cinemaPjtOrAmpList.size() > 0) {
                                subMusicList.get(0).addAll(cinemaPjtOrAmpList);
                            }
                            if (cinemaOtherList.size() > 0) {
                                subMusicList.get(0).addAll(cinemaOtherList);
                            }
                        }


                    }
                    // sceneList is rebuilt so that row-id lookups in the grid listeners match the
                    // new sections.
                    if (sceneList.size() > 0) {
                        sceneList.clear();
                    }
                    for (int i = 0; i < subMusicList.size(); i++) {
                        for (int z = 0; z < subMusicList.get(i).size(); z++) {
                            sceneList.add(subMusicList.get(i).get(z));
                        }
                    }
                    if (adapter == null) {
                        adapter = new ControlGridAdapter(ControlActivity.this, subMusicList, isType);
                        adapter.setOnClickBtn(onClickListener);
                        if (isType == 5 && (("10").equalsIgnoreCase(application.zkHostInfo.getHostType()) || (application.zkHostInfo.getHostType().equalsIgnoreCase("0E")))) {
                            adapter.setOnLongClickBtn(onLongClickListener);
                        }
                        if (subMusicList != null)
                            gridView.setAdapter(adapter);
                    } else {
                        if (subMusicList != null) {
                            // For any isType other than 1, the adapter gets the rebuilt sections.
                            // The scene screen is refreshed only through ACTION_SCENE_LIST.
                            if (isType == 5 || isType == 2 || isType == 3 || isType == 4) {
                                adapter.setData(subMusicList);
                                adapter.notifyDataSetChanged();
                            }

                            if (isType != 1) {
                                adapter.setData(subMusicList);
                                adapter.notifyDataSetChanged();
                            }

                        }

                    }


                    break;
                case ACTION_SCENE_LIST:
                    // Rebuilds only the scene screen. If the host reports no scenes, the grid
                    // keeps what it showed before.
                    if (isType == 1) {
                        subMusicList.clear();
                        if (application.zkHostInfo.sceneInfos.size() > 0) {
                            ArrayList<GridItem> thirdList = new ArrayList<GridItem>();
                            for (int i = 0; i < application.zkHostInfo.sceneInfos.size(); i++) {
                                Object sceneObj = application.zkHostInfo.sceneInfos.get(i);
                                GridItem fourthItem = new GridItem(sceneObj);
                                fourthItem.setParentId(1);
                                fourthItem.setId(i + 4 + 1);
                                if (isType == 1) {
                                    thirdList.add(fourthItem);
                                }
                            }
                            subMusicList.add(thirdList);
                            if (sceneList.size() > 0) {
                                sceneList.clear();
                            }
                            for (int i = 0; i < subMusicList.size(); i++) {
                                for (int z = 0; z < subMusicList.get(i).size(); z++) {
                                    sceneList.add(subMusicList.get(i).get(z));

                                }

                            }

                            if (subMusicList != null) {
                                if (adapter == null) {
                                    adapter = new ControlGridAdapter(ControlActivity.this,
                                            subMusicList, isType);
                                    adapter.setOnClickBtn(onClickListener);
                                    gridView.setAdapter(adapter);
                                } else {
                                    adapter.setData(subMusicList);
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        }
                    }
                    break;
                case ACTION_BACK:

                    // If the refreshed host is the one being controlled, a toast is shown and the
                    // screen is left. Otherwise the device section is rebuilt from the current
                    // host's data.
                    String host = (String) msg.obj;
                    if (application.zkHostInfo == null) {
                        goBack();
                        return;
                    }
                    if (host.equalsIgnoreCase(application.zkHostInfo.getHostIp())) {
                        Toast.makeText(ControlActivity.this, "正在操作的中控主机已断开连接", Toast.LENGTH_SHORT).show();
                        goBack();
                        return;
                    }
                    if (isType == 2 || isType == 3 || isType == 4) {
                        subMusicList.get(1).clear();
                    } else if (isType == 5) {
                        subMusicList.get(0).clear();
                        cinemaStageList.clear();
                        cinemaPlayerList.clear();
                        cinemaPjtOrAmpList.clear();
                        cinemaOtherList.clear();
                    }
                    if (application.zkHostInfo.deviceInfos.size() > 0) {
                        for (int i = 0; i < application.zkHostInfo.deviceInfos.size(); i++) {
                            DeviceInfo info = application.zkHostInfo.deviceInfos.get(i);
                            if (isType == 2
                                    && (Integer.parseInt(info.getDeviceType(), 16) == 6 ||
                                    Integer.parseInt(info.getDeviceType(), 16) == 7)) {
                                GridItem sixthItem = new GridItem(info);
                                sixthItem.setParentId(2);
                                sixthItem.setId(i + 5 + 1);
                                subMusicList.get(1).add(sixthItem);

                            } else if (isType == 3
                                    && (Integer.parseInt(info.getDeviceType(), 16) == 5 ||
                                    Integer.parseInt(info.getDeviceType(), 16) == 8 ||
                                    Integer.parseInt(info.getDeviceType(), 16) == 9)) {
                                GridItem sixthItem = new GridItem(info);
                                sixthItem.setParentId(2);
                                sixthItem.setId(i + 5 + 1);
                                subMusicList.get(1).add(sixthItem);

                            } else if (isType == 4
                                    && (Integer.parseInt(info.getDeviceType(), 16) == 3 || Integer.parseInt(info.getDeviceType(), 16) == 4)) {
                                GridItem sixthItem = new GridItem(info);
                                sixthItem.setParentId(2);
                                sixthItem.setId(i + 5 + 1);
                                subMusicList.get(1).add(sixthItem);

                            } else if (isType == 5 && info.getGroupId().equalsIgnoreCase(groupId)) {
                                GridItem sixthItem = new GridItem(info);
                                sixthItem.setParentId(2);
                                sixthItem.setId(i + 5 + 1);
                                if (Integer.parseInt(info.getDeviceType(), 16) == 10) {
                                    cinemaStageList.add(sixthItem);
                                } else if (Integer.parseInt(info.getDeviceType(), 16) == 13) {
                                    cinemaPlayerList.add(sixthItem);
                                } else if (Integer.parseInt(info.getDeviceType(), 16) == 14
                                        || Integer.parseInt(info.getDeviceType(), 16) == 12) {
                                    cinemaPjtOrAmpList.add(sixthItem);
                                } else {
                                    cinemaOtherList.add(sixthItem);
                                }
                            }

                        }
                        if (isType == 5) {
                            if (cinemaStageList.size() > 0) {
                                subMusicList.get(0).addAll(cinemaStageList);
                            }
                            if (cinemaPlayerList.size() > 0) {
                                subMusicList.get(0).addAll(cinemaPlayerList);
                            }
                            if (cinemaPjtOrAmpList.size() > 0) {
                                subMusicList.get(0).addAll(cinemaPjtOrAmpList);
                            }
                            if (cinemaOtherList.size() > 0) {
                                subMusicList.get(0).addAll(cinemaOtherList);
                            }
                        }

                    }
                    if (subMusicList != null) {
                        if (adapter != null) {
                            if (isType != 1) {
                                adapter.setData(subMusicList);
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }
                    break;
                // Lost host: shows a toast, opens HomeActivity, finishes this screen, and plays a
                // left-to-right slide animation.
                case NET_ERROR:
                    Toast.makeText(ControlActivity.this, getResources().getString(R.string.thehostlost),
                            Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(ControlActivity.this, HomeActivity.class);
                    startActivity(intent);

                    finish();
                    overridePendingTransition(R.anim.show_from_left2right,
                            R.anim.dismiss_from_left2right);
                    break;
                // Decodes one remote-list page, turns each node into a DeviceInfo held in
                // remoteDeviceInfos, and may request the next page.
                case REMOTE_LIST_ACK: {
                    JSONObject object = (JSONObject)msg.obj;
                    String Ip = null;
                    try {
                        if (object.has("Ip")) {
                            Ip = object.getString("Ip");
                        }
                        SearchHostInfo hostInfo;
                        if (object.has("uuid")) {
                            String uuid = object.getString("uuid");
                            // A uuid, when present, takes priority over the IP for finding the
                            // sending host. Either lookup returns null if no host in
                            // application.hostList matches.
                            hostInfo = getHostWithUUid(uuid);
                        } else {
                            hostInfo = getHostWithIP(Ip);
                        }
                        String result = object.getString("wifiApList");
                        // Drops the first 8 and last 2 characters of the hex text and upper-cases
                        // the rest before converting it to bytes. A 30-character string, for
                        // example, keeps characters 8 to 27. A string shorter than 10 characters
                        // throws StringIndexOutOfBoundsException.
                        result = result.substring(8, result.length() - 2).toUpperCase();
                        byte[] data = StringUtils.hexStringToByte(result);
                        String msgReceive = null;
                        try {
                            msgReceive = new String(data, "UTF-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        Gson gson = new Gson();
                        RemoteNodeAck node;
                        // Only a decoded payload containing "remote.list" is parsed by Gson into
                        // RemoteNodeAck. Any other payload is ignored.
                        if (msgReceive != null && msgReceive.contains("remote.list")) {
                            node = gson.fromJson(msgReceive, new TypeToken<RemoteNodeAck>() {
                            }.getType());
                            if (node != null) {
                                RemoteNodeArgAck arg = node.arg;
                                List<RemoteNode> nodesList = arg.nodesList;

                                if (nodesList != null) {
                                    for (RemoteNode node1 : nodesList) {
                                        if (!remoteNodes.contains(node1)) {
                                            remoteNodes.add(node1);
                                        }
                                        // Each node becomes a DeviceInfo marked with connection
                                        // state 1 and status "01". Its type string is "64" from
                                        // Integer.toHexString(100), which parses back to 100 and
                                        // matches none of the device-type cases in the click
                                        // handlers.
                                        DeviceInfo deviceInfo = new DeviceInfo();
                                        deviceInfo.setDeviceConnent(1);
                                        if (null != hostInfo) {
                                            deviceInfo.setDeviceAddress(node1.remoteId + hostInfo.getUuid());
                                            deviceInfo.setHost(hostInfo);
                                            deviceInfo.setDeviceAddress(hostInfo.getAddress());
                                        }
                                        deviceInfo.setDeviceName(node1.name);
                                        deviceInfo.setDeviceStatus("01");
                                        deviceInfo.setIp(Ip);
                                        //int数转化为十六进制
                                        deviceInfo.setDeviceType(Integer.toHexString(100).toUpperCase());
                                        deviceInfo.setObj(node1);
                                        // A node already listed for the same remote id and the
                                        // same IP or host uuid is not added again.
                                        if (!findRemoteDeviceInList(deviceInfo)) {
                                            remoteDeviceInfos.add(deviceInfo);
                                        }

                                    }
                                }

                                //一页搜索结束,继续搜索下一页
                                if ( (infraredList.size() == 1) && (remoteNodes.size() < arg.total) ) {
                                    pageNum++;
                                    nextPage(pageNum, hostInfo);
                                }

                            }

                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    break;
                }

                // Removes any queued duplicates, then reruns initData if no adapter exists yet or
                // the adapter is empty. Because initData posts a new timeout, this repeats every
                // five seconds until the grid has items or the host is gone.
                case SEARCH_SCENE: {
                    mHandler.removeMessages(SEARCH_SCENE);
                    //还是没有显示出来,进行二次加载
                    if (adapter != null) {
                        if (adapter.getCount() == 0) {
                            initData();
                        }
                    } else {
                        initData();
                    }

                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * Hosts of type "75", filled by initInfraredList and used as the sources for remote-list
     * paging.
     */
    private ArrayList<SearchHostInfo> infraredList = new ArrayList<>();
    /**
     * Remote devices built from remote-list replies, kept unique by findRemoteDeviceInList.
     */
    private ArrayList<DeviceInfo> remoteDeviceInfos = new ArrayList<>();
    /**
     * Buckets used only while building a group section, so that device types come out in a fixed
     * order. They are cleared before each rebuild.
     */
    private ArrayList<GridItem> cinemaStageList = new ArrayList<GridItem>();
    private ArrayList<GridItem> cinemaPlayerList = new ArrayList<GridItem>();
    private ArrayList<GridItem> cinemaPjtOrAmpList = new ArrayList<GridItem>();
    private ArrayList<GridItem> cinemaOtherList = new ArrayList<GridItem>();
    /**
     * Two-character group id taken from the intent, which devices are matched against and which
     * the group edit messages send.
     */
    private String groupId;
    private String groupName;
    /**
     * Index into the snapshot taken by showDeviceListDialog. It stays -1 until a device is picked.
     */
    private int currentDeviceIndex = -1;
    /**
     * The device that the next dialog button acts on. It is set by taps, long presses and the
     * adapter callbacks before any dialog opens, and onClick reads it without a null check.
     */
    private DeviceInfo clickDevice;
    private Button addGroupEnterBtn, addGroupCancelBtn;
    private TextView addGroupTitle;
    private EditText groupNameEditText;

    /**
     * Opens the rename dialog for clickDevice. Its confirm and cancel buttons are handled in
     * onClick.
     */
    private void addButtonDialog() {
        addGroupDialog = new AlertDialog.Builder(this).create();
        View v1 = View.inflate(this, R.layout.add_group_dialog, null);
        addGroupDialog.setView(v1);
        addGroupDialog.show();
        Window window = addGroupDialog.getWindow();
        // The content is replaced after show(), so the shown views are a fresh inflation and must
        // be found through the window, not through v1.
        window.setContentView(R.layout.add_group_dialog);
        addGroupTitle = (TextView) window.findViewById(R.id.group_add_text);
        addGroupTitle.setText("修改名称");

        addGroupEnterBtn = (Button) window.findViewById(R.id.add_group_name_enter);
        addGroupCancelBtn = (Button) window.findViewById(R.id.add_group_name_cancel);
        groupNameEditText = (EditText) window.findViewById(R.id.group_name_edit);
        addGroupEnterBtn.setOnClickListener(this);
        addGroupCancelBtn.setOnClickListener(this);
    }

    /**
     * Header setup. The right button is hidden for "0F" hosts, shows an add icon on group screens,
     * and is invisible on the scene screen. The title follows isType, or the group name for
     * groups.
     */
    private void initView() {
        leftBtn = (ImageView) findViewById(R.id.left_btn);
        leftBtn.setOnClickListener(this);

        rightBtn = (ImageView) findViewById(R.id.right_btn);
        rightBtn.setOnClickListener(this);
        if (application.zkHostInfo != null) {
            if (application.zkHostInfo.getHostType().equalsIgnoreCase("0F")) {
                rightBtn.setVisibility(View.GONE);
            }
        }

        if (isType == 5) {
            rightBtn.setImageResource(R.drawable.addbtna);
        }
        if (isType == 1) {
            rightBtn.setVisibility(View.INVISIBLE);
        }

        titleText = (TextView) findViewById(R.id.common_header_title);
        if (isType == 1) {
            titleText.setText(getString(R.string.SceneTXT));
        } else if (isType == 2) {
            titleText.setText(getString(R.string.SecurityTXT));
        } else if (isType == 3) {
            titleText.setText(getString(R.string.LightTXT));
        } else if (isType == 4) {
            titleText.setText(getString(R.string.CurtionTXT));
        } else if (isType == 5) {
            // 分组名称
            if (groupName != null) {
                titleText.setText(groupName);
            }
        }

    }

    /**
     * Lets the user pick any device of the host to add to the group. The list is copied first, so
     * the index passed to the click callback still points into the same snapshot even if the
     * host's list changes while the dialog is open.
     */
    private void showDeviceListDialog() {
        final List<DeviceInfo> deviceInfos = new ArrayList<>();
        deviceInfos.addAll(application.zkHostInfo.deviceInfos);
        String[] items = new String[deviceInfos.size()];
        for (int i = 0; i < deviceInfos.size(); i++) {
            items[i] = deviceInfos.get(i).getDeviceName();
        }
        new AlertDialog.Builder(this).setTitle(getResources().getString(R.string.pleaseclickselect)).setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                currentDeviceIndex = which;
                sendMoveDeviceToGroupMsg(deviceInfos.get(currentDeviceIndex));
                if (!isFinishing())
                    dialog.dismiss();
            }

        }).show();
    }

    /**
     * Adds a device to groupId. It sends EditDeviceOfGroupModel with operation "03" to the current
     * host's IP.
     */
    private void sendMoveDeviceToGroupMsg(DeviceInfo deviceInfo) {
        EditDeviceOfGroupModel model = new EditDeviceOfGroupModel("00", "03", groupId, deviceInfo.getDeviceZaddr(), deviceInfo.getDeviceAddress());
        IxredorSocket client = IxredorSocket.getInstance();
        try {
            client.sendMessage(model, ip, CommConst.SERVER_PORT, application.zkHostInfo);
        } catch (IOException e) {
            e.printStackTrace();
        }

    }


    /**
     * Same message as the move, but with operation "04", and sent for clickDevice from the popup.
     */
    private void sendDeleteDeviceToGroupMsg(DeviceInfo deviceInfo) {
        EditDeviceOfGroupModel model = new EditDeviceOfGroupModel("00", "04", groupId, deviceInfo.getDeviceZaddr(), deviceInfo.getDeviceAddress());
        IxredorSocket client = IxredorSocket.getInstance();
        try {
            client.sendMessage(model, ip, CommConst.SERVER_PORT, application.zkHostInfo);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the new name for a device, built from its address and Zaddr, to the current host.
     */
    private void sendSetDeviceNameMsg(DeviceInfo deviceInfo, String name) {
        SetDeviceNameModel model = new SetDeviceNameModel(deviceInfo, deviceInfo.getDeviceAddress(), deviceInfo.getDeviceZaddr(), name);
        IxredorSocket client = IxredorSocket.getInstance();
        try {
            client.sendMessage(model, ip, CommConst.SERVER_PORT, application.zkHostInfo);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Stops and releases the media player only if it is playing, unregisters the receiver, and
     * clears all pending handler work.
     */
    @Override
    protected void onDestroy() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
            mediaPlayer.release();
        }
        if (receiver != null) {
            unregisterReceiver(receiver);
            receiver = null;
        }
        // Removing every callback and message also drops the delayed onResume runnable and any
        // SEARCH_SCENE retry, so initData does not run after the activity is destroyed.
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Dispatches both header buttons and dialog buttons by view id. The dialog ids only reach
        // this method after the matching dialog has been built and has registered this activity as
        // listener.
        switch (v.getId()) {
            case R.id.add_group_name_cancel://取消
                if (addGroupDialog != null && addGroupDialog.isShowing() && !isFinishing())
                    addGroupDialog.dismiss();
                break;
            case R.id.add_group_name_enter://确认
                // An empty name shows a toast and returns early, so the rename dialog stays open
                // for another try.
                if (groupNameEditText.getText().toString().length() == 0) {
                    Toast.makeText(this, "请输入设备名称", Toast.LENGTH_SHORT).show();
                    return;
                }
                sendSetDeviceNameMsg(clickDevice, groupNameEditText.getText().toString());


                if (addGroupDialog != null && addGroupDialog.isShowing() && !isFinishing())
                    addGroupDialog.dismiss();
                break;
            case R.id.brightDoneBtn:
                if (pickerBrightDialog != null && pickerBrightDialog.isShowing() && !isFinishing())
                    pickerBrightDialog.dismiss();
                break;
            // Turns the preview black and sends 0, but leaves the color dialog open.
            case R.id.closeBtn:
                resultImageView.setBackgroundColor(Color.BLACK);
                sendSetDeviceStatusMsg(clickDevice, 0);
                break;
            // For device types 8 and 9 this sends 0 and closes the switch dialog. Other types do
            // nothing.
            case R.id.closebutton1:
                if (Integer.parseInt(clickDevice.getDeviceType(), 16) == 8) {
                    sendSetDeviceStatusMsg(clickDevice, 0);
                    if (switchDialog != null && switchDialog.isShowing() && !isFinishing())
                        switchDialog.dismiss();
                } else if (Integer.parseInt(clickDevice.getDeviceType(), 16) == 9) {
                    sendSetDeviceStatusMsg(clickDevice, 0);
                    if (switchDialog != null && switchDialog.isShowing() && !isFinishing())
                        switchDialog.dismiss();
                }
                break;
            case R.id.closelight:
                sendSetDeviceStatusMsg(clickDevice, 0);
                if (pickerBrightDialog != null && pickerBrightDialog.isShowing() && !isFinishing())
                    pickerBrightDialog.dismiss();
                break;
            // Quantizes the preview color into an 8-bit string. For example, red 200, green 100,
            // blue 30 gives "00" + "11" + "01" + "00" = "00110100", which is converted to hex and
            // parsed in base 16 as the status value.
            case R.id.doneBtn:
                String binaryString = "00";
                ColorDrawable drawable = (ColorDrawable) resultImageView.getBackground();
                int color = drawable.getColor();
                int red = Color.red(color);
                binaryString += colorToStr(red);
                int green = Color.green(color);
                binaryString += colorToStr(green);
                int blue = Color.blue(color);
                binaryString += colorToStr(blue);

                String hexs = StringUtils.binaryString2hexString(binaryString);
                sendSetDeviceStatusMsg(clickDevice, Integer.parseInt(hexs, 16));
                if (pickerColorDialog != null && pickerColorDialog.isShowing() && !isFinishing())
                    pickerColorDialog.dismiss();
                break;
            // The three curtain buttons send 2, 1 and 0 in turn, and then move the highlight to
            // the pressed button.
            case R.id.imageButton1:
                sendSetDeviceStatusMsg(clickDevice, 2);
                changeButtonUI(2);
                break;
            case R.id.imageButton2:
                sendSetDeviceStatusMsg(clickDevice, 1);
                changeButtonUI(1);
                break;
            case R.id.imageButton3:
                sendSetDeviceStatusMsg(clickDevice, 0);
                changeButtonUI(0);
                break;
            case R.id.left_btn:
                goBack();
                break;
            case R.id.openBtn:
                // The string "40" parsed in base 16 gives 64, the value sent here.
                sendSetDeviceStatusMsg(clickDevice, Integer.parseInt("40", 16));
                break;
            case R.id.openbutton1:
                if (Integer.parseInt(clickDevice.getDeviceType(), 16) == 8) {
                    // Sends the literal 40 for type 8 and 51 for type 9, the same values a short
                    // tap sends when the light is off.
                    sendSetDeviceStatusMsg(clickDevice, 40);
                    if (switchDialog != null && switchDialog.isShowing())
                        switchDialog.dismiss();
                } else if (Integer.parseInt(clickDevice.getDeviceType(), 16) == 9) {
                    sendSetDeviceStatusMsg(clickDevice, 51);
                    if (switchDialog != null && switchDialog.isShowing() && !isFinishing())
                        switchDialog.dismiss();
                }
                break;
            case R.id.openlight:
                // Sends half the shown brightness, rounded up. For example, "61" sends (61 + 1) /
                // 2 = 31 and "60" sends 30. The value comes from the text view, not the seek bar.
                sendSetDeviceStatusMsg(clickDevice, (Integer.parseInt(brightValueText.getText().toString()) + 1) / 2);
                if (pickerBrightDialog != null && pickerBrightDialog.isShowing() && !isFinishing())
                    pickerBrightDialog.dismiss();
                break;
            case R.id.right_btn:
                // Outside group mode, the button re-requests the device list and shows a progress
                // dialog for two seconds. In group mode it opens the device picker instead.
                if (isType != 5) {
                    sendGetDeviceListMsg(ip);
                    dialogShow(getResources().getString(R.string.updateing));
                    timer1 = new Timer();
                    final Timer dialogTimer = timer1;
                    // The task runs on the Timer's background thread, calls cancelDialog there,
                    // and then cancels the timer captured in dialogTimer.
                    timer1.schedule(new TimerTask() {

                        @Override
                        public void run() {
                            cancelDialog();
                            dialogTimer.cancel();

                        }
                    }, 2000);

                } else {
                    showDeviceListDialog();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Asks the host at the given IP for its device list. The reply comes back as a broadcast.
     */
    private void sendGetDeviceListMsg(String ip) {
        GetDeviceListModel model = new GetDeviceListModel("00", 0, 500);
        // The socket is shared from the IxredorSocket singleton, while a new IxredorTimeTask is
        // created for every request and overwrites timeTask.
        socket = IxredorSocket.getInstance().getSocket();
        try {
            timeTask = new IxredorTimeTask(socket, ip, CommConst.SERVER_PORT, null);
            timeTask.sendMessage(model.getTranMessage(), application.zkHostInfo);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Moves the highlight to the curtain button for a status of 0, 1 or 2: 0 selects the close
     * button, 1 the open button and 2 the stop button. Type 3 uses the kai/guan images and type 4
     * the sheng/jiang images. It needs the buttons that alertCurtionView created.
     */
    private void changeButtonUI(int position) {
        DeviceInfo currentDeviceInfo = clickDevice;
        if (Integer.parseInt(currentDeviceInfo.getDeviceType(), 16) == 3) {
            if (position == 0) {
                open_btn.setBackgroundResource(R.drawable.kai);
                stop_btn.setBackgroundResource(R.drawable.ting);
                close_btn.setBackgroundResource(R.drawable.guan_xuanzhong);
            } else if (position == 1) {
                open_btn.setBackgroundResource(R.drawable.kai_xuanzhong);
                stop_btn.setBackgroundResource(R.drawable.ting);
                close_btn.setBackgroundResource(R.drawable.guan);
            } else if (position == 2) {
                open_btn.setBackgroundResource(R.drawable.kai);
                stop_btn.setBackgroundResource(R.drawable.ting_xuanzhong);
                close_btn.setBackgroundResource(R.drawable.guan);
            }

        } else if (Integer.parseInt(currentDeviceInfo.getDeviceType(), 16) == 4) {
            if (position == 0) {
                open_btn.setBackgroundResource(R.drawable.sheng);
                stop_btn.setBackgroundResource(R.drawable.ting);
                close_btn.setBackgroundResource(R.drawable.jiang_xuanzhong);
            } else if (position == 1) {
                open_btn.setBackgroundResource(R.drawable.sheng_xuanzhong);
                stop_btn.setBackgroundResource(R.drawable.ting);
                close_btn.setBackgroundResource(R.drawable.jiang);
            } else if (position == 2) {
                open_btn.setBackgroundResource(R.drawable.sheng);
                stop_btn.setBackgroundResource(R.drawable.ting_xuanzhong);
                close_btn.setBackgroundResource(R.drawable.jiang);
            }
        }

    }

    /**
     * color数据转化为二进制字符串
     *
     * @param color
     */
    private String colorToStr(int color) {
        // Splits 0 to 255 into four equal bands and returns two bits. For example, 40 gives "00",
        // 100 gives "01", 170 gives "10" and 200 gives "11". Values outside that range keep "00".
        String result = "00";
        if (color >= 0 && color <= 63) {
            result = "00";
        } else if (color >= 64 && color <= 127) {
            result = "01";
        } else if (color >= 128 && color <= 191) {
            result = "10";
        } else if (color >= 192 && color <= 255) {
            result = "11";
        }
        return result;
    }

    /**
     * Finishes the activity and then also triggers the back-press handling.
     */
    private void goBack() {
        finish();
        onBackPressed();
    }

    /**
     * Asks the current host for its scene list. The reply is handled as ACTION_SCENE_LIST.
     */
    private void sendGetSceneListMsg() {
        GetSceneListModel model = new GetSceneListModel("00");
        socket = IxredorSocket.getInstance().getSocket();
        try {
            timeTask = new IxredorTimeTask(socket, ip, CommConst.SERVER_PORT, null);
            timeTask.sendMessage(model.getTranMessage(), application.zkHostInfo);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    /**
     * Long-press callback for group tiles. It only records the pressed device as clickDevice.
     */
    ControlGridAdapter.ControlOnLongClick onLongClickListener = new ControlGridAdapter.ControlOnLongClick() {
        @Override
        public void onLongClick(Object btn) {
            if (btn instanceof DeviceInfo) {
                DeviceInfo deviceInfo = (DeviceInfo) btn;
                clickDevice = (DeviceInfo) btn;
                Integer.parseInt(deviceInfo.getDeviceType(), 16);
            }

        }
    };
    /**
     * Adapter button callback. Scene items run through ProtocolUtils.openAllScene. Devices toggle,
     * open a dialog or open another screen, depending on the type parsed in base 16.
     */
    ControlGridAdapter.ControlOnClickBtn onClickListener = new ControlGridAdapter.ControlOnClickBtn() {

        @Override
        public void onClick(Object btn) {
            if (btn instanceof SceneInfo) {
                ProtocolUtils.openAllScene(((SceneInfo) btn).getSceneId());

            } else if (btn instanceof DeviceInfo) {
                final DeviceInfo deviceInfo = (DeviceInfo) btn;
                clickDevice = (DeviceInfo) btn;
                switch (Integer.parseInt(deviceInfo.getDeviceType(), 16)) {
                    case 0:
                    case 1:
                    case 2:
                    case 5:
                    case 6:
                    case 7:

                        // Unlike the grid listener, this path flips the local status before
                        // sending, so the tile can show the new state at once. Type 10 has no case
                        // here.
                        if (Integer.valueOf(deviceInfo.getDeviceStatus(), 16) == 1) {
                            deviceInfo.setDeviceStatus("00");
                            sendSetDeviceStatusMsg(deviceInfo, 0);
                        } else {
                            deviceInfo.setDeviceStatus("01");
                            sendSetDeviceStatusMsg(deviceInfo, 1);
                        }
                        break;
                    case 3://窗帘控制
                    case 4:
                        alertCurtionView(deviceInfo);
                        break;
                    case 8://彩色调光灯
                        showPickerColorDialog(deviceInfo);
                        break;
                    case 9://单色调光灯
                        showPickerBrightDialog(deviceInfo);
                        break;
                    case 12://电影功放
                        Intent amplifierIntent = new Intent(ControlActivity.this, AmplifierActivity.class);
                        Bundle amplifierBundle = new Bundle();
                        amplifierBundle.putParcelable("host", application.zkHostInfo);
                        amplifierBundle.putParcelable("device", deviceInfo);
                        amplifierIntent.putExtras(amplifierBundle);
                        startActivity(amplifierIntent);
                        break;
                    case 13://蓝光盒子
                        Intent blPlayerIntent = new Intent(ControlActivity.this, BLPlayerActivity.class);
                        Bundle blPlayerBundle = new Bundle();
                        blPlayerBundle.putParcelable("host", application.zkHostInfo);
                        blPlayerBundle.putParcelable("device", deviceInfo);
                        blPlayerIntent.putExtras(blPlayerBundle);
                        startActivity(blPlayerIntent);
                        break;
                    case 14://电影投影仪
                        if (Integer.valueOf(deviceInfo.getDeviceStatus(), 16) == 1) {
                            deviceInfo.setDeviceStatus("00");
                            sendSetDeviceStatusMsg(deviceInfo, 0);
                        } else {
                            deviceInfo.setDeviceStatus("01");
                            sendSetDeviceStatusMsg(deviceInfo, 1);
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    };

    /**
     * How the command is sent depends on the host type. "10" and "0E" hosts receive a
     * SetDeviceStatusModel carrying the value. "0F" hosts only get open or close. Any other host
     * type sends nothing.
     */
    private void sendSetDeviceStatusMsg(DeviceInfo deviceInfo, int progress) {
        if ("10".equalsIgnoreCase(application.zkHostInfo.getHostType()) || "0E".equalsIgnoreCase(application.zkHostInfo.getHostType())) {
            SetDeviceStatusModel model = new SetDeviceStatusModel(deviceInfo.getDeviceAddress(), deviceInfo.getDeviceZaddr(), progress);
            socket = IxredorSocket.getInstance().getSocket();
            try {
                timeTask = new IxredorTimeTask(socket, ip, CommConst.SERVER_PORT, null);
                timeTask.sendMessage(model.getTranMessage(), application.zkHostInfo);
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else if ("0F".equalsIgnoreCase(application.zkHostInfo.getHostType())) {
            // On a "0F" host only zero and non-zero matter, so values such as 40 or 51 simply open
            // the device.
            if (progress == 0) {
                CommandUtils.closeSmart(deviceInfo.getDeviceZaddr(), application.zkHostInfo);
            } else {
                CommandUtils.openSmart(deviceInfo.getDeviceZaddr(), application.zkHostInfo);
            }

        }

    }

    /**
     * On a "0F" host, scene ids map to controlAllSmart calls: "0c" uses (1, 255, 1), "0d" uses (1,
     * 255, 0), and "10" and "11" use (5, 255, 0). Other hosts receive a DeleteSceneModel with the
     * scene id and operation "02".
     */
    private void OpenSceneMsg(String sceneId) {
        if (application.zkHostInfo.getHostType().equalsIgnoreCase("0F")) {
            if (sceneId.equalsIgnoreCase("0c")) {
                CommandUtils.controlAllSmart(1, 255, 1, application.zkHostInfo);
            } else if (sceneId.equalsIgnoreCase("0d")) {
                CommandUtils.controlAllSmart(1, 255, 0, application.zkHostInfo);
            } else if (sceneId.equalsIgnoreCase("10")) {//布防
                CommandUtils.controlAllSmart(5, 255, 0, application.zkHostInfo);
            } else if (sceneId.equalsIgnoreCase("11")) {//撤防
                CommandUtils.controlAllSmart(5, 255, 0, application.zkHostInfo);
            }

        } else {
            DeleteSceneModel model = new DeleteSceneModel("00", sceneId, "02");
            socket = IxredorSocket.getInstance().getSocket();
            try {
                timeTask = new IxredorTimeTask(socket, ip, CommConst.SERVER_PORT, null);
                timeTask.sendMessage(model.getTranMessage(), application.zkHostInfo);

            } catch (IOException e) {
                e.printStackTrace();
            }

        }
    }


    /**
     * Builds the three-button dialog for device types 3 and 4. The buttons send through onClick,
     * which acts on clickDevice, so callers set clickDevice before calling this.
     */
    private void alertCurtionView(DeviceInfo deviceInfo) {
        dialog = new Dialog(this);
        View myView = LayoutInflater.from(this).inflate(R.layout.zk_curtion_alert_view, null);
        dialog.setContentView(myView);

        stop_btn = (ImageButton) myView.findViewById(R.id.imageButton1);
        stop_btn.setOnClickListener(this);
        open_btn = (ImageButton) myView.findViewById(R.id.imageButton2);
        open_btn.setOnClickListener(this);
        close_btn = (ImageButton) myView.findViewById(R.id.imageButton3);
        close_btn.setOnClickListener(this);
        close = (Button) myView.findViewById(R.id.close);
        close.setOnClickListener(this);
        cancel2 = (Button) myView.findViewById(R.id.cancel2);
        cancel2.setOnClickListener(this);
        // These listeners replace the `this` listeners set just above, so close and cancel2 only
        // dismiss the dialog and never reach onClick.
        close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!isFinishing())
                    dialog.dismiss();
            }
        });

        cancel2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!isFinishing())
                    dialog.dismiss();
            }
        });
        // The initial highlight follows the device's current status with the same 0/1/2 mapping as
        // changeButtonUI. Any other status leaves the default backgrounds.
        if (Integer.parseInt(deviceInfo.getDeviceType(), 16) == 3) {

            if (Integer.parseInt(deviceInfo.getDeviceStatus(), 16) == 0) {
                open_btn.setBackgroundResource(R.drawable.kai);
                stop_btn.setBackgroundResource(R.drawable.ting);
                close_btn.setBackgroundResource(R.drawable.guan_xuanzhong);
            } else if (Integer.parseInt(deviceInfo.getDeviceStatus(), 16) == 1) {
                open_btn.setBackgroundResource(R.drawable.kai_xuanzhong);
                stop_btn.setBackgroundResource(R.drawable.ting);
                close_btn.setBackgroundResource(R.drawable.guan);
            } else if (Integer.parseInt(deviceInfo.getDeviceStatus(), 16) == 2) {
                open_btn.setBackgroundResource(R.drawable.kai);
                stop_btn.setBackgroundResource(R.drawable.ting_xuanzhong);
                close_btn.setBackgroundResource(R.drawable.guan);
            }

        } else if (Integer.parseInt(deviceInfo.getDeviceType(), 16) == 4) {
            if (Integer.parseInt(deviceInfo.getDeviceStatus(), 16) == 0) {
                open_btn.setBackgroundResource(R.drawable.sheng);
                stop_btn.setBackgroundResource(R.drawable.ting);
                close_btn.setBackgroundResource(R.drawable.jiang_xuanzhong);
            } else if (Integer.parseInt(deviceInfo.getDeviceStatus(), 16) == 1) {
                open_btn.setBackgroundResource(R.drawable.sheng_xuanzhong);
                stop_btn.setBackgroundResource(R.drawable.ting);
                close_btn.setBackgroundResource(R.drawable.jiang);
            } else if (Integer.parseInt(deviceInfo.getDeviceStatus(), 16) == 2) {
                open_btn.setBackgroundResource(R.drawable.sheng);
                stop_btn.setBackgroundResource(R.drawable.ting_xuanzhong);
                close_btn.setBackgroundResource(R.drawable.jiang);
            }
        }

        dialog.show();

    }

    /**
     * Two-button on/off dialog. openbutton1 and closebutton1 are handled in onClick according to
     * clickDevice's type.
     */
    private void showSwitchDialog() {
        switchDialog = new AlertDialog.Builder(this).create();
        View v1 = View.inflate(this, R.layout.switch_light_dialog, null);
        switchDialog.setView(v1);
        switchDialog.show();
        Window window = switchDialog.getWindow();
        window.setContentView(R.layout.switch_light_dialog);

        openLightBtn = (Button) window.findViewById(R.id.openbutton1);
        openLightBtn.setOnClickListener(this);
        closeLightBtn = (Button) window.findViewById(R.id.closebutton1);
        closeLightBtn.setOnClickListener(this);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void showPickerColorDialog(final DeviceInfo deviceInfo) {
        pickerColorDialog = new AlertDialog.Builder(this).create();
        View v1 = View.inflate(this, R.layout.color_picker_dialog, null);
        pickerColorDialog.setView(v1);
        pickerColorDialog.show();
        Window window = pickerColorDialog.getWindow();
        window.setContentView(R.layout.color_picker_dialog);
        sourceImageView = (ImageView) window.findViewById(R.id.pickerColorImage);
        mTvPickerColorValue = (TextView) window.findViewById(R.id.tv_pickerColorValue);
        sourceImageView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View arg0, MotionEvent event) {
                int x = (int) event.getX();
                int y = (int) event.getY();
                // Only ACTION_UP and ACTION_MOVE sample a color, so a press without movement picks
                // a color when the finger lifts. Returning true keeps receiving the rest of the
                // gesture.
                if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_MOVE) {
                    Bitmap bitmap = ((BitmapDrawable) sourceImageView.getDrawable()).getBitmap();
                    // Touch coordinates are clamped to the range 1 to size minus 1 on each axis,
                    // so getPixel never gets an index outside the bitmap.
                    if (x >= bitmap.getWidth()) {
                        x = bitmap.getWidth() - 1;
                    }
                    if (x <= 0) {
                        x = 1;
                    }

                    if (y >= bitmap.getHeight()) {
                        y = bitmap.getHeight() - 1;
                    }
                    if (y <= 0) {
                        y = 1;
                    }
                    int color = bitmap.getPixel(x, y);
                    int red = Color.red(color);
                    int green = Color.green(color);
                    int blue = Color.blue(color);
                    String binaryString = "00";

                    binaryString += colorToStr(red);
                    binaryString += colorToStr(green);
                    binaryString += colorToStr(blue);

                    String hexs = StringUtils.binaryString2hexString(binaryString);

                    mTvPickerColorValue.setText(hexs);
                    // The preview shows the exact touched color, while the text shows the
                    // quantized value. doneBtn quantizes the preview again when sending.
                    resultImageView.setBackgroundColor(Color.rgb(red, green, blue));
                }
                return true;
            }
        });
        // resultImageView is assigned after the touch listener is installed. Touches can only
        // arrive once this method has returned, so the listener always sees it set.
        resultImageView = (ImageView) window.findViewById(R.id.resultImage);
        String binaryStatus = StringUtils.hexString2binaryString(deviceInfo.getDeviceStatus());
        // Each two-bit field of the status is scaled by 85. For example, an 8-bit string
        // "00101101" gives red 10→170, green 11→255 and blue 01→85.
        int red = Integer.parseInt(binaryStatus.substring(2, 4), 2) * 85;
        int green = Integer.parseInt(binaryStatus.substring(4, 6), 2) * 85;
        int blue = Integer.parseInt(binaryStatus.substring(6, 8), 2) * 85;

        resultImageView.setBackgroundColor(Color.argb(255, red, green, blue));

        // Scaling by 85 puts each level in its own colorToStr band (0, 85, 170, 255 give 00, 01,
        // 10, 11), so the displayed hex matches the device status.
        String binaryString = "00";
        binaryString += colorToStr(red);
        binaryString += colorToStr(green);
        binaryString += colorToStr(blue);

        String hexs = StringUtils.binaryString2hexString(binaryString);

        mTvPickerColorValue.setText(hexs);

        doneBtn = (Button) window.findViewById(R.id.doneBtn);
        doneBtn.setOnClickListener(this);
        openColorBtn = (Button) window.findViewById(R.id.openBtn);
        openColorBtn.setOnClickListener(this);
        closeColorBtn = (Button) window.findViewById(R.id.closeBtn);
        closeColorBtn.setOnClickListener(this);
    }

    /**
     * Brightness dialog for a single device. Done only closes it, openlight sends the shown value
     * halved, and closelight sends 0.
     */
    private void showPickerBrightDialog(DeviceInfo deviceInfo) {
        pickerBrightDialog = new AlertDialog.Builder(this).create();
        View v1 = View.inflate(this, R.layout.bright_picker_dialog, null);
        pickerBrightDialog.setView(v1);
        pickerBrightDialog.show();
        Window window = pickerBrightDialog.getWindow();
        window.setContentView(R.layout.bright_picker_dialog);
        brightValueText = (TextView) window.findViewById(R.id.brightValueText);
        brightSeekbar = (SeekBar) window.findViewById(R.id.brightSeekBar);
        tvDeviceName = (TextView) window.findViewById(R.id.tv_device_name);
        tvDeviceName.setText(deviceInfo.getDeviceName());
        // The seek bar works on twice the hex status. For example, a status of "1E" (30) shows as
        // 60.
        brightSeekbar.setProgress(Integer.parseInt(deviceInfo.getDeviceStatus(), 16) * 2);
        brightValueText.setText(String.valueOf(Integer.parseInt(deviceInfo.getDeviceStatus(), 16) * 2));

        brightSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            public void onStopTrackingTouch(SeekBar seekBar) {

                // The text is updated both while dragging and on release, because openlight reads
                // the value from the text view.
                brightValueText.setText(String.valueOf(seekBar.getProgress()));
            }

            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                brightValueText.setText(String.valueOf(seekBar.getProgress()));

            }
        });

        doneBrightBtn = (Button) window.findViewById(R.id.brightDoneBtn);
        doneBrightBtn.setOnClickListener(this);
        openlight = (Button) window.findViewById(R.id.openlight);
        closelight = (Button) window.findViewById(R.id.closelight);
        openlight.setOnClickListener(this);
        closelight.setOnClickListener(this);
    }

    /**
     * Returns the first host in application.hostList whose uuid matches case-insensitively, or
     * null if none matches.
     */
    private SearchHostInfo getHostWithUUid(String uuid) {

        for (SearchHostInfo host : application.hostList) {
            if (host.getUuid().equalsIgnoreCase(uuid)) {
                return host;
            }

        }
        return null;

    }

    /**
     * Returns the first host whose IP matches case-insensitively, or null if none matches.
     */
    private SearchHostInfo getHostWithIP(String ip) {

        for (SearchHostInfo host : application.hostList) {
            if (host.getHostIp().equalsIgnoreCase(ip)) {
                return host;
            }

        }
        return null;

    }

    /**
     * Reports whether remoteDeviceInfos already holds the same remote. Both entries must carry a
     * RemoteNode with the same remoteId, and must match on IP or host uuid depending on the new
     * entry's host.
     */
    private Boolean findRemoteDeviceInList(DeviceInfo info1) {
        Boolean result = false;
        RemoteNode node1 = (RemoteNode) info1.getObj();
        for (DeviceInfo info : remoteDeviceInfos) {
            if ((info.getObj() != null) && (info1.getObj() != null) ) {
                if (info.getObj() instanceof RemoteNode) {
                    RemoteNode node = (RemoteNode)info.getObj();
                    //遥控id相同，且ip或主机uuid相同
                    if (info1.getHost() != null) {
                        // For a host with getIsLan() == 1, two entries are the same remote when
                        // remote id and IP both match.
                        if (info1.getHost().getIsLan() == 1) {
                            if (node.remoteId.equalsIgnoreCase(node1.remoteId) && (info1.getIp().equalsIgnoreCase(info.getIp()))) {
                                result = true;
                                break;
                            }
                        } else {
                            // For any other host, the uuids must match instead, and any null host
                            // or uuid counts as no match.
                            if (node.remoteId.equalsIgnoreCase(node1.remoteId) && (info1.getHost() != null &&

                                    info1.getHost().getUuid() != null && info.getHost() != null && info1.getHost().getUuid().equalsIgnoreCase(info.getHost().getUuid()))) {
                                result = true;
                                break;
                            }
                        }
                    } else {
                        // With no host attached, the IP alone decides, just as in the LAN case.
                        if (node.remoteId.equalsIgnoreCase(node1.remoteId) && (info1.getIp().equalsIgnoreCase(info.getIp()))) {
                            result = true;
                            break;
                        }
                    }
                }
            }

        }
        return result;
    }
}
