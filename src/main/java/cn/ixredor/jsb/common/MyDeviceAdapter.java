/*
 * Binds BindDevice entries to RecyclerView rows that show a type-and-name label and an online or
 * offline state. Row clicks and long presses go to an optional OnItemClickListener. The type part
 * of the label comes from Utils.getTypeName on the hex form of the device type. The false flag is
 * passed only when the vendor is J.S.Bach, ignoring case. The class also carries a private
 * getTypeName with regexN helpers that map two-digit hex codes to model labels.
 */
package cn.ixredor.jsb.common;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.ixredor.jsb.R;
import cn.ixredor.jsb.network.BindDevice;

import java.util.List;

public class MyDeviceAdapter extends RecyclerView.Adapter<MyDeviceAdapter.ViewHolder> {
    private Context mContext;
    /**
     * The caller's list, kept by reference. Its current size is what getItemCount returns.
     */
    private List<BindDevice> mdata;
    private OnItemClickListener mOnItemClickListener;

    public MyDeviceAdapter(Context mContext, List<BindDevice> mdata) {
        this.mContext = mContext;
        this.mdata = mdata;
    }


    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {

        // Inflating with the parent and attachToRoot false gives the row layout params from the
        // RecyclerView while leaving the adding of the row to the RecyclerView.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_my_device, parent, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        if (mdata.size() < position){
            Log.d("MyDeviceAdapter", "onBindViewHolder: 异常了");
            return;
        }
        final BindDevice bindDevice = mdata.get(position);
        String type;
        // Integer.toHexString gives unpadded lowercase digits, for example type 14 gives "e". The
        // vendor test only chooses the boolean passed along.
        if ("J.S.Bach".equalsIgnoreCase(bindDevice.getVendor())) {
            type = Utils.getTypeName(Integer.toHexString(bindDevice.getType()),false);
        } else {
            type = Utils.getTypeName(Integer.toHexString(bindDevice.getType()),true);
        }

        // The label is the type name, an underscore and the device name.
        holder.tvDeviceName.setText(type + "_" + bindDevice.getName());
        // Only an online value of exactly 1 counts as online. Any other value shows the offline
        // icon and text.
        if (bindDevice.getOnline() == 1){
            holder.ivDeviceStatus.setImageResource(R.drawable.online);
            holder.tvDeviceStatus.setText(mContext.getString(R.string.online));
        }else {
            holder.ivDeviceStatus.setImageResource(R.drawable.offline);
            holder.tvDeviceStatus.setText(mContext.getString(R.string.offline));
        }
        holder.tvShareNum.setText(String.format("已分享%d人", 1));
        holder.tvShareNum.setVisibility(View.GONE);

