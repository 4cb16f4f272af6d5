package cn.ixredor.jsb.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.ixredor.jsb.CloudDirListActivity;
import cn.ixredor.jsb.R;
import cn.ixredor.jsb.adapter.MusicRecommandAdapter;
import cn.ixredor.jsb.adapter.MusicSecAdapter;
import cn.ixredor.jsb.adapter.SonglistApdater;
import cn.ixredor.jsb.adapter.SonglistClassifyApdater;
import cn.ixredor.jsb.common.CommandUtils;
import cn.ixredor.jsb.common.ToastUtils;
import cn.ixredor.jsb.json.QNode;
import cn.ixredor.jsb.manager.MusicResManager;
import cn.ixredor.jsb.network.SearchHostInfo;
import cn.ixredor.jsb.weight.BaseActivity;
import cn.ixredor.jsb.weight.GallerySnapHelper;
import java.util.ArrayList;
import java.util.List;

public class MusicHallActivity extends BaseActivity implements View.OnClickListener {

    // 主机信息
    public SearchHostInfo curHost;
    private String hostIp;// 主机的ip
    private String address;
    private int hostPort;// 主机的端口号

    private ArrayList<QNode> qNodes;// 音乐一级菜单
    private ArrayList<Object> recommandList;
    private ArrayList<QNode> rankNodes;
    private ArrayList<QNode> radioNodes;
    private ArrayList<QNode> radioHotNodes;
    private ArrayList<QNode> radioStyleNodes;
    private ArrayList<QNode> radioThemeNodes;
    private ArrayList<QNode> radioSceneNodes;

    //songlist classify and songlist
    private List<QNode> songlistClassifyNodes;
    private List<QNode> songlistNodes;

    private RecyclerView mRvRank; //排行版

    private MusicSecAdapter mMusicSecAdapter;

    private TextView mTvRecommandRefresh;//推荐 刷新key
    private TextView mTvRecommandMore;//更多推荐的标记
    private TextView mTvRankRefresh;
    private RecyclerView rvSonglist;
    private RecyclerView rvRadioStyle;

    /**
     * Category currently shown in the songlist row, last passed to getSonglistData or
     * getCacheSonglistData.
     */
    private long songlistId;

    private LinearLayout llRadio;
    private TextView tvSonglistRefresh;

    private TextView tvRadioRefresh;
    private TextView tvRadioHotRefresh;
    private TextView tvRadioStyleRefresh;
    private TextView tvRadioThemeRefresh;
    private TextView tvRadioSceneRefresh;

    private ProgressBar songlistLoading;
    private ProgressBar radioLoading;
    private ProgressBar radioHotLoading;
    private ProgressBar radioStyleLoading;
    private ProgressBar radioThemeLoading;
    private ProgressBar radioSceneLoading;

    private MusicSecAdapter mRadioStyleAdapter;
    private MusicSecAdapter mRadioThemeAdapter;
    private MusicSecAdapter mRadioSceneAdapter;

    private RelativeLayout rkRankHead;
    private RelativeLayout rkRankContent;
    private RelativeLayout rkSonglistHead;
    private RelativeLayout rkSonglistContent;

    private RelativeLayout rlRadioContent;
    private RecyclerView rvSonglistClassify;
    private ProgressBar mRecommandLoading;
    private ProgressBar mRankLoading;
    private SonglistClassifyApdater songlistClassifyApdater;
    private SonglistApdater songlistApdater;

    /**
     * Carries the delayed messages 6, 8, 11, 12 and 13 that each loader re-arms for 5 seconds
     * after a request.
     */
    private Handler mHandler;

    /**
     * Node ids last matched by name in getRecommandData and the radio loaders. They are sent with
     * each host request.
     */
    private long recommandId;
    private long radioStyleId;
    private long radioThemeId;
    private long radioSceneId;

