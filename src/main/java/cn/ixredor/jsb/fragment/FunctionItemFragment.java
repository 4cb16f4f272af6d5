/*
 * Shows the devices of one room (group) as a grid of tiles and turns taps on those tiles, and on
 * the dialogs they open, into device commands or detail screens. setArguments and onCreateView
 * store the group name and id, collect hosts of type "75" and "76" from application.hostList, and
 * call getGridData, which rebuilds deviceInfos from application.zkHostInfo.groupInfos, music zones
 * and fetched remote-control entries, then appends camera tiles. Tile callbacks in itemBtnClick
 * and the shared onClick store or read currentObj and send through sendSetDeviceStatusMsg,
 * sendChannelMsg or CommandUtils. Broadcasts go through FunctionFragmentReceiver to mHandler,
 * which rebuilds the grid, pages in remote lists and closes the screen on disconnect.
 */
package cn.ixredor.jsb.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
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
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.ixredor.jsb.AddButtonDiyActivity;
import cn.ixredor.jsb.AiModel.AirConditionActivity;
import cn.ixredor.jsb.AmplifierActivity;
import cn.ixredor.jsb.BLPlayerActivity;
import cn.ixredor.jsb.CameraActivity3;
import cn.ixredor.jsb.DiyDeviceActivity;
import cn.ixredor.jsb.PlayMusicActivity2;
import cn.ixredor.jsb.R;
import cn.ixredor.jsb.RemoteButtonActivity;
import cn.ixredor.jsb.IxredorApplication;
import cn.ixredor.jsb.activity.HomeActivity;
import cn.ixredor.jsb.common.CommConst;
import cn.ixredor.jsb.common.CommandUtils;
import cn.ixredor.jsb.common.DeviceGridAdapter;
import cn.ixredor.jsb.common.PopRemoteListAdapter;
import cn.ixredor.jsb.common.ScreenUtils;
import cn.ixredor.jsb.common.StringUtils;
import cn.ixredor.jsb.common.Utils;
import cn.ixredor.jsb.conn.ExpansionField;
import cn.ixredor.jsb.json.RemoteNode;
import cn.ixredor.jsb.json.RemoteNodeAck;
import cn.ixredor.jsb.json.RemoteNodeArgAck;
import cn.ixredor.jsb.mode.BaseTranMode;
import cn.ixredor.jsb.mode.PowerOnModel;
import cn.ixredor.jsb.mode.SetDeviceStatusModel;
import cn.ixredor.jsb.network.Constant;
import cn.ixredor.jsb.network.DeviceInfo;
import cn.ixredor.jsb.network.GroupInfo;
import cn.ixredor.jsb.network.MusicZoneInfo;
import cn.ixredor.jsb.network.SearchHostInfo;
import cn.ixredor.jsb.network.IxredorEngine;
import cn.ixredor.jsb.network.IxredorSocket;
import cn.ixredor.jsb.network.IxredorTimeTask;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.DatagramSocket;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener so the curtain, colour, brightness, switch and channel dialog
 * buttons all share the single onClick switch keyed by view id; a new button needs a case there as
 * well as setOnClickListener(this).
 */
@SuppressLint("NewApi")
public class FunctionItemFragment extends Fragment implements View.OnClickListener
{
    /**
     * Log tag, the simple class name.
     */
    private static final String TAG = FunctionItemFragment.class.getSimpleName();

    /**
     * Grid of device tiles, found in onCreateView; setArguments only binds an adapter to it once
     * this is non-null.
     */
    private GridView gview;

    /**
     * Adapter over deviceInfos; rebuilt by setArguments and onCreateView and set to null in
     * onDestroy, after which getGridData and REMOTE_LIST_ACK skip notifyDataSetChanged.
     */
    private DeviceGridAdapter gridAdapter;

    /**
     * List the adapter displays; the adapter is built on this same reference, so getGridData and
     * REMOTE_LIST_ACK mutate it in place and then notify instead of replacing it.
     */
    private ArrayList<DeviceInfo> deviceInfos = new ArrayList<DeviceInfo>();

    /**
     * Registered once in registReceiver (the null check prevents a second registration) and
     * unregistered and cleared in onDestroy.
     */
    private FunctionFragmentReceiver receiver;

    /**
     * Copied from the "hostIp" argument by initData when present.
     */
    private String hostIp;

    /**
     * Port used by refreshInfrared, sendChannelMsg and the remote-button intents; starts at
     * CommConst.SERVER_PORT and is replaced by the "hostPort" argument when the bundle has that
     * key.
     */
    private int hostPort = CommConst.SERVER_PORT;

    /**
     * Copied from the "address" argument by initData when present.
     */
    private String address;

    /**
     * Refreshed from the IxredorSocket singleton right before each send in sendChannelMsg and
     * sendSetDeviceStatusMsg.
     */
    private DatagramSocket socket;

    /**
     * Brightness dialog label; the openlight case parses its text back as the value to send, so it
     * must hold a plain integer.
     */
    private TextView brightValueText;

    /**
     * Handler message code that dismisses dimmingDialog.
     */
    private static final int DIMMING_DISMISS = 66;

    /**
     * Delay in milliseconds before DIMMING_DISMISS fires after the dimming dialog opens or the
     * slider is released.
     */
    private static final int DIMMING_DISMISS_DELAYED = 1500;

    /**
     * Handler code for a host-refresh broadcast carrying a host IP; may finish the activity.
     */
    private static final int ACTION_BACK = 9;

    /**
     * Handler code for a WIFI_SET_RECEIVER payload, parsed as a remote list or a scene-save reply.
     */
    private static final int REMOTE_LIST_ACK = 101;

    /**
     * Handler code for a network-failure broadcast; sends the user back to HomeActivity.
     */
    private final int NET_ERROR = 100;

    /**
     * Handler code that makes getGridData rebuild the grid.
     */
    private final int ACTION_DEVICES_LIST = 8;

    /**
     * Room name from arguments; compared with host names in refreshInfrared, refreshCamera and
     * REMOTE_LIST_ACK, where "其他" accepts every host.
     */
    private String groupName;

    /**
     * Group id from arguments; getGridData copies only the children of the group with exactly this
     * id into the grid.
     */
    private String groupId;

    /**
     * Child position field; it is only declared here.
     */
    private int currentChildPos;

    /**
     * Group position field; it is only declared here.
     */
    private int currentGroupPos;

    /**
     * Tile the user last acted on. Each itemBtnClick callback sets it first, and onClick, the
     * dimming slider, changeButtonUI, onContextItemSelected and the scene popup act on it rather
     * than on their own arguments, so it must hold a DeviceInfo before any of those run.
     */
    private Object currentObj;

    /**
     * Built by showDimmingDialog; DIMMING_DISMISS dismisses it without a null check, so that
     * message is only safe after the dialog exists.
     */
    private AlertDialog dimmingDialog; // 调光对话框

    /**
     * Device name label in the brightness dialog.
     */
    private TextView tvDeviceName;

    /**
     * Colour dialog "done" button; sends the colour in resultImageView.
     */
    private Button doneBtn;

    /**
     * Brightness dialog button that only dismisses the dialog.
     */
    private Button brightDoneBtn;

    /**
     * Brightness slider; its progress is twice the stored status value.
     */
    private SeekBar brightSeekbar;

    /**
     * Curtain dialog cancel button; its listener ends up as a plain dismiss.
     */
    private Button cancel2;

    /**
     * Curtain dialog close button; its listener ends up as a plain dismiss.
     */
    private Button close;

    /**
     * Curtain / lift dialog built by alertCurtionView; a new one is created on every call.
     */
    private Dialog dialog;

    /**
     * Curtain dialog "stop" button (status 2); changeButtonUI swaps its background.
     */
    private ImageButton stop_btn;

    /**
     * Curtain dialog "close" button (status 0).
     */
    private ImageButton close_btn;

    /**
     * Curtain dialog "open" button (status 1).
     */
    private ImageButton open_btn;

    private AlertDialog switchDialog;// 开关对话框

    /**
     * Switch dialog "open" button, handled as openbutton1 in onClick.
     */
    private Button openLightBtn;

    /**
     * Switch dialog "close" button, handled as closebutton1 in onClick.
     */
    private Button closeLightBtn; // 开关窗帘类对话框

    /**
     * Colour dialog button that sends status 0x40.
     */
    private Button openColorBtn; // 开彩光开关

    /**
     * Colour dialog button that paints the result black and sends status 0.
     */
    private Button closeColorBtn; // 开彩光开关

    /**
     * Colour picker dialog; onClick dismisses it after doneBtn.
     */
    private AlertDialog pickerColorDialog;

    /**
     * Brightness dialog; openlight, closelight and brightDoneBtn dismiss it.
     */
    private AlertDialog pickerBrightDialog;

    /**
     * Bitmap image sampled under the finger in the colour dialog; its drawable must be a
     * BitmapDrawable.
     */
    private ImageView sourceImageView; // 拾色源图像

    /**
     * Swatch whose background colour holds the current pick; doneBtn reads that colour back.
     */
    private ImageView resultImageView;

    /**
     * Shows the packed 2-bits-per-channel value of the current pick as a hex string.
     */
    private TextView mTvPickerColorValue; // 选择的颜色值
    /**
     * Channel dialog dismissed by the line1..line3 cases; nothing shown here creates it, hence the
     * null checks.
     */
    private AlertDialog channelChooseDialog;

    /**
     * Rows of the channel dialog, handled by id in onClick.
     */
    private LinearLayout line1;
    private LinearLayout line2;
    private LinearLayout line3;
    private Button openlight;
    private Button closelight;
    /**
     * Last sender created; each send replaces it.
     */
    private IxredorTimeTask timeTask;
    /**
     * Last power message built by sendChannelMsg.
     */
    private BaseTranMode powerOnModel;
    /**
     * Word1/Word2 fields of the last channel power message; rebuilt on every sendChannelMsg call.
     */
    private List<ExpansionField> controlChannelFields;
    /**
     * Set in onCreateView; getGridData does nothing while it is null, and most other methods
     * dereference it directly.
     */
    public IxredorApplication application;

    /**
     * Working copy of the host's groups, rebuilt by each getGridData; music and remote tiles are
     * merged into it, and findGroupObjectWithName and findGroupObjectWithId search it.
     */
    private ArrayList<GroupInfo> tmpGroupInfos = new ArrayList<GroupInfo>();

    /**
     * Hosts of type "75" from hostList, added once each; refreshInfrared requests remote lists
     * from them.
     */
    private ArrayList<SearchHostInfo> infraredList = new ArrayList<SearchHostInfo>();
    /**
     * Hosts of type "76" from hostList, added once each; refreshCamera turns them into tiles.
     */
    private ArrayList<SearchHostInfo> cameraList = new ArrayList<SearchHostInfo>();
    /**
     * Every remote node received so far, kept without duplicates by contains().
     */
    private List<RemoteNode> remoteNodes = new ArrayList<RemoteNode>();
    /**
     * Remote-control tiles kept across rebuilds; getGridData merges them back into groups, since
     * deviceInfos itself is cleared each time.
     */
    private ArrayList<DeviceInfo> remoteDeviceInfos = new ArrayList<DeviceInfo>();

