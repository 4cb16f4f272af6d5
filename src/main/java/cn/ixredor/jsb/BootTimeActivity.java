/*
 * Edits one scheduled power-on or power-off timer for the host currently selected in the
 * application. onCreate reads the timer kind, zone name and target address from the intent extras.
 * initData picks curHost from the application's host list by matching the application's number.
 * For hosts that pass Utils.isM7Host or MusicUtils.userJsonProtocol, onCreate also reads a
 * Y4TimerObject and a channel id. initView chooses the starting hour, minute and on/off state,
 * either from that timer object or from the host's stored powerOnTime/powerOffTime, and fills the
 * two pickers. The pickers, radio buttons, repeat screen and source dialog then change the shared
 * fields, and the save button hands them to sendMsg, which calls CommandUtils or sends a UDP model
 * message.
 */
package cn.ixredor.jsb;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ixredor.jsb.activity.TimerRepeatActivity;
import cn.ixredor.jsb.common.CommConst;
import cn.ixredor.jsb.common.CommandUtils;
import cn.ixredor.jsb.common.MusicEntryReceiver;
import cn.ixredor.jsb.common.PickerView;
import cn.ixredor.jsb.common.Utils;
import cn.ixredor.jsb.mode.TimingBootModel;
import cn.ixredor.jsb.mode.TimingPowerOffModel;
import cn.ixredor.jsb.network.Constant;
import cn.ixredor.jsb.network.MusicZoneInfo;
import cn.ixredor.jsb.network.SearchHostInfo;
import cn.ixredor.jsb.network.Y4TimerObject;
import cn.ixredor.jsb.network.IxredorSocket;
import cn.ixredor.jsb.network.IxredorTimeTask;
import cn.ixredor.jsb.util.musiczone.MusicUtils;
import cn.ixredor.jsb.weight.BaseActivity2;

import java.io.IOException;
import java.net.DatagramSocket;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Implements View.OnClickListener so the single onClick below handles every view that initView
 * registers with this.
 */
public class BootTimeActivity extends BaseActivity2 implements View.OnClickListener {
    private static final String TAG = "BootTimeActivity";
    /**
     * Message code that handler checks for; the message object is expected to be a MusicZoneInfo.
     */
    private static final int UPDATE_MUSIC_SET = 1;

    private ImageView leftBtn;
    private ImageView rightBtn;
    private ImageView iv_repeat ;

    private TextView title;
    private TextView tv_repeat;
    /**
     * Both arrays are filled by getHours and getMin in initView and only serve to find the
     * starting picker indexes for hour and minute.
     */
    private String[] hours = null;
    private String[] min = null;
    private int hoursIndex;
    private int minuteIndex;
    private PickerView hour_pv, minute_pv;

    /**
     * Two-digit strings that seed the picker selection. The picker listeners overwrite them, and
     * sendMsg and the UDP models read them when saving.
     */
    private String hour="00";
    private String minute="00";
    private String second="00";
    private TextView boot_time_status;
    private RelativeLayout layout;
    private TextView boot_time_statusview;
    private TextView boot_time_current_set_time;
    private TextView boot_time_current_music_zone;
    /**
     * Copied from the matched SearchHostInfo and split on ':' in initView, so a non-null value
     * needs a colon followed by a minute part.
     */
    private String powerOnTime;
    private String powerOffTime;
    /**
     * 0 means power-on timer and any other value means power-off. It comes from the "status"
     * extra, and rb_time_on/rb_time_off change it afterwards.
     */
    private int status;
    private String musiczoneName;

    private RadioButton rb_time_off;
    private RadioButton rb_time_on;
    private RadioGroup rg_time_on_off;
    private RelativeLayout rl_timer_play_repeat;
    private RadioGroup radioGroup;
    private RadioButton rb_1;
    private RadioButton rb_2;
    /**
     * Repeat-day value returned by TimerRepeatActivity. It is sent only by addTimer2, so it
     * applies when no timerObject is being edited.
     */
    private int state = 0;
    private String setAddress;
    private String hostType;
    private String hostIp;
    private String hostTime;

