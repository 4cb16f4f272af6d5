/*
 * Lets the user search songs on a host device by keyword, lists the results page by page and sends
 * a play command for the chosen song. Requests go out through CommandUtils.searchSongs; replies
 * come back as WIFI_SET_RECEIVER broadcasts, which SearchSongsReceiver wraps and posts to
 * mHandler, which hex-decodes and parses them, appends to musicList and swaps the history panel
 * for the result list. Keywords are saved through SPUtils and shown in a RecyclerView. The
 * receivers are registered in onCreate and unregistered in onDestroy; network-failure and
 * zone-closed broadcasts end the screen.
 */
package cn.ixredor.remotecontrol.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ixredor.remotecontrol.R;
import cn.ixredor.remotecontrol.IxredorApplication;
import cn.ixredor.remotecontrol.adapter.SearchHistoryAdapter;
import cn.ixredor.remotecontrol.adapter.SearchSongsAdapter;
import cn.ixredor.remotecontrol.common.CommConst;
import cn.ixredor.remotecontrol.common.CommandUtils;
import cn.ixredor.remotecontrol.common.MusicEntryReceiver;
import cn.ixredor.remotecontrol.common.StringUtils;
import cn.ixredor.remotecontrol.common.ToastUtils;
import cn.ixredor.remotecontrol.network.Constant;
import cn.ixredor.remotecontrol.network.Music;
import cn.ixredor.remotecontrol.network.MusicZoneInfo;
import cn.ixredor.remotecontrol.network.SearchHostInfo;
import cn.ixredor.remotecontrol.network.IxredorEngine;
import cn.ixredor.remotecontrol.pulltorefresh.library.PullToRefreshBase;
import cn.ixredor.remotecontrol.pulltorefresh.library.PullToRefreshListView;
import cn.ixredor.remotecontrol.util.SPUtils;
import cn.ixredor.remotecontrol.weight.BaseActivity2;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索歌曲
 */
public class SearchSongsActivity extends BaseActivity2 implements View.OnClickListener {
	
	private ArrayList<Music> musicList = new ArrayList<Music>();
	private EditText mEtSearch;
	private TextView mTvCancel;
	private IxredorApplication application;
	private String setAddress;
	private String backIp;
	private String hostIp;
	private int hostPort = CommConst.SERVER_PORT;
	private SearchSongsReceiver receiver;
	private SPUtils mSpUtils;
	private List<String> mHistoryList;
	private SearchHistoryAdapter mSearchHistoryAdapter;
	private RelativeLayout mRlSearchHistory;
	private RecyclerView mRvSearchHistory;
	private PullToRefreshListView mSpecialListview;
	private String keyWord;
	/**
	 * begin is a page index, not an offset: each request asks for size items starting at begin *
	 * size, so begin 2 with size 10 starts at item 20.
	 */
	private int begin = 0;
	private int size = 10;
	/**
	 * total comes from the "total" field of a search reply; load-more stops once musicList holds
	 * that many songs.
	 */
	private int total;
	private SearchSongsAdapter adapter;
	private TextView mTvDeleteHistory;
	/**
	 * albumId is taken from the "id" field of the latest search reply and sent with the play
	 * command.
	 */
	private int albumId = 0;
	private MusicEntryReceiver musicEntryReceiver;
	private MusicZoneInfo musicZoneInfo;
	private SearchHostInfo curHost;
	private TextView titleView;

