/*
 * Shows the favourite songs stored on a remote host, lets the user play or remove them, and keeps
 * the list in step with broadcasts. When the fragment is lazily loaded, initData reads the host
 * details from the arguments and asks for the first page. When
 * MusicUtils.userJsonProtocol(curHost) holds, requests go out as JSON commands through
 * CommandUtils; otherwise they go out as model messages over the shared IxredorSocket. Replies
 * come back as WIFI_SET_RECEIVER broadcasts, which NetCollectReceiver wraps in JSON and posts to
 * mHandler. There the dirNodeList payload is parsed into musicList, the list that backs
 * musicAdapter. The receiver is registered on the application context in onCreateView and
 * unregistered in onDetach.
 */
package cn.ixredor.remotecontrol.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import cn.ixredor.remotecontrol.R;
import cn.ixredor.remotecontrol.activity.HomeActivity;
import cn.ixredor.remotecontrol.common.CommConst;
import cn.ixredor.remotecontrol.common.CommandUtils;
import cn.ixredor.remotecontrol.common.MusicAdapter;
import cn.ixredor.remotecontrol.common.StringUtils;
import cn.ixredor.remotecontrol.common.ToastUtils;
import cn.ixredor.remotecontrol.mode.FavoriteSongListModel;
import cn.ixredor.remotecontrol.mode.FavoriteSongModel;
import cn.ixredor.remotecontrol.network.Constant;
import cn.ixredor.remotecontrol.network.Music;
import cn.ixredor.remotecontrol.network.SearchHostInfo;
import cn.ixredor.remotecontrol.network.IxredorEngine;
import cn.ixredor.remotecontrol.network.IxredorSocket;
import cn.ixredor.remotecontrol.network.IxredorTimeTask;
import cn.ixredor.remotecontrol.pulltorefresh.library.PullToRefreshBase;
import cn.ixredor.remotecontrol.pulltorefresh.library.PullToRefreshListView;
import cn.ixredor.remotecontrol.util.musiczone.MusicUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.DatagramSocket;
import java.net.UnknownHostException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The suppressions cover the anonymous Handler field and the one-argument constructor.
 */
@SuppressLint({ "HandlerLeak", "ValidFragment" })
public class ItemFragment5 extends HeaderViewPagerFragment {
	protected static final String TAG = "ItemFragment5";
	// Message codes for mHandler; NET_ERROR has no case of its own, so it reaches the default
	// branch.
	private static final int UPDATE_COLLECT_MUSIC = 0x3;
	private DatagramSocket socket;
	private static final int NET_ERROR = 100;
	private static final int ACTION_CHANGE_SRC = 1;
	private static final int ACTION_WIFI_APLIST = 4;
	// These connection fields are filled from the arguments in initData and are read by every
	// request method, so they stay null until lazyLoad has run.
	private String hostIp;
	private String address;
	private SearchHostInfo curHost;
	// The adapter is built on this same instance, so it is only ever changed in place and never
	// reassigned.
	private ArrayList<Music> musicList = new ArrayList<Music>();
	private PullToRefreshListView specialListView;
	private MusicAdapter musicAdapter;
	private NetCollectReceiver receiver;
	private IxredorTimeTask timeTask;
	private int hostPort = CommConst.SERVER_PORT;
	// pageNum is only used by the non-JSON load-more path; pageSize is the page length for every
	// request.
	private int pageNum = 1, pageSize = 20;
	// These are copied from the latest dirNodeList reply; total caps JSON load-more, and begin ==
	// 0 makes the handler replace the list instead of appending to it.
	private int begin = 0, total = 0;
	private MusicAdapter.MusicItemButtonClicker itemButtonClicker = new MusicAdapter.MusicItemButtonClicker() {
		@Override
		public void deleteItem(int position) {
			Music music = null;
			if (musicList.size() > 0) {
				music = musicList.get(position);
				sendDeleteCollectSong(music);
				musicList.remove(position);
			}
			if (musicAdapter != null)
				musicAdapter.notifyDataSetChanged();
		}
	};

	// Passed to MusicAdapter in initView and overwritten from the "flagView" argument when one is
	// supplied.
	int flagView;
	public ItemFragment5() {
		
	}
	public ItemFragment5(int flag) {
		flagView = flag;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View contextView = inflater.inflate(R.layout.item_fragment5, container, false);
		initRegisterReceiver();
		initView(contextView);

        // This runs after initView, so the adapter has already taken the earlier flagView value;
        // only the field changes here.
        if(getArguments()!=null){
            flagView = getArguments().getInt("flagView",1);
        }

		return contextView;
	}