    RelativeLayout rl_timer_source;
    private TextView tv_timer_source;
    AlertDialog mSetSourceDialog;

    private final int ACTION_HOST = 11;
    /**
     * Passed to MusicEntryReceiver, which is registered for Constant.FINISH_ACTIVITY_RECEIVER; an
     * ACTION_HOST message with a non-null obj closes the screen.
     */
    private Handler mHandler = new Handler() {
	@Override
	public void handleMessage(Message msg) {
	    if (msg.what == ACTION_HOST) {
		if ((String) msg.obj != null) {
		    finish();
		}
	    }
	}
    };
    private MusicEntryReceiver musicEntryReceiver;
    private DatagramSocket socket;
    private IxredorTimeTask timeTask;
    private ArrayList<SearchHostInfo> hostList;
    private SearchHostInfo curHost;
    private String no;
    private TextView bootTextView;
    private TextView bootTimeView;
    /**
     * Read from the extras only for M7 or JSON-protocol hosts. When it is non-null, saving updates
     * this timer through updateTimer2 instead of adding a new one.
     */
    private Y4TimerObject timerObject;
    private int channelId;
    private TimingBootModel timingBootModel;
    private TimingPowerOffModel timingPowerOffModel;
    /**
     * Output channel, taken from rb_1 (0), rb_2 (1) or the edited timer's channel id, and passed
     * to addTimer2/updateTimer2.
     */
    private int checkChannel = 0;
    /**
     * Playback source: -1, 0 or 5 from the source dialog, or whatever timerObject.getSource
     * returns. setSourceText only has a label for those three values.
     */
    private int source = -1;

    private int hostPort = CommConst.SERVER_PORT;

    /**
     * On UPDATE_MUSIC_SET, switches the status button to its closed look if either stored time is
     * non-null. It changes neither layout visibility nor hour/minute, so the saved enabled flag is
     * unaffected.
     */
    private Handler handler = new Handler() {
	@Override
	public void handleMessage(Message msg) {
	    if (msg.what == UPDATE_MUSIC_SET) {
		MusicZoneInfo info = (MusicZoneInfo) msg.obj;
		if (info == null) {
		    return;
		}
		if (info.getPowerOffTime() != null) {
		    boot_time_status.setBackgroundResource(R.drawable.close);
		    boot_time_status.setTextColor(getResources().getColor(R.color.c999));
		}
		if (info.getPowerOnTime() != null) {
		    boot_time_status.setBackgroundResource(R.drawable.close);
		    boot_time_status.setTextColor(getResources().getColor(R.color.c999));
		}
	    }
	}
    };

    @Override
    protected void onResume() {
	// When IxredorApplication.status is set, a host search starts and this screen closes before it
	// is shown.
	if (IxredorApplication.status) {
	    ((IxredorApplication) getApplication()).getSearchHost();
	    finish();
	}
	// super.onResume still runs after finish() above, as the lifecycle requires.
	super.onResume();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	setContentView(R.layout.boottime);
	// Each key is checked before it is read; missing keys leave the field defaults, so a missing
	// "status" means a power-on timer.
	Bundle bundle = getIntent().getExtras();
	if (bundle.containsKey("status")) {
	    status = bundle.getInt("status");
	}
	if (bundle.containsKey("musiczoneName")) {
	    musiczoneName = bundle.getString("musiczoneName");
	}
	if (bundle.containsKey("setAddress")) {
	    setAddress = bundle.getString("setAddress");
	}
	Log.i(TAG, "setAddress:   " + setAddress);
	IntentFilter intentFilter = new IntentFilter();
	intentFilter.addAction(Constant.FINISH_ACTIVITY_RECEIVER);
	// Registers the receiver at most once per instance; onDestroy unregisters the same object.
	if (musicEntryReceiver == null) {
	    musicEntryReceiver = new MusicEntryReceiver(this, mHandler);
	    this.registerReceiver(musicEntryReceiver, intentFilter);
	}
	initData();

	// initData leaves curHost null when no host's number equals the application's number. initView
	// calls curHost.getSystemVersion, so the screen closes before any view is bound.
	if (curHost == null) {
	    finish();
	    return;
	}
	// Only these hosts get a timer object and channel id; other hosts are edited through
	// powerOnTime/powerOffTime and the UDP models.
	if (Utils.isM7Host(hostType) || MusicUtils.userJsonProtocol(curHost)) {
	    if (bundle.containsKey("timer")) {
		timerObject = bundle.getParcelable("timer");
	    }
	    if (bundle.containsKey("channelId")) {
		channelId = bundle.getInt("channelId");
	    }
	}
	initView();
    }

