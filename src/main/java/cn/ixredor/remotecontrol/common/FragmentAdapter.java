/*
 * Supplies the pages of a FragmentPagerAdapter: positions 0 to 3 map to FragmentVoice,
 * FragmentHome, FragmentMusic and FragmentMe. The page count is the number passed to the
 * constructor.
 */
package cn.ixredor.remotecontrol.common;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import cn.ixredor.remotecontrol.fragment.BaseFragmentNew;
import cn.ixredor.remotecontrol.fragment.FragmentHome;
import cn.ixredor.remotecontrol.fragment.FragmentMe;
import cn.ixredor.remotecontrol.fragment.FragmentMusic;
import cn.ixredor.remotecontrol.fragment.FragmentVoice;

public class FragmentAdapter extends FragmentPagerAdapter{
    /**
     * getCount returns this as is, so it limits which positions getItem is asked for.
     */
    public int TAB_COUNT = 0;

    public FragmentAdapter(FragmentManager fm,int num) {
        super(fm);
        TAB_COUNT = num;
    }

    /**
     * Builds a new fragment on each call; ids outside 0 to 3 return null.
     */
    @Override
    public Fragment getItem(int id){
        BaseFragmentNew fragment=null;
            switch (id){
                case 0:
                    fragment=new FragmentVoice();
                    break;
                case 1:
                    fragment=new FragmentHome();
                    break;
                case 2:
                    fragment=new FragmentMusic();
                    break;
                case 3:
                    fragment=new FragmentMe();
                    break;
            }
        return fragment;
    }



    @Override
    public int getCount(){
        return TAB_COUNT;
    }
}