    /**
     * Tile callbacks from DeviceGridAdapter. Every callback stores its tile in currentObj first,
     * because the dialogs and onClick read currentObj rather than the object passed in.
     */
    private DeviceGridAdapter.DeviceClickListenerBtn itemBtnClick = new DeviceGridAdapter.DeviceClickListenerBtn()
    {
        // Handles a plain tap by the tile's hex device type: music types open the channel dialog,
        // switch-like types toggle locally and send, and the other types open a matching activity.
        public void openPositionDevice(Object obj)
        {
            int deviceStatus;
            currentObj = obj;
            if (obj instanceof DeviceInfo) {
                DeviceInfo deviceInfo = (DeviceInfo) obj;

                // The type is parsed as hex, so "0A" gives 10 and "64" gives 100; a type string
                // that is not hex throws NumberFormatException before any case runs.
                switch (Integer.parseInt(deviceInfo.getDeviceType(), 16)) { // 根据设备类型进行操作
                    case 0:
                    case 1:
                        doMusicOpt(); // 音乐类，弹出提示框去对相应操作做对话操作

                        break;
                    case 2:
                    case 5:
                    case 6:
                    case 7:
                    case 10:
                    case 14:
                        // Only status exactly 1 counts as on here: "01" becomes "00" and sends 0,
                        // while any other value, such as "00" or "02", becomes "01" and sends 1.
                        // The local status changes before sending, so the tile flips without
                        // waiting for a reply.
                        deviceStatus = Integer.valueOf(deviceInfo.getDeviceStatus(), 16);
                        if (deviceStatus == 1) { // 点一下关，再点一下开
                            deviceInfo.setDeviceStatus("00");

                            sendSetDeviceStatusMsg((DeviceInfo) obj, 0);
                        } else {
                            deviceInfo.setDeviceStatus("01");

                            sendSetDeviceStatusMsg((DeviceInfo) obj, 1);
                        }
                        break;
                    case 8:
                        // For type 8 any non-zero status counts as on; turning it on sends 0x28
                        // rather than 1, matching the openbutton1 case in onClick.
                        deviceStatus = Integer.valueOf(deviceInfo.getDeviceStatus(), 16);
                        if (deviceStatus != 0) {
                            deviceInfo.setDeviceStatus("00");

                            sendSetDeviceStatusMsg((DeviceInfo) obj, 0x00);
                        } else {
                            deviceInfo.setDeviceStatus("01");

                            sendSetDeviceStatusMsg((DeviceInfo) obj, 0x28);
                        }
                        break;
                    case 9:
                        // Same as type 8, but turning it on sends 0x33, matching openbutton1 for
                        // type 9.
                        deviceStatus = Integer.valueOf(deviceInfo.getDeviceStatus(), 16);
                        if (deviceStatus != 0) {
                            deviceInfo.setDeviceStatus("00");

                            sendSetDeviceStatusMsg((DeviceInfo) obj, 0x00);
                        } else {
                            deviceInfo.setDeviceStatus("01");

                            sendSetDeviceStatusMsg((DeviceInfo) obj, 0x33);
                        }
                        break;
                    // Types 15 and 20 (hex "0F" and "14") open AirConditionActivity with
                    // application.zkHostInfo as the host, so that field is expected to be set
                    // here.
                    case 15:
                    case 20:
                        //空调
                        Intent airConditionActivity = new Intent(getActivity(), AirConditionActivity.class);
                        airConditionActivity.putExtra("host", application.zkHostInfo);
                        airConditionActivity.putExtra("device", (DeviceInfo) obj);
                        startActivity(airConditionActivity);
                        break;
                    // Type 16 (hex "10") opens DiyDeviceActivity with the same host/device extras.
                    case 16:
                        //自定义设备
                        Intent diyActivity = new Intent(getActivity(), DiyDeviceActivity.class);
                        diyActivity.putExtra("host", application.zkHostInfo);
                        diyActivity.putExtra("device", (DeviceInfo) obj);
                        startActivity(diyActivity);
                        break;
                    // Type 100 comes from REMOTE_LIST_ACK, which stores Integer.toHexString(100) =
                    // "64"; parsing "64" as hex gives 100 again. The tile's obj must then be a
                    // RemoteNode.
                    case 100:
                        //点击进去某一个遥控器的按钮
                        RemoteNode remoteNode = (RemoteNode) deviceInfo.getObj();
                        // Remote type 0 goes to AddButtonDiyActivity and any other type to
                        // RemoteButtonActivity; both receive the same extras, with the tile's IP
                        // and host and this fragment's hostPort.
                        if (remoteNode.type == 0) {
                            Intent i = new Intent(getActivity(), AddButtonDiyActivity.class);
                            i.putExtra("hostIp", deviceInfo.getIp());
                            i.putExtra("hostPort", hostPort);
                            i.putExtra("remoteId", remoteNode.remoteId);
                            i.putExtra("type", remoteNode.type);
                            i.putExtra("name", remoteNode.name);
                            i.putExtra("host", deviceInfo.getHost());
                            startActivity(i);
                        } else {
                            Intent i = new Intent(getActivity(), RemoteButtonActivity.class);
                            i.putExtra("hostIp", deviceInfo.getIp());
                            i.putExtra("hostPort", hostPort);
                            i.putExtra("remoteId", remoteNode.remoteId);
                            i.putExtra("type", remoteNode.type);
                            i.putExtra("name", remoteNode.name);
                            i.putExtra("host", deviceInfo.getHost());

                            startActivity(i);
                        }
                        break;
                    // Type 101 is the camera tile from refreshCamera, stored as "65" (hex for
                    // 101); only its host is passed on.
                    case 101:
                        //门铃
                        Intent cameraActivity = new Intent(getActivity(), CameraActivity3.class);
                        cameraActivity.putExtra("host", deviceInfo.getHost());
                        startActivity(cameraActivity);
                        break;
                    // Types not listed toggle exactly as cases 2/5/6/7/10/14 do.
                    default:
                        deviceStatus = Integer.valueOf(deviceInfo.getDeviceStatus(), 16);
                        if (deviceStatus == 1) { // 点一下关，再点一下开
                            deviceInfo.setDeviceStatus("00");

                            sendSetDeviceStatusMsg((DeviceInfo) obj, 0);
                        } else {
                            deviceInfo.setDeviceStatus("01");

                            sendSetDeviceStatusMsg((DeviceInfo) obj, 1);
                        }
                        break;
                }
            }
        }

        // Opens the curtain / lift dialog for any host whose type is not "0F"; the tile must carry
        // a host, or getHost() fails.
        @Override
        public void showDialogCurtionPosition(Object obj, int viewId)
        {
            currentObj = obj;
            boolean isZkHost = ((DeviceInfo) currentObj).getHost().getHostType().equalsIgnoreCase("0F");
            if (!isZkHost) {
                alertCurtionView(obj);
            }

        }

        // A long press only records the tile; onContextItemSelected later reads it.
        @Override
        public void showLongClickContextMenuPosition(View v, Object obj)
        {
            currentObj = obj;
        }

        // Opens the colour dialog, initialised from this tile's status.
        @Override
        public void showColorPickerDialogPosition(Object obj)
        {
            currentObj = obj;

            showPickerColorDialog(obj);
        }

        @Override
        public void showBrightDialogPosition(Object obj)
        {
            // Opens the brightness dialog, initialised from this tile's status.
            currentObj = obj;
            showPickerBrightDialog(obj);
        }

        // Opens AmplifierActivity with application.zkHostInfo's uuid and host, so zkHostInfo must
        // be non-null here.
        @Override
        public void showAmpDialogPosition(Object obj)
        {
            currentObj = obj;

            Intent intentAmp = new Intent(getActivity().getApplicationContext(), AmplifierActivity.class);
            intentAmp.putExtra("uuid", application.zkHostInfo.getUuid());
            intentAmp.putExtra("host", application.zkHostInfo);
            intentAmp.putExtra("device", (DeviceInfo) currentObj);
            getActivity().startActivity(intentAmp);
        }

        // Opens BLPlayerActivity with the same extras as the amplifier case.
        @Override
        public void showBLPlayerDialogPosition(Object obj)
        {
            currentObj = obj;

            Intent intentPlayer = new Intent(getActivity().getApplicationContext(), BLPlayerActivity.class);
            intentPlayer.putExtra("uuid", application.zkHostInfo.getUuid());
            intentPlayer.putExtra("host", application.zkHostInfo);
            intentPlayer.putExtra("device", (DeviceInfo) currentObj);
            getActivity().startActivity(intentPlayer);
        }

        // Shows the scene popup only for type 0x0A tiles on hosts whose type is not "0F"; other
        // long presses only update currentObj.
        @Override
        public void longClickSceneDialogPosition(Object obj, View view)
        {
            currentObj = obj;
            boolean isZkHost = ((DeviceInfo) currentObj).getHost().getHostType().equalsIgnoreCase("0F");
            if (!isZkHost && Integer.parseInt(((DeviceInfo) currentObj).getDeviceType(), 16) == 0x0A)
                pop(view);//弹出边框
        }

        // Long-press version of showDialogCurtionPosition, with the same host-type check.
        @Override
        public void longClickShowDialogCurtionPosition(Object obj)
        {
            currentObj = obj;
            boolean isZkHost = ((DeviceInfo) currentObj).getHost().getHostType().equalsIgnoreCase("0F");
            if (!isZkHost) {
                alertCurtionView(obj);
            }
        }


    };


    /**
     * First page requested by refreshInfrared; later pages are counted per host in tmpHost.pageNum
     * by REMOTE_LIST_ACK.
     */
    int pageNum = 1;


