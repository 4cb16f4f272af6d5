/*
 * Shows the device's local songs as a paged pull-to-refresh list and, when a row is tapped,
 * broadcasts the chosen index to a player receiver and closes. The full library is kept in
 * musicList. It is filled from application.localMusicList or, when that cache is empty, by
 * LoadAsyncTask through MusicLoader. refresh() rebuilds currentMusicList as the first pageSize
 * songs and loadMore() appends later pages, both using loadMum as the page counter. On creation it
 * also sends a share.info JSON request to the host taken from the launching Intent. DLNA helpers
 * search for renderer devices once the UPnP service connects and keep the first device found as
 * the current one.
 */
package cn.ixredor.remotecontrol;

import cn.ixredor.jsb.network.Constant;

import cn.ixredor.jsb.IxredorApplication;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.provider.MediaStore.Audio;
import android.provider.MediaStore.Audio.Media;
import android.provider.MediaStore.Files;
import android.provider.MediaStore.MediaColumns;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.ixredor.jsb.common.MusicAdapter;
import cn.ixredor.remotecontrol.dlna.SimpleHttpService;
import cn.ixredor.remotecontrol.dlna.bean.MusicInfo;
import cn.ixredor.remotecontrol.dlna.dlna.device.DmrDevice;
import cn.ixredor.remotecontrol.dlna.dlna.device.DmrDeviceManager;
import cn.ixredor.remotecontrol.dlna.dlna.dmc.ControllerListener;
import cn.ixredor.remotecontrol.dlna.util.MusicLoader;
import cn.ixredor.jsb.mode.GetShareInfo;
import cn.ixredor.jsb.network.Music;
import cn.ixredor.jsb.network.MusicZoneInfo;
import cn.ixredor.jsb.network.SearchHostInfo;
import cn.ixredor.jsb.network.IxredorSocket;
import cn.ixredor.jsb.network.IxredorTimeTask;
import cn.ixredor.jsb.pulltorefresh.library.PullToRefreshBase;
import cn.ixredor.jsb.pulltorefresh.library.PullToRefreshListView;

import java.io.IOException;
import java.net.DatagramSocket;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.teleal.cling.android.AndroidUpnpService;

/**
 * 强播放个性扩展歌曲
 */
public class QplaySongsActivity extends Activity implements View.OnClickListener {
	protected static final long UPDATE_DELAY_MILLIS = 100L;
	/**
	 * The what-code for mHandler that finishes this screen with the left-to-right slide animation.
	 */
	private static final int ACTION_CLOSE_MUSICZONE = 0x15;
	private static final String TAG = "QplaySongsActivity";
	private int pageSize = 10; // pageSize for local music list
	/**
	 * Page k, where k is loadMum, covers indices k*pageSize up to (k+1)*pageSize - 1; refresh()
	 * resets it to 0.
	 */
	private int loadMum = 0; // 加载的轮次. 每次加载pageSize个

	private ImageView leftBtn, rightBtn;
	private TextView titleTextView;
	private PullToRefreshListView listView;
	private MusicAdapter adapter;

	private IxredorApplication application;
	private ScanLocalMediaReceiver scanReceiver; // 用于扫描本地音乐播放器的广播
	private ProgressDialog waitingDialog; // 加载框
	/**
	 * The full song library; the list view never sees it directly, only the prefix that refresh()
	 * and loadMore() copy into currentMusicList.
	 */
	private ArrayList<Music> musicList = new ArrayList<Music>();

	/**
	 * The adapter holds this same list object, so it is cleared and refilled in place and the
	 * adapter is then notified.
	 */
	private ArrayList<Music> currentMusicList = new ArrayList<Music>(); // 当前显示的列表
	public int currentPagerIndex = 500;
	private int isLocalMusic;
	private int isLocalPlaying; // 是否正在本地播放
	private int playPosition; // 播放的位置
	private DmrDeviceManager dmrDeviceManager;// dlan设备管理
	private List<DmrDevice> dmrDevicesList = new ArrayList<DmrDevice>(); // 搜索到的设备列表

