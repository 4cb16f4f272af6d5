/*
 * Shows one page-by-page list of cloud directory nodes for a host and directory id passed in as
 * fragment arguments. lazyLoad calls getDirNodeList, which registers DirList3Receiver, reads the
 * arguments and sends a request whose offset is the number of nodes already held. The receiver
 * accepts replies only while the view exists and only from the matching host IP. It wraps the
 * reply's extras as JSON and posts them to mHandler. The handler hex-decodes the payload, keeps
 * replies for this id, records total and appends nodes it has not seen before. Load-more repeats
 * the request until musicList reaches total. Tapping a row opens NewSongsListActivity for that
 * node.
 */
package cn.ixredor.remotecontrol.fragment;

import cn.ixredor.jsb.network.Constant;

import cn.ixredor.jsb.fragment.BaseFragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import cn.ixredor.remotecontrol.MainActivity;
import cn.ixredor.jsb.NewSongsListActivity;
import cn.ixredor.jsb.R;
import cn.ixredor.jsb.common.CloudSongsFragementAdapter;
import cn.ixredor.jsb.common.CommConst;
import cn.ixredor.jsb.common.CommandUtils;
import cn.ixredor.jsb.common.NewSongsGridAdapter;
import cn.ixredor.jsb.common.StringUtils;
import cn.ixredor.jsb.json.QNode;
import cn.ixredor.jsb.network.SearchHostInfo;
import cn.ixredor.jsb.network.IxredorEngine;
import cn.ixredor.jsb.pulltorefresh.library.PullToRefreshBase;
import cn.ixredor.jsb.pulltorefresh.library.PullToRefreshListView;

