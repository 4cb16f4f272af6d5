/*
 * Builds a tabbed pager of remote lists, with one tab per host of type "75" in
 * CommandUtils.application.hostList. initData collects the matching hosts and gives each one a
 * RemoteListPager built from its ip, name and port. The tab titles are the host names in the same
 * order as mPagerList, so tab i labels page i.
 */
package cn.ixredor.remotecontrol;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.ixredor.remotecontrol.common.BaseDetialAdapter;
import cn.ixredor.jsb.common.CommandUtils;
import cn.ixredor.jsb.network.SearchHostInfo;
import cn.ixredor.remotecontrol.pagerview.RemoteListPager;
import cn.ixredor.remotecontrol.weight.BaseDetailPager;

import com.flyco.tablayout.SlidingTabLayout;

import java.util.ArrayList;
import java.util.List;

public class InfraredAct extends AppCompatActivity {



    @BindView(R.id.tabLayout)
    SlidingTabLayout tabLayout;
    @BindView(R.id.viewpager)
    ViewPager viewpager;
    List<SearchHostInfo> infraredList = new ArrayList<>();

    List<BaseDetailPager> mPagerList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_infrared);
        ButterKnife.bind(this);

        initData();
    }

    /**
     * When no host of type "75" exists, this returns before any adapter is set, leaving the pager
     * empty and the tab layout unbound.
     */
    public void initData(){
        for( int i=0;i< CommandUtils.application.hostList.size();i++){
            String hostType = CommandUtils.application.hostList.get(i).getHostType();
            if("75".equalsIgnoreCase(hostType)){
                infraredList.add(CommandUtils.application.hostList.get(i));
            }
        }

        if(infraredList.size()==0){
            return;
        }
        List<String> mTitle = new ArrayList<>();
        for (SearchHostInfo entity: infraredList){
            mTitle.add(entity.getHostName());
        }
        // The titles are copied into an array because SlidingTabLayout.setViewPager takes them as
        // a String array.
        String[] arr = new String[mTitle.size()];
        mTitle.toArray(arr);
        mPagerList = new ArrayList<>();
        for(int i=0;i<infraredList.size();i++){
            SearchHostInfo searchHostInfo = infraredList.get(i);
            // Each pager receives the host's ip, name and port as separate arguments and also the
            // whole SearchHostInfo.
            RemoteListPager remoteListPager = new RemoteListPager(this,searchHostInfo.getHostIp(),searchHostInfo.getHostName(),searchHostInfo.getHostPort(),searchHostInfo);
            mPagerList.add(remoteListPager);
        }
        viewpager.setAdapter(new BaseDetialAdapter(mPagerList));
        tabLayout.setViewPager(viewpager,arr);
    }





}