    /**
     * Unlike the theme and scene loaders, this loop has no return, so every node named "曲风"
     * overwrites radioStyleId, reloads the cache and sends its own request. Only the last match's
     * id is kept. mRadioStyleAdapter is used without a null check, so initRadioSytle must have run
     * first.
     */
    private void getRadioStyleData() {
        for (QNode q : radioNodes) {
            if (q.name.equalsIgnoreCase("曲风")) {
                radioStyleId = q.id;
                Log.d("MusicHallActivity", "getRadioStyleData: " + radioStyleId);
                // The long id is narrowed to int for the cache lookup. An id above
                // Integer.MAX_VALUE wraps, for example 2147483648 becomes -2147483648, and then
                // misses or hits another entry.
                List<QNode> styleNodes = MusicResManager.getInstance().getNodeListById(curHost.getUuid(), (int)radioStyleId);
                if (styleNodes != null) {
                    radioStyleNodes.clear();
                    radioStyleNodes.addAll(styleNodes);
                    checkRadioStyle();
                    mRadioStyleAdapter.notifyDataSetChanged();
                }
                CommandUtils.getDirNodeList(hostIp, hostPort, address, radioStyleId, "",
                        1, 0, 16, 5, curHost);
                // removeMessages before sendEmptyMessageDelayed means repeated calls leave exactly
                // one pending message 11, fired 5000 ms after the latest request rather than the
                // first.
                mHandler.removeMessages(11);
                mHandler.sendEmptyMessageDelayed(11, 5000);
            }
        }
    }

    /**
     * Cache-only variant: it fills radioThemeNodes from MusicResManager and sends no request and
     * arms no timer. The adapter null check lets it run before the theme list view exists. The
     * loop returns after the first "主题" node.
     */
    private void getCacheRadioThemeData() {
        for (QNode q : radioNodes) {
            if (q.name.equalsIgnoreCase("主题")) {
                radioThemeId = q.id;
                Log.d("MusicHallActivity", "getRadioThemeData: " + radioThemeId);
                List<QNode> themeNodes = MusicResManager.getInstance().getNodeListById(curHost.getUuid(), (int)radioThemeId);
                if (themeNodes != null) {
                    radioThemeNodes.clear();
                    radioThemeNodes.addAll(themeNodes);
                    checkRadioTheme();
                    if (mRadioThemeAdapter != null) {
                        mRadioThemeAdapter.notifyDataSetChanged();
                    }
                }
                return;
            }
        }
    }

    /**
     * Same as getCacheRadioThemeData, plus a request to the host and a 5-second message 12.
     * mRadioThemeAdapter must already exist, since it is dereferenced without a check.
     */
    private void getRadioThemeData() {
        for (QNode q : radioNodes) {
            if (q.name.equalsIgnoreCase("主题")) {
                radioThemeId = q.id;
                Log.d("MusicHallActivity", "getRadioThemeData: " + radioThemeId);
                List<QNode> themeNodes = MusicResManager.getInstance().getNodeListById(curHost.getUuid(), (int)radioThemeId);
                if (themeNodes != null) {
                    radioThemeNodes.clear();
                    radioThemeNodes.addAll(themeNodes);
                    checkRadioTheme();
                    mRadioThemeAdapter.notifyDataSetChanged();
                }
                CommandUtils.getDirNodeList(hostIp, hostPort, address, radioThemeId, "",
                        1, 0, 16, 5, curHost);
                mHandler.removeMessages(12);
                mHandler.sendEmptyMessageDelayed(12, 5000);
                return;
            }
        }
    }


    /**
     * Cache-only variant for the "场景" node. It skips the request and tolerates a missing adapter.
     * Only the first matching node is used.
     */
    private void getCacheRadioSceneData() {
        for (QNode q : radioNodes) {
            if (q.name.equalsIgnoreCase("场景")) {
                radioSceneId = q.id;
                Log.d("MusicHallActivity", "getRadioSceneData: " + radioSceneId);
                List<QNode> qNodes = MusicResManager.getInstance().getNodeListById(curHost.getUuid(), (int)radioSceneId);
                if (qNodes != null) {
                    radioSceneNodes.clear();
                    radioSceneNodes.addAll(qNodes);
                    checkRadioScene();
                    if (mRadioSceneAdapter != null) {
                        mRadioSceneAdapter.notifyDataSetChanged();
                    }
                }
                return;
            }
        }
    }


    /**
     * Cache refresh plus a host request and message 13 after 5000 ms. mRadioSceneAdapter must be
     * non-null here.
     */
    private void getRadioSceneData() {
        for (QNode q : radioNodes) {
            if (q.name.equalsIgnoreCase("场景")) {
                radioSceneId = q.id;
                Log.d("MusicHallActivity", "getRadioSceneData: " + radioSceneId);
                List<QNode> qNodes = MusicResManager.getInstance().getNodeListById(curHost.getUuid(), (int)radioSceneId);
                if (qNodes != null) {
                    radioSceneNodes.clear();
                    radioSceneNodes.addAll(qNodes);
                    checkRadioScene();
                    mRadioSceneAdapter.notifyDataSetChanged();
                }
                CommandUtils.getDirNodeList(hostIp, hostPort, address, radioSceneId, "",
                        1, 0, 16, 5, curHost);
                mHandler.removeMessages(13);
                mHandler.sendEmptyMessageDelayed(13, 5000);
                return;
            }
        }
    }

