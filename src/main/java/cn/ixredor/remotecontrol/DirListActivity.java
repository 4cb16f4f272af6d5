/*
 * Shows a grid of directory nodes fetched from a host and keeps it updated from replies that
 * arrive as broadcasts. onCreate builds the grid over the shared musicList and registers
 * DirListReceiver. It then resolves the target host in getHostType, and only after that sends the
 * first getDirNodeList request, so hostIp, address and curHost are set before getDirList uses
 * them. DirListReceiver keeps replies whose Ip matches hostIp, wraps them as JSON and posts them
 * to mHandler. mHandler unwraps the hex payload, decodes it as UTF-8 JSON, and either re-requests
 * on a notify or refills musicList and refreshes the adapter. A network-failure broadcast returns
 * the user to MainActivity.
 */
package cn.ixredor.remotecontrol;

import cn.ixredor.jsb.network.Constant;

import cn.ixredor.jsb.IxredorApplication;
import cn.ixredor.jsb.MusicListActivity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ixredor.jsb.common.CommConst;
import cn.ixredor.jsb.common.CommandUtils;
import cn.ixredor.jsb.common.ProtocolUtils;
import cn.ixredor.remotecontrol.common.QQMusicAdapter;
import cn.ixredor.jsb.common.StringUtils;
import cn.ixredor.jsb.common.Utils;
import cn.ixredor.jsb.network.Music;
import cn.ixredor.jsb.network.MusicZoneInfo;
import cn.ixredor.jsb.network.SearchHostInfo;
import cn.ixredor.jsb.network.IxredorEngine;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DirListActivity extends Activity implements View.OnClickListener {
    private TextView titlTextView;
    private ImageView leftBtn;
    private ImageView rightBtn;

    private IxredorApplication application;
    private String hostIp;
    private String address;
    private MusicZoneInfo curRoom;
    private SearchHostInfo curHost;
    private ArrayList<SearchHostInfo> hostList;
    /**
     * Starts at 0 and is set to 1 only when a notify reply triggers a fresh request; the first
     * request passes 0 directly.
     */
    private int pageNum;
    private String hostType;
    /**
     * Together with backIp, holds the Ip and ChannelId of the latest reply; both the receiver and
     * mHandler overwrite them.
     */
    private int backChannelId;
    private String backIp;
    private String no;

    /**
     * QQMusicAdapter is given this same list instance, so mHandler clears and refills it in place
     * and then calls notifyDataSetChanged instead of assigning a new list.
     */
    private ArrayList<Music> musicList = new ArrayList<Music>();;
    private GridView gridview;
    private QQMusicAdapter gridAdapter;

    /**
     * What codes for mHandler: 4 carries WifiSetReceiver payloads; 1 is posted by the close
     * branch, and mHandler has no case for it, so it falls to default and does nothing.
     */
    private static final int ACTION_CHANGE_SRC = 1;
    private static final int ACTION_WIFI_APLIST = 4;
    private DirListReceiver receiver;

    private class DirListReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ((Constant.PACKAGENAME + ".network.NetFailedReceiver").equals(action)) {
                // The flag is set before leaving so IxredorEngine sees the closed state. This screen
                // then finishes and returns to MainActivity with a left-to-right animation.
                IxredorEngine.close = true;
                Intent intent1 = new Intent(DirListActivity.this, MainActivity.class);
                startActivity(intent1);
                finish();
                overridePendingTransition(R.anim.show_from_left2right, R.anim.dismiss_from_left2right);
            } else if ((Constant.PACKAGENAME + ".WifiSetActivity.WifiSetReceiver").equals(action)) {
                Bundle bundle = intent.getExtras();

                // Replies whose Ip extra differs from this screen's hostIp are dropped, so
                // broadcasts meant for other hosts never reach the handler.
                if ((null != bundle) && bundle.containsKey("Ip") && hostIp.equals(bundle.getString("Ip"))) {
                    if ((null != bundle) && bundle.containsKey("wifiApList")) {
                        String wifiRecvData = bundle.getString("wifiApList");

                        if (bundle.containsKey("Ip")) {
                            backIp = bundle.getString("Ip");
                        }
                        if (bundle.containsKey("ChannelId")) {
                            // The ChannelId extra arrives as a string; Integer.parseInt throws
                            // NumberFormatException if it is not a decimal integer.
                            backChannelId = Integer.parseInt(bundle.getString("ChannelId"));
                        }

                        try {
                            // Packs the raw reply with Ip, ChannelId and uuid into one JSON object
                            // so the handler can read them back from msg.obj. On JSONException the
                            // unwrapped string is sent instead.
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("msg", wifiRecvData);
                            if (backIp != null) {
                                jsonObject.put("Ip", backIp);
                            }
                            if (bundle.getString("ChannelId") != null) {
                                jsonObject.put("ChannelId", backChannelId);
                            }
                            if (bundle.containsKey("uuid")) {
                                jsonObject.put("uuid", bundle.getString("uuid"));
                            }
                            wifiRecvData = jsonObject.toString();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Posting through mHandler moves parsing onto the looper the Handler was
                        // created on, which is the thread that built this activity.
                        Message msg = mHandler.obtainMessage(ACTION_WIFI_APLIST);
                        msg.obj = wifiRecvData;
                        mHandler.sendMessage(msg);
                    }
                }
            } else if ((Constant.PACKAGENAME + ".SpecialDireCtoryActivity.SpecialReceiver.Close")
                    .equals(action)) {
                String hostIp = null;
                Bundle bundle = intent.getExtras();
                if ((null != bundle) && bundle.containsKey("hostIp")) {
                    hostIp = bundle.getString("hostIp");
                }
                Message msg = mHandler.obtainMessage(ACTION_CHANGE_SRC);
                mHandler.sendMessage(msg);
            }
        }
    }

    /**
     * Processes reply payloads posted by DirListReceiver, with what 4 as the only handled code.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case ACTION_WIFI_APLIST:
                    String wifiRecvData = (String) msg.obj;
                    try {
                        // If the receiver could not wrap the data, the string is not JSON, so the
                        // JSONException is caught and the raw string goes on to hex decoding.
                        JSONObject json = new JSONObject(wifiRecvData);
                        if ((wifiRecvData != null) && wifiRecvData.contains("Ip")) {
                            backIp = json.getString("Ip");
                        }
                        if ((wifiRecvData != null) && wifiRecvData.contains("ChannelId")) {
                            backChannelId = json.getInt("ChannelId");
                        }
                        if (wifiRecvData.contains("msg")) {
                            wifiRecvData = json.getString("msg");
                            // Drops the first 8 and last 2 characters and uppercases the rest
                            // before hex decoding; for example, a 30-character msg keeps indexes 8
                            // to 27, which is 20 characters.
                            wifiRecvData = wifiRecvData.substring(8, wifiRecvData.length() - 2)
                                    .toUpperCase();
                        }
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                    byte[] byteArrays = StringUtils.hexStringToByte(wifiRecvData);
                    try {
                        wifiRecvData = new String(byteArrays, "UTF-8");
                    } catch (UnsupportedEncodingException e1) {
                        e1.printStackTrace();
                    }
                    // Only decoded payloads mentioning list.dirNodeList are handled; any other
                    // decoded text is ignored.
                    if ((wifiRecvData != null) && wifiRecvData.contains("list.dirNodeList")) {

                        JSONObject jsonObject;
                        try {
                            jsonObject = new JSONObject(wifiRecvData);
                            // A notify reply carries no nodes. For hosts that pass
                            // Utils.isNewNetHost, it triggers a new request with pageNum 1, and
                            // the break leaves musicList untouched.
                            if (wifiRecvData
                                    .contains("notify")) {
                                if (Utils.isNewNetHost(hostType)) {
                                    pageNum = 1;
                                    CommandUtils.getDirNodeList(hostIp, CommConst.SERVER_PORT, address, 0, "", 2, pageNum, 16, 0, curHost);
                                }
                                break;
                            } else {
                                // A reply without "begin" replaces the grid contents, while a
                                // reply containing "begin" appends its nodes to those already
                                // shown.
                                if (!wifiRecvData.contains("begin")) {
                                    musicList.clear();
                                }
                                // getString and getInt throw when a key is missing, so a node
                                // lacking id, name, type, artist, album or duration aborts the
                                // loop; nodes added before it stay, and notifyDataSetChanged is
                                // skipped.
                                JSONArray nodeList = jsonObject.getJSONObject("arg").getJSONArray("nodeList");
                                for (int i = 0; i < nodeList.length(); i++) {
                                    JSONObject jo = nodeList.getJSONObject(i);
                                    Music info = new Music();
                                    info.setId(jo.getString("id"));
                                    if (jo.getString("name") != null) {

                                        info.setMusicName(jo.getString("name"));
                                    }
                                    info.setType(jo.getInt("type"));
                                    info.setSinger(jo.getString("artist"));
                                    info.setAlbum(jo.getString("album"));
                                    info.setDuration(jo.getInt("duration"));

                                    musicList.add(info);
                                }
                                if (gridAdapter != null) {
                                    gridAdapter.notifyDataSetChanged();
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


    /**
     * The clicked position is not used; every item opens MusicListActivity with no extras.
     */
    private QQMusicAdapter.QQMusicClickListenerBtn itemBtnClick = new QQMusicAdapter.QQMusicClickListenerBtn() {
        @Override
        public void onClick(int position) {
            Intent intent = new Intent(DirListActivity.this, MusicListActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dir_list);

        titlTextView = (TextView) findViewById(R.id.common_header_title);
        leftBtn = (ImageView) findViewById(R.id.left_btn);
        rightBtn = (ImageView) findViewById(R.id.right_btn);

        titlTextView.setText(getString(R.string.main_ixredor_recommand));
        rightBtn.setVisibility(View.INVISIBLE);
        leftBtn.setOnClickListener(this);


        gridview = (GridView) findViewById(R.id.dir_gridview);
        gridAdapter = new QQMusicAdapter(DirListActivity.this,musicList);
        gridAdapter.setOnClickListenerBtn(itemBtnClick);
        gridview.setAdapter(gridAdapter);

        // The receiver is registered before the first request goes out, and getHostType must run
        // before getDirList because the request reads hostIp, address and curHost.
        initReceive();
        getHostType();
        getDirList();

    }

    @Override
    protected void onDestroy() {
        // The receiver is null only if initReceive never ran, so unregistering is skipped in that
        // case.
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
        super.onDestroy();
    }

    /**
     * The host from the intent extras is used unless application.hostList has a host whose number
     * equals application.getNo(). That host then replaces curHost, hostType and hostIp.
     */
    private void getHostType() {
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();

        if ((null != bundle) && bundle.containsKey("musicZoneInfo")) {
            curRoom = (MusicZoneInfo) bundle.getParcelable("musicZoneInfo");
            // The protocol address is derived from the room's model and its channel id string,
            // parsed with Integer.valueOf.
            address = ProtocolUtils.setAddress(curRoom.getModel(), Integer.valueOf(curRoom.getChannelId()));
        }
        if ((null != bundle) && bundle.containsKey("host")) {
            curHost = (SearchHostInfo) bundle.getParcelable("host");
            hostType = curHost.getHostType();
            hostIp = curHost.getHostIp();
        }

        application = (IxredorApplication) this.getApplication();
        hostList = application.hostList;
        no = application.getNo();

        // The first host whose number equals application.getNo() wins, and break stops the search
        // there.
        if ((hostList != null) && (hostList.size() > 0)) {

            for (int i = 0; i < hostList.size(); i++) {
                SearchHostInfo info = hostList.get(i);
                if (info.getNo().equals(no)) {
                    hostType = info.getHostType();
                    curHost = info;
                    hostIp = info.getHostIp();
                    break;
                }
            }
        }
    }

    /**
     * The initial request passes 0 in the position where a notify refresh passes pageNum.
     */
    private void getDirList() {
        CommandUtils.getDirNodeList(hostIp, CommConst.SERVER_PORT, address, 0, "", 2, 0, 16, 0, curHost);
    }


    /**
     * The receiver is created and registered at most once per instance; later calls find it
     * non-null and do nothing.
     */
    private void initReceive() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Constant.PACKAGENAME + ".network.NetFailedReceiver");
        filter.addAction(Constant.PACKAGENAME + ".WifiSetActivity.WifiSetReceiver");
        filter.addAction(Constant.PACKAGENAME + ".MusicZoneActivity.MusicPlayClosedReceiver");
        if (receiver == null) {
            receiver = new DirListReceiver();
            registerReceiver(receiver, filter);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the header's left button is handled, and it simply closes this screen.
        switch (v.getId()) {
            case R.id.left_btn:
                this.finish();
                break;

            default:
                break;
        }
    }


}
