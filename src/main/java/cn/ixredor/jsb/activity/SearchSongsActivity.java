/*
 * Search page that sends keyword queries to a host through CommandUtils and shows the results page
 * by page. A query can start from the search box, a history entry, a type tab or load-more. Each
 * of these sets keyWord, type and begin, then searchSongs sends them with a page size of 10.
 * Replies arrive as broadcasts to SearchSongsReceiver, which wraps matching payloads in JSON and
 * posts them to mHandler; the handler decodes them, retries on errMsg and fills musicList, which
 * the list adapter shares. Tapping a result either opens a cloud directory or asks the host to
 * play it, then broadcasts close and move-to-player actions and finishes.
 */
package cn.ixredor.jsb.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.ixredor.jsb.CloudDirListActivity;
import cn.ixredor.jsb.R;
import cn.ixredor.jsb.IxredorApplication;
import cn.ixredor.jsb.adapter.SearchHistoryAdapter;
import cn.ixredor.jsb.adapter.SearchSongsAdapter;
import cn.ixredor.jsb.common.CommConst;
import cn.ixredor.jsb.common.CommandUtils;
import cn.ixredor.jsb.common.MusicEntryReceiver;
import cn.ixredor.jsb.common.StringUtils;
import cn.ixredor.jsb.common.ToastUtils;
import cn.ixredor.jsb.network.Constant;
import cn.ixredor.jsb.network.Music;
import cn.ixredor.jsb.network.MusicZoneInfo;
import cn.ixredor.jsb.network.SearchHostInfo;
import cn.ixredor.jsb.network.IxredorEngine;
import cn.ixredor.jsb.pulltorefresh.library.PullToRefreshBase;
import cn.ixredor.jsb.pulltorefresh.library.PullToRefreshListView;
import cn.ixredor.jsb.util.SPUtils;
import cn.ixredor.jsb.weight.BaseActivity2;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索页面
 */
public class SearchSongsActivity extends BaseActivity2 implements View.OnClickListener {
    private final String TAG = SearchSongsActivity.class.getSimpleName();
    private static final int ACTION_CHANGE_SRC = 1;
    /**
     * In this class the handler treats messages with this code as search replies that
     * SearchSongsReceiver builds, not as router lists.
     */
    private static final int ACTION_WIFI_APLIST = 4;//wifi路由器列表
    private static final int ACTION_CLOSE_MUSICZONE = 21;//关闭指定音乐分区广播
    private final int ACTION_HOST = 11;
    private final int ACTION_PEAK = 81;
    private String hostIp;
    /**
     * initData replaces this default with the hostPort extra, and Bundle.getInt gives 0 when that
     * extra is absent.
     */
    private int hostPort = CommConst.SERVER_PORT;
    private TextView titleView;
    private IxredorApplication application;
    private String setAddress;//设置页面地址信息
    /**
     * Holds the last host IP seen in a reply and is kept across broadcasts, so a later reply
     * without an Ip key still gets this value in its JSON wrapper.
     */
    private String backIp = null; //返回的Ip地址

    //数据模块
    private int total;//列表记录总数
    /**
     * Handed to SearchSongsAdapter at construction; the code here calls notifyDataSetChanged after
     * each clear or append so the list view matches it.
     */
    private ArrayList<Music> musicList = new ArrayList<Music>();
    /**
     * Set to 0 for a new search and to musicList.size() for load-more, then overwritten by the
     * begin value that each reply carries.
     */
    private int begin = 0;//列表查询的开始位置
    /**
     * Page size sent with every query; for example, a load-more after 20 loaded items sends begin
     * 20 and size 10.
     */
    private int size = 10;//列表查询的数量
    private String keyWord;//搜索关键字
    /**
     * Set from the id field of the latest reply, or 0 when the reply has none, and sent with the
     * chosen music id when playback is requested.
     */
    private int albumId = 0;//歌单ID
    private int errTimes = 0;//搜索出错后的重试次数

