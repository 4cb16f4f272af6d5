/*
 * Shows one page-by-page list of albums fetched from a host device and opens a song list for the
 * album the user taps. onCreate reads the host details from the launching intent, builds the list,
 * registers a broadcast receiver and sends the first page request. Replies arrive as broadcasts
 * and are posted to the handler, which decodes them and appends the albums to the list that the
 * adapter also reads. Network-failure and close broadcasts, the back key, the left button and the
 * scroll-back gesture all end the screen.
 */
package cn.ixredor.jsb;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import cn.ixredor.jsb.activity.HomeActivity;
import cn.ixredor.jsb.common.CeilingAlbumAdapter;
import cn.ixredor.jsb.common.CommConst;
import cn.ixredor.jsb.common.CommandUtils;
import cn.ixredor.jsb.common.StringUtils;
import cn.ixredor.jsb.json.AlbumListAck;
import cn.ixredor.jsb.json.AlbumListArgNodeListAck;
import cn.ixredor.jsb.network.Constant;
import cn.ixredor.jsb.network.MusicZoneInfo;
import cn.ixredor.jsb.network.SearchHostInfo;
import cn.ixredor.jsb.network.IxredorEngine;
import cn.ixredor.jsb.network.IxredorTimeTask;
import cn.ixredor.jsb.weight.BaseActivity2;
import cn.ixredor.jsb.weight.OnSrcollBackListener;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.UnsupportedEncodingException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.util.ArrayList;
import java.util.List;

public class CeilingSpecialDirectoryActivity extends BaseActivity2 implements View.OnClickListener, OnSrcollBackListener{

