/*
 * Shows the function groups of the selected host as swipeable tabs, lets the user switch host
 * through a spinner, and reacts to two app broadcasts. On creation it builds spinner labels from
 * application.zkHostList, sorts application.hostList into infraredList and cameraList by host
 * type, and calls initViewPager to create one FunctionItemFragment per group of
 * application.zkHostInfo. Picking a host or tapping the right button sends a device-list request
 * over the shared IxredorSocket. A group broadcast later reaches mHandler, which rebuilds the
 * pager, while a roll broadcast plays a doorbell sound and may open CameraActivity3. The selected
 * host is kept in the application object, so other screens see the same choice.
 */
package cn.ixredor.remotecontrol;

import cn.ixredor.jsb.network.Constant;

import cn.ixredor.jsb.CameraActivity3;
import cn.ixredor.jsb.IxredorApplication;

import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;

import cn.ixredor.jsb.fragment.FunctionItemFragment;
import cn.ixredor.jsb.mode.GetDeviceListModel;
import cn.ixredor.jsb.network.GroupInfo;
import cn.ixredor.jsb.network.SearchHostInfo;
import cn.ixredor.jsb.network.IxredorSocket;
import cn.ixredor.jsb.network.IxredorTimeTask;
import cn.ixredor.jsb.zk.FunctionTapPageFragmentAdapter;

import com.flyco.tablayout.SlidingTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.DatagramSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own click listener for the refresh button and its own selection listener for
 * the host spinner.
 */