    @Override
    protected void onDestroy() {
	// The null check matches the guarded registration in onCreate.
	if (musicEntryReceiver != null) {
	    unregisterReceiver(musicEntryReceiver);
	}
	super.onDestroy();
    }

    /**
     * The loop has no break, so if several hosts share the number, the last match sets curHost and
     * the copied fields.
     */
    private void initData() {
        hostList = ((IxredorApplication)getApplication()).hostList;
        no = ((IxredorApplication)getApplication()).getNo();
        if (hostList != null && hostList.size() > 0) {
            for (int i = 0; i < hostList.size(); i++) {
                SearchHostInfo searchHostInfo = hostList.get(i);
                if(searchHostInfo.getNo().equals(no)) {
                    powerOnTime = searchHostInfo.getPowerOnTime();
                    powerOffTime = searchHostInfo.getPowerOffTime();
                    hostTime = searchHostInfo.getHostTime();
                    hostIp = searchHostInfo.getHostIp();
                    hostType = searchHostInfo.getHostType();
                    curHost = searchHostInfo;
                }
            }
        }
    }

    private void initView() {
        leftBtn = (ImageView) this.findViewById(R.id.left_btn);
        rightBtn = (ImageView) this.findViewById(R.id.right_btn);
        rightBtn.setImageResource(R.drawable.selector_save);
        title = (TextView) this.findViewById(R.id.common_header_title);
        hour_pv = (PickerView) findViewById(R.id.hour_pv);
        minute_pv = (PickerView) findViewById(R.id.minute_pv);
        layout = (RelativeLayout) findViewById(R.id.boot_time_layout1);
        boot_time_statusview = (TextView) findViewById(R.id.boot_time_statusview);
        boot_time_status = (TextView) findViewById(R.id.boot_time_status);
        boot_time_current_set_time = (TextView) findViewById(R.id.boot_time_current_set_time);
        boot_time_current_music_zone = (TextView) findViewById(R.id.boot_time_current_music_zone);

        rb_time_on = (RadioButton) findViewById(R.id.rb_time_on);
	rb_time_off = (RadioButton) findViewById(R.id.rb_time_off);
	rg_time_on_off = (RadioGroup) findViewById(R.id.rg_time_on_off);
	rl_timer_play_repeat = (RelativeLayout) findViewById(R.id.rl_timer_play_repeat);
	tv_repeat = (TextView) findViewById(R.id.tv_timer_play_repeat);
	iv_repeat = (ImageView) findViewById(R.id.iv_repeat);
	radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
	rb_1 = (RadioButton) findViewById(R.id.rb_1);
	rb_2 = (RadioButton) findViewById(R.id.rb_2);

	// Repeat row is shown by default; the 4.2.2 check below can hide it again.
	rl_timer_play_repeat.setVisibility(View.VISIBLE);
	iv_repeat.setVisibility(View.VISIBLE);
	// Host types "60" and "63" show a channel choice instead of the zone label. A timer channel id
	// of 0 checks rb_1 and any other id checks rb_2, while checkChannel copies the id as is (id 2
	// checks rb_2 but keeps checkChannel at 2 until rb_2 is clicked).
	if ("60".equals(hostType) || "63".equalsIgnoreCase(hostType)) {
	    radioGroup.setVisibility(View.VISIBLE);
	    boot_time_current_music_zone.setVisibility(View.GONE);
	    rb_1.setOnClickListener(this);
	    rb_2.setOnClickListener(this);
	    if (timerObject != null) {
		if (timerObject.getChannelId() == 0) {
		    rb_1.setChecked(true);
		    checkChannel = timerObject.getChannelId();
		} else {
		    rb_2.setChecked(true);
		    checkChannel = timerObject.getChannelId();
		}
	    }
	} else {
	    radioGroup.setVisibility(View.GONE);
	    boot_time_current_music_zone.setVisibility(View.VISIBLE);
	}

	 // Runs after the host-type branch, so a 4.2.2 host hides the channel group and repeat row
	 // whatever its type.
	 if ("4.2.2".equals(curHost.getSystemVersion())) {
            radioGroup.setVisibility(View.GONE);
            boot_time_current_music_zone.setVisibility(View.VISIBLE);
            rl_timer_play_repeat.setVisibility(View.GONE);
            iv_repeat.setVisibility(View.GONE);
        }

	rl_timer_play_repeat.setOnClickListener(this);
	// The circle day is turned into text by Utils.circleDayInt2String, and the character 周 is
	// removed before display.
	if (timerObject != null) {
	    int weekOfDay = timerObject.getCircleDay();
	    String time = Utils.circleDayInt2String(weekOfDay);
	    time = time.replace("周", "");
	    tv_repeat.setText(time);
	}
	// The power-on/power-off switch is only offered on M7 hosts; other hosts keep the kind chosen
	// by the "status" extra.
	if (Utils.isM7Host(hostType)) {
	    rg_time_on_off.setVisibility(View.VISIBLE);
	} else {
	    rg_time_on_off.setVisibility(View.GONE);
	}
	rb_time_on.setOnClickListener(this);
	rb_time_off.setOnClickListener(this);
	boot_time_current_music_zone.setText(musiczoneName);
	// The initial title, status label and checked radio button follow status; the click handlers
	// for rb_time_on/rb_time_off repeat the same updates later.
	if (status == 0) {
	    title.setText(getString(R.string.boot_time_title));
	    boot_time_statusview.setText(getString(R.string.boot_time_status));
	    rb_time_on.setChecked(true);
	} else {
	    title.setText(getString(R.string.timing_shutdown_title));
	    boot_time_statusview.setText(getString(R.string.timing_shutdown_status));
	    rb_time_off.setChecked(true);
	}
	leftBtn.setOnClickListener(this);
	rightBtn.setOnClickListener(this);
	boot_time_status.setOnClickListener(this);

	// For JSON-style hosts, an enabled timer (enable == 1) supplies the time. For example, "07:30"
	// gives hour "07", minute "30", the open button and a visible picker layout. A disabled or
	// missing timer falls back to the current clock time with the layout hidden.
	if (status == 0) {
	    if (Utils.isM7Host(hostType) || MusicUtils.userJsonProtocol(curHost)) {
		if (timerObject != null) {
		    if (timerObject.getEnable() == 1) {
			hour = timerObject.getTime().split(":")[0]; 
			minute = timerObject.getTime().split(":")[1];
			boot_time_current_set_time.setText(timerObject.getTime());
			boot_time_status.setBackgroundResource(R.drawable.open);
			boot_time_status.setTextColor(Color.WHITE);
			layout.setVisibility(View.VISIBLE);
		    } else {
			String dlm = new SimpleDateFormat("HH:mm").format(new Date());
			hour = dlm.split(":")[0]; 
			minute = dlm.split(":")[1];
			boot_time_current_set_time.setText(dlm);
			boot_time_status.setBackgroundResource(R.drawable.close);
			boot_time_status.setTextColor(getResources().getColor(R.color.c999));
			layout.setVisibility(View.INVISIBLE);
		    }
		}else {
        		String dlm = new SimpleDateFormat("HH:mm").format(new Date());
        		hour = dlm.split(":")[0]; 
        		minute = dlm.split(":")[1];
        		boot_time_current_set_time.setText(dlm);
        		boot_time_status.setBackgroundResource(R.drawable.close);
    			boot_time_status.setTextColor(getResources().getColor(R.color.c999));
    			layout.setVisibility(View.INVISIBLE);
    		    }
	    } else {
	        // Legacy hosts: a null powerOnTime or one of the four listed strings shows the current
	        // time as off. Any other value is split on ':', so "22:15" selects 22 and 15 and shows
	        // the timer as on.
	        if(powerOnTime==null){
	            String dlm = new SimpleDateFormat("HH:mm").format(new Date());
                    hour = dlm.split(":")[0]; 
                    minute = dlm.split(":")[1];
                    boot_time_current_set_time.setText(dlm);
                    boot_time_status.setBackgroundResource(R.drawable.close);
                    boot_time_status.setTextColor(getResources().getColor(R.color.c999));
                     layout.setVisibility(View.INVISIBLE);
	        }else if ("88:88".equals(powerOnTime) || "40:40".equals(powerOnTime) || "88:08".equals(powerOnTime)
				|| "136:136".equals(powerOnTime)) {
		    String dlm = new SimpleDateFormat("HH:mm").format(new Date());
		    hour = dlm.split(":")[0]; 
		    minute = dlm.split(":")[1];
		    boot_time_current_set_time.setText(dlm);
			boot_time_status.setBackgroundResource(R.drawable.close);
			boot_time_status.setTextColor(getResources().getColor(R.color.c999));
			layout.setVisibility(View.INVISIBLE);
		    } else {
			hour = powerOnTime.split(":")[0]; 
			minute = powerOnTime.split(":")[1];
			boot_time_current_set_time.setText(powerOnTime);
			boot_time_status.setBackgroundResource(R.drawable.open);
			boot_time_status.setTextColor(Color.WHITE);
			layout.setVisibility(View.VISIBLE);
		    }
		    
	    }
	} else {
	    // Same choice as the power-on branch, using the timer object or powerOffTime.
	    if (Utils.isM7Host(hostType) || MusicUtils.userJsonProtocol(curHost)) {
		if (timerObject != null) {
		    if (timerObject.getEnable() == 1) {
			hour = timerObject.getTime().split(":")[0];
			minute = timerObject.getTime().split(":")[1];
			boot_time_current_set_time.setText(timerObject.getTime());
			boot_time_status.setBackgroundResource(R.drawable.open);
                boot_time_status.setTextColor(Color.WHITE);
                layout.setVisibility(View.VISIBLE);
            } else {
                String dlm = new SimpleDateFormat("HH:mm").format(new Date());
                hour = dlm.split(":")[0];
                minute = dlm.split(":")[1];
                boot_time_current_set_time.setText(dlm);
                boot_time_status.setBackgroundResource(R.drawable.close);
                boot_time_status.setTextColor(getResources().getColor(R.color.c999));
                layout.setVisibility(View.INVISIBLE);
            }
		}else {
		    String dlm = new SimpleDateFormat("HH:mm").format(new Date());
		    hour = dlm.split(":")[0]; 
		    minute = dlm.split(":")[1];
		    boot_time_current_set_time.setText(dlm);
			boot_time_status.setBackgroundResource(R.drawable.close);
			boot_time_status.setTextColor(getResources().getColor(R.color.c999));
			layout.setVisibility(View.INVISIBLE);
		    }
	    } else {
	        if(powerOffTime==null){
	            String dlm = new SimpleDateFormat("HH:mm").format(new Date());
	            hour = dlm.split(":")[0]; 
	            minute = dlm.split(":")[1];
	            boot_time_current_set_time.setText(dlm);
	            boot_time_status.setBackgroundResource(R.drawable.close);
                boot_time_status.setTextColor(getResources().getColor(R.color.c999));
                 layout.setVisibility(View.INVISIBLE);
	        }else if ("88:88".equals(powerOffTime) || "40:40".equals(powerOffTime) 
				|| "88:08".equals(powerOffTime)
				|| "136:136".equals(powerOffTime)) {
		    String dlm = new SimpleDateFormat("HH:mm").format(new Date());
		    hour = dlm.split(":")[0]; 
		    minute = dlm.split(":")[1];
		    boot_time_current_set_time.setText(dlm);
			boot_time_status.setBackgroundResource(R.drawable.close);
			boot_time_status.setTextColor(getResources().getColor(R.color.c999));
			layout.setVisibility(View.INVISIBLE);
		    } else {
			hour = powerOffTime.split(":")[0];
			minute = powerOffTime.split(":")[1];
			boot_time_current_set_time.setText(powerOffTime);
			boot_time_status.setBackgroundResource(R.drawable.open);
			boot_time_status.setTextColor(Color.WHITE);
			layout.setVisibility(View.VISIBLE);
		    }
		}
	}
	// If hour is not a two-digit value from 00 to 23 (for example "7"), no entry matches and
	// hoursIndex keeps its previous value, 0 on first entry; minutes behave the same way.
	hours = getHours();
	min = getMin();
	for (int i = 0; i < hours.length; i++) {
	    if (hours[i].equals(hour)) {
		hoursIndex = i;
		break;
	    }
	}
	for (int i = 0; i < min.length; i++) {
	    if (min[i].equals(minute)) {
		minuteIndex = i;
		break;
	    }
	}
	// List forms of the same padded values, because PickerView.setData takes a List<String>. These
	// locals shadow the hours and min fields.
	List<String> hours = new ArrayList<String>();
	List<String> min = new ArrayList<String>();
	for (int i = 0; i < 24; i++) {
	    String s = "";
	    if (i < 10) {
	    	s += "0";
	    }
	    s+=i;
	    hours.add(s);
	}
	for (int i = 0; i < 60; i++) {
	    String s = "";
	    if (i < 10) {
	    	s += "0";
	    }
	    s+=i;
	    min.add(s);
	}
	// Searches the lists the same way as the arrays above and lands on the same indexes.
	for(int i=0;i<hours.size();i++){
		if(hours.get(i).equals(hour)){
			hoursIndex = i;
			break;
		}
	}
	for(int i=0;i<min.size();i++){
		if(min.get(i).equals(minute)){
			minuteIndex = i;
			break;
		}
	}
	hour_pv.setData(hours);
	// Keeps hour in step with the picker, so the save button sends whatever is selected at that
	// moment.
	hour_pv.setOnSelectListener(new PickerView.onSelectListener() {

	    @Override
	    public void onSelect(String text) {
		hour = text;
	    }
	});

	minute_pv.setData(min);
	minute_pv.setOnSelectListener(new PickerView.onSelectListener() {

	    @Override
	    public void onSelect(String text) {
		minute = text;
	    }
	});

	Log.d(TAG, "hoursIndex: " + hoursIndex + " minuteIndex: " + minuteIndex);
	// Selection is set after setData so that the indexes refer to the loaded lists.
	hour_pv.setSelected(hoursIndex);
	minute_pv.setSelected(minuteIndex);
	Log.d(TAG, "hoursIndex: " + hoursIndex + " minuteIndex: " + minuteIndex);

	tv_timer_source = (TextView) findViewById(R.id.tv_timer_source);
	rl_timer_source = (RelativeLayout) findViewById(R.id.rl_timer_source);
	rl_timer_source.setOnClickListener(this);
	// Without a timer object, source stays -1 and the label keeps its layout text.
	if (timerObject != null) {
	    source = timerObject.getSource();
	    setSourceText(source);
	}
    }

