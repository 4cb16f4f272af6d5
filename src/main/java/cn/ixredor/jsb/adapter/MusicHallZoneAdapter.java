/*
 * Lists music zones as rows that show a name, a power icon and a marker for the zone currently
 * selected app-wide. The selected zone is read from
 * IxredorApplication.getInstance().curMusicZoneInfo on each bind, so the owner must notify the
 * adapter after that value changes before the markers move. Taps on the power area and on the rest
 * of the row go to one optional listener together with the bound position.
 */
package cn.ixredor.jsb.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import cn.ixredor.jsb.R;
import cn.ixredor.jsb.IxredorApplication;
import cn.ixredor.jsb.network.MusicZoneInfo;
import cn.ixredor.jsb.weight.MarqueeText;

import java.util.List;

public class MusicHallZoneAdapter extends RecyclerView.Adapter<MusicHallZoneAdapter.ViewHolder> {
    private Context mContext;
    private List<MusicZoneInfo> mdata;

    public MusicHallZoneAdapter(Context context, List<MusicZoneInfo> data) {
        this.mContext = context;
        this.mdata = data;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_music_hall_zone, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        MusicZoneInfo info = mdata.get(position);
        holder.mTvZoneName.setText(info.getMusicZoneName());

        // Only a power flag of exactly 1 shows the open icon, and every other value shows close.
        if (info.getIsPowerOn() == 1) {
            holder.mIvState.setImageResource(R.drawable.open);
        } else {
            holder.mIvState.setImageResource(R.drawable.close);
        }
        // The power area has its own listener, so a tap there reports onPowerClick and does not
        // also fire the row's onChannelChange.
        holder.viewPower.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnChannelPowerClickListener != null) {
                    mOnChannelPowerClickListener.onPowerClick(v, position);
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
        // A row counts as current only when both channel id and number match. TextUtils.equals
        // treats two nulls as equal, so zones with null ids on both sides also match. With no
        // current zone, every marker is hidden.
        MusicZoneInfo current = IxredorApplication.getInstance().curMusicZoneInfo;
        if (current != null && TextUtils.equals(current.getChannelId(), info.getChannelId()) && TextUtils.equals(current.getNo(), info.getNo())) {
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
        public MarqueeText mTvZoneName;
        public ImageView mIvState;
        public ImageView mIvNormal;
        public View viewPower;

        public ViewHolder(View itemView) {
            super(itemView);
            mTvZoneName = (MarqueeText) itemView.findViewById(R.id.tv_zone_name);
            mIvState = (ImageView) itemView.findViewById(R.id.iv_state);
            mIvNormal = (ImageView) itemView.findViewById(R.id.iv_normal);
            viewPower = itemView.findViewById(R.id.view_power);
        }
    }

    /**
     * Read at tap time by both click handlers, so a listener set after binding still receives
     * taps, and a null one makes taps do nothing.
     */
    private OnChannelPowerClickListener mOnChannelPowerClickListener;

    public void setOnChannelPowerClickListener(OnChannelPowerClickListener onChannelPowerClickListener) {
        mOnChannelPowerClickListener = onChannelPowerClickListener;
    }

    public interface OnChannelPowerClickListener {
        void onPowerClick(View view, int position);

        void onChannelChange(int position);
    }
}