    /**
     * Records the selected category in songlistId and shows its cached songs, if any. It sends
     * nothing to the host.
     */
    private void getCacheSonglistData(long id) {
        songlistId = id;
        List<QNode> songLists = MusicResManager.getInstance().getNodeListById(curHost.getUuid(), (int)songlistId);
        if (songLists != null) {
            songlistNodes.clear();
            // The adapters hold these list objects themselves, so every loader clears and refills
            // in place. Assigning a new list to the field would leave the adapter drawing the old
            // one.
            songlistNodes.addAll(songLists);
            checkSonglist();
            if (songlistApdater != null){
                songlistApdater.notifyDataSetChanged();
            }
        }
    }

    /**
     * songlistId is set before the cache read and the request, so both use the new category.
     * songlistApdater must exist. Classify clicks reach here only after initSonglist has created
     * it.
     */
    private void getSonglistData(long id) {
        songlistId = id;
        List<QNode> songLists = MusicResManager.getInstance().getNodeListById(curHost.getUuid(), (int)songlistId);
        if (songLists != null) {
            songlistNodes.clear();
            songlistNodes.addAll(songLists);
            checkSonglist();
            songlistApdater.notifyDataSetChanged();
        }
        //获取节点列表
        CommandUtils.getDirNodeList(hostIp, hostPort, address, songlistId, "",
                1, 0, 16, 5, curHost);
        // Message 8 is re-armed on every category switch, so only the latest switch's 5-second
        // timer remains.
        mHandler.removeMessages(8);
        mHandler.sendEmptyMessageDelayed(8, 5000);
    }

    /**
     * Cache-only. It does not update recommandId, and mRecommandAdapter must already exist. It
     * stops at the first "推荐" node, and does nothing if qNodes has none.
     */
    private void getLocolRecommandData() {
        for (QNode q : qNodes) {
            if (q.name.equalsIgnoreCase("推荐")) {
                List<QNode> recoms = MusicResManager.getInstance().getNodeListById(curHost.getUuid(), q.id);
                if (recoms != null) {
                    recommandList.clear();
                    recommandList.addAll(recoms);
                    checkRecommand();
                    mRecommandAdapter.notifyDataSetChanged();
                }
                break;
            }

        }
    }

    private MusicRecommandAdapter mRecommandAdapter;
    /**
     * Shows cached recommendations first, then asks the host to refresh and arms message 6 for
     * 5000 ms. Only the first "推荐" node is used.
     */
    private void getRecommandData() {
        for (QNode q : qNodes) {
            if (q.name.equalsIgnoreCase("推荐")) {
                recommandId = q.id;
                List<QNode> recoms = MusicResManager.getInstance().getNodeListById(curHost.getUuid(), (int)recommandId);
                if (recoms != null) {
                    recommandList.clear();
                    recommandList.addAll(recoms);
                    checkRecommand();
                    mRecommandAdapter.notifyDataSetChanged();
                }
                CommandUtils.getDirNodeList(hostIp, hostPort, address, recommandId, "",
                        1, 0, 16, 5, curHost);
                mHandler.removeMessages(6);
                mHandler.sendEmptyMessageDelayed(6, 5000);
                break;
            }
        }
    }

    /**
     * Each check method hides its loading spinner whatever the result, and shows the refresh
     * prompt only when the list is empty.
     */
    private void checkRank() {
        mRankLoading.setVisibility(View.GONE);
        if (rankNodes.size() > 0) {
            mTvRankRefresh.setVisibility(View.GONE);
        } else {
            mTvRankRefresh.setVisibility(View.VISIBLE);
        }
    }

    private void checkRecommand() {
        mRecommandLoading.setVisibility(View.GONE);
        if (recommandList.size() > 0) {
            mTvRecommandRefresh.setVisibility(View.GONE);
            // The "more" marker appears only past nine items. With 9 items it is hidden and with
            // 10 it is shown. When the list is empty this branch is skipped, so the marker keeps
            // whatever visibility it had.
            if (recommandList.size() <= 3*3) {
                mTvRecommandMore.setVisibility(View.GONE);
            } else {
                mTvRecommandMore.setVisibility(View.VISIBLE);
            }
        } else {
            mTvRecommandRefresh.setVisibility(View.VISIBLE);
        }
    }