    /**
     * Values other than -1, 5 and 0 leave the label unchanged.
     */
    private void setSourceText(int source) {
	if (source == -1) {
	    tv_timer_source.setText("不切换");
	} else if (source == 5) {

	    tv_timer_source.setText("云音乐");

	} else if (source == 0) {

	    tv_timer_source.setText("本地音源");
	}
    }

    private void showSetSourceDialog() {
	// The dialog is shown before its window content is replaced. The click handlers are then
	// looked up on that window, not on the view passed to setView.
	mSetSourceDialog = new AlertDialog.Builder(this).create();
	View view = View.inflate(this, R.layout.set_boot_timer_source_dialog, null);
	mSetSourceDialog.setView(view);
	mSetSourceDialog.show();
	mSetSourceDialog.setCancelable(true);
	mSetSourceDialog.setCanceledOnTouchOutside(false);
	Window window = mSetSourceDialog.getWindow();
	window.setContentView(R.layout.set_boot_timer_source_dialog);
	// Each choice writes the same label and source pairs that setSourceText uses (0, 5 and -1),
	// then closes the dialog.
	window.findViewById(R.id.tv_local).setOnClickListener(new View.OnClickListener() {
	    @Override
	    public void onClick(View v) {
		tv_timer_source.setText("本地音源");
		source = 0;
		mSetSourceDialog.dismiss();
	    }
	});
	window.findViewById(R.id.tv_cloud).setOnClickListener(new View.OnClickListener() {
	    @Override
	    public void onClick(View v) {
		tv_timer_source.setText("云音乐");
		source = 5;
		mSetSourceDialog.dismiss();
	    }
	});
	window.findViewById(R.id.tv_no_switch).setOnClickListener(new View.OnClickListener() {
	    @Override
	    public void onClick(View v) {
		tv_timer_source.setText("不切换");
		source = -1;
		mSetSourceDialog.dismiss();
	    }
	});
    }

