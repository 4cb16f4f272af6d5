/*
 * Builds one row per SceneTimerObject showing its name, the repeat days or a date, the start time,
 * the end time only for type 1, and a switch label styled by the enable flag. Each getView call
 * inflates a new row and ignores convertView. The switch label carries its row position as tag and
 * this adapter as click listener, so a tap passes that position to the SceneTimerItemButtonClicker
 * registered through setOnItemButtonClick. getTimeType turns the circleDay bit mask into weekday
 * characters.
 */
package cn.ixredor.jsb.common;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ixredor.jsb.R;
import cn.ixredor.jsb.network.SceneTimerObject;

import java.util.ArrayList;

public class SceneTimerAdapter extends BaseAdapter implements View.OnClickListener {
    private ArrayList<SceneTimerObject> adapterList;
    private Context mContext;
    private SceneTimerItemButtonClicker onItemButtonClicker;
    /**
     * Overwritten on every getView call, so it only refers to the row built last.
     */
    private ViewHolder holder;
    private Handler mHandler;
    private LayoutInflater mInflater;
    private static final String TAG = "SceneTimerAdapter";
    /**
     * Like holder, reassigned for each row and only meaningful during a getView call.
     */
    private SceneTimerObject info;
    public interface SceneTimerItemButtonClicker {
        public void openTimePiker(int position);
    }

    public SceneTimerAdapter(Context mContext, ArrayList<SceneTimerObject> listInfos) {
        this.mContext = mContext;
        adapterList = listInfos;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    public class ViewHolder {
        ImageView typeImageView;
        TextView timerName;
        TextView timerTime;
        TextView startTime;
        TextView endTime;
        TextView timerSwitch;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.timer_switch:
                if (onItemButtonClicker != null) {
                    // The tag is the row position set in getView; with no listener registered the
                    // tap is ignored.
                    onItemButtonClicker.openTimePiker((Integer) v.getTag());
                }
                break;
        }
    }


    @Override
    public int getCount() {
        return adapterList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the entry at the requested position.
        return adapterList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        holder = new ViewHolder();

        View v = mInflater.inflate(R.layout.scene_timer_item, null);
        holder.timerName = (TextView) v.findViewById(R.id.timer_name);
        holder.timerTime = (TextView) v.findViewById(R.id.timer_time);
        holder.startTime = (TextView) v.findViewById(R.id.start_time);
        holder.endTime = (TextView) v.findViewById(R.id.end_time);
        holder.timerSwitch = (TextView) v.findViewById(R.id.timer_switch);
        // This position tag is what onClick hands to openTimePiker.
        holder.timerSwitch.setTag(position);
        holder.timerSwitch.setOnClickListener(this);
        v.setTag(holder);
        info = adapterList.get(position);
        holder.timerName.setText(info.getName());
        // A nonzero circleDay marks a repeating timer and shows its days; zero shows the one-off
        // date string instead.
        if (info.getCircleDay() != 0) {
            String timeType = getTimeType(info.getCircleDay());
            holder.timerTime.setText(timeType);
        } else {
            holder.timerTime.setText(info.getDate());
        }
        holder.startTime.setText(info.getTime());
        // Only type 1 shows an end time; the view is hidden for every other type.
        if (info.getType() == 1) {
            holder.endTime.setVisibility(View.VISIBLE);
            holder.endTime.setText(info.getTimeEnd());
        } else {
            holder.endTime.setVisibility(View.GONE);
        }
        // Enable 1 and 0 get opposite backgrounds, with text and padding pushed to opposite sides;
        // any other value leaves the freshly inflated layout's defaults.
        if (info.getEnable() == 1) {
            holder.timerSwitch.setBackgroundResource(R.drawable.open);
            holder.timerSwitch.setGravity(Gravity.LEFT);
            holder.timerSwitch.setPadding(20, 5, 0, 5);
            holder.timerSwitch.setTextColor(Color.WHITE);
        } else if (info.getEnable() == 0) {
            holder.timerSwitch.setBackgroundResource(R.drawable.close);
            holder.timerSwitch.setGravity(Gravity.RIGHT);
            holder.timerSwitch.setPadding(0, 5, 20, 5);
            holder.timerSwitch.setTextColor(Color.WHITE);
        }
        return v;
    }

    /**
     * Decodes the mask by padding its binary form to eight digits, so string index 0 is bit 7 and
     * index 7 is bit 0. For example, 5 becomes "00000101", indexes 7 and 5 are '1', and the result
     * is 一三. If bit 7 is set, e.g. 128 or 133, the every-day text is returned and the other bits
     * are ignored.
     */
    private String getTimeType(int circleDay) {
        StringBuffer circleDayStr = new StringBuffer();
        String stateBitStr = Integer.toBinaryString(circleDay);
        // Integer.toBinaryString drops leading zeros, so this loop adds them until the string is
        // eight digits long.
        int len = 8 - stateBitStr.length();
        for (int i = 0; i < len; i++) {
            stateBitStr = "0" + stateBitStr;
        }
        if (stateBitStr.substring(0, 1).equals("1")) {
            return "每天";
        } else {
            // Lowest bit is Monday, up to Sunday at bit 6; bit 7 means every day
            if (stateBitStr.substring(7, 8).equals("1")) {
                circleDayStr.append("一");
            }
            if (stateBitStr.substring(6, 7).equals("1")) {
                circleDayStr.append("二");
            }
            if (stateBitStr.substring(5, 6).equals("1")) {
                circleDayStr.append("三");
            }
            if (stateBitStr.substring(4, 5).equals("1")) {
                circleDayStr.append("四");
            }
            if (stateBitStr.substring(3, 4).equals("1")) {
                circleDayStr.append("五");
            }
            if (stateBitStr.substring(2, 3).equals("1")) {
                circleDayStr.append("六");
            }
            if (stateBitStr.substring(1, 2).equals("1")) {
                circleDayStr.append("日");
            }

        }
        // Days are appended Monday first, and a mask with no day bits set gives an empty string.
        return circleDayStr.toString();
    }

    public void setOnItemButtonClick(SceneTimerItemButtonClicker onItemButtonClicker) {
        this.onItemButtonClicker = onItemButtonClicker;
    }


}
