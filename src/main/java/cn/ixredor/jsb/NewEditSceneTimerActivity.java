/*
 * Creates or edits one scene timer on a host. It loads a SceneTimerObject and the host from the
 * launching intent, shows the timer's start and end times, mode, scenes and either a date or a
 * weekly repeat, and writes each user change back into that same object. Saving checks the mode
 * and the time order, then passes the object and dayType to CommandUtils.editSceneTimerWithObj.
 * Host replies arrive as broadcasts; the receiver forwards the raw hex text to mHandler, which
 * either closes the screen after a stage.timerEdit reply or refills the object and the UI from a
 * stage.timerInfo reply. The public static circleDay and circleDayStr hold the weekly repeat mask
 * and its label, and onResume redisplays the label after another screen returns.
 */
package cn.ixredor.jsb;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ixredor.jsb.common.CommandUtils;
import cn.ixredor.jsb.common.PickerView;
import cn.ixredor.jsb.common.StringUtils;
import cn.ixredor.jsb.common.ToastUtils;
import cn.ixredor.jsb.network.Constant;
import cn.ixredor.jsb.network.SceneInfo;
import cn.ixredor.jsb.network.SceneTimerObject;
import cn.ixredor.jsb.network.SearchHostInfo;
import cn.ixredor.jsb.weight.BaseActivity2;
import cn.ixredor.jsb.weight.OnSrcollBackListener;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also acts as its own scroll-back listener, registered in onCreate, so a back swipe ends in
 * onScrollBack.
 */
