package cn.ixredor.jsb.bluetooth;

import static org.junit.Assert.assertEquals;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.widget.ListView;
import android.widget.TextView;

import cn.ixredor.jsb.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBluetoothAdapter;

import java.util.Collections;

/** The Bluetooth screen lists the phone's bonded devices by name and address. */
@RunWith(RobolectricTestRunner.class)
public class DeviceListActivityTest {

    @Test
    public void bondedDevicesAreListed() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        ShadowBluetoothAdapter shadow = Shadows.shadowOf(adapter);
        shadow.setEnabled(true);
        BluetoothDevice host = adapter.getRemoteDevice("00:11:22:33:44:55");
        Shadows.shadowOf(host).setName("Ixredor-Host");
        shadow.setBondedDevices(Collections.singleton(host));

        DeviceListActivity activity = Robolectric.buildActivity(DeviceListActivity.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.paired_devices);
        assertEquals(1, list.getAdapter().getCount());
        android.view.View row = list.getAdapter().getView(0, null, list);
        assertEquals("Ixredor-Host", ((TextView) row.findViewById(android.R.id.text1)).getText().toString());
        assertEquals("00:11:22:33:44:55", ((TextView) row.findViewById(android.R.id.text2)).getText().toString());
    }

    @Test
    public void aDeviceUnpairedMeanwhileLeavesTheList() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        ShadowBluetoothAdapter shadow = Shadows.shadowOf(adapter);
        shadow.setEnabled(true);
        BluetoothDevice host = adapter.getRemoteDevice("00:11:22:33:44:55");
        shadow.setBondedDevices(Collections.singleton(host));

        ActivityController<DeviceListActivity> screen = Robolectric.buildActivity(DeviceListActivity.class).setup();
        ListView list = (ListView) screen.get().findViewById(R.id.paired_devices);
        assertEquals(1, list.getCount());
        // the user unpairs the host in the system settings and comes back to the screen
        screen.pause().stop();
        shadow.setBondedDevices(Collections.<BluetoothDevice>emptySet());
        screen.restart().resume();
        assertEquals(0, list.getCount());
    }
}
