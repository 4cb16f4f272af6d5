/*
 * Shows the songs of one cloud recommendation in a pull-to-refresh list, and sends the tapped song
 * to a host device or opens it in a browser. onCreate runs three steps in a fixed order: it
 * registers broadcast receivers, binds the views, then reads the intent extras. The extras must
 * come last because initData writes to titleTextView and may start the HTTP fetch.
 * getRecommendMusic stores listUrl and issues an asynchronous GET. The reply callback rr rebuilds
 * musicList in place, and the adapter and the item click handler both read that list. Close,
 * special-close, network-failure and finish-activity broadcasts end this screen or send the user
 * home.
 */
package cn.ixredor.jsb;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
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

import cn.ixredor.jsb.activity.HomeActivity;
import cn.ixredor.jsb.common.CommConst;
import cn.ixredor.jsb.common.CommandUtils;
import cn.ixredor.jsb.common.CommonParam;
import cn.ixredor.jsb.common.MusicEntryReceiver;
import cn.ixredor.jsb.common.MusicListAdapter;
import cn.ixredor.jsb.conn.ConnectionHelper;
import cn.ixredor.jsb.json.Recommand;
import cn.ixredor.jsb.network.Constant;
import cn.ixredor.jsb.network.Music;
import cn.ixredor.jsb.network.SearchHostInfo;
import cn.ixredor.jsb.network.IxredorEngine;
import cn.ixredor.jsb.pulltorefresh.library.PullToRefreshBase;
import cn.ixredor.jsb.pulltorefresh.library.PullToRefreshListView;
import cn.ixredor.jsb.util.musiczone.MusicUtils;
import cn.ixredor.jsb.vlc.Audio;
import cn.ixredor.jsb.weight.BaseActivity2;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MusicListActivity extends BaseActivity2 implements View.OnClickListener
{
    protected static final String TAG = "MusicListActivity";
    
    /**
     * One list instance is shared by the adapter, the rr callback and the click handler. rr clears
     * and refills it, then calls notifyDataSetChanged, so it must never be reassigned.
     */
    private ArrayList<Music> musicList = new ArrayList<Music>();
    
    private MusicListAdapter musicAdapter;
    
    private PullToRefreshListView musicListView;
    
    private ImageView leftBtn;
    
    private ImageView rightImg;
    
    // 标题
    private TextView titleTextView;
    
    private IxredorApplication application;
    
    private Audio receiverThread = null;
    
    /**
     * Target host address for every playback command. It stays null if the "hostIp" extra is
     * absent.
     */
    private String hostIp;
    
    // 服务主机
    private SearchHostInfo curHost;
    
    /**
     * Message code posted to handler when SPECIAL_CLOSE_RECEIVER arrives. handler finishes the
     * activity on it.
     */
    private static final int ACTION_CHANGE_SRC = 1;
    
    private boolean running = false;
    
    /**
     * Passed unchanged to each CommandUtils call as the device address.
     */
    private String address;
    
    /**
     * Appended to the cloud-music prefix to build networkTaskType when the JSON protocol path
     * plays a song.
     */
    private String ablum;
    
    private String pic;
    
    /**
     * Default port, replaced only when the intent carries a "hostPort" extra.
     */
    private int hostPort = CommConst.SERVER_PORT;
    
    /**
     * Last requested resource name, reused by the refresh button in onClick.
     */
    private String mResourceName;
    
    private String json;
    
    /**
     * When its resourceType equals "mv", ignoring case, a tap opens the row URL in a browser
     * instead of sending a play command.
     */
    private Recommand recommand;
    
    private MusicListReceiver receiver;
    
    private MusicEntryReceiver musicEntryReceiver;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Receivers are registered before the views are bound, and extras are read after the views
        // exist.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.music_list);
        initReceive();
        initView();
        initData();
    }
    
    @Override
    protected void onStart()
    {
        super.onStart();
        
    };
    
    @Override
    protected void onStop()
    {
        super.onStop();
    }
    
    /**
     * Registers the receiver for close, network-failure and special-close broadcasts. The null
     * check stops a second registration, and onDestroy unregisters it.
     */
    private void initReceive()
    {
        // 注册广播接收器
        IntentFilter filter = new IntentFilter();
        filter.addAction(Constant.CLOSE_RECEIVER);
        filter.addAction(Constant.NET_FAILED_RECEIVER);
        filter.addAction(Constant.SPECIAL_CLOSE_RECEIVER);
        if (receiver == null)
        {
            receiver = new MusicListReceiver();
            registerReceiver(receiver, filter);
        }
    }
    
    private class MusicListReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            String action = intent.getAction();
            
            if (Constant.NET_FAILED_RECEIVER.equals(action))
            {
                /*
                 * 断网情况
                 */
                IxredorEngine.close = true;
                Intent intent1 = new Intent(MusicListActivity.this, HomeActivity.class);
                startActivity(intent1);
                overridePendingTransition(R.anim.show_from_left2right, R.anim.dismiss_from_left2right);
            }
            else if (Constant.CLOSE_RECEIVER.equals(action))
            {
                finish();
                overridePendingTransition(R.anim.show_from_left2right, R.anim.dismiss_from_left2right);
            }
            else if (Constant.SPECIAL_CLOSE_RECEIVER.equals(action))
            {
                // Special close does not call finish directly. It posts ACTION_CHANGE_SRC, and the
                // handler field finishes the activity.
                Message msg = handler.obtainMessage(ACTION_CHANGE_SRC);
                handler.sendMessage(msg);
                Log.i(TAG, "SPECIAL_CLOSE_RECEIVER...");
            }
        }
        
    }
    
    /**
     * Besides binding views, this registers MusicEntryReceiver for FINISH_ACTIVITY_RECEIVER and
     * hands it mHandler. Finish requests from that receiver therefore go through mHandler's
     * ACTION_HOST case.
     */
    private void initView()
    {
        // 注册广播接收器
        IntentFilter filter = new IntentFilter();
        filter.addAction(Constant.FINISH_ACTIVITY_RECEIVER);
        if (musicEntryReceiver == null)
        {
            musicEntryReceiver = new MusicEntryReceiver(MusicListActivity.this, mHandler);
            registerReceiver(musicEntryReceiver, filter);
        }
        
        leftBtn = (ImageView)findViewById(R.id.left_btn);
        rightImg = (ImageView)findViewById(R.id.right_btn);
        titleTextView = (TextView)findViewById(R.id.common_header_title);
        rightImg.setVisibility(View.VISIBLE);
        rightImg.setImageResource(R.drawable.home_refresh_selector);
        rightImg.setOnClickListener(this);
        leftBtn.setOnClickListener(this);
        application = IxredorApplication.getInstance();
        
        musicListView = (PullToRefreshListView)findViewById(R.id.music_listview);
        
        musicAdapter = new MusicListAdapter(MusicListActivity.this, musicList);
        
        if (musicList != null)
        {
            musicListView.getRefreshableView().setAdapter(musicAdapter);
            musicListView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener()
            {
                
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id)
                {
                    String url = null;
                    String musicName = null;
                    // 如果为视频
                    if (recommand != null && "mv".equalsIgnoreCase(recommand.resourceType))
                    {
                        // The row id is cast to an int and used as the index into musicList. Both
                        // branches of the tap handler rely on this.
                        Uri uriUrl = Uri.parse(musicList.get((int)id).getUrl());
                        Intent launchBrowser = new Intent(Intent.ACTION_VIEW, uriUrl);
                        startActivity(launchBrowser);
                        
                    }
                    else
                    { // 其余全部按音频处理
                        
                        Music music = musicList.get((int)id);
                        url = musicList.get((int)id).url;
                        musicName = musicList.get((int)id).musicName;
                        
                        // The MCU path sends this payload. For the fourth row of ten it gives
                        // musicIndex 3 and totalCount 10. If a put fails, jstr stays an empty
                        // string.
                        JSONObject jo = null;
                        String jstr = "";
                        try
                        {
                            jo = new JSONObject();
                            jo.put("musicUrl", url);
                            jo.put("musicName", musicName);
                            jo.put("musicIndex", (int)id);
                            jo.put("totalCount", musicList.size());
                            jstr = jo.toString();
                        }
                        catch (JSONException e)
                        {
                            e.printStackTrace();
                        }
                        
                        // The prefix depends on CommonParam.ISJSB. The album name is appended, the
                        // same way getRecommendMusic builds listUrl from a resource name.
                        String networkTaskType = "";
                        if (CommonParam.ISJSB)
                        {
                            networkTaskType = CommonParam.JSB_PREFIX_CLOUD_MUSIC + ablum;
                        }
                        else
                        {
                            networkTaskType = CommonParam.PREFIX_CLOUD_MUSIC + ablum;
                        }
                        
                        // The host decides the protocol. The JSON path sends a single play command
                        // with the song metadata, and the MCU path sends three commands in order.
                        if (MusicUtils.userJsonProtocol(curHost))
                        {
                            CommandUtils.playRecommandMusic(hostIp,
                                                            hostPort,
                                                            url,
                                                            networkTaskType,
                                                            musicName,
                                                            pic,
                                                            address,
                                                            curHost);
                        }
                        else
                        {
                            // 选中云媒体播放（使用MCU协议）

                            CommandUtils.openChannel(hostIp, hostPort, address, curHost);
                            // The channel is opened, then the source is set, then the song is
                            // chosen. selectCloudSong uses listUrl from the last getRecommendMusic
                            // call; a row can only exist after that call set it.
                            CommandUtils.setSource(hostIp, hostPort, address, 5, curHost);
                            CommandUtils.selectCloudSong(listUrl, jstr, hostIp, hostPort, address, curHost);
                        }
                        
                        // CLOSE_RECEIVER also reaches this activity's own MusicListReceiver, which
                        // calls finish. MOVETO_PLAYMUSICACTIVITY_RECEIVER is sent next, and then
                        // finish is called directly.
                        Intent i = new Intent();
                        i.setAction(Constant.CLOSE_RECEIVER);
                        sendBroadcast(i);
                        Intent j = new Intent();
                        j.setAction(Constant.MOVETO_PLAYMUSICACTIVITY_RECEIVER);
                        sendBroadcast(j);
                        finish();
                    }
                    
                }
            });
            
            // A pull only ends the refresh animation and does not reload. Reloading is done by the
            // right header button.
            musicListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener()
            {
                
                @Override
                public void onRefresh()
                {
                    musicListView.onRefreshComplete();
                    
                }
            });
        }
    }
    
    /**
     * Every extra is optional, so a missing key keeps the field default. The recommand and json
     * branches can both run. json is read second, so its title and resourceName win, and two
     * fetches may be issued.
     */
    private void initData()
    {
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null)
        {
            if (bundle.getString("hostIp") != null)
            {
                hostIp = bundle.getString("hostIp");
            }
            
            if (bundle.getString("address") != null)
            {
                address = bundle.getString("address");
            }
            
            if (bundle.containsKey("hostPort"))
            {
                hostPort = bundle.getInt("hostPort");
            }
            
            if (bundle.containsKey("host"))
            {
                curHost = bundle.getParcelable("host");
            }
            
            if (bundle.containsKey("ablum"))
            {
                ablum = bundle.getString("ablum");
            }
            
            if (bundle.containsKey("pic"))
            {
                pic = bundle.getString("pic");
            }
            if (bundle.containsKey("recommand"))
            {
                recommand = bundle.getParcelable("recommand");
                titleTextView.setText(recommand.title);
                mResourceName = recommand.resourceName;
                getRecommendMusic(mResourceName);
                
            }
            if (bundle.containsKey("json"))
            {
                json = bundle.getString("json");
                Log.i(TAG, "json: " + json);
                try
                {
                    JSONObject jsonObject = new JSONObject(json);
                    if (jsonObject.optString("title") != null)
                    {
                        titleTextView.setText(jsonObject.optString("title"));
                    }
                    
                    // A fetch starts only for a non-empty resourceName. Otherwise the list stays
                    // empty and mResourceName keeps any value set from recommand.
                    if (jsonObject.optString("resourceName").length() > 0)
                    {
                        mResourceName = jsonObject.optString("resourceName");
                        getRecommendMusic(mResourceName);
                    }
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
                
            }
            
        }
    }
    
    /**
     * Set by getRecommendMusic and read later by the MCU selection command.
     */
    private String listUrl;
    
    /**
     * Shows a loading dialog, builds the list URL from the ISJSB-selected prefix plus
     * resourceName, and issues an asynchronous GET. The reply arrives in rr. For resourceName "x"
     * the URL is prefix + "x".
     */
    private void getRecommendMusic(String resourceName)
    {
        this.dialogShow("加载中...");
        
        if (CommonParam.ISJSB)
        {
            listUrl = CommonParam.JSB_PREFIX_CLOUD_MUSIC + resourceName;
        }
        else
        {
            listUrl = CommonParam.PREFIX_CLOUD_MUSIC + resourceName;
        }
        
        ConnectionHelper.obtainInstance().httpGet(listUrl, 0, rr);
        
    }
    
    private ConnectionHelper.RequestReceiver rr = new ConnectionHelper.RequestReceiver()
    {
        
        @Override
        public void onResult(int stateCode, int appCode, String obj)
        {
            // The dialog is dismissed first, whatever the outcome, so a failed request never
            // leaves the spinner showing.
            MusicListActivity.this.cancelDialog();
            
            // Only stateCode 10200 counts as success. Any other code only shows the network error
            // toast and keeps the current rows.
            if (stateCode == 10200)
            {
                // A successful reply with a null body changes nothing, and the previous list stays
                // on screen.
                if (obj != null)
                {
                    try
                    {
                        JSONObject data = new JSONObject(obj);
                        Log.i(TAG, "data: " + data);
                        Music m;
                        // optJSONArray returns null when "nodeList" is missing. The loop guard
                        // then skips every row, so the list ends up cleared and empty.
                        JSONArray jsonArray = data.optJSONArray("nodeList");
                        musicList.clear();
                        for (int i = 0; jsonArray != null && i < jsonArray.length(); i++)
                        {
                            
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            m = new Music();
                            // Each field is copied only when its key exists, so a node without
                            // "url" produces a row with no URL.
                            if (jsonObject.has("name"))
                            {
                                m.setMusicName(jsonObject.getString("name"));
                            }
                            
                            if (jsonObject.has("tag"))
                            {
                                m.setId(jsonObject.getString("tag"));
                            }
                            
                            if (jsonObject.has("url"))
                            {
                                m.url = jsonObject.getString("url");
                            }
                            
                            if (jsonObject.has("id"))
                            {
                                m.id = jsonObject.getString("id");
                            }
                            Log.i(TAG, "url: " + m.getUrl());
                            // Rows are appended to the list, which is cleared above for each
                            // reply.
                            musicList.add(m);
                        }
                        
                        Log.i(TAG, "musicList size: " + musicList.size());
                        if (musicAdapter != null)
                        {
                            musicAdapter.notifyDataSetChanged();
                        }
                        
                    }
                    catch (JSONException e)
                    {
                        Log.d(TAG, "Json err: " + e.toString());
                    }
                }
            }
            
            else
            {
                handleFailedRequest();
            }
        }
    };
    
    /**
     * 请求失败处理. <br>
     */
    private void handleFailedRequest()
    {
        Toast.makeText(MusicListActivity.this, R.string.networkerror, Toast.LENGTH_SHORT).show();
    }
    
    /**
     * Back on ACTION_DOWN calls goBack. The event is still passed to the superclass afterward.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if (event.getAction() == KeyEvent.ACTION_DOWN)
        {
            
            if (keyCode == KeyEvent.KEYCODE_BACK)
            {
                goBack();
            }
        }
        return super.onKeyDown(keyCode, event);
    }
    
    /**
     * Finishes with the same slide-out animation used by the close broadcast.
     */
    private void goBack()
    {
        finish();
        overridePendingTransition(R.anim.show_from_left2right, R.anim.dismiss_from_left2right);
    }
    
    /**
     * The left button leaves the screen. The right button re-fetches the list for mResourceName.
     */
    @Override
    public void onClick(View arg0)
    {
        switch (arg0.getId())
        {
            case R.id.left_btn:
                goBack();
                break;
            case R.id.right_btn:
                getRecommendMusic(mResourceName);
                break;
        }
    }
    
    @Override
    public void onPause()
    {
        super.onPause();
    }
    
    /**
     * Both receivers registered in initReceive and initView are unregistered here, each only if it
     * was created.
     */
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        if (musicEntryReceiver != null)
        {
            unregisterReceiver(musicEntryReceiver);
        }
        if (receiver != null)
        {
            unregisterReceiver(receiver);
        }
        
    }
    
    /**
     * Message code handled by mHandler, the handler given to MusicEntryReceiver.
     */
    private final int ACTION_HOST = 11;
    
    /**
     * On ACTION_HOST the activity finishes only if msg.obj is a non-null String. A null value
     * returns with no effect, and other codes are ignored.
     */
    private Handler mHandler = new Handler()
    {
        public void handleMessage(android.os.Message msg)
        {
            switch (msg.what)
            {
                case ACTION_HOST:
                    String value = (String)msg.obj;
                    if (value == null)
                    {
                        return;
                    }
                    MusicListActivity.this.finish();
                    break;
                default:
            }
        }
    };
    
    /**
     * Finishes the activity on ACTION_CHANGE_SRC, which the special-close branch of
     * MusicListReceiver posts.
     */
    Handler handler = new Handler()
    {
        public void handleMessage(android.os.Message msg)
        {
            
            if (msg.what == ACTION_CHANGE_SRC)
            {
                MusicListActivity.this.finish();
            }
        };
    };
}