	// The null check stops a second registration when the view is recreated; the receiver stays
	// registered on the application context until onDetach.
	private void initRegisterReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(Constant.CLOSE_RECEIVER);
		filter.addAction(Constant.NET_FAILED_RECEIVER);
		filter.addAction(Constant.WIFI_SET_RECEIVER);
		filter.addAction(Constant.MUSIC_PLAY_COLLECT_RECEIVER);
		if (receiver == null) {
			receiver = new NetCollectReceiver();
			getActivity().getApplicationContext().registerReceiver(receiver, filter);
		}
	};

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Unregisters from the same application context used in initRegisterReceiver and clears
		// the field so a later registration can happen.
		if (receiver != null) {
			getActivity().getApplicationContext().unregisterReceiver(receiver);
			receiver = null;
		}
	}

	private void initView(View contextView) {
		specialListView = (PullToRefreshListView) contextView.findViewById(R.id.special_listview);

		musicAdapter = new MusicAdapter(getActivity(), musicList, flagView);
		musicAdapter.setOnItemButtonClick(itemButtonClicker);
		musicAdapter.setIsCollect(1); // 收藏的歌曲
		specialListView.getRefreshableView().setAdapter(musicAdapter);

		specialListView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The row id, not the position, is used as the index into musicList and is also
				// sent as musicIndex.
				Music music = musicList.get((int) id);
				Intent mIntent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("MusicId", music.getId());
				bundle.putString("MusicName", music.getMusicName());
				bundle.putString("MusicPath", music.getPath());
				if (music.getPic() != null) {
					bundle.putString("MusicPic", music.getPic());
				}

				mIntent.putExtras(bundle);
				mIntent.setAction("cn.ixredor.musicplayer.PlayActivity.PlayCloudReceiver");
				getActivity().sendBroadcast(mIntent);

				// Only the non-JSON branch uses this payload; if put fails, an empty string is
				// sent.
				String jsonResult = "";
				try {
					JSONObject jsonObj = new JSONObject();
					jsonObj.put("musicUrl", music.getPath());
					jsonObj.put("musicId", music.musicId);
					if (music.getPic() != null) {
						jsonObj.put("picUrl", music.getPic());
					}
					jsonObj.put("musicName", music.getMusicName());
					jsonObj.put("musicIndex", (int) id);
					jsonObj.put("totalCount", musicList.size());
					jsonObj.put("isFavorite", "1");

					jsonResult = jsonObj.toString();
				} catch (JSONException e) {
					e.printStackTrace();
				}

				if (MusicUtils.userJsonProtocol(curHost)) {
					// -241 is the same directory id that getCollectSongsList requests, and
					// Integer.parseInt throws on a non-numeric song id.
					CommandUtils.playSearchMusicMsg(hostIp, hostPort,
							Integer.parseInt(music.id), -241, 5, address, curHost);
				} else {
				CommandUtils.selectCloudSong("", jsonResult, hostIp, hostPort, address, curHost);
				}
				Intent intent = new Intent();
				intent.setAction(Constant.MOVETO_PLAYMUSICACTIVITY_RECEIVER);
				getActivity().sendBroadcast(intent);

				// Closes the host activity once the play-screen broadcast has been sent.
				getActivity().finish();

			}
		});

		specialListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Asks again from offset 0; the reply's begin of 0 makes the handler clear the
				// list before refilling it.
				getCollectSongsList(0, pageSize);
				specialListView.onRefreshComplete();
			}
		});
		specialListView.setOnLoadMoreListener(new PullToRefreshBase.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
                // JSON path: the offset is the current list size, e.g. 20 of 45 loaded asks for
                // begin 20, and once size reaches total only a toast is shown. Other path: pageNum
                // moves to 2, giving offset (2 - 1) * 20 = 20.
                if(curHost != null && MusicUtils.userJsonProtocol(curHost)){

                    if(musicList.size()<total){
                        getCollectSongsList(musicList.size(),pageSize);
                    }else {
                        ToastUtils.showToast("没有更多了！");
                    }
                }else {
                    pageNum++;
                    getCollectSongsList((pageNum - 1) * pageSize, pageSize);
                }

                // The request is asynchronous, so the spinner stops at once and rows appear when
                // the reply is handled.
                specialListView.onRefreshComplete();

			}
		});
	}

	private void sendDeleteCollectSong(Music music) {
		// On the non-JSON path a new IxredorTimeTask is made on every call, replacing the one held
		// in timeTask; send errors are only printed.
		if(MusicUtils.userJsonProtocol(curHost)){
			CommandUtils.setPlayerUnlike(hostIp, hostPort, address, Integer.parseInt(music.getId()), curHost);
		}else {
		socket = IxredorSocket.getInstance().getSocket();
		FavoriteSongModel favoriteSongModel = new FavoriteSongModel(address, "01", "00", String.valueOf(music.getId()));
		try {
			timeTask = new IxredorTimeTask(socket, hostIp, hostPort, null);
			timeTask.sendMessage(favoriteSongModel.getTranMessage(), curHost);
		} catch (UnknownHostException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		}
	}

	private void getCollectSongsList(int begin, int num) {
		if(curHost != null && MusicUtils.userJsonProtocol(curHost)){

			// In this branch num is not passed on; the fixed arguments are sent as they stand.
			CommandUtils.getDirNodeList(hostIp, hostPort, address, -241L, null, 2, begin, 0x10, 5, curHost);

		}else{
		socket = IxredorSocket.getInstance().getSocket();
		// Pads to at least two upper-case hex digits, e.g. begin 5 gives "05" and 20 gives "14";
		// values above 255 produce three digits, such as 300 giving "12C".
		String start = Integer.toHexString(begin).toUpperCase();
		if (start.length() == 1)
			start = "0" + start;
		String count = Integer.toHexString(num).toUpperCase();
		if (count.length() == 1)
			count = "0" + count;
		FavoriteSongListModel model = new FavoriteSongListModel(this.address, start, count);
		try {
			timeTask = new IxredorTimeTask(socket, hostIp, hostPort, null);
			timeTask.sendMessage(model.getTranMessage(), curHost);
		} catch (UnknownHostException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		}
	}

	// Needs the arguments set before lazyLoad. It clears old rows so that a reload does not append
	// duplicates, then requests the first page.
	private void initData() {
		// 在initData里面进行数据的初始化就行了
		Bundle bundle = getArguments();
		if (bundle != null) {
			if (bundle.getString("hostIp") != null) {
				this.hostIp = bundle.getString("hostIp");
			}
			if (bundle.getString("address") != null) {
				this.address = bundle.getString("address");
			}
			if (bundle.containsKey("hostPort")) {
				this.hostPort = bundle.getInt("hostPort");
			}
			if (bundle.containsKey("host")) {
				this.curHost = bundle.getParcelable("host");
			}
		}

		if (musicList.size() > 0) {
			musicList.clear();
		}

		getCollectSongsList(0, pageSize);

	}

	@Override
	public View getScrollableView() {
		return specialListView;
	}

	@Override
	protected void lazyLoad() {
		initData();
	}

	// Created with the looper of the thread that builds the fragment, so every list change made
	// from broadcasts happens on that thread.
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ACTION_CHANGE_SRC:
				getActivity().finish();
				break;
			case UPDATE_COLLECT_MUSIC:
				Music currentMusic = (Music) msg.obj;
				// Accepts only a song whose id is non-empty and not -1; Integer.valueOf throws if
				// the id is not numeric.
				if (currentMusic != null && currentMusic.getId() != null && !TextUtils.isEmpty(currentMusic.getId()) && Integer.valueOf(currentMusic.getId()) != -1) {
					Log.i(TAG, "list id: " + currentMusic.getId());
					// Ids are compared without regard to case, so a song already in the list is
					// not added again.
					Boolean flag = hasExsit(currentMusic);
					if (!flag)
						musicList.add(currentMusic);
					Log.i(TAG, "list size: " + musicList.size());
					musicAdapter.setIsCollect(1);
					if (musicAdapter != null)
						musicAdapter.notifyDataSetChanged();
				}
				break;
			// msg.obj is the JSON built in NetCollectReceiver, holding "msg", "Ip" and "uuid".
			case ACTION_WIFI_APLIST:
				String wifiApResult = (String) msg.obj;
				String ipServer = null;
				String uuid = null;
				try {
					JSONObject json = new JSONObject(wifiApResult);
					if(wifiApResult != null && wifiApResult.contains("Ip")){
						ipServer = json.getString("Ip");
					}
					if(wifiApResult.contains("uuid")){
						uuid = json.getString("uuid");
					}
					if(wifiApResult.contains("msg")){
					wifiApResult = json.getString("msg");
					// Drops the first 8 and last 2 characters and upper-cases the rest for hex
					// decoding; for example, a 30-character msg keeps indices 8 to 27.
					wifiApResult = wifiApResult.substring(8, wifiApResult.length() - 2).toUpperCase();
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				byte[] bodyByte = StringUtils.hexStringToByte(wifiApResult);
				try {
					wifiApResult = new String(bodyByte, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				// && binds tighter than ||, so a reply is accepted when the host has isLan 0 and
				// its uuid matches, or when it has isLan 1 and its IP matches.
				if(curHost.getIsLan() == 0 && !TextUtils.isEmpty(curHost.getUuid()) && curHost.getUuid().equalsIgnoreCase(uuid) || curHost.getIsLan() == 1 && !(ipServer == null) && ipServer.equalsIgnoreCase(curHost.getHostIp())){
					if (wifiApResult != null && wifiApResult.contains("list.dirNodeList")) {//字典目录列表serviceType : 0x2
						JSONObject jsonObject = null;
						try {
							jsonObject = new JSONObject(wifiApResult);
							Log.e("ItemFragment", "333wifiRecvData:   " + wifiApResult);
							total = jsonObject.getJSONObject("arg").getInt("total");
							begin = jsonObject.getJSONObject("arg").getInt("begin");
                            // A reply starting at 0 is a fresh first page and replaces the list;
                            // any other begin appends to it.
                            if (begin == 0){
                                musicList.clear();
                            }
							JSONArray nodeList = jsonObject.getJSONObject("arg").getJSONArray("nodeList");
							if(nodeList != null){
	                            // Keys missing from a node leave the matching Music field at its
	                            // default.
	                            for (int i = 0; i < nodeList.length(); i++) {
	                                JSONObject jo = (JSONObject) nodeList.getJSONObject(i);
	                                Music info = new Music();
	                                if (jo.has("id")) {
	                                	info.setId(jo.getString("id"));
	                                }
	                                if (jo.has("name")) {
	                                	info.setMusicName(jo.getString("name"));
	                                }
	                                if (jo.has("type")) {
	                                	info.setType(jo.getInt("type"));
	                                }
	                                if (jo.has("artist")) {
	                                	info.setSinger(jo.getString("artist"));
	                                }
	                                if (jo.has("album")) {
	                                	info.setAlbum(jo.getString("album"));
	                                }
	                                musicList.add(info);
	                            }
							}
                            if (musicAdapter != null) {
                                musicAdapter.notifyDataSetChanged();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
					}
				}
				break;
			default:
				break;
			}
		}
	};

	// Dispatches on action: close, network failure (return to HomeActivity), a newly favourited
	// song, or host data for this hostIp.
	private class NetCollectReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (Constant.CLOSE_RECEIVER.equals(action)) {
				getActivity().finish();
			} else if (Constant.NET_FAILED_RECEIVER.equals(action)) {
				// Sets the shared IxredorEngine.close flag before leaving for HomeActivity.
				IxredorEngine.close = true;
				Message msg = mHandler.obtainMessage(NET_ERROR);
				mHandler.sendMessage(msg);

				Intent intent1 = new Intent(getActivity(), HomeActivity.class);
				startActivity(intent1);
				getActivity().finish();

			} else if (Constant.MUSIC_PLAY_COLLECT_RECEIVER.equals(action)) {
				Bundle bundle = intent.getExtras();
				Message msg = mHandler.obtainMessage(UPDATE_COLLECT_MUSIC);
				msg.obj = bundle.getParcelable("musicObj");
				mHandler.sendMessage(msg);
			} else if (Constant.WIFI_SET_RECEIVER.equals(action)) {
				Bundle bundle = intent.getExtras();
				if (bundle != null) {
					if (bundle.containsKey("Ip")) {
						// Ignores data from any host other than the one this fragment talks to.
						if (hostIp != null && hostIp.equals(bundle.getString("Ip"))) {
							if (bundle != null) {
								if (bundle.containsKey("wifiApList")) {
									String wifiApListData = bundle.getString("wifiApList");
									try {
										JSONObject jsonObject = new JSONObject();
										jsonObject.put("msg", wifiApListData);
										if(bundle.containsKey("Ip")){
											jsonObject.put("Ip", bundle.getString("Ip"));
										}
										if(bundle.containsKey("uuid")){
											jsonObject.put("uuid", bundle.getString("uuid"));
										}
										wifiApListData = jsonObject.toString();
									} catch (JSONException e) {
										e.printStackTrace();
									}
									Message msg1 = mHandler.obtainMessage(ACTION_WIFI_APLIST);
									msg1.obj = wifiApListData;
									mHandler.sendMessage(msg1);
								}
							}
						}
					}
				}
			}
		}
	}

	// Linear scan of musicList that stops at the first id equal to qNode's, ignoring case.
	private Boolean hasExsit(Music qNode) {
		Boolean flag = false;

		for (int j = 0; j < musicList.size(); j++) {
			Music qNode1 = musicList.get(j);
			if (qNode1.id.equalsIgnoreCase(qNode.id)) {
			flag = true;
				break;
			}
		}
		return flag;
	}
}
