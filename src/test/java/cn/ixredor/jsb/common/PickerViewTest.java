package cn.ixredor.jsb.common;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * setSelected turns the (looping) data so the chosen entry is in the middle; a tap reports the
 * middle entry to onSelectListener.
 */
@RunWith(RobolectricTestRunner.class)
public class PickerViewTest {

    @Test
    public void selectedHourStaysInTheMiddleAndIsReported() {
        List<String> hours = new ArrayList<>();
        for (int i = 0; i < 24; i++) {
            hours.add((i < 10 ? "0" : "") + i);
        }
        PickerView picker = new PickerView(RuntimeEnvironment.getApplication());
        final AtomicReference<String> selected = new AtomicReference<>();
        picker.setOnSelectListener(new PickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                selected.set(text);
            }
        });
        picker.setData(hours);
        picker.setSelected(20);
        assertEquals("20", hours.get(hours.size() / 2));
        assertEquals(24, hours.size());

        long t = SystemClock.uptimeMillis();
        picker.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        picker.onTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, 10, 10, 0));
        assertEquals("20", selected.get());
    }
}