public class NewEditSceneTimerActivity extends BaseActivity2 implements
		View.OnClickListener ,OnSrcollBackListener{

	private TextView titleView;
	private ImageView leftBtn;
	private ImageView rightBtn;
	private RelativeLayout timerModeLayout;
	private TextView setDateText;
	private RelativeLayout selectSceneLayout;
	private RelativeLayout selectSceneLayout2;
	private View divider;
	private View divider1;
	private TextView timerStatusBtn;
	private TextView sceneModeText;
	private TextView sceneTimerStart;
	private TextView sceneTimerEnd;
	private TextView sceneNameText;
	private TextView sceneNameText2;
	private IxredorApplication application;
	private SearchHostInfo curHost;
	private EditSceneTimerReceiver receiver;
	/**
	 * Holds every edit made on this screen and is sent whole on save. initData replaces it with
	 * the intent's parcelable, and a stage.timerInfo reply overwrites its fields.
	 */
	private SceneTimerObject sceneTimerObject = new SceneTimerObject();
	private RelativeLayout timePickerLayout;
	private RelativeLayout startTimeLayout;
	private RelativeLayout endTimeLayout;
	private RelativeLayout dateSetLayout;
	private TextView dateSetText;
	private TextView repeatSet;

	private RelativeLayout repeatLayout;
	private EditText sceneTimerName;
	private PickerView hourPv;
	private PickerView minPv;

	/**
	 * Never reassigned in this class, so onContextItemSelected always records the position.
	 */
	private int type = 0;
	/**
	 * When 0, save sends the timer with id -1; any other value keeps the loaded id.
	 */
	private int isEdit = 0;

	/**
	 * Kept as two-digit strings so they can be matched by equals against the picker entries
	 * "00".."23" and "00".."59". A value such as "7" would match nothing and leave the previous
	 * picker index.
	 */
	private String hour = "00";
	private String minute = "00";
	private String second = "00";
	/**
	 * End-time counterparts, edited while timeType is 1 and shown only in double-scene mode.
	 */
	private String hourEnd = "00";
	private String minuteEnd = "00";
	private String secondEnd = "00";
	private String[] hours = null;
	private String[] min = null;
	private String[] sec = null;
	private String StartTime;
	private String endTime;
	private int hoursIndex;
	private int minuteIndex;
	/**
	 * Chooses which fields the shared hour and minute pickers edit: 0 for the start time, 1 for
	 * the end time.
	 */
	private int timeType = 0;
	List<String> hous = new ArrayList<>();
	List<String> mins = new ArrayList<String>();
	List<String> seconds = new ArrayList<String>();
	/**
	 * 0 means a one-off date and 1 means a weekly repeat. It is passed with the object on save.
	 */
	private int dayType = 0;

	/**
	 * Only written by onContextItemSelected.
	 */
	private int currentTimerPosition = -1;
	/**
	 * Stays -1 until a mode is loaded or picked, and save refuses while it is -1. Values 0 and 1
	 * match the object's type.
	 */
	private int currentModeIndex = -1;
	private int currentSceneIndex = -1;
	/**
	 * Static, so the values outlive this instance and are shared with the repeat screen's round
	 * trip. "请选择" is the placeholder that updateUI also falls back to.
	 */
	public static String circleDayStr = "请选择";
	public static int circleDay = 0;

	/**
	 * Initial date for the DatePickerDialog. The month is zero-based, as in Calendar.
	 */
	private int mYear;
	private int mMonth;
	private int mDay;
	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			mYear = year;
			mMonth = monthOfYear;
			mDay = dayOfMonth;
			// Adds one because picker months are zero-based. The day and month are written with
			// two digits, as updateUiByObject reads them back.
			dateSetText.setText(String.format("%d-%02d-%02d", mYear, mMonth + 1, mDay));
			sceneTimerObject
					.setDate(String.format("%d-%02d-%02d", mYear, mMonth + 1, mDay));

			// Picking a date switches to one-off mode and swaps the colours so the active choice
			// shows white.
			dayType = 0;
			repeatSet.setTextColor(Color.GRAY);
			dateSetText.setTextColor(Color.WHITE);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_edit_scene_timer);
		application = (IxredorApplication) getApplication();
		// Seeds the date picker with today. updateUiByObject may later replace it with the timer's
		// stored date.
		final Calendar c = Calendar.getInstance();

		mYear = c.get(Calendar.YEAR);
		mMonth = c.get(Calendar.MONTH);
		mDay = c.get(Calendar.DAY_OF_MONTH);
		// initData must run before initView, because initView and updateUiByObject read curHost
		// and sceneTimerObject.
		initData();
		initView();
		registReceiver();
		setScrollBackListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Refreshes the label from the static circleDayStr, which may have changed while another
		// screen was in front.
		if (repeatSet != null)
			repeatSet.setText(circleDayStr);
	}
	private void registReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(Constant.WIFI_SET_RECEIVER);
		// The null check keeps a single receiver registered; onDestroy unregisters it.
		if (receiver == null) {
			receiver = new EditSceneTimerReceiver(this);
			this.registerReceiver(receiver, filter);
		}
	}

	@Override
	protected void onDestroy() {
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
		super.onDestroy();
	}

	private void initData() {
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			if (bundle.containsKey("host")) {
				curHost = bundle.getParcelable("host");
			}
			if (bundle.containsKey("SceneTimerObject")) {
				sceneTimerObject = bundle.getParcelable("SceneTimerObject");
			}
			if (bundle.containsKey("isEdit")) {
				isEdit = bundle.getInt("isEdit");
			}
		}
		// Only a known host with a stored timer id, not -1, requests details. A new timer skips
		// this and keeps its defaults.
		if (curHost != null && sceneTimerObject.getId() != -1)
			CommandUtils.getSceneTimerInfoWithId(sceneTimerObject.getId(),
					curHost);

	}

	private void initView() {
		titleView = (TextView) this.findViewById(R.id.common_header_title);
		titleView.setText("场景定时器");

		leftBtn = (ImageView) this.findViewById(R.id.left_btn);
		leftBtn.setOnClickListener(this);

		rightBtn = (ImageView) this.findViewById(R.id.right_btn);
		rightBtn.setOnClickListener(this);
		rightBtn.setImageResource(R.drawable.selector_save);

		timerModeLayout = (RelativeLayout) this
				.findViewById(R.id.timer_mode_layout);
		timerModeLayout.setOnClickListener(this);
		setDateText = (TextView) this.findViewById(R.id.set_time_done);
		setDateText.setOnClickListener(this);

		selectSceneLayout = (RelativeLayout) this
				.findViewById(R.id.select_scene_layout);
		selectSceneLayout2 = (RelativeLayout) this
				.findViewById(R.id.select_scene_layout2);
		selectSceneLayout.setOnClickListener(this);
		selectSceneLayout2.setOnClickListener(this);
		divider = this.findViewById(R.id.divider);
		divider1 = this.findViewById(R.id.divider1);

		timerStatusBtn = (TextView) this.findViewById(R.id.scene_timer_status);
		timerStatusBtn.setOnClickListener(this);

		sceneModeText = (TextView) this.findViewById(R.id.scene_timer_mode_text);
		sceneTimerStart = (TextView) this.findViewById(R.id.scene_timer_starttime);
		sceneTimerEnd = (TextView) this.findViewById(R.id.scene_timer_endtime);
		sceneNameText = (TextView) this.findViewById(R.id.scene_name_text);
		sceneNameText2 = (TextView) this.findViewById(R.id.scene_name_text2);
		timePickerLayout = (RelativeLayout) this
				.findViewById(R.id.timer_picker_layout);

		// The time picker panel starts hidden for a disabled timer. It is opened later from the
		// start or end rows or the status toggle.
		if (sceneTimerObject == null || sceneTimerObject.getEnable() == 0)
			timePickerLayout.setVisibility(View.INVISIBLE);

		sceneTimerName = (EditText) this.findViewById(R.id.sceneTimerName);
		sceneTimerName.setText(sceneTimerObject.getName());
		startTimeLayout = (RelativeLayout) this
				.findViewById(R.id.layout_starttime);
		startTimeLayout.setOnClickListener(this);
		endTimeLayout = (RelativeLayout) this.findViewById(R.id.layout_endtime);
		endTimeLayout.setOnClickListener(this);
		dateSetLayout = (RelativeLayout) this.findViewById(R.id.layout_dateset);
		dateSetLayout.setOnClickListener(this);
		dateSetText = (TextView) this
				.findViewById(R.id.scene_timer_data_set_text);
		repeatSet = (TextView) this.findViewById(R.id.scene_timer_repeat);
		repeatSet.setOnClickListener(this);
		repeatLayout = (RelativeLayout) this.findViewById(R.id.layout_repeat);
		repeatLayout.setOnClickListener(this);

		hourPv = (PickerView) findViewById(R.id.hour_pv);
		minPv = (PickerView) findViewById(R.id.minute_pv);

		// Runs before the index searches, so hour and minute already hold the loaded start time.
		updateUiByObject();
		hours = getHours();
		min = getMin();
		int i = 0;
		for (i = 0; i < hours.length; i++) {
			if (hours[i].equals(hour)) {
				hoursIndex = i;
				break;
			}
		}

		int j = 0;
		for (j = 0; j < min.length; j++) {
			if (min[j].equals(minute)) {
				minuteIndex = j;
				break;
			}
		}

		// Builds the picker entries with zero padding. The searches below find the start time's
		// position; with no match the index keeps its earlier value, 0 by default.
		for (i = 0; i < 24; i++) {
			hous.add(i < 10 ? "0" + i : "" + i);
		}
		for (j = 0; j < 60; j++) {
			mins.add(j < 10 ? "0" + j : "" + j);
		}

		for (i = 0; i < hous.size(); i++) {
			if (hous.get(i).equals(hour)) {
				hoursIndex = i;
				break;
			}
		}

		for (j = 0; j < mins.size(); j++) {
			if (mins.get(j).equals(minute)) {
				minuteIndex = j;
				break;
			}
		}
		hourPv.setData(hous);
		// Scrolling only changes the local strings for the side chosen by timeType. The object is
		// updated on set_time_done or on save.
		hourPv.setOnSelectListener(new PickerView.onSelectListener() {
			@Override
			public void onSelect(String text) {
				if (timeType == 0)
					hour = text;
				else if (timeType == 1)
					hourEnd = text;
			}
		});
		minPv.setData(mins);
		minPv.setOnSelectListener(new PickerView.onSelectListener() {
			@Override
			public void onSelect(String text) {
				if (timeType == 0)
					minute = text;
				else if (timeType == 1)
					minuteEnd = text;
			}
		});

		hourPv.setSelected(hoursIndex);
		minPv.setSelected(minuteIndex);

	}

	private void updateUiByObject() {
		// A null object or id -1 counts as new, and only today's date is shown.
		if (sceneTimerObject == null || sceneTimerObject.getId() == -1) {
			// 新建
			dateSetText.setText(new SimpleDateFormat("yyyy-MM-dd")
					.format(new Date()));
		} else {
			// 编辑
			hour = sceneTimerObject.getTime().split(":")[0];
			minute = sceneTimerObject.getTime().split(":")[1];
			second = sceneTimerObject.getTime().split(":")[2];

			hourEnd = sceneTimerObject.getTimeEnd().split(":")[0];
			minuteEnd = sceneTimerObject.getTimeEnd().split(":")[1];
			secondEnd = sceneTimerObject.getTimeEnd().split(":")[2];

			sceneTimerStart.setText(sceneTimerObject.getTime());
			// Both branches hide the picker panel; only the toggle's look differs between enabled
			// and disabled.
			if (sceneTimerObject.getEnable() == 1) {
				timerStatusBtn.setBackgroundResource(R.drawable.open);
				timerStatusBtn.setGravity(Gravity.LEFT);
				timerStatusBtn.setPadding(2, 8, 0, 5);
				timerStatusBtn.setTextColor(Color.WHITE);
				timePickerLayout.setVisibility(View.INVISIBLE);
			} else {
				timerStatusBtn.setBackgroundResource(R.drawable.close);
				timerStatusBtn.setGravity(Gravity.RIGHT);
				timerStatusBtn.setPadding(0, 8, 0, 5);
				timerStatusBtn.setTextColor(getResources().getColor(
						R.color.text_color));
				timePickerLayout.setVisibility(View.INVISIBLE);
			}
			// Type 1 is double-scene mode, which shows the second scene row and the end time. Any
			// other type is treated as single-scene mode and reset to 0.
			if (sceneTimerObject.getType() == 1) {
				selectSceneLayout2.setVisibility(View.VISIBLE);
				divider.setVisibility(View.VISIBLE);
				endTimeLayout.setVisibility(View.VISIBLE); // 结束时间
				divider1.setVisibility(View.VISIBLE);
				currentModeIndex = 1;
				sceneModeText.setText("双场景启动");
				sceneTimerObject.setType(currentModeIndex);
				sceneTimerEnd.setText(sceneTimerObject.getTimeEnd());

				// Scene ids are hex strings while the object stores ints. stage1 26 becomes "1a"
				// and matches only a sceneId that is exactly "1a", since TextUtils.equals compares
				// the whole string.
				if (application.zkHostInfo != null
						&& application.zkHostInfo.sceneInfos != null) {
					for (SceneInfo sceneInfo : application.zkHostInfo.sceneInfos) {
						if (TextUtils.equals(
								sceneInfo.getSceneId(),
								Integer.toString(
										sceneTimerObject.getStage1(), 16)))
							sceneNameText.setText(sceneInfo.getSceneName());
						if (TextUtils.equals(
								sceneInfo.getSceneId(),
								Integer.toString(
										sceneTimerObject.getStage2(), 16)))
							sceneNameText2.setText(sceneInfo.getSceneName());
					}
				}
			} else {
				currentModeIndex = 0;
				sceneModeText.setText("单场景启动");
				sceneTimerObject.setType(0);
				selectSceneLayout2.setVisibility(View.GONE);
				divider.setVisibility(View.GONE);
				endTimeLayout.setVisibility(View.GONE);
				divider1.setVisibility(View.GONE);

				if (application.zkHostInfo != null
						&& application.zkHostInfo.sceneInfos != null) {
					for (SceneInfo sceneInfo : application.zkHostInfo.sceneInfos) {
						if (TextUtils.equals(
								sceneInfo.getSceneId(),
								Integer.toString(
										sceneTimerObject.getStage1(), 16)))
							sceneNameText.setText(sceneInfo.getSceneName());
					}
				}
			}

			// A non-zero mask means weekly repeat, and updateUI builds its label. Otherwise the
			// stored date is shown.
			circleDay = sceneTimerObject.getCircleDay();
			if (circleDay != 0) {
				dayType = 1;
				updateUI();
				repeatSet.setTextColor(Color.WHITE);
				dateSetText.setTextColor(Color.GRAY);
			} else {
				dayType = 0;
				String date = sceneTimerObject.getDate();
				if (!TextUtils.isEmpty(date)) {
					// Expects "yyyy-MM-dd" and reads fixed positions. A month of "03" gives mMonth
					// 2 for the zero-based date picker.
					mYear = Integer.valueOf(date.substring(0, 4));
					mMonth = Integer.valueOf(date.substring(5, 7)) - 1;
					mDay = Integer.valueOf(date.substring(8, 10));
					dateSetText.setText(date);
					repeatSet.setTextColor(Color.GRAY);
					dateSetText.setTextColor(Color.WHITE);
				}
			}
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// Records the long-pressed row. The cast assumes the menu came from an AdapterView.
		if (type == 0) {
			currentTimerPosition = ((AdapterView.AdapterContextMenuInfo) item
					.getMenuInfo()).position;
		}
		return super.onContextItemSelected(item);
	}

	private void showSceneModeDialog() {
		final String[] items = { "单场景启动", "双场景启动" };
		AlertDialog.Builder builder = new AlertDialog.Builder(NewEditSceneTimerActivity.this);
		builder.setTitle(getResources().getString(R.string.pleaseclickselect));
		builder.setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The index 0 or 1 doubles as the timer type, which is why it is stored directly
				// with setType.
				currentModeIndex = which;
				sceneModeText.setText(items[which]);
				sceneTimerObject.setType(currentModeIndex);
				dialog.dismiss();
				if (currentModeIndex == 0) {
					selectSceneLayout2.setVisibility(View.GONE);
					divider.setVisibility(View.GONE);
					endTimeLayout.setVisibility(View.GONE);
					divider1.setVisibility(View.GONE);
				} else {
					selectSceneLayout2.setVisibility(View.VISIBLE);
					divider.setVisibility(View.VISIBLE);
					endTimeLayout.setVisibility(View.VISIBLE); // 结束时间
					divider1.setVisibility(View.VISIBLE);
				}
			}
		});
		builder.show();
	}

	private void showSceneListDialog() {
		// Assumes application.zkHostInfo and its sceneInfos are non-null. Items keep list order,
		// so which indexes sceneInfos directly.
		final String[] items = new String[application.zkHostInfo.sceneInfos
				.size()];
		for (int i = 0; i < application.zkHostInfo.sceneInfos.size(); i++) {
			items[i] = application.zkHostInfo.sceneInfos.get(i).getSceneName();
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(NewEditSceneTimerActivity.this);
		builder.setTitle(getResources().getString(R.string.pleaseclickselect));
		builder.setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				currentSceneIndex = which;
				// Both scene dialogs set itemNum to 1.
				sceneTimerObject.setItemNum(1);
				sceneNameText.setText(application.zkHostInfo.sceneInfos
						.get(currentSceneIndex).getSceneName());
				// Converts the hex scene id back to an int, so "1a" becomes 26. A non-hex id
				// throws NumberFormatException.
				sceneTimerObject.setStage1(Integer.parseInt(
						application.zkHostInfo.sceneInfos.get(currentSceneIndex)
								.getSceneId(), 16));
				dialog.dismiss();
			}
		});

		builder.show();
	}

	private void showSceneListDialog2() {
		final String[] items = new String[application.zkHostInfo.sceneInfos
				.size()];
		for (int i = 0; i < application.zkHostInfo.sceneInfos.size(); i++) {
			items[i] = application.zkHostInfo.sceneInfos.get(i).getSceneName();
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(NewEditSceneTimerActivity.this);
		builder.setTitle(getResources().getString(R.string.pleaseclickselect));
		builder.setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				currentSceneIndex = which;
				sceneTimerObject.setItemNum(1);
				sceneNameText2.setText(application.zkHostInfo.sceneInfos
						.get(currentSceneIndex).getSceneName());
				// Same as showSceneListDialog, but fills the second scene slot used by
				// double-scene mode.
				sceneTimerObject.setStage2(Integer.parseInt(
						application.zkHostInfo.sceneInfos.get(currentSceneIndex)
								.getSceneId(), 16));
				dialog.dismiss();
			}
		});
		builder.show();
	}

	/**
	 * Pads single digits, so 5 becomes "05", matching the format used for hour.
	 */
	private String[] getHours() {
		String[] hours = new String[24];
		for (int i = 0; i < hours.length; i++) {
			hours[i] = String.valueOf(i);
			if (hours[i].length() == 1) {
				hours[i] = "0" + hours[i];
			}
		}
		return hours;
	}

	private String[] getMin() {
		String[] min = new String[60];
		for (int i = 0; i < min.length; i++) {
			min[i] = String.valueOf(i);
			if (min[i].length() == 1) {
				min[i] = "0" + min[i];
			}
		}
		return min;
	}

	private String[] getSec() {
		String[] sec = new String[60];
		for (int i = 0; i < sec.length; i++) {
			sec[i] = String.valueOf(i);
			if (sec[i].length() == 1) {
				sec[i] = "0" + sec[i];
			}
		}
		return sec;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_btn:
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(sceneTimerName.getWindowToken(), 0);
			goBack();
			break;

		case R.id.right_btn:
			// In double-scene mode the start must be strictly earlier than the end. With a start
			// of 08:30 and an end of 08:30, 30 >= 30 is rejected, while 08:29 passes. The time
			// check runs before the mode check.
			if (currentModeIndex == 1
					&& (Integer.parseInt(hour) > Integer.parseInt(hourEnd)
					|| (Integer.parseInt(hour) == Integer.parseInt(hourEnd) && Integer
							.parseInt(minute) >= Integer.parseInt(minuteEnd)))) {
				ToastUtils.showToast("开始时候需要小于结束时间！");
			} else if (currentModeIndex == -1) {
				ToastUtils.showToast("请选择定时器模式");
			} else if (dayType == 1 && circleDay == 0) {
				ToastUtils.showToast("请选择重复日期");
			} else {
				// Seconds are always saved as "00", whatever the picker or the loaded time held.
				sceneTimerObject.setTime(hour + ":" + minute + ":00");
				sceneTimerObject.setTimeEnd(hourEnd + ":" + minuteEnd + ":00");
				sceneTimerObject.setCircleDay(circleDay);
				sceneTimerObject.setName(sceneTimerName.getText().toString());
				if (isEdit == 0)
					sceneTimerObject.setId(-1);
				InputMethodManager imm1 = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm1.hideSoftInputFromWindow(sceneTimerName.getWindowToken(), 0);
				// The outcome is handled later in mHandler's stage.timerEdit branch; the screen
				// closes only there.
				CommandUtils.editSceneTimerWithObj(sceneTimerObject, dayType,
						curHost);
			}
			break;
		case R.id.scene_timer_status:
			// Turning the timer on also opens the picker panel; turning it off hides it.
			if (sceneTimerObject.getEnable() == 0) {
				timerStatusBtn.setBackgroundResource(R.drawable.open);
				timerStatusBtn.setGravity(Gravity.LEFT);
				timerStatusBtn.setPadding(2, 8, 0, 5);
				timerStatusBtn.setTextColor(Color.WHITE);
				timePickerLayout.setVisibility(View.VISIBLE);
				sceneTimerObject.setEnable(1);
			} else {
				timePickerLayout.setVisibility(View.INVISIBLE);
				timerStatusBtn.setBackgroundResource(R.drawable.close);
				timerStatusBtn.setGravity(Gravity.RIGHT);
				timerStatusBtn.setPadding(0, 8, 0, 5);
				timerStatusBtn.setTextColor(getResources().getColor(
						R.color.text_color));
				sceneTimerObject.setEnable(0);
			}

			break;

		case R.id.timer_mode_layout:
			showSceneModeDialog();
			break;

		case R.id.set_time_done:
			// Commits the picker values for the side chosen by timeType to both the object and its
			// label. The second value comes from the last loaded time.
			timePickerLayout.setVisibility(View.INVISIBLE);
			if (timeType == 0) {
				sceneTimerObject.setTime(hour + ":" + minute + ":" + second);
				sceneTimerStart.setText(hour + ":" + minute + ":" + second);
			} else if (timeType == 1) {
				sceneTimerObject
						.setTimeEnd(hourEnd + ":" + minuteEnd + ":" + secondEnd);
				sceneTimerEnd.setText(hourEnd + ":" + minuteEnd + ":"
						+ secondEnd);
			}
			break;
		case R.id.select_scene_layout:
			showSceneListDialog();
			break;
		case R.id.select_scene_layout2:
			showSceneListDialog2();
			break;
		case R.id.layout_starttime:
			// Reloads the start fields from the object, so uncommitted scrolling is discarded.
			// getTime must be non-null with three parts.
			timeType = 0;
			if (sceneTimerObject != null) {
				hour = sceneTimerObject.getTime().split(":")[0];
				minute = sceneTimerObject.getTime().split(":")[1];
				second = sceneTimerObject.getTime().split(":")[2];
			}
			timePickerLayout.setVisibility(View.VISIBLE);
			for (int i = 0; i < hous.size(); i++) {
				if (hous.get(i).equals(hour)) {
					hoursIndex = i;
					break;
				}
			}

			for (int j = 0; j < mins.size(); j++) {
				if (mins.get(j).equals(minute)) {
					minuteIndex = j;
					break;
				}
			}
			hourPv.setSelected(hoursIndex);
			minPv.setSelected(minuteIndex);
			break;
		case R.id.layout_endtime:
			timeType = 1;
			// Unlike the start row, this one tolerates a null end time and keeps the current end
			// fields.
			if (sceneTimerObject != null && sceneTimerObject.getTimeEnd() != null) {
				hourEnd = sceneTimerObject.getTimeEnd().split(":")[0];
				minuteEnd = sceneTimerObject.getTimeEnd().split(":")[1];
				secondEnd = sceneTimerObject.getTimeEnd().split(":")[2];
			}
			timePickerLayout.setVisibility(View.VISIBLE);
			for (int i = 0; i < hous.size(); i++) {
				if (hous.get(i).equals(hourEnd)) {
					hoursIndex = i;
					break;
				}
			}

			for (int j = 0; j < mins.size(); j++) {
				if (mins.get(j).equals(minuteEnd)) {
					minuteIndex = j;
					break;
				}
			}
			hourPv.setSelected(hoursIndex);
			minPv.setSelected(minuteIndex);
			break;

		case R.id.layout_dateset:
			// Opens on the last chosen or loaded date.
			new DatePickerDialog(this, mDateSetListener, mYear, mMonth, mDay)
					.show();
			break;
		case R.id.layout_repeat:
			Intent intent2 = new Intent(NewEditSceneTimerActivity.this,
					NewRepeatTimerActivity.class);

			Bundle bundle = new Bundle();
			// Passes the current mask under "state". Repeat mode is entered at once, before any
			// day is picked; save then refuses while circleDay is 0.
			bundle.putInt("state", circleDay);
			intent2.putExtras(bundle);
			startActivity(intent2);
			dateSetText.setTextColor(Color.GRAY);
			repeatSet.setTextColor(Color.WHITE);
			dayType = 1;

			break;
		default:
			break;
		}
	}

	private void goBack() {
		// The slide animation is applied to the closing transition.
		finish();
		overridePendingTransition(android.R.anim.slide_in_left,
				android.R.anim.slide_out_right);
	}

	private void updateUI() {
		// Treats circleDay as a bit mask. The binary form is padded to 8 characters, so index 7 is
		// bit 0 (Monday) up to index 1, bit 6 (Sunday). Mask 5 gives "00000101", labelled Monday
		// and Wednesday.
		circleDayStr = "";

		circleDay = sceneTimerObject.getCircleDay();
		String stateBitStr = Integer.toBinaryString(sceneTimerObject
				.getCircleDay());

		int len = 8 - stateBitStr.length();
		for (int i = 0; i < len; i++) {
			stateBitStr = "0" + stateBitStr;
		}

		if (stateBitStr.substring(7, 8).equals("1")) {
			circleDayStr += "每周一";
		}
		if (stateBitStr.substring(6, 7).equals("1")) {
			circleDayStr += "每周二";
		}
		if (stateBitStr.substring(5, 6).equals("1")) {
			circleDayStr += "每周三";
		}
		if (stateBitStr.substring(4, 5).equals("1")) {
			circleDayStr += "每周四";
		}
		if (stateBitStr.substring(3, 4).equals("1")) {
			circleDayStr += "每周五";
		}
		if (stateBitStr.substring(2, 3).equals("1")) {
			circleDayStr += "每周六";
		}
		if (stateBitStr.substring(1, 2).equals("1")) {
			circleDayStr += "每周日";
		}
		// Bit 7 replaces any weekday labels with the every-day label. These positions assume the
		// mask fits in 8 bits.
		if (stateBitStr.substring(0, 1).equals("1")) {
			circleDayStr = "每天";
		}
		// No bits set gives the placeholder label again.
		if (circleDayStr.length() < 1) {
			circleDayStr = "请选择";
		}
		repeatSet.setText(circleDayStr);
	}

	private class EditSceneTimerReceiver extends BroadcastReceiver {
		private Context mContext;

		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();
			// Only this action is handled. The "wifiApList" extra is posted to mHandler so parsing
			// and UI updates run through the handler rather than in onReceive.
			if (Constant.WIFI_SET_RECEIVER.equals(action)) {
				String wifiRecvData = intent.getExtras().getString("wifiApList");
				Message msg = mHandler.obtainMessage(WIFI_SET_ACK);
				msg.obj = wifiRecvData;
				mHandler.sendMessage(msg);
			}
		}

		private EditSceneTimerReceiver(Context context) {
			this.mContext = context;
		}
	}

	private final int WIFI_SET_ACK = 1;
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case WIFI_SET_ACK:
				String wifiRecvData = (String) msg.obj;
				// Texts shorter than 10 characters are ignored. For a 30-character text,
				// characters 8 to 27 remain: 20 hex digits, or 10 bytes.
				if ((null != wifiRecvData) && wifiRecvData.length() >= 10) {
					// Drop the 8-char prefix and 2-char suffix, then decode the hex payload as UTF-8
					int from = 8;
					wifiRecvData = wifiRecvData.substring(from,
							wifiRecvData.length() - 2).toUpperCase();

					byte[] byteArrays = StringUtils
							.hexStringToByte(wifiRecvData);
					try {
						wifiRecvData = new String(byteArrays, "UTF-8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}

					// A "code" key marks failure: it shows arg.errMsg or the default text, and
					// break skips the timerInfo check. Without "code" the screen closes.
					if (wifiRecvData.contains("stage.timerEdit")) {
						try {
							JSONObject jsonObject = new JSONObject(
									wifiRecvData);
							JSONObject argObject = jsonObject
									.optJSONObject("arg");
							if (jsonObject.has("code")) {
								ToastUtils.showToast(argObject.optString(
										"errMsg", "保存失败"));
								break;
							}
							goBack();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					// Fills the object from the reply. getInt and getString throw JSONException
					// for a missing key, which leaves only the earlier fields updated. stage2
					// defaults to 0, and itemNum is set only when present.
					if (wifiRecvData.contains("stage.timerInfo")) {
						try {
							JSONObject jsonObject = new JSONObject(
									wifiRecvData);
							JSONObject argObject = jsonObject
									.optJSONObject("arg");
							if (sceneTimerObject == null)
								sceneTimerObject = new SceneTimerObject();
							sceneTimerObject.setId(argObject.getInt("id"));
							sceneTimerObject.setEnable(argObject
									.getInt("enable"));
							sceneTimerObject.setType(argObject.getInt("type"));
							sceneTimerObject.setCircleDay(argObject
									.getInt("circleDay"));
							sceneTimerObject.setName(argObject
									.getString("name"));
							sceneTimerObject
									.setTime(argObject.getString("time"));
							sceneTimerObject.setTimeEnd(argObject.getString("timeEnd"));
							sceneTimerObject
									.setDate(argObject.getString("date"));
							if (argObject.has("itemNum"))
								sceneTimerObject.setItemNum(argObject
										.getInt("itemNum"));
							sceneTimerObject.setStage1(argObject
									.getInt("stage1"));
							sceneTimerObject.setStage2(argObject
									.optInt("stage2"));
							circleDay = sceneTimerObject.getCircleDay();
							if (argObject.getInt("circleDay") != 0)
								dayType = 0;
							else
								dayType = 1;

							// Redraws the whole screen from the refreshed object, then rebuilds
							// the repeat label from the new mask.
							updateUiByObject();
							updateUI();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
				break;
			default:
				break;
			}
		};
	};

	@Override
	public void onScrollBack() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(sceneTimerName.getWindowToken(), 0);
		finish();
	}
}