	private static final int ALBUM_LIST_ACK = 101;
	protected static final String TAG = "SpecialDirectoryActivity";
	private ImageView leftBtn;
	private static final int NET_ERROR = 100;
	private WifiSetReceiver receiver;
	private Button preBtn;
	private Button nextBtn;
	private String setAddress;
	private ListView specialListView;
	/**
	 * One-based page number for album requests, paired with size as the page length; with size 10,
	 * page 2 asks for items 11 to 20.
	 */
	private int pageNum = 1;
	private int size = 10;
	private String hostIp;
	private int hostPort = CommConst.SERVER_PORT;
	private SearchHostInfo curHost;
	private RelativeLayout specialView;
	private IxredorTimeTask timeTask;
	private int id = 0;
	private DatagramSocket socket;
	private IxredorApplication application;
	private float mDownY, mMoveY;
	private RelativeLayout contentView;
	private int total = 0;
	private int pullFlag;
	private CeilingAlbumAdapter ceilingAlbumAdapter;
	/**
	 * Shared by the adapter and the handler; pages are appended here and never cleared, so the
	 * list grows as more pages arrive.
	 */
	private ArrayList<AlbumListArgNodeListAck> nodeListAcks = new ArrayList<AlbumListArgNodeListAck>();
	private static final int ACTION_CLOSE_MUSICZONE = 21;//关闭房间
	private int cloudType = 0;
	private boolean isRev = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.special);
		// initData runs first because initView reads application.src, which is set here. The
		// receiver is registered before the first request so its reply broadcast is not missed.
		initData();
		initView();
		registerReceiver();
		CommandUtils.getAlbumListMsg(size, pageNum, setAddress, hostIp, hostPort, curHost);
		setScrollBackListener(this);
	}
	/**
	 * 数据初始化
	 */
	private void initData(){
		application = (IxredorApplication) getApplication();
		Bundle bundle = getIntent().getExtras();
		if(bundle != null){
			if(bundle.containsKey("cloudType")){
				cloudType = bundle.getInt("cloudType");
			}
			if(bundle.containsKey("setAddress")){
				setAddress = bundle.getString("setAddress");
			}
			if(bundle.containsKey("hostIp")){
				hostIp = bundle.getString("hostIp");
			}
			if(bundle.containsKey("hostPort")){
				hostPort = bundle.getInt("hostPort");
			}
			if(bundle.containsKey("host")){
				curHost = bundle.getParcelable("host");
			} 
		}
	}
	/**
	 * 注册广播
	 */
	private void registerReceiver(){
		IntentFilter filter = new IntentFilter();
		filter.addAction(Constant.WIFI_SET_RECEIVER);
		filter.addAction(Constant.NET_FAILED_RECEIVER);
		filter.addAction(Constant.SPECIAL_CLOSE_RECEIVER);
		filter.addAction(Constant.MUSIC_PLAY_CLOSED_RECEIVER);
		// The null check keeps the receiver from being registered twice; onDestroy unregisters it.
		if(receiver == null){
			receiver = new WifiSetReceiver();
			registerReceiver(receiver, filter);
		}
	}
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
			id = 3;
			goBack();
		}
		return super.onKeyDown(keyCode, event);
	}
	private void initView(){
		leftBtn = (ImageView) findViewById(R.id.left_btn);
		preBtn = (Button) findViewById(R.id.pre_btn);
		nextBtn = (Button) findViewById(R.id.next_btn);
		specialListView = (ListView) findViewById(R.id.special_listview);
		specialView = (RelativeLayout) findViewById(R.id.special_view_mp3);
		// pageNum is still 1 here, so the footer is added once. It is added before setAdapter,
		// which older Android versions require.
		if(pageNum == 1){
			contentView= (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.listview_footer, null); 
			specialListView.addFooterView(contentView);
		}
		leftBtn.setOnClickListener(this);
		preBtn.setOnClickListener(this);
		nextBtn.setOnClickListener(this);
		if(nodeListAcks != null){
			ceilingAlbumAdapter = new CeilingAlbumAdapter(this, nodeListAcks);
			specialListView.setAdapter(ceilingAlbumAdapter);
			//歌曲列表点击事件
			specialListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
										int position, long id) {
					// The footer sits just after the last album, so a tap on it has position equal
					// to the list size and is ignored.
					if(position != nodeListAcks.size()){
						String name = nodeListAcks.get(position).getName();
						// Rows whose name equals the R.string.scroll text are not opened.
						if(!getString(R.string.scroll).equals(name)){
							Intent intent = new Intent(CeilingSpecialDirectoryActivity.this, CeilingSpecialSongsActivity.class);
							intent.putExtra("setAddress", setAddress);
							Log.i(TAG, "setAddress: " + setAddress);
							intent.putExtra("hostIp", hostIp);
							intent.putExtra("hostPort", hostPort);
							intent.putExtra("specialName", name);
							intent.putExtra("cloudType", cloudType);
							intent.putExtra("albumId", nodeListAcks.get(position).getId());
							intent.putExtra("host", curHost);
							startActivity(intent);
						}
					}
				}
			});
			// Swipe-to-load paging is wired only when application.src is "2" or "d"
			// (case-insensitive for "d").
			if(("2").equals(application.src) || ("d").equalsIgnoreCase(application.src)){
				specialListView.setOnTouchListener(new View.OnTouchListener() {

					@Override
					public boolean onTouch(View v, MotionEvent event) {
						int action = event.getAction();
						switch (action) {
							case MotionEvent.ACTION_DOWN:
								mDownY = event.getY();
								// pullFlag is set only on finger-down and cleared after one
								// request, so each gesture triggers at most one page request from
								// either listener.
								pullFlag = 1;
								break;
							case MotionEvent.ACTION_UP:
								mDownY = 0;
								mMoveY = 0;
								break;
							case MotionEvent.ACTION_MOVE:
								mMoveY = event.getY();
								if ((mMoveY - mDownY) > 10 && pullFlag == 1) {
								} else if ((mDownY - mMoveY) > 10 && pullFlag == 1) {
									pageNum++;
									CommandUtils.getAlbumListMsg(size, pageNum, setAddress, hostIp, hostPort, curHost);
									pullFlag = 0;
								}
								break;
						}

						// Returning false leaves the event to the ListView so normal scrolling
						// still works.
						return false;
					}
				});
				specialListView.setOnScrollListener(new AbsListView.OnScrollListener() {


					private int mCurrentScrollState;

					@Override
					public void onScrollStateChanged(AbsListView view, int scrollState) {
						mCurrentScrollState = scrollState;

					}

					@Override
					public void onScroll(AbsListView view, int firstVisibleItem,
										 int visibleItemCount, int totalItemCount) {
						if (mCurrentScrollState == SCROLL_STATE_TOUCH_SCROLL) {
							if ((mDownY - mMoveY) > 10 && pullFlag == 1) {
								pageNum++;
								// The request is sent only while the requested range stays below
								// total; with size 10 and pageNum 2, it needs total above 20.
								if(pageNum*size < total && total != 0){
									CommandUtils.getAlbumListMsg(size, pageNum, setAddress, hostIp, hostPort, curHost);
								}
								pullFlag = 0;
							}
						}
					}
				});
			}

		}
	}

	private String getValue(int position){
		String value = "00";
		switch (position) {
			case 0:
				value = "00";
				break;
			case 1:
				value = "01";
				break;
			case 2:
				value = "02";
				break;
			case 3:
				value = "03";
				break;
			default:
				break;
		}
		return value;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.left_btn:
				// id is set to 3 before closing, as on the back key and scroll-back paths.
				id = 3;
				goBack();
				break;
			default:
				break;
		}
	}

	@Override
	protected void onDestroy() {
		if(receiver != null){
			unregisterReceiver(receiver);
		}
		super.onDestroy();
	}



	@Override
	protected void onResume() {
		// When the application status flag is set, a host search is started and this screen closes
		// instead of resuming.
		if(IxredorApplication.status){
			((IxredorApplication) getApplication()).getSearchHost();
			goBack();
		}
		super.onResume();
	}
	
	private void goBack(){
		finish();
		// Slides the screen out to the right on each close made through goBack.
		overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
	}
	

	/**
	 * 广播接收者
	 */
	class WifiSetReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if(Constant.WIFI_SET_RECEIVER.equals(action)){
				// The raw reply string is passed to the handler so parsing happens on the thread
				// that owns the handler.
				String wifiRecvData = intent.getExtras().getString("wifiApList");
				Message msg = handler.obtainMessage(ALBUM_LIST_ACK);
				msg.obj = wifiRecvData;
				handler.sendMessage(msg);
			}else if(Constant.NET_FAILED_RECEIVER.equals(action)){
				// Sets the engine's close flag, then opens HomeActivity and closes this screen.
				IxredorEngine.close = true;
				Message msg = handler.obtainMessage(NET_ERROR);
				handler.sendMessage(msg);
				Intent intent1 = new Intent(CeilingSpecialDirectoryActivity.this, HomeActivity.class);
				startActivity(intent1);
				goBack();
			}else if(Constant.SPECIAL_CLOSE_RECEIVER.equals(action)){
				goBack();
			}else if(Constant.MUSIC_PLAY_CLOSED_RECEIVER.equals(action)){
				Bundle bundle = intent
						.getExtras();
				IxredorApplication application = IxredorApplication.getInstance();
				int address = application.address;
				if (bundle != null && bundle.containsKey("info")) {
					MusicZoneInfo info = bundle.getParcelable("info");
					// Closes only when the closed zone matches both the application's host IP and
					// its channel; address 3 matches channel id "3". A missing "info" extra is
					// ignored.
					if(info.getHostIP().equals(application.hostIp) && info.getChannelId().equals(String.valueOf(address))){
						Message msg = handler.obtainMessage(ACTION_CLOSE_MUSICZONE);
						handler.sendMessage(msg);
					}
				}
			}
		}
	}
	
	IxredorTimeTask.MyTimeoutListener lisener = new IxredorTimeTask.MyTimeoutListener() {
		
		@Override
		public void timeout(String msgHead, DatagramPacket sendpackage,
				String address) {
			cancelDialog();
		}
	};
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ALBUM_LIST_ACK:
				String wifiRecvData = (String) msg.obj;
				// Drops the first eight and last two characters, leaving only the hex payload; a
				// 30-character reply keeps 20 hex digits, which become 10 bytes of UTF-8 text.
				wifiRecvData = wifiRecvData.substring(8, wifiRecvData.length()-2).toUpperCase();
				byte[] byteArrays = StringUtils.hexStringToByte(wifiRecvData);
				try {
					wifiRecvData = new String(byteArrays, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				Gson gson = new Gson();
				// Only replies that contain the "list.albumList" marker are parsed; others are
				// dropped.
				if(wifiRecvData != null && wifiRecvData.contains("list.albumList")){
					Log.d(TAG, "330 wifiRecvData: " + wifiRecvData);
					AlbumListAck albumListAck = gson.fromJson(wifiRecvData, new TypeToken<AlbumListAck>(){}.getType());
					if(albumListAck !=null){
						List<AlbumListArgNodeListAck> albumListArgNodeListAcks = albumListAck.arg.nodeList;
						if(albumListArgNodeListAcks != null){
							// New albums are appended after those already shown, and the adapter
							// is then told to redraw.
							for(AlbumListArgNodeListAck nodeList : albumListArgNodeListAcks){
								nodeListAcks.add(nodeList);
							}
							ceilingAlbumAdapter.notifyDataSetChanged();
						}
					}
				}
				break;
			case NET_ERROR:
				
				break;
			case ACTION_CLOSE_MUSICZONE:
				finish();
				// This close path uses the app's own left-to-right animations rather than the ones
				// goBack uses.
				overridePendingTransition(R.anim.show_from_left2right, R.anim.dismiss_from_left2right);
				break;
			}
		}
	};
	@Override
	public void onScrollBack() {
		id = 3;
		finish();
	}
}
