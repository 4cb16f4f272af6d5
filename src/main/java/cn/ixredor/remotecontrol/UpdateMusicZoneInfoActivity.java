/*
 * Lets the user choose a name and an icon for one music zone, keeps them in local storage and
 * announces the change to the rest of the app. onCreate reads the zone's title, ids, host IP, host
 * type and host from the intent extras. initData then loads the host number and the name and icon
 * tables, and initView fills both pickers and preselects any stored choice. Saving writes local
 * storage, sends a channel-name command when the host qualifies, broadcasts a MusicZoneInfo and
 * finishes. mHandler, which is handed to the receiver registered for FINISH_ACTIVITY_RECEIVER,
 * finishes the screen on message 11 when it carries a non-null object.
 */
package cn.ixredor.remotecontrol;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ixredor.remotecontrol.common.CommConst;
import cn.ixredor.remotecontrol.common.CommandUtils;
import cn.ixredor.remotecontrol.common.MusicEntryReceiver;
import cn.ixredor.remotecontrol.common.MusicZoneUtils;
import cn.ixredor.remotecontrol.common.PickerView;
import cn.ixredor.remotecontrol.common.PickerView2;
import cn.ixredor.remotecontrol.common.Utils;
import cn.ixredor.remotecontrol.network.Constant;
import cn.ixredor.remotecontrol.network.MusicZoneInfo;
import cn.ixredor.remotecontrol.network.SearchHostInfo;
import cn.ixredor.remotecontrol.util.musiczone.MusicUtils;
import cn.ixredor.remotecontrol.weight.BaseActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

