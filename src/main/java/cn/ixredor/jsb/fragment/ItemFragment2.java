/*
 * Lists the nodes (sub-directories and songs) of one directory on a host device, page by page.
 * lazyLoad copies host details and the directory id from the arguments. initData then clears the
 * list, registers a receiver, requests the first page of 16 through CommandUtils.getDirNodeList,
 * and shows any nodes MusicResManager has cached for this host and id. Replies come in as
 * WIFI_SET_RECEIVER broadcasts from the matching host. They are wrapped in JSON and posted to
 * mHandler, which decodes them, merges nodes by id into musicList and caches first pages. An
 * upward swipe requests the next page from offset musicList.size(). A tap opens a sub-directory or
 * plays a song.
 */
package cn.ixredor.jsb.fragment;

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
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;

import cn.ixredor.jsb.CloudDirListActivity;
import cn.ixredor.jsb.R;
import cn.ixredor.jsb.IxredorApplication;
import cn.ixredor.jsb.activity.HomeActivity;
import cn.ixredor.jsb.common.CloudSongsFragementAdapter;
import cn.ixredor.jsb.common.CommConst;
import cn.ixredor.jsb.common.CommandUtils;
import cn.ixredor.jsb.common.StringUtils;
import cn.ixredor.jsb.common.ToastUtils;
import cn.ixredor.jsb.json.QNode;
import cn.ixredor.jsb.manager.MusicResManager;
import cn.ixredor.jsb.network.Constant;
import cn.ixredor.jsb.network.SearchHostInfo;
import cn.ixredor.jsb.network.IxredorEngine;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class ItemFragment2 extends HeaderViewPagerFragment {
    protected static final String TAG = "ItemFragment2";
    private static final int ACTION_CHANGE_SRC = 1;
    /**
     * The directory node requested from the host. A reply whose arg.id differs from it is dropped.
     * It defaults to 1 and is overwritten by the "id" argument.
     */
    private long id = 1;
    private String address;
    private String hostIp;
    private SearchHostInfo curHost;
    /**
     * Passed unchanged to CloudSongsFragementAdapter together with name.
     */
    int flagView;
    private int hostPort = CommConst.SERVER_PORT;
    private ProgressBar loadProgress;
    private ListView refreshListView;
    private ArrayList<QNode> musicList = new ArrayList<QNode>();
    private CloudSongsFragementAdapter musicAdapter;
    private String path = "";
    private int type = 2;
    private int begin = 0;
    private int size = 10;
    private float mDownY, mMoveY;
    /**
     * It is set to 1 on every ACTION_DOWN and reset to 0 once a page request is sent. The touch
     * and scroll listeners share it, so one gesture triggers at most one request.
     */
    private int pullFlag; //是否可以滑动的标志，为1可以滑动，其他则不可
    /**
     * The node count reported in the host's latest reply. The scroll listener only asks for more
     * while musicList.size() is below it. A reply without "total" sets it to 0, which stops that
     * path.
     */
    private int total = 0;
    private String name = null;
    private static final int ACTION_WIFI_APLIST = 4;//wifi列表
    private DirList2Receiver receiver;

    private int isEnd = -1;
    private int pageNum = 1;

    @SuppressLint("ValidFragment")
    public ItemFragment2() {
        Bundle bundles = this.getArguments();
        if (bundles != null) {
            flagView = bundles.getInt("flag");
        }
    }

    /**
     * Arguments are not read here, so the host fields still come from lazyLoad.
     */
    @SuppressLint("ValidFragment")
    public ItemFragment2(int flag) {
        this.flagView = flag;
    }

    @SuppressLint("ValidFragment")
    public ItemFragment2(int flag, String name) {
        this.flagView = flag;
        this.name = name;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = View.inflate(getActivity(), R.layout.fragment_item2, null);
        initView(view);
        return view;
    }

    @Override
    public void onPause() {
        isEnd = -1;
        super.onPause();
    }

    private void initView(final View view) {
        loadProgress = (ProgressBar) view.findViewById(R.id.load_progress);

        refreshListView = ((ListView) view.findViewById(R.id.new_listview));

        // The adapter wraps musicList itself, so every change to that list must be followed by
        // notifyDataSetChanged.
        musicAdapter = new CloudSongsFragementAdapter(getActivity(), musicList, flagView, name);
        refreshListView.setAdapter(musicAdapter);

        if (musicList != null) {
            refreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    // The type check indexes by position, but the rest of the handler indexes by
                    // (int) id. This assumes the adapter reports each row's position as its item
                    // id.
                    if (musicList.get(position).type == 1) {//非歌曲
                        // Type 1 nodes open CloudDirListActivity with the node's id, type and name
                        // plus the host details, so that screen can request its own listing.
                        Intent intent = new Intent(getActivity(), CloudDirListActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putLong("id", musicList.get((int) id).id);
                        bundle.putInt("type", musicList.get((int) id).type);
                        bundle.putString("name", musicList.get((int) id).name);
                        bundle.putString("address", address);
                        bundle.putString("hostIp", hostIp);
                        bundle.putParcelable("host", curHost);
                        intent.putExtras(bundle);
                        getActivity().startActivity(intent);
                    } else {//歌曲
                        //判断gd的歌曲的版权信息标志位是否可播
                        if (musicList.get((int) id).unplayable == 1) {
                            ToastUtils.showToast("版权正在争取中...");
                            return;
                        }
                        // Sends the play command with the node id and its parentId. It then
                        // broadcasts SPECIAL_CLOSE_RECEIVER, which this fragment's own receiver
                        // also turns into ACTION_CHANGE_SRC, and
                        // MOVETO_PLAYMUSICACTIVITY_RECEIVER, and finally finishes the host
                        // activity.
                        CommandUtils.playMusicMsg(hostIp, hostPort, musicList.get((int) id).id, musicList.get((int) id).parentId, 5, address, curHost);
                        Intent intent = new Intent(Constant.SPECIAL_CLOSE_RECEIVER);
                        getActivity().sendBroadcast(intent);

                        Intent intent1 = new Intent();
                        intent1.setAction(Constant.MOVETO_PLAYMUSICACTIVITY_RECEIVER);
                        getActivity().sendBroadcast(intent1);
                        getActivity().finish();

                    }
                }
            });

            refreshListView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Returning false leaves the event to the ListView, so normal scrolling still
                    // works.
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            mDownY = event.getY();

                            pullFlag = 1;
                            break;
                        case MotionEvent.ACTION_MOVE:
                            mMoveY = event.getY();
                            // A move of more than 10 pixels counts as a swipe. For example, down
                            // at 500 and move at 485 is 15 pixels upward, which requests 16 nodes
                            // starting at musicList.size(), say 16. Unlike the scroll listener,
                            // this path does not compare against total.
                            if (mMoveY - mDownY > 10) {
                                //向下滑动
                            } else if (mDownY - mMoveY > 10) {
                                //向上滑动
                                if (pullFlag == 1) {
                                    isEnd = 0;
                                    CommandUtils.getDirNodeList(hostIp, hostPort, address, id, path, type,
                                            musicList.size(), 16, 5, curHost);
                                    pullFlag = 0;
                                }
                            }
                            break;
                        case MotionEvent.ACTION_UP:

                            // Zeroing both values after the finger lifts makes mDownY - mMoveY
                            // equal 0, so scroll callbacks from a fling do not pass the 10-pixel
                            // test.
                            mDownY = 0;
                            mMoveY = 0;
                            break;
                        default:
                            break;
                    }
                    return false;
                }
            });

            refreshListView.setOnScrollListener(new AbsListView.OnScrollListener() {
                // Holds the latest state from onScrollStateChanged so that onScroll can tell a
                // finger drag from a fling or idle.
                private int mCurrentScrollState;

                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    this.mCurrentScrollState = scrollState;
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem,
                                     int visibleItemCount, int totalItemCount) {

                    if (mCurrentScrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                        if (mDownY - mMoveY > 10) {
                            if (pullFlag == 1) {
                                // For example, with total 40 and 32 nodes loaded it requests from
                                // offset 32. At 40 of 40 no request goes out, but pullFlag is
                                // still reset.
                                if (musicList.size() < total) {
                                    isEnd = 0;
                                    //从服务器端获取更多
                                    CommandUtils.getDirNodeList(hostIp, hostPort, address, id, path, type,
                                            musicList.size(), 16, 5, curHost);
                                }
                                pullFlag = 0;
                            }
                        }
                    }
                }
            });
        }

    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case ACTION_WIFI_APLIST:
                    // msg.obj is the wrapper built in DirList2Receiver, holding "msg" and, when
                    // present, "Ip" and "uuid".
                    String str = (String) msg.obj;
                    String content = str;
                    JSONObject jsonObject1;
                    try {
                        jsonObject1 = new JSONObject(str);
                        String ip = null;
                        if (str != null && str.contains("Ip")) {
                            ip = jsonObject1.getString("Ip");
                        }
                        if (str.contains("msg")) {
                            content = jsonObject1.getString("msg");
                            // Drops the first 8 and last 2 characters of the payload and
                            // upper-cases the rest before the hex conversion. For example, a
                            // 30-character msg keeps characters 8 to 27.
                            content = content.substring(8, content.length() - 2).toUpperCase();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    byte[] bytes = StringUtils.hexStringToByte(content);
                    String decode = content;
                    try {
                        // UTF-8 support is required of every Java platform, so this always
                        // replaces decode with the converted text.
                        decode = new String(bytes, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    if (decode != null) {
                        // Only dirNodeList replies are handled. Every other decoded message falls
                        // through to break.
                        if (decode.contains("list.dirNodeList")) {
                            try {
                                cancelDialog();
                                Log.e(TAG, "---" + decode);
                                JSONObject rootJson = new JSONObject(decode);
                                JSONObject argJson = rootJson.optJSONObject("arg");
                                if (argJson == null){
                                    return;
                                }
                                // optInt returns 0 when arg has no "id", so such replies only
                                // match when id is 0.
                                if (argJson.optInt("id") != id){
                                    return;
                                }
                                if (decode.contains("begin")){
                                    int tempBegin = argJson.getInt("begin");
                                    // A begin of 0 marks a first page. Clearing replaces the
                                    // cached nodes that initData showed while the request was
                                    // pending.
                                    if (tempBegin == 0){
                                        musicList.clear();
                                    }
                                }
                                if (argJson.has("errorCode")){
                                    int errorCode = argJson.getInt("errorCode");
                                    // Only these two codes raise a toast. Processing continues,
                                    // and any nodeList is still read.
                                    if(errorCode == -250 || errorCode == -251){
                                        ToastUtils.showErrorToast(errorCode);
                                    }
                                }
                                total = argJson.optInt("total");
                                // getJSONArray throws when nodeList is missing. The catch below
                                // then skips adding nodes, refreshing and caching.
                                JSONArray nodeList = argJson.getJSONArray("nodeList");
                                //判断该数据列表是否已经存在，存在即不添加
                                for (int i = 0; i < nodeList.length(); i++) {

                                    JSONObject qNode = nodeList.optJSONObject(i);
                                    QNode q = new QNode();
                                    if (qNode.has("name")) {
                                        q.name = qNode.getString("name");
                                    }
                                    if (qNode.has("type")) {
                                        q.type = qNode.optInt("type");
                                    }
                                    if (qNode.has("picUrl")) {
                                        q.picUrl = qNode.getString("picUrl");
                                    }
                                    if (qNode.has("id")) {
                                        q.id = qNode.getInt("id");
                                    }
                                    if (qNode.has("artist")) {
                                        q.singerName = qNode.getString("artist");
                                    }
                                    // -1 marks nodes that had no vip or unplayable field, which
                                    // keeps them apart from explicit values.
                                    if (qNode.has("vip")) {
                                        q.vip = qNode.getInt("vip");
                                    } else {
                                        q.vip = -1;
                                    }
                                    if (qNode.has("unplayable")) {
                                        q.unplayable = qNode.getInt("unplayable");
                                    } else {
                                        q.unplayable = -1;
                                    }

                                    // Merges by id with a linear scan, so a page that overlaps
                                    // nodes already shown adds only the new ids.
                                    if (!hasExsit(q)) {
                                        musicList.add(q);
                                    }

                                }

                                if (musicAdapter != null) {
                                    musicAdapter.notifyDataSetChanged();
                                }

                                if (decode.contains("begin")){
                                    int tempBegin = argJson.getInt("begin");
                                    if (tempBegin == 0){
                                        // Only first-page replies are cached, keyed by the host's
                                        // uuid and the directory id. curHost must be set here.
                                        MusicResManager.getInstance().setNodeListById(curHost.getUuid(), id, musicList);
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    break;

                case ACTION_CHANGE_SRC:
                    // Triggered by the SPECIAL_CLOSE_RECEIVER broadcast, including the one this
                    // fragment sends after starting a song.
                    getActivity().finish();
                    break;
            }
        }

    };


    /**
     * The receiver is registered before the request is sent, so the reply cannot arrive unheard.
     * Cached nodes are shown only after the request goes out, and a first-page reply then replaces
     * them. curHost must be non-null here.
     */
    private void initData() {
        if (musicList.size() > 0){
            musicList.clear();
        }
        if (musicAdapter != null){
            musicAdapter.notifyDataSetChanged();
        }
        initReceive();
        isEnd = 0;
        getDirNodeList();
        List<QNode> nodeListById = MusicResManager.getInstance().getNodeListById(curHost.getUuid(), id);
        if (nodeListById != null){
            musicList.addAll(nodeListById);
            if (musicAdapter != null){
                musicAdapter.notifyDataSetChanged();
            }
        }


    }

    /**
     * Compares ids only. Two nodes with the same id but different names count as the same node.
     */
    private Boolean hasExsit(QNode qNode) {
        for (int i = 0; i < musicList.size(); i++) {
            if (musicList.get(i).id == qNode.id) {
                return true;
            }
        }
        return false;
    }

    /**
     * Registers on the application context, and only while receiver is null, so repeated initData
     * calls do not register twice. onDestroy unregisters it.
     */
    private void initReceive() {
        IntentFilter filter;
        filter = new IntentFilter();
        filter.addAction(Constant.NET_FAILED_RECEIVER);
        filter.addAction(Constant.WIFI_SET_RECEIVER);
        filter.addAction(Constant.MUSIC_PLAY_CLOSED_RECEIVER);
        filter.addAction(Constant.SPECIAL_CLOSE_RECEIVER);


        if (receiver == null) {
            receiver = new DirList2Receiver();
            IxredorApplication.getAppContext().registerReceiver(receiver, filter);
        }
    }

    private void getDirNodeList() {
        //发送功放领取json节点信息的命令字 dirNodeList
        dialogShow();

        // Always starts from offset 0 with a page size of 16, the same size the load-more paths
        // use.
        CommandUtils.getDirNodeList(hostIp, hostPort, address, id, path, type, 0, 16, 5, curHost);
    }

    @Override
    public View getScrollableView() {
        // Supplies the ScrollableContainer view. It is null until onCreateView has run.
        return refreshListView;
    }

    private class DirList2Receiver extends BroadcastReceiver {
        /**
         * On network failure it sets IxredorEngine.close and opens HomeActivity. Host replies are
         * forwarded only when their Ip equals hostIp or their uuid equals the current host's uuid.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Constant.NET_FAILED_RECEIVER.equals(action)) {
                IxredorEngine.close = true;
                if(getActivity() != null){
                    Intent intent1 = new Intent(getActivity(), HomeActivity.class);
                    startActivity(intent1);
                    getActivity().overridePendingTransition(R.anim.show_from_left2right, R.anim.dismiss_from_left2right);
                }

            } else if (Constant.WIFI_SET_RECEIVER.equals(action)) {
                Bundle bundle = intent.getExtras();
                if (bundle == null) {
                    return;
                }
                if (bundle.containsKey("Ip") || bundle.containsKey("uuid")) {
                    // hostIp and curHost must both be non-null, or this comparison throws. A
                    // broadcast passes if either the Ip or the uuid matches the current host.
                    if (hostIp.equals(bundle.getString("Ip")) || TextUtils.equals(curHost.getUuid(), bundle.getString("uuid"))) {
                        if (bundle == null) {
                            return;
                        }
                        if (bundle.containsKey("wifiApList")) {

                            String wifiRecvData = bundle.getString("wifiApList");
                            try {
                                // Packs the payload and the sender identifiers into one JSON
                                // string, so mHandler receives them together as msg.obj.
                                JSONObject jObject = new JSONObject();
                                jObject.put("msg", wifiRecvData);
                                if (bundle.containsKey("Ip")) {
                                    jObject.put("Ip", bundle.getString("Ip"));
                                }
                                if (bundle.containsKey("uuid")) {
                                    jObject.put("uuid", bundle.getString("uuid"));
                                }
                                wifiRecvData = jObject.toString();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // Parsing and list changes are handed off to mHandler instead of
                            // running in onReceive.
                            android.os.Message msg = mHandler.obtainMessage(ACTION_WIFI_APLIST);
                            msg.obj = wifiRecvData;
                            mHandler.sendMessage(msg);
                        }
                    }
                }
            } else if (Constant.SPECIAL_CLOSE_RECEIVER.equals(action)) {
                android.os.Message msg = mHandler.obtainMessage(ACTION_CHANGE_SRC);
                mHandler.sendMessage(msg);
            }
        }
    }

    private void dialogShow() {
    }

    private void cancelDialog() {
        // Runs on every dirNodeList reply, including replies later dropped for a different id.
        loadProgress.setVisibility(View.GONE);
    }


    @Override
    public void onDestroy() {
        // Nulling the field lets initReceive register a fresh receiver if the fragment is set up
        // again.
        if (receiver != null) {
            IxredorApplication.getAppContext().unregisterReceiver(receiver);
            receiver = null;
        }
        super.onDestroy();
    }

    @Override
    protected void lazyLoad() {
        // Keys that are missing keep the current values, for example id 1 and the default port.
        // Without "host", curHost stays null and initData fails when it reads the uuid.
        Bundle bundle = getArguments();
        if (bundle != null) {
            if (bundle.getString("hostIp") != null) {
                hostIp = bundle.getString("hostIp");
            }

            if (bundle.getString("address") != null) {
                address = bundle.getString("address");
            }

            if (bundle.containsKey("hostPort")) {
                hostPort = bundle.getInt("hostPort");
            }
            if (bundle.containsKey("id")) {
                id = bundle.getLong("id");
            }
            if (bundle.containsKey("name")) {
                name = bundle.getString("name");
            }

            if (bundle.containsKey("host")) {
                curHost = bundle.getParcelable("host");
            }
        }



        Log.i(TAG, "fgt2 onCreateView: name " + name);
        initData();
    }

}
