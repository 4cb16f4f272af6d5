/*
 * Lists devices that can be bound to a scene, with an icon for each device type, a toggle-style
 * label for the bind state and a settings button. onBindViewHolder first styles the toggle from
 * the bind flag, then lets the connection state override whether the row and toggle are enabled. A
 * tap on the toggle goes to onItemClick and a tap on the settings button goes to onItemSetting,
 * each with the position captured at bind time.
 */
package cn.ixredor.remotecontrol.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ixredor.remotecontrol.R;
import cn.ixredor.remotecontrol.network.DeviceInfo;

import java.util.List;

public class SceneBindAdapter extends RecyclerView.Adapter<SceneBindAdapter.ViewHolder> {
    private List<DeviceInfo> mdata;
    private Context mContext;
    private OnSceneBindItemClickListener mOnSceneBindItemClickListener;

    class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView typeImageView;
        public TextView mDeviceCurtionName;
        /**
         * Named like an image, but it is a TextView whose background and text side show the on or
         * off state.
         */
        public TextView switchImageView;
        public ImageView deviceSetting;

        public ViewHolder(View itemView) {
            super(itemView);
            typeImageView = itemView.findViewById(R.id.device_curtion_type);
            mDeviceCurtionName = itemView.findViewById(R.id.device_curtion_name);
            switchImageView = itemView.findViewById(R.id.device_switch2);
            deviceSetting = itemView.findViewById(R.id.device_setting);

        }
    }

    public SceneBindAdapter(Context context, List<DeviceInfo> bindList){
        mContext = context;
        this.mdata = bindList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.scene_bind_item,parent,false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        DeviceInfo deviceInfo = mdata.get(position);
        holder.mDeviceCurtionName.setText(deviceInfo.getDeviceName());
        // The type string is parsed as hexadecimal, so "0A" gives 10; a null or non-hex string
        // makes parseInt throw NumberFormatException.
        final int type = Integer.parseInt(deviceInfo.getDeviceType(),16);
        switch (type){

            case 0x06:
                holder.typeImageView.setImageResource(R.drawable.doormagnet_icon);
                break;
            case 0x07:
                holder.typeImageView.setImageResource(R.drawable.infrared_icon);
                break;
            case 0x0A:
                holder.typeImageView.setImageResource(R.drawable.scene_common);
                break;
            // Any other type clears the image so that a reused row shows no icon from before.
            default:
                holder.typeImageView.setImageDrawable(null);
                break;
        }

        // A bound device shows the "open" background with its text on the left at full opacity; an
        // unbound one shows "close" with its text on the right at 0.3 opacity, and the settings
        // button is dimmed with it.
        if(deviceInfo.getIsBindScene() == 1){
            holder.itemView.setEnabled(true);
            holder.switchImageView.setEnabled(true);
            holder.switchImageView.setAlpha(1.0f);
            holder.switchImageView.setBackgroundResource(R.drawable.open);
            holder.switchImageView.setGravity(Gravity.LEFT);
            // Padding is set on the side where the text sits, so on and off labels stay clear of
            // the edge.
            holder.switchImageView.setPadding(20,5,0,5);
            holder.switchImageView.setTextColor(0xFFFFFFFF);
            holder.deviceSetting.setAlpha(1.0f);
        }else{
            holder.itemView.setEnabled(true);
            holder.switchImageView.setEnabled(true);
            holder.switchImageView.setAlpha(0.3f);
            holder.switchImageView.setBackgroundResource(R.drawable.close);
            holder.switchImageView.setGravity(Gravity.RIGHT);
            holder.switchImageView.setPadding(0,5,20,5);
            holder.switchImageView.setTextColor(0xFFFFFFFF);
            holder.deviceSetting.setAlpha(0.3f);
        }

        // The settings listener is set before the online check and no code disables the button, so
        // it still responds for offline devices.
        holder.deviceSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnSceneBindItemClickListener != null){
                    mOnSceneBindItemClickListener.onItemSetting(position);
                }
            }
        });

        // Runs after the bind-state block so that an offline device ends up disabled even though
        // both branches above enabled it.
        if(deviceInfo.getDeviceConnent() == 1){//在线
            holder.mDeviceCurtionName.setTextColor(0xFFFFFFFF);
            holder.itemView.setEnabled(true);
            // The null checks here sit between calls that already use switchImageView without
            // checking.
            if(holder.switchImageView != null) {
                holder.switchImageView.setEnabled(true);
            }
        }else{
            holder.mDeviceCurtionName.setTextColor(0xFFFF0000);
            holder.itemView.setEnabled(false);
            if(holder.switchImageView != null) {
                holder.switchImageView.setEnabled(false);
            }
        }

        // A disabled view does not run click listeners, so an offline device's toggle sends
        // nothing.
        holder.switchImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnSceneBindItemClickListener != null){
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
     * onItemClick is for the toggle and onItemSetting for the settings button; both receive the
     * position captured at bind time.
     */
    public interface OnSceneBindItemClickListener{
        public void onItemClick(int position);
        public void onItemSetting(int position);

    }

    public void setOnSceneBindItemClickListener(OnSceneBindItemClickListener onSceneBindItemClickListener){
        mOnSceneBindItemClickListener = onSceneBindItemClickListener;
    }
}
