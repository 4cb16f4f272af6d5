/*
 * Settings screen of the remote-control app: it shows the user name, opens the about, bind-device
 * and device-manager screens, returns the host activity to its music-zone fragment, and offers log
 * out, password change and a protocol-log upload. Log out and password change go out through
 * CommandUtils, and their replies come back as broadcasts that LoginOutReceiver turns into
 * messages for mHandler, which parses the JSON on the handler's thread. On success the handler
 * clears the login flag, the stored and in-memory password and the non-LAN hosts and zones, then
 * opens LoginActivity. The log upload first writes IxredorApplication.lastProtocols to a file and
 * shares its name and folder through the fileName and path fields; a worker thread then sends the
 * file and reports back on the UI thread. registReceiver must have run before any reply can be
 * handled.
 */
package cn.ixredor.remotecontrol.fragment;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.ixredor.remotecontrol.AboutActivity;
import cn.ixredor.remotecontrol.R;
import cn.ixredor.remotecontrol.IxredorApplication;
import cn.ixredor.remotecontrol.activity.HomeActivity;
import cn.ixredor.remotecontrol.common.CommandUtils;
import cn.ixredor.remotecontrol.common.CommonParam;
import cn.ixredor.remotecontrol.common.ToastUtils;
import cn.ixredor.remotecontrol.common.Utils;
import cn.ixredor.remotecontrol.common.remoteutil.FTPUtils;
import cn.ixredor.remotecontrol.network.Constant;
import cn.ixredor.remotecontrol.network.MusicZoneInfo;
import cn.ixredor.remotecontrol.network.SearchHostInfo;
import cn.ixredor.remotecontrol.user.BindActivity;
import cn.ixredor.remotecontrol.user.DeviceManagerActivity;
import cn.ixredor.remotecontrol.user.LoginActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One onClick serves the page rows and also the views of both pop-up dialogs, which are told apart
 * by view id.
 */
public class SettingFragment extends BaseFragment2 implements View.OnClickListener {
    private final String TAG = "SettingFragment";
    private ImageView mLeftBtn;
    private TextView mCommonHeaderTitle;
    private ImageView mRightBtn;
    private TextView mTvRight;
    private ImageView mIvHeadImg;
    private TextView mTvUserName;
    private LinearLayout mLlMusicZone;
    private LinearLayout mLlBingDevice;
    private LinearLayout mLlMyDevice;
    private LinearLayout mLlAbout;
    private LinearLayout mLlUpdateLog;
    private LoginOutReceiver receiver;
    /**
     * Rebuilt on every updatePwDialog call; the cancel and confirm cases dismiss it, and those ids
     * can only be clicked once the dialog exists.
     */
    private AlertDialog updatePWDialog;
    private Button mComfirmBtn;
    private Button mCancelBtn;
    /**
     * Both fields stay null until a password dialog has been shown, which is why the confirm case
     * checks them before reading.
     */
    private EditText mOldPw;
    private EditText mNewPw;


    private BottomUpFragment mOutloginDialog; // 退出登录底部弹出框
    /**
     * upload2FTP overwrites this with a brand-specific folder before each upload, so this starting
     * value is not the one sent.
     */
    private String ftpPath = "android/phone"; // 日志上传路径


    @Override
    public int getLayoutId() {
        return R.layout.fragment_setting;
    }

    @Override
    public void initView(View view) {
        mLeftBtn = (ImageView) view.findViewById(R.id.left_btn);
        mCommonHeaderTitle = (TextView) view.findViewById(R.id.common_header_title);
        mRightBtn = (ImageView) view.findViewById(R.id.right_btn);
        mTvRight = (TextView) view.findViewById(R.id.tv_right);
        mIvHeadImg = (ImageView) view.findViewById(R.id.iv_head_img);
        mTvUserName = (TextView) view.findViewById(R.id.tv_user_name);
        mLlMusicZone = (LinearLayout) view.findViewById(R.id.ll_music_zone);
        mLlBingDevice = (LinearLayout) view.findViewById(R.id.ll_bing_device);
        mLlMyDevice = (LinearLayout) view.findViewById(R.id.ll_my_device);
        mLlAbout = (LinearLayout) view.findViewById(R.id.ll_about);
        mLlUpdateLog = (LinearLayout) view.findViewById(R.id.ll_update_log);
        mLeftBtn.setVisibility(View.VISIBLE);
        mRightBtn.setVisibility(View.GONE);
        mTvRight.setVisibility(View.GONE);
        mCommonHeaderTitle.setText(getResources().getString(R.string.setting));
        mLlMusicZone.setOnClickListener(this);
        mLlBingDevice.setOnClickListener(this);
        mLlMyDevice.setOnClickListener(this);
        mLlAbout.setOnClickListener(this);
        mLlUpdateLog.setOnClickListener(this);
        mTvUserName.setOnClickListener(this);
        mLeftBtn.setOnClickListener(this);
    }

