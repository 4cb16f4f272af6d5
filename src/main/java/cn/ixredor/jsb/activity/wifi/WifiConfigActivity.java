package cn.ixredor.jsb.activity.wifi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import cn.ixredor.jsb.IxredorApplication;
import cn.ixredor.jsb.WifiSetActivity;
import cn.ixredor.jsb.common.CommandUtils;
import cn.ixredor.jsb.common.Utils;
import cn.ixredor.jsb.network.Constant;
import cn.ixredor.jsb.network.SearchHostInfo;
import cn.ixredor.jsb.weight.BaseActivity;

import java.util.ArrayList;

/**
 * 主机配网：列出局域网里找到的、能由手机配 WiFi 的主机，点一台进入 WifiSetActivity
 * 为它选 WiFi、输密码。手机要先连上主机的热点时，可由这里打开系统的 WLAN 设置。
 * 每次回到本页都重新搜索主机。
 */
public class WifiConfigActivity extends BaseActivity {

    private final ArrayList<SearchHostInfo> hosts = new ArrayList<SearchHostInfo>();
    private final ArrayList<String> hostNames = new ArrayList<String>();
    private ArrayAdapter<String> adapter;
    private TextView emptyView;
    private HostReceiver receiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        float density = getResources().getDisplayMetrics().density;
        int pad = (int) (16 * density);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);

        TextView hint = new TextView(this);
        hint.setText("请选择要配置 WiFi 的主机。若找不到主机，请先让手机连上主机的热点。");
        root.addView(hint);

        Button wlanBtn = new Button(this);
        wlanBtn.setText("打开 WLAN 设置");
        wlanBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
            }
        });
        root.addView(wlanBtn);

        emptyView = new TextView(this);
        emptyView.setText("正在搜索主机...");
        emptyView.setPadding(0, pad, 0, pad);
        root.addView(emptyView);

        ListView listView = new ListView(this);
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, hostNames);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SearchHostInfo host = hosts.get(position);
                Intent intent = new Intent(WifiConfigActivity.this, WifiSetActivity.class);
                intent.putExtra("hostIp", host.getHostIp());
                intent.putExtra("host", host);
                intent.putExtra("from", 1);
                startActivity(intent);
            }
        });
        root.addView(listView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
        setTitle("主机配网");

        receiver = new HostReceiver();
        ContextCompat.registerReceiver(this, receiver, new IntentFilter(Constant.SEARCH_HOST_RECEIVER),
                ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshHosts();
        CommandUtils.searchHost();
    }

    /** 从已找到的主机里取出能配 WiFi 的 */
    private void refreshHosts() {
        hosts.clear();
        hostNames.clear();
        for (SearchHostInfo host : IxredorApplication.getInstance().hostList) {
            if (Utils.isNewNetHost(host.getHostType()) && host.getIsLan() != 0) {
                hosts.add(host);
                hostNames.add(host.getHostName() + "  " + host.getHostIp());
            }
        }
        adapter.notifyDataSetChanged();
        emptyView.setVisibility(hosts.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onDestroy() {
        if (receiver != null) {
            unregisterReceiver(receiver);
            receiver = null;
        }
        super.onDestroy();
    }

    private class HostReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            refreshHosts();
        }
    }
}
