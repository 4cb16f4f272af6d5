package cn.ixredor.jsb.zk;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;

import cn.ixredor.jsb.network.GroupInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 中控功能页的分页适配器：每个分组一页，页标题是分组名。
 * setFragments 换上新的一组页面时，先把旧页面从 FragmentManager 移走。
 */
public class FunctionTapPageFragmentAdapter extends FragmentPagerAdapter {

    private final FragmentManager fm;
    private List<Fragment> fragments;
    /** 与页面一一对应的分组，给出页标题 */
    public ArrayList<GroupInfo> groupList;

    public FunctionTapPageFragmentAdapter(FragmentManager fm, List<Fragment> fragments, ArrayList<GroupInfo> groupList) {
        super(fm);
        this.fm = fm;
        this.fragments = fragments;
        this.groupList = groupList;
    }

    /** 换上新的页面并刷新 */
    public void setFragments(List<Fragment> fragments) {
        if (this.fragments != null && this.fragments != fragments) {
            FragmentTransaction ft = fm.beginTransaction();
            for (Fragment f : this.fragments) {
                if (f.isAdded()) {
                    ft.remove(f);
                }
            }
            ft.commitAllowingStateLoss();
            fm.executePendingTransactions();
        }
        this.fragments = fragments;
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments == null ? 0 : fragments.size();
    }

    @Override
    public long getItemId(int position) {
        // 页面对象换了，id 也要换，否则 FragmentPagerAdapter 会找回旧页面
        return System.identityHashCode(fragments.get(position));
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        if (groupList != null && position < groupList.size()) {
            return groupList.get(position).getGroupName();
        }
        return "";
    }
}
