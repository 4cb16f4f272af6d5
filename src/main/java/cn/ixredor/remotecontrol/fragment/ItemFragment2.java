/*
 * Lists the child nodes of one remote directory node and opens a detail screen for the node
 * tapped. lazyLoad reads the host, id and name from the arguments, then initData empties the list,
 * registers a broadcast receiver and sends the first node-list request through CommandUtils.
 * Replies arrive as WIFI_SET_RECEIVER broadcasts; the receiver wraps each one and posts it to
 * mHandler, which decodes the hex payload, checks that it answers this fragment's id and merges
 * its nodes into musicList, the list the adapter shows. Pulling the list upward asks for the next
 * page, starting at musicList.size(), and the name argument picks which activity a tap opens.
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
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;

import cn.ixredor.remotecontrol.Category2Activity;
import cn.ixredor.remotecontrol.CategoryActivity;
import cn.ixredor.remotecontrol.NetSpecialSongsActivity;
import cn.ixredor.remotecontrol.NewSongsListActivity;
import cn.ixredor.remotecontrol.R;
import cn.ixredor.remotecontrol.IxredorApplication;
import cn.ixredor.remotecontrol.activity.HomeActivity;
import cn.ixredor.remotecontrol.common.CloudSongsFragementAdapter;
import cn.ixredor.remotecontrol.common.CommConst;
import cn.ixredor.remotecontrol.common.CommandUtils;
import cn.ixredor.remotecontrol.common.StringUtils;
import cn.ixredor.remotecontrol.json.QNode;
import cn.ixredor.remotecontrol.network.Constant;
import cn.ixredor.remotecontrol.network.SearchHostInfo;
import cn.ixredor.remotecontrol.network.IxredorEngine;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class ItemFragment2 extends HeaderViewPagerFragment{
	
	protected static final String TAG = "ItemFragment2";
	int flagView;
	/**
	 * Node count reported by the latest reply; the scroll listener asks for more only while
	 * musicList holds fewer nodes than this.
	 */
	private int total = 0;
	private CloudSongsFragementAdapter musicAdapter;
	/**
	 * Shared with the adapter: replies are merged into this same object, and clicks index into it.
	 */
	private ArrayList<QNode> musicList = new ArrayList<QNode>();
	private ListView refreshListView;
	private ProgressBar loadProgress;
	private DirList2Receiver receiver;
	private String hostIp;
	private String address;
	/**
	 * path and type are not changed in this class, so every request sends an empty path and type
	 * 1.
	 */
	private String path = "";
	private int hostPort = CommConst.SERVER_PORT;
	private int id = 1;
	private int type = 1;
	private int begin = 0;
	private int size = 10;
	/**
	 * Title of this directory, which chooses the activity a tap opens; while it is null no
	 * comparison matches and taps go to NewSongsListActivity.
	 */
	private String name = null;
	private int isEnd = -1;
	private int pageNum = 1;
	/**
	 * Set to 1 when a finger goes down and to 0 once a page request fires; both listeners need it
	 * at 1 and clear it after requesting, so one gesture sends at most one request.
	 */
	private int pullFlag;
	private float mDownY;
	private float mMoveY;
    private static final int ACTION_CHANGE_SRC = 1;
    private static final int ACTION_WIFI_APLIST = 4;
	private SearchHostInfo curHost;
	/**
	 * Takes the flag directly; the no-argument constructor instead looks for it under "flag" in
	 * the arguments.
	 */
	public ItemFragment2(int flag){
		flagView = flag;
	}
	public ItemFragment2(){
		Bundle bundle1 = this.getArguments();
		if(bundle1 != null){
			flagView = bundle1.getInt("flag");
		}
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View contextView = View.inflate(getActivity(), R.layout.fragment_item2, null);
		initView(contextView);
		return contextView;
	}

	@Override
	public void onPause() {
		isEnd = -1;
		super.onPause();
	}

	@Override
	public void onDestroy() {
		// The receiver was registered on the application context, so it is unregistered there as
		// well; clearing the field lets a later initReceive register a new one.
		if(receiver != null){
			IxredorApplication.getAppContext().unregisterReceiver(receiver);
			receiver = null;
		}
		super.onDestroy();
	}

	private void initView(View contextView) {
		loadProgress = (ProgressBar) contextView.findViewById(R.id.load_progress);
		refreshListView = (ListView) contextView.findViewById(R.id.new_listview);
		musicAdapter = new CloudSongsFragementAdapter(getActivity(), musicList, flagView);
		refreshListView.setAdapter(musicAdapter);
		if (musicList != null) {
			refreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(
						AdapterView<?> parent,
						View view,
						int position,
						long id) {
					// The directory name, compared with string resources while ignoring case,
					// decides which activity opens; the tapped node's id, type and name go with
					// it. The adapter's item id, not the position, is the index used in musicList.
					if (getString(R.string.songs_list).equalsIgnoreCase(name)
							|| getString(R.string.qingting_fm).equalsIgnoreCase(name)) {
						Intent intent = new Intent(getActivity(),CategoryActivity.class);
						Bundle bundle = new Bundle();
						bundle.putInt("id", musicList.get((int) id).id);
						bundle.putInt("type", musicList.get((int) id).type);
						bundle.putString("name", musicList.get((int) id).name);
						bundle.putString("address", address);
						bundle.putString("hostIp", hostIp);
						bundle.putParcelable("host", curHost);
						intent.putExtras(bundle);
						getActivity().startActivity(intent);
					} else if (getString(R.string.category).equalsIgnoreCase(name)
							|| getString(R.string.special).equalsIgnoreCase(name)
							|| getString(R.string.singer).equalsIgnoreCase(name)
							|| getString(R.string.radio).equalsIgnoreCase(name)) {
						Intent intent = new Intent(getActivity(),Category2Activity.class);
						Bundle bundle = new Bundle();
						bundle.putInt("id", musicList.get((int) id).id);
						bundle.putInt("type", musicList.get((int) id).type);
						bundle.putString("name", musicList.get((int) id).name);
						bundle.putString("address", address);
						bundle.putString("hostIp", hostIp);
						bundle.putString("title", name);
						bundle.putParcelable("host", curHost);
						intent.putExtras(bundle);
						getActivity().startActivity(intent);
					} else if(getString(R.string.news).equalsIgnoreCase(name)){
						// For this branch the node id is sent as a string under singerId, and the
						// address goes under setAddress instead of address.
						Intent intent = new Intent(getActivity(),NetSpecialSongsActivity.class);
						intent.putExtra("fromDir", 3);
						intent.putExtra("setAddress", address);					
						intent.putExtra("hostIp",hostIp);
						intent.putExtra("hostPort",hostPort);
						intent.putExtra("singerId", String.valueOf(musicList.get((int) id).id));
						intent.putExtra("singerName", musicList.get((int) id).name);
						intent.putExtra("cloudAlbumType", "资讯");
						intent.putExtra("host",curHost);
						getActivity().startActivity(intent);
					} else {
						Intent intent = new Intent(getActivity(),NewSongsListActivity.class);
						Bundle bundle = new Bundle();
						bundle.putInt("id", musicList.get((int) id).id);
						bundle.putInt("type", musicList.get((int) id).type);
						bundle.putString("name", musicList.get((int) id).name);
						bundle.putString("parentName", name);
						bundle.putString("address", address);
						bundle.putString("hostIp", hostIp);
						bundle.putParcelable("host", curHost);
						intent.putExtras(bundle);
						getActivity().startActivity(intent);
					}
				}
			});

			refreshListView.setOnTouchListener(new View.OnTouchListener() {

		        @Override
		        public boolean onTouch(View view, MotionEvent event) {
		            // Example: down at y=500 and a move to y=480 give 500-480=20, which is above
		            // 10, so one request is sent for nodes starting at musicList.size() and
		            // pullFlag drops to 0. A downward pull matches the first branch, which does
		            // nothing.
		            switch (event.getAction()) {
		            case MotionEvent.ACTION_DOWN:
		                mDownY = event.getY();
		                pullFlag = 1;
		                break;
		            case MotionEvent.ACTION_UP:
		                // Resetting both heights on release keeps a stale difference from
		                // triggering the scroll listener in the next gesture.
		                mDownY = 0;
		                mMoveY = 0;
		                break;
		            case MotionEvent.ACTION_MOVE:
		                mMoveY = event.getY();
		                if (((mMoveY - mDownY) > 10) && (pullFlag == 1)) {

		                } else if (((mDownY - mMoveY) > 10) && (pullFlag == 1)) {
		                	// pulled up: request the next page of nodes
							isEnd = 0;
		                    CommandUtils.getDirNodeList(hostIp, hostPort, address, id, path, type, musicList.size(), 16, 5, curHost);
		                    pullFlag = 0;
		                }
		                break;
		            }
		            // Returning false leaves the event to the ListView, so scrolling and item
		            // clicks still work.
		            return false;
		        }
		    });
			// Only the most recent scroll state is kept; onScroll uses it to act only while the
			// finger is dragging the list.
			refreshListView.setOnScrollListener(new AbsListView.OnScrollListener() {
				private int mCurrentScrollState;

				public void onScrollStateChanged(android.widget.AbsListView view, int scrollState) {
					switch (scrollState) {
					case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
						mCurrentScrollState = AbsListView.OnScrollListener.SCROLL_STATE_FLING;
						break;
					case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
						mCurrentScrollState = AbsListView.OnScrollListener.SCROLL_STATE_IDLE;
						break;
					case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
						mCurrentScrollState = AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL;
						break;
					default:
						break;
					}

				}

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
					if ((mCurrentScrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL)
							&& ((mDownY - mMoveY) > 10) && (pullFlag == 1)) {
						// Unlike the touch path, this one requests only while fewer nodes are held
						// than the reported total; while total is still 0 it sends nothing, yet
						// pullFlag is still cleared.
						if (musicList.size() < total) {
							isEnd = 0;
							CommandUtils.getDirNodeList(hostIp, hostPort, address, id, path, type, musicList.size(), 16, 5, curHost);
						}
						pullFlag = 0;
					}
				}
			});
		}
	}

	private void initData() {
		// Emptying and notifying first clears the visible list before the first request, which
		// asks for offset 0 because the list is now empty.
		if(musicList.size()>0){
			musicList.clear();
		}
		if(musicAdapter!=null){
			musicAdapter.notifyDataSetChanged();
		}
		initReceive();
		isEnd = 0;
		getDirNodeList();
	}

	/**
	 * Linear search by id, used to drop nodes already in musicList so that overlapping pages do
	 * not add the same node twice.
	 */
	private Boolean hasExsit(QNode qNode) {
		for(int j=0;j<musicList.size();j++){
			QNode qNode1 = musicList.get(j);
			if(qNode1.id == qNode.id){
				return true;
			}
		}
		return false;
	}

	private void initReceive() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(Constant.NET_FAILED_RECEIVER);
		filter.addAction(Constant.WIFI_SET_RECEIVER);
		filter.addAction(Constant.MUSIC_PLAY_CLOSED_RECEIVER);
		filter.addAction(Constant.SPECIAL_CLOSE_RECEIVER);
		// A receiver is registered only while the field is null, so repeated initData calls do not
		// register it twice.
		if(receiver == null){
			receiver = new DirList2Receiver();
			IxredorApplication.getAppContext().registerReceiver(receiver, filter);
		}
	}
	private void getDirNodeList() {
		dialogShow();
		CommandUtils.getDirNodeList(hostIp, hostPort, address, id, path, type, musicList.size(), 16, 5, curHost);
	}
	
	@Override
	public View getScrollableView() {
		return refreshListView;
	}
	
	private void dialogShow() {
	}
	
	private class DirList2Receiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// On a network failure the engine is marked closed and the app returns to HomeActivity
			// with a left-to-right transition; this is skipped once the fragment has no activity.
			if (Constant.NET_FAILED_RECEIVER.equals(action)){
				
				// IxredorEngine.close is set before returning to HomeActivity.
				IxredorEngine.close = true;
				if(getActivity() != null){
					Intent intent1 = new Intent(getActivity(),HomeActivity.class);
					startActivity(intent1);
					getActivity().overridePendingTransition(R.anim.show_from_left2right, R.anim.dismiss_from_left2right);
				}
			}else if (Constant.WIFI_SET_RECEIVER.equals(action)){
				
				Bundle bundle = intent.getExtras();
				
				// Only replies whose Ip equals this fragment's hostIp are handled; the wifiApList
				// text is wrapped in a JSON object with msg, Ip and uuid and handed to mHandler so
				// the list is changed on the handler's thread.
				if(bundle != null && bundle.containsKey("Ip")){
					
						if(hostIp.equals((bundle.getString("Ip"))) && bundle != null && bundle.containsKey("wifiApList")){
							String wifiApList = bundle.getString("wifiApList");
							try {
								JSONObject jsonObject = new JSONObject();
								jsonObject.put("msg", wifiApList);
								if(bundle.containsKey("Ip")){
									jsonObject.put("Ip", bundle.getString("Ip"));
								}
								if(bundle.containsKey("uuid")){
									jsonObject.put("uuid", bundle.getString("uuid"));
								}
								wifiApList = jsonObject.toString();
							} catch (JSONException e) {
								e.printStackTrace();
							}
							
							Message msg = mHandler.obtainMessage(ACTION_WIFI_APLIST);
							msg.obj = wifiApList;
							mHandler.sendMessage(msg);
						}
					}
			}else if(Constant.SPECIAL_CLOSE_RECEIVER.equals(action)){
				// SPECIAL_CLOSE_RECEIVER leads to ACTION_CHANGE_SRC, which finishes the hosting
				// activity.
				Message msg = mHandler.obtainMessage(ACTION_CHANGE_SRC);
	            mHandler.sendMessage(msg);
			}
		}
		
	}

	private void cancelDialog(){
		loadProgress.setVisibility(View.GONE);
	}
	/**
	 * Runs on the looper of the thread that built the fragment, so musicList and the adapter are
	 * changed there and not on the broadcast path directly.
	 */
	private Handler mHandler = new Handler (){

		@Override
		public void handleMessage(Message msg){
			switch(msg.what){
				case ACTION_CHANGE_SRC:
					getActivity().finish();
					break;
				case ACTION_WIFI_APLIST:{
					
						String wifiRecvData = (String) msg.obj;

						try {
							JSONObject json = new JSONObject(wifiRecvData);
							if(wifiRecvData != null && wifiRecvData.contains("Ip")){
								json.getString("Ip");
							}
							// The msg field carries the raw payload; its first eight and last two
							// characters are removed and the rest is upper-cased before hex
							// decoding.
							if(wifiRecvData.contains("msg")){
								wifiRecvData = json.getString("msg");
								wifiRecvData = wifiRecvData.substring(8, wifiRecvData.length() - 2).toUpperCase();
							}
							
						} catch (JSONException e) {
							e.printStackTrace();
						}

						// The remaining hex text becomes bytes read as UTF-8, and only text
						// containing list.dirNodeList goes on to be parsed as a node list.
						byte[] byteArrays = StringUtils.hexStringToByte(wifiRecvData);
						try {
							
							wifiRecvData = new String(byteArrays,"UTF-8");
							
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						if(wifiRecvData != null && wifiRecvData.contains("list.dirNodeList")){
							try {
								
									cancelDialog();
									
									Log.e(TAG, "---" + wifiRecvData);
									JSONObject dataJson = new JSONObject(wifiRecvData);
									// Replies for any other id are ignored. A reply with begin 0
									// replaces the list and later pages append; for example, with
									// 10 nodes held and a total of 40, the next pull sends offset
									// 10 and its nodes are added after the existing ten.
									if(dataJson.optJSONObject("arg").optInt("id") == id){
										if(wifiRecvData.contains("begin")){
											if(dataJson.optJSONObject("arg").getInt("begin") == 0){
												musicList.clear();
											}
										}
										// total is taken from every matching reply, so the scroll
										// listener's limit follows the newest count.
										total = dataJson.optJSONObject("arg").optInt("total");
										
									JSONArray nodeList = dataJson.optJSONObject("arg").getJSONArray("nodeList"); 
									for (int i = 0; i < nodeList.length(); i++) {
										JSONObject obj = nodeList.optJSONObject(i);
										QNode qNode = new QNode();
										// Keys missing from a node leave the matching QNode field
										// at its default.
										if(obj.has("name")){
											qNode.name = obj.getString("name");
										}
										if(obj.has("type")){
											qNode.type = obj.optInt("type");
										}
										if(obj.has("picUrl")){
											qNode.picUrl = obj.getString("picUrl");
										}
										if(obj.has("id")){
											qNode.id = (int) obj.getInt("id");
										}
										if(!hasExsit(qNode)){
											musicList.add(qNode);
										}
									}
									// One notification after the whole page is merged, rather than
									// one per node.
									if(musicAdapter != null){
										musicAdapter.notifyDataSetChanged();
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					
					break;
				}
			}
		};
	};

	@Override
	protected void lazyLoad() {
		// Arguments replace the defaults only when present; the hostIp set here is what the
		// receiver matches replies against, and loading starts once they are read.
		Bundle bundle1 = this.getArguments();
		if(bundle1 != null ){
			if(bundle1.getString("hostIp") != null){
				hostIp = bundle1.getString("hostIp");
			}
			if(bundle1.getString("address") != null){
				address = bundle1.getString("address");
			}
			if(bundle1.containsKey("hostPort")){
				hostPort = bundle1.getInt("hostPort");
			}
			if(bundle1.containsKey("id")){
				id = bundle1.getInt("id");
			}
			if(bundle1.containsKey("name")){
				name = bundle1.getString("name");
			}
			if(bundle1.containsKey("host")){
				curHost = bundle1.getParcelable("host");
			}
		}
		Log.i("ItemFragment2", "fgt2 onCreateView: name " + name);
		initData();
	}
}
