/*
 * Feeds a RecyclerView with the user's bound devices, one row each with a type-and-name label and
 * an online or offline status. onBindViewHolder turns a device's numeric type into a hex code,
 * maps it to a display name through getTypeName, with the vendor choosing between the two names
 * some codes carry, and joins it to the device name with an underscore. Taps and long presses on a
 * row go to one OnItemClickListener set through setOnItemClickListener. The adapter keeps the
 * caller's list itself, so changes to that list show only once the adapter is notified.
 */
package cn.ixredor.remotecontrol.common;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ixredor.remotecontrol.R;
import cn.ixredor.remotecontrol.network.BindDevice;

import java.util.List;

public class MyDeviceAdapter extends RecyclerView.Adapter<MyDeviceAdapter.ViewHolder> {

    private Context mContext;
    /**
     * The caller's list itself; getItemCount and binding read it at the time they run.
     */
    private List<BindDevice> mdata;
    private OnItemClickListener mOnItemClickListener;

    public MyDeviceAdapter(Context context, List<BindDevice> bindDeviceList) {
        mContext = context;
        mdata = bindDeviceList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating against the parent with attachToRoot false gives the row the parent's layout
        // params without adding it; RecyclerView attaches the view itself.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_my_device, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
        // When position is above the list size the row is only logged, and a recycled holder keeps
        // the text and listeners from its previous bind.
        if (mdata.size() < position) {
            Log.d("MyDeviceAdapter", "onBindViewHolder: 异常了");
        } else {
            final BindDevice bindDevice = mdata.get(position);
            String typeName;
            // A device whose vendor equals this string, ignoring case, gets the second name for
            // type codes that have two names. All other devices pass isIxredor = true.
            if ("J.S.Bach".equalsIgnoreCase(bindDevice.getVendor())) {
                // Integer.toHexString gives unpadded lowercase hex, so type 114 becomes "72",
                // which getTypeName matches ignoring case; with this vendor it returns the second
                // of that code's two names.
                typeName = getTypeName(Integer.toHexString(bindDevice.getType()), false);
            } else {
                typeName = getTypeName(Integer.toHexString(bindDevice.getType()), true);
            }
            // Label format is typeName_name, e.g. a type 0x71 device named Kitchen shows
            // "T3_Kitchen".
            holder.tvDeviceName.setText(typeName + "_" + bindDevice.getName());
            // Online value 1 shows the online icon and text; any other value counts as offline.
            if (bindDevice.getOnline() == 1) {
                holder.ivDeviceStatus.setImageResource(R.drawable.online);
                holder.tvDeviceStatus.setText(mContext.getString(R.string.online));
            } else {
                holder.ivDeviceStatus.setImageResource(R.drawable.offline);
                holder.tvDeviceStatus.setText(mContext.getString(R.string.offline));
            }
            int sharNum = 1;
            holder.tvShareNum.setText("已分享" + sharNum + "人");
            holder.tvShareNum.setVisibility(View.GONE);
            // The listeners capture this bind's position and device; a tap passes both to the
            // listener, a long press only the position.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onClick(position, bindDevice);
                    }
                }
            });
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    // The listener's result tells the view whether the long press was consumed;
                    // with no listener it is not consumed.
                    if (mOnItemClickListener != null) {
                        return mOnItemClickListener.onLongClick(position);
                    } else {
                        return false;
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mdata.size();
    }

    /**
     * The row listeners read this field when clicked, not when bound, so a listener set or
     * replaced later also serves rows bound earlier.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    /**
     * Caches the four row views so that each bind skips the findViewById lookups.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tvShareNum;
        public TextView tvDeviceName;
        public TextView tvDeviceStatus;
        public ImageView ivDeviceStatus;


        public ViewHolder(View itemView) {
            super(itemView);
            tvDeviceName = itemView.findViewById(R.id.tv_device_name);
            tvDeviceStatus = itemView.findViewById(R.id.tv_device_status);
            tvShareNum = itemView.findViewById(R.id.tv_share_num);
            ivDeviceStatus = itemView.findViewById(R.id.iv_device_status);
        }
    }

    //列表点击监听
    public interface OnItemClickListener {
        void onClick(int pos, BindDevice bindDevice);

        boolean onLongClick(int pos);
    }

    /**
     * Maps a hex type code to a display name, ignoring case. Single-digit codes get a leading zero
     * so "e" can match "0E". Codes 72, 79, 7A, 64, 58 and 59 have two names chosen by isIxredor. Any
     * code not listed, such as "0a" from 10 or three-digit codes above 0xFF, falls through to the
     * final name.
     */
    private String getTypeName(String type, boolean isIxredor) {
        if (type.length() == 1) {
            type = "0" + type;
        }
        // Decimal 16 becomes "10" and 14 becomes "e", padded to "0e", so both types reach this
        // first branch and share its name.
        if ("0E".equalsIgnoreCase(type) || "10".equalsIgnoreCase(type)) {
            return "中控主机";
        } else if ("71".equalsIgnoreCase(type)) {
            return "T3";
        } else if ("7C".equalsIgnoreCase(type)) {
            return "I31";
        } else if ("7D".equalsIgnoreCase(type) || "0F".equalsIgnoreCase(type)) {
            return "I32";
        } else if ("72".equalsIgnoreCase(type)) {
            if (isIxredor) {
                return "Y4";
            } else {
                return "S840";
            }
        } else if ("73".equalsIgnoreCase(type)) {
            return "W5";
        } else if ("74".equalsIgnoreCase(type)) {
            return "Y2";
        } else if ("77".equalsIgnoreCase(type)) {
            return "Y1";
        } else if ("79".equalsIgnoreCase(type)) {
            if (isIxredor) {
                return "Y6";
            } else {
                return "S860";
            }
        } else if ("7A".equalsIgnoreCase(type)) {
            if (isIxredor) {
                return "Y8";
            } else {
                return "S880";
            }
        } else if ("75".equalsIgnoreCase(type)) {
            return "红外控制器";
        } else if ("76".equalsIgnoreCase(type)) {
            return "云门铃";
        } else if ("55".equalsIgnoreCase(type) || "56".equalsIgnoreCase(type) || "57".equalsIgnoreCase(type) || "62".equalsIgnoreCase(type)) {
            return "B5";
        } else if ("60".equalsIgnoreCase(type)) {
            return "I7";
        } else if ("63".equalsIgnoreCase(type)) {
            return "I10";
        } else if ("61".equalsIgnoreCase(type)) {
            return "I72";
        } else if ("64".equalsIgnoreCase(type)) {
            if (isIxredor) {
                return "I12";
            } else {
                return "S820";
            }
        } else if ("58".equalsIgnoreCase(type) || "59".equalsIgnoreCase(type)) {
            if (isIxredor) {
                return "I5";
            } else {
                return "S810";
            }
        } else if ("40".equalsIgnoreCase(type)) {
            return "BT";
        } else {
            return "A61";
        }
    }
}
