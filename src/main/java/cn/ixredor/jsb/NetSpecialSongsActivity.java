/*
 * Shows one folder of a music host as a pull-to-refresh list, in one of two modes. When the zone's
 * sound source is "f" or "5" and the host type counts as a network host, cloud items come over
 * HTTP into musicList. Tapping one sends a play frame to the host and closes the screen. In any
 * other case, the album directory comes from the host over UDP, and the rows arrive through
 * broadcasts and the handler into musicZoneInfos. Intent extras set every address, id and
 * category, and a speech recognizer can fill the search box.
 */
package cn.ixredor.jsb;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.ixredor.jsb.activity.HomeActivity;
import cn.ixredor.jsb.common.CommConst;
import cn.ixredor.jsb.common.CommandUtils;
import cn.ixredor.jsb.common.CommonParam;
import cn.ixredor.jsb.common.EncryptTool;
import cn.ixredor.jsb.common.MusicAdapter;
import cn.ixredor.jsb.common.MusicEntryReceiver;
import cn.ixredor.jsb.common.SpecialAdapter;
import cn.ixredor.jsb.common.StringUtils;
import cn.ixredor.jsb.common.Utils;
import cn.ixredor.jsb.conn.ConnectionHelper;
import cn.ixredor.jsb.conn.URLConnectionwrapper;
import cn.ixredor.jsb.json.MediaPlay;
import cn.ixredor.jsb.json.MediaPlayList;
import cn.ixredor.jsb.json.MusicInfo;
import cn.ixredor.jsb.json.MusicInfoList;
import cn.ixredor.jsb.json.News;
import cn.ixredor.jsb.json.NewsList;
import cn.ixredor.jsb.json.Node;
import cn.ixredor.jsb.json.NodeList;
import cn.ixredor.jsb.mode.BaseTranMode;
import cn.ixredor.jsb.mode.FavoriteSongListModel;
import cn.ixredor.jsb.mode.FavoriteSongModel;
import cn.ixredor.jsb.mode.GoBackDirectoryModel;
import cn.ixredor.jsb.mode.SearchNetSongsModel;
import cn.ixredor.jsb.mode.SelectedSongsModel2;
import cn.ixredor.jsb.mode.SpecialDirectoryModel;
import cn.ixredor.jsb.mode.SpecialSelectedSongModel;
import cn.ixredor.jsb.network.Constant;
import cn.ixredor.jsb.network.Music;
import cn.ixredor.jsb.network.MusicZoneInfo;
import cn.ixredor.jsb.network.SearchHostInfo;
import cn.ixredor.jsb.network.SpecialInfo;
import cn.ixredor.jsb.network.IxredorEngine;
import cn.ixredor.jsb.network.IxredorSocket;
import cn.ixredor.jsb.network.IxredorTimeTask;
import cn.ixredor.jsb.pulltorefresh.library.PullToRefreshBase;
import cn.ixredor.jsb.pulltorefresh.library.PullToRefreshListView;
import cn.ixredor.jsb.util.musiczone.MusicUtils;
import cn.ixredor.jsb.weight.BaseActivity;

import com.google.gson.Gson;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechConstant;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.speech.util.JsonParser;
import com.iflytek.sunflower.FlowerCollector;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import javax.crypto.SecretKey;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity that handles both the cloud list and the device directory. Broadcast receivers feed it,
 * and they post to the handler so that list changes and finishing happen on the main thread.
 */