	private DmrDevice curDmrDevice;// 当前选中的dlan设备
	/**
	 * Static, so serviceConnection sets and clears it for every instance of this activity at once.
	 */
	public static AndroidUpnpService upnpService;// 服务

	/*
	 * 播放指定位置的音乐
	 */
	AdapterView.OnItemClickListener playMusicListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The adapter's row id, not the raw list position, is sent as PlayPosition, so the
			// index the player gets depends on what MusicAdapter returns as item id. The activity
			// finishes right after broadcasting.
			if ((position >= 0) && (currentMusicList.size() > 0)) {
				Intent mIntent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putInt("PlayPosition", (int) id);
				mIntent.putExtras(bundle);
				mIntent.setAction("cn.ixredor.musicplayer.PlayActivity.PlayQplayReceiver");
				application.sendBroadcast(mIntent);
				finish();
			}
		}
	};
	private int hostPort;
	private String hostIp = "";
	private DatagramSocket socket;
	private IxredorTimeTask timeTask;
	private String setAddress;
	private SearchHostInfo curHost;

	/**
	 * Created on the main thread, so a close request posted by the receiver runs finish() and the
	 * transition on the UI thread. The handler is also passed to DMR devices in
	 * initSubscriptCallback; any what-code other than ACTION_CLOSE_MUSICZONE falls through the
	 * switch untouched.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ACTION_CLOSE_MUSICZONE:

				QplaySongsActivity.this.finish();
				overridePendingTransition(R.anim.show_from_left2right,
						R.anim.dismiss_from_left2right);

				break;
			}
		}
	};

	private boolean isServiceConnected = false;

	/** 远程Service跟此Activity的连接 **/
	private ServiceConnection serviceConnection = new ServiceConnection() {
		public void onServiceDisconnected(ComponentName className) {// 与服务断开时
			upnpService = null;
		}

		// 连接服务成功时
		public void onServiceConnected(ComponentName className, IBinder service) {
			Log.i(TAG, "ServiceConnection onServiceConnected()...");
			// 获得服务对象
			upnpService = (AndroidUpnpService) service;
			// searchDMR runs as soon as the binder arrives, so the device list is rebuilt from
			// scratch on every reconnect.
			isServiceConnected = true;
			// 搜索设备方法
			searchDMR();

		}
	};

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.net_special);
		// Order matters: initView sets application and listView before initData reads
		// localMusicList and calls refresh(), and initData stores the address extra that
		// getShareInfoMsg then sends to.
		initView();
		initData();
		getShareInfoMsg(setAddress);
	}

	private void initView() {
		this.application = (IxredorApplication) this.getApplication();
		this.leftBtn = (ImageView) this.findViewById(R.id.left_btn);
		this.rightBtn = (ImageView) this.findViewById(R.id.right_btn);
		this.titleTextView = (TextView) this
				.findViewById(R.id.special_header_title);
		this.titleTextView.setText(getString(R.string.local_music));
		this.rightBtn.setVisibility(View.GONE);

		this.leftBtn.setOnClickListener(this);
		// init pulltorefreshlistview
		this.listView = (PullToRefreshListView) this
				.findViewById(R.id.special_listview);
		this.listView.getRefreshableView().setOnItemClickListener(
				playMusicListener);
		this.listView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {

					@Override
					public void onRefresh() {
						// refresh() is synchronous, so the pull indicator can be closed first; it
						// resets to the first page and installs a new adapter.
						QplaySongsActivity.this.listView.onRefreshComplete();
						QplaySongsActivity.this.refresh();
						// 列表为空时尚未创建adapter
						if (adapter != null) {
							adapter.notifyDataSetChanged();
						}
					}
				});

		// 加载更多
		this.listView
				.setOnLoadMoreListener(new PullToRefreshBase.OnLoadMoreListener() {

					@Override
					public void onLoadMore() {
						// Appends the next page to currentMusicList; the listener then notifies
						// the adapter so the new rows appear.
						QplaySongsActivity.this.loadMore();
						if (adapter != null) {
							adapter.notifyDataSetChanged();
						}
						listView.onRefreshComplete();
					}
				});
	}

	public void initData() {
		// Songs from the application's cache are copied element by element, so clearing musicList
		// later leaves the shared cache intact. Only when the cache is empty is the background
		// MediaStore load started; until it finishes, refresh() finds nothing to show and
		// LoadAsyncTask calls it again.
		musicList.clear();

		if (application.localMusicList.size() > 0) {
			for (int i = 0; i < application.localMusicList.size(); i++) {
				musicList.add(application.localMusicList.get(i));
			}
		}

		if (musicList.size() < 1) {
			// 执行异步加载任务
			new LoadAsyncTask().execute();
		}

		// The launching Intent must carry extras: host and address are both read from them.
		Intent intent = getIntent();
		curHost = (SearchHostInfo) intent.getExtras().getParcelable("host");
		setAddress = intent.getExtras().getString("address");

		refresh();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_btn:
			// 退出当前界面
			this.finish();
			overridePendingTransition(R.anim.show_from_left2right,
					R.anim.dismiss_from_left2right);
			break;
		}
	}

	public void scanLocalMedia() {
		// The field check means the receiver is registered at most once, and onDestroy unregisters
		// it only when it was set. The file data scheme is added because media-scanner broadcasts
		// carry a file URI.
		if (this.scanReceiver == null) {
			// 注册媒体扫描及音乐区关闭的广播
			IntentFilter filter = new IntentFilter(
					Intent.ACTION_MEDIA_SCANNER_STARTED);
			filter.addAction(Intent.ACTION_MEDIA_SCANNER_FINISHED);
			filter.addAction(Constant.PACKAGENAME + ".MusicZoneActivity.MusicPlayClosedReceiver");
			filter.addDataScheme("file");
			this.scanReceiver = new ScanLocalMediaReceiver();
			this.registerReceiver(this.scanReceiver, filter);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (scanReceiver != null) {
			this.unregisterReceiver(scanReceiver);
		}

		// Ends the subscription started by setCurDmrDevice or initSubscriptCallback.
		if (curDmrDevice != null) {
			curDmrDevice.endSubscriptCallback();
		}

		// unbindService throws IllegalArgumentException when the connection was never bound, so
		// the call is wrapped and any exception is swallowed.
		try {
			unbindService(serviceConnection);
		} catch (Exception ex) {
		}
	}

	/******************* 使用MediaStore.Files.Media 来检索本地媒体 *********************/

	/**
	 * 使用_display_name 来获得名字
	 * 
	 */
	@SuppressLint("NewApi")
	public void analyzeLocalMedia2() {
		// step1: initialize
		ContentResolver cr = this.getContentResolver();
		// 设置检索的URI
		Uri uri = Files.getContentUri("external");
		// 设置要检索的字段
		String[] projection = new String[] { Audio.Media.TITLE,
				MediaColumns.DATA, MediaColumns.DISPLAY_NAME };
		// 设置根据什么规则进行过滤
		String selection = MediaColumns.MIME_TYPE + " like ?";
		// The leading % is the SQL LIKE wildcard, so any MIME type ending in ape matches.
		String[] selectionArgs = new String[] { "%ape" };
		String sortOrder = null;

		// 进行检索
		Cursor cursor = cr.query(uri, projection, selection, selectionArgs,
				sortOrder);
		// Rows are appended to the existing musicList instead of replacing it. The singer is set
		// to the unknown-artist label because ARTIST is not part of the projection.
		if ((cursor != null) && (cursor.moveToFirst())) {
			do {
				// 检索出各个字段的索引
				int colTitleIndex = cursor.getColumnIndex(Audio.Media.TITLE);
				int colDataIndex = cursor.getColumnIndex(MediaColumns.DATA);
				int colNameIndex = cursor
						.getColumnIndex(MediaColumns.DISPLAY_NAME);

				Music music = new Music();
				// 读取数据
				music.fileName = cursor.getString(colNameIndex);
				music.musicName = cursor.getString(colTitleIndex);
				music.path = cursor.getString(colDataIndex);
				music.singer = "未知艺术家";
				this.musicList.add(music);
			} while (cursor.moveToNext());
		}
		if (cursor != null) {
			cursor.close();
		}
	}

	/**
	 * 使用_display_name来获取 ，这种方式只扫描了SD卡
	 */
	public void analyzeLocalMedia() {
		// Selects only rows on external storage whose MIME type is exactly audio/mpeg.
		String mimeType = Media.MIME_TYPE + "=?";
		String type = "audio/mpeg";
		ContentResolver contentResolver = this.getContentResolver();
		Cursor cursor = contentResolver.query(
				Media.EXTERNAL_CONTENT_URI,
				new String[] { Media._ID, Media.DISPLAY_NAME, Media.TITLE,
						Media.ARTIST, Media.DURATION, Media.ALBUM,
						Media.MIME_TYPE, Media.SIZE, Media.DATA,
						Media.ARTIST_ID, Media.ALBUM_ID }, mimeType,
				new String[] { type }, null);
		// musicList is replaced with a new list; the adapter only holds currentMusicList, so
		// refresh() has to follow before the screen changes.
		musicList = new ArrayList<Music>();
		if ((cursor != null) && (cursor.moveToFirst())) {
			do {
				Music music = new Music();
				music.id = cursor.getString(cursor
						.getColumnIndex(Media._ID));
				music.fileName = cursor.getString(cursor
						.getColumnIndex(Media.DISPLAY_NAME));
				music.musicName = cursor.getString(cursor
						.getColumnIndex(Media.TITLE));
				// MediaStore reports a missing artist as <unknown>; that value is swapped for the
				// unknown-artist label.
				music.singer = cursor.getString(cursor
						.getColumnIndex(Media.ARTIST))
						.equals("<unknown>") ? "未知艺术家" : cursor
						.getString(cursor.getColumnIndex(Media.ARTIST));
				music.path = cursor.getString(cursor
						.getColumnIndex(Media.DATA));
				music.artistId = cursor.getString(cursor
						.getColumnIndex(Media.ARTIST_ID));
				music.albumId = cursor.getString(cursor
						.getColumnIndex(Media.ALBUM_ID));
				musicList.add(music);
			} while (cursor.moveToNext());
		}
		cursor.close();
	}

	private class ScanLocalMediaReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Runs on the main thread. Scan start shows one spinner, and the null check stops a
			// second one from being created. Scan finish re-queries MediaStore and goes back to
			// the first page, and a close request is forwarded to mHandler.
			String action = intent.getAction();
			if (action.equals(Intent.ACTION_MEDIA_SCANNER_STARTED)) {// 进行扫描SDCard
																		// 广播
				if (waitingDialog == null) {
					waitingDialog = new ProgressDialog(QplaySongsActivity.this);
					waitingDialog.setMessage("正在加载数据...");
					waitingDialog.setIndeterminate(false);
					waitingDialog.setCancelable(true);
					waitingDialog
							.setProgressStyle(ProgressDialog.STYLE_SPINNER);
					waitingDialog.show();
				}

			} else if (action.equals(Intent.ACTION_MEDIA_SCANNER_FINISHED)) {// 扫描完成
																				// 广播
				// 扫描完成后，重新统计列表
				if (waitingDialog != null) {
					waitingDialog.dismiss();
				}
				// 重新检索本地媒体
				analyzeLocalMedia();
				refresh();
			} else if ((Constant.PACKAGENAME + ".MusicZoneActivity.MusicPlayClosedReceiver").equals(action)) {
				Bundle bundle = intent.getExtras();
				IxredorApplication application = IxredorApplication.getInstance();
				int address = application.address;
				if (bundle != null && bundle.containsKey("info")) {
					MusicZoneInfo info = bundle.getParcelable("info");
					// The close request applies only when both the host IP and the channel id in
					// the MusicZoneInfo equal the application's current hostIp and address;
					// otherwise it is ignored.
					if (info.getHostIP().equals(application.hostIp)
							&& info.getChannelId().equals(
									String.valueOf(address))) {
						Message msg = mHandler
								.obtainMessage(ACTION_CLOSE_MUSICZONE);
						mHandler.sendMessage(msg);
					}
				}

			}
		}
	}

	/**
	 * 加载下一页
	 */

	private void loadMore() {
		// loadMum is incremented first, so the first call after refresh() copies page 1. With
		// pageSize 10 and 25 songs: loadMum 1 copies indices 10 to 19 because 25 >= 20, loadMum 2
		// copies 20 to 24 because 20 < 25 < 30, and loadMum 3 copies nothing. With exactly 20
		// songs, loadMum 2 also copies nothing.
		loadMum++;
		if ((musicList != null) && (musicList.size() > 0)) {
			if ((musicList.size() > loadMum * pageSize)
					&& (musicList.size() < (loadMum + 1) * pageSize)) {
				for (int i = loadMum * pageSize; i < musicList.size(); i++) {
					currentMusicList.add(musicList.get(i));
				}
			} else if (musicList.size() >= (loadMum + 1) * pageSize) {
				for (int i = loadMum * pageSize; i < (loadMum + 1) * pageSize; i++) {
					currentMusicList.add(musicList.get(i));
				}
			}

		}
	}

	/**
	 * Copies the first min(size, pageSize) songs, for example all 7 of 7 or 10 of 25, and binds a
	 * fresh MusicAdapter over currentMusicList. With an empty musicList, currentMusicList is
	 * cleared but no adapter is set, so any earlier adapter keeps pointing at the now empty list.
	 */
	private void refresh() {
		loadMum = 0;
		Log.i(TAG, "musicList size: " + musicList.size());
		currentMusicList.clear();
		if ((musicList != null) && (musicList.size() > 0)) {
			if (musicList.size() < pageSize) {
				for (int i = 0; i < musicList.size(); i++) {
					currentMusicList.add(musicList.get(i));
				}
			} else {
				for (int i = 0; i < pageSize; i++) {
					currentMusicList.add(musicList.get(i));
				}
			}

			// 开始绑定
			this.adapter = new MusicAdapter(this, currentMusicList, 1);
			listView.getRefreshableView().setAdapter(adapter);
		}
	}

	/**
	 * Builds a JSON body with call share.info and a tag, wraps it together with setAddress in
	 * GetShareInfo, and sends it once through the shared UDP socket with curHost as the target. If
	 * building the JSON fails, the empty message is still wrapped and sent.
	 */
	private void getShareInfoMsg(String setAddress) {
		socket = IxredorSocket.getInstance().getSocket();
		String message = "";

		try {
			JSONObject json = new JSONObject();
			json.put("call", "share.info");
			json.put("tag", "007");

			message = json.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		GetShareInfo model = new GetShareInfo(setAddress, message);

		try {
			timeTask = new IxredorTimeTask(socket, hostIp, hostPort, null);
			timeTask.sendMessage(model.getTranMessage(), curHost);
		} catch (UnknownHostException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/**********************************************************************************
	 * DLNA
	 **************************/
	/**
	 * 启动http server service
	 */
	private void startHttpService() {

		Log.i("Dlna", "MainActivity startHttpService()...");
		// Starts SimpleHttpService; playMusic builds its playback URLs from that service's Wi-Fi
		// address.
		startService(new Intent(this, SimpleHttpService.class));

	}

	/**
	 * 搜索设备方法
	 */
	private void searchDMR() {
		// 移除所有设备
		dmrDeviceManager.removeAllDevices();
		// The manager's devices and the local list are both cleared before searching, so the
		// listener rebuilds dmrDevicesList from nothing. onDeviceAdd makes a device current only
		// while none is selected, and onDeviceRemove leaves curDmrDevice as it is.
		dmrDevicesList.clear();
		dmrDeviceManager
				.searchDmrDevices(new DmrDeviceManager.OnSearchDmrDeviceListener() {
					// 某个设备丢失时
					public void onDeviceRemove(DmrDevice dmrDevice) {
						Log.i(TAG,
								"dmrDeviceManager.searchDmrDevices() onDeviceRemove "
										+ dmrDevice.getName());
						dmrDevicesList.remove(dmrDevice);
					}

					// 某个设备发现时
					public void onDeviceAdd(DmrDevice dmrDevice) {
						Log.i(TAG,
								"dmrDeviceManager.searchDmrDevices() onDeviceAdd "
										+ dmrDevice.getName());
						dmrDevicesList.add(dmrDevice);
						if (curDmrDevice == null) {
							setCurDmrDevice(dmrDevicesList.get(0));
						}
					}
				});
	}

	/**
	 * "刷新设备列表"按钮点击事件
	 * 
	 * @param v
	 */
	public void onRefresh(View v) {

		// Rescans devices; curDmrDevice is kept, so devices found by the new search will not
		// replace it.
		searchDMR();

	}

	/**
	 * 得到传输信息按钮事件
	 * 
	 * @param v
	 */
	public void onGetTransportInfo(View v) {

		// Does nothing until a device has been selected.
		if (curDmrDevice != null) {
			curDmrDevice.getTransportStatus(new ControllerListener() {

			});
		}
	}

	/**
	 * "得到媒体信息" 按钮点击
	 * 
	 * @param v
	 */
	public void onGetInfo(View v) {

		if (curDmrDevice != null) {
			curDmrDevice.getMediaInfo(new ControllerListener() {

			});
		}
	}

	/**
	 * 实例化回调接口，启动所有的回调点
	 */
	public void initSubscriptCallback(View v) {
		if (curDmrDevice != null) {
			curDmrDevice.initSubscriptCallback(mHandler);
		}

	}

	/**
	 * 设置当前选中的DMR设备
	 * 
	 * @param device
	 *            选中的设备
	 */
	public void setCurDmrDevice(DmrDevice device) {
		// Selecting the same device again does nothing, so its subscription callback is set up
		// only once. Passing null clears the selection without subscribing.
		if (device != curDmrDevice) {
			curDmrDevice = device;
			if (curDmrDevice != null) {
				// 初始化回调接口
				curDmrDevice.initSubscriptCallback(mHandler);
			}
		}

	}

	private void showToast(final String str) {
		// Posted to the UI thread, so it can be called from device or network callbacks.
		this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(QplaySongsActivity.this, str,
						Toast.LENGTH_SHORT).show();
			}
		});
	}

	private void playMusic(String url, String title) {
		// The Wi-Fi address is initialized on first use. If no device is selected or no address is
		// known, only a toast is shown; otherwise the device gets the address and url joined by a
		// slash.
		if (SimpleHttpService.getWifiIpAddr() == null) {
			SimpleHttpService.initIpAddr(this);
		}
		if ((curDmrDevice == null)
				|| (SimpleHttpService.getWifiIpAddr() == null)) {
			showToast("本地音乐播放");
			return;
		} else {
			curDmrDevice.play(SimpleHttpService.getWifiIpAddr() + "/" + url,
					null);
		}
	}

	class LoadAsyncTask extends AsyncTask<Void, Integer, List<MusicInfo>> {

		@Override
		protected List<MusicInfo> doInBackground(Void... params) {

			// The MediaStore query runs off the UI thread; the results are only converted and
			// applied in onPostExecute.
			MusicLoader musicLoader = MusicLoader
					.instance(getContentResolver());
			return musicLoader.getMusicList();
		}

		@Override
		protected void onPostExecute(List<MusicInfo> result) {
			super.onPostExecute(result);
			// Runs on the UI thread. musicList is replaced, then refresh() rebuilds the visible
			// page.
			musicList.clear();
			for (int i = 0; i < result.size(); i++) {
				MusicInfo tmpMusicInfo = result.get(i);
				Music tmpMusicObject = new Music();
				// The id is turned into a string and parsed back as an int, so an id outside int
				// range throws NumberFormatException.
				tmpMusicObject.musicId = Integer.parseInt(String
						.valueOf(tmpMusicInfo.getId()));
				tmpMusicObject.id = String.valueOf(tmpMusicInfo.getId());
				tmpMusicObject.musicName = tmpMusicInfo.getTitle();
				tmpMusicObject.album = tmpMusicInfo.getAlbum();
				tmpMusicObject.albumId = String.valueOf(tmpMusicInfo
						.getAlbumid());
				tmpMusicObject.path = tmpMusicInfo.getUrl();
				tmpMusicObject.duration = tmpMusicInfo.getDuration();

				musicList.add(tmpMusicObject);
			}
			refresh();
		}

	}
}
