/*
 * Shows the second level of a music directory for one host, filled either from a cloud HTTP
 * service or from the host over UDP. If the zone's sound source is "f" on a net host, one HTTP
 * request is chosen by cloudType; its reply is DES-decrypted, parsed with Gson and bound to a
 * matching adapter. Otherwise a directory request goes out on the shared UDP socket, and entries
 * come back one at a time as broadcasts that the handler dedupes and appends to musicZoneInfos. A
 * tap opens the next level with the host details and a two-digit hex index, and Back reopens
 * NetSpecialDirectoryActivity. The application's layerCount, set to 2 here, decides whether this
 * screen accepts entry broadcasts.
 */
package cn.ixredor.jsb;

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
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.ixredor.jsb.activity.HomeActivity;
import cn.ixredor.jsb.common.AlbumAdapter;
import cn.ixredor.jsb.common.CommConst;
import cn.ixredor.jsb.common.CommonParam;
import cn.ixredor.jsb.common.EncryptTool;
import cn.ixredor.jsb.common.MusicEntryReceiver;
import cn.ixredor.jsb.common.NewsCategoryAdapter;
import cn.ixredor.jsb.common.SingerAdapter;
import cn.ixredor.jsb.common.SpecialAdapter;
import cn.ixredor.jsb.common.TopAdapter;
import cn.ixredor.jsb.common.TopicAdapter;
import cn.ixredor.jsb.common.Utils;
import cn.ixredor.jsb.conn.ConnectionHelper;
import cn.ixredor.jsb.conn.URLConnectionwrapper;
import cn.ixredor.jsb.json.CategoryList;
import cn.ixredor.jsb.json.NewAlbumList;
import cn.ixredor.jsb.json.SingerList;
import cn.ixredor.jsb.json.TopList;
import cn.ixredor.jsb.json.TopicList;
import cn.ixredor.jsb.mode.BaseTranMode;
import cn.ixredor.jsb.mode.GoBackDirectoryModel;
import cn.ixredor.jsb.mode.SelectedSongsModel;
import cn.ixredor.jsb.mode.SpecialDirectoryModel;
import cn.ixredor.jsb.mode.SpecialSelectedSongModel;
import cn.ixredor.jsb.network.Constant;
import cn.ixredor.jsb.network.MusicZoneInfo;
import cn.ixredor.jsb.network.SearchHostInfo;
import cn.ixredor.jsb.network.SpecialInfo;
import cn.ixredor.jsb.network.IxredorEngine;
import cn.ixredor.jsb.network.IxredorSocket;
import cn.ixredor.jsb.network.IxredorTimeTask;
import cn.ixredor.jsb.pulltorefresh.library.PullToRefreshBase;
import cn.ixredor.jsb.pulltorefresh.library.PullToRefreshListView;
import cn.ixredor.jsb.weight.BaseActivity;

import com.google.gson.Gson;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import javax.crypto.SecretKey;