    /**
     * Returns "00" through "23"; single-digit values are padded with a leading zero.
     */
    private String[] getHours() {
	String[] s = new String[24];
	for (int i = 0; i < s.length; i++) {
	    s[i] = String.valueOf(i);
	    if (s[i].length() == 1) {
		s[i] = "0" + s[i];
	    }
	}
	return s;
    }

    /**
     * Returns "00" through "59", padded the same way as getHours.
     */
    private String[] getMin() {
	String[] s = new String[60];
	for (int i = 0; i < s.length; i++) {
	    s[i] = String.valueOf(i);
	    if (s[i].length() == 1) {
		s[i] = "0" + s[i];
	    }
	}
	return s;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	super.onActivityResult(requestCode, resultCode, data);
	// Request code 1 is the one used to launch TimerRepeatActivity. The returned circleDay text
	// has 每周 removed before display. When a timer is being edited, its circle day is updated as
	// well, because updateTimer2 reads it from the timer and not from state.
	if (requestCode == 1 && resultCode == 1) {
	    state = data.getIntExtra("state", 0);
	    String tv = data.getStringExtra("circleDay");
	    tv = tv.replace("每周", "");
	    tv_repeat.setText(tv);
	    if (timerObject != null) {
		timerObject.setCircleDay(state);
	    }
	}
    }

