/*
 * Shows and edits the list of FM presets stored on one ceiling unit, addressed by the host IP,
 * port, `setAddress` and `curHost` passed in the launching intent. The preset list arrives as a
 * hex string in a broadcast. The receiver forwards it to the handler, which parses it into
 * `CeilingFmInfo` rows held in `nodeListAcks`, the same list the adapter displays. Tapping a row,
 * confirming the add or edit dialog, or confirming the delete dialog sends
 * `ProtocolUtils.operateFm` with operate code "00", "03", "02" or "01". After a change, the list
 * is cleared and requested again. `fmInfo`, `isAdd` and `positionFm` carry the chosen row and mode
 * from the list callbacks to the dialog buttons handled in `onClick`.
 */
package cn.ixredor.jsb;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.ixredor.jsb.activity.HomeActivity;
import cn.ixredor.jsb.common.CeilingFmListAdapter;
import cn.ixredor.jsb.common.CommConst;
import cn.ixredor.jsb.common.CommandUtils;
import cn.ixredor.jsb.common.ProtocolUtils;
import cn.ixredor.jsb.mode.BaseTranMode;
import cn.ixredor.jsb.network.CeilingFmInfo;
import cn.ixredor.jsb.network.Constant;
import cn.ixredor.jsb.network.MusicZoneInfo;
import cn.ixredor.jsb.network.SearchHostInfo;
import cn.ixredor.jsb.network.IxredorEngine;
import cn.ixredor.jsb.network.IxredorTimeTask;
import cn.ixredor.jsb.weight.BaseActivity2;
import cn.ixredor.jsb.weight.OnSrcollBackListener;

import java.net.DatagramPacket;
import java.text.DecimalFormat;
import java.util.ArrayList;

