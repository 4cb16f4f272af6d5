/*
 * Shows the buttons of one remote on a host as a grid and lets the user add, rename, relearn,
 * test, save and delete them by sending commands through CommandUtils. Replies arrive as
 * broadcasts that RemoteButtonReceiver posts to mHandler, which hex-decodes the payload to JSON,
 * picks a branch by the command name the text contains, and updates buttonList before notifying
 * the adapter. The fields keyId and buttonName hold the button last picked from the grid or
 * created, and the dialog buttons handled in onClick act on that shared selection. Adding a key
 * runs in steps: addButton sends the add command, the button.add reply appends the key and sends a
 * learn command, the button.learn reply opens the test or relearn dialog, and saving sends a set
 * command whose reply marks the key as saved.
 */
package cn.ixredor.jsb;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.ixredor.jsb.activity.HomeActivity;
import cn.ixredor.jsb.common.AddButtonAdapter;
import cn.ixredor.jsb.common.CommConst;
import cn.ixredor.jsb.common.CommandUtils;
import cn.ixredor.jsb.common.MusicEntryReceiver;
import cn.ixredor.jsb.common.MyGridView;
import cn.ixredor.jsb.common.ScreenUtils;
import cn.ixredor.jsb.common.StringUtils;
import cn.ixredor.jsb.json.ButtonAddAck;
import cn.ixredor.jsb.json.ButtonAddArgAck;
import cn.ixredor.jsb.json.ButtonDelAck;
import cn.ixredor.jsb.json.ButtonDelArgAck;
import cn.ixredor.jsb.json.ButtonLearnAck;
import cn.ixredor.jsb.json.ButtonLearnArgAck;
import cn.ixredor.jsb.json.ButtonSetAck;
import cn.ixredor.jsb.json.ButtonSetArgAck;
import cn.ixredor.jsb.json.RemoteInfoAck;
import cn.ixredor.jsb.json.RemoteInfoArgAck;
import cn.ixredor.jsb.json.RemoteInfoArgButtonListAck;
import cn.ixredor.jsb.network.Constant;
import cn.ixredor.jsb.network.MusicZoneInfo;
import cn.ixredor.jsb.network.SearchHostInfo;
import cn.ixredor.jsb.network.IxredorEngine;
import cn.ixredor.jsb.weight.BaseActivity2;
import cn.ixredor.jsb.weight.OnSrcollBackListener;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

/**
 * @description 添加按键界面
 */
