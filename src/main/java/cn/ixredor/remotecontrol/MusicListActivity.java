/*
 * Shows the tracks of one recommended resource, fetched over HTTP, and on a tap either opens the
 * item's URL in an outside viewer or tells the chosen host device to play it. onCreate registers
 * two broadcast receivers and wires the views. It then reads host and resource details from the
 * intent extras, which starts getRecommendMusic. The rr callback fills musicList from the
 * response, and the same list object backs both the adapter and the click handler. onDestroy
 * unregisters the receivers, and broadcasts or handler messages can close the screen at any time.
 */
package cn.ixredor.remotecontrol;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.ixredor.remotecontrol.activity.HomeActivity;
import cn.ixredor.remotecontrol.common.CommConst;
import cn.ixredor.remotecontrol.common.CommandUtils;
import cn.ixredor.remotecontrol.common.CommonParam;
import cn.ixredor.remotecontrol.common.MusicEntryReceiver;
import cn.ixredor.remotecontrol.common.MusicListAdapter;
import cn.ixredor.remotecontrol.common.Utils;
import cn.ixredor.remotecontrol.conn.ConnectionHelper;
import cn.ixredor.remotecontrol.json.Recommand;
import cn.ixredor.remotecontrol.network.Constant;
import cn.ixredor.remotecontrol.network.Music;
import cn.ixredor.remotecontrol.network.SearchHostInfo;
import cn.ixredor.remotecontrol.network.IxredorEngine;
import cn.ixredor.remotecontrol.pulltorefresh.library.PullToRefreshBase;
import cn.ixredor.remotecontrol.pulltorefresh.library.PullToRefreshListView;
import cn.ixredor.remotecontrol.vlc.Audio;
import cn.ixredor.remotecontrol.weight.BaseActivity2;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MusicListActivity extends BaseActivity2 implements View.OnClickListener {
	protected static final String TAG = "MusicListActivity";
	private static final int ACTION_CHANGE_SRC = 1;
	private PullToRefreshListView musicListView;
	private TextView titleTextView;
	private ImageView rightImg;

	/**
	 * The adapter holds this same list object, so it is cleared and refilled in place and never
	 * replaced; the adapter only shows changes after notifyDataSetChanged.
	 */
	private ArrayList<Music> musicList = new ArrayList<Music>();
	private MusicListAdapter musicAdapter;

	private ImageView leftBtn;

	private IxredorApplication application;

	private MusicListReceiver receiver;
	private String hostIp;
	private String address;
	private String ablum;
	private String pic;
	private Audio receiverThread = null;
	private boolean running = false;

	private Recommand recommand;

	/**
	 * Keeps CommConst.SERVER_PORT unless the extras carry "hostPort".
	 */
	private int hostPort = CommConst.SERVER_PORT;
	private SearchHostInfo curHost;

	/**
	 * Handles the response of every getRecommendMusic call. The loading dialog is dismissed first
	 * on every outcome, and any result code other than 10200 only shows the network-error toast.
	 */
	private ConnectionHelper.RequestReceiver rr = new ConnectionHelper.RequestReceiver() {
		@Override
		public void onResult(int resultCode, int requestId, String rawResponses) {
			cancelDialog();
			if (resultCode == 10200) {
				try {
					if (rawResponses != null) {
						JSONObject dataJson = new JSONObject(rawResponses);
						Log.i(TAG, "data: " + dataJson);

						// Clearing first makes a refresh replace the list rather than append to
						// it. If parsing throws partway, the entries parsed so far stay, but the
						// adapter is not notified.
						musicList.clear();
						JSONArray nodeList = dataJson.optJSONArray("nodeList");
						// A response without "nodeList" leaves the list empty.
						for (int i = 0; nodeList != null && i < nodeList.length(); i++) {
							JSONObject obj = nodeList.getJSONObject(i);
							Music music = new Music();
							// Each key is optional, and a missing key leaves that field at the
							// Music default.
							if (obj.has("name")) {
								music.setMusicName(obj.getString("name"));
							}
							if (obj.has("tag")) {
								music.setId(obj.getString("tag"));
							}
							if (obj.has("url")) {
								music.url = obj.getString("url");
							}
							if (obj.has("id")) {
								music.id = obj.getString("id");
							}
							Log.i(TAG, "url: " + music.getUrl());
							musicList.add(music);
						}
						Log.i(TAG, "musicList size: " + musicList.size());
						if (musicAdapter != null) {
							musicAdapter.notifyDataSetChanged();
						}
					}
				} catch (JSONException e) {
					Log.d(TAG, "Json err: " + e.toString());
				}
			} else {
				handleFailedRequest();
			}
		}
	};
	private String listUrl;
	private String json;

	private MusicEntryReceiver musicEntryReceiver;
	private final int ACTION_HOST = 11;
	/**
	 * Passed to MusicEntryReceiver; an ACTION_HOST message closes the screen only when its obj is
	 * a non-null String.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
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
	 * Posted to by MusicListReceiver on SPECIAL_CLOSE_RECEIVER.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case ACTION_CHANGE_SRC:
				finish();
				break;

			default:
				break;
			}

		};
	};

	/**
	 * The last resource name requested, which the refresh button reuses; it stays null if neither
	 * extra supplied one.
	 */
	private String mResourceName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.music_list);
		// initView must run before initData, because initData writes into titleTextView.
		initReceive();
		initView();
		initData();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	private void initReceive() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(Constant.CLOSE_RECEIVER);
		filter.addAction(Constant.NET_FAILED_RECEIVER);
		filter.addAction(Constant.SPECIAL_CLOSE_RECEIVER);
		// The null check keeps the receiver from being registered twice.
		if (receiver == null) {
			receiver = new MusicListReceiver();
			registerReceiver(receiver, filter);
		}

	}

	private void initView() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(Constant.FINISH_ACTIVITY_RECEIVER);
		if (musicEntryReceiver == null) {
			musicEntryReceiver = new MusicEntryReceiver(this, mHandler);
			registerReceiver(musicEntryReceiver, filter);
		}

		leftBtn = (ImageView) this.findViewById(R.id.left_btn);
		rightImg = (ImageView) this.findViewById(R.id.right_btn);
		titleTextView = (TextView) this.findViewById(R.id.common_header_title);

		rightImg.setVisibility(View.VISIBLE);
		rightImg.setImageResource(R.drawable.home_refresh_selector);
		rightImg.setOnClickListener(this);

		leftBtn.setOnClickListener(this);

		application = IxredorApplication.getInstance();
		musicListView = (PullToRefreshListView) this
				.findViewById(R.id.music_listview);
		musicAdapter = new MusicListAdapter(this, musicList);

		// musicList is set at its declaration, so this branch always runs.
		if (musicList != null) {
			musicListView.getRefreshableView().setAdapter(musicAdapter);
			musicListView.getRefreshableView().setOnItemClickListener(
					new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							// Items of an "mv" resource open their URL through ACTION_VIEW; every
							// other item is sent to the host to play.
							if (recommand != null
									&& "mv".equalsIgnoreCase(recommand.resourceType)) {
								// The row id is used as the index into musicList, which assumes
								// the adapter's item id equals the list position.
								Music music = (Music) musicList.get((int) id);
								Uri uri = Uri.parse(music.getUrl());
								Intent intent = new Intent("android.intent.action.VIEW", uri);
								startActivity(intent);

							} else {
								Music music = (Music) musicList.get((int) id);
								String musicUrl = musicList.get((int) id).url;
								String musicName = musicList.get((int) id).musicName;
								String jsonResult = "";
								try {
									JSONObject jsonObj = new JSONObject();
									jsonObj.put("musicUrl", musicUrl);
									jsonObj.put("musicName", musicName);
									// For example, tapping the third of 10 tracks sends musicIndex
									// 2 and totalCount 10.
									jsonObj.put("musicIndex", (int) id);
									jsonObj.put("totalCount", musicList.size());
									jsonResult = jsonObj.toString();
								} catch (JSONException e) {
									e.printStackTrace();
								}

								// The channel is opened first and the source set to 5 before the
								// play command is sent on the same host and port.
								CommandUtils.openChannel(hostIp, hostPort,
										address, curHost);
								String ablumUrl;
								// Uses the same prefix choice as getRecommendMusic, but with the
								// album extra instead of the resource name.
								if (CommonParam.ISJSB) {
									ablumUrl = CommonParam.JSB_PREFIX_CLOUD_MUSIC
											+ ablum;
								} else {
									ablumUrl = CommonParam.PREFIX_CLOUD_MUSIC
											+ ablum;
								}
								CommandUtils.setSource(hostIp, hostPort,
										address, 5, curHost);
								// curHost comes only from the "host" extra and must be non-null
								// here.
								if (Utils.isM7Host(curHost.getHostType())) {
									CommandUtils.playRecommandMusic(hostIp,
											hostPort, musicUrl, ablumUrl,
											musicName, pic, address, curHost);
								} else {
									// Other hosts receive the list URL plus the JSON built above.
									CommandUtils.selectCloudSong(listUrl,
											jsonResult, hostIp, hostPort,
											address, curHost);
								}
								// This broadcast also reaches this activity's own
								// MusicListReceiver, which finishes it. The next broadcast asks
								// for the play screen.
								Intent intent = new Intent();
								intent.setAction(Constant.CLOSE_RECEIVER);
								sendBroadcast(intent);

								Intent intent2 = new Intent();
								intent2.setAction(Constant.MOVETO_PLAYMUSICACTIVITY_RECEIVER);
								sendBroadcast(intent2);

								finish();
							}

						}
					});
			musicListView
					.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {

						@Override
						public void onRefresh() {
							// 下拉刷新
							musicListView.onRefreshComplete();
						}
					});
		}
	}

	/**
	 * Each extra is optional. When both "recommand" and "json" are present, two requests are sent,
	 * and the second overwrites listUrl and mResourceName.
	 */
	private void initData() {
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			if (bundle.getString("hostIp") != null) {
				hostIp = bundle.getString("hostIp");
			}
			if (bundle.getString("address") != null) {
				address = bundle.getString("address");
			}
			if (bundle.containsKey("hostPort")) {
				hostPort = bundle.getInt("hostPort");
			}
			if (bundle.containsKey("host")) {
				curHost = bundle.getParcelable("host");
			}
			if (bundle.containsKey("ablum")) {
				ablum = bundle.getString("ablum");
			}
			if (bundle.containsKey("pic")) {
				pic = bundle.getString("pic");
			}
			if (bundle.containsKey("recommand")) {
				recommand = bundle.getParcelable("recommand");
				// A present "recommand" key is assumed to hold a non-null object.
				titleTextView.setText(recommand.title);
				mResourceName = recommand.resourceName;
				getRecommendMusic(mResourceName);
			}

			if (bundle.containsKey("json")) {
				json = bundle.getString("json");
				Log.i(TAG, "json: " + json);
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(json);
					// optString returns an empty string rather than null for a missing key, so
					// this check always passes and the title may be set to empty.
					if (jsonObject.optString("title") != null) {
						titleTextView.setText(jsonObject.optString("title"));
					}
					// The request is only sent when a non-empty resourceName is given.
					if (jsonObject.optString("resourceName").length() > 0) {
						mResourceName = jsonObject.optString("resourceName");
						getRecommendMusic(mResourceName);
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		}

	}

	/**
	 * Stores the full URL in listUrl because the click handler later passes it to selectCloudSong.
	 * A null name becomes the text "null" through string concatenation, and the dialog shown here
	 * is closed in rr.
	 */
	private void getRecommendMusic(String url) {
		dialogShow("加载中...");
		if (CommonParam.ISJSB) {
			listUrl = CommonParam.JSB_PREFIX_CLOUD_MUSIC + url;
		} else {
			listUrl = CommonParam.PREFIX_CLOUD_MUSIC + url;
		}
		ConnectionHelper conn = ConnectionHelper.obtainInstance();
		conn.httpGet(listUrl, 0, rr);
	}

	private void handleFailedRequest() {
		Toast.makeText(this, R.string.networkerror, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Listens for the three actions registered in initReceive while the activity exists.
	 */
	private class MusicListReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			if (Constant.NET_FAILED_RECEIVER.equals(action)) {
				// This sets IxredorEngine.close and opens HomeActivity, but it does not finish this
				// activity itself.
				IxredorEngine.close = true;
				Intent it = new Intent(MusicListActivity.this,
						HomeActivity.class);
				startActivity(it);
				MusicListActivity.this.overridePendingTransition(
						R.anim.show_from_left2right,
						R.anim.dismiss_from_left2right);
			} else if (Constant.CLOSE_RECEIVER.equals(action)) {
				// Closes with the same left-to-right animation as goBack.
				finish();
				MusicListActivity.this.overridePendingTransition(
						R.anim.show_from_left2right,
						R.anim.dismiss_from_left2right);
			} else if (Constant.SPECIAL_CLOSE_RECEIVER.equals(action)) {
				// handler closes the screen on ACTION_CHANGE_SRC
				Message msg = handler.obtainMessage(ACTION_CHANGE_SRC);
				handler.sendMessage(msg);
				Log.i(TAG, "SPECIAL_CLOSE_RECEIVER...");
			}

		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				goBack();
			}
		}
		// The back key still reaches super after goBack has already called finish.
		return super.onKeyDown(keyCode, event);
	}

	private void goBack() {
		MusicListActivity.this.finish();
		MusicListActivity.this.overridePendingTransition(
				R.anim.show_from_left2right, R.anim.dismiss_from_left2right);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_btn:
			goBack();
			break;
		case R.id.right_btn:
			// Reloads the list with the last resource name.
			getRecommendMusic(mResourceName);
			break;
		default:
			break;
		}

	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters the receivers registered in initView and initReceive, each only if it was
		// created.
		if (musicEntryReceiver != null) {
			this.unregisterReceiver(musicEntryReceiver);
		}
		if (receiver != null) {
			this.unregisterReceiver(receiver);
		}

	}

}
