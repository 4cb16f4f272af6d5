package cn.ixredor.jsb.wheel;

import static org.junit.Assert.assertEquals;

import cn.ixredor.jsb.wheel.adapter.ArrayWheelAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Changing the current item tells the changing listeners; an index outside the items is ignored. */
@RunWith(RobolectricTestRunner.class)
public class WheelViewTest {

    @Test
    public void currentItemChangesAreReported() {
        WheelView wheel = new WheelView(RuntimeEnvironment.getApplication());
        wheel.setViewAdapter(new ArrayWheelAdapter<String>(RuntimeEnvironment.getApplication(),
                new String[]{"客厅", "卧室", "书房"}));
        final List<String> changes = new ArrayList<>();
        wheel.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView w, int oldValue, int newValue) {
                changes.add(oldValue + ">" + newValue);
            }
        });
        wheel.setCurrentItem(2);
        wheel.setCurrentItem(5);
        wheel.setCurrentItem(2);
        assertEquals(2, wheel.getCurrentItem());
        assertEquals("[0>2]", changes.toString());
    }
}
