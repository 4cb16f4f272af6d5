/*
 * Asks each powered-on music zone for its top-level directory nodes and shows the reply as a grid
 * of cards. initData sends one getDirNodeList request per zone whose power flag is 1 and keeps the
 * last such zone in musicZoneInfo. Replies come back as broadcasts that the receiver registered in
 * onStart picks up. CloudSongsReceiver turns the hex text in "wifiApList" into a UTF-8 string and
 * passes dirNodeList replies to parseJsonFromCouldMusic. That method rebuilds arrayList and
 * attaches a fresh MusicModelAdapter.
 */
package cn.ixredor.remotecontrol.fragment;

import cn.ixredor.jsb.network.Constant;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ixredor.remotecontrol.AiModel.MusicPlayListAct;
import cn.ixredor.jsb.R;
import cn.ixredor.jsb.common.CommandUtils;
import cn.ixredor.jsb.common.ProtocolUtils;
import cn.ixredor.jsb.common.StringUtils;
import cn.ixredor.jsb.network.MusicZoneInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class FragmentMusic extends BaseFragmentNew {
	private GridView gridview;

	/**
	 * Set in initData to the last zone in the list that reports power on, and read again by the
	 * grid click handler.
	 */
	MusicZoneInfo musicZoneInfo;

	/**
	 * One map per node with the keys "id", "type" and "name", cleared and refilled on each
	 * accepted reply.
	 */
	ArrayList<Map<Object, Object>> arrayList = new ArrayList<Map<Object, Object>>();

	CloudSongsReceiver receiver;
	private View mView;

	@Override
	public void onStart() {
		super.onStart();
		initReceive();
	}

	@Override
	public void onStop() {
		// Unregisters in onStop and nulls the field, so the next onStart registers a new receiver.
		if (receiver != null) {
			mActivity.unregisterReceiver(receiver);
			receiver = null;
		}
		super.onStop();
	}

	private void initReceive() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(Constant.PACKAGENAME + ".WifiSetActivity.WifiSetReceiver");
		// The null check keeps a second onStart before onStop from registering twice.
		if (receiver == null) {
			receiver = new CloudSongsReceiver();
			mActivity.registerReceiver(receiver, filter);
		}
	}

	@Override
	public View initViews() {
		mView = View.inflate(mActivity, R.layout.main_recommand2, null);
		return mView;
	}

	@Override
	public void initData() {
		super.initData();
		if (application.musicZoneInfos.size() > 0) {
			for (int k = 0; k < application.musicZoneInfos.size(); k++) {
				// A request goes out for every powered zone, so with two powered zones both are
				// asked and musicZoneInfo ends up as the second one.
				if (application.musicZoneInfos.get(k).getIsPowerOn() == 1) {
					musicZoneInfo = application.musicZoneInfos.get(k);
					CommandUtils.getDirNodeList(musicZoneInfo.getHostIP(), musicZoneInfo.getHostPort(),
							ProtocolUtils.setAddress(musicZoneInfo.getModel(), Integer.valueOf(musicZoneInfo.getChannelId())), 0, "", 1, 0,
							16, 0, musicZoneInfo.getHost());
				}
			}
		}

		gridview = (GridView) mView.findViewById(R.id.recommand_gridview);
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			// The extras come only from musicZoneInfo and ignore position, so every cell opens the
			// same zone's playlist screen.
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(mActivity, MusicPlayListAct.class);
				intent.putExtra("address",
						ProtocolUtils.setAddress(musicZoneInfo.getModel(), Integer.valueOf(musicZoneInfo.getChannelId())));
				intent.putExtra("hostIp", musicZoneInfo.getHostIP());
				intent.putExtra("hostPort", musicZoneInfo.getHostPort());
				intent.putExtra("host", musicZoneInfo.getHost());
				intent.putExtra("channelId", musicZoneInfo.getChannelId());
				startActivity(intent);
			}
		});
	}

	/**
	 * Only replies whose "arg" id is 0 are shown, which matches the id argument of 0 sent in
	 * initData. A missing "arg" object throws inside the try and leaves the grid unchanged.
	 */
	public void parseJsonFromCouldMusic(String dataJson) {

		try {
			JSONObject jobject = new JSONObject(dataJson).optJSONObject("arg");

			if (jobject.optInt("id") == 0) {
				JSONArray jsonArray = jobject.getJSONArray("nodeList");
				arrayList.clear();
				for (int i = 0; i < jsonArray.length(); i++) {
					Map<Object, Object> map = new HashMap<Object, Object>();
					map.put("id", jsonArray.getJSONObject(i).optString("id"));
					map.put("type", jsonArray.getJSONObject(i).optString("type"));
					map.put("name", jsonArray.getJSONObject(i).optString("name"));
					arrayList.add(map);
				}
				// A new adapter is attached on every reply, not a notify call on the old one.
				gridview.setAdapter(new MusicModelAdapter());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	class MusicModelAdapter extends BaseAdapter {
		private ViewHolder holder;

		@Override
		public int getCount() {
			return arrayList.size();
		}

		@Override
		public Object getItem(int position) {
			return arrayList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Cells are recycled through ViewHolder. The background is reset first so a reused cell
		 * does not keep the icon of its previous title.
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			Map<Object, Object> map = arrayList.get(position);
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = View.inflate(mActivity, R.layout.follow_items_card, null);
				holder.title = (TextView) convertView.findViewById(R.id.item_text2);
				holder.avatar = (RelativeLayout) convertView.findViewById(R.id.card_view);
				// Captured only when the cell is first inflated, so this is the layout's own
				// background.
				holder.defaultBackground = holder.avatar.getBackground();
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			String title = (String) map.get("name");
			holder.title.setText(title);
			holder.avatar.setBackground(holder.defaultBackground);
			// The checks run in order and none of them stops the rest, so a title containing
			// several of these substrings gets the drawable of the last match.
			if (title.contains("\u65b0\u6b4c")) {
				holder.avatar.setBackground(mActivity.getResources().getDrawable(R.drawable.m_xinge));
			}
			if (title.contains("\u6392\u884c")) {
				holder.avatar.setBackground(mActivity.getResources().getDrawable(R.drawable.m_fenlei));
			}
			if (title.contains("\u6b4c\u5355")) {
				holder.avatar.setBackground(mActivity.getResources().getDrawable(R.drawable.m_gedan));
			}
			if (title.contains("\u5206\u7c7b")) {
				holder.avatar.setBackground(mActivity.getResources().getDrawable(R.drawable.m_fenlei));
			}
			if (title.contains("\u7535\u53f0")) {
				holder.avatar.setBackground(mActivity.getResources().getDrawable(R.drawable.m_fm));
			}
			if (title.contains("\u6b4c\u624b")) {
				holder.avatar.setBackground(mActivity.getResources().getDrawable(R.drawable.m_fenlei));
			}
			if (title.contains("\u4e13\u8f91")) {
				holder.avatar.setBackground(mActivity.getResources().getDrawable(R.drawable.m_fenlei));
			}
			if (title.contains("\u641c\u7d22")) {
				holder.avatar.setBackground(mActivity.getResources().getDrawable(R.drawable.m_fenlei));
			}
			return convertView;
		}

		class ViewHolder {
			TextView title;
			RelativeLayout avatar;
			Drawable defaultBackground;
		}
	}

	private class CloudSongsReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(final Context context, Intent intent) {
			String action = intent.getAction();
			JSONObject json = null;
			// This branch needs an "Ip" extra but does not compare its value with any host.
			if ((Constant.PACKAGENAME + ".WifiSetActivity.WifiSetReceiver").equals(action)) {
				Bundle bundle = intent.getExtras();
				if (bundle != null && bundle.containsKey("Ip")) {
					if (bundle != null && bundle.containsKey("wifiApList")) {
						String wifiRecvData = bundle.getString("wifiApList");
						try {
							json = new JSONObject();
							json.put("msg", wifiRecvData);
							// The wrapped JSON always contains the key "msg", so the branch below
							// always runs and always unwraps the string again.
							wifiRecvData = json.toString();
							if (wifiRecvData.contains("msg")) {
								json = new JSONObject(wifiRecvData);
								wifiRecvData = json.getString("msg");
								// cut the hex payload out of the wrapped reply
								wifiRecvData = wifiRecvData.substring(8, wifiRecvData.length() - 2);

							}

							// Text of length 20 keeps characters 8 to 17, ten hex digits that
							// decode to five bytes. Text shorter than ten characters throws from
							// substring, and the catch below swallows it.
							byte[] bytes = StringUtils.hexStringToByte(wifiRecvData.toUpperCase());
							String content = new String(bytes, "UTF-8");
							// Any broadcast whose decoded text is not a dirNodeList reply is
							// ignored.
							if (content != null && content.contains("list.dirNodeList")) {
								Log.e("\u97f3\u4e50\u6570\u636e", content);
								parseJsonFromCouldMusic(content);
							}

						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			}

		}
	}
}
