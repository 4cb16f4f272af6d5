/*
 * Builds and keeps up to date the home list of music zones, cameras and fixed feature tiles, and
 * handles taps and device messages that change it. updateData rebuilds the shared list mHomeTypeIS
 * from application.hostList and application.musicZoneInfos, and notifyAdapter limits how often the
 * list is redrawn. Broadcasts reach MusicZoneReceiver, which either rebuilds the list or passes a
 * payload to mHandler. The handler decodes host replies, writes power, pause, source, volume, mute
 * and names into the matching MusicZoneInfo objects, then rebuilds. Taps set
 * application.curMusicZoneInfo first and then open an activity, show a channel dialog or send a
 * power command; the dialogs read that current zone when a button is pressed.
 */
package cn.ixredor.jsb.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.ixredor.jsb.CameraActivity3;
import cn.ixredor.jsb.R;
import cn.ixredor.jsb.RingListActivity;
import cn.ixredor.jsb.SettingActivity;
import cn.ixredor.jsb.IxredorApplication;
import cn.ixredor.jsb.activity.LongViewActivty;
import cn.ixredor.jsb.activity.MusicHallActivity;
import cn.ixredor.jsb.activity.WebViewActivity;
import cn.ixredor.jsb.adapter.HomeMusicZoneAdapter;
import cn.ixredor.jsb.bean.home_music_zone.CameraInfo;
import cn.ixredor.jsb.bean.home_music_zone.HomeInfoTypeI;
import cn.ixredor.jsb.bean.home_music_zone.OtherZoneInfo;
import cn.ixredor.jsb.common.CommandUtils;
import cn.ixredor.jsb.common.MusicZoneUtils;
import cn.ixredor.jsb.common.StringUtils;
import cn.ixredor.jsb.common.ToastUtils;
import cn.ixredor.jsb.common.Utils;
import cn.ixredor.jsb.network.Constant;
import cn.ixredor.jsb.network.MusicZoneInfo;
import cn.ixredor.jsb.network.SearchHostInfo;
import cn.ixredor.jsb.util.musiczone.MusicUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/*
音乐区控制
 */
public class MusicZoneFragment extends BaseFragment2 implements View.OnClickListener {
    /*
        公共头部
     */
    private final String TAG = "MusicZoneFragment";
    /**
     * The pull gesture is switched off in initView. updateData only shows or hides this view,
     * which holds the list.
     */
    private SwipeRefreshLayout swipeRefresh;
    private ImageView mLeftBtn;
    private TextView mCommonHeaderTitle;
    private ImageView mRightBtn;
    private TextView mTvRight;
    private RelativeLayout mCommHeadLayout;

    private RecyclerView mRecyclerView;
    private LinearLayout mLlNoHost;
    private TextView closeNohost;
    private HomeMusicZoneAdapter mAdapter;
    /**
     * This is the one list handed to the adapter. updateData clears and refills it in place and
     * the field is never reassigned, so the positions passed to the click listener index into this
     * same object.
     */
    private List<HomeInfoTypeI> mHomeTypeIS = new ArrayList<>();
    /**
     * Non-null only while the ask dialog is being built or is showing. Its cancel and dismiss
     * listeners set it back to null.
     */
    private AlertDialog alertDialog;
    /**
     * 手动刷新过后没有设备置显示 无设备界面
     */
    private boolean hasReflushByManual=false;

    /**
     * Binds the header, list and no-host views and sends their clicks to this fragment's onClick.
     * The adapter, layout manager and adapter binding are set up only when no adapter exists yet,
     * so a repeat call keeps the same adapter and list. Refreshing goes through the right header
     * button, not a pull gesture.
     */
    @Override
    public void initView(final View view) {
        mLeftBtn = (ImageView) view.findViewById(R.id.left_btn);
        swipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefresh);
        mCommonHeaderTitle = (TextView) view.findViewById(R.id.common_header_title);
        mRightBtn = (ImageView) view.findViewById(R.id.right_btn);
        mTvRight = (TextView) view.findViewById(R.id.tv_right);
        mCommHeadLayout = (RelativeLayout) view.findViewById(R.id.comm_head_layout);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        mLlNoHost = (LinearLayout) view.findViewById(R.id.ll_no_host);
        closeNohost = (TextView) view.findViewById(R.id.close_nohost);


        mCommonHeaderTitle.setText("音乐区控制");
        mLeftBtn.setImageResource(R.drawable.home_message_selector);
        mRightBtn.setImageResource(R.drawable.home_refresh_selector);

        swipeRefresh.setEnabled(false);

        mLeftBtn.setOnClickListener(this);
        mRightBtn.setOnClickListener(this);
        closeNohost.setOnClickListener(this);


