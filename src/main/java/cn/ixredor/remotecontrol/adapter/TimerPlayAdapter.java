/*
 * RecyclerView adapter listing TimerBean timers. Each row shows the time text, the repeat days
 * converted by Utils.circleDayInt2String, and an on or off label. A tap and a long press on a row
 * both go to one OnTimerPlayItemClickListener with the row position. The list passed in is held by
 * reference, so the caller edits it and notifies the adapter.
 */
package cn.ixredor.remotecontrol.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.ixredor.remotecontrol.R;
import cn.ixredor.remotecontrol.bean.TimerBean;
import cn.ixredor.remotecontrol.common.Utils;

import java.util.ArrayList;
import java.util.List;

public class TimerPlayAdapter extends RecyclerView.Adapter<TimerPlayAdapter.TimerPlayViewHolder> {
    private Context mContext;
    private List<TimerBean> mdata;

    private OnTimerPlayItemClickListener mOnTimerPlayItemClickListener;

    /**
     * Takes an ArrayList but stores it as a List; the same object is kept, so later edits by the
     * caller are seen.
     */
    public TimerPlayAdapter(Context context, ArrayList<TimerBean> datas) {
        mContext = context;
        mdata = datas;
    }

    @NonNull
    @Override
    public TimerPlayViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.time_play_item, parent, false);
        return new TimerPlayViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull TimerPlayViewHolder holder, final int position) {
        TimerBean timerBean = mdata.get(position);
        holder.mTvTime.setText(timerBean.getTime());
        // Repeat days are held as an int in the bean and become display text only here.
        String circleDayStr = Utils.circleDayInt2String(timerBean.getCircleDay());
        holder.mTvCircleDay.setText(circleDayStr);
        // Enabled timers show "已开启" (on) and disabled ones "未开启" (off); these labels are literals,
        // not resources.
        holder.mTvEnable.setText(timerBean.isEnable() ? "已开启" : "未开启");
        // Both listeners are replaced on every bind so recycled rows report the position they now
        // show.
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
                // Returns true even with no listener set, so the long press is always consumed and
                // a plain click does not also fire after it.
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

        public TimerPlayViewHolder(View itemView) {
            super(itemView);
            this.mTvTime = (TextView) itemView.findViewById(R.id.tv_time);
            this.mTvCircleDay = (TextView) itemView.findViewById(R.id.tv_circleDay);
            this.mTvEnable = (TextView) itemView.findViewById(R.id.tv_enable);
        }
    }

    public interface OnTimerPlayItemClickListener {
        /**
         * Called for a short tap with the row position.
         */
        void onItemClick(int position);
        /**
         * Called for a long press with the row position; a tap and a long press on the same row
         * give the same index.
         */
        void onItemLongClick(int position);
    }

    public void setOnTimerPlayItemClickListener(OnTimerPlayItemClickListener onTimerPlayItemClickListener) {
        mOnTimerPlayItemClickListener = onTimerPlayItemClickListener;
    }
}
