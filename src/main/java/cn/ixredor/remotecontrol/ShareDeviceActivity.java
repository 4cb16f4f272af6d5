/*
 * Manages which users a device, identified by the "uuid" extra, is shared with. On creation it
 * asks for the current share list; share and unshare requests come from two dialogs, and a
 * progress dialog shows while a request is pending. Replies arrive as broadcasts that
 * ShareDeviceReceiver passes to mHandler on the main thread. There each reply is checked against
 * uuid before shareUsers changes and the grid adapter refreshes. shareUsers is the one list that
 * the adapter draws and the item listener indexes into.
 */
package cn.ixredor.remotecontrol;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import cn.ixredor.remotecontrol.common.CommandUtils;
import cn.ixredor.remotecontrol.common.FriendShareAdapter;
import cn.ixredor.remotecontrol.common.ToastUtils;
import cn.ixredor.remotecontrol.network.Constant;
import cn.ixredor.remotecontrol.weight.BaseActivity2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShareDeviceActivity extends BaseActivity2 implements View.OnClickListener {

    private ShareDeviceReceiver receiver;
    /**
     * Names of users the device is shared with; the adapter reads it directly, so the handler
     * edits it in place and then calls notifyDataSetChanged.
     */
    private List<String> shareUsers = new ArrayList<>();
    private RecyclerView mRvShareList;
    private FriendShareAdapter mFriendShareAdapter;
    private EditText mEtShareUser;
    /**
     * Device identifier from the launching intent; every command carries it, and replies naming
     * any other device are not applied.
     */
    private String uuid;
    private AlertDialog shareAddDialog;
    private AlertDialog unshareDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_device);
        uuid = getIntent().getStringExtra("uuid");
        // The receiver is registered before initData sends the share-info request, so a receiver
        // is already waiting for its reply.
        registReceiver();
        initView();
        initData();
    }

    private void registReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Constant.TCP_USER_DEVICE_SHARE);
        filter.addAction(Constant.TCP_USER_DEVICE_UNSHARE);
        filter.addAction(Constant.TCP_USER_DEVICE_SHAREINFO);
        // The null check prevents registering the receiver twice.
        if (receiver == null) {
            receiver = new ShareDeviceReceiver();
            registerReceiver(receiver, filter);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
    }

    private class ShareDeviceReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Each of the three actions forwards the "data" extra unchanged under its own message
            // code; parsing is left to mHandler.
            if (Constant.TCP_USER_DEVICE_SHARE.equals(action)) {
                String data = intent.getExtras().getString("data");
                Message msg = mHandler.obtainMessage(DEVICE_SHARE);
                msg.obj = data;
                mHandler.sendMessage(msg);
            } else if (Constant.TCP_USER_DEVICE_UNSHARE.equals(action)) {
                String data = intent.getExtras().getString("data");
                Message msg = mHandler.obtainMessage(DEVICE_UNSHARE);
                msg.obj = data;
                mHandler.sendMessage(msg);
            } else if (Constant.TCP_USER_DEVICE_SHAREINFO.equals(action)) {
                String data = intent.getExtras().getString("data");
                Message msg = mHandler.obtainMessage(DEVICE_SHAREINFO);
                msg.obj = data;
                mHandler.sendMessage(msg);
            }
        }
    }

    private void initData() {
        //发送 查询分享列表指令 deviceShareInfo
        CommandUtils.deviceShareInfo(uuid);
    }

    private void initView() {
        findViewById(R.id.left_btn).setOnClickListener(this);
        mRvShareList = (RecyclerView) findViewById(R.id.rv_sharelist);
        //设备共享
        if (mFriendShareAdapter == null) {
            mFriendShareAdapter = new FriendShareAdapter(this, shareUsers);
            // Lays out the share entries in three columns.
            mRvShareList.setLayoutManager(new GridLayoutManager(this, 3));
            mRvShareList.setAdapter(mFriendShareAdapter);
            mFriendShareAdapter.setOnFriendShareListener(mOnFriendShareListener);
        } else {
            mFriendShareAdapter.notifyDataSetChanged();
        }
    }

    private FriendShareAdapter.OnFriendShareListener mOnFriendShareListener = new FriendShareAdapter.OnFriendShareListener() {
        @Override
        public void onItemClick(int position) {
            // Positions past the user entries are control cells. The position equal to the user
            // count opens the add dialog, and the one after it toggles the adapter's statu between
            // 0 and 1. With 3 users, positions 0 to 2 are users, 3 adds and 4 toggles.
            if (position == shareUsers.size() + 1) {
                if (mFriendShareAdapter.getStatu() == 0) {
                    mFriendShareAdapter.setStatu(1);
                } else {
                    mFriendShareAdapter.setStatu(0);
                }
                mFriendShareAdapter.notifyDataSetChanged();
            } else if (position == shareUsers.size()) {
                showShareAddDialog();
            }
        }

        @Override
        public void onItemDelete(int position) {
            showUnshareDialog(shareUsers.get(position));
        }

        @Override
        public boolean onItemLongClick(int position) {
            showUnshareDialog(shareUsers.get(position));
            return true;
        }
    };

    private void showShareAddDialog() {
        // The dialog is shown before its window content is set, and the buttons are then looked up
        // through the window, so the listeners attach to the views actually displayed.
        shareAddDialog = new AlertDialog.Builder(this).create();
        View view = View.inflate(this, R.layout.share_add_dialog, null);
        shareAddDialog.setView(view);
        shareAddDialog.show();
        Window window = shareAddDialog.getWindow();
        window.setContentView(R.layout.share_add_dialog);
        // Kept in a field because onClick reads it when tv_confirm is pressed.
        mEtShareUser = (EditText) window.findViewById(R.id.et_share_user);
        TextView tvConfirm = (TextView) window.findViewById(R.id.tv_confirm);
        TextView tvCancel = (TextView) window.findViewById(R.id.tv_cancel);
        tvConfirm.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
    }

    private void showUnshareDialog(final String user) {
        unshareDialog = new AlertDialog.Builder(this).create();
        View view = View.inflate(this, R.layout.unshare_dialog, null);
        unshareDialog.setView(view);
        unshareDialog.show();
        Window window = unshareDialog.getWindow();
        window.setContentView(R.layout.unshare_dialog);
        TextView tvConfirm = (TextView) window.findViewById(R.id.tv_unshare_confirm);
        TextView tvPrompt = (TextView) window.findViewById(R.id.tv_unshare_prompt);
        tvPrompt.setText("移除分享" + user + "?");
        TextView tvCancel = (TextView) window.findViewById(R.id.tv_unshare_cancel);
        // Confirm has its own listener so it can capture user; cancel goes through the activity's
        // onClick by view id.
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommandUtils.unshareDevice(uuid, user);
                // The progress dialog opened here is closed by cancelDialog when the unshare reply
                // arrives.
                dialogShow("移除分享中...");
                unshareDialog.dismiss();
            }
        });
        tvCancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_btn:
                finish();
                break;
            case R.id.tv_unshare_cancel:
                if (unshareDialog != null) {
                    unshareDialog.dismiss();
                }
                break;
            case R.id.tv_cancel:
                if (shareAddDialog != null) {
                    shareAddDialog.dismiss();
                }
                break;
            case R.id.tv_confirm:
                //添加分享
                if (mEtShareUser != null) {
                    String user = mEtShareUser.getText().toString();
                    // The text is sent exactly as entered, even when empty; success or failure is
                    // decided only by the reply.
                    CommandUtils.shareDevice(uuid, user);
                    if (shareAddDialog != null) {
                        shareAddDialog.dismiss();
                    }
                    dialogShow("添加中...");
                }
                break;
        }
    }

    private final int DEVICE_SHARE = 1;
    private final int DEVICE_UNSHARE = 2;
    private final int DEVICE_SHAREINFO = 3;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {

        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case DEVICE_SHARE:
                    // Closes the progress dialog before parsing, so it goes away even when the
                    // reply cannot be parsed.
                    cancelDialog();
                    String data = (String) msg.obj;
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        // A missing code counts as 0, which means success; any other value shows
                        // the failure toast.
                        int code = jsonObject.optInt("code", 0);
                        if (code == 0) {
                            JSONObject argObject = jsonObject.optJSONObject("arg");
                            if (argObject == null) {
                                argObject = new JSONObject();
                            }
                            String deviceUuid = argObject.optString("deviceUuid", "");
                            String user = argObject.optString("user", "");
                            // The user is added only when the reply names this device and a
                            // non-empty user. The contains check keeps a name from appearing twice
                            // if it is shared again.
                            if (TextUtils.equals(uuid, deviceUuid) && !TextUtils.isEmpty(user)) {
                                //添加列表数据
                                if (!shareUsers.contains(user)) {
                                    shareUsers.add(user);
                                }
                                if (mFriendShareAdapter != null) {
                                    mFriendShareAdapter.notifyDataSetChanged();
                                }
                                ToastUtils.showToast("分享成功");
                            } else {
                                ToastUtils.showToast("分享失败");
                            }
                        } else {
                            ToastUtils.showToast("分享失败");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case DEVICE_UNSHARE:
                    cancelDialog();
                    String data1 = (String) msg.obj;
                    try {
                        // Unlike DEVICE_SHARE, no code field is checked here; a missing arg shows
                        // the failure toast and returns from handleMessage.
                        JSONObject argObject = new JSONObject(data1).optJSONObject("arg");
                        if (argObject == null) {
                            ToastUtils.showToast("移除失败");
                            return;
                        }
                        String deviceUuid = argObject.optString("deviceUuid");
                        String user = argObject.optString("user");
                        if (TextUtils.equals(uuid, deviceUuid) && !TextUtils.isEmpty(user)) {
                            // remove(Object) drops the first matching name, and a name not in the
                            // list leaves the list unchanged.
                            shareUsers.remove(user);
                            if (mFriendShareAdapter != null) {
                                mFriendShareAdapter.notifyDataSetChanged();
                            }
                            ToastUtils.showToast("移除成功");
                        } else {
                            ToastUtils.showToast("移除失败");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case DEVICE_SHAREINFO:
                    String data2 = (String) msg.obj;
                    try {
                        JSONObject jsonObject = new JSONObject(data2);
                        JSONObject argObject = jsonObject.optJSONObject("arg");
                        JSONArray jsonArray = argObject == null ? null : argObject.optJSONArray("userList");
                        // An absent or empty userList leaves the current entries in place rather
                        // than clearing them, and blank names are skipped. This case calls no
                        // cancelDialog, since initData opens no progress dialog.
                        if (jsonArray != null && jsonArray.length() > 0) {
                            shareUsers.clear();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                String name = jsonArray.optString(i);
                                if (!TextUtils.isEmpty(name)) {
                                    shareUsers.add(name);
                                }
                            }
                            if (mFriendShareAdapter != null) {
                                mFriendShareAdapter.notifyDataSetChanged();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
            }
        }
    };
}
