/*
 * Lets the user set a scheduled power-on or power-off time for the host chosen in the application
 * and the zone named in the launch extras, then send it to that host. onCreate reads the extras,
 * registers a receiver that can close the screen, calls initData to find the current host, and
 * only then reads the timer and channel extras, because that step needs hostType and curHost.
 * initView picks the saved time, shows the switch state and fills the hour and minute pickers. The
 * pickers write into the shared hour and minute fields, and the save button passes them to
 * sendMsg. sendMsg either sends a model message over the shared UDP socket to older hosts, or
 * calls CommandUtils to add or update a timer on M7 or JSON-protocol hosts. Whether the schedule
 * is on is never stored in a flag; it is read back from bootTimeView's text each time it is
 * needed.
 */
package cn.ixredor.remotecontrol;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ixredor.remotecontrol.common.CommConst;
import cn.ixredor.remotecontrol.common.CommandUtils;
import cn.ixredor.remotecontrol.common.MusicEntryReceiver;
import cn.ixredor.remotecontrol.common.PickerView;
import cn.ixredor.remotecontrol.common.Utils;
import cn.ixredor.remotecontrol.mode.TimingBootModel;
import cn.ixredor.remotecontrol.mode.TimingPowerOffModel;
import cn.ixredor.remotecontrol.network.Constant;
import cn.ixredor.remotecontrol.network.MusicZoneInfo;
import cn.ixredor.remotecontrol.network.SearchHostInfo;
import cn.ixredor.remotecontrol.network.Y4TimerObject;
import cn.ixredor.remotecontrol.network.IxredorSocket;
import cn.ixredor.remotecontrol.network.IxredorTimeTask;
import cn.ixredor.remotecontrol.util.musiczone.MusicUtils;
import cn.ixredor.remotecontrol.weight.BaseActivity2;
import cn.ixredor.remotecontrol.wheel.adapter.ArrayWheelAdapter;

import java.io.IOException;
import java.net.DatagramSocket;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

public class BootTimeActivity extends BaseActivity2 implements View.OnClickListener {
	private final static String TAG = "BootTimeActivity";
	private String[] hours = null;
	private String[] min = null;
	/**
	 * hour and minute start as "00" and hold two-digit strings; initView may replace them with the
	 * saved time, the pickers overwrite them on each selection, and sendMsg reads them.
	 */
	private String hour = "00";
	private String minute = "00";
	private String second = "00";
	private String hostIp;
	private ArrayList<SearchHostInfo> hostList;
	private String hostType;
	private TextView bootTimeView;
	private TextView setTimeView;
	private RelativeLayout layout;
	private String no;
	private String setAddress;
	private ImageView leftBtn;
	private ImageView rightBtn;
	private TextView titleTextView;
	private TextView bootTextView;
	private TimingBootModel timingBootModel;
	private TimingPowerOffModel timingPowerOffModel;
	private DatagramSocket socket;
	private IxredorTimeTask timeTask;
	private String powerOnTime;
	private String powerOffTime;
	/**
	 * 0 selects the power-on schedule and any other value the power-off one; the radio buttons
	 * later set it to exactly 0 or 1.
	 */
	private int status;
	private MusicEntryReceiver musicEntryReceiver;
	private TextView musicZoneNameView;
	private String musiczoneName;
	private PickerView hourPv, minPv;

	private int hoursIndex;
	private int minuteIndex;
	private String hostTime;
	private static final int UPDATE_MUSIC_SET = 1;
	private Y4TimerObject timerObject;
	/**
	 * channelId and timerObject are only read from the extras for M7 or JSON-protocol hosts, so
	 * for other hosts they stay at 0 and null.
	 */
	private int channelId;
	private SearchHostInfo curHost;

	private RadioButton mRbTimeOn, mRbTimeOff;
	private RadioGroup mRgTimeOnOff;

