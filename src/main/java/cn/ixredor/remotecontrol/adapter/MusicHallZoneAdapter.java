/*
 * Lists music zones as rows, each with a name, a power icon and a marker for the zone currently
 * selected across the app. Each bind reads one MusicZoneInfo from the constructor's list and picks
 * the open or close icon from its power value. The marker shows when IxredorApplication's
 * curMusicZoneInfo has the same channel id and number. A tap on the power icon goes to
 * onPowerClick and a tap elsewhere on the row goes to onChannelChange, both with the row position,
 * through the listener set by setOnChannelPowerClickListener.
 */
package cn.ixredor.remotecontrol.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.ixredor.remotecontrol.R;
import cn.ixredor.remotecontrol.IxredorApplication;
import cn.ixredor.remotecontrol.network.MusicZoneInfo;
import cn.ixredor.remotecontrol.weight.MarqueeText;

import java.util.List;

public class MusicHallZoneAdapter extends RecyclerView.Adapter<MusicHallZoneAdapter.ViewHolder> {

    private List<MusicZoneInfo> mdata;
    private Context mContext;
    private OnChannelPowerClickListener mOnChannelPowerClickListener;

    public MusicHallZoneAdapter(Context context, List<MusicZoneInfo> list) {
        mContext = context;
        mdata = list;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_music_hall_zone, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
        MusicZoneInfo info = mdata.get(position);
        holder.mTvZoneName.setText(info.getMusicZoneName());
        // Power value 1 shows the open icon; any other value shows the close icon.
        if (info.getIsPowerOn() == 1) {
            holder.mIvState.setImageResource(R.drawable.open);
        } else {
            holder.mIvState.setImageResource(R.drawable.close);
        }

        // The power icon has its own listener, so tapping it reports onPowerClick rather than the
        // row's onChannelChange.
        holder.mIvState.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnChannelPowerClickListener != null) {
                    mOnChannelPowerClickListener.onPowerClick(position);
                }
            }
        });

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnChannelPowerClickListener != null) {
                    mOnChannelPowerClickListener.onChannelChange(position);
                }
            }
        });

        // The current zone is read fresh on every bind, so the marker only moves when rows are
        // rebound. TextUtils.equals counts two nulls as equal, so channel id and number must both
        // match, and a pair of nulls counts as a match.
        MusicZoneInfo curMusicZoneInfo = IxredorApplication.getInstance().curMusicZoneInfo;
        if (curMusicZoneInfo != null
                && TextUtils.equals(curMusicZoneInfo.getChannelId(), info.getChannelId())
                && TextUtils.equals(curMusicZoneInfo.getNo(), info.getNo())) {
            holder.mIvNormal.setVisibility(View.VISIBLE);
        } else {
            holder.mIvNormal.setVisibility(View.GONE);
        }


    }

    @Override
    public int getItemCount() {
        return mdata.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        public ImageView mIvState;
        public MarqueeText mTvZoneName;
        public ImageView mIvNormal;

        public ViewHolder(View itemView) {
            super(itemView);
            mTvZoneName = itemView.findViewById(R.id.tv_zone_name);
            mIvState = itemView.findViewById(R.id.iv_state);
            mIvNormal = itemView.findViewById(R.id.iv_normal);
        }
    }

    public interface OnChannelPowerClickListener {
        void onPowerClick(int position);

        void onChannelChange(int position);
    }

    public void setOnChannelPowerClickListener(OnChannelPowerClickListener onChannelPowerClickListener) {
        mOnChannelPowerClickListener = onChannelPowerClickListener;
    }
}
