/*
 * Shows a grid of named keys for one device and sends the chosen key code when a cell is tapped.
 * onCreate reads the host and device from the launching intent, registers a broadcast receiver,
 * binds an empty adapter and calls CommandUtils.getDiyDeviceInfo. The key list arrives later in a
 * WIFI_SET_RECEIVER broadcast, which the receiver turns from hex into JSON, stores in arrayList
 * and passes to the adapter. Item clicks read keyCode from that same arrayList, so the list and
 * the adapter must keep the same order. Other broadcasts close the screen, and a network failure
 * returns to the home screen.
 */
package cn.ixredor.jsb;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.ixredor.jsb.activity.HomeActivity;
import cn.ixredor.jsb.common.CommandUtils;
import cn.ixredor.jsb.common.DiyDeviceAdapter;
import cn.ixredor.jsb.common.StringUtils;
import cn.ixredor.jsb.network.Constant;
import cn.ixredor.jsb.network.DeviceInfo;
import cn.ixredor.jsb.network.SearchHostInfo;
import cn.ixredor.jsb.weight.BaseActivity2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class DiyDeviceActivity extends BaseActivity2 {

    @BindView(R.id.top_title)
    TextView topTitle;
    @BindView(R.id.grid_view)
    GridView gridView;
    @BindView(R.id.back_icon)
    ImageView backIcon;

    /**
     * Stays null until registerReceiver creates it, so onDestroy can skip unregistering when
     * nothing was registered.
     */
    private DiyDeviceReceiver receiver;

    private SearchHostInfo curHost;
    private DeviceInfo deviceInfo;

    private DiyDeviceAdapter adapter;

    /**
     * Rebuilt on each key-list reply; entry i holds the keyCode (Integer) and name (String) for
     * grid cell i.
     */
    private ArrayList<Map<String, Object>> arrayList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_diy_device);
        ButterKnife.bind(this);

        // Each extra is read only if present, so curHost or deviceInfo stays null when its key is
        // missing.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.containsKey("host")) {
                curHost = bundle.getParcelable("host");
            }
            if (bundle.containsKey("device")) {
                deviceInfo = bundle.getParcelable("device");
            }
            topTitle.setText(deviceInfo.getDeviceName());
        }

        registerReceiver();

        adapter = new DiyDeviceAdapter(this);
        gridView.setAdapter(adapter);

        // The receiver is registered before this call, so a reply broadcast that arrives
        // afterwards reaches it.
        CommandUtils.getDiyDeviceInfo("00", deviceInfo, curHost);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The stored value is an Integer boxed from optInt, so the cast unboxes it. The
                // click position indexes arrayList directly, which matches the order passed to
                // adapter.updateData.
                int keyCode = (int) arrayList.get(position).get("keyCode");
                CommandUtils.setDiyDeviceInfo("00", deviceInfo, keyCode, curHost);
                adapter.notifyDataSetChanged();
            }
        });
    }

    private void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Constant.SPECIAL_CLOSE_RECEIVER);
        filter.addAction(Constant.NET_FAILED_RECEIVER);
        filter.addAction(Constant.WIFI_SET_RECEIVER);
        // The null check stops a second call from registering another receiver.
        if (receiver == null) {
            receiver = new DiyDeviceReceiver();
            registerReceiver(receiver, filter);
        }
    }

    @OnClick(R.id.back_icon)
    public void onViewClicked() {
        finish();
    }

    class DiyDeviceReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Constant.NET_FAILED_RECEIVER.equals(action)) {
                // On network failure, HomeActivity is started and this screen is finished.
                Intent intent1 = new Intent(DiyDeviceActivity.this, HomeActivity.class);
                startActivity(intent1);
                finish();
            } else if (Constant.SPECIAL_CLOSE_RECEIVER.equals(action)) {
                finish();
            } else if (Constant.WIFI_SET_RECEIVER.equals(action)) {
                String wifiRecvData = intent.getExtras().getString("wifiApList");
                // Drops the first 8 and the last 2 hex characters before converting. For example,
                // a 20-character string keeps characters 8 through 17.
                byte[] byteArrays = StringUtils.hexStringToByte(wifiRecvData.substring(8, wifiRecvData.length() - 2).toUpperCase());
                try {
                    String wifiRecvData1 = new String(byteArrays, "UTF-8");
                    if (wifiRecvData1 != null) {
                        // Only replies that name diyDevice.info and carry no errMsg replace the
                        // grid contents.
                        if (wifiRecvData1.contains("diyDevice.info")) {
                            if (!wifiRecvData1.contains("errMsg")) {
                                JSONObject json = new JSONObject(wifiRecvData1);
                                JSONArray dataArr = json.getJSONObject("arg").getJSONArray("keyList");
                                arrayList = new ArrayList<>();
                                for (int i = 0; i < dataArr.length(); i++) {
                                    Map<String, Object> map = new HashMap<>();
                                    // optInt and optString give 0 and "" when a field is missing,
                                    // so an incomplete entry still produces a cell.
                                    map.put("keyCode", dataArr.getJSONObject(i).optInt("keyCode"));
                                    map.put("name", dataArr.getJSONObject(i).optString("name"));
                                    arrayList.add(map);
                                }
                                adapter.updateData(arrayList);
                            }
                        } else if (wifiRecvData1.contains("aircondition.set")) {
                        }
                    }
                } catch (Exception e) {
                    // Decoding or JSON errors are only logged, and the previous list and grid stay
                    // as they were.
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (receiver != null) {
            // Pairs with the registration made in onCreate.
            unregisterReceiver(receiver);
        }
    }
}
