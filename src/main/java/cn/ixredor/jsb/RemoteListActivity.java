/*
 * Shows the remote controls stored on one host device and lets the user open, rename, delete or
 * add them and change host settings. Host IP, port, name and a host object come from the launching
 * intent and go with every command sent through CommandUtils or IxredorSocket. Replies arrive as
 * broadcasts, and the receiver forwards them to the main-thread handler. The handler decodes the
 * hex payload to JSON and fills, appends to, renames in or removes from remoteNodes, which backs
 * the list adapter. Several broadcasts and the back paths finish every activity the application
 * tracks.
 */
package cn.ixredor.jsb;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.ixredor.jsb.activity.HomeActivity;
import cn.ixredor.jsb.common.CommConst;
import cn.ixredor.jsb.common.CommandUtils;
import cn.ixredor.jsb.common.PopRemoteListAdapter;
import cn.ixredor.jsb.common.RemoteListAdapter;
import cn.ixredor.jsb.common.ScreenUtils;
import cn.ixredor.jsb.common.StringUtils;
import cn.ixredor.jsb.json.RemoteAddAck;
import cn.ixredor.jsb.json.RemoteNode;
import cn.ixredor.jsb.json.RemoteNodeAck;
import cn.ixredor.jsb.json.RemoteNodeArgAck;
import cn.ixredor.jsb.mode.HostNameSetModel;
import cn.ixredor.jsb.network.Constant;
import cn.ixredor.jsb.network.MusicZoneInfo;
import cn.ixredor.jsb.network.SearchHostInfo;
import cn.ixredor.jsb.network.IxredorEngine;
import cn.ixredor.jsb.network.IxredorSocket;
import cn.ixredor.jsb.network.IxredorTimeTask;
import cn.ixredor.jsb.weight.BaseActivity2;
import cn.ixredor.jsb.weight.OnSrcollBackListener;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.DatagramPacket;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * 遥控器主页面
 *
 *
 */
@SuppressLint({ "HandlerLeak", "Recycle" })
public class RemoteListActivity extends BaseActivity2 implements OnClickListener, OnSrcollBackListener{

    protected static final String TAG = "RemoteListActivity";
    private TextView titleTextView;
    private Button updateEnterBtn;
    private Button updateCancelBtn;
    private EditText updateEditText;
    private ImageView addRemoteImg;
    // The adapter is built over this same list instance, so the screen changes only when the list
    // is changed and then notifyDataSetChanged is called. Entries are kept unique by remoteId,
    // compared ignoring case.
    private List<RemoteNode> remoteNodes = new ArrayList<RemoteNode>();
    private RemoteListAdapter remoteListAdapter;
    private PullToRefreshListView remoteListView;
    // Handler message codes. Only their distinctness from each other matters.
    private static final int NET_ERROR = 0x64;
    private static final int ACTION_CLOSE_MUSICZONE = 0x15;
    private static final int REMOTE_LIST_ACK = 0x65;
    private final int ACTION_HOST_NAME = 0x66;
    private ImageView leftBtn;
    private ImageView rightImg;
    private String hostIp;
    private int hostPort = CommConst.SERVER_PORT;
    private String hostName;
    // Page size sent with every list request.
    private int size = 10;
    // Address argument for list requests and the host-name command. Delete and rename pass the
    // literal "00" themselves.
    private String setAddress = "00";
    // Index into remoteNodes set by a long press. Delete confirm and renameRemote read whatever
    // node sits at this index when they run.
    private int delId;
    private EditText renameEditText;
    private String renameStr;
    private Button enterBtn;
    private Button cancelBtn;
    private Button delEnterBtn;
    private Button delCancelBtn;
    private AlertDialog delDialog;
    private AlertDialog renameDialog;
    private AlertDialog updateDialog;
    // Total count reported by the latest list reply. Pull-up compares the number of loaded nodes
    // against it.
    private int total = 0;
    // One-based page index. Pull-down resets it to 1 and pull-up increments it. onResume requests
    // the current value again.
    private int pageNum = 1;
    // Host parcelable passed along with every command and to every child activity.
    private SearchHostInfo curHost;

