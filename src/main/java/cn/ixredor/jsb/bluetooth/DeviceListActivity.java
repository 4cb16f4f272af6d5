/*
 * Shows the phone's already-bonded Bluetooth devices in a list and, when one is tapped, starts
 * IxredorService with that device and moves on to HomeActivity. onCreate builds the list and
 * registers receivers. onStart either asks the user to enable Bluetooth or fills the list at once,
 * and onActivityResult fills it after the user agrees or closes the screen if they refuse. The
 * list comes from getBondedDevices, and discovery is never started here.
 */
package cn.ixredor.jsb.bluetooth;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.ixredor.jsb.R;
import cn.ixredor.jsb.activity.HomeActivity;
import cn.ixredor.jsb.common.BluetoothDevicesAdapter;
import cn.ixredor.jsb.network.IxredorService;

import java.util.ArrayList;
import java.util.Set;

public class DeviceListActivity extends Activity {
    private static final String TAG = "DeviceSet";
    private static final boolean D = true;

    public static String EXTRA_DEVICE_ADDRESS = "device_address";

    private BluetoothAdapter mBtAdapter;
    private BluetoothChatService mChatService = null;

    /**
     * Last snapshot from getBondedDevices; its contents are copied into devices, which is what the
     * list actually shows.
     */
    private Set<BluetoothDevice> pairedDevices;

    /**
     * Backing list handed to the adapter in onCreate. getDeviceList refills this same object
     * instead of replacing it, and click positions index into it.
     */
    private ArrayList<BluetoothDevice> devices = new ArrayList<BluetoothDevice>();
    private BluetoothDevicesAdapter devicesAdapter;

    /**
     * Request code matched in onActivityResult to recognise the answer to the enable-Bluetooth
     * prompt.
     */
    private static final int REQUEST_ENABLE_BT = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.device_list);

        devicesAdapter = new BluetoothDevicesAdapter(this, devices);

        ListView pairedListView = (ListView) findViewById(R.id.paired_devices);
        pairedListView.setAdapter(devicesAdapter);
        pairedListView.setOnItemClickListener(mDeviceClickListener);

        // -------注册接收器---------
        IntentFilter filter = new IntentFilter(
                BluetoothDevice.ACTION_FOUND);
        // The same receiver is registered four times, once per action. The single
        // unregisterReceiver call in onDestroy removes all four registrations.
        DeviceListActivity.this.registerReceiver(mReceiver, filter);

        filter = new IntentFilter(
                BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        DeviceListActivity.this.registerReceiver(mReceiver, filter);

        filter = new IntentFilter(
                BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        DeviceListActivity.this.registerReceiver(mReceiver, filter);

        filter = new IntentFilter(
                BluetoothAdapter.ACTION_SCAN_MODE_CHANGED);
        DeviceListActivity.this.registerReceiver(mReceiver, filter);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e(TAG, "OnActivityResult " + resultCode);

        switch (requestCode) {
            case REQUEST_ENABLE_BT:
                // When the request to enable Bluetooth returns
                if (resultCode == Activity.RESULT_OK) {
                    getDeviceList();// Bluetooth is now enabled
                } else {// Bluetooth was not enabled by other reasons
                    Log.e(TAG, "其他原因导致了程序不正常返回！！");
                    // Any answer other than RESULT_OK, including backing out of the prompt, closes
                    // this screen because no bonded list can be read while Bluetooth is off.
                    finish();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // Get local Bluetooth adapter
        mBtAdapter = BluetoothAdapter.getDefaultAdapter();
        // Make sure Bluetooth is enabled. Otherwise, launch the
        // Bluetooth enable activity for result
        if (!mBtAdapter.isEnabled()) {
            Intent enableIntent = new Intent(
                    BluetoothAdapter.ACTION_REQUEST_ENABLE);
            // The list stays empty until onActivityResult reports that the user enabled Bluetooth.
            startActivityForResult(enableIntent, REQUEST_ENABLE_BT);
        } else {
            getDeviceList();
        }
    }

    // Get a list of currently bound devices and refresh the list view
    private void getDeviceList() {
        // Get a list of currently bound devices
        pairedDevices = mBtAdapter.getBondedDevices();

        // Clearing and re-adding keeps the list object the adapter was given, and
        // notifyDataSetChanged then redraws it. With no bonded devices the list is simply emptied.
        devices.clear();
        devices.addAll(pairedDevices);
        if (devices.size() > 0) {
            devicesAdapter.notifyDataSetChanged();
        } else {
            devicesAdapter.notifyDataSetChanged();
            String noDevices = getResources().getText(R.string.none_paired)
                    .toString();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Log.d(TAG, "code: " + event.getKeyCode());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Make sure we're not doing discovery anymore
        if (mBtAdapter != null) {
            // mBtAdapter is set only in onStart, so it can still be null if the activity is
            // destroyed before it ever started.
            mBtAdapter.cancelDiscovery();
        }
        // Unregister broadcast listeners
        unregisterReceiver(mReceiver);
    }

    // The action of listener for the discovery device
    private AdapterView.OnItemClickListener mDeviceClickListener = new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> av, View v, int pos, long arg3) {
            BluetoothDevice info = devices.get(pos);
            String address = info.getAddress();
            // Get the BluetoothDevice object
            BluetoothDevice btDev = mBtAdapter.getRemoteDevice(address);
            Log.d(TAG, "btDev.getBondState(): " + btDev.getBondState());
            try {
                // Taps on a device that is no longer bonded do nothing. For a bonded one the
                // service is started first, then HomeActivity is opened and this screen finished
                // so Back does not return to it.
                if (btDev.getBondState() == BluetoothDevice.BOND_BONDED) {
                    // 配对完成后，开启连接
                    startService(btDev);
                    Log.d(TAG, "设备匹配成功，并且开始进行连接！！！！");
                    Intent intent = new Intent();
                    intent.setClass(DeviceListActivity.this, HomeActivity.class);
                    DeviceListActivity.this.startActivity(intent);
                    DeviceListActivity.this.finish();
                }
            } catch (Exception e) {
                // Any failure while starting the service or HomeActivity is only logged, and the
                // user stays on this list.
                e.printStackTrace();
            }
        }
    };

    private void startService(BluetoothDevice btDev) {
        Intent service = new Intent(this, IxredorService.class);
        // The device is passed as a Parcelable extra under the key "device", which is the key
        // IxredorService reads.
        service.putExtra("device", btDev);
        // This call resolves to Context.startService(Intent), not to the private overload above,
        // because the argument is an Intent.
        startService(service);
    }

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            intent.getAction();
        }
    };
}