public class CeilingFmListActivity extends BaseActivity2 implements
		View.OnClickListener, OnSrcollBackListener {
	protected static final String TAG = "CeilingFmListActivity";
	private static final int NET_ERROR = 100;
	private static final int CEILING_FM_INFO_ACTION = 101;
	private static final int ACTION_CLOSE_MUSICZONE = 21;
	private ListView fmListView;
	private CeilingFmListReceiver receiver;
	/**
	 * Backing list handed to the adapter once in initView, so it is always cleared and refilled in
	 * place rather than replaced.
	 */
	private ArrayList<CeilingFmInfo> nodeListAcks = new ArrayList<CeilingFmInfo>();
	private String hostIp;
	private String setAddress;
	private ImageView leftBtn;
	private ImageView rightImg;
	private IxredorApplication application;
	/**
	 * Overwritten by the "hostPort" extra in initData.
	 */
	private int hostPort = CommConst.SERVER_PORT;
	private Button enterBtn;
	private Button cancelBtn;
	private AlertDialog dialog;
	private Button delEnterBtn;
	private Button delCancelBtn;
	private AlertDialog delDialog;
	private EditText fmFreqEdit;
	private CeilingFmListAdapter ceilingFmListAdapter;
	private CeilingFmInfo fmInfo;
	private int pullFlag;
	private float mDownY;
	private float mMoveY;
	private RelativeLayout contentView;
	private SearchHostInfo curHost;
	private BaseTranMode selectedSongsModel;
	private int id = 0;
	/**
	 * Set to 1 by the right button (new preset) and to 0 by editFm. addFm reads it to choose
	 * operate code "03" with fmNo "00", or "02" with the edited row's fmNo.
	 */
	private int isAdd = 0;
	private String addFm;

	IxredorTimeTask.MyTimeoutListener lisener = new IxredorTimeTask.MyTimeoutListener() {
		@Override
		public void timeout(String msgHead, DatagramPacket sendpackage,
				String address) {
			cancelDialog();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ceiling_fm_list);
		// Receivers registered this way run on the main thread, so handler messages that touch
		// fmListView are processed only after onCreate has finished initView.
		registerReceiver();
		initData();
		initView();
		setScrollBackListener(this);
	}

	private void registerReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(Constant.CEILING_FMLIST_RECEIVER);
		filter.addAction(Constant.SPECIAL_CLOSE_RECEIVER);
		filter.addAction(Constant.NET_FAILED_RECEIVER);
		filter.addAction(Constant.MUSIC_PLAY_CLOSED_RECEIVER);
		// Guards against registering twice; onDestroy unregisters the same instance.
		if (receiver == null) {
			receiver = new CeilingFmListReceiver();
			registerReceiver(receiver, filter);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN
				&& keyCode == KeyEvent.KEYCODE_BACK) {
			goBack();
		}
		return super.onKeyDown(keyCode, event);
	}

	private void initData() {
		application = (IxredorApplication) getApplication();
		Intent intent = getIntent();
		// The launching intent must carry extras with these keys; getExtras() returning null would
		// throw here.
		setAddress = intent.getExtras().getString("address");
		hostIp = intent.getExtras().getString("hostIp");
		hostPort = intent.getExtras().getInt("hostPort");
		curHost = (SearchHostInfo) intent.getExtras().getParcelable("host");
	}

	private void initView() {
		leftBtn = (ImageView) findViewById(R.id.left_btn);
		rightImg = (ImageView) findViewById(R.id.right_btn);
		fmListView = (ListView) findViewById(R.id.special_listview);
		leftBtn.setOnClickListener(this);
		rightImg.setOnClickListener(this);
		if (nodeListAcks != null) {
			ceilingFmListAdapter = new CeilingFmListAdapter(
					CeilingFmListActivity.this, nodeListAcks);
			ceilingFmListAdapter.setOnClickListenerBtn(onClickListenerBtn);
			fmListView.setAdapter(ceilingFmListAdapter);
			// The list starts empty, so the view stays hidden until the handler receives a preset
			// list and makes it visible.
			if (nodeListAcks.size() == 0) {
				fmListView.setVisibility(View.INVISIBLE);
			}
			fmListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					if (id != -1) {
						// The row id, not the position, is used as the index into nodeListAcks.
						fmInfo = nodeListAcks.get((int) id);
						// fmName holds the frequency in tenths as an integer. For example, 1015 is
						// 0x03F7, which gives val1 "03" (high byte) and val2 "F7" (low byte).
						int freq = Integer.valueOf(fmInfo.getFmName());
						String val1 = Integer.toHexString((freq >> 8) & 0xFF);
						String val2 = Integer.toHexString((freq >> 0) & 0xFF);
						if (val1.length() == 1) {
							val1 = "0" + val1;
						}
						if (val2.length() == 1) {
							val2 = "0" + val2;
						}
						Log.i(TAG, "play val1: " + val1 + " val2: " + val2);
						// The low byte is passed before the high byte, matching the low-byte-first
						// order the handler parses. "00" is the operate code used for selecting a
						// preset.
						ProtocolUtils.operateFm(hostIp, hostPort, setAddress,
								val2.toUpperCase(), val1.toUpperCase(),
								fmInfo.getFmNo(), "00", curHost);
						goBack();
					}
				}
			});
			Log.i(TAG, "papplication.src: " + application.src);
		}
	}

	CeilingFmListAdapter.FmListOnClickListenerBtn onClickListenerBtn = new CeilingFmListAdapter.FmListOnClickListenerBtn() {

		@Override
		public void delFm(int position) {
			// Only the position is recorded here; the delete command is sent from onClick when the
			// dialog's confirm button is pressed.
			fmInfo = nodeListAcks.get(position);
			positionFm = position;
			delFmDialog();

		}

		@Override
		public void editFm(int position) {
			fmInfo = nodeListAcks.get(position);
			isAdd = 0;
			addFmDialog();
		}
	};

	private void delFmDialog() {
		// The dialog is shown first and its window content replaced afterwards; both buttons route
		// back to this activity's onClick.
		delDialog = new AlertDialog.Builder(this).create();
		View view = View.inflate(this, R.layout.del_fm, null);
		delDialog.setView(view);
		delDialog.show();
		Window window = delDialog.getWindow();
		window.setContentView(R.layout.del_fm);
		delEnterBtn = (Button) window.findViewById(R.id.del_fm_enter);
		delCancelBtn = (Button) window.findViewById(R.id.del_fm_cancel);
		delEnterBtn.setOnClickListener(CeilingFmListActivity.this);
		delCancelBtn.setOnClickListener(CeilingFmListActivity.this);
	}

	private void addFmDialog() {
		dialog = new AlertDialog.Builder(this).create();
		View view = View.inflate(this, R.layout.ceiling_add_fm, null);
		dialog.setView(view);
		dialog.show();
		Window window = dialog.getWindow();
		window.setContentView(R.layout.ceiling_add_fm);
		enterBtn = (Button) window.findViewById(R.id.add_fm_enter);
		cancelBtn = (Button) window.findViewById(R.id.add_fm_cancel);
		fmFreqEdit = (EditText) window.findViewById(R.id.freq_edit);
		// When editing, the field is prefilled with the current frequency. When adding, isAdd is 1
		// and the field starts empty.
		if (isAdd == 0 && fmInfo != null) {
			fmFreqEdit.setText(fmInfo.getFmName()+"");
		}
		enterBtn.setOnClickListener(this);
		cancelBtn.setOnClickListener(this);
	}

	private boolean isNumeric(String str) {
		// Accepts only ASCII digits '0' to '9'. An empty string returns true, so addFm checks for
		// empty input first.
		for (int i = str.length(); --i >= 0;) {
			int chr = str.charAt(i);
			if (chr < 48 || chr > 57)
				return false;
		}
		return true;
	}

	private void addFm() {
		String operate = "02";
		String fmNo = "00";
		if (isAdd == 1) {
			operate = "03";
		} else {
			fmNo = fmInfo.getFmNo();
		}
		String fmFreq = fmFreqEdit.getText().toString().trim();
		// Empty, non-numeric and out-of-range input all show the same range message and leave the
		// dialog open.
		if ("".equals(fmFreq)) {
			Toast.makeText(CeilingFmListActivity.this, "频率必须是875-1080之间！",
					Toast.LENGTH_SHORT).show();
		}else if (!isNumeric(fmFreq)) {
			Toast.makeText(CeilingFmListActivity.this, "频率必须是875-1080之间！",
					Toast.LENGTH_SHORT).show();
		} else {
			int freq;
			try {
				freq = Integer.valueOf(fmFreq);
			} catch (NumberFormatException e) {
				// A digit string too long for an int ends up as -1 and fails the range check
				// below.
				freq = -1;
			}
			if (freq >= 875 && freq <= 1080) {
				// For example, 1015 becomes "101.5". The value is only logged here.
				addFm = (freq/10)+"."+ freq%10;
				Log.i(TAG, "addFm: "+addFm);
				String val1 = Integer.toHexString((freq >> 8) & 0xFF);
				String val2 = Integer.toHexString((freq >> 0) & 0xFF);
				if (val1.length() == 1) {
					val1 = "0" + val1;
				}
				if (val2.length() == 1) {
					val2 = "0" + val2;
				}
				Log.i(TAG, "add val1: " + val1 + " val2: " + val2);
				ProtocolUtils.operateFm(hostIp, hostPort, setAddress,
						val2.toUpperCase(), val1.toUpperCase(), fmNo, operate,
						curHost);
				dialog.dismiss();
				// Blocks the main thread for 200 ms between the change command and the list
				// request.
				try {
					Thread.sleep(200);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// Clearing before the request means the list stays empty until the handler
				// receives the new preset list.
				nodeListAcks.clear();
				ceilingFmListAdapter.notifyDataSetChanged();
				ProtocolUtils.getCeilingFmList(hostIp, hostPort, setAddress,
						curHost);
			} else {
				Toast.makeText(CeilingFmListActivity.this, "频率必须是875-1080之间！",
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Builds a pattern such as "#0.00" for 2 places. round(3.14159, 2) formats to "3.14" and
	 * parses back to 3.14.
	 */
	public double round(double value, int decimalPlaces) {
		StringBuffer sb = new StringBuffer("#0.");
		for (int i = 0; i < decimalPlaces; i++) {
			sb.append("0");
		}
		DecimalFormat df = new DecimalFormat(sb.toString());
		return Double.parseDouble(df.format(value));
	}

	private void delFm(int position) {
		int freq = Integer.valueOf(fmInfo.getFmName());
		String val1 = Integer.toHexString((freq >> 8) & 0xFF);
		String val2 = Integer.toHexString((freq >> 0) & 0xFF);
		if (val1.length() == 1) {
			val1 = "0" + val1;
		}
		if (val2.length() == 1) {
			val2 = "0" + val2;
		}
		Log.i(TAG, "del val1: " + val1 + " val2: " + val2+" fmInfo.getFmNo(): "+fmInfo.getFmNo());
		// Normalises fmNo to at least two hex digits, e.g. "a" parses to 10 and is written back as
		// "0a".
		int fmNoShow = Integer.parseInt(fmInfo.getFmNo(), 16);
		String fmNo = Integer.toHexString(fmNoShow);
		if (fmNo .length() == 1) {
			fmNo = "0" + fmNo;
		}
		// Operate code "01" is the delete command, sent with the frequency bytes and slot number
		// of the row chosen in the delFm callback.
		ProtocolUtils.operateFm(hostIp, hostPort, setAddress,
				val2.toUpperCase(), val1.toUpperCase(), fmNo, "01", curHost);
		// The row is removed locally first, so the list updates at once even though it is cleared
		// and fetched again after the pause.
		nodeListAcks.remove(position);
		ceilingFmListAdapter.notifyDataSetChanged();
		if (nodeListAcks.size() == 0) {
			fmListView.setVisibility(View.INVISIBLE);
		}
		try {
			Thread.sleep(200);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		delDialog.dismiss();
		nodeListAcks.clear();
		ceilingFmListAdapter.notifyDataSetChanged();
		ProtocolUtils.getCeilingFmList(hostIp, hostPort, setAddress, curHost);
	}

	/**
	 * Set by the adapter's delFm callback and read when the delete dialog is confirmed.
	 */
	int positionFm = 0;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_btn:
			id = 3;
			goBack();
			break;
		case R.id.right_btn:
			// Add mode: the dialog opens empty and addFm sends fmNo "00".
			isAdd = 1;
			addFmDialog();
			break;
		case R.id.add_fm_enter:
			addFm();
			break;
		case R.id.add_fm_cancel:
			dialog.dismiss();
			break;
		case R.id.del_fm_enter:
			delFm(positionFm);
			break;
		case R.id.del_fm_cancel:
			delDialog.dismiss();
			break;
		default:
			break;
		}
	}

	class CeilingFmListReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// The raw hex string is handed to the handler, which does the parsing on the main
			// thread.
			if (Constant.CEILING_FMLIST_RECEIVER.equals(action)) {
				String ceilingFmInfo = intent.getExtras().getString(
						"ceilingFmInfo");
				Message msg = handler.obtainMessage(CEILING_FM_INFO_ACTION);
				msg.obj = ceilingFmInfo;
				handler.sendMessage(msg);
			} else if (Constant.NET_FAILED_RECEIVER.equals(action)) {
				// Sets the engine's close flag, opens HomeActivity and finishes this screen.
				IxredorEngine.close = true;
				Message msg = handler.obtainMessage(NET_ERROR);
				handler.sendMessage(msg);
				Intent intent2 = new Intent(CeilingFmListActivity.this,
						HomeActivity.class);
				startActivity(intent2);
				goBack();
			} else if (Constant.SPECIAL_CLOSE_RECEIVER.equals(action)) {
				goBack();
			} else if (Constant.MUSIC_PLAY_CLOSED_RECEIVER.equals(action)) {
				Bundle bundle = intent.getExtras();
				IxredorApplication application = IxredorApplication.getInstance();
				int address = application.address;
				if (bundle != null && bundle.containsKey("info")) {
					MusicZoneInfo info = bundle.getParcelable("info");
					// Closes only when the closed zone matches both the application's current host
					// IP and its channel address.
					if (info.getHostIP().equals(application.hostIp)
							&& info.getChannelId().equals(String.valueOf(address))) {
						Message msg = handler.obtainMessage(ACTION_CLOSE_MUSICZONE);
						handler.sendMessage(msg);
					}
				}
			}
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case CEILING_FM_INFO_ACTION:
				String message = (String) msg.obj;
				// Expected layout: three header bytes, a count byte (chars 6–8), then 4 hex chars
				// per entry, with the final byte dropped. Shorter messages are ignored.
				if (message == null || message.length() < 10) {
					break;
				}
				fmListView.setVisibility(View.VISIBLE);
				String freqStr = message.substring(8, message.length() - 2);
				Log.i(TAG, "freqStr: " + freqStr);
				// Byte 3 holds the entry count; each entry is a 16-bit frequency, low byte first
				int num = Integer.parseInt(message.substring(6, 8), 16);
				// Clamps the count to the entries actually present so the substrings never run
				// past the data. For example, "AABBCC02F7036B03ZZ" gives freqStr "F7036B03" and
				// num = min(2, 2) = 2.
				num = Math.min(num, freqStr.length() / 4);
				nodeListAcks.clear();
				for (int index = 0; index < num; index++) {
					int val1 = Integer.parseInt(freqStr.substring(0, 2), 16);
					int val2 = Integer.parseInt(freqStr.substring(2, 4), 16);
					// Low byte first: "F703" gives 0xF7 + (0x03 << 8) = 1015.
					int freq = (val2 << 8) + val1;
					if (freqStr.length()>4) {
						freqStr = freqStr.substring(4);
					}
					Log.i(TAG, "val1: " + val1 + " val2: " + val2+" freq: "+freq);
					CeilingFmInfo ceilingFmInfo = new CeilingFmInfo();
					ceilingFmInfo.setFmName(freq);
					// The slot number is the entry index in hex. Because num comes from one byte,
					// index is at most 254 ("fe"), so it is always two digits after padding.
					String fmNo = Integer.toHexString(index);
					if (fmNo.length()==1) {
						fmNo = "0"+fmNo;
					}
					ceilingFmInfo.setFmNo(fmNo);
					nodeListAcks.add(ceilingFmInfo);
				}
				ceilingFmListAdapter.notifyDataSetChanged();
				break;
			case ACTION_CLOSE_MUSICZONE:
				finish();
				// Uses the same slide animations the handler applies when closing this screen from
				// a music-zone broadcast.
				overridePendingTransition(R.anim.show_from_left2right,
						R.anim.dismiss_from_left2right);
				break;
			default:
				break;
			}
		};
	};

	@Override
	protected void onDestroy() {
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
		super.onDestroy();
	};

	@Override
	protected void onResume() {
		// When the application status flag is set, the host search is restarted and the screen
		// finishes. radioAutoScan is still sent below in either case.
		if (IxredorApplication.status) {
			IxredorApplication application = (IxredorApplication) getApplication();
			application.getSearchHost();
			goBack();
		}
		CommandUtils.radioAutoScan(hostIp, hostPort, setAddress, curHost);
		super.onResume();
	}

	@Override
	public void onScrollBack() {
		// The scroll-back gesture finishes without goBack's slide animation.
		id = 3;
		finish();
	}

	private void goBack() {
		// Finishes with a left-to-right slide. Used by the back key, the left button, item
		// selection and the close broadcasts.
		finish();
		overridePendingTransition(android.R.anim.slide_in_left,
				android.R.anim.slide_out_right);
	}
}