    @Override
    public void onClick(View view) {
	switch (view.getId()) {
	case R.id.left_btn:
	    finish();
	    break;
	case R.id.right_btn:
	    // A disabled timer is saved with hour and minute forced to "40", giving a time of
	    // "40:40:00". The screen finishes right after sendMsg whether or not sending succeeded.
	    if (layout.getVisibility() == View.INVISIBLE) {
		hour="40";
		minute="40";
	    }
	    sendMsg(); // 发保存消息
	    finish();
	    break;
	// Toggles the enabled state by showing or hiding the picker layout, which sendMsg later reads
	// as the enabled flag. Disabling also sets result code 1 with "id" equal to status (0 or 1,
	// otherwise 0).
	case R.id.boot_time_status:
	    if (layout.getVisibility() == View.INVISIBLE) {
		boot_time_status.setBackgroundResource(R.drawable.open);
		boot_time_status.setTextColor(Color.WHITE);
		layout.setVisibility(View.VISIBLE);
	    } else {
		layout.setVisibility(View.INVISIBLE);
		boot_time_status.setBackgroundResource(R.drawable.close);
		boot_time_status.setTextColor(getResources().getColor(R.color.c999));
		int v = 0;
		if (status == 0) {
		    v = 0;
		} else if (status == 1) {
		    v = 1;
		}
		Intent intent = new Intent();
		intent.putExtra("id", v);
		setResult(1, intent);
	    }
	    break;
	// Only changes the timer kind and labels; the picker keeps the time already selected.
	case R.id.rb_time_on:
	    status = 0;
	    title.setText(getString(R.string.boot_time_title));
	    boot_time_statusview.setText(getString(R.string.boot_time_status));

	    break;
	case R.id.rb_time_off:
	    status = 1;
	    title.setText(getString(R.string.timing_shutdown_title));
	    boot_time_statusview.setText(getString(R.string.timing_shutdown_status));
	    break;
	// Sends the current repeat value so the repeat screen opens with it, using request code 1 to
	// match onActivityResult.
	case R.id.rl_timer_play_repeat:
	    Intent intent = new Intent(this, TimerRepeatActivity.class);
	    if (timerObject != null) {
		intent.putExtra("state", timerObject.getCircleDay());
	    } else {
		intent.putExtra("state", state);
	    }
	    startActivityForResult(intent, 1);
	    break;
	case R.id.rl_timer_source:
	    showSetSourceDialog();
	    break;

	case R.id.rb_1:
	    checkChannel = 0;
	    break;
	case R.id.rb_2:
	    checkChannel = 1;
	    break;
	}
    }

