/*
 * Lists the recommended directories held in the application's ixredor_recommend_json and opens
 * MusicListActivity for the tapped entry. That activity receives the entry's JSON text along with
 * the host connection details taken from the fragment arguments. dirList, a list of JSON object
 * strings, backs Recommand3Adapter. It is rebuilt in initData when the base class calls lazyLoad,
 * or replaced through toRefreshDirFragment. getData and getData1 turn songs or directory entries
 * into image/text maps in data_list.
 */
package cn.ixredor.remotecontrol.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.ixredor.remotecontrol.MusicListActivity;
import cn.ixredor.remotecontrol.R;
import cn.ixredor.remotecontrol.IxredorApplication;
import cn.ixredor.remotecontrol.common.CommConst;
import cn.ixredor.remotecontrol.common.Recommand3Adapter;
import cn.ixredor.remotecontrol.network.Music;
import cn.ixredor.remotecontrol.network.SearchHostInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ItemRecommendFragment extends HeaderViewPagerFragment {
	private List<Map<String, Object>> data_list;
	private Recommand3Adapter gridAdapter;
	private ListView gview;
	private ArrayList<Music> musicList;
	private String hostIp;
	private String address;
	private SearchHostInfo curHost;
	private int hostPort = CommConst.SERVER_PORT;
	/**
	 * Singleton whose ixredor_recommend_json is the source of entries for initData.
	 */
	private IxredorApplication application = IxredorApplication.getInstance();
	/**
	 * The adapter holds this same instance, so it is changed in place and never reassigned.
	 */
	private ArrayList<String> dirList = new ArrayList<String>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View contextView = inflater.inflate(R.layout.base_listview, container, false);
		this.gview = (ListView) contextView.findViewById(R.id.list_view);
		data_list = new ArrayList<Map<String, Object>>();
		gridAdapter = new Recommand3Adapter(getActivity(), dirList);
		// 设置gview显示的数据
		gview.setAdapter(gridAdapter);

		gview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(getActivity(), MusicListActivity.class);
				// position indexes dirList directly; the entry goes to the next screen as a JSON
				// string.
				intent.putExtra("json", dirList.get(position));
				intent.putExtra("hostIp", hostIp);
				intent.putExtra("hostPort", hostPort);
				intent.putExtra("address", address);
				intent.putExtra("host", curHost);
				startActivity(intent);
			}

		});

		return contextView;
	}

	/**
	 * Copies the host details from the arguments, then rebuilds dirList from the application JSON
	 * and refreshes the adapter.
	 */
	private void initData() {
		//在initData里面进行数据的初始化就行了
		Bundle bundle = getArguments();
		if(bundle != null){
			if(bundle.getString("hostIp") != null){
				hostIp = bundle.getString("hostIp");
			}
			if(bundle.getString("address") != null){
				address = bundle.getString("address");
			}
			if(bundle.containsKey("hostPort")){
				hostPort = bundle.getInt("hostPort");
			}
			if(bundle.containsKey("host")){
				curHost = bundle.getParcelable("host");
			}
		}

		if (dirList.size() > 0) {
			dirList.clear();
		}
		try {
			if (application.ixredor_recommend_json != null) {
				JSONArray jsonArr = new JSONArray(application.ixredor_recommend_json);
				for (int i = 0; i < jsonArr.length(); i++) {
					JSONObject jsonObject = jsonArr.getJSONObject(i);
					String resourceType = jsonObject.optString("resourceType");
					// optString gives "" rather than null for a missing key, so in practice only
					// entries whose resourceType is "mv" are skipped.
					if (jsonObject.optString("resourceName") != null && !"mv".equalsIgnoreCase(resourceType)) {
						dirList.add(jsonObject.toString());
					}
				}
			}
		} catch (Exception e) {
			Log.e("IxredorEngine", "Itemfragment 66 err: " + e.toString());
		}
		if (gridAdapter != null) {
			gridAdapter.notifyDataSetChanged();
		}

	}

	/**
	 * 利用参数：ArrayList<Music>刷新页面
	 */
	public void toRefreshFragment(ArrayList<Music> gmusicList) {
		// Keeps the caller's list by reference and clears data_list first, because getData appends
		// rather than replaces.
		this.musicList = gmusicList;
		if (data_list.size() > 0) {
			data_list.clear();
		}
		getData();
		if (gridAdapter != null) {
			gridAdapter.notifyDataSetChanged();
		}
	}

	public void toRefreshDirFragment(ArrayList<String> gDirList) {
		// The identity check matters: clearing dirList when it is the same object as gDirList
		// would empty it before the copy.
		if (gDirList != this.dirList) {
			this.dirList.clear();
			if (gDirList != null) {
				this.dirList.addAll(gDirList);
			}
		}
		if (gridAdapter != null) {
			gridAdapter.notifyDataSetChanged();
		}
	}

	// 用musicList添加图片和文字
	public List<Map<String, Object>> getData() {

		// Adds one map per song, with a fixed drawable and the song name, and returns null when no
		// song list has been set.
		if (musicList != null) {
			for (int i = 0; i < musicList.size(); i++)
			// 这里存放的是它image 对应的图片ID
			{
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("image", R.drawable.play_cd_img_bg);
				map.put("text", musicList.get(i).getMusicName());
				data_list.add(map);
			}
			return data_list;
		}
		return null;
	}

	// 用推荐的dirList添加图片地址和标题
	public List<Map<String, Object>> getData1() {
		// Reads pictureUrl and title from each dirList entry; an entry that fails to parse is
		// skipped, and the others are still added.
		if (dirList != null) {
			for (int i = 0; i < dirList.size(); i++)
			{

				Map<String, Object> map = new HashMap<String, Object>();

				try {
					JSONObject jsonObject = new JSONObject(dirList.get(i));
					map.put("image", jsonObject.optString("pictureUrl"));
					map.put("text", jsonObject.optString("title"));
					data_list.add(map);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			return data_list;
		}
		return null;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	protected void lazyLoad() {
		initData();
	}

	@Override
	public View getScrollableView() {
		return gview;
	}

}