    private void checkSonglist() {
        songlistLoading.setVisibility(View.GONE);
        if (songlistNodes.size() > 0) {
            tvSonglistRefresh.setVisibility(View.GONE);
        } else {
            tvSonglistRefresh.setVisibility(View.VISIBLE);
        }
    }


    /**
     * When empty, the radio container llRadio is hidden and rlRadioContent is shown with the
     * refresh prompt. When filled, the reverse applies.
     */
    private void checkRadio() {
        radioLoading.setVisibility(View.GONE);

        if (radioNodes.size() > 0) {
            tvRadioRefresh.setVisibility(View.GONE);
            rlRadioContent.setVisibility(View.GONE);
            llRadio.setVisibility(View.VISIBLE);

        } else {
            llRadio.setVisibility(View.GONE);
            tvRadioRefresh.setVisibility(View.VISIBLE);
            rlRadioContent.setVisibility(View.VISIBLE);
        }
    }

    private void checkRadioHot() {
        radioHotLoading.setVisibility(View.GONE);
        if (radioHotNodes.size() > 0) {
            tvRadioHotRefresh.setVisibility(View.GONE);
        } else {
            tvRadioHotRefresh.setVisibility(View.VISIBLE);
        }
    }

    private void checkRadioTheme() {
        radioThemeLoading.setVisibility(View.GONE);
        if (radioThemeNodes.size() > 0) {
            tvRadioThemeRefresh.setVisibility(View.GONE);
        } else {
            tvRadioThemeRefresh.setVisibility(View.VISIBLE);
        }
    }

    private void checkRadioStyle() {
        radioStyleLoading.setVisibility(View.GONE);
        if (radioStyleNodes.size() > 0) {
            tvRadioStyleRefresh.setVisibility(View.GONE);
        } else {
            tvRadioStyleRefresh.setVisibility(View.VISIBLE);
        }
    }


