/*
 * Shows the keys of a user-defined device on a host as a grid and sends a key's code when it is
 * tapped. The host and device come as parcelables in the intent extras. A device-info request goes
 * out in onCreate. Its reply arrives as a WIFI_SET_RECEIVER broadcast, and the receiver parses its
 * keyList into keyCode/name maps that refill the adapter. A network-failure broadcast returns to
 * HomeActivity, and a special-close broadcast just closes the screen.
 */
package cn.ixredor.remotecontrol;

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

import cn.ixredor.remotecontrol.activity.HomeActivity;
import cn.ixredor.remotecontrol.common.CommandUtils;
import cn.ixredor.remotecontrol.common.DiyDeviceAdapter;
import cn.ixredor.remotecontrol.common.StringUtils;
import cn.ixredor.remotecontrol.network.Constant;
import cn.ixredor.remotecontrol.network.DeviceInfo;
import cn.ixredor.remotecontrol.network.SearchHostInfo;
import cn.ixredor.remotecontrol.weight.BaseActivity2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class DiyDeviceActivity extends BaseActivity2 {


    @BindView(R.id.back_icon)
    ImageView backIcon;
    @BindView(R.id.top_title)
    TextView topTitle;
    @BindView(R.id.grid_view)
    GridView gridView;

    private DeviceInfo deviceInfo;
    private ArrayList<Map<String, Object>> arrayList;
    private SearchHostInfo curHost;
    private DiyDeviceAdapter adapter;
    private DiyDeviceReceiver receiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_diy_device);
        ButterKnife.bind(this);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.containsKey("host")) {
                curHost = bundle.getParcelable("host");
            }
            if (bundle.containsKey("device")) {
                deviceInfo = bundle.getParcelable("device");
            }
            // Runs whenever extras exist, so it needs the "device" extra to be present. Otherwise
            // deviceInfo is null here.
            topTitle.setText(deviceInfo.getDeviceName());
        }
        registerReceiver();
        adapter = new DiyDeviceAdapter(this);
        gridView.setAdapter(adapter);
        // The reply to this request is handled in DiyDeviceReceiver under "diyDevice.info". The
        // same "00" argument is used for setDiyDeviceInfo below.
        CommandUtils.getDiyDeviceInfo("00", deviceInfo, curHost);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions index arrayList because the adapter is filled from that same list. The
                // stored Integer from optInt is unboxed by the cast.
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
        if (null == receiver) {
            receiver = new DiyDeviceReceiver();
            registerReceiver(receiver, filter);
        }
    }

    @OnClick(R.id.back_icon)
    public void onViewClicked() {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != receiver) {
            unregisterReceiver(receiver);
        }
    }

    class DiyDeviceReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Opens HomeActivity and then closes this screen.
            if (Constant.NET_FAILED_RECEIVER.equals(action)) {
                Intent intent1 = new Intent(DiyDeviceActivity.this, HomeActivity.class);
                startActivity(intent1);
                finish();
            } else if (Constant.SPECIAL_CLOSE_RECEIVER.equals(action)) {
                finish();
            } else if (Constant.WIFI_SET_RECEIVER.equals(action)) {
                Bundle bundle = intent.getExtras();
                String wifiRecvData = bundle.getString("wifiApList");
                // Uses the same framing as other host replies: the first 8 and last 2 characters
                // are dropped and the rest is hex-decoded to UTF-8 text.
                byte[] ti = StringUtils.hexStringToByte(wifiRecvData.
                        substring(8, wifiRecvData.length() - 2).toUpperCase());
                String s = null;
                try {
                    s = new String(ti, "UTF-8");
                    if (s != null) {
                        if (s.contains("diyDevice.info")) {
                            // A reply containing "errMsg" is skipped, so the grid keeps its
                            // previous keys.
                            if (!s.contains("errMsg")) {
                                JSONObject object = new JSONObject(s);
                                JSONObject o = object.getJSONObject("arg");
                                JSONArray jsonArray = o.getJSONArray("keyList");
                                // Each reply builds a new list that replaces the previous one.
                                // optInt and optString give 0 and "" for missing fields.
                                arrayList = new ArrayList<>();
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    Map<String, Object> item = new HashMap<>();
                                    item.put("keyCode", jsonArray.getJSONObject(i).optInt("keyCode"));
                                    item.put("name", jsonArray.getJSONObject(i).optString("name"));
                                    arrayList.add(item);
                                }
                                adapter.updateData(arrayList);
                            }
                        } else if (s.contains("aircondition.set")) {

                        }
                    }
                } catch (Exception e) {
                    // JSON parse errors land here too, so a malformed reply is only logged and the
                    // grid stays unchanged.
                    e.printStackTrace();
                }
            }
        }
    }

}
