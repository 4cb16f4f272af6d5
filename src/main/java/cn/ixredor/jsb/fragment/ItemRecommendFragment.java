/*
 * Shows the recommended entries from the application's cached recommendation JSON as a list, and
 * opens MusicListActivity for a tapped entry. Data loads lazily: lazyLoad calls initData, which
 * reads host details from the fragment arguments and refills dirList with the JSON text of each
 * non-mv entry. onCreateView builds the list view and its adapter over that same dirList. The
 * click handler passes the tapped row's JSON text and the stored host details to the next
 * activity. toRefreshDirFragment lets a caller replace the rows, while toRefreshFragment (via
 * getData) and getData1 fill data_list, a separate list of maps.
 */
package cn.ixredor.jsb.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.ixredor.jsb.MusicListActivity;
import cn.ixredor.jsb.R;
import cn.ixredor.jsb.IxredorApplication;
import cn.ixredor.jsb.common.CommConst;
import cn.ixredor.jsb.common.Recommand3Adapter;
import cn.ixredor.jsb.network.Music;
import cn.ixredor.jsb.network.SearchHostInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页部分-》动态生成首页信息
 *
 */
public class ItemRecommendFragment extends HeaderViewPagerFragment {

    /**
     * Rows as maps with "image" and "text" keys, filled by getData and getData1; this is not the
     * list handed to the adapter.
     */
    private List<Map<String,Object>> data_list = new ArrayList<>();
    private ListView gview;
    private Recommand3Adapter gridAdapter;

    private ArrayList<Music> musicList;
    /**
     * One JSON object string per row; the adapter is built over this very object, so it is only
     * changed in place.
     */
    private ArrayList<String> dirList = new ArrayList<>();

    /**
     * Default port, kept unless the arguments carry hostPort.
     */
    private int hostPort = CommConst.SERVER_PORT;
    private String hostIp;
    private SearchHostInfo curHost;
    private String address;
    private IxredorApplication application = IxredorApplication.getInstance();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contextView = inflater.inflate(R.layout.base_listview, container, false);
        gview = (ListView) contextView.findViewById(R.id.list_view);
        // data_list is replaced by a fresh empty list each time the view is created.
        data_list = new ArrayList<>();
        //新建适配器
        gridAdapter = new Recommand3Adapter(getActivity(), dirList);
        //配置适配器
        gview.setAdapter(gridAdapter);
        gview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(),MusicListActivity.class);

                // position indexes dirList directly, so the list rows must follow dirList's order.
                intent.putExtra("json",dirList.get(position));
                intent.putExtra("hostIp",hostIp);
                intent.putExtra("hostPort",hostPort);
                intent.putExtra("address",address);
                intent.putExtra("host", curHost);
                startActivity(intent);
            }
        });
        return contextView;
    }

    private void initData(){
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Each host value is overwritten only when the arguments supply it, so earlier or
            // default values survive a bundle that lacks some keys.
            if (bundle.getString("hostIp") != null)
                hostIp = bundle.getString("hostIp");
            if (bundle.getString("address") != null)
                address = bundle.getString("address");
            if (bundle.containsKey("hostPort"))
                hostPort = bundle.getInt("hostPort");
            if (bundle.containsKey("host")) {
                curHost = bundle.getParcelable("host");
            }
        }

        // Clearing first makes a repeated lazy load rebuild the rows instead of appending
        // duplicates.
        if(dirList.size() > 0){
            dirList.clear();
        }
        try {
            if (application.ixredor_recommend_json != null) {
                JSONArray jsonArr = new JSONArray(application.ixredor_recommend_json);
                for (int i = 0; i < jsonArr.length(); i++) {
                    JSONObject jsonObject = jsonArr.getJSONObject(i);

                    // optString gives an empty string for a missing key, so an entry without
                    // resourceType is kept; for example
                    // [{resourceType:"MV"},{resourceType:"song"}] leaves one row, the second
                    // object's JSON text.
                    String resourceType = jsonObject.optString("resourceType");
                    if (jsonObject.optString("resourceName") != null
                            && !"mv".equalsIgnoreCase(resourceType)) {
                        dirList.add(jsonObject.toString());
                    }


                }
            }
        } catch (Exception e) {
            // A parse failure part-way through keeps the rows added before it.
            Log.e("IxredorEngine","Itemfragment 66 err: "+e.toString());
        }
        // The adapter exists only after onCreateView, so the refresh is skipped if loading happens
        // first.
        if (gridAdapter != null) {
            gridAdapter.notifyDataSetChanged();
        }

    }

    // 更新Fragment音乐数据
    public void toRefreshFragment(ArrayList<Music> musics) {
        // data_list is emptied before getData so its maps match the new music list instead of
        // accumulating.
        musicList = musics;
        if (data_list.size() > 0) {
            data_list.clear();
        }
        getData();
        if (gridAdapter != null) {
            gridAdapter.notifyDataSetChanged();
        }
    }
    // 更新Fragment列表数据
    public void toRefreshDirFragment(ArrayList<String> dirs) {
        // Filled in place so the adapter keeps the same list object.
        dirList.clear();
        dirList.addAll(dirs);
        if (gridAdapter != null) {
            gridAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Returns null when no music list was set; otherwise appends one map per track, with a fixed
     * placeholder drawable and the track name, and returns data_list.
     */
    public List<Map<String,Object>> getData(){
        if (musicList != null){
            //icon和name
            for(int i=0;i<musicList.size();i++){
                Map<String,Object> map = new HashMap<>();
                map.put("image", R.drawable.play_cd_img_bg);
                map.put("text",musicList.get(i).getMusicName());
                data_list.add(map);
            }
            return data_list;
        }
        return null;
    }

    /**
     * Appends one map per dirList entry using its pictureUrl and title (empty strings if absent);
     * unparsable entries are printed and skipped, and nothing is cleared first, so earlier
     * data_list entries stay ahead of the new ones.
     */
    public List<Map<String,Object>> getData1(){
        if (dirList != null){
            //icon和name
            for(int i=0;i<dirList.size();i++){
                Map<String,Object> map = new HashMap<>();
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(dirList.get(i));

                    map.put("image", jsonObject.optString("pictureUrl"));
                    map.put("text",jsonObject.optString("title"));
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

    /**
     * Data loading happens here rather than in onCreateView.
     */
    @Override
    protected void lazyLoad() {
        // 初始化数据
        initData();
    }

    /**
     * Null until onCreateView has run.
     */
    @Override
    public View getScrollableView() {
        return gview;
    }
}
