/*
 * Manages the users that the device named by the "uuid" extra is shared with. onCreate registers a
 * receiver for three TCP reply broadcasts, builds a three-column grid backed by shareUsers, and
 * asks for the current share list through CommandUtils. Adding and removing users go through
 * dialogs that send a command and show a progress dialog. The replies arrive as broadcasts whose
 * JSON "data" string the receiver hands to mHandler. The handler checks each reply against this
 * device's uuid, then updates shareUsers and refreshes the adapter.
 */
package cn.ixredor.jsb;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.ixredor.jsb.common.CommandUtils;
import cn.ixredor.jsb.common.FriendShareAdapter;
import cn.ixredor.jsb.common.ToastUtils;
import cn.ixredor.jsb.network.Constant;
import cn.ixredor.jsb.weight.BaseActivity2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShareDeviceActivity extends BaseActivity2 implements View.OnClickListener {
    /**
     * Compared with "deviceUuid" in every share and unshare reply, so a reply naming a different
     * device counts as a failure.
     */
    private String uuid;
    /**
     * Handed to the adapter by reference, so changes here show up after notifyDataSetChanged. The
     * listener treats positions size and size+1 as cells after the users.
     */
    private List<String> shareUsers = new ArrayList<>();
    private FriendShareAdapter mFriendShareAdapter;
    private RecyclerView mRvShareList;
    /**
     * Reassigned each time the add dialog opens, and null until the first time. The confirm branch
     * checks for null before reading it.
     */
    private EditText mEtShareUser;
    private AlertDialog shareAddDialog;
    private AlertDialog unshareDialog;
    private ShareDeviceReceiver receiver;
    /**
     * One message code per broadcast action. The receiver tags messages with these codes and the
     * handler switches on them.
     */
    private final int DEVICE_SHARE = 0x001;
    private final int DEVICE_UNSHARE = 0x002;
    private final int DEVICE_SHAREINFO = 0x003;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_device);
        uuid = getIntent().getStringExtra("uuid");
        registReceiver();
        initView();
        initData();
    }

    /**
     * The null check keeps a repeated call from registering a second receiver for the three
     * actions.
     */
    private void registReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Constant.TCP_USER_DEVICE_SHARE);
        filter.addAction(Constant.TCP_USER_DEVICE_UNSHARE);
        filter.addAction(Constant.TCP_USER_DEVICE_SHAREINFO);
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

    /**
     * Only sends the request. The list is filled when the SHAREINFO broadcast reaches the handler.
     */
    private void initData() {
        CommandUtils.deviceShareInfo(uuid);
    }

    private void initView() {
        findViewById(R.id.left_btn).setOnClickListener(this);

        mRvShareList = (RecyclerView) findViewById(R.id.rv_sharelist);
        // The adapter is built and attached once. If initView runs again, it only triggers a
        // redraw of the same list.
        if (mFriendShareAdapter == null) {
            mFriendShareAdapter = new FriendShareAdapter(this, shareUsers);
            mRvShareList.setLayoutManager(new GridLayoutManager(this, 3));
            mRvShareList.setAdapter(mFriendShareAdapter);
            mFriendShareAdapter.setOnFriendShareListener(mOnFriendShareListener);
        } else {
            mFriendShareAdapter.notifyDataSetChanged();
        }

    }
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.left_btn:
                finish();
                break;
            // The typed name is sent without any check here. Only the server's reply, handled in
            // the DEVICE_SHARE branch, decides whether the user is added.
            case R.id.tv_confirm:
                if (mEtShareUser != null) {
                    String shareUser = mEtShareUser.getText().toString();
                    CommandUtils.shareDevice(uuid, shareUser);
                    if (shareAddDialog != null) {
                        shareAddDialog.dismiss();
                    }
                    // The progress dialog stays up until cancelDialog runs in the DEVICE_SHARE
                    // branch of the handler.
                    dialogShow("添加中...");
                }
                break;
            case R.id.tv_cancel:
                if (shareAddDialog != null) {
                    shareAddDialog.dismiss();
                }
                break;
            case R.id.tv_unshare_cancel:
                if (unshareDialog != null) {
                    unshareDialog.dismiss();
                }
                break;
            default:
                break;
        }
    }
    private FriendShareAdapter.OnFriendShareListener mOnFriendShareListener = new FriendShareAdapter.OnFriendShareListener() {
        @Override
        public void onItemClick(int position) {
            // the last item toggles delete mode, the one before it adds a user
            if (position == shareUsers.size() + 1) {
                // Flips the adapter's status between 0 and 1, then redraws so every cell reflects
                // the new value.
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
            // The position indexes straight into shareUsers, so only positions below
            // shareUsers.size() can be used here.
            showUnshareDialog(shareUsers.get(position));

        }

        @Override
        public boolean onItemLongClick(int position) {
            showUnshareDialog(shareUsers.get(position));
            return true;
        }
    };

    private void showShareAddDialog() {
        // The layout is set on the window after show(), and the views are found through that
        // window. This way the listeners attach to the views actually on screen.
        shareAddDialog = new AlertDialog.Builder(this).create();
        View content = View.inflate(this, R.layout.share_add_dialog, null);
        shareAddDialog.setView(content);
        shareAddDialog.show();
        Window window = shareAddDialog.getWindow();
        window.setContentView(R.layout.share_add_dialog);
        mEtShareUser = (EditText) window.findViewById(R.id.et_share_user);
        TextView tvConfirm = (TextView) window.findViewById(R.id.tv_confirm);
        TextView tvCancel = (TextView) window.findViewById(R.id.tv_cancel);
        tvConfirm.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
    }

    private void showUnshareDialog(final String user) {
        unshareDialog = new AlertDialog.Builder(this).create();
        View content = View.inflate(this, R.layout.unshare_dialog, null);
        unshareDialog.setView(content);
        unshareDialog.show();
        Window window = unshareDialog.getWindow();
        window.setContentView(R.layout.unshare_dialog);
        TextView confirm = (TextView) window.findViewById(R.id.tv_unshare_confirm);
        TextView prompt = (TextView) window.findViewById(R.id.tv_unshare_prompt);
        // The prompt embeds the user name, for example "移除分享alice?" for user "alice".
        prompt.setText("移除分享" + user + "?");
        TextView cancel = (TextView) window.findViewById(R.id.tv_unshare_cancel);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends the unshare command for the captured user, shows a progress dialog, and
                // closes this dialog. shareUsers changes only when the reply arrives.
                CommandUtils.unshareDevice(uuid, user);
                dialogShow("移除分享中...");
                unshareDialog.dismiss();
            }
        });
        cancel.setOnClickListener(this);
    }

    private class ShareDeviceReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Each branch forwards the broadcast's "data" string under the matching code. Only
            // these three actions are in the filter, so no other action arrives here.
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

    /**
     * Created with no looper argument while the activity is built, so it runs on the main thread.
     * All changes to shareUsers and the adapter happen there.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case DEVICE_SHARE:
                    cancelDialog();
                    String data = (String) msg.obj;
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        // A reply with no "code" counts as 0, which is success. For example,
                        // {"code":0,"arg":{"deviceUuid":uuid,"user":"a"}} adds "a". A second
                        // identical reply leaves the list unchanged but still shows "分享成功".
                        int code = jsonObject.optInt("code", 0);
                        if (code == 0) {
                            JSONObject arg = jsonObject.optJSONObject("arg");
                            // A missing "arg" becomes an empty object. Both lookups then return
                            // "", which falls through to the failure toast.
                            if (arg == null) {
                                arg = new JSONObject();
                            }
                            String deviceUuid = arg.optString("deviceUuid", "");
                            String user = arg.optString("user", "");
                            if (TextUtils.equals(uuid, deviceUuid) && !TextUtils.isEmpty(user)) {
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
                // Unlike the share branch, "code" is not read here; success depends only on "arg"
                // naming this uuid and a non-empty user. With no "arg", the method returns
                // straight after the toast.
                case DEVICE_UNSHARE:
                    cancelDialog();
                    String unshareData = (String) msg.obj;
                    try {
                        JSONObject jsonObject = new JSONObject(unshareData);
                        JSONObject arg = jsonObject.optJSONObject("arg");
                        if (arg == null){
                            ToastUtils.showToast("移除失败");
                            return;
                        }
                        String deviceUuid = arg.optString("deviceUuid");
                        String user = arg.optString("user");
                        if (TextUtils.equals(uuid, deviceUuid) && !TextUtils.isEmpty(user)) {
                            // Removes the first equal entry. A user not in the list leaves it
                            // unchanged, yet "移除成功" still shows.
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
                    // This branch closes no progress dialog and shows no toast.
                    String share = (String) msg.obj;
                    try {
                        JSONObject jsonObject = new JSONObject(share);
                        JSONObject shareArg = jsonObject.optJSONObject("arg");
                        JSONArray userList = shareArg == null ? null : shareArg.optJSONArray("userList");
                        // An absent or empty userList leaves the current list untouched. Otherwise
                        // the list is replaced and empty strings are skipped, so ["a","","b"]
                        // becomes [a, b].
                        if (userList != null && userList.length() > 0) {
                            shareUsers.clear();
                            for (int i=0;i<userList.length();i++) {
                                String user = userList.optString(i);
                                if (!TextUtils.isEmpty(user)) {
                                    shareUsers.add(user);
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