    @Override
    public void loadData() {
        if (application.hasLogined) {
            SharedPreferences sp = getContext().getSharedPreferences("IXREDOR", Context.MODE_PRIVATE);
            if (sp.getString("user", null) != null) {
                mTvUserName.setText(sp.getString("user", null));
            }
        } else {
            mTvUserName.setText("点击登录");
        }
    }

    @Override
    public void registReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Constant.TCP_USER_LOGOUT_RECEIVER);
        filter.addAction(Constant.TCP_USER_UPDATEPW_RECEIVER);
        if (receiver == null) {
            receiver = new LoginOutReceiver(getContext());
            getContext().registerReceiver(receiver, filter);
        }
    }

    @Override
    public void unRegistReceiver() {
        if (receiver != null) {
            getContext().unregisterReceiver(receiver);
        }
    }


    /**
     * Copies the reply string from the "data" extra into a Message, so that all parsing and UI
     * work happens in mHandler rather than here.
     */
    private class LoginOutReceiver extends BroadcastReceiver {

        private LoginOutReceiver(Context context) {
            mContext = context;
        }

        private Context mContext;

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Constant.TCP_USER_LOGOUT_RECEIVER.equals(action)) {
                String data = intent.getExtras().getString("data");
                // 接收到应答包, 发送消息到HandLer里边去处理
                Message msg = mHandler.obtainMessage(ACTION_REFRESH);
                msg.obj = data;
                mHandler.sendMessage(msg);
            } else if (Constant.TCP_USER_UPDATEPW_RECEIVER.equals(action)) {
                String data = intent.getExtras().getString("data");
                // 接收到应答包, 发送消息到HandLer里边去处理
                Message msg = mHandler.obtainMessage(ACTION_UPDATEPW);
                msg.obj = data;
                mHandler.sendMessage(msg);
            }
        }
    }

    /**
     * Message codes for mHandler: ACTION_REFRESH carries a logout reply, ACTION_UPDATEPW a
     * password-change reply, each as the raw JSON string in msg.obj.
     */
    private final int ACTION_REFRESH = 100;
    private final int ACTION_UPDATEPW = 101;
    /**
     * The no-argument Handler binds to the looper of the thread that creates the fragment, and
     * messages are handled on that thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case ACTION_REFRESH:
                    // Hides the loading indicator that the logout click showed, before the reply
                    // is judged.
                    cancelDialog();
                    String data = (String) msg.obj;
                    try {
                        // A reply that is not valid JSON throws JSONException, which is only
                        // printed; the user stays logged in and no toast appears.
                        JSONObject jsonObject = new JSONObject(data);
                        if (jsonObject.has("arg")) {
                            jsonObject.optJSONObject("arg");
                            // Failure is found by the text "code" appearing anywhere in the raw
                            // reply, not by a parsed field: {"arg":{"code":5}} counts as failure,
                            // while {"arg":{}} counts as success.
                            if (data.contains("code")) {
                                ToastUtils.showToast("登出失败");
                            } else {
                                ToastUtils.showToast("已登出");
                                // Logout steps run in this order: flag cleared, stored password
                                // removed, CommandUtils.password cleared, remote hosts and zones
                                // dropped, then LoginActivity opened.
                                IxredorApplication.getInstance().hasLogined = false;
                                // 清空密码
                                SharedPreferences sp = getContext().getSharedPreferences("IXREDOR",
                                        Context.MODE_PRIVATE);
                                SharedPreferences.Editor editor = sp.edit();
                                // Putting null removes the key, and commit writes it synchronously
                                // before the next step runs.
                                editor.putString("password", null);
                                editor.commit();
                                //再拿到登录的CommandUtils里初始化掉
                                CommandUtils.password = null;

                                //登出删除在线的设备
                                removeRemoteHost();
                                removeRemoteZone();

                                startActivity(new Intent(getContext(), LoginActivity.class));
                            }
                        } else {
                            ToastUtils.showToast("已登出");
                            IxredorApplication.getInstance().hasLogined = false;
                            // 清空密码
                            SharedPreferences sp = getContext().getSharedPreferences("IXREDOR",
                                    Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = sp.edit();
                            editor.putString("password", null);
                            editor.commit();
                            //再拿到登录的CommandUtils里初始化掉
                            CommandUtils.password = null;

                            //登出删除在线的设备
                            removeRemoteHost();
                            removeRemoteZone();

                            startActivity(new Intent(getContext(), LoginActivity.class));
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case ACTION_UPDATEPW:
                    cancelDialog();
                    String pwData = (String) msg.obj;
                    try {
                        JSONObject jsonObject = new JSONObject(pwData);
                        if (jsonObject.has("arg")) {
                            // arg is kept because the failure toast appends its "msg" field; if
                            // "msg" is missing, getString throws JSONException, which the catch
                            // below prints instead of showing a toast.
                            JSONObject arg = jsonObject.optJSONObject("arg");
                            if (pwData.contains("code")) {
                                // 显示修改密码错误的原因
                                Toast.makeText(getContext(), "修改密码失败" + arg.getString("msg"), Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(getContext(), "密码已修改", Toast.LENGTH_SHORT).show();
                                // A successful password change also logs the user out, so the new
                                // password must be entered on the login screen.
                                IxredorApplication.getInstance().hasLogined = false;
                                // 清空密码
                                SharedPreferences sp = getContext().getSharedPreferences("IXREDOR",
                                        Context.MODE_PRIVATE);
                                SharedPreferences.Editor editor = sp.edit();
                                editor.putString("password", null);
                                editor.commit();
                                //再拿到登录的CommandUtils里初始化掉
                                CommandUtils.password = null;

                                //修改密码删除在线的设备
                                removeRemoteHost();
                                removeRemoteZone();

                                //跳转到登录页面
                                Intent intent = new Intent(getContext(), LoginActivity.class);
                                startActivity(intent);

                                // The slide animation applies to the LoginActivity start just
                                // above, so it has to come after startActivity.
                                getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

                            }
                        } else {
                            // A reply without "arg" also counts as a successful change.
                            Toast.makeText(getContext(), "密码已修改", Toast.LENGTH_SHORT).show();
                            IxredorApplication.getInstance().hasLogined = false;
                            // 清空密码
                            SharedPreferences sp = getContext().getSharedPreferences("IXREDOR",
                                    Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = sp.edit();
                            editor.putString("password", null);
                            editor.commit();
                            //再拿到登录的CommandUtils里初始化掉
                            CommandUtils.password = null;

                            //修改密码删除在线的设备
                            removeRemoteHost();
                            removeRemoteZone();

                            //跳转到登录页面
                            Intent intent = new Intent(getContext(), LoginActivity.class);
                            startActivity(intent);

                            getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        if (application.hasLogined) {
            SharedPreferences sp = getContext().getSharedPreferences("IXREDOR", Context.MODE_PRIVATE);
            if (sp.getString("user", null) != null) {
                mTvUserName.setText(sp.getString("user", null));
            }
        } else {
            mTvUserName.setText("点击登录");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_about:
                Intent intent = new Intent(getContext(), AboutActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_bing_device:
                if (application.hasLogined) {
                    Intent bindIntent = new Intent(getContext(), BindActivity.class);
                    startActivity(bindIntent);
                } else {
                    ToastUtils.showToast("未登录无法绑定设备,请先登录");
                }
                break;
            case R.id.ll_music_zone:
                // Both the music-zone row and the header's left button ask HomeActivity to show
                // its music-zone fragment; under any other activity the click does nothing.
                if (getActivity() instanceof HomeActivity) {
                    ((HomeActivity) getActivity()).showMusicZoneFragment();
                }
                break;
            case R.id.ll_my_device:
                if (application.hasLogined) {
                    Intent deviceIntent = new Intent(getContext(), DeviceManagerActivity.class);
                    startActivity(deviceIntent);
                } else {
                    ToastUtils.showToast("请先登录");
                }
                break;
            case R.id.ll_update_log:
                // upload2FTP cancels this indicator once the upload has a result or the file is
                // found missing.
                showLoading("上传日志...");
                uploadLog();
                break;
            case R.id.left_btn:
                if (getActivity() instanceof HomeActivity) {
                    ((HomeActivity) getActivity()).showMusicZoneFragment();
                }
                break;
            case R.id.tv_user_name:
                if (application.hasLogined) {
                    showOutLoginChangePwdDialog();
                } else {
                    startActivity(new Intent(getContext(), LoginActivity.class));
                }
                break;
            case R.id.tv_outlogin: // 退出登录
                if (mOutloginDialog != null) {
                    mOutloginDialog.dismiss();
                    // The indicator stays up until the logout reply reaches the ACTION_REFRESH
                    // case in mHandler.
                    showLoading("退出登录中...");
                    CommandUtils.loginOut();
                }
                break;
            case R.id.tv_change_pwd: // 修改密码
                if (mOutloginDialog != null) {
                    mOutloginDialog.dismiss();
                    updatePwDialog();
                }
                break;
            case R.id.tv_cancel:
                if (mOutloginDialog != null) {
                    mOutloginDialog.dismiss();
                }
                break;
            case R.id.update_pw_cancel:
                updatePWDialog.dismiss();
                break;
            case R.id.update_pw_enter:
                // Guards against a confirm click arriving before the dialog's fields have been
                // looked up.
                if (mNewPw == null || mOldPw == null) {
                    return;
                }
                if (mOldPw.getText().toString().length() == 0) {
                    ToastUtils.showToast("请输入旧密码");
                    return;
                }
                if (mNewPw.getText().toString().length() == 0) {
                    ToastUtils.showToast("请输入新密码");
                    return;
                }
                // Only the two entered passwords are sent, with the last two arguments empty; the
                // dialog closes at once and the result comes back later as the ACTION_UPDATEPW
                // broadcast.
                CommandUtils.updatePassword(mOldPw.getText().toString(), mNewPw.getText().toString(), "", "");
                updatePWDialog.dismiss();
                break;
        }
    }

    /**
     * 退出登录和修改密码的弹出框
     */
    private void showOutLoginChangePwdDialog() {
        // A new bottom sheet is built on each call and kept in the field so the tv_outlogin,
        // tv_change_pwd and tv_cancel cases can dismiss it.
        mOutloginDialog = new BottomUpFragment();
        View view = LayoutInflater.from(getContext()).inflate(R.layout.fragment_out_login, null);
        mOutloginDialog.setContentView(view);
        mOutloginDialog.setHeightWrapContent(true);
        TextView tvOutlogin = (TextView) view.findViewById(R.id.tv_outlogin);
        TextView tvChangePwd = (TextView) view.findViewById(R.id.tv_change_pwd);
        TextView tvCancel = (TextView) view.findViewById(R.id.tv_cancel);
        tvOutlogin.setOnClickListener(this);
        tvChangePwd.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
        mOutloginDialog.show(getFragmentManager(), "outloginDialog");
    }

    /**
     * 更改密码
     */
    private void updatePwDialog() {
        // 弹出修改密码的布局
        updatePWDialog = new AlertDialog.Builder(getContext()).create();
        View view = View.inflate(getContext(), R.layout.updatepassword_dialog, null);
        updatePWDialog.setView(view);
        updatePWDialog.show(); //DIALOG显示
        // After show() the layout is set again as the window content, and the views are looked up
        // from the window, so those are the instances that get this listener.
        Window window = updatePWDialog.getWindow();
        window.setContentView(R.layout.updatepassword_dialog);
        mComfirmBtn = (Button) window.findViewById(R.id.update_pw_enter);
        mCancelBtn = (Button) window.findViewById(R.id.update_pw_cancel);
        mOldPw = (EditText) window.findViewById(R.id.old_pw_edit);
        mNewPw = (EditText) window.findViewById(R.id.new_pw_edit);
        mComfirmBtn.setOnClickListener(this);
        mCancelBtn.setOnClickListener(this);
    }

    /**
     * 上传日志文件
     */
    private void uploadLog() {
        // The file must be written first, because writing it sets fileName and path, which
        // upload2FTP reads.
        saveProtocol2File();
        upload2FTP();
    }

    /**
     * Set by saveProtocol2File and read by the upload thread; path keeps its earlier value when
     * external storage is not mounted.
     */
    String fileName;
    String path;

    private void upload2FTP() {
        // The remote folder is chosen from CommonParam.ISJSB before the thread starts, so the
        // thread reads a settled value.
        if (CommonParam.ISJSB) {
            ftpPath = "android/phone/jsb/log";
        } else {
            ftpPath = "android/phone/ixredor/log";
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // path ends in a slash, so the two join directly, for example
                    // <storage>/Ixredor_protocol/1234-<uuid>.log.
                    final File file = new File(path + fileName);
                    if (file.exists()) {
                        FileInputStream in = new FileInputStream(file);
                        // Runs on the worker thread because it does network I/O; its boolean
                        // result decides which toast is shown.
                        final boolean test = FTPUtils.uploadFile("ftp.logs.example", "FTP_USER", "FTP_PASSWORD", 12021,
                                ftpPath, fileName, in);
                        Log.e(TAG,test+"");
                        // Deleting the file, cancelling the indicator and showing the toast all
                        // run on the UI thread, and the local file is deleted whether or not the
                        // upload succeeded.
                        Utils.runOnUIThread(new Runnable() {
                            @Override
                            public void run() {
                                if (test) {
                                    file.delete();
                                    cancelDialog();
                                    ToastUtils.showToast(R.string.upload_log_success);
                                } else {
                                    file.delete();
                                    cancelDialog();
                                    ToastUtils.showToast(R.string.upload_log_failure);
                                }
                            }
                        });
                    } else {
                        // With no file, no toast is shown; only the indicator is cancelled.
                        cancelDialog();
                        Log.d(TAG, "upload2FTP: 文件不存在");
                    }
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    Log.e(TAG, e + "");
                }
            }
        }).start();
    }

    /**
     * 保存日志文件
     */
    private String saveProtocol2File() {
        // Each stored protocol entry is followed by a newline, so n entries give n lines.
        StringBuffer sb = new StringBuffer();
        for (String s : IxredorApplication.lastProtocols) {
            sb.append(s + "\n");
        }

        try {
            long currentTime = System.currentTimeMillis();
            // The name is "<millis>-<initUUID()>.log" and is set even when storage is unmounted
            // and nothing gets written.
            fileName = currentTime + "-" + CommandUtils.initUUID() + ".log";
            // The file is only written when external storage is mounted; otherwise fileName is
            // still returned although no file was written.
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                path = Utils.getStorage().getPath() + "/Ixredor_protocol/";
                File file = new File(path);
                if (!file.exists()) {
                    file.mkdirs();
                }
                FileOutputStream fos = new FileOutputStream(path + fileName);
                try {
                    fos.write(sb.toString().getBytes());
                    Log.e("协议日志", sb.toString());
                } finally {
                    // finally closes the stream even if write throws; that exception then reaches
                    // the outer catch, which returns null.
                    fos.close();
                }
            }
            return fileName;
        } catch (Exception e) {
            Log.e(TAG, "an error occured while writing file...", e);
            return null;
        }
    }

    /**
     * 登出删除在线的设备
     */
    private void removeRemoteHost() {
        // Deletes through the iterator so the list can be changed while it is being walked.
        Iterator<SearchHostInfo> iterator = application.hostList.iterator();
        while (iterator.hasNext()) {
            SearchHostInfo host = iterator.next();

            // A host goes only if it is both remotely bound (1) and not on the LAN (0); LAN hosts
            // and unbound hosts remain.
            if (host.getIsBindRemote() == 1 && host.getIsLan() == 0) {
                iterator.remove();
            }
        }
    }

    /**
     * 登出删除在线的音乐区
     */
    private void removeRemoteZone() {
        // Removing inside a for-each would break the loop, so each pass removes the first non-LAN
        // zone, stops and recurses; with three non-LAN zones it runs four times, and the last pass
        // finds none.
        int flag = 0;
        for (MusicZoneInfo musicZoneInfo : application.musicZoneInfos) {
            if (musicZoneInfo.getHost().getIsLan() == 0) {
                application.musicZoneInfos.remove(musicZoneInfo);
                flag = 1;
                break;
            }
        }

        if (flag == 1) {
            removeRemoteZone();
        }
    }


}
