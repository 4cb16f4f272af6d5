package cn.ixredor.jsb.ESP;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import cn.ixredor.jsb.R;
import cn.ixredor.jsb.weight.BaseActivity;
import cn.ixredor.jsb.weight.MyListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.util.ArrayList;

/**
 * 温控器列表：显示手机上保存的温控器（偏好 "espList" 里 esp_size 个 "sn_i"）。
 * 还没收到设备的状态时，设备显示为离线。下拉重新读取。
 * 控件和点击由 ESPMainActivity_ViewBinding 绑定（ButterKnife.bind）。
 */
public class ESPMainActivity extends BaseActivity {

    MyListView espListView;
    ImageView backIcon;
    TextView topTitle;
    ImageView rightBtn;
    PullToRefreshScrollView refreshLayout;

    private Unbinder unbinder;
    private final ArrayList<ESPObject> espList = new ArrayList<ESPObject>();
    private ESPObjectListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_esp_main);
        unbinder = ButterKnife.bind(this);
        topTitle.setText("温控");
        rightBtn.setVisibility(View.INVISIBLE);
        adapter = new ESPObjectListAdapter(this, espList);
        espListView.setAdapter(adapter);
        refreshLayout.setMode(PullToRefreshBase.Mode.BOTH);
        refreshLayout.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                loadLocalESPList();
                refreshLayout.onRefreshComplete();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                refreshLayout.onRefreshComplete();
            }
        });
        loadLocalESPList();
    }

    /** 读出保存的温控器序列号，每个作为一台（离线的）设备 */
    private void loadLocalESPList() {
        espList.clear();
        SharedPreferences sp = getSharedPreferences("espList", Context.MODE_PRIVATE);
        int size = sp.getInt("esp_size", 0);
        for (int i = 0; i < size; i++) {
            String sn = sp.getString("sn_" + i, null);
            if (sn != null) {
                ESPObject esp = new ESPObject();
                esp.setSn(sn);
                esp.setName(sn);
                esp.setOffline(1);
                espList.add(esp);
            }
        }
        adapter.notifyDataSetChanged();
    }

    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.left_btn:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        if (unbinder != null) {
            unbinder.unbind();
        }
        super.onDestroy();
    }
}
