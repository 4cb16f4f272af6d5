/*
 * Shows a grid of RIDevice entries, each with a name and an icon chosen from its integer type.
 * getView reuses recycled rows through a ViewHolder kept in the row's tag. The adapter itself is
 * the click listener of every icon: it reads the position stored in the icon's tag and passes it
 * to the registered DeviceTypeClickListenerBtn.
 */
package cn.ixredor.jsb.common;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.ixredor.jsb.R;
import cn.ixredor.jsb.network.RIDevice;

import java.util.ArrayList;

public class DeviceTypeAdapter extends BaseAdapter implements View.OnClickListener {
    private Context context;
    /**
     * Held by reference; indices passed to getItem and getView must be valid in this list.
     */
    private ArrayList<RIDevice> recommandList;
    private static final String TAG = "DeviceTypeAdapter";
    public DeviceTypeAdapter(Context context, ArrayList<RIDevice> recommandList) {
        this.context = context;
        this.recommandList = recommandList;
    }

    @Override
    public int getCount() {
        return recommandList.size();
    }

    @Override
    public Object getItem(int arg0) {
        return recommandList.get(arg0);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A recycled row already carries its ViewHolder as tag, so lookups and inflation happen
        // only for new rows.
        if (null != convertView) {
            viewHolder = (ViewHolder) convertView.getTag();
        } else {
            convertView = LayoutInflater.from(context).inflate(R.layout.follow_items,
                    null);
            viewHolder = new ViewHolder();
            viewHolder.name = (TextView) convertView.findViewById(R.id.item_text);
            viewHolder.iconImg = (ImageView) convertView.findViewById(R.id.item_image);
            viewHolder.bgImg = (ImageView) convertView.findViewById(R.id.singer_img_bg);
            // The background image is hidden once, when the row is created, and nothing here shows
            // it again, so recycled rows keep it hidden.
            viewHolder.bgImg.setVisibility(View.INVISIBLE);
            convertView.setTag(viewHolder);
        }

        viewHolder.name.setTag(position);
        viewHolder.name.setTextColor(Color.WHITE);
        RIDevice device = recommandList.get(position);
        viewHolder.name.setText(device.name);
        // Binding and tagging happen on every call because a recycled row still holds the listener
        // and the position tag of its previous item.
        viewHolder.iconImg.setOnClickListener(this);
        viewHolder.iconImg.setTag(position);

        // Codes 0 to 8 have icons; codes 7 and 8 share one icon.
        switch (device.type) {
        case 0x00:// 其他
        	viewHolder.iconImg.setImageResource(R.drawable.others);
        	break;
        case 0x01:// 电视机
        	viewHolder.iconImg.setImageResource(R.drawable.tv);
            break;
        case 0x02:// 空调
        	viewHolder.iconImg.setImageResource(R.drawable.air_conditioning);
            break;
        case 0x03:
        	viewHolder.iconImg.setImageResource(R.drawable.stu);
            break;
        case 0x04:
        	viewHolder.iconImg.setImageResource(R.drawable.box);
            break;
        case 0x05:// 风扇
        	viewHolder.iconImg.setImageResource(R.drawable.fan);
            break;
        case 0x06:// 投影仪
        	viewHolder.iconImg.setImageResource(R.drawable.projector);
            break;
        case 0x07:// DVD
        	viewHolder.iconImg.setImageResource(R.drawable.dvd);
            break;
        case 0x08:// 数字电视
        	viewHolder.iconImg.setImageResource(R.drawable.dvd);
            break;
        // Any code outside 0 to 8 shows the same icon as code 0.
        default:// 其他
        	viewHolder.iconImg.setImageResource(R.drawable.others);
        	break;
        }
        return convertView;

    }

    @Override
    public void onClick(View v) {
        // Only the icon view's id is handled; clicks from any other view are ignored.
        switch (v.getId()) {
            case R.id.item_image:
                if (null != onClickListenerBtn){
                    // The tag is the Integer position set in getView, unboxed to an int for the
                    // listener.
                    onClickListenerBtn.onClick((Integer) v.getTag());
                }
                break;
                default:
                    break;
        }
    }

    class ViewHolder {
        TextView name;
        ImageView iconImg;
        ImageView bgImg;
    }
    /***
     * 接口
     */
    public interface DeviceTypeClickListenerBtn {
        void onClick(int position);  // 点击添加
    }

    /**
     * It stays null until set; while null, icon taps are dropped.
     */
    private DeviceTypeClickListenerBtn onClickListenerBtn ;

    public void setOnClickListenerBtn(DeviceTypeClickListenerBtn onClickListenerBtn) {
        this.onClickListenerBtn = onClickListenerBtn;
    }


}
