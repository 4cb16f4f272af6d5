/*
 * Browses one directory level of a music host's media tree and returns the track the user picks to
 * whatever started it. Directory pages are requested through CommandUtils. Replies arrive as
 * WIFI_SET_RECEIVER broadcasts, which CategoryReceiver filters by host IP or uuid, wraps in JSON
 * and posts to mHandler. mHandler unwraps the hex payload and either appends nodes to musicList or
 * handles a media-info reply. Tapping a folder starts another instance of this activity for that
 * node, tapping a track requests its media info, and the chosen name and id travel back up the
 * chain of instances with result code 1. The isEnd and isChanged flags decide which replies may
 * touch the list.
 */
package cn.ixredor.jsb.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.ixredor.jsb.R;
import cn.ixredor.jsb.IxredorApplication;
import cn.ixredor.jsb.common.CommConst;
import cn.ixredor.jsb.common.CommandUtils;
import cn.ixredor.jsb.common.DirMusicAdapter;
import cn.ixredor.jsb.common.StringUtils;
import cn.ixredor.jsb.json.QNode;
import cn.ixredor.jsb.network.Constant;
import cn.ixredor.jsb.network.MusicZoneInfo;
import cn.ixredor.jsb.network.SearchHostInfo;
import cn.ixredor.jsb.network.IxredorEngine;
import cn.ixredor.jsb.pulltorefresh.library.PullToRefreshBase;
import cn.ixredor.jsb.pulltorefresh.library.PullToRefreshListView;
import cn.ixredor.jsb.weight.BaseActivity2;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TimerMusicDirectoryActivity extends BaseActivity2 implements View.OnClickListener {


    /**
     * Message codes for mHandler; ACTION_CHANGE_SRC and ACTION_CLOSE_MUSICZONE both only finish
     * the screen with the slide animation.
     */
    private static final int ACTION_CHANGE_SRC = 1;
    private static final int ACTION_WIFI_APLIST = 4;
    private static final int ACTION_CLOSE_MUSICZONE = 21;
    private static final String TAG = TimerMusicDirectoryActivity.class.getSimpleName();

    /**
     * 标题栏
     */
    private TextView titlTextView;
    private ImageView leftBtn, rightBtn;

    /**
     * 列表
     */
    private PullToRefreshListView refreshListView;
    private DirMusicAdapter musicAdapter;

    /**
     * 构造参数
     */
    private String hostIp;
    /**
     * Connection and browse parameters are read from the launching extras in initData and passed
     * unchanged to a child instance when a folder is opened.
     */
    private String backIp;
    private int hostPort = CommConst.SERVER_PORT;
    private String address;
    private String path = "", name;
    private int id = 0;
    /**
     * Starts at 1, but initData sets it to 2 whenever the intent carries extras; it is sent as the
     * node type with every directory request.
     */
    private int type = 1;
    private int backChannelId;

    /**
     * Node count from the last directory reply; load-more compares musicList.size() against it,
     * and it stays 0 until the first reply.
     */
    private int total;
    private int begin = 0;
    private int size = 10;
    private int source = 0;//区分来源

    /**
     * Backing list shared with DirMusicAdapter: replies append to it, pull-to-refresh clears it,
     * and its size is the offset of the next request.
     */
    private ArrayList<QNode> musicList = new ArrayList<QNode>();

    /**
     * 接受广播
     */
    private CategoryReceiver receiver;

    /**
     * Set to 0 when a request is sent and to -1 in onPause; directory replies that arrive while it
     * is -1 are ignored, so a reply landing while the screen is paused is dropped.
     */
    private int isEnd = -1;

    /**
     * 当前主机
     */
    private SearchHostInfo curHost;

    /**
     * Name of the last tapped track, used as the result name when the media-info reply carries
     * none.
     */
    private String mediaName;
    /**
     * Set by a track tap; a media-info reply closes the screen with a result only when this is
     * set.
     */
    private boolean finish;

    /**
     * While true (after an item tap or onStop, until onRestart), directory-list replies are
     * dropped so they cannot append to this list.
     */
    private boolean isChanged = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.category);
        // Registers the receiver before initData sends the first request, so the reply broadcast
        // already has a receiver.
        initReceive();
        initView();
        initData();
    }

    @Override
    protected void onPause() {
        // Marks any pending reply as unwanted; onResume sends the request again if nothing has
        // been loaded.
        isEnd = -1;
        super.onPause();
    }

    @Override
    protected void onResume() {
        // Asks again for the first page if its reply was dropped while paused.
        if (isEnd == -1 && musicList.isEmpty()) {
            // On first launch initData has already set isEnd to 0, so this does not send a second
            // request.
            getDirNodeList();
        }
        super.onResume();
    }

    /**
     * Each extra is read only if present, so missing keys keep the field defaults. The progress
     * dialog shown here is cancelled when a directory or media-info reply is handled.
     */
    private void initData() {
        Bundle extras = this.getIntent().getExtras();
        if (extras != null) {

            if (extras.containsKey("hostIp")) {
                hostIp = extras.getString("hostIp");
            }
            if (extras.containsKey("address")) {
                address = extras.getString("address");
            }
            if (extras.containsKey("hostPort")) {
                hostPort = extras.getInt("hostPort");
            }
            if (extras.containsKey("id")) {
                id = extras.getInt("id");
            }
            if (extras.containsKey("host")) {
                curHost = extras.getParcelable("host");
            }
            if (extras.containsKey("source")) {
                source = extras.getInt("source", 0);
            }
            type = 2;
            if (extras.containsKey("name")) {
                name = extras.getString("name");
            }
        }
        titlTextView.setText(name);
        dialogShow("");
        getDirNodeList();
    }

    private void initView() {
        titlTextView = (TextView) findViewById(R.id.common_header_title);
        leftBtn = (ImageView) findViewById(R.id.left_btn);
        rightBtn = (ImageView) findViewById(R.id.right_btn);
        rightBtn.setVisibility(View.INVISIBLE);
        leftBtn.setOnClickListener(this);
        refreshListView = (PullToRefreshListView) findViewById(R.id.new_listview);
        musicAdapter = new DirMusicAdapter(this, musicList);
        refreshListView.getRefreshableView().setAdapter(musicAdapter);
        refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Clearing the list makes the next request's offset musicList.size() equal 0.
                // onRefreshComplete runs at once and does not wait for the reply.
                begin = 0;
                musicList.clear();
                getDirNodeList();
                refreshListView.onRefreshComplete();
                if (musicAdapter != null) {
                    musicAdapter.notifyDataSetChanged();
                }
            }
        });
        refreshListView.setOnLoadMoreListener(new PullToRefreshBase.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Example: with total 40 and 32 nodes held, a page is requested at offset 32; with
                // 40 of 40 a "no more data" toast is shown instead. Before the first reply total
                // is 0, so only the toast appears.
                if (musicList.size() < total) {
                    begin += 1;
                    getDirNodeList();
                } else {
                    Toast.makeText(TimerMusicDirectoryActivity.this, getString(R.string.no_more_data), Toast.LENGTH_SHORT).show();
                }
                refreshListView.onRefreshComplete();

                musicAdapter.notifyDataSetChanged();
            }
        });
        refreshListView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Set before either branch, so later directory replies for this list are dropped
                // while a child screen or a media-info request is pending; onRestart clears it
                // when this screen is shown again.
                isChanged = true;
                // A non-zero type is treated as a folder. The child gets the node's id and name
                // plus this screen's connection values and source, and request code 1 routes its
                // result to onActivityResult.
                if (musicList.get((int) id).type != 0) {
                    Intent intent = new Intent(TimerMusicDirectoryActivity.this, TimerMusicDirectoryActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putInt("id", musicList.get((int) id).id);
                    bundle.putInt("type", musicList.get((int) id).type);
                    bundle.putString("name", musicList.get((int) id).name);
                    bundle.putString("address", address);
                    bundle.putString("hostIp", hostIp);
                    bundle.putInt("hostPort", hostPort);
                    bundle.putInt("source", source);
                    bundle.putParcelable("host", curHost);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, 1);
                } else {
                    // Type 0 is a track: its media info is requested, and the finish flag lets the
                    // media-info reply return the result.
                    mediaName = musicList.get((int) id).name;
                    CommandUtils.getMediaMsg(hostIp, hostPort, address, musicList.get((int) id).id, source, curHost);
                    dialogShow("");
                    finish = true;
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == 1) {
            String name = data.getStringExtra("name");
            int id = data.getIntExtra("id", 0);
            Intent intent = new Intent();
            intent.putExtra("name", name);
            intent.putExtra("id", id);
            this.setResult(1, intent);
            this.finish();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        isChanged = true;
    }

    @Override
    protected void onRestart() {
        // Replies are allowed again once this screen is visible again.
        super.onRestart();
        isChanged = false;
    }

    /**
     * Requests the next page of this node, using the current list size as the offset, and marks a
     * reply as expected by setting isEnd to 0.
     */
    private void getDirNodeList() {
        isEnd = 0;
        CommandUtils.getDirNodeList(hostIp, hostPort, address, id, path, type, musicList.size(), 16, source, curHost);
    }

    /**
     * Registers CategoryReceiver once, for the close, network-failure, reply and zone-closed
     * actions; onDestroy unregisters it.
     */
    private void initReceive() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Constant.CLOSE_RECEIVER);
        filter.addAction(Constant.NET_FAILED_RECEIVER);
        filter.addAction(Constant.WIFI_SET_RECEIVER);
        filter.addAction(Constant.MUSIC_PLAY_CLOSED_RECEIVER);
        filter.addAction(Constant.SPECIAL_CLOSE_RECEIVER);
        if (receiver == null) {
            receiver = new CategoryReceiver();
            registerReceiver(receiver, filter);
        }
    }

    private class CategoryReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Each handled branch returns, so at most one branch runs per broadcast.
            String action = intent.getAction();
            if (Constant.NET_FAILED_RECEIVER.equals(action)) {
                // On network failure the engine's close flag is set and HomeActivity is opened;
                // this screen is not finished here.
                IxredorEngine.close = true;
                Intent intentHome = new Intent(TimerMusicDirectoryActivity.this, HomeActivity.class);
                TimerMusicDirectoryActivity.this.startActivity(intentHome);
                overridePendingTransition(R.anim.show_from_left2right, R.anim.dismiss_from_left2right);
                return;

            } else if (Constant.CLOSE_RECEIVER.equals(action)) {
                finish();
                overridePendingTransition(R.anim.show_from_left2right, R.anim.dismiss_from_left2right);
                return;
            } else if (Constant.MUSIC_PLAY_CLOSED_RECEIVER.equals(action)) {
                // Closes only when the closed zone's host IP equals the application's hostIp and
                // its channel id equals the application's address written in decimal; for example,
                // address 3 matches ChannelId "3".
                Bundle extras = intent.getExtras();
                IxredorApplication app = IxredorApplication.getInstance();
                int channelId = app.address;
                if (extras != null) {
                    if (extras.containsKey("info")) {
                        MusicZoneInfo info = (MusicZoneInfo) extras.getParcelable("info");
                        if (info.getHostIP().equals(app.hostIp) && info.getChannelId().equals(String.valueOf(channelId))) {
                            Message msg = mHandler.obtainMessage(ACTION_CLOSE_MUSICZONE);
                            mHandler.sendMessage(msg);
                        }
                    }
                }
                return;
            } else if (Constant.SPECIAL_CLOSE_RECEIVER.equals(action)) {
                finish();
                overridePendingTransition(R.anim.show_from_left2right, R.anim.dismiss_from_left2right);
                return;
            } else if (Constant.WIFI_SET_RECEIVER.equals(action)) {
                Log.i(TAG, "ischanged: " + isChanged);
                Bundle extras = intent.getExtras();
                // A reply is used only if it carries Ip or uuid and either the Ip equals hostIp or
                // the uuid equals the current host's uuid.
                if (extras != null && (extras.containsKey("Ip") || extras.containsKey("uuid")) && (hostIp.equals(extras.getString("Ip")) || TextUtils.equals(curHost.getUuid(), extras.getString("uuid")))) {
                    if (extras != null && extras.containsKey("wifiApList")) {
                        String recvData = extras.getString("wifiApList");
                        if (extras.containsKey("Ip")) {
                            backIp = extras.getString("Ip");
                        }
                        if (extras.containsKey("ChannelId")) {
                            // ChannelId arrives as a hexadecimal string, so "1A" becomes 26.
                            // backIp and backChannelId keep their earlier values when a reply
                            // lacks them.
                            backChannelId = Integer.parseInt(extras.getString("ChannelId"), 16);
                        }
                        // Wraps the raw reply as "msg" together with Ip, ChannelId and uuid. If
                        // building the JSON throws, the raw text is posted unchanged.
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("msg", recvData);
                            if (backIp != null) {
                                jsonObject.put("Ip", backIp);
                            }
                            if (extras.getString("ChannelId") != null) {
                                jsonObject.put("ChannelId", backChannelId);
                            }
                            if (extras.containsKey("uuid")) {
                                jsonObject.put("uuid", extras.getString("uuid"));
                            }
                            recvData = jsonObject.toString();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Parsing continues in mHandler under ACTION_WIFI_APLIST.
                        Message msg = mHandler.obtainMessage(ACTION_WIFI_APLIST);
                        msg.obj = recvData;
                        mHandler.sendMessage(msg);
                    }
                }

                return;
            } else if (Constant.SPECIAL_CLOSE_RECEIVER.equals(action)) {
                Message msg = mHandler.obtainMessage(ACTION_CHANGE_SRC);
                mHandler.sendMessage(msg);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
    }

    @Override
    public void onClick(View v) {
        if (R.id.left_btn == v.getId()) {
            finish();
        }
    }

    /**
     * Linear scan by id: a node whose id is already in musicList is skipped, so overlapping pages
     * or repeated replies add no duplicates.
     */
    private Boolean hasExsit(QNode node) {
        for (int i = 0; i < musicList.size(); i++) {
            if (musicList.get(i).id == node.id) {
                return true;
            }
        }
        return false;
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case ACTION_CHANGE_SRC:
                    finish();
                    overridePendingTransition(R.anim.show_from_left2right, R.anim.dismiss_from_left2right);
                    break;
                case ACTION_CLOSE_MUSICZONE:
                    finish();
                    overridePendingTransition(R.anim.show_from_left2right, R.anim.dismiss_from_left2right);
                    break;
                case ACTION_WIFI_APLIST:
                    // Unwraps the envelope built in CategoryReceiver. Ip and ChannelId refresh
                    // backIp and backChannelId, and msg is cut to the characters from index 8 up
                    // to two before its end and upper-cased before hex decoding.
                    String recvData = (String) msg.obj;
                    Log.e("MusicListActivity", "cate 237 wifiRecvData: " + recvData);
                    try {
                        JSONObject object = new JSONObject(recvData);
                        if (recvData != null && recvData.contains("Ip")) {
                            backIp = object.getString("Ip");
                        }
                        if (recvData != null && recvData.contains("ChannelId")) {
                            backChannelId = object.getInt("ChannelId");
                        }
                        if (recvData.contains("msg")) {
                            recvData = object.getString("msg");
                            recvData = recvData.substring(8, recvData.length() - 2);
                            recvData = recvData.toUpperCase();
                        }

                    } catch (JSONException e) {
                        // If recvData is not JSON, parsing stops here and the unchanged text goes
                        // on to hex decoding.
                        e.printStackTrace();
                    }
                    // Turns the hex text into bytes and reads them as UTF-8; the resulting command
                    // reply is what the checks below test.
                    byte[] bytes = StringUtils.hexStringToByte(recvData);
                    try {
                        recvData = new String(bytes, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    // A directory reply is used only while a request is outstanding (isEnd not -1)
                    // and no tap or onStop has blocked replies (isChanged false).
                    if (recvData != null && recvData.contains("list.dirNodeList") && (isEnd != -1)) {
                        Log.i(TAG, "cate 267 wifiRecvdata: " + recvData);
                        if (isChanged) {
                            return;
                        } else {

                            try {
                                cancelDialog();
                                JSONObject jsonObject = new JSONObject(recvData);
                                // Reads arg.total and arg.nodeList. Each node copies only the
                                // fields that are present and gets this screen's id as parentId
                                // before the duplicate check.
                                JSONArray array = jsonObject.optJSONObject("arg").getJSONArray("nodeList");
                                total = jsonObject.optJSONObject("arg").getInt("total");
                                for (int i = 0; i < array.length(); i++) {
                                    QNode qNode;
                                    JSONObject object1 = array.getJSONObject(i);
                                    Log.i("MusicListActivity", "JSONObject: " + object1);
                                    qNode = new QNode();
                                    if (object1.has("name")) {
                                        qNode.name = object1.getString("name");
                                    }
                                    if (object1.has("type")) {
                                        qNode.type = object1.getInt("type");
                                    }
                                    if (object1.has("picUrl")) {
                                        qNode.picUrl = object1.getString("picUrl");
                                    }
                                    if (object1.has("id")) {
                                        qNode.id = object1.getInt("id");
                                    }
                                    qNode.parentId = id;
                                    if (!hasExsit(qNode)) {
                                        musicList.add(qNode);
                                    }

                                }

                                if (musicAdapter != null) {
                                    musicAdapter.notifyDataSetChanged();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    } else if (recvData != null && recvData.contains("media.info")) {
                        try {
                            // A media.info reply is acted on only after a track tap has set
                            // finish. The url goes into the application's selectMusicUrl, and the
                            // reply's id (0 if absent) and name (mediaName if absent) are returned
                            // as result 1, which a parent instance forwards in onActivityResult.
                            if (finish) {
                                cancelDialog();
                                JSONObject jsonObject = new JSONObject(recvData).getJSONObject("arg");
                                ((IxredorApplication) getApplication()).selectMusicUrl = jsonObject.getString("url");
                                int id = jsonObject.optInt("id", 0);
                                String name = jsonObject.has("name") ? jsonObject.getString("name") : mediaName;
                                Intent intent = new Intent();
                                intent.putExtra("name", name);
                                intent.putExtra("id", id);
                                TimerMusicDirectoryActivity.this.setResult(1, intent);
                                TimerMusicDirectoryActivity.this.finish();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
            }

        }
    };

}
