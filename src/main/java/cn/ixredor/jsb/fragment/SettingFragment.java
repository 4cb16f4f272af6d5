/*
 * Drives the settings screen: it shows the saved user name, sends row taps to other activities,
 * and opens dialogs for logout, password change and account unregistration. Those requests go out
 * through CommandUtils, and their replies come back later as broadcasts. LoginOutReceiver turns
 * each broadcast into a message for mHandler, where a successful reply clears the stored
 * credentials, prunes non-LAN hosts and zones from the application lists and opens LoginActivity.
 * A Timer running MyTimeTask posts one message a second to drive the verification-code countdown
 * in the unregister dialog. A log upload first writes device details and application.lastProtocols
 * to a file on external storage, then a background thread sends that file over FTP and deletes it.
 */
package cn.ixredor.jsb.fragment;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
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

import cn.ixredor.jsb.AboutActivity;
import cn.ixredor.jsb.R;
import cn.ixredor.jsb.IxredorApplication;
import cn.ixredor.jsb.activity.HomeActivity;
import cn.ixredor.jsb.activity.wifi.WifiConfigActivity;
import cn.ixredor.jsb.common.CommandUtils;
import cn.ixredor.jsb.common.CommonParam;
import cn.ixredor.jsb.common.ToastUtils;
import cn.ixredor.jsb.common.Utils;
import cn.ixredor.jsb.common.remoteutil.FTPUtils;
import cn.ixredor.jsb.network.Constant;
import cn.ixredor.jsb.network.MusicZoneInfo;
import cn.ixredor.jsb.network.SearchHostInfo;
import cn.ixredor.jsb.user.BindActivity;
import cn.ixredor.jsb.user.DeviceManagerActivity;
import cn.ixredor.jsb.user.LoginActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingFragment extends BaseFragment2 implements View.OnClickListener {
    private final String TAG = SettingFragment.class.getSimpleName();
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
    /**
     * Built by updatePwDialog; onClick dereferences it for update_pw_cancel and update_pw_enter,
     * which are buttons inside that dialog, so it is set whenever those IDs fire.
     */
    private AlertDialog updatePWDialog;
    private TextView tvCancelUnregist;
    private TextView tvConfirmUnregist;
    private Button mComfirmBtn;
    private Button mCancelBtn;
    private EditText mOldPw;
    private EditText mNewPw;
    /**
     * Bottom sheet built by showOutLoginChangePwdDialog. It stays null until the user name is
     * tapped while logged in, which is why every onClick branch for its four options checks it
     * first.
     */
    private BottomUpFragment mOutloginDialog;
    /**
     * A new Timer and MyTimeTask are created for each verification-code request. The task is
     * cancelled when the countdown hits zero; both are cancelled and nulled when the unregister
     * dialog closes.
     */
    private Timer timer;
    private MyTimeTask myTimeTask;
    /**
     * Seconds left in the countdown: reset to 60 on each request, lowered once per tick and never
     * taken below zero.
     */
    private int num = 60;
    /**
     * 1 while a countdown runs and 0 otherwise; the verify button sends a new code request only
     * when this is 0.
     */
    private int isSendVerify = 0;
    private AlertDialog unregisterDialog;
    private EditText verifyText;
    private Button verifyBtn;
    /**
     * Created and registered at most once, because registReceiver skips everything while it is
     * non-null.
     */
    private LoginOutReceiver receiver;
    /**
     * Default value only; upload2FTP overwrites it with a log folder chosen from CommonParam.ISJSB
     * before each upload.
     */
    private String ftpPath = "android/phone";
    private LinearLayout mLlWifi;


    @Override
    public int getLayoutId() {
        return R.layout.fragment_setting;
    }

    /**
     * Looks up the header and row views and points every row, the user name and the back image at
     * the shared onClick, which tells them apart by view ID.
     */
    @Override
    public void initView(View view) {
        mLeftBtn = view.findViewById(R.id.left_btn);
        mCommonHeaderTitle = view.findViewById(R.id.common_header_title);
        mRightBtn = view.findViewById(R.id.right_btn);
        mTvRight = view.findViewById(R.id.tv_right);
        mIvHeadImg = view.findViewById(R.id.iv_head_img);
        mTvUserName = view.findViewById(R.id.tv_user_name);
        mLlMusicZone = view.findViewById(R.id.ll_music_zone);
        mLlBingDevice = view.findViewById(R.id.ll_bing_device);
        mLlMyDevice = view.findViewById(R.id.ll_my_device);
        mLlAbout = view.findViewById(R.id.ll_about);
        mLlUpdateLog = view.findViewById(R.id.ll_update_log);
        mLlWifi = view.findViewById(R.id.ll_wifi);

        // Only the left image is kept in the common header; the right image and text are hidden
        // and the title becomes the "mine" string.
        mLeftBtn.setVisibility(View.VISIBLE);
        mRightBtn.setVisibility(View.GONE);
        mTvRight.setVisibility(View.GONE);
        mCommonHeaderTitle.setText(getResources().getString(R.string.mine));

        mLlMusicZone.setOnClickListener(this);
        mLlBingDevice.setOnClickListener(this);
        mLlMyDevice.setOnClickListener(this);
        mLlAbout.setOnClickListener(this);
        mLlUpdateLog.setOnClickListener(this);
        mTvUserName.setOnClickListener(this);
        mLeftBtn.setOnClickListener(this);
        mLlWifi.setOnClickListener(this);

    }

    /**
     * Shows the saved "user" preference when application.hasLogined is true, and the login prompt
     * otherwise. If logged in but no name is saved, the label keeps whatever it showed before.
     */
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


    /**
     * Listens for the logout, password-update and unregister reply actions. The null check means
     * repeated calls register the receiver only once.
     */
    @Override
    public void registReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Constant.TCP_USER_LOGOUT_RECEIVER);
        intentFilter.addAction(Constant.TCP_USER_UPDATEPW_RECEIVER);
        intentFilter.addAction(Constant.TCP_USER_UNREGIST_RECEIVER);
        if (receiver == null) {
            receiver = new LoginOutReceiver(getContext());
            getContext().registerReceiver(receiver, intentFilter);
        }
    }

    /**
     * Unregisters only when a receiver was created; the field itself is left as it is.
     */
    @Override
    public void unRegistReceiver() {
        if (receiver != null) {
            getContext().unregisterReceiver(receiver);
        }
    }

    /**
     * Moves each reply broadcast onto mHandler as a message carrying the intent's "data" JSON
     * string, so all parsing and UI work happens in handleMessage.
     */
    private class LoginOutReceiver extends BroadcastReceiver {

        private Context mContext;

        private LoginOutReceiver(Context context) {
            this.mContext = context;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Each action needs extras holding a "data" string. Logout maps to ACTION_REFRESH,
            // password update to ACTION_UPDATEPW and unregister to ACTION_UNREGIST.
            if (Constant.TCP_USER_LOGOUT_RECEIVER.equals(action)) {
                Bundle bundle = intent.getExtras();
                String json = bundle.getString("data");
                Message msg = mHandler.obtainMessage(ACTION_REFRESH);
                msg.obj = json;
                mHandler.sendMessage(msg);
            } else if (Constant.TCP_USER_UPDATEPW_RECEIVER.equals(action)) {
                Bundle bundle = intent.getExtras();
                String json = bundle.getString("data");
                Message msg = mHandler.obtainMessage(ACTION_UPDATEPW);
                msg.obj = json;
                mHandler.sendMessage(msg);
            } else if (Constant.TCP_USER_UNREGIST_RECEIVER.equals(action)) {
                Bundle bundle = intent.getExtras();
                String json = bundle.getString("data");
                Message msg = mHandler.obtainMessage(ACTION_UNREGIST);
                msg.obj = json;
                mHandler.sendMessage(msg);

            }
        }
    }

    /**
     * Message codes for mHandler: ACTION_AUTHCODE comes from MyTimeTask, and the other three come
     * from LoginOutReceiver.
     */
    private final int ACTION_REFRESH = 100;
    private final int ACTION_UPDATEPW = 101;
    private final int ACTION_UNREGIST = 102;
    private final int ACTION_AUTHCODE = 103;
    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the fragment.
     * handleMessage runs there, which lets MyTimeTask, running on the Timer thread, update
     * verifyBtn indirectly.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case ACTION_REFRESH:
                    // Runs for every reply, success or not, to close the loading indicator opened
                    // by showLoading before CommandUtils.loginOut().
                    cancelDialog();
                    String data = (String) msg.obj;
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        // A reply counts as a failure only when it has "arg" and its raw text
                        // contains "code" anywhere. For example, {"arg":{"code":1}} shows the
                        // failure toast, while {"arg":{}} or a reply without "arg" counts as
                        // logged out.
                        if (jsonObject.has("arg")) {
                            JSONObject arg = jsonObject.optJSONObject("arg");
                            if (data.contains("code")) {
                                ToastUtils.showToast("登出失败");
                            } else {
                                ToastUtils.showToast("已登出");
                                // On success only the password is cleared, in preferences and in
                                // CommandUtils; the saved user name stays. Remote hosts and zones
                                // are then dropped from the shared lists before LoginActivity is
                                // opened.
                                IxredorApplication.getInstance().hasLogined = false;
                                SharedPreferences sp = getContext().getSharedPreferences("IXREDOR", Context.MODE_PRIVATE);
                                SharedPreferences.Editor ed = sp.edit();
                                ed.putString("password", null);
                                ed.commit();
                                CommandUtils.password = null;

                                removeRemoteHost();
                                removeRemoteZone();

                                startActivity(new Intent(getContext(), LoginActivity.class));
                            }
                        } else {
                            // A reply with no "arg" takes the same success steps as the branch
                            // above.
                            ToastUtils.showToast("已登出");
                            IxredorApplication.getInstance().hasLogined = false;
                            SharedPreferences sp = getContext().getSharedPreferences("IXREDOR", Context.MODE_PRIVATE);
                            SharedPreferences.Editor ed = sp.edit();
                            ed.putString("password", null);
                            ed.commit();
                            CommandUtils.password = null;

                            removeRemoteHost();
                            removeRemoteZone();

                            startActivity(new Intent(getContext(), LoginActivity.class));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                // Uses the same failure rule as logout. The failure toast appends the "msg" field
                // of arg, and getString throws JSONException when that field is absent, which
                // sends control to the catch with no toast.
                case ACTION_UPDATEPW:
                    cancelDialog();
                    String updateJson = (String) msg.obj;
                    try {
                        final JSONObject jsonObject = new JSONObject(updateJson);
                        if (jsonObject.has("arg")) {
                            JSONObject arg = jsonObject.optJSONObject("arg");
                            if (updateJson.contains("code")) {
                                Toast.makeText(getContext(), "修改密码失败" + arg.getString("msg"), Toast.LENGTH_SHORT).show();
                            } else {
                                // A successful password change forces a new login: the same
                                // clearing as logout, plus a slide transition into LoginActivity.
                                Toast.makeText(getContext(), "密码已修改", Toast.LENGTH_SHORT).show();
                                IxredorApplication.getInstance().hasLogined = false;
                                SharedPreferences sp = getContext().getSharedPreferences("IXREDOR", Context.MODE_PRIVATE);
                                SharedPreferences.Editor ed = sp.edit();
                                ed.putString("password", null);
                                ed.commit();
                                CommandUtils.password = null;

                                removeRemoteHost();
                                removeRemoteZone();

                                Intent intent = new Intent(getContext(), LoginActivity.class);
                                startActivity(intent);
                                getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

                            }
                        } else {
                            Toast.makeText(getContext(), "密码已修改", Toast.LENGTH_SHORT).show();
                            IxredorApplication.getInstance().hasLogined = false;
                            SharedPreferences sp = getContext().getSharedPreferences("IXREDOR", Context.MODE_PRIVATE);
                            SharedPreferences.Editor ed = sp.edit();
                            ed.putString("password", null);
                            ed.commit();
                            CommandUtils.password = null;

                            removeRemoteHost();
                            removeRemoteZone();

                            Intent intent = new Intent(getContext(), LoginActivity.class);
                            startActivity(intent);
                            getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                // Unregistration clears both "user" and "password" in preferences and
                // CommandUtils, whereas logout and password change keep the user name.
                case ACTION_UNREGIST:
                    cancelDialog();
                    String unRegistJson = (String) msg.obj;
                    try {
                        final JSONObject jsonObject = new JSONObject(unRegistJson);
                        if (jsonObject.has("arg")) {
                            JSONObject arg = jsonObject.optJSONObject("arg");
                            if (unRegistJson.contains("code")) {
                                ToastUtils.showToast("账号注销失败");
                            } else {
                                ToastUtils.showToast("账号已注销");
                                IxredorApplication.getInstance().hasLogined = false;
                                SharedPreferences sp = getContext().getSharedPreferences("IXREDOR", Context.MODE_PRIVATE);
                                SharedPreferences.Editor ed = sp.edit();
                                ed.putString("user", null);
                                ed.putString("password", null);
                                ed.commit();
                                CommandUtils.password = null;
                                CommandUtils.username = null;

                                removeRemoteHost();
                                removeRemoteZone();

                                startActivity(new Intent(getContext(), LoginActivity.class));
                            }
                        } else {
                            ToastUtils.showToast("账号已注销");
                            IxredorApplication.getInstance().hasLogined = false;
                            SharedPreferences sp = getContext().getSharedPreferences("IXREDOR", Context.MODE_PRIVATE);
                            SharedPreferences.Editor ed = sp.edit();
                            ed.putString("user", null);
                            ed.putString("password", null);
                            ed.commit();
                            CommandUtils.password = null;
                            CommandUtils.username = null;

                            removeRemoteHost();
                            removeRemoteZone();

                            startActivity(new Intent(getContext(), LoginActivity.class));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                // Trace from num = 60: the first tick shows "59 s", and the ticks count down to "1
                // s". The 60th tick brings num to 0 and shows the retry text instead of "0 s". A
                // tick already queued after that keeps num at 0 and re-applies the finished state.
                case ACTION_AUTHCODE:
                    if (num > 0) {
                        num -= 1;
                    }
                    isSendVerify = 1;
                    verifyBtn.setEnabled(false);
                    verifyBtn.setText(String.valueOf(num) + " s");
                    if (num == 0) {
                        isSendVerify = 0;
                        verifyBtn.setEnabled(true);
                        verifyBtn.setText("重获验证码");
                        //清除发送验证码的定时器
                        if (myTimeTask != null) {
                            myTimeTask.cancel();
                            myTimeTask = null;
                        }
                    }
                    break;
            }
        }
    };

    /**
     * Repeats the loadData label logic, so returning from LoginActivity or a logout reply
     * refreshes the name shown.
     */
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

    /**
     * One listener serves the screen rows, the bottom-sheet options and the password dialog
     * buttons. The back image and the music zone row do the same thing, and only when the host
     * activity is a HomeActivity.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.left_btn:
                if (getActivity() instanceof HomeActivity) {
                    ((HomeActivity) getActivity()).showMusicZoneFragment();
                }
                break;
            case R.id.ll_music_zone:
                if (getActivity() instanceof HomeActivity) {
                    ((HomeActivity) getActivity()).showMusicZoneFragment();
                }
                break;
            case R.id.ll_my_device:
                // Device management and device binding are both refused with a toast unless
                // application.hasLogined is true.
                if (application.hasLogined) {
                    startActivity(new Intent(getContext(), DeviceManagerActivity.class));
                } else {
                    ToastUtils.showToast("请先登录");
                }
                break;
            case R.id.ll_bing_device:
                if (application.hasLogined) {
                    startActivity(new Intent(getContext(), BindActivity.class));
                } else {
                    ToastUtils.showToast("未登录无法绑定设备,请先登录");
                }
                break;
            case R.id.ll_about:
                startActivity(new Intent(getContext(), AboutActivity.class));
                break;
            case R.id.ll_update_log:
                // The loading indicator opened here is closed by upload2FTP, either in its
                // UI-thread callback or when the log file is missing.
                showLoading("上传日志...");
                uploadLog();
                break;
            case R.id.ll_wifi:
                startActivity(new Intent(getContext(), WifiConfigActivity.class));
                break;
            case R.id.tv_cancel:
                if (mOutloginDialog != null) {
                    mOutloginDialog.dismiss();
                }
                break;
            case R.id.tv_change_pwd:
                // The bottom sheet is closed before the password dialog opens, so the two never
                // show at once.
                if (mOutloginDialog != null) {
                    mOutloginDialog.dismiss();
                    updatePwDialog();
                }
                break;
            case R.id.tv_outlogin:
                if (mOutloginDialog != null) {
                    mOutloginDialog.dismiss();
                    // The result comes back as a TCP_USER_LOGOUT_RECEIVER broadcast and is handled
                    // under ACTION_REFRESH.
                    showLoading("退出登录中...");
                    CommandUtils.loginOut();
                }
                break;
            case R.id.tv_unregister:
                if (mOutloginDialog != null) {
                    mOutloginDialog.dismiss();
                }
                // The unregister dialog opens even when mOutloginDialog is null, unlike the other
                // bottom-sheet options.
                unregitsterAccount();
                break;
            case R.id.tv_user_name:
                // A logged-in user gets the account options sheet; anyone else is sent to
                // LoginActivity.
                if (application.hasLogined) {
                    showOutLoginChangePwdDialog();
                } else {
                    startActivity(new Intent(getContext(), LoginActivity.class));
                }
                break;
            case R.id.update_pw_cancel:
                updatePWDialog.dismiss();
                break;
            case R.id.update_pw_enter:
                if (mNewPw != null && mOldPw != null) {
                    // Both fields must be non-empty, but neither is trimmed, so a field holding
                    // only spaces passes this check.
                    if (mOldPw.getText().toString().length() == 0) {
                        ToastUtils.showToast("请输入旧密码");
                        return;
                    }
                    if (mNewPw.getText().toString().length() == 0) {
                        ToastUtils.showToast("请输入新密码");
                        return;
                    }
                    // The last two arguments are passed as empty strings. The dialog closes at
                    // once, and the outcome arrives later under ACTION_UPDATEPW.
                    CommandUtils.updatePassword(mOldPw.getText().toString(), mNewPw.getText().toString(), "", "");
                    updatePWDialog.dismiss();
                }

                break;
        }
    }

    /**
     * Builds a fresh unregister dialog on each call. A code request starts the countdown,
     * confirmation sends the entered code, and closing the dialog in any way stops the countdown.
     */
    private void unregitsterAccount() {
        unregisterDialog = new AlertDialog.Builder(getContext(), R.style.TransparentDialog).create();
        View view = View.inflate(getContext(), R.layout.unregist_dialog, null);
        unregisterDialog.setView(view);
        unregisterDialog.show();
        unregisterDialog.setCancelable(true);
        unregisterDialog.setCanceledOnTouchOutside(false);

        // The window content is replaced after show(), so the views are looked up through the
        // window rather than the inflated view. The fields are reassigned each time the dialog
        // opens.
        Window window = unregisterDialog.getWindow();
        window.setContentView(R.layout.unregist_dialog);
        verifyText = window.findViewById(R.id.verify_text);
        verifyBtn = window.findViewById(R.id.verify_btn);
        tvCancelUnregist = window.findViewById(R.id.tv_cancel_unregist);
        tvConfirmUnregist = window.findViewById(R.id.tv_confirm_unregist);

        verifyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Requests a code for CommandUtils.username only when no countdown is running. The
                // task is scheduled with a 0 ms delay and a 1000 ms period, so the first tick
                // comes immediately.
                if (isSendVerify == 0) {
                    num = 60;
                    CommandUtils.getVerifyCodeWithPhoneNum(CommandUtils.username);
                    myTimeTask = new MyTimeTask();
                    timer = new Timer();
                    int delay = 0;
                    int period = 1000;
                    timer.schedule(myTimeTask, delay, period);
                }
            }
        });

        tvCancelUnregist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                unregisterDialog.dismiss();
            }
        });
        tvConfirmUnregist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The code is trimmed first, so input made only of whitespace is rejected as
                // empty.
                String toString = verifyText.getText().toString().trim();
                if (TextUtils.isEmpty(toString)) {
                    ToastUtils.showToast("请输入验证码");
                    return;
                }
                CommandUtils.unregisterAccount(toString);
                // Dismissing triggers the OnDismissListener, which stops the countdown; the reply
                // is handled later under ACTION_UNREGIST.
                unregisterDialog.dismiss();
            }
        });

        unregisterDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Stops the ticks and removes any ACTION_AUTHCODE messages already queued, so a
                // closed dialog's button is not updated. isSendVerify is reset so the next dialog
                // can send a request; num is reset only when the next request starts.
                if (timer != null) {
                    timer.cancel();
                    timer = null;
                }
                mHandler.removeMessages(ACTION_AUTHCODE);
                isSendVerify = 0;
                if (myTimeTask != null) {
                    myTimeTask.cancel();
                    myTimeTask = null;
                }
            }
        });

        unregisterDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // Dialog.cancel also dismisses, so the OnDismissListener runs as well and finishes
                // the reset of the queued messages and isSendVerify.
                if (timer != null) {
                    timer.cancel();
                    timer = null;
                }
                if (myTimeTask != null) {
                    myTimeTask.cancel();
                    myTimeTask = null;
                }
            }
        });
    }


    /**
     * Runs on the Timer thread and only posts ACTION_AUTHCODE, leaving all view changes to
     * mHandler.
     */
    private class MyTimeTask extends TimerTask {
        @Override
        public void run() {
            //每秒通知主线程刷新验证码倒计时
            Message msg = mHandler.obtainMessage(ACTION_AUTHCODE);
            mHandler.sendMessage(msg);
        }
    }

    /**
     * 退出登陆弹窗
     */
    private void showOutLoginChangePwdDialog() {
        // A new bottom sheet is built on each open. Its four options send their clicks to this
        // fragment's onClick, which matches them by ID.
        mOutloginDialog = new BottomUpFragment();
        View view = LayoutInflater.from(getContext()).inflate(R.layout.fragment_out_login, null);
        mOutloginDialog.setContentView(view);
        mOutloginDialog.setHeightWrapContent(true);

        TextView tvOutlogin = view.findViewById(R.id.tv_outlogin);
        TextView tvChangePwd = view.findViewById(R.id.tv_change_pwd);
        TextView tvCancel = view.findViewById(R.id.tv_cancel);
        TextView tvUnregister = view.findViewById(R.id.tv_unregister);

        tvOutlogin.setOnClickListener(this);
        tvChangePwd.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
        tvUnregister.setOnClickListener(this);

        mOutloginDialog.show(getFragmentManager(), "outloginDialog");
    }

    /**
     * 引导修改密码
     */
    private void updatePwDialog() {
        // Creates the dialog and stores the old and new password fields that onClick reads when
        // the confirm button is pressed.
        updatePWDialog = new AlertDialog.Builder(getContext()).create();
        View dialog = View.inflate(getContext(), R.layout.updatepassword_dialog, null);
        updatePWDialog.setView(dialog);
        updatePWDialog.show();

        Window window = updatePWDialog.getWindow();
        window.setContentView(R.layout.updatepassword_dialog);
        mComfirmBtn = window.findViewById(R.id.update_pw_enter);
        mCancelBtn = window.findViewById(R.id.update_pw_cancel);
        mOldPw = window.findViewById(R.id.old_pw_edit);
        mNewPw = window.findViewById(R.id.new_pw_edit);

        mComfirmBtn.setOnClickListener(this);
        mCancelBtn.setOnClickListener(this);

    }

    /**
     * Written by saveProtocol2File and read by the upload thread. If external storage was never
     * mounted, path is still null, so path + fileName starts with "null". The file check then
     * fails and the upload only closes the loading indicator.
     */
    String path;
    String fileName;

    /**
     * 上传日志
     * 1.协议保存到文件
     * 2.上传FTP
     */
    private void uploadLog() {
        // The file is written synchronously on the calling thread before the upload thread starts,
        // so path and fileName are already set when that thread reads them.
        saveProtocol2File();
        upload2FTP();
    }

    private void upload2FTP() {
        // The destination folder is chosen anew on each upload from CommonParam.ISJSB.
        if (CommonParam.ISJSB) {
            ftpPath = "android/phone/jsb/log";
        } else {
            ftpPath = "android/phone/ixredor/log";
        }
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    // Runs on a new thread, so the network call stays off the calling thread.
                    final File file = new File(path + fileName);
                    if (file.exists()) {
                        FileInputStream fileInputStream = new FileInputStream(file);
                        // Sends the file under its own name into ftpPath on port 12021; the
                        // boolean result decides which toast is shown.
                        final boolean test = FTPUtils.uploadFile("upload.example", "<FTP_USER>", "<FTP_PASSWORD>", 12021, ftpPath, fileName, fileInputStream);
                        Log.e(TAG, "" + test);
                        // The result is shown on the UI thread. The local file is deleted after
                        // both success and failure, so log files do not pile up in storage.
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
                        cancelDialog();
                        Log.d(TAG, "upload2FTP: 文件不存在");
                    }


                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    Log.e(TAG, "" + e);
                }
            }
        };
        new Thread(runnable).start();
    }

    /**
     * 协议保存到文件
     */
    private String saveProtocol2File() {
        StringBuffer tmp = new StringBuffer();
        SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd-HH:mm:ss");
        String date = sDateFormat.format(new Date(System.currentTimeMillis()));

        try {
            tmp.append("uploadTime Time：" + date + "\n");
            tmp.append("App Version：" + Utils.getAppVersionName(getContext()) + "\n");
            tmp.append("android System Version：" + android.os.Build.VERSION.RELEASE + "\n");
            tmp.append("android Version API：" + android.os.Build.VERSION.SDK_INT + "\n");
            tmp.append("android appbuildtime：" + CommonParam.APP_BUILD_TIME + "\n");
            tmp.append("Phone Brand:" + Build.MANUFACTURER + "\n");
            tmp.append("Phone Mode：" + Build.MODEL + "\n");
            for (String str : IxredorApplication.lastProtocols) {
                tmp.append(str + "\n");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        try {
            // fileName takes the form "<current millis>-<initUUID result>.log" and is set even
            // when storage is not mounted, in which case no file is written but the name is still
            // returned.
            fileName = System.currentTimeMillis() + "-" + CommandUtils.initUUID() + ".log";
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                path = Utils.getStorage().getPath() + "/Ixredor_protocol/";
                File file = new File(path);
                File protectionFile = null;
                // mkdirs creates any missing parent folders of Ixredor_protocol as well.
                if (!file.exists()) {
                    // Creates the Ixredor_protocol folder under Utils.getStorage() the first time;
                    // later calls reuse it.
                    file.mkdirs();
                }
                protectionFile = new File(path + fileName);
                if (!protectionFile.exists()) {
                    try {
                        //在指定的文件夹中创建文件
                        protectionFile.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // Opening the stream creates the file if createNewFile failed, and the finally
                // block closes it even when the write throws.
                FileOutputStream out = new FileOutputStream(path + fileName);
                try {
                    out.write(tmp.toString().getBytes());
                    Log.e("协议日志", tmp.toString());
                } finally {
                    out.close();
                }

            }
        } catch (Exception e) {
            // Any failure returns null, but upload2FTP ignores this return value and relies on the
            // path and fileName fields instead.
            Log.e(TAG, "an error occured while writing file...", e);
            return null;
        }
        return fileName;
    }

    /**
     * 移除远程host
     */
    private void removeRemoteHost() {
        // Removes a host only when it is bound remotely (getIsBindRemote() == 1) and not on the
        // LAN (getIsLan() == 0). Iterator.remove lets the loop keep going after each removal.
        for (Iterator<SearchHostInfo> iterator = application.hostList.iterator(); iterator.hasNext(); ) {
            SearchHostInfo hostInfo = iterator.next();
            if (hostInfo.getIsBindRemote() == 1 && hostInfo.getIsLan() == 0) {
                iterator.remove();
            }
        }
    }

    /**
     * 移除远程的zone
     */
    private void removeRemoteZone() {
        // Removes at most one non-LAN zone per pass, straight from the list, then breaks out of
        // the loop because the iterator cannot continue after that removal. It recurses until a
        // pass removes nothing: with two remote zones among three, it makes three passes.
        boolean isRemove = false;
        for (Iterator<MusicZoneInfo> iterator = application.musicZoneInfos.iterator(); iterator.hasNext(); ) {
            MusicZoneInfo musicZoneInfo = iterator.next();
            if (musicZoneInfo.getHost().getIsLan() == 0) {
                application.musicZoneInfos.remove(musicZoneInfo);
                isRemove = true;
                Log.d(TAG, "application.musicZoneInfos: remove..2." + musicZoneInfo.getMusicZoneName() + "---" + musicZoneInfo);
                break;
            }
        }

        if (isRemove) {
            removeRemoteZone();
        }

    }
}