	@Override
	protected void onResume() {
		// When the application-wide status flag is set, a new host search is started and this
		// screen closes instead of resuming normally.
		if (IxredorApplication.status) {
			((IxredorApplication) (getApplication())).getSearchHost();
			finish();
		}
		super.onResume();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.boottime);

		// getExtras is used without a null check, so the activity must be launched with at least
		// one extra.
		Bundle bundle = getIntent().getExtras();
		if (bundle.containsKey("status")) {
			this.status = bundle.getInt("status");
		}
		if (bundle.containsKey("musiczoneName")) {
			this.musiczoneName = bundle.getString("musiczoneName");
		}
		if (bundle.containsKey("setAddress")) {
			this.setAddress = bundle.getString("setAddress");
		}
		Log.i(TAG, "setAddress:   " + setAddress);

		// The receiver is created with mHandler so it can post a message that closes this screen;
		// the null check stops a second registration, and onDestroy unregisters it.
		IntentFilter filter = new IntentFilter();
		filter.addAction(Constant.FINISH_ACTIVITY_RECEIVER);

		if (musicEntryReceiver == null) {
			musicEntryReceiver = new MusicEntryReceiver(this, mHandler);
			registerReceiver(musicEntryReceiver, filter);
		}

		initData();
		// This check depends on hostType and curHost, so it must run after initData; before that
		// both are still null.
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
		if (musicEntryReceiver != null) {
			unregisterReceiver(musicEntryReceiver);
		}
		super.onDestroy();
	}

	/**
	 * Copies the saved times, IP and type of the host whose number equals the application's
	 * current number. The loop does not stop at a match, so if several hosts share the number, the
	 * last one wins. If none match, every copied field stays null.
	 */
	private void initData() {
		this.hostList = (((IxredorApplication) getApplication()).hostList);
		no = ((IxredorApplication) getApplication()).getNo();
		if ((hostList != null) && (hostList.size() > 0)) {
			for (int i = 0; i < hostList.size(); i++) {
				SearchHostInfo info = hostList.get(i);
				if (info.getNo().equals(no)) {
					this.powerOnTime = info.getPowerOnTime();
					this.powerOffTime = info.getPowerOffTime();
					this.hostTime = info.getHostTime();
					this.hostIp = info.getHostIp();
					this.hostType = info.getHostType();
					curHost = info;
				}
			}
		}
	}

	private void initView() {
		leftBtn = (ImageView) this.findViewById(R.id.left_btn);
		rightBtn = (ImageView) this.findViewById(R.id.right_btn);
		rightBtn.setImageResource(R.drawable.selector_save);
		titleTextView = (TextView) this.findViewById(R.id.common_header_title);
		hourPv = (PickerView) this.findViewById(R.id.hour_pv);
		minPv = (PickerView) this.findViewById(R.id.minute_pv);
		layout = (RelativeLayout) this.findViewById(R.id.boot_time_layout1);
		bootTextView = (TextView) this.findViewById(R.id.boot_time_statusview);
		bootTimeView = (TextView) this.findViewById(R.id.boot_time_status);
		setTimeView = (TextView) this.findViewById(R.id.boot_time_current_set_time);
		musicZoneNameView = (TextView) this.findViewById(R.id.boot_time_current_music_zone);

		mRbTimeOn = (RadioButton) findViewById(R.id.rb_time_on);
		mRbTimeOff = (RadioButton) findViewById(R.id.rb_time_off);
		mRgTimeOnOff = (RadioGroup) findViewById(R.id.rg_time_on_off);
		// The on/off radio group is only shown for M7 hosts; for other hosts, which schedule is
		// edited is fixed by the status extra.
		if (Utils.isM7Host(hostType)) {
			mRgTimeOnOff.setVisibility(View.VISIBLE);
		}else {
			mRgTimeOnOff.setVisibility(View.GONE);
		}
		mRbTimeOn.setOnClickListener(this);
		mRbTimeOff.setOnClickListener(this);

		musicZoneNameView.setText(musiczoneName);

		if (status == 0) {// 开机时间设置
			titleTextView.setText(getString(R.string.boot_time_title));
			bootTextView.setText(getString(R.string.boot_time_status));
			mRbTimeOn.setChecked(true);
		} else {// 定时关机时间设置
			titleTextView.setText(getString(R.string.timing_shutdown_title));
			bootTextView.setText(getString(R.string.timing_shutdown_status));
			mRbTimeOff.setChecked(true);
		}

		leftBtn.setOnClickListener(this);
		rightBtn.setOnClickListener(this);
		bootTimeView.setOnClickListener(this);
		if (status == 0) {
			// Older hosts report the time as an "HH:MM" string. The four literal values listed
			// below, like a null, are shown as "not set" with the switch off.
			if (!Utils.isM7Host(hostType) && !MusicUtils.userJsonProtocol(curHost)) {
				if (powerOnTime != null) {
					if (("88:88".equals(powerOnTime)) || ("40:40".equals(powerOnTime))
							|| ("88:08".equals(powerOnTime))
							|| ("136:136".equals(powerOnTime))) {
						this.setTimeView.setText(getString(R.string.boottime_no_set));
						this.bootTimeView.setBackgroundResource(R.drawable.close);
						bootTimeView.setText(getString(R.string.music_zone_off));
						this.bootTimeView.setTextColor(getResources().getColor(R.color.c999));
						// 4 is View.INVISIBLE, so the picker area is hidden but keeps its space; 0
						// below is View.VISIBLE.
						this.layout.setVisibility(4);
					} else {
						// Splitting on ':' needs at least two parts; "07:30" gives hour "07" and
						// minute "30", and a value with no colon would throw.
						hour = powerOnTime.split(":")[0];
						minute = powerOnTime.split(":")[1];
						this.setTimeView.setText(powerOnTime);
						this.bootTimeView.setBackgroundResource(R.drawable.open);
						bootTimeView.setText(getString(R.string.music_zone_on));
						this.bootTimeView.setTextColor(Color.WHITE);
						this.layout.setVisibility(0);
					}
				} else {
					this.setTimeView.setText(getString(R.string.boottime_no_set));
					bootTimeView.setText(getString(R.string.music_zone_off));
					this.bootTimeView.setTextColor(getResources().getColor(R.color.c999));
					this.bootTimeView.setBackgroundResource(R.drawable.close);
					this.layout.setVisibility(4);
				}
			} else {
				// For M7 and JSON hosts the passed timer decides the state: an enable value of 1
				// shows its time with the switch on, and anything else, or a missing timer, shows
				// "not set".
				if (timerObject != null) {
					if (timerObject.getEnable() == 1) {
						hour = timerObject.getTime().split(":")[0];
						minute = timerObject.getTime().split(":")[1];
						this.setTimeView.setText(timerObject.getTime());
						this.bootTimeView.setBackgroundResource(R.drawable.open);
						bootTimeView.setText(getString(R.string.music_zone_on));
						this.bootTimeView.setTextColor(Color.WHITE);
						this.layout.setVisibility(0);
					} else {
						this.setTimeView.setText(getString(R.string.boottime_no_set));
						this.bootTimeView.setBackgroundResource(R.drawable.close);
						bootTimeView.setText(getString(R.string.music_zone_off));
						this.bootTimeView.setTextColor(getResources().getColor(R.color.c999));
						this.layout.setVisibility(4);
					}
				} else {
					this.setTimeView.setText(getString(R.string.boottime_no_set));
					this.bootTimeView.setBackgroundResource(R.drawable.close);
					bootTimeView.setText(getString(R.string.music_zone_off));
					this.bootTimeView.setTextColor(getResources().getColor(R.color.c999));
					this.layout.setVisibility(4);
				}

			}
		} else {
			// The power-off branches repeat the power-on logic, but read powerOffTime or the same
			// timer object instead.
			if (!Utils.isM7Host(hostType) && !MusicUtils.userJsonProtocol(curHost)) {
				if (powerOffTime != null) {
					if (("88:88".equals(powerOffTime))
							|| ("40:40".equals(powerOffTime))
							|| ("88:08".equals(powerOffTime))
							|| ("136:136".equals(powerOffTime))) {
						this.setTimeView.setText(getString(R.string.boottime_no_set));
						this.bootTimeView.setBackgroundResource(R.drawable.close);
						this.bootTimeView.setTextColor(getResources().getColor(
								R.color.c999));
						this.layout.setVisibility(4);
					} else {
						hour = powerOffTime.split(":")[0];
						minute = powerOffTime.split(":")[1];
						this.setTimeView.setText(powerOffTime);
						this.bootTimeView.setBackgroundResource(R.drawable.open);
						bootTimeView.setText(getString(R.string.music_zone_on));
						this.bootTimeView.setTextColor(Color.WHITE);
						this.layout.setVisibility(0);
					}
				} else {
					this.setTimeView.setText(getString(R.string.boottime_no_set));
					this.bootTimeView.setBackgroundResource(R.drawable.close);
					bootTimeView.setText(getString(R.string.music_zone_off));
					this.bootTimeView.setTextColor(getResources().getColor(R.color.c999));
					this.layout.setVisibility(4);
				}
			} else {
				if (timerObject != null) {
					if (timerObject.getEnable() == 1) {
						hour = timerObject.getTime().split(":")[0];
						minute = timerObject.getTime().split(":")[1];
						this.setTimeView.setText(timerObject.getTime());
						this.bootTimeView.setBackgroundResource(R.drawable.open);
						bootTimeView.setText(getString(R.string.music_zone_on));
						this.bootTimeView.setTextColor(Color.WHITE);
						this.layout.setVisibility(0);
					} else {
						this.setTimeView.setText(getString(R.string.boottime_no_set));
						this.bootTimeView.setBackgroundResource(R.drawable.close);
						bootTimeView.setText(getString(R.string.music_zone_off));
						this.bootTimeView.setTextColor(getResources().getColor(R.color.c999));
						this.layout.setVisibility(4);
					}
				} else {
					this.setTimeView.setText(getString(R.string.boottime_no_set));
					this.bootTimeView.setBackgroundResource(R.drawable.close);
					bootTimeView.setText(getString(R.string.music_zone_off));
					this.bootTimeView.setTextColor(getResources().getColor(R.color.c999));
					this.layout.setVisibility(4);
				}

			}

		}

		// getHours yields "00" to "23", so a saved hour of "07" gives index 7. A value that is not
		// in the list, such as "7" without padding, leaves the index at its default of 0.
		hours = getHours();
		min = getMin();

		for (int i = 0; i < hours.length; i++) {
			if (hours[i].equals(hour)) {
				this.hoursIndex = i;
				break;
			}
		}

		for (int i = 0; i < min.length; i++) {
			if (min[i].equals(minute)) {
				this.minuteIndex = i;
				break;
			}
		}

		// These lists are what the pickers display. The index search is repeated against them, so
		// the selected index lines up with the entries the picker actually shows.
		final List<String> hous = new ArrayList<String>();
		final List<String> mins = new ArrayList<String>();
		for (int i = 0; i < 24; i++) {
			hous.add(i < 10 ? ("0" + i) : ("" + i));
		}

		for (int i = 0; i < 60; i++) {
			mins.add(i < 10 ? ("0" + i) : ("" + i));
		}

		for (int i = 0; i < hous.size(); i++) {
			if (hous.get(i).equals(hour)) {
				this.hoursIndex = i;
				break;
			}
		}

		for (int i = 0; i < mins.size(); i++) {
			if (mins.get(i).equals(minute)) {
				this.minuteIndex = i;
				break;
			}
		}

		hourPv.setData(hous);
		// Each selection writes the picked text straight into hour or minute, so the save button
		// sends whatever is on screen at that moment.
		hourPv.setOnSelectListener(new PickerView.onSelectListener() {

			@Override
			public void onSelect(String text) {
				hour = text;
			}
		});

		minPv.setData(mins);
		minPv.setOnSelectListener(new PickerView.onSelectListener() {

			@Override
			public void onSelect(String text) {
				minute = text;
			}
		});
		Log.d(TAG, "hoursIndex: " + hoursIndex + " minuteIndex: " + minuteIndex);
		// Selection is set after setData, because the index refers to entries in the list just
		// supplied.
		hourPv.setSelected(hoursIndex);
		minPv.setSelected(minuteIndex);
		Log.d(TAG, "hoursIndex: " + hoursIndex + " minuteIndex: " + minuteIndex);
	}

	/**
	 * 初始化小时
	 */
	private String[] getHours() {

		// Builds 24 two-digit strings by padding single digits with a leading zero, e.g. 5 becomes
		// "05".
		String h[] = new String[24];
		for (int i = 0; i < h.length; i++) {
			h[i] = String.valueOf(i);
			if ((h[i]).length() == 1) {
				h[i] = "0" + h[i]; // 小于10，补上 0
			}
		}

		return h;
	}

	/**
	 * 初始化分钟
	 */
	private String[] getMin() {

		// Same padding for 60 minutes, "00" to "59".
		String min[] = new String[60];
		for (int i = 0; i < min.length; i++) {
			min[i] = String.valueOf(i);
			if ((min[i]).length() == 1) {
				min[i] = "0" + min[i]; // 小于10，补上 0
			}
		}

		return min;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_btn:
			finish();
			break;
		// The radio buttons only switch which schedule is saved and the titles; the picked time
		// and the on/off switch stay as they are.
		case R.id.rb_time_on:
			status = 0;
			titleTextView.setText(getString(R.string.boot_time_title));
			bootTextView.setText(getString(R.string.boot_time_status));
			break;
		case R.id.rb_time_off:
			status = 1;
			titleTextView.setText(getString(R.string.timing_shutdown_title));
			bootTextView.setText(getString(R.string.timing_shutdown_status));
			break;
		case R.id.right_btn:
			// When the switch shows off, the time is overwritten with 40:40 before sending.
			// initView treats that value as "not set" when an older host reports it back. For
			// timer hosts it is sent as "40:40:00" with the enabled flag false.
			if (bootTimeView.getText().toString()
					.equals(getString(R.string.music_zone_off))) {
				this.hour = "40";
				this.minute = "40";
			}
			// sendMsg must run before finish, because it reads the view text and fields of this
			// activity.
			sendMsg();
			finish();
			break;
		// Toggles the switch by its displayed text. Turning it on only shows the pickers, while
		// turning it off also sets result code 1 with an "id" extra for the caller.
		case R.id.boot_time_status:
			if (bootTimeView.getText().toString()
					.equals(getString(R.string.music_zone_off))) {
				bootTimeView.setBackgroundResource(R.drawable.open);
				bootTimeView.setText(getString(R.string.music_zone_on));
				bootTimeView.setTextColor(Color.WHITE);
				layout.setVisibility(0);
			} else {
				layout.setVisibility(4);
				bootTimeView.setBackgroundResource(R.drawable.close);
				bootTimeView.setText(getString(R.string.music_zone_off));
				bootTimeView.setTextColor(getResources().getColor(R.color.c999));
				// Maps status 0 to id 0 and 1 to id 1; any other status leaves id at 0.
				int id = 0;
				switch (status) {
				case 0:
					id = 0;
					break;
				case 1:
					id = 1;
					break;
				}
				Intent intent = new Intent();
				intent.putExtra("id", id);
				setResult(1, intent);
			}
			break;

		}
	}

	/**
	 * 发送设置开关机时间的消息
	 */
	private void sendMsg() {
		// E.g. hour "07" and minute "30" give "07:30:00"; the timer commands take this seconds
		// form, while the older model messages take hour and minute separately.
		String time = hour + ":" + minute + ":00";
		switch (status) {
		case 0:
			// The second argument of addTimer1 and updateTimer1 is 1 for power-on here and 2 for
			// power-off below. The boolean is true only when the switch shows on.
			if (!Utils.isM7Host(hostType) && !MusicUtils.userJsonProtocol(curHost)) {
				sendTimingBootMsg();
			} else {
				// With no existing timer a new one is added; otherwise the timer passed in is
				// updated by its id on the same channel.
				if (timerObject == null) {
					if (bootTimeView.getText().toString()
							.equals(getString(R.string.music_zone_off))) {
						CommandUtils.addTimer1(channelId, 1, time, false, hostIp,
								CommConst.SERVER_PORT, setAddress, curHost);
					} else {
						CommandUtils.addTimer1(channelId, 1, time, true, hostIp,
								CommConst.SERVER_PORT, setAddress, curHost);
					}
				} else {
					if (MusicUtils.userJsonProtocol(curHost)) {
						if (bootTimeView.getText().toString()
								.equals(getString(R.string.music_zone_off))) {
							CommandUtils.updateTimer1(channelId, timerObject.getId(),
									1, time, false, hostIp, CommConst.SERVER_PORT,
									setAddress, curHost);

						} else {
							CommandUtils.updateTimer1(channelId, timerObject.getId(),
									1, time, true, hostIp, CommConst.SERVER_PORT,
									setAddress, curHost);
						}
					} else {
						if (bootTimeView.getText().toString()
								.equals(getString(R.string.music_zone_off))) {
							CommandUtils.updateTimer1(channelId, timerObject.getId(),
									1, time, false, hostIp, CommConst.SERVER_PORT,
									setAddress, curHost);

						} else {
							CommandUtils.updateTimer1(channelId, timerObject.getId(),
									1, time, true, hostIp, CommConst.SERVER_PORT,
									setAddress, curHost);
						}
					}

				}

			}
			break;
		case 1:
			// The power-off branch mirrors the power-on one, with timer type 2 and
			// sendTimingPowerOffMsg for older hosts.
			if (!Utils.isM7Host(hostType) && !MusicUtils.userJsonProtocol(curHost)) {
				sendTimingPowerOffMsg();
			} else {
				if (timerObject == null) {
					if (bootTimeView.getText().toString()
							.equals(getString(R.string.music_zone_off))) {
						CommandUtils.addTimer1(channelId, 2, time, false, hostIp,
								CommConst.SERVER_PORT, setAddress, curHost);
					} else {
						CommandUtils.addTimer1(channelId, 2, time, true, hostIp,
								CommConst.SERVER_PORT, setAddress, curHost);
					}
				} else {
					if (MusicUtils.userJsonProtocol(curHost)) {
						if (bootTimeView.getText().toString()
								.equals(getString(R.string.music_zone_off))) {
							CommandUtils.updateTimer1(channelId, timerObject.getId(),
									2, time, false, hostIp, CommConst.SERVER_PORT,
									setAddress, curHost);
						} else {
							CommandUtils.updateTimer1(channelId, timerObject.getId(),
									2, time, true, hostIp, CommConst.SERVER_PORT,
									setAddress, curHost);
						}
					} else {
						if (bootTimeView.getText().toString()
								.equals(getString(R.string.music_zone_off))) {
							CommandUtils.updateTimer1(channelId, timerObject.getId(),
									2, time, false, hostIp, CommConst.SERVER_PORT,
									setAddress, curHost);
						} else {
							CommandUtils.updateTimer1(channelId, timerObject.getId(),
									2, time, true, hostIp, CommConst.SERVER_PORT,
									setAddress, curHost);
						}
					}

				}

			}
			break;
		}
	}

	/**
	 * Sends the power-on time to an older host over the socket shared through IxredorSocket,
	 * addressed to hostIp at the server port. Host and I/O errors are only printed, so the screen
	 * still closes after save even if nothing was sent.
	 */
	private void sendTimingBootMsg() {
		socket = IxredorSocket.getInstance().getSocket();
		timingBootModel = new TimingBootModel(setAddress, hour, minute);
		try {
			timeTask = new IxredorTimeTask(socket, hostIp, CommConst.SERVER_PORT, null);
			timingBootModel.getTranMessage().getPackMessage();
			timeTask.sendMessage(timingBootModel.getTranMessage(), curHost);
		} catch (UnknownHostException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Power-off counterpart of sendTimingBootMsg, built with TimingPowerOffModel from the same
	 * address, hour and minute.
	 */
	private void sendTimingPowerOffMsg() {
		socket = IxredorSocket.getInstance().getSocket();
		timingPowerOffModel = new TimingPowerOffModel(setAddress, hour, minute);
		try {
			timeTask = new IxredorTimeTask(socket, hostIp, CommConst.SERVER_PORT, null);
			timeTask.sendMessage(timingPowerOffModel.getTranMessage(), curHost);
		} catch (UnknownHostException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Wheel adapter for hour strings with text size 18 and a sans-serif typeface. getItem records
	 * the index being drawn in currentItem just before the base class sets up the view.
	 */
	public class HoursArrayAdapter extends ArrayWheelAdapter<String> {

		int currentItem;
		int currentValue;

		public HoursArrayAdapter(Context context, String[] items, int current) {
			super(context, items);
			this.currentValue = current;
			setTextSize(18);
		}

		@Override
		protected void configureTextView(TextView view) {
			super.configureTextView(view);
			if (currentItem == currentValue) {

			}
			view.setTypeface(Typeface.SANS_SERIF);
		}

		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			currentItem = index;
			return super.getItem(index, cachedView, parent);
		}
	}

	/**
	 * Minute counterpart of HoursArrayAdapter, with the same size, typeface and index tracking.
	 */
	public class MinuteArrayAdapter extends ArrayWheelAdapter<String> {

		int currentItem;
		int currentValue;

		public MinuteArrayAdapter(Context context, String[] items, int current) {
			super(context, items);
			this.currentValue = current;
			setTextSize(18);
		}

		@Override
		protected void configureTextView(TextView view) {
			super.configureTextView(view);
			if (currentItem == currentValue) {
			}
			view.setTypeface(Typeface.SANS_SERIF);
		}

		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			currentItem = index;
			return super.getItem(index, cachedView, parent);
		}
	}

	/**
	 * Given to MusicEntryReceiver; a message with what equal to ACTION_HOST and a non-null obj
	 * closes the screen.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ACTION_HOST:
				String finish = (String) msg.obj;
				if (finish != null) {
					finish();
				}
				break;
			}
		}
	};

	/**
	 * A compile-time constant, so it can serve as a case label in mHandler even though it is
	 * declared afterwards.
	 */
	private final int ACTION_HOST = 11;

	/**
	 * For an UPDATE_MUSIC_SET message carrying a MusicZoneInfo, the switch is drawn in the off
	 * style if either the power-on or the power-off time is non-null. Its text is left unchanged,
	 * so the on/off state read elsewhere does not change.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case UPDATE_MUSIC_SET:
				MusicZoneInfo info = (MusicZoneInfo) msg.obj;
				if (info != null) {
					if (info.getPowerOffTime() != null) {
						bootTimeView.setBackgroundResource(R.drawable.close);
						bootTimeView.setTextColor(getResources().getColor(R.color.c999));
					}
					if (info.getPowerOnTime() != null) {
						bootTimeView.setBackgroundResource(R.drawable.close);
						bootTimeView.setTextColor(getResources().getColor(R.color.c999));
					}
				}
				break;
			}
		}
	};

}