    private void checkRadioScene() {
        radioSceneLoading.setVisibility(View.GONE);
        if (radioSceneNodes.size() > 0) {
            tvRadioSceneRefresh.setVisibility(View.GONE);
        } else {
            tvRadioSceneRefresh.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The adapter, layout and snap helper are built on the first call only. Later calls just
     * notify, because attaching another snap helper or listener each time would stack them.
     */
    private void initRank() {
        rkRankHead.setVisibility(View.VISIBLE);
        rkRankContent.setVisibility(View.VISIBLE);
        if (mMusicSecAdapter == null) {
            mMusicSecAdapter = new MusicSecAdapter(this, rankNodes);
            // With HORIZONTAL orientation the span count is rows, so items are laid out three rows
            // high and scroll sideways.
            GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3, LinearLayoutManager.HORIZONTAL, false);
            mRvRank.setLayoutManager(gridLayoutManager);
            GallerySnapHelper mGallerySnapHelper = new GallerySnapHelper();
            mGallerySnapHelper.attachToRecyclerView(mRvRank);
            mRvRank.setAdapter(mMusicSecAdapter);
            mMusicSecAdapter.setOnClickListener(new MusicSecAdapter.OnClickListener() {
                @Override
                public void onItemClick(int position) {
                    if (curHost != null) {
                        Intent intent = new Intent(MusicHallActivity.this, CloudDirListActivity.class);
                        Bundle bundle = new Bundle();
                        // position indexes rankNodes as it is at click time, so the list must
                        // match what the adapter last drew.
                        bundle.putLong("id",rankNodes.get(position).id);
                        bundle.putInt("type",rankNodes.get(position).type);
                        bundle.putString("name",rankNodes.get(position).name);
                        // Rank entries pass the fixed section title as parentName. The songlist
                        // and radio lists pass the item's own name instead.
                        bundle.putString("parentName","排行榜");
                        bundle.putString("address",address);
                        bundle.putString("hostIp", hostIp);
                        // Host, address and hostIp are forwarded so the next screen can address
                        // the same host. Without curHost only a toast is shown.
                        bundle.putParcelable("host",curHost);
                        intent.putExtras(bundle);
                        startActivity(intent);
                        overridePendingTransition(
                                R.anim.slide_in_right,
                                R.anim.slide_out_left
                        );
                    } else {
                        ToastUtils.showToast("未找到音乐主机");
                    }

                }
            });
        } else {
            mMusicSecAdapter.notifyDataSetChanged();
        }

    }

    private void initSonglist() {
        rkSonglistContent.setVisibility(View.VISIBLE);
        rkSonglistHead.setVisibility(View.VISIBLE);

        rvSonglistClassify.setVisibility(View.VISIBLE);
        rvSonglist.setVisibility(View.VISIBLE);

        // Both adapters are created once. Later calls refresh the existing lists in place.
        if (songlistClassifyApdater == null) {
            LinearLayoutManager manager = new LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,false);
            manager.setOrientation(LinearLayoutManager.HORIZONTAL);
            rvSonglistClassify.setLayoutManager(manager);
            songlistClassifyApdater = new SonglistClassifyApdater(this,songlistClassifyNodes);
            rvSonglistClassify.setAdapter(songlistClassifyApdater);
            songlistClassifyApdater.setOnClickListener(new SonglistClassifyApdater.OnClickListener() {

                @Override
                public void onItemClick(int position) {
                    // Selection is marked before loading, so the highlight moves even if the
                    // category has no cached songs yet.
                    songlistClassifyApdater.setSelectPos(position);
                    QNode qNode = songlistClassifyNodes.get(position);
                    getSonglistData(qNode.id);//获取分类数据
                }
            });
        } else {
            songlistClassifyApdater.notifyDataSetChanged();
        }

        if (songlistApdater == null) {
            GridLayoutManager manager = new GridLayoutManager(this,3,GridLayoutManager.HORIZONTAL,false);
            manager.setOrientation(LinearLayoutManager.HORIZONTAL);
            rvSonglist.setLayoutManager(manager);
            GallerySnapHelper mGallerySnapHelper = new GallerySnapHelper();
            mGallerySnapHelper.attachToRecyclerView(rvSonglist);
            songlistApdater = new SonglistApdater(this,songlistNodes);
            rvSonglist.setAdapter(songlistApdater);
            songlistApdater.setOnClickListener(new SonglistApdater.OnClickListener() {
                @Override
                public void onItemClick(int position) {
                    if (curHost != null) {
                        Intent intent = new Intent(MusicHallActivity.this, CloudDirListActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putLong("id",songlistNodes.get(position).id);
                        bundle.putInt("type",songlistNodes.get(position).type);
                        bundle.putString("name",songlistNodes.get(position).name);
                        bundle.putString("parentName",songlistNodes.get(position).name);
                        bundle.putString("address",address);
                        bundle.putString("hostIp", hostIp);
                        bundle.putParcelable("host",curHost);
                        intent.putExtras(bundle);
                        startActivity(intent);
                        overridePendingTransition(
                                R.anim.slide_in_right,
                                R.anim.slide_out_left
                        );
                    }else {
                        ToastUtils.showToast("未找到音乐主机");
                    }
                }
            });
        } else {
            songlistApdater.notifyDataSetChanged();
        }
    }



    /**
     * Builds the style grid once, bound to radioStyleNodes. It must run before getRadioStyleData,
     * which calls notifyDataSetChanged on this adapter unguarded.
     */
    private void initRadioSytle() {

                if (mRadioStyleAdapter == null) {
                    mRadioStyleAdapter = new MusicSecAdapter(this, radioStyleNodes);
                    GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3, LinearLayoutManager.HORIZONTAL, false);
                    rvRadioStyle.setLayoutManager(gridLayoutManager);
                    GallerySnapHelper mGallerySnapHelper = new GallerySnapHelper();
                    mGallerySnapHelper.attachToRecyclerView(rvRadioStyle);
                    rvRadioStyle.setAdapter(mRadioStyleAdapter);
                    mRadioStyleAdapter.setOnClickListener(new MusicSecAdapter.OnClickListener() {
                        @Override
                        public void onItemClick(int position) {
                            if (curHost != null) {
                                Intent intent = new Intent(MusicHallActivity.this, CloudDirListActivity.class);
                                Bundle bundle = new Bundle();
                                bundle.putLong("id", radioStyleNodes.get(position).id);
                                bundle.putInt("type", radioStyleNodes.get(position).type);
                                bundle.putString("name", radioStyleNodes.get(position).name);
                                bundle.putString("parentName", radioStyleNodes.get(position).name);
                                bundle.putString("address",address);
                                bundle.putString("hostIp", hostIp);
                                bundle.putParcelable("host", curHost);
                                intent.putExtras(bundle);
                                startActivity(intent);

                                overridePendingTransition(
                                        R.anim.slide_in_right,
                                        R.anim.slide_out_left
                                );
                            } else {
                                ToastUtils.showToast("未找到音乐主机");
                            }

                        }
                    });
                } else {
                    mRadioStyleAdapter.notifyDataSetChanged();
                }


    }

}