    /**
     * Builds time as "HH:mm:00" and action 1 for power-on or 2 for power-off. On JSON-style hosts
     * the enabled flag is the picker layout's visibility and the date is today as yyyy-MM-dd. For
     * example, status 1, 23:05, visible, no timer calls addTimer2(channelId, 2, "23:05:00", true,
     * today, state, checkChannel, source, ...).
     */
    private void sendMsg() {
	int action = 1;
	String time = hour+":"+minute+":00";
	if (status == 0) {
	    action = 1;
	} else {
	    action = 2;
	}
	if (Utils.isM7Host(hostType) || MusicUtils.userJsonProtocol(curHost)) {
	    String timerDate = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	    if (timerObject == null) {
		if (layout.getVisibility() == View.INVISIBLE) {
		    CommandUtils.addTimer2(channelId, action, time, false, timerDate,
			    state, checkChannel, source, hostIp, hostPort, setAddress,curHost);
		} else {
		    CommandUtils.addTimer2(channelId, action, time, true, timerDate,
			    state, checkChannel, source, hostIp, hostPort, setAddress,curHost);
		}
	    } else {
		if (layout.getVisibility() == View.INVISIBLE) {
		    // Updating reuses the timer's id and its circle day, which onActivityResult may
		    // already have changed.
		    CommandUtils.updateTimer2(channelId, timerObject.getId(), action, time, false, timerDate,
		    		timerObject.getCircleDay(), checkChannel, source, hostIp, hostPort, setAddress,curHost);
		} else {
		    CommandUtils.updateTimer2(channelId, timerObject.getId(), action, time, true, timerDate,
		    		timerObject.getCircleDay(), checkChannel, source, hostIp, hostPort, setAddress,curHost);
		}
	    }

	} else {
	     // Legacy hosts only receive setAddress, hour and minute through the models; state,
	     // checkChannel and source are not sent on this path.
	     if(status==0){
	         //发送允许设备音频开机的udp消息；
	         sendTimingBootMsg();
	     }else{
	         //发送添加定时关机
	         sendTimingPowerOffMsg();
	     }
	}
    }