        // Each bind replaces the row's listeners, which capture this bind's position and device.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnItemClickListener != null){
                    mOnItemClickListener.onClick(position, bindDevice);
                }
            }
        });
        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // With no listener the long press is reported as unhandled. Otherwise the
                // listener's return value decides.
                return mOnItemClickListener != null && mOnItemClickListener.onLongClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mdata.size();
    }
    /**
     * Caches the four child views of one inflated row, looked up once in the constructor.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {

        public TextView tvDeviceName;
        public TextView tvDeviceStatus;
        public TextView tvShareNum;
        public ImageView ivDeviceStatus;

        public ViewHolder(View view) {
            super(view);
            tvDeviceName = (TextView) view.findViewById(R.id.tv_device_name);
            tvDeviceStatus = view.findViewById(R.id.tv_device_status);
            tvShareNum = view.findViewById(R.id.tv_share_num);
            ivDeviceStatus = view.findViewById(R.id.iv_device_status);
        }
    }

    /**
     * Registered through setOnItemClickListener. While it is null, clicks do nothing and long
     * presses return false.
     */
    public interface OnItemClickListener {
        /**
         *  点击的回调
         * @param position
         * @param bindDevice
         */
        void onClick(int position, BindDevice bindDevice);

        /**
         *  长按的回调
         * @param position
         * @return  返回true表示已处理长按事件
         */
        boolean onLongClick(int position);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener){
        mOnItemClickListener = onItemClickListener;
    }

    /**
     * Maps a hex type string to a model label. A single digit is zero-padded first, e.g. 14
     * becomes "e", then "0e", which matches "0E". Matching ignores case. Several codes share one
     * label, and any unmatched code returns the default label. isIxredor only matters for codes
     * routed to the regexN helpers.
     */
    private String getTypeName(String typeHex ,boolean isIxredor){
        if (typeHex.length() == 1){
            typeHex = "0" + typeHex;
        }
        // Checks run top to bottom and the first match wins. For example, type 16 gives "10" and
        // the central-host label.
        if ("0E".equalsIgnoreCase(typeHex) || "10".equalsIgnoreCase(typeHex)){
            return "中控主机";
        }
        if ("71".equalsIgnoreCase(typeHex)){
            return "T3";
        }
        if ("7C".equalsIgnoreCase(typeHex)){
            return "I31";
        }
        if ("7D".equalsIgnoreCase(typeHex)
            || "0F".equalsIgnoreCase(typeHex) ){
            return "I32";
        }
        if ("72".equalsIgnoreCase(typeHex)){
            return regex1(isIxredor);
        }
        if ("73".equalsIgnoreCase(typeHex)){
            return "W5";
        }
        if ("7E".equalsIgnoreCase(typeHex)){
            return "I35";
        }
        if ("7F".equalsIgnoreCase(typeHex)){
            return "I36";
        }
        if ("90".equalsIgnoreCase(typeHex)){
            return "I37";
        }
        if ("74".equalsIgnoreCase(typeHex)){
            return "Y2";
        }
        if ("77".equalsIgnoreCase(typeHex)){
            return "Y1";
        }
        if ("79".equalsIgnoreCase(typeHex)){
            return regex2(isIxredor);
        }
        if ("7A".equalsIgnoreCase(typeHex)){
            return regex3(isIxredor);
        }
        if ("75".equalsIgnoreCase(typeHex)){
            return "红外控制器";
        }
        if ("76".equalsIgnoreCase(typeHex)){
            return "云门铃";
        }
        if ("55".equalsIgnoreCase(typeHex)
            || "56".equalsIgnoreCase(typeHex)
            || "57".equalsIgnoreCase(typeHex)
            || "62".equalsIgnoreCase(typeHex)){
            return "B5";
        }
        if ("60".equalsIgnoreCase(typeHex)){
            return "I7";
        }
        if ("63".equalsIgnoreCase(typeHex)){
            return "I10";
        }
        if ("61".equalsIgnoreCase(typeHex)){
            return "I72";
        }
        if ("64".equalsIgnoreCase(typeHex)){
            return regex4(isIxredor);
        }
        // Both 0x58 and 0x59 go to regex5, which gives I5 when isIxredor is true and S810
        // otherwise.
        if ("58".equalsIgnoreCase(typeHex)
            || "59".equalsIgnoreCase(typeHex)){
            return regex5(isIxredor);
        }
        if ("40".equalsIgnoreCase(typeHex)){
            return "BT";
        }
        // Codes of three or more digits never match, for example 256 gives "100" and ends here.
        return "悠达主机";
    }


    /**
     * Each regexN helper returns its first label when isIxredor is true and the second label
     * otherwise.
     */
    private String regex1(boolean isIxredor) {
        if (isIxredor) {
            return "Y4";
        }
        return "S840";
    }

    private String regex2(boolean isIxredor) {
        if (isIxredor) {
            return "Y6";
        }
        return "S860";
    }

    private String regex3(boolean isIxredor) {
        if (isIxredor) {
            return "Y8";
        }
        return "S880";
    }

    private String regex4(boolean isIxredor) {
        if (isIxredor) {
            return "I12";
        }
        return "S820";
    }

    private String regex5(boolean isIxredor) {
        if (isIxredor) {
            return "I5";
        }
        return "S810";
    }
}