public class NetSecondsSpecialSongsActivity extends BaseActivity implements View.OnClickListener {
	protected static final String TAG = "NetSecondsSpecialSongsActivity";
	/**
	 * Handler message code carrying one SpecialInfo entry, sent by the receiver for
	 * NETSECONDS_SPECIAL_DIRE_RECEIVER.
	 */
	private static final int UPDATE_MUSIC_NAME = 1;
	private ImageView leftBtn, rightBtn;
	private TextView titleView;
	private Button preBtn, nextBtn;
	/**
	 * Rebuilt on every request, so each holds only the message for the most recent send.
	 */
	private BaseTranMode specialSelectedSongModel, specialDirectoryModel;
	private DatagramSocket socket;
	/**
	 * Direction code for paging requests: 1 from the previous button, 2 from the next button or
	 * load-more, 3 set by goBack.
	 */
	private int id;
	/**
	 * Holds SERVER_PORT only until onCreate overwrites it from the "hostPort" extra, which reads
	 * as 0 if the extra is absent.
	 */
	private int hostPort = CommConst.SERVER_PORT;
	/**
	 * Starts as the directory code from the intent, but each item click overwrites it with the
	 * tapped position as two-digit hex.
	 */
	private String value;
	private String specialName;
	private boolean isDir;
	private PullToRefreshListView specialListView;
	private SpecialAdapter specialAdapter;
	/**
	 * Backs specialAdapter in the UDP path, so it is filled in place and the adapter is only
	 * notified.
	 */
	private ArrayList<SpecialInfo> musicZoneInfos = new ArrayList<SpecialInfo>();
	private ArrayList<SpecialInfo> musicZoneInfos1 = new ArrayList<SpecialInfo>();
	private NetSecondsSpecialDireReceiver receiver;
	private IxredorTimeTask timeTask;
	private MusicZoneInfo musicZoneInfo;
	private MusicEntryReceiver musicEntryReceiver;
	private ProgressDialog mDialog;
	private String hostIp;
	private SearchHostInfo curHost;
	private SingerList mSingerList;
	private TopList mTopList;
	private NewAlbumList mAlbumList;
	private TopicList mTopicList;
	private CategoryList categoryList;
	private SingerAdapter adapter;
	private TopAdapter topAdapter;
	private AlbumAdapter albumAdapter;
	private TopicAdapter topicAdapter;
	private NewsCategoryAdapter newsAdapter;
	private BaseTranMode goBackDirectoryModel;
	private boolean isLoaded = false;
	private String cloudType;
	/**
	 * Keeps the value received in the intent, because value itself is overwritten by item clicks.
	 */
	private String currentValue;
	private String setAddress;
	private static final int CLEAR_LIST = 2;
	/**
	 * 与主机网络断开连接
	 */
	private static final int NET_ERROR = 100;
	/**
	 * Closes the loading dialog after 5 seconds if no reply has closed it first.
	 */
	private Timer timer;
	private Timer loadDataTimer;
	private IxredorApplication application;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.net_special);
		application = (IxredorApplication) this.getApplication();
		// Level marker read by the receiver: entry broadcasts are handled only while this is 2,
		// and the left button sets it to 1.
		application.layerCount = 2;
		IntentFilter filter = new IntentFilter();
		filter.addAction(Constant.NETSECONDS_SPECIAL_DIRE_RECEIVER);
		filter.addAction(Constant.SPECIAL_DIRE_RECEIVER);
		filter.addAction(Constant.SPECIAL_CLOSE_RECEIVER);
		filter.addAction(Constant.NET_FAILED_RECEIVER);
		// Registered once here and unregistered in onDestroy; the filter covers entries, directory
		// state, close and network failure.
		if (receiver == null) {
			receiver = new NetSecondsSpecialDireReceiver(this);
			registerReceiver(receiver, filter);
		}
		Intent intent = getIntent();
		// Assumes the launching intent always has extras; the getString calls return null for keys
		// that are absent.
		setAddress = intent.getExtras().getString("setAddress");
		hostIp = intent.getExtras().getString("hostIp");
		hostPort = intent.getExtras().getInt("hostPort");
		curHost = intent.getExtras().getParcelable("host");
		specialName = intent.getExtras().getString("specialName");
		value = intent.getExtras().getString("value");
		currentValue = value;
		isDir = intent.getExtras().getBoolean("isDir");
		if (intent.getExtras().containsKey("musicZoneInfo")) {
			musicZoneInfo = intent.getExtras().getParcelable("musicZoneInfo");
		}
		initView();
		// Picks the data source: the cloud HTTP path only when musicZoneInfo exists, its sound
		// source is "f" and the host is a net host, otherwise the UDP directory request.
		if ((musicZoneInfo != null && "f".equalsIgnoreCase(musicZoneInfo.getSoundSrc())) && Utils.isNetHost(curHost.getHostType())) {
			// Each known cloudType starts one HTTP loader; any other value starts nothing, and the
			// 5 second timer from dialogShow closes the dialog.
			cloudType = intent.getExtras().getString("cloudAlbumType");
			if (cloudType.equals("歌手")) {
				getSingerData();
			} else if (cloudType.equals("榜首")) {
				getTopData();
			} else if (cloudType.equals("新碟上架")) {
				getNewAlbumData();
			} else if (cloudType.equals("精选专辑")) {
				getTopicData();
			} else if (cloudType.equals("资讯")) {
				getNewsCategoryData();
			} else if (cloudType.equals("听书")) {
			    getListenBookData();
            }
		} else {
			getSpecialList();
		}
		// Runs after the request has been started; the dialog is closed by a reply, a failure, the
		// first UDP entry, or the 5 second timer.
		dialogShow();
	}
	private void getSingerData() {
		String url = URLConnectionwrapper.getSinger(this);
		if (url != null) {
			String dns = Utils.dnsLookup(url.split("/")[2], 200);
			if (dns == null) {
				handleFailedRequest();
			} else {
				ConnectionHelper conn = ConnectionHelper.obtainInstance();
				conn.httpGet(url, 0, rr);
			}
		}
	}
	private void getTopData() {
		String url = URLConnectionwrapper.getTop(this);
		if (url != null) {
			String dns = Utils.dnsLookup(url.split("/")[2], 200);
			if (dns == null) {
				handleFailedRequest();
			} else {
				ConnectionHelper conn = ConnectionHelper.obtainInstance();
				conn.httpGet(url, 0, rr);
			}
		}
	}
	private void getNewAlbumData() {
		String url = URLConnectionwrapper.getNewAlbum(this);
		if (url != null) {
			String dns = Utils.dnsLookup(url.split("/")[2], 200);
			if (dns == null) {
				handleFailedRequest();
			} else {
				ConnectionHelper conn = ConnectionHelper.obtainInstance();
				conn.httpGet(url, 0, rr);
			}
		}
	}
	private void getTopicData() {
		String url = URLConnectionwrapper.getFeaturedTopics(this);
		if (url != null) {
			String dns = Utils.dnsLookup(url.split("/")[2], 200);
			if (dns == null) {
				handleFailedRequest();
			} else {
				ConnectionHelper conn = ConnectionHelper.obtainInstance();
				conn.httpGet(url, 0, rr);
			}
		}
	}
	private void getNewsCategoryData() {
		String url = URLConnectionwrapper.getNews(this);
		if (url != null) {
			String dns = Utils.dnsLookup(url.split("/")[2], 200);
			if (dns == null) {
				handleFailedRequest();
			} else {
				ConnectionHelper conn = ConnectionHelper.obtainInstance();
				conn.httpGet(url, 0, rr);
			}
		}
	}
	private void getListenBookData() {
        String url = URLConnectionwrapper.getListenBookAllCategory(this);
        if (url != null) {
            String dns = Utils.dnsLookup(url.split("/")[2], 200);
            if (dns == null) {
                handleFailedRequest();
            } else {
                ConnectionHelper conn = ConnectionHelper.obtainInstance();
                conn.httpGet(url, 0, rr);
            }
        }
    }
	private void refreshUI() {
		if (cloudType.equals("歌手")) {
		}
	}
	/**
	 * Binds the parsed list chosen by cloudType to a new adapter. A null list returns early,
	 * before the listeners are set and before the dialog is closed, leaving the 5 second timer to
	 * close it.
	 */
	private void showSingerData() {
		if (cloudType.equals("歌手")) {
			if (mSingerList == null) {
				return;
			}
			adapter = new SingerAdapter(this, mSingerList.singerList);
			specialListView.getRefreshableView().setAdapter(adapter);
		} else if (cloudType.equals("榜首")) {
			if (mTopList == null) {
				return;
			}
			topAdapter = new TopAdapter(this, mTopList.topList);
			specialListView.getRefreshableView().setAdapter(topAdapter);
		} else if (cloudType.equals("新碟上架")) {
			if (mAlbumList == null) {
				return;
			}
			albumAdapter = new AlbumAdapter(this, mAlbumList.albumList);
			specialListView.getRefreshableView().setAdapter(albumAdapter);
		} else if (cloudType.equals("精选专辑")) {
			if (mTopicList == null) {
				return;
			}
			topicAdapter = new TopicAdapter(this, mTopicList.topicList);
			specialListView.getRefreshableView().setAdapter(topicAdapter);
		} else if (cloudType.equals("资讯")) {
			if (categoryList == null) {
				return;
			}
			newsAdapter = new NewsCategoryAdapter(this, categoryList.categoryList);
			specialListView.getRefreshableView().setAdapter(newsAdapter);
		} else if (cloudType.equals("听书")) {
		     if (categoryList == null) {
                 return;
             }
             newsAdapter = new NewsCategoryAdapter(this, categoryList.categoryList);
             specialListView.getRefreshableView().setAdapter(newsAdapter);
		}
		// Replaces the click listener from initView, so in the cloud path taps read from the
		// parsed lists instead of musicZoneInfos.
		specialListView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Hex of the row position padded to two digits, e.g. 10 gives "a" and then "0a";
				// the list lookups below use id, not position.
				value = Integer.toHexString(position);
				if (value.length() == 1) {
					value = "0" + value;
				}
				// Taps do nothing unless the current host is a net host.
				if (Utils.isNetHost(curHost.getHostType())) {
					// A specialName of "听书" goes to the third level; every other name goes to
					// NetSpecialSongsActivity with fromDir 2.
					if (!specialName.equals("听书")) {
						Intent intent = new Intent(NetSecondsSpecialSongsActivity.this, NetSpecialSongsActivity.class);
						intent.putExtra("fromDir", 2);
						intent.putExtra("setAddress", setAddress);
						intent.putExtra("hostIp", hostIp);
						intent.putExtra("hostPort", hostPort);
						intent.putExtra("specialName", specialName);
						intent.putExtra("currentValue", currentValue);
						intent.putExtra("cloudAlbumType", cloudType);
						intent.putExtra("host", curHost);
						// Each cloud type puts its own id and name into the same singerId and
						// singerName extras, so the next screen reads one pair of keys whatever
						// the type.
						if (cloudType.equals("歌手")) {
							intent.putExtra("currentSpecialName", mSingerList.singerList.get((int) id).singerName);
							String singerId = mSingerList.singerList.get((int) id).singerId + "";
							String singerName = mSingerList.singerList.get((int) id).singerName;
							intent.putExtra("singerId", singerId);
							intent.putExtra("singerName", singerName);
						} else if (cloudType.equals("榜首")) {
							intent.putExtra("currentSpecialName", mTopList.topList.get((int) id).topName);
							String topId = mTopList.topList.get((int) id).topId + "";
							String topName = mTopList.topList.get((int) id).topName;
							intent.putExtra("singerId", topId);
							intent.putExtra("singerName", topName);
						} else if (cloudType.equals("新碟上架")) {
							intent.putExtra("currentSpecialName", mAlbumList.albumList.get((int) id).albumName);
							String albumId = mAlbumList.albumList.get((int) id).albumId + "";
							String albumName = mAlbumList.albumList.get((int) id).albumName;
							intent.putExtra("singerId", albumId);
							intent.putExtra("singerName", albumName);
						} else if (cloudType.equals("精选专辑")) {
							intent.putExtra("currentSpecialName", mTopicList.topicList.get((int) id).topicName);
							String topicId = mTopicList.topicList.get((int) id).topicId + "";
							String topicName = mTopicList.topicList.get((int) id).topicName;
							intent.putExtra("singerId", topicId);
							intent.putExtra("singerName", topicName);
						} else if (cloudType.equals("资讯")) {
							intent.putExtra("currentSpecialName", categoryList.categoryList.get((int) id).categoryName);
							String categoryId = categoryList.categoryList.get((int) id).id + "";
							String categoryName = categoryList.categoryList.get((int) id).categoryName;
							intent.putExtra("singerId", categoryId);
							intent.putExtra("singerName", categoryName);
						}
						intent.putExtra("musicZoneInfo", musicZoneInfo);
						intent.putExtra("host", curHost);
						intent.putExtra("value", getValue((int) id));
						startActivity(intent);
						overridePendingTransition(R.anim.show_from_left2right, R.anim.dismiss_from_left2right);
					} else {
						// The third level also gets isDir and parentId, and specialName there is
						// the tapped category's name rather than this screen's title.
						Intent intent = new Intent(NetSecondsSpecialSongsActivity.this, NetThirdSpecialSongsActivity.class);
						intent.putExtra("setAddress", setAddress);
						intent.putExtra("hostIp", hostIp);
						intent.putExtra("hostPort", hostPort);
						intent.putExtra("isDir", isDir);
                        String listenBookId = categoryList.categoryList.get((int) id).id + "";
                        String categoryName = categoryList.categoryList.get((int) id).categoryName;
                        String parentId = categoryList.categoryList.get( (int) id).parentId + "";
                        intent.putExtra("currentSpecialName", categoryList.categoryList.get( (int) id).categoryName);
                        intent.putExtra("singerId", listenBookId);
                        intent.putExtra("singerName", categoryName);
                        intent.putExtra("parentId", parentId);
                        intent.putExtra("cloudType", cloudType);
						intent.putExtra("specialName", categoryName);
						intent.putExtra("host", curHost);
						intent.putExtra("value", getValue((int) id));

						intent.putExtra("musicZoneInfo", musicZoneInfo);
						startActivity(intent);
						overridePendingTransition(R.anim.show_from_left2right, R.anim.dismiss_from_left2right);
					}
				}

			}

		});
		// Load-more sends a next-page request only for sources other than "f" and host types other
		// than 56, 62 and 57; the pull state is reset either way.
		specialListView.setOnLoadMoreListener(new PullToRefreshBase.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                if (!musicZoneInfo.getSoundSrc().equals("f") && !curHost.getHostType().equals("56") && !curHost.getHostType().equals("62") && !curHost.getHostType().equals("57")) {
                    id = 2;
                    getNextSpecialList();
                }
                specialListView.onRefreshComplete();
            }
        });
		// The list is bound by now, so the loading dialog can close; unlike cancelDialog this
		// keeps the mDialog reference.
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
	}
	/**
	 * Parses into the list type that matches cloudType; "资讯" and "听书" share CategoryList, so both
	 * end up in categoryList.
	 */
	private void parseJsonData(String jsonData) {
		Gson gson = new Gson();
		if (cloudType.equals("歌手")) {
			mSingerList = gson.fromJson(jsonData, SingerList.class);
		} else if (cloudType.equals("榜首")) {
			mTopList = gson.fromJson(jsonData, TopList.class);
		} else if (cloudType.equals("新碟上架")) {
			mAlbumList = gson.fromJson(jsonData, NewAlbumList.class);
		} else if (cloudType.equals("精选专辑")) {
			mTopicList = gson.fromJson(jsonData, TopicList.class);
		} else if (cloudType.equals("资讯") || cloudType.equals("听书")) {
			categoryList = gson.fromJson(jsonData, CategoryList.class);
		}

	}

	/**
	 * Only closes the dialog; the list stays as it was and no error is shown.
	 */
	private void handleFailedRequest() {
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
	}
	
	/**
	 * HTTP reply callback for every cloud loader. A success code with null data does nothing.
	 * Decrypted text that is null or empty skips parsing and binding but still sets isLoaded; any
	 * other code only closes the dialog.
	 */
	private ConnectionHelper.RequestReceiver rr = new ConnectionHelper.RequestReceiver() {
		@Override
		public void onResult(int iRet, int flag, String data) {
			// 10200 means the request succeeded; the body is DES encrypted
			if (iRet == 10200) {
				if (data != null) {
					// The DES key is read from the file at CommonParam.PATH on each reply.
					SecretKey key = EncryptTool.getDESKeyFromFile(NetSecondsSpecialSongsActivity.this, CommonParam.PATH);
					String jsonData = EncryptTool.DESDecrypt(data, key);
					if (jsonData != null && jsonData.length() > 0) {
						parseJsonData(jsonData);
						showSingerData();
					}
					isLoaded = true;
				}
			} else {
				handleFailedRequest();
			}
		}
	};
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is always consumed here; while loading is 1, goBack does nothing, so Back is
		// ignored for those 3 seconds.
		if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_BACK)) {
			goBack();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UPDATE_MUSIC_NAME:
				SpecialInfo info = (SpecialInfo) msg.obj;
				// A name of "" or null drops the entry; "".equals(null) is false, so the null
				// check after it is still reached.
				if ("".equals(info.getSpecialName()) || info.getSpecialName() == null) {
					break;
				}
				if (musicZoneInfos != null) {
					if (musicZoneInfos.size() > 0) {
						// Entries are deduped by name: a repeat returns without adding or
						// notifying, so receiving A, B, A leaves [A, B].
						for (int i = 0; i < musicZoneInfos.size(); i++) {
							if (musicZoneInfos.get(i).getSpecialName().equals(info.getSpecialName())) {
								return;
							}
						}
					}
					if (info.getSpecialName() != null) {
						musicZoneInfos.add(info);
					}
					if (specialAdapter != null) {
						// The first entry that arrives also closes the loading dialog.
						cancelDialog();
						specialAdapter.notifyDataSetChanged();
					}
				}
				break;
			case CLEAR_LIST:
				if (musicZoneInfos != null) {
					musicZoneInfos.clear();
				}
				if (specialAdapter != null) {
					specialAdapter.notifyDataSetChanged();
				}
				break;
			case NET_ERROR:
				Toast.makeText(NetSecondsSpecialSongsActivity.this, "已与主机断开连接", Toast.LENGTH_LONG).show();
				break;
			}
		}
	};
	private void cancelDialog() {
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
			mDialog = null;
		}
	}
	/**
	 * Inner receiver, so it can reach the activity's handler, isDir and finish directly.
	 */
	public class NetSecondsSpecialDireReceiver extends BroadcastReceiver {
		private Context mContext;

		@Override
		public void onReceive(Context arg0, Intent intent) {
			String action = intent.getAction();
			if (Constant.NETSECONDS_SPECIAL_DIRE_RECEIVER.equals(action)) {
				// Entries are ignored unless layerCount is 2, which keeps a broadcast aimed at
				// another level out of this list.
				if (((IxredorApplication) getApplication()).layerCount == 2) {
					SpecialInfo info = (SpecialInfo) intent.getExtras().getParcelable("info");
					Message msg = handler.obtainMessage(UPDATE_MUSIC_NAME);
					// isDir becomes true when entries arrive and false on SPECIAL_DIRE_RECEIVER;
					// its current value is passed to NetThirdSpecialSongsActivity.
					isDir = true;
					msg.obj = info;
					handler.sendMessage(msg);
				}
			} else if (Constant.SPECIAL_CLOSE_RECEIVER.equals(action)) {
				((Activity) arg0).finish();
				overridePendingTransition(R.anim.show_from_left2right, R.anim.dismiss_from_left2right);
			} else if (Constant.SPECIAL_DIRE_RECEIVER.equals(action)) {
				isDir = false;
			} else if (Constant.NET_FAILED_RECEIVER.equals(action)) {
				// On network failure this sets the engine's static close flag, queues the toast,
				// and replaces this screen with HomeActivity.
				IxredorEngine.close = true;
				Message msg = handler.obtainMessage(NET_ERROR);
				handler.sendMessage(msg);

				Intent intent1 = new Intent(NetSecondsSpecialSongsActivity.this, HomeActivity.class);
				startActivity(intent1);
				finish();
				overridePendingTransition(R.anim.show_from_left2right, R.anim.dismiss_from_left2right);
			}

		}

		private NetSecondsSpecialDireReceiver(Context context) {
			mContext = context;
		}
	}

	/**
	 * mHandler is handed to MusicEntryReceiver in initView; a message with this code and a
	 * non-null obj finishes the activity.
	 */
	private final int ACTION_HOST = 11;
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
		}
	};
	/**
	 * Registers the FINISH_ACTIVITY_RECEIVER listener once and binds the views. The UDP list
	 * adapter, its click listener and load-more are set only when the application's hostType is
	 * not 56, 62 or 57.
	 */
	private void initView() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(Constant.FINISH_ACTIVITY_RECEIVER);
		if (musicEntryReceiver == null) {
			musicEntryReceiver = new MusicEntryReceiver(this, mHandler);
			registerReceiver(musicEntryReceiver, filter);
		}
		leftBtn = (ImageView) findViewById(R.id.left_btn);
		rightBtn = (ImageView) findViewById(R.id.right_btn);
		rightBtn.setVisibility(View.GONE);
		titleView = (TextView) findViewById(R.id.special_header_title);
		if (specialName != null) {
			titleView.setText(specialName);
		}
		preBtn = (Button) findViewById(R.id.pre_btn);
		nextBtn = (Button) findViewById(R.id.next_btn);
		specialListView = (PullToRefreshListView) findViewById(R.id.special_listview);
		leftBtn.setOnClickListener(this);
		if (!(((IxredorApplication) getApplication()).hostType.equals("56") || ((IxredorApplication) getApplication()).hostType
                .equals("62") || ((IxredorApplication) getApplication()).hostType.equals("57")) && musicZoneInfos != null) {
			specialAdapter = new SpecialAdapter(this, musicZoneInfos, 1);
			specialListView.getRefreshableView().setAdapter(specialAdapter);
			specialListView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {

				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					value = Integer.toHexString(position);
					if (value.length() == 1) {
						value = "0" + value;
					}

					if (!specialName.equals("听书")) {
						// This local specialName hides the field, which is why the extra below
						// names NetSecondsSpecialSongsActivity.this.specialName.
						String specialName = musicZoneInfos.get((int) id).getSpecialName();
						Intent intent = new Intent(NetSecondsSpecialSongsActivity.this, NetSpecialSongsActivity.class);
						intent.putExtra("fromDir", 2);
						intent.putExtra("setAddress", setAddress);
						intent.putExtra("hostIp", hostIp);
						intent.putExtra("hostPort", hostPort);
						intent.putExtra("specialName", NetSecondsSpecialSongsActivity.this.specialName);
						intent.putExtra("currentSpecialName", musicZoneInfos.get((int) id).getSpecialName());
						intent.putExtra("currentValue", currentValue);
						intent.putExtra("value", getValue((int) id));
						intent.putExtra("host", curHost);
						intent.putExtra("musicZoneInfo", musicZoneInfo);
						startActivity(intent);
						overridePendingTransition(R.anim.show_from_left2right, R.anim.dismiss_from_left2right);
					} else {
						String specialName = musicZoneInfos.get((int) id).getSpecialName();
						Intent intent = new Intent(NetSecondsSpecialSongsActivity.this, NetThirdSpecialSongsActivity.class);
						intent.putExtra("setAddress", setAddress);
						intent.putExtra("hostIp", hostIp);
						intent.putExtra("hostPort", hostPort);
						intent.putExtra("isDir", isDir);
						intent.putExtra("specialName", specialName);
						intent.putExtra("value", getValue((int) id));
						intent.putExtra("host", curHost);
						intent.putExtra("musicZoneInfo", musicZoneInfo);
						startActivity(intent);
						overridePendingTransition(R.anim.show_from_left2right, R.anim.dismiss_from_left2right);
					}

				}

			});
			specialListView.setOnLoadMoreListener(new PullToRefreshBase.OnLoadMoreListener() {

                @Override
                public void onLoadMore() {
                    // No source or host check here, unlike the cloud listener; showSingerData
                    // replaces this listener when the cloud path binds data.
                    id = 2;
                    getNextSpecialList();
                    specialListView.onRefreshComplete();
                }
            });
		}
	}
	/**
	 * Two-digit lowercase hex for 0 to 255, e.g. 5 gives "05" and 26 gives "1a"; 256 or more gives
	 * three or more digits, e.g. 300 gives "12c".
	 */
	private String getValue(int id) {
		String value1 = Integer.toHexString(id);
		if (value1.length() == 1) {
			return "0" + value1;
		} else {
			return value1;
		}
	}
	/**
	 * Sets loading to 1, which blocks touches and Back until loadData resets it after 3 seconds,
	 * then sends the directory request for setAddress and value. Replies come back as broadcasts,
	 * not as a return value; I/O errors are only printed, leaving the dialog to its timer.
	 */
	private void getSpecialList() {
		loading = 1;
		loadData();
		socket = IxredorSocket.getInstance().getSocket();
		specialDirectoryModel = new SpecialDirectoryModel(setAddress, value);
		try {
			timeTask = new IxredorTimeTask(socket, hostIp, hostPort, null);
			specialDirectoryModel.getTranMessage().getPackMessage();
			timeTask.sendMessage(specialDirectoryModel.getTranMessage(), curHost);
		} catch (UnknownHostException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Same send as getSpecialList but builds the model with a third argument of 2, and neither
	 * locks touches nor calls getPackMessage first.
	 */
	private void getSpecialList1() {
		socket = IxredorSocket.getInstance().getSocket();
		specialDirectoryModel = new SpecialDirectoryModel(setAddress, value, 2);
		try {
			timeTask = new IxredorTimeTask(socket, hostIp, hostPort, null);
			timeTask.sendMessage(specialDirectoryModel.getTranMessage(), curHost);
		} catch (UnknownHostException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Asks the host for the selected song at index id and attaches the timeout listener, so a lost
	 * reply closes the dialog.
	 */
	private void getSpecialSelectedSong(int id) {
		socket = IxredorSocket.getInstance().getSocket();
		specialSelectedSongModel = new SpecialSelectedSongModel(setAddress, id);
		try {
			timeTask = new IxredorTimeTask(socket, hostIp, hostPort, null);
			timeTask.setListener(lisener);
			timeTask.sendMessage(specialSelectedSongModel.getTranMessage(), curHost);
		} catch (UnknownHostException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	/**
	 * On a send timeout a new thread prepares a Looper, closes the dialog and quits the Looper
	 * before loop, so loop returns at once and the thread ends.
	 */
	IxredorTimeTask.MyTimeoutListener lisener = new IxredorTimeTask.MyTimeoutListener() {

		@Override
		public void timeout(String msgHead, DatagramPacket sendpackage, String addIP) {
			new Thread() {

				@Override
				public void run() {
					Looper.prepare();
					cancelDialog();
					Looper.myLooper().quit();
					Looper.loop();
				}

			}.start();
		}
	};

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_btn:
			((IxredorApplication) getApplication()).layerCount = 1;
			goBack();
			break;
		case R.id.pre_btn:
			// Paging applies only to sources other than "f" and host types other than 56, 62 and
			// 57; id 1 pages back and id 2 forward through goBackSpecialList.
			if (!musicZoneInfo.getSoundSrc().equals("f") && !curHost.getHostType().equals("56") && !curHost.getHostType().equals("62") && !curHost.getHostType().equals("57")) {
				id = 1;
				goBackSpecialList();
			}
			break;
		case R.id.next_btn:
			if (!musicZoneInfo.getSoundSrc().equals("f") && !curHost.getHostType().equals("56") && !curHost.getHostType().equals("62") && !curHost.getHostType().equals("57")) {
				id = 2;
				goBackSpecialList();
			}
			break;
		}
	}
	/**
	 * Sends a GoBackDirectoryModel for setAddress with the current id; the results arrive through
	 * the same entry broadcasts as the first page.
	 */
	private void goBackSpecialList() {
		socket = IxredorSocket.getInstance().getSocket();
		goBackDirectoryModel = new GoBackDirectoryModel(setAddress, id);
		try {
			timeTask = new IxredorTimeTask(socket, hostIp, hostPort, null);
			timeTask.sendMessage(goBackDirectoryModel.getTranMessage(), curHost);
		} catch (UnknownHostException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Sends a SelectedSongsModel for setAddress with the current id and a third argument of 2,
	 * with the timeout listener attached.
	 */
	private void getNextSpecialList() {
		socket = IxredorSocket.getInstance().getSocket();
		SelectedSongsModel selectedSongsModel = new SelectedSongsModel(setAddress, id, 2);
		try {
			timeTask = new IxredorTimeTask(socket, hostIp, hostPort, null);
			timeTask.setListener(lisener);
			timeTask.sendMessage(selectedSongsModel.getTranMessage(), curHost);
		} catch (UnknownHostException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}
	/**
	 * Both receivers were registered in onCreate and initView and must be unregistered here, and
	 * the timers must be cancelled, so that nothing fires into a destroyed activity.
	 */
	@Override
	protected void onDestroy() {
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
		if (musicEntryReceiver != null) {
			unregisterReceiver(musicEntryReceiver);
		}
		if (loadDataTimer != null) {
			loadDataTimer.cancel();
			loadDataTimer = null;
		}
		if (timer != null) {
			timer.cancel();
		}
		super.onDestroy();
	}
	@Override
	protected void onResume() {
		// While the application's static status flag is set, resuming starts a host search and
		// closes this screen.
		if(IxredorApplication.status) {
			((IxredorApplication) getApplication()).getSearchHost();
			finish();
		}
		super.onResume();
	}

	/**
	 * 屏蔽所有的后台点击
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent motionEvent) {
		// Swallows each touch-down while loading is 1, so taps do not reach the list or buttons
		// until loadData resets the flag.
		if (motionEvent.getAction() == MotionEvent.ACTION_DOWN && loading == 1) {
			return false;
		}
		return super.dispatchTouchEvent(motionEvent);
	}

	/**
	 * 1 from the directory request until the 3 second reset, 0 otherwise; dispatchTouchEvent and
	 * goBack both read it.
	 */
	private int loading = 0;

	/**
	 * The Thread object is only posted to the handler as a Runnable and never started; its run()
	 * executes on the main thread after 3000 ms.
	 */
	private void loadData() {
		handler.postDelayed(new Thread() {
			public void run() {
				loading = 0;
			}
		}, 3000);
	}
	/**
	 * The 5 second TimerTask runs on the Timer's own thread. The dialog is created after
	 * scheduling, and cancelDialog closes it only if it is still showing.
	 */
	private void dialogShow() {
		timer = new Timer();
		timer.schedule(new TimerTask() {
			public void run() {
				cancelDialog();
			}
		}, 5000);

		mDialog = new ProgressDialog(this);
		mDialog.setMessage(getResources().getString(R.string.loading));
		mDialog.show();
	}
	/**
	 * 返回按键
	 */
	private void goBack() {
		// Ignored while loading is 1. Otherwise it reopens the directory screen and finishes this
		// one. After a tap, value holds the tapped row's hex index rather than the original code,
		// which currentValue keeps.
		if (loading != 1) {
			id = 3;
			Intent intent = new Intent(this, NetSpecialDirectoryActivity.class);
			intent.putExtra("address", setAddress);
			intent.putExtra("hostIp", hostIp);
			intent.putExtra("hostPort", hostPort);
			intent.putExtra("host", curHost);
			intent.putExtra("value", value);
			intent.putExtra("musicZoneInfo", musicZoneInfo);
			startActivity(intent);

			finish();
			overridePendingTransition(R.anim.show_from_left2right, R.anim.dismiss_from_left2right);
		}
	}
}
