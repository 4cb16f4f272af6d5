/*
 * Fills a grid with recommend entries and opens a music list for the one tapped. onCreateView
 * builds the adapter over dirList, and that list object stays the same for the fragment's life.
 * lazyLoad then runs initData, which reads the connection arguments and refills dirList from the
 * application's recommend JSON, leaving out entries whose resourceType is "mv".
 * toRefreshDirFragment can replace the contents later, and the click listener reads dirList by
 * position and passes the chosen item's text, with the host fields, to MusicListActivity.
 */
package cn.ixredor.remotecontrol.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import cn.ixredor.remotecontrol.MusicListActivity;
import cn.ixredor.remotecontrol.R;
import cn.ixredor.remotecontrol.IxredorApplication;
import cn.ixredor.remotecontrol.common.CommConst;
import cn.ixredor.remotecontrol.common.Recommand2Adapter;
import cn.ixredor.remotecontrol.network.Music;
import cn.ixredor.remotecontrol.network.SearchHostInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the recommend entries as a grid. Each entry is the JSON text of one item from
 * application.ixredor_recommend_json, and tapping an entry opens MusicListActivity with that text.
 */
public class ItemFragment extends BaseFragment {

	private ArrayList<Music> musicList; 
	private GridView gview;
	private Recommand2Adapter gridAdapter;
	private List<Map<String, Object>> data_list;
	/**
	 * Shared by the adapter and the click listener; only its contents change, never the reference,
	 * so the adapter always reads the current entries.
	 */
	private ArrayList<String> dirList = new ArrayList<String>();
	
	private String hostIp;
	private String address;
	/**
	 * Stays at CommConst.SERVER_PORT unless the arguments carry a hostPort key.
	 */
	private int hostPort = CommConst.SERVER_PORT;
	private SearchHostInfo curHost;
	private IxredorApplication application = IxredorApplication.getInstance();
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		View contextView = inflater.inflate(R.layout.fragment_item, container,false);
		gview = (GridView) contextView.findViewById(R.id.grid_view);

		
		data_list = new ArrayList<Map<String, Object>>();
		
		//获取适配器
		gridAdapter = new Recommand2Adapter(getActivity(), dirList);
		//设置监听
		gridAdapter.setOnClickListenerBtn(itemBtnClick);
	
		//为GridView设置适配器
		gview.setAdapter(gridAdapter);
		
		return contextView;
	}


	private void initData(){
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
			if(bundle1.containsKey("host")){
				curHost = bundle1.getParcelable("host");
			}
		}
		// Clearing first means a repeated load rebuilds the list instead of appending the same
		// entries again.
		if(dirList.size() >0 ){
			dirList.clear();
		}

		try{
			
			if(application.ixredor_recommend_json != null){
				// A parse failure, or an element that is not an object, ends the loop and is only
				// logged, so dirList keeps whatever was added before the failure.
				JSONArray jsonArr = new JSONArray(application.ixredor_recommend_json);
				JSONObject jsonObject;	
				String resourceType;
				for(int i=0 ;i < jsonArr.length() ; i++){
					jsonObject = jsonArr.getJSONObject(i);
					resourceType = jsonObject.optString("resourceType");
					// Example: an entry with resourceType "MV" is skipped because the comparison
					// ignores case; every kept entry is stored as its whole JSON text, which
					// becomes the "json" extra on tap.
					if(jsonObject.optString("resourceName") != null && !"mv".equalsIgnoreCase(resourceType)){
						dirList.add(jsonObject.toString());
					}			
				}
			}
		}catch(Exception e){		
			Log.e("IxredorEngine", "Itemfragment 66 err: " + e.toString());
		}
	}
	
	/*界面刷新*/
	public void toRefreshFragment(ArrayList<Music> musicList1){
		
		// Keeps the given list by reference and rebuilds data_list from it; the adapter is then
		// notified, but it was built over dirList, not data_list.
		musicList = musicList1;
		
		if(data_list.size() >0){
			data_list.clear();
		}
				
			getData();

		if (gridAdapter != null){
			gridAdapter.notifyDataSetChanged();
		}

	}
	/*界面刷新*/
	public void toRefreshDirFragment(ArrayList<String> dirList1){
		
		// The adapter and the click listener share dirList, so it is refilled in place and
		// positions match what the grid shows.
		if (dirList1 != dirList) {
			dirList.clear();
			dirList.addAll(dirList1);
		}
				
		if (gridAdapter != null){
			gridAdapter.notifyDataSetChanged();
		}
		
	}
	//获取数据
	public List<Map<String, Object>> getData(){
		// Appends one map per song, with a fixed drawable and the song's name; toRefreshFragment
		// clears data_list beforehand so entries are not doubled. Returns null when no music list
		// has been set.
		if(musicList != null){
			int length = musicList.size();
			for (int i = 0; i < length; i++) {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("image", R.drawable.play_cd_img_bg);
				map.put("text", musicList.get(i).getMusicName());
				data_list.add(map);
			}
		}else{
			return null;
		}
		
		return data_list;
	}

	/**
	 * Builds the same map shape from dirList by parsing each entry again for pictureUrl and title,
	 * which become empty strings when absent; an entry that fails to parse is skipped and the rest
	 * are still added.
	 */
	public List<Map<String, Object>> getData1(){
		if(dirList != null){
			int length = dirList.size();
			for (int i = 0; i < length; i++) {
				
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
		}else{
			return null;
		}
		
		return data_list;
	}
		
	/**
	 * The position indexes dirList directly, so it must follow the adapter's order; the host
	 * fields are those read by initData and stay null when the arguments lacked them, while
	 * hostPort falls back to the default.
	 */
	private Recommand2Adapter.RecommandClickListenerBtn itemBtnClick = new Recommand2Adapter.RecommandClickListenerBtn() {

		
		@Override
		public void onClick(int position) {
			Intent intent = new Intent(getActivity(), MusicListActivity.class);
			intent.putExtra("json",dirList.get(position));
			intent.putExtra("hostIp", hostIp);
			intent.putExtra("hostPort", hostPort);
			intent.putExtra("address", address);
			intent.putExtra("host", curHost);
			startActivity(intent);
			
		}
	};

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}


	@Override
	protected void lazyLoad() {
		initData();
	}
}