    /**
     * Takes the group name and id, so args must be non-null. Called on a fragment that already has
     * a view, it switches rooms: a new adapter is bound when gview exists, and getGridData refills
     * the list. Before onCreateView, application is still null, so getGridData only skips to the
     * adapter check.
     */
    @Override
    public void setArguments(Bundle args)
    {
        super.setArguments(args);
        groupName = args.getString("groupName");
        groupId = args.getString("groupId");
        // Clearing gridAdapter first means a fresh adapter is built whenever the grid view already
        // exists.
        gridAdapter = null;
        if (gridAdapter == null) {
            if (gview != null) {
                gridAdapter = new DeviceGridAdapter(getActivity(), deviceInfos);
                gridAdapter.setOnClickListenerBtn(itemBtnClick);
                gview.setAdapter(gridAdapter);
            }
        }
        getGridData();
    }

    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
    }

    /**
     * Order matters: host lists are gathered, the receiver registered and the adapter bound before
     * initData runs getGridData, so the first rebuild already has an adapter to notify.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        application = (IxredorApplication) getActivity().getApplication();
        //获得红外主机的所有房间和摄像头
        for (int i = 0; i < application.hostList.size(); i++) {
            SearchHostInfo searchHostInfo = application.hostList.get(i);
            String hostType = searchHostInfo.getHostType();
            if ("75".equalsIgnoreCase(hostType)) {
                if (!infraredList.contains(searchHostInfo))
                    infraredList.add(searchHostInfo);
            }
            if ("76".equalsIgnoreCase(hostType)) {
                if (!cameraList.contains(searchHostInfo))
                    cameraList.add(searchHostInfo);
            }
        }

        View contextView = inflater.inflate(R.layout.function_item_fragment, container, false);
        registReceiver();
        gview = (GridView) contextView.findViewById(R.id.grid_view);

        gridAdapter = null;
        if (gridAdapter == null) {
            gridAdapter = new DeviceGridAdapter(getActivity(), deviceInfos);
            gridAdapter.setOnClickListenerBtn(itemBtnClick);
            gview.setAdapter(gridAdapter);
        }
        // Remote lists are requested only when the host has at most one group. refreshCamera also
        // runs inside every getGridData, so the second call here only repeats the
        // duplicate-checked add.
        initData();
        if (application.zkHostInfo != null && application.zkHostInfo.groupInfos != null)
            if (application.zkHostInfo.groupInfos.size() <= 1) {
                refreshInfrared();
                refreshCamera();
            }

        Log.d(TAG, "onCreateView: ");

        // A view inflated with attachToRoot false has no parent; the check detaches it if it ever
        // has one, since a view can have only one parent.
        ViewGroup parent = (ViewGroup) contextView.getParent();
        if (parent != null) {
            parent.removeView(contextView);
        }
        return contextView;
    }

    /**
     * For each infrared host whose name equals groupName, or for every such host when groupName is
     * "其他", asks for page pageNum with 20 entries per page and selector "00". Nothing is requested
     * while groupName is null. REMOTE_LIST_ACK parses the "remote.list" payloads that arrive
     * through WIFI_SET_RECEIVER.
     */
    public void refreshInfrared()
    {
        if (infraredList.size() > 0)
            for (int i = 0; i < infraredList.size(); i++) {
                SearchHostInfo host = infraredList.get(i);
                if (groupName != null) {
                    if (host.getHostName().equals(groupName))
                        CommandUtils.getRemoteList(20, pageNum, "00", host.getHostIp(), hostPort, host);
                    else if (groupName.equals("其他"))
                        CommandUtils.getRemoteList(20, pageNum, "00", host.getHostIp(), hostPort, host);
                }

            }
    }

    /**
     * Requests a later page of 20 entries; unlike refreshInfrared, it uses the host's own port
     * rather than the hostPort field.
     */
    public void nextPage(int pageNum, SearchHostInfo tmpHost)
    {
        CommandUtils.getRemoteList(20, pageNum, "00", tmpHost.getHostIp(), tmpHost.getHostPort(), tmpHost);
    }

    /**
     * Adds one tile per camera host in this room, or every camera host when groupName is "其他".
     * Tiles use type "65" (101), status "01", and the host as both obj and host. A host without a
     * name is labelled "门铃", but the name check above only admits such hosts under "其他".
     * findCameraDeviceInList skips a host whose uuid already has a tile.
     */
    public void refreshCamera()
    {
        if (cameraList.size() > 0) {
            for (int i = 0; i < cameraList.size(); i++) {
                SearchHostInfo host = cameraList.get(i);
                if (groupName != null && ((host.getHostName() != null && host.getHostName().equals(groupName)) || groupName.equals("其他"))) {
                    DeviceInfo deviceInfo = new DeviceInfo();
                    deviceInfo.setDeviceConnent(1);
                    if (host.getHostName() != null)
                        deviceInfo.setDeviceName(host.getHostName());
                    else
                        deviceInfo.setDeviceName("门铃");

                    deviceInfo.setDeviceStatus("01");
                    deviceInfo.setIp(host.getHostIp());
                    deviceInfo.setDeviceConnent(1);
                    deviceInfo.setDeviceType(Integer.toHexString(0x65).toUpperCase());
                    deviceInfo.setObj(host);
                    deviceInfo.setHost(host);
                    if (!findCameraDeviceInList(deviceInfo))
                        deviceInfos.add(deviceInfo);
                }
            }
        }

    }

    /**
     * Listens for seven actions; the filter is built on every call, but registration happens only
     * while receiver is null.
     */
    private void registReceiver()
    {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Constant.ALL_CONTRL_DEVICE_RECEIVER);
        filter.addAction(Constant.GROUP_GET_LIST_RECEIVER);
        filter.addAction(Constant.NET_FAILED_RECEIVER);
        filter.addAction(Constant.CHANNEL_RECEIVER);
        filter.addAction(Constant.SCENE_GET_LIST_RECEIVER);
        filter.addAction(Constant.WIFI_SET_RECEIVER);
        filter.addAction(Constant.ZKHOST_REFRESH_RECEIVER);
        if (receiver == null) {
            receiver = new FunctionFragmentReceiver();
            getActivity().registerReceiver(receiver, filter);
        }
    }

    /**
     * Unregisters through getActivity(), so this relies on the fragment still being attached when
     * it is destroyed.
     */
    @Override
    public void onDestroy()
    {
        if (receiver != null) {
            getActivity().unregisterReceiver(receiver);
            receiver = null;
        }
        gridAdapter = null;
        super.onDestroy();
    }

    /**
     * Copies optional host IP, address and port from the arguments (missing keys keep the current
     * values), then rebuilds the grid.
     */
    private void initData()
    {
        Bundle bundle = getArguments();
        if (bundle != null) {
            if (bundle.getString("hostIp") != null)
                hostIp = bundle.getString("hostIp");

            if (bundle.getString("address") != null)
                address = bundle.getString("address");

            if (bundle.containsKey("hostPort"))
                hostPort = bundle.getInt("hostPort");

        }
        getGridData();
    }

    /**
     * Rebuilds deviceInfos in five steps: copy the host's groups into tmpGroupInfos; merge music
     * zones; merge remote tiles; copy the selected group's children into deviceInfos; and add
     * camera tiles. It returns with no change when zkHostInfo is null. Without application it only
     * notifies the adapter.
     */
    public void getGridData()
    {
        if (application != null) {
            if (application.zkHostInfo == null) {
                return;
            }
            // Both lists are rebuilt from scratch, so tiles added directly by REMOTE_LIST_ACK come
            // back only through remoteDeviceInfos.
            if (deviceInfos.size() > 0) {
                deviceInfos.clear();
            }
            if (tmpGroupInfos.size() > 0) {
                tmpGroupInfos.clear();
            }
            // Each group gets a new child ArrayList, so later adds and replaces change only this
            // copy and not application.zkHostInfo's lists; the DeviceInfo objects are shared,
            // though. A failure here is printed and the remaining steps still run.
            try {
                if (application.zkHostInfo.groupInfos.size() > 0) {
                    for (int i = 0; i < application.zkHostInfo.groupInfos.size(); i++) {
                        GroupInfo groupInfo = new GroupInfo(); // 将所有的分组放到集合
                        groupInfo.setGroupId(application.zkHostInfo.groupInfos.get(i).getGroupId());
                        if (application.zkHostInfo.groupInfos.get(i).getGroupName() != null) {
                            groupInfo.setGroupName(application.zkHostInfo.groupInfos.get(i).getGroupName());
                        }

                        // For an empty group setChildList is skipped, leaving whatever child list
                        // GroupInfo starts with.
                        if (application.zkHostInfo.groupInfos.get(i).getChildList().size() > 0) {
                            ArrayList<DeviceInfo> childList = new ArrayList<DeviceInfo>();
                            for (int j = 0; j < application.zkHostInfo.groupInfos.get(i).getChildList().size(); j++) {
                                if (j < application.zkHostInfo.groupInfos.get(i).getChildList().size()) {
                                    childList.add(application.zkHostInfo.groupInfos.get(i).getChildList().get(j));
                                }
                            }
                            groupInfo.setChildList(childList);
                        }

                        tmpGroupInfos.add(groupInfo);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // 添加音乐到设备列表
            if (application.musicZoneInfos != null && application.musicZoneInfos.size() > 0) {
                for (int i = 0; i < application.musicZoneInfos.size(); i++) {
                    MusicZoneInfo musicZone = application.musicZoneInfos.get(i);
                    DeviceInfo deviceInfo = new DeviceInfo();
                    deviceInfo.setDeviceConnent(1);
                    deviceInfo.setDeviceName(musicZone.getMusicZoneName());
                    deviceInfo.setDeviceStatus(String.valueOf(musicZone.getIsPowerOn()));
                    deviceInfo.setIp(musicZone.getHostIP());
                    deviceInfo.setDeviceType(String.valueOf(0));

                    deviceInfo.setDeviceAddress(String.valueOf(musicZone.getChannelId()));
                    deviceInfo.setHost(musicZone.getHost());
                    deviceInfo.setObj(musicZone);
                    // 获得当前房间
                    GroupInfo group = findGroupObjectWithName(musicZone.getMusicZoneName());
                    if (group != null && group.getChildList() != null) {
                        deviceInfo.setGroupId(group.getGroupId());
                        ArrayList<DeviceInfo> deviceList = group.getChildList();

                        if (deviceList != null) {
                            if (!CheckDeviceInGroup(deviceList, deviceInfo)) {
                                deviceList.add(deviceInfo);
                            } else {
                                for (int j = 0; j < deviceList.size(); j++) {
                                    DeviceInfo info = deviceList.get(j);
                                    // A tile with the same address and IP already in the group is
                                    // replaced by the fresh zone tile, so power state updates
                                    // without duplicates.
                                    if (info.getDeviceAddress().equals(deviceInfo.getDeviceAddress()) && info.getIp().equals(deviceInfo.getIp())) {
                                        deviceList.set(j, deviceInfo);
                                    }
                                }
                            }

                            group.setChildList(deviceList);
                        }

                    } else { // 构建默认分组-"-其他-"
                        // Zones with no matching room go to the group with id "7f"; if that group
                        // has no child list, this branch drops the zone, whereas addDeviceToGroup
                        // creates the list.
                        GroupInfo group1 = findGroupObjectWithId("7f");

                        if (group1 != null && group1.getChildList() != null) {
                            deviceInfo.setGroupId(group1.getGroupId());
                            ArrayList<DeviceInfo> deviceList = group1.getChildList();

                            if (!CheckDeviceInGroup(deviceList, deviceInfo)) {
                                deviceList.add(deviceInfo);
                            } else {
                                for (int j = 0; j < deviceList.size(); j++) {
                                    DeviceInfo info = deviceList.get(j);
                                    if (info.getDeviceAddress().equals(deviceInfo.getDeviceAddress()) && info.getIp().equals(deviceInfo.getIp())) {
                                        deviceList.set(j, deviceInfo);
                                    }
                                }
                            }

                            group1.setChildList(deviceList);
                        }
                    }
                }
            }

            //添加get到的遥控器列表项
            if (remoteDeviceInfos != null) {
                for (DeviceInfo node : (List<DeviceInfo>) remoteDeviceInfos) {
                    if (node.getHost() == null)
                        continue;
                    // 获得当前房间
                    GroupInfo group = findGroupObjectWithName(node.getHost().getHostName());
                    addDeviceToGroup(node, group);

                }
            }


            // Only the group whose id equals groupId feeds the grid. Type 11 is left out, and type
            // 10 is inserted at the front, so its tiles show first in reverse order: children
            // [A(10), B(2), C(10)] give [C, A, B].
            if (tmpGroupInfos.size() > 0) {

                for (int i = 0; i < tmpGroupInfos.size(); i++) {
                    if (groupId != null && tmpGroupInfos.get(i).getGroupId().equals(groupId)) {
                        if (tmpGroupInfos.get(i).getChildList() != null && tmpGroupInfos.get(i).getChildList().size() > 0) {
                            for (int j = 0; j < tmpGroupInfos.get(i).getChildList().size(); j++) {
                                if (Integer.parseInt(tmpGroupInfos.get(i).getChildList().get(j).getDeviceType(), 16) != 11) {
                                    if (Integer.parseInt(tmpGroupInfos.get(i).getChildList().get(j).getDeviceType(), 16) == 10) {
                                        deviceInfos.add(0, tmpGroupInfos.get(i).getChildList().get(j));
                                    } else {
                                        deviceInfos.add(tmpGroupInfos.get(i).getChildList().get(j));
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // Camera tiles are appended after the group's devices.
            refreshCamera();
        }
        if (gridAdapter != null)
            gridAdapter.notifyDataSetChanged();
    }


    /**
     * 添加设备到分组中
     *
     * @param deviceInfo
     * @param group
     */
    private void addDeviceToGroup(DeviceInfo deviceInfo, GroupInfo group)
    {
        // Tags the device with the group id, then adds it, or replaces any entry with the same
        // address and IP. With no group, or a group without a child list, the device goes to group
        // "7f" instead.
        if (group != null && group.getChildList() != null) {
            deviceInfo.setGroupId(group.getGroupId());
            ArrayList<DeviceInfo> deviceList = group.getChildList();
            if (deviceList != null) {
                if (!CheckDeviceInGroup(deviceList, deviceInfo)) {
                    deviceList.add(deviceInfo);
                } else {
                    for (int j = 0; j < deviceList.size(); j++) {
                        DeviceInfo info = deviceList.get(j);
                        if (info.getDeviceAddress().equals(deviceInfo.getDeviceAddress()) && info.getIp().equals(deviceInfo.getIp())) {
                            deviceList.set(j, deviceInfo);
                        }
                    }
                }

                group.setChildList(deviceList);
            }

        } else { // 构建默认分组-"-其他-"
            GroupInfo group1 = findGroupObjectWithId("7f");

            if (group1 != null && group1.getChildList() != null) {
                deviceInfo.setGroupId(group1.getGroupId());
                ArrayList<DeviceInfo> deviceList = group1.getChildList();

                if (!CheckDeviceInGroup(deviceList, deviceInfo)) {
                    deviceList.add(deviceInfo);
                } else {
                    for (int j = 0; j < deviceList.size(); j++) {
                        DeviceInfo info = deviceList.get(j);
                        if (info.getDeviceAddress().equals(deviceInfo.getDeviceAddress()) && info.getIp().equals(deviceInfo.getIp())) {
                            deviceList.set(j, deviceInfo);
                        }
                    }
                }

                group1.setChildList(deviceList);
            } else if (group1 != null && group1.getChildList() == null) { //如果集合下没有其他房间，则首次添加
                ArrayList<DeviceInfo> deviceList = new ArrayList<DeviceInfo>();
                deviceList.add(deviceInfo);
                group1.setChildList(deviceList);
            }
        }
    }


    /**
     * 检测现在的设备在不在房间列表中
     *
     * @param infoList
     * @param info
     * @return
     */
    private Boolean CheckDeviceInGroup(ArrayList<DeviceInfo> infoList, DeviceInfo info)
    {

        // True when any entry has the same device address and IP (both with equals); a null list
        // counts as not found, and the scan does not stop at the first hit.
        int tmpFlag = 0;
        if (infoList == null) {
            return false;
        } else {
            for (DeviceInfo temp : infoList) {
                if (temp.getDeviceAddress().equals(info.getDeviceAddress()) && temp.getIp().equals(info.getIp())) {
                    tmpFlag = 1;
                }
            }
        }

        if (tmpFlag == 1) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 用分组名称寻找对象
     *
     * @param groupName
     * @return
     */
    private GroupInfo findGroupObjectWithName(String groupName)
    {
        // Returns the first group whose name is a substring of the given name ("客厅" matches
        // "客厅音乐"), or null when the name is null, nothing matches or no groups are loaded.
        if (tmpGroupInfos.size() > 0) {
            for (int i = 0; i < tmpGroupInfos.size(); i++) {
                if (groupName != null && (groupName.contains(tmpGroupInfos.get(i).getGroupName()))) {
                    return tmpGroupInfos.get(i);
                }
            }
        } else {
            return null;
        }
        return null;
    }

    /**
     * 用分组Id寻找对象
     *
     * @param groupId
     * @return
     */
    private GroupInfo findGroupObjectWithId(String groupId)
    {
        // Exact, case-sensitive id match: "7f" does not find a group stored as "7F". Null id or no
        // groups gives null.
        if (tmpGroupInfos.size() > 0) {
            for (int i = 0; i < tmpGroupInfos.size(); i++) {
                if (groupId != null && (tmpGroupInfos.get(i).getGroupId().equals(groupId))) {
                    return tmpGroupInfos.get(i);
                }
            }
        } else {
            return null;
        }
        return null;
    }



    /**
     * 对话通道显示设置
     */
    private void showChooseChannelOptDialog()
    {
        // 创建builder对象，调用show()
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // The tile is captured when the dialog is built, so tapping another tile while it is open
        // does not change which zone it acts on; currentObj must be a music tile whose obj is a
        // MusicZoneInfo.
        final DeviceInfo currentDeviceInfo = (DeviceInfo) currentObj;
        builder.setTitle("选择操作-" + currentDeviceInfo.getDeviceName());
        // Item index is the action: 0 powers the channel off, 1 on, and 2 opens the player.
        final String[] cities = {"关", "开", "进入音乐"};
        builder.setItems(cities, new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int which)
            {
                if (which == 0)// 关
                {
                    powerOnOrOff((MusicZoneInfo) currentDeviceInfo.getObj(), 0);
                } else if (which == 1) { // 开
                    powerOnOrOff((MusicZoneInfo) currentDeviceInfo.getObj(), 1);
                } else if (which == 2) { // 进入详情
                    // 跳转到操作界面
                    Intent intent = new Intent(getActivity(), PlayMusicActivity2.class);
                    Bundle bundle = new Bundle();
                    MusicZoneInfo info = (MusicZoneInfo) currentDeviceInfo.getObj();
                    // The player opens only for a zone that is on; otherwise a toast asks to
                    // switch the host on first.
                    if (info.getIsPowerOn() == 0) {
                        Toast.makeText(getActivity(), "请先打开该主机", Toast.LENGTH_SHORT).show();
                    } else {
                        // The player screen reads these application fields, so they are written
                        // before startActivity.
                        application.no = info.getNo();
                        application.hostIp = info.getHostIP();
                        application.src = info.getSoundSrc();
                        application.address = Integer.valueOf(info.getChannelId());
                        info.setMusicName(info.getMusicName());
                        if (Utils.isYHost(application.hostType)) {
                            info.setMusicZoneName(info.getMusicZoneName());
                        }

                        bundle.putParcelable("musicZoneInfo", info);
                        bundle.putParcelable("host", info.getHost());

                        intent.putExtras(bundle);
                        startActivity(intent);
                        getActivity().overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);// 动画，平移
                    }
                }
            }
        });

        builder.show();
    }

    /**
     * 音乐操作，弹出去对话框供进行操作(因为多个通道的开，关还有进入详情有操作)
     */
    private void doMusicOpt()
    {
        // Music tiles always take the three-choice dialog route.
        showChooseChannelOptDialog();
    }

    /**
     * 通道操作
     */
    private void powerOnOrOff(MusicZoneInfo info, int type)
    {
        // 发送开机或关机指令
        if (info != null) {
            // Type 0 sends operator 0 (off) and any other type sends 1 (on); the channel id string
            // is parsed as a decimal integer. A null zone shows "通道异常" and sends nothing.
            if (type == 0) { // 关机指令
                sendChannelMsg(info.getHostIP(), info.getHost().getIphoneId(), Integer.valueOf(info.getChannelId()), 0, info.getHost());
            } else//开机指令
            {
                sendChannelMsg(info.getHostIP(), info.getHost().getIphoneId(), Integer.valueOf(info.getChannelId()), 1, info.getHost());
            }
        } else {
            Toast.makeText(getContext(), "通道异常", Toast.LENGTH_SHORT).show();
        }
    }

    // 设置播放命令的令牌地址
    public String setAddress(int iphoneId, int sceneId)
    {
        // Packs the low 4 bits of each id into one lowercase hex digit: iphoneId 0x1A and sceneId
        // 3 give "a" + "3" = "a3". Bits above the low four are dropped, so ids 3 and 19 give the
        // same digit.
        String address = "";
        int tmp1 = iphoneId & 0x0f;
        String tmp1Str = Integer.toHexString(tmp1);
        address += tmp1Str;
        int tmp2 = sceneId & 0x0f;
        String tmp2Str = Integer.toHexString(tmp2);
        address += tmp2Str;
        return address;
    }

    /**
     * 通道操作发送开关机消息
     *
     * @param hostIp
     * @param iphoneId
     * @param id
     * @param operator
     * @param host
     */
    private void sendChannelMsg(String hostIp, int iphoneId, int id, int operator, SearchHostInfo host)
    {

        // Every send creates a new IxredorTimeTask on the shared socket from IxredorSocket, and the
        // send fields keep only the latest one.
        socket = IxredorSocket.getInstance().getSocket();
        // Word1 is "07" for power on and "03" for power off; Word2 is always "00".
        controlChannelFields = new ArrayList<ExpansionField>();
        if (operator == 1) { // 开机
            controlChannelFields.add(new ExpansionField("Word1", 2, "07"));
        } else {
            controlChannelFields.add(new ExpansionField("Word1", 2, "03"));
        }
        controlChannelFields.add(new ExpansionField("Word2", 2, "00"));

        String setAddress = setAddress(iphoneId, id);

        try {
            // Sends to the given IP on the fragment's hostPort field, not on the host's own port.
            timeTask = new IxredorTimeTask(socket, hostIp, hostPort, null);
            powerOnModel = new PowerOnModel(setAddress, controlChannelFields);
            timeTask.sendMessage(powerOnModel.getTranMessage(), host);
        } catch (UnknownHostException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item)
    {
        // Menu ids 0/1/2 mirror the channel dialog's items, acting on the music tile in
        // currentObj. Only the "zone off" case returns false directly; every other path ends in
        // super.onContextItemSelected.
        DeviceInfo currentDeviceInfo = (DeviceInfo) currentObj;
        if (item.getItemId() == 0) { // 关机指令
            powerOnOrOff((MusicZoneInfo) currentDeviceInfo.getObj(), 0);
        } else if (item.getItemId() == 1) {// 开机指令
            powerOnOrOff((MusicZoneInfo) currentDeviceInfo.getObj(), 1);
        } else if (item.getItemId() == 2) { // 进入详情
            // 跳转到操作界面
            Intent intent = new Intent(getActivity(), PlayMusicActivity2.class);
            Bundle bundle = new Bundle();
            MusicZoneInfo info = (MusicZoneInfo) currentDeviceInfo.getObj();
            if (info.getIsPowerOn() == 0) {
                Toast.makeText(getActivity(), "请先打开该主机", Toast.LENGTH_SHORT).show();
                return false;
            } else {
                application.no = info.getNo();
                application.hostIp = info.getHostIP();
                application.src = info.getSoundSrc();
                application.address = Integer.valueOf(info.getChannelId());
                info.setMusicName(info.getMusicName());
                if (Utils.isYHost(application.hostType)) {
                    info.setMusicZoneName(info.getMusicZoneName());
                }

                bundle.putParcelable("musicZoneInfo", info);
                bundle.putParcelable("host", info.getHost());

                intent.putExtras(bundle);
                startActivity(intent);
                getActivity().overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);// 动画，平移
            }
        }
        return super.onContextItemSelected(item);
    }

    /**
     * 窗帘操作对话框
     *
     * @param obj
     */
    private void alertCurtionView(Object obj)
    {
        // Builds a new dialog each time. Buttons 1–3 route to onClick (stop, open, close); close
        // and cancel2 first get this as listener, but the dismiss-only listeners below replace it.
        dialog = new Dialog(getActivity());
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View myView = inflater.inflate(R.layout.zk_curtion_alert_view, null);
        dialog.setContentView(myView);
        DeviceInfo currentDeviceInfo = (DeviceInfo) obj;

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

        close.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                dialog.dismiss();
            }
        });

        cancel2.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View view)
            {
                dialog.dismiss();
            }
        });
        // Initial highlight follows status: type 3 uses kai/ting/guan images and type 4
        // sheng/ting/jiang, with 0 marking close, 1 open and 2 stop. Other types or statuses keep
        // the layout's own backgrounds.
        if (Integer.parseInt(currentDeviceInfo.getDeviceType(), 16) == 0x03)// 窗帘
        {
            if (Integer.parseInt(currentDeviceInfo.getDeviceStatus(), 16) == 0) {
                open_btn.setBackgroundResource(R.drawable.kai);
                stop_btn.setBackgroundResource(R.drawable.ting);
                close_btn.setBackgroundResource(R.drawable.guan_xuanzhong);
            } else if (Integer.parseInt(currentDeviceInfo.getDeviceStatus(), 16) == 1) {
                open_btn.setBackgroundResource(R.drawable.kai_xuanzhong);
                stop_btn.setBackgroundResource(R.drawable.ting);
                close_btn.setBackgroundResource(R.drawable.guan);
            } else if (Integer.parseInt(currentDeviceInfo.getDeviceStatus(), 16) == 2) {
                open_btn.setBackgroundResource(R.drawable.kai);
                stop_btn.setBackgroundResource(R.drawable.ting_xuanzhong);
                close_btn.setBackgroundResource(R.drawable.guan);
            }
        } else if (Integer.parseInt(currentDeviceInfo.getDeviceType(), 16) == 0x04) // 升降
        {
            if (Integer.parseInt(currentDeviceInfo.getDeviceStatus(), 16) == 0) {
                open_btn.setBackgroundResource(R.drawable.sheng);
                stop_btn.setBackgroundResource(R.drawable.ting);
                close_btn.setBackgroundResource(R.drawable.jiang_xuanzhong);
            } else if (Integer.parseInt(currentDeviceInfo.getDeviceStatus(), 16) == 1) {
                open_btn.setBackgroundResource(R.drawable.sheng_xuanzhong);
                stop_btn.setBackgroundResource(R.drawable.ting);
                close_btn.setBackgroundResource(R.drawable.jiang);
            } else if (Integer.parseInt(currentDeviceInfo.getDeviceStatus(), 16) == 2) {
                open_btn.setBackgroundResource(R.drawable.sheng);
                stop_btn.setBackgroundResource(R.drawable.ting_xuanzhong);
                close_btn.setBackgroundResource(R.drawable.jiang);
            }
        }
        dialog.show();
    }

    /**
     * 开关类设备开关对话框
     */
    private void showSwitchDialog()
    {
        // The window content is replaced after show(), so the buttons are looked up on the window
        // rather than on the inflated view; openbutton1 and closebutton1 are then handled in
        // onClick.
        switchDialog = new AlertDialog.Builder(getActivity()).create();
        View view = View.inflate(getActivity(), R.layout.switch_light_dialog, null);
        switchDialog.setView(view);
        switchDialog.show();
        Window window = switchDialog.getWindow(); // 得到对话框

        window.setContentView(R.layout.switch_light_dialog); // 设置窗口布局
        openLightBtn = (Button) window.findViewById(R.id.openbutton1);
        openLightBtn.setOnClickListener(this);
        closeLightBtn = (Button) window.findViewById(R.id.closebutton1);
        closeLightBtn.setOnClickListener(this);
    }

    /**
     * 彩光灯开关对话框
     */
    private void showPickerColorDialog(Object obj)
    {
        // Shown first and then given its layout on the window, so every view is looked up through
        // window; resultImageView is only found after the touch listener is set, but the listener
        // reads it only when touched.
        pickerColorDialog = new AlertDialog.Builder(getActivity()).create();
        View view = View.inflate(getActivity(), R.layout.color_picker_dialog, null);
        pickerColorDialog.setView(view);
        pickerColorDialog.show();
        Window window = pickerColorDialog.getWindow(); // 得到对话框

        window.setContentView(R.layout.color_picker_dialog); // 设置窗口布局
        mTvPickerColorValue = (TextView) window.findViewById(R.id.tv_pickerColorValue);
        sourceImageView = (ImageView) window.findViewById(R.id.pickerColorImage);
        sourceImageView.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                int x = (int) event.getX();
                int y = (int) event.getY();
                // Touch x and y are clamped into [1, size − 1] of the bitmap: on a 200-pixel-wide
                // bitmap x = 250 becomes 199 and x = −5 becomes 1, so getPixel never gets an
                // out-of-range pixel.
                if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_MOVE) {
                    Bitmap bitmap = ((BitmapDrawable) sourceImageView.getDrawable()).getBitmap();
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

                    int r = Color.red(color);
                    int g = Color.green(color);
                    int b = Color.blue(color);
                    String statusHex;
                    // The status is "00" plus two bits per channel from colorToStr: r = 200, g =
                    // 100, b = 30 give "00" + "11" + "01" + "00" = "00110100", which
                    // binaryString2hexString turns into the hex text shown.
                    String statusStr = "00";
                    statusStr += colorToStr(r);
                    statusStr += colorToStr(g);
                    statusStr += colorToStr(b);
                    statusHex = StringUtils.binaryString2hexString(statusStr);

                    mTvPickerColorValue.setText(statusHex);
                    resultImageView.setBackgroundColor(Color.rgb(r, g, b));
                }

                return true;
            }
        });

        resultImageView = (ImageView) window.findViewById(R.id.resultImage);
        //选中颜色的初始化
        DeviceInfo deviceInfo = (DeviceInfo) obj;
        // Decodes the stored hex status into binary and reads bits 2–3, 4–5 and 6–7 as red, green
        // and blue, each level 0–3 times 85. "00110100" gives r = 255, g = 85, b = 0, which
        // colorToStr maps back to "11", "01", "00". The binary string must be at least 8
        // characters long.
        String binaryStatus = StringUtils.hexString2binaryString(deviceInfo.getDeviceStatus());
        int r = Integer.parseInt(binaryStatus.substring(2, 4), 2) * 85;
        int g = Integer.parseInt(binaryStatus.substring(4, 6), 2) * 85;
        int b = Integer.parseInt(binaryStatus.substring(6, 8), 2) * 85;
        String statusHex;
        String statusStr = "00";
        statusStr += colorToStr(r);
        statusStr += colorToStr(g);
        statusStr += colorToStr(b);
        statusHex = StringUtils.binaryString2hexString(statusStr);
        mTvPickerColorValue.setText(statusHex);
        resultImageView.setBackgroundColor(Color.argb(255, r, g, b));

        doneBtn = (Button) window.findViewById(R.id.doneBtn);
        doneBtn.setOnClickListener(this);
        openColorBtn = (Button) window.findViewById(R.id.openBtn);
        openColorBtn.setOnClickListener(this);
        closeColorBtn = (Button) window.findViewById(R.id.closeBtn);
        closeColorBtn.setOnClickListener(this);
    }

    /**
     * 生成调光对话框
     *
     * @param obj
     */
    private void showDimmingDialog(Object obj)
    {
        // Slider progress is the status times two: status 0x19 (25) starts at 50. On release it
        // sends progress / 2, rounding down, so 73 sends 36. The status value is parsed as hex.
        dimmingDialog = new AlertDialog.Builder(getActivity()).create();
        View view = View.inflate(getActivity(), R.layout.dimming_dialog, null);
        dimmingDialog.setView(view);
        dimmingDialog.show();
        Window window = dimmingDialog.getWindow(); // 得到对话框

        window.setContentView(R.layout.dimming_dialog); // 设置窗口布局
        final TextView dimmingValueText = (TextView) window.findViewById(R.id.dimmingValueText);
        SeekBar dimmingSeekBar = (SeekBar) window.findViewById(R.id.dimmingSeekBar);
        DeviceInfo deviceInfo = (DeviceInfo) obj;
        dimmingSeekBar.setProgress(Integer.parseInt(deviceInfo.getDeviceStatus(), 16) * 2);
        dimmingValueText.setText(String.valueOf(Integer.parseInt(deviceInfo.getDeviceStatus(), 16) * 2));
        dimmingSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
        {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
            {
                dimmingValueText.setText(String.valueOf(seekBar.getProgress()));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar)
            {
                // Touching the slider cancels the pending auto-dismiss so the dialog stays open
                // while dragging.
                mHandler.removeMessages(DIMMING_DISMISS);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar)
            {
                dimmingValueText.setText(String.valueOf(seekBar.getProgress()));
                // Sends to currentObj, not to the obj the dialog was built from.
                sendSetDeviceStatusMsg((DeviceInfo) currentObj, Integer.parseInt(dimmingValueText.getText().toString()) / 2);
                // 发送进度给子板
                mHandler.sendEmptyMessageDelayed(DIMMING_DISMISS, DIMMING_DISMISS_DELAYED); // 让定时器再次启动
            }
        });
        // 设定的时间到后，取消对话框Handler
        mHandler.sendEmptyMessageDelayed(DIMMING_DISMISS, DIMMING_DISMISS_DELAYED); // 如果1.5秒没有移动，自动消失等同于OK按钮事件
    }

    /**
     * 灯光对话框
     */
    private void showPickerBrightDialog(Object obj)
    {
        // Brightness starts at status × 2 (hex status "19" shows 50). Moving the slider only
        // updates brightValueText; nothing is sent until openlight or closelight is pressed.
        pickerBrightDialog = new AlertDialog.Builder(getActivity()).create();
        View view = View.inflate(getActivity(), R.layout.bright_picker_dialog, null);
        pickerBrightDialog.setView(view);
        pickerBrightDialog.show();
        Window window = pickerBrightDialog.getWindow(); // 得到对话框

        window.setContentView(R.layout.bright_picker_dialog); // 设置窗口布局
        brightValueText = (TextView) window.findViewById(R.id.brightValueText);
        brightSeekbar = (SeekBar) window.findViewById(R.id.brightSeekBar);
        DeviceInfo deviceInfo = (DeviceInfo) obj;
        tvDeviceName = (TextView) window.findViewById(R.id.tv_device_name);
        tvDeviceName.setText(deviceInfo.getDeviceName());
        brightSeekbar.setProgress(Integer.parseInt(deviceInfo.getDeviceStatus(), 16) * 2);
        brightValueText.setText(String.valueOf(Integer.parseInt(deviceInfo.getDeviceStatus(), 16) * 2));
        brightSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
        {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar)
            {
                brightValueText.setText(String.valueOf(seekBar.getProgress()));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar)
            {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
            {
                brightValueText.setText(String.valueOf(seekBar.getProgress()));
            }
        });
        brightDoneBtn = (Button) window.findViewById(R.id.brightDoneBtn);
        brightDoneBtn.setOnClickListener(this);
        openlight = (Button) window.findViewById(R.id.openlight);
        closelight = (Button) window.findViewById(R.id.closelight);
        openlight.setOnClickListener(this);
        closelight.setOnClickListener(this);
    }

    @Override
    public void onClick(View v)
    {
        // Dispatches every dialog button by view id; each command case acts on currentObj.
        switch (v.getId()) {
            case R.id.doneBtn: // 拾色器完成按钮
                int resultColor;
                String statusHex;
                String statusStr = "00";
                // resultImageView's colour is set through setBackgroundColor, which makes the
                // background a ColorDrawable, so the cast holds once a colour has been chosen or
                // initialised.
                Drawable colorDrawable = resultImageView.getBackground();
                resultColor = ((ColorDrawable) colorDrawable).getColor();
                int r = Color.red(resultColor);
                statusStr += colorToStr(r);
                int g = Color.green(resultColor);
                statusStr += colorToStr(g);
                int b = Color.blue(resultColor);
                statusStr += colorToStr(b);

                statusHex = StringUtils.binaryString2hexString(statusStr);
                // The packed hex string is parsed back to a number, so "00110100" goes out as that
                // byte's value.
                sendSetDeviceStatusMsg((DeviceInfo) currentObj, Integer.parseInt(statusHex, 16));
                if (pickerColorDialog != null && pickerColorDialog.isShowing()) {
                    pickerColorDialog.dismiss();
                }
                break;
            case R.id.openBtn:
                // Sends 0x40 as the colour "open" value.
                sendSetDeviceStatusMsg((DeviceInfo) currentObj, Integer.parseInt("40", 16));
                break;
            case R.id.closeBtn:
                // Black is painted first so the swatch matches the 0 being sent.
                resultImageView.setBackgroundColor(Color.BLACK);
                sendSetDeviceStatusMsg((DeviceInfo) currentObj, 0);
                break;
            case R.id.brightDoneBtn:
                if (pickerBrightDialog != null && pickerBrightDialog.isShowing()) {
                    pickerBrightDialog.dismiss();
                }

                break;
            case R.id.closebutton1:
                // Only types 8 and 9 respond; off sends 0, and the dialog closes after sending.
                if (Integer.parseInt(((DeviceInfo) currentObj).getDeviceType(), 16) == 0x08) {
                    sendSetDeviceStatusMsg((DeviceInfo) currentObj, Integer.parseInt("00", 16));
                    if (switchDialog != null && switchDialog.isShowing()) {
                        switchDialog.dismiss();
                    }
                } else if (Integer.parseInt(((DeviceInfo) currentObj).getDeviceType(), 16) == 0x09) {
                    sendSetDeviceStatusMsg((DeviceInfo) currentObj, Integer.parseInt("00", 16));
                    if (switchDialog != null && switchDialog.isShowing()) {
                        switchDialog.dismiss();
                    }
                }
                break;
            case R.id.openbutton1:
                // On uses the same per-type values as the tile toggle: 0x28 for type 8 and 0x33
                // for type 9.
                if (Integer.parseInt(((DeviceInfo) currentObj).getDeviceType(), 16) == 0x08) {
                    sendSetDeviceStatusMsg((DeviceInfo) currentObj, Integer.parseInt("28", 16));
                    if (switchDialog != null && switchDialog.isShowing()) {
                        switchDialog.dismiss();
                    }
                } else if (Integer.parseInt(((DeviceInfo) currentObj).getDeviceType(), 16) == 0x09) {
                    sendSetDeviceStatusMsg((DeviceInfo) currentObj, Integer.parseInt("33", 16));
                    if (switchDialog != null && switchDialog.isShowing()) {
                        switchDialog.dismiss();
                    }
                }
                break;
            case R.id.openlight:
                // Rounds up when halving, unlike the dimming slider: 73 sends 37, 100 sends 50 and
                // 0 sends 0.
                sendSetDeviceStatusMsg((DeviceInfo) currentObj, (Integer.parseInt(brightValueText.getText().toString()) + 1) / 2);// 0-100 的进度折半后发送
                if (pickerBrightDialog != null && pickerBrightDialog.isShowing()) {
                    pickerBrightDialog.dismiss();
                }
                break;
            case R.id.closelight:
                sendSetDeviceStatusMsg((DeviceInfo) currentObj, 0x00);
                if (pickerBrightDialog != null && pickerBrightDialog.isShowing()) {
                    pickerBrightDialog.dismiss();
                }
                break;
            // The three rows repeat the channel dialog's off / on / player actions.
            case R.id.line1:
                DeviceInfo currentDeviceInfo = (DeviceInfo) currentObj;
                powerOnOrOff((MusicZoneInfo) currentDeviceInfo.getObj(), 0);
                if (channelChooseDialog != null && channelChooseDialog.isShowing()) {
                    channelChooseDialog.dismiss();
                }
                break;
            case R.id.line2:
                DeviceInfo currentDeviceInfo1 = (DeviceInfo) currentObj;
                powerOnOrOff((MusicZoneInfo) currentDeviceInfo1.getObj(), 1);
                if (channelChooseDialog != null && channelChooseDialog.isShowing()) {
                    channelChooseDialog.dismiss();
                }
                break;
            case R.id.line3:
                DeviceInfo currentDeviceInfo2 = (DeviceInfo) currentObj;
                // 跳转到操作界面
                Intent intent = new Intent(getActivity(), PlayMusicActivity2.class);
                Bundle bundle = new Bundle();
                MusicZoneInfo info = (MusicZoneInfo) currentDeviceInfo2.getObj();
                if (info.getIsPowerOn() == 0) {
                    Toast.makeText(getActivity(), "请先打开该主机", Toast.LENGTH_SHORT).show();
                } else {
                    application.no = info.getNo();
                    application.hostIp = info.getHostIP();
                    application.src = info.getSoundSrc();
                    application.address = Integer.valueOf(info.getChannelId());
                    info.setMusicName(info.getMusicName());
                    if (Utils.isYHost(application.hostType)) {
                        info.setMusicZoneName(info.getMusicZoneName());
                    }

                    bundle.putParcelable("musicZoneInfo", info);
                    bundle.putParcelable("host", info.getHost());

                    intent.putExtras(bundle);

                    // The zone and host are put both in the bundle and as direct extras under the
                    // same keys, so the later puts overwrite the bundle's entries.
                    intent.putExtra("musicZoneInfo", info);
                    intent.putExtra("host", info.getHost());
                    startActivity(intent);
                    getActivity().overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);// 动画，平移
                    if (channelChooseDialog != null && channelChooseDialog.isShowing()) {
                        channelChooseDialog.dismiss();
                    }
                }
                break;
            // Stop, open and close send 2, 1 and 0, the same status codes alertCurtionView reads,
            // then move the highlight to match.
            case R.id.imageButton1:// 停
                sendSetDeviceStatusMsg((DeviceInfo) currentObj, 2);
                changeButtonUI(2);
                break;
            case R.id.imageButton2:// 开
                sendSetDeviceStatusMsg((DeviceInfo) currentObj, 1);
                changeButtonUI(1);
                break;
            case R.id.imageButton3:// 关
                sendSetDeviceStatusMsg((DeviceInfo) currentObj, 0);
                changeButtonUI(0);
                break;
            default:
                break;
        }
    }

    private String colorToStr(int colorValue)
    {
        String result;
        // Quantises 0–255 into four 64-wide bands as two binary digits: 63 gives "00", 64 gives
        // "01", 191 gives "10" and 192 gives "11"; values outside 0–255 give "00".
        if (colorValue >= 0 && colorValue <= 63) {
            result = "00";
        } else if (colorValue >= 64 && colorValue <= 127) {
            result = "01";
        } else if (colorValue >= 128 && colorValue <= 191) {
            result = "10";
        } else if (colorValue >= 192 && colorValue <= 255) {
            result = "11";
        } else {
            result = "00";
        }
        return result;
    }

    /**
     * 关闭按钮，修改按键状态
     *
     * @param type
     */
    private void changeButtonUI(int type)
    {
        // Repeats alertCurtionView's highlight table using the command just sent rather than the
        // stored status; the dialog's buttons must already exist.
        DeviceInfo currentDeviceInfo = (DeviceInfo) currentObj;
        if (Integer.parseInt(currentDeviceInfo.getDeviceType(), 16) == 0x03)// 窗帘
        {
            if (type == 0) {
                open_btn.setBackgroundResource(R.drawable.kai);
                stop_btn.setBackgroundResource(R.drawable.ting);
                close_btn.setBackgroundResource(R.drawable.guan_xuanzhong);
            } else if (type == 1) {
                open_btn.setBackgroundResource(R.drawable.kai_xuanzhong);
                stop_btn.setBackgroundResource(R.drawable.ting);
                close_btn.setBackgroundResource(R.drawable.guan);
            } else if (type == 2) {
                open_btn.setBackgroundResource(R.drawable.kai);
                stop_btn.setBackgroundResource(R.drawable.ting_xuanzhong);
                close_btn.setBackgroundResource(R.drawable.guan);
            }
        } else if (Integer.parseInt(currentDeviceInfo.getDeviceType(), 16) == 0x04) // 升降
        {
            if (type == 0) {
                open_btn.setBackgroundResource(R.drawable.sheng);
                stop_btn.setBackgroundResource(R.drawable.ting);
                close_btn.setBackgroundResource(R.drawable.jiang_xuanzhong);
            } else if (type == 1) {
                open_btn.setBackgroundResource(R.drawable.sheng_xuanzhong);
                stop_btn.setBackgroundResource(R.drawable.ting);
                close_btn.setBackgroundResource(R.drawable.jiang);
            } else if (type == 2) {
                open_btn.setBackgroundResource(R.drawable.sheng);
                stop_btn.setBackgroundResource(R.drawable.ting_xuanzhong);
                close_btn.setBackgroundResource(R.drawable.jiang);
            }
        }
    }

    /**
     * 发送设置命令
     *
     * @param deviceInfo
     * @param operator
     */
    private void sendSetDeviceStatusMsg(DeviceInfo deviceInfo, int operator)
    {

        // Picks the target host: application.zkHostInfo when set; otherwise the first host in
        // hostList of type "10", "0E" or "0F". If none matches, the defaults stay: type "0E", port
        // SERVER_PORT and a null IP.
        String hostIp = null;
        int hostPort = CommConst.SERVER_PORT;
        String hostType = "0E";
        SearchHostInfo targetHost = application.zkHostInfo;
        if (application.zkHostInfo != null) {
            hostIp = application.zkHostInfo.getHostIp();
            hostPort = application.zkHostInfo.getHostPort();
            hostType = application.zkHostInfo.getHostType();
        } else {
            SearchHostInfo host = ((IxredorApplication) getActivity().getApplication()).zkHostInfo;

            if (host != null) { // 在线判断
            } else if (application.zkHostInfo == null) {
                for (int i = 0; i < application.hostList.size(); i++) {
                    SearchHostInfo hostInfo = application.hostList.get(i);
                    if ("10".equalsIgnoreCase(hostInfo.getHostType())
                            || hostInfo.getHostType().equalsIgnoreCase("0E")
                            || hostInfo.getHostType().equalsIgnoreCase("0F")) {
                        hostIp = hostInfo.getHostIp();
                        hostPort = hostInfo.getHostPort();
                        hostType = hostInfo.getHostType();
                        targetHost = hostInfo;
                        break;
                    }
                }
            }
        }

        // Types "10" and "0E" get a SetDeviceStatusModel built from the device address, Zaddr and
        // operator. Type "0F" only tells zero from non-zero: 0 calls closeSmart, while any other
        // value, such as 0x28 or a brightness of 37, calls openSmart. Other host types send
        // nothing.
        if ("10".equalsIgnoreCase(hostType) || hostType.equalsIgnoreCase("0E")) {
            SetDeviceStatusModel setDeviceModel = new SetDeviceStatusModel(deviceInfo.getDeviceAddress(), deviceInfo.getDeviceZaddr(), operator);
            socket = IxredorSocket.getInstance().getSocket();
            try {
                timeTask = new IxredorTimeTask(socket, hostIp, hostPort, null);
                timeTask.sendMessage(setDeviceModel.getTranMessage(), targetHost);
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else if (hostType.equalsIgnoreCase("0F")) { // 0F ZK开关
            if (operator == 0) {
                CommandUtils.closeSmart(deviceInfo.getDeviceZaddr(), targetHost);
            }else{
                CommandUtils.openSmart(deviceInfo.getDeviceZaddr(), targetHost);
            }
        }

    }

    private SearchHostInfo getHostWithUUid(String uuid)
    {
        // First host whose uuid matches case-insensitively, or null.
        for (SearchHostInfo info : application.hostList) {
            if (info.getUuid().equalsIgnoreCase(uuid))
                return info;
        }
        return null;
    }

    private SearchHostInfo getHostWithIP(String ip)
    {
        // First host whose IP matches case-insensitively, or null.
        for (SearchHostInfo info : application.hostList) {
            if (info.getHostIp().equalsIgnoreCase(ip))
                return info;
        }
        return null;
    }

    private class FunctionFragmentReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            // Turns each broadcast into a handler message. Group-list, all-device and channel
            // actions all rebuild the grid. A network failure sets IxredorEngine.close before
            // signalling. WIFI_SET_RECEIVER packs its payload for REMOTE_LIST_ACK, and
            // ZKHOST_REFRESH passes the host IP to ACTION_BACK.
            String action = intent.getAction();
            if (Constant.GROUP_GET_LIST_RECEIVER.equals(action)) {
                Message msg = mHandler.obtainMessage(ACTION_DEVICES_LIST);
                msg.obj = "";
                mHandler.sendMessage(msg);
            } else if (Constant.ALL_CONTRL_DEVICE_RECEIVER.equals(action)) {
                Message msg = mHandler.obtainMessage(ACTION_DEVICES_LIST);
                msg.obj = "";
                mHandler.sendMessage(msg);
            } else if (Constant.NET_FAILED_RECEIVER.equals(action)) {
                IxredorEngine.close = true;
                Message msg = mHandler.obtainMessage(NET_ERROR);
                mHandler.sendMessage(msg);
            } else if (Constant.CHANNEL_RECEIVER.equals(action)) {
                Message msg = mHandler.obtainMessage(ACTION_DEVICES_LIST);
                msg.obj = "";
                mHandler.sendMessage(msg);
            } else if (Constant.WIFI_SET_RECEIVER.equals(action)) {
                Bundle bundle = intent.getExtras();
                String wifiRecvData = bundle.getString("wifiApList");
                String ip = bundle.getString("Ip");
                Message msg = mHandler.obtainMessage(REMOTE_LIST_ACK);
                // Bundles the payload, the sender IP and an optional uuid into one object, so the
                // handler can find the sending host by uuid, falling back to IP.
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("wifiApList", wifiRecvData);
                    jsonObject.put("Ip", ip);
                    if (bundle.containsKey("uuid")) {
                        jsonObject.put("uuid", bundle.getString("uuid"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                msg.obj = jsonObject;

                mHandler.sendMessage(msg);
            } else if (Constant.ZKHOST_REFRESH_RECEIVER.equals(action)) {
                Bundle bundle = intent.getExtras();
                String hostIp = bundle.getString("hostIp");
                Message msg = mHandler.obtainMessage(ACTION_BACK);
                msg.obj = hostIp;
                mHandler.sendMessage(msg);
            }
        }
    }

    private Handler mHandler = new Handler()
    {

        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what) {
                case DIMMING_DISMISS:
                    dimmingDialog.dismiss();
                    break;
                case ACTION_DEVICES_LIST:
                    getGridData();
                    break;
                case ACTION_BACK:
                    // Closes the screen when no central host is selected, or when the reported IP
                    // equals both zkHostInfo's IP and CommConst.serverIp (case-insensitive); other
                    // IPs are ignored.
                    String hostIp = (String) msg.obj;
                    if (application.zkHostInfo == null) {
                        Toast.makeText(getActivity(), "正在操作的中控主机已断开连接", Toast.LENGTH_SHORT).show();
                        getActivity().finish();

                    } else if (hostIp.equalsIgnoreCase(application.zkHostInfo.getHostIp()) && hostIp.equalsIgnoreCase(CommConst.serverIp)) {
                        Toast.makeText(getActivity(), "正在操作的中控主机已断开连接", Toast.LENGTH_SHORT).show();
                        getActivity().finish();
                    }

                    break;
                case NET_ERROR:
                    // On network failure, returns to HomeActivity and finishes this activity with
                    // a left-to-right animation.
                    Toast.makeText(getActivity(), getResources().getString(R.string.thehostlost), Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(getActivity(), HomeActivity.class);
                    startActivity(intent);
                    getActivity().finish();
                    getActivity().overridePendingTransition(R.anim.show_from_left2right, R.anim.dismiss_from_left2right);
                    break;
                case REMOTE_LIST_ACK: {
                    JSONObject jsonObj = (JSONObject) msg.obj;
                    SearchHostInfo tmpHost = null;
                    String ip = null;
                    try {
                        // The uuid takes priority; only payloads without one are matched by IP,
                        // and tmpHost stays null if neither matches.
                        if (jsonObj.has("Ip")) {
                            ip = jsonObj.getString("Ip");
                        }
                        if (jsonObj.has("uuid")) {
                            String uuid = jsonObj.getString("uuid");
                            tmpHost = getHostWithUUid(uuid);
                        } else {
                            tmpHost = getHostWithIP(ip);
                        }


                        String wifiRecvData = jsonObj.getString("wifiApList");
                        // Drops the first 8 and last 2 characters, converts the hex text to bytes
                        // and decodes them as UTF-8 JSON. A 30-character payload keeps characters
                        // 8 to 27, that is 20 hex digits or 10 bytes. A shorter payload makes
                        // substring throw.
                        wifiRecvData = wifiRecvData.substring(8, wifiRecvData.length() - 2).toUpperCase();
                        byte[] byteArrays = StringUtils.hexStringToByte(wifiRecvData);
                        try {
                            wifiRecvData = new String(byteArrays, "UTF-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }

                        Gson gson = new Gson();
                        if (wifiRecvData != null) {
                            // Each node becomes a type "64" (100) tile with address remoteId +
                            // host uuid. It goes into remoteNodes and the host's remoteNodeList
                            // once each. It shows at once when its host matches this room or the
                            // room is "其他". It is kept in remoteDeviceInfos so later rebuilds keep
                            // it.
                            if (wifiRecvData.contains("remote.list")) {
                                RemoteNodeAck remoteNodeAck = gson.fromJson(wifiRecvData, new TypeToken<RemoteNodeAck>() {
                                }.getType());
                                if (remoteNodeAck != null) {
                                    RemoteNodeArgAck remoteNodeArgAck = remoteNodeAck.arg;
                                    List<RemoteNode> nodesList = remoteNodeArgAck.nodesList;
                                    if (nodesList != null) {
                                        for (RemoteNode node : nodesList) {
                                            if (!remoteNodes.contains(node))
                                                remoteNodes.add(node);
                                            DeviceInfo deviceInfo = new DeviceInfo();
                                            deviceInfo.setDeviceConnent(1);
                                            if (tmpHost != null) {
                                                deviceInfo.setDeviceAddress(node.remoteId + tmpHost.getUuid());
                                                deviceInfo.setHost(tmpHost);

                                                if (!tmpHost.remoteNodeList.contains(node))
                                                    tmpHost.remoteNodeList.add(node);
                                            }
                                            deviceInfo.setDeviceName(node.name);
                                            deviceInfo.setDeviceStatus("01");
                                            deviceInfo.setIp(ip);
                                            deviceInfo.setDeviceType(Integer.toHexString(100).toUpperCase());
                                            deviceInfo.setObj(node);

                                            if (tmpHost != null && groupName != null && (groupName.equals(tmpHost.getHostName()) || groupName.equals("其他"))
                                                    && !findDeviceInList(deviceInfo))
                                                deviceInfos.add(deviceInfo);
                                            if (!findRemoteDeviceInList(deviceInfo))
                                                remoteDeviceInfos.add(deviceInfo);
                                        }
                                    }
                                    // 未取完则请求下一页
                                    if (tmpHost != null && tmpHost.remoteNodeList.size() < remoteNodeArgAck.total) {
                                        tmpHost.pageNum++;
                                        nextPage(tmpHost.pageNum, tmpHost);
                                    }
                                }
                                Log.d(TAG, "handleMessage: " + deviceInfos.size());
                                if (gridAdapter != null)
                                    gridAdapter.notifyDataSetChanged();
                            } else if (wifiRecvData.contains("scene.save")) {
                                if (wifiRecvData.contains("errMsg")) {
                                    Toast.makeText(getActivity(), "保存失败", Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(getActivity(), "已保存", Toast.LENGTH_SHORT).show();
                                }

                            } else if (wifiRecvData.contains("smart.channelInfo")) {

                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
                default:
                    break;
            }
        }
    };


    private Boolean findDeviceInList(DeviceInfo deviceInfo)
    {
        // Finds a remote tile already in the grid for the same remote; only RemoteNode tiles are
        // compared, and remoteId matches case-insensitively.
        RemoteNode temp = (RemoteNode) deviceInfo.getObj();
        for (DeviceInfo info : deviceInfos) {
            if (info.getObj() != null && deviceInfo.getObj() != null) {
                if (info.getObj() instanceof RemoteNode) {
                    RemoteNode tmp = (RemoteNode) info.getObj();

                    // Matching depends on how the host is reached: a LAN host (isLan 1), or a tile
                    // with no host, matches by remoteId plus IP; any other host matches by
                    // remoteId plus host uuid.
                    if (deviceInfo.getHost() != null) {
                        if (deviceInfo.getHost().getIsLan() == 1) {
                            if (tmp.remoteId.equalsIgnoreCase(temp.remoteId) && deviceInfo.getIp().equalsIgnoreCase(info.getIp())) {
                                return true;
                            }
                        } else {
                            if (tmp.remoteId.equalsIgnoreCase(temp.remoteId) && deviceInfo.getHost() != null && deviceInfo.getHost().getUuid() != null && info.getHost() != null) {

                                if (deviceInfo.getHost().getUuid().equalsIgnoreCase(info.getHost().getUuid()))
                                    return true;
                            }
                        }
                    } else {
                        if (tmp.remoteId.equalsIgnoreCase(temp.remoteId) && deviceInfo.getIp().equalsIgnoreCase(info.getIp())) {
                            return true;
                        }
                    }

                }
            }
        }
        return false;
    }

    private Boolean findCameraDeviceInList(DeviceInfo deviceInfo)
    {
        // A camera tile exists when a SearchHostInfo tile has the same uuid, compared
        // case-insensitively.
        for (DeviceInfo info : deviceInfos) {
            if (info.getObj() != null && deviceInfo.getObj() != null) {
                if (info.getObj() instanceof SearchHostInfo) {
                    SearchHostInfo tmp = (SearchHostInfo) info.getObj();
                    if (tmp.getUuid().equalsIgnoreCase(((SearchHostInfo) deviceInfo.getObj()).getUuid())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    private Boolean findRemoteDeviceInList(DeviceInfo deviceInfo)
    {
        // Same matching rules as findDeviceInList, run over remoteDeviceInfos, so tiles kept
        // across rebuilds get no duplicates.
        RemoteNode temp = (RemoteNode) deviceInfo.getObj();
        for (DeviceInfo info : remoteDeviceInfos) {
            if (info.getObj() != null && deviceInfo.getObj() != null) {
                if (info.getObj() instanceof RemoteNode) {
                    RemoteNode tmp = (RemoteNode) info.getObj();

                    if (deviceInfo.getHost() != null) {
                        if (deviceInfo.getHost().getIsLan() == 1) {
                            if (tmp.remoteId.equalsIgnoreCase(temp.remoteId) && deviceInfo.getIp().equalsIgnoreCase(info.getIp())) {
                                return true;
                            }
                        } else {
                            if (tmp.remoteId.equalsIgnoreCase(temp.remoteId) && deviceInfo.getHost() != null && deviceInfo.getHost().getUuid() != null && info.getHost() != null) {

                                if (deviceInfo.getHost().getUuid().equalsIgnoreCase(info.getHost().getUuid()))
                                    return true;
                            }
                        }
                    } else {
                        if (tmp.remoteId.equalsIgnoreCase(temp.remoteId) && deviceInfo.getIp().equalsIgnoreCase(info.getIp())) {
                            return true;
                        }
                    }

                }
            }
        }
        return false;
    }

    /**
     * Used by the downward branch of pop; the upward branch uses a local of the same name, and
     * windowPos is likewise shadowed by a local.
     */
    PopupWindow mPopupWindow;
    int[] windowPos;

    /**
     * 场景长按弹窗
     *
     * @param view
     */
    private void pop(View view)
    {
        // The layout for a popup below the tile is measured first, because calculatePopWindowPos2
        // sets isUp; when it is too tall for the space below, the upward layout is inflated and
        // placed with calculatePopWindowPos, which reads that isUp, so the two calls must stay in
        // this order.
        final IxredorApplication application = (IxredorApplication) getActivity().getApplication();
        ArrayList<String> dataList = new ArrayList<>();
        dataList.add(getString(R.string.save));
        View contentView = LayoutInflater.from(getActivity()).inflate(
                R.layout.pop_add_button_down, null);

        // With the single "save" entry added above, the one-item background is always applied.
        if(dataList.size() == 1){
            contentView.setBackgroundResource(R.drawable.pop_dialog_up2);
        }
        int[] location = new int[2];
        view.getLocationOnScreen(location);

        int[] windowPos = calculatePopWindowPos2(view, contentView);

        int yPosition = windowPos[1];

        if (isUp) {
            contentView = LayoutInflater.from(getActivity()).inflate(
                    R.layout.pop_add_button_up, null);
            if(dataList.size() == 1){
                contentView.setBackgroundResource(R.drawable.pop_dialog_down2);
            }
            int[] windowPos2 = calculatePopWindowPos(view, contentView);
            int yPosition2 = windowPos2[1];
            // The measure(0, 0) inside calculatePopWindowPos gives the measured width and height
            // used as the popup size here.
            final PopupWindow mPopupWindow = new PopupWindow(contentView, contentView.getMeasuredWidth(), contentView.getMeasuredHeight(), true);

            mPopupWindow.setFocusable(true);
            mPopupWindow.setOutsideTouchable(true);
            mPopupWindow.update();

            mPopupWindow.setBackgroundDrawable(new BitmapDrawable());// 设置一个空的背景，否则点击外边不会消失
            final ListView listView = (ListView) contentView.findViewById(R.id.remote_listview);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
            {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id)
                {
                    // The only item, id 0, asks CommandUtils.getSceneInfo for the current tile's
                    // scene on the central host; every choice then closes the popup.
                    switch ((int) id) {
                        case 0:
                            CommandUtils.getSceneInfo("00", (DeviceInfo) currentObj, application.zkHostInfo);
                            break;
                        default:
                            break;
                    }
                    mPopupWindow.dismiss();
                }
            });
            PopRemoteListAdapter popRemoteListAdapter = new PopRemoteListAdapter(getActivity(), dataList);
            listView.setAdapter(popRemoteListAdapter);
            mPopupWindow.showAtLocation(view, Gravity.START | Gravity.TOP, windowPos2[0], yPosition2);
        } else {
            // The downward popup is moved 2 pixels below the tile.
            yPosition += 2;

            mPopupWindow = new PopupWindow(contentView, contentView.getMeasuredWidth(), contentView.getMeasuredHeight(), true);
            mPopupWindow.setFocusable(true);
            mPopupWindow.setOutsideTouchable(true);
            mPopupWindow.update();

            mPopupWindow.setBackgroundDrawable(new BitmapDrawable());// 设置一个空的背景，否则点击外边不会消失
            final ListView listView = (ListView) contentView.findViewById(R.id.remote_listview);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
            {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id)
                {
                    switch ((int) id) {
                        case 0:
                            CommandUtils.getSceneInfo("00", (DeviceInfo) currentObj, application.zkHostInfo);
                            break;
                        default:
                            break;
                    }
                    mPopupWindow.dismiss();
                }
            });
            PopRemoteListAdapter popRemoteListAdapter = new PopRemoteListAdapter(getActivity(), dataList);
            listView.setAdapter(popRemoteListAdapter);
            mPopupWindow.showAtLocation(view, Gravity.START | Gravity.TOP, windowPos[0], yPosition);
        }
    }

    /**
     * Written by calculatePopWindowPos2 and read by pop and calculatePopWindowPos.
     */
    boolean isUp = false;

    /**
     * Places the popup at the tile's left edge: above it (tile top − popup height) when isUp is
     * set, otherwise just below (tile top + tile height).
     */
    private int[] calculatePopWindowPos(final View anchorView, final View contentView)
    {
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
        final int windowWidth = contentView.getWidth();

        if (isUp) {
            windowPos[0] = anchorLoc[0];
            windowPos[1] = anchorLoc[1] - windowHeight + 0;
        } else {
            windowPos[0] = anchorLoc[0];
            windowPos[1] = anchorLoc[1] + anchorHeight;
        }
        return windowPos;
    }

    /**
     * Opens the popup upward when the space below the tile is smaller than the popup: on a
     * 1920-pixel screen, a tile at y = 1700 that is 150 tall leaves 70 pixels; a 120-pixel popup
     * sets isUp and goes to y = 1700 − 120 = 1580.
     */
    private int[] calculatePopWindowPos2(final View anchorView, final View contentView)
    {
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
        final int windowWidth = contentView.getMeasuredWidth();
        // 判断需要向上弹出还是向下弹出显示
        int statusHeight = getStatusHeight(getActivity());
        isUp = (screenHeight - anchorLoc[1] - anchorHeight < windowHeight);

        if (isUp) {
            windowPos[0] = anchorLoc[0];
            windowPos[1] = anchorLoc[1] - windowHeight;
        } else {
            windowPos[0] = anchorLoc[0];
            windowPos[1] = anchorLoc[1] + anchorHeight;
        }
        return windowPos;
    }

    /**
     * Reads the framework's status_bar_height resource id by reflection and converts it to pixels;
     * returns −1 when any step throws.
     */
    public int getStatusHeight(Context context)
    {
        int statusHeight = -1;
        try {
            Class<?> clazz = Class.forName("com.android.internal.R$dimen");
            Object object = clazz.newInstance();
            int height = Integer.parseInt(clazz.getField("status_bar_height").get(object).toString());
            statusHeight = context.getResources().getDimensionPixelSize(height);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return statusHeight;

    }
}
