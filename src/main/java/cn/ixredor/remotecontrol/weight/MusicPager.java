/*
 * Shows a pull-to-refresh list of music fetched from a cloud URL built from resourceName. initData
 * wires the list to an adapter over musicList and issues an HTTP GET. The callback rr parses the
 * reply's nodeList, appends one Music per entry, and notifies the adapter. Tapping a row
 * broadcasts a play request carrying the position, the whole list and resourceName.
 */
package cn.ixredor.remotecontrol.weight;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import cn.ixredor.jsb.R;
import cn.ixredor.jsb.common.CommonParam;
import cn.ixredor.jsb.common.MusicListAdapter;
import cn.ixredor.jsb.conn.ConnectionHelper;
import cn.ixredor.jsb.network.Music;
import cn.ixredor.jsb.pulltorefresh.library.PullToRefreshBase;
import cn.ixredor.jsb.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MusicPager extends BaseDetailPager {

    private PullToRefreshListView musicListView;
    private MusicListAdapter musicAdapter;

    /**
     * The full request URL, set by getRecommendMusic as CommonParam.PREFIX_CLOUD_MUSIC plus
     * resourceName.
     */
    String listUrl;// 推荐音乐列表地址

    /**
     * This list is shared with MusicListAdapter and sent whole in the play broadcast. Replies
     * append to it.
     */
    private ArrayList<Music> musicList = new ArrayList<Music>();

    View view;

    String resourceName;

    public MusicPager(Activity activity, String resourceName) {
        super(activity);

        this.resourceName = resourceName;
    }

    /**
     * Handles the reply to the httpGet issued in getRecommendMusic.
     */
    private ConnectionHelper.RequestReceiver rr = new ConnectionHelper.RequestReceiver() {

        @Override
        public void onResult(int resultCode, int requestId, String rawResponses) {

            // Any result code other than 10200, or a null body, is ignored, and the list stays as
            // it was.
            if (resultCode != 10200 || rawResponses == null) {
                return;
            }

            Music music;
            try {
                JSONObject dataJson = new JSONObject(rawResponses);
                Log.e("MUSICPAGER", "data: " + dataJson);
                // A reply without a nodeList array throws here, and the exception is only logged.
                // Entries are appended and never replace earlier ones, so a second reply adds its
                // songs after the first.
                JSONArray nodeList = dataJson.getJSONArray("nodeList");
                for (int i = 0; i < nodeList.length(); i++) {
                    JSONObject obj = nodeList.getJSONObject(i);
                    music = new Music();
                    // Each field is optional; a missing key leaves that Music field unset.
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
                    Log.i("MUSICPAGER", "url: " + music.getUrl());
                    musicList.add(music);
                }
                Log.i("MUSICPAGER", "musicList size: " + musicList.size());
                // 通知数据更新
                if (musicAdapter != null) {
                    musicAdapter.notifyDataSetChanged();
                }

            } catch (JSONException e) {
                Log.d("MUSICPAGER", "Json err: " + e.toString());
            }
        }
    };

    @Override
    public View initViews() {
        view = View.inflate(mActivity, R.layout.music_pager_list, null);

        return view;
    }

    @Override
    public void initData() {
        super.initData();
        // view comes from initViews, so initViews must run before initData.
        musicListView = (PullToRefreshListView) view.findViewById(R.id.music_listview);

        musicAdapter = new MusicListAdapter(mActivity, musicList);

        // 列表初始为空，云端数据返回后更新页面
        if (musicList != null) {
            musicListView.getRefreshableView().setAdapter(musicAdapter);
            // 点击播放
            musicListView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position,
                        long id) {
                    // 发送广播播放音乐
                    Intent intent = new Intent("MUSIC_PAGER_PLAY_MUSIC");
                    // The row id, cast to int, is sent as the play position together with the full
                    // list.
                    intent.putExtra("curPosition", (int) id);// 点击列表的位置
                    intent.putParcelableArrayListExtra("musicList", musicList);
                    intent.putExtra("resourceName", resourceName);

                    mActivity.sendBroadcast(intent);
                }

            });
            // 加载更多：直接结束刷新状态
            musicListView.setOnLoadMoreListener(new PullToRefreshBase.OnLoadMoreListener() {

                @Override
                public void onLoadMore() {

                    // Load more fetches nothing; it only ends the refresh state.
                    musicListView.onRefreshComplete();
                }
            });

        }

        // Sends one request for each initData call.
        getRecommendMusic(resourceName);

    }

    private void getRecommendMusic(String url) {
        // Example: a resourceName of "pop" gives the URL PREFIX_CLOUD_MUSIC + "pop". The request
        // is sent with requestId 0 and rr as the callback.
        listUrl = CommonParam.PREFIX_CLOUD_MUSIC + url;
        ConnectionHelper conn = ConnectionHelper.obtainInstance();
        conn.httpGet(listUrl, 0, rr);
    }
}
