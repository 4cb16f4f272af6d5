/*
 * Shows the favorite-song list kept on the current host device, loads it in pages, and lets the
 * user play a song or remove it from favorites. There are two paths. When
 * MusicUtils.userJsonProtocol(curHost) is true, commands go through CommandUtils. Otherwise models
 * are sent over the shared DatagramSocket by an IxredorTimeTask. Host replies come back as
 * broadcasts: NetCollectReceiver wraps them and posts them to mHandler, which decodes them, checks
 * they come from curHost and fills musicList for the adapter. lazyLoad must run initData first, so
 * the receiver is registered and the host fields are set before any request.
 */
package cn.ixredor.jsb.fragment;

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

import cn.ixredor.jsb.R;
import cn.ixredor.jsb.IxredorApplication;
import cn.ixredor.jsb.activity.HomeActivity;
import cn.ixredor.jsb.common.CommConst;
import cn.ixredor.jsb.common.CommandUtils;
import cn.ixredor.jsb.common.MusicAdapter;
import cn.ixredor.jsb.common.StringUtils;
import cn.ixredor.jsb.common.ToastUtils;
import cn.ixredor.jsb.mode.FavoriteSongListModel;
import cn.ixredor.jsb.mode.FavoriteSongModel;
import cn.ixredor.jsb.network.Constant;
import cn.ixredor.jsb.network.Music;
import cn.ixredor.jsb.network.SearchHostInfo;
import cn.ixredor.jsb.network.IxredorEngine;
import cn.ixredor.jsb.network.IxredorSocket;
import cn.ixredor.jsb.network.IxredorTimeTask;
import cn.ixredor.jsb.pulltorefresh.library.PullToRefreshBase;
import cn.ixredor.jsb.pulltorefresh.library.PullToRefreshListView;
import cn.ixredor.jsb.util.musiczone.MusicUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.DatagramSocket;
import java.net.UnknownHostException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The list shown, its adapter and the paging fields are shared between the UI listeners and
 * mHandler.
 */
