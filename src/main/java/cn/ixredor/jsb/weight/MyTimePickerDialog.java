package cn.ixredor.jsb.weight;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 选时、分、秒的对话框。按“确定”后通过 OnTimeSetListener 报出所选的时间。
 */
public class MyTimePickerDialog extends AlertDialog implements DialogInterface.OnClickListener {

    /** 选好时间后的回调 */
    public interface OnTimeSetListener {
        void onTimeSet(TimePicker view, int hour, int minute, int second);
    }

    private final TimePicker mTimePicker;
    private final OnTimeSetListener mCallback;

    public MyTimePickerDialog(Context context, OnTimeSetListener callBack, int hour, int minute,
                              int second, boolean is24HourView) {
        super(context);
        mCallback = callBack;
        setButton(BUTTON_POSITIVE, context.getText(android.R.string.ok), this);
        setButton(BUTTON_NEGATIVE, context.getText(android.R.string.cancel), (OnClickListener) null);
        mTimePicker = new TimePicker(context);
        mTimePicker.setIs24HourView(is24HourView);
        mTimePicker.setCurrentHour(hour);
        mTimePicker.setCurrentMinute(minute);
        mTimePicker.setCurrentSecond(second);
        setView(mTimePicker);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == BUTTON_POSITIVE && mCallback != null) {
            mTimePicker.clearFocus();
            mCallback.onTimeSet(mTimePicker, mTimePicker.getCurrentHour(),
                    mTimePicker.getCurrentMinute(), mTimePicker.getCurrentSeconds());
        }
    }
}
