package cn.ixredor.jsb.weight;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

/**
 * 带秒的时间选择器：时、分、秒三个滚轮（12 小时制时再加上午/下午）。
 */
public class TimePicker extends LinearLayout {

    private final NumberPicker mHourPicker;
    private final NumberPicker mMinutePicker;
    private final NumberPicker mSecondPicker;
    private final NumberPicker mAmPmPicker;
    private boolean mIs24HourView = true;

    public TimePicker(Context context) {
        this(context, null);
    }

    public TimePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        mHourPicker = addPicker(context, 0, 23);
        mMinutePicker = addPicker(context, 0, 59);
        mSecondPicker = addPicker(context, 0, 59);
        mAmPmPicker = addPicker(context, 0, 1);
        mAmPmPicker.setDisplayedValues(new String[]{"上午", "下午"});
        mAmPmPicker.setVisibility(GONE);
    }

    private NumberPicker addPicker(Context context, int min, int max) {
        NumberPicker picker = new NumberPicker(context);
        picker.setMinValue(min);
        picker.setMaxValue(max);
        picker.setFormatter(new NumberPicker.Formatter() {
            @Override
            public String format(int value) {
                return value < 10 ? "0" + value : String.valueOf(value);
            }
        });
        picker.setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.leftMargin = lp.rightMargin = (int) (8 * context.getResources().getDisplayMetrics().density);
        addView(picker, lp);
        return picker;
    }

    public void setIs24HourView(boolean is24HourView) {
        if (mIs24HourView == is24HourView) {
            return;
        }
        int hour = getCurrentHour();
        mIs24HourView = is24HourView;
        if (is24HourView) {
            mHourPicker.setMinValue(0);
            mHourPicker.setMaxValue(23);
            mAmPmPicker.setVisibility(GONE);
        } else {
            mHourPicker.setMinValue(1);
            mHourPicker.setMaxValue(12);
            mAmPmPicker.setVisibility(VISIBLE);
        }
        setCurrentHour(hour);
    }

    public boolean is24HourView() {
        return mIs24HourView;
    }

    /** 0-23 点 */
    public int getCurrentHour() {
        int hour = mHourPicker.getValue();
        if (mIs24HourView) {
            return hour;
        }
        return hour % 12 + (mAmPmPicker.getValue() == 1 ? 12 : 0);
    }

    public void setCurrentHour(int hour) {
        if (mIs24HourView) {
            mHourPicker.setValue(hour);
        } else {
            mAmPmPicker.setValue(hour >= 12 ? 1 : 0);
            int h = hour % 12;
            mHourPicker.setValue(h == 0 ? 12 : h);
        }
    }

    public int getCurrentMinute() {
        return mMinutePicker.getValue();
    }

    public void setCurrentMinute(int minute) {
        mMinutePicker.setValue(minute);
    }

    public int getCurrentSeconds() {
        return mSecondPicker.getValue();
    }

    public void setCurrentSecond(int second) {
        mSecondPicker.setValue(second);
    }
}