@SuppressLint("HandlerLeak")
public class NetSpecialSongsActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Log tag, also reused as the page name in the analytics start and end calls.
	 */
	private static final boolean DEBUG = true;
	protected static final String TAG = "NetSpecialSongsActivity";

	
	/**
	 * Handler message codes. The receiver posts UPDATE_MUSIC_NAME and UPDATE_COLLECT_MUSIC, and
	 * CLEAR_LIST empties the directory rows.
	 */
	private static final int UPDATE_MUSIC_NAME = 1;
	private static final int CLEAR_LIST = 2;
	private static final int UPDATE_COLLECT_MUSIC = 3;
	
	/**
	 * ACTION_CLOSE_MUSICZONE is posted when the zone this screen is bound to reports closed
	 * playback. NET_ERROR is posted when the connection to the host fails.
	 */
	private static final int ACTION_CLOSE_MUSICZONE = 21;
	private static final int NET_ERROR = 100;
	
	/**
	 * Static, so every instance and showToast call share one toast. showToast reuses it when it
	 * exists, and showTip replaces it.
	 */
	private static Toast mToast;
	/**
	 * Cancels the shared toast. showToast posts it with a delay, so this sets how long the toast
	 * stays visible.
	 */
	private static Runnable hideToastTask = new Runnable() {
		public void run() {
			mToast.cancel();
		}
	};

	/**
	 * Directory rows for device mode, filled by UPDATE_MUSIC_NAME messages and by JSON node lists.
	 * Its size is the offset for the next JSON page request.
	 */
	private ArrayList<SpecialInfo> musicZoneInfos = new ArrayList<SpecialInfo>();
	private SpecialAdapter specialAdapter;
	private PullToRefreshListView specialListView;
	private BaseTranMode specialDirectoryModel;
	/**
	 * Zone address taken from the extras. Every UDP model and JSON command uses it, and in a cloud
	 * play frame it goes in as hex text.
	 */
	private String setAddress;
	/**
	 * Defaults to the common server port unless the "hostPort" extra overrides it.
	 */
	private int hostPort = CommConst.SERVER_PORT;
	private DatagramSocket socket;
	private String hostIp;
	private String value;
	/**
	 * Direction code sent with GoBackDirectoryModel. The next button and load-more set 2, the
	 * previous button sets 1, and goBack sets 3.
	 */
	private int id;
	private Button cancelBtn;
	private NetSpecialDireReceiver receiver;
	/**
	 * Cloud result rows. Parsers append to it, so paging adds rows, and each new search clears it
	 * first.
	 */
	private ArrayList<Music> musicList = new ArrayList<Music>();
	private MusicAdapter musicAdapter;
	private BaseTranMode specialSelectedSongModel;
	private Button enterBtn;

	private String singerId;
	private String currentSpecialName;
	private ImageView leftBtn;
	private ImageView rightBtn;
	private TextView titleView;
	private MusicZoneInfo musicZoneInfo;
	/**
	 * Cloud category string from the "cloudAlbumType" extra. getData, load-more, getListUrl and
	 * the parsers branch on it. In the cloud path it must be non-null, because equals is called on
	 * it directly.
	 */
	private String cloudType;
	/**
	 * Passed through to the HTTP helper as the request id. Load-more sets it to 2, and the first
	 * load leaves it at 0.
	 */
	private int requestId = 0;
	/**
	 * Page index for paged cloud queries. Load-more increments it and onResume resets it to 1. The
	 * "收藏" list turns it into an offset of (pageNum - 1) * 20.
	 */
	private int pageNum = 1;
	private int pageSize = 20;
	private MediaPlayList mediaPlayLists;
	private MusicInfoList randomList;
	private NodeList nodeList;
	private NewsList newsList;
	private IxredorApplication application;
	private MusicEntryReceiver musicEntryReceiver;
	private ImageView searchBtn;
	private EditText searchEdit;
	/**
	 * Playlist URL sent with a chosen song. getSearchData sets it for searches, and getListUrl
	 * sets it for the other categories just before a play.
	 */
	private String listUrl;
	private BaseTranMode selectedSongModel2;

	private ImageView voiceImg;
	private ImageView animationIV;
	private AnimationDrawable animationDrawable;

	private SpeechRecognizer mIat;
	/** dialog */
	private AlertDialog voiceSearchDialog;
	/** speek */
	private TextView speakTextView;
	/** example */
	private TextView exampleTextView;

	private ImageView voiceMicrophoneImg;

	/** 用HashMap存储听写结果 */
	private HashMap<String, String> mIatResults = new LinkedHashMap<String, String>();
	int ret = 0; // 函数调用返回值

	/** 引擎类型 */
	private String mEngineType = "cloud";
	/**
	 * The one loading dialog. dialogShow and dialogSearchShow replace it on each call, and
	 * cancelDialog sets it to null after dismissing it.
	 */
	private ProgressDialog mDialog;
	private String currentValue;
	/**
	 * Where the screen was opened from. The values 2 and 3 pick a directory mode, 0 sends a name
	 * search, and 2, 3 or 4 make goBack simply finish.
	 */
	private int fromDir;
	private BaseTranMode goBackDirectoryModel;
	/**
	 * Paging state from the last JSON node list. A begin of 0 restarts the list, and total says
	 * how many nodes exist.
	 */
	private int begin = 0;
	private int total = 0;
	private SearchHostInfo curHost;
	private String specialName;
	/**
	 * Album id used for JSON directory requests. lastAblumId stays -1 unless the caller passes
	 * one; goBack then hands it back to the directory screen.
	 */
	private int ablumId = 0;
	private int lastAblumId = -1;
	private String lastTitleName;
	private Timer timer;
	private BaseTranMode favoriteSongModel;
	private IxredorTimeTask timeTask;
	/**
	 * Message codes handled in the handler. ACTION_HOST finishes when given a non-null object, and
	 * ACTION_WIFI_APLIST carries a JSON-wrapped host reply.
	 */
	private  final int ACTION_HOST = 11;
	private final int ACTION_WIFI_APLIST = 12;
	
	/**
	 * Any touch-down anywhere hides the soft keyboard while it is active. The event is then passed
	 * on as usual, so taps still reach their views.
	 */
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			InputMethodManager m = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			if (m.isActive()) {
				m.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			}

		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The order matters. initData picks and sets the layout, initView then finds views in it
		// and wires adapters, and only after that can getData start requests whose results fill
		// those adapters.
		super.onCreate(savedInstanceState);
		initData();
		initReceiver();
		initView();
		getData();
	}

	/**
	 * 监听返回按钮
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back key-down is always consumed and routed to goBack. goBack either finishes or reopens
		// the parent directory screen, so the default back handling is never used.
		boolean result = false;
		if ((event.getAction() == KeyEvent.ACTION_DOWN)
				&& (keyCode == KeyEvent.KEYCODE_BACK)) {
			goBack();
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	/**
	 * Reads each extra only if present, so missing keys keep field defaults. For example, hostPort
	 * keeps the server port and lastAblumId keeps -1. The "musicZoneInfo" and "host" extras are
	 * needed, because initView and getData read them without null checks.
	 */
	private void initData() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			if (bundle.containsKey("cloudAlbumType")) {
				cloudType = bundle.getString("cloudAlbumType");
			}
			if (bundle.containsKey("setAddress")) {
				setAddress = bundle.getString("setAddress");
			}
			if (bundle.containsKey("hostIp")) {
				hostIp = bundle.getString("hostIp");
			}
			if (bundle.containsKey("host")) {
				curHost = bundle.getParcelable("host");
			}
			if (bundle.containsKey("hostPort")) {
				hostPort = bundle.getInt("hostPort");
			}
			if (bundle.containsKey("specialName")) {
				specialName = bundle.getString("specialName");
				Log.i(TAG, "specialName: " + specialName);
			}

			if (bundle.containsKey("value")) {
				value = bundle.getString("value");
			}
			if (bundle.containsKey("ablumId")) {
				ablumId = bundle.getInt("ablumId");
			}

			if (bundle.containsKey("lastAblumId")) {
				lastAblumId = bundle.getInt("lastAblumId");
			}

			if (bundle.containsKey("lastTitleName")) {
				lastTitleName = bundle.getString("lastTitleName");
			}

			if (bundle.containsKey("currentValue")) {
				currentValue = bundle.getString("currentValue");
			}
			if (bundle.containsKey("fromDir")) {
				fromDir = bundle.getInt("fromDir");
			}
			if (bundle.containsKey("currentSpecialName")) {
				currentSpecialName = bundle.getString("currentSpecialName");
			}
			if (bundle.containsKey("singerId")) {
				singerId = bundle.getString("singerId");
			}
			if (bundle.containsKey("musicZoneInfo")) {
				musicZoneInfo = bundle.getParcelable("musicZoneInfo");
			}
		}
		application = (IxredorApplication) this.getApplication();
		// The layout is chosen by currentSpecialName, not cloudType. Only the "搜索" title gets the
		// search layout with the recognizer and the voice and search buttons. Every other title
		// hides the right button in the special layout.
		if ("搜索".equals(currentSpecialName)) {
			setContentView(R.layout.net_search);
			// 使用SpeechRecognizer对象，可根据回调消息自定义界面；
			mIat = SpeechRecognizer.createRecognizer(this, null);

			voiceImg = (ImageView) findViewById(R.id.voice_image);
			voiceImg.setOnClickListener(this);

			searchBtn = (ImageView) findViewById(R.id.search_btn);
			searchBtn.setOnClickListener(this);
		} else {
			setContentView(R.layout.net_special);
			rightBtn = (ImageView) findViewById(R.id.right_btn);
			rightBtn.setVisibility(View.GONE);
		}
	}

	/**
	 * The receiver is registered only once, guarded by the null check, and onDestroy unregisters
	 * it.
	 */
	private void initReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(Constant.SPECIAL_DIRE_RECEIVER);
		filter.addAction(Constant.SPECIAL_CLOSE_RECEIVER);
		filter.addAction(Constant.NET_FAILED_RECEIVER);
		filter.addAction(Constant.WIFI_SET_RECEIVER);
		filter.addAction(Constant.MUSIC_PLAY_COLLECT_RECEIVER);
		filter.addAction(Constant.MUSIC_PLAY_CLOSED_RECEIVER);
		filter.addAction(Constant.CLOSE_RECEIVER);
		if (receiver == null) {
			receiver = new NetSpecialDireReceiver();
			this.registerReceiver(receiver, filter);
		}
	}

	/** 得到数据 */
	private void getData() {
		// This is the same test that initView uses to pick the cloud adapter, so the data source
		// and the adapter always match. Every cloud category except "搜索" shows the auto-closing
		// loading dialog first.
		if (("f".equalsIgnoreCase(musicZoneInfo.getSoundSrc()) || "5".equalsIgnoreCase(musicZoneInfo.getSoundSrc())) && Utils.isNetHost(curHost.getHostType())) {
			if (!"搜索".equals(cloudType)) {
				dialogShow();
			}
			// Dispatch by category. A category string not listed here starts no request, and the
			// loading dialog then closes on its one-second timer.
			if (cloudType.equals("歌手")) {
				getSingerMusicData();
			} else if (cloudType.equals("榜首")) {
				getTopMusicData();
			} else if (cloudType.equals("新碟上架")) {
				getAlbumMusicData();
			} else if (cloudType.equals("精选专辑")) {
				getTopicMusicData();
			} else if (cloudType.equals("资讯")) {
				getNewsData();
			} else if (cloudType.equals("听书")) {
				getListenBookData();
			} else if (cloudType.equals("搜索")) {
				getSearchData(specialName);
			} else if (cloudType.equals("随意听听")) {
				getRandomData();
			} else if (cloudType.equals("新歌速递")) {
				getNewMusicData();
			} else if (cloudType.equals("网络电台")) {
				getWebFMData();
			} else if(cloudType.equals("收藏")) {
				
			    // Favourites start with the first 20 entries, which are sent as the hex offset
			    // "00" and count "14".
			    getCollectSongsList(0, 20); 
			} else if (cloudType.equals("悠达时尚推荐")) {
				getIxredorRecommandData();

			}
		} else {
			// Device mode always shows the loading dialog and then asks the host for the
			// directory.
			dialogShow();
			getSpecialList();
		}
	}

	/**
	 * Can run from the timer thread in dialogShow or from the timeout listener's thread. Setting
	 * the field to null makes later calls no-ops until a new dialog is created.
	 */
	private void cancelDialog() {
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
			mDialog = null;
		}
	}

	/**
	 * Wires the title, the search box and the list. The second receiver passes the handler to
	 * MusicEntryReceiver and listens only for the finish-activity broadcast.
	 */
	private void initView() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(Constant.FINISH_ACTIVITY_RECEIVER);
		if (musicEntryReceiver == null) {
			musicEntryReceiver = new MusicEntryReceiver(this, handler);
			registerReceiver(musicEntryReceiver, filter);
		}
		leftBtn = (ImageView) findViewById(R.id.left_btn);
		titleView = (TextView) findViewById(R.id.special_header_title);
		if (currentSpecialName != null) {
			titleView.setText(currentSpecialName);
		}

		specialListView = (PullToRefreshListView) findViewById(R.id.special_listview);
		searchEdit = (EditText) findViewById(R.id.search_edit);
		// The keyboard's search action clears old results, hides the keyboard and runs a cloud
		// search for the trimmed text. Empty text only shows a prompt. The action counts as
		// handled only for IME_ACTION_SEARCH.
		searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView arg0, int arg1, KeyEvent arg2) {
				boolean flag;
				if (arg1 == EditorInfo.IME_ACTION_SEARCH) {
					if (musicList.size() > 0) {
						musicList.clear();
					}
					String songsName = searchEdit.getText().toString().trim();
					// 隐藏键盘
					InputMethodManager m = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					if (m.isActive()) {
						m.hideSoftInputFromWindow(getWindow().getDecorView()
								.getWindowToken(),
								InputMethodManager.HIDE_NOT_ALWAYS);
					}
					if ("".equals(songsName)) {
						Toast.makeText(NetSpecialSongsActivity.this,
								getString(R.string.pleaseinput),
								Toast.LENGTH_SHORT).show();
					} else {
						dialogShow();
						getSearchData(songsName);
					}
					flag = true;
				} else {
					flag = false;
				}

				return flag;
			}
		});

		leftBtn.setOnClickListener(this);

		// The adapter holds a reference to musicList, so parsers that append to it and call
		// notifyDataSetChanged update the rows on screen.
		musicAdapter = new MusicAdapter(NetSpecialSongsActivity.this,
				musicList, 1);
		
		musicAdapter.setOnItemButtonClick(itemButtonClicker);

		// Cloud mode: the list shows musicList. A tap plays the item, and load-more fetches the
		// next page.
		if (("f".equalsIgnoreCase(musicZoneInfo.getSoundSrc()) || "5".equalsIgnoreCase(musicZoneInfo.getSoundSrc()))
				&& Utils.isNetHost(curHost.getHostType())) {
			if (musicList != null) {
				specialListView.getRefreshableView().setAdapter(musicAdapter);
				specialListView
						.getRefreshableView()
						.setOnItemClickListener(
								new AdapterView.OnItemClickListener() {
									@Override
									public void onItemClick(
											AdapterView<?> parent, View view,
											int position, long id) {
										// The row id is used as the index into musicList and is
										// also sent as musicIndex.
										Music music = musicList.get((int) id);
										 // Refreshes listUrl for the current category. For "搜索",
										 // getListUrl has no branch, so the URL set by
										 // getSearchData is kept.
										 getListUrl();
										 // Marks the application's current source as "f" before
										 // the player broadcasts go out.
										 NetSpecialSongsActivity.this.application.src = "f";
										 Intent mIntent = new Intent();
										 Bundle bundle = new Bundle();
										 bundle.putString("MusicId", music.getId());
										 bundle.putString("MusicName",
										 music.getMusicName());
										 bundle.putString("MusicPath", music.getPath());
										 if (music.getPic() != null) {
										
										 bundle.putString("MusicPic", music.getPic());
										 }
										 mIntent.putExtras(bundle);
										 // Tells the player screen about the chosen track through
										 // a broadcast that carries id, name, path and, when
										 // present, the picture.
										 mIntent.setAction("cn.ixredor.musicplayer.PlayActivity.PlayCloudReceiver");
										 sendBroadcast(mIntent);
										
										 // Builds the song JSON sent to the host. If the put calls
										 // throw, jsonResult stays "" and an empty song descriptor
										 // is sent.
										 String jsonResult = "";
										 try {
										 JSONObject jsonObj = new JSONObject();
										 jsonObj.put("musicUrl", music.getPath());
										 jsonObj.put("musicId", music.getId());
										 if (music.getPic() != null) {
										 jsonObj.put("picUrl", music.getPic());
										 }
										 jsonObj.put("musicName",
										 music.getMusicName());
										 jsonObj.put("musicIndex", (int) id);
										 jsonObj.put("totalCount", musicList.size());
										 // Only the favourites list flags the song with isFavorite
										 // "1".
										 if(NetSpecialSongsActivity.this.cloudType.equals("收藏")) {
											 jsonObj.put("isFavorite", "1");
										 }
										 jsonResult = jsonObj.toString();
										 } catch (JSONException e) {
										 e.printStackTrace();
										 }
										 // Sends the play command, then broadcasts both close
										 // actions. This activity's own receiver handles those and
										 // finishes the screen.
										 selectCloudSong((int) id, listUrl,
										 jsonResult);
										
										 Intent intent2 = new Intent(Constant.SPECIAL_CLOSE_RECEIVER);
										 sendBroadcast(intent2);
										 Intent intent11 = new Intent();
										 intent11.setAction(Constant.CLOSE_RECEIVER);
										 NetSpecialSongsActivity.this.sendBroadcast(intent11);
									}
								});
				specialListView
						.setOnLoadMoreListener(new PullToRefreshBase.OnLoadMoreListener() {
							@Override
							public void onLoadMore() {
								// Sets the next-page flags, then fetches again. Paged categories
								// use the new pageNum, and "随意听听", "新歌速递", "网络电台" and "搜索" have no
								// next-page branch here.
								NetSpecialSongsActivity.this.id = 2;
								NetSpecialSongsActivity.this.pageNum++;
								requestId = 2;
								if (cloudType.equals("歌手")) {
									getSingerMusicData();
								} else if (cloudType.equals("榜首")) {
									getTopMusicData();
								} else if (cloudType.equals("新碟上架")) {
									getAlbumMusicData();
								} else if (cloudType.equals("精选专辑")) {
									getTopicMusicData();
								} else if (cloudType.equals("资讯")) {
									getNewsData();
								} else if (cloudType.equals("听书")) {
									getListenBookData();
								}else if (cloudType.equals("收藏")) {
									// Newer host types page favourites by offset. For example,
									// pageNum 3 asks for 20 entries from offset 40. Other hosts
									// step the directory down instead.
									if(Utils.isNewNetHost(curHost.getHostType())) {
										getCollectSongsList((pageNum - 1) *20, 20); 
									}else{
										goDownSpecialList();
									}
								}
								// Ends the pull-to-refresh spinner at once. Requests run on their
								// own, and results are appended when they arrive.
								specialListView.onRefreshComplete();
							}
						});
			}
		} else {
			// Device mode: the list shows musicZoneInfos. A tap either plays that node by id
			// through a JSON command or, for older hosts, selects the position over UDP. Then the
			// screen closes.
			if (musicZoneInfos != null) {
				specialAdapter = new SpecialAdapter(
						NetSpecialSongsActivity.this, musicZoneInfos, 0);
				specialListView.getRefreshableView().setAdapter(specialAdapter);
				specialListView
						.getRefreshableView()
						.setOnItemClickListener(
								new AdapterView.OnItemClickListener() {

									@Override
									public void onItemClick(
											AdapterView<?> parent, View view,
											int position, long id) {
										// JSON-protocol hosts get the node's numeric id, parsed
										// from its string, along with the current album id and the
										// zone address.
										if(MusicUtils.userJsonProtocol(NetSpecialSongsActivity.this.curHost)){
											SpecialInfo specialInfo = musicZoneInfos.get((int) id);											
											CommandUtils.playMusicMsg(curHost.getHostIp(), curHost.getHostPort(),Integer.parseInt(specialInfo.getSpecialId()),NetSpecialSongsActivity.this.ablumId,
													setAddress,curHost);
										}else{
										// Older hosts get the row index, and the host resolves it
										// to an album.
										getSpecialSelectedSong((int) id);
										}
										Intent intent = new Intent(
												Constant.SPECIAL_CLOSE_RECEIVER);
										sendBroadcast(intent);
									}

								});

				specialListView
						.setOnLoadMoreListener(new PullToRefreshBase.OnLoadMoreListener() {

							@Override
							public void onLoadMore() {
								NetSpecialSongsActivity.this.id = 2;
								// Outside the host-search title, load-more moves the directory
								// forward with direction code 2.
								if (!titleView
										.getText()
										.equals(getResources()
												.getString(
														R.string.search_host_search))) {
									goBackSpecialList();
								}
								specialListView.onRefreshComplete();
								// For JSON hosts, asks for up to 10 more nodes from the current
								// row count. For example, total 35 with 20 rows requests begin 20.
								// Replies come back through ACTION_WIFI_APLIST.
								if (total > musicZoneInfos.size()&&(MusicUtils.userJsonProtocol(NetSpecialSongsActivity.this.curHost))) {
									
										CommandUtils.getDirNodeList(hostIp, hostPort, setAddress, ablumId, "", 0, musicZoneInfos.size(), 10, 0,curHost);											
									
								}
							}
						});
			}
		}

	}
	
	/**
	 * @Title: getListUrl
	 * @Description: 云音乐获取地址
	 */
	private void getListUrl() {
		// Chooses the playlist URL by category, using singerId as the list id where one is needed.
		// The favourites list sends "", and any category without a branch keeps the previous
		// listUrl.
		if (cloudType.equals("随意听听")) {
			 listUrl = URLConnectionwrapper.getRandom(NetSpecialSongsActivity.this);
			} else if (cloudType.equals("新歌速递")) {
			 listUrl = URLConnectionwrapper.getNewMusic(NetSpecialSongsActivity.this);
			} else if (cloudType.equals("榜首")) {
			 listUrl = URLConnectionwrapper.getTopMusicList(NetSpecialSongsActivity.this,singerId);
			} else if (cloudType.equals("歌手")) {
			 listUrl = URLConnectionwrapper.getSingerMusicList(NetSpecialSongsActivity.this,singerId);
			} else if (cloudType.equals("新碟上架")) {
			 listUrl = URLConnectionwrapper.getAlbumMusicList(NetSpecialSongsActivity.this,singerId);
			} else if (cloudType.equals("精选专辑")) {
			 listUrl = URLConnectionwrapper.getTopicMusicList(NetSpecialSongsActivity.this,singerId);
			} else if (cloudType.equals("资讯")) {
			 listUrl = URLConnectionwrapper.getNewsCategoryList(NetSpecialSongsActivity.this,singerId);
			} else if (cloudType.equals("听书")) {
			 listUrl = URLConnectionwrapper.getListenBookList(NetSpecialSongsActivity.this,singerId);
			} else if (cloudType.equals("收藏")) {
			 listUrl = "";
			} else if (cloudType.equals("网络电台")) {
			 listUrl = URLConnectionwrapper.getWebFM(NetSpecialSongsActivity.this);
			} else if (cloudType.equals("悠达时尚推荐")) {
			 listUrl = URLConnectionwrapper.getRecommend(NetSpecialSongsActivity.this);
			}
	}
	
	private void getCollectSongsList(int begin, int num){
		socket = IxredorSocket.getInstance().getSocket();
		// Offset and count go as uppercase hex, padded to at least two digits. For example, 5
		// becomes "05" and 20 becomes "14". Values of 256 and above give three or more digits and
		// are not padded.
		String start = Integer.toHexString(begin).toUpperCase();
		 if(start.length() == 1){
			  start = "0" + start;
		  }
		  String count = Integer.toHexString(num).toUpperCase();
		 
		  if(count.length() == 1){
			  count = "0" + count;
		  }
		  FavoriteSongListModel  model = new FavoriteSongListModel (setAddress,start, count);
			try {
				// Each request makes a fresh timeout task on the shared UDP socket. The listener
				// only closes the loading dialog when no reply arrives.
				timeTask = new IxredorTimeTask(socket, hostIp, hostPort, null);
				timeTask.setListener(lisener);
				timeTask.sendMessage(model.getTranMessage(), curHost);
			} catch (UnknownHostException e) {
				
				e.printStackTrace();
			} catch (IOException e) {
				
				e.printStackTrace();
			}
		
	}

	/** 获取专辑目录 */
	private void getSpecialList() {
		// Picks the directory request from fromDir. Two modes use SpecialDirectoryModel, 0 sends a
		// name search, and any other value uses the JSON node list or the older model.
		try {
			socket = IxredorSocket.getInstance().getSocket();
			if (fromDir == 2) {
				specialDirectoryModel = new SpecialDirectoryModel(setAddress,
						value, 2);
			} else if (fromDir == 3) {
				specialDirectoryModel = new SpecialDirectoryModel(setAddress,
						value, 3);
			} else if (fromDir == 0) {
				// A fromDir of 0 searches the host by the passed specialName, and nothing more is
				// sent in this call.
				sendSearchSongsMsg();
				return;
			}else {
				// JSON hosts get the first 10 nodes from offset begin, which is 0 on entry. This
				// branch leaves specialDirectoryModel untouched, so the UDP send below happens
				// only if a model object exists.
				if(MusicUtils.userJsonProtocol(curHost)){
					CommandUtils.getDirNodeList(hostIp, hostPort, setAddress, ablumId, "", 0, begin, 10, 0,NetSpecialSongsActivity.this.curHost);
				}else{
				specialDirectoryModel = new SpecialDirectoryModel(setAddress,
						value);
				}
			}
			if(specialDirectoryModel != null){
				timeTask = new IxredorTimeTask(socket, hostIp, hostPort, null);
				timeTask.sendMessage(specialDirectoryModel.getTranMessage(), curHost);
			}
		} catch (UnknownHostException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Asks the host to search for specialName in this zone. The timeout listener closes the dialog
	 * if no reply comes back.
	 */
	private void sendSearchSongsMsg(){
		socket = IxredorSocket.getInstance().getSocket();
		SearchNetSongsModel searchModel = new SearchNetSongsModel(setAddress, specialName);
		try {
			timeTask = new IxredorTimeTask(socket, hostIp, hostPort, null);
			timeTask.setListener(lisener);

			timeTask.sendMessage(searchModel.getTranMessage(), curHost);
		}  catch (UnknownHostException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	
	
	}

	// 根据选中专辑的条目位置，得到该专辑的歌曲列表
	private void getSpecialSelectedSong(int position) {
		// The row position is the album index sent to the host. The reply arrives as broadcasts
		// like the other directory replies.
		socket = IxredorSocket.getInstance().getSocket();
		specialSelectedSongModel = new SpecialSelectedSongModel(setAddress,
				position);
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

	// 播放云音乐
	private void selectCloudSong(int position, String listUrl, String songUrl) {
		// Newer network hosts get a hand-built binary frame. Older hosts get SelectedSongsModel2
		// with the same two strings.
		socket = IxredorSocket.getInstance().getSocket();
		
		if(Utils.isNewNetHost(curHost.getHostType())){
			try {
				byte[] listUrlHexStrByte =  listUrl.getBytes("UTF-8");
				byte[] songUrlHexStrByte =  songUrl.getBytes("UTF-8");
				// The length field counts 9 fixed bytes plus both UTF-8 payloads. For example, a
				// 40-byte list URL and a 100-byte song JSON give 149.
				int len = 9 + listUrlHexStrByte.length +songUrlHexStrByte.length;
				
				// Pads the hex length to four digits. 149 becomes "95", then "0095". Lengths of
				// 65536 and above would produce five digits.
				String hexLen = Integer.toHexString(len).toString();
				if (hexLen.length() == 1) {
					hexLen = "000" + hexLen;
				} else if (hexLen.length() == 2) {
					hexLen = "00" + hexLen;
				} else if (hexLen.length() == 3) {
					hexLen = "0" + hexLen;
				}
				
				// Frame layout: "FA", then the header (address, length and "00"), then the list
				// length (1 byte), list URL, song length (2 bytes) and song JSON, then the
				// checksum.
				String cmd = "FA";
				byte[] cmdByte = StringUtils.hexStringToByte(cmd);				
				// setAddress must be even-length hex text, because it is converted to bytes
				// together with the length and the trailing "00".
				String begin = setAddress + hexLen.toUpperCase()+ "00";
				
				byte[] beginByte = StringUtils.hexStringToByte(begin);
			
				// The list URL length goes in a single byte, so only its low eight bits are sent.
				// For example, 300 is sent as 44.
				byte[] listUrlHexLenByte = {(byte) listUrlHexStrByte.length} ;
				
				// The song length is big-endian in two bytes. For example, 300 becomes 0x01 and
				// 0x2C.
				byte[]	songUrlHexLenByte = new byte[2];
				songUrlHexLenByte[0] = (byte) (songUrlHexStrByte.length / 256);
				songUrlHexLenByte[1] = (byte) (songUrlHexStrByte.length % 256);	
			
			byte[]	midByte =  StringUtils.byteMerger2(listUrlHexLenByte, listUrlHexStrByte, songUrlHexLenByte, songUrlHexStrByte);
			// The checksum covers the header and payload bytes, not the leading "FA" byte.
			byte[] checkSumByte = StringUtils.checkSumByte(beginByte, midByte);
			byte[] sendMsgBuff = StringUtils.byteMerger2(cmdByte, beginByte, midByte, checkSumByte);
			CommandUtils.sendMsg(sendMsgBuff, hostIp, hostPort, curHost);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}else{
		// The older protocol passes the list URL and song JSON to the model and sends without a
		// timeout listener.
		selectedSongModel2 = new SelectedSongsModel2(setAddress, listUrl,
				songUrl);
		try {
			timeTask = new IxredorTimeTask(socket, hostIp, hostPort, null);
			
			timeTask.sendMessage(selectedSongModel2.getTranMessage(), curHost);
		} catch (UnknownHostException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		}
	}



	// 显示Toast提示
	public void showToast(Context mContext, String text, int duration) {
		// 去掉Handler消息队列中的Runnable对象,取消显示取消Toast显示的任务
		handler.removeCallbacks(hideToastTask);
		// Cancels any pending hide before showing. Repeated calls therefore reuse one toast and
		// restart its hide timer, and the toast lasts duration milliseconds after the last call.
		if (mToast != null) {
			mToast.setText(text);
		} else {
			mToast = Toast.makeText(mContext.getApplicationContext(), text, Toast.LENGTH_SHORT);
		}
		// 多少毫秒后隐藏Toast
		handler.postDelayed(hideToastTask, duration);
		// 设置Toast显示在屏幕中心
		mToast.setGravity(Gravity.CENTER, 0, 0);
		mToast.show();
	}

	// 显示Toast提示
	public void showToast(Context mContext, int resId, int duration) {
		// Resolves the string resource and delegates to the text version.
		String msg = mContext.getResources().getString(resId);
		showToast(mContext, msg, duration);
	}

	/**
	 * Turns host and app broadcasts into handler messages or into finishing this screen. It is
	 * registered in initReceiver for seven actions.
	 */
	private class NetSpecialDireReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// A new directory row: the SpecialInfo is handed to the handler, which drops empty and
			// duplicate names.
			if (Constant.SPECIAL_DIRE_RECEIVER.equals(action)) {
				Bundle mBundle = intent.getExtras();
				SpecialInfo specialInfo = (SpecialInfo) mBundle
						.getParcelable("info");
				Message msg = handler.obtainMessage(UPDATE_MUSIC_NAME);
				msg.obj = specialInfo;
				handler.sendMessage(msg);
			} else if (Constant.SPECIAL_CLOSE_RECEIVER.equals(action)) {
				((Activity) context).finish();
				// The context here is this activity, because it registered the receiver, so the
				// cast finishes this screen with the slide-out animation.
				NetSpecialSongsActivity.this.overridePendingTransition(
						R.anim.show_from_left2right,
						R.anim.dismiss_from_left2right);
			} else if (Constant.NET_FAILED_RECEIVER.equals(action)) {
				// Host lost: sets the engine's close flag, shows the lost-host toast through the
				// handler, opens the home screen and finishes this one.
				IxredorEngine.close = true;
				Message msg = handler.obtainMessage(NET_ERROR);
				handler.sendMessage(msg);
				Intent intent1 = new Intent(NetSpecialSongsActivity.this,
						HomeActivity.class);
				NetSpecialSongsActivity.this.startActivity(intent1);
				// 结束当前界面
				NetSpecialSongsActivity.this.finish();
				NetSpecialSongsActivity.this.overridePendingTransition(
						R.anim.show_from_left2right,
						R.anim.dismiss_from_left2right);
			} else if (Constant.MUSIC_PLAY_COLLECT_RECEIVER.equals(action)) {
				Bundle bundle = intent.getExtras();
				Message msg = handler.obtainMessage(UPDATE_COLLECT_MUSIC);
				msg.obj = (Music) bundle.getParcelable("musicObj");
				handler.sendMessage(msg);
			} else if (Constant.CLOSE_RECEIVER.equals(action)) {
				// 结束当前界面
				NetSpecialSongsActivity.this.finish();
				NetSpecialSongsActivity.this.overridePendingTransition(
						R.anim.show_from_left2right,
						R.anim.dismiss_from_left2right);

			} else if (Constant.MUSIC_PLAY_CLOSED_RECEIVER
					.equals(action)) {
				Bundle bundle = intent.getExtras();
				IxredorApplication application = IxredorApplication
						.getInstance();
				// Closes only when the closed zone is the current one: same host IP, and a channel
				// id equal to the application address in decimal. For example, address 3 must
				// match "3".
				int address = application.address;
				if (bundle != null && bundle.containsKey("info")) {
					MusicZoneInfo info = bundle.getParcelable("info");
					if (info.getHostIP().equals(application.hostIp)
							&& info.getChannelId().equals(
									String.valueOf(address))) {
						Message msg = handler
								.obtainMessage(ACTION_CLOSE_MUSICZONE);
						handler.sendMessage(msg);
					}
				}
			}else if(Constant.WIFI_SET_RECEIVER.equals(action)){
				Bundle bundle = intent.getExtras();
				// Acts only when the extras carry both "Ip" and "wifiApList". The reply is wrapped
				// into JSON with msg, Ip, ChannelId and uuid for the handler.
				if (bundle != null&&bundle.containsKey("Ip")&&bundle != null&&bundle.containsKey("wifiApList")) {
					String wifiRecvData = bundle.getString("wifiApList");

					try {
						JSONObject jsonObject = new JSONObject();
						jsonObject.put("msg", wifiRecvData);
						if(bundle.containsKey("Ip")){
							jsonObject.put("Ip", bundle.getString("Ip"));
						}

						// A ChannelId containing "f" or "F" drops the broadcast, so no message is
						// posted.
						if(bundle.getString("ChannelId", "").contains("f")||bundle.getString("ChannelId", "").contains("F")){
							return;
						}
						if(bundle.containsKey("ChannelId")&&!bundle.getString("ChannelId").contains("f")&&!bundle.getString("ChannelId").contains("F")){
							// The channel id is hex text. For example, "0A" is stored as 10.
							jsonObject.put("ChannelId",  Integer.parseInt(bundle.getString("ChannelId"), 16));
						}
						if(bundle.containsKey("uuid")){
							jsonObject.put("uuid",  bundle.getString("uuid"));
						}
						 wifiRecvData = jsonObject.toString();						
					} catch (JSONException e) {
						e.printStackTrace();
					}
					Message msg = handler.obtainMessage(ACTION_WIFI_APLIST);
					msg.obj = wifiRecvData;
					handler.sendMessage(msg);
				}
			}
		}
	}
		
	/**
	 * Runs when a UDP request gets no reply. It closes the loading dialog on a short-lived thread.
	 */
	IxredorTimeTask.MyTimeoutListener lisener = new IxredorTimeTask.MyTimeoutListener() {

		@Override
		public void timeout(String msgHead,
				DatagramPacket sendpackage, String address) {
			
			// The thread prepares a Looper for the dismiss call and quits it before loop(), so
			// loop() returns and the thread ends.
			new Thread(){
		   			public void run(){
		   				Looper.prepare();
		   				cancelDialog();
		   				Looper.myLooper().quit();
		   				Looper.loop();
		   			}
		   				
		   		}.start();
		}
	};

	/** 处理消息 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		// All list and dialog changes from broadcasts run here on the main thread. The adapters
		// are notified after each change.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UPDATE_MUSIC_NAME:
			{
				SpecialInfo specialInfo = (SpecialInfo) msg.obj;
				// Names that are empty or null are ignored. A name already in the list returns
				// before adding, so each directory name appears once.
				if (!"".equals(specialInfo.getSpecialName())
						&& specialInfo.getSpecialName() != null) {
					
					if (musicZoneInfos != null) {
						if(musicZoneInfos.size()>0){
					for (int i = 0; i < musicZoneInfos.size(); i++) {
						 if (musicZoneInfos.get(i).getSpecialName().equals(specialInfo.getSpecialName())){
				               return; 
						 }
					}
						}
					
					if(specialInfo.getSpecialName()!=null)
					musicZoneInfos.add(specialInfo);
					if (specialAdapter != null) {
						specialAdapter.notifyDataSetChanged();
					}
				}
			}
			}
				break;
			case CLEAR_LIST:
				if(musicZoneInfos != null){
					musicZoneInfos.clear();
				}
				if (specialAdapter != null) {
					specialAdapter.notifyDataSetChanged();
				}
				break;
			// A favourite track from the player is added unless its id is -1. The collect flag on
			// the adapter follows whether this list is "收藏". The first such track also dismisses
			// the loading dialog.
			case UPDATE_COLLECT_MUSIC:
				Music music = (Music) msg.obj;
				if (music != null
						&& Integer.valueOf(music.getId()).intValue() != -1) {
					musicList.add(music);
					if (cloudType.equals("收藏")) {
						musicAdapter.setIsCollect(1);
					} else {
						musicAdapter.setIsCollect(0);
					}
					if (musicAdapter != null && musicList.size() >= 0) {
						cancelDialog();
						musicAdapter.notifyDataSetChanged();
					}
					
				}
				break;
			case ACTION_CLOSE_MUSICZONE:
				finish();
				overridePendingTransition(R.anim.show_from_left2right,
						R.anim.dismiss_from_left2right);
				break;
			case NET_ERROR:
				Toast.makeText(NetSpecialSongsActivity.this,
						getResources().getString(R.string.thehostlost),
						Toast.LENGTH_LONG).show();
				break;
			case ACTION_HOST:
			{
				// Finishes only when a non-null object comes with the message.
				String finish = (String) msg.obj;
				if (finish != null) {
					finish();
				}
			}
				break;
			case ACTION_WIFI_APLIST:
				application = (IxredorApplication)NetSpecialSongsActivity.this.getApplication();
				String wifiRecvData = (String) msg.obj;
				 try {
	
					 // Parses the wrapped reply. The Ip and ChannelId reads only check that the
					 // fields are present, and their values are not kept.
					 JSONObject json = new JSONObject (wifiRecvData);

					  if(wifiRecvData!=null &&wifiRecvData.contains("Ip")){
					  json.getString("Ip");	
					  }
					if(wifiRecvData!=null &&wifiRecvData.contains("ChannelId")){
						json.getInt("ChannelId");
					}
					 if(wifiRecvData.contains("msg")){
						 
						wifiRecvData = json.getString("msg");
						
						// The msg text is trimmed by its first eight and last two characters. What
						// remains is treated as hex text of a UTF-8 JSON string.
						wifiRecvData = wifiRecvData.substring(8, wifiRecvData.length()-2);
						 
					 }
					
				 } catch (JSONException e) {
					e.printStackTrace();
				} 
		    	
		    	// Hex decoding expects uppercase. The decoded bytes become the JSON text checked
		    	// below.
		    	wifiRecvData = wifiRecvData.toUpperCase();
		    	byte[] byteArrays= StringUtils.hexStringToByte(wifiRecvData );
		    	
		    	try {
			    	
					 wifiRecvData = new String(byteArrays,"UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
		    	 // Only node-list replies are handled. Other commands are decoded and then
		    	 // ignored.
		    	 if(wifiRecvData!=null&&wifiRecvData.contains("list.dirNodeList")){
					 try {
						JSONObject dataJson = new JSONObject(wifiRecvData);
					
						 
						 JSONObject arg = dataJson.optJSONObject("arg");

							if (arg != null) {
					 			// Keeps begin and total for load-more. A begin of 0 means a fresh
					 			// first page, so the old rows are cleared before the new ones are
					 			// added.
					 			begin = arg.optInt("begin", 0);
								total =  arg.optInt("total", 0);
								if(begin==0){
									if(musicZoneInfos != null){
										musicZoneInfos.clear();
									}
								}
								 JSONArray nodeList =  dataJson.optJSONObject("arg").optJSONArray("nodeList");
									if(nodeList!=null&&nodeList.length()>0){
										// Each node becomes a row with its numeric id as text and
										// its name. Unlike UPDATE_MUSIC_NAME, this path does not
										// drop duplicate names.
										for (int i = 0; i < nodeList.length(); i++) {
									SpecialInfo specialInfo =  new SpecialInfo();
											specialInfo.setSpecialId(nodeList.getJSONObject(i).getInt("id")+"");
											specialInfo.setSpecialName(nodeList.getJSONObject(i).getString("name")+"");
											musicZoneInfos.add(specialInfo);
									
									}
								}
				    		// Refreshes the directory adapter once after the whole batch.
				    		specialAdapter.notifyDataSetChanged();
								
							}
					 
						  
					} catch (JSONException e) {
						e.printStackTrace();
					}
					 
					}
				break;
			default:
				break;
			}

		}
	};
	/** 是否返回了语音开始的提示消息 */
	private int onBeginOfSpeech = 0;
	/** 语音按钮的文字 */
	String speakEndStr = null;
	/** 语音监听 */
	private RecognizerListener mRecognizerListener = new RecognizerListener() {

		// Saves the dialog button text, so onVolumeChanged can tell the listening state, and arms
		// the one-time animation start.
		@Override
		public void onBeginOfSpeech() {
			speakEndStr = enterBtn.getText().toString();
			onBeginOfSpeech = 1;
		}

		@Override
		public void onEndOfSpeech() {
			// Stops the microphone animation and shows the idle image once speech ends.
			onBeginOfSpeech = 0;
			animationDrawable.stop();
			animationIV.setImageResource(R.drawable.little);
		}

		@Override
		public void onResult(RecognizerResult results, boolean isLast) {
			onBeginOfSpeech = 0;
			animationDrawable.stop();
			// Results with isLast set are not printed. Each earlier result goes to printResult,
			// which runs the search.
			if (!isLast) {
				printResult(results);
			}
		}

		@Override
		public void onVolumeChanged(int volume, byte[] data) {
			// Starts the level animation once per utterance. This needs the speak-end button text,
			// a volume above zero and the armed flag, and the flag is reset at once.
			if (getString(R.string.speak_end).equals(speakEndStr) && volume > 0
					&& onBeginOfSpeech == 1) {
				Log.e(TAG, "volume : " + volume + " onBeginOfSpeech: "
						+ onBeginOfSpeech);
				onBeginOfSpeech = 0;
				animationIV.setImageResource(R.drawable.animation1);
				animationDrawable = (AnimationDrawable) animationIV
						.getDrawable();
				animationDrawable.start();
			}
		}

		@Override
		public void onError(SpeechError error) {
			// Puts the dialog in a retry state. The button no longer reads speak-end, so clicking
			// it starts listening again rather than searching.
			onBeginOfSpeech = 0;
			enterBtn.setText(getString(R.string.say_one_more));
			speakTextView.setText(getString(R.string.voice_err));
			exampleTextView.setText(getString(R.string.say_loudly));
			voiceMicrophoneImg.setImageResource(R.drawable.warning);

			speakEndStr = enterBtn.getText().toString();

			animationIV.setImageResource(R.drawable.little);
		}

		@Override
		public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
		}
	};

	/** ListView适配器的点击事件 */
	private MusicAdapter.MusicItemButtonClicker itemButtonClicker = new MusicAdapter.MusicItemButtonClicker() {

		// Deleting a favourite sends the delete command to the host and removes the row locally at
		// once, without waiting for a reply.
		@Override
		public void deleteItem(int position) {
			Music music = musicList.get(position);
			sendDeleteCollectSong(music);
			musicList.remove(position);
			if (musicAdapter != null) {
				musicAdapter.notifyDataSetChanged();
			}
		}
	};

	/** 语音识别的结果 */
	private void printResult(RecognizerResult results) {
		// Each result segment is stored under its "sn" key. The map keeps insertion order, so the
		// segments join in arrival order. For example, sn 1 "ab" and sn 2 "cd" give "abcd".
		String text = JsonParser.parseIatResult(results.getResultString());

		String sn = null;
		// 读取json结果中的sn字段
		try {
			JSONObject resultJson = new JSONObject(results.getResultString());
			sn = resultJson.optString("sn");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		mIatResults.put(sn, text);

		StringBuffer resultBuffer = new StringBuffer();
		for (String key : mIatResults.keySet()) {
			resultBuffer.append(mIatResults.get(key));
		}

		// The box shows the whole joined text, with the cursor at the end.
		searchEdit.setText(resultBuffer.toString());
		searchEdit.setSelection(searchEdit.length());

		// Old results are cleared before the new search adds rows.
		if (musicList.size() > 0) {
			musicList.clear();
		}

		String songsName = searchEdit.getText().toString().trim();
		Log.i(TAG, "906 sonename: " + songsName);

		if (voiceSearchDialog != null && voiceSearchDialog.isShowing()) {
			voiceSearchDialog.dismiss();
		}

		// Searches only for non-blank text. This loading dialog has no auto-close timer, so it
		// stays until a reply or failure dismisses it.
		if (!"".equals(songsName)) {
			dialogSearchShow();
			getSearchData(songsName);

			if (musicAdapter != null) {
				musicAdapter.notifyDataSetChanged();
			}
		}

	}

	/**
	 * Replaces the shared static toast with a new one for this message.
	 */
	private void showTip(String str) {
		mToast = Toast.makeText(getApplicationContext(), "", Toast.LENGTH_SHORT);
		mToast.setText(str);
		mToast.show();
	}

	/** 参数设置 */
	public void setParam() {
		// 清空参数
		mIat.setParameter(SpeechConstant.PARAMS, null);

		// 设置听写引擎
		mIat.setParameter(SpeechConstant.ENGINE_TYPE, mEngineType);

		// Results come back as JSON, which printResult parses for text and "sn".
		mIat.setParameter(SpeechConstant.RESULT_TYPE, "json");

		mIat.setParameter(SpeechConstant.LANGUAGE, "zh_cn");
		mIat.setParameter(SpeechConstant.ACCENT, "mandarin");

		// 设置语音前端点:静音超时时间，即用户多长时间不说话则当做超时处理
		mIat.setParameter(SpeechConstant.VAD_BOS, "5000");

		// 设置语音后端点:后端点静音检测时间，即用户停止说话多长时间内即认为不再输入， 自动停止录音
		mIat.setParameter(SpeechConstant.VAD_EOS, "2000");

		mIat.setParameter(SpeechConstant.ASR_PTT, "0");
	}

	/** 显示语音搜索的对话框 */
	private void showVoiceSearchDialog() {
		// The dialog's content view is set after show(), and its views are then looked up through
		// the window. This fills enterBtn and the other fields the recognizer listener uses.
		voiceSearchDialog = new AlertDialog.Builder(this).create();
		View view = View.inflate(this, R.layout.voice_search_dialog, null);
		voiceSearchDialog.setView(view);
		voiceSearchDialog.show();
		Window window = voiceSearchDialog.getWindow();
		window.setContentView(R.layout.voice_search_dialog);

		enterBtn = (Button) window.findViewById(R.id.speak_end);
		cancelBtn = (Button) window.findViewById(R.id.search_cancel);
		speakTextView = (TextView) window.findViewById(R.id.please_speak);
		exampleTextView = (TextView) window.findViewById(R.id.example);
		voiceMicrophoneImg = (ImageView) window
				.findViewById(R.id.voice_microphone);
		animationIV = (ImageView) window.findViewById(R.id.animationIV);

		enterBtn.setOnClickListener(this);
		cancelBtn.setOnClickListener(this);

		// The animation is stopped at first, and onVolumeChanged starts it when speech is heard.
		animationDrawable = (AnimationDrawable) animationIV.getDrawable();
		animationDrawable.stop();
	}

	/** 删除收藏的歌曲 */
	private void sendDeleteCollectSong(Music music) {
		socket = IxredorSocket.getInstance().getSocket();
		// Builds the favourite delete command from the zone address, the fixed codes "01" and
		// "00", and the track id.
		favoriteSongModel = new FavoriteSongModel(setAddress, "01", "00",
				String.valueOf(music.getId()));
		try {
			timeTask = new IxredorTimeTask(socket, hostIp, hostPort, null);

			timeTask.setListener(lisener);
			timeTask.sendMessage(favoriteSongModel.getTranMessage(), curHost);
		} catch (UnknownHostException e) {

			e.printStackTrace();
		} catch (IOException e) {

			e.printStackTrace();
		}
	}

	/*
	 * 获取网络电台数据
	 */
	private void getWebFMData() {
		// Radio list: checks DNS for the URL's host first, and a null lookup is reported as a
		// network failure. The reply is parsed as plain JSON by webRequestReceiver.
		String url = URLConnectionwrapper.getWebFM(NetSpecialSongsActivity.this);
		if (url != null) {
			String dns = Utils.dnsLookup(url.split("/")[2], 200);
			if (dns == null) {
				handleFailedRequest();
			} else {
				ConnectionHelper conn = ConnectionHelper.obtainInstance();
				conn.httpGet(url, 0, webRequestReceiver);
			}
		}
	}

	/**
	 * 获取随意听听的数据
	 */
	private void getRandomData() {
		// Random list with no paging, request id 0. The reply goes to the decrypting receiver.
		String url = URLConnectionwrapper.getRandom(NetSpecialSongsActivity.this);
		if (url != null) {
			String dns = Utils.dnsLookup(url.split("/")[2], 200);
			if (dns == null) {
				handleFailedRequest();
			} else {
				ConnectionHelper conn = ConnectionHelper.obtainInstance();
				Log.i(TAG, "urL: " + url);
				conn.httpGet(url, 0, requestReceiver);
			}
		}
	}
	
	/*
	 * 获取推荐数据
	 */
	private void getIxredorRecommandData() {
		String url = URLConnectionwrapper.getRecommend(NetSpecialSongsActivity.this);
		if (url != null) {
			String dns = Utils.dnsLookup(url.split("/")[2], 200);
			if (dns == null) {
				handleFailedRequest();
			} else {
				ConnectionHelper conn = ConnectionHelper.obtainInstance();
				conn.httpGet(url, 0, webRequestReceiver);
			}
		}
	}

	/**
	 * 获取歌手歌曲的数据
	 */
	private void getSingerMusicData() {
		// Paged query for singerId, using pageNum and a page size of 20. The two-argument overload
		// sends it with the current requestId.
		String url = URLConnectionwrapper.getSingerMusic(
				NetSpecialSongsActivity.this, singerId, String.valueOf(pageNum),
				String.valueOf(pageSize));
		if (url != null) {
			String dns = Utils.dnsLookup(url.split("/")[2], 200);
			if (dns == null) {
				handleFailedRequest();
			} else {
				getSingerMusicData(url, requestId);
			}
		}
	}

	/**
	 * Sends the paged request, and the reply is decrypted and parsed into musicList.
	 */
	private void getSingerMusicData(String url, int requestId) {
		ConnectionHelper conn = ConnectionHelper.obtainInstance();
		conn.httpGet(url, requestId, requestReceiver);
	}

	/**
	 * 获取榜首数据
	 */
	private void getTopMusicData() {
		String url = URLConnectionwrapper.getTopMusic(
				NetSpecialSongsActivity.this, singerId, String.valueOf(pageNum),
				String.valueOf(pageSize));
		if (url != null) {
			String dns = Utils.dnsLookup(url.split("/")[2], 200);
			if (dns == null) {
				handleFailedRequest();
			} else {
				getTopMusicData(url, requestId);
			}
		}
	}

	private void getTopMusicData(String url, int requestId) {
		ConnectionHelper conn = ConnectionHelper.obtainInstance();
		conn.httpGet(url, requestId, requestReceiver);
	}

	/**
	 * 获取新碟上架的数据
	 */
	private void getAlbumMusicData() {
		String url = URLConnectionwrapper.getAlbumMusic(
				NetSpecialSongsActivity.this, singerId, String.valueOf(pageNum),
				String.valueOf(pageSize));
		if (url != null) {
			String dns = Utils.dnsLookup(url.split("/")[2], 200);
			if (dns == null) {
				handleFailedRequest();
			} else {
				getAlbumMusicData(url, requestId);
			}
		}
	}

	private void getAlbumMusicData(String url, int requestId) {
		ConnectionHelper conn = ConnectionHelper.obtainInstance();
		conn.httpGet(url, requestId, requestReceiver);
	}

	/**
	 * 获取专辑数据
	 */
	private void getTopicMusicData() {
		String url = URLConnectionwrapper.getTopicMusic(
				NetSpecialSongsActivity.this, singerId, String.valueOf(pageNum),
				String.valueOf(pageSize));
		if (url != null) {
			String dns = Utils.dnsLookup(url.split("/")[2], 200);
			if (dns == null) {
				handleFailedRequest();
			} else {
				getTopicMusicData(url, requestId);
			}
		}
	}

	private void getTopicMusicData(String url, int requestId) {
		ConnectionHelper conn = ConnectionHelper.obtainInstance();
		conn.httpGet(url, requestId, requestReceiver);
	}

	/**
	 * 获取新歌速递的数据
	 */
	private void getNewMusicData() {
		// New-songs list, sent without paging and with request id 0.
		String url = URLConnectionwrapper.getNewMusic(NetSpecialSongsActivity.this);
		if (url != null) {
			String dns = Utils.dnsLookup(url.split("/")[2], 200);
			if (dns == null) {
				handleFailedRequest();
			}else {
				ConnectionHelper conn = ConnectionHelper.obtainInstance();
				conn.httpGet(url, 0, requestReceiver);
			}
		}
	}

	/**
	 * 获取资讯的数据
	 */
	private void getNewsData() {
		String url = URLConnectionwrapper.getNewsCategory(
				NetSpecialSongsActivity.this, singerId, String.valueOf(pageNum),
				String.valueOf(pageSize));
		if (url != null) {
			String dns = Utils.dnsLookup(url.split("/")[2], 200);
			if (dns == null) {
				handleFailedRequest();
			} else {
				ConnectionHelper conn = ConnectionHelper.obtainInstance();
				conn.httpGet(url, requestId, requestReceiver);
			}
		}
	}

	/**
	 * 获取听书的数据
	 */
	private void getListenBookData() {
		String url = URLConnectionwrapper.getListenBook(
				NetSpecialSongsActivity.this, singerId, String.valueOf(pageNum),
				String.valueOf(pageSize));
		if (url != null) {
			String dns = Utils.dnsLookup(url.split("/")[2], 200);
			if (dns == null) {
				handleFailedRequest();
			} else {
				ConnectionHelper conn = ConnectionHelper.obtainInstance();
				conn.httpGet(url, requestId, requestReceiver);
			}
		}
	}

	/**
	 * 获取搜索的数据
	 */
	private void getSearchData(String keyword) {
		String url = URLConnectionwrapper.getSearch(
				NetSpecialSongsActivity.this, keyword);
		// Stores the search URL as the playlist URL, so a later play uses the same query.
		listUrl = url;
		if (url != null) {
			String dns = Utils.dnsLookup(url.split("/")[2], 200);
			if (dns == null) {
				handleFailedRequest();
			} else {
				ConnectionHelper conn = ConnectionHelper.obtainInstance();
				conn.httpGet(url, 0, requestReceiver);
			}
		}
	}

	/**
	 * Decrypts and parses cloud replies. Only result code 10200 with a non-empty body is parsed,
	 * and any other code goes to handleFailedRequest.
	 */
	private ConnectionHelper.RequestReceiver requestReceiver = new ConnectionHelper.RequestReceiver() {

		@Override
		public void onResult(int resultCode, int requestId, String rawResponses) {
			if (10200 == resultCode) {
				if (null != rawResponses && rawResponses.length() > 0) {
					// 解密
					SecretKey key = EncryptTool.getDESKeyFromFile(
							NetSpecialSongsActivity.this, CommonParam.PATH);
					// The DES key is loaded from the common path each time. A null decrypt result
					// shows the no-source toast.
					String jsonData = EncryptTool.DESDecrypt(rawResponses, key);
					if (jsonData == null) {
						noBackData();
					}
					// News and book categories use their own formats. Every other category uses
					// the music list format.
					if ("资讯".equals(cloudType)) {
						parseNewsJsonData(jsonData);
					} else if ("听书".equals(cloudType)) {
						parseBooksJsonData(jsonData);
					} else {
						parseJsonData(jsonData);
					}
					if (mDialog != null && mDialog.isShowing()) {
						mDialog.dismiss();
					}
				}
			} else {
				handleFailedRequest();
			}
		}
	};

	/**
	 * 请求没有数据返回
	 */
	private void noBackData() {
		Toast.makeText(NetSpecialSongsActivity.this, R.string.no_src,
				Toast.LENGTH_SHORT).show();
	}

	/**
	 * 解析数据
	 * 
	 * @param jsonData
	 */
	private void parseJsonData(String jsonData) {
		// Turns each MusicInfo into a Music row. Entries whose urls array is present but empty are
		// removed, and their index is stepped back so the next entry is not skipped.
		Gson gson = new Gson();
		randomList = gson.fromJson(jsonData, MusicInfoList.class);
		if (randomList == null) {
			Log.e(TAG, "onRequestOk(), but randomList result " + "from JSON is null");
		} else {
			List<MusicInfo> musicListRandom = randomList.musicList;
			if 	(musicListRandom != null) {	
			int len = musicListRandom.size();
			if (len != 0) {
				for(int i=0;i<len;i++) {
					MusicInfo musicInfo = musicListRandom.get(i);
					String[] urls = musicInfo.urls;
					// Removing an entry shifts the next one into slot i. Decrementing both len and
					// i keeps the loop on it. For example, removing entry 2 of 5 rechecks index 2
					// with len 4.
					if (urls != null && urls.length == 0) {
						musicListRandom.remove(i);
						len--;
						i--;
					} else {
						Music music = new Music();
						music.setId(String.valueOf(musicInfo.musicId));
						music.setMusicName(musicInfo.musicName);
						music.setPic(musicInfo.picUrl);
						music.setSinger(musicInfo.singerName);

						// The AAC path is set first but is always replaced by urls[0] below. Rows
						// are added only when urls is present and non-empty, so entries with null
						// urls are never added.
						String aacFileUrl = musicInfo.aacFileUrl;
						if (!"".equals(aacFileUrl) && aacFileUrl != null) {
							music.setPath(aacFileUrl);
						}

						String picUrl = musicInfo.picUrl;
						if (picUrl != null && !"".equals(picUrl)) {
							music.pic = picUrl;
						}

						if (urls != null && urls.length != 0) {
							music.setPath(urls[0]);
							musicList.add(music);
						}
					}
				}
				// Tells the adapter whether rows come from a search, which sets its row mode.
				if ("搜索".equals(cloudType)) {
					musicAdapter.setISSearch(1);
				} else {
					musicAdapter.setISSearch(0);
				}
				if (musicAdapter != null) {
					musicAdapter.notifyDataSetChanged();
				}
				}
			}
		}
	}

	/**
	 * The same removal pattern for news: an empty fileUrl removes the entry and a null fileUrl
	 * skips it. The news id and title become the row.
	 */
	private void parseNewsJsonData(String jsonData) {
		 Gson gson = new Gson();
		 newsList = gson.fromJson(jsonData, NewsList.class);
		 if (newsList == null) {
			 Log.e(TAG, "onRequestOk(), but randomList result " +
			 "from JSON is null");
		 } else{
			List<News> showNewsList = newsList.newsList;
			if (showNewsList != null) {	
				int len = showNewsList.size();
				if (len != 0) {
					for(int i=0;i<len;i++) {
						News news = showNewsList.get(i);
						String fileUrl = news.fileUrl;
						if (fileUrl != null && fileUrl.length() == 0) {
							showNewsList.remove(i);
							len--;
							i--;
						} else {
							Music music = new Music();
							music.setId(String.valueOf(news.id));
							music.setMusicName(news.title);
							
							if (fileUrl == null || fileUrl.length() == 0) {
								continue;
							}
							music.setPath(fileUrl);
							musicList.add(music);
						}
					}
				if (musicAdapter != null) {
					cancelDialog();
					musicAdapter.notifyDataSetChanged();
				}
				}
			}
		 }
	}

	/**
	 * Radio and recommendation nodes get their loop index as their id, counted after any removals,
	 * because nodes carry no id of their own.
	 */
	private void parseWebFMJsonData(String jsonData) {
		Gson gson = new Gson();
		nodeList = gson.fromJson(jsonData, NodeList.class);
		if (nodeList == null) {
			Log.e(TAG, "onRequestOk(), but randomList result " + "from JSON is null");
		} else {
			List<Node> showNewsList = nodeList.nodesList;
			if (showNewsList != null) {
				int len = showNewsList.size();
				if (len != 0) {
					for(int i=0;i<len;i++) {
						Node node = showNewsList.get(i);
						Log.d(TAG, "name: " + node.name);
						String fileUrl = node.url;
						if (fileUrl != null && fileUrl.length() == 0) {
							showNewsList.remove(i);
							len--;
							i--;
						} else {
							Music music = new Music();
							music.setId(String.valueOf(i));
							music.setMusicName(node.name);

							if (fileUrl == null || fileUrl.length() == 0) {
								continue;
							}
							music.setPath(fileUrl);
							musicList.add(music);
						}
					}
					if (musicAdapter != null) {
						cancelDialog();
						musicAdapter.notifyDataSetChanged();
					}
				}
			}
		}
	}

	/**
	 * Book sections keep only their name and source URL, and no id is set on these rows.
	 */
	private void parseBooksJsonData(String jsonData) {
		Gson gson = new Gson();
		mediaPlayLists = gson.fromJson(jsonData, MediaPlayList.class);
		if (mediaPlayLists == null) {
			Log.e(TAG, "onRequestOk(), but randomList result "
					+ "from JSON is null");
		} else {
			List<MediaPlay> mediaPlayList = mediaPlayLists.mediaPlayList;
			if (mediaPlayList != null) {
				int len = mediaPlayList.size();
				if (len != 0) {
					for(int i=0;i<len;i++) {
						MediaPlay mediaPlay = mediaPlayList.get(i);
						String sourceUrl = mediaPlay.sourceUrl;
						if (sourceUrl != null && sourceUrl.length() == 0) {
							mediaPlayList.remove(i);
							len--;
							i--;
						} else {
							Music music = new Music();
							music.setMusicName(mediaPlay.sectionName);
							
							if (sourceUrl == null || sourceUrl.length() == 0) {
								continue;
							}
							music.setPath(sourceUrl);
							musicList.add(music);
						}
					}
					if (musicAdapter != null) {
						cancelDialog();
						musicAdapter.notifyDataSetChanged();
					}
				}
			}
		}
	}

	/**
	 * Unencrypted replies. Only "网络电台" and "悠达时尚推荐" are parsed here, and any other category only
	 * dismisses the dialog.
	 */
	private ConnectionHelper.RequestReceiver webRequestReceiver = new ConnectionHelper.RequestReceiver() {

		@Override
		public void onResult(int resultCode, int requestId, String rawResponses) {
			if (10200 == resultCode) {
				if (null != rawResponses) {
					if (cloudType.equals("网络电台")||cloudType.equals("悠达时尚推荐")) {
						parseWebFMJsonData(rawResponses);
					} 
					if (mDialog != null && mDialog.isShowing()) {
						mDialog.dismiss();
					}
				}
			} else {
				handleFailedRequest();
			}
		}
	};

	/**
	 * Closes the loading dialog and shows the network error toast. A failed DNS lookup and a
	 * non-10200 reply both end here.
	 */
	private void handleFailedRequest() {
		if (mDialog != null && mDialog.isShowing()) {
			mDialog.dismiss();
		}
		Toast.makeText(NetSpecialSongsActivity.this, R.string.networkerror,
				Toast.LENGTH_SHORT).show();
	}

	/**
	 * Steps the host directory using the current id with the extra argument 1. Favourites on older
	 * hosts page this way.
	 */
	private void goDownSpecialList() {
		socket = IxredorSocket.getInstance().getSocket();
		goBackDirectoryModel = new GoBackDirectoryModel(setAddress, id, 1);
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
	 * Steps the directory using the current id: 1 from the previous button, 2 from next or
	 * load-more.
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

	@Override
	protected void onDestroy() {

		Log.d(TAG, "netSpecialsongsactivity onDestroy().....");

		// Unregisters both receivers registered in initReceiver and initView, and releases the
		// recognizer when the search layout created one.
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
		if (musicEntryReceiver != null) {
			unregisterReceiver(musicEntryReceiver);
		}
		// 退出时释放连接
		if (mIat != null) {
			mIat.cancel();
			mIat.destroy();
		}

		super.onDestroy();
	}

	@Override
	protected void onPause() {
		// Ends the analytics page session that onResume started.
		FlowerCollector.onPageEnd("NetSpecialSongsActivity");
		FlowerCollector.onPause(this);
		super.onPause();
	}

	@Override
	protected void onResume() {
		// When the application status flag is set, host discovery starts again and this screen
		// closes.
		if(IxredorApplication.status) {
			application.getSearchHost();
			finish();
		}
		// Resets paging to the first page, but musicList is not cleared here.
		pageNum = 1;
		FlowerCollector.onResume(this);
		FlowerCollector.onPageStart("NetSpecialSongsActivity");
		super.onResume();
	}

	/**
	 * Routes clicks from the header, search and voice buttons and from the voice dialog buttons,
	 * which all share this listener.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_btn:
			goBack();
			break;
		case R.id.next_btn:
			// The next and previous buttons set the direction code before stepping the directory.
			id = 2;
			goBackSpecialList();
			break;
		case R.id.pre_btn:
			id = 1;
			goBackSpecialList();
			break;
		case R.id.search_btn:
			if (musicList.size() > 0) {
				musicList.clear();
			}
			String songsName = searchEdit.getText().toString().trim();
			// 隐藏键盘
			InputMethodManager m = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			if (m.isActive()) {
				m.hideSoftInputFromWindow(getWindow().getDecorView()
						.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
			if ("".equals(songsName)) {
				Toast.makeText(NetSpecialSongsActivity.this,
						getString(R.string.pleaseinput), Toast.LENGTH_SHORT)
						.show();
			} else {
				dialogShow();
				getSearchData(songsName);
				if (musicAdapter != null) {
					musicAdapter.notifyDataSetChanged();
				}
			}
			break;
		case R.id.voice_image:
			// Voice search starts clean: an empty box and no stored segments, so printResult
			// builds only the new phrase.
			searchEdit.setText(null);// 清空显示内容
			mIatResults.clear();
			setParam();

			// 显示对话框
			showVoiceSearchDialog();
			ret = mIat.startListening(mRecognizerListener);
			break;
		// 停止录音
		case R.id.speak_end:
			// The dialog button changes role by its text. Speak-end closes the dialog and searches
			// the current text, and any other text restarts listening.
			String speakEndStr = enterBtn.getText().toString();
			if (getString(R.string.speak_end).equals(speakEndStr)) {
				voiceSearchDialog.dismiss();
				if (musicList.size() > 0) {
					musicList.clear();
				}
				String songsName2 = searchEdit.getText().toString().trim();
				// 隐藏键盘
				InputMethodManager m2 = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				if (m2.isActive()) {
					m2.hideSoftInputFromWindow(
							getWindow().getDecorView().getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
				}
				if (!"".equals(songsName2)) {
					dialogShow();
					getSearchData(songsName2);
					if (musicAdapter != null) {
						musicAdapter.notifyDataSetChanged();
					}
				}
			} else {
				// 开始识别
				setParam();
				// The retry path resets the dialog texts and the icon to the listening state.
				ret = mIat.startListening(mRecognizerListener);

				enterBtn.setText(getString(R.string.speak_end));
				speakTextView.setText(getString(R.string.please_speak));
				exampleTextView.setText(getString(R.string.example));
				voiceMicrophoneImg.setImageResource(R.drawable.voice_microphone);
				animationDrawable.stop();
			}
			break;
		case R.id.search_cancel:
			voiceSearchDialog.dismiss();
			break;
		default:
			break;
		}
	}

	/**
	 * Loading dialog without a timer, used after voice results.
	 */
	private void dialogSearchShow() {
		mDialog = new ProgressDialog(this);
		mDialog.setMessage(getResources().getString(R.string.loading));
		mDialog.show();
	}

	private void dialogShow() {
		// Loading dialog that a Timer closes after 1000 ms whether or not a reply has arrived.
		timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				cancelDialog();
			}
		}, 1000);
		mDialog = new ProgressDialog(this);
		mDialog.setMessage(getResources().getString(R.string.loading));
		mDialog.show();
	}

	private void goBack() {
		// Sets the direction code to 3 before leaving.
		id = 3;
		// Screens opened in directory modes 2, 3 or 4 simply finish, which returns to whatever
		// opened them.
		if (fromDir == 2 || fromDir == 3 || fromDir == 4) {
			finish();
			overridePendingTransition(R.anim.show_from_left2right,
					R.anim.dismiss_from_left2right);
		} else {
			// Other entries reopen the directory screen. currentValue is passed as "value", along
			// with the address and host details.
			Intent intent = new Intent(NetSpecialSongsActivity.this,
					NetSpecialDirectoryActivity.class);
			intent.putExtra("address", setAddress);
			intent.putExtra("hostIp", hostIp);
			intent.putExtra("hostPort", hostPort);
			intent.putExtra("value", currentValue);
			intent.putExtra("host", curHost);
			intent.putExtra("musicZoneInfo", musicZoneInfo);

			// The parent album id and title are passed only when they were supplied: an id other
			// than -1 and a non-empty title.
			if (lastAblumId != -1) {
				intent.putExtra("ablumId", lastAblumId);
			}
			if (!TextUtils.isEmpty(lastTitleName)) {
				intent.putExtra("specialName", lastTitleName);
			}
			startActivity(intent);
			finish();
			overridePendingTransition(R.anim.show_from_left2right,
					R.anim.dismiss_from_left2right);
		}
	}
}