import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ItemFragment3 extends BaseFragment {

	private PullToRefreshListView refreshListView;
	private ArrayList<QNode> musicList = new ArrayList<QNode>();

	private DirList3Receiver receiver;

	private static final int ACTION_CHANGE_SRC = 1;

	private static final int ACTION_WIFI_APLIST = 4;

	private int hostPort = CommConst.SERVER_PORT;

	private String hostIp;
	private String address;
	private String path = "";
	private int id = 0;
	private int type = 1;
	private int begin = 0;
	private int size = 20;

	private CloudSongsFragementAdapter musicAdapter;
	/**
	 * Filled from the reply's "total". Until a reply arrives it is 0, so load-more shows the
	 * no-more-data toast.
	 */
	private int total;
	/**
	 * Set in onDestroyView and cleared on load-more. While it is true, WifiSet broadcasts are
	 * dropped.
	 */
	private boolean onDestroy = false;
	/**
	 * Static, so every instance shares one toast and hideToastTask can reach it.
	 */
	private static Toast mToast;
	private SearchHostInfo curHost;
	/**
	 * Taken from the "position" argument and used by the handler to limit fragment 2 to one filled
	 * page.
	 */
	private int position = 0;

	/**
	 * Shows a centered toast that is hidden again after the given time.
	 * 
	 * @param mContext
	 * @param text
	 * @param duration
	 */
	public void showToast(Context mContext, String text, int duration) {
		// Drops any pending hide before scheduling a new one. Calling this twice within 1000 ms
		// therefore keeps the toast up for 1000 ms after the second call.
		mHandler.removeCallbacks(hideToastTask);
		if (mToast != null) {
			mToast.setText(text);
		} else {
			mToast = Toast.makeText(mContext.getApplicationContext(), text, Toast.LENGTH_SHORT);
		}
		mHandler.postDelayed(hideToastTask, duration);
		mToast.setGravity(Gravity.CENTER, 0, 0);
		mToast.show();
	}

	private static Runnable hideToastTask = new Runnable() {
		@Override
		public void run() {
			mToast.cancel();
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View contextView;
		contextView = inflater.inflate(R.layout.fragment_item3, container, false);
		initView(contextView);
		return contextView;
	}

	private void initView(View container) {
		refreshListView = (PullToRefreshListView) container.findViewById(R.id.new_listview);
		if (musicList != null) {

			refreshListView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					Intent intent = new Intent(getActivity(), NewSongsListActivity.class);
					Bundle bundle = new Bundle();
					// The row id cast to int is used as the index into musicList.
					bundle.putInt("id", musicList.get((int) id).id);
					bundle.putInt("type", musicList.get((int) id).type);
					bundle.putString("name", musicList.get((int) id).name);
					bundle.putString("address", address);
					bundle.putString("hostIp", hostIp);
					bundle.putParcelable("host", curHost);
					intent.putExtras(bundle);
					getActivity().startActivity(intent);
				}
			});
			refreshListView.setOnLoadMoreListener(new PullToRefreshBase.OnLoadMoreListener() {
				@Override
				public void onLoadMore() {
					onDestroy = false;
					// getDirNodeList sends musicList.size() as the offset. With 16 nodes held and
					// a total of 40, the next request starts at 16, and at 40 held the
					// no-more-data toast appears.
					if (musicList.size() < total) {
						begin++;
						getDirNodeList();
					} else
						showMsg();

					// Both branches end the refresh state, so the spinner stops even when nothing
					// is requested.
					if (mPullRefreshScrollView != null) {
						mPullRefreshScrollView.onRefreshComplete();
					}
					refreshListView.onRefreshComplete();

				}
			});
		}

	}

	private void showMsg() {
		showToast(getActivity(), getString(R.string.no_more_data), 1000);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		onDestroy = true;
	}

	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case ACTION_CHANGE_SRC:
				getActivity().finish();
				break;
			case ACTION_WIFI_APLIST:
				JSONObject json = null;
				String parseUdpJson = (String) msg.obj;

				try {
					// If the string is not valid JSON, the catch leaves parseUdpJson unchanged and
					// the raw string goes to the hex decoder.
					json = new JSONObject(parseUdpJson);
					if (parseUdpJson != null && parseUdpJson.contains("Ip"))
						json.getString("Ip");
					if (parseUdpJson != null && parseUdpJson.contains("ChannelId"))
						json.getInt("ChannelId");
					if (parseUdpJson.contains("msg")) {
						parseUdpJson = json.getString("msg");
						// The first 8 and last 2 characters are dropped and the rest is
						// upper-cased before hex decoding.
						parseUdpJson = parseUdpJson.substring(8, parseUdpJson.length() - 2).toUpperCase();
					}

				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				byte[] bytes = StringUtils.hexStringToByte(parseUdpJson);
				try {
					String content = new String(bytes, "UTF-8");
					// When position is 2, replies are taken only while the list is empty. After
					// the first page fills it, later replies are ignored.
					if (content != null && content.contains("list.dirNodeList")
							&& !(musicList.size() > 0 && ItemFragment3.this.position == 2)) {

						JSONObject dataJson = new JSONObject(content);
						// Replies for a different directory id share the same broadcast and are
						// skipped here.
						if (dataJson.has("arg") && dataJson.optJSONObject("arg").optInt("id") == ItemFragment3.this.id) {

							JSONObject jobject = dataJson.optJSONObject("arg");

							if (jobject.has("total")) {
								total = jobject.optInt("total");
							}

							if (jobject.has("nodeList")) {
								JSONArray nodeList = jobject.optJSONArray("nodeList");
								for (int i = 0; i < nodeList.length(); i++) {
									JSONObject obj = nodeList.getJSONObject(i);
									QNode qNode = new QNode();
									if (obj.has("name"))
										qNode.name = obj.getString("name");
									if (obj.has("type"))
										qNode.type = obj.getInt("type");
									if (obj.has("picUrl"))
										qNode.picUrl = obj.getString("picUrl");
									if (obj.has("id"))
										qNode.id = obj.getInt("id");

									// Nodes are matched only by id, so a node already in the list
									// is dropped, even when the duplicate comes in the same reply.
									if (!hasExsit(qNode)) {
										musicList.add(qNode);
									}
								}

								// The adapter is made once over musicList itself, so later appends
								// only need notifyDataSetChanged.
								if (musicAdapter == null) {
									musicAdapter = new CloudSongsFragementAdapter(getActivity(), musicList, 1, null);
								}
								if (refreshListView.getRefreshableView().getAdapter() == null) {
									refreshListView.getRefreshableView().setAdapter(musicAdapter);
								}
								musicAdapter.notifyDataSetChanged();

							}

						}

					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}

				break;
			default:
				break;
			}

		}
	};

	private PullToRefreshScrollView mPullRefreshScrollView;

	/**
	 * Registers the receiver before sending, so the reply cannot arrive before anyone listens.
	 * Each argument overwrites its field only when present, and otherwise the current value stays.
	 */
	private void getDirNodeList() {
		initReceive();
		Bundle bundle = getArguments();

		if (bundle != null) {

			if (bundle.getString("hostIp") != null)
				hostIp = bundle.getString("hostIp");
			if (bundle.getString("address") != null)
				address = bundle.getString("address");
			if (bundle.containsKey("hostPort"))
				hostPort = bundle.getInt("hostPort");
			if (bundle.containsKey("id"))
				id = bundle.getInt("id");
			if (bundle.containsKey("position"))
				position = bundle.getInt("position");
			if (bundle.containsKey("host")) {
				curHost = ((SearchHostInfo) bundle.getParcelable("host"));
			}

		}

		// The request uses path "", type 1, the current list size as offset, and 16 as the fixed
		// count argument.
		CommandUtils.getDirNodeList(hostIp, hostPort, address, id, path, type, musicList.size(), 16, 0, curHost);
	}

	private void initReceive() {
		if (receiver == null) {
			IntentFilter filter = new IntentFilter();
			filter.addAction(Constant.PACKAGENAME + ".network.NetFailedReceiver");
			filter.addAction(Constant.PACKAGENAME + ".WifiSetActivity.WifiSetReceiver");
			filter.addAction(Constant.PACKAGENAME + ".MusicZoneActivity.MusicPlayClosedReceiver");
			receiver = new DirList3Receiver();
			getActivity().registerReceiver(receiver, filter);
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	protected void lazyLoad() {
		getDirNodeList();
	}

	private class DirList3Receiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			JSONObject json = null;

			if ((Constant.PACKAGENAME + ".network.NetFailedReceiver").equals(action)) {
				// A network failure sets the engine's close flag and brings up MainActivity.
				IxredorEngine.close = true;
				Intent mainIntent = new Intent(ItemFragment3.this.getActivity(), MainActivity.class);
				startActivity(mainIntent);
			}
			if ((Constant.PACKAGENAME + ".WifiSetActivity.WifiSetReceiver").equals(action)) {
				if (!onDestroy) {
					Bundle bundle = intent.getExtras();
					if (bundle != null && bundle.containsKey("Ip")) {
						// Only replies from the host this fragment asked are accepted.
						if (hostIp.equals(bundle.getString("Ip"))) {
							if (bundle != null && bundle.containsKey("wifiApList")) {
								String wifiRecvData = bundle.getString("wifiApList");
								try {
									json = new JSONObject();
									json.put("msg", wifiRecvData);
									if (bundle.containsKey("Ip")) {
										json.put("Ip", bundle.getString("Ip"));
									}
									if (bundle.containsKey("ChannelId")) {
										// ChannelId arrives as a string and is stored as an int.
										json.put("ChannelId", Integer.parseInt(bundle.getString("ChannelId")));
									}
									if (bundle.containsKey("uuid")) {
										json.put("uuid", bundle.getString("uuid"));
									}
									// If a put fails, wifiRecvData is still the raw hex text, and
									// the handler then fails to parse it as JSON.
									wifiRecvData = json.toString();
								} catch (JSONException e) {
									e.printStackTrace();
								}
								// Parsing is handed to mHandler as a queued message instead of
								// running inside onReceive.
								Message msg = mHandler.obtainMessage(ACTION_WIFI_APLIST);
								msg.obj = wifiRecvData;
								mHandler.sendMessage(msg);
							}
						}
					}
				}
			} else if ((Constant.PACKAGENAME + ".SpecialDireCtoryActivity.SpecialReceiver.Close").equals(action)) {
				Message msg = mHandler.obtainMessage(ACTION_CHANGE_SRC);
				mHandler.sendMessage(msg);
			}
		}

	}

	/**
	 * Linear scan comparing ids, so each reply costs list size times node count.
	 */
	private boolean hasExsit(QNode qNode) {
		for (int j = 0; j < musicList.size(); j++) {
			QNode q = musicList.get(j);
			if (q.id == qNode.id) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Unregisters from the same activity the receiver was registered with in initReceive.
		if (receiver != null) {
			getActivity().unregisterReceiver(receiver);
		}
	}
	

	/**
	 * Does the same as the list click, but indexes musicList by the position the adapter passes
	 * in.
	 */
	NewSongsGridAdapter.NewSongsOnClickListenerBtn onClickListener = new NewSongsGridAdapter.NewSongsOnClickListenerBtn() {

		@Override
		public void onClick(int position) {
			Intent intent = new Intent(getActivity(), NewSongsListActivity.class);
			Bundle bundle = new Bundle();
			bundle.putInt("id", musicList.get(position).id);
			bundle.putInt("type", musicList.get(position).type);
			bundle.putString("name", musicList.get(position).name);
			bundle.putString("address", address);
			bundle.putString("hostIp", hostIp);
			bundle.putParcelable("host", curHost);
			intent.putExtras(bundle);
			getActivity().startActivity(intent);
		}
	};
}
