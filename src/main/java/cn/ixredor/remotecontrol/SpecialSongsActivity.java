/*
 * Fetches a paged list of entries from a remote host and shows it in a list, over the shared UDP
 * socket and the host, address and port passed in the launching intent. The request is sent once
 * at creation; the answers arrive as broadcasts carrying one SpecialInfo each. The receiver
 * forwards each one to the main-thread handler, which filters duplicates, appends the entry and
 * refreshes the adapter. Paging, by the two buttons or by a vertical drag on some builds, first
 * clears the list and then sends a direction request. Tapping an entry sends its position and
 * broadcasts the close action that finishes this screen.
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
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ixredor.jsb.common.CommConst;
import cn.ixredor.jsb.common.MusicEntryReceiver;
import cn.ixredor.jsb.common.SpecialAdapter;
import cn.ixredor.jsb.mode.BaseTranMode;
import cn.ixredor.jsb.mode.GoBackDirectoryModel;
import cn.ixredor.jsb.mode.SpecialDirectoryModel;
import cn.ixredor.jsb.mode.SpecialSelectedSongModel;
import cn.ixredor.jsb.network.SearchHostInfo;
import cn.ixredor.jsb.network.SpecialInfo;
import cn.ixredor.jsb.network.IxredorSocket;
import cn.ixredor.jsb.network.IxredorTimeTask;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.UnknownHostException;
import java.util.ArrayList;

@SuppressLint("NewApi")
public class SpecialSongsActivity extends Activity implements View.OnClickListener{
	/**
	 * What codes for the handler below: one entry arrived, or empty the list before a new page.
	 */
	private static final int UPDATE_MUSIC_NAME = 1;
	private static final int CLEAR_LIST = 2;

	/**
	 * The adapter wraps this same list instance, so every change made by the handler must be
	 * followed by notifyDataSetChanged.
	 */
	private ArrayList<SpecialInfo> musicZoneInfos = new ArrayList<SpecialInfo>();
	protected static final String TAG = "SpecialActivity";

	private SearchHostInfo curHost;
	/**
	 * Direction code sent with GoBackDirectoryModel: 1 from the pre button or a downward drag, 2
	 * from the next button or an upward drag; goBack sets 3.
	 */
	private int id;
	private String setAddress;
	private String hostIp;
	/**
	 * Overwritten in onCreate from the extras; Bundle.getInt yields 0 when the key is absent.
	 */
	private int hostPort = CommConst.SERVER_PORT;
	
	
	private ImageView leftBtn;
	private TextView titleView;
	private RelativeLayout specialView;
	private Button preBtn;
	private Button nextBtn;
	private String specialName;
	private String value;
	private BaseTranMode specialDirectoryModel;
	private BaseTranMode goBackDirectoryModel;
	private BaseTranMode specialSelectedSongModel;
	private ListView specialListView;
	private IxredorTimeTask timeTask;
	private DatagramSocket socket;
	private SpecialAdapter specialAdapter;
	private ProgressDialog mDialog;
	private String isEnd;
	/**
	 * Touch positions shared by the list's touch listener, its scroll listener and onTouchEvent.
	 */
	private float mDownY, mMoveY;
	/**
	 * Set to 1 on finger down and back to 0 once a page request is sent, so one gesture sends at
	 * most one request.
	 */
	private int pullFlag;
	
	private MusicEntryReceiver musicEntryReceiver;
	private SpecialDireReceiver receiver;
	private final int ACTION_HOST = 11;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.special);

		// 注册广播
		IntentFilter filter = new IntentFilter();
		// One action delivers a list entry, the other closes this screen.
		filter.addAction(Constant.PACKAGENAME + ".SpecialDireCtoryActivity.SpecialReceiver");
		filter.addAction(Constant.PACKAGENAME + ".SpecialDireCtoryActivity.SpecialReceiver.Close");

		if (receiver == null) {
			receiver = new SpecialDireReceiver(this);
			registerReceiver(receiver, filter);
		}

		Intent intent = getIntent();
		// The launching intent must carry extras, because getExtras() returns null when it has
		// none.
		setAddress = intent.getExtras().getString("setAddress");
		hostIp = intent.getExtras().getString("hostIp");
        hostPort = intent.getExtras().getInt("hostPort");
        curHost = (SearchHostInfo)intent.getExtras().getParcelable("host");
		specialName = intent.getExtras().getString("specialName");
		value = intent.getExtras().getString("value");

		initView();

		// Runs after initView, so the adapter exists before any entry can arrive.
		getSpecialList();
	}

	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN
				&& keyCode == KeyEvent.KEYCODE_BACK) {
			// goBack finishes the activity; the super call below still runs the default back
			// handling.
			goBack();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	private void cancelDialog(){
		// Setting the field to null after dismissing makes repeated calls do nothing.
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
			mDialog = null;
		}
	}
	/**
	 * 初始化布局
	 */
	@SuppressLint("NewApi")
	private void initView() {
		leftBtn = (ImageView) findViewById(R.id.left_btn);
		titleView = (TextView) findViewById(R.id.special_header_title);
		if(specialName != null){
			titleView.setText(specialName);
		}
		preBtn = (Button) findViewById(R.id.pre_btn);
		nextBtn = (Button) findViewById(R.id.next_btn);
		specialListView = (ListView) findViewById(R.id.special_listview);
		specialView = (RelativeLayout) findViewById(R.id.special_view_mp3);

		leftBtn.setOnClickListener(this);
		preBtn.setOnClickListener(this);
		nextBtn.setOnClickListener(this);

		if(musicZoneInfos != null){
			specialAdapter = new SpecialAdapter(this, musicZoneInfos,0);
			specialListView.setAdapter(specialAdapter);

			specialListView.setOnItemClickListener (new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// The row named R.string.scroll is the end-of-list hint added by the handler;
					// tapping it sends nothing.
					if(!getString(R.string.scroll).equals(musicZoneInfos.get(position).getSpecialName())){
						getSpecialSelectedSong(position);
						// This screen's own receiver handles the close action and finishes the
						// activity.
						Intent intent = new Intent(Constant.PACKAGENAME + ".SpecialDireCtoryActivity.SpecialReceiver.Close");
						sendBroadcast(intent);
					}
				}
			});
			
			// Drag paging is attached only when the application's src is "2", "d" or "D".
			if(((IxredorApplication)getApplication()).src.equals("2") || ((IxredorApplication)getApplication()).src.equalsIgnoreCase("d")){
				specialListView.setOnTouchListener(new View.OnTouchListener() {

					@Override
					public boolean onTouch(View arg0, MotionEvent event) {
						switch (event.getAction()) {
						case MotionEvent.ACTION_DOWN:
							// 刚触摸时，记录位置
							mDownY = event.getY();
							pullFlag = 1;
							break;
						case MotionEvent.ACTION_MOVE:
							// 移动过程中
							mMoveY = event.getY();
							// The drag must exceed 10 pixels: going down from y=100 to 115 gives
							// 15, so id 1; going up from 100 to 85 gives id 2.
							if (mMoveY - mDownY > 10 && pullFlag == 1) {
								id = 1;
								// 下拉刷新
								goBackSpecialList();
								pullFlag = 0;
							} else if (mDownY - mMoveY > 10 && pullFlag == 1){
								id = 2;
								goBackSpecialList();
								pullFlag = 0;
							}
							break;
						case MotionEvent.ACTION_UP:
							// 松开时，恢复初始状态
							mDownY = 0;
							mMoveY = 0;
							break;
						}

						// Returning false leaves the event to the list, so it still scrolls and
						// reports item clicks.
						return false;
					}

				});
				
				
				specialListView.setOnScrollListener(new AbsListView.OnScrollListener() {
					private int mCurrentScrollState;
					
					@Override
					public void onScrollStateChanged(AbsListView arg0, int scrollState) {
						this.mCurrentScrollState = scrollState;
					}

					@Override
					public void onScroll(AbsListView arg0, int arg1, int arg2,
							int arg3) {
						// This also fires while the user drags the list, using the positions the
						// touch listener stored; pullFlag stops a second request if the touch
						// listener already sent one.
						if (mCurrentScrollState == SCROLL_STATE_TOUCH_SCROLL && mMoveY - mDownY > 10 && pullFlag == 1) {
							id = 1;
							// 下拉刷新
							goBackSpecialList();
							pullFlag = 0;
						} else if (mCurrentScrollState == SCROLL_STATE_TOUCH_SCROLL && mDownY - mMoveY > 10 && pullFlag == 1){
							id = 2;
							goBackSpecialList();
							pullFlag = 0;
						}
					}
				});
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches that no child view consumes are tracked here with the same fields.
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mDownY = event.getY();
				pullFlag = 1;
				break;
			case MotionEvent.ACTION_MOVE:
				mMoveY = event.getY();
				break;
			case MotionEvent.ACTION_UP:
				mDownY = 0;
				mMoveY = 0;
				break;
		}
		return super.onTouchEvent(event);
	}

	/**
	 * Runs on its own thread with a Looper, which the time task's handler needs. The looper is quit
	 * before Looper.loop(), so loop() returns and the thread ends after sending.
	 */
	private void getSpecialList() {
		// The network send runs off the main thread on a new thread.
		new Thread(){
			public void run() {
				Looper.prepare();
				socket = IxredorSocket.getInstance().getSocket();

				specialDirectoryModel = new SpecialDirectoryModel(setAddress,value);

				try {
                    timeTask = new IxredorTimeTask(socket,hostIp,hostPort,null);
                    timeTask.setListener(lisener);
                    specialDirectoryModel.getTranMessage().getPackMessage();
                    timeTask.sendMessage(specialDirectoryModel.getTranMessage(),curHost);
				} catch (UnknownHostException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}

				Looper.myLooper().quit();
				Looper.loop();
			};
		}.start();
	}

	/**
	 * Shared timeout callback, set on the list and selection tasks but not on the paging task.
	 */
	IxredorTimeTask.MyTimeoutListener lisener=  new IxredorTimeTask.MyTimeoutListener() {
		public void timeout(String msgHead,DatagramPacket sendpackage,String address) {
			// The dismissal runs on a short-lived thread that prepares its own Looper.
			new Thread(){
				public void run() {
					Looper.prepare();
					cancelDialog();
					Looper.myLooper().quit();
					Looper.loop();
				}
			}.start();
		}
	};


	/**
	 * Called from the item click, so it runs on the main thread; the row index is sent as the
	 * selection.
	 */
	private void getSpecialSelectedSong(int position) {
		socket = IxredorSocket.getInstance().getSocket();
		specialSelectedSongModel = new SpecialSelectedSongModel(setAddress,position);
		try {
            timeTask = new IxredorTimeTask(socket,hostIp,hostPort,null);
            timeTask.setListener(lisener);
            timeTask.sendMessage(specialSelectedSongModel.getTranMessage(),curHost);
		} catch (UnknownHostException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_btn:
			goBack();
			break;
		case R.id.next_btn:
			id = 2;
			goBackSpecialList();
			break;
		case R.id.pre_btn:
			id = 1;
			goBackSpecialList();
			break;
		}
	}
	
	private void goBackSpecialList() {
		// Clearing goes through the handler queue, so the old rows are removed before the entries
		// of the new page are handled.
		Message message = handler.obtainMessage(CLEAR_LIST);
		handler.sendMessage(message);
		socket = IxredorSocket.getInstance().getSocket();
		goBackDirectoryModel = new GoBackDirectoryModel(setAddress, id);
		try {
            timeTask = new IxredorTimeTask(socket,hostIp,hostPort,null);
            timeTask.sendMessage(goBackDirectoryModel.getTranMessage(),curHost);
		} catch (UnknownHostException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Turns each entry broadcast into a handler message and finishes the screen on the close
	 * action.
	 */
	private class SpecialDireReceiver extends BroadcastReceiver {
		private Context mContext;

		@Override
		public void onReceive(Context context, Intent intent) {

			String action = intent.getAction();
			if ((Constant.PACKAGENAME + ".SpecialDireCtoryActivity.SpecialReceiver")
					.equals(action)) {
				Bundle bundle = intent.getExtras();
				// The entry comes under the key "info"; the same bundle also carries "isEnd".
				SpecialInfo info = (SpecialInfo) bundle.getParcelable("info");

				Message msg = handler.obtainMessage(UPDATE_MUSIC_NAME);
				msg.obj = info;
				// The entry's end flag goes with its message; the handler reads it when it
				// processes this entry, after later entries may have arrived.
				msg.setData(bundle);
				handler.sendMessage(msg);
			}  else if ((Constant.PACKAGENAME + ".SpecialDireCtoryActivity.SpecialReceiver.Close")
					.equals(action)) {
				((Activity) context).finish();
				overridePendingTransition(R.anim.show_from_left2right, R.anim.dismiss_from_left2right);
			}
		}

		private SpecialDireReceiver(Context context) {
			this.mContext = context;
		}
	}


	/**
	 * Created on the main thread, so every list change and adapter refresh happens there.
	 */
	@SuppressLint("HandlerLeak") 
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UPDATE_MUSIC_NAME:
				SpecialInfo specialInfo = (SpecialInfo) msg.obj;
				isEnd = msg.getData().getString("isEnd");
				// Id "0000" starts a fresh batch, so any rows already in the list are removed
				// first.
				if(specialInfo.getSpecialId().equals("0000")){
					if(musicZoneInfos.size()>0){
						musicZoneInfos.clear();
					}
				}
				// Entries with an empty or null name are ignored.
				if (!"".equals(specialInfo.getSpecialName())
						&& specialInfo.getSpecialName() != null
						&& musicZoneInfos != null) {
					if(musicZoneInfos.size()>0){
						for(int i = 0; i < musicZoneInfos.size(); i++){
							// A name already in the list ends the handling early, so neither the
							// list nor the adapter changes.
							if(musicZoneInfos.get(i).getSpecialName()
									.equals(specialInfo.getSpecialName())) return;
						}
					}
					if (specialInfo.getSpecialName() != null) {
						musicZoneInfos.add(specialInfo);
					}

					if(specialAdapter != null){
						// 到达列表末尾时，追加一条提示项
						if(((IxredorApplication)getApplication()).src.equals("3")) {
							if (isEnd.equals("1")) {
								SpecialInfo tempInfo = new SpecialInfo();
								tempInfo.setSpecialName(getString(R.string.scroll));
								int flag = 0;
								for (SpecialInfo mInfo:musicZoneInfos) {
									if (getString(R.string.scroll).equals(mInfo.getSpecialName())) {
										flag = 1;
										break;
									}
								}
								if (flag == 0) {
									musicZoneInfos.add(tempInfo);
								}
								// Reset so the flag is not applied to a later entry.
								isEnd = "0";
							}
						}
						cancelDialog();
						specialAdapter.notifyDataSetChanged();
					}
				}

				break;
			// Empties the list and redraws it before a new page is requested.
			case CLEAR_LIST:
				if(musicZoneInfos != null){
					musicZoneInfos.clear();
				}
				if(specialAdapter != null){
					specialAdapter.notifyDataSetChanged();
				}
			default:
				break;
			}
		}

	};

	@Override
	protected void onDestroy() {
		// Registered once in onCreate and unregistered here, which keeps registration and removal
		// paired.
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
		super.onDestroy();
	}
	
	@Override
    protected void onResume() {
		// When the application's status flag is set, a new host search starts and this screen
		// closes.
		if(IxredorApplication.status){
			((IxredorApplication)getApplication()).getSearchHost();
			finish();
		}
        super.onResume();
	}
	
	@SuppressLint("HandlerLeak") 
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ACTION_HOST: 
				String hostName = (String) msg.obj;
				if(hostName != null){
					finish();
				}
				break;
			}
		}
	};
	
	private void goBack() {
		// Sets the direction code to 3, then closes with the same slide-out animation as the close
		// broadcast.
		id = 3;
		finish();
		overridePendingTransition(R.anim.show_from_left2right, R.anim.dismiss_from_left2right);
	}
}
