/*
 * Lists timed-play entries in a RecyclerView, each row showing the time, the repeat days or a
 * date, the on/off state and the name from a TimerBean. Taps and long presses report the position
 * to one registered listener. The list is held by reference, so the caller must notify the adapter
 * after changes.
 */
package cn.ixredor.jsb.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.ixredor.jsb.R;
import cn.ixredor.jsb.bean.TimerBean;
import cn.ixredor.jsb.common.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 定时播放Adapter
 */
public class TimerPlayAdapter extends RecyclerView.Adapter<TimerPlayAdapter.TimerPlayViewHolder> {

    private Context mContext;
    private List<TimerBean> mdata;

    public TimerPlayAdapter(Context context, ArrayList<TimerBean> data) {
        mContext = context;
        mdata = data;
    }

    @NonNull
    @Override
    public TimerPlayViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.time_play_item, parent, false);
        return new TimerPlayAdapter.TimerPlayViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull TimerPlayViewHolder holder, final int position) {
        TimerBean bean = mdata.get(position);
        // With 4 timers, position 3 matches size 4 == 3 + 1 and loses its divider. The else branch
        // resets recycled rows.
        if (mdata.size() == position + 1) {
            holder.divider.setVisibility(View.GONE);
        } else {
            holder.divider.setVisibility(View.VISIBLE);
        }
        // An empty or null time shows "00:00" instead of a blank.
        if (TextUtils.isEmpty(bean.getTime())) {
            holder.mTvTime.setText("00:00");
        } else {
            holder.mTvTime.setText(bean.getTime());
        }
        // Utils turns the repeat days into text. When that text is empty, the row falls back to
        // the bean's date.
        String circleDay = Utils.circleDayInt2SimpleString(bean.getCircleDay());
        holder.mTvCircleDay.setText(circleDay);
        if (TextUtils.isEmpty(circleDay)) {
            holder.mTvCircleDay.setText(bean.getDate());
        }

        // 已开启 means enabled and 未开启 means not enabled.
        holder.mTvEnable.setText(bean.isEnable() ? "已开启" : "未开启");
        holder.time_name_tv.setText(bean.getName());

        // Passes on the position captured at bind time; nothing happens while no listener is set.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnTimerPlayItemClickListener != null) {
                    mOnTimerPlayItemClickListener.onItemClick(position);
                }
            }
        });

        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (mOnTimerPlayItemClickListener != null) {
                    mOnTimerPlayItemClickListener.onItemLongClick(position);
                }
                // Returning true consumes the long press, so no click follows it.
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        return mdata.size();
    }

    class TimerPlayViewHolder extends RecyclerView.ViewHolder {

        public TextView mTvTime;
        public TextView mTvCircleDay;
        public TextView mTvEnable;
        public TextView time_name_tv;
        public View divider;

        public TimerPlayViewHolder(View itemView) {
            super(itemView);
            mTvTime = itemView.findViewById(R.id.tv_time);
            mTvCircleDay = itemView.findViewById(R.id.tv_circleDay);
            mTvEnable = itemView.findViewById(R.id.tv_enable);
            time_name_tv = itemView.findViewById(R.id.time_name_tv);
            divider = itemView.findViewById(R.id.divider);
        }
    }

    /**
     * Replaces any earlier listener; null turns off both callbacks.
     */
    public void setOnTimerPlayItemClickListener(OnTimerPlayItemClickListener onTimerPlayItemClickListener) {
        this.mOnTimerPlayItemClickListener = onTimerPlayItemClickListener;
    }


    private OnTimerPlayItemClickListener mOnTimerPlayItemClickListener;

    public interface OnTimerPlayItemClickListener {
        void onItemClick(int position);

        void onItemLongClick(int position);
    }

}
