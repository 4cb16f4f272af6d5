/*
 * Shows the current host's scene timers in a pull-to-refresh list and lets the user toggle, add,
 * edit or delete them. Each resume asks the host for its timer list through CommandUtils. The
 * answer comes back as a broadcast, and SceneTimerReceiver hands it to mHandler on the main
 * thread. mHandler decodes the hex payload, rebuilds sceneTimerInfos and refreshes the adapter
 * that the list and the item button callback share. Adding or editing opens a separate editor
 * screen chosen by the host's capabilities, and a delete reply makes mHandler request the list
 * again so the rows follow the host.
 */
package cn.ixredor.remotecontrol;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ixredor.remotecontrol.common.CommandUtils;
import cn.ixredor.remotecontrol.common.SceneTimerAdapter;
import cn.ixredor.remotecontrol.common.StringUtils;
import cn.ixredor.remotecontrol.common.ToastUtils;
import cn.ixredor.remotecontrol.network.Constant;
import cn.ixredor.remotecontrol.network.SceneTimerObject;
import cn.ixredor.remotecontrol.network.SearchHostInfo;
import cn.ixredor.remotecontrol.weight.BaseActivity2;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SceneTimerActivity extends BaseActivity2 implements View.OnClickListener {
    /**
     * Backing data for sceneTimerAdapter; mHandler clears and refills it in place, so the adapter
     * keeps the same list object.
     */
    private ArrayList<SceneTimerObject> sceneTimerInfos = new ArrayList<SceneTimerObject>();
    private ImageView leftBtn, rightBtn;
    private TextView titleView;
    private PullToRefreshListView timerListView;
    private SceneTimerAdapter sceneTimerAdapter;
    private SceneTimerReceiver receiver;
    /**
     * Index into sceneTimerInfos of the row whose context menu was last used; it stays -1 until a
     * menu item is picked.
     */
    private int currentScenePosition = -1;
    /**
     * Item button callback from the adapter. It flips the row's enable flag locally and sends the
     * new value to the host, so the row redraws before any reply arrives. Only 0 counts as off:
     * enable 0 becomes 1, and any other value becomes 0.
     */
    private SceneTimerAdapter.SceneTimerItemButtonClicker onItemButtonClicker = new SceneTimerAdapter.SceneTimerItemButtonClicker() {
        @Override
        public void openTimePiker(int position) {
            SceneTimerObject obj = sceneTimerInfos.get(position);
            if (obj.getEnable() == 0) {
                obj.setEnable(1);
                CommandUtils.enableSceneTimerWithId(obj.getId(), 1, curHost);
            } else {
                obj.setEnable(0);
                CommandUtils.enableSceneTimerWithId(obj.getId(), 0, curHost);
            }
            if (sceneTimerAdapter != null) sceneTimerAdapter.notifyDataSetChanged();
        }
    };
    private IxredorApplication application;
    private SearchHostInfo curHost;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        application = (IxredorApplication) getApplication();
        // Host captured once at creation; the list request, the add button and the edit item each
        // check it for null before using it.
        curHost = application.zkHostInfo;
        setContentView(R.layout.scene_timer);
        // initView builds the adapter over sceneTimerInfos, which mHandler later refills.
        initView();
        registReceiver();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (curHost != null) {
            // Requests timers with 0 and 100 as the range arguments. It runs on every resume, so
            // coming back from the editor screens reloads the list.
            CommandUtils.getSceneTimerListWithBegin(0, 100, curHost);
        }
    }

    private void registReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Constant.WIFI_SET_RECEIVER);
        // The null check keeps the receiver from being registered twice; onDestroy unregisters
        // this same instance.
        if (receiver == null) {
            receiver = new SceneTimerReceiver(this);
            registerReceiver(receiver, filter);
        }
    }

    private class SceneTimerReceiver extends BroadcastReceiver {
        private Context mContext;

        private SceneTimerReceiver(Context context) {
            this.mContext = context;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Constant.WIFI_SET_RECEIVER.equals(action)) {
                // The raw reply string travels as the "wifiApList" extra and is forwarded
                // untouched; all parsing happens in mHandler.
                String wifiApList = (String) intent.getExtras().getString("wifiApList");
                Message msg = mHandler.obtainMessage(WIFI_SET_ACK);    //定义并实例化一个Message对象
                msg.obj = wifiApList;    //使用Message的obj属性传递服务器返回值
                mHandler.sendMessage(msg);    //加载消息到队列中，系统适当的时候调用主线程Handler更新UI
            }
        }
    }

    private void initView() {
        leftBtn = (ImageView) findViewById(R.id.left_btn);
        rightBtn = (ImageView) findViewById(R.id.right_btn);
        rightBtn.setImageResource(R.drawable.addbtna);
        titleView = (TextView) findViewById(R.id.common_header_title);
        timerListView = (PullToRefreshListView) findViewById(R.id.music_zone_list);
        // Adapter and activity share one sceneTimerInfos list, so calling notifyDataSetChanged
        // after changing it is enough to redraw.
        sceneTimerAdapter = new SceneTimerAdapter(this, sceneTimerInfos);
        sceneTimerAdapter.setOnItemButtonClick(onItemButtonClicker);
        timerListView.getRefreshableView().setAdapter(sceneTimerAdapter);
        // Item ids 0, 1 and 2 are what onContextItemSelected switches on for edit, delete and
        // cancel.
        timerListView.getRefreshableView().setOnCreateContextMenuListener(new
                                                                                  View.
                                                                                          OnCreateContextMenuListener() {
                                                                                      @Override
                                                                                      public void onCreateContextMenu(ContextMenu menu,
                                                                                                                      View v, ContextMenu.ContextMenuInfo menuInfo) {
                                                                                          menu.setHeaderTitle(getResources().getString(R.string.sceneoperate));
                                                                                          menu.add(0, 0, 0, getResources().getString(R.string.edit));
                                                                                          menu.add(0, 1, 0, getResources().getString(R.string.delete));
                                                                                          menu.add(0, 2, 0, getResources().getString(R.string.cancel));
                                                                                      }
                                                                                  });
        leftBtn.setOnClickListener(this);
        rightBtn.setOnClickListener(this);
        titleView.setText("场景计时器");
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // The list position runs one ahead of the data index, so one is subtracted; for example, a
        // long press on position 3 selects sceneTimerInfos.get(2).
        currentScenePosition = ((AdapterView.AdapterContextMenuInfo) item.getMenuInfo()).position - 1;
        if (item.getItemId() == 0) {
            // Hosts whose type is "10" (compared ignoring case) get NewEditSceneTimerActivity, and
            // any other non-null host gets EditSceneTimerActivity. Both receive the host, isEdit 1
            // and the selected timer.
            if (curHost != null && "10".equalsIgnoreCase(curHost.getHostType())) {
                Intent intent = new Intent(this, NewEditSceneTimerActivity.class);
                intent.putExtra("host", curHost);
                intent.putExtra("isEdit", 1);
                intent.putExtra("SceneTimerObject", sceneTimerInfos.get(currentScenePosition));
                startActivity(intent);
            } else {
                if (curHost != null) {
                    Intent intent = new Intent(this, EditSceneTimerActivity.class);
                    intent.putExtra("host", curHost);
                    intent.putExtra("isEdit", 1);
                    intent.putExtra("SceneTimerObject", sceneTimerInfos.get(currentScenePosition));
                    startActivity(intent);
                }
            }
        } else if (item.getItemId() == 1) {
            SceneTimerObject obj = sceneTimerInfos.get(currentScenePosition);
            // Only the delete request is sent here; the row disappears once the host's timerDel
            // reply makes mHandler fetch the list again.
            CommandUtils.delSceneTimerWithId(obj.getId(), curHost);
        } else if (item.getItemId() == 2) {
        }
        return super.onContextItemSelected(item);
    }

    @Override
    public void onDestroy() {
        // Unregisters the receiver added in registReceiver, matching its single registration.
        if (receiver != null) unregisterReceiver(receiver);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_btn:
                goBack();
                break;
            case R.id.right_btn:
                if (curHost != null) {
                    // Unlike the edit path, adding picks the editor by getSupportTcp() == 1 rather
                    // than by host type, and sends isEdit 0 with no SceneTimerObject extra.
                    if (curHost.getSupportTcp() == 1){
                        Intent intent = new Intent(this, NewEditSceneTimerActivity.class);
                        intent.putExtra("host", curHost);
                        intent.putExtra("isEdit", 0);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(this, EditSceneTimerActivity.class);
                        intent.putExtra("host", curHost);
                        intent.putExtra("isEdit", 0);
                        startActivity(intent);
                    }

                } else {
                    ToastUtils.showToast("未搜索到主机...");
                }
                break;
        }
    }

    private void goBack() {
        this.finish();
        // Uses the platform slide animations so the screen leaves toward the right.
        overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
    }

    /**
     * Message code shared by SceneTimerReceiver when posting and by mHandler when dispatching.
     */
    private final int WIFI_SET_ACK = 1;
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case WIFI_SET_ACK:
                    String wifiRecvData = (String) msg.obj;
                    // 8-char header and 2-char trailer around the hex payload
                    if (wifiRecvData != null && wifiRecvData.length() >= 10) {
                        // For example, a 14-character reply keeps characters 8 to 11, four hex
                        // digits that become two bytes before UTF-8 decoding. Upper-casing happens
                        // before the hex conversion.
                        wifiRecvData = wifiRecvData.substring(8, wifiRecvData.length() - 2).toUpperCase();
                        byte[] byteArrays = StringUtils.hexStringToByte(wifiRecvData);
                        try {
                            wifiRecvData = new String(byteArrays, "UTF-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        // The decoded text is sorted by the command name it contains: a timer list
                        // rebuilds the rows, and a delete acknowledgement triggers a fresh list
                        // request.
                        if (wifiRecvData != null && wifiRecvData.contains("stage.timerList")) {
                            try {
                                // The list is cleared before parsing. If a JSONException is thrown
                                // partway through, only the entries read so far remain, and the
                                // catch still refreshes the adapter to show them.
                                sceneTimerInfos.clear();
                                JSONArray list = new JSONObject(wifiRecvData).optJSONObject("arg").getJSONArray("timerList");
                                for (int i = 0; i < list.length(); i++) {
                                    SceneTimerObject obj = new SceneTimerObject();
                                    // id and enable are required keys; if either is missing,
                                    // getInt throws JSONException and ends the loop.
                                    obj.setId(list.getJSONObject(i).getInt("id"));
                                    obj.setEnable(list.getJSONObject(i).getInt("enable"));
                                    // Each optional key is read only when this entry has it.
                                    if (list.getJSONObject(i).has("type")) {
                                        obj.setType(list.getJSONObject(i).getInt("type"));
                                    }
                                    if (list.getJSONObject(i).has("date")) {
                                        obj.setDate(list.getJSONObject(i).getString("date"));
                                    }
                                    if (list.getJSONObject(i).has("name")) {
                                        obj.setName(list.getJSONObject(i).getString("name"));
                                    }
                                    if (list.getJSONObject(i).has("time")) {
                                        obj.setTime(list.getJSONObject(i).getString("time"));
                                    }
                                    if (list.getJSONObject(i).has("timeEnd")) {
                                        obj.setTimeEnd(list.getJSONObject(i).getString("timeEnd"));
                                    }
                                    if (list.getJSONObject(i).has("circleDay")) {
                                        obj.setCircleDay(list.getJSONObject(i).getInt("circleDay"));
                                    }
                                    if (list.getJSONObject(i).has("stage1")) {
                                        obj.setStage1(list.getJSONObject(i).getInt("stage1"));
                                    }
                                    if (list.getJSONObject(i).has("stage2")) {
                                        obj.setStage2(list.getJSONObject(i).getInt("stage2"));
                                    }
                                    sceneTimerInfos.add(obj);
                                }
                                if (sceneTimerAdapter != null) sceneTimerAdapter.notifyDataSetChanged();
                            } catch (JSONException e) {
                                e.printStackTrace();
                                if (sceneTimerAdapter != null) sceneTimerAdapter.notifyDataSetChanged();
                            }
                        } else if(wifiRecvData.contains("stage.timerEdit")){

                        } else if(wifiRecvData.contains("stage.timerDel")){
                            // Reloads the same range as onResume, so the deleted timer drops out
                            // of the rows.
                            CommandUtils.getSceneTimerListWithBegin(0, 100, curHost);
                        } else if(wifiRecvData.contains("stage.timerSet")){

                        }
                    }
                    break;
            }
        }
    };
}