public class UpdateMusicZoneInfoActivity extends BaseActivity implements
		View.OnClickListener {

	protected static final String TAG = "UpdateMusicZoneInfoActivity";
	private ImageView leftBtn;
	private ImageView rightBtn;
	private TextView titleTextView;
	private String title = "";
	private String musicZoneOfName = "";

	private PickerView namePv;
	private PickerView2 iconPv;
	private EditText nameEditText;
	private ImageView iconImageView;
	private int id;
	String[] musicZoneName = null;
	Integer[] musicZoneimage = null;
	private ArrayList<SearchHostInfo> hostList;
	private int musicZoneId;
	private int channelId;
	private String no;
	LinkedList<String> nameList = null;
	LinkedList<Integer> iconList = null;
	LinkedList<Integer> iconLists = null;
	String nameStr;
	private final String ICON = "icon";
	private final String NAME = "name";
	private int iconIndex;
	private int nameIndex;
	private int iphoneId;
	private String hostIp;
	private MusicEntryReceiver musicEntryReceiver;
	private String hostType;
	private SearchHostInfo curHost;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.update_music_zone);
		// 获取传递过来的数据
		this.title = getIntent().getExtras().getString("title");
		this.id = getIntent().getExtras().getInt("id");
		this.musicZoneOfName = getIntent().getExtras().getString(
				"musicZoneName");
		this.musicZoneId = getIntent().getExtras().getInt("musicZoneId");
		this.channelId = getIntent().getExtras().getInt("channelId");
		iphoneId = getIntent().getExtras().getInt("iphoneId");
		hostIp = getIntent().getExtras().getString("hostIp");
		hostType = getIntent().getExtras().getString("hostType");
		curHost = getIntent().getExtras().getParcelable("host");
		// initData must run first: initView builds its lists from musicZoneName and
		// musicZoneimage, and Arrays.asList on a null array throws.
		initData();
		initView();
		// Register the broadcast receiver to finish this activity
		IntentFilter filter = new IntentFilter();
		filter.addAction(Constant.FINISH_ACTIVITY_RECEIVER);
		// The receiver is created and registered at most once, and onDestroy unregisters it only
		// when it exists.
		if (musicEntryReceiver == null) {
			musicEntryReceiver = new MusicEntryReceiver(this, mHandler);
			registerReceiver(musicEntryReceiver, filter);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// On every touch-down the soft keyboard is hidden, and the event is still dispatched so
		// taps keep reaching their views.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			InputMethodManager mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			if (mInputMethodManager.isActive()) {
				mInputMethodManager.hideSoftInputFromWindow(getWindow()
						.getDecorView().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	protected void onResume() {
		// While the application-wide status flag is set, a new host search is started and the
		// screen closes; super.onResume still runs because finish only schedules the close.
		if (IxredorApplication.status) {
			((IxredorApplication) getApplication()).getSearchHost();
			finish();
		}
		super.onResume();
	}

	/**
	 * @Title: initData @Description: 获取主机列表、编号及音区名称和图标
	 */

	private void initData() {
		hostList = ((IxredorApplication) getApplication()).hostList;
		no = ((IxredorApplication) getApplication()).getNo();
		musicZoneName = MusicZoneUtils.getMusicZoneName(this);
		musicZoneimage = MusicZoneUtils.getMusicZoneImgId();
	}

	/**
	 * @Title: getId
	 * @Description: 获取id
	 */
	private int getId() {
		// Returns the index of the first table name equal to musicZoneOfName, or 0 when none
		// matches, so an unknown name gives the same result as a match on the first entry.
		for (int id = 0; id < musicZoneName.length; id++) {
			if (musicZoneName[id].equals(musicZoneOfName)) {
				return id;
			}
		}
		return 0;
	}

	/**
	 * @Title: initView
	 * @Description: 初始化View
	 */
	private void initView() {
		leftBtn = (ImageView) findViewById(R.id.left_btn);
		rightBtn = (ImageView) findViewById(R.id.right_btn);
		titleTextView = (TextView) findViewById(R.id.common_header_title);
		rightBtn.setImageResource(R.drawable.selector_save);
		leftBtn.setOnClickListener(this);

		titleTextView.setText(title);
		rightBtn.setOnClickListener(this);

		namePv = (PickerView) findViewById(R.id.name_pv);
		iconPv = (PickerView2) findViewById(R.id.icon_pv);

		nameEditText = (EditText) findViewById(R.id.update_music_zone_edit);
		nameEditText.setText(title);
		iconImageView = (ImageView) findViewById(R.id.update_music_zone_icon);

		// Arrays.asList gives a fixed-size view, so the names and icons are copied into
		// LinkedLists; iconLists is a second copy in the same order, used for index lookups.
		List<String> nameList1 = Arrays.asList(musicZoneName);
		nameList = new LinkedList<String>(nameList1);
		List<Integer> iconList1 = Arrays.asList(musicZoneimage);
		iconList = new LinkedList<Integer>(iconList1);
		iconLists = new LinkedList<Integer>(iconList1);

		namePv.setData(nameList);
		namePv.setOnSelectListener(new cn.ixredor.remotecontrol.common.PickerView.onSelectListener() {

			@Override
			public void onSelect(String text) {
				// The edit box mirrors the picked name, and the save path reads the edit box, so
				// any later typing by the user wins over the picker.
				nameStr = text;
				nameEditText.setText(text);
			}
		});
		iconPv.setData(iconList);
		iconPv.setOnSelectListener(new PickerView2.onSelectListener() {

			@Override
			public void onSelect(int mCurrentSelected) {
				iconImageView.setImageResource(mCurrentSelected);

				// Converts the chosen drawable id back into its position in the icon table; that
				// position, not the drawable id, is what gets saved and broadcast.
				for (int i = 0; i < iconList.size(); i++) {
					if (iconLists.get(i) == mCurrentSelected) {
						iconIndex = i;
						break;
					}
				}
			}
		});
		// The key joins host number, zone id and "name"; for example no "5" and id 2 give
		// "52name". This local shadows the musicZoneName array field.
		String musicZoneName = MusicZoneUtils.getName(this, no + id + "name");
		if (musicZoneName != null) {
			// When the stored name is not in the table, no picker entry is selected, and the edit
			// box keeps the title.
			for (int i = 0; i < nameList.size(); i++) {
				if (nameList.get(i).equals(musicZoneName)) {
					namePv.setSelected(i);

					break;
				}
			}
		} else {
			namePv.setSelected(0);
		}

		// The stored icon is a table index saved as text; a non-numeric value throws
		// NumberFormatException and an index outside the table throws in iconLists.get.
		String musicZoneId = MusicZoneUtils.getName(this, no + id + "icon");
		if (musicZoneId != null) {
			int imgId = Integer.valueOf(musicZoneId);
			iconIndex = imgId;
			iconImageView.setImageResource(iconLists.get(imgId));
			for (int i = 0; i < iconList.size(); i++) {
				// Both lists share one order, so the picker position found here is the stored
				// index itself.
				if (iconList.get(i).intValue() == iconLists.get(imgId)) {
					iconPv.setSelected(i);
					break;
				}
			}
		} else {
			iconPv.setSelected(0);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_btn:
			finish();
			overridePendingTransition(android.R.anim.slide_in_left,
					android.R.anim.slide_out_right);
			break;
		// Order on save: local storage first, then the optional host command, then the broadcast
		// and finish.
		case R.id.right_btn:
			// 保存本地
			updateMusicZoneName();
			//保存到主界面
			if (Utils.isYHost(hostType) || MusicUtils.userJsonProtocol(curHost)) {
				// The address is built from iphoneId and channelId; the socket target is set
				// before the channel name is sent to the same address and port.
				String address = Utils.setAddress(iphoneId, channelId);
				CommandUtils.setSocketInfo(address, hostIp, CommConst.SERVER_PORT);
				CommandUtils.setChannelName(channelId, nameEditText.getText()
						.toString(), hostIp, CommConst.SERVER_PORT,
						address, curHost);
			}
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			MusicZoneInfo info = new MusicZoneInfo();
			// update is set to 1, and imgId carries the icon's table index rather than a drawable
			// id.
			info.setUpdate(1);
			info.setHostIP(hostIp);
			info.setImgId(iconIndex);
			info.setMusicZoneName(nameEditText.getText().toString());
			info.setChannelId(String.valueOf(channelId));
			bundle.putParcelable("info", info);
			intent.putExtras(bundle);
			intent.setAction(Constant.CHANNEL_RECEIVER);
			sendBroadcast(intent);
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * @Title: updateMusicZoneName
	 * @Description: 更新本地存储的名字和图标
	 */

	private void updateMusicZoneName() {
		// Writes the icon index as text under the "icon" key and the edited name under the "name"
		// key; initView reads both back the next time the screen opens.
		Log.w(TAG, "no:  " + no + " id: " + id + " iconIndex: " + iconIndex);
		MusicZoneUtils.saveName(this, no + id + ICON, String.valueOf(iconIndex));
		MusicZoneUtils.saveName(this, no + id + NAME, nameEditText.getText()
				.toString());
	}

	@Override
	protected void onDestroy() {
		if (musicEntryReceiver != null) {
			unregisterReceiver(musicEntryReceiver);
		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back press counts, not auto-repeats, and it closes with the same slide
		// animation as the left button.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			finish();
			overridePendingTransition(android.R.anim.slide_in_left,
					android.R.anim.slide_out_right);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private final int ACTION_HOST = 11;
	/**
	 * Finishes the activity when message 11 arrives with a non-null object; other messages are
	 * ignored.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case ACTION_HOST:

				String finish = (String) msg.obj;

				if (finish != null) {
					finish();

				}
				break;
			}
		};
	};

}
