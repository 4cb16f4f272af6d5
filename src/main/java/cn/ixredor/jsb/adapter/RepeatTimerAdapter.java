/*
 * Lists timer repeat options, each showing a name and an indicator image that appears when its
 * flag is positive. A tap on a row's layout reports that row's position to an optional
 * OnItemClickListener. The adapter leaves any change to the list, and the refresh that follows, to
 * the listener.
 */
package cn.ixredor.jsb.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.ixredor.jsb.R;
import cn.ixredor.jsb.bean.TimerRepeatInfo;

import java.util.ArrayList;
import java.util.List;

public class RepeatTimerAdapter extends RecyclerView.Adapter<RepeatTimerAdapter.ViewHolder> {
    private Context mContext;
    private List<TimerRepeatInfo> list;

    public RepeatTimerAdapter(Context context, ArrayList<TimerRepeatInfo> list) {
        this.mContext = context;
        this.list = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.repeat_time_item, parent, false);
        return new RepeatTimerAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int p) {
        TimerRepeatInfo info = list.get(p);
        holder.mTimerName.setText(info.getName());
        // A flag of 0 or below hides the image with GONE and any positive value shows it. Both
        // branches run on every bind, so a recycled row never keeps the previous option's
        // indicator.
        if (info.getFlag() > 0) holder.mTimerImg.setVisibility(View.VISIBLE);
        else holder.mTimerImg.setVisibility(View.GONE);

        // The listener sits on mTimerLayout rather than itemView, and p is the position captured
        // at bind time.
        holder.mTimerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(p);
                }
            }
        });
    }

    private OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * These fields are private to the nested class, yet Java still lets the enclosing adapter read
     * them directly in onBindViewHolder.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView mTimerName;
        private ImageView mTimerImg;
        private RelativeLayout mTimerLayout;

        public ViewHolder(View view) {
            super(view);
            mTimerName = (TextView) view.findViewById(R.id.timer_name);
            mTimerImg = (ImageView) view.findViewById(R.id.timer_img);
            mTimerLayout = (RelativeLayout) view.findViewById(R.id.timer_layout);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int p);
    }
}
