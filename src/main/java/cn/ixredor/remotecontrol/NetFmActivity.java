/*
 * Browses one directory of a remote host as a paged list of tracks and folders. onResume asks the
 * host, through CommandUtils.getDirNodeList, for the first 16 nodes of the directory in the "id"
 * extra, and pulling to load more asks for the next 16 starting at the current list size.
 * NetSpecialDireReceiver wraps each directory reply broadcast from this host in JSON and posts it
 * to mHandler, which decodes the hex payload, parses the nodes and fills musicList behind
 * musicAdapter. Tapping a type 0 node asks the host to play it and closes the screen, while a type
 * 1 node opens another NetFmActivity on that folder. Other broadcasts close the screen, and a
 * network failure returns to HomeActivity.
 */
package cn.ixredor.remotecontrol;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.ixredor.remotecontrol.activity.HomeActivity;
import cn.ixredor.remotecontrol.common.CommConst;
import cn.ixredor.remotecontrol.common.CommandUtils;
import cn.ixredor.remotecontrol.common.MusicAdapter;
import cn.ixredor.remotecontrol.common.MusicEntryReceiver;
import cn.ixredor.remotecontrol.common.StringUtils;
import cn.ixredor.remotecontrol.network.Constant;
import cn.ixredor.remotecontrol.network.Music;
import cn.ixredor.remotecontrol.network.MusicZoneInfo;
import cn.ixredor.remotecontrol.network.SearchHostInfo;
import cn.ixredor.remotecontrol.network.SpecialInfo;
import cn.ixredor.remotecontrol.network.IxredorEngine;
import cn.ixredor.remotecontrol.pulltorefresh.library.PullToRefreshBase;
import cn.ixredor.remotecontrol.pulltorefresh.library.PullToRefreshListView;
import cn.ixredor.remotecontrol.weight.BaseActivity2;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NetFmActivity extends BaseActivity2 implements View.OnClickListener {

    /**
     * Created and registered once in initReceiver and unregistered in onDestroy. It handles the
     * close, network-failure, music-zone-closed and directory-reply broadcasts.
     */
    private NetSpecialDireReceiver receiver;
    private TextView titleView;
    private ImageView leftBtn;
    private ImageView rightBtn;
    private IxredorApplication application;
    private ArrayList<SpecialInfo> musicZoneInfos = new ArrayList<SpecialInfo>();
    /**
     * initView replaces this default with the "hostPort" extra, which Bundle.getInt reads as 0
     * when the extra is absent.
     */
    private int hostPort = CommConst.SERVER_PORT;
    private String hostIp, currentSpecialName, cloudType, setAddress;
    private SearchHostInfo curHost;
    protected static final String TAG = "NetSpecialSongsActivity";
    private static final boolean DEBUG = true;
    /**
     * id is the directory node that is requested from the host. total is the node count from the
     * last accepted reply, and load-more compares it with musicList.size() to tell whether more
     * pages remain.
     */
    private int id, total = 0;
    private static final int ACTION_CLOSE_MUSICZONE = 21;
    /**
     * Passed as the request action to getDirNodeList and also used as the mHandler message code
     * for the reply that the receiver posts.
     */
    private static final int ACTION_WIFI_APLIST = 0x3;
    private MusicEntryReceiver musicEntryReceiver;
    private PullToRefreshListView specialListView;
    private MusicAdapter musicAdapter;
    private ArrayList<Music> musicList = new ArrayList<Music>();
    private Timer timer;
    /**
     * True between onResume and onPause. mHandler still decodes replies that arrive while this is
     * false, but it adds nothing from them to the list.
     */
    private boolean isResume;
    /**
     * Set when onResume requests offset 0 again, so the next reply replaces the list instead of
     * adding to the nodes already shown.
     */
    private boolean reloadFirstPage;
    private static final int NET_ERROR = 0x64;
    /**
     * Ip of the last matching reply. Both the receiver and mHandler write it, and the receiver
     * copies it into the JSON it posts.
     */
    private String backIp = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.net_special);
        // Receivers are registered before initView. onResume needs cloudType, hostIp and the other
        // extras that initView reads, and it runs after onCreate returns.
        initReceiver();
        initView();
    }

    private void initReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Constant.SPECIAL_CLOSE_RECEIVER);
        filter.addAction(Constant.NET_FAILED_RECEIVER);
        filter.addAction(Constant.WIFI_SET_RECEIVER);
        filter.addAction(Constant.MUSIC_PLAY_CLOSED_RECEIVER);

        // The null checks register each receiver only once, which matches the single unregister
        // for each one in onDestroy.
        if (receiver == null) {
            receiver = new NetSpecialDireReceiver();
            registerReceiver(receiver, filter);
        }

        IntentFilter entryFilter = new IntentFilter();
        entryFilter.addAction(Constant.FINISH_ACTIVITY_RECEIVER);

        if (musicEntryReceiver == null) {
            // This receiver is given the activity and mHandler, so its work reaches the same
            // handler that fills the list.
            musicEntryReceiver = new MusicEntryReceiver(this, mHandler);
            registerReceiver(musicEntryReceiver, entryFilter);
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consuming the back key routes it through goBack, so the slide-out animation plays
        // instead of the default transition.
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        isResume = true;
        // Only loads when cloudType equals the type string that this class puts into the intents
        // it starts for folders. Any other type shows an empty list.
        if (cloudType.equals("网络电台")) {
            // Safety timeout: the loading dialog is closed after 3000 ms even if no reply arrives.
            // onPause cancels the timer so the task cannot fire after leaving.
            timer = new Timer();
            timer.schedule(new TimerTask() {

                @Override
                public void run() {
                    cancelDialog();

                }
            }, 3000);
            dialogShow(getResources().getString(R.string.loading));
            // Must be set before the request goes out, so that the reply to this offset-0 request
            // clears nodes left from a previous visit.
            reloadFirstPage = true;
            // Offset 0 and a page size of 16. Load-more sends the same request with the offset
            // moved to musicList.size().
            CommandUtils.getDirNodeList(hostIp, hostPort,
                    setAddress, id, "",
                    2/* 文件夹 */, 0, 16, ACTION_WIFI_APLIST, curHost);// 获取云相簿详细信息
        }
        // When the application's status flag is set, it refreshes the host search and this screen
        // finishes, even though a list request may already have been sent above.
        if (IxredorApplication.status) {
            application.getSearchHost();
            finish();
        }
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        isResume = false;
        // Nulling the field lets onResume create a fresh Timer. A cancelled Timer cannot schedule
        // again.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    @Override
    protected void onDestroy() {
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
        if (musicEntryReceiver != null) {
            unregisterReceiver(musicEntryReceiver);
        }
        super.onDestroy();
    }

    private void initView() {
        Intent intent = this.getIntent();
        // getExtras() must not be null; the activity expects to be started with these extras.
        cloudType = intent.getExtras().getString("cloudAlbumType");
        setAddress = intent.getExtras().getString("address");
        Log.i("NetSpecialSongsActivity", "173 setaddress: " + setAddress);
        hostIp = intent.getExtras().getString("hostIp");
        hostPort = intent.getExtras().getInt("hostPort");
        curHost = intent.getExtras().getParcelable("host");
        // Defaults to 0 when the extra is missing, which is also what a child opened from a folder
        // gets if its id was not numeric.
        id = intent.getExtras().getInt("id", 0);
        currentSpecialName = intent.getExtras().getString("currentSpecialName");
        application = (IxredorApplication) getApplication();
        leftBtn = (ImageView) findViewById(R.id.left_btn);
        rightBtn = (ImageView) findViewById(R.id.right_btn);
        titleView = (TextView) findViewById(R.id.common_header_title);
        if (currentSpecialName != null) {
            titleView.setText(currentSpecialName);
        }

        specialListView = (PullToRefreshListView) findViewById(R.id.special_listview);

        rightBtn.setVisibility(View.GONE);
        leftBtn.setOnClickListener(this);

        musicAdapter = new MusicAdapter(this, musicList, 1);

        // musicList is set when the field is declared and is never reassigned, so this branch
        // always runs.
        if (musicList != null) {

            specialListView.getRefreshableView().setAdapter(musicAdapter);
            specialListView.getRefreshableView()
                    .setOnItemClickListener(new AdapterView.OnItemClickListener() {

                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // The row id, not the position, indexes musicList, so this depends on
                            // MusicAdapter's item ids matching list indexes.
                            Music music = musicList.get((int) id);
                            // Type 0 is a playable track and type 1 a folder. Nodes of any other
                            // type do nothing when tapped.
                            if (music.getType() == 0) {
                                // 播放音乐
                                CommandUtils.playMusicMsg(hostIp, hostPort, Integer.parseInt(music.id),
                                        0, 3, setAddress, curHost);
                                // The broadcast asks for the play screen, and this activity then
                                // closes with the slide-out animation.
                                Intent intent = new Intent();
                                intent.setAction(Constant.MOVETO_PLAYMUSICACTIVITY_RECEIVER);
                                sendBroadcast(intent);
                                finish();
                                overridePendingTransition(R.anim.show_from_left2right,
                                        R.anim.dismiss_from_left2right);
                            } else if (music.getType() == 1) {
                                // The child screen gets the same host, address and port, plus the
                                // folder's name as its title and the folder's id as the node to
                                // list.
                                Intent intent = new Intent(NetFmActivity.this,
                                        NetFmActivity.class);
                                intent.putExtra("currentSpecialName", music.getMusicName());
                                intent.putExtra("cloudAlbumType", "网络电台");
                                intent.putExtra("address", setAddress);
                                intent.putExtra("hostIp", hostIp);
                                intent.putExtra("hostPort", hostPort);
                                intent.putExtra("host", curHost);
                                try {
                                    // If the id text is not an integer, the extra is skipped and
                                    // the child lists node 0.
                                    intent.putExtra("id", Integer.parseInt(music.getId()));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                startActivity(intent);
                            }

                        }
                    });

            specialListView.setOnLoadMoreListener(new PullToRefreshBase.OnLoadMoreListener() {

                @Override
                public void onLoadMore() {
                    // The refresh state is reset first, so the footer clears even when no further
                    // page is requested.
                    specialListView.onRefreshComplete();
                    // Example: total 40 with 16 held sends a request for offset 16, count 16. With
                    // 40 of 40 held, nothing is sent.
                    if (total > musicList.size()) {
                        CommandUtils.getDirNodeList(hostIp, hostPort,
                                setAddress, id, "",
                                2/* 文件夹 */, musicList.size(), 16, ACTION_WIFI_APLIST, curHost);// 获取云相簿详细信息
                    }
                }
            });
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_btn:
                goBack();
                break;
        }
    }

    /**
     * Shared by the back key and the left header button, so both leave with the same animation.
     */
    private void goBack() {
        finish();
        overridePendingTransition(R.anim.show_from_left2right,
                R.anim.dismiss_from_left2right);
    }

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case NET_ERROR: {
                    Toast.makeText(NetFmActivity.this, getResources().getString(R.string.thehostlost),
                            Toast.LENGTH_LONG).show();
                }
                    break;
                default:
                    break;
            }
        }
    };

    private class NetSpecialDireReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context mcontext, Intent intent) {
            String action = intent.getAction();
            // The context passed in is cast to Activity, which holds because the receiver is
            // registered on this activity.
            if (Constant.SPECIAL_CLOSE_RECEIVER.equals(action)) {
                ((Activity) mcontext).finish();
                NetFmActivity.this.overridePendingTransition(R.anim.show_from_left2right,
                        R.anim.dismiss_from_left2right);

            } else if (Constant.NET_FAILED_RECEIVER.equals(action)) {
                // Marks the engine closed, queues the host-lost toast, and returns to HomeActivity
                // before this screen finishes.
                IxredorEngine.close = true;
                Message msg = handler.obtainMessage(NET_ERROR);
                handler.sendMessage(msg);
                Intent intent2 = new Intent(NetFmActivity.this, HomeActivity.class);
                startActivity(intent2);
                finish();
                overridePendingTransition(R.anim.show_from_left2right,
                        R.anim.dismiss_from_left2right);
            } else if (Constant.MUSIC_PLAY_CLOSED_RECEIVER.equals(action)) {
                Bundle bundle = intent.getExtras();
                IxredorApplication application = IxredorApplication.getInstance();
                int address = application.address;
                if (bundle != null && bundle.containsKey("info")) {
                    MusicZoneInfo info = bundle
                            .getParcelable("info");
                    // Closes only when the closed zone's host IP and channel match the
                    // application's current host and address, so closing some other zone leaves
                    // this screen open.
                    if (info.getHostIP().equals(application.hostIp) &&
                            info.getChannelId().equals(String.valueOf(address))) {
                        Message msg = mHandler.obtainMessage(ACTION_CLOSE_MUSICZONE);
                        mHandler.sendMessage(msg);
                    }
                }
            } else if (Constant.WIFI_SET_RECEIVER.equals(action)) {
                Bundle bundle = intent.getExtras();
                // Only replies from this screen's host are taken. A reply without a "wifiApList"
                // extra is dropped.
                if (bundle != null && hostIp.equals(bundle.getString("Ip"))) {
                    if (!bundle.containsKey("wifiApList")) {
                        return;
                    }
                    String wifiApList = bundle.getString("wifiApList");
                    if (bundle.containsKey("Ip")) {
                        backIp = bundle.getString("Ip");
                    }
                    try {
                        // Repacks the payload with its Ip and optional uuid as JSON, which
                        // mHandler parses back. If building the JSON fails, the raw list string is
                        // posted instead.
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("msg", wifiApList);
                        if (backIp != null) {
                            jsonObject.put("Ip", backIp);
                        }
                        if (bundle.containsKey("uuid")) {
                            jsonObject.put("uuid", bundle.getString("uuid"));
                        }
                        wifiApList = jsonObject.toString();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    Message msg = mHandler.obtainMessage(ACTION_WIFI_APLIST);
                    msg.obj = wifiApList;
                    mHandler.sendMessage(msg);

                }

            }

        }
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case ACTION_WIFI_APLIST:
                    // Steps: parse the wrapper JSON, take "msg", trim it and upper-case it, turn
                    // the hex text into bytes, then read those bytes as UTF-8 JSON text.
                    String wifiRecvData = (String) msg.obj;
                    try {
                        JSONObject json = new JSONObject(
                                wifiRecvData);
                        // These "Ip" and "msg" checks are text searches on the whole wrapper, not
                        // JSON key lookups.
                        if (wifiRecvData != null
                                && wifiRecvData.contains("Ip")) {
                            backIp = json.getString("Ip");
                        }
                        if (wifiRecvData.contains("msg")) {
                            wifiRecvData = json
                                    .getString("msg");
                            // The first 8 and the last 2 characters are dropped before hex
                            // decoding. Upper-casing gives hexStringToByte a single letter case.
                            wifiRecvData = wifiRecvData.substring(8,
                                    wifiRecvData.length() - 2)
                                    .toUpperCase();

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // If the wrapper failed to parse, the string as received is hex-decoded
                    // anyway.
                    byte[] byteArrays = StringUtils
                            .hexStringToByte(wifiRecvData);
                    try {
                        wifiRecvData = new String(byteArrays, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    // While paused, a decoded reply is dropped, and the loading dialog stays open
                    // until the timer or a later reply closes it.
                    if (isResume) {
                        if (wifiRecvData != null
                                && wifiRecvData
                                        .contains("list.dirNodeList")) {
                            try {
                                // The dialog closes for any directory-list reply, including one
                                // whose source is not 3 and so adds nothing.
                                cancelDialog();
                                JSONObject jsonObject = new JSONObject(
                                        wifiRecvData);
                                Log.e("MusicListActivity", "333wifiRecvData:   " + wifiRecvData);
                                JSONArray nodeList = jsonObject.getJSONObject("arg").getJSONArray("nodeList");
                                // Only replies with source 3 update total and the list.
                                if (jsonObject.getJSONObject("arg").getInt("source") == 3) {

                                    total = jsonObject.getJSONObject("arg").getInt("total");
                                    // A reply that comes in when the list already holds every node
                                    // starts the list over, as does the reply to the first-page
                                    // request sent again from onResume. Example: with total 20 and
                                    // 20 held, the next reply clears the list and then adds its
                                    // nodes.
                                    if (reloadFirstPage || musicList.size() >= total) {
                                        musicList.clear();
                                        reloadFirstPage = false;
                                    }
                                    for (int i = 0; i < nodeList.length(); i++) {
                                        JSONObject jo = nodeList.getJSONObject(i);

                                        Music info = new Music();
                                        if (jo.has("id")) {
                                            // optInt gives 2 when the "id" value cannot be read as
                                            // an int. A node without an "id" key keeps Music's
                                            // default id.
                                            info.setId(String.valueOf(jo.optInt("id", 0x2)));
                                        }
                                        if (jo.has("name")) {
                                            info.setMusicName(jo.getString("name"));
                                        }
                                        if (jo.has("type")) {
                                            info.setType(jo.getInt("type"));
                                        }
                                        if (jo.has("artist")) {
                                            info.setSinger(jo.getString("artist"));
                                        }
                                        if (jo.has("album")) {
                                            info.setAlbum(jo.getString("album"));
                                        }
                                        // Nodes are added in reply order, so pages line up in the
                                        // order their replies arrive.
                                        musicList.add(info);
                                    }

                                    // Refreshing the adapter is what shows the new nodes.
                                    // musicList is changed in place, and the adapter was built on
                                    // it in initView.
                                    if (musicAdapter != null) {
                                        musicAdapter.notifyDataSetChanged();
                                    }
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    break;

                case ACTION_CLOSE_MUSICZONE: {
                    // Same exit as the other close paths: finish with the slide-out animation.
                    finish();
                    overridePendingTransition(R.anim.show_from_left2right,
                            R.anim.dismiss_from_left2right);
                }

                default:
                    break;
            }

        }
    };
}
