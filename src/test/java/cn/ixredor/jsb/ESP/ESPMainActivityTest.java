package cn.ixredor.jsb.ESP;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.TextView;

import cn.ixredor.jsb.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The thermostat screen lists the saved thermostats; without a status they show as offline. */
@RunWith(RobolectricTestRunner.class)
public class ESPMainActivityTest {

    @Test
    public void savedThermostatsAreListedOffline() {
        RuntimeEnvironment.getApplication().getSharedPreferences("espList", Context.MODE_PRIVATE).edit()
                .putInt("esp_size", 2).putString("sn_0", "ESP-001").putString("sn_1", "ESP-002").commit();
        ActivityController<ESPMainActivity> controller = Robolectric.buildActivity(ESPMainActivity.class).setup();
        ESPMainActivity activity = controller.get();
        assertEquals(2, activity.espListView.getAdapter().getCount());
        android.view.View row = activity.espListView.getAdapter().getView(1, null, activity.espListView);
        assertEquals("ESP-002", ((TextView) row.findViewById(R.id.esp_name)).getText().toString());
        assertEquals("设备离线", ((TextView) row.findViewById(R.id.esp_temper)).getText().toString());

        activity.backIcon.performClick();
        assertTrue(activity.isFinishing());
    }
}
