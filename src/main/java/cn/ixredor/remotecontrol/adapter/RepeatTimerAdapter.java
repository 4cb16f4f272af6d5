/*
 * Lists repeat options for a timer, shows a mark on each option that is selected, and reports taps
 * to a listener. onCreateViewHolder inflates a row, onBindViewHolder sets the name and the mark
 * from the entry's flag, and a tap on the row's layout passes the position to the listener set
 * through setOnItemClickListener. The list given to the constructor is shown as it is, so callers
 * change the flags and then notify the adapter to redraw.
 */
package cn.ixredor.remotecontrol.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ixredor.remotecontrol.R;
import cn.ixredor.remotecontrol.bean.TimerRepeatInfo;

import java.util.ArrayList;
import java.util.List;

public class RepeatTimerAdapter extends RecyclerView.Adapter<RepeatTimerAdapter.ViewHolder>{

    private Context mContext;
    /**
     * Held by reference, so the caller can change entries in it and then ask the adapter to
     * refresh.
     */
    private List<TimerRepeatInfo> list;
    private OnItemClickListener mOnItemClickListener;

    class ViewHolder extends RecyclerView.ViewHolder{
        private TextView mTimerName;
        private ImageView mTimerImg;
        private RelativeLayout mTimerLayout;

        public ViewHolder(View itemView) {
            super(itemView);
            mTimerName = itemView.findViewById(R.id.timer_name);
            mTimerImg = itemView.findViewById(R.id.timer_img);
            mTimerLayout = itemView.findViewById(R.id.timer_layout);
        }
    }

    public RepeatTimerAdapter(Context context,ArrayList<TimerRepeatInfo> timeList){
        mContext = context;
        list = timeList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.repeat_time_item,parent,false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        TimerRepeatInfo timerRepeatInfo = list.get(position);
        holder.mTimerName.setText(timerRepeatInfo.getName());
        // Only a flag of 1 shows the mark; any other value hides it with GONE, which also frees
        // its space in the row.
        if(timerRepeatInfo.getFlag()==1){
            holder.mTimerImg.setVisibility(View.VISIBLE);
        }else {
            holder.mTimerImg.setVisibility(View.GONE);
        }

        // The listener is set on the inner layout, not on itemView, so only taps inside that
        // layout count.
        holder.mTimerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap does nothing until a listener is set.
                if (mOnItemClickListener != null){
                    mOnItemClickListener.onItemClick(position);
                }

            }
        });

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Receives the tapped position, which is the value captured at bind time.
     */
    public interface OnItemClickListener{
        public void onItemClick(int position);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener){
        mOnItemClickListener = onItemClickListener;
    }
}
