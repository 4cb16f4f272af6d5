/*
 * Shows a pull-to-refresh list of songs from a networked player host and starts playback of a
 * tapped song. onCreate reads the host, album and address from the launching intent, registers a
 * broadcast receiver, then asks CommandUtils for the first directory page. Replies arrive as
 * WIFI_SET_RECEIVER broadcasts: the receiver wraps them in JSON and posts them to mHandler, which
 * decodes the hex payload and fills musicList, the list the adapter shows. Pulling down
 * re-requests from index 0, and loading more requests from the current list size until total is
 * reached. A song tap and several close broadcasts finish the activity.
 */
package cn.ixredor.jsb;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.ixredor.jsb.activity.HomeActivity;
import cn.ixredor.jsb.common.CommConst;
import cn.ixredor.jsb.common.CommandUtils;
import cn.ixredor.jsb.common.NewSongsListAdapter;
import cn.ixredor.jsb.common.StringUtils;
import cn.ixredor.jsb.conn.URLConnectionwrapper;
import cn.ixredor.jsb.json.News;
import cn.ixredor.jsb.json.NewsList;
import cn.ixredor.jsb.network.Constant;
import cn.ixredor.jsb.network.Music;
import cn.ixredor.jsb.network.MusicZoneInfo;
import cn.ixredor.jsb.network.SearchHostInfo;
import cn.ixredor.jsb.network.IxredorEngine;
import cn.ixredor.jsb.pulltorefresh.library.PullToRefreshBase;
import cn.ixredor.jsb.pulltorefresh.library.PullToRefreshListView;
import cn.ixredor.jsb.util.musiczone.MusicUtils;
import cn.ixredor.jsb.weight.BaseActivity;

