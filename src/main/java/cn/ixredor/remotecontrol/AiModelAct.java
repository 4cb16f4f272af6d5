/*
 * Shows a four-tab main screen in which a bottom CommonTabLayout drives a NoScrollViewPager whose
 * pages come from FragmentAdapter. onCreate inflates the layout, then initView builds the tab
 * entries from parallel title and icon arrays. Picking a tab moves the pager to the same index.
 */
package cn.ixredor.remotecontrol;

import cn.ixredor.jsb.IxredorApplication;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

import cn.ixredor.remotecontrol.common.FragmentAdapter;
import cn.ixredor.remotecontrol.fragment.FragmentHome;
import cn.ixredor.remotecontrol.fragment.FragmentMe;
import cn.ixredor.remotecontrol.fragment.FragmentMusic;
import cn.ixredor.remotecontrol.fragment.FragmentVoice;
import cn.ixredor.remotecontrol.weight.NoScrollViewPager;
import cn.ixredor.remotecontrol.weight.TabEntity;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;

import java.util.ArrayList;

public class AiModelAct extends AppCompatActivity{
    IxredorApplication application = IxredorApplication.getInstance();
    private NoScrollViewPager mViewPager;
    private CommonTabLayout mCommonTabLayout;
    /**
     * The title and both icon arrays are read by the same index in the tab loop, so they must keep
     * the same length and order, with index 0 being the first tab shown.
     */
    private String[] mTitles = {"语音控制","智能家居","背景音乐","我的"};
    private int[] mIconUnselectIds = {R.drawable.microphone,R.drawable.sofa,R.drawable.music,R.drawable.user};
    private int[] mIconSelectIds = {R.drawable.microphone_p,R.drawable.sofa_p,R.drawable.music_p,R.drawable.user_p};

    private ArrayList<Fragment> mFragments = new ArrayList<>();
    private ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity2);
        initView();
    }

    private void initView(){
        mViewPager = (NoScrollViewPager) findViewById(R.id.view_pager);
        mCommonTabLayout = (CommonTabLayout) findViewById(R.id.main_tab);

        mFragments.add(new FragmentVoice());
        mFragments.add(new FragmentHome());
        mFragments.add(new FragmentMusic());
        mFragments.add(new FragmentMe());

        for (int i = 0; i < mTitles.length; i++){
            // TabEntity takes the selected icon before the unselected one, which is the reverse of
            // the field order above.
            mTabEntities.add(new TabEntity(mTitles[i],mIconSelectIds[i],mIconUnselectIds[i]));
        }

        mViewPager.setCurrentItem(0);
        // The adapter receives only the page count, mTitles.length (4), so a new tab needs all
        // three arrays to grow together.
        mViewPager.setAdapter(new FragmentAdapter(getSupportFragmentManager(),mTitles.length));
        mCommonTabLayout.setTabData(mTabEntities);
        mCommonTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                // Passing false skips the slide animation, and tab positions map one to one onto
                // pager pages.
                mViewPager.setCurrentItem(position,false);
            }

            // Tapping the tab that is already selected does nothing.
            @Override
            public void onTabReselect(int position) {

            }
        });
    }
}