    //UI控件
    private EditText mEtSearch;//搜索输入框
    private TextView mTvCancel;//取消按钮
    private RelativeLayout mRlSearchHistory;//搜索历史布局
    private TextView mTvDeleteHistory;//删除历史记录按钮
    private RecyclerView mRvSearchHistory;//搜索历史列表
    private PullToRefreshListView mSpecialListview;//搜索列表
    private SearchSongsAdapter adapter;//搜索列表适配器
    private TextView searchSong;//搜歌曲
    private TextView searchSinger;//搜歌手
    private TextView searchAlbum;//搜索专辑
    private TextView searchSonglist;//搜索歌单
    private LinearLayout llType;//搜索类型布局

    //历史数据
    private SPUtils mSpUtils;
    private List<String> mHistoryList;
    private SearchHistoryAdapter mSearchHistoryAdapter;

    //接收广播
    private SearchSongsReceiver receiver;
    private MusicEntryReceiver musicEntryReceiver;//进入音乐空间广播

    /**
     * Host descriptor from the intent. Its cloud type decides whether the type tabs appear, and it
     * is passed with every command and to CloudDirListActivity, so it must not be null.
     */
    private SearchHostInfo curHost;

    //分类型搜索
    private int type = 0;
    /**
     * Registers both receivers before initData and initView run; the null checks allow one
     * registration per instance, and onDestroy undoes it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_songs);
        mSpUtils = SPUtils.getInstance(this);
        // Actions for SearchSongsReceiver: network failure, page close, search reply (delivered as
        // WIFI_SET_RECEIVER) and a closed music zone.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Constant.NET_FAILED_RECEIVER);
        intentFilter.addAction(Constant.SPECIAL_CLOSE_RECEIVER);
        intentFilter.addAction(Constant.WIFI_SET_RECEIVER);
        intentFilter.addAction(Constant.MUSIC_PLAY_CLOSED_RECEIVER);
        if(receiver == null){
            receiver = new SearchSongsReceiver();
            registerReceiver(receiver, intentFilter);
        }

        //注册音乐分区入口广播
        IntentFilter intentFilter2 = new IntentFilter();
        intentFilter2.addAction(Constant.FINISH_ACTIVITY_RECEIVER);
        if(musicEntryReceiver == null){
            // MusicEntryReceiver is given mHandler so that it can post messages back to this page.
            musicEntryReceiver = new MusicEntryReceiver(this, mHandler);
            registerReceiver(musicEntryReceiver, intentFilter2);
        }

        initData();
        initView();
    }

    /**
     * Unregisters the two receivers set up in onCreate, so that no further broadcasts reach this
     * page after it is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(receiver != null){
            unregisterReceiver(receiver);
        }
        if(musicEntryReceiver != null){
            unregisterReceiver(musicEntryReceiver);
        }
    }

    /**
     * Reads the saved history and the host details the caller put in the intent; getExtras must
     * return a bundle here. initView depends on curHost being set by this method.
     */
    private void initData(){
        mHistoryList = mSpUtils.getHistoryList();
        Intent intent = getIntent();
        setAddress = intent.getExtras().getString("address");
        hostIp = intent.getExtras().getString("hostIp");
        hostPort = intent.getExtras().getInt("hostPort");
        curHost = intent.getExtras().getParcelable("host");
        application = (IxredorApplication) getApplication();
    }

