/*
 * Shows a grid of recommendation entries and opens a music list for the tapped one. The adapter is
 * built in onCreateView around dirList, the list of entry JSON strings. lazyLoad calls initData,
 * which copies host details from the fragment arguments and refills dirList from the application's
 * cached recommendation JSON, skipping "mv" entries. A tap passes that entry's JSON and the host
 * details to MusicListActivity. Callers can also replace dirList through toRefreshDirFragment, or
 * build image/text row maps with getData and getData1.
 */
package cn.ixredor.jsb.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import cn.ixredor.jsb.MusicListActivity;
import cn.ixredor.jsb.R;
import cn.ixredor.jsb.IxredorApplication;
import cn.ixredor.jsb.common.CommConst;
import cn.ixredor.jsb.common.Recommand2Adapter;
import cn.ixredor.jsb.network.Music;
import cn.ixredor.jsb.network.SearchHostInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class  ItemFragment extends BaseFragment{

    /**
     * Rows of "image"/"text" maps filled by getData or getData1. It is created in onCreateView, so
     * toRefreshFragment called before the view exists throws a NullPointerException.
     */
    private List<Map<String, Object>> data_list;
    private GridView gview;

    /**
     * Each entry is one recommendation object serialized as a JSON string. The adapter holds this
     * same list, so the code only clears and refills it in place and never reassigns it.
     */
    private ArrayList<String> dirList = new ArrayList<String>();
    private ArrayList<Music> musicList;
    private Recommand2Adapter gridAdapter;
    private String hostIp;
    private String address;
    private SearchHostInfo curHost;
    /**
     * Stays at the default server port unless the arguments carry "hostPort".
     */
    private int hostPort = CommConst.SERVER_PORT;

    private IxredorApplication application = IxredorApplication.getInstance();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_item,container,false);

        gview=(GridView)view.findViewById(R.id.grid_view);
        data_list = new ArrayList<Map<String, Object>>();

        gridAdapter = new Recommand2Adapter(getActivity(), dirList);

        gridAdapter.setOnClickListenerBtn(itemBtnClick);
        gview.setAdapter(gridAdapter);

        return view;
    }

    /**
     * Argument keys that are missing leave the earlier values in place. curHost stays null without
     * "host", and null is then passed on to MusicListActivity.
     */
    private void initData() {
        Bundle bundle = getArguments();
        if (bundle != null){
            if (bundle.getString("hostIp") != null){
                hostIp = bundle.getString("hostIp");
            }

            if(bundle.getString("address") != null){
                address = bundle.getString("address");
            }

            if (bundle.containsKey("hostPort")){
                hostPort = bundle.getInt("hostPort");
            }
            if (bundle.containsKey("host")){
                curHost = bundle.getParcelable("host");
            }
        }
        // Clearing first keeps repeated lazyLoad calls from piling up duplicate entries.
        if (dirList.size() > 0){
            dirList.clear();
        }
        try {
            if (application.ixredor_recommend_json != null){
                JSONArray topArray = new JSONArray(application.ixredor_recommend_json);

                for (int i = 0; i < topArray.length(); i++) {
                    JSONObject jObject = topArray.getJSONObject(i);
                    String resourceType = jObject.optString("resourceType");
                    // The type comparison ignores case. For example,
                    // [{"resourceType":"MV"},{"resourceType":"album"}] keeps only the second
                    // object.
                    if (jObject.optString("resourceName") != null && !"mv".equalsIgnoreCase(resourceType)){
                        dirList.add(jObject.toString());
                    }
                }
            }
        } catch (Exception e) {
            Log.e("IxredorEngine", "Itemfragment 66 err: " + e.toString());
        }
    }

    /**
     * Stores the list, then clears data_list before getData appends, so rows are never doubled.
     */
    public void toRefreshFragment(ArrayList<Music> list){
        this.musicList = list;
        if (data_list.size() > 0){
            data_list.clear();
        }
        getData();
        if (gridAdapter != null) {
            gridAdapter.notifyDataSetChanged();
        }
    }

    public void toRefreshDirFragment(ArrayList<String> list){
        // If the caller passes dirList itself, clearing it first would empty the source before
        // addAll. The identity check skips that case and only notifies the adapter.
        if (list != dirList) {
            dirList.clear();
            if (list != null) {
                dirList.addAll(list);
            }
        }
        if (gridAdapter != null) {
            gridAdapter.notifyDataSetChanged();
        }
    }


    /**
     * 话题内容点击
     */
    private Recommand2Adapter.RecommandClickListenerBtn itemBtnClick = new Recommand2Adapter.RecommandClickListenerBtn() {
        // The position indexes dirList directly, so the adapter's rows must match dirList one to
        // one.
        @Override
        public void onClick(int postion) {
            Intent intent = new Intent(getActivity(),MusicListActivity.class);
            intent.putExtra("json",dirList.get(postion));
            intent.putExtra("hostIp",hostIp);
            intent.putExtra("hostPort",hostPort);
            intent.putExtra("address",address);
            intent.putExtra("host", curHost);
            startActivity(intent);
        }
    };


    /**
     * Appends one map per song with a fixed placeholder image and the song name. It returns null
     * when toRefreshFragment has not supplied a list.
     */
    public List<Map<String, Object>> getData() {
        if (musicList != null){
            for (int i = 0; i < musicList.size(); i++) {
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("image", R.drawable.play_cd_img_bg);
                map.put("text",musicList.get(i).getMusicName());
                data_list.add(map);
            }
            return data_list;
        } else {
            return null;
        }
    }



    /**
     * Appends to data_list without clearing it. Entries whose JSON fails to parse are skipped, and
     * missing pictureUrl or title fields become empty strings.
     */
    public List<Map<String, Object>> getData1() {
        if (dirList != null){
            for (int i = 0; i < dirList.size(); i++) {
                Map<String, Object> map = new HashMap<String, Object>();
                try {
                    JSONObject object = new JSONObject(dirList.get(i));
                    map.put("image", object.optString("pictureUrl"));
                    map.put("text", object.optString("title"));
                    data_list.add(map);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
            return data_list;
        } else {
            return null;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    protected void lazyLoad() {
        initData();
        if (gridAdapter != null) {
            gridAdapter.notifyDataSetChanged();
        }
    }
}
