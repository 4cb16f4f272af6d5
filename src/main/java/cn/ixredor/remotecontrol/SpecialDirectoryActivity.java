/*
 * Shows a paged list of album names sent by a music host and lets the user page through them or
 * open one album's songs. onCreate reads host details from the intent, lets the application's host
 * list override them, builds the list, registers the broadcast receiver and requests the first
 * page. Each request (getSpecialList) sends a SelectedSongsModel built from setAddress and the
 * paging command in id over the shared socket. Album entries come back as broadcasts, which
 * SpecialReceiver forwards to handler, and handler rebuilds the shown list. The back key, the left
 * button, close broadcasts and onResume can all finish the activity.
 */
package cn.ixredor.remotecontrol;

import cn.ixredor.jsb.network.Constant;

import cn.ixredor.jsb.IxredorApplication;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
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
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import cn.ixredor.jsb.common.CommConst;
import cn.ixredor.jsb.common.MusicEntryReceiver;
import cn.ixredor.jsb.common.SpecialAdapter;
import cn.ixredor.jsb.mode.BaseTranMode;
import cn.ixredor.jsb.mode.SelectedSongsModel;
import cn.ixredor.jsb.network.MusicZoneInfo;
import cn.ixredor.jsb.network.SearchHostInfo;
import cn.ixredor.jsb.network.SpecialInfo;
import cn.ixredor.jsb.network.IxredorSocket;
import cn.ixredor.jsb.network.IxredorTimeTask;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.UnknownHostException;
import java.util.ArrayList;

/**
 * 专辑界面
 *
 */