public class ItemFragment5 extends HeaderViewPagerFragment {
	protected static final String TAG = "ItemFragment5";
	private ArrayList<Music> musicList = new ArrayList<Music>();
	private MusicAdapter musicAdapter;
	private PullToRefreshListView specialListView;
	private String address;
	private String hostIp;
	/**
	 * Replaced by the "hostPort" argument in initData when one is given.
	 */
	private int hostPort = CommConst.SERVER_PORT;
	private static final int ACTION_CHANGE_SRC = 1;
	private static final int UPDATE_COLLECT_MUSIC = 3;
	private static final int ACTION_WIFI_APLIST = 4; 
	private static final int NET_ERROR = 100;
	/**
	 * pageNum is used only for paging on non-JSON hosts, where the offset is (pageNum-1)*pageSize.
	 */
	private int pageNum = 1,pageSize = 20;
	private DatagramSocket socket;
	private NetCollectReceiver receiver;
	/**
	 * begin and total come from the latest list.dirNodeList reply; total is what stops load-more
	 * on JSON hosts.
	 */
	private int begin = 0;
	private int total = 0;
	private SearchHostInfo curHost;
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			String hostIp = null;
			String uuid = null;
			JSONObject json = null;
			byte[] aa = null;
			String protocalStr = null;
			switch (msg.what) {
			case ACTION_CHANGE_SRC:
				getActivity().finish();
				break;
			case ACTION_WIFI_APLIST: //接收socket数据
				// msg.obj is the JSON text built by NetCollectReceiver, holding "msg" and, when
				// present, "Ip" and "uuid".
				protocalStr = (String) msg.obj;
				try {
					json = new JSONObject(protocalStr);
					if (protocalStr != null && protocalStr.contains("Ip")) {
						hostIp = json.getString("Ip");
					}
					if (protocalStr.contains("uuid")) {
						uuid = json.getString("uuid");
					}
					if (protocalStr.contains("msg")) {
						protocalStr = json.getString("msg");
						// Drops the first 8 and the last 2 characters of the msg value, leaving
						// the hex payload; for a 30-character value, characters 8 to 27 are kept,
						// which is 20 hex digits or 10 bytes.
						protocalStr = protocalStr.substring(8, protocalStr.length() - 2);
						protocalStr = protocalStr.toUpperCase();
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				// If the JSON parse failed above, the unparsed string is hex-decoded as it is; the
				// bytes are read as UTF-8 to get the reply text.
				aa = StringUtils.hexStringToByte(protocalStr);
				try {
					protocalStr = new String(aa, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				// Accepts only replies from curHost: a host with isLan 0 is matched on uuid,
				// ignoring case, and a host with isLan 1 is matched on IP. Nothing is accepted
				// while curHost is null.
				if (curHost != null && ((curHost.getIsLan() == 0 && !TextUtils.isEmpty(curHost.getUuid()) && curHost.getUuid().equalsIgnoreCase(uuid)) || (curHost.getIsLan() == 1 && (hostIp != null && hostIp.equalsIgnoreCase(curHost.getHostIp()))))) {
					try {
						if (protocalStr != null && protocalStr.contains("list.dirNodeList")) {
							JSONObject jsonObject = new JSONObject(protocalStr);
							Log.e("ItemFragment", "333wifiRecvData:   " + protocalStr);

							// total and begin are stored before the id check below, so they are
							// updated even by a reply that is then dropped.
							total = jsonObject.getJSONObject("arg").getInt("total");
							begin = jsonObject.getJSONObject("arg").getInt("begin");
							// Replies for any node other than -241 are ignored; -241 is the node
							// requested in getCollectSongsList.
							if (jsonObject.getJSONObject("arg").has("id") && jsonObject.getJSONObject("arg").getInt("id") != -241) return;
							// A reply starting at 0 is a first page, so it replaces the list;
							// later pages are appended.
							if (begin == 0) {
								musicList.clear();
							}
							JSONArray array = jsonObject.getJSONObject("arg").getJSONArray("nodeList");
							if (array != null) {
								for (int m = 0; m < array.length(); m++) {
									JSONObject nodeObjet = array.getJSONObject(m);
									Music music = new Music();
									if (nodeObjet.has("id")) {
										music.setId(nodeObjet.getString("id"));
									}
									if (nodeObjet.has("name")) {
										music.setMusicName(nodeObjet.getString("name"));
									}
									if (nodeObjet.has("type")) {
										music.setType(nodeObjet.getInt("type"));
									}
									if (nodeObjet.has("artist")) {
										music.setSinger(nodeObjet.getString("artist"));
									}
									if (nodeObjet.has("album")) {
										music.setAlbum(nodeObjet.getString("album"));
									}
									// Missing vip or unplayable fields become -1; only unplayable
									// == 1 blocks playback in onItemClick.
									if (nodeObjet.has("vip")) {
										music.vip = nodeObjet.getInt("vip");
									} else {
										music.vip = -1;
									}
									if (nodeObjet.has("unplayable")) {
										music.unplayable = nodeObjet.getInt("unplayable");
									} else {
										music.unplayable = -1;
									}
									musicList.add(music);
								}
							}
							if (musicAdapter != null) {
								musicAdapter.notifyDataSetChanged();
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				break;
			case UPDATE_COLLECT_MUSIC://更新已经收藏的歌曲
				Music requestSongObj = (Music) msg.obj;
				// Only a song with a numeric id other than -1 is added; an id that is not numeric
				// makes Integer.valueOf throw NumberFormatException.
				if (requestSongObj != null && requestSongObj.getId() != null && !TextUtils.isEmpty(requestSongObj.getId()) && (Integer.valueOf(requestSongObj.getId()).intValue() != -1)) {
					Log.i("ItemFragment5", "list id: " + requestSongObj.getId());
					// Duplicates are skipped by comparing ids, ignoring case.
					if (!hasExsit(requestSongObj)) {
						musicList.add(requestSongObj);
					}
					Log.i("ItemFragment5", "list size: " + musicList.size());
					musicAdapter.setIsCollect(1);
					if (musicAdapter != null) {
						musicAdapter.notifyDataSetChanged();
					}
				} else {
					return;
				}
				break;
			}
		}

	};
	
	private IxredorTimeTask timeTask;
	int flagView;
	
	public ItemFragment5() {
		
	}
	/**
	 * onCreateView replaces flagView from the arguments when arguments exist, with 1 as the
	 * default.
	 */
	public ItemFragment5(int flagView) {
		this.flagView = flagView;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {	
		View view = inflater.inflate(R.layout.item_fragment5, container, false);
		// The adapter is built with flagView before the arguments are read below, so it gets the
		// value the field held at that point.
		initView(view);
		if (getArguments() != null) {
			flagView = getArguments().getInt("flagView",1);
		}
		return view;
	}
	/**
	 * 注册广播接收器
	 */
	private void initRegisterReceiver() {
		// The receiver is created and registered only when none exists, so repeated lazy loads do
		// not register it twice.
		IntentFilter filter = new IntentFilter();
		filter.addAction(Constant.CLOSE_RECEIVER);
		filter.addAction(Constant.NET_FAILED_RECEIVER);
		filter.addAction(Constant.WIFI_SET_RECEIVER);
		filter.addAction(Constant.MUSIC_PLAY_COLLECT_RECEIVER); // 播放音乐时更新已收藏列表
		if (receiver == null) {
			receiver = new NetCollectReceiver();
			IxredorApplication.getInstance().registerReceiver(receiver, filter);
		}
	}
	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}
	
	@Override
	public void onDetach() {
		super.onDetach();
		// Clearing the field lets a later initData register a fresh receiver.
		if (receiver != null) {
			getActivity().getApplicationContext().unregisterReceiver(receiver);
			receiver = null;
		}
	}
	private void initView(View view) {
		specialListView = (PullToRefreshListView) view.findViewById(R.id.special_listview);
		musicAdapter = new MusicAdapter(getActivity(), musicList, flagView);
		musicAdapter.setOnItemButtonClick(itemButtonClicker);
		musicAdapter.setIsCollect(1);
		specialListView.getRefreshableView().setAdapter(musicAdapter);
		specialListView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The row id is used directly as the index into musicList.
				if (musicList.get((int) id).unplayable == 1) {
					ToastUtils.showToast("版权正在争取中...");
					return;
				}
				Music specialMusic = musicList.get((int) id);
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("MusicId", specialMusic.getId());
				bundle.putString("MusicName", specialMusic.getMusicName());
				bundle.putString("MusicPath", specialMusic.getPath());
				if (specialMusic.getPic() != null) {
					bundle.putString("MusicPic", specialMusic.getPic());
				}
				intent.putExtras(bundle);
				// Tells the player which song was chosen, then sends the play command to the host.
				intent.setAction("cn.ixredor.musicplayer.PlayActivity.PlayCloudReceiver");
				getActivity().sendBroadcast(intent);
		        // jsonStr stays empty if building the JSON fails, and that empty string is then
		        // sent to selectCloudSong.
		        String jsonStr = "";
				try {
					JSONObject object=new JSONObject();
					object.put("musicUrl", specialMusic.getPath());
					object.put("musicId", specialMusic.musicId);
					if (specialMusic.getPic() != null) {
						object.put("picUrl", specialMusic.getPic());
					}
					object.put("musicName", specialMusic.getMusicName());
					object.put("musicIndex", (int) id);
					object.put("totalCount", musicList.size());
					object.put("isFavorite", "1");
					jsonStr = object.toString();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// JSON hosts play the song by its numeric id inside node -241; other hosts get the
				// JSON description.
				if (MusicUtils.userJsonProtocol(curHost)) {
					CommandUtils.playSearchMusicMsg(hostIp, hostPort, Integer.parseInt(specialMusic.id), -241, 5, address, curHost);
				} else {
					CommandUtils.selectCloudSong("", jsonStr, hostIp, hostPort, address, curHost);
				}
				// After the command is sent, this broadcasts the move to the play screen and
				// closes the activity.
				Intent intent1 = new Intent();
			    intent1.setAction(Constant.MOVETO_PLAYMUSICACTIVITY_RECEIVER);
			    getActivity().sendBroadcast(intent1);
				getActivity().finish();
			}
		});
		//下拉刷新
		specialListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
			
			@Override
			public void onRefresh() {
				// Reloads from index 0; the reply with begin 0 then clears and refills the list.
				pageNum = 1;
				getCollectSongsList(0, pageSize);
				specialListView.onRefreshComplete();
			}
		});
		//上拉加载
		specialListView.setOnLoadMoreListener(new PullToRefreshBase.OnLoadMoreListener() {
			
			@Override
			public void onLoadMore() {
				// Non-JSON hosts page by pageNum, so going from page 1 to page 2 requests from
				// offset 20 with size 20. JSON hosts continue from the current list size until it
				// reaches total.
				if (curHost == null || !MusicUtils.userJsonProtocol(curHost)) {
					pageNum++;
					getCollectSongsList((pageNum-1)*pageSize,pageSize);					
				} else {
					if (musicList.size() < total) {
						getCollectSongsList(musicList.size(),pageSize);					
					} else {
						ToastUtils.showToast("没有更多了！");
					}
				}		
				specialListView.onRefreshComplete();
			}
		});
	}

	/**
	 * 取消收藏歌曲，向主机发送命令
	 * 
	 * @param music
	 */
	private void sendDeleteCollectSong(Music music) {
		// Non-JSON hosts get a FavoriteSongModel with the "01" and "00" codes and the song id over
		// UDP.
		if (MusicUtils.userJsonProtocol(curHost)) {
			CommandUtils.setPlayerUnlike(hostIp, hostPort, address, Integer.parseInt(music.getId()), curHost);
		} else {
			socket = IxredorSocket.getInstance().getSocket();
			FavoriteSongModel songModel = new FavoriteSongModel(address, "01", "00", String.valueOf(music.getId()));
			try {
				timeTask = new IxredorTimeTask(socket, hostIp, hostPort, null);
				timeTask.sendMessage(songModel.getTranMessage(), curHost);
			} catch (UnknownHostException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 取消item里的任意歌曲
	 */
	private MusicAdapter.MusicItemButtonClicker itemButtonClicker = new MusicAdapter.MusicItemButtonClicker() {

		@Override
		public void deleteItem(int position) {
			// The song is removed locally as soon as the command is sent, without waiting for a
			// reply. An out-of-range position is ignored, but the adapter is still refreshed.
			if (musicList.size() > 0 && position < musicList.size()) {
				Music curMusic = musicList.get(position);
				sendDeleteCollectSong(curMusic);
				musicList.remove(position);
			}
			if (musicAdapter != null) {
				musicAdapter.notifyDataSetChanged();
			}
		}
	};

	/**
	 * 在线云端歌曲列表
	 */
	private void getCollectSongsList(int fromIndex, int toIndex) {
		// On JSON hosts the second argument is not used: 16 entries of node -241 are requested
		// starting at fromIndex.
		if (curHost != null && MusicUtils.userJsonProtocol(curHost)) {
			CommandUtils.getDirNodeList(hostIp, hostPort, address, -241L,null,2,fromIndex,16,5, curHost);
		} else {

			socket = IxredorSocket.getInstance().getSocket();
			// Both numbers are sent as upper-case hex padded to two digits, so 20 becomes "14" and
			// 5 becomes "05". Values above 255 give three digits with no padding.
			String from = Integer.toHexString(fromIndex).toUpperCase();
			if (from.length() == 1) {
				from = "0" + from;
			}
			String to = Integer.toHexString(toIndex).toUpperCase();
			if (to.length() == 1) {
				to = "0" + to;
			}
			FavoriteSongListModel model = new FavoriteSongListModel(address, from, to);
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

	/**
	 * The receiver is registered before any request, so the first reply is not missed. hostIp and
	 * address are only overwritten when the arguments hold non-null values.
	 */
	private void initData() {
		Bundle bundle = getArguments();
		initRegisterReceiver();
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
	/**
	 * Turns host broadcasts into mHandler messages, so the list is only changed inside
	 * handleMessage.
	 */
	private class NetCollectReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (Constant.CLOSE_RECEIVER.equals(action)) {
				getActivity().finish();
			} else if (Constant.NET_FAILED_RECEIVER.equals(action)) {
				// Marks IxredorEngine as closed, posts NET_ERROR and returns to HomeActivity.
				IxredorEngine.close = true;
				Message msg = mHandler.obtainMessage(NET_ERROR);
				mHandler.sendMessage(msg);
				Intent mIntent = new Intent(getActivity(), HomeActivity.class);
				startActivity(mIntent);
				getActivity().finish();
			} else if (Constant.MUSIC_PLAY_COLLECT_RECEIVER.equals(action)) { // 播放歌曲后更新收藏列表
				Bundle bundle = intent.getExtras();
				Message msg = mHandler.obtainMessage(UPDATE_COLLECT_MUSIC);
				msg.obj = (Music) bundle.getParcelable("musicObj");
				mHandler.sendMessage(msg);
			} else if (Constant.WIFI_SET_RECEIVER.equals(action)) {  //接收云端广播WIFI_SET_RECEIVER
				Bundle bundle = intent.getExtras();
				// Only handles broadcasts from this host: the "Ip" must equal hostIp, or the
				// "uuid" must equal curHost's uuid.
				if (bundle != null && (bundle.containsKey("Ip") || bundle.containsKey("uuid")) && (ItemFragment5.this.hostIp.equals(bundle.getString("Ip")) || (curHost != null && TextUtils.equals(curHost.getUuid(), bundle.getString("uuid"))))) {
					if (bundle != null && bundle.containsKey("wifiApList")) { //收到云端响应
						String protocalStr = bundle.getString("wifiApList");
						try {
							// Wraps the payload with Ip and uuid in the JSON that handleMessage
							// parses. If that fails, the bare payload string is posted instead.
							JSONObject myJsonObject = new JSONObject();
							myJsonObject.put("msg", protocalStr);
							if (bundle.containsKey("Ip")) {
								myJsonObject.put("Ip", bundle.getString("Ip"));
							}
							if (bundle.containsKey("uuid")) {
								myJsonObject.put("uuid", bundle.getString("uuid"));
							}
							protocalStr = myJsonObject.toString();
						} catch (JSONException e) {
							e.printStackTrace();
						}
						Message msg = mHandler.obtainMessage(ACTION_WIFI_APLIST);
						msg.obj = protocalStr;
						mHandler.sendMessage(msg);
					}
				}
			}
		}
	}
	/**
	 * Linear scan comparing ids, ignoring case; returns true on the first match.
	 */
	private Boolean hasExsit(Music obj) {
		for (int i = 0; i < musicList.size(); i++) {
			if (musicList.get(i).id.equalsIgnoreCase(obj.id)) {
				return true;
			}
		}
		return false;
	}
}