    // Closes the waiting dialog when a request times out
    IxredorTimeTask.MyTimeoutListener lisener = new IxredorTimeTask.MyTimeoutListener() {
        @Override
        public void timeout(String msgHead, DatagramPacket sendpackage, String address) {
            cancelDialog();
        }
    };

    // initData must run before initView, because initView sets the title from the hostName read
    // out of the intent.
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.remote_list);
        registerReceiver();
        initData();
        initView();
        setScrollBackListener(this);
    }

    private RemoteListReceiver receiver;
    // Listens for five actions. The null check means a repeated call registers no second receiver.
    // onDestroy unregisters it.
    private void registerReceiver(){
        IntentFilter filter = new IntentFilter();
        filter.addAction(Constant.SPECIAL_CLOSE_RECEIVER);
        filter.addAction(Constant.NET_FAILED_RECEIVER);
        filter.addAction(Constant.MUSIC_PLAY_CLOSED_RECEIVER);
        filter.addAction(Constant.WIFI_SET_RECEIVER);
        filter.addAction(Constant.SETTING_RECEIVER);
        if(receiver == null){
            receiver = new RemoteListReceiver();
            registerReceiver(receiver,filter);
        }
    }

    // Registered without a handler, so onReceive runs on the main thread. It turns broadcasts into
    // handler messages or navigation and does no parsing itself.
    class RemoteListReceiver extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if(Constant.WIFI_SET_RECEIVER.equals(action)){
                // The raw hex reply under "wifiApList" is forwarded unparsed. Decoding happens in
                // the REMOTE_LIST_ACK case.
                String wifiRecvData = intent.getExtras().getString("wifiApList");
                Message msg = handler.obtainMessage(REMOTE_LIST_ACK);
                msg.obj = wifiRecvData;
                handler.sendMessage(msg);
            }else if(Constant.NET_FAILED_RECEIVER.equals(action)){
                // On network failure it sets the engine-wide close flag, posts NET_ERROR, opens
                // HomeActivity and closes every tracked activity, this one included.
                IxredorEngine.close = true;
                Message msg = handler.obtainMessage(NET_ERROR);
                handler.sendMessage(msg);
                Intent intent1 = new Intent(RemoteListActivity.this, HomeActivity.class);
                startActivity(intent1);
                goBack();
            }else if(Constant.SPECIAL_CLOSE_RECEIVER.equals(action)){
                goBack();
            }else if(Constant.MUSIC_PLAY_CLOSED_RECEIVER.equals(action)){
                Bundle bundle = intent.getExtras();
                IxredorApplication application = IxredorApplication.getInstance();
                int address = application.address;
                if(null != bundle && bundle.containsKey("info")){
                    MusicZoneInfo info = bundle.getParcelable("info");
                    // Closes only when the zone belongs to the current host and channel. The
                    // application's int address is compared as text, so address 3 matches channel
                    // id "3".
                    if(info != null && info.getHostIP().equals(application.hostIp) && info.getChannelId().equals(String.valueOf(address))){
                        Message msg = handler.obtainMessage(ACTION_CLOSE_MUSICZONE);
                        handler.sendMessage(msg);
                    }
                }
            }else if(Constant.SETTING_RECEIVER.equals(action)){
                Bundle bundle = intent.getExtras();
                if(null != bundle && bundle.containsKey("hostName")){
                    // The host name arrives hex-encoded. The ACTION_HOST_NAME case decodes it
                    // before showing it.
                    String hostName = bundle.getString("hostName");
                    Message msg = handler.obtainMessage(ACTION_HOST_NAME);
                    msg.obj = hostName;
                    handler.sendMessage(msg);
                }
            }
        }

    }

    // On the down event of the back key this closes the whole tracked stack, then still passes the
    // event to super.
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(event.getAction() == KeyEvent.ACTION_DOWN){
            if(keyCode==KeyEvent.KEYCODE_BACK){
                goBack();
            }

        }
        return super.onKeyDown(keyCode, event);


    }
    private void initData(){
        Intent intent = getIntent();
        hostIp = intent.getExtras().getString("hostIp");
        hostName = intent.getExtras().getString("hostName");
        // This replaces the SERVER_PORT default. Bundle.getInt yields 0 when the key is absent.
        hostPort = intent.getExtras().getInt("hostPort");
        curHost = intent.getExtras().getParcelable("host");
        Log.i(TAG, "hostIp: " + hostIp + " port: " + hostPort);
    }

    private void initView(){
        leftBtn = (ImageView) findViewById(R.id.left_btn);
        rightImg = (ImageView) findViewById(R.id.right_btn);
        addRemoteImg = (ImageView) findViewById(R.id.add_img);
        titleTextView = (TextView) findViewById(R.id.common_header_title);
        if(hostName != null){
            titleTextView.setText(hostName);
        }
        remoteListView = (PullToRefreshListView) findViewById(R.id.remote_listview);

        leftBtn.setOnClickListener(this);
        rightImg.setOnClickListener(this);
        addRemoteImg.setOnClickListener(this);

        if(remoteNodes != null){
            remoteListAdapter = new RemoteListAdapter(this, remoteNodes);
            remoteListView.getRefreshableView().setAdapter(remoteListAdapter);
            remoteListView.getRefreshableView().setOnItemClickListener(new OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                        int position, long id) {
                    // Rows that carry no data item, such as list headers, report id -1. The id,
                    // not the position, indexes remoteNodes, so the adapter's item ids must equal
                    // list indexes.
                    if(id != -1L){
                        RemoteNode remoteNode = remoteNodes.get((int)id);
                        // Type 0 opens AddButtonDiyActivity and every other type opens
                        // RemoteButtonActivity. Both receive the same extras.
                        if(remoteNode.type == 0){
                            Intent intent = new Intent(RemoteListActivity.this, AddButtonDiyActivity.class);
                            intent.putExtra("hostIp", hostIp);
                            intent.putExtra("hostPort", hostPort);
                            intent.putExtra("remoteId", remoteNode.remoteId);
                            intent.putExtra("type", remoteNode.type);
                            intent.putExtra("name", remoteNode.name);
                            intent.putExtra("host",curHost);
                            startActivity(intent);
                        }else{
                            Intent intent = new Intent(RemoteListActivity.this, RemoteButtonActivity.class);
                            intent.putExtra("hostIp", hostIp);
                            intent.putExtra("hostPort", hostPort);
                            intent.putExtra("remoteId", remoteNode.remoteId);
                            intent.putExtra("type", remoteNode.type);
                            intent.putExtra("name", remoteNode.name);
                            intent.putExtra("host",curHost);
                            startActivity(intent);
                        }
                    }
                }
            });
            remoteListView.getRefreshableView().setOnItemLongClickListener(new OnItemLongClickListener() {

                @Override
                public boolean onItemLongClick(AdapterView<?> av, View v,
                        int pos, long id) {
                    if(id == -1L){
                        return false;
                    }
                    // Remembers the pressed index for the delete and rename paths. Returning true
                    // consumes the gesture, so no item click follows it.
                    delId = (int)id;
                    RemoteNode remoteNode = remoteNodes.get(delId);
                    showPopWindow4Item(v,remoteNode);
                    return true;
                }
            });

            remoteListView.setOnRefreshListener(new OnRefreshListener2<ListView>() {

                @Override
                public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                    // Pull-down restarts from page 1 and empties the list at once. It ends the
                    // refresh animation before any reply, and new rows appear later through
                    // REMOTE_LIST_ACK.
                    pageNum = 1;
                    remoteNodes.clear();
                    if(remoteListAdapter != null){
                        remoteListAdapter.notifyDataSetChanged();
                    }
                    remoteListView.onRefreshComplete();
                    CommandUtils.getRemoteList(size, pageNum, setAddress, hostIp, hostPort,curHost);
                }

                @Override
                public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                    // Example: total 25 with size 10 and 20 loaded sends pageNum 3. With all 25
                    // loaded it only shows a toast.
                    if(remoteNodes.size() < total){
                        pageNum++;
                        CommandUtils.getRemoteList(size, pageNum, setAddress, hostIp, hostPort,curHost);
                    }else{
                        Toast.makeText(RemoteListActivity.this, getString(R.string.no_more_data), Toast.LENGTH_SHORT).show();
                    }
                    remoteListView.onRefreshComplete();
                }
            });

        }


    }

    // Linear scan that reports whether a node with the same remoteId, compared ignoring case, is
    // already loaded. List and add replies use it to skip duplicates.
    private Boolean findNode(RemoteNode node){
        Boolean b = false;
        for(RemoteNode tempNode : remoteNodes){
            if(node.remoteId.equalsIgnoreCase(tempNode.remoteId)){
                b = true;
                break;
            }
        }
        return b;
    }

    // One listener serves the header buttons and the buttons inside the three dialogs, dispatched
    // by view id. Each dialog case assumes its dialog field has already been created.
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.left_btn:
            goBack();
            break;
        case R.id.right_btn:
            showPopWindow4Right();
            break;
        case R.id.add_img:
            Intent intent = new Intent(this, RemoteTypeActivity.class);
            intent.putExtra("hostIp", hostIp);
            intent.putExtra("hostPort", hostPort);
            intent.putExtra("hostName", hostName);
            intent.putExtra("host", curHost);
            startActivity(intent);
            break;
        case R.id.del_remote_cancel:
            delDialog.dismiss();
            break;
        case R.id.del_remote_enter:
            // Only sends the request. The node leaves the list when a remote.del reply with error
            // 0 arrives.
            RemoteNode remoteNode = remoteNodes.get(delId);
            String remoteId = remoteNode.remoteId;

            CommandUtils.delRemote(hostIp, hostPort, "00", remoteId,curHost);
            delDialog.dismiss();
            break;
        case R.id.rename_remote_cancel:
            renameDialog.dismiss();
            break;
        case R.id.rename_remote_enter:
            renameRemote();
            break;
        case R.id.infrared_rename_cancel:
            updateDialog.dismiss();
            break;
        case R.id.infrared_rename_enter:
            // The dialog is dismissed even when updateHostName rejects empty input and returns
            // early.
            updateHostName();
            updateDialog.dismiss();
            break;
        default:
            break;
        }
    }

    // Sends the trimmed name as hex in a HostNameSetModel straight through the socket singleton,
    // after hiding the keyboard. An empty name only shows a toast. An IOException is printed and
    // swallowed. The title changes only when an ACTION_HOST_NAME message arrives.
    private void updateHostName(){
        String hostName = updateEditText.getText().toString().trim();
        if(null == hostName || "".equals(hostName)){
            Toast.makeText(this, getString(R.string.host_name_null), Toast.LENGTH_LONG).show();
            return;
        }
        Log.d(TAG, "hostname: " + hostName);
        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(updateEditText.getWindowToken(),0);
        hostName = StringUtils.str2HexStr1(hostName);
        HostNameSetModel setHostName = new HostNameSetModel(setAddress, hostName);
        IxredorSocket socket = IxredorSocket.getInstance();
        try {
            socket.sendMessage(setHostName, hostIp, hostPort, curHost);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    // The text is sent untrimmed, for the node at delId. The shown name changes only when a
    // remote.set reply with error 0 arrives.
    private void renameRemote(){
        renameStr = renameEditText.getText().toString();
        RemoteNode remoteNode = remoteNodes.get(delId);
        String remoteId = remoteNode.remoteId;

        CommandUtils.renameRemote(hostIp, hostPort, "00", remoteId, renameStr,curHost);
        renameDialog.dismiss();
    }

    // The dialog is shown before its window content is replaced with the layout. The buttons and
    // edit field are therefore looked up on the window, because those are the views displayed. The
    // field is prefilled with the host name from the intent.
    private void updateNameDialog() {
        updateDialog = new AlertDialog.Builder(this).create();
        View view = View.inflate(this, R.layout.update_name_remote, null);
        updateDialog.setView(view);
        updateDialog.show();
        Window window = updateDialog.getWindow();
        window.setContentView(R.layout.update_name_remote);

        updateEnterBtn = (Button) window
                .findViewById(R.id.infrared_rename_enter);
        updateCancelBtn = (Button) window
                .findViewById(R.id.infrared_rename_cancel);
        updateEditText = (EditText) window
                .findViewById(R.id.infrared_rename_edit);
        updateEditText.setText(hostName);
        updateEnterBtn.setOnClickListener(this);
        updateCancelBtn.setOnClickListener(this);
    }

    // Built like updateNameDialog and prefilled with the given name. Confirm reaches renameRemote
    // through onClick.
    private void renameDialog(String name) {
        renameDialog = new AlertDialog.Builder(this).create();
        View view = View.inflate(this, R.layout.rename_remote, null);
        renameDialog.setView(view);
        renameDialog.show();
        Window window = renameDialog.getWindow();
        window.setContentView(R.layout.rename_remote);

        enterBtn = (Button) window
                .findViewById(R.id.rename_remote_enter);
        cancelBtn = (Button) window
                .findViewById(R.id.rename_remote_cancel);
        renameEditText = (EditText) window
                .findViewById(R.id.rename_edit);
        renameEditText.setText(name);
        enterBtn.setOnClickListener(this);
        cancelBtn.setOnClickListener(this);
    }

    // Holds only confirm and cancel buttons. Both are handled in onClick, which deletes the node
    // at delId.
    private void delRemoteDialog() {
        delDialog = new AlertDialog.Builder(this).create();
        View view = View.inflate(this, R.layout.del_remote, null);
        delDialog.setView(view);
        delDialog.show();
        Window window = delDialog.getWindow();
        window.setContentView(R.layout.del_remote);

        delEnterBtn = (Button) window
                .findViewById(R.id.del_remote_enter);
        delCancelBtn = (Button) window
                .findViewById(R.id.del_remote_cancel);
        delEnterBtn.setOnClickListener(this);
        delCancelBtn.setOnClickListener(this);
    }

    // Rebuilt each time the item popup opens. Index 0 is rename and index 1 is delete, matching
    // the cases in its click listener.
    private ArrayList<String> dataList;

    // Measures the downward layout to decide whether the popup fits below the row. If not, it
    // inflates the upward layout and moves it 10 px higher, otherwise 5 px lower. The position
    // still comes from the downward layout's measured size.
    private void showPopWindow4Item(View view, final RemoteNode remoteNode) {
        View contentView = LayoutInflater.from(this).inflate(R.layout.pop_remote_list_down, null);
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        boolean isUp = calculatePopWindowPos2(view, contentView);
        int[] windowPos = calculatePopWindowPos(view, contentView);
        int yPosition = windowPos[1];

        if(isUp){
            contentView = LayoutInflater.from(this).inflate(R.layout.pop_remote_list_up, null);
            yPosition -= 10;
        }else{
            yPosition += 5;
        }

        // Focusable, with a background drawable set, so touches outside the popup and the back key
        // dismiss it.
        final PopupWindow mPopupWindow = new PopupWindow(contentView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable());

        dataList = new ArrayList<String>();
        dataList.add(getString(R.string.update_name));
        dataList.add(getString(R.string.delete));

        ListView listView = (ListView) contentView
                .findViewById(R.id.remote_listview);
        listView.setOnItemClickListener(new OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                // Assumes the popup adapter's ids equal positions. Case 0 opens
                // AddRemoteDiyActivity with the node's id and name. Case 1 opens the delete dialog
                // for the index stored at the long press.
                switch((int)id){
                case 0:
                    Intent intent2 = new Intent(RemoteListActivity.this, AddRemoteDiyActivity.class);
                    intent2.putExtra("hostIp", hostIp);
                    intent2.putExtra("hostPort", hostPort);
                    intent2.putExtra("remoteId", remoteNode.remoteId);
                    intent2.putExtra("name", remoteNode.name);
                    intent2.putExtra("host",curHost);
                    startActivity(intent2);
                    break;
                case 1:
                    delRemoteDialog();
                    break;
                default:
                    break;

                }
                mPopupWindow.dismiss();
            }

        });
        PopRemoteListAdapter popRemoteListAdapter = new PopRemoteListAdapter(
                this, dataList);

        listView.setAdapter(popRemoteListAdapter);
        // The x from calculatePopWindowPos is halved. Example: screen width 1080 and popup width
        // 300 give 540 + 150 = 690, placed at x 345.
        mPopupWindow.showAtLocation(view, Gravity.TOP | Gravity.LEFT, windowPos[0]/2, yPosition);

    }

    // Converts dp to pixels and rounds half up. Example: 10 dp at density 2.75 gives 27.5 + 0.5 =
    // 28.
    public int dip2px(float dpValue) {
        final float scale = getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    private void showPopWindow4Right() {
        View contentView = LayoutInflater.from(this).inflate(R.layout.pop_remote_list_right, null);
        ArrayList<String> dataList = new ArrayList<String>();
        dataList.add(getString(R.string.update_name));
        dataList.add(getString(R.string.music_zone_setting));
        dataList.add(getString(R.string.wifi_set));

        // These sizes are only logged. The popup wraps its content.
        int popWidth = 150;
        int potHeight = 255;
        Log.i(TAG, "popWidth: " + popWidth + " ,potHeight: " + potHeight);
        final PopupWindow mPopupWindow = new PopupWindow(contentView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable());

        ListView listView = (ListView) contentView
                .findViewById(R.id.remote_listview);
        listView.setOnItemClickListener(new OnItemClickListener(){

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                // Case 0 opens the host-rename dialog. Case 1 opens SettingActivity with address
                // "00" and fromRemote 1. Case 2 opens WifiSetActivity with from set to -1.
                switch((int)id){
                case 0:
                    updateNameDialog();
                    break;
                case 1:
                    Intent intentSet = new Intent(RemoteListActivity.this, SettingActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("address", "00");
                    bundle.putInt("fromRemote", 1);
                    bundle.putParcelable("host", curHost);
                    intentSet.putExtras(bundle);
                    startActivity(intentSet);
                    break;
                case 2:
                    Intent intent = new Intent(RemoteListActivity.this,WifiSetActivity.class);
                    intent.putExtra("hostIp", hostIp);
                    intent.putExtra("host",curHost);
                    intent.putExtra("from", -1);
                    startActivity(intent);
                    break;
                default:
                    break;

                }
                mPopupWindow.dismiss();
            }

        });
        PopRemoteListAdapter popRemoteListAdapter = new PopRemoteListAdapter(
                this, dataList);

        listView.setAdapter(popRemoteListAdapter);
        // Positioned from the header's right image, then raised by 10 px.
        int[] windowPos = calculatePopWindowPos(rightImg, contentView);
        int xOff = 10;
        windowPos[1] = windowPos[1] - xOff;
        mPopupWindow.showAtLocation(rightImg, Gravity.START | Gravity.TOP, windowPos[0], windowPos[1]);


    }


    // Returns only whether the popup must open above the anchor, which is true when the space
    // below the anchor is smaller than the popup's height. Example: screen height 1920, anchor top
    // 1700 and height 120 leave 100 px, so a 250 px popup returns true.
    private boolean calculatePopWindowPos2(final View anchorView,
            final View contentView) {

        final int windowPos[] = new int[2];
        final int anchorLoc[] = new int[2];
        anchorView.getLocationOnScreen(anchorLoc);
        final int anchorHeight = anchorView.getHeight();
        final int screenHeight = ScreenUtils.getScreenHeight(anchorView
                .getContext());
        final int screenWidth = ScreenUtils.getScreenWidth(anchorView
                .getContext());
        // Measuring with UNSPECIFIED gives the popup's natural size before it is attached to a
        // window.
        contentView.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
        int windowHeight = contentView.getMeasuredHeight();
        int windowWidth = contentView.getMeasuredWidth();
        boolean isNeedShowUp = (screenHeight - anchorLoc[1] - anchorHeight < windowHeight);
        if (isNeedShowUp) {
            windowPos[0] = screenWidth - windowWidth;
            windowPos[1] = anchorLoc[1] - windowHeight;
        } else {
            windowPos[0] = screenWidth - windowWidth;
            windowPos[1] = anchorLoc[1] + anchorHeight;
        }
        return isNeedShowUp;
    }

    // Returns {x, y}. x is always screenWidth/2 + windowWidth/2 in integer division. y is the
    // anchor's top minus the popup height when there is too little space below, otherwise the
    // anchor's bottom.
    private static int[] calculatePopWindowPos(final View anchorView,
            final View contentView) {

        final int windowPos[] = new int[2];
        final int anchorLoc[] = new int[2];
        anchorView.getLocationOnScreen(anchorLoc);
        final int anchorHeight = anchorView.getHeight();
        final int screenHeight = ScreenUtils.getScreenHeight(anchorView
                .getContext());
        final int screenWidth = ScreenUtils.getScreenWidth(anchorView
                .getContext());
        contentView.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
        int windowHeight = contentView.getMeasuredHeight();
        int windowWidth = contentView.getMeasuredWidth();
        boolean isNeedShowUp = (screenHeight - anchorLoc[1] - anchorHeight < windowHeight);
        if (isNeedShowUp) {
            windowPos[0] = screenWidth/2 + windowWidth/2;
            windowPos[1] = anchorLoc[1] - windowHeight;
        } else {
            windowPos[0] = screenWidth/2 + windowWidth/2;
            windowPos[1] = anchorLoc[1] + anchorHeight;
        }
        return windowPos;
    }

    @Override
    protected void onDestroy() {
        // Pairs with the one registration made in onCreate.
        if(receiver != null){
            unregisterReceiver(receiver);
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        // When the application flag is set, it asks the application to search for the host again
        // and closes the tracked stack. The list request below is still sent.
        if(IxredorApplication.status){
            //重连主机
            ((IxredorApplication)getApplication()).getSearchHost();
            goBack();
        }
        // Requests the current page again. Nodes already loaded are kept, and findNode drops
        // repeats.
        CommandUtils.getRemoteList(size, pageNum, setAddress, hostIp, hostPort,curHost);
        super.onResume();
    }
    // Every change to remoteNodes happens here on the main thread, so the list and its adapter
    // change on the same thread.
    private Handler handler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case ACTION_HOST_NAME:
                String hostName = (String) msg.obj;
                hostName = StringUtils.toStringHex1(hostName);
                titleTextView.setText(hostName);
                break;
            case REMOTE_LIST_ACK:
                String wifiRecvData = (String) msg.obj;
                // Drops the first 8 and the last 2 hex characters, then turns the rest into bytes
                // decoded as UTF-8. Example: a 30-character string keeps characters 8 to 27, which
                // is 20 hex digits or 10 bytes.
                wifiRecvData = wifiRecvData.substring(8, wifiRecvData.length()-2).toUpperCase();
                byte[] byteArrays = StringUtils.hexStringToByte(wifiRecvData);
                try {
                    wifiRecvData = new String(byteArrays, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                Log.d(TAG, "253 wifiRecvData: " +wifiRecvData);
                Gson gson = new Gson();
                if(wifiRecvData == null){
                    break;
                }
                // Replies are told apart by a substring test on the JSON text, in this order, and
                // the first match wins.
                if(wifiRecvData.contains("remote.list")){
                    RemoteNodeAck remoteNodeAck = gson.fromJson(wifiRecvData, new TypeToken<RemoteNodeAck>(){}.getType());

                    if(remoteNodeAck != null){
                        RemoteNodeArgAck remoteNodeArgAck = remoteNodeAck.arg;
                        // total is refreshed from every page. New nodes are appended and
                        // duplicates are skipped.
                        total = remoteNodeArgAck.total;
                        List<RemoteNode> nodesList = remoteNodeArgAck.nodesList;
                        if(null != nodesList){
                            remoteListAdapter.notifyDataSetChanged();

                            for(RemoteNode nodeList:nodesList){
                                if(!findNode(nodeList)){
                                    remoteNodes.add(nodeList);
                                }
                            }
                        }

                    }
                    remoteListAdapter.notifyDataSetChanged();
                }else if(wifiRecvData.contains("remote.del")){
                    try {
                        JSONObject dataJson = new JSONObject(wifiRecvData);
                        if(dataJson.has("arg")){
                            JSONObject jsonObject = dataJson.optJSONObject("arg");
                            if(jsonObject.has("error")){
                                int error = jsonObject.optInt("error");
                                String remoteId = jsonObject.optString("remoteId");
                                if(error == 0){
                                    // The break right after remove stops the for-each loop before
                                    // it can step over the changed list, which would throw
                                    // ConcurrentModificationException.
                                    for(RemoteNode node:remoteNodes){
                                        if(node.remoteId.equals(remoteId)){
                                            remoteNodes.remove(node);
                                            break;
                                        }
                                    }
                                    remoteListAdapter.notifyDataSetChanged();
                                }
                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }else if(wifiRecvData.contains("remote.set")){
                    try {
                        JSONObject dataJson = new JSONObject(wifiRecvData);
                        if(dataJson.has("arg")){
                            JSONObject jsonObject = dataJson.optJSONObject("arg");
                            if(jsonObject.has("error")){
                                int error = jsonObject.optInt("error");
                                String remoteId = jsonObject.optString("remoteId");
                                String name = jsonObject.optString("name");
                                if(error == 0){
                                    // Renames the first node with the matching id in place, only
                                    // when the reply's error is 0.
                                    for(RemoteNode node:remoteNodes){
                                        if(node.remoteId.equals(remoteId)){
                                            node.name = name;
                                            break;
                                        }
                                    }
                                    remoteListAdapter.notifyDataSetChanged();
                                }
                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }else if(wifiRecvData.contains("remote.add")){
                    // The added node comes in the reply's arg. It is appended unless a node with
                    // the same id is already loaded.
                    RemoteAddAck remoteAddAck = gson.fromJson(wifiRecvData, new TypeToken<RemoteAddAck>(){}.getType());

                    if(remoteAddAck != null){
                        RemoteNode remoteNode = remoteAddAck.arg;
                        if(remoteNode != null){
                            if(!findNode(remoteNode)){
                                remoteNodes.add(remoteNode);
                            }
                        }
                    }
                    remoteListAdapter.notifyDataSetChanged();

                }


                break;


            case ACTION_CLOSE_MUSICZONE:
                // Unlike goBack, this finishes only this activity, with a left-to-right slide.
                finish();
                overridePendingTransition(R.anim.show_from_left2right, R.anim.dismiss_from_left2right);
                break;
            default:
                break;
            }

        }

    };

    // Finishes every activity in the application's tracked list, empties that list, then finishes
    // this activity.
    private void goBack(){
        if(((IxredorApplication)getApplication()).activityList.size()>0){
            for(Activity activity:((IxredorApplication)getApplication()).activityList){
                activity.finish();
            }
            if(((IxredorApplication)getApplication()).activityList.size()>0){
                ((IxredorApplication)getApplication()).activityList.clear();
            }
        }
        finish();
    }
    @Override
    public void onScrollBack() {
        goBack();
    }
}