public class SpecialDirectoryActivity extends Activity implements View.OnClickListener{
	protected static final String TAG = "SpecialDirectoryActivity";
	/**返回按钮**/
	private ImageView leftBtn;
	/**向左翻页按钮**/
	private Button preBtn;
	/**向右翻页按钮**/
	private Button nextBtn;
	/**专辑列表**/
	private ArrayList<SpecialInfo> musicZoneInfos = new ArrayList<SpecialInfo>();
	private SpecialAdapter specialAdapter;
	/**列表控件**/
	private ListView specialListView;
	/**主机IP**/
	private String hostIp;
	/**标志源**/
	private String setAddress;
	/**主机端口**/
	private int hostPort = CommConst.SERVER_PORT;
	/**频道**/
	private int channelNum = 0;
	/**翻页指令**/
	private int id = 0;
	private ArrayList<SearchHostInfo> hostList;
	private String no;
	private BaseTranMode selectedSongsModel;
	private DatagramSocket socket;
	private int iphoneId;
	private SpecialReceiver receiver;
	private final int ACTION_HOST = 11;
	private static final int ACTION_CLOSE_MUSICZONE = 21 ;
	private SearchHostInfo curHost;
	private RelativeLayout specialView;
	/**
	 * Refreshed from the bundle of every album message; reset to "0" once the scroll entry has
	 * been appended.
	 */
	private String isEnd;
	/**定时任务**/
	private IxredorTimeTask timeTask;
	private static final int UPDATE_SPECIAL_DIR = 1;
	private static final int CLEAR_LIST = 2;
	private ProgressDialog mDialog;
	private MusicEntryReceiver musicEntryReceiver ;
	/**
	 * Goes back only when the message carries a non-null string.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ACTION_HOST:
				String finish = (String)msg.obj;
				if (finish != null) {
					goBack();
				}
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.special);
		Intent intent = getIntent();
		// The intent must carry extras; otherwise getExtras() returns null and these reads throw.
		setAddress = intent.getExtras().getString("address");// 处于哪一个界面
		hostIp = intent.getExtras().getString("hostIp");
		hostPort = intent.getExtras().getInt("hostPort");
		curHost = intent.getExtras().getParcelable("host");
		// initData runs after the extras are read, so a matching host in the application's list
		// replaces hostIp and curHost while hostPort keeps the intent value. initView runs before
		// the first request so the adapter exists when replies arrive.
		initData();
		initView();
		registerReceiver();
		getSpecialList();
	}
	private void registerReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(Constant.PACKAGENAME + ".SpecialActivity.SpecialReceiver");
		filter.addAction(Constant.PACKAGENAME + ".SpecialDireCtoryActivity.SpecialReceiver.Close");
		filter.addAction(Constant.PACKAGENAME + ".MusicZoneActivity.MusicPlayClosedReceiver");
		// The null check keeps the receiver from being registered twice; onDestroy unregisters it.
		if (receiver == null) {
			receiver = new SpecialReceiver(SpecialDirectoryActivity.this);
			registerReceiver(receiver, filter);
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				id = 3;
				goBack();
			}
		} 
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Does nothing when no dialog is showing, so it can be called on every reply and on timeout.
	 */
	private void cancelDialog() {
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
			mDialog = null;
		}
	}
	
	/**初始化数据**/
	private void initData() {
		hostList = ((IxredorApplication) getApplication()).hostList;
		no = ((IxredorApplication) getApplication()).getNo();
		if (hostList != null && hostList.size() > 0) {
			for (int i = 0; i < hostList.size(); i++) {
				SearchHostInfo info = hostList.get(i);
				// The loop does not break, so if several hosts share the current number the last
				// one wins; with no match, channelNum stays 0 and the intent values remain.
				if (info.getNo().equals(no)) {
					channelNum = info.getChannelNum();
					iphoneId = info.getIphoneId();
					hostIp = info.getHostIp();
					curHost = info;
				}
			}
		}
	}
	/**初始化控件**/
	private void initView() {
		leftBtn = (ImageView) findViewById(R.id.left_btn);
		preBtn = (Button) findViewById(R.id.pre_btn);
		nextBtn = (Button) findViewById(R.id.next_btn);
		specialListView = (ListView) findViewById(R.id.special_listview);
		specialView = (RelativeLayout) findViewById(R.id.special_view_mp3);
		leftBtn.setOnClickListener(this);
		preBtn.setOnClickListener(this);
		nextBtn.setOnClickListener(this);
		if (musicZoneInfos != null) {
			// The adapter holds musicZoneInfos itself, so the handler changes that list and then
			// calls notifyDataSetChanged to redraw.
			specialAdapter = new SpecialAdapter(this, musicZoneInfos, 1);
			specialListView.setAdapter(specialAdapter);
			specialListView
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							// The scroll placeholder row is not an album, so tapping it opens
							// nothing.
							if (!getString(R.string.scroll).equals(
									musicZoneInfos.get(position).getSpecialName())) {
								Intent intent = new Intent(
										SpecialDirectoryActivity.this,
										SpecialSongsActivity.class);
								intent.putExtra("setAddress", setAddress);
								intent.putExtra("hostIp", hostIp);
								intent.putExtra("hostPort", hostPort);
								intent.putExtra("specialName", musicZoneInfos
										.get(position).getSpecialName());
								// getValue turns positions 0 to 3 into "00" to "03"; any other
								// position, such as 5, gives "00".
								intent.putExtra("value", getValue(position));
								startActivity(intent);
							}
						}
					});
			// Swipe paging is only enabled when the application source is "2" or "d" (any case).
			if (((IxredorApplication) getApplication()).src.equals("2")
					|| ((IxredorApplication) getApplication()).src
							.equalsIgnoreCase("d")) {

				specialListView.setOnTouchListener(new View.OnTouchListener() {

					@Override
					public boolean onTouch(View arg0, MotionEvent event) {
						switch (event.getAction()) {
						case MotionEvent.ACTION_DOWN:
							mDownY = event.getY();
							// pullFlag is set on each press and cleared after one request, so one
							// gesture sends at most one page request even though the touch and
							// scroll listeners test the same condition. Example: press at y=100,
							// move to y=115, 15 > 10, so id=1 (page up) is sent once.
							pullFlag = 1;
							break;
						case MotionEvent.ACTION_UP:
							// Zeroing both values on release stops the scroll listener from acting
							// on a finished gesture's distance.
							mDownY = 0.0f;
							mMoveY = 0.0f;
							break;
						case MotionEvent.ACTION_MOVE:
							mMoveY = event.getY();
							// 上翻页
							if ((mMoveY - mDownY) > 10 && pullFlag == 1) {
								id = 1;
								getSpecialList();
								pullFlag = 0;
							} else if ((mDownY - mMoveY) > 10 && pullFlag == 1) {
								id = 2;
								getSpecialList();
								pullFlag = 0;
							}
							break;
						default:
							break;
						}
						// Returning false lets the ListView still scroll, which drives the scroll
						// listener below.
						return false;
					}
				});

				specialListView
						.setOnScrollListener(new AbsListView.OnScrollListener() {
							private int mCurrentScrollState;

							@Override
							public void onScrollStateChanged(
									AbsListView arg0, int scrollState) {
								this.mCurrentScrollState = scrollState;
							}

							@Override
							public void onScroll(AbsListView arg0,
									int arg1, int arg2, int arg3) {
								// 上翻页
								if (this.mCurrentScrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL
										&& ((mMoveY - mDownY) > 10)
										&& pullFlag == 1) {
									id = 1;
									getSpecialList();
									pullFlag = 0;
								}
								// 下翻页
								if (this.mCurrentScrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL
										&& ((mDownY - mMoveY) > 10)
										&& pullFlag == 1) {
									id = 2;
									getSpecialList();
									pullFlag = 0;
								}
							}
						});
			}
		}
	}
	/**获取value值**/
	private String getValue(int position) {
		String value = "00";
		switch (position) {
		case 0:
			value = "00";// 专辑00
			break;
		case 1:
			value = "01";// 专辑01
			break;
		case 2:
			value = "02";// 专辑02
			break;
		case 3:
			value = "03";// 专辑03
			break;
		}
		return value;
	}
	// 发送id 0 1 2 3 四个值  1.上翻页 2.下翻页 3.退出
	private float mDownY;
	private float mMoveY;
	private int pullFlag;
	private void getSpecialList() {
		// Resetting isRev makes the next album message clear the old page before it is added.
		isRev = false;
		socket = IxredorSocket.getInstance().getSocket();
		selectedSongsModel = new SelectedSongsModel(setAddress, id);
		try {
			timeTask = new IxredorTimeTask(socket,hostIp,hostPort,null);
			// IOException is only printed, so a failed send leaves the current list unchanged.
			timeTask.sendMessage(selectedSongsModel.getTranMessage(),curHost);
		} catch (UnknownHostException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		// The left button exits; next pages down with id 2 and previous pages up with id 1.
		switch (v.getId()) {
		case R.id.left_btn:
			id = 3;
			goBack();
			break;
		case R.id.next_btn:
			id = 2;
			getSpecialList();
			break;
		case R.id.pre_btn:
			id = 1;
			getSpecialList();
			break;
		}
	}
	/**
	 * False from each request until the first album message after it is handled.
	 */
	private boolean isRev = false;
	/**接收UDP广播数据**/
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UPDATE_SPECIAL_DIR:
				SpecialInfo info = (SpecialInfo) msg.obj;
				isEnd = msg.getData().getString("isEnd");
				// Only the first message after a request clears the list; later ones append.
				// Example: the page shows A and B, a request is sent, C arrives, and the list
				// becomes just C.
				if (!isRev) {
					isRev = true;
					if (musicZoneInfos != null) {
						musicZoneInfos.clear();
					}
					if (specialAdapter != null) {
						specialAdapter.notifyDataSetChanged();
					}
					Log.d(TAG, "343 musicZoneInfos size: " + musicZoneInfos.size());
				}
				Log.d(TAG, "234 name: " + info.getSpecialName());
				if (musicZoneInfos != null) {
					if (musicZoneInfos.size() > 0) {
						for (int i = 0; i < musicZoneInfos.size(); i++) {
							if (musicZoneInfos.get(i).getSpecialName().equals(info.getSpecialName())) {
								// A name already listed is dropped; the early return also skips
								// cancelling the dialog and the adapter refresh.
								return;
							}
						}
					}
					// True for any non-empty name, so only empty names are skipped; the adapter is
					// still refreshed for them.
					if (!"".equals(info.getSpecialName()) || info.getSpecialName().length() > 0 ) {
						musicZoneInfos.add(info);
					}
					for (int i = 0; i < musicZoneInfos.size(); i++) {
						Log.d(TAG, "2 i:" + i + " name: " + musicZoneInfos.get(i).getSpecialName());
					}
					if (specialAdapter != null) {
						// With source "3" and the end flag "1", one scroll placeholder row is
						// appended; the flag check keeps it from being added twice. Messages must
						// carry "isEnd" here, or equals on null throws.
						if (((IxredorApplication) getApplication()).src.equals("3") && isEnd.equals("1")) {
							SpecialInfo tempInfo = new SpecialInfo();
							tempInfo.setSpecialName(getString(R.string.scroll));
							boolean flag = false;
							for (SpecialInfo tmpInfo : musicZoneInfos) {
								if (getString(R.string.scroll).equals(tmpInfo.getSpecialName())) {
									flag = true;
									break;
								}
							}
							if (!flag) {
								musicZoneInfos.add(tempInfo);
							}
							
							isEnd = "0";
						}
					} 
					if (specialAdapter != null) {
						cancelDialog();
						specialAdapter.notifyDataSetChanged();
					}
				}
				break;
			// Empties the list and redraws it without sending a request.
			case CLEAR_LIST:
				if (musicZoneInfos != null) {
					musicZoneInfos.clear();
				}
				if (specialAdapter != null) {
					specialAdapter.notifyDataSetChanged();
				}
				break;
			// Posted by the receiver when a closed music zone matches the current host and
			// channel.
			case ACTION_CLOSE_MUSICZONE:
				finish();
				overridePendingTransition(R.anim.show_from_left2right,
						R.anim.dismiss_from_left2right);
				break;
			}
		};
	};
	/**注册广播接收者，接收专辑广播数据**/
	private class SpecialReceiver extends BroadcastReceiver {

		private Context mContext;

		private SpecialReceiver(Context context) {
			mContext = context;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ((Constant.PACKAGENAME + ".SpecialActivity.SpecialReceiver").equals(action)) {
				Bundle bundle = intent.getExtras();
				// The album's end flag goes with its message; the handler reads it when it
				// processes this album, after later albums may have arrived.
				SpecialInfo info = (SpecialInfo) bundle.getParcelable("info");
				Message msg = handler.obtainMessage(UPDATE_SPECIAL_DIR);
				msg.obj = info;
				// The whole bundle is attached so the handler can read "isEnd" along with the
				// album.
				msg.setData(bundle);
				handler.sendMessage(msg);
			} else if ((Constant.PACKAGENAME + ".SpecialDireCtoryActivity.SpecialReceiver.Close").equals(action)) {
				((Activity) context).finish();
				overridePendingTransition(R.anim.show_from_left2right,
						R.anim.dismiss_from_left2right);
			} else if ((Constant.PACKAGENAME + ".MusicZoneActivity.MusicPlayClosedReceiver").equals(action)) {
				Bundle bundle = intent.getExtras();
				IxredorApplication application = IxredorApplication.getInstance();
				int address = application.address;
				if (bundle != null) {
					if (bundle.containsKey("info")) {
						MusicZoneInfo info = bundle.getParcelable("info");
						// Compares against the application's current host IP and address, not this
						// activity's fields.
						if (info.getHostIP().equals(application.hostIp)
										&& info.getChannelId().equals(String.valueOf(address))) {
							Message msg = handler.obtainMessage(ACTION_CLOSE_MUSICZONE);
							handler.sendMessage(msg);
						}
					}
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Mirrors the single registration made in registerReceiver.
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
		super.onDestroy();
	}
	
	/**设置定时器监听**/
	IxredorTimeTask.MyTimeoutListener lisener = new IxredorTimeTask.MyTimeoutListener() {

		@Override
		public void timeout(String msgHead, DatagramPacket sendpackage,String address) {
			cancelDialog();
		}
	};

	@Override
	protected void onResume() {
		// When the application status flag is set, a new host search starts and this screen
		// closes.
		if (IxredorApplication.status) {
			((IxredorApplication) getApplication()).getSearchHost();
			goBack();
		}
		super.onResume();
	}
	/**返回**/
	private void goBack() {
		// Only closes the screen with slide animations; nothing is sent to the host.
		finish();
		overridePendingTransition(android.R.anim.slide_in_left,
				android.R.anim.slide_out_right);
	}
}