@SuppressLint("HandlerLeak")
public class AddButtonDiyActivity extends BaseActivity2 implements View.OnClickListener,
        OnSrcollBackListener {

    private static final String TAG = AddButtonDiyActivity.class.getSimpleName();
    private static final int ACTION_CLOSE_MUSICZONE = 0x15;
    private static final int NET_ERROR = 100;
    /**
     * What code of the message the receiver posts with each raw reply string; handleMessage
     * decodes and parses it on the main thread.
     */
    private static final int REMOTE_INFO_ACK = 101;
    private LinearLayout fatherLayout;
    private ImageView leftBtn, rightBtn;
    private TextView titleTextView;
    private MyGridView gridView;
    private PullToRefreshScrollView mPullRefreshScrollView;
    private AddButtonAdapter addButtonAdapter;
    private MediaPlayer mediaPlayer;
    private String hostIp;
    /**
     * Default port, replaced in onCreate only when the extras carry a "hostPort" greater than
     * zero.
     */
    private int hostPort = CommConst.SERVER_PORT;
    private String hostName, remoteId;
    /**
     * Backing list handed to AddButtonAdapter by reference; each change to it is followed by
     * notifyDataSetChanged so the grid matches the list.
     */
    private ArrayList<RemoteInfoArgButtonListAck> buttonList = new ArrayList<RemoteInfoArgButtonListAck>();
    /**
     * Page size sent with every remote.info request.
     */
    private int size = 20;
    /**
     * Page last requested, starting at 1; raised before each further page request.
     */
    private int pageNum = 1;
    /**
     * Button count reported by the latest remote.info reply; paging continues only while
     * buttonList holds fewer entries than this.
     */
    private int total = 0;
    /**
     * addButtonDialog, renameButtonDialog and learnRemoteDialog are rebuilt on each opening, while
     * relearnDialog and cancelLearnDialog are built once and shown again on later uses.
     */
    private AlertDialog addButtonDialog, renameButtonDialog, relearnDialog, learnRemoteDialog,
            cancelLearnDialog;
    private EditText renameEditText, buttonNameEditText, deviceTypeEditText;
    private Button renameButtonEnterBtn, renameButtonCancelBtn, relearnButtonEnterBtn, relearnButtonCancelBtn,
            addButtonEnterBtn, addButtonCancelBtn;
    private TextView testInfoTxt, reLearnTxt, saveKeyTxt, cancelLearnTxt, cancelTextView;
    private MusicEntryReceiver musicEntryReceiver;
    private RemoteButtonReceiver receiver;
    /**
     * Host parcel from the "host" extra, passed as the last argument of every CommandUtils call.
     */
    private SearchHostInfo curHost;
    private IxredorApplication application;
    /**
     * Message code for which handleMessage finishes the activity when the message carries a
     * non-null string.
     */
    private final int ACTION_HOST = 11;
    private String name;
    /**
     * Selected key id, set by grid clicks, addButton and the reply handlers' flow; the dialog
     * actions in onClick send it with their commands.
     */
    private int keyId;
    /**
     * Name of the selected key, set by grid clicks and relearnDialog; sent along with learn and
     * test commands and prefilled in the rename dialog.
     */
    private String buttonName;
    /**
     * Positive key ids gathered and sorted by addButton to find the next free id.
     */
    private ArrayList<Integer> keys;
    private int type;

    /**
     * 消息收发Handler
     */
    private Handler mHandler = new Handler() {
        // Runs on the main thread because the Handler is created during activity construction, so
        // it may touch views and buttonList directly.
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case REMOTE_INFO_ACK: {
                    String wifiRecvData = (String) msg.obj;
                    // Drops the first 8 and last 2 characters and uppercases the rest before hex
                    // decoding; a 30-character payload keeps indices 8 to 27, 20 characters. A
                    // payload shorter than 10 characters makes substring throw.
                    wifiRecvData = wifiRecvData.substring(8, wifiRecvData.length() - 2).toUpperCase();
                    byte[] bacArr = StringUtils.hexStringToByte(wifiRecvData);
                    // If the UTF-8 conversion throws, wifiRecvData still holds the uppercased hex
                    // text and the contains checks below run against that.
                    try {
                        wifiRecvData = new String(bacArr, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    Log.d(TAG, "wifiRecvData229: " + wifiRecvData);
                    // WIFI联动
                    Gson gson = new Gson();
                    if (null != wifiRecvData) {
                        // Branches are chosen by plain substring search in a fixed order, so a
                        // reply whose text contains several of these names goes to the first one
                        // checked.
                        if (wifiRecvData
                                .contains("remote.info")) {
                            RemoteInfoAck ack = gson.fromJson(
                                    wifiRecvData, new TypeToken<RemoteInfoAck>() {
                                    }.getType());
                            if (ack != null) {
                                RemoteInfoArgAck remoteInfoArgAck = ack.arg;
                                // total is refreshed from every page so the paging checks use the
                                // latest count.
                                total = remoteInfoArgAck.total;
                                if (null != remoteInfoArgAck.buttonList
                                        && remoteInfoArgAck.buttonList.size() != 0) {
                                    Iterator<RemoteInfoArgButtonListAck> it = remoteInfoArgAck.buttonList.iterator();
                                    while (it.hasNext()) {
                                        RemoteInfoArgButtonListAck obj = it.next();
                                        // Skips entries already present according to the list's
                                        // contains, so a page fetched twice does not double the
                                        // grid.
                                        if (!buttonList.contains(obj)) {
                                            buttonList.add(obj);
                                        }
                                    }
                                    addButtonAdapter.notifyDataSetChanged();
                                    // Only the reply to page 1 triggers a follow-up request; with
                                    // total 45 and size 20, page 1 brings 20, 20 is below 45 so
                                    // page 2 is asked for, and page 3 then waits for a pull-up.
                                    if (pageNum == 1 && (buttonList.size() < total)) {
                                        pageNum++;
                                        CommandUtils.getRemoteInfo(size, pageNum, hostIp, hostPort, "00", remoteId, curHost);
                                    }
                                }
                            }
                        } else if (wifiRecvData.contains("button.learn")) {
                            ButtonLearnAck buttonLearnAck = gson.fromJson(
                                    wifiRecvData, new TypeToken<ButtonLearnAck>() {
                                    }.getType());
                            // A busy reply only shows a toast and returns, leaving any
                            // cancel-learning dialog on screen.
                            if (wifiRecvData.contains("busy")) {
                                Toast.makeText(AddButtonDiyActivity.this, "系统繁忙", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            if (buttonLearnAck != null) {
                                ButtonLearnArgAck arg = buttonLearnAck.arg;
                                int state = arg.state;
                                if (state == 0) {// 0是学习失败；1是学习成功；2是取消学习
                                    Toast.makeText(AddButtonDiyActivity.this,
                                            R.string.learn_failed, Toast.LENGTH_SHORT).show();
                                    // On failure the waiting dialog is closed and the relearn
                                    // dialog opens for the name in the reply, which also becomes
                                    // buttonName.
                                    if (null != cancelLearnDialog) {
                                        cancelLearnDialog.dismiss();
                                    }
                                    relearnDialog(arg.name);

                                } else if (state == 1) {
                                    // On success the waiting dialog is closed and a fresh test
                                    // dialog offers test, relearn, save or cancel for the current
                                    // keyId.
                                    if (null != cancelLearnDialog) {
                                        cancelLearnDialog.dismiss();
                                    }
                                    learnRemoteDialog();// 弹出学习成功测试界面

                                } else if (state == 2) {
                                    // Cancel replies only toast; the waiting dialog is dismissed
                                    // by the click that sent the cancel.
                                    Toast.makeText(AddButtonDiyActivity.this, getString(R.string.cancel_learn), Toast.LENGTH_SHORT).show();
                                }
                            }
                        } else if (wifiRecvData.contains("button.del")) {
                            ButtonDelAck buttonDelAck = gson.fromJson(
                                    wifiRecvData, new TypeToken<ButtonDelAck>() {
                                    }.getType());
                            if (buttonDelAck != null) {
                                ButtonDelArgAck arg = buttonDelAck.arg;
                                RemoteInfoArgButtonListAck buttonListAck;
                                for (int i = 0; i < buttonList.size(); i++) {
                                    buttonListAck = buttonList.get(i);
                                    // Removes the first entry with the reply's keyId, and only
                                    // when the reply reports error 0; the break stops the scan
                                    // since the index shifts after removal.
                                    if (arg.error == 0 && buttonListAck.keyId == arg.keyId) {
                                        buttonList.remove(i);
                                        addButtonAdapter.notifyDataSetChanged();
                                        break;
                                    }
                                }
                            }
                        } else if (wifiRecvData.contains("button.set")) {
                            ButtonSetAck buttonSetAck = gson.fromJson(
                                    wifiRecvData, new TypeToken<ButtonSetAck>() {
                                    }.getType());
                            if (buttonSetAck != null) {
                                ButtonSetArgAck arg = buttonSetAck.arg;
                                RemoteInfoArgButtonListAck buttonListAck;
                                for (int i = 0; i < buttonList.size(); i++) {
                                    buttonListAck = buttonList.get(i);
                                    // Only the first entry whose keyId matches the reply is
                                    // updated.
                                    if (buttonListAck.keyId == arg.keyId) {
                                        if (arg.cmd == 2) {// 2保存
                                            // A saved state of 1 makes a later plain grid click
                                            // send a test command instead of opening the menu.
                                            if (arg.state == 1) {
                                                buttonListAck.state = arg.state;
                                                addButtonAdapter.notifyDataSetChanged();
                                            } else if (arg.state == 0) {
                                                Toast.makeText(
                                                        AddButtonDiyActivity.this,
                                                        getString(R.string.save_failed),
                                                        Toast.LENGTH_SHORT).show();
                                            }
                                        } else if (arg.cmd == 1) {// 1测试
                                            if (arg.state == 0) {
                                                Toast.makeText(AddButtonDiyActivity.this, "发送命令失败！", Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                        // Any set reply with state 1 and a non-empty name replaces
                                        // the shown name of the matched key.
                                        if (null != arg.name && !"".equals(arg.name) && arg.state == 1) {
                                            buttonListAck.name = arg.name;
                                            addButtonAdapter.notifyDataSetChanged();
                                        }
                                        break;
                                    }
                                }
                            }

                        } else if (wifiRecvData.contains("button.add")) {
                            // The arg is read straight off the parsed reply, so the reply must
                            // parse into an object carrying arg.
                            ButtonAddArgAck buttonAddArgAck = ((ButtonAddAck) gson.fromJson(
                                    wifiRecvData, new TypeToken<ButtonAddAck>() {
                                    }.getType())).arg;
                            RemoteInfoArgButtonListAck buttonListAck = new RemoteInfoArgButtonListAck();
                            buttonListAck.name = buttonAddArgAck.name;
                            // A state of -1 aborts before the key is added to the grid.
                            if (buttonAddArgAck.state == -1) {
                                Toast.makeText(AddButtonDiyActivity.this, "按键创建失败", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            buttonListAck.state = buttonAddArgAck.state;
                            buttonListAck.keyId = buttonAddArgAck.keyId;
                            // Matching is by keyId only, so a repeated add reply for the same key
                            // neither appends again nor restarts learning.
                            if (!findButtonInList(buttonListAck)) {
                                buttonList.add(buttonListAck);
                                addButtonAdapter.notifyDataSetChanged();
                                // The waiting dialog is shown before the learn command goes out so
                                // the user can cancel while the host learns.
                                cancelLearnRemoteDialog();
                                application = IxredorApplication.getInstance();
                                int isAdvancedLearning = application.isAdvancedLearning;
                                // The advanced-learning flag value is sent as the learn command
                                // value, with -1 for both trailing arguments.
                                CommandUtils.learnRemote(hostIp, hostPort, "00", remoteId, buttonAddArgAck.keyId,
                                        buttonAddArgAck.name, isAdvancedLearning, -1, -1, curHost);
                            }

                        }
                    }
                    break;
                }
                // A non-null string payload closes this screen.
                case ACTION_HOST:
                    String head = (String) msg.obj;
                    if (head != null) {// 处理反馈信息
                        AddButtonDiyActivity.this.finish();
                    }
                    break;
            }
        }
    };
    private int saveKey = 0;

    /**
     * Order matters: receivers are registered before the first request so its reply is caught, and
     * initView runs before getRemoteInfo because the reply handler notifies addButtonAdapter,
     * which initView creates.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_button);
        registerReceiver();
        // 获取音乐主机信息
        Bundle bundle = getIntent().getExtras();
        if (null != bundle) {
            if (bundle.containsKey("hostIp")) {
                hostIp = bundle.getString("hostIp");
            }
            if (bundle.containsKey("hostName")) {
                hostName = bundle.getString("hostName");
            }
            // A missing or non-positive port keeps the default.
            if (bundle.containsKey("hostPort") && bundle.getInt("hostPort") > 0) {
                hostPort = bundle.getInt("hostPort");
            }
            if (bundle.containsKey("remoteId")) {
                remoteId = bundle.getString("remoteId");
            }
            if (bundle.containsKey("name")) {
                name = bundle.getString("name");
            }
            if (bundle.containsKey("host")) {
                curHost = bundle.getParcelable("host");
            }
        }
        //初始化视图
        initView();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Constant.FINISH_ACTIVITY_RECEIVER);
        // The null guard keeps this receiver registered once, matching the single unregister in
        // onDestroy; it is given mHandler so it can post messages to this screen.
        if (musicEntryReceiver == null) {
            musicEntryReceiver = new MusicEntryReceiver(this, mHandler);
            registerReceiver(musicEntryReceiver, filter);
        }
        // Requests page 1 of the remote's buttons; the reply fills buttonList through mHandler.
        CommandUtils.getRemoteInfo(size, pageNum, hostIp, hostPort, "00", remoteId, curHost);
        ((IxredorApplication) getApplication()).activityList.add(this);
        // Routes the base activity's scroll-back gesture to onScrollBack.
        setScrollBackListener(this);
    }


    /**
     * 注册广播
     */
    private void registerReceiver() {
        // One receiver covers wifi data replies, network failure, the special close and
        // music-play-closed actions.
        IntentFilter filter = new IntentFilter();
        filter.addAction(Constant.SPECIAL_CLOSE_RECEIVER);
        filter.addAction(Constant.NET_FAILED_RECEIVER);
        filter.addAction(Constant.MUSIC_PLAY_CLOSED_RECEIVER);
        filter.addAction(Constant.WIFI_SET_RECEIVER);// 注册普通数据回复广播
        // Guarded so a second call does not register another receiver that onDestroy would not
        // unregister.
        if (receiver == null) {
            receiver = new RemoteButtonReceiver();
            registerReceiver(receiver, filter);
        }
    }

    /**
     * Linear search by keyId only, unlike the equality-based contains used for page replies; an
     * empty list returns false.
     */
    private Boolean findButtonInList(RemoteInfoArgButtonListAck buttonListAck) {
        RemoteInfoArgButtonListAck tmpbuttonListAck;
        for (int i = 0; i < buttonList.size(); i++) {
            tmpbuttonListAck = buttonList.get(i);
            if (tmpbuttonListAck.keyId == buttonListAck.keyId) {
                return true;
            }
        }
        return false;
    }

    /**
     * 初始化视图
     */
    private void initView() {
        leftBtn = (ImageView) findViewById(R.id.left_btn);
        fatherLayout = (LinearLayout) findViewById(R.id.add_button_layout);
        rightBtn = (ImageView) findViewById(R.id.right_btn);
        titleTextView = (TextView) findViewById(R.id.common_header_title);
        gridView = (MyGridView) findViewById(R.id.add_buttion_gridview);
        gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        // The title is the "name" extra, or empty when that extra is absent.
        titleTextView.setText(name);
        rightBtn.setImageResource(R.drawable.fm_add_selector);
        leftBtn.setOnClickListener(this);
        rightBtn.setOnClickListener(this);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row id is used as the buttonList index, which points at the tapped key only
                // when the adapter's item id equals the position.
                RemoteInfoArgButtonListAck button = buttonList.get((int) id);
                // Entries with a negative keyId are ignored.
                if (null != button && button.keyId > -1) {
                    keyId = button.keyId;
                    buttonName = button.name;
                    // A saved key (state 1) is tested by sending a set command with value 1; an
                    // unsaved key opens the rename, relearn and delete menu instead.
                    if (button.state == 1) {
                        CommandUtils.setRemote(hostIp, hostPort, "00", remoteId, keyId, buttonName, 1, "", curHost);
                    } else {
                        pop(view, keyId);
                    }
                }
            }
        });
        gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // A long press opens the menu for saved and unsaved keys alike.
                RemoteInfoArgButtonListAck button = buttonList.get((int) id);
                if (null != button && button.keyId > -1) {
                    keyId = button.keyId;
                    buttonName = button.name;
                    pop(view, keyId);
                }
                // Returning true consumes the long press so the short-click handler does not also
                // run.
                return true;
            }
        });
        // pulltorefresh滚动
        mPullRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.pull_refresh_scrollview);
        // Both pull directions are enabled: down only redraws, up fetches the next page.
        mPullRefreshScrollView.setMode(PullToRefreshBase.Mode.BOTH);
        mPullRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // No new request is sent; the refresh indicator is cleared and the grid redrawn
                // from the current list.
                mPullRefreshScrollView.onRefreshComplete();
                addButtonAdapter.notifyDataSetChanged();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // With 40 of 45 keys loaded this asks for the next page; once the list reaches
                // total it only shows a no-more-data toast.
                if (buttonList.size() < total) {
                    pageNum++;
                    CommandUtils.getRemoteInfo(size, pageNum, hostIp, hostPort, "00", remoteId, curHost);
                } else {
                    Toast.makeText(AddButtonDiyActivity.this, getString(R.string.no_more_data), Toast.LENGTH_SHORT).show();
                }
                mPullRefreshScrollView.onRefreshComplete();
            }
        });
        // The adapter holds the same list object that the handler changes.
        addButtonAdapter = new AddButtonAdapter(AddButtonDiyActivity.this,
                buttonList);
        gridView.setAdapter(addButtonAdapter);
    }

    /**
     * Builds a three-item list dialog whose positions map to rename (0), relearn (1) and delete
     * (2); keyId is captured for the delete command.
     */
    private void pop(View view, final int keyId) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        String[] items = {getString(R.string.music_zone_updatename),
                getString(R.string.remote_learn), getString(R.string.delete)};
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                switch (id) {
                    case 0:// 修改名称
                        renameButtonDialog();
                        break;
                    case 1:// 重新学习
                        // Both branches map the advanced-learning flag to command value 1 when it
                        // equals 1 and to 0 otherwise, then send the learn command for the
                        // captured key.
                        if (isUp) {
                            int cmd = 0;
                            if (IxredorApplication.getInstance().isAdvancedLearning == 1) {
                                cmd = 1;
                            }
                            CommandUtils.learnRemote(hostIp, hostPort, "00", remoteId, keyId, buttonName, cmd, -1, -1, curHost);
                        } else {
                            int cmd = 0;
                            if (IxredorApplication.getInstance().isAdvancedLearning == 1) {
                                cmd = 1;
                            }
                            CommandUtils.learnRemote(hostIp, hostPort, "00", remoteId, keyId, buttonName, cmd, -1, -1, curHost);
                        }
                        // Shows the waiting dialog so learning can be cancelled before the reply
                        // arrives.
                        cancelLearnRemoteDialog();
                        break;
                    case 2:// 删除

                        // The key stays in the grid until a button.del reply with error 0 removes
                        // it.
                        CommandUtils.delButton(hostIp, hostPort, "00", remoteId, keyId, curHost);
                        break;
                }
            }
        }).create().show();
    }

    /**
     * Set by calculatePopWindowPos2 and read by calculatePopWindowPos and the relearn menu item.
     */
    boolean isUp = false;

    /**
     * 计算悬浮窗口的位置
     *
     * @param anchorView 悬浮窗口的参照view
     * @param contentView 悬浮窗口的view
     * @return 悬浮窗口的xy坐标
     */
    private int[] calculatePopWindowPos(final View anchorView, final View contentView) {
        final int windowPos[] = new int[2];
        final int anchorLoc[] = new int[2];
        // 获取锚点View在屏幕上的左上角坐标位置
        anchorView.getLocationOnScreen(anchorLoc);
        final int anchorHeight = anchorView.getHeight();

        // 获取屏幕的高宽
        final int screenWidth = ScreenUtils.getScreenWidth(anchorView.getContext());
        final int screenHeight = ScreenUtils.getScreenHeight(anchorView.getContext());
        // Measuring with zero specs (unspecified size) gives the content a measured height before
        // it is laid out.
        contentView.measure(0, 0);
        final int windowHeight = contentView.getMeasuredHeight();
        final int windowWidth = contentView.getWidth();
        int yOffset = 0;//距离anchor底的y高度

        // 判断需要向上弹出还是向下弹出显示
        boolean showUp = (screenHeight - anchorLoc[1] + yOffset - anchorHeight) < windowHeight;
        int num = (screenHeight - anchorLoc[1] - anchorHeight);
        if (isUp) {
            windowPos[0] = anchorLoc[0];
            windowPos[1] = anchorLoc[1] - windowHeight + yOffset;
        } else {
            windowPos[0] = anchorLoc[0];
            windowPos[1] = anchorLoc[1] + anchorHeight;
        }
        return windowPos;
    }

    /**
     * 计算悬浮窗口的位置
     *
     * @param anchorView 悬浮窗口的参照view
     * @param contentView 悬浮窗口的view
     * @return 悬浮窗口的xy坐标
     */
    private int[] calculatePopWindowPos2(final View anchorView, final View contentView) {
        final int windowPos[] = new int[2];
        final int anchorLoc[] = new int[2];
        // 获取锚点View在屏幕上的左上角坐标位置
        anchorView.getLocationOnScreen(anchorLoc);
        final int anchorHeight = anchorView.getHeight();

        // 获取屏幕的高宽
        final int screenWidth = ScreenUtils.getScreenWidth(anchorView.getContext());
        final int screenHeight = ScreenUtils.getScreenHeight(anchorView.getContext());
        contentView.measure(0, 0);
        final int windowHeight = contentView.getMeasuredHeight();
        final int windowWidth = contentView.getMeasuredWidth();
        int statusBarHeight = getStatusHeight(this);
        // 判断需要向上弹出还是向下弹出显示
        int num = (screenHeight - anchorLoc[1] - anchorHeight);
        isUp = num < windowHeight;
        if (isUp) {
            windowPos[0] = anchorLoc[0];
            windowPos[1] = anchorLoc[1] - windowHeight;
        } else {
            windowPos[0] = anchorLoc[0];
            windowPos[1] = anchorLoc[1] + anchorHeight;
        }
        return windowPos;
    }

    /**
     * 获得状态栏的高度
     */
    public int getStatusHeight(Context context) {
        int statusHeight = -1;
        try {
            Class<?> clazz = Class.forName("com.android.internal.R$dimen");
            Object object = clazz.newInstance();
            int height = Integer.parseInt(clazz.getField("status_bar_height").get(object).toString());
            statusHeight = context.getResources().getDimensionPixelSize(height);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return statusHeight;
    }

    /**
     * 显示学习中可取消学习的窗口
     */
    private void cancelLearnRemoteDialog() {
        if (cancelLearnDialog == null) {
            cancelLearnDialog = new AlertDialog.Builder(AddButtonDiyActivity.this).create();
            View view = View.inflate(AddButtonDiyActivity.this, R.layout.learn_remote_dialog, null);
            cancelLearnDialog.setView(view);
            cancelLearnDialog.show();
            Window window = cancelLearnDialog.getWindow();
            window.setContentView(R.layout.learn_remote_dialog);
            cancelTextView = (TextView) window.findViewById(R.id.cancel_learn_text);
            cancelTextView.setOnClickListener(this);
        } else if (!cancelLearnDialog.isShowing()) {
            cancelLearnDialog.show();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_btn:// 返回
                // Finishes every activity in the application's list, then clears it, before
                // finishing this one.
                if (((IxredorApplication) getApplication()).activityList.size() > 0) {
                    for (Activity activity : ((IxredorApplication) getApplication()).activityList) {
                        activity.finish();
                    }
                    if (((IxredorApplication) getApplication()).activityList.size() > 0) {
                        ((IxredorApplication) getApplication()).activityList.clear();
                    }
                }
                finish();
                overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
                break;
            case R.id.right_btn:// 添加按键
                addButtonDialog();
                break;
            case R.id.button_rename_enter:// 重命名
                String rename = renameEditText.getText().toString();
                // An empty name keeps the rename dialog open with a toast; otherwise the rename is
                // sent for the selected key and the dialog closes.
                if (null == rename || "".equals(rename)) {
                    Toast.makeText(AddButtonDiyActivity.this, getString(R.string.button_name_no), Toast.LENGTH_SHORT).show();
                } else {
                    CommandUtils.renameButton(hostIp, hostPort, "00", remoteId, keyId, rename, curHost);
                    renameButtonDialog.cancel();
                }
                break;
            case R.id.button_rename_cancel:// 取消重命名
                renameButtonDialog.cancel();
                break;
            case R.id.infrared_remote_enter:// 添加遥控器
                learnRemoteDialog.dismiss();
                String deviceType = deviceTypeEditText.getHint().toString();
                String remoteName = buttonNameEditText.getText().toString();
                CommandUtils.addRemote(hostIp, hostPort, "00", type, deviceType, remoteName, -1, curHost);
                finish();
                break;
            case R.id.button_relearn_enter:// 发送学习命令
                relearnDialog.dismiss();
                // Here the advanced-learning flag is sent as the command value unchanged, and the
                // waiting dialog follows so the user can cancel.
                application = IxredorApplication.getInstance();
                int isAdvancedLearning = application.isAdvancedLearning;
                CommandUtils.learnRemote(hostIp, hostPort, "00", remoteId, keyId, buttonName, isAdvancedLearning, -1, -1, curHost);
                cancelLearnRemoteDialog();
                break;
            case R.id.button_relearn_cancel:// 取消学习命令
                // Command value 2 asks the host to cancel learning, the same value the waiting
                // dialog's cancel text sends.
                CommandUtils.learnRemote(hostIp, hostPort, "00", remoteId, keyId,
                        buttonName, 2, -1, -1, curHost);
                relearnDialog.dismiss();
                break;
            case R.id.add_button_name_enter:// 添加按键
                addButton();
                break;
            case R.id.add_button_name_cancel:// 关闭添加按键界面
                addButtonDialog.dismiss();
                break;
            // 按键学习
            case R.id.test_info:// 命令测试
                // Sends the learned code once as a test; only a failed reply (state 0) shows a
                // toast.
                CommandUtils.setRemote(hostIp, hostPort, "00", remoteId, keyId, buttonName, 1, "", curHost);
                break;
            case R.id.re_learn:// 重新学习
                learnRemoteDialog.dismiss();
                int cmd = IxredorApplication.getInstance().isAdvancedLearning;
                CommandUtils.learnRemote(hostIp, hostPort, "00", remoteId, keyId, buttonName, cmd, -1, -1, curHost);
                cancelLearnRemoteDialog();
                break;
            case R.id.save_key:// 保存按键
                learnRemoteDialog.dismiss();
                // Command value 2 with an empty name saves the key; a reply with state 1 marks it
                // saved in the grid.
                CommandUtils.setRemote(hostIp, hostPort, "00", remoteId, keyId, "", 2, "", curHost);
                break;
            case R.id.cancel_learn:// 不保存
                // Closes the test dialog without a command, so the key stays unsaved and a later
                // click opens the menu.
                learnRemoteDialog.dismiss();
                break;
            case R.id.cancel_learn_text:// 发送命令取消学习
                // The dialog closes first, then the cancel command is sent for the current key.
                cancelLearnDialog.dismiss();
                CommandUtils.learnRemote(hostIp, hostPort, "00", remoteId, keyId,
                        buttonName, 2, -1, -1, curHost);
                break;
        }
    }

    /**
     * 广播实现
     */
    class RemoteButtonReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Constant.WIFI_SET_RECEIVER.equals(action)) {// wifi联动数据广播
                Bundle bundle = intent.getExtras();
                // The reply text travels in the "wifiApList" extra.
                String wifiRecvData = bundle.getString("wifiApList");// 从广播中拿
                Message msg = mHandler.obtainMessage(REMOTE_INFO_ACK);
                msg.obj = wifiRecvData;
                mHandler.sendMessage(msg);
            } else if (Constant.NET_FAILED_RECEIVER.equals(action)) {// 网络断开广播
                // Marks the engine closed, posts NET_ERROR, opens the home screen and leaves this
                // one.
                IxredorEngine.close = true;
                Message msg = mHandler.obtainMessage(NET_ERROR);
                mHandler.sendMessage(msg);
                Intent intent1 = new Intent(AddButtonDiyActivity.this, HomeActivity.class);
                startActivity(intent1);
                goBack();
            } else if (Constant.SPECIAL_CLOSE_RECEIVER.equals(action)) {// 特殊关闭广播
                goBack();
            } else if (Constant.MUSIC_PLAY_CLOSED_RECEIVER.equals(action)) {// 音乐接收关闭广播
                Bundle bundle = intent.getExtras();
                IxredorApplication application = IxredorApplication.getInstance();
                // Compares the closed zone with the application's host IP and channel address;
                // only a match posts ACTION_CLOSE_MUSICZONE.
                int address = application.address;
                if (null != bundle) {
                    if (bundle.containsKey("info")) {
                        MusicZoneInfo info = bundle.getParcelable("info");
                        if (info.getHostIP().equals(application.hostIp)
                                && info.getChannelId().equals(
                                String.valueOf(address))) {
                            Message msg = mHandler.obtainMessage(ACTION_CLOSE_MUSICZONE);
                            mHandler.sendMessage(msg);
                        }
                    }
                }
            }
        }
    }

    /**
     * 处理返回键
     */
    private void goBack() {
        ((IxredorApplication) getApplication()).activityList.remove(this);
        finish();
        overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        if (IxredorApplication.status) {
            ((IxredorApplication) getApplication()).getSearchHost();
            ((IxredorApplication) getApplication()).activityList.remove(this);
            finish();
        }
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
            mediaPlayer.release();
        }
        if (musicEntryReceiver != null) {
            unregisterReceiver(musicEntryReceiver);
        }
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
        super.onDestroy();
    }

    /**
     * 重新学习
     */
    private void relearnDialog(String name) {
        buttonName = name;
        if (relearnDialog == null) {
            relearnDialog = new AlertDialog.Builder(this).create();
            View view = View.inflate(this, R.layout.re_learn_remote_dialog, null);
            relearnDialog.setView(view);
            relearnDialog.show();
            Window window = relearnDialog.getWindow();
            window.setContentView(R.layout.re_learn_remote_dialog);
            TextView relearnFailText = (TextView) window.findViewById(R.id.button_relearn_text);
            // The failure text is set each time the dialog is shown.
            relearnFailText.setText(getString(R.string.re_leanrn_key) + name + "，" + getString(R.string.re_leanrn));
            relearnButtonEnterBtn = (Button) window.findViewById(R.id.button_relearn_enter);
            relearnButtonCancelBtn = (Button) window.findViewById(R.id.button_relearn_cancel);
            relearnButtonEnterBtn.setOnClickListener(this);
            relearnButtonCancelBtn.setOnClickListener(this);
        } else {
            if (!relearnDialog.isShowing()) {
                relearnDialog.show();
            }
            TextView relearnFailText = (TextView) relearnDialog.getWindow().findViewById(R.id.button_relearn_text);
            relearnFailText.setText(getString(R.string.re_leanrn_key) + name + "，" + getString(R.string.re_leanrn));
        }
    }

    /**
     * 添加按键
     */
    private void addButtonDialog() {
        addButtonDialog = new AlertDialog.Builder(AddButtonDiyActivity.this).create();
        View view = View.inflate(AddButtonDiyActivity.this, R.layout.add_button_dialog, null);
        addButtonDialog.setView(view);
        addButtonDialog.show();
        Window window = addButtonDialog.getWindow();
        window.setContentView(R.layout.add_button_dialog);
        addButtonEnterBtn = (Button) window.findViewById(R.id.add_button_name_enter);
        addButtonCancelBtn = (Button) window.findViewById(R.id.add_button_name_cancel);
        buttonNameEditText = (EditText) window.findViewById(R.id.button_name_edit);
        addButtonEnterBtn.setOnClickListener(this);
        addButtonCancelBtn.setOnClickListener(this);
    }

    /**
     * 重命名
     */
    private void renameButtonDialog() {
        renameButtonDialog = new AlertDialog.Builder(AddButtonDiyActivity.this).create();
        View view = View.inflate(AddButtonDiyActivity.this, R.layout.rename_button_dialog, null);
        renameButtonDialog.setView(view);
        renameButtonDialog.show();
        Window window = renameButtonDialog.getWindow();
        window.setContentView(R.layout.rename_button_dialog);
        renameButtonEnterBtn = (Button) window.findViewById(R.id.button_rename_enter);
        renameButtonCancelBtn = (Button) window.findViewById(R.id.button_rename_cancel);
        renameEditText = (EditText) window.findViewById(R.id.button_rename_edit);
        renameEditText.setText(buttonName);
        renameButtonEnterBtn.setOnClickListener(this);
        renameButtonCancelBtn.setOnClickListener(this);
    }

    /**
     * Next key id to request; it keeps its value between calls, so with an empty list addButton
     * reuses it unchanged, starting at 1.
     */
    private int id = 1;

    /**
     * 添加按键并发送学习命令
     */
    private void addButton() {
        String buttonName = buttonNameEditText.getText().toString();
        int maxNum = 0;
        if (null == buttonName || "".equals(buttonName)) {
            Toast.makeText(AddButtonDiyActivity.this,
                    getString(R.string.button_name_no), Toast.LENGTH_SHORT).show();
        } else {
            if (null != buttonList && buttonList.size() > 0) {
                keys = new ArrayList<Integer>();
                for (int i = 0; i < buttonList.size(); i++) {
                    // Only positive ids count; ids of 3, -1, 7 and 5 give sorted keys 3, 5, 7, a
                    // maximum of 7 and a new id of 8.
                    if (buttonList.get(i).keyId > 0) {
                        keys.add(buttonList.get(i).keyId);
                    }
                }
                Collections.sort(keys);
                // 没有正数keyId时从1开始
                maxNum = keys.isEmpty() ? 0 : keys.get(keys.size() - 1);
                // When no positive id exists the maximum stays 0 and numbering restarts at 1.
                if (maxNum < 1) {
                    id = 1;
                } else {
                    id = maxNum;
                    id++;
                }
            }
            keyId = id;
            // The add command carries the new keyId and an empty string before the name; learning
            // starts only when the button.add reply returns.
            CommandUtils.addButton(hostIp, hostPort, "00", remoteId, keyId, "", buttonName, curHost);

            addButtonDialog.cancel();
        }
    }

    /**
     * 按键学习命令测试
     */
    private void learnRemoteDialog() {
        learnRemoteDialog = new AlertDialog.Builder(AddButtonDiyActivity.this).create();
        View view = View.inflate(AddButtonDiyActivity.this, R.layout.tv_remote_test, null);
        learnRemoteDialog.setView(view);
        learnRemoteDialog.show();
        Window window = learnRemoteDialog.getWindow();
        window.setContentView(R.layout.tv_remote_test);
        testInfoTxt = (TextView) window.findViewById(R.id.test_info);
        reLearnTxt = (TextView) window.findViewById(R.id.re_learn);
        saveKeyTxt = (TextView) window.findViewById(R.id.save_key);
        cancelLearnTxt = (TextView) window.findViewById(R.id.cancel_learn);
        testInfoTxt.setOnClickListener(this);
        reLearnTxt.setOnClickListener(this);
        saveKeyTxt.setOnClickListener(this);
        cancelLearnTxt.setOnClickListener(this);
    }

    @Override
    public void onScrollBack() {
        if (((IxredorApplication) getApplication()).activityList.size() > 0) {
            for (Activity activity : ((IxredorApplication) getApplication()).activityList) {
                activity.finish();
            }
            if (((IxredorApplication) getApplication()).activityList.size() > 0) {
                ((IxredorApplication) getApplication()).activityList.clear();
            }
        }
        finish();
    }
}
