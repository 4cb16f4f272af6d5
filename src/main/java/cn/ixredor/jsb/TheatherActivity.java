/*
 * Shows the cinema groups of one host in a grid and lets the user open, add, rename or delete
 * them. onCreate reads the host from the intent and asks it for the list. Replies come back as
 * broadcasts to TheatherReceiver, which hands them to mHandler on the main thread. There the hex
 * payload is decoded to JSON, cinemaList is rebuilt in place and the adapter refreshed; add and
 * delete replies trigger a fresh list request. A long press opens a popup menu placed above or
 * below the cell, with the direction kept in isUp. The add and rename dialog both report through
 * onClick, switched by isAddOrUpdate.
 */
package cn.ixredor.jsb;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.ixredor.jsb.activity.HomeActivity;
import cn.ixredor.jsb.common.CommConst;
import cn.ixredor.jsb.common.CommandUtils;
import cn.ixredor.jsb.common.MyGridView;
import cn.ixredor.jsb.common.PopRemoteListAdapter;
import cn.ixredor.jsb.common.ScreenUtils;
import cn.ixredor.jsb.common.StringUtils;
import cn.ixredor.jsb.common.TheatherAdapter;
import cn.ixredor.jsb.mode.SetGroupNameModel;
import cn.ixredor.jsb.network.Constant;
import cn.ixredor.jsb.network.GroupInfo;
import cn.ixredor.jsb.network.MusicZoneInfo;
import cn.ixredor.jsb.network.SearchHostInfo;
import cn.ixredor.jsb.network.IxredorEngine;
import cn.ixredor.jsb.network.IxredorSocket;
import cn.ixredor.jsb.weight.BaseActivity2;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TheatherActivity extends BaseActivity2 implements View.OnClickListener{

    private IxredorApplication application;// 应用全局变量
    private TextView titleText;// 标题标题
    private ImageView leftBtn;// 左侧按钮
    private ImageView rightBtn;// 右侧按钮
    private MyGridView gridView;
    /**
     * Backing list shared with TheatherAdapter; it is cleared and refilled in place, never
     * replaced, so the adapter keeps seeing the same object.
     */
    private ArrayList<GroupInfo> cinemaList = new ArrayList<GroupInfo>();
    /**
     * Target of every request this screen sends; it is set in onCreate after initView, so no
     * command can go out before it is read.
     */
    private SearchHostInfo curHost;
    private TheatherAdapter adapter;
    private PullToRefreshScrollView mPullRefreshScrollView;
    PopupWindow mPopupWindow;
    int[] windowPos;
    /**
     * Written by calculatePopWindowPos2 and only read by calculatePopWindowPos and pop, so the
     * first method must run before the others use it.
     */
    boolean isUp = false;
    /**
     * Group chosen by the last long press; the rename, delete and dialog prefill code all read it.
     */
    private GroupInfo clickGroup;

    private AlertDialog addGroupDialog;
    private TextView addGroupTitle;
    private Button addGroupEnterBtn;
    private Button addGroupCancelBtn;
    private EditText groupNameEditText;
    /**
     * 0 means the dialog adds a new cinema, 1 means it renames clickGroup; it is set before each
     * addButtonDialog call.
     */
    private int isAddOrUpdate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.theather);
        registerReceiver();
        initView();
        Intent intent = getIntent();
        // getExtras() is dereferenced directly, so the starting intent must carry a "host"
        // parcelable.
        curHost = (SearchHostInfo) intent.getExtras().getParcelable("host");
        // The reply arrives as a WIFI_SET_RECEIVER broadcast and is handled in mHandler case BACK_INFO_ACK.
        CommandUtils.getCinemaList(0, 100, curHost);
    }

    private TheatherReceiver receiver;// 广播接收者

    /**
     * The null check keeps the receiver from being registered twice; onDestroy unregisters it and
     * clears the field to keep the pair balanced.
     */
    private void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Constant.NET_FAILED_RECEIVER);
        filter.addAction(Constant.MUSIC_PLAY_CLOSED_RECEIVER);
        filter.addAction(Constant.WIFI_SET_RECEIVER);
        filter.addAction(Constant.GROUP_GET_LIST_RECEIVER);

        if (receiver == null) {
            receiver = new TheatherReceiver();
            registerReceiver(receiver, filter);
        }
    }


    private void initView() {//初始化组件
        application = (IxredorApplication) this.getApplication();

        titleText = (TextView) findViewById(R.id.common_header_title);
        titleText.setText(getString(R.string.TheaterTXT));

        leftBtn = (ImageView) findViewById(R.id.left_btn);
        leftBtn.setOnClickListener(this);

        rightBtn = (ImageView) findViewById(R.id.right_btn);
        rightBtn.setOnClickListener(this);
        rightBtn.setImageResource(R.drawable.addbtna);

        gridView = (MyGridView) findViewById(R.id.theather_gridview);
        gridView.setSelector(new ColorDrawable(0));
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The row id, not the position, indexes cinemaList, so this relies on the
                // adapter's item ids matching list indexes.
                GroupInfo group = cinemaList.get((int)id);
                Intent intent1 = new Intent(TheatherActivity.this,ControlActivity.class);
                // Type 5 together with the group id and name tells ControlActivity which cinema to
                // drive.
                intent1.putExtra("isType", 5);
                intent1.putExtra("groupId",group.getGroupId());
                intent1.putExtra("groupName", group.getGroupName());
                startActivity(intent1);
                TheatherActivity.this.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });

        gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> av, View v,
                                           int pos, long id) {
                // The group is stored before pop() runs because the menu listeners and the rename
                // dialog read it later, after this call has returned.
                clickGroup = cinemaList.get((int)id);
                pop(v);
                return true;
            }
        });

        mPullRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.pull_refresh_scrollview);
        mPullRefreshScrollView.setMode(PullToRefreshBase.Mode.BOTH);
        mPullRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Both pull directions end the refresh at once; pulling down only redraws the
                // current list and sends no new request.
                mPullRefreshScrollView.onRefreshComplete();
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                mPullRefreshScrollView.onRefreshComplete();
            }
        });

        adapter = new TheatherAdapter(TheatherActivity.this, cinemaList);
        gridView.setAdapter(adapter);
    }

    /**
     * The menu entries are built in the order rename, delete, which is what the id switch in the
     * listeners relies on.
     */
    private void pop(View view) {
        ArrayList<String> dataList = new ArrayList<String>();
        dataList.add(getString(R.string.update_name));
        dataList.add(getString(R.string.delete));

        View contentView = LayoutInflater.from(this).inflate(R.layout.pop_add_button_down2, null);
        // 自动获取高度
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        int Y = 0;

        // This call decides isUp and measures the down layout; it must come first because the up
        // branch's calculatePopWindowPos does not decide the direction itself.
        int[] windowPos = calculatePopWindowPos2(view, contentView);
        Y = windowPos[1];

        if (isUp) {
            // When there is no room below, the up layout replaces the down one and is measured
            // again, since its size can differ.
            contentView = LayoutInflater.from(this).inflate(R.layout.pop_add_button_up2, null);

            // 自动获取高度
            windowPos = calculatePopWindowPos(view, contentView);
            Y = windowPos[1];

            // A local window is built here, so the dismiss in this branch's listener acts on this
            // local popup and not on the mPopupWindow field.
            PopupWindow mPopupWindow = new PopupWindow(contentView, contentView.getMeasuredWidth(),
                    contentView.getMeasuredHeight(), true);

            mPopupWindow.setFocusable(true);
            mPopupWindow.setOutsideTouchable(true);
            mPopupWindow.update();
            // A background drawable is set so that, together with outside-touchable, touches
            // outside and the back key can dismiss the popup.
            mPopupWindow.setBackgroundDrawable(new BitmapDrawable());

            // 设置列表
            ListView listView = (ListView) contentView.findViewById(R.id.remote_listview);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    // Id 0 is the rename entry and id 1 the delete entry, matching the order of
                    // dataList.
                    switch ((int) id) {
                        case 0:
                            isAddOrUpdate = 1;
                            addButtonDialog();
                            break;

                        case 1:
                            // The group id always parses, because the list handler builds it with
                            // String.valueOf of a JSON int.
                            CommandUtils.delCinema(Integer.parseInt(clickGroup.getGroupId()),curHost);
                            break;
                    }

                    mPopupWindow.dismiss();
                }
            });
            PopRemoteListAdapter popRemoteListAdapter = new PopRemoteListAdapter(this, dataList);
            listView.setAdapter(popRemoteListAdapter);
            // The popup is placed at absolute screen coordinates from the top-left, so windowPos
            // must already be in screen space.
            mPopupWindow.showAtLocation(view, Gravity.START | Gravity.TOP, windowPos[0], Y);
        } else {
            // Moves the downward popup two pixels below the anchor's bottom edge.
            Y = Y + 2;
            // The measured size is valid here because calculatePopWindowPos2 called measure on
            // this same contentView.
            mPopupWindow = new PopupWindow(contentView, contentView.getMeasuredWidth(),
                    contentView.getMeasuredHeight(), true);

            mPopupWindow.setFocusable(true);
            mPopupWindow.setOutsideTouchable(true);
            mPopupWindow.update();
            mPopupWindow.setBackgroundDrawable(new BitmapDrawable());

            // 设置列表
            ListView listView = (ListView) contentView.findViewById(R.id.remote_listview);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    switch ((int) id) {
                        case 0:
                            isAddOrUpdate = 1;
                            addButtonDialog();
                            break;

                        case 1:
                            CommandUtils.delCinema(Integer.parseInt(clickGroup.getGroupId()),curHost);
                            break;
                    }

                    mPopupWindow.dismiss();
                }
            });
            PopRemoteListAdapter popRemoteListAdapter = new PopRemoteListAdapter(this, dataList);
            listView.setAdapter(popRemoteListAdapter);
            mPopupWindow.showAtLocation(view, Gravity.START | Gravity.TOP, windowPos[0], Y);
        }

    }

    // 计算 popWind 的位置 自动获取高度
    private int[] calculatePopWindowPos2(final View anchorView, final View contentView) {
        final int windowPos[] = new int[2];
        final int anchorLoc[] = new int[2];
        // 获取锚点View在屏幕上的左上角坐标位置
        anchorView.getLocationOnScreen(anchorLoc);
        final int anchorHeight = anchorView.getHeight();
        // 获取屏幕的高宽
        final int screenHeight = ScreenUtils.getScreenHeight(anchorView.getContext());
        final int screenWidth = ScreenUtils.getScreenWidth(anchorView.getContext());
        // Measuring with UNSPECIFIED gives the popup its natural size; without it the measured
        // sizes would be 0 and the PopupWindow would have no area.
        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // 计算contentView的高宽
        final int windowHeight = contentView.getMeasuredHeight();
        final int windowWidth = contentView.getMeasuredWidth();
        int statusHeight = getStatusHeight(this);


        // 判断需要向上弹出还是向下弹出显示
        final int num = screenHeight - anchorLoc[1] - anchorHeight;
        isUp = (num < windowHeight);
        if (isUp) {
            windowPos[0] = anchorLoc[0];
            windowPos[1] = anchorLoc[1] - windowHeight;
        } else {
            windowPos[0] = anchorLoc[0];
            // Downward placement starts at the anchor's bottom edge, at the same x as its left
            // edge.
            windowPos[1] = anchorLoc[1] + anchorHeight;
        }
        return windowPos;
    }

    // 按 isUp 的当前取值计算位置，不重新判断方向
    private int[] calculatePopWindowPos(final View anchorView, final View contentView) {
        final int windowPos[] = new int[2];
        final int anchorLoc[] = new int[2];
        // 获取锚点View在屏幕上的左上角坐标位置
        anchorView.getLocationOnScreen(anchorLoc);

        final int anchorHeight = anchorView.getHeight();

        // 获取屏幕的高宽
        final int screenHeight = ScreenUtils.getScreenHeight(anchorView.getContext());
        final int screenWidth = ScreenUtils.getScreenWidth(anchorView.getContext());

        // The up layout is measured so that windowHeight below and the caller's PopupWindow size
        // use its real height.
        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // 计算contentView的高宽
        final int windowHeight = contentView.getMeasuredHeight();
        final int windowWidth = contentView.getWidth();

        final int num = screenHeight - anchorLoc[1] + 0 - anchorHeight;

        int statusHeight = 0;

        final int hugeImageBeiweimeHeight = (screenHeight - anchorLoc[1]) - anchorHeight;

        // Direction comes from the isUp left by calculatePopWindowPos2; with statusHeight 0 the
        // popup's bottom edge lines up with the anchor's top.
        if (isUp) {
            windowPos[0] = anchorLoc[0];
            windowPos[1] = anchorLoc[1] - windowHeight + statusHeight;
        } else {
            windowPos[0] = anchorLoc[0];
            windowPos[1] = anchorLoc[1] + anchorHeight;
        }
        return windowPos;
    }

    /** 获取状态栏高度* */
    public int getStatusHeight(Context context) {
        int statusHeight = -1;
        try {
            // Reads the platform's internal status bar dimension through reflection; any failure
            // is caught and the method returns -1.
            Class<?> clazz = Class.forName("com.android.internal.R$dimen");
            Object object = clazz.newInstance();
            int height = Integer.parseInt(clazz.getField("status_bar_height").get(object).toString());
            statusHeight = context.getResources().getDimensionPixelSize(height);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return statusHeight;
    }

    private static final int NET_ERROR = 100;
    private static final int BACK_INFO_ACK = 101;
    private static final int REFREASH = 102;
    private static final int ACTION_CLOSE_MUSICZONE = 21;
    private final int ACTION_HOST = 11;

    /**
     * Created as a field on the main thread, so it runs its messages on that thread; the receiver
     * relies on this to touch views.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case BACK_INFO_ACK: {
                    String wifiRecvData = (String) msg.obj;
                    // Drops the first 8 and last 2 characters and upper-cases the rest before hex
                    // decoding: a 20 character reply keeps characters 8 to 17, which is 10 hex
                    // digits and so 5 bytes.
                    wifiRecvData = wifiRecvData.substring(8, wifiRecvData.length() - 2).toUpperCase();
                    byte[] byteArrays = StringUtils.hexStringToByte(wifiRecvData);
                    try {
                        wifiRecvData = new String(byteArrays, "UTF-8");
                    } catch (UnsupportedEncodingException e1) {
                        e1.printStackTrace();
                    }
                    if (wifiRecvData != null) {
                        // The reply type is found by a substring test on the whole decoded text;
                        // list replies are checked before add and delete replies.
                        if (wifiRecvData.contains("cinema.list")) {
                            JSONObject responseObj = null;
                            try {
                                responseObj = new JSONObject(wifiRecvData);
                                JSONObject argObject = responseObj.optJSONObject("arg");
                                if (argObject.has("cinemaList")) {
                                    // The old entries are cleared only once the reply has a
                                    // cinemaList key, so a list reply without it leaves the grid
                                    // unchanged.
                                    if(cinemaList.size() > 0) {
                                        cinemaList.clear();
                                    }
                                    JSONArray jsonArray = argObject.getJSONArray("cinemaList");

                                    for(int i = 0; i<jsonArray.length(); i++) {
                                        GroupInfo cinemaObject = new GroupInfo();
                                        // getInt and getString throw if a field is missing; the
                                        // catch below then leaves the entries parsed so far in
                                        // cinemaList without notifying the adapter.
                                        cinemaObject.setGroupId(String.valueOf(jsonArray.getJSONObject(i).getInt("id")));
                                        cinemaObject.setGroupName(String.valueOf(jsonArray.getJSONObject(i).getString("name")));
                                        cinemaObject.setChildList(new ArrayList<>());
                                        cinemaList.add(cinemaObject);
                                    }
                                    if(adapter!=null) {
                                        adapter.notifyDataSetChanged();
                                    }
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }else if (wifiRecvData.contains("cinema.add")) {
                            // Add and delete replies carry no list, so the full list is requested
                            // again with the same arguments as in onCreate.
                            CommandUtils.getCinemaList(0, 100, curHost);
                        }else if (wifiRecvData.contains("cinema.del")) {
                            CommandUtils.getCinemaList(0, 100, curHost);
                        }
                    }
                    break;
                }

                case REFREASH: {
                    // Sent when another screen signals a group list change; it re-requests the
                    // cinema list.
                    CommandUtils.getCinemaList(0, 100, curHost);
                    break;
                }

                case ACTION_HOST: {
                    String finish = (String) msg.obj;
                    if (finish != null) {
                        // Any non-null object in the message closes this screen.
                        TheatherActivity.this.finish();
                    }
                    break;
                }

                default:
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        // Unregistering here pairs with registerReceiver in onCreate and stops broadcasts arriving
        // after the activity is gone.
        if (receiver != null) {
            unregisterReceiver(receiver);
            receiver = null;
        }
        super.onDestroy();
    }

    private void goBack() {
        this.finish();
        TheatherActivity.this.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_btn:
                goBack();
                break;
            case R.id.right_btn:// 增加按钮
                isAddOrUpdate = 0;
                addButtonDialog();
                break;

            case R.id.add_group_name_enter:
                // An empty name only shows a toast; the dialog stays open so the user can type
                // one.
                if (groupNameEditText.getText().toString().length() == 0) {
                    Toast.makeText(TheatherActivity.this, "请输入影院名称", Toast.LENGTH_SHORT).show();
                } else {
                    if (isAddOrUpdate == 0) {
                      // A new cinema is sent by name alone; the grid refreshes only when the
                      // cinema.add reply arrives and triggers a new list request.
                      CommandUtils.addCinema(groupNameEditText.getText().toString(),curHost);
                    } else {
                        sendSetGroupNameMsg(clickGroup, groupNameEditText.getText().toString());
                    }
                    // The dialog closes as soon as the request has been handed off, whatever the
                    // network result is.
                    if (addGroupDialog != null && addGroupDialog.isShowing()) {
                        addGroupDialog.dismiss();
                    }
                }
                break;

            case R.id.add_group_name_cancel:
                if (addGroupDialog != null && addGroupDialog.isShowing()) {
                    addGroupDialog.dismiss();
                }
                break;

            default:
                break;
        }
    }

    /**
     * A new dialog is built on each call, and the title, buttons and edit field are rebound to it.
     */
    private void addButtonDialog() {
        addGroupDialog = new AlertDialog.Builder(TheatherActivity.this).create();
        View view = View.inflate(TheatherActivity.this, R.layout.add_group_dialog, null);
        addGroupDialog.setView(view);
        // show() comes before getWindow().setContentView, so the custom layout replaces the
        // content AlertDialog builds when it is shown; the views are then looked up from that
        // window.
        addGroupDialog.show();
        Window window = addGroupDialog.getWindow();
        window.setContentView(R.layout.add_group_dialog);
        addGroupTitle = (TextView) window.findViewById(R.id.group_add_text);
        if (isAddOrUpdate == 0) {
            addGroupTitle.setText("添加智能影院");
        } else {
            addGroupTitle.setText("修改智能影院名称");
        }
        addGroupEnterBtn = (Button) window.findViewById(R.id.add_group_name_enter);
        addGroupCancelBtn = (Button) window.findViewById(R.id.add_group_name_cancel);
        groupNameEditText = (EditText) window.findViewById(R.id.group_name_edit);
        if (isAddOrUpdate == 0) {
            groupNameEditText.setText(getString(R.string.TheaterTXT));
        } else {
            // Prefills the current name, so clickGroup must already be set by a long press.
            groupNameEditText.setText(clickGroup.getGroupName());
        }
        addGroupEnterBtn.setOnClickListener(this);
        addGroupCancelBtn.setOnClickListener(this);
    }


    private void sendSetGroupNameMsg(GroupInfo info, String name) {
        // Renames through a SetGroupNameModel keyed by the group id; the "00" first argument is
        // passed through unchanged.
        SetGroupNameModel model = new SetGroupNameModel("00", info.getGroupId(), name);
        IxredorSocket socket = IxredorSocket.getInstance();
        try {
            // Sent to the host's IP on CommConst.SERVER_PORT; an IOException is only logged and
            // the user sees nothing.
            socket.sendMessage(model, curHost.getHostIp(), CommConst.SERVER_PORT, curHost);
        } catch (IOException e) {
            e.printStackTrace();
        }

    }


    class TheatherReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Broadcasts arrive on the main thread; each branch posts to mHandler so the parsing
            // runs as a separate message.
            if (Constant.WIFI_SET_RECEIVER.equals(action)) {
                // The wifiApList extra carries the raw hex reply that case BACK_INFO_ACK decodes.
                String wifiRecvData = intent.getExtras().getString("wifiApList");
                Message msg = mHandler.obtainMessage(BACK_INFO_ACK);
                msg.obj = wifiRecvData;
                mHandler.sendMessage(msg);

            } else if (Constant.GROUP_GET_LIST_RECEIVER.equalsIgnoreCase(action)) {
                Message msg = mHandler.obtainMessage(REFREASH);
                msg.obj = "";
                mHandler.sendMessage(msg);

            } else if (Constant.NET_FAILED_RECEIVER.equals(action)) {
                // Sets a shared static flag on IxredorEngine before returning to HomeActivity and
                // closing this screen.
                IxredorEngine.close = true;
                Message msg = mHandler.obtainMessage(NET_ERROR);
                mHandler.sendMessage(msg);
                Intent intent1 = new Intent(TheatherActivity.this, HomeActivity.class);
                TheatherActivity.this.startActivity(intent1);
                goBack();

            } else if (Constant.MUSIC_PLAY_CLOSED_RECEIVER.equals(action)) {
                Bundle bundle = intent.getExtras();
                IxredorApplication application = IxredorApplication.getInstance();
                int address = application.address;

                if (bundle != null && bundle.containsKey("info")) {
                    MusicZoneInfo info = (MusicZoneInfo) bundle.getParcelable("info");
                    // Acts only when the closed zone's host IP and channel id match the
                    // application's current hostIp and address.
                    if (info.getHostIP().equals(application.hostIp) && info.getChannelId().equals(String.valueOf(address))) {
                        Message msg = mHandler.obtainMessage(ACTION_CLOSE_MUSICZONE);
                        mHandler.sendMessage(msg);
                    }
                }
            }
        }
    }

}
