/*
 * Shows and edits the advanced settings of the gateway host stored in the application's
 * zkHostInfo. These cover registration state, Zigbee version, RAM, host date and weekday, a delay
 * value with a stage type, and two optional air-conditioner links. Each request goes out through a
 * CommandUtils call that takes the host's IP, port and the host object. Answers arrive as
 * WIFI_SET_RECEIVER broadcasts, which the receiver wraps as JSON and posts to mHandler. The
 * handler keeps only replies from the current host, decodes the hex payload and branches on the
 * method name inside it. The fields zhEnable, iraccEnable and mStageType are written by reply
 * handling and read by the dialogs, so each dialog starts from the last reply seen.
 */
package cn.ixredor.jsb;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ixredor.jsb.common.CommandUtils;
import cn.ixredor.jsb.common.StringUtils;
import cn.ixredor.jsb.common.ToastUtils;
import cn.ixredor.jsb.network.Constant;
import cn.ixredor.jsb.network.SearchHostInfo;
import cn.ixredor.jsb.weight.BaseActivity2;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Routes every header button and settings row through one onClick switch; each editable row opens
 * its own dialog, and every dialog's submit sends one command whose result is shown only when the
 * matching reply is handled in mHandler.
 */
public class ZkAdvanceSettingActivity extends BaseActivity2 implements View.OnClickListener{
    private ImageView mLeftBtn;
    private TextView mCommonHeaderTitle;
    private ImageView mRightBtn;
    private TextView mHostRegist;
    private RelativeLayout mRlAdvanceRegist;
    private TextView mHostZigbeeVersion;
    private RelativeLayout mRlAdvanceZigbeeVersion;
    private TextView mHostRam;
    private RelativeLayout mRlAdvanceRam;
    private TextView mHostDate;
    private RelativeLayout mRlAdvanceDate;
    private TextView mHostWeekDay;
    private RelativeLayout mRlAdvanceWeek;
    private TextView mHostZdelay;
    private RelativeLayout mRlAdvanceZdelay;
    private RelativeLayout mRlAdvanceUpdate;
    private RelativeLayout mRlAdvanceRestart;
    private RelativeLayout mRlIraccAircondition;
    private TextView mHostIraccAircondition;
    private RelativeLayout mRlZhAircondition;
    private TextView mHostZhAircondition;
    private ZkAdvanceSettingReceiver mReceiver;
    /**
     * Taken once from application.zkHostInfo in onCreate and never refreshed here. initData,
     * dialog() and the two password dialogs skip their command when it is null. The reply filter
     * in mHandler drops every reply while it is null.
     */
    private SearchHostInfo curHost;
    private IxredorApplication application;
    /**
     * Holds 0 or 1. The zh-enable key of the info reply sets it, and so does the enable key of a
     * zhonghongSet reply. The switch in the Zhonghong dialog flips it, and submit sends it
     * unchanged. A toggle followed by Cancel leaves the flipped value in place until the next
     * reply overwrites it.
     */
    private int zhEnable = 0;
    /**
     * Same 0/1 rules as zhEnable, but for the IRACC link; it is set from iracc-enable or the
     * enable key of an iraccSet reply.
     */
    private int iraccEnable = 0;
    /**
     * Kept in a field so the anonymous listeners inside showInputPwdDialog can cancel it; each
     * time that dialog opens, the reference is replaced.
     */
    private AlertDialog ad;
    /**
     * Used by showZhSettingDialog for both air-conditioner types. Opening the dialog again
     * replaces the reference, so the listeners always act on the most recent dialog.
     */
    private AlertDialog zhDialog;
    /**
     * Stays at -1 until a reply carries stage-type. The delay dialog hides its radio group at -1,
     * checks rbFast at 0 and rbFeedBack at 1.
     */
    private int mStageType = -1;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The order matters here. curHost must be assigned before initData sends with it. initView
        // must run before any reply reaches mHandler, which writes straight into the views it
        // finds.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_advance_zk);
        application = IxredorApplication.getInstance();
        curHost = application.zkHostInfo;
        initView();
        initData();
        initReceiver();
    }

    /**
     * The null check registers the receiver at most once, even if this is called again. onDestroy
     * pairs with it and unregisters only the instance created here.
     */
    private void initReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Constant.WIFI_SET_RECEIVER);
        if(mReceiver == null){
            mReceiver = new ZkAdvanceSettingReceiver();
            registerReceiver(mReceiver,filter);
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistering a receiver that was never registered throws IllegalArgumentException, so
        // the null guard keeps onDestroy from failing when registration did not happen.
        if(mReceiver != null){
            unregisterReceiver(mReceiver);
        }
        super.onDestroy();
    }

    /**
     * Sends the gwadvanced info request and opens a progress dialog. The right header button calls
     * it again as a refresh. The dialog is closed only in the gwadvanced.info branch of mHandler,
     * so a reply that is filtered out leaves it open.
     */
    private void initData() {
        if(curHost != null){
            CommandUtils.getGwAdvancedInfo(curHost.getHostIp(),curHost.getHostPort(),curHost);
            dialogShow("正在获取数据...");
        }
    }

    private void initView() {
        mLeftBtn = (ImageView) findViewById(R.id.left_btn);
        mCommonHeaderTitle = findViewById(R.id.common_header_title);
        mRightBtn = findViewById(R.id.right_btn);
        mLeftBtn.setOnClickListener(this);
        // The right header button is made visible because onClick uses it to re-run initData.
        mRightBtn.setVisibility(View.VISIBLE);
        mRightBtn.setOnClickListener(this);
        mCommonHeaderTitle.setText(getResources().getString(R.string.advanced_setting));

        mHostRegist = (TextView) findViewById(R.id.host_regist);
        mRlAdvanceRegist = (RelativeLayout) findViewById(R.id.rl_advance_regist);
        mHostZigbeeVersion = (TextView) findViewById(R.id.host_zigbee_version);
        mRlAdvanceZigbeeVersion = (RelativeLayout) findViewById(R.id.rl_advance_zigbee_version);
        mHostRam = (TextView) findViewById(R.id.host_ram);
        mRlAdvanceRam = (RelativeLayout) findViewById(R.id.rl_advance_ram);
        mHostDate = (TextView) findViewById(R.id.host_date);
        mRlAdvanceDate = (RelativeLayout) findViewById(R.id.rl_advance_date);
        mHostWeekDay = (TextView) findViewById(R.id.host_week_day);
        mRlAdvanceWeek = (RelativeLayout) findViewById(R.id.rl_advance_week);
        mHostZdelay = (TextView) findViewById(R.id.host_zdelay);
        mRlAdvanceZdelay = (RelativeLayout) findViewById(R.id.rl_advance_zdelay);
        mRlAdvanceUpdate = (RelativeLayout) findViewById(R.id.rl_advance_update);
        mRlAdvanceRestart = (RelativeLayout) findViewById(R.id.rl_advance_restart);

        mRlAdvanceDate.setOnClickListener(this);
        mRlAdvanceZdelay.setOnClickListener(this);
        mRlAdvanceUpdate.setOnClickListener(this);
        mRlAdvanceRestart.setOnClickListener(this);

        mHostIraccAircondition = (TextView) findViewById(R.id.host_iracc_aircondition);
        mRlIraccAircondition = (RelativeLayout) findViewById(R.id.rl_iracc_aircondition);
        mHostZhAircondition = (TextView) findViewById(R.id.host_zh_aircondition);
        mRlZhAircondition = (RelativeLayout) findViewById(R.id.rl_zh_aircondition);
        // Both air-conditioner rows start hidden. They become visible only when an info reply
        // carries an aircondition object with zh-ip or iracc-ip.
        mRlZhAircondition.setVisibility(View.GONE);
        mRlIraccAircondition.setVisibility(View.GONE);

        mRlZhAircondition.setOnClickListener(this);
        mRlIraccAircondition.setOnClickListener(this);
    }

    @SuppressLint("SimpleDateFormat")
    @Override
    public void onClick(View v) {
        // Only the date, delay, update, restart and air-conditioner rows have listeners. The
        // registration, Zigbee version, RAM and week rows are display-only. Update and restart
        // share one dialog, told apart by type 0 and 1.
        switch (v.getId()) {
            case R.id.left_btn:
                finish();
                break;
            case R.id.right_btn:
                initData();
                break;
            case R.id.rl_advance_date:
                dialog();
                break;
            case R.id.rl_advance_zdelay:
                showInputPwdDialog();
                break;
            case R.id.rl_advance_update:
                showInputPswDialog(0);
                break;
            case R.id.rl_advance_restart:
                showInputPswDialog(1);
                break;
            case R.id.rl_zh_aircondition:
                showZhSettingDialog(1);
                break;
            case R.id.rl_iracc_aircondition:
                showZhSettingDialog(2);
                break;
            default:
                break;
        }
    }

    /**
     * A type of 1 builds the Zhonghong (中弘) dialog; any other value, including the 2 passed by
     * onClick, builds the IRACC dialog, because only 1 is tested. The IP, port and switch are
     * prefilled from the row text that mHandler writes; the password field always starts empty.
     */
    private void showZhSettingDialog(final int type) {
        Builder builder = new Builder(ZkAdvanceSettingActivity.this);
        zhDialog = builder.create();
        zhDialog.show();
        // Clearing FLAG_NOT_FOCUSABLE and FLAG_ALT_FOCUSABLE_IM lets the EditTexts inside the
        // AlertDialog take focus and bring up the keyboard. SOFT_INPUT_STATE_VISIBLE asks for the
        // keyboard when the dialog appears.
        zhDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        zhDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        Window window = zhDialog.getWindow();
        View dialogView = View.inflate(this, R.layout.aircondition_set_layout, null);
        final TextView airconditionTitle = (TextView) dialogView.findViewById(R.id.aircondition_title);
        final EditText airconditionIp = (EditText) dialogView.findViewById(R.id.aircondition_ip);
        final EditText airconditionPort = (EditText) dialogView.findViewById(R.id.aircondition_port);
        final EditText airconditionPsw = (EditText) dialogView.findViewById(R.id.aircondition_psw);
        final TextView enable = (TextView) dialogView.findViewById(R.id.enable);
        if (type == 1) {
            airconditionTitle.setText("中弘空调设置");
            String s = mHostZhAircondition.getText().toString();
            // The row text has the form ip/port/state. For example, "a/8080/开启" splits into three
            // parts, which gives IP "a", port "8080" and the switch drawn as on. Text without a
            // slash, or with a different number of parts, leaves both fields blank and the switch
            // with its layout styling.
            if (s.contains("/")) {
                if (s.split("/").length == 3) {
                    String[] split = s.split("/");
                    airconditionIp.setText(split[0]);
                    airconditionPort.setText(split[1]);
                    // Only the exact text "开启" (on) draws the switch as on: open drawable, full
                    // alpha, label on the left. Any other third part, such as "关闭", draws it as
                    // off with the close drawable, 0.3 alpha and the label on the right.
                    if (TextUtils.equals(split[2], "开启")) {
                        enable.setEnabled(true);
                        enable.setAlpha(1.0f);
                        enable.setBackgroundResource(R.drawable.open);
                        enable.setGravity(Gravity.LEFT);
                        enable.setPadding(20, 5, 0, 5);
                        enable.setTextColor(Color.WHITE);
                    } else {
                        enable.setEnabled(true);
                        enable.setAlpha(0.3f);
                        enable.setBackgroundResource(R.drawable.close);
                        enable.setGravity(Gravity.RIGHT);
                        enable.setPadding(0, 5, 20, 5);
                        enable.setTextColor(Color.WHITE);
                    }
                }
            }
        } else {
            airconditionTitle.setText("IRACC空调设置");
            // Same prefill rules as the Zhonghong branch, read from the IRACC row text instead.
            String s = mHostIraccAircondition.getText().toString();
            if (s.contains("/")) {
                if (s.split("/").length == 3) {
                    String[] split = s.split("/");
                    airconditionIp.setText(split[0]);
                    airconditionPort.setText(split[1]);
                    if (TextUtils.equals(split[2], "开启")) {
                        enable.setEnabled(true);
                        enable.setAlpha(1.0f);
                        enable.setBackgroundResource(R.drawable.open);
                        enable.setGravity(Gravity.LEFT);
                        enable.setPadding(20, 5, 0, 5);
                        enable.setTextColor(Color.WHITE);
                    } else {
                        enable.setEnabled(true);
                        enable.setAlpha(0.3f);
                        enable.setBackgroundResource(R.drawable.close);
                        enable.setGravity(Gravity.RIGHT);
                        enable.setPadding(0, 5, 20, 5);
                        enable.setTextColor(Color.WHITE);
                    }
                }
            }
        }
        // Each tap flips zhEnable or iraccEnable and redraws the switch. The decision comes from
        // the field, not from the current drawing. For example, with zhEnable = 1 from the last
        // reply, a tap draws off and stores 0, and a second tap draws on and stores 1.
        enable.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (type == 1) {
                    if (zhEnable == 0) {
                        enable.setEnabled(true);
                        enable.setAlpha(1.0f);
                        enable.setBackgroundResource(R.drawable.open);
                        enable.setGravity(Gravity.LEFT);
                        enable.setPadding(20, 5, 0, 5);
                        enable.setTextColor(Color.WHITE);
                        zhEnable = 1;
                    } else {
                        enable.setEnabled(true);
                        enable.setAlpha(0.3f);
                        enable.setBackgroundResource(R.drawable.close);
                        enable.setGravity(Gravity.RIGHT);
                        enable.setPadding(0, 5, 20, 5);
                        enable.setTextColor(Color.WHITE);
                        zhEnable = 0;
                    }
                } else {
                    if (iraccEnable == 0) {
                        enable.setEnabled(true);
                        enable.setAlpha(1.0f);
                        enable.setBackgroundResource(R.drawable.open);
                        enable.setGravity(Gravity.LEFT);
                        enable.setPadding(20, 5, 0, 5);
                        enable.setTextColor(Color.WHITE);
                        iraccEnable = 1;
                    } else {
                        enable.setEnabled(true);
                        enable.setAlpha(0.3f);
                        enable.setBackgroundResource(R.drawable.close);
                        enable.setGravity(Gravity.RIGHT);
                        enable.setPadding(0, 5, 20, 5);
                        enable.setTextColor(Color.WHITE);
                        iraccEnable = 0;
                    }
                }
            }
        });
        Button reSubmit = (Button) dialogView.findViewById(R.id.aircondition_submit);
        Button reCancel = (Button) dialogView.findViewById(R.id.aircondition_cancel);
        // cancel() also fires the dismiss listener, so either listener below hides the keyboard.
        reCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                zhDialog.cancel();
            }
        });
        // The keyboard was forced visible above; without this the soft input can stay up over the
        // activity after the dialog closes.
        zhDialog.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                hideInput();
            }
        });
        zhDialog.setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                hideInput();
            }
        });
        // The checks run in order: a non-empty IP, then an integer password, then an integer port
        // from 0 to 65535 inclusive. Each failure shows a toast and keeps the dialog open. For
        // example, port "70000" fails the range check, and an empty port fails parseInt. The IP
        // text is sent exactly as typed.
        reSubmit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String ip = airconditionIp.getText().toString();
                String strPort = airconditionPort.getText().toString();
                String psw = airconditionPsw.getText().toString();
                // Only emptiness is checked; any non-empty text passes as the IP.
                if (TextUtils.isEmpty(ip)) {
                    ToastUtils.showToast("请输入IP");
                } else {
                    int password = 0;
                    try {
                        // parseInt accepts a leading minus sign, so a negative password passes;
                        // empty or non-numeric input throws and stops the submit here.
                        password = Integer.parseInt(psw);
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtils.showToast("密码请输入整数");
                        return;
                    }
                    int port = 0;
                    try {
                        port = Integer.parseInt(strPort);
                        if (port > 65535 || port < 0) {
                            ToastUtils.showToast("请输入指定范围内的整数");
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtils.showToast("密码请输入整数");
                        return;
                    }
                    // The enable flag sent is the field value, which is the last reply's value
                    // adjusted by any switch taps in this dialog. The row text is not changed
                    // here; it is rewritten only when the zhonghongSet or iraccSet reply arrives.
                    if (type == 1) {
                        CommandUtils.GwAdvancedZHSet(curHost.getHostIp(), curHost.getHostPort(),
                                ip, port, password, zhEnable, curHost);
                    } else {
                        CommandUtils.GwAdvancedIraccSet(curHost.getHostIp(), curHost.getHostPort(),
                                ip, port, password, iraccEnable, curHost);
                    }
                    // Closed as soon as the command is handed off; success or failure is reported
                    // later by the reply branch in mHandler.
                    zhDialog.cancel();
                }
            }
        });
        // The custom layout is set after show(), so it replaces the content the builder installed.
        // The listeners were attached to the inflated views beforehand.
        window.setContentView(dialogView);
    }


    /**
     * On confirm, sends the device's current local time as "yyyy-MM-dd HH:mm:ss" with a weekday
     * number. SimpleDateFormat and Calendar.getInstance both use the default time zone and locale.
     * The labels on the host rows change only when the gwadvanced.timeSet reply is handled.
     */
    public void dialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(ZkAdvanceSettingActivity.this);
        builder.setMessage("同步主机时间");
        builder.setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (curHost != null) {
                    // The date text and the weekday come from two separate clock reads, new Date()
                    // and Calendar.getInstance().
                    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    String dateTime = format.format(new Date());
                    Calendar c = Calendar.getInstance();
                    int week = c.get(Calendar.DAY_OF_WEEK);
                    // Calendar counts Sunday as 1; the host expects Monday = 1 ... Sunday = 7
                    week = week - 1;
                    // Worked values: on Sunday, DAY_OF_WEEK is 1, which becomes 0 and is then
                    // moved to 7. On Friday, 6 becomes 5. The info and timeSet replies are shown
                    // with the same scale, where 1 is 星期一 and 7 is 星期日.
                    if (week == 0) {
                        week = 7;
                    }
                    CommandUtils.GwAdvancedTimeSet(curHost.getHostIp(), curHost.getHostPort(), dateTime, week,curHost);
                }
                // The dialog closes even when curHost is null, in which case nothing is sent.
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Kept in a field so the listeners in showInputPswDialog can cancel the dialog currently
     * shown.
     */
    private AlertDialog inputDialog;

    /**
     * Reuses the delay layout as a bare password prompt. Type 0 sends GwAdvancedUpdate and type 1
     * sends GwAdvancedRestart. Any other type sends nothing but still closes the dialog after a
     * valid password.
     */
    private void showInputPswDialog(final int type) {
        Builder builder = new Builder(ZkAdvanceSettingActivity.this);
        inputDialog = builder.create();
        inputDialog.show();
        inputDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        inputDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        Window window = inputDialog.getWindow();
        View dialogView = View.inflate(this, R.layout.zdelay_set_layout, null);
        final EditText etZdelayTime = (EditText) dialogView.findViewById(R.id.zdelay_time);
        final EditText etZdelayPsw = (EditText) dialogView.findViewById(R.id.zdelay_psw);
        // The delay field is hidden because only a password is needed; the stage radio group in
        // the layout is not touched here.
        etZdelayTime.setVisibility(View.GONE);
        etZdelayPsw.setHint("请输入密码");
        Button reSubmit = (Button) dialogView.findViewById(R.id.zdelay_submit);
        Button reCancel = (Button) dialogView.findViewById(R.id.zdelay_cancel);
        reCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                inputDialog.cancel();
            }
        });
        inputDialog.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                hideInput();
            }
        });
        inputDialog.setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                hideInput();
            }
        });
        reSubmit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String psw = etZdelayPsw.getText().toString();
                int password = 0;
                try {
                    // An empty or non-numeric password throws here; the early return keeps the
                    // dialog open so the user can retry.
                    password = Integer.parseInt(psw);
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.showToast("密码请输入整数");
                    return;
                }
                if (type == 0) {
                    if (curHost != null) {
                        CommandUtils.GwAdvancedUpdate(curHost.getHostIp(), curHost.getHostPort(), password,curHost);
                    } else {
                        ToastUtils.showToast("找不到主机");
                    }
                } else if (type == 1) {
                    if (curHost != null) {
                        CommandUtils.GwAdvancedRestart(curHost.getHostIp(), curHost.getHostPort(), password,curHost);
                    } else {
                        ToastUtils.showToast("找不到主机");
                    }
                }
                // Reached after a send or after the "找不到主机" (host not found) toast, so a missing
                // host also closes the dialog.
                inputDialog.cancel();
            }
        });
        window.setContentView(dialogView);
    }

    /**
     * Collects a delay, a password and a stage type, then sends GwAdvancedZdelaySet. The radio
     * group starts from mStageType, as the last reply reported it.
     */
    public void showInputPwdDialog() {
        Builder builder = new Builder(ZkAdvanceSettingActivity.this);
        ad = builder.create();
        ad.show();
        ad.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        ad.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        Window window = ad.getWindow();
        View dialogView = View.inflate(this, R.layout.zdelay_set_layout, null);
        final EditText etZdelayTime = (EditText) dialogView.findViewById(R.id.zdelay_time);
        final EditText etZdelayPsw = (EditText) dialogView.findViewById(R.id.zdelay_psw);
        Button reSubmit = (Button) dialogView.findViewById(R.id.zdelay_submit);
        Button reCancel = (Button) dialogView.findViewById(R.id.zdelay_cancel);
        final RadioGroup rgStage = (RadioGroup) dialogView.findViewById(R.id.rg_stage);
        final RadioButton rbFast = (RadioButton) dialogView.findViewById(R.id.rb_fast);
        final RadioButton rbFeedBack = (RadioButton) dialogView.findViewById(R.id.rb_feedBack);
        // At -1 the group is hidden and neither button is checked, so the submit below sends stage
        // type 1.
        if (mStageType == -1) {
            rgStage.setVisibility(View.GONE);
        } else if (mStageType == 0) {
            rgStage.setVisibility(View.VISIBLE);
            rbFast.setChecked(true);
        } else if (mStageType == 1) {
            rgStage.setVisibility(View.VISIBLE);
            rbFeedBack.setChecked(true);
        }
        reCancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ad.cancel();
            }
        });
        ad.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                hideInput();
            }
        });
        ad.setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                hideInput();
            }
        });
        reSubmit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both texts are parsed before the range check. The delay goes first, so a bad
                // delay is reported even when the password is also bad.
                String time = etZdelayTime.getText().toString();
                String psw = etZdelayPsw.getText().toString();
                int zdelayTime = 0;
                try {
                    zdelayTime = Integer.parseInt(time);
                } catch (Exception e) {
                    e.printStackTrace();
                    // The toast text names the accepted range, 20 to 999, which is the same
                    // message the range check below uses.
                    ToastUtils.showToast("延时请输入20~999之间的整数");
                    return;
                }
                int zdelaypsw = 0;
                try {
                    zdelaypsw = Integer.parseInt(psw);
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.showToast("密码请输入整数");
                    return;
                }
                // Both ends are inclusive: 20 and 999 pass, while 19 and 1000 get the same toast
                // as a parse failure and the dialog stays open.
                if (zdelayTime >= 20 && zdelayTime <= 999) {
                    // Only rbFast is checked; any other state gives 1, including a hidden group
                    // with nothing checked. mStageType is written before sending, so reopening the
                    // dialog preselects this choice even if the host later answers with an error
                    // code.
                    boolean checkedFast = rbFast.isChecked();
                    boolean checkedFeed = rbFeedBack.isChecked();
                    if (checkedFast) {
                        mStageType = 0;
                    } else {
                        mStageType = 1;
                    }
                    if (curHost != null) {
                        CommandUtils.GwAdvancedZdelaySet(curHost.getHostIp(), curHost.getHostPort(),
                                mStageType, zdelayTime,zdelaypsw,curHost);
                    } else {
                        ToastUtils.showToast("找不到主机");
                    }
                    // The dialog closes only after a delay within range. It closes whether or not
                    // a host was found.
                    ad.cancel();
                } else {
                    ToastUtils.showToast("延时请输入20~999之间的整数");
                }
            }
        });
        window.setContentView(dialogView);
    }
    
    /**
     * Hides the soft keyboard by way of the activity's decor-view window token. The null check
     * covers getSystemService returning no input method manager.
     */
    private void hideInput(){
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(ZkAdvanceSettingActivity.this.getWindow().getDecorView().getWindowToken(), 0);
        }
    }

    /**
     * Runs on the main thread and forwards work instead of doing it: it repackages the broadcast
     * extras as one JSON string and posts it to mHandler under CMD_ACK.
     */
    private class ZkAdvanceSettingReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Constant.WIFI_SET_RECEIVER.equalsIgnoreCase(action)) {
                Bundle bundle = intent.getExtras();
                // A broadcast is forwarded only when its extras hold both "Ip" and "wifiApList";
                // any other WIFI_SET_RECEIVER broadcast is ignored here.
                if (bundle != null && bundle.containsKey("Ip")) {
                    if (bundle != null && bundle.containsKey("wifiApList")) {
                        String wifiRecvData = bundle.getString("wifiApList");
                        try{
                            // The raw reply is wrapped as {"msg", "Ip", "uuid"} so the handler can
                            // match the sender. If building the wrapper fails, the bare wifiRecvData
                            // string is posted instead.
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("msg",wifiRecvData);
                            if(bundle.containsKey("Ip")){
                                jsonObject.put("Ip", bundle.getString("Ip"));
                            }
                            if(bundle.containsKey("uuid")){
                                jsonObject.put("uuid", bundle.getString("uuid"));
                            }
                            wifiRecvData = jsonObject.toString();
                        }catch (JSONException e){
                            e.printStackTrace();
                        }
                        // Posting through the handler defers view updates to a later main-looper
                        // pass, after onReceive has returned.
                        Message msg = mHandler.obtainMessage(CMD_ACK);
                        msg.obj = wifiRecvData;
                        mHandler.sendMessage(msg);
                    }
                }

            }
        }

    }


    /**
     * The only message code mHandler acts on; other codes fall through the switch untouched.
     */
    private final int CMD_ACK = 1;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case CMD_ACK:
                    String wifiRecvData = (String) msg.obj;
                    String backIp = null;
                    String uuid = null;
                    try {
                        // If msg.obj is not JSON, because the receiver posted the bare string
                        // after its wrapper failed, the JSONException is caught. backIp and uuid
                        // then stay null and wifiRecvData is used unchanged.
                        JSONObject json = new JSONObject(wifiRecvData);
                        if(wifiRecvData != null && wifiRecvData.contains("Ip")){
                            backIp = json.getString("Ip");
                        }
                        if(wifiRecvData != null && wifiRecvData.contains("uuid")){
                            uuid = json.getString("uuid");
                        }
                        // The inner message drops its first 8 and last 2 characters before
                        // decoding. For example, a 30-character msg keeps indexes 8 to 27, which
                        // is 20 characters.
                        if(wifiRecvData.contains("msg")){
                            wifiRecvData = json.getString("msg");
                            wifiRecvData = wifiRecvData.substring(8,wifiRecvData.length()-2);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The remaining text is read as hex, two digits per byte, after being
                    // upper-cased. For example, 40 hex characters give 20 bytes, which are then
                    // decoded as UTF-8 into the JSON reply text.
                    wifiRecvData = wifiRecvData.toUpperCase();
                    byte[] byteArrays = StringUtils.hexStringToByte(wifiRecvData);
                    try {
                        wifiRecvData = new String(byteArrays, "UTF-8");
                    } catch (UnsupportedEncodingException e1) {
                        e1.printStackTrace();
                    }
                    // On a LAN host (isLan 1), the reply must carry the host's IP; on a remote
                    // host (isLan 0), it must carry the host's uuid. Any other isLan value, a
                    // mismatch or a null curHost drops the reply silently.
                    if (wifiRecvData != null && curHost != null
                            && ((curHost.getIsLan() == 1 && TextUtils.equals(backIp,curHost.getHostIp()))
                            || (curHost.getIsLan() == 0 && TextUtils.equals(uuid,curHost.getUuid())))){
                        // Branches by substring match on the method name, tested in this order;
                        // the first name found anywhere in the text decides the branch, and text
                        // with none of them is ignored.
                        if (wifiRecvData.contains("gwadvanced.info")) {
                            // Only the info reply closes the progress dialog opened by dialogShow
                            // in initData; the other replies leave dialogs as they are.
                            cancelDialog();
                            try {
                                JSONObject jsonObject = new JSONObject(wifiRecvData);
                                // Every key in arg is optional. A missing key leaves the matching
                                // row with its previous text.
                                JSONObject argObject = jsonObject.optJSONObject("arg");
                                if (argObject.has("sign")) {
                                    int regist = argObject.getInt("sign");
                                    // A sign of 1 shows "已注册" (registered); any other integer
                                    // shows "未注册" (not registered).
                                    if (regist == 1) {
                                        mHostRegist.setText("已注册");
                                    } else {
                                        mHostRegist.setText("未注册");
                                    }
                                }
                                if (argObject.has("zigbeev")) {
                                    int zigbeev = argObject.getInt("zigbeev");
                                    mHostZigbeeVersion.setText(String.valueOf(zigbeev));
                                }
                                if (argObject.has("ram")) {
                                    String ram = argObject.getString("ram");
                                    mHostRam.setText(String.valueOf(ram));
                                }
                                if (argObject.has("dateTime")) {
                                    String dateTime = argObject.getString("dateTime");
                                    mHostDate.setText(String.valueOf(dateTime));
                                }
                                if (argObject.has("week")) {
                                    int week = argObject.getInt("week");
                                    // Uses the same scale that dialog() sends, where 1 is Monday
                                    // and 7 is Sunday. A value outside 1 to 7 leaves the weekday
                                    // text unchanged.
                                    if (week == 1) {
                                        mHostWeekDay.setText("星期一");
                                    } else if (week == 2) {
                                        mHostWeekDay.setText("星期二");
                                    } else if (week == 3) {
                                        mHostWeekDay.setText("星期三");
                                    } else if (week == 4) {
                                        mHostWeekDay.setText("星期四");
                                    } else if (week == 5) {
                                        mHostWeekDay.setText("星期五");
                                    } else if (week == 6) {
                                        mHostWeekDay.setText("星期六");
                                    } else if (week == 7) {
                                        mHostWeekDay.setText("星期日");
                                    }
                                }
                                if (argObject.has("zdelay")) {
                                    int zdelay = argObject.getInt("zdelay");
                                    mHostZdelay.setText(String.valueOf(zdelay));
                                }
                                if (argObject.has("stage-type")) {
                                    // Stored only, not shown; showInputPwdDialog reads it to
                                    // decide radio visibility and preselection.
                                    mStageType = argObject.getInt("stage-type");
                                }
                                // The aircondition object sits at the top level of the reply, not
                                // inside arg. When it is absent, both rows keep their earlier
                                // visibility. When it is present, each row is shown or hidden by
                                // its own ip key.
                                if (jsonObject.has("aircondition")) {
                                    JSONObject aircondition = jsonObject.optJSONObject("aircondition");
                                    if (aircondition.has("zh-ip")) {
                                        mRlZhAircondition.setVisibility(View.VISIBLE);
                                        String ip = aircondition.optString("zh-ip");
                                        // optInt returns 0 when the key is missing, so the link
                                        // counts as off. The row text "ip/port/开启" or "ip/port/关闭"
                                        // is the same format that showZhSettingDialog splits back
                                        // apart.
                                        zhEnable = aircondition.optInt("zh-enable");
                                        int port = aircondition.optInt("zh-port");
                                        if (zhEnable == 1) {
                                            mHostZhAircondition.setText(ip + "/" + port + "/" + "开启");
                                        } else {
                                            mHostZhAircondition.setText(ip + "/" + port + "/" + "关闭");
                                        }
                                    } else {
                                        mRlZhAircondition.setVisibility(View.GONE);
                                    }
                                    if (aircondition.has("iracc-ip")) {
                                        mRlIraccAircondition.setVisibility(View.VISIBLE);
                                        String ip = aircondition.optString("iracc-ip");
                                        iraccEnable = aircondition.optInt("iracc-enable");
                                        int port = aircondition.optInt("iracc-port");
                                        if (iraccEnable == 1) {
                                            mHostIraccAircondition.setText(ip + "/" + port + "/" + "开启");
                                        } else {
                                            mHostIraccAircondition.setText(ip + "/" + port + "/" + "关闭");
                                        }
                                    } else {
                                        mRlIraccAircondition.setVisibility(View.GONE);
                                    }
                                }
                                //获取智能网关高级信息
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else if (wifiRecvData.contains("gwadvanced.timeSet")) {
                            try {
                                JSONObject jsonObject = new JSONObject(wifiRecvData);
                                JSONObject argObject = jsonObject.optJSONObject("arg");
                                if (argObject.has("code")) {
                                    ToastUtils.showToast(argObject.optString("errMsg", "同步失败"));
                                } else {
                                    if (argObject.has("dateTime")) {
                                        String dateTime = argObject.getString("dateTime");
                                        mHostDate.setText(String.valueOf(dateTime));
                                    }
                                    if (argObject.has("week")) {
                                        int week = argObject.getInt("week");
                                        if (week == 1) {
                                            mHostWeekDay.setText("星期一");
                                        } else if (week == 2) {
                                            mHostWeekDay.setText("星期二");
                                        } else if (week == 3) {
                                            mHostWeekDay.setText("星期三");
                                        } else if (week == 4) {
                                            mHostWeekDay.setText("星期四");
                                        } else if (week == 5) {
                                            mHostWeekDay.setText("星期五");
                                        } else if (week == 6) {
                                            mHostWeekDay.setText("星期六");
                                        } else if (week == 7) {
                                            mHostWeekDay.setText("星期日");
                                        } else {
                                            // Returns from handleMessage after the date may
                                            // already have been updated; nothing follows in this
                                            // branch, so only the weekday text stays unchanged.
                                            return;
                                        }
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else if (wifiRecvData.contains("gwadvanced.zdelaySet")) {
                            try {
                                JSONObject jsonObject = new JSONObject(wifiRecvData);
                                JSONObject argObject = jsonObject.optJSONObject("arg");
                                if (argObject.has("code")) {
                                    ToastUtils.showToast(argObject.optString("errMsg", "设置失败"));
                                } else {
                                    if (argObject.has("zdelay")) {
                                        int zdelay = argObject.getInt("zdelay");
                                        mHostZdelay.setText(String.valueOf(zdelay));
                                    }
                                    if (argObject.has("stage-type")) {
                                        mStageType = argObject.getInt("stage-type");
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else if (wifiRecvData.contains("gwadvanced.update")) {
                            try {
                                JSONObject jsonObject = new JSONObject(wifiRecvData);
                                JSONObject argObject = jsonObject.optJSONObject("arg");
                                if (argObject.has("code")) {
                                    ToastUtils.showToast(argObject.optString("errMsg", "设置失败"));
                                } else {
                                    if (argObject.has("update")) {
                                        int update = argObject.getInt("update");
                                        if (update == 1) {
                                            ToastUtils.showToast("主机开始更新");
                                        }
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else if (wifiRecvData.contains("gwadvanced.restart")) {
                            try {
                                JSONObject jsonObject = new JSONObject(wifiRecvData);
                                JSONObject argObject = jsonObject.optJSONObject("arg");
                                if (argObject.has("code")) {
                                    ToastUtils.showToast(argObject.optString("errMsg", "设置失败"));
                                } else {
                                    if (argObject.has("restart")) {
                                        int restart = argObject.getInt("restart");
                                        if (restart == 1) {
                                            ToastUtils.showToast("主机开始重启");
                                        }
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else if (wifiRecvData.contains("gwadvanced.zhonghongSet")) {
                            try {
                                JSONObject jsonObject = new JSONObject(wifiRecvData);
                                JSONObject argObject = jsonObject.optJSONObject("arg");
                                if (argObject.has("code")) {
                                    ToastUtils.showToast(argObject.optString("errMsg", "设置失败"));
                                } else {
                                    if (argObject.has("zh-ip")) {
                                        ToastUtils.showToast("设置成功");
                                        String ip = argObject.optString("zh-ip");
                                        zhEnable = argObject.optInt("enable");
                                        int port = argObject.optInt("zh-port");
                                        if (zhEnable == 1) {
                                            mHostZhAircondition.setText(ip + "/" + port + "/" + "开启");
                                        } else {
                                            mHostZhAircondition.setText(ip + "/" + port + "/" + "关闭");
                                        }
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else if (wifiRecvData.contains("gwadvanced.iraccSet")) {
                            try {
                                JSONObject jsonObject = new JSONObject(wifiRecvData);
                                JSONObject argObject = jsonObject.optJSONObject("arg");
                                if (argObject.has("code")) {
                                    ToastUtils.showToast(argObject.optString("errMsg", "设置失败"));
                                } else {
                                    if (argObject.has("iracc-ip")) {
                                        ToastUtils.showToast("设置成功");
                                        String ip = argObject.optString("iracc-ip");
                                        iraccEnable = argObject.optInt("enable");
                                        int port = argObject.optInt("iracc-port");
                                        if (iraccEnable == 1) {
                                            mHostIraccAircondition.setText(ip + "/" + port + "/" + "开启");
                                        } else {
                                            mHostIraccAircondition.setText(ip + "/" + port + "/" + "关闭");
                                        }
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    break;
            }
        }
    };


}