import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewSongsListActivity extends BaseActivity implements View.OnClickListener {
    private PullToRefreshListView pullListView;
    private NewSongsListAdapter adapter;
    private TextView titlTextView;
    private ImageView leftBtn;
    private ImageView rightBtn;
    private RelativeLayout bottomPlayView;
    private String hostIp;
    /**
     * Backing list shared by reference with the adapter, so each change here needs
     * notifyDataSetChanged before the view reflects it.
     */
    private ArrayList<Music> musicList = new ArrayList<Music>();
    private static final int ACTION_CHANGE_SRC = 1;

    private static final int ACTION_SONG_PLAY_UPDATE_UI = 11;

    private static final int ACTION_WIFI_APLIST = 4;

    private static final int ACTION_SONG_PLAY = 20;

    private static final int ACTION_CLOSE_MUSICZONE = 21;
    private DirListReceiver receiver;
    private String titleName;
    private SearchHostInfo curHost;

    /**
     * Port passed with hostIp to every CommandUtils request; nothing in this class changes it
     * after construction.
     */
    private int hostPort = CommConst.SERVER_PORT;

    private String path = "";
    private String parentName;

    private int albumId = 1;

    /**
     * Directory node type sent with each listing request; getHostType sets it to 2 again whenever
     * the intent carries a "type" key, so it stays 2.
     */
    private int type = 2;
    /**
     * Overwritten by the "begin" value of each directory reply; a reply with begin 0 is what
     * clears the list before refilling it.
     */
    private int begin = 0;
    private int size = 10;
    /**
     * pageNum and pageSize are used only to build listUrl when a song is tapped under the news
     * parent.
     */
    private int pageNum = 1;
    private int pageSize = 20;
    private String address;
    /**
     * Total node count reported by the host; load-more stops asking once musicList holds this many
     * entries.
     */
    private int total;
    /**
     * Ip of the host that sent the latest WIFI_SET_RECEIVER reply, kept so the receiver and the
     * handler can carry it across the message.
     */
    private String backIp;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 设置显示内容View
        setContentView(R.layout.new_songs_list);
        // initView must run before getHostType, because getHostType writes the title into
        // titlTextView.
        initView();
        // The receiver is registered before the first request is sent so the host's reply
        // broadcast cannot arrive before anything is listening for it.
        initReceive();
        getHostType();
        dialogShow("");
        // Opens the gate in mHandler: directory replies are ignored while isEnd is -1, its initial
        // value.
        isEnd = 0;
        // The first page starts at index 0, so its reply clears and refills musicList.
        CommandUtils.getDirNodeList(hostIp, hostPort, address, albumId, path,
                type, 0, 16, 5, curHost);
    }

    private ProgressDialog mDialog;

    /**
     * The reference is cleared only when the dialog was showing; a dialog that exists but is not
     * shown keeps its reference.
     */
    public void cancelDialog() {
        if (mDialog != null) {
            if (mDialog.isShowing()) {
                mDialog.dismiss();
                mDialog = null;
            }
        }
    }

    /**
     * Creates a new dialog on every call and replaces mDialog, so cancelDialog can only reach the
     * most recent one.
     */
    public void dialogShow(String content) {
        mDialog = new ProgressDialog(NewSongsListActivity.this);
        mDialog.setMessage(content);
        mDialog.show();
    }
    private void initView() {
        // 界面头部View显示内容
        bottomPlayView = (RelativeLayout) findViewById(R.id.comm_head_layout);
        titlTextView = (TextView) findViewById(R.id.common_header_title);
        leftBtn = (ImageView) findViewById(R.id.left_btn);
        rightBtn = (ImageView) findViewById(R.id.right_btn);
        rightBtn.setVisibility(View.INVISIBLE);
        leftBtn.setOnClickListener(NewSongsListActivity.this);

        pullListView = (PullToRefreshListView) findViewById(R.id.newsongs_listview);
        adapter = new NewSongsListAdapter(this, musicList);
        pullListView.getRefreshableView().setAdapter(adapter);

        // Starts playback of the tapped row, then closes this screen and asks for the player
        // screen via broadcasts.
        pullListView.getRefreshableView().setOnItemClickListener(
                new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        // Uses the row id as an index into musicList, so ids must line up with
                        // list positions.
                        Music music = musicList.get((int) id);
                        // Songs under the "news" parent are played as cloud items; every other
                        // parent is played as an album track by numeric id.
                        if (getString(R.string.news).equals(parentName)) {
                            Intent mIntent = new Intent();
                            Bundle b = new Bundle();
                            b.putString("MusicId", music.getId());
                            b.putString("MusicName", music.getMusicName());
                            b.putString("MusicPath", music.getPath());
                            if (music.getPic() != null) {
                                b.putString("MusicPic", music.getPic());
                            }
                            mIntent.putExtras(b);
                            mIntent.setAction("cn.ixredor.musicplayer.PlayActivity.PlayCloudReceiver");
                            sendBroadcast(mIntent);
                            // Stays empty if building the JSON fails, and the empty string is then
                            // still passed to selectCloudSong.
                            String playCloudListJSon = "";
                            try {
                                JSONObject playCloudObj = new JSONObject();

                                playCloudObj.put("musicUrl", music.getPath());
                                playCloudObj.put("musicId", music.musicId);
                                if (music.getPic() != null) {
                                    playCloudObj.put("picUrl", music.getPic());
                                }
                                playCloudObj.put("musicName", music.getMusicName());
                                playCloudObj.put("musicIndex", (int) id);
                                // Example: tapping the fourth of 20 rows gives musicIndex 3 and
                                // totalCount 20.
                                playCloudObj.put("totalCount", musicList.size());
                                playCloudListJSon = playCloudObj.toString();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            listUrl = URLConnectionwrapper.getNewsCategory(NewSongsListActivity.this, String.valueOf(id),
                                    String.valueOf(pageNum), String.valueOf(pageSize));

                            // Hosts that use the JSON protocol get a search-play command keyed by
                            // music.id; other hosts get the cloud payload and listUrl.
                            if(MusicUtils.userJsonProtocol(curHost)){
                                CommandUtils.playSearchMusicMsg(hostIp, hostPort, Integer.parseInt(music.id), 0, 5, address, curHost);
                            }else{
                                CommandUtils.selectCloudSong((int) id, listUrl, playCloudListJSon, curHost);
                            }


                        } else {
                            int songId = Integer.valueOf(music.getId());
                            CommandUtils.playMusicMsg(hostIp, hostPort,
                                    songId, albumId, 5, address, curHost);
                        }
                        // Both broadcasts are sent before finish(); this activity's own receiver
                        // also handles CLOSE_RECEIVER by finishing.
                        Intent intent = new Intent();
                        intent.setAction(Constant.CLOSE_RECEIVER);
                        sendBroadcast(intent);
                        Intent moveIntent = new Intent();
                        moveIntent.setAction(Constant.MOVETO_PLAYMUSICACTIVITY_RECEIVER);
                        sendBroadcast(moveIntent);
                        finish();
                    }
                });

        // Pull-down restarts from index 0. The spinner is stopped at once, without waiting for the
        // reply, which mHandler handles when it arrives.
        pullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getDirList(0);
                pullListView.onRefreshComplete();
            }
        });

        // Example: with 16 songs loaded and total 40, this requests from index 16; the reply's
        // non-zero begin makes the handler append instead of clear.
        pullListView.setOnLoadMoreListener(new PullToRefreshBase.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                if(musicList.size()<total){
                    getDirList(musicList.size());
                }else{
                    Toast.makeText(NewSongsListActivity.this,getString(R.string.no_more_data), Toast.LENGTH_SHORT)
                            .show();
                }
                pullListView.onRefreshComplete();
                if(adapter != null){
                    adapter.notifyDataSetChanged();
                }
            }
        });

    }

    /**
     * 截获back键的操作
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = false;
        // Only the first back-key event is consumed; repeats from a held key fall through to the
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            goBack();
            ret = true;
        } else {
            ret = super.onKeyDown(keyCode, event);
        }

        return ret;
    }

    private void goBack() {
        finish();
    }
    /**
     * Copies the launch extras into the request parameters; each key is optional and keeps the
     * field's earlier value when absent.
     */
    private void getHostType() {
        Bundle b = getIntent().getExtras();
        if (b != null) {
            if (b.containsKey("id")) {
                albumId = b.getInt("id");
            }
            if (b.containsKey("hostIp")) {
                hostIp = b.getString("hostIp");
            }
            if (b.containsKey("host")) {
                curHost = b.getParcelable("host");
            }
            if (b.containsKey("type")) {
                type =2;
            }
            if (b.containsKey("address")) {
                address = b.getString("address");
            }
            if(b.containsKey("parentName")){
                parentName = b.getString("parentName");
            }
            if(b.containsKey("name")){
                titleName = b.getString("name");
            }
            // Runs only when extras exist; if the "name" key is missing, titleName stays null and
            // the title is set to null.
            titlTextView.setText(titleName);
        }
    }

    @Override
    protected void onDestroy() {
        // Dismisses any progress dialog before teardown so the window it belongs to is not left
        // with a showing dialog.
        cancelDialog();
        super.onDestroy();
        // Matches the single registration made in initReceive; receiver is non-null only after
        // that call.
        if (this.receiver != null) {
            unregisterReceiver(receiver);
        }
    }
    @SuppressWarnings("unused")
    private class DirListReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (Constant.NET_FAILED_RECEIVER.equals(action)) {
                // Sets the shared IxredorEngine.close flag before returning to HomeActivity.
                IxredorEngine.close = true;
                Intent intent2 = new Intent(
                        NewSongsListActivity.this,
                        HomeActivity.class);
                startActivity(intent2);
                finish();
            } else if (Constant.WIFI_SET_RECEIVER.equals(action)) {
                String wifiRecvData = null;
                Bundle bundle = intent.getExtras();
                // Only replies whose "Ip" extra equals hostIp are accepted, so replies from other
                // hosts do not change this list; hostIp must be non-null here.
                if (bundle != null && bundle.containsKey("Ip")
                        && hostIp.equals(bundle.getString("Ip"))) {
                    if (bundle != null && bundle.containsKey("wifiApList")) {
                        wifiRecvData = bundle.getString("wifiApList");
                        if (bundle.containsKey("Ip")) {
                            backIp = bundle.getString("Ip");
                        }
                        try {
                            // Repackages the raw payload with its sender Ip and uuid as one JSON
                            // string, because a Message carries it in a single obj field.
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("msg", wifiRecvData);
                            if (backIp != null) {
                                jsonObject.put("Ip", backIp);
                            }
                            if (bundle.containsKey("uuid")) {
                                jsonObject.put("uuid", bundle.getString("uuid"));
                            }
                            wifiRecvData = jsonObject.toString();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        Message msg = mHandler
                                .obtainMessage(ACTION_WIFI_APLIST);
                        msg.obj = wifiRecvData;
                        mHandler.sendMessage(msg);
                    }
                }
            } else if (Constant.SPECIAL_CLOSE_RECEIVER
                    .equals(action)) {
                // This and the music-zone close both finish through mHandler, so the finish runs
                // on the main thread.
                Message msg = mHandler.obtainMessage(ACTION_CHANGE_SRC);
                mHandler.sendMessage(msg);
            } else if (Constant.CLOSE_RECEIVER.equals(action)) {
                NewSongsListActivity.this.finish();
            } else if (Constant.MUSIC_PLAY_CLOSED_RECEIVER
                    .equals(action)) {
                Bundle bundle = intent.getExtras();
                IxredorApplication application = IxredorApplication
                        .getInstance();
                // The music zone is matched on the application-wide host and channel, compared
                // with the closed zone's channel id as a decimal string.
                int address = application.address;
                if (bundle != null && bundle.containsKey("info")) {
                    MusicZoneInfo info = (MusicZoneInfo) bundle
                            .getParcelable("info");
                    // Throws NullPointerException if the "info" extra is present but null, or if
                    // either IP is null.
                    if (info.getHostIP().equals(application.hostIp)
                            && info.getChannelId().equals(
                            String.valueOf(address))) {
                        Message msg = mHandler
                                .obtainMessage(ACTION_CLOSE_MUSICZONE);
                        mHandler.sendMessage(msg);
                    }
                }

            }
        }
    }

    /**
     * Sends the same request as onCreate but from the given offset; the reply is handled
     * asynchronously in mHandler.
     */
    private void getDirList(int begin){
        isEnd = 0;
        CommandUtils.getDirNodeList(hostIp, hostPort, address, albumId, path, type, begin, 16, 5 , curHost);
    }
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {

                // Unwraps the JSON from the receiver, strips the wrapper from the hex string,
                // turns it into bytes, decodes UTF-8, and parses the result only if it is a
                // directory list reply.
                case ACTION_WIFI_APLIST: {
                    String wifiRecvData = (String) msg.obj;
                    try {
                        JSONObject json = new JSONObject(wifiRecvData);
                        // The checks test the raw string for "Ip" and "msg" before reading those
                        // keys, so a missing key does not throw; a null string fails earlier when
                        // the JSONObject is built.
                        if (wifiRecvData != null
                                && wifiRecvData.contains("Ip")) {
                            backIp = json.getString("Ip");
                        }
                        if (wifiRecvData.contains("msg")) {
                            // strip the wrapper around the hex payload
                            wifiRecvData = json.getString("msg");
                            // Example: a 20-character msg keeps characters 8 through 17, 10
                            // characters in all, before upper-casing.
                            wifiRecvData = wifiRecvData.substring(8,
                                    wifiRecvData.length() - 2);
                            wifiRecvData = wifiRecvData.toUpperCase();
                        }
                    } catch (JSONException e2) {
                        e2.printStackTrace();
                    }

                    // Runs even if the JSON parsing failed, in which case the still-wrapped string
                    // is what is converted.
                    byte[] data = StringUtils
                            .hexStringToByte(wifiRecvData);

                    try {
                        wifiRecvData = new String(data, "UTF-8");
                    } catch (UnsupportedEncodingException e1) {
                        e1.printStackTrace();
                    }
                    // Replies for other commands pass through this case without changing the list.
                    if (wifiRecvData != null && wifiRecvData.contains("list.dirNodeList") && (isEnd != -1)) {
                        try {

                            // The loading dialog from onCreate is dismissed on the first matching
                            // reply.
                            cancelDialog();
                            if (pullListView != null)
                                pullListView.onRefreshComplete();

                            JSONObject jsonObject = new JSONObject(
                                    wifiRecvData);
                            Log.e("MusicListActivity","333wifiRecvData:   "+wifiRecvData);

                            total = jsonObject.getJSONObject("arg").getInt("total");

                            // optInt gives 0 when "begin" is missing, so such a reply is treated
                            // as a first page and clears the list.
                            begin = jsonObject.getJSONObject("arg").optInt("begin");

                            if(begin == 0){
                                musicList.clear();
                            }
                            JSONArray nodeList = jsonObject.getJSONObject("arg").getJSONArray("nodeList");
                            for(int i = 0;i<nodeList.length();i++){
                                JSONObject jo = nodeList.getJSONObject(i);
                                Music info = new Music();
                                // Each field is copied only if present, so a node without "name"
                                // or "id" still adds a Music entry with that field left unset.
                                if(jo.has("id")){
                                    info.setId(jo.getString("id"));
                                }
                                if(jo.has("name")){
                                    info.setMusicName(jo.getString("name"));
                                }
                                if(jo.has("type")){
                                    info.setType(jo.getInt("type"));
                                }
                                if(jo.has("artist")){
                                    info.setSinger(jo.getString("artist"));
                                }
                                if(jo.has("album")){
                                    info.setAlbum(jo.getString("album"));
                                }
                                musicList.add(info);
                            }

                            if (adapter != null)
                                adapter.notifyDataSetChanged();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                    }

                    break;
                }
                case ACTION_CHANGE_SRC: {
                    finish();
                    break;
                }

                case ACTION_CLOSE_MUSICZONE:
                    finish();
                    break;

                default:
                    break;
            }

        }
    };

    /**
     * Set on each news-song tap and passed to selectCloudSong with the tapped index.
     */
    private String listUrl;
    /**
     * Turns a Gson-parsed NewsList into Music entries appended to musicList; a null result, a null
     * list or an empty list returns without changes.
     */
    private void parseNewsJsonData(String jsonData) {
        Gson gs = new Gson();
        NewsList result = gs.fromJson(jsonData, NewsList.class);
        if (result == null) {
            Log.e("ItemFragment2",
                    "onRequestOk(), but randomList result from JSON is null");
            return;
        }

        List<News> showNewsList = result.newsList;
        if (showNewsList == null) {
            return;
        }

        int len = showNewsList.size();
        if (len == 0) {
            return;
        }

        for ( int i = 0; i < len; ++i ) {
            News aNews = showNewsList.get(i);
            String fileUrl = aNews.fileUrl;
            // An entry with an empty fileUrl is removed from showNewsList, and len and i are both
            // decremented so the next entry, now shifted into slot i, is not skipped. Example:
            // with len 3 and slot 1 empty, the loop goes on at i 1 with len 2.
            if (fileUrl != null && fileUrl.length() == 0) {
                showNewsList.remove(i);
                --len;
                --i;
                continue;
            }

            Music music = new Music();
            music.setId(String.valueOf(aNews.id));
            music.setMusicName(aNews.title);
            // Entries whose fileUrl is null are kept in showNewsList but are not added to
            // musicList.
            if (fileUrl != null && fileUrl.length() != 0) {
                music.setPath(fileUrl);
                musicList.add(music);
            }
        }
        if(adapter != null){
            adapter.notifyDataSetChanged();
        }
    }


    private void noBackData() {
        Toast.makeText(this, R.string.no_src, Toast.LENGTH_SHORT).show();

    }
    /**
     * The null guard makes repeated calls register at most one receiver, which onDestroy then
     * unregisters.
     */
    private void initReceive() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Constant.NET_FAILED_RECEIVER);
        filter.addAction(Constant.WIFI_SET_RECEIVER);
        filter.addAction(Constant.MUSIC_PLAY_CLOSED_RECEIVER);
        filter.addAction(Constant.CLOSE_RECEIVER);
        filter.addAction(Constant.SPECIAL_CLOSE_RECEIVER);
        filter.addAction(Constant.MUSIC_PLAY_RECEIVER);
        if (this.receiver == null) {
            this.receiver = new DirListReceiver();
            registerReceiver(receiver, filter);
        }
    }
    /**
     * Gate for directory replies in mHandler: -1 until getDirList or onCreate sets it to 0 before
     * sending a request.
     */
    private int isEnd = -1;
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_btn:
                goBack();
                break;
        }
    }
}
