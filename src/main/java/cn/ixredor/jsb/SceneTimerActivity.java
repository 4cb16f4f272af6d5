/*
 * Shows and manages the scene timers of the host saved in the application object. onCreate takes
 * that host, binds the list to the shared sceneTimerInfos and registers a receiver, and each
 * onResume asks the host for its timer list. Host replies arrive as broadcasts and are passed
 * through mHandler to the main thread. There the hex payload is decoded to JSON: a timerList reply
 * rebuilds the list and a timerDel reply asks for the list again. Context-menu items, the add
 * button and the per-row toggle send commands or open an editor screen.
 */
package cn.ixredor.jsb;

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

import cn.ixredor.jsb.common.CommandUtils;
import cn.ixredor.jsb.common.SceneTimerAdapter;
import cn.ixredor.jsb.common.StringUtils;
import cn.ixredor.jsb.common.ToastUtils;
import cn.ixredor.jsb.network.Constant;
import cn.ixredor.jsb.network.SceneTimerObject;
import cn.ixredor.jsb.network.SearchHostInfo;
import cn.ixredor.jsb.weight.BaseActivity2;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SceneTimerActivity extends BaseActivity2 implements View.OnClickListener {
    private SceneTimerReceiver receiver;
    private ImageView leftBtn, rightBtn;
    private TextView titleView;
    private PullToRefreshListView timerListView;
    private SceneTimerAdapter sceneTimerAdapter;
    /**
     * The adapter is given this same list object, so it must be cleared and refilled in place,
     * never replaced, or the adapter would keep showing the old list.
     */
    private ArrayList<SceneTimerObject> sceneTimerInfos = new ArrayList<SceneTimerObject>();
    /**
     * Stays -1 until a context-menu item is picked, then holds the adapter index of the pressed
     * row.
     */
    private int currentScenePosition = -1;
    private IxredorApplication application;
    /**
     * Read once in onCreate and may be null; every command path checks it except delete and the
     * row toggle.
     */
    private SearchHostInfo curHost;

    /**
     * Does no parsing; only copies the reply string into a Message so the work happens on
     * mHandler's thread.
     */
    private class SceneTimerReceiver extends BroadcastReceiver {
        private Context mContext;
        private SceneTimerReceiver(Context context){
            mContext = context;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if(Constant.WIFI_SET_RECEIVER.equals(action)){
                // The reply text travels in the "wifiApList" string extra.
                String wifiRecvData = intent.getExtras().getString("wifiApList");
                // mHandler is built with no Looper argument while the activity is being created,
                // so it uses the main looper, and the list and adapter are only touched on the UI
                // thread.
                Message msg = mHandler.obtainMessage(WIFI_SET_ACK);
                msg.obj = wifiRecvData;
                mHandler.sendMessage(msg);
            }
        }

    }
    private final int WIFI_SET_ACK = 1;
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch(msg.what){
                case WIFI_SET_ACK:
                    String wifiRecvData = (String) msg.obj;
                    // A payload needs at least ten characters so the slice below has a start no
                    // greater than its end.
                    if(wifiRecvData != null && wifiRecvData.length()>= 10){
                        // Drops the first eight and last two characters and keeps the middle. For
                        // example, a 14-character reply keeps characters 8 to 11, which are four
                        // hex digits, giving two bytes.
                        wifiRecvData = wifiRecvData.substring(8, wifiRecvData.length()-2).toUpperCase();
                        byte[] byteArrays = StringUtils.hexStringToByte(wifiRecvData);
                        try {
                            // If decoding fails, wifiRecvData still holds the hex text, and none
                            // of the checks below are likely to match it.
                            wifiRecvData = new String(byteArrays,"UTF-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        // Replies are routed by a plain substring test. The first branch that
                        // matches wins, so this order decides what happens to a payload that names
                        // more than one command.
                        if(wifiRecvData != null && wifiRecvData.contains("stage.timerList")){
                            try {
                                // Cleared before parsing. If a later entry fails to parse, the
                                // list keeps only the entries read before the failure.
                                sceneTimerInfos.clear();
                                JSONObject jsonObj = new JSONObject(wifiRecvData);
                                JSONObject argObObject = jsonObj.optJSONObject("arg");
                                // A missing "timerList" array throws JSONException, which leaves
                                // the list empty.
                                JSONArray timerListArray = argObObject.getJSONArray("timerList");
                                for (int i = 0; i < timerListArray.length(); i++) {
                                    SceneTimerObject obj = new SceneTimerObject();
                                    // "id" and "enable" are required. If either is missing, getInt
                                    // throws, the loop ends and the remaining entries are dropped.
                                    obj.setId(timerListArray.getJSONObject(i).getInt("id"));
                                    obj.setEnable(timerListArray.getJSONObject(i).getInt("enable"));
                                    // Each optional key is read only when this entry has it.
                                    if(timerListArray.getJSONObject(i).has("type")){
                                        obj.setType(timerListArray.getJSONObject(i).getInt("type"));
                                    }
                                    if(timerListArray.getJSONObject(i).has("date")){
                                        obj.setDate(timerListArray.getJSONObject(i).getString("date"));
                                    }
                                    if(timerListArray.getJSONObject(i).has("name")){
                                        obj.setName(timerListArray.getJSONObject(i).getString("name"));
                                    }
                                    if(timerListArray.getJSONObject(i).has("time")){
                                        obj.setTime(timerListArray.getJSONObject(i).getString("time"));
                                    }
                                    if(timerListArray.getJSONObject(i).has("timeEnd")){
                                        obj.setTimeEnd(timerListArray.getJSONObject(i).getString("timeEnd"));
                                    }
                                    if(timerListArray.getJSONObject(i).has("circleDay")){
                                        obj.setCircleDay(timerListArray.getJSONObject(i).getInt("circleDay"));
                                    }
                                    if(timerListArray.getJSONObject(i).has("stage1")){
                                        obj.setStage1(timerListArray.getJSONObject(i).getInt("stage1"));
                                    }
                                    if(timerListArray.getJSONObject(i).has("stage2")){
                                        obj.setStage2(timerListArray.getJSONObject(i).getInt("stage2"));
                                    }
                                    sceneTimerInfos.add(obj);
                                }
                                if (sceneTimerAdapter != null) {
                                    sceneTimerAdapter.notifyDataSetChanged();
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                                // The adapter is notified here too, so the view matches the
                                // cleared or partly filled list.
                                if (sceneTimerAdapter != null) {
                                    sceneTimerAdapter.notifyDataSetChanged();
                                }
                            }
                        }else if(wifiRecvData != null && wifiRecvData.contains("stage.timerEdit")){
                        }else if(wifiRecvData != null && wifiRecvData.contains("stage.timerDel")){
                            //重新获取列表
                            CommandUtils.getSceneTimerListWithBegin(0, 100,curHost);
                        }else if(wifiRecvData != null && wifiRecvData.contains("stage.timerInfo")){
                        }else if(wifiRecvData != null && wifiRecvData.contains("stage.timerSet")){
                        }
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The host is captured only at creation; a host chosen later in the application is not
        // seen until the activity is recreated.
        application = (IxredorApplication)getApplication();
        curHost = application.zkHostInfo;
        setContentView(R.layout.scene_timer);
        initView();
        // Registered here and unregistered in onDestroy, so replies are still handled while the
        // screen is paused or hidden.
        registReceiver();
    }

    @Override
    protected void onResume() {
        super.onResume();

        if(curHost != null){
            // Asks again on every resume, so timers added or edited in the editor screens show
            // once the user returns.
            CommandUtils.getSceneTimerListWithBegin(0, 100,curHost);
        }
    }

    private void registReceiver(){
        IntentFilter filter = new IntentFilter();
        filter.addAction(Constant.WIFI_SET_RECEIVER);
        // The null check stops a second registration of the same receiver.
        if(receiver == null){
            receiver = new SceneTimerReceiver(this);
            registerReceiver(receiver, filter);
        }
    }

    private void initView() {
        leftBtn = (ImageView) this.findViewById(R.id.left_btn);
        rightBtn = (ImageView) this.findViewById(R.id.right_btn);
        rightBtn.setImageResource(R.drawable.addbtna);

        titleView = (TextView) this.findViewById(R.id.common_header_title);

        timerListView = (PullToRefreshListView) this.findViewById(R.id.music_zone_list);
        sceneTimerAdapter = new SceneTimerAdapter(this, sceneTimerInfos);
        sceneTimerAdapter.setOnItemButtonClick(onItemButtonClicker);
        // PullToRefreshListView wraps a ListView; the adapter and menu listener go on that inner
        // view.
        timerListView.getRefreshableView().setAdapter(sceneTimerAdapter);
        timerListView.getRefreshableView().setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
            public void onCreateContextMenu(ContextMenu menu, View v,ContextMenu.ContextMenuInfo menuInfo) {
                String title = SceneTimerActivity.this.getResources().getString(R.string.sceneoperate);
                String edit = SceneTimerActivity.this.getResources().getString(R.string.edit);
                String delete = SceneTimerActivity.this.getResources().getString(R.string.delete);
                String cancel = SceneTimerActivity.this.getResources().getString(R.string.cancel);

                menu.setHeaderTitle(title);
                // Item ids 0, 1 and 2 are the values onContextItemSelected switches on.
                menu.add(0, 0, 0, edit);
                menu.add(0, 1, 0, delete);
                menu.add(0, 2, 0, cancel);
            }
        });
        leftBtn.setOnClickListener(this);
        rightBtn.setOnClickListener(this);
        titleView.setText("场景计时器");
    }


    @Override
    public boolean onContextItemSelected(MenuItem item) {
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        // list positions are shifted by one for the pull-to-refresh header
        currentScenePosition = info.position -1;
        // Edit picks the editor by host type "10", while the add button picks it by getSupportTcp.
        // Both editors get the host, isEdit set to 1 and the selected timer.
        if(item.getItemId() == 0){
            if(curHost != null && "10".equalsIgnoreCase(curHost.getHostType())){
                Intent intent = new Intent(SceneTimerActivity.this,NewEditSceneTimerActivity.class);
                intent.putExtra("host", curHost);
                intent.putExtra("isEdit", 1);
                intent.putExtra("SceneTimerObject", sceneTimerInfos.get(currentScenePosition));
                startActivity(intent);
            }else if(curHost != null){
                Intent intent = new Intent(SceneTimerActivity.this,EditSceneTimerActivity.class);
                intent.putExtra("host", curHost);
                intent.putExtra("isEdit", 1);
                intent.putExtra("SceneTimerObject", sceneTimerInfos.get(currentScenePosition));
                startActivity(intent);
            }
        }else if (item.getItemId() == 1){
            // Only the delete command is sent here. The row disappears when the host's timerDel
            // reply triggers a fresh list request.
            SceneTimerObject obj = sceneTimerInfos.get(currentScenePosition);
            CommandUtils.delSceneTimerWithId(obj.getId(), curHost);
        }else if(item.getItemId() == 2){

        }
        // Id 2 (cancel) does nothing, and the menu simply closes.
        return super.onContextItemSelected(item);
    }


    /**
     * The adapter calls this with a row index. Whatever the method name suggests, it toggles that
     * timer's enable flag.
     */
    private SceneTimerAdapter.SceneTimerItemButtonClicker onItemButtonClicker = new SceneTimerAdapter.SceneTimerItemButtonClicker() {
        @Override
        public void openTimePiker(int position) {
            SceneTimerObject obj = sceneTimerInfos.get(position);
            // Only 0 counts as disabled, so any other value, for example 2, is treated as enabled
            // and set to 0.
            if(obj.getEnable() == 0){
                obj.setEnable(1);
                CommandUtils.enableSceneTimerWithId(obj.getId(), 1,curHost);
            }else{
                obj.setEnable(0);
                CommandUtils.enableSceneTimerWithId(obj.getId(), 0,curHost);
            }
            // The local flag is shown at once, without waiting for the host to confirm the change.
            if (sceneTimerAdapter != null) {
                sceneTimerAdapter.notifyDataSetChanged();
            }
        }
    };

    @Override
    public void onDestroy(){
        if(receiver != null){
            unregisterReceiver(receiver);
        }
        // The receiver is unregistered before super.onDestroy, while the context is still fully
        // valid.
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_btn:
                goBack();
                break;
            // Adding opens an editor with isEdit set to 0 and no timer object. Hosts with
            // getSupportTcp equal to 1 get the new editor.
            case R.id.right_btn:
                if(curHost != null){
                    if(curHost.getSupportTcp() ==1){
                        Intent intent = new Intent(SceneTimerActivity.this,NewEditSceneTimerActivity.class);
                        intent.putExtra("host", curHost);
                        intent.putExtra("isEdit", 0);
                        startActivity(intent);
                    }else{
                        Intent intent = new Intent(SceneTimerActivity.this,EditSceneTimerActivity.class);
                        intent.putExtra("host", curHost);
                        intent.putExtra("isEdit", 0);
                        startActivity(intent);
                    }
                }else{
                    // Without a host there is nothing to send to, so only a toast is shown.
                    ToastUtils.showToast("未搜索到主机...");
                }

                break;

            default:
                break;
        }
    }

    private void goBack() {
        this.finish();
        // Called right after finish, so the exit uses the system slide animations instead of the
        // default transition.
        overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
    }
}