	private final String TAG = "SearchSongsActivity";
	/**
	 * Message codes handled by mHandler; ACTION_WIFI_APLIST carries the search reply and
	 * ACTION_PEAK only refreshes the list.
	 */
	private final int ACTION_CHANGE_SRC = 1;
	private final int ACTION_WIFI_APLIST = 4;
	private final int ACTION_HOST = 11;
	private final int ACTION_CLOSE_MUSICZONE = 21;
	private final int ACTION_PEAK = 81;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_songs);
		mSpUtils = SPUtils.getInstance(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction(Constant.NET_FAILED_RECEIVER);
		filter.addAction(Constant.WIFI_SET_RECEIVER);
		filter.addAction(Constant.MUSIC_PLAY_CLOSED_RECEIVER);
		// Each receiver is registered only once, and onDestroy unregisters whichever ones were
		// created.
		if(receiver == null) {
			receiver = new SearchSongsReceiver();
			registerReceiver(receiver, filter);
		}
		IntentFilter filter1 = new IntentFilter();
		filter1.addAction(Constant.FINISH_ACTIVITY_RECEIVER);
		if(musicEntryReceiver == null) {
			musicEntryReceiver = new MusicEntryReceiver(this, mHandler);
			registerReceiver(musicEntryReceiver, filter1);
		}

		// initData must run first because initView builds the history adapter from mHistoryList.
		initData();
		initView();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(receiver != null) {
			unregisterReceiver(receiver);
		}
		if(musicEntryReceiver != null) {
			unregisterReceiver(musicEntryReceiver);
		}
	}

	private void initData() {
		mHistoryList = mSpUtils.getHistoryList();
		Intent intent = getIntent();
		// The launching intent must carry extras, or getExtras() returns null and these calls
		// throw; a missing "hostPort" reads as 0 and replaces the default port.
		setAddress = intent.getExtras().getString("address");
		hostIp = intent.getExtras().getString("hostIp");
		hostPort = intent.getExtras().getInt("hostPort");
		curHost = intent.getExtras().getParcelable("host");
		musicZoneInfo = intent.getExtras().getParcelable("musicZoneInfo");
		application = (IxredorApplication) getApplication();
	}
	
	private void initView() {
		mEtSearch = (EditText) findViewById(R.id.et_search);
		mTvCancel = (TextView) findViewById(R.id.tv_cancel);
		mRlSearchHistory = (RelativeLayout) findViewById(R.id.rl_search_history);
		mTvDeleteHistory = (TextView) findViewById(R.id.tv_delete_history);
		mRvSearchHistory = (RecyclerView) findViewById(R.id.rv_search_history);
		mSpecialListview = (PullToRefreshListView) findViewById(R.id.special_listview);
		
		mTvDeleteHistory.setOnClickListener(this);
		mTvCancel.setOnClickListener(this);
		mEtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if(actionId == EditorInfo.IME_ACTION_SEARCH) {
					// Results from the previous keyword are dropped so pages from two searches are
					// not mixed.
					if(musicList.size() > 0) {
						musicList.clear();
						adapter.notifyDataSetChanged();
					}
					keyWord = mEtSearch.getText().toString().trim();
					InputMethodManager m = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
					if(m.isActive()) {
						m.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
					}
					dialogShow(getResources().getString(R.string.loading));
					mSpUtils.saveHistory(keyWord);
					mHistoryList = mSpUtils.getHistoryList();
					if(mSearchHistoryAdapter != null) {
						mSearchHistoryAdapter.notifyDataSetChanged();
					}
					// A new keyword always starts from the first page.
					begin = 0;
					searchSongs();
					return true;
				}
				return false;
			}
		});
		
		//搜索历史
		mSearchHistoryAdapter = new SearchHistoryAdapter(this, mHistoryList);
		mRvSearchHistory.setLayoutManager(new LinearLayoutManager(this));
		mRvSearchHistory.setAdapter(mSearchHistoryAdapter);
		mSearchHistoryAdapter.setOnHistoryClickListener(new SearchHistoryAdapter.OnHistoryClickListener() {
			@Override
			public void onHistoryClick(String ketword) {
				if(musicList.size() > 0) {
					musicList.clear();
					adapter.notifyDataSetChanged();
				}
				keyWord = ketword;
				dialogShow(getResources().getString(R.string.loading));
				mSpUtils.saveHistory(keyWord);
				mHistoryList = mSpUtils.getHistoryList();
				if(mSearchHistoryAdapter != null) {
					mSearchHistoryAdapter.notifyDataSetChanged();
				}
				searchSongs();
			}
		});
		
		mSpecialListview.setVisibility(View.GONE);
		adapter = new SearchSongsAdapter(this, musicList);
		mSpecialListview.getRefreshableView().setAdapter(adapter);
		
		mSpecialListview.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// An id of -1 means the row has no adapter item behind it, so it closes the screen
				// instead of indexing musicList.
				if(id == -1) {
					finish();
				}else {
					int musicId = Integer.valueOf(musicList.get((int) id).getId());
					// Disabled songs only show a toast; otherwise the play command is sent, a
					// CLOSE_RECEIVER broadcast goes out and the screen closes.
					if(musicList.get((int) id).getDisabled()) {
						ToastUtils.showToast("该歌曲因版权问题，暂时无法播放");
					}else {
					CommandUtils.playSearchMusicMsg(hostIp, hostPort, musicId, albumId, 5, setAddress, curHost);
                    Intent intent = new Intent();
                    intent.setAction(Constant.CLOSE_RECEIVER);
                    sendBroadcast(intent);
					mHandler.removeCallbacks(runnable);
					finish();
					}
				}
				
				
			}
		});
		
		mSpecialListview.setOnLoadMoreListener(new PullToRefreshBase.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				// Example: total 25 with 20 songs loaded moves begin from 1 to 2 and requests
				// items 20 to 29. onRefreshComplete is called at once in both cases, because the
				// reply arrives later through mHandler.
				if(musicList.size() < total) {
					begin++;
					searchSongs();
				}else {
					ToastUtils.showToast(R.string.no_more_data);
				}
				mSpecialListview.onRefreshComplete();
			}
		});
	}
	
	private void searchSongs() {
		// The offset is begin * size; every search goes to the host and address passed in the
		// launching intent.
		CommandUtils.searchSongs(hostIp, hostPort, setAddress, keyWord, 0, begin * size, size, curHost);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_cancel:
				goBack();
				break;
			case R.id.tv_delete_history:
				mSpUtils.cleanHistory();
				mHistoryList = mSpUtils.getHistoryList();
				// The list is reloaded after clearing so the history panel shows the emptied
				// store.
				mSearchHistoryAdapter.notifyDataSetChanged();
				break;
		}
	}
	
	/**
	 * Stops the repeating runnable before closing, then plays the slide-out animation.
	 */
	private void goBack() {
		mHandler.removeCallbacks(runnable);
		finish();
		overridePendingTransition(R.anim.show_from_left2right, R.anim.dismiss_from_left2right);
	}
	
	private class SearchSongsReceiver  extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// On network failure the engine's close flag is set, HomeActivity is started and this
			// screen closes.
			if(Constant.NET_FAILED_RECEIVER.equals(action)) {
				IxredorEngine.close = true;
				Intent intent1 = new Intent(SearchSongsActivity.this, HomeActivity.class);
				startActivity(intent1);
				goBack();
			}else if(Constant.WIFI_SET_RECEIVER.equals(action)) {
				Bundle bundle = intent.getExtras();
				// Only replies from the host this screen searches are used. The raw wifiApList
				// string is wrapped as {"msg": payload, "Ip": sender} so that one String message
				// can carry both to mHandler.
				if(bundle!= null && bundle.containsKey("Ip")) {
					String string = bundle.getString("Ip");
					if (hostIp.equals(string)) {
						if (bundle != null && bundle.containsKey("wifiApList")) {
							String s = bundle.getString("wifiApList");
							if (bundle.containsKey("Ip")) {
								backIp = bundle.getString("Ip");
							}
							try {
								JSONObject jsonObject = new JSONObject();
								jsonObject.put("msg", s);
								if (backIp != null) {
									jsonObject.put("Ip", backIp);
								}
								s = jsonObject.toString();
							} catch (JSONException e) {
								e.printStackTrace();
							}
							Message msg = mHandler.obtainMessage(ACTION_WIFI_APLIST);
							msg.obj = s;
							mHandler.sendMessage(msg);
						}
					}
				}
			}else if(Constant.SPECIAL_CLOSE_RECEIVER.equals(action)) {
				Bundle bundle = intent.getExtras();
				if(bundle!= null && bundle.containsKey("hostIp")) {
					String string = bundle.getString("hostIp");
				}
				Message msg = mHandler.obtainMessage(ACTION_CHANGE_SRC);
				mHandler.sendMessage(msg);
			}else if(Constant.MUSIC_PLAY_CLOSED_RECEIVER.equals(action)) {   //关闭音乐
				Bundle bundle = intent.getExtras();
				IxredorApplication application = IxredorApplication.getInstance();
				int address = application.address;
				if(bundle!= null && bundle.containsKey("info")) {
					MusicZoneInfo info = bundle.getParcelable("info");
					if(info.getHostIP().equals(application.hostIp) && info.getChannelId().equals(String.valueOf(address))) {
						Message msg = mHandler.obtainMessage(ACTION_CLOSE_MUSICZONE);
						mHandler.sendMessage(msg);
					}
				}
			}
		}

	}
	
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case ACTION_HOST:
					String finish = (String) msg.obj;
					if(finish != null) {
						mHandler.removeCallbacks(runnable);
						finish();
					}
					break;
				case ACTION_WIFI_APLIST:
					cancelDialog();
					String wifiRecvData = (String) msg.obj;
					try {
						// The wrapper built by the receiver is unpacked. The payload in "msg"
						// loses its first 8 and last 2 characters and is upper-cased; the rest is
						// read as hex into bytes and then as UTF-8 text. Example: a 30-character
						// msg keeps characters 8 to 27, 20 hex digits, giving 10 bytes.
						JSONObject json = new JSONObject(wifiRecvData);
						if(wifiRecvData != null) {
							if (wifiRecvData.contains("Ip")) {
								backIp = json.getString("Ip");
							}
						}
						if(wifiRecvData.contains("msg")) {
							String message = json.getString("msg");
							wifiRecvData = message.substring(8, message.length() - 2).toUpperCase();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					byte[] byteArrays = StringUtils.hexStringToByte(wifiRecvData);
					try {
						wifiRecvData = new String(byteArrays, "UTF-8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					
					Log.i(TAG, "search wifiRecvdata: " + wifiRecvData);
					if(wifiRecvData != null) {
						// Only replies that mention "list.search" are parsed. Each node becomes a
						// Music whose fields are set only when the key is present, and it is
						// appended, so load-more pages build up in musicList.
						if(wifiRecvData.contains("list.search")) {
							try {
								cancelDialog();
								JSONObject dataJson = new JSONObject(wifiRecvData);
								if(dataJson.has("arg")) {
									JSONObject jsonObject = dataJson.getJSONObject("arg");
									if(jsonObject.has("total")) {
										total = jsonObject.optInt("total");
									}
									albumId = jsonObject.optInt("id");
									if(jsonObject.has("nodeList")) {
										JSONArray nodeList = jsonObject.getJSONArray("nodeList");
										for(int i = 0; i < nodeList.length(); i++) {
											JSONObject jo = nodeList.getJSONObject(i);
											Music info = new Music();
											if(jo.has("id")) {
												info.setId(Integer.toString(jo.getInt("id")));
											}
											if(jo.has("name")) {
												info.setMusicName(jo.getString("name"));
											}
											if(jo.has("type")) {
												info.setType(jo.getInt("type"));
											}
											if(jo.has("artist")) {
												info.setSinger(jo.getString("artist"));
											}
											if(jo.has("album")) {
												info.setAlbum(jo.getString("album"));
											}
											if(jo.has("disabled")) {
												info.setDisabled(jo.getBoolean("disabled"));
											}
											musicList.add(info);
										}
										
										// The history panel is swapped for the result list once
										// there is at least one song to show.
										if(musicList.size() > 0) {
											mRlSearchHistory.setVisibility(View.GONE);
											mSpecialListview.setVisibility(View.VISIBLE);
										}
										
										if(adapter != null) {
											adapter.notifyDataSetChanged();
										}
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
					
					break;
				// Sent every 200 ms by runnable while it is scheduled, to redraw the result rows.
				case ACTION_PEAK:
					adapter.notifyDataSetChanged();
					break;

				case ACTION_CLOSE_MUSICZONE:
					// The zone was closed on this channel, so the repeating refresh is stopped and
					// the screen closes with the same animation as goBack.
					mHandler.removeCallbacks(runnable);
					finish();
					overridePendingTransition(R.anim.show_from_left2right, R.anim.dismiss_from_left2right);
					break;

			}
		}
	};
	
	private Runnable runnable = new Runnable() {

		@Override
		public void run() {
			Message msg = mHandler.obtainMessage(ACTION_PEAK);
			mHandler.sendMessage(msg);
			mHandler.postDelayed(this, 200);
		}
	};
}