public class NewFunctionActivity extends AppCompatActivity implements View.OnClickListener,
        AdapterView.OnItemSelectedListener{

    private ImageView rightBtn;
    private SlidingTabLayout indicator;
    private ViewPager viewPager;
    private FunctionTapPageFragmentAdapter adapter;
    /**
     * Tab fragments in pager order. onTabSelect casts entry i and fills it from groupInfos entry
     * i, so both lists must stay in the same order.
     */
    private List<Fragment> newsChannelList = new ArrayList<Fragment>();
    /**
     * Hosts of type "75" and "76" from application.hostList, without duplicates. initViewPager
     * uses their first entries as a fallback host when no zk host is selected.
     */
    private ArrayList<SearchHostInfo> infraredList = new ArrayList<>();
    private ArrayList<SearchHostInfo> cameraList = new ArrayList<>();
    private ProgressDialog mDialog;
    private IxredorApplication application;
    private FunctionFragmentReceiver receiver;
    /**
     * Stays -1 until the spinner first selects a host, then becomes 1 or 0 depending on whether
     * the IP changed. mHandler only checks that it is not -1.
     */
    private int isChangeHost = -1;
    private Timer timer1;
    /**
     * These two codes are the only message types mHandler handles.
     */
    private static final int ROLL_ACK = 0x68;
    /**
     * Target address of every device-list request. Both fields stay null and 0 until a host is
     * known.
     */
    private String ip;
    private int port;
    private MediaPlayer mediaPlayer;
    private DatagramSocket socket;
    /**
     * Created again for each request on the shared socket.
     */
    private IxredorTimeTask timeTask;
    private Spinner spinner;
    private ArrayAdapter<String> arrAdapter;
    /**
     * Spinner labels whose index matches application.zkHostList. onItemSelected relies on this to
     * map a position back to a host.
     */
    private List<String> zkHostNameList = new ArrayList<String>();
    private final int ACTION_DEVICES_LIST = 0x08;

    /**
     * This runs on every start, but registReceiver registers only when no receiver exists yet, so
     * the receiver is registered once per activity instance.
     */
    @Override
    protected void onStart() {
        super.onStart();
        registReceiver();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zk_function);
        rightBtn = (ImageView) findViewById(R.id.right_btn);
        rightBtn.setOnClickListener(this);

        viewPager = (ViewPager) findViewById(R.id.vpNewsList);
        indicator = (SlidingTabLayout) findViewById(R.id.recommand_indicator);
        spinner = (Spinner)findViewById(R.id.spinner);

        application = (IxredorApplication) this.getApplication();
        // With no selected host, ip and port keep their defaults until the spinner picks one.
        if(application.zkHostInfo != null){
            ip = application.zkHostInfo.getHostIp();
            port = application.zkHostInfo.getHostPort();
        }
        // Adds one label per host, in list order. A host with an empty name gets the fixed label
        // "Ixredor_" and no IP, so several unnamed hosts look alike in the spinner.
        if(application.zkHostList.size()>0){
            zkHostNameList.clear();
            for(int i = 0;i<application.zkHostList.size();i++){
                SearchHostInfo host =  application.zkHostList.get(i);
                if(host.getHostName().length()<1){
                    zkHostNameList.add("Ixredor_");
                }else{
                    zkHostNameList.add(host.getHostName()+"_"+host.getHostIp());
                }
            }
        }
        arrAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, zkHostNameList);
        // 设置数据源的下拉样式
        arrAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

		/*
		 * 将adapter 添加到spinner中
		 */
        spinner.setAdapter(arrAdapter);
        spinner.setOnItemSelectedListener(this);

        infraredList.clear();
        cameraList.clear();
        for (int i = 0; i < application.hostList.size(); i++) {
            SearchHostInfo searchHostInfo = application.hostList.get(i);
            String hostType = searchHostInfo.getHostType();
            // The contains checks keep a host that appears twice in hostList from being listed
            // twice, judged by SearchHostInfo equality.
            if ("75".equalsIgnoreCase(hostType) && !infraredList.contains(searchHostInfo)) {
                infraredList.add(searchHostInfo);
            }
            if ("76".equalsIgnoreCase(hostType) && !cameraList.contains(searchHostInfo)) {
                cameraList.add(searchHostInfo);
            }
        }
        initData();
        if(newsChannelList.size() > 0){
            newsChannelList.clear();
        }
        initViewPager();

    }

    /**
     * Both actions are built from Constant.PACKAGENAME, and onReceive compares against the same
     * strings, so the two must match.
     */
    private void registReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Constant.PACKAGENAME + ".HostMachineControlerActivity.GroupReceiver");
        filter.addAction(Constant.PACKAGENAME + ".DeviceActivity.RollReceiver");
        if (receiver == null) {
            receiver = new FunctionFragmentReceiver();
            registerReceiver(receiver, filter);
        }
    }

    /**
     * ArrayAdapter reports the position as the id, so id indexes zkHostList. The size check drops
     * selections that fall outside a shorter host list.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if(application.zkHostList.size()>(int)id) {
            application.zkHostInfo = application.zkHostList.get((int) id);
            // The new IP is compared with the previous ip before ip is overwritten. Moving from
            // host A to host B gives 1, and picking A again gives 0.
            if (!application.zkHostInfo.getHostIp().equalsIgnoreCase(ip)) {
                isChangeHost = 1;
            }else{
                isChangeHost = 0;
            }
            if(application.zkHostInfo != null) {
                ip = application.zkHostInfo.getHostIp();
                port = application.zkHostInfo.getHostPort();
            }
            // This only sends the request. The tabs are rebuilt when a group broadcast reaches
            // mHandler.
            sendGetDeviceListMsg(ip,port);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Turns each broadcast into an mHandler message, so the work runs on the looper that mHandler
     * was created on.
     */
    private class FunctionFragmentReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ((Constant.PACKAGENAME + ".HostMachineControlerActivity.GroupReceiver").equals(action)) {
                Message msg = mHandler.obtainMessage(ACTION_DEVICES_LIST);
                // The handler ignores obj for this message, so the empty string only fills the
                // field.
                msg.obj = "";
                mHandler.sendMessage(msg);
            } else  if((Constant.PACKAGENAME + ".DeviceActivity.RollReceiver").equals(action)){
                final Bundle bundle = intent.getExtras();
                String hostIp = bundle.getString("hostIp");
                String msgStr = bundle.getString("msg");
                // Packs the host IP and message into one JSON string so the handler receives a
                // single String in msg.obj.
                JSONObject jsonObj = new JSONObject();
                try {
                    jsonObj.put("ip",hostIp);
                    jsonObj.put("msg",msgStr);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                String jsonStr = jsonObj.toString();
                Message msg =  mHandler.obtainMessage(ROLL_ACK);
                msg.obj = jsonStr;
                mHandler.sendMessage(msg);
            }
        }
    }

    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case ROLL_ACK :
                    String jsonStr = (String)msg.obj;
                    SearchHostInfo tempHost = null;
                    try {
                        // The "msg" value is read but not used. A missing key throws and skips the
                        // host lookup.
                        JSONObject obj = new JSONObject(jsonStr);
                        String tempIp = obj.getString("ip");
                        obj.getString("msg");
                        // Picks the first host in hostList whose IP matches, ignoring case.
                        for(SearchHostInfo host : application.hostList){
                            if(host.getHostIp().equalsIgnoreCase(tempIp)){
                                tempHost = host;
                                break;
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // Only the first ring creates the player. Later rings replay it from the
                    // start unless it is still playing.
                    if(mediaPlayer == null) {
                        mediaPlayer = MediaPlayer.create(NewFunctionActivity.this, R.raw.doorbell);
                        mediaPlayer.start(); // no need to call prepare(); create() does that for you
                        mediaPlayer.setVolume(1.0f, 1.0f);
                    } else if (!mediaPlayer.isPlaying()) {
                        mediaPlayer.seekTo(0);
                        mediaPlayer.start();
                    }
                    // Checks only the top task's top activity. When a camera screen is already in
                    // front, repeated rings do not open another one.
                    if(tempHost!=null){
                        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
                        ActivityManager.RunningTaskInfo cinfo = am.getRunningTasks(1).get(0);
                        ComponentName component = cinfo.topActivity;
                        if(!component.getClassName().contains("CameraActivity3")){
                            Intent intent2 = new Intent(NewFunctionActivity.this,CameraActivity3.class);
                            intent2.putExtra("host",tempHost);
                            startActivity(intent2);
                        }
                    }
                    break;
                // Rebuilds only after the spinner has chosen a host. The flag is reset to 0, which
                // still passes the check, so later group broadcasts rebuild too.
                case ACTION_DEVICES_LIST : {
                    if(isChangeHost!=-1) {
                        isChangeHost = 0;
                        // The list is cleared first because initViewPager appends fragments and
                        // does not replace them.
                        if(newsChannelList.size()>0){
                            newsChannelList.clear();
                        }
                        initViewPager();
                    }
                }
                break;
            }
        }
    };

    /**
     * Copies the selected host's IP into ip. The port is left unchanged.
     */
    private void initData() {
        if(application.zkHostInfo!=null) {
            ip = application.zkHostInfo.getHostIp();
        }
    }

    /**
     * First re-binds zkHostInfo to the zkHostList entry with the same getNo, so the groups come
     * from the current list. An empty list clears the selection and all tabs.
     */
    private void initViewPager() {

        if (application.zkHostInfo != null && application.zkHostList.size()>0) {
            for (int i = 0; i < application.zkHostList.size(); i++) {
                if (application.zkHostInfo.getNo().equalsIgnoreCase(application.zkHostList.get(i).getNo())) {
                    application.zkHostInfo = application.zkHostList.get(i);
                    break;
                }
            }
        }else if(application.zkHostList.size() == 0){
            application.zkHostInfo = null;
            newsChannelList.clear();
        }

        // One tab per group, given the group id and name as arguments.
        if (application.zkHostInfo != null) {
            for (int i = 0; i < application.zkHostInfo.groupInfos.size(); i++) {
                FunctionItemFragment fragment = new FunctionItemFragment();
                Bundle bundle = new Bundle();
                bundle.putString("groupId", application.zkHostInfo.groupInfos.get(i).getGroupId());
                bundle.putString("groupName", application.zkHostInfo.groupInfos.get(i).getGroupName());
                fragment.application = IxredorApplication.getInstance();
                fragment.setArguments(bundle);
                newsChannelList.add(fragment);
            }
        }
        // The fallback runs when there is no zk host at all, or when the zk host has no groups
        // while infrared or camera hosts exist.
        if (application.zkHostInfo == null || (application.zkHostInfo.groupInfos.size() == 0 && (infraredList.size() > 0 || cameraList.size() > 0))) {
            // With no zk host, the first infrared host is chosen, or else the first camera host,
            // and it gets a new empty group list.
            if(application.zkHostInfo == null && (infraredList.size() > 0 || cameraList.size() > 0)){
                if (infraredList.size() > 0) {
                    application.zkHostInfo = infraredList.get(0);
                } else if (cameraList.size() > 0) {
                    application.zkHostInfo = cameraList.get(0);
                }
                application.zkHostInfo.groupInfos = new ArrayList<GroupInfo>();
            }
            // No host of any kind, so the method returns before the adapter is touched and the
            // pager keeps its previous adapter.
            if(application.zkHostInfo == null){
                return;
            }
            GroupInfo groupInfo = new GroupInfo();
            groupInfo.setGroupId("7f");
            groupInfo.setGroupName("其他");
            groupInfo.setChildList(new ArrayList<>());
            // The fallback group is added only when groupInfos is empty, so rebuilds do not repeat
            // it. The fallback tab fragment is still added on every pass.
            if (application.zkHostInfo.groupInfos.size() == 0) {
                application.zkHostInfo.groupInfos.add(groupInfo);
            }
            FunctionItemFragment fragment = new FunctionItemFragment();
            Bundle bundle = new Bundle();
            bundle.putString("groupId", "7f");
            bundle.putString("groupName", "其他");
            fragment.application = IxredorApplication.getInstance();
            fragment.setArguments(bundle);
            newsChannelList.add(fragment);
        }
        // Clears the list from getFragments and drops the old adapter, so a new adapter is always
        // built below.
        if(adapter != null) {
            if (getSupportFragmentManager().getFragments() != null) {
                getSupportFragmentManager().getFragments().clear();
            }
            adapter = null;
        }
        // The field is never null, so this block always runs. The return above ensures zkHostInfo
        // is set here.
        if (newsChannelList != null) {
            if(adapter==null) {
                adapter = new FunctionTapPageFragmentAdapter(getSupportFragmentManager(), newsChannelList,application.zkHostInfo.groupInfos);
            }
            adapter.groupList = application.zkHostInfo.groupInfos;
            adapter.setFragments(newsChannelList);
            viewPager.setAdapter(adapter);
            indicator.setViewPager(viewPager);
            indicator.setVisibility(View.VISIBLE);
            indicator.setOnTabSelectListener(new OnTabSelectListener() {
                @Override
                public void onTabSelect(int position) {
                    // Taps on positions outside groupInfos are ignored. Otherwise the fragment is
                    // refreshed, given the group's id and name, and the adapter is notified.
                    if (application.zkHostInfo.groupInfos.size() > position) {
                        viewPager.setCurrentItem(position);
                        FunctionItemFragment fragment = (FunctionItemFragment) newsChannelList.get(position);
                        Bundle bundle = new Bundle();
                        bundle.putString("groupId", application.zkHostInfo.groupInfos.get(position).getGroupId());
                        bundle.putString("groupName", application.zkHostInfo.groupInfos.get(position).getGroupName());
                        fragment.application = IxredorApplication.getInstance();
                        fragment.refreshInfrared();
                        fragment.refreshCamera();
                        fragment.setArguments(bundle);
                        if(adapter!=null) {
                            adapter.notifyDataSetChanged();
                        }
                    }
                }

                @Override
                public void onTabReselect(int position) {

                }
            });
        }
    }

    /**
     * Releases the doorbell player and unregisters the receiver. The reflective step prints and
     * ignores any exception so that super.onDestroy still runs.
     */
    @Override
    public void onDestroy() {
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
        try {
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.right_btn: {
                // Sends the request, then shows a progress dialog that closes on a timer and does
                // not wait for a reply.
                sendGetDeviceListMsg(ip,port);
                dialogShow1();
            }
            break;

        }
    }

    /**
     * Dismisses the dialog only if it is showing and then drops the reference. Calling it twice is
     * harmless.
     */
    private void cancelDialog() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
            mDialog = null;
        }
    }

    private void dialogShow1() {
        mDialog = new ProgressDialog(NewFunctionActivity.this);
        mDialog.setMessage(NewFunctionActivity.this.getString(R.string.updateing));
        mDialog.show();
        // Each call creates a new Timer, whose task closes the dialog after 2000 ms.
        timer1 = new Timer();

        timer1.schedule(new TimerTask() {

            @Override
            public void run() {

                cancelDialog();
            }
        }, 2 * 1000);
    }

    /**
     * 发送获取设备列表命令
     */
    private void sendGetDeviceListMsg(String ip,int port){
        // Nothing is sent while no host is selected. The packet goes to the given ip and port, and
        // zkHostInfo is passed along with it. An IOException is printed and the request is not
        // retried.
        if(application.zkHostInfo!=null) {
            GetDeviceListModel model = new GetDeviceListModel("00", 0, 500);
            socket = IxredorSocket.getInstance().getSocket();
            try {
                timeTask = new IxredorTimeTask(socket, ip, port, null);
                timeTask.sendMessage(model.getTranMessage(), application.zkHostInfo);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
