/*
 * RecyclerView adapter listing DeviceInfo entries that can be bound to a scene. Each row shows the
 * device name, an icon from its hex type code, a text-based switch styled open or closed from
 * getIsBindScene, and a settings icon. Taps on the switch and on the settings icon pass the row
 * position to the registered listener. Connection state is applied after bind state, so an offline
 * device's row and switch always end disabled whatever its bind state.
 */
package cn.ixredor.jsb.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ixredor.jsb.R;
import cn.ixredor.jsb.network.DeviceInfo;

import java.util.List;

public class SceneBindAdapter extends RecyclerView.Adapter<SceneBindAdapter.ViewHolder>{

    private List<DeviceInfo> mdata;
    private Context mContext;
    /**
     * May be null; taps are then ignored until a listener is set.
     */
    private OnSceneBindItemClickListener mOnSceneBindItemClickListener;




    public SceneBindAdapter(Context context , List<DeviceInfo> bindList){
        this.mContext = context;
        this.mdata = bindList;
    }
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating with the parent but attachToRoot false lets the parent's layout params apply
        // without adding the view twice.
        View view = LayoutInflater.from(mContext).inflate(R.layout.scene_bind_item,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {

        DeviceInfo deviceInfo = mdata.get(position);
        holder.mDeviceCurtionName.setText(deviceInfo.getDeviceName());
        // The type is parsed as hex; only 6, 7 and 10 (0x0A) set an icon. Other types clear the
        // icon, and a non-hex string throws NumberFormatException.
        switch (Integer.parseInt(deviceInfo.getDeviceType(),16)){
            case 6:
                holder.typeImageView.setImageResource(R.drawable.doormagnet_icon);//门磁开关
                break;
            case 7:
                holder.typeImageView.setImageResource(R.drawable.infrared_icon);//人体开关
                break;
            case 10:
                holder.typeImageView.setImageResource(R.drawable.scene_common);
                break;
            default:
                holder.typeImageView.setImageDrawable(null);
                break;
        }
        // Bound (1) shows full opacity, the open background and text pushed left; any other value
        // shows 0.3 opacity, the close background and text pushed right. Both branches enable the
        // row, which the connection check below may undo.
        if(deviceInfo.getIsBindScene() == 1) {
            holder.itemView.setEnabled(true);
            holder.switchImageView.setEnabled(true);
            holder.switchImageView.setAlpha(1.0f);
            holder.switchImageView.setBackgroundResource(R.drawable.open);
            holder.switchImageView.setGravity(Gravity.LEFT);
            holder.switchImageView.setPadding(20,5,0,5);
            holder.switchImageView.setTextColor(Color.WHITE);
            holder.deviceSetting.setAlpha(1.0f);
        } else {
            holder.itemView.setEnabled(true);
            holder.switchImageView.setEnabled(true);
            holder.switchImageView.setAlpha(0.3f);
            holder.switchImageView.setBackgroundResource(R.drawable.close);
            holder.switchImageView.setGravity(Gravity.RIGHT);
            holder.switchImageView.setPadding(0,5,20,5);
            holder.switchImageView.setTextColor(Color.WHITE);
            holder.deviceSetting.setAlpha(0.3f);
        }
        // A new listener is set on every bind and captures the position passed to that bind.
        holder.deviceSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnSceneBindItemClickListener != null) {
                    mOnSceneBindItemClickListener.onItemSetting(position);
                }
            }
        });
        // Must run after the bind styling: it is the step that disables rows of devices not
        // connected (value other than 1).
        if(deviceInfo.getDeviceConnent() == 1) {
            holder.mDeviceCurtionName.setTextColor(Color.WHITE);
            holder.itemView.setEnabled(true);
            if (holder.switchImageView != null) {
                holder.switchImageView.setEnabled(true);
            }
        } else {
            holder.mDeviceCurtionName.setTextColor(Color.RED);
            holder.itemView.setEnabled(false);
            if (holder.switchImageView != null) {
                holder.switchImageView.setEnabled(false);
            }
        }
        // Switch taps report onItemClick; the settings icon reports onItemSetting.
        holder.switchImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnSceneBindItemClickListener != null) {
                    mOnSceneBindItemClickListener.onItemClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mdata.size();
    }

    /**
     * Looks up the four row views once when the holder is created.
     */
    class ViewHolder extends RecyclerView.ViewHolder{
        public ImageView typeImageView;
        public TextView mDeviceCurtionName;
        public TextView switchImageView;
        public ImageView deviceSetting;

        /**
         * The switch is a TextView styled by background, gravity and padding rather than a real
         * switch widget.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            typeImageView = (ImageView)itemView.findViewById(R.id.device_curtion_type);
            mDeviceCurtionName = (TextView)itemView.findViewById(R.id.device_curtion_name);
            switchImageView = (TextView)itemView.findViewById(R.id.device_switch2);
            deviceSetting = (ImageView)itemView.findViewById(R.id.device_setting);
        }
    }

    /**
     * Replaces any earlier listener; null turns tap reporting off.
     */
    public void setOnSceneBindItemClickListener(OnSceneBindItemClickListener onSceneBindItemClickListener) {
        this.mOnSceneBindItemClickListener = onSceneBindItemClickListener;
    }

    /**
     * Receives the adapter position of the tapped row.
     */
    public interface OnSceneBindItemClickListener {
        void onItemSetting(int position);

        void onItemClick(int position);
    }



}