        if (mAdapter == null) {
            mAdapter = new HomeMusicZoneAdapter(getContext(), mHomeTypeIS);
            mAdapter.setOnZoneItemClickListener(mListener);
            mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            mRecyclerView.setAdapter(mAdapter);
        }
        // This listener only logs the scroll state and the scroll deltas.
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                Log.d(TAG, "onScrollStateChanged: newState :" + newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                Log.d(TAG, "onScrolled:  dx:" + dx + " dy:" + dy);
            }
        });
    }

    /**
     * Loading is only a rebuild from what the application already holds; no request is sent from
     * here.
     */
    @Override
    public void loadData() {
        updateData();
    }

    /**
     * Registers a single MusicZoneReceiver for the six actions below. The null check stops a
     * second call from registering a second receiver. unRegistReceiver clears the field, so a
     * later call registers again.
     */
    @Override
    public void registReceiver() {
        super.registReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Constant.WIFI_SET_RECEIVER);
        filter.addAction(Constant.MUSIC_ZONE_PLAY_RECEIVER);
        filter.addAction(Constant.MUSIC_ZONE_REFRESH_RECEIVER);

        filter.addAction(Constant.TCP_USER_INFO_RECEIVER);
        filter.addAction(Constant.TCP_USER_SYSTEM_ERROR_RECEIVER);
        filter.addAction(Constant.CHANNEL_RECEIVER);

        if (receiver == null) {
            receiver = new MusicZoneReceiver();
            getContext().registerReceiver(receiver, filter);
        }
    }

    /**
     * Unregisters only while a receiver is held, so a second call, or a call before registering,
     * does nothing beyond the superclass call.
     */
    @Override
    public void unRegistReceiver() {
        super.unRegistReceiver();
        if (receiver != null) {
            getContext().unregisterReceiver(receiver);
            receiver = null;
        }
    }

    /**
     * Held so that unRegistReceiver passes the same instance that was registered.
     */
    private MusicZoneReceiver receiver;

    /**
     * 选择通道打开通道对话框
     */
    private Dialog mI7ChannelChooseDialog;

    /**
     *  询问用户是否打开通道
     */
    public void showAskDialog() {
        // Only one ask dialog exists at a time: while alertDialog is set, later calls do nothing.
        // The confirm handler reads application.curMusicZoneInfo when the button is pressed, so it
        // acts on whatever zone is current at that moment.
        if (alertDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setMessage(getResources().getString(R.string.is_open_channel));
            builder.setPositiveButton(getResources().getString(R.string.confirm),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            // The host IP, port and phone id come from the current zone's host.
                            // The phone id and the channel number are then combined into the
                            // command address.
                            SearchHostInfo searchHostInfo = application.curMusicZoneInfo.getHost();
                            String Ip = searchHostInfo.getHostIp();
                            int Port = searchHostInfo.getHostPort();
                            String channelId = application.curMusicZoneInfo.getChannelId();
                            int iphoneId = searchHostInfo.getIphoneId();
                            // Channel ids are decimal text, as the zones are stored, e.g. "10"
                            // is channel 10; a non-numeric id throws NumberFormatException.
                            int i = Integer.parseInt(channelId);
                            String address = CommandUtils.setAddress(iphoneId, i);

                            // 1 asks changeChannelPower to switch the channel on. onItemOffOnClick
                            // sends 0 when a powered zone is toggled.
                            int isPowerOn = 1;

                            MusicUtils.changeChannelPower(Ip, Port, address, isPowerOn, searchHostInfo);
                            // Dismissing fires the dismiss listener, which clears alertDialog, so
                            // the next showAskDialog builds a new dialog.
                            alertDialog.dismiss();
                        }
                    }
            );
            builder.setNegativeButton(getResources().getString(R.string.cancel),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            alertDialog.dismiss();
                        }
                    });
            alertDialog = builder.create();

            // Both the cancel path (back key or touch outside) and the dismiss path clear the
            // field. Without this, the guard at the top would block every later dialog.
            alertDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface arg0) {
                    alertDialog = null;
                }
            });
            alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface arg0) {
                    alertDialog = null;
                }
            });
            alertDialog.show();
        }
    }
    /**
     * I7选择通道打开对话框
     */
    private void showI7ChooseChannel() {
        // The chosen item index drives the switch below: 0 opens both channels, 1 opens only
        // channel "00" and 2 opens only channel "01".
        final String[] items = new String[]{"双通道全开","打开通道一","打开通道二"};
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Read at click time from application.curMusicZoneInfo, which the list tap set
                // just before this dialog was shown.
                SearchHostInfo info = application.curMusicZoneInfo.getHost();
                String Ip = info.getHostIp();
                int Port = info.getHostPort();
                switch (i) {
                    case 0:
                        // Index 0 sends two separate open commands, first "00" and then "01".
                        CommandUtils.openChannel(Ip, Port, "00", info);
                        CommandUtils.openChannel(Ip, Port, "01", info);
                        break;
                    case 1:
                        CommandUtils.openChannel(Ip, Port, "00", info);
                        break;
                    case 2:
                        CommandUtils.openChannel(Ip, Port, "01", info);
                        break;
                }
                dialogInterface.dismiss();
                // Cleared after a choice, so the next call finds no dialog to dismiss.
                mI7ChannelChooseDialog = null;
            }
        });
        // Any chooser still held from an earlier call is dismissed first, so at most one chooser
        // is on screen.
        if (mI7ChannelChooseDialog != null) {
            mI7ChannelChooseDialog.dismiss();
            mI7ChannelChooseDialog = null;
        }
        mI7ChannelChooseDialog = builder.setTitle(getString(R.string.PleaseChoose)).create();
        mI7ChannelChooseDialog.show();
    }

    /**
     * 更新数据
     */
    private void updateData() {
        // The rebuild order is fixed: camera card first, then every music zone in application
        // order, then the feature tiles. The click listener indexes items by this order.
        mHomeTypeIS.clear();
        swipeRefresh.setVisibility(View.VISIBLE);
        // The camera card is added only when it holds at least one camera or monitor.
        // updateCameraData fills only the cameras list.
        CameraInfo cameraInfo = updateCameraData();
        if (cameraInfo.cameras.size() > 0 || cameraInfo.monitors.size() > 0) {
            mHomeTypeIS.add(cameraInfo);
        }
        // Logs each zone's name and current track; this has no effect on the list.
        for (MusicZoneInfo musicZoneInfo:application.musicZoneInfos) {
            Log.d(TAG, "getMusicZoneName: "+musicZoneInfo.getMusicZoneName()+" setMusicName :"+musicZoneInfo.getMusicName());
        }
        mHomeTypeIS.addAll(application.musicZoneInfos);
        // The no-host panel appears only when the list is empty here and a manual refresh has been
        // made. An empty list before any manual refresh still shows the list view. The count is
        // taken before the feature tiles are added, so the tiles never hide the panel.
        if (mHomeTypeIS.size() == 0&&hasReflushByManual) {
            mLlNoHost.setVisibility(View.VISIBLE);
            swipeRefresh.setVisibility(View.GONE);
            // devicesSurFace is null until a listener is set. When set, it is told which of the
            // two screens is now showing.
            if (devicesSurFace != null) {
                devicesSurFace.showNoDeviceListOpt();
            }
        } else {
            mLlNoHost.setVisibility(View.GONE);
            swipeRefresh.setVisibility(View.VISIBLE);
            if (devicesSurFace != null) {
                devicesSurFace.showDeviceListOpt();
            }
        }
        // The five feature tiles are added together, and only while fewer than five items are
        // present. For example, a camera card plus two zones gives 3, so five tiles follow and the
        // list holds 8. Five zones give 5, so no tiles are added.
        if (mHomeTypeIS.size() < 5) {
            mHomeTypeIS.add(new OtherZoneInfo(R.drawable.home_accompany, "点滴陪伴", "accompany.png"));
            mHomeTypeIS.add(new OtherZoneInfo(R.drawable.home_happy_life, "愉悦生活", "happy_life.png"));
            mHomeTypeIS.add(new OtherZoneInfo(R.drawable.home_pass_feel, "传递情感", "pass_feel.png"));
            mHomeTypeIS.add(new OtherZoneInfo(R.drawable.home_recuperate, "疗养身心", "recuperate.png"));
            mHomeTypeIS.add(new OtherZoneInfo(R.drawable.home_share_mood, "分享心情", "share_mood.png"));
        }

        // The redraw goes through notifyAdapter, so a burst of rebuilds does not redraw the list
        // on every call.
        notifyAdapter();
    }

    /**
     * True once the latest changes have been drawn. notifyAdapter resets it to false, and the
     * delayed runnable skips its redraw while it is true.
     */
    private boolean refresh = false;
    /**
     * Fallback redraw that runs 500 ms after a notifyAdapter call made too soon after the previous
     * redraw. It removes any other queued copies of itself before redrawing, so several queued
     * posts give one redraw.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (mAdapter != null && !refresh) {
                Log.d(TAG, "notifyAdapter: runnablenotify" + System.currentTimeMillis());
                mHandler.removeCallbacks(runnable);
                updateDataTime = System.currentTimeMillis();
                refresh = true;
                mAdapter.notifyDataSetChanged();
            }
        }
    };
    /**
     * Time in milliseconds of the last redraw. The start value -1 makes the first notifyAdapter
     * call redraw at once, since the difference is then far above 500.
     */
    long updateDataTime = -1;

    /**
     * Redraws at once when more than 500 ms have passed since the last redraw; otherwise it leaves
     * the redraw to the runnable posted here. Trace: after a redraw at t=800, a call at t=1000
     * finds 200 ms, so the runnable redraws at t=1500. A call at t=2000 finds exactly 500, which
     * is not greater, so it waits until t=2500. A call at t=2100 would redraw at once.
     */
    private void notifyAdapter() {
        refresh = false;
        Log.d(TAG, "notifyAdapter: " + System.currentTimeMillis());
        // The runnable is posted before the time check. When the check passes, removeCallbacks
        // takes it out again, so one call gives one redraw, not two.
        mHandler.postDelayed(runnable, 500);
        if (System.currentTimeMillis() - updateDataTime > 500 && mAdapter != null) {
            Log.d(TAG, "notifyAdapter: notify" + System.currentTimeMillis());
            mHandler.removeCallbacks(runnable);
            updateDataTime = System.currentTimeMillis();
            refresh = true;
            mAdapter.notifyDataSetChanged();
        }
    }

    private void notifyMusicZone(MusicZoneInfo info) {
        for (int i = 0; i < mHomeTypeIS.size(); i++) {
        }
    }

    /**
     *更新摄像头数据
     */
    private CameraInfo updateCameraData() {
        // Scans application.hostList for hosts whose type equals "76", ignoring case, and puts
        // them in cameras. The monitors list is left as CameraInfo creates it.
        CameraInfo cameraInfo = new CameraInfo();
        // Any exception inside the loop is printed and the hosts gathered so far are returned, so
        // the caller always gets a CameraInfo object.
        try {
            for(SearchHostInfo hostInfo:application.hostList){
                if(hostInfo.getHostType().equalsIgnoreCase("76")){
                    cameraInfo.cameras.add(hostInfo);
                    continue;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return cameraInfo;
    }

    /**
     * Runs on the main thread, because it is registered without a Handler. The play, channel, user
     * info and system error actions only rebuild the list. The refresh action first calls
     * MusicUtils.refreshMusicZoneList. The payload actions are passed to mHandler as messages
     * carrying a String.
     */
    class MusicZoneReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            String action = intent.getAction();
            Log.d(TAG, "onReceive: " + action);
            // The play action is matched ignoring case; every other action needs an exact match.
            if (Constant.MUSIC_ZONE_PLAY_RECEIVER.equalsIgnoreCase(action)) {
                updateData();
            } else if (Constant.WIFI_SET_RECEIVER.equals(action)) {
                // Only intents that carry "wifiApList" are handled. Its raw text is wrapped as
                // "msg" in a JSON object together with the optional Ip, ChannelId and uuid extras,
                // so the handler gets all four in one String.
                Bundle extras = intent.getExtras();
                if (extras != null && extras.containsKey("wifiApList")) {
                    String data = extras.getString("wifiApList");
                    // Ip defaults to an empty string when the key is absent. getString can still
                    // return null when the key holds null, and the check below skips that case.
                    String Ip = "";
                    if (extras.containsKey("Ip")) {
                        Ip = extras.getString("Ip");
                    }
                    try {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("msg", data);
                        if (Ip != null) {
                            jsonObject.put("Ip", Ip);
                        }
                        if (extras.getString("ChannelId") != null) {
                            jsonObject.put("ChannelId", extras.getString("ChannelId"));
                        }
                        if (extras.containsKey("uuid")) {
                            jsonObject.put("uuid", extras.getString("uuid"));
                        }
                        // If building the JSON fails, data still holds the raw wifiApList text and
                        // is sent unchanged.
                        data = jsonObject.toString();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Handled by the ACTION_WIFI_APLIST case of mHandler.
                    Message message = mHandler.obtainMessage(ACTION_WIFI_APLIST);
                    message.obj = data;
                    mHandler.sendMessage(message);
                }
            } else if (Constant.MUSIC_ZONE_REFRESH_RECEIVER.equals(action)) {
                MusicUtils.refreshMusicZoneList();
                updateData();
            } else if (Constant.TCP_USER_BIND_RECEIVER.equals(action)) {
                // The bind reply in the "data" extra goes to the BIND_DEVICE case of mHandler.
                String data = intent.getExtras().getString("data");
                Message message = mHandler.obtainMessage(BIND_DEVICE);
                message.obj = data;
                mHandler.sendMessage(message);
            } else if (Constant.CHANNEL_RECEIVER.equals(action)) {
                updateData();
            } else if (Constant.TCP_USER_INFO_RECEIVER.equals(action)) {
                updateData();
            } else if (Constant.TCP_USER_SYSTEM_ERROR_RECEIVER.equals(action)) {
                updateData();
            }
        }
    }

    /**
     * Message codes used by the switch in mHandler. BIND_DEVICE, declared further down, is 106.
     */
    private final int ACTION_WIFI_APLIST = 1;
    private final int ACTION_HOST_ADD = 4;

    /**
     * Created without a Looper argument, so it runs messages on the looper of the thread that
     * creates the fragment. BIND_DEVICE shows the result of a bind request. ACTION_WIFI_APLIST
     * decodes a host message and updates the matching zones.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case BIND_DEVICE: {
                    // On the failure paths, arg must hold deviceUuid and msg; on the success path
                    // it must hold uuid and name. A missing key throws JSONException, which is
                    // only printed, so no toast appears.
                    String data = (String) msg.obj;
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        JSONObject arg = jsonObject.optJSONObject("arg");
                        // Checks the reply for a "code" key; a reply without it counts as a
                        // successful bind. Code 168 also marks the host as bound by another
                        // account.
                        if (jsonObject.has("code")) {
                            if (jsonObject.optInt("code") == 168) {
                                // findDeviceWithUuid returns an empty string for an unknown uuid;
                                // the toast then starts directly with the message.
                                ToastUtils.showToast(findDeviceWithUuid(arg.getString("deviceUuid")) + "已被其他账号绑定");
                                // Flags the first host with this uuid as bound by another account.
                                updateBindStateWithUUid(arg.getString("deviceUuid"));
                            } else if (jsonObject.optInt("code") == 167) {
                                ToastUtils.showToast(findDeviceWithUuid(arg.getString("deviceUuid")) + "请到设置中开启远程控制");
                            } else {
                                ToastUtils.showToast(findDeviceWithUuid(arg.getString("deviceUuid")) + "绑定失败" + arg.getString("msg"));
                            }
                        } else {
                            arg.getString("uuid");
                            String bindName = arg.getString("name");
                            ToastUtils.showToast(bindName + "绑定成功");
                            // After a successful bind, user info is requested again, but only when
                            // a user is logged in.
                            if (application.hasLogined) {
                                CommandUtils.getUserInfo();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;

                case ACTION_WIFI_APLIST: {
                    // The payload is the JSON built by MusicZoneReceiver: msg holds hex text, with
                    // Ip, ChannelId and uuid beside it.
                    String data = (String) msg.obj;
                    String address = "";
                    String ip = "";
                    String uuid = null;
                    try {
                        JSONObject jsonObject = new JSONObject(data);

                        // Each field is read only when its key name appears in the text. Absent
                        // fields keep their defaults: an empty ip, an empty address and a null
                        // uuid.
                        if (data != null && data.contains("Ip")) {
                            ip = jsonObject.getString("Ip");
                        }

                        if (data != null && data.contains("ChannelId")) {
                            try {
                                // A ChannelId of "F", in any case, becomes an empty address; the
                                // channel checks below then compare against an empty string.
                                address = "F".equalsIgnoreCase(jsonObject.getString("ChannelId")) ? "" : jsonObject.getString("ChannelId");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        if (data != null && data.contains("uuid")) {
                            // The uuid is later compared without its first two characters. For
                            // example, "XY123" matches a zone whose number is "123".
                            uuid = jsonObject.getString("uuid");
                        }
                        if (data.contains("msg")) {
                            data = jsonObject.getString("msg");
                            // The first 8 and the last 2 characters of msg are dropped before hex
                            // decoding. A 30-character msg keeps characters 8 to 27, which is 20
                            // hex digits and decodes to 10 bytes.
                            data = data.substring(8, data.length() - 2);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The hex text is upper-cased, turned into bytes and read as UTF-8. This gives
                    // the host's JSON reply, which the branches below search by method name.
                    String newData = data.toUpperCase();
                    byte[] notifyCode = StringUtils.hexStringToByte(newData);
                    try {
                        newData = new String(notifyCode, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    // Every zone in application.musicZoneInfos is checked, so one message can
                    // update several zones. A branch that returns ends the loop and the whole
                    // message.
                    for (int i = 0; i < application.musicZoneInfos.size(); i++) {
                        MusicZoneInfo musicZoneInfo = application.musicZoneInfos.get(i);
                        // I7 zones keep two channel flags. A zone matches by uuid when one was
                        // sent and by IP otherwise. Address "0" selects flag 1 and "1" selects
                        // flag 2; any other address changes neither flag.
                        if (Utils.isI7(musicZoneInfo.getHost().getHostType())) {
                            if ((uuid != null || musicZoneInfo.getHostIP().equalsIgnoreCase(ip)) && (uuid == null || musicZoneInfo.getNo().equalsIgnoreCase(uuid.substring(2)))) {
                                // An open reply or notice sets the chosen flag, powers the zone
                                // on, rebuilds the list and ends all handling of this message.
                                if (newData.contains("channel.open")) {
                                    if (newData.contains("notify") || newData.contains("ack")) {
                                        if (musicZoneInfo != null) {
                                            if (address.equalsIgnoreCase("0")) {
                                                musicZoneInfo.setI7ChannelState1(1);
                                            } else if (address.equalsIgnoreCase("1")) {
                                                musicZoneInfo.setI7ChannelState2(1);
                                            }
                                            musicZoneInfo.setIsPowerOn(1);
                                            updateData();
                                            return;
                                        }
                                    }
                                } else if (newData.contains("channel.close")) {
                                    // A close powers the zone off only when both flags are now 0,
                                    // and then clears the track name and pause. If one channel is
                                    // still open, the zone stays on. Handling ends here either
                                    // way.
                                    if (newData.contains("notify") || newData.contains("ack")) {
                                        if (musicZoneInfo != null) {
                                            if (address.equalsIgnoreCase("0")) {
                                                musicZoneInfo.setI7ChannelState1(0);
                                            } else if (address.equalsIgnoreCase("1")) {
                                                musicZoneInfo.setI7ChannelState2(0);
                                            }
                                            if (musicZoneInfo.getI7ChannelState1() == 0 && musicZoneInfo.getI7ChannelState2() == 0) {
                                                musicZoneInfo.setIsPowerOn(0);
                                                musicZoneInfo.setMusicName("");
                                                Log.d(TAG, "setMusicName1: "+musicZoneInfo.getMusicName());

                                                musicZoneInfo.setIsPause(0);
                                                updateData();
                                            }
                                            return;
                                        }
                                    }
                                } else if (newData.contains("channel.state")) {
                                    // The reported state, -1 when absent, goes into the flag
                                    // chosen by address. The zone counts as on unless both flags
                                    // are 0, so -1 also counts as on.
                                    if (newData.contains("notify") || newData.contains("ack")) {
                                        try {
                                            JSONObject obj = new JSONObject(newData);
                                            if (newData.contains("state")) {
                                                JSONObject arg = obj.optJSONObject("arg");
                                                int isPowerOn = arg.optInt("state", -1);
                                                if (musicZoneInfo != null) {
                                                    if (address.equalsIgnoreCase("0")) {
                                                        musicZoneInfo.setI7ChannelState1(isPowerOn);
                                                    } else if (address.equalsIgnoreCase("1")) {
                                                        musicZoneInfo.setI7ChannelState2(isPowerOn);
                                                    }
                                                    if (musicZoneInfo.getI7ChannelState1() == 0 && musicZoneInfo.getI7ChannelState2() == 0) {
                                                        musicZoneInfo.setIsPowerOn(0);
                                                    } else {
                                                        musicZoneInfo.setIsPowerOn(1);
                                                    }
                                                    updateData();
                                                    return;
                                                }
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                } else if (newData.contains("channel.info")) {
                                    // Works like channel.state. In addition, when address is "0"
                                    // or "11", the reported name becomes the zone name and is
                                    // saved under number, channel number and "name": number "123"
                                    // with channel id "07" gives the key "1237name". There is no
                                    // return here, so the general handling below also checks this
                                    // zone.
                                    if (newData.contains("notify") || newData.contains("ack")) {
                                        try {
                                            JSONObject obj = new JSONObject(newData);
                                            if (newData.contains("state")) {
                                                JSONObject arg = obj.optJSONObject("arg");
                                                int isPowerOn = arg.optInt("state", -1);
                                                if (musicZoneInfo != null) {
                                                    if (address.equalsIgnoreCase("0")) {
                                                        musicZoneInfo.setI7ChannelState1(isPowerOn);
                                                    } else if (address.equalsIgnoreCase("1")) {
                                                        musicZoneInfo.setI7ChannelState2(isPowerOn);
                                                    }
                                                    if (musicZoneInfo.getI7ChannelState1() == 0 && musicZoneInfo.getI7ChannelState2() == 0) {
                                                        musicZoneInfo.setIsPowerOn(0);
                                                    } else {
                                                        musicZoneInfo.setIsPowerOn(1);
                                                    }
                                                    if ("0".equalsIgnoreCase(address) || "11".equalsIgnoreCase(address)) {
                                                        String name = arg.optString("name");
                                                        musicZoneInfo.setMusicZoneName(name);
                                                        MusicZoneUtils.saveName(getContext(), musicZoneInfo.getNo() + "" + Integer.parseInt(musicZoneInfo.getChannelId()) + "name", name);
                                                    }
                                                    updateData();
                                                }
                                            }
                                        } catch (JSONException | NumberFormatException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            }

                        }
                        // General filter for every zone. A zone is skipped when its channel id
                        // differs from address on a non-I7 host, when no uuid came and its host IP
                        // differs from ip, or when a uuid came and its number differs from the
                        // uuid minus its first two characters. I7 zones pass with any address.
                        if (((!TextUtils.equals(musicZoneInfo.getChannelId(), address) && !Utils.isI7(musicZoneInfo.getHost().getHostType()))) || (uuid == null && !musicZoneInfo.getHostIP().equalsIgnoreCase(ip)) || (uuid != null && !musicZoneInfo.getNo().equalsIgnoreCase(uuid.substring(2)))) {
                            continue;
                        }
                        // The branches test the whole decoded text in this order. When a reply
                        // contains several method names, the first one in this chain wins.
                        if (newData.contains("channel.open")) {
                            if (newData.contains("notify") || newData.contains("ack")) {
                                if (musicZoneInfo != null) {
                                    // There is no return here, unlike the I7 path, so every
                                    // matching zone on the same host and channel is switched on.
                                    musicZoneInfo.setIsPowerOn(1);
                                    updateData();
                                }
                            }
                        } else if (newData.contains("channel.close")) {
                            if (newData.contains("notify") || newData.contains("ack")) {
                                if (musicZoneInfo != null) {
                                    musicZoneInfo.setIsPowerOn(0);
                                    musicZoneInfo.setMusicName("");
                                    Log.d(TAG, "setMusicName2: "+musicZoneInfo.getMusicName());
                                    musicZoneInfo.setIsPause(0);
                                    updateData();
                                }
                            }
                        } else if (newData.contains("channel.state")) {
                            // State 0 turns the zone off and clears pause and track name. State 1
                            // turns it on. Any other value, including the -1 default, changes
                            // nothing.
                            if (newData.contains("notify") || newData.contains("ack")) {
                                try {
                                    JSONObject obj = new JSONObject(newData);
                                    if (newData.contains("notify") || newData.contains("ack")) {
                                        if (newData.contains("state")) {
                                            JSONObject arg = obj.optJSONObject("arg");
                                            int state = arg.optInt("state", -1);
                                            if (musicZoneInfo != null) {
                                                if (state == 0) {
                                                    musicZoneInfo.setIsPowerOn(0);
                                                    musicZoneInfo.setIsPause(0);
                                                    musicZoneInfo.setMusicName("");
                                                    Log.d(TAG, "setMusicName3: "+musicZoneInfo.getMusicName());
                                                    updateData();
                                                } else if (state == 1) {
                                                    musicZoneInfo.setIsPowerOn(1);
                                                    updateData();
                                                }
                                            }
                                        }
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        } else if (newData.contains("channel.name")) {
                            // A channel rename sets the zone name and saves it under the same key
                            // form as channel.info. A non-numeric channel id throws
                            // NumberFormatException, which is caught.
                            try {
                                JSONObject obj = new JSONObject(newData);
                                if (newData.contains("notify") || newData.contains("ack")) {
                                    if (newData.contains("name")) {
                                        JSONObject obj2 = obj.optJSONObject("arg");
                                        String musicZoneName = obj2.optString("name");
                                        if (musicZoneInfo != null) {
                                            musicZoneInfo.setMusicZoneName(musicZoneName);
                                            MusicZoneUtils.saveName(getContext(), musicZoneInfo.getNo() + "" + Integer.parseInt(musicZoneInfo.getChannelId()) + "name", musicZoneName);
                                            updateData();
                                        }
                                    }
                                }
                            } catch (JSONException | NumberFormatException e) {
                                e.printStackTrace();
                            }
                        } else if (newData.contains("system.setName")) {
                            // A host-wide rename becomes the zone name only on hosts with exactly
                            // one channel. On hosts with more channels, each zone keeps its own
                            // name.
                            try {
                                JSONObject obj = new JSONObject(newData);
                                if (newData.contains("notify") || newData.contains("ack")) {
                                    if (newData.contains("name")) {
                                        JSONObject obj2 = obj.optJSONObject("arg");
                                        String musicZoneName = obj2.optString("name");
                                        if (musicZoneInfo != null && musicZoneInfo.getHost() != null && musicZoneInfo.getHost().getChannelNum() == 1) {
                                            musicZoneInfo.setMusicZoneName(musicZoneName);
                                            updateData();
                                        }
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else if (newData != null && newData.contains("channel.info")) {
                            try {
                                JSONObject obj = new JSONObject(newData);
                                if (newData.contains("notify") || newData.contains("ack")) {
                                    if (newData.contains("name")) {
                                        JSONObject jsonObject = obj.optJSONObject("arg");
                                        int state = jsonObject.optInt("state");
                                        int usb = jsonObject.optInt("usb");
                                        String name = null;
                                        String picUrl = "";
                                        int source = jsonObject.optInt("source", -1);
                                        int bass = -1;
                                        int treb = -1;
                                        int playerState = -1;
                                        // On I7 hosts the reported state is replaced by the zone's
                                        // own power flag, which the per-channel handling above
                                        // keeps current.
                                        if (Utils.isI7(musicZoneInfo.getHost().getHostType())) {
                                            state = musicZoneInfo.getIsPowerOn();
                                        }
                                        if (state == 1) {
                                            if (newData.contains("playerInfo")) {
                                                JSONObject playerInfo = jsonObject.optJSONObject("playerInfo");
                                                // Player details are read when playerInfo mentions a
                                                // name, or when source is 7.
                                                if ((playerInfo != null && playerInfo.toString().contains("name")) || source == 7) {
                                                    name = playerInfo.optString("name");
                                                    bass = playerInfo.optInt("bass");
                                                    treb = playerInfo.optInt("treb");
                                                    playerState = playerInfo.optInt("state");
                                                    picUrl = playerInfo.optString("picUrl");
                                                    // mute can arrive as a number or as a boolean.
                                                    // getInt is tried first; if it throws, getBoolean is
                                                    // used and true maps to 1.
                                                    if (playerInfo.has("mute")) {
                                                        try {
                                                            musicZoneInfo.setIsMute(playerInfo.getInt("mute"));
                                                        } catch (Exception e) {
                                                            musicZoneInfo.setIsMute(playerInfo.getBoolean("mute") ? 1 : 0);
                                                        }
                                                    }

                                                    if (playerInfo.has("volume")) {
                                                        // The reported volume is divided by 8 with integer
                                                        // division, so 80 becomes 10 and 87 also becomes 10.
                                                        musicZoneInfo.setVolume(playerInfo.getInt("volume") / 8);
                                                    }
                                                }
                                            }
                                        } else {
                                            musicZoneInfo.setIsPause(0);
                                        }
                                        // Source 7 with no track name gets the label "Qplay".
                                        if (source == 7 && TextUtils.isEmpty(name)) {
                                            name = "Qplay";
                                        }
                                        String musicZonename = jsonObject.optString("name");
                                        String from = obj.optString("from");
                                        // A two-character "from" replaces address with its second
                                        // character, so "x1" gives "1". address is shared by the
                                        // whole loop, so zones checked after this one are compared
                                        // with the new value.
                                        if (!TextUtils.isEmpty(from) && from.length() == 2) {
                                            address = from.substring(1);
                                        }
                                        // Source codes map to sound source strings: 0 to "d", 1 to
                                        // "1", 2 to "c", 4 to "3", 5 to "F", 7 to "7", and
                                        // anything else to an empty string. Source 3 gets the
                                        // empty string here, while player.source maps it to "5". A
                                        // missing source (-1) leaves both fields unchanged.
                                        if (source != -1) {
                                            if (source == 0) {
                                                musicZoneInfo.setSoundSrc("d");
                                            } else if (source == 1) {
                                                musicZoneInfo.setSoundSrc("1");
                                            } else if (source == 2) {
                                                musicZoneInfo.setSoundSrc("c");
                                            } else if (source == 4) {
                                                musicZoneInfo.setSoundSrc("3");
                                            } else if (source == 5) {
                                                musicZoneInfo.setSoundSrc("F");
                                            } else if (source == 7) {
                                                musicZoneInfo.setSoundSrc("7");
                                            } else {
                                                musicZoneInfo.setSoundSrc("");
                                            }
                                            musicZoneInfo.setSource(source);
                                        }
                                        // usb 0 and 1 are stored as "00" and "01"; any other value
                                        // leaves the stored usb unchanged.
                                        if (usb == 0) {
                                            musicZoneInfo.setUsb("00");
                                        } else if (usb == 1) {
                                            musicZoneInfo.setUsb("01");
                                        }
                                        // Player state 3 sets isPause to 1. Every other value sets
                                        // it to 0, including -1 when no player details were read.
                                        if (playerState == 3) {
                                            musicZoneInfo.setIsPause(1);
                                        } else {
                                            musicZoneInfo.setIsPause(0);
                                        }
                                        musicZoneInfo.setIsPowerOn(state);
                                        Log.d(TAG, "handleMessage: " + ip + name);
                                        if (!TextUtils.isEmpty(picUrl)) {
                                            musicZoneInfo.setMusicPicUrl(picUrl);
                                        }
                                        if (!TextUtils.isEmpty(name)) {
                                            musicZoneInfo.setMusicName(name);
                                            Log.d(TAG, "setMusicName4: "+musicZoneInfo.getMusicName());
                                        }
                                        musicZoneInfo.setBass(bass);
                                        musicZoneInfo.setHighs(treb);
                                        // cloudType defaults to 1 when the key is absent.
                                        int cloudtype = jsonObject.optInt("cloudType", 1);
                                        musicZoneInfo.setCloudType(cloudtype);
                                        // Only non-I7 zones take their name from channel.info
                                        // here; I7 names are set per address in the branch above.
                                        // The name is saved under the number, channel and "name"
                                        // key.
                                        if (!Utils.isI7(musicZoneInfo.getHost().getHostType())) {
                                            musicZoneInfo.setMusicZoneName(musicZonename);
                                            MusicZoneUtils.saveName(getContext(), musicZoneInfo.getNo() + "" + Integer.parseInt(musicZoneInfo.getChannelId()) + "name", musicZonename);
                                        }
                                        updateData();
                                    }
                                }
                            } catch (JSONException | NumberFormatException e) {
                                e.printStackTrace();
                            }
                        } else if (newData.contains("player.source") || newData.contains("player.setSource")) {
                            try {
                                JSONObject obj = new JSONObject(newData);
                                JSONObject arrObj = obj.optJSONObject("arg");
                                int source = arrObj.optInt("source", 5);
                                if (source == 0) {
                                    musicZoneInfo.setSoundSrc(Utils.isM7Host(musicZoneInfo.getHost().getHostType()) ? "2" : "d");
                                } else if (source == 1) {
                                    musicZoneInfo.setSoundSrc("1");
                                } else if (source == 2) {
                                    musicZoneInfo.setSoundSrc("c");
                                } else if (source == 3) {
                                    musicZoneInfo.setSoundSrc("5");
                                } else if (source == 4) {
                                    musicZoneInfo.setSoundSrc("3");
                                } else if (source == 5) {
                                    musicZoneInfo.setSoundSrc("F");
                                } else if (source == 7) {
                                    musicZoneInfo.setSoundSrc("7");
                                } else {
                                    musicZoneInfo.setSoundSrc("");
                                }
                                musicZoneInfo.setSource(source);
                                updateData();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else if (newData.contains("player.pause")) {
                            try {
                                musicZoneInfo.setIsPause(0);
                                updateData();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else if (newData.contains("player.resume")) {
                            try {
                                musicZoneInfo.setIsPause(1);
                                updateData();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else if (newData.contains("player.state")) {
                            try {
                                JSONObject obj = new JSONObject(newData);
                                JSONObject arg = obj.optJSONObject("arg");
                                int state = arg.optInt("state", 0);
                                if (state == 3) {
                                    musicZoneInfo.setIsPause(1);
                                } else {
                                    musicZoneInfo.setIsPause(0);
                                }
                                updateData();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else if (newData.contains("player.info")) {
                            Log.i(TAG, "2807 playinfo: " + newData);
                            try {
                                JSONObject obj = new JSONObject(newData);
                                JSONObject arg = obj.optJSONObject("arg");
                                if (arg != null) {
                                    if (!arg.has("state")) {
                                        return;
                                    }
                                    int source = arg.optInt("source");
                                    String name = arg.optString("name");
                                    if (source == 7 && TextUtils.isEmpty(name)) {
                                        name = "Qplay";
                                    }
                                    musicZoneInfo.setMusicName(name);
                                    Log.d(TAG, "setMusicName5: "+musicZoneInfo.getMusicName());
                                    String soundSrc = "";
                                    if (source == 0) {
                                        soundSrc = Utils.isM7Host(musicZoneInfo.getHost().getHostType()) ? "2" : "d";
                                    } else if (source == 1) {
                                        soundSrc = "1";
                                    } else if (source == 2) {
                                        soundSrc = "c";
                                    } else if (source == 3) {
                                        soundSrc = "5";
                                    } else if (source == 4) {
                                        soundSrc = "3";
                                    } else if (source == 5) {
                                        soundSrc = "F";
                                    } else if (source == 7) {
                                        soundSrc = "7";
                                    } else {
                                        soundSrc = "";
                                    }

                                    // mute is read the same way as in channel.info: as a number
                                    // first, with the boolean form as the fallback.
                                    if (arg.has("mute")) {
                                        try {
                                            musicZoneInfo.setIsMute(arg.getInt("mute"));
                                        } catch (Exception e) {
                                            musicZoneInfo.setIsMute(arg.getBoolean("mute") ? 1 : 0);
                                        }
                                    }
                                    if (arg.has("volume")) {
                                        musicZoneInfo.setVolume(arg.getInt("volume") / 8);
                                    }
                                    musicZoneInfo.setSoundSrc(soundSrc);
                                    musicZoneInfo.setSource(source);
                                    String picUrl = arg.optString("picUrl");
                                    if (!TextUtils.isEmpty(picUrl)) {
                                        musicZoneInfo.setMusicPicUrl(picUrl);
                                    }
                                    if (arg.has("state")) {

                                        if(arg.optInt("state") == 3) {
                                            musicZoneInfo.setIsPause(1);
                                        } else {
                                            musicZoneInfo.setIsPause(0);
                                        }

                                    }
                                }
                                updateData();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else if (newData.contains("player.mute") || newData.contains("player.setMute")) {
                            try {
                                JSONObject jsonObject1 = new JSONObject(newData);
                                JSONObject arg = jsonObject1.optJSONObject("arg");
                                int isMute = arg.getBoolean("mute") ? 1 : 0;
                                musicZoneInfo.setIsMute(isMute);
                                updateData();
                            } catch (JSONException e) {
                                e.printStackTrace();
                                try {
                                    musicZoneInfo.setIsMute(new JSONObject(newData).optJSONObject("arg").getInt("mute"));
                                    updateData();
                                } catch (Exception e2) {
                                    e2.printStackTrace();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else if (newData.contains("player.volume") || newData.contains("player.setVolume")) {
                            try {
                                JSONObject jsonObject1 = new JSONObject(newData);
                                JSONObject arg = jsonObject1.optJSONObject("arg");
                                musicZoneInfo.setVolume(arg.optInt("volume", 0) / 8);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
                break;

            }
        }
    };

    /**
     * 监听音乐区 大屏RecyclerView 点击事件回调
     */
    private HomeMusicZoneAdapter.OnZoneItemClickListener mListener = new HomeMusicZoneAdapter.OnZoneItemClickListener() {
        // pos indexes mHomeTypeIS, and only music zones react. The zone becomes
        // application.curMusicZoneInfo and its host number goes to application.setNo.
        // SettingActivity then opens with the address, host type, host and zone in its extras.
        @Override
        public void onItemMoreClick(int pos,View view) {
            HomeInfoTypeI homeInfoTypeI = mHomeTypeIS.get(pos);
            if (homeInfoTypeI instanceof MusicZoneInfo) {
                MusicZoneInfo musicZoneInfo = (MusicZoneInfo) homeInfoTypeI;
                application.curMusicZoneInfo = musicZoneInfo;
                SearchHostInfo info = application.curMusicZoneInfo.getHost();
                application.setNo(info.getNo());
                int iphoneId = info.getIphoneId();

                Intent intent = new Intent(getContext(), SettingActivity.class);
                Bundle bundle = new Bundle();
                // This address is built by setAddress as two hex digits, e.g. 3 and "10" give "3a".
                bundle.putString("address", CommandUtils.setAddress(iphoneId, Integer.parseInt(musicZoneInfo.getChannelId())));
                if (musicZoneInfo.getHost() != null) {
                    bundle.putString("hostType", musicZoneInfo.getHost().getHostType());
                    bundle.putParcelable("host", musicZoneInfo.getHost());
                }
                bundle.putParcelable("musicZoneInfo", musicZoneInfo);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        }

        // Toggles power: a zone with isPowerOn 0 gets 1, and any other value gets 0. An offline
        // host only shows a toast, and this happens before the channel id is parsed.
        @Override
        public void onItemOffOnClick(int pos) {
            HomeInfoTypeI homeInfoTypeI = mHomeTypeIS.get(pos);
            if (homeInfoTypeI instanceof MusicZoneInfo) {
                MusicZoneInfo musicZoneInfo = (MusicZoneInfo) homeInfoTypeI;
                application.curMusicZoneInfo = musicZoneInfo;
                int isPowerOn = musicZoneInfo.getIsPowerOn();
                String channelId = musicZoneInfo.getChannelId();
                SearchHostInfo host = musicZoneInfo.getHost();
                if (!host.hostOnline()) {
                    ToastUtils.showToast("主机不在线,请检查网络");
                    return;
                }
                int iphoneId = host.getIphoneId();
                String Ip = host.getHostIp();
                int Port = host.getHostPort();
                int i = Integer.parseInt(channelId);
                String address = CommandUtils.setAddress(iphoneId, i);
                int power = isPowerOn==0?1:0;
                // Hosts of type "60" or "63" that are off and have two channels get the channel
                // chooser instead of a command. With any other channel count, power 1 is sent
                // directly. All other cases send the toggled value, so isPowerOn 1 sends 0.
                if (("60".equalsIgnoreCase(musicZoneInfo.getHost().getHostType()) || "63".equalsIgnoreCase(musicZoneInfo.getHost().getHostType()))&&isPowerOn == 0) {
                    if(host.getChannelCount()==2){
                        showI7ChooseChannel();
                    }else {
                        power = 1;
                        MusicUtils.changeChannelPower(Ip, Port,address,power,host);
                    }
                }else {
                    MusicUtils.changeChannelPower(Ip, Port,address,power,host);
                }
            }
        }

        // Opens the music hall for a powered zone. For an off zone of type "60" or "63", the
        // channel chooser appears when this host, or any host in hostList with the same uuid,
        // reports two channels; otherwise the ask dialog appears. Other types always get the ask
        // dialog. Feature tiles open LongViewActivty with their file name.
        @Override
        public void onItemZoneClick(final int pos) {

            HomeInfoTypeI homeInfoTypeI = mHomeTypeIS.get(pos);
            if (homeInfoTypeI instanceof MusicZoneInfo) {
                application.curMusicZoneInfo = (MusicZoneInfo) homeInfoTypeI;
                if(!application.curMusicZoneInfo.getHost().hostOnline()){
                    ToastUtils.showToast("主机不在线,请检查网络");
                    return;
                }
                if (application.curMusicZoneInfo.getIsPowerOn()==1) {
                    Intent intent = new Intent(getContext(), MusicHallActivity.class);
                    startActivity(intent);
                } else {
                    if ("60".equalsIgnoreCase(application.curMusicZoneInfo.getHost().getHostType())||"63".equalsIgnoreCase(application.curMusicZoneInfo.getHost().getHostType())) {
                        boolean chooseChannelOpen = false;
                        String uuid = application.curMusicZoneInfo.getHost().getUuid();
                        // The chooser is picked when any host in hostList with the same uuid has
                        // two channels, even if the zone's own host object reports another count.
                        for (SearchHostInfo host : application.hostList) {
                            if(TextUtils.equals(host.getUuid(),uuid)){
                                if (host.getChannelCount() == 2) {
                                    chooseChannelOpen = true;
                                    break;
                                }
                            }
                        }
                        if (application.curMusicZoneInfo.getHost().getChannelCount() != 2 && !chooseChannelOpen) {
                            showAskDialog();
                        } else {
                            showI7ChooseChannel();
                        }
                    } else {
                        showAskDialog();
                    }
                }
            } else if (homeInfoTypeI instanceof OtherZoneInfo) {
                OtherZoneInfo otherZoneInfo = (OtherZoneInfo) homeInfoTypeI;
                Intent intent = new Intent(getContext(), LongViewActivty.class);
                Bundle bundle = new Bundle();
                bundle.putString("file", otherZoneInfo.getFile());
                intent.putExtras(bundle);
                startActivity(intent);
            }

        }

        // Does nothing when the camera list is missing or empty. More than one camera opens
        // RingListActivity. A single online camera opens CameraActivity3 with that host; an
        // offline one only shows a toast.
        @Override
        public void onCameraClick(CameraInfo info) {
            if (info == null||info.cameras==null|| info.cameras.size() == 0) return;
            if (info.cameras.size() > 1) {
                Intent intent1 = new Intent(getContext(), RingListActivity.class);
                startActivity(intent1);
            } else {
                if(!info.cameras.get(0).hostOnline()){
                    ToastUtils.showToast("主机不在线,请检查网络");
                    return;
                }
                Intent intent = new Intent(getContext(), CameraActivity3.class);
                Bundle bundle = new Bundle();
                bundle.putParcelable("host", info.cameras.get(0));
                intent.putExtras(bundle);
                startActivity(intent);
            }

        }
    };

    /**
     * Returns the name of the first host whose uuid matches, ignoring case, or an empty string
     * when none does.
     */
    private String findDeviceWithUuid(String uuid) {
        for (int i = 0; i < application.hostList.size(); i++) {
            if (uuid.equalsIgnoreCase(application.hostList.get(i).getUuid())) {
                return application.hostList.get(i).getHostName();
            }
        }
        return "";
    }

    /**
     * Flags the first host with this uuid as bound by another account and stops; an unknown uuid
     * changes nothing. Here equalsIgnoreCase is called on each host's uuid, while
     * findDeviceWithUuid calls it on the argument.
     */
    private void updateBindStateWithUUid(String uuid) {
        for (int i = 0; i < application.hostList.size(); i++) {
            SearchHostInfo searchHostInfo = application.hostList.get(i);
            if (searchHostInfo.getUuid().equalsIgnoreCase(uuid)) {
                searchHostInfo.setIsBindRemoteByOther(1);
                return;
            }
        }
    }

    /**
     * Message code for bind replies. It must differ from ACTION_WIFI_APLIST, which is 1, for the
     * handler's switch to tell them apart.
     */
    private static final int BIND_DEVICE = 106;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_music_zone;
    }

    /**
     * The left button opens the message page only when application.msgUrl is set.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_btn: {
                if (!TextUtils.isEmpty(application.msgUrl)) {
                    Intent intent = new Intent(getContext(), WebViewActivity.class);
                    intent.putExtra("adUrl", application.msgUrl);
                    intent.putExtra("startHome", 0);
                    startActivity(intent);
                }

            }
            break;

            // Manual refresh. It sets the manual flag, so an empty result shows the no-host panel,
            // starts the host search and asks for user info when logged in. After 3000 ms it hides
            // the loading dialog and rebuilds the list from whatever the search has found by then.
            case R.id.right_btn: {
                hasReflushByManual=true;
                CommandUtils.searchHost();
                if (application.hasLogined) {
                    CommandUtils.getUserInfo();
                }
                showLoading("正在搜索设备...");
                IxredorApplication.startSearchHost();
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        cancelDialog();
                        updateData();
                    }
                }, 3000);
            }
            break;
            // Closing the no-host panel clears the manual flag, so the rebuild shows the list view
            // again even when it is empty.
            case R.id.close_nohost:
                hasReflushByManual=false;
                updateData();
                break;
        }
    }

    /**
     * Optional listener. updateData calls it after choosing between the device list and the
     * no-host panel, and skips it while it is null.
     */
    public void setDevicesSurFace(DevicesSurFace devicesSurFace) {
        this.devicesSurFace = devicesSurFace;
    }

    private DevicesSurFace devicesSurFace=null;

    /**
     * Callback pair for the hosting screen: showDeviceListOpt is called when the list shows, and
     * showNoDeviceListOpt when the no-host panel shows.
     */
    public interface DevicesSurFace{
        void showDeviceListOpt();
        void showNoDeviceListOpt();
    }
}
