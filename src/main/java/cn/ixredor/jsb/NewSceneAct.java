/*
 * Shows the host's scenes in a grid and sends an open-scene command when a cell is tapped. The
 * host address and scene data come from the application's zkHostInfo. Each resume sends a list
 * request and shows a dialog that a timer closes after 1500 ms. A SCENE_GET_LIST_RECEIVER
 * broadcast makes the handler copy zkHostInfo.sceneInfos into the local list and refresh the grid.
 * The right button opens SceneTimerActivity.
 */
package cn.ixredor.jsb;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import cn.ixredor.jsb.common.SceneGridAdapter;
import cn.ixredor.jsb.mode.DeleteSceneModel;
import cn.ixredor.jsb.mode.GetSceneListModel;
import cn.ixredor.jsb.network.Constant;
import cn.ixredor.jsb.network.SceneInfo;
import cn.ixredor.jsb.network.IxredorSocket;
import cn.ixredor.jsb.network.IxredorTimeTask;
import cn.ixredor.jsb.weight.BaseActivity2;

import java.io.IOException;
import java.net.DatagramSocket;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class NewSceneAct extends BaseActivity2 implements View.OnClickListener{
    private ImageView rightBtn;
    private SceneReceiver receiver;
    private GridView gridView;
    private SceneGridAdapter gridAdapter;
    /**
     * Shared with gridAdapter, so changes here appear after notifyDataSetChanged.
     */
    private ArrayList<SceneInfo> sceneInfos = new ArrayList<SceneInfo>();
    private String ip;
    private int port;

    private IxredorApplication application;
    private DatagramSocket socket;
    private IxredorTimeTask timeTask;
    private Timer timer;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zk_scene);
        application = IxredorApplication.getInstance();
        // With no host info, ip stays null and port stays 0.
        if(application.zkHostInfo!=null){
            ip = application.zkHostInfo.getHostIp();
            port = application.zkHostInfo.getHostPort();
        }
        registReceiver();
        initView();
    }
    private void registReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Constant.SCENE_GET_LIST_RECEIVER);
        // Registered once per instance and unregistered in onDestroy.
        if (receiver==null){
            receiver = new SceneReceiver(this);
            registerReceiver(receiver,filter);
        }
    }
    private class SceneReceiver extends BroadcastReceiver {
        private Context mContext;
        private SceneReceiver(Context mContext){
            this.mContext = mContext;
        }
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if(Constant.SCENE_GET_LIST_RECEIVER.equals(action)){
                // The broadcast carries no data that is read; posting a message moves the copy
                // onto the thread that owns mHandler, which is the one that created the activity.
                Message msg = mHandler.obtainMessage(ACTION_SCENE_LIST);
                msg.obj = "";
                mHandler.sendMessage(msg);
            }
        }
    }
    private final int ACTION_SCENE_LIST = 1;
    private final int DELETE_SCENE_ITEM  = 2;
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch(msg.what){
                case ACTION_SCENE_LIST:
                    // The list is emptied before refilling so repeated broadcasts do not duplicate
                    // scenes.
                    if(sceneInfos.size()>0){
                        sceneInfos.clear();
                    }
                    // If the host has no scenes, the local list is still cleared and the adapter
                    // is notified.
                    if(application.zkHostInfo.sceneInfos.size()>0){
                        for(int i=0;i<application.zkHostInfo.sceneInfos.size();i++){
                            sceneInfos.add(application.zkHostInfo.sceneInfos.get(i));
                        }
                    }
                    if(gridAdapter!=null){
                        gridAdapter.notifyDataSetChanged();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    private void initView() {
        rightBtn = (ImageView) findViewById(R.id.right_btn);
        rightBtn.setOnClickListener(this);
        rightBtn.setImageResource(R.drawable.play_set_timer);
        gridView = (GridView) findViewById(R.id.scene_gridview);
        gridAdapter = new SceneGridAdapter(this,sceneInfos);
        gridView.setAdapter(gridAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The row id l, not the position i, indexes sceneInfos, so this depends on the
                // item ids SceneGridAdapter returns.
                SceneInfo info = sceneInfos.get((int)l);
                OpenSceneMsg(info.getSceneId());
            }
        });
    }
    @Override
    public void onResume(){
        super.onResume();
        // The list is requested again on every resume, including the first after onCreate.
        sendGetSceneListMsg();
    }
    @Override
    public void onDestroy(){
        // Cancelling stops a pending dialog dismissal from running after the screen is gone.
        if(timer!=null){
            timer.cancel();
        }
        if(receiver!=null){
            unregisterReceiver(receiver);
        }
        super.onDestroy();
    }
    private void sendGetSceneListMsg(){
        // Any earlier timer is cancelled first, so only the newest request has a pending
        // dismissal.
        if(timer!=null){
            timer.cancel();
        }
        timer = new Timer();
        // The dialog is closed 1500 ms later whether or not a reply has arrived. The closing runs
        // on the Timer's own thread.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                cancelDialog();
            }
        },1500);
        dialogShow("");
        GetSceneListModel model = new GetSceneListModel("00");

        // The same socket instance is taken from IxredorSocket each time, and each send builds a
        // new IxredorTimeTask that replaces the timeTask field.
        socket = IxredorSocket.getInstance().getSocket();
        try {
            timeTask = new IxredorTimeTask(socket,ip,port,null);
            timeTask.sendMessage(model.getTranMessage(),application.zkHostInfo);
        } catch (IOException e) {
            // A failed send is only printed; the timer still closes the dialog.
            e.printStackTrace();
        }
    }

    private void OpenSceneMsg(String currentSceneId ){
        // The command for the chosen scene id is built with DeleteSceneModel and sent the same way
        // as the list request, but without a dialog or timer.
        DeleteSceneModel model = new DeleteSceneModel("00",currentSceneId,"02");

        socket = IxredorSocket.getInstance().getSocket();
        try {
            timeTask = new IxredorTimeTask(socket,ip,port,null);
            timeTask.sendMessage(model.getTranMessage(),application.zkHostInfo);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    SceneGridAdapter.SceneClickListenerBtn itemBtnClick = new SceneGridAdapter.SceneClickListenerBtn() {
        @Override
        public void onClick(int position) {
            SceneInfo info = sceneInfos.get(position);
            OpenSceneMsg(info.getSceneId());
        }
    };
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.right_btn:
                // Starts the timer screen with no extras.
                Intent intent = new Intent(this, SceneTimerActivity.class);

                startActivity(intent);
                break;
            default:
                break;
        }

    }


}