    /**
     * Uses the shared IxredorSocket socket and the current hour/minute. Send failures are only
     * printed.
     */
    private void sendTimingBootMsg() {
	 socket = IxredorSocket.getInstance().getSocket();
	     timingBootModel = new TimingBootModel(setAddress, hour, minute);
	    try {
	        // A new IxredorTimeTask is created for each send on the shared socket, with a null
	        // final argument.
	        timeTask =  new IxredorTimeTask(socket, hostIp, hostPort, null);
	        timingBootModel.getTranMessage().getPackMessage();
	        timeTask.sendMessage(timingBootModel.getTranMessage(), curHost);
            } catch (UnknownHostException e1) {
                e1.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

    }

    /**
     * Same sequence as sendTimingBootMsg but with a TimingPowerOffModel and without the separate
     * getPackMessage call; send exceptions are only printed, and the caller finishes the screen
     * regardless.
     */
    private  void sendTimingPowerOffMsg(){
        socket = IxredorSocket.getInstance().getSocket();
        timingPowerOffModel = new TimingPowerOffModel(setAddress, hour, minute);
        try {
            timeTask =  new IxredorTimeTask(socket, hostIp, hostPort, null);
            timeTask.sendMessage(timingPowerOffModel.getTranMessage(), curHost);
        } catch (UnknownHostException e1) {
            e1.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
