/*
 * Edits one scene timer for the host passed in the intent and sends it to the host as a command.
 * The timer is passed in as a parcel, or an empty object is used. initView copies it into the
 * form: name, enable switch, start and end times, repeat days, mode, scene and date. Each control
 * then writes its changes back into that object and into the hour and minute fields. The save
 * button packs everything into CommandUtils.editSceneTimerWithObj. Host replies arrive as
 * broadcasts, which the receiver passes to mHandler: a "stage.timerEdit" reply closes the screen,
 * and a "stage.timerInfo" reply reloads the timer.
 */
package cn.ixredor.jsb;

import android.annotation.SuppressLint;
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
import cn.ixredor.jsb.network.Constant;
import cn.ixredor.jsb.network.SceneTimerObject;
import cn.ixredor.jsb.network.SearchHostInfo;
import cn.ixredor.jsb.weight.BaseActivity2;
import cn.ixredor.jsb.weight.OnSrcollBackListener;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * 场景定时器设置
 * */
public class EditSceneTimerActivity extends BaseActivity2 implements
		View.OnClickListener, OnSrcollBackListener {

	private TextView titleView; // 标题
	private ImageView leftBtn; // 返回按键
	private ImageView rightBtn; // 保存按键

	/**
	 * Created and registered once in registReceiver and unregistered in onDestroy; it only
	 * forwards reply text to mHandler.
	 */
	private EditSceneTimerReceiver receiver;
	private RelativeLayout repeatLayout;
	private RelativeLayout selectSceneLayout;
	private RelativeLayout timerModeLayout;
	private RelativeLayout timePickerLayout;// 选择时间的布局
	private RelativeLayout startTimeLayout;// 开始时间的布局
	private RelativeLayout endTimeLayout;// 结束时间的布局
	private RelativeLayout dateSetLayout;// 日期设置的布局
	private TextView timerStatusBtn;// 定时器是否开启
	private TextView sceneModeText; // 开机模式
	private TextView sceneTimerStart; // 开始时间
	private TextView sceneTimerEnd; // 结束时间
	private TextView sceneNameText; // 选择场景
	private TextView dateSetText; // 设置日期的文本
	private TextView setDateText; // 完成按钮
	private TextView repeatSet; // 重复
	private EditText sceneTimerName; // 定时器名称
	/**
	 * Replaced in initData when the intent carries a "SceneTimerObject" extra, and rebuilt field
	 * by field from "stage.timerInfo" replies.
	 */
	private SceneTimerObject sceneTimerObject = new SceneTimerObject();
	private IxredorApplication application;
	/**
	 * Scene ids sent with the timer on save: scene picks are inserted at the front, and ids from a
	 * "stage.timerInfo" reply are appended in reply order.
	 */
	private ArrayList<String> itemList = new ArrayList<String>();// 添加到本地的数组，用来上传给底层

	/**
	 * Set to today in onCreate and then to each picked date; used as the date the date dialog
	 * opens on.
	 */
	private int mYear;
	private int mMonth;
	private int mDay;

	private SearchHostInfo curHost;
	private int type = 0;
	/**
	 * Zero means a new timer, so save sends id -1; any other value keeps the timer's own id.
	 */
	private int isEdit = 0; // 判断是否是是编辑按钮还是添加进来的
	/**
	 * Start time parts as two-digit strings ("00" to "23", "00" to "59") so they match the picker
	 * entries; the End fields below hold the end time the same way.
	 */
	private String hour = "00";
	private String minute = "00";
	private String second = "00";
	private String hourEnd = "00";
	private String minuteEnd = "00";
	private String secondEnd = "00";
	private PickerView hourPv;
	private PickerView minPv;
	private String[] hours = null;
	private String[] min = null;
	private String[] sec = null;
	/**
	 * Both pickers are shared by the start and end rows, so this decides which set of fields their
	 * selections write into.
	 */
	private int timeType = 0;// 标识现在设置的时间是起始时间还是结束时间0-开始时间，1-结束时间
	/**
	 * Filled in initView with the zero-padded hours "00".."23" and minutes "00".."59" shown by the
	 * pickers; seconds is never filled.
	 */
	List<String> hous = new ArrayList<String>();
	List<String> mins = new ArrayList<String>();
	List<String> seconds = new ArrayList<String>();

	/**
	 * Set from the long-pressed list position when type is 0.
	 */
	private int currentTimerPosition = -1; // 当前定时器位置
	private int currentModeIndex = -1; // 当前的模式
	private int currentSceneIndex = -1;// 当前的场景
	//重复选定日期
	public static String circleDayStr = "请选择";
	/**
	 * Public and static, so the value lives across instances; each bit marks one weekday, as
	 * decoded in updateUI, and save sends it as the timer's circle day.
	 */
	public static int circleDay = 0; //日期标识位日期的用二进制表示

	/**
	 * Runs after the user confirms the date dialog opened from the date row.
	 */
	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {
		@SuppressLint("DefaultLocale")
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
							  int dayOfMonth) {
			mYear = year;
			mMonth = monthOfYear;
			mDay = dayOfMonth;
			// The picker's month is 0-based (January = 0), so one is added. Picking 5 March 2020
			// gives "2020-3-5" on screen and in the saved date.
			dateSetText.setText(mYear + "-" + (mMonth + 1) + "-" + mDay);
			sceneTimerObject.setDate(mYear + "-" + (mMonth + 1) + "-" + mDay);
		}
	};
	/**
	 * The what code for reply text posted by EditSceneTimerReceiver.
	 */
	private final int WIFI_SET_ACK = 1;
	/**
	 * Created while the activity is constructed on the main thread, so it runs replies there and
	 * may touch views.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case WIFI_SET_ACK:
					String wifiRecvData = (String) msg.obj;
					if (wifiRecvData != null && wifiRecvData.length() >= 10) {
						// The reply carries hex text: the first 8 and last 2 hex characters are
						// dropped, and the rest is turned into bytes and read as UTF-8 JSON. Only
						// replies of at least 10 characters get this far.
						wifiRecvData = wifiRecvData.substring(8,
								wifiRecvData.length() - 2).toUpperCase();
						byte[] byteArrays = StringUtils
								.hexStringToByte(wifiRecvData);
						try {
							wifiRecvData = new String(byteArrays, "UTF-8");
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						// An edit confirmation ends the screen; the finished activity is not
						// otherwise told about the result.
						if (wifiRecvData.contains("stage.timerEdit")) {
							goBack();
						}
						if (wifiRecvData.contains("stage.timerInfo")) {
							JSONObject allJO;
							try {
								allJO = new JSONObject(wifiRecvData);

								JSONObject argObject = allJO
										.optJSONObject("arg");
								// Each getInt or getString throws if a key is missing, so a
								// partial reply stops at that key with only the earlier fields
								// copied.
								if (sceneTimerObject == null) {
									sceneTimerObject = new SceneTimerObject();
								}
								sceneTimerObject.setId(argObject.getInt("id"));
								sceneTimerObject.setEnable(argObject
										.getInt("enable"));
								sceneTimerObject.setType(argObject
										.getInt("type"));
								sceneTimerObject.setCircleDay(argObject
										.getInt("circleDay"));
								sceneTimerObject.setName(argObject
										.getString("name"));
								sceneTimerObject.setTime(argObject
										.getString("time"));
								sceneTimerObject.setTimeEnd(argObject
										.getString("timeEnd"));
								sceneTimerObject.setDate(argObject
										.getString("date"));
								sceneTimerObject.setItemNum(argObject
										.getInt("itemNum"));
								// Runs before the scene ids below are read, so the repeat text
								// changes even if itemList parsing then fails.
								updateUI();
								JSONArray item = argObject
										.getJSONArray("itemList");
								for (int i = 0; i < item.length(); i++) {
									itemList.add("" + item.getJSONObject(i)
											.getInt("stageId"));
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

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit_scene_timer);
		application = (IxredorApplication) getApplication();
		// initData must run before initView, which reads sceneTimerObject, the host and the edit
		// flag it sets.
		initData();
		initView();
		registReceiver();
		// Today's date is the date dialog's first value; a saved timer date is not parsed back
		// into these fields.
		Calendar c = Calendar.getInstance();
		mYear = c.get(Calendar.YEAR);
		mMonth = c.get(Calendar.MONTH);
		mDay = c.get(Calendar.DAY_OF_MONTH);
		setScrollBackListener(this);

	}


	@Override
	protected void onResume() {
		// Re-shows the shared repeat text when returning, such as from RepeatTimerActivity, since
		// the static circleDayStr may have been changed meanwhile.
		super.onResume();
		//刷新UI
		if (repeatSet != null) {
			repeatSet.setText(circleDayStr);
		}

	}

	private void registReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(Constant.WIFI_SET_RECEIVER);
		// The null check keeps a second call from registering a second receiver.
		if (receiver == null) {
			receiver = new EditSceneTimerReceiver(this);
			registerReceiver(receiver, filter);
		}
	}

	@Override
	protected void onDestroy() {
		// Unregistered before super.onDestroy so no broadcast reaches a finished screen.
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
		super.onDestroy();
	}

	/*
	 * 初始化外部参数
	 */
	private void initData() {
		// Every key is optional; a missing "host" leaves curHost null, and that null is passed to
		// the save command.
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
	}

	/*
	 * 初始化内部的View的数据
	 */
	private void initView() {
		titleView = (TextView) findViewById(R.id.common_header_title);
		titleView.setText("场景定时器");
		leftBtn = (ImageView) findViewById(R.id.left_btn);
		leftBtn.setOnClickListener(this);
		rightBtn = (ImageView) findViewById(R.id.right_btn);
		rightBtn.setOnClickListener(this);
		rightBtn.setImageResource(R.drawable.selector_save);
		timerModeLayout = (RelativeLayout) findViewById(R.id.timer_mode_layout);
		timerModeLayout.setOnClickListener(this);
		setDateText = (TextView) findViewById(R.id.set_time_done);
		setDateText.setOnClickListener(this);
		selectSceneLayout = (RelativeLayout) findViewById(R.id.select_scene_layout);
		selectSceneLayout.setOnClickListener(this);

		timerStatusBtn = (TextView) findViewById(R.id.scene_timer_status);
		timerStatusBtn.setOnClickListener(this);
		sceneModeText = (TextView) findViewById(R.id.scene_timer_mode_text);
		sceneTimerStart = (TextView) findViewById(R.id.scene_timer_starttime);
		sceneTimerEnd = (TextView) findViewById(R.id.scene_timer_endtime);

		sceneNameText = (TextView) findViewById(R.id.scene_name_text);
		timePickerLayout = (RelativeLayout) findViewById(R.id.timer_picker_layout);
		// A disabled timer hides the shared time picker until the switch is turned on.
		if (sceneTimerObject == null || sceneTimerObject.getEnable() == 0) {
			timePickerLayout.setVisibility(View.INVISIBLE);
		}

		sceneTimerName = (EditText) findViewById(R.id.sceneTimerName);
		sceneTimerName.setText(sceneTimerObject.getName());

		startTimeLayout = (RelativeLayout) findViewById(R.id.layout_starttime);
		startTimeLayout.setOnClickListener(this);
		endTimeLayout = (RelativeLayout) findViewById(R.id.layout_endtime);
		endTimeLayout.setOnClickListener(this);
		dateSetLayout = (RelativeLayout) findViewById(R.id.layout_dateset);
		dateSetLayout.setOnClickListener(this);

		dateSetText = (TextView) findViewById(R.id.scene_timer_data_set_text);

		repeatSet = (TextView) findViewById(R.id.scene_timer_repeat);
		repeatSet.setOnClickListener(this);
		repeatLayout = (RelativeLayout) findViewById(R.id.layout_repeat);
		repeatLayout.setOnClickListener(this);
		hourPv = (PickerView) findViewById(R.id.hour_pv);
		minPv = (PickerView) findViewById(R.id.minute_pv);

		if (sceneTimerObject != null) {
			// Any timer loads its start and end times, so a save that opens neither row sends
			// them back unchanged. A new timer has none, and they stay "00".
			if (sceneTimerObject.getTime() != null) {
				hour = sceneTimerObject.getTime().split(":")[0];
				minute = sceneTimerObject.getTime().split(":")[1];
				second = sceneTimerObject.getTime().split(":")[2];
			}
			if (sceneTimerObject.getTimeEnd() != null) {
				hourEnd = sceneTimerObject.getTimeEnd().split(":")[0];
				minuteEnd = sceneTimerObject.getTimeEnd().split(":")[1];
				secondEnd = sceneTimerObject.getTimeEnd().split(":")[2];
			}
			// The repeat days that save sends start from this timer's, not from the last editor's.
			circleDay = sceneTimerObject.getCircleDay();
			updateUI();
			if (sceneTimerObject.getEnable() == 1) {
				// Only an enabled timer shows its start time and the picker.
				sceneTimerStart.setText(sceneTimerObject.getTime());
				timerStatusBtn.setBackgroundResource(R.drawable.open);
				timerStatusBtn.setGravity(Gravity.LEFT);
				timerStatusBtn.setPadding(2, 8, 0, 5);
				timerStatusBtn.setTextColor(Color.WHITE);
				timePickerLayout.setVisibility(View.VISIBLE);
			} else {
				sceneTimerStart
						.setText(getString(R.string.boottime_no_set));
				timerStatusBtn.setBackgroundResource(R.drawable.close);
				timerStatusBtn.setGravity(Gravity.RIGHT);
				timerStatusBtn.setPadding(0, 8, 0, 5);
				timerStatusBtn.setTextColor(getResources().getColor(
						R.color.text_color));
				timePickerLayout.setVisibility(View.INVISIBLE);
			}
		}

		// The array and list searches find the same index, since both hold the same padded
		// strings; a value not found, such as "7" instead of "07", leaves the index at its last
		// value, first 0.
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

		for (int i = 0; i < 24; i++) {
			hous.add(i < 10 ? ("0" + i) : (i + ""));
		}
		for (int i = 0; i < 60; i++) {
			mins.add(i < 10 ? ("0" + i) : (i + ""));
		}
		for (int i = 0; i < hous.size(); i++) {
			if (hous.get(i).equals(hour)) {
				hoursIndex = i;
				break;
			}
		}
		for (int i = 0; i < mins.size(); i++) {
			if (mins.get(i).equals(minute)) {
				minuteIndex = i;
				break;
			}
		}

		hourPv.setData(hous);
		// Selections write straight into the start or end fields, so save uses them even if the
		// done button was never pressed.
		hourPv.setOnSelectListener(new PickerView.onSelectListener() {

			@Override
			public void onSelect(String text) {
				if (timeType == 0) {
					hour = text;
				} else if (timeType == 1) {
					hourEnd = text;
				}
			}
		});

		minPv.setData(mins);
		minPv.setOnSelectListener(new PickerView.onSelectListener() {

			@Override
			public void onSelect(String text) {
				if (timeType == 0) {
					minute = text;
				} else if (timeType == 1) {
					minuteEnd = text;
				}
			}
		});

		// Shows the loaded start time, or 00:00 for a new timer.
		hourPv.setSelected(hoursIndex);
		minPv.setSelected(minuteIndex);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// type is never changed here, so each context item records its list position.
		if (type == 0) {
			AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item
					.getMenuInfo();
			currentTimerPosition = menuInfo.position;
		}
		return super.onContextItemSelected(item);
	}

	/*
	 * 设置开机模式
	 */
	@SuppressLint("NewApi")
	private void showSceneModeDialog() {
		// The chosen index (0, 1 or 2) is stored as the timer type, in this array's order.
		final String items[]={"单场景启动","单场景限制时间段启动","多场景循环启动"};
		new AlertDialog.Builder(this)
				.setTitle(
						getResources()
								.getString(R.string.pleaseclickselect))
				.setItems(items,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
												int which) {
								// The dialog's position maps one-to-one onto the type value, e.g.
								// picking the third entry stores type 2.
								currentModeIndex = which;
								sceneModeText.setText(items[which]);
								sceneTimerObject.setType(currentModeIndex);
								dialog.dismiss();
							}
						}).show();
	}

	/*
	 * 选择场景
	 */
	@SuppressLint("NewApi")
	private void showSceneListDialog() {
		// Names are listed in the order of the host's scene list, so the picked position indexes
		// the same list below.
		String items[]=new String[application.zkHostInfo.sceneInfos.size()];
		for (int i = 0; i < application.zkHostInfo.sceneInfos.size(); i++) {
			items[i]=application.zkHostInfo.sceneInfos.get(i).getSceneName();
		}
		new AlertDialog.Builder(this)
				.setTitle(
						getResources().getString(
								R.string.pleaseclickselect))
				.setItems(items,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
												int which) {
								currentSceneIndex = which;
								// One scene is marked as the item count, whatever the size of
								// itemList.
								sceneTimerObject.setItemNum(1);
								sceneNameText.setText(application.zkHostInfo.sceneInfos
										.get(currentSceneIndex)
										.getSceneName());
								// Each pick goes in at the front, ahead of any ids already in the
								// list.
								itemList.add(0,
										application.zkHostInfo.sceneInfos
												.get(currentSceneIndex)
												.getSceneId());
								dialog.dismiss();
							}
						}).show();
	}

	/*
	 * 得到hours的东西
	 */
	private String[] getHours() {
		// Builds "00".."23" by padding single digits with a leading zero, e.g. 7 becomes "07".
		String[] hoursArray = new String[24];
		for (int i = 0; i < hoursArray.length; i++) {
			hoursArray[i] = String.valueOf(i);
			if (hoursArray[i].length() == 1) {
				hoursArray[i] = "0" + hoursArray[i];
			}
		}
		return hoursArray;
	}

	/*
	 * 得到min的值
	 */
	private String[] getMin() {
		// Same padding for minutes, giving "00" to "59".
		String[] min = new String[60];
		for (int i = 0; i < min.length; i++) {
			min[i] = String.valueOf(i);
			if (min[i].length() == 1) {
				min[i] = "0" + min[i];
			}
		}
		return min;
	}

	/*
	 * 获取秒的值
	 */
	private String[] getSec() {
		// Same padding for seconds, giving "00" to "59".
		String[] sec = new String[60];
		for (int i = 0; i < sec.length; i++) {
			sec[i] = String.valueOf(i);
			if (sec[i].length() == 1) {
				sec[i] = "0" + sec[i];
			}
		}
		return sec;
	}

	/**
	 * Picker positions kept between uses of the shared pickers; 0 selects "00".
	 */
	private int hoursIndex = 0;
	private int minuteIndex = 0;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.layout_dateset:
				// Opens on the last picked date or today.
				new DatePickerDialog(this, mDateSetListener, mYear, mMonth,
						mDay).show();
				break;
			case R.id.layout_endtime:
				// Reopening the end row reloads the saved end time, so picker moves not confirmed
				// with done are dropped.
				timeType = 1;
				if (sceneTimerObject != null
						&& sceneTimerObject.getTimeEnd() != null) {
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
				for (int i = 0; i < mins.size(); i++) {
					if (mins.get(i).equals(minuteEnd)) {
						minuteIndex = i;
						break;
					}
				}
				hourPv.setSelected(hoursIndex);
				minPv.setSelected(minuteIndex);
				break;
			case R.id.layout_repeat:
				Intent intent2 = new Intent(this,RepeatTimerActivity.class);
				Bundle bundle = new Bundle();
				// The repeat screen gets the timer's stored days, not any unsaved circleDay.
				bundle.putInt("state", sceneTimerObject.getCircleDay());
				intent2.putExtras(bundle);
				startActivity(intent2);
				break;
			case R.id.layout_starttime:
				timeType = 0;
				// Reloads the saved start time for the same reason as the end row.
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
				for (int i = 0; i < mins.size(); i++) {
					if (mins.get(i).equals(minute)) {
						minuteIndex = i;
						break;
					}
				}
				hourPv.setSelected(hoursIndex);
				minPv.setSelected(minuteIndex);

				break;
			case R.id.left_btn:
				InputMethodManager imm = (InputMethodManager) getSystemService(
						Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(sceneTimerName.getWindowToken(), 0);

				goBack();
				break;
			case R.id.right_btn:
				// Seconds are always sent as "00"; for hour "07" and minute "30" this sends
				// "07:30:00", whatever the second fields hold.
				sceneTimerObject.setTime(hour + ":" + minute + ":00");
				sceneTimerObject.setTimeEnd(hourEnd + ":" + minuteEnd + ":00");
				sceneTimerObject.setCircleDay(circleDay);
				sceneTimerObject.setName(sceneTimerName.getText().toString());
				// Marks the timer as new for the host; an edited timer keeps the id it was opened
				// with.
				if (isEdit == 0) {
					sceneTimerObject.setId(-1); // 新建的定时器id设为-1
				}
				InputMethodManager imm1 = (InputMethodManager) getSystemService(
						Context.INPUT_METHOD_SERVICE);
				imm1.hideSoftInputFromWindow(sceneTimerName.getWindowToken(), 0);

				// Only sends the command; the screen closes when the host's "stage.timerEdit"
				// reply arrives through mHandler.
				CommandUtils.editSceneTimerWithObj(sceneTimerObject, itemList,
						curHost);
				break;
			case R.id.scene_timer_status:
				// Flips enable between 0 and 1 and shows or hides the time picker with it.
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
			case R.id.select_scene_layout:
				showSceneListDialog();
				break;
			case R.id.set_time_done:
				timePickerLayout.setVisibility(View.INVISIBLE);
				// Confirms the picker into the object and the row text for whichever row opened
				// it, with its seconds part.
				if (timeType == 0) {
					sceneTimerObject.setTime(hour + ":" + minute + ":"
							+ second);
					sceneTimerStart.setText(hour + ":" + minute + ":" + second);
				} else if (timeType == 1) {
					sceneTimerObject.setTimeEnd(hourEnd + ":" + minuteEnd + ":"
							+ secondEnd);
					sceneTimerEnd
							.setText(hourEnd + ":" + minuteEnd + ":" + secondEnd);
				}
				break;
			case R.id.timer_mode_layout:
				showSceneModeDialog();
				break;
		}
	}

	/*
	 * 后退
	 */
	private void goBack() {
		// Slides the screen out to the right on close.
		this.finish();
		overridePendingTransition(android.R.anim.slide_in_left,
				android.R.anim.slide_out_right);
	}

	/*
	 * 更新UI
	 */
	private void updateUI() {
		//重复选定日期
		circleDayStr = "";
		// Pads the bits to eight characters: position 1 is weight 64 (Sunday) down to position 7,
		// weight 1 (Monday). For circleDay 5, "00000101" gives Wednesday.
		String state = Integer.toBinaryString(sceneTimerObject.getCircleDay());
		// A value above 255 has more than eight digits, so no padding happens and the positions
		// then read different bits.
		int len = 8 - state.length();
		for (int i = 0; i < len; i++) {
			state = "0" + state;
		}
		// The else-if chain stops at the first set position, so 5 shows only Wednesday, not
		// Wednesday and Monday.
		if (state.substring(1, 2).equals("1")) {
			circleDayStr += "每周日";
		} else if (state.substring(2, 3).equals("1")) {
			circleDayStr += "每周六";
		} else if (state.substring(3, 4).equals("1")) {
			circleDayStr += "每周五";
		} else if (state.substring(4, 5).equals("1")) {
			circleDayStr += "每周四";
		} else if (state.substring(5, 6).equals("1")) {
			circleDayStr += "每周三";
		} else if (state.substring(6, 7).equals("1")) {
			circleDayStr += "每周二";
		} else if (state.substring(7, 8).equals("1")) {
			circleDayStr += "每周一";
		}
		// No matching bit, such as circleDay 0, falls back to the "please choose" text.
		if (circleDayStr.length() < 1) {
			circleDayStr = "请选择";
		}
		repeatSet.setText(circleDayStr);
	}

	/**
	 * Handles only the WIFI_SET_RECEIVER action and hands the text to mHandler rather than parsing
	 * it here.
	 */
	private class EditSceneTimerReceiver extends BroadcastReceiver {
		private EditSceneTimerReceiver(Context context) {
			this.mContext = context;
		}

		private Context mContext;

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (Constant.WIFI_SET_RECEIVER.equals(action)) {
				// The reply text is read from the "wifiApList" extra; the handler ignores null or
				// short values.
				String wifiRecvData = intent.getExtras().getString("wifiApList");
				Message msg = mHandler.obtainMessage(WIFI_SET_ACK);
				msg.obj = wifiRecvData;
				mHandler.sendMessage(msg);
			}
		}
	}

	@Override
	public void onScrollBack() {
		// Closing by the scroll-back gesture hides the keyboard and finishes without goBack's
		// slide animation.
		InputMethodManager imm = (InputMethodManager) getSystemService(
				Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(sceneTimerName.getWindowToken(), 0);
		finish();
	}
}
