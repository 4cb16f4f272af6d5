/*
 * Shows the songs of one album, or the play media list, held on a remote host, and lets the user
 * play or delete them. onCreate reads the launch extras, builds the list, registers a broadcast
 * receiver, and then sends the first request through CommandUtils. Replies arrive as
 * WIFI_SET_RECEIVER broadcasts, which the receiver posts to the handler. The handler decodes the
 * hex payload, then appends, replaces or removes rows in nodeListAcks and refreshes the adapter
 * that shares that list. Upward pulls request more album pages while pageNum times size stays
 * below the reported total, and several broadcasts or the back action close the screen through
 * goBack.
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.ixredor.jsb.activity.HomeActivity;
import cn.ixredor.jsb.common.CeilingAlbumSongsAdapter;
import cn.ixredor.jsb.common.CommConst;
import cn.ixredor.jsb.common.CommandUtils;
import cn.ixredor.jsb.common.StringUtils;
import cn.ixredor.jsb.json.AlbumSongsListAck;
import cn.ixredor.jsb.json.AlbumSongsListArgNodeListAck;
import cn.ixredor.jsb.json.DelSongsAck;
import cn.ixredor.jsb.mode.BaseTranMode;
import cn.ixredor.jsb.mode.SelectedSongsModel;
import cn.ixredor.jsb.network.Constant;
import cn.ixredor.jsb.network.MusicZoneInfo;
import cn.ixredor.jsb.network.SearchHostInfo;
import cn.ixredor.jsb.network.IxredorEngine;
import cn.ixredor.jsb.network.IxredorSocket;
import cn.ixredor.jsb.network.IxredorTimeTask;
import cn.ixredor.jsb.weight.BaseActivity2;
import cn.ixredor.jsb.weight.OnSrcollBackListener;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CeilingSpecialSongsActivity extends BaseActivity2 implements
		View.OnClickListener, OnSrcollBackListener {
	/**
	 * Handler message codes. Only ALBUM_LIST_ACK has a case in the handler, so NET_ERROR and
	 * ACTION_CLOSE_MUSICZONE messages fall to its default branch.
	 */
	private static final int NET_ERROR = 100;
	private static final int ALBUM_LIST_ACK = 101;
	private static final int ACTION_CLOSE_MUSICZONE = 21; // 音乐分区关闭

	protected static final String TAG = "CeilingSpecialSongsActivity";
	private IxredorApplication application;
	private ListView specialListView;
	private ImageView leftBtn;
	private TextView titleTextView;
	private RelativeLayout contentView; // ListView的脚部布局View
	private ArrayList<AlbumSongsListArgNodeListAck> nodeListAcks = new ArrayList<AlbumSongsListArgNodeListAck>();
	private WifiSetReceiver receiver;

	private String hostIp; // 服务器IP地址
	private DatagramSocket socket;
	private int hostPort = CommConst.SERVER_PORT; // 服务器端口号
	/**
	 * onClick sets 1 for pre_btn, 2 for next_btn and 3 for left_btn, and getSpecialList sends the
	 * current value inside SelectedSongsModel.
	 */
	private int id = 0;
	private String setAddress;
	private int size = 10; // 每页显示个数
	private int pageNum = 1; // 当前页码
	private IxredorTimeTask timeTask; // 超时工具类
	private CeilingAlbumSongsAdapter ceilingAlbumAdapter;
	private String specialName;
	private int albumId;
	private BaseTranMode selectedSongsModel;
	/**
	 * Y positions recorded by the touch listener and also read by the scroll listener; ACTION_UP
	 * resets both to 0.
	 */
	private float mDownY;
	private float mMoveY;
	/**
	 * Set to 1 on ACTION_DOWN and to 0 once an upward pull is handled, so one gesture is treated
	 * as an upward pull at most once across both listeners.
	 */
	private int pullFlag;
	private int cloudType = 0; // 为1时按专辑获取歌曲，否则获取播放列表
	private SearchHostInfo curHost;
	/**
	 * Only the most recent delete position is kept, so a reply removes whichever row was clicked
	 * last.
	 */
	private int delId; // 删除的item位置

	/**
	 * Timeout callback that ignores the header, packet and address it receives and only calls
	 * cancelDialog.
	 */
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
		setContentView(R.layout.special);
		initData();
		initView();
		registerReceiver();
		// cloudType picks the first request: page 1 of album albumId, or the media list starting
		// at 0; both ask for size items.
		if (cloudType == 1) {
			CommandUtils.getAlbumSongsListMsg(albumId, size, pageNum, hostIp,
					hostPort, setAddress, curHost);
		} else {
			CommandUtils.getPlayMediaList(0, size, setAddress, hostIp, hostPort,
					curHost);
		}
		setScrollBackListener(this);
	}

	/**
	 * 获取Intent传过来的数据，如专辑名、设备地址、主机信息等。
	 */
	private void initData() {
		// Kept so initView can read application.src to decide whether paging listeners are
		// attached.
		application = (IxredorApplication) getApplication();
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			// Missing keys keep the field defaults: cloudType 0, albumId 0, hostPort
			// CommConst.SERVER_PORT, and null strings and host.
			if (bundle.containsKey("cloudType")) {
				cloudType = bundle.getInt("cloudType");
			}
			if (bundle.containsKey("setAddress")) {
				setAddress = bundle.getString("setAddress");
			}
			if (bundle.containsKey("hostIp")) {
				hostIp = bundle.getString("hostIp");
			}
			if (bundle.containsKey("hostPort")) {
				hostPort = bundle.getInt("hostPort");
			}
			if (bundle.containsKey("albumId")) {
				albumId = bundle.getInt("albumId");
			}
			if (bundle.containsKey("specialName")) {
				specialName = bundle.getString("specialName");
			}
			if (bundle.containsKey("host")) {
				this.curHost = bundle.getParcelable("host");
			}
		}
	}

	/**
	 * 注册广播
	 */
	private void registerReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(Constant.WIFI_SET_RECEIVER);
		filter.addAction(Constant.SPECIAL_CLOSE_RECEIVER);
		filter.addAction(Constant.NET_FAILED_RECEIVER);
		filter.addAction(Constant.MUSIC_PLAY_CLOSED_RECEIVER);
		// 注册接受者对象
		if (receiver == null) {
			receiver = new WifiSetReceiver();
			registerReceiver(receiver, filter);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((event.getAction() == KeyEvent.ACTION_DOWN)
				&& (keyCode == KeyEvent.KEYCODE_BACK)) {
			// goBack finishes the activity with a slide animation before the key is passed on to
			// the superclass.
			goBack();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 初始化界面：添加ListView的脚部，设置适配器以及Item项的点击和滑动监听
	 */
	private void initView() {
		this.leftBtn = (ImageView) findViewById(R.id.left_btn);
		titleTextView = (TextView) findViewById(R.id.special_header_title);
		titleTextView.setText(specialName);
		specialListView = (ListView) findViewById(R.id.special_listview);
		leftBtn.setOnClickListener(this);

		// 创建ListView的脚部，并添加到ListView中
		if (pageNum == 1) {
			contentView = (RelativeLayout) LayoutInflater.from(this).inflate(
					R.layout.listview_footer, null);
			specialListView.addFooterView(contentView);
		}
		if (nodeListAcks != null) {
			ceilingAlbumAdapter = new CeilingAlbumSongsAdapter(
					CeilingSpecialSongsActivity.this, nodeListAcks);
			ceilingAlbumAdapter.setOnClickListenerBtn(onClickListenerBtn);
			specialListView.setAdapter(ceilingAlbumAdapter);
			// The delete button is enabled only when the title equals R.string.ixredor_music.
			if (getString(R.string.ixredor_music).equals(specialName)) {
				ceilingAlbumAdapter.setIsDel(1);
			}
			specialListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// The footer row reports id -1 through the ListView's header/footer wrapper,
					// and any other id is used directly as an index into nodeListAcks.
					if (id != -1) {
						AlbumSongsListArgNodeListAck nodeListAck = nodeListAcks
								.get((int) id);
						String name = nodeListAck.getName();
						// Rows named with R.string.scroll are not playable and are ignored.
						if (!getString(R.string.scroll).equals(name)) {
							CommandUtils.playMusicMsg(hostIp, hostPort,
									nodeListAck.getId(), albumId, setAddress,
									curHost);
							// This activity's own receiver also handles SPECIAL_CLOSE_RECEIVER by
							// calling goBack.
							final Intent intent = new Intent(
									Constant.SPECIAL_CLOSE_RECEIVER);
							sendBroadcast(intent);
							finish();
						}
					}
				}
			});
			// Pull paging is attached only when application.src is "2" or "d" (any case);
			// otherwise the list loads a single page.
			if ("2".equals(application.src)
					|| "d".equalsIgnoreCase(application.src)) {
				specialListView.setOnTouchListener(new View.OnTouchListener() {

					@Override
					public boolean onTouch(View view, MotionEvent event) {
						switch (event.getAction()) {
						case MotionEvent.ACTION_DOWN:
							mDownY = event.getY();
							pullFlag = 1;
							break;
						case MotionEvent.ACTION_MOVE:
							mMoveY = event.getY();
							if (mMoveY - mDownY > 10 && pullFlag == 1) { // 向下拉
							} else if (mDownY - mMoveY > 10 && pullFlag == 1) { // 向上拉
								// This path requests the next album page only while more songs
								// remain. pullFlag is reset to 0 so that one gesture sends only one
								// request; it is set to 1 again on the next ACTION_DOWN.
								if (cloudType == 1 && pageNum * size < total) {
									id = 2;
									pageNum++;
									CommandUtils.getAlbumSongsListMsg(albumId,
											size, pageNum, hostIp, hostPort,
											setAddress, curHost);
								}
								pullFlag = 0;
							}
							break;
						case MotionEvent.ACTION_UP:
							mDownY = 0;
							mMoveY = 0;
							break;
						default:
							break;
						}
						// Returning false lets the ListView keep its own scrolling and item
						// clicks.
						return false;
					}
				});
				specialListView
						.setOnScrollListener(new AbsListView.OnScrollListener() {
							private int mCurrentScrollState;

							@Override
							public void onScrollStateChanged(AbsListView view,
									int scrollState) {
								/* 记录当前的滑动状态 */
								mCurrentScrollState = scrollState;
							}

							@Override
							public void onScroll(AbsListView view,
									int firstVisibleItem, int visibleItemCount,
									int totalItemCount) {
								// This only acts during a finger-driven scroll, and it reads the Y
								// values and pullFlag that the touch listener maintains.
								if (mCurrentScrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL
										&& mMoveY - mDownY > 10 && pullFlag == 1) { // 向下拉
								} else if (mCurrentScrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL
										&& mDownY - mMoveY > 10 && pullFlag == 1) { // 向上拉
									// pageNum is incremented before the check. With size 10 and
									// total 25, moving from page 2 to 3 tests 30 < 25, so no
									// request is sent, but pageNum stays at 3.
									pageNum++;
									if (pageNum * size < total
											&& total != 0) {
										CommandUtils.getAlbumSongsListMsg(
												albumId, size, pageNum,
												hostIp, hostPort, setAddress, curHost);
									}
									pullFlag = 0;
								}
							}
						});
			}
		}
	}

	/**
	 * 点击专辑中的删除按钮接口
	 */
	CeilingAlbumSongsAdapter.AlbumSongsOnClickListenerBtn onClickListenerBtn = new CeilingAlbumSongsAdapter.AlbumSongsOnClickListenerBtn() {

		@Override
		public void onClick(int position) {
			// The row is removed only when the server's share.del reply arrives with code 0.
			delId = position; // 收到服务器数据后删除指定位置item
			int[] id = {nodeListAcks.get(position).getId()};
			CommandUtils.delSongs(setAddress, hostIp, hostPort, id, curHost);
			// 删除指定Id的音乐
		}
	};

	/**
	 * 发送获取上一个或下一个专辑的请求
	 */
	private void getSpecialList() {
		// The shared socket from IxredorSocket carries the SelectedSongsModel message built from
		// setAddress and the current id.
		socket = IxredorSocket.getInstance().getSocket();
		selectedSongsModel = new SelectedSongsModel(setAddress, id);
		try {
			// No timeout listener is passed here, and send failures are only printed.
			timeTask = new IxredorTimeTask(socket, hostIp, hostPort, null);
			timeTask.sendMessage(selectedSongsModel.getTranMessage(), curHost);
		} catch (UnknownHostException e1) {
			e1.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
	}

	/*
	 * 返回按钮以及上一个专辑、下一个专辑按钮的点击方法
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pre_btn:
			id = 1;
			getSpecialList();
			break;
		case R.id.next_btn:
			id = 2;
			getSpecialList();
			break;
		case R.id.left_btn:
			id = 3;
			goBack();
			break;
		}
	}

	// 使用Handler处理线程返回信息
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		// Runs on the thread that created the handler, the main thread, so adapter changes made
		// here are allowed.
		public void handleMessage(Message msg) {
			String wifiRecvData;
			switch (msg.what) {
			case ALBUM_LIST_ACK:
				wifiRecvData = (String) msg.obj;
				// Drops the first 8 and the last 2 characters, so a 20-character payload keeps
				// characters 8 to 17. A payload shorter than 10 characters makes substring throw.
				wifiRecvData = wifiRecvData.substring(8,
						wifiRecvData.length() - 2).toUpperCase();
				byte[] byteArrays = StringUtils.hexStringToByte(wifiRecvData);
				try {
					wifiRecvData = new String(byteArrays, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				Log.d(TAG, "494 wifiRecvData: " + wifiRecvData);
				Gson gson = new Gson();
				// The reply type is chosen by the first marker the decoded JSON contains: album
				// page, media list, or delete result.
				if (wifiRecvData != null
						&& wifiRecvData.contains("list.albumNodeList")) {
					AlbumSongsListAck albumListAck = gson.fromJson(
							wifiRecvData,
							new TypeToken<AlbumSongsListAck>() {
							}.getType());
					if (albumListAck != null) {
						List<AlbumSongsListArgNodeListAck> albumListArgNodeListAcks = albumListAck.arg.nodeList;
						// The total from each album reply drives the page checks in both list
						// listeners.
						total = albumListAck.arg.total;
						if (albumListArgNodeListAcks != null) {
							for (AlbumSongsListArgNodeListAck nodeList : albumListArgNodeListAcks) {
								// Album pages are appended, so each later page extends the rows
								// already shown.
								nodeListAcks.add(nodeList);
							}
							ceilingAlbumAdapter.notifyDataSetChanged();
						}
					}
				} else if (wifiRecvData != null
						&& wifiRecvData.contains("list.mediaList")) {
					try {
						// The media list replaces all rows. Because clearing happens before
						// parsing, a reply that fails to parse leaves the list empty.
						nodeListAcks.clear();
						JSONObject jsonObject = new JSONObject(wifiRecvData);
						JSONArray nodeList = jsonObject.optJSONObject("arg")
								.getJSONArray("nodeList");
						total = jsonObject.optJSONObject("arg").getInt("total");
						for (int i = 0; i < nodeList.length(); i++) {
							JSONObject jo = nodeList.getJSONObject(i);
							AlbumSongsListArgNodeListAck node = new AlbumSongsListArgNodeListAck();
							node.name = jo.getString("name");
							node.id = jo.getInt("id");
							nodeListAcks.add(node);
						}
						ceilingAlbumAdapter.notifyDataSetChanged();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else if (wifiRecvData != null
						&& wifiRecvData.contains("share.del")) { // 删除音乐的回复
					DelSongsAck delsongsAck = gson.fromJson(wifiRecvData,
							new TypeToken<DelSongsAck>() {
							}.getType());
					if (delsongsAck != null) {
						int code = delsongsAck.code;
						// Any non-zero code shows the del_err toast and leaves the list unchanged.
						if (code != 0) {
							Toast.makeText(CeilingSpecialSongsActivity.this,
									getString(R.string.del_err),
									Toast.LENGTH_LONG).show();
						} else {
							// Removes by position delId, which the delete button set before
							// sending.
							nodeListAcks.remove(delId);
							ceilingAlbumAdapter.notifyDataSetChanged();
						}
					}
				}
				break;
			// The NET_ERROR and ACTION_CLOSE_MUSICZONE messages posted by the receiver end here
			// without further action.
			default:
				break;
			}
		}
	};

	private String no;
	private String isEnd;
	private ArrayList<SearchHostInfo> hostList;
	/**
	 * Stays 0 until a list reply arrives, so no further pages are requested before then.
	 */
	private int total = 0; // 当前专辑的歌曲总数

	@Override
	protected void onDestroy() {
		if (receiver != null) {
			this.unregisterReceiver(receiver); // 销毁时，取消接受者对象注册
		}
		super.onDestroy();
	}

	class WifiSetReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (Constant.WIFI_SET_RECEIVER.equals(action)) {
				// The raw reply string travels in the "wifiApList" extra and is handed to the
				// handler unchanged.
				String wifiRecvData = intent.getExtras().getString("wifiApList");
				Message msg = handler.obtainMessage(ALBUM_LIST_ACK);
				msg.obj = wifiRecvData;
				handler.sendMessage(msg);
			} else if (Constant.NET_FAILED_RECEIVER.equals(action)) {
				// Sets the shared IxredorEngine.close flag, opens HomeActivity and closes this
				// screen.
				IxredorEngine.close = true;
				Message msg = handler.obtainMessage(NET_ERROR);
				handler.sendMessage(msg);
				Intent intent2 = new Intent(CeilingSpecialSongsActivity.this,
						HomeActivity.class);
				startActivity(intent2);
				goBack();
			} else if (Constant.SPECIAL_CLOSE_RECEIVER.equals(action)) {
				goBack();
			} else if (Constant.MUSIC_PLAY_CLOSED_RECEIVER.equals(action)) {
				Bundle bundle = intent.getExtras();
				IxredorApplication application = IxredorApplication.getInstance();
				int address = application.address;
				// 收到分区关闭的广播，若是当前主机的当前分区，则通知Handler
				if (bundle != null && bundle.containsKey("info")) {
					MusicZoneInfo info = (MusicZoneInfo) bundle
							.getParcelable("info");
					// The zone matches only when both the host IP and the channel id equal the
					// application's hostIp and the string form of its address.
					if (info.getHostIP().equals(application.hostIp)
							&& info.getChannelId().equals(
									String.valueOf(address))) {

						Message msg = handler.obtainMessage(ACTION_CLOSE_MUSICZONE);
						handler.sendMessage(msg);
					}
				}
			}
		}
	}

	@Override
	protected void onResume() {
		// When IxredorApplication.status is set, resuming triggers a new host search and leaves this
		// screen.
		if (IxredorApplication.status) {
			IxredorApplication application = (IxredorApplication) this
					.getApplication();
			application.getSearchHost();
			goBack();
		}
		super.onResume();
	}

	/**
	 * overridePendingTransition is called right after finish so the slide animation applies to
	 * this exit.
	 */
	private void goBack() {
		finish();
		overridePendingTransition(android.R.anim.slide_in_left,
				android.R.anim.slide_out_right);
	}

	@Override
	public void onScrollBack() {
		// Sets id to 3 like the back button, but finishes without goBack's slide animation.
		id = 3;
		finish();
	}
}
