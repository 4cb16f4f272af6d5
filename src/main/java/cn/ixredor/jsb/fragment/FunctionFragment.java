/*
 * Shows the device groups of the selected central host as swipeable pages, with a row of host tabs
 * above them for switching hosts. On view creation it registers a broadcast receiver, reorders the
 * application's zkHostList with PinyinComparator, and builds the host tabs and the group pages
 * from the shared IxredorApplication fields zkHostList, hostList and zkHostInfo. Tapping a host
 * tab, pressing the refresh button, or swiping past the first or last page sends a device-list
 * request over the shared UDP socket. When the group-list broadcast arrives, the handler rebuilds
 * the pages only if one of those actions set isChangeHost or isRefresh first.
 */
package cn.ixredor.jsb.fragment;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Point;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.ixredor.jsb.FunctionActivity;
import cn.ixredor.jsb.R;
import cn.ixredor.jsb.IxredorApplication;
import cn.ixredor.jsb.common.PinyinComparator;
import cn.ixredor.jsb.mode.GetDeviceListModel;
import cn.ixredor.jsb.network.Constant;
import cn.ixredor.jsb.network.GroupInfo;
import cn.ixredor.jsb.network.SearchHostInfo;
import cn.ixredor.jsb.network.IxredorSocket;
import cn.ixredor.jsb.network.IxredorTimeTask;
import cn.ixredor.jsb.weight.SlidingTabLayout;
import cn.ixredor.jsb.weight.SpinnerPopupWindow;
import cn.ixredor.jsb.zk.FunctionTapPageFragmentAdapter;

