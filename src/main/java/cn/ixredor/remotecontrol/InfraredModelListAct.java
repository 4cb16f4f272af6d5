/*
 * Shows the kinds of remote devices known to the first host of type "75" as a grid of icon and
 * label cells. onCreate collects those hosts and sends getRemoteList to the first one, and onStart
 * registers FunctionFragmentReceiver. The reply comes back as a WifiSetReceiver broadcast whose
 * hex payload is decoded to JSON. Each recognised node type adds a map entry to list, and a
 * SimpleAdapter over list is bound to the grid. The list field is created in initData after the
 * request is sent; the receiver is registered in onStart, which runs after onCreate.
 */
package cn.ixredor.remotecontrol;

import cn.ixredor.jsb.network.Constant;

import cn.ixredor.jsb.IxredorApplication;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.ixredor.jsb.common.CommConst;
import cn.ixredor.jsb.common.CommandUtils;
import cn.ixredor.jsb.common.StringUtils;
import cn.ixredor.jsb.network.SearchHostInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class InfraredModelListAct extends AppCompatActivity {


    @BindView(R.id.back_icon)
    ImageView backIcon;
    @BindView(R.id.tool_title)
    TextView toolTitle;
    @BindView(R.id.grid_view)
    GridView gridView;
    private FunctionFragmentReceiver receiver;
    /**
     * Host ips are deduplicated with contains, so a host already present by equals is not added
     * twice.
     */
    private ArrayList<SearchHostInfo> infraredList = new ArrayList<>();;
    IxredorApplication application =  IxredorApplication.getInstance();

    @Override
    protected void onStart() {
        super.onStart();
        registReceiver();

    }
    /**
     * Seven actions are registered, but onReceive acts only on WifiSetReceiver; all others are
     * received and ignored.
     */
    public void registReceiver() {
        final IntentFilter filter = new IntentFilter();
        filter.addAction(Constant.PACKAGENAME + ".HostMachineControlerActivity.AllCtrlDeviceReceiver");//主机回的device信息
        filter.addAction(Constant.PACKAGENAME + ".HostMachineControlerActivity.GroupReceiver");//主机回的区信息
        filter.addAction(Constant.PACKAGENAME + ".network.NetFailedReceiver");
        filter.addAction(Constant.PACKAGENAME + ".network.IxredorMusicReceiver.channel");
        filter.addAction(Constant.PACKAGENAME + ".HostMachineControlerActivity.SceneReceiver");//刷新情景
        filter.addAction(Constant.PACKAGENAME + ".WifiSetActivity.WifiSetReceiver");
        filter.addAction(Constant.PACKAGENAME + ".DeviceActivity.ZkHostRefreshReceiver");

        if (receiver == null) {
            receiver = new FunctionFragmentReceiver();
            registerReceiver(receiver, filter);
        }
    }
    /**
     * Each entry in list is one grid cell keyed by "Icon" and "name", the keys that the
     * SimpleAdapter maps to R.id.image and R.id.text.
     */
    SimpleAdapter  simpleAdapter;
    List<Map<String,Object>> list;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_infrared_model_list);
        ButterKnife.bind(this);
        initData();


    }

    public void initData() {
        // 获取所有红外主机

        for (int i = 0; i < application.hostList.size(); i++) {// 添加设备
            SearchHostInfo searchHostInfo = application.hostList.get(i);
            String hostType = searchHostInfo.getHostType();
            if ("75".equalsIgnoreCase(hostType)
                    && !infraredList.contains(searchHostInfo)) {
                infraredList.add(searchHostInfo);
            }
        }
        refreshInfrared();
        list = new ArrayList<>();

    }

    /**
     * The break ends the loop after its first pass, so only infraredList's first host is queried;
     * an empty list sends nothing.
     */
    public void refreshInfrared() {
        if(infraredList.size()>0){
            for( int i=0;i<infraredList.size();i++){
                SearchHostInfo host = infraredList.get(i);
                //获取所有的Devices（只查询第一台主机）
                CommandUtils.getRemoteList(20,1,"00",
                        host.getHostIp(),CommConst.SERVER_PORT,host);
                break;
            }
        }
    }

    private class FunctionFragmentReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();

            if ((Constant.PACKAGENAME + ".WifiSetActivity.WifiSetReceiver").equals(action)) {
                JSONObject jsonObj;
                Bundle bundle = intent.getExtras();
                String wifiApList = bundle.getString("wifiApList");
                String Ip = bundle.getString("Ip");
                jsonObj = new JSONObject();
                try {
                    jsonObj.put("wifiApList", wifiApList);
                    jsonObj.put("Ip", Ip);
                    if (bundle.containsKey("uuid")) {
                        jsonObj.put("uuid", bundle.getString("uuid"));
                    }
                    String wifiRecvData = jsonObj.getString("wifiApList");
                    // Strips the first 8 and last 2 characters before hex decoding, as
                    // DirListActivity does; for example, a 20-character value keeps indexes 8 to
                    // 17.
                    byte[] byteArrays = StringUtils.hexStringToByte(wifiRecvData.substring(8,wifiRecvData.length()-2).toUpperCase());
                    wifiRecvData = new String(byteArrays, "UTF-8");
                    Log.e("wifiRecvData",wifiRecvData);
                    JSONObject jsonObject = new JSONObject(wifiRecvData);
                    // optJSONObject and optJSONArray return null when a key is missing, so a reply
                    // without arg or nodeList ends in an exception caught below.
                    JSONArray nodelist = jsonObject.optJSONObject("arg").optJSONArray("nodeList");
                    for (int i = 0; i < nodelist.length(); i++) {
                        // Only types 49152, 8192, 0 and 24576 add a cell, each with its own label
                        // and icon; other types add nothing, and repeated types add repeated
                        // cells.
                        if (nodelist.getJSONObject(i).optInt("type") == 49152) {
                            Map<String,Object> map = new HashMap<>();
                            map.put("name","空调");
                            map.put("Icon",R.drawable.ai_air);
                            list.add(map);

                        }
                        if (nodelist.getJSONObject(i).optInt("type") == 8192) {
                            Map<String,Object> map = new HashMap<>();
                            map.put("name","电视");
                            map.put("Icon",R.drawable.ai_tv);
                            list.add(map);

                        }

                        if (nodelist.getJSONObject(i).optInt("type") == 0) {
                            Map<String,Object> map = new HashMap<>();
                            map.put("name","自定义");
                            map.put("Icon",R.drawable.ai_diy);
                            list.add(map);

                        }


                        if (nodelist.getJSONObject(i).optInt("type") == 24576) {
                            Map<String,Object> map = new HashMap<>();
                            map.put("name","DVD");
                            map.put("Icon",R.drawable.ai_dvd);
                            list.add(map);
                        }

                        // A new SimpleAdapter over list is built and set inside the loop, after
                        // each node, so the grid ends up showing every cell added by the last
                        // pass.
                        simpleAdapter = new SimpleAdapter(InfraredModelListAct.this,list,R.layout.iinfrared_tem
                                ,new String[]{"Icon","name"},new int[]{R.id.image,R.id.text});
                        gridView.setAdapter(simpleAdapter);


                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
    }

    @OnClick(R.id.back_icon)
    public void onViewClicked() {
        this.finish();
    }

    @Override
    protected void onDestroy() {
        // The receiver exists only if onStart ran, so unregistering is guarded.
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
        super.onDestroy();
    }
}
