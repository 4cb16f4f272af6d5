/*
 * Lets the user bind this account to LAN devices found earlier. It copies from the application's
 * host list only hosts that are on the LAN and whose type is neither "81" nor "40", and shows them
 * in a list. A tap on one host, or the right button for every listed host, points remote control
 * at the host through CommandUtils and, 200 ms later, sends a bind request with the device uuid
 * prefixed "d.". Replies come back as TCP_USER_BIND_RECEIVER broadcasts; BindReceiver forwards
 * each reply's "data" text to mHandler, which parses it, shows a toast and updates the list or the
 * application's bound uuid list.
 */
package cn.ixredor.remotecontrol.user;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.ixredor.remotecontrol.R;
import cn.ixredor.remotecontrol.IxredorApplication;
import cn.ixredor.remotecontrol.common.BindAdapter;
import cn.ixredor.remotecontrol.common.CommandUtils;
import cn.ixredor.remotecontrol.network.Constant;
import cn.ixredor.remotecontrol.network.SearchHostInfo;
import cn.ixredor.remotecontrol.weight.BaseActivity2;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class BindActivity extends BaseActivity2 implements View.OnClickListener {
    private ImageView leftBtn;
    private TextView rightBtn;

    private ListView listView;
    private SwipeRefreshLayout swipeRefresh;
    private IxredorApplication application;
    private ArrayList<SearchHostInfo> hostList = new ArrayList<SearchHostInfo>();
    private BindAdapter adapter;
    private BindReceiver receiver;
    /**
     * Raw uuid of the host most recently chosen, with no "d." added; it is the fallback uuid when
     * a success reply carries none.
     */
    String uid;
    private final int ACTION_REFRESH = 1;
    /**
     * Created while the activity is built on the main thread, so bind replies are handled and the
     * list redrawn on the UI thread; it also schedules the delayed bind steps.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case ACTION_REFRESH:
                    String data = (String) msg.obj;
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        JSONObject argObject = jsonObject.optJSONObject("arg");
                        // Any reply with a "code" field is a failure, and one without it is a
                        // success.
                        if (jsonObject.has("code")) {
                            // Code 168 means another account already holds the device: the toast
                            // names it and the matching host is flagged before the list is
                            // redrawn.
                            if (jsonObject.optInt("code") == 168) {
                                Toast.makeText(BindActivity.this, findDeviceWithUuid(argObject.getString("deviceUuid")) + "已被其他账号绑定", Toast.LENGTH_SHORT).show();
                                updateBindStateWithUUid(argObject.getString("deviceUuid"));
                                if(adapter!=null){
                                    adapter.notifyDataSetChanged();
                                }
                            } else if (jsonObject.optInt("code") == 167) {
                                Toast.makeText(BindActivity.this, findDeviceWithUuid(argObject.getString("deviceUuid")) + "请到设置中开启远程控制", Toast.LENGTH_SHORT).show();
                            } else
                                Toast.makeText(BindActivity.this, findDeviceWithUuid(argObject.getString("deviceUuid")) + "绑定失败" + argObject.getString("msg"), Toast.LENGTH_SHORT).show();
                        } else {
                            // Success adds the reply's deviceUuid to the application's bound list,
                            // or uid when the reply has no such field.
                            application.bindUUidList.add(argObject != null ? argObject.optString("deviceUuid", uid) : uid);
                            Toast.makeText(BindActivity.this, argObject.getString("name") + "绑定成功", Toast.LENGTH_SHORT).show();
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.u_bind);
        application = (IxredorApplication) getApplication();
        // Same filter as onRefresh: types "81" and "40" are left out, and only hosts whose
        // getIsLan() is 1 are kept; an empty application list leaves this list empty.
        if (application.hostList.size() > 0) {
            hostList.clear();
            for (SearchHostInfo host : application.hostList) {
                if (!host.getHostType().equalsIgnoreCase("81") && !host.getHostType().equalsIgnoreCase("40")) {
                    if (host.getIsLan() == 1){
                        hostList.add(host);
                    }
                }
            }
        }
        registReceiver();

        initView();
    }

    private void registReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Constant.TCP_USER_BIND_RECEIVER);
        // The null check stops a second call from registering a second receiver. On Android 13 and
        // newer the receiver is registered as not exported, so other apps cannot send to it.
        if (receiver == null) {
            receiver = new BindReceiver(this);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                registerReceiver(receiver, filter);
            }
        }
    }

    private void initView() {
        application = (IxredorApplication) getApplication();
        leftBtn = (ImageView) findViewById(R.id.left_btn);
        leftBtn.setOnClickListener(this);
        rightBtn = (TextView) findViewById(R.id.right_btn);
        rightBtn.setOnClickListener(this);
        listView = (ListView) findViewById(R.id.device_listview2);
        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipeRefresh);
        // hostList is only ever cleared and refilled in place, never reassigned, so the object
        // passed here stays the one that is updated before notifyDataSetChanged.
        adapter = new BindAdapter(BindActivity.this, hostList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row id is used as the index into hostList and checked against its size; an
                // out-of-range id or a host without a uuid only shows an invalid-id toast.
                if (hostList.size() > (int) id) {
                    SearchHostInfo info = hostList.get((int) id);
                    uid = hostList.get((int) id).getUuid();
                    if(uid != null){
                        // The device id must start with "d." in either letter case: "abc123" is
                        // sent as "d.abc123", while "D.abc123" is sent unchanged.
                        if (uid.substring(0, 2).equalsIgnoreCase("d.")) {
                            bindDevice(info, uid);
                        } else {
                            bindDevice(info, "d." + uid );
                        }
                    } else {
                        Toast.makeText(BindActivity.this, "无效的设备ID号", Toast.LENGTH_SHORT).show();
                    }
                } else{
                    Toast.makeText(BindActivity.this, "无效的设备ID号", Toast.LENGTH_SHORT).show();
                }
            }
        });
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (application.hostList.size()>0){
                    hostList.clear();
                    for (SearchHostInfo host : application.hostList) {
                        if (!host.getHostType().equalsIgnoreCase("81") && !host.getHostType().equalsIgnoreCase("40")) {
                            if (host.getIsLan()==1){
                                hostList.add(host);
                            }
                        }
                    }
                }
                if(adapter!=null){
                    adapter.notifyDataSetChanged();
                }
                // The spinner stops after a fixed second, since this refresh only re-filters data
                // already in memory.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        swipeRefresh.setRefreshing(false);
                    }
                },1000);
            }
        });
    }

    private void bindDevice(SearchHostInfo info,final String uid) {
        CommandUtils.setRemoteControl(info.getHostIp(), info.getHostPort(), 0, true, info.getAddress(), info);

        // The bind request is posted 200 ms after the remote-control step rather than sent at
        // once.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                CommandUtils.bindWithDeviceUuid(uid);
            }
        }, 200);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Registered once in onCreate, so one unregister matches it.
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_btn:
                finish();
                break;
            case R.id.right_btn:
                // Hosts are spaced 400 ms apart: host i is switched to at i × 400 ms and asked to
                // bind 200 ms later, so the third host (i = 2) is switched to at 800 ms and asked
                // at 1000 ms. All "binding" toasts are queued at once.
                if (hostList.size() > 0) {
                    for (int i = 0; i < hostList.size(); i++) {
                        Toast.makeText(this, "正在绑定-"+hostList.get(i).getHostName(), Toast.LENGTH_SHORT).show();
                        SearchHostInfo info = hostList.get(i);
                        String uid = hostList.get(i).getUuid();
                        if(uid != null){
                            if (uid.substring(0, 2).equalsIgnoreCase("d.")) {
                                bindDeviceLater(info, uid, i * 400L);
                            } else {
                                bindDeviceLater(info, "d." + uid, i * 400L);
                            }
                        } else{
                            Toast.makeText(this, hostList.get(i).getHostName()+"无效的设备ID号", Toast.LENGTH_SHORT).show();
                        }

                    }
                }
                break;
            default:
                break;
        }
    }

    private void bindDeviceLater(final SearchHostInfo info, final String deviceUid, long delay) {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // uid is set when the delayed task runs, not when it is scheduled, so a success
                // reply without deviceUuid falls back to the host most recently started.
                uid = info.getUuid();
                bindDevice(info, deviceUid);
            }
        }, delay);
    }

    private String findDeviceWithUuid(String uuid) {
        // Matches the host's raw uuid ignoring case; returns "" when none matches, so the toast
        // then shows no device name.
        for (int i = 0; i < hostList.size(); i++) {
            if (uuid.equalsIgnoreCase(hostList.get(i).getUuid())) {
                return hostList.get(i).getHostName();
            }
        }
        return "";
    }

    private void updateBindStateWithUUid(String uid) {
        // Only the first host with a matching uuid is flagged.
        for (int i = 0; i < hostList.size(); i++) {
            SearchHostInfo tempHost = hostList.get(i);
            if (uid.equalsIgnoreCase(tempHost.getUuid())) {
                tempHost.setIsBindRemoteByOther(1);
                break;
            }
        }

    }

    /**
     * Turns each bind broadcast into an ACTION_REFRESH message, so parsing and UI work happen in
     * mHandler.
     */
    private class BindReceiver extends BroadcastReceiver {
        private Context mContext;

        private BindReceiver(Context context) {
            mContext = context;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Constant.TCP_USER_BIND_RECEIVER.equals(action)) {
                // The reply JSON travels as the "data" string extra.
                String data = intent.getExtras().getString("data");
                Message msg = mHandler.obtainMessage(ACTION_REFRESH);
                msg.obj = data;
                mHandler.sendMessage(msg);
            }
        }
    }
}