import com.flyco.tablayout.listener.OnTabSelectListener;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.DatagramSocket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class FunctionFragment extends Fragment implements View.OnClickListener {
    private static final String TAG = FunctionFragment.class.getSimpleName();
    /**
     * Pages for the ViewPager: one FunctionItemFragment per group of the selected host, or a
     * single default "其他" page when the fallback in initViewPager applies; cleared before every
     * rebuild.
     */
    private List<Fragment> newsChannelList = new ArrayList<Fragment>();
    /**
     * Hosts of type "75" from application.hostList, each added once; the first one becomes the
     * selected host when no central host exists.
     */
    private ArrayList<SearchHostInfo> infraredList = new ArrayList<SearchHostInfo>();
    /**
     * Hosts of type "76", used as the selected host only when infraredList is empty and no central
     * host exists.
     */
    private ArrayList<SearchHostInfo> cameraList = new ArrayList<SearchHostInfo>();
    private RelativeLayout mMainHead;
    private ViewPager viewPager;
    private SlidingTabLayout titleHead, indicator;
    private IxredorApplication application;
    private SpinnerPopupWindow mSpinerPopWindow;
    private ArrayAdapter<String> arrAdapter;
    private List<String> zkHostNameList = new ArrayList<String>();
    private FunctionFragmentReceiver receiver;
    /**
     * Set to 1 by a tab tap whose host IP differs from the current ip, else 0; read and reset by
     * the handler.
     */
    private int isChangeHost = 0;
    /**
     * Set by the refresh button and by every tab tap so the next group-list broadcast rebuilds the
     * pages; the handler clears it.
     */
    private boolean isRefresh = false;
    private FunctionTapPageFragmentAdapter adapter;
    private MediaPlayer mediaPlayer;
    private ProgressDialog mDialog;
    private Timer timer1;
    private ImageView rightBtn;
    /**
     * Destination of device-list requests; updated from zkHostInfo in init, initData and on tab
     * taps, and compared with the tapped host's IP to set isChangeHost.
     */
    private String ip;
    private int port;
    private DatagramSocket socket;
    private IxredorTimeTask timeTask;
    /**
     * Hosts behind the host tabs in the same order, copied from zkHostList by initHostName, so tab
     * i, tabList i and zkHostList i refer to the same host.
     */
    private ArrayList<SearchHostInfo> tabList = new ArrayList<>();
    /**
     * Index of the last page reported by onPageSelected; the touch listener compares it with 0 and
     * the last index to detect swipes past the edges.
     */
    int currentItem;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The order matters: tabLayout must be found before init adds tabs to it, and getData must
        // reorder zkHostList before init copies it into tabList.
        View view = inflater.inflate(R.layout.zk_function, container, false);
        rightBtn = (ImageView) view.findViewById(R.id.right_btn);
        mMainHead = (RelativeLayout) view.findViewById(R.id.main_head);
        rightBtn.setOnClickListener(this);
        viewPager = (ViewPager) view.findViewById(R.id.vpNewsList);
        indicator = (SlidingTabLayout) view.findViewById(R.id.recommand_indicator);
        tabLayout = (TabLayout) view.findViewById(R.id.tabLayout);
        application = (IxredorApplication) getActivity().getApplication();
        registReceiver();
        getData();
        init();
        // Detaches the view if it already has a parent, so it can be handed back as this
        // fragment's root.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        return view;
    }

    /**
     * Collects a {name, uuid} pair per central host and hands the pairs to sort, which reorders
     * application.zkHostList in place.
     */
    private void getData(){
        List<String[]> allList = new ArrayList<String[]>();
        List<String> nList = new ArrayList<String>();
        List<String> kList = new ArrayList<String>();
        for (int i = 0; i < application.zkHostList.size(); i++) {
            nList.add(application.zkHostList.get(i).getHostName());
            kList.add(application.zkHostList.get(i).getUuid());
        }
        for (int i = 0; i < application.zkHostList.size(); i++) {
            allList.add(new String[] {nList.get(i), kList.get(i)});
        }
        sort(allList);
    }

    /**
     * After sorting the pairs, it looks up each pair's host again by uuid, ignoring case and
     * taking the first match, so zkHostList takes the comparator's order. Example: hosts named B
     * and A become A then B if PinyinComparator orders them that way.
     */
    private void sort(List<String[]> strList){
        PinyinComparator comparator = new PinyinComparator();
        Collections.sort(strList, comparator);
        ArrayList<SearchHostInfo> tmpZkHostList = new ArrayList<SearchHostInfo>();
        for(int i = 0; i < strList.size(); i++){
            String[] name = strList.get(i);
            for (int j = 0; j < application.zkHostList.size(); j++) {
                SearchHostInfo tmpHost = application.zkHostList.get(j);
                if(tmpHost.getUuid().equalsIgnoreCase(name[1])){
                    tmpZkHostList.add(tmpHost);
                    break;
                }
            }
        }
        // With no matches, such as an empty host list, zkHostList is left as it was rather than
        // emptied.
        if(tmpZkHostList.size()>0){
            application.zkHostList.clear();
            for(SearchHostInfo tmpHost : tmpZkHostList){
                application.zkHostList.add(tmpHost);
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void init() {
        // Remembers the currently selected host's address before any tabs exist, so the first tap
        // can tell whether the host changed.
        if (application.zkHostInfo != null) {
            ip = application.zkHostInfo.getHostIp();
            port = application.zkHostInfo.getHostPort();
        }
        infraredList.clear();
        cameraList.clear();
        for (int i = 0; i < application.hostList.size(); i++) {
            SearchHostInfo searchHostInfo = application.hostList.get(i);
            String hostType = searchHostInfo.getHostType();
            // Sorts hostList entries into the infrared ("75") and camera ("76") lists; contains()
            // relies on SearchHostInfo equality, so repeated entries are added only once.
            if ("75".equalsIgnoreCase(hostType)) {
                if (!infraredList.contains(searchHostInfo)) {
                    infraredList.add(searchHostInfo);
                }
            }
            if ("76".equalsIgnoreCase(hostType)) {
                if (!cameraList.contains(searchHostInfo)) {
                    cameraList.add(searchHostInfo);
                }
            }
        }
        // initHostName fills tabList before the loop below turns each entry into a tab, and
        // initViewPager may select a host and call initHostName again.
        initData();
        initHostName();
        if (newsChannelList.size() > 0) {
            newsChannelList.clear();
        }
        initViewPager();
        // Adds one tab per tabList entry, labelled with the raw host name, and replaces the tab
        // view's click handling with a host switch.
        for (int i = 0; i < tabList.size(); i++) {
            tabLayout.addTab(tabLayout.newTab().setText(tabList.get(i).getHostName()));
            final TabLayout.Tab tab = tabLayout.getTabAt(i);
            Field field = null;
            try {
                // Reads the "view" field of TabLayout.Tab through reflection to reach the
                // tab's view and replace its click handling. If the field is missing, the
                // exception is only logged and that tab gets no host-switch listener.
                field = tabLayout.getTabAt(i).getClass().getDeclaredField("view");
                field.setAccessible(true);
                final View view = (View) field.get(tab);  //tabView即为每个Tab页的实例
                if (view != null) {
                    view.setTag(i);
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The tag holds the tab's index at creation, which the size check maps
                            // onto zkHostList because tabList was copied from it in the same
                            // order.
                            int position = (int) view.getTag();
                            if (application.zkHostList.size() > position) {
                                application.zkHostInfo = application.zkHostList.get(position);
                                if (ip != null) {
                                    // Example: the current ip is host A's and the tapped tab is
                                    // host B's, so the IPs differ and isChangeHost becomes 1;
                                    // tapping A again gives 0.
                                    if (!ip.equalsIgnoreCase(application.zkHostInfo.getHostIp())) {
                                        isChangeHost = 1;
                                    } else {
                                        isChangeHost = 0;
                                    }
                                } else {
                                    isChangeHost = 0;
                                }
                                if (application.zkHostInfo != null) {
                                    ip = application.zkHostInfo.getHostIp();
                                    port = application.zkHostInfo.getHostPort();
                                }
                                // Set even when the host is unchanged, so every tab tap rebuilds
                                // the pages once the group-list broadcast arrives.
                                isRefresh = true;
                                sendGetDeviceListMsg(ip, port);
                            }
                        }
                    });
                }
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        // Marks the tab whose text matches the selected host's name, ignoring case; if several
        // names match, the last one stays selected. Selecting through the Tab API does not run the
        // view click listener above, so no request is sent here.
        if (application.zkHostInfo != null) {
            if (tabLayout != null) {
                for (int i = 0; i < tabList.size(); i++) {
                    TabLayout.Tab tab = tabLayout.getTabAt(i);
                    if (tab.getText().toString().equalsIgnoreCase(application.zkHostInfo.getHostName())) {
                        tab.select();
                    }
                }
            }
        }
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
    }

    /**
     * Rebuilds tabList and zkHostNameList only when zkHostList has entries; with an empty list
     * both keep their previous contents. Blank host names appear as "分区_" in zkHostNameList only,
     * while tabList always holds the host itself.
     */
    private void initHostName() {
        if (application.zkHostList.size() > 0) {
            zkHostNameList.clear();
            tabList.clear();
            for (int i = 0; i < application.zkHostList.size(); i++) {
                SearchHostInfo host = application.zkHostList.get(i);
                if(host.getHostName().length() < 1) {
                    zkHostNameList.add("分区_");
                    tabList.add(host);
                } else {
                    zkHostNameList.add(host.getHostName());
                    tabList.add(host);
                }
            }
        }
        if (application.zkHostInfo != null) {
            if (zkHostNameList.size() > 0) {
                for (int i = 0; i < application.zkHostList.size(); i++) {
                    if (application.zkHostInfo.getHostIp() != null) {
                        if (application.zkHostInfo.getHostIp().equals(application.zkHostList.get(i).getHostIp())) {

                        }
                    }
                }
            }
        }
    }




    /**
     * 注册组广播
     */
    private void registReceiver() {

        // Listens only for GROUP_GET_LIST_RECEIVER, the broadcast that triggers the page rebuild
        // in mHandler.
        IntentFilter filter = new IntentFilter();
        filter.addAction(Constant.GROUP_GET_LIST_RECEIVER);

        // Registers on the activity at most once per fragment instance, even if the view is
        // created again; onDestroy unregisters it.
        if (receiver == null) {
            receiver = new FunctionFragmentReceiver();
            getActivity().registerReceiver(receiver, filter);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Refreshes only ip from the selected host; port keeps the value init read.
     */
    private void initData() {


        if (application.zkHostInfo != null) {
            ip = application.zkHostInfo.getHostIp();
        }
    }


    /**
     * Builds the page list and adapter in stages: derive central hosts from hostList if none
     * exist, select the first host if none is selected, add one page per group, fall back to a
     * single "其他" page, then bind the adapter and listeners.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void initViewPager() {
        if (application.zkHostList.size() == 0) {
            application.zkHostInfo = null;
            newsChannelList.clear();
        }
        // Central hosts are the hostList entries of type "10", "0E" or "0F"; they are added only
        // while zkHostList is empty.
        if (application.zkHostList.size() == 0 && application.hostList.size() > 0) {
            for (SearchHostInfo searchHostInfo : application.hostList) {
                if ("10".equalsIgnoreCase(searchHostInfo.getHostType())
                        || searchHostInfo.getHostType().equalsIgnoreCase("0E")
                        || searchHostInfo.getHostType().equalsIgnoreCase("0F")) {
                    Log.d("functionfragment", "initViewPager: " + searchHostInfo.groupInfos.size());
                    application.zkHostList.add(searchHostInfo);
                }
            }
        }

        // Selecting the first host changes which hosts back the tabs, so initHostName runs again
        // to refresh tabList.
        if (application.zkHostInfo == null && application.zkHostList.size() > 0) {
            application.zkHostInfo = application.zkHostList.get(0);
            initHostName();
        }

        if (application.zkHostInfo != null) {

            for (int i = 0; i < application.zkHostInfo.groupInfos.size(); i++) {
                FunctionItemFragment fragment = new FunctionItemFragment();
                Bundle bundle = new Bundle();
                bundle.putString("groupId", application.zkHostInfo.groupInfos.get(i).getGroupId());
                bundle.putString("groupName", application.zkHostInfo.groupInfos.get(i).getGroupName());
                fragment.application = IxredorApplication.getInstance();
                // Only the first page gets its arguments here; the others receive groupId and
                // groupName when their indicator tab is selected.
                if (i == 0) {
                    fragment.setArguments(bundle);
                }
                newsChannelList.add(fragment);
            }
            Log.d("functionfragment", "221: " + newsChannelList.size());
        }
        // The fallback runs when no host is selected, or the selected host has no groups while
        // infrared or camera devices exist. A selected host with no groups and no such devices
        // gets no page at all.
        if (application.zkHostInfo == null || (application.zkHostInfo.groupInfos.size() == 0 && (infraredList.size() > 0 || cameraList.size() > 0))) {
            Log.d("functionfragment", "236: ");
            // Without a central host, the first infrared device, otherwise the first camera,
            // becomes the selected host with a new empty group list.
            if (application.zkHostInfo == null && (infraredList.size() > 0 || cameraList.size() > 0)) {
                if (infraredList.size() > 0) {
                    application.zkHostInfo = infraredList.get(0);
                } else if (cameraList.size() > 0) {
                    application.zkHostInfo = cameraList.get(0);
                }
                application.zkHostInfo.groupInfos = new ArrayList<GroupInfo>();
            }

            if (application.zkHostInfo == null) return;
            GroupInfo groupInfo = new GroupInfo();
            groupInfo.setGroupId("7f");
            groupInfo.setGroupName("其他");
            groupInfo.setChildList(new ArrayList<>());
            // The "7f" group is added to the host's own group list only when it is empty, so the
            // adapter's group list and the single page stay in step.
            if (application.zkHostInfo.groupInfos.size() == 0) {
                application.zkHostInfo.groupInfos.add(groupInfo);
            }

            //当该主机下面没有分组时，创建默认“其他”分组,分组id为“7f”
            FunctionItemFragment fragment = new FunctionItemFragment();
            Bundle bundle = new Bundle();
            bundle.putString("groupId", "7f");
            bundle.putString("groupName", "其他");
            fragment.application = IxredorApplication.getInstance();
            fragment.setArguments(bundle);
            Log.d("functionfragment", "258: " + newsChannelList.size());
            newsChannelList.add(fragment);

        }
        Log.e(TAG, "FunctionFragment中控主机内存地址" + application.zkHostInfo);
        Log.d("functionfragment", "261: " + newsChannelList.size()+application.zkHostInfo);
        // getChildFragmentManager needs the fragment to be attached, so the adapter is bound only
        // while it is added.
        if (newsChannelList != null && isAdded()) {
            adapter = new FunctionTapPageFragmentAdapter(getChildFragmentManager(), newsChannelList,
                    application.zkHostInfo.groupInfos);
            adapter.groupList = application.zkHostInfo.groupInfos;
            adapter.setFragments(newsChannelList);
            viewPager.setAdapter(adapter);
            indicator.setViewPager(viewPager);
            indicator.setVisibility(View.VISIBLE);

            indicator.setOnTabSelectListener(new OnTabSelectListener() {
                @Override
                public void onTabSelect(int position) {
                    // Ignores positions beyond the selected host's groups; otherwise it moves the
                    // pager and hands the page its group's id and name, then asks it to refresh
                    // its infrared and camera items.
                    if (application.zkHostInfo != null
                            && application.zkHostInfo.groupInfos.size() > position) {
                        viewPager.setCurrentItem(position);
                        FunctionItemFragment fragment = (FunctionItemFragment) newsChannelList.get(position);
                        Bundle bundle = new Bundle();
                        bundle.putString("groupId", application.zkHostInfo.groupInfos.get(position).getGroupId());
                        bundle.putString("groupName", application.zkHostInfo.groupInfos.get(position).getGroupName());
                        fragment.application = (IxredorApplication) getActivity().getApplication();
                        fragment.refreshInfrared();
                        fragment.refreshCamera();
                        fragment.setArguments(bundle);
                    }
                }

                @Override
                public void onTabReselect(int position) {

                }
            });
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // 当页面改变的时候执行此方法
                    currentItem = position; // 记住当前页面索引
                    Log.i("Guide", "监听改变" + position);
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
            viewPager.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            break;
                        case MotionEvent.ACTION_MOVE:
                            break;
                        case MotionEvent.ACTION_UP:
                            // The touch start X comes from FunctionActivity, which must record it
                            // before the pager sees ACTION_UP.
                            float startX = ((FunctionActivity)getActivity()).startX;
                            //抬起的时候获取终点坐标X
                            float endX = event.getX();
                            WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
                            Point outSize = new Point();
                            windowManager.getDefaultDisplay().getSize(outSize);

                            int width = outSize.x; // 屏幕宽度（像素）
                            Log.d(TAG, "onTouch: currentItem" + currentItem + "newsChannelList.size()" + newsChannelList.size() + "startX" + startX + "endX" + endX + "width" + width);
                            //抬起时刻-按下时刻 = 滑动的相对距离
                            if (currentItem == newsChannelList.size() - 1) {
                                float diff = startX - endX;
                                if (diff > 0 && diff >= (width / 4)) {
                                    int selectedTabPosition = tabLayout.getSelectedTabPosition();
                                    Log.d(TAG, "onTouch: selectedTabPosition" + selectedTabPosition);
                                    if (selectedTabPosition < tabList.size() - 1)
                                        performClickTabLayout(selectedTabPosition + 1);
                                }
                            }

                            if (currentItem == 0) {
                                float diff = endX - startX;
                                if (diff > 0 && diff >= (width / 4)) {
                                    int selectedTabPosition = tabLayout.getSelectedTabPosition();
                                    Log.d(TAG, "onTouch: selectedTabPosition" + selectedTabPosition);
                                    // Moves to the previous host tab only if one exists, mirroring
                                    // the bound check for the next tab above.
                                    if (selectedTabPosition > 0)
                                        performClickTabLayout(selectedTabPosition - 1);
                                }
                            }
                            break;
                    }
                    // Returning false lets the ViewPager still handle the gesture as normal
                    // paging.
                    return false;
                }
            });
        }

    }

    /**
     * Host tabs, one per tabList entry in the same order; assigned in onCreateView and used by
     * init, the touch listener and performClickTabLayout.
     */
    TabLayout tabLayout;

    /**
     * Clicks the tab's view found through the same reflected "view" field, which runs the
     * host-switch listener set in init, so a swipe switches hosts exactly like a tap. Callers keep
     * position within tabList.
     */
    private void performClickTabLayout(int position) {
        TabLayout.Tab tab = tabLayout.getTabAt(position);
        Field field;
        try {
            field = tab.getClass().getDeclaredField("view");
            field.setAccessible(true);
            View view = (View) field.get(tab);//获取
            if (view != null) {
                view.performClick();
            }
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onDestroy() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
            mediaPlayer.release();
        }
        // The receiver was registered on the activity, so it must be unregistered there before the
        // fragment goes away.
        if (receiver != null) {
            getActivity().unregisterReceiver(receiver);
        }

        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.right_btn:
                // Setting isRefresh before sending makes the broadcast that follows rebuild the
                // pages for the same host.
                isRefresh = true;
                sendGetDeviceListMsg(ip, port);
                dialogShow1();
                break;
        }
    }

    private void cancelDialog() {
        Activity activity = getActivity();
        // Dismisses only while the activity is alive, since the timer can fire after the screen
        // has closed.
        if (activity != null && !activity.isFinishing()) {
            if (mDialog != null && mDialog.isShowing()) {
                mDialog.dismiss();
                mDialog = null;
            }
        }
    }

    //刷新提示框，2秒后自动关闭
    private void dialogShow1() {
        mDialog = new ProgressDialog(getActivity());
        mDialog.setMessage(getString(R.string.updateing));
        mDialog.show();
        // Each call makes its own timer; timer1 keeps only the latest, and the task cancels its
        // own timer after the dismissal so its thread ends.
        final Timer dismissTimer = new Timer();
        timer1 = dismissTimer;
        timer1.schedule(new TimerTask() {

            @Override
            public void run() {
                cancelDialog();
                dismissTimer.cancel();
            }
        }, 2000);
    }

    /**
     * Does nothing without a selected host. A new IxredorTimeTask is made on the shared socket for
     * each call. The reply is not awaited here; on IOException it is only logged, no broadcast
     * follows and no rebuild happens.
     */
    private void sendGetDeviceListMsg(String ip, int port) {
        if (application.zkHostInfo != null) {
            GetDeviceListModel model = new GetDeviceListModel("00", 0, 500);

            // The socket comes from the IxredorSocket singleton and is shared with the rest of the
            // app.
            socket = IxredorSocket.getInstance().getSocket();
            try {
                // The message goes to the ip and port passed in, which callers keep in step with
                // zkHostInfo; the selected host is passed along with the message.
                timeTask = new IxredorTimeTask(socket, ip, port, null);
                timeTask.sendMessage(model.getTranMessage(), application.zkHostInfo);
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Turns the GROUP_GET_LIST_RECEIVER broadcast into an ACTION_DEVICES_LIST message, so the
     * rebuild happens in mHandler rather than inside the receiver.
     */
    private class FunctionFragmentReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Log.d(TAG, "onReceive: " + action);
            if (Constant.GROUP_GET_LIST_RECEIVER.equals(action)) {
                Message msg = mHandler.obtainMessage(ACTION_DEVICES_LIST);
                msg.obj = "";
                mHandler.sendMessage(msg);
            }

        }
    }

    //刷新设备列表
    private final int ACTION_DEVICES_LIST = 8;


    /**
     * The handler uses the looper of the thread that creates the fragment, so the page rebuild
     * runs there rather than in the receiver.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case ACTION_DEVICES_LIST:
                    // Broadcasts that no tab tap or refresh asked for are ignored; both flags are
                    // cleared first so a single request causes a single rebuild.
                    if (isChangeHost != 0 || isRefresh) {
                        isChangeHost = 0;
                        isRefresh = false;
                        if (newsChannelList.size() > 0) {
                            newsChannelList.clear();
                        }

                        // Only tabList and the pages are rebuilt here; the host tabs added in init
                        // stay as they are.
                        initHostName();

                        initViewPager();

                    }
                    break;
                default:
                    break;
            }
        }
    };
}