    /**
     * Binds the views and wires the four ways to start a search: keyboard search, history tap,
     * type tab and load-more. The result list starts hidden, and the history stays in view until a
     * reply brings items.
     */
    private void initView(){
        mEtSearch = (EditText) findViewById(R.id.et_search);
        mTvCancel = (TextView) findViewById(R.id.tv_cancel);
        mRlSearchHistory = (RelativeLayout) findViewById(R.id.rl_search_history);
        mTvDeleteHistory = (TextView) findViewById(R.id.tv_delete_history);
        mRvSearchHistory = (RecyclerView) findViewById(R.id.rv_search_history);
        mSpecialListview = (PullToRefreshListView) findViewById(R.id.special_listview);

        mTvDeleteHistory.setOnClickListener(this);
        mTvCancel.setOnClickListener(this);

        mEtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // Only the IME search action is handled, and it returns true so the key is
                // consumed; any other action returns false and is left to the default handling.
                boolean flag = false;
                if(i == EditorInfo.IME_ACTION_SEARCH){
                    flag = true;
                    // Old results are cleared first, so a new keyword never shows the previous
                    // list while the request is loading.
                    if(musicList.size() > 0){
                        musicList.clear();
                        adapter.notifyDataSetChanged();
                    }
                    keyWord = mEtSearch.getText().toString().trim();
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    if (imm.isActive()) {
                        imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                    dialogShow(getResources().getString(R.string.loading));
                    // The keyword is saved before the request goes out, so it appears in the
                    // history even if the search fails.
                    mSpUtils.saveHistory(keyWord);
                    mHistoryList = mSpUtils.getHistoryList();
                    if(mSearchHistoryAdapter != null){
                        mSearchHistoryAdapter.notifyDataSetChanged();
                    }
                    // A new search always starts at offset 0.
                    begin = 0;
                    searchSongs();
                }
                return flag;
            }
        });
        mSearchHistoryAdapter = new SearchHistoryAdapter(this, mHistoryList);
        mRvSearchHistory.setLayoutManager(new LinearLayoutManager(this));
        mRvSearchHistory.setAdapter(mSearchHistoryAdapter);
        mSearchHistoryAdapter.setOnHistoryClickListener(new SearchHistoryAdapter.OnHistoryClickListener() {
            @Override
            public void onHistoryClick(String keyWord) {
                // Reruns a past keyword the same way the search box does, except that no keyboard
                // is hidden, and saves the keyword to the history again.
                if(musicList.size() > 0){
                    musicList.clear();
                    adapter.notifyDataSetChanged();
                }
                SearchSongsActivity.this.keyWord = keyWord;
                begin = 0;
                dialogShow(getResources().getString(R.string.loading));
                mSpUtils.saveHistory(SearchSongsActivity.this.keyWord);
                mHistoryList = mSpUtils.getHistoryList();
                if(mSearchHistoryAdapter != null){
                    mSearchHistoryAdapter.notifyDataSetChanged();
                }
                searchSongs();
            }
        });

        // The result list stays hidden until the handler receives at least one item.
        mSpecialListview.setVisibility(View.GONE);
        adapter = new SearchSongsAdapter(SearchSongsActivity.this, musicList);
        mSpecialListview.getRefreshableView().setAdapter(adapter);

        mSpecialListview.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The wrapped list gives header and footer rows the id -1, and tapping one closes
                // the page. Any other id is used directly as an index into musicList.
                if (id == -1) {
                    finish();
                } else {
                    // The id was stored as a decimal string built from the reply's integer id, so
                    // parsing it gives back the same number.
                    int musicId = Integer.valueOf(musicList.get((int) id).getId()).intValue();
                    // Type 1 entries are directories: they open CloudDirListActivity with the same
                    // host context instead of starting playback.
                    if (musicList.get((int) id).getType() == 1) {
                        //跳转到云目录列表
                        Intent intent = new Intent(SearchSongsActivity.this,CloudDirListActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putLong("id",Integer.parseInt(musicList.get((int) id).getId()));
                        bundle.putInt("type",musicList.get((int) id).type);
                        bundle.putString("name", musicList.get((int) id).getMusicName());
                        bundle.putString("address", setAddress);
                        bundle.putString("hostIp", hostIp);
                        bundle.putParcelable("host", curHost);

                        intent.putExtras(bundle);
                        startActivity(intent);
                        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                        return;
                    }

                    // disabled blocks playback with one message and unplayable == 1 with another.
                    // The -1 that the handler stores for a missing unplayable field lets playback
                    // go ahead.
                    if(musicList.get((int) id).getDisabled()){//判断版权情况

                        ToastUtils.showToast("该歌曲因版权问题，暂时无法播放");

                        return;
                    }else {
                        if (musicList.get((int) id).unplayable == 1){

                            ToastUtils.showToast("版权正在争取中...");

                            return;
                        }
                    }
                    //按此音乐的ID进行歌曲的播放
                    CommandUtils.playSearchMusicMsg(hostIp, hostPort, musicId, albumId, 5, setAddress, curHost);
                    Intent intent = new Intent();
                    intent.setAction(Constant.CLOSE_RECEIVER);
                    sendBroadcast(intent);
                    Intent intent2 = new Intent();
                    intent2.setAction(Constant.MOVETO_PLAYMUSICACTIVITY_RECEIVER);
                    sendBroadcast(intent2);
                    // Removing the runnable before finishing keeps the ACTION_PEAK loop from
                    // posting itself again after the page is gone.
                    mHandler.removeCallbacks(runnable);
                    finish();

                }
            }
        });

        mSpecialListview.setOnLoadMoreListener(new PullToRefreshBase.OnLoadMoreListener() {

            @Override
            public void onLoadMore() {
                // The next page starts after the items already loaded, so with 10 items the
                // request sends begin 10. The refresh indicator is stopped right away rather than
                // when the reply arrives.
                begin = musicList.size();
                searchSongs();
                mSpecialListview.onRefreshComplete();
            }
        });

        searchSong = (TextView)findViewById(R.id.search_song) ;
        searchSinger = (TextView) findViewById(R.id.search_singer);
        searchAlbum = (TextView)findViewById(R.id.search_album);
        searchSonglist = (TextView) findViewById(R.id.search_songlist);

        searchSong.setOnClickListener(this);
        searchSinger.setOnClickListener(this);
        searchAlbum.setOnClickListener(this);
        searchSonglist.setOnClickListener(this);

        llType = (LinearLayout)findViewById(R.id.ll_type);
        // With any other cloud type the tabs stay hidden and type stays 0 for every query.
        if(curHost.getCloudType() == 4){//云类型为4时显示搜索分类
            llType.setVisibility(View.VISIBLE);
        }else{
            llType.setVisibility(View.GONE);
        }
    }

    /**
     * 搜索歌曲
     */
    private void searchSongs(){
        // The result comes back later as a broadcast, not as a return value, so callers set
        // keyWord, type and begin and show the loading dialog before calling this.
        CommandUtils.searchSongs(hostIp,hostPort,setAddress,keyWord,type,begin,size,curHost);
    }
    /**
     * Created on the main thread, so parsing replies, changing musicList and updating the UI all
     * happen on that thread. It handles search replies, host and zone close requests, and the
     * periodic redraw tick.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case ACTION_WIFI_APLIST: //解析主机返回的搜索结果
                    // The loading dialog is closed on every reply, including one that leads to a
                    // retry below, so a retry runs without the dialog showing.
                    cancelDialog();
                    String wifiRecvdata = (String) msg.obj;//收到的数据（json）
                    try {
                        // The wrapper from SearchSongsReceiver holds msg and may hold Ip. The
                        // first 8 and last 2 characters of msg are dropped and the rest is
                        // upper-cased as hex text; if parsing fails, the raw text goes on to hex
                        // decoding unchanged.
                        JSONObject json = new JSONObject(wifiRecvdata);
                        String ip = null;
                        if(wifiRecvdata != null){
                            if(wifiRecvdata.contains("Ip")){
                                ip = json.getString("Ip");
                                backIp = ip;
                            }
                            if(wifiRecvdata.contains("msg")){
                                String msg2 = json.getString("msg");
                                wifiRecvdata = msg2.substring(8,msg2.length()-2).toUpperCase();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The hex text is turned into bytes and read as UTF-8 to recover the JSON
                    // reply.
                    byte[] msgData = StringUtils.hexStringToByte(wifiRecvdata);
                    try {
                        wifiRecvdata = new String(msgData,"UTF-8");
                    } catch (UnsupportedEncodingException e1) {
                        e1.printStackTrace();
                    }
                    Log.i(TAG, "search wifiRecvdata: " + wifiRecvdata);
                    // Only decoded text that contains list.search is parsed as search results; any
                    // other reply is just logged.
                    if(wifiRecvdata!=null&&wifiRecvdata.contains("list.search")){
                        try {
                            JSONObject searchJson = new JSONObject(wifiRecvdata);
                            if(searchJson.has("arg")){
                                JSONObject arg = searchJson.getJSONObject("arg");
                                if(arg.has("errMsg")){
                                    // An errMsg reply triggers at most two repeat requests, so
                                    // there are three in total, before the dialog is closed. The
                                    // counter returns to zero when the repeats are used up or a
                                    // reply succeeds.
                                    if(errTimes < 2){
                                        errTimes++;
                                        searchSongs();
                                    }else{
                                        errTimes = 0;
                                        cancelDialog();
                                    }
                                    return;
                                }
                                // A successful reply resets the retry count and closes the dialog
                                // before the results are read.
                                errTimes = 0;
                                cancelDialog();
                                // begin decides between replace and append. A reply with begin 0
                                // clears musicList before adding; any other value appends, so a
                                // load-more reply with begin 10 adds after the first ten items.
                                if(arg.has("begin")){
                                    begin = arg.optInt("begin");
                                    if(begin == 0){
                                        musicList.clear();
                                    }
                                }
                                if(arg.has("total")){
                                    total = arg.optInt("total");
                                }
                                albumId = arg.optInt("id");
                                if(arg.has("nodeList")){
                                    JSONArray musicArray = arg.getJSONArray("nodeList");
                                    for (int i=0; i<musicArray.length(); i++){
                                        JSONObject musicJson = musicArray.getJSONObject(i);
                                        Music music = new Music();

                                        // Each field is copied only when the reply has it. vip and
                                        // unplayable get -1 when missing, so the item click can
                                        // tell a missing flag apart from 1.
                                        if(musicJson.has("id")){
                                            music.setId(Integer.toString(musicJson.getInt("id")));
                                        }
                                        if(musicJson.has("name")){
                                            music.setMusicName(musicJson.getString("name"));
                                        }
                                        if(musicJson.has("type")){
                                            music.setType(musicJson.getInt("type"));
                                        }
                                        if(musicJson.has("artist")){
                                            music.setSinger(musicJson.getString("artist"));
                                        }
                                        if(musicJson.has("album")){
                                            music.setAlbum(musicJson.getString("album"));
                                        }
                                        if(musicJson.has("disabled")){
                                            music.setDisabled(musicJson.getBoolean("disabled"));
                                        }
                                        if(musicJson.has("picUrl")){
                                            music.setPic(musicJson.getString("picUrl"));
                                        }
                                        if(musicJson.has("vip")){
                                            music.vip = musicJson.getInt("vip");
                                        }else {
                                            music.vip = -1;
                                        }
                                        if(musicJson.has("unplayable")){
                                            music.unplayable = musicJson.getInt("unplayable");
                                        }else {
                                            music.unplayable = -1;
                                        }

                                        musicList.add(music);
                                    }
                                    // The history gives way to the list only once there is at
                                    // least one item; an empty first reply leaves the history in
                                    // view.
                                    if(musicList.size()>0){
                                        mRlSearchHistory.setVisibility(View.GONE);
                                        mSpecialListview.setVisibility(View.VISIBLE);
                                    }
                                    if (adapter != null) {
                                        adapter.notifyDataSetChanged();
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case ACTION_HOST:
                    String hostMsg = (String) msg.obj;
                    // Any non-null payload with this code stops the redraw loop and closes the
                    // page.
                    if(hostMsg != null){
                        mHandler.removeCallbacks(runnable);
                        finish();
                    }
                    break;
                case ACTION_CLOSE_MUSICZONE:
                    // Posted by SearchSongsReceiver when the closed music zone is the one the app
                    // is using; the page closes with the left-to-right exit animation.
                    mHandler.removeCallbacks(runnable);
                    finish();
                    overridePendingTransition(R.anim.show_from_left2right, R.anim.dismiss_from_left2right);
                    break;
                case ACTION_PEAK: //随机采样数据
                    // Tick from runnable that redraws the list every 200 ms while the loop runs.
                    adapter.notifyDataSetChanged();
                    break;
            }
        }
    };

    /**
     * Posts ACTION_PEAK and then posts itself again after 200 ms, so once started it runs until
     * removeCallbacks. The exit paths in this class remove it before finish.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            Message msg = mHandler.obtainMessage(ACTION_PEAK);
            mHandler.sendMessage(msg);
            mHandler.postDelayed(this, 200);
        }
    };

    /**
     * Stops the redraw loop, closes the page and plays the left-to-right exit animation; the
     * cancel button and a network failure both use it.
     */
    private void goBack(){

        mHandler.removeCallbacks(runnable);
        finish();
        overridePendingTransition(R.anim.show_from_left2right, R.anim.dismiss_from_left2right);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                goBack();
                break;
            case R.id.tv_delete_history:
                // Clears the stored history and reads it back, then refreshes the history list.
                mSpUtils.cleanHistory();
                mHistoryList = mSpUtils.getHistoryList();
                if(mSearchHistoryAdapter != null){
                    mSearchHistoryAdapter.notifyDataSetChanged();
                }
                break;
            case R.id.search_song:
                // Nothing happens while type is 0 or 1, so with the initial type 0 the first tap
                // on the song tab sends no request.
                if(type == 0||type == 1) return;
                // Each tab resets begin to 0, sets its type, highlights itself and removes the
                // highlight from the other three, then searches with the current keyWord. The old
                // results are replaced when the reply with begin 0 arrives.
                dialogShow("正在加载...");
                begin = 0;
                type = 1;

                searchSong.setBackgroundResource(R.drawable.search_type_select_selector);
                searchSinger.setBackgroundResource(R.drawable.search_type_selector);
                searchAlbum.setBackgroundResource(R.drawable.search_type_selector);
                searchSonglist.setBackgroundResource(R.drawable.search_type_selector);
                searchSongs();
                break;
            case R.id.search_singer:
                if(type == 2) return;
                dialogShow("正在加载...");
                begin = 0;
                type = 2;

                searchSong.setBackgroundResource(R.drawable.search_type_selector);
                searchSinger.setBackgroundResource(R.drawable.search_type_select_selector);
                searchAlbum.setBackgroundResource(R.drawable.search_type_selector);
                searchSonglist.setBackgroundResource(R.drawable.search_type_selector);
                searchSongs();
                break;
            case R.id.search_album:
                if(type == 3) return;
                dialogShow("正在加载...");
                begin = 0;
                type = 3;

                searchSong.setBackgroundResource(R.drawable.search_type_selector);
                searchSinger.setBackgroundResource(R.drawable.search_type_selector);
                searchAlbum.setBackgroundResource(R.drawable.search_type_select_selector);
                searchSonglist.setBackgroundResource(R.drawable.search_type_selector);
                searchSongs();
                break;
            case R.id.search_songlist:
                if(type == 4) return;
                dialogShow("正在加载...");
                begin = 0;
                type = 4;

                searchSong.setBackgroundResource(R.drawable.search_type_selector);
                searchSinger.setBackgroundResource(R.drawable.search_type_selector);
                searchAlbum.setBackgroundResource(R.drawable.search_type_selector);
                searchSonglist.setBackgroundResource(R.drawable.search_type_select_selector);
                searchSongs();
                break;
        }
    }
    private class SearchSongsReceiver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            // Runs on the main thread for the actions registered in onCreate and turns each one
            // into a page exit or a handler message.
            String action = intent.getAction();
            if(Constant.NET_FAILED_RECEIVER.equals(action)){

                // IxredorEngine.close is set before the home screen is opened and this page leaves.
                IxredorEngine.close = true;
                // Opens HomeActivity, then leaves through goBack so the redraw loop is stopped as
                // well.
                Intent homeIntent = new Intent(SearchSongsActivity.this,HomeActivity.class);
                startActivity(homeIntent);
                goBack();
            }else if(Constant.SPECIAL_CLOSE_RECEIVER.equals(action)){

                // Closes without stopping the runnable, using the same exit animation as goBack.
                finish();
                overridePendingTransition(R.anim.show_from_left2right, R.anim.dismiss_from_left2right);
            }else if(Constant.WIFI_SET_RECEIVER.equals(action)){

                Bundle bundle = intent.getExtras();
                if(bundle != null && (bundle.containsKey("Ip") || bundle.containsKey("uuid"))){//wifi设置地址发过来的信息
                    // A reply is accepted only when its Ip equals hostIp or its uuid equals the
                    // current host's uuid; replies from other hosts are dropped here.
                    if(hostIp.equals(bundle.getString("Ip")) || TextUtils.equals(curHost.getUuid(), bundle.getString("uuid"))){
                        if(bundle != null && bundle.containsKey("wifiApList")){//wifi设置地址发过来的信息
                            String wifiRecvData = bundle.getString("wifiApList");
                            if(bundle.containsKey("Ip"))
                                backIp = bundle.getString("Ip");//保存IP地址
                            try {
                                // The raw hex payload goes under msg, with backIp under Ip when
                                // known. This is the shape the ACTION_WIFI_APLIST branch parses,
                                // and if put fails the raw payload is sent unchanged.
                                JSONObject json = new JSONObject();
                                json.put("msg",wifiRecvData);
                                if(backIp != null)
                                    json.put("Ip", backIp);
                                wifiRecvData = json.toString();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            Message msg = mHandler.obtainMessage(ACTION_WIFI_APLIST);
                            msg.obj = wifiRecvData;
                            mHandler.sendMessage(msg);
                        }
                    }
                }
            }else if(Constant.SPECIAL_CLOSE_RECEIVER.equals(action)){
                Bundle bundle = intent.getExtras();
                if(bundle != null && bundle.containsKey("hostIp")){
                    String ipDestination = bundle.getString("hostIp");
                    //这里需要对IP进行判断,判断是否是同一台设备
                }
                Message msg = mHandler.obtainMessage(ACTION_CHANGE_SRC);
                mHandler.sendMessage(msg);
            }else if(Constant.MUSIC_PLAY_CLOSED_RECEIVER.equals(action)){

                Bundle bundle = intent.getExtras();
                // The closed zone must be on application.hostIp, and its channel id must equal
                // application.address as text; for example, address 3 matches channel "3".
                IxredorApplication application = IxredorApplication.getInstance();
                int address = application.address;
                if(bundle != null && bundle.containsKey("info")){

                    MusicZoneInfo info = bundle.getParcelable("info");
                    if(info != null && info.getHostIP().equals(application.hostIp)){

                        if(info.getChannelId().equals(String.valueOf(address))){
                            Message msg = mHandler.obtainMessage(ACTION_CLOSE_MUSICZONE);
                            mHandler.sendMessage(msg);
                        }
                    }
                }
            }
        }

    }

}
